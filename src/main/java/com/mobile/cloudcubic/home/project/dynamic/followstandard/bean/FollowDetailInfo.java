/*
 * Plain data holder for one follow-up detail item, with public fields and no behaviour. The list
 * fields start empty, and explainStr, stringsPath and reality start as empty strings rather than
 * null.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

//跟进详情信息
public class FollowDetailInfo {
    public int id;
    public int projectId;
    public int cspId;
    public int isHide;
    public ArrayList<String> picList = new ArrayList<String>();
    public ArrayList<String> addPicList = new ArrayList<String>();
    public String stringsPath = "";
    /**
     * Unlike the other list fields, this one stays null until a caller assigns it.
     */
    public ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process> mProcess;//涉及流程

    public String title;//标题
    public String explainStr = "";//说明
    /**
     * Defaults to -1 rather than 0 until a value is assigned.
     */
    public int checkStatus=-1;//项目执行情况
    public String tracking;//跟踪措施

    //质量
    public int mustFile;//是否必传图片
    public int actureIsNull;//实测是否必填
    public String actualValueHint;//实测值的提示语
    public String reality = "";//实测值
    public int remarkIsNull;//备注是否必填
    public String remarkHint;//备注提示语
    public String remark;//备注
    public ArrayList<PicsItems> pics = new ArrayList<>();//图片
    public ArrayList<PicsItems> addPics = new ArrayList<>();//添加图片


}
