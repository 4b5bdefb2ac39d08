/*
 * Callback that receives the result string of an HTTP request.
 */
package com.garvotor.outsdk.callback;

public interface QiHooHttpCallback {
	/**
	 * http回调接口
	 * 
	 * @param result
	 */
	abstract void onRequestGetResponse(String result);

}
