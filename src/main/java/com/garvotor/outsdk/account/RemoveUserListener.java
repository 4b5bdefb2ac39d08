/*
 * Callback that reports whether removing a user succeeded, with that user's hash key.
 */
package com.garvotor.outsdk.account;

public interface RemoveUserListener {

	void onRemovedUser(boolean succ, String userIdHashKey);
}
