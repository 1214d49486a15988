/*
 * Pairs a row's type code with its entry; type 0 and null mean no entry.
 */
package com.velvotra.transferclient.filemanager;

public class ItemObject {
	public int TypeMedia;
	public Object Obj;
	
	public ItemObject(){
		TypeMedia =0;
		Obj=null;
	}

}
