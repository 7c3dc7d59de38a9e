/*
 * Loads the detail entries under one work-type id from the launching intent, one page at a time,
 * and lets the user tick entries. When the user confirms, it broadcasts the ticked ids and names
 * as comma-joined strings. onCreateView reads the intent extras, onCreate builds the views and
 * sends the first paged GET, and onSuccess fills mList. The adapter, the item click handler, the
 * select-all toggle and the confirm button all read or change that list. A bean's checkId of 1
 * marks it ticked, and every path that changes ticks recounts them into the "已选" label. Pull-down
 * reloads page 1 and pull-up appends the next page.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.SelectWorkerDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MaterialInfoBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

// 工种选择明细界面
public class SelectWorkerTypeDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private LinearLayout mAllchoiceLinear;
    private ImageView mCheckedSelectedItem;

    /**
     * 界面刷新
     */
    private PullToRefreshScrollView mPullScrollView;
    /**
     * 类型名称
     */
    private String typeName = "";
    /**
     * 类型
     */
    private int classifyType;

    /**
     * Page sent with the next request; while it is 1, onSuccess clears mList before adding rows,
     * and any higher value appends.
     */
    private int pageIndex = 1;//页数
    /**
     * The adapter is built on this same list, so changes made here show once notifyDataSetChanged
     * is called.
     */
    private List<MaterialInfoBeans> mList;

    private TextView allSelectTx; //全选
    /**
     * 类型名称
     */
    private TextView mMachineClassifyTv;
    /**
     * 明细列表
     */
    private ListViewScroll mMachineLv;
    private SelectWorkerDetailsAdapter machineMaterialAdapter;
    private ImageView mArrowIv;
    /**
     * Comma-separated ids chosen before this screen opened; onSuccess ticks every loaded row whose
     * id appears in it. onCreateView replaces a missing value, so the split in onSuccess always
     * has a string to work on.
     */
    private String idStr;
    private TextView tv_check;
    private TextView tv_is_select;
    /**
     * Work-type id sent as the id parameter of every page request; 0 when the intent has no "id"
     * extra.
     */
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_selectworkertypedetails_activity);
        // 0 when the extra is absent; only -1 changes anything, by hiding the arrow in onCreate.
        classifyType = this.getIntent().getIntExtra("type", 0);
        typeName = this.getIntent().getStringExtra("typeName");//获取类型名称
        idStr = this.getIntent().getStringExtra("idStr");//已选择的ID
        if (TextUtils.isEmpty(idStr)) {
            idStr = "";
        }
        id = this.getIntent().getIntExtra("id",0);//获取类型ID值
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
        if (classifyType == -1) {
            mArrowIv.setVisibility(View.GONE);
            mMachineClassifyTv = (TextView) findViewById(R.id.tv_machine_classify);
        }
        // onSuccess treats every tag the same way, so 732 only labels the request.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypedetaillist&stockermodule=1&id="+id,
                this.pageIndex, Config.pageSize, 732, this);
        // A missing typeName extra shows an empty title rather than the text "null".
        this.mMachineClassifyTv.setText(typeName == null ? "" : typeName);
        this.setLoadingDiaLog(true);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mAllchoiceLinear = (LinearLayout) findViewById(R.id.allchoice_linear);
        mAllchoiceLinear.setOnClickListener(this);
        mCheckedSelectedItem = (ImageView) findViewById(R.id.checked_selected_item);
        allSelectTx = (TextView) findViewById(R.id.checked_selected_tx);
        tv_check = findViewById(R.id.tv_check);
        tv_is_select = findViewById(R.id.tv_is_select);
        tv_check.setOnClickListener(this);
        mList = new ArrayList<>();
        machineMaterialAdapter = new SelectWorkerDetailsAdapter(this, mList);
        mMachineClassifyTv = (TextView) findViewById(R.id.tv_machine_classify);
        mArrowIv = (ImageView) findViewById(R.id.iv_arrow);

        mMachineLv = (ListViewScroll) findViewById(R.id.lv_machine);
        ScrollConstants.setListViewEmpty(mMachineLv, this);


        mMachineLv.setAdapter(machineMaterialAdapter);
        mMachineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the tapped row between 1 and 0, then recounts across the whole list. For
                // example, with two rows ticked, ticking a third shows "已选:3". The select-all
                // label is not updated here.
                MaterialInfoBeans beans = mList.get(i);
                if (beans.checkId == 1) {
                    beans.checkId = 0;
                } else {
                    beans.checkId = 1;
                }
                mList.set(i, beans);
                machineMaterialAdapter.notifyDataSetChanged();
                int quantity = 0;
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).checkId == 1) {
                        quantity++;
                    }
                }
                tv_is_select.setText("已选:" + quantity);
            }
        });


        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; they reach onPullDownToRefresh and onPullUpToRefresh
        // through the listener set next.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, true);
        mPullScrollView.setOnRefreshListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allchoice_linear:
                //全选
                if (allSelectTx.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        MaterialInfoBeans userInfo = mList.get(i);
                        userInfo.checkId = 1;
                        mList.set(i, userInfo);
                    }
                    mCheckedSelectedItem.setImageResource(R.drawable.selected_work);
                    allSelectTx.setText("取消全选");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        MaterialInfoBeans userInfo = mList.get(i);
                        userInfo.checkId = 0;
                        mList.set(i, userInfo);
                    }
                    mCheckedSelectedItem.setImageResource(R.drawable.uncheck_work);
                    allSelectTx.setText("全选");
                }
                machineMaterialAdapter.notifyDataSetChanged();
                // The count is taken from the rows rather than assumed from the toggle, so it is 0
                // when nothing is loaded.
                int quantity = 0;
                for (int j = 0; j < mList.size(); j++) {
                    if (mList.get(j).checkId == 1) {
                        quantity++;
                    }
                }
                tv_is_select.setText("已选:" + quantity);
                break;
            case R.id.tv_check:
                // Joins ticked rows in list order. For example, ticked rows 4 "A" and 9 "B" give
                // selectId "4,9" and selectName "A,B". With nothing ticked, both are sent as empty
                // strings.
                String selectName = "";
                String selectId = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).checkId == 1) {
                        // The first ticked row starts both strings, and each later one is prefixed
                        // with a comma, so neither string gets a leading comma.
                        if (TextUtils.isEmpty(selectId)) {
                            selectId = mList.get(i).id + "";
                            selectName = mList.get(i).name;
                        } else {
                            selectId = selectId + "," + mList.get(i).id;
                            selectName = selectName + "," + mList.get(i).name;
                        }
                    }
                }
                //添加工种
                Intent intent = new Intent();
                intent.putExtra("workertypeid", selectId);
                intent.putExtra("name", selectName);
                // The result is sent as a broadcast with action "AddWorkType" rather than returned
                // with setResult, so it reaches whichever receiver listens for that action.
                intent.setAction("AddWorkType");
                this.sendBroadcast(intent);
                // SysApplication is asked to drop SelectWorkerTypeActivity before this screen
                // finishes.
                SysApplication.getInstance().removeActivity(SelectWorkerTypeActivity.class);
                finish();
                break;
        }

    }

    /**
     * 返回事件
     */
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "添加工种";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and the pull indicator are closed first, so they end whether or not
        // the status is 200.
        this.setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            MaterialInfoBeans materialInfoBeans;
            if (this.pageIndex == 1)
                this.mList.clear();
            JSONArray jsonArray = json.getJSONObject("data").getJSONArray("rows");
            // Each piece is trimmed and compared with the row id as text. For example, idStr "3,
            // 7" ticks rows 3 and 7.
            String[] split = idStr.split(",");//获取选择的ID值
            // A missing "rows" array adds nothing, but the adapter and the count below are still
            // refreshed.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject machineTypeInfo = jsonArray.getJSONObject(i);
                    Log.e("MachineDetail", "onSuccess: " + machineTypeInfo);
                    materialInfoBeans = new MaterialInfoBeans();
                    materialInfoBeans.id = machineTypeInfo.getIntValue("id");
                    // Every piece is checked, and a repeated id just sets checkId to 1 again.
                    for (int j = 0; j < split.length; j++) {//对比数组中是否出现当前ID
                        if (split[j].trim().equals("" + materialInfoBeans.id)) {
                            materialInfoBeans.checkId = 1;
                        }
                    }

                    materialInfoBeans.name = machineTypeInfo.getString("name");
                    materialInfoBeans.classIfy = machineTypeInfo.getString("quotaType");
                    materialInfoBeans.price = machineTypeInfo.getString("basePrice");
                    materialInfoBeans.referencePrice = machineTypeInfo.getString("marketPrice");//参考价格
                    materialInfoBeans.number = machineTypeInfo.getString("number");
                    materialInfoBeans.unit = machineTypeInfo.getString("unitName");
                    materialInfoBeans.size = machineTypeInfo.getString("spec");//规格
                    mList.add(materialInfoBeans);

                }
            }
            machineMaterialAdapter.notifyDataSetChanged();
            int quantity = 0;
            for (int j = 0; j < mList.size(); j++) {
                if (mList.get(j).checkId == 1) {
                    quantity++;
                }
            }
            // The label counts ticks over all loaded pages, not just the page that arrived.
            tv_is_select.setText("已选:" + quantity);
        } else {
            // A non-200 status shows the server's msg in a dialog and leaves mList as it was.
            DialogBox.alert(this, json.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object error, int tag) {
        this.setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        // The list is kept, and pageIndex keeps whatever value the pull handler gave it.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Back to page 1, so onSuccess clears the list and rebuilds ticks from idStr; any ticks
        // made on screen are replaced.
        pageIndex = 1;
        this.setLoadingDiaLog(true);

        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypedetaillist&stockermodule=1&id="+id,
                this.pageIndex, Config.pageSize, 732, this);
    }

    /**
     * 上拉刷新事件
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A later page is requested, and onSuccess appends its rows after the current ones.
        pageIndex += 1;
        this.setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/workPersonHourHandler.ashx?action=quotatypedetaillist&stockermodule=1&id="+id,
                this.pageIndex, Config.pageSize, 732, this);
    }
}
