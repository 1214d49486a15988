/*
 * Binds the entries of an ItemExplorer folder listing to rows showing an icon, a name and an info
 * text, with a checkbox and a rename button in edit mode. getView asks the ItemExplorer for each
 * row's name, info, type and selection, picks the icon, starts a LoadingImage for it while
 * flinging is true, and highlights the selected path. Edit mode and the selected path live in the
 * shared ItemExplorer, so changing them through this adapter changes that object. Clicked and
 * getSelectedItems turn rows back into paths for the caller.
 */
package com.velvotra.remoteplayer.fragments.list;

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

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.filemanager.InfoMedia;
import com.velvotra.remoteplayer.filemanager.ItemExplorer;
import com.velvotra.remoteplayer.filemanager.ItemObject;
import com.velvotra.remoteplayer.utils.Compares;

import java.util.ArrayList;

public class AdapterExplorer extends BaseAdapter {
	private ArrayList<String> selectedItems;
	ListenerRename mListenerRename;
	/**
	 * Reported by getItemId for every row and passed to the rename listener, so the listener
	 * receives which adapter the click came from.
	 */
	private int ID = 0;
	public interface ListenerRename {
		public void ClickRename(int ID, int position, String NamePath);
	}

	Activity mActivity;
	LoadingImage  loader;
	public AdapterExplorer(Activity mActivity, ItemExplorer Item, int ID) {
		this.mActivity = mActivity;
		this.ID = ID;
		this.item = Item;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void AddAll(ItemExplorer item) {
		this.item = item;
	}

	ItemExplorer item;
	
	public boolean getEdit() {
		return item.Edit;
	}

	LayoutInflater mInflater;
	
	/**
	 * Item.Cancle() runs before the flag is set, whether edit mode is being turned on or off.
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
	public boolean flinging=true;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_explorer, parent,false);
			holder = new ViewHolder();
			holder.TYPE = (ImageView) convertView.findViewById(R.id.Type);
			holder.NAME = (TextView) convertView.findViewById(R.id.Name);
			holder.VALUE = (TextView) convertView.findViewById(R.id.Value);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.CheckBox);
			holder.RENAME = (ImageView) convertView.findViewById(R.id.BtnRename);
			holder.RENAME.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListenerRename != null) {
						// The row view is recycled, so the current position is kept in the tag
						int row = v.getTag() instanceof Integer ? (Integer) v.getTag() : position;
						mListenerRename.ClickRename(ID, row, (String) holder.NAME.getText());
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.checkbox.setClickable(false);
		holder.VALUE.setText(item.getInfo(position));
		holder.NAME.setText(item.getName(position));

		// A folder on the path of the selected item gets its own icon
		int res = item.getType(position);
		// Example: Path "/music", folder "rock" and ItemSelected "/music/rock/a.mp3" give the
		// prefix "/music/rock/", so the folder shows FOLDER_PLAY; with Path "/" no extra slash is
		// added and the prefix is "/rock/".
		if (res == Compares.FOLDER && item.ItemSelected!=null && item.ItemSelected.startsWith(item.Path+(item.Path.endsWith("/")?"":"/")+item.getName(position)+"/")) {
			res = Compares.FOLDER_PLAY;
		}
		
		if (flinging)
		{
			// A new loader starts on every bind while flinging is true, sized from the icon view's
			// current width and height, which are 0 before the view has been laid out.
			loader = new LoadingImage(holder.TYPE, item.getPathName(position), mActivity, res,holder.TYPE.getWidth(),holder.TYPE.getHeight());
			loader.start();
		}

		if (item.Edit) {
			holder.checkbox.setVisibility(View.VISIBLE);
			if (item.getSelection(position)) {
				convertView.setBackgroundResource(R.drawable.highligh_selection);
				holder.checkbox.setChecked(true);
			} else {
				holder.checkbox.setChecked(false);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				
			}
			holder.RENAME.setImageResource(R.drawable.rename);
			holder.RENAME.setVisibility(View.VISIBLE);
			holder.VALUE.setVisibility(View.INVISIBLE);
			// Storing the position here lets the rename click report the row this view currently
			// shows.
			holder.RENAME.setTag(position);
		} else {
			holder.checkbox.setVisibility(View.GONE);
			holder.RENAME.setVisibility(View.INVISIBLE);
			holder.VALUE.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			// Outside edit mode only the row whose full path equals ItemSelected is highlighted;
			// the background is reset first because the view may be recycled.
			if (item.ItemSelected!=null && item.ItemSelected.equals(item.getPathName(position)))
				convertView.setBackgroundResource(R.drawable.highligh);

		}
		return convertView;

	}

	public static class ViewHolder {
		TextView NAME;
		ImageView TYPE;
		TextView VALUE;
		CheckBox checkbox;
		ImageView RENAME;
	}
	public ArrayList<String> getSelectedItems(){
        ArrayList<String> ListPathNameSelected = new ArrayList<String>();
	    ArrayList<InfoMedia> ListMediaSelected=item.getSelectedItems(true);
	    for (int i = 0; i < ListMediaSelected.size(); i++) {
	        ListPathNameSelected.add(ListMediaSelected.get(i).Path_Name);
        }
        return ListPathNameSelected;
	}
	public void itemClicked(int row){
		item.itemClicked(row);
		
	}

	public ItemExplorer getItem(){
	    return item;
	}

	/**
	 * Returns the folder to open for a row: for a folder, Path joined with its name (Path "/music"
	 * and folder "rock" give "/music/rock"); for any other type, Path unchanged.
	 */
	public String Clicked(int row){
	    String Dir=item.Path;
        ItemObject Obj=item.getItem(row);
        if(Obj.TypeMedia== Compares.FOLDER){
            if(!Dir.endsWith("/"))
                Dir+="/";
            Dir+=item.getName(row);
       }
        return Dir;
    }

    public boolean setItemSelected(String itemSelected) {
		// Null-aware comparison: the list is redrawn and true returned only when the selection
		// actually changes, including a change to or from null.
		if(item.ItemSelected == null ? itemSelected != null : !item.ItemSelected.equals(itemSelected))
		{
			item.ItemSelected = itemSelected;
			this.notifyDataSetChanged();
			return true;
		}

		item.ItemSelected = itemSelected;
		return false;
	}
	
	public void SelectAll(){
	    item.SelectAllLocal();
	}

	public void SetOnRenameListener(ListenerRename listener) {
		
		mListenerRename = listener;
	}

}
