/*
 * Keeps a list of devices found over mDNS up to date for an abstract subclass. Init stores the
 * activity, builds the device list and storage helper and registers two receivers, so it must run
 * before any other method. A connectivity change or an "NDS.ReInit" broadcast leads to ReInitNet,
 * which restarts NetWorkDiscovery on a worker thread. Its resolved service events are queued in
 * listUnResolved. Once results stop arriving for 100 ms, they are copied into mItemDevice and
 * passed to MediaServerFound. The isBusy flag keeps starts from overlapping and lets Destroy wait
 * for a running start before stopping discovery.
 */
package com.velvotra.rgb.device.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;

import com.velvotra.rgb.device.AdapterDevices;
import com.velvotra.rgb.device.InfoDevice;
import com.velvotra.rgb.device.ItemDevices;
import com.velvotra.rgb.utils.Save;

import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.ServiceEvent;

public abstract class Net implements AdapterDevices.ListenerEditPassNet {
    static int cnt = 0;
    public String DEVICE_NAME = "";
    Activity mActivity;
    boolean Initial = false;
    Handler mHandler = new Handler();
    NetWorkDiscovery nds;
    Save save;
    WifiManager wifiManager;
    TextUtils.SimpleStringSplitter serverNameSplitter;
    ItemDevices mItemDevice;
    /**
     * Service events resolved since the last reset. updateListView reads this list without
     * clearing it, so each run hands every event collected so far to addClient again.
     * ResetDiscovery and RefreshDiscovery replace it with a new list.
     */
    ArrayList<ServiceEvent> listUnResolved = new ArrayList<>();
    /**
     * Volatile because InitNet's worker thread clears it while Destroy's thread polls it and
     * callers on other threads test it.
     */
    volatile boolean isBusy = false;
    /**
     * On a connectivity change, this reports the local IPv4 address and restarts discovery, but
     * only if isConnect finds the network up. When connected, isConnect blocks this receiver for
     * about 100 ms.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isConnect()) {
                ServerReady(NetWorkDiscovery.getLocalIpAddress());

                ReInitNet();//recreate
            }
        }
    };
    private BroadcastReceiver NDsReInit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // ReInitNet reads the device name from save, so the NameDevice extra does not change
            // which name is used.
            if (intent.getAction().equals("NDS.ReInit")) {
                String mName = intent.getExtras().getString("NameDevice");
                ReInitNet();//refresh
            }

        }
    };
    public abstract void MediaServerFound(ItemDevices mItemDevices);
    public abstract void ServerReady(InetAddress mInetAddress);
    /**
     * Only the ServiceEvent overload does work. Results arrive on a JmDNS callback thread and are
     * only queued here; processing happens later in updateListView.
     */
    NetWorkDiscovery.OnFoundListener mOnFoundListener = new NetWorkDiscovery.OnFoundListener() {

        @Override
        public void onResolved(NsdServiceInfo foundService) {

        }

        @Override
        public void onResolved(ServiceEvent serviceInfo) {
            listUnResolved.add(serviceInfo);

            // Debounce: each result pushes the update back, so a burst yields one update 100 ms
            // after its last result. Example: results at 0, 40 and 90 ms cancel the first two
            // posts and run updateListView once, near 190 ms.
            mHandler.removeCallbacks(updateListView);
            mHandler.postDelayed(updateListView, 100);
        }

        @Override
        public void onFinishSearch() {

        }
    };
    Runnable updateListView = new Runnable() {
        @Override
        public void run() {
            // Copies port, name and host address from each queued event into an InfoDevice, then
            // saves the whole list and reports it to the subclass.
            for (int i = 0; i < listUnResolved.size(); i++) {
                ServiceEvent serviceInfo = listUnResolved.get(i);
                InfoDevice mInfoDevice = new InfoDevice();
                mInfoDevice.Port = serviceInfo.getInfo().getPort();
                mInfoDevice.Name = serviceInfo.getInfo().getName();
                mInfoDevice.IP = serviceInfo.getInfo().getHostAddress();
                mItemDevice.addClient(mInfoDevice);
            }
            mItemDevice.SaveAllServer();
            MediaServerFound(mItemDevice);
            // Cancels any run that was posted while this one was executing.
            mHandler.removeCallbacks(updateListView);
        }
    };

