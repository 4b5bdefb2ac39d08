package com.qihoo.gamecenter.sdk.plugin;

final class InviteFinishRunnable implements Runnable
{
	final InviteListTask task;

	InviteFinishRunnable(InviteListTask task) {
		this.task = task;
	}

	public final void run() {
		this.task.finish();
	}
}
