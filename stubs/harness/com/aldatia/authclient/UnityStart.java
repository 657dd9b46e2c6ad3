/*
 * Start: the Unity activity (AuthClientUnity, given the stub app's AppID and ApiKey as a game gives
 * them) calls CallOpenAuthClient() as a Unity script would. The login screen opens; a quick
 * registration then registers and logs in, and the Unity stand-in prints the uid//token message it
 * receives. Prints each screen's text and writes screenshots.
 */
package com.aldatia.authclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnityStart {

    @Test
    public void unity() throws Exception {
        StubServer.start();
        Phone.setUp(RuntimeEnvironment.getApplication());
        AuthClientUnity unity = Robolectric.buildActivity(AuthClientUnity.class,
                LoginStart.loginIntent().setClass(RuntimeEnvironment.getApplication(), AuthClientUnity.class)).setup().get();
        unity.CallOpenAuthClient();
        Intent open = shadowOf(unity).getNextStartedActivityForResult().intent;
        AuthClientActivity login = Robolectric.buildActivity(AuthClientActivity.class, open).setup().get();
        show(login, "unity-login");
        login.findViewById(10012).performClick();
        Intent quick = shadowOf(login).getNextStartedActivityForResult().intent;
        Fastregistration reg = Robolectric.buildActivity(Fastregistration.class, quick).setup().get();
        show(reg, "unity-quickregistration");
        reg.ComparisonPassword();
        Phone.waitFor(reg::isFinishing, 10000);
        shadowOf(login).receiveResult(quick, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        Phone.waitFor(login::isFinishing, 10000);
        shadowOf(unity).receiveResult(open, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        show(unity, "unity");
        System.out.println("Unity received: " + UnityPlayer.messages);
    }

    private static void show(Activity a, String name) throws Exception {
        Phone.waitFor(() -> !AuthHttpClient.isNetWorking, 10000);
        Phone.idle(300);
        System.out.println("== " + name + "\n" + Phone.screenText(a));
        Phone.screenshot(a.getWindow().getDecorView(), name);
    }
}
