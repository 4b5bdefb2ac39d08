package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.bbs.BBSHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Forum;
import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSTest {

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
        Forum.reset();
        BBSHelper.setBBSCookies(null);
        Host.signIn("demo", "demo123");
    }

    static String shownUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        String url = null;
        for (int i = 0; url == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            url = shownUrl(((ViewGroup) view).getChildAt(i));
        }
        return url;
    }

    @Test
    public void signsOnAndShowsTheForum() {
        Activity forum = Host.launch(8, null);
        assertTrue(BBSHelper.isBBSLogin());
        assertEquals("http://bbs.forum.example/forum.php?mod=forumdisplay&fid=2&tj=zhushou",
                shownUrl(forum.getWindow().getDecorView()));
    }

    @Test
    public void showsThePageUrlWhenGiven() {
        Intent extras = new Intent().putExtra("page_url", "http://bbs.forum.example/forum.php?mod=viewthread&tid=7");
        Activity forum = Host.launch(8, extras);
        assertEquals("http://bbs.forum.example/forum.php?mod=viewthread&tid=7&tj=zhushou",
                shownUrl(forum.getWindow().getDecorView()));
    }
}
