package com.velvotra.mhcontrol.net;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the controllers that answer on port 8000 at the addresses the menus know,
 * 192.168.1.200 to 192.168.1.209. start() probes them all at once on worker threads, and Search
 * waits a bounded time for the probes and returns the addresses that answered.
 */
public class NetDiscovery {
	static final String PREFIX = "192.168.1.20";
	static final int PORT = 8000;
	static final int TIMEOUT = 300;
	List<String> found = Collections.synchronizedList(new ArrayList<String>());
	ArrayList<Thread> probes = new ArrayList<Thread>();

	public void start() {
		for (int i = 0; i < 10; i++) {
			final String ip = PREFIX + i;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Socket s = new Socket();
					try {
						s.connect(new InetSocketAddress(ip, PORT), TIMEOUT);
						found.add(ip);
					} catch (Exception e) {
					} finally {
						try {
							s.close();
						} catch (Exception e) {
						}
					}
				}
			});
			t.setDaemon(true);
			t.start();
			probes.add(t);
		}
	}

	public ArrayList<String> Search(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 2 * TIMEOUT;
		for (Thread t : probes)
			t.join(Math.max(1, end - System.currentTimeMillis()));
		ArrayList<String> list = new ArrayList<String>();
		synchronized (found) {
			for (String ip : found)
				if (ip.startsWith(prefix))
					list.add(ip);
		}
		Collections.sort(list);
		return list;
	}
}
