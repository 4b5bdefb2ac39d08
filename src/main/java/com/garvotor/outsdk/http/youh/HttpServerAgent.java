package com.garvotor.outsdk.http.youh;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Each method returns the request result as a String. The int values for doGetLoginInfo's mode
 * are the MODEL_* constants of HttpServerAgentImpl, not defined in this interface.
 */
public interface HttpServerAgent {
    /**
     * 请求过程结果分发，如请求成功，请求失败（出现 异常）
     *
     * @param paramsList 请求参数
     * @param url        请求url
     * @param mode       请求模式：MODEL_NORMAL，MODEL_LOGIN，MODEL_AUTHORIZATIONCODE
     * @return 请求结果
     */
    public String doGetLoginInfo(ArrayList<NameValuePair> paramsList, String url, int mode);

    /**
     * 获取试玩账号
     *
     * @param appKey    appKey
     * @param sign      sign
     * @return 请求结果
     */
    public String doGetTryAccount(String appKey, String sign);

    /**
     * @param url url
     * @return String
     */
    public String doGetHttpResp(String url);

    /**
     * @param clientId clientId
     * @return String
     */
    public String doGetCaptcha(String clientId);

}
