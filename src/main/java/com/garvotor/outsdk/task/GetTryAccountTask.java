/*
 * Requests a trial account. The background step builds the trial URL from the app key, then passes
 * that URL and an id to the HTTP agent.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.account.TryAccountUtil;
import com.garvotor.outsdk.utils.Utils;

public class GetTryAccountTask extends BaseAsyncTask {
	private final static String TAG = "GetTryAccountTask";

	public GetTryAccountTask(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected String doInBackground(String... args) {
		String result = null;
		String appKey = Utils.getAppKey(mContext);
		// The id is the first execute argument, so at least one argument is required; the result
		// stays null when no trial URL is available.
		String id = args[0];
		String url = TryAccountUtil.getTryUrl(appKey);
		if (!TextUtils.isEmpty(url)) {
			result = httpContentDelegate.doGetTryAccount(url, id);
		}
		return result;
	}
}
