package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒备注
 */
public class RemarkBean {

    /**
     * A reminder remark whose status and label fields each use their own code set.
     */
    public int id;
    public String time;
    public String state;
    public String avatars;
    public String imgUrl;
    public String createTime;
    public String realName;
    public String memo;
    public String remouldRemark;
    /**
     * The numbers mean different things depending on the node type, so read them together with
     * that type.
     */
    public int templateType;  //工序节点 1.未完成 2.待处理 3.完成（转文字标签）  验收节点：0未结果1：通过2：拒绝3:待整改0废弃1：已完成（转文字标签）

    public int status; //1:标识0:未完成 1:可上传2：完成
    public int remouldid; //模板id
    public int noCustomerVisual;//无客户可视状态 【(0:正常 1：无客户可视【整体可视情况不能多选】 )】
    public int noCustomerVisualEdit;//无客户可视可修改状态 【1：可修改，0：不可修改】
    public int isConfirm;//是否需要客户确认(0:否1:是)
    public int isHide;//是否需要隐藏 【1：隐藏发起人可见 】
    public int isJoin;//是否可选人   【1：人员可选 】

    //工序的标签(打勾)
    public int confirmState;//"confirmState": 1合格 3继续整改 0不合格
    public String confirmStr;//"confirmStr": 不合格(红底白字)
    public String confirmStrbgcolor;//"confirmStrbgcolor": #1abc9c
    public String confirmStrcolor;//"confirmStrcolor": #ffffff

    public String visualStr;//"visualStr": 无客户可视(灰色底)
    public String visualStrbgcolor;//"visualStrbgcolor": #ccc
    public String visualStrcolor;//"visualStrcolor": #333
    /**
     * Starts empty, so it is never null on a new object.
     */
    public ArrayList<PicsItems> pics = new ArrayList<>();//"pics":显示图片
    public int isMarkNew;   //是否是新备注
    public int ismarkednew;
    public List<FlowLayoutEntity> lables;
    public String checkAddress;
    public int isConfirmShow;
    public int isShow;
    public int isDelete;
}
