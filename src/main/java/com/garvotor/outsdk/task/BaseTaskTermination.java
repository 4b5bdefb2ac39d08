/*
 * Default completion handler for network tasks. callBack hides progress, stores the raw response,
 * then parses it as JSON. It shows an error toast when the response has a non-zero error_code and
 * a non-empty error_msg. Subclasses read the stored response through getNetworkContent or
 * getNetworkContentJson, which re-parse it on each call and return its "content" object.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTaskTermination implements TaskTermination {
	private final static String TAG = "BaseTaskTermination";
	private String mNetworkResult;

	@Override
	public void callBack(String params, Context context) {
		hideProgressView();
		// The result must be stored before toJsonObject runs, since that method parses
		// mNetworkResult.
		setNetworkResult(params);
		showToast(toJsonObject(), context);
	}

	/**
	 * Empty hook for subclasses that show a progress view.
	 */
	public void hideProgressView() {

	}

	protected void setNetworkResult(String result) {
		mNetworkResult = result;
		LogUtil.d(TAG, "setNetworkResult = " + mNetworkResult);
	}

	/**
	 * 获取请求网络返回的内容
	 */
	protected String getNetworkContent() {
		JSONObject contentObj = getNetworkContentJson();

		return contentObj != null ? contentObj.toString() : null;
	}

	/**
	 * 获取请求网络返回的内容对应的JSONObject对象
	 */
	protected JSONObject getNetworkContentJson() {
		JSONObject jsonObj = toJsonObject();
		return jsonObj != null ? jsonObj.optJSONObject("content") : null;
	}

	/**
	 * 出错处理
	 */
	protected void showToast(JSONObject jsonObj, Context context) {
		if (jsonObj != null) {
			// A missing error_code defaults to 0 and counts as success;
			// {"error_code":5,"error_msg":"x"} shows a toast, while {"error_code":5} shows none.
			int errCode = jsonObj.optInt("error_code", 0);
			if (errCode != 0) {
				String errMsg = jsonObj.optString("error_msg");
				if (!TextUtils.isEmpty(errMsg)) {
					showToast(context, errCode, errMsg, false);
				}
			}
		}
	}

	/**
	 * 根据错误码和错误说明文字显示Toast
	 */
	protected void showToast(Context context, int errCode, String errMsg, boolean tipWapError) {
		Utils.netErrorToast(context, errCode, errMsg, tipWapError);
	}

	/**
	 * Returns null both for empty input and for text that is not a JSON object, so callers cannot
	 * tell a missing response from a malformed one.
	 */
	private JSONObject toJsonObject() {
		if (!TextUtils.isEmpty(mNetworkResult)) {
			try {
				return new JSONObject(mNetworkResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
