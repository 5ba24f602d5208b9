package com.music.kuxuanmusic.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static String getDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "KuxuanMusic/" + name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getMusicDir() {
        return getDir("Music");
    }

    public static String getSoundDir() {
        return getDir("Sound");
    }

    public static String getMp3FileName(String artist, String title) {
        return artist + " - " + title + ".mp3";
    }
}
