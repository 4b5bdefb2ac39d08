package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;

final class DlgTextResultRunnable implements Runnable
{
	final DlgTextThread thread;

	DlgTextResultRunnable(DlgTextThread thread) {
		this.thread = thread;
	}

	public final void run()
	{
		final InviteListTask task = this.thread.task;
		final String checkResult = this.thread.task.checkResult;
		if ("noLogin".equals(checkResult)) {
			task.resultJson = SdkUtils.errorJson(4001, "user is not login");
			task.finish();
			return;
		}
		if ("userAgree"
				.equals(checkResult)) {
			task.startLoading();
			return;
		}
		if ("ok".equals(checkResult)  && !TextUtils.isEmpty(task.inviteText)) {
			final AgreeDialogCallback agreeDialogCallback = new AgreeDialogCallback(task);
			final String stringExtra = task.intent.getStringExtra("insdk_version");
			final Intent intent = new Intent();
			intent.setClassName(task.context.getPackageName(),task.activityName);
			intent.putExtra("insdk_version", stringExtra);
			intent.putExtra("dlg_text", task.inviteText);
			intent.putExtra("dlg_title", "邀请好友");
			intent.putExtra("dlg_okbtn_txt", "开始邀请");
			intent.putExtra("dlg_cancelbtn_txt", "取消");
			intent.putExtra("function_code", 37);
			intent.putExtra("screen_orientation",
					task.intent.getBooleanExtra("screen_orientation", false));
			intent.putExtra("callback_id", ActivityCallbackManager.addCallback(agreeDialogCallback));
			task.context.startActivity(intent);
			return;
		}
		if("hascache".equals(checkResult)){
			task.finish();
			return;
		}
		if("no_dialog_show".equals(checkResult)||"error".equals(checkResult)){
			task.startLoading();
			return;
		}
		if (task.callback != null) {
			task.resultJson = SdkUtils.errorJson(400,
					"http request exception");
			task.finish();
		}
	}
}
