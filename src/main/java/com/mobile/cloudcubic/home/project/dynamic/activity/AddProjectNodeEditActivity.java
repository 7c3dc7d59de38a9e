/*
 * Lets the user edit an existing schedule node: it loads the node by nodeId, fills the form, and
 * posts the edited name, planned days, dates, people, category, remark and image paths. Loading
 * runs from onCreate through init to a GET with code 357, whose reply onSuccess spreads over the
 * views, the people strings and the label list. Submitting is strictly ordered: validation, then
 * an upload with code 20840, then submitBase posts with code 20872, then two other screens are
 * notified and the activity finishes. The day count and the two dates are kept consistent by a
 * "NodeReceiver" broadcast that the activity sends to itself; the receiver either computes the
 * missing value locally or asks the server, depending on the switch.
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
 * Every callback comes in through this one object: view clicks, label-grid taps, switch changes,
 * Volley replies (by request code in onSuccess) and the inner receiver's date broadcasts.
 */
public class AddProjectNodeEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Held as a field so that inner listeners and toasts can use the activity without qualifying
     * this.
     */
    private Context context = AddProjectNodeEditActivity.this;
    private EditText progressName;
    private TextView projectNodeTv, planStartTv, planComplementTv, personParticipateTv, personDutyTv, projecttypeTv;
    private EditText plan_start_date_edit;
    private View projectNodeLl, planStartLl, planComplementLl, personDutyLl, personParticipateLl,
            projecttypeLl;
    private LinearLayout mLableLl;
    private GridViewScroll mLableGrid;
    /**
     * Filled only from the loaded node's personliabRows; its entries are read back by index to
     * build addId and addName.
     */
    private ArrayList<Plan> PersonPlans = new ArrayList<>();
    /**
     * Participants that are preselected when the multi-select picker opens; they are loaded from
     * the server and replaced wholesale by each picker result.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    private ArrayList<SignInfo> signInfoList = new ArrayList<>();
    private LableAdapter lableAdapter;
    private AreaMaterial selectBean;
    private ImageSelectView mSelectView;
    private Switch mOpenMeasureSw;
    /**
     * projectTypeId starts at 0 and is sent as Category; it is set either from the loaded
     * categoryid or from the type picker.
     */
    private int projectId = 0, nodeId = 0, projectTypeId;
    /**
     * Comma-joined display names for the duty person and participants; the matching id strings are
     * addId and joinusers.
     */
    private String addName = "", joinusersName = "";
    private NodeBroadcastReceiver receiver;
    /**
     * Written by the end-date picker but not read anywhere in this activity.
     */
    private long mEndTimeLong;
    private EditText projectRemark;
    /**
     * Server-hosted image URLs. They are filled on load and rebuilt before each picker launch, so
     * they can be merged ahead of new local picks.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Noun used in the empty-name toast; init switches it to "可视" for the same pack type that
     * relabels the name field.
     */
    private String jdName = "进度";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application's activity list.
        SysApplication.getInstance().addActivity(this);
        // Needed for onEventMainThread to get the "lable" refresh string; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this); //注册监听
        Locale lo = getResources().getConfiguration().locale;
        // Makes the JVM default locale match the resource configuration, so any default-locale
        // formatting elsewhere follows the app's locale.
        Locale.setDefault(lo);
        // Falls back to the field's own initial value of 0 when the extra is missing.
        projectId = getIntent().getIntExtra("projectId", projectId);
        nodeId = getIntent().getIntExtra("nodeId", 0);
        // init also registers the receiver and fires the first detail request, so it must run
        // after projectId and nodeId are read.
        init();
    }

    //eventbus
    public void onEventMainThread(String isRefresh) {
        // Only the "lable" string triggers work; it re-fetches the node with code 355, which
        // rebuilds the label grid and leaves the other fields as they are.
        if (isRefresh.equals("lable")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetail&id=" + nodeId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Balances the registerReceiver call in init; the receiver is created there
        // unconditionally, so it is always non-null here.
        unregisterReceiver(receiver);
    }

    private void init() {
        progressName = (EditText) findViewById(R.id.progress_name);
        // Pack type 13 shows the visual-node wording for the label, hint and validation noun; the
        // title method makes the same check.
        if (ProjectDisUtils.getAppPackType() == 13) {
            ((TextView) findViewById(R.id.progress_name_tx)).setText("可视节点");
            progressName.setHint("填写可视名称");
            jdName = "可视";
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
        plan_start_date_edit = (EditText) findViewById(R.id.plan_start_date_edit);
        // When the day-count field loses focus, it asks the receiver to recompute. With no start
        // date it uses the three-argument send with true, and the receiver then skips its
        // start-to-end branch, because that branch needs isRefresh false.
        plan_start_date_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (planStartTv.getText().length() > 0) {
                        BRConstants.sendBroadcastActivity(AddProjectNodeEditActivity.this, new String[]{"NodeReceiver"});
                    } else {
                        BRConstants.sendBroadcastActivity(AddProjectNodeEditActivity.this, new String[]{"NodeReceiver"}, true);
                    }
                }
            }
        });
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        // The switch starts with no server value, so isCalculatingHolidays stays 0 and dates are
        // computed locally until the user turns it on.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        //日期联动计算的广播
        IntentFilter filter = new IntentFilter("NodeReceiver");
        receiver = new NodeBroadcastReceiver();      //广播接收者的一个实例
        registerReceiver(receiver, filter);    //注册
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Caps the view at 9 images; the picker launch below subtracts images already on the
        // server from that total.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images into server URLs (detected with mIncluteDomainUrl),
                // which are counted and kept in gallPics, and local paths, which go back to the
                // picker as its initial selection. Example: 4 server images and 2 local ones allow
                // 9 - 4 = 5 picks, with the 2 locals preselected.
                int pathSum = 0;
                // Cleared first so that gallPics holds exactly the server URLs present right now;
                // onActivityResult prepends it to the new picks.
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(AddProjectNodeEditActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - pathSum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", filePath);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // Sets the image grid's background style to white.
        mSelectView.clearStyle(R.color.white);
        mLableLl = (LinearLayout) findViewById(R.id.lable_ll);
        mLableGrid = (GridViewScroll) findViewById(R.id.lable_grid_view);
        // The grid always starts with a placeholder "+ 添加标签" entry; onItemClick recognises it by
        // name and opens the label picker.
        SignInfo entity1 = new SignInfo();
        entity1.name = "+ 添加标签";
        signInfoList.add(entity1);
        lableAdapter = new LableAdapter(this, signInfoList);
        mLableGrid.setAdapter(lableAdapter);
        mLableGrid.setOnItemClickListener(this);
        personParticipateTv = (TextView) findViewById(R.id.person_participate_tv);
        projectRemark = (EditText) findViewById(R.id.project_remark);
        projecttypeLl = findViewById(R.id.projecttype_ll);
        projecttypeTv = (TextView) findViewById(R.id.projecttype_tv);
        // The area/node selector is hidden on this screen, so result code 1001 never fills it from
        // a visible control.
        projectNodeLl.setVisibility(View.GONE);
        getAllOperation().setText("提交");
        // Resizes the top-bar action button, now labelled "提交", to the standard bar dimensions;
        // tapping it calls onIntentClick.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getAllOperation().getLayoutParams();
        params1.width = (int) getResources().getDimension(R.dimen.top_bar_width);
        params1.height = (int) getResources().getDimension(R.dimen.top_bar_height);
        getAllOperation().setLayoutParams(params1);
        planStartLl.setOnClickListener(this);
        planComplementLl.setOnClickListener(this);
        personDutyLl.setOnClickListener(this);
        personParticipateLl.setOnClickListener(this);
        projecttypeLl.setOnClickListener(this);
        mLableLl.setOnClickListener(this);
        //网络请求获取数据
        setLoadingDiaLog(true);
        // The initial load uses code 357, which fills every field. Code 355 refreshes labels only.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetail&id=" + nodeId, 357, this);
    }

    /**
     * 1 while the switch is on: the receiver then asks the server to compute dates (code 5682)
     * instead of computing them locally.
     */
    private int isCalculatingHolidays;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Any toggle broadcasts straight away, so the dates are recomputed under the new mode
            // with the current values.
            isCalculatingHolidays = 1;
        } else {
            isCalculatingHolidays = 0;
        }
        BRConstants.sendBroadcastActivity(AddProjectNodeEditActivity.this, new String[]{"NodeReceiver"});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matches on the name text rather than the position, so only the placeholder entry opens
        // SelectSignActivity; taps on real labels do nothing.
        if (signInfoList.get(position).name.contains("添加标签")) {
            Intent lableintent = new Intent(this, SelectSignActivity.class);
            lableintent.putExtra("projectId", projectId);
            // Passes the node id as cspId so the label screen works on this node; the grid is
            // refreshed later by the "lable" EventBus message.
            lableintent.putExtra("cspId", nodeId);
            startActivity(lableintent);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_added_project_node_activity);
    }

    @Override
    protected String setTitleString() {
        return ProjectDisUtils.getAppPackType() == 13 ? "编辑施工可视节点" : "编辑进度节点";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Checks run in this order and stop at the first empty field: name, then start date, then
        // completion date. The duty person and participants are optional.
        String str = progressName.getText().toString();
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showShortToast(context, "请先填写" + jdName + "名称");
            return;
        }
        String planStartStr = planStartTv.getText().toString();
        if (TextUtils.isEmpty(planStartStr)) {
            ToastUtils.showShortToast(context, "请先填写计划开始日期");
            return;
        }
        String planComplementStr = planComplementTv.getText().toString();
        if (TextUtils.isEmpty(planComplementStr)) {
            ToastUtils.showShortToast(context, "请先填写计划完工日期");
            return;
        }
        String personDutyStr = personDutyTv.getText().toString();
        //避免重复提交
        if (!submitBool) {
            submitBool = true;
            setLoadingDiaLog(true);
            if (mSelectView.getResults().size() > 0)
                setLoadingContent("上传图片中");
            // The whole result list is passed, server URLs included; the raw reply becomes
            // submitBase's imgpath argument.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    private boolean submitBool;
    private String addId = "";
    private String joinusers = "";
    /**
     * Bound to the looper of the thread that creates the activity. It is used only to delay the
     * label re-fetch after a code 732 reply.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Builds the edit form from the current views and posts it with code 20872. imgpath is the
     * upload reply text and is joined onto the kept server image paths.
     */
    private void submitBase(String imgpath) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        String str = progressName.getText().toString();
        String planStartStr = planStartTv.getText().toString();
        String planComplementStr = planComplementTv.getText().toString();
        String remark = projectRemark.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("nodename", "" + str);
        // The day count is sent as the raw text of the field, not as the parsed number the
        // receiver uses.
        params.put("planDate", "" + plan_start_date_edit.getText().toString());
        params.put("planstart", "" + planStartStr);
        params.put("plannedcompletion", "" + planComplementStr);
        // personstr is omitted only when addId is exactly "0"; an empty addId is still sent as an
        // empty string.
        if (!addId.equals("0")) {
            params.put("personstr", addId);
        }
        // joinusers and personstr share one format: comma-joined "type|id" pairs built in
        // onSuccess or set by the pickers.
        params.put("joinusers", joinusers);
        params.put("Category", "" + projectTypeId);
        params.put("remark", "" + remark);
        //---图片
        String path = "";
        // Only URLs with the domain are kept, with the host removed, so the server gets relative
        // paths for the images it already has. Local files reach the server through the upload
        // instead.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Server-hosted images keep their host-stripped paths, and newly uploaded paths from
        // imgpath are appended after a comma. If path is empty but imgpath is not, only imgpath
        // is sent.
        if (imgpath.equals("")) {
            params.put("path", path);
        } else {
            params.put("path", path.equals("") ? imgpath : path + "," + imgpath);
        }
        // The dialog is shown again because onSuccess hid it when the upload reply arrived.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editnode&projectid=" + projectId + "&nodeid=" + nodeId, 20872, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_start_date_ll:
                final Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog mDialog1 = new DatePickerDialog(AddProjectNodeEditActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // Month is zero-based, hence the +1. Fields are not zero-padded,
                                // so month index 2 and day 7 give text ending in -3-7. The
                                // broadcast uses no flag, so with a positive day count the
                                // receiver derives the end date from this start.
                                planStartTv.setText(year + "-" + (month + 1) + "-" + day);
                                BRConstants.sendBroadcastActivity(AddProjectNodeEditActivity.this, new String[]{"NodeReceiver"});
                            }
                        }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
                        calendar1.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops the picker's fields from taking keyboard input;
                // values can only be chosen by scrolling.
                mDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); // 取消点击
                mDialog1.show();
                break;
            case R.id.plan_complement_date_ll:
                // The dialog opens on today's date, not on the completion date already shown.
                final Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog mDialog2 = new DatePickerDialog(AddProjectNodeEditActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                calendar2.set(year, month, day);
                                mEndTimeLong = calendar2.getTimeInMillis();
                                // The end date is checked against the shown start date, picked
                                // here or loaded from the server.
                                if (DateTimeUtil.dateDiff1(planStartTv.getText().toString(), year + "-" + (month + 1) + "-" + day, "yyyy-MM-dd") < 0) {
                                    ToastUtils.showShortCenterToast(AddProjectNodeEditActivity.this, "完工时间不能小于开工时间");
                                } else {
                                    planComplementTv.setText(year + "-" + (month + 1) + "-" + day);
                                    // Sent with the trailing true. The receiver then cannot take
                                    // its start-to-end branch, and with a positive day count it
                                    // derives the start from this end date instead.
                                    BRConstants.sendBroadcastActivity(AddProjectNodeEditActivity.this, new String[]{"NodeReceiver"}, true);
                                }
                            }
                        }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
                        calendar2.get(Calendar.DAY_OF_MONTH));
                mDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); // 取消点击
                mDialog2.show();
                break;
            case R.id.person_duty_ll://选择人，单选
                // Single selection: a result replaces addId with exactly one "type|id" pair,
                // dropping any list loaded from the server.
                startActivityForResult(new Intent(AddProjectNodeEditActivity.this, PickGroupActivity.class).putExtra("projectId", projectId), 10002);
                break;
            case R.id.person_participate_ll://选择人，多选
                // isPlans goes in as the current selection, so the picker opens with the existing
                // participants checked.
                startActivityForResult(new Intent(AddProjectNodeEditActivity.this, PickGroupActivity.class).putExtra("projectId", projectId)
                                .putExtra("isMultiple", true).putExtra("plans", isPlans).putExtra("noCheckTab", 1),
                        10001);
                break;
            case R.id.projecttype_ll:
                Intent projectType = new Intent(AddProjectNodeEditActivity.this, ChoiseProjectTypeActivity.class);
                projectType.putExtra("id", projectId);
                // The type picker answers with result code 293, carrying the new id and name.
                startActivityForResult(projectType, 5430);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns only local paths, so the server URLs saved in gallPics before launch
        // are put first. Without them, existing images would vanish from the view and from the
        // submitted path list.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults != null;
            ArrayList<String> mResultsFile = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                mResultsFile.add(gallPics.get(i));
            }
            for (int i = 0; i < mResults.size(); i++) {
                mResultsFile.add(mResults.get(i));
            }
            mSelectView.setResults(mResultsFile);
        } else {
            switch (requestCode) {
                case 1001:
                    // Each branch needs both its request code and its own result code (1001, 256
                    // or 293); any other result leaves the fields as they were.
                    if (resultCode == 1001) {
                        selectBean = (AreaMaterial) data.getSerializableExtra("selete");
                        projectNodeTv.setText(selectBean.areaName);
                    }
                    break;
                case 10001:
                    if (resultCode == 256) {
                        // Replaces the participant selection entirely; joinusers and its names
                        // come ready-joined from the picker in the same comma format.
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
                        // Builds one "type|id" pair from the picker's two extras. Example: type
                        // "1" and addId "7" give "1|7".
                        addId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
                        addName = data.getStringExtra("addName");
                        personDutyTv.setText(addName);
                    }
                    break;
                case 5430:
                    if (resultCode == 293) {
                        projectTypeId = data.getIntExtra("id", 0);
                        projecttypeTv.setText(data.getStringExtra("name"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Cleared for every reply, upload included; submitBase and its POST follow at once in that
        // case.
        submitBool = false;
        setLoadingDiaLog(false);
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (code == 20840) {
            // The upload reply is not checked for status here: the whole text is used as the new
            // image path string.
            submitBase(result);
        } else {
            if (jsonIsTrue.getIntValue("status") == 200) {
                if (code == 357) {
                    // Code 357 is the first load. It fills every form field, the people strings,
                    // the image list and the labels from the node's data object.
                    JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                    //图片
                    JSONArray imgpaths = JSON.parseArray(jsonData.getString("attmentList"));
                    if (imgpaths != null) {
                        for (int j = 0; j < imgpaths.size(); j++) {
                            JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                            if (paobj != null) {
                                // gallPics holds full URLs made from the stored relative paths. It
                                // is shown as the initial image list and is later told apart from
                                // local files by the domain check.
                                gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                            }
                        }
                        mSelectView.setResults(gallPics);
                    }
                    plan_start_date_edit.setText(jsonData.getString("planDays"));
                    progressName.setText(jsonData.getString("name"));
                    planStartTv.setText(jsonData.getString("plansToStart"));
                    planComplementTv.setText(jsonData.getString("plannedCompletion"));
                    personDutyTv.setText(jsonData.getString("personliable"));
                    projectRemark.setText(jsonData.getString("cspMark"));
                    // getIntValue gives 0 when categoryid is missing, which matches the field's
                    // default.
                    projectTypeId = jsonData.getIntValue("categoryid");
                    projecttypeTv.setText(jsonData.getString("categoryname"));
                    Utils.setEditCursorLast(progressName);
                    // 获取 责任人集合 的集合数据
                    JSONArray rows = JSON.parseArray(jsonData.getString("personliabRows"));
                    // Each duty-person row is appended as "type|id" to addId and its name to
                    // addName; the display names use a full-width comma, the ids a plain comma.
                    // Example: rows (type 1, id 7) and (type 2, id 9) give addId "1|7,2|9".
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        if (obj != null) {
                            PersonPlans.add(new Plan(obj.getIntValue("personliableId"), obj.getString("personliable"),
                                    obj.getIntValue("isCheked"), obj.getString("pinyin"), obj.getString("personliableAvatar"), obj.getString("personliableIdType")));
                            if (addId.equals("")) {
                                // Reads back the entry just added by its loop index. Because
                                // PersonPlans starts empty and this runs once on load, index i is
                                // that entry.
                                addId = PersonPlans.get(i).getType() + "|" + String.valueOf(PersonPlans.get(i).getId());
                                addName = PersonPlans.get(i).getName();
                            } else {
                                addId = addId + "," + PersonPlans.get(i).getType() + "|" + String.valueOf(PersonPlans.get(i).getId());
                                addName = addName + "，" + PersonPlans.get(i).getName();
                            }
                        }
                    }
                    // Overwrites the single personliable name set above with the joined names of
                    // all rows.
                    personDutyTv.setText(addName);
                    JSONArray joinUsersRows = JSON.parseArray(jsonData.getString("joinUsersRows"));
                    // Same joining as for duty people, but into joinusers and joinusersName. The
                    // Plan objects also go into isPlans, so the participant picker opens with them
                    // selected.
                    for (int i = 0; i < joinUsersRows.size(); i++) {
                        JSONObject obj = JSON.parseObject(joinUsersRows.get(i).toString());
                        if (obj != null) {
                            isPlans.add(new Plan(obj.getIntValue("joinUsersId"), obj.getString("joinUsersName"), 0, "", obj.getString("joinUsersAvatar"), obj.getString("joinUsersType")));
                            if (joinusers.equals("")) {
                                joinusers = isPlans.get(i).getType() + "|" + String.valueOf(isPlans.get(i).getId());
                                joinusersName = isPlans.get(i).getName();
                            } else {
                                joinusers = joinusers + "," + isPlans.get(i).getType() + "|" + String.valueOf(isPlans.get(i).getId());
                                joinusersName = joinusersName + "，" + isPlans.get(i).getName();
                            }
                        }
                    }
                    personParticipateTv.setText(joinusersName);
                    //标签
                    signInfoList.clear();
                    JSONArray row = JSON.parseArray(jsonData.getString("labelRows"));
                    //添加标签入口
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
                } else if (code == 355) {
                    // Code 355 only rebuilds the label grid, in the same way as the full load; the
                    // other fields keep any edits the user has made.
                    JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                    signInfoList.clear();
                    JSONArray row = JSON.parseArray(jsonData.getString("labelRows"));
                    //添加标签入口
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
                    // For code 732 the message is shown, and on status 200 the labels are
                    // re-fetched after 500 ms with code 355.
                    if (code == 732) {
                        ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
                        if (jsonIsTrue.getIntValue("status") == 200) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=construtionscheduleprojectdetail&id=" + nodeId, 355, AddProjectNodeEditActivity.this);
                                }
                            }, 500);
                        }
                    } else if (code == 5682) {
                        // Code 5682 is the server date calculation asked for by the receiver. On
                        // success it overwrites the day count, start and end together, so the
                        // three stay consistent.
                        setLoadingDiaLog(false);
                        JSONObject jsonObject = Utils.jsonIsTrue(result);
                        if (jsonObject.getIntValue("status") == 200) {
                            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                            // Prefixed with "" so that a missing planDateRtn is written as the
                            // text "null", not passed as a null reference.
                            plan_start_date_edit.setText("" + data.getString("planDateRtn"));
                            planStartTv.setText(data.getString("planBgnDateRtn"));
                            planComplementTv.setText(data.getString("planEndDateRtn"));
                        } else {
                            DialogBox.alert(this, jsonObject.getString("msg"));
                        }
                    } else {
                        // Every other code, including the 20872 edit post, ends here. On success
                        // two other screens are told to refresh and this one closes.
                        ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
                        if (jsonIsTrue.getIntValue("status") == 200) {
                            BRConstants.sendBroadcastActivity(this, new String[]{"SinglePlanOrNodeDetailsActivity", "ProgressFragmentReceiver"}, true);
                            finish();
                        }
                    }
                }
            } else {
                ToastUtils.showShortToast(context, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Clears the guard so a failed upload or post can be submitted again; the failure is
        // reported by Config.
        submitBool = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    //广播接收者
    class NodeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes whichever date value is missing from the other two. The day count is
            // parsed here, and the path taken depends on the switch and the isRefresh flag.
            if (intent.getAction().equals("NodeReceiver")) {
                boolean extra = intent.getBooleanExtra("isRefresh", false);
                // The "0" prefix lets an empty day field parse as 0 instead of throwing; non-digit
                // or too-large text is ignored and nothing is recalculated. Example: "" gives "0",
                // which is 0, and "12" gives "012", which is 12.
                int dayNum;
                try {
                    // The "0" prefix lets an empty day field parse as 0 instead of throwing; text
                    // that is not digits, or is too large, is ignored and nothing is recalculated.
                    // Example: "" gives "0", which is 0, and "12" gives "012", which is 12.
                    dayNum = Integer.parseInt(("0" + plan_start_date_edit.getText().toString()));
                } catch (NumberFormatException e) {
                    return;
                }
                // Server mode. The type parameter tells the server which value to derive: 1 from
                // the start date and days, 0 from the end date and days, 2 the days from both
                // dates. Each branch sends all current values, and the reply arrives as code 5682.
                if (isCalculatingHolidays == 1) {
                    // Start-based derivation needs days > 0, a start date and no isRefresh flag. A
                    // flagged broadcast falls through to the end-based branch when an end date
                    // exists.
                    if (dayNum > 0 && planStartTv.getText().length() > 0 && !extra) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=1&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, AddProjectNodeEditActivity.this);
                    } else if (dayNum > 0 && planComplementTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=0&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, AddProjectNodeEditActivity.this);
                    } else if (dayNum == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + dayNum + "&planBgnDate=" + planStartTv.getText().toString() + "&type=2&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, AddProjectNodeEditActivity.this);
                    }
                } else {
                    //本地计算日期
                    try {
                        // Local mode uses the same branch order as server mode. For example, days
                        // 10 with a start date and no flag sets the end from getDateStr(start,
                        // 10), and days 0 with both dates fills the day field from dateDiff.
                        if (dayNum > 0 && planStartTv.getText().length() > 0 && !extra) {
                            planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), dayNum));
                        } else if (dayNum > 0 && planComplementTv.getText().length() > 0) {
                            // Reached when the flag is set or there is no start date: the start is
                            // computed backwards from the end date by dayNum days.
                            planStartTv.setText(CreatedWorkersActivity.getFrontDateStr(planComplementTv.getText().toString(), dayNum));
                        } else if (dayNum == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {
                            //计算结束时间和开始时间的天数
                            String startDate = planStartTv.getText().toString();
                            String endDate = planComplementTv.getText().toString();
                            //计算时间差
                            plan_start_date_edit.setText("" + DateTimeUtil.dateDiff(startDate, endDate, "yyyy-MM-dd"));
                        }
                    } catch (NumberFormatException e) {
                        // A parse failure inside the date helpers is only logged, and the fields
                        // keep their current values.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
