/*
 * Stores the app's settings in a private SharedPreferences file named after the package:
 * per-server passwords, this device's name, and two lists of servers. Each list is kept as
 * numbered keys (prefix + "_NAME" + index and "_IP" + index, plus "_PROTECTED" + index for the
 * manual list) together with a prefix + "_CNT" count. Readers loop up to that count and adders
 * append at it. All writes go through one shared editor and are committed at once.
 */
package com.velvotra.remoteplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvotra.remoteplayer.fragments.list.InfoDevice;

import java.util.ArrayList;
import java.util.Map;

public class Save {
    SharedPreferences save;
    /**
     * Created once and reused by every setter, and each setter commits it straight away.
     */
    SharedPreferences.Editor Edit;

    public Save(Context mContext)
    {
        save=mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        Edit=save.edit();
    }

    public String GetPass(String name_server)
    {
        // Returns an empty string when no password has been stored for that server.
        return save.getString(name_server+"_PASSWORD","");
    }

    public void SetPass(String name_server,String pass)
    {
        Edit.putString(name_server+"_PASSWORD",pass);
        Edit.commit();
    }

    public String GetNameDevice()
    {
        String Name;
        // The value read, including the default, is written back, so after the first call the
        // stored name exists even if SetNameDevice was never called.
        Name=save.getString("NAME_SERVER_MEDIA","mhServer");
        SetNameDevice(Name);
        return Name;
    }

    public void SetNameDevice(String Name)
    {
        Edit.putString("NAME_SERVER_MEDIA",Name);
        Edit.commit();
    }

    /**
     * Reads entries 0 to CNT-1; when no count is stored, the list is empty.
     */
    public ArrayList<InfoDevice> ReadAllServer()
    {
        String Key="SERVER_MEDIA";
        ArrayList<InfoDevice> servers;
        servers=new ArrayList<>();

        int i,cnt;

        cnt=save.getInt(Key+"_CNT",0);

        for(i=0;i<cnt;i++)
        {
            InfoDevice info;

            info=ReadServer(Key,i);
            servers.add(info);
        }

        return servers;

    }

    private InfoDevice ReadServer(String Key,int i)
    {
        InfoDevice info=new InfoDevice();
        info.Name=save.getString(Key+"_NAME"+i,"");
        info.IP=save.getString(Key+"_IP"+i,"");
        // Entries written by addServer have no _PROTECTED key, so they read back with Protect
        // false.
        info.Protect=save.getBoolean(Key+"_PROTECTED"+i,false);
        return info;
    }

    public ArrayList<InfoDevice> ReadAllServerManual()
    {
        String Key="MANUAL_SERVER_MEDIA";
        ArrayList<InfoDevice> servers;
        servers=new ArrayList<>();

        int i,cnt;

        cnt=save.getInt(Key+"_CNT",0);

        for(i=0;i<cnt;i++)
        {
            InfoDevice info;

            info=ReadServer(Key,i);
            servers.add(info);
        }

        return servers;

    }

    public void addServer(InfoDevice info)
    {
        String Key="SERVER_MEDIA";
        int Cnt;
        // Appends at index CNT; for example, with CNT 2 it writes SERVER_MEDIA_NAME2 and
        // SERVER_MEDIA_IP2 and sets CNT to 3. Nothing checks for a duplicate entry.
        Cnt=save.getInt(Key+"_CNT",0);

        Edit.putString(Key+"_NAME"+Cnt,info.Name);
        Edit.putString(Key+"_IP"+Cnt,info.IP);
        Cnt++;

        Edit.putInt(Key+"_CNT",Cnt);
        Edit.commit();
    }

    public void ClearAllServerManual()
    {

        String KEY;
        Map<String,?> keys = save.getAll();
        KEY="MANUAL"+"_SERVER"+"_MEDIA";

        if(KEY!="")
            for(Map.Entry<String,?> entry : keys.entrySet()) {
                if(entry.getKey().startsWith(KEY)){
                    // The _CNT key matches the prefix too, so it is removed and later reads start
                    // from a count of 0.
                    Edit.remove(entry.getKey());
                    Edit.commit();
                }
            }

    }

    public void ClearAllServer()
    {

        String KEY;
        Map<String,?> keys = save.getAll();
        // Keys of the manual list start with "MANUAL_", so this prefix match removes only the
        // automatic list and its count and leaves the manual servers in place.
        KEY="SERVER"+"_MEDIA";

        if(KEY!="")
            for(Map.Entry<String,?> entry : keys.entrySet()) {
                if(entry.getKey().startsWith(KEY)){
                    Edit.remove(entry.getKey());
                    Edit.commit();
                }
            }

    }

    public void addServerManual(InfoDevice info)
    {
        String Key="MANUAL_SERVER_MEDIA";
        int Cnt;
        Cnt=save.getInt(Key+"_CNT",0);

        Edit.putString(Key+"_NAME"+Cnt,info.Name);
        Edit.putString(Key+"_IP"+Cnt,info.IP);
        Edit.putBoolean(Key+"_PROTECTED"+Cnt,info.Protect);
        Cnt++;

        Edit.putInt(Key+"_CNT",Cnt);
        Edit.commit();
    }


}
