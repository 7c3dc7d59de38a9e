/*
 * A LinearLayout that shows a title, a hint line and a funnel chart, gives the chart up to seven
 * entries, and opens a detail popup for the clicked stage. Chart clicks arrive through onClick,
 * which stores the stage index and coordinates, dismisses any open popup and rebuilds it in
 * isShowMenu. Touches on this view or on the popup content update the stored raw coordinates, and
 * a touch outside the popup dismisses it. Every dismissal calls the chart's setClear through the
 * dismiss listener. The fields x, y, position and isShowWindow carry state between these
 * callbacks.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.home.report_form.business.widget_interface.CustomLabelCallback;
import com.mobile.cloudcubic.home.report_form.business.widget_interface.HalfWidthCallback;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 漏斗图
 */

public class FunnelShapeView extends LinearLayout implements FunnelChartView.FunnelClick, View.OnTouchListener{
    /**
     * Last click or touch coordinates: onClick stores the chart's values and onTouch stores raw
     * screen values. An x of zero makes isShowMenu anchor the popup below the chart instead of at
     * computed offsets.
     */
    int x;
    int y;
    private TextView titleNameTx;
    private TextView hintCountTx;
    private FunnelChartView funnelChartView;
    private List<DataSourceTreeBar> mList = new ArrayList<>();
    private PopupWindow window;
    /**
     * Set true on every chart click and false only on an outside-touch dismissal; isShowMenu
     * builds the popup only while it is true.
     */
    private boolean isShowWindow=false;
    private Context mContext;
    /**
     * Index into mList of the stage shown in the popup; a click reporting -1 leaves it unchanged.
     */
    private int position;

    public FunnelShapeView(Context context) {
        super(context);
        initView(context);
    }

