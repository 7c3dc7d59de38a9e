/*
 * Builds a form for adding a child progress node to a project and submits it in two network steps.
 * First the chosen images are uploaded (flag 20840). The upload's response string is then posted
 * as the node's image path together with the form fields (flag 20872). Pickers for people, labels,
 * project category, work type and worker are separate activities whose results come back through
 * onActivityResult and are held in fields until submission. Start date, end date and duration are
 * kept consistent by setDateTime: by local day arithmetic when holidays are not excluded, or by a
 * server request (flag 357) that returns all three values when they are.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AreaMaterial;
import com.mobile.cloudcubic.home.project.dynamic.label.activity.SelectSignActivity;
import com.mobile.cloudcubic.home.project.dynamic.label.adapter.LableAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 新增进度节点
 */
public class AddedProjectNodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context = this;
    private EditText progressName;
    private View projectNodeLl, planStartLl, planComplementLl, personDutyLl, personParticipateLl, projecttypeLl;
    private TextView projectNodeTv, planStartTv, planComplementTv, personDutyTv, personParticipateTv, projecttypeTv;
    private EditText projectRemark;
    private int projectId = 0;//项目id
    private int csId = 0;//施工进度父节点id
    private String addName = "", joinusersName = "";//负责人名称 参与人名称
    /**
     * Participants last returned by the person selector; they are passed back to it as
     * mSelectedList so earlier choices show as selected.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    private AreaMaterial selectBean;
    private ImageSelectView mSelectView;
    private GridViewScroll mLableGrid;//标签
    private LableAdapter lableAdapter;
    /**
     * Rows shown in the label grid; index 0 is always the "+ 添加标签" entry that opens the label
     * picker, and the rest are selected or loaded labels.
     */
    private ArrayList<SignInfo> signInfoList = new ArrayList<>();
    /**
     * Ids and names of chosen labels, kept as parallel lists matched by index; the ids are joined
     * into labelIdStr on submit.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    private ArrayList<String> selectName = new ArrayList<>();
    /**
     * Millis of the chosen start day, set only by the start date picker and used by the end picker
     * to reject an earlier end; it stays 0 until a start is picked.
     */
    private long mStartTimeLong = 0, mEndTimeLong;
    /**
     * Duration field in days; its watcher keeps timeNumber in step with its text.
     */
    private EditText plan_start_date_edit;
    private Switch mOpenMeasureSw;
    private String jdName = "进度";
    /**
     * Leader as "type|id" built from the person selector result, and participant ids as returned
     * by it; both are sent unchanged on submit.
     */
    private String addId = "", joinusers = "";
    /**
     * Set while an upload or submit is in flight so repeated taps on submit are ignored; cleared
     * by any response in onSuccess or onFailure.
     */
    private boolean submitBool;
    /**
     * timeNumber is the parsed duration, 0 when the field is empty. isCalculatingHolidays is 1
     * when holidays are excluded and dates come from the server, and 0 when they are computed
     * locally. cbHoliday comes from the intent: 2 forces exclusion on, and any positive value
     * locks the switch.
     */
    private int timeNumber, isCalculatingHolidays, cbHoliday;//cbHoliday日历计算方式
    /**
     * Bound to the looper of the thread creating the activity and used only to delay the label
     * reload.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private int projectTypeId;
    /**
     * stockerId is the chosen work type; 0 means none, which blocks the worker row.
     * externalStaffId is the chosen worker. isWorker is 1 when the work-type picker already
     * returned a worker, which makes the worker row do nothing.
     */
    private int isWorker, externalStaffId, stockerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives the label
        // reload event only while this screen exists.
        EventBus.getDefault().register(this);
        // Sets the process default locale to the resource configuration's locale, so code that
        // formats with the default locale follows the app's language.
        Locale.setDefault(getResources().getConfiguration().locale);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_added_project_node_activity);
    }

    @Override
    protected String setTitleString() {
        // Pack type 13 gets the visual-node wording; init uses the same check for the name label
        // and jdName.
        return ProjectDisUtils.getAppPackType() == 13 ? "新增施工可视节点" : "添加进度节点";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The three required fields are checked in order and only the first empty one is
                // reported; leader, participants, labels and images are optional.
                if (TextUtils.isEmpty(progressName.getText().toString())) {
                    ToastUtils.showShortToast(context, "请先填写" + jdName + "名称");
                    return;
                } else if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortToast(context, "请先填写计划开始日期");
                    return;
                } else if (TextUtils.isEmpty(planComplementTv.getText().toString())) {
                    ToastUtils.showShortToast(context, "请先填写计划完工日期");
                    return;
                }
                // The flag stops a second tap from starting another upload until a response or
                // failure resets it.
                if (!submitBool) {
                    submitBool = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // The upload runs even with no images; its response, whatever it is, becomes
                    // the path parameter in submitBase, which sends the actual form.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.plan_start_date_ll://计划开始时间
                Calendar c1 = Calendar.getInstance();
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // In local-calculation mode a start later than the already chosen end is
                        // rejected, because a negative difference from the new start to the end
                        // text means the end comes first. In holiday mode the check is skipped and
                        // the server recomputes the dates.
                        if (isCalculatingHolidays == 0 && planComplementTv.getText().length() > 0 && DateTimeUtil.dateDiff1(year + "-" + (month + 1) + "-" + dayOfMonth, planComplementTv.getText().toString(), "yyyy-MM-dd") < 0) {
                            ToastUtils.showShortCenterToast(AddedProjectNodeActivity.this, "开工时间不能大于完工时间");
                            return;
                        }
                        // DatePicker months are 0-based, hence month + 1 in the text; the calendar
                        // keeps the current time of day, which matters for the comparison in the
                        // end picker.
                        c1.set(year, month, dayOfMonth);
                        mStartTimeLong = c1.getTimeInMillis();
                        planStartTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        // Recomputes the duration or the end date from the new start, or asks the
                        // server in holiday mode.
                        setDateTime(0);
                    }
                }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DATE));
                // Blocks focus on the picker's inner fields so the soft keyboard cannot open and
                // dates are chosen by scrolling only.
                datePickerDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog1.show();
                break;
            case R.id.plan_complement_date_ll://计划完工时间
                // An end date needs a start first, since both the ordering check and the duration
                // are measured from it.
                if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先选择开工时间");
                    return;
                }
                Calendar c2 = Calendar.getInstance();
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        c2.set(year, month, dayOfMonth);
                        mEndTimeLong = c2.getTimeInMillis();
                        // Both calendars carry the time of day at which their dialog opened, and
                        // the end one is created later. As a result, choosing the same day as the
                        // start passes, while any earlier day is rejected and leaves the end text
                        // unchanged.
                        if (mStartTimeLong > c2.getTimeInMillis()) {
                            ToastUtils.showShortCenterToast(AddedProjectNodeActivity.this, "完工时间不能小于开工时间");
                            return;
                        } else {
                            planComplementTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                            setDateTime(1);
                        }
                    }
                }, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DATE));
                datePickerDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog2.show();
                break;
            case R.id.person_duty_ll://负责人
                // The leader picker is single choice and replies with result code 256 under
                // request 10002, handled in onActivityResult.
                startActivityForResult(
                        new Intent(AddedProjectNodeActivity.this, PersonSelectorActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("type", 4)
                                .putExtra("fromType", 4)
                                .putExtra("noCheckGYS", 1)
                                .putExtra("noCheckTab", 0)
                                .putExtra("isCopy", 2)
                        , 10002);
                break;
            case R.id.person_participate_ll://参与人
                // The participant picker is multiple choice and receives the current participants
                // so they start selected; its reply comes back under request 10001.
                startActivityForResult(
                        new Intent(AddedProjectNodeActivity.this, PersonSelectorActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("type", 5)
                                .putExtra("isShowOrganizational", 1)
                                .putExtra("noCheckTab", 1)
                                .putExtra("isCopy", 2)
                                .putExtra("fromType", 4)
                                .putExtra("isMultiple", true)
                                .putExtra("noCheckGYS", 1)
                                .putExtra("isCopyUser", 0)
                                .putExtra("isCopy", 2)
                                .putExtra("mSelectedList", isPlans)
                        , 10001);
                break;
            case R.id.projecttype_ll://项目分类
                // The category picker answers with result code 293 under request 5430.
                Intent intent = new Intent(this, CheckProjectTypeActivity.class);
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 5430);
                break;
            case R.id.type_of_work_ll://工种
                Intent intent1 = new Intent(this, ChoseTypeOfWorkActivity.class);
                intent1.putExtra("projectId", projectId);
                startActivityForResult(intent1, 5686);
                break;
            case R.id.worker_ll://人员
                // A worker can only be chosen after a work type, because stockerId is passed on to
                // the personnel list.
                if (stockerId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择工种");
                    return;
                }
                // When the work-type picker already supplied a worker, isWorker is 1 and the tap
                // does nothing.
                if (isWorker == 0) {
                    Intent intent2 = new Intent(this, XZPersonnelActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 24);
                    bundle.putInt("id", projectId);
                    intent2.putExtra("stockerId", stockerId);
                    intent2.putExtra("module", 1);
                    intent2.putExtra("data", bundle);
                    startActivityForResult(intent2, 5688);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder row opens the label picker; tapping a selected label does nothing
        // here. The current ids and names are passed so the picker starts with them.
        if (signInfoList.get(position).name.contains("添加标签")) {
            //标签
            Intent intent = new Intent(this, SelectSignActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("selectId", selectId);
            intent.putExtra("selectName", selectName);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 10501);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 732 is the image selector; its result replaces the whole image list, since the
        // current list was passed in as the initial selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        } else {
            // Each branch checks the picker's own result code, so a cancelled picker leaves the
            // held values unchanged.
            if (requestCode == 1001) { //所属区域
                if (resultCode == 1001) {
                    selectBean = (AreaMaterial) data.getSerializableExtra("selete");
                    projectNodeTv.setText(selectBean.areaName);
                }
            } else if (requestCode == 10001) {//参与人
                if (resultCode == 256) {
                    ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                    // The list is replaced rather than appended to, so participants deselected in
                    // the picker drop out.
                    isPlans.clear();
                    isPlans.addAll(plans);
                    joinusers = data.getStringExtra("partyId");
                    joinusersName = data.getStringExtra("partyName");
                    personParticipateTv.setText(joinusersName);
                }
            } else if (requestCode == 10002) {//负责人
                if (resultCode == 256) {
                    // The leader's type and id are joined with a pipe, so type "1" and id "25"
                    // give "1|25", which is sent as personstr.
                    addId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
                    addName = data.getStringExtra("addName");
                    personDutyTv.setText(addName);
                }
            } else if (requestCode == 10501) {//标签
                if (resultCode == 566) {
                    // The grid is rebuilt from scratch: placeholder first, then one row per
                    // returned id and name pair.
                    signInfoList.clear();
                    selectId = data.getStringArrayListExtra("labelId");
                    // Either list may be missing from the result; empty lists keep the loop below
                    // and the join in submitBase from failing on null.
                    if (selectId == null) {
                        selectId = new ArrayList<>();
                    }
                    selectName = data.getStringArrayListExtra("labelName");
                    if (selectName == null) {
                        selectName = new ArrayList<>();
                    }
                    SignInfo signInfo;
                    signInfo = new SignInfo();
                    signInfo.name = "+ 添加标签";
                    signInfoList.add(signInfo);
                    // If the names list is shorter than the ids, get throws and the catch leaves
                    // the grid with the rows added so far.
                    try {
                        for (int i = 0; i < selectId.size(); i++) {
                            signInfo = new SignInfo();
                            signInfo.id = selectId.get(i);
                            signInfo.name = selectName.get(i);
                            signInfo.isAllUsable = 1;
                            signInfoList.add(signInfo);
                        }
                    } catch (Exception e) {
                    }
                    lableAdapter.setAllSelect(selectId, selectName);
                    lableAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 5430) {
                if (resultCode == 293) {
                    projectTypeId = data.getIntExtra("id", 0);
                    projecttypeTv.setText(data.getStringExtra("name"));
                }
            } else if (requestCode == 5686) {
                if (resultCode == 293) {
                    // Choosing a work type also resets the worker from the same result. A positive
                    // workerId fixes the worker (isWorker 1); otherwise the worker row becomes
                    // selectable again.
                    stockerId = data.getIntExtra("id", 0);
                    getTextView(R.id.type_of_work_tv).setText(data.getStringExtra("name"));
                    externalStaffId = data.getIntExtra("workerId", 0);
                    getTextView(R.id.worker_tv).setText(data.getStringExtra("workerName"));
                    if (externalStaffId > 0) {
                        isWorker = 1;
                    } else {
                        isWorker = 0;
                    }
                }
            } else if (requestCode == 5688) {
                if (resultCode == 256) {
                    // The personnel picker returns the id as a string, converted to an int for
                    // externalStaffId.
                    externalStaffId = Utils.setInteger(data.getStringExtra("addId"));
                    getTextView(R.id.worker_tv).setText(data.getStringExtra("addName"));
                }
            }
        }
    }

    /**
     * EventBus delivers String events here on the main thread; only "lable" triggers a reload of
     * all project labels, answered under flag 355.
     */
    public void onEventMainThread(String str) {
        if (str.equals("lable")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=alllabelList" + "&projectId=" + projectId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //==========================================逻辑层==================================================

    private void init() {
        // cbHoliday is read before the switch is set up below, since it decides the switch's
        // initial state.
        cbHoliday = getIntent().getIntExtra("cbHoliday", 0);
        if (ProjectDisUtils.getAppPackType() == 13) {
            jdName = "可视";
        }
        progressName = (EditText) findViewById(R.id.progress_name);
        if (ProjectDisUtils.getAppPackType() == 13) {
            ((TextView) findViewById(R.id.progress_name_tx)).setText("可视节点");
            progressName.setHint("填写可视名称");
        }
        projectNodeLl = findViewById(R.id.select_project_node_ll);
        projectNodeTv = (TextView) findViewById(R.id.select_project_node_tv);
        planStartLl = findViewById(R.id.plan_start_date_ll);
        planStartTv = (TextView) findViewById(R.id.plan_start_date_tv);
        planComplementLl = findViewById(R.id.plan_complement_date_ll);
        planComplementTv = (TextView) findViewById(R.id.plan_complement_date_tv);
        personDutyLl = findViewById(R.id.person_duty_ll);
        personDutyTv = (TextView) findViewById(R.id.person_duty_tv);
        personParticipateLl = findViewById(R.id.person_participate_ll);
        personParticipateTv = (TextView) findViewById(R.id.person_participate_tv);
        projecttypeLl = findViewById(R.id.projecttype_ll);
        projecttypeTv = (TextView) findViewById(R.id.projecttype_tv);
        projectRemark = (EditText) findViewById(R.id.project_remark);
        plan_start_date_edit = (EditText) findViewById(R.id.plan_start_date_edit);
        //监听输入的时长
        plan_start_date_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Utils.setInteger parses the text; an empty field counts as a duration of 0,
                    // which stops setDateTime from moving the end date.
                    timeNumber = Utils.setInteger(s.toString());
                } else {
                    timeNumber = 0;
                }
                // Only local mode recomputes from here. In holiday mode the watcher leaves
                // setDateTime alone, so when a server reply writes this field no further request
                // is sent.
                if (isCalculatingHolidays == 0) {
                    setDateTime(2);
                }

            }
        });
        //是否排除节假日
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        // The listener is attached before setChecked(true), so a forced holiday mode also goes
        // through onCheckedChanged; with no start date yet that only sets the flag.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        if (cbHoliday == 2) {
            isCalculatingHolidays = 1;
            mOpenMeasureSw.setChecked(true);
        } else {
            isCalculatingHolidays = 0;
        }
        // Any positive cbHoliday fixes the mode chosen by the caller, so the user cannot toggle
        // it.
        if (cbHoliday > 0) {
            mOpenMeasureSw.setEnabled(false);
        }
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The grid and the image selector below share the same limit of 9 images.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddedProjectNodeActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        mLableGrid = (GridViewScroll) findViewById(R.id.lable_grid_view);
        // The label grid starts with only the placeholder row that opens the label picker.
        SignInfo signInfo = new SignInfo();
        signInfo.name = "+ 添加标签";
        signInfoList.add(signInfo);
        lableAdapter = new LableAdapter(this, signInfoList);
        mLableGrid.setAdapter(lableAdapter);
        mLableGrid.setOnItemClickListener(this);

        // projectId keeps its default of 0 when the intent lacks it.
        projectId = this.getIntent().getIntExtra("projectId", projectId);
        csId = this.getIntent().getIntExtra("csId", 0);
        // csId 0 means there is no parent node to show, so that row is hidden and the title
        // switches to the create-item wording; otherwise the parent's name from the intent is
        // shown.
        if (csId == 0) {
            projectNodeLl.setVisibility(View.GONE);
            setTitleContent("创建施工" + jdName + "项");
        } else {
            projectNodeTv.setText(getIntent().getStringExtra("projectName"));
        }

        this.findViewById(R.id.submit_btn).setOnClickListener(this);
        // Resizes the top-bar operation view to the standard top-bar dimensions.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getAllOperation().getLayoutParams();
        params.width = (int) this.getResources().getDimension(R.dimen.top_bar_width);
        params.height = (int) this.getResources().getDimension(R.dimen.top_bar_height);
        getAllOperation().setLayoutParams(params);
        //事件监听
        projectNodeLl.setOnClickListener(this);
        planStartLl.setOnClickListener(this);
        planComplementLl.setOnClickListener(this);
        personDutyLl.setOnClickListener(this);
        personParticipateLl.setOnClickListener(this);
        projecttypeLl.setOnClickListener(this);

        // The work type and worker rows are shown and clickable only when the caller passes
        // isAddWorker 1; otherwise stockerId and externalStaffId stay 0 and are sent as 0.
        if (getIntent().getIntExtra("isAddWorker", 0) == 1) {
            findViewById(R.id.type_of_work_worker_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.type_of_work_ll).setOnClickListener(this);
            findViewById(R.id.worker_ll).setOnClickListener(this);
        }
    }

    private void submitBase(String picImgPath) {
        // Called with the upload response from onSuccess flag 20840; it collects the form and
        // posts it, answered under flag 20872.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String progress_name = progressName.getText().toString();
        String plan_start_date = planStartTv.getText().toString();
        String plan_complement_date = planComplementTv.getText().toString();
        String project_remark = projectRemark.getText().toString();
        String tagStr = "";
        // Joins the label ids with commas, so ids 3 and 7 give "3,7"; with no labels the string
        // stays empty.
        for (int i = 0; i < selectId.size(); i++) {
            if (tagStr.equals("")) {
                tagStr = selectId.get(i);
            } else {
                tagStr = tagStr + "," + selectId.get(i);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("cspId", csId + "");
        map.put("stockerId", stockerId + "");
        map.put("externalStaffId", externalStaffId + "");
        map.put("name", progress_name);
        map.put("labelIdStr", tagStr);
        // planDate is the raw text of the duration field, so an empty field is sent as an empty
        // string.
        map.put("planDate", plan_start_date_edit.getText().toString());
        map.put("planStartDate", plan_start_date);
        map.put("planCompletionDate", plan_complement_date);
        map.put("personstr", addId);
        map.put("joinusers", joinusers);
        map.put("Category", projectTypeId + "");
        map.put("remark", project_remark);
        map.put("path", picImgPath);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addchilnode" + "&projectid=" + projectId, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every response clears the submit guard and hides the loading dialog first, including the
        // upload response that leads straight into the form post.
        submitBool = false;
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (flag == 355) {
            if (json.getIntValue("status") == 200) {
                signInfoList.clear();
                // The server list replaces the grid contents; the placeholder is re-added first so
                // the picker stays reachable, and null rows are skipped.
                JSONObject json1 = JSON.parseObject(json.getString("data"));
                JSONArray rows = JSON.parseArray(json1.getString("rows"));
                SignInfo signInfo = new SignInfo();
                signInfo.name = "+ 添加标签";
                signInfoList.add(signInfo);
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject object = JSON.parseObject(rows.get(i).toString());
                        if (object != null) {
                            signInfo = new SignInfo();
                            signInfo.id = object.getString("id");
                            signInfo.name = object.getString("title");
                            signInfoList.add(signInfo);
                        }
                    }
                }
                lableAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(context, json.getString("msg"));
            }
        } else if (flag == 732) {
            ToastUtils.showShortToast(context, json.getString("msg"));
            if (json.getIntValue("status") == 200) {
                // After a successful 732 reply, the label list is reloaded half a second later
                // through the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=alllabelList" + "&projectId=" + projectId, 355, AddedProjectNodeActivity.this);
                    }
                }, 500);
            }
        } else if (flag == 20872) {
            ToastUtils.showShortToast(context, json.getString("msg"));
            if (json.getIntValue("status") == 200) {
                // On success the two named receivers are notified and this screen closes; on any
                // other status it stays open with the message shown.
                BRConstants.sendBroadcastActivity(this, new String[]{"SinglePlanOrNodeDetailsActivity", "ProgressFragmentReceiver"}, true);
                finish();
            }
        } else if (flag == 20840) {
            // The upload response is passed on unchanged as the image path for the form post.
            submitBase(result);
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonMsg = Utils.jsonIsTrue(result);
            if (jsonMsg.getIntValue("status") == 200) {
                JSONObject jsonobject = JSON.parseObject(jsonMsg.getString("data"));
                // The server's duration, start and end replace all three fields; writing the
                // duration fires its watcher, which in holiday mode only updates timeNumber.
                plan_start_date_edit.setText("" + jsonobject.getString("planDateRtn"));
                planStartTv.setText(jsonobject.getString("planBgnDateRtn"));
                planComplementTv.setText(jsonobject.getString("planEndDateRtn"));
            } else {
                DialogBox.alert(AddedProjectNodeActivity.this, jsonMsg.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Clearing the guard lets the user tap submit again after any failed request.
        submitBool = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        // Switching mode recomputes only when a start exists; with no start there is nothing to
        // derive.
        if (planStartTv.getText().length() > 0) {
            setDateTime(2);
        }

    }


    /**
     * 0表示开工
     * 1表示完工
     * 2表示填写时间
     */
    private void setDateTime(int projectTpe) { //0表示开工 1表示完工
        // projectTpe says which input changed: 0 start, 1 end, 2 duration or mode switch. In
        // holiday mode it is ignored and the request type follows from which values exist; in
        // local mode it picks what to recompute.
        final int type1 = projectTpe;
        if (isCalculatingHolidays == 1) {
            // The request uses type 1 when there is a duration and a start, type 0 when there is a
            // duration and an end but no start, and type 2 when there is no duration but both
            // dates exist. The reply arrives as flag 357 and fills all three fields; in any other
            // case nothing is sent.
            if (timeNumber > 0 && planStartTv.getText().length() > 0) { //开启排除法定节假日 && 有开始日期
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" +
                        planStartTv.getText().toString() + "&type=" + 1 + "&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);
            } else if (timeNumber > 0 && planComplementTv.getText().length() > 0) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" +
                        planStartTv.getText().toString() + "&type=" + 0 + "&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);
            } else if (timeNumber == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" +
                        planStartTv.getText().toString() + "&type=" + 2 + "&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);
            }

        } else {
            if (type1 == 0) { //开工
                // A new start with an end present sets the duration to the inclusive day count, 1
                // plus the difference dateDiff1 reports, so a difference of 4 gives 5. Writing it
                // fires the duration watcher, which then recalculates the end from start and
                // duration.
                if (planComplementTv.getText().length() > 0) { //有完工日期
                    if (isCalculatingHolidays == 0) {
                        plan_start_date_edit.setText("" + (1 + DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd")));
                    } else {
                        plan_start_date_edit.setText("" + (1 + DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd")) * 8);
                    }
                } else {
                    // Without an end, a positive duration places the end timeNumber - 1 days after
                    // the start, so 5 days end 4 days after the start.
                    if (timeNumber > 0 && isCalculatingHolidays == 0) {
                        planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), timeNumber - 1));
                    }
                }
            } else if (type1 == 1) { //完工
                // A new end only updates the duration from the two dates; the start is never moved
                // here.
                if (isCalculatingHolidays == 0) {
                    plan_start_date_edit.setText("" + (1 + DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd")));
                }
            } else if (type1 == 2) {
                // For a duration change the end is recomputed from the start, and if getDateStr
                // throws, the catch leaves the end unchanged.
                try {
                    if (timeNumber > 0 && isCalculatingHolidays == 0) {
                        planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), timeNumber - 1));
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
