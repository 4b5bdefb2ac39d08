/*
 * Replaces the cached current user with a newly logged-in account. Email and user-name accounts
 * then fetch the secure user info, and on success may open the floating bind-phone window.
 * Everything is written to the static CurrentUser store, which is cleared first on every call.
 */
package com.garvotor.outsdk.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.garvotor.outsdk.account.AccountUtils;
import com.garvotor.outsdk.account.CurrentUser;

public class BindPhoneManager {
    private static final String TAG = "BindPhoneManager";

    private Activity mContainer;

    public BindPhoneManager(Activity container) {
        mContainer = container;
    }

    public void updateCurrentUser(String accountName, String userName, String nickName, String loginEmail, final String qihooId, final boolean startBindPhone) {
        CurrentUser.clearAll();
        // An empty id returns here, so the user stays cleared and nothing is fetched.
        if (TextUtils.isEmpty(qihooId)) return;
        int type = AccountUtils.getAccountType(accountName);
        CurrentUser.setCurrLoginAccountType(type);
        CurrentUser.setCurrLoginAccount(accountName);
        CurrentUser.setQid(qihooId);
        if (!TextUtils.isEmpty(userName)) CurrentUser.setUserName(userName);
        if (!TextUtils.isEmpty(nickName)) CurrentUser.setNickName(nickName);
        if (!TextUtils.isEmpty(loginEmail)) CurrentUser.setUserMail(loginEmail);

        // Opens the window only when startBindPhone was true; a failed fetch does nothing.
        CurrentUser.GetSecUserInfoListener listener = new CurrentUser.GetSecUserInfoListener() {
            @Override
            public void onGotSecUserInfo(String qid) {
                if (startBindPhone) startBindPhoneWindow(qihooId);
            }

            @Override
            public void onFailed() {
            }
        };
        // account type: 1 = email, 2 = phone number, 4 = user name
        switch (type) {
            case 1:
                CurrentUser.setUserMail(accountName);
                CurrentUser.resetGetUserSecRetry();
                CurrentUser.doGetUserSecInfo(mContainer, qihooId, listener);
                break;
            case 4:
                CurrentUser.setUserName(accountName);
                CurrentUser.resetGetUserSecRetry();
                CurrentUser.doGetUserSecInfo(mContainer, qihooId, listener);
                break;
            // Here the account name is the phone number, and the fetch takes no listener, so no
            // bind window opens for these accounts.
            case 2:
                CurrentUser.setUserPhone(accountName);
                CurrentUser.resetGetUserRetry();
                CurrentUser.doGetUserInfo(mContainer, null);
                break;
            // Any other type stores nothing further and fetches nothing.
            default:
                break;
        }
    }

    private void startBindPhoneWindow(String qid) {
        BindPhoneWindow win = new BindPhoneWindow(mContainer, qid);
        win.start();
    }
}
