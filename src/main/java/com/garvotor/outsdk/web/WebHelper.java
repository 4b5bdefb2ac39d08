/*
 * Static helpers around the platform cookie store: writing cookies for a URL with optional
 * expires, path and domain attributes, reading a URL's cookie string, checking that one is
 * present, and clearing all cookies. The writing methods set up CookieSyncManager first and sync
 * it after changing the store.
 */
package com.garvotor.outsdk.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.garvotor.outsdk.utils.LogUtil;

public class WebHelper {
	private final static String TAG = "WebViewHelper";
	
	/**
	 * 为网页设置cookie
	 */
	public static boolean setCookie(Context context, String url, String[] cookies, String expires, String path, String domain) {
        // Returns false without touching the store when the URL is empty or no cookie strings are
        // given.
        if (TextUtils.isEmpty(url) || cookies == null || cookies.length < 1) {
			LogUtil.w(TAG, "The url or cookie is undefined");
			return false;
		}
        
        CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		
		// Empty entries are skipped, yet the method still returns true if every entry was empty.
		for (String ck : cookies) {
			if (!TextUtils.isEmpty(ck)) {
				ck = ck.trim();
				// Each attribute is appended only when a value is given and the cookie lacks it
				// already; "a=1" with path "/" becomes "a=1; path=/", while "a=1;" becomes
				// "a=1;path=/".
				if (!TextUtils.isEmpty(expires) && ck.indexOf("expires=") == -1) {
					if (!ck.endsWith(";")) {
						ck = ck + "; ";
					}
					ck += ("expires=" + expires.trim());
				}
				if (!TextUtils.isEmpty(path) && ck.indexOf("path=") == -1) {
					if (!ck.endsWith(";")) {
						ck = ck + "; ";
					}
					ck += ("path=" + path.trim());
				}
				if (!TextUtils.isEmpty(domain) && ck.indexOf("domain=") == -1) {
					if (!ck.endsWith(";")) {
						ck = ck + "; ";
					}
					ck += ("domain=" + domain.trim());
				}
				
				LogUtil.d(TAG, "set cookie for: " + url);
				
				cm.setCookie(url, ck);
			}
		}
		
		CookieSyncManager.getInstance().sync();
		return true;
	}
	
	/**
	 * 测试cookie是否设置成功
	 */
	public static boolean isCookiesSynced(String url) {
		boolean state = false;
		// True only when the store returns a non-empty cookie string for the URL.
		if (TextUtils.isEmpty(url)) {
			LogUtil.d(TAG, "The url is undefined");
		} else {
			String cookie = getCookie(url);
			LogUtil.d(TAG, "The Synced Cookie: " + (TextUtils.isEmpty(cookie) ? "none" : "present"));
			if (!TextUtils.isEmpty(cookie)) {
				state = true;
			}
		}
		return state;
	}
	
	/**
	 * 获取指定网页的cookie
	 */
	public static String getCookie(String url) {
		CookieManager cm = CookieManager.getInstance();
		String cookie = cm.getCookie(url);

		return cookie;
	}
	
	/**
     * 清除所有cookie
     */
    public static void clearCookie(Context context) {
        LogUtil.e(TAG, "clear all cookies");
        try {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // Any failure while clearing is printed and swallowed, so callers get no signal.
            e.printStackTrace();
        }
    }
}
