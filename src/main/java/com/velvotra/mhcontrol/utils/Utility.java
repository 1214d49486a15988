/*
 * Builds paths for .jpg images kept under the app's Default_Path folder on external storage, and
 * copies images into that folder. Names have every "/" turned into "_", so a name maps to one file
 * in the folder and not to a subfolder. Both copy paths create the folder when needed and go
 * through CopyFile, which compresses the source first.
 */
package com.velvotra.mhcontrol.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvotra.mhcontrol.R;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Utility {
    public static ArrayList<String> Path_Control = new ArrayList<>();

    /**
     * Returns null when the file is missing or cannot be decoded. Example: name "A/B" reads
     * <external storage><Default_Path>/A_B.jpg.
     */
    public static BitmapDrawable getDrawable(Activity mActivity, String Name) {
        Name = Name.replaceAll("/", "_");
        String pathName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + mActivity.getString(R.string.Default_Path) + "/" + Name + ".jpg";
        Resources res = mActivity.getResources();
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        if (bitmap == null)
            return null;
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * Returns the same path that getDrawable reads, without loading the file.
     */
    public static String getPathName(Activity mActivity, String Name) {
        Name = Name.replaceAll("/", "_");
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + mActivity.getString(R.string.Default_Path) + "/" + Name + ".jpg";
    }

    /**
     * Unlike the Intent overload, temp and name are used as given, with no "/" replacement and no
     * ".jpg" suffix.
     */
    public static void CopyImage(Activity mAct, String temp, String name) {
        String Path = Environment.getExternalStorageDirectory() + mAct.getString(R.string.Default_Path);
        File Src = new File(Path, temp);
        File Dest = new File(Path);
        boolean success = true;
        // The folder is created when it is absent, and if that fails nothing is copied.
        if (!Dest.exists())
            success = Dest.mkdirs();
        Dest = new File(Path, name);

        if (success)
            CopyFile(mAct, Src, Dest);
    }

    /**
     * Finds the picked image's file path through the MediaStore DATA column. It is copied under
     * name, with "/" replaced and ".jpg" appended. A pick with no such path copies nothing.
     */
    public static void CopyImage(Activity mAct, Intent data, String name) {
        Uri selectedImage = data.getData();

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = mAct.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        boolean hasRow = cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        // The cursor is closed before the null check, so it is released on both paths.
        cursor.close();
        if (picturePath == null)
            return;

        File Src = new File(picturePath);
        name = name.replaceAll("/", "_") + ".jpg";
        String Path = Environment.getExternalStorageDirectory() + mAct.getString(R.string.Default_Path);
        File Dest = new File(Path);
        boolean success = true;
        if (!Dest.exists())
            success = Dest.mkdirs();
        Dest = new File(Path, name);

        if (success)
            CopyFile(mAct, Src, Dest);
    }

    private static void CopyFile(Activity mAct, File Src, File Dest) {
        // Any exception from compression or copying is caught and dropped below, so callers get no
        // signal of a failed copy.
        try {
            // Compressor writes a compressed copy and returns it, and the bytes of that copy, not
            // the original, go to Dest.
            Src = new Compressor(mAct).compressToFile(Src);
            try (InputStream in = new FileInputStream(Src);
                 OutputStream out = new FileOutputStream(Dest)) {

                // Copies in 1000-byte chunks. read returns -1 at end of stream, which ends the
                // loop.
                byte[] buf = new byte[1000];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both names get the same "/" to "_" mapping as the image paths, but no suffix is added, so
     * callers pass full file names.
     */
    public static void renameFile(String dir, String oldName, String newName) {
        oldName = oldName.replaceAll("/", "_");
        newName = newName.replaceAll("/", "_");
        File from = new File(dir, oldName);
        File to = new File(dir, newName);
        from.renameTo(to);
    }

}
