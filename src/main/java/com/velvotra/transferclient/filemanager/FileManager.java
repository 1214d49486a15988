/*
 * Keeps the state for browsing local media. An ItemExplorer holds the current listing, a Retriever
 * supplies the scanned media, and an AdapterExplorer shows the listing. Init must be called first,
 * because it creates these objects. Navigation rebuilds the listing through ItemExplorer.SetDir
 * from the retriever's items. The folder walks descend only into entries the retriever's isMedia
 * accepts.
 */
package com.velvotra.transferclient.filemanager;

import android.app.Activity;

import com.velvotra.transferclient.fragments.mobile.AdapterExplorer;
import com.velvotra.transferclient.utility.Compares;

import java.io.File;
import java.util.ArrayList;

abstract public class FileManager implements Retriever.rescanListener{
	AdapterExplorer eAdapter;
	AdapterExplorer NetAdapter;
	public Retriever mRetriever;
	Activity mActivity;
	ItemExplorer mItemExplorer;
	ItemExplorer mItemNetExplorer;
	
	public void Init(Activity mActivity){
	   this.mActivity=mActivity;
	   mItemExplorer=new ItemExplorer();
	   mItemNetExplorer=new ItemExplorer();
	   mRetriever=new Retriever(mActivity,this);
	   eAdapter=new AdapterExplorer(mActivity,mItemExplorer,Compares.LIST_LOCAL);
	}
	public String getCurrentDir(){
		return mItemExplorer.Path;
	}
	
	public String getCurrentNetDir(){
		return mItemNetExplorer.Path;
	}
	
	public AdapterExplorer getExplorerAdapter(String Dir){
		// SetDir returns false when no media lies under Dir; the previous listing then stays and
		// is pushed to the adapter again.
		mItemExplorer.SetDir(Dir,mRetriever.getItems());
	    eAdapter.AddAll(mItemExplorer);	
	    return eAdapter;
	}
	
	public AdapterExplorer getExplorerAdapter(boolean Edit){
		mItemExplorer.setEdit(Edit);
	    return eAdapter;	
	}
	
	public AdapterExplorer getNetExplorerAdapter(boolean Edit){
		mItemNetExplorer.setEdit(Edit);
	    return NetAdapter;	
	}
	
	public ItemExplorer getExplorerItems(){
		getExplorerAdapter(getCurrentDir());
		return mItemExplorer;
	}
	
	/**
	 * Walks up one path segment at a time until SetDir accepts a directory. For example
	 * "/sd/music/rock" tries "/sd/music", then "/sd"; for "/sd" lastIndexOf is 0, so it ends at
	 * "/".
	 */
	public String ClickedBack(){
		String cPath=getCurrentDir();
		int index;
		// walk up until a parent directory that contains media is found
		do {
			  index=cPath.lastIndexOf('/');
			  if(index<=0){
				  cPath="/";
				  mItemExplorer.SetDir(cPath,mRetriever.getItems());
				  break;  
			  }  
			  cPath=cPath.substring(0, index);  
		}while(!mItemExplorer.SetDir(cPath,mRetriever.getItems()));
		  
		return cPath;
	}
	
	/**
	 * Returns the row's type code, and changes directory only for folders. For example "/sd" and
	 * folder "music" give "/sd/music". A row beyond the listing gives type 0 and changes nothing.
	 */
	public int Clicked(final int row){

		String Dir=getCurrentDir();
		ItemObject Obj=mItemExplorer.getItem(row);
		if(Obj.TypeMedia==Compares.FOLDER){
		  if(!Dir.endsWith("/")) Dir=Dir+"/";
		  Dir=Dir+mItemExplorer.getName(row);
		  mItemExplorer.SetDir(Dir,mRetriever.getItems()); 
		}

		return Obj.TypeMedia;

	}
	
	public ArrayList<String> getContentDir(String Dir){
		return mItemExplorer.ConvetToString(Dir,mRetriever.getItems());
	}

	
	public AdapterExplorer getExplorerAdapter(){
		return eAdapter;
	}
	
	
	public void ClearAllSelected(){
		mItemExplorer.Cancle();
	}
	
	public void SelectAllLocal(){
		mItemExplorer.SelectAllLocal();
		eAdapter.notifyDataSetChanged();
	}
	
	public void Rename(String OldName,String NewName,String Path){
		 new RenameFile(mActivity,mRetriever).execute(OldName,NewName,Path);
	}

 /**
  * Recursively adds the path of each non-directory reached; a plain file path adds itself.
  * Directory children are followed only when isMedia accepts them, and unreadable folders add
  * nothing. The same list is filled and returned.
  */
 public ArrayList<String> getChildOfFolder(ArrayList<String> list,String Path_Name){
	 
	  File file=new File(Path_Name);
	  if(file.isDirectory()){
		 String[] children=file.list();
		 // list() is null for a folder that cannot be read; it adds nothing.
		 for(int i=0;children!=null&&i<children.length;i++){
			 File SrcFile=new File(file.getPath(), children[i]);
			 if(mRetriever.isMedia(SrcFile)){
			 String newPath_Name=SrcFile.getAbsolutePath();
  			 list=getChildOfFolder(list,newPath_Name);
  			}
		 }
	  }else{
		list.add(Path_Name);  
	  }
	  
	  return list;
 }
 
/**
 * Same walk as getChildOfFolder, but collects each file's length.
 */
public ArrayList<Long> getSizeChildOfFolder(ArrayList<Long> list,String Path_Name){

	  File file=new File(Path_Name);
	  if(file.isDirectory()){
		 String[] children=file.list();
		 // list() is null for a folder that cannot be read; it adds nothing.
		 for(int i=0;children!=null&&i<children.length;i++){
			 File SrcFile=new File(file.getPath(), children[i]);
			 if(mRetriever.isMedia(SrcFile)){
			 String newPath_Name=SrcFile.getAbsolutePath();
  			 list=getSizeChildOfFolder(list,newPath_Name);
  			}
		 }
	  }else{
		// File.length() is the size in bytes, and 0 for a file that does not exist.
		list.add(file.length());  
	  }
	  
	  return list;
}
	
public boolean hasItemForManage(){
	return mItemExplorer.hasItemForManage();
}

public void setRescan(String Path_Name){
   mRetriever.RescanSdcard(Path_Name, true);
}

public ArrayList<String> getSelectedItems(){
	ArrayList<String> ListPathNameSelected=new ArrayList<String>();
	// Passing true clears the selection while collecting, so a second call returns an empty list.
	ArrayList<InfoMedia> ListMediaSelected=mItemExplorer.getSelectedItems(true);
	for(int i=0;i<ListMediaSelected.size();i++){
		ListPathNameSelected.add(ListMediaSelected.get(i).Path_Name);
	}
	return ListPathNameSelected;
}

}
