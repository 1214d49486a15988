/*
 * Writes a file that arrives on a socket, already asked for by CopyManager, to a free local path.
 * start polls the stream, appends each available block to the destination and counts down the
 * expected size, sending percent updates whose return value can stop it. Only receiving exactly
 * the expected size reports Complete. A cancel or a quiet spell deletes the partial file and
 * reports Error. The input stream and socket are closed at the end of start.
 */
package com.velvotra.transferclient.transfer.transfer_manager;

import com.velvotra.transferclient.transfer.NotificationProgress;
import com.velvotra.transferclient.utility.Compares;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class ReceiveFile {
    BufferedInputStream mIn;
    private NotificationProgress.ListenerTransferManager listener;

    /**
     * Same naming as in Copy: if b.mp3 is taken, it tries b Copy(1).mp3, then b Copy(2).mp3, until
     * a free name turns up.
     */
    private File CheckName(File file, int counter) {
        if (file.exists() == true) {
            String Name = file.getName();

            String newName;
            String Extension = "";
            int position = Name.lastIndexOf(".");
            if (position >= 0) {
                newName = Name.substring(0, position);
                Extension = Name.substring(position);
            } else {
                newName = Name;
            }
            position = Name.lastIndexOf(" Copy(");
            if (position >= 0) {
                newName = newName.substring(0, position);
            }
            Name = newName + " Copy(" + (counter + 1) + ")" + Extension;
            String Path = file.getParent();
            file = new File(Path, Name);
            file = CheckName(file, (counter + 1));
        }
        return file;
    }

    public File CreateFile(String PathName) {
        File src = new File(PathName);
        File file = CheckName(src, 0);
        File mFile = new File(file.getParent());
        if (mFile.exists() == false) {
            mFile.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    public void start(String dest, long size, Socket socket) {
        long totalsize = size;
        File Dest = null;
        OutputStream out = null;
        // Counts idle polls and is reset whenever data arrives.
        int time_out_unpause = 0;
        try {

            long Progress = 0;
            long Total = totalsize;
            socket.setReceiveBufferSize(Compares.SIZE_BUFFER);
            socket.setReceiveBufferSize(Compares.SIZE_BUFFER);
            socket.setSendBufferSize(Compares.SIZE_BUFFER);
            // No read timeout is set. Reads happen only when available reports bytes, and the idle
            // counter below ends a stalled transfer.
            socket.setSoTimeout(0);
            mIn = new BufferedInputStream(new BufferedInputStream(socket.getInputStream()));
            Dest = CreateFile(dest);
            boolean Cancel = false;
            out = new FileOutputStream(Dest);
            while (true) {
                // size counts the bytes still expected. An expected size of 0 exits at once and
                // reports Complete with an empty file.
                if (size == 0) {
                    break;
                }
                int size_cur;

                if ((size_cur = mIn.available()) > 0) {
                    time_out_unpause = 0;
                    byte[] buff = new byte[size_cur];
                    // The count that read returns, not the buffer length, is what gets written and
                    // subtracted.
                    int size_byte = mIn.read(buff, 0, size_cur);
                    out.write(buff, 0, size_byte);
                    size -= size_byte;
                    Progress += size_byte;
                    // Percent of the expected total, e.g. 250 of 1000 bytes gives 25.
                    int pro = (int) ((Progress * 100) / Total);
                    Cancel = listener.Update(100, pro);
                } else {
                    // Each idle pass adds 2 and sleeps about 1 ms. So 5001 idle passes in a row,
                    // at least about 5 seconds, end the loop.
                    time_out_unpause++;
                    time_out_unpause++;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (time_out_unpause > 10 * 1000) {
                        break;
                    }
                }
                if (Cancel == true) {
                    break;
                }
            }
            out.close();
            // A shortfall from cancel or from the idle limit deletes the partial file and reports
            // Error.
            if (size == 0) {
                listener.Complete(Dest.getPath());
            } else {
                Delete(Dest.getAbsolutePath());
                listener.Error();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Copy.Close(out);
            if (Dest != null) {
                Delete(Dest.getAbsolutePath());
            }
            listener.Error();
        }
        // Ends the connection opened by CopyManager.send, on both success and failure.
        Close(socket);
    }

    public void Delete(String PathName) {
        deleteManager delete = new deleteManager();
        delete.Delete(PathName);
        delete.DeleteEmptyFolder(PathName);
    }

    public void Close(Socket socket) {
        try {

            if (mIn != null) {
                mIn.close();
            }

            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(NotificationProgress.ListenerTransferManager listener) {
        this.listener = listener;
    }

    public interface ListenerReceiveFile {
        public void Complete(String PathName);
    }
}
