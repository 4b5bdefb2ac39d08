package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DlgTextThread extends Thread
{
	final InviteListTask task;

	DlgTextThread(InviteListTask task) {
		this.task = task;
	}

	public final void run()
	{
		LogUtil.d("Plugin.getInviteAvailableList.Worker", "GetDlgTxt Thread Entered!");
		if(this.task.running)
		{
			this.task.checkResult = null;
			boolean islogin = false;
			if (this.task.intent != null
					&& !TextUtils.isEmpty(this.task.intent
							.getStringExtra("access_token"))
					&& !TextUtils.isEmpty(CurrentUser.getCookie())){
				
				islogin = true;
			}
			if(!islogin){
				this.task.checkResult = "noLogin";
			}
			if(TextUtils.isEmpty(this.task.checkResult)
					&& this.task.friendCache.hasContacts()){
				LogUtil.d("Plugin.getInviteAvailableList.Worker", "has cache");
				JSONObject obj = new JSONObject();
				try{
					obj.put("errno",0);
					obj.put("errmsg", "ok");
					obj.put("data", this.task.friendCache.queryContacts(
							this.task.startIndex, this.task.count));
				}catch(JSONException e){
					
				}
				this.task.resultJson = obj.toString();
				if(!TextUtils.isEmpty(this.task.resultJson)){
					this.task.checkResult = "hascache";
				}
				
			}
			if (TextUtils.isEmpty(this.task.checkResult)) {
				if ("true".equals(
						PreferenceUtils.getString(this.task.context, "usr_agree_access_contacts"))) {
					this.task.checkResult = "userAgree";
				} else  {
					this.task.checkResult = this.task.fetchInviteDlgText();
				}
			}
			this.task.handler.postDelayed(new DlgTextResultRunnable(this), 0L);
		}
	}
}
