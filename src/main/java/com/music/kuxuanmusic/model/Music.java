package com.music.kuxuanmusic.model;

/**
 * One song in the play service's queue.
 */
public class Music {
    public enum Type {
        ONLINE
    }

    private Type type;
    private int song_id;
    private String artist;
    private String title;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getSong_id() {
        return song_id;
    }

    public void setSong_id(int song_id) {
        this.song_id = song_id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
