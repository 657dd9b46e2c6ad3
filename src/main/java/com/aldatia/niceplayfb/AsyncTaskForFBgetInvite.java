package com.aldatia.niceplayfb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class AsyncTaskForFBgetInvite extends AsyncTask< Void, Void, JSONObject > {

	public interface OnAldaTiaFBInviteAsyncTaskListener{
		public void onAldaTiaFBAsyncTaskCompletion( JSONObject result );
	}

	private Activity activity;
	private OnAldaTiaFBInviteAsyncTaskListener listener;

	public AsyncTaskForFBgetInvite( Activity activity, OnAldaTiaFBInviteAsyncTaskListener listener ) {
		super();
		this.activity = activity;
		this.listener = listener;
	}

	public void fireInTheHole(){
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			// From HONEYCOMB on, execute() runs tasks one at a time. The pool lets this one run
			// beside other tasks.
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}

	protected JSONObject doInBackground(Void... params) {
		return ServerUtilities.getInviteWithGet( activity );
	}

	@Override
	protected void onPostExecute( JSONObject result ) {
		super.onPostExecute( result );
		if( listener != null ) {
			listener.onAldaTiaFBAsyncTaskCompletion(result);
		}
	}

}
