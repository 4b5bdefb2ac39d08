package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SignIn;
import stubs.StubServer;

import static com.garvotor.outsdk.modules.RealNameRegisterTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
        mActivity = Host.launch(6, null);
    }

    @After
    public void tearDown() {
        SignIn.sCaptchaOn = false;
    }

    /** Types name and password into the form and presses the register button. */
    static void register(Activity activity, String name, String password) {
        View root = activity.getWindow().getDecorView();
        field(root, OutRes.getString(OutRes.string.reg_name_hint)).setText(name);
        field(root, String.format(OutRes.getString(OutRes.string.reg_pwd_hint), 6, 20)).setText(password);
        for (View button : root.getTouchables()) {
            if (button instanceof Button && ((Button) button).getText().equals(OutRes.getString(OutRes.string.reg_btn))) {
                button.performClick();
            }
        }
        Host.settle();
    }

    private void assertTip(OutRes.string tip, Object... args) {
        assertNotNull(Host.findText(String.format(OutRes.getString(tip), args)));
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void freeNameRegisters() {
        register(mActivity, "player6", "k9m2x7q4");
        assertEquals(102, shadowOf(mActivity).getResultCode());
        Intent result = shadowOf(mActivity).getResultIntent();
        assertEquals("player6", result.getStringExtra("login_name"));
        assertEquals("k9m2x7q4", result.getStringExtra("login_pwd"));
        assertEquals("1", result.getStringExtra("login_type"));
        assertEquals(SignIn.ACCOUNTS.get("player6")[1], result.getStringExtra("qihoo_user_id"));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void nameRules() {
        register(mActivity, "", "k9m2x7q4");
        assertTip(OutRes.string.reg_name_empty);
        register(mActivity, "a", "k9m2x7q4");
        assertTip(OutRes.string.reg_name_too_short, 2);
        register(mActivity, "123456", "k9m2x7q4");
        assertTip(OutRes.string.reg_name_only_digit);
        register(mActivity, "360Uabc", "k9m2x7q4");
        assertTip(OutRes.string.reg_name_start_360U);
        register(mActivity, "abcdefghijklmno", "k9m2x7q4");
        assertTip(OutRes.string.reg_name_too_long, 14);
        register(mActivity, "demo", "k9m2x7q4");
        assertTip(OutRes.string.reg_name_used);
    }

    @Test
    public void passwordRules() {
        register(mActivity, "player7", "");
        assertTip(OutRes.string.reg_pwd_empty);
        register(mActivity, "player7", "k9m2x");
        assertTip(OutRes.string.reg_pwd_too_short, 6);
        register(mActivity, "player7", "123456");
        assertTip(OutRes.string.reg_pwd_poor);
    }

    @Test
    public void captchaWhenAskedFor() {
        SignIn.sCaptchaOn = true;
        register(mActivity, "player8", "k9m2x7q4");
        assertTip(OutRes.string.reg_verify_need);
        field(mActivity.getWindow().getDecorView(), OutRes.getString(OutRes.string.pay_security_code_hint_tip)).setText("0000");
        register(mActivity, "player8", "k9m2x7q4");
        assertTip(OutRes.string.reg_verify_error);
        field(mActivity.getWindow().getDecorView(), OutRes.getString(OutRes.string.pay_security_code_hint_tip)).setText(SignIn.CAPTCHA);
        register(mActivity, "player8", "k9m2x7q4");
        assertEquals(102, shadowOf(mActivity).getResultCode());
    }
}
