/*
 * Stand-in for the Facebook SDK's ShareDialog: shows the story (title, description, picture url,
 * link) or the photos to share in a dialog over the activity.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Every kind of content can be shown once the SDK is initialized. */
    public static boolean canShow(Class<?> contentType) {
        return FacebookSdk.isInitialized();
    }

    public void show(ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(content.getContentTitle() + "\n" + content.getContentDescription()
                        + "\nPicture: " + content.getImageUrl() + "\nLink: " + content.getContentUrl())
                .setNegativeButton("Close", null)
                .show();
    }

    public void show(SharePhotoContent content) {
        LinearLayout photos = new LinearLayout(activity);
        photos.setOrientation(LinearLayout.VERTICAL);
        for (SharePhoto photo : content.getPhotos()) {
            ImageView image = new ImageView(activity);
            image.setImageBitmap(photo.getBitmap());
            photos.addView(image);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share photo on Facebook")
                .setView(photos)
                .setNegativeButton("Close", null)
                .show();
    }
}
