/*
 * Builds and submits a rectification notice form for a project. onCreate reads the intent extras,
 * wires the fixed views and the image picker, and starts two independent requests: a flow check
 * (357) and an initform call (732). The initform reply fills in the default responsible person,
 * checker and copy recipients, then initConstruction adds the rest of the form to mAddLinear as
 * rows with fixed integer ids. onClick matches those ids to open selector screens, and
 * onActivityResult writes their picks back into the shared fields. Saving validates the form,
 * optionally uploads images (20840), then submitData posts the create request (20872), either
 * directly or through SelectNodeReviewerJsonManager.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.rectification.news.ChoseWorkingProcedureActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNoticeOfRectificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Start values come from the intent. nodeId is replaced by the node picker (14424),
     * taskPackageItemID by the procedure picker (14422), and externalStaffTeamID by the team
     * picker (10202).
     */
    private int projectId, nodeId, acceptanceId, acceptanceTemplateRemarkID, externalStaffTeamID, taskPackageItemID;
    /**
     * getStringExtra may leave this null. submitData checks it with TextUtils.isEmpty, which
     * accepts null, so the key is sent only when it has text.
     */
    private String acceptanceTemplateRemarkIDByRemould = "";//整改来源于移动验收时传入
    private Button mContractSaveBtn;
    /**
     * Set to true when the save starts. It is cleared by the create response, by any failure, or
     * just before the map is handed to the reviewer manager. While it is true, further taps on
     * save do nothing.
     */
    private boolean isSubmit;
    /**
     * Maps a view id to the EditText that the NoticeConfigView builders register when given this
     * map in initConstruction. The save check and submitData read it by id, and onDestroy sets it
     * to null.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    private ImageSelectView mSelectView;
    /**
     * Holds the ids of text fields that must not be empty on save. initConstruction fills it with
     * 100001040 to 100001042. Before initform succeeds it is empty, but the person and date checks
     * still block the save.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    private LinearLayout mAddLinear;
    /**
     * isShowAcceptnaceName comes from initform; a value of 1 adds the read-only
     * acceptance-standard row. mRectificationType comes from the intent and is sent as "type".
     */
    private int isShowAcceptnaceName, mRectificationType;
    /**
     * The workflow id. It is set by the flow-check reply or the process picker (291). It must be
     * non-zero to save while isChonseFlow is 1.
     */
    private int mFlowId;
    /**
     * When this is 1, submitData hands the request to SelectNodeReviewerJsonManager instead of
     * posting it directly.
     */
    private int isRangePerson;
    private RelativeLayout checkProcessRela;
    /**
     * The server message shown on save when the follow-up flow is on but workFlowCount is 0.
     */
    private String msgStr;
    private int workFlowCount;
    /**
     * Selection state as strings. mPartyId is a comma-joined list of "type|id" entries; for
     * example, recipients of type 1 id 5 and type 2 id 9 give "1|5,2|9".
     */
    private String mPersonId = "", mPersonType = "", externalStaff = "", externalStaffTeamType = "", externalStaffTeam = "", mCheckUserId = "", mPartyId = "", mPartyDepartmentId = "", acceptanceName = "", mPersonStr = "", mCheckUserStr = "", mPartyStr = "";
    private RecyclerView copyRecycler;
    private AddInfoRecyclerAdapter copyAdapter;
    //动态添加的按钮与文本控件id
    int dutyPersonBtnId = 100001050;
    int beginDateBtnId = 100001051;
    int endDateBtnId = 100001052;
    int responsibleWorkerBtnId = 100001063;
    int responsibleTeamBtnId = 100001064;
    int checkUserBtnId = 100001053;
    int reservedViewId = 100001054;
    int nodeBtnId = 100001055;
    int procedureBtnId = 100001056;
    int itemBtnId = 100002040;
    int beginDateTextId = 100002051;
    int endDateTextId = 100002052;
    /**
     * Shows the chosen workflow name, taken from the flow-check reply or the process picker.
     */
    private TextView checkProcess;
    /**
     * Full Plan objects for the copy recipients. They are passed to the selector as mSelectedList,
     * so the selector opens with the current choice.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    /**
     * The same list object is handed to copyAdapter, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private EditText inputContact;
    private int templateid;
    /**
     * Starts as the images from the intent. Each camera tap refills it with only the images that
     * are already on the server, which onActivityResult then puts ahead of the new picks.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private LinearLayout passLl, noPassLl;
    /**
     * When this is 1, a follow-up flow is attached to the notice. The flow-check reply's isEnable
     * sets the first value, and the pass and no-pass rows switch it later.
     */
    private int isChonseFlow;

    private View passView, noPassView;

    /**
     * 0 or 1. The customer-visible row toggles it, and it is sent as "isVisible".
     */
    private int isVisible;
    private View mNoCustomerVisibleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application's activity list.
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        nodeId = getIntent().getIntExtra("cspId", 0);
        templateid = getIntent().getIntExtra("templateid", 0);
        acceptanceId = getIntent().getIntExtra("acceptanceId", 0);
        acceptanceTemplateRemarkIDByRemould = getIntent().getStringExtra("acceptanceTemplateRemarkIDByRemould");//整改来源于移动验收时传入
        gallPics = getIntent().getStringArrayListExtra("imagePath");
        // getStringArrayListExtra returns null when the extra is absent, so an empty list is used
        // instead.
        if (null == gallPics) {
            gallPics = new ArrayList<>();
        }
        mRectificationType = getIntent().getIntExtra("mRectificationType",0);//0巡检整改1验收整改
        mAddLinear = findViewById(R.id.add_linear);

        /** 抄送人 */
        findViewById(R.id.line_add_copy).setOnClickListener(this);
        // The copy recipients are shown as a horizontal strip backed by copyList.
        copyRecycler = findViewById(R.id.recyv_copy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        copyRecycler.setLayoutManager(linearLayoutManager);
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        copyRecycler.setAdapter(copyAdapter);
        copyRecycler.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));

        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.no_customer_visible_up).setOnClickListener(this);
        mNoCustomerVisibleView=findViewById(R.id.no_customer_visible_view);
        passLl = findViewById(R.id.pass_added_follow_up);
        noPassLl = findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);


        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = findViewById(R.id.check_process);
        inputContact = findViewById(R.id.input_noticeocontent);
        // Prefills the remark field with the text passed in the intent.
        inputContact.setText(getIntent().getStringExtra("remark"));
        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // Allows a nine-cell grid of images with watermarking on; the picker limit below uses the
        // same 9.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images. Local paths are sent to the picker as preselected,
                // while server URLs are kept in gallPics and counted in mN. For example, 3 server
                // images and 2 local ones give the picker a limit of 6 and 2 preselected items.
                gallPics.clear();
                //开启图片选择器
                ArrayList<String> results = new ArrayList<>();
                int mN = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        results.add(mSelectView.getResults().get(i));
                    } else {
                        mN++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(AddNoticeOfRectificationActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - mN);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", results);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        if (null != gallPics) {
            mSelectView.setResults(gallPics);
        }

        // The flow-check reply sets workFlowCount, msgStr, isChonseFlow, mFlowId and
        // isRangePerson. The save checks depend on all of these.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=2&projectid=" + projectId, 357, this);

        // The initform reply seeds the people defaults and builds the form. It is sent at the same
        // time as the flow check, so the two replies may arrive in either order.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/initform"
                , 732, mapParameter(put("projectid", projectId), put("cspId", nodeId), put("templateid", templateid)), this);


    }

    @Override
    public void onClick(View v) {
        // The runtime ids can only match after initConstruction has added their rows. Before that,
        // only the fixed layout ids can be clicked.
        if (v.getId() == dutyPersonBtnId) {//选择责任人
            // The reply comes back as request 10001 with resultCode 256, which sets mPersonId and
            // mPersonType.
            startActivityForResult(new Intent(AddNoticeOfRectificationActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 1)
                    .putExtra("fromType", 1).putExtra("noCheckGYS", 0).putExtra("noCheckTab", 1).putExtra("isCopy", 2), 10001);
        } else if (v.getId() == responsibleWorkerBtnId) {//选择责任工人
            // Opens the worker picker. A result of 256 on 10102 stores the worker id in
            // externalStaff.
            Intent checkedIntent = new Intent(AddNoticeOfRectificationActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 24);
            bundle.putInt("id", projectId);
            checkedIntent.putExtra("data", bundle);
            checkedIntent.putExtra("module", 4);
            startActivityForResult(checkedIntent, 10102);
        } else if (v.getId() == checkUserBtnId) {//检查人
            startActivityForResult(new Intent(AddNoticeOfRectificationActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 2).
                    putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1).putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1&projectid=" + projectId).
                    putExtra("title", "在职员工"), 10002);
        } else if (v.getId() == responsibleTeamBtnId) {//选择责任班组
            // The currently chosen worker id (externalStaff, converted by Utils.setInteger) is
            // passed to the team picker as "workerid".
            Intent checkedIntent = new Intent(AddNoticeOfRectificationActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 33);
            bundle.putInt("id", projectId);
            checkedIntent.putExtra("data", bundle);
            checkedIntent.putExtra("workerid", Utils.setInteger(externalStaff));
            startActivityForResult(checkedIntent, 10202);
        } else if (v.getId() == nodeBtnId) {//选择节点
            // The chosen node replaces nodeId. nodeId must be positive before the procedure picker
            // will open.
            Intent intent = new Intent(AddNoticeOfRectificationActivity.this, ChoiseProjectNodeActivity.class);
            intent.putExtra("projectId", projectId + "");
            startActivityForResult(intent, 14424);
        } else if (v.getId() == R.id.line_add_copy) {//选择抄送人
            //选择抄送人
            ArrayList<Plan> isCheckedPlans = new ArrayList<>();
            List<CopyPeople> copyPeople = copyAdapter.getList();

            // Keeps only the Plans whose id still appears in the adapter's list, so the selector
            // gets the current choice. Every Plan with a matching id is kept, including
            // duplicates.
            for (int i = 0; i < copyAdapter.getList().size(); i++) {//遍历已选抄送人
                for (int j = 0; j < isPlans.size(); j++) {//遍历选人页面数据
                    if (copyAdapter.getList().get(i).id == isPlans.get(j).getId()) {//如果id相同，则将原数据追加
                        isCheckedPlans.add(isPlans.get(j));
                    }
                }
            }

            // isCheckedPlans is a separate list, so clearing isPlans here does not lose the
            // filtered entries.
            isPlans.clear();
            isPlans.addAll(isCheckedPlans);

            Intent intent = new Intent(AddNoticeOfRectificationActivity.this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 3).
                    putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("fromType", 1).putExtra("isMultiple", true).putExtra("noCheckGYS", 0).putExtra("isCopyUser", 1).putExtra("isCopy", 2)
                    .putExtra("mSelectedList", isPlans);

            startActivityForResult(intent, 10003);
        } else if (v.getId() == R.id.check_process_rela) {
            // A result of 293 on request 291 sets mFlowId, isRangePerson and the flow name.
            Intent checkProcessActivity = new Intent(AddNoticeOfRectificationActivity.this, CheckProcessActivity.class);
            checkProcessActivity.putExtra("type", 2);
            checkProcessActivity.putExtra("projectId", projectId);
            startActivityForResult(checkProcessActivity, 291);
        } else if (v.getId() == beginDateBtnId) {
            // The dialog writes the chosen date into the begin-date label.
            ContractView.showDataTimeDialog(AddNoticeOfRectificationActivity.this, beginDateTextId, 0, 0);
        } else if (v.getId() == endDateBtnId) {
            // This row exists only after initConstruction, which also creates the begin-date
            // label, so the lookup finds it. The day-count field id and the map are passed along;
            // that field's hint says the count is computed from the two dates.
            TextView beginDate = findViewById(beginDateTextId);
            if (beginDate.getText().length() == 0) {
                ToastUtils.showShortToast(this, "请先选择开始时间");
            } else {
                NoticeConfigView.showDataTimeDialog(AddNoticeOfRectificationActivity.this, endDateTextId, beginDate.getText().toString(), 100001042, hashEditView);
            }
        } else if (v.getId() == itemBtnId) {//选择整改项目
            // A result of 4902 on 5682 writes the chosen item name into field 100001040.
            Intent intent = new Intent(AddNoticeOfRectificationActivity.this, RectificationItemsActivity.class);
            intent.putExtra("type", 56);
            intent.putExtra("projectId", projectId);
            startActivityForResult(intent, 5682);
        } else if (v.getId() == procedureBtnId) {//选择工序
            // nodeId is positive if it was passed in the intent or chosen through the node picker.
            // The procedure list is then loaded for that node.
            if (nodeId > 0) {
                Intent intent = new Intent(AddNoticeOfRectificationActivity.this, ChoseWorkingProcedureActivity.class);
                intent.putExtra("projectId", projectId + "");
                intent.putExtra("cspId", nodeId);
                startActivityForResult(intent, 14422);
            } else {
                ToastUtils.showShortCenterToast(this, "请先选择施工节点");
            }

        } else if (v.getId() == R.id.no_customer_visible_up) {//是否客户可见
            // Switches isVisible between 0 and 1 and swaps the check icon to match.
            if (isVisible==0){
                isVisible=1;
                mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            }else {
                isVisible=0;
                mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            }
        } else if (v.getId() == R.id.pass_added_follow_up) {
            // Choosing pass shows the process row and turns the flow on. No-pass hides the row and
            // turns the flow off, and mFlowId is then left out of the request.
            checkProcessRela.setVisibility(View.VISIBLE);
            passView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            isChonseFlow = 1;
        } else if (v.getId() == R.id.no_pass_added_follow_up) {
            checkProcessRela.setVisibility(View.GONE);
            passView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
            noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
            isChonseFlow = 0;
        } else if (v.getId() == R.id.explain_view) {//说明
            // Shows a bubble above the explain view with the file-type and size limits for
            // attachments.
            BubblePopupWindow bubblePopupWindow = new BubblePopupWindow(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View bubbleContentView = inflater.inflate(R.layout.all_bubble_popup_view, null);
            TextView hintTx=bubbleContentView.findViewById(R.id.hint_tx);
            hintTx.setText("支持jpg、png、txt、rar、doc、xls格式，最大不超过5M，且最多上传9张图片");
            bubblePopupWindow.setBubbleView(bubbleContentView);
            bubblePopupWindow.show(findViewById(R.id.explain_view), Gravity.TOP, 0);
        } else if (v.getId() == R.id.contractsave_btn) {
            // Checks run in this order: flow rules first, then required fields, then the
            // double-submit guard. A failed check shows a toast and changes no state.
            if (isChonseFlow == 1 && workFlowCount == 0) {
                ToastUtils.showShortCenterToast(AddNoticeOfRectificationActivity.this, msgStr);
                return;
            }
            if (isChonseFlow == 1 && mFlowId == 0) {
                ToastUtils.showShortToast(AddNoticeOfRectificationActivity.this, "流程不能为空！");
                return;
            }
            boolean isEmpty = false;
            // A missing EditText counts as empty, so the first required id without text fails the
            // check.
            for (int i = 0; i < intId.size(); i++) {
                String editString = "";
                if (hashEditView.get(intId.get(i)) != null) {
                    editString = hashEditView.get(intId.get(i)).getText().toString();
                }
                if (editString.equals("")) {
                    isEmpty = true;
                    break;
                }
            }
            // The responsible person and the checker come either from the initform defaults or
            // from the selectors. initform writes getIntValue(...)+"", so a missing default
            // becomes "0", which counts as empty here.
            if (TextUtils.isEmpty(mPersonId) || "0".equals(mPersonId)) {
                isEmpty = true;
            }
            if (TextUtils.isEmpty(mCheckUserId) || "0".equals(mCheckUserId)) {
                isEmpty = true;
            }
            // findViewById returns null before the form is built, and that case is treated as an
            // empty date.
            TextView beginDate = findViewById(beginDateTextId);
            String beginDateStr = "";
            if (beginDate != null) {
                beginDateStr = beginDate.getText().toString();
            }
            if (beginDateStr.equals("")) {
                isEmpty = true;
            }
            TextView endDate = findViewById(endDateTextId);
            String endDateStr = "";
            if (endDate != null) {
                endDateStr = endDate.getText().toString();
            }
            if (endDateStr.equals("")) {
                isEmpty = true;
            }
            if (isEmpty) {
                ToastUtils.showShortToast(AddNoticeOfRectificationActivity.this, "必填项不能为空！");
                return;
            }
            // Only the first tap goes through. Later taps return silently until isSubmit is
            // cleared.
            if (!isSubmit) {
                isSubmit = true;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // A result of 1 uploads all selected images, and their paths come back in
                // onSuccess under 20840. A result of 2 calls submitData with no new paths.
                int type = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                if (type == 1) {
                    //当wifi状态时
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                } else if (type == 2) {
                    //当4g和图片为0张时
                    submitData("");
                }
            }
        }
    }
    /**
     * Keeps the uploaded-path string from the last submit, so a resubmit after status 801 sends
     * the same paths without uploading again.
     */
    String pathList = "";

    /**
     * 提交数据
     */
    private void submitData(String pathList) {
        // Changes the loading text from the upload message to the submit message.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        this.pathList = pathList;

        Map<String, Object> map = new HashMap<>();
        // The three required text fields are sent as name, worktype and day. A missing field is
        // sent as an empty string.
        map.put("name", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
        map.put("worktype", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
        map.put("day", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
        if (!TextUtils.isEmpty(acceptanceTemplateRemarkIDByRemould)) {//整改来源于移动验收时传入
            map.put("acceptanceTemplateRemarkIDByRemould", acceptanceTemplateRemarkIDByRemould);
        }
        map.put("taskPackageItemID", taskPackageItemID);
        // IDs picked in the selectors arrive as strings and are converted by Utils.setInteger
        // before they are sent.
        map.put("userid", Utils.setInteger(mPersonId + ""));
        map.put("usertype", mPersonType + "");
        map.put("externalStaffTeamType", externalStaffTeamType);
        map.put("externalStaffTeamID", externalStaffTeamID);
        map.put("externalStaffTeam", externalStaffTeam);
        map.put("externalStaff", Utils.setInteger(externalStaff));
        map.put("checkuserid", Utils.setInteger(mCheckUserId));
        map.put("copyuser", mPartyId);
        map.put("copyDepartmentStr", mPartyDepartmentId);
        map.put("cspid", nodeId + "");
        map.put("isflow", isChonseFlow + "");
        // flowid is sent only when the follow-up flow is on. isflow is always sent as "0" or "1".
        if (isChonseFlow == 1) {
            map.put("flowid", mFlowId + "");
        }
        map.put("remark", inputContact.getText().toString());

        TextView beginDate = findViewById(beginDateTextId);
        String beginDateStr = "";
        if (beginDate != null) {
            beginDateStr = beginDate.getText().toString();
        }
        map.put("begindate", beginDateStr);

        TextView endDate = findViewById(endDateTextId);
        String endDateStr = "";
        if (endDate != null) {
            endDateStr = endDate.getText().toString();
        }
        map.put("enddate", endDateStr);
        String oldPathStr = "";
        // Collects the images already on the server as relative paths by removing the host. For
        // example, host+"/a.jpg" and host+"/b.jpg" become "/a.jpg,/b.jpg".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (oldPathStr.equals("")) {
                    oldPathStr = oldPathStr + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    oldPathStr = oldPathStr + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // If no image was already on the server but new ones were uploaded, only the new paths are
        // sent.
        if (pathList.equals("")) {
            // With no new upload, only the server paths are sent, and this may be an empty string.
            // Otherwise the new paths are appended after a comma, as in "/a.jpg,/b.jpg," followed
            // by pathList.
            map.put("path", oldPathStr);
        } else {
            map.put("path", oldPathStr.equals("") ? pathList : oldPathStr + "," + pathList);
        }

        map.put("projectid", projectId);
        map.put("accept_ID", acceptanceId);
        map.put("type", mRectificationType);
        map.put("isVisible", isVisible);

        // The loading dialog and isSubmit are reset first. The same URL, map and request code
        // 20872 are then given to the reviewer manager along with the project and flow ids.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, mFlowId, 10).getView("/api/ProjectRemould/create", map, 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/create", 20872, map, this);

        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is hidden for every reply, whatever its request code.
        setLoadingDiaLog(false);
        if (requestCode == 20840) {//上传图片返回
            // The upload reply string is passed to submitData unchanged as the new path list.
            submitData(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            // Only status 200 counts as success. 801 triggers a resubmit, and any other status
            // shows the server message.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {//成功
                // Posts an EventData with isRefresh false and broadcasts two actions, so other
                // screens can react to the new notice.
                EventData eventData=new EventData();
                eventData.isRefresh=false;
                EventBus.getDefault().post(eventData);

                BRConstants.sendBroadcastActivity(this,new String[]{"project_rectication", "project_acceptance_standard_non"},true);

                JSONObject j = JSON.parseObject(obj.getString("data"));

                // Records the submitted images against the returned addUrl and project name.
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(),j.getString("addUrl"),j.getString("projectName"),"添加整改通知单");

                DialogBox.alertFins(AddNoticeOfRectificationActivity.this, obj.getString("msg"));
            } else if (obj.getIntValue("status") == 801) {
                // Status 801 supplies isRangePerson and a rangePersonnodeId, which is stored in
                // preferences. submitData then resends the same paths, and isRangePerson is reset
                // to 0 afterwards so the next direct save is not routed through the reviewer
                // manager.
                JSONObject j = JSON.parseObject(obj.getString("data"));
                isRangePerson = j.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", j.getIntValue("rangePersonnodeId"));
                submitData(pathList);
                isRangePerson = 0;
            } else {//失败
                DialogBox.alert(AddNoticeOfRectificationActivity.this, obj.getString("msg"));
            }
        } else if (requestCode == 357) {

            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject j = JSON.parseObject(json.getString("data"));
                workFlowCount = j.getIntValue("workFlowCount");
                msgStr = j.getString("msgStr");
                // isEnable sets the starting flow choice, and the process row is shown or hidden
                // to match.
                isChonseFlow = j.getIntValue("isEnable");

                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The default workflow id and name. The process picker can replace them later.
                mFlowId = j.getIntValue("workFlowId");
                isRangePerson = j.getIntValue("isRangePerson");
                checkProcess.setText(j.getString("workFlowName"));
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 732) {
            /**
             * 项目整改 包含抄 选人信息
             */
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject j = JSON.parseObject(obj.getString("data"));

                // The initform reply supplies the acceptance-row flag and text plus the default
                // responsible person and checker.
                isShowAcceptnaceName = j.getIntValue("isShowAcceptnaceName");

                acceptanceName = j.getString("acceptanceName");
                acceptanceTemplateRemarkID = j.getIntValue("acceptanceTemplateRemarkID");
                // getIntValue(...)+"" gives "0" when the field is missing. mPersonId and
                // mCheckUserId are therefore never empty after this, and their rows in
                // initConstruction are always added.
                mPersonId = j.getIntValue("dutyUser") + "";
                mPersonType = j.getString("type");
                mPersonStr = j.getString("dutyUserName");
                mCheckUserId = j.getIntValue("checkUser") + "";
                mCheckUserStr = j.getString("checkUserName");

                isPlans.clear();
                // A missing or null array skips the loop, leaving no default copy recipients.
                JSONArray jsonArray = JSON.parseArray(j.getString("defaultShareUserRows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject userObject = JSON.parseObject(jsonArray.get(i).toString());
                        int isChecked = userObject.getIntValue("isCheked");
                        // An empty avatar falls back to a fixed default image URL.
                        isPlans.add(new Plan(userObject.getIntValue("id"), userObject.getString("personnelName"), isChecked, userObject.getString("pinyin"),
                                (TextUtils.isEmpty(userObject.getString("avatars"))) ? "http://m.app-server.example/html/images/defaultavatar.jpg" : userObject.getString("avatars"), userObject.getString("type")));
                    }
                }

                // Each recipient is appended to mPartyId as "type|id", starting from its current
                // value, which is "" on the first load, and is mirrored as a CopyPeople in
                // copyList.
                copyList.clear();
                for (int i = 0; i < isPlans.size(); i++) {
                    if (mPartyId.equals("")) {
                        mPartyId = isPlans.get(i).getType() + "|" + isPlans.get(i).getId();
                    } else {
                        mPartyId = mPartyId + "," + isPlans.get(i).getType() + "|" + isPlans.get(i).getId();
                    }
                    CopyPeople infoItem = new CopyPeople();
                    infoItem.isCompany = false;
                    infoItem.id = isPlans.get(i).getId();
                    infoItem.name = isPlans.get(i).getName();
                    infoItem.headUrl = isPlans.get(i).getAvtars();
                    copyList.add(infoItem);
                }
                copyAdapter.notifyDataSetChanged();

                // Appends the form rows to mAddLinear and adds the required ids to intId. Both are
                // added again each time this reply succeeds.
                initConstruction();
            } else if (obj.getIntValue("status") == 500) {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failure clears the double-submit guard and the loading dialog, so the user can save
        // again.
        isSubmit = false;
        setLoadingDiaLog(false);

        if(requestCode == 20840){
            Config.setRequestFailure(this, error);
        }else{
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that onCreate's findViewById calls rely on.
        setContentView(R.layout.home_project_rectification_addnoticeofrectification_activity);
    }

    @Override
    protected String setTitleString() {
        return "新建整改通知单";
    }

    @Override
    protected void onBackClick(View backgroundView) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Server images (gallPics) come first and the picker's results are appended after them.
        // The view then shows at most 9 images, because of the limit passed to the picker.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // get selected images from selector
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> results = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    results.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    results.add(images.get(i));
                }
                mSelectView.setResults(results);
            }
        } else if (requestCode == 5682 && resultCode == 4902) {
            // The item field exists only once the form has been built. A missing field is caught
            // here instead of crashing.
            try {
                hashEditView.get(100001040).setText(data.getStringExtra("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 291) {
            if (resultCode == 293) {
                mFlowId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 10102) {
            // Resultcode 256 from the worker picker stores the worker id in externalStaff, which
            // is sent as an int and also passed to the team picker.
            if (resultCode == 256) {
                externalStaff = data.getStringExtra("addId");
                TextView addMember = findViewById(100002063);
                addMember.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10202) {//责任班组变化
            if (resultCode == 256) {
                // The team type, id and name are all kept and sent separately with the create
                // request.
                externalStaffTeamType = data.getStringExtra("type");
                externalStaffTeamID = Utils.setInteger(data.getStringExtra("addId"));
                externalStaffTeam = data.getStringExtra("addName");
                TextView addMember = findViewById(100002064);
                addMember.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 14424) {
            if (resultCode == 5414) {
                // Replacing nodeId changes what the procedure picker loads and the cspid that is
                // submitted.
                nodeId = data.getIntExtra("nodeId", 0);
                TextView addMember = findViewById(100002055);
                addMember.setText(data.getStringExtra("nodeName"));
            }
        } else if (requestCode == 14422) {
            if (resultCode == 5414) {
                // The procedure picker returns its id in the "nodeId" extra, and it is stored as
                // taskPackageItemID.
                taskPackageItemID = data.getIntExtra("nodeId", 0);
                TextView addMember = findViewById(100002056);
                addMember.setText(data.getStringExtra("nodeName"));
            }
        } else {
            switch (requestCode) {
                case 10001://责任人变化
                    if (resultCode == 256) {
                        // Overwrites the initform default responsible person with the picked id,
                        // type and name.
                        mPersonId = data.getStringExtra("addId");
                        mPersonType = data.getStringExtra("type");
                        TextView author = findViewById(100002050);
                        author.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10002://检查人变化
                    if (resultCode == 256) {
                        mCheckUserId = data.getStringExtra("addId");
                        TextView checkUser = findViewById(100002053);
                        checkUser.setText(data.getStringExtra("addName"));
                    }
                    break;
                case 10003://抄送人变化
                    if (resultCode == 256) {
                        // The selector returns the full Plan list and the joined party ids, and
                        // both replace the current ones. Plans with isDepart 1 are shown as
                        // company or department entries.
                        ArrayList<Plan> tempPlans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                        isPlans.clear();
                        isPlans.addAll(tempPlans);

                        mPartyId = data.getStringExtra("partyId");
                        mPartyDepartmentId = data.getStringExtra("partyDepartId");
                        // A null department string becomes "", so copyDepartmentStr is never sent
                        // as null.
                        if (TextUtils.isEmpty(mPartyDepartmentId)) {
                            mPartyDepartmentId = "";
                        }
                        copyList.clear();
                        for (int i = 0; i < isPlans.size(); i++) {
                            CopyPeople infoItem = new CopyPeople();
                            if (isPlans.get(i).isDepart == 1) {
                                infoItem.isCompany = true;
                            } else {
                                infoItem.isCompany = false;
                            }
                            infoItem.id = isPlans.get(i).getId();
                            infoItem.name = isPlans.get(i).getName();
                            infoItem.headUrl = isPlans.get(i).getAvtars();
                            copyList.add(infoItem);
                        }
                        copyAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 接收返回整改初始化返回参数信息
     */
    private void initConstruction() {
        // These three are the required text fields: item, work type and day count.
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        /** 整改类型 */
        if (mRectificationType==0) {
            // The rectification type row only shows a fixed label based on mRectificationType: 0
            // for inspection, anything else for acceptance.
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 100001039, 100001038, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more)
                    , "整改类型<font color='#FF3D3E'>*</font>","巡检整改"));
        } else {
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 100001039, 100001038, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more)
                    , "整改类型<font color='#FF3D3E'>*</font>","验收整改"));
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));
        /** 整改项目 */
        if (nodeId > 0) {
            // When a node was passed in, the item field is prefilled with the intent's cspName
            // followed by the word for rectification.
            mAddLinear.addView(NoticeConfigView.getSingleInputClickGroup(this, itemBtnId, 100001040, "整改项目<font color='#FF3D3E'>*</font>", ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "必填", 1, hashEditView));
            TextView projectName = findViewById(100001040);
            projectName.setText(getIntent().getStringExtra("cspName") + "整改");
        } else {
            mAddLinear.addView(NoticeConfigView.getSingleInputClickGroup(this, itemBtnId, 100001040, "整改项目<font color='#FF3D3E'>*</font>", ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "请输入整改项目", 1, hashEditView));
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));

        /** 验收标准项名称 */
        if (isShowAcceptnaceName == 1) {
            // Added only when initform's isShowAcceptnaceName is 1. Its button id is not handled
            // in onClick, so the row is display-only.
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 55645, 123002050, ViewUtils.getDrawView(this, 102131564, 12, 17, R.drawable.transparent)
                    , "验收标准项", acceptanceName));
        }

        /** 责任人 */
        if (mPersonId.length() > 0) {
            // The responsible-person row starts with the initform name and can be changed through
            // the picker (10001).
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, dutyPersonBtnId, 100002050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more)
                    , "责任人<font color='#FF3D3E'>*</font>", "请选择责任人"));
            TextView author = findViewById(100002050);
            author.setText(mPersonStr);
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));

        /** 违规工种 */
        if (nodeId > 0) {
            // With a node passed in, the work-type field is prefilled with cspName; otherwise it
            // starts empty.
            mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种<font color='#FF3D3E'>*</font>", "请输入工种", 1, hashEditView));
            TextView projectName = findViewById(100001041);
            projectName.setText(getIntent().getStringExtra("cspName"));
        } else {
            mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种<font color='#FF3D3E'>*</font>", "请输入工种", 1, hashEditView));
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));

        /** 开始时间 */
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, beginDateBtnId, beginDateTextId, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "开始时间<font color='#FF3D3E'>*</font>", "请选择开始时间"));
        // Calendar.MONTH is zero-based, hence +1. The month is padded to two digits but the day is
        // not, so month 3 day 5 gives "YYYY-03-5".
        Calendar c = Calendar.getInstance();
        String month = c.get(Calendar.MONTH) + 1 + "";
        TextView beginDate = findViewById(beginDateTextId);
        beginDate.setText(c.get(Calendar.YEAR) + "-" + (month.length() == 1 ? "0" + month : month) + "-" + c.get(Calendar.DAY_OF_MONTH));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));

        /** 结束时间 */
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, endDateBtnId, endDateTextId, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "结束时间<font color='#FF3D3E'>*</font>", "请选择结束时间"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));

        /** 整改天数 */
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001042, "整改天数<font color='#FF3D3E'>*</font>", "选择开始结束时间后将自动计算", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));

        try {
            // The day-count field takes numbers and cannot be focused, so the user cannot type in
            // it. The try guards against a missing map entry.
            hashEditView.get(100001042).setInputType(InputType.TYPE_CLASS_NUMBER);
            hashEditView.get(100001042).setFocusable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /** 责任工人 */
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, responsibleWorkerBtnId, 100002063, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more)
                , "责任工人", "请选择责任工人"));

        /** 责任班组 */
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, responsibleTeamBtnId, 100002064, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more)
                , "责任班组", "请选择责任班组"));

        /** 检查人 */
        if (mCheckUserId.length() > 0) {
            // The checker row starts with the initform name, and its picker (10002) replaces
            // mCheckUserId.
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, checkUserBtnId, 100002053, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more)
                    , "检查人", "请选择检查人"));
            TextView checkUser = findViewById(100002053);
            checkUser.setText(mCheckUserStr);
        }

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));


        // Pack type 13 always shows a clickable node row. Otherwise, with a node passed in, the
        // row uses id 465456, which onClick does not handle, so the node cannot be changed.
        if (ProjectDisUtils.getAppPackType() == 13) {
            /** 可视节点 */
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, nodeBtnId, 100002055, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more),
                    "可视节点", "请选择节点"));
        } else {
            if (nodeId > 0) {
                /** 施工节点 */
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, 465456, 100002055, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more),
                        "施工节点", "请选择施工节点"));
                TextView checkUser = findViewById(100002055);
                checkUser.setText(getIntent().getStringExtra("cspName"));
            } else {
                /** 施工节点 */
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, nodeBtnId, 100002055, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more),
                        "施工节点", "请选择施工节点"));
            }
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));
        /** 工序*/
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, procedureBtnId, 100002056, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "工序", "请选择工序"));

        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 12.0f)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears rangePersonnodeId, which a status 801 reply may have stored, so a later screen
        // does not pick up a stale value.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        for (Map.Entry<Integer, EditText> entry : hashEditView.entrySet()) {
            EditText tempView = entry.getValue();
            tempView = null;
        }
        // Empties and drops the field map when the activity is destroyed.
        if (null != hashEditView) {
            hashEditView.clear();
            hashEditView = null;
        }
    }
}
