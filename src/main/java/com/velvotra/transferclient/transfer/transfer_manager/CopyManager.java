/*
 * Carries out one ItemTransferManager for NotificationProgress, which supplies the listener
 * through setListener before calling start. start classifies the item with getTypeTransfer. It
 * then either gives the open socket from send to a ReceiveFile or SendFile, runs a local Copy, or
 * sends a single command. Connection and command failures become listener.Error calls. Progress
 * and completion come from whichever worker object does the transfer.
 */
package com.velvotra.transferclient.transfer.transfer_manager;

import com.velvotra.transferclient.socket.sendCmd;
import com.velvotra.transferclient.transfer.ItemTransferManager;
import com.velvotra.transferclient.transfer.NotificationProgress;
import com.velvotra.transferclient.utility.Compares;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Picks one of four transfer paths from item.From and item.To, each compared with DEVICE. D2D uses
 * local File I/O, D2S streams Src out, S2D streams into dest, and S2S sends only a command.
 */
public class CopyManager
{

    NotificationProgress.ListenerTransferManager listener;
    ItemTransferManager item;

    public void start(ItemTransferManager item)
    {
        // Stored first because getTypeTransfer reads the field.
        this.item = item;
        int TypeTransfer = getTypeTransfer();
        ArrayList<String> value;
        switch (TypeTransfer)
        {

            case Compares.S2S:
                // both ends remote: ask the server to copy or move itself
                value = new ArrayList<String>();
                value.add(item.Src);
                value.add(item.dest);
                // Any action other than COPY, such as CUT, asks for move_file. The socket closes
                // right after sending and no reply is read, so a successful send calls no listener
                // method.
                if (item.Action == Compares.COPY)
                {
                    if (send("copy_file", value, item.IP, true) == null) listener.Error();
                }
                else
                {
                    if (send("move_file", value, item.IP, true) == null) listener.Error();
                }
                break;
            case Compares.S2D:
                value = new ArrayList<String>();
                value.add(item.Src);
                // Close is false so the socket stays open for ReceiveFile, which reads item.size
                // bytes from it and closes it at the end.
                Socket socket = send("SEND_FILE", value, item.IP, false);
                if (socket != null)
                {
                    ReceiveFile send = new ReceiveFile();
                    send.setListener(listener);
                    send.start(item.dest, item.size, socket);
                }
                else
                {
                    listener.Error();
                }
                break;
            case Compares.D2S:
                value = new ArrayList<String>();
                value.add(item.dest);
                // Sent after the destination path as decimal text, e.g. 2048 becomes "2048". The
                // open socket then goes to SendFile.
                value.add(item.size + "");
                socket = send("RECEIVE_FILE", value, item.IP, false);
                if (socket != null)
                {
                    SendFile send = new SendFile();
                    send.setListener(listener);
                    send.start(item.Src, socket);
                }
                else
                {
                    listener.Error();
                }
                break;
            case Compares.D2D:
                Copy copy = new Copy(listener);
                // Runs on the calling thread and reports through the same listener.
                copy.CopyFile(item.Src, item.dest);
                break;
        }
    }

    /**
     * Connects to port 7000 with a 1000 ms connect timeout. If connecting or sending fails, the
     * exception is printed, the socket closed and null returned.
     */
    public static Socket send(String cmd, ArrayList<String> value, String IP, boolean Close)
    {
        sendCmd mSendCmd;
        Socket socket = null;
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(IP, Compares.PORT_TRANSFER2), 1000);
            socket.setReceiveBufferSize(Compares.SIZE_SOCKET);
            socket.setSendBufferSize(Compares.SIZE_SOCKET);
            BufferedInputStream mIn = new BufferedInputStream(new BufferedInputStream(socket.getInputStream()));
            mSendCmd = new sendCmd();
            // A false return is turned into an exception, so it follows the same
            // close-and-return-null path as a connection failure.
            if (!mSendCmd.send(cmd, value, socket)) throw new IOException("not sent: " + cmd);
            // With Close false the caller owns the open socket and must close it.
            if (Close == true)
            {
                socket.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
        return socket;
    }

    /**
     * Only DEVICE counts as the local side; any other value of From or To means the server. For
     * example, From DEVICE with any other To gives D2S.
     */
    public int getTypeTransfer()
    {
        int TypeTransfer;
        if (item.From == Compares.DEVICE)
        {
            if (item.To == Compares.DEVICE)
            {
                TypeTransfer = Compares.D2D;
            }
            else
            {
                TypeTransfer = Compares.D2S;
            }
        }
        else
        {
            if (item.To == Compares.DEVICE)
            {
                TypeTransfer = Compares.S2D;
            }
            else
            {
                TypeTransfer = Compares.S2S;
            }
        }
        return TypeTransfer;
    }

    public void setListener(NotificationProgress.ListenerTransferManager listener)
    {
        this.listener = listener;
    }

}
