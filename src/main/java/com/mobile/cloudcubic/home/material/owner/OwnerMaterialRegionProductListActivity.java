/*
 * Shows one construction stage's chosen materials for a project, with one tab and one pager page
 * per region loaded from the server, and runs the stage's workflow from a bottom bar and an action
 * sheet. getData asks for the region list, and onSuccess routes every response by its request tag.
 * BindList rebuilds the tabs and pages, and getBottom reads the workflow flags and decides which
 * bottom buttons show. The child fragments are reached only through broadcasts: this screen sends
 * save, submit and subscription actions, and BroadReceiver gathers the material lists they send
 * back, then posts edits or creates a requisition order. Submitting can pass through a workflow
 * picker dialog before submitFlow sends the stage on.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.fragment.MaterialProductListNewFragment;
import com.mobile.cloudcubic.home.material.owner.position.PositionOperationActivity;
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

/**
 * 区域集合---材料集合的Activity
 */
public class OwnerMaterialRegionProductListActivity extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Tab strip that mirrors mTopList; BindList clears it and refills it from mTopList on each
     * region-list response.
     */
    private EnhanceTabLayout mEnhanceTabLayout;
    private SwitchViewPager mPager;
    /**
     * One entry per region from the last region-list response; its index matches the pager page
     * and fragment index, and its id is sent as the region id by the sheet actions and the delete
     * request.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    private AppFragmentAdapter mFragmentAdapter;
    /**
     * Pages handed to mFragmentAdapter; initFragement rebuilds them only when isInit is 0, so
     * after a successful submit the existing pages stay while the tabs are rebuilt.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TextView mSubmitTx, saveBtn;
    private View mEditView, mExamineView, mMoreView;
    private LinearLayout mEditLinear, mExamineLinear, mNoExamineLinear, mMoreLinear, mPurchaseLinear;//examine 审核
    private TextView mEditTx, mExamineTx, mMoreTx, mPurchaseTx;//mEdit 编辑、mNoExamine 反审核、mMoreTx 更多、mPurchaseTx 采购
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private int stageId;
    private int projectId;
    /**
     * Starts from the status extra but is replaced by the server's state on every bottom refresh;
     * values 0, 1 and 2 choose the button sets in getBottom, and only 0 enables the add and delete
     * sheet items.
     */
    private int state;
    private BroadReceiver broad;
    /**
     * Sent as the mRefresh query parameter; the first request from initView sends 0 because the
     * URL is built before this is set to 1, and every later request sends 1.
     */
    private int mRefresh;
    /**
     * Workflow picker; it stays null until setProcessData gets a non-empty flow list, and after
     * that the submit path shows it again instead of fetching the list.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private ListView companyList;
    private Button mChoiseProcessBtn;
    /**
     * Server flag read in getBottom: in state 2 the value 2 adds the More button, 1 relabels the
     * purchase button, and the purchase click sends a confirm request only when it is 1.
     */
    private int allowRequestOrderBtn;
    /**
     * Tab position last selected, sent as selectIndex in the area_marking broadcasts after a
     * submit or a requisition order.
     */
    private int currentIndex;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * isChonseFlow 1 routes submit through the workflow dialog; processId is the flow in use and
     * processOldId the server's default; isOldRangePerson belongs to the default flow and
     * isRangePerson to a flow picked in the dialog; isInit 1 makes the next region-list load keep
     * the existing pages.
     */
    private int isChonseFlow, isOldRangePerson, isRangePerson, processId, processOldId, isInit;//isRemoveScanSelect 1时直接扫码 0时先选择扫码方式
    /**
     * myWorkFlowId above 0 with state above 0 turns submit into opening the approval view; any
     * nonzero isHideOperate hides the edit sheet items and every bottom button except purchase;
     * ownerRegionMaterialId is sent when creating a requisition order.
     */
    private int myWorkFlowId, isHideOperate, ownerRegionMaterialId, isRemoveScanSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration is what lets onEventMainThread receive the refresh strings;
        // onDestroy unregisters it.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras fall back to 0, which the server URLs then carry as the id.
        stageId = getIntent().getIntExtra("stageId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        state = getIntent().getIntExtra("status", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        setOperationImage(R.mipmap.icon_all_xm);
        initView();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_material_region_product_list_activity);
    }

    private void initView() {
        // Writes stageId to the base preferences; onDestroy resets other keys but leaves this one
        // in place.
        SharePreferencesUtils.setBasePreferencesInteger(this, "stageId", stageId);
        nocontent_tx = findViewById(R.id.nocontent_tx);
        nocontent_btn = findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = findViewById(R.id.nocontent_linear);
        // The empty-state block takes the full screen width and 58% of its height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        nocontent_btn.setText("添加品类");
        nocontent_tx.setText("暂无品类材料\n请添加");
        mSubmitTx = findViewById(R.id.material_confirm_tx);
        mSubmitTx.setOnClickListener(this);
        saveBtn = findViewById(R.id.material_save_tx);
        saveBtn.setOnClickListener(this);
        mEditView = findViewById(R.id.measure_edit_view);
        mExamineView = findViewById(R.id.measure_examine_view);
        mMoreView = findViewById(R.id.measure_more_view);

        mEditLinear = findViewById(R.id.measure_edit_linear);
        mExamineLinear = findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = findViewById(R.id.measure_more_linear);
        mPurchaseLinear = findViewById(R.id.purchase_linear);

        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);
        mPurchaseLinear.setOnClickListener(this);


        mEditTx = findViewById(R.id.tv_edit);
        mExamineTx = findViewById(R.id.measure_examine_tx);
        mMoreTx = findViewById(R.id.measure_more_tx);
        mPurchaseTx = findViewById(R.id.purchase_tx);

        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this);
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this);

        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = findViewById(R.id.approval_tab_viewpage);
        // Swiping is turned off, so pages change only through the tabs; page changes are still
        // passed to the tab layout so the two stay in step.
        mPager.setCanScrollble(false);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);

        // One receiver handles both replies from the child fragments; it is not exported, so only
        // this app can reach it, and onDestroy unregisters it.
        broad = new BroadReceiver();
        IntentFilter intentFilter = new IntentFilter("GenerateSubscription_marking");
        intentFilter.addAction("submit_marking");
        ContextCompat.registerReceiver(this, broad, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // First load of the region list under tag 357, which goes to BindList.
        getData(357);
        mRefresh = 1;
    }

    /**
     * The type only tags the response: 357 goes to BindList, which rebuilds tabs and pages, while
     * 732 reads the same payload only to refresh the bottom bar.
     */
    private void getData(int type) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(
                "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionListnew&stageId=" + stageId + "&projectId=" + projectId
                + "&mRefresh=" + mRefresh, type, this);
    }

    /**
     * Strings other than the two markers are ignored; Area_Marking reloads everything and
     * mBottomMarking refreshes only the buttons.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("Area_Marking")) {
            getData(357);
        } else if (msg.equals("mBottomMarking")) {
            getData(732);
        }
    }

    /**
     * Creates one MaterialProductListNewFragment per region and gives each its region id, stage,
     * status and its own index i, which the fragment later sends back with its submit_marking
     * reply.
     */
    private void initFragement(int size) {
        mFragmentList.clear();
        for (int i = 0; i < size; i++) {
            MaterialProductListNewFragment mProcurementStore = new MaterialProductListNewFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("projectId", projectId);
            bundle.putInt("id", mTopList.get(i).id);
            bundle.putInt("stage", stageId);
            bundle.putInt("status", state);
            bundle.putInt("index", i);
            mProcurementStore.setArguments(bundle);
            mFragmentList.add(mProcurementStore);
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        // Without a pager the pages cannot be shown, so the screen reports the problem and closes.
        if (null == mPager) {
            ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重试");
            finish();
            return;
        }
        // Any exception while attaching the pages closes the screen rather than leaving it half
        // built.
        try {
            mPager.setAdapter(mFragmentAdapter);
            mPager.setCurrentItem(0);
            // The offscreen limit equals the region count, so every region's fragment stays
            // created while the user moves between tabs.
            mPager.setOffscreenPageLimit(mTopList.size());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "套餐标配程序异常，请重新打开");
            finish();
        }
    }

    /**
     * Drops the support library's saved fragment state, so a recreated activity does not bring
     * back old pages with stale arguments; pages come from initFragement after the reload instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the preference keys that onIntentClick and the submit flow write; the stage id
        // and area name are cleared to 0 and an empty string.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        //退出界面清空保存的数据
        SharePreferencesUtils.setBasePreferencesInteger(this, "Region_Stage_Id", 0);
        SharePreferencesUtils.setBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "Region_Area_Name", "");
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        // Pairs with the registrations in onCreate and initView; the receiver must be unregistered
        // before the activity goes away.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
        if (mFragmentList != null) {
            mFragmentList.clear();
        }
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Builds a fresh action sheet on each tap, with items chosen by isHideOperate, state and
     * whether any region exists; for example, state 0 with no regions offers only adding a
     * category, while state 0 with regions offers category, position, material, scan and delete.
     */
    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        if (isHideOperate == 0) {
            if (mTopList.size() > 0) {
                // Before any item can open another screen, the current page index, stage id and
                // region name are saved to preferences; onDestroy clears the id and the name.
                SharePreferencesUtils.setBasePreferencesInteger(this, "Region_Stage_position", mPager.getCurrentItem());
                //保存阶段id、当前区域位置及区域标题
                SharePreferencesUtils.setBasePreferencesInteger(this, "Region_Stage_Id", stageId);
                SharePreferencesUtils.setBasePreferencesStr(this, "Region_Area_Name", mTopList.get(mPager.getCurrentItem()).name);
            }
            if (state == 0) {
                dialog.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, AreaMaterialActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("stageId", stageId);
                        startActivity(intent);
                    }
                });
            }
            // Position, material and scan items need a current region, so they appear only when at
            // least one tab exists.
            if (state == 0 && mTopList.size() > 0) {
                dialog.addSheetItem("添加位置", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, PositionOperationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("stageId", stageId);
                        intent.putExtra("from", 0);
                        // Passes both the current region's id and its page index.
                        intent.putExtra("chooseRegion", mTopList.get(mPager.getCurrentItem()).id);
                        intent.putExtra("position", mPager.getCurrentItem());
                        startActivity(intent);
                    }
                });
                dialog.addSheetItem("添加材料", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, OwnerRecordActivity.class);
                        intent.putExtra("status", 1);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("chonseRegionId", mTopList.get(mPager.getCurrentItem()).id);
                        startActivity(intent);
                    }
                });
                //扫一扫选材
                dialog.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        if (isRemoveScanSelect == 1) {//由后台决定是否直接扫码
                            Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 3);
                            intent.putExtra("data", bundle);
                            // In every scan path the current region's id goes to the scanner as
                            // id.
                            intent.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);//区域ID
                            intent.putExtra("setmealtype", -99);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        } else {
                            // The three choices below build the same intent and differ only in
                            // setmealtype 0, 1 or 2, while the direct path above sends -99.
                            final ActionSheetDialog scanDialog = new ActionSheetDialog(OwnerMaterialRegionProductListActivity.this);
                            scanDialog.builder();
                            scanDialog.setTitle("请选择扫码选材的方式");
                            scanDialog.setCancelable(true);
                            scanDialog.setCanceledOnTouchOutside(true);
                            //外材料
                            scanDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int index) {
                                    Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("num", 3);
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                    intent.putExtra("setmealtype", 0);
                                    intent.putExtra("projectId", projectId);
                                    startActivity(intent);
                                }
                            });
                            //内材料
                            scanDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int index) {
                                    Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("num", 3);
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                    intent.putExtra("setmealtype", 1);
                                    intent.putExtra("projectId", projectId);
                                    startActivity(intent);
                                }
                            });
                            //升级材料
                            scanDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialRegionProductListActivity.this, "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int index) {
                                    Intent intent = new Intent(OwnerMaterialRegionProductListActivity.this, CaptuActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("num", 3);
                                    intent.putExtra("data", bundle);
                                    intent.putExtra("id", mTopList.get(mPager.getCurrentItem()).id);
                                    intent.putExtra("setmealtype", 2);
                                    intent.putExtra("projectId", projectId);
                                    startActivity(intent);
                                }
                            });
                            scanDialog.show();
                        }
                    }
                });
            }
        }
        if (isHideOperate == 0 && state == 0 && mTopList.size() > 0) {
            // Deletion asks for confirmation first, then sends deleteregion for the current page's
            // region under tag 355, whose success reloads the list.
            dialog.addSheetItem("删除当前品类", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int index) {
                    new AlertDialog(OwnerMaterialRegionProductListActivity.this)
                            .builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该品类信息？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _Volley().volleyRequest_GET(
                                            "/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregion&projectId=" + projectId
                                            + "&chonseId=" + mTopList.get(mPager.getCurrentItem()).id
                                            + "&stageId=" + stageId
                                    , 355, OwnerMaterialRegionProductListActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        }
        dialog.show();
    }

    /**
     * Every response clears the loading dialog, then the request tag decides the handling.
     */
    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        if (type == 357) {
            BindList(result);
        } else if (type == 355) {
            // Tag 355 is shared by delete, edit, examine, reverse-examine and the two
            // allowrequestorder calls; on success each one reloads the region list and sends the
            // OwnerSelection broadcast.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                getData(357);
                BRConstants.sendBroadcastActivity(OwnerMaterialRegionProductListActivity.this, new String[]{"OwnerSelection"});
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (type == 20872) {//提交审核
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                isInit = 1;
                getData(357);
                BRConstants.sendBroadcastActivity(OwnerMaterialRegionProductListActivity.this, new String[]{"OwnerSelection"});
                Intent intent = new Intent();
                intent.putExtra("selectIndex", currentIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            } else if (json.getIntValue("status") == 801) {
                isRangePerson = json.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", json.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (type == 5717) {//提交申请单
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(OwnerMaterialRegionProductListActivity.this, new String[]{"OwnerSelection"});
                Intent intent = new Intent();
                intent.putExtra("selectIndex", currentIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));

                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                try {
                    JSONObject purchaseData = JSON.parseObject(json.getString("data"));
                    Intent intent3 = new Intent(this, PurchaseMaterialListActivity.class);
                    intent3.putExtra("projectId", projectId);
                    intent3.putExtra("orderId", purchaseData.getIntValue("id"));
                    intent3.putExtra("state", 0);
                    startActivity(intent3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (type == 5840) {//子fragment提交数据
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                allMateSubmit.clear();
                isSubmit = false;
                if (isChonseFlow == 0) {//0不需要审批
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "1");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, map, this);
                }
            } else {
                allMateSubmit.clear();
                isSubmit = false;
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (type == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                getBottom(json.getJSONObject("data"));
            }
        } else if (type == 5682) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (type == 38450) {//切换流程后判断流程上是否需要选择人员
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The chosen flow's node id goes to preferences and its isRangePerson flag is
                // kept, which submitFlow reads once processId differs from processOldId.
                JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                isRangePerson = jsonObject.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int type) {
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (type == 357) {
            finish();
        }
    }

    /**
     * Collects the material lists sent back by each fragment's submit_marking reply until the
     * reply from the last index triggers the edit post; it is cleared when the 5840 response
     * arrives.
     */
    private List<Material.MaterialList> allMateSubmit = new ArrayList<>();

    /**
     * Receives the fragments' replies to the subscription and submit broadcasts that this activity
     * sends.
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds idstr from selected items as id|count pairs joined by commas; for example,
            // selected items (5, count 2) and (7, count 1) give "5|2,7|1". Items with id 0 are
            // skipped, and a selected item with a negative id ends the scan. A missing list still
            // posts an empty idstr.
            if (intent.getAction().equals("GenerateSubscription_marking")) {
                String idstr = "";
                List<Material.MaterialList> matelist = (List<Material.MaterialList>) intent.getSerializableExtra("matelist");
                if (null == matelist) {
                    matelist = new ArrayList<>();
                }
                Map<String, String> map2 = new HashMap<>();
                for (int i = 0; i < matelist.size(); i++) {
                    if (matelist.get(i).isSelect == 1) {
                        if (matelist.get(i).id > 0) {
                            if (TextUtils.isEmpty(idstr)) {
                                idstr = matelist.get(i).id +
                                        "|" + matelist.get(i).count;
                            } else {
                                idstr = idstr + "," + matelist.get(i).id +
                                        "|" + matelist.get(i).count;
                            }
                        } else if (matelist.get(i).id != 0) {
                            break;
                        }
                    }
                }
                map2.put("idstr", idstr);
                setLoadingDiaLog(true);
                // Creates the requisition order for this stage with ownerRegionMaterialId; the
                // reply arrives under tag 5717.
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=" + "createrequstorder" +
                                "&ispackage=" + 0 + "&version=1" + "&projectId=" + projectId + "&stageid=" + stageId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 5717, map2,
                        OwnerMaterialRegionProductListActivity.this);
            } else if (intent.getAction().equals("submit_marking")) {
                // Each fragment's list is appended; the post is made only when the reply comes
                // from the fragment at the last region index and no post is already pending.
                allMateSubmit.addAll((List<Material.MaterialList>) intent.getSerializableExtra("matelist"));
                if (intent.getIntExtra("index", -1) == mTopList.size() - 1 && !isSubmit) {
                    isSubmit = true;
                    String idstr = "";
                    Map<String, String> map2 = new HashMap<>();
                    for (int i = 0; i < allMateSubmit.size(); i++) {
                        // Only non-region rows with a positive count and goods id are sent; for
                        // example, id 9 with count 3 and goodsId 4 adds "9|3", while the same row
                        // with count 0 is left out.
                        if (allMateSubmit.get(i).isRegionItem == 0 && allMateSubmit.get(i).count > 0 && allMateSubmit.get(i).goodsId > 0) {
                            idstr = TextUtils.isEmpty(idstr) ? allMateSubmit.get(i).id +
                                    "|" + allMateSubmit.get(i).count : idstr + "," + allMateSubmit.get(i).id + "|" + allMateSubmit.get(i).count;
                        }

                    }
                    map2.put("regionmaterils", idstr);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/materialcategory/clientchosematerial.ashx?action=editregionmaterial&projectId=" + projectId, 5840, map2, OwnerMaterialRegionProductListActivity.this);
                }
            }
        }
    }

    /**
     * Guards against duplicate edit posts; it is set just before the post and cleared by the 5840
     * response or by any failure.
     */
    private boolean isSubmit;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment on the current page; the size check skips the case where no
        // pages exist.
        if (mPager.getCurrentItem() < mFragmentList.size()) {
            mFragmentAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save action carries the page index in its name, so on page 2 the action is
            // save_marking_fragment2 and is aimed at that page's fragment.
            case R.id.material_save_tx:
                if (mTopList.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先添加品类");
                    return;
                }
                Intent count = new Intent();
                count.setAction("save_marking_fragment" + mPager.getCurrentItem());
                sendBroadcast(count);
                break;
            case R.id.material_confirm_tx:
                // With state above 0 and a workflow, the approval view opens; state 0 asks for
                // confirmation; any other case posts submitstage with status 0 under tag 20872.
                if (state > 0 && myWorkFlowId > 0) {
                    Intent intent5 = new Intent(this, ChangeApprovalProcessActivity.class);
                    intent5.putExtra("type", 20);
                    intent5.putExtra("id", stageId);
                    intent5.putExtra("projectId", projectId);
                    startActivity(intent5);
                } else if (state == 0) {
                    new AlertDialog(this)
                            .builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("提交后，该选材单将无法继续添加材料，是否确认提交？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Asks every fragment to report its materials, which leads to
                                    // the 5840 edit post; when a flow must be chosen, the picker
                                    // is shown, or the type 27 flow list is fetched under tag 5682
                                    // if the picker has not been built yet.
                                    Intent count = new Intent();
                                    count.setAction("submit_marking_fragment");
                                    sendBroadcast(count);
                                    if (isChonseFlow == 1) {
                                        if (null != mProcessDialog) {
                                            mProcessDialog.show();
                                        } else {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action" +
                                                    "=" + "flowlist" + "&projectId=" + projectId + "&type=" + 27, 5682, OwnerMaterialRegionProductListActivity.this);
                                        }
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("status", "0");
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST(
                            "/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, map, this);
                }
                break;

            // Edit, examine and reverse-examine send submitstage with status 3, 2 and 4; all are
            // tagged 355, so success reloads the screen.
            case R.id.measure_edit_linear:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&stageId="
                        + stageId + "&projectid=" + projectId + "&status=3", 355, this);
                break;
            case R.id.measure_examine_linear:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&stageId="
                        + stageId + "&projectid=" + projectId + "&status=2", 355, this);
                break;
            case R.id.measure_no_examine_linear:
                new AlertDialog(this)
                        .builder()
                        .setMsg("请确认是否反审核？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&stageId="
                                        + stageId + "&projectid=" + projectId + "&status=4", 355, OwnerMaterialRegionProductListActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.measure_more_linear:
                // Sends allowrequestorder with 0 under the shared tag 355.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId="
                        + stageId + "&projectId=" + projectId + "&allowRequestOrder=0", 355, this);
                break;
            case R.id.purchase_linear:
                // With allowRequestOrderBtn 1 the purchase is confirmed on the server; otherwise
                // the bar switches to its second layout and the fragments are told to enter
                // subscription mode.
                if (allowRequestOrderBtn == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=allowrequestorder&stageId="
                            + stageId + "&projectId=" + projectId + "&allowRequestOrder=1", 355, this);
                } else {
                    findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                    sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 1));
                }
                break;
            case R.id.nocontent_btn:
                Intent intent1 = new Intent(this, AreaMaterialActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("stageId", stageId);
                startActivity(intent1);
                break;
            case R.id.generate_subscription_cancel_tx:
                // Cancelling undoes the subscription layout and tells the fragments to leave
                // subscription mode.
                findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                sendBroadcast(new Intent("current_marking_GenerateSubscription_fragment").putExtra("isGenerateSubscription", 0));
                break;
            case R.id.generate_subscription_submit_tx:
                // Sends the current page index to the fragments; a reply comes back as
                // GenerateSubscription_marking and becomes the requisition post.
                Intent count1 = new Intent();
                count1.putExtra("currentIndex", mPager.getCurrentItem());
                count1.setAction("GenerateSubscription_marking_fragment");
                sendBroadcast(count1);
                break;
            // This button lives in the workflow dialog; submitFlow(0) uses the default flow's
            // person flag when the flow is unchanged.
            case R.id.determine_btn:
                submitFlow(0);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the position is kept; page changes are already handled by the pager and tab setup.
        currentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * On status 200, stores ownerRegionMaterialId in the field and, as a string, in preferences,
     * then refreshes the tabs, bottom bar and pages; when rows cannot be parsed, mTopList keeps
     * its old entries.
     */
    private void BindList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject object = json.getJSONObject("data");
            ownerRegionMaterialId = object.getIntValue("ownerRegionMaterialId");
            SharePreferencesUtils.setBasePreferencesStr(this, "ownerRegionMaterialId", object.getIntValue("ownerRegionMaterialId") + "");

            isRemoveScanSelect = object.getIntValue("isRemoveScanSelect");
            JSONArray array = JSON.parseArray(object.getString("rows"));
            if (null != array) {
                mEnhanceTabLayout.removeTab();
                mTopList.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object1 = JSON.parseObject(array.get(i).toString());
                    // Rows that fail to parse are skipped, so tab indices count only the parsed
                    // rows.
                    if (object1 != null) {
                        EnhanceTab tab = new EnhanceTab();
                        tab.id = object1.getIntValue("chooseRegion");
                        tab.name = object1.getString("regionname");
                        mTopList.add(tab);
                    }
                }
            }
            getBottom(object);
            // A load that follows a successful submit leaves the existing pages and only clears
            // the flag.
            if (isInit == 0) {
                initFragement(mTopList.size());
            } else {
                isInit = 0;
            }

            mEnhanceTabLayout.addTab(mTopList);
            // With no regions, the empty block with its add button replaces the pager.
            if (mTopList.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    /**
     * Both processId and processOldId are reset to the server's flow, so a flow picked in the
     * dialog is forgotten on each refresh; for example, state 1 with myWorkFlowId 0 shows examine
     * and edit, while state 2 with allowRequestOrderBtn 2 shows more, purchase and
     * reverse-examine.
     */
    private void getBottom(JSONObject object) {
        isChonseFlow = object.getIntValue("isChonseFlow");
        myWorkFlowId = object.getIntValue("myWorkFlowId");
        processId = object.getIntValue("workFlow");
        processOldId = object.getIntValue("workFlow");
        isOldRangePerson = object.getIntValue("isRangePerson");
        allowRequestOrderBtn = object.getIntValue("allowRequestOrderBtn");
        isHideOperate = object.getIntValue("isHideOperate");
        state = object.getIntValue("state");
        // Save is shown only in state 0; for states other than 0, 1 and 2, the other buttons keep
        // their previous visibility.
        saveBtn.setVisibility(View.GONE);
        if (state == 0) {
            if (isChonseFlow == 1) {
                mSubmitTx.setText("提交审批");
            } else {
                mSubmitTx.setText("提交");
            }
            saveBtn.setVisibility(View.VISIBLE);
            //设置布局
            setBottomButton(0, 0, 1, 0, 0, 0);
        } else if (state == 1) {
            if (myWorkFlowId == 0) {
                setBottomButton(0, 0, 0, 1, 1, 0);
            } else {
                mSubmitTx.setText("查看审批");
                setBottomButton(0, 0, 1, 0, 0, 0);
            }
        } else if (state == 2) {
            // Values 0 and 1 give the same buttons and differ only in the purchase label set
            // below.
            if (allowRequestOrderBtn == 0) {
                setBottomButton(0, 1, 0, 0, 0, 1);
            } else if (allowRequestOrderBtn == 1) {
                setBottomButton(0, 1, 0, 0, 0, 1);
            } else if (allowRequestOrderBtn == 2) {
                setBottomButton(1, 1, 0, 0, 0, 1);
            }
            if (allowRequestOrderBtn == 1) {
                mPurchaseTx.setText("确认申购");
            } else {
                mPurchaseTx.setText("生成申购单");
            }
        }
    }

    /**
     * Flags in order are more, purchase, submit, examine, edit and reverse-examine, and 1 shows a
     * button; a nonzero isHideOperate hides all of them except purchase.
     */
    private void setBottomButton(int type1, int type2, int type3, int type4, int type5, int type6) {
        //更多
        if (type1 == 1 && isHideOperate == 0) {
            mMoreLinear.setVisibility(View.VISIBLE);
        } else {
            mMoreLinear.setVisibility(View.GONE);
        }
        //采购
        if (type2 == 1) {
            mPurchaseLinear.setVisibility(View.VISIBLE);
        } else {
            mPurchaseLinear.setVisibility(View.GONE);
        }
        //提交
        if (type3 == 1 && isHideOperate == 0) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        //审核
        if (type4 == 1 && isHideOperate == 0) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        //编辑
        if (type5 == 1 && isHideOperate == 0) {
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        //反审核
        if (type6 == 1 && isHideOperate == 0) {
            mNoExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }


    private void submitFlow(int status) {
        // Picks the person flag: with the default flow and any status but 801, isOldRangePerson
        // applies; a picked flow or status 801 uses isRangePerson. For example, processId 5,
        // processOldId 5 and status 0 read isOldRangePerson.
        int ang = processId == processOldId && status != 801 ? isOldRangePerson : isRangePerson;
        boolean selectPeron = ang == 1;
        if (selectPeron) {
            //需要选择处理人
            Map<String, String> param = new HashMap<>();
            // When a handler must be chosen, the submitflow URL and tag 20872 go to
            // SelectNodeReviewerManager instead of a direct request.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(OwnerMaterialRegionProductListActivity.this, getLoadingDialog(),
                    projectId, processId, myWorkFlowId, 12).getView("/mobileHandle/materialcategory/clientchosematerial.ashx?action" +
                    "=" + "submitflow" + "&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, param, 20872);
        } else {
            setLoadingDiaLog(true);
            // Without person selection, the flow submit goes straight out, and its response is
            // handled under tag 20872 like other submits.
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action" +
                    "=" + "submitflow" + "&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, 20872, this);
        }

    }

    // 构建流程dialog
    private void mProcessBuilder() {
        // Builds a new picker on each call: the list is half the UI height and the panel 85% of
        // the screen width, the confirm button goes to onClick and list taps go to onItemClick.
        @SuppressLint("InflateParams") View productView = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = productView.findViewById(R.id.lLayout_diabg);
        companyList = productView.findViewById(R.id.company_list);
        mChoiseProcessBtn = productView.findViewById(R.id.determine_btn);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5));
        companyList.setLayoutParams(params1);
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        // 创建自定义样式dialog
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(productView);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);

        FrameLayout.LayoutParams dialogParamer = new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mProcessDiabg.setLayoutParams(dialogParamer);
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);

    }

    private void setProcessData(String result) {
        // Parses data.row into unchecked flow entries, each keeping its own isRangePerson value.
        editionlist.clear();
        JSONObject json = Utils.jsonIsTrue(result);
        JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("row"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject ob = JSON.parseObject(array.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                groupEdition.ischeck = false;
                groupEdition.id = ob.getIntValue("id");
                groupEdition.isRangePerson = ob.getIntValue("isRangePerson");
                groupEdition.company = ob.getString("name");
                editionlist.add(groupEdition);
            }
        }
        // With no flows, no dialog is built; if one was never built, the next submit fetches the
        // list again.
        if (editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.company_list:
                // The tapped flow becomes processId, and the server is asked under tag 38450
                // whether that flow needs a person chosen.
                processId = editionlist.get(position).id;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=" +
                        "israngeperson" + "&projectId=" + projectId + "&flowId=" + processId + "&type=" + 27, 38450, this);
                for (int i = 0; i < editionlist.size(); i++) {//需要的是单选，所以把一遍置为false,然后在把你选中的设置为true ,然后在刷新
                    GroupEdition ob = editionlist.get(i);
                    ob.ischeck = false;
                    editionlist.set(i, ob);
                }
                // The tapped flow is marked checked, and the adapter redraws the list.
                GroupEdition ob = editionlist.get(position);
                ob.ischeck = true;
                editionlist.set(position, ob);
                editionAdapter.notifyDataSetChanged();
                break;
        }
    }
}
