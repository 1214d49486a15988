/*
 * Runs a background thread that opens a TCP connection to the given host, moving between ports
 * 8000 and 8001 after a failed attempt, and reads incoming text until told to stop. Connect stores
 * the password, server name and a queued command, builds the parser and sender, then ReConnect
 * either starts the thread or closes the live socket so the loop connects again. After each
 * connect the queued command goes out first and Connection(true) is called. Complete lines then go
 * to ExtractCmd, which calls back into the subclass through DetectedCmd. Three volatile flags, set
 * by Pause, Close and Destroy, steer the loops.
 */
package com.velvotra.rgb.socket;

import android.app.Activity;
import android.text.TextUtils;

import com.velvotra.rgb.utils.Compares;
import com.velvotra.rgb.utils.Save;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public abstract class ClientSocket extends Thread implements ExtractCmd.DetectedCmd {
	/**
	 * Static, so every instance shares one socket, and getSocket returns it.
	 */
	private static Socket mClient = null;
	private String IP;
	/**
	 * Port for the next attempt; each failed attempt flips it 8000 → 8001 → 8000.
	 */
	private int PORT = 8000;
	private InputStream mIn = null;
	private OutputStream mOut = null;
	/**
	 * LiveThread keeps the outer loop alive, LiveSocket keeps reading the current socket, and
	 * PauseThread makes the outer loop sleep in 10 ms steps without connecting.
	 */
	private volatile boolean LiveThread = true;
	private volatile boolean LiveSocket = true;
	private volatile boolean PauseThread = true;
	
	TextUtils.SimpleStringSplitter mSplitter;
	ExtractCmd mExtractCmd;
	sendCmd mSendCmd;
	String SendCommandWhenConnected = null;
	ArrayList<String> command = new ArrayList<String>();
	
	Save save;
	boolean debug = false;
	public abstract void Connection (boolean st);
	private void InitClient(Activity mActivity,String IP, String name_server){
		save = new Save(mActivity.getApplicationContext());;
		this.IP = IP;
		this.name_server = name_server;
		mExtractCmd = new ExtractCmd(mActivity.getApplicationContext(),this);
		ID = getId();
		mSplitter = new  TextUtils.SimpleStringSplitter('\r');
		mSendCmd = new sendCmd();
	}
	
	long ID = 0;
	/**
	 * Sends the queued command once, joined with the command list, and clears it so later
	 * reconnects skip it; always returns true, which run stores in LiveSocket.
	 */
	public boolean sendPass() {
				if(SendCommandWhenConnected != null){
					mSendCmd.send(SendCommandWhenConnected,command ,mClient);
					SendCommandWhenConnected = null;
				}
				return true;
	}
	/**
	 * The command list holds "?", so a queued command "x" goes out as "*x=?".
	 */
	public void Connect(Activity mActivity, String IP, String name_server, String PASS, String command) {
		pass = PASS;
		NewPass = PASS;
		new_name_server = name_server;
		SendCommandWhenConnected = command;
		this.command = new ArrayList<String>();
		this.command.add("?");
		InitClient(mActivity, IP, name_server);
		ReConnect();
	}
	
	
	
	/**
	 * Here NEW_ID is both the new server name and the value, so "x" goes out as "*x=<NEW_ID>".
	 */
	public void Connect(Activity mActivity, String IP, String name_server, String NEW_ID, String PASS, String command) {
		pass = PASS;
		new_name_server = NEW_ID;
		SendCommandWhenConnected = command;
		this.command = new ArrayList<String>();
		this.command.add(NEW_ID);
		InitClient(mActivity, IP, name_server);
		ReConnect();
	}
	
	/**
	 * If the thread is already running, closing the socket ends the read loop, and the outer loop,
	 * now unpaused, opens a new connection.
	 */
	public void ReConnect() {
		if(!this.isAlive()){
			LiveThread = true;
			LiveSocket = true;
			PauseThread = false;
			this.start();
		}else{
			LiveThread = true;
			LiveSocket = false;
			PauseThread = false;
			if(mClient != null){
				try {
					mClient.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void Destroy(){				
		LiveThread = false;
		LiveSocket = false;
		PauseThread = false;
		if(mClient != null){
			try {
				if(mIn != null)
				mIn.close();
				if(mClient != null)
				mClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Leaves LiveThread set, so run goes on to reconnect.
	 */
	public void Close(){		
		LiveSocket = false;
		if(mClient != null){
			try {
				if(mIn != null)
				mIn.close();
				if(mClient != null)
				mClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops reading and holds the outer loop idle until ReConnect clears PauseThread.
	 */
	public void Pause(){
		LiveThread = true;
		LiveSocket = false;
		PauseThread = true;
		if(mClient != null){
			try {
				mClient.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
		
	public Socket getSocket(){
		return mClient;
	}
	
	/**
	 * True from the start of a connect attempt until data first arrives or the attempt ends.
	 */
	boolean Busy = false;
	@Override
	public  void run(){
		while (LiveThread) {
			if(!PauseThread){
				try {
					Busy = true;
					mClient = new Socket();
	    			// Connect waits at most 300 ms; a failure lands in one of the catches below,
	    			// which switch the port.
	    			mClient.connect(new InetSocketAddress(IP, PORT),300);
	    			if(mClient.isConnected()){
	    				mClient.setSoTimeout(0);
	    				mClient.setReceiveBufferSize(Compares.SIZE_SOCKET);
	    				mClient.setSendBufferSize(Compares.SIZE_SOCKET);
	    				mIn = new BufferedInputStream(new BufferedInputStream(mClient.getInputStream()));
	    				String strCmd = "";
	    				LiveSocket = sendPass();
	    				int timeOut = 0;
	    				Connection(true);
	    				while (LiveSocket) {
	    					// Polling available() instead of blocking in read lets the flags be
	    					// checked every 10 ms.
	    					int i = mIn.available();	    					
	    					if(i > 0){
	    						Busy = false;
	    						timeOut = 0;
	    						byte[] buff = new byte[i];
		    					i = mIn.read(buff, 0, i);		    					
		    					String str = new String(buff, 0, i);
		    					strCmd += str;
		    					// Received bytes pile up until a CRLF arrives. The buffer up to the
		    					// last CRLF is then parsed at once, and the bytes after it are kept
		    					// for the next read.
		    					if(strCmd.contains("\r\n")){
		    						// For "*a=1\r\n*b=" end is 6, so "*a=1\r\n" is parsed and
		    						// "*b=" waits for more bytes.
		    						int end = strCmd.lastIndexOf("\r\n") + 2;
		    						mExtractCmd.run(strCmd.substring(0, end),mClient);
		    						if(debug)
		    							mSendCmd.SendToSocketDebug(strCmd.substring(0, end));
		    						strCmd = strCmd.substring(end);	    						
		    					}
	    					}else {
	    						// One tick per idle 10 ms sleep.
	    						timeOut++;
	    						Thread.sleep(10);
	    						// keep-alive after about 50 s without data
	    						if(timeOut > Compares.TIME_OUT){
	    							timeOut = 0;
	    							// This writes the line "*=" followed by CRLF.
	    							mSendCmd.send("", "", mClient);
	    						}
							}
	    					
						}
	    			}else{
	    				PORT++;
						if(PORT > 8001){
							PORT = 8000;
						}
						continue;
					}					
				} catch (SocketException e) {
					PORT++;
					if(PORT > 8001){
						PORT = 8000;
					}
					
					e.printStackTrace();
					Close();
					
				}catch(Exception e){
					PORT++;
					if(PORT > 8001){
						PORT = 8000;
					}
					e.printStackTrace();
					Close();
				}
				Busy = false;
				
			} else try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		// Releases the stream and socket once LiveThread is false.
		Destroy();
	}
	
	String pass,NewPass;
	String name_server,new_name_server;

	public abstract void MisMachPass(String pass, String newPass, String nameServerNew);

	
}
