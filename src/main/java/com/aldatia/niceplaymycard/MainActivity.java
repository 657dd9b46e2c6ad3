/*
 * Test screen that starts the card payment activity with a fixed serial-number request.
 */
package com.aldatia.niceplaymycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldatia.niceplaygb.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nice_play_gb);
	}

	/**
	 * Supplies the type and uid that getRealURL requires, plus test values that become extra query
	 * parameters; it sets no ApiKey, AppId or Country, so the payment activity shows its null-key
	 * toast and uses TW.
	 */
	public void startMyCardButtonPress(View v) {
		Intent intent = new Intent(this, AldaTiaMyCardActivity.class);
		Bundle extras = new Bundle();
		extras.putString("type", AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER);
		extras.putString("uid", "4006802");
		extras.putString("tserver", "TestServer1");
		extras.putString("trol", "TestRole1");
		extras.putString("titem", "TestItem1");
		extras.putString("order", "order12345");
		intent.putExtras(extras);
		startActivity(intent);
	}
}
