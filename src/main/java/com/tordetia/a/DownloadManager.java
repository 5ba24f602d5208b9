package com.tordetia.a;

import android.content.Context;

import com.tordetia.b.AdInfo;
import com.tordetia.c.AdApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManager(context);
        return instance;
    }

    /**
     * Fetches url into file on its own thread, unless the file is there already.
     */
    public void download(final String url, final File file, final DownloadCallback callback) {
        new Thread(() -> {
            if (!file.exists()) {
                File part = new File(file.getPath() + ".part");
                boolean done;
                try (OutputStream out = new FileOutputStream(part)) {
                    done = AdApi.fetch(url, out);
                } catch (IOException e) {
                    done = false;
                }
                if (!done || !part.renameTo(file))
                    part.delete();
            }
            callback.onDownloaded(new DownloadRequest(url, file), file);
        }).start();
    }

    /**
     * Fetches the ad's app package.
     */
    public void downloadAd(AdInfo ad, AdDownloadListener listener) {
        download(ad.url, new File(context.getExternalCacheDir(), ad.adId + ".apk"), listener);
    }
}
