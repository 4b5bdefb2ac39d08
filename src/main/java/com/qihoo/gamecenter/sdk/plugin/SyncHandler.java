package com.qihoo.gamecenter.sdk.plugin;

import android.os.Handler;
import android.os.Message;

import com.qihoo.gamecenter.sdk.plugin.web.view.WebViewer;

import java.lang.ref.WeakReference;

/**
 * WebViewer's cookie check: each message 0 tries the load again; a collected viewer is dropped.
 */
public final class SyncHandler extends Handler {
    private final WeakReference<WebViewer> viewer;

    public SyncHandler(WebViewer viewer) {
        this.viewer = new WeakReference<WebViewer>(viewer);
    }

    @Override
    public void handleMessage(Message msg) {
        WebViewer webViewer = viewer.get();
        if (msg.what == 0 && webViewer != null) {
            WebViewer.tryLoadPage(webViewer);
        }
    }
}
