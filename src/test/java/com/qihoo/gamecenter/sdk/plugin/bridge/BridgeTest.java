package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.content.Intent;

import com.garvotor.insdk.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Friends;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Before
    public void setUp() {
        StubServer.start();
        Friends.reset();
    }

    private static Intent extras(String... pairs) {
        Intent intent = new Intent().putExtra("app_key", "k1").putExtra("access_token", "t1");
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }

    @Test
    public void invitesByQidAndBySms() {
        String qid = Host.execute(new InviteBuddyFacade(null), 0, extras("qid", "1002"));
        assertTrue(qid, qid.startsWith("{\"errno\":0") && qid.contains("\"qid\":\"1002\""));
        String sms = Host.execute(new InviteBuddyFacade(null), 0, extras("phone", "13900000009"));
        assertTrue(sms, sms.startsWith("{\"errno\":0") && sms.contains("\"phone\":\"13900000009\""));
        assertEquals(2, Friends.INVITES.size());
        assertTrue(Host.execute(new InviteBuddyQid(), 0, extras("qid", "9")).startsWith("{\"errno\":4004"));
    }

    @Test
    public void weiboBuddiesShareScoreAndPush() {
        assertTrue(Host.execute(new GetWeiboBuddyList(), 0, extras()).contains("\"id\":\"wb2001\""));
        assertTrue(Host.execute(new ShareWeibo(), 0, extras("content", "hi")).startsWith("{\"errno\":0"));
        assertEquals("hi", Friends.SHARES.get(0));
        Host.execute(new SubmitScore(), 0, extras("score", "50"));
        String rank = Host.execute(new SubmitScore(), 0, extras("score", "20"));
        assertTrue(rank, rank.contains("\"rank\":2"));
        assertTrue(Host.execute(new PushMessage(), 0, extras("qid", "1001", "content", "go")).startsWith("{\"errno\":0"));
        assertEquals("go", Friends.MESSAGES.get(0).optString("content"));
    }

    @Test
    public void missingExtrasAnswerTheirError() {
        assertEquals("{\"errno\":4002,\"errmsg\":\"score is empty\"}", Host.execute(new SubmitScore(), 0, extras()));
        assertEquals("{\"errno\":4002,\"errmsg\":\"phone is empty\"}", Host.execute(new InviteBuddySMS(null), 0, extras()));
        assertEquals("{\"errno\":4001,\"errmsg\":\"user is not login\"}", Host.execute(new ShareWeibo(), 0, null));
    }
}
