/*
 * Plays the girl-laugh sound through the STinyGame singleton on every click, and does nothing when
 * no game instance exists.
 */
package com.pelredor.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * tinyGame
 * 
 */
class SHoneySounder extends ImageView {

	public SHoneySounder(Context cxt, Handler handle, int nType) {
		super(cxt);
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				STinyGame pTiny = STinyGame.singleton;
				if (pTiny != null) {
					pTiny.PlaySound(STinyGame.SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND);
				}
			}
		});
	}

}
