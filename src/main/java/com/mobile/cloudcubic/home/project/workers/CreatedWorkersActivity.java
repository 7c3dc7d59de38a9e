/*
 * Builds and submits the form that creates a work-assignment contract for one project, with an
 * optional receivables plan. onCreate wires the switch, save button, photo grid and
 * PaymentPlanLoading, then requests defaults with code 732; that reply builds the field rows in
 * initConstruction and fills the preset people. Picker screens return ids and names through
 * onActivityResult. A broadcast receiver recomputes start date, end date and planned days, either
 * locally or through a server call (357), whenever one of them or the holiday switch changes.
 * Saving validates the fields, uploads photos (20840), posts everything (20872), then refreshes
 * the lists that listen for it.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.workers.entity.WorkerContractView;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * *功能: 创建派工
 */

public class CreatedWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Container for the dynamically built field rows; initConstruction inserts some rows at fixed
     * indexes 0 to 3, so those must go in before the rows appended at the end.
     */
    private LinearLayout mAddLinear;
    private EditText inputContact;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Maps a view id to its numeric input so other methods can read it by id, e.g. 100001042 for
     * planned days and 100001041 for subcontract amount; onDestroy sets it to null.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * 1 when the holiday switch is on, else 0; sent as calculationholiday and used by the receiver
     * to choose server-side rather than local date maths.
     */
    private int isCalculatingHolidays;
    /**
     * Ids of inputs that _submit requires to be non-empty; initConstruction appends to it on each
     * run.
     */
    private  ArrayList<Integer> intId = new ArrayList<>();
    private Switch mOpenMeasureSw;
    private String szServerName;//售后人
    /**
     * templateId stays 0 unless the template picker returns one, and it is posted as is.
     */
    private int isManager, projectId, isShowTemplateType, templateId;
    private String mContractSumPrice;//合同总额
    /**
     * Owns the receivables-plan section; its switch callback sets isOpenPlan, which decides
     * whether the plan is validated and included on submit.
     */
    private PaymentPlanLoading mPaymentPlan;
    private  boolean isOpenPlan;

    /*施工属性数据*/
    private String serverid = "", materiId = "", exId = "", gcId = "", amaldarId = "";//售后ID;材料负责人ID;执行人ID;工程主管ID;监理id
    /**
     * View ids given to the tappable choice rows built in initConstruction; onClick compares
     * v.getId() against them.
     */
    int materialsChoiceId = 100001051, serverChoiceId = 100001061, templateChoiceId = 100001062, exChoiceId = 100001052, jlChoiceId = 100001053, gcChoiceId = 100001054, startDateChoiceId = 100001055, endDateChoiceId = 100001056;
    private WorkBroadcastReceiver receiver;
    private TextView momeText;
    /**
     * Read in onSuccess 20872: 1 opens a dialog that leads to the receivables-plan screen,
     * anything else shows a plain finishing dialog.
     */
    private int isSubmitType;//是否是提交提示弹窗，1跳转收款计划
    /**
     * Set before the upload starts and cleared in onFailure and after the 20872 reply, so a second
     * tap during submission does nothing.
     */
    private boolean isSubmit;//防重复提交

    /**
     * Reads the launching extras, builds the payment plan and photo grid, starts the defaults
     * request and registers the date receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        isShowTemplateType = getIntent().getIntExtra("isShowTemplateType", 0);
        if (hashEditView == null) {
            hashEditView = new HashMap<Integer, EditText>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        // A missing contractAmount extra falls back to "0" so the plan always receives a
        // numeric-looking total.
        mContractSumPrice = getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0";
        mPaymentPlan = new PaymentPlanLoading(this);
        // The subcontract amount ("fenbao") also defaults to "0" when absent; the decor view is
        // handed over so the plan can find its own views.
        mPaymentPlan.initReceivablesPlan(projectId, getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", getWindow().getDecorView());
        mPaymentPlan.setReceivablesInterface(new PaymentInterface() {
            @Override
            public void statusChange(boolean status) {
                // Turning the plan on sets the contract total and fetches two plan data sets whose
                // replies, 5717 and 5718, onSuccess passes back to mPaymentPlan.
                if (status) {
                    isOpenPlan = true;
                    mPaymentPlan.setContractTotal(mContractSumPrice);//合同总额
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplandesc&projectId=" + projectId, 5717, CreatedWorkersActivity.this);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=fkpaynumber&projectId=" + projectId, 5718, CreatedWorkersActivity.this);
                } else {
                    // Turning it off only clears the flag; whatever was entered stays but is left
                    // out of the submit.
                    isOpenPlan = false;
                }
            }

            @Override
            public void submitHint() {
                _submit();
            }
        });
        //加入提示必填项
        momeText.setText(Utils.isContentHtml("补充事项<font color='#FF3D3E'>*</font>"));
        inputContact = (EditText) findViewById(R.id.input_contact);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        //清除边距
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        //清除选中后的上传 边距样式
        mSelectView.clearStyle(R.color.white);
        // The grid holds at most 9 pictures, the same limit passed to the picker below.
        mSelectView.setGridNum(9);
        //从相册中选择
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedWorkersActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current picks are passed in so the picker opens with them already selected
                // and its result replaces the whole list.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 also names the defaults network request; they never mix, since
                // picker results come to onActivityResult and network replies to onSuccess.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        /*加载施工属性默认的数据*/
        setLoadingDiaLog(true);
        // The reply (732) drives initConstruction, so no field rows exist until it succeeds.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AssignWork/GetAssignWorkInfo?v=1.0&projectId=" + projectId, 732, this);
        // For app pack type 13 the extra-items label is shown without the red required star.
        if (ProjectDisUtils.getAppPackType() == 13) {
            momeText.setText("补充事项");
        }
        //广播处理工期和日期的计算
        IntentFilter intentFilter = new IntentFilter("WorkReceiver");
        receiver = new WorkBroadcastReceiver();
        // Registered for the whole life of the screen and unregistered in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Each choice row or button is told apart by its view id; the person pickers return through
     * onActivityResult with result code 256.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == startDateChoiceId) {//设置开始日期
            try {
                // Prefixing "0" lets an empty field parse as 0 ("" becomes "0") while "12" becomes
                // "012", which is 12; non-digit text throws and is only logged.
                int day2 = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                // The dialog gets the start-date view id, the current planned days and the
                // end-date view id, so it can work on both dates.
                WorkerContractView.showDataTimeDialog(CreatedWorkersActivity.this, 100001049, day2, 100001050);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == endDateChoiceId) {//设置结束日期
            // End-date picking passes no day count and no linked view.
            WorkerContractView.showDataTimeDialog(CreatedWorkersActivity.this, 100001050, 0, 0);
        } else if (v.getId() == templateChoiceId) {//导入模板
            // The template picker answers with result code 5414, handled in onActivityResult.
            Intent intent = new Intent(this, WorkCheckProgressTemplateActivity.class);
            startActivityForResult(intent, 4865);
        } else if (v.getId() == materialsChoiceId) {//选择材料负责人
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            // num, id and checkSend are read by XZPersonnelActivity; each picker below varies only
            // these values and its request code.
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            bundle.putInt("checkSend", 3);
            intent.putExtra("data", bundle);
            // Request 256 fills materiId and the view 100002051.
            startActivityForResult(intent, 256);
        } else if (v.getId() == serverChoiceId) {//选择售后服务
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            // Request 512 fills serverid and the view 100002061.
            startActivityForResult(intent, 512);
        } else if (v.getId() == exChoiceId) {//选择执行人
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 5);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            // Request 16 fills exId and the view 100002052.
            startActivityForResult(intent, 16);
        } else if (v.getId() == jlChoiceId) {//选择监理
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            bundle.putInt("checkSend", 12);
            intent.putExtra("data", bundle);
            // Request 258 fills amaldarId and the view 100002053.
            startActivityForResult(intent, 258);
        } else if (v.getId() == gcChoiceId) {//选择工程主管
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            bundle.putInt("checkSend", 13);
            intent.putExtra("data", bundle);
            // Request 257 fills gcId and the view 100002054.
            startActivityForResult(intent, 257);
        } else if (v.getId() == R.id.save_btn) {
            _submit();
        } else if (v.getId() == R.id.contractsave_btn){
            // _submit resets isSubmitType to 0, so it is set again afterwards; the flag is only
            // read when the asynchronous 20872 reply arrives, by which time this value is in
            // place.
            _submit();
            if (isManager == 0) {
                isSubmitType = 0;
            } else {
                isSubmitType = 1;
            }
        }
    }

    /**
     * Validation runs in order: required inputs and both dates, then the people rules, then the
     * extra items text, then the payment plan; only when all pass does the upload start.
     */
    private void _submit(){
        isSubmitType = 0;
        //必填项判断
        boolean isNull = false;
        // An id whose input does not exist counts as empty, so a required row never built also
        // blocks the submit.
        for (int i = 0; i < intId.size(); i++) {
            String numStr = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (numStr.equals("")) {
                isNull = true;
            }
        }
        // The dates live in TextViews created in initConstruction; before it has run they are null
        // and count as empty.
        TextView startDateText = (TextView) findViewById(100001049);
        String startStr = startDateText != null ? startDateText.getText().toString() : "";
        if (startStr.equals("")) {
            isNull = true;
        }

        TextView endDateText = (TextView) findViewById(100001050);
        String endStr = endDateText != null ? endDateText.getText().toString() : "";
        if (endStr.equals("")) {
            isNull = true;
        }

        if (isNull) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        } else {
            // At least one of executor and supervisor must be set; the two labels come from the
            // custom names so the message matches the screen.
            if (Utils.setInteger(exId) == 0 && Utils.setInteger(amaldarId) == 0) {
                DialogBox.alert(CreatedWorkersActivity.this, Utils.getCustomName(CreatedWorkersActivity.this, "custom_params_exStr") + "或" + Utils.getCustomName(CreatedWorkersActivity.this, "custom_params_jlStr") + "必须选择一个！");
            } else if (Utils.setInteger(gcId) == 0) {
                DialogBox.alert(CreatedWorkersActivity.this, Utils.getCustomName(CreatedWorkersActivity.this, "custom_params_gcStr") + "不能为空！");
            } else if (TextUtils.isEmpty(inputContact.getText().toString())) {
                ToastUtils.showShortToast(CreatedWorkersActivity.this, "请输入补充事项");
            } else {
                // When the plan is on, its own check must pass; on failure the loading dialog is
                // closed and nothing is sent.
                if (isOpenPlan) {
                    if (!mPaymentPlan.getSubmitData()) {
                        setLoadingDiaLog(false);
                        return;
                    }
                }

                // The flag goes up before the request so repeated taps start no second upload.
                if (!isSubmit) {
                    isSubmit = true;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Called even when the photo list is empty; the 20840 reply's result string is
                    // used as the picture path and starts submitData.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }
        }
    }

    //主要提交数据
    private void submitData(String path){
        // Builds the request body from the person ids, dates, planned days, amounts and the
        // uploaded path, then posts it with code 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("projectId",projectId);
        params.put("exId",  Utils.setInteger(exId));//执行人ID
        params.put("gcId",  Utils.setInteger(gcId));//工程主管ID
        params.put("jlid",  Utils.setInteger(amaldarId));//监理id
        params.put("clid",  Utils.setInteger(materiId));//材料负责人ID
        params.put("serverid",  Utils.setInteger(serverid));//售后id
        params.put("templateId",  templateId);//进度模板ID
        params.put("calculationholiday",  isCalculatingHolidays);
        params.put("path",  path);//拼接的图片地址
        params.put("v",  "1.0");
        // A missing days input sends an empty string, while a missing subcontract input sends
        // "0.0".
        params.put("planday",  hashEditView.get(100001042) != null?hashEditView.get(100001042).getText().toString() : ""); //工期
        params.put("fenbao", hashEditView.get(100001041) != null?hashEditView.get(100001041).getText().toString() : "0.0");//分包金额
        TextView startDate2 = (TextView) findViewById(100001049);
        params.put("beginDateTime",  startDate2 != null? startDate2.getText().toString() : "");
        TextView endDate2 = (TextView) findViewById(100001050);
        params.put("endDateTime",  endDate2 != null?endDate2.getText().toString() : "");
        params.put("contract",  inputContact.getText().toString());

        // With the plan on, mPaymentPlan adds its own fields; otherwise the three plan fields are
        // sent empty or 0 so the request always has them.
        if (isOpenPlan) {
            mPaymentPlan.getSubmitContent(params);
        } else {
            params.put("costList", "");
            params.put("payNumberList","");
            params.put("paynumber",0);
        }
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AssignWork/AddAssignWork", 20872, params, this);
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply closes the loading dialog first; the branch is then picked by request code.
        setLoadingDiaLog(false);
        // The 20840 upload reply carries the path string that goes into the final submit.
        if (requestCode == 20840) {//先将图片上传到服务器
            //获取图片路径
            submitData(result);//然后提交数据
        } else if (requestCode == 732) {//重新设置施工属性框内数据
            JSONObject jsData = Utils.jsonIsTrue(result);
            if (jsData.getIntValue("status") == 200) {
                // The payload sits two levels down: the "data" string is parsed and its own "data"
                // string parsed again.
                jsData = JSON.parseObject(JSON.parseObject(jsData.getString("data")).getString("data"));
                // cbHoliday 2 turns holiday calculation on and checks the switch, which also runs
                // onCheckedChanged, then asks the receiver to recompute the dates.
                if (jsData.getIntValue("cbHoliday") == 2) {
                    isCalculatingHolidays = 1;
                    mOpenMeasureSw.setChecked(true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"WorkReceiver"});
                }else {
                    isCalculatingHolidays = 0;
                }
                // When cbHoliday is set and isEditCbHoliday is 0 the switch is locked in its
                // server value.
                if (jsData.getIntValue("cbHoliday") > 0) {//是否可编辑
                    if (jsData.getIntValue("isEditCbHoliday") == 0) {
                        mOpenMeasureSw.setEnabled(false);
                    }
                }

                //设置名称
                szServerName = jsData.getString("szServerName");
                // szServerName must be set before this call because it labels the after-sales row,
                // and the lookups below need the rows this call creates.
                initConstruction();//加载字段

                materiId = jsData.getString("clid");
                // Only this lookup is null-checked because the materials row is skipped for app
                // pack type 13.
                TextView textView = (TextView) findViewById(100002051);
                if (textView != null) {
                    textView.setText(jsData.getString("clName"));
                }

                serverid = jsData.getString("onSaleServerUserId");
                TextView timeText = (TextView) findViewById(100002061);
                timeText.setText(jsData.getString("onSaleServerUserName"));

                exId = jsData.getString("exid");
                TextView exText = (TextView) findViewById(100002052);
                exText.setText(jsData.getString("projectmaster"));

                amaldarId = jsData.getString("jlid");
                TextView chengText = (TextView) findViewById(100002053);
                chengText.setText(jsData.getString("jlName"));

                gcId = jsData.getString("gcid");
                TextView gzText = (TextView) findViewById(100002054);
                gzText.setText(jsData.getString("gcName"));

            } else {
                ToastUtils.showShortCenterToast(CreatedWorkersActivity.this, jsData.getString("msg"));
            }
        } else if (requestCode == 20872) {//最后提交数据
            // Clearing isSubmit lets the user try again after a server rejection.
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsData = Utils.jsonIsTrue(result);
            if (jsData.getIntValue("status") == 200) {
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"project_workers_plan"}, true);//刷新派工列表
                BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"project_workers_details"}, true);//刷新派工详情
                // With isSubmitType 1 the dialog opens the receivables-plan screen with the new id
                // returned by the server and the amounts from the launching extras.
                if (isSubmitType == 1) {
                    Intent submitIntent = new Intent(this, CreatedWorkersReceivablesPlanActivity.class);
                    submitIntent.putExtra("projectId", projectId);
                    submitIntent.putExtra("id", jsData.getIntValue("id"));
                    submitIntent.putExtra("totalAmount", getIntent().getStringExtra("contractAmount"));
                    submitIntent.putExtra("mSubcontractingAmount", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    DialogBox.alertIntent(this, jsData.getString("msg"), submitIntent);
                } else {
                    DialogBox.alertFins(CreatedWorkersActivity.this, jsData.getString("msg"));
                }
            } else {
                DialogBox.alert(CreatedWorkersActivity.this, jsData.getString("msg"));
            }
        } else if (requestCode == 357) {//自动天数
            // Reply to the server date calculation sent by the receiver; it overwrites days, start
            // and end with the returned values.
            setLoadingDiaLog(false);
            JSONObject jsData = Utils.jsonIsTrue(result);
            if (jsData.getIntValue("status") == 200) {
                jsData = JSON.parseObject(jsData.getString("data"));
                // A throwaway EditText stands in when the days input is absent, so setText does
                // not fail.
                EditText day = hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(this);
                day.setText("" + jsData.getString("planDateRtn")); //计划天数
                TextView startDateText = (TextView) findViewById(100001049);
                startDateText.setText(jsData.getString("planBgnDateRtn")); //新计算的开始时间
                TextView endDateText = (TextView) findViewById(100001050);
                endDateText.setText(jsData.getString("planEndDateRtn"));//新计算的结束时间
            } else {
                DialogBox.alert(CreatedWorkersActivity.this, jsData.getString("msg"));
            }
        } else if (requestCode == 5717 || requestCode == 5718) {
            //添加预计收款数据
            mPaymentPlan.onSuccess(result, requestCode);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Any failure releases the double-submit lock and the loading dialog; both branches report
        // the error the same way.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(CreatedWorkersActivity.this, result);
        } else {
            Config.setRequestFailure(CreatedWorkersActivity.this, result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createdworkers_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建派工合同";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Handles the photo picker, a file selector, the person and template pickers, and hands every
     * other result to the payment plan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current photos as they are.
        if (requestCode == 732) {//选择图片返回
            if (resultCode == RESULT_OK) {
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mSelectPath);
            }
        } else {
            if (requestCode == 1 && resultCode == RESULT_OK) {//接收选择的文件或是图片(多选全部)
                Iterator<FileInfo> iterator = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
                ArrayList<String> path = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    path.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    Uri uri = Uri.parse("file://" + iterator.next().getFilePath());
                    //当前文件的路径
                    String filePath = AboutUsActivity.getPath(CreatedWorkersActivity.this, uri);
                    path.add(filePath);
                }
                mSelectView.setResults(path);
            } else if (requestCode == 256 && resultCode == 256) {//单选请求:选择材料负责人;
                //给成员id赋值
                materiId = data.getStringExtra("addId");
                //给材料负责人文本赋值
                TextView textView1 = (TextView) findViewById(100002051);
                // Each person picker is accepted only with result code 256; the id feeds the
                // submit and the name is shown in that row.
                textView1.setText(data.getStringExtra("addName"));
            } else if (requestCode == 512 && resultCode == 256) {//单选请求:选择售后服务;
                //给选择售后服务赋值
                serverid = data.getStringExtra("addId");
                TextView textView1 = (TextView) findViewById(100002061);
                textView1.setText(data.getStringExtra("addName"));
            } else if (requestCode == 16 && resultCode == 256) {//单选请求:选择* 执行人
                exId = data.getStringExtra("addId");
                TextView textView1 = (TextView) findViewById(100002052);
                textView1.setText(data.getStringExtra("addName"));
            } else if (requestCode == 257 && resultCode == 256) {//单选请求:选择* 工程主管
                gcId = data.getStringExtra("addId");
                TextView textView= (TextView) findViewById(100002054);
                textView.setText(data.getStringExtra("addName"));
            } else if (requestCode == 258 && resultCode == 256) {//单选请求:选择* 监理
                amaldarId = data.getStringExtra("addId");
                TextView textView = (TextView) findViewById(100002053);
                textView.setText(data.getStringExtra("addName"));
            } else if (requestCode == 4865 && resultCode == 5414) {//单选请求:选择* 施工进度模板
                // The template id comes back in the "projectId" extra and its name in
                // "projectName".
                templateId = data.getIntExtra("projectId", 0);
                TextView textView = (TextView) findViewById(100002062);
                textView.setText(data.getStringExtra("projectName"));
            } else {
                // Request codes not matched above, or these codes with another result code, go to
                // the payment plan.
                mPaymentPlan.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Runs on each "WorkReceiver" broadcast and keeps days, start date and end date consistent
     * with whichever of them is filled.
     */
    class WorkBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WorkReceiver")) {
                // isRefresh stops the days-plus-start branch from running.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // Same "0" prefix parse as in onClick; here a non-numeric value throws outside any
                // catch.
                int day = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                TextView startDateText = (TextView) findViewById(100001049);
                TextView endDateText = (TextView) findViewById(100001050);
                // With holiday calculation on, the server does the maths and replies with code
                // 357; type=1 keeps the start and computes the end, type=0 computes the start from
                // the end, and type=2 computes the days from both dates.
                if (isCalculatingHolidays == 1) {
                    //工期将要改变的保持开始日期不变，结束日期要改变，如果结束日期不改变那么将工期减1 天等于结束时间
                    if (day > 0 && startDateText.getText().length() > 0 && !isRefresh) {
                        // Chosen when days and start are set and the broadcast is not a refresh.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + day + "&planBgnDate=" + startDateText.getText().toString() + "&type=1&planEndDate=" + endDateText.getText().toString() + "&projectId=" + projectId, 357, CreatedWorkersActivity.this);
                    } else if (day > 0 && endDateText.getText().length() > 0) {//根据工期和结束时间算开始时间
                        // Reached when days and end are set but the branch above did not apply.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + day + "&planBgnDate=" + startDateText.getText().toString() + "&type=0&planEndDate=" + endDateText.getText().toString() + "&projectId=" + projectId, 357, CreatedWorkersActivity.this);
                    } else if (day == 0 && endDateText.getText().length() > 0 && startDateText.getText().length() > 0) {//根据结束时间和开始时间算工期
                        // With days 0 and both dates filled, only the day count is recomputed.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + day + "&planBgnDate=" + startDateText.getText().toString() + "&type=2&planEndDate=" + endDateText.getText().toString() + "&projectId=" + projectId, 357, CreatedWorkersActivity.this);
                    }
                }else {
                    // Without holiday calculation the span is counted inclusively: 10 days from
                    // day 1 ends on day 10, which is start plus 9.
                    try {
                        // With days and both dates present the start wins and the end is
                        // rewritten.
                        if (day > 0 && startDateText.getText().length() > 0 && endDateText.getText().length() > 0) {
                            endDateText.setText(getDateStr(startDateText.getText().toString(), day - 1)); //根据开始时间+工期减 1 天等于结束时间
                        } else if (day == 0 && startDateText.getText().length() > 0 && endDateText.getText().length() > 0) {//根据开始和结束日期算工期
                            // dateDiff1 returning -1 is taken to mean the end is before the start,
                            // which clears the end and shows an alert.
                            long numDay = DateTimeUtil.dateDiff1(startDateText.getText().toString(), endDateText.getText().toString(), "yyyy-MM-dd");
                            if (numDay == -1) {
                                endDateText.setText("");
                                DialogBox.alert(CreatedWorkersActivity.this, "结束日期不能低于开始日期，请重新选择正确的日期！");
                                return;
                            }

                            EditText numDayText = hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(CreatedWorkersActivity.this);
                            numDayText.setText("" + (numDay + 1));
                        } else if (startDateText.getText().length() == 0 && endDateText.getText().length() > 0 && day > 0) {
                            // An end with no start moves back days - 1 days, e.g. 5 days ending on
                            // day 20 start on day 16.
                            startDateText.setText(getFrontDateStr(endDateText.getText().toString(), day - 1));//根据结束日期减工期得出开始日期
                        } else if (startDateText.getText().length() > 0 && endDateText.getText().length() == 0 && day > 0) {
                            // A start with no end moves forward days - 1 days, e.g. 5 days from
                            // day 16 end on day 20.
                            endDateText.setText(getDateStr(startDateText.getText().toString(), day - 1)); //根据开始时间+工期减 1 天等于结束时间
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 施工属性
    private void initConstruction() {
        /*工期*/
        intId.add(100001042);
        // Rows are built in a fixed order; the planned-days id is marked required first, and for
        // app pack type 13 the total price and subcontract rows and their dividers are left out.
        if (ProjectDisUtils.getAppPackType() != 13) {
            // Total construction price is display only, taken from the contractAmount extra or
            // "0".
            mAddLinear.addView(WorkerContractView.getPositionGroup(this, 100500021, 100001040, null, "施工总造价", (getIntent().getStringExtra("contractAmount") != null) ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);
            //isManager为1时显示分包金额，hasPiePay为0时可编辑，否则只显示
            if(isManager == 1){
                // Managers see the subcontract amount, editable and required only when the
                // hasPiePay extra is 0; the payment section appears only for managers.
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) {
                    intId.add(100001041);
                    mAddLinear.addView(WorkerContractView.getSingleInputGroup(this, 100001041, "分包金额", "请输入金额", 1, 1, hashEditView), 2);
                    try {
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With hasPiePay non-zero the amount is shown as read-only text instead.
                    mAddLinear.addView(WorkerContractView.getPositionGroup(this, 100500021, 100001041, null, "分包金额", (getIntent().getStringExtra("fenbao") != null) ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
                // open_payment_linear is shown only in this manager branch and hidden otherwise;
                // pack type 13 skips both lines.
                findViewById(R.id.open_payment_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.open_payment_linear).setVisibility(View.GONE);
            }
        }

        // Planned days uses the local row builder, whose focus listener sends a recompute
        // broadcast when the field loses focus.
        mAddLinear.addView(getSingleInputGroup(this, 100001042, "计划天数", "请输入天数", 1, 1, hashEditView));
        try {
            // Prefilled from the planDay extra, 0 when absent; the try keeps a missing entry from
            // stopping the build.
            hashEditView.get(100001042).setText("" + getIntent().getIntExtra("planDay", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));

        // Both date rows are tappable choice rows; their text views, 100001049 and 100001050, are
        // what every other method reads.
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, startDateChoiceId, 100001049, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));

        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, endDateChoiceId, 100001050, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));
        // Dates are filled only after both rows exist, from the durationStart and durationEnd
        // extras or empty.
        TextView startDate = (TextView) findViewById(100001049);
        startDate.setText((getIntent().getStringExtra("durationStart") != null) ? getIntent().getStringExtra("durationStart") : "");
        TextView endDate = (TextView) findViewById(100001050);
        endDate.setText((getIntent().getStringExtra("durationEnd") != null) ? getIntent().getStringExtra("durationEnd") : "");

        // Area is display only, with a placeholder when the extra is empty.
        mAddLinear.addView(WorkerContractView.getPositionGroup(this, 100500021, 100001047, null, "房屋面积", (!TextUtils.isEmpty(getIntent().getStringExtra("area"))) ? getIntent().getStringExtra("area") + "㎡" : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));
        // The progress-template row is added only when the launching intent sets
        // isShowTemplateType to 1.
        if (isShowTemplateType == 1) {
            mAddLinear.addView(WorkerContractView.getChoiceGroup(CreatedWorkersActivity.this, templateChoiceId, 100002062, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "施工进度", "请选择导入的施工进度模板", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));
        }

        /*材料负责人*/
        if (ProjectDisUtils.getAppPackType() != 13) {
            // The materials row, like the total price, is skipped for app pack type 13.
            mAddLinear.addView(WorkerContractView.getChoiceGroup(this, materialsChoiceId, 100002051, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_materialsStr"), "请选择", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));
        }

        /*售后服务*/
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, serverChoiceId, 100002061, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), szServerName + "", "请选择", 0));
        // The after-sales row is labelled with the name received in the 732 reply.
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));

        // 监理
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, jlChoiceId, 100002053, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_jlStr") + "", "请选择", 0));
        // Supervisor, executor and supervisor-in-charge rows use custom display names for their
        // labels.
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));
        /*执行人*/
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, exChoiceId, 100002052, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_exStr") + "", "请选择", 0));
        // The last row passes 1 as the final argument where most rows above pass 0.
        mAddLinear.addView(ViewUtils.getLeftLinesView(CreatedWorkersActivity.this, Utils.getUISize(this, 0.3)));
        /*工程主管*/
        mAddLinear.addView(WorkerContractView.getChoiceGroup(CreatedWorkersActivity.this, gcChoiceId, 100002054, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_gcStr") + "", "请选择", 1));
    }

    //自定义右侧可以输入内容的行视图
    private RelativeLayout getSingleInputGroup(Activity activity, int layId, String left, String hit, int inputId, int inputType, HashMap<Integer, EditText> hashEditView) {
        // Builds one label and number-input row and registers the input in hashEditView under
        // layId.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        //new RelativeLayout.LayoutParams 参数含义：宽度和高度
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);// 设置该文本控件为垂直居中于它的父布局
        // The label is sized to a quarter of the UI size and placed right of view 100000048.
        RelativeLayout.LayoutParams inParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25d), RelativeLayout.LayoutParams.WRAP_CONTENT);
        inParams.addRule(RelativeLayout.RIGHT_OF, 100000048);//位于id为100000048的视图右侧
        inParams.addRule(RelativeLayout.CENTER_VERTICAL);// 设置该文本控件为垂直居中于它的父布局
        //实例化一个TextView对象
        if (inputType == 1) {
            // inputType 1 adds a red star to the label to mark the field required.
            TextView leftTx = ViewUtils.getHintTextView(activity, 100000049, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, left + "<font color='#FF3D3E'>*</font>");
            relaLayout.addView(leftTx, inParams);
        } else {
            TextView leftTx = ViewUtils.getHintTextView(activity, 100000049, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, left);
            relaLayout.addView(leftTx, inParams);
        }
        // The input takes 0.6 of the UI size and sits right of the label, whose id is 100000049.
        RelativeLayout.LayoutParams inParams2 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
        inParams2.addRule(RelativeLayout.RIGHT_OF, 100000049);//位于左侧文本的右侧
        inParams2.addRule(RelativeLayout.CENTER_VERTICAL);// 设置该文本控件为垂直居中于它的父布局
        EditText rightTx = ViewUtils.getEditText(activity, layId, activity.getResources().getColor(R.color.purpose_important_color_212121), 15, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, hit, inputId);
        // Registering the input here is what lets _submit, submitData and the receiver find it by
        // id.
        if (hashEditView != null) {
            hashEditView.put(layId, rightTx);
        }
        rightTx.setGravity(Gravity.RIGHT);
        // Input is forced to numeric whatever inputId is given.
        rightTx.setInputType(InputType.TYPE_CLASS_NUMBER);
        rightTx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss a recompute is broadcast; with an empty start date the
                // three-argument overload with true is used instead.
                if (!hasFocus) {
                    TextView startText = (TextView) findViewById(100001049);
                    String startChange = startText.getText().toString();
                    if (startChange.length() > 0) {
                        BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"WorkReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(CreatedWorkersActivity.this, new String[]{"WorkReceiver"}, true);
                    }
                }
            }
        });
        relaLayout.addView(rightTx, inParams2);
        relaLayout.setPadding(ViewUtils.dip2px(activity, 12), ViewUtils.dip2px(activity, 12), ViewUtils.dip2px(activity, 12), ViewUtils.dip2px(activity, 12));
        return relaLayout;
    }

    //根据开始日期加天数得出结束日期
    public static String getDateStr(String date, long num) {
        // Parses a yyyy-MM-dd date and adds num whole days of milliseconds; the long parameter
        // keeps num * 86400000 from overflowing int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = null;
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For example num 9 adds 777600000 ms, nine days.
        long timeTwo = mDate.getTime() + num * 24 * 60 * 60 * 1000; //得出结束时间戳
        Date dateTwo = new Date(timeTwo);
        return new SimpleDateFormat("yyyy-MM-dd").format(dateTwo);
    }

    //根据结束日期减天数得出开始日期
    public static String getFrontDateStr(String date, long num){
        // Mirror of getDateStr: subtracts num days of milliseconds from a yyyy-MM-dd date and
        // formats the result the same way.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = null;
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long timeTwo = mDate.getTime() - num * 24 * 60 * 60 * 1000; //得出开始时间戳
        Date dateTwo = new Date(timeTwo);
        return new SimpleDateFormat("yyyy-MM-dd").format(dateTwo);
    }

    /**
     * Keeps isCalculatingHolidays in step with the switch and broadcasts a recompute on each
     * change, including the one made by setChecked in the 732 reply.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        BRConstants.sendBroadcastActivity(this, new String[]{"WorkReceiver"});
    }

    /**
     * Clears and drops the input map, then unregisters the date receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (HashMap.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
            EditText textView = entry.getValue();
        }

        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
        try {
            // Wrapped so an unregister failure is only logged.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
