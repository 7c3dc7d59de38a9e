package com.mobile.cloudcubic.home.coordination.attendance.statistics.beans;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Descript:打卡记录信息
 */
public class SignRecord {

    public int id;
    public String modifyRemark;// 打卡异常修改原因
    public int isInnerSign;//')'是否圈内打卡
    public double SigninLongitude;//签到地点经度
    public double SigninLatitude;//签到地点纬度

    public int userid;
    /**
     * The codes are not checked here. Callers have to handle values outside 0 to 2.
     */
    public int signState;//')'打卡状态,0正常打卡('一切正常')1迟到打卡('迟到 权限不足')2.异常打卡('打卡过程中出现异常 没有成功写入数据库')
    public int signType;// '''''签到类型0.普通签到，1.增补签到，2.超级签到，3.签到并提醒，4.加签到')',
    public String signDate;//签到时间
    public String workSignDate;//应该签到时间
    public int signCardTomorrowTime;// '到明天签到时间',
    public int isnoSign; //' 是否未打卡  0为打卡1为未打卡',
    public String signAddress; //''签到地点',
    public String workOverApplyMsg; //''工作结束说明',
    public String memo; //'签到备注内容',
    public String fromId; //'当天工作流id',
    public String workFlowName; //'当天工作流名称',
    public int isFrontWork; //'是否预先工作流 1预先 ',
    public String signBlockColor; //' 板块颜色',
    public String signBlockStr; //' 板块文字',
    /**
     * 0 means the line is shown, so a default int of 0 shows the line.
     */
    public int isShowLine; //' 是否显示线  0显示',
    public String signStateRemark; //' 签到状态说明',
    public String signStateStr; //' 签到状态文字',
    public String signStateColor; //' 签到状态颜色',
    public int exceptiontype;  //' 异常类型',
    public String exceptionStateStr; //' 异常提交状态文字',
    public String exceptionIcon; //' 异常提交icon车位置 ',
    public String exceptionFontColor; //' 异常提交状态文字颜色',
    public String exceptionBackColor; //' 异常提交状态背景颜色',
    public String exceptionStr; //' 异常提交内容',
    public String userName; //名字
    public String memoStr; //' 签到备注内容 有说明则显示',
    public String timeStr; //' 打卡时间 文字',
    public String signDateStr;// 打卡时间 时间 月/日',
    public int idd; //' 查看异常状态传id',
    /**
     * Not initialized, so it is null unless it is set.
     */
    public ArrayList<String> mImageList;
    public List<FlowLayoutEntity> lables;

    public int workFlowInfoCount;
}
