package com.aldatia.authclient;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.aldatia.niceplayevent.NPOpenIDHttp;

/**
 * Talks to the account server. Each call posts its values with AppID, a time stamp and an MD5
 * sign over the values and ApiKey, off the UI thread, and reports the server's code to the
 * listener on the UI thread.
 */
public class AuthHttpClient {
	public static String AppID;
	public static String ApiKey;
	public static String version = "1.0.0";
	/** true while a request is out */
	public static boolean isNetWorking = false;

	private static final String APIURL = "https://api.gamehub.example/api/AuthClient/";

	private Activity activity;
	private OnAuthEventListener onAuthEventListener;

	public AuthHttpClient(Activity activity) {
		this.activity = activity;
	}

	public void AuthEventListener(OnAuthEventListener listener) {
		this.onAuthEventListener = listener;
	}

	public void Auth_UserLogin(String account, String password) {
		send("UserLogin", "Account", account, "Password", password);
	}

	public void Auth_RegisterAccount(String account, String password) {
		send("RegisterAccount", "Account", account, "Password", password);
	}

	public void Auth_ChangePassword(String account, String oldpassword, String newpassword) {
		send("ChangePassword", "Account", account, "OldPassword", oldpassword, "NewPassword", newpassword);
	}

	/**
	 * Reports code 2000 with the server's JSON text (its maintenance state).
	 */
	public void GetServerState() {
		send("ServerState");
	}

	/**
	 * isNetWorking is set before the thread starts and cleared on the UI thread just before the
	 * listener runs, so the listener already sees it false.
	 */
	private void send(final String api, final String... values) {
		isNetWorking = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = post(api, values);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isNetWorking = false;
						report(api, result);
					}
				});
			}
		}).start();
	}

	private String post(String api, String... values) {
		// Seconds since the epoch. The same string goes into the sign and the Ts field.
		String Ts = String.valueOf(System.currentTimeMillis() / 1000L);
		StringBuilder signsource = new StringBuilder().append(AppID);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("AppID", AppID));
		// values must come as name, value pairs. Only the values enter the sign, in the order send
		// was given them.
		for (int i = 0; i < values.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(values[i], values[i + 1]));
			signsource.append(values[i + 1]);
		}
		// The sign source is AppID, each value, Ts, then ApiKey. For AppID "A", values "u" and
		// "p", Ts "100" and ApiKey "K" it is "Aup100K".
		signsource.append(Ts).append(ApiKey);
		nameValuePairs.add(new BasicNameValuePair("Ts", Ts));
		nameValuePairs.add(new BasicNameValuePair("Version", version));
		nameValuePairs.add(new BasicNameValuePair("sign", NPOpenIDHttp.MD5(signsource.toString())));
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(APIURL + api);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// Any exception on the way ends in null, which report turns into -98.
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			Log.e("AuthHttpClient", api + " " + e.toString());
			return null;
		}
	}

	private void report(String api, String result) {
		if (onAuthEventListener == null) {
			return;
		}
		// -98 and -102 are made here, not by the server. -102 also covers JSON without a Code or
		// with a UID that is not a number.
		if (result == null) {
			onAuthEventListener.onProcessDoneEvent(-98, "no answer from the server", null, null, null);
		} else if (api.equals("ServerState")) {
			onAuthEventListener.onProcessDoneEvent(2000, result, null, null, null);
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// UID is null when the field is absent, and Account and Token are null when
				// absent.
				Long uid = json.has("UID") ? json.getLong("UID") : null;
				onAuthEventListener.onProcessDoneEvent(json.getInt("Code"), json.optString("Msg"), uid,
						json.optString("Account", null), json.optString("Token", null));
			} catch (JSONException e) {
				onAuthEventListener.onProcessDoneEvent(-102, result, null, null, null);
			}
		}
	}

	public interface OnAuthEventListener {
		void onProcessDoneEvent(int Code, String Message, Long uid, String Account, String token);
	}
}
