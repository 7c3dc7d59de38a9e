/*
 * Publishes a notice for a project order to one supplier at a time; projectId, orderId, type and a
 * serializable supplier list come from the launching intent. Submitting first checks the form,
 * then uploads the chosen images (tag 20840), and on that response posts the form, with the upload
 * response as imagePath, to /api/ProjectOrder/OrderNotice (tag 20872). After a status of 200 it
 * broadcasts "order_details", drops the notified supplier from the list and resets the form for
 * the next one, or closes through DialogBox.alertFins once no supplier remains. The operation
 * button opens NewFindNoticeActivity to view notices already sent.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SupplierEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *      通知发布
 */

public class NewNoticeActivity extends BaseActivity implements View.OnClickListener{

    private EditText remark_edit;
    private TextView startBtn;
    private ImageSelectView mSelectView;
    /**
     * Cleared when a submission starts and set back to true at the start of every onSuccess and
     * onFailure, so further taps on submit are ignored while the image upload is pending.
     */
    private Boolean sumbittype = true;
    private ArrayList<SupplierEntity> mSupplierInfoList = new ArrayList<>();

    /**
     * supplierId is 0 until a supplier is chosen or preselected, and is reset to 0 when several
     * suppliers remain after a send.
     */
    private int projectId, orderId, type, supplierId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 0);

        // A missing extra becomes an empty list so the size checks below and in onClick work
        // without a null test.
        mSupplierInfoList = (ArrayList) getIntent().getSerializableExtra("mSupplierInfoList");
        if(mSupplierInfoList == null) mSupplierInfoList = new ArrayList<>();

        // With exactly one supplier it is preselected and its name shown, so the user need not
        // open the picker.
        if(mSupplierInfoList.size() == 1){
            supplierId = mSupplierInfoList.get(0).id;
            getTextView(R.id.supplier_bt).setText(mSupplierInfoList.get(0).name);
        }

        setTitleContent(getIntent().getStringExtra("title"));
        setOperationContent("查看");
        remark_edit = (EditText) findViewById(R.id.jilu_edit);

        // Type 3 is the rectification notice: the start-time row is hidden and the remark field
        // asks for rectification content.
        if (type == 3) {
            findViewById(R.id.check_date_time_linear).setVisibility(View.GONE);
            remark_edit.setHint("请输入整改内容");
        }

        startBtn = (TextView) findViewById(R.id.startDate_bt);
        findViewById(R.id.check_supplier_linear).setOnClickListener(this);
        findViewById(R.id.submit_tx).setOnClickListener(this);
        startBtn.setOnClickListener(this);

        // Prefills the start time with the current time in "yyyy-MM-dd HH:mm" form, so the
        // start-time check on submit passes unless the text is cleared.
        try{
            Date date = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            startBtn.setText(dateFormat.format(date));
        }catch(Exception e){
            e.printStackTrace();
        }

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        // Nine grid cells match the maximum of nine images passed to the image selector below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewNoticeActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passing the current selections reopens the selector with them already checked;
                // the returned list then replaces them in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_purchaseorder_notice_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title is derived by replacing "通知" with "查看" in the incoming title; no supplierId is
        // passed, so the list opens unfiltered.
        startActivity(new Intent(this, NewFindNoticeActivity.class)
                .putExtra("title", getIntent().getStringExtra("title").replace("通知", "查看"))
                .putExtra("projectId", projectId)
                .putExtra("orderId", orderId)
                .putExtra("type", type)
        );
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_supplier_linear:
                // An empty supplier list shows a toast instead of the picker.
                if(mSupplierInfoList.size() > 0){
                    ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                            .setTitle("选择供应商")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true);
                    for (int i = 0; i < mSupplierInfoList.size(); i++) {
                        // finalI fixes the index for each item's listener; the which argument is
                        // not used.
                        final int finalI = i;
                        dialog.addSheetItem(mSupplierInfoList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                supplierId = mSupplierInfoList.get(finalI).id;
                                getTextView(R.id.supplier_bt).setText(mSupplierInfoList.get(finalI).name);
                            }
                        });
                    }
                    dialog.show();
                }else{
                    ToastUtils.showShortCenterToast(NewNoticeActivity.this,"没有可通知的供应商");
                }
                break;
            case R.id.startDate_bt:
                new DateTimeDialog(NewNoticeActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String times) {
                        startBtn.setText(times);
                    }
                }).show();
                break;
            case R.id.submit_tx:
                // The start time is required only for types 1 and 2; type 3 has no time row.
                if ((type == 1 || type == 2) && TextUtils.isEmpty(startBtn.getText().toString())) {
                    ToastUtils.showShortCenterToast(NewNoticeActivity.this, "请选择开始时间");
                    return;
                }
                // The remark is required for every type; only the toast text depends on whether
                // type is 3.
                if(remark_edit.getText().toString().equals("")){
                    if (type == 3) {
                        ToastUtils.showShortCenterToast(NewNoticeActivity.this, "整改内容不能为空");
                    }else{
                        ToastUtils.showShortCenterToast(NewNoticeActivity.this, "备注信息不能为空");
                    }
                    return;
                }

                if(sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    // The upload is called even with no images, and its response still arrives
                    // under tag 20840 and triggers the notice request; only the loading text
                    // differs.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the images; cancelling the selector keeps the current selection.
        if(requestCode == 732 && resultCode == Activity.RESULT_OK){
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(images);
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Reset before checking the tag, so any response re-enables submit.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (tag == 20872) {
            JSONObject jo = Utils.jsonIsTrue(result);
            if(jo.getIntValue("status") == 200){
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);

                // Removes the first supplier whose id equals supplierId, so the one just notified
                // cannot be chosen again.
                for(int i=0;i<mSupplierInfoList.size();i++){
                    if(mSupplierInfoList.get(i).id == supplierId){
                        mSupplierInfoList.remove(i);
                        break;
                    }
                }

                if(mSupplierInfoList.size() > 0){
                    // When a single supplier remains, it is selected automatically, just as on
                    // entry. With several left, the selection is cleared so a new supplier must
                    // be chosen.
                    if(mSupplierInfoList.size() == 1){
                        supplierId = mSupplierInfoList.get(0).id;
                        getTextView(R.id.supplier_bt).setText(mSupplierInfoList.get(0).name);
                    }else{
                        supplierId = 0;
                        getTextView(R.id.supplier_bt).setText("");
                    }
                    // The remark and images are cleared so the next supplier gets a fresh notice.
                    remark_edit.setText("");
                    mSelectView.setResults(new ArrayList<>());
                    DialogBox.alert(NewNoticeActivity.this,jo.getString("msg"));
                }else{
                    // With no supplier left, the message is shown through DialogBox.alertFins
                    // instead of DialogBox.alert.
                    DialogBox.alertFins(NewNoticeActivity.this,jo.getString("msg"));
                }
            }else{
                ToastUtils.showShortCenterToast(NewNoticeActivity.this,jo.getString("msg"));
            }
        } else if (tag == 20840) {
            // Reopened because the dialog was closed at the top of this method while the second
            // request is still to run.
            setLoadingDiaLog(true);
            // Uses lowercase projectid and orderid keys, sends the raw upload response as
            // imagePath, and sends startTime even for type 3, where its row is hidden.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectOrder/OrderNotice", 20872, mapParameter(
                    put("projectid", projectId), put("orderid", orderId), put("type", type),
                    put("startTime", this.startBtn.getText().toString()),
                    put("remark", remark_edit.getText().toString()),
                    put("imagePath", result), put("version", 20250228), put("supplierId", supplierId)
            ), this);
        }
    }

    @Override
    public void onFailure(Object result,int tag) {
        // A failure of either request re-enables submit and shows the generic
        // Config.RequestFailure toast.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(NewNoticeActivity.this, Config.RequestFailure);
    }
}
