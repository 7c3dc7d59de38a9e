package com.mobile.cloudcubic.home.project.change.entity;

/**
 * One row of a change-order group list; fields are filled straight from server JSON keys of the
 * same names.
 */
public class ChangeList {
    public int id;//	是	Integer	标识
    public String name;//	是	String	任务组名称
    public int status;//	是	Integer	0==待提交  1==审核中 2==驳回  3==完成
    public String statusStr;//	是	String	状态汉字
    public String createTime;//	是	String	日期
    public String count;//	是	String	变更单总数
    public String amount;//	是	String	变更金额
    public String typeName;//	是	String	变更类型
}
