/*
 * Serializable label record: id, display name, sign number, deletability flag and row selection
 * state.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.bean;

import java.io.Serializable;

public class SignInfo implements Serializable {
    public String id;
    public String name;
    public String signName;//签呈单号
    public int isAllUsable;//标签是否可全部删除: 1是
    public boolean isCheck;
}
