package com.qihoo.gamecenter.sdk.plugin.feedback.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.modules.FeedBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackViewTest {

    static WebView webView(View view) {
        WebView found = view instanceof WebView ? (WebView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = webView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void code7OpensTheForumPage() {
        StubServer.start();
        CurrentUser.saveCookies(new String[] { "Q=u1001;", "T=s1;" });
        Activity page = Host.launch(7, new Intent().putExtra("app_key", "k1"));
        assertEquals("http://openapi.vendor.example/internal/mobile_go?type=forum&app_key=k1",
                shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
