/*
 * Holds the string keys under which counted events are recorded, the two separators of the stored
 * record text, the login-state and network-type inputs that StateParamHelper maps onto keys, and a
 * set of parameter names. Every event key is a decimal code followed by "-", so appending a count
 * gives one record such as 102-2, and records are joined with "|" as in 102-2|107-10. The helper
 * uses the key text itself as a map key, so two constants with the same text are counted as one
 * event.
 */
package com.garvotor.outsdk.state;

/**
 * 需要上报的状态码都列在此处
 * 
 * 以文本方式存储，解析时先建一个map对象，{key:value}这种格式，key为code，value为数量，解析时如遇到相同的code再增加对应key的value就好
 * 每条记录为code后接数量，记录之间以|分割，例如 102-2|107-10，这表示点了两次102，点了十次107
 *
 */
public class StateConst {
	
	//以下为sdk中要上报的退出状态码
	public static final String ALL_RECORDS_FLAG = "78-"; //上报所有总记录

	/**
	 * The result keys 78- through 82- are recorded by StateParamHelper.stateByFlag, which passes a
	 * flag on only when it equals one of these five constants exactly, trailing "-" included.
	 */
	public static final String SUCCESS_RECORDS_FLAG = "79-"; //上报成功记录
	
	public static final String FAILED_RECORDS_FLAG = "80-"; //上报失败记录
	
	public static final String ERROR_81_TIP_FLAG = "81-"; //上报错误码“81”
	
	public static final String ERROR_82_TIP_FLAG = "82-"; //上报错误码“82”
	
	/**
	 * The ZHIFU_STATE_* keys form their own group of payment codes; the helper records the 65-,
	 * 66- and 76- constants of this group through its methods whose names begin with zhifu.
	 */
	public static final String ZHIFU_STATE_ZFB_GOPAY_FLAG = "67-"; 
	
	public static final String ZHIFU_STATE_ZFB_CONTINUE_FLAG = "68-";
	
	public static final String ZHIFU_STATE_ZFB_BACK_FLAG = "69-";
	
	
	public static final String ZHIFU_STATE_360BI_GOPAY_FLAG = "70-";
	
	public static final String ZHIFU_STATE_360BI_CONTINUE_FLAG = "71-";
	
	public static final String ZHIFU_STATE_360BI_BACK_FLAG = "72-";
	
	
	public static final String ZHIFU_STATE_CARD_GOPAY_FLAG = "73-";
	
	public static final String ZHIFU_STATE_CARD_CONTINUE_FLAG = "74-";
	
	public static final String ZHIFU_STATE_CARD_BACK_FLAG = "75-";
	
	
	public static final String ZHIFU_STATE_INVALID_ORDER_FLAG = "76-"; //支付订单号无效的code
	
	public static final String ZHIFU_STATE_ENTER_FLAG = "65-";
	
	public static final String ZHIFU_STATE_ZFB_PLUGIN_FLAG = "66-";
	
	
	/**
	 * Recorded by statePayInvalidOrder and counted separately from the 76- invalid-order key of
	 * the ZHIFU group, since the two texts differ.
	 */
	public static final String PAY_STATE_INVALID_ORDER_FLAG = "47-";
	
	
	/**
	 * Keys for the "mobile_card" pay type: statePayType gives 48-, stateGoPay gives 49- when
	 * isTotal is true and 50- when it is false, stateExplain gives 51-, stateContinuePay 52- and
	 * stateBackGame 53-.
	 */
	public static final String PAY_STATE_MOBILE_CARD_BACK_GAME_FLAG = "53-";
	public static final String PAY_STATE_MOBILE_CARD_CONTINUE_PAY_FLAG = "52-";
	public static final String PAY_STATE_MOBILE_CARD_EXPLAIN_FLAG = "51-";
	public static final String PAY_STATE_MOBILE_CARD_GOPAY_FLAG = "50-";
	public static final String PAY_STATE_MOBILE_CARD_GOPAY_TOTLE_FLAG = "49-";
	public static final String PAY_STATE_MOBILE_CARD_TAG_FLAG = "48-";
	
	//提交订单之后返回游戏
	public static final String ORDER_SUBMIT_MOBILE_CARD_BACK = "61-";
	/**
	 * The order-submitted keys are chosen by orderSubmitedBackGame and orderSubmitedContinuePay,
	 * which pair "mobile_card", "jcard" and "qihucard" with the MOBILE, J and QIHOO constants in
	 * that order.
	 */
	public static final String ORDER_SUBMIT_J_CARD_BACK = "63-";
	public static final String ORDER_SUBMIT_QIHOO_CARD_BACK = "77-";
	
