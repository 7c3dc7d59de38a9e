package com.mobile.cloudcubic.home.coordination.process.utils;

/**
 * 审批编辑页的控件组：与发起审批同一套控件组与选择对话框（单行/多行/金额/邮箱输入、选择、定位、单选/多选/时间对话框）
 */
public class ControlGroupEditUtils extends ControlGroupUtils {
}
