/*
 * Runs one TCP client connection to a media server on its own thread and reconnects until
 * destroyed. Connect stores the server address, passwords and a pending command, then starts the
 * thread or forces a reconnect. run opens the socket, performs the password exchange in sendPass,
 * then reads CRLF-terminated commands and hands them to ExtractCmd. The volatile flags LiveThread,
 * LiveSocket and PauseThread are set from other threads by Pause, Close, ReConnect and Destroy,
 * and steer that loop. Subclasses learn the state through Connection and MisMachPass.
 */
package com.velvotra.remoteplayer.socket;

import android.app.Activity;
import android.text.TextUtils;

import com.velvotra.remoteplayer.utils.Compares;
import com.velvotra.remoteplayer.utils.Save;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public abstract  class ClientSocket extends Thread implements ExtractCmd.DetectedCmd {
    Save save;
    private int PORT = Compares.PORT_MEDIA;
    private String IP;
    private InputStream mIn;
    private OutputStream mOut;
    /**
     * Static, so every ClientSocket shares one socket field; ReConnect, Pause and Destroy on any
     * instance close whichever socket was opened last.
     */
    private static Socket mClient = null;
    ExtractCmd mExtractCmd;

    sendCmd mSendCmd;
    /**
     * LiveThread keeps run looping, LiveSocket keeps the read loop of the current connection
     * going, and PauseThread makes run idle without connecting; all three are written from other
     * threads.
     */
    private volatile boolean LiveThread = true;
    private volatile boolean LiveSocket = true;
    private volatile boolean PauseThread = true;
    TextUtils.SimpleStringSplitter mSplitter;
    String pass;
    String NewPass;
    String name_server;
    String new_name_server;
    String SendCommandWhenConnected=null;


    /**
     * Arguments sent with SendCommandWhenConnected after the server accepts the password.
     */
    ArrayList<String> command = new ArrayList<String>();
    boolean debug= false ;
    long ID=0;

    /**
     * Shared setup for both Connect variants; ID is this thread's id, which is appended to debug
     * messages.
     */
    private void InitClient(Activity mActivity, String IP, String name_server) {
        this.IP = IP;
        this.name_server = name_server;

        save = new Save(mActivity.getApplicationContext());
        mExtractCmd = new ExtractCmd(mActivity.getApplicationContext(), this);
        ID = getId();
        // Server replies are split on carriage return, so sendPass checks only the text before the
        // first \r.
        mSplitter = new TextUtils.SimpleStringSplitter('\r');
        mSendCmd = new sendCmd();
    }

    public void Connect(Activity mActivity, String IP, String name_server, String pass, String SendCommandWhenConnected) {
        this.pass = pass;
        NewPass = pass;
        this.new_name_server = name_server;
        this.SendCommandWhenConnected = SendCommandWhenConnected;
        this.command = new ArrayList<String>();
        // A plain connect sends the single argument "?" with the pending command.
        command.add("?");
        InitClient(mActivity, IP, name_server);
        ReConnect();

    }

    public void Connect(Activity mActivity,
                        String IP, String name_server, String new_name_server, String pass, String SendCommandWhenConnected
            , String newpass) {
        this.pass = pass;
        NewPass = newpass;
        this.new_name_server = new_name_server;
        this.SendCommandWhenConnected = SendCommandWhenConnected;
        this.command = new ArrayList<String>();
        // The rename variant sends the new server name and the new password as arguments; the new
        // password is saved under the new name once the old one is accepted.
        command.add(new_name_server);
        command.add(newpass);
        InitClient(mActivity, IP, name_server);
        ReConnect();
    }

    public void ReConnect() {
        // A thread can be started only once, so only a NEW thread is started; otherwise clearing
        // LiveSocket and closing the socket ends the current read loop, and run opens a fresh
        // connection.
        if (this.getState() == State.NEW) {
            Debug("Client Create...");
            LiveThread = true;
            LiveSocket = true;
            PauseThread = false;
            this.start();
        } else
            try {
                Debug("Client Reconnect...");
                LiveThread = true;
                LiveSocket = false;
                PauseThread = false;
                if (mClient != null) {

                    mClient.close();
                }

            } catch (
                    IOException e)

            {
                e.printStackTrace();
            }
    }

    public void Destroy() {
        // Clearing LiveThread ends the outer loop of run; run calls Destroy again on exit.
        LiveThread = false;
        LiveSocket = false;
        PauseThread = false;
        if (mClient != null) {
            try {
                Debug("Client destroy...");
                if (mIn!= null) {
                    mIn.close();
                }
                if (mClient!= null) {
                    mClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void Close() {
        // Connection(false) is reported only if a connection was live, so one drop yields one
        // notification.
        if (LiveSocket) Connection(false);
        LiveSocket = false;
        if (mClient != null) {
            try {

                if (mIn!= null) {
                    mIn.close();
                }
                if (mClient!= null) {
                    mClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void Pause() {
        // Keeps the thread alive but idle: run loops on its 10 ms sleep until ReConnect clears
        // PauseThread.
        LiveThread = true;
        LiveSocket = false;
        PauseThread = true;
        Connection(false);
        if (mClient != null) {
            try {
                Debug("Client destroy...");
                mClient.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }
/**
 * Set while a connection attempt is in progress, and cleared once data arrives or the attempt
 * ends.
 */
boolean Busy=false;
    @Override
    public void run() {
        int timeOut;
        while (LiveThread) {
            if (PauseThread) { try { Thread.sleep(10); } catch (InterruptedException e) { } continue; }
            try {
                if (!Busy) {
                    Busy=true;
                    mClient = new Socket();
                    // Gives up after 300 ms if the server does not accept; the resulting exception
                    // is caught below, Close runs, and the outer loop tries again.
                    mClient.connect(new InetSocketAddress(IP, PORT), 300);
                    if (mClient.isConnected()) {
                        // Zero means reads never time out; idle detection relies instead on
                        // polling available().
                        mClient.setSoTimeout(0);
                        mClient.setReceiveBufferSize(Compares.SIZE_SOCKET);
                        mClient.setSendBufferSize(Compares.SIZE_SOCKET);
                        mIn = new BufferedInputStream(new BufferedInputStream(mClient.getInputStream()));
                        // The read loop runs only when the server accepts the password; otherwise
                        // LiveSocket is false and the socket is closed.
                        LiveSocket = sendPass();
                        Debug("Client send Pass=" + LiveSocket);
                        if (LiveSocket) Connection(true);
                        timeOut = 0;
                        String strCmd = "";
                        while (LiveSocket) {
                            int i = mIn.available();
                            if (i > 0) {
                                Busy=false;
                                timeOut = 0;
                                byte[] buff = new byte[i];
                                i = mIn.read(buff, 0, i);
                                String str = new String(buff, 0, i);
                                strCmd += str;
                                // A command is complete once its CRLF terminator has arrived;
                                // the start of a following one is kept for the next read
                                if (strCmd.contains("\r\n")) {
                                    // For "PLAY\r\nVO", end is 6, so "PLAY\r\n" goes to ExtractCmd
                                    // and "VO" waits for the rest; when several commands are
                                    // complete, everything up to the last CRLF goes in one call.
                                    int end = strCmd.lastIndexOf("\r\n") + 2;
                                    mExtractCmd.run(strCmd.substring(0, end), mClient);
                                    mSendCmd.SendToSocketDebug(strCmd);

                                    strCmd = strCmd.substring(end);
                                }

                            } else {
                                // Each empty poll sleeps 10 ms, so the connection is dropped after
                                // Compares.TIME_OUT consecutive empty polls, about TIME_OUT times
                                // 10 ms of silence.
                                timeOut++;
                                Thread.sleep(10);
                                if (timeOut > Compares.TIME_OUT) {
                                    break;
                                }
                            }
                        }
                        // A refused or silent connection is closed before the next one opens
                        mClient.close();
                    }
                }
            } catch (SocketException e) {
                // Any failure closes the connection and reports Connection(false) if it was live;
                // the outer loop then reconnects unless LiveThread has been cleared.
                e.printStackTrace();
                Close();
            }

            catch (Exception e) {
                e.printStackTrace();
                Close();
            }
            Busy=false;
        }
        Destroy();
    }

    public abstract void Connection(boolean status);

    public Socket getSocket() {
        return mClient;
    }

    public boolean sendPass() {

        String tmp = "";
        int timeOut = 0;
        // The password is sent first; the reply is then polled every 100 ms.
        mSendCmd.SendToSocket(pass, mClient, true);
        LiveSocket = true;
        while (LiveSocket) {
            try {
                int i = mIn.available();
                if (i > 0) {
                    timeOut = 0;
                    byte[] buff = new byte[i];
                    i = mIn.read(buff, 0, i);
                    String str = new String(buff, "UTF-8");
                    mSplitter.setString(str);
                    tmp = mSplitter.next();
                    // On a mismatch, Pause clears LiveSocket, so the loop ends and false is
                    // returned, and the thread idles until ReConnect.
                    if (tmp.equals("MISMACH_PASS")) {
                        Pause();
                        MisMachPass(IP, name_server, NewPass);
                    }
                    if (tmp.equals("ACCEPT")) {

                        // The new password is stored under the new server name only after
                        // acceptance, so a rejected change leaves the saved password unchanged.
                        save.SetPass(new_name_server, NewPass);

                        // The pending command is sent once and then cleared, so later reconnects
                        // of this object do not send it again.
                        if (SendCommandWhenConnected!=null) {
                            mSendCmd.send(SendCommandWhenConnected, command, mClient);
                        SendCommandWhenConnected=null;
                        }
                        return true;
                    }

                } else {
                    timeOut++;
                    Thread.sleep(100);
                    // After Compares.TIME_OUT_PASS empty polls, about TIME_OUT_PASS times 100 ms,
                    // the exchange fails and false is returned.
                    if (timeOut > Compares.TIME_OUT_PASS) {
                        timeOut = 0;
                        LiveSocket = false;
                    }
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public abstract void MisMachPass(String ip, String name_server, String NewPass);



    /**
     * Sends the text only when debug is true, tagged with the thread id.
     */
    public void Debug(String txt) {
        if (debug) mSendCmd.SendToSocketDebug(txt + ID);
    }
}
