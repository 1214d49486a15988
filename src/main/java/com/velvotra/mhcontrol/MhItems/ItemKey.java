/*
 * Holds a numeric ID and a name, left at 0 and null until assigned.
 */
package com.velvotra.mhcontrol.MhItems;

public class ItemKey {
	public int ID;
	public String Name;
	
	public ItemKey() {
	}
}
