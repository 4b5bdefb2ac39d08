/*
 * Connects a NotOpenView to connectivity changes. registerNetApnChangeReceiver binds a
 * NetApnChangeReceiver to the given activity and this controller. That receiver calls
 * onNetStateChange, which redraws the view's Wi-Fi and data switches. Registration is tied to the
 * activity kept in mActivity, so unregister must be called before that activity goes away.
 */
package com.garvotor.outsdk.web.control;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.web.view.NotOpenView;

public class NetstateChangeController implements NetstateChangeInterface {
	
	private static final String TAG = "NetstateChangeController";
	private NotOpenView mNotOpenView=null;				//网络无法打开时显示的界面
	private Activity mActivity									= null;					/** Web内容显示的Activity */
	private NetApnChangeReceiver mNetApnChangeReceiver 			= null;					/** 网络改变监听接口 */
	private IntentFilter mNetApnChangeIntentFilter 				= null;					/** 网络改变监听过滤器 */
	
	public NetstateChangeController(NotOpenView view){
		this.mNotOpenView = view;
	}

	/**
	 * 注册网络连接变化的广播接收者
	 * 
	 */
	public void registerNetApnChangeReceiver(Activity activity) {
		// A null activity leaves any existing registration untouched.
		if (activity != null) {
			// Any earlier receiver is unregistered from its own activity before a new one is
			// created, so only the newest is kept.
			if (mNetApnChangeReceiver != null) {
				unregisterNetApnChangeReceiver();
			}
			mActivity = activity;
			mNetApnChangeReceiver = new NetApnChangeReceiver(activity, this);
			mNetApnChangeIntentFilter = new IntentFilter();
			mNetApnChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			activity.registerReceiver(mNetApnChangeReceiver, mNetApnChangeIntentFilter);
		}
	}
	
	public void unregisterNetApnChangeReceiver() {
		// Clearing the receiver field after the first call makes repeated calls, or calls before
		// registering, do nothing.
		if (mNetApnChangeReceiver != null && null != mActivity) {
			mActivity.unregisterReceiver(mNetApnChangeReceiver);
			mNetApnChangeReceiver = null;
		}
	}
	
	public void onNetStateChange(){
		// While the error page is hidden, changes are skipped, so its switch images reflect only
		// the last change seen while it was visible.
		if (mNotOpenView != null && mNotOpenView.getVisibility() == View.VISIBLE){
			mNotOpenView.refreshSwitch();
			LogUtil.d(TAG,"onNetStateChange");
		}
	}

}
