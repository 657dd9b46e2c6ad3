/*
 * The launcher's start (harness, the phone): starts the stub server, sets up a phone that can run
 * the game (its Wi-Fi comes up a few seconds late), launches SLaunchActivity as the home screen
 * would and runs its UI for a bounded time: the logo dialog, the first-run install, the mini-game
 * under the no-network question, Retry once Wi-Fi is on, the update check and the start of the
 * game. Prints what the screen shows and writes screenshots under target/screens.
 * Run: mvn test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.pelredor.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        Phone.setUp(app);
        Phone.setNetwork(app, -1);
        ActivityController<SLaunchActivity> controller = Robolectric.buildActivity(SLaunchActivity.class).create().start()
                .postCreate(null).resume();
        SLaunchActivity launcher = controller.get();
        launcher.onWindowFocusChanged(true); // the window's focus, which a phone gives long before the install ends
        System.out.println("== screen with the logo:\n" + Phone.screenText(launcher));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== logo dialog " + dialog + " showing: " + dialog.isShowing());
        View logo = (View) dialog.findViewById(com.aldatia.goh3.android.gg.R.id.mainImageView).getParent();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // the logo's window gets the screen's size at its first layout
        logo.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        logo.layout(0, 0, width, height);
        Phone.screenshot(logo, "launcher-logo");
        controller.visible();
        // the phone finds no network at first: the launcher asks, its mini-game plays meanwhile
        Phone.live(() -> false, 7000);
        System.out.println("== launcher screen, no network yet:\n" + Phone.screenText(launcher));
        Phone.screenshot(launcher.getWindow().getDecorView(), "launcher");
        Phone.screenshot(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "launcher-nonetwork");
        Phone.setNetwork(app, ConnectivityManager.TYPE_WIFI);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] game = new Intent[1];
        Phone.live(() -> (game[0] = shadowOf(launcher).peekNextStartedActivity()) != null, 60000);
        Phone.live(() -> false, 1000);
        System.out.println("== launcher screen at the game's start:\n" + Phone.screenText(launcher));
        Phone.screenshot(launcher.getWindow().getDecorView(), "launcher-start");
        System.out.println("== started: " + game[0] + (game[0] == null ? "" : " " + game[0].getExtras()));
        System.out.println("== data folder: " + SUtility.getDataPath() + " "
                + java.util.Arrays.toString(new java.io.File(SUtility.getDataPath()).list()));
    }
}
