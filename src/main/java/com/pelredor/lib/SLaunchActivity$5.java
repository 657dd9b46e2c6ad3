package com.pelredor.lib;

import android.os.Message;

import java.util.TimerTask;

class SLaunchActivity$5 extends TimerTask
{
	final SLaunchActivity launchActivity;

	SLaunchActivity$5(SLaunchActivity slaunchactivity)
	{
		super();
		launchActivity = slaunchactivity;
	}

	public void run()
	{
		Message message = new Message();
		// what = 5 tells the handler this is a tips-rotation message.
		message.what = 5;
		message.arg1 = 0x7f07005d + launchActivity.curcommonTxtIdx;
		message.obj = launchActivity.UpdateTips;
		launchActivity.handler.sendMessage(message);
		// Cycles the tip index through 0..25 and wraps to 0.
		launchActivity.curcommonTxtIdx = (launchActivity.curcommonTxtIdx + 1) % 26;
	}
}
