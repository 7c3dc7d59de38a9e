package com.mobile.cloudcubic.free.entity;

/**
 * @description 管理人员
 */
public class DepartmentMember {
    public int id;//用户id
    public String mobile;//用户电话
    public String img;//头像
    public String erCode;//名片头像
    public String name;//名称
    public String surname;//姓
    public String company;//公司
    /**
     * colorR, colorG and colorB hold one colour as separate channels, and colorValue holds a
     * colour value as text.
     */
    public int colorR;//R
    public int colorG;//G
    public int colorB;//B
    public String pinyin;//拼音
    public String positionStr;//职位名称
    public String ID;//记录编号id
    public String type;//类型
    public int state;//状态
    public String time;//时间
    public int checkId;//是否被选中
    public String colorValue;//颜色值
    public String scoreStr;//评级
}
