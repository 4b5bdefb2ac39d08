/*
 * Shared integer codes and settings for the HTTP layer: error codes 0 to 6, which
 * HttpExecutor.execute puts into its JSON result, network-type codes 100 to 106 in a separate
 * range, a key-name string, and three timeout values of 30000.
 */
package com.garvotor.outsdk.http.youh;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers add nothing and an implementing class can use these names unqualified.
 */
public interface HttpConst {
    /**
     * 事务处理正常
     */
    public final int ERROR_CODE_NORMAL = 0;
    /**
     * 事务处理失败
     */
    public final int ERROR_CODE_FAIL = 1;
    /**
     * IO异常
     */
    public final int ERROR_CODE_IO = 2;
    /**
     * 安全验证错误
     */
    public final int ERROR_CODE_SSL = 3;
    /**
     * 超时错误
     */
    public final int ERROR_CODE_TIME_OUT = 4;
    /**
     * 不支持WAP接入点的问题
     */
    public final int ERROR_CODE_NOT_SUPPORT_APN_WAP = 5;
    /**
     * 请求参数错误
     */
    public final int ERROR_CODE_ILLEGAL_ARGS = 6;
    /**
     * 无网络连接
     */
    public final int NET_TYPE_NO_CONNECTION = 100;
    /**
     * WIFI网络
     */
    public final int NET_TYPE_WIFI = 101;
    /**
     * 3G WAP网络
     */
    public final int NET_TYPE_MOBILE_3G_WAP = 102;
    /**
     * 3G互联网
     */
    public final int NET_TYPE_MOBILE_3G_NET = 103;
    /**
     * 2G WAP网络
     */
    public final int NET_TYPE_MOBILE_2G_WAP = 104;
    /**
     * 2G互联网
     */
    public final int NET_TYPE_MOBILE_2G_NET = 105;
    /**
     * 默认网络
     */
    public final int NET_TYPE_DEFAULT = 106;

    /**
     * 错误码键名
     */
    public final String ERROR_CODE = "http_error_code";
    /**
     * 连接时长
     */
    public final int CONN_TIMEOUT = 30000;
    /**
     * 时长
     */
    public final int TIMEOUT = 30000;
    /**
     * Socket读取时长
     */
    public final int SOCKET_TIMEOUT = 30000;
}
