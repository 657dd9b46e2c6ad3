/*
 * Shows two logos in sequence in a full-screen translucent dialog. The constructor takes a
 * starting state and the time already spent in it, and may override both durations from FaceTime1
 * and FaceTime2 in gamesettings.ini. onCreate shows logo1 for state 0 and logo2 otherwise, then
 * waits only for the time remaining in that state. From state 0 it then switches to logo2 for the
 * full second duration. At the end it dismisses itself if bautohide is set.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldatia.goh3.android.gg.R;

import java.io.File;
import java.io.IOException;

class SLogoScreen extends Dialog
{
	Handler handler;
	/**
	 * Durations in milliseconds: the _EX value applies to the second logo and the other to the
	 * first.
	 */
	public int SAT_DEF_LOGFACE_TIME_EX = 2500;
	public int SAT_DEF_LOGFACE_TIME = 2500;
	/**
	 * 0 means the first logo, 1 the second logo, and 2 that the final step has run.
	 */
	public int curState = 0;
	/**
	 * Milliseconds already spent in the current state, subtracted from that state's duration.
	 */
	public long curTime = 0;
	public long startTime = 0;
	public boolean bautohide = true;

	Activity ctx;

	public SLogoScreen(Activity av, int nState, long nCurTime, boolean bAutohide)
	{
		super(av, R.style.Translucent_NoTitle);
		Log.d("PelreDor", String.format("New Logotime:%d nState:%d", nCurTime, nState));
		ctx = av;
		this.curState = nState;
		this.curTime = nCurTime;
		this.startTime = System.currentTimeMillis();
		this.bautohide = bAutohide;
		try
		{
			// An IOException or Error here leaves the defaults in place.
			SUtility.SIniReader pReader = new SUtility.SIniReader(SUtility.getDataPath() + File.separator + "gamesettings.ini", SSDK.Language);
			String timeString = pReader.getValue("Game", "FaceTime1");
			if (timeString != null && timeString.length() != 0)
			{
				SAT_DEF_LOGFACE_TIME = Integer.parseInt(timeString);
				Log.d("SOG", String.format("Logo time1:%d", SAT_DEF_LOGFACE_TIME));
			}

			timeString = pReader.getValue("Game", "FaceTime2");
			if (timeString != null && timeString.length() != 0)
			{
				SAT_DEF_LOGFACE_TIME_EX = Integer.parseInt(timeString);
				Log.d("SOG", String.format("Logo time2:%d", SAT_DEF_LOGFACE_TIME_EX));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (java.lang.Error e)
		{
			e.printStackTrace();
		}

		setOwnerActivity(av);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.setContentView(R.layout.logo);

			ImageView mainImageView = (ImageView) findViewById(R.id.mainImageView);
			if (mainImageView != null)
			{
				// Kept hidden until configure assigns the picture.
				mainImageView.setVisibility(View.INVISIBLE);
			}

			configure();

			int nDefTime = SAT_DEF_LOGFACE_TIME;

			if (curState == 0)
			{
			}
			else
			{
				nDefTime = SAT_DEF_LOGFACE_TIME_EX;
			}

			// For example, 2500 − 1000 gives 1500 ms left. If more time has passed than the
			// duration, 1 ms is used so the step runs almost at once.
			long nDeltaShowTime = nDefTime - curTime;
			if (nDeltaShowTime < 0)
			{
				nDeltaShowTime = 1;
			}

			handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					try
					{
						if (curState == 0)
						{
							// Enters the second logo with a fresh timing, so the next wait is the
							// full SAT_DEF_LOGFACE_TIME_EX.
							curState++;
							curTime = 0;
							startTime = System.currentTimeMillis();
							configure();
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
									// The state reaches 2 whether or not the dialog is dismissed.
									curState++;
									try
									{
										if (true == bautohide)
										{
											dismiss();
										}
									}
									catch (java.lang.Exception e)
									{
										e.printStackTrace();
									}
									catch (java.lang.Error e)
									{
										e.printStackTrace();
									}

								}

							}, SAT_DEF_LOGFACE_TIME_EX);
						}
						else
						{
							// Started on the second logo, so only its remaining time was waited
							// before finishing.
							curState++;
							try
							{
								if (true == bautohide)
								{
									dismiss();
								}
							}
							catch (java.lang.Exception e)
							{
								e.printStackTrace();
							}
							catch (java.lang.Error e)
							{
								e.printStackTrace();
							}
						}
					}
					catch (java.lang.Exception e)
					{
						e.printStackTrace();
					}
					catch (java.lang.Error e)
					{
						e.printStackTrace();
					}
				}

			}, nDeltaShowTime);
			// The volume keys adjust the music stream while this dialog is in front.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		catch (java.lang.Exception e)
		{
			e.printStackTrace();
		}
		catch (java.lang.Error e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Runs after setContentView, so findViewById can locate the image view; it picks logo1 for
	 * state 0 and logo2 for any later state.
	 */
	public void configure()
	{
		ImageView mainImageView = (ImageView) findViewById(R.id.mainImageView);
		if (mainImageView != null)
		{
			mainImageView.setVisibility(View.VISIBLE);
			if (curState == 0)
				mainImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo1));
			else
				mainImageView.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo2));
			mainImageView.invalidate();
		}

	}
}
