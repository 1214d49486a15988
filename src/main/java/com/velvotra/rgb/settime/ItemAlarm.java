/*
 * Holds one weekly alarm as seven day flags plus an hour and minute, and flattens it into the
 * string list that Setting_Alarm returns to its caller.
 */
package com.velvotra.rgb.settime;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemAlarm {
	
	public int Sunday		= 0;
	public int Monday		= 0;
	public int Teusday		= 0;
	public int Wednesday	= 0;
	public int Thirsday		= 0;
	public int Friday		= 0;
	public int Saturday		= 0;

	public int M			= 0;	// minute  0 - 59
	public int H			= 0;	// hour  0-23

	/**
	 * Returns nine unpadded entries, Sunday through Saturday and then minute before hour; for
	 * example, only Monday set at 07:05 gives "0","1","0","0","0","0","0","5","7".
	 */
	public ArrayList<String> ConvertToString() {
		ArrayList<String> Value = new ArrayList<>();
		
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		DecimalFormat formatter = (DecimalFormat) nf;
        formatter.applyPattern("00");

		Value.add( "" + Sunday);
		Value.add( "" + Monday);
		Value.add( "" + Teusday);
		Value.add( "" + Wednesday);
		Value.add( "" + Thirsday);
		Value.add( "" + Friday);
		Value.add( "" + Saturday);
		Value.add( "" + M);
		Value.add( "" + H);

		return Value;
	}
}
