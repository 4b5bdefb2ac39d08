/*
 * Starts the three login flows. Each static method rejects a null TaskTermination with
 * IllegalArgumentException, builds the matching task from the context, intent and LoginInfo (plus
 * the account service for the service flow) and executes it with that callback. The methods share
 * the class lock, so tasks are created and started one call at a time.
 */
package com.garvotor.outsdk.login;

import android.content.Context;
import android.content.Intent;

import com.qihoo.accountcenter.aidl.IAccountService;
import com.garvotor.outsdk.task.GetAuthorizationCodeTask;
import com.garvotor.outsdk.task.GetLoginCookieTask;
import com.garvotor.outsdk.task.LoginByServiceTask;
import com.garvotor.outsdk.task.TaskTermination;

public class GoLogin {
	/**
	 * 登录
	 * 
	 * @param context
	 * @param login
	 */
	public static synchronized void login(Context context, Intent intent,
			LoginInfo login, TaskTermination term) {
		// The check runs before any task is created, so a null callback starts nothing.
		if (null == term) {
			throw new IllegalArgumentException("TaskTermination 参数不能为空");
		}
		GetLoginCookieTask task = new GetLoginCookieTask(context, intent, login);
		task.execute(term);
	}

	public static synchronized void authorization(Context context, Intent intent,
			LoginInfo loginInfo, TaskTermination term) {
		if (null == term) {
			throw new IllegalArgumentException("TaskTermination 参数不能为空");
		}
		GetAuthorizationCodeTask task = new GetAuthorizationCodeTask(context,
				intent, loginInfo);
		task.execute(term);
	}
	
	/**
	 * 用户通过服务登录
	 * @param context
	 * @param intent
	 * @param loginInfo
	 * @param service
	 * @param term
	 */
	public static synchronized void loginByService(Context context, Intent intent,
			LoginInfo loginInfo, IAccountService service, TaskTermination term) {
		if (null == term) {
			throw new IllegalArgumentException("TaskTermination 参数不能为空");
		}
		LoginByServiceTask task = new LoginByServiceTask(context, intent,
				loginInfo, service);
		task.execute(term);
	}
}
