/*
 * Feeds a ListView from the device list held in an ItemDevices, one row per entry with its name,
 * IP and an icon. The icon is chosen per row by comparing the device IP with the static
 * ItemDevices.IPConnected. Rows reuse views through a tag-stored holder, and the list object can
 * be swapped with setItem before a notifyDataSetChanged.
 */
package com.velvotra.rgb.device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.rgb.R;
import com.velvotra.rgb.utils.Compares;

public class AdapterDevices extends BaseAdapter {
    ItemDevices Item;
    /**
     * Returned as the id of every row, whatever its position.
     */
    int ID = Compares.LIST_DEVICES;
    Activity mActivity;
    ListenerEditPassNet mListenerEditPassNet;



    public AdapterDevices(Activity activity, ItemDevices Items)
    {
        Item = Items;
        mActivity = activity;
    }

    public void setItem( ItemDevices Items)
    {
        Item = Items;
    }
    public int getCount() {
        // Item must be set before the list asks for a count, since a null Item throws here.
        return Item.Devices.size();
    }

    @Override
    public InfoDevice getItem(int position) {
        return Item.Devices.get(position);
    }

    /**
     * Overload without a position that returns the whole ItemDevices, used by callers to add to or
     * reset the list.
     */
    public ItemDevices getItem() {
        return Item;
    }

    @Override
    public long getItemId(int position) {

        return ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {

            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            convertView = mInflater.inflate(R.layout.item_device, parent, false);

            holder = new ViewHolder();
            holder.TYPE = (ImageView) convertView.findViewById(R.id.server_id);
            holder.NAME = (TextView) convertView.findViewById(R.id.Name);
            holder.VALUE = (TextView) convertView.findViewById(R.id.Value);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        try{
            // A position past the current list size leaves the recycled row showing its old text.
            if(position < Item.Devices.size()) {
                final InfoDevice info = Item.Devices.get(position);
                holder.NAME.setText(info.Name);
                holder.VALUE.setText(info.IP);
                // When no device is marked connected, every row gets the plain server icon.
                if(ItemDevices.IPConnected != null)
                {
                    if(ItemDevices.IPConnected.equals(Item.Devices.get(position).IP))
                    {
                        holder.TYPE.setBackgroundResource(R.drawable.server_connected);
                    }else {
                        holder.TYPE.setBackgroundResource(R.drawable.server);
                    }
                }else {
                    holder.TYPE.setBackgroundResource(R.drawable.server);
                }




            }
        }catch (Exception e){e.printStackTrace();}
        return convertView;
    }
    public static class ViewHolder {
        ImageView TYPE;
        TextView NAME;
        TextView VALUE;
    }
    public interface ListenerEditPassNet{
        public void EditPassNet(String name_server, String IP, String NewPass);
    }
    public void setOnEditPassListener( ListenerEditPassNet e)
    {
        // Only stores the listener; no code shown in this adapter calls it.
        mListenerEditPassNet  = e;
    }

    public void Reset() {
        Item.Reset();
    }
}
