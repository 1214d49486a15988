/*
 * Abstract discovery layer: subclasses receive results through the abstract callbacks. Init
 * registers two receivers. A connectivity change or an "NDS.ReInit" broadcast leads to ReInitNet,
 * and InitNet then replaces the NetWorkDiscovery on a worker thread. Resolved service events are
 * collected in listUnResolved and flushed by updateListView after a 100 ms quiet period. The flush
 * keeps only names starting "IT_IS_SERVER=", adds them to mItemDevice, saves them and reports them
 * through MediaServerFound. isBusy marks a running InitNet, and Destroy waits for it to clear.
 */
package com.velvotra.transferclient.net;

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

import com.velvotra.transferclient.fragments.server.AdapterDevices;
import com.velvotra.transferclient.fragments.server.InfoDevice;
import com.velvotra.transferclient.fragments.server.ItemDevices;
import com.velvotra.transferclient.utility.Compares;
import com.velvotra.transferclient.utility.Save;

import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.ServiceEvent;

public abstract class Net implements AdapterDevices.ListenerEditPassNet {
    static int cnt=0;
    public String DEVICE_NAME = "";
    Activity mActivity;
    boolean Initial=false;
    /**
     * Created with the constructing thread's looper, which is the activity's main thread because
     * Net is an activity field, so updateListView runs there.
     */
    Handler mHandler=new Handler();
    NetWorkDiscovery nds;
    WifiManager wifiManager;
    Save save;
    TextUtils.SimpleStringSplitter serverNameSplitter;
    /**
     * Events gathered between flushes. updateListView does not clear it, so each flush re-adds
     * every event since the last ResetDiscovery or RefreshDiscovery.
     */
    ArrayList<ServiceEvent> listUnResolved = new ArrayList<>();
    ItemDevices mItemDevice;
    /**
     * Volatile because the InitNet worker writes it while other threads read it in InitNet and
     * Destroy.
     */
    volatile boolean isBusy=false;

    public abstract void ConnectToWifiTimeOuted();
    public abstract void ServerReady(InetAddress IP);
    public abstract void NetworkConnection(int LevelConnect);
    public abstract void MediaServerFound(ItemDevices mDevice);
    public abstract void TransferServerFound(ItemDevices mDevice);

