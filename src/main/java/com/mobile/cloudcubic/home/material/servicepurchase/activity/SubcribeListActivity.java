/*
 * Shows one labour purchase order and lets the user manage and submit it. Every reload sends the
 * labourorder request with action 732, and onSuccess rebuilds the header, the state-dependent
 * buttons and the line-item list from that response. Swipe delete, audit and reverse audit,
 * EventBus Boolean events, a "reset" intent and pull-down each send a request that ends in another
 * 732 reload. Submitting goes through submitFlow, and onSuccess action 20872 branches on the
 * server status. It can finish, resubmit through a reviewer picker, ask for an approval flow, or
 * start an excess-approval dialog. Those branches share the fields state, processId, processOldId,
 * isRangePerson, isOldRangePerson, isExcess and excessReason, which must be set before submitFlow
 * reads them.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.NewConsumptionListActivity;
import com.mobile.cloudcubic.home.material.labor_purchase.NewLabourPurchaseListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.adapter.MaterialMachineAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides onSuccess and onFailure, which receive the responses of every _Volley() request; the
 * integer passed with each request is the action those callbacks branch on.
 */
public class SubcribeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, OnClickListener {

    public final String TAG = "SubcribeListActivity";

    /**
     * Holds this activity; used as the context for the error alerts in onSuccess.
     */
    private Context context = this;
    private int projectId;
    /**
     * Read from the intent, with 1 used when the extra is absent; appended to every order request
     * URL and passed to each child screen.
     */
    private int orderId;
    private TextView priceAmountTv;
    private TextView countTv;
    private TextView addLabourTv;
    private TextView deleteTx;
    private PullToRefreshScrollView scrollView;
    private SearchView searchView;
    private SideslipListView listMachine;
    private MaterialMachineAdapter machineAdapter;

    /**
     * Backing list of the adapter, filled in place on each 732 response so the adapter keeps the
     * same reference; positions in it match the list rows used by item click and swipe delete.
     */
    private List<MachineInfo> machineInfos;
    private LinearLayout noContentLine;
    private LinearLayout lineInfo;
    private String mCompanyCode;

    /**
     * Order status from the server; only 0 and 1 are tested. 0 shows submit and the flow row; 1
     * blocks swipe delete, submit and the header add action. It is also set to 1 locally after a
     * successful submit.
     */
    private int state;
    /**
     * Filled from the "isChonse" key; together with state 0 it shows the flow row and makes a
     * non-zero processId mandatory before submit.
     */
    private int isCheckFlow;
    private TextView submitBtn;
    /**
     * Flow used for a normal submit; seeded from the server's flowId and replaced by the
     * CheckProcessActivity result for request 296.
     */
    private int processId;
    /**
     * Passed to the reviewer picker in submitFlow; replaced by the server's "myWorkFlow" when a
     * submit returns status 509.
     */
    private int myWorkFlowId;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private int isChonseFlow;
    private int isLwdgBtn;
    private int isLwxhBtn;
    /**
     * 1 shows the audit button, 2 shows it as reverse audit, any other value hides it.
     */
    private int auditBtnType;
    /**
     * Flags read by submitFlow to decide whether the submit goes through the node reviewer picker;
     * isOldRangePerson applies when the flow equals processOldId, isRangePerson otherwise.
     */
    private int isRangePerson;
    private int isOldRangePerson;
    /**
     * Baseline flow id from the server, compared with the flow passed to submitFlow to choose
     * which range-person flag applies.
     */
    private int processOldId;
    /**
     * Flow used for an excess submit; set from the 5682 response and replaced by the picker result
     * for request 297.
     */
    private int processExcessId;
    private String projectName;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_subcribelist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for EventBus so onEventMainThread receives posted Booleans; onDestroy
        // unregisters, so the two must stay paired.
        EventBus.getDefault().register(this);

        this.setOperationImage(R.mipmap.icon_all_add);

        // A missing projectId becomes -1 and is still forwarded to child screens and flow pickers.
        orderId = this.getIntent().getIntExtra("orderId", 1);
        projectId = this.getIntent().getIntExtra("projectId", -1);

        initViews();

