package com.qihoo.gamecenter.sdk.protocols;

import android.util.SparseArray;

import com.garvotor.sdk.protocols.IDispatcherCallback;

/**
 * Callbacks of screens the plug-in starts in the host's container: addCallback gives the id put in
 * the "callback_id" extra; the container's execCallback hands its result to removeCallback(id).
 */
public final class ActivityCallbackManager {
    private static final SparseArray<IDispatcherCallback> CALLBACKS = new SparseArray<IDispatcherCallback>();
    private static int sNextId = 1;

    private ActivityCallbackManager() {
    }

    public static synchronized int addCallback(IDispatcherCallback callback) {
        CALLBACKS.put(sNextId, callback);
        return sNextId++;
    }

    /** The callback for id, once; null for an unknown id. */
    public static synchronized IDispatcherCallback removeCallback(int id) {
        IDispatcherCallback callback = CALLBACKS.get(id);
        CALLBACKS.remove(id);
        return callback;
    }
}
