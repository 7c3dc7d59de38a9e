/*
 * Serializable record of the active camera account; its fields start with the default number and
 * empty strings, not null.
 */
package com.mobile.cloudcubic.home.coordination.camera.entity;

import java.io.Serializable;

/**
 * 摄像头 P2P 账号（本地保存的当前账号）
 */
public class Account implements Serializable {
    /**
     * 账号编号，"0517401" 为未登录的匿名账号
     */
    public String three_number = "0517401";
    public String email = "";
    public String phone = "";
}
