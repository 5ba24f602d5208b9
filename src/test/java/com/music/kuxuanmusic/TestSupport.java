/*
 * Shared test helpers. serve starts one stub server per JVM on a free port and points the app's
 * HttpClient and the ad library's AdApi at it. waitFor polls a condition while running the main
 * looper, so results posted back from background threads get handled. config writes ad settings
 * into the shadow package manager's meta-data. open launches a screen from AboutActivity through
 * the app's own start call, and pressBack sends a full back key press.
 */
package com.music.kuxuanmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.music.kuxuanmusic.activity.AboutActivity;
import com.music.kuxuanmusic.http.HttpClient;
import com.tordetia.c.AdApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Points the app's settings at a stub server started on a free port, and waits for work done on
 * other threads while running the main looper.
 */
public class TestSupport {
    /**
     * Base address of the single stub server, shared by all tests in the JVM; synchronized serve
     * starts it only once.
     */
    private static String base;

    public static synchronized String serve() throws Exception {
        if (base == null)
            base = StubServer.start(0);
        // Both settings are reassigned on every call, which undoes any test that pointed
        // AdApi.endpoint elsewhere.
        HttpClient.baseUrl = base;
        AdApi.endpoint = base + "/ad";
        return base;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s deadline; past it the wait fails with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Runs every queued main-looper task, such as callbacks posted from network threads,
            // before checking again; the sleep gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Sets the host app's ad config (key, value, ...), which the ad library reads from meta-data.
     */
    public static void config(String... pairs) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // pairs must have even length, or pairs[i + 1] throws; a repeated key keeps its last
        // value.
        for (int i = 0; i < pairs.length; i += 2)
            metaData.putString(pairs[i], pairs[i + 1]);
        // Replaces the whole meta-data bundle, so keys from an earlier config call do not carry
        // over.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    public static void pressBack(Activity activity) {
        // Down and up are both sent because the back action fires on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Opens a screen the way the app does: its start call, made from another screen.
     */
    public static <T extends Activity> T open(Class<T> type, Consumer<Context> start) {
        Activity from = Robolectric.setupActivity(AboutActivity.class);
        start.accept(from);
        // The intent the start call fired from the first screen; setup then runs the new screen's
        // create, start and resume with that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
