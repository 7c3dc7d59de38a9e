/*
 * Lets the user edit an existing work-dispatch contract for one project. onCreate requests the
 * saved contract (tag 357); on success, initConstruction builds the form rows into mAddLinear and
 * ContractBind fills them. Saving runs _submit, which validates, uploads the images (tag 20840)
 * and then has submitData POST every field (tag 20872). Plan days, start date and end date are
 * kept consistent by a "WorkReceiver" broadcast that WorkBroadcastReceiver handles, either locally
 * or by asking the server (tag 732). Rows are found again by fixed numeric view ids assigned when
 * they are built, and PaymentPlanLoading receives the payment-plan results and activity results.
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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * 编辑派工合同界面
 */
public class EditWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Container that initConstruction fills with generated rows; the amount rows are inserted at
     * fixed indexes 0 to 3 so they stay above the rows appended later.
     */
    private LinearLayout mAddLinear;
    private TextView momeText;
    private EditText inputContact;
    /**
     * Ids of the chosen people, kept as strings from picker results or from the server.
     * Utils.setInteger converts them at validation and submit time, so an empty string counts as
     * not chosen. _submit needs exId or amaldarId to be nonzero, and gcId to be nonzero.
     */
    private String serverid = "", materiId = "", exId = "", gcId = "", amaldarId = "";
    private String szServerName;//在售服务顾问
    /**
     * Maps a numeric view id to the EditText created for it, so other methods can read plan days
     * (100001042) and subcontract amount (100001041) without keeping separate fields; onDestroy
     * clears it and sets it to null.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    //必填输入框的id集合
    private ArrayList<Integer> intId = new ArrayList<>();
    /**
     * Project id taken from the launching intent (0 if absent); it is added to every request URL
     * and to the submit parameters.
     */
    private int projectId; //项目id
    private int isManager; //是否为项目经理

    /**
     * Read when the save succeeds: 1 leads to the receivables-plan screen and anything else shows
     * a closing alert. _submit sets it to 0 before validating.
     */
    private int isSubmitType; //提交按钮类型0默认 1保存并生成

    private ImageSelectView720Panorama mSelectView;
    /**
     * Network image URLs kept aside while the picker is open, because the picker only receives
     * local paths. It also holds the images loaded from the server.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Guard set just before the upload starts, so repeated taps cannot start a second upload.
     * onFailure and the save-response handler reset it.
     */
    private boolean isSubmit; //防止连点
    /**
     * Sent as calculationholiday; it also decides whether WorkBroadcastReceiver asks the server
     * for the dates (1) or works them out locally (0).
     */
    private int isCalculatingHolidays; //是否计算节假日0不计算   1计算
    private Switch mOpenMeasureSw; //是否计算节假日开关
    /**
     * Set by PaymentInterface.statusChange. When true, _submit requires
     * mPaymentPlan.getSubmitData() to pass, and submitData lets mPaymentPlan add its own fields.
     */
    private boolean isOpenPlan; //是否开通的收款计划
    /**
     * Starts as the intent extra, which is passed to initReceivablesPlan; ContractBind later
     * replaces it with the server value.
     */
    private String fenbao;//分包金额
    /**
     * Progress template id; it stays 0 unless ContractBind or the template picker sets it.
     */
    private int templateId; //施工进度模板ID
    private int isShowTemplateType;  //是否显示；0不显示，1显示
    private PaymentPlanLoading mPaymentPlan;  //收款计划
    private WorkBroadcastReceiver receiver;
    /**
     * Contract total from the server, set in ContractBind and handed to mPaymentPlan each time the
     * plan is switched on.
     */
    private String mContractSumPrice; //合同总金额
    //可点击选择行的id
    int d100001051 = 100001051;
    /**
     * Each of these values is both the view id given to a clickable choice row in initConstruction
     * and the id that onClick compares against. The name inside each row uses a separate id; for
     * example, row d100001051 shows its name in view 100002051.
     */
    int d100001061 = 100001061;
    int d100001062 = 100001062;
    int d100001052 = 100001052;
    int d100001053 = 100001053;
    int d100001054 = 100001054;
    int d100001055 = 100001055;
    int d100001056 = 100001056;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application's activity list.
        SysApplication.getInstance().addActivity(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        // All three extras default to 0 when missing, which means not a manager and no template
        // row.
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        isShowTemplateType = getIntent().getIntExtra("isShowTemplateType", 0);
        if (hashEditView == null) {
            hashEditView = new HashMap<>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        // The listener is attached before any data loads, so the setChecked(true) in the tag 357
        // handler also runs onCheckedChanged.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        //判断是否有开通收款计划
        fenbao = getIntent().getStringExtra("fenbao");
        mPaymentPlan = new PaymentPlanLoading(this);
        // The payment-plan helper works on the whole decor view and sends its state changes back
        // through the interface set below.
        mPaymentPlan.initReceivablesPlan(projectId,fenbao, getWindow().getDecorView());
        // Switching the plan on hands over the current contract total and requests the plan
        // defaults (tags 5717 and 5718), which onSuccess passes to mPaymentPlan. submitHint lets
        // the helper start the same _submit as the save button.
        mPaymentPlan.setReceivablesInterface(new PaymentInterface() {
            @Override
            public void statusChange(boolean isOpen) {
                if (isOpen) {
                    isOpenPlan = true;
                    mPaymentPlan.setContractTotal(mContractSumPrice);
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getpayplandesc&projectId=" + projectId, 5717, EditWorkersActivity.this);
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=fkpaynumber&projectId=" + projectId, 5718, EditWorkersActivity.this);
                } else {
                    isOpenPlan = false;
                }
            }

            @Override
            public void submitHint() {
               _submit();
            }
        });
        // The label carries a red asterisk marking the field as required; for pack type 13 it is
        // replaced further down with plain text.
        momeText.setText(Utils.isContentHtml("补充事项<font color='#FF3D3E'>*</font>"));
        inputContact = (EditText) findViewById(R.id.input_contact);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearWithinMargin();
        mSelectView.clearStyle(R.color.white);
        // The image grid holds at most 9 pictures, and the picker limit below is worked out
        // against that total.
        mSelectView.setGridNum(9);
        // Splits the current images into local paths, which are pre-selected in the picker, and
        // network URLs, which are kept in gallPics. The picker limit is 9 minus the network count.
        // Example: with 3 network and 2 local images, the picker opens allowing 6 with the 2 local
        // ones pre-selected, and the result is gallPics (3) followed by the returned list.
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                gallPics.clear();
                int picNum = 0;//已有网络图片
                ArrayList<String> source_list = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) { //处理已添加的照片，仅显示本地路径
                        source_list.add(mSelectView.getResults().get(i));
                    } else { //处理已添加过的网络图片
                        picNum = picNum + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditWorkersActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - picNum);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", source_list);
                // onActivityResult handles request code 732. The server tag 732 uses the same
                // number, but it arrives through onSuccess, so the two do not collide.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }

        });
        // Loads the saved contract in edit mode; onSuccess handles the result under tag 357 and
        // builds the form from it.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AssignWork/GetAssignWorkInfo?v=1.0&projectId=" + projectId +
                "&isEditRequest=1", 357, this);
        if (ProjectDisUtils.getAppPackType() == 13){
            momeText.setText("补充条款");
        }
        // The receiver is registered with the "WorkReceiver" action, which every date
        // recalculation in this screen broadcasts; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("WorkReceiver");     //只有持有相同的action的接受者才能接收此广播
        registerReceiver(receiver = new WorkBroadcastReceiver(), filter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == d100001055) { //开始日期
            try {
                // Plan days are parsed with a "0" prefix so an empty field becomes 0: "" gives
                // "0", which is 0, and "15" gives "015", which is 15. Any non-digit text throws,
                // and the catch means no dialog opens. 100001050 is the end-date view the dialog
                // may update.
                WorkerContractView.showDataTimeDialog(this, 100001049, Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0"), 100001050);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == d100001056) { // 结束日期
            // The end-date dialog is opened with no plan days and no linked view.
            WorkerContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (view.getId() == d100001062) { // 施工模板
            // The template picker answers with result code 5414, which onActivityResult handles.
            startActivityForResult(new Intent(this, WorkCheckProgressTemplateActivity.class), 4865);
        } else if (view.getId() == d100001051) { //采办
            // Every person picker uses XZPersonnelActivity with a different num/checkSend pair and
            // its own request code (256, 512, 16, 258, 257); onActivityResult expects result code
            // 256 from each.
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("checkSend", 3);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 256);
        } else if (view.getId() == d100001061) { //在售服务顾问
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 512);
        } else if (view.getId() == d100001052) { // 项目经理
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 5);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 16);
        } else if (view.getId() == d100001053) { // 监理
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("checkSend", 12);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 258);
        } else if (view.getId() == d100001054) { //工程主管
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("id", projectId);
            bundle.putInt("checkSend", 13);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 257);
        } else if (view.getId() == R.id.save_btn) { //保存
            _submit();
        } else if (view.getId() == R.id.contractsave_btn) { //提交事件
            if (isManager == 0) {
                isSubmitType = 0;
            } else {
                isSubmitType = 1;
            }
        }
    }

    /**
     * 数据提交
     */
    private void _submit() {
        // Checks run in a fixed order and only the first failure is reported: required inputs,
        // both dates, project manager or supervisor, engineering head, supplementary text, payment
        // plan, and then the upload.
        isSubmitType = 0;
        boolean isExsit = false;
        for (int i = 0; i < intId.size(); i++) {
            // A required id with no view in hashEditView counts as empty, so it blocks the submit.
            String content = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (content.equals(""))
                isExsit = true;
        }
        // The date views are found by the ids given in initConstruction; a missing view counts as
        // an empty date.
        TextView startTime = (TextView) findViewById(100001049);
        String stime = startTime != null ? startTime.getText().toString() : "";
        if (stime.equals("")) {
            isExsit = true;
        }
        TextView endTime = (TextView) findViewById(100001050);
        String etime = endTime != null ? endTime.getText().toString() : "";
        if (etime.equals("")) {
            isExsit = true;
        }
        if (isExsit) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
        }else if (Utils.setInteger(exId) == 0 && Utils.setInteger(amaldarId) == 0){
            DialogBox.alert(this,Utils.getCustomName(this,"custom_params_exStr")+"或"+Utils.getCustomName(this,"custom_params_jlStr")+"必须选择一个！");
        }else if (Utils.setInteger(gcId) == 0) {
            DialogBox.alert(this,Utils.getCustomName(this,"custom_params_gcStr")+"不能为空！");
        } else if (TextUtils.isEmpty(inputContact.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入补充事项");
        }else {
            // When the plan is open, a false result from the helper stops the submit here and
            // hides the loading dialog; isSubmit stays false.
            if (isOpenPlan && !mPaymentPlan.getSubmitData()) {
                setLoadingDiaLog(false);
                return;
            }
            if (!isSubmit) {
                isSubmit = true;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // Every current image path is handed to the upload. The response comes back as tag
                // 20840 and is passed to submitData as the uploaded path string.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    /**
     * 提交资料
     */
    private void submitData(String path) {
        // Only the loading text changes here; the dialog shown in _submit is still visible.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, Object> param = new HashMap<>();
        // Every person id goes through Utils.setInteger, so an id never chosen is sent as a number
        // (0 when empty), just as the validation in _submit reads it.
        param.put("projectId", projectId);
        param.put("exId", Utils.setInteger(exId));
        param.put("gcId", Utils.setInteger(gcId));
        param.put("jlid", Utils.setInteger(amaldarId));
        param.put("clid", Utils.setInteger(materiId));
        param.put("serverid", Utils.setInteger(serverid));
        param.put("templateId", templateId);
        param.put("calculationholiday",isCalculatingHolidays);//是否要算节假日
        //处理网络图片集合
        String pathStr = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (pathStr.equals("")) { //未拼接
                    pathStr = pathStr + mSelectView.getResults().get(i);
                } else {
                    pathStr = pathStr + "," + mSelectView.getResults().get(i);
                }
            }
        }
        if (path.equals("")) {
            param.put("path", pathStr);
        } else {
            if (!TextUtils.isEmpty(pathStr)) {
                pathStr = pathStr + ",";
            }
            param.put("path", pathStr + path);
        }
        param.put("v", "1.0");
        param.put("planday", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
        // Subcontract amount falls back to "0.0" when hashEditView holds no editable input for it,
        // as for pack type 13, non-managers, or the read-only row.
        param.put("fenbao", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "0.0");
        TextView sTime = (TextView) findViewById(100001049);
        param.put("beginDateTime", sTime != null ? sTime.getText().toString() : "");
        TextView eTime = (TextView) findViewById(100001050);
        param.put("endDateTime", eTime != null ? eTime.getText().toString() : "");
        param.put("contract", inputContact.getText().toString());
        // An open plan writes its own list fields into param; otherwise the same keys are sent
        // empty or zero.
        if (isOpenPlan) {
            mPaymentPlan.getSubmitContent(param);
        } else {
            param.put("costList", "");
            param.put("payNumberList", "");
            param.put("paynumber", 0);
        }
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AssignWork/AddAssignWork", 20872, param, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Dispatches on request tag: 20840 is the upload, 357 the initial load, 20872 the save,
        // 732 the date recalculation, and 5717/5718 the payment-plan defaults.
        if (tag == 20840) { //上传图片
            submitData(result);
        } else if (tag == 357) { //获取默认数据
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The contract sits two levels down: the "data" string of the response holds its
                // own "data" string.
                jsonObject = JSON.parseObject(JSON.parseObject(jsonObject.getString("data")).getString("data"));
                // cbHoliday 2 means holidays were counted before: the switch is turned on and a
                // recalculation is broadcast.
                if (jsonObject.getIntValue("cbHoliday") == 2) { //是否勾选过节假日
                    isCalculatingHolidays = 1;
                    mOpenMeasureSw.setChecked(true);
                    BRConstants.sendBroadcastActivity(EditWorkersActivity.this, new String[]{"WorkReceiver"});
                } else {
                    isCalculatingHolidays = 0;
                }
                // A contract that already has a holiday setting and is marked non-editable keeps
                // the switch locked.
                if (jsonObject.getIntValue("cbHoliday")>0&&jsonObject.getIntValue("isEditCbHoliday")==0){
                    mOpenMeasureSw.setEnabled(false);
                }
                // Read before initConstruction because it is used as the row label for the on-sale
                // service advisor.
                szServerName = jsonObject.getString("szServerName");
                // initConstruction has to run before ContractBind, because ContractBind finds its
                // views by ids that only exist once the rows are built.
                initConstruction();
                //绑定合同数据
                ContractBind(result);
                // The payment-plan helper gets the same raw response and tag so it can read its
                // own part.
                mPaymentPlan.onSuccess(result,tag);
                // Saved images are turned into full URLs and shown. They count as network images
                // from then on, so they are not sent to the picker and are sent back in path.
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("imagesrows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonPath = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonPath != null) {
                            gallPics.add(Utils.getImageFileUrl(jsonPath.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) { //保存数据
            // Loading and the double-tap guard are cleared whatever the status, so the user can
            // try again after an error.
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful save notifies list screens through EventBus and broadcasts
                // "project_workers_details" so the detail screen refreshes.
                EventBus.getDefault().post("AllManagementList");
                BRConstants.sendBroadcastActivity(EditWorkersActivity.this, new String[]{"project_workers_details"}, true);
                Intent intent;
                if (isSubmitType == 1) {
                    intent = new Intent(this, CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", jsonObject.getIntValue("id"));
                    intent.putExtra("totalAmount", getIntent().getStringExtra("contractAmount"));
                    DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 732) { //修改计划天数
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                EditText editText = hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(this);
                editText.setText("" + jsonObject.getString("planDateRtn"));
                TextView sTime = (TextView) findViewById(100001049);
                sTime.setText(jsonObject.getString("planBgnDateRtn"));
                TextView eTime = (TextView) findViewById(100001050);
                eTime.setText(jsonObject.getString("planEndDateRtn"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag==5717||tag==5718){ //获取收款计划默认值
            setLoadingDiaLog(false);
            mPaymentPlan.onSuccess(result,tag);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Any failure clears the guard and the loading dialog, so the user can retry.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createdworkers_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑派工合同";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Selected images are placed after the kept network URLs, so network images come first in
        // the grid.
        if (requestCode == 732) { //选择图片
            if (resultCode == RESULT_OK) { //展示选中照片
                ArrayList<String> rmageResults = data.getStringArrayListExtra("selector_results");
                ArrayList<String> results = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    results.add(gallPics.get(i));
                }
                for (int i = 0; i < rmageResults.size(); i++) {
                    results.add(rmageResults.get(i));
                }
                mSelectView.setResults(results);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) { //判断是否有从其他页面选取照片
            @SuppressWarnings("unchecked")
            Iterator<FileInfo> it = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
            ArrayList<String> results = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                results.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                results.add(AboutUsActivity.getPath(this,
                        Uri.parse("file://" + it.next().getFilePath()))); //从图库选取照片
            }
            mSelectView.setResults(results);
        } else if (requestCode == 256 && resultCode == 256) { //采办
            materiId = data.getStringExtra("addId");
            TextView textViewName = (TextView) findViewById(100002051);
            textViewName.setText(data.getStringExtra("addName"));
        } else if (requestCode == 512 && resultCode == 256) { //在售服务顾问
            serverid = data.getStringExtra("addId");
            TextView textViewName = (TextView) findViewById(100002061);
            textViewName.setText(data.getStringExtra("addName"));
        } else if (requestCode == 16 && resultCode == 256) { //项目经理
            exId = data.getStringExtra("addId");
            TextView textViewName = (TextView) findViewById(100002052);
            textViewName.setText(data.getStringExtra("addName"));
        } else if (requestCode == 257 && resultCode == 256) { //工程主管
            gcId = data.getStringExtra("addId");
            TextView textViewName = (TextView) findViewById(100002054);
            textViewName.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) { //监理
            amaldarId = data.getStringExtra("addId");
            TextView textViewName = (TextView) findViewById(100002053);
            textViewName.setText(data.getStringExtra("addName"));
        } else if (requestCode == 4865 && resultCode == 5414) { //勾选了施工进度模板
            templateId = data.getIntExtra("projectId", 0);
            TextView textViewName = (TextView) findViewById(100002062);
            textViewName.setText(data.getStringExtra("projectName"));
        } else {
            // Any other request code belongs to the payment-plan helper.
            mPaymentPlan.onActivityResult(requestCode,resultCode, data);
        }
    }

    /**
     * 加载默认界面
     */
    private void initConstruction() {
        // Plan days is always required. This runs once per successful load, so the id is added to
        // intId only once.
        intId.add(100001042); // 必须的
        //施工总金额
        if (ProjectDisUtils.getAppPackType() != 13){
            mAddLinear.addView(WorkerContractView.getPositionGroup(this, 100500021, 100001040, null, "施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)), 1);
            if (isManager == 1) { //经理登录
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) { //未开通收款计划,分包金额可编辑
                    intId.add(100001041);
                    mAddLinear.addView(WorkerContractView.getSingleInputGroup(this, 100001041, "分包金额", "请输入金额", InputType.TYPE_CLASS_NUMBER, 1, hashEditView), 2);
                    try {
                        // The intent value (or "0") is only a first value; ContractBind later
                        // replaces it with the server value.
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    mAddLinear.addView(WorkerContractView.getPositionGroup(this, 100500021, 100001041, null, "分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)), 3);
                // The payment-plan section is shown to managers only; for pack type 13 its
                // visibility is left unchanged.
                findViewById(R.id.open_payment_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.open_payment_linear).setVisibility(View.GONE);
            }
        }
        // The remaining rows are appended in this order: plan days, start, end, area, optional
        // template, purchaser (not pack type 13), on-sale advisor, supervisor, project manager and
        // engineering head. Each row is followed by a divider except the last.
        mAddLinear.addView(getSingleInputGroup(this, 100001042, "计划天数", "请输入天数", InputType.TYPE_CLASS_NUMBER, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001055, 100001049, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001056, 100001050, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        //房屋面积
        mAddLinear.addView(WorkerContractView.getPositionGroup(this, 100500021, 100001047, null, "房屋面积", getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") + "㎡" : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        //选择施工进度模板
        if (isShowTemplateType == 1) {
            mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001062, 100002062, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "施工进度", "请选择导入的施工进度模板", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        }
        //采办
        if (ProjectDisUtils.getAppPackType() != 13){
            mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001051, 100002051, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_materialsStr"), "请选择", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        }
        //在售客服顾问
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001061, 100002061, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), szServerName + "", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        //监理
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001053, 100002053, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_jlStr") + "", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        //项目经理
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001052, 100002052, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_exStr") + "", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.dip2px(this, 12)));
        //工程主管
        mAddLinear.addView(WorkerContractView.getChoiceGroup(this, d100001054, 100002054, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), Utils.getCustomName(this, "custom_params_gcStr") + "", "请选择", 1));
    }

    /**
     * 关于原合同的数据绑定
     */
    private void ContractBind(String res){
        // Parses the raw response again: the outer "data" holds the contract under "data" and the
        // plan under "payPlanData".
        JSONObject dataObject = JSON.parseObject(JSON.parseObject(res).getString("data"));
        JSONObject jsonObject = JSON.parseObject(dataObject.getString("data"));
        mContractSumPrice=jsonObject.getString("contractAmount");
        fenbao=jsonObject.getString("fenbao");
        JSONObject payPlanData=JSON.parseObject(dataObject.getString("payPlanData"));
        // A non-empty pieDetailList marks the payment plan as already open in the helper.
        if (JSON.parseArray(payPlanData.getString("pieDetailList")).size()>0){
            mPaymentPlan.setOpenPlan(true);
        }
        // The amount rows exist only outside pack type 13. For managers, the subcontract amount
        // goes either into the editable input or into the read-only text, depending on the
        // server's hasPiePay.
        if (ProjectDisUtils.getAppPackType() != 13){
            ((TextView) findViewById(100001040)).setText(jsonObject.getString("contractAmount"));
            if (isManager == 1) { //经理登录
                if (jsonObject.getIntValue("hasPiePay") == 0) { //未开通收款计划,分包金额可编辑
                    hashEditView.get(100001041).setText(jsonObject.getString("fenbao"));
                } else {
                    ((TextView) findViewById(100001041)).setText(jsonObject.getString("fenbao"));
                }
            }
        }
        // The area text has any ㎡ removed before one is added, so "120㎡" and "120" both end up as
        // "120㎡".
        hashEditView.get(100001042).setText(jsonObject.getString("planDay"));
        ((TextView) findViewById(100001049)).setText(jsonObject.getString("durationStart")); //开始时间
        ((TextView) findViewById(100001050)).setText(jsonObject.getString("durationEnd")); //结束时间
        ((TextView) findViewById(100001047)).setText(jsonObject.getString("area").replace("㎡","")+"㎡");
        if (isShowTemplateType == 1) {
            // Template id and name are bound only when the template row was built.
            templateId = Integer.valueOf(jsonObject.getIntValue("templateTypeId")); //施工模板ID
            ((TextView) findViewById(100002062)).setText(jsonObject.getString("templateTypeName")); //施工进度模板名称
        }
        if (ProjectDisUtils.getAppPackType() != 13){
            // Person ids are kept as the server's strings and converted only at submit time.
            materiId = jsonObject.getString("clid");
            ((TextView) findViewById(100002051)).setText(jsonObject.getString("clName"));
        }
        serverid = jsonObject.getString("onSaleServerUserId");
        ((TextView) findViewById(100002061)).setText(jsonObject.getString("onSaleServerUserName"));
        exId = jsonObject.getString("exid");
        ((TextView) findViewById(100002052)).setText(jsonObject.getString("projectmaster"));
        amaldarId = jsonObject.getString("jlid");
        ((TextView) findViewById(100002053)).setText(jsonObject.getString("jlName"));
        gcId = jsonObject.getString("gcid");
        ((TextView) findViewById(100002054)).setText(jsonObject.getString("gcName"));
        // The saved remark fills the supplementary text that _submit requires.
        inputContact.setText(jsonObject.getString("remark"));
    }

    /**
     * 加载单行数字输入框
     */
    private RelativeLayout getSingleInputGroup(Activity mActivity, int id, String string, String string1, int num, int isExsit, HashMap<Integer, EditText> hashSet) {
        // Builds a row with a label (id 100000049, with a red asterisk when isExsit is 1) and, to
        // its right, an EditText. The label is 25% of the UI size wide and the input 60%.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(mActivity, -1, -2, mActivity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams laprams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        laprams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams laprams2 = new RelativeLayout.LayoutParams(Utils.getUISize(mActivity, 0.25d), ViewGroup.LayoutParams.WRAP_CONTENT);
        laprams2.addRule(RelativeLayout.RIGHT_OF, 100000048);
        laprams2.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isExsit == 1) {
            relativeLayout.addView(ViewUtils.getHintTextView(mActivity, 100000049, mActivity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, -1, -2, string + "<font color='#FF3D3E'>*</font>"), laprams2);
        } else {
            relativeLayout.addView(ViewUtils.getHintTextView(mActivity, 100000049, mActivity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, -1, -2, string), laprams2);
        }
        laprams2 = new RelativeLayout.LayoutParams(Utils.getUISize(mActivity, 0.6d), ViewGroup.LayoutParams.WRAP_CONTENT);
        laprams2.addRule(RelativeLayout.RIGHT_OF, 100000049);
        laprams2.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText editText = ViewUtils.getEditText(mActivity, id, mActivity.getResources().getColor(R.color.purpose_important_color_212121), 15, -1, -2, string1, num);
        // Registering the input under its id is what lets _submit, submitData and the receiver
        // read it.
        if (hashSet != null) {
            hashSet.put(id, editText);
        }
        editText.setGravity(Gravity.RIGHT);
        // The input type is set to numeric after creation, so the row accepts numbers whatever num
        // requested.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Losing focus triggers a recalculation. When the start date is still empty, the broadcast
        // is flagged as a refresh, which in the receiver skips the compute-end branch.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TextView textView = (TextView) findViewById(100001049);
                    if (textView.getText().length() > 0)
                        BRConstants.sendBroadcastActivity(EditWorkersActivity.this, new String[]{"WorkReceiver"});
                    else
                        BRConstants.sendBroadcastActivity(EditWorkersActivity.this, new String[]{"WorkReceiver"}, true);
                }
            }
        });
        relativeLayout.addView(editText, laprams2);
        relativeLayout.setPadding(ViewUtils.dip2px(mActivity, 12), ViewUtils.dip2px(mActivity, 12), ViewUtils.dip2px(mActivity, 12), ViewUtils.dip2px(mActivity, 12));
        return relativeLayout;
    }

    /**
     * 根据一个日期，返回给定天后的日期
     *
     * @param oldstring 原时间字符串(格式如2014-04-01)
     * @param day       给定天
     * @return 给定天后的日期字符串
     */
    public static String getDateStr(String oldstring, long day) {
        // Parses yyyy-MM-dd and adds day times 86,400,000 ms; day is a long, so the product is
        // computed in long. For example, day 9 adds 777,600,000 ms.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date olddate = null;
        try {
            olddate = sdf.parse(oldstring);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long c = olddate.getTime();
        Date newdate = new Date(c + day * 24 * 60 * 60 * 1000);
        String nowDate = sdf.format(newdate);
        return nowDate;
    }

    /**
     * 根据一个日期，返回给定天前的日期
     *
     * @param oldstring 原时间字符串(格式如2014-04-01)
     * @param day       给定天
     * @return 给定天前的日期字符串
     */
    public static String getFrontDateStr(String oldstring, long day) {
        // Same as getDateStr but subtracts day times 86,400,000 ms.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date olddate = null;
        try {
            olddate = sdf.parse(oldstring);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long c = olddate.getTime();
        Date newdate = new Date(c - day * 24 * 60 * 60 * 1000);
        String nowDate = sdf.format(newdate);
        return nowDate;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch state becomes the holiday flag, and a broadcast recomputes the dates under
        // the new rule.
        if (isChecked) {
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        BRConstants.sendBroadcastActivity(this, new String[]{"WorkReceiver"});
    }

    class WorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WorkReceiver")) {
                int pla;
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // Plan days are read with a "0" prefix, so an empty input is 0.
                pla = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                TextView textView1 = (TextView) findViewById(100001049);
                TextView textView2 = (TextView) findViewById(100001050);
                // With holidays counted, the server computes the missing value and answers as tag
                // 732. Type 1 computes the end (plan days and start set, not a refresh), type 0
                // computes the start (plan days and end set), and type 2 computes the days (plan
                // days 0, both dates set).
                if (isCalculatingHolidays == 1) { //是否已勾选节假日天数
                    if (pla > 0 && textView1.getText().length() > 0 && !isRefresh) { //计算结束日期
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + pla + "&planBgnDate=" + textView1.getText().toString() + "&type=" + 1 + "&planEndDate=" + "" + textView2.getText().toString() + "&projectId=" + projectId, 732, EditWorkersActivity.this);
                    } else if (pla > 0 && textView2.getText().length() > 0) { //计算开始日期
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + pla + "&planBgnDate=" + textView1.getText().toString() + "&type=" + 0 + "&planEndDate=" + "" + textView2.getText().toString() + "&projectId=" + projectId, 732, EditWorkersActivity.this);
                    } else if (pla == 0 && textView2.getText().length() > 0 && textView1.getText().length() > 0) { //计算计划天数
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + pla + "&planBgnDate=" + textView1.getText().toString() + "&type=" + 2 + "&planEndDate=" + "" + textView2.getText().toString() + "&projectId=" + projectId, 732, EditWorkersActivity.this);
                    }
                } else {
                    try {
                        // Without holidays, days are counted inclusively. With plan days and both
                        // dates set, the end is recomputed from the start, so start plus days
                        // takes priority over the existing end. Example: 10 plan days gives an end
                        // 9 days after the start.
                        if (pla > 0 && textView1.getText().length() > 0 && textView2.getText().length() > 0) {
                            textView2.setText(CreatedWorkersActivity.getDateStr(textView1.getText().toString(), pla - 1));
                        } else if (pla == 0 && textView1.getText().length() > 0 && textView2.getText().length() > 0) {
                            // A result of -1 is handled as an end before the start: the end is
                            // cleared and the user is asked to pick again. Otherwise plan days
                            // becomes the difference plus 1, so a difference of 4 gives 5 days.
                            long time = DateTimeUtil.dateDiff1(textView1.getText().toString(), textView2.getText().toString(), "yyyy-MM-dd");
                            if (time == -1) {
                                textView2.setText("");
                                DialogBox.alert(EditWorkersActivity.this, "结束日期不能低于开始日期，请重新选择正确的日期！");
                                return;
                            }
                            EditText editText = hashEditView.get(100001042) != null ? hashEditView.get(100001042) : new EditText(EditWorkersActivity.this);
                            editText.setText("" + (time + 1));
                        } else if (textView1.getText().length() == 0 && textView2.getText().length() > 0 && pla > 0) {
                            // With only the end date set, the start is placed plan days minus 1
                            // before it.
                            textView1.setText(CreatedWorkersActivity.getFrontDateStr(textView2.getText().toString(), pla - 1));
                        } else if (textView1.getText().length() > 0 && textView2.getText().length() == 0 && pla > 0) {
                            textView2.setText(CreatedWorkersActivity.getDateStr(textView1.getText().toString(), pla - 1));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Map.Entry<Integer, EditText> m : hashEditView.entrySet()) {
            EditText value = m.getValue();
        }
        // Unregistering the receiver happens only inside this block, and any exception from it is
        // caught and printed.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
