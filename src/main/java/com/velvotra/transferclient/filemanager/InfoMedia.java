/*
 * Holds one listed entry, a folder or a media file. Its fields are name, directory, full path,
 * display text, sizes, progress, type code, selection flag and status.
 */
package com.velvotra.transferclient.filemanager;

public class InfoMedia {
	public  String Name="";
	public  String Path="";
	public  String Path_Name="";
	public  String InfoText="";
	public  long SizeFile=0;
	public  long SizeProgress=0;
	public  long Info=0;
	public  long TimeProgress=0;
	public  int TypeMedia=0;
	public  boolean selected=false;
	public  int Status=0;
	
	public InfoMedia(){
	
	  Name="";
	  Path="";
	  Path_Name="";
	  InfoText="";
	  SizeFile=0;
	  SizeProgress=0;
	  Info=0;
	  TimeProgress=0;
	  TypeMedia=0;
	  selected=false;
	  Status=0;
	 
	}
	
	/**
	 * Every field is a primitive or a String, so the copy's fields change independently of this
	 * one.
	 */
	public InfoMedia Clone(){
		InfoMedia Info=new InfoMedia();
		Info.Name=Name;
		Info.Path=Path;
		Info.Path_Name=Path_Name;
		Info.InfoText=InfoText;
		Info.SizeFile=SizeFile;
		Info.SizeProgress=SizeProgress;
		Info.Info=this.Info;
		Info.TimeProgress=TimeProgress;
		Info.TypeMedia=TypeMedia;
		Info.selected=selected;
		Info.Status=Status;
	 
	   return Info;
	}
	
	
}
