/* Stand-in for the Facebook SDK's FacebookSdk: remembers the app it was initialised for. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context context;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static synchronized void sdkInitialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    /** The app that logs in and asks the graph: its package name. */
    public static synchronized String getApplicationId() {
        if (context == null) {
            throw new FacebookException("The SDK has not been initialized");
        }
        // Package name here; the SDK returns the app's Facebook app id.
        return context.getPackageName();
    }
}
