package com.qihoo.gamecenter.sdk.plugin.weibobind;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garvotor.insdk.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiBoBindViewTest {

    @Test
    public void answersWhatThePageSays() {
        Activity container = Host.launch((c, v, i) -> { }, 0, null);
        WeiBoBindView view = new WeiBoBindView(container, new Intent().putExtra("weibo_bind_url", "http://i.vendor.example/bind"));
        container.setContentView(view);
        Host.settle();
        WebView web = (WebView) view.getChildAt(0);
        assertEquals("http://i.vendor.example/bind", shadowOf(web).getLastLoadedUrl());
        ((WeiBoBindViewJsHandler) shadowOf(web).getJavascriptInterface("WeboBindWebViewObj")).onBindFinish("false");
        assertEquals("false", Host.CALLBACKS.get(0));
        assertTrue(container.isFinishing());
    }
}
