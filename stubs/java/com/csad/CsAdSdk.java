// Stand-in for the ad SDK behind CsAdLoader's loaders (an ad service, not served): a plain
// placeholder ad view, or none for a placement id that is not all digits.
package com.csad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CsAdSdk {
    /**
     * kind is "splash", "interstitial" or "banner".
     */
    public static View loadAd(Context context, String appid, String pid, String kind) {
        if (pid == null || !pid.matches("\\d+"))
            return null;
        TextView ad = new TextView(context);
        ad.setText("CS " + kind + " 广告 " + pid);
        ad.setTextColor(0xffffffff);
        ad.setBackgroundColor(0xff2e86c1);
        ad.setGravity(Gravity.CENTER);
        return ad;
    }
}
