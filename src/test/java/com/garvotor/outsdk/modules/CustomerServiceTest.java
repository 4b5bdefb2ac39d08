package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.cservice.CServiceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import stubs.CustomerService;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    public void feedbackSendsThePictureChosenForIt() throws Exception {
        Activity activity = open();
        // a picture in the phone's gallery, as the picker answers it
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri chosen = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor file = activity.getContentResolver().query(chosen, new String[] {MediaStore.Images.Media.DATA},
                null, null, null)) {
            file.moveToFirst();
            Path path = Paths.get(file.getString(0));
            Files.createDirectories(path.getParent());
            Files.write(path, Base64.getDecoder().decode(PostTopicTest.PNG));
        }
        shadowOf(activity).callOnActivityResult(CServiceConfig.REQUEST_CODE_FEEDBACK_FOR_SELECT_IMG,
                Activity.RESULT_OK, new Intent().setData(chosen));
        feedback("The shop page stays blank, see the picture.");
        assertEquals("提交成功，我们将尽快处理您的反馈!", toast());
        byte[] sent = CustomerService.lastPicture();
        assertEquals((byte) 0xD9, sent[sent.length - 1]); // the whole picture, as the JPEG it is sent as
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
