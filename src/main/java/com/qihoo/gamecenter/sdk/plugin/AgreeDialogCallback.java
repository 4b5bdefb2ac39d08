package com.qihoo.gamecenter.sdk.plugin;

import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.sdk.protocols.IDispatcherCallback;

final class AgreeDialogCallback implements IDispatcherCallback
{
	final InviteListTask task;

	AgreeDialogCallback(InviteListTask task) {
		this.task = task;
	}

	public final void onFinished(String jsonRes) {
		
		final InviteListTask task = this.task;
		if ("true".equals(jsonRes)) {
			if (!"true".equals(PreferenceUtils.getString(task.context, "usr_agree_access_contacts"))) {
				PreferenceUtils.putString(task.context,"usr_agree_access_contacts", "true");
			}
			task.startLoading();
		} else {
			task.resultJson = SdkUtils.errorJson(400,"get friend list failed");
			task.finish();
		}
	}
}
