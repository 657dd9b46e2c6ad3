package com.aldatia.niceplayevent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AldaTiaEvent {

	/**
	 * 事件名稱的欄位
	 */
	public static final String EVENT_NAME = "EventName";

	/**
	 * 傳入的Context
	 */
	private Context mContext;

	/**
	 * @param context
	 *            上下文 Context
	 */
	public AldaTiaEvent(Context context) {
		this.mContext = context;
	}

	/**
	 * @param eventName
	 *            事件名稱
	 */
	public void logEvent(String eventName) {
		logEvent(eventName, null);
	}

	/**
	 * @param eventName
	 *            事件名稱
	 * @param params
	 *            事件參數
	 */
	public void logEvent(String eventName, Bundle params) {
		JSONObject json = new JSONObject();
		try {
			// Written first, so a params key named EventName overwrites it, and the manifest
			// values overwrite params keys of the same names.
			json.put(EVENT_NAME, eventName);
			if (params != null) {
				for (String key : params.keySet()) {
					// Every value becomes text, and a null value becomes "null".
					json.put(key, String.valueOf(params.get(key)));
				}
			}
			// 讀取 AndroidManifest 的 meta-data
			ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			// A missing meta-data key gives null, and putting null removes that key from the JSON.
			if (meta != null) {
				json.put(NPEventConstants.EVENT_PARAM_COMPANYNAME,
						meta.getString(NPEventConstants.EVENT_PARAM_COMPANYNAME));
				json.put(NPEventConstants.EVENT_PARAM_NPAPPID,
						meta.getString(NPEventConstants.EVENT_PARAM_NPAPPID));
				json.put(NPEventConstants.EVENT_PARAM_NPAPPKEY,
						meta.getString(NPEventConstants.EVENT_PARAM_NPAPPKEY));
			}
		} catch (JSONException e) {
			// After either exception the fields put so far are still logged and sent.
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("AldaTiaEvent", json.toString());

		new AsyncTaskEvent(mContext).fireInTheHole(json.toString(), isChina());
	}

	/**
	 * 是否為中國
	 */
	private boolean isChina() {
		// Uses the country of the configuration locale, not that of the network or the SIM.
		return "CN".equalsIgnoreCase(mContext.getResources().getConfiguration()
				.locale.getCountry());
	}
}
