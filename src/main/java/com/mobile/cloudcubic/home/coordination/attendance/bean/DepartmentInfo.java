package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * Department row; selectStatus is the local edit-mode selection, separate from the server's
 * isChonse.
 */
public class DepartmentInfo {

    /**
     * id : 部门id
     * name : 部门名
     * isdefault : 0 非默认部门  1默认部门  -1临时部门
     * companyId : 所属公司
     * isShowCount : 是否显示部门人数  0不显示  1显示
     * isChonse : 是否选中
     * isSystem : 0系统部门 1自建部门
     * personCount : 部门人数
     */

    public int id;
    public String name;
    public int isdefault;//是否默认部门  0 非默认部门  1默认部门  -1临时部门
    public int companyId;//所属公司

    public int isShowCount;//是否显示部门人数  0不显示  1显示
    public int isChonse;//是否选中
    public int isSystem; //0系统部门 1自建部门
    public int personCount;//部门人数

    public boolean selectStatus;//编辑模式下选中状态， true选中  false未选中

    /**
     * Number of selected people in this department.
     */
    public int chonseCount;//选中人数
}
