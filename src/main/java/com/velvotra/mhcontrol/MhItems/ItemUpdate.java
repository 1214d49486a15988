/*
 * Tracks the last register block seen for each server IP and pushes changed values into keys.
 * CheckChanged compares the current D3800 array with the copy stored for that IP. For each index
 * that differs it calls SetChanged, which copies the new value into every key whose info IP and
 * D_PLC match and then calls UpdateKey. The first call for an IP only adds a zeroed record, so no
 * changes are reported on that call. D3800 must be set first and hold no more than 200 values.
 */
package com.velvotra.mhcontrol.MhItems;

import com.velvotra.mhcontrol.MhObjects.Key;
import com.velvotra.mhcontrol.net.MBsocket;

import java.util.ArrayList;

public class ItemUpdate {
	public ArrayList<MBsocket> mMBSocket = new ArrayList<MBsocket>();
	public ArrayList<Key> mKey = new ArrayList<Key>();
	public short[] D3800;
	public ArrayList<String> ListServer = new ArrayList<String>();
	
	public void CheckChanged(String IP) {
		boolean NewIP = true;
		for(int i = 0; i < LastD3800.size(); i++) {
			if((LastD3800 == null) || (LastD3800.get(i).IP == null))
				continue;
			if(LastD3800.get(i).IP.equals(IP)) {
				for(int j = 0; j < D3800.length; j++) {
					if(D3800[j] != LastD3800.get(i).LastD3800[j]) {
						SetChanged(j, IP);
						LastD3800.get(i).LastD3800[j] = D3800[j];
					}
				}
				NewIP = false;
			}
		}
		if(NewIP) {
			LasdtD last = new LasdtD();
			last.IP = IP;
			LastD3800.add(last);
		}
	}
	
	public void SetChanged(int index, String IP) {
		for(int i = 0; i < mKey.size(); i++) {
			// For example, when D3800[12] is now 5, each key on this IP with D_PLC 12 gets Value
			// 5.
			if(mKey.get(i).info.IP.equals(IP) && (mKey.get(i).info.D_PLC == index)) {
				mKey.get(i).info.Value = D3800[index];
				mKey.get(i).UpdateKey(mKey.get(i).info);
			}
		}
	}
	
	public void SetAllChanged(String IP) {
		for(int i = 0; i < D3800.length; i++) {
			SetChanged(i, IP);
		}
	}
	
	private class LasdtD {
		String IP;
		short[] LastD3800;
		public LasdtD() {
			LastD3800 = new short[200];
		}
	}
	
	ArrayList<LasdtD> LastD3800;
	
	public ItemUpdate() {
		LastD3800 = new ArrayList<LasdtD>();
	}
	
	/**
	 * Clearing the history means the next CheckChanged for any IP only records that IP again and
	 * reports no changes.
	 */
	public void reset() {
		LastD3800 = new ArrayList<LasdtD>();
	}
	
}
