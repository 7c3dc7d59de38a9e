/*
 * Holds one inspection-and-repair document: supplier, start time, result and remark, plus one
 * image list for after rectification and one for before.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * 验货报修 进去的单据实体类
 */
public class FindNotice {
    public int id;
    public String supplierName;
    public String startDataTime;
    public String result;
    public String remark;
    public ArrayList<PicsItems> imageRows;//整改后图片
    public ArrayList<PicsItems> readImageRows;//整改前图片

    /**
     * Both image lists start empty rather than null, so rows can be added as soon as the object
     * exists.
     */
    public FindNotice() {
        imageRows = new ArrayList<>();
        readImageRows = new ArrayList<>();
    }
}
