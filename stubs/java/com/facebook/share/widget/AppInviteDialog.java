/* Stand-in for the Facebook SDK's AppInviteDialog: shows the invite's app link and preview image url in a dialog. */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Invite friends")
                .setMessage("App link: " + content.getApplinkUrl() + "\nPreview: " + content.getPreviewImageUrl())
                .setNegativeButton("Close", null)
                .show();
    }
}
