/*
 * Logs each request with its IDs and forwards it to the matching loader, so callers get one static
 * entry point per ad format; each splash request builds a fresh SplashLoader.
 */
package com.tordetia;

import android.app.Activity;
import android.view.ViewGroup;

import com.tordetia.e.Logger;

public class CsAdLoader {
    public static void requestInterstitial(Activity activity, String appid, String pid) {
        Logger.log("request cs cp>>" + appid + "," + pid);
        InterstitialLoader.load(activity, appid, pid);
    }

    public static void requestBanner(Activity activity, ViewGroup bannerContainer, String appid, String pid) {
        Logger.log("request cs banner>>" + appid + "," + pid);
        BannerLoader.load(activity, bannerContainer, appid, pid);
    }

    public static void requestSplash(Activity activity, String appid, String pid) {
        Logger.log("request cs Splash");
        new SplashLoader().load(activity, appid, pid);
    }

    /**
     * Unlike requestSplash, this hands the listener to the loader so the loader's splash events
     * reach the caller.
     */
    public static void requestSplashView(Activity activity, String appid, String pid, SplashListener listener) {
        Logger.log("request cs SplashView");
        new SplashLoader(listener).load(activity, appid, pid);
    }
}
