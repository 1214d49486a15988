/*
 * Binds each entry of an ItemMenu to an editable row for renaming. Row 0 names the IP and reports
 * through RenameIP, while later rows write the typed text back into both Item.Name and the
 * matching Item.info entry and report through Rename. Each row reads its position from a tag when
 * an event fires, so a recycled view reports the row it currently shows. Item.info must have an
 * entry for every row index, since edits and ID taps look it up by position.
 */
package com.velvotra.mhcontrol.MhAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotra.mhcontrol.MhItems.InfoObjects;
import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.R;

public class AdapterAllRenameMenu extends BaseAdapter implements View.OnClickListener {
	ItemMenu Item;
	Context mContext;
	ListenerAllRename mListenerAllRename;
	boolean FromUser = false;

	/**
	 * Callbacks into the owning screen. setPosition receives the focused row index shifted down by
	 * two, so the first two rows never report focus.
	 */
	public interface ListenerAllRename {
		public void setPosition(int pos);
		public void Rename(InfoObjects obj);
		public void RenameIP(String IP, String name);
		public void Add(InfoObjects obj);
	}

	public void ClearFocus(int firstVisibleItem, int visibleItemCount) {
	}

	public int Focusable = -1;

	/**
	 * Drops the whole insertion when any of its characters is not a letter, digit, space, hyphen
	 * or underscore; returning null keeps the input as typed. For example, pasting "ab!c" inserts
	 * nothing, while "ab c" goes in whole.
	 */
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char cc = source.charAt(i);

				if (Character.isLetterOrDigit(cc) || (cc == ' ') || (cc == '-') || (cc == '_') )
					continue;

				return "";
			}
			return null;
		}
	};

	public class ViewHolder {
		EditText menu;
		TextView tvID;
		TextWatcher watcher;
	}

	public AdapterAllRenameMenu(Context c, ItemMenu item, ListenerAllRename mListener) {
		Item = item;
		mContext = c;
		mListenerAllRename = mListener;
	}

	@Override
	public int getCount() {
		return Item.size();
	}

	@Override
	public String getItem(int position) {
		return Item.getName(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.list_all_rename_menu, parent, false);
			holder = new ViewHolder();
			holder.menu = (EditText) convertView.findViewById(R.id.Name);
			holder.menu.setFilters(new InputFilter[] { filter });
			holder.tvID = (TextView) convertView.findViewById(R.id.tv_id_id);
			holder.tvID.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FromUser = false;

		// A new focus listener is set on every bind so it captures the current position; when row
		// 3 gains focus it calls setPosition(1).
		holder.menu.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && position >= 2) {
					mListenerAllRename.setPosition(position - 2);
				}
			}
		});

		holder.menu.setTag(position);
		holder.tvID.setTag(position);
		String str = Item.Name.get(position);
		// The watcher of the row's last bind goes first, so setting the text reports nothing and
		// the row keeps one watcher.
		holder.menu.removeTextChangedListener(holder.watcher);
		holder.menu.setText(str);
		holder.menu.addTextChangedListener(holder.watcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// The tag set during the bind, not the captured position, decides the target. With pos
			// 0 the name is not stored in Item; it is only passed along with the IP of info entry
			// 0.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int pos = (Integer)holder.menu.getTag();
				if (pos > 0) {
					Item.info.get(pos).name = s.toString();
					Item.Name.set(pos, s.toString());
					mListenerAllRename.Rename(Item.info.get(pos));
				} else
					mListenerAllRename.RenameIP(Item.info.get(pos).IP, s.toString());
			}
		});

		// Row 0 shows a fixed label instead of an ID, since it is the IP name row.
		if (position != 0)
			holder.tvID.setText("ID=" + Item.getID(position));
		else
			holder.tvID.setText("IP name");

		FromUser = true;
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Taps on row 0 are ignored; any other row passes its info entry to Add.
		int pos = (Integer) v.getTag();
		if (pos > 0)
			mListenerAllRename.Add(Item.info.get(pos));
	}
}
