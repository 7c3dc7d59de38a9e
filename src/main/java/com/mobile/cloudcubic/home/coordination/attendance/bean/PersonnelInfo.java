package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * Person row; selectStatus is the local edit-mode selection and drives the check box in
 * PersonnelInfoAdapter.
 */
public class PersonnelInfo {

    /**
     * id : 人员ID
     * isdefault : 0 非默认部门  1默认部门  -1临时部门
     * companyId : 公司ID
     * departmentId : 部门ID
     * companyName : 公司名
     * userName : 人名
     * headUrl : 头像地址
     */

    public int id;
    public int isChonse;
    public int isdefault;
    public int isSystem;
    public int companyId;
    public int departmentId;
    public int chonseCount;
    public String companyName;
    public String userName;
    public String headUrl;

    public boolean selectStatus;//编辑模式下选中状态， true选中  false未选中
}
