/*
 * Keeps a snapshot of the device's music files, read from MediaStore into an ItemMedia, and
 * refreshes it after files change. RescanSdcard starts one SingleMediaScanner per path and
 * broadcasts a media-mounted intent through a shell command. Each completed scan re-posts the
 * UpdateItems runnable on CompleteHandler with a one-second delay. When it runs, it rebuilds the
 * snapshot through Prepare on a new thread and then calls the rescanListener. Readers reach the
 * snapshot through getItems and isMedia.
 */
package com.velvotra.remoteplayer.filemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.velvotra.remoteplayer.utils.Save;
import com.velvotra.remoteplayer.utils.Compares;
import com.velvotra.remoteplayer.utils.TimeSizeToTextConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Retriever {

    /**
     * Volatile so that a snapshot swapped in by the worker thread in Prepare is seen whole by
     * readers on other threads.
     */
    private volatile ItemMedia mItemMedia = new ItemMedia  ();
    ContentResolver mCr;
    Activity mActivity;
    Save              mSave;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs Retriever, so that
     * thread must have one; UpdateItems runs there.
     */
    Handler CompleteHandler = new Handler();

    public Retriever(Activity activity, rescanListener rescanListener) {
        mCr = activity.getContentResolver();
        mActivity = activity;
        mRescanListener = rescanListener;
        mSave = new Save(activity);
        // Loads the first snapshot synchronously, so the constructing thread blocks on the
        // MediaStore query.
        Prepare();
    }

    public ContentResolver getContentResolver() {
        return mCr;
    }

    /**
     * Each call opens its own scanner connection; a batch of calls therefore produces one reload,
     * thanks to the one-second debounce in SingleMediaScanner.
     */
    public void RescanSdcard(String filename, boolean update) {

        File file = new File(filename);
        new SingleMediaScanner(mActivity.getApplicationContext(), file);
        try {
            Runtime.getRuntime().exec("am broadcast -a android.intent.action.MEDIA_MOUNTED -d file://"
                    + Environment.getExternalStorageDirectory());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ItemMedia getItems() {
        return mItemMedia;
    }

    /**
     * Reloads music only into new lists, which replace the old ones once full, so readers and an
     * overlapping reload never share a list being filled; called from the constructor and from the
     * UpdateItems worker thread.
     */
    public void  Prepare() {

        mCr         = mActivity.getContentResolver();
        ItemMedia item = new ItemMedia();
        MusicRetriever  (item);
        mItemMedia = item;
    }
    
    public void SaveImage(int resId, String path) {
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),resId);
        try {
            File outDir = new File(path);
            if (!outDir.exists())
                outDir.mkdirs();

            // The output name is fixed, so every call overwrites the same mh.png in the given
            // folder; the PNG format ignores the quality value of 100.
            File file = new File(path, "mh" + ".png");
            file.createNewFile();
            OutputStream fOut = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void MusicRetriever(ItemMedia item) {
        Uri ExternalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String Selection = MediaStore.Audio.Media.IS_MUSIC + " = 1";

        // A null projection returns every column; only DURATION and DATA are read by index below.
        Cursor cur = mCr.query(ExternalUri, null, Selection, null, null);
        // A null or empty cursor leaves the lists empty.
        if  (cur == null || !cur.moveToFirst()) {
            if (cur != null) cur.close();
            return;
        }

        int  Duration  = cur.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION) ;
        int  Data = cur.getColumnIndex(MediaStore.Video.Media.DATA);

        do {
            if(cur == null) return;

            // File.length() is 0 both for empty files and for paths that no longer exist, so stale
            // store rows are skipped; continue jumps to the moveToNext test, so the cursor still
            // advances.
            if(new File(cur.getString(Data)).length() == 0) continue;

            InfoMedia Music = new InfoMedia();
            Music.TypeMedia= Compares.MUSIC;

            String Path = cur.getString(Data);
            File  file = new File(Path);
            Music.Path_Name = Path;
            Music.Path = file.getParent();
            Music.Name = file.getName();
            // Info holds the duration in milliseconds, and InfoText formats it as a timer string.
            Music.Info = cur.getLong(Duration);
            Music.SizeFile = file.length();

            Music.InfoText = TimeSizeToTextConvert.milliSecondsToTimer(Music.Info);
            item.Music.add(Music);
        } while(cur.moveToNext());

        cur.close();
    }

    private void VideoRetriever() {
        Uri ExternalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] proj = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,

        };

        Cursor cur = mCr.query(ExternalUri, proj, null, null, null);
        if  (cur == null || !cur.moveToFirst())  return;

        int  Duration = cur.getColumnIndex(MediaStore.Video.Media.DURATION) ;
        int  Data = cur.getColumnIndex(MediaStore.Video.Media.DATA);

        do {
            // Video rows go straight into the current mItemMedia rather than into a fresh
            // ItemMedia; InfoText shows the file size in megabytes, while Info holds the duration.
            if(new File(cur.getString(Data)).length() == 0) continue;

            InfoMedia Video = new InfoMedia();
            Video.TypeMedia= Compares.VIDEO;

            String Path = cur.getString(Data);
            File file = new File(Path);
            Video.Path = file.getParent();
            Video.Name = file.getName();
            Video.Path_Name = cur.getString(Data);
            Video.Info = cur.getLong(Duration);
            Video.SizeFile = file.length();
            Video.InfoText = TimeSizeToTextConvert.sizeToMeg(Video.SizeFile);
            mItemMedia.Video.add(Video);

        } while(cur.moveToNext());

        cur.close();
    }

    private void PictureRetriever(){

        Uri ExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[] {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME
        };

        Cursor cur = mCr.query(ExternalUri, projection, null, null, null);
        if  (cur == null || !cur.moveToFirst()) return;

        int Data = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int Size = cur.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);

        do  {
            if(new File(cur.getString(Data)).length() == 0) continue;

            InfoMedia Picture = new InfoMedia();
            Picture.TypeMedia= Compares.PICTURE;

            String Path = cur.getString(Data);
            File file = new File(Path);
            Picture.Path = file.getParent();
            Picture.Name = file.getName();
            // For pictures, Info is the store's SIZE column, and InfoText formats that value, not
            // the measured file length.
            Picture.Info = cur.getLong(Size);
            Picture.SizeFile = file.length();

            Picture.InfoText = TimeSizeToTextConvert.sizeToMeg(Picture.Info);
            Picture.Path_Name = cur.getString(Data);
            mItemMedia.Picture.add(Picture);

        } while(cur.moveToNext());
        cur.close();
    }


    public boolean isMedia(File File) {
        return mItemMedia.isMedia(File);
    }

    public rescanListener mRescanListener;

    /**
     * Runs on CompleteHandler's thread but moves the MediaStore query to a new thread, so
     * rescanComplete is called from that worker thread, not from the handler's thread.
     */
    Runnable UpdateItems = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Prepare();
                    mRescanListener.rescanComplete();
                }
            }).start();
        }
    };

    /**
     * Connects asynchronously on construction; the scan itself is only requested once
     * onMediaScannerConnected fires.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
            // Cancels any pending reload while this scan is in progress; the reload is re-posted
            // when the scan completes.
            CompleteHandler.removeCallbacks(UpdateItems);
        }

        public void onScanCompleted(String path, android.net.Uri uri) {
            mMs.disconnect();
            // Debounce: reload the media list one second after the last completed scan
            CompleteHandler.removeCallbacks(UpdateItems);
            // Example: three scans completing at 0.2 s, 0.5 s and 0.9 s each push the reload back,
            // so Prepare runs once, at about 1.9 s.
            CompleteHandler.postDelayed(UpdateItems, 1000);
        }
    }


    public String Path = "";

    public interface rescanListener{

        public void rescanComplete();
    }

}
