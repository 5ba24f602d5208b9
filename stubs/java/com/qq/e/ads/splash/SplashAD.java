// Stand-in for the GDT ad SDK (an ad service, not served): shows a plain placeholder splash in the
// container at once; a tap on it reports clicked and dismissed. A placement id that is not all
// digits gets no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        if (!posId.matches("\\d+")) {
            listener.onNoAD(new AdError(4001, "invalid placement id " + posId));
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("GDT 广告 " + posId);
        ad.setTextColor(0xffffffff);
        ad.setBackgroundColor(0xffd35400);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            listener.onADClicked();
            listener.onADDismissed();
        });
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        listener.onADExposure();
    }
}
