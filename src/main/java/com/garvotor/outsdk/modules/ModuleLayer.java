package com.garvotor.outsdk.modules;

import android.content.Context;
import android.content.Intent;

import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * The two kinds of module that Dispatcher runs.
 */
public class ModuleLayer {

    /** A module with a screen, run on the host's container Activity. */
    public interface ExecutorByUI {
        void run(ActivityControlInterface container, int protocolVer, Intent intent);
    }

    /** A job without a screen; it answers through the callback. */
    public interface ExecutorNoUI {
        void run(Context context, int protocolVer, Intent intent, IDispatcherCallback callback);
    }
}
