package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

final class InviteListTask
{
	Context context;
	Intent intent;
	IDispatcherCallback callback;
	String startIndex;
	String count;
    boolean running;
    String resultJson;
    String serverJson;
    String checkResult;
    Handler handler;
    Map contacts;
    AtomicInteger pendingWorkers;
    String activityName;
    String inviteText;
    String ownerQid;
    ContactsDbHelper friendCache;
    final InviteListManager manager;
    
    Thread dlgTextThread;
    private Thread contactsThread;
    private Thread friendsThread;
    
    public InviteListTask(InviteListManager manager, Context context) {
        this.manager = manager;
        this.activityName = "com.garvotor.insdk.activity.ContainerActivity";
        this.inviteText = null;
        this.handler = new Handler();
        // counts down as the contacts loader and the server loader finish
        this.pendingWorkers = new AtomicInteger(2);
        this.running = false;
        this.ownerQid = null;
        this.dlgTextThread = new DlgTextThread(this);
        this.contactsThread = new ContactsLoadThread(this);
        this.friendsThread = new FriendsLoadThread(this);

        this.friendCache = ContactsDbHelper.getInstance(context);
        this.ownerQid = CurrentUser.getQid();
    }

    final void addPhoneFriends(Map map, Set set, List list) {
        try {
            List contactsCache = this.loadContactCache();
            if (contactsCache != null) {
                for (int i = 0; i < contactsCache.size(); i++) {
                    JSONObject contact = (JSONObject)contactsCache.get(i);
                    String phone = contact.getString("phone");
                    if (phone.length() > 11) {
                        phone = phone.substring(phone.length() - 11, phone.length());
                    }
                    if (!set.contains(phone) && map.containsKey(phone)) {
                        String qid = contact.optString("qid", "");
                        // the current user is not listed as a friend
                        if (!TextUtils.isEmpty(qid) && qid.equals(CurrentUser.getQid())) {
                            set.add(phone);
                        } else {
                            contact.put("phone", phone);
                            list.add(contact);
                            set.add(phone);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    final void processFriend(JSONObject friend, Map map, boolean replaceNick, Set set) {
        try {
            String trimmedPhone;
            String phone = friend.getString("phone");
            if (phone.length() > 11) {
                trimmedPhone = phone.substring(phone.length() - 11, phone.length());
            }
            else {
                trimmedPhone = phone;
            }
            friend.put("phone", trimmedPhone);
            if (replaceNick) {
                String qid = friend.getString("qid");
                String oldNick = friend.getString("nick");
                String newNick = SdkUtils.resolveNick(this.context, oldNick, qid, trimmedPhone, map, false);
                if (newNick != null && !newNick.equals(oldNick)) {
                    friend.put("nick", newNick);
                }
            }
            set.add(trimmedPhone);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static boolean isRequestSuccessful(String filename, String decryptKey) {
    	boolean success = false;
		if (!TextUtils.isEmpty(filename)) {
			try {
				filename = SdkUtils.decrypt(filename, decryptKey);
				if (new JSONObject(filename).optInt("errno", -1) == 0) {
					success = true;
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return success;
    }

    private List loadContactCache() {
        List contactList = null;
        if (PreferenceUtils.getBoolean(this.context, "load_contact_cache")) {
            contactList = ContactsCache.load(this.context);
            if (contactList == null) {
                LogUtil.d("Plugin.getInviteAvailableList.Worker", "Syn Contact Data is null");
            }
            else {
                LogUtil.d("Plugin.getInviteAvailableList.Worker", "Syn Contact Data: " + contactList.toString());
                try {
                    for (final JSONObject jsonObject : (List<JSONObject>) contactList) {
                        jsonObject.put("otherfriend", "1");
                        jsonObject.put("is_friend", 0);
                        jsonObject.put("is_invited", 0);
                        jsonObject.put("nick", SdkUtils.resolveNick(this.context, jsonObject.optString("nick"), jsonObject.optString("qid"), jsonObject.optString("phone"), null, false));
                        jsonObject.put("last_invited_time", 0);
                    }
                }
                catch (Exception ex) {}
            }
        }
        return contactList;
    }
    
    final void startLoading() {
        this.contactsThread.start();
        this.friendsThread.start();
    }

    final void finish() {
        // a task that a newer request cancelled answers nothing and leaves the newer one running
        if (!this.running) {
            return;
        }
        if (this.callback != null) {
            if (this.resultJson == null) {
                this.resultJson = SdkUtils.errorJson(400, "http request exception");
                LogUtil.d("Plugin.getInviteAvailableList.Worker", "GetInviteAvailableList result is null");
            } else {
                LogUtil.d("Plugin.getInviteAvailableList.Worker", "GetInviteAvailableList result is " + this.resultJson);
                SdkUtils.appendLog("gmsdk.log", "Plugin.getInviteAvailableList.Worker", "final result: " + this.resultJson);
            }
            this.callback.onFinished(this.resultJson);
        }
        InviteListManager.instance.cancel();
    }
    
    final String fetchInviteDlgText() {
        final String stringExtra = this.intent.getStringExtra("app_key");
        final long currentTimeMillis = System.currentTimeMillis();
        final String json = SdkUtils.content(HttpServerAgentImpl.getInstance(this.context).doGetHttpResp("http://cdn.example/html/gamecenter/invitetext.json?time=" + Long.toString(currentTimeMillis)));
        if (json != null) {
            LogUtil.d("Plugin.getInviteAvailableList.Worker", "Json = " + json);
            try {
                final JSONObject jsonObject = new JSONObject(json);
                this.inviteText = jsonObject.getString("text");
                LogUtil.d("Plugin.getInviteAvailableList.Worker", "DlgText = " + this.inviteText);
                if (jsonObject.optString(stringExtra, "").equals("1")) {
                    return "no_dialog_show";
                }
                if (this.inviteText != null && !TextUtils.isEmpty(this.inviteText)) {
                    return "ok";
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LogUtil.d("Plugin.getInviteAvailableList.Worker", "getInviteDlgText failed");
        return "error";
    }

}
