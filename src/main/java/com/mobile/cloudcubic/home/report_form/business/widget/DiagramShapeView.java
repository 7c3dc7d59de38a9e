/*
 * Shows a chart of DataSourceChart entries in a single-row, horizontally scrolling RecyclerView
 * driven by DataChartAdapter, plus a four-column legend with two entries for each data entry. When
 * the adapter reports a tap through itemClick, the view resets the highlight colours on every
 * entry, marks colorback or colorback1 on the tapped entry from its isClick flags, refreshes the
 * adapter and opens a PopupWindow with that entry's details under the chart. Closing the popup, or
 * touching outside it, clears the highlights and click flags on every entry and refreshes the
 * adapter.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.business.adapter.DataChartAdapter;
import com.mobile.cloudcubic.home.report_form.business.adapter.DiagramExplainAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;

/***
 * 漏斗图及通用的对比柱形图
 */
public class DiagramShapeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, DataChartAdapter.onItemLayoutClick {

    private Context mContext;
    private TextView titleNameTx;
    private RecyclerView mRecyclerGird;
    private DataChartAdapter mGridAdapter;
    private RecyclerView explainRecyv;

    private DiagramExplainAdapter explainAdapter;
    /**
     * Holds the chart entries; setList hands this list to the adapter, and highlight changes are
     * written into its entries and followed by notifyDataSetChanged.
     */
    private List<DataSourceChart> mList = new ArrayList<>();
    private List<DataSourceChart> explainList = new ArrayList<>();

    private PopupWindow window;
    private boolean isShowWindow = false;//选中柱形图提示框
    /**
     * Index of the tapped entry, read by isShowMenu.
     */
    private int position;

    public DiagramShapeView(Context context) {
        super(context);
        initView(context);
    }

