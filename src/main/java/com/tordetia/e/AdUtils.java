/*
 * Keeps the host Application and the currently resumed Activity in static fields, and opens URLs
 * for ad clicks and landings. register must run first: it stores the Application and installs
 * lifecycle callbacks that set topActivity on every resume and clear it on that same activity's
 * pause. Until then both getters return null, and getTopActivity is also null between a pause and
 * the next resume. openLanding and openUrl both go through start, which logs instead of throwing
 * when no app can open the URL.
 */
package com.tordetia.e;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tordetia.AdClickRecord;

public class AdUtils {
    /**
     * Null until register is called.
     */
    private static Application application;
    private static Activity topActivity;

    /**
     * The host app's Application calls this once, so the library knows the resumed activity.
     */
    public static void register(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Compared by identity, so a late pause from an activity other than the recorded
                // one leaves the newer record untouched.
                if (topActivity == activity)
                    topActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Opens the ad's landing page; its two landing parameters go with it as extras.
     */
    public static void openLanding(Activity activity, String url, AdClickRecord record, String param1, String param2) {
        // record and record.ad must be non-null, because they are dereferenced here before the
        // intent is built.
        Logger.log("landing ad " + record.ad.adId + " from source " + record.source);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("landingParam1", param1);
        intent.putExtra("landingParam2", param2);
        start(activity, intent);
    }

    public static void openUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Swallows the failure so an ad tap with no handling app never crashes the host;
            // getData is the URL that was parsed.
            Logger.log("nothing opens " + intent.getData());
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra detail; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
