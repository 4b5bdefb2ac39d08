package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * Invites the number of extra phone by SMS: the relation API records the invite and sends the SMS (extra content, or its own text).
 */
public final class SmsBuddyInviter {
    private final Context context;
    /** The host's container class, which the host may override; the server sends the SMS, so no screen is started. */
    public String activityClassName = "com.garvotor.insdk.activity.ContainerActivity";

    public SmsBuddyInviter(Context context) {
        this.context = context;
    }

    public void invite(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        new RelationCall(context, intent, callback, "friend/smsinvite", new String[] { "phone" }, "content").execute();
    }
}
