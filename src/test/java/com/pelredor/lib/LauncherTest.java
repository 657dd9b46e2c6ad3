package com.pelredor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldatia.goh3.android.gg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.DumpServer;
import stubs.Phone;
import stubs.StubServer;

/** The launcher's install and start and its tips, run as the phone runs it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These lists are read during waits while the launcher may still be adding to them, so they
     * are copy-on-write.
     */
    private final List<String> texts = new CopyOnWriteArrayList<>();
    private final List<String> counts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        Phone.setUp(app);
        // Cleared so an exit from an earlier test is not taken for this one.
        Phone.exitStatus = null;
    }

    private SLaunchActivity launch() {
        // Cleared on each launch so checks see only this run's texts.
        texts.clear();
        counts.clear();
        ActivityController<SLaunchActivity> controller = Robolectric.buildActivity(SLaunchActivity.class).create();
        SLaunchActivity launcher = controller.get();
        // Watchers go on after create and before start, so texts set while starting are recorded
        // too.
        record(launcher, R.id.mainTxt, texts);
        record(launcher, R.id.smallprogress, counts);
        controller.start().postCreate(null).resume();
        launcher.onWindowFocusChanged(true); // the window's focus, before the worker's results are handled
        controller.visible();
        return launcher;
    }

    private static void record(Activity activity, int id, List<String> into) {
        ((TextView) activity.findViewById(id)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                into.add(s.toString());
            }
        });
    }

    private Intent gameStart(SLaunchActivity launcher) {
        Intent[] started = new Intent[1];
        // Install and update can take long, hence up to 60 s. The started intent is kept from
        // inside the condition.
        assertTrue(Phone.waitFor(() -> (started[0] = shadowOf(launcher).getNextStartedActivity()) != null, 60000));
        assertEquals(SNativeActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private AlertDialog dialog() {
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Reset so the next dialog() waits for a new dialog instead of returning this one.
        ShadowAlertDialog.reset();
    }

    private SharedPreferences global() {
        return app.getSharedPreferences("global", Context.MODE_PRIVATE);
    }

    private File data(String name) {
        return new File(SUtility.getDataPath(), name);
    }

    @Test
    public void firstRunInstallsThenStartsTheGame() {
        File folder = new File(app.getExternalFilesDir(null), "gamesettings.ini");
        assertTrue(folder.mkdirs()); // settings.spk's file cannot be written: the install fails
        launch();
        // A failed install shows the uncompress error and never reaches the update. FirstRun stays
        // true, so the next launch installs again.
        assertTrue(Phone.waitFor(() -> texts.contains(app.getString(R.string.str_uncompressfailed)), 30000));
        assertFalse(Phone.waitFor(() -> texts.contains(app.getString(R.string.update_doupdate)), 3000));
        assertTrue(global().getBoolean("FirstRun", true));
        // Removing the blocking folder lets the next launch install.
        assertTrue(folder.delete());

        SLaunchActivity launcher = launch();
        assertTrue( ShadowDialog.getLatestDialog() instanceof SLogoScreen);
        Intent game = gameStart(launcher);
        assertEquals(1, game.getIntExtra("LogoShow", -1));
        assertEquals(0, game.getIntExtra("LogoState", -1));
        assertTrue(game.getLongExtra("LogoTime", -1) >= 0);
        // On a first run the first text shown is firstrun_prepare.
        assertEquals(app.getString(R.string.firstrun_prepare), texts.get(0));
        assertTrue(texts.contains(app.getString(R.string.update_doupdate)));
        // Progress reads "done/total". The total is taken from the "0/N" entry and must reach
        // "N/N", e.g. "0/6" then "6/6".
        String total = counts.stream().filter(count -> count.startsWith("0/")).findFirst().get().substring(2);
        assertTrue(counts.contains(total + "/" + total));
        assertEquals(app.getExternalFilesDir(null).getPath(), global().getString("DataPath", ""));
        assertFalse(global().getBoolean("FirstRun", true));
        for (String path : new String[] {"resbase/back.jpg", "resbase/launchersettings.ini", "gamesettings.ini",
                "data/items.ini", "version.ini", "launcher.cfg"}) {
            assertTrue(path, data(path).exists());
        }
        // The next launch takes the update path, not the first-run one, and does not bring this
        // file back.
        assertTrue(data("data/items.ini").delete());

        SLaunchActivity second = launch();
        gameStart(second);
        assertFalse(texts.contains(app.getString(R.string.firstrun_prepare)));
        assertTrue(texts.contains(app.getString(R.string.update_prepare)));
        assertFalse(data("data/items.ini").exists());
    }

    @Test
    public void phoneWithoutGlEs2OrTooSmallStops() {
        // 0x10000 and 0x20000 are GL ES 1.0 and 2.0, with the major version in the upper 16 bits
        // as Android encodes GL ES versions.
        Phone.setGlEs(app, 0x10000);
        assertReasonShown(launch(), R.string.limit_graphic);

        Phone.setGlEs(app, 0x20000);
        // GL ES 2.0 is enough, but a 120dp by 120dp screen is too small.
        RuntimeEnvironment.setQualifiers("w120dp-h120dp");
        assertReasonShown(launch(), R.string.limit_normal);
        // A stop at these checks installs nothing, so FirstRun stays true.
        assertTrue(global().getBoolean("FirstRun", true));
    }

    private void assertReasonShown(SLaunchActivity launcher, int reason) {
        assertTrue(Phone.waitFor(() -> launcher.findViewById(R.id.mainframe).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.mainTxt).getVisibility());
        // Only the reason text is ever written.
        assertEquals(Collections.singletonList(app.getString(reason)), texts);
    }

    @Test
    public void noNetworkAsksToRetryOrQuit() {
        Phone.setNetwork(app, -1);
        SLaunchActivity launcher = launch();
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.commsg_try), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(app.getString(R.string.commsg_quit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(app.getString(R.string.commsg_nonetwork), shadowOf(dialog).getMessage());
        // The network comes back before Retry is pressed, so the retry goes on to start the game.
        Phone.setNetwork(app, android.net.ConnectivityManager.TYPE_WIFI);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        gameStart(launcher);

        Phone.setNetwork(app, -1);
        launch();
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Phone.waitFor(() -> Phone.exitStatus != null, 10000));
        // Quit exits with status 0.
        assertEquals(0, (int) Phone.exitStatus);
    }

    private static SClickImage shown(int type) {
        // Polls up to 200 times 50 ms, i.e. 10 s of main-looper time, for an active clicker of
        // that type.
        for (int i = 0; i < 200; i++) {
            for (SClickImage clicker : STinyGame.singleton.usedClicker) {
                if (clicker.bActivate && clicker.type == type) {
                    return clicker;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no clicker of type " + type);
    }

    private static void tap(View v) {
        // A single down event counts as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void miniGameWhileLoading() {
        // Without network the launcher waits on its dialog, and the mini-game runs meanwhile.
        Phone.setNetwork(app, -1);
        launch();
        AlertDialog dialog = dialog();
        STinyGame game = STinyGame.singleton;
        String wav = SUtility.getDataPath() + "/resbase/sounds/xt_game_click.wav";
        SClickImage heart = shown(0);
        assertEquals(View.VISIBLE, heart.getVisibility());
        tap(heart);
        assertTrue(shadowOf(game.soundPool).wasPathPlayed(wav));
        assertEquals(View.VISIBLE, game.hitView.ll.getVisibility());
        assertEquals(2, game.hitView.ll.getChildCount());
        assertEquals(String.format(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_NIANYA], 1),
                game.resultTxt.getText().toString());
        // A second tap soon after the first raises the count to 2. After 1.6 s idle the count
        // starts again at 1.
        tap(shown(0));
        assertEquals(2, game.times);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        tap(shown(0));
        assertEquals(1, game.times);

        SClickImage trap = shown(1);
        // Tapping type 1 turns every clicker off and animates the layout. After 1.1 s, paotxt
        // shows string 0.
        tap(trap);
        for (SClickImage clicker : game.usedClicker) {
            assertFalse(clicker.bActivate);
        }
        assertNotNull(game.gameLayout.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, game.paotxt.getVisibility());
        assertEquals(STinyGame.szResString[0], game.paotxt.getText().toString());
        game.Stop();
        // After Stop, no clicker becomes active again within 3 s.
        assertFalse(Phone.live(() -> game.usedClicker.stream().anyMatch(clicker -> clicker.bActivate), 3000));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        Phone.waitFor(() -> Phone.exitStatus != null, 10000);
    }

    @Test
    public void failedUpdateOnWifiUploadsLogAndDumps() throws Exception {
        gameStart(launch());
        File dump = data("crash1.dmp");
        Files.write(dump.toPath(), "dump-1".getBytes());
        File cfg = data("launcher.cfg");
        String text = new String(Files.readAllBytes(cfg.toPath()));
        // Pointing the update path at /gone/ makes the next update fail.
        Files.write(cfg.toPath(), text.replace("/update/", "/gone/").getBytes());

        launch();
        assertTrue(texts.toString(), Phone.waitFor(() -> texts.contains(app.getString(R.string.str_error)), 30000));
        // After the failed update the log and each dump are uploaded, and an uploaded dump is
        // deleted.
        assertTrue(Phone.waitFor(() -> DumpServer.received().containsKey("gameclient.log"), 10000));
        assertEquals("dump-1", new String(DumpServer.received().get("crash1.dmp")));
        assertFalse(dump.exists());
    }

    @Test
    public void waitDialogAndKeyboardForTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        File archive = new File(app.getFilesDir(), "resbase.spk");
        // Unpacking resbase and setting DataPath lets SUtility find its resources without running
        // the launcher.
        Files.copy(app.getAssets().open("base/resbase.spk"), archive.toPath());
        global().edit().putString("DataPath", app.getFilesDir().getPath()).commit();
        assertTrue(SUtility.unCompressData(archive.getPath(), app.getFilesDir().getPath()));
        SUtility.setup(game);

        SUtility.showWait();
        Phone.waitFor(() -> SUtility.gWait.isShowing(), 5000);
        SUtility.gWait.onWindowFocusChanged(true);
        SUtility.setWaitProgress(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView txt = SUtility.gWait.findViewById(R.id.n_mainTxt);
        // After 4 s idle the wait text reads the initengine string followed by " 40/100".
        assertEquals(app.getString(R.string.initengine) + " 40/100", txt.getText().toString());
        assertTrue(STinyGame.singleton.gameLayout == SUtility.gWait.findViewById(R.id.n_show));
        assertFalse(STinyGame.singleton.usedClicker.isEmpty());
        SUtility.closeWait();

        // Mode 2 opens a number field, 6 a number password and 4 a text password.
        SUtility.openKeyboard("1234", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SFixEditor edit = SUtility.gKeyboard.findViewById(R.id.editText);
        assertEquals("1234", edit.getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        SUtility.triggerInput();
        SUtility.openKeyboard("", 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                edit.getInputType());
        SUtility.triggerInput();
        SUtility.openKeyboard("", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue((edit.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        edit.setText("secret9");
        SUtility.gKeyboard.findViewById(R.id.button).performClick();
        // The button stores the typed text in curVKString and closes the keyboard.
        assertEquals("secret9", SVKeyboard.curVKString);
        assertFalse(SUtility.gKeyboard.isShowing());
    }

    @Test
    public void runningGameIsBroughtToFront() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A running task topped by SNativeActivity is brought to front with only REORDER_TO_FRONT.
        // The launcher then finishes without writing DataPath.
        task.topActivity = task.baseActivity = new ComponentName(app, SNativeActivity.class);
        task.numRunning = 1;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        SLaunchActivity launcher = Robolectric.buildActivity(SLaunchActivity.class).create().get();
        Intent front = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SNativeActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags());
        assertTrue(launcher.isFinishing());
        assertFalse(global().contains("DataPath"));
    }

    @Test
    public void tipsRotateThroughTheCommentText() {
        Phone.setGlEs(app, 0);
        SLaunchActivity launcher = launch();
        for (int i = 0; i < 26; i++) {
            // startComment indexes tips by raw id, so tip_00 to tip_25 must be 26 consecutive ids
            // starting at 0x7f07005d.
            assertEquals(String.format("tip_%02d", i), app.getResources().getResourceEntryName(0x7f07005d + i));
        }
        TextView comment = launcher.findViewById(R.id.commentTxt);
        // Starting at the last tip checks that the next one wraps to tip 0, each within 6 s.
        launcher.curcommonTxtIdx = 25;
        launcher.startComment();
        for (int i : new int[] {25, 0}) {
            String tip = app.getString(0x7f07005d + i);
            assertTrue(tip, Phone.waitFor(() -> tip.contentEquals(comment.getText()), 6000));
        }
        launcher.stopComment();
    }
}
