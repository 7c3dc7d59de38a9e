/*
 * Screen for filing a project delay (extension) request: it gathers start date, day count, delay
 * and cause types, a reason, photos and an optional approval workflow, then posts them. onCreate
 * reads project ids from the Intent, builds the views and asks the server for workflow settings
 * (code 357). Taps go through onClick; list picks and uploads come back through onSuccess, keyed
 * by request code, and screen results through onActivityResult. Submitting first uploads photos
 * (code 20840) or skips that step, then uploadData posts the record (code 20872). State such as
 * causeTypeId, causeId, processId and sumbittype is shared across these callbacks.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 申请延期
 *
 */
public class ExtensionRequestActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Labels that initView renames to the "拖期" wording when the app pack type is 13.
     */
    private TextView delay_name_tx, delay_name1_tx, delay_name2_tx;//延期
    private LinearLayout stopworkLinear, mDelayLinear, mStarttimeLinear, mCauseTypeLinear, mReasonForDelayLinear;
    private Button mMinusBtn, mPlusBtn;
    private View passView, noPassView;
    private TextView mOpenStopWorkTx, mStartTimeTx, mCauseTypeTx, mReasonForDelayTx;
    private EditText mNumberComplementPercent, mInputCause;
    private ImageSelectView mSelectView;
    private DatePickerDialog mDialog;
    /**
     * Guard against double submission: cleared when a submit starts and set back to true by every
     * onSuccess and onFailure call.
     */
    private boolean sumbittype = true;
    /**
     * Captured once when the activity is created and read only to seed the date picker with
     * today's date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * processId starts as the server's default workflow (code 357 response) and is replaced by the
     * flow picked in CheckProcessActivity; 0 means no flowId is sent.
     */
    private int projectId, processId, cspId;//项目id
    /**
     * causeTypeId starts at 1 (plain delay), becomes 3 for node delays and 2 for stop-work;
     * uploadData turns 2 and 3 into the isstop and isnode flags.
     */
    private int causeTypeId = 1, causeId;//causeTypeId原因类型、原因Id
    private String mReasonId = "", causeName, causeTypeName;//选择的原因id,原因文字
    /**
     * Read by the shared 732 response handler and the list dialog to decide which field pair (type
     * or cause) a pick fills.
     */
    private int mChoseType;//1停工拖期或者节点延期,2原因类型
    private int isStopWork;//停工拖期type 1停工、0拖期
    private int isNode;//是否节点延期 1是
    /**
     * Set from the 357 response; with 1, submit insists on a configured and chosen workflow.
     */
    private int isChonseFlow;                                       //是否启用工作流  1启用
    private int workFlowCount;                                      //工作流数量
    private String msgStr;                                          //获取工作流数量提示信息
    private TextView checkProcess;                                  //查看流程
    private RelativeLayout checkProcessRela;                        //查看流程父布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to 0, so a request opened without isNode is treated as a plain or
        // stop-work delay.
        isNode = getIntent().getIntExtra("isNode", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        initView();
        // Shows today's date zero-padded as yyyy-MM-dd; dates picked later in the dialog are not
        // padded.
        mStartTimeTx.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
        // Defaults the list dialog to the delay-type mode until the cause-type row is tapped.
        mChoseType = 1;
        setLoadingDiaLog(true);
        // Runs after initView because it attaches listeners to views that initView looks up.
        getData();
    }

    private void initView() {
        findViewById(R.id.explain_view).setOnClickListener(this);//说明
        findViewById(R.id.submit_btn).setOnClickListener(this);//提交
        delay_name_tx = (TextView) findViewById(R.id.delay_name_tx);
        delay_name1_tx = (TextView) findViewById(R.id.delay_name1_tx);
        delay_name2_tx = (TextView) findViewById(R.id.delay_name2_tx);
        // Pack type 13 swaps the delay wording for "拖期" labels; the title from setTitleString
        // follows the same check.
        if (ProjectDisUtils.getAppPackType() == 13) { //定制版本
            delay_name_tx.setText("拖期天数");
            delay_name1_tx.setText("拖期原因");
            delay_name2_tx.setText("停工拖期");
        }
        stopworkLinear = (LinearLayout) findViewById(R.id.stopwork_linear);
        mOpenStopWorkTx = (TextView) findViewById(R.id.open_stopwork_tx);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        // In node mode the type is fixed at 3, the stop-work option is hidden, and neither option
        // gets a listener, so causeTypeId cannot be changed by those buttons.
        if (isNode == 1) { //节点延期
            mOpenStopWorkTx.setText("节点延期");
            causeTypeId = 3;
            getTextView(R.id.pass_tx).setText("节点延期");
            findViewById(R.id.no_pass_added_follow_up).setVisibility(View.GONE);
        } else { //停工拖期或拖期
            // Only in non-node mode do the two radio-like options respond; their onClick cases
            // switch between causeTypeId 1 and 2.
            findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
            findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        }
        mDelayLinear = (LinearLayout) findViewById(R.id.delay_linear);
        mStartTimeTx = (TextView) findViewById(R.id.extension_starttime_tx);
        mCauseTypeTx = (TextView) findViewById(R.id.extension_cause_type_tx);
        mReasonForDelayTx = (TextView) findViewById(R.id.extension_Reason_for_delay_tx);
        findViewById(R.id.extemsion_node_count_linear).setOnClickListener(this);
        mMinusBtn = (Button) findViewById(R.id.extension_minus_button);
        mPlusBtn = (Button) findViewById(R.id.extension_plus_button);
        mNumberComplementPercent = (EditText) findViewById(R.id.extension_number_complement_percent);
        mInputCause = (EditText) findViewById(R.id.entension_input_cause);
        mStarttimeLinear = (LinearLayout) findViewById(R.id.extension_starttime_linear);
        mCauseTypeLinear = (LinearLayout) findViewById(R.id.extension_cause_type_linear);
        mReasonForDelayLinear = (LinearLayout) findViewById(R.id.extension_Reason_for_delay_linear);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Photos taken through the camera get a watermark; the grid holds up to 9 images.
        mSelectView.setWaterMark(1);//相机水印
        // Opens the watermarking selector with the current picks as the initial list;
        // onActivityResult reads its result under code 732 and replaces the grid's contents.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ExtensionRequestActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // Minimum image size passed to the selector, in the units that selector uses.
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // The default locale has to be set before the dialog is built so the picker takes the
        // device's configured language.
        Locale.setDefault(getResources().getConfiguration().locale);//放前
        // The picker is seeded with the date captured in calendar; choosing a date only rewrites
        // the start-time text, which uploadData and the node dialog read back.
        mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, hence the +1; values are not padded, so month index 2 and
                // day 5 give "...-3-5".
                mStartTimeTx.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Blocking descendant focus keeps the picker's inner text fields from taking keyboard
        // input, so dates are changed only by scrolling.
        mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { //选中
            isStopWork = 1;
            mDelayLinear.setVisibility(View.GONE);
        } else {
            isStopWork = 0;
            mDelayLinear.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 设置点击事件并获取工作流数量
     */
    private void getData() {
        // The +/- buttons and the three picker rows get listeners here; the workflow query that
        // follows answers under code 357 in onSuccess.
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        mStarttimeLinear.setOnClickListener(this);
        mCauseTypeLinear.setOnClickListener(this);
        mReasonForDelayLinear.setOnClickListener(this);
        //获取工作流数量
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose view ids initView looks up.
        setContentView(R.layout.home_project_dynamic_activity_extension_request_activity);
    }

    @Override
    protected String setTitleString() {
        // Same pack-type 13 switch as the labels in initView, so title and labels agree.
        return ProjectDisUtils.getAppPackType() == 13 ? "拖期申请" : "申请延期";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();//关闭当前页
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String responseBody, int requestCode) {
        // Any response, including a rejected one, re-enables submitting and hides the loading
        // dialog before branching on the code.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Code 732 here is the delay-type or cause-type list (the same number is used for the
        // image selector, but that result arrives in onActivityResult instead).
        if (requestCode == 732) {
            JSONObject object = Utils.jsonIsTrue(responseBody);
            if (object.getIntValue("status") == 200) {
                setCauseType(responseBody);
            } else {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestCode == 20840) {
            uploadData(responseBody);
        } else if (requestCode == 20872) {
            JSONObject object = Utils.jsonIsTrue(responseBody);
            if (object.getIntValue("status") == 200) {
                JSONObject Obj = JSON.parseObject(object.getString("data"));
                //刷新项目信息
                BRConstants.sendBroadcastActivity(ExtensionRequestActivity.this, new String[]{"project_delay"});
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), Obj.getString("addUrl"), Obj.getString("projectName"), "申请延期");
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                // Already reset at the top of this method; a failed create leaves the form open so
                // the user can correct it and submit again.
                sumbittype = true;
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject object = Utils.jsonIsTrue(responseBody);
            if (object.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(object.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                // The "view process" row is shown only when workflows are enabled, so processId
                // can be changed only in that case.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // Becomes the flowId in uploadData unless the user later picks another flow.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (object.getIntValue("status") == 500) { //自定义的错误信息
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Restores the submit guard and hides loading just as onSuccess does, so a network error
        // does not lock the submit button.
        setLoadingDiaLog(false);
        sumbittype = true;
        Config.setRequestFailure(this, error);
    }

    /****
     * 设置原因类型
     * @param responseBody
     */
    private void setCauseType(String responseBody) {
        // A null data array leaves the list empty, and the dialog then opens with no items and
        // changes no fields.
        JSONArray array = JSON.parseArray(Utils.jsonIsTrue(responseBody).getString("data"));
        List<GroupEdition> editionList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // The first item is pre-marked, matching mSingleCustomerBuilder, which also stores
                // the first item's id and name as the current pick.
                edition.ischeck = i == 0 ? true : false;
                edition.id = object.getIntValue("id");
                edition.company = object.getString("name");
                editionList.add(edition);
            }
        }
        // The list built here is shared with the dialog, which marks selections on the same
        // objects.
        mSingleCustomerBuilder(this, editionList);
    }

    /****
     * 单个选择对话框
     * @param activity
     */
    private void mSingleCustomerBuilder(final Activity activity, final List<GroupEdition> editionList) {
        // Builds a single-choice list dialog whose confirm button copies the chosen name into the
        // type or cause text, depending on mChoseType.
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        final ListView companyList = (ListView) view.findViewById(R.id.company_list);
        // The list is sized by Utils.getUISize with 0.5, and the dialog body to 85% of the width
        // from DynamicView.
        companyList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        ((TextView) view.findViewById(R.id.check_title_tx)).setText("选择延期类型");
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.lLayout_diabg).setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionList));
        // Confirm writes only the label; the ids were already stored by the pre-select below or by
        // item taps. Closing by tapping outside leaves the label unchanged even though the ids may
        // have moved to the first item.
        view.findViewById(R.id.determine_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChoseType == 1) {
                    mOpenStopWorkTx.setText(causeTypeName);
                } else if (mChoseType == 2) {
                    mCauseTypeTx.setText(causeName);
                }
                dialog.dismiss();
            }
        });
        // Pre-stores the first entry so confirming without a tap selects it; e.g. with items [id
        // 1, id 2] in type mode causeTypeId becomes 1.
        if (editionList.size() > 0) {
            if (mChoseType == 1) {
                causeTypeId = editionList.get(0).id;
                causeTypeName = editionList.get(0).company;
            } else if (mChoseType == 2) {
                causeId = editionList.get(0).id;
                causeName = editionList.get(0).company;
            }
        }
        // A tap stores the tapped id and name for the active mode and moves the check mark to that
        // row.
        companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mChoseType == 1) {
                    causeTypeId = editionList.get(i).id;
                    causeTypeName = editionList.get(i).company;
                    // Type id 2 is treated as stop-work: the day-count row hides and isStopWork
                    // becomes 1; any other type shows the row again.
                    if (causeTypeId == 2) {
                        isStopWork = 1;
                        mDelayLinear.setVisibility(View.GONE);
                    } else {
                        isStopWork = 0;
                        mDelayLinear.setVisibility(View.VISIBLE);
                    }
                } else if (mChoseType == 2) {
                    causeId = editionList.get(i).id;
                    causeName = editionList.get(i).company;
                }
                // Clears every mark first so exactly one row stays checked, then marks row i.
                for (int j = 0; j < editionList.size(); j++) {
                    GroupEdition model = editionList.get(j);
                    model.ischeck = false;
                    editionList.set(j, model);
                }
                GroupEdition model = editionList.get(i);
                model.ischeck = true;
                editionList.set(i, model);
                // A new adapter is set so the list redraws with the moved check mark.
                companyList.setAdapter(new GroupEditionAdapter(activity, R.layout.home_groupedition_dialog_item, editionList));
            }
        });
        dialog.show();
    }

    /****
     * 上传数据
     * @param responseBody
     */
    private void uploadData(String responseBody) {
        // Runs either after the photo upload (responseBody is the uploaded image data) or directly
        // with "" when there are no photos to send.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, Object> map = new HashMap<>();
        map.put("beginDate", mStartTimeTx.getText().toString()); //开始时间
        // Sent as typed; for stop-work the row is hidden and its content is not checked before
        // being sent.
        map.put("days", mNumberComplementPercent.getText().toString()); //延期天数
        // Type 2 adds isstop "1"; type 3 adds isnode "1", but the later put of isNode replaces
        // that key, so the sent isnode is the Intent value.
        if (causeTypeId == 2) { //停工拖期
            map.put("isstop", "1");
        } else if (causeTypeId == 3) { //节点延期
            map.put("isnode", "1");
        }
        // causeId is the cause type chosen in the mChoseType 2 dialog; if none was picked it is 0.
        map.put("resonType", causeId + ""); //原因类型id
        // The reason id is taken from the reason text view's tag, the same source the submit check
        // reads.
        map.put("reasonId", (String) mReasonForDelayTx.getTag()); //原因id
        map.put("remark", mInputCause.getText().toString());    //原因
        map.put("imagePath", responseBody);
        map.put("projectId", projectId);
        map.put("isnode", isNode);
        map.put("cspId", cspId);
        map.put("v", 2);

        // Both branches post to the same endpoint with code 20872; they differ only in whether
        // flowId is included.
        if (processId == 0) {                                           //未启用工作流  不传值
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/create", 20872, map, this);
        } else {                                                        //启用工作流  传值
            map.put("flowId", processId);       //工作流id
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/create", 20872, map, ExtensionRequestActivity.this);
        }
    }

    /**
     * Central click handler; the submit case validates the form in order and stops at the first
     * problem, so later checks assume earlier ones passed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela:                               //查看流程
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 296);
                break;
            case R.id.explain_view: //说明
                BubblePopupWindow window = new BubblePopupWindow(this);
                View view = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView hintTx = (TextView) view.findViewById(R.id.hint_tx);
                hintTx.setText("1、如果存在停工并未复工的节点，无需计算计划时间, 显示原始计划时间；\n" +
                        "2、如果节点的计划开工日期>=延期开始日期则整个节点计划开始结束时间都要延期；\n" +
                        "3、如果延期开工日期在计划开工和计划完工日期之间(大于等于计划开工日期并且小于计划结束时间)，则只修改计划完工日期。");
                window.setBubbleView(view);
                window.show(findViewById(R.id.explain_view), Gravity.BOTTOM, 0);
                break;
            case R.id.submit_btn://提交
                // Day count is required only while its row is visible, that is, when the request
                // is not a stop-work one.
                if (mDelayLinear.getVisibility() == View.VISIBLE) {
                    if (mNumberComplementPercent.getText().toString().equals("")) {
                        DialogBox.alert(this, "延期天数不能为空！");
                        return;
                    }
                }
                // After the empty check the value must be an integer above 0: "0" or "-2" is
                // rejected, "3" passes.
                if (mDelayLinear.getVisibility() == View.VISIBLE) {
                    if (!Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                        ToastUtils.showShortToast(this, "延期天数请输入数字！");
                        return;
                    }
                    if (Integer.parseInt(mNumberComplementPercent.getText().toString()) <= 0) {
                        ToastUtils.showShortToast(this, "延期天数不能小于等于0！");
                        return;
                    }
                }
                // The cause-type label is filled only by confirming the cause-type dialog, so this
                // checks that the dialog was confirmed.
                if (mCauseTypeTx.getText().toString().equals("")) {
                    DialogBox.alert(this, "原因类型不能为空！");
                    return;
                }
                // The reason is read from the view's tag, and a null tag is turned into "" so the
                // equals check below cannot throw.
                mReasonId = (String) mReasonForDelayTx.getTag();
                if (TextUtils.isEmpty(mReasonId)) mReasonId = "";
                if (mReasonId.equals("")) {
                    DialogBox.alert(this, "延期原因不能为空！");
                    return;
                }
                // With workflows enabled, a count of 0 shows the server's msgStr; with a count but
                // no id the user is asked to pick a flow.
                if (isChonseFlow == 1 && workFlowCount == 0) {         // 未设置工作流
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {             // 未选择工作流
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }
                // sumbittype blocks a second tap while a request is in progress; the response
                // handlers turn it back on.
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The helper decides whether photos are uploaded first: 1 uploads them and
                    // continues from the 20840 response, 2 goes straight to uploadData with no
                    // image data.
                    int uploadPicType = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                    if (uploadPicType == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    } else if (uploadPicType == 2) {
                        uploadData("");
                    }
                }
                break;
            case R.id.extemsion_node_count_linear: //节点延期
                // causeTypeId starts at 1 and is 0 only if a chosen type came back with id 0.
                if (causeTypeId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择延期类型");
                    return;
                }
                // The node dialog receives the current type, node flag and the start-date text as
                // shown, padded or not.
                new DelayNodeUtils(this).builder().getShareDialog(cspId, projectId, causeTypeId, isNode, mStartTimeTx.getText().toString()).show();
                break;
            case R.id.extension_minus_button: //减
                // Decrements only above 1, so 1 is the floor: 3 becomes 2, and 1 shows the
                // minimum-days toast. Non-numeric text is left unchanged.
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int string = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    if (string > 1) {
                        mNumberComplementPercent.setText(string - 1 + "");
                    } else {
                        ToastUtils.showShortToast(this, "当前已是最小天数！");
                        return;
                    }
                } else {
                    ToastUtils.showShortToast(this, "请输入数字！");
                }
                break;
            case R.id.extension_plus_button: { //加
                // Increments any integer text, e.g. 4 becomes 5; non-numeric text only shows a
                // toast.
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int string = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    mNumberComplementPercent.setText(string + 1 + "");
                } else {
                    ToastUtils.showShortToast(this, "请输入数字！");
                }
                break;
            }
            case R.id.extension_starttime_linear://延期开始时间
                mDialog.show();
                break;
            // Selects plain delay: type 1, not stopped, day count shown. Its twin below selects
            // stop-work: type 2, day count hidden.
            case R.id.pass_added_follow_up://延期
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                causeTypeId = 1;
                isStopWork = 0;
                mDelayLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.no_pass_added_follow_up://停工拖期
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                causeTypeId = 2;
                isStopWork = 1;
                mDelayLinear.setVisibility(View.GONE);
                break;
            case R.id.extension_cause_type_linear: //原因类型
                // Both list rows use code 732; mChoseType set just before the request tells the
                // shared handler and dialog which fields to fill.
                mChoseType = 2;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/getdelayreasontype", 732, mapParameter(), this);
                break;
            case R.id.stopwork_linear: //延期类型
                mChoseType = 1;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Delay/getdelaytype", 732, mapParameter(), this);
                break;
            case R.id.extension_Reason_for_delay_linear: //延期原因
                // The reason dialog is handed the reason text view; submit and uploadData later
                // read the selected id from that view's tag.
                new DelayReasonUtils(this).builder().getShareDialog(mReasonForDelayTx, projectId).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 732 here is the image selector's result (the cause lists use the same number in
        // onSuccess); a cancelled selection keeps the current images.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> listImages = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(listImages);
            }
        } else if (requestCode == 291) {//延期原因
            if (resultCode == 1001) {
                mReasonId = data.getStringExtra("selectId");
                mReasonForDelayTx.setText(Utils.isContentHtml(data.getStringExtra("selectName")));
            }
        } else if (requestCode == 296 && resultCode == 293) { //查看流程
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }
}
