/*
 * Loads an existing worker labor-cost bill, lets the user edit it, and then saves or submits it.
 * Two GET requests start the screen: the bill detail and the approval-flow check, whose replies
 * reach onSuccess by request code. Saving and submitting share one chain. onClick sets the status
 * flags, postPic validates the rows and uploads each row's pictures one reply at a time, submit
 * uploads the bill attachments, and postData posts the whole form. Typed amounts live in EditTexts
 * inside the RecyclerView, so requestData copies them into mList before any step that reads,
 * reorders or redraws the rows. Server replies can reroute the chain into reviewer selection or
 * into an excess-amount dialog that resubmits with a reason and a flow.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity.news;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.mobile.cloudcubic.home.entity.AllTitleBar;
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
 * Describe:新版工人工费编辑
 */
public class WorkerCostEditNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows one row per WorkerCost in mList; requestData reads these row views by child index,
     * pairing child i with list item i.
     */
    private RecyclerView recyv;
    /**
     * Created only when the bill detail reply arrives. Handlers that notify it or read its list
     * expect that reply to have been handled first.
     */
    private WorkerCostCreateAdapter mAdapter;
    private TextView submitTv;
    /**
     * Attachment picker for the whole bill. Its results mix server URLs (already uploaded) and
     * local paths (still to upload), told apart by Utils.mIncluteDomainUrl.
     */
    private ImageSelectView720Panorama mSelectView;
    private EditText remarkEt;
    private TextView serialNumberTv;
    private TextView apporveTv;
    private TextView tv_total_budget;
    private TextView tv_budget;
    private LinearLayout selectApproveLine;
    /**
     * Row whose payer, work type or category is being chosen; set before a picker or dialog opens
     * and read back when its result returns.
     */
    private int positionId;
    /**
     * Also set by the project picker; 0 means no project, which blocks worker, category and flow
     * selection as well as saving.
     */
    private int id;//项目id
    /**
     * Backs the four-column figures grid; setSelectData clears it and refills it with up to eight
     * entries.
     */
    private final ArrayList<CountInfo> countList = new ArrayList<>();
    private CountAdapter countAdapter;
    /**
     * Stub for the payee and budget section. It is inflated once, on first need, and the view
     * fields below stay null until then.
     */
    private ViewStub dataStub;
    private LinearLayout applySpendLinear;
    private TextView spendTv;
    private TextView numberTv;
    private TextView addressTv;
    private TextView bankNameTv;
    private TextView bankAccountTv;
    private TextView applyDateTv;
    private TextView applyPeopleTv;
    private TextView auditTv;
    private TextView auditPeopleTv;
    private RecyclerView countRecyv;
    /**
     * From the detail reply; 0 hides the budget texts and the figures grid whenever setSelectData
     * runs.
     */
    private int isShowNK;
    /**
     * Total limit parsed in setSelectData; when it is 0 and isShowNK is not 0, the spend row and
     * figures are hidden.
     */
    private double ysTotal;
    /**
     * Flow-name text inside the excess-approval dialog, found by workTextId. The flow picker
     * result (297) writes into it, so it is only assigned once that dialog has been built.
     */
    private TextView textView;
    private String totalBudgetStr;
    private String budgetStr;
    private String orderNo;
    private String projectAddress;
    /**
     * 1 when the 357 reply says the project has approval flows enabled; the flow row is then shown
     * and postPic requires a chosen flow.
     */
    private int isChonseFlow;
    /**
     * Sent as the iscl parameter. It is 0 for normal saves and becomes 1 once the excess-approval
     * dialog submits.
     */
    private int isCLSP = 0;
    /**
     * Message and count from the 357 reply. When a flow is required, none is chosen and the count
     * is 0, postPic shows msgStr and stops.
     */
    private String msgStr;
    private int workFlowCount;
    /**
     * View id given to the flow-name text in the excess-approval dialog's choice row; the same id
     * finds it again right after.
     */
    int workTextId = 100001049;
    private int myWorkFlowId;//当前用户的岗位ID
    private int isCreateWorker;//是否显示添加工人按钮
    private int status;//单据状态
    /**
     * Flow picked inside the excess-approval dialog; that dialog refuses to submit while it is 0.
     */
    private int workFlowId;
    /**
     * Default fee category id. New rows copy it, the submit URL carries it, and choosing a row's
     * category overwrites it.
     */
    private int workerFeeType;
    private int isOpenWorkerFeeConfirm;//是工人工费按核销算法
    /**
     * Checked with UploadPicsUtils.getIsUploadValue() when a row upload replies; 0 together with a
     * value of 2 skips the per-row chain.
     */
    private int isUploadValue;

    private int workerId;//工种单据（工人工费申请）ID
    /**
     * Category name copied into rows added with the add action; cleared when the project changes.
     */
    private String mCategory = "";
    private List<WorkerCost> mList = new ArrayList<>();
    /**
     * This flag and the next are read from the detail reply and passed to the adapter when it is
     * built; later changes would not reach that adapter.
     */
    private int canAddMultiplyWorker;
    private int isShowToTalFeeInput;

    /**
     * Index of the row whose pictures are uploading. Each 20840 reply advances it, and it is reset
     * to 0 before the attachment upload.
     */
    private int postPicItem = 0;
    /**
     * Server URLs of the bill attachments. Filled from the detail, rebuilt before each picker
     * launch, and placed ahead of newly picked local paths.
     */
    private ArrayList<String> picturelist = new ArrayList<>();
    /**
     * Paths returned by the attachment upload, kept so an 801 reply can resend postData with the
     * same paths.
     */
    private String resultPath;

    /**
     * Sent as the status parameter: 2 on submit and 0 on save, raised to 4 in postData when
     * submitting with write-off confirmation on.
     */
    private int submitStatus;//提交状态
    private int isSubmit;//是否提交：1：提交、0:保存
    /**
     * Chosen approval flow. It starts at -1, takes the bill's flowID on load, and the 357 reply
     * fills a default only while it is 0.
     */
    private int flowId = -1;
    /**
     * Flow the bill was loaded with; postData compares flowId against it to decide which
     * range-personnel flag applies.
     */
    private int processOldId;//工人工费审批id
    /**
     * This flag and the next are set only by the 801 reply, just for the resend it triggers, and
     * are put back to 0 right after.
     */
    private int isRangePerson;//当前用户是否是权限人员。1:是，0:否
    private int isOldRangePerson;//当前用户是否是权限人员。1:是，0:否
    /**
     * 0 means the payee and budget section is shown and refreshed from the detail and from each
     * worker selection.
     */
    private int notShowOtherInfo;

    @Override
    protected String setTitleString() {
        return "编辑工人工费";
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_apply_new_activity);
        // Bill id and project id from the Intent, both 0 when absent; the detail and flow requests
        // are built from them.
        workerId = getIntent().getIntExtra("id", 0);
        id = getIntent().getIntExtra("projectId", 0);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mSelectView = findViewById(R.id.image_selelt);
        // Caps the attachment picker at Config.fileMaxSize entries.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Rebuilds picturelist from the server URLs now shown and preselects only local
                // paths. The picker limit is therefore the cap minus the server images; with a cap
                // of 9 and 3 server images, 6 more can be chosen.
                picturelist.clear();
                ArrayList<String> listURL = new ArrayList<String>();//本地地址
                int num = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//判断不是服务器地址的是本地地址
                        listURL.add(mSelectView.getResults().get(i));
                    } else {
                        num++;
                        picturelist.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(WorkerCostEditNewActivity.this, ImagesSelectorActivity.class);
                // 最大可选择图片数量
                intent.putExtra("selector_max_image_number", Config.fileMaxSize - num);
                // 过滤图片资源的条件
                intent.putExtra("selector_min_image_size", 100000);
                // 显示相机
                intent.putExtra("selector_show_camera", true);
                // 默认选择
                intent.putStringArrayListExtra("selector_initial_selected_list", listURL);
                // Code 732 here is an activity result handled in onActivityResult. It is separate
                // from the network reply 732 that onSuccess handles.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);

        selectApproveLine = findViewById(R.id.line_select_approve);
        serialNumberTv = findViewById(R.id.tv_serial_number);
        apporveTv = findViewById(R.id.tv_apporve);
        submitTv = findViewById(R.id.tv_submit);
        findViewById(R.id.line_select_project).setOnClickListener(this);
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        selectApproveLine.setOnClickListener(this);

        remarkEt = findViewById(R.id.et_remark);
        dataStub = findViewById(R.id.stub_data);
        recyv = findViewById(R.id.recyv);
        recyv.setLayoutManager(new LinearLayoutManager(this));
        recyv.setNestedScrollingEnabled(false);

        //请求项目信息
        setLoadingDiaLog(true);
        // Loads the bill; its reply (732) fills the fields, builds mList and the adapter, and may
        // fill the payee section.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getworkercostdetail&id=" + workerId + "&projectid=" + id, 732, this);
        //检查审批流
        if (id > 0) {
            // Only with a project id from the Intent: checks approval flows (reply 357) and hides
            // the project picker row.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=10&projectid=" + id, 357, this);
            findViewById(R.id.line_select_project).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The add-worker screen opens only when the detail enabled it; analysisData labels the
        // title button 添加工人 in that case.
        if (isCreateWorker == 1) {
            startActivity(new Intent(this, AddWorkerActivity.class)
                    .putExtra("projectId", id));
        }
    }


    /**
     * 同步数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private void requestData() {
        // Copies fee, total fee and note from each row's EditTexts into the matching WorkerCost.
        // When the child count differs from mList's size, it returns without copying, because
        // index i would not match item i. A lookup or cast failure shows an alert, and rows
        // already copied keep their new values.
        try {
            for (int i = 0; i < recyv.getChildCount(); i++) {
                if (mList.size() != recyv.getChildCount()) {
                    return;
                }
                LinearLayout childView = (LinearLayout) recyv.getChildAt(i);
                LinearLayout itemLl = childView.findViewById(R.id.item_view);
                LinearLayout feeLinear = childView.findViewById(R.id.fee_linear);
                LinearLayout feeSumLinear = childView.findViewById(R.id.fee_sum_linear);
                LinearLayout feeTotalLinear = feeSumLinear.findViewById(R.id.fee_total_linear);
                EditText feeEt = feeLinear.findViewById(R.id.et_reality);//金额
                EditText feeTotalEt = feeTotalLinear.findViewById(R.id.et_fee_sum_money);//工费金额总数
                EditText explainEt = itemLl.findViewById(R.id.et_explain);//备注说明
                WorkerCost mWorkerCost = mList.get(i);
                mWorkerCost.fee = feeEt.getText().toString();
                mWorkerCost.totalFee = feeTotalEt.getText().toString();
                mWorkerCost.remark = explainEt.getText().toString();
                mList.set(i, mWorkerCost);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSuccess(String stringsPath, int requestCode) {
        // Every reply first hides the loading dialog; the branches then dispatch by request code,
        // and several turn it back on for a follow-up request.
        setLoadingDiaLog(false);
        if (requestCode == 732) {
            JSONObject jsonObject = JSON.parseObject(stringsPath);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The bill is parsed before the adapter is built, because the adapter takes mList
                // and the two layout flags at construction.
                analysisData(stringsPath);
                mAdapter = new WorkerCostCreateAdapter(this, mList, recyv, canAddMultiplyWorker, isShowToTalFeeInput);
                // The listener below mutates mList by position and then notifies this adapter to
                // redraw.
                mAdapter.setListener(new WorkerCostCreateAdapter.OperationWorkerCost() {
                    @Override
                    public void add(int position) {
                        // Typed values are synced into mList first, so the redraw after adding
                        // starts from what the user entered.
                        requestData();
                        // New rows take the current default category id and name; payer, type and
                        // amounts start unset.
                        WorkerCost workerCost = new WorkerCost();
                        workerCost.costInfo = "工人工费";
                        workerCost.categoryId = workerFeeType;
                        workerCost.category = mCategory;
                        mList.add(workerCost);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void delete(int position) {
                        // The sync has to run before removal: afterwards the list and child counts
                        // differ, and requestData would copy nothing.
                        requestData();
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        ToastUtils.showShortCenterToast(WorkerCostEditNewActivity.this, "删除成功");
                    }

                    @Override
                    public void clickPay(int position) {
                        // Needs a project. The server check (5765) replies with
                        // IsShowWorkerBySGJD, which is passed to the worker picker it opens.
                        requestData();
                        positionId = position;
                        if (id == 0) {
                            ToastUtils.showShortCenterToast(WorkerCostEditNewActivity.this, "请先选择施工项目");
                            return;
                        }
                        setLoadingDiaLog(true);
                        _Volley().ok_http_netCodeRequest_POST_JSON("/api/WorkFee/checkproject", 5765, mapParameter(put("projectId", id)), WorkerCostEditNewActivity.this);
                    }

                    @Override
                    public void clickWork(int position) {
                        positionId = position;
                        // Offers only the work types already loaded on the row's worker; an empty
                        // list just shows a toast.
                        if (mList.get(position).peopleInfo.stockRows.size() == 0) {
                            ToastUtils.showShortCenterToast(WorkerCostEditNewActivity.this, "该工人暂无工种");
                        } else {
                            String name[] = new String[mList.get(position).peopleInfo.stockRows.size()];
                            for (int i = 0; i < mList.get(position).peopleInfo.stockRows.size(); i++) {
                                name[i] = mList.get(position).peopleInfo.stockRows.get(i).name;
                            }
                            // A one-element array lets the dialog callback change it. It starts at
                            // 0 to match the preselected first choice, so confirming without
                            // tapping picks the first type.
                            final int[] index = {0};
                            new AlertDialog.Builder(WorkerCostEditNewActivity.this)
                                    .setTitle("选择工人工种")
                                    .setSingleChoiceItems(name,
                                            0,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    index[0] = which;//点击选中某一项的时候，把数组下标赋值给index变量
                                                }
                                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                // Syncs typed values, then overwrites the row with
                                                // the chosen type's figures; the type's fee and
                                                // total replace whatever was typed.
                                                requestData();
                                                WorkerCost mWorkerCost = mList.get(positionId);
                                                mWorkerCost.typeId = mList.get(positionId).peopleInfo.stockRows.get(index[0]).id;
                                                mWorkerCost.type = mList.get(positionId).peopleInfo.stockRows.get(index[0]).name;
                                                mWorkerCost.fee = mList.get(positionId).peopleInfo.stockRows.get(index[0]).fee;
                                                mWorkerCost.totalFee = mList.get(positionId).peopleInfo.stockRows.get(index[0]).totalFee;
                                                // A positive total fee sets isChoseTotalFee to 0,
                                                // otherwise to 1; for example "800" gives 0 and "0"
                                                // gives 1.
                                                if (Utils.setDouble(mWorkerCost.totalFee) > 0) {
                                                    mWorkerCost.isChoseTotalFee = 0;
                                                } else {
                                                    mWorkerCost.isChoseTotalFee = 1;
                                                }
                                                mWorkerCost.usedFee = mList.get(positionId).peopleInfo.stockRows.get(index[0]).usedFee;
                                                mWorkerCost.peopleInfo.ysPrice = mList.get(positionId).peopleInfo.stockRows.get(index[0]).ysPrice;
                                                mWorkerCost.peopleInfo.realPrice = mList.get(positionId).peopleInfo.stockRows.get(index[0]).realPrice;
                                                mWorkerCost.peopleInfo.ysRemain = mList.get(positionId).peopleInfo.stockRows.get(index[0]).ysRemain;
                                                mList.set(positionId, mWorkerCost);
                                                mAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                        }
                    }

                    @Override
                    public void clickCategory(int position) {
                        requestData();
                        positionId = position;
                        if (id == 0) {
                            ToastUtils.showShortCenterToast(WorkerCostEditNewActivity.this, "请先选择施工项目");
                            return;
                        }
                        // Category picker with type 4 under code 5717. onActivityResult tells it
                        // apart from the picture results on the same code by result code 293.
                        startActivityForResult(new Intent(WorkerCostEditNewActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", id).putExtra("type", 4), 5717);
                    }

                    @Override
                    public void end(int position, String money) {
                        // Only records the row; the amount passed in is not stored.
                        positionId = position;
                    }

                    @Override
                    public void onMoneyCheck() {

                    }
                });
                recyv.setAdapter(mAdapter);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 5765) {
            JSONObject jsonObject = JSON.parseObject(stringsPath);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Joins every row's payer|type pair with commas and passes the result as
                // workerAndStockerId. For example, rows with payer 12 type 3 and payer 0 type 0
                // give "12|3,0|0".
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                String nums = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (TextUtils.isEmpty(nums)) {
                        nums = mList.get(i).payId + "|" + mList.get(i).typeId;
                    } else {
                        nums = nums + "," + mList.get(i).payId + "|" + mList.get(i).typeId;
                    }
                }
                // The chosen worker returns as result 355 for row positionId.
                startActivityForResult(new Intent(WorkerCostEditNewActivity.this, SelectWorkerActivity.class)
                        .putExtra("IsShowWorkerBySGJD", object.getIntValue("IsShowWorkerBySGJD"))
                        .putExtra("workerAndStockerId", nums)
                        .putExtra("projectId", id), 355);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840) {
            // Reply to one row's picture upload. When isUploadValue is 0 and UploadPicsUtils
            // reports 2, the reply is not stored on any row, and the chain goes straight to the
            // attachment upload.
            if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {//关闭大小限制，并且有上传原图的时候
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
            } else {
                // Otherwise the reply becomes the row's uploaded paths and the next row uploads.
                // After the last row the index resets and submit runs. Starting at row 0 with
                // three rows, replies land on rows 0, 1 and 2, and then submit runs.
                WorkerCost mWorkerCost = mList.get(postPicItem);
                mWorkerCost.stringsPath = stringsPath;
                mList.set(postPicItem, mWorkerCost);
                postPicItem++;
                if (postPicItem < mList.size()) {
                    postPic(postPicItem);
                } else {
                    setLoadingDiaLog(false);
                    postPicItem = 0;
                    submit();
                }
            }
        } else if (requestCode == 20963) {
            // Keeps the attachment upload result so that an 801 reply can resend the form with the
            // same paths.
            resultPath = stringsPath;
            postData(stringsPath);
        } else if (requestCode == 20872) {
            // Submit reply: 200 ends the edit, 801 asks for reviewer selection, 508 asks for an
            // excess reason, and anything else shows the message.
            JSONObject object = Utils.jsonIsTrue(stringsPath);
            if (object.getIntValue("status") == 200) {
                // Posts the string WorkerCostDetail on the EventBus, then shows the server message
                // through DialogBox.alertFins.
                EventBus.getDefault().post("WorkerCostDetail");
                DialogBox.alertFins(this, object.getString("msg"));
            } else if (object.getIntValue("status") == 801) {//提供给审批流
                // Both range flags take the reply's isRangePerson, so postData gets the same
                // answer whichever flow is set. The node id is saved for the reviewer selector,
                // and the form is resent. Reviewer selection only happens when isSubmit is 1.
                isRangePerson = object.getIntValue("isRangePerson");
                isOldRangePerson = object.getIntValue("isRangePerson");
                int nodeId = object.getIntValue("rangePersonnodeId");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", nodeId);
                postData(resultPath);
                // The flags go back to 0 so that later saves post directly again.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else if (object.getIntValue("status") == 508) {//工人工费超量提示提交审批
                // The reply's flow id and post id feed the dialog below; it collects a reason and
                // a flow before resubmitting.
                int processId = object.getIntValue("workFlow");//审批流程id
                int positId = object.getIntValue("myWorkFlow");//我的岗位id
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(this).builder()
                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg(object.getString("msg"))
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dialog content: a multi-line reason box above a flow choice row
                                // with id 1313. The 1313 case in onClick opens the flow picker,
                                // and textView keeps the row's text for the 297 result.
                                LinearLayout linearLayout = new LinearLayout(WorkerCostEditNewActivity.this);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                EditText exceedforcecause = new EditText(WorkerCostEditNewActivity.this);
                                exceedforcecause.setMinLines(5);
                                exceedforcecause.setHint("请输入超量原因");
                                exceedforcecause.setTextSize(14f);
                                exceedforcecause.setGravity(Gravity.START);
                                exceedforcecause.setPadding(10, 10, 10, 10);
                                exceedforcecause.setTextColor(ContextCompat.getColor(WorkerCostEditNewActivity.this, R.color.purpose_important_color_212121));
                                exceedforcecause.setBackgroundResource(0);
                                linearLayout.addView(exceedforcecause, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout workProcessRela = ControlGroupUtils.getChoiceGroup(WorkerCostEditNewActivity.this, 1313, workTextId, ViewUtils.getDrawView(WorkerCostEditNewActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                                workProcessRela.setBackgroundColor(Color.TRANSPARENT);
                                workProcessRela.setPadding(0, ViewUtils.dip2px(WorkerCostEditNewActivity.this, 15), 0, ViewUtils.dip2px(WorkerCostEditNewActivity.this, 15));
                                linearLayout.addView(workProcessRela);
                                textView = workProcessRela.findViewById(workTextId);
                                com.mobile.cloudcubic.widget.dialog.AlertDialog alertDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(WorkerCostEditNewActivity.this).builder();
                                alertDialog.setTitle("提交工人工费超量审批")
                                        .setView(linearLayout)
                                        .setCancelable(false)
                                        .setPositiveButton("提交审批", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Both a reason and a flow (workFlowId, set by the
                                                // 297 result) are required; otherwise a toast shows
                                                // and the dialog stays open.
                                                if (TextUtils.isEmpty(exceedforcecause.getText().toString())) {
                                                    ToastUtils.showShortCenterToast(WorkerCostEditNewActivity.this, "请输入超量原因");
                                                } else if (workFlowId == 0) {
                                                    ToastUtils.showShortCenterToast(WorkerCostEditNewActivity.this, "请选择审批流程");
                                                } else {
                                                    // Marks the resubmission as an excess approval
                                                    // (iscl=1) and builds the same form as postData,
                                                    // plus the clreason field.
                                                    isCLSP = 1;
                                                    setLoadingDiaLog(true);
                                                    Map map = new HashMap();
                                                    if (remarkEt.getText() != null) {
                                                        map.put("remark", remarkEt.getText().toString());
                                                    }
                                                    map.put("clreason", exceedforcecause.getText().toString());
                                                    JSONArray arr = new JSONArray();
                                                    for (int i = 0; i < mList.size(); i++) {
                                                        JSONObject json = new JSONObject();
                                                        json.put("id", mList.get(i).id);
                                                        json.put("exid", mList.get(i).payId);
                                                        json.put("exStockDetail", mList.get(i).typeId);
                                                        // Empty amounts are sent as "0" and an empty note as
                                                        // an empty string.
                                                        json.put("fee", TextUtils.isEmpty(mList.get(i).fee) ? "0" : mList.get(i).fee);
                                                        json.put("totalFee", TextUtils.isEmpty(mList.get(i).totalFee) ? "0" : mList.get(i).totalFee);
                                                        json.put("workerFeeType", mList.get(i).categoryId);
                                                        json.put("remarkStr", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
                                                        String imagePath = "";
                                                        // Only the row's server picture URLs are joined
                                                        // here, and unlike the bill attachments below they
                                                        // keep their host.
                                                        for (int j = 0; j < mList.get(i).addPicList.size(); j++) {
                                                            if (Utils.mIncluteDomainUrl(mList.get(i).addPicList.get(j))) {
                                                                if (imagePath.equals("")) {
                                                                    imagePath += mList.get(i).addPicList.get(j);
                                                                } else {
                                                                    imagePath += "," + mList.get(i).addPicList.get(j);
                                                                }
                                                            }
                                                        }
                                                        // Server paths and uploaded paths are joined with a
                                                        // comma. For example, "a.jpg" and "b.jpg" give
                                                        // "a.jpg,b.jpg". If there were no server paths, only the
                                                        // uploaded paths are sent.
                                                        if (mList.get(i).stringsPath.equals("")) {
                                                            json.put("imagePath", imagePath);
                                                        } else {
                                                            json.put("imagePath", imagePath.equals("") ? mList.get(i).stringsPath : imagePath + "," + (TextUtils.isEmpty(mList.get(i).stringsPath) ? "" : mList.get(i).stringsPath));
                                                        }
                                                        arr.add(json);
                                                    }
                                                    map.put("workerList", arr.toString());

                                                    if (submitStatus > 0 && isOpenWorkerFeeConfirm == 1) {//开启工人工费,且提交，按核销算法
                                                        submitStatus = 4;
                                                    }
                                                    // Bill attachments: server URLs with the host
                                                    // stripped, joined by commas, followed by the saved
                                                    // attachment upload result.
                                                    String imagePath1 = "";
                                                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                                                        if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                                                            if (imagePath1.equals("")) {
                                                                imagePath1 += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                                                            } else {
                                                                imagePath1 += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                                                            }
                                                        }
                                                    }
                                                    if (resultPath.equals("")) {
                                                        map.put("imagePath", imagePath1);
                                                    } else {
                                                        map.put("imagePath", imagePath1.equals("") ? resultPath : imagePath1 + "," + resultPath);
                                                    }
                                                    //判断是否权限范围人员
                                                    boolean isPersonnel = workFlowId == processId ? (isOldRangePerson == 1 ? true : false) : (isRangePerson == 1 ? true : false);
                                                    if (isPersonnel) {//是权限人员范围
                                                        setLoadingDiaLog(false);
                                                        //范围人员
                                                        SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostEditNewActivity.this, getLoadingDialog(), id, workFlowId, positId, 15)
                                                                .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + id + "&status=2&flowId=" + workFlowId + "&id=" + workerId + "&isnew=1&version=3&iscl=" + isCLSP + "&workerFeeType=" + workerFeeType, map, 20872);
                                                    } else {
                                                        setLoadingDiaLog(true);
                                                        // Without range personnel the same URL is posted
                                                        // directly, and its reply comes back as 20872.
                                                        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + id + "&status=2&flowId=" + workFlowId + "&id=" + workerId + "&isnew=1&version=3&iscl=" + isCLSP + "&workerFeeType=" + workerFeeType, 20872, map, WorkerCostEditNewActivity.this);
                                                    }
                                                    // The dialog closes only after a valid resubmission
                                                    // has been sent.
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        }, 1).setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                    }
                                });
                                alertDialog.show();
                                DynamicView.dynamicSizeRela(-1, -2, linearLayout);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                // Any other status shows the server message and leaves the form as it is.
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (requestCode == 357) {//判断审批流是否启用
            // Flow check: shows or hides the flow row from isEnable and stores the count and
            // message that postPic checks.
            JSONObject jsonObject = Utils.jsonIsTrue(stringsPath);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = object.getIntValue("workFlowCount");
                msgStr = object.getString("msgStr");
                isChonseFlow = object.getIntValue("isEnable");//1 有审批流程 0 没有审批流程
                if (isChonseFlow == 1) {
                    selectApproveLine.setVisibility(View.VISIBLE);
                } else {
                    selectApproveLine.setVisibility(View.GONE);
                }
                // A default flow is filled in only while flowId is 0, which means the detail has
                // already set it from a bill without a flow. Because flowId starts at -1, a reply
                // that arrives before the detail leaves the flow as it is.
                if (flowId == 0) {
                    flowId = object.getIntValue("workFlowId");
                    String workFlowName = object.getString("workFlowName");
                    apporveTv.setText(workFlowName);
                }
            } else if (status == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request hides loading and shows the shared failure toast. No state is rolled
        // back, so an upload chain stops where it was.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    private void analysisData(String stringsPath) {
        // Reads the data object of the detail reply into fields, the attachment picker and mList,
        // and also into the payee section unless notShowOtherInfo is set.
        JSONObject jsonObject = JSON.parseObject(stringsPath).getJSONObject("data");
        /**
         * 内控总额：totalBudgetStr，工种余额：budgetStr
         */
        isShowToTalFeeInput = jsonObject.getIntValue("isShowToTalFeeInput");
        canAddMultiplyWorker = jsonObject.getIntValue("canAddMultiplyWorker");//是否添加多项工费
        isCreateWorker = jsonObject.getIntValue("isCreateWorker");//是否显示添加工人按钮
        if (isCreateWorker == 1) {
            // Widens the title-bar operation area and button so they fit the 添加工人 label that
            // onIntentClick acts on.
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, (RelativeLayout) findViewById(R.id.alloperation_rela));
            DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, (Button) findViewById(R.id.all_operation_btn));
            setOperationContent("添加工人");
        }
        isShowNK = jsonObject.getIntValue("isShowNK");
        orderNo = jsonObject.getString("orderNumber");
        serialNumberTv.setText(orderNo);
        getTextView(R.id.tv_project).setText(jsonObject.getString("projectName"));
        projectAddress = jsonObject.getString("projectAddress");//项目地址
        totalBudgetStr = jsonObject.getString("totalBudgetStr");
        budgetStr = jsonObject.getString("budgetStr");
        workerFeeType = jsonObject.getIntValue("workerFeeType");
        isOpenWorkerFeeConfirm = jsonObject.getIntValue("isOpenWorkerFeeConfirm");//是工人工费按核销算法
        if (isOpenWorkerFeeConfirm == 1) {
            // With write-off confirmation on, the submit button reads 保存并发送.
            submitTv.setText("保存并发送");
        }
        status = jsonObject.getIntValue("status");
        //默认赋审批id
        flowId = jsonObject.getIntValue("flowID");
        processOldId = jsonObject.getIntValue("flowID");
        myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
        apporveTv.setText(jsonObject.getString("flowName"));
        //备注
        String remarkStr = jsonObject.getString("remark");
        remarkEt.setText(remarkStr);
        // Puts the cursor at the end of the loaded remark.
        remarkEt.setSelection(remarkEt.getText().length());
        //图片地址
        JSONArray imageRows = jsonObject.getJSONArray("attmentList");
        if (imageRows != null) {
            for (int i = 0; i < imageRows.size(); i++) {
                JSONObject object = imageRows.getJSONObject(i);
                String imgUrl = object.getString("path");
                picturelist.add(Utils.getImageFileUrl(imgUrl));
            }
            mSelectView.setResults(picturelist);
        }
        // Rows are rebuilt from workerInfo; when that array is missing, mList stays empty.
        mList.clear();
        JSONArray workerInfo = JSON.parseArray(jsonObject.getString("workerInfo"));
        if (workerInfo != null) {
            for (int i = 0; i < workerInfo.size(); i++) {
                JSONObject object = workerInfo.getJSONObject(i);
                WorkerCost mWorkerCost = new WorkerCost();
                mWorkerCost.costInfo = "工人工费";
                mWorkerCost.id = object.getIntValue("id");
                mWorkerCost.payId = object.getIntValue("exid");
                mWorkerCost.pay = object.getString("exName");
                mWorkerCost.fee = object.getString("fee");
                mWorkerCost.totalFee = object.getString("totalFee");
                if (Utils.setDouble(mWorkerCost.totalFee) > 0) {
                    mWorkerCost.isChoseTotalFee = 0;
                } else {
                    mWorkerCost.isChoseTotalFee = 1;
                }
                // For example, usedFee "500" with fee "200" gives "300.0", a double turned into
                // text.
                mWorkerCost.usedFee = Utils.setDouble(object.getString("usedFee")) - Utils.setDouble(object.getString("fee")) + "";//编辑时去掉当前单据的工费
                mWorkerCost.typeId = object.getIntValue("stockDetail");
                mWorkerCost.type = object.getString("workerType");
                mWorkerCost.categoryId = object.getIntValue("workerFeeType");
                mWorkerCost.category = object.getString("workerFeeTypeStr");
                mWorkerCost.remark = object.getString("remark");//说明备注
                //内控工种
                JSONArray stockRow = object.getJSONArray("stockRows");
                if (stockRow != null) {
                    for (int j = 0; j < stockRow.size(); j++) {
                        JSONObject object1 = stockRow.getJSONObject(j);
                        AllTitleBar stock = new AllTitleBar();
                        stock.id = object1.getIntValue("id");
                        stock.name = object1.getString("name");//名称
                        stock.totalFee = object1.getString("totalFee");//工费总金额
                        stock.usedFee = object1.getString("usedFee");//已使用金额
                        stock.ysPrice = object1.getString("ysPrice");
                        stock.realPrice = object1.getString("realPrice");
                        stock.ysRemain = object1.getString("ysRemain");
                        mWorkerCost.peopleInfo.stockRows.add(stock);
                    }
                }
                //图片
                mWorkerCost.pics = new ArrayList<>();
                JSONArray resultsArr = JSON.parseArray(object.getString("imageRows"));
                if (resultsArr != null) {
                    for (int j = 0; j < resultsArr.size(); j++) {
                        JSONObject obj = resultsArr.getJSONObject(j);
                        mWorkerCost.addPicList.add(Utils.getImageFileUrl(obj.getString("path")));
                    }
                }
                mList.add(mWorkerCost);
            }
        }
        notShowOtherInfo = jsonObject.getIntValue("notShowOtherInfo");
        // Header-level payee and budget data fill the section once at load.
        if (notShowOtherInfo == 0) {
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.id = jsonObject.getIntValue("exid");
            peopleInfo.name = jsonObject.getString("exName");
            peopleInfo.mobile = jsonObject.getString("mobile");
            peopleInfo.bankName = jsonObject.getString("bankName");
            peopleInfo.bankAccount = jsonObject.getString("bankAccount");
            peopleInfo.ysTotal = jsonObject.getString("ysTotal");//工费总额度
            peopleInfo.ysRealTotal = jsonObject.getString("ysRealTotal");//工费总实付
            peopleInfo.ysTotalRemain = jsonObject.getString("ysTotalRemain");//工费总余额
            peopleInfo.isOpenTotalXZ = jsonObject.getIntValue("isOpenTotalXZ");
            peopleInfo.ysPrice = jsonObject.getString("ysPrice");//工种额度
            peopleInfo.realPrice = jsonObject.getString("realPrice");//工种已使用
            peopleInfo.ysRemain = jsonObject.getString("ysRemain");//工种余额
            peopleInfo.isOpenXZ = jsonObject.getIntValue("isOpenXZ");
            //赋数据
            setSelectData(peopleInfo);
        }
    }

    /**
     * 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Attachment picker result: server URLs from picturelist come first, then the picked
        // paths. For example, 2 server images and 3 picks give 5 entries.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("selector_results");
                ArrayList<String> pathList = new ArrayList<String>();
                for (int i = 0; i < picturelist.size(); i++) {
                    pathList.add(picturelist.get(i));
                }
                for (int i = 0; i < list.size(); i++) {
                    pathList.add(list.get(i));
                }
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 1) {//选择的文件
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = selectedFiles.iterator();
                ArrayList<String> pathList = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    pathList.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo mFileInfo = (FileInfo) iterator.next();
                    String url = "file://" + mFileInfo.getFilePath();
                    Uri uri = Uri.parse(url);
                    String picPath = AboutUsActivity.getPath(this, uri);
                    pathList.add(picPath);
                }
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 5717 && resultCode == RESULT_OK) {//更换图片
            // Replaces the pictures of the adapter's current row; mList is taken from the adapter
            // first so the row index matches.
            ArrayList<String> list = data.getStringArrayListExtra("selector_results");
            int position = mAdapter.getCurrentPosition();
            mList = mAdapter.getList();
            WorkerCost mWorkerCost = mList.get(position);
            mWorkerCost.addPicList = list;
            mList.set(position, mWorkerCost);
            mAdapter.notifyItemChanged(position, 100);
        } else if (requestCode == 5717 && resultCode == 5411) {//更换图片，全部更换
            @SuppressWarnings("unchecked")
            ArrayList<List<String>> mArrayList = (ArrayList<List<String>>) data.getSerializableExtra("selector_results");
            mList = mAdapter.getList();
            for (int i = 0; i < mList.size(); i++) {
                WorkerCost mWorkerCost = mList.get(i);
                mWorkerCost.addPicList = (ArrayList<String>) mArrayList.get(i);
                mList.set(i, mWorkerCost);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 357) {//审批流程
            // Flow chosen in SelectApproveActivity; only flowId and the shown name change.
            if (resultCode == RESULT_OK) {
                flowId = data.getIntExtra("id", 0);
                String workFlowName = data.getStringExtra("name");
                apporveTv.setText(workFlowName);
                Log.e("approveId", "onActivityResult: " + id);
            }
        } else if (requestCode == 355) {//工人信息
            if (resultCode == RESULT_OK) {
                // Worker chosen for row positionId. The worker's first work type and its figures
                // apply by default; when the worker has none, the type is cleared.
                WorkerCost mWorkerCost = mList.get(positionId);
                mWorkerCost.peopleInfo = (PeopleInfo) data.getSerializableExtra("peopleInfo");
                if (mWorkerCost.peopleInfo.stockRows.size() > 0) {
                    mWorkerCost.typeId = mWorkerCost.peopleInfo.stockRows.get(0).id;
                    mWorkerCost.type = mWorkerCost.peopleInfo.stockRows.get(0).name;
                    mWorkerCost.fee = mWorkerCost.peopleInfo.stockRows.get(0).fee;
                    mWorkerCost.totalFee = mWorkerCost.peopleInfo.stockRows.get(0).totalFee;
                    if (Utils.setDouble(mWorkerCost.totalFee) > 0) {
                        mWorkerCost.isChoseTotalFee = 0;
                    } else {
                        mWorkerCost.isChoseTotalFee = 1;
                    }
                    mWorkerCost.usedFee = mWorkerCost.peopleInfo.stockRows.get(0).usedFee;
                    mWorkerCost.peopleInfo.ysPrice = mWorkerCost.peopleInfo.stockRows.get(0).ysPrice;
                    mWorkerCost.peopleInfo.realPrice = mWorkerCost.peopleInfo.stockRows.get(0).realPrice;
                    mWorkerCost.peopleInfo.ysRemain = mWorkerCost.peopleInfo.stockRows.get(0).ysRemain;
                } else {
                    mWorkerCost.typeId = 0;
                    mWorkerCost.type = "";
                }
                if (notShowOtherInfo == 0) {
                    // Refreshes the payee section from the chosen worker when that section is
                    // enabled.
                    setSelectData(mWorkerCost.peopleInfo);
                }
                // Payer id and name always come from the chosen worker.
                mWorkerCost.payId = mWorkerCost.peopleInfo.id;
                mWorkerCost.pay = mWorkerCost.peopleInfo.name;
                mList.set(positionId, mWorkerCost);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 297) {//审批流
            // Flow chosen inside the excess-approval dialog: both flowId and workFlowId change,
            // and the dialog shows the name.
            if (resultCode == 293) {
                flowId = data.getIntExtra("processId", 0);
                workFlowId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 5717) {//工费类别
            // Category result (293 on 5717) updates the row and also becomes the default for rows
            // added later.
            if (resultCode == 293) {
                WorkerCost mWorkerCost = mList.get(positionId);
                mWorkerCost.categoryId = data.getIntExtra("projectNameId", 0);
                mWorkerCost.category = data.getStringExtra("projectName");
                mList.set(positionId, mWorkerCost);
                mAdapter.notifyDataSetChanged();
                workerFeeType = data.getIntExtra("projectNameId", 0);
            }
        } else if (requestCode == 14424) {
            if (resultCode == 5414) {
                // Project changed: the category resets, the rows become one blank row, and the
                // default config and flow check are requested again.
                id = data.getIntExtra("projectId", 0);
                getTextView(R.id.tv_project).setText(data.getStringExtra("projectName"));
                workerFeeType = 0;
                mCategory = "";
                mList.clear();
                WorkerCost mWorkerCost = new WorkerCost();
                mWorkerCost.costInfo = "工人工费";
                mList.add(mWorkerCost);
                mAdapter.notifyDataSetChanged();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=10&projectid=" + id, 357, this);
                countList.clear();
                // Inflates the stub first, so the payee views exist before they are cleared.
                if (dataStub.getParent() != null) {
                    inflateStub();
                }
                numberTv.setText("");
                addressTv.setText("");
                bankNameTv.setText("");
                bankAccountTv.setText("");
                applyDateTv.setText("");
            }
        }
    }

    /**
     * 赋数据
     *
     * @param info
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setSelectData(PeopleInfo info) {
        // Null worker data leaves the section unchanged.
        if (info == null) {
            return;
        }
        // getParent is non-null only while the stub has not been inflated, so inflation happens
        // once.
        if (dataStub.getParent() != null) {
            inflateStub();
        }
        //主要
        numberTv.setText(info.mobile);//手机号
        addressTv.setText(projectAddress);//项目地址
        bankNameTv.setText(info.bankName);//银行账户名称
        bankAccountTv.setText(info.bankAccount);//银行账号
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // The apply date is always today's date, in year.month.day format.
        applyDateTv.setText(sdf.format(dt));
        // Figures are rebuilt from scratch: four total entries, then four work-type entries, in
        // grid order.
        countList.clear();
        try {
            ysTotal = Utils.setDouble(info.ysTotal);
            //合计控制
            float ysRealTotal = Float.parseFloat(info.ysRealTotal);//工费总实付
            float ysTotalRemain = Float.parseFloat(info.ysTotalRemain) - 0;//工费总余额
            // The remaining total is flagged only when it is negative and the total limit is
            // enforced. For example, "-50" with isOpenTotalXZ 1 is flagged and shown as "-50.0".
            boolean isKztotal = ysTotalRemain < 0 && info.isOpenTotalXZ == 1;
            countList.add(new CountInfo("内控总额", info.ysTotal));
            countList.add(new CountInfo("已付总额", info.ysRealTotal));
            countList.add(new CountInfo("内控余额", ysTotalRemain + "", isKztotal));
            if (info.isOpenTotalXZ == 1) {
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }
            //工种控制
            float ysPrice = Float.parseFloat(info.ysPrice);//工种额度
            float realPrice = Float.parseFloat(info.realPrice);//工种 已使用
            float ysRemain = Float.parseFloat(info.ysRemain) - 0;//工种余额
            // The same rule applies to the work-type remainder, using isOpenXZ.
            boolean isKzprice = ysRemain < 0 && info.isOpenXZ == 1;
            countList.add(new CountInfo("工种额度", info.ysPrice));
            countList.add(new CountInfo("已付额度", info.realPrice));
            countList.add(new CountInfo("工种余额", ysRemain + "", isKzprice));
            if (info.isOpenXZ == 1) {
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
        } catch (Exception e) {

        }
        //刷新
        if (countAdapter == null) {
            countAdapter = new CountAdapter(WorkerCostEditNewActivity.this, countList);
            countRecyv.setLayoutManager(new GridLayoutManager(WorkerCostEditNewActivity.this, 4));
            countRecyv.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
        //外部控制
        if (isShowNK == 0) {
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
     * 刷新布局
     */
    private void inflateStub() {
        // Must run before the section's views are used. A ViewStub can be inflated only once,
        // which is why callers check getParent first.
        dataStub.inflate();
        tv_total_budget = findViewById(R.id.tv_total_budget);
        tv_budget = findViewById(R.id.tv_budget);
        // Grey label followed by the budget string from analysisData, rendered as HTML.
        tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>" + totalBudgetStr));
        tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>" + budgetStr));
        applySpendLinear = findViewById(R.id.apply_spend_linear);
        spendTv = findViewById(R.id.tv_all_spend);
        numberTv = findViewById(R.id.tv_number);
        addressTv = findViewById(R.id.tv_address);
        bankNameTv = findViewById(R.id.tv_bank_name);
        bankAccountTv = findViewById(R.id.tv_bank_account);
        applyDateTv = findViewById(R.id.tv_apply_date);
        applyPeopleTv = findViewById(R.id.tv_apply_people);
        countRecyv = findViewById(R.id.recyv_count);
        auditTv = findViewById(R.id.tv_audit);
        auditPeopleTv = findViewById(R.id.tv_audit_people);
        auditTv.setVisibility(View.GONE);
        auditPeopleTv.setVisibility(View.GONE);
        // The applicant name comes from the saved userinfoname preference; audit fields stay
        // hidden while editing.
        applyPeopleTv.setText(SharePreferencesUtils.getBasePreferencesStr(this, "userinfoname"));
    }


    private void postPic() {
        //判断
        if (id == 0) {
            ToastUtils.showShortCenterToast(this, "请选择施工项目");
            return;
        }
        // Flows required but none available: shows the message from the 357 reply.
        if (flowId == 0 && isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }
        if (isChonseFlow == 1) {
            if (flowId == 0) {
                ToastUtils.showShortToast(this, "请选择一项审批流程");
                return;
            }
        }

        // Syncs typed values, then takes the list from the adapter so the checks see the latest
        // rows.
        requestData();
        boolean isFail = false;
        String tip = "";
        mList = mAdapter.getList();
        // Stops at the first row with a missing field, checked in the order payer, fee, total fee,
        // category, and shows that field's prompt.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).payId == 0) {
                isFail = true;
                tip = "请选择支付对象";
                break;
            } else if (TextUtils.isEmpty(mList.get(i).fee)) {
                isFail = true;
                tip = "请输入工费";
                break;
            } else if (TextUtils.isEmpty(mList.get(i).totalFee)) {
                isFail = true;
                tip = "请输入工费总金额";
                break;
            } else if (mList.get(i).categoryId == 0) {
                isFail = true;
                tip = "请选择工费类别";
                break;
            }
        }
        if (isFail) {
            ToastUtils.showShortCenterToast(this, tip);
            return;
        }

        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        // Starts the chain at the first row that has pictures; rows before it upload nothing. When
        // no row has pictures, the chain starts at postPicItem as it stands, which is 0 after a
        // finished chain.
        ArrayList<String> listImages = new ArrayList<>();
        //从第一个带图片的工费项开始上传
        for (int i = 0; i < mList.size(); i++) {
            List<String> addPicList = mList.get(i).addPicList;
            for (int j = 0; j < addPicList.size(); j++) {
                listImages.add(addPicList.get(j));
            }
            if (listImages.size() > 0) {
                postPicItem = i;
                break;
            }
        }
        postPic(postPicItem);
    }

    /**
     * 表单图片异步
     */
    private void postPic(int index) {
        // Uploads one row's picture list under code 20840; the reply in onSuccess stores it and
        // moves to the next index.
        ArrayList<String> listImages = new ArrayList<>();
        if (mList.size() > 0) {
            List<String> addPicList = mList.get(index).addPicList;
            for (int i = 0; i < addPicList.size(); i++) {
                listImages.add(addPicList.get(i));
            }
        }
        _Volley().volleyUpload(listImages, 20840, this);
    }

    /**
     * 提交上传附件图片
     */
    private void submit() {
        // Uploads only local attachment paths under code 20963, and postData adds the server URLs
        // back. The loading text changes only when there is something to upload.
        ArrayList<String> listImages = new ArrayList<>();//本地地址
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//判断不是服务器地址的是本地地址
                listImages.add(mSelectView.getResults().get(i));
            }
        }
        if (listImages.size() > 0) setLoadingContent("上传图片中");
        setLoadingDiaLog(true);
        _Volley().volleyUpload(listImages, 20963, this);
    }

    /**
     * 上传参数
     */
    private void postData(String resultsPath) {

        // Builds the form: remark, bill attachments, and workerList, a JSON array string with one
        // object per row.
        Map map = new HashMap();
        if (remarkEt.getText() != null) {
            map.put("remark", remarkEt.getText().toString());
        }
        String imagePath = "", path;

        // Server attachments lose their host prefix and are joined by commas, then the upload
        // result is appended. For example, existing "x" and uploaded "y" give "x,y", and with no
        // existing attachments the result is just "y".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imagePath.equals("")) {
                    path = mSelectView.getResults().get(i);
                    path = path.replace(Utils.getHost(), "");
                    imagePath = imagePath + path;
                } else {
                    path = mSelectView.getResults().get(i);
                    path = path.replace(Utils.getHost(), "");
                    imagePath = imagePath + "," + path;
                }
            }
        }
        if (resultsPath.equals("")) {
            map.put("imagePath", imagePath);
        } else {
            map.put("imagePath", imagePath.equals("") ? resultsPath : imagePath + "," + resultsPath);
        }
        JSONArray arr = new JSONArray();
        // Per row, ids, amounts, category and note are sent, with empty amounts as "0". The row's
        // server pictures are joined and followed by its uploaded paths from the 20840 chain.
        for (int i = 0; i < mList.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("id", mList.get(i).id);
            json.put("exid", mList.get(i).payId);
            json.put("exStockDetail", mList.get(i).typeId);//工种
            json.put("fee", TextUtils.isEmpty(mList.get(i).fee) ? "0" : mList.get(i).fee);
            json.put("totalFee", TextUtils.isEmpty(mList.get(i).totalFee) ? "0" : mList.get(i).totalFee);
            json.put("workerFeeType", mList.get(i).categoryId);
            json.put("remarkStr", TextUtils.isEmpty(mList.get(i).remark) ? "" : mList.get(i).remark);
            String imagePath1 = "";
            for (int j = 0; j < mList.get(i).addPicList.size(); j++) {
                if (Utils.mIncluteDomainUrl(mList.get(i).addPicList.get(j))) {
                    if (imagePath1.equals("")) {
                        imagePath1 += mList.get(i).addPicList.get(j);
                    } else {
                        imagePath1 += "," + mList.get(i).addPicList.get(j);
                    }
                }
            }
            if (mList.get(i).stringsPath.equals("")) {
                json.put("imagePath", imagePath1);
            } else {
                json.put("imagePath", imagePath1.equals("") ? mList.get(i).stringsPath : imagePath1 + "," + (TextUtils.isEmpty(mList.get(i).stringsPath) ? "" : mList.get(i).stringsPath));
            }
            arr.add(json);
        }
        map.put("workerList", arr.toString());
        //判断是否权限范围人员
        boolean isPersonnel = flowId == processOldId ? (isOldRangePerson == 1 ? true : false) : (isRangePerson == 1 ? true : false);

        // Submitting (status 2) with write-off confirmation on sends status 4; saving keeps 0.
        if (submitStatus > 0 && isOpenWorkerFeeConfirm == 1) {//开启工人工费,且提交，按核销算法
            submitStatus = 4;
        }
        // Only submissions go through reviewer selection; saves always post directly with reply
        // code 20872.
        if (isPersonnel && isSubmit == 1) {//开启范围人员功能
            setLoadingDiaLog(false);
            //范围人员
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(WorkerCostEditNewActivity.this, getLoadingDialog(), id, flowId, myWorkFlowId, 15)
                    .getView("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + id + "&status=" + submitStatus + "&flowId=" + flowId + "&id=" + workerId + "&isnew=1&version=3&iscl=" + isCLSP + "&workerFeeType=" + workerFeeType, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=submitworkercostorder&projectid=" + id + "&status=" + submitStatus + "&flowId=" + flowId + "&id=" + workerId + "&isnew=1&version=3&iscl=" + isCLSP + "&workerFeeType=" + workerFeeType, 20872, map, WorkerCostEditNewActivity.this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The flow picker needs a project; its result returns as 357.
            case R.id.line_select_approve://审批流程
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                } else {
                    startActivityForResult(new Intent(this, SelectApproveActivity.class)
                            .putExtra("projectId", id), 357);
                }
                break;
            case R.id.line_select_project:
                Intent intent2 = new Intent(this, ChoseProjectActivity.class);
                intent2.putExtra("isSign", 3);//我参与的
                // The project picker's result returns as 14424 with result code 5414.
                startActivityForResult(intent2, 14424);
                break;
            case R.id.tv_submit:
                // When the button already reads 已发送, the click does nothing.
                if (submitTv.getText().toString().equals("已发送")) {
                    return;
                } else {
                    // Submit and save differ only in these two flags and both start the same
                    // postPic chain.
                    submitStatus = 2;//保存状态：1：新添 2：待审批 3：已通过 4：被驳回 5：转单
                    isSubmit = 1;//是否提交：1：提交、0:保存
                    postPic();
                }
                break;
            case R.id.tv_save:
                submitStatus = 0;//保存状态：1：新添 2：待审批 3：已通过 4：被驳回 5：转单
                isSubmit = 0;//是否提交：1：提交、0:保存
                postPic();
                break;
            // Choice row from the excess-approval dialog: opens the flow picker with type 27, and
            // the result returns as 297.
            case 1313:
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                } else {
                    startActivityForResult(new Intent(this, CheckProcessActivity.class)
                            .putExtra("projectId", id)
                            .putExtra("type", 27), 297);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id saved by an 801 reply, so it does not carry over once this
        // screen is gone.
        SharePreferencesUtils.setBasePreferencesInteger(WorkerCostEditNewActivity.this, "rangePersonnodeId", 0);
    }
}
