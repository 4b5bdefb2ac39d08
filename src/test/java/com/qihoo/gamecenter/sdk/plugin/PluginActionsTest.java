package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.account.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Friends;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginActionsTest {

    /** The phone book: Alice and Bob (users of the relation stub) and Dan, whom it does not know. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "data1", "display_name" });
            cursor.addRow(new Object[] { "138-0000-0001", "Alice A." });
            cursor.addRow(new Object[] { "+86 13800000002", "Bob Li" });
            cursor.addRow(new Object[] { "13900000009", "Dan" });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Intent extras = new Intent().putExtra("app_key", "k1").putExtra("access_token", "t1")
            .putExtra("start", "1").putExtra("count", "10");

    @Before
    public void setUp() {
        StubServer.start();
        Friends.reset();
        CurrentUser.saveCookies(new String[] { "Q=u1001;", "T=s1;" });
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ContactsDbHelper.getInstance(RuntimeEnvironment.getApplication()).clearContacts();
    }

    /** The consent prompt (code 37) that the job started; the job's checks run on a plain thread. */
    static Intent prompt() {
        Intent prompt = null;
        for (int i = 0; i < 20 && (prompt = shadowOf(Host.game()).getNextStartedActivity()) == null; i++) {
            Host.settle();
        }
        assertEquals(37, prompt.getIntExtra("function_code", 0));
        return prompt;
    }

    /** The consent prompt the job started, answered by button; what the job then answered. */
    static String consent(String button) {
        Host.launch(37, prompt());
        Host.click(button);
        for (int i = 0; i < 20 && Host.CALLBACKS.isEmpty(); i++) {
            Host.settle(); // the loaders are plain threads
        }
        return Host.CALLBACKS.get(Host.CALLBACKS.size() - 1);
    }

    @Test
    public void inviteListAsksConsentAndMergesTheServersFriends() {
        Host.execute((c, v, i, cb) -> InviteListManager.getInstance().start(c, v, i, cb), 0, extras);
        String page = consent("开始邀请");
        // Alice is a friend in the game already; Bob under his phone-book name, Carol, then Dan
        assertTrue(page, page.matches("\\{\"errno\":0.*Bob Li.*Carol.*Dan.*") && !page.contains("Alice"));
    }

    @Test
    public void aNewerRequestAnswersThoughTheOlderOneEndsFirst() {
        Host.execute((c, v, i, cb) -> InviteListManager.getInstance().start(c, v, i, cb), 0, extras);
        Intent olderPrompt = prompt();
        Host.execute((c, v, i, cb) -> InviteListManager.getInstance().start(c, v, i, cb), 0, extras);
        Activity older = Host.launch(37, olderPrompt);
        Host.click("取消");
        // the finished prompt leaves the screen, as on a phone
        older.getWindowManager().removeViewImmediate(older.getWindow().getDecorView());
        String page = consent("开始邀请");
        assertTrue(page, page.startsWith("{\"errno\":0"));
    }

    @Test
    public void contactsWithQidAskConsentAndLeaveOutFriends() {
        Host.execute((c, v, i, cb) -> new FriendsContactsAction().start(c, v, i, cb), 0, extras);
        String page = consent("开始邀请");
        assertTrue(page, page.matches("\\{\"errno\":0.*Bob Li.*Dan.*") && !page.contains("Alice"));
    }

    @Test
    public void friendsListAndContactContent() {
        String friends = Host.execute((c, v, i, cb) -> new FriendsListAction(c).start(c, v, i, cb), 0, extras);
        assertTrue(friends, friends.contains("\"id\":\"1001\"") && friends.contains("Alice A."));
        String content = Host.execute((c, v, i, cb) -> new ContactContentAction(c).start(c, v, i, cb), 0, null);
        assertTrue(content, content.contains("{\"name\":\"Dan\",\"phone\":[\"13900000009\"]}"));
    }
}
