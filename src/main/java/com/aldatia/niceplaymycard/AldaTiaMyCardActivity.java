/*
 * Shows a web card-payment page with no title bar. onCreate copies ApiKey and AppId from the
 * launching intent into static fields of AldaTiaMyCardModel and selects that model's URLs by
 * country. It then builds the page URL from the remaining intent extras and loads it in the view's
 * web view. The close button finishes the activity, and a RESULT_FIRST_USER result with State
 * "Close" is set up front.
 */
package com.aldatia.niceplaymycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.aldatia.authclient.AldaTiaKeys;

import java.util.Iterator;

@SuppressLint("SetJavaScriptEnabled")
public class AldaTiaMyCardActivity extends Activity {
	public static final String TYPE_SERIAL_NUMBER = "type_serial_number";
	public static final String TYPE_SMALL_PAYMENT = "type_small_payment";
	public static String TW = "TW";
	public static String TH = "TH";
	public static String SG = "SG";


	private AldaTiaMyCardView mainView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		Log.i("AldaTiaMyCard",  "version: " + AldaTiaMyCardModel.version);
		Bundle extras = getIntent().getExtras();		
		//Get ApiKey and AppId
		AldaTiaMyCardModel.ApiKey = extras.getString(AldaTiaKeys.ApiKey.toString());
		AldaTiaMyCardModel.AppId = extras.getString(AldaTiaKeys.AppID.toString());
		String country = extras.getString(AldaTiaKeys.Country.toString());

		// A missing or empty key only logs and shows a toast; the page is still built and loaded.
		if (AldaTiaMyCardModel.ApiKey == null || AldaTiaMyCardModel.AppId == null) {
			Log.e("AldaTiaMyCard",  "ApiKey or AppId is null");
			Toast.makeText(this, "ApiKey or AppId is null", Toast.LENGTH_LONG).show();
		} else if (AldaTiaMyCardModel.ApiKey.compareTo("") == 0 || AldaTiaMyCardModel.AppId.compareTo("") == 0) {
			Log.e("AldaTiaMyCard",  "ApiKey or AppId is empty");
			Toast.makeText(this, "ApiKey or AppId is empty", Toast.LENGTH_LONG).show();
		}
		
		// Runs before the URL is built, so the model already holds this country's URLs.
		countryurlswitch(country);
		
		mainView = new AldaTiaMyCardView(this);
		mainView.webView.loadUrl(getRealURL());
		mainView.imageButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ActivityFinish();
			}
		});
		setContentView(mainView);
		
		//Set Close Result
		Intent result = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(AldaTiaKeys.State.toString(), "Close");
		result.putExtras(bundle);
		// Set before the user acts, so finishing through the close button or back returns
		// RESULT_FIRST_USER with State "Close".
		setResult(Activity.RESULT_FIRST_USER, result);
	}
	
	
	private void ActivityFinish() {
		finish();
	}
	
//--------儲值網址判斷，如果沒有傳遞，就預設TW------starting from here-------	
	private void countryurlswitch(String country) {;
		// Comparison is exact and case-sensitive: null, "", "tw" or an unknown code such as "JP"
		// all end with the TW URLs.
		if(country==null)country=TW;
		else if (country.compareTo("") == 0)country=TW;
		
		
		if(country.compareTo(SG)==0)
		{
			AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_sg;
			AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_sg;
		}
		else if(country.compareTo(TW)==0)
			{
				AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_tw;
				AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_tw;
			}
		else if(country.compareTo(TH)==0)
			{
				AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_th;
				AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_th;
			}
		else
			{
				country = TW;
				AldaTiaMyCardModel.SerialNumberURL = AldaTiaMyCardModel.SerialNumberURL_tw;
				AldaTiaMyCardModel.SmallPaymentURL = AldaTiaMyCardModel.SmallPaymentURL_tw;
			}	
		
	}
//--------儲值網址判斷----------------------ending of here---------------------
	
	private void errorFinish() {
		Toast.makeText(this, "Error MyCard Payment Type", Toast.LENGTH_LONG).show();
		ActivityFinish();
	}
	
	/**
	 * getRealURL appends to this field and does not clear it first.
	 */
	private StringBuilder realURLBuilder = new StringBuilder();
	/**
	 * Accepts only a non-empty uid and a type equal to one of the two TYPE_ constants; anything
	 * else shows an error toast, finishes, and returns whatever the builder holds. On success the
	 * result is the base URL, "?", and then every remaining extra as encoded key=value pairs in
	 * the bundle's key order.
	 */
	private String getRealURL() {
		Bundle extras = getIntent().getExtras();
		String paymentType = extras.getString("type");
		String uid = extras.getString("uid");
		if (!uid.isEmpty() && !paymentType.isEmpty()
				&& (paymentType.equals(TYPE_SERIAL_NUMBER) || paymentType.equals(TYPE_SMALL_PAYMENT))) {
			realURLBuilder.append(AldaTiaMyCardModel.getTypeURL(paymentType));
			realURLBuilder.append("?");
			// getExtras returns a copy, so putAll and remove change only this local bundle; "type"
			// is dropped from the query, while uid and every other extra, including the key
			// extras, stay in it.
			extras.putAll(AldaTiaMyCardModel.getParams(this, uid));
			extras.remove("type");
		} else {
			errorFinish();
			return realURLBuilder.toString();
		}
		
		Iterator<String> keys = extras.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			realURLBuilder.append(Uri.encode(key));
			realURLBuilder.append("=");
			realURLBuilder.append(Uri.encode(extras.getString(key)));
			// "&" goes only between pairs, so there is no trailing separator; with MainActivity's
			// extras the query carries uid=4006802, tserver=TestServer1 and so on, plus the
			// model's params.
			if (keys.hasNext()) {
				realURLBuilder.append("&");
			}
		}
		Log.i("realURL", "Real URL: " + realURLBuilder.toString());
		return realURLBuilder.toString();
	}
}
