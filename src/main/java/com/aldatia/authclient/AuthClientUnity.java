package com.aldatia.authclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AuthClientUnity extends UnityPlayerActivity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	public void CallOpenAuthClient() {
		
		Intent t = new Intent();
		
		t.setClass(this, AuthClientActivity.class);
		t.putExtras(getIntent()); // the AppID and ApiKey the game gave this activity
		startActivityForResult(t, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String userid = (String) bundle.getString("uid");
			String token = (String) bundle.getString("token");
			Log.i("UnityPlayerCallBack",  "userid = "+userid);
			UnityPlayer.UnitySendMessage("AndroidController", "CallBackMessage",userid+"//"+token);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
