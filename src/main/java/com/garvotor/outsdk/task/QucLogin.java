/*
 * Logs in with a username and a password, taken from the first two execute arguments, through
 * UserIntf.login. The flags des=0, ignore_captcha=1 and is_keep_alive=0 are fixed. The raw
 * response, or null if no URL was built, is the task result.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class QucLogin extends BaseAsyncTask {

	public QucLogin(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "UserIntf.login");
		map.put("des", "0");
		map.put("ignore_captcha", "1");
		map.put("is_keep_alive", "0");
		map.put("username", params[0]); // 用户名
		map.put("password", params[1]); // 密码
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		String result = null;
		if (url != null) {
			result = httpContentDelegate.doGetHttpResp(url);
		}
		return result;
	}

}
