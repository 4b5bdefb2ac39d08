package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.account.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.CustomerService;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Before
    public void setUp() {
        StubServer.start();
        CustomerService.reset();
        // the user as a login leaves it
        CurrentUser.setQid("20001");
        CurrentUser.saveCookies(new String[] {"Q=u%3Dtester; path=/", "T=s%3Dtoken; path=/"});
    }

    private static EditText editor(View view, String hint) {
        if (view instanceof EditText && String.valueOf(((EditText) view).getHint()).startsWith(hint)) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editor(((ViewGroup) view).getChildAt(i), hint);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static void type(String hint, String text) {
        for (View root : Host.roots()) {
            if (editor(root, hint) != null) {
                editor(root, hint).setText(text);
            }
        }
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static Activity open() {
        return Host.launch(24, null);
    }

    private static void feedback(String description) {
        Host.click("意见反馈");
        type("游戏中遇到", description);
        type("QQ", "tester@example.com");
        Host.click("发送");
    }

    @Test
    public void faqItemOpensItsAnswer() {
        open();
        String answer = "Payments can take a few minutes.";
        assertNull(Host.findText(answer));
        ((View) Host.findText("I paid but received nothing.").getParent()).performClick();
        assertNotNull(Host.findText(answer));
    }

    @Test
    public void faqItemWithoutAnAnswerLeavesTheOthersShown() {
        StubServer.route("/openapi.360.cn/feedback/faq.json", call -> call.json(
                "{\"error_code\":0,\"faqs\":[{\"title\":\"Q1\",\"content\":\"A1\"},{\"title\":\"Q2\"}]}"));
        try {
            open();
            assertNotNull(Host.findText("Q1"));
        } finally {
            StubServer.route("/openapi.360.cn/feedback/faq.json", call -> call.json("{\"error_code\":0,\"faqs\":"
                    + new String(Files.readAllBytes(Paths.get("stubs", "faq.json")), "UTF-8") + "}"));
        }
    }

    @Test
    public void feedbackIsSent() {
        open();
        feedback("x");
        assertEquals("描述太简单了，再多说两句吧！", toast());
        assertEquals(0, CustomerService.lastQuestionId());
        feedback("I can not log in since the update.");
        assertEquals("提交成功，我们将尽快处理您的反馈!", toast());
        assertTrue(CustomerService.lastQuestionId() > 0);
    }

    @Test
    public void myQuestionsAndConversation() {
        Activity activity = open();
        feedback("First question about my account.");
        CustomerService.reply(CustomerService.lastQuestionId(), "Please log in again.");
        feedback("Second question about payment.");
        Host.click("我的问题");
        assertNotNull(Host.findText("已发送"));
        View row = Host.findText("新回复");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Host.settle();
        assertNotNull(Host.findText("First question about my account."));
        assertNotNull(Host.findText("Please log in again."));

        type("请继续说明", "It works now, thanks.");
        Host.click("发送");
        assertFalse(Host.findText("It works now, thanks.") instanceof EditText);

        activity.onBackPressed();
        assertNull(Host.findText("Please log in again."));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
