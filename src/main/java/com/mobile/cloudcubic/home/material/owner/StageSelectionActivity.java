/*
 * Shows the owner's material-selection stages for one project and drives their submit and review
 * workflow against the server. onCreate reads the project and owner-region ids from the intent,
 * wires the views, and registers for EventBus events and an "OwnerSelection" broadcast; getData
 * then requests the stage list with tag 355. onSuccess handles each response by its integer tag:
 * 355 goes to Bind, which copies the server flags (state, isNewRegionType, isHideOperate,
 * isShowConfirm, templateCount) into fields and refills the list, while 357 and 20872 reload the
 * list and 732 offers the created purchase order. The menus, button clicks, swipe deletion and row
 * clicks all read those fields, so their behaviour follows the last successful list load. Submit,
 * review, delete and budget-transfer requests all share tag 20872, so each success ends in a list
 * reload.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.StandardPackageNewActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：业主选材阶段列表
 */
public class StageSelectionActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Pull-to-refresh wrapper around the page; both pull directions are enabled, but only
     * pull-down reloads data.
     */
    private PullToRefreshScrollView mScrollView;
    private StageSelectionAdapter materialAdapter;
    private Button submitBtn, nocontent_btn;
    private TextView materailMoney, materialNum, materialStatus, materialTitle, generateBtn;
    /**
     * Backing list shared with materialAdapter; Bind clears and refills this same instance so the
     * adapter keeps its reference, and click handlers index it by list position.
     */
    private List<Material.OwnerRegionList> mateScreens;
    private LinearLayout mNoExamineLinear, mRejectLinear, mInputBudgetLinear;
    private View mMoreView;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    /**
     * projectId, customerType and ownerRegionMaterialId come from the intent; the server flags and
     * state are overwritten by each successful Bind and stay 0 until the first one, so state 0
     * rules apply before data arrives. mRefresh is 0 only for the first getData call, and budgetId
     * is filled from the budget picker result.
     */
    private int templateCount, isNewRegionType, projectId, customerType, state, mRefresh, ownerRegionMaterialId, isShowConfirm, isHideOperate, budgetId;
    /**
     * url is the base stage-list query built in onCreate; packagename and packageBtnName are set
     * in Bind, and packageBtnName labels the first item of the add-method sheet.
     */
    private String url, packagename, packageBtnName;
    private SideslipListView gencenter_list;
    /**
     * Kept as a field so onDestroy can unregister the same receiver that onCreate registered.
     */
    private MyAcceptanceBroad broad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive Boolean events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        customerType = getIntent().getIntExtra("customerType", 0);
        ownerRegionMaterialId = getIntent().getIntExtra("ownerRegionMaterialId", 0);
        // Stored as a string; the submit, review, reject and budget-insert requests read the id
        // back from preferences rather than from the field.
        SharePreferencesUtils.setBasePreferencesStr(StageSelectionActivity.this, "ownerRegionMaterialId", ownerRegionMaterialId + "");

        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materailMoney = (TextView) findViewById(R.id.materail_money);
        materialNum = (TextView) findViewById(R.id.material_num);
        materialStatus = (TextView) findViewById(R.id.material_status);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        generateBtn = (TextView) findViewById(R.id.generate_btn);
        mNoExamineLinear = (LinearLayout) findViewById(R.id.measure_no_examine_linear);
        mMoreView = findViewById(R.id.measure_more_view);
        mNoExamineLinear.setOnClickListener(this);
        mRejectLinear = (LinearLayout) findViewById(R.id.measure_reject_linear);
        mRejectLinear.setOnClickListener(this);
        mInputBudgetLinear = (LinearLayout) findViewById(R.id.input_budget_linear);
        mInputBudgetLinear.setOnClickListener(this);

        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);

        setOperationImage1(R.mipmap.icon_all_add);
        setOperationImage(R.mipmap.icon_all_xm);

        // Sizes the empty-state panel to the full dynamic width and 58% of the height, truncated
        // to int; a height of 1920 gives 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);

        // Handed to the adapter before any data exists, which is why later loads mutate this list
        // instead of replacing it.
        mateScreens = new ArrayList<Material.OwnerRegionList>();
        materialAdapter = new StageSelectionAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加阶段");
        nocontent_tx.setText("暂无阶段材料\n请添加");

        // Base query without mRefresh; getData appends that parameter, while pull-down, the
        // EventBus handler and the broadcast receiver request this URL unchanged.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsestagelist&projectId=" + projectId + "&ownerRegionMaterialId=" + ownerRegionMaterialId;
        materialStatus.setVisibility(View.GONE);
        materialTitle.setText("已选材料");

        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; the listener below reloads only on pull-down, and
        // pull-up only ends the gesture because the whole list comes in one request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // The response arrives in onSuccess with tag 355 and is bound by Bind.
                _Volley().volleyRequest_GET(url, 355, StageSelectionActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the indicator at once so a pull-up does not stay in the refreshing state.
                mScrollView.onRefreshComplete();
            }
        });

        // Starts with the list visible; Bind or onFailure switches to the empty panel when there
        // is nothing to show.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.VISIBLE);

        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("OwnerSelection");
        registerReceiver(broad, filter);
        // First load; its result reaches onSuccess with tag 355.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // mRefresh is set after the request is queued, so the first call sends mRefresh=0 and
        // every later call sends 1.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + "&mRefresh=" + mRefresh, 355, this);
        mRefresh = 1;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_stage_selection_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Builds the top-right action sheet from the flags last set by Bind; each item is added
        // only when its own condition holds.
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setTitle("请选择");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (isHideOperate == 0) {
            // The confirmation request is offered only after submission (state above 0), when the
            // server sets isShowConfirm to 1 and operations are not hidden.
            if (state > 0 && isShowConfirm == 1) {
                dialog.addSheetItem("材料确认申请", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(StageSelectionActivity.this, OwnerMaterialConfirmDeatilsActivity.class);
                        intent.putExtra("projectId", projectId);
                        // Totals are passed as the text currently shown, for example "1500.0" as
                        // formatted in Bind, not as numbers.
                        intent.putExtra("totalAmount", materailMoney.getText().toString());
                        intent.putExtra("totalRegion", materialNum.getText().toString());
                        startActivity(intent);
                    }
                });
            }
        }
        //业主端生成申购单
        if (customerType == 0 || customerType == 5) {
            // Offered for customerType 0 or 5 whatever the state or isHideOperate; tag 732 routes
            // the reply to the branch that builds the purchase-order intent.
            dialog.addSheetItem("生成申购单", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&projectid=" + projectId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 732, StageSelectionActivity.this);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onIntentClick1(View view) {
        // With operations hidden nothing happens; otherwise adding is allowed only in state 0, and
        // any other state just shows a toast.
        if (isHideOperate == 0) {
            if (state == 0) {//未提交状态下才可添加
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择选材的方式");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // The label comes from the server's packageBtnName and is still null before the
                // first successful load.
                dialog.addSheetItem(packageBtnName, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerMealActivity.class));
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    }
                });
                // Manual stage creation is hidden when isNewRegionType is 1.
                if (isNewRegionType != 1) {
                    dialog.addSheetItem("新增选材阶段", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(StageSelectionActivity.this, CreatedStageSelectionActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // CreatedStageSelectionActivity in the task before it is shown.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
                }
                dialog.addSheetItem("导入选材模板", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // templateCount comes from the last list load; 0 means the server reported
                        // no templates, so a toast replaces navigation.
                        if (templateCount == 0) {
                            ToastUtils.showShortCenterToast(StageSelectionActivity.this, "暂无模板，请前往ERP\n创建业主选材模板");
                        } else {
                            Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerTemplateActivity.class));
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    }
                });
                dialog.show();
            } else {
                ToastUtils.showShortCenterToast(StageSelectionActivity.this, "阶段材料已提交");
            }
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every response first dismisses the loading dialog and ends any pull-to-refresh,
        // whichever request produced it.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Tag 355 is the stage-list load; only status 200 reaches Bind, and any other status shows
        // the server message while the current list stays as it was.
        if (tag == 355) {
            JSONObject jsonChild = Utils.jsonIsTrue(result);
            if (jsonChild.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonChild.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject jsonChild = Utils.jsonIsTrue(result);
            // On success the list is reloaded before the message is shown; on failure only the
            // message appears and the screen keeps its old state.
            if (jsonChild.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonChild.getString("msg"));
            } else {
                DialogBox.alert(this, jsonChild.getString("msg"));
            }
        } else if (tag == 20872) {
            // Tag 20872 is shared by submit, approve, reject, reverse approval, stage deletion and
            // the budget insert, so all of them end in this reload-plus-message path.
            JSONObject jsonChild = Utils.jsonIsTrue(result);
            if (jsonChild.getIntValue("status") == 200) {
                getData();
                DialogBox.alert(this, jsonChild.getString("msg"));
            } else {
                DialogBox.alert(this, jsonChild.getString("msg"));
            }
        } else if (tag == 732) {
            JSONObject jsonChild = Utils.jsonIsTrue(result);
            if (jsonChild.getIntValue("status") == 200) {
                // The created order is sent as a nested JSON string under "data" and is parsed
                // again to read its id.
                JSONObject jsonChild1 = JSON.parseObject(jsonChild.getString("data"));
                Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", jsonChild1.getIntValue("id"));
                intent.putExtra("state", 0);
                // The purchase-order intent is not started here; it is handed to
                // DialogBox.alertIntent together with the server message.
                DialogBox.alertIntent(this, jsonChild.getString("msg"), intent);
            } else {
                DialogBox.alert(this, jsonChild.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        // Any failed request, not only the list load, switches to the empty panel and hides the
        // list.
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(StageSelectionActivity.this, result);
    }

    /**
     * Receives Boolean events from the EventBus; true empties the list and reloads it without
     * mRefresh, and false does nothing.
     */
    public void onEventMainThread(Boolean isClose) {//刷新列表
        if (isClose) {
            mateScreens.clear();
            // Notifying after the clear makes the list appear empty while the reload is in flight.
            materialAdapter.notifyDataSetChanged();
            _Volley().volleyRequest_GET(url, 355, StageSelectionActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broad);
    }

    /**
     * Rebuilds the screen from a tag-355 response: copies the flags into fields, sets the header
     * and action buttons for the current state, refills mateScreens and, for region type 0,
     * installs swipe deletion. The body is parsed again here even though onSuccess already checked
     * its status.
     */
    public void Bind(String result) {
        // Cleared first so rows from the previous load are not repeated; if parsing below throws,
        // the list stays empty.
        mateScreens.clear();
        // "data" is read as a string and parsed into its own object.
        JSONObject objectJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
        packagename = objectJson.getString("packageName");
        // Saving the package name is wrapped so that a failure there does not stop the rest of the
        // binding.
        try {
            SharePreferencesUtils.setBasePreferencesStr(StageSelectionActivity.this, "OwnerPackageName", objectJson.getString("packageName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        packageBtnName = objectJson.getString("packageBtnName");
        JSONArray arrayJson = JSON.parseArray(objectJson.getString("rows"));
        isNewRegionType = objectJson.getIntValue("isNewRegionType");
        isShowConfirm = objectJson.getIntValue("isShowConfirm");
        templateCount = objectJson.getIntValue("templateCount");
        isHideOperate = objectJson.getIntValue("isHideOperate");
        // Region type 1 shows the confirmed-materials header; any other value shows the
        // selected-materials header.
        if (isNewRegionType == 1) {
            materialTitle.setText("已确认材料");
        } else {
            materialTitle.setText("已选材料");
        }
        // The text is set, but the view was hidden in onCreate and Bind does not make it visible.
        materialStatus.setText(objectJson.getString("esignStatusStr"));
        state = objectJson.getIntValue("state");
        // Both optional rows are hidden first so that only the branch for the current state shows
        // one again; otherwise a row from an earlier state would stay visible after a reload.
        mRejectLinear.setVisibility(View.GONE);
        mInputBudgetLinear.setVisibility(View.GONE);
        // State 0 (unsubmitted) shows only the submit button. State 1 (pending review) adds reject
        // and labels mNoExamineLinear as approve; state 2 (reviewed) labels it as reverse approval
        // and shows the budget-transfer row. Any state above 2 shows mNoExamineLinear with
        // whatever label it already had.
        if (state == 0) {
            submitBtn.setVisibility(View.VISIBLE);
            mNoExamineLinear.setVisibility(View.GONE);
            submitBtn.setText("提交");
        } else {
            submitBtn.setVisibility(View.GONE);
            if (state == 1) {//待审核
                mRejectLinear.setVisibility(View.VISIBLE);
                generateBtn.setText("审核");
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_to_examine);
            } else if (state == 2) {//已审核
                generateBtn.setText("反审核");
                mMoreView.setBackgroundResource(R.mipmap.icon_rectification_de_approval);
                mInputBudgetLinear.setVisibility(View.VISIBLE);
            }
            mNoExamineLinear.setVisibility(View.VISIBLE);
        }
        // Hiding overrides every state branch above, leaving no action buttons, and the add icon
        // is reset by passing 0.
        if (isHideOperate == 1) {
            mRejectLinear.setVisibility(View.GONE);
            mNoExamineLinear.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            mInputBudgetLinear.setVisibility(View.GONE);
            setOperationImage1(0);
        }
        // Totals are shown as doubles turned into text, so 1500 appears as "1500.0" and a missing
        // value as "0.0".
        materailMoney.setText(objectJson.getDoubleValue("totalAmount") + "");
        materialNum.setText(objectJson.getDoubleValue("totalRegion") + "");
        if (arrayJson != null && arrayJson.size() > 0) {
            for (int i = 0; i < arrayJson.size(); i++) {
                // Each element is serialized and parsed again; null elements are skipped rather
                // than added.
                JSONObject jsonObject = JSON.parseObject(arrayJson.get(i).toString());
                if (jsonObject != null) {
                    Material.OwnerRegionList list = new Material.OwnerRegionList();
                    list.id = jsonObject.getIntValue("id");
                    list.name = jsonObject.getString("name");
                    list.title = jsonObject.getString("title");
                    list.status = jsonObject.getIntValue("status");
                    list.isPackageIn = jsonObject.getIntValue("isPackageIn");
                    list.isclStage = jsonObject.getIntValue("isclStage");
                    list.isBigcategory = jsonObject.getIntValue("isBigcategory");
                    list.statusStr = jsonObject.getString("statusStr");
                    list.totalAmount = jsonObject.getString("totalAmount");
                    list.materialNum = jsonObject.getString("materialNum");
                    list.sendNum = jsonObject.getString("sendNum");
                    // With region type 1 and isPackageIn 0, the row shows selected count and
                    // amount and blanks the second count and sendNum. Inside a package it shows
                    // confirmed and unconfirmed counts, with sendNum replaced by
                    // noConfirmQuantity. Any other region type shows quantity, amount and
                    // dispatched count with the server's sendNum.
                    if (isNewRegionType == 1) {
                        if (list.isPackageIn == 0) {//不在套餐
                            list.materialconfirmcountStr = "已选材料数：";
                            list.materialconfirmMoneyStr = "已选材料金额：";
                            list.materialcountStr = "";
                            list.sendNum = "";
                        } else {//在套餐
                            list.materialconfirmcountStr = "材料确认数：";
                            list.materialconfirmMoneyStr = "材料确认金额：";
                            list.materialcountStr = "材料未确认数：";
                            list.sendNum = jsonObject.getString("noConfirmQuantity");
                        }
                    } else {
                        list.materialconfirmcountStr = "材料数量：";
                        list.materialconfirmMoneyStr = "材料金额：";
                        list.materialcountStr = "已经派送：";
                    }
                    mateScreens.add(list);
                }
            }
        }
        // An empty result switches to the empty panel; its button then offers the add sheet in
        // state 0.
        if (mateScreens.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        materialAdapter.notifyDataSetChanged();
        // Swipe deletion is installed only for region type 0, and no code in this class removes it
        // on later loads.
        if (isNewRegionType == 0) {
            // 滑动菜单
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }

                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                    // The menu has one red delete item with a white title.
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // dp2px(100) gives 200 pixels on a screen with density 2.0.
                    item.setWidth(dp2px(100));
                    item.setTitle("删除");
                    item.setTitleSize(18);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
            };
            gencenter_list.setMenuCreator(creator);
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // 判断当前状态
                    if (state == 1 || state == 2) {
                        // Submitted (1) or reviewed (2) stages cannot be deleted; other states go
                        // to the confirmation dialog.
                        DialogBox.alert(StageSelectionActivity.this, "已提交不能删除!");
                    } else {
                        new AlertDialog(StageSelectionActivity.this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要删除该材料信息？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The stage id is looked up from the swiped position only
                                        // when the user confirms, and a success under tag 20872
                                        // reloads the list.
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deletechonsestage&projectId=" + projectId + "&stageId=" + mateScreens.get(position).id, 20872, StageSelectionActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                    return false;
                }
            });
        }
        // Row clicks go to onItemClick, which reads isNewRegionType to pick the target screen.
        gencenter_list.setOnItemClickListener(this);
        mScrollView.onRefreshComplete();
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels with the current display metrics and truncates
        // toward zero; 100 dp at density 2.75 gives 275.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // The review buttons map to status codes posted to submitstagetotal: submit 1, approve 2,
        // reject 3, reverse approval 4.
        switch (v.getId()) {
            case R.id.submit_btn://提交
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "1");
                setLoadingDiaLog(true);
                // The owner-region id is the preferences string stored in onCreate, not the field.
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal&projectId=" + projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 20872, params, this);
                break;
            case R.id.measure_no_examine_linear:
                final Map<String, String> param = new HashMap<String, String>();
                // Built once and captured as final so the confirmation callback posts this same
                // URL and params.
                final String urlInput = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal&projectId=" + projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId");
                // Bind shows this row only in states 1 and 2; any state other than 1 takes the
                // else branch and posts 4 after confirmation.
                if (state == 1) {//待审核
                    param.put("status", "2");
                    setLoadingDiaLog(true);
                    // Approval is posted immediately, while reverse approval below waits for a
                    // confirmation dialog.
                    _Volley().volleyStringRequest_POST(urlInput, 20872, param, StageSelectionActivity.this);
                } else {//已审核
                    param.put("status", "4");
                    new AlertDialog(StageSelectionActivity.this).builder()
                            .setMsg("请确认是否反审核？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            _Volley().volleyStringRequest_POST(urlInput, 20872, param, StageSelectionActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.measure_reject_linear://驳回
                Map<String, String> paramsPass = new HashMap<String, String>();
                paramsPass.put("status", "3");
                setLoadingDiaLog(true);
                // Reject posts status 3 directly, with no confirmation.
                _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal&projectId=" + projectId + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 20872, paramsPass, StageSelectionActivity.this);
                break;
            case R.id.nocontent_btn:
                // In state 0 this opens the same add sheet as onIntentClick1, except that manual
                // stage creation is always offered and isHideOperate is not checked. After
                // submission it opens the confirmation details when isShowConfirm is 1 and
                // otherwise does nothing.
                if (state == 0) {
                    ActionSheetDialog dialog = new ActionSheetDialog(this);
                    dialog.builder();
                    dialog.setTitle("请选择选材的方式");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem(packageBtnName, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerMealActivity.class));
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
                    dialog.addSheetItem("新增选材阶段", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(StageSelectionActivity.this, CreatedStageSelectionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
                    dialog.addSheetItem("导入选材模板", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            if (templateCount == 0) {
                                ToastUtils.showShortCenterToast(StageSelectionActivity.this, "暂无模板，请前往ERP\n创建业主选材模板");
                            } else {
                                Intent intent = new Intent(new Intent(StageSelectionActivity.this, CheckOwnerTemplateActivity.class));
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    if (isShowConfirm == 1) {
                        Intent intent = new Intent(this, OwnerMaterialConfirmDeatilsActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("totalAmount", materailMoney.getText().toString());
                        intent.putExtra("totalRegion", materialNum.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.input_budget_linear://转出预算
                // Request code 291 ties the picker's result to onActivityResult.
                startActivityForResult(new Intent(this, StageSelectInputBudgetActivity.class)
                        .putExtra("projectId", projectId), 291);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293 from the budget picker is handled: the chosen item id (0 if absent)
        // goes into budgetId and is sent with the owner-region id from preferences, using tag
        // 20872 so that success reloads the list.
        if (requestCode == 291) {
            if (resultCode == 293) {
                budgetId = data.getIntExtra("id", 0);
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_GET_JSON("/api/ClientChoseMaterial/InsertToProposed?owerId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId")
                        + "&projectId=" + projectId + "&itemId=" + budgetId, 20872, StageSelectionActivity.this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mateScreens directly. Region type 1 opens the package screen, switching
        // to the newer package list when the row has isBigcategory 1, and passes the package
        // fields; other types open the region product list with fewer extras.
        if (isNewRegionType == 1) {
            Intent intent = new Intent(this, StandardPackageActivity.class);
            if (mateScreens.get(position).isBigcategory == 1) {
                intent = new Intent(this, StandardPackageNewActivity.class);
            }
            intent.putExtra("stageId", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("packagename", packagename + "");
            intent.putExtra("isPackageIn", mateScreens.get(position).isPackageIn);
            intent.putExtra("title", mateScreens.get(position).title);
            intent.putExtra("isclStage", mateScreens.get(position).isclStage);
            intent.putExtra("stagename", mateScreens.get(position).name);
            intent.putExtra("status", mateScreens.get(position).status);
            intent.putExtra("ownerRegionMaterialId", ownerRegionMaterialId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OwnerMaterialRegionProductListActivity.class);
            intent.putExtra("stageId", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("stagename", mateScreens.get(position).name);
            intent.putExtra("title", mateScreens.get(position).title);
            intent.putExtra("status", mateScreens.get(position).status);
            startActivity(intent);
        }
    }

    @Override
    protected String setTitleString() {
        return "业主选材";
    }

    /**
     * Reloads the stage list with tag 355 whenever an "OwnerSelection" broadcast arrives; the
     * action check repeats the filter used at registration.
     */
    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("OwnerSelection")) {
                setLoadingDiaLog(true);
                // Uses the base url without mRefresh, the same request as pull-down.
                _Volley().volleyRequest_GET(url, 355, StageSelectionActivity.this);
            }
        }
    }
}
