package com.qihoo.gamecenter.sdk.plugin;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.garvotor.outsdk.web.view.WebViewer.OnWebViewClient;
import com.qihoo.gamecenter.sdk.plugin.feedback.view.FeedBackView;

/**
 * The feedback page's progress overlay: shown while a page loads, hidden when it is done or failed.
 */
public final class FeedBackWebClient implements OnWebViewClient {
    private final FeedBackView view;

    public FeedBackWebClient(FeedBackView view) {
        this.view = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        FeedBackView.getProgressView(view).show();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        FeedBackView.getProgressView(view).hide();
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        FeedBackView.getProgressView(view).hide();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
