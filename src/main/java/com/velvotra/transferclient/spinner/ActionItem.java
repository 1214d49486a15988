package com.velvotra.transferclient.spinner;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: an id reported to the click listener, a title and an icon. A
 * sticky entry does not close the popup when it is tapped.
 */
public class ActionItem {
    private int actionId;
    private String title;
    private Drawable icon;
    private boolean sticky;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isSticky() {
        return sticky;
    }
}
