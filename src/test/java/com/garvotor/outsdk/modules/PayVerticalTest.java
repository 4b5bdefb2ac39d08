package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garvotor.insdk.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Billing;
import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayVerticalTest {

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
        Billing.reset();
        Host.signIn("demo", "demo123");
    }

    @Test
    public void cardPayAnswersFailAndRecordsShowInTheTitleBar() {
        Activity pay = Host.launch(2, PayTest.extras().putExtra("screen_orientation", false));
        assertNotNull(Host.findText("360支付"));
        PayTest.tap("充值卡");
        PayTest.payByCard(pay, "立即付款");
        assertNotNull(Host.findText("充值未成功，请稍后再试。"));
        Host.click("确定");
        PayTest.tap("充值记录");
        Host.click("未成功");
        assertTrue(Host.texts().contains("10"));
        assertNull(Host.findText("360支付"));
        pay.onBackPressed();
        assertNotNull(Host.findText("360支付"));
        pay.onBackPressed();
        assertEquals(PayTest.FAIL, Host.CALLBACKS.get(0));
    }

    @Test
    public void fixedAmountViewHasThePayGuideLink() {
        Host.launch(2, PayTest.extras().putExtra("screen_orientation", false).putExtra("amount", "1000"));
        assertTrue(Host.texts().containsAll(java.util.Arrays.asList("支付金额：10元", "商品：金币", "用户：player1")));
        TextView link = Host.findText("充值说明");
        ((Spanned) link.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(link);
        Host.settle();
        assertNotNull(Host.findText("支付宝充值说明"));
    }
}
