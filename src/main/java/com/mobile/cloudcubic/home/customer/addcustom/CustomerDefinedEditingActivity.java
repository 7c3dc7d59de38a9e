/*
 * Shows the customer and project form fields in four drag-enabled lists: system and custom
 * customer fields, and system and custom project fields. onCreate prepares the four recyclers,
 * then creates their adapters in initSwap, and only then calls getData. getData's response (flag
 * 355) is split by Bind into the four lists handed to those adapters. Pressing save builds two
 * JSON arrays from the lists' current contents and order and posts them under flag 20872; on
 * success it posts a Refresh event. Any request failure closes the screen.
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.DefinedEditingAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户资料编制
 */
public class CustomerDefinedEditingActivity extends BaseActivity implements View.OnClickListener,
        RecyclerViewRelease.DeleteRecyclerListener {
    /**
     * initSwap gives each adapter one of the four lists below. Bind adds rows to that same list
     * and then calls notifyDataSetChanged on the matching adapter.
     */
    private DefinedEditingAdapter mInfoAdapter;
    private DefinedEditingAdapter mDefineInfoAdapter;
    private DefinedEditingAdapter mDetailsAdapter;
    private DefinedEditingAdapter mDefineDetailsAdapter;
    private LinearLayout mDefineCustomerInfoLinear;//自定义客户信息显示布局
    private LinearLayout mDefineProjectDetailsLinear;//自定义項目信息显示布局
    private RecyclerViewRelease mCustomerInfo;//系统客户信息
    private RecyclerViewRelease mDefineCustomerInfo;//自定义客户信息
    private RecyclerViewRelease mProjectDetails;//系统項目信息
    private RecyclerViewRelease mDefineProjectDetails;//自定义項目信息
    private Button mSubmitBtn;

    /**
     * The index order within each list becomes the sort value sent on save, counted from 1
     * separately for each list.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//客户列表
    private List<CustomAttrs> mDefineInfoList = new ArrayList<>();//自定义客户列表
    private List<CustomAttrs> mDetailsList = new ArrayList<>();//項目列表
    private List<CustomAttrs> mDefineDetailsList = new ArrayList<>();//自定义項目列表
    private List<String> mRequiredList = new ArrayList<>();//选择必填状态
    private List<String> mHideList = new ArrayList<>();//隐藏状态

    @Override
    protected String setTitleString() {
        return "编辑";//标题内容
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_addcustom_definedediting_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Bind hides these header layouts together with their recyclers when there are no custom
        // fields.
        mDefineCustomerInfoLinear = (LinearLayout) findViewById(R.id.define_customer_info_linear);
        mDefineProjectDetailsLinear = (LinearLayout) findViewById(R.id.define_project_details_linear);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);//保存
        mSubmitBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // The same three setup calls are applied to all four recyclers, so they behave alike.
        mCustomerInfo.setItemTouchHelper();
        mCustomerInfo.setNestedScrollingEnabled(false);
        mDefineCustomerInfo = (RecyclerViewRelease) findViewById(R.id.define_customer_info_recycler);
        mDefineCustomerInfo.setLinearLayoutManager(this, 1);
        mDefineCustomerInfo.setItemTouchHelper();
        mDefineCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setItemTouchHelper();
        mProjectDetails.setNestedScrollingEnabled(false);
        mDefineProjectDetails = (RecyclerViewRelease) findViewById(R.id.define_project_details_recycler);
        mDefineProjectDetails.setLinearLayoutManager(this, 1);
        mDefineProjectDetails.setItemTouchHelper();
        mDefineProjectDetails.setNestedScrollingEnabled(false);

        // initSwap must run before getData, because Bind calls notifyDataSetChanged on the
        // adapters and needs them to exist.
        initSwap();
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The response is routed to onSuccess under flag 355.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getcustomandsystemform&v=2", 355, this);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Two request tags are handled: 355 for the initial load and 20872 for save.
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A failed load shows alertFins, while a failed save below uses alert instead.
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (flag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful save posts the string event Refresh on the EventBus and shows a
                // toast, and the screen stays open.
                EventBus.getDefault().post("Refresh");
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failure, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failure);
        // Every failure finishes the activity, whether it was the load or the save, so the screen
        // closes right after the error is reported.
        finish();
    }

    public void Bind(String result) {
        // The data field is read as a string and parsed again; it holds the four arrays that are
        // read below.
        JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // Each array is optional: a missing key gives null, and the matching list stays as it was.
        JSONArray clientSystemList = JSON.parseArray(data.getString("clientSystemList"));
        if (clientSystemList != null) {
            for (int k = 0; k < clientSystemList.size(); k++) {
                JSONObject jobs = JSON.parseObject(clientSystemList.get(k).toString());
                if (jobs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    // System fields keep guid and category. Custom fields do not read these two
                    // values, and they are sent back unchanged on save.
                    customAttrs.id = jobs.getIntValue("ID");
                    customAttrs.name = jobs.getString("title");
                    customAttrs.isRequired = jobs.getIntValue("checkNull");
                    customAttrs.ishide = jobs.getIntValue("status");
                    customAttrs.guid = jobs.getIntValue("guid");
                    customAttrs.number = jobs.getIntValue("number");
                    customAttrs.category = jobs.getIntValue("category");
                    // Rows are appended, not replaced; the lists are filled only from the single
                    // load started in onCreate.
                    mInfoList.add(customAttrs);
                }
            }
        }
        mInfoAdapter.notifyDataSetChanged();

        // Custom customer fields read only ID, title, checkNull, status and number.
        JSONArray clientCustomList = JSON.parseArray(data.getString("clientCustomList"));
        if (clientCustomList != null) {
            for (int i = 0; i < clientCustomList.size(); i++) {
                JSONObject jobs = JSON.parseObject(clientCustomList.get(i).toString());
                if (jobs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jobs.getIntValue("ID");
                    customAttrs.name = jobs.getString("title");
                    customAttrs.isRequired = jobs.getIntValue("checkNull");
                    customAttrs.ishide = jobs.getIntValue("status");
                    customAttrs.number = jobs.getIntValue("number");
                    mDefineInfoList.add(customAttrs);
                }
            }
        }
        mDefineInfoAdapter.notifyDataSetChanged();
        if (mDefineInfoList.size() == 0) {//没有自定义客户信息隐藏标题
            mDefineCustomerInfo.setVisibility(View.GONE);
            mDefineCustomerInfoLinear.setVisibility(View.GONE);
        } else {
            mDefineCustomerInfo.setVisibility(View.VISIBLE);
            mDefineCustomerInfoLinear.setVisibility(View.VISIBLE);
        }

        // Project fields follow the same pattern as the customer fields, but go into the project
        // pair of lists.
        JSONArray projectSystemList = JSON.parseArray(data.getString("projectSystemList"));
        if (projectSystemList != null) {
            for (int k = 0; k < projectSystemList.size(); k++) {
                JSONObject jobs = JSON.parseObject(projectSystemList.get(k).toString());
                if (jobs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jobs.getIntValue("ID");
                    customAttrs.name = jobs.getString("title");
                    customAttrs.isRequired = jobs.getIntValue("checkNull");
                    customAttrs.ishide = jobs.getIntValue("status");
                    customAttrs.guid = jobs.getIntValue("guid");
                    customAttrs.number = jobs.getIntValue("number");
                    customAttrs.category = jobs.getIntValue("category");
                    mDetailsList.add(customAttrs);
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        JSONArray projectCustomList = JSON.parseArray(data.getString("projectCustomList"));
        if (projectCustomList != null) {
            for (int i = 0; i < projectCustomList.size(); i++) {
                JSONObject jobs = JSON.parseObject(projectCustomList.get(i).toString());
                if (jobs != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = jobs.getIntValue("ID");
                    customAttrs.name = jobs.getString("title");
                    customAttrs.isRequired = jobs.getIntValue("checkNull");
                    customAttrs.ishide = jobs.getIntValue("status");
                    customAttrs.number = jobs.getIntValue("number");
                    mDefineDetailsList.add(customAttrs);
                }
            }
        }
        mDefineDetailsAdapter.notifyDataSetChanged();
        if (mDefineDetailsList.size() == 0) {//没有自定义項目信息隐藏标题
            mDefineProjectDetails.setVisibility(View.GONE);
            mDefineProjectDetailsLinear.setVisibility(View.GONE);
        } else {
            mDefineProjectDetails.setVisibility(View.VISIBLE);
            mDefineProjectDetailsLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拖动排序
     */
    private void initSwap() {
        // All four adapters are created around their lists here, and this activity is registered
        // as the listener on each recycler.
        mInfoAdapter = new DefinedEditingAdapter(this, mInfoList);
        mDefineInfoAdapter = new DefinedEditingAdapter(this, mDefineInfoList);
        mDetailsAdapter = new DefinedEditingAdapter(this, mDetailsList);
        mDefineDetailsAdapter = new DefinedEditingAdapter(this, mDefineDetailsList);
        mCustomerInfo.setDeleteRecyclerListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mDefineCustomerInfo.setDeleteRecyclerListener(this);
        mDefineCustomerInfo.setAdapter(mDefineInfoAdapter);
        mProjectDetails.setDeleteRecyclerListener(this);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mDefineProjectDetails.setDeleteRecyclerListener(this);
        mDefineProjectDetails.setAdapter(mDefineDetailsAdapter);
    }

    @Override
    public void onSwap(int fromPosition, int toPosition) {

    }

    @Override
    public void onSmoothScrollBy(float dx, float dy) {

    }

    @Override
    public void onDelete(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save sends both arrays in one form POST; the loading dialog is closed later in
            // onSuccess or onFailure.
            case R.id.submit_btn:
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                // System customer and project rows go into one array, and custom rows go into the
                // other, built by the two methods below.
                map.put("systemfieldrows", getSysCustomerSortArray(mInfoList, mDetailsList).toString());
                map.put("customfieldrows", getDefineCustomerSortArray(mDefineInfoList, mDefineDetailsList).toString());
                _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=updatesysemfieldstatus", 20872, map, this);
                break;
        }
    }

    /**
     * 获取系统客户信息与項目信息集合值
     */
    private JSONArray getSysCustomerSortArray(List<CustomAttrs> infolist, List<CustomAttrs> detailslist) {
        // Sort numbers restart for the second list. With three customer rows and two project rows,
        // the sort values are 1, 2, 3, 1, 2, and the customer rows come first in the array.
        JSONArray array = new JSONArray();
        for (int i = 0; i < infolist.size(); i++) {
            CustomAttrs bean = infolist.get(i);
            JSONObject user = new JSONObject();
            user.put("ID", bean.id);
            user.put("guid", bean.guid);
            // sort is the row's current position in its list plus one, not a stored field.
            user.put("sort", i + 1);
            user.put("number", bean.number);
            // checkNull and status send back the values loaded in Bind for this row.
            user.put("checkNull", bean.isRequired);
            user.put("category", bean.category);
            user.put("status", bean.ishide);
            array.add(user);
        }
        // The project rows follow the customer rows in the same array, each with its own sort
        // count.
        for (int j = 0; j < detailslist.size(); j++) {
            CustomAttrs bean = detailslist.get(j);
            JSONObject user = new JSONObject();
            user.put("ID", bean.id);
            user.put("guid", bean.guid);
            user.put("sort", j + 1);
            user.put("number", bean.number);
            user.put("checkNull", bean.isRequired);
            user.put("category", bean.category);
            user.put("status", bean.ishide);
            array.add(user);
        }
        return array;
    }

    /**
     * 获取自定义客户信息与項目信息集合值
     */
    private JSONArray getDefineCustomerSortArray(List<CustomAttrs> infolist, List<CustomAttrs> detailslist) {
        // This builds the same shape as getSysCustomerSortArray without guid and category; sort
        // again restarts at 1 for the project list.
        JSONArray array = new JSONArray();
        for (int i = 0; i < infolist.size(); i++) {
            CustomAttrs bean = infolist.get(i);
            JSONObject user = new JSONObject();
            user.put("ID", bean.id);
            user.put("sort", i + 1);
            user.put("number", bean.number);
            user.put("checkNull", bean.isRequired);
            user.put("status", bean.ishide);
            array.add(user);
        }
        for (int j = 0; j < detailslist.size(); j++) {
            CustomAttrs bean = detailslist.get(j);
            JSONObject user = new JSONObject();
            user.put("ID", bean.id);
            user.put("sort", j + 1);
            user.put("number", bean.number);
            user.put("checkNull", bean.isRequired);
            user.put("status", bean.ishide);
            array.add(user);
        }
        return array;
    }

    @Override
    protected void onDestroy() {
        // The four lists are emptied after the base class teardown; these are the same lists the
        // adapters were given.
        super.onDestroy();
        mInfoList.clear();
        mDetailsList.clear();
        mDefineInfoList.clear();
        mDefineDetailsList.clear();
    }
}
