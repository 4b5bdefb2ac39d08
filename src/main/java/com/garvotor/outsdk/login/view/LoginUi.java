/*
 * Contract for switching between login screens. The STATE_ constants are top-level states, and the
 * SUB_ constants only make sense paired with their state, so values repeat across groups: 2 is
 * both update install and on-bind.
 */
package com.garvotor.outsdk.login.view;

public interface LoginUi {

	public static final int STATE_ALL_HIDE = 0;
	public static final int STATE_LOGIN_INPUT_DIALOG = 2;
	public static final int STATE_FIND_PASSWORD_DIALOG = 3;
	public static final int STATE_AUTO_LOGIN_PROGRESS = 4;

	public static final int SUB_ASK_INSTALL_DIALOG_STATE_FIRST_INSTALL = 1;
	public static final int SUB_ASK_INSTALL_DIALOG_STATE_UPDATE_INSTALL = 2;

	public static final int SUB_LOGIN_INPUT_DIALOG_STATE_INIT_NO_BIND = 1;
	public static final int SUB_LOGIN_INPUT_DIALOG_STATE_INIT_ON_BIND = 2;
	public static final int SUB_LOGIN_INPUT_DIALOG_STATE_FROM_FIND_PWD = 3;


	void changeTo(int state);

	/**
	 * FindPasswordDialog uses this form to return to login input with
	 * SUB_LOGIN_INPUT_DIALOG_STATE_FROM_FIND_PWD.
	 */
	void changeTo(int state,int subState);

	int getState();
}
