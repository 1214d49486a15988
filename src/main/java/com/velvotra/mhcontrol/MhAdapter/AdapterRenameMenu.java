/*
 * Shows ItemMenu entries as rows with an APPLY button, an editable name and an optional prompt
 * checkbox. Typing in any row updates text through this adapter's TextWatcher methods. Pressing a
 * row's APPLY button hides the soft keyboard, reads that row's EditText through the button's tag
 * and passes the name to Rename. The checkbox reflects the first info entry's Prompt flag, and
 * each toggle goes to PromptCheckedChanged. Item.info must hold at least one entry before any row
 * is bound.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.R;

/**
 * Rename adapter. When an APPLY button is pressed, the text of its own row is kept in text and
 * handed to the listener.
 */
public class AdapterRenameMenu extends BaseAdapter implements TextWatcher,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	ItemMenu Item;
	Context mContext;
	String text;
	ListenerRename mListenerRename;

	public interface ListenerRename {
		public void Rename(String name);
		public void PromptCheckedChanged(boolean isCheck);
	}

	/**
	 * Drops the whole insertion when any character is not a letter, digit, space, hyphen or
	 * underscore; null leaves the input as typed. Pasting "a.b" at once inserts nothing.
	 */
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				char cc = source.charAt(i);

				if (Character.isLetterOrDigit(cc) || (cc == ' ')
						|| (cc == '-') || (cc == '_'))
					continue;

				return "";
			}
			return null;
		}
	};

	public static class ViewHolder {
		Button TYPE;
		EditText menu;
		TextView tvPrompt;
		CheckBox cbPrompt;
	}

	public AdapterRenameMenu(Context c, ItemMenu item,
			ListenerRename mListener) {
		Item = item;
		mContext = c;
		mListenerRename = mListener;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater
					.inflate(R.layout.list_rename_menu, parent, false);
			holder = new ViewHolder();
			holder.TYPE = (Button) convertView.findViewById(R.id.Type);
			// Listeners are attached only when a row view is created. This adapter listens for
			// every row, so text holds whichever row changed last until APPLY reads its own row.
			holder.TYPE.setOnClickListener(this);
			holder.menu = (EditText) convertView.findViewById(R.id.Name);
			// The button carries its row's EditText as its tag, which lets onClick read the right
			// row without a position lookup.
			holder.TYPE.setTag(holder.menu);
			holder.menu.addTextChangedListener(this);
			convertView.setTag(holder);
			holder.menu.setFilters(new InputFilter[] { filter });
			holder.tvPrompt = (TextView) convertView.findViewById(R.id.tvPrompt);
			holder.cbPrompt = (CheckBox) convertView.findViewById(R.id.cbPrompt);
			holder.cbPrompt.setOnCheckedChangeListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.TYPE.setBackgroundResource(Item.getImage(position));
		holder.TYPE.setText("APPLY");
		String str = Item.getName(position);
		// Setting the text fires onTextChanged, so text also takes the bound name during each
		// bind.
		holder.menu.setText(str, TextView.BufferType.EDITABLE);
		// A D_PLC of -1, the InfoObjects default, hides the prompt controls. Every row checks info
		// entry 0, not its own entry.
		if (Item.info.get(0).D_PLC == -1) {
			holder.cbPrompt.setVisibility(View.GONE);
			holder.tvPrompt.setVisibility(View.GONE);
		} else
			holder.cbPrompt.setChecked(Item.info.get(0).Prompt);
			
		return convertView;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s.toString();
	}

	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		// Reading the tagged EditText here replaces whatever text held from the last edited row.
		text = ((EditText) v.getTag()).getText().toString();
		mListenerRename.Rename(text);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mListenerRename.PromptCheckedChanged(isChecked);
	}
}
