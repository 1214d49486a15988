/*
 * Persists client settings in the app's private SharedPreferences: per-server passwords, this
 * device's name, and two server lists under the SERVER_MEDIA and MANUAL_SERVER_MEDIA prefixes.
 * Each list stores numbered _NAME, _IP and _PROTECTED keys per slot plus a _CNT count, and the
 * read methods walk slots 0 to count-1. One editor is created in the constructor and reused, and
 * every write commits synchronously.
 */
package com.velvotra.transferclient.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvotra.transferclient.fragments.server.InfoDevice;

import java.util.ArrayList;
import java.util.Map;

public class Save {

    SharedPreferences save;
    SharedPreferences.Editor Edit;

    public Save(Context mContext) {
        save = mContext.getSharedPreferences(mContext.getPackageName(), mContext.MODE_PRIVATE);
        Edit = save.edit();
    }

    public String GetPass(String name_server) {
        return save.getString(name_server + "_PASSWORD", "");
    }

    public void SetPass(String name_server, String pass) {
        Edit.putString(name_server + "_PASSWORD", pass);
        Edit.commit();
    }

    public String GetNameDevice() {
        String Name = save.getString("NAME_SERVER_MEDIA", "mhServer");
        // Writing the value back means the first call stores the default name, so later reads find
        // a stored key.
        SetNameDevice(Name);
        return Name;
    }

    public void SetNameDevice(String Name) {
        Edit.putString("NAME_SERVER_MEDIA", Name);
        Edit.commit();
    }

    public ArrayList<InfoDevice> ReadAllServer() {
        String Key = "SERVER_MEDIA";
        ArrayList<InfoDevice> servers = new ArrayList<>();
        InfoDevice info;
        int cnt = save.getInt(Key + "_CNT", 0);
        for (int i = 0; i < cnt; i++) {
            info = ReadServer(Key, i);
            servers.add(info);
        }
        return servers;
    }

    private InfoDevice ReadServer(String Key, int i) {
        InfoDevice info;
        info = new InfoDevice();
        info.Name = save.getString(Key + "_NAME" + i, "");
        info.IP = save.getString(Key + "_IP" + i, "");
        // addServer writes no _PROTECTED key, so entries it adds read back as false here.
        info.Protect = save.getBoolean(Key + "_PROTECTED" + i, false);
        return info;
    }

    public ArrayList<InfoDevice> ReadAllServerManual() {
        String Key = "MANUAL_SERVER_MEDIA";
        ArrayList<InfoDevice> servers = new ArrayList<>();
        InfoDevice info;
        int cnt = save.getInt(Key + "_CNT", 0);
        for (int i = 0; i < cnt; i++) {
            info = ReadServer(Key, i);
            servers.add(info);
        }
        return servers;
    }

    public void addServer(InfoDevice info) {
        String Key = "SERVER_MEDIA";
        int cnt = save.getInt(Key + "_CNT", 0);
        Edit.putString(Key + "_NAME" + cnt, info.Name);
        Edit.putString(Key + "_IP" + cnt, info.IP);
        // The new entry takes the slot numbered by the old count, and then the count goes up. With
        // a count of 2, the entry lands in slot 2 and the count becomes 3. Adding the same server
        // twice fills two slots.
        Edit.putInt(Key + "_CNT", ++cnt);
        Edit.commit();
    }

    public void ClearAllServerManual() {
        Map<String, ?> keys = save.getAll();
        String KEY = "MANUAL_SERVER_MEDIA";
        if (KEY == "") return;
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (entry.getKey().startsWith(KEY)) {
                Edit.remove(entry.getKey());
                Edit.commit();
            }
        }
    }

    public void ClearAllServer() {
        Map<String, ?> keys = save.getAll();
        String KEY = "SERVER_MEDIA";
        if (KEY == "") return;
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            // startsWith on SERVER_MEDIA does not match the MANUAL_SERVER_MEDIA keys or
            // NAME_SERVER_MEDIA, so the manual list and the device name are kept. The _CNT key is
            // removed too, so this list reads back empty.
            if (entry.getKey().startsWith(KEY)) {
                Edit.remove(entry.getKey());
                Edit.commit();
            }
        }
    }


    public void addServerManual(InfoDevice info) {
        String Key = "MANUAL_SERVER_MEDIA";
        int cnt = save.getInt(Key + "_CNT", 0);
        Edit.putString(Key + "_NAME" + cnt, info.Name);
        Edit.putString(Key + "_IP" + cnt, info.IP);
        Edit.putBoolean(Key + "_PROTECTED" + cnt, info.Protect);
        Edit.putInt(Key + "_CNT", ++cnt);
        Edit.commit();
    }

}
