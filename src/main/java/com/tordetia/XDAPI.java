package com.tordetia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tordetia.e.AdUtils;

/**
 * Knows the ad (an interstitial or a splash) that covers an activity, so the host's back key can
 * close it first.
 */
public class XDAPI {
    private static View adView;
    private static Activity coveredActivity;
    private static Runnable onClose;

    /**
     * True while one of the library's ads covers the top activity.
     */
    public static boolean inspect() {
        return adView != null && coveredActivity == AdUtils.getTopActivity();
    }

    /**
     * Closes the covering ad.
     */
    public static boolean onBackPress() {
        close();
        return true;
    }

    static void cover(Activity activity, View ad, Runnable onClose) {
        close();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ad,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView = ad;
        coveredActivity = activity;
        XDAPI.onClose = onClose;
    }

    static void close() {
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            Runnable closed = onClose;
            adView = null;
            coveredActivity = null;
            onClose = null;
            if (closed != null) {
                closed.run();
            }
        }
    }
}
