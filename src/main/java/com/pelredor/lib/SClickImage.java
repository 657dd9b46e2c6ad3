/*
 * Shows a tapped target in the tiny game as an ImageView running one-shot frame animations: a
 * heart for type 0, and a trap image for any other type. Born shows the idle animation, marks the
 * view active and schedules Fadout for when that animation ends. A press while active plays
 * sounds, and Explode switches to the burst animation. Type 1 then calls explodeAll and shows a
 * speech bubble, while every other type calls IncTimes. Fadout fades the view out, then hides it
 * and moves it from STinyGame's usedClicker list back to freeClicker. Each timed step goes through
 * regRunable, so only the latest one registered there stays pending.
 */
package com.pelredor.lib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

/**
 * tinyGame
 * 
 */
class SClickImage extends ImageView {
	/**
	 * 0 selects the normal/boom animations and any other value selects trap/crash.
	 */
	int type = 0;

	/**
	 * Built once in Coinitialize; curAnimation is whichever one is shown now, and Fadout's delayed
	 * step stops it.
	 */
	AnimationDrawable normal, boom, trap, crash, curAnimation;
	boolean bResInited = false;
	/**
	 * Frame durations in milliseconds; nStayFrames is also Born's hold time before fading.
	 */
	static int nFrameInterval = 100;
	static int nStayFrames = 1500;
	/**
	 * The one callback per view that was scheduled through regRunable; Cancel and regRunable
	 * remove it.
	 */
	Runnable curRunable = null;
	Handler curHandler;
	/**
	 * True only from Born until the first Explode or Fadout.
	 */
	boolean bActivate = false;
	int id = 0;

