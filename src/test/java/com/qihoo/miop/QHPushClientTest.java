package com.qihoo.miop;

import com.qihoo.miop.message.MessageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Push;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QHPushClientTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The callback gets messageArrived with the body; stopPushService ends the loop without connectionLost. */
    @Test
    public void deliversUntilStopped() throws Exception {
        List<String> got = new CopyOnWriteArrayList<String>();
        QHPushClient client = new QHPushClient("914003@msdk", 300, 3);
        client.connect();
        client.asynStartLoop(new QHPushCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                got.add("lost");
            }

            @Override
            public void messageArrived(String userId, List<MessageData> datas) {
                got.add(userId + ": " + datas.get(0).getBody());
            }
        });
        assertTrue(Push.await(() -> Push.CONNECTS.contains("914003@msdk")));
        new SenderClient("914004@msdk", "message.openapi.vendor.example", "80").Post("914003@msdk", "score 10", false);
        assertTrue(Push.await(() -> Push.ACKED.contains("score 10")));
        client.stopPushService();
        assertTrue(Push.await(() -> !client.isWorking()));
        assertEquals(Collections.singletonList("914003@msdk: score 10"), got);
    }
}
