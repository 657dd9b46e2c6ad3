package com.pelredor.lib;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity (native code); it goes on showing the launcher's logo where the launcher
 * left it (extras LogoShow, LogoState, LogoTime).
 */
public class SNativeActivity extends NativeActivity {
	private SLogoScreen logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SUtility.setup(this);
		SUtility.bNativeEntered = true;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null && intent.getIntExtra("LogoShow", 0) == 1) {
			logo = new SLogoScreen(this, intent.getIntExtra("LogoState", 0), intent.getLongExtra("LogoTime", 0), true);
			logo.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (logo != null && logo.isShowing())
			logo.dismiss();
		super.onDestroy();
	}
}
