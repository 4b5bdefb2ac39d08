package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.UserList;
import com.garvotor.outsdk.login.view.LoginId;
import com.garvotor.outsdk.login.view.WellcomeToGame;
import com.garvotor.outsdk.utils.GarvoTorMd5Util;
import com.garvotor.outsdk.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String s(OutRes.string id) {
        return OutRes.getString(id);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SignIn.resetAccounts();
        // the banner keeps the window manager of the first test's application
        Field banner = WellcomeToGame.class.getDeclaredField("SELF");
        banner.setAccessible(true);
        banner.set(null, null);
    }

    private static Activity login(int code, String name, String password) {
        Activity activity = Host.launch(code, null);
        Host.type(s(OutRes.string.pay_login_user_name_hint_tip), name);
        Host.type(s(OutRes.string.pay_login_user_pwd_hint_tip), password);
        Host.click(s(OutRes.string.pay_login_txt));
        return activity;
    }

    private static void remember(String name, String password) {
        new UserList(RuntimeEnvironment.getApplication(), null).addUserNameAndPassword(name,
                GarvoTorMd5Util.md5LowerCase(password));
    }

    @Test
    public void loginGivesTheGameItsCode() throws Exception {
        Activity activity = login(1, "demo", "demo123");
        assertEquals(1, Host.CALLBACKS.size());
        JSONObject answer = new JSONObject(Host.CALLBACKS.get(0));
        assertEquals(0, answer.getInt("error_code"));
        assertTrue(answer.getJSONObject("content").getString("code").length() > 0);
        assertEquals("test_state111", answer.getJSONObject("content").getString("state"));
        assertTrue(activity.isFinishing());
        assertNotNull(Host.findText(s(OutRes.string.user360) + "demo"));
        assertEquals("demo", PreferenceUtils.getUserName(activity));
    }

    @Test
    public void rememberedAccountLogsInByItselfButNotOnSwitch() throws Exception {
        remember("demo", "demo123");
        Activity form = Host.launch(14, null);
        assertNotNull(Host.findText("demo"));
        assertTrue(Host.CALLBACKS.isEmpty());
        assertFalse(form.isFinishing());

        Activity auto = Host.launch(1, null);
        assertNotNull(Host.findText(s(OutRes.string.login_ongoing)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
        assertEquals(0, new JSONObject(Host.CALLBACKS.get(0)).getInt("error_code"));
        assertTrue(auto.isFinishing());
    }

    @Test
    public void quickPlayLoginAnswersThroughTheResult() throws Exception {
        Activity activity = login(16, "demo", "demo123");
        assertEquals(106, shadowOf(activity).getResultCode());
        String data = shadowOf(activity).getResultIntent().getStringExtra("data");
        assertTrue(new JSONObject(data).getJSONObject("content").getString("code").length() > 0);
        assertTrue(Host.CALLBACKS.isEmpty());
    }

    @Test
    public void wrongInputStaysOnTheFormWithItsMessage() {
        Activity activity = login(1, "demo", "");
        assertNotNull(Host.findText(s(OutRes.string.pay_username_or_password_null)));
        Host.type(s(OutRes.string.pay_login_user_pwd_hint_tip), "nope");
        Host.click(s(OutRes.string.pay_login_txt));
        assertNotNull(Host.findText(s(OutRes.string.pay_login_name_or_pwd_error)));

        SignIn.sCaptchaOn = true;
        Host.type(s(OutRes.string.pay_login_user_pwd_hint_tip), "demo123");
        Host.click(s(OutRes.string.pay_login_txt));
        Host.type(s(OutRes.string.pay_security_code_hint_tip), "9999");
        Host.click(s(OutRes.string.pay_login_txt));
        assertNotNull(Host.findText(s(OutRes.string.pay_security_code_error)));
        assertTrue(Host.CALLBACKS.isEmpty());
        assertFalse(activity.isFinishing());

        Host.type(s(OutRes.string.pay_security_code_hint_tip), SignIn.CAPTCHA);
        Host.click(s(OutRes.string.pay_login_txt));
        assertEquals(1, Host.CALLBACKS.size());
    }

    @Test
    public void notRememberedPasswordIsAskedForAgain() {
        Activity first = Host.launch(1, null);
        Host.type(s(OutRes.string.pay_login_user_name_hint_tip), "demo");
        Host.type(s(OutRes.string.pay_login_user_pwd_hint_tip), "demo123");
        Host.click(s(OutRes.string.pay_login_memory_pwd));
        Host.click(s(OutRes.string.pay_login_txt));
        assertEquals("none", PreferenceUtils.getPassword(first));

        Activity again = Host.launch(1, null);
        assertTrue(Host.CALLBACKS.isEmpty());
        Host.click(s(OutRes.string.pay_login_txt));
        assertNotNull(Host.findText(s(OutRes.string.pay_username_or_password_null)));
        assertFalse(again.isFinishing());
    }

    private static void olderAccountCentreInstalled() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.qihoo.accountcenter";
        installed.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    @Test
    public void olderAccountCentreAppIsOfferedAnUpdateThenLoginGoesOn() {
        olderAccountCentreInstalled();
        Host.launch(14, null);
        assertNotNull(Host.findText(s(OutRes.string.ask_update_message)));
        Host.click(s(OutRes.string.cancel));
        assertNotNull(Host.findText(s(OutRes.string.pay_login_txt)));
    }

    @Test
    public void accountCentreUpdateIsInstalledFromTheAppsOwnFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        olderAccountCentreInstalled();
        Activity form = Host.launch(14, null);
        Host.click(s(OutRes.string.confirm));
        Intent install = shadowOf(form).getNextStartedActivity();
        assertEquals(new File(form.getDir("apks", Context.MODE_PRIVATE), "ac_temp.apk").getPath(),
                install.getData().getPath());
    }

    @Test
    public void findPasswordRemoveAccountAndBack() {
        remember("demo", "demo123");
        Activity activity = Host.launch(14, null);
        Host.click(s(OutRes.string.pay_login_forget_pwd));
        assertNull(Host.findText(s(OutRes.string.pay_login_txt)));
        Host.click(s(OutRes.string.pay_iknow_btn));
        assertNotNull(Host.findText(s(OutRes.string.pay_login_txt)));

        activity.findViewById(LoginId.DROP_DOWN_VIEW_ID.ordinal()).performClick();
        Host.settle();
        activity.findViewById(LoginId.DEL_VIEW_ID.ordinal()).performClick();
        Host.settle();
        assertEquals("", PreferenceUtils.getUserName(activity));

        activity.onBackPressed();
        assertEquals(Collections.singletonList((String) null), Host.CALLBACKS);
        assertTrue(activity.isFinishing());
    }
}
