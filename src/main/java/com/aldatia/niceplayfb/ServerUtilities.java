package com.aldatia.niceplayfb;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's server for Facebook: share content per share code and the invite app link, both
 * for the app that the manifest's NPAPPID names.
 */
public final class ServerUtilities {

	private static final String SHARE_URL = "http://api.gamehub.example/api/FBShareContent";
	private static final String APPLINK_URL = "http://api.gamehub.example/api/FBAppLink";

	private ServerUtilities() {
	}

	/**
	 * The share content of shareCode: index 0 for the user's own wall, 1 for a friend's;
	 * null on failure or when the server does not know the code.
	 */
	static JSONArray getPublishStoryWithGet(Activity activity, String shareCode) {
		// ShareCode follows the AppID parameter. A null code is sent as an empty value.
		JSONObject result = getWithGet(activity, SHARE_URL, "&ShareCode=" + encode(shareCode));
		try {
			// Only code 1 gives the array. A missing "code" field throws and also ends in null.
			if (result != null && result.getInt("code") == 1)
				return result.getJSONObject("ResultObj").getJSONArray("Obj");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The server's answer for the app's invite link (code, ResultObj.Obj.FaceBookAppLink); null on
	 * failure.
	 */
	static JSONObject getInviteWithGet(Activity activity) {
		return getWithGet(activity, APPLINK_URL, "");
	}

	private static JSONObject getWithGet(Activity activity, String url, String query) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			HttpClient httpClient = new DefaultHttpClient();
			// AppID is the manifest's NPAPPID meta-data, encoded. The query is appended as given
			// and must already be encoded.
			HttpResponse response = httpClient.execute(new HttpGet(url + "?AppID=" + encode(info.metaData.getString("NPAPPID")) + query));
			String jsonResult = EntityUtils.toString(response.getEntity());
			Log.d("AldaTia Fb", url + " " + response.getStatusLine().getStatusCode() + ": " + jsonResult);
			// The body is logged whatever the status. Anything but 200 returns null even when the
			// body is JSON.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return new JSONObject(jsonResult);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty string. UTF-8 is always supported, so the throw is not
			// reached.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
