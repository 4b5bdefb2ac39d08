/*
 * Invites a buddy by SMS without UI. It passes the request intent to a new SmsBuddyInviter and
 * relays the result string unchanged to the caller's callback.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.SmsBuddyInviter;
import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class InviteBuddySMS implements ExecutorNoUI {
	
	private String mActivityClassName = null;
	
	public InviteBuddySMS(String activityClassName) {
		mActivityClassName = activityClassName;
	}
	
	@Override
	public void run(Context context, int requestCode, Intent data, IDispatcherCallback callback) {
		SmsBuddyInviter inviter = new SmsBuddyInviter(context);
		// A null or empty class name leaves the inviter's own activityClassName as it was, so only
		// a non-empty value from the constructor overrides it.
		if (!TextUtils.isEmpty(mActivityClassName)) {
			inviter.activityClassName = mActivityClassName;
		}
		inviter.invite(context, requestCode, data, new com.garvotor.sdk.protocols.IDispatcherCallback(){

			@Override
			public void onFinished(String data) {
				callback.onFinished(data);
			}
			
		});
	}
}
