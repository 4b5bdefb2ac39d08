package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.register.utils.IDCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameRegisterTest {
    private static final String ID = "110101199003074530";

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The empty field of the form whose hint is hint. */
    static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity submit(String qid, String name, String id) {
        Intent extras = new Intent().putExtra("qihoo_user_id", qid);
        Activity activity = Host.launch(10, extras);
        View root = activity.getWindow().getDecorView();
        field(root, OutRes.getString(OutRes.string.real_name_reg_name_hint)).setText(name);
        field(root, OutRes.getString(OutRes.string.real_name_reg_id_number_hint)).setText(id);
        Host.click(OutRes.getString(OutRes.string.real_name_reg_btn));
        return activity;
    }

    @Test
    public void validNameAndIdAreAccepted() {
        Activity activity = submit("2001", "张三", ID);
        assertTrue(activity.isFinishing());
        assertEquals(103, shadowOf(activity).getResultCode());
    }

    @Test
    public void theStandInsAnswerIsShown() {
        Activity activity = submit(null, "张三", ID);
        assertFalse(activity.isFinishing());
        assertEquals("账号不存在", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void emptyNameAndBadIdShowTheirTips() {
        submit("2001", "", ID);
        assertNotNull(Host.findText(OutRes.getString(OutRes.string.real_name_reg_name_input_right_name)));
        Activity activity = submit("2001", "张三", "110101199003074531");
        assertNotNull(Host.findText(OutRes.getString(OutRes.string.real_name_reg_id_number_input_right_number)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void idCardRule() {
        assertTrue(IDCardUtils.validateCard(ID));
        assertTrue(IDCardUtils.validateCard("44030819990101104x"));
        assertFalse(IDCardUtils.validateCard("11010119900307453"));      // 17 chars
        assertFalse(IDCardUtils.validateCard("990101199003074534"));     // no such province
        assertFalse(IDCardUtils.validateCard("110101199002304533"));     // 30 February
        assertFalse(IDCardUtils.validateCard("110101209901014536"));     // born in the future
        assertFalse(IDCardUtils.validateCard("110101199003074531"));     // wrong check digit
    }
}
