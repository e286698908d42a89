package com.video.newslideshow.selectphoto.model;

public class Album {
    public String name;
    /** Path of the image shown for the album. */
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
