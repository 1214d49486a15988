/*
 * Holds one directory's listing as four lists. A flat row number counts across them in the order
 * folders, music, video, pictures. SetDir fills the lists from an ItemMedia set by matching path
 * prefixes. ConvetToString flattens the listing into strings, and ConvetToItem parses a
 * '>'-separated string back into the lists. Selection flags live on the InfoMedia objects
 * themselves, so anything else holding the same objects sees the same selection.
 */
package com.velvotra.remoteplayer.filemanager;

import android.text.TextUtils;

import com.velvotra.remoteplayer.utils.Compares;

import java.net.Socket;
import java.util.ArrayList;

public class ItemExplorer {
    /**
     * SetDir and Reset replace these lists with new ones, so a list reference taken earlier keeps
     * showing the old rows.
     */
    public ArrayList<InfoMedia> Folder=new ArrayList<InfoMedia>();
    public ArrayList<InfoMedia> Music=new ArrayList<InfoMedia>();
    public ArrayList<InfoMedia> Video=new ArrayList<InfoMedia>();
    public ArrayList<InfoMedia> Picture=new ArrayList<InfoMedia>();
    /**
     * Full path of one entry to highlight. getPositionItemSelected turns it back into a row.
     */
    public String ItemSelected="";
    public String Path="/";
    Socket mSocket;
    private TextUtils.SimpleStringSplitter rowSplitter;
    public boolean Edit;

    public void setEdit(boolean Edit)
    {
        this.Edit=Edit;
    }



    /**
     * Marks every row in all four lists; Cancle clears them again.
     */
    public void SelectAllLocal(){
        for (int i=0;i<Folder.size();i++){Folder.get(i).selected=true;}
        for (int i=0;i<Music.size();i++){Music.get(i).selected=true;}
        for (int i=0;i<Video.size();i++){Video.get(i).selected=true;}
        for (int i=0;i<Picture.size();i++){Picture.get(i).selected=true;}
    }

    /**
     * Returns copies of the selected entries in row order. With CLear true, each original is
     * unselected as it is copied, so the selection is used up. With false, the selection is left
     * intact.
     */
    public ArrayList<InfoMedia> getSelectedItems(boolean CLear){
        ArrayList<InfoMedia> SelectedItems=new ArrayList<InfoMedia>();
        for (int i=0;i<Folder.size();i++){

            if(Folder.get(i).selected){
                SelectedItems.add(Folder.get(i).Clone());
                if (CLear){
                    Folder.get(i).selected=false;
                }
            }

        }

        for (int i=0;i<Music.size();i++){
            if(Music.get(i).selected) {
                SelectedItems.add(Music.get(i).Clone());
                if (CLear){
                    Music.get(i).selected=false;
                }
            }

        }

        for (int i=0;i<Video.size();i++){
            if(Video.get(i).selected) {
                SelectedItems.add(Video.get(i).Clone());
                if (CLear){
                    Video.get(i).selected=false;
                }
            }

        }

        for (int i=0;i<Picture.size();i++){
            if(Picture.get(i).selected) {
                SelectedItems.add(Picture.get(i).Clone());
                if (CLear){
                    Picture.get(i).selected=false;
                }
            }

        }

        return SelectedItems;
    }
    /**
     * Total number of rows, which bounds the positions accepted by getItem and its callers.
     */
    public int size(){
        int size=Folder.size();
        size+=Music.size();
        size+=Video.size();
        size+=Picture.size();
        return  size;
    }


    public void Cancle(){
        for (int i=0;i<Folder.size();i++){Folder.get(i).selected=false;}
        for (int i=0;i<Music.size();i++){Music.get(i).selected=false;}
        for (int i=0;i<Video.size();i++){Video.get(i).selected=false;}
        for (int i=0;i<Picture.size();i++){Picture.get(i).selected=false;}
    }


    /**
     * Maps a flat row to its list by subtracting the sizes of the lists before it. With 2 folders
     * and 3 music entries, row 4 becomes music index 2. A row past the end returns an object with
     * TypeMedia 0 and a null Obj.
     */
    public ItemObject getItem(int Position)
    {
        ItemObject obj=new ItemObject();
        if (Position<Folder.size()) {
            obj.TypeMedia= Compares.FOLDER;
            obj.Obj=Folder.get(Position);
            return obj;
        } else{
            Position-=Folder.size();
            if (Position<Music.size()) {
                obj.TypeMedia=Compares.MUSIC;
                obj.Obj=Music.get(Position);
                return obj;
            }
            else{
                Position-=Music.size();
                if (Position<Video.size()) {
                    obj.TypeMedia=Compares.VIDEO;
                    obj.Obj=Video.get(Position);
                    return obj;
                }
                else{
                    Position-=Video.size();
                    if (Position<Picture.size())
                    {obj.TypeMedia=Compares.PICTURE;
                        obj.Obj=Picture.get(Position);
                        return obj;
                    }
                }
            }
        }
        return obj;
    }


