package com.music.kuxuanmusic.adapter;

import android.content.Context;

import com.music.kuxuanmusic.model.MusicBySl;

public class MusicListBySLAdapter extends SongAdapter<MusicBySl> {
    public MusicListBySLAdapter(Context context) {
        super(context);
    }
}
