/*
 * Builds form rows of a name plus a value for approval screens by handing each call to
 * StandardAddDetailsGroupUtils, or, for email, to ControlGroupUtils. Each row's outer view gets id
 * and its value view gets intId, so callers later reach the value with findViewById(intId). Only
 * the email row does work of its own: it builds the row, then finds the value view by intId and
 * puts the hint on it.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;

/**
 * 跟进结果、自定义表单等的控件组合：名称 + 值（值为空时显示提示语 hint），
 * 外层 id 为 id，值控件 id 为 intId
 */
public class ApprovalGroupUtils {

    /**
     * 只读组合
     */
    public static RelativeLayout getGroup(Activity mContext, int id, int intId, View img, String name, String hint, String text) {
        // Passes 0.59 as a fixed first argument; every other argument goes through in the same
        // order.
        return StandardAddDetailsGroupUtils.getGroup(0.59, mContext, id, intId, img, name, hint, text);
    }

    public static RelativeLayout getChoiceGroup(Activity mContext, int id, int intId, View img, String name, String hint, String text) {
        return StandardAddDetailsGroupUtils.getChoiceGroup(mContext, id, intId, img, name, hint, text);
    }

    public static RelativeLayout getPositionGroup(Activity mContext, int id, int intId, View img, String name, String hint, String text) {
        return StandardAddDetailsGroupUtils.getPositionGroup(mContext, id, intId, img, name, hint, text);
    }

    public static RelativeLayout getSingleInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        return StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, id, intId, name, hint, inputType, text);
    }

    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        return StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, id, intId, name, hint, inputType, text);
    }

    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        return StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, id, intId, name, hint, inputType, text);
    }

    /**
     * 邮箱输入组合
     */
    public static LinearLayout getEmailInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        // This call passes no hint argument, so the hint is applied after the row is built.
        LinearLayout linear = ControlGroupUtils.getEmailInputGroup(mContext, id, intId, name, text, inputType);
        View valueView = linear.findViewById(intId);
        // The hint is set only when the view under intId is a TextView and the hint is non-empty;
        // otherwise the row keeps whatever hint it was built with.
        if (valueView instanceof TextView && !TextUtils.isEmpty(hint)) {
            ((TextView) valueView).setHint(hint);
        }
        return linear;
    }
}
