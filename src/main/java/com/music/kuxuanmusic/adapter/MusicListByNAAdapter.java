package com.music.kuxuanmusic.adapter;

import android.content.Context;

import com.music.kuxuanmusic.model.Album;

public class MusicListByNAAdapter extends SongAdapter<Album.Song> {
    public MusicListByNAAdapter(Context context) {
        super(context);
    }
}
