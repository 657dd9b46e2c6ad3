package com.aldatia.niceplaygcm;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class ServerUtilities {

	/**
	 * Register this account/device pair within the server.
	 *
	 * @return whether the server took the id.
	 */
	static boolean register(final Context context, final String regId) {
		// Makes a blocking POST, so it must not be called on the UI thread.
		Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", regId));
		params.add(new BasicNameValuePair("package", context.getPackageName()));
		params.add(new BasicNameValuePair("version", CommonUtilities.version));
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(CommonUtilities.SERVER_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// The body is only logged. Success depends on status 200 alone.
			String result = EntityUtils.toString(response.getEntity());
			Log.d(CommonUtilities.TAG, "register result: " + result);
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			// Any exception, network errors included, gives false.
			Log.e(CommonUtilities.TAG, "register failed: " + e);
			return false;
		}
	}
}
