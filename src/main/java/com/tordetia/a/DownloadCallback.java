package com.tordetia.a;

import java.io.File;

public interface DownloadCallback {
    /**
     * Called once the download has ended, on the download's thread; the file exists only if it
     * succeeded.
     */
    void onDownloaded(DownloadRequest downloadRequest, File file);
}
