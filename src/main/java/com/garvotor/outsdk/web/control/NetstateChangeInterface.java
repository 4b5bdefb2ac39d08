/*
 * Contract for registering and unregistering the connectivity listener and reacting to network
 * changes.
 */
package com.garvotor.outsdk.web.control;

import android.app.Activity;

public interface NetstateChangeInterface {
	
	/**注册2Gor3G与Wifi切换监听*/
	public void registerNetApnChangeReceiver(Activity act);
	
	/**取消注册2Gor3G与Wifi切换监听*/
	public void unregisterNetApnChangeReceiver();
	
	/**网络状态接口*/
	public void onNetStateChange();
	
}
