package com.garvotor.outsdk;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.insdk.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Routing rules of Dispatcher that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void unknownCodesRunNothing() {
        Activity container = Host.launch(99, null);
        assertFalse(container.isFinishing());
        assertTrue(Host.CALLBACKS.isEmpty());
        assertNull(Host.execute(99, null));
    }

    @Test
    public void theSameScreenTwiceDropsTheNewContainer() {
        Activity first = Host.launch(9, null);
        Activity second = Host.start(new Intent(first.getIntent()));
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
