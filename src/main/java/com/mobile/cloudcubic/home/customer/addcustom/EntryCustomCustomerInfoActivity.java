/*
 * Drives an Android screen that loads a server-defined entry form, builds one input row per field,
 * and submits the filled values as an approval workflow request. onCreate fetches either the list
 * of workflows (action 355, handled by setProcess, which then asks for the fields) or the field
 * list directly (action 357, handled by setContent). setContent calls processView for each field
 * and records it in the parallel lists listID and listCess. Pickers write chosen ids into the
 * static hashProcess map, typed text is read back from hashEditView and the views, and groupId
 * with pickId carries the pending picker target from a click to onActivityResult. Submitting runs
 * onIntentClick, which validates the fields and serialises them to JSON, then uploads the images
 * (action 20840), after which submitData posts the form (action 20872).
 */
package com.mobile.cloudcubic.home.customer.addcustom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.IdRes;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.InitiateApprovalListActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyScrollView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:录入客户（自定义表单）页面
 **/
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class EntryCustomCustomerInfoActivity extends BaseActivity implements View.OnClickListener, ApprovalGroupIn {

    // Image picker grid: created in initContainer, appended to the page at the end of setContent,
    // and its selected paths are uploaded by onIntentClick before the form is posted.
    private ImageSelectView mSelectView;
    private LinearLayout mLinearLayout;
    // List showing the dynamic group instances. It stays null unless the form has a type 10 field,
    // which setContent checks before refreshing the adapter. mAddGroupView reads its child rows to
    // copy typed text back into the group entities.
    private ListViewScroll listViewScroll;
    private MyScrollView mScrollView;
    // processLienar is the layout container that receives the scroll view built in initContainer;
    // mFindNextNodeUser opens the preview of the approval route when tapped.
    private LinearLayout processLienar, mFindNextNodeUser;

    private Resources res;
    private TextView titleName;

    // Title from the launching intent, shown in both title views and passed on to the workflow
    // chooser and the route preview; a workflow picked in the chooser replaces it on screen.
    private String title;
    private int workflowType;//0;审批流程添加表单，1;直接添加自定义表单
    // Read from the intent extra named id; sent as the formId query parameter of every form
    // request and as the fromId extra of the workflow chooser.
    private String fromId;//数据库编号
    // Read from the intent extra named fromId; sent as flowId to the route preview and to the work
    // time request, and as fromId to the project chooser.
    private int id;//表单图标（id）,
    // Sent unchanged as frontworkid when the form is posted; it is 0 when the intent carries no
    // value.
    private int frontId;//前置数据id
    @IdRes
    int copyControlId = 100001028;//抄送id
    @IdRes
    int copyLabelId = 100000028;//抄送大组件id
    @IdRes
    int departmentId = 100300020;//申请部门
    @IdRes
    int applicantId = 100500020;//申请人
    @IdRes
    int dateId = 100200020;//请选择日期
    @IdRes
    int dateLabelId = 100000020;//请选择日期（外层）

    // JSON array text built by onIntentClick and posted as the json field by submitData. It is
    // kept in a field because the image upload request runs between those two calls.
    private String mGroupStr;
    // isSubmit is raised when an upload starts and lowered on any failed request, on the final
    // post's response and when submitData stops on a missing value, so extra taps on submit start
    // no second request meanwhile. isRequired is raised by retultView or by the group check when a
    // required value is empty, and lowered as soon as the message is shown, so the next attempt
    // validates from scratch.
    private boolean isSubmit, isRequired;//防止多次点击
    @IdRes
    int processNameId = 10012693;//选择审批流程（内层）
    @IdRes
    int processGroupId = 10012692;//选择审批流程（外层）
    // Target of the pending people or project picker: pickId is the control id to fill, and
    // groupId is 10 when that control sits inside a dynamic group instance, otherwise the field
    // type. onActivityResult reads both to decide whether the result goes into a group entity or
    // into hashProcess.
    private int groupId, pickId;//动态组件类型
    private int locationId;//位置控件（id）

    // One entry per server field in response order, holding its ids, type, required flag and
    // hidden flag. It grows in step with listCess, so index i names the same field in both lists,
    // which onIntentClick relies on when it reads isSystem by the listID index.
    private List<IdType> listID = new ArrayList<>();

    //其实就是HashMap,一个键值对，存储的是id和String
    public static HashMap<Integer, String> hashProcess = new HashMap<>();
    // Maps a control id to the EditText of a text, multi-line or money input; retultView,
    // submitData and setContent read it by control id. Like hashProcess it is static and outlives
    // this screen, which is why onCreate clears both before the form is built.
    public static HashMap<Integer, EditText> hashEditView = new HashMap<>();

    //存储实体类ProcessEntity,里面属性有id,type,labelId,controlId，children等
    private List<com.mobile.cloudcubic.home.coordination.process.entity.Process> listCess = new ArrayList<>();
    //存储实体类Children,里面属性有chilId,chilName
    private ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilist = new ArrayList<>();
    private ApprovalGroupAdapter mApprovakGroupAdapter;//adapter
    // Instances of the dynamic group shown by the adapter. setContent adds one template per type
    // 10 field, mAddGroupView appends copies of entry 0 with ids offset by the current count, and
    // delete refuses to remove entry 0.
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();

    // Single-shot location client; processView starts it when a type 7 field appears, and its
    // listener writes the address into location controls and into type 7 entities of group
    // instances.
    private AMapLocationClient mLocationClient;

    // Optional start of the allowed range for system date fields of system type 3 or 6; when
    // empty, the picker is set up with setMaxDate instead of setRangeDate.
    private String signCardBeginTime;
    // Second argument passed to setRangeDate; it defaults to 4 when the intent has no value, and a
    // passed 0 is replaced by 5 in onCreate.
    private int signCardTomorrowTime;

    // Attributes of the option last chosen in a system single-choice field, posted as leaveunit,
    // dateconvert and calctype. A levaeunitAttr above 0 lets a linked date field open the plain
    // date-time dialog. Before any pick the two strings are null, and string concatenation in
    // submitData sends them as the text null.
    private int levaeunitAttr = 0;
    private String dayconvert;
    private String calctype;
    // Control ids from the latest work time response, in row order. submitData sends the text of
    // the first as workmanagename and builds the workmanagetime value from the others.
    private List<Integer> ApplyIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the SysApplication activity list, the same list from which the final
        // post's success handler removes the workflow chooser screens.
        SysApplication.getInstance().addActivity(this);
        // The static maps keep entries from any earlier form, so they are emptied before new
        // controls are keyed into them.
        hashProcess.clear();
        hashEditView.clear();
        workflowType = getIntent().getIntExtra("workflowType", 0);
        fromId = getIntent().getStringExtra("id");
        id = getIntent().getIntExtra("fromId", 0);
        frontId = getIntent().getIntExtra("frontId", 0);
        title = getIntent().getStringExtra("title");
        signCardBeginTime = getIntent().getStringExtra("signCardBeginTime");
        signCardTomorrowTime = getIntent().getIntExtra("signCardTomorrowTime", 4);
        if (signCardTomorrowTime == 0) {
            signCardTomorrowTime = 5;
        }
        res = getResources();
        // initContainer must run before the branch below: it creates the processNameId row that
        // the workflowType 1 path writes to and mSelectView that later code reads. initLocation
        // runs before any field list arrives so processView can start the client.
        initContainer();
        initLocation();
        // workflowType 1 arrives with the workflow already chosen: its processId is stored under
        // processNameId, which submitData sends as flowId, and the field list is fetched at once.
        // Otherwise the workflow list is fetched first and setProcess requests the fields after
        // handling it.
        if (workflowType == 1) {
            hashProcess.put(processNameId, "" + getIntent().getIntExtra("processId", 0));
            TextView textView = findViewById(processNameId);
            textView.setText(getIntent().getStringExtra("name"));
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv1&formId=" + fromId, 357, EntryCustomCustomerInfoActivity.this);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=workflowinfolist&formId=" + fromId, 355, EntryCustomCustomerInfoActivity.this);
        }
    }

    // Builds the fixed top of the page inside a scroll view: workflow chooser, applicant,
    // department and a date row, each followed by a divider. Server fields are appended later by
    // setContent into the same mLinearLayout, after these rows. The image selector is configured
    // here but only added to the page at the end of setContent, so it sits below the server
    // fields.
    private void initContainer() {
        mFindNextNodeUser = findViewById(R.id.find_nextnodeuser);
        mFindNextNodeUser.setOnClickListener(this);

        titleName = findViewById(R.id.title_name);
        processLienar = findViewById(R.id.process_lienar);

        mScrollView = new MyScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        //选择审批流程
        mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, processGroupId, processNameId,
                ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "审批流程", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
        //申请人
        mLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000050, applicantId, null, "申请人", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
        //申请部门
        mLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, 100000030, departmentId, null, "申请部门", ""));
        mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
        //请选择日期
        mLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, dateLabelId, dateId, null, "申请时间", "请选择日期（必填）"));
        // The date row starts filled with the current date, so the non-empty date check in
        // submitData passes without a pick.
        Calendar calendar = Calendar.getInstance();
        TextView tv = (TextView) findViewById(dateId);
        tv.setText(DateFormat.format("yyy-MM-dd", calendar));
        mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));

        //图片选择
        mSelectView = new ImageSelectView(this);
        mSelectView.setGridNum(9);
        // Tapping the camera tile opens the multi-image selector with a limit of 9 images, a
        // minimum size of 100000 and the current picks preselected; the selection returns under
        // request code 732 and replaces the grid's list in onActivityResult.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(EntryCustomCustomerInfoActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                EntryCustomCustomerInfoActivity.this.startActivityForResult(intent, 732);
            }
        });
        setOperationContent("提交");
        setTitleContent(title);
        titleName.setText(title);
    }

    // Dispatches responses by request code: 355 goes to setProcess, 357 to setContent, 20840
    // (image upload) to submitData, 20872 is the final post and 3358 is the work time data
    // requested from date pickers.
    @Override
    public void onSuccess(String result, int action) {
        setLoadingDiaLog(false);
        if (action == 355) {
            setLoadingDiaLog(false);
            setProcess(result);
        } else if (action == 357) {
            setLoadingDiaLog(false);
            setContent(result);
        } else if (action == 20840) {
            // The upload result is the image path text handed to submitData; the spinner is kept
            // up because submitData sends a second request.
            setLoadingDiaLog(true);
            submitData(result);
        } else if (action == 20872) {
            // On the final post's response the submit guard is lowered either way. On status 200
            // the listing screens get refresh broadcasts, the chooser screens are closed and a
            // finishing alert shows the server message; otherwise a plain alert shows it.
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.issued", "com.mobile.cloudcubic.refresh.pending", "com.mobile.cloudcubic.refresh.Received"});
                SysApplication.getInstance().removeActivity(ChoiseProcessActivity.class);
                SysApplication.getInstance().removeActivity(InitiateApprovalListActivity.class);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (action == 3358) {
            // Work time response: each row may show or hide a field, set its text, and replace the
            // options of the matching listCess entry, so later single-choice dialogs for that
            // field offer the new options. ApplyIds is rebuilt from the rows' control ids in
            // order.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                ApplyIds.clear();
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        // A label id whose view is not a RelativeLayout, or a control id with no
                        // view, throws here; the catch swallows it so the remaining rows are still
                        // processed.
                        try {
                            RelativeLayout layout = (RelativeLayout) findViewById(obj.getIntValue("labelId"));
                            if (layout != null) {
                                if (obj.getIntValue("isShow") == 1) {
                                    layout.setVisibility(View.GONE);//设置控件不显示
                                } else {
                                    layout.setVisibility(View.VISIBLE);//设置控件显示
                                }
                            }
                            TextView tv = (TextView) findViewById(obj.getIntValue("controlId"));
                            tv.setText(obj.getString("value"));
                        } catch (Exception e) {
                        }
                        // A fresh option list is built for each row; this local shadows the
                        // chilist field that holds the workflow list.
                        ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilist = new ArrayList<>();
                        JSONArray children = JSON.parseArray(obj.getString("children"));
                        if (children != null && children.size() > 0) {
                            for (int k = 0; k < children.size(); k++) {
                                JSONObject objch = JSON.parseObject(children.get(k).toString());
                                com.mobile.cloudcubic.home.coordination.process.entity.Process.Children entity = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                entity.chilId = objch.getIntValue("chilId");
                                entity.type = objch.getIntValue("leaveUnit");
                                entity.dayconvert = objch.getString("dateConvert");
                                entity.calctype = objch.getString("calcType");
                                entity.chilName = objch.getString("chilName");
                                chilist.add(entity);
                            }
                        }
                        //数据初始化
                        for (int k = 0; k < listCess.size(); k++) {
                            if (obj.getIntValue("id") == listCess.get(k).id) {
                                com.mobile.cloudcubic.home.coordination.process.entity.Process process = listCess.get(k);
                                process.children = chilist;
                                listCess.set(k, process);
                                break;
                            }
                        }
                        ApplyIds.add(obj.getIntValue("controlId"));
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        // Any failed request lowers the submit guard so the user can tap submit again; an upload
        // failure (20840) gets its own message, others the shared request failure text.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (action == 20840) {
            ToastUtils.showShortToast(this, "图片上传失败，请重试！");
        } else {
            ToastUtils.showShortToast(this, Config.RequestFailure);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views initContainer looks up, including the container the form
        // is built into.
        setContentView(R.layout.home_customer_addcustom_entrycustomcustomerinfo_activity);
    }

    @Override
    protected String setTitleString() {
        // No fixed title here; initContainer sets it from the intent, and the workflow chooser
        // result can replace it.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

        // isGroup is 1 when group instances exist. mAddGroupView(false) then copies the text shown
        // in the group rows into each entity's contentStr, since the JSON below reads the
        // entities, not the views.
        int isGroup = 0;

        if (mProcessGroupTypes.size() > 0) {
            isGroup = 1;
            mAddGroupView(false);
        }

        // Submit step one. Example output for a visible text field with id 12 holding abc on a
        // non-system field:
        // {"id":12,"num":0,"isGroup":"0","chilId":"0","type":1,"isSystem":0,"value":"abc"}. If no
        // required value is missing, the image upload starts and its response leads to submitData.
        StringBuilder str = new StringBuilder();
        str.append("[");
        for (int i = 0; i < listID.size(); i++) {
            // Fields flagged isShow 1 are left out of the JSON.
            if (listID.get(i).isShow != 1) {
                if (i > 0) {
                    str.append(",");
                }
                str.append("{");
                // Once an earlier field has flagged a missing value the loop stops; the unfinished
                // text is discarded because the flag blocks submission after the loop.
                if (isRequired) {
                    break;
                }
                // Text, multi-line, location, date and money fields send the entered text as
                // value. retultView prefixes its result with the field id and a bar, which replace
                // strips: id 12 with text abc gives 12|abc and is sent as abc. listCess.get(i) is
                // the same field because both lists are filled together.
                if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7 || listID.get(i).type == 8 || listID.get(i).type == 9) {
                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":0,");
                    str.append("\"isGroup\":\"0\",");
                    str.append("\"chilId\":\"0\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type == 6 || listID.get(i).type == 11) {
                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":0,");
                    str.append("\"isGroup\":\"0\",");
                    str.append("\"chilId\":\"0\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    str.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
                } else if (listID.get(i).type != 10) {
                    str.append("\"id\":" + listID.get(i).id + ",");
                    str.append("\"num\":0,");
                    str.append("\"isGroup\":\"0\",");
                    str.append("\"type\":" + listID.get(i).type + ",");
                    str.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                    str.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                    str.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                    str.append("\"value\":\"\"");
                }
                // A dynamic group writes its own closing braces. Without instances it sends one
                // header entry; with instances it sends, for each instance j, a header entry with
                // num j+1 followed by one entry per inner field carrying the same num. Example:
                // two instances of a group with inner fields 40 and 41 give header 1, 40, 41,
                // header 2, 40, 41. The first header reuses the brace opened above; later headers
                // open their own.
                if (listID.get(i).type == 10) {
                    if (isGroup == 0) {
                        str.append("\"id\":" + listID.get(i).id + ",");
                        str.append("\"num\":0,");
                        str.append("\"isGroup\":\"1\",");
                        str.append("\"chilId\":\"\",");
                        str.append("\"type\":" + listID.get(i).type + ",");
                        str.append("\"value\":\"\"");
                        str.append("}");
                    } else {
                        for (int j = 0; j < mProcessGroupTypes.size(); j++) {
                            ProcessGroupType ProcessGroupEntity = mProcessGroupTypes.get(j);
                            if (j > 0) {
                                str.append(",");
                                str.append("{");
                            }
                            str.append("\"id\":" + listID.get(i).id + ",");
                            str.append("\"num\":" + (j + 1) + ",");
                            str.append("\"isGroup\":\"1\",");
                            str.append("\"chilId\":\"\",");
                            str.append("\"type\":" + listID.get(i).type + ",");
                            str.append("\"value\":\"\"");
                            str.append("}");
                            for (int k = 0; k < ProcessGroupEntity.mProcess.size(); k++) {
                                com.mobile.cloudcubic.home.coordination.process.entity.Process entity = ProcessGroupEntity.mProcess.get(k);
                                str.append(",");
                                str.append("{");
                                str.append("\"id\":" + entity.id + ",");
                                str.append("\"num\":" + (j + 1) + ",");
                                str.append("\"isGroup\":\"1\",");
                                str.append("\"type\":" + entity.type + ",");
                                // Required inner fields raise isRequired when empty: choice,
                                // people and project types test choiseId, all others contentStr.
                                // An entry left without chilId and value is not sent, because the
                                // flag stops submission.
                                switch (entity.type) {
                                    case 3: //单选
                                    case 4: //多选
                                    case 5://其他
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {//必填项
                                            isRequired = true;
                                        } else {
                                            str.append("\"chilId\":\"" + entity.choiseId + "\",");
                                            str.append("\"value\":\"" + entity.contentStr + "\"");
                                        }
                                        break;
                                    case 6://选择人员
                                    case 11: //选择项目
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.choiseId)) {//必填项
                                            isRequired = true;
                                        } else {
                                            str.append("\"chilId\":\"0\",");
                                            str.append("\"value\":\"" + entity.choiseId + "\"");
                                        }
                                        break;
                                    default:
                                        if (entity.checkNull == 1 && TextUtils.isEmpty(entity.contentStr)) {//未填写必填项
                                            isRequired = true;
                                        } else {
                                            str.append("\"chilId\":\"0\",");
                                            str.append("\"value\":\"" + entity.contentStr + "\"");
                                        }
                                        break;
                                }
                                str.append("}");
                            }
                        }
                    }
                }
                // Type 10 closed its own entries above, so only other types get the closing brace
                // here.
                if (listID.get(i).type != 10) {
                    str.append("}");
                }
            }
        }
        str.append("]");
        // A missing required value shows a toast and clears the flag so the next tap validates
        // afresh; nothing is uploaded or posted.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this, "必填项不能为空");
        } else {
            mGroupStr = str.toString();
            Log.d("ApprovalProcess", str.toString());
            // While an upload or post is pending the guard makes further taps do nothing.
            // volleyUpload is called even with an empty image list; only the loading text depends
            // on whether images were picked.
            if (!isSubmit) {//判断正在提交中，每个实体提交一次
                isSubmit = true;//正在提交数据
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, EntryCustomCustomerInfoActivity.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: the route preview row, the add-group button, the workflow
        // chooser, and otherwise field labels. A label found in listID opens its picker through
        // clickView, a group row label tagged with its Process entity goes to clickGroupView, and
        // the copy-to row reuses the people picker with copyControlId as target.
        if (v.getId() == R.id.find_nextnodeuser) {//提前查看流程
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            intent.putExtra("flowId", id);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (v.getId() == R.id.approvalprocess_linear) {//添加审批流程人员
            mAddGroupView(true);
        } else if (v.getId() == processGroupId) {//选择表单
            // The chooser answers with result code 293, which onActivityResult handles by storing
            // the new workflow id and renaming the title.
            Intent intent = new Intent(this, ChoiseProcessActivity.class);
            intent.putExtra("fromId", fromId);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 13864);
        } else {
            for (int i = 0; i < listID.size(); i++) {
                if (v.getId() == listID.get(i).lableid) {
                    clickView(listID.get(i).type, listID.get(i).subItemId);
                    break;
                }
            }
            if (v.getTag() != null) {
                com.mobile.cloudcubic.home.coordination.process.entity.Process entity = (com.mobile.cloudcubic.home.coordination.process.entity.Process) v.getTag();
                if (entity != null && v.getId() == entity.labelId) {
                    clickGroupView(entity.type, entity.controlId);
                }
            }
            if (v.getId() == copyLabelId) {
                clickView(6, copyControlId);
            }
        }
    }

    @Override
    public void delete(int position) {
        // Removes a group instance at the adapter's request. Index 0 is the template mAddGroupView
        // copies, so it is refused with a message; with no instances nothing happens.
        if (mProcessGroupTypes.size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(this, "当前为第一项不能删除");
            } else {
                mProcessGroupTypes.remove(position);
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    // 客户录入表单没有汇总金额/数量/单价的控件，明细失焦时无需合计
    @Override
    public void onMoneyCheck() {
    }

    @Override
    public void onCountCheck() {
    }

    @Override
    public void onPriceCheck() {
    }

    /**
     * @param id         流程id
     * @param lableid    标签组件id
     * @param type       分类 1：文本单行 2：多行文本输入 3：下拉单选 4:下拉多选 5：单选
     *                   6：选择人员 7:自动获取地址 8:时间 9:金额单行输入 10:动态组件 11：选择项目
     * @param subItemId  小组件
     * @param title      名称
     * @param remmark    备注
     * @param checkNull  必填项 1必填 0选填
     * @param isShow     是否隐藏字段（0;不是 1;是）
     */
    private void processView(int id, int type, int lableid, final int subItemId, String title, String remmark, int checkNull, int isShow) {
        // Records the field in listID before building any view, so listID order follows the server
        // rows, then appends the row for its type followed by a divider. Types outside the switch
        // get the listID entry but no view.
        listID.add(new IdType(id, lableid, type, subItemId, checkNull, isShow));
        switch (type) {
            case 1://文本单行
                mLinearLayout.addView(ControlGroupUtils.getSingleInputGroup(this, lableid, subItemId, title, remmark, 1));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 2://多行文本
                mLinearLayout.addView(ControlGroupUtils.getMultipleLineInputGroup(this, lableid, subItemId, title, remmark, 5));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 3://单选
                // Single choice, multi choice, other choice, date, people and project all use the
                // same chooser row; only the icon differs, and the type decides which picker
                // clickView opens.
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 4://多选
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 5://其他
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 9://金额数字
                mLinearLayout.addView(ControlGroupUtils.getMoneySingleInputGroup(this, lableid, subItemId, title, remmark, 1));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 7://自动获取系统定位
                mLinearLayout.addView(ControlGroupUtils.getPositionGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_location), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                // Remembers the last location control and starts the single-shot request; the
                // listener fills every type 7 control, so several location fields share one
                // result.
                locationId = subItemId;
                mLocationClient.startLocation();
                break;
            case 8://日期选择
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 6://选择人员
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 10://动态组件
                // The adapter is built over mProcessGroupTypes, which already holds this field's
                // template because setContent adds it before calling processView; this activity
                // receives its delete and total callbacks.
                listViewScroll = ControlGroupUtils.getDynamicGroup(this, mLinearLayout, title);
                mApprovakGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupTypes);
                mApprovakGroupAdapter.setApprovalLisnter(this);
                listViewScroll.setAdapter(mApprovakGroupAdapter);
                mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));
                break;
            case 11:
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, lableid, subItemId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), title, remmark));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
        }
    }

    /**
     * @param type    类型 1：文本单行 2：多行文本输入 3：下拉单选 4:下拉多选 5：单选
     *                6：选择人员 7:自动获取地址 8:时间 9:金额单行输入 10:动态组件
     * @param subItem 小组件
     */
    private void clickView(int type, final int subItem) {
        // Opens the picker matching a top-level field's type. subItem is the field's control id,
        // used both to find its options in listCess and as the key under which the choice is
        // stored. Types 6 and 11 launch activities and leave their target in groupId and pickId
        // for onActivityResult.
        switch (type) {
            case 3://单选
                for (int i = 0; i < listCess.size(); i++) {
                    if (subItem == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        final int[] chilid = new int[listCess.get(i).children.size()];
                        final int[] levaeunit = new int[listCess.get(i).children.size()];
                        final String[] dayc = new String[listCess.get(i).children.size()];
                        final String[] calc = new String[listCess.get(i).children.size()];
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            levaeunit[j] = listCess.get(i).children.get(j).type;
                            dayc[j] = listCess.get(i).children.get(j).dayconvert;
                            calc[j] = listCess.get(i).children.get(j).calctype;
                            chilbool[j] = false;
                        }
                        // position lets the dialog callback reach the field entry after the loop
                        // index has moved on. The dialog preselects the first option, and a pick
                        // stores that option's id under the control id.
                        final int position = i;
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
                        builder.setTitle("请选择");
                        builder.setSingleChoiceItems(chilname, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView tv = (TextView) findViewById(subItem);
                                tv.setText(chilname[which]);
                                if (hashProcess.containsKey(subItem)) {
                                    hashProcess.remove(subItem);
                                }
                                hashProcess.put(subItem, "" + chilid[which]);
                                // For a system field the chosen option's leave unit, date
                                // conversion and calc type become the values posted by submitData.
                                if (listCess.get(position).isSystem == 1) {
                                    levaeunitAttr = levaeunit[which];
                                    dayconvert = dayc[which];
                                    calctype = calc[which];
                                }
                                // Choosing a system option clears the text of every typeAttr 1
                                // control, so dates picked under the old option must be picked
                                // again.
                                for (int j = 0; j < listCess.size(); j++) {
                                    if (listCess.get(position).isSystem == 1 && listCess.get(j).typeAttr == 1) {
                                        TextView tv2 = (TextView) findViewById(listCess.get(j).controlId);
                                        tv2.setText("");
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
                        // Lists longer than five items get their dialog height set from
                        // Utils.getUISize with factor 0.8 after the dialog is shown.
                        if (chilname.length > 5) {
                            Window dialogWindow = dialog.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.height = Utils.getUISize(this, 0.8);
                            dialogWindow.setAttributes(lp);
                        }
                        break;
                    }
                }
                break;
            case 4://多选
                for (int i = 0; i < listCess.size(); i++) {
                    if (subItem == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        boolean[] chilbool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                            chilbool[j] = false;
                        }
                        // Multi choice and other choice dialogs are handled by ControlGroupUtils
                        // with the control id as target.
                        ControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid, subItem);
                        break;
                    }
                }
                break;
            case 5://其他
                for (int i = 0; i < listCess.size(); i++) {
                    if (subItem == listCess.get(i).controlId) {
                        String[] chilname = new String[listCess.get(i).children.size()];
                        int[] chilid = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            chilname[j] = listCess.get(i).children.get(j).chilName;
                            chilid[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, subItem);
                        break;
                    }
                }
                break;
            case 8://日期选择
                for (int i = 0; i < listCess.size(); i++) {
                    if (subItem == listCess.get(i).controlId) {
                        // A typeAttr 1 date field opens the plain date-time dialog only after a
                        // leave unit above 0 has been chosen. Before that, system fields take the
                        // bounded pickers below and non-system fields use
                        // ControlGroupUtils.showDataTimeDialog.
                        if (listCess.get(i).typeAttr == 1) {//请假外键
                            if (levaeunitAttr > 0) {
                                final int datetimeid = subItem;
                                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String time) {
                                        TextView tv = (TextView) findViewById(datetimeid);
                                        tv.setText(time);
                                    }
                                }).show();
                            } else {
                                if (listCess.get(i).isSystem == 1) {//系统表单
                                    final int datetimeid = subItem;
                                    final int finalI = i;
                                    // System fields of system type 3 or 6 get a bounded picker:
                                    // setRangeDate with signCardBeginTime and signCardTomorrowTime
                                    // when a start was passed, setMaxDate otherwise. Other system
                                    // types open the unbounded dialog.
                                    if (listCess.get(finalI).systemType == 6 || listCess.get(finalI).systemType == 3) {
                                        if (TextUtils.isEmpty(signCardBeginTime)) {
                                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String time) {
                                                    // For system type 6 the picked time is posted with
                                                    // flowid set to id; the response (3358) updates
                                                    // visibility, text and options of related fields.
                                                    // The control text is set here without waiting for
                                                    // that response.
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("time", time);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, map, EntryCustomCustomerInfoActivity.this);
                                                    }
                                                    TextView tv = (TextView) findViewById(datetimeid);
                                                    tv.setText(time);
                                                }
                                            }).setMaxDate();
                                        } else {
                                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String time) {
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("time", time);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + id, 3358, map, EntryCustomCustomerInfoActivity.this);
                                                    }
                                                    TextView tv = (TextView) findViewById(datetimeid);
                                                    tv.setText(time);
                                                }
                                            }).setRangeDate(signCardBeginTime, signCardTomorrowTime);
                                        }
                                    } else {
                                        new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                            @Override
                                            public void getDateTime(String time) {
                                                TextView tv = (TextView) findViewById(datetimeid);
                                                tv.setText(time);
                                            }
                                        }).show();
                                    }
                                } else {
                                    ControlGroupUtils.showDataTimeDialog(this, subItem);
                                }
                            }
                        } else {
                            ControlGroupUtils.showDataTimeDialog(this, subItem);
                        }
                        break;
                    }
                }
                break;
            // People picker: it answers with result code 10001 under request 1000. groupId is the
            // field type 6, not 10, so onActivityResult writes the result into hashProcess.
            case 6://多人选择
                groupId = type;
                pickId = subItem;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            // Project picker: it answers with result code 5414 under request 14424 and is handled
            // the same way.
            case 11:
                groupId = type;
                pickId = subItem;
                Intent projectIntent = new Intent(this, ChoiseProjectActivity.class);
                projectIntent.putExtra("fromId", id + "");
                startActivityForResult(projectIntent, 14424);
                break;
        }
    }

    /**
     * 上传数据
     */
    private void submitData(String result) {
        // Submit step two, called with the upload result. It reads every non-group field again
        // through retultView, validates, then posts the form with the header rows, work time data,
        // copy list, remark, image paths and mGroupStr.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        String value = "";
        String chilValue = "";
        // Fields are split by type: 3, 4, 5 and 7 go into chilValue joined by -, the rest (1, 2,
        // 6, 8, 9, 11) into value joined by ^, each keeping its id| prefix. Example: text id 12
        // with abc and money id 13 with 50 give value 12|abc^13|50 once the trailing ^ is trimmed.
        for (int i = 0; i < listID.size(); i++) {
            if (isRequired) {
                break;
            }
            if (listID.get(i).type != 10) {
                if (listID.get(i).type > 2 && listID.get(i).type < 8 && listID.get(i).type != 6) {
                    chilValue += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "-";
                } else {
                    value += retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull) + "^";
                }
            }
        }
        // A missing value here also lowers isSubmit and the spinner, since the upload has already
        // finished and the user must be able to submit again.
        if (isRequired) {
            isRequired = false;
            isSubmit = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
        } else {
            TextView textView1 = findViewById(applicantId);
            TextView textView2 = findViewById(departmentId);
            String applyName = textView1.getText().toString();
            String departmentName = textView2.getText().toString();
            String datatime;
            TextView textView;
            textView = findViewById(dateId);
            if (textView != null) {
                datatime = textView.getText().toString();
            } else {
                datatime = "";
            }
            // An empty date stops the post with the same message and resets the guard.
            if (datatime.length() == 0) {
                isSubmit = false;
                setLoadingDiaLog(false);
                DialogBox.alert(this, "必填项不能为空");
                return;
            }
            // The first ApplyIds entry supplies workmanagename from its text. Each later entry
            // yields a list of its field's options, marked 1 when the option equals the shown text
            // and 0 otherwise, joined by /. Example: options Morning, Noon, Evening with Noon
            // shown give 0,Morning/1,Noon/0,Evening. All later entries share the workmanagetime
            // key, so the map keeps the last one built.
            for (int j = 0; j < ApplyIds.size(); j++) {
                if (j == 0) {
                    TextView textView_workmanagename = findViewById(ApplyIds.get(j));
                    map.put("workmanagename", textView_workmanagename != null ? textView_workmanagename.getText().toString() : "");
                } else {
                    List<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilist = null;
                    for (int k = 0; k < listCess.size(); k++) {
                        if (ApplyIds.get(j) == listCess.get(k).controlId) {
                            com.mobile.cloudcubic.home.coordination.process.entity.Process process = listCess.get(k);
                            chilist = process.children;
                            break;
                        }
                    }
                    // With no matching field the option list is empty and workmanagetime is sent
                    // as an empty string.
                    if (chilist == null) {
                        chilist = new ArrayList<>();
                    }
                    TextView workmanagetimetextView = findViewById(ApplyIds.get(j));
                    String workmanagetime = "";
                    for (int i = 0; i < chilist.size(); i++) {
                        if (TextUtils.isEmpty(workmanagetime)) {
                            if (workmanagetimetextView.getText().toString().equals(chilist.get(i).chilName)) {
                                workmanagetime = "1," + chilist.get(i).chilName;
                            } else {
                                workmanagetime = "0," + chilist.get(i).chilName;
                            }
                        } else {
                            if (workmanagetimetextView.getText().toString().equals(chilist.get(i).chilName)) {
                                workmanagetime = workmanagetime + "/1," + chilist.get(i).chilName;
                            } else {
                                workmanagetime = workmanagetime + "/0," + chilist.get(i).chilName;
                            }
                        }
                    }
                    map.put("workmanagetime", workmanagetime);
                }
            }
            map.put("applyName", applyName);
            map.put("departmentName", departmentName);
            map.put("date", datatime);
            map.put("frontworkid", frontId + "");
            map.put("leaveunit", levaeunitAttr + "");
            map.put("dateconvert", dayconvert + "");
            map.put("calctype", calctype + "");
            // copyusers comes from the people picker stored under copyControlId; remark is read
            // from the EditText keyed 100020050, the remark box that setContent adds.
            map.put("copyusers", hashProcess.get(copyControlId) != null ? hashProcess.get(copyControlId) : "");
            map.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");
            // imagePath is sent only for a non-empty upload result; value and chilValue only when
            // at least one field fed them.
            if (!result.equals("")) {
                map.put("imagePath", result);
            }
            if (value.length() > 0) {
                map.put("value", value.substring(0, value.length() - 1));
            }
            if (chilValue.length() > 0) {
                map.put("chilValue", chilValue.substring(0, chilValue.length() - 1));
            }
            if (!TextUtils.isEmpty(mGroupStr)) {
                map.put("json", mGroupStr);
            }
            // flowId is the workflow id stored under processNameId, set from the intent, the
            // workflow list or the chooser; the response arrives as 20872.
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=newaddv1&formId=" + fromId + "&flowId=" + (hashProcess.get(processNameId) != null ? hashProcess.get(processNameId) : ""), 20872, map, EntryCustomCustomerInfoActivity.this);
        }
    }

    /**
     * 提取所有的结果
     **/
    private String retultView(int groupId, int type, int id, int checkNull) {
        // Reads a field's current value by control id: text, multi-line and money from
        // hashEditView, choice, people and project from hashProcess, location and date from the
        // view text; any other type gives an empty string. It returns groupId|value and, as a side
        // effect, raises isRequired for an empty required non-group field, which the callers check
        // after their loops.
        String result = "";
        if (type == 1) {//文本单行
            if (hashEditView.get(id) != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        } else if (type == 2) {//文本多行
            if (hashEditView.get(id) != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        } else if (type == 3) {//单选
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 4) {//多选
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 5 || type == 11) {//其他
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 6) {//选择人员
            if (hashProcess.get(id) != null) {
                result = hashProcess.get(id);
            } else {
                result = "";
            }
        } else if (type == 7) {//地址
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        } else if (type == 8) {//时间
            TextView textView = (TextView) findViewById(id);
            if (textView != null) {
                result = textView.getText().toString();
            } else {
                result = "";
            }
        } else if (type == 9) {//金额
            if (hashEditView.get(id) != null) {
                result = hashEditView.get(id).getText().toString();
            } else {
                result = "";
            }
        }
        if (type != 10) {
            if (checkNull == 1 && result.equals("")) {//未进行数据填写
                isRequired = true;
            }
        }
        return groupId + "|" + result;
    }

    /**
     * 获取控件显示的文本
     **/
    private String getResultStr(int subItemId) {
        // A missing view gives an empty string, so chilName is sent empty for a control that was
        // never built.
        TextView tx = (TextView) findViewById(subItemId);
        return tx == null ? "" : tx.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies picker results by request and result code pair; a cancelled or unmatched result
        // leaves the page unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 10001) {
            String pickid = data.getStringExtra("addId");
            // groupId 10 means the picker was opened from a group row: every group entity whose
            // controlId equals pickId gets the chosen ids and names, and the adapter redraws.
            // Otherwise the ids go into hashProcess under pickId and the names into that control.
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.size(); k++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            com.mobile.cloudcubic.home.coordination.process.entity.Process entity = mProcessGroupTypes.get(i).mProcess.get(k);
                            entity.choiseId = pickid;
                            entity.contentStr = data.getStringExtra("addName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, pickid);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 13864 && resultCode == 293) {
            // A new workflow replaces the stored flow id and renames the chooser row and both
            // title views.
            if (hashProcess.containsKey(processNameId)) {
                hashProcess.remove(processNameId);
            }
            hashProcess.put(processNameId, "" + data.getIntExtra("processId", 0));
            TextView textView = (TextView) findViewById(processNameId);
            textView.setText(data.getStringExtra("name"));
            setTitleContent(data.getStringExtra("name"));
            titleName.setText(data.getStringExtra("name"));
        } else if (requestCode == 14424 && resultCode == 5414) {
            // The project result follows the same routing as the people result, storing the
            // project id and showing the project name.
            int projectId = data.getIntExtra("projectId", 0);
            if (groupId == 10) {
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.size(); k++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            com.mobile.cloudcubic.home.coordination.process.entity.Process entity = mProcessGroupTypes.get(i).mProcess.get(k);
                            entity.choiseId = "" + projectId;
                            entity.contentStr = data.getStringExtra("projectName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, "" + projectId);
                TextView textView = (TextView) findViewById(pickId);
                textView.setText(data.getStringExtra("projectName"));
            }
        }
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            // The selector returns its whole selection, which replaces the grid's list.
            assert mResults != null;
            mSelectView.setResults(mResults);
        }
    }

    /**
     * 表单内容处理
     **/
    private void setContent(String result) {
        // Builds the form from the field list. It sets applicant and department, then for each row
        // creates a Process entity with its options, a group template for type 10 rows, the row
        // views through processView, and hides rows flagged isShow. After the rows it adds the
        // copy-to chooser, the remark box and the image grid, so these sit below the server
        // fields. A non-200 status only shows the server message.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
        } else {
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            TextView textView = (TextView) findViewById(applicantId);
            textView.setText(data.getString("userName"));
            TextView textView1 = (TextView) findViewById(departmentId);
            textView1.setText(data.getString("department"));
            JSONArray rows = JSON.parseArray(data.getString("rows"));

            if (rows != null) {
                if (rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = JSON.parseObject(rows.get(i).toString());
                        com.mobile.cloudcubic.home.coordination.process.entity.Process process = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                        process.id = obj.getIntValue("id");
                        process.name = obj.getString("name");
                        process.type = obj.getIntValue("type");
                        process.typeAttr = obj.getIntValue("typeAttr");
                        process.systemType = obj.getIntValue("systemType");
                        process.isSystem = obj.getIntValue("isSystem");
                        process.checkNull = obj.getIntValue("checkNull");
                        process.isShow = obj.getIntValue("isShow");
                        process.typeStr = obj.getString("typeStr");
                        process.controlId = obj.getIntValue("controlId");
                        process.labelId = obj.getIntValue("labelId");
                        ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> chilist = new ArrayList<>();
                        JSONArray children = JSON.parseArray(obj.getString("children"));
                        if (children != null && children.size() > 0) {
                            for (int k = 0; k < children.size(); k++) {
                                JSONObject objch = JSON.parseObject(children.get(k).toString());
                                com.mobile.cloudcubic.home.coordination.process.entity.Process.Children entity = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                entity.chilId = objch.getIntValue("chilId");
                                entity.type = objch.getIntValue("leaveUnit");
                                entity.dayconvert = objch.getString("dateConvert");
                                entity.calctype = objch.getString("calcType");
                                entity.chilName = objch.getString("chilName");
                                chilist.add(entity);
                            }
                        }
                        process.children = chilist;

                        // A type 10 row becomes a group template holding one entity per inner row,
                        // with empty choice and content so a fresh instance starts blank.
                        if (process.type == 10) {
                            ProcessGroupType ProcessEntity = new ProcessGroupType();
                            ProcessEntity.groupName = obj.getString("name");
                            ProcessEntity.mProcess = new ArrayList<>();
                            JSONArray groupRows = JSON.parseArray(obj.getString("groupRows"));
                            if (groupRows != null) {
                                for (int j = 0; j < groupRows.size(); j++) {
                                    JSONObject groupRowsObj = JSON.parseObject(groupRows.get(j).toString());
                                    com.mobile.cloudcubic.home.coordination.process.entity.Process groupRowsProcess = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                    groupRowsProcess.id = groupRowsObj.getIntValue("id");
                                    groupRowsProcess.name = groupRowsObj.getString("name");
                                    groupRowsProcess.type = groupRowsObj.getIntValue("type");
                                    groupRowsProcess.checkNull = groupRowsObj.getIntValue("checkNull");
                                    groupRowsProcess.typeStr = groupRowsObj.getString("typeStr");
                                    groupRowsProcess.choiseId = "";
                                    groupRowsProcess.contentStr = "";
                                    // Inner ids are offset by the inner row index j: controlId
                                    // becomes base plus j and labelId base plus j plus 30032.
                                    // Example: with labelId 200 the second inner row (j=1) gets
                                    // 30233. mAddGroupView later adds the instance count to these
                                    // ids for each new copy.
                                    groupRowsProcess.controlId = groupRowsObj.getIntValue("controlId") + j;
                                    groupRowsProcess.labelId = groupRowsObj.getIntValue("labelId") + j + 10000 + 20000 + 32;

                                    ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> groupRowsChilist = new ArrayList<>();
                                    JSONArray groupRowschildren = JSON.parseArray(groupRowsObj.getString("children"));
                                    if (groupRowschildren != null) {
                                        for (int t = 0; t < groupRowschildren.size(); t++) {
                                            JSONObject objch = JSON.parseObject(groupRowschildren.get(t).toString());
                                            com.mobile.cloudcubic.home.coordination.process.entity.Process.Children entity = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                            entity.chilId = objch.getIntValue("chilId");
                                            entity.type = objch.getIntValue("leaveUnit");
                                            entity.dayconvert = objch.getString("dateConvert");
                                            entity.calctype = objch.getString("calcType");
                                            entity.chilName = objch.getString("chilName");
                                            groupRowsChilist.add(entity);
                                        }
                                    }
                                    groupRowsProcess.children = groupRowsChilist;
                                    ProcessEntity.mProcess.add(groupRowsProcess);
                                }
                            }

                            mProcessGroupTypes.add(ProcessEntity);
                        }

                        processView(obj.getIntValue("id"), obj.getIntValue("type"), obj.getIntValue("labelId"),
                                obj.getIntValue("controlId"), obj.getString("name"), obj.getString("typeStr"), obj.getIntValue("checkNull"), obj.getIntValue("isShow"));

                        // Hidden rows stay in listID and listCess but their label is hidden and a
                        // single-line input stops taking focus; lookup failures are swallowed.
                        if (obj.getIntValue("isShow") == 1) {
                            try {
                                RelativeLayout layout = (RelativeLayout) findViewById(obj.getIntValue("labelId"));
                                layout.setVisibility(View.GONE);//设置控件不显示
                                if (obj.getIntValue("type") == 1) {
                                    EditText inputView = hashEditView.get(obj.getIntValue("controlId"));
                                    inputView.setFocusable(false);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Added after processView, matching the listID entry it made, so both
                        // lists keep the same index for this field.
                        listCess.add(process);
                    }
                }
                // The adapter only exists when a type 10 row created the list.
                if (listViewScroll != null) {
                    mApprovakGroupAdapter.notifyDataSetChanged();
                }
            }

            mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));

            //抄送人员
            mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, copyLabelId, copyControlId,
                    ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "抄送人", "选择需要被通知的人员（选填）"));
            mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
            //备注信息
            mLinearLayout.addView(ControlGroupUtils.getMultipleLineInputGroup(this, 100020030, 100020050, "备注", "请输入备注", 5));
            mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
            mLinearLayout.addView(mSelectView);

        }
    }

    /**
     * 审批流程
     **/
    private void setProcess(String result) {
        // Reads this form's workflows from data.row, stores each id and formName in the chilist
        // field, and preselects the first under processNameId with its name shown. With exactly
        // one workflow the chooser row is hidden; with none nothing is preselected. In both cases
        // the field list is requested next (357); a non-200 status instead ends with an alert
        // through alertFins.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        } else {
            JSONObject jobj = JSON.parseObject(jsonObject.getString("data"));
            JSONArray rows = JSON.parseArray(jobj.getString("row"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    com.mobile.cloudcubic.home.coordination.process.entity.Process.Children entity = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                    entity.chilId = obj.getIntValue("id");
                    entity.chilName = obj.getString("formName");
                    chilist.add(entity);
                }
                hashProcess.put(processNameId, "" + chilist.get(0).chilId);
                TextView textView = (TextView) findViewById(processNameId);
                textView.setText(chilist.get(0).chilName);
            }
            if (chilist.size() == 1) {
                RelativeLayout layout = (RelativeLayout) findViewById(processGroupId);
                layout.setVisibility(View.GONE);//设置控件不显示
            }
            _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=newformfieldv1&formId=" + fromId, 357, EntryCustomCustomerInfoActivity.this);
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Creates a single-shot, high-accuracy client. If construction throws, the method returns
        // before options or the listener are set.
        try { mLocationClient = new AMapLocationClient(this); } catch (Exception e) { e.printStackTrace(); return; }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // For every type 7 top-level field the address, or the error text on failure, goes
                // into its control. For each type 10 field, every type 7 entity of every group
                // instance gets the same text in contentStr and the adapter redraws. city and
                // district are only logged.
                if (aMapLocation != null) {
                    for (int i = 0; i < listCess.size(); i++) {
                        if (7 == listCess.get(i).type) {
                            TextView textView = (TextView) findViewById(listCess.get(i).controlId);
                            if (aMapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                                String city = aMapLocation.getCity();
                                String district = aMapLocation.getDistrict();
                                Log.e("onLocationChanged", "city: " + city);
                                Log.e("onLocationChanged", "district: " + district);
                                textView.setText(aMapLocation.getAddress());
                            } else {
                                textView.setText("定位失败," + aMapLocation.getErrorInfo());
                            }
                        } else if (listCess.get(i).type == 10) {
                            for (int k = 0; k < mProcessGroupTypes.size(); k++) {
                                for (int j = 0; j < mProcessGroupTypes.get(k).mProcess.size(); j++) {
                                    com.mobile.cloudcubic.home.coordination.process.entity.Process entity = mProcessGroupTypes.get(k).mProcess.get(j);
                                    if (entity.type == 7) {
                                        if (aMapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                                            String city = aMapLocation.getCity();
                                            String district = aMapLocation.getDistrict();
                                            Log.e("onLocationChanged", "city: " + city);
                                            Log.e("onLocationChanged", "district: " + district);
                                            entity.contentStr = aMapLocation.getAddress();
                                        } else {
                                            entity.contentStr = "定位失败," + aMapLocation.getErrorInfo();
                                        }
                                        mProcessGroupTypes.get(k).mProcess.set(j, entity);
                                    }
                                }
                            }
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 动态组件添加
     **/
    private void mAddGroupView(boolean isAdd) {
        // Copies what the user typed in each group row back into its entity, since submission and
        // the pickers work from the entities. The copy runs only when the list has exactly one
        // child per instance; otherwise no text is read.
        for (int i = 0; i < listViewScroll.getChildCount() && mProcessGroupTypes.size() == listViewScroll.getChildCount(); i++) {
            LinearLayout approvalprocess = ((LinearLayout) listViewScroll.getChildAt(i)).findViewById(R.id.approvalprocess_linear);
            ProcessGroupType groupEntity = mProcessGroupTypes.get(i);
            for (int k = 0; k < groupEntity.mProcess.size(); k++) {
                com.mobile.cloudcubic.home.coordination.process.entity.Process entity = groupEntity.mProcess.get(k);
                // Text and money read an EditText inside a RelativeLayout label, multi-line inside
                // a LinearLayout label, and display types read the TextView; a view that is not
                // found leaves contentStr unchanged.
                switch (entity.type) {
                    case 1://文本单行
                    case 9://获取金额数据
                        RelativeLayout inputRela = approvalprocess.findViewById(entity.labelId);
                        if (inputRela != null) {
                            EditText inputSingle = inputRela.findViewById(entity.controlId);
                            if (inputSingle != null) {
                                entity.contentStr = inputSingle.getText().toString();
                            }
                        }
                        break;
                    case 2://文本多行
                        LinearLayout inputLinear = approvalprocess.findViewById(entity.labelId);
                        if (inputLinear != null) {
                            EditText inputEdit = inputLinear.findViewById(entity.controlId);
                            if (inputEdit != null) {
                                entity.contentStr = inputEdit.getText().toString();
                            }
                        }
                        break;
                    case 3:            //单选
                    case 4:            //多选
                    case 5:            //选择列表数据
                    case 6:            //选择人员
                    case 7:            //自动获取GPS定位
                    case 8:            //日期选择
                        RelativeLayout textRela = approvalprocess.findViewById(entity.labelId);
                        if (textRela != null) {
                            TextView text = textRela.findViewById(entity.controlId);
                            if (text != null) {
                                entity.contentStr = text.getText().toString();
                            }
                        }
                        break;
                }
                groupEntity.mProcess.set(k, entity);
            }
        }
        // With isAdd, appends a copy of instance 0 with the same field ids plus the current
        // instance count, empty choices and, for type 7, the location text already obtained.
        // Example: with 2 instances, a template controlId of 5000 gives 5002. Options are copied
        // by id and name only. Without isAdd only the text copy above happens.
        if (isAdd) {
            if (mProcessGroupTypes.size() > 0) {
                ProcessGroupType groupEntity = new ProcessGroupType();
                groupEntity.id = mProcessGroupTypes.get(0).id;
                groupEntity.groupName = mProcessGroupTypes.get(0).groupName;
                groupEntity.sizeCount = mProcessGroupTypes.size();
                groupEntity.mProcess = new ArrayList<>();
                for (int i = 0; i < mProcessGroupTypes.get(0).mProcess.size(); i++) {
                    com.mobile.cloudcubic.home.coordination.process.entity.Process entity = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                    entity.id = mProcessGroupTypes.get(0).mProcess.get(i).id;
                    entity.name = mProcessGroupTypes.get(0).mProcess.get(i).name;
                    entity.choiseId = "";
                    if (mProcessGroupTypes.get(0).mProcess.get(i).type == 7) {//自动获取位置
                        entity.contentStr = mProcessGroupTypes.get(0).mProcess.get(i).contentStr;
                    } else {
                        entity.contentStr = "";
                    }
                    entity.type = mProcessGroupTypes.get(0).mProcess.get(i).type;
                    entity.typeStr = mProcessGroupTypes.get(0).mProcess.get(i).typeStr;
                    entity.controlId = mProcessGroupTypes.get(0).mProcess.get(i).controlId + mProcessGroupTypes.size();
                    entity.labelId = mProcessGroupTypes.get(0).mProcess.get(i).labelId + mProcessGroupTypes.size();
                    entity.sizeCount = mProcessGroupTypes.size() + groupEntity.mProcess.size();
                    entity.children = new ArrayList<>();
                    for (int k = 0; k < mProcessGroupTypes.get(0).mProcess.get(i).children.size(); k++) {
                        com.mobile.cloudcubic.home.coordination.process.entity.Process.Children child = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                        child.chilId = mProcessGroupTypes.get(0).mProcess.get(i).children.get(k).chilId;
                        child.chilName = mProcessGroupTypes.get(0).mProcess.get(i).children.get(k).chilName;
                        entity.children.add(child);
                    }
                    groupEntity.mProcess.add(entity);
                }
                mProcessGroupTypes.add(groupEntity);
            }
            mApprovakGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param type type=3/4/5/6/8/11，分类
     */
    private void clickGroupView(int type, int id) {
        // Copies typed text into the entities first, as onIntentClick does. It then finds the
        // entity whose controlId equals id and opens the matching dialog through
        // ControlGroupUtils, passing the instance, entity, index and adapter; the break leaves
        // only the current instance's loop.
        if (mProcessGroupTypes.size() > 0) {
            mAddGroupView(false);
        }
        switch (type) {
            case 3://单选
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupTypes.get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupTypes.get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }

                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(k), k, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 4://多选
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            boolean[] chilbool = new boolean[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupTypes.get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupTypes.get(i).mProcess.get(k).children.get(j).chilId;
                                chilbool[j] = false;
                            }

                            ControlGroupUtils.showMultiselectDialog(this, chilname, chilbool, chilid, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(k), k, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 5://其他
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            String[] chilname = new String[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            int[] chilid = new int[mProcessGroupTypes.get(i).mProcess.get(k).children.size()];
                            for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.get(k).children.size(); j++) {
                                chilname[j] = mProcessGroupTypes.get(i).mProcess.get(k).children.get(j).chilName;
                                chilid[j] = mProcessGroupTypes.get(i).mProcess.get(k).children.get(j).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, chilname, chilid, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(k), k, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 8://日期选择
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int k = 0; k < mProcessGroupTypes.get(i).mProcess.size(); k++) {
                        if (id == mProcessGroupTypes.get(i).mProcess.get(k).controlId) {
                            ControlGroupUtils.showDataTimeDialog(this, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(k), k, mApprovakGroupAdapter);
                        }
                    }
                }
                break;
            case 6://多人选择
                // People and project pickers set groupId to 10 so onActivityResult writes the
                // result into the matching group entities instead of hashProcess.
                groupId = 10;
                pickId = id;
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            case 11:
                groupId = 10;
                pickId = id;
                Intent projectIntent = new Intent(this, ChoiseProjectActivity.class);
                projectIntent.putExtra("fromId", this.id + "");
                startActivityForResult(projectIntent, 14424);
                break;
        }
    }
}
