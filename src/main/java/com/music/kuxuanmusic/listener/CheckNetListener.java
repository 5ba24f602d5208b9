package com.music.kuxuanmusic.listener;

public interface CheckNetListener {
    void next();
}
