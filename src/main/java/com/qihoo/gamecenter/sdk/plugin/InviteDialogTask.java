/*
 * First background step of the friend-list flow. It checks login state (the access_token extra and
 * the current user cookie) and fetches the invite text. Then, on the main thread, it either goes
 * on, shows a consent dialog, or reports an error. If the "usr_agree_access_contacts" preference
 * is already "true", the new InviteResultCallback is called directly with "true". Otherwise a
 * container activity is launched with the dialog texts and a callback_id under which that callback
 * is registered with ActivityCallbackManager. "nologin" becomes error 4001 and "error" becomes
 * error 400.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;
import com.garvotor.sdk.protocols.IDispatcherCallback;

final class InviteDialogTask extends AsyncTask {
	final FriendsContactsAction owner;
	final IDispatcherCallback callback;
	final Intent intent;

	InviteDialogTask(FriendsContactsAction owner,
			IDispatcherCallback callback, Intent intent) {
		this.owner = owner;
		this.callback = callback;
		this.intent = intent;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// The three strings "nologin", "ok" and "error" are what onPostExecute switches on.
		boolean isLogin = true;
		if (owner.intent == null || TextUtils.isEmpty(owner.intent
				.getStringExtra("access_token"))
				|| TextUtils.isEmpty(CurrentUser.getCookie()))
			isLogin = false;
		if (!isLogin) {
			return "nologin";
		} else if (owner.loadInviteText()) {
			return "ok";
		} else {
			return "error";
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		String finish = (String) result;

		LogUtil.d(
				"Plugin.getContactsContentWithQid",
				(new StringBuilder("onPostExecute result = ")).append(finish)
						.toString());
		// Even with "ok", an empty inviteText falls to the error branch.
		if ("ok".equals(finish) && this.owner.inviteText != null
				&& !TextUtils.isEmpty(this.owner.inviteText)) {
			InviteResultCallback resultCallback = new InviteResultCallback(
					this);
			if ("true".equals(PreferenceUtils.getString(owner.context,
					"usr_agree_access_contacts"))) {
				resultCallback.onFinished("true");
			} else {
				String insdkVersion = owner.intent.getStringExtra("insdk_version");

				Intent intent = new Intent();
				intent.setClassName(owner.context.getPackageName(),
						"com.garvotor.insdk.activity.ContainerActivity");
				intent.putExtra("insdk_version", insdkVersion);
				intent.putExtra("dlg_text", owner.inviteText);
				intent.putExtra("dlg_title", "\u9080\u8BF7\u597D\u53CB");
				intent.putExtra("dlg_okbtn_txt", "\u5F00\u59CB\u9080\u8BF7");
				intent.putExtra("dlg_cancelbtn_txt", "\u53D6\u6D88");
				intent.putExtra("function_code", 37);
				// Orientation is copied from this task's intent, which start passed in.
				intent.putExtra("screen_orientation", this.intent.getBooleanExtra("screen_orientation", false));
				intent.putExtra("callback_id", ActivityCallbackManager
						.addCallback(resultCallback));
				owner.context.startActivity(intent);
			}
		} else {
			if ("nologin".equals(finish)) {
				finish = SdkUtils.errorJson(4001, "user is not login");
				LogUtil.d("Plugin.getContactsContentWithQid",
						(new StringBuilder("getContactsContentWithQid result is "))
								.append(finish).toString());
				if (this.callback != null)
					this.callback.onFinished(finish);
			} else if (this.callback != null) {
				finish = SdkUtils.errorJson(
						400, "http request exception");
				LogUtil.d("Plugin.getContactsContentWithQid",
						(new StringBuilder("getContactsContentWithQid result is "))
								.append(finish).toString());
				this.callback.onFinished(finish);
			}
		}
	}
}
