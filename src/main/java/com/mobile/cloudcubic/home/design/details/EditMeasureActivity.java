/*
 * Loads an existing measurement record for the project given in the intent and lets the user edit
 * and save or submit it. onCreate first requests the design-type list (code 357); its handler
 * stores the type names, ids and two flags, then requests the record itself (code 732), whose
 * handler builds the date, design type and optional personnel rows and fills remark and images.
 * Saving goes through setSubmitData, then an image upload (20840), whose response feeds
 * submitData, which posts the edit (20872). The isSubmit flag blocks a second save while one is in
 * flight, and isNotice from the switch decides whether a push notice follows a successful save.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：编辑测量
 */
public class EditMeasureActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch mOpenMeasureSw;
    private EditText inputContact;
    private Button mContractSaveBtn;
    private LinearLayout mAddLinear;
    /**
     * mCheckTypeId is the index into mDesignType that the choice dialog marks as checked; it
     * starts at 0, so the first type is preselected. isNotice is 1 while the switch is on, and
     * only then is a push notice requested after a successful save.
     */
    private int mMeasureId, mCheckTypeId, isNotice;
    /**
     * Both flags come from the type-list response; isChonseDesignType == 1 makes the design type
     * required in setSubmitData, and isAssign == 1 adds the personnel row in getDetailsList.
     */
    private int isChonseDesignType, isAssign;
    private int projectId, isSubmitType;//isSubmitType 0 保存 1提交
    private ImageSelectView mSelectView;
    /**
     * mCheckuserId holds the chosen design type id as text and is posted as designType; mPersonId
     * is posted as userid.
     */
    private String mPersonId = "", mCheckuserId = "";
    /**
     * Set when an upload starts and cleared when the edit response arrives or on any request
     * failure.
     */
    private boolean isSubmit;
    /**
     * Filled in parallel by getDateList, so mDesignType[i] names the type whose id is
     * mDesingTypeId[i]; both stay null if the response has no rows.
     */
    private String[] mDesignType = null;
    private int[] mDesingTypeId = null;
    /**
     * Holds images that are already on the server (URLs with the domain), so they can be put back
     * in front of newly picked local files.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * Fixed ids given to the rows built at runtime; onClick dispatches on them, and setSubmitData
     * and the date dialog find the date text view by measureDateViewId.
     */
    int measureDateRowId = 100001051;
    int designTypeRowId = 100001052;//设计类别
    int personnelRowId = 100001053;//工程部
    int measureDateViewId = 100002051;//测量日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title-bar action is handled by onIntentClick as a plain save with isSubmitType 0.
        setOperationContent("保存");
        projectId = getIntent().getIntExtra("projectId", 0);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        inputContact = (EditText) findViewById(R.id.input_measurecontent);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Splits the current images: server URLs go to gallPics and count against the limit, and
        // local paths are passed to the picker as its initial selection. Example: 3 server images
        // and 2 local ones give a maximum of 9 - 3 = 6 with the 2 local paths preselected.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {//添加照片
                gallPics.clear();
                ArrayList<String> mSelectPath = new ArrayList<>();
                int net = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        mSelectPath.add(mSelectView.getResults().get(i));
                    } else {
                        net++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditMeasureActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - net);
                intent.putExtra("selector_min_image_size", 100000);
                //设置控制参数
                intent.putExtra("selector_show_camera", true);
                //设置初始选择内容
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectPath);
                // This 732 is an activity request code handled in onActivityResult, separate from
                // the network request code 732 handled in onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        setLoadingDiaLog(true);
        // The type list must arrive before the record, because getDetailsList reads
        // isChonseDesignType and isAssign, which getDateList sets from this response.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist", 357, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == designTypeRowId) {//设计类别
            // Passes mDesignType as it stands, which is still null if the type list had no rows.
            showSingleChoiceDialog(mDesignType);
        } else if (v.getId() == personnelRowId) {//工程部
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 1);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            // The picked person comes back in onActivityResult under request 10002 with result
            // code 256.
            startActivityForResult(intent, 10002);
        } else if (v.getId() == measureDateRowId) {//测量日期
            // Opens the picker for the date view measureDateViewId, the same view setSubmitData
            // checks.
            ContractView.showDataTimeDialog(this,measureDateViewId,0,0);
        } else if (v.getId() == R.id.contractsave_btn) {//保存/提交
            // The bottom button submits (isSubmitType 1), while the title-bar action saves (0).
            isSubmitType = 1;
            setSubmitData();
        }
    }

    /**
     * The date is always required, and the design type is required only when isChonseDesignType is
     * 1. A missing value shows a toast and stops before any request.
     */
    private void setSubmitData() {
        boolean isTrue = false;
        if (isChonseDesignType == 1 && mCheckuserId.length() == 0)
            isTrue = true;
        TextView view = (TextView) findViewById(measureDateViewId);
        if (view == null || view.getText().toString().equals(""))
            isTrue = true;
        if (isTrue) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
            return;
        }
        // The isSubmit guard lets only one upload and post chain run at a time.
        if (!isSubmit) {
            isSubmit = true;
            ArrayList<String> tempList = new ArrayList<String>();
            // tempList collects only local files so the "uploading images" text is shown when
            // something really needs uploading. The upload call itself still gets the full result
            // list.
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)))
                    tempList.add(mSelectView.getResults().get(i));
            }
            if (tempList.size() > 0) setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            // The 20840 response body is passed to submitData as the uploaded paths.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * 数据提交
     */
    private void submitData(String data) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<>();
        // findViewById is not null-checked here because setSubmitData has already returned when
        // the date view is missing.
        params.put("date", "" + ((TextView) findViewById(measureDateViewId)).getText().toString());//测量时间
        params.put("designType", "" + mCheckuserId);//设计类别
        params.put("userid", "" + mPersonId);//工程部
        params.put("remark", "" + inputContact.getText().toString());//备注
        // Joins the server images into a comma-separated list with the host removed, so
        // Utils.getHost() + "/img/a.jpg" is sent as "/img/a.jpg".
        String attachPaths = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (attachPaths.equals("")) {
                    attachPaths += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    attachPaths += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Uploaded paths follow the server ones, so "/img/a.jpg" and an upload response
        // "/up/b.jpg" give path "/img/a.jpg,/up/b.jpg".
        if (data.equals(""))
            params.put("path", "" + attachPaths);
        else
            params.put("path", "" + attachPaths + "," + data);
        // mMeasureId comes from the record loaded in getDetailsList, and submittype is 0 for save
        // or 1 for submit.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/measurementHandle.ashx?action=edit&id=" + mMeasureId +
                "&projectid=" + projectId + "&submittype=" + isSubmitType, 20872, params, this);
    }

    @Override
    public void onSuccess(String response, int code) {
        // The loading dialog is left open here, so it stays up through the edit post.
        if (code == 20840) {//上传图片
            submitData(response);
        } else if (code == 20872) {//保存，提交
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {//添加成功
                // Notifies receivers listening for "design_measure" that the record changed.
                BRConstants.sendBroadcastActivity(EditMeasureActivity.this, new String[]{"design_measure"}, true);
                if (isNotice == 1) {
                    // The push-notice response (code 35) matches no branch of this method, so its
                    // result is not shown.
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=pushnotice" +
                            "&ispushparent=1&projectid=" + projectId, 35, this);
                }
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        } else if (code == 357) {
            setLoadingDiaLog(false);
            getDateList(response);
        } else if (code == 732) {
            setLoadingDiaLog(false);
            getDetailsList(response);
        }
    }

    /**
     * The status is checked on the wrapped response, and then the "data" field is read again from
     * the raw text as a JSON string. A missing data object returns early, and then the record
     * request is never sent.
     */
    private void getDateList(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject dataObject = JSON.parseObject(JSON.parseObject(response).getString("data"));
        if (dataObject == null) return;
        isChonseDesignType = dataObject.getIntValue("isChonseDesignType");
        isAssign = dataObject.getIntValue("isAssign");
        JSONArray rows = JSON.parseArray(dataObject.getString("rows"));
        if (rows != null) {
            mDesignType = new String[rows.size()];
            mDesingTypeId = new int[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = rows.getJSONObject(i);
                mDesingTypeId[i] = object.getIntValue("id");
                mDesignType[i] = object.getString("name");
            }
        }
        // Chains the record request here, so the type list and flags are set before getDetailsList
        // runs.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=list" +
                "&projectid=" + projectId, 732, this);
    }


    /**
     * Appends rows to mAddLinear in order: date, divider, design type, divider, then personnel
     * only when isAssign is 1. It stores the record id, type id and person id that submitData
     * posts later.
     */
    private void getDetailsList(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject dataObject = JSON.parseObject(JSON.parseObject(response).getString("data"));
        if (dataObject == null) return;
        mMeasureId = dataObject.getIntValue("id");
        // A missing gcsupervision reads as 0, so it becomes "0" rather than empty. A missing or
        // zero designTypeId is kept empty, so the required-type check in setSubmitData catches
        // it.
        mCheckuserId = dataObject.getIntValue("designTypeId") == 0 ? "" : "" + dataObject.getIntValue("designTypeId");
        mPersonId = "" + dataObject.getIntValue("gcsupervision");
        //测量日期
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, measureDateRowId, measureDateViewId,
                ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_time),
                "测量日期", "请选择(必填)"));
        // The divider is added after the row and before setText, because the date text view can be
        // found only once its row is attached.
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15)));
        ((TextView) findViewById(measureDateViewId)).setText(dataObject.getString("measurementDate"));
        //设计类别
        if (isChonseDesignType == 1) {
            mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, designTypeRowId, 100002052,
                    ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner),
                    "设计类别", "请选择(选填)"));
            ((TextView) findViewById(100002052)).setText(dataObject.getString("designTypeName"));
        } else {
            String typeName = dataObject.getString("designTypeName");
            if (typeName.equals("")) {
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, designTypeRowId, 100002052,
                        ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner),
                        "设计类别", "请选择(选填)"));
            } else {
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, designTypeRowId, 100002052,
                        ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner),
                        "设计类别", "请选择(选填)"));
                ((TextView) findViewById(100002052)).setText(typeName);
            }
        }
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0), 1));
        // The personnel row shows the stored name in place of the prompt when one exists; its text
        // view 100002053 is updated again in onActivityResult.
        if (isAssign == 1) {//是否分配工程师
            String personnelName = dataObject.getString("personnelName");
            if (personnelName.equals("")) {
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, personnelRowId, 100002053,
                        ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner),
                        Utils.getCustomName(this, "custom_params_gcStr"), "请选择(选填)"));
            } else {
                mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, personnelRowId, 100002053,
                        ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner),
                        Utils.getCustomName(this, "custom_params_gcStr"), personnelName));
            }
        }
        inputContact.setText(dataObject.getString("remark"));
        // Each attachment is parsed and its path is made a full image URL, and the list becomes
        // the starting gallPics and the view's results.
        JSONArray array = JSON.parseArray(dataObject.getString("attachRow"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    gallPics.add(Utils.getImageFileUrl(object.getString("path"))); //初始化多选列表
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Every failed request, upload or post, clears the guard and hides the loading dialog, so
        // the user can try again.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (code == 20840) {//上传图片
            Config.setRequestFailure(EditMeasureActivity.this, error);
        } else {
            Config.setRequestFailure(EditMeasureActivity.this, error);
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑测量";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_createmeasure_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {//保存
        // The title-bar save posts with submittype 0, while the bottom button sends 1.
        isSubmitType = 0;
        setSubmitData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the image list with server images (gallPics) first, then the picker's new
        // selection, which already holds any local files preselected on opening.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                ArrayList<String> mSelectResults = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    mSelectResults.add(gallPics.get(i));
                }
                for (int i = 0; i < pathList.size(); i++) {
                    mSelectResults.add(pathList.get(i));
                }
                mSelectView.setResults(mSelectResults);
            }
        } else if (requestCode == 10002) {
            // Only result code 256 counts as a pick; it replaces mPersonId and the personnel row
            // text.
            if (resultCode == 256) {
                mPersonId = data.getStringExtra("addId");
                ((TextView) findViewById(100002053)).setText(data.getStringExtra("addName"));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//设置是否通知
        // Stores the switch state as 0 or 1 for the check after a successful save.
        if (isChecked)
            isNotice = 1;
        else
            isNotice = 0;
    }

    /**
     * Shows the type names with mCheckTypeId checked. Picking one stores its index and matching
     * id, writes the name into view 100002052 and closes the dialog, while the positive button
     * only closes it.
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择设计类别");
        // 第二个参数是默认选项
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckTypeId,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mCheckTypeId = which;
                        mCheckuserId = "" + mDesingTypeId[which];
                        ((TextView) findViewById(100002052)).setText(single_list[which]);
                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = singleChoiceDialog.create();
        // Clears the window background so only the Holo dialog's own drawing shows.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }
}
