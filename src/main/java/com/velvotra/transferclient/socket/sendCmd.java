/*
 * Builds command lines of the form "*command=value\r\n" and writes them as UTF-8 to a socket.
 * Every typed overload turns its value into text and funnels into SendToSocket. Each returns false
 * when the socket is null or the write fails.
 */
package com.velvotra.transferclient.socket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class sendCmd {

    Socket socketTemp;

    static OutputStream mOut;

    public boolean send(String command, int Value, Socket socket){
        return SendToSocket("*"+command+"="+Value, socket, true);
    }

    public boolean send(String command, long Value, Socket socket){
        return SendToSocket("*"+command+"="+Value, socket, true);
    }

    /**
     * Example: send("X", "path", 3, s) writes "*X=path>3\r\n".
     */
    public boolean send(String command, String Value, int Position, Socket socket){
        ArrayList<String> v = new ArrayList<>();
        v.add(Value);
        v.add(""+Position);
        return send(command, v, socket);
    }

    public boolean send(String command, int band, int Position, Socket socket){
        ArrayList<String> v = new ArrayList<>();
        v.add(""+band);
        v.add(""+Position);
        return send(command, v, socket);
    }

    public boolean send(String command, String Value, Socket socket){
        return SendToSocket("*"+command+"="+Value, socket, true);
    }

    public boolean send(String command, char Value, Socket socket, boolean flush){
        return SendToSocket("*"+command+"="+Value, socket, flush);
    }

    /**
     * Joins the values with '>', so ["a","b","c"] becomes "*cmd=a>b>c". The list needs at least
     * one element, because with an empty list Value.get(0) throws.
     */
    public boolean send(String command, ArrayList<String> Value, Socket socket){

        String value = "";
        int i;
        for(i=0; i<Value.size()-1;i++){
            value += Value.get(i)+">";
        }
        value += Value.get(i)+"";

        return SendToSocket("*"+command+"="+value, socket, true);

    }

    public void SendToSocketDebug(String cmd){
    }

    public boolean SendToSocket(String cmd, Socket socket, boolean flush){

        for (int i=0;i<1;i++)
        {
            if(socket == null) return false;
            try
            {
                // The "\r\n" terminator is what the reader in ClientSocket waits for before
                // parsing.
                cmd += "\r\n";
                byte[] buffer = cmd.getBytes("UTF-8");
                OutputStream mOut = socket.getOutputStream();
                mOut.write(buffer, 0, buffer.length);
                mOut.flush();
                return true;
            }
            catch (SocketException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;

    }

}
