/*
 * Puts a single child into a container looked up by id in the held Activity, either inflated from
 * a layout id or an existing View, or empties that container.
 */
package com.velvotra.mhcontrol.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SetView {
    private Activity mActivity;

    private ViewGroup Layout;

    private View view;

    private ViewParent parent;

    public SetView(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Inflates with no root, so the layout's own root params are replaced by full width and
     * wrap-content height. Returns null, with no change, when Parent is not found.
     */
    public ViewGroup ViewToFrameLayout(int Child, int Parent) {
        Layout = mActivity.findViewById(Parent);
        if (Layout != null) {
            Layout.removeAllViewsInLayout();
            view = LayoutInflater.from(mActivity).inflate(Child, null);
            Layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Layout.setVisibility(View.VISIBLE);
        }
        return Layout;
    }


    public ViewGroup ViewToFrameLayout(View view, int Parent) {
        ViewGroup Layout = (ViewGroup) mActivity.findViewById(Parent);

        if (Layout != null) {
            ViewParent parent = view.getParent();

            // A view attached elsewhere is detached first, because addView rejects a view that
            // already has a parent. In that branch the container's old children stay.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            } else {
                Layout.removeAllViewsInLayout();
            }

            Layout.addView(view, new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        this.view = view;
        return Layout;
    }

    public void remove(int Parent) {
        // Parent must name a FrameLayout for this cast to succeed.
        FrameLayout Layout = (FrameLayout) mActivity.findViewById(Parent);
        if (Layout != null) {
            Layout.removeAllViewsInLayout();
        }
    }
}
