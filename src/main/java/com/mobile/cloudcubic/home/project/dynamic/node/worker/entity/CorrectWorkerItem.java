/*
 * A plain data record for one worker entry: worker, node and stocker ids and names, a budget
 * amount, and approval and edit flags.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker.entity;

public class CorrectWorkerItem {

    public int id;
    /**
     * The id, name, amount and flag strings default to empty rather than null.
     */
    public String workerId = "";
    public String nodeId = "";
    public String ysStockerId = "";
    public String name;
    public String workerName = "";
    public String nodeName = "";
    public String ysStockerName = "";
    public String budgetAmount = "";
    public String applicationStr = "";//是否审批
    public int isAdd;//是否新增
    public int mid;
    public String isforbidEditStr = "";//是否审批
    public int isforbidEdit;//是否审批
    public int isApplyFee;// 是否超过预算金额需要申请审批

}
