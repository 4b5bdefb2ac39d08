package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * A plug-in job without a screen, run as an ExecutorNoUI is; it answers one JSON string through
 * callback.
 */
public interface PluginAction {
    void start(Context context, int actionId, Intent intent, IDispatcherCallback callback);
}
