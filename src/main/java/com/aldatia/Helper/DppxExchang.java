package com.aldatia.Helper;

import android.content.Context;

public class DppxExchang {

	/**
	 * Density-independent pixels to pixels on this device.
	 */
	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
