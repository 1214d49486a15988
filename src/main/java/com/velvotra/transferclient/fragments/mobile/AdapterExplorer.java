/*
 * Binds the entries of one ItemExplorer listing to rows of a list view and drives the per-row icon
 * loading. getView reuses each row's views through a ViewHolder, fills the name and info text, and
 * starts a LoadingImage thread for the icon while flinging is true. The ItemExplorer object holds
 * the shared state: the Edit flag, each row's selection, and ItemSelected, the path shown
 * highlighted. In edit mode each row shows a checkbox and a rename button, and the button reports
 * this adapter's ID, the row's current position and its displayed name to the registered
 * ListenerRename.
 */
package com.velvotra.transferclient.fragments.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.filemanager.InfoMedia;
import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.filemanager.ItemObject;
import com.velvotra.transferclient.utility.Compares;

import java.util.ArrayList;

public class AdapterExplorer extends BaseAdapter {
	/**
	 * Returned by getItemId for every row and passed to the rename listener, so it tells this
	 * adapter apart from others, not one row from another.
	 */
	private int ID = 0;
	/**
	 * When false, getView starts no icon loader, and a recycled row keeps whatever icon it last
	 * showed.
	 */
	public boolean flinging = true;
	Activity mActivity;

	LayoutInflater mInflater;
	ListenerRename mListenerRename;
	ItemExplorer item;
	/**
	 * Only the loader started by the most recent bind, for any row.
	 */
	LoadingImage loader;
	private ArrayList<String> selectedItems;

    /**
     * Receives the adapter's ID, the row position read from the rename button's tag, and the row's
     * displayed name.
     */
    public static interface ListenerRename {
        public void ClickRename(int ID, int Pos, String Name);
    }

	/**
	 * Stored as the row view's tag; its loader field is the thread last started for that row, so
	 * the next bind can clear it.
	 */
	public static class ViewHolder {
		CheckBox checkbox;
		TextView NAME;
		ImageView TYPE, RENAME;
		TextView VALUE;
		LoadingImage loader;
	}

