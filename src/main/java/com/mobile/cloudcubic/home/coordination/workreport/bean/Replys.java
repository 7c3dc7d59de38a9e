/*
 * Holds one reply with its author, text and time, attachments in two forms, and nested child
 * replies. childReplies and replyPicList start as empty lists so callers can add to them directly,
 * while imageRows and imageRowsPath stay null until assigned.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

public class Replys {
    public int id;
    public String name;
    public String headUrl;
    public String content;
    public String time;
    public String evaluate;
    public int allType;
    public int count;
    public String str;//二级评论显示名称
    public ArrayList<FileProjectDynamic> imageRows;
    public ArrayList<ChildReply> childReplies=new ArrayList<>();
    public ArrayList<String> replyPicList=new ArrayList<>();

    public ArrayList<PicsItems> imageRowsPath;

}
