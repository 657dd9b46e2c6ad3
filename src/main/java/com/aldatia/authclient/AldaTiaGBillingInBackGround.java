package com.aldatia.authclient;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class AldaTiaGBillingInBackGround {

	/**
	 * 檢查是否在背景: true when the app's process is not in the foreground.
	 */
	public static boolean CheckBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Only the process named like the package counts. When none matches or the list is null,
		// the result stays false, so the app counts as foreground.
		boolean background = false;
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					background = info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		Log.d("tag", "in background: " + background);
		return background;
	}
}
