/*
 * Reads contact content off the main thread through SdkUtils.getContactContent, using the owning
 * action's context. It then hands the resulting string to the dispatcher callback on the main
 * thread.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.AsyncTask;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

final class ContactContentTask extends AsyncTask {
	final ContactContentAction outer;
	final IDispatcherCallback callback;

	ContactContentTask(ContactContentAction outer, IDispatcherCallback callback) {
		this.outer = outer;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		return SdkUtils.getContactContent(this.outer.context);
	}

	@Override
	protected void onPostExecute(Object result) {
		String data = (String) result;
		LogUtil.d("Plugin.GetContactContentTask", "GetContactContentTask result is " + data);
		// With a null callback the result is dropped.
		if (callback != null)
            callback.onFinished(data);
	}
}
