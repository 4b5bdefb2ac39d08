/*
 * Numbers the stages of the phone-binding screen; BindIntent stores the current one as its UI
 * state extra, starting from UI_INIT. No constant here uses 3 or 4.
 */
package com.garvotor.outsdk.bindphone;

public interface BindState {
	// 界面初始化状态
	public static final int UI_INIT = 0;
	// 要登录当前绑定的手机号码
	public static final int USER_INPUT_PASSWORD_OF_CURR_PHONE_NUM = 1;
	// 要验证当前绑定手机号（正在登录）
	public static final int WAIT_LOGIN_CURR_PHONE_NUM = 2;
	// 要求用户输入新手机号绑定
	public static final int USER_INPUT_NEW_PHONE_NUM = 5;
	// 要验证新手机号（正在登录）
	public static final int WAIT_VERIFY_AND_BIND_NEW_PHONE_NUM = 6;
	// 要求用户输入新手机号码和验证码
	public static final int USER_INPUT_NEW_PHONE_NUM_AND_SMS_CODE = 7;
	// 绑定成功
	public static final int BIND_SUCCESS = 8;
}
