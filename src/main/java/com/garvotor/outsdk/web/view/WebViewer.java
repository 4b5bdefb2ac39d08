/*
 * Wraps a WebView and a failure view in one FrameLayout, so that a page load can wait for cookies
 * to be stored and fall back to a retry screen when loading stalls. loadUrl stores the URL in
 * mReqUrl and either loads it at once or, when WebHelper reports that cookies were set, polls
 * through the handler until they are synced or the try limit is reached. Each page start posts a
 * delayed timeout message, and page finish or error removes it. If the timeout fires while
 * progress is still 40 or below, the failed view replaces the page. pause and resume drop and
 * re-post pending messages, and destory unregisters the network receiver that the constructor
 * registers.
 */
package com.garvotor.outsdk.web.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.web.WebHelper;
import com.garvotor.outsdk.web.control.NetstateChangeController;

import java.lang.ref.WeakReference;

/**
 * A wrapper for WebView
 */
public class WebViewer extends FrameLayout {

    /**
     * Callbacks forwarded from the internal WebViewClient after its own handling, such as logging,
     * cancelling the timeout and showing a toast.
     */
    public interface OnWebViewClient {

        public void onPageStarted(WebView webView, String url, Bitmap favicon);

        public void onPageFinished(WebView webView, String url);

        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl);

        /**
         * Return true when the listener handles the URL itself; returning false makes the wrapper
         * call loadUrl on the WebView directly.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Callbacks forwarded from the internal WebChromeClient; when a listener is set, its JS dialog
     * methods replace the default handling entirely, and their return value goes straight back to
     * the WebView.
     */
    public interface OnWebChromeClient {

        public void onProgressChanged(WebView view, int newProgress);

        public boolean onJsAlert(WebView view, String url, String message, JsResult result);

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    }

    private static final String TAG = "WebViewer";

    /**
     * Delay in milliseconds between cookie sync checks; with MAX_TRY_TIMES at 6 and mTryTimes
     * starting at 1, the handler runs at most six times, about 600 ms after loadUrl, before
     * loading anyway.
     */
    private static final int CHECK_COOKIES_INTERNAL = 100;

    /**
     * mTryTimes is reset by each loadUrl that sets cookies, so every load gets the same number of
     * checks before the forced load.
     */
    private static final int MAX_TRY_TIMES = 6;

    /**
     * Message what-value that runs trySyncedCookie; MSG_LOAD_TIMEOUT runs loadFailedView instead.
     */
    private static final int MSG_COOKIES_SYNCED = 0;

    private static final int MSG_LOAD_TIMEOUT = 1;

    /**
     * Milliseconds after onPageStarted before the load-timeout check runs, here 10 000 ms.
     */
    private static final long LOAD_TIMEOUT = 10 * 1000;

    private WebView mWebView;

    /**
     * The hosting Activity, used to build the child views, show toasts, store cookies and register
     * the network receiver.
     */
    private Activity mContainer;

    /**
     * Cookie values and attributes handed to WebHelper.setCookie on every loadUrl; they change
     * only through setCookies.
     */
    private String mExpires, mPath, mDomain;

    private String[] mCookies;

    /**
     * URL of the last requested load, reused by the cookie-sync poll and by the failed view's
     * refresh.
     */
    private String mReqUrl;

    private OnWebViewClient mOnWebViewClient;

    private OnWebChromeClient mOnWebChromeClient;

    private NetstateChangeController mNetController;

    private NotOpenView mFailedOpenView;

    /**
     * Number of cookie-sync checks made for the current load.
     */
    private int mTryTimes = 1;

    /**
     * Set when pause or clear removes a pending cookie-sync message, so resume knows to post it
     * again; resume clears it.
     */
    private boolean mIsSynedMsgRemoved = false;

    /**
     * Set when pause or clear removes a pending timeout message, so resume knows to post it again;
     * resume clears it.
     */
    private boolean mIsTimeoutMsgRemoved = false;

    /**
     * When false, links followed inside the page no longer update mReqUrl, so a refresh from the
     * failed view reloads the earlier requested URL.
     */
    private boolean mReloadAble = true;

    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the viewer only through a weak reference, so pending delayed messages do not keep the
     * view and its Activity reachable; messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<WebViewer> mViewer;

        public MyHandler(WebViewer viewer) {
            mViewer = new WeakReference<WebViewer>(viewer);
        }

