/*
 * Carries one selection record: name, attachment count, status code with its text and colour,
 * operate flag, creator, time and pictures, whose list starts empty.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

public class OwnerSelectionEntity {
    public int id;
    public String name;
    public int attachCount;
    public int status;
    public String statusStr;
    public String color;
    public int isOperate;
    public String createUserName;
    public String createTime;
    public ArrayList<PicsItems> pics;

    public OwnerSelectionEntity () {
        super();
        pics = new ArrayList<>();
    }

}
