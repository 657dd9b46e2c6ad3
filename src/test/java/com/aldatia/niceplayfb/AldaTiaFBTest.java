package com.aldatia.niceplayfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.FacebookServer;
import stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaFBTest {

	/** A game's activity: forwards its results to AldaTiaFB. */
	public static class Game extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// AldaTiaFB gets login results only through this forward. Without it getFriendsList
			// never answers.
			AldaTiaFB.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	private static final String APP = "com.aldatia.goh3.android.gg";
	private final List<Object> results = new ArrayList<>();
	private Game game;

	@Before
	public void setUp() {
		stubs.StubServer.start();
		game = Robolectric.buildActivity(Game.class).setup().get();
	}

	/**
	 * Waits up to 10 s and takes the oldest answer, so answers are read in the order they arrive.
	 */
	private Object result() {
		assertTrue(Phone.waitFor(() -> !results.isEmpty(), 10000));
		return results.remove(0);
	}

	private String dialogText() {
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
		return Phone.screenText(game);
	}

	@Test
	public void publishStoryWithServerContent() {
		// An unknown share id answers with an Exception and opens no dialog.
		AldaTiaFB.publishStory(game, "NOPE", results::add);
		assertTrue(result() instanceof Exception);
		assertNull(ShadowDialog.getLatestDialog());

		FacebookServer.putShare("goh3", "S1",
				new String[] {"https://cdn.gamehub.example/s1.png", "Goh3", "Cap", "Come and play", "http://www.publisher.example/goh3"});
		AldaTiaFB.publishStory(game, "S1", results::add);
		// The picture shown is DX2.png, not the s1.png stored for S1. Title, description and link
		// come from the server.
		assertTrue(dialogText().contains("Goh3\nCome and play\nPicture: http://www.publisher.example/images/icon/DX2.png"
				+ "\nLink: http://www.publisher.example/goh3"));
	}

	@Test
	public void publishStoryWithCallerContent() {
		// Caller content is shown as passed, with the last argument as the description.
		AldaTiaFB.publishStory(game, null, results::add, "https://cdn.gamehub.example/p.png", "Goh3", "Cap",
				"http://www.publisher.example/x", "Mine");
		assertTrue(dialogText().contains("Goh3\nMine\nPicture: https://cdn.gamehub.example/p.png\nLink: http://www.publisher.example/x"));
	}

	@Test
	public void inviteFriends() {
		AldaTiaFB.inviteFriends(game, results::add);
		// This is the answer when no app link is stored for the game.
		assertEquals("None url Setted in 9s server", result());

		FacebookServer.putAppLink("goh3", "https://fb.me/goh3", "http://www.publisher.example/goh3.png");
		AldaTiaFB.inviteFriends(game, results::add);
		assertTrue(dialogText().contains("App link: https://fb.me/goh3\nPreview: http://www.publisher.example/goh3.png"));
	}

	@Test
	public void getFriendsList() {
		String me = FacebookActivity.USER_ID;
		FacebookServer.addUser(me, FacebookActivity.USER_NAME, null);
		FacebookServer.addUser("2", "Ann", "http://www.publisher.example/ann.png", APP);
		FacebookServer.addUser("3", "Bob", "http://www.publisher.example/bob.png");
		FacebookServer.befriend(me, "2");
		FacebookServer.befriend(me, "3");

		AldaTiaFB.getFriendsList(game, true, results::add);
		// The first friends request opens the Facebook login screen. Its result is handed back
		// through Game.
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		ActivityController<FacebookActivity> screen = Robolectric.buildActivity(FacebookActivity.class, login.intent).setup();
		assertTrue(Phone.waitFor(() -> screen.get().isFinishing(), 10000));
		shadowOf(game).receiveResult(login.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		// With true, only friends who have APP are listed. Ann is the only one, so the size is 1.
		FriendsObj ann = ((List<FriendsObj>) result()).get(0);
		assertEquals("Ann 2 http://www.publisher.example/ann.png 1 get friend list size: 1",
				ann.getName() + " " + ann.getId() + " " + ann.getUrl() + " " + ann.getFriendsSize() + " " + ann.getFriendsSizeMeg());

		// With false, only friends without APP are listed. No new login screen is started for this
		// call.
		AldaTiaFB.getFriendsList(game, false, results::add);
		List<FriendsObj> invitable = (List<FriendsObj>) result();
		assertEquals("Bob 1", invitable.get(0).getName() + " " + invitable.size());

		// Adding Cy, who has APP but no picture url, turns the answer into null.
		FacebookServer.addUser("4", "Cy", null, APP);
		FacebookServer.befriend(me, "4");
		AldaTiaFB.getFriendsList(game, true, results::add);
		assertNull(result());
	}
}
