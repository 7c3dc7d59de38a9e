/*
 * Holds shared static values: a base address string and an integer submit result code set to 200.
 */
package com.mobile.cloudcubic.mine.workorder.bean;

/**
 * @Descibe 接口头部
 */

public class OrderHead {
    //接口头部
    public static String head = "https://service.example";

    public static  int submitResult=200;
}
