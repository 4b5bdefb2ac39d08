/*
 * Loads a buddy list without UI: it first sets cookies from the request intent, then passes the
 * request to a new BuddyListLoader and relays the loader's result string unchanged to the caller's
 * callback.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.BuddyListLoader;
import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class GetWeiboBuddyList implements ExecutorNoUI {
	
	@Override
	public void run(Context context, int requestCode, Intent data, IDispatcherCallback callback) {
		BridgeUtils.initCookie(data);
		BuddyListLoader loader = new BuddyListLoader(context);
		loader.load(context, requestCode, data, new com.garvotor.sdk.protocols.IDispatcherCallback(){

			@Override
			public void onFinished(String data) {
				callback.onFinished(data);
			}
			
		});
	}

}
