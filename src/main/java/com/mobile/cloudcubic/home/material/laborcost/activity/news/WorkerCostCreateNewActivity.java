/*
 * Builds a worker labor-fee application for one project: a list of fee rows, each tied to a chosen
 * worker, work type and fee category, plus a form remark, form attachments and an approval flow.
 * Setup applies an order JSON passed in the intent and, when a project is known, fetches the
 * default fee category and the approval settings. Saving or submitting first copies typed text
 * from the row views into mList and validates every row. It then uploads each row's pictures one
 * request at a time, uploads the form attachments, and finally posts the whole order. Server
 * replies can send the flow back round: status 801 reposts through reviewer selection, and status
 * 508 asks for an overage reason and a flow before reposting. Request codes route both network
 * replies in onSuccess and screen results in onActivityResult, and fields such as positionId,
 * postPicItem, status and iscl carry state between those callbacks.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.material.laborcost.activity.SelectApproveActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.SelectWorkerActivity;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.adapter.WorkerCostCreateAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCost;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the save, submit, project and approval views, and the flow
 * row built at runtime inside the overage dialog, are all dispatched by view id in onClick.
 */
public class WorkerCostCreateNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Form-level attachment picker; its result list holds the paths chosen through request 732 or
     * 1, and submit uploads them before postData runs.
     */
    private ImageSelectView720Panorama mSelectView;
    private LinearLayout selectApproveLine;
    private TextView serialNumberTv, apporveTv, submitTv;
    private EditText remarkEt;
    private ViewStub dataStub;
    private TextView spendTv, numberTv, addressTv, bankNameTv, bankAccountTv, applyDateTv, applyPeopleTv, auditTv, auditPeopleTv;
    private TextView tv_total_budget,tv_budget;
    private LinearLayout applySpendLinear;
    private RecyclerView countRecyv;
    /**
     * Cells of the four-column summary grid. setSelectData rebuilds them for each chosen worker,
     * and countAdapter holds this same instance, so the list is cleared and refilled, never
     * replaced.
     */
    private ArrayList<CountInfo> countList = new ArrayList<>();
    private CountAdapter countAdapter;
    /**
     * orderNo is the serial number sent with every post; the two budget strings only appear as
     * labels once the detail stub is inflated.
     */
    private String orderNo, totalBudgetStr, budgetStr;
    /**
     * Both flags come from the order JSON: isCreateWorker enables the add-worker action, and
     * isShowNK 0 hides the budget labels and the summary grid.
     */
    private int isCreateWorker, isShowNK;
    /**
     * Response of the form-attachment upload. It is kept so that reposts after status 801 or from
     * the 508 overage dialog send the same imagePath without uploading again.
     */
    private String resultPath;
    /**
     * workFlowId is the flow picked for an overage (508) submission, and flowId is the normal
     * approval flow. iscl is 1 only while the overage path is active, and it decides which of the
     * two postData sends. workerFeeType is the default fee category given to new rows. isSubmit
     * tells submit from save; when it is set and isOpenWorkerFeeConfirm is 1, the post sends
     * status 0 plus isSendWorkFeeConfirm.
     */
    private int workFlowId, iscl, workerFeeType,isShowToTalFeeInput,isSubmit,isOpenWorkerFeeConfirm;
    /**
     * Name paired with workerFeeType; empty until the default-config reply or a category pick
     * fills it, and cleared again when the project changes.
     */
    private String mCategory = "";
    private RecyclerView recyv;
    private String projectAddress;
    /**
     * Project id; 0 means no project is chosen yet, which blocks worker, category, flow and
     * approval selection and the whole save path.
     */
    private int id;
    /**
     * Order status sent in the URL: 0 for save and 1 for submit, forced back to 0 when fee
     * confirmation is sent.
     */
    private int status;
    private String workFlowName;
    /**
     * Flow-name label inside the 508 overage dialog; it stays null until that dialog is built and
     * is updated by the request 297 result.
     */
    private TextView textView;
    /**
     * View id given to that label inside the choice group, so it can be looked up again with
     * findViewById.
     */
    int workTextId = 100001049;

    /**
     * Holds one WorkerCost per row, and the adapter holds it too. postPic and onActivityResult
     * reassign it from mAdapter.getList(). Text typed into a row reaches this list only when
     * requestData copies it from the row views.
     */
    private List<WorkerCost> mList = new ArrayList<>();
    private WorkerCostCreateAdapter mAdapter;
    /**
     * Row that a pending selection belongs to. It is set before worker (355), work type or
     * category (5717) selection starts and read back when the result arrives.
     */
    private int positionId;
    /**
     * Numeric budget total of the last chosen worker; a value of 0 makes setSelectData hide the
     * spend area and the grid.
     */
    private double ysTotal;
    /**
     * isRangePerson is 1 only between a status 801 reply and the repost it triggers, and it routes
     * postData through reviewer selection. isChonseFlow and workFlowCount come from the
     * approval-config reply and gate saving. notShowOtherInfo 1 hides the worker detail stub and
     * keeps setSelectData from filling it.
     */
    private int isRangePerson, isChonseFlow, workFlowCount,notShowOtherInfo;
    /**
     * msgStr is the toast shown when a flow is required but the project has no flows.
     */
    private String msgStr, msgExcessStr;

    /**
     * Sets the layout and reads the project id, the total-fee input flag and the project address
     * from the starting intent. A missing projectId gives 0, which means the user must pick a
     * project.
     */
    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_worker_cost_apply_new_activity);
        id = getIntent().getIntExtra("projectId", 0);
        isShowToTalFeeInput = getIntent().getIntExtra("isShowToTalFeeInput",0);
        projectAddress = getIntent().getStringExtra("projectAddress");
    }

    /**
     * Wires the attachment picker and the row adapter, seeds the list with one empty row, then
     * applies the order JSON from the intent. With a project already known it fetches the default
     * fee category (5717) and the approval config (357), and hides the project selector.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.image_selelt);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Opens the multi-image selector preloaded with the current picks; the 732 result
                // replaces the picker's list rather than adding to it.
                Intent intent = new Intent(WorkerCostCreateNewActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        selectApproveLine = (LinearLayout) findViewById(R.id.line_select_approve);
        serialNumberTv = (TextView) findViewById(R.id.tv_serial_number);
        apporveTv = (TextView) findViewById(R.id.tv_apporve);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        findViewById(R.id.line_select_project).setOnClickListener(this);
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        selectApproveLine.setOnClickListener(this);
        remarkEt = (EditText) findViewById(R.id.et_remark);
        dataStub = (ViewStub) findViewById(R.id.stub_data);

        recyv = (RecyclerView) findViewById(R.id.recyv);
        recyv.setLayoutManager(new LinearLayoutManager(WorkerCostCreateNewActivity.this));
        recyv.setNestedScrollingEnabled(false);

        // The form opens with a single worker-fee row; its category is filled later by the 5717
        // reply.
        WorkerCost workerCost = new WorkerCost();
        workerCost.costInfo = "工人工费";
        mList.add(workerCost);

        // The adapter shares mList, so every change made to the list here is shown only after a
        // notify call.
        mAdapter = new WorkerCostCreateAdapter(WorkerCostCreateNewActivity.this, mList, recyv,1,isShowToTalFeeInput);
        mAdapter.setListener(new WorkerCostCreateAdapter.OperationWorkerCost() {
            @Override
            public void add(int position) {
                // Copies typed values into mList before the list changes. The new row takes the
                // current default category, so only the worker and the fees are left to fill.
                requestData();
                WorkerCost workerCost = new WorkerCost();
                workerCost.costInfo = "工人工费";
                workerCost.categoryId = workerFeeType;
                workerCost.category = mCategory;
                mList.add(workerCost);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
                // Copies edits before removing, because requestData matches row views to list
                // entries by index and stops when their counts differ.
                requestData();
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "删除成功");
            }

            @Override
            public void end(int position, String text) {
                // Only records the row; the text argument is not stored, because typed values are
                // read back later by requestData.
                positionId = position;
            }

            @Override
            public void clickPay(int position) {
                // Asks the server to check the project (5765) before worker selection; the 5765
                // branch of onSuccess then opens the worker list for positionId.
                requestData();
                positionId = position;
                if(id==0){
                    ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请先选择施工项目");
                    return;
                }

                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/WorkFee/checkproject", 5765,mapParameter(put("projectId",id)),WorkerCostCreateNewActivity.this);
            }

            @Override
            public void clickWork(int position) {
                positionId = position;
                // A worker with no work types cannot pick one. Otherwise a single-choice dialog
                // lists each type name with the first one preselected.
                if (mList.get(position).peopleInfo.stockRows.size() == 0) {
                    ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "该工人暂无工种");
                    return;
                }
                String[] strings = new String[mList.get(position).peopleInfo.stockRows.size()];
                for (int i = 0; i < mList.get(position).peopleInfo.stockRows.size(); i++) {
                    strings[i] = mList.get(position).peopleInfo.stockRows.get(i).name;
                }
                // A one-element array lets the anonymous listener change the choice. It stays 0 if
                // the user never taps an item, which matches the preselected entry.
                final int[] whichPosition = {0};
                new AlertDialog.Builder(WorkerCostCreateNewActivity.this)
                        .setTitle("选择工人工种")
                        .setSingleChoiceItems(strings, 0, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInter,
                                                int which) {
                                whichPosition[0] = which;
                            }

                        }).setPositiveButton("确定", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Copies typed text first, then lets the chosen type's fee and total
                            // replace the row's values, along with its id, name and budget
                            // figures.
                            requestData();
                            WorkerCost workerCost = mList.get(positionId);
                            workerCost.typeId = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).id;
                            workerCost.type = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).name;
                            workerCost.fee = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).fee;
                            workerCost.totalFee = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).totalFee;
                            // A total that Utils.setDouble reads as above 0 sets isChoseTotalFee
                            // to 0, and anything else sets it to 1. For example, "800" gives 0 and
                            // "0" gives 1.
                            if (Utils.setDouble(workerCost.totalFee)>0){
                                workerCost.isChoseTotalFee = 0;
                            } else {
                                workerCost.isChoseTotalFee=1;
                            }
                            workerCost.usedFee = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).usedFee;
                            workerCost.peopleInfo.ysPrice = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).ysPrice;
                            workerCost.peopleInfo.realPrice = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).realPrice;
                            workerCost.peopleInfo.ysRemain = mList.get(positionId).peopleInfo.stockRows.get(whichPosition[0]).ysRemain;
                            mList.set(positionId, workerCost);
                            mAdapter.notifyDataSetChanged();
                        }catch (Exception e){e.printStackTrace();}
                    }
                }).setNegativeButton("取消", null).create().show();
            }

            @Override
            public void onMoneyCheck() {
            }

            @Override
            public void clickCategory(int position) {
                // Picks a fee category through the supplier-selection screen in type 4 mode; the
                // pick comes back in onActivityResult as request 5717 with result 293.
                requestData();
                positionId = position;
                if(id==0){
                    ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请先选择施工项目");
                    return;
                }
                startActivityForResult(new Intent(WorkerCostCreateNewActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", id).putExtra("type", 4), 5717);
            }
        });


        recyv.setAdapter(mAdapter);
        // Applies the order JSON passed by the caller before any network reply arrives, setting
        // the serial number and the feature flags that later steps read.
        getOrder(getIntent().getStringExtra("json"));
        if (id > 0) {
            setLoadingDiaLog(true);
            // Both replies land in onSuccess: 5717 puts the default category on every row, and 357
            // sets approval visibility and the default flow.
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 10 + "&projectid=" + id, 357, this);
            findViewById(R.id.line_select_project).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBackClick(View view) {
        // Finishes without posting anything.
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

        // Acts only when the order JSON enabled worker creation, and opens the add-worker screen
        // for this project.
        if (isCreateWorker == 1) {
            startActivity(new Intent(this, AddWorkerActivity.class).putExtra("projectId", id));
        }
    }

    /**
     * Copies each row's actual fee, total fee and explanation from the RecyclerView children into
     * the mList entry with the same index. If the number of child views differs from mList's size,
     * it returns at the first step without copying anything, and with no children it copies
     * nothing. Any failed lookup or cast is caught and reported with an alert.
     */
    private void requestData() {
        try {
            LinearLayout linearLayout = null;
            for (int i = 0; i < recyv.getChildCount(); i++) {

                linearLayout = (LinearLayout) recyv.getChildAt(i);
                if (mList.size() != recyv.getChildCount()) {
                    return;
                }

                // The nested lookups follow the row layout: the fee input sits under fee_linear,
                // the total under fee_total_linear inside fee_sum_linear, and the explanation
                // under item_view.
                LinearLayout itemViewLine = linearLayout.findViewById(R.id.item_view);
                LinearLayout feeLine = (LinearLayout)linearLayout.findViewById(R.id.fee_linear);

                LinearLayout feeTotalLine = (LinearLayout)linearLayout.findViewById(R.id.fee_sum_linear);
                LinearLayout totalFee = (LinearLayout) feeTotalLine.findViewById(R.id.fee_total_linear);

                EditText reality = (EditText) feeLine.findViewById(R.id.et_reality);
                EditText defaultMoney = (EditText) totalFee.findViewById(R.id.et_fee_sum_money);
                EditText explain = (EditText) itemViewLine.findViewById(R.id.et_explain);


                WorkerCost workerCost = mList.get(i);

                // Overwrites the list values with the view text even when it is empty, so clearing
                // a field also clears the row value.
                workerCost.fee = reality.getText().toString();
                workerCost.totalFee = defaultMoney.getText().toString();
                workerCost.remark = explain.getText().toString();
                mList.set(i, workerCost);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(WorkerCostCreateNewActivity.this, "填写信息获取失败，请检查数据格式！");
        }

    }

    /**
     * Parses the order JSON. On status 200 it stores the serial number and budget labels and
     * applies the feature flags to the UI; otherwise it shows the server message through
     * alertFins.
     */
    private void getOrder(String str) {

        JSONObject jsonObject = JSON.parseObject(str);
        if (jsonObject.getIntValue("status") == 200) {
            orderNo = jsonObject.getString("num");
            totalBudgetStr = jsonObject.getString("totalBudgetStr");
            budgetStr = jsonObject.getString("budgetStr");
            serialNumberTv.setText(orderNo);

            isCreateWorker = jsonObject.getIntValue("isCreateWorker");
            isShowNK = jsonObject.getIntValue("isShowNK");
            isOpenWorkerFeeConfirm=jsonObject.getIntValue("isOpenWorkerFeeConfirm");
            // With fee confirmation on, the submit button is relabelled to save and send, which
            // matches the isSendWorkFeeConfirm flag that postData adds on submit.
            if (isOpenWorkerFeeConfirm==1){

                submitTv.setText("保存并发送");
            }
            notShowOtherInfo=jsonObject.getIntValue("notShowOtherInfo");
            // Hides the stub before it is ever inflated; setSelectData is only called while
            // notShowOtherInfo is 0, so the stub stays hidden.
            if(jsonObject.getIntValue("notShowOtherInfo")==1){
                dataStub.setVisibility(View.GONE);
            }
            // Widens the action area and its button to 80dp and sets the add-worker label.
            if (isCreateWorker == 1) {
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.alloperation_rela);
                DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, relativeLayout);
                Button alloperationButton = (Button) findViewById(R.id.all_operation_btn);
                DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationButton);
                setOperationContent("添加工人");
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Routes every network reply by request code. The loading dialog is hidden first, and some
     * branches show it again to chain the next request.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Default-category reply: sets workerFeeType and mCategory and stamps them on every
        // existing row, so rows added earlier also get the default.
        if (requestCode == 5717) {
            JSONObject json = JSON.parseObject(result);
            if (json.getIntValue("status") == 200) {
                json = JSON.parseObject(json.getString("data"));
                workerFeeType = json.getIntValue("id");
                mCategory = json.getString("name");
                for (int i = 0; i < mList.size(); i++) {
                    WorkerCost workerCost = mList.get(i);
                    workerCost.categoryId = workerFeeType;
                    workerCost.category = mCategory;
                    mList.set(i, workerCost);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(WorkerCostCreateNewActivity.this, json.getString("msg"));
            }
        } else if (requestCode == 5765){
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.getIntValue("status")==200){
                jsonObject=JSON.parseObject(jsonObject.getString("data"));
                String idAndType="";
                for (int i=0;i<mList.size();i++){
                    idAndType=TextUtils.isEmpty(idAndType)?mList.get(i).payId+"|"+mList.get(i).typeId:idAndType+","+mList.get(i).payId+"|"+mList.get(i).typeId;
                }
                startActivityForResult(new Intent(WorkerCostCreateNewActivity.this, SelectWorkerActivity.class).putExtra("IsShowWorkerBySGJD", jsonObject.getIntValue("IsShowWorkerBySGJD")).putExtra("workerAndStockerId",idAndType).putExtra("projectId", id), 355);
            }else {
                ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this,jsonObject.getString("msg"));
            }
        }else if (requestCode == 20840) {
            // Reply to one row's picture upload. When isUploadValue is 0 and
            // UploadPicsUtils.getIsUploadValue() returns 2, no path is stored and the flow goes
            // straight on to submit.
            if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
                return;
            }

            // Stores the returned path on row postPicItem and uploads the next row, so rows are
            // sent one after another. With three rows and pictures first found on row 1, the chain
            // uploads row 1, then row 2; the counter then reaches 3, which equals the size, so it
            // resets to 0 and submit runs.
            WorkerCost workerCost = mList.get(postPicItem);
            workerCost.stringsPath = result;
            mList.set(postPicItem, workerCost);

            postPicItem++;
            if (postPicItem < mList.size()) {
                postPic(postPicItem);
            } else {
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
            }

        } else if (requestCode == 20963) {
            // Form attachments are uploaded. The response is kept as resultPath so later reposts
            // can reuse it, and then the order is posted.
            resultPath = result;
            postData(result);
        } else if (requestCode == 20872) {
            // Reply to the order post, from either the direct POST or reviewer selection.
            JSONObject json = Utils.jsonIsTrue(result);
            // Success: posts two EventBus events. Only when the server returns one row per list
            // entry, it hands each row's local pictures to UploadPicsUtils with that row's addUrl
            // and name. A failure in that step is printed and does not stop the closing alert.
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("LaborCost");
                try {
                    JSONArray jsonArray = json.getJSONArray("rows");
                    if (jsonArray.size() == mList.size()) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            ArrayList<String> pics = new ArrayList<>();
                            List<String> list = mList.get(i).addPicList;
                            for (int j = 0; j < list.size(); j++) {
                                pics.add(list.get(j));
                            }
                            if (pics.size() > 0) {
                                UploadPicsUtils.setImageTerm(this, pics, row.getString("addUrl"), projectAddress + "工人工费-" + mList.get(i).pay, row.getString("name"));
                            }
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                DialogBox.alertFins(this, json.getString("msg"));
            } else if (json.getIntValue("status") == 801) {
                // Status 801 asks for reviewer selection. isRangePerson is set from the reply and
                // the node id is saved in preferences, then postData reposts through
                // SelectNodeReviewerManager. isRangePerson is reset right after that call returns,
                // so only this repost takes the reviewer path.
                isRangePerson=json.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",json.getIntValue("rangePersonnodeId"));
                postData(resultPath);
                isRangePerson=0;
            }else if (json.getIntValue("status")==508){
               // Status 508 reports an overage. The server's suggested flow id and name are kept,
               // with the name blanked when no flow is given, and a confirm dialog leads to a
               // second dialog that asks for a reason and an approval flow.
               msgExcessStr = json.getString("msg");
                workFlowId = json.getIntValue("workFlow");
                workFlowName = json.getString("workFlowName");
                if (workFlowId == 0) {
                    workFlowName = "";
                }
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(json.getString("msg")).setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The second dialog's body is built in code: a five-line reason
                                // field and a flow-choice row with view id 1313. Tapping that row
                                // reaches onClick and opens flow selection (request 297).
                                LinearLayout area = new LinearLayout(WorkerCostCreateNewActivity.this);
                                area.setOrientation(LinearLayout.VERTICAL);

                                // This local remarkEt hides the form's remark field. The reason
                                // goes out as clreason, while the form remark is read through the
                                // outer instance.
                                final EditText remarkEt = new EditText(WorkerCostCreateNewActivity.this);
                                remarkEt.setMinLines(5);
                                remarkEt.setHint("请输入超量原因");
                                remarkEt.setTextSize(14);
                                remarkEt.setGravity(Gravity.START);
                                remarkEt.setPadding(10, 10, 10, 10);
                                remarkEt.setTextColor(ContextCompat.getColor(WorkerCostCreateNewActivity.this, R.color.purpose_important_color_212121));
                                remarkEt.setBackgroundResource(0);
                                area.addView(remarkEt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RelativeLayout distributeWay = ControlGroupUtils.getChoiceGroup(WorkerCostCreateNewActivity.this, 1313, workTextId, ViewUtils.getDrawView(WorkerCostCreateNewActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                distributeWay.setBackgroundColor(Color.TRANSPARENT);
                                distributeWay.setPadding(0, ViewUtils.dip2px(WorkerCostCreateNewActivity.this, 15), 0, ViewUtils.dip2px(WorkerCostCreateNewActivity.this, 15));
                                area.addView(distributeWay);
                                textView = (TextView) distributeWay.findViewById(workTextId);
                                textView.setText(workFlowName + "");
                                final com.mobile.cloudcubic.widget.dialog.AlertDialog alertDg = new com.mobile.cloudcubic.widget.dialog.AlertDialog(WorkerCostCreateNewActivity.this).builder();
                                alertDg.setTitle("提交工人工费超量审批").setView(area).setCancelable(false).setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A reason and a flow are both required; if either is
                                        // missing, a toast is shown and nothing is posted.
                                        if (TextUtils.isEmpty(remarkEt.getText().toString())) {
                                            ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请输入超量原因");
                                            return;
                                        }
                                        if (workFlowId == 0) {
                                            ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        setLoadingDiaLog(true);

                                        // Builds the same payload as postData, adds clreason, and
                                        // sets iscl to 1 so the URL marks the overage and carries
                                        // workFlowId as flowId.
                                        Map<String, String> params = new HashMap<>();
                                        if (WorkerCostCreateNewActivity.this.remarkEt.getText() != null)
                                            params.put("remark", WorkerCostCreateNewActivity.this.remarkEt.getText().toString());
                                        params.put("imagePath", resultPath);
                                        params.put("orderNo",orderNo);
                                        params.put("clreason", remarkEt.getText().toString());

                                        JSONArray workerList = new JSONArray();
                                        for (int i = 0; i < mList.size(); i++) {
                                            JSONObject object = new JSONObject();
                                            object.put("id", mList.get(i).id);
                                            object.put("exid", mList.get(i).payId);
                                            object.put("exStockDetail", mList.get(i).typeId);
                                            object.put("fee", TextUtils.isEmpty(mList.get(i).fee) ? "0" : mList.get(i).fee);
                                            object.put("totalFee", TextUtils.isEmpty(mList.get(i).totalFee) ? "0" : mList.get(i).totalFee);
                                            object.put("workerFeeType", mList.get(i).categoryId);
                                            object.put("remarkStr", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
                                            object.put("imagePath", TextUtils.isEmpty(mList.get(i).stringsPath) ? "" : mList.get(i).stringsPath);
                                            workerList.add(object);
                                        }
                                        params.put("workerList", workerList.toString());
                                        // On submit with fee confirmation on, status is forced to
                                        // 0 and isSendWorkFeeConfirm is added, as in postData.
                                        if (isSubmit == 1 && isOpenWorkerFeeConfirm == 1) {

                                            status = 0;
                                            params.put("isSendWorkFeeConfirm", "1");
                                        }
                                        String url;
                                        iscl = 1;
                                        // Chooses reviewer selection or a direct POST the same way
                                        // postData does; both reply with request code 20872.
                                        if(isRangePerson==1){
                                            setLoadingDiaLog(false);
                                            SelectNodeReviewerManager.getInstance()
                                                    .SelectNodeReviewerInit(WorkerCostCreateNewActivity.this, getLoadingDialog(), id,workFlowId, 15)
                                                    .getView("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&flowId=" + workFlowId + "&status=" + status + "&stockdetail=&isnew=1&version=3&workerFeeType=" + workerFeeType + "&iscl=" + iscl, params, 20872);
                                        }else {
                                            setLoadingDiaLog(true);
                                            url = "/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&flowId=" + workFlowId + "&status=" + status + "&stockdetail=&isnew=1&version=3&workerFeeType=" + workerFeeType + "&iscl=" + iscl;
                                            _Volley().volleyStringRequest_POST(url, 20872, params, WorkerCostCreateNewActivity.this);
                                        }

                                        alertDg.dismiss();
                                    }
                                }, 1).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                alertDg.show();
                                DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, area);

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                // Any other status clears the overage mark, so the next save uses the normal
                // flowId again.
                iscl = 0;
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 357) {
            // Approval config: isEnable 1 shows the approval selector and makes postPic require a
            // flow, and the server's default flow id and name prefill the choice. Status 500 shows
            // the message, and any other status changes nothing.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                isChonseFlow = jsonObject.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    selectApproveLine.setVisibility(View.VISIBLE);
                } else {
                    selectApproveLine.setVisibility(View.GONE);
                }
                flowId = jsonObject.getIntValue("workFlowId");
                apporveTv.setText(jsonObject.getString("workFlowName"));
            } else if(jsonObject.getIntValue("status")==500){
                DialogBox.alert(WorkerCostCreateNewActivity.this,jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Any failed request hides loading and shows a generic toast. A chained step such as a row
     * upload stops there, and postPicItem keeps its value.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(WorkerCostCreateNewActivity.this, Config.RequestFailure);
    }

    /**
     * postPicItem is the row whose pictures are being uploaded; flowId is the normal approval
     * flow, set by the config reply or by request 357.
     */
    private int postPicItem = 0, flowId = 0;
    /**
     * Upload decision from UploadPicsUtils: 1 uploads the row pictures, 2 skips straight to
     * submit, and any other value starts nothing from postPic.
     */
    private int isUploadValue;

    /**
     * Handles the results of the screens this form opens, keyed by request code and, for 5717,
     * also by result code, because category picks and picture picks share that code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> imgs = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(imgs);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Iterator<FileInfo> i = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
            ArrayList<String> list = new ArrayList<>();
            for (int j = 0; j < mSelectView.getResults().size(); j++) {
                list.add(mSelectView.getResults().get(j));
            }
            while (i.hasNext()) {
                String filestr = "file://" + i.next().getFilePath();
                list.add(AboutUsActivity.getPath(this, Uri.parse(filestr)));
            }
            mSelectView.setResults(list);
        } else if (requestCode == 5717 && resultCode == RESULT_OK) {
            // Pictures for one row: the adapter's current position picks the row, not positionId,
            // and mList is taken back from the adapter first.
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            int i = mAdapter.getCurrentPosition();
            mList = mAdapter.getList();
            WorkerCost workerCost = mList.get(i);
            workerCost.addPicList = images;
            mList.set(i, workerCost);
            mAdapter.notifyItemChanged(i, 100);
        } else if (requestCode == 5717 && resultCode == 5411) {
            // Pictures for every row at once: entry i goes to row i, so the returned list needs at
            // least as many entries as there are rows.
            ArrayList<ArrayList<String>> images = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            mList = mAdapter.getList();
            for (int i = 0; i < mList.size(); i++) {
                WorkerCost workerCost = mList.get(i);
                workerCost.addPicList = images.get(i);
                mList.set(i, workerCost);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 357) {
            // Normal approval flow chosen; postData sends this flowId unless the overage path is
            // active.
            if (resultCode == RESULT_OK) {
                flowId = data.getIntExtra("id", 0);
                String approver = data.getStringExtra("name");
                apporveTv.setText(approver);
                Log.e("approveId", "onActivityResult: " + id);
            }
        } else if(requestCode == 355) {
            // Worker chosen for row positionId. The first work type fills the type, fee, total and
            // budget figures. A worker with no types gets type 0 and an empty name, and clickWork
            // then refuses to open the type list for that row.
            if(resultCode == RESULT_OK) {
                WorkerCost workerCost = mList.get(positionId);
                workerCost.peopleInfo = (PeopleInfo) data.getSerializableExtra("peopleInfo");
                if (workerCost.peopleInfo.stockRows.size() > 0) {
                    workerCost.typeId = workerCost.peopleInfo.stockRows.get(0).id;
                    workerCost.type = workerCost.peopleInfo.stockRows.get(0).name;
                    workerCost.fee=workerCost.peopleInfo.stockRows.get(0).fee;
                    workerCost.totalFee = workerCost.peopleInfo.stockRows.get(0).totalFee;
                    if (Utils.setDouble(workerCost.totalFee) > 0) {
                        workerCost.isChoseTotalFee = 0;
                    } else {
                        workerCost.isChoseTotalFee = 1;
                    }
                    workerCost.usedFee = workerCost.peopleInfo.stockRows.get(0).usedFee;
                    workerCost.peopleInfo.ysPrice = workerCost.peopleInfo.stockRows.get(0).ysPrice;
                    workerCost.peopleInfo.realPrice = workerCost.peopleInfo.stockRows.get(0).realPrice;
                    workerCost.peopleInfo.ysRemain = workerCost.peopleInfo.stockRows.get(0).ysRemain;
                }else {
                    workerCost.typeId = 0;
                    workerCost.type = "";
                }
                // Worker details fill the detail stub only while other info is shown.
                if(notShowOtherInfo==0){
                    setSelectData(workerCost.peopleInfo);
                }

                workerCost.payId = workerCost.peopleInfo.id;
                workerCost.pay = workerCost.peopleInfo.name;
                mList.set(positionId, workerCost);
                mAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == 297&&resultCode==293){
            // Overage flow chosen from the 508 dialog's flow row; workFlowId is sent while iscl is
            // 1, and the dialog label shows its name.
            workFlowId = data.getIntExtra("processId", 0);
            textView.setText(data.getStringExtra("name"));
        }else if (requestCode == 5717&&resultCode==293){
            // Category chosen for row positionId; it also becomes the default for rows added later
            // through add.
            WorkerCost workerCost = mList.get(positionId);
            workerCost.categoryId = data.getIntExtra("projectNameId", 0);
            workerCost.category=data.getStringExtra("projectName");

            mList.set(positionId, workerCost);
            mAdapter.notifyDataSetChanged();
            workerFeeType = data.getIntExtra("projectNameId", 0);
            mCategory = data.getStringExtra("projectName");
        }else if (requestCode == 14424 && resultCode == 5414){
            // New project chosen: resets the default category, replaces all rows with one fresh
            // row so no row keeps workers or categories from the previous project, then fetches
            // the default category and approval config again.
            id = data.getIntExtra("projectId", 0);
            getTextView(R.id.tv_project).setText(data.getStringExtra("projectName"));
            workerFeeType = 0;
            mCategory = "";
            mList.clear();
            WorkerCost workerCost = new WorkerCost();
            workerCost.costInfo = "工人工费";
            mList.add(workerCost);
            mAdapter.notifyDataSetChanged();
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 10 + "&projectid=" + id, 357, this);
        }
    }

    /**
     * Shows the chosen worker's phone, address, bank details, today's date and budget figures in
     * the detail stub, inflating the stub on first use. It then rebuilds the summary grid; a null
     * worker leaves everything unchanged.
     */
    private void setSelectData(PeopleInfo peopleInfo) {
        if(peopleInfo == null){
            return;
        }
        // A ViewStub has a parent only until it is inflated, so this inflates it exactly once.
        if(dataStub.getParent()!=null){
            inflateStub();
        }
        numberTv.setText(peopleInfo.mobile);
        addressTv.setText(projectAddress);
        bankNameTv.setText(peopleInfo.bankName);
        bankAccountTv.setText(peopleInfo.bankAccount);

        Date date = new Date();
        // The application date is today, formatted with the yyyy.MM.dd pattern, which zero-pads
        // the month and day.
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        String nowTime = f.format(date);
        applyDateTv.setText(nowTime);

        countList.clear();
        // Each block parses its strings before adding any cells. A value that is not a number
        // throws, and the grid keeps only the cells added so far: it is empty if the total block
        // fails, and has only the four total cells if the type block fails. The exception is
        // swallowed.
        try {
            ysTotal = Utils.setDouble(peopleInfo.ysTotal);
            // Parsed only to stop filling the list when the value is not a number
            Float.parseFloat(peopleInfo.ysRealTotal);
            // Parsed as a float, so the cell shows Java float text: "1200" shows as "1200.0" and
            // "-50" as "-50.0". Subtracting 0 leaves the value as it is.
            float zysTotalRemain = Float.parseFloat(peopleInfo.ysTotalRemain) - 0;
            // The remainder is flagged only when it is negative and the total limit is on: -50.0
            // with isOpenTotalXZ 1 gives true, while -50.0 with 0 gives false.
            boolean isDeTot = (zysTotalRemain < 0 && peopleInfo.isOpenTotalXZ == 1);
            countList.add(new CountInfo("内控总额", peopleInfo.ysTotal));
            countList.add(new CountInfo("已付总额", peopleInfo.ysRealTotal));
            countList.add(new CountInfo("内控余额", zysTotalRemain + "", isDeTot));
            if (peopleInfo.isOpenTotalXZ == 1) {
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }

            // Parsed only to stop filling the list when a value is not a number
            Float.parseFloat(peopleInfo.ysPrice);
            Float.parseFloat(peopleInfo.realPrice);
            float zysRemain = Float.parseFloat(peopleInfo.ysRemain) - 0;
            boolean isDe = (zysRemain < 0 && peopleInfo.isOpenXZ == 1);
            countList.add(new CountInfo("工种额度", peopleInfo.ysPrice));
            countList.add(new CountInfo("已付额度", peopleInfo.realPrice));
            countList.add(new CountInfo("工种余额", zysRemain + "", isDe));
            if (peopleInfo.isOpenXZ == 1) {
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
        }catch (Exception e){}
        // The adapter and its four-column grid are created once, so eight cells fill two rows.
        // Later calls only notify the adapter, because countList is the same instance.
        if (countAdapter == null) {
            countAdapter = new CountAdapter(this, countList);
            countRecyv.setLayoutManager(new GridLayoutManager(this, 4));
            countRecyv.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
        // isShowNK 0 hides the budget labels and the grid but leaves the spend area as it is. With
        // the flag on, a total of 0 hides all four, and any other total shows them.
        if(isShowNK ==0){
            tv_total_budget.setVisibility(View.GONE);
            tv_budget.setVisibility(View.GONE);
            countRecyv.setVisibility(View.GONE);
        } else {
            if (ysTotal == 0) {
                applySpendLinear.setVisibility(View.GONE);
                tv_total_budget.setVisibility(View.GONE);
                tv_budget.setVisibility(View.GONE);
                countRecyv.setVisibility(View.GONE);
            } else {
                applySpendLinear.setVisibility(View.VISIBLE);
                tv_total_budget.setVisibility(View.VISIBLE);
                tv_budget.setVisibility(View.VISIBLE);
                countRecyv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the worker detail section and binds its views; it must run before setSelectData
     * touches any of them. The budget labels get grey HTML prefixes followed by the strings from
     * the order JSON, the audit views are hidden, and the applicant name comes from stored user
     * info.
     */
    private void inflateStub() {
        dataStub.inflate();
        tv_total_budget = (TextView) findViewById(R.id.tv_total_budget);
        tv_budget = (TextView) findViewById(R.id.tv_budget);
        tv_total_budget.setText(Utils.isContentHtml(new StringBuilder().append("<font color='#9E9E9E'>内控总额：</font>").append(totalBudgetStr).toString()));
        tv_budget.setText(Utils.isContentHtml(new StringBuilder().append("<font color='#9E9E9E'>工种余额：</font>").append(budgetStr).toString()));
        applySpendLinear = (LinearLayout) findViewById(R.id.apply_spend_linear);
        spendTv = (TextView) findViewById(R.id.tv_all_spend);
        numberTv = (TextView) findViewById(R.id.tv_number);
        addressTv = (TextView) findViewById(R.id.tv_address);
        bankNameTv = (TextView) findViewById(R.id.tv_bank_name);
        bankAccountTv = (TextView) findViewById(R.id.tv_bank_account);
        applyDateTv = (TextView) findViewById(R.id.tv_apply_date);
        applyPeopleTv = (TextView) findViewById(R.id.tv_apply_people);
        countRecyv = (RecyclerView) findViewById(R.id.recyv_count);
        auditTv = (TextView) findViewById(R.id.tv_audit);
        auditPeopleTv = (TextView) findViewById(R.id.tv_audit_people);
        auditTv.setVisibility(View.GONE);
        auditPeopleTv.setVisibility(View.GONE);

        applyPeopleTv.setText(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname"));
    }

    /**
     * Save and submit both go through postPic and differ only in status and isSubmit. 1313 is the
     * flow row built inside the 508 dialog, and it needs a project before flow selection opens.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.line_select_project) {
            Intent intent = new Intent(this, ChoseProjectActivity.class);
            intent.putExtra("isSign", 3);
            startActivityForResult(intent, 14424);
        }  else if (i == R.id.tv_save) {
            status = 0;
            isSubmit = 0;
            postPic();
        } else if (i == R.id.tv_submit) {
            status = 1;
            isSubmit = 1;
            postPic();
        } else if (i == 1313) {
            if (id == 0) {
                ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请先选择施工项目");
                return;
            }
            startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", id).putExtra("type", 27), 297);
        } else if (i == R.id.line_select_approve) {
            if (id == 0) {
                ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请先选择施工项目");
                return;
            }
            startActivityForResult(new Intent(this, SelectApproveActivity.class).putExtra("projectId", id), 357);
        }
    }

    /**
     * Starts save or submit. It checks the project and the approval requirements, copies typed
     * text, validates the rows, then decides how row pictures are uploaded. Validation stops at
     * the first incomplete row and shows one message, checking worker, then fee, then total fee,
     * then category.
     */
    private void postPic() {

        if (id == 0) {
            ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, "请选择施工项目");
            return;
        }

        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, msgStr);
            return;
        }

        if (isChonseFlow == 1 && flowId == 0) {
            ToastUtils.showShortToast(WorkerCostCreateNewActivity.this, "请选择一项审批流程");
            return;
        }

        requestData();

        // Takes the adapter's list as the working list, so the upload chain and later callbacks
        // use the same rows the user sees.
        mList = mAdapter.getList();
        String moneyMsg = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).payId == 0) {
                moneyMsg = "请选择支付对象";
                break;
            } else if (TextUtils.isEmpty(mList.get(i).fee)) {
                moneyMsg = "请输入工费";
                break;
            } else if (TextUtils.isEmpty(mList.get(i).totalFee)) {
                moneyMsg = "请输入工费总金额";
                break;
            }else if (mList.get(i).categoryId == 0) {
                moneyMsg = "请选择工费类别";
                break;
            }
        }
        if (TextUtils.isEmpty(moneyMsg)) {
            setLoadingDiaLog(true);
        } else {
            ToastUtils.showShortCenterToast(WorkerCostCreateNewActivity.this, moneyMsg);
            return;
        }
        moneyMsg = "上传图片中";
        setLoadingContent(moneyMsg);

        // Counts every row picture to choose the upload check: more than Config.fileLimitSize goes
        // to getOffLine with that count; otherwise getIsWifi receives the pictures of the first
        // row that has any.
        int inc = 0;
        for (int i = 0; i < mList.size(); i++) {
            inc += mList.get(i).addPicList.size();
        }

        ArrayList<String> pics = new ArrayList<>();
        // Finds the first row that has pictures and starts the upload chain there; earlier rows
        // without pictures get no request. If no row has pictures, postPicItem keeps its current
        // value.
        for (int i = 0; i < mList.size(); i++) {
            List<String> list = mList.get(i).addPicList;
            for (int j = 0; j < list.size(); j++) {
                pics.add(list.get(j));
            }
            if (pics.size() > 0) {
                postPicItem = i;
                break;
            }
        }

        if (inc > Config.fileLimitSize) {
            isUploadValue = UploadPicsUtils.getOffLine(this, inc);
        } else {
            isUploadValue = UploadPicsUtils.getIsWifi(this, pics);
        }

        // 1 starts the chained row uploads; 2 hides loading and goes straight to the attachment
        // upload without uploading any row pictures.
        if (isUploadValue == 1) {
            postPic(postPicItem);
        } else if (isUploadValue == 2) {
            setLoadingDiaLog(false);
            submit();
        }

    }

    /**
     * Uploads row i's pictures as one request with code 20840; a row without pictures still sends
     * a request, with an empty list.
     */
    private void postPic(int i) {
        ArrayList<String> pics = new ArrayList<>();
        if (mList.size() > 0) {
            List<String> list = mList.get(i).addPicList;
            for (int j = 0; j < list.size(); j++) {
                pics.add(list.get(j));
            }
        }
        _Volley().volleyUpload(pics, 20840, this);
    }

    /**
     * Uploads the form attachments that Utils.mIncluteDomainUrl does not report as domain URLs, as
     * request 20963. The request is made even when nothing is left to upload, and its reply leads
     * to postData.
     */
    private void submit() {

        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                pics.add(mSelectView.getResults().get(i));
            }
        }
        if (pics.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(pics, 20963, this);
    }

    /**
     * Builds the order payload: remark, attachment path and serial number, plus workerList as JSON
     * with one object per row. Empty fee and total become "0", and an empty remark or picture path
     * becomes an empty string.
     */
    private void postData(String resultPath) {
        setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();

        if (remarkEt.getText() != null)
            params.put("remark", remarkEt.getText().toString());
        params.put("imagePath", resultPath);
        params.put("orderNo", orderNo);
        JSONArray workerList = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("id", mList.get(i).id);
            object.put("exid", mList.get(i).payId);
            object.put("exStockDetail", mList.get(i).typeId);
            object.put("fee", TextUtils.isEmpty(mList.get(i).fee) ? "0" : mList.get(i).fee);
            object.put("totalFee", TextUtils.isEmpty(mList.get(i).totalFee) ? "0" : mList.get(i).totalFee);
            object.put("workerFeeType", mList.get(i).categoryId);
            object.put("remarkStr", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
            object.put("imagePath", TextUtils.isEmpty(mList.get(i).stringsPath) ? "" : mList.get(i).stringsPath);
            workerList.add(object);
        }
        params.put("workerList", workerList.toString());
        // On submit with fee confirmation on, status is reset to 0 and isSendWorkFeeConfirm is
        // added, so a submit tap that set status 1 posts status=0.
        if (isSubmit == 1 && isOpenWorkerFeeConfirm == 1) {

            status = 0;
            params.put("isSendWorkFeeConfirm", "1");
        }
        String url;

        // Overage reposts (iscl 1) send the flow picked in the 508 dialog; all other posts send
        // the normal flowId.
        int flow;
        if (iscl == 1) {
            flow = workFlowId;
        } else {
            flow = flowId;
        }
        // During the 801 repost, the URL, params and request code 20872 are passed to
        // SelectNodeReviewerManager with loading hidden; any other post is sent directly as a
        // string POST.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(WorkerCostCreateNewActivity.this, getLoadingDialog(), id, flow, 15)
                    .getView("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&flowId=" + flow + "&status="+status+"&stockdetail=&isnew=1&version=3&workerFeeType=" + workerFeeType + "&iscl=" + iscl, params, 20872);
        } else {
            setLoadingDiaLog(true);
            url = "/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&flowId=" + flow + "&status="+status+"&isnew=1&version=3&workerFeeType=" + workerFeeType + "&iscl=" + iscl;
            _Volley().volleyStringRequest_POST(url, 20872, params, this);
        }
    }

    /**
     * Clears the reviewer node id saved by a status 801 reply, so it does not carry over into the
     * next form.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this,"rangePersonnodeId",0);
    }

    /**
     * Title shown by the base activity for this worker labor-fee application screen.
     */
    @Override
    protected String setTitleString() {
        return "工人工费申请";
    }
}