	//提交订单之后继续支付
	public static final String ORDER_SUBMIT_MOBILE_CARD_CONTINUE = "60-";
	public static final String ORDER_SUBMIT_J_CARD_CONTINUE = "62-";
	public static final String ORDER_SUBMIT_QIHOO_CARD_CONTINUE = "64-";
	
	
	/**记录在进行各种支付方式支付时，到后端网页去做最后支付操作时所点击的按钮*/
	public static final String PAY_STATE_360BI_GOPAY_EFFICTIVE_FLAG = "57-";
	/**
	 * stateGoPay records these *_GOPAY_EFFICTIVE_FLAG keys when its isTotal argument is false, and
	 * the matching *_GOPAY_FLAG keys further down when it is true.
	 */
	public static final String PAY_STATE_360CARD_GOPAY_EFFICTIVE_FLAG = "58-";
	public static final String PAY_STATE_J_CARD_GOPAY_EFFICTIVE_FLAG = "59-";
	public static final String PAY_STATE_ZFB_GOPAY_EFFICTIVE_FLAG = "56-";
	
	
	/**
	 * Back-to-game keys; stateBackGame maps "360bi" to 46-, "jcard" to 42- and "qihucard" to 22-.
	 */
	public static final String PAY_STATE_360BI_BACK_GAME_FLAG = "46-";
	public static final String PAY_STATE_J_CARD_BACK_GAME_FLAG = "42-";
	public static final String PAY_STATE_DX_CARD_BACK_GAME_FLAG = "37-";
	public static final String PAY_STATE_LT_CARD_BACK_GAME_FLAG = "32-";
	public static final String PAY_STATE_360CARD_BACK_GAME_FLAG = "22-";
	public static final String PAY_STATE_SZX_CARD_BACK_GAME_FLAG = "27-";
	
	
	/**
	 * Continue-pay keys; stateContinuePay maps "360bi" to 45-, "jcard" to 41- and "qihucard" to
	 * 21-.
	 */
	public static final String PAY_STATE_360BI_CONTINUE_PAY_FLAG = "45-";
	public static final String PAY_STATE_J_CARD_CONTINUE_PAY_FLAG = "41-";
	public static final String PAY_STATE_DX_CARD_CONTINUE_PAY_FLAG = "36-";
	public static final String PAY_STATE_LT_CARD_CONTINUE_PAY_FLAG = "31-";
	public static final String PAY_STATE_360CARD_CONTINUE_PAY_FLAG = "21-";
	public static final String PAY_STATE_SZX_CARD_CONTINUE_PAY_FLAG = "26-";
	
	
	/**
	 * Keys for the "zfb" pay type, chosen by stateBackGame (44-) and stateContinuePay (43-).
	 */
	public static final String PAY_STATE_ZFB_BACK_GAME_FLAG = "44-";
	public static final String PAY_STATE_ZFB_CONTINUE_PAY_FLAG = "43-";
	
	
	/**
	 * Total go-pay keys, used by stateGoPay only when isTotal is true; for example "zfb" with
	 * isTotal true records 13-, while false records 56-.
	 */
	public static final String PAY_STATE_DX_CARD_GOPAY_FLAG = "34-";
	public static final String PAY_STATE_LT_CARD_GOPAY_FLAG = "29-";
	public static final String PAY_STATE_360CARD_GOPAY_FLAG = "19-";
	public static final String PAY_STATE_J_CARD_GOPAY_FLAG = "39-";
	public static final String PAY_STATE_SZX_CARD_GOPAY_FLAG = "24-";
	public static final String PAY_STATE_ZFB_GOPAY_FLAG = "13-";
	public static final String PAY_STATE_360BI_GOPAY_FLAG = "16-";
	
	
	/**
	 * Explain keys chosen by stateExplain from the pay type string, compared ignoring case.
	 */
	public static final String PAY_STATE_DX_CARD_EXPLAIN_FLAG = "35-";
	public static final String PAY_STATE_LT_CARD_EXPLAIN_FLAG = "30-";
	public static final String PAY_STATE_360CARD_EXPLAIN_FLAG = "20-";
	public static final String PAY_STATE_J_CARD_EXPLAIN_FLAG = "40-";
	public static final String PAY_STATE_SZX_CARD_EXPLAIN_FLAG = "25-";
	public static final String PAY_STATE_ZFB_EXPLAIN_FLAG = "14-";
	public static final String PAY_STATE_360BI_EXPLAIN_FLAG = "17-";
	
	
	/**
	 * Selection keys chosen by statePayType for a recognised type string; an unrecognised one
	 * falls through to the 10- key below instead.
	 */
	public static final String PAY_STATE_DX_CARD_TAG_FLAG = "33-";
	public static final String PAY_STATE_LT_CARD_TAG_FLAG = "28-";
	public static final String PAY_STATE_360CARD_TAB_FLAG = "18-";
	public static final String PAY_STATE_J_CARD_TAG_FLAG = "38-";
	public static final String PAY_STATE_SZX_CARD_TAG_FLAG = "23-";
	public static final String PAY_STATE_ZFB_TAB_FLAG = "11-";
	public static final String PAY_STATE_360BI_TAB_FLAG = "15-";
	
