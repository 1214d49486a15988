/*
 * Exercises the text formats exchanged with the player server: a directory listing parsed by
 * ItemExplorer, a '>'-separated state record parsed and rebuilt by ItemController, and the command
 * framing written by sendCmd and read back by ExtractCmd. Each test feeds a literal message and
 * checks the resulting fields, ordering and errors. The socket test links a client and a server on
 * loopback so the exact bytes sent can be compared. It then drives ExtractCmd with a recording
 * proxy to see which callbacks each framed line triggers. ItemController's preset and band lists
 * are read through the class, so those checks are not tied to one instance.
 */
package com.velvotra.remoteplayer.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvotra.remoteplayer.filemanager.ItemExplorer;
import com.velvotra.remoteplayer.fragments.equalizer.ItemController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wire formats the features rest on: SET_CONTENT_DIR, SET_UPDATE_VALUE, and the framing of sendCmd and ExtractCmd. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * A full state record; the 2 ahead of the preset names and each 5 ahead of the two five-value
     * runs match the lengths of the lists checked below.
     */
    static final String PLAYING = "21>7>15>215000>42000>0>1>40>0>b.mp3>3>0>0>/home/u/Music/b.mp3>>>>>8000>1>0>2>Normal>Rock"
            + ">-1500>1500>5>60000>230000>910000>3600000>14000000>5>0>300>0>-200>100";

    @Test
    public void contentDirRowsAreRegroupedAndTheSelectedOneFound() {
        ItemExplorer item = new ItemExplorer();
        // The header is path>name>IP>port>selected path, followed by type>name>info triples; the
        // empty info after Live is a legal field.
        item.ConvetToItem("/home/u/Music>name>IP>8000>/home/u/Music/b.mp3"
                + ">21>a.mp3>3:25>23>p.jpg>1.00MB>20>Live>>99>x.txt>1>21>b.mp3>4:02>22>clip.mp4>12.30MB");
        assertEquals("/home/u/Music", item.Path);
        assertEquals(5, item.size()); // the unknown type 99 is dropped
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < item.size(); i++) rows.add(item.getType(i) + " " + item.getName(i) + " " + item.getInfo(i));
        // Rows come back ordered by type, and the two type-21 rows keep their input order, a.mp3
        // before b.mp3.
        assertEquals(Arrays.asList("20 Live ", "21 a.mp3 3:25", "21 b.mp3 4:02", "22 clip.mp4 12.30MB", "23 p.jpg 1.00MB"), rows);
        // The full path is the directory, then '/', then the row's name.
        assertEquals("/home/u/Music/b.mp3", item.getPathName(2));
        // The selection is found by matching the header's selected path against the sorted rows,
        // so b.mp3 is at index 2 rather than its input position.
        assertEquals(2, item.getPositionItemSelected());
        assertEquals(21, item.getTypeSelected());

        ItemExplorer empty = new ItemExplorer();
        // An empty selected-path field with no triples gives no rows and -1 for the selection.
        empty.ConvetToItem("/home/u/Empty>name>IP>8000>");
        assertEquals(0, empty.size());
        assertEquals(-1, empty.getPositionItemSelected());
        // The first input lacks the selected-path field and the second has a non-numeric port;
        // each must throw a RuntimeException.
        for (String bad : new String[] {"/home/u/Empty>name>IP>8000", "/home/u>name>IP>port>"}) {
            try {
                new ItemExplorer().ConvetToItem(bad);
                fail(bad);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void updateValueFillsEveryField() {
        ItemController c = new ItemController();
        c.ConvertToItem(PLAYING);
        assertEquals(21, c.Type);
        assertEquals(7, c.Vol);
        assertEquals(15, c.VolMax);
        assertEquals(215000, c.TotalTime);
        assertEquals(42000, c.currentTime);
        assertTrue(c.Play);
        assertEquals(40, c.Repeat);
        assertFalse(c.Shuffle);
        assertEquals("b.mp3", c.NameSelected);
        assertEquals("/home/u/Music/b.mp3", c.ItemSelected);
        assertEquals(1, c.Preset);
        assertEquals(Arrays.asList("Normal", "Rock"), ItemController.NameOfPreset);
        assertEquals(-1500, c.BandMin);
        assertEquals(1500, c.BandMax);
        assertEquals(Arrays.asList(60000, 230000, 910000, 3600000, 14000000), ItemController.CenterFreq);
        assertEquals(Arrays.asList(0, 300, 0, -200, 100), ItemController.BandLevel);
        // Joining ConvertToString with '>' must rebuild the input exactly, empty fields included.
        assertEquals(PLAYING, String.join(">", c.ConvertToString()));

        c = new ItemController();
        c.ConvertToItem(PLAYING.replaceFirst(">1>40>", ">2>40>")); // only 1 means playing
        assertFalse(c.Play);
        try {
            // A record cut to four fields must throw.
            new ItemController().ConvertToItem("21>7>15>215000");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void sendCmdFramesEachCommandAndExtractCmdSplitsThem() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 covers the single client;
        // all three sockets close when the block ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
             Socket peer = server.accept()) {
            sendCmd s = new sendCmd();
            assertTrue(s.SendToSocket("pw", client, true)); // the password line has no framing
            s.send("GET_CONTENT_DIR", "?", client);
            s.send("SET_PLAY_FILE", "/home/u/Música/a.mp3", 1, client);
            s.send("SET_EQ_BAND", 2, 1500, client);
            s.send("SET_REPEAT", 39, client);
            s.send("SET_PASS_SERVER", new ArrayList<>(Arrays.asList("Den", "np")), client);
            // Every command after the password is framed as '*NAME=args\r\n', with several args
            // joined by '>'.
            String expected = "pw\r\n*GET_CONTENT_DIR=?\r\n*SET_PLAY_FILE=/home/u/Música/a.mp3>1\r\n*SET_EQ_BAND=2>1500\r\n"
                    + "*SET_REPEAT=39\r\n*SET_PASS_SERVER=Den>np\r\n";
            // The comparison is in UTF-8, so the accented path must be sent in that encoding; got
            // is sized to want so reading stops at the expected length.
            byte[] want = expected.getBytes(StandardCharsets.UTF_8), got = new byte[want.length];
            InputStream in = peer.getInputStream();
            // read may return fewer bytes than asked, so it loops until the buffer is full.
            for (int n = 0; n < got.length; ) n += in.read(got, n, got.length - n);
            assertEquals(expected, new String(got, StandardCharsets.UTF_8));
        }
        // With no socket, send reports failure by returning false.
        assertFalse(new sendCmd().send("SET_TOGGLE", "?", null));

        List<String> calls = new ArrayList<>();
        ExtractCmd.DetectedCmd d = (ExtractCmd.DetectedCmd) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ExtractCmd.DetectedCmd.class}, (p, m, a) -> {
                    // Records the method name with its last argument, or an empty string for a
                    // no-argument callback, reducing each parsed object to one identifying field.
                    Object arg = a == null ? "" : a[a.length - 1];
                    calls.add(m.getName() + " " + (arg instanceof ItemExplorer ? ((ItemExplorer) arg).Path
                            : arg instanceof ItemController ? ((ItemController) arg).NameSelected : arg));
                    return null;
                });
        // The UNKNOWN line must be skipped without a callback, while the other three lines
        // dispatch in order.
        new ExtractCmd(RuntimeEnvironment.getApplication(), d).run(
                "*SET_CONTENT_DIR=/m>name>IP>8000>>21>a.mp3>3:25\r\n*SET_UPDATE_VALUE=" + PLAYING + "\r\n*UNKNOWN=1\r\n*SET_TOGGLE=?\r\n", null);
        assertEquals(Arrays.asList("SetDirItems /m", "SetServerValue b.mp3", "SetToggle "), calls);
    }

    @Test
    public void rootListingPathsHaveOneSlash() {
        ItemExplorer item = new ItemExplorer();
        // With '/' as the directory, joining it with a name must not double the slash.
        item.ConvetToItem("/>name>IP>8000>/a.mp3>20>Live>>21>a.mp3>3:25");
        assertEquals("/a.mp3", item.getPathName(1));
        // Live (type 20) sorts first, so a.mp3 is at index 1.
        assertEquals(1, item.getPositionItemSelected());
    }
}
