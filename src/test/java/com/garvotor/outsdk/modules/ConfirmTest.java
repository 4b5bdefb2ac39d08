package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.OutRes;
import com.garvotor.sdk.protocols.CommonConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void okBroadcasts() {
        Activity confirm = Host.launch(25, null);
        assertNotNull(Host.findText(OutRes.getString(OutRes.string.confirm_tips)));
        Host.click(OutRes.getString(OutRes.string.confirm));
        assertTrue(confirm.isFinishing());
        assertEquals(CommonConstants.ACTION_CONFIRM_DIALOG_OK, broadcasts().get(0).getAction());
    }

    @Test
    public void cancelOnlyFinishes() {
        Activity confirm = Host.launch(25, null);
        Host.click(OutRes.getString(OutRes.string.cancel));
        assertTrue(confirm.isFinishing());
        assertTrue(broadcasts().isEmpty());
    }
}
