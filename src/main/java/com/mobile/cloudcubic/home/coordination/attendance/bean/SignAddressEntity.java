package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * 签到地址实体
 */
public class SignAddressEntity {

    /**
     * ID :                  签到地址id
     * address :             地址
     * createBy :            创建人
     * createTime :          创建时间
     * isDel :               是否删除
     * lat :                 纬度
     * lng :                 经度
     * modifyBy :            修改人
     * modifyTime :          修改时间
     * name :                地址名称
     * branchOfficeInfo :    分公司/办公点
     * poststate :           1存数据库，0不存
     * writetype :           0离线，1在线
     * localid :             离线id
     * companycode :         公司编码
     */

    public int ID;
    /**
     * Sign-in address; poststate, writetype and localid cover storing it and writing it offline or
     * online.
     */
    public String address;
    public int createBy;
    public String createTime;
    public boolean isDel;
    public double lat;
    public double lng;
    public int modifyBy;
    public String modifyTime;
    public String name;
    public int branchOfficeInfo;
    public int poststate;
    public int writetype;
    public int localid;
    public String companycode;
    /**
     * Distance value with no unit stated in the fields.
     */
    public int distance;
}
