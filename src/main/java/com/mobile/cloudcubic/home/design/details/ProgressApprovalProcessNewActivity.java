/*
 * Builds a dynamic approval form from server data, lets the user fill it, and submits it. Request
 * 355 loads the available flows in setProcess, which selects the first flow and chains request
 * 357. setContent answers that request: it creates one control per field through processView and
 * records each field in listID and listCess. Clicks go through onClick to clickView for top-level
 * fields or clickGroupView for rows of dynamic tables, and picker results come back in
 * onActivityResult. The fields pickId, pickGroupId and groupId must be set before any picker
 * starts, because they tell the result and upload handlers which control or table row receives the
 * value. Submission runs onIntentClick (validate and serialize tables), then an optional image
 * upload, then submitData, which posts the form under request code 20872.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGuidelinesActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.CopyPersonnelView;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorDepartmentActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements ApprovalGroupIn so that ApprovalGroupAdapter rows can call delete and the count,
 * price and money checks on this activity; only onMoneyCheck and delete do any work.
 */
public class ProgressApprovalProcessNewActivity extends BaseLocationActivity implements View.OnClickListener, ApprovalGroupIn {

    /**
     * processLienar is the layout container that receives the scroll view; mLinearLayout is the
     * vertical column inside the scroll view that holds every card; mFindNextNodeUser opens the
     * node-approver screen and starts hidden.
     */
    private ScrollView mScrollView;
    private LinearLayout processLienar, mLinearLayout, mFindNextNodeUser;
    private Resources res;
    // 用于存储parseArray转换的数组
    private List<IdType> listID = new ArrayList<IdType>();
    /**
     * Filled in setContent with one Process per form row, appended right after processView appends
     * the matching IdType, so index i here and index i in listID describe the same field;
     * onIntentClick relies on this when it reads listCess.get(i).isSystem while it walks listID.
     */
    private List<Process> listCess = new ArrayList<Process>();
    /**
     * Holds the JSON array of Hashtables that onIntentClick builds from every visible field and
     * table row; submitData sends it both as plain "json" and Base64-encoded as "encodeJson".
     */
    private String mGroupStr; // 分组提交JSON

    /**
     * Flows parsed in setProcess, each stored as a Children entry whose chilId is the flow id,
     * chilName the form name and mGuidelinesContent the guideline text; entry 0 becomes the
     * default flow.
     */
    private ArrayList<Process.Children> chilist = new ArrayList<Process.Children>(); // 流程子集合
    /**
     * Maps a control's view id to the selection stored for it: a child id for choice fields, an id
     * string returned by a picker for person, project, group and department fields, and the chosen
     * flow id under processNameViewId; retultView reads these values back when the form is
     * submitted.
     */
    private HashMap<Integer, String> hashProcess = new HashMap<Integer, String>(); // 流程赋值
    /**
     * Filled by the ProgressControlGroupUtils input builders and keyed by the EditText view id;
     * key 100020050 is the remark box that setContent adds, and the forced-remark check and
     * submitData both read it.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>(); // 编辑控件赋值
    /**
     * One ImageSelectView per type-17 field, keyed by its view id; the tag of each view holds the
     * upload response string that retultView submits as that field's value.
     */
    private HashMap<Integer, ImageSelectView> mPictureFileList = new HashMap<>(); // 图片控件赋值
    /**
     * Each of these three maps is keyed by the controlId of a type-10 table field: the list view
     * that shows the rows, the row data (row 0 is the template parsed in setContent), and the
     * adapter that must be notified after the data changes.
     */
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<>(); // 动态数据赋值
    private HashMap<Integer, ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<>(); // 动态数据
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<>(); // 动态数据
    /**
     * Shows the copy recipients; setContent fills it with the default users, it handles its own
     * activity results first in onActivityResult, and submitData sends its ids as "copyusers".
     */
    private CopyPersonnelView copyPersonnelView; // 抄送人

    /**
     * All three come from setContent: when IsForceRemark or IsForceUploadFile is 1, onIntentClick
     * refuses to submit without a remark or an attachment; restSetting 0 lets a system type-3 date
     * pick trigger the overtime-type check even when no sign-in date was passed in.
     */
    private int IsForceUploadFile, IsForceRemark, restSetting;// 是否强制上传文件 是否强制填写备注
    /**
     * When 1, submitData sends the form through SelectNodeReviewerManager instead of posting it
     * directly; the value is set by setContent and overwritten when the user picks another flow.
     */
    private int isRangePerson; // 是否只能人员范围
    private TextView titleName;
    private ImageSelectView mSelectView;
    /**
     * levaeunitAttr, dayconvert and calctype carry the leave unit and conversion settings of the
     * chosen system option into submitData; startId and endId remember the begin and end date
     * controls so a 605 response can clear them.
     */
    private int flowId, levaeunitAttr = 0, currentState, workflowType, signCardTomorrowTime, endId, startId;
    /**
     * pickId, pickGroupId and groupId form the pending-pick state: pickId is the target control
     * id, pickGroupId the table key, and a groupId of 10 tells result handlers to write into a
     * table row instead of hashProcess; isMoneyKit and getMoenyKitId point at the last type-9
     * field, which receives the table money total.
     */
    private int frontId, id, itemId, isMoneyKit, getMoenyKitId, groupId, pickGroupId, pickId, locationId, tabIndex;
    private String dayconvert, calctype, title;
    private String fromId;
    /**
     * Control ids collected from the most recent 3358 response in row order; submitData treats
     * entry 0 as the applicant name and each later entry as a compensation field whose options are
     * listed.
     */
    private List<Integer> ApplyIds = new ArrayList<>(); // 人员ids
    /**
     * Server state from the 3359 overtime check: "0" and "1" trim the compensation options, and
     * the value is also sent as "state" when the form is submitted.
     */
    private String workOvertimeState = ""; // 加班补偿状态
    /**
     * Backup of the compensation field's full option list, taken on the first 3359 response, so
     * that each later response trims the full list again instead of an already shortened one.
     */
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<Process.Children>(); // 流程子集合备份
    /**
     * Set by retultView and by table serialization when a required value is empty; whoever reports
     * the error resets it, so that the next attempt starts clear.
     */
    private boolean isRequired; // 是否数据必填
    /**
     * Set when a submission starts and cleared on any failure, on the 20872 response, or when
     * validation inside submitData fails; it stops a second tap from starting another upload.
     */
    private boolean isSubmit;//是否提交
    private String signCardBeginTime, startSignTime, endSignTime; // 上班打卡日期,开始时间,结束时间
    private String mGuidelinesContent; //申请指引内容
    private LinearLayout mFilletLayerLinearLayout; //表格布局
    private LinearLayout mFilletLayerDynamicLinearLayout; //表格动态布局
    private LinearLayout mFilletLayerDoubleLinearLayout;
    /**
     * Fixed view ids that initContainer gives to the header rows and that other methods look up
     * through findViewById; they must not clash with the controlId and labelId values that the
     * server sends for form fields.
     */
    int applicantNameViewId = 100500020;//申请人姓名ID
    int applicantDepartmentViewId = 100300020;//申请人部门ID
    int unusedViewId = 100200020;
    int processNameViewId = 10012693;//流程名称ID
    int processChoiceViewId = 10012692;//流程选择ID
    int guidelinesViewId = 10013692; //查看指引ID
    int noticeViewId = 100000020;
    /**
     * Passed to the group picker for type-15 fields and never refilled here.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    /**
     * Departments picked for a top-level type-16 field; request 16 results refill it and clickView
     * passes it back so the picker opens with the previous choice.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the activity with SysApplication so that other screens can remove it by class,
        // in the same way this screen removes the flow screens after a successful submit.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        hashProcess.clear();
        hashEditView.clear();
        // The string extra "id" goes into fromId, which is sent as the form id, and the int extra
        // "fromId" goes into id, which is sent as the flow id in workflow requests and as the
        // flowId of the node-approver screen.
        workflowType = getIntent().getIntExtra("workflowType", 0);
        currentState = getIntent().getIntExtra("currentState", 0);
        itemId = getIntent().getIntExtra("itemId", 0);
        fromId = getIntent().getStringExtra("id");
        id = getIntent().getIntExtra("fromId", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        title = getIntent().getStringExtra("title");

        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");//上班日期
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        startSignTime = getIntent().getStringExtra("startSignTime");//开始日期
        endSignTime = getIntent().getStringExtra("endSignTime");//结束日期
        // Empty sign-in times are turned into "" so that later setText calls and the TextUtils
        // checks in setContent see one consistent value.
        if (TextUtils.isEmpty(startSignTime)) startSignTime = "";
        if (TextUtils.isEmpty(endSignTime)) endSignTime = "";
        // signCardTomorrowTime limits the date range through setRangeDate; a missing extra gives 4
        // and an explicit 0 is replaced by 5.
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        if (signCardTomorrowTime == 0) signCardTomorrowTime = 5;

        res = getResources();
        initContainer();
        // Starts the load chain: the 355 response goes to setProcess, which picks a flow and then
        // requests the fields (357) that setContent turns into controls.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=getformfield&formid=" + fromId, 355, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the three ids needed to rebuild the requests; the entered field values are
        // not saved here.
        super.onSaveInstanceState(outState);
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId", frontId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values are used only where the intent left a field empty or zero, so a value
        // from the launching intent takes priority.
        if (TextUtils.isEmpty(fromId)) fromId = savedInstanceState.getString("fromId");
        if (id == 0) id = savedInstanceState.getInt("id", 0);
        if (frontId == 0) frontId = savedInstanceState.getInt("frontId", 0);
    }

    /**
     * 初始化控件
     */
    private void initContainer() {
        // The approver button starts hidden and is wired to onClick; nothing in this class makes
        // it visible again.
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setVisibility(View.GONE);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        //增加滚动条
        mScrollView = new ScrollView(this);
        // Builds the frame: a scroll view holding mLinearLayout, which stacks the field card, a
        // hidden dynamic card, the remark and attachment card, and later the copy-recipient view.
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        // The main card; the header rows added below and every control that processView builds are
        // appended here in server order.
        mFilletLayerLinearLayout = new LinearLayout(this);
        mFilletLayerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white); //背景上的分页布局

