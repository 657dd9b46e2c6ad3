/*
 * Exchanges an open id for an account on a remote service, using a background thread.
 * doInBackground takes the local IP and a Unix timestamp in seconds, signs the company name, game
 * id, open id, timestamp and key with an MD5 hex digest, and posts them as a form to the China
 * endpoint or the other one. onPostExecute parses the JSON reply on the main thread and reports
 * through the listener. Code 1 gives uid, account and token; Code 2 gives uid and token; any other
 * code gives the server's Msg. A missing or unparseable reply gives code 0.
 */
package com.aldatia.niceplayevent;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NPOpenIDHttp extends AsyncTask<String, String, String> {
	private String CompanyName = "GOOGLE";
	private String GameName;
	private String PrivateKey = "";
	private String APIURL_TW = "https://api.gamehub.example/api/AldaTiaOpenID";
	private String APiURl_CN = "https://api.gamehub-cn.example/api/AldaTiaOpenID";
	private String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
	private String openid;
	private List<NameValuePair> nameValuePairs;
	private String ClientIP;
	private String Ts;
	private int Code;
	private String UserID;
	private OnOpenIdAuthServiceListener onOpenIdAuthServiceListener;
	private Context context;
	private boolean ischina=false;
	/*
	 * @Companyname 公司名稱
	 * @ NPappid遊戲appid
	 */
	public NPOpenIDHttp(String Openid,String NPappid,String Companyname,String NPappkey,boolean isChina) {
		this.openid = Openid;
		this.GameName = NPappid;
		this.CompanyName = Companyname;
		this.PrivateKey = NPappkey;
		this.ischina = isChina;
	}

	/**
	 * Must be called before execute, because onPostExecute calls the listener on every path
	 * without a null check.
	 */
	public void setOnOpenIdAuthServiceListener(
			OnOpenIdAuthServiceListener oNOpenIdAuthServiceListener) {
		this.onOpenIdAuthServiceListener = oNOpenIdAuthServiceListener;

	}

	static public void OpenID(String accid) {
	}

	/**
	 * The arguments passed to execute are not read; all inputs come from the constructor.
	 */
	@Override
	protected String doInBackground(String... params) {
		// Get client IP and time stamp
		getClientIP();
		// Dividing milliseconds by 1000 keeps whole seconds, e.g. 5500 ms becomes "5".
		long unixTime = System.currentTimeMillis() / 1000L;
		Ts = String.valueOf(unixTime);

		// check country
		String url = null;
		if (this.ischina) {
			url = APiURl_CN;

		} else {
			url = APIURL_TW;
		}
		 // The fields are hashed in exactly this order with no separators, so reordering them
		 // changes the digest; the key enters the sign but is not sent as a field.
		 String sign = MD5(CompanyName + GameName + openid + Ts + PrivateKey); 
		Log.d("tag", "sign: CompanyName:"+CompanyName+",GameName: "+GameName+",openid: "+openid);
		Log.d("tag", "sign: APiURl:"+url);
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("CompanyName", CompanyName));
		nameValuePairs.add(new BasicNameValuePair("GameName", GameName));
		nameValuePairs.add(new BasicNameValuePair("UserID", openid));
		// ClientIP stays null if the local host lookup failed.
		nameValuePairs.add(new BasicNameValuePair("ClientIP", ClientIP));
		nameValuePairs.add(new BasicNameValuePair("Ts", Ts));
		nameValuePairs.add(new BasicNameValuePair("sign", sign));

		String data = getHtmlString(nameValuePairs, url);
		Log.d("tag", "send result:   " + data);

		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d("tag", "result:" + result);

		JSONObject jsonResult;
		String Msg;

		if (result == null) { // the request failed or brought no answer
			onOpenIdAuthServiceListener.onAuthServiceCompletion(0, null, null, null, null, "No answer");
			return;
		}
		try {
			jsonResult = new JSONObject(result);
			// getInt and getString throw JSONException when a field is missing, which lands in the
			// catch and reports code 0.
			Code = jsonResult.getInt("Code");
			if (Code == 1) { // registered first time get Uid and Account.
				String UID = jsonResult.getString("UID");
				String Account = jsonResult.getString("Account");
				String Token = jsonResult.getString("Token");

				
				this.onOpenIdAuthServiceListener.onAuthServiceCompletion(Code,
						UID, Account, null, Token, null);
			} else if (Code == 2) {// already registered, get Uid and token
				String UID = jsonResult.getString("UID");
				String Token = jsonResult.getString("Token");
				this.onOpenIdAuthServiceListener.onAuthServiceCompletion(Code,
						UID, null, null, Token, null);
			} else {
				Msg = jsonResult.getString("Msg");
				onOpenIdAuthServiceListener.onAuthServiceCompletion(Code, null,
						null, null, null, Msg);

			}
		} catch (JSONException e) { // not the answer's JSON, or a field missing from it
			e.printStackTrace();
			onOpenIdAuthServiceListener.onAuthServiceCompletion(0, null, null, null, null, e.getMessage());
		}

	}

	/**
	 * Reads the local host address as the device resolves it; on failure ClientIP keeps its
	 * earlier value.
	 */
	public void getClientIP() {
		InetAddress ip;
		try {

			ip = InetAddress.getLocalHost();
			ClientIP = ip.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

	}

	public String getHtmlString(List<NameValuePair> nameValuePairs, String url) {

		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost Post = new HttpPost(url);
			// A null or empty list sends the POST with no body.
			if (nameValuePairs != null && nameValuePairs.size() > 0) {
				Post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			}
			HttpResponse response = client.execute(Post);
			HttpEntity result = response.getEntity();

			// The body is returned whatever the HTTP status, and onPostExecute then parses it as
			// JSON like any other reply.
			if (result != null) {
				InputStream mInputStream = result.getContent();
				String str = getStringFromInputStream(mInputStream);
				mInputStream.close();
				return str;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the reply has no entity or any exception was thrown, which onPostExecute
		// reports as "No answer".
		return null;

	}

	/**
	 * Returns 32 lowercase hex digits, or "" if the MD5 algorithm is unavailable.
	 */
	public static String MD5(String str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			// Each char keeps only its low 8 bits; for ASCII text that is the character code
			// itself.
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit bytes, e.g. 0x0a gives "0a" rather than "a", so every byte takes
			// exactly two characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();

	}

	String getStringFromInputStream(InputStream in) {
		byte[] data = new byte[1024];
		int length;
		if (in == null)
			return null;
		else {
			ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
			try {
				// Reads in 1024-byte chunks until end of stream; a read error keeps the bytes
				// gathered so far.
				while ((length = in.read(data)) != -1) {
					mByteArrayOutputStream.write(data, 0, length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Decodes with the platform default charset.
			return new String(mByteArrayOutputStream.toByteArray());
		}
	}

	/** code is the server's Code, or 0 when no answer could be read (msg says why). */
	public interface OnOpenIdAuthServiceListener {
		void onAuthServiceCompletion(int code, String uid, String account,
				String extra, String token, String msg);
	}

}
