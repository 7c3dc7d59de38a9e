/*
 * Holds one worker's identity, contact and avatar data plus a list of TemplateDetails, and
 * supports Java serialization.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工人信息
 */
public class CheckPersonBeans implements Serializable {
    public String stockerName;
    public String userName, mobile ,pinyin,userAvatar;
    public int userId;
    public ArrayList<TemplateDetails> mList = new ArrayList<>();

    /**
     * stockerName and mobile stay null after this constructor.
     */
    public CheckPersonBeans(int userId, String userName, String userAvatar,String pinyin) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.pinyin = pinyin;
    }
}
