/*
 * Builds command lines of the form "*name=value" and writes them, ending in CRLF, to the given
 * socket. The overloads differ only in how the value is built, with list entries joined by '>'.
 * SendToSocket does the write and reports success, and SendToSocketDebug sends a copy of a line to
 * a fixed endpoint when debug is set.
 */
package com.velvotra.rgb.socket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class sendCmd {
	Socket socketTemp;
	static OutputStream mOut;
	boolean debug = false;
	public boolean send(String command, int value, Socket socket){
		return SendToSocket("*"+command+"="+value,socket,true);
	}
	
	public boolean send(String command, long value, Socket socket){
		return SendToSocket("*"+command+"="+value,socket, true);
	}
	
	/**
	 * Value first, then position: ("c", "x", 2) gives "*c=x>2".
	 */
	public boolean send(String command, String value, int Position, Socket socket){
		ArrayList<String> v = new ArrayList<String>();
		v.add(value);
		v.add(Position+"");
		return send(command, v, socket);
	}
	
	public boolean send(String command, int band, int Position, Socket socket){
		ArrayList<String> v = new ArrayList<String>();
		v.add(band+"");
		v.add(Position+"");
		return send(command, v, socket);
	}
	
	public boolean send(String command, String value, Socket socket){
		return SendToSocket("*"+command+"="+value,socket,true);
	}
	
	/**
	 * Position, then '?', then entries joined: (3, ["a","b"]) gives "*c=3?a>b".
	 */
	public boolean send(String command, int pos,  ArrayList<String> values , Socket socket){
		String Value = pos+"?";
		for(int i = 0; i < values.size(); i++){
			Value += values.get(i);
			if(i < values.size()-1)
				Value += ">";
		}
		return SendToSocket("*"+command+"="+Value,socket,true);
	}
	public boolean send(String command, char value, Socket socket, boolean print){
		return SendToSocket("*"+command+"="+value,socket,print);
	}
	
	/**
	 * Needs at least one entry; with an empty list, get(0) throws.
	 */
	public boolean send (String command, ArrayList<String> values, Socket socket){
		String Value = "";
		int i;
		for(i = 0; i < values.size()-1; i++){
			Value += values.get(i)+">";
		}
		Value += values.get(i);
		return SendToSocket("*"+command+"="+Value,socket,true);
	}
	
	/**
	 * Opens a new connection for each line, with a 300 ms connect timeout, writes the text plus
	 * CRLF and closes it again.
	 */
	public void SendToSocketDebug(String cmd){
		try {
			socketTemp = new Socket();		
			socketTemp.connect(new InetSocketAddress("192.168.1.81", 6000),300);
			if(socketTemp != null){
				if(!socketTemp.isConnected()){
					socketTemp.connect(socketTemp.getRemoteSocketAddress());
				}
				OutputStream mOut = new BufferedOutputStream(new BufferedOutputStream(socketTemp.getOutputStream()));
				byte[] buffer = cmd.getBytes("UTF-8");
				
				mOut.write(buffer, 0, buffer.length);
				mOut.write('\r');
				mOut.write('\n');
				mOut.flush();
				socketTemp.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try { socketTemp.close(); } catch (IOException ex) { }
		}
	}
	
	
	/**
	 * Returns false when the socket is null or the write throws. A debug copy is sent only when
	 * both the argument and the field are true.
	 */
	public boolean SendToSocket(String cmd, Socket socket, boolean debug) {
		for(int i = 0; i < 1; i++){
			if(socket == null){
				return false;
			}else{
				try {
					// CRLF ends each line, matching the split that ClientSocket uses on input.
					cmd += "\r\n";
					byte[] buffer = cmd.getBytes("UTF-8");
					OutputStream mOut = socket.getOutputStream();				
					mOut.write(buffer, 0, buffer.length);
					mOut.flush();
					if(debug && this.debug)
						SendToSocketDebug(cmd);
					return true;
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
    }
}
