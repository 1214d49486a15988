/*
 * Read-only list adapter that shows each ItemMenu entry as an icon and a name, reusing the stored
 * holder when the list hands back a recycled row view. getItem() without a position returns the
 * backing ItemMenu, so callers reach the same data the list displays.
 */
package com.velvotra.mhcontrol.MhAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.R;

public class AdapterMenu extends BaseAdapter {
	ItemMenu Item;
	Context mContext;
	
	public static class ViewHolder {
		ImageView TYPE;
		TextView menu;
	}
	
	public AdapterMenu(Context c, ItemMenu item) {
		Item = item;
		mContext = c;
	}

	@Override
	public int getCount() {
		return Item.size();
	}

	@Override
	public String getItem(int position) {
		return Item.getName(position);
	}
	
	public ItemMenu getItem() {
		return Item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.list_menu, parent, false);
			holder = new ViewHolder();
			holder.TYPE = (ImageView) convertView.findViewById(R.id.Type);
			holder.menu = (TextView) convertView.findViewById(R.id.Name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The stored image value is used as a drawable resource id for the icon background.
		holder.TYPE.setBackgroundResource(Item.getImage(position));
		holder.menu.setText(Item.getName(position));
		return convertView;
	}
}
