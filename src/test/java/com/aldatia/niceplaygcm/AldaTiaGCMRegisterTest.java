package com.aldatia.niceplaygcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.Phone;
import stubs.PushServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaGCMRegisterTest {
	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		Phone.setUp(app);
	}

	/** Runs the services started so far, as the system would. */
	private void runServices() {
		Intent service;
		// Drains every started service, including ones started while earlier ones ran.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
		}
	}

	private int times(String regId) {
		// Number of times the push server got regId for this package, 0 if never.
		return PushServer.registered(app.getPackageName()).getOrDefault(regId, 0);
	}

	private String registerFirstTime() {
		AldaTiaGCMRegister.register(app);
		runServices();
		// The id reaches the push server only after the started services have run.
		assertTrue(Phone.waitFor(() -> times(GCMRegistrar.getRegistrationId(app)) == 1, 15000));
		return GCMRegistrar.getRegistrationId(app);
	}

	@Test
	public void registerIssuesKeepsAndReregistersId() {
		String regId = registerFirstTime();
		// A second register needs no services run: the stored id is sent again, so its count
		// becomes 2.
		AldaTiaGCMRegister.register(app);
		assertTrue(Phone.waitFor(() -> times(regId) == 2, 15000));
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void messageIsBroadcastAndWakesScreen() {
		registerFirstTime();
		Bundle data = new Bundle();
		data.putString("message", "New event tonight");
		GCMRegistrar.deliverMessage(app, data);
		runServices();
		assertTrue(Phone.waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null, 15000));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock taken for the message is released once the message is handled.
		assertFalse(lock.isHeld());
		Intent shown = shadowOf(app).getBroadcastIntents().stream()
				.filter(broadcast -> CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(broadcast.getAction())).findFirst().get();
		assertEquals("New event tonight", shown.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}

	@Test
	public void withoutNetworkNothingIsRegistered() {
		// -1 means no network. No service is started and the id stays the empty string.
		Phone.setNetwork(app, -1);
		AldaTiaGCMRegister.register(app);
		Phone.idle(500);
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}
}
