/*
 * Defines the integer function codes that select a requested feature, the result codes that tag
 * returned results in the external protocol, and the protocol version this side speaks. Some
 * deprecated codes share values with current ones. 2 stands for both FUNC_CODE_PAY_CHONGZHI and
 * FUNC_CODE_PAY, and 3 for both FUNC_CODE_PAY_WEB and FUNC_CODE_QIB_PAY, so code that switches on
 * these values cannot tell them apart.
 */
package com.garvotor.sdk.protocols;

/**
 * 外部协议的功能代码与结果代码
 */
public final class ProtocolConfigs {

    /**
     * 自身的协议通信版本号
     */
    public static final int SELF_PROTOCOL_VERSION = 2;

    // 功能代码
    /**
     * 旧版支付充值功能代码, 与FUNC_CODE_PAY相同
     */
    @Deprecated
    public static final int FUNC_CODE_PAY_CHONGZHI = 2;

    /**
     * 旧版支付WEB  充值中心界面
     */
    @Deprecated
    public static final int FUNC_CODE_PAY_WEB = 3;

    /**
     * 旧版支付 行者支付
     */
    @Deprecated
    public static final int FUNC_CODE_PAY_ZHIFU = 4;

    /**
     * SDK更新
     */
    public static final int FUNC_CODE_SDK_UPDATE = 5;

    /**
     * 用户注册功能代码
     */
    public static final int FUNC_CODE_REGISTER = 6;

    /**
     * 反馈功能代码
     */
    @Deprecated
    public static final int FUNC_CODE_FEEDBACK = 7;

    /**
     * Current function codes run from 1 to 25.
     */
    public static final int FUNC_CODE_LOGIN = 1;
    /**
     * 支付功能代码
     */
    public static final int FUNC_CODE_PAY = 2;
    /**
     * 360币支付功能代码
     */
    public static final int FUNC_CODE_QIB_PAY = 3;
    /**
     * 论坛功能代码
     */
    public static final int FUNC_CODE_BBS = 8;
    /**
     * 退出功能代码
     */
    public static final int FUNC_CODE_QUIT = 9;

    /**
     * 实名注册
     */
    public static final int FUNC_CODE_REAL_NAME_REGISTER = 10;

    /**
     * 防沉迷信息
     */
    public static final int FUNC_CODE_ANTI_ADDICTION_QUERY = 11;

    /**
     * 自检代码
     */
    public static final int FUNC_CODE_SELF_CHECK = 12;

    /**
     * 外部SDK信息的功能代码
     */
    public static final int FUNC_CODE_OUT_SDK_INFO = 13;

    /**
     * 切换账号
     */
    public static final int FUNC_CODE_SWITCH_ACCOUNT = 14;

    /**
     * 随便玩
     */
    public static final int FUNC_CODE_QUICK_PLAY = 15;

    /**
     * 随便玩登陆
     */
    public static final int FUNC_CODE_QUICK_PLAY_LOGIN = 16;

    /**
     * 试玩
     */
    public static final int FUNC_CODE_TRY_PLAY = 17;

    /**
     * 试玩转正
     */
    public static final int FUNC_CODE_TRY_ACCOUNT_REGISTER = 18;

    /**
     * 短信支付支持
     */

    public static final int FUNC_CODE_SMS_PAY = 19;

    /**
     * 设置选项
     */
    public static final int FUNC_CODE_SETTINGS = 20;

    /**
     * Function codes 21 to 25 continue the sequence after FUNC_CODE_SETTINGS at 20.
     */
    public static final int FUNC_CODE_BIND_PHONE_NUM = 21;

    public static final int FUNC_CODE_MODIFY_BIND_PHONE_NUM = 22;

    public static final int FUNC_CODE_BBS_POSTS = 23;

    public static final int FUNC_CODE_CUSTOMER_SERVICE = 24;

    public static final int FUNC_CODE_CONFIRM_DIALOG = 25;

    /**
     * Result codes run from 100 to 107, above every function code, so a function code and a result
     * code never share a value.
     */
    public static final int RESULT_CODE_PAY = 100;

    public static final int RESULT_CODE_LOGIN = 101;

    public static final int RESULT_CODE_REGISTER = 102;

    public static final int RESULT_CODE_REAL_NAME_REGISTER = 103;

    public static final int RESULT_CODE_QUIT = 104;

    public static final int RESULT_CODE_SWITCH_ACCOUNT = 105;

    public static final int RESULT_CODE_QUICK_PLAY_LOGIN = 106;

    public static final int RESULT_CODE_BIND_PHONE_NUM = 107;

    /**
     * Private constructor; the class holds only constants and is final, so it can be neither
     * instantiated nor extended.
     */
    private ProtocolConfigs() {
    }
}
