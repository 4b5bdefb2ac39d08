/*
 * Base class for network tasks. The constructor captures the context, the intent and the shared
 * HTTP agent. Subclasses override doInBackground to make the request. onPostExecute passes the
 * response string to the TaskTermination supplied through execute(TaskTermination, ...).
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;

public class BaseAsyncTask extends AsyncTask<String, Void, String> {
	protected Context mContext;
	protected Intent mIntent;
	protected HttpServerAgent httpContentDelegate;
	protected TaskTermination taskTermination;

	public BaseAsyncTask(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
		httpContentDelegate = HttpServerAgentImpl.getInstance(mContext);
	}

	protected String doInBackground(String... params) {
		return null;
	}

	/**
	 * The termination is stored before the task starts because onPostExecute reads it on the UI
	 * thread; a null argument keeps any termination set earlier.
	 */
	public void execute(TaskTermination taskTermination, String... params) {
		if (taskTermination != null)
			this.taskTermination = taskTermination;
		execute(params);
	}

	@Override
	protected void onPostExecute(String result) {
		taskTermination.callBack(result, mContext);
	}
}
