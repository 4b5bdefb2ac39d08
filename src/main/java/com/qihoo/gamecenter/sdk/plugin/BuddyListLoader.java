package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * The user's weibo buddies, a page (extras start, count) from the relation API.
 */
public final class BuddyListLoader {
    private final Context context;

    public BuddyListLoader(Context context) {
        this.context = context;
    }

    public void load(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        new RelationCall(context, intent, callback, "weibo/buddylist", new String[0], "start", "count").execute();
    }
}
