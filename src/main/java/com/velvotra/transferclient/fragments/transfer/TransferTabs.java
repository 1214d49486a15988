package com.velvotra.transferclient.fragments.transfer;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Third pager page ("Transfers"). PageAdapter.getCount() returns 2, so the pager never creates it.
 */
public class TransferTabs extends Fragment {
    Activity mActivity;

    public void Init(Activity activity) {
        mActivity = activity;
    }
}
