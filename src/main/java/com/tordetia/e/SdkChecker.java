/*
 * Detects an ad SDK by loading one of its class names; any other class-loading error is not caught
 * here.
 */
package com.tordetia.e;

/**
 * Whether an ad SDK that a splash source needs is on the class path.
 */
public class SdkChecker {
    public static boolean isGdtReady() {
        return hasClass("com.qq.e.ads.splash.SplashAD");
    }

    public static boolean isCsjReady() {
        return hasClass("com.csad.CsAdSdk");
    }

    private static boolean hasClass(String name) {
        try {
            // Class.forName also initializes the class, so a static initializer of the SDK runs on
            // the first check.
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
