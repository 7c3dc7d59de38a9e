/*
 * Builds an editable approval form for one design-scheme item from the server's field definitions,
 * fills it with the item's saved values and posts the edited values back. onCreate asks for the
 * form fields (request 355), and setContent turns each field into a row through processView,
 * recording it in the parallel lists listID and listCess. It then adds the copy-recipient and
 * remark rows and asks for the saved data (request 357), which setContentData writes into those
 * rows and into the repeatable group entries held in mProcessGroupTypes. Picker and dialog results
 * go into the static maps hashProcess and hashEditView, keyed by control id, or into the group
 * entries when groupId is 10. On submit, onIntentClick packs the group data into mGroupStr and
 * uploads the images (request 20840); onSuccess then calls submitData, which posts every field
 * (request 20872), with the shared isRequired flag stopping either step when a required field is
 * empty.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.content.res.Resources;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.FindApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalGroupAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.entity.ProcessGroupType;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.design.details.utils.ProgressControlGroupEditUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 项目进展--编辑流程
 */
public class ProgressApprovalProcessEditorActivity extends BaseLocationActivity implements View.OnClickListener, ApprovalGroupIn {
    /**
     * id is the item id from the intent; it goes into the formdetail, editform and getworktime
     * URLs. title is only passed on to FindApprovalProcessActivity.
     */
    private String id, title;
    /**
     * A value of 4 makes the screen view-only: initContainer adds no submit button and
     * onIntentClick returns at once. It defaults to 0 when the extra is missing.
     */
    private int currentState;
    /**
     * flowId is passed to FindApprovalProcessActivity and is also sent as the "fromId" extra when
     * the project picker opens.
     */
    private int flowId;
    /**
     * Form id that selects which field definitions the getformfield request returns.
     */
    private int fromId;
    private int locationId;
    /**
     * Field definitions in server order. setContent appends to this list and, through processView,
     * to listID in the same loop pass, so index i refers to the same field in both lists;
     * onIntentClick depends on that pairing when it reads listCess.get(i).isSystem.
     */
    private List<Process> listCess;
    /**
     * One IdType per top-level field, in build order. Its lableid is matched against clicked view
     * ids, and its subItemId is used as the control id for reading and writing values.
     */
    private List<IdType> listID;
    /**
     * Set by retultView, or by the group check in onIntentClick, when a field with checkNull 1 is
     * empty. Both submit loops stop when it is set, then reset it to false after showing the
     * message, so the next attempt starts clean.
     */
    private boolean isRequired;
    private Resources res;
    private ScrollView mScrollView;

    private LinearLayout mLinearLayout, processLienar;
    /**
     * Picked ids stored as strings keyed by control id: a single child id for single choice, an id
     * string for multi choice, user ids for the person picker and a project id for the project
     * picker. Because it is static, onCreate clears it so a previous screen's picks are not read
     * back.
     */
    public static HashMap<Integer, String> hashProcess = new HashMap<>();// 选人 选择的值放在这里
    /**
     * Edit boxes keyed by control id. Filled as the field views are built and read back on submit.
     * Static like hashProcess. It is cleared in onCreate and again in onDestroy.
     */
    public static HashMap<Integer, EditText> hashEditView = new HashMap<>();// 所有编辑框的放在这里

    /**
     * Exists only when the form has a type 10 (group) field. mAddGroupView and onMoneyCheck read
     * its child views by index, which is why they compare its child count with
     * mProcessGroupTypes.size() first.
     */
    private ListViewScroll listViewScroll;

    /**
     * Repeatable group entries shown by mApprovakGroupAdapter; each holds its own Process list.
     * Entry 0 is the template copied by mAddGroupView(true), and delete refuses to remove it.
     */
    private ArrayList<ProcessGroupType> mProcessGroupTypes = new ArrayList<>();
    private ApprovalGroupAdapter mApprovakGroupAdapter;
    /**
     * clickView stores the field type (6 or 11) here instead, so any value other than 10 sends the
     * picker result in onActivityResult to hashProcess and the top-level text view.
     */
    private int groupId;//选择来自分组时为10
    private int pickId;//当前选择的控件id
    /**
     * Starts at 0 and, because each add takes at least the previous value plus one, grows on every
     * added entry and never goes back after a delete.
     */
    private int groupIdOffset;//新增分组的id偏移
    private ImageSelectView mSelectView; // 图片

    /**
     * URLs of images that are already on the server. setContentData fills it from imageRows; the
     * camera click rebuilds it from the selector's current results, and the 732 result puts these
     * first before the newly picked local paths.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * Set by setContent whenever a type 9 (amount) field is read, so with several amount fields
     * the last one read is the field that onMoneyCheck fills with the group total. isMoneyKit
     * stays 0 when there is no amount field, which makes onMoneyCheck do nothing.
     */
    private int getMoenyKitId, isMoneyKit;

    /**
     * Reset in onCreate and loaded from "leaveUnit" in setContentData. In clickView's date case, a
     * positive value on a system field chooses the plain date-time dialog instead of the
     * getworktime path.
     */
    private int typeAttr = 0;

    /**
     * Set in onIntentClick by serializing listHash, and sent as "json" in submitData only when it
     * is not empty.
     */
    private String mGroupStr;//提交的分组json字符串

