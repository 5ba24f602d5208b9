package com.tordetia;

import android.app.Activity;
import android.view.View;

import com.csad.CsAdSdk;
import com.tordetia.e.Logger;

/**
 * Shows an interstitial over the whole activity; a tap on it or the back key closes it.
 */
public class InterstitialLoader {
    public static void load(Activity activity, String appid, String pid) {
        View ad = CsAdSdk.loadAd(activity, appid, pid, "interstitial");
        if (ad == null) {
            Logger.log("cs cp no ad " + pid);
            return;
        }
        ad.setOnClickListener(v -> XDAPI.close());
        XDAPI.cover(activity, ad, null);
    }
}
