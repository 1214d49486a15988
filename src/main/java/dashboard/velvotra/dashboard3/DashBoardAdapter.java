/*
 * Supplies a grid with one tile per ButtonDashBoard in the list given at construction. getView
 * inflates the button_dashboard layout only when no recycled view is offered. It keeps the text,
 * icon and layout child views in a ViewHolder stored as the view's tag, then copies the item's
 * icon, name, text color and two background resources onto them.
 */
package dashboard.velvotra.dashboard3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dashboard.velvotra.BtnDashBoard.ButtonDashBoard;

import java.util.ArrayList;

class DashBoardAdapter extends BaseAdapter {
	ArrayList<ButtonDashBoard> Items;
	private Context mContext;
	

	public DashBoardAdapter(Context c,ArrayList<ButtonDashBoard> items) {
		mContext = c;
		Items = items;
		
	}

	public int getCount() {
		return this.Items.size();
	}

	/**
	 * Returns null only when the list itself is null; a position outside the list still throws
	 * from ArrayList.get.
	 */
	public ButtonDashBoard getItem(int position) {
		return (this.Items != null ? this.Items.get(position) : null);
	}

	/**
	 * Every tile reports id 0, so click handlers must identify a tile by position or by the item
	 * from getItem.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v=convertView;
		// A recycled view already carries the ViewHolder tag set in this branch, so the
		// findViewById lookups run once per inflated view.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.button_dashboard, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) v
					.findViewById(R.id.dashboard_btn_text);
			viewHolder.icon = (ImageView) v
					.findViewById(R.id.dashboard_btn_icon);
			viewHolder.LayoutBtnDashBoard= (LinearLayout) v.findViewById(R.id.layout_btn_dashboard);
			v.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) v.getTag();

		// All five properties are set on every call, recycled or not, so nothing from a previously
		// shown item stays on a reused view.
		viewHolder.icon.setImageResource(this.Items.get(position).icon);
		viewHolder.text.setText(this.Items.get(position).Name);
		viewHolder.text.setTextColor(this.Items.get(position).TextColor);
		viewHolder.LayoutBtnDashBoard.setBackgroundResource(this.Items.get(position).background_layout);
		viewHolder.icon.setBackgroundResource(this.Items.get(position).background_btn);
		return v;
	}

	static class ViewHolder {
		public TextView text;
		public ImageView icon;
		LinearLayout LayoutBtnDashBoard;
	}

}
