package com.aldatia.niceplaygcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// The base class registers with this sender id.
		super(CommonUtilities.SENDER_ID);
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(CommonUtilities.TAG, "Device registered: regId = " + registrationId);
		// register makes a blocking POST, which runs on the service's worker thread.
		ServerUtilities.register(context, registrationId);
	}

	/**
	 * Method called on device unregistred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Nothing is sent to the server on unregistering.
		Log.i(CommonUtilities.TAG, "Device unregistered");
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// Null when the message extra is absent, and that null is passed on to displayMessage.
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		Log.i(CommonUtilities.TAG, "Received message: " + message);
		CommonUtilities.displayMessage(context, message);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	protected void onError(Context context, String errorId) {
		Log.e(CommonUtilities.TAG, "Received error: " + errorId);
	}
}