	public static final String PAY_STATE_ZFB_PLUGIN_FLAG = "12-";
	
	/**
	 * Recorded by statePayType for any type string that matches none of its names, so that method
	 * always counts one event per call.
	 */
	public static final String PAY_STATE_PAY_RECORD_FLAG = "10-";
	
	public static final String PAY_STATE_INTO_PAY_FLAG = "09-";
	
	
	/**
	 * Separator between a code and its count; readOldStateMap splits each record on a literal "-"
	 * and appends it again to rebuild the key, so a code must hold no "-" of its own.
	 */
	public static final String PAY_STATE_SPLIT_FLAGE_0 = "-";
	
	/**
	 * Separator between records; readOldStateMap writes it as "\\|" because String.split takes a
	 * regular expression, in which a bare | would match the empty string.
	 */
	public static final String PAY_STATE_SPLIT_FLAGE_1 = "|";
	
	/**
	 * Login keys recorded by stateLoginAndRegisterByFlag, which records a flag only when it equals
	 * one of these constants exactly.
	 */
	public static final String LOGIN_MANUAL_ENTER_FLAG = "100-";
	public static final String LOGIN_AUTO_ENTER_FLAG = "101-";
	public static final String LOGIN_CLICK_LOGIN_FLAG = "102-";
	public static final String LOGIN_EFFCTIVE_CLICK_LOGIN_FLAG = "103-";
	public static final String LOGIN_CLICK_SWITCH_USERNAME_FLAG = "104-";
	public static final String LOGIN_CLICK_REMEMBER_PASSWORD_FLAG = "105-";
	public static final String LOGIN_CLICK_FORGET_PASSWORD_FLAG = "106-";
	public static final String LOGIN_CLICK_HELP_FLAG = "107-";
	public static final String LOGIN_CLICK_QUICK_REGISTER_FLAG = "108-";
	
	/**
	 * Register keys, also matched one by one in stateLoginAndRegisterByFlag.
	 */
	public static final String REGISTER_PHONE_CLICK_REGISTER_FLAG = "109-";
	public static final String REGISTER_PHONE_EFFCTIVE_CLICK_REGISTER_FLAG = "110-";
	
	public static final String REGISTER_COMMON_CLICK_REGISTER_FLAG = "111-";
	public static final String REGISTER_COMMON_EFFCTIVE_CLICK_REGISTER_FLAG = "112-";
	
	public static final String REGISTER_PHONE_CLICK_SHOWPASSWORD_FLAG = "113-";
	public static final String REGISTER_COMMON_CLICK_SHOWPASSWORD_FLAG = "114-";
	
	public static final String REGISTER_PHONE_USEDFAIL_CLICK_BACK_FLAG = "115-";
	public static final String REGISTER_PHONE_USEDFAIL_CLICK_REGISTER_FLAG = "116-";
	
	
	public static final String REGISTER_PHONE_VERIFYFAIL_CLICK_REGISTER_FLAG = "117-";
	
	/**
	 * Verify-code keys, matched in stateLoginAndRegisterByFlag as well.
	 */
	public static final String VERIFY_CODE_LOGIN_LOADED_FLAG = "118-";
	public static final String VERIFY_CODE_LOGIN_CLICK_MORE_FLAG = "119-";
	public static final String VERIFY_CODE_REGISTER_LOADBY_FLAG = "120-";
	public static final String VERIFY_CODE_REGISTER_CLICK_MORE_FLAG = "121-";
	
