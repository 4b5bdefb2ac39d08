package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.bbs.view.PostTopicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;

import stubs.Forum;
import stubs.SignIn;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {
    /** A 1x1 PNG, base64. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private static String s(OutRes.string id) {
        return OutRes.getString(id);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SignIn.resetAccounts();
        Forum.reset();
        BBSHelper.setBBSCookies(null);
        Host.signIn("demo", "demo123");
        // a new game process: no post in the last 15 s
        Field postTime = PostTopicView.class.getDeclaredField("sPostTime");
        postTime.setAccessible(true);
        postTime.setLong(null, 0);
    }

    private static Activity form(String snapPath, String title, String content) {
        Intent extras = new Intent().putExtra("snap_path", snapPath).putExtra("post_type", "post_new");
        Activity form = Host.launch(23, extras);
        Host.type(s(OutRes.string.topic_title_hint), title);
        Host.type(s(OutRes.string.topic_content_hint), content);
        return form;
    }

    @Test
    public void postsTopicWithImage() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        Activity form = form(image.getPath(), "My first topic", "look!");
        Host.click(s(OutRes.string.topic_post_btn));
        assertTrue(form.isFinishing());
        assertNotNull(Host.findText(s(OutRes.string.topic_post_success_tips)));
        assertEquals(1, Forum.IMAGES.size());
        byte[] uploaded = Forum.IMAGES.values().iterator().next();
        assertEquals((byte) 0xD9, uploaded[uploaded.length - 1]); // the JPEG's end marker, with nothing after it
        String[] post = Forum.POSTS.get(0);
        assertEquals("look!\r\n\r\n[attach]" + Forum.IMAGES.keySet().iterator().next() + "[/attach]", post[1]);
        // "去看看" opens the post's url, which the forum serves
        String url = (String) Host.findText(s(OutRes.string.topic_view_btn)).getTag();
        try (InputStream page = new URL(url.replace("http://", System.getProperty("outsdk.server") + "/")).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<h1>My first topic</h1>"));
        }
    }

    @Test
    public void titleMustNotBeEmpty() {
        form(null, "", "long enough content");
        Host.click(s(OutRes.string.topic_post_btn));
        assertEquals(s(OutRes.string.topic_title_empty_tips), Host.lastToast());
    }

    @Test
    public void contentWithoutImageNeedsTenCharacters() {
        form(null, "title", "too short");
        Host.click(s(OutRes.string.topic_post_btn));
        assertEquals(String.format(s(OutRes.string.topic_content_too_short_tips), 10), Host.lastToast());
        assertTrue(Forum.POSTS.isEmpty());
    }

    @Test
    public void missingImageIsToldApart() {
        form("/sdcard/dcim/screenshot/gone.png", "title", "");
        assertEquals(s(OutRes.string.topic_img_not_exist_tips), Host.lastToast());
    }

    @Test
    public void userWithoutNameSetsOneAndTakenNameShowsSuggestions() {
        SignIn.addAccount("360U4242", "secret1");
        Host.signIn("360U4242", "secret1");
        Activity form = form(null, "title", "long enough content");
        Host.type(s(OutRes.string.topic_user_name_hint), "demo");
        Host.click(s(OutRes.string.topic_post_btn));
        assertNotNull(Host.findText(s(OutRes.string.suggest_name_tips)));
        assertNotNull(Host.findText("demo1"));
        View pick = (View) Host.findText("demo1").getParent();
        ListView suggestions = (ListView) pick.getParent();
        suggestions.performItemClick(pick, suggestions.getPositionForView(pick), 0);
        Host.click(s(OutRes.string.topic_post_btn));
        assertEquals("demo1", CurrentUser.getUserName());
        assertEquals("title", Forum.POSTS.get(0)[0]);
    }
}
