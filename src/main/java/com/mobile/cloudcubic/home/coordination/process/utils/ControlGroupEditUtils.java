/*
 * Builds the same input rows as ControlGroupUtils for the approval edit screen, then moves each
 * row's input view from ApprovalProcessActivity.hashEditView into
 * ApprovalProcessEditorActivity.hashEditView under its intId. Both maps are static and shared
 * between screens, and the move happens only after the base builder returns, so it picks up
 * whatever that builder left under intId.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessEditorActivity;

/**
 * 审批编辑页的控件组：与发起审批同一套控件组与选择对话框（单行/多行/金额/邮箱输入、选择、定位、单选/多选/时间对话框）；
 * 输入框记在编辑页的 hashEditView 中（回填与提交都从那里按控件id取）
 */
public class ControlGroupEditUtils extends ControlGroupUtils {

    /**
     * These static methods share the parent's signatures, so calls made through this class hide
     * the parent's versions and add the move.
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        return toEditor(ControlGroupUtils.getMoneySingleInputGroup(mContext, id, intId, hint, text, inputType), intId);
    }

    public static RelativeLayout getSingleInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        return toEditor(ControlGroupUtils.getSingleInputGroup(mContext, id, intId, hint, text, inputType), intId);
    }

    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        return toEditor(ControlGroupUtils.getMultipleLineInputGroup(mContext, id, intId, hint, text, inputType), intId);
    }

    public static LinearLayout getEmailInputGroup(Activity mContext, int id, int intId, String hint, String text, int inputType) {
        return toEditor(ControlGroupUtils.getEmailInputGroup(mContext, id, intId, hint, text, inputType), intId);
    }

    /**
     * 控件组的输入框从发起审批页的表移到编辑页的表
     */
    private static <T> T toEditor(T group, int intId) {
        // Removing rather than copying leaves ApprovalProcessActivity.hashEditView without the
        // entry, so the launch screen's map does not keep the editor's input.
        ApprovalProcessEditorActivity.hashEditView.put(intId, ApprovalProcessActivity.hashEditView.remove(intId));
        return group;
    }
}
