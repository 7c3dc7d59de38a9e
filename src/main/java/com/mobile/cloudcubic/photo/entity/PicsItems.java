/*
 * A serializable bean for one picture entry: id, title, image URL, summary, time, width and
 * height, an attached PictypeModel, and public fields for the panorama flag, panorama address and
 * share title.
 */
package com.mobile.cloudcubic.photo.entity;

import com.mobile.cloudcubic.entity.PictypeModel;

import java.io.Serializable;

/**
 * 图片条目：图片地址、标题、摘要、时间、宽高，以及全景图的标记和分享标题
 */
@SuppressWarnings("serial")
public class PicsItems implements Serializable {

    /**
     * The private fields are reached through the getters and setters; the three panorama and share
     * fields are public and read directly.
     */
    private int id;
    private String title;
    private String img_url;
    private String zhaiyao;
    private String add_time;
    /**
     * Width and height are stored as strings, so callers must parse them before using them as
     * numbers.
     */
    private String w;
    private String h;
    /**
     * Java serialization of a PicsItems fails unless this object is null or also Serializable.
     */
    private PictypeModel pictypeModel;
    /** 是否全景图 1是 0否 */
    public int isPanorama;
    /** 全景图地址 */
    public String panoramaStr;
    /** 分享标题 */
    public String shareTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getZhaiyao() {
        return zhaiyao;
    }

    public void setZhaiyao(String zhaiyao) {
        this.zhaiyao = zhaiyao;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public PictypeModel getpictypeModel() {
        return pictypeModel;
    }

    public void setpictypeModel(PictypeModel pictypeModel) {
        this.pictypeModel = pictypeModel;
    }
}
