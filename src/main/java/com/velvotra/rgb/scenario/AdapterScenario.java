/*
 * Presents the scenario list held in an ItemScenario to a ListView. Each row shows the scenario
 * name, a play or pause icon chosen from its isPlay flag, and a rename button. Row views are
 * recycled through a ViewHolder stored as the view's tag. A tap on a row's rename button reports
 * that row's position to the ListenerEdit registered with setOnListener, which must be set before
 * any tap.
 */
package com.velvotra.rgb.scenario;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.rgb.R;
import com.velvotra.rgb.utils.Compares;

public class AdapterScenario extends BaseAdapter {
    int ID;
    Activity mActivity;
    ItemScenario Item;
    ListenerEdit mListenerEdit;
    public AdapterScenario(Activity mActivity, ItemScenario Item) {
        this.ID=Compares.LIST_SCENARIO;
        this.Item=Item;
        this.mActivity=mActivity;
    }
    /**
     * Replaces only the backing data; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setItem(ItemScenario Item){
        this.Item=Item;
    }

    @Override
    public int getCount() {
        return Item.mScenario.size();
    }

    @Override
    public InfoScenario getItem(int position) {
        return Item.mScenario.get(position);
    }
    public ItemScenario getItem() {
        return Item;
    }

    /**
     * Every row reports the same id, the LIST_SCENARIO constant, not its position.
     */
    @Override
    public long getItemId(int position) {
        return ID;
    }
    public static class ViewHolder {
        ImageView TYPE;
        TextView NAME;
        ImageView RENAME;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            convertView = mInflater.inflate(R.layout.item_scenario, parent, false);
            holder = new ViewHolder();
            holder.TYPE=convertView.findViewById(R.id.Status_id);
            holder.NAME=convertView.findViewById(R.id.Name);
            holder.RENAME=convertView.findViewById(R.id.BtnRename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Thêm tag cho imageView
        holder.RENAME.setTag(position);

        final ViewHolder finalHolder = holder;
        holder.RENAME.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lấy ra vị trí
                int Position = (int) finalHolder.RENAME.getTag();
                mListenerEdit.Edit(Position);
            }
        });
        try {
            if (position < Item.mScenario.size()) {
                InfoScenario info= Item.mScenario.get(position);
                holder.NAME.setText(info.Name);
                // A playing scenario shows the pause icon, and a stopped one shows the play icon.
                if (info.isPlay) {
                    holder.TYPE.setBackgroundResource(R.drawable.ic_pause);
                } else {
                    holder.TYPE.setBackgroundResource(R.drawable.ic_paly);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    public void setOnListener(ListenerEdit l) {
        mListenerEdit=l;
    }
    public interface  ListenerEdit{
        void Edit(int position);
    }
}
