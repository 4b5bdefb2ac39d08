/*
 * Models a trial or regular account read from one of two JSON shapes and written back in the local
 * shape. The constructors pick the parser. A parse that throws leaves isEnable false, which marks
 * the record as unusable. getAccount is non-null only for a global record that is not a trial.
 */
package com.garvotor.outsdk.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TryAccount {

    private static final String YES = "yes";

    private String name;

    private String account;

    private String qid;

    private String tryId;

    private String isRegister;

    private boolean isEnable;

    /**
     * An empty instance: disabled, with every field null.
     */
    public TryAccount() {
        isEnable = false;
    }

    public TryAccount(String jsonString, boolean isEncrypt) {
        initFromLocal(jsonString, isEncrypt);
    }

    public TryAccount(String jsonString, boolean isEncrypt, boolean isFromGlobal) {
        init(jsonString, isEncrypt, isFromGlobal);
    }

    private void init(String jsonString, boolean isEncrypt, boolean isFromGlobal) {
        if (isFromGlobal) {
            initFromGlobal(jsonString, isEncrypt);
        } else {
            initFromLocal(jsonString, isEncrypt);
        }
    }

    /**
     * The local shape uses name, id, is_register and tryid. getString throws on a missing key, so
     * fields read before the failure stay set while isEnable stays false. Here account is always
     * null.
     */
    private void initFromLocal(String jsonString, boolean isEncrypt) {
        isEnable = false;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                name = jsonObj.getString("name");
                qid = jsonObj.getString("id");
                isRegister = jsonObj.getString("is_register");
                tryId = jsonObj.getString("tryid");
                account = null;
                isEnable = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The global shape uses account, qid, is_register and is_try; an is_try other than "yes"
     * copies the name into account. qt is optional and becomes an empty string when absent.
     */
    private void initFromGlobal(String content, boolean isEncrypt) {
        isEnable = false;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObj = new JSONObject(content);
                name = jsonObj.getString("account");
                qid = jsonObj.getString("qid");
                isRegister = jsonObj.getString("is_register");
                if (YES.equals(jsonObj.getString("is_try"))) {
                    account = null;
                } else {
                    account = name;
                }
                tryId = jsonObj.optString("qt");
                isEnable = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the local shape so initFromLocal can read it back; account is not stored. A null
     * field makes put drop its key, and reading that record back then fails and gives a disabled
     * account.
     */
    public String toJsonString(boolean isEncrypt) {
        String encryptStr = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("name", name);
            jsonObj.put("id", qid);
            jsonObj.put("is_register", isRegister);
            jsonObj.put("tryid", tryId);
            encryptStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getQid() {
        return qid;
    }

    public String getTryId() {
        return tryId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Only the exact string "yes" counts; null or any other value gives false.
     */
    public boolean isRegister() {
        return YES.equals(isRegister);
    }

    /**
     * Compares name, qid, tryId and the registered flag; account and isEnable are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TryAccount) {
            TryAccount ta = (TryAccount) o;
            if (TextUtils.equals(ta.getName(), name) && TextUtils.equals(ta.getQid(), qid)
                    && TextUtils.equals(ta.getTryId(), tryId) && ta.isRegister() == isRegister()) {
                return true;
            }
        }
        return false;
    }
}
