package com.tordetia.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tordetia.b.AdInfo;
import com.tordetia.c.AdTracker;
import com.tordetia.e.Logger;

import java.io.File;

/**
 * Once an ad's app has downloaded: tracks it and hands the package to the installer.
 */
public class AdDownloadListener implements DownloadCallback {
    private final Activity activity;
    private final AdInfo ad;
    private final int source;

    public AdDownloadListener(Activity activity, AdInfo ad, int source) {
        this.activity = activity;
        this.ad = ad;
        this.source = source;
    }

    @Override
    public void onDownloaded(DownloadRequest downloadRequest, File file) {
        if (!file.exists()) {
            Logger.log("ad app download failed " + ad.adId + " from source " + source);
            return;
        }
        AdTracker.trackEvent(ad.clickTrackUrls, 3);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
