/*
 * Holds one diary entry for a list item: id, comment count, text, audit state, category, time and
 * image paths. Values are set only through the constructors and read back through getters, since
 * there are no setters.
 */
package com.mobile.cloudcubic.information.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DiaryItemEntity implements Serializable {
    private String addtime;
    private String diaryContent;//日志内容
    private int diaryid;//日志ID
    private String auditstate;//审核状态
    private String auditstateStr;//审核状态
    private String typeName;//日志分类
    private int commentcount;
    private ArrayList<String> imageUrls;//图片路径

   /**
    * Sets every field, including both the raw audit state and its display string.
    */
   public DiaryItemEntity(int diaryid,int commentcount, String diaryContent, String auditstateStr,String auditstate,String typeName, String addtime, ArrayList<String> imageUrls) {
        super();
        this.diaryid = diaryid;
        this.commentcount = commentcount;
        this.diaryContent = diaryContent;
        this.auditstateStr = auditstateStr;
        this.auditstate = auditstate;
        this.typeName = typeName;
        this.addtime = addtime;
        this.imageUrls = imageUrls;
    }

    /**
     * Leaves auditstate null, so getAuditstate returns null for items built this way. The argument
     * order also differs from the other constructor, with diaryid coming last.
     */
    public DiaryItemEntity(int commentcount, String diaryContent,  String typeName, String addtime, ArrayList<String> imageUrls,String auditstateStr,int diaryid) {
        this.diaryid=diaryid;
        this.commentcount = commentcount;
        this.diaryContent = diaryContent;
        this.typeName = typeName;
        this.addtime = addtime;
        this.imageUrls = imageUrls;
        this.auditstateStr=auditstateStr;
    }

    public String getAuditstate() {
        return auditstate;
    }

    public int  getdiaryid() {
        return diaryid;
    }

    public int getcommentcount() {
        return commentcount;
    }

    public String getauditstateStr() {
        return auditstateStr;
    }

    public String getdiaryContent() {
        return diaryContent;
    }

    public String gettypeName() {
        return typeName;
    }

    public String getaddtime() {
        return addtime;
    }

    /**
     * Returns the same list reference the constructor stored, so changes made to it by a caller
     * show up in this entity.
     */
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }
}
