/*
 * Removes one item, either a local file on this device or a path on a remote server, and reports
 * the outcome to a listener. start chooses the branch from item.From. For DEVICE it deletes the
 * file, prunes parent folders that are now empty, then reports 100 percent and Complete. For
 * SERVER it sends SET_DELETE with the path to the item's IP over a short-lived socket. Any other
 * From value does nothing, and a failed server send reports neither Complete nor Error.
 */
package com.velvotra.transferclient.transfer.transfer_manager;

import com.velvotra.transferclient.socket.sendCmd;
import com.velvotra.transferclient.transfer.ItemTransferManager;
import com.velvotra.transferclient.transfer.NotificationProgress;
import com.velvotra.transferclient.utility.Cmd;
import com.velvotra.transferclient.utility.Compares;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public class deleteManager {
    NotificationProgress.ListenerTransferManager listener;
    ItemTransferManager item;

    public void start(ItemTransferManager item) {
        this.item = item;
        switch (item.From) {
            case Compares.DEVICE:
                // A file still there after Delete reports Error instead of progress and Complete.
                if (!Delete(item.Src)) {
                    listener.Error();
                    break;
                }
                DeleteEmptyFolder(item.Src);
                listener.Update(100, 100);
                listener.Complete(item.Src);
                break;
            case Compares.SERVER:
                if (send(Cmd.SET_DELETE, item.Src, item.IP)) {
                    listener.Update(100, 100);
                    listener.Complete(item.Src);
                }
                break;
        }
    }

    /**
     * Connects to PORT_TRANSFER2 with a one second connect timeout and closes the socket once
     * sendCmd has taken the command. Any exception, including a refused or timed-out connect,
     * returns false.
     */
    public static boolean send(String cmd, String value, String ip) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, Compares.PORT_TRANSFER2), 1000);
            socket.setReceiveBufferSize(Compares.SIZE_SOCKET);
            socket.setSendBufferSize(Compares.SIZE_SOCKET);
            new BufferedInputStream(new BufferedInputStream(socket.getInputStream()));
            sendCmd mSendCmd = new sendCmd();
            mSendCmd.send(cmd, value, socket);
            socket.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Climbs from the given path toward the root, deleting each empty directory, and stops at the
     * first directory that still has entries. For /a/b/c.txt it moves to /a/b; if /a/b is empty it
     * is deleted and /a is checked next. At the root, getParent returns null, the File constructor
     * throws NullPointerException, and the catch ends the climb.
     */
    public void DeleteEmptyFolder(String SrcPath_Name) {
        try {
            File Folder = new File(SrcPath_Name);
            if (Folder.isDirectory()) {
                File[] files = Folder.listFiles();
                if (files.length == 0) {
                    Folder.delete();
                    Folder.deleteOnExit();
                    DeleteEmptyFolder(Folder.getParent());
                }
            } else {
                Folder = new File(Folder.getParent());
                DeleteEmptyFolder(Folder.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean Delete(String SrcPath_Name) {
        File file = new File(SrcPath_Name);
        try {
            file.delete();
            file.deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success depends only on whether the path still exists, so a path that never existed also
        // counts as deleted.
        return !file.exists();
    }

    public void setListener(NotificationProgress.ListenerTransferManager listener) {
        this.listener = listener;
    }
}
