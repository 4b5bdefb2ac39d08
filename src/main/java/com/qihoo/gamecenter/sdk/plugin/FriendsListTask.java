package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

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
        postParams1.add(new RequestParam("appid", app_key));
        postParams1.add(new RequestParam("nonce", nonce));
        postParams1.add(new RequestParam("start", start));
        postParams1.add(new RequestParam("count", count));
		List<NameValuePair> postParams2 = new ArrayList<NameValuePair>();
		postParams2.add(new RequestParam("access_token", access_token));
        owner.desKey = SdkUtils.generateDesKey();
        String desKey = owner.desKey;
        String mUrl = "http://relation.example/friend/get?";
        String sign = SdkUtils.buildSignedUrl(mUrl, postParams1, postParams2, postParams2, desKey);
        HttpHelper httpClient = HttpHelper.getInstance(this.owner.context, "default");
        String result = httpClient.request(sign);

		LogUtil.debug("Plugin.GetFriendsListTask", "appid=" + app_key);
		LogUtil.debug("Plugin.GetFriendsListTask", "nonce=" + nonce);
		LogUtil.debug("Plugin.GetFriendsListTask", "start=" + start);
		LogUtil.debug("Plugin.GetFriendsListTask", "count=" + count);
		LogUtil.debug("Plugin.GetFriendsListTask", "url=" + sign);
		LogUtil.debug("Plugin.GetFriendsListTask", "result=" + result);
		
		if(null != result) {
			result = SdkUtils.decrypt(result, desKey);
			LogUtil.debug("Plugin.GetFriendsListTask", "GetFriendsListTask result is " + result);
			result = SdkUtils.replaceNicks(owner.context,result);
			LogUtil.debug("Plugin.GetFriendsListTask", "GetFriendsListTask nick is " + result);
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
		String sback = result;
        if (null != callback) {
	        if (null == sback) {
	        	LogUtil.debug("Plugin.GetFriendsListTask", "GetFriendsListTask result is " + sback);
	            String r = SdkUtils.errorJson(400, "http request exception");
	            this.callback.onFinished(r);
	        } else {
	        	LogUtil.debug("Plugin.GetFriendsListTask", "GetFriendsListTask result is " + sback);
	            this.callback.onFinished(sback);
	        }
        }
	}
}
