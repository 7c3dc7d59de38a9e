/*
 * Loads one budget's regions and spaces from the server, shows a leading "all" tab plus one tab
 * and fragment per region, and handles fee recalculation, saving space data and starting an
 * approval workflow. initView posts the base-info request (flag 357); onSuccess hands the response
 * to BindList, which fills the tab list and the static space list, stores the workflow fields
 * through getBottom, then builds the fragments and tabs. Every network response comes back to
 * onSuccess and is routed by its integer flag. Space data to save arrives by the "refresh_data"
 * broadcast and is posted with flag 20872. The fee button's response (flag 732) either updates the
 * total or, on status 801, calls submitFlow, which also answers on flag 732.
 */
package com.mobile.cloudcubic.home.design.details.budget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.entity.BudgetingSpace;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
预算编制
 */
public class BudgetingActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener{
    private EnhanceTabLayout mEnhanceTabLayout;
    private SwitchViewPager mPager;
    /**
     * One entry per tab: index 0 is the synthetic "all" tab with id 0, then the regions in server
     * order. Its size sets how many fragments are built.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    /**
     * Static and public, so other classes can read the parsed spaces without a reference to this
     * activity. BindList clears and refills it on each successful load, and the list outlives the
     * activity.
     */
    public static ArrayList<BudgetingSpace> toplist = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * The selected tab's position, used to build the per-tab broadcast action "BudgetArea" +
     * position.
     */
    private int currentIndex;
    /**
     * Sent as "id" in every request and passed to each fragment as "budgetId".
     */
    private int id;//主内容id
    private TextView mSelectCountTx;//总报价
    private TextView mIsSelectTv;
    private int projectId;
    private BroadReceiver broad;
    /**
     * The raw JSON of the last base-info response, handed unchanged to every fragment in its
     * arguments.
     */
    private String result;
    /**
     * Still 0 when the first base-info request is built, because initView sets it to 1 only after
     * issuing that request.
     */
    private int mRefresh;//刷新标记


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so the two calls stay paired for each
        // activity instance.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        // Runs after id and projectId are read, because initView sends both in the base-info
        // request.
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_budget_budgeting_activity);
    }

    private void initView() {
        mIsSelectTv = findViewById(R.id.tv_is_select);
        mSelectCountTx = findViewById(R.id.select_count_tx);
        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this);
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this);
        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = findViewById(R.id.approval_tab_viewpage);
        // Page swipes move the tab selection, which in turn fires onTabSelected and its broadcast.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("refresh_data");
        // Not exported, so only broadcasts from this app reach the receiver; onDestroy unregisters
        // it.
        ContextCompat.registerReceiver(this, broad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        setLoadingDiaLog(true);
        // Flag 357 routes the reply to BindList, and a failure on this flag closes the screen in
        // onFailure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Proposed/BudgetingBaseInfo", 357, mapParameter(put("id", id), put("projectId", projectId),
                put("mRefresh", mRefresh)), this);
        mRefresh = 1;
    }

    /**
     * Builds one BudgetAreaFragment per tab. Each fragment gets its tab's id, its position as
     * "index", the budget id and the raw response, so every fragment can parse its own part.
     */
    private void initFragment(int size) {
        // Cleared first so that a repeated load replaces the fragments instead of appending to
        // them.
        mFragmentList.clear();
        for (int i = 0; i < size; i++) {
            BudgetAreaFragment budgetAreaFragment = new BudgetAreaFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("id", mTopList.get(i).id);
            bundle.putInt("budgetId", id);
            bundle.putInt("index", i);
            bundle.putString("result",result);
            budgetAreaFragment.setArguments(bundle);
            mFragmentList.add(budgetAreaFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // mPager is nulled in onDestroy, so a response that lands after destruction ends here with
        // a toast instead of a crash.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(this, "预算编制程序异常，请重试");
            finish();
            return;
        }
        try {
            mPager.setAdapter(mFragmentAdapter);
            mPager.setCurrentItem(0);
            // The limit equals the tab count, so every page stays alive; with 4 tabs the limit is
            // 4 and no fragment is torn down on switching.
            mPager.setOffscreenPageLimit(mTopList.size());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "预算编制程序异常，请重新打开");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Drops the saved fragment state so that a recreated activity does not restore stale
            // fragments; fragments are rebuilt from the next server response instead.
            outState.remove("android:support:fragments");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored node id so that a later screen does not read the value left by this
        // one.
        SharePreferencesUtils.setBasePreferencesInteger(BudgetingActivity.this,"rangePersonnodeId",0);
        EventBus.getDefault().unregister(this);
        // Paired with the registration in initView; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(broad);
        mPager = null;
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }


    @Override
    protected String setTitleString() {
        return "预算编制";
    }

    @Override
    public void onSuccess(final String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 357) {
            BindList(result);
        } else if (flag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // After a successful save, notifies the two listed screens, then alertFins shows
                // the server message before closing.
                BRConstants.sendBroadcastActivity(this,  new String[]{"project_budget", "BudgetingDetails"}, true);//修改后清空携带数据
                DialogBox.alertFins(this, jsonObject.getString("msg"));//修改成功后关闭程序
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 732) {
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // 200 refreshes the total, and 801 means the workflow needs an approver choice before
            // it can be submitted.
            if(jsonObject.getIntValue("status") == 200){
                JSONObject js=JSON.parseObject(jsonObject.getString("data"));
                getTextView(R.id.select_total_tx).setText(js.getString("totalAmount"));
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
            else if(jsonObject.getIntValue("status") == 801){
                // Set from this response because submitFlow(801) skips the initial-process check
                // and reads isRangePerson. The field is reset to 0 right after, so later calls do
                // not reuse this value.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson=0;
            }
            else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 5682){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                // Builds the process list and shows the chooser dialog, or a toast when the list
                // is empty.
                setProcessData(result);
            }else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
        else if (flag == 38450){
            // Reply to the approver check started in onItemClick. It stores the chosen process's
            // node id and whether it needs an approver selection, which submitFlow reads later.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                JSONObject js=JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",js.getIntValue("rangePersonnodeId"));
                isRangePerson=js.getIntValue("isRangePerson");
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Only a failed base-info load closes the screen, since without it there are no tabs to
        // show.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (flag == 357) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentIndex = tab.getPosition();
        // For example, selecting the third tab sends the action "BudgetArea2".
        BRConstants.sendBroadcastActivity(this, new String[]{"BudgetArea" + currentIndex});
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Parses the base-info reply. regionRows become tabs after the "all" tab, and spaceRows become
     * BudgetingSpace entries in the static list. Each space carries its custom columns and, for
     * choice columns, the options with one marked as selected.
     */
    private void BindList(String result) {
        this.result=result;
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status") == 200){
            JSONObject json=jsonObject.getJSONObject("data");
            getTextView(R.id.select_total_tx).setText(json.getString("totalAmount"));
            JSONArray jsonArray = JSON.parseArray(json.getString("regionRows"));
            // The old tabs are removed before the list is rebuilt, so a reload never shows
            // duplicate tabs.
            mEnhanceTabLayout.removeTab();
            mTopList.clear();
            // The "all" tab always sits at position 0, so the region at array index j ends up at
            // tab position j + 1.
            EnhanceTab enhanceTab = new EnhanceTab();
            enhanceTab.id = 0;
            enhanceTab.name = "全部";
            mTopList.add(enhanceTab);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject mJson = JSON.parseObject(jsonArray.get(i).toString());
                    if (mJson == null){
                        continue;
                    }
                    EnhanceTab stageTab = new EnhanceTab();
                    stageTab.id = mJson.getIntValue("id");
                    stageTab.name = mJson.getString("name");
                    mTopList.add(stageTab);
                }
            }
            toplist.clear();
            JSONArray regionRows = JSON.parseArray(json.getString("spaceRows"));
            if (regionRows != null) {
                // Starts at -1 so the first space is marked as a region start unless its own
                // regionId is -1.
                int regionId = -1;
                for (int i = 0; i < regionRows.size(); i++) {
                    JSONObject mJson = JSON.parseObject(regionRows.get(i).toString());
                    if (mJson == null){
                        continue;
                    }
                    BudgetingSpace budgetingRegion = new BudgetingSpace();
                    budgetingRegion.regionId = mJson.getIntValue("regionId");
                    budgetingRegion.spaceName = mJson.getString("spaceName");
                    // Marks the first space of each run of equal regionIds. For regionIds 3, 3, 5,
                    // 3 the first, third and fourth spaces get state 1, and the second keeps
                    // BudgetingSpace's default.
                    if (regionId != budgetingRegion.regionId) {
                        budgetingRegion.state = 1;
                    }
                    regionId = budgetingRegion.regionId;
                    budgetingRegion.anOtherName = mJson.getString("anOtherName");
                    budgetingRegion.number = mJson.getIntValue("number");
                    JSONArray colRows = JSON.parseArray(mJson.getString("colRows"));
                    if (colRows != null) {
                        for (int j = 0; j < colRows.size(); j++) {
                            JSONObject customJson = JSON.parseObject(colRows.get(j).toString());
                            if (customJson == null){
                                continue;
                            }
                            CustomAttrs customAttrs = new CustomAttrs();
                            customAttrs.cid = customJson.getString("cid");//基础字段
                            customAttrs.name = customJson.getString("name");//名字
                            customAttrs.keyName = customJson.getString("colName");//key
                            customAttrs.inputHint = customJson.getString("placeHolder");//输入框默认值
                            customAttrs.type = customJson.getIntValue("itemType");//功能类型(等值)
                            // Both type and isinput take the same itemType value.
                            customAttrs.isinput = customJson.getIntValue("itemType");//是否可点击
                            customAttrs.auStr="";
                            customAttrs.inputStr = customJson.getString("inputValue");//输入框内容/人员记录测试
                            customAttrs.childList = new ArrayList<>();
                            JSONArray array = customJson.getJSONArray("itemInfo");
                            // Picks the selected option. With an empty inputValue and options A,
                            // B, option A is checked and inputStr becomes "A". With inputValue
                            // "B", only B is checked, and with no matching remark none is.
                            if (array != null && array.size() > 0) {
                                for (int k = 0; k < array.size(); k++) {
                                    JSONObject cjson = array.getJSONObject(k);
                                    CalendrCustomChildBean customChildBean = new CalendrCustomChildBean();
                                    customChildBean.remark = cjson.getString("remark"); //名字
                                    // Once option 0 fills inputStr, later options take the else
                                    // branch and are compared with that value.
                                    if (TextUtils.isEmpty(customAttrs.inputStr)) {
                                        if (k == 0) {
                                            customChildBean.checkStatus = 1;//是否选中
                                            customAttrs.inputStr = customChildBean.remark;
                                        }
                                    } else {
                                        if (customAttrs.inputStr.equals(customChildBean.remark)) {
                                            customChildBean.checkStatus = 1;//是否选中
                                        }
                                    }
                                    customChildBean.labelData = cjson.getString("dataVal");//Id
                                    customAttrs.childList.add(customChildBean);
                                }
                            }
                            budgetingRegion.mOtherList.add(customAttrs);
                        }
                    }
                    toplist.add(budgetingRegion);
                }
            }
            // The workflow fields are stored before the fragments are built. Tabs are added only
            // after the pager has its adapter.
            getBottom(json);
            initFragment(mTopList.size());
            mEnhanceTabLayout.addTab(mTopList);
        }else {
            // Any status other than 200 shows the message and closes the screen.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /*
   底部逻辑
   */
    private int isChonseFlow;//是否可选流程
    private int myWorkFlowId;//流程id
    private int processId;//当前选择流程id
    /**
     * Holds the server's initial process so that submitFlow can tell whether the user picked
     * another one. isOldRangePerson applies only while the two ids match.
     */
    private int processOldId;//流程初始id
    private int isOldRangePerson;//是否判断初始选择流程节点未知审批人

    /**
     * processId and processOldId are read from the same field, so they start equal until the user
     * picks a process in the dialog.
     */
    private void getBottom(JSONObject json){
        isChonseFlow=json.getIntValue("isChonseFlow");
        myWorkFlowId=json.getIntValue("myWorkFlowId");
        processId=json.getIntValue("workFlow");
        processOldId=json.getIntValue("workFlow");
        isOldRangePerson=json.getIntValue("isRangePerson");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发给第二个fragment
        if (mFragmentAdapter == null || mFragmentAdapter.getCount() < 2) {
            return;
        }
        Fragment fragment = mFragmentAdapter.getItem(1);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.generate_subscription_cancel_tx:
                // This button requests the fee total with flag 732; that reply either updates the
                // total or, on 801, starts the submission.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON( "/api/Proposed/CalcFeeAmount", 732,
                        mapParameter(put("projectId", projectId), put("id",id)), this);
                break;
            case R.id.generate_subscription_submit_tx:
                // Broadcasts "getBudgetContent0" with the tab count as the extra value.
                BRConstants.sendBroadcastActivity(BudgetingActivity.this, new String[]{"getBudgetContent0"},mTopList.size());
                break;
            case R.id.determine_btn:
                // The confirm button in the process dialog submits the chosen process, then closes
                // the dialog.
                submitFlow(0);
                if (mProcessDialog != null){
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 启动流程
     */
    private int isRangePerson;
    /**
     * Chooses how to submit. If the process is unchanged and state is not 801, isOldRangePerson
     * decides; otherwise isRangePerson decides. For example, keeping the initial process with
     * isOldRangePerson 1 opens the reviewer selection, while 0 sends the GET directly. Both paths
     * answer on flag 732.
     */
    private void submitFlow(int state) {
        if ((processId == processOldId && state != 801 ? isOldRangePerson == 1 : isRangePerson == 1)) {
            SelectNodeReviewerManager.getInstance().
                    SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 12).
                    getView("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId + "&id=" + id, new HashMap<>(), 732);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow&flowId=" + processId + "&projectId=" + projectId + "&id=" + id, 732, this);
        }
    }

    /*
     提交流程弹窗
     */
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> editionlist = new ArrayList<>();

    /**
     * Builds a new dialog on each call, with the list height from Utils.getUISize(this, 0.5) and
     * the panel width at 85% of DynamicView.dynamicWidth. It wires the list taps and the confirm
     * button back to this activity.
     */
    private void mProcessBuilder() {
        View mProcessView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) mProcessView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) mProcessView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) mProcessView.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(mProcessView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(layoutParams);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    private void setProcessData(String result) {
        // The list is cleared and every entry starts unchecked, so no process is preselected.
        editionlist.clear();
        final JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject js = JSON.parseObject(jsonObject.getString("data"));
        JSONArray jsonArray = JSON.parseArray(js.getString("row"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                GroupEdition edit = new GroupEdition();
                edit.ischeck = false;
                edit.id = json.getIntValue("id");
                edit.isRangePerson = json.getIntValue("isRangePerson");
                edit.company = json.getString("name");
                editionlist.add(edit);
            }
        }
        // With no processes, only a toast is shown and no dialog is built.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
        } else {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
            mProcessDialog.show();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // processId changes as soon as the item is tapped, so a following submitFlow compares it
        // with processOldId and uses isRangePerson.
        processId = editionlist.get(position).id;
        //判断流程的节点审批人是否存在
        setLoadingDiaLog(true);
        // Asks the server whether the chosen flow has node approvers; the 38450 reply sets
        // isRangePerson and the stored node id.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + projectId + "&flowId=" + processId+"&type=27", 38450, this);


        //从新更新是否选中状态
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition forEdition = editionlist.get(i);
            forEdition.ischeck = false;
            editionlist.set(i, forEdition);
        }
        //更新选项
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }


    /**
     * Gives the EventBus registration a String event method; it takes no action.
     */
    public void onEventMainThread(String action) {
    }

    /**
     * Handles "refresh_data": it reads the JSON in the "list" extra, adds projectId and id, and
     * posts it under "With_array" with flag 20872.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_data")) {
                final JSONObject jsonObject = Utils.jsonIsTrue(intent.getStringExtra("list"));
                jsonObject.put("projectId", projectId);
                jsonObject.put("id", id);
                // Re-parses colData from a string into a JSON array, so it is serialized as a
                // nested array rather than as a quoted string.
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("colData"));
                jsonObject.put("colData", jsonArray);
                setLoadingDiaLog(true);
                HttpClientManager manager = _Volley();
                manager.ok_http_netCodeRequest_POST_JSON("/api/Proposed/SpaceProjectDataSave", 20872,
                        mapParameter(put("With_array", jsonObject.toString())), BudgetingActivity.this);
            }
        }
    }
}
