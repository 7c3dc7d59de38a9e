/*
 * Lets the user pick SMS recipients from a server list of either external contacts (selectType 0)
 * or current employees (selectType 1). getData posts the search keyword. onSuccess hands the reply
 * to Bind, which fills the list shared with the adapter, records where each initial letter first
 * appears and ticks entries whose mobile is already in SmsSendActivity.allSelectList. Ticks from
 * the adapter callback or from onIntentClick go through changeData, which keeps that static list
 * in sync by mobile number and refreshes the counters. Confirming reopens SmsSendActivity with the
 * isReceiver flag and finishes this screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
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
 * 描述 短信收信人
 */
public class SmsReceiverActivity extends BaseActivity implements View.OnClickListener, SmsCustomerAdapter.IClick {

    private RecyclerView customerRecyv;
    private SmsCustomerAdapter adapter;
    private SearchView searchView; // 搜索
    /**
     * This is the same instance given to the adapter, so Bind and onIntentClick change it in place
     * and then notify the adapter rather than replacing it.
     */
    private ArrayList<SmsCustomerBean> list = new ArrayList<SmsCustomerBean>();
    private CopyLetterBar mLetterBar; // 字母导航栏
    private TextView classNameTv; // 中间字母显示
    private String titleName; // 标题
    /**
     * onSuccess clears the list only while this is 1, and a new search resets it to 1, so search
     * results replace the old rows.
     */
    private int page_Index = 1; // 页数
    private String mSearchEdit = ""; // 搜索内容变量值
    /**
     * Any value other than 0 or 1 sends no request and leaves the title unset.
     */
    private int selectType; // 0 exlist列表 1在职员工

    // 字母首次出现的位置
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();

