/*
 * Listens for connectivity broadcasts and passes them on to a NetstateChangeController. It calls
 * back when the active network is a usable mobile or Wi-Fi link, and also when no usable network
 * remains. The constructor looks up the connectivity service from the activity. onReceive reads
 * the active network afresh on each broadcast, so the controller always acts on the current state.
 */
package com.garvotor.outsdk.web.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvotor.outsdk.utils.LogUtil;

public class NetApnChangeReceiver extends BroadcastReceiver{
	private static final String TAG = "NetApnChangeReceiver";
	
	public Activity mActivity				= null;				//Webview界面的activity
	private ConnectivityManager mConnectivityManager		= null;				//连接管理
	public NetstateChangeController mNetChangeCallback	= null;		//网络状态改变需要出发的接口

	public NetApnChangeReceiver(Activity activity, NetstateChangeController callback) {
		mNetChangeCallback = callback;
		mActivity = activity;
		mConnectivityManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			LogUtil.d(TAG, "---------onReceive netchange--------------");
			if (null != mConnectivityManager) {
				NetworkInfo activeNetInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					int netType = activeNetInfo.getType();
					// An available network of any other type produces no callback.
					if (ConnectivityManager.TYPE_MOBILE == netType
							|| ConnectivityManager.TYPE_WIFI == netType) {
						if (mNetChangeCallback != null)
							mNetChangeCallback.onNetStateChange();// 网络变化
					}
				} else {
					// Losing all connectivity also notifies the callback, so the switch images can
					// be redrawn as closed.
					LogUtil.d(TAG, "has no Connectivity--not is available");
					if (mNetChangeCallback != null)
						mNetChangeCallback.onNetStateChange();// 网络变化
				}
			}else{
				// When the service is missing, it is looked up again here but this broadcast is
				// dropped; only later broadcasts can use it.
				mConnectivityManager = (ConnectivityManager) mActivity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				LogUtil.d(TAG,"mConnectivityManager is null");
			}
		}
	}
}
