/*
 * Works out where and how large the auth UI elements appear by scaling fixed design rectangles to
 * the current display. The enum lookup picks an x, y, width, height rectangle for each image name
 * in a 1080x1920 design space. ResizeByDevice then scales x and width by the display width over
 * 1080, and y and height by the display height over 1920. GetOfferWallUILayoutParam turns the
 * scaled rectangle into RelativeLayout params with margins. Other helpers scale against an 800x480
 * baseline instead, and the string lookup returns rectangles that are not scaled.
 */
package com.aldatia.authclient;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

public class Uidata {

	/**
	 * Last display pixel width seen by ResizeByDevice; it stays 0 until that method runs, and the
	 * string lookup reads it to choose the changeimageview rectangle.
	 */
	private static int width;
	/**
	 * Baseline used by getSuitableLayoutParams and getSuitableMargin, kept apart from the
	 * 1080x1920 baseline used elsewhere.
	 */
	private static final int defaultLandscapeWidth = 800;
	private static final int defaultLandscapeHeight = 480;
	/**
	 * Used by ResizeHeightByDevice and ResizeWidthByDevice; ResizeByDevice declares locals with
	 * the same names and values that shadow these.
	 */
	private static final double default_height = 1920;
	private static final double default_width = 1080;
	/**
	 * Set only by ResizeByDevice; ResizeWidthByDevice declares a local of the same name, so it
	 * leaves this field untouched.
	 */
	private static double device_width;
	private static final float defaultDensity = 1.5f;

	/**
	 * Shared metrics object that getSuitableLayoutParams and getSuitableMargin overwrite on every
	 * call; the Resize methods create their own instead.
	 */
	private static DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Values come back already scaled from the enum lookup, so x and y become left and top margins
	 * in device pixels, while a negative width or height keeps its MATCH_PARENT or WRAP_CONTENT
	 * meaning.
	 */
	public static RelativeLayout.LayoutParams GetOfferWallUILayoutParam(
			UI_Images.ImageName imgid, Activity TargetActivity) {
		// Besides returning the rectangle, this call updates the static width and device_width
		// through ResizeByDevice.
		UIObject obj = GetOfferWallUI(imgid, TargetActivity);
		RelativeLayout.LayoutParams thisparam = new RelativeLayout.LayoutParams(
				obj.width, obj.height);
		thisparam.leftMargin = obj.x;
		thisparam.topMargin = obj.y;

		thisparam.height = obj.height;
		thisparam.width = obj.width;

		return thisparam;
	}

	/**
	 * Scales a design size against the 800x480 baseline, e.g. on a 1280x720 display solidWidth 100
	 * gives 1280/800*100 = 160 and solidHeight 50 gives 720/480*50 = 75, with the int cast
	 * dropping any fraction.
	 */
	public static RelativeLayout.LayoutParams getSuitableLayoutParams(
			Activity activity, double solidWidth, double solidHeight) {

		// The ratios below use whatever the display reports now, so on a portrait screen the width
		// ratio is taken from the portrait width despite the landscape names.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double deviceLandscapeWidth = dm.widthPixels;
		double deviceLandscapeHeight = dm.heightPixels;

		Log.i("get pixel", "width = " + deviceLandscapeWidth + " height ="
				+ deviceLandscapeHeight);

		int suitableWidth = (int) (deviceLandscapeWidth / defaultLandscapeWidth * solidWidth);
		int suitableHeight = (int) (deviceLandscapeHeight / defaultLandscapeHeight * solidHeight);

		return new RelativeLayout.LayoutParams(suitableWidth, suitableHeight);
	}

