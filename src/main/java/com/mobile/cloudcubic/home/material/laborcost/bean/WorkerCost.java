package com.mobile.cloudcubic.home.material.laborcost.bean;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * 成品工人费用 增加 网络请求参数实体
 */

public class WorkerCost {
    /**
     * Request entity: string fields default to "" and lists to empty, so building parameters never
     * meets null on them.
     */
    public int projectId;//项目Id
    public int typeId;//工种id
    public int payId;//合同id

    public ArrayList<String> picList = new ArrayList<>();//所有的图片
    public ArrayList<String> addPicList = new ArrayList<>();//新增的图片字符串

    public int id; //成品审核详情
    public String costInfo = "";//费用信息
    public String stringsPath = "";//图片地址集合
    public String pay = "";//合同
    public String type = "";//工种
    public int categoryId;//工种Id

    public int cspId;//成品审核Id
    public String category = "";//分类
    public String remark = "";//备注
    public String fee = "";//成品费
    public String totalFee = "";//累计成品费
    public String usedFee = "";//已付成品费


    /**
     * Starts at 1, so the detail request is made unless a caller sets it otherwise.
     */
    public int getworkercostdetail = 1;//是否请求成品详情

    public ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process> mProcess = new ArrayList<>();
    public ArrayList<PicsItems> pics = new ArrayList<>();
    public ArrayList<PicsItems> addPics = new ArrayList<>();
    public int isChoseTotalFee;//<int>是否选择了累计费用 0-否 1-是
    /**
     * Created eagerly so callers can write into peopleInfo without a null check.
     */
    public PeopleInfo peopleInfo = new PeopleInfo();
}
