/*
 * Requests the login cookie for the given LoginInfo. The background step looks up the app key,
 * builds the cookie URL from the login and the key, and fetches it through the HTTP agent in
 * MODEL_LOGIN mode with no extra parameters.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.account.LoginUtils;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.utils.Utils;

public class GetLoginCookieTask extends BaseAsyncTask {
	private final static String TAG = "GetLoginCookieTask";
	private LoginInfo mLogin;

	public GetLoginCookieTask(Context context, Intent intent, LoginInfo login) {
		super(context, intent);
		this.mLogin = login;
	}

	@Override
	protected String doInBackground(String... args) {
		String appKey = Utils.getAppKey(mContext);

		String url = LoginUtils.getCookieUrl(mLogin, appKey);

		return httpContentDelegate.doGetLoginInfo(null, url, HttpServerAgentImpl.MODEL_LOGIN);
	}
}