        @Override
        public void handleMessage(Message msg) {

            WebViewer viewer = mViewer.get();
            if (viewer != null) {

                switch (msg.what) {
                    case MSG_COOKIES_SYNCED:
                        viewer.trySyncedCookie();
                        break;
                    case MSG_LOAD_TIMEOUT:
                        viewer.loadFailedView();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d(TAG, "onPageStarted() ----------------> " + url);

            if (mOnWebViewClient != null) {
                mOnWebViewClient.onPageStarted(view, url, favicon);
            }
            // Starts the timeout for this page; onPageFinished or onReceivedError cancels it,
            // otherwise loadFailedView runs after 10 seconds.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, LOAD_TIMEOUT);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mReloadAble) {
                mReqUrl = url;
            }
            // The method always returns true, so the WebView never navigates on its own; the
            // wrapper loads the URL itself unless the listener claims it.
            if (mOnWebViewClient == null || !mOnWebViewClient.shouldOverrideUrlLoading(view, url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            LogUtil.d(TAG, "onReceivedError() ----------------> " + description);

            // Cancels the timeout so the failed view is not shown over the error; the error
            // description then appears as a toast.
            if (mHandler.hasMessages(MSG_LOAD_TIMEOUT))
                mHandler.removeMessages(MSG_LOAD_TIMEOUT);
            ToastUtil.show(mContainer, description, 0, 80);

            if (mOnWebViewClient != null) {
                mOnWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d(TAG, "onPageFinished() ----------------> " + url);

            if (mHandler.hasMessages(MSG_LOAD_TIMEOUT))
                mHandler.removeMessages(MSG_LOAD_TIMEOUT);

            if (mOnWebViewClient != null) {
                mOnWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressLint("Override")
        @TargetApi(8)
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.d(TAG, "onReceivedSslError");
            // Cancels the load on any certificate error, so such pages never load; the listener's
            // onReceivedError is not called on this path.
            handler.cancel();
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The WebView stays GONE from init until progress reaches 50, which hides a blank page
            // during early loading; only loadFailedView hides it again.
            if (newProgress >= 50) {
                mWebView.setVisibility(View.VISIBLE);
            }

            if (mOnWebChromeClient != null) {
                mOnWebChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mOnWebChromeClient != null ? mOnWebChromeClient.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mOnWebChromeClient != null ? mOnWebChromeClient.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mOnWebChromeClient != null ? mOnWebChromeClient.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
        }

    };

    public WebViewer(Activity context) {
        // Builds the WebView first and the failed view second, so the failed view is the later
        // child and draws on top in the FrameLayout.
        super(context);
        mContainer = context;
        initWebview();
        initFailedView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        mWebView = new WebView(mContainer);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        /** 滚动条覆盖在View的外侧 */
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        /** 初始不显示 */
        mWebView.setVisibility(View.GONE);

        WebSettings webSettings = mWebView.getSettings();
        /** 支持javascript */
        webSettings.setJavaScriptEnabled(true);
        /** 不保存密码 */
        webSettings.setSavePassword(false);
        /** 不保存表单数据 */
        webSettings.setSaveFormData(false);
        /** 渲染优先级高 */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        addView(mWebView);
    }

    private void initFailedView() {

        mFailedOpenView = new NotOpenView(mContainer);
        mFailedOpenView.setVisibility(View.GONE);
        // Refresh goes through loadUrl, so cookies are applied again, then hides the failed view;
        // the WebView reappears once progress reaches 50.
        mFailedOpenView.setOnRefreshWebview(new NotOpenView.OnRefreshWebview() {
            public void refresh() {
                loadUrl(mReqUrl);
                mFailedOpenView.setVisibility(View.GONE);
            }

        });

        addView(mFailedOpenView);

        // The controller gets the failed view and listens for network changes on the Activity;
        // destory unregisters it.
        mNetController = new NetstateChangeController(mFailedOpenView);
        mNetController.registerNetApnChangeReceiver(mContainer);
    }

    /**
     * Run by the timeout message, it swaps in the failed view only when progress is 40 or less, so
     * a slow but mostly loaded page, for example at 70, is left alone.
     */
    public void loadFailedView() {
        if (mWebView.getProgress() <= 40) {
            mWebView.stopLoading();
            mWebView.setVisibility(View.GONE);

            mFailedOpenView.refreshSwitch();
            mFailedOpenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads mReqUrl once cookies are synced or the try limit is hit; otherwise it counts the try
     * and schedules itself again after 100 ms.
     */
    private void trySyncedCookie() {

        /** 已经超时 */
        if (mTryTimes >= MAX_TRY_TIMES) {
            LogUtil.d(TAG, "Try Time out, go");
            mWebView.loadUrl(mReqUrl);
        }
        /** 检查cookies是否设置成功 */
        else if (WebHelper.isCookiesSynced(mReqUrl)) {
            LogUtil.d(TAG, "Cookies is synced, go");
            mWebView.loadUrl(mReqUrl);
        }
        /** cookies 没有设置成功 */
        else {
            mTryTimes++;
            mHandler.sendEmptyMessageDelayed(MSG_COOKIES_SYNCED, CHECK_COOKIES_INTERNAL);
            LogUtil.d(TAG, "Cookies is not synced, wait");
        }
    }

    public void loadUrl(String url) {
        mReqUrl = url;
        // A true result makes the load wait for cookie sync through the handler; false loads the
        // URL at once.
        boolean isSet = WebHelper.setCookie(mContainer, url, mCookies, mExpires, mPath, mDomain);
        if (isSet) {
            /** 有cookies需要同步，发送消息检查是否同步 */
            LogUtil.w(TAG, "Set Cookie, Send Message");
            mTryTimes = 1;
            mHandler.sendEmptyMessageDelayed(MSG_COOKIES_SYNCED, CHECK_COOKIES_INTERNAL);
        } else {
            /** 没有cookies需要同步，直接加载 */
            LogUtil.w(TAG, "No Cookie, Send Request");
            mWebView.loadUrl(url);
        }
    }

    public void setReload(boolean isEnable) {
        mReloadAble = isEnable;
    }

    public void setOnWebViewClient(OnWebViewClient client) {
        mOnWebViewClient = client;
    }

    /**
     * JavaScript is enabled in initWebview, so pages loaded here can call the methods this object
     * exposes under the given name.
     */
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void setOnWebChromeClient(OnWebChromeClient client) {
        mOnWebChromeClient = client;
    }

    public void setUserAgentString(String agent) {
        mWebView.getSettings().setUserAgentString(agent);
    }

    /**
     * Drops pending sync and timeout messages, clears cookies through WebHelper and clears the
     * back history; the removed flags it sets mean a later resume posts those messages again.
     */
    public void clear() {
        if (mHandler.hasMessages(MSG_COOKIES_SYNCED)) {
            mHandler.removeMessages(MSG_COOKIES_SYNCED);
            mIsSynedMsgRemoved = true;
        }
        if (mHandler.hasMessages(MSG_LOAD_TIMEOUT)) {
            mHandler.removeMessages(MSG_LOAD_TIMEOUT);
            mIsTimeoutMsgRemoved = true;
        }

        WebHelper.clearCookie(mContainer);
        mWebView.clearHistory();
    }

    /**
     * Exceptions from clear are caught and printed so that the receiver unregistration below still
     * runs.
     */
    public void destory() {
        try {
            clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mNetController != null) {
            mNetController.unregisterNetApnChangeReceiver();
        }
    }

    /**
     * Pauses WebView platform notifications and drops pending messages, recording which ones were
     * dropped.
     */
    public void pause() {
        WebView.disablePlatformNotifications();
        if (mHandler.hasMessages(MSG_COOKIES_SYNCED)) {
            mHandler.removeMessages(MSG_COOKIES_SYNCED);
            mIsSynedMsgRemoved = true;
        }
        if (mHandler.hasMessages(MSG_LOAD_TIMEOUT)) {
            mHandler.removeMessages(MSG_LOAD_TIMEOUT);
            mIsTimeoutMsgRemoved = true;
        }
    }

    /**
     * Re-posts dropped messages with no delay, so a dropped timeout runs loadFailedView at once
     * and a dropped sync check runs on the next pass of the loop.
     */
    public void resume() {
        WebView.enablePlatformNotifications();
        if (mIsSynedMsgRemoved) {
            mHandler.sendEmptyMessage(MSG_COOKIES_SYNCED);
            mIsSynedMsgRemoved = false;
        }
        if (mIsTimeoutMsgRemoved) {
            mHandler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
            mIsTimeoutMsgRemoved = false;
        }
    }

    /**
     * @return true代表WebView向后走，false代表WebView后退消除
     */
    public boolean goBack() {
        // Steps back and returns true when history exists; otherwise it clears state and returns
        // false, leaving the caller to leave the page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            clear();
            return false;
        }
    }

    /**
     * Uses null for expires, path and domain; the values take effect from the next loadUrl.
     */
    public void setCookies(String[] cookies) {
        setCookies(cookies, null, null, null);
    }

    public void setCookies(String[] cookies, String expires, String path, String domain) {
        mCookies = cookies;
        mExpires = expires;
        mPath = path;
        mDomain = domain;
    }
}
