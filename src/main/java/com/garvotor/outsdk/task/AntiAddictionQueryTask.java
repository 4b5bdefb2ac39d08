/*
 * Queries a remote authentication-check endpoint for one user and hands the raw response body to
 * the dispatcher callback. run starts an AsyncTask. Its background step reads the user id and
 * access token from the intent, builds a GET URL and calls the shared HTTP agent. onPostExecute
 * then delivers the result on the UI thread.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class AntiAddictionQueryTask implements ExecutorNoUI {
	private static final String TAG = "AntiAddictionQueryTask";
	/**
	 * The HTTP agent is obtained with this constructor context; the context passed to run is not
	 * used.
	 */
	private Context mContext = null;

	public AntiAddictionQueryTask(Context context) {
		this.mContext = context;
	}

	@Override
	public void run(final Context context, int protocolVer, final Intent intent, final IDispatcherCallback callback) {
		LogUtil.d(TAG, "begin anti-addiction query... ");
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String qid = intent.getStringExtra("qihoo_user_id");
				String token = intent.getStringExtra("access_token");
				// The query is "?qids=<id>&access_token=<token>"; for id 123 and token abc the URL
				// ends in "?qids=123&access_token=abc".
				String paraQ = "qids=" + qid;
				String paraToken = "&access_token=" + token;
				StringBuilder httpUrl = new StringBuilder("https://openapi.360.cn/user/check_authentication.json").append("?").append(paraQ + paraToken);

				String resultStr = HttpServerAgentImpl.getInstance(mContext).doGetHttpResp(httpUrl.toString());

				return resultStr;
			}

			@Override
			protected void onPostExecute(String result) {
				LogUtil.d(TAG, "anti-addiction query result is " + result);
				// A null response is dropped, so the callback is not invoked when the request
				// yields nothing.
				if (callback != null && result != null) {
					callback.onFinished(result.toString());
				}
			}
		}.execute();
	}
}
