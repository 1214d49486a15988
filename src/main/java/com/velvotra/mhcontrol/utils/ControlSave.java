/*
 * Persists the control screen's objects and per-controller settings as strings and ints in one
 * SharedPreferences file, and every setter commits at once, so the value is on disk when the call
 * returns. WriteObject stores a record as JSON under its level and adds its ID to the list for the
 * level's digit-free path; ReadObject parses the record back, falling back to defaults;
 * RemoveObject drops the record and the ID. getNewID keeps its own counter per path, apart from
 * that ID list. The name, phone, charge-code, picture and password entries are single keys that
 * are read and written independently.
 */
package com.velvotra.mhcontrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velvotra.mhcontrol.MhItems.InfoObjects;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Everything the control screen keeps, in one SharedPreferences file (PREFS, which BackUp_Restore
 * copies). Records are stored under their CurrentLevel ("Root/Building3"), the IDs of each level
 * and type under "ids:" plus that path without its digits ("Root/Building"), names per controller
 * IP and slot, and the phone number and charge code per IP.
 */
public class ControlSave {
    /**
     * Public so that other code can open the same file by name and read keys such as "pass"
     * directly.
     */
    public static final String PREFS = "MhControl";
    private SharedPreferences pref;

    public ControlSave(Activity act) {
        // MODE_PRIVATE keeps the file to this app; every instance built from any activity of the
        // app shares the same data.
        pref = act.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A record without a CurrentLevel has no place yet and is not stored.
     */
    public void WriteObject(InfoObjects info) {
        if (info.CurrentLevel == null || info.CurrentLevel.length() == 0)
            return;
        JSONObject o = new JSONObject();
        try {
            // ID and CurrentLevel are not put in the JSON: the key holds the level, and ReadObject
            // takes both from its caller.
            o.put("name", info.name).put("x", info.x).put("y", info.y).put("orientation", info.orientation)
                    .put("IP", info.IP).put("PORT", info.PORT).put("D_PLC", info.D_PLC)
                    .put("Prompt", info.Prompt).put("LastLevel", info.LastLevel).put("Level", info.Level)
                    .put("PhoneNumber", info.PhoneNumber);
        } catch (JSONException e) {
            return;
        }
        // Only the final run of digits goes: "Root/Building1/Floor2" becomes
        // "Root/Building1/Floor", so objects of one type on one level share an ID list.
        String path = info.CurrentLevel.replaceAll("[0-9]+$", "");
        ArrayList<Integer> ids = SearchID(path);
        // Rewriting an existing record (after a move or rename) keeps its ID listed only once.
        if (!ids.contains(info.ID))
            ids.add(info.ID);
        // The record and the ID list go in one commit, so they are saved together.
        pref.edit().putString("obj:" + info.CurrentLevel, o.toString()).putString("ids:" + path, join(ids))
                .commit();
    }

    /**
     * Never null: a missing record reads as a fresh InfoObjects.
     */
    public InfoObjects ReadObject(String currentLevel, int ID) {
        // The fresh object already carries the asked level and ID, so a caller can fill it in and
        // write it straight back.
        InfoObjects info = new InfoObjects();
        info.CurrentLevel = currentLevel;
        info.ID = ID;
        String s = pref.getString("obj:" + currentLevel, null);
        if (s == null)
            return info;
        // A stored string that is not valid JSON fails in the constructor, before any field is
        // set, so the caller gets the fresh object; the opt calls themselves never throw.
        try {
            JSONObject o = new JSONObject(s);
            info.name = o.optString("name");
            info.x = o.optInt("x");
            info.y = o.optInt("y");
            info.orientation = o.optInt("orientation");
            info.IP = o.optString("IP");
            // Absent fields get defaults: port 8000 and slot -1, the value getNameKey takes as no
            // slot.
            info.PORT = o.optInt("PORT", 8000);
            info.D_PLC = o.optInt("D_PLC", -1);
            info.Prompt = o.optBoolean("Prompt");
            info.LastLevel = o.optString("LastLevel");
            info.Level = o.optString("Level");
            info.PhoneNumber = o.optString("PhoneNumber");
        } catch (JSONException e) {
        }
        return info;
    }

    public ArrayList<Integer> SearchID(String path) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        // With no key the default "" splits into one empty piece, which the length check skips, so
        // the list is empty; "1,2" gives [1, 2].
        String s = pref.getString("ids:" + path, "");
        for (String id : s.split(","))
            if (id.length() > 0)
                ids.add(Integer.valueOf(id));
        return ids;
    }

    /**
     * IDs are never handed out twice under one path, so a new object can't take over the records
     * left below a deleted one.
     */
    public int getNewID(String path) {
        // The counter starts at 0, so the first ID is 1; after IDs 1 and 2, removing 1 still
        // yields 3 next.
        int id = pref.getInt("next:" + path, 0) + 1;
        pref.edit().putInt("next:" + path, id).commit();
        return id;
    }

    public void RemoveObject(InfoObjects info) {
        // Same stripping as WriteObject, so the ID leaves the list it was added to.
        String path = info.CurrentLevel.replaceAll("[0-9]+$", "");
        ArrayList<Integer> ids = SearchID(path);
        // Boxing matters: remove(Integer) removes the value, while remove(int) would remove the
        // entry at that position.
        ids.remove(Integer.valueOf(info.ID));
        pref.edit().remove("obj:" + info.CurrentLevel).putString("ids:" + path, join(ids)).commit();
    }

    public String getNameKey(InfoObjects info) {
        // Objects without a slot have no key name, and no lookup is made for them.
        if (info.D_PLC == -1)
            return null;
        // Keyed by IP and slot together, so slot 3 on two controllers keeps two names.
        return pref.getString("nameKey:" + info.IP + "/" + info.D_PLC, null);
    }

    public void RenameKey(InfoObjects o) {
        pref.edit().putString("nameKey:" + o.IP + "/" + o.D_PLC, o.name).commit();
    }

    public String getNameIP(String IP) {
        // A controller never named reads as "".
        return pref.getString("nameIP:" + IP, "");
    }

    public void RenameIP(String IP, String name) {
        pref.edit().putString("nameIP:" + IP, name).commit();
    }

    public String ReadTelForIP(String IP) {
        return pref.getString("tel:" + IP, "");
    }

    public void WriteTelForIP(String IP, String tel) {
        pref.edit().putString("tel:" + IP, tel).commit();
    }

    public String GetChargeCode(String IP) {
        return pref.getString("charge:" + IP, "");
    }

    public void SetChargeCode(String IP, String code) {
        pref.edit().putString("charge:" + IP, code).commit();
    }

    public void setTempPicName(String name) {
        pref.edit().putString("tempPic", name).commit();
    }

    public String getTempPicName() {
        return pref.getString("tempPic", "");
    }

    public void setPassForMac(String pass) {
        // Stores whatever string it is given, without checks.
        pref.edit().putString("pass", pass).commit();
    }

    private static String join(ArrayList<Integer> ids) {
        StringBuilder b = new StringBuilder();
        // A comma goes before every ID but the first: [1, 2] gives "1,2", and an empty list gives
        // "", which SearchID reads back as empty.
        for (Integer id : ids)
            b.append(b.length() == 0 ? "" : ",").append(id);
        return b.toString();
    }
}
