/*
 * The launcher's start with an update (harness, the phone): starts the stub server, publishes a
 * newer version on the update server (a tip and two files, 40 KB), sets up a phone on mobile data
 * and launches SLaunchActivity: the update question, Continue, the download and the start of the
 * game. Prints what the screen shows and writes screenshots under target/screens.
 * selfUpdate publishes a version that brings the app's package: the launcher restarts itself, and
 * the phone's new start opens the package installer on the downloaded reinstall.apk.
 * Run: mvn test -Dtest=UpdateStart -Dsurefire.failIfNoSpecifiedTests=false
 *      mvn test -Dtest=UpdateStart#selfUpdate -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.pelredor.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.Phone;
import stubs.StubServer;
import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpdateStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("res/event.spk", new byte[40 * 1024]);
        files.put("event.ini", "[Event]\nName=冬季活動\n".getBytes(StandardCharsets.UTF_8));
        UpdateServer.publish("1.0.0.2", "冬季活動開跑，登入即送禮包", files);
        Phone.setUp(app);
        Phone.setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        SLaunchActivity launcher = Robolectric.buildActivity(SLaunchActivity.class).setup().windowFocusChanged(true).get();
        Phone.live(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 60000);
        Phone.live(() -> false, 1500);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== launcher screen with the update question:\n" + Phone.screenText(launcher));
        Phone.screenshot(launcher.getWindow().getDecorView(), "update");
        if (question != null) {
            Phone.screenshot(question.getWindow().getDecorView(), "update-question");
            question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Intent[] game = new Intent[1];
        Phone.live(() -> (game[0] = shadowOf(launcher).peekNextStartedActivity()) != null, 60000);
        Phone.live(() -> false, 1000);
        System.out.println("== launcher screen after the update:\n" + Phone.screenText(launcher));
        Phone.screenshot(launcher.getWindow().getDecorView(), "update-done");
        System.out.println("== started: " + game[0]);
        File data = new File(SUtility.getDataPath());
        System.out.println("== data folder: " + data + " " + Arrays.toString(data.list()) + "\n== version.ini:\n"
                + new String(Files.readAllBytes(new File(data, "version.ini").toPath()), StandardCharsets.UTF_8));
        UpdateServer.withdraw("1.0.0.2");
    }

    @Test
    public void selfUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        UpdateServer.publish("1.0.0.2", "新版程式：更新後請安裝新版本", Map.of("goh3.apk", UpdateServer.apk(2)));
        Phone.setUp(app);
        SLaunchActivity launcher = Robolectric.buildActivity(SLaunchActivity.class).setup().windowFocusChanged(true).get();
        Intent[] started = new Intent[1];
        Phone.live(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 60000);
        Phone.live(() -> false, 1000);
        System.out.println("== launcher screen after the update:\n" + Phone.screenText(launcher));
        Phone.screenshot(launcher.getWindow().getDecorView(), "update-self");
        System.out.println("== started: " + started[0] + "\n== data folder: " + Arrays.toString(new File(SUtility.getDataPath()).list()));
        Robolectric.buildActivity(SLaunchActivity.class, started[0]).setup().windowFocusChanged(true);
        Phone.live(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 60000);
        System.out.println("== installer: " + started[0] + (started[0] == null ? "" : " on " + started[0].getData()));
        UpdateServer.withdraw("1.0.0.2");
    }
}
