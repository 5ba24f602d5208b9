package com.tordetia;

public interface SplashListener {
    void onNoAD(String code, String msg);

    void onADShow();

    void onADClicked();

    void onADDismissed();
}
