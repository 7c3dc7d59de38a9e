/*
 * A three-segment tab bar built from an inflated layout, where the left, center and right
 * TextViews are the tabs. Selecting a tab gives it white text and a highlighted background, while
 * the other two get blue text and a plain or transparent background. A click applies that look and
 * then calls the matching method of an optional onTabCick listener. setStyle applies the same
 * looks by index without calling the listener. Tab labels are set independently of which tab is
 * selected.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class TabAdvanced extends LinearLayout implements View.OnClickListener {
    /**
     * Kept only so that init can inflate the layout with it.
     */
    private Context mContext;
    private TextView tableft;
    private TextView tabcenter;
    private TextView tabright;


    /**
     * For each click, only the method for the clicked tab runs, and only after all three tabs have
     * been restyled.
     */
    public interface onTabCick {
        void tabLeft();

        void tabRight();

        void tabCenter();
    }

    private onTabCick onTabClick;

    public TabAdvanced(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TabAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TabAdvanced(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Every constructor ends here, so the three tab fields are set before any setter or click can
     * run. Each id must exist in the layout, because a missing one leaves a null field and
     * setOnClickListener on it would throw.
     */
    private void init() {
        inflate(mContext, R.layout.all_tabadvanced_view, this);
        tableft = (TextView) findViewById(R.id.tableft_btn);
        tabcenter = (TextView) findViewById(R.id.tabcenter_btn);
        tabright = (TextView) findViewById(R.id.tabright_btn);
        tableft.setOnClickListener(this);
        tabcenter.setOnClickListener(this);
        tabright.setOnClickListener(this);
    }

    /**
     * Changes the labels only. The selected look stays as it was.
     */
    public void setContent(String left, String center, String right) {
        tableft.setText(left);
        tabcenter.setText(center);
        tabright.setText(right);
    }

    public void setLeft(String left) {
        tableft.setText(left);
    }

    public void setCenter(String center) {
        tabcenter.setText(center);
    }

    public void setRight(String right) {
        tabright.setText(right);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        // Each case restyles all three tabs, so the result never depends on which tab was selected
        // before.
        switch (v.getId()) {
            case R.id.tableft_btn:
                tableft.setTextColor(res
                        .getColor(R.color.white));
                tableft.setBackgroundResource(R.drawable.agenleftbk);
                tabcenter
                        .setTextColor(res
                                .getColor(R.color.purpose_important_blue_color_1f79ff));
                // This color has zero alpha, so it clears the center tab's fill whenever the
                // center tab is not the selected one.
                tabcenter.setBackgroundColor(Color.parseColor("#00000000"));
                tabright.setTextColor(res
                        .getColor(R.color.purpose_important_blue_color_1f79ff));
                tabright.setBackgroundResource(R.drawable.transparent);
                // Styling happens before this check, so the tab still looks selected when no
                // listener is set. The early return only skips the callback.
                if (onTabClick == null) {
                    return;
                }
                onTabClick.tabLeft();
                break;
            case R.id.tabcenter_btn:
                tableft.setTextColor(res
                        .getColor(R.color.purpose_important_blue_color_1f79ff));
                // When the left tab is not selected it gets this drawable instead of agenleftbk;
                // this holds in both the center and right cases.
                tableft.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                tabcenter.setTextColor(res
                        .getColor(R.color.white));
                tabcenter.setBackgroundColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
                tabright.setTextColor(res
                        .getColor(R.color.purpose_important_blue_color_1f79ff));
                tabright.setBackgroundResource(R.drawable.transparent);
                if (onTabClick == null) {
                    return;
                }
                onTabClick.tabCenter();
                break;
            case R.id.tabright_btn:
                tableft.setTextColor(res
                        .getColor(R.color.purpose_important_blue_color_1f79ff));
                tableft.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                tabcenter
                        .setTextColor(res
                                .getColor(R.color.purpose_important_blue_color_1f79ff));
                tabcenter.setBackgroundColor(Color.parseColor("#00000000"));
                tabright.setTextColor(res
                        .getColor(R.color.white));
                tabright.setBackgroundResource(R.drawable.agenrightbk);
                if (onTabClick == null) {
                    return;
                }
                onTabClick.tabRight();
                break;
        }
    }

    /**
     * Mirrors onClick's three cases: 0 is left, 1 is center, 2 is right. Any other value changes
     * nothing, and the listener is never called from here.
     */
    public void setStyle(int position) {
        Resources res = getResources();
        if (position == 0) {
            tableft.setTextColor(res
                    .getColor(R.color.white));
            tableft.setBackgroundResource(R.drawable.agenleftbk);
            tabcenter.setTextColor(res
                    .getColor(R.color.purpose_important_blue_color_1f79ff));
            tabcenter.setBackgroundColor(Color.parseColor("#00000000"));
            tabright.setTextColor(res
                    .getColor(R.color.purpose_important_blue_color_1f79ff));
            tabright.setBackgroundResource(R.drawable.transparent);
        } else if (position == 1) {
            tableft.setTextColor(res
                    .getColor(R.color.purpose_important_blue_color_1f79ff));
            tableft.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
            tabcenter.setTextColor(res
                    .getColor(R.color.white));
            tabcenter.setBackgroundColor(res.getColor(R.color.purpose_important_blue_color_1f79ff));
            tabright.setTextColor(res
                    .getColor(R.color.purpose_important_blue_color_1f79ff));
            tabright.setBackgroundResource(R.drawable.transparent);
        } else if (position == 2) {
            tableft.setTextColor(res
                    .getColor(R.color.purpose_important_blue_color_1f79ff));
            tableft.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
            tabcenter
                    .setTextColor(res
                            .getColor(R.color.purpose_important_blue_color_1f79ff));
            tabcenter.setBackgroundColor(Color.parseColor("#00000000"));
            tabright.setTextColor(res
                    .getColor(R.color.white));
            tabright.setBackgroundResource(R.drawable.agenrightbk);
        }
    }

    /**
     * Passing null turns the callbacks off, but clicks still restyle the tabs.
     */
    public void setOnTabClick(onTabCick onTabClick) {
        this.onTabClick = onTabClick;
    }

}
