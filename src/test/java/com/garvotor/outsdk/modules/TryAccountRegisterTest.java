package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import stubs.SignIn;
import stubs.StubServer;

import static com.garvotor.outsdk.modules.RealNameRegisterTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TryAccountRegisterTest {

    @Before
    public void setUp() {
        StubServer.start();
        SignIn.resetAccounts();
    }

    /** Runs the screen container started for requestCode and hands its result back to it. */
    private static Activity answer(Activity container, int code, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity screen = Host.start(started.intent);
        if (code == 6) {
            RegisterTest.register(screen, "player18", "k9m2x7q4");
        } else {
            View root = screen.getWindow().getDecorView();
            field(root, OutRes.getString(OutRes.string.real_name_reg_name_hint)).setText("张三");
            field(root, OutRes.getString(OutRes.string.real_name_reg_id_number_hint)).setText("110101199003074530");
            Host.click(OutRes.getString(OutRes.string.real_name_reg_btn));
        }
        assertTrue(screen.isFinishing());
        shadowOf(container).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Host.settle();
        return screen;
    }

    @Test
    public void trialAccountBecomesFormalAndLogsIn() throws Exception {
        Host.launch(17, null);
        JSONObject trial = QuickPlayTest.trialAccount();
        Intent extras = new Intent().putExtra("try_account_name", trial.getString("name"))
                .putExtra("try_account_qid", trial.getString("qid"));
        Activity container = Host.launch(18, extras);
        Activity register = answer(container, 6, 102);
        assertEquals(102, shadowOf(register).getResultCode());
        assertEquals(trial.getString("qid"), SignIn.ACCOUNTS.get("player18")[1]);
        answer(container, 10, 103);
        JSONObject loggedIn = new JSONObject(Host.CALLBACKS.get(Host.CALLBACKS.size() - 1));
        assertEquals(0, loggedIn.getInt("error_code"));
        assertTrue(loggedIn.getJSONObject("content").getString("code").length() > 0);
        assertTrue(container.isFinishing());

        // the bind-phone overlay of the name login closed at the empty task list, and stays closed
        ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
        game.topActivity = new ComponentName(container, "com.garvotor.insdk.activity.ContainerActivity");
        shadowOf((ActivityManager) container.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(game));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Host.findText(OutRes.getString(OutRes.string.bind_phone_title)));
    }

    @Test
    public void withoutTrialAccountItSaysWhatIsMissing() {
        Activity container = Host.launch(18, null);
        assertEquals(OutRes.getString(OutRes.string.missing_try_account_name_or_id),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(Collections.singletonList((String) null), Host.CALLBACKS);
        assertTrue(container.isFinishing());
    }
}
