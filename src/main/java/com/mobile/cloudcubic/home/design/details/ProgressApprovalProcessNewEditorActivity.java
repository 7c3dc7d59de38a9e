/*
 * Edits a saved approval form: it fetches the form's field definitions, builds one input row per
 * field, then fetches the saved values and writes them back into those rows. Two static maps carry
 * field state between building, picking and submitting, together with the parallel lists listID
 * and listCess: hashProcess holds chosen ids and hashEditView holds text inputs, both keyed by
 * control id. Before a picker opens, the code records pickId, groupId and pickGroupId so that
 * onActivityResult and the upload reply know which field to update. Saving validates the fields,
 * serialises repeating groups, uploads attachments and then posts the edit.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGuidelinesActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.CopyPersonnelView;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupEditNewUtils;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorDepartmentActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**审批流程新
 */
public class ProgressApprovalProcessNewEditorActivity extends BaseLocationActivity implements View.OnClickListener, ApprovalGroupIn {
    /**
     * 审批流程（流程string）
     */
    public static HashMap<Integer, String> hashProcess = new HashMap<Integer, String>();
    /**
     * 审批流程（输入框EditView）
     */
    public static HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();

    /**
     * Title from the "title" extra. It is shown in the header text view and forwarded to the
     * follow-up approvers page. When isSelling is 1, the header text is replaced by the "name"
     * extra.
     */
    private String titleStr;
    // 控件整个控制器
    private LinearLayout processLienar;
    // 滚动控件
    private ScrollView mScrollView;
    //圆角的容器
    private LinearLayout mFilletLayerLinearLayout;
    //圆角的容器  多次添加
    private LinearLayout mFilletLayerDynamicLinearLayout;
    //圆角的容器  备注
    private LinearLayout mFilletLayerDoubleLinearLayout;
    // 线性布局
    private LinearLayout mLinearLayout;
    //图片
    private ImageSelectView mSelectView;
    /**
     * Form id from the "fromId" extra. It is used only to request the field definitions in
     * onCreate, so a missing extra requests form 0.
     */
    private int fromId;//父ID
    /**
     * Item id from the "id" extra. It selects the saved record in the formdetail and editform
     * requests, and it is also sent with the overtime check and the work-time request.
     */
    private String id;
    //为1时显示审批流程选择
    private int isSelling;

    //选择的图片
    private HashMap<Integer, ImageSelectView> mPictureFileList = new HashMap<>();
    //考勤单位
    private int typeAttr = 0;
    //组控件提交的json
    private String mGroupStr;
    //datetime的时间起止id
    private int startId;
    /**
     * Control id of the end-date field (systemType 3, typeName endDate, type 8), recorded in
     * setContent next to startId. A save reply with status 605 clears the text of both fields.
     */
    private int endId;
    //审批流程选择控件id
    int processChoiceViewId = 10012693;
    //加班申请的状态
    private String workOvertimeState = "";
    //加班补偿方式的原始选项
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<>();
    //工作时长 休假时长组件值
    private int restSetting;

    /**
     * Captured in onCreate before initContainer runs, because initContainer reads the scroll
     * view's background colour from it.
     */
    private Resources res;
    /**
     * One IdType per field, appended by processView in the order the definitions arrive. onClick
     * matches clicks against its label ids. onIntentClick, submitData and setResultView walk it to
     * read or fill each field through its subItemId.
     */
    private List<IdType> listID;
    /**
     * One parsed Process per field, appended by setContent right after processView, so index i
     * here and in listID describe the same field. onIntentClick reads isSystem through that shared
     * index. The type can differ from listID: a type 8 beginDate row is stored here as 12.
     */
    private List<Process> listCess;
    //是否检测填写必填 true 表示有必填且没填
    private boolean isRequired;
    //申请人控件id
    int applicantNameViewId = 100500020;
    //申请人部门控件id
    int applicantDepartmentViewId = 100300020;
    int reservedViewIdA = 100200020;
    int reservedViewIdB = 100000020;
    int reservedViewIdC = 100100021;

    //抄送人
    private CopyPersonnelView copyPersonnelView;
    //是否强制备注
    private int IsForceRemark;
    //是否上传附件
    private int IsForceUploadFile;
    //权限设置
    private int isRangePerson;
    // 标题名称
    private TextView titleName;

    //装组控件的hash
    private HashMap<Integer, ListViewScroll> mGroupListView = new HashMap<Integer, ListViewScroll>();
    //组控件下的组数据
    private HashMap<Integer, ArrayList<ProcessGroupType>> mProcessGroupDataList = new HashMap<Integer, ArrayList<ProcessGroupType>>();
    //组控件adapter
    private HashMap<Integer, ApprovalGroupAdapter> mGroupAdapterList = new HashMap<Integer, ApprovalGroupAdapter>();
    //保存属性对应属性值
    private HashMap<Integer, Integer> mAttributeView = new HashMap<Integer, Integer>();
    //当前选中操作的view
    private int pickId, groupId, pickGroupId;
    //审批流程模板ID
    private int flowId;
    //审批任务的ID
    private String requestId;
    //传给我的第一张图片的集合
    private ArrayList<String> gallPics = new ArrayList<String>();
    //获取加班参数
    private static final int WORKING_HOURS_SUCCESS = 3358;
    //加班申请的时候选择加班是根据他掉的那个返回数据来控制是否显示该控件
    private static final int WORK_OVERTIME_IS_SHOW = 3359;
    //审批指引内容
    private String mGuidelinesContent;
    //审批指引id
    private int guidelinesViewId = 10013692;
    //是否开启金额统计
    private int isMoneyKit;
    /**
     * Control id of the last type 9 money field found in setContent. onMoneyCheck writes the sum
     * of a group's money entries into the EditText registered under it.
     */
    private int getMoenyKitId;
    /**
     * Control id of the most recent location field, recorded in processView when a type 7 row is
     * built.
     */
    private int locationId;

    //任务选择
    private ArrayList<Plan> isPlans = new ArrayList<>();
    //已选部门
    private ArrayList<Plan> mSelectedList = new ArrayList<>();

    /**
     * Row that opens FindApprovalProcessActivity with flowId and the title. initContainer hides
     * it, but this activity stays its click listener.
     */
    private LinearLayout mFindNextNodeUser;

