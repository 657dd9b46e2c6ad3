/*
 * Builds a member registration screen entirely in code and returns the new credentials to the
 * caller once the server accepts them. onCreate picks the portrait or landscape builder from the
 * current orientation, then creates the AuthHttpClient and its result listener. The OK button runs
 * ComparisonPassword, which calls registration only when both password fields match; the listener
 * then either stores the account, password and uid and finishes through SetFinish, or shows a
 * toast for the returned code. The three EditText fields are shared state: the chosen builder
 * assigns them, and the comparison, the request and the callback read them, so a builder must run
 * before any click.
 */
package com.aldatia.authclient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldatia.authclient.AuthHttpClient.OnAuthEventListener;

public class Registration extends Activity {

	ImageView account;
	ImageView oldpassword;
	ImageView imageview;
	/**
	 * Assigned by whichever UI builder runs, unlike the other views, which stay local; later
	 * handlers read the current text from these fields.
	 */
	EditText inputaccount;
	EditText inputpassword;
	EditText inputdeterminepassword;
	ImageView imageTop;
	Button button;
	Button button2;
	Bitmap buttonBitmap;
	Bitmap accountBitmap;
	Bitmap oldpasswordf;
	Bitmap confirmBitmap;
	RelativeLayout layout_base;
	Bitmap imageaccoutnfragme;
	BitmapDrawable backgroundDrawable;
	MissionObject missionobject;
	/**
	 * Created in setHttpClient during onCreate, before the user can press OK, so registration()
	 * can rely on it being set.
	 */
	AuthHttpClient authhttpclient;
	int height;
	
	ImageView ninesdkpicture;
	public boolean accounttest = false;
	public boolean passwordtest = false;
	public boolean paswwordtesttwo = false;
	public boolean determinepasswordtwo = false;
	public boolean determinepasswrod = false;
    /**
     * Shared by the terms checkbox in both layouts. A click opens the member terms, and for the
     * checkbox itself it restores the checked state, so the box cannot stay unchecked.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	// Compares exact classes, so a CheckBox subclass would not be re-checked here.
        	Class viewClass = v.getClass();
        	if(viewClass == CheckBox.class)
        		((CheckBox)v).setChecked(true);
        	// ACTION_VIEW on a web URI is handled by whatever activity can open it; startActivity
        	// throws ActivityNotFoundException if none can.
        	Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.member-terms.example/clause2"));
        	Registration.this.startActivity(intent);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which both builders call at their
		// end, so it has to run before either builder.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.e(this.getClass().getName(), "Registration onCreate");
		// Orientation is read once here; AcceptCheckBox reads it again so its placement matches
		// the builder that was chosen.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			createregistrationUI();
		}else{
			createLandscapeRegistationUI();
		}
		// Registers the result listener on a fresh client; nothing is sent until the OK button
		// passes the password check.
		setHttpClient();

	}

	/**
	 * Packs ResultType 1 plus the account and password strings into the result Intent, then closes
	 * the screen. Only the success branch of the auth listener calls it.
	 */
	private void SetFinish(String thisuserid, String thisuserpwd){
        /* 整理回傳資料 */
        Intent resultdata = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("ResultType", 1);
        bundle.putString("userid", thisuserid);
        bundle.putString("userpwd", thisuserpwd);
        resultdata.putExtras(bundle);
        
        /* 回傳資料 */
        if (getParent() == null) {
            Registration.this.setResult(Activity.RESULT_OK, resultdata);
        } else {
            this.getParent().setResult(Activity.RESULT_OK, resultdata);
        }

        // finish comes after setResult, so the caller receives RESULT_OK with this data.
        finish();
	}
	
