package com.mobile.cloudcubic.mine.workorder.bean;

/**
 * @Descibe 工单状态
 */

public class OrderStatus {
}
