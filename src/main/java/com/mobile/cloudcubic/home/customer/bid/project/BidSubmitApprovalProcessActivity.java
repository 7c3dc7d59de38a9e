/*
 * Builds an approval form on screen from server JSON, lets the user fill it in, uploads the chosen
 * images and posts the whole form to the workflow handler. onCreate requests either the flow list
 * (355, handled by setProcess) or, when workflowType is 1, the form fields directly (357, handled
 * by setContent). setContent turns each row into matching listID and listCess entries plus a view
 * built by processView. Picked ids live in the static hashProcess and typed text in hashEditView,
 * both keyed by view id. Submit runs onIntentClick, which validates and uploads images; the upload
 * reply leads to submitData, which posts under 20872.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.Process.Children;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.ApprovalPickGroupActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyScrollView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 提交审批流程
 */
public class BidSubmitApprovalProcessActivity extends BaseLocationActivity implements View.OnClickListener, ApprovalGroupIn {
    /**
     * Only the value 1 is tested. It means the flow was chosen before this screen opened, so
     * onCreate takes processId from the intent and loads the form fields at once instead of first
     * loading the list of flows.
     */
    private int workflowType;
    private String fromId;//表单ID
    private int id;//流程ID
    private LinearLayout processLienar, mLinearLayout, mFindNextNodeUser;
    /**
     * Created by processView only when a row of type 10 arrives and null otherwise; the group code
     * paths check mProcessGroupTypes or listViewScroll before reaching it.
     */
    private ListViewScroll listViewScroll;
    /*
     * 3.单选
     * 4.多选
     * 5.单选
     * 6.人员选择
     */
    private List<IdType> listID = new ArrayList<IdType>();
    /**
     * setContent adds to this list right after processView adds the listID entry for the same row,
     * so index i in listCess and listID describes the same field; onIntentClick reads isSystem
     * from listCess by that shared index.
     */
    private List<Process> listCess = new ArrayList<Process>();//所有组件
    /**
     * Maps a view id to the selected ids as a string, such as a flow id, a comma-joined list of
     * copy-to user ids or a project id. It is public and static, so it outlives any one screen;
     * onCreate clears it so a new form starts empty.
     */
    public static HashMap<Integer, String> hashProcess = new HashMap<Integer, String>();//选择项的ids
    /**
     * Flows returned by the flow-list request; setProcess preselects the first one and hides the
     * chooser when there is exactly one.
     */
    private ArrayList<Children> chilist = new ArrayList<Children>();
    /**
     * upLoadUrl keeps the image upload reply so a status-801 resubmission can send the same
     * imagePath again; mGroupStr holds the serialized field entries built by onIntentClick and
     * sent as json.
     */
    private String upLoadUrl = "", mGroupStr;
    /**
     * EditTexts registered by the BidSubmitControlGroupUtils input builders, keyed by id;
     * retultView, setResultView, onMoneyCheck and submitData read or fill text through this map
     * instead of through findViewById.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();
    /**
     * isSubmit blocks a second upload while a submission is in flight and is reset on each failure
     * or server reply; isRequired is raised by retultView or the group checks when a required
     * value is empty and is reset once the warning is shown.
     */
    private boolean isSubmit, isRequired;
    /**
     * One entry per visible repeat of the type-10 group. Index 0 is the template parsed from the
     * server; later entries are copies made by mAddGroupView with shifted view ids.
     */
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<ProcessGroupType>();
    private ApprovalGroupAdapter mApprovakGroupAdapter;
    /**
     * Optional intent extras used to prefill the begin and end date fields in setContent and to
     * limit date picking in clickView; start and end are turned into empty strings in onCreate
     * when missing.
     */
    private String startSignTime, endSignTime, signCardBeginTime;
    /**
     * Read from the form-field reply. When it is 0, picking a systemType 3 date without
     * signCardBeginTime triggers the workday or rest-day check once both dates are filled.
     */
    private int restSetting;
    private int projectId;
    private String title;
    private TextView titleName;
    private ImageSelectView mSelectView;
    private Resources res;
    private MyScrollView mScrollView;
    /**
     * The currently chosen flow. It is set from processId, from the first listed flow or from a
     * ChoiseProcessActivity result, and serves as the fallback flowId of the submit URL.
     */
    private int flowId;
    private int tabIndex;
    /**
     * Set only while a status-801 reply is handled, so that the immediate resubmission goes
     * through SelectNodeReviewerManager; it is put back to 0 right after that call.
     */
    private int isRangePerson;

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // hashProcess is static and would otherwise still hold selections from an earlier form, so
        // both maps start empty here.
        hashProcess.clear();
        hashEditView.clear();
        workflowType = getIntent().getIntExtra("workflowType", 0);
        // fromId is read from the "id" extra and id from the "fromId" extra. fromId goes into
        // formId of every request, and id into the flowid of the flow-list and form-field
        // requests.
        fromId = getIntent().getStringExtra("id");
        id = getIntent().getIntExtra("fromId", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        title = getIntent().getStringExtra("title");
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        startSignTime = getIntent().getStringExtra("startSignTime");
        endSignTime = getIntent().getStringExtra("endSignTime");
        if (TextUtils.isEmpty(startSignTime)) {
            startSignTime = "";
        }
        if (TextUtils.isEmpty(endSignTime)) {
            endSignTime = "";
        }
        // A missing extra gives 4 and an explicit 0 becomes 5; the value is passed together with
        // signCardBeginTime to DateTimeDialog.setRangeDate in clickView.
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        if (signCardTomorrowTime == 0) {
            signCardTomorrowTime = 5;
        }
        res = getResources();
        // The fixed header rows must exist before any reply arrives, because setProcess,
        // setContent and the process name below look those views up by id.
        initContainer();
        if (workflowType == 1) {
            // The flow is already known, so it is stored under the process name view id, the same
            // key submitData reads to build flowId in the submit URL.
            hashProcess.put(10012693, "" + getIntent().getIntExtra("processId", 0));
            flowId = getIntent().getIntExtra("processId", 0);
            ((TextView) findViewById(processNameViewId)).setText(getIntent().getStringExtra("name"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + flowId + "&isbzj=1&projectId=" + projectId, 357, this);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId=" + fromId + "&flowid=" + id + "&tabIndex=" + tabIndex, 355, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three ids needed to rebuild the requests are saved; the form content itself is
        // not kept.
        outState.putString("fromId", fromId);
        outState.putInt("id", id);
        outState.putInt("frontId", frontId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values are used only where onCreate left a field empty or 0, so intent extras take
        // priority over the saved state.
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
     * Builds the scrolling container and the fixed top rows: flow chooser, applicant and
     * department. The rows from setContent are added below them in the order the server lists
     * them.
     */
    private void initContainer() {
        mFindNextNodeUser = (LinearLayout) findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        mScrollView = new MyScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);
        // The ids passed here (10012692, 10012693, 100500020, 100300020) equal
        // processChoiceGroupId, processNameViewId, applicantViewId and departmentViewId declared
        // further down, which onClick, setProcess, setContent and submitData use to find these
        // rows.
        mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, 10012692, 10012693, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "审批流程", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
        mLinearLayout.addView(BidSubmitControlGroupUtils.getPositionGroup(this, 100000050, 100500020, null, "申请人", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
        mLinearLayout.addView(BidSubmitControlGroupUtils.getPositionGroup(this, 100000030, 100300020, null, "申请部门", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
        mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));
        // The image grid is created here but added to the layout only at the end of setContent,
        // below the remark box; up to 9 images may be picked and the selection comes back under
        // request 732.
        mSelectView = new ImageSelectView(this);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(BidSubmitApprovalProcessActivity.this, ImagesSelectorActivity.class);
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
        // The title is shown both in the title bar and in the title_name view; a new flow choice
        // in onActivityResult updates both.
        setTitleContent(title);
        titleName.setText(title);
        findViewById(R.id.contractsave_btn).setOnClickListener(this);
    }

    @Override
    public void onSuccess(String json, int code) {
        setLoadingDiaLog(false);
        if (code == 355) {
            setLoadingDiaLog(false);
            setProcess(json);
        } else if (code == 357) {//获取表单字段成功
            setLoadingDiaLog(false);
            setContent(json);
        } else if (code == 20840 || code == 20963) {
            String explain = "";
            try {
                // Submission is refused while the flow id is 0 or fromId is the string "0"; the
                // toast names which one, and isSubmit is reset so the user can try again.
                if (id == 0 || (!TextUtils.isEmpty(fromId) && fromId.equals("0"))) {
                    if (TextUtils.isEmpty(fromId)) {
                        fromId = "";
                    }
                    if (id == 0) {
                        explain = "id为0";
                    } else if (fromId.equals("0")) {
                        explain = "fromId为0";
                    }
                    ToastUtils.showShortCenterToast(this, "系统数据错误，请尝试从新打开页面，" + explain);
                    isSubmit = false;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setLoadingDiaLog(true);
            // The upload reply is kept so a later 801 resubmission can reuse it, and submitData
            // sends it as imagePath along with the form values.
            this.upLoadUrl = json;
            submitData(json);
        } else if (code == 20872) {//提交审批返回
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject object = Utils.jsonIsTrue(json);
            // Status 200 sends the issued refresh broadcast, closes the flow chooser and approval
            // list screens and shows the server message through DialogBox.alertFins.
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);
                DialogBox.alertFins(this, object.getString("msg"));
            } else if (object.getIntValue("status") == 801) {
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                //继续提交
                submitData(upLoadUrl);
                isRangePerson = 0;
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (code == 3358) {
            // Code 3358 carries work-time rows. ApplyIds is rebuilt from them; in submitData the
            // first collected control id supplies workmanagename and the later ones
            // workmanagetime.
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                ApplyIds.clear();
                JSONArray array = JSON.parseArray(object.getString("rows"));
                if (array != null) {
                    // An empty row list hides the layouts with ids 3 and 4 and leaves ApplyIds
                    // empty, so submitData sends neither work-time value.
                    if (array.size() == 0) {
                        ApplyIds.clear();
                        try {
                            RelativeLayout layout = (RelativeLayout) findViewById(3);
                            if (layout != null) {
                                layout.setVisibility(View.GONE);
                            }
                            RelativeLayout layout1 = (RelativeLayout) findViewById(4);
                            if (layout1 != null) {
                                layout1.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // For each row, isShow 1 hides its label layout and any other value shows it;
                    // the control gets the row value and the typeStr hint. Missing views raise
                    // exceptions that are swallowed, so the other rows still apply.
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object1 = JSON.parseObject(array.get(i).toString());
                        try {
                            RelativeLayout layout = (RelativeLayout) findViewById(object1.getIntValue("labelId"));
                            if (layout != null) {
                                if (object1.getIntValue("isShow") == 1) {
                                    layout.setVisibility(View.GONE);//设置是否显示
                                } else {
                                    layout.setVisibility(View.VISIBLE);
                                }
                            }
                            TextView textView = (TextView) findViewById(object1.getIntValue("controlId"));
                            textView.setText(object1.getString("value"));
                            textView.setHint(object1.getString("typeStr"));
                        } catch (Exception e) {
                        }
                        ArrayList<Process.Children> hourslist = new ArrayList<>();
                        JSONArray hourjarray = JSON.parseArray(object1.getString("children"));
                        if (hourjarray != null) {
                            if (hourjarray.size() > 0) {
                                for (int j = 0; j < hourjarray.size(); j++) {
                                    JSONObject hourjson = JSON.parseObject(hourjarray.get(j).toString());
                                    Process.Children children3 = new Process.Children();
                                    children3.chilId = hourjson.getIntValue("chilId");
                                    children3.type = hourjson.getIntValue("leaveUnit");
                                    children3.dayconvert = hourjson.getString("dateConvert");
                                    children3.calctype = hourjson.getString("calcType");
                                    children3.chilName = hourjson.getString("chilName");
                                    hourslist.add(children3);
                                }
                            }
                        }
                        // The row's checkNull and freshly parsed options replace those of the
                        // listCess entry with the same id, and checkNull is copied to the matching
                        // listID entry too, so later required checks and option dialogs follow the
                        // server.
                        for (int j = 0; j < listCess.size(); j++) {
                            if (object1.getIntValue("id") == listCess.get(j).id) {
                                Process process = listCess.get(j);
                                process.checkNull = object1.getIntValue("checkNull");
                                process.children = hourslist;
                                listCess.set(j, process);
                                break;
                            }
                        }
                        for (int j = 0; j < listID.size(); j++) {
                            if (object1.getIntValue("id") == listID.get(j).id) {
                                IdType idType = listID.get(j);
                                idType.checkNull = object1.getIntValue("checkNull");
                                listID.set(j, idType);
                                break;
                            }
                        }
                        // ApplyIds keeps the reply order, which submitData depends on: index 0 is
                        // read as a name field and the rest as option fields.
                        ApplyIds.add(object1.getIntValue("controlId"));
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (code == 3359) {//判断是工作日，休息日
            // Code 3359 says whether the chosen dates fall on a workday or a rest day. State "0"
            // maps to overtime 1 and "1" to overtime 2; any other value leaves the compensation
            // field alone. The state string is also sent as state on submit.
            JSONObject jsonObject = Utils.jsonIsTrue(json);
            if (jsonObject.getIntValue("status") == 200) {
                int overtime = 0;
                JSONObject object = JSON.parseObject(jsonObject.getString("data"));
                if (!TextUtils.isEmpty(workOvertimeState = object.getString("state"))) {
                    if (workOvertimeState.equals("0")) {
                        overtime = 1;
                    } else if (workOvertimeState.equals("1")) {
                        overtime = 2;
                    }
                }
                if (overtime != 0) {
                    for (int j = 0; j < listCess.size(); j++) {
                        if (listCess.get(j).name.equals("加班补偿方式")) {
                            Process process = listCess.get(j);
                            // The first reply saves the full option list; later replies restore it
                            // before trimming, so choosing dates again does not keep removing
                            // options.
                            if (workOvertimeChilist.size() == 0) {
                                workOvertimeChilist.addAll(process.children);
                            } else {
                                process.children.clear();
                                process.children.addAll(workOvertimeChilist);
                            }
                            // With the restored list, state 0 drops the second option and state 1
                            // drops the first; the option left in front is then selected in
                            // hashProcess and shown in the field.
                            if (overtime == 1) {
                                process.children.remove(1);
                            } else {
                                process.children.remove(0);
                            }
                            listCess.set(j, process);//设置字段
                            if (hashProcess.containsKey(listCess.get(j).controlId)) {
                                hashProcess.remove(listCess.get(j).controlId);
                            }
                            hashProcess.put(listCess.get(j).controlId, process.children.get(0).chilId + "");
                            ((TextView) findViewById(listCess.get(j).controlId)).setText(process.children.get(0).chilName);
                            break;
                        }
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object arg0, int code) {
        isSubmit = false;
        setLoadingDiaLog(false);

        if (code == 20840) {
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
                SharePreferencesUtils.setBasePreferencesStr(this,
                        "image_key_value", "shenpi");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20963, this);
        } else if (code == 20963) {
            Config.setRequestFailure(this, arg0);
        } else {
            Config.setRequestFailure(this, arg0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout supplies find_nextnodeuser, title_name, process_lienar and contractsave_btn,
        // which initContainer looks up.
        setContentView(R.layout.home_coordination_process_approval_process_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * Validates the form and starts submission. Group rows are first copied from their views, then
     * each field becomes an entry of jsonlist, later serialized into mGroupStr, plus matching text
     * in GroupSB that is only logged. A missing required value stops with a toast; otherwise the
     * images are uploaded and the reply continues in onSuccess.
     */
    protected void onIntentClick() {
        boolean hasGroup = false;
        // The group views must be copied into their Process objects before the loop, because the
        // group branch below reads contentStr and choiseId, not the views.
        if (mProcessGroupTypes.size() > 0) {
            mAddGroupView(false);
            hasGroup = true;
        }
        List<Hashtable<String, String>> jsonlist = new ArrayList<Hashtable<String, String>>();
        Hashtable<String, String> jsons = new Hashtable<String, String>();
        StringBuilder GroupSB = new StringBuilder();
        GroupSB.append("[");
        for (int i = 0; i < listID.size(); i++) {
            jsons = new Hashtable<String, String>();
            // Fields hidden by the server setting are left out of jsonlist.
            if (listID.get(i).isShow == 1) {//设置的是否显示
                continue;
            }
            if (i > 0) {
                GroupSB.append(",");
            }
            GroupSB.append("{");
            // retultView raised the flag while handling the previous field, so the loop stops
            // early and the check after it shows the warning.
            if (isRequired) {
                break;
            }
            // Text, multi-line, location, time and money fields send their text as value with
            // chilId "0". retultView prefixes "id|", which replace strips: for field 12 with text
            // "abc", "12|abc" becomes "abc".
            if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7 || listID.get(i).type == 8 || listID.get(i).type == 9) {
                jsons.put("id", listID.get(i).id + "");
                jsons.put("num", "0");
                jsons.put("isGroup", "0");
                jsons.put("chilId", "0");
                jsons.put("type", listID.get(i).type + "");
                jsons.put("isSystem", listCess.get(i).isSystem + "");
                jsons.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                jsonlist.add(jsons);
                GroupSB.append("\"id\":" + listID.get(i).id + ",");
                GroupSB.append("\"num\":" + 0 + ",\"isGroup\":\"0\",\"chilId\":\"" + 0 + "\",");
                GroupSB.append("\"type\":" + listID.get(i).type + ",");
                GroupSB.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                GroupSB.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
            } else if (listID.get(i).type == 6 || listID.get(i).type == 11 || listID.get(i).type == 12 || listID.get(i).type == 13 || listID.get(i).type == 14 || listID.get(i).type == 15) {
                jsons.put("id", listID.get(i).id + "");
                jsons.put("num", "0");
                jsons.put("isGroup", "0");
                jsons.put("chilId", "0");
                jsons.put("type", listID.get(i).type + "");
                jsons.put("isSystem", listCess.get(i).isSystem + "");
                jsons.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                jsonlist.add(jsons);
                GroupSB.append("\"id\":" + listID.get(i).id + ",");
                GroupSB.append("\"num\":" + 0 + ",\"isGroup\":\"0\",\"chilId\":\"" + 0 + "\",");
                GroupSB.append("\"type\":" + listID.get(i).type + ",");
                GroupSB.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                GroupSB.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
            } else if (listID.get(i).type != 10) {
                jsons.put("id", listID.get(i).id + "");
                jsons.put("num", "0");
                jsons.put("isGroup", "0");
                jsons.put("type", listID.get(i).type + "");
                jsons.put("isSystem", listCess.get(i).isSystem + "");
                jsons.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                jsons.put("chilName", getResultStr(listID.get(i).subItemId));
                jsons.put("value", "");
                jsonlist.add(jsons);
                GroupSB.append("\"id\":" + listID.get(i).id + ",");
                GroupSB.append("\"num\":" + 0 + ",\"isGroup\":\"0\",");
                GroupSB.append("\"type\":" + listID.get(i).type + ",");
                GroupSB.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                GroupSB.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                GroupSB.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                GroupSB.append("\"value\":\"" + "" + "\"");
            }
            // A type-10 row stands for the repeatable group. Without any group template it is sent
            // as one empty entry with isGroup "1" and num 0.
            if (listID.get(i).type == 10) {
                if (!hasGroup) {
                    jsons.put("id", listID.get(i).id + "");
                    jsons.put("num", 0 + "");
                    jsons.put("isGroup", "1");
                    jsons.put("chilId", "");
                    jsons.put("type", listID.get(i).type + "");
                    jsons.put("value", "");
                    jsonlist.add(jsons);
                    GroupSB.append("\"id\":" + listID.get(i).id + ",");
                    GroupSB.append("\"num\":" + 0 + ",\"isGroup\":\"1\",\"chilId\":\"\",");
                    GroupSB.append("\"type\":" + listID.get(i).type + ",");
                    GroupSB.append("\"value\":\"" + "" + "\"}");
                    continue;
                } else {
                    // Otherwise each group j yields a header entry with num j+1 followed by one
                    // entry per inner field, so two groups of three fields add 2 × 4 = 8 entries.
                    for (int j = 0; j < mProcessGroupTypes.size(); j++) {
                        ProcessGroupType processGroupType = mProcessGroupTypes.get(j);
                        if (j > 0) {
                            GroupSB.append(",{");
                        }

                        Hashtable<String, String> groupjsons = new Hashtable<String, String>();
                        groupjsons.put("id", listID.get(i).id + "");
                        groupjsons.put("num", j + 1 + "");
                        groupjsons.put("isGroup", "1");
                        groupjsons.put("chilId", "");
                        groupjsons.put("type", listID.get(i).type + "");
                        groupjsons.put("value", "");
                        jsonlist.add(groupjsons);
                        GroupSB.append("\"id\":" + listID.get(i).id + ",");
                        GroupSB.append("\"num\":" + (j + 1) + ",");
                        GroupSB.append("\"isGroup\":\"1\",\"chilId\":\"\",");
                        GroupSB.append("\"type\":" + listID.get(i).type + ",");
                        GroupSB.append("\"value\":\"" + "" + "\"}");

                        for (int k = 0; k < processGroupType.mProcess.size(); k++) {
                            Process process = processGroupType.mProcess.get(k);
                            GroupSB.append(",{");
                            groupjsons = new Hashtable<String, String>();
                            groupjsons.put("id", process.id + "");
                            groupjsons.put("num", j + 1 + "");
                            groupjsons.put("isGroup", "1");
                            groupjsons.put("type", process.type + "");
                            GroupSB.append("\"id\":" + process.id + ",");
                            GroupSB.append("\"num\":" + (j + 1) + ",");
                            GroupSB.append("\"isGroup\":\"1\",");
                            GroupSB.append("\"type\":" + process.type + ",");

                            // An inner field with checkNull 1 and no value raises isRequired
                            // instead of adding chilId and value. Choice types 3 to 5 and picker
                            // types 6 and 11 to 15 are tested on choiseId, all other types on
                            // contentStr.
                            switch (process.type) {
                                default:
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                        isRequired = true;
                                    } else {
                                        GroupSB.append("\"chilId\":\"0\",");
                                        GroupSB.append("\"value\":\"" + process.contentStr + "\"");
                                        groupjsons.put("chilId", "0");
                                        groupjsons.put("value", process.contentStr);
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        GroupSB.append("\"chilId\":\"" + process.choiseId + "\",");
                                        GroupSB.append("\"value\":\"" + process.contentStr + "\"");
                                        groupjsons.put("chilId", process.choiseId);
                                        groupjsons.put("value", process.contentStr);
                                    }
                                    break;
                                case 6:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    // For picker fields the submitted entry carries chilId "0" and
                                    // the display text contentStr as value.
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        GroupSB.append("\"chilId\":\"0\",");
                                        GroupSB.append("\"value\":\"" + process.choiseId + "\"");
                                        groupjsons.put("chilId", "0");
                                        groupjsons.put("value", process.contentStr);
                                    }
                                    break;
                            }
                            GroupSB.append("}");
                            jsonlist.add(groupjsons);
                        }

                    }
                }
            }
            // Group entries close their own braces inside the loop above, so only the other
            // entries are closed here.
            if (listID.get(i).type != 10) {
                GroupSB.append("}");
            }

        }
        GroupSB.append("]");

        // The flag is reset before returning so the next attempt starts clean; nothing has been
        // uploaded at this point.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this, "必填项不能为空");
            return;
        }
        JSONArray groupjsonArray = new JSONArray();
        // fastjson serializes the list of Hashtables into a JSON array of objects, which
        // submitData sends as json.
        mGroupStr = groupjsonArray.toJSONString(jsonlist);
        Log.d("ApprovalProcess", GroupSB.toString());

        // Only the first tap uploads; further taps are ignored until a reply or failure resets
        // isSubmit. The upload runs even with no images, and its reply under 20840 leads on to
        // submitData.
        if (!isSubmit) {
            isSubmit = true;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_nextnodeuser) {
            Intent intent = new Intent(BidSubmitApprovalProcessActivity.this, FindApprovalProcessActivity.class);
            if (workflowType == 1) {
                intent.putExtra("flowId", getIntent().getIntExtra("processId", 0));
            } else {
                intent.putExtra("flowId", id);
            }
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == R.id.approvalprocess_linear) {//动态组
            mAddGroupView(true);
        } else if (v.getId() == R.id.contractsave_btn) {//提交审批
            onIntentClick();
        } else if (v.getId() == processChoiceGroupId) {
            Intent intent = new Intent(BidSubmitApprovalProcessActivity.this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fromId);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 13864);
        } else {
            // A top-level field is found by its label id and opened through clickView with the
            // field's subItemId, the id its value is stored under.
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            // Group rows carry their Process as the view tag; the tap counts only when the tapped
            // view is that row's label.
            if (v.getTag() != null) {
                Process process = (Process) v.getTag();
                if (process != null) {
                    if (v.getId() == process.labelId) {
                        clickGroupView(process.type, process.controlId);
                    }
                }
            }
            // The copy-to row is treated as a type-6 person pick whose result is stored under
            // copyUsersViewId.
            if (v.getId() == copyChoiceGroupId) {
                clickView(6, copyUsersViewId);
            }
        }
    }

    @Override
    public void delete(int position) {
        if (mProcessGroupTypes.size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
            } else {
                mAddGroupView(false);
                mProcessGroupTypes.remove(position);
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * isMoneyKit becomes 1 when setContent meets a type-9 field, and getMoenyKitId keeps that
     * field's control id; onMoneyCheck writes its total there.
     */
    private int isMoneyKit;
    private int getMoenyKitId;

    @Override
    public void onMoneyCheck() {
        if (isMoneyKit == 0) {
            return;
        }
        double totalMonery = 0.0;
        if (mProcessGroupTypes.size() > 0) {
            for (int i = 0; i < listViewScroll.getChildCount(); i++) {
                // The sum is taken only when the list shows one child per group; otherwise the
                // loop stops at once and the total written is 0.0.
                if (mProcessGroupTypes.size() != listViewScroll.getChildCount()) {
                    break;
                }
                LinearLayout linearLayout = (LinearLayout) listViewScroll.getChildAt(i);
                linearLayout = (LinearLayout) linearLayout.findViewById(R.id.approvalprocess_linear);
                ProcessGroupType processGroupType = mProcessGroupTypes.get(i);
                for (int j = 0; j < processGroupType.mProcess.size(); j++) {
                    Process process = processGroupType.mProcess.get(j);
                    switch (process.type) {
                        case 9:
                            RelativeLayout relativeLayout = (RelativeLayout) linearLayout.findViewById(process.labelId);
                            if (relativeLayout != null) {
                                EditText contentView = (EditText) relativeLayout.findViewById(process.controlId);
                                if (contentView != null) {
                                    try {
                                        totalMonery = DoubleArithUtil.add(totalMonery, Double.valueOf(contentView.getText().toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            // With no EditText registered under that id, the total goes into a new EditText that
            // is not attached to the screen.
            EditText editText = hashEditView.get(getMoenyKitId) != null ? hashEditView.get(getMoenyKitId) : new EditText(this);
            editText.setText(totalMonery + "");
        }
    }

    @Override
    public void onPriceCheck() {

    }

    @Override
    public void onCountCheck() {

    }

    /**
     * 动态生成 审批控件
     */
    private void processView(int id, int type, int controlId, int labelId, String name, String typeName, int checkNull, int isshow) {
        // listID gets its entry before the view is built, so its index matches the listCess entry
        // setContent adds after this call.
        listID.add(new IdType(id, controlId, type, labelId, checkNull, isshow));
        switch (type) {
            case 1:// 单行输入框
                mLinearLayout.addView(BidSubmitControlGroupUtils.getSingleInputGroup(this, controlId, labelId, name, typeName, 1, hashEditView));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 2:// 多行输入框
                mLinearLayout.addView(BidSubmitControlGroupUtils.getMultipleLineInputGroup(this, controlId, labelId, name, typeName, 5, hashEditView));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 3:// 下拉选择 单选
                mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeName));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 4:// 下拉选择 多选
                mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeName));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 5:// 下拉选择 单选
                mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeName));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 6:// 人员选择
                mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeName));//人员
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 7:// 定位控件
                mLinearLayout.addView(BidSubmitControlGroupUtils.getPositionGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_location), name, typeName));//位置
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                // Only the most recent location field is remembered in locationId, and a location
                // fix is requested as soon as such a field is added.
                locationId = labelId;
                restLocation();
                break;
            case 8:// 时间选择
                mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), name, typeName));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 9://单行金钱输入
                mLinearLayout.addView(BidSubmitControlGroupUtils.getMoneySingleInputGroup(this, controlId, labelId, name, typeName, 1, hashEditView));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 10: // 动态增加
                // getDynamicGroup places the group list in mLinearLayout; the adapter draws
                // mProcessGroupTypes and calls back through ApprovalGroupIn for delete and money
                // events.
                listViewScroll = BidSubmitControlGroupUtils.getDynamicGroup(this, mLinearLayout, name);
                mApprovakGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupTypes);
                mApprovakGroupAdapter.setApprovalLisnter(this);
                listViewScroll.setAdapter(mApprovakGroupAdapter);
                mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, controlId, labelId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeName));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
        }
    }

    /**
     * groupId records where a pending picker result belongs: 10 means a group row located by
     * pickId in mProcessGroupTypes, any other value the top-level view whose id is pickId. frontId
     * comes from the intent and is sent as frontworkid.
     */
    private int groupId, frontId;
    /**
     * Leave unit from the form reply, replaced by the unit of the option chosen in a system choice
     * field; a value above 0 makes system date fields use the plain date picker. Sent as
     * leaveunit.
     */
    private int levaeunitAttr = 0;
    private int pickId;//当前点击的控件
    private String workOvertimeState = "";
    private ArrayList<Process.Children> workOvertimeChilist = new ArrayList<>();//加班补偿的集合
    /**
     * Control ids collected from the 3358 rows in reply order; submitData reads index 0 as the
     * work-manage name field and the rest as option fields.
     */
    private List<Integer> ApplyIds = new ArrayList<>();
    /**
     * dayconvert and calctype come from the option chosen in a system choice field and are sent as
     * dateconvert and calctype.
     */
    private String dayconvert;//换算
    private String calctype;

    /**
     * Opens the editor for one top-level field; id is the view that shows the value and its key in
     * hashProcess. Choice types show dialogs, pickers start screens whose results arrive in
     * onActivityResult, type 7 asks for a location and type 8 picks dates.
     */
    private void clickView(int type, int id) {
        switch (type) {
            case 3://点击布局，单选
                for (int j = 0; j < listCess.size(); j++) {
                    if (id == listCess.get(j).controlId) {
                        String[] chilname = new String[listCess.get(j).children.size()];
                        final int[] chilid = new int[listCess.get(j).children.size()];
                        final int[] levaeunit = new int[listCess.get(j).children.size()];
                        final String[] dayc = new String[listCess.get(j).children.size()];
                        final String[] calc = new String[listCess.get(j).children.size()];
                        boolean[] zs = new boolean[listCess.get(j).children.size()];
                        for (int k = 0; k < listCess.get(j).children.size(); k++) {
                            chilname[k] = listCess.get(j).children.get(k).chilName;
                            chilid[k] = listCess.get(j).children.get(k).chilId;
                            levaeunit[k] = listCess.get(j).children.get(k).type;
                            dayc[k] = listCess.get(j).children.get(k).dayconvert;
                            calc[k] = listCess.get(j).children.get(k).calctype;
                            zs[k] = false;
                        }
                        // final copies let the listener below reach the row and option arrays
                        // after this method has returned.
                        final int position = j;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");
                        int checkId = 0;
                        // The child whose id equals the stored id string is preselected. Index 0
                        // is preselected when nothing matches.
                        for (int s = 0; s < chilid.length; s++) {
                            if (hashProcess.containsKey(id)) {
                                if (hashProcess.get(id).equals(chilid[s] + "")) {
                                    checkId = s;
                                }
                            }
                        }
                        builder.setSingleChoiceItems(chilname, checkId/*默认是第零个*/, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((TextView) findViewById(id)).setText(chilname[which]);
                                if (hashProcess.containsKey(id)) {
                                    hashProcess.remove(id);
                                }
                                hashProcess.put(id, chilid[which] + "");
                                // Choosing in a system field also records the option's leave unit,
                                // day conversion and calc type; every typeAttr 1 field is then
                                // emptied, so dates picked under the old unit must be entered
                                // again.
                                if (listCess.get(position).isSystem == 1) {
                                    levaeunitAttr = levaeunit[which];
                                    dayconvert = dayc[which];
                                    calctype = calc[which];
                                }
                                for (int i = 0; i < listCess.size(); i++) {
                                    if (listCess.get(position).isSystem == 1 && listCess.get(i).typeAttr == 1) {
                                        ((TextView) findViewById(listCess.get(i).controlId)).setText("");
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
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        // Lists of more than five options get a height from Utils.getUISize(this,
                        // 0.8), so the dialog scrolls instead of growing.
                        if (chilname.length > 5) {
                            //获取该页面的Window
                            Window window = dialog.getWindow();
                            //获取lay的工具
                            WindowManager.LayoutParams params = window.getAttributes();
                            //设置高度，宽度同理
                            params.height = Utils.getUISize(this, 0.8);
                            //设置好参数
                            window.setAttributes(params);
                        }
                        break;
                    }
                }
                break;
            case 4://点击布局，多选
                for (int i = 0; i < listCess.size(); i++) {//选择项
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        boolean[] zs = new boolean[listCess.get(i).children.size()];

                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            // An option is pre-checked when its id appears in the stored string as
                            // a whole number. With "3,12" stored, option 12 is checked but option
                            // 2 is not, since the pattern needs a non-digit or the string edge on
                            // both sides. With nothing stored all stay unchecked.
                            if (hashProcess.containsKey(id)) {
                                if (hashProcess.get(id).matches("(.*\\D)?" + chilid[j] + "(\\D.*)?")) {
                                    zs[j] = true;
                                } else {
                                    zs[j] = false;
                                }
                            }
                        }
                        ControlGroupUtils.showMultiselectDialog(this, chilname, zs, chilid, id);
                        break;
                    }
                }
                break;
            case 5://点击布局，单选
                for (int i = 0; i < listCess.size(); i++) {//选择项
                    if (id == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, id);
                        break;
                    }

                }
                break;
            // Person picker: num is 1 when nothing is stored yet and 3 when people are already
            // chosen, and the current ids and names go along so the picker opens with them. The
            // result returns under request 1000.
            case 6:
                groupId = type;
                pickId = id;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView nameView = ((TextView) findViewById(pickId));
                bundle.putString("addName", nameView != null ? nameView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            // The address from onLocationSuccess goes into every top-level location field, not
            // only the tapped one.
            case 7:
                groupId = type;
                pickId = id;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
                break;
            // Date fields with typeAttr 1 get the leave and sign-in handling below; every other
            // date field uses ControlGroupUtils.showDataTimeDialog.
            case 8://时间选择
                for (int i = 0; i < listCess.size(); i++) {
                    if (id != listCess.get(i).controlId) {
                        continue;
                    }
                    if (listCess.get(i).typeAttr == 1) {
                        // Once a leave unit is known, a system date field uses a plain
                        // DateTimeDialog that only writes the chosen time.
                        if (levaeunitAttr > 0 && listCess.get(i).isSystem == 1) {
                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String dateTime) {//时间控件
                                    ((TextView) findViewById(id)).setText(dateTime);
                                }
                            }).setOldDate(((TextView) findViewById(id)).getText().toString()).show();
                        } else {
                            if (listCess.get(i).isSystem == 1) {
                                if (listCess.get(i).systemType == 6 || listCess.get(i).systemType == 3) {
                                    // Without signCardBeginTime the picker is limited by
                                    // setMaxDate; with it, setRangeDate bounds the choice by
                                    // signCardBeginTime and signCardTomorrowTime.
                                    if (TextUtils.isEmpty(signCardBeginTime)) {
                                        final int finalI = i;
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTime) {
                                                // For systemType 6, a picked time asks the server
                                                // for the work-time rows (3358), which fill the
                                                // work-manage fields and ApplyIds.
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> param = new HashMap<>();
                                                    if (TextUtils.isEmpty(signCardBeginTime)) {
                                                        param.put("time", dateTime);
                                                    } else {
                                                        param.put("time", signCardBeginTime);
                                                    }
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + BidSubmitApprovalProcessActivity.this.id, 3358, param, BidSubmitApprovalProcessActivity.this);
                                                }
                                                ((TextView) findViewById(id)).setText(dateTime);
                                                // For systemType 3 with restSetting 0, once both the
                                                // begin and end date fields have text, the server
                                                // checks the day type (3359) so the overtime
                                                // compensation options can be trimmed.
                                                if (restSetting == 0 && listCess.get(finalI).systemType == 3) {
                                                    String startDate = "";
                                                    String endDate = "";
                                                    for (int j = 0; j < listCess.size(); j++) {
                                                        if (listCess.get(j).typeName.equals("beginDate")) {
                                                            startDate = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                        } else if (listCess.get(j).typeName.equals("endDate")) {
                                                            endDate = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> param = new HashMap<>();
                                                        param.put("beginDate", startDate);
                                                        param.put("endDate", endDate);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, param, BidSubmitApprovalProcessActivity.this);
                                                    }
                                                }
                                            }
                                        }).setOldDate(((TextView) findViewById(id)).getText().toString()).setMaxDate();
                                    } else {
                                        final int finalI = i;
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String dateTime) {
                                                if (listCess.get(finalI).systemType == 6) {
                                                    setLoadingDiaLog(true);
                                                    Map<String, String> param = new HashMap<>();
                                                    param.put("time", dateTime);
                                                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + BidSubmitApprovalProcessActivity.this.id, 3358, param, BidSubmitApprovalProcessActivity.this);
                                                }
                                                ((TextView) findViewById(id)).setText(dateTime);
                                                // In this branch the day-type check runs for any
                                                // systemType 3 pick, whatever restSetting is.
                                                if (listCess.get(finalI).systemType == 3) {
                                                    String startDate = "";
                                                    String endDate = "";
                                                    for (int j = 0; j < listCess.size(); j++) {
                                                        if (listCess.get(j).typeName.equals("beginDate")) {
                                                            startDate = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                        } else if (listCess.get(j).typeName.equals("endDate")) {
                                                            endDate = ((TextView) findViewById(listCess.get(j).controlId)).getText().toString();
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> param = new HashMap<>();
                                                        param.put("beginDate", startDate);
                                                        param.put("endDate", endDate);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, param, BidSubmitApprovalProcessActivity.this);
                                                    }
                                                }
                                            }
                                        }).setOldDate(((TextView) findViewById(id)).getText().toString()).setRangeDate(signCardBeginTime, signCardTomorrowTime);
                                    }
                                } else {
                                    ControlGroupUtils.showDataTimeDialog(this, id);
                                }
                            } else {
                                ControlGroupUtils.showDataTimeDialog(this, id);
                            }
                        }
                    } else {
                        ControlGroupUtils.showDataTimeDialog(this, id);
                    }
                    break;
                }
                break;
            // Project picker; the flow id goes along as fromId and the result returns under
            // request 14424.
            case 11:
                groupId = type;
                pickId = id;
                intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("fromId", this.id + "");
                startActivityForResult(intent, 14424);
                break;
            // Types 12, 13 and 14 open the same people picker and differ only in MemberType 1, 2
            // and 3.
            case 12:
                groupId = type;
                pickId = id;
                int num1 = 1;
                if (!TextUtils.isEmpty(hashProcess.get(id))) {
                    num1 = 3;
                }
                TextView nameView1 = ((TextView) findViewById(pickId));
                Intent intent1 = new Intent(this, ApprovalSelectPeopleActivity.class);
                intent1.putExtra("num", num1);
                intent1.putExtra("addAvtar", "");
                intent1.putExtra("title", "选择人员");
                intent1.putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                intent1.putExtra("addName", nameView1 != null ? nameView1.getText().toString() : "");
                intent1.putExtra("MemberType", 1);
                startActivityForResult(intent1, 1000);
                break;
            case 13:
                groupId = type;
                pickId = id;
                int num2 = 1;
                if (!TextUtils.isEmpty(hashProcess.get(id))) {
                    num2 = 3;
                }
                TextView nameView2 = ((TextView) findViewById(pickId));
                Intent intent2 = new Intent(this, ApprovalSelectPeopleActivity.class);
                intent2.putExtra("num", num2);
                intent2.putExtra("addAvtar", "");
                intent2.putExtra("title", "选择人员");
                intent2.putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                intent2.putExtra("addName", nameView2 != null ? nameView2.getText().toString() : "");
                intent2.putExtra("MemberType", 2);
                startActivityForResult(intent2, 1000);
                break;
            case 14:
                groupId = type;
                pickId = id;
                int num3 = 1;
                if (!TextUtils.isEmpty(hashProcess.get(id))) {
                    num3 = 3;
                }
                TextView nameView3 = ((TextView) findViewById(pickId));
                Intent intent3 = new Intent(this, ApprovalSelectPeopleActivity.class);
                intent3.putExtra("num", num3);
                intent3.putExtra("addAvtar", "");
                intent3.putExtra("title", "选择人员");
                intent3.putExtra("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                intent3.putExtra("addName", nameView3 != null ? nameView3.getText().toString() : "");
                intent3.putExtra("MemberType", 3);
                startActivityForResult(intent3, 1000);
                break;
            // Group picker in single-choice mode; the result returns under request 10001 with
            // result code 256.
            case 15:
                groupId = type;
                pickId = id;
                Intent intent5 = new Intent(this, ApprovalPickGroupActivity.class);
                intent5.putExtra("isMultiple", false);
                intent5.putExtra("plans", isPlans);
                intent5.putExtra("noCheckTab", 1);
                startActivityForResult(intent5, 10001);
                break;
        }
    }

    /**
     * Fixed view ids of the header and footer rows, which also serve as hashProcess keys:
     * processNameViewId stores the flow id and copyUsersViewId the copy-to user ids.
     */
    int applicantViewId = 100500020;
    int departmentViewId = 100300020;
    int reservedViewId = 100200020;
    int processNameViewId = 10012693;
    int processChoiceGroupId = 10012692;
    int extraViewId = 100000020;
    int copyChoiceGroupId = 100000028;
    int copyUsersViewId = 100001028;

    /**
     * Writes a prefilled server value into the view of field id. Text and money types go to the
     * EditText in hashEditView, choice and picker types also store chilidStr in hashProcess, and
     * location and time types set the view text. Returns true when the target view is missing and
     * false otherwise; a missing location view is simply skipped.
     */
    private boolean setResultView(int type, int id, String content, String chilidStr) {
        int subItemId = 0; //获取 当前ID 所对应的子类 id
        // The last listID entry with this id wins; when none matches, subItemId stays 0.
        for (int j = 0; j < listID.size(); j++) {
            IdType idType = listID.get(j);
            if (idType.id == id) {
                subItemId = idType.subItemId;
            }
        }
        // 单行输入框
        if (type == 1) {
            EditText edit = hashEditView.get(subItemId);
            if (edit == null) {
                return true;
            }
            edit.setText(content);
        }
        //多行输入框
        else if (type == 2) {
            EditText edit = hashEditView.get(subItemId);
            if (edit == null) {
                return true;
            }
            edit.setText(content);
        }
        //下拉选择 单选
        else if (type == 3) {
            // The id string is stored before the view lookup, so the value is still submitted when
            // the view is missing.
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilidStr);
            TextView text = (TextView) findViewById(subItemId);
            if (text == null) {
                return true;
            }
            text.setText(content);
        }
        //下拉选择 多选
        else if (type == 4) {
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilidStr);

            TextView text = (TextView) findViewById(subItemId);
            if (text == null) {
                return true;
            }
            text.setText(content);
        }
        //下拉选择 单选
        else if (type == 5 || type == 11) {
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilidStr);
            TextView text = (TextView) findViewById(subItemId);
            if (text == null) {
                return true;
            }
            text.setText(content);
        }
        //人员选择
        else if (type == 6 || type == 12 || type == 13 || type == 14 || type == 15) {
            if (hashProcess.containsKey(subItemId)) {
                hashProcess.remove(subItemId);
            }
            hashProcess.put(subItemId, chilidStr);
            TextView text = (TextView) findViewById(subItemId);
            if (text == null) {
                return true;
            }
            text.setText(content);
        }
        // 定位控件
        else if (type == 7) {
            TextView text = (TextView) findViewById(subItemId);
            if (text != null) {
                text.setText(content);
            }
        }
        //时间控件
        else if (type == 8) {
            TextView text = (TextView) findViewById(subItemId);
            if (text == null) {
                return true;
            }
            text.setText(content);
        } else if (type == 9) {
            EditText edit = hashEditView.get(subItemId);
            if (edit == null) {
                return true;
            }
            edit.setText(content);
        }
        return false;
    }

    private int signCardTomorrowTime;
    private int locationId;

    /**
     * Collects all top-level values and posts them with the upload reply to the newaddv2 action
     * under 20872. Required fields are checked again through retultView; a gap stops the
     * submission with a dialog and re-enables submitting.
     */
    private void submitData(String json) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> values = new HashMap<>();
        String str = "";
        String childValue = "";
        for (int i = 0; i < listID.size(); i++) {
            if (isRequired) {
                break;
            }
            if (listID.get(i).type != 10) {
                // Types 3, 4, 5 and 7 go to chilValue joined by "-", every other type except 10 to
                // value joined by "^". Text fields 5 and 6 holding "a" and "b" give "5|a^6|b^",
                // sent as "5|a^6|b".
                if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                    childValue += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-";
                } else {
                    str += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^";
                }
            }
        }
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
            return;
        }
        TextView userName = (TextView) findViewById(applicantViewId);//申请人员
        TextView groupName = (TextView) findViewById(departmentViewId);
        String name = userName.getText().toString();
        String groupname = groupName.getText().toString();
        // ApplyIds index 0 supplies workmanagename from its view text. Each later id builds
        // workmanagetime from its options, marking the one whose name equals the view text:
        // options "A" and "B" with "B" shown give "0,A/1,B". Each later id overwrites the key, so
        // the last one is sent.
        for (int i = 0; i < ApplyIds.size(); i++) {
            if (i != 0) {
                List<Process.Children> childrenList = null;
                for (int j = 0; j < listCess.size(); j++) {
                    if (ApplyIds.get(i) == listCess.get(j).controlId) {
                        childrenList = listCess.get(j).children;
                        break;
                    }
                }
                if (childrenList == null) {
                    childrenList = new ArrayList<>();
                }
                TextView textView = (TextView) findViewById(ApplyIds.get(i));
                String stringJson = "";
                for (int j = 0; j < childrenList.size(); j++) {
                    if (TextUtils.isEmpty(stringJson)) {
                        if (textView.getText().toString().equals(childrenList.get(j).chilName)) {
                            stringJson = "1," + childrenList.get(j).chilName;
                        } else {
                            stringJson = "0," + childrenList.get(j).chilName;
                        }
                    } else {
                        if (textView.getText().toString().equals(childrenList.get(j).chilName)) {
                            stringJson += "/1," + childrenList.get(j).chilName;
                        } else {
                            stringJson += "/0," + childrenList.get(j).chilName;
                        }
                    }
                }
                values.put("workmanagetime", stringJson);
            } else {
                TextView textView = (TextView) findViewById(ApplyIds.get(i));
                values.put("workmanagename", textView != null ? textView.getText().toString() : "");
            }
        }
        // These keys are always sent; remark comes from the footer input registered under
        // 100020050 and copyusers from the ids stored under copyUsersViewId.
        values.put("applyName", name);
        values.put("departmentName", groupname);
        values.put("frontworkid", frontId + "");
        values.put("leaveunit", levaeunitAttr + "");
        values.put("dateconvert", dayconvert + "");
        values.put("calctype", calctype + "");
        values.put("state", workOvertimeState + "");
        values.put("copyusers", hashProcess.get(copyUsersViewId) != null ? hashProcess.get(copyUsersViewId) : "");
        values.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");
        // imagePath is sent only when the upload reply is non-empty.
        if (!json.equals("")) {
            values.put("imagePath", json);
        }
        // The trailing separator is cut off; an empty string is not sent at all.
        if (str.length() > 0) {
            values.put("value", str.substring(0, str.length() - 1));
        }
        if (childValue.length() > 0) {
            values.put("chilValue", childValue.substring(0, childValue.length() - 1));
        }
        if (!TextUtils.isEmpty(mGroupStr)) {
            values.put("json", mGroupStr);
        }
        if (!TextUtils.isEmpty(signCardBeginTime)) {
            values.put("launchtime", signCardBeginTime);
        }
        // The flow id stored under processNameViewId wins; flowId is used when that entry is
        // missing or empty.
        String progressId;
        if (hashProcess.get(10012693) != null) {
            progressId = hashProcess.get(10012693);
        } else {
            progressId = flowId + "";
        }
        if (TextUtils.isEmpty(progressId)) {
            progressId = flowId + "";
        }
        // The reviewer-selection path takes the same URL, values and request code, so its reply
        // also arrives as 20872; the dialog and isSubmit are released first.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(BidSubmitApprovalProcessActivity.this, getLoadingDialog(), 0, flowId, 27).getView("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + progressId, values, 20872);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv2&formId=" + fromId + "&flowId=" + progressId, 20872, values, this);//提交数据
        }

    }

    /**
     * Reads the current value of one field: typed text for 1, 2 and 9, the stored id string for
     * choices and pickers, and the view text for location and time. Returns "postion|value" with
     * double quotes turned into single ones, so field 8 holding say "hi" gives 8|say 'hi'. An
     * empty required field raises isRequired.
     */
    private String retultView(int postion, int viewType, int controlId, int checkNull) {
        String resultStr = "";
        if (viewType == 1) {
            if (hashEditView.get(controlId) != null) {
                resultStr = hashEditView.get(controlId).getText().toString();
            }
        } else if (viewType == 2) {
            if (hashEditView.get(controlId) != null) {
                resultStr = hashEditView.get(controlId).getText().toString();
            }
        } else if (viewType == 3) {
            if (hashProcess.get(controlId) != null) {
                resultStr = hashProcess.get(controlId);
            }
        } else if (viewType == 4) {
            if (hashProcess.get(controlId) != null) {
                resultStr = hashProcess.get(controlId);
            }
        } else if (viewType == 5 || viewType == 11) {
            if (hashProcess.get(controlId) != null) {
                resultStr = hashProcess.get(controlId);
            }
        } else if (viewType == 6 || viewType == 12 || viewType == 13 || viewType == 14 || viewType == 15) {
            if (hashProcess.get(controlId) != null) {
                resultStr = hashProcess.get(controlId);
            }
        } else if (viewType == 7) {
            TextView textView = (TextView) findViewById(controlId);
            if (textView != null) {
                resultStr = textView.getText().toString();
            }
        } else if (viewType == 8) {
            TextView textView = (TextView) findViewById(controlId);
            if (textView != null) {
                resultStr = textView.getText().toString();
            }
        } else if (viewType == 9) {
            if (hashEditView.get(controlId) != null) {
                resultStr = hashEditView.get(controlId).getText().toString();
            }
        }
        if (viewType != 10) {
            if (checkNull == 1) {
                if (resultStr.equals("")) {
                    isRequired = true;
                }
            }
        }
        return postion + "|" + resultStr.replace("\"", "'");
    }

    /**
     * Text of the view with this id, or an empty string when no such view is found.
     */
    private String getResultStr(int id) {
        TextView textView = (TextView) findViewById(id);
        return textView == null ? "" : textView.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 10001) {
            String id = data.getStringExtra("addId");
            TextView controlView;
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            Process process = mProcessGroupTypes.get(i).mProcess.get(j);
                            process.choiseId = id;
                            process.contentStr = data.getStringExtra("addName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, id);
                controlView = (TextView) findViewById(pickId);
                controlView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10001 && resultCode == 256) {
            if (hashProcess.containsKey(pickId)) {
                hashProcess.remove(pickId);
            }
            hashProcess.put(pickId, data.getStringExtra("addId"));
            TextView textView = (TextView) findViewById(pickId);
            textView.setText(data.getStringExtra("addName"));
        }
        // A newly chosen flow replaces the stored flow id, the flowId used in the submit URL and
        // both title views.
        if (requestCode == 13864 && resultCode == 293) {
            if (hashProcess.containsKey(processNameViewId)) {
                hashProcess.remove(processNameViewId);
            }
            hashProcess.put(processNameViewId, data.getIntExtra("processId", 0) + "");
            flowId = data.getIntExtra("processId", 0);
            TextView proName = (TextView) findViewById(processNameViewId);
            proName.setText(data.getStringExtra("name"));
            setTitleContent(data.getStringExtra("name"));
            titleName.setText(data.getStringExtra("name"));
        } else if (requestCode == 14424 && resultCode == 5414) {//选择项目列表
            int Id = data.getIntExtra("projectId", 0);
            TextView controlView;
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            Process process = mProcessGroupTypes.get(i).mProcess.get(j);
                            process.choiseId = Id + "";
                            process.contentStr = data.getStringExtra("projectName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                try {
                    hashProcess.put(pickId, Id + "");
                    controlView = (TextView) findViewById(pickId);
                    controlView.setText(data.getStringExtra("projectName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The selector returns the whole selection, which replaces what the image grid held.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }

    /**
     * Parses the form-field reply. Applicant and department come from the header, each row becomes
     * a Process in listCess, an IdType in listID and a view, a group row also builds the template
     * group, and prefilled values are applied. The copy-to row, the remark box and the image grid
     * are added last.
     */
    private void setContent(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            JSONObject object1 = JSON.parseObject(object.getString("data"));

            TextView userName = (TextView) findViewById(applicantViewId);
            TextView groupName = (TextView) findViewById(departmentViewId);
            userName.setText(object1.getString("userName"));//申请人员
            groupName.setText(object1.getString("department"));//部门
            // systemType 2 adds an extra row with ids 1365 and 46684 showing totalOvertWorkToTX.
            if (object1.getIntValue("systemType") == 2) {//调休余额
                mLinearLayout.addView(BidSubmitControlGroupUtils.getPositionGroup(this, 1365, 46684, null, "调休余额", object1.getString("totalOvertWorkToTX")));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
            }
            // leaveUnit and restSetting are read before the rows so the date handling below and in
            // clickView can use them.
            levaeunitAttr = object1.getIntValue("leaveUnit");
            restSetting = object1.getIntValue("restSetting");
            JSONArray jarray = JSON.parseArray(object1.getString("rows"));
            if (jarray != null) {
                if (jarray.size() > 0) {
                    for (int i = 0; i < jarray.size(); i++) {
                        JSONObject object2 = JSON.parseObject(jarray.get(i).toString());
                        Process process = new Process();
                        process.id = object2.getIntValue("id");//主键获取值，写入时会用到
                        process.name = object2.getString("name");//名称
                        process.type = object2.getIntValue("type");
                        process.typeAttr = object2.getIntValue("typeAttr");
                        process.systemType = object2.getIntValue("systemType");
                        process.isSystem = object2.getIntValue("isSystem");
                        process.checkNull = object2.getIntValue("checkNull");
                        process.isShow = object2.getIntValue("isShow");
                        process.typeStr = object2.getString("typeStr");
                        process.typeName = object2.getString("typeName");
                        process.controlId = object2.getIntValue("controlId");
                        process.labelId = object2.getIntValue("labelId");
                        // Marks that a money field exists so onMoneyCheck does work; with several
                        // money fields the last one's control id is kept.
                        if (process.type == 9) {
                            isMoneyKit = 1;
                            getMoenyKitId = process.controlId;
                        }
                        ArrayList<Children> childrenlist = new ArrayList<Children>();
                        JSONArray carray = JSON.parseArray(object2.getString("children"));
                        if (carray != null) {
                            if (carray.size() > 0) {
                                for (int j = 0; j < carray.size(); j++) {
                                    JSONObject ojson = JSON.parseObject(carray.get(j).toString());
                                    Children children = new Children();
                                    children.chilId = ojson.getIntValue("chilId");
                                    children.type = ojson.getIntValue("leaveUnit");
                                    children.dayconvert = ojson.getString("dateConvert");
                                    children.calctype = ojson.getString("calcType");
                                    children.chilName = ojson.getString("chilName");
                                    childrenlist.add(children);
                                }
                            }
                        }
                        process.children = childrenlist;
                        // A type-10 row's groupRows become the first group. Inner fields get ids
                        // from their position j: controlId + j and labelId + j + 30032, so with
                        // controlId 700 and labelId 800 the field at j = 1 uses 701 and 30833.
                        if (process.type == 10) {//控件组
                            ProcessGroupType mGroupType = new ProcessGroupType();
                            mGroupType.groupName = object2.getString("name");
                            mGroupType.mProcess = new ArrayList<Process>();
                            JSONArray jsonArray = JSON.parseArray(object2.getString("groupRows"));
                            if (jsonArray != null) {
                                for (int j = 0; j < jsonArray.size(); j++) {
                                    JSONObject gJsonObject = JSON.parseObject(jsonArray.get(j).toString());
                                    Process mProcess = new Process();
                                    mProcess.id = gJsonObject.getIntValue("id");//主键获取值，写入时会用到
                                    mProcess.name = gJsonObject.getString("name");//名称
                                    mProcess.type = gJsonObject.getIntValue("type");//控件类型
                                    mProcess.checkNull = gJsonObject.getIntValue("checkNull");
                                    mProcess.typeStr = gJsonObject.getString("typeStr");//控件提示字段
                                    mProcess.choiseId = "";
                                    mProcess.contentStr = "";
                                    mProcess.controlId = gJsonObject.getIntValue("controlId") + j;
                                    mProcess.labelId = gJsonObject.getIntValue("labelId") + j + 30032;

                                    ArrayList<Process.Children> mChildrens = new ArrayList<Process.Children>();
                                    JSONArray mcarray = JSON.parseArray(gJsonObject.getString("children"));
                                    if (mcarray != null) {
                                        for (int k = 0; k < mcarray.size(); k++) {
                                            JSONObject mojson = JSON.parseObject(mcarray.get(k).toString());
                                            Process.Children mChildren = new Process.Children();
                                            mChildren.chilId = mojson.getIntValue("chilId");
                                            mChildren.type = mojson.getIntValue("leaveUnit");
                                            mChildren.dayconvert = mojson.getString("dateConvert");
                                            mChildren.calctype = mojson.getString("calcType");
                                            mChildren.chilName = mojson.getString("chilName");
                                            mChildrens.add(mChildren);
                                        }
                                    }
                                    mProcess.children = mChildrens;
                                    mGroupType.mProcess.add(mProcess);
                                }

                            }
                            mProcessGroupTypes.add(mGroupType);
                        }
                        processView(object2.getIntValue("id"), object2.getIntValue("type"), object2.getIntValue("labelId"), object2.getIntValue("controlId"), object2.getString("name"), object2.getString("typeStr"), object2.getIntValue("checkNull"), object2.getIntValue("isShow"));
                        // Hidden rows stay in listID and listCess, but their layout is set to GONE
                        // and a hidden single-line input loses focus; lookup failures are ignored.
                        if (object2.getIntValue("isShow") == 1) {//设置的是否显示
                            try {
                                RelativeLayout layout = (RelativeLayout) findViewById(object2.getIntValue("labelId"));
                                layout.setVisibility(View.GONE);
                                if (object2.getIntValue("type") == 1) {
                                    hashEditView.get(object2.getIntValue("controlId")).setFocusable(false);
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Prefills sign-in dates: a systemType 6 begin date gets endSignTime and
                        // triggers the work-time request, and systemType 3 begin and end dates get
                        // the start and end times, with the day-type check run when both are
                        // present.
                        try {
                            if (!TextUtils.isEmpty(object2.getString("typeName"))) {
                                if (object2.getIntValue("systemType") == 6 && object2.getString("typeName").equals("beginDate") && object2.getIntValue("type") == 8) {
                                    if (!TextUtils.isEmpty(endSignTime)) {
                                        ((TextView) findViewById(object2.getIntValue("controlId"))).setText(endSignTime);
                                        setLoadingDiaLog(true);
                                        Map<String, String> param = new HashMap<>();
                                        param.put("time", endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, param, BidSubmitApprovalProcessActivity.this);
                                    }
                                } else if (object2.getIntValue("systemType") == 3 && object2.getString("typeName").equals("beginDate") && object2.getIntValue("type") == 8) {
                                    ((TextView) findViewById(object2.getIntValue("controlId"))).setText(startSignTime);
                                } else if (object2.getIntValue("systemType") == 3 && object2.getString("typeName").equals("endDate") && object2.getIntValue("type") == 8) {
                                    ((TextView) findViewById(object2.getIntValue("controlId"))).setText(endSignTime);
                                    if (!TextUtils.isEmpty(startSignTime) && !TextUtils.isEmpty(endSignTime)) {
                                        setLoadingDiaLog(true);
                                        Map<String, String> param = new HashMap<>();
                                        param.put("beginDate", startSignTime);
                                        param.put("endDate", endSignTime);
                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=checkoverworktype", 3359, param, BidSubmitApprovalProcessActivity.this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Added after processView so the indexes of listCess and listID stay
                        // aligned.
                        listCess.add(process);
                        // setResultView finds the field's subItemId through listID, so it must run
                        // after processView has added the entry.
                        setResultView(object2.getIntValue("type"), object2.getIntValue("id"), object2.getString("value"), object2.getString("valueid"));
                    }
                }
                // Redraws the group list once all groups are parsed; listViewScroll exists only
                // when a type-10 row was seen.
                if (listViewScroll != null) {
                    mApprovakGroupAdapter.notifyDataSetChanged();
                }
            }
            mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));
            mLinearLayout.addView(BidSubmitControlGroupUtils.getChoiceGroup(this, copyChoiceGroupId, copyUsersViewId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "抄送人", "选择需要被通知的人员（选填）"));
            mLinearLayout.addView(ViewUtils.getLinesView(this, 15));

            // Default copy-to users arrive in sharidUserRows and are joined with commas: users 3
            // and 5 give "3,5" under copyUsersViewId, with their names shown on the row.
            JSONArray cjarray = JSON.parseArray(object1.getString("sharidUserRows"));
            String userid = "", usename = "";
            if (cjarray != null) {
                for (int i = 0; i < cjarray.size(); i++) {
                    JSONObject ojson = JSON.parseObject(cjarray.get(i).toString());
                    if (TextUtils.isEmpty(userid)) {
                        userid = ojson.getIntValue("id") + "";
                        usename = ojson.getString("userName");
                    } else {
                        userid += "," + ojson.getIntValue("id");
                        usename += "," + ojson.getString("userName");
                    }
                }
            }
            if (hashProcess.containsKey(copyUsersViewId)) {
                hashProcess.remove(copyUsersViewId);
            }
            hashProcess.put(copyUsersViewId, userid);
            ((TextView) findViewById(copyUsersViewId)).setText(usename);

            // The remark input registers under 100020050 in hashEditView, the key submitData reads
            // the remark from.
            mLinearLayout.addView(BidSubmitControlGroupUtils.getMultipleLineInputGroup(this, 100020030, 100020050, "备注", "请输入备注", 5, hashEditView));
            mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
            mLinearLayout.addView(mSelectView);
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    /**
     * Parses the flow list, preselects the first flow and then requests the form fields (357) with
     * id as flowid. A non-200 status is shown through DialogBox.alertFins.
     */
    private void setProcess(String json) {
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            JSONObject object1 = JSON.parseObject(object.getString("data"));
            JSONArray jarray = JSON.parseArray(object1.getString("row"));
            if (jarray != null) {
                if (jarray.size() > 0) {
                    for (int i = 0; i < jarray.size(); i++) {
                        JSONObject object2 = JSON.parseObject(jarray.get(i).toString());
                        Children children = new Children();
                        children.chilId = object2.getIntValue("id");
                        children.chilName = object2.getString("formName");
                        chilist.add(children);
                    }
                    hashProcess.put(processNameViewId, chilist.get(0).chilId + "");
                    flowId = chilist.get(0).chilId;
                    TextView proName = (TextView) findViewById(processNameViewId);
                    proName.setText(chilist.get(0).chilName);
                } else {
                    // With no flows listed the user is told so and the screen closes.
                    ToastUtils.showShortCenterToast(this, "该审批暂无流程");
                    finish();
                }
            }
            // With exactly one flow there is nothing to choose, so the chooser row is hidden.
            if (chilist.size() == 1) {//只有一个流程时隐藏流程选择
                findViewById(processChoiceGroupId).setVisibility(View.GONE);
            }
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv2&formId=" + fromId + "&flowid=" + id + "&isbzj=1&projectId=" + projectId, 357, this);
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    @Override
    public void onLocationSuccess(LocationEntity locationEntity) {
        TextView location = null;
        for (int i = 0; i < listCess.size(); i++) {
            if (7 == listCess.get(i).type) {
                location = (TextView) findViewById(listCess.get(i).controlId);
                if (locationEntity.successCode == 1) {
                    String city = locationEntity.getCity();//获取城市
                    String district = locationEntity.getDistrict();//城区
                    Log.e("onLocationChanged", "city: " + city);
                    Log.e("onLocationChanged", "district: " + district);
                    location.setText(locationEntity.getAddress());
                } else {
                    location.setText("定位失败," + locationEntity.errorDescription);
                }
            } else if (listCess.get(i).type == 10) {//控件组
                for (int j = 0; j < mProcessGroupTypes.size(); j++) {
                    for (int k = 0; k < mProcessGroupTypes.get(j).mProcess.size(); k++) {
                        Process process = mProcessGroupTypes.get(j).mProcess.get(k);
                        if (process.type == 7) {
                            if (locationEntity.successCode == 1) {
                                String city = locationEntity.getCity();//获取城市
                                String district = locationEntity.getDistrict();//城区
                                Log.e("onLocationChanged", "city: " + city);
                                Log.e("onLocationChanged", "district: " + district);
                                process.contentStr = locationEntity.getAddress();
                            } else {
                                process.contentStr = "定位失败," + locationEntity.errorDescription;
                            }
                            mProcessGroupTypes.get(j).mProcess.set(k, process);
                        }
                    }
                }
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passed as the plans extra to the group picker opened for type 15.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();


    /**
     * Copies the text shown in each group row into its Process; with isAdd true it then appends a
     * copy of the first group and redraws. Callers run it with false before reading or changing
     * mProcessGroupTypes so values typed since the last redraw are kept.
     */
    private void mAddGroupView(boolean isAdd) {
        for (int i = 0; i < listViewScroll.getChildCount(); i++) {
            // Reading relies on child i of the list showing group i; when the counts differ
            // nothing is read.
            if (mProcessGroupTypes.size() != listViewScroll.getChildCount()) {
                break;
            }
            LinearLayout linearLayout = (LinearLayout) listViewScroll.getChildAt(i);
            linearLayout = (LinearLayout) linearLayout.findViewById(R.id.approvalprocess_linear);
            ProcessGroupType processGroupType = mProcessGroupTypes.get(i);
            for (int j = 0; j < processGroupType.mProcess.size(); j++) {
                Process process = processGroupType.mProcess.get(j);
                // Types 1 and 9 sit in a RelativeLayout with an EditText, type 2 in a LinearLayout
                // with an EditText, and types 3 to 8 in a RelativeLayout with a TextView; a
                // missing view leaves contentStr unchanged.
                switch (process.type) {
                    case 1:
                    case 9:
                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.findViewById(process.labelId);
                        if (relativeLayout == null) {
                            continue;
                        }
                        EditText contentView = (EditText) relativeLayout.findViewById(process.controlId);
                        if (contentView == null) {
                            continue;
                        }
                        process.contentStr = contentView.getText().toString();
                        break;
                    case 2:
                        LinearLayout mLinearLayout = (LinearLayout) linearLayout.findViewById(process.labelId);
                        if (mLinearLayout == null) {
                            continue;
                        }
                        EditText mContent = (EditText) mLinearLayout.findViewById(process.controlId);
                        if (mContent == null) {
                            continue;
                        }
                        process.contentStr = mContent.getText().toString();
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        RelativeLayout myLinearlayout = (RelativeLayout) linearLayout.findViewById(process.labelId);
                        if (myLinearlayout == null) {
                            continue;
                        }
                        TextView myLinearlayoutView = (TextView) myLinearlayout.findViewById(process.controlId);
                        if (myLinearlayoutView == null) {
                            continue;
                        }
                        process.contentStr = myLinearlayoutView.getText().toString();
                        break;
                }
                processGroupType.mProcess.set(j, process);
            }
        }
        if (isAdd) {//添加控件
            if (mProcessGroupTypes.size() > 0) {
                ProcessGroupType sprocessGroupType = new ProcessGroupType();
                sprocessGroupType.id = mProcessGroupTypes.get(0).id;
                sprocessGroupType.groupName = mProcessGroupTypes.get(0).groupName;
                sprocessGroupType.sizeCount = mProcessGroupTypes.size();
                sprocessGroupType.mProcess = new ArrayList<Process>();
                for (int i = 0; i < mProcessGroupTypes.get(0).mProcess.size(); i++) {
                    Process process = new Process();
                    process.id = mProcessGroupTypes.get(0).mProcess.get(i).id;
                    process.name = mProcessGroupTypes.get(0).mProcess.get(i).name;
                    process.choiseId = "";
                    // The new group starts with empty values except location fields, which keep
                    // the address already found.
                    if (mProcessGroupTypes.get(0).mProcess.get(i).type == 7) {
                        process.contentStr = mProcessGroupTypes.get(0).mProcess.get(i).contentStr;
                    } else {
                        process.contentStr = "";
                    }
                    process.type = mProcessGroupTypes.get(0).mProcess.get(i).type;
                    process.typeStr = mProcessGroupTypes.get(0).mProcess.get(i).typeStr;
                    // A newly added group copies the ids of the first group, shifted one past the
                    // shift of the last group. For example, if the last group uses controlId 501,
                    // controlId 500 becomes 502 in the new group. That way findViewById and pickId
                    // can tell the copies apart.
                    int shift = mProcessGroupTypes.get(mProcessGroupTypes.size() - 1).mProcess.get(i).controlId - mProcessGroupTypes.get(0).mProcess.get(i).controlId + 1;
                    process.controlId = mProcessGroupTypes.get(0).mProcess.get(i).controlId + shift;
                    process.labelId = mProcessGroupTypes.get(0).mProcess.get(i).labelId + shift;
                    process.sizeCount = mProcessGroupTypes.size() + sprocessGroupType.mProcess.size();
                    process.children = new ArrayList<Process.Children>();
                    // Options are copied with id and name only; leave unit, day conversion and
                    // calc type stay unset in the copies.
                    for (int j = 0; j < mProcessGroupTypes.get(0).mProcess.get(i).children.size(); j++) {
                        Process.Children sChildren = new Process.Children();
                        sChildren.chilId = mProcessGroupTypes.get(0).mProcess.get(i).children.get(j).chilId;
                        sChildren.chilName = mProcessGroupTypes.get(0).mProcess.get(i).children.get(j).chilName;
                        process.children.add(sChildren);
                    }
                    sprocessGroupType.mProcess.add(process);
                }
                mProcessGroupTypes.add(sprocessGroupType);
            }
            mApprovakGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the editor for a field inside a group. Typed text is first copied into the Process
     * objects so they hold current values. Choice and date dialogs get the group, the Process and
     * its index to write back; pickers set groupId 10 and pickId for onActivityResult.
     */
    private void clickGroupView(int type, int controlId) {
        if (mProcessGroupTypes.size() > 0) {
            mAddGroupView(false);
        }
        switch (type) {
            case 3:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (controlId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            String[] chilname = new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            boolean[] zs = new boolean[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.get(j).children.size(); k++) {
                                chilname[k] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilName;
                                chilid[k] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilId;
                                zs[k] = false;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (controlId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            String[] chilname = new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            boolean[] zs = new boolean[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.get(j).children.size(); k++) {
                                chilname[k] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilName;
                                chilid[k] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilId;
                                zs[k] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(this, chilname, zs, chilid, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (controlId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            String[] chilname = new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.get(j).children.size(); k++) {
                                chilname[k] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilName;
                                chilid[k] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(k).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                            break;
                        }

                    }
                }
                break;
            // Person picker for a group field; the chosen ids and names land in that Process's
            // choiseId and contentStr through onActivityResult.
            case 6:
                groupId = 10;
                pickId = controlId;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    bundle.putInt("num", 1);
                } else {
                    bundle.putInt("num", 3);
                }
                bundle.putString("addAvtar", "");
                bundle.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView nameView = ((TextView) findViewById(pickId));
                bundle.putString("addName", nameView != null ? nameView.getText().toString() : "");
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            case 7:
                groupId = 10;
                pickId = controlId;
                ToastUtils.showShortCenterToast(this, "正在发起定位，请稍后");
                restLocation();
                break;
            // Each group field with this control id gets the date dialog bound to its own group
            // and index.
            case 8:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (controlId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                        }
                    }
                }
                break;
            case 11:
                groupId = 10;
                pickId = controlId;
                intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("fromId", id + "");
                startActivityForResult(intent, 14424);
                break;
        }
    }
}
