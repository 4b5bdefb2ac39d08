package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.settings.SettingsView;
import com.garvotor.sdk.protocols.CommonConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private static SettingsView floatingButton() {
        for (View root : Host.roots()) {
            if (root instanceof SettingsView && root.isAttachedToWindow()) {
                return (SettingsView) root;
            }
        }
        return null;
    }

    /** Taps the floating button (opening its menu), then the menu item showing text; returns the item. */
    private static View menu(String text) {
        View button = ((ViewGroup) floatingButton().getChildAt(0)).getChildAt(0);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.settle();
        View item = (View) Host.findText(text).getParent();
        item.performClick();
        Host.settle();
        return item;
    }

    private static int code(Intent started) {
        return started.getIntExtra("function_code", 0);
    }

    /** Runs code 20 as the game does; returns the game's Activity, which the menu starts from. */
    private static Activity start() {
        Host.execute(20, null);
        return Host.game();
    }

    @Test
    public void menuOpensForumBindPhoneAndHide() {
        Activity game = start();
        menu(OutRes.getString(OutRes.string.settings_bbs_text));
        assertEquals(8, code(shadowOf(game).getNextStartedActivity()));
        menu(OutRes.getString(OutRes.string.settings_bindphone_text));
        assertEquals(21, code(shadowOf(game).getNextStartedActivity()));
        menu(OutRes.getString(OutRes.string.settings_close_text));
        Intent hide = shadowOf(game).getNextStartedActivity();
        assertEquals(25, code(hide));

        // a long press shows the hide button, which asks the same
        View button = ((ViewGroup) floatingButton().getChildAt(0)).getChildAt(0);
        View hideButton = ((ViewGroup) floatingButton().getChildAt(0)).getChildAt(1);
        button.performLongClick();
        assertEquals(View.VISIBLE, hideButton.getVisibility());
        hideButton.performClick();
        assertEquals(25, code(shadowOf(game).getNextStartedActivity()));

        Host.launch(25, hide);
        Host.click(OutRes.getString(OutRes.string.confirm));
        assertNull(floatingButton());
    }

    @Test
    public void buttonFollowsTheFingerBothWays() {
        Activity game = start();
        View button = ((ViewGroup) floatingButton().getChildAt(0)).getChildAt(0);
        int x = ((WindowManager.LayoutParams) floatingButton().getLayoutParams()).x;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 200, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 200, 0));
        assertEquals(x + 50, ((WindowManager.LayoutParams) floatingButton().getLayoutParams()).x);
        game.sendBroadcast(new Intent(CommonConstants.ACTION_MATRIX_DESTROYED));
        Host.settle();
    }

    @Test
    public void screenshotIsPosted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Activity game = start();
        View item = menu(OutRes.getString(OutRes.string.settings_screenshot_text));
        Intent post = shadowOf(game).getNextStartedActivity();
        assertEquals(23, code(post));
        assertEquals("post_new", post.getStringExtra("post_type"));
        assertTrue(new File(post.getStringExtra("snap_path")).isFile());

        // without a card: the tip, a post without picture, and the item stays usable
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        item = menu(OutRes.getString(OutRes.string.settings_screenshot_text));
        assertEquals(OutRes.getString(OutRes.string.settings_sd_card_not_exist),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(shadowOf(game).getNextStartedActivity().getStringExtra("snap_path"));
        assertTrue(((ViewGroup) item).getChildAt(0).isEnabled());

        // the game's main activity is gone: the button goes too
        game.sendBroadcast(new Intent(CommonConstants.ACTION_MATRIX_DESTROYED));
        Host.settle();
        assertNull(floatingButton());
    }
}
