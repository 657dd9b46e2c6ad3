/*
 * Shows a dialog that edits one text value held in static fields. onStart copies curVKString into
 * the SFixEditor and, 200 ms later, focuses it, opens the soft keyboard and sets the input type
 * from curVKMask. The IME Done action or the button copies the text back into curVKString and
 * calls SUtility.triggerInput. Dismissing the dialog hides the soft keyboard.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.aldatia.goh3.android.gg.R;

class SVKeyboard extends Dialog {
	/**
	 * Static, so the text survives between dialog instances and is read back by other code after
	 * triggerDone.
	 */
	public static String curVKString = "";
	public static int curVKCursor = 0;
	public static int curVKMask = 0;
	TextView.OnEditorActionListener editHandler = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean bProc = false;
			// Only the Done action is consumed; any other action returns false and keeps its
			// default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE){
				triggerDone();
				bProc = true;
			}
			return bProc;
		}
	};
	SFixEditor inputCtrl;

	/**
	 * Stores the text and notifies SUtility but does not dismiss the dialog.
	 */
	public void triggerDone(){
		try{
			curVKString = inputCtrl.getText().toString();
			
			SUtility.triggerInput();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		catch (Error err){
			err.printStackTrace();
		}
	}
	
	
	
	public SVKeyboard(Activity av) {
		super(av, R.style.Translucent_NoTitle_NORMAL);
		setOwnerActivity(av);
	}

	@Override
	protected void onStart(){
		super.onStart();
		inputCtrl.setText(curVKString);
		// The Handler runs on the thread that calls onStart, and the delay lets the dialog window
		// appear before focus and the keyboard are requested.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				try{
					inputCtrl.requestFocus();
					InputMethodManager imm = (InputMethodManager)inputCtrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(inputCtrl, 0);
					inputCtrl.setCursorVisible(true);
					// Mask bits: 2 selects the number class, 4 adds the password variation of that
					// class, and bit 1 has no effect. Mask 6 gives TYPE_CLASS_NUMBER |
					// TYPE_NUMBER_VARIATION_PASSWORD.
					int inputtype = InputType.TYPE_CLASS_TEXT;
					if ((curVKMask & 2) != 0)
						inputtype = InputType.TYPE_CLASS_NUMBER;
					if ((curVKMask & 1) != 0) {
					}
					if ((curVKMask & 4) != 0)
						inputtype |= (curVKMask & 2) != 0 ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
								: InputType.TYPE_TEXT_VARIATION_PASSWORD;
					inputCtrl.setInputType(inputtype);
					SVKeyboard.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					inputCtrl.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
					// Places the cursor after the last character of the restored text.
					inputCtrl.setSelection(curVKString.length());
				}
				catch (Exception e){
					e.printStackTrace();
				}
				catch (Error err){
					err.printStackTrace();
				}
	         }
		},200);//这里设置自动弹出键盘
		
		
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 窗口创建后，调用的方法
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.vkeyboard);
			// inputCtrl is bound here, and onStart and the dismiss listener depend on it.
			inputCtrl = (SFixEditor)findViewById(R.id.editText);
			inputCtrl.setOnEditorActionListener(editHandler);
			inputCtrl.bind(this);
			// Removes the dimming behind the dialog so the game stays fully visible.
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			 Button button = (Button) findViewById(com.facebook.R.id.button);
			 button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					triggerDone();
				}
			});
			this.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager)inputCtrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputCtrl.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				}
			});
		}
		catch (Exception e){
			
		}
		catch (Error err){
			err.printStackTrace();
		}
	}
}
