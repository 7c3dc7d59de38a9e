package com.mobile.cloudcubic.home.design.details.utils;

/**
 * 设计进度审批编辑页的表单控件组：与 ProgressControlGroupEditNewUtils 相同
 * （单行/多行/金额输入、选择、定位控件组及单选、多选、日期时间对话框）
 */
public class ProgressControlGroupEditUtils extends ProgressControlGroupEditNewUtils {
}
