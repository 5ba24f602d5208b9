package com.tordetia.a;

import com.tordetia.e.AdUtils;

import java.io.File;

public class FileCache {
    /**
     * The cache file for url, named from it.
     */
    public static File getFile(String url) {
        return new File(AdUtils.getApplication().getCacheDir(), url.replaceAll("[^\\w.]", "_"));
    }
}
