/*
 * Wraps a single JmDNS session that browses for services of the TYPE_JMDNS type and hands the
 * resolved ones to an OnFoundListener. The state is static, so each getInstance call replaces the
 * listener, activity, advertised name and JmDNS object of the one shared instance. getInstance
 * must run before startingServer, which adds the browse listener. stopServer removes that
 * listener, closes JmDNS and releases the multicast lock.
 */
package com.velvotra.remoteplayer.net;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.velvotra.remoteplayer.utils.Compares;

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

	static Handler mHandler;
	static Activity mActivity;


	static JmDNS jmdns;
	static NetWorkDiscovery mNetWorkDiscovery;

	static OnFoundListener listener;

	private static final String TYPE_JMDNS = "_alwx._tcp.local.";
	static ServiceInfo serviceInfo;
	static WifiManager.MulticastLock lock;

	public static String DEVICE_NAME="";
	private  static  String IP="";
	private  int PORT =Compares.PORT_MEDIA;
	/**
	 * Each call takes the Wi-Fi multicast lock again and opens a new JmDNS bound to the first
	 * non-loopback IPv4 address; a failed create is only logged, and jmdns keeps its earlier
	 * value.
	 */
	public static NetWorkDiscovery getInstance(Activity mAct, String Name, OnFoundListener lis) {
		mActivity=mAct;
			listener = lis;

		// The advertised name has the form IT_IS_SERVER=<Name>, which Net splits on '=' to recover
		// the device name.
		DEVICE_NAME = "IT_IS_SERVER" +
				"="+ Name;
			setUp();


		try {

			if (mNetWorkDiscovery == null) {
				mNetWorkDiscovery = new NetWorkDiscovery();
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Run through runOnUiThread so the handler is bound to the main looper;
						// this happens only when the instance is first made.
						mHandler =new Handler();
					}
				});
			}

			InetAddress Address=getLocalIpAddress();
			// With no IPv4 address JmDNS picks its own, and no service is the phone's own
			IP=Address == null ? "" : Address.getHostAddress();
			jmdns = JmDNS.create( Address);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return mNetWorkDiscovery;
	}

	private static void setUp() {
		WifiManager wifimanager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The lock is reference counted, so each acquire is balanced only by its own release; it
		// lets the Wi-Fi stack deliver the multicast packets that mDNS relies on.
		lock = wifimanager.createMulticastLock("HereDnssdLock");
		lock.setReferenceCounted(true);
		lock.acquire();
	}

	public void startingServer() {
		isBusy=false;
		Refresh();
	}


	ServiceListener jmdsnListener = new ServiceListener() {
		@Override
		public void serviceRemoved(ServiceEvent event) {
		}

		@Override
		public void serviceResolved(ServiceEvent foundService) {
			// Services resolved on this device's own address are dropped unless their names
			// contain IT_IS_SERVER; services from other hosts always reach the listener.
			if (foundService.getInfo().getHostAddress().equals(IP)) {
				if (!foundService.getName().contains("IT_IS_SERVER")) return;
				if (!foundService.getName().equals(serviceInfo.getName())) {

					jmdns.unregisterService(foundService.getInfo());
					jmdns.unregisterAllServices();
					return;
				}
			}
			listener.onResolved(foundService);
		}

		@Override
		public void serviceAdded(ServiceEvent event) {
			// Added events carry no address or port yet, so the service is asked to resolve, and
			// the full record arrives in serviceResolved.
			jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
		}

	};
/**
 * Set by stopServer so that a later Refresh does nothing; startingServer and Net.ResetDiscovery
 * clear it.
 */
boolean isBusy=false;
	public void Refresh()
	{
		if (!isBusy)
			jmdns.addServiceListener(TYPE_JMDNS, jmdsnListener);
	}
	public void stopServer() {
		try {
			isBusy=true;
			if (jmdns != null) {
				jmdns.removeServiceListener(TYPE_JMDNS, jmdsnListener);
				jmdns.unregisterAllServices();
				jmdns.close();
				// Waits 500 ms after closing, before the lock is released; Net calls this from
				// worker threads, so the wait does not block the caller.
				Thread.sleep(500);

			}
			if (lock != null && lock.isHeld())
				lock.release();
		} catch (Exception e) {

		}

	}
	public static InetAddress getLocalIpAddress() {
		try {
			// Returns the first IPv4, non-loopback address in interface order, or null when there
			// is none or the interfaces cannot be listed; IPv6 addresses are skipped.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress())
						return inetAddress;
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}


	public static interface OnFoundListener {
		void onResolved(NsdServiceInfo foundService);

		void onResolved(ServiceEvent foundService);

		void onFinishSearch();
	}
}
