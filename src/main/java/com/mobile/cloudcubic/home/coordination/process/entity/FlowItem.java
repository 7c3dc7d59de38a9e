/*
 * Holds the display data for one node of an approval workflow, as plain public fields with no
 * behavior. These cover who audits the node and whether it is current, its status text, opinion,
 * images and signature, the confirm button's text and colors, prompt texts, replies, and the
 * return setting. Most flags are ints, and a few of their meanings are given on the fields.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

public class FlowItem {
    public int isread;//是否已读
    public String readStrColor;

    public int workFlowNode;
    public int isTransferToPerson;//是否是流程节点发起人
    public int isCurrentNode;//是否是当前处理节点

    public int myWorkFlowInfoStatus;//流程节点状态 0=未开始1=处理中2=已处理 \r\n 未开始状态不显示审批人


    public int auditUserId;//审批ID
    public String NodeName;//审核流程名称
    public String userName;//审核人
    public String headUrl;//头像
    public int myworkflowid;//流程节点id
    public int isChonseNode;//是否显示未开始状态
    public int isAudit;//判断显示审批意见
    public int isApprover;//判断是否显示转交下一节点处理人

    public List<FlowLayoutEntity> labels;//审批修改的数据(审批流程，类型，对应相应的数值，流程相对应显示html)

    public int approvalIdeaId;
    public String ApprovalIdea;//审批意见
    public String transferStr;

    public int imgSum;//显示图片个数
    public ArrayList<PicsItems> imageRowsPath;//图片地址
    public String[] imagePath;

    public String statusStr;//审批状态
    public int setUpType;

    public String  guide;
    public String  inputStr;//返回输入框标题
    public String  confirmStr;//确认按钮文字 确认， 通过 ，退回
    public String  confirmStrcolor;//确认按钮字体颜色
    public String  confirmStrbgcolor;//确认按钮颜色
    public String noteApproverStr;//提示文字
    public String noteNoticeStr;//提示文字2
    public String waitDateStr;
    /**
     * Starts as an empty list rather than null, so callers can add results without creating it
     * first.
     */
    public ArrayList<String> mResults = new ArrayList<>();//多个审批人是或者否返回值
    /**
     * Also starts empty, so an item with no replies holds an empty list rather than null.
     */
    public List<Replys> replysList = new ArrayList<>();
    public String addtime;
    public String signImg;

    public int userListType;//选择审批人窗口是否显示顶部切换组织架构
    public int workFlowSetup;//退回设置 ：0=退回流程没有设置1=退回上一节点3=退回指定节点
}