	public SClickImage(Context cxt, Handler handle, int nType) {
		super(cxt);
		curHandler = handle;
		Coinitialize(cxt);
		type = nType;
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Only the initial press is handled, and other actions return false so they are
				// not consumed.
				if (action != MotionEvent.ACTION_DOWN)
					return false;
				// An inactive view still consumes the press but does nothing with it.
				if (!bActivate)
					return true;
				if (type == 0) {
					STinyGame pTiny = STinyGame.singleton;
					if (pTiny != null) {
						pTiny.PlaySound(STinyGame.SAT_TINYGAME_SOUND_HEART_EXPLODE_SOUND);
					}
				} else {
					STinyGame pTiny = STinyGame.singleton;
					if (pTiny != null) {
						pTiny.PlaySound(STinyGame.SAT_TINYGAME_SOUND_BOMB_EXPLODE_SOUND);
						pTiny.PlaySound(STinyGame.SAT_TINYGAME_SOUND_GIRL_LAUGH_SOUND);
					}

				}

				// Explode clears bActivate, so a second press during the burst hits the inactive
				// check above.
				Explode();
				if (type == 1) {
					STinyGame.singleton.explodeAll();
					curHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							STinyGame.singleton.paopao.setVisibility(View.VISIBLE);
							STinyGame.singleton.paotxt.setVisibility(View.VISIBLE);
							STinyGame.singleton.paopao.bringToFront();
							STinyGame.singleton.paotxt.bringToFront();
							// blodnum counts type-1 explosions: the first two use fixed lines, and
							// later ones pick by roll. Below 0.3 gives +2, 0.3–0.5 gives +3,
							// 0.5–0.7 gives +4, and the rest give +5; for example, roll 0.6 gives
							// +4.
							STinyGame.singleton.blodnum++;
							double roll = Math.random();
							if (STinyGame.singleton.blodnum == 1) {
								STinyGame.singleton.paotxt.setText(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_BEGIN]);
							} else if (STinyGame.singleton.blodnum == 2) {
								STinyGame.singleton.paotxt.setText(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_BEGIN + 1]);
							} else if (roll < 0.3f) {
								STinyGame.singleton.paotxt.setText(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_BEGIN + 2]);
							} else if (roll < 0.5) {
								STinyGame.singleton.paotxt.setText(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_BEGIN + 3]);
							} else if (roll < 0.7f) {
								STinyGame.singleton.paotxt.setText(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_BEGIN + 4]);
							} else {
								STinyGame.singleton.paotxt.setText(STinyGame.szResString[STinyGame.STR_TINY_GAME_SAY_BEGIN + 5]);
							}

							// Hides the bubble 1500 ms after it appears, 2500 ms after the press;
							// neither post goes through regRunable, so Cancel does not remove
							// them.
							curHandler.postDelayed(new Runnable() {
								public void run() {
									STinyGame.singleton.paopao.setVisibility(View.INVISIBLE);
									STinyGame.singleton.paotxt.setVisibility(View.INVISIBLE);
								}
							}, 1500);

						}
					}, 1000);

				} else {
					STinyGame.singleton.IncTimes();
				}
				return true;
			}

		});
	}

	public void Coinitialize(Context ctx) {
		// The guard is per instance, so a repeat call keeps the drawables already built.
		if (!bResInited) {
			normal = new AnimationDrawable();
			// All three frames use the same image, so the heart holds for 100 + 100 + 1500 = 1700
			// ms.
			normal.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "heart"
							+ File.separator + "001.png", ctx), nFrameInterval);
			normal.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "heart"
							+ File.separator + "001.png", ctx), nFrameInterval);

			normal.addFrame(
					getLoacalBitmap(
							SUtility.getDataPath() + File.separator + "resbase" + File.separator + "heart"
									+ File.separator + "001.png", ctx),

					nStayFrames);
			// One-shot animations stop on their last frame instead of looping.
			normal.setOneShot(true);

			boom = new AnimationDrawable();
			boom.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "heart"
							+ File.separator + "002.png", ctx), nFrameInterval);
			boom.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "heart"
							+ File.separator + "003.png", ctx), nFrameInterval);
			boom.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "heart"
							+ File.separator + "004.png", ctx), nFrameInterval);
			boom.setOneShot(true);

			trap = new AnimationDrawable();
			trap.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "bome"
							+ File.separator + "b02.png", ctx), nStayFrames);
			trap.setOneShot(true);

			crash = new AnimationDrawable();
			crash.addFrame(
					getLoacalBitmap(SUtility.getDataPath() + File.separator + "resbase" + File.separator + "bome"
							+ File.separator + "b01.png", ctx), nStayFrames);
			crash.setOneShot(true);

			bResInited = true;
		}
	}

	public Runnable regRunable(Runnable newRunable) {
		// Only removes the old callback and records the new one; the caller must post the returned
		// runnable itself.
		if (curRunable != null) {
			curHandler.removeCallbacks(curRunable);
		}
		curRunable = newRunable;
		return curRunable;

	}

	public AnimationDrawable getNormalAni() {
		return normal;
	}

	/**
	 * On any exception, such as a missing file, this prints the stack trace and returns null.
	 */
	public static BitmapDrawable getLoacalBitmap(String url, Context context) {
		try (FileInputStream fis = new FileInputStream(url)) {
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(fis)); // /把流转化为Bitmap图片

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Affects only the animation set that the next Born or Explode picks, not the current
	 * drawable.
	 */
	public void ResetType(int nType) {
		type = nType;

	}

	public void Born() {
		// Nothing happens without a handler, since every timed step is posted on it.
		if (curHandler != null) {
			this.setVisibility(View.VISIBLE);
			if (curAnimation != null) {
				curAnimation.stop();
			}
			if (type == 0) {
				curAnimation = normal;

			} else {
				curAnimation = trap;
			}
			if (SUtility.getAPILevel() >= Build.VERSION_CODES.JELLY_BEAN) {
				// A 1 ms 0→1 fade with fillAfter restores full opacity after an earlier Fadout
				// left the view faded out by fillAfter.
				AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(1);
				fadeIn.setFillEnabled(true);
				fadeIn.setFillAfter(true);
				this.startAnimation(fadeIn);

			} else {
				this.setVisibility(View.VISIBLE);
			}

			this.setImageDrawable(curAnimation);

			// Stopping before starting makes a one-shot that already finished replay from its
			// first frame.
			curAnimation.stop();
			curAnimation.start();
			// 1500 + 2 × 100 = 1700 ms, which is exactly the normal animation's total length.
			curHandler.postDelayed(regRunable(new Runnable() {
				public void run() {
					Fadout();
				}
			}), nStayFrames + nFrameInterval * 2);
			bActivate = true;

		}

	}

	public void Cancel() {
		if (curRunable != null) {
			curHandler.removeCallbacks(curRunable);

		}
		curRunable = null;

	}

	public void Explode() {
		// Only an active view explodes, so repeated calls do nothing.
		if (bActivate) {
			bActivate = false;
			this.setVisibility(View.VISIBLE);

			if (type == 0) {
				curAnimation = boom;
			} else {
				curAnimation = crash;
			}
			this.setImageDrawable(curAnimation);
			curAnimation.start();
			// Replaces Born's pending Fadout with one after 300 ms, the boom animation's three 100
			// ms frames.
			curHandler.postDelayed(regRunable(new Runnable() {
				public void run() {
					Fadout();
				}
			}), 300);
		}

	}

	SClickImage GetSelf() {
		return this;

	}

	public void Fadout() {
		// Deactivating here also covers the timeout path, where no Explode ran.
		bActivate = false;

		if (SUtility.getAPILevel() >= Build.VERSION_CODES.JELLY_BEAN) {
			// Fades from the current alpha to 0 over 200 ms, and fillAfter keeps it transparent.
			AlphaAnimation fadeOut = new AlphaAnimation(this.getAlpha(), 0.0f);
			fadeOut.setDuration(200);
			fadeOut.setFillEnabled(true);
			fadeOut.setFillAfter(true);
			this.startAnimation(fadeOut);
		}

		// After 1000 ms, the view is hidden and returned to the pool.
		curHandler.postDelayed(regRunable(new Runnable() {
			public void run() {
				// If no game instance exists, the view is neither hidden nor moved between lists.
				if (STinyGame.singleton != null) {
					curAnimation.stop();
					SClickImage.this.setVisibility(View.INVISIBLE);

					// The indexOf check keeps the view from being added to freeClicker twice.
					int nidx = STinyGame.singleton.freeClicker.indexOf(GetSelf());
					if (nidx < 0) {
						STinyGame.singleton.freeClicker.add(GetSelf());

					}
					nidx = STinyGame.singleton.usedClicker.indexOf(GetSelf());
					if (nidx >= 0) {
						STinyGame.singleton.usedClicker.remove(nidx);

					}

				}

			}
		}), 1000);

	}
}
