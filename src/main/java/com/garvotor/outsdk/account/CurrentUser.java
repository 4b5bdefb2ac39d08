/*
 * Holds the signed-in user's state in static fields shared by the whole process: the account and
 * its type, profile strings, a checked-phone flag and the login cookie. Profile setters turn empty
 * strings into null, and an account type of 2 makes both the login account and the display name
 * depend on the profile fields. doGetUserInfo and doGetUserSecInfo run remote lookups through a
 * CancelableCallback, write the results back through the setters, retry by calling themselves and
 * report to a listener. After a success the retry count stays where it is, so the reset methods
 * start a new budget. The cookie methods keep only the Q= and T= parts and judge login by them.
 */
package com.garvotor.outsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.task.CancelableCallback;
import com.garvotor.outsdk.task.QucGetSecurityInfo;
import com.garvotor.outsdk.task.QucGetUserInfo;
import com.garvotor.outsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUser {

    public interface GetUserInfoListener {

        void onGotUserInfo();

        void onFailed();
    }

    public interface GetSecUserInfoListener {

        void onGotSecUserInfo(String qid);

        void onFailed();
    }

    private static final String TAG = "CurrentUser";

    /**
     * This limit and the next one cap requests per cycle, not extra retries: a value of 2 allows
     * two requests before onFailed.
     */
    private static final int MAX_GET_USER_RETRY = 2;

    private static final int MAX_GET_USER_SEC_RETRY = 2;

    /**
     * Delimiter used by getCookieArray; saveCookies ends each kept part with the same character.
     */
    private static final String COOKIE_SEPARATOR = ";";

    private static String sCurrLoginAccount;

    /**
     * Type 2 switches getShowName to the profile fallback and makes setUserPhone overwrite the
     * account. clearAll sets -1; before that the value is 0.
     */
    private static int sCurrLoginAccountType;

    /**
     * Holds only the Q= and T= parts built by saveCookies; isLogin needs both.
     */
    private static String sCurrLoginCookie;

    private static String sQid;

    private static String sUserName;

    private static String sUserMail;

    /**
     * Set true after a successful security lookup even when no phone was found, so a null phone
     * with true means the account has none.
     */
    private static boolean sIsCheckedUserPhone;

    private static String sUserPhone;

    private static String sNickName;

    /**
     * The security request now in flight. A new attempt cancels it, so a late reply from the older
     * request is dropped.
     */
    private static CancelableCallback sOnGetUserSecInfo;

    private static int sGetUserSecRetry;

    /**
     * The profile request now in flight, handled the same way as sOnGetUserSecInfo.
     */
    private static CancelableCallback sOnGetUserInfo;

    private static int sGetUserRetry;

    /**
     * Resets identity and profile fields but leaves sCurrLoginCookie and the retry state alone;
     * clearCookie clears the cookie.
     */
    public static void clearAll() {
        sCurrLoginAccount = null;
        sCurrLoginAccountType = -1;
        sQid = null;
        sUserName = null;
        sUserMail = null;
        sIsCheckedUserPhone = false;
        sUserPhone = null;
        sNickName = null;
    }

    public static String getCurrLoginAccount() {
        return sCurrLoginAccount;
    }

    public static void setCurrLoginAccount(String currLoginAccount) {
        sCurrLoginAccount = currLoginAccount;
    }

    public static int getCurrLoginAccountType() {
        return sCurrLoginAccountType;
    }

    public static void setCurrLoginAccountType(int currLoginAccountType) {
        CurrentUser.sCurrLoginAccountType = currLoginAccountType;
    }

    public static String getQid() {
        return sQid;
    }

    public static void setQid(String qid) {
        if (TextUtils.isEmpty(qid)) {
            sQid = null;
        } else {
            sQid = qid;
        }
    }

    public static String getUserMail() {
        return sUserMail;
    }

    public static void setUserMail(String userMail) {
        if (TextUtils.isEmpty(userMail)) {
            sUserMail = null;
        } else {
            sUserMail = userMail;
        }
    }

    public static String getUserName() {
        return sUserName;
    }

    public static void setUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            sUserName = null;
        } else {
            sUserName = userName;
        }
    }

    public static String getUserPhone() {
        return sUserPhone;
    }

    /**
     * Empty input clears the phone but leaves sIsCheckedUserPhone as it was; only a non-empty
     * phone sets the flag.
     */
    public static void setUserPhone(String userPhone) {
        if (TextUtils.isEmpty(userPhone)) {
            sUserPhone = null;
        } else {
            sUserPhone = userPhone;
            sIsCheckedUserPhone = true;
        }
        // For type-2 accounts the login account mirrors the phone, so clearing the phone also
        // clears the account.
        if (getCurrLoginAccountType() == 2) {
            sCurrLoginAccount = sUserPhone;
        }
    }

    public static void setCheckedUserPhone(boolean isCheckedUserPhone) {
        sIsCheckedUserPhone = isCheckedUserPhone;
    }

    public static boolean isCheckedUserPhone() {
        return sIsCheckedUserPhone;
    }

    public static String getNickName() {
        return sNickName;
    }

    public static void setNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            sNickName = null;
        } else {
            sNickName = nickName;
        }
    }

    /**
     * Other account types show the login account as it is. For type 2 the first non-empty value of
     * mail, user name, nickname and phone wins, and a user name starting with the literal prefix
     * is passed over. With no mail, user name "360U123" and nickname "nick", the result is "nick";
     * if all four are empty it is null.
     */
    public static String getShowName() {
        if (sCurrLoginAccountType != 2) {
            return sCurrLoginAccount;
        }

        String showName = null;
        if (!TextUtils.isEmpty(sUserMail)) {
            showName = sUserMail;
        } else if (!TextUtils.isEmpty(sUserName) && !sUserName.startsWith("360U")) {
            showName = sUserName;
        } else if (!TextUtils.isEmpty(sNickName)) {
            showName = sNickName;
        } else if (!TextUtils.isEmpty(sUserPhone)) {
            showName = sUserPhone;
        }
        return showName;
    }

    public static void resetGetUserSecRetry() {
        sGetUserSecRetry = 0;
    }

    /**
     * Each call spends one request from the budget. Starting at count 0: a request is sent (count
     * 1), a failure re-enters and sends a second one (count 2), and a second failure re-enters,
     * finds 2 not below the limit, resets the count to 0 and calls onFailed. A fresh lookup after
     * a success needs resetGetUserSecRetry first to get both requests.
     */
    public static void doGetUserSecInfo(final Context context, final String qid, final GetSecUserInfoListener listener) {
        if (sGetUserSecRetry < MAX_GET_USER_SEC_RETRY) {
            LogUtil.d(TAG, "doGetUserPhone mGetUserPhoneRetry=" + sGetUserSecRetry);
            sGetUserSecRetry++;
            if (sOnGetUserSecInfo != null) {
                sOnGetUserSecInfo.cancel();
            }
            sOnGetUserSecInfo = new CancelableCallback() {

                @Override
                public void onGotContent(int localErrCode, String localErrMsg,
                                         JSONObject remoteContent) {
                    // A canceled callback belongs to a superseded request; returning here keeps
                    // its reply from touching shared state or starting a retry.
                    if (isCanceled()) {
                        return;
                    }

                    if (remoteContent != null) {
                        LogUtil.d(TAG, "mOnGetUserSecInfo=" + remoteContent.toString());
                        // Success needs no local error and errno 0. A missing errno throws and
                        // falls through to the retry path like any other failure.
                        if (localErrCode == 0) {
                            try {
                                int errno = remoteContent.getInt("errno");
                                if (errno == 0) {
                                    String secmobile = remoteContent.optString("secmobile");
                                    String secemail = remoteContent.optString("secemail");
                                    // Both branches mark the phone as checked; an empty secmobile
                                    // records that the account has no phone.
                                    if (TextUtils.isEmpty(secmobile)) {
                                        setUserPhone(null);
                                        setCheckedUserPhone(true);
                                    } else {
                                        setUserPhone(secmobile);
                                        setCheckedUserPhone(true);
                                    }
                                    // An empty secemail keeps the mail already held instead of
                                    // clearing it.
                                    if (!TextUtils.isEmpty(secemail)) {
                                        setUserMail(secemail);
                                    }
                                    if (listener != null) {
                                        listener.onGotSecUserInfo(qid);
                                    }
                                    // Clearing the reference shows that no request is in flight,
                                    // so the next call has nothing to cancel.
                                    sOnGetUserSecInfo = null;
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Each failed attempt clears the phone, and with it a type-2 login account,
                    // before retrying or failing.
                    setUserPhone(null);
                    doGetUserSecInfo(context, qid, listener);
                }
            };
            // The qid is the only request argument; the reply arrives in onGotContent above.
            new QucGetSecurityInfo(context).execute(sOnGetUserSecInfo, new String[]{qid});
        } else {
            sGetUserSecRetry = 0;
            if (listener != null) {
                listener.onFailed();
            }
            sOnGetUserSecInfo = null;
        }
    }

    public static void resetGetUserRetry() {
        sGetUserRetry = 0;
    }

    /**
     * Uses the same two-request budget and cancel-previous scheme as doGetUserSecInfo, with its
     * own counter and callback.
     */
    public static void doGetUserInfo(final Context context, final GetUserInfoListener listener) {
        if (sGetUserRetry < MAX_GET_USER_RETRY) {
            LogUtil.d(TAG, "doGetUserInfo mGetUserPhoneRetry=" + sGetUserRetry);
            sGetUserRetry++;
            if (sOnGetUserInfo != null) {
                sOnGetUserInfo.cancel();
            }
            sOnGetUserInfo = new CancelableCallback() {

                @Override
                public void onGotContent(int localErrCode, String localErrMsg,
                                         JSONObject remoteContent) {
                    if (isCanceled()) {
                        return;
                    }

                    if (remoteContent != null) {
                        LogUtil.d(TAG, "mOnGetUserInfo=" + remoteContent.toString());
                        if (localErrCode == 0) {
                            try {
                                int errno = remoteContent.getInt("errno");
                                if (errno == 0) {
                                    // getJSONObject throws when data is missing, which sends the
                                    // reply down the retry path. Empty fields inside data leave
                                    // the stored values unchanged.
                                    JSONObject data = remoteContent.getJSONObject("data");
                                    if (data != null) {
                                        String username = data.optString("username");
                                        if (!TextUtils.isEmpty(username)) {
                                            setUserName(username);
                                        }
                                        String loginmail = data.optString("loginemail");
                                        if (!TextUtils.isEmpty(loginmail)) {
                                            setUserMail(loginmail);
                                        }
                                        String nickname = data.optString("nickname");
                                        if (!TextUtils.isEmpty(nickname)) {
                                            setNickName(nickname);
                                        }
                                    }
                                    if (listener != null) {
                                        listener.onGotUserInfo();
                                    }
                                    sOnGetUserInfo = null;
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Unlike the security lookup, a failure here clears nothing before retrying.
                    doGetUserInfo(context, listener);
                }
            };
            new QucGetUserInfo(context).execute(sOnGetUserInfo, new String[0]);
        } else {
            sGetUserRetry = 0;
            if (listener != null) {
                listener.onFailed();
            }
            sOnGetUserInfo = null;
        }
    }

    /**
     * Returns false for an empty cookie or one without the separator, and split treats the
     * separator as a regular expression. With ";", the cookie "Q=a; T=b; path=/" splits into
     * "Q=a", " T=b" and " path=/", which saveCookies reduces to "Q=a;T=b;".
     */
    public static boolean saveCookie(String cookie, String separator) {
        LogUtil.d(TAG, "saveCookie(String cookie, String separator) --> separator=" + separator);

        if (TextUtils.isEmpty(cookie) || cookie.indexOf(separator) == -1) {
            return false;
        }
        return saveCookies(cookie.split(separator));
    }

    /**
     * Takes the first Q= part and the first T= part of each element, each up to and including the
     * next ';', and adds ';' when none follows, so "Q=a;T=b" becomes "Q=a;T=b;". Other parts are
     * dropped. The stored cookie is replaced only when something is found, so input with neither
     * part keeps the old cookie and returns false.
     */
    public static boolean saveCookies(String[] cookies) {
        boolean result = false;
        if (cookies != null && cookies.length > 0) {
            StringBuilder cookieSb = new StringBuilder();
            for (String cookie : cookies) {
                if (!TextUtils.isEmpty(cookie)) {
                    int start = -1;
                    int end = -1;
                    start = cookie.indexOf("Q=");
                    if (start >= 0) {
                        end = cookie.indexOf(";", start) + 1;
                        if (end <= 0) {
                            cookieSb.append(cookie.substring(start)).append(";");
                        } else {
                            cookieSb.append(cookie.substring(start, end));
                        }
                    }
                    start = cookie.indexOf("T=");
                    if (start >= 0) {
                        end = cookie.indexOf(";", start) + 1;
                        if (end <= 0) {
                            cookieSb.append(cookie.substring(start)).append(";");
                        } else {
                            cookieSb.append(cookie.substring(start, end));
                        }
                    }
                }
            }
            String Cookie = cookieSb.toString();
            LogUtil.d(TAG, "saveCookie(String[] cookies) --> has Cookie:" + !TextUtils.isEmpty(Cookie));
            if (!TextUtils.isEmpty(Cookie)) {
                sCurrLoginCookie = Cookie;
                result = true;
            }
        }
        return result;
    }

    /**
     * Drops one trailing separator before splitting, so "Q=a;T=b;" gives ["Q=a", "T=b"]. Returns
     * null when no cookie is stored.
     */
    public static String[] getCookieArray() {
        LogUtil.d(TAG, "getCookieArray() --> has Cookies:" + !TextUtils.isEmpty(sCurrLoginCookie));
        String[] ret = null;
        if (!TextUtils.isEmpty(sCurrLoginCookie)) {
            String Cookies = sCurrLoginCookie;
            if (sCurrLoginCookie.endsWith(COOKIE_SEPARATOR)) {
                Cookies = sCurrLoginCookie.substring(0, sCurrLoginCookie.length() - 1);
            }
            ret = Cookies.split(COOKIE_SEPARATOR);
        }
        return ret;
    }

    /**
     * Splits a caller-given string the same way; the stored cookie is neither read nor changed.
     */
    public static String[] getCookieArray(String remoteCookie) {
        LogUtil.d(TAG, "getCookieArray() --> has Remote Cookies:" + !TextUtils.isEmpty(remoteCookie));
        String[] ret = null;
        if (!TextUtils.isEmpty(remoteCookie)) {
            if (remoteCookie.endsWith(COOKIE_SEPARATOR)) {
                remoteCookie = remoteCookie.substring(0, remoteCookie.length() - 1);
            }
            ret = remoteCookie.split(COOKIE_SEPARATOR);
        }
        return ret;
    }

    public static String getCookie() {
        LogUtil.d(TAG, "getCookie() --> has Cookie:" + !TextUtils.isEmpty(sCurrLoginCookie));
        return sCurrLoginCookie;
    }

    /**
     * Checks only that both parts are present in the stored cookie.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(sCurrLoginCookie) && sCurrLoginCookie.contains("Q=")
                && sCurrLoginCookie.contains("T=");
    }

    /**
     * Also clears the cookies held by BBSHelper, so both end together.
     */
    public static void clearCookie() {
        sCurrLoginCookie = null;
        BBSHelper.setBBSCookies(null);
    }
}
