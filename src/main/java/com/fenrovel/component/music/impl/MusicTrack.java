package com.fenrovel.component.music.impl;

/**
 * One track of a song-recognition answer: the JSON fields the builders read, and the mp3 address
 * once one is known.
 */
public class MusicTrack {

    private String id;
    private String title;
    private String artistName;
    private String albumName;
    private String url;
    private String md5;
    private String mp3;
    private double rating;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Null: no builder reads an mp3 address from the answer.
     */
    public String getMp3() {
        return mp3;
    }

    /**
     * -1.0 when the answer has no rating.
     */
    public void setRating(double rating) {
        this.rating = rating;
    }
}
