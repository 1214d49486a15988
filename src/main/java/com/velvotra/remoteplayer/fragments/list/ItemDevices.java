/*
 * Keeps the list of known servers and persists it through Save. The constructor loads the saved
 * servers, appends the manually added ones, then SaveAllServer merges entries by IP, sorts them by
 * name and writes every one back. IPConnected is static, so the connected address is shared with
 * every adapter that reads it.
 */
package com.velvotra.remoteplayer.fragments.list;

import android.content.Context;

import com.velvotra.remoteplayer.utils.Compares;
import com.velvotra.remoteplayer.utils.Save;

import java.util.ArrayList;
import java.util.Collections;

public class ItemDevices {
    public static String IPConnected = null;

    public InfoDevice me;

	public ArrayList<InfoDevice> Devices;

    boolean mycar = false;

    int Type = 0;

    Save save;

	public ItemDevices(Context mContext) {
		save = new Save(mContext);
		me = new InfoDevice();
		me.Name = save.GetNameDevice();
		Devices = save.ReadAllServer();
        Type = Compares.SERVER_MEDIA;
        if(mycar){
            InfoDevice info = new InfoDevice();
            info.IP = "192.168.43.1";
            info.Name = "MyPride";
            info.Port = Compares.PORT_MEDIA;
            Devices.add(info);
        }
		Devices.addAll(save.ReadAllServerManual());

        SaveAllServer();
	}

	public void setServer(InfoDevice info) {
		me = info;
	}

	public void addClient(InfoDevice info) {

		// Slashes are stripped before the comparison, so the same host written with or without a
		// slash is treated as one entry.
		info.IP = info.IP.replaceAll("/", "");
		if (!Contains(info))
			Devices.add(info);
	}

	public void SaveAllServer() {
        ArrayList<InfoDevice> dev = Devices;
        // Reset replaces Devices with the manual servers and clears the stored servers, while dev
        // still holds the old list, so each old entry is re-added only if its IP is not already
        // present.
        Reset();

        for (int i = 0; i < dev.size(); i++) {
            if(!Contains(dev.get(i)))
            {
                Devices.add(dev.get(i));
            }
        }

        SortName();
        for (int i = 0; i < Devices.size(); i++) {
            save.addServer(Devices.get(i));
        }
	}

	public boolean Contains(InfoDevice info) {

		for (int i = 0; i < Devices.size(); i++) {
			if (Devices.get(i).IP.equals(info.IP))
			{
                // On an IP match the stored entry is replaced by info unless its name contains a
                // parenthesis or it is marked Protect; either way true is returned.
                if(!(Devices.get(i).Name.contains("(") || Devices.get(i).Name.contains(")")) && Devices.get(i).Protect==false)
		            Devices.set(i, info);				
				return true;
			}
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void SortName() {
		ArrayList<String> ListName = new ArrayList<String>();
		for (int i = 0; i < Devices.size(); i++) {
			ListName.add(Devices.get(i).Name);
		}

		Collections.sort(ListName);
		ArrayList<InfoDevice> dev = new ArrayList<InfoDevice>();

		int i = 0;
		// Sorted names are matched back to entries one at a time, and the scan restarts after each
		// move; duplicate names work because each match removes one name and one entry.
		while (Devices.size()!=0) {
			if(ListName.get(0).equals(Devices.get(i).Name))
			{
				dev.add(Devices.get(i));
				Devices.remove(i);
				ListName.remove(0);
				i=0;
			}
			else
				i++;
		}
		Devices =dev;
		
	}
	
	public void SortIP() {
		ArrayList<String> ListIP = new ArrayList<String>();
		for (int i = 0; i < Devices.size(); i++) {
			ListIP.add(Devices.get(i).IP);
		}

		Collections.sort(ListIP);
		ArrayList<InfoDevice> dev = new ArrayList<InfoDevice>();

		int i = 0;
		while (Devices.size()!=0) {
			if(ListIP.get(0).equals(Devices.get(i).IP))
			{
				dev.add(Devices.get(i));
				Devices.remove(i);
				ListIP.remove(0);
				i=0;
			}
			else
				i++;
		}
		Devices =dev;
		
	}

	public void Reset() {
		Devices = new ArrayList<InfoDevice>();
        Devices.addAll(save.ReadAllServerManual());
		save.ClearAllServer();
	}

	public InfoDevice getDevice(int position) {
		// Positions are one-based here: position 1 returns Devices index 0.
		position--;
		return Devices.get(position);
	}
	
	public void addServerManual(InfoDevice info){
		save.addServerManual(info);
	}
	
	public void ClearAllServerManual(){
		save.ClearAllServerManual();
	}
	
}
