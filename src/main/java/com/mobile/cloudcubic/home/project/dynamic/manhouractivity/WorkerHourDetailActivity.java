/*
 * Shows the details of one work-hour record and lets the user edit or delete it. onCreateView
 * reads targetId, projectId and id from the intent; onCreate then requests the detail with request
 * code 732. onSuccess fills the text views and stores the record's own id as workHourId. The
 * delete confirmation sends a delete request with code 20872 using workHourId, and the edit label
 * opens AddOrEditWorkHourActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

/**
 * 工时明细
 */
public class WorkerHourDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * targetId selects the record for the detail request and is passed on to the edit screen; id
     * is only passed on to the edit screen.
     */
    private int targetId;
    private int projectId;
    private int id;
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;
    /**
     * Filled from the detail response. Until that arrives it is still 0, and the delete request
     * sends whatever value it holds.
     */
    private int workHourId;
    private CircleImageView mHeadIv;
    private TextView mMaterialMachineTv;
    private TextView mWorkerDateTv;
    private TextView mWorkerTv;
    private TextView mWorkerUnitTv;
    private TextView mWorkerPriceTv;
    private TextView mWorkerHourTv;
    private TextView mWorkerAmountTv;
    private TextView mWorkerMoneyTv;
    private TextView mWorkerRemarkTv;
    private TextView mWorkerPayTv;
    private TextView mworkHourEditTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_detail);
        // Each missing extra defaults to 0.
        targetId = getIntent().getIntExtra("targetId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("删除");
        initViews();
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // onSuccess uses request code 732 to recognise the detail response.
        _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=workhourdetail&id=" + targetId + "&projectid=" + projectId, 732, this);
    }

    private void initViews(){
        mworkHourEditTv = (TextView) findViewById(R.id.tv_workerhour_edit);
        mMaterialMachineTv = (TextView) findViewById(R.id.tv_material_machine);
        mWorkerDateTv = (TextView) findViewById(R.id.tv_worker_date);
        mWorkerTv = (TextView) findViewById(R.id.tv_worker);
        mWorkerUnitTv = (TextView) findViewById(R.id.tv_worker_unit);
        mWorkerPriceTv = (TextView) findViewById(R.id.tv_worker_price);
        mWorkerHourTv = (TextView) findViewById(R.id.tv_worker_hour);
        mWorkerAmountTv = (TextView) findViewById(R.id.tv_worker_amount);
        mWorkerMoneyTv = (TextView) findViewById(R.id.tv_worker_money);
        mWorkerRemarkTv = (TextView) findViewById(R.id.tv_worker_remark);
        mWorkerPayTv = (TextView) findViewById(R.id.tv_worker_pay);
        mHeadIv = (CircleImageView) findViewById(R.id.iv_worker_head);
        // Only the edit label is wired here; the dialog buttons get this listener when the dialog
        // is built.
        mworkHourEditTv.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Opens a confirmation first instead of deleting at once.
        showHintDialog();
    }

    @Override
    public void onSuccess(String t, int code) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(t);
        // Any status other than 200 shows the server's msg and skips both request-code branches.
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(WorkerHourDetailActivity.this, json.getString("msg"));
        } else {
            if (code == 732) {//详情
                JSONObject object = json.getJSONObject("data");
                mMaterialMachineTv.setText(object.getString("stockerName"));
                mWorkerDateTv.setText(object.getString("dateTime"));
                mWorkerTv.setText(object.getString("userName"));
                mWorkerUnitTv.setText(object.getString("unitName"));
                mWorkerPriceTv.setText(object.getString("unitPrice"));
                mWorkerHourTv.setText(object.getString("workTime"));
                // Strips the yuan character from the amount before showing it.
                mWorkerAmountTv.setText(object.getString("amount").replace("元",""));
                mWorkerMoneyTv.setText(object.getString("totalPrice"));
                mWorkerRemarkTv.setText(object.getString("remark"));
                mWorkerPayTv.setText(object.getString("payment"));
                // Kept for the delete request sent from onClick.
                workHourId = object.getIntValue("id");
                ImagerLoaderUtil.getInstance(this).displayMyImage(object.getString("userAvatar"), mHeadIv, R.drawable.userhead_portrait);
            } else if (code == 20872) {//删除
                // Shows the server's message through DialogBox.alertFins, passing the single
                // string "project_worker_info".
                DialogBox.alertFins(this, json.getString("msg"), new String[]{"project_worker_info"});
            }
        }
    }

    @Override
    public void onFailure(Object t, int code) {
        setLoadingDiaLog(false);
        // Any failed request hides the loading dialog and shows a generic toast; nothing is
        // retried.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /*
        删除对话框
     */
    private void showHintDialog() {
        // Each call creates a new builder and dialog, and alertDialog refers to the latest one,
        // which onClick dismisses.
        albuilder = new AlertDialog.Builder(this,R.style.DialogStyle);
        alertDialog = albuilder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_assess_evaluation_dialog2, null);
        TextView mCheck = (TextView) view.findViewById(R.id.tv_check);
        TextView mCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView mText1 = (TextView) view.findViewById(R.id.tv_text1);
        mText1.setText("你确定要删除该工时明细吗？");
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom layout is set after show(), so it replaces the dialog's content once its
        // window exists.
        alertDialog.setContentView(view);
        mCheck.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the edit label and both dialog buttons, choosing by view id.
        switch (v.getId()) {
            //编辑
            case R.id.tv_workerhour_edit:
                Intent editWorkHour = new Intent(this,AddOrEditWorkHourActivity.class);
                // Opens the edit screen in edit mode and passes it targetId and id.
                editWorkHour.putExtra("addOrEdit","edit");
                editWorkHour.putExtra("targetId", targetId);
                editWorkHour.putExtra("id", id);
                startActivity(editWorkHour);
                break;
            case R.id.tv_check:
                alertDialog.dismiss();
                setLoadingDiaLog(true);
                // Uses workHourId from the detail response, not targetId, and code 20872 so that
                // onSuccess can tell this reply apart.
                _Volley().GETCODE_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=deleteworkhour&id=" + workHourId + "&projectid=" + projectId, 20872, this);
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "工时明细";
    }

}
