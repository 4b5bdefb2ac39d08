package com.qihoo.gamecenter.sdk.plugin;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.web.view.WebViewer.OnWebViewClient;
import com.qihoo.gamecenter.sdk.plugin.web.view.WebViewer;

/**
 * WebViewer's client: tells its listener of the page's progress; a failed load is tried again
 * twice before the listener hears of the error.
 */
public final class WebViewerClient extends WebViewClient {
    private static final String TAG = "WebViewer";
    private static final int MAX_RETRY = 2;
    private final WebViewer viewer;

    public WebViewerClient(WebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        OnWebViewClient listener = WebViewer.getListener(viewer);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        OnWebViewClient listener = WebViewer.getListener(viewer);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (WebViewer.getRetryCount(viewer) < MAX_RETRY) {
            LogUtil.d(TAG, "retry " + WebViewer.incrementRetryCount(viewer) + ": " + failingUrl);
            WebViewer.getWebView(viewer).loadUrl(failingUrl);
            return;
        }
        OnWebViewClient listener = WebViewer.getListener(viewer);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        OnWebViewClient listener = WebViewer.getListener(viewer);
        return listener != null && listener.shouldOverrideUrlLoading(view, url);
    }
}
