/*
 * Hosts a WebView that loads a page only after the current user's cookies have reached the cookie
 * store. startLoad writes the cookies and, if any were set, posts an AC_CHECK message to the
 * SyncHandler. tryLoadPage then loads the page once cookies are synced, or re-posts the check
 * every 100 ms until its attempt count reaches 10 and then loads anyway. The state field records
 * which way the page was loaded, and the static accessors hand private fields to other classes.
 */
package com.qihoo.gamecenter.sdk.plugin.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.web.WebHelper;
import com.garvotor.outsdk.web.view.WebViewer.OnWebViewClient;
import com.qihoo.gamecenter.sdk.plugin.WebViewerClient;
import com.qihoo.gamecenter.sdk.plugin.SyncHandler;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewer extends LinearLayout {
	private static final String TAG = "WebViewer";
	private static final int AC_CHECK = 0;
	private static final int AC_SYNCING = 3;
	private static final int AC_SYNCED = 4;
	private String launchUrl;// 启动URL
	private String url; // 缓存的保存的URL

	/**
	 * Starts at 1 and is not reset by startLoad, so it counts checks across the instance's
	 * lifetime.
	 */
	private int syncAttempts = 1; // 已同步次数
	private int retryCount = 0; // 重试次数
	private Activity activity;
	private WebView webView;
	private OnWebViewClient listener;
	/**
	 * AC_SYNCED when cookies were confirmed before loading, AC_SYNCING when the page was loaded
	 * without that confirmation.
	 */
	private int state = AC_SYNCED; // 同步状态
	private boolean cookieSynced = false; // 是否已经同步
	/**
	 * 异步调用处理类.
	 */
	private Handler syncHandler = new SyncHandler(this);

	public static void tryLoadPage(final WebViewer webViewer) {

		// From 1, nine unsynced calls raise the count to 10, each followed by a 100 ms wait, and
		// the next call takes the timeout branch.
		if (webViewer.syncAttempts < 10) {
			if (WebHelper.isCookiesSynced(webViewer.url)) {
				webViewer.state = AC_SYNCED;
				LogUtil.d(TAG, "Cookies is synced, go");
				webViewer.webView.loadUrl(webViewer.url);
			} else {
				webViewer.syncAttempts++;
				webViewer.syncHandler.sendEmptyMessageDelayed(AC_CHECK, 100);
				LogUtil.d(TAG, "Cookies is not synced, wait");
			}
		} else {
			webViewer.state = AC_SYNCING;
			LogUtil.d(TAG, "Try Time out, go");
			// timeout! Continue with the url load anyway.
			webViewer.webView.loadUrl(webViewer.url);
		}

	}

	// Accessors used by the client and handler classes.
	public static OnWebViewClient getListener(WebViewer webViewer) {
		return webViewer.listener;
	}

	public static Activity getActivity(WebViewer webViewer) {
		return webViewer.activity;
	}

	public static String getLaunchUrl(WebViewer webViewer) {
		return webViewer.launchUrl;
	}

	public static int getRetryCount(WebViewer webViewer) {
		return webViewer.retryCount;
	}

	public static int getState(WebViewer webViewer) {
		return webViewer.state;
	}

	public static int incrementRetryCount(WebViewer webViewer) {
		// Post-increment: returns the count before the step, so the first call returns 0 and
		// leaves 1.
		return webViewer.retryCount++;
	}

	public static WebView getWebView(WebViewer webViewer) {
		return webViewer.webView;
	}

	/**
	 * Only used by the public constructor, which needs an Activity to build the WebView.
	 */
	private WebViewer(Context context) {
		super(context);
	}

	public WebViewer(final Activity ctx, final String url) {
		// 设置适配器;
		this(ctx);
		this.activity = ctx;
		this.launchUrl = url;
		webView = new WebView(activity);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(layoutParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The WebView keeps no passwords or form entries.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebViewClient(new WebViewerClient(this));
		addView(this.webView);
	}

	public final void syncCookies() {
		// createInstance returns the process-wide manager, creating it on first use; sync then
		// writes cookies to storage.
		CookieSyncManager.createInstance(activity).sync();
	}

	/**
	 * Start loading the web page
	 */
	public final void startLoad(final String endPointUrl) {

		// Synchronize cookies and finish setting up the WebView
		url = endPointUrl;

		// setCookie's result picks the path: true means cookies were written and must be confirmed
		// before loading, false means there were none to wait for.
		if (WebHelper.setCookie(activity, url, CurrentUser.getCookieArray(), null, null, null)) {
			LogUtil.d(TAG, "Set Cookie, Send Message");
			syncHandler.sendEmptyMessageDelayed(AC_CHECK, 100);
		} else {
			// Simply load the endPointUrl; No cookies to sync
			LogUtil.d(TAG, "No Cookie, Send Request");
			state = AC_SYNCING;
			webView.loadUrl(url);
		}
	}

	public void setOnWebViewClient(OnWebViewClient listener) {
		this.listener = listener;
	}

	public void setUserAgentString(final String s) {
		webView.getSettings().setUserAgentString(s);
	}

	public void setWebChromeClient(final WebChromeClient webChromeClient) {
		webView.setWebChromeClient(webChromeClient);
	}
}
