/*
 * Two public int status fields, both zero until assigned.
 */
package com.mobile.cloudcubic.security.beans;

public  class Msg{
    public  int protectStatus;// 这个是账号保护的状态

    public  int gestureStaus;  // 当前手机手势密码的使用情况
}
