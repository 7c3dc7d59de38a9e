/*
 * Holds one selected entry with one slot per kind: department, personnel, or company (which reuses
 * DepartmentInfo). type holds one of the DEPART, PERSONNEL or COMPANY codes and defaults to 0,
 * DEPART.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;

public class SelectedInfo {
    public static final int DEPART = 0; //部门 0
    public static final int PERSONNEL = 1; //人员 1
    public static final int COMPANY = 2; //企业 2
    public boolean isAdd;
    public DepartmentInfo departmentInfo;
    public PersonnelInfo personnelInfo;
    public DepartmentInfo companyInfo;
    public int type = 0;
}
