/*
 * Keeps the device list shown on screen and mirrors it in Save storage. The constructor merges the
 * saved discovered servers with the manual ones, removes IP duplicates, sorts the list by name and
 * writes the discovered list back. Contains is the single duplicate check: it matches on IP and
 * may replace the stored entry. IPConnected is static and read by the adapter to mark the
 * connected row.
 */
package com.velvotra.rgb.device;

import android.content.Context;

import com.velvotra.rgb.utils.Save;

import java.util.ArrayList;
import java.util.Collections;

public class ItemDevices {
	public static String IPConnected = null;
	Save save;
	int Type = 0;
	public InfoDevice  me;
	public ArrayList<InfoDevice> Devices;
	public ItemDevices(Context context)
	{
	    save = new Save(context);
		me = new InfoDevice();
		me.Name = save.GetNameDevice();
		Devices = save.ReadAllServer();

		Type = 0x55;
		Devices.addAll(save.ReadAllServerManual());
		SaveAllServer();
	}
	public void setServer(InfoDevice server)
	{
		me = server;
	}
	public void addClient(InfoDevice server) {
		server.IP = server.IP.replaceAll("/", "");
		if(!Contains(server))
		Devices.add(server);
	}
	public void SaveAllServer()
	{
		ArrayList<InfoDevice> dev = Devices;
		// Keeps the old list in dev because Reset replaces Devices with the manual servers and
		// clears storage. Only entries of dev whose IP is not yet present are added back before
		// the sort and save.
		Reset();
		for(int i=0;i< dev.size();i++) {
			if(!Contains(dev.get(i))) {
				Devices.add(dev.get(i));
			}
		}
		SortName();
		for(int i=0;i<Devices.size();i++) {
			save.addServer(Devices.get(i));
		}
	}

	public boolean Contains(InfoDevice server) {
		for(int i=0;i<Devices.size();i++)
			if(Devices.get(i).IP.equals(server.IP)){
				// An existing entry is replaced only if it is unprotected and its name has no
				// parentheses; either way the IP counts as found.
				if(!Devices.get(i).Name.contains("(") && !Devices.get(i).Name.contains(")") && !Devices.get(i).Protect) {
					Devices.set(i, server);
				}
				return true;
			}

		try {
			// Each miss pauses the calling thread for 10 ms.
			Thread.sleep(10);
		} catch (InterruptedException e) {e.printStackTrace();}
		return false;
	}

	public void SortName() {
		ArrayList<String> ListName = new ArrayList<String>();
		for(int i=0;i<Devices.size();i++)
			ListName.add(Devices.get(i).Name);
		Collections.sort(ListName);

		ArrayList<InfoDevice> dev = new ArrayList<InfoDevice>();
		int i = 0;
		// Takes the smallest remaining name and moves the first device carrying it into dev,
		// restarting the scan each time, so duplicate names are each consumed once. Names [B, A]
		// give A then B.
		while(Devices.size() != 0) {
			if(ListName.get(0).equals(Devices.get(i).Name)) {
				dev.add(Devices.get(i));
				Devices.remove(i);
				ListName.remove(0);
				i = 0;
			}else i++;
		}
		Devices = dev;
	}
	public void SortIP()
	{
		ArrayList<String> ListIP = new ArrayList<String>();
		for(int i=0;i<Devices.size();i++)
			ListIP.add(Devices.get(i).IP);
		Collections.sort(ListIP);

		ArrayList<InfoDevice> dev = new ArrayList<InfoDevice>();
		int i = 0;
		while(Devices.size() != 0)
		{
			if(ListIP.get(0).equals(Devices.get(i).IP))
			{
				dev.add(Devices.get(i));
				Devices.remove(i);
				ListIP.remove(0);
				i = 0;
			}else
			{
				i++;
			}
		}

		Devices = dev;
	}
	public void Reset()
	{

		Devices = new ArrayList<InfoDevice>();
		Devices.addAll(save.ReadAllServerManual());
		save.ClearAllServer();

	}
	public InfoDevice getDevice(int position) {
		// Positions here start at one: getDevice(1) returns the first entry.
		return Devices.get(position-1);
	}
	public void addServerManual(InfoDevice info) {
		save.addServerManual(info);
	}
	public void ClearAllServerManual()
	{
		save.ClearAllServerManual();
	}
}
