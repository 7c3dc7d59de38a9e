/*
 * Shared constants that mark an audit entry as wrong (1) or right (2).
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * 成品审核有审核划对错标记属性
 */

public class WorkerCostSign {
    public static int WRONG = 1; //判断是正确还是错误
    public static int RIGHT = 2; //判断是正确还是错误
}
