package com.video.newslideshow.adapter;

/**
 * One row of a theme or video list. The two-value form makes the "ad" and "color" rows; their
 * other fields are "".
 */
public class InforBorder {
    public String source_link;
    public String icon_link;
    public String lock = "";
    public String youtube = "";
    public String name = "";
    public String download = "";
    public String size = "";
    public String like = "";
    public String music = "";

    public InforBorder(String source_link, String icon_link) {
        this.source_link = source_link;
        this.icon_link = icon_link;
    }

    public InforBorder(String source_link, String icon_link, String lock, String youtube, String name,
                       String download, String size, String like, String music) {
        this(source_link, icon_link);
        this.lock = lock;
        this.youtube = youtube;
        this.name = name;
        this.download = download;
        this.size = size;
        this.like = like;
        this.music = music;
    }
}
