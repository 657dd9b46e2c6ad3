/*
 * Runs the login screen of an authentication client. It reads the app id, API key, optional game
 * logo and icon switch from the launching Intent, builds a portrait or landscape login form in
 * code, and sends the typed credentials through an AuthHttpClient. Replies arrive through the one
 * listener registered in CreateHttpClient. That listener shows an error toast or a black
 * maintenance overlay, or on success saves the credentials and uid and returns userid, uid, token
 * and isRegister to the caller. Registration and password-change screens start with request code
 * 1, and their results refill or save the fields and may log in at once. onCreate must build the
 * views before SetDefaultText runs, because it and the listener use the static EditText fields.
 */
package com.aldatia.authclient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.Helper.DppxExchang;
import com.aldatia.niceplayevent.AldaTiaEvent;

import org.json.JSONObject;

/**
 * Hosts the whole login flow. Both layouts give the account and password fields the ids 10006 and
 * 10009, so onActivityResult and SetAccountTextFromSave can find them without knowing the
 * orientation.
 */
public class AuthClientActivity extends Activity {
	protected static final View v = null;
	ImageView ninesdkpicture;
	ImageView imageview, oldpassword;
	ImageView account, imageTop;
	public boolean accounttest = false, passwordtest = false, paswwordtesttwo = false;
	public String inputfastaccount = "", inputfastpassword = "";
	/**
	 * Length limit enforced by AccountTextWatcher; longer input is cut back to its first 16
	 * characters.
	 */
	private static final int AccountMax = 16;
	/**
	 * Length limit enforced by PasswordTextWatcher, with the same truncation as the account field.
	 */
	private static final int AccoiuntPassMax = 16;
	/**
	 * Static, so each layout build replaces them; the text watchers, presslogin and the login
	 * listener all use whichever views were created last.
	 */
	static EditText inputaccount, inputpassword;
	/**
	 * Cleared only when the launching Intent passes show9sicon as false; it chooses between the
	 * two background image variants in both layouts.
	 */
	private boolean m_9siconswitch = true;
	/**
	 * Static logo decoded in getAlldata; when it is null, both layouts fall back to a bundled
	 * image.
	 */
	private static Bitmap img_GameLogo = null;
	BitmapDrawable ad;
	Bitmap am, cm, bbbbb, imageaccoutnfragme, oldpasswordf;
	MissionObject missionobject;
	Saveaccountandpassword saveaccountandpassword;
	AuthHttpClient authhttpclient;
	/**
	 * Maintenance message text and its full-screen overlay, built in addServerInfoViewContent and
	 * shown by the listener's 2000 case.
	 */
	TextView ServerInfo;
	RelativeLayout ServerInfoLayout;
	int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content view is set, and the layout
		// builders below set it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before the layouts are built, because they read m_9siconswitch and img_GameLogo,
		// which this call fills in.
		getAlldata();
		
		// Reset for each new screen; only a ResultType 1 result from a child screen sets it, and
		// SetFinish reports it to the caller.
		isRegister = false;

		AldaTiaGBillingInBackGround.CheckBackground(getApplicationContext()); /* 檢查是否在背景 */

