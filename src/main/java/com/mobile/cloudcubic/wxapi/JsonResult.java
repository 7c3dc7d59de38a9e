/*
 * Plain holder that fastjson fills from server replies: status, message, countdown seconds and
 * login fields.
 */
package com.mobile.cloudcubic.wxapi;

public class JsonResult {
    // 状态
    public int status;
    public String msg;
    public int seconde;
    public String token;
    public String openid;
    public String userName;
    public String userSig;
    public String mobile;
    public int branchOfficeInfo;
}
