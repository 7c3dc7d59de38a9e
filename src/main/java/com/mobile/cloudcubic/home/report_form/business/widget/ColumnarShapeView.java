/*
 * Draws a horizontal bar chart: setList inflates one row per DataSourceTreeBar into treeBarLinear,
 * as a single bar or, in contrast mode, as a pair of bars, with each width scaled from barCount.
 * Tapping a bar's wrapper turns it black and opens a reused PopupWindow with that entry's name,
 * count and comparison text. The popup is placed near the last raw touch point that onTouch
 * recorded. Closing the popup, or touching outside it, clears every highlight. tabRight on the tab
 * bar switches between the two modes and rebuilds the rows from the stored list.
 */
package com.mobile.cloudcubic.home.report_form.business.widget;

import android.app.Activity;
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
import android.widget.FrameLayout;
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

/***
 * 经营统计通用柱形图
 */
public class ColumnarShapeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ScreenChartTabView.onScreenTabCick {

    private Context mContext;
    private TextView titleNameTx;
    private TextView hintCountTx;
    private ScreenChartTabView mSCTView;
    private LinearLayout treeBarLinear;
    private RecyclerView explainRecyv;

    private DiagramExplainAdapter explainAdapter;
    /**
     * Entries kept so the rows can be rebuilt by tabRight without a new setList call.
     */
    private List<DataSourceTreeBar> mList = new ArrayList<>();
    private List<DataSourceChart> explainList = new ArrayList<>();
    /**
     * Indexed by row position, because rows are added in list order right after the list is
     * cleared; onClick and isShowMenu look bars up by their tag index here.
     */
    private List<LinearLayout> mViewList = new ArrayList<LinearLayout>(); //选中柱形图的背景
    private List<LinearLayout> mContrastViewList = new ArrayList<LinearLayout>(); //选中对比柱形图的背景

    private int colorTree;
    /**
     * Read by setList to choose the row layout; only tabRight changes it, so every view starts in
     * single-bar mode.
     */
    private int isContrast;//0 不对比  1 对比

    /**
     * One popup instance serves every bar; isShowMenu swaps in fresh content each time it is
     * shown.
     */
    private PopupWindow window;
    private boolean isShowWindow = false;//选中柱形图提示框

    /**
     * Row index of the last tapped bar, set in onClick and read by isShowMenu.
     */
    private int position;
    /**
     * Used as an index into explainList, so 0 picks the first legend colour and 1 the second for
     * the popup swatch.
     */
    private int isClickContrast = 0;//选中颜色哪一条

    public ColumnarShapeView(Context context) {
        super(context);
        initView(context);
    }

