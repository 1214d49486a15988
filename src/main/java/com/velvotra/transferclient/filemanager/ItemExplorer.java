/*
 * Holds one directory listing split into four lists: folders, music, video and pictures. It also
 * keeps the current Path and the path of a selected entry. A single row index runs across the
 * lists in that order; getItem resolves it, and the per-row getters, toggles and
 * getPositionItemSelected share that order. SetDir rebuilds the lists from an ItemMedia scan.
 * ConvetToString flattens the listing into strings, and ConvetToItem reads a '>'-separated string
 * back into the lists. Selection lives in each InfoMedia's selected flag.
 */
package com.velvotra.transferclient.filemanager;

import android.text.TextUtils;

import com.velvotra.transferclient.utility.Compares;

import java.net.Socket;
import java.util.ArrayList;

public class ItemExplorer {
    public ArrayList<InfoMedia> Folder;
    public ArrayList<InfoMedia> Music;
    public ArrayList<InfoMedia> Video;
    public ArrayList<InfoMedia> Picture;
    /**
     * Path_Name of the entry that getPositionItemSelected looks for; it is set by the fifth field
     * of ConvetToItem.
     */
    public String ItemSelected;
    public String Path;
    public boolean Edit;
	private TextUtils.SimpleStringSplitter rowSplitter;
	Socket mSocket;
    
    public ItemExplorer(){
    	Folder=new ArrayList<InfoMedia>();
    	Music=new ArrayList<InfoMedia>();
    	Video=new ArrayList<InfoMedia>();
    	Picture=new ArrayList<InfoMedia>();
    	ItemSelected="";
    	Path="/";
    }
    
    public void setEdit(boolean Edit){
    	this.Edit=Edit;
    }
    
    /**
     * Only sets flags; FileManager.SelectAllLocal refreshes the adapter afterwards.
     */
    public void SelectAllLocal(){
    	for(int i=0;i<Folder.size();i++){
    		Folder.get(i).selected=true;
    	}
    	
    	for(int i=0;i<Music.size();i++){
    		Music.get(i).selected=true;
    	}
    	
    	for(int i=0;i<Video.size();i++){
    		Video.get(i).selected=true;
    	}
    	
    	for(int i=0;i<Picture.size();i++){
    		Picture.get(i).selected=true;
    	}
    }
    
    public ArrayList<InfoMedia> getSelectedItems(boolean CLear){
    	// The result holds clones, so changes to it do not touch the listing. With CLear, the
    	// originals' flags are reset as they are collected.
    	ArrayList<InfoMedia> SelectedItems=new ArrayList<InfoMedia>();
    	for(int i=0;i<Folder.size();i++){
    		if(Folder.get(i).selected){
    			SelectedItems.add(Folder.get(i).Clone());
    			if(CLear) Folder.get(i).selected=false; 
    		}
    	}
    	
    	for(int i=0;i<Music.size();i++){
    		if(Music.get(i).selected){
    			SelectedItems.add(Music.get(i).Clone()); 
    			if(CLear) Music.get(i).selected=false; 
    		}
    	}
    	
    	for(int i=0;i<Video.size();i++){
    		if(Video.get(i).selected){
    			SelectedItems.add(Video.get(i).Clone());
    			if(CLear) Video.get(i).selected=false; 
    		}
    	}
    	
    	for(int i=0;i<Picture.size();i++){
    		if(Picture.get(i).selected){
    			SelectedItems.add(Picture.get(i).Clone());  
    			if(CLear)Picture.get(i).selected=false; 
    		}
    	}
		return SelectedItems;
    	
    }
    
    
    public int size(){
    	int size= Folder.size();
    	       size+=Music.size();
    	       size+=Video.size();
    	       size+=Picture.size();
    	return size;
    }
    
    public void Cancle(){
    	for(int i=0;i<Folder.size();i++){
    		Folder.get(i).selected=false;
    	}
    	
    	for(int i=0;i<Music.size();i++){
    		Music.get(i).selected=false;
    	}
    	
    	for(int i=0;i<Video.size();i++){
    		Video.get(i).selected=false;
    	}
    	
    	for(int i=0;i<Picture.size();i++){
    		Picture.get(i).selected=false;
    	}
    }
    
