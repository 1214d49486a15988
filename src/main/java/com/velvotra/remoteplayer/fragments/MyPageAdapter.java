/*
 * Supplies a three-page pager holding the file list, the playback controls and the equalizer
 * fragments, and routes incoming state to them. The constructor creates each fragment once and
 * passes this adapter to its Init as the listener. Because the class is abstract, a subclass must
 * supply the listener callbacks. getItem returns these same instances by position.
 * setItemController and the other forwarding methods push state such as volume, repeat, shuffle
 * and equalizer bands into the stored fragments.
 */
package com.velvotra.remoteplayer.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvotra.remoteplayer.fragments.control.ControlFragment;
import com.velvotra.remoteplayer.fragments.equalizer.EQ_Fragment;
import com.velvotra.remoteplayer.fragments.equalizer.ItemController;
import com.velvotra.remoteplayer.fragments.list.ItemDevices;
import com.velvotra.remoteplayer.fragments.list.List_Files;

public abstract class MyPageAdapter extends FragmentStatePagerAdapter implements List_Files.ListenerListFile,
        ControlFragment.ListenerControlFragment, EQ_Fragment.ListenerEQFragment {

    /**
     * Static, so every adapter shares these references, and constructing a second adapter replaces
     * them.
     */
    public static List_Files mList_Files;
    public static ControlFragment mControlFragment;
    public static EQ_Fragment mEQ_Fragment;

    Activity mActivity;

    public MyPageAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        mActivity = activity;
        mList_Files   = new List_Files();
        mList_Files.Init(activity, this);

        mControlFragment = new ControlFragment();
        mControlFragment.Init(this);

        mEQ_Fragment = new EQ_Fragment();
        mEQ_Fragment.Init(this);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
            case 0: return mList_Files;
            case 1: return mControlFragment;
            case 2: return mEQ_Fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public void setDeviceItems(final ItemDevices mItemDevice) {
         // Posted to the UI thread, so it can be called from a background thread.
         mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    mList_Files.setDeviceItems(mItemDevice);
            }
        });
    }

    public int getTypeSelected() {
        return mList_Files.getTypeSelected();
    }

    public void setItemController(ItemController item) {
        mList_Files.setItemSelected(item.ItemSelected);
        mControlFragment.setRepeat(                       item.Repeat);
        mControlFragment.setShuffle(                      item.Shuffle);
        mControlFragment.setVolMax(item.VolMax);
        mControlFragment.setVol(item.Vol);
        mEQ_Fragment.setPreset(item.Preset);
        mEQ_Fragment.setBandMin(item.BandMin);
        mEQ_Fragment.setBandMax(item.BandMax);
        // BandLevel, CenterFreq and NameOfPreset are read as static members of ItemController, not
        // from the passed item.
        mEQ_Fragment.setBandLevel(ItemController.BandLevel);
        mEQ_Fragment.setCenterFreq(ItemController.CenterFreq);
        mEQ_Fragment.setNameOfPreset(ItemController.NameOfPreset);
    }

    public void NetworkConnection(int level) {
        mList_Files.NetworkConnection(level);
    }

    public void Destroy() {
        mControlFragment.Destroy();
    }
}
