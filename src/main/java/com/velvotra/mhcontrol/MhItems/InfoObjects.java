/*
 * Mutable record of one controlled object: its position, name, network address, PLC register
 * index, value, image resources and prompt flag, plus a listener slot. The constructor sets empty
 * strings and numeric defaults, so no string field starts null.
 */
package com.velvotra.mhcontrol.MhItems;

public class InfoObjects {
	public String LastLevel, CurrentLevel, Level;
	public String PhoneNumber;
	public int x;
	public int y;
	public String name;
	public String IP;
	public int PORT;
	public int D_PLC;
	public int ID;
	public int Value;
	public int orientation;
	public int ImageResource;
	public boolean Prompt;
	public int DefaultResource;
	
	public MhObject.ObjectListener mObjectListener;
	public void setOnObjectListener(MhObject.ObjectListener listener) {
		mObjectListener = listener;
	}
	
	public InfoObjects() {
		LastLevel = CurrentLevel = Level = "";
		PhoneNumber = "";
		x = y = 0;
		name = IP = "";
		PORT = 8000;
		// -1 marks D_PLC and ID as unset; the rename adapter hides its prompt controls when D_PLC
		// is -1.
		D_PLC = -1;
		ID = -1;
		Value = 0;
		orientation = 0;
		ImageResource = 0;
		DefaultResource = 0;
		Prompt = false;
	}
}
