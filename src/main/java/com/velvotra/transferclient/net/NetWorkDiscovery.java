/*
 * Wraps JmDNS to browse and resolve "_alwx._tcp.local." services, keeping its state in static
 * fields behind a single instance. getInstance refreshes the activity, listener and advertised
 * name, takes a multicast lock, and creates a JmDNS on the first non-loopback IPv4 address.
 * Refresh installs a listener that asks for resolution of each added service and passes resolved
 * events to the listener. stopServer removes the listener, closes JmDNS and releases the lock. The
 * isBusy flag gates Refresh: stopServer sets it, and startingServer clears it.
 */
package com.velvotra.transferclient.net;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.velvotra.transferclient.utility.Compares;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class NetWorkDiscovery {
    public static String DEVICE_NAME = "";
    private static final String TYPE_JMDNS = "_alwx._tcp.local.";
    private static String IP="";
    private int PORT = Compares.PORT_MEDIA;
    static ServiceInfo serviceInfo;
    static NetWorkDiscovery mNetWorkDiscovery;
    static WifiManager.MulticastLock lock;
    static Activity mActivity;
    static JmDNS jmdns;
    static Handler mHandler;
    /**
     * The instance is created once, but every call acquires a new multicast lock and builds a new
     * JmDNS. The Handler is created later on the UI thread.
     */
    public static NetWorkDiscovery getInstance(Activity mAct, String Name, OnFoundListener lis){
        mActivity=mAct;
        listener=lis;
        DEVICE_NAME="IT_IS_SERVER="+Name;


        setUp();
        try {
            if(mNetWorkDiscovery==null){
                mNetWorkDiscovery=new NetWorkDiscovery();
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler=new Handler();
                    }
                });
            }
            InetAddress Address=getLocalIpAddress();
            // IP stays empty when no IPv4 address is found; serviceResolved compares against it.
            IP=Address==null ? "" : Address.getHostAddress();
            jmdns = JmDNS.create(Address);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mNetWorkDiscovery;
    }

    private static void setUp() {
        WifiManager wm
                = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = wm.createMulticastLock("HereDnssdLock");
        // Reference counted, so every acquire needs its own release; stopServer releases once.
        lock.setReferenceCounted(true);
        lock.acquire();
    }
    public void startingServer() {
        isBusy=false;
    }
    public void stopServer(){
        try {
            // Blocks Refresh until startingServer or ResetDiscovery clears the flag.
            isBusy=true;
            if(jmdns!=null) {
                jmdns.removeServiceListener(TYPE_JMDNS, jmdsnListener);
                jmdns.unregisterAllServices();
                jmdns.close();
                Thread.sleep(500);
            }
            if(lock!=null&&lock.isHeld()) lock.release();

        }catch (Exception e){

        }
    }
    public interface OnFoundListener {
        void onResolved(NsdServiceInfo foundService);
        void onResolved(ServiceEvent serviceEvent);
        void onFinishSearch();
    }

    static OnFoundListener listener;



    boolean isBusy=false;
    ServiceListener jmdsnListener;
    public  void Refresh(){
        if(!isBusy) {
            // The previous listener is removed first, so events are not delivered twice.
            if(jmdsnListener!=null) jmdns.removeServiceListener(TYPE_JMDNS, jmdsnListener);
            jmdns.addServiceListener(TYPE_JMDNS, jmdsnListener = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    // Requests resolution with a 1 ms timeout, so the call returns at once and the
                    // result comes through serviceResolved.
                    jmdns.requestServiceInfo(event.getType(), event.getName(), 1);

                }

                @Override
                public void serviceRemoved(ServiceEvent event) {

                }

                @Override
                public void serviceResolved(ServiceEvent foundService) {
                    // Services on this device's own address are filtered. Names without
                    // "IT_IS_SERVER" are dropped, and "IT_IS_SERVER" names that differ from
                    // DEVICE_NAME are unregistered along with all services. For example, with
                    // DEVICE_NAME "IT_IS_SERVER=Phone", a local "IT_IS_SERVER=Old" is removed.
                    // Services from other addresses are always passed on.
                    if(foundService.getInfo().getHostAddress().equals(IP)) {
                            Log.d("service_logg", foundService.getInfo().toString());
                        if(!foundService.getName().contains("IT_IS_SERVER")) return;
                            if (!foundService.getName().equals(DEVICE_NAME)) {
                                jmdns.unregisterService(foundService.getInfo());
                                jmdns.unregisterAllServices();
                                return;
                            }
                    }
                        listener.onResolved(foundService);

                }
            });
        }
    }
    /**
     * Returns the first non-loopback IPv4 address in interface order, or null when there is none
     * or the interfaces cannot be listed.
     */
    public static InetAddress getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress;
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }


}
