package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.AsyncTask;

import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class FriendsListTask extends AsyncTask<Void,Long,String>
{
	final FriendsListAction owner;
	final Intent intent;
	final IDispatcherCallback callback;

	FriendsListTask(FriendsListAction owner,Intent intent,IDispatcherCallback callback) {
		this.owner = owner;
		this.intent = intent;
		this.callback = callback;
	}

	private String fetchFriends() {
        List<NameValuePair> postParams1 = new ArrayList<NameValuePair>();

		String app_key = this.intent.getStringExtra("app_key");
		String nonce = SdkUtils.generateNonce();
		String start = intent.getStringExtra("start");
		String count = intent.getStringExtra("count");
		String access_token = this.intent.getStringExtra("access_token");
        postParams1.add(new BasicNameValuePair("appid", app_key));
        postParams1.add(new BasicNameValuePair("nonce", nonce));
        postParams1.add(new BasicNameValuePair("start", start));
        postParams1.add(new BasicNameValuePair("count", count));
		List<NameValuePair> postParams2 = new ArrayList<NameValuePair>();
		postParams2.add(new BasicNameValuePair("access_token", access_token));
        owner.desKey = SdkUtils.generateDesKey();
        String desKey = owner.desKey;
        String mUrl = "http://relation.example/friend/get?";
        String sign = SdkUtils.buildSignedUrl(mUrl, postParams1, postParams2, postParams2, desKey);
        HttpServerAgent httpClient = HttpServerAgentImpl.getInstance(this.owner.context);
        String result = SdkUtils.content(httpClient.doGetHttpResp(sign));

		LogUtil.d("Plugin.GetFriendsListTask", "appid=" + app_key);
		LogUtil.d("Plugin.GetFriendsListTask", "nonce=" + nonce);
		LogUtil.d("Plugin.GetFriendsListTask", "start=" + start);
		LogUtil.d("Plugin.GetFriendsListTask", "count=" + count);
		LogUtil.d("Plugin.GetFriendsListTask", "url=" + sign);
		LogUtil.d("Plugin.GetFriendsListTask", "result=" + result);
		
		if(null != result) {
			result = SdkUtils.decrypt(result, desKey);
			LogUtil.d("Plugin.GetFriendsListTask", "GetFriendsListTask result is " + result);
			result = SdkUtils.replaceNicks(owner.context,result);
			LogUtil.d("Plugin.GetFriendsListTask", "GetFriendsListTask nick is " + result);
			try {
				FriendsListAction.saveFriendsJson(this.owner.context, result);
			} catch(Exception e) {
			}
		}
		
		return result;
	}

	protected String doInBackground(Void[] arg0) {
		return fetchFriends();
	}

	protected void onPostExecute(String result) {
        if (null != callback) {
	        if (null == result) {
	        	LogUtil.d("Plugin.GetFriendsListTask", "GetFriendsListTask result is " + result);
	            this.callback.onFinished(SdkUtils.errorJson(400, "http request exception"));
	        } else {
	        	LogUtil.d("Plugin.GetFriendsListTask", "GetFriendsListTask result is " + result);
	            this.callback.onFinished(result);
	        }
        }
	}
}
