/*
 * Extends the Unity player activity so the game can open AuthClientActivity and get back a user id
 * and token. CallOpenAuthClient starts that activity for a result with request code 1, and
 * onActivityResult hands the id and token to the Unity scene as one string.
 */
package com.aldatia.authclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AuthClientUnity extends UnityPlayerActivity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void CallOpenAuthClient() {
		
		Intent intent = new Intent();
		
		intent.setClass(this, AuthClientActivity.class);
		intent.putExtras(getIntent()); // the AppID and ApiKey the game gave this activity
		// Request code 1 must match the check in onActivityResult, or the result is never
		// forwarded.
		startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String uid = bundle.getString("uid");
			String token = bundle.getString("token");
			Log.i("UnityPlayerCallBack",  "userid = "+uid);
			// The two values are joined with "//", e.g. uid 42 and token abc become "42//abc"; a
			// null value appears as the text "null".
			UnityPlayer.UnitySendMessage("AndroidController", "CallBackMessage",uid+"//"+token);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
