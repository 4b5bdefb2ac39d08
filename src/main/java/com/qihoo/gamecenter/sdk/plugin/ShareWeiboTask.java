package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * Shares extra content to the user's weibo through the relation API.
 */
public final class ShareWeiboTask {
    private final Context context;

    public ShareWeiboTask(Context context) {
        this.context = context;
    }

    public void execute(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        new RelationCall(context, intent, callback, "weibo/share", new String[] { "content" }).execute();
    }
}
