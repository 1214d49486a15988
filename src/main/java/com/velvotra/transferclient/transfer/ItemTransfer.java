/*
 * Describes a transfer request: endpoints, source and destination folders, the selected paths and
 * groups of file entries. ConvertToItem and ConvertToStr map it to and from a '>'-separated field
 * sequence. getListFinal expands it into one ItemTransferManager per file.
 */
package com.velvotra.transferclient.transfer;

import android.text.TextUtils;

import java.util.ArrayList;

public class ItemTransfer {

    public String IP = "";

    public int Action = 0;

    public int From = 0;

    public int To = 0;

    public String NewFolder = "";

    public String PathDest = "";

    public String PathSrc = "";

    ArrayList<ItemTransferManager> ListFinal;

    public ArrayList<String> ListSelected = new ArrayList<>();

    public ArrayList<InfoTransfer> ListTrandfer = new ArrayList<>();

    /**
     * Builds a new list on every call. When groups exist, each file gets a destination under
     * PathDest (and NewFolder if set), plus its path relative to PathSrc. Otherwise each selected
     * path becomes an item with Action, size and dest left at their defaults.
     */
    public ArrayList<ItemTransferManager> getListFinal()
    {
        ListFinal = new ArrayList<>();

        if(ListTrandfer.size() != 0){
            for (int i=0; i<ListTrandfer.size();i++)
            {

                for (int j=0; j<ListTrandfer.get(i).list.size();j++)
                {

                    ItemTransferManager item = new ItemTransferManager();
                    String PathName = ListTrandfer.get(i).list.get(j);

                    item.Action = this.Action;
                    item.Src = PathName;
                    item.To = this.To;
                    item.IP = this.IP;
                    item.size = ListTrandfer.get(i).listSize.get(j);

                    if(!NewFolder.equals(""))
                    {
                        item.dest = PathDest+"/"+NewFolder;
                    }
                    else
                    {
                        item.dest = PathDest;
                    }

                    // Trailing slashes are stripped from PathSrc first. Example: PathSrc
                    // "/sd/docs/", PathDest "/usb", NewFolder "new" and file "/sd/docs/a/b.txt"
                    // give "/usb/new/a/b.txt". Each path must be at least as long as the trimmed
                    // PathSrc, or substring throws.
                    String Name = PathName.substring(PathSrc.replaceAll("/+$", "").length());

                    item.dest += Name;

                    item.From = From;

                    ListFinal.add(item);

                }

            }
        }
        else
        {
            for (int i=0; i<ListSelected.size();i++)
            {

                ItemTransferManager item = new ItemTransferManager();
                String PathName = ListSelected.get(i);

                item.Src = PathName;
                item.To = this.To;
                item.IP = this.IP;

                item.From = From;

                ListFinal.add(item);
            }
        }

        return ListFinal;

    }

    /**
     * Stores the caller's lists themselves in the new group.
     */
    public void Add(ArrayList<String> list,  ArrayList<Long> listSize, int Action)
    {
        InfoTransfer info = new InfoTransfer();
        info.list = list;
        info.listSize = listSize;
        info.Action = Action;
        this.ListTrandfer.add(info);
    }

    public void AddTo(InfoTransfer info)
    {
        this.ListTrandfer.add(info);
    }

    public void SetSelectedList(ArrayList<String> selectedItems)
    {
        ListSelected = selectedItems;
    }

    /**
     * Fields are read in the order ConvertToStr writes them. No field may contain '>', and no
     * field may be just "<", or the positions shift.
     */
    public void ConvertToItem(String Value)
    {

        TextUtils.SimpleStringSplitter rowSplitter = new TextUtils.SimpleStringSplitter('>');
        rowSplitter.setString(Value);

        IP = rowSplitter.next();

        Action = Integer.parseInt(rowSplitter.next());

        From = Integer.parseInt(rowSplitter.next());

        To = Integer.parseInt(rowSplitter.next());

        NewFolder = rowSplitter.next();

        PathDest = rowSplitter.next();

        PathSrc = rowSplitter.next();

        int size = Integer.parseInt(rowSplitter.next());

        ListSelected = new ArrayList<>();

        for (int i=0; i<size; i++)
        {
            ListSelected.add(rowSplitter.next());
        }

        size = Integer.parseInt(rowSplitter.next());

        // With zero groups, no further fields are read.
        if(size == 0) return;

        String str = rowSplitter.next();
        ArrayList<String> strInfo = new ArrayList<>();

        // Each group must begin with the "<" marker written by InfoTransfer.ConvetToStr.
        if(!str.equals("<")) return;

        for (int i=0; i<size; i++)
        {
            // each block ends at the next "<" marker or at the end of the input
            while (true)
            {
                try {
                    str = rowSplitter.next();
                }catch (Exception err){
                    str = "<";
                }
                if(str.equals("<")) break;
                strInfo.add(str);
            }

            InfoTransfer info = new InfoTransfer();
            info.ConvetToItem(strInfo);
            ListTrandfer.add(info);
            strInfo = new ArrayList<>();

        }

    }

    /**
     * Gives a list that sendCmd joins with '>', which is the form ConvertToItem parses back.
     */
    public ArrayList<String> ConvertToStr()
    {

        ArrayList<String> str = new ArrayList<>();

        str.add(IP);

        str.add(""+Action);

        str.add(""+From);

        str.add(""+To);

        str.add(NewFolder);

        str.add(PathDest);

        str.add(PathSrc);

        str.add(""+ListSelected.size());

        for (int i=0; i<ListSelected.size(); i++)
        {
            str.add(""+ListSelected.get(i));
        }

        str.add(""+ListTrandfer.size());

        for (int i=0; i<ListTrandfer.size(); i++)
        {
            str.addAll(ListTrandfer.get(i).ConvetToStr());
        }

        return str;

    }

}
