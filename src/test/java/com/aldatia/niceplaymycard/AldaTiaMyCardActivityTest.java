package com.aldatia.niceplaymycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.aldatia.authclient.AldaTiaKeys;
import com.aldatia.niceplayevent.NPOpenIDHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaMyCardActivityTest {

	private static AldaTiaMyCardActivity open(Intent intent) {
		return Robolectric.buildActivity(AldaTiaMyCardActivity.class, intent).setup().get();
	}

	private static AldaTiaMyCardView view(Activity activity) {
		// The MyCard view is the first child of the content root.
		return (AldaTiaMyCardView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Uri url(Activity activity) {
		return Uri.parse(shadowOf(view(activity).webView).getLastLoadedUrl());
	}

	private static String base(Uri uri) {
		// The URL without its query, to compare against the model's constants.
		return uri.buildUpon().clearQuery().build().toString();
	}

	private static Intent payment(String type, String country) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AldaTiaMyCardActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("uid", "42");
		intent.putExtra(AldaTiaKeys.ApiKey.toString(), "key1");
		intent.putExtra(AldaTiaKeys.AppID.toString(), "app1");
		intent.putExtra(AldaTiaKeys.Country.toString(), country);
		return intent;
	}

	@Test
	public void demoButtonAndCountriesGiveSignedPaymentUrl() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The demo button uses fixed values: uid 4006802, order12345, TestItem1, the TW
		// serial-number URL and no type parameter.
		main.findViewById(com.aldatia.niceplaygb.R.id.startMyCardButton).performClick();
		Uri uri = url(open(shadowOf(main).getNextStartedActivity()));
		assertEquals(AldaTiaMyCardModel.SerialNumberURL_tw, base(uri));
		assertEquals("4006802", uri.getQueryParameter("uid"));
		assertEquals("order12345", uri.getQueryParameter("order"));
		assertEquals("TestItem1", uri.getQueryParameter("titem"));
		assertNull(uri.getQueryParameter("type"));

		uri = url(open(payment(AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER, "SG")));
		assertEquals(AldaTiaMyCardModel.SerialNumberURL_sg, base(uri));
		assertEquals("app1", uri.getQueryParameter("appid"));
		// sign = MD5(appid + uid + package + ts + apikey). Here that is "app1" + "42" + the
		// package + the timestamp + "key1".
		assertEquals(NPOpenIDHttp.MD5("app1" + "42" + uri.getQueryParameter("package")
				+ uri.getQueryParameter("ts") + "key1"), uri.getQueryParameter("sign"));
		assertEquals(AldaTiaMyCardModel.SerialNumberURL_th,
				base(url(open(payment(AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER, "TH")))));
		// A null country gives the TW URL.
		assertEquals(AldaTiaMyCardModel.SmallPaymentURL_tw,
				base(url(open(payment(AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT, null)))));
	}

	@Test
	public void missingKeyNoticeAndBadTypeEndScreen() {
		Intent intent = payment("", "TW");
		// A missing AppId shows the null notice. The empty type then shows its own notice, and the
		// screen ends.
		intent.removeExtra(AldaTiaKeys.AppID.toString());
		Activity activity = open(intent);
		assertTrue(ShadowToast.showedToast("ApiKey or AppId is null"));
		assertTrue(ShadowToast.showedToast("Error MyCard Payment Type"));
		assertTrue(activity.isFinishing());
		intent = payment("type_unknown", "TW");
		// An empty ApiKey shows the empty notice, and the unknown type ends the screen.
		intent.putExtra(AldaTiaKeys.ApiKey.toString(), "");
		assertTrue(open(intent).isFinishing());
		assertTrue(ShadowToast.showedToast("ApiKey or AppId is empty"));
	}

	@Test
	public void closeButtonEndsWithCloseState() {
		Activity activity = open(payment(AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT, "TH"));
		view(activity).imageButton.performClick();
		assertTrue(activity.isFinishing());
		// Closing ends with RESULT_FIRST_USER and State "Close".
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
		assertEquals("Close", shadowOf(activity).getResultIntent().getStringExtra(AldaTiaKeys.State.toString()));
	}
}
