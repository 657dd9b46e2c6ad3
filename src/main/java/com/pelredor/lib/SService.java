package com.pelredor.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the launcher before the game: a started service keeps the game's process at service
 * priority while it runs in the background.
 */
public class SService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SUtility.appendLog("SService started");
		return START_STICKY;
	}
}
