/*
 * Requests CommonAccount.getUserInfo. Only the method name and the app key go into the passport
 * URL builder, execute arguments are ignored, and the intent is null.
 */
package com.garvotor.outsdk.task;

import android.content.Context;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class QucGetUserInfo extends BaseAsyncTask {

	public QucGetUserInfo(Context context) {
		super(context, null);
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "CommonAccount.getUserInfo");
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		String result = null;
		if (url != null) {
			result = httpContentDelegate.doGetHttpResp(url);
		}
		return result;
	}

}
