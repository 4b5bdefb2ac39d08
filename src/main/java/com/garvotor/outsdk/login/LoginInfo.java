/*
 * Holds one login attempt's username, password and both captchas. It also holds a login type kept
 * in a static field that every instance and caller share, defaulting to "2".
 */
package com.garvotor.outsdk.login;

import android.text.TextUtils;

/**
 * 登录用户信息
 */
public class LoginInfo {

	private static final String TAG = "LoginInfo";

	/** 登录类型 */
	private static String sLoginType = "2";

	public static void setLoginType(String sLoginType) {
		LoginInfo.sLoginType = sLoginType;
	}

	public static String getLoginType() {
		return sLoginType;
	}

	public static final String PWD_NONE = "none";

	public static final String PWD_AUTO = "auto";

	/** 登录用户名 */
	private String mUsername;
	/** 登录用户密码 */
	private String mPassword;
	/** 用户输入的验证码 */
	private String mUserCaptcha;
	/** 系统验证码 */
	private String mSystemCaptcha;

	public void setUsername(String username) {
		mUsername = username;
	}

	/**
	 * @return 获取登录用户名
	 */
	public String getUsername() {
		return mUsername;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * @return 返回登录用户密码，PWD_NONE 或 PWD_AUTO 时返回空串
	 */
	public String getPassword() {
		// The sentinels none and auto mean no real password, so both read back as an empty string.
		// For example, setPassword("auto") gives getPassword() == "" while isPwdNone() stays
		// false. The isEmpty check keeps a null password away from equals, and that password is
		// returned as null.
		if (!TextUtils.isEmpty(mPassword)
				&& (mPassword.equals(PWD_NONE) || mPassword.equals(PWD_AUTO))) {
			return "";
		}
		return mPassword;
	}

	/**
	 * 是否不用输入密码
	 */
	public boolean isPwdNone() {
		if (!TextUtils.isEmpty(mPassword) && mPassword.equals(PWD_NONE)) {
			return true;
		} else {
			return false;
		}
	}

	public void setUserCaptcha(String userCaptcha) {
		mUserCaptcha = userCaptcha;
	}

	/**
	 * @return 用户输入的验证码
	 */
	public String getUserCaptcha() {
		return mUserCaptcha;
	}

	public void setSystemCaptcha(String systemCaptcha) {
		mSystemCaptcha = systemCaptcha;
	}

	/**
	 * @return 获取系统验证码
	 */
	public String getSystemCaptcha() {
		return mSystemCaptcha;
	}
}
