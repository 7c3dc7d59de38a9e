package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * 历史签到人员实体类
 */
public class SignHistoryPeopleInfo {

    /**
     * id : ID
     * UserName : 姓名
     * Name : 地址
     * Longitude : 经度
     * Latitude : 纬度
     */

    public int id;//用户id
    /**
     * Person seen in sign-in history, with where they signed.
     */
    public String UserName;//姓名
    public String Name;//地址
    public String Img;//头像
    public double Longitude;//经度
    public double Latitude;//纬度

    public int isClick;//是否可点击

    public int isChose;//是否已选中，默认0未选中   1已选中

    /**
     * Defaults to 1, normal, so a record with no value set counts as normal.
     */
    public int isException = 1;//是否异常，0是异常，1是正常

}
