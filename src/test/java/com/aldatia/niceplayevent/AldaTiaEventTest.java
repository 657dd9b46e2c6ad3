package com.aldatia.niceplayevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.aldatia.authclient.AldaTiaKeys;
import com.aldatia.authclient.AuthClientActivity;
import com.aldatia.authclient.Fastregistration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.EventServer;
import stubs.Phone;
import stubs.StubServer;
import stubs.StubSettings;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaEventTest {
	private Context context;

	@Before
	public void setUp() {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		Phone.setUp(context);
	}

	@After
	public void tearDown() {
		// A test that makes the event server refuse must not leave it refusing for the next test;
		// 0 lets events through again.
		EventServer.refuse(0);
	}

	/**
	 * Events recorded by earlier tests stay on the server, so callers count from a size taken
	 * before acting. Waits up to 15 s.
	 */
	private List<EventServer.Event> waitEvents(int count) {
		assertTrue(Phone.waitFor(() -> EventServer.events().size() >= count, 15000));
		return EventServer.events();
	}

	private static EventServer.Event find(List<EventServer.Event> all, String name) {
		// get() throws when no event has that name, so a missing event fails the test instead of
		// yielding null.
		return all.stream().filter(event -> name.equals(event.values.get("EventName"))).findFirst().get();
	}

	@Test
	public void loginScreenSendsInitRegistrationAndLogin() {
		// Only events after this index belong to this test.
		int before = EventServer.events().size();
		Intent intent = new Intent(context, AuthClientActivity.class)
				.putExtra(AldaTiaKeys.AppID.toString(), StubSettings.AUTH_APP_ID)
				.putExtra(AldaTiaKeys.ApiKey.toString(), StubSettings.AUTH_API_KEY);
		AuthClientActivity login = Robolectric.buildActivity(AuthClientActivity.class, intent).setup().get();
		login.findViewById(10012).performClick(); // quick registration
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity reg = Robolectric.buildActivity(Fastregistration.class, request).setup().get();
		reg.findViewById(10004).performClick();
		assertTrue(Phone.waitFor(reg::isFinishing, 15000));
		shadowOf(login).receiveResult(request, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertTrue(Phone.waitFor(login::isFinishing, 15000));
		String uid = shadowOf(login).getResultIntent().getStringExtra("uid");

		// Exactly three events follow the login. Their order is not asserted, so each is looked up
		// by name.
		List<EventServer.Event> all = waitEvents(before + 3).subList(before, before + 3);
		EventServer.Event init = find(all, "EventInit");
		assertEquals("api.gamehub.example", init.host);
		assertEquals("aldatia", init.values.get("NPCOMPANYNAME"));
		assertEquals("goh3", init.values.get("NPAPPID"));
		assertEquals("goh3-event-key", init.values.get("NPAPPKEY"));
		assertEquals("etc.", find(all, "EventRegistration").values.get("Registrationway"));
		EventServer.Event gameLogin = find(all, "EventGameLogin");
		assertEquals(uid, gameLogin.values.get("UID"));
		assertEquals("0", gameLogin.values.get("ServerID"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chinaDeviceSendsToChinaHost() {
		int before = EventServer.events().size();
		new AldaTiaEvent(context).logEvent("EventInit");
		assertEquals("log.api.gamehub-cn.example", waitEvents(before + 1).get(before).host);
	}

	@Test
	public void onlyAnAcceptedEventLeavesItsAnswerInPreferences() {
		EventServer.refuse(503);
		new AldaTiaEvent(context).logEvent("EventInit");
		// The serial executor runs its tasks one at a time in order. Once this marker has run,
		// anything queued on it before the marker has run too, and only then does refusing end.
		boolean[] sent = {false};
		AsyncTask.SERIAL_EXECUTOR.execute(() -> sent[0] = true);
		assertTrue(Phone.waitFor(() -> sent[0], 15000));
		EventServer.refuse(0);
		new AldaTiaEvent(context).logEvent("EventInit");
		// The stored answer must come from the accepted send. The earlier refused send must not
		// have left one.
		assertTrue(Phone.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(context)
				.getString("UserUid", null) != null, 15000));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("UserUid", "")
				.contains("\"Msg\":\"OK\""));
	}

	/**
	 * Slot 0 holds the code, 1 the uid, 2 the account, 3 the token and 4 the message.
	 */
	private final Object[] answer = new Object[5];

	private void openId(String id, String key, boolean china) {
		// Cleared so the wait below sees only this call's answer.
		answer[0] = null;
		NPOpenIDHttp http = new NPOpenIDHttp(id, "goh3", "aldatia", key, china);
		http.setOnOpenIdAuthServiceListener((code, uid, account, extra, token, msg) -> {
			answer[1] = uid;
			answer[2] = account;
			answer[3] = token;
			answer[4] = msg;
			// The code is set last, so a non-null slot 0 means the other slots are already filled.
			answer[0] = code;
		});
		http.execute();
		assertTrue(Phone.waitFor(() -> answer[0] != null, 15000));
	}

	@Test
	public void openIdNewKnownAndWrongKey() {
		openId("oid-new", "goh3-event-key", false);
		assertEquals(1, answer[0]);
		Object uid = answer[1];
		assertTrue(((String) answer[2]).length() > 0);
		assertTrue(((String) answer[3]).length() > 0);
		// Asking again with the same id gives code 2 and the uid from the first call.
		openId("oid-new", "goh3-event-key", false);
		assertEquals(2, answer[0]);
		assertEquals(uid, answer[1]);
		// A wrong key gives code -97 with "Sign error".
		openId("oid-new", "wrong-key", false);
		assertEquals(-97, answer[0]);
		assertEquals("Sign error", answer[4]);
		// The china flag sends the request to the CN host, which records the id there.
		openId("oid-cn", "goh3-event-key", true);
		assertEquals(1, answer[0]);
		assertTrue(EventServer.knows("api.gamehub-cn.example", "aldatia", "goh3", "oid-cn"));
		EventServer.refuse(503); // an empty answer
		openId("oid-new", "goh3-event-key", false);
		assertEquals(0, answer[0]);
		EventServer.refuse(204); // no answer at all
		openId("oid-new", "goh3-event-key", false);
		assertEquals(0, answer[0]);
		assertEquals("No answer", answer[4]);
	}
}
