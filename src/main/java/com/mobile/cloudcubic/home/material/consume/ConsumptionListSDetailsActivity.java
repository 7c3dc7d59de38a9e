/*
 * Shows one consumption bill with its line items and drives the actions on it: reload and search,
 * deleting a line or the whole bill, editing, submitting, audit or reverse audit, and an
 * excess-approval path. Every request goes through _Volley() with a numeric request code, and the
 * reply comes back to onSuccess, which branches on that code: 732 loads the detail, 20840 deletes
 * a line, 20872 submits or audits, 5717 deletes the bill, and 5682 looks up the excess flow. The
 * fields filled by the 732 reply (state, isCheckFlow, processId, processOldId, auditBtnType)
 * decide what the buttons do, so a detail load has to finish before submitting means anything. A
 * submit can call submitFlow again: status 801 sets the reviewer flags and resubmits at once, and
 * status 509 fetches the excess flow and opens dialogs whose confirmation resubmits with isExcess
 * set to 1.
 */
package com.mobile.cloudcubic.home.material.consume;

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
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.consume.adapter.ConsumptionListDetailsAdapter;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddOrEditMachineActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.AddSubcribeActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.AddSmallSingleFeeActivity;
import com.mobile.cloudcubic.home.project.dynamic.small_single_fee.SmallSingleFeeDetailsActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for pull-to-refresh on the scroll view and for clicks on the buttons wired in initViews;
 * all server replies arrive in onSuccess or onFailure, keyed by request code.
 */
