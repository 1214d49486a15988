/*
 * Keeps a list of media servers found on the local network through mDNS and passes it to
 * subclasses through the abstract callbacks. Init must run first: it stores the activity, builds
 * the device list and storage helper, and registers receivers for connectivity changes and for a
 * local re-init broadcast that carries a new device name and password. InitNet replaces the
 * NetWorkDiscovery instance on a background thread. Each resolved service is queued in
 * listUnResolved, and a debounced runnable on mHandler turns the queue into InfoDevice entries and
 * reports them through MediaServerFound. Destroy unregisters the receivers and stops discovery
 * once any InitNet work has finished.
 */
package com.velvotra.remoteplayer.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;

import com.velvotra.remoteplayer.fragments.list.AdapterDevices;
import com.velvotra.remoteplayer.fragments.list.InfoDevice;
import com.velvotra.remoteplayer.fragments.list.ItemDevices;
import com.velvotra.remoteplayer.utils.Compares;
import com.velvotra.remoteplayer.utils.Save;

import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.ServiceEvent;

public abstract class Net implements AdapterDevices.ListenerEditPassNet {

	public String DEVICE_NAME="";
	Activity mActivity;
	boolean Initial=false;
	/**
	 * Created with the object, so it posts to the looper of the thread that constructs Net;
	 * updateListView runs there, not on the discovery thread that calls onResolved.
	 */
	Handler mHandler = new Handler();
	TextUtils.SimpleStringSplitter serverNameSplitter;
	/**
	 * Holds the resolved events collected since the last reset; updateListView reads every entry
	 * on each run, so older events are processed again with each new batch.
	 */
	ArrayList<ServiceEvent> listUnResolved =new ArrayList();
	NetWorkDiscovery nds;
	public  void Init(Activity mActivity)
	{
		// Relaxes the thread policy of the calling thread, so network calls made later on that
		// thread are not flagged by StrictMode; getLocalIpAddress from the connectivity receiver
		// is one such call.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		this.mActivity=mActivity;
		serverNameSplitter = new TextUtils.SimpleStringSplitter('=');
		mItemDevice = new ItemDevices(mActivity);
		save= new Save(mActivity);
		RegisterReceiving(mActivity);
	}
	WifiManager wifiManager;
	ItemDevices mItemDevice;
	Save save;
/**
 * Set while the InitNet worker runs; a second InitNet call during that time returns at once, and
 * Destroy waits for it to clear.
 */
volatile boolean isBusy=false;
	public  void InitNet(final Activity mActivity, final String name, final int Port, final int Type)
	{
		if (isBusy) return;
		isBusy=true;
		// Stopping the old instance, creating the next one and adding its listener all run off the
		// caller's thread, since stopServer alone sleeps 500 ms.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				if (nds != null)
					nds.stopServer();

				// Starts the new discovery session from a new device list.
				mItemDevice = new ItemDevices(mActivity);

				nds = NetWorkDiscovery.getInstance(mActivity, name,mOnFoundListener);
				nds.startingServer();
				Initial = true;
				RefreshNsd();
				isBusy=false;
			}
		});
		t.start();
	}

	/**
	 * Restarts discovery only when isConnect sees a connected network, using the stored device
	 * name.
	 */
	public void ReInitNet() {
		if (isConnect())
			InitNet(mActivity, save.GetNameDevice(), Compares.PORT_MEDIA, Compares.SERVER_MEDIA);
	}

    public void ResetDiscovery() {
		if (nds != null) {
			listUnResolved = new ArrayList<ServiceEvent>();
			mItemDevice.Reset();
			// Clearing the flag lets Refresh add the JmDNS listener again, even after stopServer
			// has set it.
			nds.isBusy=false;
			try {
				nds.Refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void RefreshNsd() {
	}

	public void RefreshDiscovery() {

		// Drops pending events and reports a sorted new ItemDevices at once, without waiting for
		// discovery.
		listUnResolved = new ArrayList<ServiceEvent>();
		mItemDevice = new ItemDevices(mActivity);
		mItemDevice.SortName();
		MediaServerFound(mItemDevice);
	}

	public abstract void MediaServerFound(ItemDevices clientList) ;

	public abstract void TransferServerFound(ItemDevices clientList);

	public abstract void NetworkConnection(int event);

	public abstract void ServerReady(InetAddress address);

	public abstract void ConnectToWifiTimeOuted();


	public void Destroy(final Activity mActivity) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				UnRegisterReceiving(mActivity);
				// Polls every 10 ms until an InitNet worker finishes, so stopServer is not called
				// while a new JmDNS is being created.
				while (isBusy) { try { Thread.sleep(10); } catch (InterruptedException e) { } }
				if (nds != null) {
					nds.stopServer();
				}

			}
		});
		t.start();

	}

	public boolean isConnect()
	{
		ConnectivityManager connMgr;
		// Samples the active network five times, 20 ms apart; any sample without a connected
		// network returns false at once, so true needs about 100 ms of continuous connection.
		for (int k = 0; k < 5; k++) {
			connMgr = (ConnectivityManager)
					mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
			} else {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return true;
	}
	static int cnt=0;
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// On any connectivity broadcast that finds a connected network, reports the current
			// IPv4 address and restarts discovery bound to it.
			if (isConnect()) {
				ServerReady( NetWorkDiscovery.getLocalIpAddress());
				ReInitNet ();
			}
		}
	};

	private BroadcastReceiver NDsReInit = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("NDS.ReInit")) {
				String Name=intent.getExtras().getString("NameDevice");
				String Pass=intent.getExtras().getString("Pass");
				save.SetNameDevice(Name);
				// The password is stored under the same prefix that server service names carry,
				// before discovery restarts with the new name.
				save.SetPass("IT_IS_SERVER",Pass);

				ReInitNet();
			}
		}
	};

	private void RegisterReceiving(Activity mActivity) {
		try {
			IntentFilter intentFilter = new IntentFilter("NDS.ReInit");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mActivity.registerReceiver(NDsReInit , intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(NDsReInit , intentFilter);
			}


			wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mActivity.registerReceiver( networkStateReceiver, mIntentFilter);


		} catch (Exception e) {
		}

	}

	private void UnRegisterReceiving(Activity mActivity) {
		try {
			mActivity.unregisterReceiver(NDsReInit );

			mActivity.unregisterReceiver( networkStateReceiver );
		} catch (Exception e) {
		}



	}
	NetWorkDiscovery.OnFoundListener mOnFoundListener = new NetWorkDiscovery.OnFoundListener() {
		@Override
		public void onResolved(NsdServiceInfo foundService) {

		}

		@Override
		public void onResolved(ServiceEvent foundService) {
			// Each event cancels the pending update and posts it again 100 ms later, so a burst of
			// resolutions produces one list update after the last one arrives.
			listUnResolved.add(foundService);

			mHandler.removeCallbacks(updateListView);
			mHandler.postDelayed(updateListView,100);
		}

		@Override
		public void onFinishSearch() {

		}

	};

	Runnable updateListView =new Runnable() {
		@Override
		public void run() {
		for (int nw=0;nw<listUnResolved.size();nw++){
			ServiceEvent foundService= listUnResolved.get(nw);
			InfoDevice mInfoDevice=new InfoDevice();
			mInfoDevice.Port=foundService.getInfo().getPort();
			mInfoDevice.Name=foundService.getInfo().getName();
			mInfoDevice.IP=foundService.getInfo().getHostAddress();
			// Server service names have the form IT_IS_SERVER=<device name>
			serverNameSplitter.setString(mInfoDevice.Name);
			// For the name "IT_IS_SERVER=Kitchen" the first token is "IT_IS_SERVER" and the
			// second, "Kitchen", becomes the shown name; services whose first token differs are
			// skipped.
			String ServerName=serverNameSplitter.next();

			if (ServerName!=null)
				if (ServerName.equals("IT_IS_SERVER")){

					mInfoDevice.Name=serverNameSplitter.next();

					mItemDevice.addClient(mInfoDevice);
		}
		}
		// Saves and reports the whole list after each pass, then cancels any update that was
		// posted while this one ran.
		mItemDevice.SaveAllServer();
		MediaServerFound(mItemDevice);
		mHandler.removeCallbacks(updateListView);
		}

	};
}
