/*
 * Shows an ItemMenu as password rows. getView reuses the rename layout, turns its name field into
 * a masked field and hides the prompt views, and the adapter itself is both the text watcher and
 * the click listener. Each edit copies the field into text, and an APPLY click passes that copy to
 * ListenerRename.Rename; this adapter never calls PromptCheckedChanged.
 */
package com.velvotra.mhcontrol.MhAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.R;

/**
 * Password row: an empty password field of at most 12 characters and an APPLY button that hands
 * the typed text to the listener, which checks its length.
 */
public class AdapterPassMenu extends BaseAdapter implements TextWatcher, View.OnClickListener {
	ItemMenu Item;
	Context mContext;
	/**
	 * Starts empty, so pressing APPLY before typing hands an empty string to Rename.
	 */
	String text = "";
	ListenerRename mListenerRename;

	public interface ListenerRename {
		public void Rename(String pass);
		public void PromptCheckedChanged(boolean isCheck);
	}

	public AdapterPassMenu(Context c, ItemMenu item, ListenerRename mListener) {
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
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All setup happens only for a newly inflated row; a recycled convertView is returned as
		// it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_rename_menu, parent, false);
			Button apply = (Button) convertView.findViewById(R.id.Type);
			apply.setBackgroundResource(Item.getImage(position));
			apply.setText("APPLY");
			apply.setOnClickListener(this);
			EditText pass = (EditText) convertView.findViewById(R.id.Name);
			pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// LengthFilter drops characters past the twelfth, pasted text included.
			pass.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
			// The one adapter watches the field of every row it inflates, so text holds the latest
			// edit from any of them.
			pass.addTextChangedListener(this);
			convertView.findViewById(R.id.tvPrompt).setVisibility(View.GONE);
			convertView.findViewById(R.id.cbPrompt).setVisibility(View.GONE);
		}
		return convertView;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Takes the whole current text, not only the changed range.
		text = s.toString();
	}

	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		mListenerRename.Rename(text);
	}
}
