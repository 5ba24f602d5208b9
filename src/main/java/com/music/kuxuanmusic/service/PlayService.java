package com.music.kuxuanmusic.service;

import android.media.MediaPlayer;

import com.music.kuxuanmusic.http.HttpCallback;
import com.music.kuxuanmusic.http.HttpClient;
import com.music.kuxuanmusic.model.DownloadInfo;
import com.music.kuxuanmusic.model.Music;
import com.music.kuxuanmusic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play queue. An online song is played from the file link that its download info gives.
 */
public class PlayService {
    private List<Music> musicList = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public void play(int index) {
        Music music = musicList.get(index);
        if (music.getType() == Music.Type.ONLINE) {
            HttpClient.getMusicDownloadInfo(String.valueOf(music.getSong_id()), new HttpCallback<DownloadInfo>() {
                @Override
                public void onSuccess(DownloadInfo info) {
                    if (info != null && info.getBitrate() != null) {
                        play(info.getBitrate().getFile_link());
                    } else {
                        onFail(null);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.show("暂时无法播放");
                }
            });
        }
    }

    private void play(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ToastUtils.show("暂时无法播放");
        }
    }
}
