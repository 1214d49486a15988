/*
 * Splits a block of received text on '*' into "name=value" pieces and hands the value of
 * set_list_scenario, set_scenario or set_time to the DetectedCmd callbacks. Any other name is
 * ignored.
 */
package com.velvotra.rgb.socket;

import android.content.Context;
import android.text.TextUtils;

import com.velvotra.rgb.settime.ItemTime;

import java.net.Socket;
import java.util.ArrayList;

public class ExtractCmd {
	private TextUtils.SimpleStringSplitter cmdSplitter= new  TextUtils.SimpleStringSplitter('*');
	private TextUtils.SimpleStringSplitter valueSplitter = new  TextUtils.SimpleStringSplitter('=');
	private TextUtils.SimpleStringSplitter rowSplitter = new  TextUtils.SimpleStringSplitter('>');
	private ArrayList<String> mCommand;
	Context mContext;
	DetectedCmd Dcmd;
	public interface DetectedCmd {
	    void UpdateClock(ItemTime time);
	    void SetListScenario(String Value);
	    void SetScenario(String Value);
	}
	public ExtractCmd(Context mContext, DetectedCmd Dcmd) {
		this.mContext = mContext;
		this.Dcmd = Dcmd;
	}
	
	
	public void run(String cmd, Socket Client){
		// Trims the outer CRLF; the CRLFs between commands are trimmed per piece below.
		cmd = cmd.trim();
		String name, mCmd = "";
		cmdSplitter.setString(cmd);
		mCommand = new ArrayList<String>();
		if(cmdSplitter.hasNext()){
			try {
				while(true){
					// Pieces are kept in arrival order. Text before the first '*' is empty and
					// later falls out as a piece with no value.
					mCommand.add(cmdSplitter.next());
					mCommand.add(cmdSplitter.next());
				}
			} catch (Exception e) {
				// the splitter throws once it runs past the end of the string
			}
			
			try {
				for (int i = 0; i < mCommand.size(); i++) {
					mCmd = mCommand.get(i).trim();
					
					valueSplitter.setString(mCmd);
					String Value;
					try {
						// The value ends at the next '=', so "set_scenario=3" gives the name
						// "set_scenario" and the value "3".
						name = valueSplitter.next();
						Value = valueSplitter.next();	
						Value = Value.trim();
					} catch (Exception e) {
						// A piece with no '=' is skipped.
						continue;
					}
					
					if(name.equals("set_list_scenario")){
						Dcmd.SetListScenario(Value);
					}else if(name.equals("set_scenario")){
						Dcmd.SetScenario(Value);
					}else if(name.equals("set_time")){
						ItemTime It = new ItemTime();						
						It.ConvertToItem(Value);
						Dcmd.UpdateClock(It);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
	}
	
	}
