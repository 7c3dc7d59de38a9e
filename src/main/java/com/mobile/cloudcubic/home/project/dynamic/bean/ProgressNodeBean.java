/*
 * Data holder for one progress node: planned start and completion strings, display colours,
 * numeric and text status, responsible person details, and its ChildNode rows in chilRows with an
 * isExpanded flag that defaults to false. The counters chilCount and chilNodeCount are separate
 * ints and are not computed from chilRows.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class ProgressNodeBean {
    public int isHasYZ;//验证标准标识
    public String plansToStart;
    public String plannedCompletion;
    public int id;
    public String name;
    public String backColor;
    public String fontColor;             //名称字体颜色
    public String exceptionColor;             //异常字体颜色
    public int status;             //状态
    public String statusStr;             //状态
    public int videoCount; //视频数量。大于0标识有旁白视频准备好了可以听，翻页时从服务器回去
    public String exception;
    public int chilCount;
    public String YZColor;
    public List<ChildNode> chilRows;
    public boolean isExpanded;
    public int chilNodeCount;
    public String colourvalue;   //毛玻璃背景
    public int otherStatus;//0同向审批,1异向审批
    public String avatars;
    public int projectId;
    public String realname;   //责任人
    public String surname;   //责任人
    public String time;

}
