package com.velvotra.mhcontrol.adapter;

import android.app.Activity;
import android.widget.ListAdapter;

import com.velvotra.mhcontrol.Items.NavDrawerItem;
import com.velvotra.mhcontrol.R;

import java.util.ArrayList;

/**
 * Builds the drawer menus. Titles come from the string resources that MhObject.onItemClick
 * compares them with.
 */
public class MakeMenu {

	private static ListAdapter make(Activity act, int... titles) {
		ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		for (int title : titles)
			items.add(new NavDrawerItem(act.getString(title), R.drawable.mh));
		return new NavDrawerListAdapter(act, items);
	}

	public static ListAdapter GetMainMenu(Activity act) {
		return make(act, R.string.Add, R.string.BackGround, R.string.setting, R.string.home);
	}

	public static ListAdapter GetSettingMenu(Activity act) {
		return make(act, R.string.Sms_setting, R.string.Pass_setting, R.string.Backup, R.string.Restore,
				R.string.back);
	}

	public static ListAdapter GetBackGroundMenu(Activity act) {
		return make(act, R.string.Take_Picture, R.string.SelectFromGalley, R.string.RemoveWallpaper, R.string.back);
	}

	// Each level offers only the types that it loads again on reload.
	public static ListAdapter GetAddMenu(Activity act) {
		return make(act, R.string.Add_Building, R.string.Add_Floor, R.string.Add_Zone, R.string.Add_Key,
				R.string.back);
	}

	public static ListAdapter GetAddMenuBuilding(Activity act) {
		return make(act, R.string.Add_Floor, R.string.Add_Zone, R.string.Add_Key, R.string.back);
	}

	public static ListAdapter GetAddMenuFloor(Activity act) {
		return make(act, R.string.Add_Zone, R.string.Add_Key, R.string.back);
	}

	public static ListAdapter GetAddMenuZone(Activity act) {
		return make(act, R.string.Add_Key, R.string.back);
	}

	public static ListAdapter GetNotFoundMenu(Activity act) {
		return make(act, R.string.mh_not_found, R.string.back);
	}

	/**
	 * One row per title, kept exactly as given, since clicks are matched on its prefix. The
	 * matching name, if any, is shown under it.
	 */
	public static ListAdapter GetIPMenu(ArrayList<String> titles, ArrayList<String> names, Activity act, int icon) {
		ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
		for (int i = 0; i < titles.size(); i++)
			items.add(new NavDrawerItem(titles.get(i), icon, names == null ? null : names.get(i)));
		items.add(new NavDrawerItem(act.getString(R.string.back), R.drawable.mh));
		return new NavDrawerListAdapter(act, items);
	}
}
