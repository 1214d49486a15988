/*
 * Result of a row lookup in ItemExplorer.getItem: the type code and the entry found.
 */
package com.velvotra.remoteplayer.filemanager;

public class ItemObject {
    public int TypeMedia;
    public Object Obj;
}
