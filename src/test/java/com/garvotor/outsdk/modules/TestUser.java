package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;

import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A signed-in user, typing, toasts. */
final class TestUser {

    private TestUser() {
    }

    /** Signs in through modules.Login as the game's user does (code 14: the form, even with a remembered account). */
    static void signIn(String name, String password) {
        Activity login = Host.launch(new Login(), 14, null);
        type(login, OutRes.getString(OutRes.string.pay_login_user_name_hint_tip), name);
        type(login, OutRes.getString(OutRes.string.pay_login_user_pwd_hint_tip), password);
        Host.click(OutRes.getString(OutRes.string.pay_login_txt));
        assertTrue(CurrentUser.isLogin());
    }

    /** The text of the latest toast (ToastUtil shows its own text view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Types text into the visible edit box whose hint is hint. */
    static EditText type(Activity activity, String hint, String text) {
        EditText box = find(activity.getWindow().getDecorView(), hint);
        assertNotNull("no box " + hint, box);
        box.setText(text);
        return box;
    }

    private static EditText find(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
