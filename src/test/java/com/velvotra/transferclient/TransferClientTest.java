/*
 * Runs TransferClient end to end under Robolectric: phone browsing of a media folder answered by
 * MediaStoreProvider, server browsing of a temporary share served by PcServer, and copy, cut,
 * paste, delete and rename in each direction, carried out by ServiceTransfer and reported in its
 * notifications' sub texts. setUp refills both folder trees, binds the app to a ServiceTransfer
 * built here and stores the Office server with its password; launch() then starts the app and
 * finds its phone and server pages. Helpers tap rows, open menus and dialogs, and wait with the
 * main looper's clock running, since listings and transfers finish on other threads.
 */
package com.velvotra.transferclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.fragments.server.InfoDevice;
import com.velvotra.transferclient.main.TransferClient;
import com.velvotra.transferclient.net.NetWorkDiscovery;
import com.velvotra.transferclient.socket.ClientSocket;
import com.velvotra.transferclient.transfer.ItemTransfer;
import com.velvotra.transferclient.transfer.NotificationProgress;
import com.velvotra.transferclient.transfer.ServiceTransfer;
import com.velvotra.transferclient.utility.Save;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.ListenerStatus;

import stubs.MediaStoreProvider;
import stubs.PcServer;
import testutil.Loop;

/** Each feature of TransferClient, run against the PC server stand-in and the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferClientTest {
    /** One PC server stand-in for the class (its JmDNS takes seconds to close), on a folder refilled per test. */
    static PcServer server;
    /**
     * Deleted with everything in it by stopServer.
     */
    static File share;
    Application ctx = RuntimeEnvironment.getApplication();
    /**
     * The phone's media folder under external storage; its three files are written again in every
     * setUp.
     */
    File phone;
    ServiceTransfer service;
    TransferClient app;
    /**
     * The ViewPager's two pages, told apart in launch() by which one has btnRefresh.
     */
    View mobile, remote;

    @Before
    public void setUp() throws IOException {
        phone = new File(Environment.getExternalStorageDirectory(), "Media");
        put(phone, "Music/song.wav", 3000);
        put(phone, "Music/Old/tune.mp3", 2000);
        put(phone, "Pictures/p.png", 1500);
        // The server starts on the first setUp only; later tests reuse it.
        if (server == null) {
            share = Files.createTempDirectory("share").toFile();
            server = new PcServer("Office", "pw", share);
            server.start();
        }
        delete(share);
        // Tests rename the server, so its name and password are put back to Office and pw when
        // they differ.
        if (!server.getName().equals("Office") || !server.getPassword().equals("pw"))
            server.setNameAndPassword("Office", "pw");
        put(share, "Docs/a.mp3", 2500);
        put(share, "Docs/Sub/b.mp4", 1200);
        put(share, "c.jpg", 800);
        // the host's part: the system's media store and the binding of the app's own service
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        service = Robolectric.setupService(ServiceTransfer.class);
        // Binding to ServiceTransfer hands the app this very service, so tests reach it through
        // the service field, as the cancel and queue tests do.
        shadowOf(ctx).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, ServiceTransfer.class), service.onBind(null));
        // a server found and a password remembered on an earlier run
        InfoDevice office = new InfoDevice();
        office.Name = "Office";
        office.IP = PcServer.HOST;
        // Office is saved with PcServer.HOST and password pw, so the server page lists it at
        // launch and connect() needs no password dialog.
        new Save(ctx).addServer(office);
        new Save(ctx).SetPass("Office", "pw");
    }

    @After
    public void tearDown() {
        // Closes through back and Yes so the app's sessions end before the next test; an app that
        // is already finishing is left alone.
        if (app != null && !app.isFinishing()) close();
    }

    @AfterClass
    public static void stopServer() {
        if (server == null) return;
        server.close();
        delete(share);
        share.delete();
    }

    /**
     * Deletes children before their folder, since File.delete fails on a folder that still has
     * entries.
     */
    static void delete(File dir) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) delete(f);
            f.delete();
        }
    }

    static byte[] put(File dir, String path, int size) throws IOException {
        byte[] data = new byte[size];
        // The content is seeded by the size, so a file of a given size always gets the same bytes;
        // tests compare files with read().
        new Random(size).nextBytes(data);
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    static byte[] read(File dir, String path) throws IOException {
        return Files.readAllBytes(new File(dir, path).toPath());
    }

    /** Idles the main looper, moving its clock on, until cond holds (10 s at most). */
    static boolean until(BooleanSupplier cond) {
        // Returns the outcome instead of failing, so callers can assert it or repeat it inside a
        // longer loop, as the discovery tests do.
        return until(cond, 10000);
    }

    static boolean until(BooleanSupplier cond, long ms) {
        return Loop.until(() -> {
            // Each poll moves the main looper on by 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        }, ms);
    }

    void launch() {
        app = Robolectric.buildActivity(TransferClient.class).setup().get();
        // The page with btnRefresh is the phone's; the other is the server's.
        ViewPager pager = app.findViewById(R.id.mviewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.btnRefresh) != null) mobile = page;
            else remote = page;
        }
        // Office comes from the Save in setUp, not from discovery.
        assertTrue(until(() -> row(remote, "Office") >= 0));
    }

    void close() {
        // Back asks for confirmation; Yes in that dialog finishes the app.
        app.onBackPressed();
        click(R.id.BtnYes);
        assertTrue(until(app::isFinishing));
    }

    static ListView list(View page) {
        return page.findViewById(R.id.listMedia);
    }

    static List<String> rows(View page) {
        ListView list = list(page);
        List<String> names = new ArrayList<>();
        // Each row view is built from the adapter with no recycled view, so names are read without
        // depending on the ListView's layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Name)).getText().toString());
        return names;
    }

    static int row(View page, String name) {
        // -1 while the page has no adapter yet or the name is absent.
        return list(page).getAdapter() == null ? -1 : rows(page).indexOf(name);
    }

    static String path(View page) {
        return ((TextView) page.findViewById(R.id.tvPath_id)).getText().toString();
    }

    void tap(View page, String name) {
        int row = row(page, name);
        assertTrue(name, row >= 0);
        // The item click gets no view, only the position; the single idle step after it lets the
        // posted work run.
        list(page).performItemClick(null, row, 0);
        until(() -> true);
    }

    void hold(View page) {
        // Calls the long-click listener directly at position 0, which turns on select mode
        // whichever row is held.
        list(page).getOnItemLongClickListener().onItemLongClick(list(page), null, 0, 0);
    }

    void menu(View page, String item) {
        page.findViewById(R.id.btnMenu).performClick();
        // The menu is the latest popup window; each item is a TextView matched by its text.
        ViewGroup items = (ViewGroup) shadowOf(ctx).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++)
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) items.getChildAt(i).performClick();
        until(() -> true);
    }

    static Dialog dialog() {
        // The dialog shown most recently anywhere in the app.
        return ShadowDialog.getLatestDialog();
    }

    static void click(int id) {
        dialog().findViewById(id).performClick();
        until(() -> true);
    }

    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /** Opens a phone folder from the tree's root, one level at a time. */
    void openPhone(String dir) {
        app.findViewById(R.id.tabMobile).performClick();
        // Goes back until the root /, then taps each part of the folder's absolute path;
        // substring(1) drops the leading slash so split yields no empty first part.
        while (!path(mobile).equals("/"))
            mobile.findViewById(R.id.btnBack_list).performClick();
        for (String name : new File(phone, dir).getAbsolutePath().substring(1).split("/"))
            tap(mobile, name);
        assertEquals(new File(phone, dir).getAbsolutePath(), path(mobile));
    }

    void connect() {
        // Taps Office, whose saved password lets it connect; connected once the path is / and the
        // root listing holds c.jpg.
        tap(remote, "Office");
        assertTrue(until(() -> path(remote).equals("/") && row(remote, "c.jpg") >= 0));
    }

    void openServer(String name) {
        tap(remote, name);
        assertTrue(until(() -> path(remote).equals("/" + name)));
    }

    /** Selects the named rows in edit mode, then picks the menu item. */
    void pick(View page, String item, String... names) {
        hold(page);
        // In select mode a tap selects the row instead of opening it.
        for (String name : names)
            tap(page, name);
        menu(page, item);
        if (page == remote) Loop.idle(500); // the server's file lists arrive
    }

    /** Pastes into a new folder (Yes with its name) or straight here (No). */
    void paste(View page, String newFolder) {
        menu(page, "Paste");
        // No pastes into the folder shown; Yes first creates a folder named from EtNewFolder and
        // pastes into it.
        if (newFolder == null) click(R.id.BtnNo);
        else {
            type(R.id.EtNewFolder, newFolder);
            click(R.id.BtnYes);
        }
    }

    List<String> subTexts() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        // String.valueOf turns a missing sub text into the text null, so the list holds no null
        // entries.
        for (Notification n : shadowOf(nm).getAllNotifications())
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)));
        return texts;
    }

    boolean done(int completed) {
        // Exactly that many sub texts must end in Complete, so one more finished transfer makes
        // the check false again.
        return subTexts().stream().filter(s -> s.endsWith(" Complete")).count() == completed;
    }

    @Test
    public void opensOnServerTabAndSwitchesTabs() {
        launch();
        ViewPager pager = app.findViewById(R.id.mviewPager);
        ToggleButton mobileTab = app.findViewById(R.id.tabMobile), serverTab = app.findViewById(R.id.tabServer);
        // The app opens on page 1, the server page, with its tab checked and cyan.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(serverTab.isChecked());
        assertEquals(Color.CYAN, serverTab.getCurrentTextColor());
        assertFalse(app.getSupportActionBar().isShowing());
        mobileTab.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(mobileTab.isChecked());
        assertFalse(serverTab.isChecked());
        // Moving the pager back to page 1 checks the server tab again, and the phone tab turns
        // gray.
        pager.setCurrentItem(1);
        assertTrue(serverTab.isChecked());
        assertEquals(Color.GRAY, mobileTab.getCurrentTextColor());
    }

    @Test
    public void browsesPhoneMediaAndOpensAFile() {
        launch();
        openPhone("Music");
        // Music lists its subfolder Old and its file song.wav.
        assertEquals(List.of("Old", "song.wav"), rows(mobile));
        tap(mobile, "song.wav");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(Uri.fromFile(new File(phone, "Music/song.wav")), view.getData());
        // Back goes up one level to the media folder.
        mobile.findViewById(R.id.btnBack_list).performClick();
        assertEquals(phone.getAbsolutePath(), path(mobile));
        assertEquals(List.of("Music", "Pictures"), rows(mobile));
    }

    @Test
    public void refreshShowsNewMedia() throws IOException {
        launch();
        openPhone("Pictures");
        put(phone, "Pictures/q.jpg", 900);
        mobile.findViewById(R.id.btnRefresh).performClick();
        // The new file shows only after btnRefresh.
        assertTrue(until(() -> rows(mobile).equals(List.of("p.png", "q.jpg"))));
    }

    @Test
    public void selectModeSelectAllCopyAndPasteIntoNewFolderOnThePhone() throws IOException {
        launch();
        openPhone("Music");
        hold(mobile);
        // Select mode shows the menu button and hides the back button.
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.btnMenu).getVisibility());
        assertEquals(View.GONE, mobile.findViewById(R.id.btnBack_list).getVisibility());
        menu(mobile, "Select All");
        View first = list(mobile).getAdapter().getView(0, null, list(mobile));
        assertTrue(((CheckBox) first.findViewById(R.id.CheckBox)).isChecked());
        menu(mobile, "Copy");
        // Copy ends select mode.
        assertEquals(View.GONE, mobile.findViewById(R.id.btnMenu).getVisibility());
        openPhone("Pictures");
        hold(mobile);
        paste(mobile, "Kept");
        // Paste announces the start with a toast, and the copy is recursive: Old/tune.mp3 arrives
        // inside Kept too.
        assertEquals("Starting... ", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> done(1)));
        assertArrayEquals(read(phone, "Music/song.wav"), read(phone, "Pictures/Kept/song.wav"));
        assertArrayEquals(read(phone, "Music/Old/tune.mp3"), read(phone, "Pictures/Kept/Old/tune.mp3"));
        assertTrue(until(() -> rows(mobile).contains("Kept")));
    }

    @Test
    public void cutAndPasteHereMovesOnThePhone() throws IOException {
        launch();
        byte[] song = read(phone, "Music/song.wav");
        openPhone("Music");
        pick(mobile, "Cut", "song.wav");
        openPhone("Pictures");
        hold(mobile);
        paste(mobile, null);
        assertTrue(until(() -> done(1)));
        assertArrayEquals(song, read(phone, "Pictures/song.wav"));
        // Cut moves: the source is gone once the transfer completes.
        assertFalse(new File(phone, "Music/song.wav").exists());
    }

    @Test
    public void deleteOnThePhoneRemovesEmptiedFolders() {
        launch();
        openPhone("Music");
        pick(mobile, "Delete", "Old");
        click(R.id.BtnYes);
        assertTrue(until(() -> done(1)));
        // Deleting Old removes the folder with its file and leaves song.wav.
        assertFalse(new File(phone, "Music/Old").exists());
        assertTrue(new File(phone, "Music/song.wav").exists());
    }

    @Test
    public void renameOnThePhoneKeepsTheExtension() {
        launch();
        openPhone("Music");
        hold(mobile);
        ListView list = list(mobile);
        list.getAdapter().getView(row(mobile, "song.wav"), null, list).findViewById(R.id.BtnRename).performClick();
        // The rename field shows the name without its extension, and the new name tune gets .wav
        // back.
        assertEquals("song", ((EditText) dialog().findViewById(R.id.EText)).getText().toString());
        type(R.id.EText, "tune");
        click(R.id.BtnOk);
        assertTrue(until(() -> new File(phone, "Music/tune.wav").exists()));
        assertTrue(until(() -> rows(mobile).contains("tune.wav")));
    }

    @Test
    public void pasteWithNothingCopiedSaysNoItemAndCancelLeavesSelectMode() {
        launch();
        openPhone("Music");
        hold(mobile);
        menu(mobile, "Paste");
        // With nothing copied, Paste shows a dialog with an OK button.
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.BtnOk) != null);
        click(R.id.BtnOk);
        assertFalse(dialog().isShowing());
        // BtnCancel leaves select mode: the menu hides and back returns.
        mobile.findViewById(R.id.BtnCancel).performClick();
        assertEquals(View.GONE, mobile.findViewById(R.id.btnMenu).getVisibility());
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.btnBack_list).getVisibility());
    }

    @Test
    public void discoversServersAndGoesBackToTheListWithDiscovery() {
        launch();
        // in the host's place: the sticky connectivity broadcast
        ctx.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Renamed, the server can be found under its new name only through discovery; its password
        // is saved so tapping it connects.
        server.setNameAndPassword("Studio", "pw");
        new Save(ctx).SetPass("Studio", "pw");
        // btnReInit is pressed again every 2 s for up to 30 s until Studio is listed and Office is
        // not.
        assertTrue(Loop.until(() -> {
            remote.findViewById(R.id.btnReInit).performClick();
            return until(() -> row(remote, "Studio") >= 0 && row(remote, "Office") < 0, 2000);
        }, 30000));
        tap(remote, "Studio");
        assertTrue(until(() -> path(remote).equals("/")));
        // btnDiscovery leaves the server's folders for the server list, titled with the
        // SelectServer string.
        remote.findViewById(R.id.btnDiscovery).performClick();
        assertTrue(until(() -> path(remote).equals(ctx.getString(R.string.SelectServer)) && row(remote, "Studio") >= 0));
    }

    @Test
    public void tappingTheSameServerAfterDiscoveryConnectsAgain() {
        launch();
        connect();
        remote.findViewById(R.id.btnDiscovery).performClick();
        assertTrue(until(() -> row(remote, "Office") >= 0));
        Loop.idle(2000); // a while on the list, as a user takes
        tap(remote, "Office");
        assertTrue(until(() -> row(remote, "c.jpg") >= 0));
    }

    @Test
    public void asksForThePasswordWhenTheServerRefusesIt() {
        // A wrong saved password makes the server refuse the connection.
        new Save(ctx).SetPass("Office", "old");
        launch();
        tap(remote, "Office");
        assertTrue(until(() -> dialog() != null && dialog().findViewById(R.id.EtPass) != null));
        // The password dialog opens with the saved password and Remember checked; the correct
        // password then connects and replaces the saved one.
        assertEquals("old", ((EditText) dialog().findViewById(R.id.EtPass)).getText().toString());
        assertTrue(((CheckBox) dialog().findViewById(R.id.ChBRemember_id)).isChecked());
        type(R.id.EtPass, "pw");
        click(R.id.BtnSavePass);
        assertTrue(until(() -> row(remote, "c.jpg") >= 0));
        assertEquals("pw", new Save(ctx).GetPass("Office"));
    }

    @Test
    public void changesTheServersNameAndPassword() {
        launch();
        // A long press on the server row opens the dialog for the server's name and password,
        // filled with the saved password.
        list(remote).getOnItemLongClickListener().onItemLongClick(list(remote), null, row(remote, "Office"), 0);
        assertEquals("pw", ((EditText) dialog().findViewById(R.id.EtPassNew)).getText().toString());
        type(R.id.EtNameServer, "Lab");
        type(R.id.EtPassNew, "n1");
        type(R.id.EtPassConfirm, "n2");
        click(R.id.BtnSavePass);
        // A confirmation that differs from the new password turns red and keeps the dialog open.
        assertEquals(Color.RED, ((EditText) dialog().findViewById(R.id.EtPassConfirm)).getCurrentTextColor());
        assertTrue(dialog().isShowing());
        type(R.id.EtPassConfirm, "n1");
        click(R.id.BtnSavePass);
        // Once they match, the server takes both and the password is saved under the new name;
        // setUp puts Office and pw back for the next test.
        assertTrue(until(() -> server.getName().equals("Lab") && server.getPassword().equals("n1")));
        assertEquals("n1", new Save(ctx).GetPass("Lab"));
    }

    @Test
    public void browsesTheServer() throws IOException {
        launch();
        connect();
        // The server lists its share's root as the share holds it, folder first here.
        assertEquals(List.of("Docs", "c.jpg"), rows(remote));
        openServer("Docs");
        assertEquals(List.of("Sub", "a.mp3"), rows(remote));
        put(share, "Docs/new.png", 10);
        remote.findViewById(R.id.btnReInit).performClick();
        // btnReInit reloads the current folder from the server, showing the new file.
        assertTrue(until(() -> rows(remote).equals(List.of("Sub", "a.mp3", "new.png"))));
        remote.findViewById(R.id.btnBack_list).performClick();
        assertTrue(until(() -> path(remote).equals("/")));
    }

    @Test
    public void renamesOnTheServer() {
        launch();
        connect();
        hold(remote);
        ListView list = list(remote);
        list.getAdapter().getView(row(remote, "c.jpg"), null, list).findViewById(R.id.BtnRename).performClick();
        // Only the base name is typed; the server file keeps .jpg.
        type(R.id.EText, "d");
        click(R.id.BtnOk);
        assertTrue(until(() -> rows(remote).equals(List.of("Docs", "d.jpg"))));
        assertTrue(new File(share, "d.jpg").exists());
    }

    @Test
    public void deletesOnTheServer() {
        launch();
        connect();
        pick(remote, "Delete", "Docs");
        click(R.id.BtnYes);
        assertTrue(until(() -> !new File(share, "Docs").exists()));
        // Deleting Docs removes it with its contents and leaves c.jpg.
        assertTrue(new File(share, "c.jpg").exists());
    }

    @Test
    public void selectAllCopyOnTheServerThenPasteOnThePhoneDownloads() throws IOException {
        launch();
        connect();
        hold(remote);
        menu(remote, "Select All");
        menu(remote, "Copy");
        Loop.idle(500); // the server's file lists arrive
        openPhone("Pictures");
        hold(mobile);
        paste(mobile, "Got");
        assertTrue(until(() -> done(1)));
        // The share's whole tree, Docs with its Sub folder, is rebuilt under Got on the phone.
        assertArrayEquals(read(share, "Docs/a.mp3"), read(phone, "Pictures/Got/Docs/a.mp3"));
        assertArrayEquals(read(share, "Docs/Sub/b.mp4"), read(phone, "Pictures/Got/Docs/Sub/b.mp4"));
        assertArrayEquals(read(share, "c.jpg"), read(phone, "Pictures/Got/c.jpg"));
    }

    @Test
    public void copyOnThePhoneThenPasteOnTheServerUploads() throws IOException {
        launch();
        openPhone("Music");
        pick(mobile, "Copy", "song.wav");
        app.findViewById(R.id.tabServer).performClick();
        connect();
        openServer("Docs");
        hold(remote);
        paste(remote, null);
        assertTrue(until(() -> done(1)));
        // The phone file is uploaded into the server folder being shown.
        assertArrayEquals(read(phone, "Music/song.wav"), read(share, "Docs/song.wav"));
    }

    @Test
    public void copiesInsideTheServer() throws IOException {
        launch();
        connect();
        pick(remote, "Copy", "c.jpg");
        openServer("Docs");
        hold(remote);
        paste(remote, "Pics");
        // Copy and paste on the server stay on the server; Pics is created inside Docs.
        assertTrue(until(() -> new File(share, "Docs/Pics/c.jpg").exists()));
        assertArrayEquals(read(share, "c.jpg"), read(share, "Docs/Pics/c.jpg"));
    }

    @Test
    public void cutOnTheServerThenPasteOnTheServerMoves() throws IOException {
        launch();
        connect();
        byte[] c = read(share, "c.jpg");
        pick(remote, "Cut", "c.jpg");
        openServer("Docs");
        hold(remote);
        paste(remote, null);
        // Cut on the server removes the source once it has moved into Docs.
        assertTrue(until(() -> !new File(share, "c.jpg").exists()));
        assertArrayEquals(c, read(share, "Docs/c.jpg"));
    }

    @Test
    public void cancelsAQueuedMoveFromItsNotificationAndKeepsTheSource() throws IOException {
        // A large file for the cut, kept to compare the source after the cancel.
        byte[] big = put(phone, "Music/big.wav", 1500000);
        launch();
        connect();
        pick(remote, "Copy", "c.jpg");
        // the file goes away on the PC before the download: the download stalls, then fails
        new File(share, "c.jpg").delete();
        openPhone("Pictures");
        hold(mobile);
        // The first paste starts the download of the missing c.jpg.
        paste(mobile, null);
        openPhone("Music");
        pick(mobile, "Cut", "big.wav");
        openPhone("Pictures");
        hold(mobile);
        paste(mobile, null);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, one for each transfer.
        assertTrue(until(() -> shadowOf(nm).size() == 2));
        // The notification with the highest id is taken as the queued move.
        StatusBarNotification queued = Arrays.stream(shadowOf(nm).getActiveNotifications())
                .max(Comparator.comparingInt(StatusBarNotification::getId)).get();
        // The notification's first action holds the stop intent; Robolectric does not send pending
        // intents, so it is handed to onStartCommand by hand.
        Intent stop = shadowOf(queued.getNotification().actions[0].actionIntent).getSavedIntent();
        service.onStartCommand(stop, 0, 1);
        // Both transfers must end as Cancel within 20 s: the stopped move and the download that
        // failed.
        assertTrue(until(() -> subTexts().stream().filter(s -> s.endsWith(" Cancel")).count() == 2, 20000));
        // The cancelled move leaves the source in place and nothing in Pictures.
        assertArrayEquals(big, read(phone, "Music/big.wav"));
        assertFalse(new File(phone, "Pictures/big.wav").exists());
        assertFalse(new File(phone, "Pictures/c.jpg").exists());
    }

    @Test
    public void aTransferThatEndsBeforeItIsQueuedLetsTheNextOneStart() throws Exception {
        // a main thread that is slow to queue a transfer: a transfer already running ends first
        Field queue = ServiceTransfer.class.getDeclaredField("mNotificationProgress");
        queue.setAccessible(true);
        queue.set(service, new ArrayList<NotificationProgress>() {
            @Override
            public boolean add(NotificationProgress transfer) {
                try {
                    transfer.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.add(transfer);
            }
        });
        launch();
        openPhone("Music");
        pick(mobile, "Delete", "Old");
        click(R.id.BtnYes);
        assertTrue(until(() -> done(1)));
        pick(mobile, "Delete", "song.wav");
        click(R.id.BtnYes);
        // The second delete must still start and complete after the first one ended that way.
        assertTrue(until(() -> done(2)));
        assertFalse(new File(phone, "Music/song.wav").exists());
    }

    @Test
    public void closesTheApp() {
        launch();
        connect();
        remote.findViewById(R.id.btnDiscovery).performClick(); // the session now waits, paused
        Loop.idle(1000);
        // Back then No keeps the app open.
        app.onBackPressed();
        click(R.id.BtnNo);
        assertFalse(app.isFinishing());
        close();
        // After closing, no ClientSocket thread is left running.
        assertTrue(until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ClientSocket)));
    }

    @Test
    public void theSessionReportsOnlyAnAcceptedPasswordAndConnectsAgainAfterDestroy() {
        List<Boolean> states = new CopyOnWriteArrayList<>();
        AtomicInteger refused = new AtomicInteger(), listings = new AtomicInteger();
        // A ClientSocket subclass that counts refusals and listings and records each connection
        // state it is told.
        ClientSocket session = new ClientSocket() {
            public void MisMachPass(String IP, String name, String pass) { refused.incrementAndGet(); }
            public void Connection(boolean active) { states.add(active); }
            public void setStep1Transfer(ItemTransfer item) { }
            public void setItemForTransfer(ItemTransfer item) { }
            public void SetDirItems(ItemExplorer item) { listings.incrementAndGet(); }
        };
        // get() without setup: the activity is only passed to Connect.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        session.Connect(activity, PcServer.HOST, "Office", "bad", "GET_CONTENT_DIR");
        // A wrong password is reported once through MisMachPass.
        assertTrue(Loop.until(() -> refused.get() == 1, 10000));
        session.Connect(activity, PcServer.HOST, "Office", "pw", "GET_CONTENT_DIR");
        assertTrue(Loop.until(() -> listings.get() == 1, 10000));
        // Connection was told false once and then true, the true coming only with the right
        // password.
        assertEquals(List.of(false, true), states);
        session.Destroy();
        // Destroy ends the session's thread; Connect on the same object then starts a new session
        // that lists again.
        assertTrue(Loop.until(() -> !session.isAlive(), 10000));
        session.Connect(activity, PcServer.HOST, "Office", "pw", "GET_CONTENT_DIR");
        assertTrue(Loop.until(() -> listings.get() == 2, 10000));
        session.Destroy();
    }

    @Test
    public void closingReleasesTheMulticastLockTheReceiverAndTheService() {
        ActivityController<TransferClient> controller = Robolectric.buildActivity(TransferClient.class).setup();
        app = controller.get();
        // Clears the static lock first, so the wait below sees the lock this launch takes and not
        // one left by an earlier test.
        ReflectionHelpers.setStaticField(NetWorkDiscovery.class, "lock", null);
        ctx.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(until(() -> {
            WifiManager.MulticastLock lock = ReflectionHelpers.getStaticField(NetWorkDiscovery.class, "lock");
            // Waits until discovery holds the multicast lock and the app is bound to
            // ServiceTransfer.
            return lock != null && lock.isHeld() && !shadowOf(ctx).getBoundServiceConnections().isEmpty();
        }));
        WifiManager.MulticastLock lock = ReflectionHelpers.getStaticField(NetWorkDiscovery.class, "lock");
        close();
        controller.destroy();
        // Closing and destroying must release the lock within 20 s, unregister the
        // StartService.Transfer receiver and unbind the service.
        assertTrue(until(() -> !lock.isHeld(), 20000));
        assertFalse(shadowOf(ctx).hasReceiverForIntent(new Intent("StartService.Transfer")));
        assertTrue(shadowOf(ctx).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void discoveryListsAServerOnThePhoneItselfAndKeepsOneListener() throws IOException {
        launch();
        ctx.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String own = new Save(ctx).GetNameDevice();
        // A JmDNS on the phone's own address registers a server named IT_IS_SERVER= plus this
        // device's name, so discovery must list the phone itself beside Office.
        JmDNS phone = JmDNS.create(NetWorkDiscovery.getLocalIpAddress(), "phone");
        try {
            phone.registerService(ServiceInfo.create("_alwx._tcp.local.", "IT_IS_SERVER=" + own, 8000, "phone"));
            assertTrue(Loop.until(() -> {
                remote.findViewById(R.id.btnReInit).performClick();
                return until(() -> row(remote, own) >= 0 && row(remote, "Office") >= 0, 2000);
            }, 30000));
            remote.findViewById(R.id.btnReInit).performClick(); // discovery again: its earlier listener goes
            assertTrue(until(() -> row(remote, "Office") >= 0 && row(remote, own) >= 0));
            JmDNS current = ReflectionHelpers.getStaticField(NetWorkDiscovery.class, "jmdns");
            // The JmDNS now in use must hold exactly one NetWorkDiscovery listener for the service
            // type, so repeated discovery does not pile listeners up.
            Map<String, List<ListenerStatus<?>>> listeners = ReflectionHelpers.getField(current, "_serviceListeners");
            assertEquals(1, listeners.get("_alwx._tcp.local.").stream()
                    .filter(l -> l.getListener().getClass().getEnclosingClass() == NetWorkDiscovery.class).count());
        } finally {
            // Closes the phone's JmDNS even when a check fails.
            phone.close();
        }
    }
}