	/**
	 * Recorded by stateLogin from the login-state strings below: "1" gives 122-, "2" 123-, "3"
	 * 124- and "4" 125-.
	 */
	public static final String LOGIN_CODE_FLAG_122 = "122-";
	public static final String LOGIN_CODE_FLAG_123 = "123-";
	public static final String LOGIN_CODE_FLAG_124 = "124-";
	public static final String LOGIN_CODE_FLAG_125 = "125-";
	
	public static final String VERIFY_CODE_REGISTER_UNCHECK_SIM_FLAG = "126-";
	
	
	//用户中心询问是否安装
	public static final String ACCOUNT_CENTER_SHOW_ASK_IF_INSTALL = "136-";
	/**
	 * Keys matched one by one in stateAccountCenterInstall; any other flag records nothing there.
	 */
	public static final String ACCOUNT_CENTER_ASK_INSTALL_CLICK_CONFIRM = "137-";
	public static final String ACCOUNT_CENTER_ASK_INSTALL_CLICK_CANCEL = "138-";
	public static final String ACCOUNT_CENTER_ASK_INSTALL_CLICK_NOT_ASK_AGAIN = "139-";
	
	
	/**
	 * stateNetwork picks one of these from the NET_TYPE_* ints at the end of the class; any int
	 * outside 1 to 5 gives 95-.
	 */
	public static final String NETWORK_TYPE_WIFI = "90-";
	public static final String NETWORK_TYPE_3GWAP = "91-";
	public static final String NETWORK_TYPE_3GNET = "92-";
	public static final String NETWORK_TYPE_2GWAP = "93-";
	public static final String NETWORK_TYPE_2GNET = "94-";
	public static final String NETWORK_TYPE_OTHER = "95-";
	
	
	public static final String STAT_CODE_FLAG_83 = "83-";
	public static final String STAT_CODE_FLAG_84 = "84-";
	public static final String STAT_CODE_FLAG_89 = "89-";
	public static final String STAT_CODE_FLAG_97 = "97-";
	public static final String STAT_CODE_FLAG_98 = "98-";
	public static final String STAT_CODE_FLAG_99 = "99-";
	public static final String STAT_CODE_FLAG_126 = "126-";
	public static final String STAT_CODE_FLAG_127 = "127-";
	public static final String STAT_CODE_FLAG_128 = "128-";
	public static final String STAT_CODE_FLAG_129 = "129-";
	public static final String STAT_CODE_FLAG_130 = "130-";
	public static final String STAT_CODE_FLAG_131 = "131-";
	public static final String STAT_CODE_FLAG_132 = "132-";
	public static final String STAT_CODE_FLAG_133 = "133-";
	public static final String STAT_CODE_FLAG_134 = "134-";
	public static final String STAT_CODE_FLAG_135 = "135-";
	
	
	/**
	 * Login-state inputs compared with equals, so they match as exact strings, not parsed numbers;
	 * loginStateMerge turns "6" into "1" and "5" into "3" before stateLogin sees them.
	 */
	public static final String LOGIN_NAME_REGIST_STATE = "1";
	public static final String LOGIN_MANUL_STATE = "2";
	public static final String LOGIN_FAST_STATE = "3";
	public static final String LOGIN_MOBILE_REGIST_STATE = "4";
	public static final String LOGIN_AUTO_STATE = "5";
	public static final String LOGIN_EMAIL_REGIST_STATE = "6";
	
	/**
	 * Parameter names, not event keys: they carry no trailing "-" and follow no code-count format.
	 */
	public static final String MID = "mid";
	public static final String DCHANNEL = "DChannel";
	public static final String APP_KEY = "appkey";
	public static final String UID = "uid";
	
	public static final String NET_TYPE = "NetType";
	public static final String SDK_VERSION_NAME = "SdkVersion";
	public static final String SCREEN_SIZE = "Screensize";
	public static final String ANDROID_MODEL = "AndroidModel";
	public static final String ANDROID_VERSION = "SysVersion";
	public static final String ANDROID_ID = "AndroidID";
	
	/**
	 * Integer network types read by stateNetwork; these are compared with ==, whereas the string
	 * keys above are compared with equals.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_3GWAP = 2;
	public static final int NET_TYPE_3GNET = 3;
	public static final int NET_TYPE_2GWAP = 4;
	public static final int NET_TYPE_2GNET = 5;
	
}
