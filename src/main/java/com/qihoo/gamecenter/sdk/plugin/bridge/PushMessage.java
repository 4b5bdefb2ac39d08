/*
 * Runs a push-message task with no UI. run first sets up cookies from the intent, then executes a
 * PushMessageTask. The string the task finishes with is handed unchanged to the caller's callback.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.PushMessageTask;
import com.garvotor.outsdk.modules.ModuleLayer.ExecutorNoUI;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public class PushMessage implements ExecutorNoUI {

    @Override
    public void run(Context context, int nextVersion, Intent intent,
            final IDispatcherCallback callback) {
        BridgeUtils.initCookie(intent);

        PushMessageTask rootOnActiveActivity = new PushMessageTask(
                context);
        // The inner callback only relays data, so the caller sees exactly what the task reports.
        rootOnActiveActivity.execute(context, nextVersion, intent,
                new com.garvotor.sdk.protocols.IDispatcherCallback() {
                    @Override
                    public void onFinished(String data) {
                        callback.onFinished(data);

                    }
                });

    }
}
