/*
 * Lists the customers of one type or group and lets the user tick them as SMS recipients. The
 * initial load and every search go through getData, whose POST reply onSuccess parses into list,
 * pre-ticking rows whose mobile is already in SmsSendActivity.allSelectList. Single ticks from the
 * adapter and the select-all action both run changeData, which adds the bean to that static list
 * or removes it. Selections therefore outlive this screen. refreshCount then updates the counter
 * and the confirm button, and confirming opens SmsSendActivity with isReceiver true and closes
 * this screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.SmsCustomerAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息-->选择客户-->某一客户性质/分组下的客户：逐个勾选收信人。
 * extras typeid（客户性质，分组为 10）、title（性质/分组名）、groupId（分组id）。
 * 选中的客户放入 SmsSendActivity.allSelectList（按手机号去重）。
 */
public class SmsAddCustomerPesonnalActivity extends BaseActivity implements View.OnClickListener, SmsCustomerAdapter.IClick {

    /**
     * Backs the adapter directly. It is cleared and refilled on each successful load, so the
     * adapter must be notified afterwards.
     */
    private final ArrayList<SmsCustomerBean> list = new ArrayList<>();
    private SmsCustomerAdapter adapter;
    private TextView resultTv, checkTv;
    private int typeid, groupId;
    /**
     * Sent as keyWord; an empty string applies no filter.
     */
    private String mSearchEdit = "";
    /**
     * The value the next select-all applies. It flips after each use, so taps alternate between
     * selecting all and deselecting all.
     */
    private boolean checkStatus = true;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeid = getIntent().getIntExtra("typeid", 0);
        groupId = getIntent().getIntExtra("groupId", 0);
        setOperationContent("全选");
        SearchView searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String content) {
                // Removes any "&keyword=" text from the search string before it is sent as
                // keyWord.
                mSearchEdit = content.replace("&keyword=", "");
                getData();
            }
        });
        resultTv = (TextView) findViewById(R.id.tv_result);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyv_customer_classify);
        adapter = new SmsCustomerAdapter(this, list);
        adapter.setiClick(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.side_letter_bar).setVisibility(View.GONE);
        // Called before any data arrives, so the counter already reflects recipients chosen
        // earlier in the shared list.
        refreshCount();
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", mSearchEdit);
        params.put("typeid", typeid + "");
        params.put("groupId", groupId + "");
        // 0x163 tags this request; onSuccess ignores replies carrying any other tag.
        _Volley().volleyStringRequest_POST("/mobileHandle/users/sms_terrace.ashx?action=getclientperson", 0x163, params, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // The loading dialog is hidden before the tag check, so any reply ends it.
        if (flag != 0x163) {
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        list.clear();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject item = rows.getJSONObject(i);
                SmsCustomerBean info = new SmsCustomerBean();
                info.id = item.getIntValue("id");
                info.name = item.getString("name");
                info.img = item.getString("avatar");
                info.pinyin = item.getString("pinyin");
                // A missing mobile becomes "", which the isEmpty check below keeps from ever being
                // pre-ticked.
                info.mobile = item.getString("mobile") == null ? "" : item.getString("mobile");
                info.showMobile = info.mobile;
                info.peopleType = 1;
                // Matches by mobile rather than by id, so the same number chosen from another list
                // also shows as ticked here.
                for (SmsCustomerBean selected : SmsSendActivity.allSelectList) {
                    if (!TextUtils.isEmpty(info.mobile) && info.mobile.equals(selected.mobile)) {
                        info.isSelect = true;
                    }
                }
                list.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void stateChange(SmsCustomerBean bean) {
        changeData(bean);
    }

    /**
     * Looks up the bean by mobile in the shared list and stops at the first match. A match is
     * removed if the bean is now unticked and kept if it is still ticked. A ticked bean with no
     * match is appended.
     */
    private void changeData(SmsCustomerBean selectBean) {
        boolean exist = false;
        for (int i = 0; i < SmsSendActivity.allSelectList.size(); i++) {
            SmsCustomerBean sBean = SmsSendActivity.allSelectList.get(i);
            if (sBean.mobile != null && sBean.mobile.equals(selectBean.mobile)) {
                exist = true;
                if (!selectBean.isSelect) {
                    // The break right after this removal keeps the loop from visiting the shifted
                    // indexes.
                    SmsSendActivity.allSelectList.remove(i);
                }
                break;
            }
        }
        if (!exist && selectBean.isSelect) {
            // The row's own bean object is stored, so later ticks on this row change the stored
            // entry as well.
            SmsSendActivity.allSelectList.add(selectBean);
        }
        refreshCount();
    }

    private void refreshCount() {
        int size = SmsSendActivity.allSelectList.size();
        // The count covers the whole shared list, including recipients that are not shown in this
        // list.
        if (size > 0) {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            resultTv.setText("已选择" + size + "人");
            checkTv.setText("确定(" + size + ")");
        } else {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
            resultTv.setText("已选择");
            checkTv.setText("确定");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check) {
            if (SmsSendActivity.allSelectList.size() > 0) {
                Intent intent = new Intent(this, SmsSendActivity.class);
                intent.putExtra("isReceiver", true);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.showShortToast(this, "未选择收信人");
            }
        }
    }

    @Override
    protected void onIntentClick(View view) {
        // Each row gets an adapter update with payload 1 or 0 and then goes through changeData, so
        // select-all uses the same add/remove path as a single tick.
        for (int i = 0; i < list.size(); i++) {
            SmsCustomerBean bean = list.get(i);
            bean.isSelect = checkStatus;
            adapter.notifyItemChanged(i, checkStatus ? 1 : 0);
            changeData(bean);
        }
        // Flips after the loop regardless of rows ticked one by one, so the first tap always
        // selects all and the second deselects all.
        checkStatus = !checkStatus;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        String title = getIntent().getStringExtra("title");
        // Falls back to a default title when the title extra is missing or empty.
        return TextUtils.isEmpty(title) ? "选择客户" : title;
    }
}
