package com.cisco.swtg_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.keystore.AndroidKeyStoreStandIn;
import stubserver.StubServer;

/**
 * The host's part of a run: starts the stand-in server and the key-store stand-in once, lets the
 * main looper and the app's background tasks run, follows the activities the app starts and reads
 * what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in server (once per JVM) and registers the key-store stand-in. */
    public static void startHost() throws Exception {
        StubServer.start();
        AndroidKeyStoreStandIn.install();
    }

    /** Runs the main looper, with the app's background threads, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            main.idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Lets the main looper and background work run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    /** Waits for the next activity that the app starts from {@code from}, and starts it. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The texts of the visible text views of the activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
