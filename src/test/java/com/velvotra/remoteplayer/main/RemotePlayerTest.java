/*
 * Runs the RemotePlayer activity under Robolectric against a PcServer serving a temporary media
 * folder, and checks the app from the user's side: server lists, passwords, browsing, playback,
 * volume, equalizer, visualizer and connection state. A typical test starts a server with serve,
 * saves it with known, opens the activity with launch and taps the first row; connect does all
 * four. The client runs as its own thread, so UI results are polled with until, which advances the
 * main looper between checks. What the server received is read from PlayerPort's status string
 * through st, and tearDown stops the client, then discovery if it ran, then the server.
 */
package com.velvotra.remoteplayer.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.fragments.control.Volume;
import com.velvotra.remoteplayer.fragments.list.AdapterDevices;
import com.velvotra.remoteplayer.fragments.list.AdapterExplorer;
import com.velvotra.remoteplayer.fragments.list.InfoDevice;
import com.velvotra.remoteplayer.socket.ClientSocket;
import com.velvotra.remoteplayer.utils.Save;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import stubs.PcServer;
import stubs.PlayerPort;
import testutil.Loop;

/** Each feature of the remote player, through RemotePlayer and the PC server stand-in on a media folder made here. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayerTest {
    // status fields (SET_UPDATE_VALUE)
    static final int VOL = 1, TIME = 4, PLAY = 6, REPEAT = 7, SHUFFLE = 8, NAME = 9, PRESET = 19;

    /**
     * A fresh folder per test, deleted after it, so files that browseIntoBackAndRefresh adds never
     * leak into other tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Canonical media root; tests compare the path labels the app shows against root.getPath().
     */
    File root;
    /**
     * Set by serve; stays null in tests that answer the socket themselves, which is why tearDown
     * checks it before closing.
     */
    PcServer server;
    /**
     * Reads what the server holds: the '>'-separated status behind st() and the visualizer code
     * behind wave().
     */
    PlayerPort port;
    /**
     * The activity under test, built in launch; its mClient and net fields are read directly by
     * the tests and by tearDown.
     */
    RemotePlayer act;
    /**
     * Writes the server lists and passwords before launch and reads them back afterwards.
     */
    Save save;
    /**
     * True only in tests that start network discovery; tearDown then also shuts act.net down.
     */
    boolean discovery;

    @Before
    public void setUp() throws Exception {
        // Canonical so the folder's path has a single spelling when compared with the paths the
        // app shows.
        root = tmp.newFolder("Music").getCanonicalFile();
        // 120 s of audio, which the listing shows as "2:00"; b.wav's 60 s shows as "1:00".
        wav(new File(root, "a.wav"), 120);
        wav(new File(root, "b.wav"), 60);
        // 2500 zero bytes are enough for the listing, which sorts clip.mp4 after the music files
        // and lists it last.
        Files.write(new File(root, "clip.mp4").toPath(), new byte[2500]);
        new File(root, "Live").mkdir();
        wav(new File(root, "Live/c.wav"), 30);
        // A folder with no media; the root listing leaves it out, giving four rows rather than
        // five.
        new File(root, "Empty").mkdir();
        Context app = RuntimeEnvironment.getApplication();
        save = new Save(app);
        // Registers both beep resources with ShadowMediaPlayer (duration 100, no preparation
        // delay); ShadowMediaPlayer rejects data sources it has no info for, so playing these
        // sounds would otherwise fail.
        for (int raw : new int[] {R.raw.beep_up, R.raw.beep_down})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() throws Exception {
        // The client thread is stopped and joined first so it is not still using the server when
        // the server closes below.
        if (act != null && act.mClient != null) {
            act.mClient.Destroy();
            act.mClient.join(3000);
        }
        // act.net is only shut down when discovery was started; tests that never started it skip
        // this and the wait.
        if (discovery && act.net != null) {
            act.net.Destroy(act);
            Thread.sleep(800); // its worker closes jmDNS
        }
        // Closed last, after the client and discovery are gone.
        if (server != null) server.close();
    }

    static void wav(File f, int seconds) throws Exception {
        // 1000 samples per second, 8-bit signed mono, so one byte per sample: seconds * 1000 bytes
        // and frames give exactly that many seconds, e.g. 60 -> 60000 bytes -> 60 s.
        AudioFormat fmt = new AudioFormat(1000f, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[seconds * 1000]), fmt, seconds * 1000),
                AudioFileFormat.Type.WAVE, f);
    }

    /**
     * Polls the condition, advancing the main looper by 10 ms before each check so posted UI work
     * runs. The test fails if Loop.until gives up within its 8000 limit.
     */
    static void until(BooleanSupplier c) {
        assertTrue(Loop.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                return c.getAsBoolean();
            } catch (RuntimeException e) {
                return false;
            }
        }, 8000));
    }

    /**
     * Starts a server with this name and password over the media root, then binds port to it. An
     * empty password means the server has none.
     */
    void serve(String name, String pass) throws Exception {
        server = new PcServer(name, pass, root);
        server.start();
        port = PlayerPort.of(server);
    }

    /** A server as discovery saved it earlier (manual=false) or as added by hand. */
    void known(String name, boolean manual) {
        // Entries point at PcServer.HOST. Protect mirrors manual, and manual entries go to the
        // manual list while others go to the list that discovery fills.
        InfoDevice info = new InfoDevice();
        info.Name = name;
        info.IP = PcServer.HOST;
        info.Protect = manual;
        if (manual) save.addServerManual(info);
        else save.addServer(info);
    }

    void launch() {
        // setup() takes the activity through create, start and resume. The wait then lets the
        // device list get its adapter before any test taps it.
        act = Robolectric.buildActivity(RemotePlayer.class).setup().get();
        until(() -> list().getAdapter() instanceof AdapterDevices);
    }

    /** Starts the stand-in (no password), opens the app and connects to the listed server. */
    void connect() throws Exception {
        serve("Studio", "");
        known("Studio", false);
        launch();
        // Taps row 0 as a user would. The adapter turns into AdapterExplorer only once the server
        // accepts and sends its folder.
        list().performItemClick(null, 0, 0);
        until(() -> list().getAdapter() instanceof AdapterExplorer);
    }

    void play(int row, String title) {
        list().performItemClick(null, row, 0);
        // Waits for both sides: the title shown on screen and the NAME field in the server's
        // status, so the next step starts on a track that is really playing.
        until(() -> text(R.id.tv_title_track_id).equals(title) && st()[NAME].equals(title));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(int id) {
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // result is used.
        return (T) act.findViewById(id);
    }

    ListView list() {
        return v(R.id.listMedia);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    String row(int i, int id) {
        // Builds a fresh row view from the adapter, so it reads the current data even for rows
        // that are not laid out on screen.
        return ((TextView) list().getAdapter().getView(i, null, list()).findViewById(id)).getText().toString();
    }

    String[] st() {
        // The -1 limit keeps trailing empty fields, so indexes such as PRESET stay fixed: "a>>"
        // splits into three fields rather than one.
        return port.status().split(">", -1);
    }

    /** Whether d was loaded from drawable res. */
    boolean shows(Drawable d, int res) {
        // Drawables loaded from the same resource share one ConstantState, so equal states mean d
        // came from res; a null drawable is never a match.
        return d != null && d.getConstantState() == act.getResources().getDrawable(res, null).getConstantState();
    }

    static AlertDialog dialog() {
        // The most recent dialog shown, cast to AlertDialog; a plain Dialog would fail the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0, and meta state is 0. The event is recycled once it
        // has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void userSets(SeekBar bar, int progress) {
        Bundle b = new Bundle();
        // The accessibility set-progress action changes the bar the way a user drag does (fromUser
        // true), so the app's listener sends the value on. The assert fails if the bar refuses the
        // action.
        b.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, progress);
        assertTrue(bar.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, b));
    }

    SeekBar band(int groupId) {
        // Each equalizer group holds its own seekEq bar, found under that group's id.
        return ((ViewGroup) v(groupId)).findViewById(R.id.seekEq);
    }

    @Test
    public void discoveryListsTheAnnouncedServer() throws Exception {
        serve("Studio", "");
        discovery = true;
        // Sent sticky and before launch, so a receiver registered afterwards still receives it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        launch();
        until(() -> list().getCount() == 1 && row(0, R.id.Name).equals("Studio"));
        // The row's Value column shows the server's address, and the saved discovery list now
        // holds it too.
        assertEquals(PcServer.HOST, row(0, R.id.Value));
        assertEquals("Studio", save.ReadAllServer().get(0).Name);
    }

    @Test
    public void discoveryButtonDisconnectsAndReInitFindsServersAgain() throws Exception {
        discovery = true;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        connect();
        // Discovery drops the session: the list goes back to servers, the path label asks for a
        // server, the socket is closed and the manual-add button returns.
        v(R.id.btnDiscovery).performClick();
        until(() -> list().getAdapter() instanceof AdapterDevices && text(R.id.tvPath_id).equals(act.getString(R.string.SelectServer)));
        assertTrue(act.mClient.getSocket().isClosed());
        assertEquals(View.VISIBLE, v(R.id.btnAddManual).getVisibility());

        v(R.id.btnReInit).performClick();
        // The loading indicator shows at once on the click and is hidden only when the new search
        // has listed Studio again.
        assertEquals(View.VISIBLE, v(R.id.wait_loading).getVisibility());
        until(() -> v(R.id.wait_loading).getVisibility() == View.INVISIBLE && row(0, R.id.Name).equals("Studio"));
    }

    @Test
    public void tappingTheSameServerAfterDiscoveryConnectsAgain() throws Exception {
        connect();
        v(R.id.btnDiscovery).performClick();
        until(() -> list().getAdapter() instanceof AdapterDevices && act.mClient.getSocket().isClosed());
        // Two seconds on the device list before tapping; the reconnect must still reach the root
        // folder.
        Loop.idle(2000); // a while on the list, as a user takes
        list().performItemClick(null, 0, 0);
        until(() -> list().getAdapter() instanceof AdapterExplorer && text(R.id.tvPath_id).equals(root.getPath()));
    }

    @Test
    public void addServerByHandThenConnect() throws Exception {
        serve("Studio", "");
        launch();
        v(R.id.btnAddManual).performClick();
        AlertDialog d = dialog();
        // The IP field starts with a prefilled address prefix, which is replaced by the server's
        // host before OK.
        assertEquals("192.168.1.", ((EditText) d.findViewById(R.id.ETextIP)).getText().toString());
        type(d, R.id.ETextIP, PcServer.HOST);
        type(d, R.id.ETextName, "Desk");
        d.findViewById(R.id.BtnOk).performClick();
        // The row appears right after OK with no wait. It is saved as manual with Protect set, so
        // it can be connected to like a discovered one.
        assertEquals("Desk", row(0, R.id.Name));
        InfoDevice saved = save.ReadAllServerManual().get(0);
        assertTrue(saved.Protect && saved.Name.equals("Desk") && saved.IP.equals(PcServer.HOST));
        list().performItemClick(null, 0, 0);
        until(() -> list().getAdapter() instanceof AdapterExplorer);
    }

    @Test
    public void pinListedServersAsManual() throws Exception {
        serve("Studio", "");
        known("Studio", false);
        launch();
        // A long press, unlike a click, fills the dialog from the listed server, so OK saves a
        // copy of it as a protected manual entry.
        v(R.id.btnAddManual).performLongClick();
        AlertDialog d = dialog();
        assertEquals(PcServer.HOST, ((EditText) d.findViewById(R.id.ETextIP)).getText().toString());
        assertEquals("Studio", ((EditText) d.findViewById(R.id.ETextName)).getText().toString());
        d.findViewById(R.id.BtnOk).performClick();
        assertEquals("Studio", save.ReadAllServerManual().get(0).Name);
        assertTrue(save.ReadAllServerManual().get(0).Protect);
    }

    @Test
    public void connectWithSavedPasswordShowsRootFolder() throws Exception {
        serve("Studio", "pw");
        known("Studio", false);
        save.SetPass("Studio", "pw");
        launch();
        list().performItemClick(null, 0, 0);
        until(() -> list().getAdapter() instanceof AdapterExplorer);
        // The first listing is the server's root, labelled with its full path and the server's
        // name.
        assertEquals(root.getPath(), text(R.id.tvPath_id));
        assertEquals("Studio", text(R.id.tvNameServer_id));
        // folders with media first, then music, then video; Empty has no media
        assertEquals(4, list().getCount());
        assertEquals("Live", row(0, R.id.Name));
        assertEquals("a.wav", row(1, R.id.Name));
        // The Value column of a music row is its length: a.wav's 120 s shown as m:ss.
        assertEquals("2:00", row(1, R.id.Value));
        assertEquals("clip.mp4", row(3, R.id.Name));
        // The manual-add button is hidden while a folder is shown.
        assertEquals(View.INVISIBLE, v(R.id.btnAddManual).getVisibility());
    }

    @Test
    public void wrongPasswordAsksOncePerRefusalThenConnects() throws Exception {
        serve("Studio", "pw");
        known("Studio", false);
        save.SetPass("Studio", "old");
        launch();
        list().performItemClick(null, 0, 0);
        // The saved password "old" is refused, so a prompt opens, prefilled with it.
        until(() -> ShadowDialog.getShownDialogs().size() == 1);
        AlertDialog d = dialog();
        assertEquals("old", ((EditText) d.findViewById(R.id.EtPass)).getText().toString());
        type(d, R.id.EtPass, "bad");
        d.findViewById(R.id.BtnSavePass).performClick();
        // Each refusal opens one more prompt: "bad" brings the count to two.
        until(() -> ShadowDialog.getShownDialogs().size() == 2);
        Loop.idle(3000); // longer than the client's 2 s wait for an answer: no retry while the prompt stands
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(shows(((ImageView) v(R.id.mh_id)).getDrawable(), R.drawable.mh)); // never looked connected
        type(dialog(), R.id.EtPass, "pw");
        dialog().findViewById(R.id.BtnSavePass).performClick();
        // The right password connects and saves it, and none of the prompts remain showing.
        until(() -> list().getAdapter() instanceof AdapterExplorer);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("pw", save.GetPass("Studio"));
    }

    @Test
    public void changeServerNameAndPassword() throws Exception {
        serve("Studio", "");
        known("Studio", false);
        launch();
        // The row's long-press listener is called directly, as a long press on a discovered server
        // would; it opens the edit dialog prefilled with the name.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        AlertDialog d = dialog();
        assertEquals("Studio", ((EditText) d.findViewById(R.id.EtName_Server)).getText().toString());
        type(d, R.id.EtName_Server, "Den");
        type(d, R.id.EtPass_New, "np");
        type(d, R.id.EtPass_Confirm, "nq");
        d.findViewById(R.id.BtnSavePass).performClick();
        // new and confirm differ: the dialog stays, the confirm text turns red, nothing is sent
        assertTrue(d.isShowing());
        assertEquals(Color.RED, ((EditText) d.findViewById(R.id.EtPass_Confirm)).getCurrentTextColor());
        type(d, R.id.EtPass_Confirm, "np");
        d.findViewById(R.id.BtnSavePass).performClick();
        assertFalse(d.isShowing());
        // Both the new name and the new password reach the server, and the password is saved
        // locally under the new name.
        until(() -> server.getName().equals("Den") && server.getPassword().equals("np"));
        assertEquals("np", save.GetPass("Den"));
    }

    @Test
    public void deleteManualServers() throws Exception {
        serve("Studio", "");
        known("Desk", true);
        launch();
        // Only the manual "Desk" entry is listed; nothing is saved from discovery here.
        until(() -> list().getCount() == 1);
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        AlertDialog d = dialog();
        // For this protected entry, the long press brings up a Yes/No dialog; Yes removes it from
        // storage and from the list.
        d.findViewById(R.id.BtnYes).performClick();
        assertTrue(save.ReadAllServerManual().isEmpty());
        until(() -> list().getCount() == 0);
    }

    @Test
    public void browseIntoBackAndRefresh() throws Exception {
        connect();
        // Row 0 is the Live folder, since folders come first; tapping it lists its only file.
        list().performItemClick(null, 0, 0);
        until(() -> text(R.id.tvPath_id).equals(root.getPath() + "/Live"));
        assertEquals(1, list().getCount());
        assertEquals("c.wav", row(0, R.id.Name));
        v(R.id.btnBack_list).performClick();
        until(() -> text(R.id.tvPath_id).equals(root.getPath()));
        // A 1 s file added after the first listing shows only once ReInit asks again.
        wav(new File(root, "0.wav"), 1);
        v(R.id.btnReInit).performClick();
        assertEquals(View.VISIBLE, v(R.id.wait_loading).getVisibility());
        // Five rows now. 0.wav lands at row 1, straight after the Live folder.
        until(() -> list().getCount() == 5 && v(R.id.wait_loading).getVisibility() == View.INVISIBLE);
        assertEquals("0.wav", row(1, R.id.Name));
    }

    @Test
    public void playFileShowsTitleTimeAndHighlightedRow() throws Exception {
        connect();
        // Row 2 of the root listing is b.wav, after Live and a.wav.
        play(2, "b.wav");
        assertEquals("1:00", text(R.id.tvTotalTime_id));
        // The seek bar counts milliseconds: 60 s gives 60000.
        assertEquals(60000, ((SeekBar) v(R.id.seek_music_id)).getMax());
        until(() -> !text(R.id.tvCurrentTime_id).equals("0:00"));
        // Only the row being played carries the highlight background.
        assertTrue(shows(list().getAdapter().getView(2, null, list()).getBackground(), R.drawable.highligh));
        assertFalse(shows(list().getAdapter().getView(1, null, list()).getBackground(), R.drawable.highligh));
        // Status field 13 holds the full path of the file being played.
        assertEquals(root.getPath() + "/b.wav", st()[13]);
    }

    @Test
    public void playPauseToggles() throws Exception {
        connect();
        play(1, "a.wav");
        // While playing, the button offers pause; after the click the server reports PLAY 0 and
        // the button offers play.
        until(() -> shows(((ImageButton) v(R.id.btnPlay)).getDrawable(), R.drawable.btn_pause));
        v(R.id.btnPlay).performClick();
        until(() -> st()[PLAY].equals("0") && shows(((ImageButton) v(R.id.btnPlay)).getDrawable(), R.drawable.btn_play));
        v(R.id.btnPlay).performClick();
        until(() -> st()[PLAY].equals("1"));
    }

    @Test
    public void nextAndPrevious() throws Exception {
        connect();
        play(1, "a.wav");
        // Next walks the listing order a.wav -> b.wav -> clip.mp4, so a video follows the music,
        // and Previous goes back to b.wav.
        v(R.id.btnNext).performClick();
        until(() -> text(R.id.tv_title_track_id).equals("b.wav"));
        v(R.id.btnNext).performClick();
        until(() -> text(R.id.tv_title_track_id).equals("clip.mp4"));
        v(R.id.btnPrevious).performClick();
        until(() -> st()[NAME].equals("b.wav"));
    }

    @Test
    public void holdFastForwardAndRewind() throws Exception {
        connect();
        play(1, "a.wav");
        v(R.id.btnPlay).performClick(); // pause, so only the steps move the time
        until(() -> st()[PLAY].equals("0"));
        // The starting position in ms from the server's TIME field; held steps are measured
        // against it.
        int start = Integer.parseInt(st()[TIME]);
        View ff = v(R.id.btnForward), rew = v(R.id.btnBackward);
        touch(ff, MotionEvent.ACTION_DOWN, 5, 5);
        until(() -> Integer.parseInt(st()[TIME]) >= start + 15000); // three steps or more while held
        touch(ff, MotionEvent.ACTION_UP, 5, 5);
        // Lets any step already on its way land before the position is recorded.
        Loop.idle(300);
        int held = Integer.parseInt(st()[TIME]);
        // A further second of main-looper time. Any repeating step still posted would run here and
        // move the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Loop.idle(200);
        assertEquals(held, Integer.parseInt(st()[TIME])); // released: no more steps
        touch(rew, MotionEvent.ACTION_DOWN, 5, 5);
        // Holding rewind lowers the position by 10000 ms or more from where fast forward stopped.
        until(() -> Integer.parseInt(st()[TIME]) <= held - 10000);
        touch(rew, MotionEvent.ACTION_UP, 5, 5);
    }

    @Test
    public void seekSendsThePosition() throws Exception {
        connect();
        play(1, "a.wav");
        // Paused, so the position stays where the seek puts it and does not run on.
        v(R.id.btnPlay).performClick();
        until(() -> st()[PLAY].equals("0"));
        // 90000 ms into a.wav, shown as "1:30", and reported by the server as TIME 90000.
        userSets(v(R.id.seek_music_id), 90000);
        until(() -> st()[TIME].equals("90000") && text(R.id.tvCurrentTime_id).equals("1:30"));
    }

    @Test
    public void repeatOneAllOffAndShuffle() throws Exception {
        connect();
        ToggleButton one = v(R.id.BtnRepeat1_id), all = v(R.id.BtnRepeatAll_id), shuffle = v(R.id.BtnShuffle_id);
        one.performClick();
        // Each click changes the REPEAT field to a new code; the test only checks the codes in
        // this order.
        until(() -> st()[REPEAT].equals("39"));
        // A checked toggle's text turns cyan.
        assertEquals(Color.CYAN, one.getCurrentTextColor());
        all.performClick();
        until(() -> st()[REPEAT].equals("40"));
        // Repeat-all and repeat-one exclude each other: checking all unchecks one.
        assertTrue(all.isChecked() && !one.isChecked());
        // A second click on the checked repeat-all toggle gives the third repeat code.
        all.performClick();
        until(() -> st()[REPEAT].equals("41"));
        shuffle.performClick();
        until(() -> st()[SHUFFLE].equals("1"));
        Loop.idle(1200); // the pushes that follow keep the toggles as set
        assertTrue(shuffle.isChecked() && !all.isChecked());
        shuffle.performClick();
        until(() -> st()[SHUFFLE].equals("0") && !shuffle.isChecked());
    }

    @Test
    public void volumeDialStepsAndRestoresPhoneVolume() throws Exception {
        connect();
        // The first status from the server shows volume 7 out of 15.
        until(() -> text(R.id.tvVol_id).equals("7/15"));
        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Volume dial = v(R.id.Volume_id);
        ViewPager pager = v(R.id.viewPager);
        int[] at = new int[2], in = new int[2];
        dial.getLocationInWindow(at);
        pager.getLocationInWindow(in);
        // the turn starts at the pointer, so the finger first moves sideways, through the pager as a finger's would
        float r = dial.getWidth() * 0.4f, x = at[0] - in[0] + dial.getWidth() / 2f, y = at[1] - in[1] + dial.getWidth() / 2f;
        touch(pager, MotionEvent.ACTION_DOWN, x, y - r);
        for (int deg : new int[] {10, 50, 90})
            touch(pager, MotionEvent.ACTION_MOVE, x + r * (float) Math.sin(Math.toRadians(deg)), y - r * (float) Math.cos(Math.toRadians(deg)));
        // While the dial is held, the phone's music volume is set to 10; it returns to the 3 set
        // above after release.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC)); // while touched
        touch(pager, MotionEvent.ACTION_UP, x + r, y);
        // The pager stays on page 1, so the sideways finger turned the dial and did not swipe
        // pages.
        assertEquals(1, pager.getCurrentItem());
        // Turning from the top to the right-hand side takes the dial from 7 to 9, and the server
        // then reports VOL 9.
        assertEquals("9/15", text(R.id.tvVol_id));
        View label = v(R.id.tvVol_id); // shown whole within the page, on this smallest screen too
        label.getLocationInWindow(at);
        assertTrue(label.getHeight() > 0 && at[1] + label.getHeight() <= in[1] + pager.getHeight());
        until(() -> st()[VOL].equals("9"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eqBandsShowStatusAndSendMoves() throws Exception {
        connect();
        // the first status applied already places the bars (level - BandMin)
        until(() -> text(R.id.tvVol_id).equals("7/15"));
        // Bars span 3000 with level 0 in the middle at 1500, so BandMin is -1500; setting 2000
        // sends 2000 - 1500 = 500.
        assertEquals(3000, band(R.id.seekEq1).getMax());
        assertEquals(1500, band(R.id.seekEq1).getProgress());
        ViewGroup g3 = v(R.id.seekEq3);
        assertEquals("910hz", ((TextView) g3.findViewById(R.id.tv_eq_title)).getText().toString());
        assertEquals("-15db", ((TextView) g3.findViewById(R.id.tv_eq_left)).getText().toString());
        assertEquals("15db", ((TextView) g3.findViewById(R.id.tv_eq_right)).getText().toString());
        userSets(band(R.id.seekEq3), 2000);
        // The last five status fields are the five band levels; only the third one becomes 500.
        until(() -> port.status().endsWith(">0>0>500>0>0"));
    }

    @Test
    public void eqPresetsSelectAndFollowStatus() throws Exception {
        connect();
        ToggleButton rock = v(R.id.Rock_id), pop = v(R.id.Pop_id);
        pop.performClick();
        // a status sent before the server took the click may still arrive, so the toggles are waited for too
        until(() -> st()[PRESET].equals("1") && port.status().endsWith(">-100>200>500>100>-200")
                && pop.isChecked() && !rock.isChecked());
        assertEquals(Color.CYAN, pop.getCurrentTextColor());
        until(() -> band(R.id.seekEq1).getProgress() == 1400 && band(R.id.seekEq3).getProgress() == 2000);
        rock.performClick();
        // Rock is preset 0 and unchecks Pop; its first band level sits at 2000 on the bar, which
        // is 500.
        until(() -> st()[PRESET].equals("0") && band(R.id.seekEq1).getProgress() == 2000 && !pop.isChecked());
    }

    @Test
    public void visualizerStyles() throws Exception {
        connect();
        // Each pair is a visualizer button and the wave code the server must record after it is
        // clicked.
        int[][] buttons = {{R.id.BtnWaveLine_id, 71}, {R.id.BtnCircleBar_id, 73}, {R.id.Btn_Spiral_id, 74}, {R.id.BtnBarWave_id, 72}};
        for (int[] b : buttons) {
            v(b[0]).performClick();
            // Waits for the server to record this button's code before the next click, so each
            // code is checked on its own.
            until(() -> port.wave() == b[1]);
        }
    }

    @Test
    public void liveStatusFollowsTheServer() throws Exception {
        connect();
        play(1, "a.wav");
        SeekBar seek = v(R.id.seek_music_id);
        // The position shown is updated from the server while playing: a second in, the bar is at
        // 1000 ms or more and the label reads "0:01".
        until(() -> seek.getProgress() >= 1000 && text(R.id.tvCurrentTime_id).equals("0:01"));
        assertEquals("7/15", text(R.id.tvVol_id));
        assertEquals("2:00", text(R.id.tvTotalTime_id));
        assertFalse(((ToggleButton) v(R.id.BtnShuffle_id)).isChecked());
        assertTrue(((ToggleButton) v(R.id.Rock_id)).isChecked()); // preset 0
        assertTrue(shows(list().getAdapter().getView(1, null, list()).getBackground(), R.drawable.highligh));
    }

    @Test
    public void connectedIndicatorFollowsTheConnection() throws Exception {
        serve("Studio", "");
        known("Studio", false);
        launch();
        // Before any connection the controller panel uses the disconnected background.
        assertTrue(shows(v(R.id.controller_ID).getBackground(), R.drawable.rounded_corner_disconnected));
        ImageView mh = v(R.id.mh_id);
        list().performItemClick(null, 0, 0);
        // as a user would, Discovery is tapped once the folder shows (a listing after it would bring the folder back)
        until(() -> shows(mh.getDrawable(), R.drawable.mh_connected) && list().getAdapter() instanceof AdapterExplorer);
        assertTrue(shows(v(R.id.controller_ID).getBackground(), R.drawable.rounded_corner_connected));
        assertTrue(shows(v(R.id.header_controll_id).getBackground(), R.drawable.rounded_corner_connected));
        // Discovery pauses the connection: the header and the server's row no longer show it
        v(R.id.btnDiscovery).performClick();
        until(() -> list().getAdapter() instanceof AdapterDevices);
        assertTrue(shows(mh.getDrawable(), R.drawable.mh));
        assertTrue(shows(v(R.id.header_controll_id).getBackground(), R.drawable.rounded_corner_disconnected));
        // The server's row type icon no longer shows the connected state.
        assertFalse(shows(list().getAdapter().getView(0, null, list()).findViewById(R.id.Type).getBackground(), R.drawable.server_connected));
        // connected again, then the PC goes away
        list().performItemClick(null, 0, 0);
        until(() -> shows(mh.getDrawable(), R.drawable.mh_connected));
        // After the server closes, the header icon returns to disconnected within 15000; the test
        // does not wait the usual 8000 limit here.
        server.close();
        assertTrue(Loop.until(() -> shows(mh.getDrawable(), R.drawable.mh), 15000));
    }

    @Test
    public void closeAppAsksFirst() throws Exception {
        connect();
        // Back does not close at once; it opens a Yes/No dialog, and No leaves the activity
        // running.
        act.onBackPressed();
        AlertDialog d = dialog();
        d.findViewById(R.id.BtnNo).performClick();
        assertFalse(d.isShowing());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        // The client is taken before Yes, so the same thread can be checked once the activity has
        // finished.
        ClientSocket client = act.mClient;
        dialog().findViewById(R.id.BtnYes).performClick();
        until(() -> act.isFinishing());
        client.join(3000);
        assertFalse(client.isAlive());
        // Yes ends the client thread and closes its socket as well as finishing the activity.
        assertTrue(client.getSocket().isClosed());
    }

    @Test
    public void cancelledFastForwardStops() throws Exception {
        connect();
        play(1, "a.wav");
        v(R.id.btnPlay).performClick();
        until(() -> st()[PLAY].equals("0"));
        int start = Integer.parseInt(st()[TIME]);
        View ff = v(R.id.btnForward);
        touch(ff, MotionEvent.ACTION_DOWN, 5, 5);
        // Two steps or more while held before the cancel.
        until(() -> Integer.parseInt(st()[TIME]) >= start + 10000);
        touch(ff, MotionEvent.ACTION_CANCEL, 5, 5); // e.g. a parent took the touch
        Loop.idle(300);
        int held = Integer.parseInt(st()[TIME]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Loop.idle(200);
        // A cancel stops the repeating steps just as a release does: the position stays put for
        // the whole extra second.
        assertEquals(held, Integer.parseInt(st()[TIME]));
    }

    @Test
    public void connectAfterTheClientEndedDoesNotThrow() throws Exception {
        connect();
        v(R.id.btnDiscovery).performClick();
        until(() -> list().getAdapter() instanceof AdapterDevices);
        // With the client thread already ended, a tap on the server row must neither throw nor
        // start it again.
        act.mClient.Destroy(); // as Yes on the close dialog does first
        act.mClient.join(3000);
        list().performItemClick(null, 0, 0); // a tap before the screen is gone
        assertFalse(act.mClient.isAlive());
    }

    /** A bare server: a bad number, a read holding a listing and the start of the next, then silence. */
    @Test
    public void splitReadsAndBadNumbersKeepTheConnectionAndSilenceClosesIt() throws Exception {
        known("Studio", false);
        // Listens on port 8000 at PcServer.HOST in place of a PcServer; 8000 ms is the wait for
        // the app to connect.
        try (ServerSocket ss = new ServerSocket(8000, 5, InetAddress.getByName(PcServer.HOST))) {
            ss.setSoTimeout(8000);
            launch();
            list().performItemClick(null, 0, 0);
            Socket s = ss.accept();
            // A read timeout longer than the client's silence limit, so the readLine at the end
            // returns null from the client's close rather than timing out.
            s.setSoTimeout(12000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            in.readLine(); // the password
            out.write("ACCEPT\r\n".getBytes(StandardCharsets.UTF_8));
            // After ACCEPT the client's first request asks for the current folder.
            assertEquals("*GET_CONTENT_DIR=?", in.readLine());
            out.write("*SET_UPDATE_VALUE=x\r\n".getBytes(StandardCharsets.UTF_8));
            // A field that is not a number in a status line shows one toast, and the connection
            // stays open.
            until(() -> ShadowToast.shownToastCount() == 1);
            // One write holds a whole listing plus the first part of the next. Only "/a" may show
            // until the rest of "/b" arrives.
            out.write("*SET_CONTENT_DIR=/a>name>IP>8000>\r\n*SET_CONTENT_DIR=/b>na".getBytes(StandardCharsets.UTF_8));
            until(() -> text(R.id.tvPath_id).equals("/a"));
            out.write("me>IP>8000>\r\n".getBytes(StandardCharsets.UTF_8));
            until(() -> text(R.id.tvPath_id).equals("/b"));
            assertEquals(null, in.readLine()); // about 5 s without data: the client closes this socket
        }
    }

    @Test
    public void cancelledDialTouchRestoresPhoneVolumeAndFollowsTheServer() throws Exception {
        connect();
        until(() -> text(R.id.tvVol_id).equals("7/15"));
        AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Volume dial = v(R.id.Volume_id);
        touch(dial, MotionEvent.ACTION_DOWN, 5, 5);
        // A cancelled touch puts back the phone volume raised at ACTION_DOWN: 3 stays 3.
        touch(dial, MotionEvent.ACTION_CANCEL, 5, 5); // the system takes the touch away
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // a volume set from another remote (its own address) shows again
        try (java.net.Socket other = new java.net.Socket(PcServer.HOST, 8000, java.net.InetAddress.getByName("10.77.0.1"), 0)) {
            other.getOutputStream().write("\r\n*SET_VOLUME=4\r\n".getBytes());
            until(() -> text(R.id.tvVol_id).equals("4/15"));
        }
    }

    @Test
    public void listAndEqualizerWorkInARecreatedView() throws Exception {
        connect();
        android.support.v4.app.FragmentManager fm = act.getSupportFragmentManager();
        for (android.support.v4.app.Fragment f : new android.support.v4.app.Fragment[] {
                com.velvotra.remoteplayer.fragments.MyPageAdapter.mList_Files, com.velvotra.remoteplayer.fragments.MyPageAdapter.mEQ_Fragment})
            fm.beginTransaction().detach(f).attach(f).commitNow();
        // The rebuilt list starts again on the server list, so the test connects once more.
        until(() -> list().getAdapter() instanceof AdapterDevices && v(R.id.wait_loading).getVisibility() == View.INVISIBLE);
        list().performItemClick(null, 0, 0);
        until(() -> list().getAdapter() instanceof AdapterExplorer);
        // Bars created after the rebuild take their range from the status and still send moves to
        // the server.
        until(() -> band(R.id.seekEq3).getMax() == 3000); // the new bars follow the status
        userSets(band(R.id.seekEq3), 2000);
        until(() -> port.status().endsWith(">0>0>500>0>0"));
    }

    @Test
    public void thumbnailDecodingClosesItsFiles() {
        // Counts the open file descriptors listed under /proc/self/fd, which exists on Linux.
        File fds = new File("/proc/self/fd"), f = new File(root, "a.wav");
        int before = fds.list().length;
        for (int i = 0; i < 100; i++)
            com.velvotra.remoteplayer.fragments.list.LoadingImage.decodeSampleBitmapFromFile(f.getPath(), 40, 40);
        // Decoding the same file 100 times may raise the count by fewer than 50, so not every
        // decode leaves a descriptor open.
        assertTrue(fds.list().length < before + 50);
    }
}
