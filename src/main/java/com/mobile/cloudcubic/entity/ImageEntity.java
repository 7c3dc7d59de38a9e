/*
 * Holds one image record: a numeric id and its URL string.
 */
package com.mobile.cloudcubic.entity;

/**
 * @desc 图片实体对象
 */
public class ImageEntity {
    public int id;
    public String imgUrl;
}
