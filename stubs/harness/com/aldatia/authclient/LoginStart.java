/*
 * Start: the login screen as a game opens it (the stub app's AppID and ApiKey as extras), in
 * portrait and landscape, then the registration, quick registration and change-password screens
 * it opens, and the maintenance notice. Prints what each screen shows and writes screenshots.
 */
package com.aldatia.authclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.AuthServer;
import stubs.Phone;
import stubs.StubServer;
import stubs.StubSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginStart {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void portrait() throws Exception {
        run("portrait");
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void landscape() throws Exception {
        run("landscape");
    }

    /** The login screen with the stub app's AppID and ApiKey, as a game opens it. */
    static Intent loginIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), AuthClientActivity.class)
                .putExtra(AldaTiaKeys.AppID.toString(), StubSettings.AUTH_APP_ID)
                .putExtra(AldaTiaKeys.ApiKey.toString(), StubSettings.AUTH_API_KEY);
    }

    private void run(String name) throws Exception {
        StubServer.start();
        Phone.setUp(RuntimeEnvironment.getApplication());
        AuthClientActivity login = Robolectric.buildActivity(AuthClientActivity.class, loginIntent()).setup().get();
        show(login, "login-" + name);
        for (int id : new int[] {10013, 10012, 10010}) { // registration, quick registration, change password
            login.findViewById(id).performClick();
            Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(c, next).setup().get(), c.getSimpleName() + "-" + name);
        }
        AuthServer.setMaintenance(StubSettings.AUTH_APP_ID, 1, "伺服器維護中, 預計 12:00 完成");
        try {
            show(Robolectric.buildActivity(AuthClientActivity.class, loginIntent()).setup().get(), "maintenance-" + name);
        } finally {
            AuthServer.setMaintenance(StubSettings.AUTH_APP_ID, 0, null);
        }
    }

    private static void show(Activity a, String name) throws Exception {
        Phone.waitFor(() -> !AuthHttpClient.isNetWorking, 10000);
        Phone.idle(300);
        System.out.println("== " + name + "\n" + Phone.screenText(a));
        Phone.screenshot(a.getWindow().getDecorView(), name);
    }
}