        // Added with a top margin and hidden; nothing in this class adds children to it or shows
        // it.
        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE); //背景上的分页布局

        // The bottom card; setContent adds the remark input and the shared attachment grid to it
        // after all fields are built.
        mFilletLayerDoubleLinearLayout = new LinearLayout(this);
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        // Header rows in order: the flow chooser (label processChoiceViewId, text
        // processNameViewId, marked required), the guideline row, the applicant and the
        // department, each followed by a divider; the guideline text is still null here and is
        // filled in after the flows load.
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this, processChoiceViewId, processNameViewId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批流程" + "<font color='#FF3D3E'>*</font>", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(this, guidelinesViewId,
                100553010, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(this, 100000050, applicantNameViewId,
                null, "申请人", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(this, 100000030, applicantDepartmentViewId,
                null, "申请部门", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //增加抄送人
        copyPersonnelView = new CopyPersonnelView(this);
        // The shared attachment grid, limited to Config.fileMaxSize pictures; its results drive
        // the forced-upload check, the offline decision and the 20840 upload.
        mSelectView = new ImageSelectView(this);
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        mSelectView.setGridNum(Config.fileMaxSize);
        // Opens the multi-image selector with the current picks as its initial list; the 732
        // result replaces the grid's results in onActivityResult.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, ImagesSelectorActivity.class);

                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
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
        // The save button runs onIntentClick; it is shown only when currentState is not 4, and
        // onIntentClick returns early for state 4 as well.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);
        setTitleContent(title);
        titleName.setText(title);
        //流程中是不能提交的
        if (currentState != 4) findViewById(R.id.contractsave_btn).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String contentStr, int requestCode) {
        setLoadingDiaLog(false);
        // The 355 and 357 responses are the two steps of the load chain, flows first and then
        // fields.
        if (requestCode == 355) {
            setLoadingDiaLog(false);
            setProcess(contentStr);
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            setContent(contentStr);
        } else if (requestCode == 21172 || requestCode == 21192) {
            // groupId 10 means the images belong to a table row: the matching controlId is
            // searched in every row of table pickGroupId and its contentStr is replaced.
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).contentStr = contentStr;
                            break;
                        }
                    }
                }
            } else {
                // For a top-level image field the response is stored as the tag of that field's
                // view; the fallback view only avoids a null dereference when no view is
                // registered for pickId.
                ImageSelectView mSelectView;
                if (mPictureFileList.get(pickId) != null) {
                    mSelectView = mPictureFileList.get(pickId);
                } else {
                    mSelectView = new ImageSelectView(ProgressApprovalProcessNewActivity.this);
                }
                mSelectView.setTag(contentStr);
            }
        } else if (requestCode == 3358) {
            JSONObject jsonObject = Utils.jsonIsTrue(contentStr);
            if (jsonObject.getIntValue("status") == 200) {
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                ApplyIds.clear(); //清除申请人ID
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
                if (jsonArray != null) {
                    // An empty row list clears the collected ids, hides the views with ids 3 and
                    // 4, and ends the handler without touching listCess or listID.
                    if (jsonArray.size() == 0) {
                        ApplyIds.clear();
                        //因标题、申请人以外的内容不知道成功否，次处固定无法通用，要注意
                        try {
                            RelativeLayout mRela = (RelativeLayout) findViewById(3);
                            if (mRela != null) {
                                mRela.setVisibility(View.GONE);
                            }

                            mRela = (RelativeLayout) findViewById(4);
                            if (mRela != null) {
                                mRela.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                        return;
                    }
                    // ApplyIds was cleared above, so after this loop it holds exactly the
                    // controlIds of this response, in row order.
                    for (int m = 0; m < jsonArray.size(); m++) {
                        jsonObject = JSON.parseObject(jsonArray.get(m).toString());
                        //隐藏
                        try {
                            // isShow 1 hides the row and any other value shows it; failed lookups
                            // or casts are swallowed so that the option and required-flag updates
                            // below still run for the row.
                            RelativeLayout mRela = (RelativeLayout) findViewById(jsonObject.getIntValue("labelId"));
                            if (mRela != null) {
                                if (jsonObject.getIntValue("isShow") == 1) {
                                    mRela.setVisibility(View.GONE);
                                } else {
                                    mRela.setVisibility(View.VISIBLE);
                                }
                            }

                            //调休以及申请
                            TextView mTexView;
                            mTexView = (TextView) findViewById(jsonObject.getIntValue("controlId"));
                            mTexView.setText(jsonObject.getString("value"));
                            mTexView.setHint(jsonObject.getString("typeStr"));
                        } catch (Exception e) {

                        }

                        // 解析后台获取的多层子集合
                        ArrayList<Process.Children> children = new ArrayList<Process.Children>(); // 流程子集合
                        // The options of the row replace the stored children of the matching
                        // listCess entry, so that a later choice dialog or compensation string
                        // uses the server's current list.
                        JSONArray jsarry = JSON.parseArray(jsonObject.getString("children"));
                        if (jsarry != null && jsarry.size() > 0) {
                            for (int i = 0; i < jsarry.size(); i++) {
                                JSONObject jsobj = JSON.parseObject(jsarry.get(i).toString());
                                Process.Children chil = new Process.Children();
                                chil.chilId = jsobj.getIntValue("chilId");
                                chil.type = jsobj.getIntValue("leaveUnit");
                                chil.dayconvert = jsobj.getString("dateConvert");
                                chil.calctype = jsobj.getString("calcType");
                                chil.chilName = jsobj.getString("chilName");
                                children.add(chil);
                            }
                        }
                        // 更新listCess的值(给Spinner赋值)
                        for (int k = 0; k < listCess.size(); k++) {
                            // Fields are matched on the form field id and not on a view id; the
                            // first match is updated, together with its checkNull.
                            if (jsonObject.getIntValue("id") == listCess.get(k).id) {
                                Process pro = listCess.get(k);
                                pro.checkNull = jsonObject.getIntValue("checkNull");
                                pro.children = children;
                                listCess.set(k, pro);
                                break;
                            }
                        }
                        //根据id更新listID
                        for (int j = 0; j < listID.size(); j++) {
                            // The required flag is copied into the IdType as well, because
                            // retultView's required check reads checkNull from listID and not from
                            // listCess.
                            if (jsonObject.getIntValue("id") == listID.get(j).id) {
                                IdType type = listID.get(j);
                                type.checkNull = jsonObject.getIntValue("checkNull");
                                listID.set(j, type);
                                break;
                            }
                        }
                        // Recorded for submitData: entry 0 is sent as the applicant name, and
                        // later entries are turned into "flag,name" lists of their options.
                        ApplyIds.add(jsonObject.getIntValue("controlId")); //收集申请人的ID
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 3359) {
            JSONObject jsonObject = Utils.jsonIsTrue(contentStr);
            if (jsonObject.getIntValue("status") == 200) {
                jsonObject = JSON.parseObject(jsonObject.getString("data"));
                int isZero = 0;
                // State "0" maps to 1 (drop option index 1) and "1" maps to 2 (drop option index
                // 0); an empty or other state leaves the options untouched.
                workOvertimeState = jsonObject.getString("state");
                if (TextUtils.isEmpty(workOvertimeState)) {
                    isZero = 0;
                } else if (workOvertimeState.equals("0")) {
                    isZero = 1;
                } else if (workOvertimeState.equals("1")) {
                    isZero = 2;
                } else {
                    isZero = 0;
                }
                if (isZero == 0) return;
                // Finds the compensation field by its display name with the required marker
                // removed, because setContent appends that marker to the names of required fields.
                for (int i = 0; i < listCess.size(); i++) {
                    //加班补偿判断选择加班还是调休
                    if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                        Process process = listCess.get(i);
                        // First pass: back up the full list; later passes: restore from the
                        // backup. With options [A, B], state "0" leaves [A], and a later state "1"
                        // restores [A, B] and leaves [B].
                        if (workOvertimeChilist.size() == 0) {
                            workOvertimeChilist.addAll(process.children);
                        } else {
                            process.children.clear();
                            process.children.addAll(workOvertimeChilist);
                        }
                        // A failed removal (fewer options than expected) is only logged, and the
                        // remaining list is still used.
                        try {
                            if (isZero == 1) {
                                process.children.remove(1);
                            } else {
                                process.children.remove(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listCess.set(i, process);
                        // The first remaining option is selected automatically: its chilId goes
                        // into hashProcess and its name is shown, so the field is never left with
                        // an option that was removed.
                        if (hashProcess.containsKey(listCess.get(i).controlId)) {
                            hashProcess.remove(listCess.get(i).controlId);
                        }
                        hashProcess.put(listCess.get(i).controlId, "" + process.children.get(0).chilId);
                        TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                        textView.setText(process.children.get(0).chilName);
                        break;
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 20840 || requestCode == 20963) {
            setLoadingDiaLog(true);
            submitData(contentStr);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(contentStr);
            if (jsonObject.getIntValue("status") == 200) {
                // On success the issued list is asked to refresh through a broadcast, and the flow
                // chooser and the flow list screens are closed so that back navigation does not
                // return to them.
                BRConstants.sendBroadcastActivity(ProgressApprovalProcessNewActivity.this,
                        new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);//清除选择流程
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);//清除流程节点
                // UploadPicsUtils decides from the attachments and the returned upload address
                // whether the pictures still need an offline upload; result 2 offers to open
                // UploadPicsActivity, and any other result only shows the message and closes.
                int offLine = UploadPicsUtils.setImageTerm(ProgressApprovalProcessNewActivity.this, mSelectView.getResults(), jsonObject.getString("addUrl")
                        , jsonObject.getString("projectName"), getTitleContent());//获取是否离线上传图片
                if (offLine == 2) {
                    Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, UploadPicsActivity.class);
                    DialogBox.alertCloseIntent(ProgressApprovalProcessNewActivity.this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", intent);
                } else {
                    DialogBox.alertFins(ProgressApprovalProcessNewActivity.this, jsonObject.getString("msg"));
                }
            } else if (jsonObject.getIntValue("status") == 605) {
                startSignTime = "";
                endSignTime = "";
                TextView mTextView = (TextView) findViewById(startId);
                mTextView.setText("");

                TextView mTextView1 = (TextView) findViewById(endId);
                mTextView1.setText("");
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        isSubmit = false;
        setLoadingDiaLog(false);
        // The first attachment upload failed: it is retried once under 20963, whose success still
        // submits and whose failure only reports the error.
        if (requestCode == 20840) {
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                // Marks the pending upload in shared preferences under "image_key_value";
                // onDestroy clears that key again.
                SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (requestCode == 21172) {
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process process = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            setLoadingDiaLog(true);
                            setLoadingContent("上传图片中");
                            // A retry is sent for every row of the table that contains the picked
                            // controlId.
                            _Volley().volleyUpload(process.mResults, 21192, this);
                        }
                    }
                }
            } else {
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                ImageSelectView mSelectView;
                if (mPictureFileList.get(pickId) != null) {
                    mSelectView = mPictureFileList.get(pickId);
                } else {
                    mSelectView = new ImageSelectView(ProgressApprovalProcessNewActivity.this);
                }
                _Volley().volleyUpload(mSelectView.getResults(), 21192, this);
            }
        } else if (requestCode == 20963) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image marker set during uploads so that it does not outlast this screen.
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_process_approval_process_activity);
    }

    @Override
    protected void onBackClick(View backButton) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentButton) {
    }

    /**
     * 提交申请
     */
    protected void onIntentClick() {
        // Checks run in this order: workflow state, forced remark, forced attachment, table
        // values, required fields, and finally the submit guard; each failed check returns before
        // any network call.
        if (currentState == 4) return;
        // The remark box is registered in hashEditView under 100020050 by setContent; when that
        // view is missing the remark counts as empty.
        if (IsForceRemark == 1) {
            String forceRemark = hashEditView.get(100020050) != null ?
                    hashEditView.get(100020050).getText().toString() : "";
            if (TextUtils.isEmpty(forceRemark)) {
                ToastUtils.showShortCenterToast(this, "审批必须填写备注");
                return;
            }
        }
        if (IsForceUploadFile == 1) {
            if (mSelectView.getResults().size() == 0) {
                ToastUtils.showShortCenterToast(this, "审批必须上传附件");
                return;
            }
        }
        // Copies what the user typed in table rows into their Process objects before
        // serialization; without this step edits that live only in the views would be lost.
        boolean isGroup = false; //分组
        if (mProcessGroupDataList.size() > 0) {
            mAddGroupView(false);
            isGroup = true;
        }
        // listCount is what the server receives through mGroupStr; mJsonData builds a parallel
        // JSON text that is only written to the log.
        List<Hashtable<String, String>> listCount = new ArrayList<Hashtable<String, String>>();
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        StringBuilder mJsonData = new StringBuilder(); //JSON解析字符串
        mJsonData.append("[");
        // Fields with isShow 1 are left out of the table JSON, while submitData's value strings
        // still include them.
        for (int i = 0; i < listID.size(); i++) {
            hashtable = new Hashtable<String, String>();
            if (listID.get(i).isShow != 1) {
                if (i > 0) mJsonData.append(",");
                mJsonData.append("{"); // 开头
                // Once a required value has been found empty, the loop stops here and the check
                // after the loop reports it.
                if (isRequired) break; //必填是否通过
                // Text-like fields (types 1, 2, 7, 8, 9, 17 and 18) send their text or uploaded
                // path in "value" and chilId "0"; retultView returns "id|value", and removing
                // "id|" leaves the raw value, so "12|abc" becomes "abc".
                if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7 || listID.get(i).type == 8
                        || listID.get(i).type == 9 || listID.get(i).type == 17 || listID.get(i).type == 18) {
                    hashtable.put("id", listID.get(i).id + "");
                    hashtable.put("num", 0 + "");
                    hashtable.put("isGroup", "0" + "");
                    hashtable.put("chilId", "0" + "");
                    hashtable.put("type", listID.get(i).type + "");
                    hashtable.put("isSystem", listCess.get(i).isSystem + "");
                    // retultView also sets isRequired for an empty required field, so this call
                    // validates as well as reads, and it runs a second time for the log text
                    // below.
                    hashtable.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    listCount.add(hashtable);
                    mJsonData.append("\"id\":" + listID.get(i).id + ",");
                    mJsonData.append("\"num\":" + 0 + ",");
                    mJsonData.append("\"isGroup\":\"" + "0" + "\",");
                    mJsonData.append("\"chilId\":\"" + "0" + "\",");
                    mJsonData.append("\"type\":" + listID.get(i).type + ",");
                    mJsonData.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    mJsonData.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type == 6 || listID.get(i).type == 11 || listID.get(i).type == 12 || listID.get(i).type == 13
                        || listID.get(i).type == 14 || listID.get(i).type == 15 || listID.get(i).type == 16) {
                    // Picker fields (types 6 and 11 to 16) also send their value in "value": the
                    // id string stored in hashProcess by the picker result.
                    hashtable.put("id", listID.get(i).id + "");
                    hashtable.put("num", 0 + "");
                    hashtable.put("isGroup", "0" + "");
                    hashtable.put("chilId", "0" + "");
                    hashtable.put("type", listID.get(i).type + "");
                    hashtable.put("isSystem", listCess.get(i).isSystem + "");
                    hashtable.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    listCount.add(hashtable);
                    mJsonData.append("\"id\":" + listID.get(i).id + ",");
                    mJsonData.append("\"num\":" + 0 + ",");
                    mJsonData.append("\"isGroup\":\"" + "0" + "\",");
                    mJsonData.append("\"chilId\":\"" + "0" + "\",");
                    mJsonData.append("\"type\":" + listID.get(i).type + ",");
                    mJsonData.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    mJsonData.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type != 10) {
                    hashtable.put("id", listID.get(i).id + "");
                    hashtable.put("num", 0 + "");
                    hashtable.put("isGroup", "0" + "");
                    hashtable.put("type", listID.get(i).type + "");
                    hashtable.put("isSystem", listCess.get(i).isSystem + "");
                    hashtable.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    hashtable.put("chilName", getResultStr(listID.get(i).subItemId));
                    hashtable.put("value", "");
                    listCount.add(hashtable);
                    mJsonData.append("\"id\":" + listID.get(i).id + ",");
                    mJsonData.append("\"num\":" + 0 + ",");
                    mJsonData.append("\"isGroup\":\"" + "0" + "\",");
                    mJsonData.append("\"type\":" + listID.get(i).type + ",");
                    mJsonData.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    mJsonData.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                    mJsonData.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                    mJsonData.append("\"value\":\"" + "" + "\"");
                }
                if (listID.get(i).type == 10) {
                    // A table without row data sends a single header entry; otherwise each row k
                    // sends a header with num k+1 followed by one entry per subfield with the same
                    // num.
                    if (!isGroup) { //没有动态表格数据
                        hashtable.put("id", listID.get(i).id + "");
                        hashtable.put("num", 0 + "");
                        hashtable.put("isGroup", 1 + "");
                        hashtable.put("chilId", "");
                        hashtable.put("type", listID.get(i).type + "");
                        hashtable.put("value", "");
                        listCount.add(hashtable);
                        mJsonData.append("\"id\":" + listID.get(i).id + ",");
                        mJsonData.append("\"num\":" + 0 + ",");
                        mJsonData.append("\"isGroup\":\"" + 1 + "\",");
                        mJsonData.append("\"chilId\":\"" + "" + "\",");
                        mJsonData.append("\"type\":" + listID.get(i).type + ",");
                        mJsonData.append("\"value\":\"" + "" + "\"}");
                    } else { // 有动态表格数据

                        // Example: a table with two rows of three subfields adds eight entries,
                        // four with num 1 and four with num 2.
                        for (int k = 0; k < mProcessGroupDataList.get(listID.get(i).subItemId).size(); k++) {
                            ProcessGroupType processGroup = mProcessGroupDataList.get(listID.get(i).subItemId).get(k);
                            // Closing braces are written per entry here, which is why the outer
                            // loop skips its own closing brace for type 10.
                            if (k > 0) mJsonData.append(",{");
                            hashtable = new Hashtable<String, String>();
                            hashtable.put("id", listID.get(i).id + "");
                            hashtable.put("num", (k + 1) + "");
                            hashtable.put("isGroup", 1 + "");
                            hashtable.put("chilId", "");
                            hashtable.put("type", listID.get(i).type + "");
                            hashtable.put("value", "");
                            listCount.add(hashtable);
                            mJsonData.append("\"id\":" + listID.get(i).id + ",");
                            mJsonData.append("\"num\":" + (k + 1) + ",");
                            mJsonData.append("\"isGroup\":\"" + 1 + "\",");
                            mJsonData.append("\"chilId\":\"" + "" + "\",");
                            mJsonData.append("\"type\":" + listID.get(i).type + ",");
                            mJsonData.append("\"value\":\"" + "" + "\"}");
                            for (int j = 0; j < processGroup.mProcess.size(); j++) {
                                Process process = processGroup.mProcess.get(j);
                                mJsonData.append(",{"); // 开头
                                hashtable = new Hashtable<String, String>();
                                hashtable.put("id", process.id + "");
                                hashtable.put("num", (k + 1) + "");
                                hashtable.put("isGroup", 1 + "");
                                hashtable.put("type", process.type + "");
                                mJsonData.append("\"id\":" + process.id + ",");
                                mJsonData.append("\"num\":" + (k + 1) + ",");
                                mJsonData.append("\"isGroup\":\"" + 1 + "\",");
                                mJsonData.append("\"type\":" + process.type + ",");
                                // Types 3, 4 and 5 send choiseId as chilId; types 6 and 11 to 16
                                // send choiseId as the value in the log text but contentStr in the
                                // submitted Hashtable; all other types, including the default,
                                // send contentStr.
                                switch (process.type) {
                                    case 1:
                                    case 2:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 17:
                                    case 18:
                                    default:
                                        // An empty required subfield sets isRequired, and its
                                        // entry is added without chilId or value; the check after
                                        // the loop then stops the submission.
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                            isRequired = true;
                                        } else {
                                            mJsonData.append("\"chilId\":\"" + 0 + "\",");
                                            mJsonData.append("\"value\":\"" + process.contentStr + "\"");
                                            hashtable.put("chilId", 0 + "");
                                            hashtable.put("value", process.contentStr);
                                        }
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                            isRequired = true;
                                        } else {
                                            mJsonData.append("\"chilId\":\"" + process.choiseId + "\",");
                                            mJsonData.append("\"value\":\"" + process.contentStr + "\"");
                                            hashtable.put("chilId", process.choiseId);
                                            hashtable.put("value", process.contentStr);
                                        }
                                        break;
                                    case 6:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                            isRequired = true;
                                        } else {
                                            mJsonData.append("\"chilId\":\"" + 0 + "\",");
                                            mJsonData.append("\"value\":\"" + process.choiseId + "\"");
                                            hashtable.put("chilId", "0" + "");
                                            hashtable.put("value", process.contentStr);
                                        }
                                        break;
                                }
                                mJsonData.append("}");
                                listCount.add(hashtable);
                            }
                        }
                    }
                }
                //动态表格结束
                if (listID.get(i).type != 10) mJsonData.append("}");
            }
        }
        mJsonData.append("]");
        // Reports the first empty required field found in either pass and resets the flag so that
        // the next tap validates again.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this, "必填项不能为空");
            return;
        }
        // Serialized only when validation has passed, so a rejected attempt never leaves
        // half-built JSON in mGroupStr.
        mGroupStr = JSONArray.toJSONString(listCount);
        Log.d("ApprovalProcess", mJsonData.toString());
        // The guard stays set until a response, a failure or a validation error in submitData
        // clears it.
        if (!isSubmit) {
            isSubmit = true;
            int offLine;
            if (mSelectView.getResults().size() > 0) setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            // More attachments than Config.fileLimitSize ask UploadPicsUtils whether to go
            // offline; smaller sets are decided by the network state.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                offLine = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                offLine = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());//获取当前网络状态
            }
            // Result 1 uploads the attachments now, and the 20840 success then calls submitData
            // with their paths; result 2 submits straight away without imagePath, and the
            // attachments are handed over for offline upload after the 20872 success.
            if (offLine == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (offLine == 2) {
              submitData("");

            }
        }
    }

    /**
     * Fixed buttons are checked first and each returns; any other click is matched against field
     * label ids and then against a Process stored in the view's tag, which identifies a table
     * cell.
     */
    @Override
    public void onClick(View v) {
        // 查看节点审批人
        if (v.getId() == R.id.find_nextnodeuser) {
            // For workflowType 1 the flow id comes from the launching intent's "processId";
            // otherwise it is the id extra read in onCreate.
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            if (workflowType == 1) {
                intent.putExtra("flowId", getIntent().getIntExtra("processId", 0));
            } else {
                intent.putExtra("flowId", id);
            }
            intent.putExtra("title", title);
            startActivity(intent);
            return;
        }
        // 添加分组
        if (v.getId() == R.id.approvalprocess_linear) {
            // The add-row button of a table carries the table key as an Integer tag; this branch
            // returns before the Process tag cast below can see that tag.
            pickGroupId = (int) (v.getTag());
            mAddGroupView(true);
            return;
        }
        // 创建
        if (v.getId() == R.id.contractsave_btn) {
            // Submits through the no-argument onIntentClick; the overridden onIntentClick(View) is
            // empty.
            onIntentClick();
            return;
        }
        // 选择审批流程
        if (v.getId() == (processChoiceViewId)) {
            // The chosen flow comes back with result code 293 under request 13864 and replaces
            // flowId, isRangePerson, the title and the guideline text.
            Intent intent = new Intent(this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fromId);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 13864);
            return;
        }
        // 指引
        if (v.getId() == (guidelinesViewId)) {
            Intent intent = new Intent(this, ApprovalGuidelinesActivity.class);
            intent.putExtra("content", mGuidelinesContent);
            startActivity(intent);
            return;
        }
        // 流程赋值
        for (int i = 0; i < listID.size(); i++) {
            // A label click is resolved to its field through listID; the field's type and its
            // control view id (subItemId) select the behaviour in clickView.
            if (v.getId() == listID.get(i).lableid) {
                clickView(listID.get(i).type, listID.get(i).subItemId);
                break;
            }
        }
        // 添加分组赋值
        if (v.getTag() != null) {
            // Table cells store their Process as the tag; controlParentId names the table, and it
            // becomes pickGroupId before clickGroupView looks up the cell.
            Process mProcess = (Process) v.getTag();
            if (mProcess != null) {
                if (v.getId() == (mProcess.labelId)) {
                    pickGroupId = mProcess.controlParentId; // 分组唯一标识
                    clickGroupView(mProcess.type, mProcess.controlId);
                }
            }
        }
    }

    @Override
    public void delete(int soucreId) { // 删除小组
        // Row 0 cannot be deleted, so every table keeps the template row that mAddGroupView
        // copies.
        if (mProcessGroupDataList.get(pickGroupId).size() > 0) {
            if (soucreId == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
            } else {
                mProcessGroupDataList.get(pickGroupId).remove(soucreId);
                mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCountCheck() {
    }

    @Override
    public void onPriceCheck() {
    }

    @Override
    public void onMoneyCheck() {
        // isMoneyKit is set only when setContent saw a type-9 field, so forms without a money
        // field skip the sum.
        if (isMoneyKit == 0) return;
        double money = 0;
        // Adds up the type-9 inputs of every row in table pickGroupId; rows 12.5 and 7 give 19.5,
        // which is written into the top-level money field.
        if (mProcessGroupDataList.get(pickGroupId).size() > 0) {
            for (int i = 0; i < mGroupListView.get(pickGroupId).getChildCount(); i++) {
                // When the row views and the data disagree in number (rows not laid out yet) the
                // sum stops, and the total is built only from the rows read so far.
                if (mProcessGroupDataList.get(pickGroupId).size() != mGroupListView.get(pickGroupId).getChildCount())
                    break;
                LinearLayout mLinear = (LinearLayout) mGroupListView.get(pickGroupId).getChildAt(i);
                LinearLayout jcLinear = (LinearLayout) mLinear.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType mProcessGroupType = mProcessGroupDataList.get(pickGroupId).get(i);
                for (int j = 0; j < mProcessGroupType.mProcess.size(); j++) {
                    Process process = mProcessGroupType.mProcess.get(j);
                    if (process.type == 9) {
                        RelativeLayout relative = (RelativeLayout) jcLinear
                                .findViewById(process.labelId);
                        if (relative != null) {
                            EditText text = (EditText) relative.findViewById(process.controlId);
                            if (text != null) {
                                try {
                                    // A non-numeric or empty entry throws, is logged and adds
                                    // nothing, so partial input does not block the total.
                                    money = DoubleArithUtil.add(money, Double.valueOf(text.getText().toString()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            EditText moenyText;
            // The total goes to the last type-9 field seen in setContent; without a registered
            // EditText it is written to a throwaway view.
            if (hashEditView.get(getMoenyKitId) != null) {
                moenyText = hashEditView.get(getMoenyKitId);
            } else {
                moenyText = new EditText(ProgressApprovalProcessNewActivity.this);
            }
            moenyText.setText(money + "");
        }
    }

    /**
     * Called by setContent with the field id in the parameter named type and the field type in the
     * parameter named control; the switch runs on control, and every branch appends its view and a
     * divider to the main card.
     */
    private void processView(int type, int control, int lableid, int viewid,
                             String name, String desc, int checkNull, int isShow) {
        // IdType is built from the field id, label id, field type, control view id, required flag
        // and hidden flag; onClick, onIntentClick, submitData and retultView read fields back from
        // these entries by index.
        listID.add(new IdType(type, lableid, control, viewid, checkNull, isShow)); // 记录字段id、标签id、控件类型、控件id、是否必填、是否隐藏
        // Types 3 to 6, 8, 11 to 16 and 18 all build the same choice row with an arrow; they
        // differ only in what clickView opens when the row is clicked.
        switch (control) {
            case 1:
                RelativeLayout inputGroup = ProgressControlGroupUtils.getSingleInputGroup(this, // 单行文本
                        lableid, viewid, name, desc, 1, hashEditView);
                mFilletLayerLinearLayout.addView(inputGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 2:
                LinearLayout multipleGroup = ProgressControlGroupUtils.getMultipleLineInputGroup(this, // 多行文本
                        lableid, viewid, name, desc, 5, hashEditView);
                mFilletLayerLinearLayout.addView(multipleGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 3:
                RelativeLayout choiceGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //流程赋值(所有子集)
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(choiceGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 4:
                RelativeLayout mallGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, // 多选
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(mallGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 5:
                RelativeLayout oneGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, // 单选
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(oneGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 6:
                RelativeLayout copyGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //人员选择类别
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(copyGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 7: // 定位固定值
                RelativeLayout mLinePosition = ProgressControlGroupUtils.getPositionGroup(this, lableid, viewid,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_location),
                        name, desc);
                mFilletLayerLinearLayout.addView(mLinePosition); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                // A location field starts locating as soon as it is built; onLocationSuccess fills
                // every type-7 field and every table location cell.
                locationId = viewid;
                restLocation();
                break;
            case 8: // 数据选择固定值
                RelativeLayout mLineChoice = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(mLineChoice); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 11:
                RelativeLayout projectGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //项目选择类别
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(projectGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 12:
            case 14:
                RelativeLayout selectPersonnelGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //人员选择类别
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(selectPersonnelGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 13:
                RelativeLayout selectGroup = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //人员选择类别
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(selectGroup); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 15:
                RelativeLayout groupDataPicker = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //小组
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(groupDataPicker); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 16:
                RelativeLayout readCopy = ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid, //部门选择类别
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc);
                mFilletLayerLinearLayout.addView(readCopy); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 9:
                RelativeLayout fee = ProgressControlGroupUtils.getMoneySingleInputGroup(this, // 金额输入
                        lableid, viewid, name, desc, 1, hashEditView);
                mFilletLayerLinearLayout.addView(fee); //背景上的分页布局
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 10:
                // setContent stores the table's row data before it calls this method, so the
                // adapter is built on the same list that mAddGroupView and the pick handlers later
                // change.
                ListViewScroll listViewScroll = ProgressControlGroupUtils.getDynamicGroup(this,
                        mFilletLayerLinearLayout, name, viewid); // 动态表格
                ApprovalGroupAdapter approvalGroupAdapter = new ApprovalGroupAdapter(this,
                        mProcessGroupDataList.get(viewid));
                // The adapter reports which table, control and type a cell click targets, and this
                // activity stores them as pending pick state for the following results and
                // uploads.
                approvalGroupAdapter.setOnPicListClick(new ApprovalGroupAdapter.onPicListClick() {
                    @Override
                    public void change(int groupId, int picId, int type) {
                        // 点击调整分组与控件
                        pickGroupId = groupId;
                        pickId = picId;
                        ProgressApprovalProcessNewActivity.this.groupId = type;
                    }

                    @Override
                    public void change(int picId) { // 添加分组
                        pickGroupId = picId;
                    }
                });
                approvalGroupAdapter.setApprovalLisnter(this);
                listViewScroll.setAdapter(approvalGroupAdapter);
                mGroupListView.put(viewid, listViewScroll);
                mGroupAdapterList.put(viewid, approvalGroupAdapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 17:
                TextView mTextView = ViewUtils.getTitleHintTextView(this,
                        100000005, ProgressApprovalProcessNewActivity.this.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15,
                        DynamicView.dynamicWidth(this) - ViewUtils.dip2px(this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, name);
                mTextView.setPadding(ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12),
                        ViewUtils.dip2px(this, 12), 0);
                mFilletLayerLinearLayout.addView(mTextView);
                // Each image field gets its own grid of up to 9 pictures, registered in
                // mPictureFileList so that the result and upload handlers can find it by view id.
                ImageSelectView mSelectView = new ImageSelectView(this);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                mSelectView.clearMargin();
                // The grid's result code is its view id, which also offsets the selector request
                // code to 732 plus that id.
                mSelectView.setResultsCode(viewid);
                mSelectView.setGridNum(9);
                mSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
                    @Override
                    public void click() {
                        pickId = viewid;
                        groupId = 17;
                    }
                });
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        // pickId must be set before the selector starts: onActivityResult
                        // recognises the result as 732 plus pickId and uploads into this field.
                        pickId = viewid;
                        groupId = 17;
                        Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, ImagesSelectorActivity.class);

                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 9);
                        // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_min_image_size", 100000);
                        // show camera or not
                        intent.putExtra("selector_show_camera", true);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(viewid).getResults());
                        // start the selector
                        startActivityForResult(intent, 732 + pickId);
                    }
                });
                // When a picture is removed, the tag's comma list is rebuilt without that index;
                // tag "a,b,c" with position 1 becomes "a,c", so the submitted paths match the
                // grid.
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> resultPic, int position) {
                        // An empty or missing tag leaves nothing to trim, and the tag stays
                        // unchanged.
                        String result = "";
                        if (!TextUtils.isEmpty(mPictureFileList.get(viewid).getTag() != null ?
                                mPictureFileList.get(viewid).getTag().toString() : "")) {
                            String[] mTag = (mPictureFileList.get(viewid).getTag() != null ?
                                    mPictureFileList.get(viewid).getTag().toString() : "").split(",");
                            if (mTag.length > 0) {
                                for (int g = 0; g < mTag.length; g++) {
                                    if (g != position) {
                                        if (TextUtils.isEmpty(result)) {
                                            result = mTag[g];
                                        } else {
                                            result = result + "," + mTag[g];
                                        }
                                    }
                                }
                                ImageSelectView mSelectView;
                                if (mPictureFileList.get(viewid) != null) {
                                    mSelectView = mPictureFileList.get(viewid);
                                } else {
                                    mSelectView = new ImageSelectView(ProgressApprovalProcessNewActivity.this);
                                }
                                mSelectView.setTag(result);
                            }
                        }
                    }
                });
                mPictureFileList.put(viewid, mSelectView);
                mFilletLayerLinearLayout.addView(mSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 18:
                mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getChoiceGroup(this, lableid, viewid,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, desc));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            default:
                break;
        }
    }

    /**
     * Handles top-level fields by type: choice types open dialogs that write into hashProcess,
     * picker types store pickId and groupId and start an activity, and date types open pickers
     * that write the field's text.
     */
    private void clickView(int type, int viewId) {
        switch (type) {
            // 流程赋值
            case 3: // 选择流程
                // The field is found by its control view id in listCess, and its children become
                // the dialog's options.
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewId == listCess.get(i).controlId) {
                        int size = listCess.get(i).children.size();
                        final String[] chilname = new String[size]; // 子集控件名称
                        final int[] chilid = new int[listCess.get(i).children.size()]; // 子集控件编号
                        final int[] levaeunit = new int[listCess.get(i).children.size()]; // 休假单位
                        final String[] dayc = new String[listCess.get(i).children.size()]; // 换算单位
                        final String[] calc = new String[listCess.get(i).children.size()]; // 计算方式
                        final int position = i;
                        final boolean[] boolArray = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            levaeunit[j] = listCess.get(i).children.get(j).type;
                            dayc[j] = listCess.get(i).children.get(j).dayconvert;
                            calc[j] = listCess.get(i).children.get(j).calctype;
                            boolArray[j] = false;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressApprovalProcessNewActivity.this,
                                android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");
                        // Preselects the option whose id equals the stored value.
                        int length = 0;
                        // 显示默认值
                        for (int q = 0; q < chilid.length; q++) {
                            // The option whose chilId equals the stored value is preselected; with
                            // no stored value the first option is preselected.
                            if (hashProcess.containsKey(viewId)
                                    && hashProcess.get(viewId).equals(chilid[q] + "")) {
                                length = q;
                            }
                        }
                        // Choosing an option stores its chilId under the control id, replacing any
                        // earlier choice.
                        builder.setSingleChoiceItems(chilname, length, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView mTextView = (TextView) findViewById(viewId);
                                mTextView.setText(chilname[which]);
                                if (hashProcess.containsKey(viewId)) {
                                    hashProcess.remove(viewId);
                                }
                                hashProcess.put(viewId, chilid[which] + "");
                                // For a system field the option's leave unit, day conversion and
                                // calculation type are kept for submitData, and every typeAttr 1
                                // field is cleared so that dates are picked again under the new
                                // unit.
                                if (listCess.get(position).isSystem == 1) {
                                    levaeunitAttr = levaeunit[which];
                                    dayconvert = dayc[which];
                                    calctype = calc[which];
                                }
                                for (int i = 0; i < listCess.size(); i++) {
                                    if (listCess.get(position).isSystem == 1
                                            && listCess.get(i).typeAttr == 1) {
                                        TextView mTextView1 = (TextView) findViewById(listCess.get(i).controlId);
                                        mTextView1.setText("");
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("取 消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.show();
                        // Lists with more than five options are limited to 0.8 of the screen
                        // height so that the dialog stays usable.
                        if (size > 5) {
                            Window dialogWindow = alertDialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.height = Utils.getUISize(this, 0.8);// 高度设置为屏幕的0.8
                            dialogWindow.setAttributes(lp);
                        }
                        break;
                    }
                }
                break;
            case 4: // 多选
                // The multi-select marks each option that hasChilId finds in the stored value; the
                // utility writes the new selection back into hashProcess.
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewId == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()]; // 子集控件名称
                        int[] chilid = new int[listCess.get(i).children.size()]; // 子集控件编号
                        boolean[] boolArray = new boolean[listCess.get(i).children.size()]; // 控制多选默认选项
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            if (hashProcess.containsKey(viewId)
                                    && hasChilId(hashProcess.get(viewId), chilid[j])) {
                                boolArray[j] = true;
                            } else {
                                boolArray[j] = false;
                            }
                        }
                        ProgressControlGroupUtils.showMultiselectDialog(this, chilname, boolArray,
                                chilid, viewId, hashProcess);
                        break;
                    }
                }
                break;
            case 5: // 单选
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewId == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()]; // 子集控件名称
                        int[] chilid = new int[listCess.get(i).children.size()]; // 子集控件编号
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                        }
                        // The single-choice utility gets the control id and hashProcess so that it
                        // can store the chosen id itself.
                        ProgressControlGroupUtils.showSingleChoiceDialog(this, chilname,
                                chilid, viewId, hashProcess);
                        break;
                    }
                }
                break;
            case 6:
                // num 1 when nothing is chosen yet and 3 when a choice exists; the result comes
                // back under request 1000 with code 10001.
                groupId = type;
                pickId = viewId;
                Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                bundle.putString("addName", textView != null ? textView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 7: // 定位不是固定值
                // Re-locates for a location field; onLocationSuccess writes the address into every
                // location field, not only into pickId.
                groupId = type;
                pickId = viewId;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
                break;
            case 8: // 时间选择不是固定值
                // Date fields: a system typeAttr 1 field with a leave unit above 0 gets a plain
                // picker; system sign-in dates (systemType 6 or 3) get pickers that also query the
                // server; every other case uses showDataTimeDialog.
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewId == listCess.get(i).controlId) {
                        if (listCess.get(i).typeAttr == 1) {
                            // A leave unit above 0 comes from the form or from the last system
                            // option chosen in the type-3 dialog.
                            if (levaeunitAttr > 0 && listCess.get(i).isSystem == 1) {
                                new DateTimeDialog(ProgressApprovalProcessNewActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String dateTime) {
                                        TextView mContentDataTxt = (TextView) findViewById(viewId);
                                        mContentDataTxt.setText(dateTime);
                                    }
                                }).setOldDate(((TextView) findViewById(viewId)).getText().toString()).show();
                                break;
                            } else if (listCess.get(i).isSystem == 1) {
                                // 系统上班打卡
                                if (listCess.get(i).systemType == 6 || listCess.get(i).systemType == 3) { //如果系统日期是上班打卡,则用上班打卡的日期
                                    // Without a sign-in date from the launching screen the picker
                                    // is limited by setMaxDate; with one it is limited to a range
                                    // that starts at that date and uses signCardTomorrowTime.
                                    if (TextUtils.isEmpty(signCardBeginTime)) {

                                        final int finalI = i;
                                        new DateTimeDialog(ProgressApprovalProcessNewActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTime) {
                                                // systemType 6 asks the server for work time (3358)
                                                // using signCardBeginTime when set and the picked
                                                // time otherwise; the 3358 handler then shows, hides
                                                // and fills the related fields.
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> map = new HashMap<>();
                                                    if (TextUtils.isEmpty(signCardBeginTime)) {
                                                        map.put("time", dateTime);
                                                    } else {
                                                        map.put("time", signCardBeginTime);
                                                    }
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, map, ProgressApprovalProcessNewActivity.this);
                                                }
                                                TextView mContentDataTxt = (TextView) findViewById(viewId);
                                                mContentDataTxt.setText(dateTime);

                                                // In this branch the overtime-type check runs only
                                                // when restSetting is 0; it reads the begin and end
                                                // dates from the fields whose typeName matches, and
                                                // sends 3359 only when both are filled.
                                                if (restSetting == 0 && listCess.get(finalI).systemType == 3) {
                                                    String sta = "";
                                                    String end = "";
                                                    for (int i = 0; i < listCess.size(); i++) {
                                                        if (listCess.get(i).typeName.equals("beginDate")) {
                                                            TextView mTextView = (TextView) findViewById(listCess.get(i).controlId);
                                                            sta = mTextView.getText().toString();
                                                        } else if (listCess.get(i).typeName.equals("endDate")) {
                                                            TextView mTextView = (TextView) findViewById(listCess.get(i).controlId);
                                                            end = mTextView.getText().toString();
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(sta) && !TextUtils.isEmpty(end)) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("beginDate", sta);
                                                        map.put("endDate", end);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype"
                                                                , 3359, map, ProgressApprovalProcessNewActivity.this);
                                                    }
                                                }
                                            }
                                        }).setOldDate(((TextView) findViewById(viewId)).getText().toString())
                                                .setMaxDate();
                                    } else {
                                        final int finalI = i;
                                        new DateTimeDialog(ProgressApprovalProcessNewActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTime) {
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("time", dateTime);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, map, ProgressApprovalProcessNewActivity.this);
                                                }
                                                TextView mContentDataTxt = (TextView) findViewById(viewId);
                                                mContentDataTxt.setText(dateTime);
                                                // Unlike the branch above, this one runs the
                                                // overtime check whenever a type-3 date is picked,
                                                // whatever restSetting says.
                                                if (listCess.get(finalI).systemType == 3) {
                                                    String sta = "";
                                                    String end = "";
                                                    for (int i = 0; i < listCess.size(); i++) {
                                                        if (listCess.get(i).typeName.equals("beginDate")) {
                                                            TextView mTextView = (TextView) findViewById(listCess.get(i).controlId);
                                                            sta = mTextView.getText().toString();
                                                        } else if (listCess.get(i).typeName.equals("endDate")) {
                                                            TextView mTextView = (TextView) findViewById(listCess.get(i).controlId);
                                                            end = mTextView.getText().toString();
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(sta) && !TextUtils.isEmpty(end)) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("beginDate", sta);
                                                        map.put("endDate", end);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype"
                                                                , 3359, map, ProgressApprovalProcessNewActivity.this);
                                                    }
                                                }
                                            }
                                        }).setOldDate(((TextView) findViewById(viewId)).getText().toString())
                                                .setRangeDate(signCardBeginTime, signCardTomorrowTime);
                                    }
                                    break;
                                }
                            }
                        }
                        // Reached for non-system dates or non-sign-in dates; the loop's earlier
                        // breaks skip this call when a special picker was shown.
                        ProgressControlGroupUtils.showDataTimeDialog(this, viewId);
                        break;
                    }
                }
                break;
            case 11:// 项目选择不是固定值
                // The chosen project returns with code 5414 under request 14424 and is stored as
                // its id in hashProcess and its name in the text.
                groupId = type;
                pickId = viewId;
                Intent intent1 = new Intent(ProgressApprovalProcessNewActivity.this, ChoseProjectActivity.class);
                intent1.putExtra("fromId", id + "");
                startActivityForResult(intent1, 14424);
                break;
            case 12: // 人员选择不是固定值
                groupId = type;
                pickId = viewId;
                // Person types 12, 13 and 14 open the same selector with MemberType 1, 2 and 3;
                // num is 1 with no earlier choice and 3 otherwise, and the earlier ids and names
                // are passed in.
                int num;
                if (TextUtils.isEmpty(hashProcess.get(viewId))) {
                    num = 1;
                } else {
                    num = 3;
                }
                TextView mTextView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class)
                        .putExtra("num", num).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? ""
                                : hashProcess.get(pickId))
                        .putExtra("addName",
                                mTextView != null ? mTextView.getText()
                                        .toString() : "").putExtra("MemberType", 1), 1000);
                break;
            case 13: // 人员选择不是固定值
                groupId = type;
                pickId = viewId;
                int num1;
                if (TextUtils.isEmpty(hashProcess.get(viewId))) {
                    num1 = 1;
                } else {
                    num1 = 3;
                }
                TextView mTextView1 = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class)
                        .putExtra("num", num1).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? ""
                                : hashProcess.get(pickId))
                        .putExtra("addName",
                                mTextView1 != null ? mTextView1.getText()
                                        .toString() : "").putExtra("MemberType", 2), 1000);
                break;
            case 14: // 人员选择不是固定值
                groupId = type;
                pickId = viewId;
                int num2;
                if (!TextUtils.isEmpty(hashProcess.get(viewId))) {
                    num2 = 3;
                } else {
                    num2 = 1;
                }
                TextView mTextView2 = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class)
                        .putExtra("num", num2).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员")
                        .putExtra("addId", hashProcess.get(pickId) == null ? ""
                                : hashProcess.get(pickId))
                        .putExtra("addName",
                                mTextView2 != null ? mTextView2.getText()
                                        .toString() : "").putExtra("MemberType", 3), 1000);
                break;
            case 15: // 小组选择
                // The chosen group returns under request 10001 with code 256; addId and addName
                // replace the stored value and the text.
                groupId = type;
                pickId = viewId;
                Intent intent3 = new Intent(ProgressApprovalProcessNewActivity.this, ApprovalPickGroupActivity.class);
                intent3.putExtra("isMultiple", false);
                intent3.putExtra("plans", isPlans);
                intent3.putExtra("noCheckTab", 1);
                startActivityForResult(intent3, 10001);
                break;
            case 16:
                groupId = type;
                pickId = viewId;
                // Department choices return under request 16 with code 256; mSelectedList is
                // passed in and refilled from the result, so the picker reopens with the previous
                // choice.
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class)
                        .putExtra("projectId", 0).putExtra("mSelectedList", mSelectedList)
                        .putExtra("isMultiple", true).putExtra("isCopyUser", 0).putExtra("isSingleDepartment", 1)
                        .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18:
                // Every listCess entry whose control id matches opens a picker, and the chosen
                // date becomes the field text.
                for (int i = 0; i < listCess.size(); i++) {
                    if (viewId == listCess.get(i).controlId) {
                        new DateTimeDialog(ProgressApprovalProcessNewActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String dateTime) {
                                TextView mContentDataTxt = (TextView) findViewById(viewId);
                                mContentDataTxt.setText(dateTime);
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * 上传资料
     */
    private void submitData(String json) {
        // Builds the post map from all non-table fields, the applicant data, the leave settings,
        // the copy users, the remark, the image paths and the table JSON, then posts it under
        // 20872 directly or through SelectNodeReviewerManager.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<String, String>();
        String retultView = "";
        String retultId = "";
        // The loop stops as soon as a required value is missing; retultView sets the flag.
        for (int x = 0; x < listID.size(); x++) {
            if (isRequired) break;
            if (!isRequired) {
                // Table fields are left out here because their rows travel only in mGroupStr.
                if (listID.get(x).type == 10) {
                    continue;
                } else if (listID.get(x).type > 2 && listID.get(x).type < 8 && listID.get(x).type != 6) {
                    retultId = retultId + retultView(listID.get(x).id, listID.get(x).type, listID.get(x).subItemId, listID.get(x).checkNull) + "-";
                } else {
                    retultView = retultView + retultView(listID.get(x).id, listID.get(x).type, listID.get(x).subItemId, listID.get(x).checkNull) + "^";
                }
            }
        }
        // A missing required value ends the attempt here and releases the guard and the loading
        // dialog, so the user can correct the field and submit again.
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(ProgressApprovalProcessNewActivity.this,
                    "必填项不能为空");
            return;
        }
        // The applicant name and department come from the header rows that setContent filled.
        TextView mApplyName = (TextView) findViewById(applicantNameViewId);
        TextView mApplyDepartment = (TextView) findViewById(applicantDepartmentViewId);
        String applyName = mApplyName.getText().toString();
        String applyDepartment = mApplyDepartment.getText().toString();
        for (int m = 0; m < ApplyIds.size(); m++) {
            // Entries after the first are compensation fields: each option becomes "flag,name"
            // joined by "/", with flag 1 for the option whose name equals the field text, so
            // options A, B with B shown give "0,A/1,B"; a later entry overwrites the map key.
            if (m != 0) {
                //加班补偿方式ID
                List<Process.Children> chi = null;
                // A control id with no listCess entry yields an empty option list and therefore an
                // empty string.
                for (int k = 0; k < listCess.size(); k++) {
                    if (ApplyIds.get(m) == (listCess.get(k).controlId)) {
                        chi = listCess.get(k).children;
                        break;
                    }
                }
                if (chi == null) chi = new ArrayList<Process.Children>();
                String resut = "";
                TextView mTextView = (TextView) findViewById(ApplyIds.get(m));
                for (int i = 0; i < chi.size(); i++) {
                    if (TextUtils.isEmpty(resut)) {
                        if (mTextView.getText().toString().equals(chi.get(i).chilName)) {
                            resut = 1 + "," + chi.get(i).chilName;
                        } else {
                            resut = 0 + "," + chi.get(i).chilName;
                        }
                    } else {
                        if (mTextView.getText().toString().equals(chi.get(i).chilName)) {
                            resut = resut + "/" + 1 + "," + chi.get(i).chilName;
                        } else {
                            resut = resut + "/" + 0 + "," + chi.get(i).chilName;
                        }
                    }
                }
                map.put("workmanagetime", resut);
            } else { //申请人
                // Entry 0 is the applicant control of the 3358 response; a missing view sends "".
                TextView mTextView = (TextView) findViewById(ApplyIds.get(m));
                map.put("workmanagename", mTextView != null ? mTextView.getText().toString() : "");
            }
        }
        map.put("applyName", applyName);
        map.put("departmentName", applyDepartment);
        // frontId, the leave settings and the overtime state are sent as collected; unset
        // dayconvert or calctype are sent as the text "null" because of the string concatenation.
        map.put("frontworkid", frontId + "");
        map.put("leaveunit", levaeunitAttr + "");
        map.put("dateconvert", dayconvert + "");
        map.put("calctype", calctype + "");
        map.put("state", workOvertimeState + "");
        // Copy recipients are the comma-separated ids held by the copy view, filled with the
        // defaults in setContent.
        map.put("copyusers", copyPersonnelView.getPartyId());
        if (hashEditView.get(100020050) != null) {
            map.put("remark", hashEditView.get(100020050).getText().toString());
        } else {
            map.put("remark", "");
        }
        // Only an upload path string that is not empty is sent, so the offline path
        // (submitData("")) omits imagePath.
        if (!json.equals("")) {
            map.put("imagePath", json); //图片
        }
        if (retultView.length() > 0)
            map.put("value", retultView.substring(0, (retultView.length() - 1)));
        if (retultId.length() > 0)
            map.put("chilValue", retultId.substring(0, (retultId.length() - 1)));
        // The table JSON is sent twice, as plain text and as Base64 of the platform-default byte
        // encoding.
        if (!TextUtils.isEmpty(mGroupStr)) {
            map.put("json", mGroupStr);
            map.put("encodeJson", Base64.encodeToString(mGroupStr.getBytes(), Base64.DEFAULT));
        }
        if (!TextUtils.isEmpty(signCardBeginTime))
            map.put("launchtime", signCardBeginTime + ""); // 申请日期
        // The flow chosen in the chooser (stored in hashProcess under processNameViewId) is used
        // first; flowId is the fallback when nothing is stored or the stored value is empty.
        String flowid = "";
        if (hashProcess.get(processNameViewId) != null) {
            flowid = hashProcess.get(processNameViewId);
        } else {
            flowid = flowId + "";
        }
        if (TextUtils.isEmpty(flowid)) flowid = flowId + "";
        // The reviewer manager takes over the loading dialog and the request, so this method
        // releases its own guard and dialog before handing off; the manager receives the int
        // flowId while the URL carries flowid.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog()
                    , 0, flowId, 27).getView
                    ("/mobileHandle/designphase/designSchemeHandle.ashx?action=addform&itemid=" + itemId + "&flowId=" + flowid, map, 20872);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=addform&itemid=" + itemId + "&flowId=" + flowid, 20872, map, this);
        }
    }

    /**
     * 获取分组和控件的值
     */
    private String retultView(int id, int type, int viewid, int checkNull) {
        // Reads a field's current value by type from hashEditView, hashProcess, a TextView or an
        // image tag, marks isRequired when a required value is empty, and returns "id|value".
        String retultView = "";
        if (type == 1) {
            if (hashEditView.get(viewid) != null) {
                retultView = hashEditView.get(viewid).getText().toString();
            } else {
                retultView = "";
            }
        } else if (type == 2) {
            if (hashEditView.get(viewid) != null) {
                retultView = hashEditView.get(viewid).getText().toString();
            } else {
                retultView = "";
            }
        } else if (type == 3) {
            if (hashProcess.get(viewid) != null) {
                retultView = hashProcess.get(viewid);
            } else {
                retultView = "";
            }
        } else if (type == 4) {
            if (hashProcess.get(viewid) != null) {
                retultView = hashProcess.get(viewid);
            } else {
                retultView = "";
            }
        } else if (type == 5) {
            if (hashProcess.get(viewid) != null) {
                retultView = hashProcess.get(viewid);
            } else {
                retultView = "";
            }
        } else if (type == 6 || type == 11 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16) {
            if (hashProcess.get(viewid) != null) {
                retultView = hashProcess.get(viewid);
            } else {
                retultView = "";
            }
        } else if (type == 7 || type == 8) {
            TextView mTextView = (TextView) findViewById(viewid);
            if (mTextView != null) {
                retultView = mTextView.getText().toString();
            } else {
                retultView = "";
            }
        } else if (type == 17) { //图片控件
            // Image fields submit the upload response stored in the tag, not local file paths;
            // this lookup expects a grid to be registered for the view id.
            if (mPictureFileList.get(viewid).getTag() != null) {
                retultView = mPictureFileList.get(viewid).getTag().toString();
            } else {
                retultView = "";
            }
        } else if (type == 18) { //日期控件
            TextView mTextView = (TextView) findViewById(viewid);
            if (mTextView != null) {
                retultView = mTextView.getText().toString();
            } else {
                retultView = "";
            }

        } else if (type == 9) {
            if (hashEditView.get(viewid) != null) {
                retultView = hashEditView.get(viewid).getText().toString();
            } else {
                retultView = "";
            }
        } else {
            retultView = "";
        }
        // Tables are never marked missing here because their subfields are validated during
        // serialization in onIntentClick.
        if (type != 10) {
            if (checkNull == 1) {
                if (retultView.equals("")) {
                    isRequired = true;
                }
            }
        }
        // Double quotes become apostrophes so the value cannot break the JSON text that
        // onIntentClick builds around it.
        return id + "|" + retultView.replace("\"", "'");
    }

    /**
     * 通过id返回控件文本
     *
     * @param viewId2 控件ID
     * @return 控件文本
     */
    private String getResultStr(int viewId2) {
        // Gives "" when no view has that id, so a missing option label sends an empty chilName
        // instead of failing.
        TextView textView = (TextView) findViewById(viewId2);
        return textView == null ? "" : textView.getText().toString();
    }

    private boolean hasChilId(String value, int chilId) {
        // Splits on runs of non-digits and compares whole tokens, so "3,12" contains 12 but not 2;
        // an empty value gives one empty token and no match.
        for (String part : value.split("[^0-9]+")) {
            if (part.equals(chilId + "")) return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The copy view sees every result first; its errors are logged so that they do not stop
        // the field handlers below.
        try {
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Person results: with groupId 10 they fill choiseId and contentStr of the matching cell
        // in table pickGroupId and refresh it; otherwise they replace hashProcess and the text of
        // pickId.
        if (requestCode == 1000 && resultCode == 10001) {
            String mId = data.getStringExtra("addId");
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process process = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            process.choiseId = mId;
                            process.contentStr = data.getStringExtra("addName");
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, mId);
                TextView mTextView = (TextView) findViewById(pickId);
                mTextView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 16 && resultCode == 256) {
            // Department results: mSelectedList is replaced with the returned plans for both table
            // cells and top-level fields.
            String mId = data.getStringExtra("partyDepartId");
            mSelectedList.clear();
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process process = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            process.choiseId = mId;
                            process.contentStr = data.getStringExtra("partyName");
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, mId);
                TextView mTextView = (TextView) findViewById(pickId);
                mTextView.setText(data.getStringExtra("partyName"));
            }
        } else if (requestCode == 10001 && resultCode == 256) {
            // Group results always go to a top-level field, because clickGroupView has no group
            // picker.
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));
            TextView mTextView = (TextView) findViewById(pickId);
            mTextView.setText(data.getStringExtra("addName"));
        } else if (requestCode == 13864 && resultCode == 293) {
            // A newly chosen flow replaces the stored flow id, flowId and isRangePerson, renames
            // the chooser row and the title, and shows the guideline row only when the flow has
            // guideline text.
            if (hashProcess.containsKey(processNameViewId)) {
                hashProcess.remove(processNameViewId);
            }
            hashProcess.put(processNameViewId, data.getIntExtra("processId", 0) + "");
            flowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            TextView mTextView = (TextView) findViewById(processNameViewId);
            mTextView.setText(data.getStringExtra("name"));
            setTitleContent(data.getStringExtra("name"));
            titleName.setText(data.getStringExtra("name"));
            mGuidelinesContent = data.getStringExtra("content");
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                findViewById(guidelinesViewId).setVisibility(View.GONE);
            } else {
                findViewById(guidelinesViewId).setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            // Project results store the project id as text; the top-level write is wrapped so that
            // a missing view only logs.
            int mId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                            Process process = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                            process.choiseId = mId + "";
                            process.contentStr = data.getStringExtra("projectName");
                            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                try {
                    hashProcess.put(pickId, mId + "");
                    TextView mTextView = (TextView) findViewById(pickId);
                    mTextView.setText(data.getStringExtra("projectName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This chain is separate from the one above, so the request code is tested again: 732 is
        // the shared attachment grid, and 732 plus pickId is a field image grid.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 732 + pickId) { //View表格动态图片
            // Field images are stored locally first (in the cell's mResults or the grid's results)
            // and then uploaded under 21172, whose response becomes the field value.
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                if (groupId == 10) {
                    for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).size(); i++) {
                        for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(i).mProcess.size(); j++) {
                            if (pickId == mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j).controlId) {
                                Process process = mProcessGroupDataList.get(pickGroupId).get(i).mProcess.get(j);
                                process.mResults.clear();
                                process.mResults.addAll(images);
                                mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ImageSelectView mSelectView;
                    if (mPictureFileList.get(pickId) != null) {
                        mSelectView = mPictureFileList.get(pickId);
                    } else {
                        mSelectView = new ImageSelectView(ProgressApprovalProcessNewActivity.this);
                    }
                    mSelectView.setResults(images);
                }
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(images, 21172, this);
            }
        }
    }

    /**
     * 解析表单字段并生成控件
     *
     * @param contentStr 表单数据
     */
    private void setContent(String contentStr) {
        // Builds the form from the 357 response: flags and applicant data, one control per row
        // through processView, table template rows, prefilled sign-in dates, the copy recipients
        // and finally the remark and attachment card.
        JSONObject jsonObject = Utils.jsonIsTrue(contentStr);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        JSONObject dataObject = jsonObject;
        // These flags drive the checks in onIntentClick and the choice of submission path in
        // submitData.
        IsForceRemark = jsonObject.getIntValue("IsForceRemark");
        IsForceUploadFile = jsonObject.getIntValue("IsForceUploadFile");
        isRangePerson = jsonObject.getIntValue("isRangePerson");

        TextView mTextView = (TextView) findViewById(applicantNameViewId);
        mTextView.setText(jsonObject.getString("userName"));
        mTextView = (TextView) findViewById(applicantDepartmentViewId);
        mTextView.setText(jsonObject.getString("department"));
        // systemType 2 adds a read-only balance row with the returned value directly after the
        // header rows.
        if (jsonObject.getIntValue("systemType") == 2) { //如果是调休。添加一项，用于显示调休多少。
            mFilletLayerLinearLayout.addView(ProgressControlGroupUtils.getPositionGroup(this, 1365,
                    46684, null, "调休余额", jsonObject.getString("totalOvertWorkToTX")));
            mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        }
        // Default leave unit and rest setting for the form; choosing a system option in clickView
        // may later replace the leave unit.
        levaeunitAttr = jsonObject.getIntValue("leaveUnit");
        restSetting = jsonObject.getIntValue("restSetting");
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                Process process = new Process();
                process.id = jsonObject.getIntValue("id");
                process.name = jsonObject.getString("name");
                process.type = jsonObject.getIntValue("type");
                process.typeAttr = jsonObject.getIntValue("typeAttr");
                process.systemType = jsonObject.getIntValue("systemType");
                process.isSystem = jsonObject.getIntValue("isSystem");
                process.checkNull = jsonObject.getIntValue("checkNull");
                // Required names get a red asterisk in HTML; the compensation lookup in onSuccess
                // removes this exact text before it compares names.
                if (process.checkNull == 1)
                    process.name = process.name + "<font color='#FF3D3E'>*</font>";
                process.isShow = jsonObject.getIntValue("isShow");
                process.typeStr = jsonObject.getString("typeStr");
                process.typeName = jsonObject.getString("typeName");
                process.controlId = jsonObject.getIntValue("controlId");
                process.labelId = jsonObject.getIntValue("labelId");
                // Each type-9 field overwrites the target, so the last money field receives the
                // table totals.
                if (process.type == 9) {
                    isMoneyKit = 1;
                    getMoenyKitId = process.controlId;
                }
                // 解析后台获取的多层子集合
                ArrayList<Process.Children> children = new ArrayList<Process.Children>(); // 流程子集合
                JSONArray jsarry = JSON.parseArray(jsonObject.getString("children"));
                if (jsarry != null && jsarry.size() > 0) {
                    for (int j = 0; j < jsarry.size(); j++) {
                        JSONObject jsobj = JSON.parseObject(jsarry.get(j).toString());
                        Process.Children chil = new Process.Children();
                        chil.chilId = jsobj.getIntValue("chilId");
                        chil.type = jsobj.getIntValue("leaveUnit");
                        chil.dayconvert = jsobj.getString("dateConvert");
                        chil.calctype = jsobj.getString("calcType");
                        chil.chilName = jsobj.getString("chilName");
                        children.add(chil);
                    }
                }
                // 将赋值对象存入children
                process.children = children; // 流程赋值内容
                // A table field becomes one template row whose subfields are parsed from
                // groupRows; that row is what mAddGroupView copies.
                if (process.type == 10) { //小组
                    ArrayList<ProcessGroupType> processTypeList = new ArrayList<>();
                    ProcessGroupType processGroupType = new ProcessGroupType();
                    processGroupType.groupName = jsonObject.getString("name"); //小组名称
                    processGroupType.mProcess = new ArrayList<>();
                    processGroupType.controlId = jsonObject.getIntValue("controlId"); //小组ID
                    JSONArray groupJsonArray = JSON.parseArray(jsonObject.getString("groupRows")); //小组成员解析
                    if (groupJsonArray != null) {
                        for (int g = 0; g < groupJsonArray.size(); g++) {
                            JSONObject groupJsonObject = JSON.parseObject(groupJsonArray.get(g).toString());
                            Process processGroup = new Process();
                            processGroup.id = groupJsonObject.getIntValue("id");
                            processGroup.name = groupJsonObject.getString("name");
                            processGroup.type = groupJsonObject.getIntValue("type");
                            processGroup.checkNull = groupJsonObject.getIntValue("checkNull");
                            if (processGroup.checkNull == 1)
                                processGroup.name = processGroup.name + "<font color='#FF3D3E'>*</font>";
                            processGroup.typeStr = groupJsonObject.getString("typeStr");
                            processGroup.choiseId = "";
                            processGroup.contentStr = "";
                            // Subfield ids are offset by their index, and label ids also by 30032,
                            // to keep them apart from top-level ids; the offsets keep the cell ids
                            // of the template row distinct from each other.
                            processGroup.controlId = groupJsonObject.getIntValue("controlId") + g;
                            processGroup.labelId = groupJsonObject.getIntValue("labelId") + g + 30032; // 避开其它的ID值
                            // 解析后台获取的多层子集合
                            ArrayList<Process.Children> groupChildren = new ArrayList<Process.Children>(); // 流程子集合
                            JSONArray groupChildJsarry = JSON.parseArray(groupJsonObject.getString("children"));
                            if (groupChildJsarry != null) {
                                for (int q = 0; q < groupChildJsarry.size(); q++) {
                                    JSONObject groupChildJsobj = JSON.parseObject(groupChildJsarry.get(q).toString());
                                    Process.Children groupChil = new Process.Children();
                                    groupChil.chilId = groupChildJsobj.getIntValue("chilId");
                                    groupChil.type = groupChildJsobj.getIntValue("leaveUnit");
                                    groupChil.dayconvert = groupChildJsobj.getString("dateConvert");
                                    groupChil.calctype = groupChildJsobj.getString("calcType");
                                    groupChil.chilName = groupChildJsobj.getString("chilName");
                                    groupChildren.add(groupChil);
                                }
                            }
                            processGroup.children = groupChildren;
                            // controlParentId links each cell to its table so that onClick can set
                            // pickGroupId from the tag alone.
                            processGroup.controlParentId = jsonObject.getIntValue("controlId"); //父标识
                            processGroupType.mProcess.add(processGroup);
                        }
                    }
                    processTypeList.add(processGroupType);
                    // Stored before processView so that the adapter created there wraps this list.
                    mProcessGroupDataList.put(jsonObject.getIntValue("controlId"), processTypeList);
                }
                // The displayed name includes the required marker, while the description is the
                // raw typeStr.
                processView(jsonObject.getIntValue("id"), jsonObject.getIntValue("type"), jsonObject.getIntValue("labelId"),
                        jsonObject.getIntValue("controlId"), process.name, jsonObject.getString("typeStr"), jsonObject.getIntValue("checkNull"), jsonObject.getIntValue("isShow"));
                // Hidden fields are built and then hidden; their values are still collected by
                // submitData, and a hidden single-line input loses focusability.
                if (jsonObject.getIntValue("isShow") == 1) {
                    try {
                        RelativeLayout mRela = (RelativeLayout) findViewById(jsonObject.getIntValue("labelId"));
                        mRela.setVisibility(View.GONE);
                        if (jsonObject.getIntValue("type") == 1) {
                            hashEditView.get(jsonObject.getIntValue("controlId")).setFocusable(false);
                        }
                    } catch (Exception e) {

                    }
                }
                try {
                    // Prefills sign-in dates passed in from the calling screen; errors are logged
                    // so that one bad row does not stop the rest of the form.
                    if (!TextUtils.isEmpty(jsonObject.getString("typeName"))) {
                        if (jsonObject.getIntValue("systemType") == 6 && jsonObject.getString("typeName").equals("beginDate")
                                && jsonObject.getIntValue("type") == 8) { //上班打卡 单个上班打卡

                            // A single sign-in begin date shows endSignTime and asks the server
                            // for work time (3358) right away.
                            if (!TextUtils.isEmpty(endSignTime)) {
                                TextView textV = (TextView) findViewById(jsonObject.getIntValue("controlId"));
                                textV.setText(endSignTime);
                                setLoadingDiaLog(true);
                                Map<String, String> map = new HashMap<>();
                                map.put("time", endSignTime);

                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, map, ProgressApprovalProcessNewActivity.this);
                            }
                        } else if (jsonObject.getIntValue("systemType") == 3
                                && jsonObject.getString("typeName").equals("beginDate") && jsonObject.getIntValue("type") == 8) {
                            // For a period request the begin and end controls are remembered for a
                            // 605 reset, and the overtime check (3359) runs once both times are
                            // known.
                            startId = jsonObject.getIntValue("controlId");
                            TextView textV = (TextView) findViewById(jsonObject.getIntValue("controlId"));
                            textV.setText(startSignTime);
                        } else if (jsonObject.getIntValue("systemType") == 3
                                && jsonObject.getString("typeName").equals("endDate") && jsonObject.getIntValue("type") == 8) {
                            endId = jsonObject.getIntValue("controlId");
                            TextView textV = (TextView) findViewById(jsonObject.getIntValue("controlId"));
                            textV.setText(endSignTime);
                            if (!TextUtils.isEmpty(startSignTime) && !TextUtils.isEmpty(endSignTime)) {
                                setLoadingDiaLog(true);
                                Map<String, String> map = new HashMap<>();
                                map.put("beginDate", startSignTime);
                                map.put("endDate", endSignTime);
                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype"
                                        , 3359, map, ProgressApprovalProcessNewActivity.this);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added after processView appended the IdType, which keeps the index match between
                // listID and listCess.
                listCess.add(process);
            }
        }
        // The copy view sits below the bottom card because that card was added to mLinearLayout in
        // initContainer, before this view.
        mLinearLayout.addView(copyPersonnelView.getView());

        String userName = "";
        String imageUrl = "";
        String userId = "";
        // Default recipients are joined into three comma lists (ids, names and avatars) in the
        // same order, which the copy view receives together.
        JSONArray jsarry = JSON.parseArray(dataObject.getString("sharidUserRows"));
        if (jsarry != null) {
            for (int m = 0; m < jsarry.size(); m++) {
                jsonObject = JSON.parseObject(jsarry.get(m).toString());
                if (TextUtils.isEmpty(userId)) {
                    userId = jsonObject.getIntValue("id") + "";
                    userName = jsonObject.getString("userName");
                    imageUrl = jsonObject.getString("avatars");
                } else {
                    userId = userId + "," + jsonObject.getIntValue("id");
                    userName = userName + "," + jsonObject.getString("userName");
                    imageUrl = imageUrl + "," + jsonObject.getString("avatars");
                }
            }
        }
        copyPersonnelView.setPartyId(userId);
        copyPersonnelView.setPartyName(userName);
        copyPersonnelView.setData(imageUrl);

        // The remark is registered in hashEditView under 100020050, the key that onIntentClick and
        // submitData read; the shared attachment grid follows it.
        mFilletLayerDoubleLinearLayout.addView(ProgressControlGroupUtils.getMultipleLineInputGroup(this, 100020030,
                100020050, "备注", "请输入备注", 5, hashEditView));
        mFilletLayerDoubleLinearLayout.addView(mSelectView);
    }

    /**
     * 加载流程与子集数据
     *
     * @param contentStr 数据
     */
    private void setProcess(String contentStr) {
        // Parses the flows for the form, selects the first one as the default, and then always
        // requests the form fields (357).
        JSONObject jsonObject = Utils.jsonIsTrue(contentStr);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        jsonObject = JSON.parseObject(jsonObject.getString("data"));
        // Each flow becomes a Children entry: the id as chilId, the form name as chilName and the
        // guideline as text.
        JSONArray jsarry = JSON.parseArray(jsonObject.getString("row"));
        if (jsarry != null) {
            if (jsarry.size() > 0) {
                for (int i = 0; i < jsarry.size(); i++) {
                    jsonObject = JSON.parseObject(jsarry.get(i).toString());
                    Process.Children children = new Process.Children(); // 流程子集合
                    children.chilId = jsonObject.getIntValue("id");
                    children.chilName = jsonObject.getString("formName");
                    children.mGuidelinesContent = jsonObject.getString("content");
                    chilist.add(children);
                }
                try {
                    if (chilist.size() > 0) {
                        // The first flow is preselected: hashProcess and flowId get its id, the
                        // chooser shows its name, and the guideline row is hidden when it has no
                        // text.
                        hashProcess.put(processNameViewId, chilist.get(0).chilId + "");
                        flowId = chilist.get(0).chilId;
                        TextView mTextView = (TextView) findViewById(processNameViewId);
                        mTextView.setText(chilist.get(0).chilName);
                        mGuidelinesContent = chilist.get(0).mGuidelinesContent;
                        if (TextUtils.isEmpty(mGuidelinesContent)) findViewById(guidelinesViewId).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A form without flows cannot be submitted, so the screen closes after the
                // message.
                ToastUtils.showShortCenterToast(this, "该审批暂无流程");
                finish();
            }
        }
        // With exactly one flow there is nothing to choose, so the chooser row is hidden.
        if (chilist.size() == 1) {
            ((RelativeLayout) findViewById(processChoiceViewId)).setVisibility(View.GONE);
        }
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + id, 357, this);
    }

    @Override
    public void onLocationSuccess(LocationEntity entity) {
        // Writes the address, or "定位失败," plus the error, into every top-level location field and
        // into every location cell of every table.
        for (int i = 0; i < listCess.size(); i++) { //定位
            if (7 == listCess.get(i).type) {
                TextView mTextView = (TextView) findViewById(listCess.get(i).controlId);
                if (entity.successCode == 1) {
                    String province = entity.getCity();
                    String district = entity.getDistrict();
                    Log.e("onLocationChanged", "city: " + province);
                    Log.e("onLocationChanged", "district: " + district);
                    mTextView.setText(entity.getAddress());
                } else {
                    mTextView.setText("定位失败," + entity.errorDescription);
                }
            } else if (listCess.get(i).type == 10) { //动态列表中的定位
                // Tables are updated inside the branch for a type-10 field, so each table is
                // rewritten and refreshed once for every table field in listCess.
                for (Integer id : mProcessGroupDataList.keySet()) {
                    for (int j = 0; j < mProcessGroupDataList.get(id).size(); j++) {
                        for (int living = 0; living < mProcessGroupDataList.get(id).get(j).mProcess.size(); living++) {
                            Process process = mProcessGroupDataList.get(id).get(j).mProcess.get(living);
                            if (process.type == 7) {
                                if (entity.successCode == 1) {
                                    String province = entity.getCity();
                                    String district = entity.getDistrict();
                                    Log.e("onLocationChanged", "city: " + province);
                                    Log.e("onLocationChanged", "district: " + district);
                                    process.contentStr = entity.getAddress();
                                } else {
                                    process.contentStr = "定位失败," + entity.errorDescription;
                                }
                                mProcessGroupDataList.get(id).get(j).mProcess.set(living, process);
                            }
                        }
                    }
                    mGroupAdapterList.get(id).notifyDataSetChanged();
                }

            }
        }
    }

    //处理动态表格数据
    private void mAddGroupView(boolean isAdd) {
        // First pass: copies the text of each row's views into its Process for every table, so
        // that serialization and adapter refreshes keep unsaved edits.
        for (Integer id : mGroupListView.keySet()) {
            for (int i = 0; i < mGroupListView.get(id).getChildCount(); i++) {
                // When the views and the rows disagree in number, the rest of that table is
                // skipped, because a view index would not match its row.
                if (mProcessGroupDataList.get(id).size() != mGroupListView.get(id).getChildCount())
                    break;
                LinearLayout mLinear = (LinearLayout) mGroupListView.get(id).getChildAt(i);
                LinearLayout jcLinear = (LinearLayout) mLinear.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType mProcessGroupType = mProcessGroupDataList.get(id).get(i);
                for (int j = 0; j < mProcessGroupType.mProcess.size(); j++) {
                    Process process = mProcessGroupType.mProcess.get(j);
                    // Single-line and money inputs sit in a RelativeLayout, multi-line inputs in a
                    // LinearLayout, and pickers and dates as TextViews; other types keep whatever
                    // their pick handlers stored.
                    switch (process.type) {
                        case 1:
                        case 9: // 编辑框赋值
                            RelativeLayout relative = (RelativeLayout) jcLinear.findViewById(process.labelId);
                            if (relative != null) {
                                EditText text = (EditText) relative.findViewById(process.controlId);
                                if (text != null)
                                    process.contentStr = text.getText().toString();
                            }
                            break;
                        case 2: // 多行文本编辑框
                            LinearLayout linear = (LinearLayout) jcLinear.findViewById(process.labelId);
                            if (linear != null) {
                                EditText text = (EditText) linear.findViewById(process.controlId);
                                if (text != null)
                                    process.contentStr = text.getText().toString();
                            }
                            break;
                        case 3: // 单选
                        case 4: // 多选
                        case 5: // 新控件
                        case 6: // 人员选择
                        case 7: // 定位
                        case 8: // 日期选择控件
                        case 18:
                            RelativeLayout relativeLayout = (RelativeLayout) jcLinear.findViewById(process.labelId);
                            if (relativeLayout != null) {
                                TextView textView = (TextView) relativeLayout.findViewById(process.controlId);
                                if (textView != null)
                                    process.contentStr = textView.getText().toString();
                            }
                            break;
                        default:
                            break;
                    }
                    mProcessGroupType.mProcess.set(j, process);
                }
            }
        }
        // Adding a row copies the template row 0 of table pickGroupId, with empty values except
        // that location cells keep row 0's address.
        if (isAdd) { //添加数据
            if (mProcessGroupDataList.get(pickGroupId).size() > 0) {
                ProcessGroupType mProcessGroup = new ProcessGroupType();
                mProcessGroup.id = mProcessGroupDataList.get(pickGroupId).get(0).id;
                mProcessGroup.groupName = mProcessGroupDataList.get(pickGroupId).get(0).groupName;
                mProcessGroup.sizeCount = mProcessGroupDataList.get(pickGroupId).size();
                mProcessGroup.mProcess = new ArrayList<>();
                for (int i = 0; i < mProcessGroupDataList.get(pickGroupId).get(0).mProcess.size(); i++) {
                    Process process = new Process();
                    process.id = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).id;
                    process.name = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).name;
                    process.choiseId = "";
                    if (mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).type == 7) { //定位控件沿用第一组的地址
                        process.contentStr = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).contentStr;
                    } else {
                        process.contentStr = "";
                    }
                    process.type = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).type;
                    process.typeStr = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).typeStr;
                    process.controlParentId = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).controlParentId;
                    // Copied cell ids are row 0's ids plus the current row count, so with one row
                    // present the new cell of a subfield whose controlId is 500 gets 501.
                    process.controlId = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).controlId + mProcessGroupDataList.get(pickGroupId).size();
                    process.labelId = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).labelId + mProcessGroupDataList.get(pickGroupId).size(); // 避开其它的ID值
                    process.sizeCount = mProcessGroupDataList.get(pickGroupId).size() + mProcessGroup.mProcess.size();
                    process.children = new ArrayList<>();
                    // Only the option ids and names are copied, which is all the choice dialogs
                    // read.
                    for (int j = 0; j < mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).children.size(); j++) {
                        Process.Children children = new Process.Children();
                        children.chilId = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).children.get(j).chilId;
                        children.chilName = mProcessGroupDataList.get(pickGroupId).get(0).mProcess.get(i).children.get(j).chilName;
                        process.children.add(children);
                    }
                    mProcessGroup.mProcess.add(process);
                }
                mProcessGroupDataList.get(pickGroupId).add(mProcessGroup);
            }
            // The refresh runs even when the table had no template row to copy.
            mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
        }
    }

    /**
     * Handles a click on a table cell: choice and date types open dialogs that write straight into
     * the cell's Process and refresh the adapter, and picker types set groupId 10 and pickId so
     * that onActivityResult writes into the cell.
     */
    private void clickGroupView(int type, int viewId) {
        // Saves typed values first, because the dialogs refresh the adapter and would redraw rows
        // from stale data.
        if (mProcessGroupDataList.get(pickGroupId).size() > 0) { //分组的控件取值
            mAddGroupView(false);
        }
        switch (type) {
            case 3: // 单选赋值
                for (int g = 0; g < mProcessGroupDataList.get(pickGroupId).size(); g++) {
                    for (int h = 0; h < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.size(); h++) {
                        // Cells are found by controlId across all rows of table pickGroupId; the
                        // break leaves only the inner loop, so later rows are still scanned.
                        if (viewId != mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).controlId) {
                            continue;
                        }
                        final int j = g;
                        final int k = h;
                        String[] chilname = new String[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()]; // 子集控件名称
                        int[] chilid = new int[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()]; // 子集控件编号
                        boolean[] boolArray = new boolean[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()];
                        for (int q = 0; q < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size(); q++) {
                            chilname[q] = mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.get(q).chilName;
                            chilid[q] = mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.get(q).chilId;
                            boolArray[q] = false;
                        }
                        // The dialog receives the row, the cell, the cell index and the adapter so
                        // that it can store the choice and redraw.
                        ProgressControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid,
                                mProcessGroupDataList.get(pickGroupId).get(j), mProcessGroupDataList.get(pickGroupId).get(j).mProcess.get(k), k, mGroupAdapterList.get(pickGroupId));
                        break;
                    }
                }
                break;
            case 4: // 多选赋值
                for (int g = 0; g < mProcessGroupDataList.get(pickGroupId).size(); g++) {
                    for (int h = 0; h < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.size(); h++) {
                        if (viewId != mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).controlId) {
                            continue;
                        }
                        final int j = g;
                        final int k = h;
                        String[] chilname = new String[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()]; // 子集控件名称
                        int[] chilid = new int[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()]; // 子集控件编号
                        boolean[] boolArray = new boolean[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()];
                        for (int q = 0; q < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size(); q++) {
                            chilname[q] = mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.get(q).chilName;
                            chilid[q] = mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.get(q).chilId;
                            boolArray[q] = false;
                        }
                        ProgressControlGroupUtils.showMultiselectDialog(this, chilname, boolArray, chilid
                                , mProcessGroupDataList.get(pickGroupId).get(j), mProcessGroupDataList.get(pickGroupId).get(j).mProcess.get(k), k, mGroupAdapterList.get(pickGroupId));
                        break;
                    }
                }
                break;
            case 5: // 新(单选)控件赋值
                for (int g = 0; g < mProcessGroupDataList.get(pickGroupId).size(); g++) {
                    for (int h = 0; h < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.size(); h++) {
                        if (viewId != mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).controlId) {
                            continue;
                        }
                        final int j = g;
                        final int k = h;
                        String[] chilname = new String[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()]; // 子集控件名称
                        int[] chilid = new int[mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size()]; // 子集控件编号
                        for (int q = 0; q < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.size(); q++) {
                            chilname[q] = mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.get(q).chilName;
                            chilid[q] = mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).children.get(q).chilId;
                        }
                        ProgressControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid,
                                mProcessGroupDataList.get(pickGroupId).get(j), mProcessGroupDataList.get(pickGroupId).get(j).mProcess.get(k), k, mGroupAdapterList.get(pickGroupId));
                        break;
                    }
                }
                break;
            case 6: // 人员选择控件赋值
                // groupId 10 routes the 1000 result into the cell; the preselection still reads
                // hashProcess, where cells never store values.
                groupId = 10;
                pickId = viewId;
                Intent intent = new Intent(ProgressApprovalProcessNewActivity.this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView textView = (TextView) findViewById(pickId);
                bundle.putString("addName", textView != null ? textView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 7: // 定位赋值
                groupId = 10;
                pickId = viewId;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
                break;
            case 8: // 时间选择 不是数据
                for (int g = 0; g < mProcessGroupDataList.get(pickGroupId).size(); g++) {
                    for (int h = 0; h < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.size(); h++) {
                        if (viewId != mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).controlId) {
                            continue;
                        }
                        final int j = g;
                        final int k = h;
                        ProgressControlGroupUtils.showDataTimeDialog(this,
                                mProcessGroupDataList.get(pickGroupId).get(j), mProcessGroupDataList.get(pickGroupId).get(j).mProcess.get(k), k, mGroupAdapterList.get(pickGroupId));
                        break;
                    }
                }
                break;
            case 11:// 项目选择不是固定值
                groupId = 10;
                pickId = viewId;
                Intent intent1 = new Intent(ProgressApprovalProcessNewActivity.this, ChoseProjectActivity.class);
                intent1.putExtra("fromId", id + "");
                startActivityForResult(intent1, 14424);
                break;
            case 16:
                groupId = 10;
                pickId = viewId;
                startActivityForResult(new Intent(this, PersonSelectorDepartmentActivity.class)
                        .putExtra("projectId", 0)
                        .putExtra("isMultiple", true).putExtra("isCopyUser", 0).putExtra("isSingleDepartment", 1)
                        .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"), 16);
                break;
            case 18:
                for (int g = 0; g < mProcessGroupDataList.get(pickGroupId).size(); g++) {
                    for (int h = 0; h < mProcessGroupDataList.get(pickGroupId).get(g).mProcess.size(); h++) {
                        if (viewId != mProcessGroupDataList.get(pickGroupId).get(g).mProcess.get(h).controlId) {
                            continue;
                        }
                        final int j = g;
                        final int k = h;
                        // The picked date becomes the cell's contentStr and the adapter redraws
                        // the table.
                        new DateTimeDialog(ProgressApprovalProcessNewActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String dateTime) {
                                mProcessGroupDataList.get(pickGroupId).get(j).mProcess.get(k).contentStr = dateTime;
                                mProcessGroupDataList.get(pickGroupId).get(j).mProcess.set(k, mProcessGroupDataList.get(pickGroupId).get(j).mProcess.get(k));
                                mGroupAdapterList.get(pickGroupId).notifyDataSetChanged();
                            }
                        }).show();
                        break;
                    }
                }
                break;
        }
    }
}
