package com.velvotra.mhcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.mhcontrol.Items.NavDrawerItem;
import com.velvotra.mhcontrol.R;

import java.util.ArrayList;

/**
 * Drawer list adapter. getItem returns the NavDrawerItem, which the drawer's click handler casts
 * to read the title.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<NavDrawerItem> items;

	public NavDrawerListAdapter(Context c, ArrayList<NavDrawerItem> items) {
		mContext = c;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, parent, false);
		NavDrawerItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		TextView count = (TextView) convertView.findViewById(R.id.counter);
		// The counter shows a subtitle, such as the saved name of a controller, when there is one.
		if (item.getCount() == null || item.getCount().length() == 0)
			count.setVisibility(View.GONE);
		else {
			count.setText(item.getCount());
			count.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
