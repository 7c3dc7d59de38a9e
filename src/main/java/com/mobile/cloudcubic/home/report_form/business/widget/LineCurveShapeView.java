/*
 * Shows a line chart of a list of DataSourceTreeBar values, with a title, a legend grid and a tab
 * strip, and pops up a detail card for a tapped point. setList passes each item's barCount to
 * LineCurveChartView and rebuilds the legend. The chart reports taps through onClick, which stores
 * the index and screen coordinates and calls isShowMenu to fill and place a PopupWindow from
 * mList. onTouch and the popup's dismiss listener share that window: an outside touch dismisses
 * it, and each dismissal clears the chart's selection. The right tab of ScreenChartTabView
 * switches isContrast between one plotted series and two.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.content.Context;
import android.graphics.Color;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.adapter.DiagramExplainAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.PopupUtils;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 折线曲线图
 */
public class LineCurveShapeView extends LinearLayout implements LineCurveChartView.LineCurveClick, View.OnTouchListener, ScreenChartTabView.onScreenTabCick {

    private Context mContext;
    private LineCurveChartView curveChartView;
    private TextView titleNameTx, hintCountTx;
    private List<DataSourceTreeBar> mList = new ArrayList<>();
    private PopupWindow window;
    /**
     * Index into mList of the point last tapped on the chart. isShowMenu reads it directly, so it
     * must be a valid index for the current list.
     */
    private int position;
    private ScreenChartTabView mSCTView;
    /**
     * 0 while one series is plotted and 1 while the comparison series is also plotted; tabRight
     * flips it on each call.
     */
    private int isContrast;

    private RecyclerView explainRecyv;
    private List<DataSourceChart> explainList = new ArrayList<>();
    private DiagramExplainAdapter explainAdapter;

    public LineCurveShapeView(Context context) {
        super(context);
        initView(context);
    }

    public LineCurveShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and makes this object the listener of both the tab strip
     * and the chart. It also builds one reusable popup, 190dp wide, whose content is replaced on
     * each tap.
     */
    private void initView(Context context) {
        mContext = context;
        setOnTouchListener(this);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View mView = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_curve_fragment, this, true);
        mSCTView = (ScreenChartTabView) mView.findViewById(R.id.tabBtn_view);
        mSCTView.setOnTabClick(this);
        titleNameTx = (TextView) mView.findViewById(R.id.title_name_tx);
        hintCountTx = (TextView) mView.findViewById(R.id.hint_count_tx);
        curveChartView = (LineCurveChartView) mView.findViewById(R.id.curve_chart_view);
        curveChartView.setOnLineCurveClick(this);
        explainRecyv = (RecyclerView) mView.findViewById(R.id.recyv_explain);

        window = new PopupWindow(mContext, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(mContext, 190));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each dismissal of the popup calls setClear on the chart, whether it comes from a new
        // tap, an outside touch or the system.
        window.setOnDismissListener(mDismissListener);

