/*
 * Drives the transfer layer's real objects against a temporary folder under Robolectric and checks
 * the rules they follow. An item's text is read back into an equal item and expanded into one
 * entry per file below the destination. The copy manager derives a transfer type from From and To.
 * Copying, deleting, sending and receiving report through a listener whose Complete and Error
 * calls the tests record, and the explorer adapter loads picture icons off the main thread.
 * Sockets are replaced by in-memory streams. Open files are counted through /proc/self/fd, which
 * must exist, since Files.list throws otherwise.
 */
package com.velvotra.transferclient.transfer.transfer_manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.filemanager.FileManager;
import com.velvotra.transferclient.filemanager.InfoMedia;
import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.fragments.mobile.AdapterExplorer;
import com.velvotra.transferclient.fragments.mobile.LoadingImage;
import com.velvotra.transferclient.transfer.ItemTransfer;
import com.velvotra.transferclient.transfer.ItemTransferManager;
import com.velvotra.transferclient.transfer.NotificationProgress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.velvotra.transferclient.utility.Cmd;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import testutil.Loop;

/** The rules the transfer features rest on: the item's text and file list, the direction, names, deletes. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    /**
     * A fresh folder is made for each test and removed after it, so fixed names such as a.mp3
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Wraps the arguments in a resizable ArrayList; List.equals compares by element, so these
     * lists also match the recorded logs.
     */
    static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * ConvertToItem is fed this joined form, so the round trips hold only if ">" is the separator
     * it splits on.
     */
    static String text(ItemTransfer item) {
        return String.join(">", item.ConvertToStr());
    }

    @Test
    public void itemTextRoundTripsAndEachFileGoesBelowTheDestination() {
        ItemTransfer item = new ItemTransfer();
        item.IP = "10.77.0.2";
        item.Action = 6;
        item.From = 89;
        item.To = 90;
        item.NewFolder = "New";
        item.PathDest = "/sd/Down";
        item.PathSrc = "/";
        item.SetSelectedList(list("//Music", "//a.mp3"));
        // Sizes pair with paths by position: b.mp3 is 5 and c.mp3 is 7.
        item.Add(list("/Music/x/b.mp3", "/Music/c.mp3"), list(5L, 7L), 6);
        item.Add(list("/a.mp3"), list(9L), 6);
        ItemTransfer back = new ItemTransfer();
        back.ConvertToItem(text(item));
        // Comparing the joined text checks every field ConvertToStr writes, not just the few
        // asserted below.
        assertEquals(text(item), text(back));
        // Entries come out flattened in the order they were added: two from the first Add, then
        // /a.mp3, so the count is 3.
        List<ItemTransferManager> files = back.getListFinal();
        assertEquals(3, files.size());
        ItemTransferManager first = files.get(0);
        assertEquals("/Music/x/b.mp3", first.Src);
        // Worked example: "/" is cut from "/Music/x/b.mp3", and the rest goes under "/sd/Down"
        // plus "New", giving "/sd/Down/New/Music/x/b.mp3".
        assertEquals("/sd/Down/New/Music/x/b.mp3", first.dest);
        assertEquals(5, first.size);
        // Each entry carries the item's Action, From, To and IP.
        assertEquals(6, first.Action);
        assertEquals(89, first.From);
        assertEquals(90, first.To);
        assertEquals("10.77.0.2", first.IP);
        assertEquals("/sd/Down/New/a.mp3", files.get(2).dest);

        // PathSrc is cut from the start only, even where its text comes again further on
        back.PathSrc = "/Music";
        // An empty NewFolder adds no folder level, so "/Music" cut from "/Music/x/Music/d.mp3"
        // leaves "/x/Music/d.mp3" under "/sd/Down".
        back.NewFolder = "";
        back.ListTrandfer.get(0).list = list("/Music/x/Music/d.mp3");
        assertEquals("/sd/Down/x/Music/d.mp3", back.getListFinal().get(0).dest);
    }

    @Test
    public void copyManagerChoosesTheDirectionFromFromAndTo() {
        CopyManager copy = new CopyManager();
        // Each row holds From, To and the expected type, and the four rows cover every pairing of
        // the two values.
        int[][] fromToType = {{90, 90, 4}, {90, 89, 3}, {89, 90, 2}, {89, 89, 1}};
        for (int[] c : fromToType) {
            // A fresh item for each case keeps fields from the previous case from carrying over.
            copy.item = new ItemTransferManager();
            copy.item.From = c[0];
            copy.item.To = c[1];
            assertEquals(c[2], copy.getTypeTransfer());
        }
    }

    @Test
    public void aTakenNameGetsCopyNBeforeItsExtension() throws IOException {
        File src = tmp.newFile("a.mp3");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        final List<String> written = new ArrayList<>();
        // Only the name part of each completed path is kept, so the check does not depend on where
        // the temp folder lives; any Error shows up as an extra "error" element.
        Copy copy = new Copy(new NotificationProgress.ListenerTransferManager() {
            public void Complete(String PathName) {
                written.add(new File(PathName).getName());
            }

            public boolean Update(int Total, int Progress) {
                return false;
            }

            public void Error() {
                written.add("error");
            }
        });
        // The "out" folder does not exist yet, so the first copy has to create it.
        String dest = new File(tmp.getRoot(), "out/a.mp3").getPath();
        // The same destination three times: the first keeps its name, and later ones get "
        // Copy(n)" before the extension, with n counting up from 1.
        for (int i = 0; i < 3; i++)
            copy.CopyFile(src.getPath(), dest);
        assertEquals(list("a.mp3", "a Copy(1).mp3", "a Copy(2).mp3"), written);
        // A length of 3 shows the third copy holds all of the source's bytes.
        assertEquals(3, new File(tmp.getRoot(), "out/a Copy(2).mp3").length());
    }

    @Test
    public void deletingAPhoneFileRemovesTheFoldersItEmptied() throws IOException {
        // keep.mp3 sits in a, and x.mp3 sits three levels down, so removing it leaves c and then b
        // empty while a still holds a file.
        File keep = new File(tmp.getRoot(), "a/keep.mp3"), gone = new File(tmp.getRoot(), "a/b/c/x.mp3");
        gone.getParentFile().mkdirs();
        keep.createNewFile();
        gone.createNewFile();
        ItemTransferManager item = new ItemTransferManager();
        item.From = 90;
        item.Src = gone.getPath();
        final List<String> done = new ArrayList<>();
        // Only From and Src are set on the item; its other fields keep their defaults.
        deleteManager delete = new deleteManager();
        delete.setListener(new NotificationProgress.ListenerTransferManager() {
            public void Complete(String PathName) {
                done.add(PathName);
            }

            public boolean Update(int Total, int Progress) {
                return false;
            }

            public void Error() {
            }
        });
        delete.start(item);
        // Complete is called exactly once, with the deleted file's path.
        assertEquals(list(gone.getPath()), done);
        // With a/b gone, both c and b were removed; keep.mp3 surviving shows the removal stops at
        // the first folder that is not empty.
        assertFalse(new File(tmp.getRoot(), "a/b").exists());
        assertTrue(keep.exists());
    }

    /**
     * Logs only the outcome, so tests compare the count and order of completions and errors rather
     * than paths.
     */
    static NotificationProgress.ListenerTransferManager recorder(final List<String> log) {
        return new NotificationProgress.ListenerTransferManager() {
            public void Complete(String PathName) {
                log.add("complete");
            }

            public boolean Update(int Total, int Progress) {
                return false;
            }

            public void Error() {
                log.add("error");
            }
        };
    }

    /** A peer that sends what is given and takes what is written into out. */
    static Socket peer(final byte[] in, final OutputStream out) {
        // Never connected; only the stream getters are overridden, and each getInputStream call
        // starts again at the first byte of in.
        return new Socket() {
            public InputStream getInputStream() {
                return new ByteArrayInputStream(in);
            }

            public OutputStream getOutputStream() {
                return out;
            }
        };
    }

    /** How many of this process's open files are the given file. */
    static long open(File file) throws IOException {
        // The canonical form is used because the descriptor links under /proc resolve to real
        // paths, and the temp folder may sit behind a symlink.
        Path path = file.getCanonicalFile().toPath();
        // Try-with-resources closes the directory stream, which holds a descriptor of its own
        // while it is open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    // An entry can vanish between listing and reading, so a failed read counts as
                    // no match.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void anUploadIsCompleteOnlyWhenEveryByteIsWrittenAndDownloadsAndUploadsCloseTheirFiles() throws IOException {
        File src = tmp.newFile("up.mp3");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        // Every peer in this test supplies the START command text as its input.
        byte[] start = Cmd.START.getBytes();
        List<String> log = new ArrayList<>();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        SendFile send = new SendFile();
        send.setListener(recorder(log));
        send.start(src.getPath(), peer(start, sent));
        assertEquals(list("complete"), log);
        // Exactly the file's three bytes reach the output and nothing else.
        assertArrayEquals(new byte[]{1, 2, 3}, sent.toByteArray());
        // No descriptor on the source remains after a completed upload.
        assertEquals(0, open(src));
        // the PC drops the connection, so the last chunk is not written
        log.clear();
        send.start(src.getPath(), peer(start, new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("connection reset");
            }
        }));
        assertEquals(list("error"), log);
        // The file is closed on the failure path too.
        assertEquals(0, open(src));
        // the file went away after it was picked
        log.clear();
        // The path was never created, so the upload has nothing to read.
        send.start(new File(tmp.getRoot(), "gone.mp3").getPath(), peer(start, new ByteArrayOutputStream()));
        assertEquals(list("error"), log);

        File dest = new File(tmp.getRoot(), "down/b.mp3");
        ReceiveFile receive = new ReceiveFile();
        log.clear();
        receive.setListener(recorder(log));
        // The receiver is told to expect 3 bytes, and the peer supplies exactly 3; the "down"
        // folder does not exist beforehand.
        receive.start(dest.getPath(), 3, peer(new byte[]{4, 5, 6}, new ByteArrayOutputStream()));
        assertEquals(list("complete"), log);
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(dest.toPath()));
        assertEquals(0, open(dest));
    }

    @Test
    public void aDeleteThatFailsAndAServerThatCannotBeReachedReportAnError() throws IOException {
        // a folder that still holds a file is one that File.delete cannot remove
        File full = tmp.newFolder("full");
        new File(full, "x.mp3").createNewFile();
        ItemTransferManager item = new ItemTransferManager();
        item.From = 90;
        item.Src = full.getPath();
        List<String> log = new ArrayList<>();
        deleteManager delete = new deleteManager();
        delete.setListener(recorder(log));
        delete.start(item);
        assertEquals(list("error"), log);
        // The failed delete leaves the folder in place.
        assertTrue(full.exists());

        // a copy inside a PC that does not answer on port 7000
        item.From = 89;
        item.To = 89;
        item.Action = 5;
        // Loopback keeps the attempt on this machine.
        item.IP = "127.0.0.1";
        item.dest = "/b/x.mp3";
        log.clear();
        CopyManager copy = new CopyManager();
        copy.setListener(recorder(log));
        copy.start(item);
        // A single error is recorded and no completion.
        assertEquals(list("error"), log);
    }

    @Test
    public void sizesPast2GbKeepTheirValueInTheFileListAndTheItemText() throws IOException {
        File video = tmp.newFile("long.mp4");
        try (RandomAccessFile f = new RandomAccessFile(video, "rw")) {
            // setLength sizes the file at 3,000,000,000 bytes without writing them, which is past
            // the int maximum of 2,147,483,647.
            f.setLength(3000000000L);
        }
        // An anonymous subclass with an empty rescanComplete; only the size lookup is needed here.
        ArrayList<Long> sizes = new FileManager() {
            public void rescanComplete() {
            }
        }.getSizeChildOfFolder(new ArrayList<Long>(), video.getPath());
        // For a plain file path, the list gets one element holding that file's size.
        assertEquals(list(3000000000L), sizes);
        ItemTransfer item = new ItemTransfer();
        item.PathSrc = tmp.getRoot().getPath();
        item.SetSelectedList(list(video.getPath()));
        item.Add(list(video.getPath()), sizes, 5);
        ItemTransfer back = new ItemTransfer();
        back.ConvertToItem(text(item));
        // The size survives the text round trip without being cut down to an int.
        assertEquals(3000000000L, back.getListFinal().get(0).size);
    }

    @Test
    public void aServerRootListingFindsTheSelectedItemByItsPath() {
        ItemExplorer root = new ItemExplorer();
        root.ConvetToItem("/>Office>10.77.0.2>8000>/c.jpg>20>Docs>>23>c.jpg>800B");
        // The entry at index 0 resolves to "/Docs" under the root "/", and the selected item is
        // found at position 1.
        assertEquals("/Docs", root.getPathName(0));
        assertEquals(1, root.getPositionItemSelected());
    }

    /** Waits, without running the main looper, until no icon loader thread is left. */
    static boolean loaded() throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, about 10 seconds in all, and returns false if loader
        // threads are still alive.
        for (int i = 0; i < 500; i++) {
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LoadingImage)) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void aPictureRowLoadsItsIconAtRowSizeClosesTheFileAndARecycledRowKeepsItsOwnIcon() throws Exception {
        ItemExplorer dir = new ItemExplorer();
        for (String name : new String[]{"big.png", "small.png"}) {
            File png = tmp.newFile(name);
            // Both pictures are 400 by 400, so a narrower bitmap proves the icon was scaled to the
            // row.
            ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", png);
            InfoMedia picture = new InfoMedia();
            picture.TypeMedia = 23;
            picture.Name = name;
            picture.Path_Name = png.getPath();
            dir.Picture.add(picture);
        }
        // A set-up activity supplies the context the adapter inflates rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterExplorer adapter = new AdapterExplorer(activity, dir, 69);
        FrameLayout parent = new FrameLayout(activity);
        ImageView icon = adapter.getView(0, null, parent).findViewById(R.id.Type);
        // Loop.until keeps checking until the icon holds a bitmap or the 10000 limit runs out.
        assertTrue(Loop.until(() -> icon.getDrawable() instanceof BitmapDrawable, 10000));
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() < 400);
        // The picture file is not held open once its icon is loaded.
        assertEquals(0, open(new File(dir.Picture.get(0).Path_Name)));

        // the first row is recycled for the second before the first one's icon is shown
        View row = adapter.getView(0, null, parent);
        // The loader thread ends, but its result waits in the main looper, which loaded never
        // runs.
        assertTrue(loaded());
        // Reusing the same row for position 1 starts a load of small.png into it.
        adapter.getView(1, row, parent);
        assertTrue(loaded());
        ImageView reused = row.findViewById(R.id.Type);
        // Runs the oldest queued main-thread task, the first load's result, which must not land on
        // the reused row.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(null, reused.getDrawable());
        // The row's own icon still arrives later.
        assertTrue(Loop.until(() -> reused.getDrawable() != null, 10000));
    }
}
