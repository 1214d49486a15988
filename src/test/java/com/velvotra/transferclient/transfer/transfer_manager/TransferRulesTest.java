package com.velvotra.transferclient.transfer.transfer_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvotra.transferclient.transfer.ItemTransfer;
import com.velvotra.transferclient.transfer.ItemTransferManager;
import com.velvotra.transferclient.transfer.NotificationProgress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the transfer jobs rest on: the item's text and file list, the direction, names, deletes. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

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
        item.Add(list("/Music/x/b.mp3", "/Music/c.mp3"), list(5, 7), 6);
        item.Add(list("/a.mp3"), list(9), 6);
        ItemTransfer back = new ItemTransfer();
        back.ConvertToItem(text(item));
        assertEquals(text(item), text(back));
        List<ItemTransferManager> files = back.getListFinal();
        assertEquals(3, files.size());
        ItemTransferManager first = files.get(0);
        assertEquals("/Music/x/b.mp3", first.Src);
        assertEquals("/sd/Down/New/Music/x/b.mp3", first.dest);
        assertEquals(5, first.size);
        assertEquals(6, first.Action);
        assertEquals(89, first.From);
        assertEquals(90, first.To);
        assertEquals("10.77.0.2", first.IP);
        assertEquals("/sd/Down/New/a.mp3", files.get(2).dest);

        // PathSrc is cut from the start only, even where its text comes again further on
        back.PathSrc = "/Music";
        back.NewFolder = "";
        back.ListTrandfer.get(0).list = list("/Music/x/Music/d.mp3");
        assertEquals("/sd/Down/x/Music/d.mp3", back.getListFinal().get(0).dest);
    }

    @Test
    public void copyManagerChoosesTheDirectionFromFromAndTo() {
        CopyManager copy = new CopyManager();
        int[][] fromToType = {{90, 90, 4}, {90, 89, 3}, {89, 90, 2}, {89, 89, 1}};
        for (int[] c : fromToType) {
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
        String dest = new File(tmp.getRoot(), "out/a.mp3").getPath();
        for (int i = 0; i < 3; i++)
            copy.CopyFile(src.getPath(), dest);
        assertEquals(list("a.mp3", "a Copy(1).mp3", "a Copy(2).mp3"), written);
        assertEquals(3, new File(tmp.getRoot(), "out/a Copy(2).mp3").length());
    }

    @Test
    public void deletingAPhoneFileRemovesTheFoldersItEmptied() throws IOException {
        File keep = new File(tmp.getRoot(), "a/keep.mp3"), gone = new File(tmp.getRoot(), "a/b/c/x.mp3");
        gone.getParentFile().mkdirs();
        keep.createNewFile();
        gone.createNewFile();
        ItemTransferManager item = new ItemTransferManager();
        item.From = 90;
        item.Src = gone.getPath();
        final List<String> done = new ArrayList<>();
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
        assertEquals(list(gone.getPath()), done);
        assertFalse(new File(tmp.getRoot(), "a/b").exists());
        assertTrue(keep.exists());
    }
}
