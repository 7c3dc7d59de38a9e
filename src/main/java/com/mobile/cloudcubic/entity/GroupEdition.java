/*
 * Holds one group-edition entry for the group home page: department, role, company codes, flags
 * and a child-company list.
 */
package com.mobile.cloudcubic.entity;

import com.mobile.cloudcubic.free.entity.FrameWork;

import java.util.List;

/**
 * 集团首页-集团版本 对象
 */
public class GroupEdition {
    public boolean ischeck;
    public String departmentaName,roleName,company,companyCode,choseChildCompanyCode;
    public int id,isChonse,parentId,isRangePerson,choseChilCompanyID/*选择子公司ID*/;
    public List<FrameWork> chilCompanyList;
}