	public AdapterExplorer(Activity mActivity, ItemExplorer Item, int ID) {
		super();
		this.mActivity = mActivity;
		this.ID = ID;
		this.item = Item;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the whole backing listing without calling notifyDataSetChanged, so the caller must
	 * refresh the list.
	 */
	public void AddAll(ItemExplorer item) {
		this.item = item;
	}

	public boolean getEdit() {
		return item.Edit;
	}

	/**
	 * item.Cancle() runs before the flag is written, whether edit mode is being turned on or off.
	 */
	public void setEdit(boolean Edit) {
		item.Cancle();
		item.Edit = Edit;
	}

	public String getDir() {
		return item.Path;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public ItemObject getItem(int position) {
		return item.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return ID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_explorer, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.TYPE = (ImageView) convertView.findViewById(R.id.Type);
			viewHolder.NAME = (TextView) convertView.findViewById(R.id.Name);
			viewHolder.VALUE = (TextView) convertView.findViewById(R.id.Value);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.CheckBox);
			viewHolder.RENAME = (ImageView) convertView
					.findViewById(R.id.BtnRename);
            // The click listener is made once per inflated view and outlives rebinds, so it reads
            // the position from the tag and the name from the holder at click time.
            final ViewHolder rowHolder = viewHolder;
			viewHolder.RENAME.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the row's current position is kept in the button's tag
					if (mListenerRename != null)
						mListenerRename.ClickRename(ID, (Integer) v.getTag(),
								(String) rowHolder.NAME.getText());
				}
			});
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The checkbox takes no touches itself; selection changes come through itemClicked and
		// show on the next bind.
		viewHolder.checkbox.setClickable(false);
		viewHolder.VALUE.setText(item.getInfo(position));
		viewHolder.NAME.setText(item.getName(position));
		// The trailing "/" stops partial name matches: with ItemSelected "/sdcard/Music/a.mp3",
		// folder "/sdcard/Music" becomes FOLDER_PLAY but "/sdcard/Mus" does not.
		int res = item.getType(position);
		// 20: folder, 67: folder containing the selected item
		if (res == Compares.FOLDER && item.ItemSelected != null
				&& item.ItemSelected.startsWith(item.getPathName(position) + "/"))
			res = Compares.FOLDER_PLAY;

		// Icons load only while flinging is true; otherwise a recycled row keeps its previous
		// image. Each bind starts a new thread, and loader holds only the latest one. The row's
		// earlier loader is cleared, so it cannot set its icon on the row's new item. A new row
		// is not measured yet, so the icon's size comes from its layout.
		if (flinging) {
			if (viewHolder.loader != null)
				viewHolder.loader.clear();
			loader = new LoadingImage(viewHolder.TYPE,
					item.getPathName(position), mActivity, res,
					viewHolder.TYPE.getLayoutParams().width, viewHolder.TYPE.getLayoutParams().height);
			viewHolder.loader = loader;
			loader.start();
		}

		if (item.Edit) {
			viewHolder.checkbox.setVisibility(View.VISIBLE);
			if (item.getSelection(position)) {
				convertView.setBackgroundResource(R.drawable.highligh_selection);
				viewHolder.checkbox.setChecked(true);
			} else {
				viewHolder.checkbox.setChecked(false);
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			viewHolder.RENAME.setImageResource(R.drawable.rename);
			viewHolder.RENAME.setVisibility(View.VISIBLE);
			viewHolder.VALUE.setVisibility(View.INVISIBLE);
			viewHolder.RENAME.setTag(position);
		} else {
			// The background is reset before the highlight check because a recycled view may still
			// carry another row's highlight or selection background.
			viewHolder.checkbox.setVisibility(View.GONE);
			viewHolder.RENAME.setVisibility(View.INVISIBLE);
			viewHolder.VALUE.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			if (item.ItemSelected != null
					&& item.ItemSelected.equals(item.getPathName(position)))
				convertView.setBackgroundResource(R.drawable.highligh);
		}
		return convertView;
	}

	/**
	 * Collects the Path_Name of each media entry the listing reports as selected, keeping the
	 * listing's order.
	 */
	public ArrayList<String> getSelectedItems() {
		ArrayList<String> ListPathNameSelected = new ArrayList<String>();
		ArrayList<InfoMedia> ListMediaSelected = item.getSelectedItems(true);
		for (int i = 0; i < ListMediaSelected.size(); i++)
			ListPathNameSelected.add(ListMediaSelected.get(i).Path_Name);
		return ListPathNameSelected;
	}

	public void itemClicked(int position) {
		item.itemClicked(position);
	}

	public ItemExplorer getItem() {
		return item;
	}

	/**
	 * For a folder row with Path "/sdcard" and name "Music" this gives "/sdcard/Music"; with Path
	 * "/" it gives "/Music"; any other row returns Path unchanged.
	 */
	public String Clicked(int row) {
		String Dir = item.Path;
		ItemObject Obj = item.getItem(row);
		if (Obj.TypeMedia == Compares.FOLDER) {
			if (!Dir.endsWith("/"))
				Dir += "/";
			Dir += item.getName(row);
		}
		return Dir;
	}

	/**
	 * Refreshes the list only when the value changes, or whenever the current value is null, even
	 * if the new one is also null.
	 */
	public void setItemSelected(String itemSelected) {
		if (item.ItemSelected == null || !item.ItemSelected.equals(itemSelected)) {
			item.ItemSelected = itemSelected;
			notifyDataSetChanged();
		} else
			item.ItemSelected = itemSelected;
	}

	public void SelectAll() {
		item.SelectAllLocal();
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void SetOnRenameListener(ListenerRename mListenerRename) {
		this.mListenerRename = mListenerRename;
	}
}
