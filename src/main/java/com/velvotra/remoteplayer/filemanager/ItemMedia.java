/*
 * Holds the full scanned media set as music, video and picture lists. It also provides the helpers
 * ItemExplorer uses to build one directory's view from that set: naming the sub-folder a path
 * falls in, filtering by exact directory, and dropping entries with repeated names.
 */
package com.velvotra.remoteplayer.filemanager;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ItemMedia {
    public ArrayList<InfoMedia> Music = new ArrayList<InfoMedia>();
    public ArrayList<InfoMedia> Video =  new ArrayList<InfoMedia>();
    public ArrayList<InfoMedia> Picture =  new ArrayList<InfoMedia>();

    public void Reset() {
        Music = new ArrayList<InfoMedia>();
        Video = new ArrayList<InfoMedia>();
        Picture = new ArrayList<InfoMedia>();
    }

    /**
     * Returns the first segment of Path below Dir, or null when what is left does not start with
     * "/". Path "/sd/Music/Pop" with Dir "/sd" leaves "/Music/Pop"; splitting on '/' gives "" and
     * then "Music". With Dir "/", nothing is removed, so "/sd/Music" gives "sd".
     */
    public String getNameFolder(String Path, String Dir) {

        if (!Dir.equals("/"))
            Path = Path.replace(Dir, "");

        if (Path.startsWith("/")) {
            TextUtils.SimpleStringSplitter pathSplitter = new TextUtils.SimpleStringSplitter('/');
            pathSplitter.setString(Path);
            String name = null;
            if (pathSplitter.hasNext()) {
                try {
                    name = pathSplitter.next();
                    if (name.equals("")) name = pathSplitter.next();
                } catch (Exception e) {
                }
            }

            return name;
        } else return null;
    }


    /**
     * Keeps the first entry for each Name, in the original order. Entries with the same name but
     * different paths collapse into one.
     */
    public ArrayList<InfoMedia> removeDuplicates(ArrayList<InfoMedia> list) {

        ArrayList<InfoMedia> result = new ArrayList<InfoMedia>();
        HashSet<String> set = new HashSet<String>();
        for (int i = 0; i < list.size(); i++) {
            InfoMedia item = list.get(i);
            if (!set.contains(item.Name)) {
                result.add(item);
                set.add(item.Name);
            }
        }
        return result;
    }

    /**
     * Matches Path exactly. InfoMedia does not override equals, so the contains check skips only
     * the same object seen twice.
     */
    public ArrayList<InfoMedia> getMediaDir(String Dir, ArrayList<InfoMedia> item) {
        ArrayList<InfoMedia> List = new ArrayList<InfoMedia>();
        for (int i = 0; i < item.size(); i++) {
            InfoMedia info = item.get(i);
            if (item.get(i).Path.equals(Dir))
                if (!List.contains(info)) List.add(info);
        }
        return List;
    }

    /**
     * Returns true when any media path contains this file's absolute path as a substring, so a
     * folder on the way to a media file counts too.
     */
    public boolean isMedia(File file)
    {
        String Path_Name=file.getAbsolutePath();
        for(int i=0;i<Music.size();i++)
        {
            if(Music.get(i).Path_Name.contains(Path_Name)) return true;
        }


        for(int i=0;i<Video.size();i++)
        {
            if(Video.get(i).Path_Name.contains(Path_Name)) return true;
        }

        for(int i=0;i<Picture.size();i++)
        {
            if(Picture.get(i).Path_Name.contains(Path_Name)) return true;
        }
        return false;
    }


    public int size() {
        return Music.size() + Video.size() + Picture.size();
    }
}
