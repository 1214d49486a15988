/*
 * Mutable record for one folder or media entry: name, containing directory, full path, a text
 * line, size and progress counters, type code, selection flag and status. The constructor sets the
 * strings to "" and the rest to zero or false, so no field starts out null.
 */
package com.velvotra.remoteplayer.filemanager;

public class InfoMedia {
    public String Name;
    public String Path;
    public String Path_Name;
    public String InfoText;
    public long SizeFile;
    public long SizeProgress;
    public long Info;
    public long TimeProgress;
    public int TypeMedia;
    public boolean selected;
    public int Status;
    public InfoMedia()
    {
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
     * Copies field by field. The copy shares the string objects, which cannot change, and after
     * that its selected flag changes on its own.
     */
    public InfoMedia Clone(){
        InfoMedia info=new InfoMedia();
        info.Name=Name;
        info.Path=Path;
        info.Path_Name=Path_Name;
        info.InfoText=InfoText;
        info.SizeFile=SizeFile;
        info.SizeProgress=SizeProgress;
        info.Info=Info;
        info.TimeProgress=TimeProgress;;
        info.TypeMedia=TypeMedia;;
        info.selected=selected;
        info.Status=Status;
        return info;
    }


}
