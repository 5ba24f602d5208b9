package com.music.kuxuanmusic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.music.kuxuanmusic.listener.CheckNetListener;

public class NetworkUtils {
    /**
     * Goes on with next() when Wi-Fi or mobile data is connected; otherwise tells the user.
     */
    public static void checkWifiAndMobile(Context context, CheckNetListener listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_MOBILE)) {
            listener.next();
        } else {
            ToastUtils.show("网络不可用，请检查网络连接");
        }
    }
}
