/*
 * Feeds a list view with the devices held by an ItemDevices object, one row per entry in its
 * Devices list. Each row shows the device name and IP, and its icon shows whether that IP is the
 * one in the shared ItemDevices.IPConnected value. Calling setItem or Reset changes what rows
 * drawn later will show.
 */
package com.velvotra.transferclient.fragments.server;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.utility.Compares;

public class AdapterDevices extends BaseAdapter {
    ItemDevices Item;
    int ID = Compares.LIST_DEVICES;
    Activity mActivity;
    ListenerEditPassNet mListenerEditPassNet;

    public interface ListenerEditPassNet {
        public void EditPassNet(String Name, String IP, String Password);
    }

    public void setItem(ItemDevices Item){
        this.Item = Item;
    }

    public String getPath() {
        return "HOME";
    }

    public static class ViewHolder {
        ImageView TYPE;
        TextView NAME;
        TextView VALUE;
    }

    public AdapterDevices(Activity mActivity, ItemDevices Item) {
        this.Item = Item;
        this.mActivity = mActivity;
    }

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
        // Every row reports the same id, the list constant from Compares, so ids cannot tell rows
        // apart.
        return ID;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its three views are kept in a ViewHolder stored as the row's
        // tag, so a recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            convertView = mInflater.inflate(R.layout.list_explorer, parent, false);
            holder = new ViewHolder();
            holder.TYPE = (ImageView) convertView.findViewById(R.id.Type);
            holder.NAME = (TextView) convertView.findViewById(R.id.Name);
            holder.VALUE = (TextView) convertView.findViewById(R.id.Value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // If the list has become shorter than this position, the check leaves the row's old
            // content in place.
            if (position < Item.Devices.size()) {
                InfoDevice info = Item.Devices.get(position);
                holder.NAME.setText(info.Name);
                holder.VALUE.setText(info.IP);
                if (ItemDevices.IPConnected != null && ItemDevices.IPConnected.equals(Item.Devices.get(position).IP))
                    holder.TYPE.setBackgroundResource(R.drawable.server_connected);
                else
                    holder.TYPE.setBackgroundResource(R.drawable.server);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    public void setOnEditPassListener(ListenerEditPassNet l) {
        mListenerEditPassNet = l;
    }

    /**
     * Passes the call to ItemDevices.Reset, which replaces the list with the manually added
     * servers and clears the saved server list.
     */
    public void Reset() {
        Item.Reset();
    }
}
