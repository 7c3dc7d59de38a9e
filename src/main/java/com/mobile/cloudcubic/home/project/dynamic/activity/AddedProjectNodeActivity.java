/*
 * Collects the fields for a new progress node under a project (name, plan start and completion
 * dates, a day count, a person in charge, participants, a category, labels and up to nine images)
 * and submits them in two requests. Submitting first uploads the selected images (request code
 * 20840), and that upload's response string becomes the path field of the node post (20872). Any
 * change to the start date, completion date, day count or holiday switch sends a "NodeReceiver"
 * broadcast. The inner receiver then fills in the missing value, either locally or by asking the
 * server (357) when the holiday switch is on. Every network reply arrives in onSuccess or
 * onFailure and is dispatched by its request code. Both callbacks also release the submitBool
 * guard and the loading dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AreaMaterial;
import com.mobile.cloudcubic.home.project.dynamic.label.activity.SelectSignActivity;
import com.mobile.cloudcubic.home.project.dynamic.label.adapter.LableAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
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
 * 添加进度节点
 */
public class AddedProjectNodeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept as a field so the anonymous listeners and toasts can reach the activity without
     * qualifying this.
     */
    private Context context = this;
    /**
     * Read from the launching intent in init; stays 0 if the extra is missing, and is appended to
     * every request URL.
     */
    private int projectId = 0;//项目id
    /**
     * 0 means no parent node was given. init then hides the parent-node row and changes the title,
     * and the value is still posted as cspId.
     */
    private int csId = 0;//进度节点id
    private View projectNodeLl;//选择工程项目下的所属进度节点
    private TextView projectNodeTv;//选择工程项目下的所属进度节点
    private EditText progressName;//进度节点名称
    private View planStartLl;
    private TextView planStartTv;
    private View planComplementLl;
    private TextView planComplementTv;
    private View personDutyLl;//负责人
    private TextView personDutyTv;//负责人
    private String addName = "";
    private View personParticipateLl;
    private TextView personParticipateTv;
    private String joinusersName = "";
    /**
     * Participants picked last time. Passed back into the multi-select picker so earlier choices
     * come up pre-checked, and replaced wholesale when a result returns.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();//参与人选中数据的holder数组
    private View projecttypeLl;
    private TextView projecttypeTv;
    /**
     * Category chosen from ChoiseProjectTypeActivity; posted as Category and stays 0 if nothing
     * was picked.
     */
    private int projectTypeId;
    private EditText projectRemark;
    private ImageSelectView mSelectView;
    private GridViewScroll mLableGrid;//标签
    private LableAdapter lableAdapter;
    private LinearLayout mLableLl;
    /**
     * Grid data for labels. Index 0 is always the "+ 添加标签" entry, which init, the label result and
     * the label reload all re-add first before any real labels.
     */
    private ArrayList<SignInfo> signInfoList = new ArrayList<>();//标签
    /**
     * Ids of the chosen labels, index-aligned with selectName; joined with commas into labelIdStr
     * on submit.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    private ArrayList<String> selectName = new ArrayList<>();
    /**
     * Set when a submit starts and cleared by every onSuccess or onFailure, so repeated taps
     * cannot start a second upload while one is running.
     */
    private boolean submitBool;
    /**
     * Despite its name this field holds the plan day count. It is posted as planDate and parsed by
     * the receiver to derive dates.
     */
    private EditText plan_start_date_edit;
    /**
     * Start date in milliseconds from the date picker, including the time of day at which the
     * dialog was created; compared against the chosen completion date.
     */
    private long mStartTimeLong = 0;//开始时间的时间戳
    private long mEndTimeLong;
    private Switch mOpenMeasureSw;
    /**
     * 1 when the switch is on, 0 otherwise. The receiver uses it to pick server-side date
     * calculation (1) or local calculation (0).
     */
    private int isCalculatingHolidays;//是否根据节假日情况计算;
    /**
     * Registered in init and unregistered in onDestroy, so the two must stay paired.
     */
    private NodeBroadcastReceiver receiver;
    /**
     * Word inserted into the title and the missing-name toast; replaced by "可视" for pack type 13.
     */
    private String jdName = "进度";
    /**
     * Person in charge, in the form "<type>|<addId>" from the picker result; posted as personstr.
     */
    private String addId = "";//负责人
    /**
     * Participant ids taken from the picker's partyId extra; posted as joinusers.
     */
    private String joinusers = "";//参与人
    /**
     * Filled only by a result with request and result code 1001, and used only to show its
     * areaName.
     */
    private AreaMaterial selectBean;

    /**
     * Binds the views, adjusts wording for pack type 13, wires the listeners, registers the
     * receiver and reads projectId and csId from the intent. It is called once from onCreate,
     * after setContentView has run in onCreateView.
     */
    private void init() {
        if(ProjectDisUtils.getAppPackType() == 13){
            jdName = "可视";
        }
        progressName = (EditText) findViewById(R.id.progress_name);
        if(ProjectDisUtils.getAppPackType() == 13){
            ((TextView)findViewById(R.id.progress_name_tx)).setText("可视节点");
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
        // When the day-count box loses focus the dates are recalculated. With no start date the
        // broadcast carries isRefresh=true, which makes the receiver skip the start-based branch
        // and derive the start from the completion date instead.
        plan_start_date_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (planStartTv.getText().length() > 0) {
                        BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"}, true);
                    }
                }
            }
        });

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        // The receiver must be registered before any of the listeners below can broadcast;
        // otherwise the first date change would not be recalculated.
        IntentFilter filter = new IntentFilter("NodeReceiver");
        receiver = new NodeBroadcastReceiver();
        registerReceiver(receiver, filter);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // Opens the multi-image selector with request code 732 and hands it the current selection,
        // so the returned list replaces the old one rather than adding to it.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                int tt = 732;
                Intent intent = new Intent(AddedProjectNodeActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, tt);
            }
        });
        mSelectView.clearStyle(R.color.white);
        mLableLl = (LinearLayout) findViewById(R.id.lable_ll);
        mLableGrid = (GridViewScroll) findViewById(R.id.lable_grid_view);
        // Placeholder tile that opens the label picker; onItemClick recognises it by its text.
        SignInfo entity1 = new SignInfo();
        entity1.name = "+ 添加标签";
        signInfoList.add(entity1);
        lableAdapter = new LableAdapter(AddedProjectNodeActivity.this, signInfoList);
        mLableGrid.setAdapter(lableAdapter);
        mLableGrid.setOnItemClickListener(AddedProjectNodeActivity.this);

        projectId = getIntent().getIntExtra("projectId",projectId);
        csId = getIntent().getIntExtra("csId",0);
        // Without a parent node id the parent-node row is hidden and the title changes. Otherwise
        // the row just shows the project name passed in.
        if (csId == 0) {
            projectNodeLl.setVisibility(View.GONE);
            setTitleContent("创建施工"+ jdName +"项");
        }else{
            projectNodeTv .setText(getIntent().getStringExtra("projectName"));
        }
        // The top-bar action button becomes the submit button; its size is forced from dimension
        // resources so the longer text fits.
        getAllOperation().setText("提交");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getAllOperation().getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.top_bar_width);
        params.height = (int) getResources().getDimension(R.dimen.top_bar_height);
        getAllOperation().setLayoutParams(params);
        projectNodeLl.setOnClickListener(this);
        planStartLl.setOnClickListener(this);
        planComplementLl.setOnClickListener(this);
        personDutyLl.setOnClickListener(this);
        personParticipateLl.setOnClickListener(this);
        projecttypeLl.setOnClickListener(this);
        mLableLl.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration enables onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Makes the process default locale match the resource locale before the date pickers and
        // Calendar instances are created.
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_added_project_node_activity);
    }

    @Override
    protected String setTitleString() {
        return ProjectDisUtils.getAppPackType() == 13 ? "新增施工可视节点" : "添加进度节点";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Submit handler. It checks the name, then the start date, then the completion date, and stops
     * at the first empty one with a toast. Only then does it start the image upload.
     */
    @Override
    protected void onIntentClick(View v) {
        String name = progressName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(context, "请先填写" + jdName + "名称");
            return;
        }
        String planStartDate = planStartTv.getText().toString();
        if (TextUtils.isEmpty(planStartDate)) {
            ToastUtils.showShortToast(context, "请先填写计划开始日期");
            return;
        }
        String planComplementDate = planComplementTv.getText().toString();
        if (TextUtils.isEmpty(planComplementDate)) {
            ToastUtils.showShortToast(context, "请先填写计划完工日期");
            return;
        }
        String personDuty = personDutyTv.getText().toString();
        // The guard blocks a second submit until a response or failure clears it.
        if (!submitBool) {
            submitBool = true;
            setLoadingDiaLog(true);

            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            // The upload runs even with no images selected. Its response string is passed to
            // submitBase as the image path, so the node is always posted through this upload step.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Posts the node after the upload finished; imgpath is the raw upload response. It is only
     * reached from onSuccess with code 20840.
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String name = progressName.getText().toString();
        String planStartDate = planStartTv.getText().toString();
        String planComplementDate = planComplementTv.getText().toString();
        String remark = projectRemark.getText().toString();
        // Builds a comma-separated id list without a leading comma, e.g. ids ["3","7"] give "3,7",
        // and no labels give "".
        String labelIdStr = "";
        for (int i = 0; i < selectId.size(); i++) {
            if (labelIdStr.equals("")) {
                labelIdStr = selectId.get(i);
            } else {
                labelIdStr = labelIdStr + "," + selectId.get(i);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("cspId", "" + csId);
        params.put("name", name);
        params.put("labelIdStr", labelIdStr);
        params.put("planDate", plan_start_date_edit.getText().toString());
        params.put("planStartDate", planStartDate);
        params.put("planCompletionDate", planComplementDate);
        params.put("personstr", addId);
        params.put("joinusers", joinusers);
        params.put("Category", "" + projectTypeId);
        params.put("remark", remark);
        params.put("path", imgpath);

        setLoadingDiaLog(true);
        // Reply arrives in onSuccess with code 20872, which closes the screen on status 200.
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addchilnode&projectid="+projectId, 20872, params, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker month is zero-based, so +1 is added for display. Values are not
            // zero-padded, so month 2, day 5 appear as "-3-5".
            case R.id.plan_start_date_ll: {
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(year, month, day);
                        mStartTimeLong = calendar.getTimeInMillis();
                        planStartTv.setText(year + "-" + (month + 1) + "-" + day);
                        // Sent without isRefresh, so the receiver may derive the completion date
                        // from the new start date and the day count.
                        BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"});
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // 禁止键盘输入日期
                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mDialog.show();
            }
            break;
            // The completion date needs a start date first, because it is validated against
            // mStartTimeLong.
            case R.id.plan_complement_date_ll: {
                if (TextUtils.isEmpty(planStartTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先选择开工时间");
                    return;
                }
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog mDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(year, month, day);
                        mEndTimeLong = calendar.getTimeInMillis();
                        // Both calendars keep the current time of day from when their dialog was
                        // built. Picking the same day as the start is therefore normally accepted,
                        // because the completion dialog is created later.
                        if (mStartTimeLong > calendar.getTimeInMillis()) {
                            ToastUtils.showShortCenterToast(AddedProjectNodeActivity.this, "完工时间不能小于开工时间");
                        } else {
                            planComplementTv.setText(year + "-" + (month + 1) + "-" + day);
                            // Sent with isRefresh=true, so the receiver does not overwrite this
                            // completion date from the start date. It either moves the start back
                            // by the day count or computes the day count from the range.
                            BRConstants.sendBroadcastActivity(AddedProjectNodeActivity.this, new String[]{"NodeReceiver"}, true);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mDialog.show();
            }
            break;
            // Single-choice person picker; its result (code 256) fills addId and addName.
            case R.id.person_duty_ll:
                startActivityForResult(new Intent(this, PickGroupActivity.class).putExtra("projectId", projectId), 10002);
                break;
            // Multi-choice picker for participants, seeded with isPlans; its result (code 256)
            // replaces isPlans and joinusers.
            case R.id.person_participate_ll:
                startActivityForResult(new Intent(this, PickGroupActivity.class).putExtra("projectId", projectId).putExtra("isMultiple",true).putExtra("plans", isPlans).putExtra("noCheckTab",1), 10001);
                break;
            // Category picker; onActivityResult accepts only its result code 293.
            case R.id.projecttype_ll:
                Intent projectType = new Intent(this, ChoiseProjectTypeActivity.class);
                projectType.putExtra("id", projectId);
                startActivityForResult(projectType, 5430);
                break;
        }
    }

    /**
     * EventBus callback for string events; only "lable" reloads the project's full label list
     * (reply code 355). That list replaces the grid contents, including the selected labels shown
     * there.
     */
    public void onEventMainThread(String isRefresh) {
        if (isRefresh.equals("lable")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=alllabelList&projectId=" + projectId, 355, AddedProjectNodeActivity.this);
        }
    }

    /**
     * Undoes the EventBus and receiver registrations made in onCreate and init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder tile opens the picker. The current ids and names are passed in so
        // the picker starts with them selected, and the reply comes back under 10501.
        if (signInfoList.get(position).name.contains("添加标签")) {
            Intent lableintent = new Intent(this, SelectSignActivity.class);
            lableintent.putExtra("projectId", projectId);
            lableintent.putExtra("selectId", selectId);
            lableintent.putExtra("selectName", selectName);
            lableintent.putExtra("type", 1);

            startActivityForResult(lableintent, 10501);
        }
    }

    /**
     * Request 732 carries images. Every other request is accepted only with its own result code
     * (1001, 293, 256 or 566), and any other result leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            // With assertions disabled at runtime this check does nothing, so a null list reaches
            // setResults.
            assert mResults != null;
            mSelectView.setResults(mResults);
        }else {
            switch (requestCode) {
                case 1001:
                    if (resultCode == 1001) {
                        selectBean = (AreaMaterial) data.getSerializableExtra("selete");
                        projectNodeTv.setText(selectBean.areaName);
                    }
                    break;
                case 5430:
                    if (resultCode == 293) {
                        projectTypeId = data.getIntExtra("id", 0);
                        projecttypeTv.setText(data.getStringExtra("name"));
                    }
                    break;
                case 10001:
                    if (resultCode == 256) {
                        // The full participant selection replaces the old list, so removing
                        // someone in the picker removes them here too.
                        ArrayList<Plan> Plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                        isPlans.clear();
                        isPlans.addAll(Plans);
                        joinusers = data.getStringExtra("partyId");
                        joinusersName = data.getStringExtra("partyName");
                        personParticipateTv.setText(joinusersName);
                    }
                    break;
                case 10002:
                    if (resultCode == 256) {
                        // Type and id are joined with "|", e.g. type "1" and id "42" become
                        // "1|42".
                        addId = data.getStringExtra("type")+"|"+data.getStringExtra("addId");
                        addName = data.getStringExtra("addName");
                        personDutyTv.setText(addName);
                    }
                    break;
                case 10501:
                    /**
                     * 标签
                     */
                    if (resultCode == 566) {
                        // The grid is rebuilt from the returned ids and names paired by index,
                        // with the placeholder first. Null lists become empty.
                        signInfoList.clear();
                        selectId = null;
                        selectId = data.getStringArrayListExtra("labelId");
                        if (selectId == null) {
                            selectId = new ArrayList<>();
                        }
                        selectName = null;
                        selectName = data.getStringArrayListExtra("labelName");
                        if (selectName == null) {
                            selectName = new ArrayList<>();
                        }
                        SignInfo entity1 = new SignInfo();
                        entity1.name = "+ 添加标签";
                        signInfoList.add(entity1);
                        // If there are fewer names than ids, the loop stops at the first missing
                        // name. The remaining ids still stay in selectId and are still submitted.
                        try {
                            for (int i = 0; i < selectId.size(); i++) {
                                SignInfo entity = new SignInfo();
                                entity.id = selectId.get(i);
                                entity.name = selectName.get(i);
                                entity.isAllUsable = 1;
                                signInfoList.add(entity);
                            }
                        } catch (Exception e) {

                        }
                        // The adapter receives the selection separately from the grid list so it
                        // can mark those tiles as selected.
                        lableAdapter.setAllSelect(selectId, selectName);
                        lableAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 延时重新加载标签列表
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Central network callback, dispatched on the request code given when each call was made. It
     * clears the submit guard and the loading dialog first, for every code.
     */
    @Override
    public void onSuccess(String result, int code) {
        submitBool = false;
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Label reload: the grid becomes the placeholder followed by one tile per row from
        // data.rows, with id from "id" and text from "title". Null rows or entries are skipped.
        if (code == 355) {
            if (jsonIsTrue.getIntValue("status") == 200) {
                signInfoList.clear();
                JSONArray row = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                SignInfo entity1 = new SignInfo();
                entity1.name = "+ 添加标签";
                signInfoList.add(entity1);
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        JSONObject obj = JSON.parseObject(row.get(i).toString());
                        if (obj != null) {
                            SignInfo entity = new SignInfo();
                            entity.id = obj.getString("id");
                            entity.name = obj.getString("title");
                            signInfoList.add(entity);
                        }
                    }
                }
                lableAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
            }
        } else if (code == 732) {//标签添加
            ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
            if (jsonIsTrue.getIntValue("status") == 200) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=alllabelList&projectId=" + projectId, 355, AddedProjectNodeActivity.this);
                    }
                }, 500);
            }
        } else if (code == 20872) {
            ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
            if (jsonIsTrue.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this,new String[]{"SinglePlanOrNodeDetailsActivity","ProgressFragmentReceiver"},true);
                finish();
            }
        } else if (code == 20840) {
            submitBase(result);
        } else if (code == 357) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                plan_start_date_edit.setText("" + data.getString("planDateRtn"));
                planStartTv.setText(data.getString("planBgnDateRtn"));
                planComplementTv.setText(data.getString("planEndDateRtn"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        submitBool = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        BRConstants.sendBroadcastActivity(this, new String[]{"NodeReceiver"});
    }

    /**
     * Keeps start date, completion date and day count consistent. Three cases are tried in order:
     * start plus count gives the completion date (unless isRefresh is set), completion minus count
     * gives the start date, or with a count of 0 and both dates present the count is taken from
     * the range.
     */
    class NodeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NodeReceiver")) {
                boolean extra = intent.getBooleanExtra("isRefresh", false);
                // The "0" prefix makes an empty day-count field parse as 0 instead of throwing; a
                // non-numeric or out-of-range entry is ignored and nothing is recalculated.
                int dayNum;
                try {
                    dayNum = Integer.parseInt("0" + plan_start_date_edit.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Holiday mode sends the same three cases to the server as type=1, type=0 and
                // type=2. Each time the day count and both date strings are sent, and the reply
                // fills the fields under code 357.
                if (isCalculatingHolidays == 1) {
                    if (dayNum > 0 && planStartTv.getText().length() > 0 && !extra) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=1" + "&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);
                    } else if (dayNum > 0 && planComplementTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=0" + "&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);
                    } else if (dayNum == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=2" + "&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 357, AddedProjectNodeActivity.this);
                    }
                } else {
                    // Without holiday handling the value is computed on the device through the
                    // CreatedWorkersActivity date helpers and DateTimeUtil.dateDiff. A
                    // NumberFormatException from them is caught and the fields are left as they
                    // were.
                    try {
                        if (dayNum > 0 && planStartTv.getText().length() > 0 && !extra) {
                            planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), dayNum));
                        } else if (dayNum > 0 && planComplementTv.getText().length() > 0) {
                            planStartTv.setText(CreatedWorkersActivity.getFrontDateStr(planComplementTv.getText().toString(), dayNum));
                        } else if (dayNum == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {
                            // Writing the day count here does not change focus, so it does not
                            // trigger another broadcast.
                            plan_start_date_edit.setText("" + DateTimeUtil.dateDiff(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd"));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
