/*
 * Completion handler that can be cancelled: once cancel() is called, later callBack calls do
 * nothing. Otherwise it parses the response and toasts a non-zero error that has text. It then
 * forwards the error code, the message and the "content" object to onGotContent.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CancelableCallback implements TaskTermination {
	private static final String TAG = "CancelableCallback";
	private boolean mIsCanceled = false;

	public void cancel() {
		mIsCanceled = true;
	}

	protected boolean isCanceled() {
		return mIsCanceled;
	}

	/**
	 * Code passed to onGotContent when the response is null, is not JSON, or lacks an integer
	 * error_code.
	 */
	public static final int ERR_PARSE = -11;

	@Override
	public void callBack(String params, Context context) {
		if (!isCanceled()) {
			try {
				// A null response is turned into a JSONException so that it takes the same
				// parse-error path.
				if (params == null) {
					throw new JSONException("null response");
				}
				JSONObject respJson = new JSONObject(params);
				// getInt makes error_code required here, unlike the default of 0 used in
				// BaseTaskTermination.
				int errCode = respJson.getInt("error_code");
				String errMsg = respJson.optString("error_msg");
				showToast(context, errCode, errMsg);
				JSONObject concentJson = respJson.optJSONObject("content");
				onGotContent(errCode, errMsg, concentJson);
			} catch (JSONException e) {
				e.printStackTrace();
				onGotContent(ERR_PARSE, "parse error", null);
			}
		}
	}

	protected void showToast(Context context, int errCode, String errMsg) {
		if (errCode != 0 && !TextUtils.isEmpty(errMsg)) {
			Utils.netErrorToast(context, errCode, errMsg, false);
		}
	}

	public abstract void onGotContent(int errCode, String errMsg, JSONObject contentJson);
}
