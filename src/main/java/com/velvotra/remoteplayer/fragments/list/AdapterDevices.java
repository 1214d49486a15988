/*
 * Shows the device list from an ItemDevices as rows of name and IP, using the list_explorer layout
 * and a view holder so recycled rows skip the view lookups. The row icon switches to the connected
 * drawable when the static ItemDevices.IPConnected equals that row's IP. The adapter keeps a
 * reference to the ItemDevices rather than a copy, so setItem swaps the data source and Reset acts
 * directly on the shared object.
 */
package com.velvotra.remoteplayer.fragments.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.utils.Compares;

public class AdapterDevices extends BaseAdapter {
	ListenerEditPassNet mListenerEditPassNet;
	int ID = Compares.LIST_DEVICES;
	Activity mActivity;
	public AdapterDevices(Activity mActivity, ItemDevices Item) {
		this.Item = Item;
		this.mActivity = mActivity;
	}

	public void setItem(ItemDevices Item) {
		this.Item = Item;
	}

	/**
	 * Returns the fixed label "HOME" whatever the data holds.
	 */
	public String getPath() {
		return "HOME";
	}

	ItemDevices Item;

	@Override
	public int getCount() {
		return Item.Devices.size();
	}

	@Override
	public InfoDevice getItem(int position) {
		return Item.Devices.get(position);
	}

	public ItemDevices getItem() {
		return Item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, LIST_DEVICES.
		return ID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A fresh row is inflated only when no recycled view is offered; otherwise the holder
		// stored in the view's tag is reused.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mActivity);
			convertView = mInflater.inflate(R.layout.list_explorer, parent,false);
			holder = new ViewHolder();
			holder.TYPE = (ImageView) convertView.findViewById(R.id.Type);
			holder.NAME = (TextView) convertView.findViewById(R.id.Name);
			holder.VALUE = (TextView) convertView.findViewById(R.id.Value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// A position past the end of the list leaves the row's previous text and icon
			// untouched.
			if (position < Item.Devices.size()) {
				InfoDevice info = Item.Devices.get(position);
				holder.NAME.setText(info.Name);
				holder.VALUE.setText(info.IP);

                if(ItemDevices.IPConnected!=null && ItemDevices.IPConnected.equals(Item.Devices.get(position).IP))
                    holder.TYPE.setBackgroundResource(R.drawable.server_connected);
                else
				    holder.TYPE.setBackgroundResource(R.drawable.server);
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView NAME;
		ImageView TYPE;
		TextView VALUE;
	}
	
	public void setOnEditPassListener(ListenerEditPassNet l)
	{
		mListenerEditPassNet = l;
	}

	public interface ListenerEditPassNet {
		public void EditPassNet(String Name, String IP, String Pass);
	}

	public void Reset() {
		Item.Reset();
	}
}
