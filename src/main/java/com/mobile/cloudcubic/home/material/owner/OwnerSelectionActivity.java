/*
 * Shows the material categories chosen for one project stage, loads them from the server, and
 * drives the stage's submit, withdraw, approval-flow, row-delete and purchase-request actions.
 * Every request goes through _Volley() with an integer request code, and onSuccess routes each
 * reply by that code. Most successful writes end by reloading the list under code 355, whose reply
 * Bind parses. Bind also stores the stage fields (state, isHideOperate, isChonseFlow,
 * myWorkFlowId, workflow ids, isRangePerson) that later clicks and menus read, so those actions
 * depend on a first load having arrived. The row list mateScreens is shared with the adapter, and
 * its per-row isSelect and isGenerateSubscription flags carry the purchase-request selection mode.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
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

//业主选材
public class OwnerSelectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Select-all row, visible only in purchase-request mode; Bind reads its visibility to decide
     * the isGenerateSubscription flag of freshly loaded rows.
     */
    private LinearLayout allChoseLinear;
    /**
     * projectId and stageId come from intent extras and default to 0 if absent;
     * ownerRegionMaterialId is set by Bind and sent with the purchase-request POST.
     */
    private int projectId, stageId, ownerRegionMaterialId, isAllChose = 0; //0未全选   1全选
    private PullToRefreshScrollView mScrollView;  //上下拉刷新ScrollView
    private ProprietorSelectionMaterialAdapter materialAdapter; //主材选择适配器
    private SideslipListView gencenter_list;                //左滑列表
    /**
     * Same list instance the adapter was built with, so it is always cleared and refilled in
     * place, never replaced, and notifyDataSetChanged picks up the change.
     */
    private List<Material.OwnerRegionList> mateScreens;        //列表
    private RelativeLayout nocontent_img;      // 共用没数据提示
    private TextView nocontent_tx;              // 共用提示文字
    private Button nocontent_btn;    // 共用提示按钮
    /**
     * List query built once in onCreate and reused for every reload, including pull-down, event
     * and post-write reloads.
     */
    private String url;
    private TextView materialTitle, materailMoney, materialNum, materialStatus;
    private Button submitBtn;
    private View checkedSelectedView;
    /**
     * All set by Bind: processOldId and isOldRangePerson keep the server's current workflow, while
     * isRangePerson can later change through the flow picker or an 801 reply; isHideOperate 1
     * hides bottom_layout_one; state 0 means not submitted.
     */
    private int isOldRangePerson, isRangePerson, processOldId, myWorkFlowId, isChonseFlow, isHideOperate, state;
    private ListView companyList;
    /**
     * Created by mProcessBuilder once a non-empty flow list arrives; once it exists, confirming a
     * submit re-shows it instead of fetching the flows again.
     */
    private Dialog mProcessDialog;
    private LinearLayout mProcessDiabg;
    private GroupEditionAdapter editionAdapter;
    /**
     * Backing list of editionAdapter, so setProcessData clears and refills it rather than
     * assigning a new list.
     */
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private Button mChoiseProcessBtn;
    /**
     * Starts equal to the server's workFlow in Bind and is overwritten when the user taps a flow
     * in the picker; submitFlow compares it with processOldId.
     */
    private int processId; // 工作流id
    private String nodeName;

    @Override
    protected String setTitleString() {
        return "阶段选材";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_selection_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroy; Boolean posts arrive
        // in onEventMainThread.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_xm);
        projectId = getIntent().getIntExtra("projectId", 0);
        stageId = getIntent().getIntExtra("stageId", 0);
        setTitleContent(getIntent().getStringExtra("title"));
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materailMoney = (TextView) findViewById(R.id.materail_money);
        materialNum = (TextView) findViewById(R.id.material_num);
        materialStatus = (TextView) findViewById(R.id.material_status);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        findViewById(R.id.generate_subscription_cancel_tx).setOnClickListener(this); //取消
        findViewById(R.id.generate_subscription_submit_tx).setOnClickListener(this); //生成申购单提交
        allChoseLinear = (LinearLayout) findViewById(R.id.all_chose_linear);
        checkedSelectedView = findViewById(R.id.checked_selected_item);
        allChoseLinear.setOnClickListener(this); //全选按钮

        SharePreferencesUtils.setBasePreferencesInteger(this, "stageId", stageId);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Empty-content view takes the full screen width and 58% of the height, e.g. a 1920 px
        // tall screen gives (int) 1113.6 = 1113 px.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),
                (int) (DynamicView.dynamicHeight(this) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<>();
        // The adapter gets the mateScreens reference itself, which is why every refresh mutates
        // that list rather than replacing it.
        materialAdapter = new ProprietorSelectionMaterialAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加品类");
        nocontent_tx.setText("暂无品类材料\n请添加");

        // Missing intent ids reach the query as 0 because getIntExtra falls back to its default.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsedRegionList&projectId=" + projectId + "&stageId=" + stageId;
        materialStatus.setVisibility(View.VISIBLE);
        materialTitle.setText(getIntent().getStringExtra("stagename"));

        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // The reply to this reload goes through onSuccess or onFailure, and both call
                // onRefreshComplete to stop the pull indicator.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, OwnerSelectionActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                mScrollView.onRefreshComplete();
            }
        });
        // The list is shown before the first reply; Bind or onFailure switches to the empty view
        // if needed.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        // First load under code 355; a successful reply is parsed by Bind.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    //右上标题点击
    @Override
    protected void onIntentClick(View v) {
        // Menu items depend on fields Bind sets: "添加品类" needs isHideOperate 0 and state 0, "生成申购单"
        // needs state above 0, so at most one of them is added and the sheet can be empty when
        // isHideOperate is 1 and state is 0.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
        sheetDialog.builder();
        sheetDialog.setTitle("请选择");
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
        if (isHideOperate == 0 && state == 0) {
            sheetDialog.addSheetItem("添加品类", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(OwnerSelectionActivity.this, AreaMaterialActivity.class);
                            // CLEAR_TOP makes an AreaMaterialActivity already in the task come
                            // forward with the activities above it finished, instead of stacking a
                            // second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("stageId", stageId);
                            startActivity(intent);
                        }
                    });
        }
        if (state > 0) {
            sheetDialog.addSheetItem("生成申购单", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Enters purchase-request mode: swaps the bottom bars, shows the
                            // select-all row, and sets isGenerateSubscription to 1 on every row
                            // for the adapter to read.
                            findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
                            findViewById(R.id.bottom_layout_two).setVisibility(View.VISIBLE);
                            allChoseLinear.setVisibility(View.VISIBLE);
                            for (int i = 0; i < mateScreens.size(); i++) {
                                Material.OwnerRegionList chonse = mateScreens.get(i);
                                chonse.isGenerateSubscription = 1;
                                mateScreens.set(i, chonse);
                                materialAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
        sheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.generate_subscription_cancel_tx: //生成申购单取消
                // Leaves purchase-request mode: resets select-all, brings back bottom bar one only
                // when the server has not hidden operations, and clears both flags on every row.
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                if (isHideOperate == 0) {
                    findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                allChoseLinear.setVisibility(View.GONE);
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.OwnerRegionList chonse = mateScreens.get(i);
                    chonse.isGenerateSubscription = 0;
                    chonse.isSelect = 0;
                    mateScreens.set(i, chonse);
                    materialAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.generate_subscription_submit_tx: //生成申购单提交
                Map<String, String> params = new HashMap<String, String>();
                // Joins ids of rows with isSelect 1 in list order, e.g. selected ids 12 and 15
                // give "12,15"; with none selected a toast is shown and no request is sent.
                String idstr = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        if (TextUtils.isEmpty(idstr)) {
                            idstr = mateScreens.get(i).id + "";
                        } else {
                            idstr += "," + mateScreens.get(i).id;
                        }
                    }
                }

                if (TextUtils.isEmpty(idstr)) {
                    ToastUtils.showShortCenterToast(this, "请先选择品类");
                    return;
                }

                params.put("idstr", idstr);
                setLoadingDiaLog(true);
                // Sent under code 5717; the ownerRegionMaterialId query value comes from the last
                // Bind.
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&ispackage=0&projectId=" + projectId + "&stageid=" + stageId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 5717, params, this);
                break;
            case R.id.all_chose_linear: //全选
                // Toggling writes the new value to every row's isSelect, so individual picks are
                // overwritten either way.
                if (isAllChose == 0) {
                    isAllChose = 1;
                    checkedSelectedView.setBackgroundResource(R.drawable.selected_work);
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.OwnerRegionList chonse = mateScreens.get(i);
                        chonse.isSelect = 1;
                        mateScreens.set(i, chonse);
                    }
                } else {
                    isAllChose = 0;
                    checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                    for (int i = 0; i < mateScreens.size(); i++) {
                        Material.OwnerRegionList chonse = mateScreens.get(i);
                        chonse.isSelect = 0;
                        mateScreens.set(i, chonse);
                    }
                }
                materialAdapter.notifyDataSetChanged();
                break;
            case R.id.submit_btn:
                // A submitted stage that has a workflow opens the approval-process screen with
                // type 20 and the stage id instead of asking to confirm.
                if (state > 0 && myWorkFlowId > 0) {
                    Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
                    intent.putExtra("type", 20);
                    intent.putExtra("id", stageId);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                    return;
                }
                // On confirm, an unsubmitted stage with isChonseFlow 1 goes to the flow picker
                // (cached dialog, or a flow-list fetch under code 5682); every other case POSTs
                // submitstage under code 20872 with status "1" when state is 0 and "0" otherwise,
                // matching the "一键提交" and "一键撤销" labels Bind sets.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("提交后，该选材单将无法继续添加材料，是否确认提交？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (state == 0) {
                                    if (isChonseFlow == 1) { // 选择流程提交
                                        if (mProcessDialog != null) {
                                            mProcessDialog.show();
                                        } else {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId +
                                                    "&type=27", 5682, OwnerSelectionActivity.this);
                                        }
                                    } else {
                                        Map<String, String> params = new HashMap<String, String>();
                                        if (state == 0) {
                                            params.put("status", "1");
                                        } else {
                                            params.put("status", "0");
                                        }
                                        setLoadingDiaLog(true);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, params, OwnerSelectionActivity.this);
                                    }
                                } else {
                                    Map<String, String> params = new HashMap<String, String>();
                                    if (state == 0) {
                                        params.put("status", "1");
                                    } else {
                                        params.put("status", "0");
                                    }
                                    setLoadingDiaLog(true);
                                    _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstage&projectId=" + projectId + "&stageId=" + stageId, 20872, params, OwnerSelectionActivity.this);
                                }
                            }
                        })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                break;
            // Same target and extras as the "添加品类" sheet item, reached from the empty-content
            // view.
            case R.id.nocontent_btn:
                Intent intent = new Intent(OwnerSelectionActivity.this, AreaMaterialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("stageId", stageId);
                startActivity(intent);
                break;
            // determine_btn lives in the flow picker dialog built by mProcessBuilder, whose button
            // listener is this activity.
            case R.id.determine_btn: // 提交流程
                submitFlow(0);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether a reviewer must be chosen before submitting the flow: when the chosen flow
     * is still the server's own (processId equals processOldId) and this is not an 801 retry,
     * isOldRangePerson decides; otherwise isRangePerson does. Example: server flow 5, user picks
     * 7, so 7 differs from 5 and the isRangePerson value from the 38450 reply is used. The
     * parameter named state shadows the field of the same name.
     */
    private void submitFlow(int state) {
        boolean arePerson = false;
        if (processId == processOldId && state != 801) {
            if (isOldRangePerson == 1) {
                arePerson = true;
            }
        } else {
            if (isRangePerson == 1) {
                arePerson = true;
            }
        }

        // With a reviewer required, the same submitflow URL and code 20872 are handed to
        // SelectNodeReviewerManager together with myWorkFlowId; otherwise the submit is a plain
        // GET whose reply comes back to onSuccess.
        if (arePerson) {
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),
                    projectId, processId, myWorkFlowId, 12).getView(
                            "/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow" +
                                    "&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId,
                            new HashMap<String, String>(), 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitflow" +
                    "&flowId=" + processId + "&projectId=" + projectId + "&stageId=" + stageId, 20872, OwnerSelectionActivity.this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply first hides the loading dialog and ends the pull refresh, whatever its code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            //刷新列表成功回调
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 is parsed; any other status shows the server's msg and leaves the
            // current rows untouched.
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                mateScreens.clear();
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 20872) {
            // Code 20872 is shared by submit or withdraw, flow submit and row delete, so a success
            // for any of them clears the rows and reloads the list.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                mateScreens.clear();
                materialAdapter.notifyDataSetChanged();
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, json.getString("msg"));
            } else if (json.getIntValue("status") == 801) {
                // Status 801 stores the reply's isRangePerson and node id, re-runs
                // submitFlow(801), which forces the isRangePerson branch, then sets isRangePerson
                // back to 0 so a later submit sees 0 unless a new flow tap or 801 reply sets it.
                isRangePerson = json.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId",
                        json.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5717) { //生成申购单
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // A created purchase request leaves selection mode the same way the cancel button
                // does, before the alert is shown.
                isAllChose = 0;
                checkedSelectedView.setBackgroundResource(R.drawable.uncheck_work);
                if (isHideOperate == 0) {
                    findViewById(R.id.bottom_layout_one).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.bottom_layout_two).setVisibility(View.GONE);
                allChoseLinear.setVisibility(View.GONE);
                for (int i = 0; i < mateScreens.size(); i++) {
                    Material.OwnerRegionList chonse = mateScreens.get(i);
                    chonse.isGenerateSubscription = 0;
                    chonse.isSelect = 0;
                    mateScreens.set(i, chonse);
                    materialAdapter.notifyDataSetChanged();
                }
                Intent intent = null;
                try {
                    // The new order id is read from data.id; if parsing throws, the stack trace is
                    // printed and no alert appears.
                    JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                    intent = new Intent(this, PurchaseMaterialListActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("orderId", jsonObject.getIntValue("id"));
                    intent.putExtra("state", 0);
                    DialogBox.alertIntent(OwnerSelectionActivity.this, json.getString("msg"), intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 5682) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Code 5682 is the flow-list reply requested from the submit confirmation.
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        } else if (requestCode == 38450) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Code 38450 answers the israngeperson query sent when a flow is tapped; its
                // isRangePerson feeds the next submitFlow and the node id goes to shared
                // preferences.
                JSONObject object = JSON.parseObject(json.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId",
                        object.getIntValue("rangePersonnodeId"));
                isRangePerson = object.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Only a failed list load swaps the list for the empty-content view.
        if (requestCode == 355) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }
        mScrollView.onRefreshComplete();
        // Config.setRequestFailure reports the error for every failed request, after the loading
        // dialog and the refresh indicator are dealt with.
        Config.setRequestFailure(this, error);
    }

    /**
     * Any Boolean true posted on the default EventBus reloads the list; false is ignored. Rows are
     * cleared first, so the list is empty until the reply arrives.
     */
    public void onEventMainThread(Boolean event) {
        if (event) {
            mateScreens.clear();
            materialAdapter.notifyDataSetChanged();
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored rangePersonnodeId to 0 so the value written by this screen is not left
        // behind after it closes.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    //刷新列表操作
    public void Bind(String result) {
        // Clears rows before parsing; the caller has already checked status 200, and a missing
        // data object would make jsonRows null here.
        mateScreens.clear();
        JSONObject json = JSON.parseObject(result);
        JSONObject jsonRows = JSON.parseObject(json.getString("data"));
        // Kept both in the field used by the purchase-request POST and as a string preference.
        ownerRegionMaterialId = jsonRows.getIntValue("ownerRegionMaterialId");
        SharePreferencesUtils.setBasePreferencesStr(this, "ownerRegionMaterialId",
                jsonRows.getIntValue("ownerRegionMaterialId") + "");
        JSONArray jsonArry = JSON.parseArray(jsonRows.getString("rows"));
        // isHideOperate 1 hides bottom bar one; a later value of 0 does not show it again here,
        // only cancel and a created purchase request restore it.
        isHideOperate = jsonRows.getIntValue("isHideOperate");
        if (isHideOperate == 1) {
            findViewById(R.id.bottom_layout_one).setVisibility(View.GONE);
        }
        isChonseFlow = jsonRows.getIntValue("isChonseFlow");
        myWorkFlowId = jsonRows.getIntValue("myWorkFlowId");
        // processId and processOldId get the same workFlow, so until a flow is tapped submitFlow
        // takes the isOldRangePerson branch.
        processId = jsonRows.getIntValue("workFlow");
        processOldId = jsonRows.getIntValue("workFlow");
        isOldRangePerson = jsonRows.getIntValue("isRangePerson");
        nodeName = jsonRows.getString("nodeName");
        state = jsonRows.getIntValue("state"); //0未提交 1已提交
        // Button label mirrors the submit_btn branches in onClick: unsubmitted stages read "提交审批"
        // with a flow choice or "一键提交" without; submitted ones read "查看审批" with a workflow or
        // "一键撤销" without.
        if (state == 0) {
            materialStatus.setText("未提交");
            if (isChonseFlow == 1) {
                submitBtn.setText("提交审批");
            } else {
                submitBtn.setText("一键提交");
            }
        } else {
            materialStatus.setText("已提交");
            if (myWorkFlowId == 0) {
                submitBtn.setText("一键撤销");
            } else {
                submitBtn.setText("查看审批");
            }
        }
        // Totals print as doubles, e.g. 1200 shows as "1200.0"; missing keys show "0.0".
        materailMoney.setText(jsonRows.getDoubleValue("totalAmount") + "");
        materialNum.setText(jsonRows.getDoubleValue("totalRegion") + "");
        if (jsonArry != null && jsonArry.size() > 0) {
            for (int i = 0; i < jsonArry.size(); i++) {
                JSONObject jo = JSON.parseObject(jsonArry.get(i).toString());
                if (jo != null) {
                    Material.OwnerRegionList material = new Material.OwnerRegionList();
                    material.id = jo.getIntValue("id");
                    material.name = jo.getString("name");
                    material.status = jo.getIntValue("status");
                    material.statusStr = jo.getString("statusStr");
                    material.materialNum = jo.getString("materialNum");
                    material.sendNum = jo.getString("sendNum");
                    // Rows reloaded while the select-all row is visible stay in purchase-request
                    // mode with isGenerateSubscription 1.
                    material.isGenerateSubscription = allChoseLinear.getVisibility() == View.VISIBLE ? 1 : 0;
                    mateScreens.add(material);
                }
            }
        }
        // With no rows, the status text and submit button are hidden and the empty-content view
        // with its add button is shown.
        if (mateScreens.size() == 0) {
            materialStatus.setText("");
            submitBtn.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            submitBtn.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        materialAdapter.notifyDataSetChanged();

        // Menu creator and swipe listener are installed again on every successful load, each
        // replacing the previous one.
        SwipeMenuCreator creator = new SwipeMenuCreator() { //侧滑(目前是删除选材信息)
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            // One red delete item, 100 dp wide, with white 18-size title text.
            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px(100));
                // set item title
                deleteItem.setTitle("删除");
                // set item title size
                deleteItem.setTitleSize(18);
                // set item title color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        gencenter_list.setMenuCreator(creator); //listView 设置侧滑
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Submitted stages refuse deletion; otherwise a confirmed delete is sent under
                // code 20872, so its success reloads the list, and the row id is read from
                // mateScreens when the user confirms.
                if (state == 1) { //1已提交
                    DialogBox.alert(OwnerSelectionActivity.this, "已提交不能删除!");
                } else {
                    new AlertDialog(OwnerSelectionActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该材料信息？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregion" +
                                            "&projectId=" + projectId + "&chonseId=" + mateScreens.get(position).id + "&stageId=" + stageId, 20872, OwnerSelectionActivity.this);
                                }
                            })
                            .setNegativeButton("取消",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                }
                return false;
            }
        });
        // One listener serves both this list and the flow picker list; onItemClick tells them
        // apart by the parent's id.
        gencenter_list.setOnItemClickListener(this);
        mScrollView.onRefreshComplete();
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 100 dp at density 3.0
     * gives 300 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds a fresh picker dialog on each call: the flow list gets height Utils.getUISize(this,
     * 0.5) and the panel 85% of the screen width, and its button and list clicks route back to
     * this activity.
     */
    private void mProcessBuilder() {
        View v = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) v.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) v.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) v.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(OwnerSelectionActivity.this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(v);
        mProcessDialog.setCancelable(true);
        mProcessDialog.setCanceledOnTouchOutside(true);
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (DynamicView.dynamicWidth(OwnerSelectionActivity.this) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    /**
     * Parses data.row into GroupEdition entries, all unchecked; an empty or missing array shows a
     * toast and no dialog.
     */
    private void setProcessData(String result) {
        editionlist.clear();
        JSONArray subjectArray = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (subjectArray != null) {
            for (int i = 0; i < subjectArray.size(); i++) {
                JSONObject jo = JSON.parseObject(subjectArray.get(i).toString());
                GroupEdition edition = new GroupEdition();
                edition.ischeck = false;
                edition.id = jo.getIntValue("id");
                edition.isRangePerson = jo.getIntValue("isRangePerson");
                edition.company = jo.getString("name");
                editionlist.add(edition);
            }
        }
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
        if (parent.getId() == R.id.company_list) {
            // A flow tap makes it the chosen processId, asks the server under code 38450 whether
            // that flow needs a reviewer, and marks only the tapped entry as checked.
            processId = editionlist.get(position).id;
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson" +
                    "&projectId=" + projectId + "&flowId=" + processId + "&type=27", 38450, this);
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition group = editionlist.get(i);
                group.ischeck = false;
                editionlist.set(i, group);
            }
            GroupEdition group = editionlist.get(position);
            group.ischeck = true;
            editionlist.set(position, group);
            editionAdapter.notifyDataSetChanged();
        } else {
            // A row tap opens that category's product list, passing the stage's current state as
            // status.
            Intent intent = new Intent(OwnerSelectionActivity.this, OwnerMaterialProductListActivity.class);
            intent.putExtra("id", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("status", state);
            startActivity(intent);
        }
    }
}
