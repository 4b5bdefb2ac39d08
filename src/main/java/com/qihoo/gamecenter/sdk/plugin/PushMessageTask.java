package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * Pushes extra content as a message to the friend of extra qid through the relation API.
 */
public final class PushMessageTask {
    private final Context context;

    public PushMessageTask(Context context) {
        this.context = context;
    }

    public void execute(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        new RelationCall(context, intent, callback, "message/push", new String[] { "qid", "content" }).execute();
    }
}
