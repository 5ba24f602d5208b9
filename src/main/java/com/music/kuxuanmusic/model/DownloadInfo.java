package com.music.kuxuanmusic.model;

/**
 * Where a song's file can be fetched, as the music API gives it.
 */
public class DownloadInfo {
    private Bitrate bitrate;

    public Bitrate getBitrate() {
        return bitrate;
    }

    public static class Bitrate {
        private String file_link;

        public String getFile_link() {
            return file_link;
        }
    }
}
