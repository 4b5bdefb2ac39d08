package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsLoadThread extends Thread
{
	final InviteListTask task;

	FriendsLoadThread(InviteListTask task) {
		this.task = task;
	}

	public final void run() {
		
		if(this.task.running)
		{
			List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

			String app_key = this.task.intent.getStringExtra("app_key");
			String nonce = SdkUtils.generateNonce();
			String access_token = this.task.intent.getStringExtra("access_token");
	        queryParams.add(new BasicNameValuePair("appid", app_key));
	        queryParams.add(new BasicNameValuePair("nonce", nonce));
			List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
			bodyParams.add(new BasicNameValuePair("access_token", access_token));
	        String desKey = SdkUtils.generateDesKey();
	        String baseUrl = "http://relation.example/friend/getallfriend?";
	        String signedUrl = SdkUtils.buildSignedUrl(baseUrl, queryParams, bodyParams, bodyParams, desKey);
	        HttpServerAgent httpClient = HttpServerAgentImpl.getInstance(this.task.context);
	        String result = SdkUtils.content(httpClient.doGetHttpResp(signedUrl));
			
			LogUtil.d("Plugin.getInviteAvailableList.Worker", "appid=" + app_key);
			LogUtil.d("Plugin.getInviteAvailableList.Worker", "nonce=" + nonce);
			LogUtil.d("Plugin.getInviteAvailableList.Worker", "url=" + signedUrl);
			LogUtil.d("Plugin.getInviteAvailableList.Worker", "result=" + result);
			
			if (this.task.running) {
				if (InviteListTask.isRequestSuccessful(result,desKey)) {
					this.task.serverJson = SdkUtils.decrypt(result, desKey);
				} else {
					// an empty friend list stands in for a failed request
					this.task.serverJson = "{\"errno\" : 0,\"errmsg\" : \"ok\",\"data\" : {\"appfriends\" : [],\"otherfriends\" : [ ],\"invitedfriends\" : []}}";
				}
			}
			if (this.task.pendingWorkers.decrementAndGet() <= 0) {
				LogUtil.d("Plugin.getInviteAvailableList.Worker", "server_ret_json: " + this.task.serverJson);
				this.task.resultJson = this.task.serverJson;
				try {
					JSONObject jsonObject = new JSONObject(this.task.serverJson);
					if (jsonObject.getInt("errno") == 0) {

	                    JSONObject data = jsonObject.getJSONObject("data");
						final JSONArray appfriendArray = data.optJSONArray("appfriends");
						final JSONArray otherfriendArray = data.optJSONArray("otherfriends");
						final JSONArray invitedfriendArray = data.optJSONArray("invitedfriends");
						
						Set phoneSet = new HashSet();
	                    List jss = new ArrayList();
						if (appfriendArray != null && appfriendArray.length() > 0) {
							for (int i = 0; i < appfriendArray.length(); i++) {
								final JSONObject appFriend = appfriendArray.getJSONObject(i);
								if (appFriend != null) {
									task.processFriend(appFriend,this.task.contacts, false,phoneSet);
								}
							}
						}
						if (otherfriendArray != null && otherfriendArray.length() > 0) {
							for (int i = 0; i < otherfriendArray.length(); i++) {
								final JSONObject otherFriend = otherfriendArray.getJSONObject(i);
								if (otherFriend != null) {
									otherFriend.put("otherfriend", "2");
									task.processFriend(otherFriend,this.task.contacts, true, phoneSet);
									jss.add(otherFriend);
								}
							}
						}
						if (invitedfriendArray != null && invitedfriendArray.length() > 0) {
							for (int i = 0; i < invitedfriendArray.length(); i++) {
								final JSONObject invitedFriend = invitedfriendArray.getJSONObject(i);
								if (invitedFriend != null) {
									if (TextUtils.isEmpty(invitedFriend.optString("qid"))) {
										invitedFriend.put("otherfriend", "0");
									}
									else {
										invitedFriend.put("otherfriend", "1");
									}
									task.processFriend(invitedFriend,
											this.task.contacts, true,
											phoneSet);
									jss.add(invitedFriend);
								}
							}
						}

						if (this.task.contacts.size() > 0) {
							task.addPhoneFriends(this.task.contacts, phoneSet, jss);
						}
						
						if (this.task.contacts.size() > 0) {
							for (final Object next : this.task.contacts.keySet()) {
								final String phone = (String)next;
								if (!phoneSet.contains(phone)) {
									final String nick = SdkUtils.resolveNick(this.task.context, "", "", phone, this.task.contacts, false);
									final JSONObject phoneContact = new JSONObject();
									phoneContact.put("is_friend", 0);
									phoneContact.put("qid", "");
									phoneContact.put("phone", phone);
									phoneContact.put("is_invited", 0);
									phoneContact.put("nick", nick);
									phoneContact.put("last_invited_time", 0);
									phoneContact.put("face", "");
									phoneContact.put("otherfriend", "0");
									jss.add(phoneContact);
								}
							}
						}

						LogUtil.d("Plugin.getInviteAvailableList.Worker", "save cache data: " + jss.toString());
						final String qid = CurrentUser.getQid();
						if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(this.task.ownerQid) || qid.equals(this.task.ownerQid)) {
							if (jss != null) {
								Collections.sort(jss, new FriendOrderComparator(task.manager));
							}
							this.task.friendCache.insertContacts(jss);
						}
						
						JSONArray cachedContacts = this.task.friendCache
								.queryContacts(this.task.startIndex,
										this.task.count);
						if (cachedContacts != null) {
							jsonObject.remove("data");
							jsonObject.put("data", cachedContacts);
						} else {
							JSONArray emptyContacts = new JSONArray();
							jsonObject.remove("data");
							jsonObject.put("data", emptyContacts);
						}
						
						this.task.resultJson = jsonObject.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.task.resultJson = null;
				}
				this.task.handler.postDelayed(new InviteFinishRunnable(this.task),0L);
			}
		}
	}
}
