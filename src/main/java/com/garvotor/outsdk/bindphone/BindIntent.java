/*
 * Keeps the state of the phone-binding flow as extras on one Intent, with typed getters and
 * setters, so anything holding that Intent shares the same state. initBindIntent() wraps the
 * caller's Intent in place and returns the wrapper. It fills the SIM flag, the auto-verify flag,
 * the user id, the show name, the modify flag and the current phone number from the SIM state and
 * CurrentUser. Missing boolean extras read as true, and a missing UI state reads as UI_INIT.
 */
package com.garvotor.outsdk.bindphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ProtocolConfigs;

public class BindIntent implements BindState {
    private static final String TAG = "BindIntent";
    private static final String CURR_PHONE_NUM = "bpi_curr_phone_num";
    private static final String NEW_PHONE_NUM = "bpi_new_phone_num";
    private static final String SMS_CODE = "bpi_sms_code";
    private static final String IS_AUTO_VERIFY = "bpi_is_auto_verify";
    private static final String IS_MODIFY_BIND = "bpi_is_modify_bind";
    private static final String IS_SIM_OK = "bpi_is_sim_ok";
    private static final String UI_STATE = "bpi_ui_state";
    private static final String SHOW_NAME_NOT_PHONE = "bpi_show_name";

    /**
     * Writes straight into the given intent, so the caller's Intent object gains these extras too.
     * The SIM state sets both flags together: only a ready SIM turns on auto-verify.
     */
    public static BindIntent initBindIntent(Activity context, Intent intent) {
        BindIntent result = new BindIntent(intent);
        // init auto verify and sims is ok
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            result.setAutoVerify(false);
            result.setSimOk(false);
        } else {
            result.setSimOk(true);
            result.setAutoVerify(true);
        }
        // init qihoo id, show name, and cur phone num
        // init Qihoo id
        result.setQihooId(CurrentUser.getQid());

        // init show name
        String showNameWhichNotPhone = CurrentUser.getShowName();
        LogUtil.d(TAG, "showNameWhichNotPhone=" + showNameWhichNotPhone);
        result.setShowName(showNameWhichNotPhone);

        // check is modify bind, and init current phone number
        String userPhone = CurrentUser.getUserPhone();
        LogUtil.d(TAG, "userPhone=" + userPhone);
        // Code 21 binds a phone, and so does a user with no phone on record. Code 22 with a phone
        // on record changes it.
        if (TextUtils.isEmpty(userPhone) || result.isFuncCodeBindPhoneNum()) {
            result.setModifyBind(false);
            // This stores a null String extra, so getCurrPhoneNum() returns null afterwards.
            result.setCurrPhoneNum(null);
        } else {
            result.setModifyBind(true);
            result.setCurrPhoneNum(userPhone);

        }
        return result;
    }

    /**
     * The only storage: every getter and setter reads or writes an extra on this Intent, and no
     * field caches a value.
     */
    private Intent mIntent;

    private BindIntent(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * The default is the other code, so an Intent with no function_code makes this false.
     * isFuncCodeModifyBindPhoneNum() uses the reverse default, so with no extra both return false,
     * as long as the two codes differ.
     */
    public boolean isFuncCodeBindPhoneNum() {
        int code = mIntent.getIntExtra("function_code", ProtocolConfigs.FUNC_CODE_MODIFY_BIND_PHONE_NUM);
        return code == ProtocolConfigs.FUNC_CODE_BIND_PHONE_NUM;
    }

    public boolean isFuncCodeModifyBindPhoneNum() {
        int code = mIntent.getIntExtra("function_code", ProtocolConfigs.FUNC_CODE_BIND_PHONE_NUM);
        return code == ProtocolConfigs.FUNC_CODE_MODIFY_BIND_PHONE_NUM;
    }

    public String getQihooId() {
        return mIntent.getStringExtra("qihoo_user_id");
    }

    public void setQihooId(String qihooId) {
        mIntent.putExtra("qihoo_user_id", qihooId);
    }

    public String getShowName() {
        return mIntent.getStringExtra(SHOW_NAME_NOT_PHONE);
    }

    public void setShowName(String showName) {
        mIntent.putExtra(SHOW_NAME_NOT_PHONE, showName);
    }

    public String getCurrPhoneNum() {
        return mIntent.getStringExtra(CURR_PHONE_NUM);
    }

    public void setCurrPhoneNum(String currPhoneNum) {
        mIntent.putExtra(CURR_PHONE_NUM, currPhoneNum);
    }

    public String getNewPhoneNum() {
        return mIntent.getStringExtra(NEW_PHONE_NUM);
    }

    public void setNewPhoneNum(String newPhoneNum) {
        mIntent.putExtra(NEW_PHONE_NUM, newPhoneNum);
    }

    public String getSmsCode() {
        return mIntent.getStringExtra(SMS_CODE);
    }

    public void setSmsCode(String smsCode) {
        mIntent.putExtra(SMS_CODE, smsCode);
    }

    /**
     * Defaults to true when no value has been stored, like isModifyBind() and isSimOk();
     * initBindIntent() sets all three explicitly.
     */
    public boolean isAutoVerify() {
        return mIntent.getBooleanExtra(IS_AUTO_VERIFY, true);
    }

    public void setAutoVerify(boolean isAutoVerfy) {
        mIntent.putExtra(IS_AUTO_VERIFY, isAutoVerfy);
    }

    public boolean isModifyBind() {
        return mIntent.getBooleanExtra(IS_MODIFY_BIND, true);
    }

    public void setModifyBind(boolean isModifyBind) {
        mIntent.putExtra(IS_MODIFY_BIND, isModifyBind);
    }

    public boolean isSimOk() {
        return mIntent.getBooleanExtra(IS_SIM_OK, true);
    }

    public void setSimOk(boolean isOk) {
        mIntent.putExtra(IS_SIM_OK, isOk);
    }

    /**
     * Holds one of the BindState constants; an Intent without this extra reads as UI_INIT.
     */
    public int getUiState() {
        return mIntent.getIntExtra(UI_STATE, UI_INIT);
    }

    public void setUiState(int uiState) {
        mIntent.putExtra(UI_STATE, uiState);
    }
}
