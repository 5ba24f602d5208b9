package com.music.kuxuanmusic.executor;

import android.app.Activity;

import com.music.kuxuanmusic.model.Album;

/**
 * Saves an album song's mp3 the same way as a song-list song.
 */
public abstract class DownloadSongNewMusic extends DownloadSLMusic {
    public DownloadSongNewMusic(Activity activity, Album.Song song) {
        super(activity, song);
    }
}
