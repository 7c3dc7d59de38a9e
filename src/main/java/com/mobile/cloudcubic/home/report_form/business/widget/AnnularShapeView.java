/*
 * Wraps AnnularChartView in a layout with a title, a count hint and a four-column legend, and
 * shows a details popup for a tapped wedge. setList copies the DataSourceTreeBar items, passes
 * their barCount values to the chart with animation on, and rebuilds a two-entry legend. When a
 * wedge is tapped, the chart calls onClick, which stores the position and raw coordinates and
 * calls isShowMenu to fill the popup from mList at that position. A deselect (-1) closes the
 * popup. Any dismissal clears the chart's highlight through mDismissListener.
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

/**
 * 圆环图表
 */
public class AnnularShapeView extends LinearLayout implements AnnularChartView.AnnularClick, View.OnTouchListener {
    private Context mContext;
    private AnnularChartView annularChartView;
    private TextView titleNameTx, hintCountTx;
    private RecyclerView explainRecyv;
    private DiagramExplainAdapter explainAdapter;
    /**
     * Raw screen coordinates of the latest touch or tap; x == 0 makes isShowMenu use the anchored
     * drop-down placement.
     */
    int x, y;
    /**
     * Positions reported by the chart index into this list, so it must stay in the same order as
     * the values passed to setDatas.
     */
    private List<DataSourceTreeBar> mList = new ArrayList<>();
    private int colorTree;
    private PopupWindow window;
    private List<DataSourceChart> explainList = new ArrayList<>();

    public AnnularShapeView(Context context) {
        super(context);
        initView(context);
    }

    public AnnularShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Every touch on this layout passes through onTouch, which records its raw coordinates.
        setOnTouchListener(this);
        View viewContent = LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_annular_fragment, this, true);
        titleNameTx = viewContent.findViewById(R.id.title_name_tx);
        hintCountTx = viewContent.findViewById(R.id.hint_count_tx);
        annularChartView = viewContent.findViewById(R.id.annular_chart_view);
        annularChartView.setOnAnnularClick(this);
        explainRecyv = viewContent.findViewById(R.id.recyv_explain);
        // A single popup is created and reused; isShowMenu replaces its content view on each show.
        window = new PopupWindow(context, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(mContext, 190));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any dismissal, including a touch outside, clears the chart's selected wedge.
        window.setOnDismissListener(mDismissListener);
        setTouchDelegate(new TouchDelegate(new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10)), this));
    }

    public void setTitleName(String title) {
        titleNameTx.setText(title);
    }

    public void setViewShapeColor(int color) {
        colorTree = color;
    }

    /**
     * 更新数据
     */
    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        // Keeps its own list instance, so later changes to the caller's list do not change the
        // popup's lookups.
        mList.addAll(list);
        List<Float> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each barCount becomes one wedge, in list order.
            dataList.add((float) list.get(i).barCount);
        }
        // Animation is always turned on, which starts the chart's animation thread.
        annularChartView.setDatas(dataList, true);
        DataSourceChart dataSourceChart = new DataSourceChart();
        dataSourceChart.name = "新增录入";
        dataSourceChart.color = "#1F79FF";
        // Legend entries are rebuilt on every call, and the item decoration is added only once.
        explainList.clear();
        explainList.add(dataSourceChart);

        DataSourceChart dataSourceChart1 = new DataSourceChart();
        dataSourceChart1.name = "定金金额";
        dataSourceChart1.color = "#ec784a";
        explainList.add(dataSourceChart1);

        // The layout manager and adapter are recreated on every call, while the decoration check
        // keeps the spacing from stacking up.
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        if (explainRecyv.getItemDecorationCount() == 0) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }
        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);
    }

    /**
     * 当前点击下标
     */
    private int position;
    private boolean isShowWindow = false;
    /**
     * Resets the chart's highlight whenever the popup goes away.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            annularChartView.setIndex(-1);
        }
    };

    @Override
    public void onClick(int position, int x, int y) {
        this.x = x;
        this.y = y;
        if (position == -1) {
            window.dismiss();
            isShowWindow = true;
        } else {
            this.position = position;
            // Any open popup is closed before the popup for the new wedge is shown.
            window.dismiss();
            isShowWindow = true;
            isShowMenu();
        }
    }

    private void isShowMenu() {

        if (!isShowWindow) {
            window.dismiss();
        } else {
            View viewWindow = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window, null);
            View viewShape = viewWindow.findViewById(R.id.view_shape);
            TextView titleNameTx = viewWindow.findViewById(R.id.title_name_tx);
            TextView hintNameTx = viewWindow.findViewById(R.id.hint_name_tx);
            TextView countTx = viewWindow.findViewById(R.id.count_tx);
            TextView proportionNameTx = viewWindow.findViewById(R.id.proportion_name_tx);
            TextView proportionTx = viewWindow.findViewById(R.id.proportion_tx);

            // mutate gives this popup its own drawable state, so the colour change does not affect
            // other views that share the same background.
            GradientDrawable bgShape = (GradientDrawable) viewShape.getBackground().mutate();
            try {
                // A missing or malformed colour string throws, and the catch falls back to a fixed
                // colour.
                bgShape.setColor(Color.parseColor(mList.get(position).color)); // 修改颜色
            } catch (Exception e) {
                bgShape.setColor(Color.parseColor("#386fa8"));
            }

            View proportionView = viewWindow.findViewById(R.id.proportion_view);
            //1表示下降，其余为上升
            if (mList.get(position).isProportion == 1) {
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            } else {
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }
            titleNameTx.setText(mList.get(position).name);
            // barCount is shown as plain text through string concatenation.
            countTx.setText(mList.get(position).barCount + "");
            hintNameTx.setText("来源总数");
            proportionNameTx.setText("同期环比");
            proportionTx.setText(mList.get(position).proportionStr);

            viewWindow.setFocusable(true);
            viewWindow.setFocusableInTouchMode(true);
            // Sends the popup content's touches to onTouch, which closes the popup on
            // ACTION_OUTSIDE.
            viewWindow.setOnTouchListener(this);
            window.setContentView(viewWindow);
            // x is 0 until a touch has been recorded, in which case the popup drops from the chart
            // instead of appearing at the tap point.
            if (x == 0) {
                // 左下方弹出
                window.showAsDropDown(annularChartView, 0, -90, Gravity.TOP | Gravity.START);
            } else {
                // 在点击处弹出
                int dimen[] = PopupUtils.calculatePopWindowPos(annularChartView, viewWindow, x, y);
                int location[] = new int[2];
                viewWindow.getLocationOnScreen(location);
                window.showAtLocation(annularChartView, Gravity.START | Gravity.TOP, dimen[0], dimen[1]);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are recorded for every action, so the next popup opens near the latest
        // touch.
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (window != null && window.isShowing()) {
                window.dismiss();
                // Clearing the flag makes the next isShowMenu call only dismiss, until onClick
                // sets it again.
                isShowWindow = false;
                annularChartView.setIndex(-1);
            }
            return true;
        }
        // Other actions are not consumed, so normal touch handling continues.
        return false;
    }
}
