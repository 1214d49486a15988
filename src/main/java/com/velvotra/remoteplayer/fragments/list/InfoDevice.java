package com.velvotra.remoteplayer.fragments.list;

public class InfoDevice {
	public String Name;
	public String IP;
	public boolean Protect;
	public int Port;

	/**
	 * Defaults: empty name and IP, port 8000, not protected.
	 */
	public InfoDevice() {
		Name = "";
		IP = "";
		Port = 8000;
		Protect = false;
	}

}
