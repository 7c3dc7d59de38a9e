/*
 * Builds an editable approval form at runtime. A form-definition request (code 355) produces one
 * row per field, then a detail request (code 357) fills in saved values, attachments, applicant
 * and copy recipients. Field values live in the static maps hashProcess and hashEditView,
 * per-field image views in mPictureFileList, and repeatable group rows in mProcessGroupDataList
 * with one adapter per group. Before starting a picker, the code records the launching control in
 * pickId, pickGroupId and groupId, and onActivityResult reads those to route the answer back.
 * Submitting validates, serializes group rows, uploads attachments (20840) and then posts every
 * field (20872).
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupEditUtils;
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
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 审批流程编辑页面
 */
public class ApprovalProcessEditorActivity extends BaseLocationActivity implements View.OnClickListener, ApprovalGroupIn, View.OnFocusChangeListener {
    /**
     * Maps a control id to the stored value of a choice-like field: a chosen option id,
     * comma-joined ids for multi-select, or picked person, department, project or form ids. Being
     * static, it outlives the activity, so onCreate clears it. setResultView and onActivityResult
     * write it; resultView and the click handlers read it.
     */
    public static HashMap<Integer, String> hashProcess = new HashMap<Integer, String>();//流程下明细
    /**
     * Maps a control id to the EditText of a text, amount, count, price, email or remark input.
     * This class only clears the map and looks entries up by control id. A missing id yields null,
     * and each read below either guards for that or assumes the entry exists.
     */
    public static HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();//流程下 明细 填写内容
    /**
     * Three stacked containers built in initContainer. The first holds the fixed rows followed by
     * one row per form field. The second is hidden. The third later receives the remark input and
     * the attachment grid. mFindNextNodeUser opens FindApprovalProcessActivity for the current
     * flowId.
     */
    private LinearLayout mFilletLayerLinearLayout, mFilletLayerDynamicLinearLayout, mFindNextNodeUser, mFilletLayerDoubleLinearLayout;//圆角布局
    /**
     * General attachment grid. Its results mix server URLs, which are already saved, with local
     * paths, which are new. onIntentClick uploads this list before submitData posts the paths.
     */
    private ImageSelectView720Panorama mSelectView;//图片选择
    /**
     * Copy-recipient picker. It is filled from the detail response and sees every activity result,
     * and its party ids are posted as copyusers.
     */
    private CopyPersonnelView copyPersonnelView;

    private ScrollView mScrollView;
    /**
     * Image views of type-17 fields, keyed by control id. Each view's tag holds the comma-joined
     * uploaded paths that resultView submits, while its results hold what the grid shows. The
     * handlers below update both together so they stay in step.
     */
    private HashMap<Integer, ImageSelectView720Panorama> mPictureFileList = new HashMap<Integer, ImageSelectView720Panorama>();//图片控件
    /**
     * Maps the field id of a group field to its control id. setContentData needs this because
     * detail rows carry only the field id, while the group maps are keyed by control id.
     */
    private HashMap<Integer, Integer> mAttributeView = new HashMap<Integer, Integer>();//分组属性控件挂靠属性id
    /**
     * Maps a group control id to the list view that shows that group's rows. processView sets each
     * list view's tag to the field id.
     */
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<Integer, ListViewScroll>();//分组属性控件
    /**
     * Maps a group control id to its rows, one ProcessGroupType per row, each with its own Process
     * list. setContent stores the empty list before processView runs, so the adapter holds this
     * same list object and rows added later appear after notifyDataSetChanged.
     */
    private HashMap<Integer, ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<Integer, ArrayList<ProcessGroupType>>();//分组数据对象
    /**
     * Maps a group control id to the adapter of that group's rows. Every change to a group's data
     * list is followed by notifyDataSetChanged on the adapter stored here.
     */
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<Integer, ApprovalGroupAdapter>();//分组适配器
    /**
     * mGroupStr is the JSON array that onIntentClick builds from the flat tables of fields and
     * group cells, posted as "json". mGuidelinesContent is the guidance text from the detail
     * response, passed to ApprovalGuidelinesActivity.
     */
    private String mGroupStr, mGuidelinesContent;//拼接的自定义流程提交内容
    /**
     * Server image URLs of the general grid. The camera callback rebuilds the list from the grid,
     * keeps these URLs out of the picker's initial selection, and result 732 puts them back in
     * front of the new picks.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();//编辑判断已存在的图片

    /**
     * title labels the header and is passed to FindApprovalProcessActivity. requestId is posted as
     * backmyworkflowid on the newaddv2 path.
     */
    private String title, requestId;
    /**
     * id identifies the record in the detail and submit URLs, fromId the form, flowId the process.
     * When isSelling is 1 an extra process row appears and submitting uses action newaddv2,
     * otherwise neweditv2. getMoneyKitId, getCountKitId and getPriceKitId hold the control ids of
     * the last top-level amount (9), count (21) and price (22) fields for auto-calculation.
     * isMoneyKit marks that an amount field exists; isEditInputMoney marks that a group row has
     * one.
     */
    private int id, fromId, flowId, isSelling, isMoneyKit, isEditInputMoney, getMoneyKitId, getCountKitId, getPriceKitId;
    /**
     * Set by resultView and by group serialization when a required value is empty. The loops that
     * read it stop early, and the checks after them reset it to false before alerting the user.
     */
    private boolean isRequired;//判断必填项是否为空
    /**
     * Leave unit from the detail response (leaveUnit), posted back as leaveunit. When it is above
     * zero, a system date field with typeAttr 1 opens the date picker that can start the overtime
     * check.
     */
    private int typeAttr = 0; //决定系统定义日期是否需要填写的添加值
    /**
     * View id of the process row shown when isSelling is 1. hashProcess keeps the process id under
     * it.
     */
    int processViewId = 10012693;
    /**
     * Overtime state from the detail or overtime-check response. "0" drops the second option of
     * the overtime compensation field and "1" drops the first. Any other value, empty included,
     * leaves the options as they are. With options [A, B], "0" leaves [A] and "1" leaves [B].
     */
    private String workOvertimeState = "";//加班补偿方式的状态
    /**
     * Full option list of the overtime compensation field, captured the first time it is narrowed.
     * Later narrowing restarts from all options rather than from an already shortened list.
     */
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<Process.Children>();//系统定义选择加班的
    /**
     * Path string returned by the attachment upload. It is kept so the status-801 resubmit can
     * post the same images again.
     */
    private String upLoadUrl = "";
    /**
     * Time rule from the form definition. Only when it is 0 does picking a system-type-3 date send
     * the begin and end dates to the overtime check.
     */
    private int restSetting;//系统定义选择日期仅选择工作日（时间规则）
    private LinearLayout processLienar;
    /**
     * Header text; set from the title extra and, when isSelling is 1, from the name extra.
     */
    private TextView titleName;//主标题
    private LinearLayout mLinearLayout;
    private Resources res;
    /**
     * One Process per top-level field, in server order. It runs parallel to listID: for every row,
     * setContent calls processView, which appends to listID, and then adds to this list. So index
     * i matches in both lists, which onIntentClick relies on when it reads isSystem by the listID
     * index.
     */
    private List<Process> listCess;//id控件类型id
    /**
     * Field id, control ids, type and required flag of every top-level field, in the order
     * processView was called. onIntentClick and submitData walk this list.
     */
    private List<IdType> listID;//id,控件id
    /**
     * From the form definition. When IsForceRemark is 1 submitting needs a non-empty remark; when
     * IsForceUploadFile is 1 it needs at least one attachment.
     */
    private int IsForceRemark, IsForceUploadFile;

    /**
     * View ids of the applicant and department rows. setContentData writes the names into them,
     * and submitData reads them back as applyName and departmentName.
     */
    int applicantViewId = 100500020; //申请人 id
    int departmentViewId = 100300020; //申请部门 id
    int beginTimeViewId = 100200020;
    int endTimeViewId = 100000020;
    int durationViewId = 100100021;

    /**
     * Control ids of the system-type-3 begin and end date fields, recorded in setContent. A
     * status-605 submit reply clears both texts.
     */
    private int startId, endId;
    /**
     * These record which control started a picker. pickId is its control id, pickGroupId the key
     * of its group in the group maps, and groupId is 10 for a group-row cell and the field type
     * otherwise. Results read them when they arrive, so starting another picker in between
     * redirects the answer.
     */
    private int pickId, pickGroupId, groupId;//首次点击和分组操作id
    /**
     * Holds the isRangePerson value of a status-801 reply only while submitData runs again. A
     * value of 1 routes the post through SelectNodeReviewerManager.
     */
    private int isRangePerson;//系统定义主动触发联系人
    private int locationId;

    /**
     * View id of the guidance row. Clicking it opens the guidance text, and setContentData hides
     * the row when there is no text.
     */
    int guidelinesViewId = 10013692;//审批指引控件

    /**
     * Leader groups passed to ApprovalPickGroupActivity as "plans". Nothing in this class adds to
     * the list.
     */
    private ArrayList<Plan> isPlans = new ArrayList<Plan>();
    /**
     * Departments picked last. They are sent as the initial selection of the top-level department
     * picker and replaced on every department result.
     */
    private ArrayList<Plan> mSelectedList = new ArrayList<Plan>();

