/*
 * Wraps the ControlGroupUtils builders so each form row also gets a hint on its value view. Each
 * method builds the group first, then setHint finds the value control by intId inside it. The hint
 * is set only when that control is a TextView and the hint is non-empty. The given text goes to
 * the builder unchanged. The read-only variant also turns off clicks on the choice group it
 * builds.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;

/**
 * 标准验收、巡检、人工费等新增表单的控件组合：名称 + 值，值为空时显示提示语 hint。
 * 组合的外层 id 为 id，值控件（TextView / EditText）的 id 为 intId，取值时按 intId 查找。
 */
public class StandardAddDetailsGroupUtils {

    /**
     * 只读组合，ratio 为名称所占的屏幕宽度比例（值控件占其余部分）
     */
    public static RelativeLayout getGroup(double ratio, Activity mContext, int id, int intId, View img, String name, String hint, String text) {
        RelativeLayout relative = ControlGroupUtils.getChoiceGroup(mContext, id, intId, img, name, text);
        // setOnClickListener marks a view clickable even for a null listener, so
        // setClickable(false) has to come after it for the row to stay inert.
        relative.setOnClickListener(null);
        relative.setClickable(false);
        setHint(relative, intId, hint, text);
        return relative;
    }

    /**
     * 选择组合（点击由 Activity 的 OnClickListener 处理）
     */
    public static RelativeLayout getChoiceGroup(Activity mContext, int id, int intId, View img, String name, String hint, String text) {
        RelativeLayout relative = ControlGroupUtils.getChoiceGroup(mContext, id, intId, img, name, text);
        setHint(relative, intId, hint, text);
        return relative;
    }

    /**
     * 位置选择组合
     */
    public static RelativeLayout getPositionGroup(Activity mContext, int id, int intId, View img, String name, String hint, String text) {
        RelativeLayout relative = ControlGroupUtils.getPositionGroup(mContext, id, intId, img, name, text);
        setHint(relative, intId, hint, text);
        return relative;
    }

    /**
     * 单行输入组合
     */
    public static RelativeLayout getSingleInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        // Parameter order differs: this method takes hint before inputType and text, while the
        // builder takes text before inputType.
        RelativeLayout relative = ControlGroupUtils.getSingleInputGroup(mContext, id, intId, name, text, inputType);
        setHint(relative, intId, hint, text);
        return relative;
    }

    /**
     * 金额输入组合
     */
    public static RelativeLayout getMoneySingleInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        RelativeLayout relative = ControlGroupUtils.getMoneySingleInputGroup(mContext, id, intId, name, text, inputType);
        setHint(relative, intId, hint, text);
        return relative;
    }

    /**
     * 多行输入组合
     */
    public static LinearLayout getMultipleLineInputGroup(Activity mContext, int id, int intId, String name, String hint, int inputType, String text) {
        LinearLayout linear = ControlGroupUtils.getMultipleLineInputGroup(mContext, id, intId, name, text, inputType);
        setHint(linear, intId, hint, text);
        return linear;
    }

    private static void setHint(View group, int intId, String hint, String text) {
        // EditText extends TextView, so input groups get a hint too. A missing view returns null
        // and fails instanceof, leaving the group without a hint.
        View valueView = group.findViewById(intId);
        if (valueView instanceof TextView && !TextUtils.isEmpty(hint)) {
            ((TextView) valueView).setHint(hint);
        }
    }
}
