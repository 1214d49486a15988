/*
 * Holds scanned media entries in three lists. It also offers the helpers that ItemExplorer and
 * FileManager use to build a directory view: finding the folder name below a directory, filtering
 * by exact directory, removing duplicates by name, and testing whether a path leads to media.
 */
package com.velvotra.transferclient.filemanager;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ItemMedia {
	public ArrayList<InfoMedia> Music;
	public ArrayList<InfoMedia> Video;
	public ArrayList<InfoMedia> Picture;
	
	public ItemMedia(){
		Music=new ArrayList<InfoMedia>();
		Video=new ArrayList<InfoMedia>();
		Picture=new ArrayList<InfoMedia>();
	}
	
	public void Reset(){
		Music=new ArrayList<InfoMedia>();
		Video=new ArrayList<InfoMedia>();
		Picture=new ArrayList<InfoMedia>();
	}
	
	 public String getNameFolder(String Path,String Dir){
		 String name=null;
		 // For example Path "/sd/music/rock" and Dir "/sd" leave "/music/rock". When Dir is "/",
		 // nothing is replaced.
		 if(!Dir.equals("/")) Path=Path.replace(Dir, "");
		 if(!Path.startsWith("/")) return null;
		 
		 TextUtils.SimpleStringSplitter pathSplitter=new TextUtils.SimpleStringSplitter('/');
		 pathSplitter.setString(Path);
		 if(pathSplitter.hasNext()){
			try{
			  name=pathSplitter.next();
			  // A leading '/' makes the first token empty, so the next one is taken, here "music".
			  if(name.equals("")){
				name=pathSplitter.next();  
			  }
			}catch(Exception e){}
		 }
		 return name;
	 }
	 
	 /**
	  * Keeps the first entry for each Name, in the original order.
	  */
	 public ArrayList<InfoMedia> removeDuplicates(ArrayList<InfoMedia> list) { 
		  
		ArrayList<InfoMedia> result=new ArrayList<InfoMedia>();
		  
		HashSet<String> set = new HashSet<String>();  
		  
		for (int i=0;i<list.size();i++) {  
		      InfoMedia item=list.get(i);
		      if(!set.contains(item.Name)){
		         result.add(item);
		         set.add(item.Name);
		      }
		 }  
		 
		 return result;  
	} 
	 
	public ArrayList<InfoMedia> getMediaDir(String Dir,ArrayList<InfoMedia> item){
		ArrayList<InfoMedia> List=new ArrayList<InfoMedia>();
		  for (int i=0;i<item.size();i++){
			 InfoMedia info=item.get(i);
			 if(item.get(i).Path.equals(Dir)){
				 // InfoMedia does not override equals, so contains only skips the very same
				 // object.
				 if(!List.contains(info))List.add(info); 
			 }
		  }
		return List;
	}
	
	/**
	 * Substring test on whole path segments, so a directory counts when its absolute path occurs
	 * inside any media Path_Name, but "/a/b" does not count for "/a/bc/x".
	 */
	public boolean isMedia(File file){
		String Path_Name=file.getAbsolutePath(); 
		for(int i=0;i<Music.size();i++){
		  // For example directory "/sd/music" and entry "/sd/music/a.mp3" give "/sd/music/a.mp3/"
		  // containing "/sd/music/", so the result is true. A file matches its own entry the same
		  // way.
		  if((Music.get(i).Path_Name+"/").contains(Path_Name+"/")) return true;
		}
		
		for(int i=0;i<Video.size();i++){
		  if((Video.get(i).Path_Name+"/").contains(Path_Name+"/")) return true;
		}
		
		for(int i=0;i<Picture.size();i++){
		  if((Picture.get(i).Path_Name+"/").contains(Path_Name+"/")) return true;
		}
		
		return false;
	}
	
	
	public int size(){
		return Music.size()+
		          Video.size()+
		          Picture.size();
	}
}
