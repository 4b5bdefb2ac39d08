/*
 * Reports this SDK's version name and code to the dispatcher callback without any network access.
 * The AsyncTask builds {"error_code":"0","content":{"ver_name":...,"ver_code":...}} in the
 * background. Its string form is then delivered on the UI thread.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.garvotor.outsdk.SDKVersion;
import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOutSDKInfoTask implements ExecutorNoUI {
	private static final String TAG = "GetOutSDKInfoTask";

	@Override
	public void run(Context context, int protocolVer, Intent intent, final IDispatcherCallback callback) {
		LogUtil.d(TAG, "begin self check... ");
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				JSONObject resultObject = new JSONObject();
				try {
					// error_code is stored as the string "0", not as a number.
					resultObject.put("error_code", "0");

					JSONObject object = new JSONObject();
					object.put("ver_name", SDKVersion.VERSION_NAME);
					object.put("ver_code", SDKVersion.VERSION_CODE);
					resultObject.put("content", object);
				} catch (JSONException e) {
					// If a put fails, the partly built object is still returned, so a non-null
					// callback still receives JSON text.
					e.printStackTrace();
				}

				return resultObject.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				LogUtil.d(TAG, "self check result is " + result);
				if (callback != null) {
					callback.onFinished(result.toString());
				}
			}
		}.execute();
	}
}
