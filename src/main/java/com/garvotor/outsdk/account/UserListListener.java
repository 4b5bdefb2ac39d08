/*
 * Callback through which an implementer receives an array of user names.
 */
package com.garvotor.outsdk.account;

public interface UserListListener {

    void onGotUserList(String[] userList);
}
