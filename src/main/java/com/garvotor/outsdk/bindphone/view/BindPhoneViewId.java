package com.garvotor.outsdk.bindphone.view;

/**
 * 绑定手机界面控件Id
 * 
 * 
 */
public enum BindPhoneViewId {
	/**
	 * 保留id
	 */
	NULL_VIEW_ID,
	/**
	 * 标题id
	 */
	TITLE_LAYOUT_ID,
	/**
	 * 输入密码Id
	 */
	PASSWORD_EDIT_ID,
	/**
	 * 手机号码
	 */
	PHONE_NUM_EDIT_ID,
	/**
	 * 获取短信验证码
	 */
	SMS_CODE_EDIT_ID
}
