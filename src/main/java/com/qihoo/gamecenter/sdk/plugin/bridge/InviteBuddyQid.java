/*
 * Invites a buddy by qid without UI. It passes the request intent to a new QidBuddyInviter and
 * relays the result string unchanged to the caller's callback. It sets no cookies itself.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.QidBuddyInviter;
import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class InviteBuddyQid implements ExecutorNoUI {
	
	@Override
	public void run(Context context, int requestCode, Intent data, IDispatcherCallback callback) {
		QidBuddyInviter inviter = new QidBuddyInviter(context);
		inviter.invite(context, requestCode, data, new com.garvotor.sdk.protocols.IDispatcherCallback(){

			@Override
			public void onFinished(String data) {
				callback.onFinished(data);
			}
			
		});
	}
	
}
