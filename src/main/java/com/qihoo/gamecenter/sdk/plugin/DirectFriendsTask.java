package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

public final class DirectFriendsTask extends IntentTask
{
	private TaskListener listener;

	public DirectFriendsTask(Context context, Intent intent, TaskListener listener)
	{
		super(context, intent);
		this.listener = listener;
	}

	@Override
	protected final String fetchData()
	{
		String postData = IntentParams.build(this.listener, this.intent);
		return RequestBuilder.request(null, postData, 1);
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		return fetchData();
	}
}
