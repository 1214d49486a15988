/*
 * Holds one scenario: seven day fields, seven time fields, an ID, a name, a play state, timeChange
 * and an ordered list of colour steps. ConvertToItem fills it from a '>'-separated string.
 * ConvertToStr gives back the same fields in the same order, but without the leading step count.
 */
package com.velvotra.rgb.steps;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;

public class ItemSteps {
	Activity mActivity;
	String Name = "";
	public ArrayList<InfoSteps> mSteps;
	int
	Saturday,
	Sunday,
	Monday,
	Thusday,
	Wednesday,
	Thirsday,
	Friday,
	Second,
	Minute,
	Hour,
	Day,
	Month,
	Year,
	Week;
	boolean isPlay = false;	
	
	public ItemSteps(Activity mActivity) {
		this.mActivity = mActivity;
		mSteps = new ArrayList<InfoSteps>();
	}
	
	public int ID = 0;
	public int timeChange = 0;
								
	/**
	 * Layout: step count, then 18 header fields, then five numbers per step (R, G, B, ms, next
	 * action). With a count of 2 that makes 1 + 18 + 10 = 29 fields. Steps are appended to mSteps,
	 * not put in place of it. A missing or non-numeric field throws, and a name holding '>' shifts
	 * every field after it.
	 */
	public void ConvertToItem(String Value){		
		InfoSteps info = null;
		TextUtils.SimpleStringSplitter rowSplitter = new  TextUtils.SimpleStringSplitter('>');
		rowSplitter.setString(Value);
		int len_step = Integer.parseInt(rowSplitter.next());		
		Saturday = Integer.parseInt(rowSplitter.next());
		Sunday = Integer.parseInt(rowSplitter.next());
		Monday = Integer.parseInt(rowSplitter.next());
		Thusday = Integer.parseInt(rowSplitter.next());
		Wednesday = Integer.parseInt(rowSplitter.next());
		Thirsday = Integer.parseInt(rowSplitter.next());
		Friday = Integer.parseInt(rowSplitter.next());
		Second = Integer.parseInt(rowSplitter.next());
		Minute = Integer.parseInt(rowSplitter.next());
		Hour = Integer.parseInt(rowSplitter.next());
		Day = Integer.parseInt(rowSplitter.next());
		Month = Integer.parseInt(rowSplitter.next());
		Year = Integer.parseInt(rowSplitter.next());
		Week = Integer.parseInt(rowSplitter.next());
		ID = Integer.parseInt(rowSplitter.next());
		Name = rowSplitter.next();
		int st = Integer.parseInt(rowSplitter.next());
		// Any non-zero value means playing.
		if(st == 0)
			isPlay = false;
		else 
			isPlay = true;
		timeChange = Integer.parseInt(rowSplitter.next());
		
		
		for(int i = 0; i < len_step; i++){			
			info = new InfoSteps();
			info.R = Integer.parseInt(rowSplitter.next());
			info.G = Integer.parseInt(rowSplitter.next());
			info.B = Integer.parseInt(rowSplitter.next());				
			info.ms = Integer.parseInt(rowSplitter.next());			
			info.NextAction = Integer.parseInt(rowSplitter.next());			
			mSteps.add(info);
		}
	}
	
	
									 
	/**
	 * Returns 18 header strings plus five per step, so two steps give 28 entries for sendCmd to
	 * join with '>'.
	 */
	public ArrayList<String> ConvertToStr(){
		ArrayList<String> Value = new ArrayList<String>();
		InfoSteps info;
		Value.add(Saturday+"");
		Value.add(Sunday+"");
		Value.add(Monday+"");
		Value.add(Thusday+"");
		Value.add(Wednesday+"");
		Value.add(Thirsday+"");
		Value.add(Friday+"");
		Value.add(Second+"");
		Value.add(Minute+"");
		Value.add(Hour+"");
		Value.add(Day+"");
		Value.add(Month+"");
		Value.add(Year+"");
		Value.add(Week+"");
		Value.add(ID+"");
		Value.add(Name);
		if(isPlay)
			Value.add("1");
		else Value.add("0");
		Value.add(timeChange+"");
		
		
		for (int i=0; i < mSteps.size();i++) {
			info = mSteps.get(i);
			Value.add(info.R+"");
			Value.add(info.G+"");
			Value.add(info.B+"");
			Value.add(info.ms+"");
			Value.add(info.NextAction+"");			
		}
		return Value;
	}
									 
}
