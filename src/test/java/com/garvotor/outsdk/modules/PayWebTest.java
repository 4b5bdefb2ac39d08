package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.pay.web.WebPayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayWebTest {
    static final String URL = "https://openapi.360.cn/page/mobile_pay.html?bank_code=360bi";

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
        Host.signIn("demo", "demo123");
    }

    static WebView webView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        WebView found = null;
        for (int i = 0; found == null && view instanceof android.view.ViewGroup
                && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found = webView(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void loadsThePageWithTheLoginCookiesAndBackReturnsTheExtras() {
        Activity web = Host.launch(3, new Intent().putExtra("pay_url", URL));
        assertEquals(URL, shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("Q="));
        web.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertFalse(shadowOf(web).getResultIntent().getBooleanExtra("status", true));
        assertFalse(shadowOf(web).getResultIntent().getBooleanExtra("repeat", true));
    }

    @Test
    public void thePagesBridgeCallReturnsRepeat() throws Exception {
        Activity web = Host.launch(3, new Intent().putExtra("pay_url", URL));
        final Object bridge = shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("Android");
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                ((WebPayView.JSObject) bridge).repeatOrderError();
            }
        });
        page.start();
        page.join();
        Host.settle();
        assertTrue(web.isFinishing());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("repeat", false));
    }

    @Test
    public void withoutPayUrlNothingLoadsAndBackReturnsNotPaid() {
        Activity web = Host.launch(3, null);
        assertNull(shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl());
        web.onBackPressed();
        assertFalse(shadowOf(web).getResultIntent().getBooleanExtra("status", true));
    }
}