    // Type codes: 20 folder, 21 music, 22 video, 23 picture
    public ItemObject getItem(int Nrow){
    	// For example with 2 folders and 3 music entries, row 4 becomes Position 2 in Music. A row
    	// at or beyond size() yields type 0 and a null Obj, while a negative row reaches
    	// Folder.get and throws.
    	ItemObject obj=new ItemObject();
    	int Position=Nrow;
    	if(Position<Folder.size()){
    		obj.TypeMedia=Compares.FOLDER;
    		obj.Obj=Folder.get(Position);
    		return obj;
    	}
    	
    	Position-=Folder.size();
    	if(Position<Music.size()){
    		obj.TypeMedia=Compares.MUSIC;
    		obj.Obj=Music.get(Position);
    		return obj;
    	}
    	
    	Position-=Music.size();
    	if(Position<Video.size()){
    		obj.TypeMedia=Compares.VIDEO;
    		obj.Obj=Video.get(Position);
    		return obj;
    	}

    	Position-=Video.size();
    	if(Position<Picture.size()){
    		obj.TypeMedia=Compares.PICTURE;
    		obj.Obj=Picture.get(Position);
    		return obj;
    	}
    	
    	return obj;
    }

	 public String getName(int Position){
		ItemObject obj=getItem(Position);
	    // Stays "" for rows out of range, since type 0 matches no case.
	    String Name="";
		switch(obj.TypeMedia){
			case Compares.FOLDER:{
				 InfoMedia info=(InfoMedia)obj.Obj;
				 Name =info.Name;
			} break;
			case Compares.MUSIC:{
				InfoMedia info=(InfoMedia)obj.Obj;
				Name =info.Name;
			} break;
			case Compares.VIDEO:{
				InfoMedia info=(InfoMedia)obj.Obj;
				Name =info.Name;
			} break;
			case Compares.PICTURE:{
				InfoMedia info=(InfoMedia)obj.Obj;
				Name =info.Name;
			} break;
		}
		return Name;
	 }
	 
	 public String getPathName(int Position){
			ItemObject obj=getItem(Position);
		    String Name="";
			switch(obj.TypeMedia){
				case Compares.FOLDER:{
					 InfoMedia info=(InfoMedia)obj.Obj;
					 Name =info.Path_Name;
				} break;
				case Compares.MUSIC:{
					InfoMedia info=(InfoMedia)obj.Obj;
					Name =info.Path_Name;
				} break;
				case Compares.VIDEO:{
					InfoMedia info=(InfoMedia)obj.Obj;
					Name =info.Path_Name;
				} break;
				case Compares.PICTURE:{
					InfoMedia info=(InfoMedia)obj.Obj;
					Name =info.Path_Name;
				} break;
			}
			return Name;
	 }

	 public int getType(int Position){
			ItemObject obj=getItem(Position);
			// Returns the entry's own TypeMedia field rather than the list it came from; 0 for
			// rows out of range.
			int Type=0;
			switch(obj.TypeMedia){
				case Compares.FOLDER:{
					 InfoMedia info=(InfoMedia)obj.Obj;
					 Type =info.TypeMedia;
				} break;
				case Compares.MUSIC:{
					InfoMedia info=(InfoMedia)obj.Obj;
					Type =info.TypeMedia;
				} break;
				case Compares.VIDEO:{
					InfoMedia info=(InfoMedia)obj.Obj;
					Type =info.TypeMedia;
				} break;
				case Compares.PICTURE:{
					InfoMedia info=(InfoMedia)obj.Obj;
					Type =info.TypeMedia;
				} break;
			}
			return Type;
	 }
	 	 
	 


	public String getInfo(int Position) {
		ItemObject obj=getItem(Position);
		String Info="";
		switch(obj.TypeMedia){
			case Compares.FOLDER:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 Info=information.InfoText;
			} break;
			case Compares.MUSIC:{
				InfoMedia information=(InfoMedia)obj.Obj;
				Info=information.InfoText;
			} break;
			case Compares.VIDEO:{
				InfoMedia information=(InfoMedia)obj.Obj;
				Info=information.InfoText;
			} break;
			case Compares.PICTURE:{
				InfoMedia information=(InfoMedia)obj.Obj;
				Info=information.InfoText;
			} break;
		}
		
