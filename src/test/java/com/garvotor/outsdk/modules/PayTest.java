package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.pay.utils.PayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Billing;
import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String FAIL = "{\"error_code\":\"1\",\"error_msg\":\"未成功\",\"content\":\"\"}";

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
        Billing.reset();
        Host.signIn("demo", "demo123");
    }

    /** What the game passes after its login. */
    static Intent extras() {
        return new Intent().putExtra("qihoo_user_id", SignIn.ACCOUNTS.get("demo")[1]).putExtra("access_token", "tok")
                .putExtra("product_name", "金币").putExtra("app_user_name", "player1");
    }

    /** Taps the pay type item that shows text (the item takes the tap, not its label). */
    static void tap(String text) {
        ((View) Host.findText(text).getParent()).performClick();
        Host.settle();
    }

    static void payByCard(Activity pay, String action) {
        Host.type("请输入卡号", "1234567890123");
        Host.type("请输入密码", "12345678");
        Host.click(action);
    }

    @Test
    public void cardPayIsSentAndTheUnpaidAnswerReachesTheGameAsFail() {
        Activity pay = Host.launch(2, extras());
        assertTrue(Host.texts().containsAll(java.util.Arrays.asList("支付宝", "充值卡", "360币", "充值记录")));
        tap("充值卡");
        payByCard(pay, "立即付款");
        assertNotNull(Host.findText("充值未成功，请稍后再试。"));
        assertEquals("1000", Billing.ORDERS.get(0).optString("amount"));
        assertEquals("MOBILE_CARD", Billing.ORDERS.get(0).optString("bank_code"));
        pay.onBackPressed();
        assertEquals(FAIL, Host.CALLBACKS.get(0));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void emptyCardNumberShowsItsMessageAndSendsNothing() {
        Activity pay = Host.launch(2, extras());
        tap("充值卡");
        Host.click("立即付款");
        assertNotNull(Host.findText("请输入卡号"));
        assertTrue(Billing.ORDERS.isEmpty());
    }

    @Test
    public void amountsOutsideTheLimitsShowTheirWarnings() {
        Activity pay = Host.launch(2, extras());
        Host.click("50元");
        assertNotNull(Host.findText("50元人民币可兑换50金币"));
        Host.type("请输入整数", "0");
        assertNotNull(Host.findText("最小金额：1"));
        Host.type("请输入整数", "200000");
        assertNotNull(Host.findText("最大金额：100,000"));
        Host.click("去支付宝付款");
        assertNotNull(Host.findText("错误的支付金额，请重新选择或输入"));
        Host.type("请输入整数", "30");
        assertNotNull(Host.findText("30元人民币可兑换30金币"));
    }

    @Test
    public void bankAppAnswersUnpaid() {
        Activity pay = Host.launch(2, extras());
        Host.click("去支付宝付款");
        assertNotNull(Host.findText("支付失败，请重试"));
        pay.onBackPressed();
        assertEquals(FAIL, Host.CALLBACKS.get(0));
    }

    @Test
    public void coinBalanceShowsAndPaysInTheWebPayCenter() {
        Activity pay = Host.launch(2, extras());
        tap("360币");
        assertNotNull(Host.findText("50个币"));
        Host.type("请输入整数", "100");
        Host.click("用360币支付");
        assertNotNull(Host.findText("余额不足"));
        Host.click("20个币");
        Host.click("用360币支付");
        Intent web = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(3, web.getIntExtra("function_code", 0));
        assertTrue(web.getStringExtra("pay_url").contains("amount=2000"));
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("status", false));
        Host.settle();
        assertNotNull(Host.findText("支付失败，请重试"));
    }

    @Test
    public void payGuideShows() {
        Host.launch(2, extras());
        Host.click("充值说明");
        assertNotNull(Host.findText("支付宝充值说明"));
        assertNotNull(Host.findText("如检测您本地未安装支付宝，则自动为您安装"));
    }

    @Test
    public void recordsListTheOrdersSentByTab() {
        Activity pay = Host.launch(2, extras());
        tap("充值卡");
        payByCard(pay, "立即付款");
        Host.click("确定");
        Billing.setPaid(true);
        Host.click("20元");
        payByCard(pay, "立即付款");
        assertNotNull(Host.findText("恭喜您成功购买金币"));
        Host.click("继续购买");
        tap("充值记录");
        assertTrue(Host.texts().contains("20"));
        assertFalse(Host.texts().contains("10"));
        Host.click("未成功");
        assertTrue(Host.texts().contains("10"));
        assertFalse(Host.texts().contains("20"));
    }

    @Test
    public void fixedAmountShowsAmountProductAndUser() {
        Host.launch(2, extras().putExtra("amount", "1000"));
        assertTrue(Host.texts().containsAll(java.util.Arrays.asList("支付金额：10元", "商品：金币", "用户：player1")));
        Host.launch(2, extras().putExtra("amount", "1050"));
        assertNotNull(Host.findText("支付金额：10.5元"));
    }

    @Test
    public void backAnswersCancel() {
        Activity pay = Host.launch(2, extras());
        pay.onBackPressed();
        assertEquals("{\"error_code\":\"-1\",\"error_msg\":\"支付取消\",\"content\":\"\"}", Host.CALLBACKS.get(0));
    }

    @Test
    public void amountWithDecimalsCountsAsAnAmount() {
        assertTrue(PayUtils.HasAmount(new Intent().putExtra("amount", "10.5")));
        assertFalse(PayUtils.HasAmount(new Intent().putExtra("amount", "0")));
        assertFalse(PayUtils.HasAmount(new Intent().putExtra("amount", "-5")));
    }

    @Test
    public void payTypeCacheKeepsOnlyTheKnownTypes() {
        Host.launch(2, extras());
        Host.launch(2, extras());
        assertNotNull(Host.findText("手机充值卡"));
        assertEquals(null, Host.findText("神州行卡"));
    }
}
