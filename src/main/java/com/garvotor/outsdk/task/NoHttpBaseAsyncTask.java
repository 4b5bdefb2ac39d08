/*
 * Same lifecycle as BaseAsyncTask but without an HTTP agent, for tasks that get their result some
 * other way. onPostExecute forwards only non-null results to the TaskTermination set by
 * execute(TaskTermination, ...).
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class NoHttpBaseAsyncTask extends AsyncTask<String, Void, String> {
	protected Context mContext;
	protected Intent mIntent;
	protected TaskTermination taskTermination;

	public NoHttpBaseAsyncTask(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}

	protected String doInBackground(String... params) {
		return null;
	}

	public void execute(TaskTermination taskTermination, String... params) {
		if (taskTermination != null)
			this.taskTermination = taskTermination;
		execute(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result ends the task silently, with no callback.
		if (result != null) {
			taskTermination.callBack(result, mContext);
		}
	}
}
