package com.aldatia.niceplaymycard;

import android.content.Context;
import android.os.Bundle;

import com.aldatia.niceplayevent.NPOpenIDHttp;

public class AldaTiaMyCardModel {
	public static final String version = "1.0.0";

	/**
	 * ApiKey and AppId of the game, given by the caller
	 */
	public static String ApiKey;
	public static String AppId;

	/**
	 * 儲值網址 TW / SG / TH
	 */
	public static final String SerialNumberURL_tw = "https://api.gamehub.example/MyCard/TW/SerialNumber";
	public static final String SmallPaymentURL_tw = "https://api.gamehub.example/MyCard/TW/SmallPayment";
	public static final String SerialNumberURL_sg = "https://api.gamehub.example/MyCard/SG/SerialNumber";
	public static final String SmallPaymentURL_sg = "https://api.gamehub.example/MyCard/SG/SmallPayment";
	public static final String SerialNumberURL_th = "https://api.gamehub.example/MyCard/TH/SerialNumber";
	public static final String SmallPaymentURL_th = "https://api.gamehub.example/MyCard/TH/SmallPayment";

	/**
	 * 目前使用的儲值網址 (預設TW)
	 */
	public static String SerialNumberURL = SerialNumberURL_tw;
	public static String SmallPaymentURL = SmallPaymentURL_tw;

	/**
	 * @param type
	 *            AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER or TYPE_SMALL_PAYMENT
	 * @return the payment URL of the type, null for another type
	 */
	public static String getTypeURL(String type) {
		if (AldaTiaMyCardActivity.TYPE_SERIAL_NUMBER.equals(type)) {
			return SerialNumberURL;
		} else if (AldaTiaMyCardActivity.TYPE_SMALL_PAYMENT.equals(type)) {
			return SmallPaymentURL;
		}
		return null;
	}

	/**
	 * The payment parameters, signed with the ApiKey: MD5(AppId + uid + package + ts + ApiKey).
	 */
	public static Bundle getParams(Context context, String uid) {
		String ts = String.valueOf(System.currentTimeMillis() / 1000L);
		String pkg = context.getPackageName();
		Bundle params = new Bundle();
		params.putString("appid", AppId);
		params.putString("package", pkg);
		params.putString("ts", ts);
		params.putString("ver", version);
		params.putString("sign", NPOpenIDHttp.MD5(AppId + uid + pkg + ts + ApiKey));
		return params;
	}
}
