/*
 * Backs up and restores the ControlSave preferences with Java serialization. Saving writes every
 * entry as one HashMap object. Loading reads it back, clears the current entries and puts the
 * backup's Integer, Boolean and String values through one editor commit; entries of any other type
 * are not restored. Both methods catch every exception and report failure by returning false.
 */
package com.velvotra.mhcontrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.velvotra.mhcontrol.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the ControlSave preferences to "<external storage><Default_Path>/MhControl.bak" and back.
 */
public class BackUp_Restore {

    private static File getFile(Activity act) {
        // The Default_Path string is appended straight after the storage root, so it needs a
        // leading separator to name a subfolder.
        return new File(Environment.getExternalStorageDirectory() + act.getString(R.string.Default_Path),
                ControlSave.PREFS + ".bak");
    }

    public static boolean saveSharedPreferencesToFile(Activity act) {
        File file = getFile(act);
        // The result of mkdirs is not checked; if the folder is missing, opening the stream throws
        // and the method returns false.
        file.getParentFile().mkdirs();
        SharedPreferences pref = act.getSharedPreferences(ControlSave.PREFS, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            // HashMap is Serializable, whereas the Map interface that getAll returns does not
            // promise that.
            out.writeObject(new HashMap<String, Object>(pref.getAll()));
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces every saved entry with the backup's. Without a backup nothing changes.
     */
    @SuppressWarnings("unchecked")
    public static boolean loadSharedPreferencesFromFile(Activity act) {
        File file = getFile(act);
        // Without a backup file the current preferences are left untouched.
        if (!file.exists())
            return false;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            Map<String, Object> entries = (Map<String, Object>) in.readObject();
            in.close();
            SharedPreferences.Editor edit = act.getSharedPreferences(ControlSave.PREFS, Context.MODE_PRIVATE).edit();
            // The Editor applies clear before the puts on commit, so keys missing from the backup
            // are removed.
            edit.clear();
            for (Map.Entry<String, Object> e : entries.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Integer)
                    edit.putInt(e.getKey(), (Integer) v);
                else if (v instanceof Boolean)
                    edit.putBoolean(e.getKey(), (Boolean) v);
                else if (v instanceof String)
                    edit.putString(e.getKey(), (String) v);
            }
            // commit writes synchronously, and its success becomes the method's result.
            return edit.commit();
        } catch (Exception e) {
            return false;
        }
    }
}