    public void Init(Activity mActivity) {
        // permitAll lifts every StrictMode check on the calling thread, so network calls made from
        // it are not rejected.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        this.mActivity = mActivity;
        serverNameSplitter = new TextUtils.SimpleStringSplitter('=');
        mItemDevice = new ItemDevices(mActivity);
        save = new Save(mActivity);
        RegisterReceiving(mActivity);
    }

    /**
     * Returns at once while a start is in progress. The rest runs on a new thread because stopping
     * and creating JmDNS does network work; the name goes to NetWorkDiscovery.getInstance.
     */
    public void InitNet(final Activity mActivity, final String name, final int Port, final int Type) {
        if (isBusy)
            return;
        isBusy = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stops the previous instance first, so its listener, services and multicast lock
                // are released before getInstance acquires a new lock and creates a new JmDNS.
                if (nds != null)
                    nds.stopServer();

                mItemDevice = new ItemDevices(mActivity);
                nds = NetWorkDiscovery.getInstance(mActivity, name, mOnFoundListener);
                nds.startingServer();
                Initial = true;
                RefreshNsd();
                isBusy = false;
            }
        }).start();
    }

    /**
     * Restarts discovery only when connected, using the stored device name; 8000 and 85 are passed
     * as Port and Type.
     */
    public void ReInitNet() {
        if (isConnect())
            InitNet(mActivity, save.GetNameDevice(), 8000, 85);
    }

    /**
     * Clears collected results and the device list, then clears nds.isBusy so Refresh re-attaches
     * the listener and services are reported anew. Does nothing until InitNet has created nds.
     */
    public void ResetDiscovery() {
        if (nds != null) {
            listUnResolved = new ArrayList<>();
            mItemDevice.Reset();
            nds.isBusy = false;
            try {
                nds.Refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void RefreshNsd() {

    }

    /**
     * Reports a new ItemDevices built from the activity and sorted by name, without touching the
     * network; queued results are dropped.
     */
    public void RefreshDiscovery() {
        listUnResolved = new ArrayList<>();
        mItemDevice = new ItemDevices(mActivity);
        mItemDevice.SortName();
        MediaServerFound(mItemDevice);
    }

    /**
     * Runs on a new thread because it may wait. After unregistering, it polls isBusy every 10 ms
     * so a start in progress finishes first and the server that start created is the one stopped.
     */
    public void Destroy(final Activity mActivity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnRegisterReceiving(mActivity);
                while (isBusy) { try { Thread.sleep(10); } catch (InterruptedException e) { } }
                if (nds != null)
                    nds.stopServer();
            }
        }).start();
    }

    public boolean isConnect() {
        // Checks the active network five times, 20 ms apart, so a connection must hold for about
        // 100 ms to count. Example: if it drops before the third check, false comes back after
        // about 40 ms.
        for (int i = 0; i < 5; i++) {
            ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected())
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Any exception during registration is swallowed, which leaves the receivers after the failing
     * step unregistered.
     */
    private void RegisterReceiving(Activity mActivity) {
        try {
            IntentFilter intentFilter = new IntentFilter("NDS.ReInit");
            mActivity.registerReceiver(NDsReInit, intentFilter);
            wifiManager =
                    (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mActivity.registerReceiver(networkStateReceiver, mIntentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are swallowed; unregisterReceiver throws for a receiver that is not registered,
     * such as after a failed RegisterReceiving.
     */
    private void UnRegisterReceiving(Activity mActivity) {
        try {

            mActivity.unregisterReceiver(NDsReInit);
            mActivity.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
        }
    }

}
