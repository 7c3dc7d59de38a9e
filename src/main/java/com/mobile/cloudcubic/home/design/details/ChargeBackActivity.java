/*
 * Collects a charge-back entry (amount, date, remark, up to nine pictures and, when the intent
 * asks for it, an approval flow) and posts it to the design-phase letter handler. Saving runs as a
 * fixed chain: onIntentClick validates, the pictures are uploaded with tag 20840, submitData sends
 * the returned path, and the add request answers with tag 20872. A 801 reply stores isRangePerson
 * and the node id, then reruns the upload, so the second pass of submitData goes through
 * SelectNodeReviewerManager. isSubmit blocks a second chain while one is running, and onFailure
 * clears it.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChargeBackActivity extends BaseActivity implements View.OnClickListener{
    private EditText downPayment, inputContact;
    private ImageSelectView mSelectView;
    /**
     * toPayForId is sent as "id". type picks the flow type offered by CheckProcessActivity, is
     * sent to the server as type-1, and decides which broadcast follows a successful save.
     */
    private int toPayForId, projectId, type;
    /**
     * processId stays 0 until CheckProcessActivity returns one. isRangePerson is set from a 801
     * reply, read once by the next submitData, and reset there to 0.
     */
    private int processId, isRangePerson;
    private RelativeLayout checkProcessRela, checkTimeRela;
    private TextView checkProcess, checkTime;
    /**
     * Set from the start of an upload until the add request answers or any request fails, so
     * repeated taps on save start only one chain.
     */
    private boolean isSubmit;
    /**
     * 0 hides the approval-flow row and skips the flow check in onIntentClick; 1 makes choosing a
     * flow mandatory before saving.
     */
    private int isChonseDJTDFlow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        toPayForId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        isChonseDJTDFlow = getIntent().getIntExtra("isChonseDJTDFlow", 0);
        projectId = getIntent().getIntExtra("projectId", 0);

        setOperationContent("保存");
        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        checkTimeRela = (RelativeLayout) findViewById(R.id.check_time_rela);
        checkTime = (TextView) findViewById(R.id.check_time);
        checkTimeRela.setOnClickListener(this);
        downPayment = (EditText) findViewById(R.id.down_payment);
        inputContact = (EditText) findViewById(R.id.input_letterocontent);

        if (isChonseDJTDFlow==0){
            checkProcessRela.setVisibility(View.GONE);
        }
        //功能控件初始化
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ChargeBackActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 9);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100 * 1000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // Passing the current picks as the initial selection shows them already checked,
                // and the selector's result then replaces the whole list in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela:
                Intent intent = new Intent(ChargeBackActivity.this, CheckProcessActivity.class);
                // Maps the screen's type to the flow type listed by CheckProcessActivity: 1 to 16,
                // 2 to 17, 3 to 24, 9 to 34, 10 to 35. Any other type sends no "type" extra.
                if (type==1){
                    intent.putExtra("type", 16);
                }else if (type==2){
                    intent.putExtra("type", 17);
                }else if (type==3){
                    intent.putExtra("type", 24);
                }else if (type==9){
                    intent.putExtra("type", 34);
                }else if (type==10){
                    intent.putExtra("type", 35);
                }
                intent.putExtra("projectId", projectId);
                // The flow screen answers request 291 with result code 293, carrying "processId"
                // and "name".
                startActivityForResult(intent, 291);
                break;
            case R.id.check_time_rela:
                Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(ChargeBackActivity.this,R.style.DatePickerDialog ,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so a picked month 2 is written as 3. Month
                        // and day are not zero-padded, and onIntentClick only checks that this
                        // text is non-empty.
                        checkTime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                // Blocking descendant focus keeps the soft keyboard from editing the picker's
                // fields, so the date must come from the picker controls.
                dpd.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                dpd.show();
                break;
        }
    }

    /**
     * Receives the string returned by the picture upload and sends the add request with tag 20872.
     * Date, amount and remark are read from the views at this moment, not at validation time.
     */
    private void submitData(String path) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String,Object> map = new HashMap();
        map.put("date", checkTime.getText().toString());
        map.put("money", downPayment.getText().toString());
        map.put("remark", inputContact.getText().toString());
        // An empty path leaves the "path" key out of the form entirely.
        if(!path.equals("")){
            map.put("path", path);
        }
        // After a 801 reply, the same URL, form and tag are handed to SelectNodeReviewerManager
        // instead of being posted directly. The loading dialog is closed and isSubmit cleared
        // before the hand-off.
        if (isRangePerson==1){
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(),projectId,processId,5).getView("/mobileHandle/designphase/letterInfoHandle.ashx?action=addreturninfo&id="+toPayForId + "&flowid="+processId+ "&type="+(type-1), map, 20872);
        }else {
            // type-1 shifts the screen's type to the server's numbering; for example, type 1 is
            // sent as 0.
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=addreturninfo&id="+toPayForId + "&flowid="+processId+ "&type="+(type-1), 20872, map, this);
        }
        // Reset so that a later save posts directly unless a new 801 reply sets it again.
        isRangePerson = 0;
    }

    @Override
    public void onSuccess(String response, int tag) {
        // The upload response body is taken as the path and fed straight into submitData.
        if (tag == 20840) {//图片上传
            submitData(response);
        }else if (tag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject object = Utils.jsonIsTrue(response);
            if (object.getIntValue("status") == 200) {
                if (type == 1) {
                    // Type 1 notifies listeners on "project_topayfor"; every other type notifies
                    // "design_contract_details".
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor"}, true);
                } else {
                    BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                }
                DialogBox.alertFins(this, object.getString("msg"));
            }else if (object.getIntValue("status") == 801) {//指定审批
                // The server asks for assigned reviewers. isSubmit was just cleared above, so the
                // guard below always passes and the upload-and-submit chain runs again, this time
                // taking the reviewer branch in submitData.
                isRangePerson = object.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", object.getIntValue("rangePersonnodeId"));
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            }else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Clearing the flag lets the user tap save again after any failed request in the chain.
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_chargeback_activity);
    }

    @Override
    protected String setTitleString() {
        return "退单";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The checks run in order and stop at the first failure: a flow is chosen (only when
        // required), the amount is present and non-zero, and the date is chosen.
        if (isChonseDJTDFlow==1&&processId==0){
            ToastUtils.showShortCenterToast(this, "请选择审批流程");
            return;
        }
        if (downPayment.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "退单金额不能为空！");
            return;
        }else {
            try {
                // Zero, including "0.00", is rejected. Text that does not parse as a number is
                // rejected too.
                Double money = Double.valueOf(downPayment.getText().toString());
                if (money == 0) {
                    ToastUtils.showShortCenterToast(this, "请输入退单金额");
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showShortCenterToast(this, "请输入退单金额");
                return;
            }
        }
        if(TextUtils.isEmpty(checkTime.getText().toString())) {
            ToastUtils.showShortCenterToast(this, "请选择退单日期");
            return;
        }
        if (!isSubmit) {
            isSubmit = true;
            setLoadingDiaLog(true);
            // volleyUpload is called even with no pictures; only the loading text depends on there
            // being some.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==291&&resultCode==293){
            // A 293 result from the flow screen is the only way processId becomes non-zero.
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }else if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(images);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id so the value from a 801 reply does not outlive this
        // screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}
