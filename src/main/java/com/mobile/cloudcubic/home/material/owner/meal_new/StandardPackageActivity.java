/*
 * Shows the materials of one project stage split by region, and drives the stage through
 * submission, approval and purchase requests. On creation it fetches the stage's regions, builds
 * one StandardMarkingFragment per distinct region in a non-swipeable pager with matching tabs, and
 * sets up the bottom action bar from the stage status in the same reply. Taps on the bar and
 * broadcasts from the fragments become GET or POST calls through _Volley, each tagged with a
 * number that onSuccess uses to route the reply. Most stage-changing calls share tag 20872; a 200
 * reply reloads the regions, and an 801 reply restarts flow submission with reviewer-range data.
 * currentIndex, the selected tab, is the shared state that every region action uses to read
 * toplist, while processId, processOldId and the range-person flags carry the chosen approval flow
 * from the flow dialog to submitFlow.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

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
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.AreaMaterialActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.entity.MealMarking;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.StandardMarkingFragment;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardPackageActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {

    private int initIndex = 0;
    /**
     * Position of the selected tab, set in onTabSelected; every region action reads
     * toplist.get(currentIndex), so it has to stay below toplist.size() when such an action runs.
     */
    private int currentIndex;
    /**
     * getBottom sets processId and processOldId to the same server flow id; only onItemClick
     * changes processId, so submitFlow can compare the two to tell whether the user picked a
     * different flow. mRefresh is sent as a query parameter and becomes 1 after the first region
     * request.
     */
    private int myWorkFlowId = 0, processId = 0, processOldId = 0, mRefresh = 0, isRangePerson = 0;
    /**
     * Holds one fragment per region and does not swipe; onDestroy sets it to null, which
     * initFragement checks before attaching an adapter.
     */
    protected SwitchViewPager mPager;
    private EnhanceTabLayout mEnhanceTabLayout;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    private LinearLayout mNoExamineLinear, mEditLinear, mExamineLinear, mMoreLinear;
    private View mEditView, mExamineView, mMoreView, mRegionView, mConfirmView;
    protected AppFragmentAdapter mFragmentAdapter;
    private TextView mEditTx, mCreatedTx, mExamineTx, mMoreTx, mSelectCountTx, mMaterialConfirmTx, mIsSelectTv;
    private GroupEditionAdapter editionAdapter;
    private Dialog mProcessDialog;
    private TextView mSubmitTx, addRegionTx;
    /**
     * Tab models kept in step with toplist: BindList adds to both in the same branch, so tab i and
     * region i always carry the same region id.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    /**
     * Region data indexed by tab position; region id, stage and region text are sent with the scan
     * and search selection screens and with the region requests.
     */
    protected List<MealMarking> toplist = new ArrayList<>();
    protected List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Material rows from the most recent fragment broadcast; each BroadReceiver branch clears it
     * and then refills it from the "matelist" extra.
     */
    private List<Material.MaterialList> mateScreens = new ArrayList<Material.MaterialList>();
    /**
     * Approval flows from the flow-list reply; GroupEditionAdapter shows this same list, and
     * ischeck marks the one the user tapped.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    /**
     * stageId, projectId, isPackageIn and isclStage come from the launching intent; the others are
     * refreshed by getBottom on each region or bottom reply.
     */
    protected int stageId, projectId, isHideOperate, isPackageIn, mMealStatus, isChonseFlow, allowRequestOrderBtn, isclStage, isOldRangePerson;
    /**
     * Last "confirmBtn" value from a chose_marking broadcast; in confirm_marking, 1 selects the
     * confirm endpoint and any other value selects the return endpoint.
     */
    private int isAllConfirm = 0;
    private String nodeName;
    /**
     * Registered in initView and unregistered in onDestroy; it handles the four material actions
     * the fragments send.
     */
    private BroadReceiver broad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with SysApplication, the app-wide activity list.
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // the reload labels.
        EventBus.getDefault().register(this);
        /** 接受阶段id **/
        stageId = getIntent().getIntExtra("stageId", 0);
        /** 接受项目id **/
        projectId = getIntent().getIntExtra("projectId", 0);
        /** 接受标配包is **/
        isPackageIn = getIntent().getIntExtra("isPackageIn", 0);
        isclStage = getIntent().getIntExtra("isclStage", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setOperationImage(R.mipmap.icon_all_xm);
        // initView builds the first region URL from stageId and projectId, so the intent extras
        // above have to be read before this call.
        initView();
        // For outside materials (isPackageIn 0) the selection counter and its label are hidden;
        // setBottomButton only makes them visible again when isPackageIn is 1.
        if (isPackageIn == 0) {/** 0.外材料 1.户内标配 **/
            setTitleContent(getIntent().getStringExtra("packagename") + "外材料");
            mIsSelectTv.setVisibility(View.GONE);
            mSelectCountTx.setVisibility(View.GONE);
        } else
            setTitleContent(getIntent().getStringExtra("packagename") + "-标配");
        setTitleContent(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initView looks up all of its views in this layout.
        setContentView(R.layout.home_material_owner_meal_new_standardpackage_activity);
    }

    /**
     * Binds the views and click listeners, links the tab bar to the pager, registers the receiver
     * and starts the first region request.
     */
    private void initView() {
        addRegionTx = (TextView) findViewById(R.id.add_region_tx);
        addRegionTx.setOnClickListener(this);
        mRegionView = findViewById(R.id.region_view);
        mIsSelectTv = (TextView) findViewById(R.id.tv_is_select);
        mSelectCountTx = (TextView) findViewById(R.id.select_count_tx);
        mConfirmView = findViewById(R.id.confirm_view);
        mMaterialConfirmTx = (TextView) findViewById(R.id.material_confirm_tx);
        mMaterialConfirmTx.setOnClickListener(this);
        mEditView = findViewById(R.id.topayfor_edit_view);
        mExamineView = findViewById(R.id.topayfor_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);
        mCreatedTx = (TextView) findViewById(R.id.topayfor_created_tx);
        mEditLinear = (LinearLayout) findViewById(R.id.topayfor_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.topayfor_examine_linear);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) findViewById(R.id.measure_more_linear);
        mEditTx = (TextView) findViewById(R.id.topayfor_edit_tx);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mExamineTx = (TextView) findViewById(R.id.topayfor_examine_tx);
        mSubmitTx = (TextView) findViewById(R.id.topayfor_submit_tx);
        mMoreTx = (TextView) findViewById(R.id.measure_more_tx);
        mSubmitTx.setOnClickListener(this);
        mCreatedTx.setOnClickListener(this);
        /** 生成申购单 **/
        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this);
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this);
        mEnhanceTabLayout = (EnhanceTabLayout) findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
        // Paging happens only through the tabs; the page listener below keeps the tab indicator in
        // step with the pager.
        mPager.setCanScrollble(false);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("chose_marking");
        filter.addAction("confirm_marking");
        filter.addAction("save_marking");
        filter.addAction("GenerateSubscription_marking");
        // Not exported, so only broadcasts sent from inside this app reach the receiver; it
        // listens for the actions the fragments send back.
        ContextCompat.registerReceiver(this, broad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // First load with tag 357: onSuccess hands the reply to BindList, and a failure closes the
        // screen.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1"
                + "&stage=" + stageId + "&projectId=" + projectId + "&mRefresh=" + mRefresh, 357, this);
        // The first request goes out with mRefresh=0; every later reload built from this field
        // sends mRefresh=1.
        mRefresh = 1;
    }

    /**
     * 事件监听总线
     *
     * @param label
     */
    public void onEventMainThread(String label) {
        if (label.equals("Area_Marking")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1"
                    + "&stage=" + stageId + "&projectId=" + projectId + "&mRefresh=" + mRefresh, 357, this);
        } else if (label.equals("mBottomMarking")) {
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&version=1"
                    + "&stage=" + stageId + "&projectId=" + projectId + "&mRefresh=" + mRefresh, 732, this);
        }
    }

    /**
     * Rebuilds the pager with one fragment per region. listSize is expected to equal
     * toplist.size(), because each fragment reads its region id from toplist.get(i).
     */
    protected void initFragement(int listSize) {
        mFragmentList.clear();
        for (int i = 0; i < listSize; i++) {
            Fragment tabFragment = new StandardMarkingFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its region id, the stage, the package type and its own tab index
            // as arguments.
            bundle.putInt("projectId", projectId);
            /** id区域id stage项目阶段 isPackageIn标配 **/
            bundle.putInt("id", toplist.get(i).id);
            bundle.putInt("stage", stageId);
            bundle.putInt("isPackageIn", isPackageIn);
            bundle.putInt("index", i);
            tabFragment.setArguments(bundle);
            mFragmentList.add(tabFragment);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // mPager is set to null only in onDestroy, so a region reply that arrives after
        // destruction closes the screen here instead of touching a dead pager.
        if (mPager == null) {
            ToastUtils.showShortCenterToast(StandardPackageActivity.this, "套餐标配程序异常，请重试");
            this.finish();
            return;
        }
        try {
            mPager.setAdapter(mFragmentAdapter);
            mPager.setCurrentItem(0);
            // A limit equal to the region count keeps every region fragment alive; for example, 4
            // regions give a limit of 4, so no page is torn down when tabs switch.
            mPager.setOffscreenPageLimit(toplist.size());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(StandardPackageActivity.this, "套餐标配程序异常，请重新打开");
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Drops the saved fragment state so the fragment manager does not restore the old pager
        // fragments; they are rebuilt from the next region reply.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id so a later screen does not pick up this stage's
        // value.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
        // Pairs with the registration in initView; the EventBus unregister above pairs with
        // onCreate.
        unregisterReceiver(broad);
        mPager = null;
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        if (mMealStatus == 1) {
            ToastUtils.showShortCenterToast(StandardPackageActivity.this, "阶段已提交！");
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(StandardPackageActivity.this);
        dialog.builder();
        dialog.setTitle("请选择");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Both items need isHideOperate 0, isPackageIn 1 and status 0; in any other case the sheet
        // still opens, with only its title.
        if (isHideOperate == 0) {
            if (isPackageIn == 1 && mMealStatus == 0) {
                dialog.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Blue/** 选择项目库中品类 **/
                        , new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(StandardPackageActivity.this, AreaMaterialActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                                // AreaMaterialActivity instance in the task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("stageId", stageId);
                                startActivity(intent);
                            }
                        });
            }
            if (isPackageIn == 1 && mMealStatus == 0) {
                dialog.addSheetItem("扫码添加", ActionSheetDialog.SheetItemColor.Blue
                        , new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Checked again at tap time because a reload can change
                                // mMealStatus after the sheet was built.
                                if (mMealStatus > 0) {
                                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "阶段已提交！");
                                    return;
                                }
                                Intent intent = new Intent(StandardPackageActivity.this, CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtra("data", bundle);
                                bundle.putInt("num", 3);
                                /** 区域id **/
                                intent.putExtra("id", toplist.get(currentIndex).id);
                                intent.putExtra("stage", toplist.get(currentIndex).stage);
                                intent.putExtra("setmealtype", 0);
                                intent.putExtra("region", toplist.get(currentIndex).region);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeNumber", currentIndex);
                                intent.putExtra("ChoiceType", 3);
                                startActivity(intent);
                            }
                        });
            }
        }
        dialog.show();
    }

    /**
     * Routes each reply by its request tag: 357 region list, 20872 stage or material changes, 5717
     * purchase request created, 732 bottom bar only, 5682 flow list, 38450 range-person lookup for
     * the chosen flow.
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        if (flag == 357) {
            BindList(result);
        } else if (flag == 20872) {
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200 reloads the regions with tag 357, so BindList rebuilds the tabs and
            // bottom bar, and then tells the selection screens and the current region to refresh.
            if (jsonObject.getIntValue("status") == 200) {
                mateScreens.clear();
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getpackageregion&stage=" + stageId
                        + "&projectId=" + projectId + "&mRefresh=" + mRefresh, 357, this);
                /** 甲方选材刷新 **/
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                Intent intent = new Intent();
                intent.putExtra("selectIndex", currentIndex);
                // Carries currentIndex so the receivers can tell which region tab to refresh.
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                if (processId == processOldId) isOldRangePerson = isRangePerson;
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow();
                isRangePerson = 0;
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (flag == 5717) {
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success the bottom bar leaves generate mode, the fragments are told to do the
            // same with flag 0, and PurchaseMaterialListActivity opens on the new order id from
            // "data"; a failure to parse that id is only logged.
            if (jsonObject.getIntValue("status") == 200) {
                /** 甲方选材刷新 **/
                BRConstants.sendBroadcastActivity(this, new String[]{"OwnerSelection"});
                Intent intent = new Intent();
                intent.putExtra("selectIndex", currentIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                try {
                    JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                    Intent it = new Intent(StandardPackageActivity.this, PurchaseMaterialListActivity.class);
                    it.putExtra("projectId", projectId);
                    it.putExtra("orderId", object.getIntValue("id"));
                    it.putExtra("state", 0);
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (flag == 732) {
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Updates the bottom bar only; the tabs and fragments stay as they are.
            if (jsonObject.getIntValue("status") == 200) {
                getBottom(jsonObject.getJSONObject("data"));
            }
        } else if (flag == 5682) {
            /** 获取可选流程 **/
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200)
                setProcessData(result);
            else ToastUtils.showShortToast(this, jsonObject.getString("msg"));
        } else if (flag == 38450) {
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Stores the reviewer node id and isRangePerson for the flow picked in the dialog;
            // submitFlow reads them when processId differs from processOldId.
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(StandardPackageActivity.this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                isRangePerson = object.getIntValue("isRangePerson");
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int falg) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(StandardPackageActivity.this, error);
        // Without the region list there are no tabs to show, so a failed tag 357 request closes
        // the screen; other failures only report the error.
        if (falg == 357)
            finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the selected position is recorded; the pager follows through the tab layout link
        // set up in initView.
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected String setTitleString() {
        return "套餐标配";
    }

    /**
     * Parses the region reply into tabs and region data, then sets up the bottom bar, the pager
     * and the tab bar, in that order. A non-200 status shows the message through
     * DialogBox.alertFins instead.
     */
    private void BindList(String result) {
        final JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            final JSONObject object = jsonObject.getJSONObject("data");
            // A problem storing the package name is logged and does not stop the region list from
            // loading.
            try {
                SharePreferencesUtils.setBasePreferencesStr(this, "OwnerPackageName", object.getString("packageName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray array = JSON.parseArray(object.getString("rows"));
            if (array != null) {
                // Reloads call this method again, so the old tabs and both lists are cleared
                // before they are rebuilt.
                mEnhanceTabLayout.removeTab();
                toplist.clear();
                mTopList.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject objects = JSON.parseObject(array.get(i).toString());
                    if (objects != null) {
                        EnhanceTab topTab = new EnhanceTab();
                        topTab.id = objects.getIntValue("id");
                        topTab.name = objects.getString("regionname");
                        MealMarking meal = new MealMarking();
                        meal.id = objects.getIntValue("id");
                        meal.stage = objects.getIntValue("stage");
                        meal.region = objects.getString("region");
                        meal.regionname = objects.getString("regionname");
                        boolean couldFind = false;// 是否找到
                        // Regions are de-duplicated by id. mTopList gets one tab per kept region,
                        // and the tab count comes from mTopList.
                        for (int j = 0; j < toplist.size(); j++) {/** 防止重复 **/
                            // The first row with an id is kept. For example, rows with ids 5, 7, 5
                            // give two regions, 5 and 7, and two tabs.
                            if (toplist.get(j).id == meal.id) {
                                couldFind = true;
                                break;
                            }
                        }
                        if (!couldFind) {
                            toplist.add(meal);
                            mTopList.add(topTab);
                        }
                    }
                }
            }
            /** 底部按钮 **/
            getBottom(object);
            /** 初始化底下tab **/
            initFragement(mTopList.size());
            /** 初始化上面tab **/
            mEnhanceTabLayout.addTab(mTopList);
        } else
            DialogBox.alertFins(StandardPackageActivity.this, jsonObject.getString("msg"));
    }

    /**
     * Reads the stage status and flow settings, then chooses the visible bottom buttons. Both flow
     * ids are set from "workFlow", which discards any flow chosen earlier in the dialog.
     */
    private void getBottom(JSONObject object) {
        isChonseFlow = object.getIntValue("isChonseFlow"); //1选择流程
        myWorkFlowId = object.getIntValue("myWorkFlowId");
        processId = object.getIntValue("workFlow");
        processOldId = object.getIntValue("workFlow");
        isOldRangePerson = object.getIntValue("isRangePerson");
        nodeName = object.getString("nodeName");
        // A value of 1 means submitting opens the flow picker first; the button label shows which
        // way submitting will go.
        if (isChonseFlow == 1)
            mSubmitTx.setText("提交审批");
        else mSubmitTx.setText("提交");
        /** 1隐藏操作 **/
        isHideOperate = object.getIntValue("isHideOperate");
        mMealStatus = object.getIntValue("status");/** 0-待提交  1-已提交  2-已审核**/
        allowRequestOrderBtn = object.getIntValue("allowRequestOrderBtn");
        // Both are hidden first so that only the status 2 branch can show them again.
        mNoExamineLinear.setVisibility(View.GONE);
        mMoreLinear.setVisibility(View.GONE);
        // Status 0 shows only the submit group. Status 1 with no own workflow shows the examine
        // and edit buttons, labelled for approval. Status 1 with a workflow shows only the examine
        // button, labelled to view the process. Status 2 shows the examine button labelled for
        // reverse approval, plus the purchase buttons.
        if (mMealStatus == 0) {
            setBottomButton(1,  0, 0, 0);
        } else if (mMealStatus == 1) {
            if (myWorkFlowId == 0) {
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
                setBottomButton(0,  1, 1, 1);
            } else {
                mExamineTx.setText("查看审批");
                mExamineView.setBackgroundResource(R.mipmap.icon_rectification_retest);
                setBottomButton(0,  0, 0, 1);
            }
        } else if (mMealStatus == 2) {
            mExamineTx.setText("反审核");
            mExamineView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
            setBottomButton(0,  0, 0, 1);
            // mMoreLinear needs allowRequestOrderBtn 2 with operations not hidden, while
            // mNoExamineLinear is shown for every status 2 reply.
            if (allowRequestOrderBtn == 2 && isHideOperate == 0) {
                mMoreLinear.setVisibility(View.VISIBLE);
            }
            mNoExamineLinear.setVisibility(View.VISIBLE);
            if (allowRequestOrderBtn == 1)
                mMoreTx.setText("确认申购");
            else mMoreTx.setText("生成申购单");
        }

    }

    /**
     * Each argument is 1 to show its group. Every group also needs isHideOperate 0, so a reply
     * with isHideOperate 1 hides all four.
     */
    private void setBottomButton(int submitButten, int reeButten, int editButten, int meworkflow) {
        if (submitButten == 1 && isHideOperate == 0) {/** 展示提交按钮 **/
            // The selection count and material confirm controls apply only to in-package
            // materials; the submit button is shown for both kinds.
            if (isPackageIn == 1) {
                mIsSelectTv.setVisibility(View.VISIBLE);
                mSelectCountTx.setVisibility(View.VISIBLE);
                mMaterialConfirmTx.setVisibility(View.VISIBLE);
            }
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mIsSelectTv.setVisibility(View.GONE);
            mSelectCountTx.setVisibility(View.GONE);
            mSubmitTx.setVisibility(View.GONE);
            mMaterialConfirmTx.setVisibility(View.GONE);
        }
        if (reeButten == 1 && isHideOperate == 0) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (editButten == 1 && isHideOperate == 0) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        // This block sets mExamineLinear again after the reeButten block, so its final visibility
        // depends only on meworkflow and isHideOperate.
        if (meworkflow == 1 && isHideOperate == 0)
            mExamineLinear.setVisibility(View.VISIBLE);
        else mExamineLinear.setVisibility(View.GONE);
        // For outside materials in the submit state, the add-region and select-material buttons
        // are shown; for in-package materials, or in any other state, they stay hidden.
        if (isPackageIn == 0 && submitButten == 1 && isHideOperate == 0) {/** 0-外材料 1-标配**/
            addRegionTx.setVisibility(View.VISIBLE);
            mRegionView.setVisibility(View.VISIBLE);
            mCreatedTx.setVisibility(View.VISIBLE);
        } else {
            addRegionTx.setVisibility(View.GONE);
            mRegionView.setVisibility(View.GONE);
            mCreatedTx.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment at adapter position 1, whatever tab is selected;
        // this depends on mFragmentAdapter having been created by initFragement.
        Fragment fragment = mFragmentAdapter.getItem(1);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_region_tx:
                // Sends the selected region id to the fragments with action save_marking_fragment.
                Intent intent = new Intent();
                intent.putExtra("currentIndex", toplist.get(currentIndex).id);
                intent.setAction("save_marking_fragment");
                sendBroadcast(intent);
                break;
            case R.id.determine_btn:
                // The button in the flow dialog submits using whatever processId the last list tap
                // set, then closes the dialog.
                submitFlow();
                if (mProcessDialog != null)
                    mProcessDialog.dismiss();
                break;
            case R.id.generate_subscription_cancel_tx:/** 取消 **/
                // Leaves generate mode by switching back to the first bottom layout and sending
                // the fragments flag 0.
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                break;
            case R.id.generate_subscription_submit_tx:/** 提交 **/
                Intent it = new Intent();
                // Sends the selected region id to the fragments with action
                // GenerateSubscription_marking_fragment.
                it.putExtra("currentIndex", toplist.get(currentIndex).id);
                it.setAction("GenerateSubscription_marking_fragment");
                sendBroadcast(it);
                break;
            case R.id.material_confirm_tx:/** 材料确认 **/
                Intent intent1 = new Intent();
                // Sends the selected region id to the fragments with action
                // confirm_marking_fragment.
                intent1.putExtra("currentIndex", toplist.get(currentIndex).id);
                intent1.setAction("confirm_marking_fragment");
                sendBroadcast(intent1);
                break;
            case R.id.measure_more_linear:/** 不同意申购单确认 **/
                setLoadingDiaLog(true);
                // Sends allowRequestOrder=0 with tag 20872, so a 200 reply reloads the whole
                // screen.
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId=" + stageId
                        + "&projectId=" + projectId + "&allowRequestOrder=0", 20872, this);
                break;
            case R.id.measure_no_examine_linear:/** 同意申购单确认 **/
                // With allowRequestOrderBtn 1 the tap sends allowRequestOrder=1. Otherwise it
                // enters generate mode: it shows the second bottom layout and sends flag 1 to the
                // fragments, and the submit button in that layout then asks them for their lists.
                if (allowRequestOrderBtn == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId=" + stageId
                            + "&projectId=" + projectId + "&allowRequestOrder=1", 20872, this);
                } else {/** 生成申购单 **/
                    findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                    sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 1));
                }
                break;
            case R.id.topayfor_created_tx:/** 选材 **/
                // Selection is blocked once the stage is past status 0.
                if (mMealStatus > 0) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "阶段已提交！");
                    return;
                }
                ActionSheetDialog dialog1 = new ActionSheetDialog(StandardPackageActivity.this);
                dialog1.builder();
                dialog1.setTitle("请选择选择材料的方式");
                dialog1.setCancelable(true);
                dialog1.setCanceledOnTouchOutside(true);
                dialog1.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue/** 扫码选材 **/
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Guards toplist.get(currentIndex) when the reply held no regions.
                                if (toplist.size() <= 0) return;
                                Intent intent = new Intent(StandardPackageActivity.this, CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                /** 区域id **/
                                intent.putExtra("id", toplist.get(currentIndex).id);
                                intent.putExtra("setmealtype", 0);
                                intent.putExtra("region", toplist.get(currentIndex).region);
                                intent.putExtra("stage", stageId);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("typeNumber", currentIndex);
                                // ChoiceType 1 marks selection from this bottom button; the
                                // top-right sheet's scan option sends 3.
                                intent.putExtra("ChoiceType", 1);
                                startActivity(intent);
                            }

                        });
                dialog1.addSheetItem("搜索选材", ActionSheetDialog.SheetItemColor.Blue/** 搜索选材 **/
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (toplist.size() <= 0) return;
                                Intent intent = new Intent(StandardPackageActivity.this, OwnerRecordActivity.class);
                                intent.putExtra("status", 1);
                                intent.putExtra("projectId", projectId);
                                intent.putExtra("stage", stageId);
                                /** 区域id **/
                                intent.putExtra("chonseRegionId", toplist.get(currentIndex).id);
                                intent.putExtra("region", toplist.get(currentIndex).region);
                                intent.putExtra("typeNumber", currentIndex);
                                intent.putExtra("ChoiceType", 1);
                                startActivity(intent);
                            }

                        });
                dialog1.show();
                break;
            case R.id.topayfor_edit_linear:/** 阶段退回 **/
                Map<String, String> map = new HashMap<String, String>();
                // Posts submitstage with status "3" under tag 20872; the other submitstage calls
                // send "1", "2" and "4".
                map.put("status", "3");
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                        + "&projectId=" + projectId + "&stageId=" + stageId, 20872, map, this);
                break;
            case R.id.topayfor_examine_linear:

                /** 阶段审核反审核 **/
                if (mMealStatus == 2) {
                    new AlertDialog(StandardPackageActivity.this).builder().setMsg("请确认是否反审核？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("status", "4");
                            setLoadingDiaLog(true);
                            _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                                    + "&projectId=" + projectId + "&stageId=" + stageId, 20872, map, StandardPackageActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    if (myWorkFlowId == 0) {
                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("status", "2");
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                                + "&projectId=" + projectId + "&stageId=" + stageId, 20872, map1, this);
                    } else {/** 查看审批流程 **/
                        Intent intent2 = new Intent(StandardPackageActivity.this, ChangeApprovalProcessActivity.class);
                        intent2.putExtra("type", 20);
                        intent2.putExtra("id", stageId);
                        intent2.putExtra("projectId", projectId);
                        startActivity(intent2);
                    }
                }
                break;
            case R.id.topayfor_submit_tx:/** 阶段提交 **/
                final AlertDialog upload = new AlertDialog(StandardPackageActivity.this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("提交后，该选材单将无法继续添加材料，是否确认提交？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When a flow has to be chosen, the dialog is reused if it already
                                // exists; otherwise the flow list is fetched with tag 5682, and
                                // setProcessData builds and shows the dialog. Without flow choice
                                // the stage is posted with status "1".
                                if (isChonseFlow == 1) {
                                    if (mProcessDialog != null) {
                                        mProcessDialog.show();
                                        return;
                                    }
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist"
                                            + "&projectId=" + projectId + "&type=27", 5682, StandardPackageActivity.this);
                                } else {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("status", "1");
                                    setLoadingDiaLog(true);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage"
                                            + "&projectId=" + projectId + "&stageId=" + stageId, 20872, map, StandardPackageActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                upload.show();
                break;
        }
    }

    /** 提交流程 **/
    private void submitFlow() {
        // When the flow is unchanged, the flag comes from isOldRangePerson (from getBottom or an
        // 801 reply); otherwise it comes from isRangePerson, set by the 38450 lookup. For example,
        // picking a different flow whose lookup returned 1 takes the reviewer branch.
        if (processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1) {
            // Hands the submitflow URL, an empty parameter map and tag 20872 to
            // SelectNodeReviewerManager, together with this activity, the loading dialog, the
            // project id, the flow id, myWorkFlowId and 12.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId,/** 项目id **/
                    processId,/** 流程id **/
                    myWorkFlowId,
                    12
            ).getView("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow"
                    + "&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, new HashMap<String, String>(), 20872);
        } else {
            // Without reviewer selection the flow is submitted directly, and the reply is handled
            // under tag 20872.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow"
                    + "&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, 20872, this);
        }
    }

    /**
     * Builds the flow picker dialog once its list data is ready. The list height comes from
     * Utils.getUISize with 0.5, and the dialog width is 85% of DynamicView.dynamicWidth.
     */
    private void mProcessBuilder() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) dialogView.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) dialogView.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) dialogView.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));

        // The adapter is bound to editionlist itself, so later changes to that list appear after
        // notifyDataSetChanged.
        editionAdapter = new GroupEditionAdapter(StandardPackageActivity.this, R.layout.home_groupedition_dialog_item, editionlist);

        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(dialogView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        // Both the confirm button and list taps come back to this activity, through onClick
        // (determine_btn) and onItemClick.
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    // 获取流程数据 5682
    private void setProcessData(String result) {
        // Fills editionlist from data.row, with every flow unchecked, and shows the picker. An
        // empty list only shows a toast and leaves mProcessDialog null, so the next submit fetches
        // the list again.
        editionlist.clear();
        final JSONObject object = Utils.jsonIsTrue(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        JSONArray array = JSON.parseArray(jsonObject.getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = JSON.parseObject(array.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = obj.getIntValue("id");
                edition.isRangePerson = obj.getIntValue("isRangePerson");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(StandardPackageActivity.this, "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    /**
     * Receives the material lists the fragments send as the serializable "matelist" extra; each
     * action replaces mateScreens with that list before acting on it.
     */
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chose_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                // Counts the selected rows; for example, rows with isSelect 1, 0, 1 show "2".
                int selectCount = 0;
                for (int i = 0; i < mateScreens.size(); i++) { /** 是否选中1.选中 0.未选中  **/
                    if (mateScreens.get(i).isSelect == 1) {
                        selectCount++;
                    }
                }
                mSelectCountTx.setText(selectCount + "");
                isAllConfirm = intent.getIntExtra("confirmBtn", 0);/** 0-不展示 1-展示确认材料 2展示撤销确认 **/
                // confirmBtn 2 shows the confirm control as a revoke, 1 shows it as a confirm, and
                // any other value hides it.
                mConfirmView.setVisibility(View.VISIBLE);
                mMaterialConfirmTx.setVisibility(View.VISIBLE);
                if (isAllConfirm == 2) { /** 是否展示全部确认按钮 0.不展示 1.确认材料 2.撤销确认 **/
                    mMaterialConfirmTx.setText("撤销确认");
                    mMaterialConfirmTx.setTextColor(ContextCompat.getColor(StandardPackageActivity.this, R.color.DynamicColor1));
                } else if (isAllConfirm == 1) {
                    mMaterialConfirmTx.setText("材料确认");
                    mMaterialConfirmTx.setTextColor(ContextCompat.getColor(StandardPackageActivity.this, R.color.wuse37));
                } else {
                    mConfirmView.setVisibility(View.GONE);
                    mMaterialConfirmTx.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("confirm_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                // Builds "id|count" pairs for the selected rows. For example, ids 11 and 12 with
                // counts 2 and 1 give "11|2,12|1". The loop stops at the first selected row that
                // has a positive amount, a count of 0 and a positive goodsId; that case shows a
                // toast and sends nothing.
                String regionmaterilids = "";
                boolean count = false;
                for (int i = 0; i < mateScreens.size(); i++) { /** 是否选中1.选中 0.未选中 **/
                    if (mateScreens.get(i).isSelect == 1) {
                        if (Utils.setDouble(mateScreens.get(i).amout) > 0 && mateScreens.get(i).count == 0 && mateScreens.get(i).goodsId > 0 && mateScreens.get(i).goodsId != 0) {
                            count = true;
                            break;
                        } else {
                            /** 材料清单id|材料数量，逗号分隔 **/
                            if (TextUtils.isEmpty(regionmaterilids)) regionmaterilids = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            else
                                regionmaterilids = regionmaterilids + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                        }
                    }
                }
                if (count) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "材料数量不能小于等于0");
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("regionmaterilids", regionmaterilids);
                // The empty-list check applies only to the confirm path; the return path posts
                // even an empty string. Both requests target the selected region and use tag
                // 20872.
                if (isAllConfirm == 1) {/** 是否展示全部确认按钮 0.不展示 1.确认材料 2.撤销确认 **/
                    if (mateScreens.size() == 0) {
                        ToastUtils.showShortCenterToast(StandardPackageActivity.this, "请选择材料");
                        return;
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=confirmregionmaterialbatch"
                            + "&projectId=" + projectId + "&stageid=" + stageId + "&regionid=" + toplist.get(currentIndex).id, 20872, map, StandardPackageActivity.this);
                } else {/** 0.不展示 1.确认材料 2.撤销确认 **/
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=returnpackageregionmaterialbatch"
                            + "&projectId=" + projectId + "&stageid=" + stageId + "&regionid=" + toplist.get(currentIndex).id, 20872, map, StandardPackageActivity.this);
                }
            } else if (intent.getAction().equals("save_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                // The counter counts only the selected rows, but the loop below packs every row,
                // selected or not, into "regionmaterils" for editregionmaterial.
                int selectCount = 0;
                for (int i = 0; i < mateScreens.size(); i++) {/** 是否选中1.选中 0.未选中 **/
                    if (mateScreens.get(i).isSelect == 1)
                        selectCount++;
                }
                mSelectCountTx.setText(selectCount + "");
                String regionmaterilids = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    /** 材料清单id|材料数量，逗号分隔 **/
                    if (TextUtils.isEmpty(regionmaterilids))
                        regionmaterilids = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                    else
                        regionmaterilids = regionmaterilids + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("regionmaterils", regionmaterilids);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial"
                        + "&projectId=" + projectId + "&stageid=" + stageId, 20872, map, StandardPackageActivity.this);
            } else if (intent.getAction().equals("GenerateSubscription_marking")) {
                mateScreens.clear();
                mateScreens.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                String regionmaterilids = "";
                boolean count = false;
                // A selected row is included if its count is positive, or if it is limited
                // (isLimit 1) with a positive id. A selected row that fails both and has a
                // non-zero id stops the loop with a toast, while one with id 0 is skipped. If no
                // row is included, a toast is shown instead of creating the purchase request under
                // tag 5717.
                for (int i = 0; i < mateScreens.size(); i++) { /** 是否选中1.选中 0.未选中  **/
                    if (mateScreens.get(i).isSelect == 1) {
                        if (mateScreens.get(i).count > 0 || (mateScreens.get(i).isLimit == 1 && mateScreens.get(i).id > 0)) {
                            /** 材料清单id|材料数量，逗号分隔 **/
                            if (TextUtils.isEmpty(regionmaterilids)) regionmaterilids = mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                            else
                                regionmaterilids = regionmaterilids + "," + mateScreens.get(i).id + "|" + mateScreens.get(i).count;
                        } else if (mateScreens.get(i).id != 0) {
                            count = true;
                            break;
                        }
                    }
                }
                if (count) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "材料数量不能小于等于0");
                    return;
                }
                if (TextUtils.isEmpty(regionmaterilids)) {
                    ToastUtils.showShortCenterToast(StandardPackageActivity.this, "请先选择材料");
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("idstr", regionmaterilids);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder"
                        + "&ispackage=1&projectId=" + projectId + "&stageid=" + stageId, 5717, map, StandardPackageActivity.this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        processId = editionlist.get(position).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson"
                + "&projectId=" + projectId + "&flowId=" + processId + "&type=27", 38450, this);
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

}