    /**
     * Fixed view ids used for the rows built in code: d100500020 is the applicant text view,
     * d100300020 the department text view, and d100000028 and d100001028 the label and control of
     * the copy-recipient row; submitData and setContentData find these views by the same ids.
     */
    int d100500020 = 100500020;
    int d100300020 = 100300020;
    int d100200020 = 100200020;
    int d100000020 = 100000020;
    int d100100021 = 100100021;
    int d100000028 = 100000028;
    int d100001028 = 100001028;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both maps are static and outlive the previous instance, so they are emptied before any
        // row registers into them.
        hashProcess.clear();
        hashEditView.clear();
        typeAttr = 0;
        id = getIntent().getStringExtra("id");
        currentState = getIntent().getIntExtra("currentState", 0);
        fromId = getIntent().getIntExtra("fromId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);
        title = getIntent().getStringExtra("title");

        listCess = new ArrayList<>();
        listID = new ArrayList<>();
        res = getResources();
        // The container must exist before the 355 response arrives, since setContent appends every
        // row into mLinearLayout and setContentData looks up the applicant and department views
        // built here.
        initContainer();
        // Request 355 returns the field definitions; onSuccess hands the response to setContent,
        // which then starts the 357 request for the saved values.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=getformfield&formid="
                + fromId, 355, this);
    }

    private void initContainer() {
        //父容器
        processLienar = (LinearLayout) findViewById(R.id.process_lienar);
        //加载滚动
        mScrollView = new ScrollView(this);
        mScrollView.setBackgroundColor(res.getColor(R.color.background_all));
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mLinearLayout);
        processLienar.addView(mScrollView);

        //申请人
        RelativeLayout personGroup = ControlGroupUtils.getPositionGroup(this, 100000050, d100500020, ViewUtils.getDrawView(this,
                100564654, 20, 20, R.drawable.transparent), "申请人", "");
        mLinearLayout.addView(personGroup);
        personGroup.setVisibility(View.GONE);
        //申请部门
        RelativeLayout departmentGroup = ControlGroupUtils.getPositionGroup(this, 100000030, d100300020, ViewUtils.getDrawView(this, 100564654, 20, 20,
                R.drawable.transparent), "申请部门", "");
        mLinearLayout.addView(departmentGroup);
        departmentGroup.setVisibility(View.GONE);
        //图片选择
        mSelectView = new ImageSelectView(this);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current results: entries that carry the server domain are already
                // uploaded and go to gallPics, local paths are passed to the picker as
                // preselected. With 3 uploaded and 2 local images, the picker allows 9 - 3 = 6 and
                // starts with the 2 local paths selected; the merged list comes back under request
                // 732.
                gallPics.clear();
                ArrayList<String> arrayStr = new ArrayList<>();
                int uploadedCount = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        arrayStr.add(mSelectView.getResults().get(i));
                    } else {
                        uploadedCount++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                Intent intent = new Intent(ProgressApprovalProcessEditorActivity.this, ImagesSelectorActivity.class);
                // 最大数量是9, 可选数量 ＝ 9 - 已上传的图片数量
                intent.putExtra("selector_max_image_number", 9 - uploadedCount);
                // 图片最小 100KB
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // 默认选择的图片,这个list保存的是图片路径
                intent.putStringArrayListExtra("selector_initial_selected_list", arrayStr);
                ProgressApprovalProcessEditorActivity.this.startActivityForResult(intent, 732);
            }
        });

        //操作提示
        if (currentState != 4) {
            setOperationContent("提交");
        }


    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Dispatches on the request code: 355 builds the form, 357 fills in the saved values,
        // 20840 ends the image upload and 20872 is the response to the final save.
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            setLoadingDiaLog(false);
            setContent(result);
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            setContentData(result);

        } else if (requestCode == 20840) {//上传图片
            // The upload response is passed to submitData as the new image paths; the loading
            // dialog is kept open because the save request follows.
            setLoadingDiaLog(true);
            submitData(result);
        } else if (requestCode == 20872) {//修改表单的
            setLoadingDiaLog(false);
            // On status 200 it broadcasts a refresh action, removes ApprovalDetailsActivity from
            // the application's activity list and shows the server message through alertFins; any
            // other status shows the message through a plain alert.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"com.mobile.cloudcubic.refresh.issued"});
                SysApplication.getInstance().removeActivity(ApprovalDetailsActivity.class);
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Both branches report the error the same way after the loading dialog is hidden, so a
        // failed upload also ends the submit.
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_process_approval_process_activity);
    }

    @Override
    protected String setTitleString() {
        return "审批编辑";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hashEditView.clear();
    }

    @Override
    protected void onIntentClick(View v) {
        // Submit handler. It first checks every field and builds the group JSON; image upload and
        // the final post start only when no required field is empty. isGroup records whether any
        // group entries exist, which changes how a type 10 field is written.
        boolean isGroup = false;
        if (currentState == 4) {
            return;
        }
        // Copies the text currently shown in the group rows into each Process.contentStr, because
        // the required checks and the JSON below read contentStr rather than the views.
        if (mProcessGroupTypes.size() > 0) {
            isGroup = true;
            mAddGroupView(false);//先把最新的值分别在组中，用来判断必填项
        }

        // One Hashtable per serialized field or group row. After the loop it is turned into
        // mGroupStr; resultJson mirrors the same content as text and is written to the debug log.
        ArrayList<Hashtable<String, String>> listHash = new ArrayList<>();

        Hashtable<String, String> hashGet = new Hashtable<>();
        StringBuilder resultJson = new StringBuilder();
        resultJson.append("[");
        // Walks the top-level fields in build order. Fields with isShow 1 are not serialized, and
        // the loop stops as soon as a required field has been found empty.
        for (int i = 0; i < listID.size(); i++) {
            hashGet = new Hashtable<>();
            if (listID.get(i).isShow == 1) {
                continue;
            }
            if (i > 0) {
                resultJson.append(",");
            }
            resultJson.append("{");
            if (isRequired) {
                break;
            }
            // Text-like fields send their text as value. retultView returns "id|text", and the
            // prefix is removed: for field id 12 holding abc, "12|abc" becomes "abc". Calling
            // retultView also sets isRequired when a required field is empty.
            if (listID.get(i).type == 1 || listID.get(i).type == 2 || listID.get(i).type == 7 || listID.get(i).type == 8 || listID.get(i).type == 9) {//文本 定位 日期 金额
                hashGet.put("id", "" + listID.get(i).id);
                hashGet.put("num", "" + 0);
                hashGet.put("isGroup", "" + 0);
                hashGet.put("chilId", "0");
                hashGet.put("type", "" + listID.get(i).type);
                hashGet.put("isSystem", "" + listCess.get(i).isSystem);
                hashGet.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                listHash.add(hashGet);
                resultJson.append("\"id\":" + listID.get(i).id + ",");
                resultJson.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                resultJson.append("\"type\":" + listID.get(i).type + ",");
                resultJson.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                resultJson.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");

            } else if (listID.get(i).type == 6 || listID.get(i).type == 11) {//选人 选项目
                // Person and project fields send the id string stored in hashProcess as value,
                // with chilId fixed at "0".
                hashGet.put("id", "" + listID.get(i).id);
                hashGet.put("num", "" + 0);
                hashGet.put("isGroup", "" + 0);
                hashGet.put("chilId", "0");
                hashGet.put("type", "" + listID.get(i).type);
                hashGet.put("isSystem", "" + listCess.get(i).isSystem);
                hashGet.put("value", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                listHash.add(hashGet);
                resultJson.append("\"id\":" + listID.get(i).id + ",");
                resultJson.append("\"num\":0,\"isGroup\":\"0\",\"chilId\":\"0\",");
                resultJson.append("\"type\":" + listID.get(i).type + ",");
                resultJson.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                resultJson.append("\"value\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\"");
            } else if (listID.get(i).type != 10) {//单选 多选
                hashGet.put("id", "" + listID.get(i).id);
                hashGet.put("num", "" + 0);
                hashGet.put("isGroup", "" + 0);
                hashGet.put("type", "" + listID.get(i).type);
                hashGet.put("isSystem", "" + listCess.get(i).isSystem);
                hashGet.put("chilId", retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", ""));
                hashGet.put("chilName", getResultStr(listID.get(i).subItemId));
                hashGet.put("value", "");// 固定
                listHash.add(hashGet);

                resultJson.append("\"id\":" + listID.get(i).id + ",");
                resultJson.append("\"num\":0,\"isGroup\":\"0\",");
                resultJson.append("\"type\":" + listID.get(i).type + ",");
                resultJson.append("\"isSystem\":" + listCess.get(i).isSystem + ",");
                resultJson.append("\"chilId\":\"" + retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull).replace(listID.get(i).id + "|", "") + "\",");
                resultJson.append("\"chilName\":\"" + getResultStr(listID.get(i).subItemId) + "\",");
                resultJson.append("\"value\":\"\"");
            }

            // A group field without entries is sent as one header row with num 0. Otherwise each
            // entry gets a header row numbered j + 1, followed by one row for each of its Process
            // items carrying the same num, so the server can tell which values belong to which
            // entry.
            if (listID.get(i).type == 10) {
                if (isGroup == false) {
                    hashGet.put("id", "" + listID.get(i).id);
                    hashGet.put("num", "" + 0);
                    hashGet.put("isGroup", "" + 1);
                    hashGet.put("chilId", "");// 固定
                    hashGet.put("type", "" + listID.get(i).type);
                    hashGet.put("value", "");// 固定
                    listHash.add(hashGet);
                    resultJson.append("\"id\":" + listID.get(i).id + ",");
                    resultJson.append("\"num\":0,\"isGroup\":\"1\",\"chilId\":\"\",");
                    resultJson.append("\"type\":" + listID.get(i).type + ",");
                    resultJson.append("\"value\":\"\"}");
                } else {
                    for (int j = 0; j < mProcessGroupTypes.size(); j++) {
                        ProcessGroupType processGroup = mProcessGroupTypes.get(j);
                        // For entries after the first, the separator and the opening brace are
                        // written here, because the header object of the previous entry was
                        // already closed inside this loop.
                        if (j > 0) {
                            resultJson.append(",{");
                        }
                        hashGet = new Hashtable<>();
                        hashGet.put("id", "" + listID.get(i).id);
                        hashGet.put("num", "" + (j + 1));
                        hashGet.put("isGroup", "" + 1);
                        hashGet.put("chilId", "");// 固定
                        hashGet.put("type", "" + listID.get(i).type);
                        hashGet.put("value", "");// 固定
                        listHash.add(hashGet);
                        resultJson.append("\"id\":" + listID.get(i).id + ",");
                        resultJson.append("\"num\":" + (j + 1) + ",");
                        resultJson.append("\"isGroup\":\"1\",\"chilId\":\"\",");
                        resultJson.append("\"type\":" + listID.get(i).type + ",");
                        resultJson.append("\"value\":\"\"}");
                        for (int k = 0; k < processGroup.mProcess.size(); k++) {
                            Process process = processGroup.mProcess.get(k);
                            resultJson.append(",{");
                            hashGet = new Hashtable<>();
                            hashGet.put("id", "" + process.id);
                            hashGet.put("num", "" + (j + 1));
                            hashGet.put("isGroup", "" + 1);
                            hashGet.put("type", "" + process.type);
                            resultJson.append("\"id\":" + process.id + ",");
                            resultJson.append("\"num\":" + (j + 1) + ",");
                            resultJson.append("\"isGroup\":\"1\",");
                            resultJson.append("\"type\":" + process.type + ",");
                            // Text, location, date, amount and any unlisted type share the default
                            // branch. When a required value is empty only the flag is set: the
                            // hashtable is still added without chilId or value, and the flag then
                            // stops the outer loop.
                            switch (process.type) {
                                case 1:
                                case 2:
                                case 7:
                                case 8:
                                case 9:
                                default:
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                        isRequired = true;
                                    } else {
                                        resultJson.append("\"chilId\":\"0\",");
                                        resultJson.append("\"value\":\"" + process.contentStr + "\"");
                                        hashGet.put("chilId", "0");// 固定
                                        hashGet.put("value", process.contentStr);// 固定
                                    }
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                    // Choice fields in a group are required through choiseId, the
                                    // picked child id, while contentStr carries the shown text.
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        resultJson.append("\"chilId\":\"" + process.choiseId + "\",");
                                        resultJson.append("\"value\":\"" + process.contentStr + "\"");
                                        hashGet.put("chilId", process.choiseId);// 固定
                                        hashGet.put("value", process.contentStr);// 把当前的值给加上去
                                    }
                                    break;
                                case 6://一个是 人一个是 项目
                                case 11:
                                    // For person and project rows the logged string carries the
                                    // picked id in value, while the hashtable, which is what
                                    // becomes mGroupStr, carries the display text from contentStr.
                                    if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                        isRequired = true;
                                    } else {
                                        resultJson.append("\"chilId\":\"0\",");
                                        resultJson.append("\"value\":\"" + process.choiseId + "\"");
                                        hashGet.put("chilId", "0");// 固定
                                        hashGet.put("value", process.contentStr);// 把当前的值给加上去
                                    }
                                    break;
                            }
                            resultJson.append("}");
                            listHash.add(hashGet);
                        }
                    }

                }
            }
            if (listID.get(i).type != 10) {
                resultJson.append("}");
            }


        }
        resultJson.append("]");
        // The flag is reset so the next tap checks again; nothing is uploaded on this path.
        if (isRequired) {
            isRequired = false;
            ToastUtils.showShortCenterToast(this, "必填项不能为空");
        } else {
            // fastjson turns each Hashtable into an object of string fields, for example
            // {"id":"5","num":"1","isGroup":"1",...}.
            mGroupStr = JSONArray.toJSONString(listHash);
            Log.d("ApprovalProcess", resultJson.toString());

            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);

            // The upload runs even when there are no new images, since submitData is reached only
            // through the 20840 response in onSuccess.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id: the flow lookup button, the add-entry control, a top-level
        // field label, a group row label (through its tag) and the copy-recipient row.
        if (v.getId() == R.id.find_nextnodeuser) {
            Intent intent = new Intent(this, FindApprovalProcessActivity.class);
            intent.putExtra("flowId", flowId);
            intent.putExtra("title", title);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.approvalprocess_linear) {
            mAddGroupView( true);
            return;
        }
        // A top-level field row is matched by its label id, and the click is handled with the
        // field's control id, which is the key used by the dialogs and maps.
        for (int i = 0; i < listID.size(); i++) {
            if (v.getId() == listID.get(i).lableid) {
                clickView(listID.get(i).type, listID.get(i).subItemId);
                break;
            }

        }
        // Group rows carry their Process as the view tag; the click counts only when the clicked
        // view is that row's label, and it is handled by controlId.
        if (null != v.getTag()) {//分组条目的点击事件 细分到那一种控件
            Process p = (Process) v.getTag();
            if (null != p && v.getId() == p.labelId) {
                clickGroupView(p.type, p.controlId);
            }
        }
        // The copy-recipient row reuses the person-picker path with its own control id, so the
        // picked ids land in hashProcess under d100001028, where submitData reads "copyusers".
        if (v.getId() == d100000028) {//抄送人版块
            clickView(6, d100001028);
        }


    }

    //删除分组
    @Override
    public void delete(int position) {
        // Adapter callback for removing an entry. Position 0 is refused because mAddGroupView
        // copies new entries from entry 0.
        if (mProcessGroupTypes.size() > 0) {
            if (position == 0) {
                ToastUtils.showShortCenterToast(ProgressApprovalProcessEditorActivity.this, "当前为第一项不能删除");
            } else {
                mProcessGroupTypes.remove(position);
                mApprovakGroupAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onMoneyCheck() {
        // Adds up every type 9 amount across all group entries and writes the total into the
        // top-level amount field. It first syncs the on-screen values into contentStr, and it does
        // nothing when there is no amount field or no entry.
        if (isMoneyKit == 0) return;
        if (mProcessGroupTypes.size() > 0) {
            mAddGroupView(false);
        } else {
            return;//一组数据都没有没必要跑下面去了。
        }
        double sumMoeny = 0;
        for (int i = 0; i < listViewScroll.getChildCount(); i++) {
            // Child i of the list is matched with entry i, so nothing is summed while the number
            // of child views differs from the number of entries.
            if (mProcessGroupTypes.size() != listViewScroll.getChildCount()) continue;
            View v = listViewScroll.getChildAt(i);
            LinearLayout approvalLinear = (LinearLayout) v.findViewById(R.id.approvalprocess_linear);
            ProcessGroupType typeG = mProcessGroupTypes.get(i);
            for (int j = 0; j < typeG.mProcess.size(); j++) {
                Process p = typeG.mProcess.get(j);
                if (p.type == 9) {
                    RelativeLayout rl = (RelativeLayout) approvalLinear.findViewById(p.labelId);
                    if (null != rl) {
                        EditText eText = (EditText) rl.findViewById(p.controlId);
                        if (eText != null)
                            try {
                                // Text that does not parse as a number, such as an empty box,
                                // throws and is skipped. For example, 100.5 and 20 in two entries
                                // give 120.5.
                                sumMoeny = DoubleArithUtil.add(sumMoeny, Double.valueOf(eText.getText().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
        }

        // If the amount field has no registered edit box, the total is written into a new EditText
        // that is not part of the layout.
        EditText editText = hashEditView.get(getMoenyKitId) != null ? hashEditView.get(getMoenyKitId) : new EditText(this);
        editText.setText(sumMoeny + "");
    }

    @Override
    public void onPriceCheck() {

    }

    @Override
    public void onCountCheck() {

    }

    /**
     * 根据字段类型添加对应的控件
     */
    private void processView(int id, int type, int labelId, int controlId, String name, String typeStr, int checkNull) {
        // Records the field in listID before building its row, then appends the row for the type
        // followed by a divider. Views built by the helper classes are expected to register their
        // edit boxes in hashEditView under controlId, which retultView and setRetultView later
        // read.
        listID.add(new IdType(id, labelId, type, controlId, checkNull));
        switch (type) {
            case 1://单文本
                mLinearLayout.addView(ProgressControlGroupEditUtils.getSingleInputGroup(this, labelId, controlId, name, typeStr, 1));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 2://多文本
                mLinearLayout.addView(ProgressControlGroupEditUtils.getMultipleLineInputGroup(this, labelId, controlId, name, typeStr, 5));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                mLinearLayout.addView(ProgressControlGroupEditUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeStr));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 7://定位
                mLinearLayout.addView(ProgressControlGroupEditUtils.getPositionGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_location), name, typeStr));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                // Keeps the location control id and starts a location request; onLocationSuccess
                // then writes the result into every type 7 field.
                this.locationId = controlId;
                restLocation();
                break;
            case 8://日期
                mLinearLayout.addView(ProgressControlGroupEditUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), name, typeStr));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 9://金额
                mLinearLayout.addView(ProgressControlGroupEditUtils.getMoneySingleInputGroup(this, labelId, controlId, name, typeStr, 1));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            case 10://分组
                // A group field becomes a scrolling list bound to mProcessGroupTypes, with this
                // activity as the listener for entry deletion and amount checks. The list starts
                // empty; setContentData adds the entries.
                listViewScroll = ControlGroupUtils.getDynamicGroup(this, mLinearLayout, name);
                mApprovakGroupAdapter = new ApprovalGroupAdapter(this, mProcessGroupTypes);
                mApprovakGroupAdapter.setApprovalLisnter(this);
                listViewScroll.setAdapter(mApprovakGroupAdapter);
                mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 10));
                break;
            case 11://项目
                // Project fields use the ControlGroupUtils choice row instead of the Progress
                // variant used for the other choice types.
                mLinearLayout.addView(ControlGroupUtils.getChoiceGroup(this, labelId, controlId,
                        ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), name, typeStr));
                mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
                break;
            default:
                break;
        }
    }

    private void clickView(final int type, final int id) {
        // Opens the editor for a top-level field; id is the field's control id. The choice cases
        // look up the matching definition in listCess to get its children.
        Intent intent = null;
        switch (type) {
            case 3:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // System single-choice fields cannot be changed here. The dialog gets the
                        // child names, the child ids in the same order and the control id the
                        // choice belongs to.
                        if (listCess.get(i).isSystem == 1) {
                            return;
                        }
                        String[] contents = new String[listCess.get(i).children.size()];
                        int[] ids = new int[listCess.get(i).children.size()];
                        boolean[] contentBool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            contents[j] = listCess.get(i).children.get(j).chilName;
                            ids[j] = listCess.get(i).children.get(j).chilId;
                            contentBool[j] = false;
                        }
                        ProgressControlGroupEditUtils.showSingleChoiceDialog(this, contents, ids, id);
                        break;
                    }
                }
                break;
            case 4:
                // Multi choice. The labelled break leaves only the search loop once the matching
                // field has been handled.
                contentOk:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        String[] contents = new String[listCess.get(i).children.size()];
                        int[] ids = new int[listCess.get(i).children.size()];
                        boolean[] contentBool = new boolean[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            contents[j] = listCess.get(i).children.get(j).chilName;
                            ids[j] = listCess.get(i).children.get(j).chilId;
                            // The preselected state comes from matching whole ids in the stored
                            // id string, so an id such as 1 does not match within 12.
                            if (hashProcess.containsKey(id)
                                    && Arrays.asList(hashProcess.get(id).split("[^0-9]+")).contains("" + ids[j])) {
                                contentBool[j] = true;
                            } else {
                                contentBool[j] = false;
                            }
                        }
                        ProgressControlGroupEditUtils.showMultiselectDialog(this, contents, contentBool, ids, id);
                        break contentOk;
                    }
                }
                break;

            case 5:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // List-choice fields with a negative id are not editable, matching
                        // setContent, which makes negative-id single-line text fields
                        // non-focusable.
                        if (listCess.get(i).id < 0) {
                            return;
                        }
                        String[] contents = new String[listCess.get(i).children.size()];
                        int[] ids = new int[listCess.get(i).children.size()];
                        for (int j = 0; j < listCess.get(i).children.size(); j++) {
                            contents[j] = listCess.get(i).children.get(j).chilName;
                            ids[j] = listCess.get(i).children.get(j).chilId;
                        }
                        ProgressControlGroupEditUtils.showSingleChoiceDialog(this, contents, ids, id);
                        break;
                    }
                }

                break;

            case 6://人选择
                // groupId is set to 6, not 10, so the picker result goes to hashProcess and this
                // row's text view. pickId tells onActivityResult which control to update.
                this.groupId = type;
                pickId = id;
                intent = new Intent(ProgressApprovalProcessEditorActivity.this,
                        AddCopyActivity.class);
                Bundle data = new Bundle();
                // The picker gets "num" 1 when nothing is picked yet and 3 otherwise, together
                // with the current ids and the names shown in the row.
                if (TextUtils.isEmpty(hashProcess.get(pickId))) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", hashProcess.get(pickId) == null ? "" : hashProcess.get(pickId));
                TextView rn = (TextView) findViewById(pickId);
                data.putString("addName", rn != null ? rn.getText().toString() : "");
                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8:
                for (int i = 0; i < listCess.size(); i++) {
                    if (id == listCess.get(i).controlId) {
                        // Date fields choose a dialog from three settings: the field's typeAttr,
                        // the leaveUnit-based typeAttr from the saved data and the field's system
                        // flags. Non-system fields, and system fields whose systemType is not 3 or
                        // 6, use the helper dialog.
                        if (listCess.get(i).typeAttr == 1) {

                            if (typeAttr > 0 && listCess.get(i).isSystem == 1) {
                                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                    @Override
                                    public void getDateTime(String dateTime) {
                                        TextView textView = (TextView) findViewById(id);
                                        textView.setText(dateTime);
                                    }
                                }).show();

                            } else {
                                if (listCess.get(i).isSystem == 1) {
                                    if (listCess.get(i).systemType == 6 || listCess.get(i).systemType == 3) {
                                        // An empty field gets a dialog limited by setMaxDate; a
                                        // filled one gets setRangeDate with its current text and
                                        // 20. For systemType 6 the picked time is also posted to
                                        // getworktime under request code 3358 before the text is
                                        // set.
                                        final int finalI = i;
                                        if (TextUtils.isEmpty(((TextView) findViewById(id)).getText().toString())) {
                                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String dateTime) {
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> dates = new HashMap<String, String>();
                                                        dates.put("time", dateTime);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ProgressApprovalProcessEditorActivity.this.id, 3358
                                                                , dates, ProgressApprovalProcessEditorActivity.this);
                                                    }
                                                    TextView textView = (TextView) findViewById(id);
                                                    textView.setText(dateTime);
                                                }
                                            }).setOldDate(((TextView) findViewById(id)).getText().toString()).setMaxDate();
                                        } else {
                                            new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                                @Override
                                                public void getDateTime(String dateTime) {
                                                    if (listCess.get(finalI).systemType == 6) {
                                                        setLoadingDiaLog(true);
                                                        Map<String, String> dates = new HashMap<String, String>();
                                                        dates.put("time", dateTime);
                                                        _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=getworktime&flowid=" + ProgressApprovalProcessEditorActivity.this.id, 3358
                                                                , dates, ProgressApprovalProcessEditorActivity.this);
                                                    }
                                                    TextView textView = (TextView) findViewById(id);
                                                    textView.setText(dateTime);
                                                }
                                            }).setOldDate(((TextView) findViewById(id)).getText().toString()).setRangeDate(((TextView) findViewById(id)).getText().toString(), 20);

                                        }
                                    } else {
                                        ProgressControlGroupEditUtils.showDataTimeDialog(this, id);
                                    }

                                } else {
                                    ProgressControlGroupEditUtils.showDataTimeDialog(this, id);
                                }
                            }
                        } else {
                            ProgressControlGroupEditUtils.showDataTimeDialog(this, id);
                        }


                        break;
                    }
                }
                break;
            case 11:
                // Project picker; the result comes back as request 14424 with result code 5414.
                // groupId is set to 11 so onActivityResult writes to hashProcess.
                this.groupId = type;
                pickId = id;
                Intent intentS = new Intent(this, ChoseProjectActivity.class);
                intentS.putExtra("fromId", flowId + "");
                startActivityForResult(intentS, 14424);
                break;
            default:
                break;
        }

    }

    /**
     * 提交表单
     */
    private void submitData(String imageStr) {

        // Builds the final form post. Top-level values are collected as "id|value" items, group
        // data comes from mGroupStr, and imageStr holds the paths returned by the upload.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        Map<String, String> maps = new HashMap<String, String>();
        StringBuilder value = new StringBuilder();
        StringBuilder chilValue = new StringBuilder();

        for (int i = 0; i < listID.size(); i++) {
            if (isRequired) {
                break;
            }
            if (listID.get(i).type == 10) {
                // 分组字段不在这里处理
                continue;
            }
            // Text, multi-line text, date, amount, project and person values are joined with ^;
            // single choice, multi choice, list choice and location are joined with -. For
            // example, text fields 12 holding a and 15 holding b give "12|a^15|b" once the
            // trailing separator is removed.
            if (listID.get(i).type <= 2 || listID.get(i).type >= 8 || listID.get(i).type == 6) {//文本 选人 日期 金额 项目，用^分隔
                try {
                    value.append(retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull)).append("^");
                } catch (Exception e) {
                    ToastUtils.showShortToast(this, "提交失败,请重试");
                    finish();
                }

            } else {//单选 多选 定位，用-分隔
                try {
                    chilValue.append(retultView(listID.get(i).id, listID.get(i).type, listID.get(i).subItemId, listID.get(i).checkNull)).append("-");
                } catch (Exception e) {
                    ToastUtils.showShortToast(this, "提交失败,请重试");
                    finish();
                }

            }


        }
        // retultView may have set the flag; the dialog opened by the upload step is closed and the
        // post is not sent.
        if (isRequired) {
            isRequired = false;
            setLoadingDiaLog(false);
            DialogBox.alert(this, "必填项不能为空");
            return;
        }
        //加上申请人和申请部门 字段
        TextView textPerson = (TextView) findViewById(d100500020);
        TextView textDepartment = (TextView) findViewById(d100300020);
        String person = textPerson.getText().toString();
        String department = textDepartment.getText().toString();

        // The copy recipients come from hashProcess under the copy-recipient control id, and the
        // remark from the edit box with control id 100020050 built in setContent; both fall back
        // to an empty string.
        maps.put("applyName", person);
        maps.put("departmentName", department);
        //抄送人
        maps.put("copyusers", hashProcess.get(d100001028) != null ? hashProcess.get(d100001028) : "");
        maps.put("remark", hashEditView.get(100020050) != null ? hashEditView.get(100020050).getText().toString() : "");//备注
        //附件处理
        String uri = "";
        // Images that are already on the server are sent as paths with the host removed and joined
        // with commas; an image at the host followed by /img/a.jpg is sent as /img/a.jpg.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (uri.equals("")) {
                    uri += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    uri += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Newly uploaded paths are appended after the existing ones, or sent alone when nothing
        // was uploaded before.
        if (imageStr.equals(""))
            maps.put("imagePath", uri); // 图片上传路径
        else {
            maps.put("imagePath", uri.equals("") ? imageStr : uri + "," + imageStr);
        }

        // substring drops the single trailing separator added after the last item; when no field
        // of that kind exists the key is left out.
        if (value.length() > 0)
            maps.put("value", value.substring(0, value.length() - 1)); // 编辑的文本内容
        if (chilValue.length() > 0)
            maps.put("chilValue", chilValue.substring(0, chilValue.length() - 1)); // 编辑的选择内容
        if (!TextUtils.isEmpty(mGroupStr))
            maps.put("json", mGroupStr); // 编辑分组的文本内容

        // Request 20872; onSuccess shows the server message and, on status 200, refreshes the
        // other screens.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=editform&itemid=" + id,
                20872, maps, this);
    }

    /**
     * 收取控件的值
     */
    private String retultView(int id, int type, int subItemId, int checkNull) {
        // Reads a field's current value by type: edit boxes from hashEditView for text, multi-line
        // text and amount; picked ids from hashProcess for the choice, person and project types;
        // shown text for location and date. Type 10 reads nothing and never sets the flag.
        String result = "";
        String returnS = "";
        if (type == 1) {
            result = hashEditView.get(subItemId).getText() != null ? hashEditView.get(subItemId)
                    .getText().toString() : "";
        } else if (type == 2) {
            result = hashEditView.get(subItemId).getText() != null ? hashEditView.get(subItemId).getText()
                    .toString() : "";
        } else if (type == 3) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 4) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 5 || type == 11) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 6) {
            result = hashProcess.get(subItemId) != null ? hashProcess.get(subItemId) : "";
        } else if (type == 7) {
            TextView rn = (TextView) findViewById(subItemId);
            result = rn.getText() != null ? rn.getText().toString() : "";
        } else if (type == 8) {
            TextView rn = (TextView) findViewById(subItemId);
            result = rn.getText() != null ? rn.getText().toString() : "";
        } else if (type == 9) {
            result = hashEditView.get(subItemId).getText() != null ? hashEditView.get(subItemId)
                    .getText().toString() : "";
        }
        // An empty required value sets the shared flag rather than returning an error; the calling
        // loop checks the flag before the next field.
        if (type != 10 && checkNull == 1 && result.equals("")) {
            isRequired = true;
        }
        // Double quotes become single quotes, keeping the text from closing the quoted values that
        // onIntentClick writes by hand. Field 7 holding say "hi" returns 7|say 'hi'.
        returnS = id + "|" + result.replace("\"", "'");
        return returnS;
    }

    /**
     * 获取控件显示的文本
     */
    private String getResultStr(int subItemId) {
        // Returns the text shown in a row, or "" when no view has that id.
        TextView textView = (TextView) findViewById(subItemId);
        return textView == null ? "" : textView.getText().toString();
    }


    // 选人回掉处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent initten) {
        super.onActivityResult(requestCode, resultCode, initten);
        // Person picker result. With groupId 10 the matching group Process gets the ids and names
        // and the list is redrawn; otherwise the ids replace the hashProcess entry for pickId and
        // the names are shown in that view.
        if (requestCode == 1000
                && resultCode == 10001) {
            String userId = initten
                    .getStringExtra("addId");
            // The group search is by controlId across all entries, so the row that opened the
            // picker is found without knowing its entry index.
            if (groupId == 10) {//分组处理
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            Process p = mProcessGroupTypes.get(i).mProcess.get(j);
                            p.choiseId = userId;
                            p.contentStr = initten.getStringExtra("addName");
                            mApprovakGroupAdapter.notifyDataSetChanged();
                        }
                    }

                }


            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, userId);
                TextView tv = (TextView) findViewById(pickId);
                tv.setText(initten
                        .getStringExtra("addName"));
            }
        } else if (requestCode == 14424
                && resultCode == 5414) {
            // Project picker result, routed the same way as the person result; the project id is
            // stored as a string.
            int projectId = initten.getIntExtra("projectId", 0);
            if (groupId == 10) {//分组处理
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (pickId == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            Process p = mProcessGroupTypes.get(i).mProcess.get(j);
                            p.choiseId = "" + projectId;
                            p.contentStr = initten.getStringExtra("projectName");
                            mApprovakGroupAdapter.notifyDataSetChanged();

                        }
                    }

                }

            } else {
                if (hashProcess.containsKey(pickId)) {
                    hashProcess.remove(pickId);
                }
                hashProcess.put(pickId, "" + projectId);
                TextView tv = (TextView) findViewById(pickId);
                tv.setText(initten.getStringExtra("projectName"));
            }
        }
        // Image picker result: the already uploaded images come first, then the newly picked ones,
        // and the merged list replaces the grid's results.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = initten.getStringArrayListExtra("selector_results");
                ArrayList<String> arrayStr = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    arrayStr.add(gallPics.get(i));
                }
                for (int i = 0; i < results.size(); i++) {
                    arrayStr.add(results.get(i));
                }
                mSelectView.setResults(arrayStr);
            }
        }
    }


    /**
     * 获取设置表单内容
     *
     * @param result
     */
    private void setContent(String result) {

        // Parses data.rows into Process definitions with their children and builds a row for each
        // through processView. It then adds the copy-recipient and remark rows, and only after
        // that requests the saved values, since setContentData writes into these views.
        JSONObject models = Utils.jsonIsTrue(result);
        if (models.getIntValue("status") == 200) {
            JSONArray arrays = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON
                    .parseObject(models.getString("data")).getString("rows"));
            Process process = null;
            Process.Children childrens = null;
            if (null != arrays && arrays.size() > 0) {
                for (int i = 0; i < arrays.size(); i++) {
                    JSONObject object = com.alibaba.fastjson.JSON.parseObject(arrays.get(i).toString());
                    process = new Process();
                    process.id = object.getIntValue("id");
                    process.name = object.getString("name");
                    process.type = object.getIntValue("type");
                    process.isSystem = object.getIntValue("isSystem");
                    process.systemType = object.getIntValue("systemType");
                    process.typeAttr = object.getIntValue("typeAttr");
                    process.checkNull = object.getIntValue("checkNull");
                    process.typeStr = object.getString("typeStr");
                    process.isShow = object.getIntValue("isShow");
                    process.controlId = object.getIntValue("controlId");
                    process.labelId = object.getIntValue("labelId");
                    // Records that an amount field exists and which control receives the group
                    // total.
                    if (process.type == 9) {
                        isMoneyKit = 1;
                        getMoenyKitId = process.controlId;//金额
                    }
                    ArrayList<Process.Children> listJichn = new ArrayList<>();
                    JSONArray array = com.alibaba.fastjson.JSON.parseArray(object
                            .getString("children"));
                    if (null != array && array.size() > 0) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject objectJichn = com.alibaba.fastjson.JSON.parseObject(array.get(j).toString());
                            childrens = new Process.Children();
                            childrens.chilId = objectJichn.getIntValue("chilId");
                            childrens.chilName = objectJichn.getString("chilName");
                            listJichn.add(childrens);
                        }
                    }
                    process.children = listJichn;

                    // processView adds to listID before listCess.add below, keeping index i the
                    // same field in both lists.
                    processView(object.getIntValue("id"), object.getIntValue("type"), object.getIntValue("labelId"), object.getIntValue("controlId"),
                            object.getString("name"), object.getString("typeStr"), object.getIntValue("checkNull"));
                    // Single-line text fields with a negative id are shown but cannot be focused
                    // for typing.
                    if (object.getIntValue("id") < 0 && object.getIntValue("type") == 1)
                        hashEditView.get(object.getIntValue("controlId")).setFocusable(false);
                    listCess.add(process);
                }
            }
            // The copy-recipient row and the remark row use fixed ids, so submitData and
            // setContentData can find them without a field definition.
            mLinearLayout.addView(ViewUtils.getLeftLinesView(this, 0, 9));//线
            //加上抄送人的选择
            mLinearLayout.addView(ProgressControlGroupEditUtils.getChoiceGroup(this, d100000028, d100001028,
                    ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_choose), "抄送人", "选择需要被通知的人员（选填）"));
            mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
            //备注
            mLinearLayout.addView(ProgressControlGroupEditUtils.getMultipleLineInputGroup(this, 100020030, 100020050, "备注", "请输入备注", 5));
            mLinearLayout.addView(ViewUtils.getLinesView(this, 15));
            // Request 357 asks for the saved values with isFormFile=1; the response is handled by
            // setContentData.
            _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=formdetail&isFormFile=1&itemid=" + id, 357, this);
        } else {
            DialogBox.alert(this, models.getString("msg"));
        }

    }

    /**
     * 设置表单原始数据
     */
    private void setContentData(String result) {

        // Writes the item's saved data into the built form: images, applicant, department, copy
        // recipients, remark, top-level field values and group entries.
        JSONObject models = Utils.jsonIsTrue(result);
        if (models.getIntValue("status") == 200) {
            JSONObject objectData = com.alibaba.fastjson.JSON.parseObject(models.getString("data"));

            JSONArray arrayImage = com.alibaba.fastjson.JSON.parseArray(objectData.getString("imageRows"));
            JSONObject objectImage = null;
            if (arrayImage != null) {
                for (int i = 0; i < arrayImage.size(); i++) {
                    objectImage = com.alibaba.fastjson.JSON.parseObject(arrayImage.get(i).toString());
                    if (objectImage != null) {
                        // Only images whose isEdit is 0 are loaded into the grid, as full URLs
                        // built by Utils.getImageFileUrl.
                        if (objectImage.getIntValue("isEdit") == 0) {
                            gallPics.add(Utils.getImageFileUrl(objectImage.getString("path")));
                        }
                    }
                }
                mSelectView.setResults(gallPics);
            }

            // Added here so the image grid sits below all field rows and the remark row.
            mLinearLayout.addView(mSelectView);

            TextView textPerson = (TextView) findViewById(d100500020);
            TextView textDepartment = (TextView) findViewById(d100300020);
            textPerson.setText(objectData.getString("userName"));
            textDepartment.setText(objectData.getString("department"));

            TextView textCopyUsers = (TextView) findViewById(d100001028);
            textCopyUsers.setText(objectData.getString("copyUsersName"));
            // The copy-recipient ids are stored under the control id so that a later submit sends
            // them unchanged unless the user picks again.
            hashProcess.put(d100001028, objectData.getString("copyUsersId"));

            hashEditView.get(100020050).setText(objectData.getString("remark"));

            JSONArray array = com.alibaba.fastjson.JSON.parseArray(objectData.getString("rows"));
            // The image grid is shown only when isSys is 0.
            if (objectData.getIntValue("isSys") == 0){
                mSelectView.setVisibility(View.VISIBLE);
            } else {
                mSelectView.setVisibility(View.GONE);
            }

            // Read before the rows so that clickView's date case sees the loaded value.
            typeAttr = objectData.getIntValue("leaveUnit");
            if (null != array) {
                Process process = null;
                ProcessGroupType processGroup = null;
                Random random = new Random();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = com.alibaba.fastjson.JSON.parseObject(array.get(i).toString());
                    // Each saved type 10 row becomes one group entry whose items come from its
                    // groupRow list, so the number of entries equals the number of group rows
                    // returned.
                    if (object.getIntValue("type") == 10) {//分组类型
                        processGroup = new ProcessGroupType();
                        processGroup.groupName = object.getString("name");
                        processGroup.mProcess = new ArrayList<>();
                        JSONArray jsonArray = com.alibaba.fastjson.JSON.parseArray(object.getString("groupRow"));
                        if (null != jsonArray) {
                            for (int j = 0; j < jsonArray.size(); j++) {
                                JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(jsonArray.get(j).toString());
                                process = new Process();
                                process.id = jsonObject.getIntValue("id");
                                process.name = jsonObject.getString("name");
                                process.type = jsonObject.getIntValue("type");
                                process.typeStr = jsonObject.getString("typeStr");
                                process.choiseId = jsonObject.getString("chilId");
                                process.contentStr = jsonObject.getString("value");
                                // View ids of group items get a random value below 100000 plus the
                                // item index and the current entry count added, so the same field
                                // in different entries is unlikely to share a view id; label ids
                                // also get 30032 added.
                                process.controlId = jsonObject.getIntValue("controlId") + random.nextInt(100000) + j + mProcessGroupTypes.size();
                                process.labelId = jsonObject.getIntValue("labelId") + random.nextInt(100000) + j + 30032
                                        + mProcessGroupTypes.size();

                                ArrayList<Process.Children> listJichn = new ArrayList<>();
                                JSONArray array1 = com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("chilRows"));
                                if (null != array1) {
                                    for (int c = 0; c < array1.size(); c++) {
                                        Process.Children children;
                                        JSONObject objectJichn = com.alibaba.fastjson.JSON.parseObject(array1.get(c).toString());
                                        children = new Process.Children();
                                        children.chilId = objectJichn.getIntValue("chilId");
                                        children.chilName = objectJichn.getString("chilName");
                                        listJichn.add(children);
                                    }
                                }
                                process.children = listJichn;
                                processGroup.mProcess.add(process);
                            }

                        }
                        mProcessGroupTypes.add(processGroup);
                    } else {
                        // setRetultView returns true when a field's view is missing; the user is
                        // told the form's fields have changed, and the remaining rows are not
                        // loaded.
                        if (setRetultView(object.getIntValue("type"), object.getIntValue("id"),
                                object.getString("value"), object.getString("chilId"))) {
                            DialogBox.alertFins(this, "此流程的表单字段经过编辑，不能重新提交");
                            break;
                        }
                    }
                }
            }
            // The adapter exists only when a group field was built, so the list is redrawn only in
            // that case.
            if (null != listViewScroll) {
                mApprovakGroupAdapter.notifyDataSetChanged();
            }

        } else {
            DialogBox.alert(this, models.getString("msg"));
        }


    }

    /**
     * 回填控件的值，找不到控件时返回true
     */
    private boolean setRetultView(int type, int id, String value, String chilId) {
        // Finds the control id (subItemId) of the field with this id; with duplicates the last
        // match wins, and 0 is used when no field matches. It then writes the value into the view
        // and, for picked types, stores chilId in hashProcess.
        int varId = 0;
        for (int i = 0; i < listID.size(); i++) {
            IdType idType = listID.get(i);
            if (idType.id == id) {
                varId = idType.subItemId;
            }
        }
        if (type == 1) {
            EditText et = hashEditView.get(varId);
            if (null == et) return true;
            et.setText(value);
        } else if (type == 2) {
            EditText et = hashEditView.get(varId);
            if (null == et) return true;
            et.setText(value);
        } else if (type == 3 || type == 4) {
            // Choice types store the saved child ids so that retultView submits them and the
            // multi-choice dialog preselects them, while the view shows the names.
            if (hashProcess.containsKey(varId)) {
                hashProcess.remove(varId);
            }
            hashProcess.put(varId, chilId);
            TextView tv = (TextView) findViewById(varId);
            if (null == tv) return true;
            tv.setText(value);
        } else if (type == 5 || type == 11) {
            if (hashProcess.containsKey(varId)) {
                hashProcess.remove(varId);
            }
            hashProcess.put(varId, chilId);
            TextView tv = (TextView) findViewById(varId);
            if (null == tv) return true;
            tv.setText(value);
        } else if (type == 6) {
            if (hashProcess.containsKey(varId)) {
                hashProcess.remove(varId);
            }
            hashProcess.put(varId, chilId);
            TextView tv = (TextView) findViewById(varId);
            if (null == tv) return true;
            tv.setText(value);
        } else if (type == 7) {
            // A missing location view returns false, so unlike the other types it does not stop
            // loading.
            TextView tv = (TextView) findViewById(varId);
            if (null != tv)
                tv.setText(value);
            else {
                return false;
            }
        } else if (type == 8) {
            TextView rn = (TextView) findViewById(varId);
            if (null == rn) return true;
            rn.setText(value);
        } else if (type == 9) {
            EditText et = hashEditView.get(varId);
            if (null == et) return true;
            et.setText(value);
        }
        return false;
    }

    @Override
    public void onLocationSuccess(LocationEntity entity) {
        // Writes the located address, or the failure text with its description, into every
        // top-level location field; for a group field it sets the same text on every location item
        // in every entry and redraws the list.
        for (int i = 0; i < listCess.size(); i++) {
            if (7 == listCess.get(i).type) {
                TextView twv = (TextView) findViewById(listCess.get(i).controlId);
                if (entity.successCode == 1) {
                    String city = entity.getCity();
                    String district = entity.getDistrict();
                    Log.e("onLocationChanged", "city: " + city);
                    Log.e("onLocationChanged", "district: " + district);
                    twv.setText(entity.getAddress());
                } else {
                    twv.setText("定位失败," + entity.errorDescription);
                }
            } else if (listCess.get(i).type == 10) {

                for (int j = 0; j < mProcessGroupTypes.size(); j++) {
                    for (int k = 0; k < mProcessGroupTypes.get(j).mProcess.size(); k++) {
                        Process process = mProcessGroupTypes.get(j).mProcess.get(k);
                        if (process.type == 7) {
                            if (entity.successCode == 1) {
                                String city = entity.getCity();
                                String district = entity.getDistrict();
                                Log.e("onLocationChanged", "city: " + city);
                                Log.e("onLocationChanged", "district: " + district);
                                process.contentStr = entity.getAddress();
                            } else {
                                process.contentStr = "定位失败," + entity.errorDescription;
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
     * 分组手动输入的保存值到全局
     */
    private void mAddGroupView(boolean isAdd) {
        // Copies what the user typed or picked in each visible group entry into that entry's
        // Process.contentStr, then, when isAdd is true, appends a new entry copied from entry 0.
        // Callers run it before reading contentStr so edits are not lost when the adapter redraws.
        for (int i = 0; i < listViewScroll.getChildCount(); i++) {
            if (mProcessGroupTypes.size() != listViewScroll.getChildCount()) continue;
            View v = listViewScroll.getChildAt(i);
            LinearLayout approvalLinear = (LinearLayout) v.findViewById(R.id.approvalprocess_linear);
            ProcessGroupType typeG = mProcessGroupTypes.get(i);
            for (int j = 0; j < typeG.mProcess.size(); j++) {
                Process p = typeG.mProcess.get(j);
                switch (p.type) {
                    // Single-line text falls through to amount: both rows are RelativeLayouts
                    // holding an EditText.
                    case 1:

                    case 9://单文本
                        RelativeLayout rl = (RelativeLayout) approvalLinear.findViewById(p.labelId);
                        if (null == rl) break;
                        EditText eText = (EditText) rl.findViewById(p.controlId);
                        if (null == eText) break;
                        p.contentStr = eText.getText().toString();
                        break;
                    // Multi-line text rows are LinearLayouts, so they are looked up with a
                    // different container type.
                    case 2://多文本
                        LinearLayout ll = (LinearLayout) approvalLinear.findViewById(p.labelId);
                        if (null == ll) break;
                        EditText mEditText = (EditText) ll.findViewById(p.controlId);
                        if (null == mEditText) break;
                        p.contentStr = mEditText.getText().toString();
                        break;
                    case 3://单选
                    case 4://多选
                    case 8:
                    case 5:
                    case 6:
                    case 7:
                        // Choice, date, list-choice, person and location rows show their value in
                        // a TextView inside a RelativeLayout.
                        RelativeLayout rl2 = (RelativeLayout) approvalLinear.findViewById(p.labelId);
                        if (null == rl2) break;
                        TextView textView2 = (TextView) rl2.findViewById(p.controlId);
                        if (null == textView2) break;
                        p.contentStr = textView2.getText().toString();
                        break;
                    default:
                        break;
                }
                typeG.mProcess.set(j, p);
            }

        }
        // The new entry copies entry 0's field definitions and children but starts with empty
        // values and no picked ids.
        if (isAdd) {
            //添加一组，以第一组为模板
            if (mProcessGroupTypes.size() > 0) {
                ProcessGroupType groupType = new ProcessGroupType();
                groupType.id = mProcessGroupTypes.get(0).id;
                groupType.groupName = mProcessGroupTypes.get(0).groupName;
                groupType.sizeCount = mProcessGroupTypes.size();
                groupType.mProcess = new ArrayList<>();
                // With 2 entries and no earlier add, the offset becomes max(1, 2) = 2; a second
                // add on 3 entries gives max(3, 3) = 3.
                groupIdOffset = Math.max(groupIdOffset + 1, mProcessGroupTypes.size());
                for (int i = 0; i < mProcessGroupTypes.get(0).mProcess.size(); i++) {
                    Process process = new Process();
                    process.id = mProcessGroupTypes.get(0).mProcess.get(i).id;
                    process.name = mProcessGroupTypes.get(0).mProcess.get(i).name;
                    process.choiseId = "";
                    if (mProcessGroupTypes.get(0).mProcess.get(i).type == 7) {//定位
                        // Location items keep entry 0's text, so a new entry starts with the
                        // address already found.
                        process.contentStr = mProcessGroupTypes.get(0).mProcess.get(i).contentStr;
                    } else {
                        process.contentStr = "";
                    }
                    process.type = mProcessGroupTypes.get(0).mProcess.get(i).type;
                    process.typeStr = mProcessGroupTypes.get(0).mProcess.get(i).typeStr;
                    // The new entry's ids are the first entry's ids plus an offset that grows with
                    // each added entry and is at least the current entry count. For example,
                    // control id 500 with 2 entries and no earlier deletion gives 502.
                    process.controlId = mProcessGroupTypes.get(0).mProcess.get(i).controlId + groupIdOffset;
                    process.labelId = mProcessGroupTypes.get(0).mProcess.get(i).labelId + groupIdOffset;
                    // sizeCount is set to the number of entries before this one plus the number of
                    // items copied so far.
                    process.sizeCount = mProcessGroupTypes.size() + groupType.mProcess.size();
                    process.children = new ArrayList<>();
                    for (int j = 0; j < mProcessGroupTypes.get(0).mProcess.get(i).children.size(); j++) {
                        Process.Children children = new Process.Children();
                        children.chilId = mProcessGroupTypes.get(0).mProcess.get(i).children.get(j).chilId;
                        children.chilName = mProcessGroupTypes.get(0).mProcess.get(i).children.get(j).chilName;
                        process.children.add(children);
                    }
                    groupType.mProcess.add(process);
                }
                mProcessGroupTypes.add(groupType);

            }

            mApprovakGroupAdapter.notifyDataSetChanged();
        }
    }


    private void clickGroupView( final int type, final int key) {
        //如果当前添加就要把当前的值，写入到回调中去，重新加载进去
        if (mProcessGroupTypes.size() > 0) {
            // Syncs the typed values into contentStr first, because the dialogs redraw the list
            // through the adapter and would otherwise show stale text.
            mAddGroupView(false);
        }
        switch (type) {
            case 3:
                // Searches every entry for the Process whose controlId was clicked and passes the
                // entry, the Process, its index and the adapter, so the dialog can store the
                // choice and redraw.
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (key == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            String[] contents = new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] ids = new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            boolean contentBool[] = new boolean[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for (int c = 0; c < mProcessGroupTypes.get(i).mProcess.get(j).children.size(); c++) {
                                contents[c] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(c).chilName;
                                ids[c] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(c).chilId;
                                contentBool[c] = false;
                            }
                            // The inner break ends only the item loop; the outer loop continues
                            // over the remaining entries.
                            ControlGroupUtils.showSingleChoiceDialog(this, contents, ids, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 4:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (key == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            String[] contents = new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] ids = new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            boolean contentBool[] = new boolean[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for (int c = 0; c < mProcessGroupTypes.get(i).mProcess.get(j).children.size(); c++) {
                                contents[c] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(c).chilName;
                                ids[c] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(c).chilId;
                                contentBool[c] = false;
                            }
                            ControlGroupUtils.showMultiselectDialog(this, contents, contentBool, ids, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 5:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (key == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            String[] contents = new String[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            int[] ids = new int[mProcessGroupTypes.get(i).mProcess.get(j).children.size()];
                            for (int c = 0; c < mProcessGroupTypes.get(i).mProcess.get(j).children.size(); c++) {
                                contents[c] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(c).chilName;
                                ids[c] = mProcessGroupTypes.get(i).mProcess.get(j).children.get(c).chilId;
                            }
                            ControlGroupUtils.showSingleChoiceDialog(this, contents, ids, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                            break;
                        }
                    }
                }
                break;
            case 6:
                // groupId 10 sends the picker result to the group Process whose controlId equals
                // pickId.
                this.groupId = 10;
                pickId = key;
                String pickedIds = "";
                for (ProcessGroupType g : mProcessGroupTypes) {
                    for (Process gp : g.mProcess) {
                        // Finds the ids already picked in this row so the picker opens with them;
                        // "num" is 1 when none are found.
                        if (gp.controlId == key && gp.choiseId != null) pickedIds = gp.choiseId;
                    }
                }
                Intent intent = new Intent(ProgressApprovalProcessEditorActivity.this,
                        AddCopyActivity.class);
                Bundle data = new Bundle();
                if (TextUtils.isEmpty(pickedIds)) {
                    data.putInt("num", 1);
                } else {
                    data.putInt("num", 3);
                }
                data.putString("addAvtar", "");
                data.putString("addId", pickedIds);
                TextView rn = (TextView) findViewById(pickId);
                data.putString("addName", rn != null ? rn.getText().toString() : "");
                intent.putExtra("data", data);
                intent.putExtra("istitle", 1);
                startActivityForResult(intent, 1000);
                break;
            case 8:
                for (int i = 0; i < mProcessGroupTypes.size(); i++) {
                    for (int j = 0; j < mProcessGroupTypes.get(i).mProcess.size(); j++) {
                        if (key == mProcessGroupTypes.get(i).mProcess.get(j).controlId) {
                            // Every entry item with this controlId is handled, with no break, so
                            // with duplicate ids several dialogs could open.
                            ControlGroupUtils.showDataTimeDialog(this, mProcessGroupTypes.get(i), mProcessGroupTypes.get(i).mProcess.get(j), j, mApprovakGroupAdapter);
                        }
                    }
                }
                break;
            case 11:
                // groupId 10 routes the 14424 project result to the matching group Process instead
                // of hashProcess.
                this.groupId = 10;
                pickId = key;
                Intent intent1 = new Intent(this, ChoseProjectActivity.class);
                intent1.putExtra("fromId", flowId + "");
                startActivityForResult(intent1, 14424);
                break;
            default:
                break;
        }

    }

}
