package com.music.kuxuanmusic.model;

import java.util.List;

/**
 * An album with its songs, as the music API gives it.
 */
public class Album {
    private List<Song> songlist;

    public List<Song> getSonglist() {
        return songlist;
    }

    public static class Song extends MusicBySl {
    }
}
