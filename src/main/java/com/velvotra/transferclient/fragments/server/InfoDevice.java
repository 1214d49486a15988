/*
 * Plain record for one device, with name and IP empty and the port set to the media port by
 * default.
 */
package com.velvotra.transferclient.fragments.server;

import com.velvotra.transferclient.utility.Compares;

public class InfoDevice {
    public String Name = "";//Device Name
    public String IP = "";
    public int Port = Compares.PORT_MEDIA;
    public boolean Protect = false;//Not Be Changed
}