    /**
     * Hides the overlay letter when the delayed message sent after a letter-bar jump arrives.
     */
    Handler dissmissHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            classNameTv.setVisibility(View.GONE);
        }
    };
    /**
     * Holds the value the next onIntentClick applies to every row; it flips after each call, so
     * the first call ticks all rows and the second unticks them.
     */
    private boolean checkStatus = true;
    private TextView resultTv; // 已选择人
    private TextView checkTv; // 确认

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_receiver);
        // Defaults to the employee list when the caller passes no selectType.
        selectType = getIntent().getIntExtra("selectType", 1);
        if (selectType == 0) {
            titleName = "选择" + Utils.getCustomName(this, "custom_params_exStr");
        } else if (selectType == 1) {
            titleName = "选择在职员工";
        }
        setTitleString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("全选");
        initView();
        getData();
    }

    // 初始化视图
    private void initView() {
        searchView = findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("搜索");
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String content) {
                // Removes every "&keyword=" occurrence from the search text so only the bare
                // keyword is sent.
                mSearchEdit = content.replace("&keyword=", "");
                page_Index = 1;
                getData();
            }
        });
        classNameTv = findViewById(R.id.tv_class_name);
        resultTv = findViewById(R.id.tv_result);
        checkTv = findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        customerRecyv = findViewById(R.id.recyv_customer_classify);
        adapter = new SmsCustomerAdapter(this, list);
        adapter.setiClick(this);
        customerRecyv.setLayoutManager(new LinearLayoutManager(this));
        customerRecyv.setAdapter(adapter);
        customerRecyv.setNestedScrollingEnabled(false);
        classNameTv = findViewById(R.id.tv_class_name);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                // The arrow entry scrolls smoothly to the top instead of looking up a letter.
                if (letter.equals("↑")) {
                    customerRecyv.smoothScrollToPosition(0);
                } else {
                    // The adapter is asked about the letter first and then supplies the scroll
                    // position, so a letter with no rows does nothing.
                    if (adapter.contain(letter)) {
                        classNameTv.setText(letter);
                        classNameTv.setVisibility(View.VISIBLE);
                        // Each jump queues another hide message, so the overlay stays visible
                        // until 500 ms after the last one.
                        dissmissHandler.sendEmptyMessageDelayed(1, 500);
                        customerRecyv.scrollToPosition(adapter.getScrollPosition());
                    }
                }
            }
        });

        // Shows selections kept in the static list from earlier visits before any data loads.
        if (SmsSendActivity.allSelectList.size() > 0) {
            resultTv.setText("已选择" + SmsSendActivity.allSelectList.size() + "人");
        }

        if (SmsSendActivity.allSelectList.size() > 0) {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
        }

    }

    private void getData() {
        setLoadingDiaLog(true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", mSearchEdit);
        if (selectType == 0) {
            titleName = "选择" + Utils.getCustomName(this, "custom_params_exStr");
            // Both requests use flag 0x163, so onSuccess treats the two lists identically.
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=exlist", 0x163, params, this);
        } else if (selectType == 1) {
            titleName = "选择在职员工";
            // The large page size asks for every employee in one page.
            _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&pageIndex=" + page_Index + "&pageSize=10000", 0x163, params, this);
        }
        setTitleString();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 0x163) {
            // Later pages append to the list instead of replacing it.
            if (page_Index == 1) {
                list.clear();
            }
            Bind(result);
        }
    }

    protected void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Only status 200 is parsed; any other status shows the server's msg in a dialog.
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                // The two sources use different field names; employee rows also carry department
                // and role, which external rows lack.
                if (selectType == 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = JSON.parseObject(jsonArray.get(i).toString());
                        if (item != null) {
                            SmsCustomerBean info = new SmsCustomerBean();
                            info.id = item.getIntValue("id");
                            info.name = item.getString("name");
                            info.img = item.getString("avatar");
                            info.pinyin = item.getString("pinyin");
                            info.mobile = item.getString("mobile");
                            list.add(info);
                        }
                    }
                } else if (selectType == 1) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject item = JSON.parseObject(jsonArray.get(i).toString());
                        if (item != null) {
                            SmsCustomerBean info = new SmsCustomerBean();
                            info.id = item.getIntValue("id");
                            info.name = item.getString("personnelName");
                            info.img = item.getString("avatar");
                            info.company = item.getString("departmentName");
                            info.positionStr = item.getString("roleName");
                            info.mobile = item.getString("mobile");
                            info.pinyin = item.getString("pinyin");
                            list.add(info);
                        }
                    }
                }
            }
            // 记录每个首字母第一次出现的位置
            for (int i = 0; i < list.size(); i++) {
                // Example: initial letters A, A, B, B, C give A→0, B→2, C→4. Each row is compared
                // only with the previous one, so if a letter returns after another letter, its
                // entry is overwritten with the later index.
                SmsCustomerBean mContent = list.get(i);
                // 得到当前字母
                String currentWord = PinyinUtils.getCopyLetter(mContent.pinyin);
                // 得到前一个字母
                String beforeWord = (i >= 1) ? PinyinUtils.getCopyLetter(list.get(i - 1).pinyin) : "";
                if (!TextUtils.equals(currentWord, beforeWord)) {
                    // 添加索引
                    letterIndexes.put(currentWord, i);
                }
            }

            // Rows are ticked by matching mobile against the shared selection, so every row with a
            // selected number shows as selected.
            for (int i = 0; i < list.size(); i++) {
                SmsCustomerBean bean = list.get(i);
                for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
                    if (TextUtils.equals(SmsSendActivity.allSelectList.get(j).mobile, bean.mobile)) {
                        bean.isSelect = true;
                        list.set(i, bean);
                    }
                }
            }

            // One full refresh after parsing covers both the new rows and the restored ticks.
            adapter.notifyDataSetChanged();

        } else {
            DialogBox.alertFins(SmsReceiverActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(SmsReceiverActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Sets every loaded row to checkStatus, refreshes each row with payload 1 or 0 and passes
        // it through changeData, so the shared selection grows or shrinks with the visible list.
        for (int i = 0; i < list.size(); i++) {
            SmsCustomerBean bean = list.get(i);
            bean.isSelect = checkStatus;
            list.set(i, bean);
            adapter.notifyItemChanged(i, checkStatus ? 1 : 0);
            changeData(bean);
        }
        checkStatus = !checkStatus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Leaving requires at least one recipient; otherwise a toast is shown and this
                // screen stays open.
                if(SmsSendActivity.allSelectList.size()>0){
                    Intent intent = new Intent(this,SmsSendActivity.class);
                    // Tells SmsSendActivity it was opened from this picker.
                    intent.putExtra("isReceiver",true);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtils.showShortToast(this, "未选择收信人");
                }
                break;
        }
    }

    @Override
    public void stateChange(SmsCustomerBean bean) {
        changeData(bean);
    }

    private void changeData(SmsCustomerBean selectBean) {
        // Rows are matched to selections by mobile number, not by id or object identity.
        boolean exist = false;
        for (int i = 0; i < SmsSendActivity.allSelectList.size(); i++) {
            SmsCustomerBean sBean = SmsSendActivity.allSelectList.get(i);
            if (TextUtils.equals(sBean.mobile, selectBean.mobile)) {
                exist = true;
                // A deselected row removes the first matching entry; the break stops the loop
                // right after the removal, so the shifted indexes are not read.
                if (!selectBean.isSelect) {
                    SmsSendActivity.allSelectList.remove(i);
                    break;
                }
            }
        }
        // Adds only when the row is selected and no entry with its mobile exists. Example: ticking
        // an unknown number adds it, while ticking a number already listed changes nothing.
        if (!exist && selectBean.isSelect) {
            SmsSendActivity.allSelectList.add(selectBean);
        }
        // Keeps the confirm button colour, its count and the summary text in step with the shared
        // list size after every change.
        if (SmsSendActivity.allSelectList.size() > 0) {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            resultTv.setText("已选择" + SmsSendActivity.allSelectList.size() + "人");
            checkTv.setText("确定(" + SmsSendActivity.allSelectList.size() + ")");
        } else {
            checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
            resultTv.setText("已选择");
            checkTv.setText("确定");
        }
    }
}
