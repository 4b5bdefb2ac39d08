/*
 * Base for login callbacks with a cancel flag; once setCancelled is called, LoginReq.notifyLogin
 * skips onLoginResult.
 */
package com.garvotor.outsdk.account;

import org.json.JSONObject;

public abstract class LoginListener {

    private boolean mCancelled;

    public LoginListener() {
        mCancelled = false;
    }

    public void setCancelled() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public abstract void onLoginResult(JSONObject jsonData);
}
