/*
 * Loads security info through CommonAccount.getSecurityInfo for the passport qid given as the
 * first execute argument. No intent is passed, so mIntent stays null. The response, or null when
 * no URL is built, becomes the task result.
 */
package com.garvotor.outsdk.task;

import android.content.Context;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class QucGetSecurityInfo extends BaseAsyncTask {

	public QucGetSecurityInfo(Context context) {
		super(context, null);
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "CommonAccount.getSecurityInfo");
		map.put("qid", params[0]); // 通行证qid
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		String result = null;
		if (url != null) {
			result = httpContentDelegate.doGetHttpResp(url);
		}
		return result;
	}
}