	/**
	 * Portrait builder. Almost every row is placed ABOVE the back button and lifted by a bottom
	 * margin scaled by Uidata.ResizeHeightByDevice, so the vertical order comes from the margin
	 * sizes: account row around 760 to 1000, password around 520 to 580, confirm around 270 to
	 * 325.
	 */
	public void createregistrationUI(){
		RelativeLayout layout_base = new RelativeLayout(this);
		RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout_base.setPadding(0, 0, 0, 0);
		layout_base.setLayoutParams(param_base);
		
        /* 背景圖片 */
        ImageView image_background = new ImageView(this);
        // Added first so it is drawn beneath every later view; FIT_XY stretches the bitmap over
        // the whole parent.
        image_background.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.loginBackground_PORTRAIT));
        image_background.setScaleType(ImageView.ScaleType.FIT_XY);
        
        RelativeLayout.LayoutParams param_background = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
        param_background.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param_background.leftMargin = 0;
        param_background.rightMargin = 0;
        
        image_background.setLayoutParams(param_background);
        // Hard-coded ids let RelativeLayout rules refer to views; each id in this builder is
        // distinct.
        image_background.setId(10000);
        layout_base.addView(image_background);
        
        /* 上方logo */
        ImageView image_toplogo = new ImageView(this);
        image_toplogo.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Size comes from Uidata for the named image, and the logo is pinned to the top with all
        // margins zeroed.
        RelativeLayout.LayoutParams param_toplogo = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.toplogo, this);
        param_toplogo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param_toplogo.leftMargin = 0;
        param_toplogo.topMargin = 0;
        param_toplogo.bottomMargin = 0;
        param_toplogo.rightMargin = 0;
        
        image_toplogo.setPadding(0, 0, 0, 0);
        image_toplogo.setLayoutParams(param_toplogo);
        image_toplogo.setId(10001);
        layout_base.addView(image_toplogo);
        
        /* 註冊帳號 */
        ImageView image_toptitle = new ImageView(this);
        image_toptitle.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.accountregistration));
        image_toptitle.setScaleType(ImageView.ScaleType.FIT_XY);
        
        RelativeLayout.LayoutParams param_toptitle = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.accountregistration, this);
        param_toptitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        image_toptitle.setLayoutParams(param_toptitle);
        image_toptitle.setId(10002);
        layout_base.addView(image_toptitle);
        
        /* 返回按鈕 */
        ImageButton rebutton = new ImageButton(this);
       	rebutton.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.rebutton));		
        
        RelativeLayout.LayoutParams params_rebuttonbtn = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.rebutton,this);

        // Pinned bottom-left; the 40 and 35 are scaled through the device height before being used
        // as left and bottom margins.
        params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_rebuttonbtn.setMargins(Uidata.ResizeHeightByDevice(this, 40), 0, 0, Uidata.ResizeHeightByDevice(this, 35));
        rebutton.setPadding(0, 0, 0, 0);

        rebutton.setLayoutParams(params_rebuttonbtn);
        rebutton.setScaleType(ImageView.ScaleType.FIT_XY);
        // This id has to be set before the ABOVE rules below read rebutton.getId(), since each
        // rule stores the id value at the moment it is added.
        rebutton.setId(10003);
        // Finishes without setResult, so a caller started for a result gets RESULT_CANCELED.
        rebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Registration.this.finish();
			}
		});
        layout_base.addView(rebutton);
        /* 確定按鈕 */
        
		ImageButton okbutton = new ImageButton(this);
       	okbutton.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.okbutton));
        
        RelativeLayout.LayoutParams params_okbtn = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.okbutton,this);

        params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pinned bottom-right with scaled left 80, right 40 and bottom 35 margins, mirroring the
        // back button.
        params_okbtn.setMargins(Uidata.ResizeHeightByDevice(this, 80), 0, Uidata.ResizeHeightByDevice(this, 40), Uidata.ResizeHeightByDevice(this, 35));
        okbutton.setPadding(0, 0, 0, 0);

        okbutton.setLayoutParams(params_okbtn);
        okbutton.setScaleType(ImageView.ScaleType.FIT_XY);
        okbutton.setId(10004);
        // Goes through ComparisonPassword rather than straight to the request, so mismatched
        // passwords never reach the server.
        okbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ComparisonPassword();
			}
		});
        layout_base.addView(okbutton);
        
        /* 輸入帳號字眼 */
        ImageView image_accountbox = new ImageView(this);
        image_accountbox.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
        
        RelativeLayout.LayoutParams param_accountbox = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.img_accountbox, this);
        // ABOVE puts the bottom edge on the back button's top; the 760 bottom margin lifts it into
        // the account row.
        param_accountbox.addRule(RelativeLayout.ABOVE, rebutton.getId());
        param_accountbox.setMargins(Uidata.ResizeHeightByDevice(this, 10), 0, 0, Uidata.ResizeHeightByDevice(this, 760));
        param_accountbox.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        image_accountbox.setLayoutParams(param_accountbox);
        image_accountbox.setId(10005);
        layout_base.addView(image_accountbox);
        
        /* 輸入帳號圖片 */
        ImageView account = new ImageView(this);
        account.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_account));  
        account.setScaleType(ImageView.ScaleType.FIT_XY);
        
        RelativeLayout.LayoutParams imageaccount = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.img_account,this);
        imageaccount.addRule(RelativeLayout.ABOVE, rebutton.getId());
        imageaccount.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageaccount.setMargins(Uidata.ResizeHeightByDevice(this, 140), 0, 0, Uidata.ResizeHeightByDevice(this, 820));
        account.setLayoutParams(imageaccount);
        account.setId(10006);
        layout_base.addView(account);
        
        /* 輸入帳號的型態 */
        inputaccount = new EditText(this);
        inputaccount.setHint("請輸入帳號");
        inputaccount.setTextColor(Color.BLACK);
        inputaccount.setSingleLine(true);
        inputaccount.setBackgroundResource(0);
        // Portrait fields use text size 18 and landscape fields use 14.
        inputaccount.setTextSize(18);
        
        RelativeLayout.LayoutParams params_inputaccoutn = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName._uiaccount,this);
        params_inputaccoutn.addRule(RelativeLayout.ABOVE, rebutton.getId());
        params_inputaccoutn.addRule(RelativeLayout.RIGHT_OF, account.getId());
        // ALIGN_PARENT_BOTTOM is a flag rule, so the passed id only counts as a nonzero true value
        // here.
        params_inputaccoutn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, account.getId());
        // The large 1000 bottom margin raises the field into the account row, to the right of the
        // account image.
        params_inputaccoutn.setMargins(Uidata.ResizeWidthByDevice(this, 10), 0, 0, Uidata.ResizeHeightByDevice(this, 1000));
        
        inputaccount.setLayoutParams(params_inputaccoutn);
        inputaccount.setId(10007);
        layout_base.addView(inputaccount);
        
        /* 輸入密碼字眼 */
        ImageView passwordfragme = new ImageView(this);
        passwordfragme.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
        
        RelativeLayout.LayoutParams param_passwordfragme = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.img_accountbox, this);
        param_passwordfragme.addRule(RelativeLayout.ABOVE, rebutton.getId());
        param_passwordfragme.setMargins(Uidata.ResizeWidthByDevice(this, 10), 0, 0,Uidata.ResizeHeightByDevice(this, 520));
        param_passwordfragme.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        passwordfragme.setLayoutParams(param_passwordfragme);
        passwordfragme.setId(10008);
        layout_base.addView(passwordfragme);
        
        /* 密碼圖片 */
        ImageView password = new ImageView(this);
        password.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.password));  
        
        RelativeLayout.LayoutParams imapassword = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.password,this);
        imapassword.addRule(RelativeLayout.ABOVE, rebutton.getId());
        imapassword.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imapassword.setMargins(Uidata.ResizeWidthByDevice(this, 140), 0, 0, Uidata.ResizeHeightByDevice(this, 580));
        password.setLayoutParams(imapassword);
        password.setId(10009);
        layout_base.addView(password);
        
        inputpassword = new EditText(this);
        inputpassword.setHint("請輸入密碼");
        inputpassword.setTextColor(Color.BLACK);
        inputpassword.setSingleLine(true);
        inputpassword.setBackgroundResource(0);
        inputpassword.setTextSize(18);
        
        // Reuses the _uiaccount size so all three input fields share the same dimensions.
        RelativeLayout.LayoutParams params_passwrod = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName._uiaccount, this);
        params_passwrod.addRule(RelativeLayout.ABOVE, rebutton.getId());
        params_passwrod.addRule(RelativeLayout.RIGHT_OF, password.getId());
        // A 540 bottom margin puts this field in the password row, between the 520 label box and
        // the 580 icon.
        params_passwrod.setMargins(Uidata.ResizeHeightByDevice(this, 10), 0, 0, Uidata.ResizeHeightByDevice(this, 540));
        
        inputpassword.setLayoutParams(params_passwrod);
        inputpassword.setId(10010);
        layout_base.addView(inputpassword);
        
        /* 輸入確認密碼字眼 */
        ImageView determinepasswordf = new ImageView(this);
        determinepasswordf.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_accountbox));
        
        RelativeLayout.LayoutParams param_determinepasswordf = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.img_accountbox, this);
        param_determinepasswordf.addRule(RelativeLayout.ABOVE, rebutton.getId());
        param_determinepasswordf.setMargins(Uidata.ResizeHeightByDevice(this, 10), 0, 0, Uidata.ResizeHeightByDevice(this, 270));
        param_determinepasswordf.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        determinepasswordf.setLayoutParams(param_determinepasswordf);
        determinepasswordf.setId(10014);
        layout_base.addView(determinepasswordf);
        
        /* 輸入確認密碼圖片 */
        ImageView determinepassword = new ImageView(this);
        determinepassword.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.Confirmpassword));  
        
        RelativeLayout.LayoutParams p_determinepassword = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.Confirmpassword,this);
        p_determinepassword.addRule(RelativeLayout.ABOVE, rebutton.getId());
        p_determinepassword.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Bottom margin 325 and left margin 120 place the confirm icon in the lowest input row.
        p_determinepassword.setMargins(Uidata.ResizeHeightByDevice(this, 120), 0, 0, Uidata.ResizeHeightByDevice(this, 325));
        determinepassword.setLayoutParams(p_determinepassword);
        determinepassword.setId(10015);
        layout_base.addView(determinepassword);
        
        inputdeterminepassword = new EditText(this);
        inputdeterminepassword.setHint("請再次輸入密碼");
        inputdeterminepassword.setTextColor(Color.BLACK);
        inputdeterminepassword.setSingleLine(true);
        inputdeterminepassword.setBackgroundResource(0);
        inputdeterminepassword.setTextSize(18);
        
        RelativeLayout.LayoutParams p_ninputdeterminepass = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName._uiaccount,this);
        p_ninputdeterminepass.addRule(RelativeLayout.ABOVE, rebutton.getId());
        p_ninputdeterminepass.addRule(RelativeLayout.RIGHT_OF, password.getId());
        // A width-scaled left margin of 80 shifts this field right within the confirm row.
        p_ninputdeterminepass.setMargins(Uidata.ResizeWidthByDevice(this, 80), 0, 0, Uidata.ResizeHeightByDevice(this, 280));
        
        inputdeterminepassword.setLayoutParams(p_ninputdeterminepass);
        inputdeterminepassword.setId(10016);
        layout_base.addView(inputdeterminepassword);
        
        // The checkbox is anchored to the back button and added last, so it is drawn above the
        // rest; setContentView runs only after every view is attached.
        layout_base.addView(AcceptCheckBox(rebutton));
        setContentView(layout_base);
	}

	/**
	 * Landscape builder. Sizes and margins come from Uidata.getSuitableLayoutParams and
	 * getSuitableMargin, and rows are chained downward from the title with BELOW and ALIGN_LEFT
	 * instead of bottom margins.
	 */
	private void createLandscapeRegistationUI(){
		RelativeLayout layout_base = new RelativeLayout(this);
		RelativeLayout.LayoutParams param_base = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layout_base.setLayoutParams(param_base);
		
        /* 背景圖片 */
        ImageView image_background = new ImageView(this);
        image_background.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.loginBackground_Landscape));
        image_background.setScaleType(ImageView.ScaleType.FIT_XY);
        
        RelativeLayout.LayoutParams param_background = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
        param_background.addRule(RelativeLayout.CENTER_VERTICAL);
        
        image_background.setLayoutParams(param_background);
        image_background.setId(10017);
        layout_base.addView(image_background);
        
        /* 註冊帳號 */
        ImageView image_toptitle = new ImageView(this);
        image_toptitle.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_register_title_style));
        
        // The 120 by 30 design size is scaled for the device; the title is centred with a scaled
        // top margin of 30.
        RelativeLayout.LayoutParams param_toptitle = Uidata.getSuitableLayoutParams(this, 120, 30);
        param_toptitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param_toptitle.topMargin = Uidata.getSuitableMargin(this, 30);
        
        image_toptitle.setLayoutParams(param_toptitle);
        image_toptitle.setId(100018);
        layout_base.addView(image_toptitle);
        
        /* 返回按鈕 */
        ImageButton rebutton = new ImageButton(this);
       	rebutton.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_btn_back_style));		
        
        // Both landscape buttons use the same 369 by 88 design size and a scaled bottom margin of
        // 10, keeping them level.
        RelativeLayout.LayoutParams params_rebuttonbtn = Uidata.getSuitableLayoutParams(this, 369, 88);

        params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params_rebuttonbtn.leftMargin = Uidata.getSuitableMargin(this, 24);
        params_rebuttonbtn.bottomMargin = Uidata.getSuitableMargin(this, 10);
        rebutton.setPadding(2, 2, 2, 2);

        rebutton.setLayoutParams(params_rebuttonbtn);
        rebutton.setScaleType(ImageView.ScaleType.FIT_XY);
        rebutton.setId(100019);
        layout_base.addView(rebutton);
        // Attaching the listener after addView works the same as before it; only the click
        // matters.
        rebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Registration.this.finish();
			}
		});
        
        /* 確定按鈕 */
        
		ImageButton okbutton = new ImageButton(this);
       	okbutton.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_btn_ok_style));
        
        RelativeLayout.LayoutParams params_okbtn = Uidata.getSuitableLayoutParams(this, 369, 88);

        params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_okbtn.rightMargin = Uidata.getSuitableMargin(this, 45);
        params_okbtn.bottomMargin = Uidata.getSuitableMargin(this, 10);
        okbutton.setPadding(2, 2, 2, 2);

        okbutton.setLayoutParams(params_okbtn);
        okbutton.setScaleType(ImageView.ScaleType.FIT_XY);
        okbutton.setId(100020);
        layout_base.addView(okbutton);
        okbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ComparisonPassword();
			}
		});
        
        ImageView image_accountbox = new ImageView(this);
        image_accountbox.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_changepassword_account_style));
        
        // The label images share the 450 by 45 size and each is placed BELOW the previous one, so
        // they stack in a column under the title.
        RelativeLayout.LayoutParams param_accountbox = Uidata.getSuitableLayoutParams(this, 450, 45);
        param_accountbox.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param_accountbox.addRule(RelativeLayout.BELOW, image_toptitle.getId());
        param_accountbox.topMargin = Uidata.getSuitableMargin(this, 15);
        
        image_accountbox.setLayoutParams(param_accountbox);
        image_accountbox.setId(100021);
        layout_base.addView(image_accountbox);
        
        /* 輸入帳號圖片 */
        ImageView account = new ImageView(this);
        account.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.img_account));  
        account.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageaccount = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.img_account,this);
        imageaccount.addRule(RelativeLayout.ABOVE, rebutton.getId());
        imageaccount.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageaccount.setMargins(Uidata.ResizeHeightByDevice(this, 140), 0, 0, Uidata.ResizeHeightByDevice(this, 820));
        account.setLayoutParams(imageaccount);
        account.setId(10022);
        
        inputaccount = new EditText(this);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen edit box, which
        // it would otherwise tend to do in landscape.
        inputaccount.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputaccount.setHint("請輸入帳號");
        inputaccount.setTextColor(Color.BLACK);
        inputaccount.setSingleLine(true);
        inputaccount.setBackgroundResource(0);
        inputaccount.setTextSize(14);
        
        // The account field is placed below the title and left-aligned with it, shifted right by a
        // scaled 15 and down by 10.
        RelativeLayout.LayoutParams params_inputaccoutn = Uidata.getSuitableLayoutParams(this, 200, 60);
        params_inputaccoutn.addRule(RelativeLayout.BELOW, image_toptitle.getId());
        params_inputaccoutn.addRule(RelativeLayout.ALIGN_LEFT, image_toptitle.getId());
        params_inputaccoutn.leftMargin = Uidata.getSuitableMargin(this, 15);
        params_inputaccoutn.topMargin = Uidata.getSuitableMargin(this, 10);
        
        inputaccount.setLayoutParams(params_inputaccoutn);
        inputaccount.setId(10023);
        layout_base.addView(inputaccount);
        
        /* 輸入密碼字眼 */
        ImageView passwordfragme = new ImageView(this);
        passwordfragme.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_password_style));
        
        RelativeLayout.LayoutParams param_passwordfragme = Uidata.getSuitableLayoutParams(this, 450, 45);
        param_passwordfragme.addRule(RelativeLayout.BELOW, image_accountbox.getId());
        param_passwordfragme.addRule(RelativeLayout.ALIGN_LEFT, image_accountbox.getId());
        param_passwordfragme.topMargin = Uidata.getSuitableMargin(this, 15);
        
        passwordfragme.setLayoutParams(param_passwordfragme);
        passwordfragme.setId(10024);
        layout_base.addView(passwordfragme);
        
        
        inputpassword = new EditText(this);
        inputpassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputpassword.setHint("請輸入密碼");
        inputpassword.setTextColor(Color.BLACK);
        inputpassword.setSingleLine(true);
        inputpassword.setBackgroundResource(0);
        inputpassword.setTextSize(14);
        
        RelativeLayout.LayoutParams params_passwrod = Uidata.getSuitableLayoutParams(this, 200, 60);
        // Chained directly below the account field with no top margin, so the 60-unit field height
        // sets the spacing between rows.
        params_passwrod.addRule(RelativeLayout.BELOW, inputaccount.getId());
        params_passwrod.addRule(RelativeLayout.ALIGN_LEFT, inputaccount.getId());
        
        inputpassword.setLayoutParams(params_passwrod);
        inputpassword.setId(10025);
        layout_base.addView(inputpassword);
        
        /* 輸入確認密碼字眼 */
        ImageView determinepasswordf = new ImageView(this);
        determinepasswordf.setImageBitmap(UI_Images.GetImage(UI_Images.ImageName.land_changepassword_confirmpw_style));
        
        RelativeLayout.LayoutParams param_determinepasswordf = Uidata.getSuitableLayoutParams(this, 450, 45);
        param_determinepasswordf.addRule(RelativeLayout.BELOW, passwordfragme.getId());
        param_determinepasswordf.addRule(RelativeLayout.ALIGN_LEFT, passwordfragme.getId());
        // A larger 20 top margin separates the confirm label from the password label.
        param_determinepasswordf.topMargin = Uidata.getSuitableMargin(this, 20);
        
        determinepasswordf.setLayoutParams(param_determinepasswordf);
        determinepasswordf.setId(10026);
        layout_base.addView(determinepasswordf);
        
        
        inputdeterminepassword = new EditText(this);
        inputdeterminepassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputdeterminepassword.setHint("請再次輸入密碼");
        inputdeterminepassword.setTextColor(Color.BLACK);
        inputdeterminepassword.setSingleLine(true);
        inputdeterminepassword.setBackgroundResource(0);
        inputdeterminepassword.setTextSize(14);
        
        // This field is 300 wide against 200 for the other two, and has a small scaled top margin
        // of 5 under the password field.
        RelativeLayout.LayoutParams p_ninputdeterminepass = Uidata.getSuitableLayoutParams(this, 300, 60);
        p_ninputdeterminepass.topMargin = Uidata.getSuitableMargin(this, 5);
        p_ninputdeterminepass.addRule(RelativeLayout.BELOW, inputpassword.getId());
        p_ninputdeterminepass.addRule(RelativeLayout.ALIGN_LEFT, inputpassword.getId());
        
        inputdeterminepassword.setLayoutParams(p_ninputdeterminepass);
        inputdeterminepassword.setId(10027);
        layout_base.addView(inputdeterminepassword);
        
        // Here the checkbox is anchored to the confirm label image, which the landscape branch of
        // AcceptCheckBox places it below.
        layout_base.addView(AcceptCheckBox(determinepasswordf));
        setContentView(layout_base);
	}
	
	/**
	 * Uses case-sensitive String.equals on the full text, so spaces count. Two empty fields are
	 * equal and still go to the server, whose codes -2 and -3 report length errors in the
	 * listener.
	 */
	public void ComparisonPassword(){
		if(inputpassword.getText().toString().equals(inputdeterminepassword.getText().toString())){
			registration();
		}else{
			// The mismatch toast reads "password and confirmation do not match"; no request is
			// sent and the fields keep their text.
			Toast.makeText(this, "密碼與確認密碼不相同", Toast.LENGTH_LONG).show();
		}	
	}
	
	
	/**
	 * Builds the client bound to this activity and maps each result code to a user action. Code 1
	 * stores the credentials and uid and finishes; each other listed code shows its own long
	 * toast; any other code shows the server Message.
	 */
	private void setHttpClient(){
			authhttpclient = new AuthHttpClient(this);
			authhttpclient.AuthEventListener(new OnAuthEventListener () {

	    @Override
	    public void onProcessDoneEvent(int Code, String Message, Long uid, String Account,
	                            String token) {
	        // The listed negative codes, by their toast text: -1 appid error, -2 account or
	        // password length, -3 password length, -4 account already used, -6 and -7 illegal
	        // characters in account or password, -97 checksum error, -98 system error, -99 program
	        // error, -102 data parsing error.
	        switch (Code) {
	        case 1:
	            Toast.makeText(Registration.this, "註冊成功", Toast.LENGTH_LONG).show();
	            // Saves the account and password first, then the uid, before SetFinish closes the
	            // activity.
	            saveaccountpassword();
	            // Long.toString takes a primitive long, so the boxed uid is unboxed here; on code
	            // 1 uid must be non-null or this throws NullPointerException.
	            Saveaccountandpassword.saveUserUid(Long.toString(uid), Registration.this);
	            // Reads the fields again when the callback runs, so the returned values are
	            // whatever text they hold then, not necessarily what was sent.
	            SetFinish(Registration.this.inputaccount.getText().toString(), Registration.this.inputpassword.getText().toString());
	            break;
	        case -98:
	            Toast.makeText(Registration.this, "系統錯誤", Toast.LENGTH_LONG).show();
	            break;
	        case -4:
	            Toast.makeText(Registration.this, "帳號已經使用過", Toast.LENGTH_LONG).show();
	            break;
	        case -3:
	            Toast.makeText(Registration.this, "密碼長度錯誤", Toast.LENGTH_LONG).show();
	            break;
	        case -2:
	            Toast.makeText(Registration.this, "帳號長度錯誤或密碼長度錯誤", Toast.LENGTH_LONG).show();
	            break;
	        case -1:
	            Toast.makeText(Registration.this, "appid錯誤", Toast.LENGTH_LONG).show();
	            break;
	        case -102:
	            Toast.makeText(Registration.this, "資料分析錯誤", Toast.LENGTH_LONG).show();
	            break;

	        case -97:
	            Toast.makeText(Registration.this, "檢查碼錯誤", Toast.LENGTH_LONG).show();
	            break;
	        case -99:
	            Toast.makeText(Registration.this, "程式錯誤", Toast.LENGTH_LONG).show();
	            break;
	        case -7:
	            Toast.makeText(Registration.this, "密碼有非法字元", Toast.LENGTH_LONG).show();
	            break;
	        case -6:
	            Toast.makeText(Registration.this, "帳號有非法字元", Toast.LENGTH_LONG).show();
	            break;
	        default:
	            // Codes not listed fall back to the server-supplied Message, shown for the shorter
	            // duration.
	            Toast.makeText(Registration.this, Message, Toast.LENGTH_SHORT).show();
	            break;
	        }
	        // Runs after every code, success or not.
	        System.out.println("---Code "+Code + "  message   "+Message+"  uid "+uid+"  Account "+Account);
	    }
			});
	}
	
	/**
	 * Sends the raw field text; callers reach it only through ComparisonPassword after the two
	 * passwords match.
	 */
	public void registration(){
		authhttpclient.Auth_RegisterAccount(inputaccount.getText().toString(), inputpassword.getText().toString());
	}

	/**
	 * Hands the current account and password text and this activity as context to
	 * Saveaccountandpassword; only the success branch of the listener calls it.
	 */
	public void saveaccountpassword(){
		Saveaccountandpassword.saveaccountpassword(inputaccount.getText().toString(),
				inputpassword.getText().toString(), this);
	}
	
	
	/**
	 * Builds the terms checkbox and places it relative to anchor, which must already have its id set.
	 * The checkbox starts checked, and the shared onClick keeps it checked.
	 */
	private View AcceptCheckBox(View anchor){
		
		CheckBox checkBox = new CheckBox(this);
        // Html.fromHtml turns the u and font tags into spans, so only the terms phrase after the
        // plain agreement text shows underlined in red.
        String source = "我同意並已詳閱<u><font color='red'>會員條款</font></u>";
		checkBox.setText(Html.fromHtml(source));
		RelativeLayout.LayoutParams params_checkBox;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// In portrait the size is a fixed 800 by 100 in raw pixels, not scaled. The box is
			// bottom-aligned with the anchor and lifted by a scaled 300 margin, and
			// ALIGN_PARENT_BOTTOM again takes the id only as a nonzero flag.
			params_checkBox = new RelativeLayout.LayoutParams(800,100);
	        params_checkBox.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
	        params_checkBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, anchor.getId());
	        params_checkBox.setMargins(Uidata.ResizeHeightByDevice(this, 140), 0, 0, Uidata.ResizeHeightByDevice(this, 300));		
		}else{
			// In landscape it sits below the anchor, left-aligned with it, shifted by scaled 10
			// top and 80 left margins.
			params_checkBox = Uidata.getSuitableLayoutParams(this, 600, 50);
			params_checkBox.addRule(RelativeLayout.BELOW, anchor.getId());
			params_checkBox.addRule(RelativeLayout.ALIGN_LEFT, anchor.getId());
			params_checkBox.topMargin = Uidata.getSuitableMargin(this, 10);
			params_checkBox.leftMargin = Uidata.getSuitableMargin(this, 80);
		}
		
		checkBox.setLayoutParams(params_checkBox);
		checkBox.setTextColor(Color.BLACK);
		// Id 10099 is outside both builders' id ranges, so it does not clash with them.
		checkBox.setId(10099);
        // Starts checked; together with the shared listener, which re-checks it, the box stays
        // checked.
        checkBox.setChecked(true);
        checkBox.setOnClickListener(onClick);	
		return checkBox;
	}
}
