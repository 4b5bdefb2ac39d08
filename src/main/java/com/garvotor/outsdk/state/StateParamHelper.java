/*
 * Counts user-interface and payment events in memory under the string keys of StateConst and
 * merges those counts into a text record read and written through PreferenceUtils. Each public
 * state method turns its input, a pay type string, a flag, a login state or a network int, into
 * one key and hands it to addStateParam, which adds one to that key's count in a sorted map.
 * saveStateInfo reads the stored record, adds the in-memory counts key by key, and writes back the
 * joined 102-2|107-10 style text. While JOIN_USER_EXPERIENCE is false, addStateParam and
 * saveStateInfo both return at once, so no count is kept or stored.
 */
package com.garvotor.outsdk.state;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import java.util.Iterator;
import java.util.TreeMap;

public class StateParamHelper {

	private static final String TAG = "StateParamHelper";
	
	/**
	 * Checked first in addStateParam and saveStateInfo; with the value false, every recording path
	 * ends without touching stateMap or the stored record.
	 */
	private static final boolean JOIN_USER_EXPERIENCE = false;

	/**
	 * The shared instance, built by the first getInstance call and returned by every later one.
	 */
	private static StateParamHelper stateParamHelper;

	/**
	 * Event key to count, kept in string order of the keys, so "09-" sorts before "10-" and "109-"
	 * before "11-"; the saved text lists its records in this same order.
	 */
	private TreeMap<String, Integer> stateMap;

	/**
	 * The instance is built on the first call only; the intent and context passed on any later
	 * call are not used.
	 */
	public static synchronized StateParamHelper getInstance(Intent intent, Context context) {
		if (stateParamHelper == null) {
			synchronized (StateParamHelper.class) {
				if (stateParamHelper == null) {
					stateParamHelper = new StateParamHelper(intent, context);
				}
			}
		}
		return stateParamHelper;
	}

	private StateParamHelper(Intent intent, Context context) {
		initStateBaseParam(intent, context);
	}

	/**
	 * Only creates the empty count map; the intent and context arguments are not read.
	 */
	private void initStateBaseParam(Intent intent, Context context) {
		stateMap = new TreeMap<String, Integer>();
	}

