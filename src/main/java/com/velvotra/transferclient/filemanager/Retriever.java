/*
 * Builds an in-memory list of the device's music, videos and pictures from the media store and
 * refreshes it after files are scanned. Prepare clears the shared ItemMedia and refills it through
 * the three retriever methods, and getItems hands out that same instance. RescanSdcard starts a
 * SingleMediaScanner for each file. Each completed scan reschedules UpdateItems one second later
 * on CompleteHandler, so a burst of scans leads to one Prepare on a new thread, followed by
 * rescanComplete on the listener. When no media is found, a placeholder image is written and
 * scanned so that a later refresh has an entry.
 */
package com.velvotra.transferclient.filemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.utility.Compares;
import com.velvotra.transferclient.utility.Save;
import com.velvotra.transferclient.utility.TimeSizeToTextConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Retriever
{
	
	/**
	 * Reused across refreshes: Prepare resets and refills this one object instead of replacing it.
	 */
	private ItemMedia       mItemMedia = new ItemMedia();
	ContentResolver mCr;
	Activity                mActivity;
	public interface rescanListener
	{
      public void rescanComplete();		
	}
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the Retriever.
	 */
	Handler CompleteHandler = new Handler();
	public String Path="";
	public rescanListener    mRescanListener;
	Runnable         UpdateItems = new Runnable() {
        
        @Override
        public void run() {
        	 // Prepare runs on a fresh thread, and the listener is called from that same thread
        	 // once the lists are rebuilt.
        	 new Thread(new Runnable() {

                 @Override
                 public void run() {
                	 
            	   		   			Prepare();				
            	   			
            	   		  mRescanListener.rescanComplete();
                 }
						
         }).start();
        	  
        }
    };
    Save                       mSave;
	public Retriever(Activity aActivity, rescanListener aRescanListener)
	{
		mCr = aActivity.getContentResolver();
		mActivity = aActivity;
		mRescanListener = aRescanListener;
		mSave = new  Save( mActivity);
		// The first fill runs synchronously in the constructor, so the lists are populated before
		// any rescan completes.
		Prepare();
		
	}
	public ContentResolver getContentResolver()
	{
		return mCr;
	}
	 public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	        private MediaScannerConnection mMs;
	        private File mFile;

	        public SingleMediaScanner(Context context, File f) {
	            mFile = f;
	            mMs = new MediaScannerConnection(context, this);
	            mMs.connect(); 
	        }

	        @Override
	        public void onMediaScannerConnected() {
	            mMs.scanFile(mFile.getAbsolutePath(), null);
	            // Removing the callback here as well cancels a refresh that an earlier scan queued
	            // while this scan is in progress.
	            CompleteHandler.removeCallbacks(UpdateItems);
	            
	        }

	        @Override
	        public void onScanCompleted(String path, Uri uri) {
	                mMs.disconnect();
	                // Remove-then-post works as a debounce: if scans finish at 0 ms and 600 ms,
	                // the first pending refresh is dropped and UpdateItems runs once at 1600 ms.
	                CompleteHandler.removeCallbacks(UpdateItems);
	               
	                CompleteHandler.postDelayed(UpdateItems,1000);
	        }

	    }

	
	
	/**
	 * The update flag is not read here; every call opens a scanner connection and sends two
	 * broadcasts the same way.
	 */
	public void RescanSdcard( String filename,boolean update){

		  File file = new File(filename);
		  SingleMediaScanner spm = new  
				  SingleMediaScanner(mActivity.getApplicationContext(), file);
     try {
        
         // Besides the per-file scanner, a shell am broadcast announces the external storage root
         // as mounted; an IOException from exec is only printed.
         String command = "am broadcast -a android.intent.action.MEDIA_MOUNTED -d file://"
                 + Environment.getExternalStorageDirectory();
         Runtime.getRuntime().exec(command);
         
     } catch (IOException e) {
         e.printStackTrace();
     }
     Uri contentUri = Uri.fromFile(file );
     Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
     mediaScanIntent.setData(contentUri);
     mActivity.sendBroadcast(mediaScanIntent);
}
	
	public ItemMedia getItems()
	{
	  return mItemMedia;	
	}
	public void   Prepare()
	{
		mCr = mActivity.getContentResolver();
		mItemMedia.Reset();
		
		MusicRetriever();
		VideoRetriever();
		PictureRetriever();
		// with no media at all, drop a placeholder image so the media store has one entry
		if( mItemMedia.size() == 0 ) {
			// The folder is the external storage root with the SERVER_PATH string appended, and
			// the file name matches the mh.png that SaveImage writes; once its scan completes,
			// UpdateItems runs Prepare again.
			String path =Environment
            .getExternalStorageDirectory()+mActivity.getString(R.string.SERVER_PATH);
			SaveImage(R.drawable.bg_music,path);
			RescanSdcard( path+"/mh.png" ,true);
			
		}
		
	}
	public void SaveImage(int id,String path) {
        
        
        
        // Any failure while creating the folder or writing the file is printed and swallowed, so
        // callers get no signal of it.
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), id);
			    try {
			    	File dir = new File(path);
	        		if(!dir.exists())
	        			dir.mkdirs();
			      
			      
			    	File file = new File(path, "mh.png");
			    	file.createNewFile();
	        		
			    	FileOutputStream fOut = new FileOutputStream(file);
			    	// Encodes the decoded resource as PNG; if the file already exists, the stream
			    	// opened above overwrites it.
			    	bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			    	fOut.flush();
			    	fOut.close();
			    	
			    } catch (Exception e) {
	               e.printStackTrace();
	           }
        
        
	
	}
	private void MusicRetriever() { 
			
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// A null projection returns every column, and the selection keeps only rows flagged as
		// music.
		Cursor cur = mCr.query(uri, null, MediaStore.Audio.Media.IS_MUSIC + " = 1", null,null); //runs your query, gets result
		
	
		if (cur == null) {  
	        // query failed
	    } else if (!cur.moveToFirst()) {  
	        // no media on the device  
	        cur.close();
	    } else {  
	    	int durationColumn = cur.  
	
	               getColumnIndex(MediaStore.Audio.Media.DURATION); 
	    	int dataColumn = cur.  
	    			   getColumnIndex(MediaStore.Audio.Media.DATA);
	    	do {  
	    		
	            if (cur == null ) 
	            	break;
	         
	        	 File extFile = new File( cur.getString(dataColumn) );
	          
                // Entries whose file has zero length, including files no longer on disk, are
                // skipped; continue in a do-while jumps to moveToNext, so the loop still advances.
                if( extFile.length() == 0) continue;
               
	            InfoMedia Music = new  InfoMedia();  
	           
	           
	           Music.TypeMedia = Compares.MUSIC;
	           String Path =cur.getString(dataColumn);
	           File file = new File(Path);
	           Music.Path_Name =Path;
	           Music.Path = file.getParent();
  		   
	        		   Music.Name     = file.getName();
	           // For music, Info holds the duration in milliseconds and InfoText shows it as a
	           // timer, whereas videos and pictures show a size in InfoText.
	           Music.Info     = cur.getLong(durationColumn); // returns total duration in milliseconds
	           	Music.SizeFile =( file.length()); 
	           	Music.InfoText = TimeSizeToTextConvert.milliSecondsToTimer(Music.Info); 
	          
	           mItemMedia.Music.add( Music);
	        	}  while (cur.moveToNext());
	    	cur.close();
	       } 
	}
	private void VideoRetriever() { 
		
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		 
		String[] proj =  {
		        MediaStore.Video.Media._ID,
		        MediaStore.Video.Media.DATA,
		       
		        MediaStore.Video.Media.DISPLAY_NAME,
		        MediaStore.Video.Media.DURATION};
		 
		Cursor cur = mCr.query(uri, proj, null, null,null); //runs your query, gets result
		 
		if (cur == null) {  
	        // query failed
	    } else if (!cur.moveToFirst()) {  
	        // no media on the device  
	        cur.close();
	    } else { 
	    	
	    
	    	int durationColumn = cur.getColumnIndex(MediaStore.Video.Media.DURATION); 
	    	
	    	int nameColumn = cur.
	 	               getColumnIndex(MediaStore.Video.Media.DATA); 
	    	
	       do 
	    	{  
	        	
	        	  
	             File extFile = new File( cur.getString(nameColumn));
                 if( extFile.length() == 0) continue;
	           InfoMedia Video = new  InfoMedia(); 
	           
	           Video.TypeMedia = Compares.VIDEO;
	           String Path = cur.getString(nameColumn);
	           File file = new File(Path);
	           Video.Path = file.getParent();
	           
	           Video.Name = file.getName();
	           Video.Path_Name =cur.getString(nameColumn);
	           Video.Info = cur.getLong(durationColumn); 
	           Video.SizeFile = (file.length()); 
	           // For videos, Info keeps the duration, but InfoText is built from the on-disk size
	           // through sizeToMeg.
	           Video.InfoText = TimeSizeToTextConvert.sizeToMeg(Video.SizeFile); 
	           
	          
	           mItemMedia.Video.add( Video);
	        	}  while (cur.moveToNext());
	    	cur.close();
	       }
	}
	
	private void PictureRetriever() { 
		
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
		 
		String[] projection = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};
		 
		
		Cursor cur = mCr.query(uri, projection, null, null,null); //runs your query, gets result
		 
		if (cur == null) {   
			
			
	        // query failed
	    } else if (!cur.moveToFirst()) {  
	        // no media on the device  
	        cur.close();
	    } else { 
	    
	    	int NameImage = cur.getColumnIndex(MediaStore.Images.Media.DATA); 
	    	int SizeInfo =cur.getColumnIndex(MediaStore.Images.Media.SIZE); 
	       do 
	    	{
	        	File extFile = new File( cur.getString(NameImage));
                if( extFile.length() == 0) continue;
	            InfoMedia Picture = new  InfoMedia(); 
	            
	            Picture.TypeMedia = Compares.PICTURE;
	            String Path = cur.getString(NameImage);
	            File file = new File(Path);
	            Picture.Path = file.getParent();
	           
	            Picture.Name = file.getName();
	           
	            // For pictures, Info is the SIZE column from the media store while SizeFile is the
	            // on-disk length; InfoText is derived from the store's value.
	            Picture.Info = cur.getLong(SizeInfo); 
	           Picture.SizeFile =(file.length());
	           Picture.InfoText = TimeSizeToTextConvert.sizeToMeg(Picture.Info); 
	           Picture.Path_Name = cur.getString(NameImage);
	           
	           
	         mItemMedia.Picture.add(Picture);
	        	}  while (cur.moveToNext());
	    	cur.close();
	       }
	}
	
	 public boolean  isMedia(File file){
         
		// Delegates to the current ItemMedia, so the answer reflects whatever the lists hold at
		// the moment of the call.
		return mItemMedia.isMedia(file);
	 }
	
	 
	
}
