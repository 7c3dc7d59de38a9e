/*
 * Builds and submits a worker labour-fee request for one project. The order header arrives as JSON
 * in the launching intent. Once a project id is known, the screen loads the default fee category
 * (5717) and the approval-flow settings (357). The user then picks a worker, a worker type, a fee
 * category, an approval flow, an amount and images. Submitting first uploads the local images
 * (20840) and then posts the order (20872). A reply of 801 resends the order through the
 * node-reviewer picker, and a reply of 508 opens an over-limit dialog that resends with a reason
 * and its own flow. Fields such as exid, stockdetail, workerFeeType, flowId, workFlowId, status,
 * isSubmit, iscl, isRangePerson and resultPath carry state between the click handlers, the
 * activity results and the network callbacks, which onSuccess routes by request code.
 */
package com.mobile.cloudcubic.home.material.laborcost.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.AddWorkerActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.laborcost.adapter.CountAdapter;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.PeopleInfo;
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
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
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
 * 工人工费申请
 */
public class WorkerCostCreateActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Project id from the "projectId" extra; 0 means no project is chosen yet. Each picker that
     * needs a project checks for 0 first, and picking a project (result 14424) replaces it.
     */
    private int id;
    /**
     * Image grid whose result list can hold both local file paths and already-hosted URLs; postPic
     * uploads only the entries that Utils.mIncluteDomainUrl rejects.
     */
    private ImageSelectView720Panorama mSelectView;

    private LinearLayout selectWorkerLine;
    private LinearLayout selectWorkerTypeLine;
    private TextView serialNumberTv;
    private TextView workerTv;
    private TextView workerTypeTv;
    private TextView apporveTv;
    private TextView submitTv;
    private EditText costEt;
    private EditText remarkEt;

    /**
     * Payee and budget panel that is inflated lazily; every view found in inflateStub stays null
     * until then, which is why onTextChanged checks spendTv for null.
     */
    private ViewStub dataStub;

    private TextView tv_budget;
    private TextView tv_total_budget;
    private RecyclerView countRecyv;

    /**
     * Created on the first setSelectData call over countList; later calls refill the same list and
     * only notify the adapter.
     */
    private CountAdapter countAdapter;
    private ArrayList<CountInfo> countList = new ArrayList<CountInfo>();
    private LinearLayout applySpendLinear;
    private TextView spendTv;
    private TextView numberTv;
    private TextView addressTv;
    private TextView bankNameTv;
    private TextView bankAccountTv;
    private TextView applyDateTv;
    private TextView applyPeopleTv;

    private LinearLayout fee_sum_linear;

    private TextView auditTv;
    private TextView auditPeopleTv;
    /**
     * Worker-type rows of the selected worker; entry 0 is applied as the default when a worker is
     * picked.
     */
    private List<AllTitleBar> workerType = new ArrayList<>();
    /**
     * Worker returned by SelectWorkerActivity; setSelectData does nothing while it is null, and
     * picking a new project resets it to null.
     */
    private PeopleInfo peopleInfo;
    /**
     * Id of the chosen worker type, sent as "stockdetail"; 0 when the worker has no types or the
     * project changed.
     */
    private int stockdetail;
    private String orderNo;//订单编号
    private String totalBudgetStr;//内控总额
    private String budgetStr;//工种余额
    /**
     * Parsed from peopleInfo.ysTotal; when internal-control info is shown, a value of 0 hides the
     * whole budget block, including applySpendLinear.
     */
    private double ysTotal;//预算总计
    private int isCreateWorker;//是否允许添加工人
    private int isOpenWorkerFeeConfirm;//工人工费是否需要确认（1：需要 0：不需要）
    /**
     * 1 when the 357 reply enables approval-flow choice; postPic then requires both a non-zero
     * workFlowCount and a chosen flowId.
     */
    private int isChonseFlow;
    private int isShowNK; //是否显示内控信息
    private String projectAddress;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_worker_cost_apply);
        id = getIntent().getIntExtra("projectId",0);
        isShowToTalFeeInput = getIntent().getIntExtra("isShowToTalFeeInput",0);
        projectAddress = getIntent().getStringExtra("projectAddress");
    }

    private LinearLayout selectApproveLine;
    private EditText feeSumMoneyEt;
    private TextView fee_used_tx;
    private TextView mCategoryOfWorkersWagesTv;
    /**
     * Fee category id; 0 means none is chosen and blocks postPic. It is set by the 5717 reply or
     * by the 5717 picker result.
     */
    private int workerFeeType;   //工人工费类别
    /**
     * 1 shows the total-fee row and makes it mandatory in postPic; 0 hides it, and an empty or
     * hidden field is then sent as an empty totalFee.
     */
    private int isShowToTalFeeInput;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.image_selelt);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        // The camera tile opens the multi-image selector preloaded with the current selection; the
        // chosen list comes back under request code 732 and replaces the grid contents.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(WorkerCostCreateActivity.this, ImagesSelectorActivity.class);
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

        selectApproveLine = findViewById(R.id.line_select_approve);
        selectWorkerLine = findViewById(R.id.line_select_worker);
        selectWorkerTypeLine = findViewById(R.id.line_select_worker_type);
        serialNumberTv = findViewById(R.id.tv_serial_number);
        workerTv = findViewById(R.id.tv_worker);
        workerTypeTv = findViewById(R.id.tv_worker_type);
        apporveTv = findViewById(R.id.tv_apporve);
        submitTv = findViewById(R.id.tv_submit);

        fee_sum_linear = findViewById(R.id.fee_sum_linear);
        // Only the exact value 0 hides the row; any other value shows it.
        if(isShowToTalFeeInput==0){
            fee_sum_linear.setVisibility(View.GONE);
        }else{
            fee_sum_linear.setVisibility(View.VISIBLE);
        }
        feeSumMoneyEt = findViewById(R.id.et_fee_sum_money);
        fee_used_tx = findViewById(R.id.fee_used_tx);


        mCategoryOfWorkersWagesTv = findViewById(R.id.category_of_workers_wages_tv);

        findViewById(R.id.category_of_workers_wages_linear).setOnClickListener(this);
        findViewById(R.id.line_select_project).setOnClickListener(this);
        submitTv.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        selectApproveLine.setOnClickListener(this);
        selectWorkerLine.setOnClickListener(this);
        selectWorkerTypeLine.setOnClickListener(this);
        costEt = findViewById(R.id.et_cost);
        remarkEt = findViewById(R.id.et_remark);
        dataStub = findViewById(R.id.stub_data);

        CustomViewUtils util = new CustomViewUtils();
        // Decimal-only cost field with the shared input filter; registering this activity as the
        // TextWatcher makes each edit refresh the spend label and the remaining-budget cells.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = util.getFilter();
        costEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        costEt.addTextChangedListener(this);
        costEt.setFilters(filter);
        // Parses the order header before any request is made, so orderNo and the visibility flags
        // are set before the user can submit.
        getOrder(getIntent().getStringExtra("json"));//先获取单号

        // With a project passed in, the fee category and flow settings load at once and the
        // project row is hidden. Without one, the same two requests run only after a project is
        // picked (result 14424).
        if(id>0){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);//默认工人工费类别
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 10 + "&projectid=" + id, 357, this);
            findViewById(R.id.line_select_project).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar action works only when the header allowed adding workers; getOrder labels
        // that button in the same case.
        if (isCreateWorker == 1) {
            startActivity(new Intent(WorkerCostCreateActivity.this, AddWorkerActivity.class).putExtra("projectId", id));
        }
    }

    /**
     * 获取订单
     */
    private void getOrder(String json) {
        JSONObject object = JSON.parseObject(json);
        if (object.getIntValue("status") == 200) {
            orderNo = object.getString("num");
            totalBudgetStr = object.getString("totalBudgetStr");
            budgetStr = object.getString("budgetStr");
            serialNumberTv.setText(orderNo);
            isCreateWorker = object.getIntValue("isCreateWorker");
            isShowNK = object.getIntValue("isShowNK");
            isOpenWorkerFeeConfirm = object.getIntValue("isOpenWorkerFeeConfirm");
            // When fee confirmation is on, the submit button is relabelled, and postData later
            // downgrades a submit to status 0 with isSendWorkFeeConfirm=1.
            if (isOpenWorkerFeeConfirm == 1) {
                submitTv.setText("保存并发送");
            }
            int notShowOtherInfo = object.getIntValue("notShowOtherInfo");
            // Hides the stub before inflation, but later calls still inflate it, because a
            // ViewStub hidden this way keeps its parent.
            if (notShowOtherInfo == 1) {
                dataStub.setVisibility(View.GONE);
            }
            if (isCreateWorker == 1) {
                // Widens the title-bar operation area and its button to 80dp so the "add worker"
                // label fits.
                RelativeLayout relativeLayout = findViewById(R.id.alloperation_rela);
                DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT,relativeLayout);

                Button allOperationBtn = findViewById(R.id.all_operation_btn);
                DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), ViewGroup.LayoutParams.WRAP_CONTENT,allOperationBtn);
                setOperationContent("添加工人");
            }
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    /**
     * Set to 1 by the 801 reply only while postData runs its resend, then cleared back to 0.
     */
    private int isRangePerson;
    private String msgStr;

    @Override
    public void onSuccess(String json, int requestCode) {
        // The loading dialog is hidden for every reply, before the request code is inspected.
        setLoadingDiaLog(false);
        // Default fee category: the "data" field is itself a JSON string, parsed a second time to
        // read id and name.
        if (requestCode == 5717) {//默认工人工费类别
            JSONObject object = JSON.parseObject(json);
            if (object.getIntValue("status") == 200) {
                JSONObject object1 = JSON.parseObject(object.getString("data"));
                workerFeeType = object1.getIntValue("id");
                mCategoryOfWorkersWagesTv.setText(object1.getString("name"));
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (requestCode == 5765) {
            JSONObject object = JSON.parseObject(json);
            if (object.getIntValue("status") == 200) {
                JSONObject object1 =JSON.parseObject(object.getString("data"));
                startActivityForResult(new Intent(WorkerCostCreateActivity.this, SelectWorkerActivity.class)
                        .putExtra("IsShowWorkerBySGJD",object1.getIntValue("IsShowWorkerBySGJD"))
                        .putExtra("projectId", id), 355);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (requestCode == 20840) {
            this.resultPath = json;
            postData(json);
        } else if (requestCode == 20872) {
            // Order submission result. A 200 posts a Boolean and the string "LaborCost" on the
            // event bus, then hands the selected images to UploadPicsUtils.setImageTerm. When that
            // returns 2, the success message also offers a jump to the offline upload screen.
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                EventBus.getDefault().post("LaborCost");
                int co = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"),getTitleContent());
                if (co == 2) {
                    DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(WorkerCostCreateActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                postData(resultPath);
                isRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 508) {
                msgExcessStr = jsonObject.getString("msg");
                workFlowId = jsonObject.getIntValue("workFlow");
                workFlowName = jsonObject.getString("workFlowName");
                if (workFlowId == 0) {
                    workFlowName = "";
                }
                new AlertDialog(WorkerCostCreateActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg(jsonObject.getString("msg")).setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                        // The confirm button builds a second dialog holding a reason box and a
                        // flow chooser; the flow chooser's view id 1313 is handled by this
                        // activity's onClick.
                        LinearLayout linearLayout = new LinearLayout(WorkerCostCreateActivity.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        //原因输入框
                        final EditText editText = new EditText(WorkerCostCreateActivity.this);
                        editText.setMinLines(5);
                        editText.setHint("请输入超量原因");
                        editText.setTextSize(14);
                        editText.setGravity(Gravity.START);
                        editText.setPadding(10, 10, 10, 10);
                        editText.setTextColor(ContextCompat.getColor(WorkerCostCreateActivity.this, R.color.purpose_important_color_212121));
                        editText.setBackgroundResource(0);
                        linearLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The chooser row's text view gets id workTextId, so it can be found here
                        // and updated later when the flow picker returns (request 297).
                        RelativeLayout groupLinear = ControlGroupUtils.getChoiceGroup(WorkerCostCreateActivity.this, 1313, workTextId, ViewUtils.getDrawView(WorkerCostCreateActivity.this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "选择审批流程", "请选择");
                        groupLinear.setBackgroundColor(Color.TRANSPARENT);
                        groupLinear.setPadding(0, ViewUtils.dip2px(WorkerCostCreateActivity.this, 15), 0, ViewUtils.dip2px(WorkerCostCreateActivity.this, 15));
                        linearLayout.addView(groupLinear);
                        textView = groupLinear.findViewById(workTextId);
                        textView.setText(workFlowName + "");

                        final AlertDialog alertDg = new AlertDialog(WorkerCostCreateActivity.this).builder();
                        alertDg.setTitle("提交工人工费超量审批").setView(linearLayout).setCancelable(false)
                                .setPositiveButton("提交审批", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both a non-empty reason and a flow are required; the
                                        // dialog stays open when either is missing.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            ToastUtils.showShortCenterToast(WorkerCostCreateActivity.this, "请输入超量原因");
                                            return;
                                        } else if (workFlowId == 0) {
                                            ToastUtils.showShortCenterToast(WorkerCostCreateActivity.this, "请选择审批流程");
                                            return;
                                        }
                                        setLoadingDiaLog(true);
                                        Map map = new HashMap();
                                        if (remarkEt.getText() != null) {
                                            map.put("remark", remarkEt.getText().toString());
                                        }
                                        map.put("imagePath", resultPath);
                                        map.put("orderNo", orderNo);
                                        map.put("clreason", editText.getText().toString());
                                        // Same confirmation rule as postData: a submit with
                                        // confirmation on goes out as status 0 plus
                                        // isSendWorkFeeConfirm=1.
                                        if(isSubmit==1&&isOpenWorkerFeeConfirm==1){
                                            status = 0;
                                            map.put("isSendWorkFeeConfirm", ""+1);
                                        }
                                        // Marks the order as an over-limit submission. It is sent
                                        // as iscl and makes any later postData call, such as an
                                        // 801 resend, use workFlowId instead of flowId.
                                        iscl = 1;
                                        if (isRangePerson == 1) {
                                            setLoadingDiaLog(false);
                                            SelectNodeReviewerManager.getInstance()
                                                    .SelectNodeReviewerInit(WorkerCostCreateActivity.this, getLoadingDialog(), id, workFlowId, 15)
                                                    .getView("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&exid=" + exid + "&flowId=" + workFlowId + "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + status + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType+"&iscl="+iscl, map, 20872);
                                        } else {
                                            setLoadingDiaLog(true);
                                            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&exid=" + exid + "&flowId=" + workFlowId + "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + status + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType+"&iscl="+iscl, 20872, map, WorkerCostCreateActivity.this);
                                        }
                                        alertDg.dismiss();
                                    }
                                }, 1)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        alertDg.show();
                        // Resized only after show, once the dialog has attached the custom layout.
                        DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,linearLayout);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                // Any other status clears the over-limit mark, so the next normal save uses flowId
                // again.
                iscl = 0;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            // Flow settings: workFlowCount and msgStr feed the checks in postPic, and the server's
            // default flow is preselected in flowId and the approve row.
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
                workFlowCount = dataObject.getIntValue("workFlowCount");
                msgStr=dataObject.getString("msgStr");
                isChonseFlow = dataObject.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    selectApproveLine.setVisibility(View.VISIBLE);
                } else {
                    selectApproveLine.setVisibility(View.GONE);
                }
                flowId = dataObject.getIntValue("workFlowId");
                apporveTv.setText(dataObject.getString("workFlowName"));
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(WorkerCostCreateActivity.this, Config.RequestFailure);
    }

    /**
     * Fixed view id for the flow-name text in the over-limit dialog; textView is bound when that
     * dialog is built and written by result 297.
     */
    int workTextId = 100001049;
    private TextView textView;
    private String msgExcessStr;
    private int workFlowId;
    private int workFlowCount;
    private String workFlowName;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image selector result: the returned list replaces the grid contents, so deselected
        // images are dropped.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> select_result = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(select_result);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> selectPaths = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> it = selectPaths.iterator();
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    paths.add(mSelectView.getResults().get(i));
                }
                while (it.hasNext()) {
                    FileInfo item = it.next();
                    paths.add(AboutUsActivity.getPath(this, Uri.parse("file://" + item.getFilePath())));
                }
                mSelectView.setResults(paths);
            }
        } else if (requestCode == 357) {
            if (resultCode == RESULT_OK) {
                flowId = data.getIntExtra("id", 0);
                String name = data.getStringExtra("name");
                apporveTv.setText(name);
                Log.e("approveId", "onActivityResult: " + id);
            }
        } else if (requestCode == 355) {
            if (resultCode == RESULT_OK) {
                peopleInfo = (PeopleInfo) data.getSerializableExtra("peopleInfo");
                workerType.clear();
                workerType.addAll(peopleInfo.stockRows);
                if (workerType.size() > 0) {
                    stockdetail = workerType.get(0).id;
                    workerTypeTv.setText(workerType.get(0).name);
                    // Setting the cost text fires onTextChanged, which reruns setSelectData once
                    // the stub exists.
                    costEt.setText(workerType.get(0).fee);
                    peopleInfo.ysPrice = workerType.get(0).ysPrice;
                    peopleInfo.realPrice = workerType.get(0).realPrice;
                    peopleInfo.ysRemain = workerType.get(0).ysRemain;
                    if(Utils.setDouble(workerType.get(0).totalFee)>0) {
                        feeSumMoneyEt.setFocusableInTouchMode(false);
                        feeSumMoneyEt.setFocusable(false);
                        feeSumMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.purpose_tips_color_e0e0e0));
                    }else{
                        feeSumMoneyEt.setFocusableInTouchMode(true);
                        feeSumMoneyEt.setFocusable(true);
                        feeSumMoneyEt.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
                    }
                    feeSumMoneyEt.setText(workerType.get(0).totalFee);
                    fee_used_tx.setText(workerType.get(0).usedFee);
                } else {
                    // A worker with no types leaves stockdetail at 0; the type row is still shown,
                    // and tapping it reports that no types exist.
                    stockdetail = 0;
                    workerTypeTv.setText("");
                }
                selectWorkerTypeLine.setVisibility(View.VISIBLE);
                setSelectData();
            }
        } else if(requestCode==297){
            if(resultCode==293){
                workFlowId = data.getIntExtra("processId", 0);
                textView.setText(data.getStringExtra("name"));
            }
        } else if(requestCode==5717){//工人工费类别
            if(resultCode==293){
                workerFeeType = data.getIntExtra("projectNameId",0);
                mCategoryOfWorkersWagesTv.setText(data.getStringExtra("projectName"));
            }
        } else if(requestCode==14424&&resultCode==5414){//选择项目后刷新页面数据
            id = data.getIntExtra("projectId",0);
            getTextView(R.id.tv_project).setText(data.getStringExtra("projectName"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getdefaultconfig&projectId=" + id, 5717, this);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 10 + "&projectid=" + id, 357, this);
            workerFeeType = 0;
            mCategoryOfWorkersWagesTv.setText("");
            stockdetail = 0;
            workerTypeTv.setText("");
            peopleInfo = null;
            workerType.clear();
            costEt.setText("");
            countList.clear();
            if (countAdapter != null) countAdapter.notifyDataSetChanged();
            exid = -1;
            workerTv.setText("");
            // The stub is inflated before its text views are cleared, because those views are null
            // until inflation.
            if(dataStub.getParent()!=null){
                inflateStub();
            }
            numberTv.setText("");
            addressTv.setText("");
            bankNameTv.setText("");
            bankAccountTv.setText("");
            applyDateTv.setText("");
        }

    }

    /**
     * Copies the selected worker into exid and the payee panel, then rebuilds two rows of four
     * cells: budget, paid, remaining after this fee, and the control flag, first for the whole
     * project and then for the worker type.
     */
    private void setSelectData() {
        if (null == peopleInfo)
            return;
        exid = peopleInfo.id;
        String name = peopleInfo.name;
        workerTv.setText(name);
        if(dataStub.getParent()!=null){
            inflateStub();
        }
        numberTv.setText(peopleInfo.mobile);
        addressTv.setText(projectAddress);
        bankNameTv.setText(peopleInfo.bankName);
        bankAccountTv.setText(peopleInfo.bankAccount);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String dateStr = sdf.format(date);
        applyDateTv.setText(dateStr);
        countList.clear();
        try {
            // Example: a total remaining of 1000 with a cost of 1200 gives a difference of -200.
            // That cell is flagged only when isOpenTotalXZ is 1, and the flag cell shows RIGHT or
            // WRONG from the same field.
            ysTotal = Utils.setDouble(peopleInfo.ysTotal);//内控总额
            //内控项目预算
            float ysRealTotal = Float.parseFloat(peopleInfo.ysRealTotal);//内控已付总额
            float ysTotalRemain = Float.parseFloat(peopleInfo.ysTotalRemain);//内控余额

            // An empty cost counts as 0, so the remaining cells then equal the server's remaining
            // values.
            float etCost = 0;
            if (costEt.getText() != null && !TextUtils.isEmpty(costEt.getText().toString()))
                etCost = Float.parseFloat(costEt.getText().toString());
            float difference = ysTotalRemain - etCost;
            boolean yuebzTotal = false;//余额不足标志
            if (difference < 0 && peopleInfo.isOpenTotalXZ == 1) yuebzTotal = true;
            countList.add(new CountInfo("内控总额", peopleInfo.ysTotal));
            countList.add(new CountInfo("已付总额", peopleInfo.ysRealTotal));
            countList.add(new CountInfo("内控余额", difference + "", yuebzTotal));
            if (peopleInfo.isOpenTotalXZ == 1) {
                countList.add(new CountInfo("内控控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("内控控制", WorkerCostSign.WRONG));
            }

            //工人的预算金额
            float ysPrice = Float.parseFloat(peopleInfo.ysPrice);//工种额度
            float realPrice = Float.parseFloat(peopleInfo.realPrice);//工种已付额度
            float ysRemain = Float.parseFloat(peopleInfo.ysRemain);//工种余额
            difference = ysRemain - etCost;
            boolean yuebzWork = false;
            if (difference < 0 && peopleInfo.isOpenXZ == 1) yuebzWork = true;
            countList.add(new CountInfo("工种额度", peopleInfo.ysPrice));
            countList.add(new CountInfo("已付额度", peopleInfo.realPrice));
            countList.add(new CountInfo("工种余额", difference + "", yuebzWork));
            if (peopleInfo.isOpenXZ == 1) {
                countList.add(new CountInfo("工种控制", WorkerCostSign.RIGHT));
            } else {
                countList.add(new CountInfo("工种控制", WorkerCostSign.WRONG));
            }
        } catch (Exception e) {

        }
        if (countAdapter == null) {
            countAdapter = new CountAdapter(WorkerCostCreateActivity.this, countList);
            // Four grid columns so that each group of four cells fills exactly one row.
            countRecyv.setLayoutManager(new GridLayoutManager(WorkerCostCreateActivity.this, 4));
            countRecyv.setAdapter(countAdapter);
        } else {
            countAdapter.notifyDataSetChanged();
        }
        // isShowNK 0 hides the budget texts and grid but leaves applySpendLinear as it is.
        // Otherwise a ysTotal of 0 hides all four views and any other value shows them.
        if(isShowNK==0){
            tv_total_budget.setVisibility(View.GONE);
            tv_budget.setVisibility(View.GONE);
            countRecyv.setVisibility(View.GONE);
        }else {
            if(ysTotal==0){
                applySpendLinear.setVisibility(View.GONE);
                tv_total_budget.setVisibility(View.GONE);
                tv_budget.setVisibility(View.GONE);
                countRecyv.setVisibility(View.GONE);
            }else{
                applySpendLinear.setVisibility(View.VISIBLE);
                tv_total_budget.setVisibility(View.VISIBLE);
                tv_budget.setVisibility(View.VISIBLE);
                countRecyv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ViewStub.inflate may run only once, since the stub leaves its parent afterwards, so every
     * caller first checks getParent() for null. It binds the panel views, hides the audit rows and
     * shows the applicant name saved in preferences.
     */
    private void inflateStub() {
        dataStub.inflate();
        tv_total_budget = findViewById(R.id.tv_total_budget);
        tv_budget = findViewById(R.id.tv_budget);
        // Budget headers are built as HTML so the labels render grey ahead of the server-formatted
        // amounts.
        tv_total_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>内控总额：</font>"+totalBudgetStr));
        tv_budget.setText(Utils.isContentHtml("<font color='#9E9E9E'>工种余额：</font>"+budgetStr));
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
        applyPeopleTv.setText(SharePreferencesUtils.getBasePreferencesStr(this,"userinfoname"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Id 1313 is the flow chooser created inside the over-limit dialog, not a layout view.
            case 1313://超量审批弹窗中的选择审批流程
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                startActivityForResult(new Intent(this, CheckProcessActivity.class).putExtra("projectId", id).putExtra("type", 27), 297);
                break;
            case R.id.category_of_workers_wages_linear://工人工费类别
                if (id == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                startActivityForResult(new Intent(this, SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", id).putExtra("type", 4), 5717);
                break;
            case R.id.line_select_project:
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("isSign", 3);
                startActivityForResult(intent,14424);
                break;
            // Save sends status 0; submit sends status 1 and marks isSubmit, which postData uses
            // for the confirmation rule.
            case R.id.tv_save:
                status = 0;
                isSubmit = 0;
                postPic();
                break;
            case R.id.tv_submit:
                status = 1;
                isSubmit = 1;
                postPic();
                break;
            case R.id.line_select_approve:
                if (0 == id) {
                    ToastUtils.showShortCenterToast(this, "请先选择施工项目");
                    return;
                }
                startActivityForResult(new Intent(this, SelectApproveActivity.class).putExtra("projectId", id), 357);
                break;
            // The worker row does not open the picker directly; it first posts a project check
            // (5765), and only a 200 reply opens the picker.
            case R.id.line_select_worker:
                if (id == 0) {
                    ToastUtils.showShortCenterToast(WorkerCostCreateActivity.this, "请先选择施工项目");
                    return;
                }
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/WorkFee/checkproject",
                        5765, mapParameter(put("projectId", id)), this);
                break;
            // Choose a worker type from a list of the worker's types. A one-element array carries
            // the checked index out of the inner listener, and it starts at 0 to match the
            // initially checked item.
            case R.id.line_select_worker_type:
                if (workerType.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "该工人暂无工种");
                    return;
                }
                String[] strings = new String[workerType.size()];
                for (int i = 0; i < workerType.size(); i++) {
                    strings[i] = workerType.get(i).name;
                }
                final int[] whichPosition = new int[1];
                whichPosition[0] = 0;
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("选择工人工种")
                        .setSingleChoiceItems(strings, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                whichPosition[0] = which;
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Applies the chosen type the same way the 355 result does: fee,
                                // budget figures, total-fee lock and then a panel refresh. Any
                                // exception is printed and the dialog just closes.
                                try {
                                    AllTitleBar bar = workerType.get(whichPosition[0]);
                                    workerTypeTv.setText(bar.name);
                                    stockdetail = bar.id;
                                    costEt.setText(bar.fee);
                                    peopleInfo.ysPrice = bar.ysPrice;
                                    peopleInfo.realPrice = bar.realPrice;
                                    peopleInfo.ysRemain = bar.ysRemain;
                                    if(Utils.setDouble(bar.totalFee)>0) {
                                        feeSumMoneyEt.setFocusableInTouchMode(false);
                                        feeSumMoneyEt.setFocusable(false);
                                        feeSumMoneyEt.setTextColor(ContextCompat.getColor(WorkerCostCreateActivity.this, R.color.purpose_tips_color_e0e0e0));
                                    }else{
                                        feeSumMoneyEt.setFocusableInTouchMode(true);
                                        feeSumMoneyEt.setFocusable(true);
                                        feeSumMoneyEt.setTextColor(ContextCompat.getColor(WorkerCostCreateActivity.this, R.color.purpose_important_color_212121));
                                    }
                                    feeSumMoneyEt.setText(bar.totalFee);
                                    fee_used_tx.setText(bar.usedFee);
                                    setSelectData();
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * iscl is 1 for an over-limit resubmission and 0 otherwise; isSubmit is 1 for submit and 0 for
     * save.
     */
    private int iscl;
    private int isSubmit;
    /**
     * Validates in a fixed order (payee, total fee when shown, cost, category, flow availability,
     * chosen flow), stopping at the first failure with a toast. It then uploads only the local
     * image paths.
     */
    private void postPic() {
        if (-1 == exid) {
            ToastUtils.showShortToast(this, "请选择支付对象");
            return;
        }
        if(isShowToTalFeeInput==1){
            if (null == feeSumMoneyEt.getText() || TextUtils.isEmpty(feeSumMoneyEt.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入工费总金额");
                return;
            }
        }
        // Read even when the row is hidden, in which case an empty string is sent as totalFee.
        totalFee = feeSumMoneyEt.getText()==null?"":feeSumMoneyEt.getText().toString();
        if (costEt.getText() == null || TextUtils.isEmpty(costEt.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入工费");
            return;
        }
        fee = costEt.getText().toString();
        if(workerFeeType==0){
            ToastUtils.showShortToast(this, "请选择工人工费类别");
            return;
        }
        if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(this, msgStr);
            return;
        }
        if (isChonseFlow == 1 && flowId == 0) {
            ToastUtils.showShortToast(this, "请选择一项审批流程");
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
                paths.add(mSelectView.getResults().get(i));
        }
        int isContinue;
        // Above Config.fileLimitSize images, the offline-upload prompt decides; otherwise the
        // Wi-Fi check does. A result of 1 uploads and continues in 20840, 2 submits with no
        // images, and any other value stops here.
        if (paths.size() > Config.fileLimitSize) {
            isContinue = UploadPicsUtils.getOffLine(this, paths.size());
        } else {
            isContinue = UploadPicsUtils.getIsWifi(this, paths);
        }
        if (isContinue == 1) {
            if (paths.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(paths, 20840, this);
        } else if (isContinue == 2) {
            resultPath = "";
            postData("");
        }
    }
    /**
     * 1 for submit and 0 for save; it is forced to 0 when a submit goes through the
     * fee-confirmation path.
     */
    private int status;
    /**
     * exid -1 means no payee is chosen; flowId is the normal approval flow from the 357 reply or
     * the picker.
     */
    private int exid = -1, flowId = 0;
    String totalFee="";
    String fee;
    /**
     * Sends the order: remark, image path and order number go in the form body, and every other
     * field goes in the query string. The flow id comes from the over-limit dialog when iscl is 1.
     * For example, a preset flowId of 12 and an over-limit workFlowId of 30 send flowId=30.
     */
    private void postData(String path) {
        setLoadingContent("数据提交中");
        Map map = new HashMap();
        if (remarkEt.getText() != null) {
            map.put("remark", remarkEt.getText().toString());
        }
        map.put("imagePath", path);
        map.put("orderNo", orderNo);
        if(isSubmit==1&&isOpenWorkerFeeConfirm==1){
            status = 0;
            map.put("isSendWorkFeeConfirm", ""+1);
        }
        int workFolw = flowId;
        if (iscl == 1) workFolw = workFlowId;
        // During an 801 resend, the node-reviewer manager is handed the same URL, form map and
        // request code 20872 instead of a direct post; the loading dialog is hidden first.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(this, getLoadingDialog(), id, workFolw, 15)
                    .getView("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&exid=" + exid + "&flowId=" + workFolw + "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + status + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType+"&iscl="+iscl, map, 20872);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addworkercostorder&projectid=" + id + "&exid=" + exid + "&flowId=" + workFolw + "&fee=" + fee + "&totalFee=" + totalFee + "&status=" + status + "&stockdetail=" + stockdetail + "&isnew=1&version=2&workerFeeType=" + workerFeeType+"&iscl="+iscl, 20872, map, WorkerCostCreateActivity.this);
        }
    }

    /**
     * Upload response reused as imagePath by the 801 resend and by the over-limit dialog; it is
     * set to an empty string when the submission carries no images.
     */
    private String resultPath;

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        if (null != spendTv) {
            spendTv.setText("¥" + s.toString() + "元");
            setSelectData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reviewer node id that the 801 branch stored in preferences.
        SharePreferencesUtils.setBasePreferencesInteger(WorkerCostCreateActivity.this, "rangePersonnodeId", 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    protected String setTitleString() {
        return "工人工费申请";
    }
}
