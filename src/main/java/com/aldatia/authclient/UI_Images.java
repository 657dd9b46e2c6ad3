package com.aldatia.authclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The images of the account screens. Each image is a PNG file named after its ImageName, kept as a
 * class-path resource beside this class. Names that only size a view (see Uidata) have no file.
 */
public class UI_Images {

	/**
	 * Each constant's name is its file name: okbutton loads okbutton.png. Renaming a constant
	 * changes the file it loads.
	 */
	public enum ImageName {
		layout_top, Middlechart, img_imagetop, img_account, img_accountbox, img_passwordtbox, password,
		Changepassword, Registration, Fastregistration, login, selectsever, startgame, relative_top,
		_layout_base, _uiaccount, niceplaychangepassword, oldpassword, _oldpassword, newpassword,
		Confirmpassword, errofragme, _newpasswordfragme, _newinputpassword, confirmpasswordfragme,
		_confirmassword, oldpasswordbox, _confirmreturn, rebutton, okbutton, _oldpasswordbox,
		gamelogopicture, gamelogopicturee, nineplaysdk, nineplaypicture, putnineplaypicutre,
		inputaccountnineplaypicture, nocheckserverone, nocheckservertwo, nocheckserverthree,
		_txt_serverone, _txt_servertwo, _txt_serverthree, img_changepasswordaccountbox,
		relative_changepasswordfragme, layout_login, Blank, quickpasswordbox,
		QuickeregistrationChangepassword, Border, toplogo, passwordtext, accountregistration,
		loginBackground_PORTRAIT, loginBackground_PORTRAIT_Noiocn, loginBackground_Landscape,
		loginBackground_Landscape_Noiocn, land_title_style, land_quickregister_style,
		land_register_title_style, land_btn_back_style, land_btn_ok_style,
		land_changepassword_account_style, land_password_style, land_changepassword_confirmpw_style,
		ServerRepairLogo, RepairCloseBtn,
	}

	/**
	 * The image of the name, or null when it has no file.
	 */
	public static Bitmap GetImage(ImageName name) {
		// A relative name, so it is looked up in this class's package directory.
		InputStream in = UI_Images.class.getResourceAsStream(name.toString() + ".png");
		if (in == null) {
			Log.e("UI_Images", "no image " + name);
			return null;
		}
		try {
			// decodeStream also returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// A failed close is ignored, because the bitmap is already decoded.
				;
			}
		}
	}

	/**
	 * Decodes image bytes (such as the game logo a game passes); null when there are none.
	 */
	public static Bitmap transToBitMap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		// Null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
