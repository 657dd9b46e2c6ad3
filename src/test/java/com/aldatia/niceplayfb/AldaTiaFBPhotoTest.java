package com.aldatia.niceplayfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Native graphics: there, as on a phone, a recycled bitmap counts 0 bytes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AldaTiaFBPhotoTest {

	@Test
	public void sharePhoto() {
		AldaTiaFBTest.Game game = Robolectric.buildActivity(AldaTiaFBTest.Game.class).setup().get();
		List<String> states = new ArrayList<>();
		Bitmap empty = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Under native graphics a recycled bitmap counts 0 bytes. SharePhoto then reports "bitmap
		// is empty" and opens no dialog.
		empty.recycle();
		AldaTiaFB.SharePhoto(game, empty, states::add);
		assertEquals("[bitmap is empty]", states.toString());
		assertNull(ShadowDialog.getLatestDialog());

		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		AldaTiaFB.SharePhoto(game, photo, states::add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's custom area holds a group whose first child shows the photo. It must be the
		// same Bitmap object that was passed in.
		ViewGroup photos = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		assertSame(photo, ((BitmapDrawable) ((ImageView) photos.getChildAt(0)).getDrawable()).getBitmap());
		// Showing the dialog adds no state, so the only entry is still the one from the empty
		// bitmap.
		assertEquals(1, states.size());
	}
}