    public FunnelShapeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    /**
     * Called from both constructors. It inflates the layout into this view, registers the chart
     * click, and sets up one reusable popup, 190dp wide, that accepts outside touches and reports
     * its dismissal.
     */
    private void initView(Context context) {
        mContext=context;
        setOnTouchListener(this);
        View view = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_funnel_fragment,
                this, true);
        titleNameTx = (TextView)view.findViewById(R.id.title_name_tx);
        hintCountTx = (TextView)view.findViewById(R.id.hint_count_tx);
        funnelChartView =  (FunnelChartView)view.findViewById(R.id.funnel_chart_view);
        funnelChartView.setOnFunnelClick(this);

        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        window.setWidth(Utils.dp2px(mContext,190));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(mDismissListener);
        setTouchDelegate(new TouchDelegate(new Rect(Utils.dp2px(mContext,10), Utils.dp2px(mContext, 10),
                Utils.dp2px(mContext,10), Utils.dp2px(mContext,10)),this));
    }

    public void setTitleName(String title) {
        titleNameTx.setText(title);
    }

    /**
     * The list must not be null. It is copied into mList, which the label callback and the popup
     * later index by stage.
     */
    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        // Only the first seven entries are kept; a shorter list is copied whole.
        for (int i = 0; i < Math.min(7, list.size()); i++) {
            mList.add(list.get(i));
        }

        // Half-width strategy: with three stages every stage gets 30dp, with one or two stages
        // 25dp, and with four or more the chart's own half width plus 10dp. For example, with
        // total 5 and position 2 the result is mHalfWidth + 10dp.
        funnelChartView.setChartData(mList,  new HalfWidthCallback() {
            @Override
            public float getHalfStrategy(float mHalfWidth, int position, int total) {
                if (total <= 3) {
                    // dp 转 px
                    if (total == 3) {
                        return  Utils.dp2px(mContext, 30);
                    }
                    return  Utils.dp2px(mContext, 25);
                }
                float result = mHalfWidth + Utils.dp2px(mContext, 10);
                return result;
            }
        });
        // Draws each stage label as its name in light grey, then its proportionStr in bold dark
        // text just after the measured name width, led by three spaces. The stage index must be
        // below mList's size.
        funnelChartView.addCustomLabelCallback(new CustomLabelCallback() {
            @Override
            public void drawText(Canvas canvas, Paint paint, float startX, float startY, int stage) {
                paint.setColor(Color.parseColor("#FFC1C1C1"));
                paint.setFakeBoldText(false);
                canvas.drawText(mList.get(stage).name, startX, startY, paint);
                float width = Utils.getTextWidth(paint,mList.get(stage).name);
                paint.setColor(Color.parseColor("#3e3a39"));
                paint.setFakeBoldText(true);
                canvas.drawText("   "+mList.get(stage).proportionStr, startX +width, startY, paint);
            }
        });
    }

    /**
     * A position of -1 only dismisses the popup; any other position is stored and the popup is
     * rebuilt. Each dismiss fires mDismissListener before the new popup shows.
     */
    @Override
    public void onClick(int position,int x,int y) {
        this.x=x;
        this.y=y;
        if (position==-1) {
            window.dismiss();
            isShowWindow=true;
        }else {
            this.position=position;
            window.dismiss();
            isShowWindow=true;
            isShowMenu();
        }
    }

    private void isShowMenu() {
        if (!isShowWindow) {
            window.dismiss();
        }else {
            // Fresh content is inflated on every call, so values from an earlier stage never carry
            // over.
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window, null);
            View viewShape = view.findViewById(R.id.view_shape);
            TextView titleTx = (TextView) view.findViewById(R.id.title_name_tx);
            TextView hintNameTx = (TextView) view.findViewById(R.id.hint_name_tx);
            TextView countTx = (TextView) view.findViewById(R.id.count_tx);
            TextView proportionNameTx = (TextView) view.findViewById(R.id.proportion_name_tx);
            TextView proportionTx = (TextView) view.findViewById(R.id.proportion_tx);

            // mutate() gives this view its own drawable state, so recolouring it leaves other
            // users of the same background unchanged.
            GradientDrawable nobtnDrawable = (GradientDrawable) viewShape.getBackground().mutate();
            // If the entry's colour string fails to parse, a fixed fallback colour is used.
            try {
                nobtnDrawable.setColor(Color.parseColor(mList.get(position).color));
            }catch (Exception e) {
                nobtnDrawable.setColor(Color.parseColor("#386fa8"));
            }

            View proportionView=view.findViewById(R.id.proportion_view);
            // An isProportion of 1 shows the down icon; any other value shows the up icon.
            if (mList.get(position).isProportion==1) {
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            }else {
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }


            titleTx.setText(mList.get(position).name);
            countTx.setText(mList.get(position).barCount + "");
            hintNameTx.setText("来源总数");
            proportionNameTx.setText("同期环比");
            proportionTx.setText(mList.get(position).proportionStr);

            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // The popup content shares this touch listener, so touches there also update x and y
            // and an outside touch dismisses it.
            view.setOnTouchListener(this);
            window.setContentView(view);

            // Without a stored x, the popup drops below the chart, shifted up 90 px. Otherwise
            // PopupUtils turns the chart, the content and the coordinates into screen offsets.
            if(x==0){
                window.showAsDropDown(funnelChartView,0,-90, Gravity.TOP|Gravity.START);
            }else{
                int view_x=x;
                int view_y=y;
                int[] off_set = PopupUtils.calculatePopWindowPos(funnelChartView, view, view_x, view_y);
                int[] local=new int[2];
                view.getLocationOnScreen(local);
                window.showAtLocation(funnelChartView, Gravity.START|Gravity.TOP, off_set[0], off_set[1]);
            }
        }
    }

    /**
     * Consumes only ACTION_OUTSIDE, returning true after any dismiss; all other events return
     * false and pass on unchanged.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        x=(int) motionEvent.getRawX();
        y=(int) motionEvent.getRawY();
        if (motionEvent.getAction()==MotionEvent.ACTION_OUTSIDE) {
            if (window!=null && window.isShowing()) {
                window.dismiss();
                isShowWindow=false;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs for every dismissal, including the ones onClick triggers before reopening the popup.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            funnelChartView.setClear();
        }
    };
}