    public void Init(Activity mActivity){
        // Lifts StrictMode limits for the calling thread, so network work done on it is not
        // flagged. This includes isConnect and getLocalIpAddress called from the receivers.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        this.mActivity=mActivity;
        serverNameSplitter=new TextUtils.SimpleStringSplitter('=');
        mItemDevice=new ItemDevices(mActivity);
        save=new Save(mActivity);
        RegisterReceiving(mActivity);
    }
    public void InitNet(final Activity mActivity, final String name, int Port, int Type){
        // Returns at once while an earlier run is still in progress.
        if(isBusy) return;
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                isBusy=true;
                if (nds != null) {
                    nds.stopServer();
                }
                mItemDevice=new ItemDevices(mActivity);
                // Also sets the advertised name to "IT_IS_SERVER=" plus name and routes results to
                // mOnFoundListener.
                nds=NetWorkDiscovery.getInstance(mActivity, name, mOnFoundListener);

                nds.startingServer();
                Initial=true;
                RefreshNsd();
                isBusy=false;
            }
        });
        th.start();

    }

    public void ReInitNet(){
        // Restarts discovery only when isConnect passes, using the device name stored by Save.
        if(isConnect()){
            InitNet(mActivity,save.GetNameDevice(),Compares.PORT_MEDIA,Compares.SERVER_MEDIA);
        }
    }
    public void ResetDiscovery(){
        if(nds!=null) {
            listUnResolved = new ArrayList<>();
            mItemDevice.Reset();
            // Clears the discovery object's busy flag so Refresh reinstalls its listener.
            // Exceptions from Refresh are printed and swallowed.
            nds.isBusy=false;
            try {
                nds.Refresh();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    public void RefreshNsd(){
    }
    /**
     * Drops collected events and immediately reports a newly built, name-sorted ItemDevices
     * without touching nds.
     */
    public void RefreshDiscovery() {
        listUnResolved = new ArrayList<>();
        mItemDevice = new ItemDevices(mActivity);
        mItemDevice.SortName();
        MediaServerFound(mItemDevice);

    }
    public void Destroy(final Activity mActivity){
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                UnRegisterReceiving(mActivity);
                // Waits in 10 ms steps until any InitNet run has finished before stopping
                // discovery.
                while(isBusy){ try { Thread.sleep(10); } catch (InterruptedException e) { } }
                if(nds!=null) nds.stopServer();
            }
        });
        th.start();
    }

    public boolean isConnect(){
        // Checks five times, 20 ms apart, and returns false at the first check that finds no
        // active network or one that is not connected. When connected it sleeps about 100 ms in
        // total before returning true.
        for(int i=0;i<5;i++) {
            ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni != null) {
                if (ni.isConnected()) {

                } else {
                    return false;
                }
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
    private BroadcastReceiver NDsReInit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Saves the NameDevice and Pass extras, then restarts discovery under the new name.
            if (intent.getAction().equals("NDS.ReInit")) {
                String Name=intent.getExtras().getString("NameDevice");
                String Pass=intent.getExtras().getString("Pass");
                save.SetNameDevice(Name);
                save.SetPass("IT_IS_SERVER",Pass);
                ReInitNet();
            }
        }
    };
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
            // at once; this is what first runs InitNet.
            if (isConnect()) {
                ServerReady(NetWorkDiscovery.getLocalIpAddress());
                ReInitNet();
            }
        }
    };
    private void RegisterReceiving(Activity mActivity){
        try {

            IntentFilter intentFilter = new IntentFilter("NDS.ReInit");
            // From Android 13 on, the receiver is registered as not exported, so only this app's
            // broadcasts reach it. The connectivity receiver needs no flag because it listens for
            // a system broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(NDsReInit, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(NDsReInit, intentFilter);
            }

            wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mActivity.registerReceiver(networkStateReceiver, mIntentFilter);

        }catch (Exception e){

        }
    }
    private void UnRegisterReceiving(Activity mActivity){
        try {
            mActivity.unregisterReceiver(NDsReInit);
            mActivity.unregisterReceiver(networkStateReceiver);
        }catch (Exception e){

        }
    }
    /**
     * Only the ServiceEvent overload does anything.
     */
    NetWorkDiscovery.OnFoundListener mOnFoundListener = new NetWorkDiscovery.OnFoundListener() {
        @Override
        public void onResolved(NsdServiceInfo foundService) {

        }

        @Override
        public void onResolved(ServiceEvent serviceInfo) {
            listUnResolved.add(serviceInfo);
            // Each new event restarts a 100 ms timer. A burst of five events 30 ms apart therefore
            // gives one flush, 100 ms after the last event.
            mHandler.removeCallbacks(updateListView);
            mHandler.postDelayed(updateListView,100);
        }

        @Override
        public void onFinishSearch() {

        }
    };
    Runnable updateListView=new Runnable() {
        @Override
        public void run() {
            for(int i = 0; i< listUnResolved.size(); i++) {
                ServiceEvent serviceInfo=listUnResolved.get(i);
                InfoDevice mInfoDevice = new InfoDevice();
                mInfoDevice.Port = serviceInfo.getInfo().getPort();
                mInfoDevice.Name = serviceInfo.getInfo().getName();
                mInfoDevice.IP = serviceInfo.getInfo().getHostAddress();

                // Splits on '='. For example, "IT_IS_SERVER=Office" gives the first token
                // "IT_IS_SERVER", the device is renamed "Office" and added; names without that
                // prefix are skipped.
                serverNameSplitter.setString(mInfoDevice.Name);
                String ServerName=serverNameSplitter.next();
                if(ServerName!=null&&ServerName.equals("IT_IS_SERVER")){
                    mInfoDevice.Name=serverNameSplitter.next();
                    mItemDevice.addClient(mInfoDevice);
                }
            }
            // Saves all servers before reporting, so the stored list matches what the subclass
            // receives.
            mItemDevice.SaveAllServer();
            MediaServerFound(mItemDevice);
            mHandler.removeCallbacks(updateListView);
        }
    };
}
