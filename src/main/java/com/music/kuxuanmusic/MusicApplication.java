package com.music.kuxuanmusic;

import android.app.Application;

import com.music.kuxuanmusic.service.PlayService;
import com.music.kuxuanmusic.utils.ToastUtils;
import com.tordetia.e.AdUtils;

/**
 * Creates once what the screens share: the toast context, the play service and the ad library's
 * record of the top activity.
 */
public class MusicApplication extends Application {
    private PlayService playService;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        playService = new PlayService();
        AdUtils.register(this);
    }

    public PlayService getPlayService() {
        return playService;
    }
}