    /**
     * Reads Name from whichever list holds the row. If TypeMedia matches none of the four cases,
     * the result stays "".
     */
    public String getName(int Position)
    {
        ItemObject obj=getItem(Position);
        String Name="";
        switch (obj.TypeMedia)
        {
            case Compares.FOLDER:
                InfoMedia info =(InfoMedia) obj.Obj;
                Name=info.Name;
                break;
            case Compares.MUSIC:
                info =(InfoMedia) obj.Obj;
                Name=info.Name;
                break;

            case Compares.VIDEO:
                info =(InfoMedia) obj.Obj;
                Name=info.Name;
                break;
            case Compares.PICTURE:
                info =(InfoMedia) obj.Obj;
                Name=info.Name;
                break;
        }

        return Name;
    }

    /**
     * Uses the same dispatch as getName but returns the entry's full path.
     */
    public String getPathName(int Position)
    {
        ItemObject obj=getItem(Position);
        String Name="";
        switch (obj.TypeMedia)
        {
            case Compares.FOLDER:
                InfoMedia info =(InfoMedia) obj.Obj;
                Name=info.Path_Name;
                break;
            case Compares.MUSIC:
                info =(InfoMedia) obj.Obj;
                Name=info.Path_Name;
                break;

            case Compares.VIDEO:
                info =(InfoMedia) obj.Obj;
                Name=info.Path_Name;
                break;
            case Compares.PICTURE:
                info =(InfoMedia) obj.Obj;
                Name=info.Path_Name;
                break;
        }

        return Name;
    }


    /**
     * Returns the stored entry's own TypeMedia rather than the list it was found in. If no case
     * matches, it returns 0.
     */
    public int getType(int Position)
    {
        ItemObject obj=getItem(Position);
        int Type=0;
        switch (obj.TypeMedia)
        {
            case Compares.FOLDER:
                InfoMedia info =(InfoMedia) obj.Obj;
                Type=info.TypeMedia;
                break;
            case Compares.MUSIC:
                info =(InfoMedia) obj.Obj;
                Type=info.TypeMedia;
                break;

            case Compares.VIDEO:
                info =(InfoMedia) obj.Obj;
                Type=info.TypeMedia;
                break;
            case Compares.PICTURE:
                info =(InfoMedia) obj.Obj;
                Type=info.TypeMedia;
                break;
        }
        return Type;
    }

    public String getInfo(int Position)
    {
        ItemObject obj=getItem(Position);
        String Info="";
        switch (obj.TypeMedia)
        {
            case Compares.FOLDER:
                InfoMedia info =(InfoMedia) obj.Obj;
                Info=info.InfoText;
                break;
            case Compares.MUSIC:
                info =(InfoMedia) obj.Obj;
                Info=info.InfoText;
                break;

            case Compares.VIDEO:
                info =(InfoMedia) obj.Obj;
                Info=info.InfoText;
                break;
            case Compares.PICTURE:
                info =(InfoMedia) obj.Obj;
                Info=info.InfoText;
                break;
        }

        return Info;
    }

    /**
     * Flips the selected flag on the shared entry at this row, so the change also shows in any
     * clone made by Clone.
     */
    public void itemClicked(int Position)
    {
        ItemObject obj=getItem(Position);
        InfoMedia info=null;
        switch (obj.TypeMedia)
        {
            case Compares.FOLDER:
                info =(InfoMedia) obj.Obj;
                if(info.selected) info.selected=false;
                else info.selected=true;
                break;
            case Compares.MUSIC:
                info =(InfoMedia) obj.Obj;
                if(info.selected) info.selected=false;
                else info.selected=true;
                break;

            case Compares.VIDEO:
                info =(InfoMedia) obj.Obj;
                if(info.selected) info.selected=false;
                else info.selected=true;
                break;
            case Compares.PICTURE:
                info =(InfoMedia) obj.Obj;
                if(info.selected) info.selected=false;
                else info.selected=true;
                break;
        }
    }

