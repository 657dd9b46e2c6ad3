package com.pelredor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.concurrent.Semaphore;

/**
 * A two-button message; the launcher's worker thread waits in waitSel() until a button is pressed.
 */
public class SComMessage {
	public static final int SAT_COMMSG_SEL_OK = 1;
	public static final int SAT_COMMSG_SEL_CANCEL = 0;
	public static volatile int selresult = SAT_COMMSG_SEL_CANCEL;
	static final Semaphore selected = new Semaphore(0);

	/** The activity a dialog can be shown on, null when it is closing. */
	public static Context getShowableContex(Activity av) {
		if (av == null)
			return null;
		Activity show = av.getParent() != null ? av.getParent() : av;
		return show.isFinishing() ? null : show;
	}

	/** bOkOnly leaves the cancel button out. */
	public static AlertDialog.Builder showComMessage(Activity av, int okId, int cancelId, int titleId, String msg,
			boolean bOkOnly) {
		selected.drainPermits();
		AlertDialog.Builder builder = new AlertDialog.Builder(getShowableContex(av));
		builder.setTitle(titleId);
		builder.setMessage(msg);
		builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				select(SAT_COMMSG_SEL_OK);
			}
		});
		if (!bOkOnly) {
			builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					select(SAT_COMMSG_SEL_CANCEL);
				}
			});
		}
		return builder;
	}

	static void select(int result) {
		selresult = result;
		selected.release();
	}

	/** Blocks the calling (worker) thread until a button is pressed. */
	public static void waitSel() {
		selected.acquireUninterruptibly();
	}
}
