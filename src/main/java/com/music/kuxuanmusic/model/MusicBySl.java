package com.music.kuxuanmusic.model;

/**
 * One song of a song list, as the music API gives it.
 */
public class MusicBySl {
    private String song_id;
    private String author;
    private String title;

    public String getSong_id() {
        return song_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }
}