        // Initial load; its response fills the header and rows in the 732 branch of onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
    }

    /**
     * EventBus delivers posted Booleans here on the main thread; true reloads the order, false is
     * ignored.
     */
    public void onEventMainThread(Boolean type) {
        if (type == true) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
        }
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        priceAmountTv = (TextView) findViewById(R.id.tv_price_amount);
        countTv = (TextView) findViewById(R.id.tv_count);
        noContentLine = (LinearLayout) findViewById(R.id.line_nocontent);

        addLabourTv = (TextView) findViewById(R.id.tv_add_labour);
        addLabourTv.setOnClickListener(this);

        deleteTx = (TextView) findViewById(R.id.btn_delete);
        deleteTx.setOnClickListener(this);

        findViewById(R.id.btn_order).setOnClickListener(this);

        submitBtn = (TextView) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);

        findViewById(R.id.btn_audit).setOnClickListener(this);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Pull is enabled in both directions, but onPullUpToRefresh only ends the refresh, so
        // there is no paging.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, false);
        scrollView.setOnRefreshListener(this);
        scrollView.scrollTo(0, 0);

        searchView = (SearchView) findViewById(R.id.search_view);
        listMachine = (SideslipListView) findViewById(R.id.lv_machine);
        lineInfo = (LinearLayout) findViewById(R.id.line_info);

        searchView.setHint("搜索工料机名称或编号");
        searchView.setHintImage(R.drawable.serach3);
        // Search reuses the labourorder URL and action 732 as a POST with a keyWord form field, so
        // results replace the list through the same handler.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                // Strips any "&keyword=" text from the query before sending it; for example
                // "&keyword=abc" is sent as "abc".
                params.put("keyWord", str.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, params, SubcribeListActivity.this);
            }
        });

        machineInfos = new ArrayList<>();
        machineAdapter = new MaterialMachineAdapter(this, machineInfos);
        listMachine.setAdapter(machineAdapter);
        // Opens the edit screen in mode 1 for the tapped row, passing its labourDetailId and the
        // current state.
        listMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(SubcribeListActivity.this, AddOrEditMachineActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("state", state);
                intent.putExtra("labourDetailId", machineInfos.get(position).labourDetailId);
                startActivity(intent);
            }
        });
        // Each swipe menu gets one red delete item, 100dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The width is converted from dp to pixels with dp2px, because the menu item takes
                // a pixel value.
                item.setWidth(dp2px(100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        listMachine.setMenuCreator(creator);
        // Delete is refused with an alert once the order is submitted. Otherwise a confirm dialog
        // sends orderlabourdelete for the row, and a 200 reply reloads the list. The handler
        // returns false on both paths.
        listMachine.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (state == 1) {
                    DialogBox.alert(SubcribeListActivity.this, "已提交不能删除!");
                    return false;
                }
                new AlertDialog(SubcribeListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) +
                        "]").setMsg("确定删除该劳务？").setCancelable(false).setPositiveButton("确定",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // The row is looked up by position when the user confirms, not
                                // when the menu opened, so it relies on the list not having been
                                // reloaded in between.
                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=orderlabourdelete&id="+machineInfos.get(position).labourDetailId,20840,SubcribeListActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                return false;
            }
        });

        // Tapping the order header opens the detail screen for the same order and project.
        lineInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubcribeListActivity.this, SubcribeDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        });
    }

    /**
     * Cases 1313 and 1515 match the ids passed to ControlGroupUtils.getChoiceExcessGroup for the
     * flow rows built in the excess and flow dialogs. The other cases are views bound in
     * initViews.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // deleteTx opens the consumption list for this order, with the order id sent as
            // detailsId; it is visible only when state is 1 and isLwxhBtn is 1.
            case R.id.btn_delete:
                intent = new Intent(this, NewConsumptionListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("detailsId", orderId);
                intent.putExtra("projectName",projectName);
                startActivity(intent);

                break;
            // Opens the labour purchase list for this order; the button is shown only for
            // submitted orders with isLwdgBtn 1.
            case R.id.btn_order:
                intent = new Intent(this,NewLabourPurchaseListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("detailsId", orderId);
                intent.putExtra("projectName",projectName);
                startActivity(intent);
                break;
            // Submit is refused for a submitted order. When the flow is mandatory, processId must
            // be non-zero. The excess fields are cleared so a normal submit never carries an
            // earlier excess reason.
            case R.id.btn_submit:
                if (state == 1) {
                    DialogBox.alert(this, "已提交内容不能再次提交!");
                    return;
                }
                if (state == 0 && isCheckFlow == 1) {
                    if (processId == 0) {
                        ToastUtils.showShortToast(this, "请选择流程");
                        return;
                    }
                }
                isExcess =0;
                excessReason = "";
                submitFlow(processId);
                break;
            // Opens the flow picker of type 12; a result with code 293 for request 296 sets
            // processId and the row label.
            case R.id.check_process_rela:
                isExcess =0;
                intent = new Intent(this,CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 12);
                startActivityForResult(intent, 296);
                break;
            case R.id.tv_add_labour:
                intent = new Intent(this, AddSubcribeActivity.class);
                intent.putExtra("mCompanyCode", mCompanyCode);
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            // Type 1 audits at once with state=1; otherwise the user confirms a reverse audit sent
            // with state=2. Both use action 5717, which shows the reply message and reloads
            // whatever the status.
            case R.id.btn_audit:
                if (auditBtnType == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=laborSGAudit&state=1&id=" + orderId, 5717, this);
                } else {
                    new AlertDialog(this).builder().setMsg("请确认是否反审核？")
                            .setCancelable(false).setPositiveButton("确定",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=laborSGAudit&state=2&id=" + orderId, 5717, SubcribeListActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            // excess approval flow picker in the excess dialog
            case 1313:
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 39);
                startActivityForResult(intent, 297);
                break;
            // approval flow picker in the submit-for-approval dialog
            case 1515:

                intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 12);

                startActivityForResult(intent, 361);
                break;
        }
    }

    /**
     * Builds the orderlaboursubmit URL from the order, the given flow and the current isExcess and
     * excessReason. Both paths report to action 20872. Example: processOldId 5, flowId 5 and
     * isOldRangePerson 1 send it through SelectNodeReviewerManager with code 14; flowId 7 with
     * isRangePerson 0 sends a plain GET.
     */
    private void submitFlow(int flowId) {
        boolean isRangePersonFlow = flowId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1;
        if (isRangePersonFlow) {
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(SubcribeListActivity.this, getLoadingDialog(), projectId, flowId, myWorkFlowId,14).
                    getView("/newmobilehandle/newRequestOrder.ashx?action=orderlaboursubmit&orderId=" + orderId+"&flowId="+flowId+"&v=1.1&version=1&isExcess="+isExcess+"&excessReason="+Uri.encode(excessReason), new HashMap<String, String>(), 20872);
        } else {
            setLoadingDiaLog(true);
            // excessReason is encoded into the URL. isExcess is 0 or 1.
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=orderlaboursubmit&orderId=" + orderId+"&flowId="+flowId+"&v=1.1&version=1&isExcess="+isExcess+"&excessReason="+Uri.encode(excessReason), 20872, this);
        }
    }

    /**
     * Only result code 293 is accepted. excessFlowTv and reviewFlowTv are assigned when their
     * dialogs are built, so results for 297 and 361 expect those dialogs to have been shown first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if(requestCode == 297 && resultCode == 293){
            processExcessId = data.getIntExtra("processId", 0);
            excessFlowTv.setText(data.getStringExtra("name"));
        }else if(requestCode == 361 && resultCode == 293){
            workFlowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            reviewFlowTv.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Truncates the scaled value; for example 100dp at density 2.0 gives 200 pixels, and at 1.5
     * gives 150.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Clears the loading dialog and the pull-refresh indicator before anything else, so every
     * branch, including errors, leaves the screen idle unless it starts a new request.
     */
    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (action == 732) {
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // Company code forwarded to the add screen from both the add button and the header
                // action.
                mCompanyCode = dataObj.getString("companycode");

                state = dataObj.getIntValue("status");
                isLwxhBtn = dataObj.getIntValue("isLwxhBtn");
                isLwdgBtn = dataObj.getIntValue("isLwdgBtn");
                isCheckFlow = dataObj.getIntValue("isChonse");
                // The same flowId seeds processId, which the picker may change, and processOldId,
                // the baseline submitFlow compares against.
                processId = dataObj.getIntValue("flowId");
                processOldId = dataObj.getIntValue("flowId");
                myWorkFlowId = dataObj.getIntValue("myWorkFlowId");
                projectName = dataObj.getString("projectName");

                checkProcess.setText(dataObj.getString("flowStr"));

                // The flow row is shown only for an unsubmitted order whose flow must be chosen.
                if (state == 0 && isCheckFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                // Hidden first and shown only for a submitted order with isLwxhBtn 1. btn_order is
                // only updated for submitted orders, so for other states it keeps its current
                // visibility.
                deleteTx.setVisibility(View.GONE);
                if (state == 1) {
                    // Clearing the header icon matches onIntentClick, which ignores taps once
                    // state is 1.
                    this.setOperationImage(0);
                    if (isLwxhBtn == 1) {
                        deleteTx.setVisibility(View.VISIBLE);
                    }
                    if (isLwdgBtn == 1) {
                        findViewById(R.id.btn_order).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btn_order).setVisibility(View.GONE);
                    }
                } else {
                    this.setOperationImage(R.mipmap.icon_all_add);
                }

                if (state == 0) {
                    submitBtn.setVisibility(View.VISIBLE);
                } else {
                    submitBtn.setVisibility(View.GONE);
                }

                // The audit button is made visible first, then relabelled or hidden again by
                // auditBtnType.
                auditBtnType = dataObj.getIntValue("auditBtnType");
                findViewById(R.id.btn_audit).setVisibility(View.VISIBLE);
                if (auditBtnType == 1) {
                    getTextView(R.id.btn_audit).setText("审核");
                } else if (auditBtnType == 2) {
                    getTextView(R.id.btn_audit).setText("反审核");
                } else {
                    findViewById(R.id.btn_audit).setVisibility(View.GONE);
                }

                // The title shows the order name in brackets; amount and count are shown as the
                // server's strings.
                titleTv.setText("单据("+dataObj.getString("name")+")");
                priceAmountTv.setText(dataObj.getString("amount"));
                countTv.setText(dataObj.getString("num"));

                // The list is rebuilt from stockerRow, one MachineInfo per object, and the adapter
                // is notified once after the loop.
                JSONArray machineArray = dataObj.getJSONArray("stockerRow");
                machineInfos.clear();
                for (int i = 0; i < machineArray.size(); i++) {
                    JSONObject machineObj = machineArray.getJSONObject(i);
                    MachineInfo machineInfo = new MachineInfo();
                    machineInfo.id = machineObj.getIntValue("id");
                    machineInfo.labourDetailId = machineObj.getIntValue("labourDetailId");
                    machineInfo.machineName = machineObj.getString("name");
                    machineInfo.machineClassify = machineObj.getString("quotaTypeName");
                    machineInfo.machineModel = machineObj.getString("quotaType");
                    machineInfo.machinePrice = machineObj.getString("basePrice");
                    machineInfo.machineReferencePrice = machineObj.getString("marketPrice");
                    machineInfo.workName = machineObj.getString("exname");
                    machineInfo.machineNumber = machineObj.getString("number");
                    machineInfo.machineCount = machineObj.getString("qty");
                    machineInfo.unit = machineObj.getString("unitName");
                    machineInfos.add(machineInfo);
                }
                machineAdapter.notifyDataSetChanged();

                // The placeholder is shown exactly when the rebuilt list is empty, including an
                // empty search result.
                if (machineInfos.size() == 0) {
                    noContentLine.setVisibility(View.VISIBLE);
                } else {
                    noContentLine.setVisibility(View.GONE);
                }
            } else {
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        } else if (action == 20840) {
            if (jsonObject.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
            } else {
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        } else if (action == 5717) {
            DialogBox.alert(context, jsonObject.getString("msg"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
        } else if (action == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                // On 200 the order is marked submitted locally and the submit bar is hidden
                // without reloading.
                state = 1;
                setOperationImage(0);
                findViewById(R.id.line_submit).setVisibility(View.GONE);
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }else if (jsonObject.getIntValue("status") == 801) {
                // server asks for node reviewers: resubmit through the reviewer picker
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                // Both flags are set from the reply, so whichever flow is resubmitted takes the
                // reviewer path inside submitFlow.
                isOldRangePerson = jsonObject.getIntValue("isRangePerson");

                // Stored for use outside this activity; onDestroy resets it to 0.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                // Resubmits with the excess flow when the last attempt was an excess submit.
                // Otherwise it resubmits with processId and cleared excess fields.
                if(isExcess == 1){
                    submitFlow(processExcessId);
                }else{
                    isExcess =0;
                    excessReason = "";
                    submitFlow(processId);
                }

                // Reset right after the call, because submitFlow reads the flags synchronously and
                // later submits must start without the reviewer path.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 510) {
                // an approval flow has to be chosen before submitting
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) +
                        "]").setMsg(jsonObject.getString("msg")).setCancelable(false).setPositiveButton("确定",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears excess data so this flow-selection submit is a normal
                                // one.
                                isExcess =0;
                                excessReason = "";

                                LinearLayout linearLayout = new LinearLayout(SubcribeListActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);

                                // Builds the flow row with id 1515 and text id workTextId1;
                                // reviewFlowTv is kept so the 361 result can write the chosen name
                                // into it.
                                RelativeLayout reviewGroup = ControlGroupUtils.getChoiceExcessGroup(SubcribeListActivity.this, 1515,
                                        workTextId1, ViewUtils.getDrawView(SubcribeListActivity.this, 100564654, 20, 20,
                                                R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                reviewGroup.setBackgroundColor(Color.TRANSPARENT);
                                reviewGroup.setPadding(0, ViewUtils.dip2px(SubcribeListActivity.this, 15), 0, ViewUtils.dip2px(SubcribeListActivity.this, 15));
                                linearLayout.addView(reviewGroup);

                                reviewFlowTv = (TextView) reviewGroup.findViewById(workTextId1);

                                final AlertDialog alertDg = new AlertDialog(SubcribeListActivity.this).builder();
                                alertDg.setTitle("提交劳务申购审批").setView(linearLayout);
                                alertDg.setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // workFlowId is set only by the 361 picker result, so the
                                        // user must pick a flow first. submitFlow then uses
                                        // isRangePerson from that result, unless the flow equals
                                        // processOldId.
                                        if (workFlowId == 0) {
                                            ToastUtils.showShortCenterToast(SubcribeListActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        submitFlow(workFlowId);
                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling clears the range-person flag picked up with
                                        // the flow.
                                        isRangePerson = 0;
                                    }
                                });

                                alertDg.show();
                                // Resizes the dialog content after show, matching the excess
                                // dialog below.
                                DynamicView.dynamicSizeRela(LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT,
                                        linearLayout);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }else if (jsonObject.getIntValue("status") == 509) {
                // order exceeds the budget: load the excess approval flow
                dialogMsgStr = jsonObject.getString("msg");
                // The server's flow and reviewer ids replace the stored ones, and the message is
                // kept for the dialog shown after the 5682 reply.
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                // Asks whether an excess approval flow is available for this project; the reply
                // arrives as action 5682.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=44&projectid=" + projectId, 5682, this);
            } else {
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        } else if (action == 5682) {
            setLoadingDiaLog(false);
            JSONObject resultJsonObj = Utils.jsonIsTrue(result);
            if (resultJsonObj.getIntValue("status") == 200) {
                JSONObject dataJsonObj = JSON.parseObject(resultJsonObj.getString("data"));
                workFlowCount = dataJsonObj.getIntValue("workFlowCount");
                msgStr = dataJsonObj.getString("msgStr");

                processExcessId = dataJsonObj.getIntValue("workFlowId");
                workFlowName = dataJsonObj.getString("workFlowName");

                new AlertDialog(SubcribeListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) +
                        "]").setMsg(dialogMsgStr).setCancelable(false).setPositiveButton("确定",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog holds a multi-line reason field and a flow row with
                                // id 1313, whose label starts as the default workFlowName.
                                LinearLayout linearLayout = new LinearLayout(SubcribeListActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);

                                final EditText editText = new EditText(SubcribeListActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(SubcribeListActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                linearLayout.addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                                RelativeLayout excessRela = ControlGroupUtils.getChoiceExcessGroup(SubcribeListActivity.this, 1313,
                                        workTextId, ViewUtils.getDrawView(SubcribeListActivity.this, 100564654, 20, 20,
                                                R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                excessRela.setBackgroundColor(Color.TRANSPARENT);
                                excessRela.setPadding(0, ViewUtils.dip2px(SubcribeListActivity.this, 15), 0, ViewUtils.dip2px(SubcribeListActivity.this, 15));
                                linearLayout.addView(excessRela);

                                excessFlowTv = (TextView) excessRela.findViewById(workTextId);
                                // Appending "" turns a missing name into the text "null" instead
                                // of passing null to setText.
                                excessFlowTv.setText(workFlowName+"");

                                final AlertDialog alertDg = new AlertDialog(SubcribeListActivity.this).builder();
                                alertDg.setTitle("提交申购超额审批").setView(linearLayout);
                                alertDg.setCancelable(false).setPositiveButton("提交审批", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Requires a non-empty reason, then a non-zero excess
                                        // flow. Only then are isExcess and excessReason set,
                                        // because submitFlow reads both fields to build the URL.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(SubcribeListActivity.this, "请输入超额原因");
                                            return;
                                        }

                                        if (processExcessId == 0) {
                                            ToastUtils.showShortCenterToast(SubcribeListActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        isExcess = 1;
                                        excessReason = editText.getText().toString();
                                        submitFlow(processExcessId);

                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });

                                alertDg.show();
                                DynamicView.dynamicSizeRela(LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT,
                                        linearLayout);

                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                DialogBox.alert(SubcribeListActivity.this, resultJsonObj.getString("msg"));
            }
        }
    }


    /**
     * Any request failure ends the loading and refresh indicators and shows the shared failure
     * toast; no action-specific handling is done.
     */
    @Override
    public void onFailure(Object result, int action) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Reloads only when the new intent carries reset=true; other extras, including a different
     * orderId, are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean reset = intent.getBooleanExtra("reset", false);
        if (reset) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
        }
    }

    @Override
    protected String setTitleString() {
        return "劳务申购单";
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    /**
     * The header add action opens the same add screen as tv_add_labour, but does nothing once the
     * order is submitted.
     */
    @Override
    protected void onIntentClick(View view) {
        if (state == 1) {
            return;
        }
        Intent intent = new Intent(this, AddSubcribeActivity.class);
        intent.putExtra("mCompanyCode", mCompanyCode);
        intent.putExtra("orderId", orderId);
        intent.putExtra("projectId", projectId);
        startActivity(intent);
    }

    /**
     * Pull-down reloads the whole order without the search keyword, so an active search is
     * dropped.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourorder&orderId=" + orderId, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        scrollView.onRefreshComplete();
    }

    /**
     * Resets the stored rangePersonnodeId to 0 and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    private TextView titleTv;
    /**
     * Assigned only when the excess dialog and the flow dialog are built, and written by the 297
     * and 361 results.
     */
    private TextView excessFlowTv;
    private TextView reviewFlowTv;

    /**
     * Filled by the 5682 response; workFlowCount 0 makes the 1313 row show msgStr instead of the
     * picker.
     */
    private int workFlowCount;
    /**
     * Flow chosen in the submit-for-approval dialog; 0 until the 361 result arrives.
     */
    private int workFlowId;
    private String dialogMsgStr = "";
    private String msgStr;
    private String workFlowName;

    /**
     * Excess state read by submitFlow: isExcess is 1 only after the excess dialog validates, and
     * both are cleared before a normal submit.
     */
    private String  excessReason ="";
    private int isExcess;

    /**
     * Ids given to the label views inside the two choice groups and used to look those labels up
     * again.
     */
    int workTextId = 100001049;
    int workTextId1 = 100001059;
}
