/*
 * Defines the string keys under which caller and SDK exchange values in an Intent's data. They
 * cover the protocol version, function code, pay type, login details, order and user identifiers,
 * amounts and display flags. The nested PayType class holds the values expected under PAY_TYPE.
 * Deprecated keys keep their strings. A constant's name and its string can differ:
 * IS_SCREEN_ORIENTATION_LANDSCAPE stores under "screen_orientation" and SMS_PAY_CP_ID under
 * "cp_id". When reading data from the other side, match on the string rather than the name.
 */
package com.garvotor.sdk.protocols;

/**
 * 外部Intent管理数据的key
 */
public class ProtocolKeys {

    /**
     * InSDK的版本号
     */
    public static final String INSDK_VERSION = "insdk_version";

    /**
     * 外部协议请求的版本号
     */
    public static final String PROTOCOL_VERSION = "protocol_version";

    /**
     * 功能代码
     */
    public static final String FUNCTION_CODE = "function_code";

    /**
     * 支付方式
     */
    public static final String PAY_TYPE = "pay_type_definition";

    /**
     * 请求地址
     */
    public static final String REQUEST_URL = "request_url";

    /**
     * 请求的应用Key, String类型
     */
    @Deprecated
    public static final String APP_KEY = "app_key";

    /**
     * 返回类型,String  默认为auth_code
     */
    public static final String RESPONSE_TYPE = "response_type";

    /**
     * 登陆模式，是否显示win模式登录结果
     */
    public static final String LOGIN_RESULT_BACK = "login_result_back";

    /**
     * 旧版常量，已取消
     */
    @Deprecated
    public static final String CLIENT_ID = "client_id";

    /**
     * 产品ID
     */
    public static final String PRODUCT_ID = "product_id";

    /**
     * 防碰撞
     */
    public static final String STATE = "state";

    /**
     * 360用户ID
     */
    public static final String QIHOO_USER_ID = "qihoo_user_id";

    /**
     * 短信支付的CP ID
     */
    public static final String SMS_PAY_CP_ID = "cp_id";

    /**
     * 短信支付的CP业务ID
     */
    public static final String SMS_PAY_CP_SERVICE_ID = "cp_serviceid";

    /**
     * 短信支付的计费代码
     */
    public static final String SMS_PAY_CONSUMER_CODE = "consumer_code";

    /**
     * 短信支付的CP参数
     */
    public static final String SMS_PAY_CP_PARAM = "cp_param";

    /**
     * CP游戏订单号，字符串
     */
    public static final String APP_ORDER_ID = "app_order_id";

    /**
     * CP游戏区分渠道来源标识，字符串
     */
    @Deprecated
    public static final String APP_CHANNEL = "app_channel";

    /**
     * 说明：CP设备号，pad版本请提供唯一标识该游戏设备的字段如手机账号等，
     * 字符串
     */
    @Deprecated
    public static final String APP_IMEI = "app_imei";

    /**
     * CP游戏UID，字符串
     */
    public static final String APP_USER_ID = "app_user_id";
    
    /**
     * CP游戏Uname，字符串
     */
    public static final String APP_USER_NAME = "app_user_name";

    /**
     * 渠道的附加参数 字符串
     */
    public static final String APP_EXT_1 = "app_ext_1";

    /**
     * 渠道的附加参数 字符串
     */
    public static final String APP_EXT_2 = "app_ext_2";

    /**
     * 必须返回的caller数据
     */
    public static final String RETURN_URI = "return_uri";

    /**
     * 必须返回的caller数据
     */
    public static final String NOTIFY_URI = "notify_uri";

    /**
     * InSDK 监听支付结果回调的ID
     */
    public static final String CALLBACK_ID = "callback_id";

    /**
     * 登录类型
     */
    public static final String LOGIN_TYPE = "login_type";

    /**
     * 登录名
     */
    public static final String LOGIN_NAME = "login_name";

    /**
     * 登录密码
     */
    public static final String LOGIN_PWD = "login_pwd";

    /**
     * 试玩账号名
     */
    public static final String TRY_ACCOUNT_NAME = "try_account_name";

    /**
     * 试玩账号qid
     */
    public static final String TRY_ACCOUNT_QID = "try_account_qid";

    /**
     * 横竖屏
     */
    public static final String IS_SCREEN_ORIENTATION_LANDSCAPE = "screen_orientation";

    /**
     * 外部定义的总金额
     */
    public static final String AMOUNT = "amount";

    /**
     * 外部定义的兑换比例
     */
    public static final String RATE = "rate";

    /**
     * 外部定义的银行代码
     */
    public static final String BANK_CODE = "bank_code";

    /**
     * app端的token
     */
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * app端的应用名说明
     */
    public static final String APP_NAME = "app_name";

    /**
     * app端的产品名说明
     */
    public static final String PRODUCT_NAME = "product_name";

    /**
     * 背景是否透明
     */
    public static final String IS_LOGIN_BG_TRANSPARENT = "login_bg_transparent";

    /**
     * @deprecated 应独立程序使用的字段， 外部SDK不应该需要关注
     */
    @Deprecated
    public static final String APP_VERSION = "app_version";

    /**
     * @deprecated 应独立程序使用的字段， 外部SDK不应该需要关注
     */
    @Deprecated
    public static final String PRIVATE_KEY = "private_key";

    /**
     * 新的支付方式标记
     */
    public static class PayType {
        /**
         * 手机充值卡充值
         */
        public static final String MOBILE_CARD = "mobile_card";

        /**
         * 360充值卡充值
         */
        public static final String QIHOO_CARD = "qihucard";

        /**
         * 银行卡充值
         */
        public static final String JCARD = "jcard";

        /**
         * 支付宝支付
         */
        public static final String ALIPAY = "zfb";

        /**
         * Pay type value with no doc comment, read under PAY_TYPE like the others; its name and
         * string differ, so match on the constant rather than its name.
         */
        public static final String QUICKLY_PAY = "mobile_paypalm";
    }
}
