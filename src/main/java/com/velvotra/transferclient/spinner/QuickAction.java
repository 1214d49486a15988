package com.velvotra.transferclient.spinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Popup menu shown under an anchor view, one row (icon and title) per ActionItem in the order they
 * were added. A tap reports the row's position and the item's id; a sticky item leaves closing the
 * popup to the listener. OnDismissListener is the one inherited from PopupWindow.
 */
public class QuickAction extends PopupWindow {
    /** Orientation: rows stacked from top to bottom (LinearLayout.VERTICAL). */
    public static final int VERTICAL = LinearLayout.VERTICAL;
    /** Animation style: the platform's own popup animation. */
    public static final int ANIM_AUTO = 4;

    private LinearLayout mTrack;
    private ArrayList<ActionItem> mItems = new ArrayList<>();
    private OnActionItemClickListener mItemClickListener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public QuickAction(Context context, int orientation) {
        super(context);
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation);
        setContentView(mTrack);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void addActionItem(final ActionItem item, Activity activity) {
        final int pos = mItems.size();
        mItems.add(item);
        TextView row = new TextView(activity);
        row.setText(item.getTitle());
        row.setTextColor(Color.WHITE);
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        row.setCompoundDrawablePadding(12);
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
                if (!item.isSticky())
                    dismiss();
            }
        });
        mTrack.addView(row);
    }

    public ActionItem getActionItem(int pos) {
        return mItems.get(pos);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * ANIM_AUTO keeps the platform animation, any other value shows without one. It applies from
     * the next show on.
     */
    public void setAnimStyle(int style) {
        setAnimationStyle(style == ANIM_AUTO ? -1 : 0);
    }
}
