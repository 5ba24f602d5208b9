package com.tordetia.c;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Calls an ad's tracking URLs off the calling thread.
 */
public class AdTracker {
    private static int touchX;
    private static int touchY;

    public static void track(final String... urls) {
        if (urls == null)
            return;
        new Thread(() -> {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url))
                    AdApi.fetch(url, new ByteArrayOutputStream());
            }
        }).start();
    }

    /**
     * Fills in the event code (1 show, 2 click, 3 app downloaded, 17 app installed) and the last
     * touch on the ad, then tracks the URLs.
     */
    public static void trackEvent(String[] urls, int event) {
        if (urls == null)
            return;
        String[] filled = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            filled[i] = urls[i].replace("__EVENT__", "" + event)
                    .replace("__X__", "" + touchX).replace("__Y__", "" + touchY);
        }
        track(filled);
    }

    /**
     * Records where the ad view was touched, for the click tracking.
     */
    public static void trackTouch(View view, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
    }
}