		return Info;
	}
	
	public void itemClicked(int Position){
		// Flips the row's selection; rows out of range are ignored.
		ItemObject obj=getItem(Position);
		switch(obj.TypeMedia){
			case Compares.FOLDER:{   
				 InfoMedia information=(InfoMedia)obj.Obj;
				 if(information.selected==true){
		    	    information.selected=false;
		          }else{
		    	   information.selected=true;
		          }
			} break;
			case Compares.MUSIC:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 if(information.selected==true){
			    	    information.selected=false;
			          }else{
			    	   information.selected=true;
			          }
			} break;
			case Compares.VIDEO:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 if(information.selected==true){
			    	    information.selected=false;
			          }else{
			    	   information.selected=true;
			          }
			} break;
			case Compares.PICTURE:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 if(information.selected==true){
			    	    information.selected=false;
			          }else{
			    	   information.selected=true;
			          }
			} break;

		}
	}
	
	public boolean getSelection(int Position){
		ItemObject obj=getItem(Position);
		boolean st=false;
		switch(obj.TypeMedia){
			case Compares.FOLDER:{   
				 InfoMedia information=(InfoMedia)obj.Obj;
				 st=information.selected;
	    	    
			} break;
			case Compares.MUSIC:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 st=information.selected;
			} break;
			case Compares.VIDEO:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 st=information.selected;
			} break;
			case Compares.PICTURE:{
				 InfoMedia information=(InfoMedia)obj.Obj;
				 st=information.selected;
			} break;

		}
		return st;
	}
    
    public boolean SetDir(String Dir,ItemMedia mItem)
    {
        // Only media entries are searched; folders are derived from their paths.
        ArrayList<InfoMedia> AllPath=new ArrayList<InfoMedia>();
        AllPath.addAll(mItem.Music);
        AllPath.addAll(mItem.Video);
        AllPath.addAll(mItem.Picture);
        boolean Dir_Exits=false;
        
        for(int i=0;i<AllPath.size();i++){
        	InfoMedia Info=AllPath.get(i);
            // This is a plain string prefix test on each media entry's directory.
            if(Info.Path.startsWith(Dir)) {Dir_Exits=true;break;}
        }
        
        // On false, Path and all four lists keep their previous contents.
        if(Dir_Exits){ Path=Dir;
        
        }else return false;
        
        // New lists are created rather than cleared, so lists handed out earlier keep their
        // contents.
        Reset();

        for (int i=0;i<AllPath.size();i++){
        	InfoMedia Info=AllPath.get(i);
            // Media sitting directly in Dir are not folders; they are picked up by getMediaDir
            // below.
            if (Info.Path.equals(Dir)) continue;
            if (Info.Path.startsWith(Dir))
            {
                InfoMedia Item_Info = new InfoMedia();
                Item_Info.TypeMedia = Compares.FOLDER;
                // Gives the first segment below Path; for example Path "/sd" and "/sd/music/rock"
                // give "music".
                String name = mItem.getNameFolder(Info.Path,Path);
                if (name != null)
                {
                    Item_Info.Name = name;
                    Item_Info.Path = Dir;
                    // The slash is added to Dir only, so Path keeps its form, which getMediaDir
                    // compares with equals.
                    if (!Dir.endsWith("/")) Dir += "/";
                    Item_Info.Path_Name = Dir + name;
                    Folder.add(Item_Info);
                }
            }
        }    

        // Each file under a subfolder adds that folder again, so the copies are collapsed by name.
        Folder=mItem.removeDuplicates(Folder);
         
        Music=mItem.getMediaDir(Path,mItem.Music);
        Video=mItem.getMediaDir(Path,mItem.Video);
        Picture=mItem.getMediaDir(Path,mItem.Picture);

        Music=mItem.removeDuplicates(Music);
        Video=mItem.removeDuplicates(Video);
        Picture=mItem.removeDuplicates(Picture);


        return  true;
        
     }
    
    private void Reset(){
        Folder=new ArrayList<InfoMedia>();
        Music=new ArrayList<InfoMedia>();
        Video=new ArrayList<InfoMedia>();
        Picture=new ArrayList<InfoMedia>();
        
    }
    /**
     * Calls SetDir first, so a Dir without media lists the previous directory. The header has five
     * fields: Path, "name", "IP", the media port and ItemSelected. Then each entry adds a triple
     * of type code, name and info text, with an empty text for folders.
     */
    public ArrayList<String> ConvetToString(String Dir,ItemMedia mItemMedia)
    {
    	SetDir(Dir,mItemMedia);
    	ArrayList<String> List=new ArrayList<String>();
        List.add(Path);
        List.add("name");
        List.add("IP");
        List.add(Compares.PORT_MEDIA+"");
        List.add(ItemSelected);
        
    	for(int i=0;i<Folder.size();i++){
    		
    		List.add("20");  
            List.add(Folder.get(i).Name);
            List.add("");
    	}
    	

    	for(int i=0;i<Music.size();i++){
    		
    		List.add("21"); 
    		List.add(Music.get(i).Name);
    		List.add(Music.get(i).InfoText);	
    	}
    	
    	for(int i=0;i<Video.size();i++){
    		
    		List.add("22");  
    		List.add(Video.get(i).Name);
    		List.add(Video.get(i).InfoText);	
    	}
    	
    	for(int i=0;i<Picture.size();i++){
    		
    		List.add("23");  
    		List.add(Picture.get(i).Name); 
    		List.add(Picture.get(i).InfoText);	
    	}
    	return List;
	}
    
    public void ConvetToItem(String Value){

        // A new splitter on '>' is made for each call.
        rowSplitter=new TextUtils.SimpleStringSplitter('>');
        rowSplitter.setString(Value);
        
        Path=rowSplitter.next();
        rowSplitter.next();  //Name
        rowSplitter.next();  //IP
        
        // The port is parsed but not kept; a non-numeric port throws here, outside the try.
        Integer.parseInt(rowSplitter.next());  //Port
        
        ItemSelected=rowSplitter.next();
        
        // entries are triples of type, name and info text
        for(int m=0;m<Value.length();)  
        {
            try
            {
                    InfoMedia Info=new InfoMedia();
                    String temp=rowSplitter.next();
                    int Icon=Integer.parseInt(temp);
                    Info.Name=rowSplitter.next();
                    Info.InfoText=rowSplitter.next();
                    // For example Path "/music" and name "a.mp3" give "/music/a.mp3", and Path "/"
                    // gives "/a.mp3", as SetDir builds them.
                    Info.Path_Name=Path+(Path.endsWith("/")?"":"/")+Info.Name;
                    

                    // Entries are appended to the existing lists, and an entry with an unknown
                    // type code is dropped.
                    if (Icon == Compares.FOLDER) { Info.TypeMedia =Compares.FOLDER;  Folder.add(Info); }

                    if (Icon == Compares.MUSIC) { Info.TypeMedia =Compares.MUSIC;  Music.add(Info); }

                    if (Icon == Compares.VIDEO) { Info.TypeMedia =Compares.VIDEO;   Video.add(Info); }

                    if (Icon == Compares.PICTURE) { Info.TypeMedia =Compares.PICTURE; Picture.add(Info); }
                    
                    m+=3;
            }catch(Exception e){break;}
            
        
        }

    }
    
    public int getPositionItemSelected(){
    	// Counts rows in the same order as getItem and returns the first match, or -1 when nothing
    	// matches.
    	int Row=0;
    	for(int i=0;i<Folder.size();i++){
    		if(Folder.get(i).Path_Name.equals(ItemSelected))
    			return Row;
    		Row++;
    	}
    	
    	for(int i=0;i<Music.size();i++){
    		if(Music.get(i).Path_Name.equals(ItemSelected))
    			return Row;
    		Row++;
    	}
    	
    	for(int i=0;i<Video.size();i++){
    		if(Video.get(i).Path_Name.equals(ItemSelected))
    			return Row;
    		Row++;
    	}
    	
    	for(int i=0;i<Picture.size();i++){
    		if(Picture.get(i).Path_Name.equals(ItemSelected))
    			return Row;
    		Row++;
    	}
    	
    	return -1;

    }
    
    public ItemExplorer Clone()
    {
        ItemExplorer item=new ItemExplorer();
        // ArrayList.clone copies the list but not its elements. The copy therefore shares the same
        // InfoMedia objects, and selection flags changed through either object are seen by both.
        item.Folder=(ArrayList<InfoMedia>)Folder.clone();
        item.Music=(ArrayList<InfoMedia>)Music.clone();
        item.Video=(ArrayList<InfoMedia>)Video.clone();
        item.Picture=(ArrayList<InfoMedia>)Picture.clone();

        item.ItemSelected="";
    	item.Path=Path;
    	item.Edit=Edit;
        return item;
    }
    
    public int getTypeSelected(){
    	int pos=getPositionItemSelected();
    	// Returns 0 when no entry matches ItemSelected.
    	if(pos!=-1){
    		return getType(pos);
    	}
    	return 0;
    	
    }
    

    public boolean hasItemForManage(){
    	// Passing false leaves the selection flags as they are.
    	ArrayList<InfoMedia> List=getSelectedItems(false);
    	return (List.size()!=0);
    }

}
