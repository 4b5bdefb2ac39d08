package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.app.Instrumentation;

import com.garvotor.insdk.Host;
import com.garvotor.outsdk.animation.GameAnimationView;
import com.garvotor.outsdk.animation.GameOverAnimationView;
import com.garvotor.outsdk.animation.GameStartAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameAnimationTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The animation plays to its end, finishes the container and answers the game once, also after onStop. */
    private static void playsAndAnswersOnce(ModuleLayer.ExecutorByUI module) {
        Activity activity = Host.launch(module, 0, null);
        assertTrue(activity.isFinishing());
        new Instrumentation().callActivityOnStop(activity);
        assertEquals(Collections.singletonList((String) null), Host.CALLBACKS);
    }

    @Test
    public void gameStart() {
        playsAndAnswersOnce(new GameStartAnimation());
    }

    @Test
    public void gameOver() {
        playsAndAnswersOnce(new GameOverAnimation());
    }

    /** A frame file that fails to load leaves the animation without frames instead of crashing it. */
    @Test
    public void missingFrameGivesNoFrames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameAnimationView start = new GameStartAnimationView(activity) {
            @Override
            public void loadAnimationImageRes() {
                super.loadAnimationImageRes();
                mAnimationImageRes.remove(0);
            }
        };
        GameAnimationView over = new GameOverAnimationView(activity) {
            @Override
            public void loadAnimationImageRes() {
                super.loadAnimationImageRes();
                mAnimationImageRes.remove(0);
            }
        };
        assertNull(start.loadAnimationListDrawable());
        assertNull(over.loadAnimationListDrawable());
    }
}
