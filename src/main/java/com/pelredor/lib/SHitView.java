/*
 * Shows a combo counter as a horizontal row in a parent RelativeLayout: a "hit" label followed by
 * digit images of the count. init must run first: it creates and attaches the row, loads the label
 * and the ten digit drawables, and sizes the row for the label plus three digits. Each triggerHit
 * rebuilds the row for a number, shakes each digit and shows it. After 1500 ms the row fades out
 * over 400 ms, and 1000 ms later it is hidden. curRunable holds the pending step, so a new
 * triggerHit cancels the previous timer chain.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatia.goh3.android.gg.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;

/**
 * tinyGame
 * 
 */
class SHitView {
	public Handler hitCtrol;
	Window curWin;
	RelativeLayout parent;
	Context curCxt;
	ImageView vHitTxt;
	Drawable[] vDigit;
	public LinearLayout ll;
	Runnable curRunable = null;
	/**
	 * Digit scale before fDigitScale: fTotalScale times the fScale passed to init, e.g. 1.5 × 2 =
	 * 3.
	 */
	public float scale;
	public float fTotalScale = 1.5f;
	public float fDigitScale = 2.5f;

	public void init(Context cxt, Window win, Handler handle, RelativeLayout layout, float fScale) {
		parent = layout;
		ll = new LinearLayout(cxt);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		layout.addView(ll);

		hitCtrol = handle;
		curCxt = cxt;
		curWin = win;
		scale = fTotalScale * fScale;

		int nMinWidth = 0;
		int nMinHeight = 0;

		String hitPath = SUtility.getDataPath() + File.separator + "resbase" + File.separator + "hit.png";
		Drawable hitImage = getLoacalBitmap(hitPath);

		if (hitImage != null) {
			ImageView view = new ImageView(curCxt);
			view.setImageDrawable(hitImage);
			int nImageWidth = view.getDrawable().getIntrinsicWidth();
			int nImageHight = view.getDrawable().getIntrinsicHeight();

			// The label is scaled by fScale alone, not by fTotalScale.
			int nScaledWidth = (int) (nImageWidth * fScale);
			int nScaledHight = (int) (nImageHight * fScale);
			view.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix pMatrix = new Matrix();
			pMatrix.setScale(fScale, fScale);
			view.setImageMatrix(pMatrix);
			view.setMinimumWidth(nScaledWidth);
			view.setMinimumHeight(nScaledHight);

			vHitTxt = view;

			nMinWidth = nMinWidth + nScaledWidth;
			if (nScaledHight > nMinHeight) {
				nMinHeight = nScaledHight;
			}
		}

		vDigit = new Drawable[10];
		for (int nIdx = 0; nIdx < 10; nIdx++) {
			String digitPath = SUtility.getDataPath() + File.separator + "resbase" + File.separator + "digit"
					+ File.separator + String.format("n_%d.png", nIdx);
			vDigit[nIdx] = getLoacalBitmap(digitPath);

		}

		// The width of vDigit[0] stands in for all digits. With fScale 1 and 20 px digits, three
		// digits add 20 × 3 × 2.5 = 150 px.
		nMinWidth = (int) (nMinWidth + vDigit[0].getIntrinsicWidth() * 3 * fScale * fDigitScale);
		if (vDigit[0].getIntrinsicHeight() * fScale * fDigitScale > nMinHeight) {
			nMinHeight = (int) (vDigit[0].getIntrinsicHeight() * fScale * fDigitScale);
		}
		ll.setMinimumWidth(nMinWidth);
		ll.setMinimumHeight(nMinHeight);

		Log.d("LenerLayoutParams", String.format("MinWidth:%d MinHight:%d", nMinWidth, nMinHeight));
	}

	public void hide() {
		ll.setVisibility(View.INVISIBLE);
		ll.removeAllViews();
	}

	public void triggerHit(int nHit) {

		// Reapplying the row's own layout params triggers a relayout.
		ll.setLayoutParams(ll.getLayoutParams());

		ll.setVisibility(View.VISIBLE);

		// Clearing first also detaches vHitTxt from the last call, so it can be added again.
		ll.removeAllViews();

		LinkedList<ImageView> images = new LinkedList<ImageView>();
		// Takes digits from least significant up; for 0 the loop is skipped and only the label
		// shows.
		for (; nHit != 0; nHit = nHit / 10) {
			int nDigit = nHit % 10;
			ImageView v = new ImageView(curCxt);
			v.setImageDrawable(vDigit[nDigit]);
			int nImageWidth = v.getDrawable().getIntrinsicWidth();
			int nImageHight = v.getDrawable().getIntrinsicHeight();

			int nScaledWidth = (int) (nImageWidth * scale * fDigitScale);
			int nScaledHight = (int) (nImageHight * scale * fDigitScale);
			v.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix pMatrix = new Matrix();
			pMatrix.setScale(scale * fDigitScale, scale * fDigitScale);
			v.setImageMatrix(pMatrix);
			v.setMinimumWidth(nScaledWidth);
			v.setMinimumHeight(nScaledHight);

			images.add(v);

			// Each digit gets its own shake animation loaded from R.anim.shake.
			v.startAnimation(AnimationUtils.loadAnimation(curCxt, R.anim.shake)); // start the animation
		}
		// hitWord
		images.add(vHitTxt);
		// Adding in reverse puts the label first and then the most significant digit. For 125 the
		// list is [5, 2, 1, label], which is added as label, 1, 2, 5.
		for (int n = images.size() - 1; n >= 0; n--) {
			ImageView v = images.get(n);
			ll.addView(v);

		}

		if (SUtility.getAPILevel() > Build.VERSION_CODES.HONEYCOMB) {
			// A 1 ms fade to full opacity with fillAfter clears any fade-out that a previous call
			// left applied.
			AlphaAnimation fadeIn = new AlphaAnimation(ll.getAlpha(), 1.0f);
			fadeIn.setFillEnabled(true);
			fadeIn.setFillAfter(true);
			fadeIn.setDuration(1);

			ll.startAnimation(fadeIn);

		} else {
			ll.setVisibility(View.VISIBLE);
		}

		ll.setVisibility(View.VISIBLE);

		if (curRunable != null) {
			hitCtrol.removeCallbacks(curRunable);
		}
		curRunable = new Runnable() {
			@Override
			public void run() {
				if (SUtility.getAPILevel() > Build.VERSION_CODES.HONEYCOMB) {
					AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
					fadeOut.setFillEnabled(true);
					fadeOut.setFillAfter(true);
					fadeOut.setDuration(400);

					ll.startAnimation(fadeOut);

				}

				if (curRunable != null) {
					hitCtrol.removeCallbacks(curRunable);
				}

				// Making the hide step current lets a triggerHit within that second cancel the
				// pending hide.
				curRunable = new Runnable() {
					@Override
					public void run() {
						ll.setVisibility(View.INVISIBLE);
					}
				};
				hitCtrol.postDelayed(curRunable, 1000);
			}
		};

		hitCtrol.postDelayed(curRunable, 1500);

	}

	/**
	 * curCxt is set in init before the first load; on any exception this returns null.
	 */
	public BitmapDrawable getLoacalBitmap(String url) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return new BitmapDrawable(curCxt.getResources(), BitmapFactory.decodeStream(fis)); // /把流转化为Bitmap图片

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
