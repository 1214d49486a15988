/*
 * Holds one device's name, IP, port and Protect flag.
 */
package com.velvotra.rgb.device;

public class InfoDevice {
    public String Name = "";
    public String IP = "";
    public int Port = 8000 ;
    public boolean Protect = false;
}