    /**
     * Reads the launch extras, builds the fixed layout and starts a two-step load. The field
     * definitions come back under tag 355 and go to setContent, which requests the saved values
     * under tag 357 once every field row exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both maps are static, so without this clear, id lookups here would still find entries
        // registered by an earlier instance of this page.
        hashProcess.clear();
        hashEditView.clear();
        // typeAttr is reset here and set later from leaveUnit in setContentData. clickView
        // consults it when a date field that includes a time is tapped.
        typeAttr = 0;
        id = getIntent().getStringExtra("id");
        isSelling = getIntent().getIntExtra("isSelling", 0);
        fromId = getIntent().getIntExtra("fromId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);
        titleStr = getIntent().getStringExtra("title");
        requestId = getIntent().getStringExtra("requestId");
        if (TextUtils.isEmpty(requestId))
            requestId = "";
        listCess = new ArrayList<>();
        listID = new ArrayList<>();
        res = getResources();
        initContainer();
        // The request goes out after initContainer, so the containers that setContent fills
        // already exist when the reply arrives.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=getformfield&formid=" + fromId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must contain the find_nextnodeuser, title_name, process_lienar and
        // contractsave_btn views, which initContainer looks up by id.
        setContentView(R.layout.home_design_details_progress_process_approval_process_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "审批编辑";
    }

    /**
     * 绑定与创建容器
     */
    private void initContainer() {
        // The follow-up approvers row is hidden here. Its click is still routed to onClick, which
        // opens the approvers list for flowId.
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setVisibility(View.GONE);
        mFindNextNodeUser.setOnClickListener(this);

        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        //创建控制器控件
        mScrollView = new ScrollView(ProgressApprovalProcessNewEditorActivity.this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The scroll view holds one vertical column. Three rounded containers go into it in this
        // order: the field rows, a details container that starts hidden, and the remark and
        // attachment block. setContent later appends the copy-recipient view after all three.
        mLinearLayout = new LinearLayout(ProgressApprovalProcessNewEditorActivity.this);
        mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        titleName.setText(titleStr);
        //混合布局
        mFilletLayerLinearLayout = new LinearLayout(ProgressApprovalProcessNewEditorActivity.this);
        mFilletLayerLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFilletLayerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerLinearLayout);
        // The field container gets 12 dp margins on the left and right and none above or below.
        DynamicView.dynamicMarginLinear(Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), 0,
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), 0, mFilletLayerLinearLayout);
        mFilletLayerLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);

        //多数据明细布局
        mFilletLayerDynamicLinearLayout = new LinearLayout(ProgressApprovalProcessNewEditorActivity.this);
        mFilletLayerDynamicLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFilletLayerDynamicLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDynamicLinearLayout);
        DynamicView.dynamicMarginLinear(0,
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), 0, 0, mFilletLayerDynamicLinearLayout);
        mFilletLayerDynamicLinearLayout.setVisibility(View.GONE);
        //备注布局
        mFilletLayerDoubleLinearLayout = new LinearLayout(ProgressApprovalProcessNewEditorActivity.this);
        mFilletLayerDoubleLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFilletLayerDoubleLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(mFilletLayerDoubleLinearLayout);
        // The remark and attachment block gets a 12 dp margin on every side, which separates it
        // from the field rows above.
        DynamicView.dynamicMarginLinear(Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), mFilletLayerDoubleLinearLayout);
        mFilletLayerDoubleLinearLayout.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        // With isSelling 1, a process chooser row is added at the top. Its control id literal
        // equals processChoiceViewId, so the findViewById below finds it. hashProcess receives the
        // processId extra under that id, and flowId is replaced by the same extra, so the
        // approvers page and the project picker use the chosen process.
        if (isSelling == 1) {
            //加入审批流程
            mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, 10012692, 10012693, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "审批流程<font color='#FF3D3E'>*</font>", ""));
            mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
            hashProcess.put(10012693, "" + getIntent().getIntExtra("processId", 0));
            flowId = getIntent().getIntExtra("processId", 0);
            ((TextView) findViewById(processChoiceViewId)).setText(getIntent().getStringExtra("name"));
            titleName.setText(getIntent().getStringExtra("name"));
        }
        //审批指引
        mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(this, guidelinesViewId, 100693020, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), "审批申请指引", mGuidelinesContent));
        // The guidelines row above is built while mGuidelinesContent is still null. setContentData
        // shows or hides it once the saved content arrives, and onClick passes the field's value
        // at click time, not the text shown here.
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //申请人
        mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(this, 100000050, applicantNameViewId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "申请人", ""));
        // The applicant name and department rows use the fixed ids applicantNameViewId and
        // applicantDepartmentViewId. setContentData fills them from userName and department, and
        // submitData reads them back as applyName and departmentName.
        mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
        //申请部门
        mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(this, 100000030, applicantDepartmentViewId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.transparent), "申请部门", ""));

        // Created here but attached only in setContent, after the definitions load.
        // onActivityResult offers it every result first, and submitData sends its chosen ids as
        // copyusers.
        copyPersonnelView = new CopyPersonnelView(this);

        //图片
        mSelectView = new ImageSelectView(ProgressApprovalProcessNewEditorActivity.this);
        // The main attachment grid. It is attached to the layout only in setContentData, inside
        // the remark container, after the saved images have been set on it.
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin(Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12));

        mSelectView.clearMargin();
        // Config.fileMaxSize sets the grid size here and also the picker limit computed below.
        mSelectView.setGridNum(Config.fileMaxSize);
        //图片选择的时候的监听
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The current results are split each time the picker opens. Entries with a domain
                // URL were uploaded before; they go to gallPics, which onActivityResult puts back
                // in front of the new picks for request 732. Local paths are handed to the picker
                // as its initial selection.
                gallPics.clear();
                // 已上传的图片保留，只把本地图片交给选择器
                int count = 0;
                ArrayList<String> arrPic = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        arrPic.add(mSelectView.getResults().get(i));
                    } else {
                        count++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ImagesSelectorActivity.class);
                // The picker may add fileMaxSize minus the uploaded count, never less than zero.
                // Example: fileMaxSize 9 with 3 uploaded gives fileCount 9 and a limit of 6. With
                // 10 uploaded, fileCount is 10 and the limit is 0.
                int fileCount = count >= Config.fileMaxSize ? count : Config.fileMaxSize;
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", fileCount - count);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", arrPic);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // The save button is routed through onClick to onIntentClick, which starts validation, the
        // attachment upload and submission.
        findViewById(R.id.contractsave_btn).setOnClickListener(this);
    }

    /**
     * Every failed request hides the loading dialog and is reported through
     * Config.setRequestFailure, whatever its tag. Nothing is retried.
     */
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * Replies are routed by tag: 355 field definitions, 357 saved values, 21172 picture uploads
     * for a single field, 20840 the main attachment upload, 20872 the save result, and
     * WORK_OVERTIME_IS_SHOW the overtime check. The loading dialog is hidden first; the 20840
     * branch turns it back on because submission follows.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {/*head*/
            setLoadingDiaLog(false);
            setContent(result);
        } else if (tag == 357) {/*内容*/
            setLoadingDiaLog(false);
            setContentData(result);
            // After the saved values are applied, the saved overtime state trims the compensation
            // options. "0" gives againType 1 and "1" gives 2. Anything else, an empty state
            // included, returns here and leaves the options untouched.
            int againType = 0;
            if (!TextUtils.isEmpty(workOvertimeState)) {
                if (workOvertimeState.equals("0")) {
                    againType = 1;
                } else if (workOvertimeState.equals("1")) {
                    againType = 2;
                }
            }/*如果是 0 1 分别对补偿方式去按其中一个来处理*/
            if (againType == 0) {
                return;
            }
            Process process;
            // Finds the field named 加班补偿方式 after removing the required marker that setContent
            // appends. The first visit caches the full option list in workOvertimeChilist; later
            // visits restore it first, so each trim starts from every option. againType 1 drops
            // the second option and 2 drops the first, which needs at least two options. The
            // remaining first option becomes the stored choice and the row text. Example: options
            // [A, B] with state "1" leave [B], so B's chilId goes into hashProcess.
            for (int i = 0; i < listCess.size(); i++) {
                if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                    process = listCess.get(i);
                    if (workOvertimeChilist.size() == 0) {
                        workOvertimeChilist.addAll(process.children);
                    } else {
                        process.children.clear();
                        process.children.addAll(workOvertimeChilist);
                    }
                    if (againType == 1) {
                        process.children.remove(1);
                    } else {
                        process.children.remove(0);
                    }
                    listCess.set(i, process);
                    if (hashProcess.containsKey(listCess.get(i).controlId)) {
                        hashProcess.remove(listCess.get(i).controlId);
                    }
                    hashProcess.put(listCess.get(i).controlId, "" + process.children.get(0).chilId);
                    ((TextView) findViewById(listCess.get(i).controlId)).setText(process.children
                            .get(0).chilName);
                    break;
                }
            }
        } else if (tag == 21172) {
            // Tag 21172 answers the upload started for a picture field in onActivityResult. For a
            // sub-field inside a group (groupId 10), the reply is appended to that sub-field's
            // comma-separated contentStr. Its displayed list is then rebuilt from the whole string
            // before the adapter refreshes.
            ArrayList<String> plans = new ArrayList<>();
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            if (TextUtils.isEmpty(process.contentStr)) {
                                process.contentStr = result;
                            } else {
                                process.contentStr = process.contentStr + "," + result;
                            }
                            if (!TextUtils.isEmpty(process.contentStr)) {
                                Collections.addAll(plans, process.contentStr.split(","));
                            }

                            process.mResults.clear();
                            process.mResults.addAll(plans);
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                // For a picture field outside groups, the grid's tag holds the comma-separated
                // uploaded paths that retultView submits. The reply is appended to the tag, and
                // the grid is rebuilt from it. Example: tag "a.jpg" and reply "b.jpg" give tag
                // "a.jpg,b.jpg" and results [a.jpg, b.jpg].
                String picContentStr = "";
                if (mPictureFileList.get(pickId).getTag() != null) {
                    picContentStr = mPictureFileList.get(pickId).getTag().toString();
                }
                (mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this))
                        .setTag(
                                (!TextUtils.isEmpty(picContentStr)
                                        ? picContentStr + "," : picContentStr) + result);
                if (!TextUtils.isEmpty(mPictureFileList.get(pickId).getTag() != null
                            ? mPictureFileList.get(pickId).getTag().toString() : "")) {
                    Collections.addAll(plans, (mPictureFileList.get(pickId).getTag() != null
                                    ? mPictureFileList.get(pickId).getTag().toString() : "").split(","));
                }
                (mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId) : new ImageSelectView(this)).setResults(plans);
            }
        } else if (tag == 20840) {
            // Tag 20840 answers the main attachment upload from onIntentClick. Its reply is handed
            // to submitData as the uploaded paths, and the loading dialog stays up until the save
            // reply.
            setLoadingDiaLog(true);
            submitData(result);
        } else if (tag == 20872) {/*提交审批*/
            setLoadingDiaLog(false);
            // Status 200 broadcasts the refresh action, removes the open
            // ApprovalDetailsNewActivity and shows the server message through DialogBox.alertFins.
            // Status 605 first clears the start and end date fields recorded in setContent. Any
            // other status only shows the message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this,new String[]{"com.mobile.cloudcubic.refresh.issued"});/*回调任务刷新*/
                SysApplication.getInstance().removeActivity(ApprovalDetailsNewActivity.class);/*关闭详情页*/
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else if (jsonObject.getIntValue("status") == 605) {
                ((TextView) findViewById(startId)).setText("");
                ((TextView) findViewById(endId)).setText("");
                DialogBox.alert(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == WORK_OVERTIME_IS_SHOW) {
            // The overtime check posted from the date picker in clickView returns data.state. It
            // replaces workOvertimeState, which submitData sends as "state", and the compensation
            // options are trimmed exactly as after the saved values load. A non-200 reply shows a
            // toast and keeps the previous state and options.
            int againType = 0;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                workOvertimeState = jsonData.getString("state");
                if (!TextUtils.isEmpty(workOvertimeState)) {
                    if (workOvertimeState.equals("0")) {/*加班调休*/
                        againType = 1;
                    } else if (workOvertimeState.equals("1")) {/*加班补钱*/
                        againType = 2;
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, jsonObject.getString("msg"));
                return;
            }
            if (againType == 0) {
                return;
            }
            for (int i = 0; i < listCess.size(); i++) {
                if (listCess.get(i).name.replace("<font color='#FF3D3E'>*</font>", "").equals("加班补偿方式")) {
                    Process process;
                    process = listCess.get(i);
                    if (workOvertimeChilist.size() == 0) {
                        workOvertimeChilist.addAll(process.children);
                    } else {
                        process.children.clear();
                        process.children.addAll(workOvertimeChilist);
                    }
                    if (againType == 1) {
                        process.children.remove(1);
                    } else {
                        process.children.remove(0);
                    }
                    listCess.set(i, process);
                    if (hashProcess.containsKey(listCess.get(i).controlId)) {
                        hashProcess.remove(listCess.get(i).controlId);
                    }
                    hashProcess.put(listCess.get(i).controlId, "" + process.children.get(0).chilId);
                    ((TextView) findViewById(listCess.get(i).controlId)).setText(process.children
                            .get(0).chilName);
                    break;
                }
            }
        }
    }

    /**
     * Fixed views are matched first, and each of them returns. Otherwise the click is matched
     * against the label ids of the top-level fields and handed to clickView with that field's type
     * and subItemId. After that, a view whose tag is a Process is treated as a label inside a
     * group row.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_nextnodeuser) {
            //查看后续人员
            Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, FindApprovalProcessActivity.class);
            intent.putExtra("flowId", flowId);
            intent.putExtra("title", titleStr);
            startActivity(intent);
            return;
        } else if (v.getId() == guidelinesViewId) {
            //审批申请指引
            startActivity(new Intent(ProgressApprovalProcessNewEditorActivity.this, ApprovalGuidelinesActivity.class).
                    putExtra("content", mGuidelinesContent));
            return;
        } else if (v.getId() == R.id.approvalprocess_linear) {
            /*组控件里面头部*/
            pickGroupId = ((Integer) v.getTag());
            // A group's header carries the group's control id in its tag. mAddGroupView(true)
            // first copies the values typed in existing rows into their data, then appends a copy
            // of the first row.
            mAddGroupView(true);
            return;
        } else if (v.getId() == R.id.contractsave_btn) {
            onIntentClick();
            return;
        }
        // Only the first field whose label id equals the clicked id is opened.
        for (int i = 0; i < listID.size(); i++) {
            if (v.getId() == listID.get(i).lableid) {
                clickView(listID.get(i).type, listID.get(i).subItemId);
                break;
            }
        }
        //组控件item点击
        if (v.getTag() != null) {
            // Group labels carry their Process in the tag, and only a click on the label itself
            // opens the editor. pickGroupId is taken from controlParentId so the group helpers
            // look up this row's group, and clickGroupView searches that group for the sub-field's
            // controlId.
            Process process = (Process) v.getTag();
            if (process != null) {
                if (v.getId() == process.labelId) {
                    pickGroupId = process.controlParentId;
                    clickGroupView(process.type, process.controlId);
                }
            }
        }
    }

    /**
     * 请求在线接口
     */
    protected void onIntentClick() {
        // Checks the forced remark and the forced attachment, then snapshots the typed group
        // values. It then builds one record per visible field for the "json" parameter; a
        // hand-built JSON string of the same records is assembled alongside and only logged. If a
        // required field is empty, a toast is shown and nothing is sent. Otherwise the main
        // attachments are uploaded under tag 20840, and the reply continues in submitData.
        boolean isGroup = false;
        // The remark input is looked up by the fixed id 100020050, under which setContent builds
        // it. If it is not registered, the remark counts as empty, and a forced remark blocks
        // saving.
        if (IsForceRemark == 1 && TextUtils.isEmpty(hashEditView.get(100020050) != null
                ? hashEditView.get(100020050).getText().toString() : "")) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批必须填写备注");
            return;
        }
        // With IsForceUploadFile set to 1, the main grid must hold at least one entry, either
        // uploaded earlier or newly picked.
        if (1 == IsForceUploadFile && mSelectView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "审批必须上传附件");
            return;
        }
        // setContent stores an empty list for every group field, so this is true whenever the form
        // has a group, even one without rows. mAddGroupView(false) then copies values from the row
        // views into the Process objects read below.
        if (mProcessGroupDataList.size() > 0) {/*判断是否输入有组控件*/
            isGroup = true;
            mAddGroupView(false);
        }
        List<Hashtable<String, String>> tableList = new ArrayList<Hashtable<String, String>>();
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // Index i is used for both listID and listCess; this works only because setContent appends
        // to both for each definition. Fields with isShow 1 produce no record at all, not even a
        // separator.
        for (int i = 0; i < listID.size(); i++) {
            hashtable = new Hashtable<String, String>();
            if (listID.get(i).isShow != 1) {
                //不隐藏
                if (i > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append("{");
                // isRequired may already have been set by retultView or by the group checks for an
                // earlier field. The loop then stops, and the check after it shows the toast.
                if (isRequired) {
                    break;
                }
                // Text-like types put their text in value with chilId 0. retultView returns
                // "id|text", and the replace strips the prefix. Example: field 42 holding abc
                // gives "42|abc", which becomes the value "abc".
                if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7 ||
                        listID.get(i).type == 8 || listID.get(i).type == 9 || listID.get(i).type == 17 ||
                        listID.get(i).type == 18) {/*单行,多行,基本类型*/
                    hashtable.put("id", listID.get(i).id + "");
                    hashtable.put("num", "0");
                    hashtable.put("isGroup", "0");
                    hashtable.put("chilId", "0");
                    hashtable.put("type", listID.get(i).type + "");
                    hashtable.put("isSystem", listCess.get(i).isSystem + "");
                    hashtable.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    tableList.add(hashtable);

                    stringBuilder.append("\"id\":" + listID.get(i).id + ",");
                    stringBuilder.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                    stringBuilder.append("\"type\":" + listID.get(i).type + ",");
                    stringBuilder.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    stringBuilder.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type == 6 || listID.get(i).type == 11 || listID.get(i).type == 12
                        || listID.get(i).type == 13 || listID.get(i).type == 14 || listID.get(i).type == 15
                        || listID.get(i).type == 16) {/*单选 具体项目*/

                    // System choices, projects, people, tasks and departments also send their
                    // stored selection ids in value, with chilId 0.
                    hashtable.put("id", listID.get(i).id + "");
                    hashtable.put("num", "0");
                    hashtable.put("isGroup", "0");
                    hashtable.put("chilId", "0");
                    hashtable.put("type", listID.get(i).type + "");
                    hashtable.put("isSystem", listCess.get(i).isSystem + "");
                    hashtable.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    tableList.add(hashtable);

                    stringBuilder.append("\"id\":" + listID.get(i).id + ",");
                    stringBuilder.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                    stringBuilder.append("\"type\":" + listID.get(i).type + ",");
                    stringBuilder.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    stringBuilder.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type != 10) {/*单选 多选 基础类型*/

                    // The remaining non-group types, such as the choices 3, 4 and 5, send their
                    // stored ids in chilId and an empty value.
                    hashtable.put("id", listID.get(i).id + "");
                    hashtable.put("num", "0");
                    hashtable.put("isGroup", "0");
                    hashtable.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                    hashtable.put("type", listID.get(i).type + "");
                    hashtable.put("isSystem", listCess.get(i).isSystem + "");
                    hashtable.put("value", "");
                    tableList.add(hashtable);

                    stringBuilder.append("\"id\":" + listID.get(i).id + ",");
                    stringBuilder.append("\"num\":0,\"isGroup\":\"0\",");
                    stringBuilder.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                    stringBuilder.append("\"type\":" + listID.get(i).type + ",");
                    stringBuilder.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    stringBuilder.append("\"value\":\"\"");

                }
                // A group field emits a header record for each row, followed by one record per
                // sub-field, all carrying that row's 1-based num. Example: two rows of three
                // sub-fields give eight records, with num values 1,1,1,1,2,2,2,2.
                if (listID.get(i).type == 10) {/*组拼装*/
                    if (!isGroup) {/*当前组为空默认赋一项*/
                        hashtable.put("id", listID.get(i).id + "");
                        hashtable.put("num", "0");
                        hashtable.put("isGroup", "1");
                        hashtable.put("chilId", "");
                        hashtable.put("type", listID.get(i).type + "");
                        hashtable.put("value", "");
                        tableList.add(hashtable);

                        stringBuilder.append("\"id\":" + listID.get(i).id + ",");
                        stringBuilder.append("\"num\":0,\"isGroup\":\"1\",\"chilId\":\"\",");
                        stringBuilder.append("\"type\":" + listID.get(i).type + ",");
                        stringBuilder.append("\"value\":\"\"}");
                    } else {
                        // Rows are looked up with subItemId, so it has to equal the controlId that
                        // setContent used as the key in mProcessGroupDataList.
                        for (int j = 0; j < mProcessGroupDataList.get(listID.get(i).subItemId).size(); j++) {
                            ProcessGroupType group = mProcessGroupDataList.get(listID.get(i).subItemId).get(j);
                            // The first row reuses the opening brace written before the type
                            // checks; each later row opens its own.
                            if (j > 0) {
                                stringBuilder.append(",{");
                            }

                            hashtable = new Hashtable<String, String>();
                            hashtable.put("id", listID.get(i).id + "");
                            hashtable.put("num", (j + 1) + "");
                            hashtable.put("isGroup", "1");
                            hashtable.put("chilId", "");
                            hashtable.put("type", listID.get(i).type + "");
                            hashtable.put("value", "");
                            tableList.add(hashtable);

                            stringBuilder.append("\"id\":" + listID.get(i).id + ",");
                            stringBuilder.append("\"num\":" + (j + 1) + ",");
                            stringBuilder.append("\"isGroup\":\"1\",\"chilId\":\"\",");
                            stringBuilder.append("\"type\":" + listID.get(i).type + ",");
                            stringBuilder.append("\"value\":\"\"}");

                            for (int k = 0; k < group.mProcess.size(); k++) {
                                Process subProcess = group.mProcess.get(k);
                                stringBuilder.append(",{");
                                hashtable = new Hashtable<String, String>();
                                hashtable.put("id", subProcess.id + "");
                                hashtable.put("num", (j + 1) + "");
                                hashtable.put("isGroup", "1");
                                hashtable.put("type", subProcess.type + "");

                                stringBuilder.append("\"id\":" + subProcess.id + ",");
                                stringBuilder.append("\"num\":" + (j + 1) + ",");
                                stringBuilder.append("\"isGroup\":\"1\",");
                                stringBuilder.append("\"type\":" + subProcess.type + ",");
                                // Text types and any unlisted type check contentStr, while the
                                // choice types 3 to 6 and 11 to 16 check choiseId. A required
                                // sub-field left empty sets isRequired, and its record goes into
                                // the list without chilId or value. The flag then stops the save
                                // after the loop.
                                switch (subProcess.type) {
                                    case 1:
                                    case 2:
                                    case 7:
                                    case 8:
                                    case 9:
                                    default:
                                        if (subProcess.checkNull == 1 && TextUtils.isEmpty(subProcess.contentStr)) {
                                            isRequired = true;
                                        } else {
                                            stringBuilder.append("\"chilId\":\"0\",");
                                            stringBuilder.append("\"value\":\"" + subProcess.contentStr + "\"");
                                            hashtable.put("chilId", "0");
                                            hashtable.put("value", subProcess.contentStr);
                                        }
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        if (subProcess.checkNull == 1 && TextUtils.isEmpty(subProcess.choiseId)) {
                                            isRequired = true;
                                        } else {
                                            // Types 3 to 5 send the chosen ids in chilId and the
                                            // displayed text in value.
                                            stringBuilder.append("\"chilId\":\"" + subProcess.choiseId + "\",");
                                            stringBuilder.append("\"value\":\"" + subProcess.contentStr + "\"");
                                            hashtable.put("chilId", subProcess.choiseId);
                                            hashtable.put("value", subProcess.contentStr);
                                        }
                                        break;
                                    case 6:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        if (subProcess.checkNull == 1 && TextUtils.isEmpty(subProcess.choiseId)) {
                                            isRequired = true;
                                        } else {
                                            stringBuilder.append("\"chilId\":\"0\",");
                                            stringBuilder.append("\"value\":\"" + subProcess.choiseId + "\"");
                                            hashtable.put("chilId", "0");
                                            hashtable.put("value", subProcess.contentStr);
                                        }
                                        break;
                                    case 17:
                                        if (subProcess.checkNull == 1 && TextUtils.isEmpty(subProcess.contentStr)) {
                                            isRequired = true;
                                        } else {
                                            stringBuilder.append("\"chilId\":\"0\",");
                                            stringBuilder.append("\"value\":\"" + subProcess.contentStr + "\"");
                                            hashtable.put("chilId", "0");
                                            hashtable.put("value", subProcess.contentStr);
                                        }
                                        break;
                                }
                                stringBuilder.append("}");
                                tableList.add(hashtable);
                            }
                        }
                    }
                }

                // Group records close their own braces, so only non-group fields are closed here.
                if (listID.get(i).type != 10) {
                    stringBuilder.append("}");
                }

            }
        }
        stringBuilder.append("]");
        //判断是否输入需要输入的内容
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(ProgressApprovalProcessNewEditorActivity.this, "必填项不能为空");
            return;
        }

        // The hashtable list, not the StringBuilder text, is what submitData sends as the "json"
        // parameter.
        mGroupStr = JSONArray.toJSONString(tableList);
        Log.d("ApprovalProcess", stringBuilder.toString());
        // The loading message changes only when there are images; the dialog is shown either way.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        // Everything in the main grid goes to the upload, already uploaded URLs and new local
        // paths alike. submitData later adds the kept URLs to the reply on its own.
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    @Override
    public void onPriceCheck() {

    }

    @Override
    public void onCountCheck() {

    }

    /**
     * Sums the money sub-fields of the group in pickGroupId into the form's money field. It does
     * nothing unless setContent found a type 9 field.
     */
    @Override
    public void onMoneyCheck() {
        if (isMoneyKit == 0) {
            return;
        }
        //这里要取出所有组控件的所有product 类型如果为9 就进行求合
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            // Typed values are copied into the rows first, but the sum below reads the EditTexts
            // directly.
            mAddGroupView(false);
            double moneyCount = 0;
            for (int i = 0; i < getGroupListView(mGroupListView.get(pickGroupId)).getChildCount(); i++) {
                // Rows are read only when the list has a child view for every row of data, because
                // child i is paired with row i. A partly laid-out list adds nothing.
                if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() == getGroupListView(mGroupListView.get(pickGroupId)).getChildCount()) {
                    LinearLayout linear = (LinearLayout) getGroupListView(mGroupListView.get(pickGroupId)).getChildAt(i).findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType group = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i);
                    for (int j = 0; j < group.mProcess.size(); j++) {
                        Process process = group.mProcess.get(j);
                        if (process.type == 9) {
                            RelativeLayout relative = (RelativeLayout) linear.findViewById(process.labelId);
                            if (relative != null) {
                                EditText editText = (EditText) relative.findViewById(process.controlId);
                                if (editText != null) {
                                    try {
                                        // Text that is not a number, an empty field included,
                                        // throws and is skipped. Example: rows holding 12.5, 7 and
                                        // an empty field sum to 19.5.
                                        moneyCount = DoubleArithUtil.add(moneyCount, Double.valueOf(editText.getText().toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // When no EditText is registered under getMoenyKitId, the sum is written into a new,
            // unattached EditText and is never shown.
            EditText editText = hashEditView.get(getMoenyKitId) != null ? hashEditView.get(getMoenyKitId) : new EditText(this);
            editText.setText("" + moneyCount);
        }
    }

    /**
     * 添加控件
     */
    private void processView(int id, int type, int labelId, int controlId, String name, String typestr, int checkNum) {
        // Records the field in listID before its row is built, then adds a row to the field
        // container according to its type. Most choice-like types share the same tap-to-pick row
        // with an arrow icon; clickView decides what a tap on each one does. Each row is followed
        // by a 12 dp divider.
        listID.add(new IdType(id, labelId, type, controlId, checkNum));
        switch (type) {
            //单行试图GroupEdit
            case 1:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getSingleInputGroup(this, labelId, controlId, name, typestr, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //多行视图GroupEdit
            case 2:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getMultipleLineInputGroup(this, labelId, controlId, name, typestr, 5));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //单选
            case 3:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //多选
            case 4:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //单选组控件
            case 5:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //选择系统字段组控件
            case 6:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //定位
            case 7:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getPositionGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_location), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                // Location is requested as soon as a location row is built. onLocationSuccess then
                // fills every location field, not just this one.
                locationId = controlId;
                restLocation();
                break;
            //日期/时间
            case 8:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //金额类型（仅接收数字）
            case 9:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getMoneySingleInputGroup(this, labelId, controlId, name, typestr, 1));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            // The adapter is bound to the list that setContent stored for this controlId before
            // calling here, so rows added by setContentData or mAddGroupView appear after
            // notifyDataSetChanged. The list view's tag is the field id, which setContentData
            // compares with each saved group row.
            case 10:
                //这里是组开始
                ListViewScroll listViewScroll = ControlGroupUtils.getDynamicGroup(this, mFilletLayerLinearLayout, name, controlId);
                ApprovalGroupAdapter groupAdapter = new ApprovalGroupAdapter(this, mProcessGroupDataList.get(controlId));
                listViewScroll.setTag(id);
                // Pickers opened from inside a row report their group, sub-field and type here
                // first, so that onActivityResult and the upload reply can find the target.
                groupAdapter.setOnPicListClick(new ApprovalGroupAdapter.onPicListClick() {
                    @Override
                    public void change(int pickGroupId, int pickProgressId, int progressType) {
                        ProgressApprovalProcessNewEditorActivity.this.pickGroupId = pickGroupId;
                        pickId = pickProgressId;
                        groupId = progressType;
                    }

                    @Override
                    public void change(int pickGroupId) {
                        ProgressApprovalProcessNewEditorActivity.this.pickGroupId = pickGroupId;
                    }
                });
                // This activity acts as the adapter's ApprovalGroupIn and receives delete and the
                // price, count and money callbacks.
                groupAdapter.setApprovalLisnter(ProgressApprovalProcessNewEditorActivity.this);
                listViewScroll.setAdapter(groupAdapter);
                mGroupListView.put(controlId, listViewScroll);
                mGroupAdapterList.put(controlId, groupAdapter);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //选择项目
            case 11:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //申请人
            case 12:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //审批人
            case 13:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //抄送人
            case 14:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //任务
            case 15:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //部门类型
            case 16:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            //图文类型
            case 17:
                // A picture field gets a title, its own nine-slot grid stored in mPictureFileList
                // under controlId, and its listeners. The grid's tag holds the comma-separated
                // uploaded paths, which setResultView fills and retultView submits.
                final TextView titleHintTextView = ViewUtils.getTitleHintTextView(this, 100000005,
                        getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, DynamicView.dynamicWidth(ProgressApprovalProcessNewEditorActivity.this) - ViewUtils.dip2px(this, 48), ViewGroup.LayoutParams.WRAP_CONTENT, name);
                titleHintTextView.setPadding(ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), ViewUtils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12), 0);
                mFilletLayerLinearLayout.addView(titleHintTextView);
                ImageSelectView mSelectView = new ImageSelectView(ProgressApprovalProcessNewEditorActivity.this);
                mSelectView.clearStyle(R.color.transparent);
                mSelectView.clearWithinMargin(Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                        Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                        Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12),
                        Utils.dip2px(ProgressApprovalProcessNewEditorActivity.this, 12));
                mSelectView.clearMargin();
                mSelectView.setResultsCode(controlId);
                mSelectView.setGridNum(9);
                // Both camera paths record this field as the target. groupId 17 sends the later
                // upload reply to the branch for fields outside groups.
                mSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
                    @Override
                    public void click() {
                        pickId = controlId;
                        groupId = 17;
                    }
                });
                // Request code 732 plus controlId keeps this picker apart from the main one at
                // 732. onActivityResult compares the code against 732 plus pickId, so pickId must
                // still name this field when the result returns.
                mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        pickId = controlId;
                        groupId = 17;
                        Intent intent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ImagesSelectorActivity.class);
                        // max number of images to be selected
                        intent.putExtra("selector_max_image_number", 9);
                        // min size of image which will be shown; to filter tiny images (mainly icons)
                        intent.putExtra("selector_min_image_size", 1000 * 100);
                        // show camera or not
                        intent.putExtra("selector_show_camera", true);
                        // pass current selected images as the initial value
                        intent.putStringArrayListExtra("selector_initial_selected_list", mPictureFileList.get(controlId).getResults());
                        // start the selector
                        startActivityForResult(intent, 732 + pickId);

                    }
                });

                // When item pickItem is removed, the tag is rebuilt without that position.
                // Example: tag "a,b,c" with pickItem 1 gives "a,c". This relies on the tag listing
                // paths in the same order as the grid.
                mSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
                    @Override
                    public void change(ArrayList<String> results, int pickItem) {
                        String picContentStr = "";

                        if (!TextUtils.isEmpty(mPictureFileList.get(controlId).getTag() != null
                                ? mPictureFileList.get(controlId).getTag().toString() : "")) {
                            String[] picList = (mPictureFileList.get(controlId).getTag() != null ?
                                    mPictureFileList.get(controlId).getTag().toString() : picContentStr).split(",");
                            if (picList.length > 0) {
                                for (int i = 0; i < picList.length; i++) {
                                    if (i != pickItem) {/*如果等于当前删除ID就不要*/
                                        picContentStr = TextUtils.isEmpty(picContentStr) ? picList[i] : picContentStr + "," + picList[i];
                                    }
                                }
                                (mPictureFileList.get(controlId) != null ? mPictureFileList.get(controlId)
                                        : new ImageSelectView(ProgressApprovalProcessNewEditorActivity.this)).setTag(
                                        (picContentStr));
                            }
                        }
                    }
                });

                mPictureFileList.put(controlId, mSelectView);
                mFilletLayerLinearLayout.addView(mSelectView);
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
            case 18:
                mFilletLayerLinearLayout.addView(ProgressControlGroupEditNewUtils.getChoiceGroup(this, labelId, controlId, ViewUtils.getDrawView(this, 100564654, 18, 18, R.mipmap.icon_all_more), name, typestr));
                mFilletLayerLinearLayout.addView(ViewUtils.getLinesView(this, 12));
                break;
        }
    }

    /**
     * 点击事件回调
     *
     * @param type
     * @param datetimeid
     */
    private void clickView(int type, final int datetimeid) {
        // Opens the editor for a top-level field; datetimeid is the field's control id. Choice and
        // date dialogs write their result through the helper class. Pickers started here record
        // pickId and groupId, so onActivityResult updates this field and not a group row.
        switch (type) {
            //单选
            case 3:
                for (int i = 0; i < listCess.size(); i++) {
                    if (datetimeid == listCess.get(i).controlId) {
                        // A system field of type 3 is read-only, and no dialog opens.
                        if (listCess.get(i).isSystem == 1)
                            break;/*只读*/
                        String[] stringContent = new String[listCess.get(i).children.size()];
                        int[] intId = new int[listCess.get(i).children.size()];
                        boolean[] isId = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            stringContent[j] = listCess.get(i).children.get(j).chilName;
                            intId[j] = listCess.get(i).children.get(j).chilId;
                            isId[j] = false;
                        }
                        ProgressControlGroupEditNewUtils.showSingleChoiceDialog(this, stringContent, intId, datetimeid);
                        break;
                    }
                }
                break;
            //多选
            case 4:
                for (int i = 0; i < listCess.size(); i++) {
                    if (datetimeid == listCess.get(i).controlId) {
                        String[] stringContent = new String[listCess.get(i).children.size()];
                        int[] intId = new int[listCess.get(i).children.size()];
                        boolean[] isId = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            stringContent[j] = listCess.get(i).children.get(j).chilName;
                            intId[j] = listCess.get(i).children.get(j).chilId;
                            // An option is pre-checked when its id appears in the stored selection
                            // string as a whole number, not inside a longer id.
                            if (hashProcess.containsKey(datetimeid) && hashProcess.get(datetimeid).matches("(.*\\D)?" + intId[j] + "(\\D.*)?")) {
                                // Example: a stored "3,12" pre-checks option 12 but not option 2,
                                // because the 2 inside 12 follows a digit.
                                isId[j] = true;
                            } else {
                                isId[j] = false;
                            }
                        }
                        ProgressControlGroupEditNewUtils.showMultiselectDialog(this, stringContent, isId, intId, datetimeid);
                        break;
                    }
                }
                break;
            //单选组控件
            case 5:
                for (int i = 0; i < listCess.size(); i++) {
                    if (datetimeid == listCess.get(i).controlId) {
                        // Negative ids mark read-only fields here, the same rule setContent uses
                        // to make single-line inputs with such ids unfocusable.
                        if (listCess.get(i).id < 0)
                            break;/*只读*/
                        String[] stringContent = new String[listCess.get(i).children
                                .size()];
                        int[] intId = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            stringContent[j] = listCess.get(i).children.get(j).chilName;
                            intId[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ProgressControlGroupEditNewUtils.showSingleChoiceDialog(this, stringContent, intId, datetimeid);
                        break;
                    }
                }

                break;
            case 6:
                // Request 1000 is shared with the people pickers, and the reply carries addId and
                // addName. num is 1 while nothing is chosen and 3 otherwise, and the current ids
                // and names are passed in as the starting selection.
                groupId = 6;
                pickId = datetimeid;
                // 抄送人选择
                Intent addCopyIntent = new Intent(this, AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView view = (TextView) findViewById(pickId);
                data.putString("addName", view != null ? view.getText().toString() : "");
                addCopyIntent.putExtra("data", data);
                addCopyIntent.putExtra("istitle", 1);
                addCopyIntent.putExtra("from", 1);
                startActivityForResult(addCopyIntent, 1000);
                break;
            case 7:
                // groupId 7 marks a refresh for a top-level location field; the address arrives in
                // onLocationSuccess.
                groupId = 7;
                pickId = datetimeid;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
                break;
            //日期
            case 8:
                for (int i = 0; i < listCess.size(); i++) {
                    if (datetimeid == listCess.get(i).controlId) {
                        // Date fields with typeAttr 1 also take a time. When the page has a leave
                        // unit and the field is a system field, a plain picker opens. After a pick
                        // on an overtime start or end field (systemType 3) with restSetting 0, the
                        // beginDate and endDate texts are read, and if both are set they are
                        // posted to the overtime check.
                        if (listCess.get(i).typeAttr == 1) {/*带时*/
                            if (typeAttr > 0 && listCess.get(i).isSystem == 1) {
                                final int finalI = i;
                                new DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String dateTimeStr) {
                                        ((TextView) findViewById(datetimeid)).setText(dateTimeStr);
                                        if (restSetting == 0 && listCess.get(finalI).systemType == 3) {
                                            String startStr = "";
                                            String endStr = "";
                                            for (int i = 0; i < listCess.size(); i++) {
                                                if (listCess.get(i).typeName.equals("beginDate")) {
                                                    startStr = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                } else if (listCess.get(i).typeName.equals("endDate")) {
                                                    endStr = ((TextView) findViewById(listCess.get(i).controlId)).getText().toString();
                                                }
                                            }
                                            if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
                                                setLoadingDiaLog(true);/*请求加班参数*/
                                                HashMap<String, String> mapContainer = new HashMap<String, String>();
                                                mapContainer.put("beginDate", startStr);
                                                mapContainer.put("endDate", endStr);
                                                _Volley().volleyStringRequest_POST(
                                                        "/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype&id=" + id, WORK_OVERTIME_IS_SHOW, mapContainer, ProgressApprovalProcessNewEditorActivity.this);
                                            }
                                        }
                                    }
                                }).show();
                            } else {
                                // Other system date fields of systemType 6 or 3 build a picker
                                // seeded with the current text. An empty field gets setMaxDate; a
                                // filled one gets setRangeDate with the current text and 20. A
                                // pick on systemType 6 also posts the chosen time to getworktime.
                                if (listCess.get(i).isSystem == 1 && (listCess.get(i).systemType == 6 || listCess.get(i).systemType == 3)) {
                                    if (TextUtils.isEmpty(((TextView) findViewById(datetimeid)).getText()
                                            .toString())) {
                                        final int finalI1 = i;
                                        new DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTimeStr) {
                                                if (listCess.get(finalI1).systemType == 6) {/*根据时间获取时长*/
                                                    setLoadingDiaLog(true);
                                                    HashMap<String, String> mapContainer = new HashMap<String, String>();
                                                    mapContainer.put("time", dateTimeStr);
                                                    _Volley().volleyStringRequest_POST(
                                                            "/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, WORKING_HOURS_SUCCESS, mapContainer, ProgressApprovalProcessNewEditorActivity.this);
                                                }
                                                ((TextView) findViewById(datetimeid)).setText(dateTimeStr);
                                            }
                                        }).setOldDate(((TextView) findViewById(datetimeid)).getText()
                                                .toString()).setMaxDate();
                                    } else {
                                        final int finalI1 = i;
                                        new DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTimeStr) {
                                                if (listCess.get(finalI1).systemType == 6) {/*根据时间获取时长*/
                                                    setLoadingDiaLog(true);
                                                    HashMap<String, String> mapContainer = new HashMap<String, String>();
                                                    mapContainer.put("time", dateTimeStr);
                                                    _Volley().volleyStringRequest_POST(
                                                            "/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, WORKING_HOURS_SUCCESS, mapContainer, ProgressApprovalProcessNewEditorActivity.this);
                                                }
                                                ((TextView) findViewById(datetimeid)).setText(dateTimeStr);
                                            }
                                        }).setOldDate(((TextView) findViewById(datetimeid)).getText()
                                                .toString()).setRangeDate(((TextView) findViewById(datetimeid)).getText()
                                                .toString(), 20);
                                    }
                                } else {
                                    // Any other date field that takes a time uses the shared
                                    // helper dialog.
                                    ProgressControlGroupEditNewUtils.showDataTimeDialog(this, datetimeid);
                                }
                            }
                        } else {
                            ProgressControlGroupEditNewUtils.showDataTimeDialog(this, datetimeid);
                        }
                        break;
                    }
                }
                break;
            case 11:
                // The project picker receives the flow id and answers request 14424 with projectId
                // and projectName.
                groupId = 11;
                pickId = datetimeid;
                Intent ProjectIntent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ChoseProjectActivity.class);
                ProjectIntent.putExtra("fromId", flowId + "");
                startActivityForResult(ProjectIntent, 14424);
                break;
            case 12:
                // The applicant, approver and copy-recipient pickers differ only in MemberType 1,
                // 2 or 3. They share request 1000 with the copy picker above. num is 1 for an
                // empty field and 3 otherwise, and the current ids and names are passed in.
                groupId = 12;
                pickId = datetimeid;
                int num = TextUtils.isEmpty(hashProcess.get(datetimeid)) ? 1 : 3;
                TextView txt = ((TextView) findViewById(pickId));
                String restrant = txt != null ? txt.getText().toString() : "";
                startActivityForResult(new Intent(this,
                        ApprovalSelectPeopleActivity.class).putExtra("num",
                        num).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra(
                                "addId",
                                hashProcess.get(pickId) == null ? ""
                                        : hashProcess.get(pickId))
                        .putExtra("addName", restrant).putExtra("MemberType", 1), 1000);
                break;
            case 13:
                groupId = 13;
                pickId = datetimeid;
                int personsNumber = TextUtils.isEmpty(hashProcess.get(datetimeid)) ? 1 : 3;
                TextView txt1 = ((TextView) findViewById(pickId));
                String restrant1 = txt1 != null ? txt1.getText().toString() : "";
                startActivityForResult(new Intent(this,
                        ApprovalSelectPeopleActivity.class).putExtra("num",
                        personsNumber).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra(
                                "addId",
                                hashProcess.get(pickId) == null ? ""
                                        : hashProcess.get(pickId))
                        .putExtra("addName", restrant1).putExtra("MemberType", 2), 1000);
                break;
            case 14:
                groupId = 14;
                pickId = datetimeid;
                int personsNumer = TextUtils.isEmpty(hashProcess.get(datetimeid)) ? 1 : 3;
                TextView t1 = ((TextView) findViewById(pickId));
                String restrant2 = t1 != null ? t1.getText().toString() : "";
                startActivityForResult(new Intent(this,
                        ApprovalSelectPeopleActivity.class).putExtra("num",
                        personsNumer).putExtra("addAvtar", "")
                        .putExtra("title", "选择人员").putExtra(
                                "addId",
                                hashProcess.get(pickId) == null ? ""
                                        : hashProcess.get(pickId))
                        .putExtra("addName", restrant2).putExtra("MemberType", 3), 1000);
                break;
            case 15:
                // The task picker opens in single-choice mode with isPlans and answers request
                // 10001.
                groupId = 15;
                pickId = datetimeid;
                startActivityForResult(new Intent(ProgressApprovalProcessNewEditorActivity.this,
                        ApprovalPickGroupActivity.class).putExtra("isMultiple", false).putExtra("plans", isPlans).putExtra("noCheckTab", 1), 10001);
                break;
            case 16:
                // The department picker reopens with mSelectedList, which onActivityResult
                // replaces with the latest result, and it answers request 16.
                groupId = 16;
                pickId = datetimeid;
                Intent choseDepartment = new Intent(ProgressApprovalProcessNewEditorActivity.this, PersonSelectorDepartmentActivity.class);
                choseDepartment.putExtra("projectId", 0);
                choseDepartment.putExtra("mSelectedList", mSelectedList);
                choseDepartment.putExtra("isMultiple", true);
                choseDepartment.putExtra("isCopyUser", 0);
                choseDepartment.putExtra("isSingleDepartment", 1);
                choseDepartment.putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist");
                startActivityForResult(choseDepartment, 16);
                break;
            case 18:
                // Type 18 writes the picked date and time straight into the field's text.
                for (int i = 0; i < listCess.size(); i++) {
                    if (datetimeid == listCess.get(i).controlId) {
                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                            @Override
                            public void getDateTime(String dateTimeStr) {
                                ((TextView) findViewById(datetimeid)).setText(dateTimeStr);
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * 提交
     */
    private void submitData(String picpath) {
        // Runs after the main attachments upload; picpath is the upload's reply. Each non-group
        // field is read again through retultView as "id|text". Types 3, 4, 5 and 7 go into
        // chilValue joined by "-", and all others go into value joined by "^". Example: text field
        // 5 holding "a" and choice field 9 holding "2" give value "5|a" and chilValue "9|2" once
        // the trailing separators are cut.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        HashMap<String, String> mapData = new HashMap<String, String>();
        String value = "";//字段值拼接
        String chilValue = "";//参数  单选/多选/具体项目字段时 值的ID拼接
        for (int i = 0; i < listID.size(); i++) {
            // The first field that retultView marks as required and empty stops the loop.
            if (!isRequired) {
                if (listID.get(i).type != 10) {
                    if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                        try {
                            chilValue += (retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-");
                        } catch (Exception e) {
                            ToastUtils.showShortToast(this, "提交失败,请重试");
                            finish();
                        }
                    } else {
                        try {
                            value += (retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^");
                        } catch (Exception e) {
                            ToastUtils.showShortToast(this, "提交失败,请重试");
                            finish();
                        }
                    }
                }
            } else {
                break;
            }
        }

        // Submission stops with an alert, and the flag is cleared so the next attempt validates
        // again. The attachments have already been uploaded by this point.
        if (isRequired) {
            isRequired = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
            return;
        }

        // These rows are built in initContainer, so the lookups find them on every form.
        TextView applyNameText = (TextView) findViewById(applicantNameViewId);
        TextView applyDeparmentText = (TextView) findViewById(applicantDepartmentViewId);
        String applyName = applyNameText.getText().toString();
        String departmentName = applyDeparmentText.getText().toString();

        mapData.put("applyName", applyName);
        mapData.put("departmentName", departmentName);
        mapData.put("state", workOvertimeState + "");

        mapData.put("copyusers", copyPersonnelView.getPartyId());

        mapData.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");
        String picStr = "";
        // Only kept images with a domain URL are listed here, with Utils.getHost() removed. New
        // uploads come from picpath.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (picStr.equals("")) {
                    picStr += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    picStr += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // A separator is added only when both the kept and the uploaded paths are present.
        if (picpath.equals("")) {
            mapData.put("imagePath", picStr);
        } else {
            // Example: kept "p1" and uploaded "p2" give "p1,p2". With nothing kept, only "p2" is
            // sent.
            mapData.put("imagePath", picStr.equals("") ? picpath : picStr + "," + picpath);
        }
        // Each string ends with its separator, so the last character is cut before sending. An
        // empty string sends no parameter at all.
        if (value.length() > 0) {/*赋值*/
            mapData.put("value", value.substring(0, value.length() - 1));
        }
        if (chilValue.length() > 0) {/*赋值ID 参数  单选/多选/具体项目(考勤类型)*/
            mapData.put("chilValue", chilValue.substring(0, chilValue.length() - 1));
        }
        if (!TextUtils.isEmpty(mGroupStr)) {
            mapData.put("json", mGroupStr);
        }
        // The edit is posted under tag 20872, and onSuccess shows the outcome.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=editform&itemid=" + id, 20872, mapData, this);
    }

    /**
     * 获取view 提交的值
     *
     * @param id        这传过来的是子id控件拼接的
     * @param type      获取当前view的类型
     * @param subItemId 当前view的自定义id
     * @param checkNull 当前的view的真假
     * @return
     */
    private String retultView(int id, int type, int subItemId, int checkNull) {
        // Reads a field's current value by type. Text inputs come from hashEditView, stored ids
        // from hashProcess, location and date texts from their views, and picture fields from the
        // grid's tag; unlisted types, groups among them, give an empty value. The result is
        // "id|value", with double quotes turned into single quotes. Example: id 7 with text a"b
        // gives 7|a'b. A required field whose value is empty sets isRequired for the caller to
        // check.
        String strreult = "";
        if (type == 1) {
            strreult = hashEditView.get(subItemId).getText() != null ? hashEditView.get(subItemId)
                    .getText().toString() : "";

        } else if (type == 2) {//多行
            strreult = hashEditView.get(subItemId).getText() != null ? hashEditView.get(subItemId)
                    .getText().toString() : "";

        } else if (type == 3) {//单选
            strreult = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";

        } else if (type == 4) {//多选
            strreult = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";

        } else if (type == 5 || type == 11) {//单选组控件  / 选择项目
            strreult = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16) {//选择系统字段组控件/申请人/审批人/抄送人/任务

            strreult = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";

        } else if (type == 7) {//地址
            TextView textview = (TextView) findViewById(subItemId);
            if (textview.getText() != null) {
                strreult = textview.getText().toString();
            } else {
                strreult = "";

            }
        } else if (type == 17) {
            //图文类型
            strreult = mPictureFileList.get(subItemId).getTag() != null ? mPictureFileList.get(subItemId)
                    .getTag().toString() : "";
        } else if (type == 8) {//日期/时间
            TextView textview = (TextView) findViewById(subItemId);
            if (textview.getText() != null) {
                strreult = textview.getText().toString();
            } else {
                strreult = "";

            }
        } else if (type == 18) {/*时间*/
            TextView text = (TextView) findViewById(subItemId);
            strreult = text != null ? text.getText().toString() : "";
        } else if (type == 9) {/*纯数字*/
            strreult = hashEditView.get(subItemId).getText() != null ? hashEditView.get(subItemId)
                    .getText().toString() : "";
        }

        if (type != 10) {//组不需要判断
            if (checkNull == 1) {
                if (strreult.equals("")) {
                    isRequired = true;
                }
            }
        }
        return id + "|" + strreult.replace("\"", "'");
    }

    /**
     * 获取 view 的显示文字
     *
     * @param id 控件id
     * @return
     */
    private String getResultStr(int id) {
        // Returns the text of the view with the given id, or an empty string when no such view
        // exists.
        TextView viewText = (TextView) ProgressApprovalProcessNewEditorActivity.this.findViewById(id);
        String contentStr;
        contentStr = viewText == null ? "" : viewText.getText().toString();
        return contentStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to the copy-recipient view; any exception it throws is
        // printed and ignored. The result is then handled by request and result code. For pickers
        // the target is pickId. When groupId is 10, the matching sub-field of group pickGroupId
        // gets choiseId and contentStr and the adapter refreshes. Otherwise the id goes into
        // hashProcess and the name into the field's text.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            copyPersonnelView.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //选择系统字段组控件/申请人
        if (requestCode == 1000 && resultCode == 10001) {
            // Request 1000 with result 10001 comes from the copy picker and the people pickers.
            String addId = data.getStringExtra("addId");
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            process.choiseId = addId;
                            process.contentStr = data.getStringExtra("addName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }

                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, addId);
                ((TextView) findViewById(pickId)).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 16 && resultCode == 256) {
            //部门
            String addId = data.getStringExtra("partyDepartId");
            // The department picker's full selection is kept so that the next opening starts from
            // it.
            mSelectedList.clear();
            mSelectedList.addAll((ArrayList<Plan>) data.getSerializableExtra("plans"));
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                            process.choiseId = addId;
                            process.contentStr = data.getStringExtra("partyName");
                            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                        }

                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, addId);
                ((TextView) findViewById(pickId)).setText(data.getStringExtra("partyName"));
            }
        } else if (requestCode == 10001 && resultCode == 256) {
            // Task picks update this activity's hashProcess.
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            // There is no group branch here, because clickGroupView never opens the task picker.
            hashProcess.put(pickId, data.getStringExtra("addId"));
            ((TextView) findViewById(pickId)).setText(data.getStringExtra("addName"));
        } else if (requestCode == 14424 && resultCode == 5414) {

            // projectId defaults to 0 when missing and is stored in string form.
            int projectId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                        if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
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
                ((TextView) findViewById(pickId)).setText(data.getStringExtra("projectName"));
            }
        }
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The main picker's result is placed after gallPics, the uploaded images kept when
                // the picker opened, so old uploads stay first. No upload starts here; that
                // happens on save.
                ArrayList<String> plans1 = data.getStringArrayListExtra("selector_results");
                ArrayList<String> plans = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    plans.add(gallPics.get(i));
                }
                for (int i = 0; i < plans1.size(); i++) {
                    plans.add(plans1.get(i));
                }
                mSelectView.setResults(plans);
            }
        } else if (requestCode == 732 + pickId) {
            if (resultCode == RESULT_OK) {
                // A picture field's new picks are followed by the paths it already holds:
                // contentStr for a group sub-field, or the tag for a top-level field. The combined
                // list is shown, then uploaded under tag 21172, and onSuccess appends the reply to
                // that same contentStr or tag.
                ArrayList<String> plans = data.getStringArrayListExtra("selector_results");
                if (groupId == 10) {
                    for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                        for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                            if (pickId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                                Process process = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j);
                                if (!TextUtils.isEmpty(process.contentStr)) {
                                    Collections.addAll(plans, process.contentStr.split(","));
                                }
                                process.mResults.clear();
                                process.mResults.addAll(plans);
                                getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    String picContentStr = "";

                    if (!TextUtils.isEmpty(mPictureFileList.get(pickId).getTag() != null
                            ? mPictureFileList.get(pickId).getTag().toString() : "")) {
                        Collections.addAll(plans, (mPictureFileList.get(pickId).getTag() != null
                                ? mPictureFileList.get(pickId).getTag().toString() : picContentStr).split(","));
                    }
                    (mPictureFileList.get(pickId) != null ? mPictureFileList.get(pickId)
                            : new ImageSelectView(ProgressApprovalProcessNewEditorActivity.this)).setResults(plans);
                }
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                _Volley().volleyUpload(plans, 21172, this);
            }
        }
    }

    /**
     * 设置控件的参数及标题
     *
     * @param textid
     */
    private void setContent(String textid) {
        // Builds the form from the definition reply. It keeps restSetting, IsForceRemark,
        // IsForceUploadFile and isRangePersonSubmit. Each row becomes a Process in listCess and a
        // field row through processView, in the same order. Afterwards the copy-recipient view and
        // the remark block are added, and the saved values are requested.
        JSONObject jsonObject = Utils.jsonIsTrue(textid);
        if (jsonObject.getIntValue("status") == 200) {/*头部创建*/
            final JSONObject jsonValue = JSON.parseObject(jsonObject.getString("data"));
            restSetting = jsonValue.getIntValue("restSetting");
            IsForceRemark = jsonValue.getIntValue("IsForceRemark");
            IsForceUploadFile = jsonValue.getIntValue("IsForceUploadFile");
            isRangePerson = jsonValue.getIntValue("isRangePersonSubmit");/*是否有权限 提交给指定部门人员时有权限*/
            JSONArray jsonArray = JSON.parseArray(jsonValue.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                    Process process = new Process();
                    process.id = json.getIntValue("id");
                    process.name = json.getString("name");
                    process.type = json.getIntValue("type");
                    process.isSystem = json.getIntValue("isSystem");
                    process.systemType = json.getIntValue("systemType");
                    process.typeAttr = json.getIntValue("typeAttr");
                    process.checkNull = json.getIntValue("checkNull");
                    // The red star is appended to the display name. Code that matches fields by
                    // name strips this exact markup first.
                    if (process.checkNull == 1) {
                        process.name += "<font color='#FF3D3E'>*</font>";
                    }
                    process.typeStr = json.getString("typeStr");
                    process.typeName = json.getString("typeName");
                    process.isShow = json.getIntValue("isShow");
                    //属性
                    process.controlId = json.getIntValue("controlId");
                    //标题
                    process.labelId = json.getIntValue("labelId");
                    // When several money fields exist, the last one receives the group sum.
                    if (process.type == 9) {
                        isMoneyKit = 1;
                        getMoenyKitId = process.controlId;
                    }
                    ArrayList<Process.Children> children = new ArrayList<Process.Children>();
                    JSONArray childrenArray = JSON.parseArray(json.getString("children"));
                    if (childrenArray != null && childrenArray.size() > 0) {
                        for (int j = 0; j < childrenArray.size(); j++) {
                            JSONObject childrenJson = JSON.parseObject(childrenArray.get(j).toString());
                            Process.Children chilren = new Process.Children();
                            chilren.chilId = childrenJson.getIntValue("chilId");
                            chilren.chilName = childrenJson.getString("chilName");
                            children.add(chilren);
                        }
                    }
                    process.children = children;

                    // A type 8 beginDate is stored as type 12 in listCess only. processView below
                    // still receives the original type, so its row and its listID entry stay type
                    // 8.
                    try {
                        if (!TextUtils.isEmpty(json.getString("typeName")))
                            if (json.getString("typeName").equals(
                                    "beginDate") && json.getIntValue("type") == 8) {
                                process.type = 12;
                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For a group, the field id is mapped to its controlId, which setContentData
                    // uses to place saved rows. An empty row list is stored before processView so
                    // the group adapter binds to it.
                    if (process.type == 10) {
                        mAttributeView.put(json.getIntValue("id"), json.getIntValue("controlId"));
                        mProcessGroupDataList.put(json.getIntValue("controlId"), new ArrayList<ProcessGroupType>());
                    }
                    processView(json.getIntValue("id"), json
                                    .getIntValue("type"), json.getIntValue("labelId"), json
                                    .getIntValue("controlId"), process.name,
                            json.getString("typeStr"), json.getIntValue("checkNull"));
                    // Single-line fields with a negative id become unfocusable. This relies on the
                    // input helper having put the EditText into hashEditView under its controlId.
                    if (json.getIntValue("id") < 0) {
                        if (json.getIntValue("type") == 1) {
                            hashEditView.get(json.getIntValue("controlId")).setFocusable(false);
                        }
                    }
                    // The overtime start and end fields are remembered so that a 605 save reply
                    // can clear them.
                    if (json.getIntValue("systemType") == 3 && json.getString(
                            "typeName").equals("beginDate") && json.getIntValue(
                            "type") == 8) {
                        // 开始时间
                        startId = json.getIntValue("controlId");
                    } else if (json.getIntValue("systemType") == 3 && json
                            .getString("typeName").equals("endDate")
                            && json.getIntValue("type") == 8) {
                        // 结束时间
                        endId = json.getIntValue("controlId");
                    }
                    listCess.add(process);
                }
            }
        } else {
            // On a non-200 reply only an alert is shown; the copy view, the remark block and the
            // saved-value request below are skipped.
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        //抄送人
        mLinearLayout.addView(copyPersonnelView.getView());

        //备注
        mFilletLayerDoubleLinearLayout.addView(ProgressControlGroupEditNewUtils.getMultipleLineInputGroup(ProgressApprovalProcessNewEditorActivity.this, 100020030, 100020050, "备注", "请输入备注", 5));
        // The saved values are requested only now, after every row exists, because setResultView
        // finds the rows by id.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=formdetail&isFormFile=1&itemid=" + id, 357, this);
    }

    /**
     * 设置内容的值
     *
     * @param requestId
     */
    private void setContentData(String requestId) {
        // Fills the built form from the saved record; its parameter is the reply text. It shows or
        // hides the guidelines row and restores kept images, the applicant, copy recipients and
        // the remark, then writes each saved row back. Any saved row that no longer matches a
        // built field ends the page with an alert saying the form was edited and cannot be
        // resubmitted.
        JSONObject requestJson = Utils.jsonIsTrue(requestId);
        if (requestJson.getIntValue("status") == 200) {
            final JSONObject jsonValue = JSON.parseObject(requestJson.getString("data"));
            isRangePerson = jsonValue.getIntValue("isRangePersonSubmit");/*是否有权限 提交给指定部门人员时有权限*/
            mGuidelinesContent = jsonValue.getString("content");/*审批指引*/
            if (TextUtils.isEmpty(mGuidelinesContent)) {
                findViewById(guidelinesViewId).setVisibility(View.GONE);
            } else {
                findViewById(guidelinesViewId).setVisibility(View.VISIBLE);
            }
            workOvertimeState = jsonValue.getString("state");
            // Only images marked isEdit 0 are listed, as full URLs. They go into gallPics, which
            // the main picker keeps in front of new picks.
            JSONArray picGroup = JSON.parseArray(jsonValue.getString("imageRows"));
            if (picGroup != null) {
                for (int i = 0; i < picGroup.size(); i++) {
                    JSONObject rowStr = JSON.parseObject(picGroup.get(i).toString());
                    if (rowStr != null && rowStr.getIntValue("isEdit") == 0)
                        gallPics.add(Utils.getImageFileUrl(rowStr.getString("path")));
                }
                mSelectView.setResults(gallPics);
            }

            // The attachment grid is attached here, below the remark input that setContent added.
            mFilletLayerDoubleLinearLayout.addView(mSelectView);
            TextView textView = (TextView) findViewById(applicantNameViewId);
            textView.setText(jsonValue.getString("userName"));
            TextView deparmentView = (TextView) findViewById(applicantDepartmentViewId);
            deparmentView.setText(jsonValue.getString("department"));

            String nameStr = "";
            // Copy-recipient avatars are joined with commas. Ids and names come from their own
            // fields, and full-width commas in the names are turned into plain ones.
            JSONArray copyArray = JSON.parseArray(jsonValue.getString("copyArrayList"));
            if (copyArray != null) {
                for (int i = 0; i < copyArray.size(); i++) {
                    JSONObject rowStr = JSON.parseObject(copyArray.get(i).toString());
                    nameStr = TextUtils.isEmpty(nameStr) ? rowStr.getString("avatars")
                            : nameStr + "," + rowStr.getString("avatars");
                }
            }
            copyPersonnelView.setPartyId(jsonValue.getString("copyUsersId"));
            copyPersonnelView.setPartyName(jsonValue.getString("copyUsersName").replace("，", ","));
            copyPersonnelView.setData(nameStr);
            // A missing remark input makes this line throw; the exception is printed and the rest
            // still loads.
            try {
                hashEditView.get(100020050).setText(jsonValue.getString("remark"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = JSON.parseArray(jsonValue.getString("rows"));

            // isSys 0 shows the attachment grid; any other value hides it.
            if (jsonValue.getIntValue("isSys") == 0) {
                mSelectView.setVisibility(View.VISIBLE);
            } else {
                mSelectView.setVisibility(View.GONE);
            }/*是否只读*/

            // leaveUnit is kept in typeAttr and later chooses the date picker path in clickView.
            typeAttr = jsonValue.getIntValue("leaveUnit");
            if (jsonArray != null) {
                Random random = new Random();
                for (int i = 0; i < jsonArray.size(); i++) {
                    final JSONObject jsonReference = JSON.parseObject(jsonArray.get(i).toString());
                    // The local id holds the row's type, not the field id.
                    final int id = jsonReference.getIntValue("type");
                    if (id == 10) {/*组控件*/
                        // mAttributeView maps a group field id to its controlId and is filled in
                        // setContent. A group row whose id was not in the form definition has no
                        // entry here, so the page is closed as for other edited fields.
                        Integer attributeValue = mAttributeView.get(jsonReference.getIntValue("id"));
                        if (attributeValue == null) {
                            DialogBox.alertFins(this, "此流程的表单字段经过编辑，不能重新提交");
                            return;
                        }
                        int attributeId = attributeValue;
                        ArrayList<ProcessGroupType> processGroupTypes = mProcessGroupDataList.get(attributeId);
                        ProcessGroupType processGroupType = new ProcessGroupType();
                        processGroupType.groupName = jsonReference.getString("name");
                        processGroupType.mProcess = new ArrayList<Process>();
                        processGroupType.controlId = attributeId;
                        //组内
                        JSONArray groupArray = JSON.parseArray(jsonReference.getString("groupRow"));
                        if (groupArray != null) {
                            Process selectProcess;
                            for (int k = 0; k < groupArray.size(); k++) {
                                JSONObject jsonChilern = JSON.parseObject(groupArray.get(k).toString());
                                selectProcess = new Process();
                                selectProcess.id = jsonChilern.getIntValue("id");
                                selectProcess.name = jsonChilern.getString("name");
                                selectProcess.type = jsonChilern.getIntValue("type");
                                selectProcess.checkNull = jsonChilern.getIntValue("checkNull");
                                if (selectProcess.checkNull == 1) {
                                    selectProcess.name += "<font color='#FF3D3E'>*</font>";
                                }
                                selectProcess.typeStr = jsonChilern.getString("typeStr");
                                selectProcess.choiseId = jsonChilern.getString("chilId");
                                selectProcess.contentStr = jsonChilern.getString("value");


                                if (!TextUtils.isEmpty(jsonChilern.getString("value"))) {
                                    String[] plans = jsonChilern.getString("value").split(",");
                                    if (plans.length > 0) {
                                        Collections.addAll(selectProcess.mResults, plans);
                                    }
                                }

                                // Each loaded sub-field gets the template controlId plus a random
                                // number below 100000, its index k and the number of group fields.
                                // labelId adds 30032 on top. Example: controlId 500, random 1234,
                                // k 2 and one group give 1737.
                                selectProcess.controlId = jsonChilern.getIntValue("controlId") + random.nextInt(100000) + k + mProcessGroupDataList.size();
                                selectProcess.labelId = jsonChilern.getIntValue("labelId") + random.nextInt(100000) + k + 30032 + mProcessGroupDataList.size();
                                ArrayList<Process.Children> children = new ArrayList<Process.Children>();
                                JSONArray childrenArray = JSON.parseArray(jsonChilern.getString("chilRows"));
                                if (childrenArray != null && childrenArray.size() > 0) {
                                    for (int j = 0; j < childrenArray.size(); j++) {
                                        JSONObject childrenJson = JSON.parseObject(childrenArray.get(j).toString());
                                        Process.Children chilren = new Process.Children();
                                        chilren.chilId = childrenJson.getIntValue("chilId");
                                        chilren.chilName = childrenJson.getString("chilName");
                                        children.add(chilren);
                                    }
                                }
                                selectProcess.children = children;
                                selectProcess.controlParentId = attributeId;
                                processGroupType.mProcess.add(selectProcess);
                            }
                        }
                        // The row is added only when the list view's tag, the field id set in
                        // processView, equals this row's id. The adapter is refreshed after each
                        // added row.
                        if (((Integer) mGroupListView.get(attributeId).getTag()) == jsonReference.getIntValue("id")) {
                            processGroupTypes.add(processGroupType);
                            mGroupAdapterList.get(attributeId).notifyDataSetChanged();
                        }
                    } else {
                        // A true result means no built view accepted the value.
                        if (setResultView(jsonReference.getIntValue("type"), jsonReference.getIntValue("id"), jsonReference.getString("value"), jsonReference.getString("chilId"))) {
                            DialogBox.alertFins(this, "此流程的表单字段经过编辑，不能重新提交");
                            return;
                        }
                    }
                }
            }
        } else {
            DialogBox.alert(this, requestJson.getString("msg"));
            return;
        }
    }

    /**
     * 回填控件的值 返回true表示找不到对应控件
     *
     * @param type
     * @param id
     * @param content
     * @param chilId
     * @return
     */
    private boolean setResultView(int type, int id, String content, String chilId) {
        // Finds the field by id in listID, keeping the last match, and writes the saved value into
        // its view. When no field matches, subItemId stays 0 and the lookups fail, so most types
        // return true. Choice types store chilId in hashProcess before they check for the view.
        // Location and picture fields never return true, and unlisted types are ignored.
        int subItemId = 0;
        for (int i = 0; i < listID.size(); i++) {
            IdType idTypeItem = listID.get(i);
            if (idTypeItem.id == id) {
                subItemId = idTypeItem.subItemId;
            }
        }
        if (type == 1) {
            EditText editText = hashEditView.get(subItemId);
            if (editText == null) {
                return true;
            }
            editText.setText(content);
        } else if (type == 2) {
            EditText editText = hashEditView.get(subItemId);
            if (editText == null) {
                return true;
            }
            editText.setText(content);
        } else if (type == 3) {//单选
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(content);
        } else if (type == 4) {//多选
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(content);
        } else if (type == 5 || type == 11) {//单选组控件  / 选择项目
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(content);
        } else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16) {//选择系统字段组控件/申请人/审批人/抄送人/任务
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilId);
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(content);
        } else if (type == 7) {
            TextView textView = (TextView) findViewById(subItemId);
            if (textView != null) {
                textView.setText(content);
            }
        } else if (type == 17) {
            if (!TextUtils.isEmpty(content)) {
                String[] plans = content.split(",");
                if (plans.length > 0) {
                    ArrayList<String> planab = new ArrayList<>();
                    Collections.addAll(planab, plans);
                    // The tag keeps the saved paths, so retultView submits them unchanged unless
                    // new uploads are appended.
                    mPictureFileList.get(subItemId).setTag(content);
                    mPictureFileList.get(subItemId).setResults(planab);
                }
            }
        } else if (type == 8 || type == 18) {//日期/时间
            TextView textView = (TextView) findViewById(subItemId);
            if (textView == null) {
                return true;
            }
            textView.setText(content);
        } else if (type == 9) {/*数字*/
            EditText text = hashEditView.get(subItemId);
            if (text == null) {
                return true;
            }
            text.setText(content);
        }
        return false;
    }

    @Override
    public void onLocationSuccess(LocationEntity locationEntity) {
        for (int i = 0; i < listCess.size(); i++) {
            if (7 == listCess.get(i).type) {
                TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                if (locationEntity.successCode == 1) {
                    String cityInfo = locationEntity.getCity();// 城市信息
                    String districtInfo = locationEntity.getDistrict();// 城区信息
                    Log.e("onLocationChanged", "city: " + cityInfo);
                    Log.e("onLocationChanged", "district: " + districtInfo);
                    textView.setText(locationEntity.getAddress());
                } else {
                    textView.setText("定位失败," + locationEntity.errorDescription);
                }
            } else if (listCess.get(i).type == 10) {//组
                // Every group is walked here, not only the one at index i.
                Iterator<Integer> key = mGroupListView.keySet().iterator();
                while (key.hasNext()) {
                    int controlId = key.next();
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(controlId)).size(); j++) {
                        for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(controlId)).get(j).mProcess.size(); k++) {
                            Process process = getProcessGroupDataList(mProcessGroupDataList.get(controlId)).get(j).mProcess.get(k);
                            if (process.type == 7) {
                                if (locationEntity.successCode == 1) {
                                    String cityInfo = locationEntity.getCity();// 城市信息
                                    String districtInfo = locationEntity.getDistrict();// 城区信息
                                    Log.e("onLocationChanged", "city: " + cityInfo);
                                    Log.e("onLocationChanged", "district: " + districtInfo);
                                    process.contentStr = locationEntity.getAddress();
                                } else {
                                    process.contentStr = "定位失败," + locationEntity.errorDescription;
                                }
                                getProcessGroupDataList(mProcessGroupDataList.get(controlId)).get(j).mProcess.set(k, process);
                            }
                        }
                    }
                    getGroupAdapterList(mGroupAdapterList.get(controlId)).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 创建组控件
     *
     * @param isAdd
     */
    private void mAddGroupView(boolean isAdd) {
        // Copies values from each group's row views into their Process objects. When isAdd is
        // true, it then appends to group pickGroupId a copy of that group's first row with empty
        // values. Single-line and money inputs sit in a RelativeLayout, multi-line inputs in a
        // LinearLayout, and choice, location and date texts in a RelativeLayout; a missing view
        // leaves the stored value as it was.
        Iterator<Integer> key = mGroupListView.keySet().iterator();
        while (key.hasNext()) {
            int controlId = key.next();
            for (int i = 0; i < mGroupListView.get(controlId).getChildCount(); i++) {
                // Rows are read only while the list has a child view for every row, since child i
                // is paired with row i.
                if (mProcessGroupDataList.get(controlId).size() == mGroupListView.get(controlId).getChildCount()) {
                    LinearLayout linear = (LinearLayout) mGroupListView.get(controlId).getChildAt(i).findViewById(R.id.approvalprocess_linear);
                    ProcessGroupType group = mProcessGroupDataList.get(controlId).get(i);
                    for (int j = 0; j < group.mProcess.size(); j++) {
                        Process process = group.mProcess.get(j);
                        switch (process.type) {
                            //单行输入 / 纯数字
                            case 1:
                            case 9:
                                //这里显示UI+现在控件内的值
                                RelativeLayout relative = (RelativeLayout) linear.findViewById(process.labelId);
                                if (relative == null)
                                    break;
                                EditText editText = (EditText) relative.findViewById(process.controlId);
                                if (editText == null)
                                    break;
                                process.contentStr = editText.getText().toString();
                                break;
                            //多行输入
                            case 2:
                                //这里显示UI+现在控件内的值
                                LinearLayout more = (LinearLayout) linear.findViewById(process.labelId);
                                if (more == null)
                                    break;
                                EditText text = (EditText) more.findViewById(process.controlId);
                                if (text == null)
                                    break;
                                process.contentStr = text.getText().toString();
                                break;

                            //选择及显示类控件
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 18:
                                RelativeLayout label = (RelativeLayout) linear.findViewById(process.labelId);
                                if (label == null)
                                    break;
                                TextView textView = (TextView) label.findViewById(process.controlId);
                                if (textView == null)
                                    break;
                                process.contentStr = textView.getText().toString();
                                break;
                            default:
                                break;
                        }
                        //这里将当前赋值好的value重新赋值到组中去
                        group.mProcess.set(j, process);
                    }
                }
            }
        }
        //这里处理插入
        if (isAdd) {
            // A group without rows gets none added, because the first row is the template. The
            // adapter is refreshed anyway.
            if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
                ProcessGroupType processGroupType = new ProcessGroupType();
                processGroupType.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).id;/*组adapter ID 是一样的*/
                processGroupType.groupName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).groupName;
                // sizeCount records how many rows existed when this row was cloned.
                processGroupType.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size();
                processGroupType.mProcess = new ArrayList<Process>();
                // The offset keeps the new row's ids apart from those of every existing row;
                // getFreeGroupOffset explains the search.
                int idOffset = getFreeGroupOffset(getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)));
                Process processType;
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.size(); i++) {
                    processType = new Process();
                    processType.id = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).id;/*子Id*/
                    processType.name = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).name;/*名字*/
                    processType.choiseId = "";/*值的ID*/

                    // Location sub-fields copy the first row's address; every other value starts
                    // empty.
                    if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type == 7) {
                        processType.contentStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).contentStr;/*定位的位置*/
                    } else {
                        processType.contentStr = "";
                    }

                    processType.type = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).type;
                    processType.typeStr = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).typeStr;/*字段类型Str (配置字段)*/

                    processType.controlParentId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlParentId;/*属性(属性下所有的子类)*/
                    // A row added at runtime copies the first row's ids plus an offset that starts
                    // at the current row count and skips ids other rows already use. Example:
                    // first row controlId 700 with 2 rows already gives 702. The random offsets
                    // used at load time are not applied here.
                    processType.controlId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).controlId + idOffset;/*属性下的内容id*/
                    processType.labelId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).labelId + idOffset;/*此类型标题Id*/
                    // Each sub-field's sizeCount is the current row count plus its index within
                    // the new row.
                    processType.sizeCount = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() + processGroupType.mProcess.size();
                    processType.children = new ArrayList<Process.Children>();
                    Process.Children children;
                    for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.size(); k++) {
                        children = new Process.Children();
                        children.chilId = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.get(k).chilId;
                        children.chilName = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(0).mProcess.get(i).children.get(k).chilName;
                        processType.children.add(children);
                    }
                    processGroupType.mProcess.add(processType);
                }
                // The new row joins the same list the adapter shows, so the refresh below displays
                // it.
                getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).add(processGroupType);
            }
            //这里的adapter去及时刷新
            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
        }
    }

    /**
     * 控件组Item点击的回调
     *
     * @param type
     * @param viewId
     */
    private void clickGroupView(int type, final int viewId) {
        // Opens the editor for a sub-field of group pickGroupId. Typed values are first copied
        // into the row data, because the dialogs and pickers below refresh the adapter from that
        // data. Dialogs receive the row, the sub-field, its index and the adapter. Pickers set
        // groupId 10 so that onActivityResult writes into the row.
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            mAddGroupView(false);
        }/*如果点击进去组控件有一份 自动保存第一份*/

        switch (type) {
            //单选  自定义
            case 3:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                        if (viewId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            String[] stringContent = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];
                            int[] intId = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];
                            boolean[] isId = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];
                            for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size(); k++) {

                                stringContent[k] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.get(k).chilName;
                                intId[k] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.get(k).chilId;
                                isId[k] = false;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, stringContent, intId,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j), j, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            //多选 自定义
            case 4:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {

                        if (viewId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {

                            String[] stringContent = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];
                            int[] intId = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];
                            boolean[] isId = new boolean[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];
                            for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size(); k++) {
                                stringContent[k] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.get(k).chilName;
                                intId[k] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.get(k).chilId;
                                isId[k] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(this, stringContent, isId, intId,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j), j, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            //单选 系统类型
            case 5:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (viewId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            String[] stringContent = new String[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children
                                    .size()];
                            int[] intId = new int[getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size()];

                            for (int k = 0; k < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.size(); k++) {
                                stringContent[k] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.get(k).chilName;
                                intId[k] = getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).children.get(k).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, stringContent, intId,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j), j, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                            break;
                        }
                    }
                }
                break;
            case 6:
                // Uses the same copy picker and request code 1000 as top-level fields; groupId 10
                // sends the reply to the row.
                groupId = 10;
                pickId = viewId;
                // 抄送人选择
                Intent addCopyIntent = new Intent(this, AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView view = (TextView) findViewById(pickId);
                data.putString("addName", view != null ? view.getText().toString() : "");
                addCopyIntent.putExtra("data", data);
                addCopyIntent.putExtra("istitle", 1);
                addCopyIntent.putExtra("from", 1);
                startActivityForResult(addCopyIntent, 1000);
                break;
            //系统类型 当前定的位置
            case 7:
                groupId = 10;
                // The row's address is written when onLocationSuccess arrives.
                pickId = viewId;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");

                restLocation();
                break;
            //时间 系统类型
            case 8:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (viewId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this,
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i),
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j), j, getGroupAdapterList(mGroupAdapterList.get(pickGroupId)));
                        }
                    }
                }
                break;
            //选择项目
            case 11:
                groupId = 10;
                pickId = viewId;
                Intent ProjectIntent = new Intent(ProgressApprovalProcessNewEditorActivity.this, ChoseProjectActivity.class);
                ProjectIntent.putExtra("fromId", flowId + "");
                startActivityForResult(ProjectIntent, 14424);
                break;
            case 16:
                //部门选择
                groupId = 10;
                // Unlike the top-level department picker, no previous selection is passed.
                pickId = viewId;
                Intent choseDepartment = new Intent(ProgressApprovalProcessNewEditorActivity.this, PersonSelectorDepartmentActivity.class);
                choseDepartment.putExtra("projectId", 0);
                choseDepartment.putExtra("isMultiple", true);
                choseDepartment.putExtra("isCopyUser", 0);
                choseDepartment.putExtra("isSingleDepartment", 1);
                choseDepartment.putExtra("url", "/newmobilehandle/department.ashx?action=departmentlist");
                startActivityForResult(choseDepartment, 16);
                break;
            case 18:
                for (int i = 0; i < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size(); i++) {
                    for (int j = 0; j < getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.size(); j++) {
                        if (viewId == getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(i).mProcess.get(j).controlId) {
                            final int finalI = i;
                            final int finalJ = j;
                            // The picked time goes into the sub-field's contentStr, and the
                            // adapter redraws the row.
                            new DateTimeDialog(ProgressApprovalProcessNewEditorActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String contentStr) {
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalI).mProcess.get(finalJ).contentStr = contentStr;
                                    getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalI).mProcess.set(finalJ, getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).get(finalI).mProcess.get(finalJ));
                                    getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
                                }
                            }).show();
                            break;
                        }
                    }
                }
                break;
        }
    }


    /**
     * 组控件删除item
     *
     * @param position
     */
    @Override
    public void delete(int position) {
        if (getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
                return;
            }
            // Later rows move up, but their ids stay as they were, which is why getFreeGroupOffset
            // searches for unused ids instead of counting rows.
            getProcessGroupDataList(mProcessGroupDataList.get(pickGroupId)).remove(position);
            getGroupAdapterList(mGroupAdapterList.get(pickGroupId)).notifyDataSetChanged();
        }
    }

    /**
     * Starts from the row count and raises the offset until no sub-field in any row has the
     * template's controlId or labelId plus that offset. Example: template ids 700 and 900, with
     * rows at 700/900 and 702/902 after a deletion. Offset 2 hits 702, so 3 is returned. Row 0 is
     * the template, so the search starts above 0 and needs at least one row.
     */
    private int getFreeGroupOffset(ArrayList<ProcessGroupType> groups) {
        List<Process> template = groups.get(0).mProcess;
        int offset = groups.size();
        boolean used = true;
        while (used) {
            used = false;
            for (ProcessGroupType group : groups) {
                for (Process process : group.mProcess) {
                    for (Process base : template) {
                        if (process.controlId == base.controlId + offset || process.labelId == base.labelId + offset) {
                            used = true;
                        }
                    }
                }
            }
            if (used) {
                offset++;
            }
        }
        return offset;
    }

    @Override
    protected void onDestroy() {
        Iterator<EditText> editIterator = hashEditView.values().iterator();
        while (editIterator.hasNext()) {
            EditText editText = editIterator.next();
            if (editText == null || editText.getContext() == this) {
                editIterator.remove();
            }
        }
        super.onDestroy();
    }

    /**
     * If the list view is missing, a toast is shown, the page starts finishing, and a detached
     * placeholder is returned so that callers can continue without a null check.
     */
    private ListViewScroll getGroupListView(ListViewScroll listView) {
        if (listView == null) {
            ToastUtils.showShortCenterToast(this, "审批组列表异常");
            finish();
            listView = new ListViewScroll(ProgressApprovalProcessNewEditorActivity.this);
        }
        return listView;
    }

    /**
     * Same fallback for a group's row list: a toast, finish, and an empty list that loops simply
     * skip.
     */
    private ArrayList<ProcessGroupType> getProcessGroupDataList(ArrayList<ProcessGroupType> processGroup) {
        if (processGroup == null) {
            ToastUtils.showShortCenterToast(this, "审批组数据异常");
            finish();
            processGroup = new ArrayList<ProcessGroupType>();
        }
        return processGroup;
    }

    /**
     * Same fallback for a group adapter: a toast, finish, and an adapter over an empty list, so
     * refresh calls still have a target.
     */
    private ApprovalGroupAdapter getGroupAdapterList(ApprovalGroupAdapter adapter) {
        if (adapter == null) {
            ToastUtils.showShortCenterToast(this, "审批组功能异常");
            finish();
            adapter = new ApprovalGroupAdapter(this, new ArrayList<ProcessGroupType>());
        }
        return adapter;
    }

}
