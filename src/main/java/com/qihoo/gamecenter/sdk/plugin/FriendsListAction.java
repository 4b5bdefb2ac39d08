package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendsListAction implements PluginAction
{
	Context context;
	String desKey;

	public FriendsListAction(Context context)
	{
		this.context = context;
	}
    
    protected static void saveFriendsJson(Context context, String jsonStr) throws JSONException{
    	JSONObject jsonObject = new JSONObject(jsonStr);
		JSONArray jsonArray  = jsonObject.optJSONArray("data");
		List<String> friends_id = new ArrayList<String>();
		List<String> friens_phone = new ArrayList<String>();
		for(int i = 0 ; i < jsonArray.length() ; i++) {
			JSONObject friendJsonObj = jsonArray.getJSONObject(i);
			String id = friendJsonObj.optString("id","");
			if(!TextUtils.isEmpty(id)) {
				friends_id.add(id);
			}
			String phone = friendJsonObj.optString("phone","");
			if(!TextUtils.isEmpty(phone)) {
				friens_phone.add(phone);
			}
		}
		
		ContactsDbHelper.getInstance(context).deleteFriends(friends_id, friens_phone);
    }

	@Override
	public final void start(Context context, int actionId, Intent intent, IDispatcherCallback callback) 
	{
		LogUtil.d("Plugin.GetFriendsListTask", "begin GetFriendsListTask... ");
		new FriendsListTask(this, intent, callback).execute(new Void[0]);
	}
}
