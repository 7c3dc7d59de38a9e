/*
 * Groups a selection state and a type code with three separate lists of chosen companies,
 * departments and personnel; companies reuse DepartmentInfo, and each list stays null until
 * assigned.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;

import java.util.ArrayList;

public class SelectListInfo {
    public int selectType;//是否选中
    public int type;//0 公司 1部门 2人员
    public ArrayList<DepartmentInfo> selectCompanyList;
    public ArrayList<DepartmentInfo> selectDepartmentList;
    public ArrayList<PersonnelInfo> selectPersonnelList;
}
