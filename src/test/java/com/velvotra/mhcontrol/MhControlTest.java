/*
 * Drives MainControl under Robolectric. Each test seeds ControlSave as the app would, opens the
 * activity with a Protocol extra (8 or 9 here, 9 showing "SMS" as status and sending by SMS), acts
 * through views, drawer items, dialogs and raw touches, and waits on results with Loop.until,
 * which gives up after the time given. The Controller serves slot values on Controller.HOST, which
 * tests change with set and check with get; SMS is checked through the SmsManager shadow, pictures
 * through a media provider and files under external storage. setUp builds a fresh Controller and
 * clears the last sent SMS; tearDown ends any open activity before closing the Controller.
 */
package com.velvotra.mhcontrol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotra.mhcontrol.Items.NavDrawerItem;
import com.velvotra.mhcontrol.MhAdapter.AdapterAllRenameMenu;
import com.velvotra.mhcontrol.MhItems.InfoObjects;
import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.MhItems.MhObject;
import com.velvotra.mhcontrol.main.MainControl;
import com.velvotra.mhcontrol.utils.ControlSave;
import com.velvotra.mhcontrol.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.Controller;
import stubs.MediaStoreProvider;
import testutil.Loop;

/** The control screen's features through MainControl, with the controller stand-in on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class MhControlTest {
    /**
     * Keys saved with a slot point at this host.
     */
    static final String IP = Controller.HOST;
    Controller plc;
    /**
     * Kept so tearDown, and tests that switch between two screens, end the right activity.
     */
    ActivityController<MainControl> ac;
    MainControl act;
    ControlSave save;

    @Before
    public void setUp() throws Exception {
        // The tests rely on these starting values: slot 0 reads ON (2) at first, and slot 2 still
        // holds 3 after the SMS test.
        plc = new Controller(2, 1, 3, 0, 0, 1);
        // Any activity of the app reaches the same PREFS file, so a plain Activity is enough to
        // seed and check what MainControl reads.
        save = new ControlSave(Robolectric.buildActivity(Activity.class).get());
        // So that checks see only messages sent during this test.
        sms().clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        // Null in tests that never open the screen.
        if (ac != null)
            ac.pause().stop().destroy();
        plc.close();
    }

    /** Saves an object as the app does; keys (slot >= 0) belong to the stand-in. */
    InfoObjects put(String lastLevel, String level, String name, int x, int slot, boolean prompt) {
        InfoObjects o = new InfoObjects();
        o.LastLevel = lastLevel;
        o.Level = level;
        o.name = name;
        // IDs per path: the first ("Root", "Building") gets ID 1 and CurrentLevel
        // "Root/Building1", which is the LastLevel objects inside that building use.
        o.ID = save.getNewID(lastLevel + "/" + level);
        o.CurrentLevel = lastLevel + "/" + level + o.ID;
        o.x = x;
        // Slot -1 gives an object with no controller and no key name.
        o.IP = slot >= 0 ? IP : "";
        o.D_PLC = slot;
        o.Prompt = prompt;
        save.WriteObject(o);
        return o;
    }

    void open(int protocol) {
        // setup() runs create, start, resume and makes the activity visible.
        ac = Robolectric.buildActivity(MainControl.class, new Intent().putExtra("Protocol", protocol)).setup();
        act = ac.get();
        // The drawer's click listener is taken as the sign that the screen has finished loading.
        assertTrue(Loop.until(() -> list().getOnItemClickListener() != null, 5000));
    }

    ListView list() {
        return (ListView) act.findViewById(R.id.list_slidermenu);
    }

    ViewGroup screen() {
        return (ViewGroup) act.findViewById(R.id.screen_ID);
    }

    String page() {
        // Names of the levels entered, joined by ">"; "" at the root.
        return ((TextView) act.findViewById(R.id.NamePage)).getText().toString();
    }

    MhObject obj(String name) {
        // Every child of the screen is taken to be an MhObject; returns the first with that name,
        // or null.
        for (int i = 0; i < screen().getChildCount(); i++)
            if (((MhObject) screen().getChildAt(i)).info.name.equals(name))
                return (MhObject) screen().getChildAt(i);
        return null;
    }

    boolean shown(String name) {
        return Loop.until(() -> obj(name) != null, 5000);
    }

    String status(String name) {
        return obj(name).tvStatus.getText().toString();
    }

    /** Waits until the key shows that state, in its status and its icon. */
    boolean keyShows(String name, String state, int icon) {
        // Compares the icon by the resource it was made from, which the drawable shadow records.
        return Loop.until(() -> status(name).equals(state) && obj(name).Btn.getDrawable() != null
                && shadowOf(obj(name).Btn.getDrawable()).getCreatedFromResId() == icon, 5000);
    }

    void tap(String name) {
        obj(name).Btn.performClick();
        // Runs the main looper briefly so work posted by the click is done before the next check.
        Loop.idle(50);
    }

    List<String> menu() {
        ArrayList<String> titles = new ArrayList<>();
        // Valid only while the list's adapter holds NavDrawerItems.
        for (int i = 0; i < list().getAdapter().getCount(); i++)
            titles.add(((NavDrawerItem) list().getAdapter().getItem(i)).getTitle());
        return titles;
    }

    void menu(String... path) {
        for (String title : path) {
            // Menus swap their adapters in posted work, so each title is waited for before it is
            // clicked by position.
            assertTrue(Loop.until(() -> list().getAdapter().getItem(0) instanceof NavDrawerItem
                    && menu().contains(title), 5000));
            list().performItemClick(null, menu().indexOf(title), 0);
            Loop.idle(50);
        }
    }

    /** The row of the drawer's current (editable) list. */
    View row(int pos) {
        // A null convertView builds a fresh row on each call, wired to the adapter's listeners, so
        // edits made in it reach the app.
        return list().getAdapter().getView(pos, null, list());
    }

    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the drawer's slide as drawing frames would, then tells whether it is open. */
    boolean drawerOpen() {
        // DrawerLayout slides in computeScroll, and no frames are drawn here, so 40 steps of 20 ms
        // (800 ms) play the slide to its end before the check.
        DrawerLayout dl = (DrawerLayout) act.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 40; i++) {
            idleFor(20);
            dl.computeScroll();
        }
        return dl.isDrawerOpen(list());
    }

    void touch(View v, float[]... points) {
        // Every event shares the down time t and comes 20 ms after the one before.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last UP, the rest MOVE; a single point is only a DOWN,
            // a press that is never released.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, points[i][0], points[i][1], 0));
        }
        Loop.idle(50);
    }

    void swipe(float dx, float dy) {
        // From (160, 300) through the halfway point: swipe(-200, 0) moves 200 px left in 40 ms,
        // past the 100 px a fling must cover.
        touch(screen(), new float[] { 160, 300 }, new float[] { 160 + dx / 2, 300 + dy / 2 },
                new float[] { 160 + dx, 300 + dy });
    }

    Dialog dialogWith(int id) {
        // Waits for the newest dialog to be showing and to hold that view, so a dialog that is
        // closing, or a different one, is not taken.
        assertTrue(Loop.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000));
        return ShadowDialog.getLatestDialog();
    }

    ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    boolean smsSent(String to, String text) {
        // Both the number and the text have to match the last message.
        return Loop.until(() -> sms().getLastSentTextMessageParams() != null
                && sms().getLastSentTextMessageParams().getDestinationAddress().equals(to)
                && sms().getLastSentTextMessageParams().getText().equals(text), 5000);
    }

    File picture(String name) {
        // External storage, then the app's Default_Path string, then the file name.
        return new File(Environment.getExternalStorageDirectory() + act.getString(R.string.Default_Path), name);
    }

    /** Waits until the level shown has the wallpaper made from that resource. */
    boolean wallpaper(int res) {
        return Loop.until(() -> screen().getBackground() != null
                && shadowOf(screen().getBackground()).getCreatedFromResId() == res, 5000);
    }

    /** A picture loaded from a file, not one of the app's drawables. */
    static boolean photo(Drawable d) {
        // A created-from resource of -1 means the drawable was decoded from a file or stream.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
    }

    static void jpeg(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        // An all-black picture; only its size matters to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    @Test
    public void opensInWifiModeAndKeysFollowTheController() {
        put("Root", "Building", "House", 0, -1, false);
        put("Root", "Key", "Lamp", 100, 0, false);
        open(8);
        // "" means the root level.
        assertEquals("", page());
        assertTrue(shown("House"));
        assertTrue(Loop.until(() -> status("Lamp").equals("ON"), 5000));
        // A change made at the controller shows; a slot going to 0 (no device) reaches the key too.
        plc.set(0, 1);
        assertTrue(keyShows("Lamp", "OFF", R.drawable.btn_rounded_off));
        plc.set(0, 0);
        // A slot set to 0 reaches the key's value, and its status stays "OFF".
        assertTrue(Loop.until(() -> obj("Lamp").info.Value == 0, 5000));
        assertEquals("OFF", status("Lamp"));
    }

    @Test
    public void smsKeysStaySmsWhenAWifiScreenIsBuilt() {
        save.WriteTelForIP(IP, "0935");
        put("Root", "Key", "Fan", 0, 2, false);
        open(9);
        assertTrue(shown("Fan"));
        // The SMS screen stays alive while a Wi-Fi screen is built over the same saved objects.
        ActivityController<MainControl> smsScreen = ac;
        MainControl smsAct = act;
        open(8);
        assertTrue(shown("Fan"));
        // Only the SMS screen is left; its key must still send by SMS.
        ac.pause().stop().destroy();
        ac = smsScreen;
        act = smsAct;
        tap("Fan");
        dialogWith(R.id.BtnOn).findViewById(R.id.BtnOn).performClick();
        // "DEVICE:3=2" is slot 2 shown as device 3 (slot + 1, as "ID=6" for slot 5 below also
        // shows) and state 2, the ON code.
        assertTrue(smsSent("0935", "DEVICE:3=2"));
    }

    @Test
    public void smsModeAsksForThePhoneThenSendsTheDeviceCommand() {
        put("Root", "Key", "Fan", 0, 2, false);
        open(9);
        assertTrue(shown("Fan"));
        // In SMS mode the status shows the mode, not the state.
        assertEquals("SMS", status("Fan"));
        tap("Fan");
        Dialog d = dialogWith(R.id.BtnOn);
        // The charge button appears in SMS mode; promptDialogSwitchesOverWifi finds it gone over
        // Wi-Fi.
        assertEquals(View.VISIBLE, d.findViewById(R.id.BtnCharge).getVisibility());
        d.findViewById(R.id.BtnOn).performClick();
        // Without a saved number the first On asks for one, saves it and sends nothing.
        Dialog phone = dialogWith(R.id.EText);
        ((EditText) phone.findViewById(R.id.EText)).setText("09120000001");
        phone.findViewById(R.id.BtnOk).performClick();
        assertEquals("09120000001", save.ReadTelForIP(IP));
        assertNull(sms().getLastSentTextMessageParams());
        tap("Fan");
        dialogWith(R.id.BtnOn).findViewById(R.id.BtnOn).performClick();
        assertTrue(smsSent("09120000001", "DEVICE:3=2"));
        // An SMS command does not change the slot the Controller serves.
        assertEquals(3, plc.get(2));
    }

    @Test
    public void chargeDialogSavesAndSendsTheCode() {
        save.WriteTelForIP(IP, "0935");
        put("Root", "Key", "Fan", 0, 0, false);
        open(9);
        assertTrue(shown("Fan"));
        tap("Fan");
        dialogWith(R.id.BtnCharge).findViewById(R.id.BtnCharge).performClick();
        Dialog d = dialogWith(R.id.tvIrancell_id);
        // Choosing the operator fills in that operator's default code from the app's strings.
        d.findViewById(R.id.tvIrancell_id).performClick();
        EditText code = (EditText) d.findViewById(R.id.EText);
        assertEquals(act.getString(R.string.irancell_code_str), code.getText().toString());
        code.setText("*555*1#");
        d.findViewById(R.id.BtnOk).performClick();
        // The code is saved per IP and sent as a text to that IP's number.
        assertEquals("*555*1#", save.GetChargeCode(IP));
        assertTrue(smsSent("0935", "*555*1#"));
    }

    @Test
    public void entersLevelsAndGoesBackByButtonAndSwipe() {
        put("Root", "Building", "House", 0, -1, false);
        put("Root/Building1", "Floor", "Ground", 0, -1, false);
        put("Root/Building1/Floor1", "Zone", "Hall", 0, -1, false);
        // Path_Control is static and outlives earlier activities; the page check after opening
        // shows each screen starts from the root.
        Utility.Path_Control.add("Left over");
        open(8);
        assertEquals("", page());
        tap("House");
        assertTrue(shown("Ground"));
        assertEquals("House", page());
        tap("Ground");
        assertTrue(shown("Hall"));
        tap("Hall");
        assertEquals("House>Ground>Hall", page());
        // Back leaves the innermost level; "Hall" is shown again on its parent.
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(shown("Hall"));
        assertEquals("House>Ground", page());
        // A left swipe goes back a level like the button.
        swipe(-200, 0);
        assertTrue(shown("Ground"));
        assertEquals("House", page());
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(shown("House"));
        assertEquals("", page());
        // At the root, back stays at the root.
        act.findViewById(R.id.btnBack).performClick();
        assertEquals("", page());
    }

    @Test
    public void swipeUpGoesHome() {
        put("Root", "Building", "House", 0, -1, false);
        put("Root/Building1", "Floor", "Ground", 0, -1, false);
        open(8);
        tap("House");
        assertTrue(shown("Ground"));
        tap("Ground");
        assertEquals("House>Ground", page());
        // An upward swipe jumps to the root from any depth.
        swipe(0, -200);
        assertTrue(shown("House"));
        assertEquals("", page());
    }

    @Test
    public void rotationReloadsTheLevelWithSwappedPositions() {
        put("Root", "Building", "House", 0, -1, false);
        InfoObjects g = put("Root/Building1", "Floor", "Ground", 150, -1, false);
        open(8);
        tap("House");
        assertTrue(shown("Ground"));
        assertEquals(150, (int) obj("Ground").getX());
        MhObject before = obj("Ground");
        // Both the display rotation and the configuration are changed, so the app sees landscape
        // either way.
        shadowOf(act.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration c = new Configuration(act.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ac.configurationChange(c);
        // The same activity instance handles the change, yet the objects are rebuilt, as the new
        // MhObject shows.
        assertSame(act, ac.get());
        assertTrue(Loop.until(() -> obj("Ground") != null && obj("Ground") != before, 5000));
        assertEquals("House", page());
        assertEquals(150, (int) obj("Ground").getY());
        // Positions swap axes: x 150, y 0 become x 0, y 150.
        assertEquals(0, (int) obj("Ground").getX());
    }

    @Test
    public void drawerMenusAndExitToDashboard() {
        open(8);
        // A single press held for 1 s is a long press, which opens the add list.
        touch(screen(), new float[] { 160, 300 });
        idleFor(1000);
        assertEquals(Arrays.asList("Add building", "Add floor", "Add zone", "Add key", "Back"), menu());
        assertTrue(drawerOpen());
        menu("Back");
        assertEquals(Arrays.asList("Add", "Wallpaper", "Settings", "Exit to dashboard"), menu());
        menu("Settings");
        assertEquals(Arrays.asList("SMS phone numbers", "Password", "Backup", "Restore", "Back"), menu());
        menu("Back", "Wallpaper");
        assertEquals(Arrays.asList("Take picture", "Choose from gallery", "Remove wallpaper", "Back"), menu());
        // A right swipe brings back the add list, whatever menu was open.
        swipe(200, 0);
        assertEquals("Add building", menu().get(0));
        menu("Back", "Exit to dashboard");
        assertTrue(act.isFinishing());
    }

    @Test
    public void addsBuildingFloorAndZone() {
        open(8);
        // Each item adds one object at once; the drawer then closes.
        menu("Add", "Add building", "Add floor", "Add zone");
        assertEquals(3, screen().getChildCount());
        assertFalse(drawerOpen());
        // Each type has its own ID list, so each starts at 1.
        assertEquals(Arrays.asList(1), save.SearchID("Root/Building"));
        assertEquals(Arrays.asList(1), save.SearchID("Root/Floor"));
        assertEquals(Arrays.asList(1), save.SearchID("Root/Zone"));
        swipe(0, -200);
        assertTrue(Loop.until(() -> screen().getChildCount() == 3, 5000));
        // New objects are named "New" and keep that name after a reload.
        assertEquals("New", ((MhObject) screen().getChildAt(0)).info.name);
    }

    @Test
    public void addsKeyFromDiscoveredController() {
        open(8);
        menu("Add", "Add key");
        // Discovered controllers are listed by IP.
        assertTrue(Loop.until(() -> menu().equals(Arrays.asList(IP, "Back")), 5000));
        menu(IP);
        assertTrue(Loop.until(() -> list().getAdapter() instanceof AdapterAllRenameMenu, 5000));
        // Row 0 names the controller; the four other rows are the Controller's slots in use.
        assertEquals(5, list().getAdapter().getCount());
        ((EditText) row(0).findViewById(R.id.Name)).setText("Plant");
        // The controller's name is saved as it is typed, without an apply step.
        assertEquals("Plant", save.getNameIP(IP));
        View slot = row(4);
        // The last row is slot 5, shown as ID 6.
        assertEquals("ID=6", ((TextView) slot.findViewById(R.id.tv_id_id)).getText().toString());
        ((EditText) slot.findViewById(R.id.Name)).setText("Pump");
        // Tapping the ID adds a key with that name to the level.
        slot.findViewById(R.id.tv_id_id).performClick();
        assertTrue(shown("Pump"));
        assertTrue(keyShows("Pump", "OFF", R.drawable.btn_rounded_off));
        assertEquals(1, save.SearchID("Root/Key").size());
    }

    @Test
    public void reboundRenameRowsReportEachEditOnce() {
        open(8);
        ItemMenu item = new ItemMenu();
        // Three slots, each with its own InfoObjects.
        for (int i = 0; i < 3; i++) {
            item.info.add(new InfoObjects());
            item.addMenu("Slot" + i, i, R.drawable.btn_apply);
        }
        int[] calls = { 0 };
        AdapterAllRenameMenu a = new AdapterAllRenameMenu(act, item, new AdapterAllRenameMenu.ListenerAllRename() {
            public void setPosition(int pos) {
            }
            public void Rename(InfoObjects o) {
                // Rename and RenameIP count together, so an edit sent twice or to the IP row would
                // show.
                calls[0]++;
            }
            public void RenameIP(String ip, String name) {
                calls[0]++;
            }
            public void Add(InfoObjects o) {
            }
        });
        // One row view bound to row 1, scrolled to row 2 and back.
        View v = a.getView(1, null, list());
        // The same view rebound to row 2 and back to row 1, as list scrolling does.
        a.getView(2, v, list());
        a.getView(1, v, list());
        ((EditText) v.findViewById(R.id.Name)).setText("Pump");
        // Only one report for the one edit, and it goes to row 1, the row the view shows now.
        assertEquals(1, calls[0]);
        assertEquals("Pump", item.getName(1));
    }

    @Test
    public void keyCyclesOffOnAutoOverWifi() {
        // 7 is no state the names table knows.
        plc.set(1, 7);
        put("Root", "Key", "Lamp", 0, 1, false);
        open(8);
        assertTrue(shown("Lamp"));
        assertTrue(Loop.until(() -> obj("Lamp").info.Value == 7, 5000));
        // From 7 the first tap gives AUTO (3); after that taps cycle OFF (1), ON (2), AUTO (3).
        int[][] cycle = { { 3, R.drawable.btn_rounded_auto }, { 1, R.drawable.btn_rounded_off },
                { 2, R.drawable.btn_rounded_on }, { 3, R.drawable.btn_rounded_auto } };
        // Indexed by state code; 0 has no name here.
        String[] names = { "", "OFF", "ON", "AUTO" };
        for (int[] step : cycle) {
            tap("Lamp");
            assertTrue(Loop.until(() -> plc.get(1) == step[0], 3000));
            assertTrue(keyShows("Lamp", names[step[0]], step[1]));
        }
    }

    @Test
    public void promptDialogSwitchesOverWifi() {
        put("Root", "Key", "Lamp", 0, 0, true);
        open(8);
        assertTrue(shown("Lamp"));
        assertTrue(Loop.until(() -> status("Lamp").equals("ON"), 5000));
        tap("Lamp");
        Dialog d = dialogWith(R.id.BtnOff);
        // Over Wi-Fi the prompt dialog has no charge button.
        assertEquals(View.GONE, d.findViewById(R.id.BtnCharge).getVisibility());
        d.findViewById(R.id.BtnOff).performClick();
        // A state button closes the dialog at once and sets slot 0 to 1.
        assertFalse(d.isShowing());
        assertTrue(Loop.until(() -> plc.get(0) == 1, 3000));
        assertTrue(keyShows("Lamp", "OFF", R.drawable.btn_rounded_off));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promptDialogShowsEveryButtonReadableWithinTheKey() {
        put("Root", "Key", "Fan", 0, 2, false);
        open(9);
        assertTrue(shown("Fan"));
        tap("Fan");
        Dialog d = dialogWith(R.id.BtnCharge);
        View content = d.findViewById(android.R.id.content);
        for (int id : new int[] { R.id.BtnOff, R.id.BtnOn, R.id.BtnAuto, R.id.BtnCharge }) {
            TextView b = (TextView) d.findViewById(id);
            // Inside the dialog (the key's size), with its text fitting inside the button.
            assertTrue(Loop.until(() -> b.getLayout() != null && b.getBottom() <= content.getHeight()
                    && b.getLayout().getHeight() <= b.getHeight() - b.getCompoundPaddingTop()
                            - b.getCompoundPaddingBottom(), 5000));
        }
    }

    @Test
    public void setsAControllersPhoneNumber() {
        save.RenameIP("192.168.1.203", "Barn");
        open(8);
        menu("Settings", "SMS phone numbers");
        // One entry per controller, plus the other menu items.
        assertEquals(11, menu().size());
        // The row's counter text shows the controller's saved name.
        assertEquals("Barn", ((NavDrawerItem) list().getAdapter().getItem(3)).getCount());
        menu("Phone for 192.168.1.203");
        View r = row(0);
        ((EditText) r.findViewById(R.id.Name)).setText("09121112233");
        // The Type button applies the number typed in the row.
        r.findViewById(R.id.Type).performClick();
        assertEquals("09121112233", save.ReadTelForIP("192.168.1.203"));
    }

    @Test
    public void passwordIsSavedOnlyWith12Characters() {
        open(8);
        menu("Settings", "Password");
        View r = row(0);
        EditText pass = (EditText) r.findViewById(R.id.Name);
        pass.setText("short");
        // Five characters: nothing is stored.
        r.findViewById(R.id.Type).performClick();
        String key = "pass";
        assertNull(act.getSharedPreferences(ControlSave.PREFS, Context.MODE_PRIVATE).getString(key, null));
        pass.setText("abcdefghijkl");
        r.findViewById(R.id.Type).performClick();
        // Twelve characters are stored under "pass".
        assertEquals("abcdefghijkl",
                act.getSharedPreferences(ControlSave.PREFS, Context.MODE_PRIVATE).getString(key, null));
    }

    @Test
    public void backupThenRestoreBringsBackTheSavedObjects() {
        put("Root", "Building", "House", 0, -1, false);
        open(8);
        assertTrue(shown("House"));
        menu("Settings", "Backup");
        // The backup file goes into the app's picture folder.
        assertTrue(picture("MhControl.bak").exists());
        // A zone added after the backup must be gone after the restore.
        menu("Back", "Add", "Add zone");
        assertEquals(2, screen().getChildCount());
        menu("Back", "Settings", "Restore");
        // Restoring reloads the level with only the objects in the backup.
        assertTrue(Loop.until(() -> screen().getChildCount() == 1 && obj("House") != null, 5000));
        assertTrue(save.SearchID("Root/Zone").isEmpty());
    }

    @Test
    public void backupAndRestoreInsideABuildingReloadTheBuilding() {
        put("Root", "Building", "House", 0, -1, false);
        put("Root/Building1", "Floor", "Ground", 0, -1, false);
        open(8);
        tap("House");
        assertTrue(shown("Ground"));
        menu("Settings", "Backup");
        // Backup and restore keep the level being shown.
        assertTrue(shown("Ground"));
        assertNull(obj("House"));
        menu("Restore");
        assertTrue(shown("Ground"));
        assertNull(obj("House"));
        // The level stack survives the restore: back still leads to the root.
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(shown("House"));
        assertEquals("", page());
    }

    /** Answers the camera request as the camera app would: a photo written to EXTRA_OUTPUT. */
    void camera() throws Exception {
        Intent cam = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // Writes the picture to the URI the app passed as EXTRA_OUTPUT, through the media
        // provider.
        try (OutputStream out = act.getContentResolver()
                .openOutputStream((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // No data intent, as with EXTRA_OUTPUT; the app has to read the file it asked for.
        shadowOf(act).receiveResult(cam, Activity.RESULT_OK, null);
    }

    @Test
    public void cameraSetsWallpaperAndIconAndWallpaperIsRemoved() throws Exception {
        put("Root", "Building", "House", 0, -1, false);
        open(8);
        // Registered under the "media" authority so MediaStore URIs resolve in the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        menu("Wallpaper", "Take picture");
        camera();
        // The root level's picture file is named "Root_.jpg".
        assertTrue(picture("Root_.jpg").exists());
        assertTrue(Loop.until(() -> photo(screen().getBackground()), 5000));
        assertTrue(shown("House"));
        tap("House");
        // Inside a building the default wallpaper is the building drawable.
        assertTrue(wallpaper(R.drawable.building));
        assertEquals("House", page());
        menu("Back", "Wallpaper", "Take picture");
        camera();
        // The building's file name joins its level, ID path and name.
        assertTrue(picture("Root_Building1_House.jpg").exists());
        assertTrue(Loop.until(() -> photo(screen().getBackground()), 5000));
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(shown("House"));
        // At the root, the building's key uses the building's picture as its icon.
        assertTrue(Loop.until(() -> photo(obj("House").Btn.getDrawable()), 5000));
        menu("Back", "Wallpaper", "Remove wallpaper");
        // Removing the wallpaper deletes the file and shows the default background.
        assertFalse(picture("Root_.jpg").exists());
        assertTrue(wallpaper(R.drawable.bg_media));
    }

    @Test
    public void galleryPictureBecomesWallpaperAndIcon() throws Exception {
        put("Root", "Building", "House", 0, -1, false);
        open(8);
        // Two pictures in the media folder, so the right one has to be picked.
        jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 120, 80);
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg");
        jpeg(picked, 80, 120);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        assertTrue(shown("House"));
        tap("House");
        assertTrue(wallpaper(R.drawable.building));
        assertEquals("House", page());
        menu("Wallpaper", "Choose from gallery");
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with the row of the picture picked, the second of the two.
        Cursor row = act.getContentResolver().query(pick.getData(), null, "_data=?",
                new String[] { picked.getPath() }, null);
        assertTrue(row.moveToFirst());
        Uri b = ContentUris.withAppendedId(pick.getData(), row.getLong(0));
        row.close();
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(b));
        assertTrue(picture("Root_Building1_House.jpg").exists());
        assertTrue(Loop.until(() -> photo(screen().getBackground()), 5000));
        // Height 120 shows the picture picked (80 by 120) was used, not the other one (80 high).
        assertEquals(120, ((BitmapDrawable) screen().getBackground()).getBitmap().getHeight());
        act.findViewById(R.id.btnBack).performClick();
        assertTrue(shown("House"));
        assertTrue(Loop.until(() -> photo(obj("House").Btn.getDrawable()), 5000));
    }

    @Test
    public void galleryAnswerWithoutAFileLeavesTheWallpaper() {
        put("Root", "Building", "House", 0, -1, false);
        open(8);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        assertTrue(shown("House"));
        tap("House");
        assertTrue(wallpaper(R.drawable.building));
        menu("Wallpaper", "Choose from gallery");
        Intent pick = shadowOf(act).getNextStartedActivity();
        // The row picked is no longer in the media store: its query has no rows.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(pick.getData(), 1)));
        assertTrue(wallpaper(R.drawable.building));
        assertEquals("House", page());
        // No picture file is written in that case.
        assertFalse(picture("Root_Building1_House.jpg").exists());
    }

    @Test
    public void editModeMovesSnapsAndSaves() {
        InfoObjects o = put("Root", "Building", "House", 0, -1, false);
        open(8);
        assertTrue(shown("House"));
        MhObject b = obj("House");
        // A long click enters edit mode: delete shows and the key's button hides.
        b.Btn.performLongClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.BtnDel).getVisibility());
        assertEquals(View.INVISIBLE, b.Btn.getVisibility());
        // Drags out and back to the start; the saved position is what the checks below read.
        touch(b, new float[] { 44, 70 }, new float[] { 183, 157 }, new float[] { 44, 70 });
        InfoObjects saved = save.ReadObject(o.CurrentLevel, o.ID);
        assertEquals((int) b.getX(), saved.x);
        assertEquals((int) b.getY(), saved.y);
        // Both coordinates end positive and on a 10 px grid, and the record matches the view.
        assertTrue(saved.x > 0 && saved.x % 10 == 0 && saved.y > 0 && saved.y % 10 == 0);
        assertEquals(View.VISIBLE, b.Btn.getVisibility());
        // Lifting the finger ends edit mode.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.BtnDel).getVisibility());
    }

    @Test
    public void editModeRenamesSetsThePromptAndDeletes() {
        InfoObjects h = put("Root", "Building", "House", 0, -1, false);
        InfoObjects k = put("Root", "Key", "Lamp", 120, 0, false);
        open(8);
        assertTrue(shown("House") && shown("Lamp"));
        obj("House").Btn.performLongClick();
        obj("House").findViewById(R.id.BtnEdit).performClick();
        View r = row(0);
        // A building's edit row has no prompt checkbox.
        assertEquals(View.GONE, r.findViewById(R.id.cbPrompt).getVisibility());
        ((EditText) r.findViewById(R.id.Name)).setText("Villa");
        // The list binds another view of the row before APPLY.
        row(0);
        r.findViewById(R.id.Type).performClick();
        assertTrue(shown("Villa"));
        assertEquals("Villa", save.ReadObject(h.CurrentLevel, h.ID).name);
        obj("Lamp").Btn.performLongClick();
        // In edit mode a key's label is its slot + 1 before its name.
        assertEquals("1:Lamp", ((TextView) obj("Lamp").findViewById(R.id.tv_Name)).getText().toString());
        obj("Lamp").findViewById(R.id.BtnEdit).performClick();
        ((android.widget.CheckBox) row(0).findViewById(R.id.cbPrompt)).setChecked(true);
        // The prompt box saves at once, without APPLY.
        assertTrue(save.ReadObject(k.CurrentLevel, k.ID).Prompt);
        obj("Villa").Btn.performLongClick();
        obj("Villa").findViewById(R.id.BtnDel).performClick();
        assertNull(obj("Villa"));
        // Deleting removes the view and its ID from the level's list.
        assertTrue(save.SearchID("Root/Building").isEmpty());
    }

    /** An SMS-DELIVER PDU (UCS-2 text) as the radio hands it over. */
    static byte[] pdu(String from, String text) {
        // UCS-2 text as UTF-16 big-endian, two bytes per character.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // An odd-length number gets an F so the digits pair up.
        StringBuilder addr = new StringBuilder(from.length() % 2 == 0 ? from : from + "F");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < addr.length(); i += 2)
            out.write(Integer.parseInt("" + addr.charAt(i + 1) + addr.charAt(i), 16));
        out.write(0);
        out.write(0x08);
        out.write(new byte[] { 0x62, 0x21, (byte) 0x81, 0, 0, 0, 0 }, 0, 7);
        // Text length in bytes.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void incomingSmsIsShownInTheAlert() {
        open(8);
        ((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Intent in = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] { pdu("09120000001", "DEVICE:3=2 OK") }).putExtra("format", "3gpp");
        act.sendBroadcast(in);
        Dialog d = dialogWith(R.id.tvNotify_id);
        assertEquals("09120000001", ((TextView) d.findViewById(R.id.tvMobile_id)).getText().toString());
        assertEquals("DEVICE:3=2 OK", ((TextView) d.findViewById(R.id.tvNotify_id)).getText().toString());
        assertTrue(shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        d.findViewById(R.id.BtnOk).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        open(8);
        act.onBackPressed();
        dialogWith(R.id.BtnNo).findViewById(R.id.BtnNo).performClick();
        // No keeps the screen open; Yes ends it.
        assertFalse(act.isFinishing());
        act.onBackPressed();
        dialogWith(R.id.BtnYes).findViewById(R.id.BtnYes).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reopensAfterClosingWithYes() {
        open(8);
        act.onBackPressed();
        dialogWith(R.id.BtnYes).findViewById(R.id.BtnYes).performClick();
        assertTrue(act.isFinishing());
        ac.pause().stop().destroy();
        open(8);
        // A second screen after a finished one starts again with the default wallpaper.
        assertTrue(wallpaper(R.drawable.bg_media));
        // Drawing the reopened screen into a bitmap must not throw.
        screen().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void controlSaveKeepsIdsAndRecordsPerLevel() {
        InfoObjects a = put("Root", "Key", "A", 10, 4, true);
        InfoObjects b = put("Root", "Key", "B", 20, 5, false);
        InfoObjects c = put("Root/Building1", "Key", "C", 30, 6, false);
        // IDs are listed per level and type: the key in Building1 starts its own list at 1.
        assertEquals(Arrays.asList(1, 2), save.SearchID("Root/Key"));
        assertEquals(Arrays.asList(1), save.SearchID("Root/Building1/Key"));
        InfoObjects r = save.ReadObject("Root/Key1", 1);
        assertEquals("A", r.name);
        assertEquals(IP, r.IP);
        assertEquals(4, r.D_PLC);
        assertEquals(10, r.x);
        assertTrue(r.Prompt);
        // Removal drops the ID and the record, so reading it again gives the defaults.
        save.RemoveObject(a);
        assertEquals(Arrays.asList(2), save.SearchID("Root/Key"));
        assertEquals("", save.ReadObject("Root/Key1", 1).name);
        // A deleted ID is not handed out again, so nothing inherits what was under it.
        assertEquals(3, save.getNewID("Root/Key"));
        // The add-key list writes its slots before they have a level: no record, no ID.
        InfoObjects slot = new InfoObjects();
        slot.ID = 5;
        save.WriteObject(slot);
        // A slot with no level writes nothing, so even the "" path has no IDs.
        assertTrue(save.SearchID("").isEmpty());
        assertNull(save.getNameKey(new InfoObjects()));
        // Slot 5 has no name until RenameKey saves one.
        assertNull(save.getNameKey(b));
        save.RenameKey(b);
        assertEquals("B", save.getNameKey(b));
        // Names are kept per slot: C's slot 6 was never named.
        assertNull(save.getNameKey(c));
    }
}
