/*
 * Builds and submits a reward or penalty record for a project, with an amount, remark, images and
 * optional approval flow. onCreate reads the intent extras, shows the rows that fit addType,
 * fetches the approval-flow settings (network code 357) and, when opened from a rectification
 * notice, fetches that notice (732) to prefill the remark and images. Each picker row starts
 * another activity, and onActivityResult copies the chosen ids into fields. Submitting checks
 * those fields in a fixed order, then either uploads images (20840), whose response feeds
 * setloadpath, or calls setloadpath directly. setloadpath posts the record (20872); on success the
 * code may push a message and broadcasts a refresh.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddOnSiteInspectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * addType picks the target kind: 1 hides the person row and skips the person check, 2 opens
     * the staff picker, 5 adds task, process and pay-mode rows and opens the worker picker, and
     * any other value opens the supplier picker. siteType is sent as "category" (2 reward, 1
     * penalty); siteProjectId is sent as "type".
     */
    private int addType, projectId, siteProjectId, siteType = 2;
    private ImageSelectView mSelectView;
    private LinearLayout passLl, noPassLl; // 奖励，罚款
    private RelativeLayout checkProcessRela;
    private LinearLayout mChosePersonnelLinear, mDiscipPersonnelLinear, mChoseTypeLinear;
    private TextView checkProcess, mChosePersonnelTx,mDiscipPersonnelTx;
    private View passView, noPassView;
    private Button submit_btn;
    private EditText adddisciprice_edit, adddepobeizhu_ed;
    /**
     * workFlowCount, isChonseFlow and mFlowId come from the 357 settings response, and mFlowId can
     * be replaced from the flow picker; isRectificationAdd is 1 when the screen was opened from a
     * rectification notice.
     */
    private int workFlowCount, isChonseFlow, mFlowId, isRangePerson, mRectificationId, isRectificationAdd = 0;
    private String msgStr;
    /**
     * taskId holds the chosen task package and is sent as "packageId", while workingId holds the
     * chosen process and is sent as "taskId". payMode is 1 or 2 from the mode dialog, 0 until
     * chosen. isWorker is 1 while the worker came from the task package.
     */
    private int taskId, workingId, payMode, isWorker;
    /**
     * Empty means no responsible person is chosen yet; it is parsed to an integer only at submit
     * time.
     */
    private String useridStr = "";
    /**
     * Party ids from the 10003 picker; when non-empty, a successful create is followed by a push
     * request carrying them.
     */
    private String mobileStr = "";
    private boolean typetrue = true;// 防止重复提交
    /**
     * Image URLs that are already remote, kept aside while the image picker runs so its result can
     * be appended after them.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        addType = getIntent().getIntExtra("addType", 0);
        mRectificationId = getIntent().getIntExtra("mRectificationId", 0);
        isRectificationAdd = getIntent().getIntExtra("isRectificationAdd", 0);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);
        checkProcess = (TextView) findViewById(R.id.check_process);

        adddisciprice_edit = (EditText) findViewById(R.id.adddiscipmoney_edit);
        adddepobeizhu_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);
        mChosePersonnelLinear = (LinearLayout) findViewById(R.id.chose_personnel_linear);
        mChosePersonnelLinear.setOnClickListener(this);
        // The person row is hidden here, and the submit check on useridStr is skipped for the same
        // addType.
        if (addType == 1) {//添加赏罚没有选人需要隐藏
            mChosePersonnelLinear.setVisibility(View.GONE);
        }
        mChosePersonnelTx = (TextView) findViewById(R.id.chose_personnel);
        findViewById(R.id.chose_project_linear).setOnClickListener(this);
        // App pack type 13 hides the amount row, and the submit check for an empty amount is
        // skipped for the same type.
        if(ProjectDisUtils.getAppPackType() == 13) {
            LinearLayout moneyLinear = (LinearLayout) findViewById(R.id.money_linear);
            moneyLinear.setVisibility(View.GONE);
        }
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
        mChoseTypeLinear = (LinearLayout) findViewById(R.id.chose_type_linear);
        mChoseTypeLinear.setOnClickListener(this);
        mDiscipPersonnelLinear = (LinearLayout) findViewById(R.id.discip_personnel_linear);
        mDiscipPersonnelLinear.setOnClickListener(this);
        mDiscipPersonnelLinear.setVisibility(View.GONE);
        mDiscipPersonnelTx = (TextView) findViewById(R.id.discip_personnel);
        submit_btn = (Button) findViewById(R.id.discipsubmit_btn);
        submit_btn.setOnClickListener(this);

        // The grid holds at most nine images; the picker limit below is derived from the same
        // nine.
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images: entries that Utils.mIncluteDomainUrl accepts are
                // counted and copied into gallPics, the rest go to list. With 3 such entries the
                // picker may add 9 - 3 = 6 more.
                gallPics.clear();
                ArrayList<String> list = new ArrayList<>();
                int num = 0;
                for (int i = 0; i < (mSelectView.getResults()).size(); i++) {
                    String filStr = mSelectView.getResults().get(i);
                    if (!Utils.mIncluteDomainUrl(filStr)) {
                        list.add(filStr);
                    } else {
                        ++num;
                        String httpStr = mSelectView.getResults().get(i);
                        gallPics.add(httpStr);
                    }
                }
                Intent intent1 = new Intent(AddOnSiteInspectionActivity.this, WaterMarkImagesSelectorActivity.class);
                // max number of images to be selected
                intent1.putExtra("selector_max_image_number", 9 - num);
                intent1.putExtra("selector_min_image_size", 100000);  // 最小图片大小
                intent1.putExtra("selector_show_camera", true);  // show camera or not
                // Outside rectification mode the picker gets every current entry as its initial
                // selection; in rectification mode it gets only the entries from list, because the
                // gallPics entries are added back in onActivityResult.
                intent1.putStringArrayListExtra("selector_initial_selected_list",
                        isRectificationAdd != 1 ? mSelectView.getResults() : list);
                startActivityForResult(intent1, 732);
            }
        });
        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // An actionId of 0 hides the soft keyboard through a toggle.
                if (actionId == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // event is null for IME action buttons other than Enter, so only a present key
                // event is checked.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handled = true;
                }
                // Returning true for Enter consumes the key, so it does not reach the default
                // handling.
                return handled;
            }
        });
        // 获取是否需要流程
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=8&projectid=" + projectId, 357, this);
        // 如果是从整改通知单关联进来，那么从接口获取详情信息回显数据
        if (isRectificationAdd == 1) {
            // Uses 732 as its network code, which is also the image picker's request code; the two
            // never clash, because one arrives in onSuccess and the other in onActivityResult.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/detail", 732,
                    mapParameter(put("id", mRectificationId)), this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_news_addonsiteinspection_activity);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String requestCode, int what) {
        // The upload response string is passed on as the image path list of the create request.
        if (what == 20840) {
            setloadpath(requestCode);
        } else if (what == 20872) { // 提交奖罚
            // Response to the create request sent by setloadpath.
            setLoadingDiaLog(false);
            JSONObject jsonObject1 = Utils.jsonIsTrue(requestCode);
            if (jsonObject1.getIntValue("status") == 200) {
                EventBus.getDefault().post("Refresh");
                // The images are registered with the returned addUrl and projectName under a label
                // that follows siteType: reward for 2, penalty otherwise.
                if (siteType == 2) {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject1.getString("addUrl"),
                            jsonObject1.getString("projectName"), "添加奖金");
                } else {
                    UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject1.getString("addUrl"),
                            jsonObject1.getString("projectName"), "添加罚款");
                }
                // The push reuses network code 291, which is also the flow picker's request code;
                // they arrive through different callbacks.
                if (!mobileStr.equals("")) {// 推送信息
                    Map<String, String> map = new HashMap<>();
                    map.put("id", "" + jsonObject1.getIntValue("id"));
                    map.put("mobileStr", mobileStr);
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=pushmessage",
                            291, map, this);
                }
                DialogBox.alertFins(this, jsonObject1.getString("msg"));
                BRConstants.sendBroadcastActivity(this, new String[]{"SiteInspectionFragment"}, true);
            } else {
                // Re-enables submit so the user can retry after a rejected create.
                typetrue = true;
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        } else if (what == 732) {
            /**
             * 通过详情来回显数据
             */
            JSONObject jsonObject = Utils.jsonIsTrue(requestCode);
            if (jsonObject.getIntValue("status") == 200) {
                // Prefills the remark from the rectification detail.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                adddepobeizhu_ed.setText(data.getString("remark"));
                // 初始化图片显示
                JSONArray rowsArray = JSON.parseArray(data.getString("rows"));
                // Each row's path is resolved through Utils.getImageFileUrl and collected in
                // gallPics, so the image picker later treats them as the kept images.
                if (rowsArray != null) {
                    for (int i = 0; i < rowsArray.size(); i++) {
                        JSONObject obj = JSON.parseObject(rowsArray.get(i).toString());
                        if (obj != null) {
                            String path = Utils.getImageFileUrl(obj.getString("path"));
                            gallPics.add(path);
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (what == 357) {
            // Flow settings: isEnable of 1 shows the flow row and makes the two flow checks at
            // submit apply. A status of 500 shows the message, and other non-200 statuses leave
            // the fields at their defaults.
            setLoadingDiaLog(false);
            JSONObject jsonObject1 = Utils.jsonIsTrue(requestCode);
            if (jsonObject1.getIntValue("status") == 200) {
                JSONObject data1 = JSON.parseObject(jsonObject1.getString("data"));
                workFlowCount = data1.getIntValue("workFlowCount");
                msgStr = data1.getString("msgStr");
                isChonseFlow = data1.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The preselected flow id lets submit pass the "choose a flow" check without
                // opening the flow picker.
                mFlowId = data1.getIntValue("workFlowId");
                isRangePerson = data1.getIntValue("isRangePerson");
                String flowname = data1.getString("workFlowName");
                checkProcess.setText(flowname);
            } else if (jsonObject1.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        }
    }

    /**
     * Runs for every request in this screen, so any failure re-enables submit and hides the
     * loading dialog.
     */
    @Override
    public void onFailure(Object requestCode, int what) {
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, requestCode);
    }

    /**
     * Builds and posts the create request; imagestr is the upload response, or "" when no upload
     * was made.
     */
    public void setloadpath(String imagestr) {
        // The loading text changes only when there are images, since an empty list means nothing
        // was uploaded.
        if ((mSelectView.getResults()).size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("remark", adddepobeizhu_ed.getText().toString());
        map.put("packageId", taskId);
        map.put("taskId", workingId);

        // Collects the entries that Utils.mIncluteDomainUrl accepts, with Utils.getHost() removed,
        // into a comma list; for host H, "Ha" and "Hb" become "a,b".
        String httpimg = "";
        for (int i = 0; i < (mSelectView.getResults()).size(); i++) {
            String filStr = mSelectView.getResults().get(i);
            if (Utils.mIncluteDomainUrl(filStr)) {
                if (httpimg.equals("")) {
                    httpimg += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    httpimg += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // With kept entries the result is "a,b," followed by imagestr; without them imagestr is
        // sent as is.
        if (httpimg.equals("")) {
            map.put("imagepathstr", imagestr);
        } else {
            map.put("imagepathstr", httpimg + "," + imagestr);
        }
        map.put("projectid", projectId);
        map.put("objtype", addType);
        map.put("type", siteProjectId);
        // For addType 1 no person is picked, so useridStr stays empty when it is passed to
        // Utils.setInteger.
        map.put("userid", Utils.setInteger(useridStr));
        map.put("amount", adddisciprice_edit.getText().toString());
        map.put("flowid", mFlowId);
        map.put("category", siteType);
        map.put("waytype", payMode);
        // 奖罚新建接口
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRewardAndPenalty/create",
                20872, map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reward and penalty act as a two-way radio: each updates both icons and sets siteType
            // to 2 or 1.
            case R.id.pass_added_follow_up:// 奖励
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                siteType = 2;
                break;
            case R.id.no_pass_added_follow_up:// 罚款
                passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                siteType = 1;
                break;
            // The chosen flow comes back under request code 291 and replaces the flow preselected
            // by the settings response.
            case R.id.check_process_rela:// 选择审批流程
                Intent intent = new Intent(AddOnSiteInspectionActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("type", 9);
                startActivityForResult(intent, 291);
                break;
            // The reward/penalty item picker returns its id under request code 357, which sets
            // siteProjectId.
            case R.id.chose_project_linear:// 选择赏罚项目
                Intent intent_chose_project = new Intent(this, ChoseTaskPackageActivity.class);
                intent_chose_project.putExtra("type", 3);
                intent_chose_project.putExtra("projectId", projectId);
                startActivityForResult(intent_chose_project, 357);
                break;
            case R.id.chose_personnel_linear:// 选择人员
                // While the worker was set by the task package, the person picker does nothing.
                if (isWorker == 1) {
                    return;
                } else {
                    if (addType == 2) {// 内部员工
                        Intent myintent = new Intent(this, PersonSelectorActivity.class)
                                .putExtra("projectId", projectId).putExtra("type", 2).putExtra("noCheckTab", 1)
                                .putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 3)
                                .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=3&projectid=" + projectId)

                                .putExtra("title", "在职员工");
                        // Internal staff come back under 10002 as addId/addName.
                        startActivityForResult(myintent, 10002);
                    } else if (addType == 5) {
                        Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("num", 31);
                        bundle1.putInt("id", projectId);
                        intent1.putExtra("data", bundle1);
                        // Workers come back under 257, which also fills the balance text.
                        startActivityForResult(intent1, 257);
                    } else {
                        Intent intent2 = new Intent(this, SelectSupplierActivity.class);
                        intent2.putExtra("projectId", projectId);
                        // Suppliers come back under 355 as projectNameId/projectName.
                        startActivityForResult(intent2, 355);
                    }
                }
                break;
            // Task packages come back under 309; choosing one clears any chosen process.
            case R.id.chose_task_linear:
                Intent intent3 = new Intent(this, ChoseTaskPackageActivity.class);
                intent3.putExtra("type", 1);
                intent3.putExtra("projectId", projectId);
                startActivityForResult(intent3, 309);
                break;
            case R.id.chose_working_linear:
                // A process list needs a package id, so the process picker is blocked until a task
                // package is chosen.
                if (taskId == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择任务包");
                } else {
                    Intent intent4 = new Intent(this, ChoseTaskPackageActivity.class);
                    intent4.putExtra("type", 2);
                    intent4.putExtra("projectId", projectId);
                    intent4.putExtra("id", taskId);// 任务id
                    startActivityForResult(intent4, 310);
                }
                break;
            case R.id.chose_mode_linear:
                // Index 0 maps to pay mode 1 and index 1 to pay mode 2.
                String[] gender = {"现金", "质保金"};
                Integer[] genderInt = new Integer[]{1, 2};
                choiseSingleData(gender, genderInt);
                break;
            case R.id.discip_personnel_linear:// 选择关联整改单位人员
                Intent revokeIntent = new Intent(this, NotifyPartyActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("num", 5);
                mBundle.putInt("projectId", projectId);
                revokeIntent.putExtra("data", mBundle);
                startActivityForResult(revokeIntent, 10003);
                break;
            case R.id.discipsubmit_btn:// 提交
                // Checks run in order and only the first failing one shows a toast, so one tap
                // reports at most one missing field.
                if (TextUtils.isEmpty(useridStr) && addType != 1) {
                    ToastUtils.showShortCenterToast(this, "请选择责任人");
                } else if (siteProjectId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择赏罚项目");
                } else if (siteType == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择类型");
                } else if (addType == 5 && payMode == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择方式");
                } else if (ProjectDisUtils.getAppPackType() != 13 && TextUtils.isEmpty(adddisciprice_edit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入金额");
                } else if (isChonseFlow == 1 && workFlowCount == 0) {// 没有工作流程
                    ToastUtils.showShortCenterToast(this, msgStr);
                } else if (isChonseFlow == 1 && mFlowId == 0) {
                    ToastUtils.showShortToast(this, "请选择一项审批流程");
                } else if (typetrue) {
                    typetrue = false;
                    if ((mSelectView.getResults()).size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // A result of 1 uploads every current image under code 20840, whose reply goes
                    // to setloadpath. A result of 2 skips the upload and submits with an empty
                    // image string.
                    int islocalem = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                    if (islocalem == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);// 上传图片
                    } else if (islocalem == 2) {
                        setloadpath("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 单选框
     */
    public void choiseSingleData(String[] singlegender, Integer[] singleGender) {
        // The chosen index lives in a one-element array so the click listeners can write it. It
        // starts at 0, so pressing confirm without picking selects the first entry, for example 1
        // for this screen's pay modes.
        final String[] singleGenderStr = singlegender;
        final int[] whichPosition = {0};
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("选择类型").setSingleChoiceItems(singlegender, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // singleGender and singlegender must be the same length, because both are read at
                // the same index.
                payMode = singleGender[whichPosition[0]];
                TextView singlegendertx = (TextView) findViewById(R.id.chose_mode_tx);
                singlegendertx.setText(singleGenderStr[whichPosition[0]]);
            }
        }).setNegativeButton("取消", null).create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the kept gallPics entries come first, then the picker's selection; 2 kept
        // plus 3 chosen gives 5 images in that order.
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                // get select images from data
                ArrayList<String> select_images = data.getStringArrayListExtra("selector_results");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); ++i) {
                    list.add(gallPics.get(i));
                }
                for (int i = 0; i < select_images.size(); ++i) {
                    list.add(select_images.get(i));
                }
                mSelectView.setResults(list);
            }
        } else if (requestCode == 309) {// 任务包
            // Child pickers answer with 293 or 256, so a cancelled picker changes nothing here.
            if (resultCode == 293) {
                taskId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_task).setText(data.getStringExtra("name"));
                // The worker id comes from the task package. A package without a worker keeps a
                // worker chosen by hand, but clears one that an earlier package had set.
                if (data.getIntExtra("workerId", 0) > 0) {
                    useridStr = data.getIntExtra("workerId", 0) + "";
                    mChosePersonnelTx.setText(data.getStringExtra("workerName"));
                    isWorker = 1;
                } else {
                    if (isWorker == 1) {
                        useridStr = "";
                        mChosePersonnelTx.setText("");
                    }
                    isWorker = 0;
                }
                // A process belongs to one task package, so changing the package clears the
                // process.
                workingId = 0;
                getTextView(R.id.chose_working).setText("");
            }
        } else if (requestCode == 310) {// 工序
            if (resultCode == 293) {
                workingId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_working).setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 257) {// 工人
            if (resultCode == 256) {
                useridStr = data.getStringExtra("addId");
                mChosePersonnelTx.setText(data.getStringExtra("addName"));
                getTextView(R.id.balance_tx).setText(data.getStringExtra("balance"));
            }
        } else if (requestCode == 355) {// 供应商
            if (resultCode == 293) {
                // The supplier id arrives as an int and is stored as text, as the other person
                // pickers store theirs.
                useridStr = data.getIntExtra("projectNameId", 0) + "";
                mChosePersonnelTx.setText(data.getStringExtra("projectName"));
            }
        } else if (requestCode == 357) {// 项目
            if (resultCode == 293) {
                siteProjectId = data.getIntExtra("id", 0);
                getTextView(R.id.chose_project_tx).setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 291) {// 流程
            // isRangePerson is stored from the picker alongside the flow id and name.
            if (resultCode == 293) {
                mFlowId = data.getIntExtra("processId", 0);
                isRangePerson = data.getIntExtra("isRangePerson", 0);
                String workFlowName = data.getStringExtra("name");
                checkProcess.setText(workFlowName);
            }
        } else if (requestCode == 10002) {// 选择人员
            if (resultCode == 256) {
                useridStr = data.getStringExtra("addId");
                mChosePersonnelTx.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10003) { // 选择关联整改单
            if (resultCode == 256) {
                // Stores the party ids that the push after a successful create uses.
                mobileStr = data.getStringExtra("partyId");
                mDiscipPersonnelTx.setText(data.getStringExtra("partyName"));
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "添加赏罚";
    }
}
