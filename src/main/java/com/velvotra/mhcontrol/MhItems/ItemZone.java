/*
 * Groups an ID and a name with a list of keys, which starts empty.
 */
package com.velvotra.mhcontrol.MhItems;

import java.util.ArrayList;

public class ItemZone {
	int ID;
	String Name;
	ArrayList<ItemKey> Keys;
	
	public ItemZone() {
		Keys = new ArrayList<ItemKey>();
	}
}
