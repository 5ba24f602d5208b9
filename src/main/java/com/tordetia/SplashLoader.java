package com.tordetia;

import android.app.Activity;
import android.view.View;

import com.csad.CsAdSdk;

/**
 * Shows a splash over the whole activity until it is tapped or the back key closes it. The
 * listener, when there is one, hears of each step.
 */
public class SplashLoader {
    private final SplashListener listener;

    public SplashLoader() {
        this(null);
    }

    public SplashLoader(SplashListener listener) {
        this.listener = listener;
    }

    public void load(Activity activity, String appid, String pid) {
        View ad = CsAdSdk.loadAd(activity, appid, pid, "splash");
        if (ad == null) {
            if (listener != null)
                listener.onNoAD("4", "cs no ad " + pid);
            return;
        }
        ad.setOnClickListener(v -> {
            if (listener != null)
                listener.onADClicked();
            XDAPI.close();
        });
        XDAPI.cover(activity, ad, () -> {
            if (listener != null)
                listener.onADDismissed();
        });
        if (listener != null)
            listener.onADShow();
    }
}
