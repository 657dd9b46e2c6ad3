/*
 * Start of the MyCard payment demo: MainActivity, its button pressed, then the payment screen it
 * opens; prints each screen and the URL given to the WebView, and writes screenshots.
 */
package com.aldatia.niceplaymycard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.Phone;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCardStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Phone.setUp(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.idle(500);
        System.out.println("== MyCard demo ==\n" + Phone.screenText(main));
        Phone.screenshot(main.getWindow().getDecorView(), "mycard-demo");

        main.findViewById(com.aldatia.niceplaygb.R.id.startMyCardButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(AldaTiaMyCardActivity.class, next).setup().get();
        Phone.idle(1000);
        AldaTiaMyCardView view = (AldaTiaMyCardView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== MyCard payment ==\n" + Phone.screenText(pay)
                + "WebView URL: " + shadowOf(view.webView).getLastLoadedUrl()
                + "\nToast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Phone.screenshot(pay.getWindow().getDecorView(), "mycard-payment");
    }
}
