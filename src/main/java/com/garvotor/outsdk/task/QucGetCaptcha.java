/*
 * Fetches a captcha through UserIntf.getCaptcha. Only the method name and the app key go into the
 * passport URL. The request uses the agent's doGetCaptcha rather than the doGetHttpResp call that
 * the other passport tasks use.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class QucGetCaptcha extends BaseAsyncTask {
	private static final String TAG = "GetCaptchaTask";

	public QucGetCaptcha(Context container, Intent intent) {
		super(container, intent);
	}

	public String doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "UserIntf.getCaptcha");
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		String result = null;
		if (url != null) {
			result = httpContentDelegate.doGetCaptcha(url);
		}
		return result;
	}
}
