package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void quitAnswersTheGame() {
        Activity quit = Host.launch(9, null);
        assertNotNull(Host.findText(OutRes.getString(OutRes.string.quit_alert_txt)));
        Host.click(OutRes.getString(OutRes.string.quit_btn));
        assertEquals(Collections.singletonList((String) null), Host.CALLBACKS);
        assertTrue(quit.isFinishing());
    }

    @Test
    public void forumOpensTheBrowser() {
        String url = "http://openapi.sdk.example/internal/mobile_go?type=forum&app_key=exampleappkey";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        Activity quit = Host.launch(9, null);
        Host.click(OutRes.getString(OutRes.string.to_bbs_btn));
        Intent chooser = shadowOf(quit).getNextStartedActivity();
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertEquals(Collections.singletonList((String) null), Host.CALLBACKS);
        assertTrue(quit.isFinishing());
    }

    @Test
    public void closeFinishesWithoutAnswer() {
        Activity quit = Host.launch(9, null);
        // the close icon beside the title
        ViewGroup header = (ViewGroup) Host.findText(OutRes.getString(OutRes.string.quit_alert_title)).getParent();
        header.getChildAt(1).performClick();
        assertTrue(quit.isFinishing());
        assertTrue(Host.CALLBACKS.isEmpty());
    }
}
