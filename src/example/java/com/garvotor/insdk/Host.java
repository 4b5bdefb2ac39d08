package com.garvotor.insdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.modules.ModuleLayer;
import com.garvotor.sdk.protocols.IDispatcherCallback;
import com.garvotor.sdk.protocols.OutDispatcherInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the example host does with the plug-in, under Robolectric: loads Dispatcher by name, starts
 * the container for a function code or runs an execute code, and shows what the game receives.
 */
public final class Host {
    public static final String DISPATCHER = "com.garvotor.outsdk.Dispatcher";
    /** What the game received, in order; cleared on each launch. */
    public static final List<String> CALLBACKS = new CopyOnWriteArrayList<String>();
    private static final ThreadPoolExecutor TASKS = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    private static ModuleLayer.ExecutorByUI sModule;
    private static final List<Activity> LAUNCHED = new ArrayList<Activity>();
    private static Activity sGame;

    private Host() {
    }

    public static OutDispatcherInterface dispatcher() {
        try {
            return (OutDispatcherInterface) Class.forName(DISPATCHER).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the plug-in has no " + DISPATCHER, e);
        }
    }

    /** Called by the container's onCreate, before any content. */
    public static void start(ContainerActivity container, Intent intent) {
        ModuleLayer.ExecutorByUI module = sModule;
        sModule = null;
        if (module != null) {
            module.run(container, 2, intent);
        } else {
            dispatcher().startOutSDK(container, 2, intent.getIntExtra("function_code", 0), intent);
        }
    }

    public static void callback(String data) {
        System.out.println("callback: " + data);
        CALLBACKS.add(data);
    }

    /**
     * Starts the container for code through Dispatcher; extras may be null. The containers started
     * before are finished first, as the player has left them.
     */
    public static Activity launch(int code, Intent extras) {
        for (Activity activity : LAUNCHED) {
            activity.finish();
        }
        LAUNCHED.clear();
        CALLBACKS.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("function_code", code);
        LAUNCHED.add(start(intent));
        return LAUNCHED.get(0);
    }

    /** Starts an intent that the plug-in gave to startActivity(ForResult), as the host's system would. */
    public static Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs a module that no code routes to (e.g. the game animations) on the container, as a host does. */
    public static Activity launch(ModuleLayer.ExecutorByUI module, int code, Intent extras) {
        sModule = module;
        return launch(code, extras);
    }

    /** Runs an execute code through Dispatcher; returns what the callback got last, or null. */
    public static String execute(int code, Intent extras) {
        CALLBACKS.clear();
        dispatcher().execute(game(), 2, code, intent(extras), gameCallback());
        settle();
        return CALLBACKS.isEmpty() ? null : CALLBACKS.get(CALLBACKS.size() - 1);
    }

    /** Runs task the way Dispatcher.execute runs it for code. */
    public static String execute(ModuleLayer.ExecutorNoUI task, int code, Intent extras) {
        CALLBACKS.clear();
        task.run(game(), 2, intent(extras), gameCallback());
        settle();
        return CALLBACKS.isEmpty() ? null : CALLBACKS.get(CALLBACKS.size() - 1);
    }

    /** The game's own Activity, which a game passes to execute. */
    public static Activity game() {
        if (sGame == null || sGame.isFinishing() || sGame.getApplication() != RuntimeEnvironment.getApplication()) {
            sGame = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return sGame;
    }

    private static Intent intent(Intent extras) {
        return extras == null ? new Intent() : new Intent(extras);
    }

    private static IDispatcherCallback gameCallback() {
        return new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                callback(data);
            }
        };
    }

    /**
     * Runs the main looper until it and the background tasks are quiet: due messages run, the clock
     * moves on to delayed ones (5 s at most in all), and it waits until no AsyncTask runs and nothing
     * happened for 300 ms.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long advanced = 0;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            Duration next = main.getNextScheduledTaskTime();
            long wait = next.toMillis() - SystemClock.uptimeMillis();
            if (!next.isZero() && wait <= 1500 && advanced + wait <= 5000) {
                main.idleFor(Duration.ofMillis(Math.max(wait, 0)));
                advanced += Math.max(wait, 0);
                quietSince = System.currentTimeMillis();
                continue;
            }
            boolean busy = !main.isIdle() || TASKS.getActiveCount() > 0 || !TASKS.getQueue().isEmpty();
            if (!busy && System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The roots of every window shown: activities, dialogs, pop-ups and overlays. */
    public static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<View>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible views of every window, in order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (View root : roots()) {
            collect(root, texts, null);
        }
        return texts;
    }

    /** The visible text view whose text is text, else the first whose text contains it, in any window, or null. */
    public static TextView findText(String text) {
        List<TextView> found = new ArrayList<TextView>();
        for (View root : roots()) {
            collect(root, null, found);
        }
        for (TextView view : found) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        for (TextView view : found) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the visible view that shows text, then settles. */
    public static void click(String text) {
        TextView view = findText(text);
        if (view == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + texts());
        }
        view.performClick();
        settle();
    }

    /** Signs in on the login form (code 14) as the player does. */
    public static void signIn(String name, String password) {
        launch(14, null);
        type(OutRes.getString(OutRes.string.pay_login_user_name_hint_tip), name);
        type(OutRes.getString(OutRes.string.pay_login_user_pwd_hint_tip), password);
        click(OutRes.getString(OutRes.string.pay_login_txt));
    }

    /** Types text into the visible edit box whose hint is hint, in any window. */
    public static EditText type(String hint, String text) {
        for (View root : roots()) {
            EditText box = findBox(root, hint);
            if (box != null) {
                box.setText(text);
                return box;
            }
        }
        throw new AssertionError("no box \"" + hint + "\" in " + texts());
    }

    private static EditText findBox(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findBox(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the latest toast, also when it shows a view of its own. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (texts != null) texts.add(((TextView) view).getText().toString());
            if (views != null) views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, views);
            }
        }
    }
}