public class ConsumptionListSDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    public final String TAG = "ConsumptionListSDetailsActivity";
    private Context context = this;
    /**
     * Bill id from the "id" extra, defaulting to 1; every LaborExpendHandler URL here is built
     * from it.
     */
    private int orderId;
    private TextView titleTv, priceAmountTv, countTv;
    private TextView projectnameTx;
    private LinearLayout noContentLine;
    private PullToRefreshScrollView scrollView;
    /**
     * Starts from the "projectId" extra (default -1) and is overwritten by each 732 reply, so the
     * intents started after a load carry the server's value.
     */
    private int projectId;
    private LinearLayout lineInfo;
    private SearchView searchView;
    private TextView addLabourTv, editTx, deleteTx, submitBtn;
    private SideslipListView listMachine;
    private List<MachineInfo> machineInfos;
    private ConsumptionListDetailsAdapter machineAdapter;
    /**
     * Besides the load, a 200 reply to a submit also sets this to 1; while it is 1, line deletion
     * and resubmission are refused with an alert.
     */
    private int state;//0未提交，1已提交
    /**
     * Only read once the bill is submitted: a value of 1 sends submitType=1 at once, and any other
     * value asks for confirmation and sends submitType=2.
     */
    private int auditBtnType;//0无审核信息，1审核，2反审核
    /**
     * Taken from "isChonseFlow"; 0 sends the plain submit, and any other value takes the
     * flow-submit path in submitFlow. A 509 reply forces it to 1.
     */
    private int isCheckFlow;
    /**
     * The flow the next flow submit will use; set by the load, by a flow picked in
     * CheckProcessActivity, or by the default flow in the 5682 reply.
     */
    private int processId;
    /**
     * The flow the server last reported. submitFlow compares processId with it to choose which
     * reviewer flag applies.
     */
    private int processOldId;
    /**
     * Only non-zero while the 801 branch runs its submitFlow call; the branch sets it from the
     * reply and puts it back to 0 right after.
     */
    private int isRangePerson;
    private int isOldRangePerson;
    private String workFlowName;
    /**
     * Passed to SelectNodeReviewerManager when a node reviewer has to be chosen.
     */
    private int myWorkFlowId;
    private String mCompanyCode;
    private TextView checkProcess;
    private RelativeLayout checkProcessRela;
    /**
     * Message of the 509 reply, kept until the 5682 reply arrives and then shown in the first
     * excess dialog.
     */
    private String dialogMsgStr = "";
    //审核流程 请选择控件
    private TextView textView;
    /**
     * Stays empty until the excess dialog is confirmed; it is URL-encoded into the submitflow
     * query.
     */
    private String excessReason = "";
    /**
     * Starts at 0 and is sent as the isExcess query parameter on every flow submit.
     */
    private int isExcess;//   是否超额 流程用，1：超额审批流程
    /**
     * View id given to the text view inside the excess flow-choice row, so it can be found with
     * findViewById and then updated by request 297.
     */
    int workTextId = 100001049;
    /**
     * When this is 0, tapping the choice row (id 1313) shows msgStr in a toast instead of opening
     * the flow picker.
     */
    private int workFlowCount;//是否超额审批流程工作委托数量
    private String msgStr;//超额审批流程提示信息


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_consume_consumtionlist_s_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "消耗单详情";
    }

    /**
     * Reads the extras before the views are built, and calls getData last because its reply writes
     * into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Any request sent before the bill id is known uses the default of 1.
        orderId = getIntent().getIntExtra("id", 1);

        projectId = getIntent().getIntExtra("projectId", -1);

        // Shows the add image in the title bar; tapping it calls onIntentClick.
        setOperationImage(R.mipmap.icon_all_add);
        initViews();
        getData();
    }

    /**
     * 加载数据
     */
    private void getData() {
        // The loading dialog is closed again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        // Request code 732 sends the reply to the detail branch of onSuccess, which rebuilds the
        // whole screen.
        _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + orderId, 732, this);
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        projectnameTx = (TextView) findViewById(R.id.projectname_tx);
        priceAmountTv = (TextView) findViewById(R.id.tv_price_amount);
        countTv = (TextView) findViewById(R.id.tv_count);


        noContentLine = (LinearLayout) findViewById(R.id.line_nocontent);

        addLabourTv = (TextView) findViewById(R.id.tv_add_labour);
        addLabourTv.setVisibility(View.GONE);
        addLabourTv.setOnClickListener(this);

        deleteTx = (TextView) findViewById(R.id.btn_delete);
        deleteTx.setOnClickListener(this);
        editTx = (TextView) findViewById(R.id.btn_edit);
        editTx.setOnClickListener(this);
        submitBtn = (TextView) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        findViewById(R.id.btn_audit).setOnClickListener(this);
        findViewById(R.id.tv_order_see_single_fee).setOnClickListener(this);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Pull in both directions is enabled, but pulling up only ends the refresh.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, false);
        scrollView.setOnRefreshListener(this);
        scrollView.scrollTo(0, 0);

        searchView = (SearchView) findViewById(R.id.search_view);
        listMachine = (SideslipListView) findViewById(R.id.lv_machine);
        lineInfo = (LinearLayout) findViewById(R.id.line_info);
        searchView.setHint("搜索工料机名称或编号");
        searchView.setHintImage(R.drawable.serach3);
        // Search posts the keyword to the same detailslist URL with code 732, so the results
        // replace the list through the normal load branch.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String condition) {
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<String, String>();
                // Drops the "&keyword=" prefix if the SearchView adds it; for example
                // "&keyword=abc" is sent as "abc".
                map.put("keyWord", condition.replace("&keyword=", ""));
                _Volley().volleyStringRequest_POST("/newmobilehandle/LaborExpendHandler.ashx?action=detailslist&id=" + orderId, 732, map, ConsumptionListSDetailsActivity.this);
            }
        });
        machineInfos = new ArrayList<>();
        machineAdapter = new ConsumptionListDetailsAdapter(this, machineInfos);
        listMachine.setAdapter(machineAdapter);
        // Tapping a line opens AddOrEditMachineActivity with type 3 and the line's id,
        // labourDetailId and the bill state.
        listMachine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConsumptionListSDetailsActivity.this, AddOrEditMachineActivity.class);
                intent.putExtra("type", 3);//查看
                intent.putExtra("orderId", machineInfos.get(position).id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("state", state);
                intent.putExtra("labourDetailId", machineInfos.get(position).labourDetailId);

                startActivity(intent);
            }
        });
        // Each row gets one red delete action, 100 dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                item1.setWidth(dp2px(100));
                // set item title
                item1.setTitle("删除");
                // set item title fontsize
                item1.setTitleSize(18);
                // set item title font color
                item1.setTitleColor(Color.WHITE);

                menu.addMenuItem(item1);
            }
        };
        listMachine.setMenuCreator(creator);
        // A swipe delete is refused once the bill is submitted. Otherwise, after confirmation, the
        // line is deleted with code 20840, and a successful reply reloads the detail.
        listMachine.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                if (state == 1) {
                    DialogBox.alert(ConsumptionListSDetailsActivity.this, "已提交不能删除!");
                } else {
                    new AlertDialog(ConsumptionListSDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("确定删除该劳务？").setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // The line is read from machineInfos only when the user
                                    // confirms, using the position captured when the menu was
                                    // tapped.
                                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=detailsselete&id=" + machineInfos.get(position).id, 20840, ConsumptionListSDetailsActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                return false;
            }
        });

        // Tapping the info block opens ConsumptionListDetailsActivity for the same bill and
        // project.
        lineInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsumptionListSDetailsActivity.this, ConsumptionListDetailsActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_labour:
                Intent intent = new Intent(this, AddSubcribeActivity.class);
                intent.putExtra("mCompanyCode", mCompanyCode);
                intent.putExtra("orderId", orderId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                new AlertDialog(ConsumptionListSDetailsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("确定删除该消耗单？").setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                // Code 5717: on success the reply broadcasts to
                                // ConsumptionListFragment and shows the message through
                                // DialogBox.alertFins.
                                _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=delete&id=" + orderId, 5717, ConsumptionListSDetailsActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            case R.id.btn_edit:
                // The edit screen gets the project name from the label shown on screen, so the
                // values come from the last load.
                Intent editIntent = new Intent(this, NewConsumptionListEditActivity.class);
                editIntent.putExtra("projectId", projectId);
                editIntent.putExtra("detailsId", orderId);
                editIntent.putExtra("projectName", projectnameTx.getText().toString());
                startActivity(editIntent);
                break;
            case R.id.btn_submit:
                // A submitted bill cannot be sent again; otherwise submitFlow(0) runs, and an
                // action of 0 lets the unchanged flow use isOldRangePerson.
                if (state == 1) {
                    DialogBox.alert(this, "已提交内容不能再次提交!");
                } else {
                    submitFlow(0);
                }
                break;
            case R.id.btn_audit:
                // Both audit requests use code 20872, so their replies go through the same branch
                // as a submit; a 200 reply sets state to 1 and hides the submit bar.
                if (auditBtnType == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submit&version=1&submitType=1&id=" + orderId, 20872, ConsumptionListSDetailsActivity.this);

                } else {
                    new AlertDialog(this).builder().setMsg("请确认是否反审核？").setCancelable(false).
                            setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submit&version=1&submitType=2&id=" + orderId, 20872, ConsumptionListSDetailsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.tv_order_see_single_fee:
                // billType 1 is passed with the bill id to the small-fee detail screen.
                startActivity(new Intent(this, SmallSingleFeeDetailsActivity.class).putExtra("id", orderId).
                        putExtra("billType", 1).putExtra("projectId", projectId));
                break;
            case R.id.check_process_rela:
                //审批流程

                Intent checkIntent = new Intent(this, CheckProcessActivity.class);
                checkIntent.putExtra("projectId", projectId);
                checkIntent.putExtra("type", 29);
                // Request 296: onActivityResult accepts only result code 293, then stores the
                // picked processId and shows its name in checkProcess.
                startActivityForResult(checkIntent, 296);

                break;
            // 1313 is the id passed to ControlGroupUtils.getChoiceExcessGroup for the flow-choice
            // row in the excess dialog.
            case 1313://超额审批弹窗中的选择审批流程
                if (workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                // Opens the flow picker with type 40; reply 297 updates the dialog's textView, not
                // checkProcess.
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", projectId).putExtra("type", 40), 297);
                break;
        }

    }

    /**
     * Picks one of three submit requests, all answered under code 20872: without a flow it is a
     * plain submit; with a flow and none chosen on an unsubmitted bill it only shows a toast;
     * otherwise it is a flow submit, through the reviewer picker when the flag demands it.
     */
    private void submitFlow(int action) {
        if (isCheckFlow == 0) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submit&version=1&id=" + orderId, 20872, ConsumptionListSDetailsActivity.this);
        } else {
            // The flow check applies only while state is 0; a submitted bill with no flow still
            // goes on to the submit.
            if (state == 0 && processId == 0) {
                ToastUtils.showShortToast(this, "请选择流程");
            } else {
                //是否需要选择节点审核人
                if ((processId == processOldId && action != 801) ? isOldRangePerson == 1 : isRangePerson == 1) {
                    // The reviewer manager receives the full submitflow URL and request code
                    // 20872, so its submit reply is handled by the same branch of onSuccess.
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ConsumptionListSDetailsActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 14)
                            .getView("/newmobilehandle/LaborExpendHandler.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.1&version=1"
                                    + "&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason), new HashMap(), 20872);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/LaborExpendHandler.ashx?action=submitflow&id=" + orderId + "&flowId=" + processId + "&v=1.1&version=1"
                            + "&isExcess=" + isExcess + "&excessReason=" + Uri.encode(excessReason), 20872, ConsumptionListSDetailsActivity.this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results need result code 293; any other result code leaves processId unchanged.
        if (requestCode == 296 && resultCode == 293) {
            //流程选择
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 297 && resultCode == 293) {
            //流程选择
            processId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Turns dp into whole pixels using the screen density; for example, 100 dp at density 2.0
     * gives 200 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Every reply first closes the loading dialog and ends any pull refresh, then branches on the
     * request code.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();

        JSONObject jsonObject = Utils.jsonIsTrue(result);

        if (requestCode == 732) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonObject.getString("msg"));
                return;
            }
            JSONObject obj = jsonObject.getJSONObject("data");
            projectId = obj.getIntValue("projectId");
            state = obj.getIntValue("status");
            mCompanyCode = obj.getString("companycode");
            isCheckFlow = obj.getIntValue("isChonseFlow");
            // processId and processOldId both come from "workFlow", so they match until the user
            // picks a different flow.
            processId = obj.getIntValue("workFlow");
            processOldId = obj.getIntValue("workFlow");
            myWorkFlowId = obj.getIntValue("myWorkFlow");
            checkProcess.setText(obj.getString("workFlowName"));
            // The "提交审批" label and the flow-picker row appear only for an unsubmitted bill that
            // needs a flow.
            if (state == 0 && isCheckFlow == 1) {
                submitBtn.setText("提交审批");
                checkProcessRela.setVisibility(View.VISIBLE);
            } else {
                submitBtn.setText("提交");
                checkProcessRela.setVisibility(View.GONE);
            }
            auditBtnType = obj.getIntValue("auditBtn");
            // Once submitted, the submit bar is hidden and the audit button shows only when
            // auditBtn is 1 or 2.
            if (state == 1) {
                //已提交
                findViewById(R.id.line_submit).setVisibility(View.GONE);
                findViewById(R.id.btn_audit).setVisibility(View.VISIBLE);
                if (auditBtnType == 1) {
                    getTextView(R.id.btn_audit).setText("审核");
                } else if (auditBtnType == 2) {
                    getTextView(R.id.btn_audit).setText("反审核");
                } else {
                    findViewById(R.id.btn_audit).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.line_submit).setVisibility(View.VISIBLE);
            }
            titleTv.setText(obj.getString("billNo"));
            projectnameTx.setText(obj.getString("projectName"));
            //小单费
            getTextView(R.id.tv_order_single_fee).setText("小单费：" + obj.getString("billFeeStr"));
            if (obj.getIntValue("btnBillShow") == 1) {
                getTextView(R.id.tv_order_see_single_fee).setVisibility(View.VISIBLE);
            } else {
                getTextView(R.id.tv_order_see_single_fee).setVisibility(View.GONE);
            }
            // Totals are shown in Java's default double format; for example, 12.5 appears as
            // "12.5".
            priceAmountTv.setText("" + obj.getDoubleValue("totalAmount"));
            countTv.setText("" + obj.getDoubleValue("totalQty"));
            JSONArray rows = obj.getJSONArray("rows");
            // Clearing the list first makes a refresh or search replace the rows instead of adding
            // to them.
            machineInfos.clear();
            for (int i = 0; i < rows.size(); i++) {
                JSONObject jo = rows.getJSONObject(i);
                MachineInfo info = new MachineInfo();
                info.id = jo.getIntValue("id");
                // labourDetailId is filled from "stockerDetailInfo", and the item click passes it
                // on.
                info.labourDetailId = jo.getIntValue("stockerDetailInfo");
                info.machineName = jo.getString("name");
                info.machineClassify = jo.getString("typeName");
                info.machineModel = jo.getString("spec");
                info.machinePrice = jo.getString("totalAmount");
                info.machineReferencePrice = jo.getString("summation");
                info.workName = jo.getString("exname");
                info.machineCount = jo.getString("qty");
                info.unit = jo.getString("unitName");
                info.remark = jo.getString("tRemark");
                machineInfos.add(info);
            }
            machineAdapter.notifyDataSetChanged();
            // With no rows, the submit button is hidden and the empty-content view is shown.
            if (machineInfos.size() == 0) {
                submitBtn.setVisibility(View.GONE);
                noContentLine.setVisibility(View.VISIBLE);
            } else {
                submitBtn.setVisibility(View.VISIBLE);
                noContentLine.setVisibility(View.GONE);
            }
        } else if (requestCode == 20840) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonObject.getString("msg"));
                return;
            }
            // After a line is deleted, the bill is reloaded so its totals and rows match the
            // server.
            getData();
        } else if (requestCode == 20872) {
            if (jsonObject.getIntValue("status") == 200) {
                // Marks the bill submitted in memory, hides the submit bar and tells
                // ConsumptionListFragment to refresh.
                state = 1;
                findViewById(R.id.line_submit).setVisibility(View.GONE);
                BRConstants.sendBroadcastActivity(this, new String[]{"ConsumptionListFragment"}, true);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 801) {
                // Status 801: stores the reviewer flag and rangePersonnodeId, then resubmits with
                // action 801 so the new isRangePerson is checked.
                isRangePerson = jsonObject.getIntValue("isRangePerson");

                isOldRangePerson = jsonObject.getIntValue("isRangePerson");
                // This preference is cleared to 0 in onDestroy.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                // submitFlow makes its decision synchronously, so putting the flags back to 0 here
                // keeps them from affecting a later submit.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 510) {
                // Status 510: builds the same edit intent as the edit button and hands it to
                // DialogBox.alertCancelIntent with the reply message.
                Intent editIntent = new Intent(this, NewConsumptionListEditActivity.class);
                editIntent.putExtra("projectId", projectId);
                editIntent.putExtra("detailsId", orderId);
                editIntent.putExtra("projectName", projectnameTx.getText().toString());
                DialogBox.alertCancelIntent(ConsumptionListSDetailsActivity.this, jsonObject.getString("msg"), editIntent);
            } else if (jsonObject.getIntValue("status") == 509) {
                //提交时判断是否需要超额审批
                isCheckFlow = 1;
                // Setting isCheckFlow to 1 above makes the coming resubmit take the flow path. The
                // values here are kept for the dialog and the reviewer picker.
                dialogMsgStr = jsonObject.getString("msg");
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                setLoadingDiaLog(true);
                // Asks projectChange.ashx, with type 45, for the excess approval flow of this
                // project; the reply comes back under code 5682.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=45&projectid=" + projectId, 5682, this);
            } else {
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5717) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(context, jsonObject.getString("msg"));
                return;
            }
            BRConstants.sendBroadcastActivity(ConsumptionListSDetailsActivity.this, new String[]{"ConsumptionListFragment"}, true);
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else if (requestCode == 5682) {
            //判断是否需要超额审批
            setLoadingDiaLog(false);

            JSONObject jsonObject1 = Utils.jsonIsTrue(result);
            if (jsonObject1.getIntValue("status") == 200) {
                JSONObject dataObj = JSON.parseObject(jsonObject1.getString("data"));
                // Fills workFlowCount, msgStr and a default processId and name from the reply, so
                // the excess dialog opens with a flow already chosen when the server gives one.
                workFlowCount = dataObj.getIntValue("workFlowCount");
                msgStr = dataObj.getString("msgStr");
                processId = dataObj.getIntValue("workFlowId");
                workFlowName = dataObj.getString("workFlowName");
                // First dialog: it shows the 509 message. Confirming builds the reason-and-flow
                // dialog; cancelling reloads the detail, which restores processId and isCheckFlow
                // from the server.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(dialogMsgStr).setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //选择流程
                                LinearLayout linearLayout = new LinearLayout(ConsumptionListSDetailsActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                final EditText editText = new EditText(ConsumptionListSDetailsActivity.this);
                                editText.setMinLines(5);
                                editText.setHint("请输入超额原因");
                                editText.setTextSize(14);
                                editText.setGravity(Gravity.START);
                                editText.setPadding(10, 10, 10, 10);
                                editText.setTextColor(ContextCompat.getColor(ConsumptionListSDetailsActivity.this, R.color.purpose_important_color_212121));
                                editText.setBackgroundResource(0);
                                linearLayout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RelativeLayout checkFlowRela = ControlGroupUtils.getChoiceExcessGroup(ConsumptionListSDetailsActivity.this, 1313, workTextId, ViewUtils.getDrawView(ConsumptionListSDetailsActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                checkFlowRela.setBackgroundColor(Color.TRANSPARENT);
                                checkFlowRela.setPadding(0, ViewUtils.dip2px(ConsumptionListSDetailsActivity.this, 15), 0, ViewUtils.dip2px(ConsumptionListSDetailsActivity.this, 15));

                                linearLayout.addView(checkFlowRela);

                                // Kept in a field so that onActivityResult for request 297 can
                                // write the picked flow's name into the open dialog.
                                textView = (TextView) checkFlowRela.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                AlertDialog dialog = new AlertDialog(ConsumptionListSDetailsActivity.this).builder();

                                dialog.setTitle("提交申购超额审批").setView(linearLayout).setCancelable(false)
                                        .setPositiveButton("提交审批", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both a non-empty reason and a non-zero processId
                                                // are required before anything is sent.
                                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(ConsumptionListSDetailsActivity.this, "请输入超额原因");

                                                } else if (processId == 0) {
                                                    ToastUtils.showShortCenterToast(ConsumptionListSDetailsActivity.this, "请选择审批流程");

                                                } else {
                                                    isExcess = 1;
                                                    excessReason = editText.getText().toString();
                                                    // With isCheckFlow already 1, this takes the
                                                    // flow-submit path, and action 801 makes it check
                                                    // isRangePerson.
                                                    submitFlow(801);
                                                    dialog.dismiss();
                                                }
                                            }
                                        }, 1).setNegativeButton("取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling the second dialog also reloads the detail, so
                                        // the flow chosen here is replaced by the server's value.
                                        getData();
                                    }
                                });
                                dialog.show();
                                // Resizes the dialog body after the dialog is shown.
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout);
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        }).show();

            } else {
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
        Config.setRequestFailureResponse(this, error);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another screen can bring this one back with the "reset" extra set to true to force a
        // reload.
        if (intent.getBooleanExtra("reset", false)) {
            getData();
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The title-bar add action opens AddSmallSingleFeeActivity with billType 1 and this bill
        // as goodsid.
        Intent intent = new Intent(this, AddSmallSingleFeeActivity.class).putExtra("projectId", projectId);
        intent.putExtra("billType", 1);
        intent.putExtra("goodsid", orderId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        scrollView.onRefreshComplete();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除处理过的spnodeID
        SharePreferencesUtils.setBasePreferencesInteger(ConsumptionListSDetailsActivity.this, "rangePersonnodeId", 0);
    }
}
