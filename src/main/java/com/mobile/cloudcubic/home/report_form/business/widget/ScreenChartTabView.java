/*
 * Draws a strip of five tappable filter tabs (left, center, right, right1 and line_left) and
 * forwards each tap to a single onScreenTabCick listener. init inflates the layout and makes this
 * view the click listener of each tab's container. onClick updates the right tab's look and then
 * calls the matching callback. The right tab keeps an on/off highlight in isClickRight, and a tap
 * on any other tab restores the right tab's normal look without resetting that flag. setContent,
 * setSettingTable, setStyle and setClearStyle let the owner change text, visibility and highlight
 * from outside.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class ScreenChartTabView extends LinearLayout implements View.OnClickListener{
    private TextView tableft;
    private TextView tabcenter;
    private TextView tabright;
    private TextView tabright1;
    private TextView line_left_tx;

    private LinearLayout tableftLinear;
    private LinearLayout tabcenterLinear;
    private LinearLayout tabrightLinear;
    private LinearLayout tabrightLinear1;
    private LinearLayout line_left_linear;
    private View tableftView,tabcenterView,tabrightView, tabrightView1, line_left_view;
    /**
     * 1 while the right tab is highlighted and 0 otherwise; only a tap on the right tab changes
     * it.
     */
    private int isClickRight = 0;//1-右侧选中

    private Context mContext;
    /**
     * 监听接口
     * */
    private onScreenTabCick onTabClick;

    public ScreenChartTabView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public ScreenChartTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public ScreenChartTabView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    /**
     * All five containers, texts and indicator views are looked up by id here. The layout must
     * define each id, or later calls on the missing view fail on null.
     */
    private void init(){
        inflate(mContext, R.layout.all_screencharttab_view, this);
        tableftLinear = (LinearLayout)findViewById(R.id.tableft_linear);
        tabcenterLinear = (LinearLayout)findViewById(R.id.tabcenter_linear);
        tabrightLinear = (LinearLayout)findViewById(R.id.tabright_linear);
        tabrightLinear1 = (LinearLayout) findViewById(R.id.tabright1_linear);
        line_left_linear = (LinearLayout) findViewById(R.id.line_left_linear);

        tableft = (TextView)findViewById(R.id.tableft_tx);
        tabcenter = (TextView)findViewById(R.id.tabcenter_tx);
        tabright = (TextView)findViewById(R.id.tabright_tx);
        tabright1 = (TextView)findViewById(R.id.tabright1_tx);
        line_left_tx = (TextView)findViewById(R.id.line_left_tx);

        tableftView = findViewById(R.id.tableft_view);
        tabcenterView = findViewById(R.id.tabcenter_view);
        tabrightView = findViewById(R.id.tabright_view);
        tabrightView1 = findViewById(R.id.tabright1_view);
        line_left_view = findViewById(R.id.line_left_view);

        tableftLinear.setOnClickListener(this);
        tabcenterLinear.setOnClickListener(this);
        tabrightLinear.setOnClickListener(this);
        tabrightLinear1.setOnClickListener(this);
        line_left_linear.setOnClickListener(this);
    }

    /**
     * 修改筛选文字
     * */
    public void setContent(String left,String center,String right,String right1, String line_left){
        // Texts are assigned by position, so callers pass them in the same left, center, right,
        // right1, line_left order that setSettingTable uses.
        tableft.setText(left);
        tabcenter.setText(center);
        tabright.setText(right);
        tabright1.setText(right1);
        line_left_tx.setText(line_left);
    }
    /**
     * 修改筛选文字
     * */
    public void setLeft(String left){
        tableft.setText(left);
    }
    /**
     * 修改筛选文字
     * */
    public void setCenter(String center){
        tabcenter.setText(center);
    }
    /**
     * 修改筛选文字
     * */
    public void setRight(String right){
        tabright.setText(right);
    }
    /**
     * 修改筛选文字
     * */
    public void setRight1(String right){
        tabright1.setText(right);
    }


    @Override
    public void onClick(View view) {
        Resources res = getResources();
        switch (view.getId()) {
            case R.id.tableft_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if(null == onTabClick){
                    return;
                }
                onTabClick.tabLeft();
                break;
            case R.id.tabcenter_linear://中间
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if(null == onTabClick){
                    return;
                }
                onTabClick.tabCenter();
                break;
            case R.id.tabright_linear://右边
                if(isClickRight ==1){
                    isClickRight = 0;
                    tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                    tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                }else{
                    isClickRight = 1;
                    tabright.setTextColor(res.getColor(R.color.wuse37));
                    tabrightLinear.setBackgroundResource(R.drawable.shape_columnar_blue_light);
                }
                if(null == onTabClick){
                    return;
                }
                onTabClick.tabRight();
                break;
            case R.id.tabright1_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if(null == onTabClick){
                    return;
                }
                onTabClick.tabRight1();
                break;
            case R.id.line_left_linear:
                tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
                tabrightLinear.setBackgroundResource(R.drawable.munifamegray_linght);
                if(null == onTabClick){
                    return;
                }
                onTabClick.lineLeft();
                break;
            default:
                break;

        }
    }

    /**
     * 切图
     * @param type
     * 0 -左侧亮
     * 1 -中间亮
     * 2 -右侧亮
     * */
    public void setStyle(int type){
        // Paints left, center and right as a segmented control: the chosen tab gets color2 and its
        // selected background, and the other two get the hidden look. Values other than 0, 1 and 2
        // change nothing, and this method never touches right1 or line_left.
        Resources res = getResources();
        if(type ==0){
            tableft.setTextColor(res.getColor(R.color.color2));
            tableft.setBackgroundResource(R.drawable.agenleftbk);

            tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);

            tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        }else if(type == 1){
            tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);

            tabcenter.setTextColor(res.getColor(R.color.color2));
            tabcenter.setBackgroundResource(R.drawable.agencenterbk);

            tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabright.setBackgroundResource(R.drawable.agenhidebk);
        }else if(type == 2){
            tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tableft.setBackgroundResource(R.drawable.agenhidebk);

            tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
            tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);

            tabright.setTextColor(res.getColor(R.color.color2));
            tabright.setBackgroundResource(R.drawable.agenrightbk);
        }
    }

    /**
     * Resets the four text tabs to the normal text color and sets their indicator views to the
     * down arrow. It leaves line_left, the right tab's background and isClickRight as they are.
     */
    public void setClearStyle(){
        Resources res = getResources();
        tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tableftView.setBackgroundResource(R.drawable.icon_down_nor);
        tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
    }

    /**
     * 设置是否显示
     * */
    public void setSettingTable(int left,int center,int right,int right1, int line_left){
        // A value of 0 hides a tab and any other value shows it. The first four tabs use
        // INVISIBLE, so the others keep their positions, while line_left uses GONE and gives up
        // its space. For example, setSettingTable(1, 1, 1, 0, 0) keeps the first three tabs in
        // place, followed by a blank slot.
        if(left == 0)
            tableftLinear.setVisibility(View.INVISIBLE);
        else
            tableftLinear.setVisibility(View.VISIBLE);

        if(center == 0)
            tabcenterLinear.setVisibility(View.INVISIBLE);
        else
            tabcenterLinear.setVisibility(View.VISIBLE);

        if(right == 0)
            tabrightLinear.setVisibility(View.INVISIBLE);
        else
            tabrightLinear.setVisibility(View.VISIBLE);

        if(right1 == 0)
            tabrightLinear1.setVisibility(View.INVISIBLE);
        else
            tabrightLinear1.setVisibility(View.VISIBLE);

        if (line_left == 0)
            line_left_linear.setVisibility(View.GONE);
        else
            line_left_linear.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnTabClick(onScreenTabCick click){
        onTabClick = click;
    }

    /**
     * One callback per tab; each fires after onClick has updated that tab's style.
     */
    public interface onScreenTabCick{
        void tabLeft();
        void tabCenter();
        void tabRight();
        void tabRight1();
        void lineLeft();
    }
}