    /**
     * Reports the row's selected flag, or false when no case matches.
     */
    public boolean getSelection(int Position)
    {
        ItemObject obj=getItem(Position);
        InfoMedia info=null;
        boolean st=false;
        switch (obj.TypeMedia)
        {
            case Compares.FOLDER:
                info =(InfoMedia) obj.Obj;
               st=info.selected;
                break;
            case Compares.MUSIC:
                info =(InfoMedia) obj.Obj;
                st=info.selected;
                break;

            case Compares.VIDEO:
                info =(InfoMedia) obj.Obj;
                st=info.selected;
                break;
            case Compares.PICTURE:
                info =(InfoMedia) obj.Obj;
                st=info.selected;
                break;
        }
        return st;
    }

    /**
     * Changes directory only if some music, video or picture entry has a Path that starts with
     * Dir. Otherwise it returns false and leaves the listing and Path as they were, which
     * ClickedBack relies on to keep walking up.
     */
    public boolean SetDir(String Dir, ItemMedia mItem) {
        ArrayList<InfoMedia> AllPath = new ArrayList<InfoMedia>();
        AllPath.addAll(mItem.Music);
        AllPath.addAll(mItem.Video);
        AllPath.addAll(mItem.Picture);

        boolean Dir_Exits=false;
        for (int i = 0; i < AllPath.size(); i++) {
            InfoMedia info=AllPath.get(i);

            if (info.Path.startsWith(Dir))
            {
                Dir_Exits=true;
                break;
            }
        }

        if (!Dir_Exits) return false;

        Path = Dir;
        // Reset comes after the existence check, so a refused directory does not wipe the current
        // listing.
        Reset();

        // collect the sub-folders of Dir that contain media
        for (int i = 0; i < AllPath.size(); i++) {
            InfoMedia info=AllPath.get(i);

            if (!info.Path.equals(Dir)&&info.Path.startsWith(Dir)) {
                InfoMedia Info = new InfoMedia();
                Info.TypeMedia =Compares.FOLDER;
                // Takes the first path segment below Path. For a file in "/sdcard/Music/Pop" with
                // Path "/sdcard", the folder row is named "Music".
                String name = mItem.getNameFolder(info.Path, Path);

                if (name != null) {
                    Info.Name = name;
                    Info.Path = Dir;
                    // Dir gets its trailing slash only after Path has been set, so Path keeps the
                    // value passed in, while Path_Name gets a single separator.
                    if(!Dir.endsWith("/"))Dir+="/";
                    Info.Path_Name = Dir + name;
                    Folder.add(Info);
                }
            }
        }

        // Each media file under a sub-folder adds one row for that folder. removeDuplicates keeps
        // the first row per name.
        Folder = mItem.removeDuplicates(Folder);
        // Files are listed only when their Path equals Path exactly. Files deeper down appear only
        // through their folder rows.
        Music = mItem.getMediaDir(Path, mItem.Music);
        Video = mItem.getMediaDir(Path, mItem.Video);
        Picture = mItem.getMediaDir(Path, mItem.Picture);

        Music = mItem.removeDuplicates(Music);
        Video = mItem.removeDuplicates(Video);
        Picture = mItem.removeDuplicates(Picture);

        return true;
    }


    private void Reset()
    {
        Folder = new  ArrayList<InfoMedia>();
        Music = new  ArrayList<InfoMedia>();
        Video = new  ArrayList<InfoMedia>();
        Picture = new  ArrayList<InfoMedia>();
    }

    /**
     * Output starts with five header entries: Path, three fixed values, then ItemSelected. After
     * that come three entries per row: a type code string, the name, and the info text, which is
     * empty for folders. ConvetToItem reads this same layout from a '>'-joined string.
     */
    public  ArrayList<String> ConvetToString(String Dir,ItemMedia mItemMedia)
    {
        SetDir(Dir, mItemMedia);

        ArrayList<String> List=new ArrayList<String>();
        List.add(Path);
        List.add("name");
        List.add("IP");
        List.add("8000");
        List.add(ItemSelected);

        for(int i=0;i<Folder.size();i++)
        {
            List.add("20");
            List.add(Folder.get(i).Name);
            List.add("");
        }

        for(int i=0;i<Music.size();i++)
        {
            List.add("21");
            List.add(Music.get(i).Name);
            List.add(Music.get(i).InfoText);

        }

        for(int i=0;i<Video.size();i++)
        {
            List.add("22");
            List.add(Video.get(i).Name);
            List.add(Video.get(i).InfoText);
        }


        for(int i=0;i<Picture.size();i++)
        {
            List.add("23");
            List.add(Picture.get(i).Name);
            List.add(Picture.get(i).InfoText);
        }
        return List;
    }

