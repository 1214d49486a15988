package com.velvotra.rgb.steps;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotra.rgb.R;
import com.velvotra.rgb.utils.Compares;

import java.text.DecimalFormat;

/**
 * Shows the steps of one ItemSteps, one row per step.
 */
public class AdapterSteps extends BaseAdapter {
	ItemSteps  Item;
	Activity mActivity;
	int ID = Compares.LIST_SCENARIO;
	
	public AdapterSteps(Activity mActivity, ItemSteps Item) {
		this.Item = Item;
		this.mActivity = mActivity;
	}
	
	public void setItem(ItemSteps item){
		Item = item;
	}
	
	@Override
	public int getCount() {
		// Counts steps up to and including the first one whose NextAction is not 90 or whose ms is
		// 0. With actions 90, 90, 94, 90 it shows 3 rows; an empty list shows none.
		int time = 0;
		for (int i=0; i < Item.mSteps.size();i++) {
			InfoSteps Info = Item.mSteps.get(i);			
			time++;
			// 90: go on to the next step
			if(Info.NextAction != Compares.NEXT){
				break;
			}else if(Info.ms == 0){
				break;
			}
		}
			return time;
	}

	@Override
	public InfoSteps getItem(int position) {
		return Item.mSteps.get(position);
	}
	
	public ItemSteps getItem(){
		return Item;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return ID;
	}

	public static class ViewHolder {
		int pos;
		TextView ROW;		
		ImageView TYPE;
		ImageView NEXT_ACTION;
		TextView TIME;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;
		
		// When convertView is not null, we can reuse it directly, there is no need
		// to reinflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mActivity);
			convertView = mInflater.inflate(R.layout.item_steps, parent, false); 
			// Creates a ViewHolder and stores references to the children views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.ROW = (TextView) convertView.findViewById(R.id.row_id);
			
			holder.TYPE = (ImageView) convertView.findViewById(R.id.Color_id);
			holder.TIME = (TextView) convertView.findViewById(R.id.Time_id);
			holder.NEXT_ACTION = (ImageView) convertView.findViewById(R.id.NextActin_id);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}
		// The row position is kept in the tag and read when the click happens.
		holder.TYPE.setTag(position);
		final ViewHolder rowHolder = holder;
		holder.TYPE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) rowHolder.TYPE.getTag();
				// setOnListener must have been called before a click, because mListenerEdit is
				// used without a null check.
				mListenerEdit.Edit(pos,Item);
			}
		});
		
			
		// The Color_id view's background must be a GradientDrawable, or this cast throws. mutate()
		// gives each row its own copy; the shape from resources shares one colour with every row.
		GradientDrawable bgShape = (GradientDrawable)holder.TYPE.getBackground().mutate(); 
		
		// opaque ARGB colour from the step's RGB values
		int color = 0xFF000000 + Item.mSteps.get(position).R*(256*256) + Item.mSteps.get(position).G*(256) + Item.mSteps.get(position).B;
		// R=255, G=0, B=0 gives 0xFFFF0000. Values outside 0..255 spill into the neighbouring
		// channels.
		bgShape.setColor(color);
		
		
		DecimalFormat formatter = new DecimalFormat("00");
		// Position 0 shows "01".
		String aFormatted = formatter.format(position + 1);
		holder.ROW.setText(mActivity.getString(R.string.step_str)+aFormatted);
		// 90 to 94 each choose an icon. Any other code clears the image.
		switch (Item.mSteps.get(position).NextAction) {
		case Compares.NEXT:			
			holder.NEXT_ACTION.setImageResource(R.drawable.ic_next);
			break;
		case Compares.PREV:			
			holder.NEXT_ACTION.setImageResource(R.drawable.ic_prev);
			break;
		case Compares.FIRST:			
			holder.NEXT_ACTION.setImageResource(R.drawable.ic_return);
			break;
		case Compares.STOP:			
			holder.NEXT_ACTION.setImageResource(R.drawable.ic_stop);
			break;
		case Compares.REPEAT:			
			holder.NEXT_ACTION.setImageResource(R.drawable.ic_repeat);
			break;
		default:
			holder.NEXT_ACTION.setImageResource(0);
			break;
		}
		
		
		float time = Item.mSteps.get(position).ms;		
		// Milliseconds are shown as seconds: 1500 shows "1.5".
		holder.TIME.setText((time / 1000)+"");
		return convertView;
	}
	ListenerEdit mListenerEdit;	
	public interface ListenerEdit {		
		void Edit(int row, ItemSteps StepIten);
	}
	
	public void setOnListener(ListenerEdit l){
		mListenerEdit = l;
	}
}
