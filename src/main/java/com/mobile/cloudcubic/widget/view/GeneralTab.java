/*
 * Three-tab bar built from one inflated layout; each tab is a clickable container that holds a
 * label and an indicator view. A click recolors the chosen label, sets the selected drawable on
 * its indicator and the unselected one on the others, then calls the matching onTabCick method if
 * a listener is set. setSettingTable hides or shows tabs, and setClearStyle resets every tab to
 * unselected without a callback. setStyle applies a separate scheme that sets label backgrounds
 * rather than indicators.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 通用三项标签栏
 */
public class GeneralTab extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Clickable containers; the id of the one tapped selects the branch in onClick.
     */
    private LinearLayout tableftLinear, tabcenterLinear, tabrightLinear;
    private TextView tableft, tabcenter, tabright;
    private View tableftView, tabcenterView, tabrightView;
    /**
     * Optional; when null, clicks still change the highlight but notify no one.
     */
    private onTabCick onTabClick;

    public GeneralTab(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public GeneralTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public GeneralTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = inflate(mContext, R.layout.all_generaltab_view, this);
        tableftLinear = view.findViewById(R.id.tableft_linear);
        tabcenterLinear = view.findViewById(R.id.tabcenter_linear);
        tabrightLinear = view.findViewById(R.id.tabright_linear);
        tableft = view.findViewById(R.id.tableft_tx);
        tabcenter = view.findViewById(R.id.tabcenter_tx);
        tabright = view.findViewById(R.id.tabright_tx);
        tableftView = view.findViewById(R.id.tableft_view);
        tabcenterView = view.findViewById(R.id.tabcenter_view);
        tabrightView = view.findViewById(R.id.tabright_view);
        tableftLinear.setOnClickListener(this);
        tabcenterLinear.setOnClickListener(this);
        tabrightLinear.setOnClickListener(this);
    }

    /**
     * Sets the labels in left, center, right order.
     */
    public void setContent(String left, String center, String right) {
        tableft.setText(left);
        tabcenter.setText(center);
        tabright.setText(right);
    }

    public void setLeft(String content) {
        tableft.setText(content);
    }

    public void setCenter(String content) {
        tabcenter.setText(content);
    }

    public void setRight(String content) {
        tabright.setText(content);
    }

    /**
     * Returns the right label's current text as a String.
     */
    public String getRightContent() {
        return tabright.getText().toString();
    }

    @Override
    public void onClick(View view) {
        Resources mResources = getResources();
        // Each case recolors all three labels and indicators, so the result never depends on which
        // tab was selected before.
        switch (view.getId()) {
            case R.id.tableft_linear:
                tableft.setTextColor(mResources.getColor(R.color.wuse37));
                tabcenter.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
                tabright.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
                tableftView.setBackgroundResource(R.drawable.icon_down_sel);
                tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
                tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
                // Returns rather than breaks: the styling is already applied, and only the
                // callback is skipped.
                if (null == onTabClick) {
                    return;
                }
                onTabClick.tabLeft();
                break;
            case R.id.tabcenter_linear:
                tableft.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
                tabcenter.setTextColor(mResources.getColor(R.color.wuse37));
                tabright.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
                tableftView.setBackgroundResource(R.drawable.icon_down_nor);
                tabcenterView.setBackgroundResource(R.drawable.icon_down_sel);
                tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
                if (null == onTabClick) {
                    return;
                }
                onTabClick.tabCenter();
                break;
            case R.id.tabright_linear:
                tableft.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
                tabcenter.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
                tabright.setTextColor(mResources.getColor(R.color.wuse37));
                tableftView.setBackgroundResource(R.drawable.icon_down_nor);
                tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
                tabrightView.setBackgroundResource(R.drawable.icon_down_sel);
                if (null == onTabClick) {
                    return;
                }
                onTabClick.tabRight();
                break;
        }
    }

    /**
     * The arguments map to the left, center and right tabs; 0 hides a tab with GONE, and any other
     * value shows it.
     */
    public void setSettingTable(int left, int right, int right2) {
        if (left == 0) {
            tableftLinear.setVisibility(View.GONE);
        } else {
            tableftLinear.setVisibility(View.VISIBLE);
        }
        if (right == 0) {
            tabcenterLinear.setVisibility(View.GONE);
        } else {
            tabcenterLinear.setVisibility(View.VISIBLE);
        }
        if (right2 == 0) {
            tabrightLinear.setVisibility(View.GONE);
        } else {
            tabrightLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same unselected look onClick gives to non-chosen tabs, but to all three and
     * without calling the listener.
     */
    public void setClearStyle() {
        Resources mResources = getResources();
        tableft.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
        tabcenter.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
        tabright.setTextColor(mResources.getColor(R.color.purpose_important_color_212121));
        tableftView.setBackgroundResource(R.drawable.icon_down_nor);
        tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
    }

    /**
     * Values 0, 1 and 2 highlight the left, center and right label by text color and background
     * drawable; any other value changes nothing. This touches the labels, not the indicator views,
     * and onClick later changes only text colors, so backgrounds set here stay until the next
     * setStyle.
     */
    public void setStyle(int style) {
        Resources mResources = getResources();
        if (style == 0) {
            tableft.setTextColor(mResources.getColor(R.color.color2));
            tableft.setBackgroundResource(R.drawable.agenleftbk);
            tabcenter.setTextColor(mResources.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
            tabright.setTextColor(mResources.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        } else if (style == 1) {
            tableft.setTextColor(mResources.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);
            tabcenter.setTextColor(mResources.getColor(R.color.color2));
            tabcenter.setBackgroundResource(R.drawable.agencenterbk);
            tabright.setTextColor(mResources.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        } else if (style == 2) {
            tableft.setTextColor(mResources.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);
            tabcenter.setTextColor(mResources.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
            tabright.setTextColor(mResources.getColor(R.color.color2));
            tabright.setBackgroundResource(R.drawable.agenrightbk);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void setOnTabClick(onTabCick onClick) {
        this.onTabClick = onClick;
    }

    /**
     * Implemented by the owner to react to a tab; each method is called after that tab's highlight
     * has been applied.
     */
    public interface onTabCick {
        void tabLeft();

        void tabCenter();

        void tabRight();
    }
}
