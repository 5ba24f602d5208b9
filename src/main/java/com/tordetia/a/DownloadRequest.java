package com.tordetia.a;

import java.io.File;

public class DownloadRequest {
    public final String url;
    public final File file;

    public DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
