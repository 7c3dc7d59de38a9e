/*
 * Plain mutable holder for a poster image's scale state. It has width and height multiples that
 * start at 1, two sets of four edge offsets, and scale and size factors that start at 2.
 */
package com.mobile.cloudcubic.mine.utils.sticker;

/**
 * 保存海报图片缩放状态实体
 */

public class PosterEntity {

    public float widthMultiple = 1.0f;
    public float heightMultiple = 1.0f;

    public float offsetLeft1;
    public float offsetRight1;
    public float offsetTop1;
    public float offsetBottom1;

    public float offsetLeft2;
    public float offsetRight2;
    public float offsetTop2;
    public float offsetBottom2;

    public int scaleFactor = 2;
    public int sizeFactor = 2;

    public PosterEntity() {
    }
}
