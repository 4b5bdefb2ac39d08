package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickPlayTest {

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
    }

    /** The trial account the game got: {"name","qid"}. */
    static JSONObject trialAccount() throws Exception {
        assertEquals(1, Host.CALLBACKS.size());
        JSONObject answer = new JSONObject(Host.CALLBACKS.get(0));
        assertEquals(0, answer.getInt("error_code"));
        assertTrue(answer.getBoolean("is_try_account"));
        assertTrue(answer.getJSONObject("content").getString("name").startsWith("360U"));
        return answer.getJSONObject("content");
    }

    @Test
    public void quickPlayCreatesThenReusesATrialAccount() throws Exception {
        Activity first = Host.launch(15, null);
        String qid = trialAccount().getString("qid");
        assertTrue(first.isFinishing());
        Host.launch(15, null);
        assertEquals(qid, trialAccount().getString("qid"));
    }

    @Test
    public void quickPlayOffersTheLoginHistoryFirst() throws Exception {
        PreferenceUtils.saveUserName(RuntimeEnvironment.getApplication(), "demo");
        PreferenceUtils.savePassword(RuntimeEnvironment.getApplication(), "none");
        Activity activity = Host.launch(15, null);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(106, login.requestCode);
        assertEquals(16, login.intent.getIntExtra("function_code", 0));
        assertTrue(Host.CALLBACKS.isEmpty());
        JSONObject loggedIn = new JSONObject("{\"error_code\":0,\"content\":{\"code\":\"c1\",\"state\":\"s\"}}");
        shadowOf(activity).receiveResult(login.intent, 106, new Intent().putExtra("data", loggedIn.toString()));
        Host.settle();
        JSONObject answer = new JSONObject(Host.CALLBACKS.get(0));
        assertEquals("c1", answer.getJSONObject("content").getString("code"));
        assertEquals(false, answer.getBoolean("is_try_account"));
    }

    @Test
    public void tryPlaySkipsTheLoginHistory() throws Exception {
        Activity activity = Host.launch(17, null);
        String qid = trialAccount().getString("qid");
        PreferenceUtils.saveUserName(activity, "demo");
        PreferenceUtils.savePassword(activity, "none");
        activity = Host.launch(17, null);
        assertEquals(qid, trialAccount().getString("qid"));
        PreferenceUtils.putString(activity, "localtryaccount", "");
        Host.launch(17, null);
        assertTrue(!qid.equals(trialAccount().getString("qid")));
    }
}
