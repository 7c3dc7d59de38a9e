package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class SmsSelect {
    public static final int EDIT = 0; //编辑
    public static final int UNEDIT = 1; //不编辑
    public static final int SELALL = 2; //全选
    public static final int UNSELALL = 3; //不全选
    public static final int ADD = 4; //新增
    public static final int DELETE = 5; //删除
    /**
     * For delete, 0 means delete all. For add, pass 0.
     */
    public int id;//  删除id int, 0全删  其它id int, 新增传0
    public int tpye;
    /**
     * 1 submits a weekly or monthly plan; any other value submits a project.
     */
    public int page;//1 提交周/月工作计划 其它 提交项目
}
