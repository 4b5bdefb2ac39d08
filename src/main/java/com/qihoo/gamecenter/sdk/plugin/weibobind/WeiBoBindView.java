/*
 * Builds a full-screen WebView for an account-binding page whose address comes from the intent
 * extra weibo_bind_url. After writing the current user's cookies for the user center host, it
 * polls through MyHandler every 200 ms until those cookies are synced or the retry limit passes,
 * and then loads the page. Results go back to the hosting activity through ActivityInitInterface:
 * "false" here when the address is empty, otherwise from the JavaScript bridge.
 */
package com.qihoo.gamecenter.sdk.plugin.weibobind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.web.WebHelper;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.lang.ref.WeakReference;

public class WeiBoBindView extends LinearLayout
{
    private static final int MAX_COOKIE_SYNC = 10;

    private static final String USER_CENTER_URL = "http://i.vendor.example";

    private static final int WEIBOBINDVIEW_MSG_COOKIE_SYNC = 1;

    private MyHandler mHandler;

    private WebView mWebView = null;

    private Intent mBindIntent = null;

    private Activity mContainer = null;

    private String mUrl;

    public WeiBoBindView(Context context, Intent bindIntent)
    {
        super(context);

        mBindIntent = bindIntent;
        // The context must be an Activity that also implements ActivityInitInterface, or the casts
        // here and in NotifyParentRes throw ClassCastException.
        mContainer = (Activity) context;

        // Runs before addView, so mWebView exists even when the address is empty and the activity
        // is finishing.
        initWebView();

        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
        addView(mWebView);
    }

    protected void NotifyParentRes(String res)
    {
        ActivityInitInterface parent = (ActivityInitInterface) mContainer;
        parent.execCallback(res);

    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView()
    {
        mWebView = new WebView(mContainer);
        String url = mBindIntent.getStringExtra("weibo_bind_url");
        // Only the empty string takes this branch; a missing extra gives null, setup continues,
        // and MyHandler never loads because its url is null.
        if ("".equals(url))
        {
            NotifyParentRes("false");
            mContainer.finish();
        }
        else
        {
            LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            mWebView.setLayoutParams(layoutParams);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.getSettings().setSavePassword(false);
            mWebView.getSettings().setSaveFormData(false);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new BindWebViewClient(this));

            // Page script reaches WeiBoBindViewJsHandler under the name WeboBindWebViewObj.
            mWebView.addJavascriptInterface(new WeiBoBindViewJsHandler(mContainer)
            , "WeboBindWebViewObj");
            WebHelper.setCookie(mContainer, USER_CENTER_URL, CurrentUser.getCookieArray(), null, null, null);
            mUrl = url;
            // The handler is created on the constructing thread, whose looper then runs each
            // check.
            mHandler = new MyHandler(mWebView, mUrl);
            mHandler.sendEmptyMessageDelayed(WEIBOBINDVIEW_MSG_COOKIE_SYNC, 200);
        }
    }

    public void onFinish()
    {
        // Clears the page history and writes cookies to storage when binding is done.
        mWebView.clearHistory();
        CookieSyncManager.createInstance(mContainer).sync();
    }

    /**
     * Waits for the user center cookies to sync, then loads the bind page.
     */
    static class MyHandler extends Handler
    {
        /**
         * Weak references so pending messages do not hold the WebView; if a referent is gone, the
         * load is skipped.
         */
        private WeakReference mWebViewRef = null;

        private WeakReference mUrlRef = null;

        private int mCookieSyncCnt =0;

        public MyHandler(WebView webview, String url)
        {
            super();

            mWebViewRef = new WeakReference(webview);
            mUrlRef = new WeakReference(url);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WEIBOBINDVIEW_MSG_COOKIE_SYNC:

                    // Syncing is checked against the user center host, not against the bind page's
                    // own address.
                    if (WebHelper.isCookiesSynced(USER_CENTER_URL))
                    {
                        WebView webview = (WebView) mWebViewRef.get();
                        String url = (String) mUrlRef.get();
                        if (null != webview && null != url)
                        {
                            webview.loadUrl(url);
                        }
                    }
                    else
                    {
                        // The count is tested before it is increased: checks with counts 0 through
                        // 10 re-post, so the twelfth unsynced check, about 2.4 s after setup,
                        // loads the page anyway.
                        if (mCookieSyncCnt > MAX_COOKIE_SYNC)
                        {
                            WebView webview = (WebView) mWebViewRef.get();
                            String url = (String) mUrlRef.get();
                            if (null != webview && null != url)
                            {
                                webview.loadUrl(url);
                            }
                        }
                        else
                        {
                            mCookieSyncCnt++;
                            sendEmptyMessageDelayed(
                                WEIBOBINDVIEW_MSG_COOKIE_SYNC, 200);
                        }
                    }
                   
                    break;
            }
        }
    }
}
