/*
 * Shows five chart views for the customer-source report from a chart list and a tree-bar list
 * passed in the argument bundle. newInstance stores both lists as Serializable values; onCreate
 * reads them back before initView. initView hands the chart list to the relation diagram and the
 * tree-bar list to the ring, funnel, line and column views, together with titles, and gives the
 * line and column views the same labels and flags. The column view gets onRemove when the
 * fragment's view is torn down.
 */
package com.mobile.cloudcubic.home.report_form.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.report_form.business.widget.AnnularShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.ColumnarShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.DiagramShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.FunnelShapeView;
import com.mobile.cloudcubic.home.report_form.business.widget.LineCurveShapeView;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataChartFragment extends SingleBaseFragment implements View.OnClickListener {

    private DiagramShapeView dShapeView;
    private AnnularShapeView aShapeView;
    private FunnelShapeView fShapeView;
    private LineCurveShapeView lShapeView;
    private ColumnarShapeView cShapeView;
    /**
     * Start empty so the chart views receive an empty list when the fragment has no arguments.
     */
    private List<DataSourceChart> mList = new ArrayList<>();
    private List<DataSourceTreeBar> mTreeBarList = new ArrayList<>();

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_chart_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked casts: the values are the lists stored under these keys by newInstance.
            mList = (List<DataSourceChart>) bundle.getSerializable("mList");
            mTreeBarList = (List<DataSourceTreeBar>) bundle.getSerializable("mTreeBarList");
        }
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化方法
     */
    private void initView(View view) {
        dShapeView = (DiagramShapeView) view.findViewById(R.id.d_shape_view);
        dShapeView.setTitleName("客户来源分布关系图");
        dShapeView.setList(mList);
        aShapeView = (AnnularShapeView) view.findViewById(R.id.a_shape_view);
        aShapeView.setTitleName("新增录入客户类型分布");
        aShapeView.setList(mTreeBarList);
        fShapeView = (FunnelShapeView) view.findViewById(R.id.f_shape_view);
        fShapeView.setTitleName("新增转入客户漏斗图");
        fShapeView.setList(mTreeBarList);
        lShapeView = (LineCurveShapeView) view.findViewById(R.id.l_shape_view);
        lShapeView.setTitleName("客户与业务对比时间趋势");
        lShapeView.setList(mTreeBarList);
        // Labels and the 1/0 flags are paired by position, five of each.
        String[] str = new String[]{"到店数", "电话名单", "对比", "上门客户", "签单金额"};
        Integer[] intege = new Integer[]{1, 1, 1, 0, 0};
        lShapeView.setScreen(str, intege);
        cShapeView = (ColumnarShapeView) view.findViewById(R.id.c_shape_view);
        cShapeView.setTitleName("客户来源分布排行Top10", "来源数(个)");
        cShapeView.setList(mTreeBarList);
        cShapeView.setScreen(new String[]{"到店数", "电话名单", "对比", "上门客户", "签单金额"},
                new Integer[]{1, 1, 1, 0, 0});
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        switch (tag) {
            case 357:
                getDateList(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Failure only closes the loading dialog, with no message shown.
        setLoadingDiaLog(false);
    }

    private void getDateList(String result) {
        Utils.jsonIsTrue(result);
        JSON.parseObject(JSON.parseObject(result).getString("data"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * cShapeView is set in initView, so this relies on onCreate having run for this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cShapeView.onRemove();
    }

    /**
     * The casts need lists that are Serializable at runtime, such as the ArrayLists
     * CustomerSourceFragment passes; any other list type throws ClassCastException here.
     */
    public static DataChartFragment newInstance(List<DataSourceChart> list, List<DataSourceTreeBar> treeBarList) {
        Bundle b = new Bundle();
        b.putSerializable("mList", (Serializable) list);
        b.putSerializable("mTreeBarList", (Serializable) treeBarList);
        DataChartFragment yourFragment = new DataChartFragment();
        yourFragment.setArguments(b);
        return yourFragment;
    }

}
