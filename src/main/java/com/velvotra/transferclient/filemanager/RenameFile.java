/*
 * Renames a file or folder off the UI thread, then updates the media store to match the new paths.
 * doInBackground unpacks the old name, new name and folder and calls renameFile. On success,
 * ScanRename walks the renamed tree, deletes the image, audio and video rows keyed by each old
 * path, and collects each new File in ListRenamed. Scan then passes every collected path to the
 * Retriever for rescanning.
 */
package com.velvotra.transferclient.filemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class RenameFile extends  AsyncTask<String,String,String>
{
	Activity                mActivity;
	Retriever               mRetriever;

	 /**
	  * ScanRename fills this list and Scan reads it; it only ever holds plain files, never
	  * folders.
	  */
	 ArrayList < File > ListRenamed = new ArrayList < File > ();
	    public RenameFile(Activity aActivity,
				Retriever aRetriever)
	    {
		 	 mActivity = aActivity;
		       mRetriever = aRetriever;
	    }
	    @Override protected String doInBackground(String ... params) 
	    {
	      
	       
	        // The parameters come in the order old name, new name, folder, which differs from
	        // renameFile's own argument order.
	        String OldName = params[0];
	       String NewName =  params[1];
	   	String Dir       =  params[2];
	   	renameFile( mActivity,Dir,OldName,NewName);
	  
	        // Because the finished task is cancelled, onCancelled runs instead of onPostExecute.
	        this.cancel(true);
	        
	        return null;
	    }
	   
	    
        private void  ScanRename(String old,File to){

	  
    		 if(  to.isDirectory()  )
    		 {
    			  String[] children = to.list();
    			    // list() is null for a folder that cannot be read; it is skipped.
    			    for (int i = 0; children != null && i < children.length; i++) 
    			    {
    			        // get filename of file or child in case of directory
    			    	
    			    	File SrcFile = new File(to,children[i]);

    			    	// The old path mirrors the new tree: renaming /sdcard/A to /sdcard/B with
    			    	// a child x.jpg recurses with old /sdcard/A/x.jpg and to /sdcard/B/x.jpg.
    			    	ScanRename(old+"/"+SrcFile.getName(), SrcFile);
    			    }
    		 }
    		 else
    		 {
    			
    			 ContentResolver resolver =mActivity.getContentResolver();
     	         // Rows are matched by exact DATA path, so a path that is not in a table deletes
     	         // nothing there.
     	         resolver.delete( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
     	               MediaStore.Images.Media.DATA+"=?",  new String[]{old});	 
     	        resolver =mActivity.getContentResolver();
     	        resolver.delete( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        	               MediaStore.Audio.Media.DATA+"=?",  new String[]{old});
     	        
     	        
     	        resolver =mActivity.getContentResolver();
     	       resolver.delete( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
     	               MediaStore.Video.Media.DATA+"=?",  new String[]{old});
     	       
    			 ListRenamed.add(to);
    		
    		 }
	}
        
	public  boolean renameFile(Context context, String dir, 
	String oldName, String newName) 
	{
		File from = new File (dir, oldName); // old name
		File to = new File (dir, newName); // new name
		
		// Both names resolve in the same folder; on failure nothing is scanned and false is
		// returned.
		if (from.renameTo(to))
		{
			ScanRename(from.getAbsolutePath(), to);
		    // Success
		    Scan();
		    return true;
		}
		return false;
	}
	private void Scan()
	{
		
		
		 for(  int i = 0 ;i < ListRenamed.size() ; i++ )
		 {
			    mRetriever.RescanSdcard(ListRenamed.get(i).getAbsolutePath(),false);
		 }
		 // an empty renamed directory leaves nothing to rescan
		 if( ListRenamed.isEmpty() )
			 return;
		 // The last path is sent a second time, and this is the only call that passes true.
		 mRetriever.RescanSdcard(ListRenamed.get(ListRenamed.size()-1).getAbsolutePath(),true);
	}
}
