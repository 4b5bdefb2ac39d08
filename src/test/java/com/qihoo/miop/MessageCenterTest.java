package com.qihoo.miop;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.qihoo.miop.message.Message;
import com.qihoo.miop.message.MessageInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Push;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** After a login (start(qid)) the user's client gets a posted message and acks it; it reconnects after a drop. */
    @Test
    public void receivesPostedMessageAndReconnects() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        onTop(app, app.getPackageName());
        Field self = MessageCenter.class.getDeclaredField("sSelf");
        self.setAccessible(true);
        self.set(null, null); // an earlier test's instance holds that test's application
        MessageCenter center = MessageCenter.getInstance(app);
        List<String> got = new CopyOnWriteArrayList<String>();
        center.addObserver(got::add);
        center.start("914001");
        assertTrue(Push.await(() -> Push.CONNECTS.contains("914001@msdk")));
        center.sendMessage("914002@msdk", "914001@msdk", "gift & 礼物", false);
        assertTrue(Push.await(() -> got.contains("gift & 礼物") && Push.ACKED.contains("gift & 礼物")));
        Push.drop("914001@msdk");
        assertTrue(Push.await(() -> Collections.frequency(Push.CONNECTS, "914001@msdk") == 2)); // retry after 1 s
        onTop(app, "other.game"); // the loop goes idle, off the stub
        Push.drop("914001@msdk");
        self.set(null, null);
    }

    private static void onTop(Context app, String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void propertyValuesKeepTheirColons() throws Exception {
        byte[] prop = "url:http://h:80/x".getBytes("UTF-8");
        ByteBuffer frame = ByteBuffer.allocate(8 + prop.length).putShort((short) 0).putShort((short) prop.length)
                .putInt(0).put(prop);
        Message message = new MessageInputStream(new ByteArrayInputStream(frame.array()), (short) 2).Read();
        assertEquals("http://h:80/x", message.getProperty("url"));
    }
}
