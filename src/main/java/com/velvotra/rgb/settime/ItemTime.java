/*
 * Holds a clock and calendar reading and converts it three ways: to a zero-padded string list,
 * from a '>'-separated string, and to a display string. Setting_Time fills it from its pickers and
 * returns the list.
 */
package com.velvotra.rgb.settime;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemTime {

	public int s		= 0;	// second  0 - 59
	public int m		= 0;	// minute 0-59
	public int h		= 0;	// hour  0-23
	public int W		= 0;	// day of week
	public int D		= 0;	// day of month
	public int M		= 0;	// month
	public int Y		= 0;	// year

	public ArrayList<String> ConvertToString() {
		ArrayList<String> Value = new ArrayList<>();
		
		// The US locale keeps the digits ASCII whatever the device locale is, and the "00" pattern
		// pads to at least two digits, so s=5 becomes "05" and a year of 24 stays "24".
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		DecimalFormat formatter = (DecimalFormat) nf;
        formatter.applyPattern("00");

		Value.add("" + formatter.format(s));
		Value.add("" + formatter.format(m));
		Value.add("" + formatter.format(h));
		Value.add("" + formatter.format(W));
		Value.add("" + formatter.format(D));
		Value.add("" + formatter.format(M));
		Value.add("" + formatter.format(Y));

		return Value;
	}

	/**
	 * Fields must come in the order second, minute, hour, weekday, day, month, two-digit year;
	 * "5>30>14>3>12>6>24" yields Y=2024, and any empty or non-numeric field throws
	 * NumberFormatException.
	 */
	public void ConvertToItem(String Value) {
		TextUtils.SimpleStringSplitter rowSplitter = new TextUtils.SimpleStringSplitter('>');
		rowSplitter.setString(Value);
		s 		= Integer.parseInt(rowSplitter.next());
		m 		= Integer.parseInt(rowSplitter.next());
		h   	= Integer.parseInt(rowSplitter.next());
		W 		= Integer.parseInt(rowSplitter.next());
		D  		= Integer.parseInt(rowSplitter.next());
		M 		= Integer.parseInt(rowSplitter.next());
		Y 		= Integer.parseInt(rowSplitter.next()) + 2000;
	}

	/**
	 * Values are unpadded, with three spaces between date and time, for example "2024/6/12
	 * 14:30:5".
	 */
	public String getClock() {
        String Clock = "";

		Clock += Y + "/" + M + "/" + D + "   "
		+ h + ":" + m + ":" + s;
		
		return Clock;
	}
	
}