	/**
	 * Scales a margin by display height alone, so horizontal and vertical margins get the same
	 * factor.
	 */
	public static int getSuitableMargin(Activity activity, double margin) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The double cast keeps the ratio fractional; integer division would turn 720/480 into 1,
		// while here margin 10 gives 15.
		return (int) (dm.heightPixels / (double) defaultLandscapeHeight * margin);

	}

	// 新流程定參數
	public static UIObject GetOfferWallUI(UI_Images.ImageName imgid,
			Activity TargetActivity) {
		// id, x, y, width, height
		UIObject obj;
		// Each case supplies x, y, width, height in the 1080x1920 design space; Middlechart and
		// the default case give an empty rectangle at the origin.
		switch (imgid) {
		case layout_top:
			obj = new UIObject(imgid.toString(), 10, 0, 500, 100);
			break;
		case Middlechart:
			obj = new UIObject(imgid.toString(), 0, 0, 0, 0);
			break;
		case img_imagetop:
			obj = new UIObject(imgid.toString(), 0, 350, 418, 58);
			break;
		case img_account:
			obj = new UIObject(imgid.toString(), 0, 0, 120, 60);
			break;
		case img_accountbox:
			obj = new UIObject(imgid.toString(), 0, 0, 1000, 180);
			break;
		case img_passwordtbox:
			obj = new UIObject(imgid.toString(), 0, 0, 700, 180);
			break;
		case password:
			obj = new UIObject(imgid.toString(), 0, 0, 120, 60);
			break;
		case Changepassword:
			obj = new UIObject(imgid.toString(), 0, 0, 276, 96);
			break;
		case Registration:
			obj = new UIObject(imgid.toString(), 0, 0, 276, 96);
			break;
		case Fastregistration:
			obj = new UIObject(imgid.toString(), 0, 0, 456, 96);
			break;
		case login:
			obj = new UIObject(imgid.toString(), 0, 0, 1024, 180);
			break;
		case selectsever:
			// Width stays WRAP_CONTENT after scaling, while the height of 150 is scaled with the
			// display height.
			obj = new UIObject(imgid.toString(), 0, 20, LayoutParams.WRAP_CONTENT, 150);
			break;
		case startgame:
			obj = new UIObject(imgid.toString(), 45, 20, LayoutParams.WRAP_CONTENT, 150);
			break;
		case relative_top:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case _layout_base:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case _uiaccount:
			obj = new UIObject(imgid.toString(), 0, 0, 700, LayoutParams.WRAP_CONTENT);
			break;
		case niceplaychangepassword:
			obj = new UIObject(imgid.toString(), 0, 350, 418, 58);
			break;
		case oldpassword:
			obj = new UIObject(imgid.toString(), 100, 30, 200, 100);
			break;
		case _oldpassword:
			obj = new UIObject(imgid.toString(), 0, 280, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case newpassword:
			obj = new UIObject(imgid.toString(), 0, 0, 180, 60);
			break;
		case Confirmpassword:
			obj = new UIObject(imgid.toString(), 0, 0, 240, 60);
			break;
		case errofragme:
			obj = new UIObject(imgid.toString(), 100, 20, LayoutParams.WRAP_CONTENT, 150);
			break;
		case _newpasswordfragme:
			obj = new UIObject(imgid.toString(), 25, 500, 1010, 180);
			break;
		case _newinputpassword:
			obj = new UIObject(imgid.toString(), 20, 10, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case confirmpasswordfragme:
			obj = new UIObject(imgid.toString(), 25, 700, 1010, 180);
			break;
		case _confirmassword:
			obj = new UIObject(imgid.toString(), 35, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case oldpasswordbox:
			obj = new UIObject(imgid.toString(), 25, 230, 680, 180);
			break;
		case _confirmreturn:
			obj = new UIObject(imgid.toString(), 30, 0, 1010, 500);
			break;
		case rebutton:
			obj = new UIObject(imgid.toString(), 0, 0, 490, 180);
			break;
		case okbutton:
			obj = new UIObject(imgid.toString(), 0, 0, 490, 180);
			break;
		case _oldpasswordbox:
			obj = new UIObject(imgid.toString(), 25, 300, 1010, 180);
			break;
		case gamelogopicture:
			obj = new UIObject(imgid.toString(), 100, 0, 990, 600);
			break;
		case gamelogopicturee:
			obj = new UIObject(imgid.toString(), 40, 80, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case nineplaysdk:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case nineplaypicture:
			// Covers the whole design canvas, so after scaling it matches the full display size.
			obj = new UIObject(imgid.toString(), 0, 0, 1080,
					1920);
			break;
		case putnineplaypicutre:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.WRAP_CONTENT, 446);
			break;
		case inputaccountnineplaypicture:
			obj = new UIObject(imgid.toString(), 40, 0, 1000, 650);
			break;
		case nocheckserverone:
			obj = new UIObject(imgid.toString(), 30, 20, 1010, 180);
			break;
		case nocheckservertwo:
			obj = new UIObject(imgid.toString(), 30, 290, 1010, 180);
			break;
		case nocheckserverthree:
			obj = new UIObject(imgid.toString(), 30, 420, 1010, 180);
			break;
		case _txt_serverone:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case _txt_servertwo:
			obj = new UIObject(imgid.toString(), 0, 60, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case _txt_serverthree:
			obj = new UIObject(imgid.toString(), 0, 60, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		case img_changepasswordaccountbox:
			obj = new UIObject(imgid.toString(), 30, 40, 1010,
					180);
			break;
		case relative_changepasswordfragme:
			// 1920 - 100 = 1820 design pixels, e.g. on a 2560-high display that scales to
			// 1820*2560/1920, about 2426.
			obj = new UIObject(imgid.toString(), 0, 40, LayoutParams.MATCH_PARENT,
					1920 - 100);
			break;
		case layout_login:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case Blank:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.MATCH_PARENT, 30);
			break;
		case quickpasswordbox:
			obj = new UIObject(imgid.toString(), 25, 100, 680, 180);
			break;
		case QuickeregistrationChangepassword:
			obj = new UIObject(imgid.toString(), 700, 330,
					340, 150);
			break;
		case Border:
			obj = new UIObject(imgid.toString(), 0, 250, LayoutParams.MATCH_PARENT, 100);
			break;
		case toplogo:
			obj = new UIObject(imgid.toString(), 0, 0, LayoutParams.MATCH_PARENT, 500);
			break;
		case passwordtext:
			obj = new UIObject(imgid.toString(), 0, 0, 700, 160);
			break;
		case accountregistration:
			obj = new UIObject(imgid.toString(), 0, 350, 418, 58);
			break;
		default:
			obj = new UIObject(imgid.toString(), 0, 0, 0, 0);
			break;
		}

		// Scales the chosen rectangle in place and returns that same instance.
		return ResizeByDevice(obj, TargetActivity);
	}

	/**
	 * Mutates obj and returns it, so passing an already scaled object scales it a second time. On
	 * a 720x1280 display, x 25 becomes 25*720/1080, about 16.67, and compound assignment narrows
	 * it back to 16; y 500 becomes about 333.
	 */
	public static UIObject ResizeByDevice(UIObject obj, Activity TargetActivity) {
		final double default_width = 1080;
		final double default_height = 1920;
		DisplayMetrics dm = new DisplayMetrics();// 螢幕分辨率

		TargetActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// These static writes are side effects that the string lookup reads later through width.
		device_width = dm.widthPixels;
		width = (int) device_width;//for adjust
		
		double device_height = dm.heightPixels;

		// Position is always scaled because it has no special negative values.
		obj.x *= device_width / default_width;
		obj.y *= device_height / default_height;

		// -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are kept as they are
		if (obj.width != LayoutParams.MATCH_PARENT && obj.width != LayoutParams.WRAP_CONTENT)
			obj.width *= device_width / default_width;
		// Scaling -2 by a ratio such as 0.667 would yield -1 and silently turn WRAP_CONTENT into
		// MATCH_PARENT, which is why the sentinels are skipped.
		if (obj.height != LayoutParams.MATCH_PARENT && obj.height != LayoutParams.WRAP_CONTENT)
			obj.height *= device_height / default_height;

		return obj;
	}

	/**
	 * Scales one design height by display height over 1920, e.g. h 180 on a 1280-high display
	 * gives 120; MATCH_PARENT and WRAP_CONTENT are not special-cased, so pass only real sizes.
	 */
	public static int ResizeHeightByDevice(Activity TargetActivity, int h) {
		DisplayMetrics dm = new DisplayMetrics();// 螢幕分辨率

		TargetActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		double device_height = dm.heightPixels;

		return (int) (h * (device_height / default_height));
	}

	/**
	 * Same as the height helper for widths, e.g. w 1010 on a 720-wide display gives 1010*720/1080,
	 * about 673.3, cast to 673.
	 */
	public static int ResizeWidthByDevice(Activity TargetActivity, int w) {
		DisplayMetrics dm = new DisplayMetrics();// 螢幕分辨率

		TargetActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		double device_width = dm.widthPixels;

		return (int) (w * (device_width / default_width));
	}
	
	// 舊流程定參數
	public static UIObject GetOfferWallUI(String targetid) {

		// Candidates are built in a fixed order and the first whose ID equals targetid is returned
		// as is, without device scaling.
		UIObject obj = null;
		// top
		UIObject button = new UIObject("button", 10, 0, 93, 54);
		if (button.ID.equals(targetid))
			return button;
		UIObject testview = new UIObject("testview", 350, 5, 800, 0);
		if (testview.ID.equals(targetid))
			return testview;
		UIObject buttonone = new UIObject("buttonone", 685, 0, 75, 54);
		if (buttonone.ID.equals(targetid))
			return buttonone;
		UIObject relativeLayoutin = new UIObject("relativeLayoutin", 0, 0, 800, 55);
		if (relativeLayoutin.ID.equals(targetid))
			return relativeLayoutin;
		UIObject buttonchange = new UIObject("buttonchange", 685, 70, 75, 54);
		if (buttonchange.ID.equals(targetid))
			return buttonchange;
		UIObject textmoney = new UIObject("textmoney", 300, 45, 300, 50);
		if (textmoney.ID.equals(targetid))
			return textmoney;
		// x is derived from textmoney: 100 + 50 + 300 = 450.
		UIObject textmoneycoid = new UIObject("textmoneycoid", 100 + 50
				+ textmoney.width, 45, 0, 0);
		if (textmoneycoid.ID.equals(targetid))
			return textmoneycoid;
		// bottom
		UIObject relativeLayoutnext = new UIObject("relativeLayoutnext", 0, 20,
				800, 120);
		if (relativeLayoutnext.ID.equals(targetid))
			return relativeLayoutnext;
		UIObject imageview = new UIObject("imageview", 5, 5, 5, 5);
		if (imageview.ID.equals(targetid))
			return imageview;
		UIObject underline = new UIObject("underline", 0, 1, 0, 0);
		if (underline.ID.equals(targetid))
			return underline;
		UIObject title = new UIObject("title", 280, 48, 0, 0);
		if (title.ID.equals(targetid))
			return title;
		UIObject tit = new UIObject("tit", 679, 3, 0, 0);
		if (tit.ID.equals(targetid))
			return tit;
		// x is derived from tit: 30 + 679 = 709.
		UIObject titone = new UIObject("titone", 30 + tit.x, 3, 5, 0);
		if (titone.ID.equals(targetid))
			return titone;
		// y is derived from tit.width, which is 0, so y is 27.
		UIObject buttonpress = new UIObject("buttonpress", 673, 27 + tit.width,
				127, 64);
		if (buttonpress.ID.equals(targetid))
			return buttonpress;
		UIObject relativeLayout = new UIObject("relativeLayout", 0, 38, 800,
				120);
		if (relativeLayout.ID.equals(targetid))
			return relativeLayout;

		// change
		UIObject backbutton = new UIObject("backbutton", 10, 5, 120, 54);
		if (backbutton.ID.equals(targetid))
			return backbutton;
		UIObject changeunderline = new UIObject("changeunderline", 0, 5, 0, 0);
		if (changeunderline.ID.equals(targetid))
			return changeunderline;
		// Depends on the static width, so the result differs before and after any ResizeByDevice
		// call; with width still 0 the smaller rectangle at 3, 10 is chosen.
		if (width > 240) {
			obj = new UIObject("changeimageview", 10, 10, 160, 72);
		} else {
			obj = new UIObject("changeimageview", 3, 10, 0, 0);
			// This branch returns early and logs on a match, and the check below handles the
			// wider-display rectangle.
			if (obj.ID.equals(targetid)) {
				System.out.println("--- ---- ---- ID");
				return obj;
			}
		}
		if (obj.ID.equals(targetid))
			return obj;
		UIObject changetitle = new UIObject("changetitle", 310, 20, 0, 0);
		if (changetitle.ID.equals(targetid))
			return changetitle;
		UIObject changetit = new UIObject("changetit", 440, 20, 0, 0);
		if (changetit.ID.equals(targetid))
			return changetit;
		UIObject changetiton = new UIObject("changetiton", 310, 50, 0, 0);
		if (changetiton.ID.equals(targetid))
			return changetiton;
		UIObject changemoney = new UIObject("changemoney", 435, 50, 0, 0);
		if (changemoney.ID.equals(targetid))
			return changemoney;
		UIObject Changebuttonpress = new UIObject("Changebuttonpress", 685, 35,
				75, 54);
		if (Changebuttonpress.ID.equals(targetid))
			return Changebuttonpress;
		UIObject changerelativeLayout = new UIObject("changerelativeLayout", 0,
				8, 800, 100);
		if (changerelativeLayout.ID.equals(targetid))
			return changerelativeLayout;

		// records
		UIObject recentrecords=new UIObject("recentrecords", 10, 10, 0,0);
		if(recentrecords.ID.equals(targetid))return recentrecords;
		UIObject recordrelativeLayoutnext=new UIObject("recordrelativeLayoutnext", 0, 10, 800,50);
		if(recordrelativeLayoutnext.ID.equals(targetid))return recordrelativeLayoutnext;
		UIObject yearview=new UIObject("yearview", 20, 10, 100,100);
		if(yearview.ID.equals(targetid))return yearview;
		UIObject  changecontext=  new UIObject("changecontext", 300, 10, 100,100);
		if(changecontext.ID.equals(targetid))return changecontext;
		UIObject changemoneytext= new UIObject("changemoneytext", 600, 10, 100,100);
		if(changemoneytext.ID.equals(targetid))return changemoneytext;
		UIObject recordrelativeLayout= new UIObject("recordrelativeLayout", 0, 45,10,0);
		if(recordrelativeLayout.ID.equals(targetid))return recordrelativeLayout;
		UIObject recordunderline= new UIObject("recordunderline", 0, 5, 0,0);
		if(recordunderline.ID.equals(targetid))return recordunderline;
		UIObject showyearmonthdat= new UIObject("showyearmonthdat", 10, 5, 0,0);
		if(showyearmonthdat.ID.equals(targetid))return showyearmonthdat;
		UIObject showchangedata= new UIObject("showchangedata", 300, 5, 0,0);
		if(showchangedata.ID.equals(targetid))return showchangedata;
		UIObject recordninemoney= new UIObject("recordninemoney", 700, 5, 0,0);
		if(recordninemoney.ID.equals(targetid))return recordninemoney;
		// Reached when no ID matches targetid, so callers must handle a null result.
		return null;
	}

}
