package com.pelredor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The keyboard dialog's edit field: the back key, which would only hide the soft keyboard, ends
 * the input as Done does.
 */
public class SFixEditor extends EditText {
	SVKeyboard keyboard;

	public SFixEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(SVKeyboard kb) {
		keyboard = kb;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyboard != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			keyboard.triggerDone();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
