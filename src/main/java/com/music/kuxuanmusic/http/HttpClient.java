package com.music.kuxuanmusic.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.kuxuanmusic.model.Album;
import com.music.kuxuanmusic.model.DownloadInfo;
import com.music.kuxuanmusic.model.MusicBySl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Calls the music API off the main thread and hands each result to its callback on the main thread.
 */
public class HttpClient {
    /**
     * The music API's base address: the stub server on this machine.
     */
    public static String baseUrl = "http://localhost:8765";

    private static final Executor executor = Executors.newCachedThreadPool();

    public static void getMusicListBySL(String listId, HttpCallback<List<MusicBySl>> callback) {
        getJson("/songlist/" + listId, new TypeToken<List<MusicBySl>>() {
        }.getType(), callback);
    }

    public static void getSongListByAlbumId(String albumId, HttpCallback<Album> callback) {
        getJson("/album/" + albumId, Album.class, callback);
    }

    public static void getMusicDownloadInfo(String songId, HttpCallback<DownloadInfo> callback) {
        getJson("/song/" + songId, DownloadInfo.class, callback);
    }

    /**
     * Saves url as dir/fileName, reporting progress while it reads, and hands on the saved file.
     */
    public static void downloadFile(String url, String dir, String fileName, HttpCallback<File> callback) {
        executor.execute(() -> {
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                read(url, out, callback);
                onMain(() -> callback.onSuccess(file));
            } catch (Exception e) {
                file.delete();
                onMain(() -> callback.onFail(e));
            }
        });
    }

    private static <T> void getJson(String path, Type type, HttpCallback<T> callback) {
        executor.execute(() -> {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                read(baseUrl + path, body, callback);
                T result = new Gson().fromJson(body.toString("UTF-8"), type);
                onMain(() -> callback.onSuccess(result));
            } catch (Exception e) {
                onMain(() -> callback.onFail(e));
            }
        });
    }

    private static void read(String url, OutputStream out, HttpCallback<?> callback) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        float length = connection.getContentLength();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                float progress = done / length;
                if (length > 0) {
                    onMain(() -> callback.onProgress(progress));
                }
            }
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
