/*
 * Sends a trial-account status to a remote endpoint as an HTTP GET. The request carries an app
 * key, a qid and an error number, and is signed with a hash of the key, the qid and a secret.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

public class TryAccountRegisterStateTask extends BaseAsyncTask {
	private static final String TAG = "TryAccountRegisterStateTask";
	private static final String URL_FORMAT = "http://openapi.example/trial/mobile_trial_stat?client_id=%s&qid=%s&sig=%s&errno=%s";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	public TryAccountRegisterStateTask(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * Expects args in the order appKey, qid, errno, and fewer than three throws. When any argument
	 * is empty, no request is made and null is returned.
	 */
	@Override
	protected String doInBackground(String... args) {
		String resp = null;
		String appKey = args[0];
		String qid = args[1];
		String errno = args[2];
		String url = getStateUrl(appKey, qid, errno);
		LogUtil.d(TAG, "getStateUrl=" + url);
		if (!TextUtils.isEmpty(url)) {
			resp = httpContentDelegate.doGetHttpResp(url);
		}
		LogUtil.d(TAG, "resp=" + resp);

		return resp;
	}

	private String getStateUrl(String appKey, String qid, String errno) {
		String url = null;
		if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(qid)
				&& !TextUtils.isEmpty(errno)) {
			// The signature hashes the concatenation appKey + qid + SECRET_KEY. errno is sent in
			// the URL but is not part of the signature.
			String apiSig = Utils.getHash(appKey + qid + SECRET_KEY);
			try {
				url = String.format(URL_FORMAT, appKey, qid, apiSig, errno);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return url;
	}

}
