/*
 * Loads one existing reward or penalty record into a form, lets the user change it through picker
 * screens and dialogs, and posts the edited record back. onCreate fires two requests: the
 * approval-flow settings (code 357) and the record detail (code 355). The detail response fills
 * every field and then asks for the flow list (code 732) to resolve the saved flow's name. On
 * submit the form is validated, new local images are uploaded (code 20840) or skipped, and
 * setloadpath builds the edit request (code 20872). The selection fields are shared state written
 * by onActivityResult and read when the edit request is built, and typetrue blocks a second submit
 * while one is in flight.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑赏罚
 *
 */
public class EditOnSiteInspectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Amount input, shown without a sign because the reward or penalty direction is carried by
     * siteType.
     */
    private EditText adddisciprice_edit;
    private EditText adddepobeizhu_ed;
    private LinearLayout mChosePersonnelLinear;
    private TextView mChosePersonnelTx;
    /**
     * Project id from the launching intent, sent with every picker launch and with the edit
     * request.
     */
    private int projectId;
    private LinearLayout mChoseTypeLinear;
    private LinearLayout mDiscipPersonnelLinear;
    private TextView mDiscipPersonnelTx;
    private Button submit_btn;
    private ImageSelectView mSelectView;
    /**
     * Id of the chosen reward or penalty item, read from the detail's "type" field or from the
     * item picker, and sent as "type"; zero blocks submit.
     */
    private int siteProjectId;
    /**
     * Kind of party the record targets: 2 internal staff, 4 supplier, 5 worker; 1 hides the
     * personnel row and drops the responsible-person check.
     */
    private int addType;
    /**
     * 2:通过 1:不通过
     */
    private int siteType = 2;
    /**
     * 1 when the server requires an approval flow for this project; it then shows the flow row and
     * makes submit check the flow count and the chosen flow.
     */
    private int isChonseFlow;
    /**
     * Chosen approval flow id; zero means none chosen yet, which the settings response uses to
     * decide whether to fill in the default flow.
     */
    private int mFlowId;
    /**
     * Range-person flag that travels with the chosen flow; it is updated each time a flow is
     * picked or resolved but is not sent with the edit request.
     */
    private int isRangePerson;
    /**
     * Number of flows available; with isChonseFlow 1 a count of zero stops submit and shows
     * msgStr.
     */
    private int workFlowCount;
    private String msgStr;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    private LinearLayout passLl;
    private LinearLayout noPassLl;
    private View passView;
    private View noPassView;
    /**
     * Submit guard: cleared when a submit starts and set again only on a failed edit response or a
     * request failure, so repeated taps cannot post twice.
     */
    private boolean typetrue = true;
    /**
     * 任务包id
     */
    private int taskId;
    /**
     * 工项id
     */
    private int workingId;
    /**
     * 用户主键
     */
    private String useridStr = "";
    /**
     * 账号
     */
    private String mobileStr = "";
    /**
     * Images already on the server; the camera handler rebuilds it and the image picker result is
     * appended after it.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();
    /**
     * 支付方式
     */
    private int payMode;
    /**
     * Set to 1 when the task-package picker returns a worker and to 0 otherwise.
     */
    private int isWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with the application's activity list.
        SysApplication.getInstance().addActivity(this);

        // The "title" extra must be present, since equals is called on it below; when it is the
        // edit marker, the title is replaced by one that names the target kind.
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        addType = getIntent().getIntExtra("addType", 0);
        if (getIntent().getStringExtra("title").equals("编辑")) {
            if (addType == 2) {
                setTitleContent("编辑内部赏罚");
            } else if (addType == 4) {
                setTitleContent("编辑供应商赏罚");
            } else if (addType == 5) {
                setTitleContent("编辑工人赏罚");
            } else {
                setTitleContent("编辑" + Utils.getCustomName(this, "custom_params_exStr") + "赏罚");
            }
        }

        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);

        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = findViewById(R.id.check_process);
        //金额
        adddisciprice_edit = (EditText) findViewById(R.id.adddiscipmoney_edit);
        //备注
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        //人员
        mChosePersonnelLinear = (LinearLayout) findViewById(R.id.chose_personnel_linear);
        mChosePersonnelLinear.setOnClickListener(this);

        // Kind 1 has no party to choose, so the personnel row is hidden and submit skips the
        // responsible-person check.
        if (addType == 1) {
            mChosePersonnelLinear.setVisibility(View.GONE);
        }

        mChosePersonnelTx = (TextView) findViewById(R.id.chose_personnel);

        findViewById(R.id.chose_project_linear).setOnClickListener(this);

        // In app pack type 13 the money row is hidden, and submit then does not ask for an amount.
        if (ProjectDisUtils.getAppPackType() == 13) {
            ((LinearLayout) findViewById(R.id.money_linear)).setVisibility(View.GONE);
        }

        // Only kind 5 (worker) shows the task package, work item and payment-mode rows and wires
        // their clicks.
        if (addType == 2) {
            mChosePersonnelTx.setHint("请选择内部员工");
        } else if (addType == 4) {
            mChosePersonnelTx.setHint("请选择供应商");
        } else if (addType == 5) {
            mChosePersonnelTx.setHint("请选择工人");

            findViewById(R.id.chose_task_linear).setOnClickListener(this);
            findViewById(R.id.chose_working_linear).setOnClickListener(this);
            findViewById(R.id.chose_task_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_working_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.worker_mode_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.chose_mode_linear).setOnClickListener(this);
        }

        //类型
        mChoseTypeLinear = (LinearLayout) findViewById(R.id.chose_type_linear);
        mChoseTypeLinear.setOnClickListener(this);
        //责任人
        mDiscipPersonnelLinear = (LinearLayout) findViewById(R.id.discip_personnel_linear);
        mDiscipPersonnelLinear.setOnClickListener(this);
        // The notify-party row starts hidden; mobileStr is filled only through its picker.
        mDiscipPersonnelLinear.setVisibility(View.GONE);
        mDiscipPersonnelTx = (TextView) findViewById(R.id.discip_personnel);
        //提交
        submit_btn = (Button) findViewById(R.id.discipsubmit_btn);
        submit_btn.setOnClickListener(this);
        //上传
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        //选择图片个数
        mSelectView.setGridNum(9);
        //水印开启
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images: entries the helper flags as domain URLs are kept in
                // gallPics, local ones go to the picker as its initial selection.
                gallPics.clear();
                ArrayList<String> liatOldphotos = new ArrayList<String>();
                int overlyingNum = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    boolean urlStatus = Utils.mIncluteDomainUrl(mSelectView.getResults().get(i));
                    if (!urlStatus) {
                        liatOldphotos.add(mSelectView.getResults().get(i));
                    } else {
                        overlyingNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }

                }

                Intent intent = new Intent(EditOnSiteInspectionActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - overlyingNum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", liatOldphotos);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });

        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL arrives for a hardware Enter key; the soft keyboard is toggled to hide
                // it.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning true for Enter consumes the key event; all other actions return false
                // and keep the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }

                return false;
            }
        });

        // Fetches the approval-flow settings for type 8; the response is handled under code 357 in
        // onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 357, this);
        setLoadingDiaLog(true);
        // Fetches the record being edited by the id passed as "mInspectionId"; the same id goes
        // back as "id" in the edit request.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/detail", 355, mapParameter(put("id", getIntent().getIntExtra("mInspectionId", 0))), this);
    }

    //初始化布局
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_addonsiteinspection_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加赏罚";
    }

    //按钮点击
    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {

        // 20840 is the image upload result; its response string is passed on as the new image
        // paths for the edit request.
        if (requestCode == 20840) {
            setloadpath(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post("Refresh");
                // Hands the current images to the upload helper, labelled as a bonus edit for
                // category 2 and as a fine edit otherwise.
                if (siteType == 2) {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json.getString("addUrl"),
                            json.getString("projectName"), "编辑奖金");
                } else {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json.getString("addUrl"),
                            json.getString("projectName"), "编辑罚款");
                }

                // A push message is sent only when a notify party was picked; its code 291 matches
                // no branch here, so its response is ignored.
                if (!mobileStr.equals("")) {
                    HashMap<String, Object> mHashMap = new HashMap<String, Object>();
                    mHashMap.put("id", json.getIntValue("id") + "");
                    mHashMap.put("mobileStr", mobileStr);
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=pushmessage", 291, mHashMap, this);
                }
                DialogBox.alertFins(this, json.getString("msg"));
                // Broadcasts to the two listed receivers so the inspection lists can refresh.
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment", "project_Inspection"}, true);
            } else {
                // On a rejected edit the guard is reopened so the user can correct the form and
                // submit again.
                typetrue = true;
                DialogBox.alert(this, json.getString("msg"));
            }

        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(json.getString("data"));
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                isChonseFlow = jsonObject.getIntValue("isEnable");
                // isEnable 1 shows the approval-flow row; any other value hides it.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                // The default flow is applied only if no flow is set yet, so a record's saved flow
                // from the detail response is not replaced when this reply arrives later.
                if (mFlowId == 0) {
                    mFlowId = jsonObject.getIntValue("workFlowId");
                    isRangePerson = jsonObject.getIntValue("isRangePerson");
                    checkProcess.setText(jsonObject.getString("workFlowName"));
                }
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (requestCode == 355) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            // A missing "data" object leaves the form empty without an alert.
            JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));

            if (jsonObject == null) {
                return;
            }

            // The stored amount is signed; both signs are stripped for display, e.g. "-50" shows
            // as "50", and the cursor is moved to the end.
            adddisciprice_edit.setText(jsonObject.getString("amount").replace("-", "").replace("+", ""));
            Utils.setEditCursorLast(adddisciprice_edit);
            adddepobeizhu_ed.setText(jsonObject.getString("remark"));

            // The detail's "packageId" maps to taskId and its "taskId" maps to workingId, matching
            // the names used again in setloadpath.
            taskId = jsonObject.getIntValue("packageId");
            getTextView(R.id.chose_task).setText(jsonObject.getString("packageName"));
            workingId = jsonObject.getIntValue("taskId");
            getTextView(R.id.chose_working).setText(jsonObject.getString("taskName"));

            useridStr = jsonObject.getString("userId");
            mChosePersonnelTx.setText(jsonObject.getString("userName"));

            // The record's saved flow overwrites any default already set from the settings
            // response.
            mFlowId = jsonObject.getIntValue("workFlow");
            isRangePerson = jsonObject.getIntValue("isRangePerson");
            checkProcess.setText(jsonObject.getString("workFlowName"));
            siteProjectId = jsonObject.getIntValue("type");
            getTextView(R.id.chose_project_tx).setText(jsonObject.getString("typeName"));

            // Payment mode 1 is shown as cash; any other value is shown as retention money.
            payMode = jsonObject.getIntValue("wayType");
            if (payMode == 1) {
                getTextView(R.id.chose_mode_tx).setText("现金");
            } else {
                getTextView(R.id.chose_mode_tx).setText("质保金");
            }

            getTextView(R.id.balance_tx).setText(jsonObject.getString("balance"));

            // Category 2 selects the reward option; any other value takes the penalty branch.
            siteType = jsonObject.getIntValue("category");
            if (siteType == 2) {
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
            } else {
                if (ProjectDisUtils.getAppPackType() == 13) {
                    ((TextView) findViewById(R.id.no_pass_tx)).setText("惩罚");
                } else {
                    ((TextView) findViewById(R.id.no_pass_tx)).setText("罚款");
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                }
            }

            // Each image row's path is turned into a full URL by the helper and collected into
            // gallPics, which then becomes the selector's content; null rows are skipped.
            JSONArray mImageRows = JSON.parseArray(jsonObject.getString("imageRows"));
            if (mImageRows != null) {
                for (int i = 0; i < mImageRows.size(); i++) {
                    JSONObject itemObject = JSON.parseObject(mImageRows.get(i).toString());
                    if (itemObject == null) {
                        continue;
                    }
                    gallPics.add(Utils.getImageFileUrl(itemObject.getString("path")));
                }
                mSelectView.setResults(gallPics);
            }

            // Same settings URL as in onCreate, but code 732 routes the reply to the branch that
            // looks up the saved flow by id.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 732, this);
        } else if (requestCode == 732) {
            // Scans data.row for the entry whose id equals mFlowId and takes its name and
            // range-person flag; with no match the label keeps the detail's flow name.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONArray mList = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("row"));
                if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        JSONObject object = JSON.parseObject(mList.get(i).toString());
                        if (object == null)
                            continue;
                        if (mFlowId == object.getIntValue("id")) {
                            isRangePerson = object.getIntValue("isRangePerson");
                            checkProcess.setText(object.getString("name"));
                            break;
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any failed request reopens the submit guard and closes the loading dialog.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    // 图片路径
    public void setloadpath(String otherpath) {
        // Called either with the upload response or with an empty string when no upload happened.
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("remark", adddepobeizhu_ed.getText().toString());
        param.put("packageId", taskId);
        param.put("taskId", workingId);
        // Builds a comma-joined list of already uploaded images with the host removed, e.g.
        // results "<host>/a.jpg" and "/local/b.jpg" give "/a.jpg".
        String imagePathIdStr = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            boolean urlStatus = Utils.mIncluteDomainUrl(mSelectView.getResults().get(i));
            // 已上传的图片
            if (urlStatus) {
                if (imagePathIdStr.equals("")) {
                    imagePathIdStr += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    imagePathIdStr += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // New upload paths are appended after the server ones: with "/a.jpg" and upload path "x"
        // the field is "/a.jpg,x"; with no server images it is just "x".
        if (otherpath.equals("")) {
            param.put("imagepathstr", imagePathIdStr);
        } else {
            param.put("imagepathstr", imagePathIdStr.equals("") ? otherpath : imagePathIdStr + "," + otherpath);
        }
        param.put("projectid", projectId);
        param.put("objtype", addType);
        param.put("type", siteProjectId);
        // The user id string is converted to an integer by the helper before sending.
        param.put("userid", Utils.setInteger(useridStr));
        param.put("amount", adddisciprice_edit.getText().toString());
        param.put("flowid", mFlowId);
        param.put("id", getIntent().getIntExtra("mInspectionId", 0));
        param.put("category", siteType);
        param.put("waytype", payMode);

        // The response comes back to onSuccess under code 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/edit", 20872, param, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                // Reward is category 2 and penalty is 1, matching the values read from the
                // detail's "category".
                siteType = 2;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            case R.id.chose_personnel_linear: //人员
                // Internal staff (kind 2) and workers (kind 5) use the same personnel picker with
                // different "num" modes; every other kind opens the supplier picker.
                if (addType == 2) {
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("num", 1);
                    mBundle.putInt("id", projectId);
                    intent.putExtra("data", mBundle);
                    startActivityForResult(intent, 10002);
                } else if (addType == 5) {
                    Intent intent = new Intent(this, XZPersonnelActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("num", 31);
                    mBundle.putInt("id", projectId);
                    intent.putExtra("data", mBundle);
                    startActivityForResult(intent, 257);
                } else {
                    Intent mIntent = new Intent(this, SelectSupplierActivity.class);
                    mIntent.putExtra("projectId", projectId);
                    startActivityForResult(mIntent, 355);
                }
                break;
            case R.id.discipsubmit_btn: //提交
                // Checks run in a fixed order and stop at the first failure: responsible person,
                // item, category, amount, flow count, then chosen flow.
                if (TextUtils.isEmpty(useridStr) && (addType != 1)) {
                    ToastUtils.showShortCenterToast(this, "请选择责任人");
                    return;
                } else if (siteProjectId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择赏罚项目");
                    return;
                } else if (siteType == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择类型");
                    return;
                }  else if ((ProjectDisUtils.getAppPackType() != 13) && TextUtils.isEmpty(adddisciprice_edit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this,  "请输入金额");
                    return;
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                } else if (isChonseFlow == 1 && mFlowId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                    return;
                }

                if (typetrue) {
                    typetrue = false;
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    // Result 1 uploads the images first and continues in onSuccess under code
                    // 20840; result 2 submits straight away with no new paths.
                    int objecttype = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                    if (objecttype == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    } else if (objecttype == 2) {
                        setloadpath("");
                    }
                }
                break;
            case R.id.check_process_rela:
                // The picker gets the record id as "detailId" and type 9; its chosen flow comes
                // back under code 291.
                Intent mIntent = new Intent(this, CheckProcessActivity.class);
                mIntent.putExtra("projectId", projectId);
                mIntent.putExtra("detailId", getIntent().getIntExtra("mInspectionId", 0));
                mIntent.putExtra("type", 9);
                startActivityForResult(mIntent, 291);
                break;
            case R.id.chose_task_linear:
                Intent intent15 = new Intent(this, ChoseTaskPackageActivity.class);
                intent15.putExtra("type", 1);
                intent15.putExtra("projectId", projectId);
                startActivityForResult(intent15, 309);
                break;
            case R.id.chose_working_linear:
                // A work item belongs to a task package, so the work-item picker needs taskId
                // first.
                if (taskId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择任务包");
                    return;
                }
                Intent intent16 = new Intent(this, ChoseTaskPackageActivity.class);
                intent16.putExtra("type", 2);
                intent16.putExtra("projectId", projectId);
                intent16.putExtra("id", taskId);
                startActivityForResult(intent16, 310);
                break;
            case R.id.chose_project_linear:
                Intent intent17 = new Intent(this, ChoseTaskPackageActivity.class);
                intent17.putExtra("type", 3);
                intent17.putExtra("projectId", projectId);
                startActivityForResult(intent17, 357);
                break;
            case R.id.discip_personnel_linear: //责任人
                Intent intent = new Intent(this, NotifyPartyActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("num", 5);
                mBundle.putInt("projectId", projectId);
                intent.putExtra("data", mBundle);
                startActivityForResult(intent, 10003);
                break;
            case R.id.chose_mode_linear:
                // Payment modes are cash with id 1 and retention money with id 2; the ids array is
                // indexed in step with the labels.
                choiseSingleData(new String[]{"现金", "质保金"}, new Integer[]{1, 2});
                break;
        }
    }

    /**
     * Shows a single-choice dialog over args and, on confirm, stores the matching entry of ids in
     * payMode and shows its label.
     */
    public void choiseSingleData(final String[] args, final Integer[] ids) {
        // A one-element array holds the selection so the anonymous listeners can change it; it
        // starts at 0, so confirming without a pick takes the first item.
        final int[] whichPosition = {0};
        new AlertDialog.Builder(this).setTitle("选择类型").setSingleChoiceItems(args, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                payMode = ids[whichPosition[0]];
                getTextView(R.id.chose_mode_tx).setText(args[whichPosition[0]]);
            }
        }).setNegativeButton("取消", null).create().show();
    }

    // 带回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获取选择器返回的数据
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                // The new list is the server images followed by the picker's selection, e.g. 2
                // server images and 3 picked give 5 entries.
                ArrayList<String> arrayList = new ArrayList<String>();
                for (int i = 0; i < gallPics.size(); i++) {
                    arrayList.add(gallPics.get(i));
                }
                for (int i = 0; i < images.size(); i++) {
                    arrayList.add(images.get(i));
                }
                mSelectView.setResults(arrayList);
            }
        } else if (requestCode == 309) {
            // Picking a task package clears the work item, which belonged to the old package, and
            // takes over the package's worker as the responsible person.
            if (resultCode == 293) {
                taskId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_task).setText(data.getStringExtra("name"));
                workingId = 0;
                getTextView(R.id.chose_working).setText("");
                // When no worker comes back, useridStr is cleared, so the submit check for an
                // empty user id asks for a responsible person.
                useridStr = data.getIntExtra("workerId", 0) > 0 ? data.getIntExtra("workerId", 0) + "" : "";
                mChosePersonnelTx.setText(data.getStringExtra("workerName"));
                if (data.getIntExtra("workerId", 0) > 0) {
                    isWorker = 1;
                } else {
                    isWorker = 0;
                }
            }
        } else if (requestCode == 310) {
            if (resultCode == 293) {
                workingId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_working).setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 257) {//工人
            // The worker picker answers with result code 256 and also returns the worker's balance
            // for display.
            if (resultCode == 256) {
                useridStr = data.getStringExtra("addId");
                mChosePersonnelTx.setText(data.getStringExtra("addName"));
                getTextView(R.id.balance_tx).setText(data.getStringExtra("balance"));
            }
        } else if (requestCode == 355) {
            // The supplier picker returns an integer id, stored as a string to share useridStr
            // with the other pickers.
            if (resultCode == 293) {
                useridStr = data.getIntExtra("projectNameId", 0) + "";
                mChosePersonnelTx.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 357) {
            if (resultCode == 293) {
                siteProjectId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_project_tx).setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 291) {
            if (resultCode == 293) {
                // A flow picked here replaces the default or saved flow used in the edit request.
                mFlowId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 10002) { // 内部员工
            if (resultCode == 256) {
                useridStr = data.getStringExtra("addId");
                mChosePersonnelTx.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10003) {// 通知方
            // The notify-party id is kept in mobileStr, which decides whether a push message
            // follows a successful edit.
            if (resultCode == 256) {
                mobileStr = data.getStringExtra("partyId");
                mDiscipPersonnelTx.setText(data.getStringExtra("partyName"));
            }
        }
    }
}
