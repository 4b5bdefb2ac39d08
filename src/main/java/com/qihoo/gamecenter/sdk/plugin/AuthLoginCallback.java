/*
 * Turns the raw login reply, read back through getResult after the base class has handled it, into
 * exactly one success or failure call on the agent. A reply that has a "code" key is wrapped with
 * errno 0, the reply itself as "data" and the session user, then passed to onSuccess. A reply that
 * has an "error_code" key becomes an errno-only object for onFailure. Empty, unparsable or
 * unrecognised replies, and a non-numeric error_code, all end in onFailure(null).
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthLoginCallback extends LoginCallbackBase {
	AuthLoginCallback(AccountAgent2 account2) {
		agent = account2;
	}

	@Override
	public void onLoginResult(String result, Context context) {
		// The base call must run first, because getResult reads what it stored.
		super.onLoginResult(result, context);
		String auth = getResult();
		// Starts as true, so every path that does not clear it ends in one onFailure(null) call,
		// including both caught exceptions.
		boolean hasError = true;
		if (!TextUtils.isEmpty(auth)) {
			Logger.log("AccountAgent",
					(new StringBuilder("LoginReqToSdk auth result=")).append(
							auth).toString());
			try {
				Logger.log("AccountAgent",
						(new StringBuilder("auth resultJson=")).append(auth)
								.toString());
				JSONObject resultJson = new JSONObject(auth);
				if (resultJson.has("code")) {
					JSONObject newResultJson = new JSONObject();
					newResultJson.put("errno", 0);
					newResultJson.put("data", resultJson);
					newResultJson.put("user", agent.session.user);
					agent.onSuccess(newResultJson);
					hasError = false;
				} else if (resultJson.has("error_code")) {
					JSONObject newResultJson = new JSONObject();
					// error_code is read as a string and parsed, so "1003" gives errno 1003; "abc"
					// throws NumberFormatException and leaves hasError true.
					newResultJson.put("errno", Integer.valueOf(resultJson
							.getString("error_code")).intValue());
					agent.onFailure(newResultJson);
					hasError = false;
				} else {
					hasError = true;
				}
			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			} catch (NumberFormatException numberFormatException) {
				numberFormatException.printStackTrace();
			}
		}
		
		if (hasError) {
			agent.onFailure(null);
		}

	}

	final AccountAgent2 agent;
}
