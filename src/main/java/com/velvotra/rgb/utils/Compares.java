/*
 * Integer and string constants with no logic: two port numbers, hex-coded action and state codes,
 * timeouts, buffer and socket sizes, and two path strings. The hex codes cover 0x01 through 0x5E
 * with each value used exactly once, so any two of them can be told apart in a switch. A new code
 * that must stay distinct from them needs 0x5F or above. All are compile-time constants, so they
 * are inlined into the classes that read them.
 */
package com.velvotra.rgb.utils;

public class Compares {
	
	public final static int PORT_MEDIA = 8000;
	public final static int PORT_TRANSFER = 6000;
	public final static int NONE_SELECTED = 0x0A;
	public final static int COPY = 0x05;
	public final static int CUT = 0x06;
	public final static int DELETE = 0x07;
	public final static int RENAME = 0x08;
	public final static int PASTE = 0x09;
	public final static int JAUSTMUSIC = 0x10;
	public final static int JUSTVIDEO = 0x11;
	public final static int JUSTPICTURE = 0x12;
	public final static int ALL = 0x13;
	public final static int CANCLE = 0x1E;
	public final static int DONE = 0x1F;
	public final static int LOCAL = 0x1B;
	public final static int NET = 0x1C;
	public final static int STARTTED=0x1D;
	public final static int NETDELETE=0x21;
	public final static int NETRENAME=0x25;
	
	/**
	 * These three repeat codes are separate from RPT1, RPTALL and NORPT further down (0x0C, 0x0D,
	 * 0x0F), so a check against one set never matches the other.
	 */
	public final static int REPEAT_1=0x27;
	public final static int REPEAT_ALL=0x28;
	public final static int REPEAT_OFF=0x29;
	public final static int RESTART=0x2A;
	public final static int RESUME=0x2B;
	public final static int PAUSE=0x2C;
	public final static int CENTER=0x2D;
	public final static int CENTER_CROP=0x2E;
	public final static int CENTER_INSIDE=0x2F;
	
	public final static int FIT_END = 0x31;
	public final static int FIT_XY = 0x32;
	
	
	
	//LIST_DEVICES
	public final static int LIST_DEVICES = 0x44;
	public final static int LIST_LOCAL = 0x45;
	public final static int LIST_NET = 0x46;
	
	public final static int SERVER_MEDIA = 0x55;
	public final static int DEVICE_MEDIA = 0x56;
	public final static int TRANSFER = 0x54;
	public final static int SERVER_TRANSFER = 0x57;
	public final static int DEVICE_TRANSFER = 0x58;
	
	
	//LIST_SCENARIO
		public final static int LIST_SCENARIO = 0x59;

	
	public final static int PREV = 0x5B;
	public final static int NEXT = 0x5A;
	public final static int FIRST = 0x5C;
	public final static int REPEAT = 0x5D;
	public final static int STOP = 0x5E;
	

	
	public final static int HOME = 0x38;
	
	
	/**
	 * Each _NET tab code is its plain tab code plus 4, e.g. TAB_DEMO 0x3B and TAB_DEMO_NET 0x3F.
	 * Both blocks run in the order demo, setting, EQ, history.
	 */
	public final static int TAB_SETTING_NET = 0x40;
	public final static int TAB_DEMO_NET = 0x3F;
	public final static int TAB_HISTORY_NET = 0x42;
	public final static int TAB_EQ_NET = 0x41;
	
	
	
		public final static int TAB_SETTING = 0x3C;
		public final static int TAB_DEMO = 0x3B;
		public final static int TAB_HISTORY = 0x3E;
		public final static int TAB_EQ = 0x3D;
		
		
		//Wave
		public final static int ADD_WAVE_LINE=0x47;
		public final static int ADD_WAVE_BAR=0x48;
		public final static int ADD_WAVE_CIRCLE=0x49;
		public final static int ADD_WAVE_CIRCLEBAR=0x4A;
		public final static int CLEAR_WAVE=0x4B;
		
		public final static int SIZE_BUFFER = 250000;
		
		public final static int PREAPARE=0x4C;
	
	public final static int ERROR=0x20;
	public final static int  SUCCESSFULL= 0x4F;
	public final static int  WAITING= 0x4E;
	public final static int  SELECT_ALL= 0x4D;
	public final static int  REMOVE_ERROR= 0x52;
	public final static int  REMOVE_SUCCESSFULL= 0x53;
	public final static int  REMOVE_ALL= 0x51;
	
	public final static int UNSUCCESSFULL=  0x50;
	
	/**
	 * Of the decimal sizes and timeouts in this class, only TIME_OUT_PASS (20) falls inside 0x01
	 * to 0x5E. The rest lie above that range, such as TIME_OUT_PASS_MEDIA at 100 (0x64).
	 */
	public static final int TIME_OUT_PASS_MEDIA = 100;
	public static final int TIME_OUT = 5000;
	public static final int TIME_OUT_TRANSFER = 10000;
	
	public final static int STARTUP=0x37;
	public final static int FIT_CENTER=0x30;
	
	public final static int CHANGE_SCREEN=0x33;
	public final static int FIT_SIZE=0x3A;
	public final static int ORIGINAL_SIZE=0x39;
	
	
	public final static int FOLDER_PLAY=0x43;
	
	
	/**
	 * Decimal 20 equals 0x14, the value of FOLDER, so a bare 20 cannot say which of the two was
	 * meant.
	 */
	public final static int TIME_OUT_PASS = 20;
	
	public final static int PICTURE=0x17;
	public final static int RANDOM=0x0E;
	public static final int SIZE_SOCKET = 200;
	public final static int MUSIC=0x15;
	public final static int VIDEO=0x16;
	public final static int RPT1=0x0C;
	public final static int RPTALL=0x0D;
	public final static int FAVORITE=0x18;
	public final static int NDS=0x19;
	public final static int EDIT=0x1A;
	public final static int FOLDER=0x14;
	public final static int NETCOPY=0x24;
	public final static int NETCUT=0x23;
	public final static int NEW_FOLDER=0x0b;
	public final static int ANIM_NEXT=0x34;
	public final static int ANIM_PREV=0x35;
	public final static int JUST_SHOW=0x36;
	public final static int D2S=0x03;
	public final static int D2D=0x04;

	/**
	 * S2S, S2D, D2S and D2D take the four lowest codes, 0x01 to 0x04, just below COPY at 0x05.
	 */
	public final static int S2S=0x01;
	public final static int S2D=0x02;
	
	public final static int NET_NEW_FOLDER=0x22;
	/**
	 * This int code shares its name with the String Cmd.MISMACH_PASS but has no link to it: one is
	 * 0x26, the other a text word.
	 */
	public static final int MISMACH_PASS = 0x26;
	public static final String CatchDirectory = "/velvotra";
	public static final String Root = "/";
	
	public final static int NORPT=0x0F;
}
