/*
 * Lets the user pick SMS recipients by customer category or, one level down, by potential-customer
 * group, and records the choices in the static list SmsSendActivity.allSelectList, which outlives
 * this screen. initData posts request 732. Its reply fills mList, through Bind with five fixed
 * categories when typeid is 0 and with groups otherwise, and then triggers GET 355, whose reply
 * renames matching rows with titles from the server. Row changes reach changeData through
 * stateChange, and the select-all row merges or removes every row at once; both paths end in
 * updateSelectState, which sums the shared list into the footer labels. Tapping the
 * potential-customer category reopens this activity with typeid 1, and other rows open the
 * per-person screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.SmsAllCustomerAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息-->选择客户
 */
public class SmsAddCustomerActivity extends BaseActivity implements
        SmsAllCustomerAdapter.FindNewsDepartment, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;            //刷新控件
    private TextView mChoiseIndexTx;             //选择路径

    private LinearLayout selectAllLine;             //全选布局
    private CheckBox checkAllCb;                 //全选按钮
    private ListViewScroll customerLv;              //客户信息列表
    /**
     * Rows shown in the list; the adapter is built on this same instance, so it is cleared and
     * refilled in place and never reassigned.
     */
    private ArrayList<SmsCustomerBean> mList = new ArrayList<>();
    private SmsAllCustomerAdapter customerAdapter;
    private TextView isSelectTv, checkTv, allcountTv;
    /**
     * Scratch reference that Bind reuses for each category row it builds; afterwards it points at
     * the last one.
     */
    private SmsCustomerBean info;
    private String titleName;                             //标题
    private int typeid;                                     //标识，0、代表客户性质，1、代表潜在客户分组
    /**
     * Kept as the server's string and used only for the all-count label.
     */
    private String sumClientNumber;     //客户总人数

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_smsaddcustomer_activity);
        titleName = getIntent().getStringExtra("titleName");
        // A missing extra gives 0, the top-level category view; SelectIntent passes the tapped
        // row's peopleType, which is 1 for the nested group view.
        typeid = getIntent().getIntExtra("typeid", 0);
        setTitleString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // initViews must run before initData, because initData writes to mChoiseIndexTx and its
        // replies refill the adapter that is bound here.
        initViews();
        initData();
    }

    private void initData() {
        setLoadingDiaLog(true);
        // The map stays empty, so both endpoints are posted without parameters; both answer under
        // request code 732, which onSuccess uses to route the reply.
        HashMap<String, String> map = new HashMap<>();
        mChoiseIndexTx.setText("选择>所有客户");
        String url;
        if (typeid == 1) {
            // In group mode the breadcrumb gains the parent category name passed as titleName.
            mChoiseIndexTx.setText("选择>所有客户>" + titleName);
            url = "/mobileHandle/myproject/myProjectCall.ashx?action=clientgroup";
        } else {
            url = "/mobileHandle/users/sms_terrace.ashx?action=getclient";
        }
        _Volley().volleyStringRequest_POST(url, 732, map, this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH mode enables pull-down and pull-up, but only pull-down reloads; pull-up just closes
        // the indicator.
        ScrollConstants.setScrollInit(
                mScrollView,
                PullToRefreshBase.Mode.BOTH,
                true
        );
        mScrollView.setOnRefreshListener(this);
        selectAllLine = (LinearLayout) findViewById(R.id.line_all_select);
        checkAllCb = (CheckBox) findViewById(R.id.cb_check);
        mChoiseIndexTx = (TextView) findViewById(R.id.choise_index_tx);
        customerLv = (ListViewScroll) findViewById(R.id.lv_department);
        mChoiseIndexTx = (TextView) findViewById(R.id.choise_index_tx);
        isSelectTv = (TextView) findViewById(R.id.tv_is_select);
        checkTv = (TextView) findViewById(R.id.tv_check);
        allcountTv = (TextView) findViewById(R.id.tv_all_count);
        isSelectTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        selectAllLine.setOnClickListener(this);
        customerAdapter = new SmsAllCustomerAdapter(this, mList);
        // The adapter calls back into this activity through SelectIntent and stateChange.
        customerAdapter.setFindNewsDepartment(this);
        customerLv.setAdapter(customerAdapter);

        // Selections made on earlier screens are still in the shared list, so the footer starts
        // from them: entries with 12 and 30 people give "已选择42人" and "确定(2)".
        if (SmsSendActivity.allSelectList.size() > 0) {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            int totalCount = 0;
            for (int i = 0; i < SmsSendActivity.allSelectList.size(); i++) {
                totalCount += SmsSendActivity.allSelectList.get(i).number;
            }
            isSelectTv.setText("已选择" + totalCount + "人");
            checkTv.setText("确定(" + SmsSendActivity.allSelectList.size() + ")");
        }
        // This second check also covers the empty case and gives the light button colour when
        // nothing is chosen.
        if (SmsSendActivity.allSelectList.size() > 0) {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloading reruns both requests; onSuccess clears mList first, so rows are not doubled.
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no further page to load, so pull-up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:             //确定
                // Confirm starts a new SmsSendActivity with isReceiver set and closes this screen;
                // the chosen recipients travel through the static list, not through the intent.
                if (SmsSendActivity.allSelectList.size() > 0) {
                    Intent intent = new Intent(SmsAddCustomerActivity.this, SmsSendActivity.class);
                    intent.putExtra("isReceiver", true);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShortToast(SmsAddCustomerActivity.this, "未选择收信人");
                }
                break;
            case R.id.line_all_select:         //全选
                // The row, not the checkbox, takes the click; the row flips the checkbox, and the
                // new state decides whether rows are added or removed.
                boolean isSelect_2 = !checkAllCb.isChecked();
                checkAllCb.setChecked(isSelect_2);
                if (isSelect_2) {
                    // Each row is marked selected and merged into the shared list: a matching
                    // entry is replaced by this row's bean, otherwise the bean is appended.
                    for (int i = 0; i < mList.size(); i++) {
                        SmsCustomerBean bean = mList.get(i);
                        bean.isSelect = true;
                        mList.set(i, bean);
                        boolean iscon = false;
                        for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
                            // Top-level entries are matched against the shared selection by
                            // peopleType, group entries by id.
                            if (typeid == 1 ? (SmsSendActivity.allSelectList.get(j).id > 0 && SmsSendActivity.allSelectList.get(j).id == bean.id) : SmsSendActivity.allSelectList.get(j).peopleType == mList.get(i).peopleType) {
                                iscon = true;
                                SmsSendActivity.allSelectList.set(j, bean);
                                break;
                            }
                        }
                        if (!iscon) {
                            SmsSendActivity.allSelectList.add(bean);
                        }
                    }
                    customerAdapter.notifyDataSetChanged();
                    // The selected text uses the sum over the shared selection.
                    updateSelectState();
                } else {
                    // Removal matches by peopleType in both modes and drops at most one shared
                    // entry per row, the first that matches.
                    for (int i = 0; i < mList.size(); i++) {
                        SmsCustomerBean bean = mList.get(i);
                        bean.isSelect = false;
                        mList.set(i, bean);
                        for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
                            if (SmsSendActivity.allSelectList.get(j).peopleType == mList.get(i).peopleType) {
                                SmsSendActivity.allSelectList.remove(j);
                                break;
                            }
                        }
                    }
                    customerAdapter.notifyDataSetChanged();
                    // Deselecting all recomputes the labels from what the shared selection
                    // still holds from other screens.
                    updateSelectState();
                }
                break;
        }
    }

    @Override
    public void SelectIntent(int position) {
        // Only the potential-customer category (peopleType 1) on the top-level screen drills into
        // its groups by reopening this activity with typeid 1. Every other row, including each
        // group row, opens the per-person screen with its peopleType as typeid and its id as
        // groupId.
        SmsCustomerBean bean = mList.get(position);
        if (bean.peopleType == 1 && typeid == 0) {
            Intent intent = new Intent(SmsAddCustomerActivity.this, SmsAddCustomerActivity.class);
            intent.putExtra("typeid", mList.get(position).peopleType);
            intent.putExtra("titleName", mList.get(position).nameStr);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, SmsAddCustomerPesonnalActivity.class)
                    .putExtra("typeid", mList.get(position).peopleType)
                    .putExtra("title", mList.get(position).nameStr)
                    .putExtra("groupId", mList.get(position).id)
            );
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        // Both replies first close the loading dialog and the refresh indicator. Any non-200
        // status shows the server message and stops, so a failed 732 never triggers request 355.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(this, object.getString("msg"));
            return;
        }
        if (type == 732) {
            // mList is cleared before either branch refills it, which keeps a refresh from
            // appending duplicates.
            mList.clear();
            if (typeid == 0) {
                Bind(result);
            } else {
                // Group replies carry data.group. Each row keeps the raw name in nameStr and a
                // label with its total in name; name "A" with total 8 gives "A(8)人". peopleType is
                // typeid + 9, which is 10 for typeid 1.
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("group"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObj != null) {
                            SmsCustomerBean bean = new SmsCustomerBean();
                            bean.id = jsonObj.getIntValue("id");
                            bean.number = jsonObj.getIntValue("total");
                            bean.name = jsonObj.getString("name") + "(" + bean.number + ")人";
                            bean.nameStr = jsonObj.getString("name");
                            bean.peopleType = typeid + 9;
                            mList.add(bean);
                        }
                    }
                }
                //判断之前是否被选中
                for (int i = 0; i < mList.size(); i++) {
                    SmsCustomerBean bean = mList.get(i);
                    for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
                        SmsCustomerBean smsCustomerBean = SmsSendActivity.allSelectList.get(j);
                        // Groups are matched by id, and only positive ids count, so entries
                        // without an id never mark a group as selected.
                        if (smsCustomerBean.id > 0 && bean.id > 0) {
                            if (smsCustomerBean.id == bean.id) {
                                bean.isSelect = true;
                                mList.set(i, bean);
                            }
                        }
                    }
                }
                customerAdapter.notifyDataSetChanged();
            }
            // Request 355 fetches the client-type titles; it is issued in both modes after the
            // list is built, so its renaming sees the fresh rows.
            _Volley().volleyRequest_GET("/mobileHandle/myproject/myprojectlist.ashx?action=clientlibslist", 355, this);
        } else if (type == 355) {
            JSONObject clientTypeObject = Utils.jsonIsTrue(result);
            // The status was already checked in onSuccess; this second check returns quietly
            // instead of showing an alert.
            if (clientTypeObject.getIntValue("status") != 200) {
                return;
            }
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(clientTypeObject.getString("data")).getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObj = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObj != null) {
                        // Rows whose clientType is "8" are skipped; each other entry renames every
                        // list row whose peopleType, as a string, equals its clientType.
                        if (!jsonObj.getString("clientType").equals("8")) {
                            for (int m = 0; m < mList.size(); m++) {
                                SmsCustomerBean bean = mList.get(m);
                                if (("" + bean.peopleType).equals(jsonObj.getString("clientType"))) {
                                    // substring(4) drops the four-character default label and
                                    // keeps the count suffix, so "潜在客户(12人)" with clienttitle T
                                    // becomes "T(12人)". nameStr becomes the bare title, which is
                                    // later passed on as the child screen's title.
                                    bean.name = jsonObj.getString("clienttitle") + bean.name.substring(4, bean.name.length());
                                    bean.nameStr = jsonObj.getString("clienttitle");
                                    mList.set(m, bean);
                                }
                            }
                        }
                    }
                }
                customerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(Object reasonCode, int type) {
        // Clearing the dialog and the refresh indicator here keeps the screen usable after a
        // failed request.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, reasonCode);
    }

    @Override
    protected String setTitleString() {
        // Falls back to the all-customers title when no titleName was passed, as on the top-level
        // screen.
        return TextUtils.isEmpty(titleName) ? "所有客户" : titleName;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 客户绑定
     */
    private void Bind(String json) {
        // Re-parses the raw reply; it runs only for typeid 0, after the status check in onSuccess.
        JSONObject clientObject = JSON.parseObject(Utils.jsonIsTrue(json).getString("data"));
        sumClientNumber = clientObject.getString("sumClientNumber");
        allcountTv.setText("(" + sumClientNumber + "人)");
        // Five fixed categories are built with peopleType codes 1, 2, 3, 5 and 7. These codes are
        // the keys for selection matching, for drill-down (1) and for renaming by clientType.
        info = new SmsCustomerBean();
        info.name = "潜在客户(" + clientObject.getIntValue("qianzaiClientNumber") + "人)";
        info.nameStr = "潜在客户";
        info.peopleType = 1;
        info.number = clientObject.getIntValue("qianzaiClientNumber");
        mList.add(info);
        info = new SmsCustomerBean();
        info.name = "目标客户(" + clientObject.getIntValue("mubiaoClientNumber") + "人)";
        info.nameStr = "目标客户";
        info.peopleType = 2;
        info.number = clientObject.getIntValue("mubiaoClientNumber");
        mList.add(info);
        info = new SmsCustomerBean();
        info.name = "有效客户(" + clientObject.getIntValue("youxiaoClientNumber") + "人)";
        info.nameStr = "有效客户";
        info.peopleType = 3;
        info.number = clientObject.getIntValue("youxiaoClientNumber");
        mList.add(info);
        info = new SmsCustomerBean();
        info.name = "签单客户(" + clientObject.getIntValue("qiandanClientNumber") + "人)";
        info.nameStr = "签单客户";
        info.peopleType = 5;
        info.number = clientObject.getIntValue("qiandanClientNumber");
        mList.add(info);
        info = new SmsCustomerBean();
        info.name = "定金客户(" + clientObject.getIntValue("dingjinClientNumber") + "人)";
        info.nameStr = "定金客户";
        info.peopleType = 7;
        info.number = clientObject.getIntValue("dingjinClientNumber");
        mList.add(info);
        //判断之前是否被选中
        for (int i = 0; i < mList.size(); i++) {
            SmsCustomerBean bean = mList.get(i);
            for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
                if (SmsSendActivity.allSelectList.get(j).peopleType == bean.peopleType) {
                    bean.isSelect = true;
                    mList.set(i, bean);
                }
            }
        }
        customerAdapter.notifyDataSetChanged();
    }

    private void updateSelectState() {
        // Count and sum cover the whole shared list, not just this screen's rows: a category of 5
        // chosen here plus a group of 3 chosen elsewhere gives "已选择8人" and "确定(2)". An empty list
        // gives "已选择0人", plain "确定" and the light colour.
        int size = SmsSendActivity.allSelectList.size();
        int totalCount = 0;
        for (int i = 0; i < size; i++) {
            totalCount += SmsSendActivity.allSelectList.get(i).number;
        }
        checkTv.setBackgroundColor(getResources().getColor(size > 0 ? R.color.Blue_Btn_Tx_Stare : R.color.Blue_Btn_Tx_StareLight));
        isSelectTv.setText("已选择" + totalCount + "人");
        checkTv.setText(size > 0 ? "确定(" + size + ")" : "确定");
    }

    @Override
    public void stateChange(SmsCustomerBean smsCustomerBean) {
        // changeData reads bean.isSelect as the row's new state when deciding whether to remove
        // its entry.
        changeData(smsCustomerBean);
    }

    private void changeData(SmsCustomerBean bean) {
        boolean isExisted = false;//是否已从集合中移除
        // Scans for this row's entry, by positive id in group mode or by peopleType otherwise, and
        // stops at the first match; a deselected row's entry is removed and select-all is
        // unchecked.
        for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
            if (typeid == 1) {
                if (SmsSendActivity.allSelectList.get(j).id > 0 && bean.id > 0) {
                    if (SmsSendActivity.allSelectList.get(j).id == bean.id) {
                        if (!bean.isSelect) {
                            SmsSendActivity.allSelectList.remove(j);
                            isExisted = true;
                            checkAllCb.setChecked(false);
                        }
                        break;
                    }
                }
            } else {
                if (SmsSendActivity.allSelectList.get(j).peopleType == bean.peopleType) {
                    if (!bean.isSelect) {
                        SmsSendActivity.allSelectList.remove(j);
                        isExisted = true;
                        checkAllCb.setChecked(false);
                    }
                    break;
                }
            }
        }
        // isExisted is true only after a removal; otherwise the row is forced to selected and
        // appended to the shared list.
        if (!isExisted) {
            bean.isSelect = true;
            SmsSendActivity.allSelectList.add(bean);
        }
        // The footer is refreshed in every case, from the shared list.
        updateSelectState();
    }
}
