package com.jalvivik.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import rewards.RewardsBackend;

// The host's part of a run, as a device and its network give it: the backend stand-in with the
// settings pointed at it, media info for the app's sounds, and activities started as Android starts them.
public final class Host {
    private static String backend;

    private Host() {
    }

    /**
     * The server and properties are set up once per JVM, so every test shares one backend and its
     * accounts. The media info sits outside that check and is set on each call.
     */
    public static synchronized void start() throws IOException {
        if (backend == null) {
            // Port 0 lets the OS choose a free port. The chosen port is read back from the bound
            // address.
            backend = "http://127.0.0.1:" + RewardsBackend.start(0).getAddress().getPort();
            System.setProperty("rewards.backend", backend);
            System.setProperty("quiz.backend", backend);
        }
        // A device's decoder reads the sounds' length; the app's are short and silent.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // Launches the manifest's launcher activity, and the screens it hands over to.
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    // Opens the activity that the app started last.
    public static Activity next() {
        // getNextStartedActivity consumes the intent, so each started activity is opened only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return open(intent);
    }

    private static Activity open(Intent intent) {
        Activity activity;
        try {
            // The intent must name its component. setup() runs create, start and resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // A screen that finished during setup, such as login with a stored session, is replaced by
        // what it started. If it started nothing, the test fails.
        return activity.isFinishing() ? next() : activity;
    }

    // Runs the main thread until the condition holds: the backend answers on Volley's own threads.
    public static void waitFor(BooleanSupplier condition) {
        // The wait gives up after 15 s. Each round drains the main looper, then sleeps 20 ms while
        // Volley's threads wait for the backend.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
