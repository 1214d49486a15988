/*
 * Builds outgoing protocol messages of the form SEPARATOR + command + EQUAL + value and writes
 * each one to a socket as a UTF-8 line. Overloads that carry two values join them with Cmd.ROW
 * through the list overload, and ExtractCmd splits them apart again on the other side.
 */
package com.velvotra.remoteplayer.socket;

import com.velvotra.remoteplayer.utils.Cmd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class sendCmd {

    static OutputStream mOut;
    Socket socketTemp;
    
    public boolean send(String command,int Value,Socket socket)
    {
        return SendToSocket(Cmd.SEPARATOR+command+Cmd.EQUAL+Value,socket,true);
    }

    public boolean send(String command,long Value,Socket socket)
    {
        return SendToSocket(Cmd.SEPARATOR+command+Cmd.EQUAL+Value,socket,true);
    }

    /**
     * Sends "*cmd=Value>Position", which is the layout ExtractCmd expects for SET_PLAY_FILE.
     */
    public boolean send(String command,String Value,int Position,Socket socket)
    {
        ArrayList<String> v=new ArrayList<>();
        v.add(Value);
        v.add(Position+"");

        return send(command, v, socket);
    }

    public boolean send(String command,int band,int Position,Socket socket)
    {
        ArrayList<String> v=new ArrayList<>();
        v.add(band+"");
        v.add(Position+"");

        return send(command, v, socket);
    }

    public boolean send(String command,String Value,Socket socket)
    {
        return SendToSocket(Cmd.SEPARATOR+command+Cmd.EQUAL+Value,socket,true);
    }

    public boolean send(String command,char Value,Socket socket,boolean flush)
    {
        return SendToSocket(Cmd.SEPARATOR+command+Cmd.EQUAL+Value,socket,flush);
    }

    /**
     * Joins all entries with ROW and adds no trailing ROW; for example ["3","-200"] gives
     * "*cmd=3>-200". The list must not be empty: with size 0 the loop is skipped and get(0)
     * throws.
     */
    public boolean send(String command,ArrayList<String> Value,Socket socket)
    {
        String value="";
        int i;

        for(i=0;i<Value.size()-1;i++)
            value+=Value.get(i)+Cmd.ROW;

        value+=Value.get(i);

        return SendToSocket(Cmd.SEPARATOR+command+Cmd.EQUAL+value,socket,true);
    }

    public void SendToSocketDebug(String cmd)
    {

    }

    /**
     * Returns false when socket is null or the write throws. The loop body runs once, so there is
     * no retry, and each call gets the socket's output stream again.
     */
    public boolean SendToSocket(String cmd,Socket socket,boolean flush)
    {

        for(int i=0;i<1;i++) {
            if (socket == null)
                return false;

            try {

                // CRLF ends each message, so messages sent back to back stay on separate lines of
                // the stream.
                cmd=cmd+"\r\n";

                byte[] buffer = cmd.getBytes("UTF-8");
                OutputStream mOut = socket.getOutputStream();
                mOut.write(buffer, 0, buffer.length);
                mOut.flush();

                return true;

            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
    
}
