package com.aldatia.authclient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldatia.authclient.AuthHttpClient.OnAuthEventListener;

/**
 * Change password screen: account, old password, new password and its confirmation, with OK and
 * back. The new entries must match; on success the account and new password are saved and
 * returned to the caller (ResultType 2).
 */
public class Changepassword extends Activity {

	EditText inputaccount;
	EditText inputoldpassword;
	EditText inputnewpassword;
	EditText inputconfirmpassword;
	AuthHttpClient authhttpclient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The orientation is read once, at creation. Both layouts fill the same four fields, so
		// the code below works with either.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			createChangepasswordUI();
		} else {
			createLandscapeChangepasswordUI();
		}
		// Empty when no account was saved yet.
		inputaccount.setText(Saveaccountandpassword.GetaccountString(this));
		// 密碼遮蔽
		for (EditText input : new EditText[] { inputoldpassword, inputnewpassword, inputconfirmpassword }) {
			input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// The listener reads the fields, so it is set only after both layouts have created them.
		setHttpClient();
	}

	/**
	 * ResultType 2 marks a password change. Registration returns ResultType 1 through the same
	 * extras.
	 */
	private void SetFinish(String thisuserid, String thisuserpwd) {
		/* 整理回傳資料 */
		Intent resultdata = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("ResultType", 2);
		bundle.putString("userid", thisuserid);
		bundle.putString("userpwd", thisuserpwd);
		resultdata.putExtras(bundle);
		setResult(Activity.RESULT_OK, resultdata);
		finish();
	}

	/**
	 * Portrait layout: title, then the four rows each BELOW the one before, and the back and OK
	 * buttons at the bottom.
	 */
	public void createChangepasswordUI() {
		RelativeLayout layout_base = new RelativeLayout(this);
		// Portrait uses view ids 10000 to 10015. Rows find each other by id, so the ids must stay
		// unique within this layout.
		layout_base.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		/* 背景圖片 */
		addImage(layout_base, new ImageView(this), UI_Images.ImageName.loginBackground_PORTRAIT,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT), 10000);

		/* 修改密碼 */
		RelativeLayout.LayoutParams param_toptitle = Uidata.GetOfferWallUILayoutParam(
				UI_Images.ImageName.niceplaychangepassword, this);
		param_toptitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addImage(layout_base, new ImageView(this), UI_Images.ImageName.niceplaychangepassword, param_toptitle, 10001);

		/* 返回按鈕 */
		ImageButton rebutton = new ImageButton(this);
		RelativeLayout.LayoutParams params_rebuttonbtn = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.rebutton, this);
		params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params_rebuttonbtn.setMargins(Uidata.ResizeHeightByDevice(this, 40), 0, 0, Uidata.ResizeHeightByDevice(this, 35));
		rebutton.setPadding(0, 0, 0, 0);
		addImage(layout_base, rebutton, UI_Images.ImageName.rebutton, params_rebuttonbtn, 10002);

		/* 確定按鈕 */
		ImageButton okbutton = new ImageButton(this);
		RelativeLayout.LayoutParams params_okbtn = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName.okbutton, this);
		params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_okbtn.setMargins(0, 0, Uidata.ResizeHeightByDevice(this, 40), Uidata.ResizeHeightByDevice(this, 35));
		okbutton.setPadding(0, 0, 0, 0);
		addImage(layout_base, okbutton, UI_Images.ImageName.okbutton, params_okbtn, 10003);

		// Each row sits BELOW the previous row's box. A row uses its id and the next two, so the
		// next row's id is 3 higher.
		inputaccount = addRow(layout_base, 10001, UI_Images.ImageName.img_changepasswordaccountbox,
				UI_Images.ImageName.img_account, "請輸入帳號", 10004);
		inputoldpassword = addRow(layout_base, 10004, UI_Images.ImageName._oldpasswordbox,
				UI_Images.ImageName.oldpassword, "請輸入舊密碼", 10007);
		inputnewpassword = addRow(layout_base, 10007, UI_Images.ImageName._newpasswordfragme,
				UI_Images.ImageName.newpassword, "請輸入新密碼", 10010);
		inputconfirmpassword = addRow(layout_base, 10010,
				UI_Images.ImageName.confirmpasswordfragme, UI_Images.ImageName.Confirmpassword, "請再次輸入新密碼", 10013);

		setButtons(rebutton, okbutton);
		setContentView(layout_base);
	}

	/**
	 * One portrait row BELOW the view of id above: a box (id), its label image (id + 1) and the field
	 * (id + 2) right of the label, as tall as the box.
	 */
	private EditText addRow(RelativeLayout layout_base, int above, UI_Images.ImageName boxname,
			UI_Images.ImageName labelname, String hint, int id) {
		RelativeLayout.LayoutParams param_box = Uidata.GetOfferWallUILayoutParam(boxname, this);
		param_box.addRule(RelativeLayout.BELOW, above);
		param_box.setMargins(Uidata.ResizeWidthByDevice(this, 35), Uidata.ResizeHeightByDevice(this, 40), 0, 0);
		// boxname gives only the size. The image drawn is always img_accountbox.
		addImage(layout_base, new ImageView(this), UI_Images.ImageName.img_accountbox, param_box, id);

		RelativeLayout.LayoutParams param_label = Uidata.GetOfferWallUILayoutParam(labelname, this);
		param_label.addRule(RelativeLayout.ALIGN_LEFT, id);
		param_label.addRule(RelativeLayout.ALIGN_TOP, id);
		// Centres the label on the box: a box 60 px tall and a label 30 px tall give a top margin
		// of 15.
		param_label.setMargins(Uidata.ResizeWidthByDevice(this, 40), (param_box.height - param_label.height) / 2, 0, 0);
		addImage(layout_base, new ImageView(this), labelname, param_label, id + 1);

		EditText input = newInput(hint, 18);
		// _uiaccount sets only the width. ALIGN_TOP and ALIGN_BOTTOM stretch the field to the
		// box's height.
		RelativeLayout.LayoutParams param_input = Uidata.GetOfferWallUILayoutParam(UI_Images.ImageName._uiaccount, this);
		param_input.addRule(RelativeLayout.RIGHT_OF, id + 1);
		param_input.addRule(RelativeLayout.ALIGN_TOP, id);
		param_input.addRule(RelativeLayout.ALIGN_BOTTOM, id);
		param_input.setMargins(Uidata.ResizeWidthByDevice(this, 10), 0, 0, 0);
		input.setLayoutParams(param_input);
		input.setId(id + 2);
		layout_base.addView(input);
		return input;
	}

	/**
	 * Landscape layout: as the registration's, the rows flow BELOW the title, each a labelled box
	 * with its field over it.
	 */
	private void createLandscapeChangepasswordUI() {
		RelativeLayout layout_base = new RelativeLayout(this);
		// Landscape uses view ids 10020 to 10031. Each row takes two ids, so the next row's id is
		// 2 higher.
		layout_base.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		/* 背景圖片 */
		addImage(layout_base, new ImageView(this), UI_Images.ImageName.loginBackground_Landscape,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT), 10020);

		/* 修改密碼 */
		RelativeLayout.LayoutParams param_toptitle = Uidata.getSuitableLayoutParams(this, 120, 30);
		param_toptitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_toptitle.topMargin = Uidata.getSuitableMargin(this, 30);
		addImage(layout_base, new ImageView(this), UI_Images.ImageName.niceplaychangepassword, param_toptitle, 10021);

		/* 返回按鈕 */
		ImageButton rebutton = new ImageButton(this);
		RelativeLayout.LayoutParams params_rebuttonbtn = Uidata.getSuitableLayoutParams(this, 369, 88);
		params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_rebuttonbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params_rebuttonbtn.leftMargin = Uidata.getSuitableMargin(this, 24);
		params_rebuttonbtn.bottomMargin = Uidata.getSuitableMargin(this, 10);
		rebutton.setPadding(2, 2, 2, 2);
		addImage(layout_base, rebutton, UI_Images.ImageName.land_btn_back_style, params_rebuttonbtn, 10022);

		/* 確定按鈕 */
		ImageButton okbutton = new ImageButton(this);
		RelativeLayout.LayoutParams params_okbtn = Uidata.getSuitableLayoutParams(this, 369, 88);
		params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params_okbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_okbtn.rightMargin = Uidata.getSuitableMargin(this, 45);
		params_okbtn.bottomMargin = Uidata.getSuitableMargin(this, 10);
		okbutton.setPadding(2, 2, 2, 2);
		addImage(layout_base, okbutton, UI_Images.ImageName.land_btn_ok_style, params_okbtn, 10023);

		inputaccount = addLandscapeRow(layout_base, 10021, UI_Images.ImageName.land_changepassword_account_style,
				"請輸入帳號", 10024);
		inputoldpassword = addLandscapeRow(layout_base, 10024, UI_Images.ImageName.land_password_style,
				"請輸入舊密碼", 10026);
		inputnewpassword = addLandscapeRow(layout_base, 10026, UI_Images.ImageName.land_password_style,
				"請輸入新密碼", 10028);
		inputconfirmpassword = addLandscapeRow(layout_base, 10028,
				UI_Images.ImageName.land_changepassword_confirmpw_style, "請再次輸入新密碼", 10030);

		setButtons(rebutton, okbutton);
		setContentView(layout_base);
	}

	/**
	 * One landscape row BELOW the view of id above: a box (id) and its field (id + 1) over it.
	 */
	private EditText addLandscapeRow(RelativeLayout layout_base, int above, UI_Images.ImageName boxname,
			String hint, int id) {
		// Reference size 450 by 45. The field inside is 400 wide and starts 15 in from the box's
		// left edge.
		RelativeLayout.LayoutParams param_box = Uidata.getSuitableLayoutParams(this, 450, 45);
		param_box.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_box.addRule(RelativeLayout.BELOW, above);
		param_box.topMargin = Uidata.getSuitableMargin(this, 12);
		addImage(layout_base, new ImageView(this), boxname, param_box, id);

		// Size 14 here against 18 in portrait. EditText sizes are in sp.
		EditText input = newInput(hint, 14);
		RelativeLayout.LayoutParams param_input = Uidata.getSuitableLayoutParams(this, 400, 45);
		param_input.addRule(RelativeLayout.ALIGN_LEFT, id);
		param_input.addRule(RelativeLayout.ALIGN_TOP, id);
		param_input.addRule(RelativeLayout.ALIGN_BOTTOM, id);
		param_input.leftMargin = Uidata.getSuitableMargin(this, 15);
		input.setLayoutParams(param_input);
		input.setId(id + 1);
		layout_base.addView(input);
		return input;
	}

	/**
	 * A missing image file gives a null bitmap. The view then shows nothing but keeps its size and
	 * id, so rows placed relative to it stay put.
	 */
	private void addImage(RelativeLayout layout_base, ImageView view, UI_Images.ImageName name,
			RelativeLayout.LayoutParams params, int id) {
		view.setImageBitmap(UI_Images.GetImage(name));
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(params);
		view.setId(id);
		layout_base.addView(view);
	}

	private EditText newInput(String hint, int textsize) {
		EditText input = new EditText(this);
		// Keeps the full-screen extract editor from covering the form, mainly in landscape.
		input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		input.setHint(hint);
		input.setTextColor(Color.BLACK);
		input.setSingleLine(true);
		// Drops the default EditText background so the box image behind shows through.
		input.setBackgroundResource(0);
		input.setPadding(0, 0, 0, 0);
		input.setTextSize(textsize);
		return input;
	}

	private void setButtons(ImageButton rebutton, ImageButton okbutton) {
		rebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller gets RESULT_CANCELED.
				Changepassword.this.finish();
			}
		});
		okbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ComparisonPassword();
			}
		});
	}

	/**
	 * Sends the change only when the new password and its confirmation match.
	 */
	public void ComparisonPassword() {
		// Only the two new entries are compared. Two empty entries match and are sent too.
		if (inputnewpassword.getText().toString().equals(inputconfirmpassword.getText().toString())) {
			authhttpclient.Auth_ChangePassword(inputaccount.getText().toString(),
					inputoldpassword.getText().toString(), inputnewpassword.getText().toString());
		} else {
			Toast.makeText(this, "新密碼與確認密碼不相同", Toast.LENGTH_LONG).show();
		}
	}

	private void setHttpClient() {
		authhttpclient = new AuthHttpClient(this);
		// AuthHttpClient calls this on the UI thread, so it may show toasts and finish directly.
		authhttpclient.AuthEventListener(new OnAuthEventListener() {
			@Override
			public void onProcessDoneEvent(int Code, String Message, Long uid, String Account, String token) {
				switch (Code) {
				case 1:
					Toast.makeText(Changepassword.this, "修改密碼成功", Toast.LENGTH_LONG).show();
					// Reads the fields again instead of using the values sent. They differ only if
					// the user edited them while the request was out.
					String account = inputaccount.getText().toString();
					String password = inputnewpassword.getText().toString();
					// Saved before finishing, so the next login screen fills in the new password.
					Saveaccountandpassword.saveaccountpassword(account, password, Changepassword.this);
					SetFinish(account, password);
					break;
				case -98:
					Toast.makeText(Changepassword.this, "系統錯誤", Toast.LENGTH_LONG).show();
					break;
				case -4:
					Toast.makeText(Changepassword.this, "帳號或舊密碼錯誤", Toast.LENGTH_LONG).show();
					break;
				case -3:
					Toast.makeText(Changepassword.this, "密碼長度錯誤", Toast.LENGTH_LONG).show();
					break;
				case -1:
					Toast.makeText(Changepassword.this, "appid錯誤", Toast.LENGTH_LONG).show();
					break;
				case -102:
					Toast.makeText(Changepassword.this, "資料分析錯誤", Toast.LENGTH_LONG).show();
					break;
				case -97:
					Toast.makeText(Changepassword.this, "檢查碼錯誤", Toast.LENGTH_LONG).show();
					break;
				case -99:
					Toast.makeText(Changepassword.this, "程式錯誤", Toast.LENGTH_LONG).show();
					break;
				case -7:
					Toast.makeText(Changepassword.this, "密碼有非法字元", Toast.LENGTH_LONG).show();
					break;
				default:
					// Codes not listed above show the server's Msg, which may be empty.
					Toast.makeText(Changepassword.this, Message, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
}
