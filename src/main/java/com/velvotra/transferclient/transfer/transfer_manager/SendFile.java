/*
 * Streams one local file to a connected peer over an existing socket and reports progress to a
 * listener. start waits until WaitFor finds the START token in the socket's input. It then reads
 * the file in chunks of up to SIZE_BUFFER bytes, writes and flushes each chunk, and asks the
 * listener after every chunk whether to stop. The streams and file handle are kept in fields so
 * that Close can release them, along with the socket, after any outcome. setListener must be
 * called before start, because start and its catch blocks call the listener without a null check.
 */
package com.velvotra.transferclient.transfer.transfer_manager;

import com.velvotra.transferclient.transfer.NotificationProgress;
import com.velvotra.transferclient.utility.Cmd;
import com.velvotra.transferclient.utility.Compares;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;

public class SendFile {
    BufferedInputStream mIn;
    BufferedOutputStream mOut;
    FileInputStream fis;
    NotificationProgress.ListenerTransferManager listener;

    public void start(String src, Socket socket) {
        File file = new File(src);
        long size = file.length();
        long Progress = 0;
        long Total = size;
        try {
            socket.setReceiveBufferSize(Compares.SIZE_BUFFER);
            socket.setReceiveBufferSize(Compares.SIZE_BUFFER);
            socket.setSendBufferSize(Compares.SIZE_BUFFER);
            // A zero timeout would make blocking reads wait forever, but WaitFor never blocks
            // because it only reads as many bytes as available() reports.
            socket.setSoTimeout(0);
            mOut = new BufferedOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            mIn = new BufferedInputStream(new BufferedInputStream(socket.getInputStream()));
            if (!WaitFor(Cmd.START, socket)) throw new IOException("no " + Cmd.START);
            fis = new FileInputStream(src);
            boolean Cancel = false;
            while (size > 0) {
                int length = Compares.SIZE_BUFFER;
                if (size < length) length = (int) size;
                Progress += length;
                size -= length;
                byte[] buff = new byte[length];
                fis.read(buff, 0, length);
                mOut.write(buff, 0, length);
                mOut.flush();
                // The percentage is computed in long before the int cast. For example, a 2,500,000
                // byte file goes out as chunks of 1,000,000, 1,000,000 and 500,000 bytes,
                // reporting 40, 80 and 100. A true return means the listener wants to cancel.
                Cancel = listener.Update(100, (int) (((Progress * 100) / Total)));
                // Breaking here leaves size above zero, so Complete is skipped and only Close
                // runs.
                if (Cancel) break;
            }
            // Complete fires only once every byte is counted and no write failed. An empty file
            // skips the loop, so Total is never divided by, and Complete fires right after START.
            if (size == 0) {
                listener.Complete(src);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.Error();
        } catch (IOException e) {
            e.printStackTrace();
            listener.Error();
        }
        // Close runs after success, after cancel and after either caught exception.
        Close(socket);
    }

    public void Close(Socket socket) {
        try {
            if (fis != null) fis.close();
            if (mOut != null) mOut.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as the text of a single read contains cmd. The idle counter resets
     * whenever bytes arrive and grows by one for each 1 ms sleep. The wait therefore ends after
     * TIME_OUT_TRANSFER + 1 empty polls in a row, which is at least about ten seconds of silence.
     * Interruption or a read error also returns false.
     */
    public boolean WaitFor(String cmd, Socket socket) {
        int timeOut = 0;
        do {
            try {
                int c = 0;
                while ((c = mIn.available()) > 0) {
                    timeOut = 0;
                    byte[] buff = new byte[c];
                    c = mIn.read(buff, 0, c);
                    String str = new String(buff, 0, c);
                    if (str.contains(cmd)) return true;
                }
                Thread.sleep(1);
                timeOut++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } while (timeOut <= Compares.TIME_OUT_TRANSFER);
        return false;
    }

    public void setListener(NotificationProgress.ListenerTransferManager listener) {
        this.listener = listener;
    }
}