    public ColumnarShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // The view listens to its own touches so onTouch can record raw coordinates even outside
        // the bars.
        this.setOnTouchListener(this);
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and the lookups below search them.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_fragment, this, true);
        mSCTView = (ScreenChartTabView) rootView.findViewById(R.id.tabBtn_view);
        mSCTView.setOnTabClick(this);
        mSCTView.setVisibility(GONE);
        titleNameTx = (TextView) rootView.findViewById(R.id.title_name_tx);
        hintCountTx = (TextView) rootView.findViewById(R.id.hint_count_tx);
        treeBarLinear = (LinearLayout) rootView.findViewById(R.id.tree_bar_linear);
        explainRecyv = (RecyclerView) rootView.findViewById(R.id.recyv_explain);

        //选中柱形图详情
        window = new PopupWindow(mContext, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // The popup is a fixed 190dp wide and as tall as its content.
        window.setWidth(Utils.dp2px(mContext, 190));
        window.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(mDismissListener);
        this.setTouchDelegate(new TouchDelegate(new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10)), this));
    }


    /***
     * @param titleName 标题
     * @param allNumber 总数值
     */
    public void setTitleName(String titleName, String allNumber) {
        titleNameTx.setText(titleName);
        hintCountTx.setText(allNumber);
    }

    /***
     * @param colorTree 柱形图颜色
     */
    public void setViewShapeColor(int colorTree) {
        this.colorTree = colorTree;
    }

    /***
     * @param list 柱形图层级
     */
    public void setList(List<DataSourceTreeBar> list) {
        mList.clear();
        // Both highlight lists are cleared here; the rows are rebuilt in the current mode, which
        // the right tab's highlight shows.
        mViewList.clear();
        mContrastViewList.clear();
        mList.addAll(list);
        treeBarLinear.removeAllViews();
        // Rows are built in list order, so row i, tag i and entry i of the highlight lists all
        // match.
        for (int i = 0; i < mList.size(); i++) {
            if (isContrast == 1) {
                setContrastViewShapeWidth(i);
            } else {
                setViewShapeWidth(i);
            }
        }
        //说明
        DataSourceChart dataSourceChart = new DataSourceChart();
        dataSourceChart.name = "新增录入";
        dataSourceChart.color = "#1F79FF";
        // Each call rebuilds the two legend entries, and the item decoration is added only once.
        explainList.clear();
        explainList.add(dataSourceChart);
        DataSourceChart dataSourceChart1 = new DataSourceChart();
        dataSourceChart1.name = "定金金额";
        dataSourceChart1.color = "#ec784a";
        explainList.add(dataSourceChart1);
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        if (explainRecyv.getItemDecorationCount() == 0) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }
        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);
    }

    /**
     * @param tabName  tab栏显示文字
     * @param decision 0不可用，1可用
     */
    public void setScreen(String[] tabName, Integer[] decision) {
        // Both arrays need at least five elements, or an ArrayIndexOutOfBoundsException is thrown.
        mSCTView.setVisibility(VISIBLE);
        mSCTView.setContent(tabName[0], tabName[1], tabName[2], tabName[3], tabName[4]);
        mSCTView.setSettingTable(decision[0], decision[1], decision[2], decision[3], decision[4]);
    }

    /***
     * 无对比时的柱形图
     *@param position 第几个条线
     */
    private void setViewShapeWidth(int position) {
        // barCount is truncated to an int and treated as a percentage of the available width.
        int x = (int) mList.get(position).barCount;
        // Inflated against this parent without attaching, so the row is added to treeBarLinear by
        // hand at the end.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_fragment, this, false);
        LinearLayout treeBarLinearItem = (LinearLayout) view.findViewById(R.id.tree_bar_linear);
        TextView hintCountTxItem = (TextView) view.findViewById(R.id.hint_count_tx);
        hintCountTxItem.setText(mList.get(position).name);

        LinearLayout viewShapeLinear = (LinearLayout) view.findViewById(R.id.view_shape_linear);
        View viewShape = view.findViewById(R.id.view_shape);

        // The tag carries the row index that onClick reads back.
        viewShapeLinear.setTag(position);
        viewShapeLinear.setOnClickListener(this);
        // A touch listener on each bar lets onTouch record the raw touch point before the click
        // fires; because onTouch returns false for ordinary events, the click still happens.
        viewShapeLinear.setOnTouchListener(this);
        mViewList.add(viewShapeLinear);

        ViewGroup.LayoutParams laParams = viewShape.getLayoutParams();
        // The cast holds only if view_shape sits inside a LinearLayout in the item layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) laParams;
        // Multiplying before dividing keeps integer precision; for example, a base of 800px and a
        // barCount of 40 give 40 * 800 / 100 = 320px. mContext must be an Activity, or the cast
        // throws.
        layoutParams.width = x * (Utils.getUISize((Activity) mContext, 0.75)) / 100;
        viewShape.setLayoutParams(layoutParams);
        treeBarLinear.addView(view);
    }

    /***
     * 对比柱形图
     *@param position 第几个条线
     */
    private void setContrastViewShapeWidth(int position) {
        int x = (int) mList.get(position).barCount;
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item1_fragment, this, false);
        TextView hintCountTxItem1 = (TextView) itemView.findViewById(R.id.hint_count_tx);
        hintCountTxItem1.setText(mList.get(position).name);
        LinearLayout contrastViewShapeLinear = (LinearLayout) itemView.findViewById(R.id.contrast_view_shape_linear);
        View contrastViewShape = itemView.findViewById(R.id.contrast_view_shape);
        // Needs explainList to hold two entries. isContrast becomes 1 only in tabRight, and mList
        // has rows only after a setList call, which has already filled the legend.
        contrastViewShape.setBackgroundColor(Color.parseColor(explainList.get(1).color));

        // Both bars in a row carry the same row index, and the view id tells onClick which bar was
        // hit.
        contrastViewShapeLinear.setTag(position);
        contrastViewShapeLinear.setOnClickListener(this);
        contrastViewShapeLinear.setOnTouchListener(this);
        mContrastViewList.add(contrastViewShapeLinear);

        ViewGroup.LayoutParams laParams1 = contrastViewShape.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) laParams1;
        // Each bar gets half of the base width after 10dp is taken off, scaled by barCount: with a
        // base of 800px, 10dp at 30px and a barCount of 40, (800 - 30) / 2 = 385 and 40 * 385 /
        // 100 = 154px.
        layoutParams1.width = x * ((Utils.getUISize((Activity) mContext, 0.75) - Utils.dip2px(mContext, 10)) / 2) / 100;
        contrastViewShape.setLayoutParams(layoutParams1);

        LinearLayout viewShapeLinear = (LinearLayout) itemView.findViewById(R.id.view_shape_linear);
        View viewShape = itemView.findViewById(R.id.view_shape);
        viewShape.setBackgroundColor(Color.parseColor(explainList.get(0).color));

        viewShapeLinear.setTag(position);
        viewShapeLinear.setOnClickListener(this);
        viewShapeLinear.setOnTouchListener(this);
        mViewList.add(viewShapeLinear);

        ViewGroup.LayoutParams laParams = viewShape.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) laParams;
        // The primary bar uses the same formula, so both bars in a row are always equally long.
        layoutParams.width = x * ((Utils.getUISize((Activity) mContext, 0.75) - Utils.dip2px(mContext, 10)) / 2) / 100;
        viewShape.setLayoutParams(layoutParams);

        treeBarLinear.addView(itemView);
    }

    @Override
    public void onClick(View view) {
        // Both kinds of bar wrapper store the row index as their tag.
        position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.view_shape_linear:
                // The popup swatch then takes legend colour 0.
                isClickContrast = 0;
                for (int i = 0; i < mViewList.size(); i++) {
                    mViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }
                // Dismissing before highlighting means the dismiss listener, which clears every
                // highlight, runs before the new bar is marked.
                window.dismiss();
                isShowWindow = true;
                // Only highlights in the tapped list are cleared first; the dismiss listener
                // clears the other list when a popup was open.
                mViewList.get(position).setBackgroundColor(Color.parseColor("#000000"));
                isShowMenu();
                break;
            case R.id.contrast_view_shape_linear:
                // The popup swatch then takes legend colour 1.
                isClickContrast = 1;
                for (int i = 0; i < mContrastViewList.size(); i++) {
                    mContrastViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }
                window.dismiss();
                isShowWindow = true;
                mContrastViewList.get(position).setBackgroundColor(Color.parseColor("#000000"));
                isShowMenu();
                break;

        }

    }


    /**
     * Raw screen coordinates of the latest touch seen by onTouch; they stay 0 until the first
     * touch.
     */
    int x;
    int y;

    /***
     * 显示详情
     */
    private void isShowMenu() {
        // When no bar is selected, the call only closes the popup.
        if (!isShowWindow) {
            window.dismiss();
        } else {
            //加载布局
            View lay = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treebar_item_window, null);
            View viewShilp = lay.findViewById(R.id.view_shape);
            TextView titleNameTx = (TextView) lay.findViewById(R.id.title_name_tx);
            TextView hintNameTx = (TextView) lay.findViewById(R.id.hint_name_tx);
            TextView countTx = (TextView) lay.findViewById(R.id.count_tx);
            TextView proportionNameTx = (TextView) lay.findViewById(R.id.proportion_name_tx);
            TextView proportionTx = (TextView) lay.findViewById(R.id.proportion_tx);
            // mutate() lets the swatch colour change without affecting other drawables that share
            // the same background state. The background must be a GradientDrawable for the cast to
            // work.
            GradientDrawable drawable = (GradientDrawable) viewShilp.getBackground().mutate();
            // A bad colour string or a missing legend entry falls through to the fixed fallback
            // colour.
            try {
                if (isClickContrast == 1) {
                    drawable.setColor(Color.parseColor(explainList.get(isClickContrast).color));
                } else {
                    drawable.setColor(Color.parseColor(explainList.get(isClickContrast).color));
                }
            } catch (Exception e) {
                drawable.setColor(Color.parseColor("#386fa8"));
            }

            View proportionView = lay.findViewById(R.id.proportion_view);
            // An isProportion of 1 shows the down icon; any other value shows the up icon.
            if (mList.get(position).isProportion == 1) {
                proportionView.setBackgroundResource(R.mipmap.icon_data_down);
            } else {
                proportionView.setBackgroundResource(R.mipmap.icon_data_up);
            }
            titleNameTx.setText(mList.get(position).name);
            // Shows the raw barCount, not the truncated width percentage.
            countTx.setText(mList.get(position).barCount + "");
            hintNameTx.setText("来源总数");
            proportionNameTx.setText("同期环比");
            proportionTx.setText(mList.get(position).proportionStr);
            lay.setFocusableInTouchMode(true);
            lay.setOnTouchListener(this);
            lay.setFocusable(true);
            window.setContentView(lay);
            // With no touch recorded yet, the popup drops down from the row's primary bar, raised
            // by 90px.
            if (x == 0) {
                window.showAsDropDown(mViewList.get(position), 0, -90, Gravity.TOP | Gravity.START);
            } else {
                // Otherwise PopupUtils works out the position from the anchor, the content and the
                // touch point; the anchor is the row's primary bar even when its contrast bar was
                // tapped.
                int[] pos = PopupUtils.calculatePopWindowPos(mViewList.get(position), lay, x, y);
                int[] location = new int[2];
                lay.getLocationOnScreen(location);
                // With TOP|START gravity, the calculated pair is used as x and y offsets from the
                // top-left corner.
                window.showAtLocation(mViewList.get(position), Gravity.TOP | Gravity.START, pos[0], pos[1]);
            }
        }
    }

    /**
     * Runs on every dismissal, including the one in onClick, and clears both highlight lists.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            for (int i = 0; i < mViewList.size(); i++) {
                mViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
            }
            for (int i = 0; i < mContrastViewList.size(); i++) {
                mContrastViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    };

    /**
     * Records coordinates for every event on this view, on each bar and on the popup content.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        switch (event.getAction()) {
            // Delivered to the popup content's listener when the popup is outside-touchable and a
            // touch lands beyond it; the touch is consumed.
            case MotionEvent.ACTION_OUTSIDE:
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    // Resetting the flag keeps a later isShowMenu call from reopening the popup.
                    isShowWindow = false;
                    for (int i = 0; i < mViewList.size(); i++) {
                        mViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    for (int i = 0; i < mContrastViewList.size(); i++) {
                        mContrastViewList.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
                return true;

        }
        // Returning false lets the click handling run after the coordinates are recorded.
        return false;
    }

    /**
     * Only tabRight reacts; this and the other tab callbacks leave the chart unchanged.
     */
    @Override
    public void lineLeft() {

    }

    @Override
    public void tabLeft() {

    }

    @Override
    public void tabRight1() {

    }

    @Override
    public void tabCenter() {

    }


    /**
     * Switches mode and rebuilds every row from mList; the old bars are discarded, so both
     * highlight lists are emptied first.
     */
    @Override
    public void tabRight() {
        treeBarLinear.removeAllViews();
        mViewList.clear();
        mContrastViewList.clear();
        if (isContrast == 0) {//对比
            isContrast = 1;
            for (int i = 0; i < mList.size(); i++) {
                setContrastViewShapeWidth(i);
            }
            // In contrast mode all five tab settings are passed as 1; in single mode the last two
            // are passed as 0.
            mSCTView.setSettingTable(1, 1, 1, 1, 1);
        } else {
            isContrast = 0;
            for (int i = 0; i < mList.size(); i++) {
                setViewShapeWidth(i);
            }
            mSCTView.setSettingTable(1, 1, 1, 0, 0);
        }
    }

    /**
     * Clears the entries and rows; the legend keeps its entries.
     */
    public void onRemove() {
        mList.clear();
        mViewList.clear();
        treeBarLinear.removeAllViews();
    }
}
