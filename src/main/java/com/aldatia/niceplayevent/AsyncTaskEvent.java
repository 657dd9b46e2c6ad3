/*
 * Sends one event, given as a JSON string, to a logging endpoint on a background thread and keeps
 * the server's reply. fireInTheHole sets the region flag and starts the task. doInBackground posts
 * the string as the form field "data" to either the China endpoint or the other one. On HTTP 200
 * it stores the reply body in the default SharedPreferences under the key "UserUid"; other status
 * codes only log the body, and network errors only print a stack trace.
 */
package com.aldatia.niceplayevent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

@SuppressLint("NewApi")
public class AsyncTaskEvent extends AsyncTask<String, Void, Void> {

	private static final String EVENT_URL = "http://api.gamehub.example/GameEvent/Event";
    private static final String EVENT_URL_CN = "http://log.api.gamehub-cn.example/GameEvent/Event";
	private static final String successUid = "UserUid";
	/**
	 * 傳入的APPActivity
	 */
	private Context mAct;

	/**
	 * 是否為中國
	 */
	private boolean ischina = false;

	/**
	 * @param context
	 *            上下文 Context
	 */
	public AsyncTaskEvent(Context context) {
		this.mAct = context;
	}

	/**
	 * @param params
	 *            傳入參數
	 * @param isChina
	 *            是否為中國
	 */
	public void fireInTheHole(String params, boolean isChina) {
		Log.i("AldaTiaEvent", "start task event");

		// The flag must be set before execute, because doInBackground reads it on the worker
		// thread.
		this.ischina = isChina;

		// An AsyncTask instance can run only once, so if execute throws, a fresh instance with the
		// same context and flag is started instead.
		try {
			this.execute(params);
		} catch (Exception ex) {
			AsyncTaskEvent retry = new AsyncTaskEvent(mAct);
			retry.ischina = isChina;
			retry.execute(params);
		}
	}

	/**
	 * 將事件送到Event API
	 */
	@Override
	public Void doInBackground(String... jsonParams) {

		// 建立一個NameValuePair的List<>物件，主要放置要傳遞的參數
		List<NameValuePair> paramsPair = new ArrayList<NameValuePair>();
		paramsPair.toString();
		try {
			// Only the first argument is sent; with no argument the index throws, the catch
			// swallows it, and the POST goes out with an empty form.
			String params = jsonParams[0];			

			paramsPair.add(new BasicNameValuePair("data", params));
			Log.d("AldaTiaSDK :  ", params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost httpPost;
		if (ischina) { // 中國-----------------
			httpPost = new HttpPost(EVENT_URL_CN);

		} else { // 台灣-----------------
			httpPost = new HttpPost(EVENT_URL);
			Log.d("AldaTiaSDK", "");
		}
		
		// 取得SharedPreferences
		SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(mAct);
		SharedPreferences.Editor editor = spf.edit();

		try {

			// 建立一HttpClient物件
			HttpClient httpClient = new DefaultHttpClient();

			// 設置HTTP POST的資料

			httpPost.setEntity(new UrlEncodedFormEntity(paramsPair, "UTF-8"));
			// 送出HTTP POST要求
			HttpResponse response = httpClient.execute(httpPost);
			Log.d("AldaTiaSDK",
					"response: " + response.getStatusLine().getStatusCode());
			String jsonResult = EntityUtils.toString(response.getEntity());
			// Any status other than 200 leaves the stored value under "UserUid" unchanged.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d("AldaTiaSDK", "JSON Result: " + jsonResult);
			} else {
				// commit writes synchronously, which here happens on the background thread rather
				// than the UI thread.
				editor.putString(successUid, jsonResult);
				editor.commit();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
