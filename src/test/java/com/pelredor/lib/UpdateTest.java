package com.pelredor.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.aldatia.goh3.android.gg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Phone;
import stubs.StubServer;
import stubs.UpdateServer;

/** The launcher's update from the update server, through SLaunchActivity.chkUpdate(). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * This version is published only by the tests that need it. tearDown withdraws it, so
     * sameVersionStartsTheGame finds the installed version to be the latest.
     */
    private static final String NEXT = "1.0.0.2";
    private static final String TIP = "新版本：新增副本";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The text watchers add to this list while the wait conditions read it. Copy-on-write lets a
     * reader iterate while text arrives.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    @Before
    public void setUp() {
        StubServer.start();
        Phone.setUp(app);
        // Cleared so that mobileDataQuitDownloadsNothing waits for an exit of its own, not one
        // left by an earlier test.
        Phone.exitStatus = null;
        // The size gives a whole KB figure in the mobile-data question: 12 * 1024 + 19 bytes of
        // dungeon.ini = 12307 bytes, and 12307 / 1024 = 12.
        files.put("res/dungeon.spk", new byte[12 * 1024]);
        files.put("dungeon.ini", "[Dungeon]\nLevel=30\n".getBytes());
    }

    @After
    public void tearDown() {
        UpdateServer.withdraw(NEXT);
    }

    @Test
    public void sameVersionStartsTheGame() throws Exception {
        run();
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.update_version_ok)));
        assertTrue(data("filter.ini").exists());
        assertTrue(data("serverlist.ini").exists());
        assertGameStarted();
    }

    @Test
    public void newerVersionOnWifiIsDownloaded() throws Exception {
        UpdateServer.publish(NEXT, TIP, files);
        run();
        assertUpdated();
        assertTrue(shown.contains(TIP));
    }

    @Test
    public void mobileDataAsksFirstAndContinues() throws Exception {
        UpdateServer.publish(NEXT, TIP, files);
        Phone.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertUpdated();
    }

    @Test
    public void mobileDataQuitDownloadsNothing() throws Exception {
        UpdateServer.publish(NEXT, TIP, files);
        Phone.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Phone.live(() -> Phone.exitStatus != null, 20000));
        assertFalse(data("dungeon.ini").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingFileFails() throws Exception {
        UpdateServer.publish(NEXT, TIP, files);
        // One listed file is missing on the server. The update fails, version.ini stays at
        // BuildVersion=1, and the game is not started.
        assertTrue(UpdateServer.file(NEXT, "dungeon.ini").delete());
        run();
        assertTrue(shown.contains(app.getString(R.string.str_error)));
        assertTrue(version().contains("BuildVersion=1"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void packageInTheUpdateRestartsTheLauncherForTheInstaller() throws Exception {
        // With a package in the update, the launcher restarts itself. On that start it offers
        // reinstall.apk to the installer.
        files.put("goh3.apk", UpdateServer.apk(2));
        UpdateServer.publish(NEXT, TIP, files);
        run();
        assertTrue(Phone.waitFor(() -> shown.contains(app.getString(R.string.update_launchself)), 10000));
        assertTrue(data("dungeon.ini").exists() && version().contains("BuildVersion=2"));
        Intent self = shadowOf(app).getNextStartedActivity();
        assertEquals(SLaunchActivity.class.getName(), self.getComponent().getClassName());
        Robolectric.buildActivity(SLaunchActivity.class, self).setup();
        assertTrue(Phone.live(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(data("reinstall.apk")), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // a package of the installed versionCode is deleted and the game starts
        Files.write(data("reinstall.apk").toPath(), UpdateServer.apk(1));
        run();
        assertFalse(data("reinstall.apk").exists());
        assertGameStarted();
    }

    /** Starts the launcher as the phone does and runs it until the game starts or it stops. */
    private SLaunchActivity start() {
        ActivityController<SLaunchActivity> controller = Robolectric.buildActivity(SLaunchActivity.class).create();
        // Every text these three views take is kept in shown, so the checks search the whole
        // history, not only the final text.
        for (int id : new int[] {R.id.mainTxt, R.id.smallprogress, R.id.commentTxt}) {
            ((TextView) controller.get().findViewById(id)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    shown.add(s.toString());
                }
            });
        }
        return controller.start().postCreate(null).resume().visible().windowFocusChanged(true).get();
    }

    private void run() {
        start();
        // Returns after at most 60 seconds, once an activity is started or the error text appears.
        // It asserts nothing; the caller checks which outcome happened.
        Phone.live(() -> shadowOf(app).peekNextStartedActivity() != null
                || shown.contains(app.getString(R.string.str_error)), 60000);
    }

    /** Waits for the mobile-data question, checks its KB figure and presses a button. */
    private void answer(int button) {
        start();
        assertTrue(Phone.live(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The figure is the total of all update files in KB, by integer division; 12 for the files
        // set up in setUp.
        assertEquals(String.format(app.getString(R.string.update_tips), files.values().stream().mapToInt(bytes -> bytes.length).sum() / 1024),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Only "continue" leads to the download and the game's start, so only then is that start
        // awaited.
        if (button == AlertDialog.BUTTON_POSITIVE) {
            Phone.live(() -> shadowOf(app).peekNextStartedActivity() != null, 60000);
        }
    }

    private void assertUpdated() throws Exception {
        String downloading = app.getString(R.string.update_downloading);
        // The progress text must begin with the downloading text and end with a speed, e.g. "...
        // 34KB/s".
        assertTrue(shown.stream().anyMatch(text -> text.startsWith(downloading) && text.matches(".* \\d+KB/s")));
        // Two files are published, so the count shows "1/2" and then "2/2".
        assertTrue(shown.contains("1/2") && shown.contains("2/2"));
        assertTrue(shown.contains(app.getString(R.string.update_doupdate)));
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            assertArrayEquals(file.getValue(), Files.readAllBytes(data(file.getKey()).toPath()));
        }
        assertTrue(version().contains("BuildVersion=2"));
        assertGameStarted();
    }

    private void assertGameStarted() {
        // getNextStartedActivity removes the intent it returns, so a second call would not see the
        // same start.
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(SNativeActivity.class.getName(), game.getComponent().getClassName());
    }

    private File data(String name) {
        return new File(SUtility.getDataPath(), name);
    }

    private String version() throws Exception {
        return new String(Files.readAllBytes(data("version.ini").toPath()), "UTF-8");
    }
}
