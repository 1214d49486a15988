/*
 * Supplies the pager's fragments and keeps a reference to each one it creates so that calls can be
 * forwarded to them; the class stays abstract, leaving the ManagerListener methods to a subclass.
 */
package com.velvotra.transferclient.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvotra.transferclient.fragments.mobile.MobileTabs;
import com.velvotra.transferclient.fragments.server.ItemDevices;
import com.velvotra.transferclient.fragments.server.ServerTabs;
import com.velvotra.transferclient.fragments.transfer.TransferTabs;
import com.velvotra.transferclient.transfer.ItemTransfer;

public abstract class PageAdapter     extends FragmentPagerAdapter
implements ManagerListener
{
  
	Activity             mActivity;
	public  TransferTabs    mTransferTabs;
	public MobileTabs          mMobileTabs;
	public ServerTabs           mServerTabs;
	


	public PageAdapter(Activity aActivity,FragmentManager fm)
			   {
		super(fm);
			 mActivity = aActivity;
			  
	}

	@Override
	public Fragment getItem(int num) {
	 	// Each position builds a new tab, stores it in its field and initialises it; positions 0
	 	// and 1 receive this adapter as their listener.
	 	switch( num )
		 {
			 case 0: mMobileTabs = new MobileTabs(  );   mMobileTabs.Init(mActivity,this); return mMobileTabs;
			 case 1:   mServerTabs = new ServerTabs();   mServerTabs.Init(mActivity,this); return mServerTabs;
			 case 2:   mTransferTabs = new TransferTabs(  ) ;mTransferTabs.Init(mActivity); return mTransferTabs ;
		 }
	    return null;
	}

	@Override
	public int getCount() {
		// With a count of 2, the pager requests only positions 0 and 1.
		return 2;
	}
	public void Destroy()
	{
	}
	public void SyncItemTransfer(ItemTransfer aItemTransfer )
	{
		// Both fields are set only inside getItem, so this method and setDeviceItems require the
		// first two pages to have been created.
		mServerTabs.SyncItemTransfer(aItemTransfer);
		mMobileTabs.SyncItemTransfer(aItemTransfer);
		
		
	}
	public   void setDeviceItems(final ItemDevices aItemDevices){
		
		mServerTabs.	setDeviceItems( aItemDevices );
	}

 
}
