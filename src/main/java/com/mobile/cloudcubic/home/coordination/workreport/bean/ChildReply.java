/*
 * Plain data holder for one reply: content, id, name and replyUserName strings, an isReply int and
 * an imageRows file list that is null until set.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.ArrayList;

public class ChildReply {


    /**
     * Content : ddd
     * ID : 643
     */

    public String content;
    public int id;
    public String name;
    public String replyUserName;
    public int isReply;
    public ArrayList<FileProjectDynamic> imageRows;
}
