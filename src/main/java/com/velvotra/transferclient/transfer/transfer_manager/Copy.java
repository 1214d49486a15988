/*
 * Copies one local file to a local destination and reports progress through a
 * ListenerTransferManager. CopyFile picks a free destination name with CheckName, creates it with
 * CreateFile and streams the bytes in buffer-sized chunks. It reports Complete on success and
 * Error on any exception; a cancelled copy reports neither.
 */
package com.velvotra.transferclient.transfer.transfer_manager;

import com.velvotra.transferclient.transfer.NotificationProgress;
import com.velvotra.transferclient.utility.Compares;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Copy
{

    /**
     * Holds the latest Update return. Once it is true, the next chunk read deletes the partial
     * destination and stops.
     */
    public boolean Cancel = false;
    long Progress = 0;
    long Total = 0;
    NotificationProgress.ListenerTransferManager listener;

    public Copy(NotificationProgress.ListenerTransferManager listener) {
        this.listener = listener;
    }

    private File CheckFolder(File file, int counter) {
        if (file.exists() == true) {
            String Name = file.getName();

            String newName;
            int position = Name.lastIndexOf(" Copy(");
            if (position >= 0) {
                newName = Name.substring(0, position);
            } else {
                newName = Name;
            }
            Name = newName + " Copy(" + (counter + 1) + ")";
            String Path = file.getParent();
            file = new File(Path, Name);
            file = CheckFolder(file, (counter + 1));
        }
        return file;
    }

    /**
     * Adds or renumbers a Copy(n) suffix before the extension until the name is free. With a.txt
     * taken it tries a Copy(1).txt. If that exists too, the old suffix is cut and it tries a
     * Copy(2).txt, and so on. A path that does not exist comes back unchanged.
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

    /**
     * Makes missing parent folders and an empty file at the free name. Creation failures are only
     * printed, and the chosen File is returned either way.
     */
    public File CreateFile(String PathName) {
        File src = new File(PathName);
        File file = CheckName(src, 0);
        File mFile = new File(file.getParent());
        if (!mFile.exists()) {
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

    public void CopyFile(String FromPath, String ToPath) {
        File Dest = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File Src = new File(FromPath);
            in = new FileInputStream(Src);
            Dest = CreateFile(ToPath);
            out = new FileOutputStream(Dest);
            byte[] buf = new byte[Compares.SIZE_BUFFER];
            Progress = 0;
            // Total is the divisor below. The loop body runs only after a positive read, so an
            // empty source skips the division and any Update and goes straight to Complete.
            Total = Src.length();

            int len;
            while ((len = in.read(buf)) > 0) {
                // A cancel returned by Update takes effect at the next successful read: the
                // partial file is deleted and Complete is skipped.
                if (Cancel == true) {
                    Dest.delete();
                    break;
                }
                out.write(buf, 0, len);
                Progress += len;
                // Percent of bytes copied, as the other transfers report it, so sizes past the int
                // range give no negative numbers.
                Cancel = listener.Update(100, (int) (Progress * 100 / Total));
            }
            in.close();
            out.close();
            if (!Cancel) listener.Complete(Dest.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            Close(in);
            Close(out);
            if (Dest != null) {
                Dest.delete();
            }
            listener.Error();
        }
    }

    /** Closes a stream left open by a failed transfer; ReceiveFile uses it too. */
    static void Close(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
