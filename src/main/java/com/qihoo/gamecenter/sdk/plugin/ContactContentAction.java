/*
 * Plugin entry point that starts a new background ContactContentTask on each start call. The task
 * reads the context given to the constructor; the ctx, requestCode and intent passed to start are
 * not used.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.IDispatcherCallback;

public final class ContactContentAction implements PluginAction {
    Context context;

    public ContactContentAction(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void start(Context ctx, int requestCode, Intent intent, IDispatcherCallback callback) {
        LogUtil.d("Plugin.GetContactContentTask", "begin GetContactContentTask... ");
        new ContactContentTask(this, callback).execute(new Void[0]);
    }
}
