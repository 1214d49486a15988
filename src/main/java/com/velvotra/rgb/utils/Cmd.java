/*
 * Named constants only: one-character markers for request, equal, separator, row and frame, and
 * command strings mostly in get_/set_ pairs for scenarios, scenario lists, color and time, plus
 * the ACCEPT and MISMACH_PASS replies. All are compile-time constants, so javac copies them into
 * each class that uses them.
 */
package com.velvotra.rgb.utils;

public class Cmd {
	public final static  String REQUEST = "?";
	public final static  char EQUAL='=';
	public final static  char SEPARATOR='*';
	public final static  char ROW='>';
	/**
	 * FRAME is the same character as REQUEST, held once as a char and once as a String.
	 */
	public final static  char FRAME='?';
	////////////////////////// Client
	public final static String SET_RENAME_SERVER = "set_rename_server";
	public final static String RESET_FACTORY = "reset_factory";
	
	public final static String SET_SCENARIO  = "set_scenario";
	public final static String GET_SCENARIO="get_scenario";
	public final static String SET_TOGGLE_SCENARIO="set_toggle_scenario";
	public final static String TUNEUP_SCENARIO="tuneup_scenario";
	
	public final static String SET_LIST_SCENARIO="set_list_scenario";
	public final static String GET_LIST_SCENARIO="get_list_scenario";
	
	
	
	public final static String SET_COLOR  = "set_color";

	public final static String SET_TIME  = "set_time";
	public final static String GET_TIME="get_time";

	public final static String ACCEPT="ACCEPT";
	public final static String MISMACH_PASS="MISMACH_PASS";
}
