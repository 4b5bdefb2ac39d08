/*
 * Fetches an authorization code. It asks the HTTP agent for login info at the auth URL derived
 * from the LoginInfo, sending the single parameter authorize=sdk_by_cookie. The URL and the
 * parameters are fixed in the constructor, so execute arguments are ignored.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.account.LoginUtils;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.login.LoginInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAuthorizationCodeTask extends BaseAsyncTask {
	private ArrayList<NameValuePair> params;
	private String url;

	public GetAuthorizationCodeTask(Context ctx, Intent intent, LoginInfo login) {
		super(ctx, intent);
		// This URL is computed on the calling thread at construction time, not in the background
		// step.
		url = LoginUtils.getAuthUrl(login, ctx);

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("authorize", "sdk_by_cookie"));

	}

	@Override
	protected String doInBackground(String... args) {
		return httpContentDelegate.doGetLoginInfo(params, url, HttpServerAgentImpl.MODEL_AUTHORIZATIONCODE);
	}

}
