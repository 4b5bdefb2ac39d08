package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * Invites the registered user of extra qid through the relation API.
 */
public final class QidBuddyInviter {
    private final Context context;

    public QidBuddyInviter(Context context) {
        this.context = context;
    }

    public void invite(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        new RelationCall(context, intent, callback, "friend/invite", new String[] { "qid" }).execute();
    }
}
