/*
 * Browses the local network over mDNS, through JmDNS, for services of one type and forwards
 * resolved ones to an OnFoundListener. State lives in static fields, so every getInstance call
 * shares one instance, one JmDNS and the latest listener and activity. getInstance acquires a
 * Wi-Fi multicast lock and creates a new JmDNS bound to the first non-loopback IPv4 address;
 * startingServer or Refresh then attaches the service listener. serviceAdded requests resolution,
 * and serviceResolved passes the result on. stopServer detaches the listener, closes JmDNS and
 * releases the lock, and Net calls it before each later getInstance and on Destroy.
 */
package com.velvotra.rgb.device.net;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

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
    private static final String TYPE_JMDNS = "_mhrgb._tcp.local.";
    static OnFoundListener listener;
    static Activity mActivity;
    public static String DEVICE_NAME = "";
    static NetWorkDiscovery mNetWorkDiscovery;
    static JmDNS jmdns;
    static Handler mHandler;
    static WifiManager.MulticastLock lock;
    static ServiceInfo serviceInfo;
    private static String IP = "";
    /**
     * Needs mActivity set, which getInstance does before calling it.
     */
    static private void setUp() {
        // Wi-Fi drops multicast frames unless a multicast lock is held, and mDNS depends on them.
        // The lock is reference-counted, acquired on every getInstance call and released by stopServer.
        WifiManager wifi = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("HereDnssdLock");
        lock.setReferenceCounted(true);
        lock.acquire();
    }

    /**
     * Overwrites the activity and listener on every call, so only the latest listener receives
     * results. If JmDNS.create throws, the exception is printed and jmdns keeps what it held
     * before.
     */
    public static NetWorkDiscovery getInstance(Activity mAct, String Name, OnFoundListener lis) {
        mActivity = mAct;
        listener = lis;
        setUp();
        try {
            if (mNetWorkDiscovery == null) {
                mNetWorkDiscovery = new NetWorkDiscovery();
                // The Handler is built on the UI thread because getInstance is called from Net's
                // worker thread, which has no Looper.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler = new Handler();
                    }
                });

            }
            InetAddress Address = getLocalIpAddress();
            // Kept as text so serviceResolved can tell this device's own services from others;
            // empty when no IPv4 address is found.
            IP = Address == null ? "" : Address.getHostAddress();
            jmdns = JmDNS.create(Address);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mNetWorkDiscovery;
    }

    private int PORT = 8000;
    /**
     * Set by stopServer and cleared by startingServer and by Net.ResetDiscovery. While set,
     * Refresh detaches the listener without re-attaching it.
     */
    boolean isBusy = false;
    public void startingServer() {
        isBusy = false;
        Refresh();
    }

    public void Refresh() {

        // Uses a new thread so the JmDNS calls do not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // JmDNS reports a service once to a listener it already holds, so the listener is
                // taken off first and each Refresh finds the services anew.
                jmdns.removeServiceListener(TYPE_JMDNS, jmdsnListener);
                if (!isBusy)
                    jmdns.addServiceListener(TYPE_JMDNS, jmdsnListener);
            }
        }).start();

    }

    public void stopServer() {
        try {
            isBusy = true;
            if (jmdns != null) {
                jmdns.removeServiceListener(TYPE_JMDNS, jmdsnListener);
                jmdns.unregisterAllServices();
                jmdns.close();
                Thread.sleep(500);
            }
            // Released even when jmdns is null, matching the acquire in setUp. Exceptions from any
            // step here, this one included, are swallowed.
            lock.release();
        } catch (Exception e) {
        }
    }
    ServiceListener jmdsnListener = new ServiceListener() {
        @Override
        public void serviceResolved(ServiceEvent foundService) {
            // Services from another host are forwarded directly. One reported at this device's own
            // address is forwarded only when its name matches serviceInfo's. Otherwise it is
            // unregistered and all services registered by this JmDNS are removed.
            if (foundService.getInfo().getHostAddress().equals(IP))
                if (foundService.getName().equals(serviceInfo.getName())) {
                    listener.onResolved(foundService);

                } else {
                    jmdns.unregisterService(foundService.getInfo());
                    jmdns.unregisterAllServices();
                }
            else
                listener.onResolved(foundService);
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {

        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            // Asks JmDNS to resolve the new service; the address and port arrive later through
            // serviceResolved. The last argument is a timeout of 1 ms, so the call returns almost
            // at once.
            jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
        }
    };

    /**
     * Net implements this interface; in this code only the ServiceEvent overload of onResolved is
     * called.
     */
    public interface OnFoundListener {
        void onResolved(NsdServiceInfo foundService);

        void onResolved(ServiceEvent serviceInfo);

        void onFinishSearch();
    }

    /**
     * Returns the first IPv4 address that is not loopback, in interface enumeration order. Returns
     * null when there is none or the enumeration throws. With several active interfaces, the
     * result depends on that order.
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
