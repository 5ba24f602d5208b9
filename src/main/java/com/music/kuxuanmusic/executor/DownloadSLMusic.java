package com.music.kuxuanmusic.executor;

import android.app.Activity;

import com.music.kuxuanmusic.http.HttpCallback;
import com.music.kuxuanmusic.http.HttpClient;
import com.music.kuxuanmusic.model.DownloadInfo;
import com.music.kuxuanmusic.model.MusicBySl;
import com.music.kuxuanmusic.utils.FileUtils;

import java.io.File;

/**
 * Saves a song's mp3 into the music folder under FileUtils.getMp3FileName(artist, title).
 */
public abstract class DownloadSLMusic {
    private final MusicBySl music;

    public DownloadSLMusic(Activity activity, MusicBySl music) {
        this.music = music;
    }

    public abstract void onPrepare();

    public abstract void onExecuteSuccess(Void aVoid);

    public abstract void onExecuteFail(Exception e);

    public void execute() {
        onPrepare();
        HttpClient.getMusicDownloadInfo(music.getSong_id(), new HttpCallback<DownloadInfo>() {
            @Override
            public void onSuccess(DownloadInfo info) {
                if (info == null || info.getBitrate() == null) {
                    onFail(null);
                    return;
                }
                HttpClient.downloadFile(info.getBitrate().getFile_link(), FileUtils.getMusicDir(),
                        FileUtils.getMp3FileName(music.getAuthor(), music.getTitle()), new HttpCallback<File>() {
                            @Override
                            public void onSuccess(File file) {
                                onExecuteSuccess(null);
                            }

                            @Override
                            public void onFail(Exception e) {
                                onExecuteFail(e);
                            }
                        });
            }

            @Override
            public void onFail(Exception e) {
                onExecuteFail(e);
            }
        });
    }
}
