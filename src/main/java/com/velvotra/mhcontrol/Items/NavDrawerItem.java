package com.velvotra.mhcontrol.Items;

/**
 * One row of the drawer menus. MhObject.onItemClick tells rows apart by their title alone.
 */
public class NavDrawerItem {
	private String title;
	private int icon;
	private String count;

	public NavDrawerItem(String title, int icon) {
		this(title, icon, null);
	}

	public NavDrawerItem(String title, int icon, String count) {
		this.title = title;
		this.icon = icon;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getCount() {
		return count;
	}
}
