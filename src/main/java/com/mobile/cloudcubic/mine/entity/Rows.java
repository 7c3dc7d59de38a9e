/*
 * One rating entry, set once through the constructor and afterwards only read through getters.
 */
package com.mobile.cloudcubic.mine.entity;

import java.util.List;

/**
 * 公司评分的一条评价：评分星星、平均分、评语、时间和评价人
 */
public class Rows {

    private int id;
    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getSetStratImgPath.
     */
    private List<ImagePath> setStratImgPath;
    private String avggrade;
    private String remark;
    private String createtime;
    private String username;

    public Rows(int id, List<ImagePath> setStratImgPath, String avggrade, String remark, String createtime, String username) {
        this.id = id;
        this.setStratImgPath = setStratImgPath;
        this.avggrade = avggrade;
        this.remark = remark;
        this.createtime = createtime;
        this.username = username;
    }

    public int getId() {
        return id;
    }

    public List<ImagePath> getSetStratImgPath() {
        return setStratImgPath;
    }

    public String getAvggrade() {
        return avggrade;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUsername() {
        return username;
    }
}
