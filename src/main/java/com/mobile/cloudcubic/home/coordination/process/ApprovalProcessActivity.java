/*
 * Builds an approval-request form at runtime from field definitions the server sends, lets the
 * user fill it in, uploads attachments and posts the request. onCreate either asks for the list of
 * flows (tag 355, handled by setProcess, which then asks for the fields) or asks for the fields
 * directly (tag 357, handled by setContent). setContent turns each row into a Process in listCess
 * and, through processView, into a view plus an IdType in listID, and the two lists stay
 * index-aligned. Values live in the static hashProcess and hashEditView maps, in view texts and in
 * view tags; repeatable groups keep theirs in mProcessGroupDataList, which mAddGroupView refreshes
 * from the rows on screen. Pickers are started only after pickId, pickGroupId and groupId are
 * stored, and onActivityResult reads those fields to route each result; submission runs
 * onIntentClick, an optional upload (tag 20840 or 20963), then submitData and the tag 20872 reply.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.CopyPersonnelView;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorDepartmentActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.MaterialDoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener, focus listener and group-row listener for the controls it builds. The
 * group adapter gets this activity through setApprovalLisnter and calls back into it, for example
 * through delete when a row is removed.
 */
public class ApprovalProcessActivity extends BaseLocationActivity implements View.OnClickListener, ApprovalGroupIn, View.OnFocusChangeListener {

    /**
     * Read from the intent extra named id and sent as the formId query value of the field,
     * flow-list and submit requests. onSuccess refuses to post after an upload when this is empty
     * or "0".
     */
    private String fromId;
    private String title;
    /**
     * Read from the intent extra named fromId. Used as the flowid of the flow-list request, of the
     * field request issued by setProcess and of the work-time request; a value of 0 blocks posting
     * after an upload.
     */
    private int id;
    /**
     * Passed along unchanged and posted as frontworkid by submitData.
     */
    private int frontId;
    private Resources res;
    /**
     * Copy-recipient picker. setContent fills it with the default recipients from the reply and
     * adds its view, onActivityResult forwards every result to it, and submitData posts its ids as
     * copyusers.
     */
    private CopyPersonnelView copyPersonnelView;
    private LinearLayout processLienar, mFilletLayerLinearLayout, mFilletLayerDynamicLinearLayout, mFilletLayerDoubleLinearLayout;/*圆角布局*/
    /**
     * One IdType per server field, appended by processView in the same order that setContent
     * appends to listCess. Index i of both lists therefore describes the same field, and
     * onIntentClick relies on that pairing when it reads isSystem from listCess.
     */
    private List<IdType> listID = new ArrayList<>();
    /**
     * Full Process description of each top-level server field, searched by controlId to find
     * options, system flags, typeAttr and typeName.
     */
    private List<Process> listCess = new ArrayList<>();
    private TextView titleName;
    /**
     * Raised by resultView or by the group checks in onIntentClick when a required value is empty.
     * Both onIntentClick and submitData reset it to false before returning, so the next attempt is
     * judged afresh.
     */
    private boolean isRequired;//标记必填项不能为空
    /**
     * Static, so it outlives this screen and is cleared in onCreate. Keys are control ids; values
     * are the selected id, or comma-joined ids, of option and picker fields, plus the chosen flow
     * id under d10012693.
     */
    public static HashMap<Integer, String> hashProcess = new HashMap<>();//存储控件ID和选中值
    /**
     * Static map from control id to the EditText of an input. resultView reads typed text from it,
     * the total logic writes into it, and onDestroy drops the entries that belong to this
     * activity.
     */
    public static HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * 1 means the caller already picked the flow: onCreate then skips the flow list, and the
     * flow-chart button sends the intent's processId instead of the id field.
     */
    private int workflowType;
    private ImageSelectView720Panorama mSelectView;
    /**
     * Raised before uploading or posting so repeated taps on save start nothing new. Released by
     * the submit reply, by any network failure, by the validation failure in submitData and by the
     * id check after an upload.
     */
    private boolean isSubmit;//防止重复提交
    /**
     * mGuidelinesContent is shown by ApprovalGuidelinesActivity and hides the guidelines row when
     * empty; mGroupStr is the serialized field list built by onIntentClick and posted by
     * submitData as json and encodeJson.
     */
    private String mGuidelinesContent, mGroupStr;
    /**
     * Flow options parsed by setProcess. The first becomes the selected flow, and the flow row is
     * hidden when the list holds exactly one option.
     */
    private ArrayList<Process.Children> chilist = new ArrayList<>();
    /**
     * Flow id that submitData falls back to when the flow row has no usable selection; also handed
     * to the node-reviewer selector.
     */
    private int flowId;
    private int tabIndex;
    /**
     * Control ids of the overtime begin and end date fields, recorded by setContent so that a 605
     * reply can blank both views.
     */
    private int endId;
    private int startId;
    private LinearLayout mFindNextNodeUser;//查看流程图
    private int IsForceRemark;//审批是否必填备注
    private int IsForceUploadFile;//审批是否必填上传附件和图片

    //存储动态添加的相关的布局
    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;
    /**
     * Keyed by the control id of each type 17 field. Each view's tag holds the upload result
     * string that resultView submits, and the view's change listener trims that string when a
     * picture is removed.
     */
    private HashMap<Integer, ImageSelectView720Panorama> mPictureFileList = new HashMap<>();//存放动态添加的图片（用于点击图片回调的）
    /**
     * Keyed by group control id, like the data and adapter maps below. Child i of a list view is
     * expected to show entry i of the matching data list, so code that maps views to data compares
     * the two counts first.
     */
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<>();//存放动态添加的审批流程组列表
    //存放审批组对应的集合数据
    private HashMap<Integer, ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<>();
    //存放审批组对应的集合数据的适配器
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<>();

    /**
     * Leave unit taken from setContent or from the chosen option of a system type 3 field. Posted
     * as leaveunit; a value above 0 switches system typeAttr 1 date fields to the plain
     * DateTimeDialog.
     */
    private int levaeunitAttr = 0;//请假单位
    /**
     * Control ids returned by the work-time request, in reply order. submitData posts the text of
     * the first as workmanagename and builds workmanagetime from the later ones.
     */
    private List<Integer> ApplyIds = new ArrayList<>();//工作时间接口返回的控件id
    /**
     * state value from the overtime-type check; it decides which compensation option is removed
     * and is posted as state.
     */
    private String workOvertimeState = "";//加班补偿机制
    /**
     * Unfiltered options of the overtime compensation field, captured the first time the check
     * runs so later checks filter from the full list.
     */
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<>();//存储加班补偿
    /**
     * Upload result kept so that a 801 reply can resubmit with the same imagePath without
     * uploading again.
     */
    private String upLoadUrl = "";//已上传的图片地址
    /**
     * The sign times come from the intent and prefill date fields in setContent; dayconvert and
     * calctype come from the chosen leave option and are posted as dateconvert and calctype.
     */
    private String startSignTime, endSignTime, dayconvert, calctype;
    /**
     * Control id of the applicant text row created in initContainer; setContent fills it from
     * userName and submitData posts its text as applyName.
     */
    int d100500020 = 100500020;//申请人
    /**
     * Control id of the department text row; filled from department in setContent and posted as
     * departmentName.
     */
    int d100300020 = 100300020;//申请部门

    int d100200020 = 100200020;
    /**
     * Label id of the flow-choice row. Clicking it opens ChoiseProcessActivity, and setProcess
     * hides it when only one flow exists.
     */
    int d10012692 = 10012692;//审批流程
    /**
     * Label id of the guidelines row, hidden whenever the guidelines text is empty and opened in
     * ApprovalGuidelinesActivity on click.
     */
    int d10013692 = 10013692; //审批申请指引
    int d100000020 = 100000020;
    /**
     * Formats unit prices to at most two decimals without trailing zeros, using half-even
     * rounding: 33.333 becomes "33.33" and 2.50 becomes "2.5".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * From setContent. When 0, picking a system overtime date without a sign-card start time
     * triggers the overtime-type check.
     */
    private int restSetting;
    /**
     * Span handed to setRangeDate when a sign-card start time exists. Defaults to 4 when the extra
     * is absent and becomes 5 when the extra is 0.
     */
    private int signCardTomorrowTime;/*签卡可选择跨度大小*/
    /**
     * Taken from a 801 reply and reset to 0 right after the resubmission, so only that one
     * submitData call routes through the node-reviewer selector.
     */
    private int isRangePerson;/*判断开启步骤修改节点人提交的*/
    /**
     * Control id of the text showing the chosen flow. Its hashProcess entry holds the flow id that
     * submitData puts into the submit URL.
     */
    int d10012693 = 10012693;//审批流程内容
    /**
     * Control id of the most recent type 7 field built by processView.
     */
    private int locationId;//定位控件Id
    /**
     * Earliest sign-card time from the intent. When present it bounds date picks through
     * setRangeDate and is posted as launchtime.
     */
    private String signCardBeginTime;//签卡最小值

    /**
     * Routing state for pickers: pickGroupId keys the group maps, pickId is the control id of the
     * field awaiting a result and also offsets request codes (732 + pickId, 101 + pickId), and
     * groupId is 10 for a field inside a group, otherwise the field type.
     */
    private int pickGroupId, pickId, groupId;//主要用于区分组和点击对象
    /**
     * Control ids of the top-level money (type 9), unit price (22) and count (21) inputs; a later
     * field of the same type replaces an earlier id. isMoneyKit becomes 1 once a money input
     * exists, and only then is the group total written to it.
     */
    private int getMoneyKitId, getPriceKitId, getCountKitId, isMoneyKit;//主要用于区分金额、单价、数量用
    /**
     * 1 when a group template contains a money field. Then the top-level total is locked in
     * setContent and onFocusChange leaves the top-level inputs alone.
     */
    private int isEditInputMoney;//标记审批组中是否有金额控件

    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * Departments last picked in the top-level type 16 selector, sent back to it for preselection
     * and replaced on each department reply.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application's activity list.
        SysApplication.getInstance().addActivity(this);
        // The maps are static, so values left by an earlier form would otherwise be read back as
        // this form's values.
        hashProcess.clear();
        hashEditView.clear();
        workflowType = getIntent().getIntExtra("workflowType", 0);
        // The extras cross over: the id extra becomes fromId and the fromId extra becomes id, so
        // callers must use these exact names.
        fromId = getIntent().getStringExtra("id");
        id = getIntent().getIntExtra("fromId", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        title = getIntent().getStringExtra("title");
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        startSignTime = getIntent().getStringExtra("startSignTime");
        endSignTime = getIntent().getStringExtra("endSignTime");
        // Null or empty sign times both become "", so setText and the later isEmpty checks see one
        // form.
        if (TextUtils.isEmpty(startSignTime)) {
            startSignTime = "";
        }
        if (TextUtils.isEmpty(endSignTime)) {
            endSignTime = "";
        }
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        // A zero span is raised to 5, while an absent extra gives the default of 4.
        if (signCardTomorrowTime == 0) {
            signCardTomorrowTime = 5;
        }
        res = this.getResources();
        // Must run before the branch below, which fills and hides rows that initContainer creates.
        initContainer();
        if (workflowType == 1) {
            // The caller's flow is stored as the flow-row selection, which submitData prefers when
            // building the submit URL.
            hashProcess.put(d10012693, getIntent().getIntExtra("processId", 0) + "");
            flowId = getIntent().getIntExtra("processId", 0);
            ((TextView) findViewById(d10012693)).setText(getIntent().getStringExtra("name"));
            mGuidelinesContent = getIntent().getStringExtra("content");
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                findViewById(d10013692).setVisibility(View.GONE);
            }
            // The reply arrives in onSuccess with tag 357 and goes to setContent, which builds the
            // fields.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + flowId, 357, this);
        } else {
            // The reply arrives with tag 355 and goes to setProcess, which preselects a flow and
            // then requests the fields.
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId=" + fromId + "&flowid=" + id + "&tabIndex=" + tabIndex, 355, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three ids are saved here.
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId", frontId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A saved value is used only where the intent left the field empty or 0, so intent values
        // take precedence.
        if (TextUtils.isEmpty(fromId)) {
            fromId = savedInstanceState.getString("fromId");
        }
        if (id == 0) {
            id = savedInstanceState.getInt("id", 0);
        }
        if (frontId == 0) {
            frontId = savedInstanceState.getInt("frontId", 0);
        }
    }

