/*
 * Picks how to invite a buddy. After setting cookies from the intent, a null or empty "qid" extra
 * sends the request to the SMS inviter, along with the stored activity class name. Any other value
 * sends it to the qid inviter.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class InviteBuddyFacade implements ExecutorNoUI {
	
	private String mActivityClassName = null;
	
	public InviteBuddyFacade(String activityClassName) {
		mActivityClassName = activityClassName;
	}

	@Override
	public void run(Context context, int requestCode, Intent data, IDispatcherCallback callback) {
		BridgeUtils.initCookie(data);
		String qid = data.getStringExtra("qid");
		if(TextUtils.isEmpty(qid)) {
			new InviteBuddySMS(mActivityClassName).run(context, requestCode, data, callback);
		}
		else {
			new InviteBuddyQid().run(context, requestCode, data, callback);
		}
	}
}
