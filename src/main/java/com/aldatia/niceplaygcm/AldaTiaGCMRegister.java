/*
 * Registers the device for push messages, but only when some network reports itself connected.
 * register stores the caller's context in a static field and then calls realRegister. realRegister
 * checks the device and manifest through GCMRegistrar and attaches a receiver for the
 * display-message action. If no registration id is stored yet, it asks GCM for one; if an id is
 * stored, it sends that id to the server on a background AsyncTask. releaseRegisterGCM undoes both
 * steps and depends on register having set the context first.
 */
package com.aldatia.niceplaygcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class AldaTiaGCMRegister {
	
    /**
     * One shared instance is used, so unregisterReceiver gets the same object that
     * registerReceiver attached; its only work is a brief wake-lock acquire and release.
     */
    private static final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(context.getApplicationContext());

            // Releasing wake lock
            WakeLocker.release();
        }
    };
	
	/**
	 * Set only by register; realRegister and isConnectingToInternet dereference it, so register
	 * must run first.
	 */
	static Context context;
    /**
     * Non-null only from the start of a server registration until onPostExecute clears it, which
     * lets releaseRegisterGCM cancel a pending task.
     */
    static AsyncTask<Void, Void, Void> mRegisterTask;

    public static void register(Context cont){
		context = cont;
		Log.i("GCM", "register start");
		try{
			// GCMRegistrar.checkDevice throws UnsupportedOperationException on devices without GCM
			// support; catching it here means the caller only gets log lines.
			realRegister();
		}catch (UnsupportedOperationException e){
			Log.e("AldaTiaGCM", "Can't register gcm on this device");
			Log.e("AldaTiaGCM", e.toString());
		}
	}
	
    private static void realRegister() {
		Log.i("GCM", "check internet");

		if(isConnectingToInternet()) {
			Log.i("GCM", "Internet connected");
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			
			context.registerReceiver(mHandleMessageReceiver,
			         new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(context);
			// An empty id starts a new GCM registration, and this method does not send that new id
			// to the server itself; a stored id is sent to the server off the main thread.
			Log.i("GCM", "RegId =" + regId );
            Log.i("tag", "version :" + CommonUtilities.version); 
			// Check if regid already presents
			if (regId.equals("")) {
				// Registration is not present, register now with GCM			
				GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
			} else {
				// Device is already registered on GCM			
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Register on our server
						ServerUtilities.register(context, regId);			
						return null;
					}
	 
					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}
	 
				};
				// execute AsyncTask
				mRegisterTask.execute(null, null, null);
			}
		}else{
			Log.i("GCM", "Internet not connected");
		}
	}
	
	/**
	 * Returns true at the first network whose state is CONNECTED; a missing service, a null array
	 * or all networks disconnected yield false.
	 */
	private static boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) 
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) 
            {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) 
                    for (int i = 0; i < info.length; i++) 
                        if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        {
                            return true;
                        }
 
            }
            return false;
    }
	
	private static void releaseRegisterGCM() {
        // Cancel AsyncTask
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // unregisterReceiver throws if the receiver was never attached, for example when
        // realRegister found no connection; the catch keeps release from crashing.
        try { 
           context.unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
	}
}
