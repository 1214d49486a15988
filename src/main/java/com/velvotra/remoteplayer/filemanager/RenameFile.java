/*
 * Renames a file or folder on a background AsyncTask and then updates the media store to match the
 * new paths. doInBackground passes its three string arguments to renameFile. After a successful
 * rename, ScanRename walks the new tree, deletes the media rows keyed by each file's old path and
 * collects the renamed files. Scan then hands each collected file to Retriever.RescanSdcard.
 */
package com.velvotra.remoteplayer.filemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class RenameFile extends AsyncTask<String, String, String> {
    Activity mActivity;
    Retriever mRetriever;
    /**
     * Leaf files under the new name, added by ScanRename in walk order and read by Scan.
     */
    ArrayList<File> ListRenamed = new ArrayList<File> ();

    public RenameFile(Activity Context, Retriever retriever) {
        mActivity = Context;
        mRetriever = retriever;
    }

    @Override
    protected String doInBackground(String... params) {
        // The arguments are ordered old name, new name, folder; fewer than three throws
        // ArrayIndexOutOfBoundsException.
        String OldName = params[0];
        String NewName = params[1];
        String Dir = params[2];
        renameFile(mActivity, Dir, OldName, NewName);
        cancel(true);
        return null;
    }

    private void ScanRename(String old, File to) {

        if(to.isDirectory()) {
            String[] children = to.list();
            for (int i = 0; i < children.length; i++) {
                File SrcFile = new File(to, children[i]);
                // The old path is built alongside the new one: for /sd/A renamed to /sd/B, the
                // child x.mp3 is matched as /sd/A/x.mp3 while the File points at /sd/B/x.mp3.
                ScanRename(old + "/" +SrcFile.getName(), SrcFile);
            }
        } else  {
            // Drop the stale media entries under the old path before rescanning
            ContentResolver resolver = mActivity.getContentResolver();
            resolver.delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
                    MediaStore.Images.Media.DATA + "=?", new String[]{ old });

            resolver = mActivity.getContentResolver();
            resolver.delete( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ,
                    MediaStore.Images.Media.DATA + "=?", new String[]{ old });

            resolver = mActivity.getContentResolver();
            resolver.delete( MediaStore.Video.Media.EXTERNAL_CONTENT_URI ,
                    MediaStore.Images.Media.DATA + "=?", new String[]{ old });

            ListRenamed.add(to);
        }
    }

    public  boolean renameFile(Context context, String dir, String oldName, String newName){
        File from = new File(dir, oldName);
        File to = new File(dir, newName);
        // Both names resolve against the same folder; when File.renameTo fails, false is returned
        // and nothing is deleted or rescanned.
        if(from.renameTo(to)) {
            ScanRename(from.getAbsolutePath(), to);
            Scan();
            return true;
        }

        return false;
    }

    private void Scan() {
        for (int i = 0; i < ListRenamed.size(); i++)
            mRetriever.RescanSdcard(ListRenamed.get(i).getAbsolutePath(), false);

        if (!ListRenamed.isEmpty())
            mRetriever.RescanSdcard(ListRenamed.get(ListRenamed.size() - 1).getAbsolutePath(), true);
    }
}