    /**
     * Parses the ConvetToString layout from a '>'-separated string. It does not call Reset, so the
     * parsed rows are appended to whatever the lists already hold. Any exception while reading a
     * row, such as a type code that is not a number, ends the loop through the catch.
     */
    public void ConvetToItem(String Value) {

        int Icon = Compares.FOLDER;
        int m = 0;
        rowSplitter = new TextUtils.SimpleStringSplitter('>');
        rowSplitter.setString(Value);
        Path = rowSplitter.next();
        // skip the name, address and port header fields
        rowSplitter.next();
        rowSplitter.next();
        // This field is parsed and the value discarded. It sits outside the try, so a non-numeric
        // value here throws out of the whole method.
        Integer.parseInt(rowSplitter.next());
        ItemSelected = rowSplitter.next();

        while (m < Value.length()) {
            try {
                InfoMedia info=new InfoMedia();
                String temp=rowSplitter.next();
                Icon=Integer.parseInt(temp);
                info.Name= rowSplitter.next();
                info.InfoText= rowSplitter.next();
                // The full path is built from the header path: "/music" and "a.mp3" give
                // "/music/a.mp3", and "/" gives "/a.mp3".
                info.Path_Name=Path+(Path.endsWith("/")?"":"/")+info.Name;
                // A code that matches none of the four constants drops the row, but m still
                // advances.
                if(Icon==Compares.FOLDER)
                {
                    info.TypeMedia= Compares.FOLDER;
                    Folder.add(info);
                }
                if(Icon==Compares.MUSIC)
                {
                    info.TypeMedia= Compares.MUSIC;
                    Music.add(info);
                }
                if(Icon==Compares.VIDEO)
                {
                    info.TypeMedia= Compares.VIDEO;
                    Video.add(info);
                }
                if(Icon==Compares.PICTURE)
                {
                    info.TypeMedia= Compares.PICTURE;
                    Picture.add(info);
                }

                m += 3;

            } catch (Exception e) {
                break;
            }
        }
    }


    /**
     * Counts rows in the same order as getItem and returns the row whose Path_Name equals
     * ItemSelected. It returns -1 when none matches.
     */
    public int getPositionItemSelected() {
        int Row = 0;
        for (int i = 0; i < Folder.size(); i++) {
            if (Folder.get(i).Path_Name.equals(ItemSelected))
                return Row;
            Row++;
        }

        for (int i = 0; i < Music.size(); i++) {
            if (Music.get(i).Path_Name.equals(ItemSelected))
                return Row;
            Row++;
        }

        for (int i = 0; i < Video.size(); i++) {
            if (Video.get(i).Path_Name.equals(ItemSelected))
                return Row;
            Row++;

        }

        for (int i = 0; i < Picture.size(); i++) {
            if (Picture.get(i).Path_Name.equals(ItemSelected))
                return Row;
            Row++;
        }

        return -1;
    }


    /**
     * Each list is copied shallowly: the new explorer gets its own lists but shares the InfoMedia
     * objects, so selection changes show in both. ItemSelected starts empty in the copy.
     */
    public ItemExplorer Clone(){
        ItemExplorer item=new ItemExplorer();
        item.Folder=(ArrayList<InfoMedia>) Folder.clone();
        item.Music=(ArrayList<InfoMedia>) Music.clone();
        item.Video=(ArrayList<InfoMedia>) Video.clone();
        item.Picture=(ArrayList<InfoMedia>) Picture.clone();
        item.ItemSelected="";
        item.Path=Path;
        item.Edit=Edit;

        return item;
    }


    /**
     * Type of the highlighted entry, or 0 when no row matches ItemSelected.
     */
    public int getTypeSelected()
    {
        int pos=getPositionItemSelected();
        if(pos!=-1) return getType(pos);
        return 0;
    }


    /**
     * Passes false so that checking does not clear the selection.
     */
    public boolean hasItemForManage(){
        return (getSelectedItems(false).size()!=0);
    }

}