    /**
     * 初始化布局容器
     */
    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        // Opens the flow chart for the current flow; onClick picks the flow id to send.
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);

        // A scroll view over a vertical column that holds, in order, the field card, a hidden
        // section, the remark-and-pictures card, and the copy-recipient view appended later by
        // setContent.
        mScrollView = new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        //动态布局，用于圆角
        mFilletLayerLinearLayout = new LinearLayout(this);
        // Field card with 12dp side margins and a rounded background; the fixed rows below and the
        // server fields from processView go into it.
        mFilletLayerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        //动态布局，用于圆角
        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);
        //动态布局，用于圆角
        mFilletLayerDoubleLinearLayout = new LinearLayout(this);
        // Card with 12dp margins on every side; setContent puts the remark input and the form-wide
        // picture picker into it.
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        //添加固定的控件
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, 10012692, 10012693, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批流程<font color='#FF3D3E'>*</font>", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        // The flow row added just above uses label id 10012692 and text id 10012693, the values of
        // d10012692 and d10012693 that onClick, setProcess and submitData look up; the guidelines
        // row uses label id 10013692 as in d10013692.
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 10013692, 100553010, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));//申请指引
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        // Applicant and department rows use text ids 100500020 and 100300020, the values of
        // d100500020 and d100300020, which setContent fills and submitData reads.
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000050, 100500020, null, "申请人", ""));//申请人
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000030, 100300020, null, "申请部门", ""));//申请部门
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));

        // Created now but attached only once the fields arrive, so it sits below them.
        copyPersonnelView = new CopyPersonnelView(this);
        // Form-wide attachment picker. Its paths are uploaded in onIntentClick, IsForceUploadFile
        // checks its count, and the upload result becomes imagePath.
        mSelectView = new ImageSelectView720Panorama(this);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void clickPanorama() {
                //全景点击事件
            }

            @Override
            public void click() {
                //点击相册
                Intent intent = new Intent(ApprovalProcessActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());  // Original selected images, used in multi mode
                // The gallery result returns with request code 732 and replaces this picker's list
                // in onActivityResult.
                startActivityForResult(intent, 732);
            }
        });

        // Save button; onClick sends it to the no-argument onIntentClick.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);
        setTitleContent(title);
        titleName.setText(title);
    }

    @Override
    protected String setTitleString() {
        // Returns null; the title is set explicitly with setTitleContent in initContainer and
        // again when a flow is chosen.
        return null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the views looked up in initContainer: find_nextnodeuser, title_name,
        // process_lienar and contractsave_btn.
        setContentView(R.layout.home_coordination_process_approval_process_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Left empty; saving goes through the no-argument overload called from onClick.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 保存流程
     */
    protected void onIntentClick() {
        // Control 100020050 is the remark input added by setContent; a missing EditText counts as
        // an empty remark and blocks submission when IsForceRemark is 1.
        if (IsForceRemark == 1 && TextUtils.isEmpty(hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "")) {
            ToastUtils.showShortCenterToast(this, "审批必须填写备注");
            return;
        }

        // Only the form-wide picker is counted here, not the pickers of type 17 fields.
        if (IsForceUploadFile == 1 && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(this, "审批必须上传附件");
            return;
        }

        // Copies what is typed into group rows into their Process objects first, so the group
        // records below carry what is on screen.
        boolean hasGroup = false;
        if (mProcessGroupDataList.size() > 0) {
            mAddGroupView(false);
            hasGroup = true;
        }
        // Two outputs are built side by side: dataJson is only written to the debug log, while
        // mJsonList is serialized into mGroupStr and posted.
        StringBuilder dataJson = new StringBuilder();
        List<Hashtable<String, String>> mJsonList = new ArrayList<>();
        Hashtable<String, String> mJsonInfo = new Hashtable<>();
        dataJson.append("[");
        // Index i addresses both listID and listCess, relying on the alignment kept by setContent.
        for (int i = 0; i < listID.size(); i++) {
            mJsonInfo = new Hashtable<>();
            // Fields with isShow 1 are hidden and left out of both outputs.
            if (listID.get(i).isShow != 1) {//判断是否显示～～～显示：是
                if (i > 0) {
                    dataJson.append(",");
                }
                dataJson.append("{");
                // Once a required field has failed, stop; the flag is reported after the loop.
                if (isRequired) {
                    break;
                }
                // Text, date, money and attachment types: value carries the content and chilId is
                // 0. resultView returns "id|content" and the replace strips the prefix, so field
                // 57 holding abc gives value abc. resultView runs once per output and may raise
                // isRequired.
                if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7 || listID.get(i).type == 8
                        || listID.get(i).type == 9 || listID.get(i).type == 17 || listID.get(i).type == 18 || listID.get(i).type == 20
                        || listID.get(i).type == 21 || listID.get(i).type == 22) {
                    mJsonInfo.put("id", listID.get(i).id + "");
                    mJsonInfo.put("num", 0 + "");
                    mJsonInfo.put("isGroup", "" + 0);
                    mJsonInfo.put("chilId", 0 + "");
                    mJsonInfo.put("type", listID.get(i).type + "");
                    mJsonInfo.put("isSystem", listCess.get(i).isSystem + "");
                    mJsonInfo.put("value", resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));

                    mJsonList.add(mJsonInfo);

                    dataJson.append("\"id\":" + listID.get(i).id + ",");
                    dataJson.append("\"num\":" + 0 + "");
                    dataJson.append(",\"isGroup\":\"" + 0 + "\",");
                    dataJson.append("\"chilId\":\"" + 0 + "\",");
                    dataJson.append("\"type\":" + listID.get(i).type + ",");
                    dataJson.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    dataJson.append("\"value\":\"" + resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type == 6 || listID.get(i).type == 11 || listID.get(i).type == 12 || listID.get(i).type == 13 || listID.get(i).type == 14 || listID.get(i).type == 15
                        || listID.get(i).type == 16 || listID.get(i).type == 19) {
                    mJsonInfo.put("id", listID.get(i).id + "");
                    mJsonInfo.put("num", 0 + "");
                    mJsonInfo.put("isGroup", "" + 0);
                    mJsonInfo.put("chilId", 0 + "");
                    mJsonInfo.put("type", listID.get(i).type + "");
                    mJsonInfo.put("isSystem", listCess.get(i).isSystem + "");
                    mJsonInfo.put("value", resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));

                    mJsonList.add(mJsonInfo);

                    dataJson.append("\"id\":" + listID.get(i).id + ",");
                    dataJson.append("\"num\":" + 0 + "");
                    dataJson.append(",\"isGroup\":\"" + 0 + "\",");
                    dataJson.append("\"chilId\":\"" + 0 + "\",");
                    dataJson.append("\"type\":" + listID.get(i).type + ",");
                    dataJson.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    dataJson.append("\"value\":\"" + resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type != 10) {
                    mJsonInfo.put("id", listID.get(i).id + "");
                    mJsonInfo.put("num", 0 + "");
                    mJsonInfo.put("isGroup", "" + 0);
                    mJsonInfo.put("type", listID.get(i).type + "");
                    mJsonInfo.put("isSystem", listCess.get(i).isSystem + "");
                    mJsonInfo.put("chilId", resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    mJsonInfo.put("chilName", getResultStr(listID.get(i).subItemId));
                    mJsonInfo.put("value", "");
                    mJsonList.add(mJsonInfo);
                    dataJson.append("\"id\":" + listID.get(i).id + ",");
                    dataJson.append("\"num\":" + 0 + ",\"isGroup\":\"" + 0 + "\",");
                    dataJson.append("\"type\":" + listID.get(i).type + ",");
                    dataJson.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    dataJson.append("\"chilId\":\"" + resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                    dataJson.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                    dataJson.append("\"value\":\"\"");
                }
                /**
                 * 审批组：逐项获取组内控件内容并进行拼接
                 */
                if (listID.get(i).type == 10) {
                    // A group field (type 10) closes its own braces. With no group data at all, a
                    // single placeholder record with num 0 and isGroup 1 is sent.
                    if (!hasGroup) {
                        mJsonInfo.put("id", listID.get(i).id + "");
                        mJsonInfo.put("num", 0 + "");
                        mJsonInfo.put("isGroup", "" + 1);
                        mJsonInfo.put("chilId", "");
                        mJsonInfo.put("type", listID.get(i).type + "");
                        mJsonInfo.put("value", "");
                        mJsonList.add(mJsonInfo);
                        dataJson.append("\"id\":" + listID.get(i).id + ",");
                        dataJson.append("\"num\":" + 0 + ",\"isGroup\":\"" + 1 + "\",\"chilId\":\"" + "" + "\",");
                        dataJson.append("\"type\":" + listID.get(i).type + ",");
                        dataJson.append("\"value\":\"\"}");
                    } else {
                        // For each row j, one header record with num j + 1 is written, then one
                        // record per field of that row with the same num; two rows of three fields
                        // give 2 + 6 = 8 records.
                        for (int j = 0; j < mProcessGroupDataList.get(listID.get(i).subItemId).size(); j++) {
                            ProcessGroupType mProcessGroupType = mProcessGroupDataList.get(listID.get(i).subItemId).get(j);

                            if (j > 0) {
                                dataJson.append(",{");
                            }
                            mJsonInfo = new Hashtable<>();
                            mJsonInfo.put("id", listID.get(i).id + "");
                            mJsonInfo.put("num", (j + 1) + "");
                            mJsonInfo.put("isGroup", "" + 1);
                            mJsonInfo.put("chilId", "");
                            mJsonInfo.put("type", listID.get(i).type + "");
                            mJsonInfo.put("value", "");
                            mJsonList.add(mJsonInfo);
                            dataJson.append("\"id\":" + listID.get(i).id + ",");
                            dataJson.append("\"num\":" + (j + 1) + ",");
                            dataJson.append("\"isGroup\":\"" + 1 + "\",\"chilId\":\"" + "" + "\",");
                            dataJson.append("\"type\":" + listID.get(i).type + ",");
                            dataJson.append("\"value\":\"\"}");
                            for (int x = 0; x < mProcessGroupType.mProcess.size(); x++) {
                                Process process = mProcessGroupType.mProcess.get(x);
                                dataJson.append(",{");
                                mJsonInfo = new Hashtable<>();
                                mJsonInfo.put("id", process.id + "");
                                mJsonInfo.put("num", (j + 1) + "");
                                mJsonInfo.put("isGroup", "" + 1);
                                mJsonInfo.put("type", process.type + "");
                                dataJson.append("\"id\":" + process.id + ",");
                                dataJson.append("\"num\":" + (j + 1) + ",");
                                dataJson.append("\"isGroup\":\"" + 1 + "\",");
                                dataJson.append("\"type\":" + process.type + ",");
                                // Validation by field type. When a required value is missing the
                                // flag is set and break leaves only the switch, so the record is
                                // still added without chilId or value; the flag stops submission
                                // after the loop.
                                switch (process.type) {
                                    // Option lists: chilId is the selected id string and value the
                                    // displayed text.
                                    case 3:
                                    case 4:
                                    case 5:
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                            isRequired = true;
                                            break;
                                        }
                                        mJsonInfo.put("chilId", process.choiseId);
                                        mJsonInfo.put("value", process.contentStr);
                                        dataJson.append("\"chilId\":\"" + process.choiseId + "\",");
                                        dataJson.append("\"value\":\"" + process.contentStr + "\"");
                                        break;
                                    // Picker types: chilId is "0" and the posted map gets the
                                    // displayed text as value.
                                    case 6:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                            isRequired = true;
                                            break;
                                        }
                                        mJsonInfo.put("chilId", "0");
                                        mJsonInfo.put("value", process.contentStr);
                                        dataJson.append("\"chilId\":\"" + "0" + "\",");
                                        dataJson.append("\"value\":\"" + process.choiseId + "\"");
                                        break;
                                    // Text-like fields are judged by contentStr, which
                                    // mAddGroupView copied from the row's view.
                                    default:
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                            isRequired = true;
                                            break;
                                        }
                                        mJsonInfo.put("chilId", "0");
                                        mJsonInfo.put("value", process.contentStr);
                                        dataJson.append("\"chilId\":\"" + "0" + "\",");
                                        dataJson.append("\"value\":\"" + process.contentStr + "\"");
                                        break;
                                    // Placed after default, yet a type 19 field still lands here,
                                    // because a switch matches its labels by value, not by
                                    // position.
                                    case 19:
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                            isRequired = true;
                                            break;
                                        }
                                        dataJson.append("\"chilId\":\"" + "0" + "\",");
                                        dataJson.append("\"value\":\"" + process.choiseId + "\"");
                                        mJsonInfo.put("chilId", "0");
                                        mJsonInfo.put("value", process.contentStr);
                                        break;
                                }
                                dataJson.append("}");
                                mJsonList.add(mJsonInfo);
                            }
                        }
                    }
                }
                // Non-group records close here; group records have already closed their own
                // braces.
                if (listID.get(i).type != 10) {
                    dataJson.append("}");
                }
            }
        }
        dataJson.append("]");
        // Cleared before returning so the next tap re-validates from scratch.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this, "必填项不能为空");
            return;
        }
        // fastjson turns the list of Hashtables into a JSON array of objects with keys id, num,
        // isGroup, chilId, type and value, plus isSystem and chilName where they were set.
        mGroupStr = JSONArray.toJSONString(mJsonList);
        Log.d("ApprovalProcess", dataJson.toString());
        // Blocks a second submission while one is in progress.
        if (!isSubmit) {
            isSubmit = true;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            int showDoalog;
            // Above Config.fileLimitSize the decision goes to UploadPicsUtils.getOffLine,
            // otherwise to getIsWifi with the paths; a return of 1 uploads now and a return of 2
            // posts without pictures.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                //文件数量超过限制时，只能离线上传
                showDoalog = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                //根据网络情况进行选择上传方式
                showDoalog = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (showDoalog == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                // Success arrives with tag 20840 and posts through submitData; a failure retries
                // the upload under tag 20963.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (showDoalog == 2) {
                // Posts with an empty path, so submitData leaves imagePath out.
                submitData("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This local id shadows the field of the same name; this.id is written where the field is
        // meant.
        int id = v.getId();
        if (id == R.id.find_nextnodeuser) {
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            // The flow-chart screen gets the intent's processId when the caller chose the flow,
            // otherwise the id field.
            if (workflowType == 1) {
                intent.putExtra("flowId", getIntent().getIntExtra("processId", 0));
            } else {
                intent.putExtra("flowId", this.id);
            }
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == R.id.approvalprocess_linear) {
            //审批流程组顶部添加按钮
            pickGroupId = (int) v.getTag();//获取对应于组结构的标记
            // The add button of a group header carries the group's control id as its tag;
            // mAddGroupView clones row 0 of that group.
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {
            // Submission path.
            onIntentClick();
        } else if (v.getId() == d10012692) {
            // The reply comes back as request 13864 with result 293 and replaces the flow
            // selection.
            Intent intent = new Intent(this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fromId);
            intent.putExtra("id", this.id);
            intent.putExtra("title", title);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 13864);
        } else if (v.getId() == d10013692) {
            Intent intent = new Intent(this, ApprovalGuidelinesActivity.class);
            intent.putExtra("content", mGuidelinesContent);
            startActivity(intent);
        } else {
            // Top-level fields: the first IdType whose label id equals the clicked view's id
            // decides which dialog or picker clickView opens.
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            // Group fields carry their Process as the tag. The tag's labelId must equal the view
            // id, and its controlParentId points pickGroupId at the owning group before
            // clickGroupView runs.
            if (v.getTag() != null) {
                Process tag = (Process) v.getTag();
                if (tag == null) {
                    return;
                } else {
                    if (v.getId() == tag.labelId) {
                        pickGroupId = tag.controlParentId;
                        clickGroupView(tag.type, tag.controlId);
                    }
                }
            }
        }
    }

    @Override
    public void delete(final int position) {
        // Called by the group adapter to remove row position from the group selected by
        // pickGroupId. Row 0 cannot be removed because new rows are cloned from it.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
            } else {
                // Text typed into the other rows is saved first, since notifying the adapter
                // redraws rows from the data.
                mAddGroupView(false);//先更新界面上的数据
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).remove(position);
                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                // The top-level total is rebuilt from the type 9 values of the remaining rows:
                // rows holding 10.5 and 4 write 14.5. Without a top-level money input the text
                // goes to a throwaway EditText.
                double sumMoney = 0;
                for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); j++) {
                    ProcessGroupType mProcessGroupType = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(j);
                    for (int k = 0; k < mProcessGroupType.mProcess.size(); k++) {
                        Process process = mProcessGroupType.mProcess.get(k);
                        if (process.type == 9) {
                            try {
                                sumMoney = DoubleArithUtil.add(sumMoney, Utils.setDouble(process.contentStr));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(sumMoney + "");
            }
        }
    }

    //更新数量和单价总金额函数
    public void onMoneyCheck() {
        // Called when a group amount changes; recomputes each row's unit price and the top-level
        // total.
        updateSumMoney();
    }

    //更新金额总金额函数
    private void updateSumMoney() {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            // Runs only when the list shows one child per data row, so child i can be read as row
            // i; otherwise nothing is updated.
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                double sumMoney = 0;
                for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                    // Each row's fields sit inside its approvalprocess_linear container and are
                    // found by the labelId and controlId stored in the Process.
                    LinearLayout childLinear = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i);
                    LinearLayout m_linear = (LinearLayout) childLinear.findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType mProcessGroupType = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                    double count = 0;
                    double money = 0;
                    EditText countPrice = null;
                    for (int j = 0; j < mProcessGroupType.mProcess.size(); j++) {
                        final Process process = mProcessGroupType.mProcess.get(j);
                        // The label lets a missing view skip just this field instead of the whole
                        // row.
                        others:
                        if (process.type == 21) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            // Count (type 21) of this row.
                            count = Utils.setDouble(edittext.getText().toString());
                        } else if (process.type == 22) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            // Unit-price input (type 22) of the row, rewritten below.
                            countPrice = edittext;
                        } else if (process.type == 9) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            // Amount (type 9): kept for this row's price and added to the running
                            // total.
                            try {
                                money = Utils.setDouble(edittext.getText().toString());
                                sumMoney = DoubleArithUtil.add(sumMoney, Utils.setDouble(edittext.getText().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //更新单价
                    if (countPrice != null) {
                        // Price is amount over count, only for a positive count, so an empty or
                        // zero count leaves the price untouched; a quotient of 33.333 displays as
                        // 33.33 through df.
                        if (count > 0) {
                            countPrice.setText(df.format(MaterialDoubleArithUtil.div(money, count, 2)) + "");
                        }
                    }
                }
                // The total is written only when the form has a top-level money input.
                if (isMoneyKit == 1) {
                    (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(sumMoney + "");
                }
            }
        }
    }

    //更新金额总金额函数
    public void onCountCheck() {
        // Same row scan as updateSumMoney, but here each row's amount is rewritten as count ×
        // price and those amounts are summed into the total.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                double sumMoney = 0;
                for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                    LinearLayout childLinear = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i);
                    LinearLayout m_linear = (LinearLayout) childLinear.findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType mProcessGroupType = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                    double count = 0;
                    double price = 0;
                    EditText countPrice = null;
                    for (int j = 0; j < mProcessGroupType.mProcess.size(); j++) {
                        final Process process = mProcessGroupType.mProcess.get(j);
                        others:
                        if (process.type == 21) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            count = Utils.setDouble(edittext.getText().toString());
                        } else if (process.type == 22) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            price = Utils.setDouble(edittext.getText().toString());
                        } else if (process.type == 9) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            countPrice = edittext;
                        }
                    }

                    //更新单个总金额
                    if (countPrice != null) {
                        // The row amount becomes the product of count and price, so count 3 and
                        // price 2.5 make 7.5, which is also added to the total.
                        countPrice.setText(MaterialDoubleArithUtil.mul(count, price) + "");
                        try {
                            sumMoney = DoubleArithUtil.add(sumMoney, MaterialDoubleArithUtil.mul(count, price));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isMoneyKit == 1) {
                    (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(sumMoney + "");
                }
            }
        }
    }

    //更新金额总金额函数
    public void onPriceCheck() {
        // Identical computation to onCountCheck: row amount = count × price, total = sum of the
        // row amounts.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                double sumMoney = 0;
                for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                    LinearLayout childLinear = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i);
                    LinearLayout m_linear = (LinearLayout) childLinear.findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType mProcessGroupType = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                    double count = 0;
                    double price = 0;
                    EditText countPrice = null;
                    for (int j = 0; j < mProcessGroupType.mProcess.size(); j++) {
                        final Process process = mProcessGroupType.mProcess.get(j);
                        others:
                        if (process.type == 21) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            count = Utils.setDouble(edittext.getText().toString());
                        } else if (process.type == 22) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            price = Utils.setDouble(edittext.getText().toString());
                        } else if (process.type == 9) {
                            RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                            if (editLinear == null) {
                                break others;
                            }
                            EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                            if (edittext == null) {
                                break others;
                            }
                            countPrice = edittext;
                        }
                    }

                    //更新单个总金额
                    if (countPrice != null) {
                        countPrice.setText(MaterialDoubleArithUtil.mul(count, price) + "");
                        try {
                            sumMoney = DoubleArithUtil.add(sumMoney, MaterialDoubleArithUtil.mul(count, price));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isMoneyKit == 1) {
                    (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(sumMoney + "");
                }
            }
        }
    }

    /**
     * 处理条目显示和布局
     *
     * @param type      条目的类型
     * @param text      标题
     * @param hintText  提示文字
     * @param nullCheck 是否必填
     * @param isShow    是否隐藏
     */
    private void processView(int id, final int type, final int lableid, final int viewid, String text, String hintText, int nullCheck, int isShow) {
        // The field is registered first, so it takes part in click routing and submission even
        // when building its view stops early.
        listID.add(new IdType(id, lableid, type, viewid, nullCheck, isShow));
        switch (type) {
            // Numeric inputs for count (21), money (9) and unit price (22) share one layout. Their
            // EditText gets this activity as focus listener and a Process tag naming its type,
            // which onFocusChange reads.
            case 21:
            case 9:
            case 22: {
                RelativeLayout mTextEditGroup = ControlGroupUtils.getMoneySingleInputGroup(this, lableid, viewid, text, hintText, 1);
                mFilletLayerLinearLayout.addView(mTextEditGroup);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                EditText mEditText = (EditText) mTextEditGroup.findViewById(viewid);
                if (mEditText == null) {
                    break;
                }
                mEditText.setOnFocusChangeListener(ApprovalProcessActivity.this);
                Process process = new Process();
                process.type = type;
                process.controlId = viewid;
                mEditText.setTag(process);
                break;
            }
            // E-mail style single-line input.
            case 20: {
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getEmailInputGroup(this, lableid, viewid, text, hintText, 2));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            case 1: {
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getSingleInputGroup(this, lableid, viewid, text, hintText, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            case 2: {
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getMultipleLineInputGroup(this, lableid, viewid, text, hintText, 5));//添加控件组
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            // Attachment field with its own picker, limited to 9 items and registered in
            // mPictureFileList under its control id.
            case 17: {
                TextView textView = ViewUtils.getTitleHintTextView(this, 100000005, getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(this) - ViewUtils.dip2px(this, 48), -2, text);
                textView.setPadding(ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12), 0);
                mFilletLayerLinearLayout.addView(textView);
                ImageSelectView720Panorama mAddImageSelectView = new ImageSelectView720Panorama(this);
                mAddImageSelectView.clearStyle(R.color.transparent);
                mAddImageSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                mAddImageSelectView.clearMargin();//清除外边框
                mAddImageSelectView.setPanoramaStr("");
                mAddImageSelectView.setResultsCode(viewid);
                mAddImageSelectView.setGridNum(9);//设置最大显示图片张数
                mAddImageSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
                    @Override
                    public void clickContinuityCamre() {
                        // pickId marks this field so the result, sent with request code 732 +
                        // pickId (772 for control id 40), finds its way back.
                        pickId = viewid;
                        Intent intent = new Intent(ApprovalProcessActivity.this, ContinuityCameraNewActivity.class);
                        // Only the room left under 9 is offered to the continuous camera.
                        intent.putExtra("selector_max_image_number", 9 - mPictureFileList.get(viewid).getResults().size());
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(viewid).getResults());  // Original selected images, used in multi mode
                        intent.putExtra("isWaterMark", 0);//列表控制图片是否走水印
                        startActivityForResult(intent, 732 + pickId);
                    }

                    @Override
                    public void clickContinuityFile() {
                        pickId = viewid;
                        Intent intent = new Intent(ApprovalProcessActivity.this, CloudFileManagerActivity.class);
                        intent.putExtra("selectSize", 9 - mPictureFileList.get(viewid).getResults().size());//可选择文件数量
                        // The cloud-file result returns as 101 + control id and is merged after
                        // the field's current items.
                        startActivityForResult(intent, 101 + viewid);
                    }
                });
                mAddImageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
                    @Override
                    public void click() {
                        pickId = viewid;
                        Intent intent = new Intent(ApprovalProcessActivity.this, ImagesSelectorActivity.class);
                        // A gallery pick replaces this field's list with the returned selection.
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(viewid).getResults());  // Original selected images, used in multi mode
                        startActivityForResult(intent, 732 + pickId);
                    }

                    @Override
                    public void clickPanorama() {
                        //全景点击事件
                    }
                });

                mAddImageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> results, int deleteIndex) {
                        // Keeps the comma-separated upload string in step with the pictures: with
                        // tag "a,b,c" and deleteIndex 1 the tag becomes "a,c".
                        String oldValue = mPictureFileList.get(viewid).getTag() != null ? mPictureFileList.get(viewid).getTag().toString() : "";
                        if (!TextUtils.isEmpty(oldValue)) {
                            oldValue = mPictureFileList.get(viewid).getTag() != null ? mPictureFileList.get(viewid).getTag().toString() : "";
                            String[] mPick = oldValue.split(",");
                            if (mPick.length > 0) {
                                oldValue = "";//清除旧值
                                for (int index = 0; index < mPick.length; index++) {
                                    if (index != deleteIndex) {
                                        //根据删除图片下标去掉对应的数据
                                        if (TextUtils.isEmpty(oldValue)) {
                                            oldValue = mPick[index];
                                        } else {
                                            oldValue = oldValue + "," + mPick[index];
                                        }
                                    }
                                }
                                (mPictureFileList.get(viewid) != null ? mPictureFileList.get(viewid) : new ImageSelectView(ApprovalProcessActivity.this)).setTag(oldValue);
                            }
                        }
                    }
                });
                mPictureFileList.put(viewid, mAddImageSelectView);
                mFilletLayerLinearLayout.addView(mAddImageSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            // Option, picker and date types share a tappable row whose text shows the current
            // choice.
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19: {
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, viewid, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), text, hintText));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
            // Location row; locating starts at once and onLocationSuccess writes the address into
            // the type 7 fields.
            case 7: {
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, lableid, viewid, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_location), text, hintText));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                locationId = viewid;
                restLocation();
                break;
            }
            // Group field: setContent has already stored this group's data under the same control
            // id, and the adapter receives that list here.
            case 10: {
                ListViewScroll mGroupListViewScroll = ControlGroupUtils.getDynamicGroup(this, mFilletLayerLinearLayout, text, viewid);
                ApprovalGroupAdapter mApprovalGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupDataList.get(viewid));
                mApprovalGroupAdapter.setOnPicListClick(new ApprovalGroupAdapter.onPicListClick() {
                    @Override
                    public void change(int pickGroup, int pickId, int groups) {
                        // Row callbacks from the adapter set the routing state before a row picker
                        // opens.
                        ApprovalProcessActivity.this.pickGroupId = pickGroup;
                        ApprovalProcessActivity.this.pickId = pickId;
                        groupId = groups;
                    }

                    @Override
                    public void change(int pickGroup) {
                        ApprovalProcessActivity.this.pickGroupId = pickGroup;
                    }
                });
                mApprovalGroupAdapter.setApprovalLisnter(this);
                mGroupListViewScroll.setAdapter(mApprovalGroupAdapter);
                mGroupListView.put(viewid, mGroupListViewScroll);
                mGroupAdapterList.put(viewid, mApprovalGroupAdapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            }
        }
    }

    private void clickView(final int type, final int viewid) {
        switch (type) {
            // Project picker. groupId keeps the field type, not 10, so the reply is stored at top
            // level; the reply is 14424 with result 5414.
            case 11: {
                groupId = type;
                pickId = viewid;
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("fromId", this.id + "");
                startActivityForResult(intent, 14424);
            }
            break;
            case 12: {
                groupId = type;
                pickId = viewid;
                int addNum;
                // The selector mode num is 1 while nothing is chosen and 3 once a choice exists;
                // the existing ids and names go along for preselection.
                if (TextUtils.isEmpty(hashProcess.get(viewid))) {
                    addNum = 1;
                } else {
                    addNum = 3;
                }
                TextView mTextView = (TextView) findViewById(pickId);
                Intent intent = new Intent(this, ApprovalSelectPeopleActivity.class);
                intent.putExtra("num", addNum);
                intent.putExtra("addAvtar", "");
                intent.putExtra("title", "选择人员");
                intent.putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                intent.putExtra("addName", mTextView != null ? mTextView.getText().toString() : "");
                // MemberType 1 here, 2 for type 13 and 3 for type 14; all three reply under
                // request 1000 with result 10001.
                intent.putExtra("MemberType", 1);
                startActivityForResult(intent, 1000);
            }
            break;
            case 13: {
                groupId = type;
                pickId = viewid;
                int addNum;
                if (TextUtils.isEmpty(hashProcess.get(viewid))) {
                    addNum = 1;
                } else {
                    addNum = 3;
                }
                TextView mTextView = (TextView) findViewById(pickId);
                Intent intent = new Intent(this, ApprovalSelectPeopleActivity.class);
                intent.putExtra("num", addNum);
                intent.putExtra("addAvtar", "");
                intent.putExtra("title", "选择人员");
                intent.putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                intent.putExtra("addName", mTextView != null ? mTextView.getText().toString() : "");
                intent.putExtra("MemberType", 2);
                startActivityForResult(intent, 1000);
            }
            break;
            case 14: {
                groupId = type;
                pickId = viewid;
                int addNum;
                if (!TextUtils.isEmpty(hashProcess.get(viewid))) {
                    addNum = 3;
                } else {
                    addNum = 1;
                }
                TextView mTextView = (TextView) findViewById(pickId);
                Intent intent = new Intent(this, ApprovalSelectPeopleActivity.class);
                intent.putExtra("num", addNum);
                intent.putExtra("addAvtar", "");
                intent.putExtra("title", "选择人员");
                intent.putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                intent.putExtra("addName", mTextView != null ? mTextView.getText().toString() : "");
                intent.putExtra("MemberType", 3);
                startActivityForResult(intent, 1000);
            }
            break;
            case 19: {
                groupId = type;
                pickId = viewid;

                // Form picker seeded with the current selection; reply 4112 with result 5414.
                Intent intent = new Intent(this, ChoseApprovalFormActivity.class);
                intent.putExtra("selectId", hashProcess.get(pickId));
                startActivityForResult(intent, 4112);
            }
            break;
            case 15: {
                groupId = type;
                pickId = viewid;

                // Single-selection group picker; reply 10001 with result 256.
                Intent intent = new Intent(this, ApprovalPickGroupActivity.class);
                intent.putExtra("isMultiple", false);
                intent.putExtra("plans", isPlans);
                intent.putExtra("noCheckTab", 1);
                startActivityForResult(intent, 10001);
            }
            break;
            case 18: {
                // Date-time field: only the view text is set, and resultView reads it back from
                // the view.
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewid == listCess.get(i).controlId) {
                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String getDateTime) {
                                ((TextView) findViewById(viewid)).setText(getDateTime);
                            }
                        }).show();
                    }
                }
            }
            break;
            case 8: {
                // Dialog choice for date fields: typeAttr other than 1 uses
                // ControlGroupUtils.showDataTimeDialog; typeAttr 1 with a leave unit above 0 uses
                // DateTimeDialog for system fields; other system fields of systemType 6 or 3 get a
                // bounded DateTimeDialog, capped by setMaxDate without a sign-card start and by
                // setRangeDate from that start otherwise; the rest use the ControlGroupUtils
                // dialog.
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewid == listCess.get(i).controlId) {
                        if (listCess.get(i).typeAttr == 1) {
                            if (levaeunitAttr > 0) {
                                if (listCess.get(i).isSystem == 1) {
                                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                        @Override
                                        public void getDateTime(String getDateTime) {
                                            ((TextView) findViewById(viewid)).setText(getDateTime);
                                        }
                                    }).setOldDate(((TextView) findViewById(viewid)).getText().toString()).show();
                                    // Each break here ends the search through listCess, so only
                                    // the first matching field is handled.
                                    break;
                                } else {
                                    ControlGroupUtils.showDataTimeDialog(this, viewid);
                                    break;
                                }
                            }
                            if (listCess.get(i).isSystem == 1) {
                                if (listCess.get(i).systemType == 6 || listCess.get(i).systemType == 3) {
                                    if (TextUtils.isEmpty(signCardBeginTime)) {
                                        final int finalI = i;
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                    @Override
                                                    public void getDateTime(String getDateTime) {
                                                        // A sign-card time (systemType 6) asks the server
                                                        // which work-time fields apply; the reply comes as
                                                        // tag 3358.
                                                        if (listCess.get(finalI).systemType == 6) {
                                                            setLoadingDiaLog(true);
                                                            Map<String, String> mMap = new HashMap<>();
                                                            if (TextUtils.isEmpty(signCardBeginTime)) {
                                                                mMap.put("time", getDateTime);
                                                            } else {
                                                                mMap.put("time", signCardBeginTime);
                                                            }
                                                            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, mMap, ApprovalProcessActivity.this);
                                                        }
                                                        ((TextView) findViewById(viewid)).setText(getDateTime);
                                                        // For overtime (systemType 3) with restSetting 0,
                                                        // once both the beginDate and endDate fields show a
                                                        // value, the compensation type is checked; the reply
                                                        // comes as tag 3359.
                                                        if (restSetting == 0 && listCess.get(finalI).systemType == 3) {
                                                            String startText = "";
                                                            String endText = "";
                                                            // The date fields are found by typeName, not by
                                                            // control id.
                                                            for (int j = 0; j < listCess.size(); j++) {
                                                                if (listCess.get(j).typeName.equals("beginDate")) {
                                                                    startText = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                                } else if (listCess.get(j).typeName.equals("endDate")) {
                                                                    endText = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                                }
                                                            }
                                                            //开始和结束时间都已选择时校验加班类型
                                                            if (!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {
                                                                setLoadingDiaLog(true);
                                                                Map<String, String> mMap = new HashMap<>();
                                                                mMap.put("beginDate", startText);
                                                                mMap.put("endDate", endText);
                                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, mMap, ApprovalProcessActivity.this);
                                                            }
                                                        }
                                                    }
                                                }).setOldDate(((TextView) findViewById(viewid)).getText().toString())
                                                .setMaxDate();
                                        break;
                                    } else {
                                        final int finalI = i;
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                    @Override
                                                    public void getDateTime(String getDateTime) {
                                                        if (listCess.get(finalI).systemType == 6) {
                                                            setLoadingDiaLog(true);
                                                            Map<String, String> mMap = new HashMap<>();
                                                            mMap.put("time", getDateTime);
                                                            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, mMap, ApprovalProcessActivity.this);
                                                        }
                                                        ((TextView) findViewById(viewid)).setText(getDateTime);//设置上下班卡
                                                        // In the ranged branch restSetting is not consulted.
                                                        if (listCess.get(finalI).systemType == 3) {
                                                            String startText = "";
                                                            String endText = "";
                                                            for (int j = 0; j < listCess.size(); j++) {
                                                                if (listCess.get(j).typeName.equals("beginDate")) {
                                                                    startText = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                                } else if (listCess.get(j).typeName.equals("endDate")) {
                                                                    endText = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                                }
                                                            }
                                                            if (!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {
                                                                setLoadingDiaLog(true);
                                                                Map<String, String> mMap = new HashMap<>();
                                                                mMap.put("beginDate", startText);
                                                                mMap.put("endDate", endText);
                                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, mMap, ApprovalProcessActivity.this);
                                                            }
                                                        }
                                                    }
                                                }).setOldDate(((TextView) findViewById(viewid)).getText().toString())
                                                .setRangeDate(signCardBeginTime, signCardTomorrowTime);//设置跨度
                                        break;
                                    }
                                } else {
                                    ControlGroupUtils.showDataTimeDialog(this, viewid);
                                    break;
                                }
                            } else {
                                ControlGroupUtils.showDataTimeDialog(this, viewid);
                                break;
                            }
                        } else {
                            ControlGroupUtils.showDataTimeDialog(this, viewid);
                            break;
                        }
                    }
                }
            }
            break;
            // Multi-select: each option is pre-ticked when its id appears in the stored comma
            // list.
            case 4: {
                String[] chilname1;
                int[] chilid1;
                boolean[] zs;
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewid == listCess.get(i).controlId) {
                        chilname1 = new String[listCess.get(i).children.size()];
                        chilid1 = new int[listCess.get(i).children.size()];
                        zs = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname1[j] = listCess.get(i).children.get(j).chilName;
                            chilid1[j] = listCess.get(i).children.get(j).chilId;
                            // The stored value is comma-joined ids, and each id is matched as a
                            // whole item.
                            if (hashProcess.containsKey(viewid) && ("," + hashProcess.get(viewid) + ",").contains("," + chilid1[j] + ",")) {
                                zs[j] = true;
                            } else {
                                zs[j] = false;
                            }
                        }

                        //多选弹窗
                        ControlGroupUtils.showMultiselectDialog(this, chilname1, zs, chilid1, viewid);
                        break;
                    }
                }
            }
            break;
            // Single choice whose options also carry leave unit, day conversion and calculation
            // type.
            case 3: {
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewid == listCess.get(i).controlId) {
                        final String[] chilname = new String[listCess.get(i).children.size()];
                        final int[] chilid = new int[listCess.get(i).children.size()];
                        final int[] levaeunit = new int[listCess.get(i).children.size()];
                        final String[] dayc = new String[listCess.get(i).children.size()];
                        final String[] calc = new String[listCess.get(i).children.size()];
                        boolean[] zs = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            levaeunit[j] = listCess.get(i).children.get(j).type;
                            dayc[j] = listCess.get(i).children.get(j).dayconvert;
                            calc[j] = listCess.get(i).children.get(j).calctype;
                            zs[j] = false;
                        }
                        // Holo light dialog with a transparent window background.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ApprovalProcessActivity.this, android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");
                        int select = 0;
                        for (int x = 0; x < chilid.length; x++) {
                            // The last option whose id equals the stored value becomes the
                            // preselected one. With no match, the first option is shown as
                            // selected.
                            if (hashProcess.containsKey(viewid) && hashProcess.get(viewid).equals(chilid[x] + "")) {
                                //表示已存在
                                select = x;
                            }
                        }
                        final int finalI = i;
                        // Picking stores the option id and shows its name; for a system field it
                        // also copies leave unit, dayconvert and calctype, and blanks each
                        // typeAttr 1 field so its date must be chosen again under the new unit.
                        builder.setSingleChoiceItems(chilname, select, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((TextView) findViewById(viewid)).setText(chilname[which]);
                                if (hashProcess.containsKey(viewid)) {
                                    hashProcess.remove(viewid);
                                }
                                hashProcess.put(viewid, chilid[which] + "");
                                if (listCess.get(finalI).isSystem == 1) {
                                    levaeunitAttr = levaeunit[which];
                                    dayconvert = dayc[which];
                                    calctype = calc[which];
                                }
                                for (int j = 0; j < listCess.size(); j++) {
                                    // Tested on finalI, so the blanking happens only when the
                                    // chosen field is a system one.
                                    if (listCess.get(finalI).isSystem == 1) {
                                        if (listCess.get(j).typeAttr == 1) {
                                            ((TextView) findViewById(listCess.get(j).controlId)).setText("");
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        Window dialogWindow = dialog.getWindow();
                        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        // With more than five options the window height is set from
                        // Utils.getUISize with factor 0.8.
                        if (chilname.length > 5) {
                            Window dialogWindow1 = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow1.getAttributes();
                            lp.height = Utils.getUISize(this, 0.8);
                            dialogWindow1.setAttributes(lp);
                        }
                        break;
                    }
                }
            }
            break;
            // Plain single choice; ControlGroupUtils.showSingleChoiceDialog receives the names,
            // ids and control id.
            case 5: {
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewid == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, viewid);
                        break;
                    }
                }
            }
            break;
            // Copy-person picker sharing the 1000 / 10001 reply with the person selectors.
            case 6: {
                groupId = type;
                pickId = viewid;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));

                TextView mTextView = (TextView) findViewById(pickId);
                bundle.putString("addName", mTextView != null ? mTextView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                intent.putExtra("MemberType", 2);
                startActivityForResult(intent, 1000);
            }
            break;
            case 7: {
                //位置点击处理
                groupId = type;
                // Tapping a type 7 field starts a fresh fix; the reply fills the location fields.
                pickId = viewid;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
            }
            break;
            // Multi-select picker limited to departments and seeded with the previous picks; reply
            // 16 with result 256.
            case 16:
                groupId = type;
                pickId = viewid;
                Intent intent = new Intent(this, PersonSelectorDepartmentActivity.class);
                intent.putExtra("projectId", 0);//项目标记
                intent.putExtra("mSelectedList", mSelectedList);
                intent.putExtra("isMultiple", true);//是否为多选
                intent.putExtra("isCopyUser", 0);
                intent.putExtra("isSingleDepartment", 1);//当为1的时候只选部门
                intent.putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist");
                startActivityForResult(intent, 16);
                break;
        }
    }

    //网络请求成功回调
    @Override
    public void onSuccess(String result, int method) {
        // The loading dialog is hidden for every reply; branches that start another request show
        // it again.
        setLoadingDiaLog(false);
        if (method == 355) {
            setLoadingDiaLog(false);
            setProcess(result);
        } else if (method == 357) {
            setLoadingDiaLog(false);
            setContent(result);
        } else if (method == 21172 || method == 21192) {
            //控件图片上传完成，记录图片地址
            if (groupId == 10) {
                // Tags 21172 and 21192 are a field attachment upload and its retry. The returned
                // string becomes the field's value: contentStr for a group field, the view tag for
                // a standalone one. pickId and pickGroupId must still name the field that started
                // the upload.
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            //标记图片附件内容
                            getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).contentStr = result;
                            break;
                        }
                    }
                }
            } else {
                (mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(ApprovalProcessActivity.this)).setTag(result);
            }
        } else if (method == 20840 || method == 20963) {
            //附件上传完成后提交数据
            String errorStr = "";
            // Tags 20840 and 20963 mean the form-wide pictures are uploaded. Before posting, id
            // must be non-zero and fromId non-empty and not "0"; otherwise a message is shown and
            // isSubmit is released.
            try {
                if (id == 0 || TextUtils.isEmpty(fromId) || fromId.equals("0")) {
                    if (TextUtils.isEmpty(fromId)) {
                        fromId = "";
                    }
                    if (id == 0) {
                        errorStr = "id为0";
                    } else if (fromId.equals("0")) {
                        errorStr = "fromId为0";
                    }
                    ToastUtils.showShortCenterToast(this, "系统数据错误，请尝试重新打开页面，" + errorStr);
                    isSubmit = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setLoadingDiaLog(true);
            // Kept for a possible 801 resubmission.
            upLoadUrl = result;
            submitData(result);
        } else if (method == 20872) {//提交结果
            setLoadingDiaLog(false);
            isSubmit = false;
            // Status 200: a refresh broadcast goes out, related screens are closed and the picture
            // record is saved through UploadPicsUtils.setImageTerm; a return of 2 offers the
            // upload screen, otherwise a closing alert shows the message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);
                //保存图片地址
                int mResult = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), getTitleContent());
                if (mResult == 2) {
                    DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 801) {
                // Status 801: the server wants a node reviewer. The node id goes into preferences,
                // submitData runs once with the reply's isRangePerson, and the flag is reset so
                // later submissions post directly.
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                //重新提交并选择节点审批人
                submitData(upLoadUrl);
                isRangePerson = 0;
            } else if (jsonObject.getIntValue("status") == 605) {
                // Status 605: the overtime dates are blanked, both the sign times and the views
                // recorded as startId and endId.
                startSignTime = "";
                endSignTime = "";
                ((TextView) findViewById(startId)).setText("");
                ((TextView) findViewById(endId)).setText("");
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (method == 3358) {
            //获取工作时间相关的控件数据
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Tag 3358: the server lists work-time fields with visibility, value, hint, required
            // flag and options.
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSONObject.parseObject(jsonObject.getString("data"));
                ApplyIds.clear();
                JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
                if (jsonArray != null) {
                    // No rows: views with ids 3 and 4 are hidden, ApplyIds stays empty, and
                    // processing stops.
                    if (jsonArray.size() == 0) {
                        ApplyIds.clear();
                        try {
                            RelativeLayout relativeLayout = ((RelativeLayout) findViewById(Integer.parseInt("3")));
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                            }
                            RelativeLayout relativeLayout1 = ((RelativeLayout) findViewById(Integer.parseInt("4")));
                            if (relativeLayout1 != null) {
                                relativeLayout1.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // Per row, isShow 1 hides the label layout and any other value shows it; text
                    // and hint come from value and typeStr. Missing views are ignored.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject2 = JSONObject.parseObject(jsonArray.get(i).toString());
                        try {
                            RelativeLayout relativeLayout = ((RelativeLayout) findViewById(jsonObject2.getIntValue("labelId")));
                            if (relativeLayout != null) {
                                if (jsonObject2.getIntValue("isShow") == 1) {
                                    relativeLayout.setVisibility(View.GONE);
                                } else {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            TextView textView = ((TextView) findViewById(jsonObject2.getIntValue("controlId")));
                            textView.setText(jsonObject2.getString("value"));
                            textView.setHint(jsonObject2.getString("typeStr"));
                        } catch (Exception e) {
                        }
                        ArrayList<Process.Children> children = new ArrayList<>();
                        JSONArray jsonArray1 = JSON.parseArray(jsonObject2.getString("children"));
                        if (jsonArray1 != null) {
                            if (jsonArray1.size() > 0) {
                                for (int j = 0; j < jsonArray1.size(); j++) {
                                    JSONObject jsonObject3 = JSONObject.parseObject(jsonArray1.get(j).toString());
                                    Process.Children chilist = new Process.Children();
                                    chilist.chilId = jsonObject3.getIntValue("chilId");
                                    chilist.type = jsonObject3.getIntValue("leaveUnit");
                                    chilist.dayconvert = jsonObject3.getString("dateConvert");
                                    chilist.calctype = jsonObject3.getString("calcType");
                                    chilist.chilName = jsonObject3.getString("chilName");
                                    children.add(chilist);
                                }
                            }
                        }
                        // Options and checkNull are copied into the matching listCess and listID
                        // entries, so later required checks follow the server.
                        for (int j = 0; j < listCess.size(); j++) {
                            if (jsonObject2.getIntValue("id") == listCess.get(j).id) {
                                Process process = listCess.get(j);
                                process.checkNull = jsonObject2.getIntValue("checkNull");
                                process.children = children;
                                listCess.set(j, process);
                                break;
                            }
                        }
                        //返回的数据要去更新集合
                        for (int j = 0; j < listID.size(); j++) {
                            if (jsonObject2.getIntValue("id") == listID.get(j).id) {
                                IdType idType = listID.get(j);
                                idType.checkNull = jsonObject2.getIntValue("checkNull");
                                listID.set(j, idType);
                                break;
                            }
                        }
                        // Reply order is kept: index 0 is later treated as the name field.
                        ApplyIds.add(jsonObject2.getIntValue("controlId"));
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (method == 3359) {
            // Tag 3359: state "0" removes the second compensation option, "1" removes the first,
            // and any other or empty state changes nothing.
            JSONObject jsonObject2 = Utils.jsonIsTrue(result);
            int flang = 2;
            if (jsonObject2.getIntValue("status") == 200) {
                JSONObject jsonObject3 = JSON.parseObject(jsonObject2.getString("data"));
                workOvertimeState = jsonObject3.getString("state");
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {
                        flang = 1;
                    } else if (!workOvertimeState.equals("1")) {
                        flang = 0;
                    }
                } else {
                    flang = 0;
                }
                if (flang == 0) {
                    return;
                }
                //根据状态去掉加班补偿方式中的一项
                for (int i = 0; i < listCess.size(); i++) {
                    // Matched by the decorated display name, including the asterisk markup
                    // setContent adds to required fields.
                    if (listCess.get(i).name.equals("加班补偿方式<font color='#FF3D3E'>*</font>")) {
                        Process process = listCess.get(i);
                        //设置集合
                        if (workOvertimeChilist.size() == 0) {
                            workOvertimeChilist.addAll(process.children);
                        } else {
                            process.children.clear();
                            process.children.addAll(workOvertimeChilist);
                        }
                        try {
                            if (flang == 1) {
                                process.children.remove(1);
                            } else {
                                process.children.remove(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //设置数据
                        listCess.set(i, process);
                        if (hashProcess.containsKey(listCess.get(i).controlId)) {
                            hashProcess.remove(listCess.get(i).controlId);
                        }
                        // The first remaining option becomes the selection and is shown.
                        hashProcess.put(listCess.get(i).controlId, process.children.get(0).chilId + "");
                        ((TextView) findViewById(listCess.get(i).controlId)).setText(process.children.get(0).chilName);
                        break;
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject2.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // Every failure releases the submit guard and hides the dialog.
        isSubmit = false;
        setLoadingDiaLog(false);
        // Form upload failed: when pictures exist the preference image_key_value is set to shenpi,
        // and the upload is retried under 20963, whose own failure only reports.
        if (method == 20840) {
            //上传失败时改用离线上传
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, ApprovalProcessActivity.this);
        } else if (method == 21172) {
            // Field upload failed: it is retried once under 21192; a 21192 failure reaches the
            // generic branch, so there is no loop.
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        // Each matching field is re-uploaded from its mResults.
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            //在失败的情况下重新上传图片
                            setLoadingDiaLog(true);
                            setLoadingContent("上传图片中");
                            _Volley().volleyUpload(process.mResults, 21192, ApprovalProcessActivity.this);
                        }
                    }
                }
            } else {
                //在失败的情况下重新上传图片
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload((mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(ApprovalProcessActivity.this)).getResults(),
                        21192, ApprovalProcessActivity.this);
            }
        } else if (method == 20963) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id and image key this screen may have stored.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
        // Removes null entries and views owned by this activity from the static map, so it stops
        // holding views of a destroyed screen; entries with another context remain.
        Iterator<EditText> editIterator = hashEditView.values().iterator();
        while (editIterator.hasNext()) {
            EditText editView = editIterator.next();
            if (editView == null || editView.getContext() == this) {
                editIterator.remove();
            }
        }
    }


    private void submitData(String upPath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> maps = new HashMap<>();
        StringBuilder textView = new StringBuilder();
        StringBuilder editText = new StringBuilder();
        // A second pass over listID builds two flat strings of resultView's id|value items: types
        // 3, 4, 5 and 7 go to chilValue separated by -, every other non-group type to value
        // separated by ^. Text field 5 holding a and option field 8 holding id 12 give value 5|a
        // and chilValue 8|12.
        for (int i = 0; i < listID.size(); i++) {
            if (!isRequired) {
                if (listID.get(i).type != 10) {
                    if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                        textView.append(resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-");
                    } else {
                        editText.append(resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^");
                    }
                }
            } else {
                break;
            }
        }
        // resultView may flag a required field here too; the guards and the dialog are released
        // before the alert.
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
            return;
        }
        TextView mWorkMadeName = (TextView) findViewById(d100500020);//申请人
        TextView mWorkProjectName = (TextView) findViewById(d100300020);//申请部门
        String workMadeName = mWorkMadeName.getText().toString();
        String workProjectName = mWorkProjectName.getText().toString();
        // Work-time fields from ApplyIds: index 0 posts its text as workmanagename; each later
        // index builds workmanagetime from its options as 1,name for the option the view shows and
        // 0,name otherwise, joined by /. Options A and B with B shown give 0,A/1,B, and a later
        // index overwrites an earlier one.
        for (int n = 0; n < ApplyIds.size(); n++) {
            if (n != 0) {
                List<Process.Children> chilist = null;
                for (int m = 0; m < listCess.size(); m++) {
                    if (ApplyIds.get(n) == listCess.get(m).controlId) {
                        chilist = listCess.get(m).children;
                        break;
                    }
                }
                if (chilist == null) {
                    chilist = new ArrayList<>();
                }
                TextView mTextView = (TextView) findViewById(ApplyIds.get(n));
                String chilnmae = "";
                for (int x = 0; x < chilist.size(); x++) {
                    if (TextUtils.isEmpty(chilnmae)) {
                        if (mTextView.getText().toString().equals(chilist.get(x).chilName)) {
                            chilnmae = "1," + chilist.get(x).chilName;
                        } else {
                            chilnmae = "0," + chilist.get(x).chilName;
                        }
                    } else {
                        if (mTextView.getText().toString().equals(chilist.get(x).chilName)) {
                            chilnmae = chilnmae + "/1," + chilist.get(x).chilName;
                        } else {
                            chilnmae = chilnmae + "/0," + chilist.get(x).chilName;
                        }
                    }
                }
                maps.put("workmanagetime", chilnmae);
            } else {
                TextView mTextView = (TextView) findViewById(ApplyIds.get(n));
                maps.put("workmanagename", (mTextView != null ? mTextView.getText().toString() : ""));
            }
        }
        maps.put("applyName", workMadeName);//申请人
        maps.put("departmentName", workProjectName);//申请部门
        maps.put("frontworkid", frontId + "");
        maps.put("leaveunit", levaeunitAttr + "");
        maps.put("dateconvert", dayconvert + "");
        maps.put("calctype", calctype + "");
        maps.put("state", workOvertimeState + "");//加班补偿机制
        maps.put("copyusers", copyPersonnelView.getPartyId());
        maps.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");//备注
        // imagePath is sent only when an upload produced a path.
        if (!upPath.equals("")) {//新建流程上传图片地址
            maps.put("imagePath", upPath);
        }
        // Drops the trailing separator.
        if (editText.length() > 0) {
            maps.put("value", editText.substring(0, editText.length() - 1));//其他参数
        }
        if (textView.length() > 0) {
            maps.put("chilValue", textView.substring(0, textView.length() - 1));//其他参数
        }
        // The field list is sent twice: as plain JSON and as Base64 of its bytes, encoded with the
        // DEFAULT flags, which wrap lines.
        if (!TextUtils.isEmpty(mGroupStr)) {
            maps.put("json", mGroupStr);
            maps.put("encodeJson", Base64.encodeToString(mGroupStr.getBytes(), Base64.DEFAULT));
        }
        if (!TextUtils.isEmpty(signCardBeginTime)) {
            //签卡时候的开始时间
            maps.put("launchtime", signCardBeginTime);
        }

        // The flow id comes from the flow row's selection, falling back to flowId when it is
        // absent or empty.
        String newFlowId = hashProcess.get(d10012693) != null ? hashProcess.get(d10012693) : (flowId + "");
        if (TextUtils.isEmpty(newFlowId)) {
            newFlowId = flowId + "";
        }

        // During a 801 resubmission the selector from SelectNodeReviewerManager receives the same
        // URL, parameters and tag 20872; the guard and dialog are released first.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager
                    .getInstance()
                    .SelectNodeReviewerInit(this, getLoadingDialog(), 0,
                            flowId, 27)
                    .getView(
                            "/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + newFlowId,
                            maps, 20872);
        } else {
            // Regular post; the reply arrives as tag 20872.
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + newFlowId, 20872, maps, this);
        }
    }

    private String resultView(int id, int type, int subItemId, int checkNull) {
        // Reads a field by type: typed text from hashEditView (1, 2, 9, 20, 21, 22), stored ids
        // from hashProcess (3 to 6, 11 to 16, 19), displayed text from the view (7, 8, 18) and the
        // upload string from the view tag (17); other types yield "".
        String result = "";
        if (type == 1) {
            result = hashEditView.get(subItemId) != null ? hashEditView.get(subItemId).getText().toString() : "";
        } else if (type == 2) {
            result = hashEditView.get(subItemId) != null ? hashEditView.get(subItemId).getText().toString() : "";
        } else if (type == 3) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";//单选
        } else if (type == 4) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 5) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 11) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16 || type == 19) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 7) {
            TextView mTextView = (TextView) findViewById(subItemId);
            result = mTextView != null ? mTextView.getText().toString() : "";
        } else if (type == 8) {
            TextView mTextView = (TextView) findViewById(subItemId);
            result = mTextView != null ? mTextView.getText().toString() : "";
        } else if (type == 17) {
            result = mPictureFileList.get(subItemId).getTag() != null ? mPictureFileList.get(subItemId).getTag().toString() : "";
        } else if (type == 18) {
            TextView mTextView = (TextView) findViewById(subItemId);
            result = mTextView != null ? mTextView.getText().toString() : "";
        } else if (type == 9) {
            result = hashEditView.get(subItemId) != null ? hashEditView.get(subItemId).getText().toString() : "";
        } else if (type == 20) {
            result = hashEditView.get(subItemId) != null ? hashEditView.get(subItemId).getText().toString() : "";
        } else if (type == 21) {
            result = hashEditView.get(subItemId) != null ? hashEditView.get(subItemId).getText().toString() : "";
        } else if (type == 22) {
            result = hashEditView.get(subItemId) != null ? hashEditView.get(subItemId).getText().toString() : "";
        }
        // A required non-group field that reads empty raises isRequired; the caller decides when
        // to stop.
        if (type != 10) {
            if (checkNull == 1 && result.equals("")) {
                isRequired = true;
            }
        }
        // Prefixes the field id and swaps double quotes for single ones, so field 12 holding He
        // said "ok" yields 12|He said 'ok', which stays valid inside the quoted strings of
        // dataJson.
        result = id + "|" + result.replace("\"", "'");
        return result;
    }

    //获取数据
    private String getResultStr(int id) {
        // Displayed text of the view with this id, or "" when no such view exists.
        TextView mTextView = (TextView) findViewById(id);
        return mTextView == null ? "" : mTextView.getText().toString();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // With a money field inside a group, the totals come from the group callbacks instead.
        if (isEditInputMoney == 1) {
            //审批组中已有金额控件，不在此处计算
            return;
        }
        //金额、单价、数量输入框失去焦点时进行计算
        Process mProcess = (Process) ((EditText) v).getTag();
        // Only the inputs built by processView for types 9, 21 and 22 register this listener, each
        // with a Process tag. Leaving the money input recomputes unit price as money over count,
        // formatted by df.
        if (mProcess.type == 9) {
            if (!hasFocus) {
                EditText mCountEdit = hashEditView.get(getCountKitId) != null ? hashEditView.get(getCountKitId) : new EditText(this);
                double countStr = Utils.setDouble(mCountEdit.getText().toString());
                EditText mMoneyEdit = hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this);
                double moneyStr = Utils.setDouble(mMoneyEdit.getText().toString());
                (hashEditView.get(getPriceKitId) != null ? hashEditView.get(getPriceKitId) : new EditText(this)).setText(df.format(MaterialDoubleArithUtil.div(moneyStr, countStr, 2)) + "");
            }
        } else if (mProcess.type == 21) {
            // Leaving the count input recomputes money as count × price, so count 4 and price 2.5
            // give 10.
            if (!hasFocus) {
                EditText mCountEdit = hashEditView.get(getCountKitId) != null ? hashEditView.get(getCountKitId) : new EditText(this);
                double countStr = Utils.setDouble(mCountEdit.getText().toString());
                EditText mMoneyEdit = hashEditView.get(getPriceKitId) != null ? hashEditView.get(getPriceKitId) : new EditText(this);
                double moneyStr = Utils.setDouble(mMoneyEdit.getText().toString());
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(MaterialDoubleArithUtil.mul(countStr, moneyStr) + "");
            }
        } else if (mProcess.type == 22) {
            // Same product as for the count input.
            if (!hasFocus) {
                EditText mCountEdit = hashEditView.get(getCountKitId) != null ? hashEditView.get(getCountKitId) : new EditText(this);
                double countStr = Utils.setDouble(mCountEdit.getText().toString());
                EditText mMoneyEdit = hashEditView.get(getPriceKitId) != null ? hashEditView.get(getPriceKitId) : new EditText(this);
                double moneyStr = Utils.setDouble(mMoneyEdit.getText().toString());
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(MaterialDoubleArithUtil.mul(countStr, moneyStr) + "");
            }
        }
    }

    /**
     * 所有的回调集合给判断
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Group row text is saved first, since the branches below redraw rows from data.
        mAddGroupView(false);
        try {
            // The copy-recipient view handles its own request codes; its errors are logged and
            // ignored.
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Person or copy selection. Inside a group (groupId 10) each field of the picked group
        // whose control id equals pickId gets the ids and names; otherwise hashProcess and the
        // view text are updated.
        if (requestCode == 1000 && resultCode == 10001) {
            String contentid = data.getStringExtra("addId");
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            process.choiseId = contentid;
                            process.contentStr = data.getStringExtra("addName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, contentid);
                ((TextView) findViewById(pickId)).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 16 && resultCode == 256) {//部门选择回调
            // Department selection: the returned plans replace mSelectedList for the next
            // preselection, and the ids and names are stored like a person pick.
            String contentId = data.getStringExtra("partyDepartId");//提取回调的id
            mSelectedList.clear();
            ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
            mSelectedList.addAll(plans);
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            process.choiseId = contentId;
                            process.contentStr = data.getStringExtra("partyName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, contentId);
                ((TextView) findViewById(pickId)).setText(data.getStringExtra("partyName"));
            }
        } else if (requestCode == 10001 && resultCode == 256) {
            // Group pick, written to hashProcess and the view; missing data is tolerated by the
            // empty catch.
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            try {
                hashProcess.put(pickId, data.getStringExtra("addId"));
                ((TextView) findViewById(pickId)).setText(data.getStringExtra("addName"));
            } catch (Exception e) {
                /**
                 *可用数据有空，可以不处理；
                 */
            }
        } else if (requestCode == 13864 && resultCode == 293) {
            // A new flow was chosen: its id replaces the flow selection and flowId, and the title
            // and guidelines row follow it.
            if (hashProcess.containsKey(d10012693)) {
                hashProcess.remove(d10012693);
            }
            hashProcess.put(d10012693, data.getIntExtra("processId", 0) + "");
            flowId = data.getIntExtra("processId", 0);
            ((TextView) findViewById(d10012693)).setText(data.getStringExtra("name"));
            setTitleContent(data.getStringExtra("name"));//设置titile
            titleName.setText(data.getStringExtra("name"));
            mGuidelinesContent = data.getStringExtra("content");

            //设置审批申请指引
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                findViewById(d10013692).setVisibility(View.GONE);
            } else {
                findViewById(d10013692).setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            // Project pick, stored as the project id and shown by name.
            int projectid = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            process.choiseId = projectid + "";
                            process.contentStr = data.getStringExtra("projectName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                hashProcess.remove(pickId);
                try {
                    hashProcess.put(pickId, projectid + "");
                    ((TextView) findViewById(pickId)).setText(data.getStringExtra("projectName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 4112 && resultCode == 5414) {
            // Form pick, stored as choseId and shown as choseName.
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            process.choiseId = data.getStringExtra("choseId");
                            process.contentStr = data.getStringExtra("choseName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                hashProcess.remove(pickId);
                try {
                    hashProcess.put(pickId, data.getStringExtra("choseId"));
                    ((TextView) findViewById(pickId)).setText(data.getStringExtra("choseName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Attachment results use a second chain, tested independently of the one above; 732 is the
        // form-wide gallery.
        if (requestCode == 732) {//审批图片选择
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {//上传文件
            // Request 1 appends the chosen files, resolved to paths through
            // AboutUsActivity.getPath, after the form-wide list's current items.
            HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator i = selectedFiles.iterator();
            ArrayList<String> pathList = new ArrayList<>();
            for (int uri = 0; uri < mSelectView.getResults().size(); uri++) {
                pathList.add(mSelectView.getResults().get(uri));
            }
            while (i.hasNext()) {
                FileInfo info = (FileInfo) i.next();
                Uri uri = Uri.parse("file://" + info.getFilePath());
                String imagePath = AboutUsActivity.getPath(ApprovalProcessActivity.this, uri);
                pathList.add(imagePath);
            }
            mSelectView.setResults(pathList);
        } else if (requestCode == 732 + pickId) {
            //执行选择图片方法
            if (resultCode == RESULT_OK) {
                // A field gallery result: the selection replaces the field's list and is uploaded
                // at once under tag 21172.
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                if (groupId == 10) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                        for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                                Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                                process.mResults.clear();
                                process.mResults.addAll(pathList);
                                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    (mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this)).setResults(pathList);
                }
                //上传所选图片
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(pathList, 21172, ApprovalProcessActivity.this);
            }
        } else if (requestCode == 101 + pickId && resultCode == RESULT_OK) {//上传网盘文件
            // Cloud files for a field: they are added after the field's current items, and the
            // whole combined list is uploaded under tag 21172.
            HashSet<FileInfo> selectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator i = selectedFiles.iterator();
            ArrayList<String> pathList = new ArrayList<>();
            // The new cloud-file list starts from this field's own current items.
            if (groupId == 10) {
                for (int i1 = 0; i1 < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i1++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i1).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i1).mProcess.get(j).controlId) {
                            pathList.addAll(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i1).mProcess.get(j).mResults);
                        }
                    }
                }
            } else {
                pathList.addAll((mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this)).getResults());
            }
            while (i.hasNext()) {
                FileInfo info = (FileInfo) i.next();
                Uri uri = Uri.parse("file://" + info.getFilePath());
                String imagePath = AboutUsActivity.getPath(ApprovalProcessActivity.this, uri);
                pathList.add(imagePath);
            }
            if (groupId == 10) {
                for (int i1 = 0; i1 < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i1++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i1).mProcess.size(); j++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i1).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i1).mProcess.get(j);
                            process.mResults.clear();
                            process.mResults.addAll(pathList);
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                (mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this)).setResults(pathList);
            }
            //上传所选文件
            setLoadingDiaLog(true);
            setLoadingContent("上传图片中");
            _Volley().volleyUpload(pathList, 21172, ApprovalProcessActivity.this);
        }
    }

    /**
     * 填充数据
     *
     * @param result
     */
    private void setContent(String result) {
        final JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
            // Both flags are enforced in onIntentClick.
            IsForceRemark = jsonObject1.getIntValue("IsForceRemark");//用于判断审批是否必填备注
            IsForceUploadFile = jsonObject1.getIntValue("IsForceUploadFile");//用于判断审批是否必填上传附件和图片

            ((TextView) findViewById(d100500020)).setText(jsonObject1.getString("userName"));//赋申请人值
            ((TextView) findViewById(d100300020)).setText(jsonObject1.getString("department"));//赋申请部门值
            // systemType 2 adds a read-only row showing totalOvertWorkToTX.
            if (jsonObject1.getIntValue("systemType") == 2) {
                mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 1365, 46684, null, "调休余额", jsonObject1.getString("totalOvertWorkToTX")));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
            }
            // Starting leave unit and rest setting; a type 3 pick may replace the leave unit
            // later.
            levaeunitAttr = jsonObject1.getIntValue("leaveUnit");
            restSetting = jsonObject1.getIntValue("restSetting");
            JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
            if (jsonArray != null) {
                if (jsonArray.size() > 0) {
                    // Each row becomes a Process and a view, in reply order.
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject jsonObject2 = JSONObject.parseObject(jsonArray.get(j).toString());
                        Process process = new Process();
                        process.id = jsonObject2.getIntValue("id");
                        process.name = jsonObject2.getString("name");
                        process.type = jsonObject2.getIntValue("type");
                        process.typeAttr = jsonObject2.getIntValue("typeAttr");
                        process.systemType = jsonObject2.getIntValue("systemType");
                        process.isSystem = jsonObject2.getIntValue("isSystem");
                        process.checkNull = jsonObject2.getIntValue("checkNull");
                        // Required fields get a red asterisk appended to their name; the decorated
                        // name is what the label shows and what the 3359 handler matches.
                        if (process.checkNull == 1) {
                            process.name = process.name + "<font color='#FF3D3E'>*</font>";
                        }
                        process.isShow = jsonObject2.getIntValue("isShow");
                        process.typeStr = jsonObject2.getString("typeStr");
                        process.typeName = jsonObject2.getString("typeName");
                        process.controlId = jsonObject2.getIntValue("controlId");
                        process.labelId = jsonObject2.getIntValue("labelId");

                        // Records the money, count and price inputs for the total logic; with
                        // several of one type, the last one wins.
                        if (process.type == 9) {
                            //表示存在金额

                            isMoneyKit = 1;
                            getMoneyKitId = process.controlId;
                        } else if (process.type == 21) {
                            //表示存在数量
                            getCountKitId = process.controlId;
                        } else if (process.type == 22) {
                            //表示存在单价
                            getPriceKitId = process.controlId;
                        }

                        ArrayList<Process.Children> children = new ArrayList<>();
                        JSONArray jsonArray1 = JSON.parseArray(jsonObject2.getString("children"));
                        if (jsonArray1 != null) {
                            if (jsonArray1.size() > 0) {
                                for (int x = 0; x < jsonArray1.size(); x++) {
                                    JSONObject jsonObject3 = JSONObject.parseObject(jsonArray1.get(x).toString());
                                    Process.Children chilist = new Process.Children();
                                    chilist.chilId = jsonObject3.getIntValue("chilId");
                                    chilist.type = jsonObject3.getIntValue("leaveUnit");
                                    chilist.dayconvert = jsonObject3.getString("dateConvert");
                                    chilist.calctype = jsonObject3.getString("calcType");
                                    chilist.chilName = jsonObject3.getString("chilName");
                                    children.add(chilist);
                                }
                            }
                        }
                        process.children = children;
                        //将审批组单独存储
                        if (process.type == 10) {
                            // A group is stored as a list holding one template row, built from
                            // groupRows.
                            ArrayList<ProcessGroupType> mGroupTypeList = new ArrayList<>();//组类型集合
                            ProcessGroupType mProcessGroupType = new ProcessGroupType();
                            mProcessGroupType.groupName = jsonObject2.getString("name");
                            mProcessGroupType.mProcess = new ArrayList<>();//初始化审批组所对应的数据集合
                            mProcessGroupType.controlId = jsonObject2.getIntValue("controlId");//把组合数据对应的唯一id加入

                            //组内的控件数据
                            JSONArray mJsonArray = JSON.parseArray(jsonObject2.getString("groupRows"));
                            if (mJsonArray != null) {
                                for (int k = 0; k < mJsonArray.size(); k++) {
                                    JSONObject mJsonObject = JSON.parseObject(mJsonArray.get(k).toString());
                                    Process mProcessTagView = new Process();
                                    mProcessTagView.id = mJsonObject.getIntValue("id");
                                    mProcessTagView.name = mJsonObject.getString("name");
                                    mProcessTagView.type = mJsonObject.getIntValue("type");
                                    mProcessTagView.checkNull = mJsonObject.getIntValue("checkNull");
                                    if (mProcessTagView.checkNull == 1) {
                                        mProcessTagView.name = mProcessTagView.name + "<font color='#FF3D3E'>*</font>";
                                    }
                                    mProcessTagView.typeStr = mJsonObject.getString("typeStr");
                                    mProcessTagView.choiseId = "";
                                    mProcessTagView.contentStr = "";
                                    // Group field ids get the field index added, and label ids
                                    // also 30032: index 2 with controlId 500 and labelId 600
                                    // becomes 502 and 30634. Rows added later are shifted further
                                    // by mAddGroupView.
                                    mProcessTagView.controlId = mJsonObject.getIntValue("controlId") + k;//在id后面加索引区分
                                    mProcessTagView.labelId = mJsonObject.getIntValue("labelId") + k + 30032;
                                    // A money field inside a group sets isEditInputMoney, which
                                    // locks the top-level total below.
                                    if (mProcessTagView.type == 9) {
                                        //表示存在金额
                                        isEditInputMoney = 1;
                                    }

                                    ArrayList<Process.Children> mChildrenList = new ArrayList<>();
                                    JSONArray mChildrenData = JSON.parseArray(mJsonObject.getString("children"));
                                    if (mChildrenData != null) {
                                        for (int x = 0; x < mChildrenData.size(); x++) {
                                            JSONObject mChildObject = JSONObject.parseObject(mChildrenData.get(x).toString());
                                            Process.Children mChildData = new Process.Children();
                                            mChildData.chilId = mChildObject.getIntValue("chilId");
                                            mChildData.type = mChildObject.getIntValue("leaveUnit");
                                            mChildData.dayconvert = mChildObject.getString("dateConvert");
                                            mChildData.calctype = mChildObject.getString("calcType");
                                            mChildData.chilName = mChildObject.getString("chilName");
                                            mChildrenList.add(mChildData);
                                        }
                                    }
                                    mProcessTagView.children = mChildrenList;

                                    // Points back at the group so that a click can set
                                    // pickGroupId.
                                    mProcessTagView.controlParentId = jsonObject2.getIntValue("controlId");
                                    mProcessGroupType.mProcess.add(mProcessTagView);//将组所对应的数据集合单独存放

                                }
                            }
                            mGroupTypeList.add(mProcessGroupType);//添加组数据
                            // Stored before processView, which hands this list to the group
                            // adapter.
                            mProcessGroupDataList.put(jsonObject2.getIntValue("controlId"), mGroupTypeList);//添加组数据
                        }
                        /**
                         * 跟据不同的控件类型进行控件添加
                         */
                        processView(jsonObject2.getIntValue("id"), jsonObject2.getIntValue("type"), jsonObject2.getIntValue("labelId"),
                                jsonObject2.getIntValue("controlId"), process.name, jsonObject2.getString("typeStr"),
                                jsonObject2.getIntValue("checkNull"), jsonObject2.getIntValue("isShow"));

                        // isShow 1 hides the label layout, and a hidden single-line input is also
                        // made unfocusable. Lookup errors are logged and ignored.
                        if (jsonObject2.getIntValue("isShow") == 1) {
                            //表示隐藏
                            try {
                                //通过标签布局的id去设置隐藏
                                ((RelativeLayout) findViewById(jsonObject2.getIntValue("labelId"))).setVisibility(View.GONE);
                                if (jsonObject2.getIntValue("type") == 1) {
                                    //当type==1的时候需要禁止编辑框获取焦点
                                    hashEditView.get(jsonObject2.getIntValue("controlId")).setFocusable(false);
                                }
                            } catch (Exception e) {
                                //隐藏当前获取错误
                                e.printStackTrace();
                            }
                        }

                        try {
                            //签卡自动填充信息
                            if (!TextUtils.isEmpty(jsonObject2.getString("typeName"))) {
                                // Sign-card forms (systemType 6): the beginDate date field is
                                // prefilled with endSignTime and the work-time fields are fetched,
                                // tag 3358. Overtime forms (systemType 3) prefill begin and end
                                // from the sign times and record their control ids.
                                if (jsonObject2.getIntValue("systemType") == 6 && (jsonObject2.getString("typeName").equals("beginDate") && jsonObject2.getIntValue("type") == 8)) {
                                    if (!TextUtils.isEmpty(endSignTime)) {
                                        ((TextView) findViewById(jsonObject2.getIntValue("controlId"))).setText(endSignTime);
                                        setLoadingDiaLog(true);
                                        Map<String, String> mMap = new HashMap<>();
                                        mMap.put("time", endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, mMap, ApprovalProcessActivity.this);
                                    }
                                } else if (jsonObject2.getIntValue("systemType") == 3 && (jsonObject2.getString("typeName").equals("beginDate") && jsonObject2.getIntValue("type") == 8)) {
                                    //开始时间
                                    startId = jsonObject2.getIntValue("controlId");
                                    ((TextView) findViewById(jsonObject2.getIntValue("controlId"))).setText(startSignTime);
                                } else if (jsonObject2.getIntValue("systemType") == 3 && (jsonObject2.getString("typeName").equals("endDate") && jsonObject2.getIntValue("type") == 8)) {
                                    //结束时间
                                    endId = jsonObject2.getIntValue("controlId");
                                    ((TextView) findViewById(jsonObject2.getIntValue("controlId"))).setText(endSignTime);
                                    // With both sign times known, the compensation type is checked
                                    // at once, tag 3359.
                                    if (!TextUtils.isEmpty(startSignTime) && !TextUtils.isEmpty(endSignTime)) {
                                        setLoadingDiaLog(true);
                                        Map<String, String> mMap = new HashMap<>();
                                        mMap.put("beginDate", startSignTime);
                                        mMap.put("endDate", endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, mMap, ApprovalProcessActivity.this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Added after processView so listCess keeps the same order as listID.
                        listCess.add(process);
                    }
                }
            }
            //添加抄送人视图
            mLinearLayout.addView(copyPersonnelView.getView());

            // A money field inside a group makes the top-level total read-only, fed only by the
            // group callbacks.
            if (isEditInputMoney == 1) {
                //审批组中有金额控件时，总金额控件禁止输入
                try {
                    (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setEnabled(false);
                    (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setFocusable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Default copy recipients are joined with commas into parallel id, name and avatar
            // strings: users 3 and 9 give ids "3,9".
            String idString = "";
            String nameString = "";
            String avatar = "";
            JSONArray mPersonnelArray = JSON.parseArray(jsonObject1.getString("sharidUserRows"));
            if (mPersonnelArray != null) {
                for (int personnelIndex = 0; personnelIndex < mPersonnelArray.size(); personnelIndex++) {
                    JSONObject mPersonnelObject = JSONObject.parseObject(mPersonnelArray.get(personnelIndex).toString());
                    //提取头像用户、id、名称信息等
                    if (TextUtils.isEmpty(idString)) {
                        idString = mPersonnelObject.getIntValue("id") + "";
                        nameString = mPersonnelObject.getString("userName");
                        avatar = mPersonnelObject.getString("avatars");
                    } else {
                        idString = idString + "," + mPersonnelObject.getIntValue("id");
                        nameString = nameString + "," + mPersonnelObject.getString("userName");
                        avatar = avatar + "," + mPersonnelObject.getString("avatars");
                    }
                }
            }
            copyPersonnelView.setPartyId(idString);
            copyPersonnelView.setPartyName(nameString);
            // After the recipients, the remark input (control id 100020050, read from hashEditView
            // by onIntentClick and submitData) and the form-wide picture picker go into the lower
            // card.
            copyPersonnelView.setData(avatar);
            //审批中的备注
            mFilletLayerDoubleLinearLayout.addView(ControlGroupUtils.getMultipleLineInputGroup(ApprovalProcessActivity.this, 100020030, 100020050, "备注", "请输入备注", 5));
            //审批中的图片
            mFilletLayerDoubleLinearLayout.addView(mSelectView);
        } else {
            // On a failed status only the message appears and no fields are built.
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    /**
     * 填充流程数据
     *
     * @param result
     */
    private void setProcess(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
            // Each flow becomes an option with id, name and guidelines text; the first one is
            // selected.
            JSONArray jsonArray = JSON.parseArray(jsonObject2.getString("row"));
            if (jsonArray != null) {
                if (jsonArray.size() > 0) {
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject jsonObject1 = JSONObject.parseObject(jsonArray.get(j).toString());
                        Process.Children children = new Process.Children();
                        children.chilId = jsonObject1.getIntValue("id");
                        children.chilName = jsonObject1.getString("formName");
                        children.mGuidelinesContent = jsonObject1.getString("content");
                        chilist.add(children);
                    }
                    try {
                        if (chilist.size() > 0) {
                            hashProcess.put(d10012693, chilist.get(0).chilId + "");
                            // flowId follows the selected flow so submitData can fall back to it.
                            flowId = chilist.get(0).chilId;
                            ((TextView) findViewById(d10012693)).setText(chilist.get(0).chilName);
                            //设置审批申请指引
                            mGuidelinesContent = chilist.get(0).mGuidelinesContent;
                            if (TextUtils.isEmpty(mGuidelinesContent)) {
                                findViewById(d10013692).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No flows: the user is told and the screen closes.
                    ToastUtils.showShortCenterToast(this, "该审批暂无流程");
                    finish();
                }
            }
        } else {
            // The server message is shown through DialogBox.alertFins and the method stops before
            // the field request.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // With exactly one flow there is nothing to choose, so the flow row is hidden.
        if (chilist.size() == 1) {
            ((RelativeLayout) findViewById(d10012692)).setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        // Field request; tag 357 routes the reply to setContent.
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + id, 357, this);
    }

    /**
     * 定位成功回调，填充位置控件
     */
    @Override
    public void onLocationSuccess(LocationEntity location) {
        // Writes the result into every top-level location field and, for each group entry in
        // listCess, into the location fields of every group.
        for (int position = 0; position < listCess.size(); position++) {
            if (7 == listCess.get(position).type) {
                TextView textView = (TextView) findViewById(listCess.get(position).controlId);
                String Address;
                // successCode 1 gives the address; any other value shows a failure text with
                // errorDescription.
                if (location.successCode == 1) {
                    String city = location.getCity();
                    String district = location.getDistrict();
                    Log.e("onLocationChanged", "city: " + city);
                    Log.e("onLocationChanged", "district: " + district);
                    Address = location.getAddress();
                    textView.setText(Address);
                } else {
                    Address = "定位失败," + location.errorDescription;
                    textView.setText("定位失败," + location.errorDescription);
                }
            } else if (listCess.get(position).type == 10) {
                // Every group is walked, not only the one in pickGroupId, and each adapter is
                // refreshed.
                for (Integer key : mGroupListView.keySet()) {
                    int viewIds = key;
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(viewIds)).size(); j++) {
                        for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(viewIds)).get(j).mProcess.size(); k++) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(viewIds)).get(j).mProcess.get(k);
                            if (process.type == 7) {
                                if (location.successCode == 1) {
                                    String city = location.getCity();
                                    String district = location.getDistrict();
                                    Log.e("onLocationChanged", "city: " + city);
                                    Log.e("onLocationChanged", "district: " + district);
                                    process.contentStr = location.getAddress();
                                } else {
                                    process.contentStr = "定位失败," + location.errorDescription;
                                }
                                getProcessGroupDataList(mProcessGroupDataList.get(viewIds)).get(j).mProcess.set(k, process);
                            }
                        }
                    }
                    getGroupAdapterList(mGroupAdapterList.get(viewIds)).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 更新列表
     */
    private void mAddGroupView(boolean isAdd) {
        // First pass: what each visible row shows is copied back into its Process, group by group.
        if (mGroupListView.size() > 0) {
            for (Integer key : mGroupListView.keySet()) {
                int viewId = key;
                for (int childView = 0; childView < mGroupListView.get(viewId).getChildCount(); childView++) {
                    // Only when the list has one child per data row; otherwise the group is
                    // skipped, since child i could not be matched to row i.
                    if (mProcessGroupDataList.get(viewId).size() == mGroupListView.get(viewId).getChildCount()) {
                        LinearLayout childLinear = (LinearLayout) mGroupListView.get(viewId).getChildAt(childView);
                        LinearLayout m_linear = (LinearLayout) childLinear.findViewById(R.id.approvalprocess_linear);
                        ProcessGroupType mProcessGroupType = mProcessGroupDataList.get(viewId).get(childView);
                        for (int j = 0; j < mProcessGroupType.mProcess.size(); j++) {
                            final Process process = mProcessGroupType.mProcess.get(j);
                            others:
                            switch (process.type) {
                                // Single-line and numeric inputs live in a RelativeLayout label,
                                // multi-line and e-mail inputs in a LinearLayout.
                                case 1:
                                case 9:
                                case 21:
                                case 22: {
                                    RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                                    if (editLinear == null) {
                                        break;
                                    }
                                    EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                                    if (edittext == null) {
                                        break;
                                    }
                                    process.contentStr = edittext.getText().toString();
                                    break;
                                }
                                case 2:
                                case 20: {
                                    LinearLayout editLinear = (LinearLayout) m_linear.findViewById(process.labelId);
                                    if (editLinear == null) {
                                        break;
                                    }
                                    EditText edittext = (EditText) editLinear.findViewById(process.controlId);
                                    if (edittext == null) {
                                        break;
                                    }
                                    process.contentStr = edittext.getText().toString();
                                    break;
                                }
                                // Options, copy persons, location, dates and form picks are read
                                // from the text shown in the row; types 11 to 17 keep the values
                                // their picker replies set.
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 18:
                                case 19:
                                    RelativeLayout editLinear = (RelativeLayout) m_linear.findViewById(process.labelId);
                                    if (editLinear == null) {
                                        break;
                                    }
                                    TextView textView = (TextView) editLinear.findViewById(process.controlId);
                                    if (textView == null) {
                                        break;
                                    }
                                    process.contentStr = textView.getText().toString();
                            }
                            mProcessGroupType.mProcess.set(j, process);//将控件的真实数据更新到集合中
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        //判断当前是否是添加列表
        if (isAdd) {
            // Second pass, only when adding: a new row is cloned from row 0 of the group in
            // pickGroupId, with empty values except the location text, which is kept.
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                ProcessGroupType mProcessGroupType = new ProcessGroupType();
                mProcessGroupType.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).id;
                mProcessGroupType.groupName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).groupName;
                mProcessGroupType.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                mProcessGroupType.mProcess = new ArrayList<>();
                for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.size(); j++) {
                    Process mProcess = new Process();
                    mProcess.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).id;
                    mProcess.name = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).name;
                    mProcess.checkNull = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).checkNull;
                    mProcess.choiseId = "";
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).type == 7) {
                        //表示定位
                        mProcess.contentStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).contentStr;
                    } else {
                        mProcess.contentStr = "";
                    }
                    mProcess.type = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).type;
                    mProcess.typeStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).typeStr;
                    mProcess.controlParentId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).controlParentId;
                    // New ids shift by 500 per field index plus the current row count: template
                    // control id 501 at index 1, with 2 rows present, becomes 1003.
                    mProcess.controlId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).controlId + (j * 500) + getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                    mProcess.labelId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).labelId + (j * 500) + getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                    // sizeCount is the row count plus the fields already added to the new row.
                    mProcess.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() + mProcessGroupType.mProcess.size();
                    mProcess.children = new ArrayList<>();
                    // Options copy only their id and name.
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).children.size(); i++) {
                        Process.Children mChildren = new Process.Children();
                        mChildren.chilId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).children.get(i).chilId;
                        mChildren.chilName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(j).children.get(i).chilName;
                        mProcess.children.add(mChildren);
                    }
                    mProcessGroupType.mProcess.add(mProcess);
                }
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).add(mProcessGroupType);
            }
            // Refreshes the list so that the new row appears.
            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
        }
    }

    /**
     * 处理弹窗
     */
    private void clickGroupView(int type, int mPickId) {
        // Row text is saved before any dialog so that a redraw keeps it.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            //先更新界面上的数据
            mAddGroupView(false);
        }
        boolean isCheck = false;
        String[] chilname;
        boolean[] zs;
        int[] chilid;
        switch (type) {
            case 11: {
                // groupId 10 tells onActivityResult to store the reply in the group field matching
                // pickId.
                groupId = 10;
                pickId = mPickId;
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("fromId", this.id + "");
                startActivityForResult(intent, 14424);
            }
            break;
            // Date field in a row: the picked value goes into contentStr and the adapter redraws.
            case 18:
                //日期选择
                for (int viewIndex = 0; viewIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); viewIndex++) {
                    for (int childIndex = 0; childIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.size(); childIndex++) {
                        if (mPickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).controlId) {
                            //获取显示时间空间
                            final int finalViewIndex = viewIndex;
                            final int finalChildIndex = childIndex;
                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String getDateTime) {
                                    //更新该控件数据
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalViewIndex).mProcess.get(finalChildIndex).contentStr = getDateTime;
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalViewIndex).mProcess.set(finalChildIndex, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalViewIndex).mProcess.get(finalChildIndex));//将控件的真实数据更新到集合中
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                                }
                            }).show();
                            isCheck = true;
                            break;
                        }
                    }
                    // Stops the outer loop once a field has matched.
                    if (isCheck) {
                        break;
                    }
                }
                break;
            case 3:
                for (int viewIndex = 0; viewIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); viewIndex++) {
                    for (int childIndex = 0; childIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.size(); childIndex++) {
                        if (mPickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).controlId) {
                            chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                    //加载数据名称
                            chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                        //加载数据id
                            zs = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                        //加载组件
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.get(j).chilId;
                                zs[j] = false;
                            }
                            // A field without options opens nothing.
                            if (chilname.length == 0) {
                                return;
                            }
                            //单项弹窗
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex), getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex), childIndex, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            isCheck = true;
                            break;
                        }
                    }
                    if (isCheck) {
                        break;
                    }
                }
                break;
            // Multi-select in a row; the helper receives the row, the field, its index and the
            // adapter.
            case 4:
                for (int viewIndex = 0; viewIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); viewIndex++) {
                    for (int childIndex = 0; childIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.size(); childIndex++) {
                        if (mPickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).controlId) {
                            chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                    //加载数据名称
                            chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                        //加载数据id
                            zs = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                        //加载组件
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.get(j).chilId;
                                zs[j] = false;
                            }
                            if (chilname.length == 0) {
                                return;
                            }
                            //多项弹窗
                            ControlGroupUtils.showMultiselectDialog(this, chilname, zs, chilid, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex), getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex), childIndex, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            isCheck = true;
                            break;
                        }
                    }
                    if (isCheck) {
                        break;
                    }
                }
                break;
            // Single choice in a row, handled like type 3.
            case 5:
                for (int viewIndex = 0; viewIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); viewIndex++) {
                    for (int childIndex = 0; childIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.size(); childIndex++) {
                        if (mPickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).controlId) {
                            chilname = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                    //加载数据名称
                            chilid = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size()];                        //加载数据id
                            for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.size(); j++) {
                                chilname[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.get(j).chilName;
                                chilid[j] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).children.get(j).chilId;
                            }
                            if (chilname.length == 0) {
                                return;
                            }
                            //单项弹窗
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex), getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex), childIndex, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            isCheck = true;
                            break;
                        }
                    }
                    if (isCheck) {
                        break;
                    }
                }
                break;
            // Date field in a row through ControlGroupUtils, given the row, the field, its index
            // and the adapter.
            case 8:
                for (int viewIndex = 0; viewIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); viewIndex++) {
                    for (int childIndex = 0; childIndex < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.size(); childIndex++) {
                        if (mPickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex), getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(viewIndex).mProcess.get(childIndex), childIndex, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            isCheck = true;
                            break;
                        }
                    }
                    if (isCheck) {
                        break;
                    }
                }
                break;
            // Department picker for a row; unlike the top-level one it is not seeded with earlier
            // picks.
            case 16: {
                groupId = 10;
                pickId = mPickId;
                Intent intent = new Intent(this, PersonSelectorDepartmentActivity.class);
                intent.putExtra("projectId", 0);//项目标记
                intent.putExtra("isMultiple", true);//是否为多选
                intent.putExtra("isCopyUser", 0);
                intent.putExtra("isSingleDepartment", 1);//当为1的时候只选部门
                intent.putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist");
                startActivityForResult(intent, 16);
            }
            break;
            // Group picker for a row; its 10001 reply is handled as shown in onActivityResult.
            case 15: {
                groupId = 10;
                pickId = mPickId;
                Intent intent = new Intent(this, ApprovalPickGroupActivity.class);
                intent.putExtra("isMultiple", false);
                intent.putExtra("plans", isPlans);
                intent.putExtra("noCheckTab", 1);
                startActivityForResult(intent, 10001);
            }
            break;
            // Form picker for a row, opened without a current selection.
            case 19: {
                groupId = 10;
                pickId = mPickId;

                Intent intent = new Intent(this, ChoseApprovalFormActivity.class);
                startActivityForResult(intent, 4112);
            }
            break;
            // Copy-person picker for a row; the 1000 reply lands in the row field because groupId
            // is 10.
            case 6:
                groupId = 10;
                pickId = mPickId;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));

                TextView mTextView = (TextView) findViewById(pickId);
                bundle.putString("addName", mTextView != null ? mTextView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 7:
                //位置点击处理
                groupId = 10;
                // The location reply fills the location fields of every group.
                pickId = mPickId;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
                break;
        }
    }

    private ListViewScroll getGroupListView(ListViewScroll groupListView) {
        // A missing list view ends the screen and returns an empty placeholder, so the caller
        // finishes its current step without a null.
        if (groupListView == null) {
            ToastUtils.showShortCenterToast(this, "审批组列表异常");
            finish();
            return new ListViewScroll(this);
        } else {
            return groupListView;
        }
    }

    private ArrayList<ProcessGroupType> getProcessGroupDataList(ArrayList<ProcessGroupType> data) {
        // Same guard for group data; changes made to the returned empty list are lost.
        if (data == null) {
            ToastUtils.showShortCenterToast(this, "审批组数据异常");
            finish();
            return new ArrayList<>();
        } else {
            return data;
        }
    }

    private ApprovalGroupAdapter getGroupAdapterList(ApprovalGroupAdapter approvalGroupAdapter) {
        // Same guard for adapters; notifying the placeholder redraws nothing on screen.
        if (approvalGroupAdapter == null) {
            ToastUtils.showShortCenterToast(this, "审批组功能异常");
            finish();
            return new ApprovalGroupAdapter(this, new ArrayList<ProcessGroupType>());
        } else {
            return approvalGroupAdapter;
        }
    }
}