		// The orientation at creation decides the layout; the overlay is added afterwards with
		// addContentView so that it sits above the login form.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			CreateLoginUI();
			addServerInfoViewContent(true);
		} else {
			createLandscapeLoginUI();
			addServerInfoViewContent(false);
		}

		// The client must exist before onResume calls GetServerState on it; onCreate always runs
		// before onResume.
		CreateHttpClient();
		// Runs after the layout is built, so the static EditText fields already point at the new
		// views.
		SetDefaultText();
		
		// Logs the EventInit analytics event once per creation.
		eventGameLogin("INIT", "");
	}

	/**
	 * Builds the hidden maintenance overlay. Sizes come from the long and short screen sides
	 * rather than from width and height, so the same numbers apply in either orientation. For a
	 * 1080x1920 screen the logo is 640x640 with a 160 margin and the close button is 360x120 with
	 * a 36 bottom margin. In portrait the message is capped at 972 wide and 960 tall and sits 108
	 * below the logo; all values use integer division.
	 */
	private void addServerInfoViewContent(boolean isprotrait) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int longside = 0, shortside = 0;
		// Orders the two sides so that longside always holds the larger dimension, whatever the
		// current orientation.
		if (dm.widthPixels < dm.heightPixels) {
			longside = dm.heightPixels;
			shortside = dm.widthPixels;
		} else {
			longside = dm.widthPixels;
			shortside = dm.heightPixels;
		}

		ServerInfoLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ServerInfoLayout.setPadding(0, 0, 0, 0);
		ServerInfoLayout.setLayoutParams(param_base);
		ServerInfoLayout.setBackgroundColor(Color.BLACK);

		ImageView image_repairlogo = new ImageView(this);
		image_repairlogo.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.ServerRepairLogo));
		// The logo is a square one third of the long side; its margin is a quarter of that size.
		RelativeLayout.LayoutParams param_repairlogo = new RelativeLayout.LayoutParams(longside / 3, longside / 3);
		if (isprotrait) {
			param_repairlogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param_repairlogo.topMargin = ((longside / 3) / 4);
		} else {
			param_repairlogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param_repairlogo.addRule(RelativeLayout.CENTER_VERTICAL);
			param_repairlogo.leftMargin = ((longside / 3) / 4);
		}
		image_repairlogo.setScaleType(ImageView.ScaleType.FIT_XY);
		image_repairlogo.setLayoutParams(param_repairlogo);
		// The id lets the message view be placed BELOW the logo in portrait or RIGHT_OF it in
		// landscape.
		image_repairlogo.setId(9000);
		ServerInfoLayout.addView(image_repairlogo);

		ImageView btn_close = new ImageView(this);
		btn_close.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.RepairCloseBtn));
		// The close button is a 3:1 strip one third of the short side wide, placed the same way at
		// the bottom centre in both orientations.
		RelativeLayout.LayoutParams params_closebtn = new RelativeLayout.LayoutParams((shortside / 3),
				((shortside / 3) / 3));
		if (isprotrait) {
			params_closebtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params_closebtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params_closebtn.bottomMargin = (shortside / 30);
		} else {
			params_closebtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params_closebtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params_closebtn.bottomMargin = (shortside / 30);
		}

		btn_close.setScaleType(ImageView.ScaleType.FIT_XY);
		btn_close.setLayoutParams(params_closebtn);
		btn_close.setId(9016);
		// Closing only hides the overlay; it stays in the view tree, and the next nonzero
		// maintenance status can show it again.
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServerInfoLayout.setVisibility(View.INVISIBLE);
			}
		});
		ServerInfoLayout.addView(btn_close);

		ServerInfo = new TextView(this);
		// Starts empty; the listener's 2000 case sets the announcement before making the overlay
		// visible.
		ServerInfo.setText("");
		ServerInfo.setTextSize(25);
		ServerInfo.setTextColor(Color.YELLOW);
		RelativeLayout.LayoutParams Server_layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		if (isprotrait) {
			int maxheight = longside / 2;
			int maxWidth = ((shortside / 10) * 9);

			ServerInfo.setMaxHeight(maxheight);
			ServerInfo.setMaxWidth(maxWidth);
			Server_layout.addRule(RelativeLayout.BELOW, image_repairlogo.getId());
			Server_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			Server_layout.topMargin = (shortside / 10);
			ServerInfo.setLayoutParams(Server_layout);
			ServerInfoLayout.addView(ServerInfo);
		} else {
			int maxheight = ((shortside / 10) * 9);
			int maxWidth = longside / 2;
			ServerInfo.setMaxHeight(maxheight);
			ServerInfo.setMaxWidth(maxWidth);
			Server_layout.addRule(RelativeLayout.RIGHT_OF, image_repairlogo.getId());
			Server_layout.addRule(RelativeLayout.CENTER_VERTICAL);
			Server_layout.leftMargin = (shortside / 10);
			ServerInfo.setLayoutParams(Server_layout);
			ServerInfoLayout.addView(ServerInfo);
		}

		// addContentView stacks the overlay over the tree set by the login builder and fills the
		// window.
		addContentView(ServerInfoLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Hidden until a nonzero MaintainStatus arrives.
		ServerInfoLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies the launch parameters into AuthHttpClient's static AppID and ApiKey and into this
	 * activity's logo and icon switch. Each read has its own try block, so one failing extra does
	 * not stop the others. A missing AppID or ApiKey only produces a toast and error logs; the
	 * activity still goes on to build its screen.
	 */
	private void getAlldata() {
		Log.d("tag", "versionCode :" + AuthHttpClient.version);
		Intent intent = getIntent();

		try {
			AuthHttpClient.AppID = intent.getStringExtra(AldaTiaKeys.AppID.toString());
			AuthHttpClient.ApiKey = intent.getStringExtra(AldaTiaKeys.ApiKey.toString());
		} catch (Exception e) {
			Log.d("tag", e.toString());
		}

		try {
			// The logo arrives as raw bytes; if reading or converting them throws, the error is
			// logged and img_GameLogo keeps its previous value.
			byte[] imgbytes = intent.getByteArrayExtra(AldaTiaKeys.GameLogo.toString());
			img_GameLogo = UI_Images.transToBitMap(imgbytes);
		} catch (Exception ex) {
			Log.d("tag", "GameLogo " + ex.toString());
		}

		try {
			// The default is true, so the icon background is used unless the extra is present and
			// explicitly false.
			if (intent.getBooleanExtra(AldaTiaKeys.show9sicon.toString(), true) == false) {
				m_9siconswitch = false;
			}
		} catch (Exception ex) {
			Log.d("tag", "9sicon " + ex.toString());
		}

		if (AuthHttpClient.AppID == null || AuthHttpClient.ApiKey == null) {
			Toast.makeText(AuthClientActivity.this, "params error : appid or apikey is null please check",
					Toast.LENGTH_LONG).show();
			Log.e("tag", "appid is " + AuthHttpClient.AppID + " .");
			Log.e("tag", "apikey is " + (AuthHttpClient.ApiKey == null ? "null" : "set") + " .");
		}
		Log.d("tag", " APPID: " + AuthHttpClient.AppID);

		// An empty key is logged as an error; otherwise only its last four characters go to the
		// log.
		if (AuthHttpClient.ApiKey != null) {
			if (AuthHttpClient.ApiKey.compareTo("") == 0)
				Log.e("tag", " ApiKey is empty ");
			else
				Log.d("tag", AuthHttpClient.ApiKey.substring(AuthHttpClient.ApiKey.length() - 4,
						AuthHttpClient.ApiKey.length()));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refills the fields from the saved credentials whenever the activity returns from the
		// stopped state.
		SetDefaultText();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the server state on every resume, not only on first creation.
		authhttpclient.GetServerState();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles results from the registration, quick-registration and password-change screens, which
	 * all use request code 1. ResultType 1 fills and saves the returned credentials, marks the
	 * session as a registration, logs EventRegistration and logs in at once. ResultType 2 only
	 * fills and saves them. Any other type, a canceled result or another request code restores the
	 * saved credentials instead. Exceptions, such as from missing extras, are printed and leave
	 * the fields as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				Bundle bundle = data.getExtras();
				int ResultType = bundle.getInt("ResultType");
				if (ResultType == 1) {
					String userid = bundle.getString("userid");
					String userpwd = bundle.getString("userpwd");
					// Looked up by id, because both layouts give the account and password fields
					// the ids 10006 and 10009.
					EditText inputacc = (EditText) findViewById(10006);
					inputacc.setText(userid);
					EditText inputpwd = (EditText) findViewById(10009);
					inputpwd.setText(userpwd);
					// Saved before the login request is sent; saveaccountpassword skips the save
					// if either value is empty.
					saveaccountpassword(userid, userpwd);
					
					isRegister = true;
					
					/* Event Logger */
					AldaTiaEvent logger = new AldaTiaEvent(getApplicationContext());
				    Bundle eventParams = new Bundle();
					eventParams.putString("Registrationway", "etc.");
					logger.logEvent("EventRegistration", eventParams);
					
					// The login reply comes back through the CreateHttpClient listener, whose
					// success case finishes the activity with isRegister true.
					authhttpclient.Auth_UserLogin(userid, userpwd);
				} else if (ResultType == 2) {
					String userid = bundle.getString("userid");
					String userpwd = bundle.getString("userpwd");
					EditText inputacc = (EditText) findViewById(10006);
					inputacc.setText(userid);
					EditText inputpwd = (EditText) findViewById(10009);
					inputpwd.setText(userpwd);
					saveaccountpassword(userid, userpwd);
				} else {
					SetAccountTextFromSave();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			SetAccountTextFromSave();
		}
	}

	/**
	 * Returns the login result to the caller as the extras userid, uid, token and isRegister with
	 * RESULT_OK, logs EventGameLogin with the uid, and then closes the screen.
	 */
	private void SetFinish(String thisuserid, String thisuid, String token) {
		Intent resultdata = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("userid", thisuserid);
		bundle.putString("uid", thisuid);
		bundle.putString("token", token);
		bundle.putBoolean("isRegister", isRegister);
		resultdata.putExtras(bundle);
		setResult(RESULT_OK, resultdata);

		// Logged before finish so that the event goes out while the activity is still active.
		eventGameLogin("GAME_LOGIN", thisuid);
		finish();
	}

	/**
	 * Maps two internal names to analytics events. INIT logs EventInit with no parameters, and
	 * GAME_LOGIN logs EventGameLogin with a fixed ServerID of "0" and the given uid. Any other
	 * name logs nothing.
	 */
	private void eventGameLogin(String EVENT_NAME, String UID) {
		AldaTiaEvent logger = new AldaTiaEvent(getApplicationContext());
	    Bundle eventParams = new Bundle();
	    if(EVENT_NAME.equals("INIT")){
	    	logger.logEvent("EventInit");
	    }else if(EVENT_NAME.equals("GAME_LOGIN")){
	    	eventParams.putString("ServerID", "0");
	    	eventParams.putString("UID", UID);
	    	logger.logEvent("EventGameLogin", eventParams);
	    }
	}
	
	// 密碼遮蔽
	public void SetPasswordBlock() {
		// Masks the password field; SetDefaultText calls this after loading saved credentials.
		inputpassword.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	// 密碼顯示

	public void SetPasswordShow() {
		// HideReturnsTransformationMethod shows the password as plain text.
		inputpassword.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
	}

	/**
	 * Builds the portrait login form. Sizes come from Uidata.GetOfferWallUILayoutParam, keyed by
	 * image name. The form elements are anchored ABOVE the login button with device-scaled bottom
	 * margins, so their vertical order comes from those margins rather than from chained views.
	 * The account row sits around 326–400, the password row around 150–225 and the registration
	 * links at 60. The finished tree replaces the content view.
	 */
	public void CreateLoginUI() {
		RelativeLayout layout_base = new RelativeLayout(this);
		RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layout_base.setPadding(0, 0, 0, 0);
		layout_base.setLayoutParams(param_base);

		ImageView image_background = new ImageView(this);
		// Picks the background with or without the icon, as set by the show9sicon extra.
		if (m_9siconswitch == true) {
			image_background.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.loginBackground_PORTRAIT));
		} else {
			image_background.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.loginBackground_PORTRAIT_Noiocn));
		}
		image_background.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams param_background = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		param_background.addRule(RelativeLayout.CENTER_VERTICAL);
		image_background.setLayoutParams(param_background);
		image_background.setId(10000);
		layout_base.addView(image_background);

		ImageView image_toptitle = new ImageView(this);
		image_toptitle.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_imagetop));
		RelativeLayout.LayoutParams param_toptitle = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.img_imagetop, this);
		param_toptitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		image_toptitle.setLayoutParams(param_toptitle);
		image_toptitle.setId(10002);
		layout_base.addView(image_toptitle);

		ImageView image_gamelogo = new ImageView(this);
		// Uses the logo passed by the caller when one was decoded; otherwise it uses the bundled
		// image.
		if (img_GameLogo != null) {
			image_gamelogo.setImageBitmap(img_GameLogo);
		} else {
			image_gamelogo.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Middlechart));
		}
		// Sized from the inputaccountnineplaypicture entry, so a caller's logo is drawn in that
		// box whatever its own pixel size.
		RelativeLayout.LayoutParams param_gamelogo = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.inputaccountnineplaypicture, this);
		param_gamelogo.addRule(RelativeLayout.BELOW, image_toptitle.getId());
		param_gamelogo.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		param_gamelogo.setMargins(0,(int)DppxExchang.dpToPx(this, 20),0,0);
		image_gamelogo.setLayoutParams(param_gamelogo);
		image_gamelogo.setId(10003);
		layout_base.addView(image_gamelogo);

		// 登入按鈕
		ImageButton btn_login = new ImageButton(this);
		btn_login.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.login));
		btn_login.setPadding(2, 4, 2, 4);
		RelativeLayout.LayoutParams params_loginbtn = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.login, this);
		params_loginbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_loginbtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_loginbtn.setMargins(0, 0, 0, Uidata.ResizeHeightByDevice(this, 24));
		btn_login.setLayoutParams(params_loginbtn);
		btn_login.setScaleType(ImageView.ScaleType.FIT_XY);
		// Portrait uses id 16 for the login button; the other views anchor to it through getId.
		btn_login.setId(16);
		layout_base.addView(btn_login);

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presslogin();
			}
		});

		ImageView image_accountbox = new ImageView(this);
		image_accountbox.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
		RelativeLayout.LayoutParams param_accountbox = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.img_accountbox, this);
		image_accountbox.setPadding(0, 0, 20, 20);
		param_accountbox.addRule(RelativeLayout.ABOVE, btn_login.getId());
		param_accountbox.setMargins(Uidata.ResizeWidthByDevice(this, 60), 0, 0, Uidata.ResizeHeightByDevice(this, 326));
		param_accountbox.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		image_accountbox.setScaleType(ImageView.ScaleType.FIT_XY);
		image_accountbox.setLayoutParams(param_accountbox);
		image_accountbox.setId(10004);
		layout_base.addView(image_accountbox);

		ImageView account = new ImageView(this);
		account.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_account));
		account.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams imageaccount = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.img_account, this);
		imageaccount.addRule(RelativeLayout.ABOVE, btn_login.getId());
		imageaccount.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageaccount
				.setMargins(Uidata.ResizeWidthByDevice(this, 90), 0, 0, Uidata.ResizeHeightByDevice(this, 400));
		account.setLayoutParams(imageaccount);
		account.setId(10005);
		layout_base.addView(account);

		inputaccount = new EditText(this);
		inputaccount.setHint("請輸入帳號"); // 灰色提示入單
		inputaccount.setSingleLine(true);
		inputaccount.setBackgroundResource(0);// no background frame
		inputaccount.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// no fullscreen IME editor
		inputaccount.setTextSize(22);
		inputaccount.setMaxWidth(Uidata.ResizeWidthByDevice(this, 800));
		RelativeLayout.LayoutParams params_inputaccoutn = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName._uiaccount, this);
		params_inputaccoutn.addRule(RelativeLayout.ABOVE, btn_login.getId());
		params_inputaccoutn.addRule(RelativeLayout.RIGHT_OF, account.getId());
		params_inputaccoutn.addRule(RelativeLayout.ALIGN_BASELINE, account.getId());
		params_inputaccoutn.setMargins(Uidata.ResizeWidthByDevice(this, 0), Uidata.ResizeWidthByDevice(this, 0), 0,
				Uidata.ResizeHeightByDevice(this, 350));
		inputaccount.setLayoutParams(params_inputaccoutn);
		inputaccount.setTextColor(Color.BLACK);
		// Attached so that any edit longer than AccountMax is cut back right away.
		inputaccount.addTextChangedListener(AccountTextWatcher);
		inputaccount.setId(10006);
		layout_base.addView(inputaccount);

		ImageView passwordfragme = new ImageView(this);
		passwordfragme.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
		passwordfragme.setPadding(0, 0, 20, 20);
		RelativeLayout.LayoutParams param_passwordfragme = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.img_passwordtbox, this);
		param_passwordfragme.addRule(RelativeLayout.ABOVE, btn_login.getId());
		param_passwordfragme.setMargins(Uidata.ResizeWidthByDevice(this, 60), 0, 0, Uidata.ResizeHeightByDevice(this, 150));
		param_passwordfragme.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		passwordfragme.setLayoutParams(param_passwordfragme);
		passwordfragme.setId(10007);
		passwordfragme.setScaleType(ImageView.ScaleType.FIT_XY);
		layout_base.addView(passwordfragme);

		// 密碼圖示
		ImageView img_password = new ImageView(this);
		img_password.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.password));
		RelativeLayout.LayoutParams imapassword = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.password, this);
		imapassword.addRule(RelativeLayout.ABOVE, btn_login.getId());
		imapassword.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imapassword.setMargins(Uidata.ResizeWidthByDevice(this, 90), 0, 0, Uidata.ResizeHeightByDevice(this, 225));
		img_password.setLayoutParams(imapassword);
		img_password.setScaleType(ImageView.ScaleType.FIT_XY);
		img_password.setId(10008);
		layout_base.addView(img_password);

		inputpassword = new EditText(this);
		inputpassword.setHint("請輸入密碼"); // 灰色提示入單
		inputpassword
				.setTransformationMethod(PasswordTransformationMethod.getInstance());// 顯示星星
		inputpassword.setTextColor(Color.BLACK);
		inputpassword.setBackgroundResource(0);// no background frame
		inputpassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// no fullscreen IME editor
		inputpassword
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		inputpassword.setSingleLine(true);
		inputpassword.setTextSize(22);
		inputpassword.addTextChangedListener(PasswordTextWatcher);
		RelativeLayout.LayoutParams params_passwrod = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName._uiaccount, this);
		params_passwrod.addRule(RelativeLayout.ABOVE, btn_login.getId());
		params_passwrod.addRule(RelativeLayout.RIGHT_OF, img_password.getId());
		params_passwrod.setMargins(0, 0, 0, Uidata.ResizeHeightByDevice(this, 180));
		inputpassword.setLayoutParams(params_passwrod);
		inputpassword.setId(10009);
		layout_base.addView(inputpassword);

		ImageView change_password = new ImageView(this);
		change_password.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Changepassword));
		account.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams params_changepassword = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.Changepassword, this);
		params_changepassword.addRule(RelativeLayout.ABOVE, btn_login.getId());
		params_changepassword.setMargins(0, 0, 0, Uidata.ResizeHeightByDevice(this, 200));
		params_changepassword.addRule(RelativeLayout.RIGHT_OF, passwordfragme.getId());
		change_password.setLayoutParams(params_changepassword);
		change_password.setId(10010);
		// Opens the password-change screen with request code 1; its result is handled in
		// onActivityResult.
		change_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AuthClientActivity.this, Changepassword.class);
				startActivityForResult(intent, 1);
			}
		});
		layout_base.addView(change_password);

		ImageView fastregistration = new ImageView(this);
		fastregistration.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Fastregistration));
		RelativeLayout.LayoutParams params_fastregisteration = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.Fastregistration, this);
		params_fastregisteration.addRule(RelativeLayout.ABOVE, btn_login.getId());
		params_fastregisteration.setMargins(Uidata.ResizeWidthByDevice(this, 260), 0, 0, Uidata.ResizeHeightByDevice(this, 60));
		fastregistration.setLayoutParams(params_fastregisteration);
		fastregistration.setId(10012);
		// Opens quick registration with request code 1, so a successful result can fill the fields
		// and log in.
		fastregistration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AuthClientActivity.this, Fastregistration.class);
				startActivityForResult(intent, 1);
			}
		});
		layout_base.addView(fastregistration);

		ImageView registration = new ImageView(this);
		registration.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Registration));
		RelativeLayout.LayoutParams params_registeration = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.Registration, this);
		params_registeration.addRule(RelativeLayout.ABOVE, btn_login.getId());
		params_registeration.setMargins(Uidata.ResizeWidthByDevice(this, 42), 0, 0, Uidata.ResizeHeightByDevice(this, 60));
		params_registeration.addRule(RelativeLayout.RIGHT_OF, fastregistration.getId());
		registration.setLayoutParams(params_registeration);
		registration.setId(10013);
		// Opens full registration with request code 1; onActivityResult handles it the same way as
		// quick registration.
		registration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AuthClientActivity.this, Registration.class);
				startActivityForResult(intent, 1);
			}
		});
		layout_base.addView(registration);

		// Replaces any earlier content; the overlay added afterwards is stacked on top of this
		// tree.
		this.setContentView(layout_base);
	}
	
	/**
	 * Builds the landscape form, with sizes and margins from Uidata.getSuitableLayoutParams and
	 * getSuitableMargin given in design units. Views are chained: the login button sits at the
	 * bottom, and the logo is centred vertically on the button's left edge. The account box sits
	 * right of the logo and below the title, and each icon, field and link aligns to those boxes.
	 * Ids match the portrait form except for the login button, which is 10016.
	 */
	private void createLandscapeLoginUI() {

		RelativeLayout layout_base = new RelativeLayout(this);
		RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layout_base.setPadding(0, 0, 0, 0);
		layout_base.setLayoutParams(param_base);

		ImageView image_background = new ImageView(this);
		if (m_9siconswitch == true) {
			image_background.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.loginBackground_Landscape));
		} else {
			image_background.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.loginBackground_Landscape_Noiocn));
		}
		RelativeLayout.LayoutParams param_background = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		param_background.addRule(RelativeLayout.CENTER_VERTICAL);
		image_background.setLayoutParams(param_background);
		image_background.setId(10015);
		layout_base.addView(image_background);

		ImageButton btn_login = new ImageButton(this);
		btn_login.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.login));
		btn_login.setScaleType(ImageView.ScaleType.FIT_XY);
		// Set before the other views refer to it through ALIGN_LEFT and ALIGN_RIGHT.
		btn_login.setId(10016);
		btn_login.setPadding(2, 2, 2, 4);
		RelativeLayout.LayoutParams params_loginbtn = Uidata.getSuitableLayoutParams(this, 735, 88);
		params_loginbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_loginbtn.setMargins(Uidata.getSuitableMargin(this, 23), 0, 0, Uidata.getSuitableMargin(this, 8));
		btn_login.setLayoutParams(params_loginbtn);
		layout_base.addView(btn_login);

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presslogin();
			}
		});

		ImageView image_gamelogo = new ImageView(this);
		if (img_GameLogo != null) {
			image_gamelogo.setImageBitmap(img_GameLogo);
		} else {
			image_gamelogo.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_title_style));
		}
		RelativeLayout.LayoutParams param_gamelogo = Uidata.getSuitableLayoutParams(this, 300, 180);
		param_gamelogo.addRule(RelativeLayout.ALIGN_LEFT, btn_login.getId());
		param_gamelogo.addRule(RelativeLayout.CENTER_VERTICAL);
		param_gamelogo.leftMargin = Uidata.getSuitableMargin(this, 24);
		image_gamelogo.setLayoutParams(param_gamelogo);
		image_gamelogo.setId(10003);
		layout_base.addView(image_gamelogo);

		// 標題圖片
		ImageView image_toptitle = new ImageView(this);// 標題圖片
		image_toptitle.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams param_toptitle = Uidata.getSuitableLayoutParams(this, 150, 22.5);
		param_toptitle.addRule(RelativeLayout.ALIGN_RIGHT, btn_login.getId());
		param_toptitle.topMargin = Uidata.getSuitableMargin(this, 75);
		param_toptitle.rightMargin = Uidata.getSuitableMargin(this, 150);
		
		image_toptitle.setLayoutParams(param_toptitle);
		image_toptitle.setId(10002);
		layout_base.addView(image_toptitle);

		// 帳號欄位圖片
		ImageView image_accountbox = new ImageView(this);
		image_accountbox.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
		image_accountbox.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams param_accountbox = Uidata.getSuitableLayoutParams(this, 345, 54);
		// Anchors the form to the right of the logo, so the logo's width shifts every field after
		// it.
		param_accountbox.addRule(RelativeLayout.RIGHT_OF, image_gamelogo.getId());
		param_accountbox.addRule(RelativeLayout.BELOW, image_toptitle.getId());
		param_accountbox.leftMargin = Uidata.getSuitableMargin(this, 30);
		param_accountbox.topMargin = Uidata.getSuitableMargin(this, 15);
		image_accountbox.setLayoutParams(param_accountbox);
		image_accountbox.setId(10004);
		layout_base.addView(image_accountbox);

		// 帳號圖片
		ImageView account = new ImageView(this);
		account.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_account));
		RelativeLayout.LayoutParams imageaccount = Uidata.getSuitableLayoutParams(this, 75, 30);
		imageaccount.addRule(RelativeLayout.ALIGN_LEFT, image_accountbox.getId());
		imageaccount.addRule(RelativeLayout.ALIGN_TOP, image_accountbox.getId());
		imageaccount.leftMargin = Uidata.getSuitableMargin(this, 30);
		imageaccount.topMargin = Uidata.getSuitableMargin(this, 12);
		account.setLayoutParams(imageaccount);
		account.setId(10005);
		layout_base.addView(account);

		inputaccount = new EditText(this);
		inputaccount.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		inputaccount.setHint("請輸入帳號"); // 灰色提示入單
		inputaccount.setTextSize(18);
		// Long input scrolls sideways instead of wrapping.
		inputaccount.setHorizontallyScrolling(true);
		RelativeLayout.LayoutParams params_inputaccoutn = Uidata.getSuitableLayoutParams(this, 225, 80);
		params_inputaccoutn.addRule(RelativeLayout.RIGHT_OF, account.getId());
		params_inputaccoutn.addRule(RelativeLayout.BELOW, image_toptitle.getId());
		params_inputaccoutn.topMargin = Uidata.getSuitableMargin(this, 4);
		inputaccount.setLayoutParams(params_inputaccoutn);
		inputaccount.setTextColor(Color.BLACK);
		inputaccount.setSingleLine(true);
		inputaccount.setBackgroundResource(0);
		inputaccount.addTextChangedListener(AccountTextWatcher);
		inputaccount.setId(10006);
		layout_base.addView(inputaccount);

		// 密碼欄位圖片
		ImageView passwordfragme = new ImageView(this);
		passwordfragme.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
		RelativeLayout.LayoutParams param_passwordfragme = Uidata.getSuitableLayoutParams(this, 345, 54);
		param_passwordfragme.addRule(RelativeLayout.BELOW, image_accountbox.getId());
		param_passwordfragme.addRule(RelativeLayout.ALIGN_LEFT, image_accountbox.getId());

		param_passwordfragme.topMargin = Uidata.getSuitableMargin(this, 15);
		passwordfragme.setLayoutParams(param_passwordfragme);
		passwordfragme.setId(10007);
		passwordfragme.setScaleType(ImageView.ScaleType.FIT_XY);
		layout_base.addView(passwordfragme);

		// 密碼圖片
		ImageView img_password = new ImageView(this);
		img_password.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.password));
		RelativeLayout.LayoutParams imapassword = Uidata.getSuitableLayoutParams(this, 75, 30);

		imapassword.addRule(RelativeLayout.ALIGN_LEFT, account.getId());

		imapassword.addRule(RelativeLayout.ALIGN_TOP, passwordfragme.getId());
		imapassword.topMargin = Uidata.getSuitableMargin(this, 12);
		img_password.setLayoutParams(imapassword);
		img_password.setId(10008);
		layout_base.addView(img_password);

		inputpassword = new EditText(this);
		inputpassword.setHint("請輸入密碼"); // 灰色提示入單
		inputpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		inputpassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		inputpassword
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		inputpassword.setEllipsize(TextUtils.TruncateAt.END);
		inputpassword.setTextColor(Color.BLACK);
		inputpassword.setSingleLine(true);
		inputpassword.setBackgroundResource(0);
		inputpassword.setTextSize(18);
		inputpassword.addTextChangedListener(PasswordTextWatcher);
		// The password field is narrower than the account field and shares its left edge through
		// ALIGN_LEFT.
		RelativeLayout.LayoutParams params_passwrod = Uidata.getSuitableLayoutParams(this, 110, 80);
		params_passwrod.addRule(RelativeLayout.ALIGN_LEFT, inputaccount.getId());
		params_passwrod.addRule(RelativeLayout.BELOW, image_accountbox.getId());
		params_passwrod.topMargin = Uidata.getSuitableMargin(this, 4);
		inputpassword.setLayoutParams(params_passwrod);
		inputpassword.setId(10009);
		inputpassword.addTextChangedListener(PasswordTextWatcher);
		layout_base.addView(inputpassword);

		ImageView fastregistration = new ImageView(this);
		fastregistration.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_quickregister_style));
		RelativeLayout.LayoutParams params_fastregisteration = Uidata.getSuitableLayoutParams(this, 120, 45);
		params_fastregisteration.addRule(RelativeLayout.BELOW, passwordfragme.getId());
		params_fastregisteration.addRule(RelativeLayout.ALIGN_LEFT, passwordfragme.getId());

		params_fastregisteration.leftMargin = Uidata.getSuitableMargin(this, 30);
		params_fastregisteration.topMargin = Uidata.getSuitableMargin(this, 20);
		fastregistration.setLayoutParams(params_fastregisteration);
		fastregistration.setId(10012);
		layout_base.addView(fastregistration);

		fastregistration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AuthClientActivity.this, Fastregistration.class);
				startActivityForResult(intent, 1);
			}
		});

		ImageView registration = new ImageView(this);

		registration.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Registration));

		RelativeLayout.LayoutParams params_registeration = Uidata.getSuitableLayoutParams(this, 120, 45);
		params_registeration.addRule(RelativeLayout.BELOW, passwordfragme.getId());

		params_registeration.addRule(RelativeLayout.ALIGN_RIGHT, passwordfragme.getId());
		params_registeration.rightMargin = Uidata.getSuitableMargin(this, 15);
		params_registeration.topMargin = Uidata.getSuitableMargin(this, 20);
		registration.setLayoutParams(params_registeration);
		registration.setId(10013);
		layout_base.addView(registration);

		registration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AuthClientActivity.this, Registration.class);
				startActivityForResult(intent, 1);
			}
		});

		ImageView change_password = new ImageView(this);
		change_password.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Changepassword));

		RelativeLayout.LayoutParams params_changepassword = Uidata.getSuitableLayoutParams(this, 120, 45);
		// Shares the registration link's left edge and is aligned to the top of the password box,
		// so it sits beside the password field.
		params_changepassword.addRule(RelativeLayout.ALIGN_LEFT, registration.getId());
		params_changepassword.addRule(RelativeLayout.ALIGN_TOP, passwordfragme.getId());
		params_changepassword.topMargin = Uidata.getSuitableMargin(this, 5);
		change_password.setLayoutParams(params_changepassword);
		change_password.setId(10010);
		change_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AuthClientActivity.this, Changepassword.class);
				startActivityForResult(intent, 1);
			}
		});
		layout_base.addView(change_password);

		this.setContentView(layout_base);
	}

	/**
	 * Creates the client and registers the single listener that turns each result code into UI.
	 * Listed negative codes show fixed toasts, 1 completes the login, 2000 carries a
	 * maintenance-status JSON, and unknown codes show the message. Case 1 reads the credentials
	 * from the EditText fields, not from the Account argument, so it saves what the fields hold
	 * when the reply arrives.
	 */
	private void CreateHttpClient() {
		authhttpclient = new AuthHttpClient(this);
		authhttpclient.AuthEventListener(new AuthHttpClient.OnAuthEventListener() {
			@Override
			public void onProcessDoneEvent(int Code, String Message, Long uid, String Account, String token) {
				switch (Code) {
				case -99:
					Toast.makeText(AuthClientActivity.this, "程式錯誤", Toast.LENGTH_LONG).show();
					break;
				case -98:
					Toast.makeText(AuthClientActivity.this, "系統錯誤", Toast.LENGTH_LONG).show();
					break;
				case -97:
					Toast.makeText(AuthClientActivity.this, "檢查碼錯誤", Toast.LENGTH_LONG).show();
					break;
				case -11:
					Toast.makeText(AuthClientActivity.this, "帳號已經停用", Toast.LENGTH_LONG).show();
					break;
				case -10:
					Toast.makeText(AuthClientActivity.this, "帳號已被停權(違反遊戲規章)", Toast.LENGTH_LONG).show();
					break;
				case -4:
					Toast.makeText(AuthClientActivity.this, "帳號或密碼錯誤", Toast.LENGTH_LONG).show();
					break;
				case -2:
					Toast.makeText(AuthClientActivity.this, "帳號或密碼長度錯誤", Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(AuthClientActivity.this, "appid錯誤", Toast.LENGTH_LONG).show();
					break;
				case 1:
					Log.i("tag", "登入成功");
					// Credentials are saved only on success; empty values are skipped by
					// saveaccountpassword.
					saveaccountpassword(inputaccount.getText().toString(), inputpassword.getText().toString());
					Saveaccountandpassword.saveUserUid(Long.toString(uid), AuthClientActivity.this);
					// Ends the screen, and the account text in the field becomes the returned
					// userid.
					SetFinish(inputaccount.getText().toString(), uid.toString(), token);
					break;
				case 2000:
					try {
						// Expects code plus ResultObj.Obj.MaintainStatus as an array and reads
						// only its first entry. A missing key or a non-JSON message throws and is
						// logged below, which leaves the overlay as it was.
						JSONObject obj = new JSONObject(Message);
						if (obj.getInt("code") == 1) {
							JSONObject insideobj = obj.getJSONObject("ResultObj").getJSONObject("Obj")
									.getJSONArray("MaintainStatus").getJSONObject(0);

							// both fields must be present, otherwise the status is ignored
							insideobj.getString("Appid");
							insideobj.getInt("MaintainType");
							final int MaintainStatus = insideobj.getInt("MaintainStatus");
							final String MaintainAnnouncement = insideobj.getString("MaintainAnnouncement");

							// Zero means no maintenance, so the overlay stays hidden; any other
							// value shows it.
							if (MaintainStatus != 0) {
								// The announcement may arrive as the text null, which is replaced
								// by a generic message.
								if (MaintainAnnouncement.compareTo("null") == 0) {
									ServerInfo.setText("system error");
								} else {
									ServerInfo.setText(MaintainAnnouncement);
								}
								ServerInfoLayout.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						Log.i("AuthClient", e.toString());
					}
					break;
				default:
					// Any code not listed above shows the server message as a short toast.
					Toast.makeText(AuthClientActivity.this, Message, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * Does nothing while AuthHttpClient.isNetWorking is true, so taps during a running request
	 * send nothing. Empty fields are rejected with a toast before any request. The text is sent as
	 * typed, without trimming, and the result arrives through the CreateHttpClient listener.
	 */
	public void presslogin() {
		if (AuthHttpClient.isNetWorking == false) {
			String accid = inputaccount.getText().toString();// 撈出帳號
			String accpwd = inputpassword.getText().toString();// 撈出密碼
			if (accid.length() == 0) {
				Toast.makeText(this, "請輸入您的帳號", Toast.LENGTH_LONG).show();
				return;
			}
			if (accpwd.length() == 0) {
				Toast.makeText(this, "請輸入您的密碼", Toast.LENGTH_LONG).show();
				return;
			}
			authhttpclient.Auth_UserLogin(accid, accpwd);

		}
	}

	/**
	 * Saves only when both values are non-empty, so a blank pair cannot overwrite saved
	 * credentials.
	 */
	public void saveaccountpassword(String accid, String accpwd) {
		if (accid.length() > 0 && accpwd.length() > 0) {
			Saveaccountandpassword.saveaccountpassword(accid, accpwd, this);
		}
	}

	/**
	 * Writes both fields without masking; SetDefaultText masks the password afterwards.
	 */
	public void GetaccountandpasswordString(String accid, String accpwd) {
		inputaccount.setText(accid);
		inputpassword.setText(accpwd);
	}

	/**
	 * Restores the saved credentials into the fields found by id. Unlike SetDefaultText, it writes
	 * them even when they are empty, and any failure in the lookup is swallowed.
	 */
	private void SetAccountTextFromSave() {
		Log.e(this.getClass().getName(), "SetAccountTextFromSave");
		String saveacc = Saveaccountandpassword.GetaccountString(this);

		String savepwd = Saveaccountandpassword.GetpasswordString(this);
		try {
			EditText inputacc = (EditText) findViewById(10006);
			inputacc.setText(saveacc);
			EditText inputpwd = (EditText) findViewById(10009);
			inputpwd.setText(savepwd);
		} catch (Exception ex) {
			;
		}
	}

	/**
	 * Fills the fields only when both a saved account and a saved password exist, then masks the
	 * password; otherwise the hints stay visible.
	 */
	private void SetDefaultText() {
		String saveacc = Saveaccountandpassword.GetaccountString(this);
		String savepwd = Saveaccountandpassword.GetpasswordString(this);

		if (saveacc.length() > 0 && savepwd.length() > 0) {
			GetaccountandpasswordString(saveacc, savepwd);
			SetPasswordBlock();
		}
	}

	/**
	 * Keeps the account field to at most AccountMax characters. The watcher removes itself before
	 * setText, because setText fires afterTextChanged again, and then re-adds itself. For example,
	 * pasting 20 characters keeps the first 16 and puts the caret at 16; shorter text keeps the
	 * caret where it was.
	 */
	private TextWatcher AccountTextWatcher = new TextWatcher() {
		private int editEnd;

		public void afterTextChanged(Editable s) {
			// Read before any change, so the caret can be put back when no truncation happens.
			editEnd = inputaccount.getSelectionEnd();
			inputaccount.removeTextChangedListener(AccountTextWatcher);
			Editable thistxt = inputaccount.getText();
			if (thistxt.length() > AccountMax) {
				CharSequence thisvalue = thistxt.subSequence(0, AccountMax);
				inputaccount.setText(thisvalue);
				inputaccount.setSelection(AccountMax);
			} else {
				inputaccount.setSelection(editEnd);
			}
			inputaccount.addTextChangedListener(AccountTextWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	/**
	 * Applies the same truncation as AccountTextWatcher to the password field, limited to
	 * AccoiuntPassMax.
	 */
	private TextWatcher PasswordTextWatcher = new TextWatcher() {
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editEnd = inputpassword.getSelectionEnd();
			inputpassword.removeTextChangedListener(PasswordTextWatcher);
			Editable thistxt = inputpassword.getText();
			if (thistxt.length() > AccoiuntPassMax) {
				CharSequence thisvalue = thistxt.subSequence(0, AccoiuntPassMax);
				inputpassword.setText(thisvalue);
				inputpassword.setSelection(AccoiuntPassMax);
			} else {
				inputpassword.setSelection(editEnd);
			}
			inputpassword.addTextChangedListener(PasswordTextWatcher);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
	
	/**
	 * True only after a ResultType 1 child result in this instance; SetFinish sends it to the
	 * caller.
	 */
	boolean isRegister = false;
}
