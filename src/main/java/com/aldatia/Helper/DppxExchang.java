package com.aldatia.Helper;

import android.content.Context;

public class DppxExchang {

	/**
	 * Pixels to density-independent pixels on this device.
	 */
	public static float pxToDp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
