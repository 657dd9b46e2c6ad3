/*
 * Fetches the JSON array for a share code through ServerUtilities.getPublishStoryWithGet off the
 * UI thread and hands it to the listener on the UI thread. Construct the task, then call
 * fireInTheHole once, since an AsyncTask runs only once.
 */
package com.aldatia.niceplayfb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class AsyncTaskForFB extends AsyncTask< Void, Void, JSONArray > {

	public interface OnAldaTiaFBAsyncTaskListener{
		public void onAldaTiaFBAsyncTaskCompletion( JSONArray result );
	}

	private Activity activity;
	private OnAldaTiaFBAsyncTaskListener listener;
	private String shareCode;

	public AsyncTaskForFB( Activity activity, String shareCode, OnAldaTiaFBAsyncTaskListener listener ) {
		super();
		this.activity = activity;
		this.listener = listener;
		this.shareCode = shareCode;
	}

	public void fireInTheHole(){
		// From HONEYCOMB on, the thread pool executor lets this run in parallel rather than queue
		// behind other tasks.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}

	protected JSONArray doInBackground(Void... params) {
		return ServerUtilities.getPublishStoryWithGet( activity, shareCode );
	}

	@Override
	protected void onPostExecute( JSONArray result ) {
		super.onPostExecute( result );
		// With no listener, the result is dropped.
		if( listener != null ) {
			listener.onAldaTiaFBAsyncTaskCompletion(result);
		}
	}

}
