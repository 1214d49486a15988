package com.velvotra.mhcontrol.net;

import android.app.Activity;
import android.util.Log;

import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;

/**
 * Link to one controller over Modbus TCP (j2mod). The D3800 block is the controller's holding
 * registers from D3800_ADDRESS on, one word per device slot: 0 no device, 1 off, 2 on, 3 auto.
 * connect() polls the block on its own thread; Write() stores one slot over a short connection of
 * its own, so it works whether or not the socket is connected.
 */
public class MBsocket {
	public static final int D3800_ADDRESS = 3800;
	public static final int D3800_LENGTH = 100;
	public static final int UNIT_ID = 1;
	static final int TIMEOUT = 1500;
	static final int POLL = 500;

	Activity mActivity;
	String IP;
	int port;
	ListenReadData mListener;
	volatile boolean running;
	volatile short[] D3800;
	Thread thread;

	public interface ListenReadData {
		void updateKey(String IP);

		void LoadOk();

		boolean isAlive();
	}

	public MBsocket(Activity act, String ip, String port) {
		mActivity = act;
		IP = ip;
		this.port = Integer.parseInt(port);
	}

	public void setListenReadData(ListenReadData l) {
		mListener = l;
	}

	public synchronized void connect() {
		if (running)
			return;
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}, "MBsocket " + IP);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Only asks the polling thread to stop, so it may be called from any thread, its own callbacks
	 * included.
	 */
	public synchronized void disconnect() {
		running = false;
		if (thread != null && thread != Thread.currentThread())
			thread.interrupt();
	}

	private boolean alive() {
		return running && !mActivity.isFinishing() && !mActivity.isDestroyed()
				&& (mListener == null || mListener.isAlive());
	}

	private void poll() {
		boolean first = true;
		while (alive()) {
			ModbusTCPMaster master = new ModbusTCPMaster(IP, port, TIMEOUT, false);
			try {
				master.setRetries(0);
				master.connect();
				while (alive()) {
					Register[] regs = master.readMultipleRegisters(UNIT_ID, D3800_ADDRESS, D3800_LENGTH);
					short[] block = new short[regs.length];
					for (int i = 0; i < regs.length; i++)
						block[i] = (short) regs[i].getValue();
					D3800 = block;
					if (mListener != null) {
						if (first)
							mListener.LoadOk();
						first = false;
						if (alive())
							mListener.updateKey(IP);
					}
					Thread.sleep(POLL);
				}
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				Log.d("MBsocket", IP + ": " + e);
			} finally {
				master.disconnect();
			}
			try {
				Thread.sleep(POLL);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * A copy of the last block read, or null before the first read.
	 */
	public short[] ReadD3800() {
		short[] block = D3800;
		return block == null ? null : block.clone();
	}

	public void Write(int index, int value) {
		ModbusTCPMaster master = new ModbusTCPMaster(IP, port, TIMEOUT, false);
		try {
			master.setRetries(0);
			master.connect();
			master.writeSingleRegister(UNIT_ID, D3800_ADDRESS + index, new SimpleRegister(value));
		} catch (Exception e) {
			Log.d("MBsocket", IP + " write: " + e);
		} finally {
			master.disconnect();
		}
	}
}
