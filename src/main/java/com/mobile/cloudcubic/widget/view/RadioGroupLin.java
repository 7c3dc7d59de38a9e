/*
 * Acts like a RadioGroup for RadioButtons nested at any depth inside a LinearLayout. A recursive
 * search finds every button and binds it to one shared listener; when a button becomes checked,
 * check walks the tree again, leaves only the matching id checked, and tells the group listener if
 * the checked id changed. mProtectFromCheckedChange stops the shared listener from re-entering
 * check while check toggles the buttons itself.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组：RadioButton可以放在任意层的子布局中（如分行的LinearLayout），组内同时只有一个选中
 */
public class RadioGroupLin extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    private OnCheckedChangeListener mListener;
    private boolean mProtectFromCheckedChange;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores unchecks and the changes check makes; otherwise each setChecked inside check
            // would call back into check.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            check(buttonView.getId());
        }
    };

    public RadioGroupLin(Context context) {
        super(context);
    }

    public RadioGroupLin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds every button in the finished tree, nested ones included; a button bound earlier
        // just gets the same listener again.
        for (RadioButton button : findRadioButtons(this)) {
            bind(button);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only direct children arrive here, but the recursive search also binds buttons inside the
        // added child.
        for (RadioButton button : findRadioButtons(child)) {
            bind(button);
        }
    }

    private void bind(RadioButton button) {
        if (button.getId() == View.NO_ID) {
            // check matches buttons by id, so each needs its own; a generated id keeps id-less
            // buttons from all matching NO_ID together.
            button.setId(View.generateViewId());
        }
        button.setOnCheckedChangeListener(mChildListener);
        // A button that arrives already checked becomes the group's selection and unchecks the
        // others.
        if (button.isChecked() && mCheckedId != button.getId()) {
            check(button.getId());
        }
    }

    private List<RadioButton> findRadioButtons(View view) {
        List<RadioButton> result = new ArrayList<RadioButton>();
        if (view instanceof RadioButton) {
            result.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(findRadioButtons(group.getChildAt(i)));
            }
        }
        return result;
    }

    /** 选中id对应的RadioButton，其余取消 */
    public void check(int id) {
        mProtectFromCheckedChange = true;
        for (RadioButton button : findRadioButtons(this)) {
            // An id no button has leaves every button unchecked.
            button.setChecked(button.getId() == id);
        }
        mProtectFromCheckedChange = false;
        // The listener fires only on a change; checking the current id again stays silent.
        if (mCheckedId != id) {
            mCheckedId = id;
            if (mListener != null) {
                mListener.onCheckedChanged(this, id);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupLin group, int checkedId);
    }
}
