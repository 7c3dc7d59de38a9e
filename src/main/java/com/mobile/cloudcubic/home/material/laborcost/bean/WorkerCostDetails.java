package com.mobile.cloudcubic.home.material.laborcost.bean;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * 工人预算支付详情
 */

public class WorkerCostDetails {
    /**
     * Response entity for one payment detail; string fields stay null when the server omits them.
     */
    public int id;
    public String workerName;//名称
    public String typeOfWork;//工种
    public String feeStr;//费用信息
    public String remark;//备注
    public String statusColor;//状态颜色
    public String statusStr;//状态

    public String workerFeeWriteStr;//tip提示
    public String workerFeeConfirmTime;
    public String workerFeeRemark;
    public String accountName;
    public String bankName;

    public String feeType;//显示金额类型
    public String totalFeeStr;//累计金额
    public String usedFeeStr;//累计已发金额

    public String totalFee; //累计成品费
    public String usedFee; //已付成品费
    /**
     * The int flags use 0 for no and 1 for yes, so test them against 1 instead of treating them as
     * booleans.
     */
    public int isShowToTalFeeInput; // 0-否 1-是
    public int isAllWorkerFeeConfirm; //0-否 1-是 是否所有人确认完成成品费了
    public String workerFeeRejectTime;//被业主驳回时间
    public int isRejectWorkerFeeConfirm; //是否业主驳回了

    public ArrayList<PicsItems> pics = new ArrayList<>();

}