    /**
     * Resets the static maps and typeAttr, reads the launch extras, builds the containers and
     * requests the form definition. The 355 reply runs setContent, which then requests the details
     * as 357, so every field view exists before values are written into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity list, which the status-200 branch of onSuccess also
        // uses to remove ApprovalDetailsNewActivity.
        SysApplication.getInstance().addActivity(this);
        // Both maps are static and still hold entries from an earlier form until they are cleared
        // here.
        hashProcess.clear();
        hashEditView.clear();
        typeAttr = 0;
        id = getIntent().getIntExtra("id", 0);
        isSelling = getIntent().getIntExtra("isSelling", 0);
        fromId = getIntent().getIntExtra("fromId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);
        title = getIntent().getStringExtra("title");
        requestId = getIntent().getStringExtra("requestId");
        // Defaults to an empty string so the submit URL never carries the text "null" as
        // backmyworkflowid.
        if (TextUtils.isEmpty(requestId)) {
            requestId = "";
        }
        listCess = new ArrayList<Process>();
        listID = new ArrayList<IdType>();
        res = getResources();
        // Has to come before the request. setContent appends into layouts created here, and with
        // isSelling 1 this call also replaces flowId, which the request below then uses.
        initContainer();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + flowId + "&isbackworkflow="
                + isSelling, 355, this);
    }

    /**
     * Builds a scrolling column with three containers, then the fixed rows. The order of the
     * addView calls is the order on screen, and setContent later appends the field rows after the
     * department row.
     */
    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);

        // The ScrollView wraps one vertical LinearLayout, since a ScrollView takes a single child;
        // all three containers go into that layout.
        mScrollView = new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        titleName.setText(title);
        mFilletLayerLinearLayout = new LinearLayout(this);
        mFilletLayerLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        // Second container, created with a top margin and set to GONE.
        mFilletLayerDynamicLinearLayout = new LinearLayout(this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0, Utils.dip2px(this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);
        // Third container; the remark input from setContent and the attachment grid from
        // setContentData go here, in that order.
        mFilletLayerDoubleLinearLayout = new LinearLayout(this);
        mFilletLayerDoubleLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        DynamicView.dynamicMarginLinear(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        // With isSelling 1 a process row comes first, showing the name extra and storing the
        // processId extra under processViewId in hashProcess.
        if (isSelling == 1) {
            //流程id
            mFilletLayerLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, 10012692, processViewId,
                    ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "审批流程<font color='#FF3D3E'>*</font>", ""));
            mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
            hashProcess.put(processViewId, getIntent().getIntExtra("processId", 0) + "");
            // flowId is replaced here, before onCreate sends the form request, so that request and
            // every later URL use the processId extra.
            flowId = getIntent().getIntExtra("processId", 0);
            ((TextView) findViewById(processViewId)).setText(getIntent().getStringExtra("name"));
            titleName.setText(getIntent().getStringExtra("name"));
        }

        // The guidance row is created while mGuidelinesContent is still null. setContentData sets
        // its visibility once the text arrives, and clicks on it reach onClick through
        // guidelinesViewId.
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, guidelinesViewId, 100693020,//申请
                ViewUtils.getDrawView(this, 100564654, 18, 18,
                        R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));


        //申请人
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000050, applicantViewId,//申请
                ViewUtils.getDrawView(this, 100564654, 18, 18,
                        R.drawable.transparent), "申请人", ""));
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //申请部门
        mFilletLayerLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000030, departmentViewId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "申请部门", ""));
        // Created now, but its view is added by setContent after all field rows.
        copyPersonnelView = new CopyPersonnelView(this);


        //图片附件
        mSelectView = new ImageSelectView720Panorama(this);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
        mSelectView.clearMargin();
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            // Runs before the image selector opens. It rebuilds gallPics from the current grid and
            // passes only local paths as the selector's initial list.
            @Override
            public void click() {
                gallPics.clear();
                int order = 0;
                ArrayList<String> array = new ArrayList<String>();
                // A result containing the server domain is already stored on the server; it goes
                // to gallPics and counts toward order. Any other result is a local path the
                // selector can show again.
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        array.add(mSelectView.getResults().get(i));
                    } else {
                        order++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(ApprovalProcessEditorActivity.this, ImagesSelectorActivity.class);
                // Allowed count is max(fileMaxSize, order) minus order. With a limit of 9 and 3
                // server images the user may pick 6 more; with 10 server images, src is 10 and no
                // more can be picked.
                int src = Config.fileMaxSize >= order ? Config.fileMaxSize : order;
                intent.putExtra("selector_max_image_number", src - order);//设置可以选的张数
                intent.putExtra("selector_min_image_size", 100000);//设置最小大小为0.1M
                intent.putExtra("selector_show_camera", true);//是否有调拍照
                intent.putStringArrayListExtra("selector_initial_selected_list", array);
                // The answer comes back as request 732, where gallPics is put back in front of the
                // new picks.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        // The save button reaches onIntentClick through onClick.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);//提交
    }

    /**
     * Routes network replies by request code: 355 definition, 357 details, 21172 per-field image
     * upload, 20840 attachment upload, 20872 submit, 3359 overtime check. The loading dialog is
     * closed for every reply first, and branches that send another request open it again.
     */
    @Override
    public void onSuccess(String url, int statusCode) {
        setLoadingDiaLog(false);
        if (statusCode == 355) {//内容
            setContent(url);
        } else if (statusCode == 357) {
            // After the values are filled, this narrows the overtime compensation options to match
            // the detail state. This branch looks for the plain field name, which setContent keeps
            // only when checkNull is not 1. The 3359 branch looks for the name carrying the
            // required marker.
            setContentData(url);
            //加班补偿方式
            int step = 2;
            if (!TextUtils.isEmpty(workOvertimeState)) {
                if (workOvertimeState.equals("0")) {
                    step = 1;
                } else if (!workOvertimeState.equals("1")) {
                    step = 0;
                }
            } else {
                step = 0;
            }
            if (step == 0) {
                return;
            }
            for (int d = 0; d < listCess.size(); d++) {
                if (listCess.get(d).name.equals("加班补偿方式")) {
                    Process ps = listCess.get(d);
                    // The first pass copies all options into workOvertimeChilist, and later passes
                    // restore them before removing one. So switching between states does not keep
                    // shrinking the list.
                    if (workOvertimeChilist.size() == 0) {
                        workOvertimeChilist.addAll(ps.children);
                    } else {
                        ps.children.clear();
                        ps.children.addAll(workOvertimeChilist);
                    }

                    if (step == 1) {
                        // Needs at least two options, since index 1 is removed. The first option
                        // left becomes the selection.
                        ps.children.remove(1);
                    } else {
                        ps.children.remove(0);
                    }
                    listCess.set(d, ps);
                    if (hashProcess.containsKey(listCess.get(d).controlId)) {
                        hashProcess.remove(listCess.get(d).controlId);

                    }
                    // The first remaining option becomes both the stored id and the shown text, so
                    // the posted value always belongs to the narrowed list.
                    hashProcess.put(listCess.get(d).controlId, ps.children.get(0).chilId + "");
                    ((TextView) findViewById(listCess.get(d).controlId)).setText(ps.children.get(0).chilName);
                    break;
                }
            }

        } else if (statusCode == 21172) {
            // Upload of per-field images is done, and url holds the returned paths. For a group
            // cell (groupId 10), the Process in group pickGroupId whose control id equals pickId
            // appends url to contentStr: "a.jpg" plus "b.jpg,c.jpg" becomes "a.jpg,b.jpg,c.jpg".
            // Its mResults is then rebuilt from that string and the adapter refreshes.
            ArrayList<String> results = new ArrayList<String>();
            if (groupId == 10) {
                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                        Process process;
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                            process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);
                            if (TextUtils.isEmpty(process.contentStr)) {
                                process.contentStr = url;
                            } else {
                                process.contentStr += "," + url;
                            }
                            if (!TextUtils.isEmpty(process.contentStr)) {
                                String[] pictrues = process.contentStr.split(",");
                                Collections.addAll(results, pictrues);
                            }
                            process.mResults.clear();
                            process.mResults.addAll(results);
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                // For a top-level image field, the view's tag gains the new paths after a comma
                // and the grid is reset from the tag. mPictureFileList must hold an entry for
                // pickId, because its tag is read before any null check.
                ArrayList<String> pictureList = new ArrayList<String>();
                String exitsPic = "";
                if (mPictureFileList.get(pickId).getTag() != null) {
                    exitsPic = mPictureFileList.get(pickId).getTag().toString();
                }
                ImageSelectView720Panorama picture = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this);
                if (!TextUtils.isEmpty(exitsPic)) {
                    exitsPic += ",";
                }

                picture.setTag(exitsPic + url);
                // The grid list is split from the tag just written, so grid and tag hold the same
                // paths after this branch.
                if (!TextUtils.isEmpty(mPictureFileList.get(pickId).getTag() != null ? mPictureFileList.get(pickId).getTag().toString() : "")) {
                    String[] ss = (mPictureFileList.get(pickId).getTag() != null ? mPictureFileList.get(pickId).getTag().toString() : "").split(",");
                    Collections.addAll(pictureList, ss);
                }

                picture = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this);
                picture.setResults(pictureList);
            }
        } else if (statusCode == 20840) {
            // Attachment upload is done. Posting needs non-zero id, flowId and fromId; otherwise a
            // toast names the first zero value, checked in that order, and nothing is posted.
            try {
                if (id == 0 || flowId == 0 || fromId == 0) {
                    ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "系统数据错误，请尝试重新打开页面，" + (id == 0 ? "id为0" : (flowId == 0 ? "flowId为0" : "fromId为0")));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            setLoadingDiaLog(true);
            // Kept so a status-801 resubmit posts the same image paths without uploading again.
            upLoadUrl = url;
            submitData(url);
        } else if (statusCode == 20872) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(url);
            int status = object.getIntValue("status");
            if (status == 200) {
                BRConstants.sendBroadcastActivity(ApprovalProcessEditorActivity.this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ApprovalDetailsNewActivity.class);
                DialogBox.alertFins(ApprovalProcessEditorActivity.this, object.getString("msg"));
            } else if (status == 801) {//需要触发自选人
                // Status 801 asks for a reviewer choice. isRangePerson and the node id are stored,
                // submitData runs again on the SelectNodeReviewerManager path, and isRangePerson
                // goes back to 0, so later submits take the plain path.
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                submitData(upLoadUrl);
                isRangePerson = 0;
            } else if (status == 605) {//清空开始和结束时间
                ((TextView) findViewById(startId)).setText("");
                ((TextView) findViewById(endId)).setText("");
                // Status 605 clears the begin and end dates recorded by setContent, so the user
                // must pick both again.
                DialogBox.alert(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (statusCode == 3359) {
            JSONObject object = Utils.jsonIsTrue(url);
            if (object.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(object.getString("data"));
                workOvertimeState = data.getString("state");
                //加班补偿方式
                int step = 2;
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {
                        step = 1;
                    } else if (!workOvertimeState.equals("1")) {
                        step = 0;
                    }
                } else {
                    step = 0;
                }
                if (step == 0) {
                    return;
                }
                for (int d = 0; d < listCess.size(); d++) {
                    if (listCess.get(d).name.equals("加班补偿方式<font color='#FF3D3E'>*</font>")) {
                        Process ps = listCess.get(d);
                        if (workOvertimeChilist.size() == 0) {
                            workOvertimeChilist.addAll(ps.children);
                        } else {
                            ps.children.clear();
                            ps.children.addAll(workOvertimeChilist);
                        }

                        if (step == 1) {
                            ps.children.remove(1);
                        } else {
                            ps.children.remove(0);
                        }
                        listCess.set(d, ps);
                        if (hashProcess.containsKey(listCess.get(d).controlId)) {
                            hashProcess.remove(listCess.get(d).controlId);

                        }
                        hashProcess.put(listCess.get(d).controlId, ps.children.get(0).chilId + "");
                        ((TextView) findViewById(listCess.get(d).controlId)).setText(ps.children.get(0).chilName);
                        break;
                    }
                }

            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }

        }
    }

    /**
     * Both branches call the same handler, so every request's failure is reported the same way
     * after the loading dialog closes.
     */
    @Override
    public void onFailure(Object result, int statusCode) {
        setLoadingDiaLog(false);
        if (statusCode == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    /**
     * Supplies the layout whose find_nextnodeuser, title_name, process_lienar and contractsave_btn
     * views initContainer looks up.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_process_activity);
    }

    @Override
    protected String setTitleString() {
        return "审批编辑";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Empty. The no-argument overload below does the submit and is reached from the save button
     * through onClick.
     */
    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 提交
     */
    protected void onIntentClick() {
        //校验备注是否必填
        if (IsForceRemark == 1
                && TextUtils.isEmpty(hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "")) {
            // The remark check reads the EditText stored under the remark control id; a missing
            // entry counts as an empty remark.
            ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "审批必须填写备注");
            return;
        }
        if (IsForceUploadFile == 1
                && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "审批必须上传附件");
            return;
        }
        // bcontinue stays true only when the form has no groups, and each group field is then sent
        // as one empty header entry. Otherwise mAddGroupView(false) first copies what is typed in
        // the group rows into their Process objects, which the loop below reads.
        boolean bcontinue = true;
        if (mProcessGroupDataList.size() > 0) {
            bcontinue = false;
            mAddGroupView(false);
        }

        // listgroup collects one Hashtable per submitted entry and becomes mGroupStr, the value
        // that is actually posted. The json builder carries the same entries but is only written
        // to the log.
        ArrayList<Hashtable<String, String>> listgroup = new ArrayList<Hashtable<String, String>>();
        Hashtable<String, String> table = new Hashtable<String, String>();

        StringBuilder json = new StringBuilder();
        json.append("[");
        for (int i = 0; i < listID.size(); i++) {
            table = new Hashtable<String, String>();
            // Hidden fields are skipped before any separator or brace is written for them.
            if(listID.get(i).isShow == 1){
                //值不提交到后台
                continue;
            }
            if (i > 0) {
                json.append(",");
            }
            json.append("{");
            // isRequired was set by resultView for an earlier field. Breaking here leaves json
            // unfinished, which has no effect, because the check after the loop returns before
            // json or listgroup is used.
            if (isRequired) {//判断为空
                break;
            } else if (listID.get(i).type == 1
                    || listID.get(i).type == 2
                    || listID.get(i).type == 7
                    || listID.get(i).type == 9
                    || listID.get(i).type == 8
                    || listID.get(i).type == 17
                    || listID.get(i).type == 18
                    || listID.get(i).type == 20
                    || listID.get(i).type == 21
                    || listID.get(i).type == 22
                    || listID.get(i).type == 6
                    || listID.get(i).type == 11
                    || listID.get(i).type == 12
                    || listID.get(i).type == 13
                    || listID.get(i).type == 14
                    || listID.get(i).type == 15
                    || listID.get(i).type == 16) {
                // Text, date, time, amount, count, price, email, location, image and person-style
                // types send their value under "value" with chilId "0". resultView returns
                // "id|text", and the replace strips the "id|" prefix: field 12 holding "5" gives
                // "5".
                table.put("id", listID.get(i).id + "");
                table.put("num", "0");
                table.put("isGroup", "0");
                table.put("chilId", "0");
                table.put("type", listID.get(i).type + "");
                // Reads isSystem from listCess by the listID index, which matches because both
                // lists are filled in the same order.
                table.put("isSystem", listCess.get(i).isSystem + "");
                table.put("value", resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(
                        listID.get(i).id + "|", ""));
                listgroup.add(table);
                json.append("\"id\":" + listID.get(i).id + ",");
                json.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                json.append("\"type\":" + listID.get(i).type + ",");
                json.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                json.append("\"value\":\""
                        + resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(
								listID.get(i).id + "|", "") + "\"");
            } else if (listID.get(i).type != 10) {

                // The remaining non-group types, such as single choice, multiple choice, drop-down
                // and form selection, send the stored ids under chilId. The text shown in the view
                // with the field's subItemId goes under chilName, and value is empty.
                table.put("id", listID.get(i).id + "");
                table.put("num", "0");
                table.put("isGroup", "0");
                table.put("chilId", resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(
                        listID.get(i).id + "|", ""));
                table.put("type", listID.get(i).type + "");
                table.put("isSystem", listCess.get(i).isSystem + "");
                table.put("chilName", getResultStr(listID.get(i).subItemId));
                table.put("value", "");
                listgroup.add(table);
                json.append("\"id\":" + listID.get(i).id + ",");
                json.append("\"num\":0,\"isGroup\":\"0\",");
                json.append("\"type\":" + listID.get(i).type + ",");
                json.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                json.append("\"chilId\":\""
                        + resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(
								listID.get(i).id + "|", "") + "\",");
                json.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                json.append("\"value\":\"\"");
            }
            // Group fields. Without group data only one header entry is sent. Otherwise each row k
            // gets a header with num k+1, followed by one entry per Process in that row, all with
            // isGroup "1", so cells can be matched to rows by num.
            if (listID.get(i).type == 10) {
                if (bcontinue) {
                    table = new Hashtable<String, String>();
                    table.put("id", listID.get(i).id + "");
                    table.put("num", "0");
                    table.put("isGroup", "1");
                    table.put("chilId", "");
                    table.put("type", listID.get(i).type + "");
                    table.put("value", "");
                    listgroup.add(table);
                    json.append("\"id\":" + listID.get(i).id + ",");
                    json.append("\"num\":0,\"isGroup\":\"1\",\"chilId\":\"\",");
                    json.append("\"type\":" + listID.get(i).type + ",");
                    json.append("\"value\":\"\"}");
                } else {
                    // Group rows are looked up by the field's subItemId in mProcessGroupDataList.
                    for (int k = 0; k < mProcessGroupDataList.get(listID.get(i).subItemId).size(); k++) {
                        ProcessGroupType data = mProcessGroupDataList.get(listID.get(i).subItemId).get(k);
                        // The first row reuses the brace opened before the type checks; every
                        // later row opens its own.
                        if (k > 0) {
                            json.append(",{");
                        }
                        table = new Hashtable<String, String>();
                        table.put("id", listID.get(i).id + "");
                        table.put("num", (k + 1) + "");
                        table.put("isGroup", "1");
                        table.put("chilId", "");
                        table.put("type", listID.get(i).type + "");
                        table.put("value", "");
                        listgroup.add(table);
                        json.append("\"id\":" + listID.get(i).id + ",");
                        json.append("\"num\":" + (k + 1) + ",");
                        json.append("\"isGroup\":\"1\",\"chilId\":\"\",");
                        json.append("\"type\":" + listID.get(i).type + ",");
                        json.append("\"value\":\"\"}");

                        for (int j = 0; j < data.mProcess.size(); j++) {
                            Process process = data.mProcess.get(j);
                            json.append(",{");
                            table = new Hashtable<String, String>();
                            table.put("id", process.id + "");
                            table.put("num", (k + 1) + "");
                            table.put("isGroup", "1");
                            table.put("type", process.type + "");
                            json.append("\"id\":" + process.id + ",");
                            json.append("\"num\":" + (k + 1) + ",");
                            json.append("\"isGroup\":\"1\",");
                            json.append("\"type\":" + process.type + ",");
                            switch (process.type) {
                                default:
                                    // An empty required cell sets isRequired; its table entry is
                                    // still added, without chilId or value, and is discarded when
                                    // the check after the loop returns.
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                        isRequired = true;
                                    } else {
                                        json.append("\"chilId\":\"0\",");
                                        json.append("\"value\":\"" + process.contentStr + "\"");
                                        table.put("chilId", "0");
                                        table.put("value", process.contentStr);
                                    }
                                    break;
                                // Person, linked-project, leader-group and department cells are
                                // checked against choiseId; their table entry gets chilId "0" and
                                // contentStr as value.
                                case 6://单人
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        json.append("\"chilId\":\"0\",");
                                        json.append("\"value\":\"" + process.choiseId + "\"");
                                        table.put("chilId", "0");
                                        table.put("value", process.contentStr);
                                    }
                                    break;
                                // Single-choice, multiple-choice and drop-down cells send the
                                // chosen ids as chilId and the shown text as value.
                                case 3:
                                case 4:
                                case 5:
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        json.append("\"chilId\":\"" + process.choiseId + "\",");
                                        json.append("\"value\":\"" + process.contentStr + "\"");
                                        table.put("chilId", process.choiseId);
                                        table.put("value", process.contentStr);
                                    }
                                    break;
                                // Form-selection cells send the chosen id as value with chilId
                                // "0".
                                case 19:
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        json.append("\"chilId\":\"0\",");
                                    json.append("\"value\":\"" + process.choiseId + "\"");
                                    table.put("chilId", "0");
                                    table.put("value", process.choiseId);
                                }
                                    break;

                            }
                            json.append("}");
                            // Each cell's table entry is added after its switch, whether or not
                            // the cell passed the required check.
                            listgroup.add(table);
                        }
                    }
                }
            }
            // Group entries close their own braces, so only the other types are closed here.
            if (listID.get(i).type != 10) {
                json.append("}");
            }
        }

        json.append("]");

        // A required empty value anywhere stops the submit here, before any upload starts.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "必填项不能为空");
            return;
        }

        // fastjson serializes the tables into the JSON string that submitData posts as "json".
        mGroupStr = JSONArray.toJSONString(listgroup);
        Log.d("ApprovalProcess", json.toString());

        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
		// Uploads the attachment list. The reply arrives as 20840 and continues in submitData with
		// the returned paths.
		_Volley().volleyUpload(mSelectView.getResults(), 20840, this);

    }

    /**
     * Click routing, in order: the next-node row, the guidance row, a group's add button whose tag
     * is the group key, the save button, then top-level field rows matched by label id, and last
     * any view tagged with a Process, which is a group-row cell.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.find_nextnodeuser) {
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            intent.putExtra("flowId", flowId);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (view.getId() == guidelinesViewId) {
            startActivity(new Intent(this, ApprovalGuidelinesActivity.class).putExtra("content", mGuidelinesContent));
        } else if (view.getId() == R.id.approvalprocess_linear) {
            pickGroupId = (Integer) view.getTag();
            // Saves what is typed in every group, then appends a copy of row 0 to the tapped
            // group.
            mAddGroupView(true);
        } else if (view.getId() == R.id.contractsave_btn) {
            onIntentClick();
        } else {
            //区域点击
            for (int i = 0; i < listID.size(); i++) {
                if (view.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            // Group cells carry their Process as tag; its controlParentId becomes pickGroupId, so
            // the group helpers below work on the right group.
            if (view.getTag() != null) {
                Process process = (Process) view.getTag();
                if (process != null && view.getId() == process.labelId) {
                    pickGroupId = process.controlParentId;
                    clickGroupView(process.type, process.controlId);
                }
            }
        }
    }

    /**
     * 处理视图
     */
    private void processView(int id, int type, int subItemId, int processId, String detailName, String attribute, int checkNull) {
        // Records the field in listID before building its row, so listID keeps server order even
        // when a case returns early. Then, depending on type, it appends one row and a separator
        // line to the first container.
        listID.add(new IdType(id, subItemId, type, processId, checkNull));
        switch (type) {
            case 1://单行文本
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getSingleInputGroup(this, subItemId, processId, detailName, attribute, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 2://多行文本
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getMultipleLineInputGroup(this, subItemId, processId, detailName, attribute, 5));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 3://单选
            case 4://多选
            case 5://下拉列表
            case 6://单人
            case 8://日期
            case 11://流程挂靠
            case 12://发起人
            case 13://抄送人
            case 14://指定人
            case 15://领导组
            case 16://部门
            case 18://时间
            // Choice-like types, person types, linked projects, departments, dates, times and form
            // selection share one tappable row; onClick sends taps to clickView by type.
            case 19:
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getChoiceGroup(this, subItemId, processId,
                        ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), detailName, attribute));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 7://定位
                mFilletLayerLinearLayout
                        .addView(ControlGroupEditUtils.getPositionGroup(this, subItemId, processId, ViewUtils.getDrawView(this, 100564654, 18, 18,
                                R.drawable.icon_appoval_location), detailName, attribute));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                // Location rows start a location fix immediately; onLocationSuccess writes the
                // address into every top-level location field.
                locationId = processId;
                restLocation();
                break;

            // Image field: a title, then a grid of up to nine images. Taps set pickId to this
            // control and groupId to 17, so results come back to this field. Camera requests use
            // processId + 732 and file requests processId + 101; control id 5000 gives 5732 and
            // 5101, which onActivityResult recomputes from pickId.
            case 17://图片
                TextView textView = ViewUtils.getTitleHintTextView(ApprovalProcessEditorActivity.this, 100000005, getResources().getColor(
                        R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(this) - ViewUtils.dip2px(this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, detailName);
                textView.setPadding(ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12), ViewUtils.dip2px(this, 12), 0);
                mFilletLayerLinearLayout.addView(textView);
                ImageSelectView720Panorama picture = new ImageSelectView720Panorama(this);
                picture.clearStyle(R.color.transparent);
                picture.clearWithinMargin(Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12), Utils.dip2px(this, 12));
                picture.clearMargin();
                picture.setPanoramaStr("");
                picture.setResultsCode(processId);
                picture.setGridNum(9);

                picture.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
                    @Override
                    public void clickContinuityCamre() {
                        pickId = processId;
                        groupId = type;
                        Intent intent = new Intent(ApprovalProcessEditorActivity.this, ContinuityCameraNewActivity.class);
                        // The continuity camera may add only what fits in nine slots: with 4
                        // images shown, 5 more.
                        intent.putExtra("selector_max_image_number", 9 - mPictureFileList.get(processId).getResults().size());//设置可以选的张数
                        intent.putExtra("selector_min_image_size", 100000);//设置最小大小为0.1M
                        intent.putExtra("selector_show_camera", true);//是否有调拍照
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(processId).getResults());
                        intent.putExtra("isWaterMark", 0);
                        startActivityForResult(intent, pickId + 732);
                    }

                    @Override
                    public void clickContinuityFile() {
                        pickId = processId;//保存首次点击的实时id
                        groupId = type;
                        Intent fileIt = new Intent(ApprovalProcessEditorActivity.this, CloudFileManagerActivity.class);
                        fileIt.putExtra("selectSize", 9 - mPictureFileList.get(processId).getResults().size());
                        // The file manager may add as many files as the nine slots still allow;
                        // the answer comes back as processId + 101.
                        startActivityForResult(fileIt, processId + 101);
                    }
                });

                picture.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {

                    @Override
                    public void click() {
                        pickId = processId;//保存首次点击的实时id
                        groupId = type;
                        Intent intent = new Intent(ApprovalProcessEditorActivity.this, ImagesSelectorActivity.class);
                        // The plain selector allows nine and passes the current images as the
                        // initial selection.
                        intent.putExtra("selector_max_image_number", 9);//设置可以选的张数
                        intent.putExtra("selector_min_image_size", 100000);//设置最小大小为0.1M
                        intent.putExtra("selector_show_camera", true);//是否有调拍照
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(processId).getResults());
                        startActivityForResult(intent, pickId + 732);
                    }

                    @Override
                    public void clickPanorama() {

                    }
                });
                // After a delete, drops entry pos from the tag's path list so tag and grid stay
                // aligned: tag "a,b,c" with pos 1 becomes "a,c". Deleting the only image leaves an
                // empty tag, and an empty tag is left unchanged.
                picture.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> picArray, int pos) {
                        //删除图片之后回传图片数组，以及当前删除图片位置
                        String results = "";
                        String oldResults = "";
                        if (!TextUtils.isEmpty(mPictureFileList.get(processId).getTag() != null ? mPictureFileList.get(processId).getTag().toString() : "")) {
                            oldResults = mPictureFileList.get(processId).getTag().toString();
                            String[] ss = oldResults.split(",");
                            if (ss.length > 0) {
                                for (int g = 0; g < ss.length; g++) {
                                    if (g != pos) {
                                        if (TextUtils.isEmpty(results)) {
                                            results = ss[g];
                                        } else {
                                            results += "," + ss[g];
                                        }
                                    }
                                }

                                ImageSelectView720Panorama picture = mPictureFileList.get(processId) != null ? mPictureFileList.get(processId) : new ImageSelectView720Panorama(ApprovalProcessEditorActivity.this);
                                picture.setTag(results);
                            }
                        }
                    }
                });
                // Registered here, before any tap or result can look the field up by control id.
                mPictureFileList.put(processId, picture);
                mFilletLayerLinearLayout.addView(picture);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 20://邮件
                mFilletLayerLinearLayout.addView(ControlGroupEditUtils.getEmailInputGroup(this, subItemId, processId, detailName, attribute, 2));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 21://数量
                // Count, price and amount rows. The EditText is found by control id inside the row
                // and tagged with a Process holding only type and control id, which onFocusChange
                // reads to choose the recalculation. When the EditText is missing, only
                // processView returns; setContent still records the field.
                RelativeLayout relativeLayoutJ = ControlGroupEditUtils.getMoneySingleInputGroup(this, subItemId, processId, detailName, attribute, 1);
                mFilletLayerLinearLayout.addView(relativeLayoutJ);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                EditText editText = (EditText) relativeLayoutJ.findViewById(processId);
                if (editText == null) {
                    return;
                }
                editText.setOnFocusChangeListener(this);
                Process process = new Process();
                process.type = type;
                process.controlId = processId;
                editText.setTag(process);
                break;
            case 22://单价
                RelativeLayout relativeLayoutA = ControlGroupEditUtils.getMoneySingleInputGroup(this, subItemId, processId, detailName, attribute, 1);
                mFilletLayerLinearLayout.addView(relativeLayoutA);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                EditText editTextA = (EditText) relativeLayoutA.findViewById(processId);
                if (editTextA == null) {
                    return;
                }
                editTextA.setOnFocusChangeListener(this);
                Process processA = new Process();
                processA.type = type;
                processA.controlId = processId;
                editTextA.setTag(processA);
                break;
            case 9://金额
                RelativeLayout relativeLayout = ControlGroupEditUtils.getMoneySingleInputGroup(this, subItemId, processId, detailName, attribute, 1);
                mFilletLayerLinearLayout.addView(relativeLayout);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                EditText editText1 = (EditText) relativeLayout.findViewById(processId);
                if (editText1 == null) {
                    return;
                }
                editText1.setOnFocusChangeListener(this);
                Process processs = new Process();
                processs.type = type;
                processs.controlId = processId;
                editText1.setTag(processs);
                break;
            case 10://分组
                // Group field. The list view's tag is the field id, which setContentData compares
                // against. The adapter gets the same list object stored under the control id, so
                // rows added later appear after notifyDataSetChanged.
                final ListViewScroll groupListView = ControlGroupUtils.getDynamicGroup(this, mFilletLayerLinearLayout, detailName, processId);

                final ApprovalGroupAdapter adapter = new ApprovalGroupAdapter(ApprovalProcessEditorActivity.this, mProcessGroupDataList.get(processId));
                groupListView.setTag(id);
                // Image taps inside a group row report the group, the cell's control id and a
                // type; the shared result handlers treat the answer as a group cell when that type
                // is 10.
                adapter.setOnPicListClick(new ApprovalGroupAdapter.onPicListClick() {
                    @Override
                    public void change(int groupId, int processId, int main) {
                        pickGroupId = groupId;
                        pickId = processId;
                        ApprovalProcessEditorActivity.this.groupId = main;
                    }

                    @Override
                    public void change(int groupId) {
                        pickGroupId = groupId;
                    }
                });
                // The adapter calls back into delete, onMoneyCheck, onCountCheck and onPriceCheck
                // of this activity.
                adapter.setApprovalLisnter(this);
                groupListView.setAdapter(adapter);

                mGroupListView.put(processId, groupListView);
                mGroupAdapterList.put(processId, adapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
        }
    }

    /**
     * 区域点击
     */
    private void clickView(final int type, final int subItemId) {
        // Opens the editor for a tapped top-level field. Choice types show a dialog built from the
        // field's options in listCess. Person, department, project, leader-group and form types
        // start a picker after recording pickId and groupId. Dates and times open a picker dialog.
        switch (type) {
            case 3://单选
                for (int d = 0; d < listCess.size(); d++) {
                    if (subItemId == listCess.get(d).controlId) {
                        // System single-choice fields cannot be changed here.
                        if (listCess.get(d).isSystem == 1) {
                            return;
                        }
                        String[] selcess = new String[listCess.get(d).children.size()];
                        int[] searchId = new int[listCess.get(d).children.size()];
                        boolean[] d2 = new boolean[listCess.get(d).children.size()];
                        for (int j = 0; j < listCess.get(d).children.size(); j++) {
                            selcess[j] = listCess.get(d).children.get(j).chilName;
                            searchId[j] = listCess.get(d).children.get(j).chilId;
                            d2[j] = false;
                        }
                        ControlGroupEditUtils.showSingleChoiceDialog(this, selcess, searchId, subItemId);
                        break;
                    }
                }
                break;
            case 4://多选
                for (int d = 0; d < listCess.size(); d++) {
                    if (subItemId == listCess.get(d).controlId) {
                        String[] selcess = new String[listCess.get(d).children.size()];
                        int[] searchId = new int[listCess.get(d).children.size()];
                        boolean[] d2 = new boolean[listCess.get(d).children.size()];
                        for (int j = 0; j < listCess.get(d).children.size(); j++) {
                            selcess[j] = listCess.get(d).children.get(j).chilName;
                            searchId[j] = listCess.get(d).children.get(j).chilId;
                            // The stored value is comma-joined ids, and each id is matched as a
                            // whole item.
                            if (hashProcess.containsKey(subItemId) && ("," + hashProcess.get(subItemId) + ",").contains("," + searchId[j] + ",")) {
                                d2[j] = true;
                            } else {
                                d2[j] = false;
                            }

                        }
                        // Stored "3,12" checks options 3 and 12 but not 1 or 2, because each id is
                        // compared with commas on both sides.
                        ControlGroupEditUtils.showMultiselectDialog(this, selcess, d2, searchId, subItemId);
                        break;
                    }
                }
                break;
            case 5://下拉列表
                for (int d = 0; d < listCess.size(); d++) {
                    if (subItemId == listCess.get(d).controlId) {
                        // Drop-downs of fields with a negative id are not editable.
                        if (listCess.get(d).id < 0) {

                            return;
                        }
                        String[] selcess = new String[listCess.get(d).children.size()];
                        int[] searchId = new int[listCess.get(d).children.size()];
                        for (int j = 0; j < listCess.get(d).children.size(); j++) {
                            selcess[j] = listCess.get(d).children.get(j).chilName;
                            searchId[j] = listCess.get(d).children.get(j).chilId;
                        }
                        ControlGroupEditUtils.showSingleChoiceDialog(this, selcess, searchId, subItemId);
                        break;
                    }
                }
                break;
            // Single person: num is 1 when nothing is chosen yet and 3 otherwise, and the previous
            // ids and names go along. The answer returns as request 1000 with result 10001.
            case 6://单人
                groupId = type;
                pickId = subItemId;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView singleNameView = (TextView) findViewById(pickId);
                bundle.putString("addName", singleNameView != null ? singleNameView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                intent.putExtra("MemberType", 2);
                startActivityForResult(intent, 1000);
                break;
            case 7://定位
                groupId = type;
                pickId = subItemId;
                ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "正在发起定位，请稍后");
                // Records the field in pickId; the address still reaches every location field in
                // onLocationSuccess.
                restLocation();
                break;
            // Date fields. A system field with typeAttr 1 and a leave unit above zero gets a
            // date-time dialog. When restSetting is 0 and the field is of system type 3, both
            // dates are posted for the overtime check (3359) once begin and end are filled. Other
            // system fields of type 6 or 3 get a bounded dialog. All other fields use the common
            // date dialog.
            case 8://日期
                for (int d = 0; d < listCess.size(); d++) {
                    if (subItemId == listCess.get(d).controlId) {
                        final int index = d;
                        if (listCess.get(d).typeAttr == 1) {
                            if ( listCess.get(d).isSystem == 1 && typeAttr > 0) {
                                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(final String contentString) {
                                        ((TextView)findViewById(subItemId)).setText(contentString);
                                        if (restSetting == 0 && listCess.get(index).systemType == 3) {
                                            String startTime = "";
                                            String endTime = "";
                                            // Dates are found by typeName, so each field named
                                            // beginDate or endDate is read, and the last one of
                                            // each name wins.
                                            for (int i = 0; i < listCess.size(); i++) {
                                                if (listCess.get(i).typeName.equals("beginDate")) {
                                                    startTime = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                } else if (listCess.get(i).typeName.equals("endDate")) {
                                                    endTime = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                }
                                            }

                                            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                                                setLoadingDiaLog(true);
                                                Map<String, String> paramsMap = new HashMap<String, String>();
                                                paramsMap.put("beginDate", startTime);
                                                paramsMap.put("endDate", endTime);
                                                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype&id=" + id, 3359, paramsMap, ApprovalProcessEditorActivity.this);
                                            }
                                        }

                                    }
                                }).show();
                                return;
                            }
                            if (listCess.get(d).isSystem == 1) {
                                // No date yet means the dialog gets setMaxDate; an existing date
                                // passes that date and 20 to setRangeDate. The picked date is
                                // written into the row in both cases.
                                if (listCess.get(d).systemType == 6 || listCess.get(d).systemType == 3) {//工作时间 和连续两日以上日期
                                    if (TextUtils.isEmpty(((TextView)findViewById(subItemId)).getText().toString())) {
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String contentString) {
                                                if (listCess.get(index).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> paramsMap = new HashMap<String, String>();
                                                    paramsMap.put("time", contentString);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, paramsMap, ApprovalProcessEditorActivity.this);

                                                }
                                                ((TextView)findViewById(subItemId)).setText(contentString);
                                            }
                                        }).setOldDate(((TextView)findViewById(subItemId)).getText().toString()).setMaxDate();
                                        // Leaves the field loop, so the common date dialog below
                                        // does not open as well.
                                        break;
                                    } else {
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String contentString) {
                                                if (listCess.get(index).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> paramsMap = new HashMap<String, String>();
                                                    paramsMap.put("time", contentString);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, paramsMap, ApprovalProcessEditorActivity.this);
                                                }
                                                ((TextView)findViewById(subItemId)).setText(contentString);
                                            }
                                        }).setOldDate(((TextView)findViewById(subItemId)).getText().toString()).setRangeDate(((TextView)findViewById(subItemId)).getText().toString(), 20);
                                        break;
                                    }
                                }
                            }
                        }
                        // Fields that took none of the system paths use the common date dialog,
                        // which writes into the view with subItemId.
                        ControlGroupEditUtils.showDataTimeDialog(this, subItemId);
                        break;
                    }
                }
                break;
            // Linked-project picker, filtered by flowId; it answers as 14424 with 5414.
            case 11://流程挂靠
                groupId = type;
                pickId = subItemId;
                Intent choiceIntent = new Intent(this, ChoseProjectActivity.class);
                choiceIntent.putExtra("fromId", "" + flowId);
                startActivityForResult(choiceIntent, 14424);
                break;
            // Initiator, copy and assignee pickers all use ApprovalSelectPeopleActivity and differ
            // only in MemberType 1, 2 and 3. Each answers as 1000 with 10001, like the
            // single-person picker.
            case 12://发起人
                groupId = type;
                pickId = subItemId;
                int num = 1;
                if (!TextUtils.isEmpty(hashProcess.get(subItemId))) {
                    num = 3;
                }
                TextView view = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class).putExtra("num", num).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", view != null ? view.getText().toString() : "").putExtra("MemberType", 1), 1000);
                break;
            case 13://抄送人
                groupId = type;
                pickId = subItemId;
                int num3 = 1;
                if (!TextUtils.isEmpty(hashProcess.get(pickId))) {
                    num3 = 3;
                }
                TextView copyNamesView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class).putExtra("num", num3).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", copyNamesView != null ? copyNamesView.getText().toString() : "").putExtra("MemberType", 2), 1000);
                break;
            case 14://指定人
                groupId = type;
                pickId = subItemId;
                int num4 = 1;
                if (!TextUtils.isEmpty(hashProcess.get(pickId))) {
                    num4 = 3;
                }
                TextView assigneeNamesView = (TextView) findViewById(pickId);
                startActivityForResult(new Intent(this, ApprovalSelectPeopleActivity.class).putExtra("num", num4).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId))
                        .putExtra("addName", assigneeNamesView != null ? assigneeNamesView.getText().toString() : "").putExtra("MemberType", 3), 1000);
                break;
            // Single-choice leader-group picker; it answers as 10001 with 256.
            case 15://领导组
                groupId = type;
                pickId = subItemId;

                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class).putExtra("isMultiple", false).putExtra("plans", isPlans).putExtra("noCheckTab", 1), 10001);
                break;
            // Department picker with the last selection preloaded; it answers as 16 with 256.
            case 16://部门
                groupId = type;
                pickId = subItemId;
                startActivityForResult(
                        new Intent(this, PersonSelectorDepartmentActivity.class).putExtra("projectId", 0).putExtra("mSelectedList", mSelectedList)
                                .putExtra("isMultiple", true).putExtra("isCopyUser", 0).putExtra("isSingleDepartment", 1)
                               .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"),
                        16);
                break;
            case 18://时间
                // Time fields open a date-time dialog for the matching field and write the choice
                // into that row.
                for (int d = 0; d < listCess.size(); d++) {
                    if (subItemId == listCess.get(d).controlId) {
                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String contentString) {
                                ((TextView) findViewById(subItemId)).setText(contentString);
                            }
                        }).show();
                    }
                }
                break;
            // Form picker with the stored id preselected; it answers as 4112 with 5414.
            case 19://选择审批表单
                groupId = type;
                pickId = subItemId;
                startActivityForResult(new Intent(this, ChoseApprovalFormActivity.class).putExtra("selectId", hashProcess.get(pickId)), 4112);
                break;
        }

    }

    /**
     * 提交数据
     */
    private void submitData(String url) {
        // Posts every top-level field after the attachment upload. Single choice, multiple choice,
        // drop-down and location go into chilValue joined by "-"; every other non-group type goes
        // into value joined by "^"; each piece has the form "id|text". Fields 12 "hi" and 15 "x"
        // give value "12|hi^15|x" once the trailing "^" is cut. Group data goes as "json".
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        String value = "";
        String chilValue = "";
        for (int i = 0; i < listID.size(); i++) {
            // resultView flagged an empty required field, so the remaining fields are not read.
            if (isRequired) {
                break;
            }
            if (listID.get(i).type != 10) {
                // Matches types 3, 4, 5 and 7; single person (6) is excluded and lands in value.
                if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                    try {
                        chilValue += resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,listID.get(i).checkNull) + "-";
                    } catch (Exception e) {
                        ToastUtils.showShortToast(ApprovalProcessEditorActivity.this, "提交失败,请重试");
                        finish();
                    }
                } else {
                    try {
                        value += resultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId,listID.get(i).checkNull) + "^";
                    } catch (Exception e) {
                        ToastUtils.showShortToast(ApprovalProcessEditorActivity.this, "提交失败,请重试");
                        finish();
                    }
                }
            }
        }
        // An empty required field closes the dialog and nothing is posted; the flag is reset for
        // the next attempt.
        if (isRequired) {
            isRequired = false;
            setLoadingDiaLog(false);
            DialogBox.alert(ApprovalProcessEditorActivity.this, "必填项不能为空");
            return;
        }
        TextView applyName = (TextView) findViewById(applicantViewId);
        TextView departmentName = (TextView) findViewById(departmentViewId);
        String name = applyName.getText().toString();
        String departName = departmentName.getText().toString();
        paramsMap.put("applyName", name);
        paramsMap.put("departmentName", departName);
        // Posts typeAttr, the leave unit read from the detail response, and the current overtime
        // state.
        paramsMap.put("leaveunit", "" + typeAttr);
        paramsMap.put("state", "" + workOvertimeState);
        paramsMap.put("copyusers", copyPersonnelView.getPartyId());
        paramsMap.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");//备注
        String imagePath = "";
        // Server images already in the grid are sent again as relative paths, with the host
        // removed.
        for (int d = 0; d < mSelectView.getResults().size(); d++) {//已有图片路径提交
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(d))) {
                if (imagePath.equals("")) {
                    imagePath += mSelectView.getResults().get(d).replace(Utils.getHost(), "");
                } else {
                    imagePath += "," + mSelectView.getResults().get(d).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty upload result sends only the existing paths; otherwise the new paths are
        // appended, after a comma when existing paths are present.
        if (url.equals("")) {
            paramsMap.put("imagePath", imagePath);//单纯图片提交，不含自定义图片字段
        } else {
            paramsMap.put("imagePath", imagePath.equals("") ? url : imagePath + "," + url);
        }
        // Each list is sent only when non-empty, without its final separator.
        if (value.length() > 0) {
            value = value.substring(0, value.length() - 1);
            paramsMap.put("value", value);
        }
        if (chilValue.length() > 0) {
            chilValue = chilValue.substring(0, chilValue.length() - 1);
            paramsMap.put("chilValue", chilValue);
        }
        if (!TextUtils.isEmpty(mGroupStr)) {
            paramsMap.put("json", mGroupStr);//分组数据提交
        }
        // Status 801 asked for reviewer selection. The manager posts the same parameters to the
        // same URL with request code 20872, so its reply returns to onSuccess.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            if (isSelling == 1) {
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ApprovalProcessEditorActivity.this, getLoadingDialog(), 0, flowId, 27)
                        .getView("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&id=" + id + "&backmyworkflowid="
                                        + requestId + "&flowId=" + flowId,
                                paramsMap, 20872);
            } else {
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(ApprovalProcessEditorActivity.this, getLoadingDialog(), 0, flowId, 27)
                        .getView("/mobileHandle/workflow/workflowhandle.ashx?action=neweditv2&formId=" + fromId + "&flowId=" + id, paramsMap, 20872);
            }


        } else {
            if (isSelling == 1) {
                _Volley().volleyStringRequest_POST(
                        "/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&id=" + id + "&backmyworkflowid=" + requestId
                                + "&flowId=" + flowId, 20872, paramsMap, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=neweditv2&formId=" + fromId + "&flowId=" + id, 20872, paramsMap, this);
            }
        }

    }

    /**
     * 保存结果 传到后台
     */
    private String resultView(int id, int type, int processId, int checkNull) {
        // Reads a top-level field's current value by type and returns "id|value", with double
        // quotes replaced by single quotes. Text, amount, count, price and email come from
        // hashEditView; choices and people from hashProcess; location, date and time from the
        // row's TextView; images from the view's tag. Types 1, 2, 9, 7, 8 and 17 assume their view
        // exists. Unknown types return "id|".
        String countResult = "", text;
        if (type == 1) {
            text = hashEditView.get(processId).getText() != null ? hashEditView.get(processId).getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 2) {
            text = hashEditView.get(processId).getText() != null ? hashEditView.get(processId).getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 3) {//单选
            text = hashProcess.get(processId) != null ? hashProcess.get(processId) : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 4) {//多选
            text = hashProcess.get(processId) != null ? hashProcess.get(processId) : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 5 || type == 11) {//下拉列表 流程挂靠
            text = hashProcess.get(processId) != null ? hashProcess.get(processId) : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16 || type == 19) {//单人 发起人 抄送人
            text = hashProcess.get(processId) != null ? hashProcess.get(processId) : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 7) {//定位
            TextView textView = (TextView) findViewById(processId);
            text = textView.getText() != null ? textView.getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 8) {//日期
            TextView textView = (TextView) findViewById(processId);
            text = textView.getText() != null ? textView.getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 18) {//时间
            TextView textView = (TextView) findViewById(processId);
            text = textView != null ? textView.getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 17) {//图片
            text = mPictureFileList.get(processId).getTag() != null ? mPictureFileList.get(processId).getTag().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 9) {//金额
            text = hashEditView.get(processId).getText() != null ? hashEditView.get(processId).getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 20) {//邮箱
            text = hashEditView.get(processId) != null ? hashEditView.get(processId).getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 21) {//数量
            text = hashEditView.get(processId) != null ? hashEditView.get(processId).getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else if (type == 22) {//单价
            text = hashEditView.get(processId) != null ? hashEditView.get(processId).getText().toString() : "";
            countResult = id + "|" + text.replace("\"", "\'");
        } else {
            text = "";
            countResult = id + "|";
        }

        if (type != 10) {
            // Any required non-group field with an empty value sets isRequired, unknown types
            // included, since their text is empty.
            if (checkNull == 1 && text.equals("")) {
                isRequired = true;
            }
        }
        return countResult;
    }

    /**
     * Text of the view with that id, or "" when no such view exists; submitted as chilName.
     */
    private String getResultStr(int processId) {
        String txt = "";
        TextView textView = (TextView) findViewById(processId);
        txt = textView == null ? "" : textView.getText().toString();
        return txt;
    }

    /**
     * At most two decimals, with trailing zeros dropped: 12.5 stays "12.5" and 3.0 becomes "3".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Top-level auto-calculation when a field loses focus. Leaving the amount sets price to amount
     * divided by count when count is above 0: 100 and 3 give "33.33". Leaving count or price sets
     * amount to count times price: 2 and 12.5 give "25.0", the plain double text. A control id
     * without an EditText reads from and writes to a new unattached EditText, so the screen does
     * not change. Everything is skipped once a group has an amount cell.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (isEditInputMoney == 1) {
            return;
        }
        EditText editText = (EditText) v;
        Process process = (Process) editText.getTag();
        if (process.type == 9) {
            if (!hasFocus) {
                double counts = Utils.setDouble((hashEditView.get(getCountKitId) != null ? hashEditView.get(getCountKitId) : new EditText(this))
                        .getText().toString());
                double totalMoney = Utils.setDouble((hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this))
                        .getText().toString());

                if (counts > 0.00) {
                    ( hashEditView.get(getPriceKitId) != null ? hashEditView.get(getPriceKitId) : new EditText(this)).setText(df.format(MaterialDoubleArithUtil.div(totalMoney, counts, 2)) + "");
                }
            }

        } else if (process.type == 21) {//数量
            if (!hasFocus) {
                double counts = Utils.setDouble((hashEditView.get(getCountKitId) != null ? hashEditView.get(getCountKitId) : new EditText(this)).getText()
                        .toString());
                double price = Utils.setDouble((hashEditView.get(getPriceKitId) != null ? hashEditView.get(getPriceKitId) : new EditText(this)).getText()
                        .toString());

                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(MaterialDoubleArithUtil.mul(counts, price) + "");
            }
        } else if (process.type == 22) {//单价
            if (!hasFocus) {
                double counts = Utils.setDouble((hashEditView.get(getCountKitId) != null ? hashEditView.get(getCountKitId) : new EditText(this)).getText()
                        .toString());
                double price = Utils.setDouble((hashEditView.get(getPriceKitId) != null ? hashEditView.get(getPriceKitId) : new EditText(this)).getText()
                        .toString());
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(MaterialDoubleArithUtil.mul(counts, price) + "");
            }
        }

    }

    /**
     * Every result first saves the typed group values and passes through copyPersonnelView, then
     * is matched on request and result codes. When groupId is 10, the answer goes into the Process
     * in group pickGroupId whose control id equals pickId, and the adapter refreshes. Otherwise
     * the id goes into hashProcess under pickId and the name into that view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAddGroupView(false);
        try {
            // Wrapped so that an exception inside copyPersonnelView only logs and the other
            // handlers still run.
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Person pickers from clickView and clickGroupView both answer here with "addId" and
        // "addName".
        if (requestCode == 1000 && resultCode == 10001) {
            String choseId = data.getStringExtra("addId");
            if (groupId == 10) {
                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);
                            process.choiseId = choseId;
                            process.contentStr = data.getStringExtra("addName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }

                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, choseId);
                ((TextView)findViewById(pickId)).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 16 && resultCode == 256) {//部门
            // Department picker: its plans list replaces mSelectedList and is preloaded next time.
            String choseId = data.getStringExtra("partyDepartId");
            mSelectedList.clear();
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10) {
                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);
                            process.choiseId = choseId;
                            process.contentStr = data.getStringExtra("partyName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }

                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, choseId);
                ((TextView)findViewById(pickId)).setText(data.getStringExtra("partyName"));
            }
        } else if (requestCode == 10001 && resultCode == 256) {
            // Leader-group answers are written only to hashProcess and the view with pickId,
            // whatever groupId holds.
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));
            ((TextView)findViewById(pickId)).setText(data.getStringExtra("addName"));

        } else if (requestCode == 14424 && resultCode == 5414) {
            // Linked project: the project id becomes choiseId or the stored id, and the project
            // name the shown text.
            int projectId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);
                            process.choiseId = projectId + "";
                            process.contentStr = data.getStringExtra("projectName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }

                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, projectId + "");
                ((TextView)findViewById(pickId)).setText(data.getStringExtra("projectName"));

            }
        } else if (requestCode == 4112 && resultCode == 5414) {
            // Form selection: the chosen id and name are stored; the top-level write is wrapped,
            // so a missing view only logs.
            if (groupId == 10) {
                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);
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
                    ((TextView)findViewById(pickId)).setText(data.getStringExtra("choseName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // General attachments: gallPics goes first, then the new picks, so server images keep the
        // front of the grid. When pickId is 0, pickId + 732 also equals 732 and this branch
        // handles it.
        if (requestCode == 732) {//相册选择
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                ArrayList<String> pictureList = new ArrayList<String>();
                for (int p = 0; p < gallPics.size(); p++) {
                    pictureList.add(gallPics.get(p));
                }
                for (int x = 0; x < path.size(); x++) {
                    pictureList.add(path.get(x));
                }
                mSelectView.setResults(pictureList);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//从文件中
            // Files picked for the general grid are appended after what it shows, each path
            // converted through AboutUsActivity.getPath.
            @SuppressWarnings("unchecked")
            Iterator<FileInfo> it = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
            ArrayList<String> pictureList = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                pictureList.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo fileInfo = it.next();
                String path = fileInfo.getFilePath();
                pictureList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + path)));
            }
            mSelectView.setResults(pictureList);
        } else if (requestCode == pickId + 732) {//单个选择图片
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                if (groupId == 10) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                        for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                                Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);
                                if (!TextUtils.isEmpty(process.contentStr)) {
                                    String[] pictrues = process.contentStr.split(",");
                                    Collections.addAll(path, pictrues);
                                }
                                process.mResults.clear();
                                process.mResults.addAll(path);
                                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            }

                        }
                    }
                } else {
                    String exitsPic = "";
                    if (!TextUtils.isEmpty(mPictureFileList.get(pickId).getTag() != null ? mPictureFileList.get(pickId).getTag().toString() : "")) {
                        exitsPic = (mPictureFileList.get(pickId).getTag() != null ? mPictureFileList.get(pickId).getTag().toString() : "");
                        String[] ss = exitsPic.split(",");
                        Collections.addAll(path, ss);
                    }

                    ImageSelectView720Panorama picture = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this);
                    picture.setResults(path);
                }

                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(path, 21172, this);
            }
        } else if (requestCode == pickId + 101) {//单个从文件中选择
            if (resultCode == Activity.RESULT_OK) {
                @SuppressWarnings("unchecked")
                Iterator<FileInfo> it = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
                ArrayList<String> pictureList = new ArrayList<String>();
                ArrayList<String> ownPictures = groupId == 10 ? new ArrayList<String>() : mPictureFileList.get(pickId).getResults();
                for (int i = 0; i < ownPictures.size(); i++) {
                    pictureList.add(ownPictures.get(i));
                }
                while (it.hasNext()) {
                    FileInfo fileInfo = it.next();
                    String path = fileInfo.getFilePath();
                    pictureList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + path)));
                }
                if (groupId == 10) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                        for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.size(); i++) {
                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i).controlId) {
                                Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k).mProcess.get(i);

                                process.mResults.clear();
                                process.mResults.addAll(pictureList);
                                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            }

                        }
                    }
                } else {
                    ImageSelectView720Panorama picture = mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView720Panorama(this);
                    picture.setResults(pictureList);
                }
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(pictureList, 21172, this);
            }
        }
    }

    /**
     * Turns the form definition into rows. It stores restSetting and the force flags, then for
     * each row builds a Process, marks required names, remembers the last amount, count and price
     * control ids, reads the options, registers group fields, builds the view and adds the Process
     * to listCess. It ends with the copy view, the remark input and the detail request 357.
     */
    private void setContent(String url) {
        JSONObject ob = Utils.jsonIsTrue(url);
        // A non-200 status alerts and stops, and the details are not requested.
        if (ob.getIntValue("status") != 200) {
            DialogBox.alert(this, ob.getString("msg"));
            return;
        }

        JSONObject data = JSON.parseObject(ob.getString("data"));
        restSetting = data.getIntValue("restSetting");
        IsForceRemark = data.getIntValue("IsForceRemark");
        IsForceUploadFile = data.getIntValue("IsForceUploadFile");
        JSONArray dataList = JSON.parseArray(data.getString("rows"));
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject object = JSON.parseObject(dataList.get(i).toString());
                Process group = new Process();
                group.id = object.getIntValue("id");
                group.name = object.getString("name");
                group.type = object.getIntValue("type");
                group.isSystem = object.getIntValue("isSystem"); //是否系统字段
                group.systemType = object.getIntValue("systemType"); //系统字段类型
                group.typeAttr = object.getIntValue("typeAttr");
                group.checkNull = object.getIntValue("checkNull");
                // The red asterisk becomes part of the name, so later name comparisons, such as
                // the overtime lookup, must include it for required fields.
                if (group.checkNull == 1) {
                    group.name += "<font color='#FF3D3E'>*</font>";
                }
                group.typeStr = object.getString("typeStr");
                group.typeName = object.getString("typeName");
                group.isShow = object.getIntValue("isShow");
                group.controlId = object.getIntValue("controlId");
                group.labelId = object.getIntValue("labelId");
                // When several amount, count or price fields exist, the last one of each type is
                // used for the calculations.
                if (group.type == 9) {
                    isMoneyKit = 1;
                    getMoneyKitId = group.controlId;
                } else if (group.type == 21) {
                    getCountKitId = group.controlId;
                } else if (group.type == 22) {
                    getPriceKitId = group.controlId;
                }

                ArrayList<Process.Children> childrens = new ArrayList<Process.Children>();
                JSONArray childrenList = JSON.parseArray(object.getString("children"));
                if (null != childrenList && childrenList.size() > 0) {
                    for (int j = 0; j < childrenList.size(); j++) {
                        JSONObject item = JSON.parseObject(childrenList.get(j).toString());
                        Process.Children Children = new Process.Children();
                        Children.chilId = item.getIntValue("chilId");
                        Children.chilName = item.getString("chilName");
                        childrens.add(Children);
                    }
                }
                group.children = childrens;
                try {
                    // A beginDate of type 8 is kept in listCess as type 12. processView, and with
                    // it listID, still get the raw type 8 from the JSON.
                    if (!TextUtils.isEmpty(object.getString("typeName")) && object.getString("typeName").equals("beginDate")
                            && object.getIntValue("type") == 8) {//开始时间
                        group.type = 12;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Has to run before processView, which hands this group's list to its adapter.
                if (group.type == 10) {//处理分组
                    mAttributeView.put(object.getIntValue("id"), object.getIntValue("controlId"));
                    mProcessGroupDataList.put(object.getIntValue("controlId"), new ArrayList<ProcessGroupType>());
                }

                processView(object.getIntValue("id"), object.getIntValue("type"), object.getIntValue("labelId"), object.getIntValue("controlId"),
                        group.name, object.getString("typeStr"), object.getIntValue("checkNull"));

                // Text fields with a negative id are shown but not editable; hashEditView must
                // already hold their EditText, or the lookup returns null.
                if (object.getIntValue("id") < 0 && object.getIntValue("type") == 1) {
                    hashEditView.get(object.getIntValue("controlId")).setFocusable(false);
                }

                if (object.getIntValue("systemType") == 3 && object.getString("typeName").equals("beginDate")
                        && object.getIntValue("type") == 8) {//开始时间
                    startId = object.getIntValue("controlId");
                } else if (object.getIntValue("systemType") == 3 && object.getString("typeName").equals("endDate")
                        && object.getIntValue("type") == 8) {//结束
                    endId = object.getIntValue("controlId");
                }
                listCess.add(group);
            }

        }
        // The copy view goes below all rows and the remark input into the third container, before
        // the details arrive to fill them.
        mLinearLayout.addView(copyPersonnelView.getView());
        mFilletLayerDoubleLinearLayout.addView(ControlGroupEditUtils.getMultipleLineInputGroup(this, 100020030, 100020050, "备注", "请输入备注", 5));
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/workflow/workflowhandle.ashx?action=newmyworkdetailv2&version=1&workId=" + id + "&auditversion=1", 357,
                this);

    }

    /**
     * Fills the built form from the saved record: guidance, overtime state, non-editable server
     * images, applicant, department, copy recipients, remark, attachment visibility and leave
     * unit, then every field value. Group rows are rebuilt from groupRow into each group's list.
     * Other fields go through setResultView, and a field with no matching control ends the screen
     * with a message.
     */
    private void setContentData(String url) {
        JSONObject ob = Utils.jsonIsTrue(url);
        if (ob.getIntValue("status") != 200) {
            DialogBox.alert(this, ob.getString("msg"));
            return;
        }
        JSONObject data = JSON.parseObject(ob.getString("data"));
        mGuidelinesContent = data.getString("content");//获取指引内容
        if (TextUtils.isEmpty(mGuidelinesContent)) {
            findViewById(guidelinesViewId).setVisibility(View.GONE);
        } else {
            findViewById(guidelinesViewId).setVisibility(View.VISIBLE);
        }
        workOvertimeState = data.getString("state");
        // Only images with isEdit 0 are collected, turned into full URLs by Utils.getImageFileUrl.
        JSONArray dataListImg = JSON.parseArray(data.getString("imageRows"));
        if (null != dataListImg) {
            for (int i = 0; i < dataListImg.size(); i++) {
                JSONObject object = JSON.parseObject(dataListImg.get(i).toString());
                if (null != object && object.getIntValue("isEdit") == 0) {
                    gallPics.add(Utils.getImageFileUrl(object.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        // Added after the remark, so the grid appears below it in the third container.
        mFilletLayerDoubleLinearLayout.addView(mSelectView);
        TextView textView = (TextView) findViewById(applicantViewId);
        textView.setText(data.getString("userName"));
        TextView departmentView = (TextView) findViewById(departmentViewId);
        departmentView.setText(data.getString("department"));

        // Copy avatars are joined with commas in row order; the names get their full-width commas
        // turned into plain commas.
        JSONArray dataListTable = JSON.parseArray(data.getString("copyArrayList"));
        String str = "";
        if (dataListTable != null) {
            for (int i = 0; i < dataListTable.size(); i++) {
                JSONObject object = JSON.parseObject(dataListTable.get(i).toString());
                if (TextUtils.isEmpty(str)) {
                    str += object.getString("avatars");
                } else {
                    str += "," + object.getString("avatars");
                }
            }
        }
        copyPersonnelView.setPartyId(data.getString("copyUsersId"));
        copyPersonnelView.setPartyName(data.getString("copyUsersName").replace("，", ","));
        copyPersonnelView.setData(str);
        try {
            // Wrapped so that a missing remark input only logs.
            hashEditView.get(100020050).setText(data.getString("remark"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        JSONArray dataList = JSON.parseArray(data.getString("rows"));
        // Attachments are shown only when isSys is 0.
        if (data.getIntValue("isSys") == 0) {
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            mSelectView.setVisibility(View.GONE);
        }
        typeAttr = data.getIntValue("leaveUnit");
        if (dataList != null && dataList.size() > 0) {
            Random random = new Random();
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject object = JSON.parseObject(dataList.get(i).toString());

                if (object.getIntValue("type") == 10) {//分组数据回写
                    // Requires that setContent registered this field id; otherwise unboxing the
                    // null lookup throws.
                    int groupId = mAttributeView.get(object.getIntValue("id"));
                    ArrayList<ProcessGroupType> mGroupTypeList = mProcessGroupDataList.get(groupId);
                    JSONArray groupList = JSON.parseArray(object.getString("groupRow"));
                    if (groupList != null) {
                        for (int j = 0; j < groupList.size(); j++) {
                            JSONArray groupitemList = JSON.parseArray(groupList.get(j).toString());
                            if (groupitemList == null) {
                                continue;
                            }
                            ProcessGroupType mGroup = new ProcessGroupType();
                            mGroup.groupName = object.getString("name");
                            mGroup.mProcess = new ArrayList<Process>();
                            mGroup.controlId = groupId;
                            for (int k = 0; k < groupitemList.size(); k++) {
                                JSONObject jsonObject = JSON.parseObject(groupitemList.get(k).toString());
                                Process process = new Process();
                                process.id = jsonObject.getIntValue("id");
                                process.name = jsonObject.getString("name");
                                process.type = jsonObject.getIntValue("type");
                                process.checkNull = jsonObject.getIntValue("checkNull");
                                if (process.checkNull == 1) {
                                    process.name += "<font color='#FF3D3E'>*</font>";
                                }
                                process.typeStr = jsonObject.getString("typeStr");
                                process.choiseId = jsonObject.getString("chilId");
                                process.contentStr = jsonObject.getString("value");
                                if (!TextUtils.isEmpty(jsonObject.getString("value"))) {
                                    String[] pictrues = jsonObject.getString("value").split(",");
                                    if (pictrues.length > 0) {
                                        Collections.addAll(process.mResults, pictrues);
                                    }
                                }
                                // Each rebuilt cell gets a view id shifted by a random 0 to 99999,
                                // plus row index j and the number of groups: template control id
                                // 300, random 4217, j 1 and 2 groups give 4520. Label ids add
                                // 30032 on top.
                                process.controlId = jsonObject.getIntValue("controlId") + random.nextInt(100000) + j +mProcessGroupDataList.size();
                                process.labelId =  jsonObject.getIntValue("labelId") + random.nextInt(100000) + j +30032 +mProcessGroupDataList.size();
                                // Any amount cell in a group turns off top-level focus calculation
                                // and makes the top-level amount read-only below.
                                if (process.type == 9) {
                                    isEditInputMoney = 1;//判断为true的话说明是金额编辑中的文本框
                                }
                                ArrayList<Process.Children> childrens = new ArrayList<Process.Children>();
                                JSONArray childrenList = JSON.parseArray(jsonObject.getString("chilRows"));
                                if (null != childrenList && childrenList.size() > 0) {
                                    for (int l = 0; l < childrenList.size(); l++) {
                                        JSONObject item = JSON.parseObject(childrenList.get(l).toString());
                                        Process.Children Children = new Process.Children();
                                        Children.chilId = item.getIntValue("chilId");
                                        Children.chilName = item.getString("chilName");
                                        childrens.add(Children);
                                    }
                                }
                                process.children = childrens;
                                // controlParentId lets onClick find this cell's group again when
                                // it is tapped.
                                process.controlParentId = groupId;
                                mGroup.mProcess.add(process);
                            }
                            // A row is added only when the list view's tag, the field id, equals
                            // this detail row's id.
                            if (((Integer) mGroupListView.get(groupId).getTag()).intValue() == object.getIntValue("id")) {//根据挂靠属性id区分
                                mGroupTypeList.add(mGroup);
                                mGroupAdapterList.get(groupId).notifyDataSetChanged();
                            }
                        }
                    }

                } else if (setResultView(object.getIntValue("type"), object.getIntValue("id"), object.getString("value"), object.getString("chilId"))) {
                    DialogBox.alertFins(this, "此流程的表单字段经过编辑，不能重新提交");
                    break;
                }
            }
        }

        // The top-level amount becomes read-only, and the group callbacks then set its value from
        // the row totals.
        if (isEditInputMoney == 1) {//判断为true的话说明是金额编辑中的文本框
            try {
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setEnabled(false);
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setFocusable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加值
     *
     * @param chilId 对应 chilName
     * @return 控件不存在时返回true
     */
    private boolean setResultView(int type, int id, String value, String chilId) {
        // Writes a saved value into the top-level field with this id, found through listID (the
        // last match wins, 0 if none). Returns true when the needed view is missing. Location and
        // image fields never return true. Types not listed, such as 19, do nothing and return
        // false.
        int subItemId = 0;
        for (int i = 0; i < listID.size(); i++) {
            IdType iddata = listID.get(i);
            if (iddata.id == id) {
                subItemId = iddata.subItemId;
            }
        }
        if (type == 1) {
            EditText editText = hashEditView.get(subItemId);
            if (editText == null) {
                return true;
            }
            editText.setText(value);
        } else if (type == 2) {
            EditText editText = hashEditView.get(subItemId);
            if (editText == null) {
                return true;
            }
            editText.setText(value);
        } else if (type == 3) {
            // Choice and person types store chilId in hashProcess before checking the view, so the
            // stored id is kept even when true is returned.
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(value);
        } else if (type == 4) {
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(value);
        } else if (type == 5 || type == 11) {//下拉  挂靠流程
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(value);
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16) {
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(value);
        } else if (type == 7) {//定位
            TextView textView = (TextView) findViewById(subItemId);
            if (textView != null) {
                textView.setText(value);
            }
        } else if (type == 17) {//图片
            // Image values are comma-joined paths. The tag keeps the string for submitting and the
            // grid shows the split list. mPictureFileList must hold the field.
            if (!TextUtils.isEmpty(value)) {
                String[] ss = value.split(",");
                if (ss.length > 0) {
                    ArrayList<String> gallPics = new ArrayList<String>();
                    Collections.addAll(gallPics, ss);
                    mPictureFileList.get(subItemId).setTag(value);
                    mPictureFileList.get(subItemId).setResults(gallPics);
                }
            }
        } else if (type == 8 || type == 18) {//日期 时间
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(value);
        } else if (type == 20) {//邮箱
            EditText editText1 = hashEditView.get(subItemId);
            if (editText1 == null) {
                return true;
            }
            editText1.setText(value);
        } else if (type == 9 || type == 21 || type == 22) {//金额 数量 单价
            EditText editText2 = hashEditView.get(subItemId);
            if (editText2 == null) {
                return true;
            }
            editText2.setText(value);
        }
        return false;
    }

    /**
     * Clears the reviewer node id that a status-801 reply stored in preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }

    /**
     * Adapter callback that deletes row groupPos in group pickGroupId. Row 0 is refused; it is
     * also the row mAddGroupView copies. Otherwise typed values are saved, the row is removed and
     * the top-level amount becomes the sum of the remaining amount cells: rows 10, 20.5 and 5,
     * with 20.5 deleted, give "15.0".
     */
    @Override
    public void delete(int groupPos) {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (groupPos == 0) {//第一个不能删除
                ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "当前为第一项不能删除");
            } else {
                //删除当前的条目
                mAddGroupView(false);
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).remove(groupPos);
                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();

                //重新计算当前金额
                double totalPrice = 0.00;
                for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); k++) {
                    ProcessGroupType item1 = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k);
                    for (int j = 0; j < item1.mProcess.size(); j++) {
                        Process item = item1.mProcess.get(j);
                        if (item.type == 9) {
                            try {
                                totalPrice = DoubleArithUtil.add(totalPrice, Utils.setDouble(item.contentStr));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(totalPrice + "");
            }
        }
    }

    /**
     * Runs after an amount cell changes, and only when every row of the group has a view (data
     * size equals child count). Per row, price becomes amount divided by count when count is above
     * 0, and the amounts are summed. The total goes into the top-level amount when one exists.
     * Amounts 40 and 10 with counts 4 and 0 set the first price to 10, leave the second alone and
     * total 50.0.
     */
    @Override
    public void onMoneyCheck() {
        //切换金额时，需要重新计算当前分组内的单价和总金额
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0
                && getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
            mAddGroupView(false);
            double totalPrice = 0.00;
            for (int k = 0; k < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); k++) {
                LinearLayout group = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(k);
                // Each row's cells sit inside its approvalprocess_linear container and are found
                // by label id, then by control id.
                group = (LinearLayout) group.findViewById(R.id.approvalprocess_linear);

                ProcessGroupType item = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k);
                EditText cuurent, price = null;
                double countVales = 0.00;
                double priceValus = 0.00;
                for (int i = 0; i < item.mProcess.size(); i++) {
                    Process process = item.mProcess.get(i);
                    if (process.type == 21) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        cuurent = (EditText) groupA.findViewById(process.controlId);
                        if (cuurent == null) {
                            continue;
                        }

                        countVales = Utils.setDouble(cuurent.getText().toString());
                    } else if (process.type == 22) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        price = (EditText) groupA.findViewById(process.controlId);
                    } else if (process.type == 9) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        EditText views = (EditText) groupA.findViewById(process.controlId);
                        if (views == null) {
                            continue;
                        }
                        try {
                            priceValus = Utils.setDouble(views.getText().toString());//单条的价格
                            totalPrice = DoubleArithUtil.add(totalPrice, Utils.setDouble(views.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (price != null) {
                    if (countVales > 0.00) {
                        price.setText(df.format(MaterialDoubleArithUtil.div(priceValus, countVales, 2)) + "");
                    }

                }
            }

            if (isMoneyKit == 1) {
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(totalPrice + "");
            }
        }
    }

    /**
     * Runs after a count changes. Per row, amount becomes count times price and is summed into the
     * top-level amount. The count (21) lands in priceValue and the price (22) in currentCuntns,
     * but only their product is used: 3 and 2.5 give 7.5.
     */
    @Override
    public void onCountCheck() {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0
                && getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
            mAddGroupView(false);

            double totalPrice = 0.00;
            for (int k = 0; k < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); k++) {
                LinearLayout group = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(k);
                group = (LinearLayout) group.findViewById(R.id.approvalprocess_linear);

                ProcessGroupType item = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k);
                EditText cuurent = null;
                double currentCuntns = 0.00;
                double priceValue = 0.00;
                for (int i = 0; i < item.mProcess.size(); i++) {
                    Process process = item.mProcess.get(i);
                    if (process.type == 21) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        EditText tor = (EditText) groupA.findViewById(process.controlId);
                        if (tor == null) {
                            continue;
                        }
                        priceValue = Utils.setDouble(tor.getText().toString());
                    } else if (process.type == 22) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        EditText tor = (EditText) groupA.findViewById(process.controlId);
                        if (tor == null) {
                            continue;
                        }

                        currentCuntns = Utils.setDouble(tor.getText().toString());
                    } else if (process.type == 9) {

                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        cuurent = (EditText) groupA.findViewById(process.controlId);
                    }
                }
                if (cuurent != null) {
                    cuurent.setText(MaterialDoubleArithUtil.mul(currentCuntns, priceValue) + "");

                    try {
                        totalPrice = DoubleArithUtil.add(totalPrice, MaterialDoubleArithUtil.mul(currentCuntns, priceValue));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            if (isMoneyKit == 1) {
                ( hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(totalPrice + "");
            }
        }
    }

    /**
     * Runs after a price changes. Each row gets the same count-times-price amount and the same
     * total as in onCountCheck, with the variables named after their types.
     */
    @Override
    public void onPriceCheck() {
        //切换单价时，需要重新计算当前分组内的金额
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0
                && getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
            mAddGroupView(false);
            double totalPrice = 0.00;

            for (int k = 0; k < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); k++) {
                LinearLayout group = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(k);
                group = (LinearLayout) group.findViewById(R.id.approvalprocess_linear);

                ProcessGroupType item = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(k);
                EditText cuurent = null;
                double countValue = 0.00;
                double priceValue = 0.00;
                for (int i = 0; i < item.mProcess.size(); i++) {
                    Process process = item.mProcess.get(i);
                    if (process.type == 21) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        EditText text = (EditText) groupA.findViewById(process.controlId);
                        if (text == null) {
                            continue;
                        }
                        countValue = Utils.setDouble(text.getText().toString());
                    } else if (process.type == 22) {
                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        EditText text = (EditText) groupA.findViewById(process.controlId);
                        if (text == null) {
                            continue;
                        }
                        priceValue = Utils.setDouble(text.getText().toString());
                    } else if (process.type == 9) {

                        RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                        if (groupA == null) {
                            continue;
                        }
                        cuurent = (EditText) groupA.findViewById(process.controlId);
                    }
                }
                if (cuurent != null) {
                    cuurent.setText(MaterialDoubleArithUtil.mul(countValue, priceValue) + "");

                    try {
                        totalPrice = DoubleArithUtil.add(totalPrice, MaterialDoubleArithUtil.mul(countValue, priceValue));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            if (isMoneyKit == 1) {
                (hashEditView.get(getMoneyKitId) != null ? hashEditView.get(getMoneyKitId) : new EditText(this)).setText(totalPrice + "");
            }
        }
    }

    /******************************************************* 以下为分组控件操作 *******************************************/
    /**
     * 流程分组数据自定义
     */
    private void clickGroupView(int type, int processId) {
        // Opens the editor for a tapped group cell in group pickGroupId, after saving typed
        // values. Choice dialogs get the row, the cell, its index and the adapter, and start with
        // nothing checked. Pickers set groupId to 10, so their results go back into the cell.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            mAddGroupView(false);
        }
        int matched = -1;
        switch (type) {
            case 3://单选
                for (int d = 0; d < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); d++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.size(); j++) {
                        if (processId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).controlId) {
                            String[] selcess = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            int[] searchId = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            boolean[] d2 = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            for (int g = 0; g < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size(); g++) {
                                selcess[g] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.get(g).chilName;
                                searchId[g] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.get(g).chilId;
                                d2[g] = false;
                            }
                            // A cell without options opens no dialog.
                            if (selcess.length != 0) {
                                ControlGroupUtils.showSingleChoiceDialog(this, selcess, searchId,
                                        getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d),
                                        getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j), j,
                                        getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            }
                            break;
                        }
                    }
                }
                break;
            case 4://多选
                for (int d = 0; d < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); d++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.size(); j++) {
                        if (processId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).controlId) {
                            String[] selcess = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            int[] searchId = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            boolean[] d2 = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            for (int g = 0; g < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size(); g++) {
                                selcess[g] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.get(g).chilName;
                                searchId[g] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.get(g).chilId;
                                d2[g] = false;
                            }
                            if (selcess.length != 0) {
                                ControlGroupUtils.showMultiselectDialog(this, selcess, d2, searchId,
                                        getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d),
                                        getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j), j,
                                        getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            }
                            break;
                        }
                    }
                }
                break;
            case 5://下拉列表
                for (int d = 0; d < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); d++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.size(); j++) {
                        if (processId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).controlId) {
                            String[] selcess = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            int[] searchId = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size()];
                            for (int g = 0; g < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.size(); g++) {
                                selcess[g] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.get(g).chilName;
                                searchId[g] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).children.get(g).chilId;
                            }
                            if (selcess.length != 0) {
                                ControlGroupUtils.showSingleChoiceDialog(this, selcess, searchId,
                                        getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d),
                                        getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j), j,
                                        getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            }
                            break;
                        }
                    }
                }
                break;
            case 6://单人
                groupId = 10;
                pickId = processId;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView pickedNamesView = (TextView) findViewById(pickId);
                bundle.putString("addName", pickedNamesView != null ? pickedNamesView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
            case 7://定位
                groupId = 10;
                pickId = processId;
                ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "正在发起定位，请稍后");
                restLocation();
                break;
            case 8://日期
                for (int d = 0; d < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); d++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.size(); j++) {
                        if (processId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j), j,
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            // matched stops the row loop once the cell has been found.
                            matched = d;
                        }
                    }
                    if (matched == d) {
                        break;
                    }
                }
                break;
            case 11://流程挂靠
                groupId = 10;
                pickId = processId;

                Intent choiceIntent = new Intent(this, ChoseProjectActivity.class);
                choiceIntent.putExtra("fromId", "" + flowId);
                startActivityForResult(choiceIntent, 14424);
                break;
            case 15://领导组
                groupId = 10;
                pickId = processId;
                startActivityForResult(new Intent(this, ApprovalPickGroupActivity.class).putExtra("isMultiple", false).putExtra("plans", isPlans).putExtra("noCheckTab", 1), 10001);
                break;
            case 16://部门
                groupId = 10;
                pickId = processId;
                startActivityForResult(
                        new Intent(this, PersonSelectorDepartmentActivity.class).putExtra("projectId", 0).putExtra("isMultiple", true).putExtra("isCopyUser", 0)
                                   .putExtra("isSingleDepartment", 1)
                                .putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist"),
                        16);
                break;
            case 18://时间
                for (int d = 0; d < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); d++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.size(); j++) {
                        if (processId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(d).mProcess.get(j).controlId) {
                            final int groupIndex = d;
                            final int processIndex = j;
                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String contentString) {
                                    // The indices were captured when the dialog opened. The chosen
                                    // time goes into the cell's contentStr, and the list
                                    // refreshes.
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(groupIndex).mProcess.get(processIndex).contentStr =
                                            contentString;
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(groupIndex).mProcess.set(processIndex,
                                            getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(groupIndex).mProcess.get(processIndex));
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                                }
                            }).show();
                            matched = d;
                            break;
                        }
                    }
                    if (matched == d) {
                        break;
                    }
                }
                break;
            case 19://选择审批表单
                groupId = 10;
                pickId = processId;
                // Unlike the top-level form picker, no current selection is passed.
                startActivityForResult(new Intent(this, ChoseApprovalFormActivity.class), 4112);
                break;
        }

    }

    /**
     * 分组-需要 新增一条分组
     */
    private void mAddGroupView(boolean isShowNew) {
        //保存原有的值
        for (int key : mGroupListView.keySet()) {
            // First copies what each row's views show into that row's Process.contentStr, for
            // every group. A group is skipped when its row count differs from its child count,
            // since view i must match row i. Text, amount, count, price and choice cells sit in a
            // RelativeLayout found by label id; multi-line text and email sit in a LinearLayout. A
            // missing view leaves the value as it was.
            for (int i = 0; i < mGroupListView.get(key).getChildCount(); i++) {
                if (mProcessGroupDataList.get(key).size() == mGroupListView.get(key).getChildCount()) {//当前数据必须统一

                    LinearLayout group = (LinearLayout) mGroupListView.get(key).getChildAt(i);   //实际界面内展示的当前行元素
                    group = (LinearLayout) group.findViewById(R.id.approvalprocess_linear);

                    ProcessGroupType item = mProcessGroupDataList.get(key).get(i);      //实际数据

                    for (int j = 0; j < item.mProcess.size(); j++) {
                        Process process = item.mProcess.get(j);
                        switch (process.type) {
                            case 1:
                            case 21:
                            case 22:
                            case 9:
                                RelativeLayout groupA = (RelativeLayout) group.findViewById(process.labelId);
                                if (groupA == null) {
                                    continue;
                                }
                                EditText views = (EditText) groupA.findViewById(process.controlId);
                                if (views == null) {
                                    continue;
                                }
                                // Typed text replaces contentStr, so the values survive the
                                // adapter rebuilding its views on the next refresh.
                                process.contentStr = views.getText().toString();
                                break;
                            case 19:
                            case 18:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                groupA = (RelativeLayout) group.findViewById(process.labelId);
                                if (groupA == null) {
                                    continue;
                                }
                                TextView choiceView = (TextView) groupA.findViewById(process.controlId);
                                if (choiceView == null) {
                                    continue;
                                }
                                process.contentStr = choiceView.getText().toString();
                                break;
                            case 2:
                                LinearLayout linearLayout = (LinearLayout) group.findViewById(process.labelId);
                                if (linearLayout == null) {
                                    continue;
                                }
                                EditText textView = (EditText) linearLayout.findViewById(process.controlId);
                                if (textView == null) {
                                    continue;
                                }
                                process.contentStr = textView.getText().toString();
                                break;
                            case 20:
                                LinearLayout linearLayout1 = (LinearLayout) group.findViewById(process.labelId);
                                if (linearLayout1 == null) {
                                    continue;
                                }
                                EditText textView1 = (EditText) linearLayout1.findViewById(process.controlId);
                                if (textView1 == null) {
                                    continue;
                                }
                                process.contentStr = textView1.getText().toString();
                                break;
                        }
                        item.mProcess.set(j, process);
                    }
                }
            }

        }

        if (isShowNew) {
            // With isShowNew, a copy of row 0 is appended to group pickGroupId. An empty group
            // gets no new row.
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {

                //新增一条
                ProcessGroupType data = new ProcessGroupType();
                // The new row copies row 0's ids, names, required flags, types and options. Only
                // location keeps row 0's text; every other value starts empty.
                data.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).id;
                data.groupName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).groupName;
                data.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                data.mProcess = new ArrayList<Process>();
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.size(); i++) {//用第0条当数据格式使用
                    Process process = new Process();
                    process.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).id;
                    process.name = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).name;
                    process.checkNull = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).checkNull;
                    process.choiseId = "";
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type == 7) {
                        process.contentStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).contentStr;
                    } else {
                        process.contentStr = "";
                    }

                    process.type = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type;
                    process.typeStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).typeStr;
                    process.controlParentId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlParentId;
                    // Ids shift by field index times 500 plus the current row count: control id
                    // 300 at field index 2 in a group of 3 rows gives 1303.
                    process.controlId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlId + i * 500 +
                            +getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();//处理id重复的情况
                    process.labelId =  getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).labelId + i * 500 +
                            +getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();//处理id重复的情况

                    // sizeCount is the row count plus the field's index in the row.
                    process.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() + data.mProcess.size();
                    process.children = new ArrayList<>();
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.size(); j++) {
                        Process.Children children = new Process.Children();
                        children.chilId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.get(j).chilId;
                        children.chilName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.get(j).chilName;
                        process.children.add(children);
                    }
                    data.mProcess.add(process);
                }

                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).add(data);
            }
            // The refresh happens even when no row was added.
            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
        }
    }

    /**
     * 定位成功后写入定位控件
     */
    @Override
    public void onLocationSuccess(LocationEntity process) {

        //定位成功之后，需要将当前结果赋值
        for (int d = 0; d < listCess.size(); d++) {
            // A location fix goes to every top-level location field and, for each group field, to
            // all location cells of every group, refreshing each adapter. A failed fix writes the
            // error text instead. Every location field gets the same text, whichever field started
            // the request.
            if (7 == listCess.get(d).type) {
                TextView textView = (TextView) findViewById(listCess.get(d).controlId);
                if (process.successCode == 1) {
                    String curCity = process.getCity();
                    String curDis = process.getDistrict();
                    Log.e("onLocationChanged", "city: " + curCity);
                    Log.e("onLocationChanged", "district: " + curDis);
                    textView.setText(process.getAddress());
                } else {
                    textView.setText("定位失败," + process.errorDescription);
                }
            } else if (listCess.get(d).type == 10) {
                for (int key : mGroupListView.keySet()) {
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(key)).size(); k++) {
                        for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(key)).get(k).mProcess.size(); i++) {
                            Process cess = getProcessGroupDataList(mProcessGroupDataList.get(key)).get(k).mProcess.get(i);
                            if (cess.type == 7) {
                                if (process.successCode == 1) {
                                    String curCity = process.getCity();
                                    String curDis = process.getDistrict();
                                    Log.e("onLocationChanged", "city: " + curCity);
                                    Log.e("onLocationChanged", "district: " + curDis);
                                    cess.contentStr = process.getAddress();
                                } else {
                                    cess.contentStr = "定位失败," + process.errorDescription;
                                }

                                getProcessGroupDataList(mProcessGroupDataList.get(key)).get(k).mProcess.set(i, cess);
                            }
                        }
                    }
                    getGroupAdapterList(mGroupAdapterList.get(key)).notifyDataSetChanged();
                }
            }
        }
    }

    //判断ListView的合法性
    private ListViewScroll getGroupListView(ListViewScroll groupScroll) {
        // A missing list view shows a toast and finishes the activity, but returns a new empty
        // list view so the caller carries on without a null.
        if (groupScroll == null) {
            ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "审批组列表异常");
            finish();
            groupScroll = new ListViewScroll(this);
        }
        return groupScroll;
    }

    /**
     * 判断当前组数据的合法性
     */
    private ArrayList<ProcessGroupType> getProcessGroupDataList(ArrayList<ProcessGroupType> mProcessGroupDataList) {
        // A missing group data list shows a toast, finishes the activity and returns an empty list
        // to the caller.
        if (mProcessGroupDataList == null) {
            ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "审批组数据异常");
            finish();
            mProcessGroupDataList = new ArrayList<ProcessGroupType>();
        }
        return mProcessGroupDataList;
    }

    /**
     * 获取组的适配器 是否是异常的
     */
    private ApprovalGroupAdapter getGroupAdapterList(ApprovalGroupAdapter groupAdapter) {
        // A missing adapter shows a toast and finishes the activity; notifying the returned
        // adapter changes nothing on screen.
        if (groupAdapter == null) {
            ToastUtils.showShortCenterToast(ApprovalProcessEditorActivity.this, "审批组功能异常");
            finish();
            groupAdapter = new ApprovalGroupAdapter(ApprovalProcessEditorActivity.this, new ArrayList<ProcessGroupType>());
        }
        return groupAdapter;
    }

}
