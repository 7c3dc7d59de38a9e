package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.List;

/**
 * 项目详情-》互查互验 或  组织验收
 */
public class ProjectAcceptanceBean {
    public int id;
    public String name;
    public int templateTypeId;
    public String markDate;  //日期
    //类型:(1:责任制,5:工序验收,2:验收节点)
    public int type;
    public String title;  //标题
    public String typeStr;
    public int state;  //★
    public int yhCount;  //责任制隐患信息 暂时隐藏
    public int newstate; //责任制★
    /**
     * For electronic acceptance only: 0 hides and 1 shows.
     */
    public int isShowesign;//电子验收专属(全部:0隐藏，1显示)
    public int esignStatus;//电子验收专属(已签章:0隐藏，1显示)
    public int newyhCount;  //责任制隐患信息★
    public String stateStr;
    public String scoreStr;
    public String serviceScoreStr;
    public String newstateStr;
    public String newYhCountStr;
    public List<FlowLayoutEntity> lables;//标签

    //电子接口抽出的变量
    public int isApply;  //是否申请 0否 1是
    public String acceptanceInTime; //验收及时(1) 延迟(0)
    public int applyInfo; //申请信息(1)收费(0)
    public String esignStatusStr;
    public String constructionScoreStr;

}
