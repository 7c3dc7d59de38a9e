/*
 * Holds a serializable attachment record. Both image lists start empty rather than null, so
 * callers can add ids and paths right away.
 */
package com.mobile.cloudcubic.free.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记录信息
 **/
public class AttachmentEntity implements Serializable {
    public int id;
    public int showType;//0无附件 1有附件
    public String state;//素材库路径
    public ArrayList<Integer> imageRowsId = new ArrayList<Integer>();//图片id集合
    public ArrayList<String> imageRows = new ArrayList<String>();//图片路径
    public String stringsPath;//文件路径
    public String name;//名称
    public String uploadPath;//文件后续路径
}
