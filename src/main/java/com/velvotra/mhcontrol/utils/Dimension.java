package com.velvotra.mhcontrol.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels, used to turn screen coordinates into offsets from the centre of
 * the window.
 */
public class Dimension {
    private Activity mActivity;

    public Dimension(Activity act) {
        mActivity = act;
    }

    public int[] getDialogXY() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }
}
