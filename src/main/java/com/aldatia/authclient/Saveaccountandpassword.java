package com.aldatia.authclient;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last account, its password and its uid in the app's preferences, so that the login
 * screen can fill them in.
 */
public class Saveaccountandpassword {
	private static final String PREFS = "AuthClient";
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String UID = "UserUid";

	public static void saveaccountpassword(String acc, String pwd, Context context) {
		// commit writes to disk before returning. The uid key is left unchanged.
		getPrefs(context).edit().putString(ACCOUNT, acc).putString(PASSWORD, pwd).commit();
	}

	public static String GetaccountString(Context context) {
		// Never null: empty when nothing was saved.
		return getPrefs(context).getString(ACCOUNT, "");
	}

	public static String GetpasswordString(Context context) {
		return getPrefs(context).getString(PASSWORD, "");
	}

	public static void saveUserUid(String uid, Context context) {
		// Kept as a string under its own key, apart from the account and password.
		getPrefs(context).edit().putString(UID, uid).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
