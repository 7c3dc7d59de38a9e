/*
 * Edits an existing progress node of a project: on start it fetches the node's details and fills
 * the form with its name, planned start and completion, planned duration, responsible and
 * participating people, construction type, remark, images and labels. The two date fields, the
 * duration field and the holiday switch keep each other in step through setDateTime, either by
 * local day arithmetic or, when holidays are counted, by asking the server. Pickers for type,
 * people, images and labels are started for a result and merged back in onActivityResult.
 * Submitting uploads the images first, and the upload reply feeds submitBase, which posts the edit
 * and then broadcasts a refresh and closes. Network replies arrive in onSuccess or onFailure, and
 * onSuccess routes each one by the integer flag its request was sent with.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 项目动态==>>编辑进度节点==>>添加标签
 * 从节点添加标签跳转到标签管理
 */
public class AddProjectNodeEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context = this;
    private GridViewScroll mLableGrid; //标签
    private EditText progressName;//节点名称
    private View projectNodeLl;//选择节点
    private TextView projectNodeTv;
    private View planStartLl;//计划开始
    private TextView planStartTv;
    private View planComplementLl;//计划完工
    private TextView planComplementTv;
    private EditText plan_start_date_edit;//计划工期
    private View personDutyLl;//负责人
    private TextView personDutyTv;
    private View personParticipateLl;//参与人
    private TextView personParticipateTv;
    private EditText projectRemark;//说明
    private ImageSelectView mSelectView;//图片选择器
    private AreaMaterial selectBean;//选择的节点类型
    private View projecttypeLl;//施工类型
    private TextView projecttypeTv;//施工类型
    private int projectTypeId;//施工类型id
    /**
     * Adapter over signInfoList, whose first entry is always the add-label placeholder, followed
     * by the node's labels.
     */
    private LableAdapter lableAdapter;
    /**
     * Responsible people parsed from the node details; entry i is read back by index while that
     * list is built.
     */
    private ArrayList<Plan> PersonPlans = new ArrayList<Plan>();//责任人
    /**
     * Participants, filled from the node details and replaced by the participant picker's result;
     * it is also passed to that picker as the preselected list.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();//参与人
    private ArrayList<SignInfo> signInfoList = new ArrayList<>();//标签
    private Switch mOpenMeasureSw;//是否计算节假日切换
    private int isCalculatingHolidays;//是否计算节假日 0不计算 1计算
    /**
     * Millisecond value of the chosen start date; 0 means no start has been set yet, so the
     * completion picker's start-before-end check passes.
     */
    private long mStartTimeLong = 0, mEndTimeLong;
    /**
     * Already-uploaded image URLs; refilled both when the details load and before each
     * image-picker launch, so it holds the remote images the selector should keep.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Day count parsed from the duration field, or 0 when that field is empty; setDateTime reads
     * it to derive dates.
     */
    private int timeNumber;//计划天数
    private String jdName="进度";
    private int cbHoliday;//节假日设置，2时默认计算节假日，大于0时不可切换
    private int projectId = 0;
    private int nodeId = 0;
    private boolean submitBool;//避免重复提交
    private int externalStaffId;//外部人员id
    private int stockerId;//工种分类id
    private int isWorker;//是否已选工人 0否 1是
    private int isAddWorker = 0;
    /**
     * Bound to the looper of the thread that builds the activity, so the delayed label reload runs
     * on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());


    /**
     * Responsible people as comma-joined "type|id" pairs, with matching display names; sent as
     * personstr on submit.
     */
    private String addId = "", addName = "";
    private String joinusersName = "";
    /**
     * Participants in the same comma-joined "type|id" form, taken from the details or from the
     * picker's partyId extra.
     */
    private String joinusers = "";

    /**
     * Reads the project and node ids that the edit requests are keyed on, registers for label
     * events, then builds the form through init.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Aligns the default locale with the resource configuration; the SimpleDateFormat used to
        // parse the loaded start date uses this default.
        Locale.setDefault(this.getResources().getConfiguration().locale);
        isAddWorker = getIntent().getIntExtra("isAddWorker", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        nodeId = getIntent().getIntExtra("nodeId", 0);
        this.init();
    }

    /**
     * Looks up and wires every view, adds the add-label placeholder to the label grid, and sends
     * the full-details request with flag 357, whose reply fills the form.
     */
    private void init() {
        //进度名称
        progressName = findViewById(R.id.progress_name);
        // Pack type 13 swaps the node-name label and hint, and jdName carries the same word into
        // the submit validation message.
        if(ProjectDisUtils.getAppPackType()==13){
            ((TextView)findViewById(R.id.progress_name_tx)).setText("可视节点");
            progressName.setHint("填写可视名称");
            jdName="可视";
        }
        //选择节点
        projectNodeLl = findViewById(R.id.select_project_node_ll);
        projectNodeTv = findViewById(R.id.select_project_node_tv);
        //计划开始
        planStartLl = findViewById(R.id.plan_start_date_ll);
        planStartTv = findViewById(R.id.plan_start_date_tv);
        //计划完工
        planComplementLl = findViewById(R.id.plan_complement_date_ll);
        planComplementTv = findViewById(R.id.plan_complement_date_tv);
        //负责人
        personDutyLl = findViewById(R.id.person_duty_ll);
        personDutyTv = findViewById(R.id.person_duty_tv);
        //参与人
        personParticipateLl = findViewById(R.id.person_participate_ll);
        //计划工期
        plan_start_date_edit = findViewById(R.id.plan_start_date_edit);
        // Keeps timeNumber in step with the typed duration so date derivation always uses the
        // current value.
        plan_start_date_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    timeNumber = Utils.setInteger(s.toString());
                else
                    timeNumber = 0;
                // In holiday mode the duration change is not recalculated here, so when a server
                // date result writes the duration back, no further request is started.
                if (isCalculatingHolidays==0)
                    setDateTime(2);
            }
        });

        //是否计算节假日
        mOpenMeasureSw = findViewById(R.id.createcontract_sw);
        // The switch is wired before the details load, so the programmatic setChecked in the
        // details reply also runs onCheckedChanged.
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        //图片选择器
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // Launches the multi-image selector for code 732 with only the local images preselected,
        // because remote images cannot be reselected from the device.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Cleared first so that remote images removed from the view since the last launch
                // are not restored when the selection comes back.
                gallPics.clear();
                //选择图片，已上传的网络图片单独保留
                ArrayList<String> selectList = new ArrayList<>();
                int picNum = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    // Entries the utility recognizes as domain URLs are already on the server;
                    // they are set aside in gallPics and counted against the limit of nine.
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        selectList.add(mSelectView.getResults().get(i));
                    } else {
                        picNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(AddProjectNodeEditActivity.this, ImagesSelectorActivity.class);
                // The selector's limit is what is left of nine after the kept remote images; for
                // example 3 remote images leave room for 6 new ones.
                intent.putExtra("selector_max_image_number", 9 - picNum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", selectList);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        //标签
        mLableGrid = findViewById(R.id.lable_grid_view);
        // The placeholder is the only entry until the details reply rebuilds the list; onItemClick
        // tells it apart by its name text.
        SignInfo signInfo = new SignInfo();
        signInfo.name = "+ 添加标签";
        signInfoList.add(signInfo);
        lableAdapter = new LableAdapter(this, signInfoList);
        mLableGrid.setAdapter(lableAdapter);
        mLableGrid.setOnItemClickListener(this);
        //参与人
        personParticipateTv = (TextView) findViewById(R.id.person_participate_tv);
        //说明
        projectRemark = findViewById(R.id.project_remark);
        //施工类型
        projecttypeLl = findViewById(R.id.projecttype_ll);
        projecttypeTv = findViewById(R.id.projecttype_tv);

        // The node-type selector stays hidden on this edit screen, so the type cannot be changed
        // here.
        projectNodeLl.setVisibility(View.GONE);

        this.findViewById(R.id.submit_btn).setOnClickListener(this);

        // Resizes the top bar's operation view to the top-bar dimension resources.
        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) this.getAllOperation().getLayoutParams();
        LayoutParams.width = (int) this.getResources().getDimension(R.dimen.top_bar_width);
        LayoutParams.height = (int) this.getResources().getDimension(R.dimen.top_bar_height);
        this.getAllOperation().setLayoutParams(LayoutParams);

        planStartLl.setOnClickListener(this);
        planComplementLl.setOnClickListener(this);
        personDutyLl.setOnClickListener(this);
        personParticipateLl.setOnClickListener(this);

        projecttypeLl.setOnClickListener(this);

        setLoadingDiaLog(true);
        // Same endpoint as getData, but flag 357 routes the reply to the branch that fills the
        // whole form, while 355 only refreshes labels.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/editdetail", 357, mapParameter(this.put("id", nodeId)), this);

    }

    /**
     * Re-reads the node details with flag 355, whose reply rebuilds only the label list and leaves
     * the edited fields untouched.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/editdetail", 355, mapParameter(this.put("id", nodeId)), this);
    }

    /**
     * 接收更新的标签
     *
     * @param str
     */
    public void onEventMainThread(String str) {
        // The label screen opened from onItemClick posts the "lable" event; any other string is
        // ignored.
        if (str.equals("lable")) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a finished activity no longer receives label
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder opens the label picker, which is given the project and this node as
        // cspId; tapping an existing label does nothing.
        if (signInfoList.get(position).name.contains("添加标签")) {
            Intent intent = new Intent(this, SelectSignActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", nodeId);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_dynamic_added_project_node_activity);
    }

    @Override
    protected String setTitleString() {
        // Same pack-type check as in init, so the title and field labels use matching wording.
        if(ProjectDisUtils.getAppPackType()==13){
            return "编辑施工可视节点";
        }
        return "编辑进度节点";
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Second stage of submit, called with the raw reply of the image upload; it collects the form
     * into a string map and posts it with flag 20872.
     */
    private void submitBase(String imgPath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String progressNameContents = progressName.getText().toString();//节点名称
        String planStartTvContents = planStartTv.getText().toString();//计划开始
        String planComplementTvContents = planComplementTv.getText().toString();//计划完工
        String projectRemarkContents = projectRemark.getText().toString();//说明
        Map<String, String> map = new HashMap<>();
        map.put("stockerId", stockerId + "");//工种分类id
        map.put("externalStaffId", externalStaffId + "");//外部人员id
        map.put("nodename", progressNameContents);
        map.put("planDate", plan_start_date_edit.getText().toString());//计划工期
        map.put("planstart", planStartTvContents);
        map.put("plannedcompletion", planComplementTvContents);
        // personstr is left out only when addId is exactly "0"; an empty addId is still sent as an
        // empty value.
        if (!addId.equals("0")) {
            map.put("personstr", addId);
        }
        map.put("joinusers", joinusers);
        map.put("Category", projectTypeId + "");//施工类型id
        map.put("remark", projectRemarkContents);
        String imgs = "";
        // Rebuilds the remote images as comma-joined paths with the host removed; local files are
        // left out of this list.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imgs.equals("")) {
                    imgs += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    imgs += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // With no new uploads the path is just the existing list. Otherwise the upload result is
        // appended after a comma. If imgs is empty, only the upload result is sent.
        if (imgPath.equals("")) {
            map.put("path", imgs);
        } else {
            // Example: kept paths "a,b" with upload result "c" give path "a,b,c".
            map.put("path", imgs.equals("") ? imgPath : imgs + "," + imgPath);
        }
        setLoadingDiaLog(true);
        // Project and node ids go in the query string; the form fields go in the POST body. The
        // reply falls to the last branch of onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editnode&projectid=" + projectId + "&nodeid=" + nodeId, 20872, map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.projecttype_ll://施工类型
                // Result code 293 from this picker carries the construction type id and name.
                Intent intent = new Intent(this, CheckProjectTypeActivity.class);
                intent.putExtra("id", projectId);
                startActivityForResult(intent, 5430);
                break;
            case R.id.plan_start_date_ll://计划开始时间
                final Calendar calendar1 = Calendar.getInstance();
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // In non-holiday mode a start date later than the chosen completion is
                        // refused before anything changes; holiday mode skips this check because
                        // the server will recompute the dates.
                        if (isCalculatingHolidays == 0 && planComplementTv.getText().length() > 0 && DateTimeUtil.dateDiff1(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, planComplementTv.getText().toString(), "yyyy-MM-dd") < 0) {
                            ToastUtils.showShortCenterToast(AddProjectNodeEditActivity.this, "开工时间不能大于完工时间");
                            return;
                        }
                        calendar1.set(year, monthOfYear, dayOfMonth);
                        // Stored so the completion picker can reject an earlier end date.
                        mStartTimeLong = calendar1.getTimeInMillis();
                        planStartTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // Type 0 recomputes the duration when a completion exists; otherwise, if a
                        // duration exists, it computes the completion.
                        setDateTime(0);
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog1.show();
                break;
            case R.id.plan_complement_date_ll://计划完工时间
                final Calendar calendar2 = Calendar.getInstance();
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar2.set(year, monthOfYear, dayOfMonth);
                        mEndTimeLong = calendar2.getTimeInMillis();
                        // Compares against mStartTimeLong whatever the holiday mode, so a
                        // completion before the start is refused without changing the shown date.
                        if (mStartTimeLong > calendar2.getTimeInMillis()) {
                            ToastUtils.showShortCenterToast(AddProjectNodeEditActivity.this, "完工时间不能小于开工时间");
                            return;
                        }
                        planComplementTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // Type 1 recomputes the duration from the two dates, or asks the server in
                        // holiday mode.
                        setDateTime(1);
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                datePickerDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog2.show();
                break;
            case R.id.person_duty_ll://负责人
                // Responsible-person picker; its 256 result replaces addId with a single "type|id"
                // pair.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("type", 4)
                        .putExtra("fromType", 4)
                        .putExtra("noCheckGYS", 1)
                        .putExtra("noCheckTab", 0)
                        .putExtra("isCopy", 2), 10002);
                break;
            case R.id.person_participate_ll://参与人
                // Multi-select participant picker, preselected with isPlans; its 256 result
                // replaces the participant list, ids and names together.
                startActivityForResult(new Intent(this, PersonSelectorActivity.class)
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
                        .putExtra("mSelectedList", isPlans), 10001);
                break;
            case R.id.submit_btn://提交
                String progressNameContent = progressName.getText().toString();//节点名称
                // Name, start and completion must be filled; the responsible person and the images
                // are optional.
                if (TextUtils.isEmpty(progressNameContent)) {
                    ToastUtils.showShortToast(context, "请先填写"+jdName+"名称");
                    return;
                }
                String planStartTvContent = planStartTv.getText().toString();//计划开始
                if (TextUtils.isEmpty(planStartTvContent)) {
                    ToastUtils.showShortToast(context, "请先填写计划开始日期");
                    return;
                }
                String planComplementTvContent = planComplementTv.getText().toString();//计划完工
                if (TextUtils.isEmpty(planComplementTvContent)) {
                    ToastUtils.showShortToast(context, "请先填写计划完工日期");
                    return;
                }
                String personDutyContent = personDutyTv.getText().toString();
                // submitBool blocks repeat taps while the upload is pending; onSuccess and
                // onFailure clear it.
                if(!submitBool){
                    submitBool = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    // Upload always comes first, even with no images, because its reply with flag
                    // 20840 is what calls submitBase.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.type_of_work_ll://工种
                Intent intent1 = new Intent(this, ChoseTypeOfWorkActivity.class);
                intent1.putExtra("projectId", projectId);
                startActivityForResult(intent1, 5686);
                break;
            case R.id.worker_ll://工人
                // A worker can only be picked after a work type, because the worker picker is
                // filtered by stockerId.
                if (stockerId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择工种");
                } else {
                    // When the chosen work type already came with a worker (isWorker 1), tapping
                    // does nothing.
                    if (isWorker == 0) {
                        intent = new Intent(this, XZPersonnelActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 24);
                        bundle.putInt("id", projectId);
                        intent.putExtra("stockerId", stockerId);
                        intent.putExtra("module", 1);
                        intent.putExtra("data", bundle);
                        startActivityForResult(intent, 5688);
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the view's list with the kept remote images first and the newly picked local
        // files after them.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mSelectImagList = data.getStringArrayListExtra("selector_results");
            ArrayList<String> selectList = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                selectList.add(gallPics.get(i));
            }
            for (int i = 0; i < mSelectImagList.size(); i++) {
                selectList.add(mSelectImagList.get(i));
            }
            mSelectView.setResults(selectList);
        } else if (requestCode == 5430) { //选择施工类型
            // Each picker answers with its own result code (293 or 256); any other code, such as a
            // cancel, leaves the fields unchanged.
            if (resultCode == 293) {
                projectTypeId = data.getIntExtra("id", 0);
                projecttypeTv.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 1001) {//节点类型选择
            if (resultCode == 1001) {
                selectBean = (AreaMaterial) data.getSerializableExtra("selete");
                projectNodeTv.setText(selectBean.areaName);
            }
        } else if (requestCode == 5686) { //工种
            if (resultCode == 293) {
                stockerId = data.getIntExtra("id", 0);
                getTextView(R.id.type_of_work_tv).setText(data.getStringExtra("name"));
                externalStaffId = data.getIntExtra("workerId", 0);
                getTextView(R.id.worker_tv).setText(data.getStringExtra("workerName"));
                // isWorker follows whether the work-type result included a worker, which decides
                // if the worker row can be tapped.
                if (externalStaffId > 0) {
                    isWorker = 1;
                } else {
                    isWorker = 0;
                }
            }
        } else if (requestCode == 5688) {//工人
            if (resultCode == 256) {
                // The worker id arrives as a string and is converted to the int externalStaffId.
                externalStaffId = Utils.setInteger(data.getStringExtra("addId"));
                getTextView(R.id.worker_tv).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10002) {//负责人
            if (resultCode == 256) {
                // Example: type "1" with addId "25" gives "1|25", replacing any people loaded from
                // the details.
                addId = data.getStringExtra("type") + "|" + data.getStringExtra("addId");
                addName = data.getStringExtra("addName");
                personDutyTv.setText(addName);
            }
        } else if (requestCode == 10001) {//参与人
            if (resultCode == 256) {
                ArrayList<Plan> planList = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(planList);
                joinusers = data.getStringExtra("partyId");
                joinusersName = data.getStringExtra("partyName");
                personParticipateTv.setText(joinusersName);
            }
        }
    }


    @Override
    public void onSuccess(String result, int flag) {
        // Cleared for every flag before routing, so a finished upload lets a new submit start.
        submitBool = false;
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // The upload reply is handed on without checking its status; the later edit request
        // reports success or failure.
        if (flag == 20840) {
            submitBase(result);
        } else if (jsonObject.getIntValue("status") == 200) {
            if (flag == 357) {
                JSONObject jsonDate = JSON.parseObject(jsonObject.getString("data"));
                // cbHoliday 2 turns holiday counting on; any value above 0 also locks the switch,
                // so 1 keeps counting off and locked.
                cbHoliday = jsonDate.getIntValue("cbHoliday");
                if(cbHoliday == 2){
                    isCalculatingHolidays = 1;
                    // Fires onCheckedChanged; because the start date is not filled yet at this
                    // point, no date recalculation is sent.
                    mOpenMeasureSw.setChecked(true);
                }else{
                    isCalculatingHolidays = 0;
                }
                if (cbHoliday > 0) {
                    mOpenMeasureSw.setEnabled(false);
                }
                //图片
                JSONArray jsonAttme = JSON.parseArray(jsonDate.getString("attmentList"));
                // Remote attachments become full URLs in gallPics, which the image view then shows
                // as already uploaded.
                if (jsonAttme != null) {
                    for (int i = 0; i < jsonAttme.size(); i++) {
                        JSONObject obg = JSON.parseObject(jsonAttme.get(i).toString());
                        if (obg != null) {
                            gallPics.add(Utils.getImageFileUrl(obg.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }

                // Setting the duration runs the text watcher; any completion date it derives here
                // is replaced by the server value set below.
                plan_start_date_edit.setText(jsonDate.getString("planDays"));
                //节点名称
                progressName.setText(jsonDate.getString("name"));
                //计划开始
                planStartTv.setText(jsonDate.getString("plansToStart"));
                try {
                    // A start date that fails to parse leaves mStartTimeLong unchanged, so the
                    // completion check uses its previous value.
                    mStartTimeLong = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(jsonDate.getString("plansToStart")).getTime();
                } catch (Exception ex) {

                }
                //计划完成
                planComplementTv.setText(jsonDate.getString("plannedCompletion"));
                //责任人
                personDutyTv.setText(jsonDate.getString("personliable"));
                projectRemark.setText(jsonDate.getString("cspMark"));
                //施工类型
                projectTypeId = jsonDate.getIntValue("categoryid");
                projecttypeTv.setText(jsonDate.getString("categoryname"));

                Utils.setEditCursorLast(progressName);

                //责任人
                JSONArray personliab = JSON.parseArray(jsonDate.getString("personliabRows"));
                for (int i = 0; i < personliab.size(); i++) {
                    JSONObject obg = JSON.parseObject(personliab.get(i).toString());
                    if (obg != null) {
                        PersonPlans.add(new Plan(obg.getIntValue("personliableId"), obg.getString("personliable"), obg.getIntValue("isCheked"), obg.getString("pinyin"), obg.getString("personliableAvatar"), obg.getString("personliableIdType")));
                        // Builds addId and addName as comma-joined lists; with two people, for
                        // example, addId becomes "t1|id1,t2|id2".
                        if (addId.equals("")) {
                            addId = PersonPlans.get(i).getType() + "|" + String.valueOf(PersonPlans.get(i).getId());
                            addName = PersonPlans.get(i).getName();
                        } else {
                            addId += "," + PersonPlans.get(i).getType() + "|" + String.valueOf(PersonPlans.get(i).getId());
                            addName += "，" + PersonPlans.get(i).getName();
                        }
                    }
                }
                //责任人
                personDutyTv.setText(addName);
                //参与人
                JSONArray joinUsersRows = JSON.parseArray(jsonDate.getString("joinUsersRows"));
                for (int i = 0; i < joinUsersRows.size(); i++) {
                    JSONObject obg = JSON.parseObject(joinUsersRows.get(i).toString());
                    if (obg != null) {
                        isPlans.add(new Plan(obg.getIntValue("joinUsersId"), obg.getString("joinUsersName"), 0, "", obg.getString("joinUsersAvatar"), obg.getString("joinUsersType")));
                        // Same joining for participants, so joinusers can be resent unchanged if
                        // the picker is never opened.
                        if (joinusers.equals("")) {
                            joinusers = isPlans.get(i).getType() + "|" + String.valueOf(isPlans.get(i).getId());
                            joinusersName = isPlans.get(i).getName();
                        } else {
                            joinusers += "," + isPlans.get(i).getType() + "|" + String.valueOf(isPlans.get(i).getId());
                            joinusersName += "，" + isPlans.get(i).getName();
                        }
                    }
                }
                //参与人
                personParticipateTv.setText(joinusersName);

                // Rebuilt from scratch with the placeholder first, so repeated loads do not
                // duplicate labels.
                signInfoList.clear();
                JSONArray jsonArray = JSON.parseArray(jsonDate.getString("labelRows"));
                SignInfo lable = new SignInfo();
                lable.name = "+ 添加标签";
                signInfoList.add(lable);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obg = JSON.parseObject(jsonArray.get(i).toString());
                        if (obg != null) {
                            SignInfo signInfo = new SignInfo();
                            signInfo.id = obg.getString("id");
                            signInfo.name = obg.getString("title");
                            signInfoList.add(signInfo);
                        }
                    }
                }
                lableAdapter.notifyDataSetChanged();
            } else if (flag == 355) {
                JSONObject jsonDate = JSON.parseObject(jsonObject.getString("data"));
                // Label-only refresh after the label screen changes something; the placeholder is
                // re-added first as in the full load.
                signInfoList.clear();
                JSONArray jsonArray = JSON.parseArray(jsonDate.getString("labelRows"));
                SignInfo lable = new SignInfo();
                lable.name = "+ 添加标签";
                signInfoList.add(lable);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obg = JSON.parseObject(jsonArray.get(i).toString());
                        if (obg != null) {
                            SignInfo signInfo = new SignInfo();
                            signInfo.id = obg.getString("id");
                            signInfo.name = obg.getString("title");
                            signInfoList.add(signInfo);
                        }
                    }
                }
                lableAdapter.notifyDataSetChanged();
            } else if (flag == 732) {
                ToastUtils.showShortToast(context, jsonObject.getString("msg"));
                if (jsonObject.getIntValue("status") == 200) {
                    // After a successful response with this flag, the labels are reloaded half a
                    // second later through getData.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData();
                        }
                    }, 500);

                }
            } else if (flag == 5682) {//计算时间结果
                setLoadingDiaLog(false);
                JSONObject jsonDate = Utils.jsonIsTrue(result);
                if (jsonDate.getIntValue("status") == 200) {
                    JSONObject obg = JSON.parseObject(jsonDate.getString("data"));
                    // The server's duration and both dates replace the fields; the duration write
                    // reaches the watcher, which does not recalculate in holiday mode.
                    plan_start_date_edit.setText("" + obg.getString("planDateRtn"));
                    planStartTv.setText(obg.getString("planBgnDateRtn"));
                    planComplementTv.setText(obg.getString("planEndDateRtn"));
                } else {
                    // A failed date calculation is shown in a dialog and leaves the fields as they
                    // were.
                    DialogBox.alert(this, jsonDate.getString("msg"));
                }
            } else {
                ToastUtils.showShortToast(context, jsonObject.getString("msg"));
                if(jsonObject.getIntValue("status") == 200){
                    // Success of the edit request: two named receivers are told to refresh before
                    // the screen closes.
                    BRConstants.sendBroadcastActivity(AddProjectNodeEditActivity.this,new String[]{"SinglePlanOrNodeDetailsActivity","ProgressFragmentReceiver"},true);
                    finish();
                }
            }
        } else {
            // Any non-200 status, whatever the flag, only shows the server message.
            ToastUtils.showShortToast(context, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Clears the submit guard so the user can retry after a network failure.
        submitBool = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Switching mode recomputes through type 2 once a start date exists; in holiday mode that
     * becomes a server request whose kind depends on which fields are filled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            isCalculatingHolidays = 1;
        else
            isCalculatingHolidays = 0;
        if (planStartTv.getText().length() > 0) {
            setDateTime(2);
        }
    }

    /**
     * The type tells which field the user changed: 0 start date, 1 completion date, 2 duration.
     * Holiday mode asks the server, whose reply goes to flag 5682; otherwise days are counted
     * locally.
     */
    private void setDateTime(int type) {
        if (isCalculatingHolidays == 1) {
            // A changed completion with both dates set asks the server for the duration (type=2)
            // whatever the current duration holds.
            if (type == 1 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {//按照计划开始计划结束
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" + planStartTv.getText().toString() + "&type=2&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, this);
            } else if (timeNumber > 0 && planStartTv.getText().length() > 0) {//按照计划开始和计划工期
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" + planStartTv.getText().toString() + "&type=1&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, this);
            } else if (timeNumber > 0 && planComplementTv.getText().length() > 0) {//按照计划完成和计划工期
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" + planStartTv.getText().toString() + "&type=0&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, this);
            } else if (timeNumber == 0 && planComplementTv.getText().length() > 0 && planStartTv.getText().length() > 0) {//按照计划开始计划结束
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + timeNumber + "&planBgnDate=" + planStartTv.getText().toString() + "&type=2&planEndDate=" + planComplementTv.getText().toString() + "&projectId=" + projectId, 5682, this);
            }
        } else {
            if (type == 0) {//计划开始时间
                if (planComplementTv.getText().length() > 0) {//计划完工
                    if (isCalculatingHolidays == 0) {
                        // Both ends count as days: dates three days apart give a difference of 3,
                        // so the duration shows 4.
                        plan_start_date_edit.setText("" + (DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd") + 1));
                    } else {
                        plan_start_date_edit.setText("" + (DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd") + 1) * 8);
                    }
                } else {
                    if (timeNumber > 0) {
                        if (isCalculatingHolidays == 0) {
                            // Completion is start plus duration minus one day; a duration of 5
                            // places the completion 4 days after the start, the inverse of the
                            // count above.
                            planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), timeNumber - 1));
                        }
                    }
                }
            } else if (type == 1) {//计划完工时间
                if (isCalculatingHolidays == 0) {
                    plan_start_date_edit.setText("" + (DateTimeUtil.dateDiff1(planStartTv.getText().toString(), planComplementTv.getText().toString(), "yyyy-MM-dd") + 1));
                }
            } else if (type == 2) {//计划工期
                // An exception while deriving the completion, such as one caused by an unusable
                // start date, is caught so typing in the duration field does not crash the screen.
                try {
                    if (timeNumber > 0) {
                        if (isCalculatingHolidays == 0) {
                            planComplementTv.setText(CreatedWorkersActivity.getDateStr(planStartTv.getText().toString(), timeNumber - 1));
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    }
}
