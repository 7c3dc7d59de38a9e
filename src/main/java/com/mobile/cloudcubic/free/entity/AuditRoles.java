package com.mobile.cloudcubic.free.entity;

/**
 * 审核角色
 **/
public class AuditRoles {
    public int id;
    /**
     * isSelect marks whether this role is chosen for approval, while isCheck marks whether it can
     * be chosen in the current operation.
     */
    public int isSelect;//是否选取审批
    public int approvalId;//审批编号
    public int roleId;//角色ID
    public int isCheck;//当前操作是否可选
    public String name;//名称
    public String roleHint;//提示
    public String auditRole;//角色
}
