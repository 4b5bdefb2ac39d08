/*
 * Fetches an order string in the background and hands it to a callback on the UI thread, showing a
 * progress display while it waits. Callers use execute(impl, ...), which shows the progress and
 * starts the task. doInBackground stores the helper's result in mOrderContent, and onPostExecute
 * hides the progress before it passes that result and the context to the callback.
 */
package com.garvotor.outsdk.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.garvotor.outsdk.alipay.GarvoTorMobileSecurePayHelper;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.task.BaseTaskTermination;

public class QiHooAsyncTask extends AsyncTask<Integer, Void, Void>{
	public static final String TAG = "QiHooAsyncTask";
	private String mURL;
	private String mOrderContent;
	private BaseTaskTermination mQiHooHttpCallback;
	private PayTplOperationChanges changesImpl = null;
	private Context mContext;
	private GarvoTorMobileSecurePayHelper mspHelper;

	public QiHooAsyncTask(Context context, String url, GarvoTorMobileSecurePayHelper mspHelper,
			BaseTaskTermination callback){
		mURL = url;
		mQiHooHttpCallback = callback;
		this.mspHelper = mspHelper;
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void onPostExecute(Void result) {
		changesImpl.hideProgress();
		mQiHooHttpCallback.callBack(mOrderContent, mContext);
	}
	
	@Override
	protected Void doInBackground(Integer... params) {
		// 通过http去获取接口数据
		mOrderContent = mspHelper.getAlipayOrderStr(mURL);
		return null;
	}
	
	// 显示等待窗口，然后异步调用doInBackground
	public void execute(PayTplOperationChanges impl, Integer... param) {
		if (impl != null) {
			changesImpl = impl;
		}
		// When impl is null, the changesImpl set by an earlier call is used.
		changesImpl.showProgress("请稍等正在获取订单交易信息!");
		super.execute(param);
	}
}
