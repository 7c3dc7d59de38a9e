/*
 * Lets the user pick entries of one of six kinds of charge tied to a contract and hands their ids,
 * names and a summed amount back to the calling screen. The intent's type chooses the endpoint,
 * search hint, title and whether paging is on. searchData posts the request with code 355, and
 * onSuccess passes the reply to the matching bind method. Each bind method turns every row into a
 * Charging and pre-checks it when its id is in the comma-separated choseId passed in. mList is
 * shared by the binders, the adapter, row taps and the select-all toggle, with checkId 1 meaning
 * selected. The confirm button sums the checked rows, joins their ids and names, and finishes with
 * result code 5414.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance_new.payment_plan.adapter.ChoseChargingAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.Charging;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加收款计划(选择提交)
 *
 */
public class ChoseChargingActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Set once in onCreate from type; it stays null when type is not one of 1 to 6, because no
     * branch assigns it.
     */
    private String url;//请求URL
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Sent to the server as dataId in every request.
     */
    private int id;//合同Id
    /**
     * Also picks the bind method, whether requests are paged (2, 4, 5 and 6 are) and how onClick
     * signs the returned total.
     */
    private int type;//1工程变更 2索赔赏罚 3、材料款 4、劳务款 5、小单费 6、工费
    private int projectId;//项目Id
    /**
     * Comma-separated ids chosen earlier; never null after onCreate. When it is empty, split gives
     * a single empty string, which matches no id because ids are formatted from ints.
     */
    private String choseId;//选中的id
    private SideslipListView mListview;
    /**
     * Shared rows: cleared when page 1 is bound, appended to for later pages, and read by the
     * adapter, the select-all toggle and onClick.
     */
    private List<Charging> mList = new ArrayList<>();//数源
    private ChoseChargingAdapter mAdapter;
    private Button mCheckBtn;
    private ImageView checkedIv;
    private TextView checkName;

    /**
     * Starts at 1; reset to 1 by a search or pull-down, raised by pull-up for paged types, and
     * lowered again when a request fails.
     */
    private int pageIndex = 1;//页数
    /**
     * Sent as keyWord; a pull-down clears it, so a refresh drops the current filter.
     */
    private String mSearchEdit = "";//关键字

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Inflates the layout that holds the search view, pull-to-refresh scroll view, list,
        // select-all icon and label, and confirm button.
        setContentView(R.layout.home_project_workers_add_workers_receivables_plan_chose_activity);
    }

    @Override
    protected String setTitleString() {
        // Default title; onCreate replaces it through setTitleContent for each known type.
        return "添加材料款";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras fall back to 0, which matches no type branch below.
        this.id = getIntent().getIntExtra("id", 0);//获取Id
        this.type = getIntent().getIntExtra("type", 0);//计划类型
        this.projectId = getIntent().getIntExtra("projectId", 0);//Id
        // Turns a null or empty choseId into "" so every bind method can call split on it without
        // a null check.
        if (TextUtils.isEmpty((this.choseId = getIntent().getStringExtra("choseId")))) {
            this.choseId = "";
        }

        searchView = (SearchView) findViewById(R.id.search_view);
        // Stays false for types 1 and 3 and is passed to setScrollInit. Types 2, 4, 5 and 6, and
        // any other value reaching the final else, set it true.
        boolean isPage = false;
        if (this.type == 1) {
            url = "/api/CommanManage/GetAddPaymentChangeList";
            searchView.setHint("请输入名称查询");
            setTitleContent("添加变更");
        } else if (this.type == 2) {
            url = "/api/CommanManage/GetAddPaymentRewardAndPunishmentList";
            searchView.setHint("请输入说明关键词查询");
            setTitleContent("添加赏罚");
            isPage = true;
        } else if (this.type == 3) {
            url = "/api/FinancialPayment/GetAddPaymentMetareList";
            searchView.setHint("请输入单据号查询");
            setTitleContent("添加材料款");
        } else {
            if (this.type == 4) {
                url = "/api/CommanManage/GetAddPaymentLaoWuList";
                searchView.setHint("请输入单据号查询");
                setTitleContent("添加劳务款");
            } else if (this.type == 5) {
                url = "/api/CommanManage/GetAddPaymentBillFeeList";
                searchView.setHint("请输入单据号查询");
                setTitleContent("添加小单费");
            } else if (this.type == 6) {
                url = "/api/CommanManage/GetAddPaymentWorkFeeList";
                searchView.setHint("请输入单据号查询");
                setTitleContent("添加工费");
            }
            isPage = true;
        }
        searchView.setHintImage(R.drawable.serach3);//设置图片
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editText) {
                // Removes any "&keyword=" fragment from the entered text. The search restarts at
                // page 1 so the bind method clears the old rows instead of appending.
                mSearchEdit = editText.replace("&keyword=", "");
                pageIndex = 1;
                searchData();
            }
        });
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; isPage is handed to the helper along with the mode.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, isPage);//设置模式
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads the first page without a keyword, replacing the whole list.
                pageIndex = 1;
                mSearchEdit = "";
                searchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Types 1 and 3 are requested without a page number, so there is no next page; for
                // them pull-up only ends the refresh indicator.
                if (type == 2 || type == 4 || type == 5 || type == 6) {
                    pageIndex++;
                    searchData();
                } else {
                    mScrollView.onRefreshComplete();
                }
            }
        });

        mListview = (SideslipListView) findViewById(R.id.template_list);
        mCheckBtn = (Button) findViewById(R.id.check_template_btn);
        mCheckBtn.setOnClickListener(this);
        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);
        checkName = (TextView) findViewById(R.id.name_member);
        checkedIv.setOnClickListener(this);
        checkName.setOnClickListener(this);

        // Gives the list the shared empty-state view.
        ScrollConstants.setListViewEmpty(mListview, this);//设置空显示
        mAdapter = new ChoseChargingAdapter(this, mList);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);

        // First load: page 1, empty keyword.
        searchData();
    }

    //加载合同单据
    private void searchData() {
        // The loading dialog shown here is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        if (this.type == 2 || this.type == 4 || this.type == 5 || this.type == 6) {
            // The paged call adds pageIndex and Config.pageSize. Both calls send the same three
            // parameters and request code 355, which onSuccess checks before binding.
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url, pageIndex, Config.pageSize, 355,
                    mapParameter(put("dataId", id), put("projectId", projectId), put("keyWord", mSearchEdit)), this);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON(url, 355,
                    mapParameter(put("dataId", id), put("projectId", projectId), put("keyWord", mSearchEdit)), this);
        }
    }


    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String resultCode, int requestCode) {
        // The dialog and the pull indicator are ended before binding, so a bind that shows an
        // error still leaves the screen idle.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        //涉及Json数据绑定基础代码  保存数据
        if (requestCode == 355) {
            // The bind method is chosen by the same type that chose the url, so each reply is read
            // with the field keys of its own endpoint.
            if (this.type == 1) {
                Change_Bind(resultCode);//工程变更
            } else if (this.type == 2) {
                SF_Bind(resultCode);//索赔赏罚
            } else if (this.type == 3) {
                CL_Bind(resultCode);//材料款
            } else if (this.type == 4) {
                LW_Bind(resultCode);//劳务费
            } else if (this.type == 5) {
                SOF_Bind(resultCode);//小单费
            } else if (this.type == 6) {
                GF_Bind(resultCode);//工费
            }
            //判断是否全部选中
            boolean isCheck = true;
            // Rebuilds the select-all state from scratch because bound rows may arrive pre-checked
            // from choseId. Example: rows 5, 7 and 9 with choseId "5,9" give isCheck false, count
            // 2 and the button "确定(2)".
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).checkId != 1) isCheck = false;
            }
            // The size test matters: with no rows isCheck stays true, and without it the label
            // would read 取消全选 over an empty list.
            if (isCheck && mList.size() > 0) {
                checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                checkName.setText("取消全选");
                mCheckBtn.setText("确定(" + mList.size() + ")");
            } else {
                int checkedCount = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).checkId == 1) checkedCount++;
                }
                checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                checkName.setText("全选");
                mCheckBtn.setText("确定(" + checkedCount + ")");
            }
        }
    }

    @Override
    public void onFailure(Object resultCode, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the increment of a failed pull-up so the next pull-up asks for the same page
        // again; page 1 is never lowered.
        if (pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, resultCode);//错误提示
    }

    //工程变更绑定
    public void Change_Bind(String result) {
        // On status 200 it fills mList from data.rows. Any other status shows the server's msg and
        // leaves the list unchanged. The other five bind methods follow the same pattern.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // Only page 1 replaces the list; later pages of paged types append to it.
            if (pageIndex == 1) mList.clear();

            JSONObject data = JSON.parseObject(object.getString("data"));
            // The split is done once per reply and then checked against every row's id.
            String[] str = this.choseId.split(",");

            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonArray_item = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonArray_item != null) {
                        Charging charging = new Charging();
                        charging.id = jsonArray_item.getIntValue("id");//item.id
                        // Read again in onClick: category 1 makes the row's amount subtract from
                        // the total, and any other value adds it.
                        charging.category = jsonArray_item.getIntValue("category");//类型
                        charging.type = 1;
                        // Matches the row's id as text against each earlier id, so reopening this
                        // screen keeps the earlier choices checked.
                        for (String str_item : str) {
                            if ((charging.id + "").equals(str_item)) {
                                charging.checkId = 1;
                                break;
                            }
                        }
                        charging.orderName = jsonArray_item.getString("name");//变更内容
                        charging.content_1 = jsonArray_item.getString("date");//创建日期
                        charging.content_2 = jsonArray_item.getString("personnelName");//创建人
                        charging.content_3 = jsonArray_item.getString("typeStr");//费用类型
                        // content_4 is used as a percentage and content_5 as a magnitude in
                        // onClick. Example: amount "-2000" and cost "10" give 2000 × 0.10 = 200,
                        // subtracted when category is 1.
                        charging.content_4 = jsonArray_item.getString("cost");//变更清单费用
                        charging.content_5 = jsonArray_item.getString("amount");
                        charging.content_6 = jsonArray_item.getString("stateStr");//状态
                        charging.content_7 = jsonArray_item.getString("paymenAmount");//已收款金额
                        charging.remark = "";
                        mList.add(charging);
                    }
                }
            }
            //更新数据
            setListUpdate();
        } else {
            DialogBox.alertFins(ChoseChargingActivity.this, object.getString("msg"));
        }
    }

    //索赔赏罚
    public void SF_Bind(String result) {
        // Binds reward and penalty rows. These arrive page by page, so rows after page 1 are
        // appended.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) mList.clear();

            JSONObject data = JSON.parseObject(object.getString("data"));
            String[] str = this.choseId.split(",");

            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonArray_item = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonArray_item != null) {
                        Charging charging = new Charging();
                        charging.id = jsonArray_item.getIntValue("id");//item.id
                        // Category 1 makes content_3 subtract from the confirmed total; other
                        // values add it.
                        charging.category = jsonArray_item.getIntValue("category");//类型
                        charging.type = 2;

                        for (String str_item : str) {
                            if ((charging.id + "").equals(str_item)) {
                                charging.checkId = 1;
                                break;
                            }
                        }
                        charging.orderName = jsonArray_item.getString("typeStr");//类型
                        charging.content_1 = jsonArray_item.getString("bigCategoryStr");//大类型
                        charging.content_2 = jsonArray_item.getString("categoryStr");//小类型
                        // content_3 is the value onClick sums for type 2.
                        charging.content_3 = jsonArray_item.getString("totalAmount");//合计金额
                        charging.content_4 = jsonArray_item.getString("statusStr");//状态
                        charging.content_5 = jsonArray_item.getString("personnelName");//申请人
                        charging.content_6 = jsonArray_item.getString("createTimeStr");//申请日期
                        charging.content_7 = jsonArray_item.getString("remark");//备注
                        charging.remark = "";
                        mList.add(charging);
                    }
                }
            }
            //更新数据
            setListUpdate();
        } else {
            DialogBox.alertFins(ChoseChargingActivity.this, object.getString("msg"));
        }
    }

    //材料款绑定
    public void CL_Bind(String result) {
        // Binds material rows. No category is read here because the type 3 total ignores it.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) mList.clear();

            JSONObject data = JSON.parseObject(object.getString("data"));
            String[] str = this.choseId.split(",");

            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonArray_item = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonArray_item != null) {
                        Charging charging = new Charging();
                        charging.id = jsonArray_item.getIntValue("id");//item.id
                        charging.type = 3;
                        for (String str_item : str) {
                            if ((charging.id + "").equals(str_item)) {
                                charging.checkId = 1;
                                break;
                            }
                        }
                        charging.orderName = jsonArray_item.getString("number");//单据号
                        charging.content_1 = jsonArray_item.getString("date");//申请日期
                        charging.content_2 = jsonArray_item.getString("personnelName");//申请人
                        // content_3 is the value onClick adds for type 3.
                        charging.content_3 = jsonArray_item.getString("totalAmountStr");//合计金额
                        charging.content_4 = jsonArray_item.getString("totalTaxStr");//合计税额
                        charging.content_5 = jsonArray_item.getString("totalTaxAmountStr");//合计税金额
                        charging.content_6 = jsonArray_item.getString("statusStr");//状态
                        charging.content_7 = jsonArray_item.getString("orderSupplierName");//供应商
                        // Material rows keep the server's remark, unlike types 1, 2, 5 and 6,
                        // which set remark to "".
                        charging.remark = jsonArray_item.getString("remark");//备注信息
                        mList.add(charging);
                    }
                }
            }
            //更新数据
            setListUpdate();
        } else {
            DialogBox.alertFins(ChoseChargingActivity.this, object.getString("msg"));
        }
    }

    //劳务款绑定
    public void LW_Bind(String result) {
        // Binds labour rows; paged, so rows after page 1 are appended.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) mList.clear();

            JSONObject data = JSON.parseObject(object.getString("data"));
            String[] str = this.choseId.split(",");

            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonArray_item = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonArray_item != null) {
                        Charging charging = new Charging();
                        charging.id = jsonArray_item.getIntValue("id");//item.id
                        charging.type = 4;
                        for (String str_item : str) {
                            if ((charging.id + "").equals(str_item)) {
                                charging.checkId = 1;
                                break;
                            }
                        }
                        charging.orderName = jsonArray_item.getString("number");//单据号
                        charging.content_1 = jsonArray_item.getString("date");//申请日期
                        charging.content_2 = jsonArray_item.getString("personnelName");//申请人
                        charging.content_3 = jsonArray_item.getString("totalAmount");//合计金额
                        // content_4 is the value onClick adds for type 4.
                        charging.content_4 = jsonArray_item.getString("totalTaxAmount");//合计税金额
                        charging.content_5 = jsonArray_item.getString("statuStr");//状态
                        // The two unused slots are filled with empty strings rather than left
                        // unset.
                        charging.content_6 = "";
                        charging.content_7 = "";
                        charging.remark = jsonArray_item.getString("remark");//备注信息
                        mList.add(charging);
                    }
                }
            }
            //更新数据
            setListUpdate();
        } else {
            DialogBox.alertFins(ChoseChargingActivity.this, object.getString("msg"));
        }
    }

    //小单费绑定
    public void SOF_Bind(String result) {
        // Binds small-order fee rows; paged like types 2, 4 and 6.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) mList.clear();

            JSONObject data = JSON.parseObject(object.getString("data"));
            String[] str = this.choseId.split(",");

            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonArray_item = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonArray_item != null) {
                        Charging charging = new Charging();
                        charging.id = jsonArray_item.getIntValue("id");//item.id
                        charging.type = 5;
                        for (String str_item : str) {
                            if ((charging.id + "").equals(str_item)) {
                                charging.checkId = 1;
                                break;
                            }
                        }
                        charging.orderName = jsonArray_item.getString("number");//单据号
                        charging.content_1 = jsonArray_item.getString("date");//申请日期
                        charging.content_2 = jsonArray_item.getString("typeStr");//单据类型
                        // content_3 is the value onClick adds for type 5.
                        charging.content_3 = jsonArray_item.getString("price");//价格
                        charging.content_4 = jsonArray_item.getString("realPrice");//实付价格
                        charging.content_5 = jsonArray_item.getString("statuStr");//状态
                        charging.content_6 = jsonArray_item.getString("supplierName");//供应商
                        charging.content_7 = jsonArray_item.getString("sourceNumber");//参考单据
                        charging.remark = "";
                        mList.add(charging);
                    }
                }
            }
            //更新数据
            setListUpdate();
        } else {
            DialogBox.alertFins(ChoseChargingActivity.this, object.getString("msg"));
        }
    }

    //工费绑定
    public void GF_Bind(String result) {
        // Binds labour-fee rows; paged, so rows after page 1 are appended.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) mList.clear();

            JSONObject data = JSON.parseObject(object.getString("data"));
            String[] str = this.choseId.split(",");

            JSONArray jsonArray = JSON.parseArray(data.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonArray_item = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonArray_item != null) {
                        Charging charging = new Charging();
                        charging.id = jsonArray_item.getIntValue("id");//item.id
                        charging.type = 6;
                        for (String str_item : str) {
                            if ((charging.id + "").equals(str_item)) {
                                charging.checkId = 1;
                                break;
                            }
                        }
                        charging.orderName = jsonArray_item.getString("number");//单据号
                        charging.content_1 = jsonArray_item.getString("date");//申请日期
                        // content_2 is the value onClick adds for type 6.
                        charging.content_2 = jsonArray_item.getString("fee");//工费
                        charging.content_3 = jsonArray_item.getString("realPrice");//实付金额
                        charging.content_4 = jsonArray_item.getString("stockerDetailName");//班组
                        charging.content_5 = jsonArray_item.getString("statuStr");//状态
                        charging.content_6 = jsonArray_item.getString("personnelName");//申请人
                        charging.content_7 = "";
                        charging.remark = "";
                        mList.add(charging);
                    }
                }
            }
            //更新数据
            setListUpdate();
        } else {
            DialogBox.alertFins(ChoseChargingActivity.this, object.getString("msg"));
        }
    }

    /**
     * 数据变更刷新
     */
    private void setListUpdate() {
        // With no rows the list is hidden and the adapter is not notified; otherwise the list is
        // shown and redrawn.
        if (mList.size() == 0) {
            mListview.setVisibility(View.GONE);
        } else {
            mListview.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button returns the selection, and the icon and its label both toggle
        // select-all.
        switch (v.getId()) {
            case R.id.check_template_btn:
                // Ids and names are joined in list order, and the strings stay empty when nothing
                // is checked.
                String set_id = "";
                String set_orderName = "";
                // Running signed sum over checked rows only; its sign is adjusted when it is put
                // in the intent below.
                double totalTaxAmount = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).checkId == 1) {
                        if (this.type == 1) {
                            //工程变更
                            if (mList.get(i).category == 1) {
                                // The absolute value makes the sign come only from category.
                                // Example: amount "1500" and cost "20" give 300, subtracted
                                // because category is 1.
                                totalTaxAmount -= Math.abs(Utils.setDouble(mList.get(i).content_5)) * (Utils.setDouble(mList.get(i).content_4) / 100.0);
                            } else {
                                totalTaxAmount += Math.abs(Utils.setDouble(mList.get(i).content_5)) * (Utils.setDouble(mList.get(i).content_4) / 100.0);
                            }
                        } else if (this.type == 2) {
                            //索赔赏罚
                            if (mList.get(i).category == 1) {
                                // The value is used as is, so its own sign combines with the
                                // category rule.
                                totalTaxAmount -= Utils.setDouble(mList.get(i).content_3);
                            } else {
                                totalTaxAmount += Utils.setDouble(mList.get(i).content_3);
                            }
                        } else if (this.type == 3) {
                            //材料款
                            totalTaxAmount += Utils.setDouble(mList.get(i).content_3);
                        } else if (this.type == 4) {
                            //劳务款
                            totalTaxAmount += Utils.setDouble(mList.get(i).content_4);
                        } else if (this.type == 5) {
                            //小单费
                            totalTaxAmount += Utils.setDouble(mList.get(i).content_3);
                        } else if (this.type == 6) {
                            //工费
                            totalTaxAmount += Utils.setDouble(mList.get(i).content_2);
                        }
                        // The first checked row starts both strings without a leading comma.
                        // Example: checked rows 5 "A" and 9 "B" give "5,9" and "A,B".
                        if (TextUtils.isEmpty(set_id)) {
                            set_id = "" + mList.get(i).id;
                            set_orderName = mList.get(i).orderName;
                        } else {
                            set_id += "," + mList.get(i).id;
                            set_orderName += "," + mList.get(i).orderName;
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("choseId", set_id);
                intent.putExtra("choseName", set_orderName);
                // Types 1 and 2 return the signed total unchanged, as text.
                if (this.type == 1 || this.type == 2) {
                    intent.putExtra("totalTaxAmount", totalTaxAmount + "");
                } else if (this.type == 5 && totalTaxAmount < 0) {
                    intent.putExtra("totalTaxAmount", (totalTaxAmount + "").replace("-", ""));
                } else {
                    // All other cases get a leading "-": a type 3 total of 120.0 becomes "-120.0".
                    intent.putExtra("totalTaxAmount", "-" + totalTaxAmount);
                }
                // Result code 5414 is returned together with choseId, choseName and
                // totalTaxAmount, and the screen closes.
                setResult(5414, intent);
                finish();
                break;
            case R.id.checked_selected_item:
            case R.id.name_member:
                // With no rows the toggle does nothing and the label stays as it was.
                if (mList.size() == 0) return;
                // The label text doubles as the toggle state: "全选" means not every row is checked,
                // so this tap checks all rows; any other text unchecks them all.
                if (checkName.getText().toString().equals("全选")) {
                    for (int i = 0; i < mList.size(); i++) {
                        Charging item = mList.get(i);
                        item.checkId = 1;
                        mList.set(i, item);
                    }
                    checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    checkName.setText("取消全选");
                    mCheckBtn.setText("确定(" + mList.size() + ")");
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        Charging item = mList.get(i);
                        item.checkId = 0;
                        mList.set(i, item);
                    }
                    checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    checkName.setText("全选");
                    // After unchecking, the count is always 0, so the button text is set directly.
                    mCheckBtn.setText("确定(0)");
                }
                // Redraws the rows so their check marks follow the new checkId values.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap flips the tapped row's checkId between 0 and 1.
        Charging item = mList.get(position);
        if (item.checkId == 1) {
            item.checkId = 0;
            // Unchecking any row means not all rows are checked; the label is checked again below
            // anyway.
            checkName.setText("全选");
        } else {
            item.checkId = 1;
        }
        // Counts after the flip. Example: 4 rows with 2 checked, and a tap on an unchecked one
        // gives 3 and "确定(3)".
        int ischeaked = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).checkId == 1) {
                ischeaked += 1;
            }
        }
        mList.set(position, item);
        mAdapter.notifyDataSetChanged();
        mCheckBtn.setText("确定(" + ischeaked + ")");
        //如果全选，添加全选图标
        boolean isCheck = true;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).checkId != 1) isCheck = false;
        }
        if (isCheck) {
            checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            checkName.setText("取消全选");
        } else {
            checkedIv.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            checkName.setText("全选");
        }
    }
}
