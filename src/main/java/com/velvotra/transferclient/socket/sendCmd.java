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
        boolean st  = SendToSocket("*"+command+"="+Value, socket, true);
        return st;
    }

    public boolean send(String command, long Value, Socket socket){
        boolean st  = SendToSocket("*"+command+"="+Value, socket, true);
        return st;
    }

    public boolean send(String command, String Value, int Position, Socket socket){
        ArrayList<String> v = new ArrayList<>();
        v.add(Value);
        v.add(""+Position);
        boolean st =  send(command, v, socket);
        return st;
    }

    public boolean send(String command, int band, int Position, Socket socket){
        ArrayList<String> v = new ArrayList<>();
        v.add(""+band);
        v.add(""+Position);
        boolean st =  send(command, v, socket);
        return st;
    }

    public boolean send(String command, String Value, Socket socket){
        boolean st  = SendToSocket("*"+command+"="+Value, socket, true);
        return st;
    }

    public boolean send(String command, char Value, Socket socket, boolean b){
        boolean st  = SendToSocket("*"+command+"="+Value, socket, b);
        return st;
    }

    public boolean send(String command, ArrayList<String> Value, Socket socket){

        String value = "";
        int i;
        for(i=0; i<Value.size()-1;i++){
            value += Value.get(i)+">";
        }
        value += Value.get(i)+"";

        boolean st = SendToSocket("*"+command+"="+value, socket, true);

        return st;

    }

    public void SendToSocketDebug(String cmd){
    }

    public boolean SendToSocket(String cmd, Socket socket, boolean flush){

        for (int i=0;i<1;i++)
        {
            if(socket == null) return false;
            try
            {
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
