package com.tordetia.c;

import com.google.gson.Gson;
import com.tordetia.b.AdInfo;
import com.tordetia.e.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The library's own ad server. Each call blocks, so callers run it off the main thread.
 */
public class AdApi {
    /**
     * The ad server's address: the stub server on this machine.
     */
    public static String endpoint = "http://localhost:8765/ad";

    /**
     * The ads for a placement; null or empty when there are none or the request fails.
     */
    public static AdInfo[] fetchAds(int position) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (!fetch(endpoint + "/fetch?position=" + position, body))
            return null;
        try {
            return new Gson().fromJson(body.toString("UTF-8"), AdInfo[].class);
        } catch (Exception e) {
            Logger.log("bad ads " + e);
            return null;
        }
    }

    public static void reportAd(AdInfo ad, String endpoint) {
        fetch(endpoint + "/report?adid=" + ad.adId, new ByteArrayOutputStream());
    }

    public static void reportFeedback(String adId, int cache, int source) {
        fetch(endpoint + "/feedback?adid=" + adId + "&cache=" + cache + "&source=" + source, new ByteArrayOutputStream());
    }

    public static void reportTimedFeedback(int kind, int action, int source, long duration) {
        fetch(endpoint + "/feedback?kind=" + kind + "&action=" + action + "&source=" + source
                + "&duration=" + duration, new ByteArrayOutputStream());
    }

    /**
     * Copies what url answers into out; false when the request fails.
     */
    public static boolean fetch(String url, OutputStream out) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.log("request failed " + url + " " + e);
            return false;
        }
    }
}
