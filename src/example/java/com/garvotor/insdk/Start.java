package com.garvotor.insdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.outsdk.modules.ModuleLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: under Robolectric, starts the stubs, then runs one job as the host does and shows
 * what the player and the game see.
 * mvn -q test -Dtest=Start -Dstart=CODE_OR_CLASS [-Dextras="key=value;key=value"] [-Dlogin=NAME:PASSWORD]
 * CODE: a function code; 11, 12, 13 and 20 go through Dispatcher.execute, the others through
 * startOutSDK on ContainerActivity. CLASS: a module or plug-in executor that no code routes to
 * (its constructor's arguments are null), run on the container or from the game.
 * Extras: "true"/"false" are booleans, key:int=5 an int, anything else a string. login signs in
 * on the login form first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final List<String> EXECUTE_CODES = Arrays.asList("11", "12", "13", "20");

    @Test
    public void start() throws Exception {
        StubServer.start();
        String job = System.getProperty("start", "12");
        Intent extras = extras(System.getProperty("extras", ""));
        String login = System.getProperty("login");
        if (login != null) {
            Host.signIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Activity shown;
        if (!job.matches("\\d+")) {
            Constructor<?> constructor = Class.forName(job).getConstructors()[0];
            Object module = constructor.newInstance(new Object[constructor.getParameterTypes().length]);
            if (module instanceof ModuleLayer.ExecutorByUI) {
                shown = Host.launch((ModuleLayer.ExecutorByUI) module, 0, extras);
            } else {
                Host.execute((ModuleLayer.ExecutorNoUI) module, 0, extras);
                shown = Host.game();
            }
        } else if (EXECUTE_CODES.contains(job)) {
            Host.execute(Integer.parseInt(job), extras);
            shown = Host.game();
        } else {
            shown = Host.launch(Integer.parseInt(job), extras);
        }
        // a screen that the job opened on a container of its own comes up, as on a phone
        for (Intent next; (next = shadowOf(shown).getNextStartedActivity()) != null
                && next.getComponent() != null
                && ContainerActivity.class.getName().equals(next.getComponent().getClassName()); ) {
            shown = Host.start(next);
        }
        Host.settle();
        for (String text : Host.texts()) {
            System.out.println("screen: " + text);
        }
        if (Host.lastToast() != null) {
            System.out.println("toast: " + Host.lastToast());
        }
        screenshot(new File("target", "screen-" + job.replaceAll(".*\\.", "") + ".png"));
    }

    private static Intent extras(String spec) {
        Intent extras = new Intent();
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                extras.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                extras.putExtra(key, Boolean.parseBoolean(value));
            } else {
                extras.putExtra(key, value);
            }
        }
        return extras;
    }

    /** Draws every shown window, in order, onto one picture of the screen. */
    private static void screenshot(File file) throws IOException {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        for (View root : Host.roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screen saved: " + file);
    }
}
