/*
 * Holds one group of paths and their sizes, and converts it to and from a flat string list. The
 * list is written as "<", Action, total, path count, paths, size count, sizes.
 */
package com.velvotra.transferclient.transfer;

import java.util.ArrayList;

public class InfoTransfer {

    public int Action = 0;

    public ArrayList<String> list = new ArrayList<>();
    public ArrayList<Long> listSize = new ArrayList<>();

    long totalSize = 0L;

    /**
     * Sums listSize on each call and does not read the totalSize field.
     */
    public long getTotalSize()
    {
        long totalSize = 0;
        for (int i=0;i<listSize.size(); i++)
        {
            totalSize += listSize.get(i);
        }
        return totalSize;
    }

    /**
     * Expects the list without the leading "<". Example: ["1","30","2","a","b","2","10","20"]
     * gives Action 1, list [a,b] and listSize [10,20].
     */
    public void ConvetToItem(ArrayList<String> Value)
    {

        int pos = 0;

        Action = Integer.parseInt(Value.get(pos++));

        totalSize = Long.parseLong(Value.get(pos++));

        int size = Integer.parseInt(Value.get(pos++));

        list = new ArrayList<>();

        for (int i = 0; i < size; i++)
        {
            list.add(Value.get(pos+i));
        }

        pos += size;

        size = Integer.parseInt(Value.get(pos++));

        listSize = new ArrayList<>();

        for (int i = 0; i < size; i++)
        {
            listSize.add(Long.parseLong(Value.get(pos+i)));
        }

    }

    public ArrayList<String> ConvetToStr()
    {

        ArrayList<String> str = new ArrayList<>();

        str.add("<");

        str.add(""+Action);

        str.add(""+getTotalSize());

        str.add(""+list.size());

        for (int i=0; i<list.size(); i++)
        {
            str.add(list.get(i));
        }

        str.add(""+listSize.size());

        for (int i=0; i<listSize.size(); i++)
        {
            str.add(""+String.valueOf(listSize.get(i)));
        }

        return str;

    }

}
