/*
 * Looks up one key in the app's manifest meta-data, returning its value as text, or null when the
 * package lookup fails, there is no meta-data bundle, or the key is absent.
 */
package com.tordetia.e;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the host app's ad config from the meta-data in its manifest.
 */
public class ConfigReader {
    /**
     * The value for key, or null when the config has none.
     */
    public static String getString(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns non-string meta-data into text, so a manifest value such as
            // 1101 stored as an Integer still comes back as "1101".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
