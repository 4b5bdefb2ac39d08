/*
 * Hosts a payment web page in a full-screen WebViewer with a loading overlay and reports the
 * outcome to the calling activity. The URL and an optional cookie string come from the launching
 * intent, and cookies are set before the first load. The page calls back through a bridge object
 * named "Android": some calls only set the success or repeat-order flag, others also end the
 * screen through paySuccess, which returns both flags as result extras. The host activity must
 * forward pause, resume and destroy to the matching methods.
 */
package com.garvotor.outsdk.pay.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.outsdk.web.view.WebViewer;

public class WebPayView extends FrameLayout {

    private final static String TAG = "PayWebView";

    private Activity mContainer;
    private String mReqUrl, mRemoteCookie;

    private WebViewer mWebViewer;
    private ProgressView mLoading;

    private boolean mIsSuccess = false;
    private boolean mIsRepeatOrder = false;

    /**
     * Base constructor, used only by the public one via this(), which then fills the fields.
     */
    private WebPayView(Context context) {
        super(context);
    }

    public WebPayView(final Activity container, Intent intent) {
        this(container);
        mContainer = container;
        mReqUrl = intent.getStringExtra("pay_url");
        mRemoteCookie = intent.getStringExtra("remote_cookie");

        // initView must come before loadView, which uses the WebViewer that initView creates.
        initView();
        loadView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0xFFF6F5F6);

        initWebViewer();
        // The overlay is added after the WebViewer so it lies on top, and it starts visible so the
        // page stays covered until the first onPageFinished.
        initLoading();
        LogUtil.d(TAG, "init PayWebView complete");
    }

    private void initWebViewer() {
        mWebViewer = new WebViewer(mContainer);
        // avoid reloading the page
        mWebViewer.setReload(false);

        mWebViewer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebViewer.setUserAgentString(Utils.getUserAgent(mContainer));

        mWebViewer.setOnWebViewClient(new WebViewer.OnWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself, in place.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLoading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLoading.hide();
                mWebViewer.requestFocus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d(TAG, "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
            }
        });

        // Exposes JSObject to page scripts as window.Android; its @JavascriptInterface methods are
        // the ones the page calls.
        mWebViewer.addJavascriptInterface(new JSObject(mContainer), "Android");
        addView(mWebViewer);
    }

    private void initLoading() {
        mLoading = new ProgressView(mContainer);
        mLoading.setBackgroundColor(Color.argb(80, 40, 40, 40));
        mLoading.setViewTips(OutRes.getString(OutRes.string.loading_tip));
        mLoading.setVisibility(VISIBLE);
        addView(mLoading);
    }

    /**
     * 加载请求
     */
    private void loadView() {
        LogUtil.d(TAG, "Start to load bbs url :" + mReqUrl);
        // A null or empty remote cookie falls back to the current user's cookies; otherwise the
        // passed string is turned into cookies. Both are set for path "/" on the fixed domain
        // before loadUrl, so the first request carries them.
        if (TextUtils.isEmpty(mRemoteCookie)) {
            mWebViewer.setCookies(CurrentUser.getCookieArray(), null, "/", ".360.cn");
        } else {
            mWebViewer.setCookies(CurrentUser.getCookieArray(mRemoteCookie), null, "/", ".360.cn");
        }
        mWebViewer.loadUrl(mReqUrl);
    }

    /** Also called by the page's bridge, off the UI thread: the WebView is used on the UI thread. */
    public void paySuccess() {
        mContainer.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result intent is the activity's own launching intent, so its original extras
                // go back along with "status" and "repeat". Example: onPaySuccess followed later
                // by backToPayUI gives status true and repeat false.
                Intent intent = mContainer.getIntent();
                intent.putExtra("status", mIsSuccess);
                intent.putExtra("repeat", mIsRepeatOrder);
                mContainer.setResult(Activity.RESULT_OK, intent);
                mWebViewer.clear();
                mContainer.finish();
            }
        });
    }

    /**
     * Must be called from the host activity's destroy callback.
     */
    public void onDestory() {
        mWebViewer.destory();
    }

    public void onPause() {
        mWebViewer.pause();
    }

    public void onResume() {
        mWebViewer.resume();
    }

    public class JSObject {
        Context mContext;

        /** Instantiate the interface and set the context */
        JSObject(Context c) {
            mContext = c;
        }

        /**
         * Ends the screen without touching the flags, so the result reports whatever earlier calls
         * set.
         */
        @JavascriptInterface
        public void backToPayUI() {
            LogUtil.d(TAG, "JS CallBack: backToPayUI()");
            paySuccess();
        }

        @JavascriptInterface
        public void paySucceed() {
            LogUtil.d(TAG, "JS CallBack: paySucceed()");
            mIsSuccess = true;
            paySuccess();
        }

        /**
         * Sets the flag only; the screen stays open until a finishing call arrives.
         */
        @JavascriptInterface
        public void onPaySuccess() {
            LogUtil.d(TAG, "JS CallBack: onPaySuccess()");
            mIsSuccess = true;
        }

        @JavascriptInterface
        public void onRepeatOrderError() {
            LogUtil.d(TAG, "JS CallBack: onRepeatOrderError()");
            mIsRepeatOrder = true;
        }

        /**
         * Sets the repeat flag, then finishes; with no earlier calls the result is status false,
         * repeat true.
         */
        @JavascriptInterface
        public void repeatOrderError() {
            LogUtil.d(TAG, "JS CallBack: repeatOrderError()");
            mIsRepeatOrder = true;
            paySuccess();
        }
    }
}
