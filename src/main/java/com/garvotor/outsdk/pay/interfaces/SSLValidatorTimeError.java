package com.garvotor.outsdk.pay.interfaces;

/**
 * Delivers SSL validation errors as an error code plus a message.
 */
public interface SSLValidatorTimeError {
    /**
     * 
     * @param errorCode
     *            错误编码
     * @param errorMessage
     *            错误信息
     */
    public void onError(int errorCode, String errorMessage);
}
