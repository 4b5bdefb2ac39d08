package com.garvotor.outsdk.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.garvotor.insdk.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.Notice;
import stubs.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {
    private static final String TITLE = "Server maintenance";

    @Before
    public void setUp() {
        StubServer.start();
        Notice.reset();
    }

    /** What the login code does once the user is in, with the game on top. */
    private static void afterLogin() {
        Activity container = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
        game.topActivity = new ComponentName(container, "com.garvotor.insdk.activity.ContainerActivity");
        shadowOf((ActivityManager) container.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(game));
        NoticeManager.getInstance(container, container.getIntent()).loadNotice("20001");
        Host.settle();
    }

    @Test
    public void showsTheAppsNotice() {
        afterLogin();
        assertNotNull(Host.findText(TITLE));
    }

    @Test
    public void hidesWhenTheGameLeavesTheForeground() {
        afterLogin();
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.pid = android.os.Process.myPid();
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(game));
        Host.settle();
        assertNull(Host.findText(TITLE));
    }

    @Test
    public void showsNothingWithoutANotice() {
        Notice.remove("exampleappkey");
        afterLogin();
        assertNull(Host.findText(TITLE));
    }
}
