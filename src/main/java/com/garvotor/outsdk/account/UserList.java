/*
 * Keeps a capped history of up to ten account names with stored password modes, merging names
 * saved in preferences with names passed in at construction. The constructor loads the saved pairs
 * and builds a combined list with remote-only names first and local ones after, so the last entry
 * is treated as the current account. addUserNameAndPassword and deleteUser update the local,
 * filtered-remote and combined lists together and write the local list back to preferences. The
 * query methods read the combined list or the original remote names.
 */
package com.garvotor.outsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class UserList {

    /**
     * Stripped from stored passwords when loading; a password equal to the bare prefix is kept as
     * it is.
     */
    private static final String MD5_PREFIX = "MD5.";
    private static final String TAG = "UserList";
    /**
     * Cap for the saved local list, the combined list and the remote names taken at construction.
     */
    private static final int MAX_SAVED_USER_AND_PWD_NUM = 10;

    private Context mContext;
    /**
     * Unfiltered copy of the constructor's names; only isUserRemoteExist reads it, and no shown
     * method changes it afterwards.
     */
    private LinkedList<String> mRemoteUserNames = new LinkedList<String>();
    /**
     * Remote names that made it into the combined list, kept in step by adds and deletes but never
     * capped.
     */
    private LinkedList<String> mFilteredRemoteUserNames = new LinkedList<String>();
    private LinkedList<UserInfo> mLocalUserInfos = new LinkedList<UserInfo>();
    /**
     * Ordered oldest first; getCurrUserInfo takes its last entry.
     */
    private LinkedList<UserInfo> mCombinedUserInfos = new LinkedList<UserInfo>();

    public UserList(Context context, LinkedList<String> userNames) {
        mContext = context;
        if (null != userNames)
        {
            mRemoteUserNames.addAll(userNames);
        }
        // Gets the caller's list, not the copy, so a null argument skips the remote merge
        // entirely.
        combineUserInfos(userNames);
    }

    /**
     * The password string also encodes the auto-login mode: "none" means no auto-login, "auto"
     * means automatic login, and any other non-empty value counts as an MD5 password; null or
     * empty matches no mode.
     */
    public static class UserInfo {
        private String userName;
        private String password;

        public UserInfo(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        /* 当前密码自动登录是否是pwd模式或者md5模式 */
        public boolean isPwdAutoOrPwdMd5() {
            // True for both "auto" and MD5 values.
            return !TextUtils.isEmpty(password) && !password.equals("none");
        }

        /* 当前密码自动登录是否是md5模式 */
        public boolean isPwdMd5() {
            return !TextUtils.isEmpty(password) && !password.equals("none")
                    && !password.equals("auto");
        }

        /* 当前密码自动登录是否是auto模式 */
        public boolean isPwdAuto() {
            return !TextUtils.isEmpty(password) && password.equals("auto");
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Records a login: the name moves to the end of the local, filtered-remote and combined lists,
     * the two capped lists drop their oldest entries, and the local list is saved. With ten local
     * entries and a new name, the size becomes eleven, the excess is one and index 0 is removed.
     */
    public void addUserNameAndPassword(String userName, String password) {
        // 本地使用历史更新
        // 删除重复username
        removeByName(mLocalUserInfos, userName);
        // 增加当前username到末尾
        addByNameAndPwd(mLocalUserInfos, userName, password);

        // 裁剪为指定长度
        int localExceedSize = mLocalUserInfos.size() - MAX_SAVED_USER_AND_PWD_NUM;
        if (localExceedSize > 0) {
            // Removes from the highest excess index down, so earlier removals don't shift indices
            // still to be removed; with an excess of 2, index 1 goes before index 0.
            for (int i = localExceedSize - 1; i >= 0; --i) {
                mLocalUserInfos.remove(i);
            }
        }

        // 过滤取得的username列表本地同步
        Iterator<String> iter = mFilteredRemoteUserNames.iterator();
        while (iter.hasNext()) {
            String remoteUserName = iter.next();
            if (remoteUserName.equals(userName)) {
                // Removing through the list during iteration works only because the loop breaks at
                // once without calling next again.
                mFilteredRemoteUserNames.remove(remoteUserName);
                break;
            }
        }
        // 删除完后，无论是否之前存在，都添加到username列表尾部
        mFilteredRemoteUserNames.add(userName);

        // 合并列表更新
        // 删除重复username
        removeByName(mCombinedUserInfos, userName);
        // 增加当前username到末尾
        addByNameAndPwd(mCombinedUserInfos, userName, password);

        // 裁剪为指定长度
        int combindExceedSize = mCombinedUserInfos.size() - MAX_SAVED_USER_AND_PWD_NUM;
        if (combindExceedSize > 0) {
            for (int i = combindExceedSize - 1; i >= 0; --i) {
                mCombinedUserInfos.remove(i);
            }
        }

        saveLocalUseInfos();

        printList("本地列表(最近在后)", mLocalUserInfos);
        printList("合并列表(最近在后)", mCombinedUserInfos);
    }

    /**
     * The flag only affects the filtered-remote list; the name leaves the combined list either
     * way, and preferences are rewritten only if a local entry was actually removed.
     */
    public void deleteUser(boolean isDeleteFromRemote, String userName) {
        if (isDeleteFromRemote) {
            mFilteredRemoteUserNames.remove(userName);
        }

        removeByName(mCombinedUserInfos, userName);

        if (removeByName(mLocalUserInfos, userName)) {
            saveLocalUseInfos();
            LogUtil.d(TAG, "delete username = " + userName);
        }

        printList("本地列表(最近在后)", mLocalUserInfos);
        printList("合并列表(最近在后)", mCombinedUserInfos);
    }

    /**
     * Null when the combined list is empty.
     */
    public UserInfo getCurrUserInfo() {
        return mCombinedUserInfos.size() > 0 ? mCombinedUserInfos.getLast() : null;
    }

    /**
     * A name in the constructor's remote list qualifies with either "auto" or an MD5 password; any
     * other name qualifies only with an MD5 password.
     */
    public boolean isCurrUserPwdAutoOrPwdMd5() {
        UserInfo curr = getCurrUserInfo();
        return curr != null ?
                isUserRemoteExist(curr.getUserName()) ? curr.isPwdAutoOrPwdMd5() : curr.isPwdMd5()
                : false;
    }

    public boolean isCurrUserPwdMd5() {
        UserInfo curr = getCurrUserInfo();
        return curr != null ? curr.isPwdMd5() : false;
    }

    public String getStorePwdByName(String userName) {
        return getPwdByName(mCombinedUserInfos, userName);
    }

    public boolean hasUserList() {
        return mCombinedUserInfos.size() > 0;
    }

    /**
     * Returns names newest first, or null when empty: combined [a, b, c] gives {c, b, a}.
     */
    public String[] getListArray() {
        int size = mCombinedUserInfos.size();
        if (size > 0) {
            String[] ss = new String[size];
            for (int i = size - 1; i >= 0; --i) {
                ss[size - i - 1] = mCombinedUserInfos.get(i).getUserName();
            }
            return ss;
        }

        return null;
    }

    public boolean isUserNameExit(String userName) {
        return isNameExist(mCombinedUserInfos, userName);
    }

    private boolean isUserRemoteExist(String userName) {
        for (int i = mRemoteUserNames.size() - 1; i >= 0; --i) {
            String name = mRemoteUserNames.get(i);
            if (name.equals(userName)) {
                return true;
            }
        }

        return false;
    }

    /* 做本地和可能远程返回的逻辑合并 */
    private void combineUserInfos(LinkedList<String> userNames) {
        loadLocalUserInfos();
        mFilteredRemoteUserNames.clear();
        mCombinedUserInfos.clear();

        if (mLocalUserInfos.size() <= 0 && userNames != null) {
            // 本地没有使用历史时，最多取出最近的指定个数放入合并列表
            int remoteSize = userNames.size();
            if (remoteSize > 0) {
                // Starts ten from the end, or at 0 when there are fewer; twelve names start at
                // index 2.
                int starIndex = userNames.size() - MAX_SAVED_USER_AND_PWD_NUM < 0 ?
                        0 : userNames.size() - MAX_SAVED_USER_AND_PWD_NUM;
                for (int i = starIndex; i < remoteSize; ++i) {
                    String remoteUserName = userNames.get(i);
                    mFilteredRemoteUserNames.add(remoteUserName);
                    addByNameAndPwd(mCombinedUserInfos, remoteUserName, "auto");
                }
            }
        } else {
            // 本地存在使用历史时，则继续做合并逻辑
            int usedSize = mLocalUserInfos.size();
            int freeSize = MAX_SAVED_USER_AND_PWD_NUM - usedSize;
            if (freeSize > 0 && userNames != null) {
                int remoteListSize = userNames.size();
                if (remoteListSize > 0) {
                    LinkedList<String> filteredList = new LinkedList<String>();
                    // 去除和本地列表重复的username
                    if (usedSize > 0) {
                        Iterator<String> iter = userNames.iterator();
                        while (iter.hasNext()) {
                            String remoteName = iter.next();
                            if (!isNameExist(mLocalUserInfos, remoteName)) {
                                filteredList.add(remoteName);
                            }
                        }
                    }

                    int remoteListSizeNoRepeat = filteredList.size();
                    if (remoteListSizeNoRepeat > 0) {
                        // 取去除重复后最多最近最后剩余个数
                        int startIdx = remoteListSizeNoRepeat > freeSize ?
                                remoteListSizeNoRepeat - freeSize : 0;
                        for (int i = startIdx; i < remoteListSizeNoRepeat; ++i) {
                            String remoteUserName = filteredList.get(i);
                            mFilteredRemoteUserNames.add(remoteUserName);
                            addByNameAndPwd(mCombinedUserInfos, remoteUserName, "auto");
                        }
                    }
                }
            }

            // 将本地列表追加到合并列表
            if (usedSize > 0 && usedSize <= MAX_SAVED_USER_AND_PWD_NUM) {
                mCombinedUserInfos.addAll(mLocalUserInfos);
            }
        }

        printList("本地列表(最近在后)", mLocalUserInfos);
        printList("组合列表(最近在后)", mCombinedUserInfos);
    }

    /**
     * Splits the pipe-separated name and password strings, pairs them by index up to the shorter
     * array, keeps the last ten pairs, and strips a leading prefix, so "MD5.x1" is held in memory
     * as "x1".
     */
    private void loadLocalUserInfos() {
        mLocalUserInfos.clear();
        String names = PreferenceUtils.getUserName(mContext);
        String pwds = PreferenceUtils.getPassword(mContext);
        if (!TextUtils.isEmpty(names)) {
            LogUtil.d("USER_LIST", "读取本地用户(最近在后):" + names);
            String[] tmpName = names.split("\\|");
            String[] tmpPwd = pwds.split("\\|");
            int minLen = Math.min(tmpName.length, tmpPwd.length);
            int startIdx = minLen > MAX_SAVED_USER_AND_PWD_NUM ?
                    minLen - MAX_SAVED_USER_AND_PWD_NUM : 0;
            for (int i = startIdx; i < minLen; ++i) {
                String pwd = tmpPwd[i];
                if (pwd != null && pwd.length() > MD5_PREFIX.length()) {
                    int idx = pwd.indexOf(MD5_PREFIX);
                    if (idx == 0) {
                        pwd = pwd.substring(MD5_PREFIX.length());
                    }
                }
                addByNameAndPwd(mLocalUserInfos, tmpName[i], pwd);
            }
        }
    }

    /**
     * Writes the local list back as two pipe-joined strings in the same order, without adding the
     * prefix back, so a later load pairs them by index again.
     */
    private void saveLocalUseInfos() {
        StringBuffer names = new StringBuffer();
        StringBuffer pwds = new StringBuffer();
        Iterator<UserInfo> iter = mLocalUserInfos.iterator();
        while (iter.hasNext()) {
            UserInfo userInfo = iter.next();
            names.append(names.length() == 0 ? userInfo.getUserName() : "|"
                    + userInfo.getUserName());
            pwds.append(pwds.length() == 0 ? userInfo.getPassword() : "|"
                    + userInfo.getPassword());
        }

        LogUtil.d("USER_LIST", "保存本地用户(最近在后):" + names.toString());
        PreferenceUtils.saveUserName(mContext, names.toString());
        PreferenceUtils.savePassword(mContext, pwds.toString());
    }

    private static boolean addByNameAndPwd(LinkedList<UserInfo> userInfos, String userName,
            String password) {
        return userInfos.add(new UserInfo(userName, password));
    }

    /**
     * Removes only the last matching entry and reports whether one was found; remove(Object) uses
     * UserInfo's default identity equality, so it deletes that exact instance.
     */
    private static boolean removeByName(LinkedList<UserInfo> userInfos, String userName) {
        for (int i = userInfos.size() - 1; i >= 0; --i) {
            UserInfo info = userInfos.get(i);
            if (info.getUserName().equals(userName)) {
                return userInfos.remove(info);
            }
        }

        return false;
    }

    private static boolean isNameExist(LinkedList<UserInfo> userInfos, String userName) {
        for (int i = userInfos.size() - 1; i >= 0; --i) {
            UserInfo info = userInfos.get(i);
            if (info.getUserName().equals(userName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Searches from the end, so the most recent entry for a name wins; null when absent.
     */
    private static String getPwdByName(LinkedList<UserInfo> userInfos, String userName) {
        for (int i = userInfos.size() - 1; i >= 0; --i) {
            UserInfo info = userInfos.get(i);
            if (info.getUserName().equals(userName)) {
                return info.getPassword();
            }
        }

        return null;
    }

    /**
     * Logs names only, the first preceded by a space and the rest by a pipe; the first-entry check
     * compares by identity since UserInfo doesn't override equals.
     */
    private static void printList(String listName, LinkedList<UserInfo> userInfos) {
        if (userInfos != null) {
            LogUtil.d("USER_LIST", listName + " list size=" + userInfos.size());
            if (userInfos.size() > 0) {
                String names = "";
                String pwds = "";
                Iterator<UserInfo> iter = userInfos.iterator();
                while (iter.hasNext()) {
                    UserInfo userInfo = iter.next();
                    String s = userInfos.getFirst().equals(userInfo) ? " " : "|";
                    names += s + userInfo.getUserName();
                    pwds += s + userInfo.getPassword();
                }
                LogUtil.d("USER_LIST", listName + names);
            }
        } else {
            LogUtil.d("USER_LIST", listName + " list==null");
        }
    }
}
