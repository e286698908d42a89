package com.video.newslideshow.lib;

/**
 * One key frame of a photo slot: centre position in video pixels, rotation, size in percent of the
 * slot's fitted size and opacity in percent (-1 when the data gives none).
 */
public class FaceData {
    public float pos_x;
    public float pos_y;
    public float rotate;
    public float size;
    public float alpha = -1;

    public FaceData(float pos_x, float pos_y, float rotate, float size) {
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.rotate = rotate;
        this.size = size;
    }

    public FaceData(float pos_x, float pos_y, float rotate, float size, float alpha) {
        this(pos_x, pos_y, rotate, size);
        this.alpha = alpha;
    }
}
