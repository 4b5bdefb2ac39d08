package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.os.Looper;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private static final String SUCCESS = "{\"error_code\":0,\"error_msg\":\"success\"}";

    private static String s(OutRes.string id) {
        return OutRes.getString(id);
    }

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
    }

    /** The number gets a code; no SMS is read within 30 s, so the code is typed in. */
    private static void typeCode(Activity activity, String phone, String code, String button) {
        Host.type(s(OutRes.string.input_phone_num_hint), phone);
        Host.click(button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Host.settle();
        Host.type(s(OutRes.string.input_sms_code_hint), code == null ? SignIn.smsCode(phone) : code);
        Host.click(button);
    }

    @Test
    public void bindsPhone() {
        Host.signIn("demo", "demo123");
        Activity activity = Host.launch(21, null);
        assertNotNull(Host.findText(s(OutRes.string.bind_phone_title)));
        typeCode(activity, "13800138000", null, s(OutRes.string.bind_phone_now));
        Host.click(s(OutRes.string.confirm));
        assertEquals(Collections.singletonList(SUCCESS), Host.CALLBACKS);
        assertEquals("13800138000", SignIn.PHONES.get(CurrentUser.getQid()));
    }

    @Test
    public void wrongCodeAndEmptyNumberAreShown() {
        Host.signIn("demo", "demo123");
        Activity activity = Host.launch(21, null);
        Host.click(s(OutRes.string.bind_phone_now));
        assertNotNull(Host.findText(s(OutRes.string.phone_num_cannot_empty)));
        typeCode(activity, "13800138000", "000000", s(OutRes.string.bind_phone_now));
        assertNotNull(Host.findText(s(OutRes.string.sms_code_err)));
        assertTrue(Host.CALLBACKS.isEmpty());
    }

    @Test
    public void changesBoundPhone() {
        SignIn.bindPhone("demo", "13800138000");
        Host.signIn("demo", "demo123");
        Activity activity = Host.launch(22, null);
        assertNotNull(Host.findText(s(OutRes.string.modify_bind_phone_title)));
        Host.type(s(OutRes.string.input_password_hint), "wrong1");
        Host.click(s(OutRes.string.next_step));
        assertNotNull(Host.findText(s(OutRes.string.bind_phone_wrong_password)));
        Host.type(s(OutRes.string.input_password_hint), "demo123");
        Host.click(s(OutRes.string.next_step));
        typeCode(activity, "13900139000", null, s(OutRes.string.bind_new_phone));
        Host.click(s(OutRes.string.confirm));
        assertEquals(Collections.singletonList(SUCCESS), Host.CALLBACKS);
        assertEquals("13900139000", SignIn.PHONES.get(CurrentUser.getQid()));
        assertEquals(null, SignIn.ACCOUNTS.get("13800138000"));
    }

    @Test
    public void code21BindsEvenWithABoundPhone() {
        SignIn.bindPhone("demo", "13800138000");
        Host.signIn("demo", "demo123");
        Host.launch(21, null);
        assertNotNull(Host.findText(s(OutRes.string.bind_phone_title)));
        assertNotNull(Host.findText(s(OutRes.string.bind_phone_now)));
    }

    @Test
    public void withoutUserAnswersNull() {
        CurrentUser.clearAll();
        Activity activity = Host.launch(21, null);
        assertEquals("qid为空", Host.lastToast());
        assertEquals(Collections.singletonList((String) null), Host.CALLBACKS);
        assertTrue(activity.isFinishing());
    }
}
