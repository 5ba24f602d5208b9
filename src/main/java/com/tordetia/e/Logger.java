/*
 * Writes debug messages to logcat under one fixed tag, "tordetia".
 */
package com.tordetia.e;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("tordetia", msg);
    }
}
