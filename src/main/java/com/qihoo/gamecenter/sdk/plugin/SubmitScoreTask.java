package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * Submits extra score (to leaderboard topnid when given) through the relation API; it answers the rank.
 */
public final class SubmitScoreTask {
    private final Context context;

    public SubmitScoreTask(Context context) {
        this.context = context;
    }

    public void execute(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        new RelationCall(context, intent, callback, "score/submit", new String[] { "score" }, "topnid").execute();
    }
}
