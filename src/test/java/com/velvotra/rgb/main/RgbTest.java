/*
 * Drives the Rgb activity through its views against an RgbDevice server that runs for the whole
 * class. open() starts the activity and waits for discovery to list the device, connect() taps
 * that row and waits for the three-scenario list, and openSteps() opens one scenario's steps, each
 * building on the one before. Tests then act through rows, buttons, dialogs and the Setting_Time
 * and Setting_Alarm screens, and compare what the views show with what the device holds. Replies
 * arrive on the app's socket thread, so every check waits while advancing the main looper.
 */
package com.velvotra.rgb.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvotra.rgb.R;
import com.velvotra.rgb.device.InfoDevice;
import com.velvotra.rgb.scenario.AdapterScenario;
import com.velvotra.rgb.settime.Setting_Alarm;
import com.velvotra.rgb.settime.Setting_Time;
import com.velvotra.rgb.steps.AdapterSteps;
import com.velvotra.rgb.utils.Save;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.RgbDevice;
import testutil.Loop;

/** Every feature of Rgb, through its views, against the RGB device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RgbTest {
    /**
     * Shared by every test; tests rename it and change its scenarios, so checks read its current
     * state through getName() and scenario() rather than fixed values.
     */
    static RgbDevice device;
    ActivityController<Rgb> screen;
    Rgb rgb;

    @BeforeClass
    public static void startDevice() throws Exception {
        device = new RgbDevice("RGB Lamp");
        device.start();
    }

    @AfterClass
    public static void stopDevice() {
        device.close();
    }

    @After
    public void closeApp() throws InterruptedException {
        // the next test must not meet this one's socket thread or discovery
        if (rgb != null) {
            // A test may have destroyed the screen itself already; joining mClient for up to 2 s
            // lets the connection thread end before the next test opens its own.
            if (!rgb.isDestroyed()) screen.destroy();
            rgb.mClient.join(2000);
        }
    }

    /** Waits with the main looper's clock running, so the app's delayed posts run too. */
    static void waitFor(BooleanSupplier cond) {
        // Each poll advances the main looper by 40 ms, so the app's posted and delayed UI work
        // runs; Loop.until stops trying after 10000 ms and assertTrue then fails the test.
        assertTrue(Loop.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            return cond.getAsBoolean();
        }, 10000));
    }

    <T extends View> T view(int id) {
        return rgb.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    ListView list() {
        return view(R.id.list_id);
    }

    /**
     * populateItems makes the ListView create its child views; children are indexed from the first
     * visible position, so pos is shifted by it.
     */
    View row(int pos) {
        shadowOf(list()).populateItems();
        return list().getChildAt(pos - list().getFirstVisiblePosition());
    }

    /**
     * Index of the item whose view contains the text, or -1 when none does, which
     * reInitFindsTheDeviceAnew relies on.
     */
    int rowOf(String text) {
        return shadowOf(list()).findIndexOfItemContainingText(text);
    }

    void clickRow(int pos) {
        list().performItemClick(row(pos), pos, 0);
    }

    /**
     * The resource id Robolectric recorded when the drawable was created, so icons are compared by
     * id.
     */
    static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * The row's colour view has a GradientDrawable background; its solid colour is returned as
     * ARGB.
     */
    int swatch(int pos) {
        GradientDrawable g = (GradientDrawable) row(pos).findViewById(R.id.Color_id).getBackground();
        return g.getColor().getDefaultColor();
    }

    static <T extends View> T in(Dialog d, int id) {
        return d.findViewById(id);
    }

    /** Starts Rgb, gives it the connectivity broadcast the system would send and waits for the device's row. */
    void open() {
        // setup() runs create, start and resume before the broadcast is sent.
        screen = Robolectric.buildActivity(Rgb.class).setup();
        rgb = screen.get();
        rgb.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> rowOf(device.getName()) >= 0);
    }

    void connect() {
        open();
        clickRow(rowOf(device.getName()));
        // Connected once the list's adapter is an AdapterScenario holding the device's three
        // scenarios.
        waitFor(() -> list().getAdapter() instanceof AdapterScenario && list().getCount() == 3);
    }

    RgbDevice.Scenario openSteps(int id) {
        connect();
        // The scenario row's BtnRename opens that scenario's steps; the wait also needs the header
        // to show the scenario's name rather than the device's.
        row(id).findViewById(R.id.BtnRename).performClick();
        waitFor(() -> list().getAdapter() instanceof AdapterSteps
                && text(R.id.tvname_id).equals(device.scenario(id).name));
        // Returned so the caller compares the views with the device's copy of the scenario.
        return device.scenario(id);
    }

    @Test
    public void discoveryListsTheDeviceWithItsIp() {
        open();
        View r = row(rowOf(device.getName()));
        // A discovered row shows the device's HOST address, and the name header stays hidden while
        // the device list is shown.
        assertEquals(RgbDevice.HOST, ((TextView) r.findViewById(R.id.Value)).getText().toString());
        assertEquals(View.GONE, view(R.id.name_layout_id).getVisibility());
    }

    @Test
    public void discoveryButtonReloadsTheListAfterASilentDevice() throws Exception {
        // A stored device that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(8000, 5, InetAddress.getByName("192.168.1.200"))) {
            // The ServerSocket, bound with a backlog of 5, lets the app's connect succeed and is
            // closed by the try block when the test ends; Attic is saved before open() so the
            // first list load already holds it.
            InfoDevice attic = new InfoDevice();
            attic.Name = "Attic";
            attic.IP = "192.168.1.200";
            new Save(RuntimeEnvironment.getApplication()).addServer(attic);
            open();
            clickRow(rowOf("Attic"));
            Loop.idle(300);
            // The discovery button is pressed while the connection to Attic still waits; the test
            // passes once the loading indicator is hidden and the list holds Attic first and the
            // discovered device second.
            view(R.id.btnDiscovery).performClick();
            waitFor(() -> view(R.id.wait_loading).getVisibility() == View.INVISIBLE);
            assertEquals(0, rowOf("Attic"));
            assertEquals(1, rowOf(device.getName()));
        }
    }

    @Test
    public void closingTheScreenEndsItsConnection() throws InterruptedException {
        connect();
        // Destroying the screen must end mClient within 3 s and close its socket.
        screen.destroy();
        rgb.mClient.join(3000);
        assertFalse(rgb.mClient.isAlive());
        assertTrue(rgb.mClient.getSocket().isClosed());
        // discovery's multicast lock goes with it
        WifiManager wifi = (WifiManager) rgb.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        waitFor(() -> shadowOf(wifi).getActiveLockCount() == 0);
    }

    @Test
    public void aCommandSplitAcrossReadsIsKept() throws Exception {
        connect();
        // Reflection reaches the device's list of client sockets so raw bytes can be written to
        // the app directly.
        Field f = RgbDevice.class.getDeclaredField("clients");
        f.setAccessible(true);
        // A set_list_scenario line holds the count, the device name, then name>play pairs; the
        // first write carries one whole line ending in Dusk>0 and a second line cut off after Du.
        String list = "*set_list_scenario=3>" + device.getName() + ">Dawn>0>Noon>0>";
        for (Socket s : (List<Socket>) f.get(device))
            synchronized (s) {
                s.getOutputStream().write((list + "Dusk>0\r\n" + list + "Du").getBytes(StandardCharsets.UTF_8));
                Thread.sleep(300); // the app reads the first part alone
                s.getOutputStream().write("sk>1\r\n".getBytes(StandardCharsets.UTF_8));
            }
        // Passes only if the app kept the cut-off Du and joined it with sk>1: the last complete
        // list then has Dusk at row 2 playing, shown by ic_pause, whereas dropping the fragment
        // would leave the first list's Dusk>0.
        waitFor(() -> rowOf("Dusk") == 2
                && resId(row(2).findViewById(R.id.Status_id).getBackground()) == R.drawable.ic_pause);
        // the clock and a list in one read, before the steps screen was ever shown
        for (Socket s : (List<Socket>) f.get(device))
            synchronized (s) {
                // A set_time line and a set_list_scenario line arrive in the same write; waiting
                // for Eve at row 2 shows the second command in the read was still handled.
                s.getOutputStream().write(("*set_time=00>00>12>01>02>03>20\r\n" + list + "Eve>1\r\n").getBytes(StandardCharsets.UTF_8));
            }
        waitFor(() -> rowOf("Eve") == 2);
    }

    @Test
    public void reInitFindsTheDeviceAnew() {
        open();
        view(R.id.btnReInit).performClick();
        // One idle runs the click's UI work: the device row is gone at once, and rediscovery
        // brings it back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, rowOf(device.getName()));
        waitFor(() -> rowOf(device.getName()) >= 0);
    }

    @Test
    public void connectShowsTheDevicesScenarios() {
        connect();
        assertEquals(device.getName(), text(R.id.tvname_id));
        for (int i = 0; i < 3; i++) {
            assertEquals(i, rowOf(device.scenario(i).name));
            // ic_pause marks a playing scenario and ic_paly a stopped one.
            int icon = device.scenario(i).play ? R.drawable.ic_pause : R.drawable.ic_paly;
            assertEquals(icon, resId(row(i).findViewById(R.id.Status_id).getBackground()));
        }
    }

    @Test
    public void tappingAScenarioTogglesItOnTheDevice() {
        connect();
        boolean was = device.scenario(2).play;
        clickRow(2);
        // Tapping the row flips play on the device; the icon awaited is the one for the new state.
        int icon = was ? R.drawable.ic_paly : R.drawable.ic_pause;
        waitFor(() -> resId(row(2).findViewById(R.id.Status_id).getBackground()) == icon);
        assertEquals(!was, device.scenario(2).play);
    }

    @Test
    public void renameButtonOpensTheStepsOfThatScenario() {
        RgbDevice.Scenario sc = openSteps(0);
        assertEquals(View.VISIBLE, view(R.id.btnBack_list).getVisibility());
        // The transition time is shown as changeMs / 1000 in float form, so 1500 becomes 1.5.
        assertEquals(sc.changeMs / 1000f + "", text(R.id.tvTime_id));
        // btn_pause shows while the scenario plays, btn_play while it is stopped.
        assertEquals(sc.play ? R.drawable.btn_pause : R.drawable.btn_play, resId(((ImageView) view(R.id.play_id)).getDrawable()));
        int shown = 0;
        while (shown < sc.steps.size() && sc.steps.get(shown)[4] == 90 && sc.steps.get(shown)[3] > 0) shown++;
        // Steps are {R, G, B, ms, next}. Rows cover each leading step with next 90 and ms above 0,
        // plus the first step that breaks this, so steps with next 90, 90, 0 and ms above 0 give 3
        // rows.
        assertEquals(shown + 1, list().getCount());
        for (int i = 0; i < list().getCount(); i++) {
            int[] s = sc.steps.get(i);
            // The swatch is the opaque ARGB of the step's R, G and B; {255, 0, 16} gives
            // 0xFFFF0010.
            assertEquals(0xFF000000 | s[0] << 16 | s[1] << 8 | s[2], swatch(i));
            assertEquals("Step 0" + (i + 1), ((TextView) row(i).findViewById(R.id.row_id)).getText().toString());
        }
    }

    @Test
    public void renamingTheDeviceRefusesOtherCharacters() {
        connect();
        String old = device.getName();
        view(R.id.rename_id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = in(d, R.id.EtNameServer);
        // The name field's filter rejects the hyphen, so the append leaves the text unchanged; the
        // space and digit appended next are accepted.
        name.getText().append("-2");
        assertEquals(old, name.getText().toString());
        name.getText().append(" 2");
        in(d, R.id.BtnSavePass).performClick();
        waitFor(() -> text(R.id.tvname_id).equals(old + " 2"));
        // The device keeps the new name, which other tests in the class then read through
        // getName().
        assertEquals(old + " 2", device.getName());
    }

    @Test
    public void refreshShowsTheDevicesNewState() {
        connect();
        // Changed on the device only; the app learns of it just by asking again through btnReInit.
        synchronized (device) {
            device.scenario(1).name = "Dusk";
        }
        view(R.id.btnReInit).performClick();
        waitFor(() -> rowOf("Dusk") == 1);
    }

    @Test
    public void homeGoesBackToTheDeviceList() {
        connect();
        // From the scenario list, btnDiscovery goes home: the name header hides, the adapter is no
        // longer AdapterScenario, and the device row shows server_connected.
        view(R.id.btnDiscovery).performClick();
        waitFor(() -> rowOf(device.getName()) >= 0);
        assertEquals(View.GONE, view(R.id.name_layout_id).getVisibility());
        assertFalse(list().getAdapter() instanceof AdapterScenario);
        View r = row(rowOf(device.getName()));
        assertEquals(R.drawable.server_connected, resId(r.findViewById(R.id.server_id).getBackground()));
    }

    @Test
    public void tappingAStepShowsItsColourOnTheDevice() {
        RgbDevice.Scenario sc = openSteps(0);
        clickRow(1);
        int[] s = sc.steps.get(1);
        // The device records the last colour command as {0, changeMs, R, G, B}; it is compared
        // with step 1's colour and the scenario's transition time.
        int[] expected = {0, sc.changeMs, s[0], s[1], s[2]};
        waitFor(() -> java.util.Arrays.equals(expected, device.lastColor()));
    }

    @Test
    public void colourDialogEditsAStepAndMakesTheNextVisible() {
        RgbDevice.Scenario sc = openSteps(2);
        int rows = list().getCount();
        // The last row is the step that ends the list; its swatch opens the colour dialog.
        row(rows - 1).findViewById(R.id.Color_id).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) in(d, yuku.ambilwarna.R.id.ambilwarna_red)).setProgress(16);
        // Moving the red bar sends the colour at once, before OK, so lastColor's R becomes 16.
        waitFor(() -> device.lastColor() != null && device.lastColor()[2] == 16);
        int[] s = sc.steps.get(rows - 1);
        ((EditText) in(d, yuku.ambilwarna.R.id.ambilwarna_seconds)).setText("2.5");
        // The 2.5 s typed above is stored as 2500 ms, and next sets the step's next to 90, so the
        // step after it becomes visible and the list grows by one row.
        in(d, yuku.ambilwarna.R.id.ambilwarna_next).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getCount() == rows + 1);
        // Only R changes through the dialog; G and B keep the step's values.
        assertArrayEquals(new int[]{16, s[1], s[2], 2500, 90}, device.scenario(2).steps.get(rows - 1));
        assertEquals(0xFF000000 | 16 << 16 | s[1] << 8 | s[2], swatch(rows - 1));
        assertEquals("2.5", ((TextView) row(rows - 1).findViewById(R.id.Time_id)).getText().toString());
    }

    @Test
    public void deletingAStepShiftsTheRestUp() {
        RgbDevice.Scenario sc = openSteps(0);
        List<int[]> before = sc.steps;
        row(0).performLongClick();
        in(ShadowDialog.getLatestDialog(), R.id.BtnYes).performClick();
        // Waits until the device holds a different steps list object, which happens once its copy
        // of the scenario has been replaced.
        waitFor(() -> device.scenario(0).steps != before);
        List<int[]> after = device.scenario(0).steps;
        assertEquals(before.size(), after.size());
        // Each step moves up by one; the freed last slot is filled with {255, 0, 0, 50, 0} and the
        // count stays the same.
        for (int i = 0; i + 1 < before.size(); i++) assertArrayEquals(before.get(i + 1), after.get(i));
        assertArrayEquals(new int[]{255, 0, 0, 50, 0}, after.get(after.size() - 1));
    }

    @Test
    public void renamingTheScenario() {
        openSteps(2);
        view(R.id.rename_id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) in(d, R.id.EtName_id)).setText("Calm 3");
        in(d, R.id.BtnSavePass).performClick();
        waitFor(() -> "Calm 3".equals(device.scenario(2).name));
        assertEquals("Calm 3", text(R.id.tvname_id));
    }

    @Test
    public void editingTheTransitionTime() {
        openSteps(0);
        view(R.id.EditTime_id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) in(d, R.id.EtName_id)).setText("1.5");
        // The 1.5 s typed reaches the device as 1500 ms and is shown back as 1.5.
        in(d, R.id.BtnSavePass).performClick();
        waitFor(() -> device.scenario(0).changeMs == 1500 && text(R.id.tvTime_id).equals("1.5"));
    }

    @Test
    public void playButtonFlipsTheScenario() {
        boolean was = openSteps(1).play;
        view(R.id.play_id).performClick();
        // The image awaited is the one for the flipped state.
        int image = was ? R.drawable.btn_play : R.drawable.btn_pause;
        waitFor(() -> resId(((ImageView) view(R.id.play_id)).getDrawable()) == image);
        assertEquals(!was, device.scenario(1).play);
    }

    /** Opens Setting_Time or Setting_Alarm as the button asks, and hands its result back to Rgb. */
    Activity startFor(int button, Class<? extends Activity> screen, int request) {
        view(button).performClick();
        // Robolectric only records the start: the request code must be 100 for Setting_Time and
        // 101 for Setting_Alarm, and the screen is then built here from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(rgb).getNextStartedActivityForResult();
        assertEquals(request, asked.requestCode);
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, asked.intent).setup().get();
    }

    void apply(Activity screen) {
        // Apply must finish with RESULT_OK; the result is handed to Rgb with receiveResult, since
        // Robolectric does not deliver it between the two activities by itself.
        screen.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(rgb).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void settingTheDeviceClockWithThePersianDate() {
        openSteps(0);
        // Waits until the device has pushed its clock at least once before Setting_Time opens.
        waitFor(() -> !text(R.id.tv_clock_id).isEmpty());
        Activity st = startFor(R.id.clock_id, Setting_Time.class, 100);
        ((NumberPicker) st.findViewById(R.id.persian_year)).setValue(1403);
        ((NumberPicker) st.findViewById(R.id.persian_month)).setValue(1);
        ((NumberPicker) st.findViewById(R.id.persian_day)).setValue(1);
        TimePicker tp = st.findViewById(R.id.TimePicker);
        tp.setHour(7);
        tp.setMinute(30);
        // The wheels take a one-based month, so 1403/1/1 is the first day of the year, the day
        // PersianDateTest converts to 1403/0/1; the device must land on that Gregorian day at
        // 07:30.
        apply(st);
        waitFor(() -> device.clock().toLocalDate().equals(LocalDate.of(2024, 3, 20)));
        assertEquals(7, device.clock().getHour());
        assertEquals(30, device.clock().getMinute());
    }

    @Test
    public void syncingTheDeviceClockWithThePhone() {
        openSteps(0);
        Activity st = startFor(R.id.clock_id, Setting_Time.class, 100);
        ((CheckBox) st.findViewById(R.id.btnsync)).setChecked(true);
        // now is read before Apply; the one-minute delta below covers a minute boundary passed
        // between the two.
        LocalDateTime now = LocalDateTime.now();
        apply(st);
        waitFor(() -> device.clock().toLocalDate().equals(now.toLocalDate()));
        assertEquals(now.getHour() * 60 + now.getMinute(), device.clock().getHour() * 60 + device.clock().getMinute(), 1);
    }

    @Test
    public void settingTheScenarioAlarm() {
        RgbDevice.Scenario sc = openSteps(1);
        // days runs Saturday to Friday, so index 2 is Monday and index 6 Friday.
        int monday = sc.days[2];
        Activity sa = startFor(R.id.alarm_id, Setting_Alarm.class, 101);
        // The alarm screen opens with the scenario's Monday setting.
        assertEquals(monday == 1, ((CheckBox) sa.findViewById(R.id.ch_monday_id)).isChecked());
        ((CheckBox) sa.findViewById(R.id.ch_friday_id)).setChecked(true);
        TimePicker tp = sa.findViewById(R.id.TimePicker);
        tp.setHour(22);
        tp.setMinute(15);
        apply(sa);
        waitFor(() -> text(R.id.tv_alarm_id).equals("22:15"));
        // Monday keeps its value, Friday is set, and every other day must be 0.
        assertArrayEquals(new int[]{0, 0, monday, 0, 0, 0, 1}, device.scenario(1).days);
        assertEquals(22, device.scenario(1).hour);
        assertEquals(15, device.scenario(1).minute);
    }

    @Test
    public void clockLabelFollowsTheDevice() {
        openSteps(0);
        // the device pushes its clock once a second, at any point of its second: the label may be a push behind
        BooleanSupplier showsTheDevice = () -> {
            LocalDateTime c = device.clock();
            String shown = text(R.id.tv_clock_id);
            return shown.equals(hms(c)) || shown.equals(hms(c.minusSeconds(1)));
        };
        // First waits for the label to match the device, then for it to change and still match,
        // which shows it keeps following.
        waitFor(showsTheDevice);
        String first = text(R.id.tv_clock_id);
        waitFor(() -> !text(R.id.tv_clock_id).equals(first) && showsTheDevice.getAsBoolean());
    }

    /**
     * Two digits each for hour, minute and second, as the clock label shows them.
     */
    static String hms(LocalDateTime c) {
        return String.format("%02d:%02d:%02d", c.getHour(), c.getMinute(), c.getSecond());
    }

    @Test
    public void backReturnsToTheScenarioList() {
        openSteps(0);
        view(R.id.btnBack_list).performClick();
        waitFor(() -> list().getAdapter() instanceof AdapterScenario);
        // Going back to the scenario list hides the back button and the alarm row.
        assertEquals(View.GONE, view(R.id.btnBack_list).getVisibility());
        assertEquals(View.GONE, view(R.id.alarm_layout_id).getVisibility());
    }

    @Test
    public void longPressOnScenarioOrDeviceRowsDeletesNoStep() {
        openSteps(0);
        view(R.id.btnBack_list).performClick();
        waitFor(() -> list().getAdapter() instanceof AdapterScenario);
        // A long press on a scenario row must show no dialog; none was shown earlier in this test,
        // so getLatestDialog stays null.
        row(1).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        view(R.id.btnDiscovery).performClick();
        waitFor(() -> rowOf(device.getName()) >= 0);
        row(rowOf(device.getName())).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
