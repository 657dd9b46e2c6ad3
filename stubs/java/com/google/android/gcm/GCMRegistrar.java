/*
 * A stand-in for Google's push service client (GCMRegistrar of the GCM library). It issues a
 * registration id itself, hands it to the app's intent service (the service whose intent-filter
 * takes com.google.android.c2dm.intent.REGISTRATION), which keeps it in preferences.
 * deliverMessage hands a push message to that service, as the push service would.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.List;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_SENDER = "sender";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException when the device cannot take push messages. */
    public static void checkDevice(Context context) {
        // The GCM library also requires the Google Services Framework package; this checks only
        // the API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /** Throws IllegalStateException when the manifest lacks the C2D_MESSAGE permission or the service. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        // The GCM library checks for broadcast receivers of these actions; this stub checks for
        // services.
        service(context, ACTION_REGISTRATION);
        service(context, ACTION_RECEIVE);
    }

    /** Issues a registration id and sends it to the app's intent service. */
    public static void register(Context context, String... senderIds) {
        byte[] randomBytes = new byte[48];
        new SecureRandom().nextBytes(randomBytes);
        StringBuilder id = new StringBuilder("APA91b");
        for (byte randomByte : randomBytes) {
            id.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_".charAt(randomByte & 63));
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, id.toString());
        intent.putExtra(EXTRA_SENDER, String.join(",", senderIds));
        send(context, intent);
    }

    /** Delivers a push message (its data as extras) to the app's intent service. */
    public static void deliverMessage(Context context, Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.putExtras(data);
        send(context, intent);
    }

    /** The kept registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        // The library also drops the id after an app update; this keeps it.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PROPERTY_REG_ID, regId).commit();
    }

    private static void send(Context context, Intent intent) {
        intent.setComponent(service(context, intent.getAction()));
        context.startService(intent);
    }

    private static ComponentName service(Context context, String action) {
        Intent query = new Intent(action).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(query, 0);
        if (found == null || found.isEmpty()) {
            throw new IllegalStateException("No service in the manifest takes " + action);
        }
        return new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
    }
}
