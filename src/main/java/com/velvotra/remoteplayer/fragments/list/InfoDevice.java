/*
 * Holds one server entry; a new one has an empty name and IP, port PORT_MEDIA and Protect off.
 */
package com.velvotra.remoteplayer.fragments.list;

import com.velvotra.remoteplayer.utils.Compares;

public class InfoDevice {
	public String Name;
	public String IP;
	public boolean Protect;
	public int Port;

	public InfoDevice() {
		Name = "";
		IP = "";
		Port = Compares.PORT_MEDIA;
		Protect = false;
	}

}
