/*
 * Drives the dashboard activity app under Robolectric through its grid of buttons. For each button
 * it checks which activity starts and with which extras, or which dialog appears and what that
 * dialog saves or opens. It also checks the permission requests made at start. Each test builds a
 * fresh activity with start(), taps a cell with click(), and reads the started intents or the
 * latest dialog from Robolectric's shadows. opens() then builds and resumes the target screen from
 * the captured intent, so a button test also fails when that screen cannot start.
 */
package dashboard.velvotra.dashboard3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velvotra.mhcontrol.main.MainControl;
import com.velvotra.remoteplayer.main.RemotePlayer;
import com.velvotra.rgb.main.Rgb;
import com.velvotra.transferclient.main.TransferClient;
import com.velvotra.transferclient.transfer.ServiceTransfer;

import dashboard.velvotra.Permission.Permission;
import dashboard.velvotra.utils.Save;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import stubs.MediaStoreProvider;
import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The order matters: it must equal the requested array exactly, and snackbarAfter pairs each
     * result with the permission at the same index.
     */
    private static final String[] FIVE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Grid positions in the order of the labels checked in showsEightButtonsInTheSavedLanguage;
     * Exit, at 7, has no constant and no test.
     */
    private static final int WIFI = 0, SMS = 1, PLAYER = 2, TRANSFER = 3, LANGUAGE = 4, RGB = 5, ABOUT = 6;

    @Before
    public void overlayAllowed() {
        // With overlays refused, start() first sends the user to the overlay settings (see the
        // last test), and that intent would come before any button's intent.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static app start() {
        // setup() takes the activity through create, start and resume, so the grid exists and the
        // start-up permission request has already been made.
        return Robolectric.buildActivity(app.class).setup().get();
    }

    private static void click(app activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.dashboard_grid);
        // The cell view is built fresh from the adapter, so the click does not depend on which
        // cells the grid has created as children.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        // The main looper is paused, so work the click posts runs only while it is idled here.
        Loop.idle(50);
    }

    private static String[] names(app activity) {
        GridView grid = (GridView) activity.findViewById(R.id.dashboard_grid);
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // Reads each label from a built cell, so the result shows the strings the adapter
            // picks for the saved language.
            names[i] = ((TextView) v.findViewById(R.id.dashboard_btn_text)).getText().toString();
        }
        return names;
    }

    @Test
    public void showsEightButtonsInTheSavedLanguage() {
        // With no saved language the labels are Farsi; after setLang("en") a newly created
        // activity shows English ones, so the language is read at creation.
        assertArrayEquals(new String[]{"وای‌فای", "پیامک", "پخش‌کننده", "انتقال فایل", "زبان", "نور RGB", "درباره", "خروج"},
                names(start()));
        new Save(RuntimeEnvironment.getApplication()).setLang("en");
        assertArrayEquals(new String[]{"Wi-Fi", "SMS", "Player", "Transfer", "Language", "RGB", "About", "Exit"},
                names(start()));
    }

    /** Clicks the button, checks the started intent, then brings that screen up to its resumed state. */
    private static Intent opens(int position, Class<? extends AppCompatActivity> screen) {
        app activity = start();
        click(activity, position);
        // Takes the first queued started intent; if none was started this gives null and
        // getComponent() fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the screen sees the same extras; the RESUMED check
        // proves every step up to onResume completed.
        AppCompatActivity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(Lifecycle.State.RESUMED, opened.getLifecycle().getCurrentState());
        return intent;
    }

    @Test
    public void wifiOpensHomeControlOverWifi() {
        // The Protocol extra selects 8 for Wi-Fi and 9 for SMS; the default 0 makes a missing
        // extra fail.
        assertEquals(8, opens(WIFI, MainControl.class).getIntExtra("Protocol", 0));
    }

    @Test
    public void smsOpensHomeControlOverSms() {
        assertEquals(9, opens(SMS, MainControl.class).getIntExtra("Protocol", 0));
    }

    @Test
    public void playerOpensTheRemotePlayer() {
        opens(PLAYER, RemotePlayer.class);
    }

    @Test
    public void transferOpensFileTransfer() {
        // the host's part: the system's media store and the binding of the app's own service
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Robolectric does not bind services by itself, so the service's binder is registered for
        // its component and handed to whoever binds ServiceTransfer.
        ServiceTransfer service = Robolectric.setupService(ServiceTransfer.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ServiceTransfer.class), service.onBind(null));
        opens(TRANSFER, TransferClient.class);
    }

    @Test
    public void rgbOpensTheLightController() {
        opens(RGB, Rgb.class);
    }

    @Test
    public void languageSavesTheChoiceAndBringsTheDashboardBack() {
        app activity = start();
        click(activity, LANGUAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The English button saves "en", finishes this dashboard and starts it again.
        dialog.findViewById(R.id.btnEnglish).performClick();
        assertEquals("en", new Save(activity).getLang());
        assertTrue(activity.isFinishing());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.class.getName(), back.getComponent().getClassName());
        // The relaunched dashboard, built from that intent, labels the Language button in English.
        assertEquals("Language", names(Robolectric.buildActivity(app.class, back).setup().get())[LANGUAGE]);

        // This half starts with "en" already saved and checks that the Farsi button switches it
        // back.
        activity = start();
        click(activity, LANGUAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFarsi).performClick();
        assertEquals("fa", new Save(activity).getLang());
    }

    @Test
    public void aboutShowsItsTextsClosesOnOkAndOpensTheSiteOnATap() {
        app activity = start();
        // Drops intents started during setup, so the later null check sees only what the OK button
        // started.
        shadowOf(activity).clearNextStartedActivities();
        click(activity, ABOUT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("6.0", ((TextView) dialog.findViewById(R.id.about_version_num)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, ABOUT);
        dialog = ShadowDialog.getLatestDialog();
        // Tapping the About text both starts a VIEW intent for the site and dismisses the dialog.
        dialog.findViewById(R.id.About_id).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.vendor.example", site.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void asksForTheFivePermissionsAtStart() {
        app activity = start();
        assertArrayEquals(FIVE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Permission.PERMISSIONS_MULTIPLE_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly this text; it finds the
     * snackbar, which is added under the decor view.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static boolean snackbarAfter(int... results) {
        app activity = start();
        // Answers the start-up request as the system would; results pair with FIVE by index.
        activity.onRequestPermissionsResult(Permission.PERMISSIONS_MULTIPLE_REQUEST, FIVE, results);
        Loop.idle(100);
        return showsText(activity.getWindow().getDecorView(), "Please Grant Permissions to upload profile photo");
    }

    @Test
    public void refusedCameraOrStorageBringsTheSnackbarBack() {
        int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        // Refusing CAMERA (index 1) or READ_EXTERNAL_STORAGE (index 0) brings the snackbar back.
        // Refusing SEND_SMS, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE (2 to 4) does not, and
        // neither does granting all five.
        assertTrue(snackbarAfter(ok, no, ok, ok, ok));
        assertTrue(snackbarAfter(no, ok, ok, ok, ok));
        assertFalse(snackbarAfter(ok, ok, no, no, no));
        assertFalse(snackbarAfter(ok, ok, ok, ok, ok));
    }

    @Test
    public void asksForTheOverlayPermissionWhileItIsMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = start();
        // With overlay drawing refused, the first activity started is the system overlay settings
        // for this package, identified by a package: Uri.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
