/*
 * Views call setId with these ordinals, so the declaration order fixes each id:
 * FIND_PWD_TIP_VIEW_ID is 4, E_MAIL_TO_TIP_ID is 5 and I_KNOW_VIEW_ID is 6. Inserting or
 * reordering constants renumbers every later id.
 */
package com.garvotor.outsdk.login.view;

/**
 * 为防止sdk运行过程中出现重复id 集中管理start
 */
public enum LoginId {
	NULL_VIEW_ID, CHECK_VIEW_ID, TEXT_VIEW_ID, DEL_VIEW_ID, FIND_PWD_TIP_VIEW_ID, E_MAIL_TO_TIP_ID, I_KNOW_VIEW_ID, INPUT_TIP_ID,
	INPUT_NAME_TIP_ID, INPUT_PWS_LAYOUT_ID, INPUT_NAME_LAYOUT_ID, MAIN_INPUT_LAYOUT_ID, BUTTON_GROUP_LAYOUT_ID,
	MEMORY_PWD_LAYOUT_ID, SECURITY_MAIN_LAYOUT_ID, SECURITY_CODE_TIP_ID, CAPTCHA_LAYOUT_ID, CAPTCHA_IMAGE_ID, DROP_DOWN_VIEW_ID,
	INPUT_NAME_TXT_ID, INPUT_PWD_TXT_ID, MAIN_LAYOUT_ID;
}
/**
 * 为防止sdk运行过程中出现重复id 集中管理end
 */