    public DiagramShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Self-listening lets onTouch record raw coordinates.
        this.setOnTouchListener(this);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treediagram_fragment, this, true);
        titleNameTx = (TextView) rootView.findViewById(R.id.title_name_tx);
        mRecyclerGird = (RecyclerView) rootView.findViewById(R.id.listview_data_rl);
        explainRecyv= (RecyclerView) rootView.findViewById(R.id.recyv_explain);

        //选中对比详情
        window = new PopupWindow(mContext, null, R.style.menuWindowStyle);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setWidth(Utils.dp2px(mContext,190));
        window.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(mDismissListener);
        this.setTouchDelegate(new TouchDelegate(new Rect(Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10), Utils.dp2px(mContext, 10)), this));

    }


    public void setTitleName(String titleName) {
        titleNameTx.setText(titleName);
    }

    /***
     * @param list 漏斗图，对比柱形图
     */
    public void setList(List<DataSourceChart> list) {
        mList.clear();
        mList.addAll(list);
        // One span laid out horizontally gives a single row that scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRecyclerGird.setLayoutManager(staggeredGridLayoutManager);
        // The cast requires mContext to be an Activity.
        mGridAdapter = new DataChartAdapter((Activity) mContext, mList);
        mGridAdapter.setOnItemLayoutClick(this);
        mRecyclerGird.setAdapter(mGridAdapter);
        //颜色说明
        explainList.clear();
        // Each entry adds two legend items, name/color then name1/color1, so three entries give
        // six items over two rows of four.
        for(int i=0;i<mList.size();i++){
            DataSourceChart dataSourceChart = new DataSourceChart();
            dataSourceChart.name = mList.get(i).name;
            dataSourceChart.color = mList.get(i).color;
            explainList.add(dataSourceChart);
            DataSourceChart dataSourceChart1 = new DataSourceChart();
            dataSourceChart1.name = mList.get(i).name1;
            dataSourceChart1.color = mList.get(i).color1;
            explainList.add(dataSourceChart1);
        }
        explainRecyv.setLayoutManager(new GridLayoutManager(mContext, 4));
        // The decoration is added only once, because setList can run more than once on the same
        // RecyclerView.
        if (explainRecyv.getItemDecorationCount() == 0) {
            explainRecyv.addItemDecoration(new RecyvItemDecoration(mContext, 14, 14, 8));
        }
        explainAdapter = new DiagramExplainAdapter(mContext, explainList);
        explainRecyv.setAdapter(explainAdapter);

    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer; this only stores the index, and the popup is opened from
        // itemClick.
        position = (Integer) view.getTag();
        view.getId();
    }

    @Override
    public void itemClick(int position) {
        this.position = position;
        // Resets both highlight colours on every entry, so at most one bar stays marked.
        for (int i = 0; i < mList.size(); i++) {
            DataSourceChart date = mList.get(i);
            date.colorback = "#00000000";
            date.colorback1 = "#00000000";
            mList.set(i,date);
        }
        window.dismiss();
        isShowWindow = true;
        DataSourceChart date = mList.get(position);
        // isClick takes precedence over isClick1; when neither is 1, no bar is highlighted.
        if (date.isClick == 1) {
            date.colorback = "#000000";
        } else if (date.isClick1 == 1) {
            date.colorback1 = "#000000";
        }
        mList.set(position, date);
        mGridAdapter.notifyDataSetChanged();
        isShowMenu();
    }

    /**
     * Raw screen coordinates of the latest touch seen by onTouch.
     */
    int x;
    int y;

    /***
     * 显示详情
     */
    private void isShowMenu() {
        if (!isShowWindow) {
            window.dismiss();
        } else {
            //加载布局
            View lay = LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_treediagram_item_window, null);
            View viewShilp = lay.findViewById(R.id.view_shape);
            TextView titleNameTx = (TextView) lay.findViewById(R.id.title_name_tx);
            TextView hintNameTx = (TextView) lay.findViewById(R.id.hint_name_tx);
            TextView countTx = (TextView) lay.findViewById(R.id.count_tx);
            TextView proportionNameTx = (TextView) lay.findViewById(R.id.proportion_name_tx);
            TextView proportionTx = (TextView) lay.findViewById(R.id.proportion_tx);
            TextView proportion1Tx = (TextView) lay.findViewById(R.id.proportion1_tx);
            // mutate() keeps the colour change local to this swatch's background, which must be a
            // GradientDrawable.
            GradientDrawable drawable = (GradientDrawable) viewShilp.getBackground().mutate();
            // An unparsable or null colour string falls back to the fixed colour.
            try {
                drawable.setColor(Color.parseColor(mList.get(position).color));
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
            countTx.setText(mList.get(position).count + "");
            hintNameTx.setText("来源总数");
            proportionNameTx.setText("同期环比");
            proportionTx.setText(mList.get(position).proportion);
            proportion1Tx.setText(mList.get(position).proportion);
            lay.setFocusableInTouchMode(true);
            lay.setOnTouchListener(this);
            lay.setFocusable(true);
            window.setContentView(lay);
            // Anchored below the whole RecyclerView and shifted left by half of the value
            // Utils.getUISize returns for a factor of 1.
            window.showAsDropDown(mRecyclerGird, -Utils.getUISize((Activity) mContext, 1) / 2, 0, Gravity.START);
        }
    }

    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Clears highlights and click flags only once the popup is no longer showing, which is
            // the case after a dismissal.
            if (window != null && !window.isShowing()) {
                for (int i = 0; i < mList.size(); i++) {
                    DataSourceChart date = mList.get(i);
                    date.colorback = "#00000000";
                    date.colorback1 = "#00000000";
                    date.isClick = 0;
                    date.isClick1 = 0;
                    mList.set(i, date);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = (int) event.getRawX();
        y = (int) event.getRawY();
        switch (event.getAction()) {
            // Arrives through the popup content's listener for touches beyond the
            // outside-touchable popup; it closes the popup, resets selection and consumes the
            // event.
            case MotionEvent.ACTION_OUTSIDE:
                if (window != null && window.isShowing()) {
                    window.dismiss();
                    // Resetting the flag keeps a later isShowMenu call from reopening the popup.
                    isShowWindow = false;
                    for (int i = 0; i < mList.size(); i++) {
                        DataSourceChart date = mList.get(i);
                        date.colorback = "#00000000";
                        date.colorback1 = "#00000000";
                        date.isClick = 0;
                        date.isClick1 = 0;
                        mList.set(i, date);
                    }
                    mGridAdapter.notifyDataSetChanged();
                }

                return true;
            case MotionEvent.ACTION_DOWN:
                if (window != null) {
                    window.isShowing();
                }
                break;
        }
        // Returning false for other events lets clicks and adapter handling go ahead.
        return false;
    }


}
