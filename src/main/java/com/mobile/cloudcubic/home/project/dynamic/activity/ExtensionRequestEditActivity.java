/*
 * Edits an existing delay request for a project. It loads the saved request into the form, loads
 * the progress nodes affected by the chosen start date, and loads the selectable cause types into
 * a single-choice dialog; saving then uploads new images and posts the edited fields. Every
 * network call goes through _Volley() with an integer request id, and every reply comes back to
 * onSuccess or onFailure, which dispatch on that id; id 355 is reused each time the node list is
 * refreshed. The image, delay-reason and approval-flow pickers return through onActivityResult,
 * keyed by request code, and update fields that uploadData later reads. onIntentClick validates
 * the form, and the sumbittype flag keeps a second save from starting while one is pending.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.MyExpandListView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own listener for clicks, cause-list item taps and the stop-work switch, so
 * one onClick dispatches every button by view id.
 */
public class ExtensionRequestEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private MyExpandListView mExpandListview;
    //开关锁
    private Switch mOpenStopWorkSw;
    //折叠与展开
    private View mArrowsIcon;
    //加号
    private Button mPlusBtn;
    //减号
    private Button mMinusBtn;
    //开始时间
    private TextView mStarttimeTx;
    //原因类型
    private TextView mCauseTypeTx;
    //延期原因
    private TextView mReasonForDelayTx;
    //节点总数
    private TextView mNodeCountTx;
    //延期天数
    private EditText mNumberComplementPercent;
    //补充说明
    private EditText mInputCause;
    //节点数据
    private List<ProgressNodeBean> lists;
    //节点Adapter
    private ProgressExpandAdapter mAdapter;
    //补充说明图片
    private ImageSelectView mSelectView;
    /**
     * Images already carrying a domain URL. _DataBind fills it from the saved request, the camera
     * callback rebuilds it, and onActivityResult puts its entries ahead of newly picked files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    //项目Id
    private int projectId;
    //日历选择器
    private DatePickerDialog mDialog;
    /**
     * Read once when the activity is created and used only to seed the date picker, so the picker
     * opens on the current date.
     */
    private Calendar calendar = Calendar.getInstance();
    //选择日期的图标
    private LinearLayout mStarttimeLinear;
    //选择原因类型的图标
    private LinearLayout mCauseTypeLinear;
    /**
     * Row that opens SelectReasonForDelayActivity; its result sets mReasonId and
     * mReasonForDelayTx.
     */
    private LinearLayout mReasonForDelayLinear;
    //确定按钮
    private Button determineBtn;
    //原因类型列表
    private List<GroupEdition> editionlist;
    /**
     * Shared by setCauseType, which fills the rows, and onItemClick, which moves the check flag;
     * both notify it after changing editionlist.
     */
    private GroupEditionAdapter editionAdapter;
    /**
     * Views of the cause-type dialog, assigned in builder each time the dialog is built.
     */
    private LinearLayout diabg;
    private ListView companyList;
    //选择框
    private Dialog dialog;
    //主键ID
    private int delayId;
    //逻辑主键
    private int cspId;
    //原因类型ID
    private int causeId;
    /**
     * Name of the cause type currently checked in the dialog; it reaches mCauseTypeTx only when
     * the confirm button is pressed.
     */
    private String causeName;
    //是否停工
    private int isStopWork;
    //原因ID
    private String mReasonId = "";

    /**
     * Fixed in onCreate from cspId and projectId; each post to it carries a beginDate and
     * refreshes the node list through reply 355.
     */
    private String nodeUrl;

    /**
     * True while a save may start. It turns false when a submit begins and turns true again on a
     * failed save reply or on any request failure.
     */
    private boolean sumbittype = true;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    //验证返回的消息提示
    private String msgStr;
    /**
     * Labels whose wording initView switches for app pack type 13.
     */
    private TextView delay_name_tx, delay_name1_tx, delay_name2_tx;
    //是否启用审批流程
    private int isChonseFlow;
    /**
     * Both come from reply 357. processId is then overwritten by the flow picker, and a value of 0
     * means no flow is chosen, so uploadData leaves flowId out of the URL.
     */
    private int workFlowCount;
    private int processId;
    /**
     * Whether the node list is currently shown; the arrow click toggles it along with the
     * rotation.
     */
    private boolean isShowNode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to 0, and all three are built into request URLs as they are.
        delayId = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        nodeUrl = "/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId=" + cspId + "&projectId=" + projectId;
        setOperationContent("保存");
        initView();
        // getData posts a node query for today's date, and the 5682 reply later posts another for
        // the saved date. Bind clears the list on each reply, so the list shows whichever 355
        // reply arrives last.
        getData();
        // Asks whether an approval flow applies to type 1 requests for this project; reply 357
        // sets isChonseFlow, workFlowCount, msgStr and the default processId.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 357, this);
        // Loads the saved request; _DataBind maps the reply onto the form.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaydetailv1&delayId=" + delayId + "&projectId=" + projectId, 5682, this);
    }

    private void initView() {
        delay_name_tx = (TextView) findViewById(R.id.delay_name_tx);
        delay_name1_tx = (TextView) findViewById(R.id.delay_name1_tx);
        delay_name2_tx = (TextView) findViewById(R.id.delay_name2_tx);
        // For app pack type 13 the labels use 拖期 instead of 延期; setTitleString makes the same
        // switch for the title.
        if (ProjectDisUtils.getAppPackType() == 13) {
            delay_name_tx.setText("拖期天数");
            delay_name1_tx.setText("拖期原因");
            delay_name2_tx.setText("停工拖期");
        }
        mOpenStopWorkSw = (Switch) findViewById(R.id.open_stopwork_sw);
        mOpenStopWorkSw.setOnCheckedChangeListener(this);
        mDelayLinear = (LinearLayout) findViewById(R.id.delay_linear);
        mStarttimeTx = (TextView) findViewById(R.id.extension_starttime_tx);
        mCauseTypeTx = (TextView) findViewById(R.id.extension_cause_type_tx);
        mReasonForDelayTx = (TextView) findViewById(R.id.extension_Reason_for_delay_tx);
        mNodeCountTx = (TextView) findViewById(R.id.extemsion_node_count);
        mMinusBtn = (Button) findViewById(R.id.extension_minus_button);
        mPlusBtn = (Button) findViewById(R.id.extension_plus_button);
        mArrowsIcon = findViewById(R.id.extension_arrows_icon);
        mNumberComplementPercent = (EditText) findViewById(R.id.extension_number_complement_percent);
        mInputCause = (EditText) findViewById(R.id.entension_input_cause);
        mExpandListview = (MyExpandListView) findViewById(R.id.extension_expand_listview);
        mStarttimeLinear = (LinearLayout) findViewById(R.id.extension_starttime_linear);
        mCauseTypeLinear = (LinearLayout) findViewById(R.id.extension_cause_type_linear);
        mReasonForDelayLinear = (LinearLayout) findViewById(R.id.extension_Reason_for_delay_linear);
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        // Splits the current results into hosted images, which are kept in gallPics, and local
        // files, which are passed to the picker as its initial selection. The picker limit is 9
        // minus the hosted count: 3 hosted images and 2 local files give a limit of 6 with the 2
        // files preselected.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                int pathSum = 0;
                // Cleared first so that opening the picker again does not add the same hosted
                // images twice.
                gallPics.clear();
                ArrayList<String> filePath = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        filePath.add(mSelectView.getResults().get(i));
                    } else {
                        pathSum = pathSum + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(ExtensionRequestEditActivity.this, ImagesSelectorActivity.class);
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
        // Sets the JVM default locale to the resources' locale before the picker is built, so the
        // picker formats with that locale.
        Locale locale = getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        mDialog = new DatePickerDialog(this, com.mobile.cloudcubic.R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                setLoadingDiaLog(true);
                // The month is zero-based, hence the +1. The text is not zero-padded, so March 5
                // is written as year-3-5, while getData writes yyyy-MM-dd.
                mStarttimeTx.setText(year + "-" + (month + 1) + "-" + day);
                Map<String, String> map = new HashMap<String, String>();
                map.put("beginDate", mStarttimeTx.getText().toString());
                // Posting the new date refreshes the affected nodes through reply 355; onSuccess
                // closes the loading dialog opened above.
                _Volley().volleyStringRequest_POST(nodeUrl, 355, map, ExtensionRequestEditActivity.this);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Blocks focus on the picker's inner fields so the date cannot be typed, only picked.
        mDialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//不可编辑
    }

    /**
     * Row hidden while the stop-work switch is on.
     */
    private LinearLayout mDelayLinear;

    /**
     * 开关改变事件
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isStop) {
        // _DataBind sets isStopWork before calling setChecked, so the field is right even when
        // setChecked leaves the state unchanged and this callback does not fire.
        if (isStop) {
            isStopWork = 1;
            mDelayLinear.setVisibility(View.GONE);
        } else {
            isStopWork = 0;
            mDelayLinear.setVisibility(View.VISIBLE);

        }
    }

    /**
     * bind
     */
    private void getData() {
        // The adapter holds this same list, so Bind changes it in place and then calls
        // notifyDataSetChanged.
        lists = new ArrayList<ProgressNodeBean>();
        mAdapter = new ProgressExpandAdapter(this, mExpandListview, lists, projectId);
        mExpandListview.setAdapter(mAdapter);
        mExpandListview.setFocusable(false);
        /**
         * 原因类型
         */
        editionlist = new ArrayList<GroupEdition>();
        // Starts empty; setCauseType appends the rows and builds the dialog that shows them.
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        setLoadingDiaLog(true);
        // Today's date in yyyy-MM-dd, used both for the first node query and for the start-date
        // label.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Map<String, String> map = new HashMap<String, String>();
        map.put("beginDate", formatter.format(curDate));
        _Volley().volleyStringRequest_POST(nodeUrl, 355, map, this);
        mStarttimeTx.setText(formatter.format(curDate));
        // Request id 732 is also the image picker's request code. They cannot clash because
        // network replies reach onSuccess and picker results reach onActivityResult.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=delaytype", 732, this);
        mArrowsIcon.setOnClickListener(this);
        mMinusBtn.setOnClickListener(this);
        mPlusBtn.setOnClickListener(this);
        mStarttimeLinear.setOnClickListener(this);
        mCauseTypeLinear.setOnClickListener(this);
        mReasonForDelayLinear.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_dynamic_activity_extension_request_activity);

    }

    @Override
    protected String setTitleString() {
        // Same pack-type switch as the labels in initView.
        return ProjectDisUtils.getAppPackType() == 13 ? "编辑拖期申请" : "编辑延期申请";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Checks run in order and only the first failure is reported: cause type label, then
        // reason id, then approval flow. An enabled flow with a workFlowCount of 0 shows the
        // server's msgStr, and an enabled flow with no chosen process asks the user to pick one.
        if (mCauseTypeTx.getText().toString().equals("")) {
            DialogBox.alert(ExtensionRequestEditActivity.this, "原因类型不能为空！");
        } else if (mReasonId.equals("")) {
            DialogBox.alert(ExtensionRequestEditActivity.this, "延期原因不能为空！");
        } else if (isChonseFlow == 1 && workFlowCount == 0) {
            ToastUtils.showShortCenterToast(ExtensionRequestEditActivity.this, msgStr);
        } else if (isChonseFlow == 1 && processId == 0) {
            ToastUtils.showShortToast(ExtensionRequestEditActivity.this, "请选择一项审批流程");
        } else {
            // Cleared before any request is sent, so repeated taps do nothing until a reply or
            // failure turns it back on.
            if (sumbittype) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // With a value of 1 the images are uploaded first, and reply 20840 calls
                // uploadData with the returned paths. With a value of 2 the save goes out directly
                // with no new upload paths.
                int isUploadValue = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                if (isUploadValue == 1) {
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                } else if (isUploadValue == 2) {
                    uploadData("");
                }
            }

        }
    }

    @Override
    public void onSuccess(String result, int id) {
        // Closes the loading dialog for every reply before dispatching, including replies that
        // start another request.
        setLoadingDiaLog(false);
        if (id == 355) {
            // Bind checks the status field itself.
            Bind(result);
        } else if (id == 732) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                setCauseType(result);
            } else {
                ToastUtils.showShortToast(ExtensionRequestEditActivity.this, josnobj.getString("msg"));
            }
        } else if (id == 20840) {
            // The upload reply string becomes photoList, which uploadData appends after the kept
            // hosted paths.
            uploadData(result);
        } else if (id == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // On success it broadcasts project_delay, records the images through setImageTerm
                // and shows the server message through alertFins.
                BRConstants.sendBroadcastActivity(ExtensionRequestEditActivity.this, new String[]{"project_delay"});
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), josnobj.getString("addUrl"), josnobj.getString("projectName"), "延期申请");
                DialogBox.alertFins(ExtensionRequestEditActivity.this, josnobj.getString("msg"));
            } else {
                // A failed save turns submitting back on so the user can retry.
                sumbittype = true;
                ToastUtils.showShortToast(ExtensionRequestEditActivity.this, josnobj.getString("msg"));
            }
        } else if (id == 357) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // The flow row is shown only when isEnable is 1. The server's default flow id and
                // name are preselected, so the processId check in onIntentClick passes unless that
                // id is 0.
                JSONObject data = JSON.parseObject(jsonobj.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (jsonobj.getIntValue("status") == 500) {
                DialogBox.alert(ExtensionRequestEditActivity.this, jsonobj.getString("msg"));
            }
        } else if (id == 5682) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // _DataBind checks the status again and uses alertFins for a non-200 result.
                _DataBind(result);
            } else {
                ToastUtils.showShortToast(ExtensionRequestEditActivity.this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        // Any failed request turns submitting back on, not only a failed save.
        sumbittype = true;
        Config.setRequestFailure(this, error);
    }

    private void _DataBind(String json) {
        JSONObject josnobj = Utils.jsonIsTrue(json);
        if (josnobj.getIntValue("status") == 200) {
            // Copies the saved fields onto the form and into the ids that uploadData posts.
            JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
            mCauseTypeTx.setText(jsonData.getString("reasonTypeStr"));
            mStarttimeTx.setText(jsonData.getString("beginDate"));
            Map<String, String> nodeMap = new HashMap<String, String>();
            nodeMap.put("beginDate", mStarttimeTx.getText().toString());
            // Queries the nodes for the saved start date rather than today's date.
            _Volley().volleyStringRequest_POST(nodeUrl, 355, nodeMap, this);
            mNumberComplementPercent.setText(jsonData.getString("day"));
            isStopWork = jsonData.getIntValue("isStop");
            if (isStopWork == 1) {
                mOpenStopWorkSw.setChecked(true);
            } else {
                mOpenStopWorkSw.setChecked(false);
            }
            // Each image row's path goes through getImageFileUrl into gallPics, which is then
            // shown. With no imageRows the view keeps its current results.
            JSONArray imageRows = JSON.parseArray(jsonData.getString("imageRows"));
            if (imageRows != null) {
                for (int j = 0; j < imageRows.size(); j++) {
                    JSONObject paobj = JSON.parseObject(imageRows.get(j).toString());
                    if (paobj != null) {
                        gallPics.add(Utils.getImageFileUrl(paobj.getString("path")));
                    }
                }

                mSelectView.setResults(gallPics);
            }
            mInputCause.setText(jsonData.getString("remark"));
            mReasonId = jsonData.getString("reasonId");
            // The saved cause type id. setCauseType preselects the row matching the value causeId
            // holds when reply 732 is handled.
            causeId = jsonData.getIntValue("resonType");
            mReasonForDelayTx.setText(jsonData.getString("reasonRemark"));
            checkProcess.setText(jsonData.getString("nodeName"));
        } else {
            DialogBox.alertFins(ExtensionRequestEditActivity.this, josnobj.getString("msg"));
        }
    }

    /**
     * Rebuilds the node list from data.rows, copying each row's chilRows into ChildNode objects.
     * The count label shows top-level rows only: 3 rows with 2 children each display 3.
     */
    private void Bind(String json) {
        JSONObject josnobj = Utils.jsonIsTrue(json);
        if (josnobj.getIntValue("status") == 200) {
            // Cleared so that each 355 reply replaces the list instead of adding to it.
            lists.clear();
            JSONObject data = JSON.parseObject(josnobj.getString("data"));
            JSONArray rowsData = JSON.parseArray(data.getString("rows"));
            if (rowsData != null) {
                for (int i = 0; i < rowsData.size(); i++) {
                    JSONObject rowJson = rowsData.getJSONObject(i);
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = rowJson.getIntValue("id");
                    bean.status = rowJson.getIntValue("status");
                    bean.name = rowJson.getString("name");
                    bean.chilCount = rowJson.getIntValue("chilCount");
                    bean.chilRows = new ArrayList<ChildNode>();
                    JSONArray childArr = rowJson.getJSONArray("chilRows");
                    if (childArr != null) {
                        for (int j = 0; j < childArr.size(); j++) {
                            ChildNode node = new ChildNode();
                            JSONObject nodeJSON = childArr.getJSONObject(j);
                            node.id = nodeJSON.getIntValue("id");
                            node.name = nodeJSON.getString("name");
                            node.status = nodeJSON.getIntValue("status");
                            node.chilCount = nodeJSON.getIntValue("chilCount");
                            bean.chilRows.add(node);
                        }
                    }
                    lists.add(bean);
                }
            }
            mNodeCountTx.setText("" + lists.size());
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(ExtensionRequestEditActivity.this, josnobj.getString("msg"));
        }
    }

    private void setCauseType(String result) {
        JSONObject josnobj = Utils.jsonIsTrue(result);
        // No status check here; onSuccess only calls this after a 200 status.
        JSONObject data = JSON.parseObject(josnobj.getString("data"));
        JSONArray rows = JSON.parseArray(data.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // The saved cause type, or the first one if none is set yet, is preselected and its
                // id and name are stored. An empty rows array leaves no selection, but the dialog
                // is still built.
                if (causeId == 0 ? i == 0 : obj.getIntValue("id") == causeId) {
                    causeId = obj.getIntValue("id");
                    causeName = obj.getString("name");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("id");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // Builds a new dialog each time cause types load, and then refreshes the adapter it uses.
        builder();
        editionAdapter.notifyDataSetChanged();
    }

    //提交数据
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<String, String>();
        map.put("beginDate", mStarttimeTx.getText().toString());
        map.put("days", mNumberComplementPercent.getText().toString());
        map.put("isStop", isStopWork + "");
        map.put("resonType", causeId + "");
        map.put("reasonId", mReasonId);
        map.put("remark", mInputCause.getText().toString());

        // Joins hosted images, with the host stripped, by commas. Two hosted images and one local
        // file give the two stripped paths joined by a comma; the local file is covered only by
        // photoList.
        String path = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path = path + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path = path + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // The upload paths follow the hosted ones, or stand alone when there are no hosted images.
        if (photoList.equals("")) {
            map.put("imagePath", path);
        } else {
            map.put("imagePath", path.equals("") ? photoList : path + "," + photoList);
        }

        // flowId is added only when a flow is chosen.
        if (processId == 0) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=editdelay&id=" + delayId + "&projectId=" + projectId, 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=editdelay&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, 20872, map, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The flow picker returns with request code 296 and result code 293.
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 296);
                break;
            case R.id.extension_arrows_icon:
                // Rotates the arrow 180 degrees about its centre over 200 ms. setFillAfter keeps
                // the final angle, so the next click rotates back from 180 to 0 while the list is
                // shown again.
                if (isShowNode) {
                    RotateAnimation ra = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mArrowsIcon.startAnimation(ra);
                    mExpandListview.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mArrowsIcon.startAnimation(ra);
                    mExpandListview.setVisibility(View.VISIBLE);
                    isShowNode = true;
                }
                break;
            case R.id.extension_minus_button:
                // Only integer text is changed, and the buttons never go below 1: 2 becomes 1, and
                // at 1 a toast is shown. Typing can still enter any value.
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    if (i > 1) {
                        mNumberComplementPercent.setText(i - 1 + "");
                    } else {
                        ToastUtils.showShortToast(ExtensionRequestEditActivity.this, "当前已是最小天数！");
                    }
                } else {
                    ToastUtils.showShortToast(ExtensionRequestEditActivity.this, "请输入数字！");
                }
                break;
            case R.id.extension_plus_button:
                if (Utils.isInteger(mNumberComplementPercent.getText().toString())) {
                    int i = Integer.parseInt(mNumberComplementPercent.getText().toString());
                    // No upper bound is applied when adding days.
                    mNumberComplementPercent.setText(i + 1 + "");
                } else {
                    ToastUtils.showShortToast(ExtensionRequestEditActivity.this, "请输入数字！");
                }
                break;
            case R.id.extension_cause_type_linear:
                // the dialog only exists once the cause types have loaded
                if (dialog != null) {
                    dialog.show();
                }
                break;
            case R.id.determine_btn:
                // Copies the name checked in the dialog to the label. onItemClick or setCauseType
                // has already stored the matching causeId.
                mCauseTypeTx.setText(causeName);
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.extension_starttime_linear:
                mDialog.show();
                break;
            case R.id.extension_Reason_for_delay_linear:
                // The reason picker returns with request code 291 and result code 1001.
                startActivityForResult(new Intent(ExtensionRequestEditActivity.this, SelectReasonForDelayActivity.class), 291);
                break;
        }
    }

    /**
     * 构建对话框
     */
    private void builder() {
        // Inflates the dialog layout, makes the list half of getUISize's measure tall and sets the
        // dialog width to 85% of dynamicWidth. The dialog is not cancelable, so only the confirm
        // button closes it.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.home_project_dynamic_activity_extension_dialog, null);
        diabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        determineBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(ExtensionRequestEditActivity.this) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));//设置宽度
        companyList.setAdapter(editionAdapter);
        determineBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: stores the tapped id and name, clears every check flag, then checks the
        // tapped row.
        causeId = editionlist.get(position).id;
        causeName = editionlist.get(position).company;
        for (int i = 0; i < editionlist.size(); i++) {
            GroupEdition edition = editionlist.get(i);
            edition.ischeck = false;
            editionlist.set(i, edition);
        }
        GroupEdition edition = editionlist.get(position);
        edition.ischeck = true;
        editionlist.set(position, edition);
        editionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps gallPics' hosted images first and appends the picker's results, which include the
        // local files passed to it as the initial selection.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ArrayList<String> mResultsFile = new ArrayList<String>();
                int i;
                for (i = 0; i < gallPics.size(); i++) {
                    mResultsFile.add(gallPics.get(i));
                }
                for (i = 0; i < mResults.size(); i++) {
                    mResultsFile.add(mResults.get(i));
                }
                mSelectView.setResults(mResultsFile);
            }
        } else if (requestCode == 291) {
            if (resultCode == 1001) {
                // Stores the chosen reason id and shows its name after passing it through
                // isContentHtml.
                mReasonId = data.getStringExtra("selectId");
                mReasonForDelayTx.setText(Utils.isContentHtml(data.getStringExtra("selectName")));
            }
        } else if (requestCode == 296) {//选择流程
            if (resultCode == 293) {
                // A missing extra gives 0, which onIntentClick treats as no flow chosen when flows
                // are enabled.
                processId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        }
    }
}
