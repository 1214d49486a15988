/*
 * Keeps menu entries as three parallel lists of names, IDs and image resources, all indexed by the
 * same position. addMenu appends to all three and removeMenu removes the same index from each, so
 * the size taken from Name matches the others. The info list is separate, and neither add nor
 * remove changes it.
 */
package com.velvotra.mhcontrol.MhItems;

import java.util.ArrayList;

public class ItemMenu {
	/**
	 * Entries added without an ID get ID 0.
	 */
	public void addMenu(String Name, int Image) {
		this.Name.add(Name);
		this.Image.add(Image);
		this.ID.add(0);
	}
	
	public void addMenu(String Name, int ID, int Image) {
		this.Name.add(Name);
		this.Image.add(Image);
		this.ID.add(ID);
	}

	
	public void removeMenu(int Position) {
		Name.remove(Position);
		Image.remove(Position);
		ID.remove(Position);
	}
	
	ArrayList<Integer> ID;
	public ArrayList<String> Name;
	ArrayList<Integer> Image;
	public ItemMenu() {
		Name = new ArrayList<String>();
		ID = new ArrayList<Integer>();
		Image = new ArrayList<Integer>();
	}
	
	public int size() {
		return Name.size();
	}
	
	public String getName(int Position) {
		return Name.get(Position);
	}
	
	public void setName(int Position, String Name) {
		this.Name.set(Position, Name);
	}
	
	public int getID(int Position) {
		return ID.get(Position);
	}
	
	public int getImage(int Position) {
		return Image.get(Position);
	}
	
	public ArrayList<InfoObjects> info = new ArrayList<InfoObjects>();
}
