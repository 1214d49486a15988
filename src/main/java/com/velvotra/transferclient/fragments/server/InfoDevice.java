package com.velvotra.transferclient.fragments.server;

public class InfoDevice {
    public String Name = "";//Device Name
    public String IP = "";
    public int Port = 8000;
    /**
     * When true, Contains never replaces this entry on a matching IP.
     */
    public boolean Protect = false;//Not Be Changed
}
