/*
 * Removes an account binding by sending CommonAccount.delAccountBind with type 2. The qid is the
 * first execute argument and the account is the second. The request goes through a passport URL
 * built with the app key, and a null URL gives a null result.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class QucDelAccountBind extends BaseAsyncTask {

	public QucDelAccountBind(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "CommonAccount.delAccountBind");
		map.put("type", "2");
		map.put("qid", params[0]); // 通行证qid
		map.put("account", params[1]); // 账号
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		String result = null;
		if (url != null) {
			result = httpContentDelegate.doGetHttpResp(url);
		}
		return result;
	}
}
