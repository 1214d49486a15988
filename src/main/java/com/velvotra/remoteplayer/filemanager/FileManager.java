/*
 * Keeps the local browsing state: the directory model, a Retriever that supplies the scanned media
 * set, and the list adapter bound to the model. Init must run before anything else. Navigation
 * rebuilds the model from the retriever's media through SetDir, which refuses any directory with
 * no media at or below it. Selection, rename and recursive folder listings also go through the
 * retriever and the same model.
 */
package com.velvotra.remoteplayer.filemanager;

import android.app.Activity;

import com.velvotra.remoteplayer.fragments.list.AdapterExplorer;
import com.velvotra.remoteplayer.utils.Compares;

import java.io.File;
import java.util.ArrayList;

public  abstract class FileManager implements Retriever.rescanListener {
    Activity mActivity;
    public Retriever mRetriever;
     ItemExplorer mItemExplorer;
     ItemExplorer mItemNetExplorer;
    AdapterExplorer eAdapter;
    AdapterExplorer NetAdapter;


    /**
     * Every other method dereferences the objects created here, so this call must come first.
     */
    public void Init(Activity mActivity)
    {
        this.mActivity=mActivity;
        mItemExplorer=new ItemExplorer();
        mItemNetExplorer=new ItemExplorer();
        mRetriever=new Retriever(mActivity,this);
        eAdapter=new AdapterExplorer(mActivity,mItemExplorer, Compares.LIST_LOCAL);
    }



    public String getCurrentDir()
    {
        return mItemExplorer.Path;
    }

    public String getCurrentNetDir()
    {
        return mItemNetExplorer.Path;
    }

    /**
     * Moves the model to Dir and pushes its rows into the adapter. If Dir holds no media, SetDir
     * leaves the previous listing in place, and that listing is re-added instead.
     */
    public AdapterExplorer getExplorerAdapter(String Dir)
    {
        mItemExplorer.SetDir(Dir, mRetriever.getItems());
        eAdapter.AddAll(mItemExplorer);
        return eAdapter;
    }

    public AdapterExplorer getExplorerAdapter(boolean Edit)
    {
        mItemExplorer.setEdit(Edit);
        return eAdapter;
    }

    public AdapterExplorer getNetExplorerAdapter(boolean Edit)
    {
        mItemNetExplorer.setEdit(Edit);
        return NetAdapter;
    }

    /**
     * Re-reads the current directory from the retriever before returning, so the rows reflect its
     * latest media set.
     */
    public ItemExplorer getExplorerItems()
    {
        getExplorerAdapter(getCurrentDir());
        return mItemExplorer;
    }
    /**
     * Returns the directory actually shown after going back. From "/sdcard/Music/Pop" it tries
     * "/sdcard/Music", then "/sdcard", and stops at the first directory that SetDir accepts.
     */
    public String ClickedBack(){

        String cPath = getCurrentDir();

        // walk up the path until a directory containing media is found
        while(true) {
            int k = cPath.lastIndexOf('/');
            // k <= 0 covers both a path with no slash and a path like "/sdcard" whose only slash
            // is the leading one. Both cases fall back to the root.
            if (k <= 0) {
                cPath = "/";
                mItemExplorer.SetDir(cPath, mRetriever.getItems());
                break;
            } else {
                cPath = cPath.substring(0, k);
                if (mItemExplorer.SetDir(cPath, mRetriever.getItems()))
                    break;

            }
        }
        return cPath;
    }

    /**
     * Row numbers follow ItemExplorer.getItem: folders first, then music, video and pictures. Only
     * a folder row navigates. The type is returned so the caller can handle the other kinds.
     */
    public int Clicked(int row){

        String Dir = getCurrentDir();
        ItemObject Obj=mItemExplorer.getItem(row);
        if ((Obj.TypeMedia)== Compares.FOLDER) {
            // Prevents a doubled slash when the current directory is "/".
            if (!Dir.endsWith("/"))
                Dir += "/";
            Dir += mItemExplorer.getName(row);
            mItemExplorer.SetDir(Dir, mRetriever.getItems());
        }
        return Obj.TypeMedia;
    }

    /**
     * ConvetToString also moves the model to Dir as a side effect.
     */
    public  ArrayList<String> getContentDir(String Dir){
        return mItemExplorer.ConvetToString(Dir,  mRetriever.getItems());
    }

    public AdapterExplorer getExplorerAdapter(){
        return eAdapter;
    }

    public  void ClearAllSelected(){
        mItemExplorer.Cancle();
    }

    public void SelectAllLocal(){
        mItemExplorer.SelectAllLocal();
        eAdapter.notifyDataSetChanged();
    }


    public void Rename(String OldName,String NewName,String Path){
        // Arguments go to the task as one array, in the order old name, new name, path.
        new RenameFile(mActivity,mRetriever).execute(new String[]{OldName,NewName,Path});
    }

    /**
     * Collects file paths under Path_Name depth first. It descends only into entries that the
     * retriever reports as media, which also lets through folders that lie on the way to media. A
     * plain file is added by itself. Results are appended to the list passed in, which is also
     * returned.
     */
    public ArrayList<String> getChildOfFolder(ArrayList<String> list,String Path_Name)
    {
        File file=new File(Path_Name);
        if(file.isDirectory())
        {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++)
            {
                File SrcFile=new File(file.getPath(),children[i]);

                if(mRetriever.isMedia(SrcFile))
                {

                    String newPath_Name=SrcFile.getAbsolutePath();
                    list=getChildOfFolder(list,newPath_Name);
                }
            }
        }else
        {
            list.add(Path_Name);
        }
        return list;
    }

    /**
     * Walks the tree exactly as getChildOfFolder does, but records each file's length in bytes, in
     * the same order as the paths.
     */
    public ArrayList<Long> getSizeChildOfFolder(ArrayList<Long> list,String Path_Name)
    {
        File file=new File(Path_Name);
        if(file.isDirectory())
        {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++)
            {
                File SrcFile=new File(file.getPath(),children[i]);

                if(mRetriever.isMedia(SrcFile))
                {

                    String newPath_Name=SrcFile.getAbsolutePath();
                    list=getSizeChildOfFolder(list,newPath_Name);
                }
            }
        }else
        {
            list.add(file.length());
        }
        return list;
    }


    public boolean hasItemForManage(){
        return mItemExplorer.hasItemForManage();
    }

    public void setRescan(final String Path_Name)
    {
        mRetriever.RescanSdcard(Path_Name,true);
    }


    /**
     * Passing true clears each selection flag while collecting, so a second call returns nothing
     * until items are selected again.
     */
    public ArrayList<String> getSelectedItems(){
        ArrayList<String> ListPathNameSelected=new ArrayList<String>();
        ArrayList<InfoMedia> ListMediaSelected=mItemExplorer.getSelectedItems(true);
        for(int i=0;i<ListMediaSelected.size();i++){
            ListPathNameSelected.add(ListMediaSelected.get(i).Path_Name);
        }
        return ListPathNameSelected;
    }


}
