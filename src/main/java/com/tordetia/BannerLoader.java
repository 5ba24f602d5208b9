package com.tordetia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.csad.CsAdSdk;
import com.tordetia.e.Logger;

public class BannerLoader {
    public static void load(Activity activity, ViewGroup bannerContainer, String appid, String pid) {
        View ad = CsAdSdk.loadAd(activity, appid, pid, "banner");
        if (ad == null) {
            Logger.log("cs banner no ad " + pid);
            return;
        }
        bannerContainer.addView(ad);
    }
}
