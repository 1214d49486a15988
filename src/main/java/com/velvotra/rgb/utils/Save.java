/*
 * Stores settings in the app's SharedPreferences: a password per server name, one device name, and
 * two numbered lists of server entries. Automatic entries use the SERVER_RGB prefix and manual
 * ones MANUAL_SERVER_RGB. Each list keeps a _CNT key plus per-entry keys ending in the entry
 * index, so readers walk indices 0 to count minus one. All writes go through the single Editor
 * made in the constructor and are committed at once.
 */
package com.velvotra.rgb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvotra.rgb.device.InfoDevice;

import java.util.ArrayList;
import java.util.Map;

public class Save {
	SharedPreferences save;
	SharedPreferences.Editor Edit;

	/**
	 * The file is named after the package, and mode 0 is MODE_PRIVATE.
	 */
	public Save(Context mContext) {

		save = mContext.getSharedPreferences(mContext.getPackageName(), 0);
		Edit = save.edit();
	}

	public String GetPass(String name_server){
		return save.getString(name_server + "_PASSWORD", "");
	}


	public void SetPass(String name_server,String pass){
		Edit.putString(name_server + "_PASSWORD", pass);
		Edit.commit();
	}
	/**
	 * Writing the read value back means the first call stores the default mhServer.
	 */
	public String GetNameDevice(){
		String Name=save.getString("NAME_SERVER" + "_RGB", "mhServer");
		SetNameDevice(Name);
		return Name;
	}


	public void SetNameDevice(String Name){
		Edit.putString("NAME_SERVER" + "_RGB", Name);
		Edit.commit();

	}
	public ArrayList<InfoDevice> ReadAllServer() {
		String Key = "SERVER_RGB";
		ArrayList<InfoDevice> servers = new ArrayList<InfoDevice>();
		int cnt = save.getInt(Key + "_CNT", 0);
		for (int i = 0; i < cnt; i++) {
			InfoDevice info = ReadServer(Key, i);

			servers.add(info);
		}
		return servers;
	}

	private InfoDevice ReadServer(String Key, int i) {
		InfoDevice info = new InfoDevice();
		info.Name = save.getString(Key + "_NAME" + i, "");
		info.IP = save.getString(Key + "_IP" + i, "");
		info.Protect = save.getBoolean(Key + "_PROTECTED" + i, false);
		return info;
	}


	public ArrayList<InfoDevice> ReadAllServerManual() {
		String Key = "MANUAL_SERVER_RGB";
		ArrayList<InfoDevice> servers = new ArrayList<InfoDevice>();
		int cnt = save.getInt(Key + "_CNT", 0);
		for (int i = 0; i < cnt; i++) {
			InfoDevice info = ReadServer(Key, i);
			servers.add(info);
		}
		return servers;
	}

	/**
	 * Writes entry number cnt, e.g. SERVER_RGB_NAME2 when two entries exist, then bumps the count.
	 * No PROTECTED key is written, so ReadServer returns false for Protect on these entries.
	 */
	public void addServer(InfoDevice info) {
		String Key = "SERVER_RGB";
		int cnt = save.getInt(Key + "_CNT", 0);
		Edit.putString(Key + "_" + "NAME" + cnt, info.Name);
		Edit.putString(Key + "_" + "IP" + cnt, info.IP);
		cnt++;
		Edit.putInt(Key + "_CNT", cnt);
		Edit.commit();
	}

	public void ClearAllServerManual() {
		Map<String, ?> keys = save.getAll();
		String KEY = "MANUAL_SERVER_RGB";
		if (KEY != "")
			for (Map.Entry<String, ?> entry : keys.entrySet()) {
				if (entry.getKey().startsWith(KEY)) {
					Edit.remove(entry.getKey());
					Edit.commit();
				}
			}
	}

	/**
	 * Removes every key starting with SERVER_RGB, the count included, so the list reads back
	 * empty. MANUAL_SERVER_RGB keys do not start with that prefix and stay.
	 */
	public void ClearAllServer() {
		Map<String, ?> keys = save.getAll();
		String KEY = "SERVER_RGB";
		if (KEY != "")
			for (Map.Entry<String, ?> entry : keys.entrySet()) {
				if (entry.getKey().startsWith(KEY)) {
					Edit.remove(entry.getKey());
					Edit.commit();
				}
			}
	}

	public void addServerManual(InfoDevice info) {
		String Key = "MANUAL_SERVER_RGB";
		int cnt = save.getInt(Key + "_CNT", 0);
		Edit.putString(Key + "_" + "NAME" + cnt, info.Name);
		Edit.putString(Key + "_" + "IP" + cnt, info.IP);
		Edit.putBoolean(Key + "_" + "PROTECTED" + cnt, info.Protect);
		cnt++;
		Edit.putInt(Key + "_CNT", cnt);
		Edit.commit();
	}

}
