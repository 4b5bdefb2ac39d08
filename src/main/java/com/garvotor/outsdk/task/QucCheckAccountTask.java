/*
 * Checks whether an account exists by sending CommonAccount.checkAccountExist, with type 4, for
 * the first execute argument. Unlike the other passport tasks, it uses its own HttpExecutor rather
 * than the shared agent. It passes the built URL straight to doGet.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.http.youh.HttpExecutor;
import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

public class QucCheckAccountTask extends BaseAsyncTask {

	private HttpExecutor mHttpExecutor;

	public QucCheckAccountTask(Context context, Intent intent) {
		super(context, intent);
		mHttpExecutor = HttpExecutor.newInstance(context);
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", params[0]);
		map.put("type", "4");
		map.put("method", "CommonAccount.checkAccountExist");
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		return mHttpExecutor.doGet(url);
	}
}
