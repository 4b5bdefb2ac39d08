package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

public final class InviteListManager implements PluginAction
{
    static InviteListManager instance;
    private InviteListTask task = null;
	
	static {
		instance = new InviteListManager();
	}
	
	private InviteListManager() {
	}
	
	public static InviteListManager getInstance() {
		return instance;
	}
	
	@Override
	public final void start(Context context, int actionId, Intent intent, IDispatcherCallback callback)
	{
		this.cancel();
		this.task = new InviteListTask(this, context);
		this.task.context = context;
		this.task.intent = intent;
		this.task.callback = callback;
		this.task.startIndex = intent.getStringExtra("start");
		this.task.count = intent.getStringExtra("count");
	    this.task.running = true;
	    task.dlgTextThread.start();
	}
	
	public void cancel() {
		if (this.task != null) {
			this.task.running = false;
			this.task = null;
		}
	}
}
