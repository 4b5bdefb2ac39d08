package com.garvotor.outsdk.account;

/**
 * errCode is 0, a TryAccountAgent ERR_ constant, or a server code.
 */
public interface TryAccountListener {
    /**
     * 获取试玩账号的结果
     * @param errCode 错误码，0表示成功
     * @param tryAccount 试玩账号
     */
    void onResult(int errCode,TryAccount tryAccount);
}
