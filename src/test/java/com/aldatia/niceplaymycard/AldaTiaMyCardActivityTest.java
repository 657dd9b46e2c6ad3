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

	private static AldaTiaMyCardActivity open(Intent i) {
		return Robolectric.buildActivity(AldaTiaMyCardActivity.class, i).setup().get();
	}

	private static AldaTiaMyCardView view(Activity a) {
		return (AldaTiaMyCardView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Uri url(Activity a) {
		return Uri.parse(shadowOf(view(a).webView).getLastLoadedUrl());
	}

	private static String base(Uri u) {
		return u.buildUpon().clearQuery().build().toString();
	}

	private static Intent payment(String type, String country) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AldaTiaMyCardActivity.class);
		i.putExtra("type", type);
		i.putExtra("uid", "42");
		i.putExtra(AldaTiaKeys.ApiKey.toString(), "key1");
		i.putExtra(AldaTiaKeys.AppID.toString(), "app1");
		i.putExtra(AldaTiaKeys.Country.toString(), country);
		return i;
	}

	@Test
	public void demoButtonAndCountriesGiveSignedPaymentUrl() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(com.aldatia.niceplaygb.R.id.startMyCardButton).performClick();
		Uri u = url(open(shadowOf(main).getNextStartedActivity()));
		assertEquals(AldaTiaMyCardModel.SerialNumberURL_tw, base(u));
		assertEquals("4006802", u.getQueryParameter("uid"));
		assertEquals("order12345", u.getQueryParameter("order"));
		assertEquals("TestItem1", u.getQueryParameter("titem"));
		assertNull(u.getQueryParameter("type"));

		u = url(open(payment(AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER, "SG")));
		assertEquals(AldaTiaMyCardModel.SerialNumberURL_sg, base(u));
		assertEquals("app1", u.getQueryParameter("appid"));
		assertEquals(NPOpenIDHttp.MD5("app1" + "42" + u.getQueryParameter("package")
				+ u.getQueryParameter("ts") + "key1"), u.getQueryParameter("sign"));
		assertEquals(AldaTiaMyCardModel.SerialNumberURL_th,
				base(url(open(payment(AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER, "TH")))));
		assertEquals(AldaTiaMyCardModel.SmallPaymentURL_tw,
				base(url(open(payment(AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT, null)))));
	}

	@Test
	public void missingKeyNoticeAndBadTypeEndScreen() {
		Intent i = payment("", "TW");
		i.removeExtra(AldaTiaKeys.AppID.toString());
		Activity a = open(i);
		assertTrue(ShadowToast.showedToast("ApiKey or AppId is null"));
		assertTrue(ShadowToast.showedToast("Error MyCard Payment Type"));
		assertTrue(a.isFinishing());
		i = payment("type_unknown", "TW");
		i.putExtra(AldaTiaKeys.ApiKey.toString(), "");
		assertTrue(open(i).isFinishing());
		assertTrue(ShadowToast.showedToast("ApiKey or AppId is empty"));
	}

	@Test
	public void closeButtonEndsWithCloseState() {
		Activity a = open(payment(AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT, "TH"));
		view(a).imageButton.performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
		assertEquals("Close", shadowOf(a).getResultIntent().getStringExtra(AldaTiaKeys.State.toString()));
	}
}