        TouchDelegate td = new TouchDelegate(new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10)), this);
        setTouchDelegate(td);
    }

    public void setTitleName(String titName) {
        titleNameTx.setText(titName);
    }

    /**
     * Replaces mList with a copy of the given list and redraws. The explain legend entries are
     * rebuilt on every call, and the item decoration is added only once.
     */
    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        mList.addAll(list);
        // Each point's y value is barCount cast to int. Each x label is "04." followed by the
        // index plus 10, so three items get the labels 04.10, 04.11 and 04.12.
        List<Integer> pieceArry = new ArrayList<>();
        List<String> timeArry = new ArrayList<>();
        // The loop is bounded by the argument's size, which equals mList's size after the copy
        // above.
        for (int i = 0; i < list.size(); i++) {
            pieceArry.add((int) mList.get(i).barCount);
            timeArry.add("04." + (i + 10));
        }
        curveChartView.setLineColor("#1F79FF", "#ec784a");
        curveChartView.updateTime(pieceArry, timeArry);

        // The legend always holds exactly two entries, and their colors match the two line colors
        // set above.
        explainList.clear();
        DataSourceChart dsChart = new DataSourceChart();
        dsChart.name = "新增录入";
        dsChart.color = "#1F79FF";
        explainList.add(dsChart);
        DataSourceChart dsChart1 = new DataSourceChart();
        dsChart1.name = "定金金额";
        dsChart1.color = "#ec784a";
        explainList.add(dsChart1);
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Checking the decoration count keeps repeated setList calls from stacking extra spacing
        // decorations.
        if (explainRecyv.getItemDecorationCount() == 0) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }
        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);
    }

    /**
     * Both arrays need at least five elements, in the order left, center, right, right1,
     * line_left; shorter arrays throw ArrayIndexOutOfBoundsException. A visibility of 0 hides that
     * tab.
     */
    public void setScreen(String[] names, Integer[] visibility) {
        mSCTView.setVisibility(VISIBLE);
        mSCTView.setContent(names[0], names[1], names[2], names[3], names[4]);
        mSCTView.setSettingTable(visibility[0], visibility[1], visibility[2], visibility[3], visibility[4]);
    }

    @Override
    public void onClick(int position, int size, int x, int y) {
        this.x = x;
        this.y = y;
        if (position == -1) {
            window.dismiss();
            isShowWindow = true;
        } else {
            this.position = position;
            window.dismiss();
            isShowWindow = true;
            isShowMenu();
        }
    }

    /**
     * Set to true by each chart tap and to false by an outside touch. isShowMenu shows the card
     * only while it is true.
     */
    private boolean isShowWindow = false;

    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            curveChartView.setClear();
        }
    };

    /**
     * Fills a freshly inflated card from mList at position: the color swatch, name and barCount,
     * plus proportionStr with a down arrow when isProportion is 1 and an up arrow otherwise.
     */
    private void isShowMenu() {
        if (!isShowWindow) {
            window.dismiss();
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View mView = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window, null);
            View viewShape = mView.findViewById(R.id.view_shape);
            TextView nameTx = (TextView) mView.findViewById(R.id.title_name_tx);
            TextView summayTx = (TextView) mView.findViewById(R.id.hint_name_tx);
            TextView countTx = (TextView) mView.findViewById(R.id.count_tx);
            TextView proportionNameTx = (TextView) mView.findViewById(R.id.proportion_name_tx);
            TextView proportionTx = (TextView) mView.findViewById(R.id.proportion_tx);
            // mutate() gives this card its own drawable state, so recoloring it does not change
            // other views that share the same background resource.
            GradientDrawable shapeDrawable = (GradientDrawable) viewShape.getBackground().mutate();
            try {
                shapeDrawable.setColor(Color.parseColor(mList.get(position).color));
            } catch (Exception e) {
                shapeDrawable.setColor(Color.parseColor("#386fa8"));
            }
            View proportionView = mView.findViewById(R.id.proportion_view);
            if (mList.get(position).isProportion == 1) {
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            } else {
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }
            nameTx.setText(mList.get(position).name);
            countTx.setText(mList.get(position).barCount + "");
            summayTx.setText("来源总数");
            proportionNameTx.setText("同期环比");
            proportionTx.setText(mList.get(position).proportionStr);
            mView.setFocusable(true);
            mView.setFocusableInTouchMode(true);
            // Touches on the card reach onTouch, so a touch outside the popup dismisses it.
            mView.setOnTouchListener(this);
            window.setContentView(mView);
            // When x is 0, the card drops below the chart, shifted up 90 pixels. Otherwise
            // PopupUtils computes a top-left screen position from the tap point.
            if (x == 0) {
                window.showAsDropDown(curveChartView, 0, -90);
            } else {
                int[] popPos = PopupUtils.calculatePopWindowPos(curveChartView, mView, x, y);
                mView.getLocationOnScreen(new int[2]);
                window.showAtLocation(curveChartView, Gravity.TOP | Gravity.START, popPos[0], popPos[1]);
            }
        }
    }

    /**
     * Raw screen coordinates of the latest tap or touch; onClick and onTouch both overwrite them.
     */
    int x, y;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (null != window && window.isShowing()) {
                window.dismiss();
                isShowWindow = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void lineLeft() {

    }

    @Override
    public void tabLeft() {

    }

    @Override
    public void tabCenter() {

    }

    @Override
    public void tabRight() {
        if (isContrast == 0) {
            isContrast = 1;
            List<Integer> pieceArry = new ArrayList<>();
            List<Integer> pieceArry1 = new ArrayList<>();
            List<String> timeArry = new ArrayList<>();
            Random random = new Random();
            for (int i = 0; i < mList.size(); i++) {
                pieceArry.add((int) mList.get(i).barCount);
                pieceArry1.add(random.nextInt(100));
                timeArry.add("04." + (i + 10));
            }
            curveChartView.updateTime(pieceArry, pieceArry1, timeArry);
            //切图参数 1-显示 0-隐藏
            mSCTView.setSettingTable(1, 1, 1, 1, 1);
        } else {
            isContrast = 0;
            List<Integer> pieceArry = new ArrayList<>();
            List<String> timeArry = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                pieceArry.add((int) mList.get(i).barCount);
                timeArry.add("04." + (i + 10));
            }
            curveChartView.updateTime(pieceArry, timeArry);
            //切图参数 1-显示 0-隐藏
            mSCTView.setSettingTable(1, 1, 1, 0, 0);
        }
    }

    @Override
    public void tabRight1() {

    }

}
