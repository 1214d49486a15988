/*
 * Keeps the list of known servers, built from the saved servers plus the manually added ones and
 * written back through Save. Entries are keyed by IP: Contains finds a match and may overwrite it,
 * and addClient and SaveAllServer use it to avoid duplicates. SaveAllServer rebuilds the list,
 * sorts it by name and writes every entry to storage.
 */
package com.velvotra.transferclient.fragments.server;

import android.content.Context;

import com.velvotra.transferclient.utility.Compares;
import com.velvotra.transferclient.utility.Save;

import java.util.ArrayList;
import java.util.Collections;

public class ItemDevices {

    /**
     * Static, so every instance and the adapter see the same connected IP; null means no server is
     * connected.
     */
    public static String IPConnected = null;
    boolean mycar = false;
    int Type = 0;
    public ArrayList<InfoDevice> Devices;
    public InfoDevice me;
    Save save;
    public ItemDevices(Context mContext) {
        save = new Save(mContext);
        me = new InfoDevice();
        me.Name = save.GetNameDevice();
        Devices = save.ReadAllServer();
        Type = Compares.SERVER_MEDIA;
        if (mycar) {
            InfoDevice info = new InfoDevice();
            info.IP = "192.168.43.1";
            info.Name = "MyPride";
            info.Port = Compares.PORT_MEDIA;
            Devices.add(info);
        }
        // Manual servers added here may repeat IPs that are already saved, and the SaveAllServer
        // call right after removes those repeats.
        Devices.addAll(save.ReadAllServerManual());
        SaveAllServer();
    }

    public void setServer(InfoDevice info) {
        this.me = info;
    }

    public void addClient(InfoDevice info) {
        info.IP = info.IP.replaceAll("/", "");
        if (!Contains(info))
            Devices.add(info);
    }

    public void SaveAllServer() {
        // dev keeps the old list because Reset gives Devices a new list that starts with only the
        // manual servers. The old entries are then merged back in by IP.
        ArrayList<InfoDevice> dev = Devices;
        Reset();
        for (int i = 0; i < dev.size(); i++)
            if (!Contains(dev.get(i)))
                Devices.add(dev.get(i));
        SortName();
        for (int i = 0; i < Devices.size(); i++)
            save.addServer(Devices.get(i));
    }

    public boolean Contains(InfoDevice info) {
        for (int i = 0; i < Devices.size(); i++) {
            if (Devices.get(i).IP.equals(info.IP)) {
                // An existing entry with the same IP is replaced by the new one unless its name
                // contains a parenthesis or it is protected. The method returns true in both
                // cases.
                if (!Devices.get(i).Name.contains("(") && !Devices.get(i).Name.contains(")") && !Devices.get(i).Protect)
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
        ArrayList<String> ListName = new ArrayList<>();
        for (int i = 0; i < Devices.size(); i++)
            ListName.add(Devices.get(i).Name);
        Collections.sort(ListName);
        ArrayList<InfoDevice> dev = new ArrayList<InfoDevice>();
        // Each pass scans from index 0 for the first device whose name equals the smallest
        // remaining sorted name and moves it to dev. Names "B","A" end up as "A","B", and equal
        // names keep their original order.
        for (int i = 0; Devices.size() != 0; i = 0) {
            while (!ListName.get(0).equals(Devices.get(i).Name))
                i++;
            dev.add(Devices.get(i));
            Devices.remove(i);
            ListName.remove(0);
        }
        Devices = dev;
    }

    public void SortIP() {
        ArrayList<String> ListIP = new ArrayList<>();
        for (int i = 0; i < Devices.size(); i++)
            ListIP.add(Devices.get(i).IP);
        Collections.sort(ListIP);
        ArrayList<InfoDevice> dev = new ArrayList<InfoDevice>();
        for (int i = 0; Devices.size() != 0; i = 0) {
            while (!ListIP.get(0).equals(Devices.get(i).IP))
                i++;
            dev.add(Devices.get(i));
            Devices.remove(i);
            ListIP.remove(0);
        }
        Devices = dev;
    }

    public void Reset() {
        Devices = new ArrayList<>();
        Devices.addAll(save.ReadAllServerManual());
        save.ClearAllServer();
    }

    /**
     * Positions are one-based here: position 1 returns the first device.
     */
    public InfoDevice getDevice(int position) {
        return Devices.get(position - 1);
    }

    public void addServerManual(InfoDevice info) {
        save.addServerManual(info);
    }

    public void ClearAllServerManual() {
        save.ClearAllServerManual();
    }
}
