package com.aldatia.niceplaygcm;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    // give your server registration url here
    static final String SERVER_URL = "http://api2.gameportal.example/api/PushRegister/";
    // Google project id
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "niceplaygcm";

    /**
     * Receivers filter on this exact action string, so changing it silently stops delivery.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.aldatia.niceplaygcm.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
    
    static String version = "1040623";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Every receiver registered for DISPLAY_MESSAGE_ACTION gets this broadcast, so the action
        // string and the EXTRA_MESSAGE key must match on both sides.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
