/*
 * Logs in through a bound account service instead of direct HTTP. The background step gathers the
 * package name, account, app key, account type, and the cookie and auth URLs. It calls the
 * service's login with a two-slot output array, saves any "qt" cookie from the returned JSON, and
 * rewraps that JSON as the task result. A null service, or a success code with no data, yields
 * null; NoHttpBaseAsyncTask then skips the termination callback.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.garvotor.outsdk.account.AccountUtils;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.account.LoginUtils;
import com.garvotor.outsdk.login.LoginInfo;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByServiceTask extends NoHttpBaseAsyncTask {
	private final static String TAG = "LoginByServiceTask";
	private LoginInfo mLogin;
	private IAccountService mAccountService;

	public LoginByServiceTask(Context context, Intent intent,
			LoginInfo login, IAccountService accountService) {
		super(context, intent);
		this.mLogin = login;
		this.mAccountService = accountService;
	}

	@Override
	protected String doInBackground(String... args) {
		if (mAccountService == null)
			return null;

		String resultStr = null;

		String pkgName = mContext.getPackageName();
		String account = mLogin.getUsername();
		String appKey = Utils.getAppKey(mContext);
		int type = AccountUtils.getAccountType(account);
		String cookieUrl = LoginUtils.getCookieUrl(mLogin, appKey);
		String authUrl = LoginUtils.getAuthUrl(mLogin, mContext);

		// The service fills out[0] with the qid and out[1] with the login JSON string, as the
		// logging below reads them.
		String[] out = new String[2];
		try {
			int re = mAccountService.login(pkgName, account, appKey, type,
					cookieUrl, authUrl, out);
			String qid = (out[0] != null ? out[0] : "null");
			LogUtil.d(TAG, "result[0]=" + qid);
			// result[1] carries the auth code and cookie, so only its presence is logged
			String authcode = (out[1] != null ? "<hidden>" : "null");
			LogUtil.d(TAG, "result[1]=" + authcode);

			String result = out[1];
			saveCookie(mContext, result);
			// A non-zero code with no data still produces a result: for re=3 the output is
			// {"errno":3}, so failures reach the callback.
			if (re == 0 && result == null)
				return null;

			StringBuilder combindJsonStr = convertJsonString(re, result);
			resultStr = combindJsonStr.toString();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	private void saveCookie(Context context, String result) {
		if (result == null)
			return;
		try {
			JSONObject json = new JSONObject(result);
			// The saved value is the "qt" field, passed with ";" as the second argument.
			if (json != null && json.has("qt")) {
				CurrentUser.saveCookie(json.getString("qt"), ";");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For re 0 this maps auth_code to data.code, state to data.state, and qid and fields to user.
	 * For example, {"auth_code":"c","qid":"9"} becomes
	 * {"errno":0,"data":{"code":"c","state":""},"user":{"qid":"9"}}, because optString yields an
	 * empty string for an absent key.
	 */
	private StringBuilder convertJsonString(int re, String result) {
		// result是登录生成的json数据结构
		// 组合json数据

		JSONObject json = new JSONObject();
		try {
			json.put("errno", re);
			if (re == 0) {

				JSONObject ajson = new JSONObject(result);
				JSONObject bjson = new JSONObject();

				String code = ajson.getString("auth_code");
				bjson.put("code", code);
				String state = ajson.optString("state");
				if (state != null) {
					bjson.put("state", state);
				}
				json.put("data", bjson);

				JSONObject cjson = new JSONObject();
				
				String qid = ajson.optString("qid");
				if (qid != null){
					cjson.put("qid", qid);
				}
				JSONObject fieldsjson = ajson.optJSONObject("fields");
				if (fieldsjson != null) {
					cjson.put("fields", fieldsjson);
				}
				json.put("user", cjson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(json);
		return sb;
	}
}