	/**
	 * Chooses the explain key by comparing the type string ignoring case; a string matching none
	 * of the five names records nothing, and payType itself must not be null since getPayType is
	 * called on it.
	 */
	public void stateExplain(GarvoTorType payType) {
		String flag = payType.getPayType();
		if ("360bi".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360BI_EXPLAIN_FLAG);		
		else if ("zfb".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_ZFB_EXPLAIN_FLAG);
		else if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_J_CARD_EXPLAIN_FLAG);	
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360CARD_EXPLAIN_FLAG);
		else if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_MOBILE_CARD_EXPLAIN_FLAG);
		
	}

	public void stateEnterPayChongzhi() {
		addStateParam(StateConst.PAY_STATE_INTO_PAY_FLAG);
	}

	public void statePayIntasllPlugin() {
		addStateParam(StateConst.PAY_STATE_ZFB_PLUGIN_FLAG);
	}

	/**
	 * Logs the type string, then records its continue-pay key; an unmatched type records nothing.
	 */
	public void stateContinuePay(GarvoTorType payType) {
		String flag = payType.getPayType();
		LogUtil.d(TAG,"bank code = "+flag);
		if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_J_CARD_CONTINUE_PAY_FLAG);		
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360CARD_CONTINUE_PAY_FLAG);
		else if ("zfb".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_ZFB_CONTINUE_PAY_FLAG);		
		else if ("360bi".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360BI_CONTINUE_PAY_FLAG);
		else if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_MOBILE_CARD_CONTINUE_PAY_FLAG);
	}

	public void stateBackGame(GarvoTorType payType) {
		String flag = payType.getPayType();
		LogUtil.d(TAG,"bank code = "+flag);
		if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_J_CARD_BACK_GAME_FLAG);		
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360CARD_BACK_GAME_FLAG);
		else if ("zfb".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_ZFB_BACK_GAME_FLAG);
		else if ("360bi".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360BI_BACK_GAME_FLAG);
		else if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_MOBILE_CARD_BACK_GAME_FLAG);
	}

	/**
	 * isTotal selects between two keys per type, and each type's isTotal branch is tested before
	 * its plain branch, so the order of each pair must be kept. For example "360bi" records 16-
	 * when isTotal is true and 57- when false; "mobile_card" records 49- or 50-. An unmatched type
	 * records nothing.
	 */
	public void stateGoPay(GarvoTorType payType, boolean isTotal) {
		String flag = payType.getPayType();
		LogUtil.d(TAG,"bank code = "+flag);
		if (isTotal && "360bi".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360BI_GOPAY_FLAG);
		else if ("360bi".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360BI_GOPAY_EFFICTIVE_FLAG);
		else if (isTotal && "zfb".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_ZFB_GOPAY_FLAG);
		else if ("zfb".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_ZFB_GOPAY_EFFICTIVE_FLAG);
		else if (isTotal && "jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_J_CARD_GOPAY_FLAG);
		else if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_J_CARD_GOPAY_EFFICTIVE_FLAG);
		else if (isTotal && "qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360CARD_GOPAY_FLAG);
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360CARD_GOPAY_EFFICTIVE_FLAG);
		else if (isTotal && "mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_MOBILE_CARD_GOPAY_TOTLE_FLAG);
		else if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_MOBILE_CARD_GOPAY_FLAG);
	}

	/**
	 * Unlike the other type switches, the final else records 10- for any unmatched type string,
	 * null included, because equalsIgnoreCase returns false for null.
	 */
	public void statePayType(GarvoTorType payType) {
		String flag = payType.getPayType();
		if ("360bi".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360BI_TAB_FLAG);
		else if ("zfb".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_ZFB_TAB_FLAG);
		else if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_J_CARD_TAG_FLAG);
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_360CARD_TAB_FLAG);
		else if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.PAY_STATE_MOBILE_CARD_TAG_FLAG);
		else//空的
			addStateParam(StateConst.PAY_STATE_PAY_RECORD_FLAG);
	}

	public void zhifuEnterPayZhifu() {
		addStateParam(StateConst.ZHIFU_STATE_ENTER_FLAG);
	}

	public void zhifuInstallPlugin() {
		addStateParam(StateConst.ZHIFU_STATE_ZFB_PLUGIN_FLAG);
	}
	
	public void zhifuInvalidOrder(){
		addStateParam(StateConst.ZHIFU_STATE_INVALID_ORDER_FLAG);
	}

	public void statePayInvalidOrder() {
		addStateParam(StateConst.PAY_STATE_INVALID_ORDER_FLAG);
	}

	/**
	 * Each branch records the very constant it compared, so the method acts as a whitelist: a flag
	 * equal to one of the listed login, register or verify-code keys is counted, and any other
	 * flag, null included, records nothing.
	 */
	public void stateLoginAndRegisterByFlag(String flag) {
		if (StateConst.LOGIN_MANUAL_ENTER_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_MANUAL_ENTER_FLAG);
		else if (StateConst.LOGIN_AUTO_ENTER_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_AUTO_ENTER_FLAG);
		else if (StateConst.LOGIN_CLICK_LOGIN_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_CLICK_LOGIN_FLAG);
		else if (StateConst.LOGIN_EFFCTIVE_CLICK_LOGIN_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_EFFCTIVE_CLICK_LOGIN_FLAG);
		else if (StateConst.LOGIN_CLICK_SWITCH_USERNAME_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_CLICK_SWITCH_USERNAME_FLAG);
		else if (StateConst.LOGIN_CLICK_REMEMBER_PASSWORD_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_CLICK_REMEMBER_PASSWORD_FLAG);
		else if (StateConst.LOGIN_CLICK_FORGET_PASSWORD_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_CLICK_FORGET_PASSWORD_FLAG);
		else if (StateConst.LOGIN_CLICK_HELP_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_CLICK_HELP_FLAG);
		else if (StateConst.LOGIN_CLICK_QUICK_REGISTER_FLAG.equals(flag))
			addStateParam(StateConst.LOGIN_CLICK_QUICK_REGISTER_FLAG);
		else if (StateConst.REGISTER_PHONE_CLICK_REGISTER_FLAG.equals(flag))
			addStateParam(StateConst.REGISTER_PHONE_CLICK_REGISTER_FLAG);
		else if (StateConst.REGISTER_PHONE_EFFCTIVE_CLICK_REGISTER_FLAG
				.equals(flag))
			addStateParam(StateConst.REGISTER_PHONE_EFFCTIVE_CLICK_REGISTER_FLAG);
		else if (StateConst.REGISTER_COMMON_CLICK_REGISTER_FLAG.equals(flag))
			addStateParam(StateConst.REGISTER_COMMON_CLICK_REGISTER_FLAG);
		else if (StateConst.REGISTER_COMMON_EFFCTIVE_CLICK_REGISTER_FLAG
				.equals(flag))
			addStateParam(StateConst.REGISTER_COMMON_EFFCTIVE_CLICK_REGISTER_FLAG);
		else if (StateConst.REGISTER_PHONE_CLICK_SHOWPASSWORD_FLAG
				.equals(flag))
			addStateParam(StateConst.REGISTER_PHONE_CLICK_SHOWPASSWORD_FLAG);
		else if (StateConst.REGISTER_COMMON_CLICK_SHOWPASSWORD_FLAG
				.equals(flag))
			addStateParam(StateConst.REGISTER_COMMON_CLICK_SHOWPASSWORD_FLAG);
		else if (StateConst.REGISTER_PHONE_USEDFAIL_CLICK_BACK_FLAG
				.equals(flag))
			addStateParam(StateConst.REGISTER_PHONE_USEDFAIL_CLICK_BACK_FLAG);
		else if (StateConst.REGISTER_PHONE_USEDFAIL_CLICK_REGISTER_FLAG
				.equals(flag))
			addStateParam(StateConst.REGISTER_PHONE_USEDFAIL_CLICK_REGISTER_FLAG);
		else if (StateConst.REGISTER_PHONE_VERIFYFAIL_CLICK_REGISTER_FLAG.equals(flag))
			addStateParam(StateConst.REGISTER_PHONE_VERIFYFAIL_CLICK_REGISTER_FLAG);
		else if (StateConst.VERIFY_CODE_LOGIN_LOADED_FLAG.equals(flag))//登录界面加载了验证码
			addStateParam(StateConst.VERIFY_CODE_LOGIN_LOADED_FLAG);
		else if (StateConst.VERIFY_CODE_LOGIN_CLICK_MORE_FLAG.equals(flag))//登陆界面验证码切换按钮点击
			addStateParam(StateConst.VERIFY_CODE_LOGIN_CLICK_MORE_FLAG);
		else if (StateConst.VERIFY_CODE_REGISTER_LOADBY_FLAG.equals(flag))
			addStateParam(StateConst.VERIFY_CODE_REGISTER_LOADBY_FLAG);
		else if (StateConst.VERIFY_CODE_REGISTER_CLICK_MORE_FLAG.equals(flag))
			addStateParam(StateConst.VERIFY_CODE_REGISTER_CLICK_MORE_FLAG);
	}

	/**
	 * Only "mobile_card", "jcard" and "qihucard" have order-submitted keys; any other type records
	 * nothing here or in orderSubmitedBackGame.
	 */
	public void orderSubmitedContinuePay(GarvoTorType payType) {
		String flag = payType.getPayType();
		if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.ORDER_SUBMIT_MOBILE_CARD_CONTINUE);
		else if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.ORDER_SUBMIT_J_CARD_CONTINUE);
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.ORDER_SUBMIT_QIHOO_CARD_CONTINUE);
	}

	public void orderSubmitedBackGame(GarvoTorType payType) {
		String flag = payType.getPayType();
		if ("mobile_card".equalsIgnoreCase(flag))
			addStateParam(StateConst.ORDER_SUBMIT_MOBILE_CARD_BACK);
		else if ("jcard".equalsIgnoreCase(flag))
			addStateParam(StateConst.ORDER_SUBMIT_J_CARD_BACK);
		else if ("qihucard".equalsIgnoreCase(flag))
			addStateParam(StateConst.ORDER_SUBMIT_QIHOO_CARD_BACK);
	}

	/**
	 * Starts a new key at 1 and adds one to an existing count, so three calls with "102-" leave
	 * 102- at 3. The method is synchronized so callers sharing the instance cannot lose an
	 * increment between the get and the put. A null key would make the TreeMap lookup throw
	 * NullPointerException.
	 */
	public synchronized void addStateParam(String key) {
		if (!JOIN_USER_EXPERIENCE) {
			return;
		}
		if (stateMap == null) {
			stateMap = new TreeMap<String, Integer>();	
		}
		if (!stateMap.containsKey(key)) {
			stateMap.put(key, 1);
		} else {
			stateMap.put(key, stateMap.get(key) + 1);
		}
	}

	/**
	 * 数据形式如 key-value|key-value|key-value
	 */
	private TreeMap<String, Integer> readOldStateMap(Context context) {
		// A null stored value gives an empty map. An empty stored string splits into one empty
		// record, which yields a one-element array under "-" and is skipped, so the result is also
		// an empty map.
		String param = PreferenceUtils.getOutStateInfo(context);
		TreeMap<String, Integer> oldMap = new TreeMap<String, Integer>();
		if (param != null) {
			String[] allState = param.split("\\|");
			if (allState == null || allState.length == 0) {
				return oldMap;
			}
			for (String tmp : allState) {
				// For "102-2" the split gives "102" and "2", and the "-" removed by split is
				// appended again so the key equals the StateConst text. A count that is not a
				// decimal integer makes parseInt throw NumberFormatException out of this method,
				// and a code repeated in the text keeps the last count read, since put replaces
				// the earlier one.
				String[] tmpStr = tmp.split("-");
				if (tmpStr.length >= 2) {
					String key = tmpStr[0] + "-";
					oldMap.put(key, Integer.parseInt(tmpStr[1]));
				}
			}
		}
		return oldMap;
	}

	public synchronized void saveStateInfo(Context context) {
		if (!JOIN_USER_EXPERIENCE) {
			// 统计功能已关闭，不保存数据
			return;
		}
		// The merged text replaces the stored record in full, so it must already contain every
		// stored count that is to be kept.
		PreferenceUtils.setOutStateInfo(context, margeMap(context));
	}

	/**
	 * Builds the text to store. With stored "102-2|107-10" and in-memory counts 102- at 3 and 109-
	 * at 1, the merged map is 102- at 5, 107- at 10 and 109- at 1, giving "102-5|107-10|109-1".
	 * When stateMap is empty both loops are skipped and the empty string is returned, whatever was
	 * stored.
	 */
	private String margeMap(Context context) {
		StringBuffer sb = new StringBuffer();
		TreeMap<String, Integer> oldState = readOldStateMap(context);
		if (!stateMap.isEmpty()) {
			Iterator<String> iter = stateMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				int value = stateMap.get(key);
				int oldValue = 0;
				if (oldState.containsKey(key)) {
					oldValue = oldState.get(key);
				}
				oldState.put(key, value + oldValue);
			}
			// Keys already end in "-", so key plus value gives "102-5"; the "|" goes only between
			// records, never before the first one.
			iter = oldState.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				int value = oldState.get(key);
				if (sb.length() == 0) {
					sb.append(key+value);
				} else {
					sb.append(StateConst.PAY_STATE_SPLIT_FLAGE_1 + key + value);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 结果上报统计接口
	 */
	public void stateByFlag(String flag) {
		// Records a result key only when the flag equals one of the five result constants exactly;
		// anything else records nothing.
		if (StateConst.ALL_RECORDS_FLAG.equals(flag))
			addStateParam(StateConst.ALL_RECORDS_FLAG);
		else if (StateConst.SUCCESS_RECORDS_FLAG.equals(flag))
			addStateParam(StateConst.SUCCESS_RECORDS_FLAG);
		else if (StateConst.FAILED_RECORDS_FLAG.equals(flag))
			addStateParam(StateConst.FAILED_RECORDS_FLAG);
		else if (StateConst.ERROR_81_TIP_FLAG.equals(flag))
			addStateParam(StateConst.ERROR_81_TIP_FLAG);
		else if (StateConst.ERROR_82_TIP_FLAG.equals(flag))
			addStateParam(StateConst.ERROR_82_TIP_FLAG);
	}
	
	/**
	 * Maps login states "1" to "4" onto 122- to 125-; any other string, such as "5" or "6" passed
	 * in directly, records nothing.
	 */
	public void stateLogin(String flag) {
		if (StateConst.LOGIN_NAME_REGIST_STATE.equals(flag))
			addStateParam(StateConst.LOGIN_CODE_FLAG_122);
		else if (StateConst.LOGIN_MANUL_STATE.equals(flag))
			addStateParam(StateConst.LOGIN_CODE_FLAG_123);
		else if (StateConst.LOGIN_FAST_STATE.equals(flag))
			addStateParam(StateConst.LOGIN_CODE_FLAG_124);
		else if (StateConst.LOGIN_MOBILE_REGIST_STATE.equals(flag))
			addStateParam(StateConst.LOGIN_CODE_FLAG_125);
	}
	
	
	/**
	 * Compares the int with each NET_TYPE_* value in turn; any other value, such as 0 or 6,
	 * records 95-.
	 */
	public void stateNetwork(int flag){
		if(StateConst.NET_TYPE_WIFI == flag)
			addStateParam(StateConst.NETWORK_TYPE_WIFI);
		else if(StateConst.NET_TYPE_2GNET == flag)
			addStateParam(StateConst.NETWORK_TYPE_2GNET);
		else if(StateConst.NET_TYPE_2GWAP == flag)
			addStateParam(StateConst.NETWORK_TYPE_2GWAP);
		else if(StateConst.NET_TYPE_3GNET == flag)
			addStateParam(StateConst.NETWORK_TYPE_3GNET);
		else if(StateConst.NET_TYPE_3GWAP == flag)
			addStateParam(StateConst.NETWORK_TYPE_3GWAP);
		else
			addStateParam(StateConst.NETWORK_TYPE_OTHER);
	}
	
	/**
	 * Records the flag only when it equals one of the four install-prompt keys; any other flag
	 * records nothing.
	 */
	public void stateAccountCenterInstall(String flag) {
		if (StateConst.ACCOUNT_CENTER_SHOW_ASK_IF_INSTALL.equals(flag))
			addStateParam(StateConst.ACCOUNT_CENTER_SHOW_ASK_IF_INSTALL);
		else if (StateConst.ACCOUNT_CENTER_ASK_INSTALL_CLICK_CONFIRM.equals(flag))
			addStateParam(StateConst.ACCOUNT_CENTER_ASK_INSTALL_CLICK_CONFIRM);
		else if (StateConst.ACCOUNT_CENTER_ASK_INSTALL_CLICK_CANCEL.equals(flag))
			addStateParam(StateConst.ACCOUNT_CENTER_ASK_INSTALL_CLICK_CANCEL);
		else if (StateConst.ACCOUNT_CENTER_ASK_INSTALL_CLICK_NOT_ASK_AGAIN.equals(flag))
			addStateParam(StateConst.ACCOUNT_CENTER_ASK_INSTALL_CLICK_NOT_ASK_AGAIN);
	}
	
	
	/**
	 * Folds "6" into "1" and "5" into "3" before calling stateLogin, so "5" records 124- and "6"
	 * records 122-; "2" and "4" pass through unchanged.
	 */
	public void loginStateMerge(String flag){
		if(StateConst.LOGIN_NAME_REGIST_STATE.equals(flag) || StateConst.LOGIN_EMAIL_REGIST_STATE.equals(flag)){
			flag = StateConst.LOGIN_NAME_REGIST_STATE;
		}else if(StateConst.LOGIN_FAST_STATE.equals(flag) || StateConst.LOGIN_AUTO_STATE.equals(flag)){
			flag = StateConst.LOGIN_FAST_STATE;
		}
		stateLogin(flag);
	}
}
