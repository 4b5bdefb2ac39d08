/*
 * Plugin action that builds the user's friend list from device contacts and server data. start
 * saves the context, intent, callback and paging extras, then launches InviteDialogTask.
 * InviteDialogTask, InviteResultCallback and FriendListTask reach back into this object's fields
 * and call loadInviteText, fetchContactsFromServer and parseFriendList. fetchContactsFromServer
 * sends the phone list signed with a freshly generated key and decrypts the reply with that same
 * key. parseFriendList merges the reply with unmatched local numbers, stores them in
 * ContactsDbHelper and returns the requested page.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FriendsContactsAction implements PluginAction {
	Context context;
	String count;
	Intent intent;
	String inviteText;
	String qid;
	String startIndex;

	/**
	 * Static and shared with FriendListTask; it is null until start has run, and each start sets
	 * it again.
	 */
	static ContactsDbHelper dbHelper;
	private IDispatcherCallback callback;
	/**
	 * Generated for each fetch and used to decrypt that same fetch's reply.
	 */
	private String signKey;

	/**
	 * map goes from cut phone number to local name and is changed here, since matched numbers are
	 * removed. Only a reply with errno 0 is rewritten; any other reply string is returned
	 * unchanged, and a parse failure returns null.
	 */
	final String parseFriendList(String result, Map map) {
		try {
			List contacts = new ArrayList();
			JSONObject resultObj = new JSONObject(result);

			if (resultObj.has("errno") && resultObj.getInt("errno") == 0) {
				Set knownPhones = new HashSet();

				JSONArray jsonArray = resultObj.getJSONArray("data");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						int is_friend = obj.getInt("is_friend");
						String phone = obj.getString("phone");
						// Only entries with is_friend 0 are stored. The phone of every entry,
						// friend or not, is still removed from map below, so it is not re-added as
						// a local-only contact.
						if (is_friend == 0) {
							String qid = obj.getString("qid");
							String nick = obj.getString("nick");
							String newNick = SdkUtils.resolveNick(
									this.context, nick, qid, phone,
									map, false);
							// When resolveNick returns a different, non-null name, that name
							// replaces "nick" in the stored object.
							if ((newNick == null)
									|| (newNick.equals(nick))) {
								contacts.add(obj);
							} else {
								obj.put("nick", newNick);
								contacts.add(obj);
							}
						}

						if (true) {
							knownPhones.add(phone);
							map.remove(phone);
						}
					}
				}

				// local contacts the server did not return are added as non-friends
				Set remainingPhones = map.keySet();
				if (map.size() > 0) {
					for (Iterator iterator = remainingPhones.iterator(); iterator
							.hasNext();) {
						String phone = (String) iterator.next();
						if (!knownPhones.contains(phone)) {
							String nick = SdkUtils.resolveNick(this.context,
									"", "", phone, map,
									false);
							// Local-only numbers get is_friend 0, an empty qid, is_invited 0 and
							// last_invited_time 0.
							JSONObject friendInfo = new JSONObject();
							friendInfo.put("is_friend", 0);
							friendInfo.put("qid", "");
							friendInfo.put("phone", phone);
							friendInfo.put("is_invited", 0);
							friendInfo.put("nick", nick);
							friendInfo.put("last_invited_time", 0);
							contacts.add(friendInfo);
						}
					}

				}

				// Rows are appended to the table and the page is then read back from it, so the
				// result is paged over every stored row, using startIndex and count.
				dbHelper.insertContacts(contacts);
				JSONArray friendsArray = dbHelper.queryContacts(
						this.startIndex, this.count);

				if (friendsArray != null) {
					// Only "data" is replaced; the other top-level fields of the server reply are
					// kept.
					resultObj.remove("data");
					resultObj.put("data", friendsArray);
				}

				result = resultObj.toString();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			result = null;
		}
		return result;
	}

	final String fetchContactsFromServer(JSONArray tlist) {
		String result = null;
		try {
			String url;
			this.signKey = SdkUtils.generateDesKey();
			String tlistString = tlist.toString();
			url = "http://relation.games.example/friend/getuserbytlist?";
			List reqParams = new ArrayList();
			// appid and nonce go in the query parameters, while tlist and access_token go in the
			// body parameters given to signParams.
			String appid = this.intent.getStringExtra("app_key");
			String nonce = SdkUtils.generateNonce();
			String accessToken = this.intent
					.getStringExtra("access_token");
			reqParams.add(new BasicNameValuePair("appid", appid));
			reqParams.add(new BasicNameValuePair("nonce", nonce));
			List bodyParams = new ArrayList();
			bodyParams.add(new BasicNameValuePair("tlist", tlistString));
			bodyParams.add(new BasicNameValuePair("access_token", accessToken));
			List realParams = SdkUtils.signParams("http://relation.games.example/friend/getuserbytlist?",
					reqParams, bodyParams, bodyParams, this.signKey);
			String signId = null;
			// signParams must return exactly two pairs, the final URL and the sign id; otherwise
			// the base URL is used and signid is sent as null.
			if (realParams != null && 2 == realParams.size()) {
				url = ((NameValuePair) realParams.get(0)).getValue();
				signId = ((NameValuePair) realParams.get(1)).getValue();
			}
			HttpServerAgent client = HttpServerAgentImpl.getInstance(this.context);
			ArrayList signIdParams;
			
			signIdParams = new ArrayList();
			signIdParams.add(new NameValueEntry(this, "signid", signId));
			result = SdkUtils.content(client.doGetLoginInfo(signIdParams, url, HttpServerAgentImpl.MODEL_NORMAL));
			// Any exception along the way, including in decryption, makes the method return null.
			result = SdkUtils.decrypt(result, this.signKey);
			LogUtil.d("Plugin.getContactsContentWithQid", (new StringBuilder("appid=")).append(appid).toString());
			LogUtil.d("Plugin.getContactsContentWithQid", (new StringBuilder("nonce=")).append(nonce).toString());
			LogUtil.d("Plugin.getContactsContentWithQid", (new StringBuilder("tlist=")).append(tlistString).toString());
			LogUtil.d("Plugin.getContactsContentWithQid", "access_token=<hidden>");
			LogUtil.d("Plugin.getContactsContentWithQid", (new StringBuilder("strSignId=")).append(signId).toString());
			LogUtil.d("Plugin.getContactsContentWithQid", (new StringBuilder("server_ret=")).append(result).toString());
		} catch (Exception exception) {
			exception.printStackTrace();
			result = null;
		}

		return result;
	}

	@Override
	public void start(Context ctx, int requestCode, Intent intent,
			IDispatcherCallback callback) {
		LogUtil.d("Plugin.getContactsContentWithQid",
				"begin getContactsContentWithQid... ");
		this.context = ctx;
		dbHelper = ContactsDbHelper.getInstance(ctx);
		this.intent = intent;
		this.callback = callback;
		this.startIndex = intent.getStringExtra("start");
		this.count = intent.getStringExtra("count");
		// The fields must be set before the task starts, because the task and its follow-ups read
		// them.
		new InviteDialogTask(this, callback, intent).execute(new Void[0]);
	}

	/**
	 * Appends the current time so that each request URL differs. Returns true only when the
	 * response parses and has a non-empty "text", which is kept in inviteText; a null response
	 * gives false.
	 */
	final boolean loadInviteText() {
		boolean result = false;
		long time = System.currentTimeMillis();
		HttpServerAgent client = HttpServerAgentImpl.getInstance(this.context);
		String url = (new StringBuilder(
				"http://cdn.games.example/html/gamecenter/invitetext.json?time="))
				.append(Long.toString(time)).toString();

		String response = SdkUtils.content(client.doGetHttpResp(url));

		if (response != null) {
			LogUtil.d("Plugin.getContactsContentWithQid",
					(new StringBuilder("Json = ")).append(response).toString());
			try {
				this.inviteText = (new JSONObject(response)).getString("text");
				LogUtil.d("Plugin.getContactsContentWithQid", (new StringBuilder(
						"DlgText = ")).append(this.inviteText).toString());
				if (this.inviteText != null
						&& !TextUtils.isEmpty(this.inviteText))
					result = true;
				else
					result = false;
			} catch (Exception exception) {
				exception.printStackTrace();
				result = false;
			}
		}
		if (!result)
			LogUtil.d("Plugin.getContactsContentWithQid",
					"getInviteDlgText failed");
		return result;
	}
}
