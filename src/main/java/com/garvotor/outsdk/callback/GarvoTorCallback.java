package com.garvotor.outsdk.callback;

/**
 * Reports a payment outcome as a Boolean flag plus a message.
 */
public interface GarvoTorCallback {
	/**
	 * 支付返回接口
	 * 
	 * @param result
	 * @param msg
	 */
	abstract void onRequestPayResponse(Boolean result, String msg);

}
