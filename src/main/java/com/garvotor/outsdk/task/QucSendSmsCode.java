/*
 * Asks the passport service to send an SMS code to a phone account through
 * CommonAccount.sendSmsCode. The request carries the device id as mid, plus the account and a
 * condition taken from the execute arguments. The raw response, or null when no URL is built, goes
 * to the termination.
 */
package com.garvotor.outsdk.task;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;

/**
 * 具有短信验证码的验证流程，来自QUC的action<br>
 * 发送短信验证码
 */
public class QucSendSmsCode extends BaseAsyncTask
{
	private static final String TAG = "QucSendSmsCode";
	
	/**
	 * 该帐号存在
	 */
	public static final String CONDITION_ACCOUNT_EXIST = "1";
	/**
	 * 该帐号不存在
	 */
	public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";

	public QucSendSmsCode(Context context, Intent intent)
	{
		super(context, intent);
	}

	@Override
	protected String doInBackground(String... params)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("method", "CommonAccount.sendSmsCode");
		String mid = Utils.getDeviceId(mContext);
		LogUtil.d(TAG, "mid=" + mid);
		map.put("mid", mid);
		map.put("account", params[0]); // 帐号手机号码
		// Takes one of the two CONDITION constants: "1" when the account exists, or "2" when it
		// does not.
		map.put("condition", params[1]);
		String appKey = Utils.getAppKey(mContext);
		String url = QucIntfUtil.getPassortUrl(map, appKey);
		String result = null;
		if (url != null)
		{
			result = httpContentDelegate.doGetHttpResp(url);
		}
		return result;
	}

}
