/*
 * Keeps a TCP link to a transfer server on a background thread, reconnecting until told to stop.
 * Connect stores the credentials and starts the thread through ReConnect. Each pass of run opens a
 * socket, sends the password and waits for ACCEPT in sendPass, then polls the input for text
 * ending in "\r\n" and hands it to ExtractCmd. Three volatile flags tell the loops whether to keep
 * the thread, keep the socket or idle. Callers change them through ReConnect, Pause, Close and
 * Destroy.
 */
package com.velvotra.transferclient.socket;

import android.app.Activity;
import android.text.TextUtils;

import com.velvotra.transferclient.utility.Compares;
import com.velvotra.transferclient.utility.Save;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public abstract class ClientSocket extends Thread implements ExtractCmd.DetectedCmd{

    /**
     * Static, so every ClientSocket instance shares one socket. Each connection attempt replaces
     * it, and getSocket, Close, Pause and Destroy act on the one created last.
     */
    private static Socket mClient = null;
    private int PORT = Compares.PORT_TRANSFER;
    private String IP;

    private InputStream mIn = null;
    private OutputStream mOut = null;

    /**
     * LiveThread keeps the outer loop in run alive. LiveSocket keeps the current connection's read
     * loop alive. PauseThread makes the outer loop idle without connecting.
     */
    private volatile boolean LiveThread = true, LiveSocket = true, PauseThread = true;

    Save save;

    String SendCommandWhenConnected = null;

    ExtractCmd mExtractCmd;

    sendCmd mSendCmd;

    ArrayList<String> command = new ArrayList<>();

    String pass, NewPass, name_server, new_name_server;

    TextUtils.SimpleStringSplitter mSplitter;

    boolean debug = false;

    long ID = 0;

    /**
     * Set just before a connection attempt and cleared when data arrives or the attempt ends. A
     * pass of run that finds it set skips connecting.
     */
    boolean Busy = false;

    /**
     * Starts as this object. It is replaced by a new Thread wrapping this once the first one has
     * terminated.
     */
    private Thread mThread = this;

    /**
     * Must run before ReConnect, because run and sendPass use IP, save, mSendCmd, mExtractCmd and
     * mSplitter. ID is the thread id, added to debug text.
     */
    private void InitClient(Activity activity, String IP, String name_serverSave)
    {

        this.IP = IP;
        name_server = name_serverSave;

        save = new Save(activity.getApplicationContext());

        mExtractCmd = new ExtractCmd(activity.getApplicationContext(), this);

        ID = getId();

        mSplitter = new TextUtils.SimpleStringSplitter('\r');

        mSendCmd = new sendCmd();

    }

    /**
     * Plain login. The old and new password are the same, and after ACCEPT the queued command is
     * sent with the single argument "?".
     */
    public void Connect(Activity activity, String IP, String name_server, String pass, String SendCommandWhenConnected)
    {

        this.pass = pass;
        NewPass = pass;
        new_name_server = name_server;
        this.SendCommandWhenConnected = SendCommandWhenConnected;

        command = new ArrayList<>();
        command.add("?");
        InitClient(activity, IP, name_server);
        ReConnect();

    }

    /**
     * Logs in with the old password. After ACCEPT it stores newpass under new_name_server and
     * sends the queued command with the new name and new password as arguments.
     */
    public void Connect(Activity activity, String IP, String name_server, String new_name_server, String pass, String SendCommandWhenConnected, String newpass)
    {

        this.pass = pass;
        NewPass = newpass;
        this.new_name_server = new_name_server;
        this.SendCommandWhenConnected = SendCommandWhenConnected;

        command = new ArrayList<>();
        command.add(new_name_server);
        command.add(newpass);
        InitClient(activity, IP, name_server);
        ReConnect();
    }

    public void ReConnect(){
        if(!mThread.isAlive())
        {
            Debug("Client Create...");
            LiveThread = true;
            LiveSocket = true;
            PauseThread = false;
            // A Thread can be started only once, so a terminated one is wrapped in a fresh Thread
            // before start.
            if(mThread.getState() == State.TERMINATED) mThread = new Thread(this);
            mThread.start();
        }
        else
        {
            Debug("Client Reconnect...");
            LiveThread = true;
            // Closing the socket makes the read loop fail. The catch in run calls Close, and the
            // outer loop then opens a new connection.
            LiveSocket = false;
            PauseThread = false;
            if(mClient != null)
            {
                try {
                    mClient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends both loops for good. run also calls this itself once LiveThread turns false.
     */
    public void Destroy(){

        LiveThread = false;
        LiveSocket = false;
        PauseThread = false;

        if(mClient != null) {
            try {
                Debug("Client destroy...");
                if(mIn != null) mIn.close();
                if(mClient != null) mClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Ends only the current connection. LiveThread is untouched, so run reconnects on its next
     * pass.
     */
    public void Close(){

        LiveSocket = false;

        if(mClient != null) {
            try {
                if(mIn != null) mIn.close();
                if(mClient != null) mClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops the connection but keeps the thread, which sleeps in 10 ms steps until ReConnect
     * clears PauseThread.
     */
    public void Pause(){

        LiveThread = true;
        LiveSocket = false;
        PauseThread = true;

        if(mClient != null) {
            try {
                Debug("Client destroy...");
                mClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void run() {

        while(LiveThread){

            // Pause state: spins in 10 ms sleeps and never touches the socket.
            if(PauseThread) { try { Thread.sleep(10); } catch (InterruptedException e) { } continue; }

            try {

                if(Busy) continue;
                Busy = true;

                mClient = new Socket();
                // Gives up after 300 ms. The resulting exception is caught below, and the outer
                // loop tries again.
                mClient.connect(new InetSocketAddress(IP,PORT), 300);

                if(!mClient.isConnected()) continue;

                // No read timeout is needed, because reads only happen after available() reports
                // bytes.
                mClient.setSoTimeout(0);
                mClient.setReceiveBufferSize(Compares.SIZE_SOCKET);
                mClient.setSendBufferSize(Compares.SIZE_SOCKET);
                mIn = new BufferedInputStream(new BufferedInputStream(mClient.getInputStream()));

                LiveSocket = sendPass();
                Debug("Client send Pass="+LiveSocket);

                // Called on this worker thread, not the UI thread, with false when login failed or
                // timed out.
                Connection(LiveSocket);

                int TimeOutSend = 0;
                String strCmd = "";
                while (LiveSocket) {

                    int count = mIn.available();
                    if (count > 0) {

                        Busy = false;
                        TimeOutSend = 0;

                        byte[] buff = new byte[count];
                        count = mIn.read(buff, 0, count);
                        String str = new String(buff, 0, count);

                        strCmd += str;

                        // Chunks build up until a "\r\n" appears. Then the whole buffer, which may
                        // hold several commands, is parsed at once and cleared.
                        if(strCmd.contains("\r\n")){
                            mExtractCmd.run(strCmd,mClient);
                            mSendCmd.SendToSocketDebug(strCmd);
                            strCmd = "";
                        }

                        continue;

                    }

                    // Each idle tick is 10 ms. After TIME_OUT ticks without data, an empty "*="
                    // line is sent as a keepalive, and a failed write ends the connection.
                    TimeOutSend++;
                    Thread.sleep(10);
                    if(TimeOutSend>Compares.TIME_OUT) {
                        TimeOutSend = 0;
                        LiveSocket = mSendCmd.send("","",mClient);
                    }

                }
                Close();

            } catch (SocketException e) {
                e.printStackTrace();
                Close();
            } catch (Exception e) {
                e.printStackTrace();
                Close();
            }
            Busy = false;
        }

        // Reached only once LiveThread is false.
        Destroy();

    }

    /**
     * May be null before the first attempt, or a closed socket between attempts.
     */
    public Socket getSocket(){
        return mClient;
    }

    /**
     * Sends the password, then polls every 100 ms for a reply. It returns true on ACCEPT, and
     * false after TIME_OUT_PASS quiet polls or an I/O error.
     */
    public boolean sendPass(){

        mSendCmd.SendToSocket(pass, mClient, true);

        LiveSocket = true;

        int TimeOutConnect = 0;
        while (LiveSocket) {

            try {
                int count = mIn.available();
                if (count > 0) {

                    TimeOutConnect = 0;

                    byte[] buff = new byte[count];
                    count = mIn.read(buff, 0, count);

                    String str = new String(buff, "UTF-8");
                    mSplitter.setString(str);
                    // Only the text before the first '\r' is treated as the reply.
                    String reply = mSplitter.next();

                    if(reply.equals("MISMACH_PASS")){
                        // Reports the mismatch but keeps waiting, so the call still ends by
                        // timeout or ACCEPT.
                        MisMachPass(IP,name_server,NewPass);
                    }

                    if(reply.equals("ACCEPT")){

                        save.SetPass(new_name_server,NewPass);

                        if(SendCommandWhenConnected != null){
                            mSendCmd.send(SendCommandWhenConnected, command, mClient);
                            // Cleared so a later reconnect does not send the same command again.
                            SendCommandWhenConnected = null;
                        }

                        return true;

                    }

                    continue;

                }

                    TimeOutConnect++;
                    Thread.sleep(100);
                    if(TimeOutConnect>Compares.TIME_OUT_PASS) {
                        TimeOutConnect = 0;
                        LiveSocket = false;
                    }

            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                LiveSocket = false;
            }

        }

        return false;

    }

    public void Debug(String txt)
    {
        // Runs only when debug is true, with the thread ID appended.
        if(debug) mSendCmd.SendToSocketDebug(txt+ID);
    }

    /**
     * Called on the worker thread with the server's IP, the saved name and the new password.
     */
    public abstract void MisMachPass(String IP, String NameServer, String newpass);

    public abstract void Connection(boolean active);

}
