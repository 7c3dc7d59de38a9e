/*
 * Screen for creating or editing one project work-hour record. Intent extras pick the mode: edit
 * mode fetches the stored record (request 732) and fills the form, and in both modes the user
 * fills the material/machine, worker, date and hours through sub-screens and dialogs. workPersonId
 * and workTypeId come either from that fetch or from the sub-screen results, and postData sends
 * them with the form text (request 20872). initViews needs addOrEdit and the content view to be
 * set in onCreateView before it runs.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.DateDialog;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.SelectTimePicker;

import java.util.HashMap;
import java.util.Map;

public class AddOrEditWorkHourActivity extends BaseActivity implements View.OnClickListener {

    private static  final  String TAG="AddOrEditWorkHour";
    /**
     * Holds "add" or "edit" from the intent; it sets the title, the button text and which request
     * is sent.
     */
    private String addOrEdit;
    /**
     * Record being edited; used for the detail fetch and as the id in the update URL, unused in
     * add mode.
     */
    private int targetId;//工时ID
    private String titleName;
    /**
     * Becomes the action query parameter in postData and also chooses whether id or targetId goes
     * into the URL.
     */
    private String workHourType;//工时类型
    private TextView mWorkerHourCompleteTv;
    private LinearLayout mWorkerDateTv;
    private LinearLayout mWorkerTv;
    private LinearLayout mWorkerHourTv;
    private LinearLayout mMaterialMachineTv;
    private TextView mWorkerDateEt;
    private TextView mWorkerEt;
    private EditText mWorkerPriceEt;
    private EditText mWorkerHourEt;
    private EditText mWorkerAmountEt;
    private EditText mWorkerRemarkEt;
    private CircleImageView mHeadIv;
    private int projectId;
    private TextView mMaterialMachineEt;
    /**
     * Stays 0 until the detail response or the worker picker fills it; postData sends it as-is.
     */
    private int workPersonId;
    /**
     * The three copy fields remember the current worker so that reopening the picker can preselect
     * it; they are only filled in edit mode.
     */
    private String copyId="";
    private String copyName="";
    private String copyAvtars="";
    /**
     * Defaults to true when the extra is absent; while false, tapping the worker row shows a hint
     * dialog instead of the picker.
     */
    private boolean wasAddWorker;
    private AlertDialog alertDialog;
    private AlertDialog.Builder albuilder;
    private AlertDialog timeDialog;
    /**
     * Reused on every submit; each key is overwritten, so no value from an earlier attempt
     * survives.
     */
    private Map<String,String> map=new HashMap<>();
    private int workTypeId;
    /**
     * Id placed in the add URL and passed to the worker picker.
     */
    private int id;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_add_hour);
        addOrEdit=getIntent().getStringExtra("addOrEdit");
        targetId=getIntent().getIntExtra("targetId",0);
        projectId=getIntent().getIntExtra("projectId",0);
        id=getIntent().getIntExtra("id",0);
        wasAddWorker=getIntent().getBooleanExtra("isAddworker",true);

        switch (addOrEdit){
            case "add":
                titleName="添加工时";
                workHourType="addworkhour";
                break;
            case "edit":
                titleName="工时修改";
                // Loading is shown before the GET; both onSuccess and onFailure hide it.
                setLoadingDiaLog(true);
                workHourType="updateworkhour";
                // Request code 732 routes this response to the form-filling branch of onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/myproject/workPersonHourHandler.ashx?action=workhourdetail&id="+targetId+"&projectid="+projectId, 732, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        mWorkerHourCompleteTv = (TextView) findViewById(R.id.tv_workerhour_complete);
        mWorkerDateTv = (LinearLayout) findViewById(R.id.tv_worker_date);
        mWorkerTv = (LinearLayout) findViewById(R.id.tv_worker);
        mWorkerHourTv = (LinearLayout) findViewById(R.id.tv_worker_hour);
        mMaterialMachineTv = (LinearLayout) findViewById(R.id.tv_material_machine);

        mMaterialMachineEt = (TextView) findViewById(R.id.et_material_machine);
        mWorkerDateEt = (TextView) findViewById(R.id.et_worker_date);
        mWorkerEt = (TextView) findViewById(R.id.et_worker);
        mWorkerPriceEt = (EditText) findViewById(R.id.et_price);
        mWorkerHourEt = (EditText) findViewById(R.id.et_worker_hour);
        mWorkerAmountEt = (EditText) findViewById(R.id.et_worker_amount);
        mWorkerRemarkEt = (EditText) findViewById(R.id.et_worker_remark);
        mHeadIv=(CircleImageView)findViewById(R.id.iv_worker_head);

        // Turning off long-click blocks the long-press text actions menu on the hours and quantity
        // fields.
        mWorkerHourEt.setLongClickable(false);
        mWorkerAmountEt.setLongClickable(false);

        mWorkerHourCompleteTv.setOnClickListener(this);
        mWorkerDateTv.setOnClickListener(this);
        mWorkerTv.setOnClickListener(this);
        mWorkerHourTv.setOnClickListener(this);
        mMaterialMachineTv.setOnClickListener(this);

        switch (addOrEdit){
            case "add":
                mWorkerHourCompleteTv.setText("确定");
                break;
            case "edit":
                mWorkerHourCompleteTv.setText("保存");
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return titleName;
    }

    @Override
    protected void onIntentClick(View V) {

    }

    @Override
    protected void onBackClick(View V) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Hides loading for every request code, including the submit.
        setLoadingDiaLog(false);
        Log.e(TAG, "onSuccess: "+result );
        JSONObject outData = Utils.jsonIsTrue(result);
        // Only status 200 is handled per request code; any other status shows the server message
        // instead.
        if (outData.getIntValue("status")== 200){
            if (requestCode==732){
                JSONObject dataObj = outData.getJSONObject("data");
                mMaterialMachineEt.setText(dataObj.getString("stockerName"));
                mWorkerDateEt.setText(dataObj.getString("dateTime"));
                mWorkerEt.setText(dataObj.getString("userName"));
                // Strips the currency suffix so the field holds a plain number, e.g. "120元"
                // becomes "120" and is resent as such by postData.
                mWorkerPriceEt.setText(dataObj.getString("unitPrice").replace("元",""));
                mWorkerHourEt.setText(dataObj.getString("workTime"));
                mWorkerAmountEt.setText(dataObj.getString("amount").replace("元",""));
                mWorkerRemarkEt.setText(dataObj.getString("remark"));
                workPersonId = dataObj.getIntValue("userId");
                // stockerId is kept as workTypeId, the same id the material/machine picker returns
                // under request 310.
                workTypeId = dataObj.getIntValue("stockerId");
                ImagerLoaderUtil.getInstance(this).displayMyImage(dataObj.getString("userAvatar"),mHeadIv, R.drawable.userhead_portrait);

                // Copies the loaded worker so the picker opens with this worker preselected.
                copyName=mWorkerEt.getText().toString();
                copyId=workPersonId+"";
                copyAvtars=dataObj.getString("userAvatar");
                Log.e(TAG, "onSuccess: "+copyName+copyId+copyAvtars );
            }else if (requestCode==20872){ //操作成功返回
                // Submit succeeded; the server message is shown through DialogBox with this key.
                DialogBox.alertFins(this, outData.getString("msg"), new String[]{"project_worker_info"});
            }
        }else {
            DialogBox.alert(this, outData.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        // tv_close is only reachable from the hint dialog, which registers this activity as its
        // click listener, so alertDialog is set by then.
        switch (v.getId()){
            case R.id.tv_workerhour_complete://完成
                postData();
                break;
            case R.id.tv_close:
                alertDialog.dismiss();
                break;
            case R.id.tv_worker_date://选择日期
                // The chosen date string is written straight into the field and later sent as
                // checkDate.
                new DateDialog(this,R.style.TimeDialogStyle).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String dateTime) {
                        mWorkerDateEt.setText(dateTime);
                    }
                }).show();
                break;
            case R.id.tv_worker_hour:
                showTimeSelectDialog();
                break;
            case R.id.tv_material_machine:
                // Result returns through onActivityResult with request 310 and result 342.
                Intent intent23=new Intent(this,MachineDetailActivity.class);
                intent23.putExtra("projectId",projectId);
                startActivityForResult(intent23,310);
                break;
            case R.id.tv_worker:
                if (!wasAddWorker){
                    showHintDialog();
                    return;
                }
                Intent intent2=new Intent(AddOrEditWorkHourActivity.this,CheckWorkPersonActivity.class);
                Bundle Bundel=new Bundle();
                // A remembered worker is passed along with num 3; otherwise num 1 is sent with no
                // preselection.
                if (!copyName.equals("")){
                    Bundel.putInt("num",3);
                    Bundel.putString("addAvtar",copyAvtars);
                    Bundel.putString("addId",copyId);
                    Bundel.putString("addName",copyName);
                }else {
                    Bundel.putInt("num",1);
                }
                Bundel.putInt("id",id);
                if (!wasAddWorker){
                    Bundel.putInt("type",2);
                }else {
                    Bundel.putInt("type",1);
                }
                intent2.putExtra("data",Bundel);
                // Request code 732 is shared with the detail fetch, but picker results arrive in
                // onActivityResult, not onSuccess.
                startActivityForResult(intent2,732);
                break;
        }
    }

    /**
     * 用于提交数据功能
     */
    private void postData() {
        // Required fields are checked in form order, and the first empty one stops the submit with
        // its own toast; e.g. an empty date is reported even when the worker is also empty.
        String machineName = "";
        if (mMaterialMachineEt.getText()!=null){
            machineName = mMaterialMachineEt.getText().toString();
        }
        if (machineName.equals("")){
            ToastUtils.showShortToast(this,"工料机不能为空！");
            return;
        }

        String workerTime = "";
        if (mWorkerDateEt.getText()!=null){
            workerTime = mWorkerDateEt.getText().toString();
        }
        if (workerTime.equals("")){
            ToastUtils.showShortToast(this,"日期不能为空！");
            return;
        }

        String workerName = "";
        if (mWorkerEt.getText()!=null){
            workerName = mWorkerEt.getText().toString();
        }
        if (workerName.equals("")){
            ToastUtils.showShortToast(this,"工人不能为空！");
            return;
        }

        String unitPrice = "";
        if (mWorkerPriceEt.getText()!=null){
            unitPrice = mWorkerPriceEt.getText().toString();
        }
        if (unitPrice.equals("")){
            ToastUtils.showShortToast(this,"单价不能为空！");
            return;
        }

        String workerHour = "";
        if (mWorkerHourEt.getText()!=null){
            workerHour = mWorkerHourEt.getText().toString();
        }
        if (workerHour.equals("")){
            ToastUtils.showShortToast(this,"工时不能为空！");
            return;
        }

        String workerAmount = "";
        if (mWorkerAmountEt.getText()!=null){
            workerAmount = mWorkerAmountEt.getText().toString();
        }
        if (workerAmount.equals("")){
            ToastUtils.showShortToast(this,"工程量不能为空！");
            return;
        }

        // Remark is the only optional field and may be sent empty.
        String remarks = "";
        if (mWorkerRemarkEt.getText()!=null){
            remarks = mWorkerRemarkEt.getText().toString();
        }

        // Ids go as strings; an id never chosen is sent as "0".
        map.put("workPersonId",""+workPersonId);
        map.put("workTypeId",""+workTypeId);
        map.put("checkDate",workerTime);
        map.put("unitPrice",unitPrice);
        map.put("workTime",workerHour);
        map.put("amount",workerAmount);
        map.put("remark",remarks);
        Log.e(TAG, "postData: "+map+" "+targetId+"　"+id );
        setLoadingDiaLog(true);
        // Both branches use request code 20872; add puts id in the URL and update puts targetId.
        switch (workHourType){
            case "addworkhour"://添加
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action="+workHourType+"&id="+id+"&projectid="+projectId, 20872,map,this);
                break;
            case "updateworkhour"://修改
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/workPersonHourHandler.ashx?action="+workHourType+"&id="+targetId+"&projectid="+projectId, 20872,map,this);
                break;
        }
    }

    //显示弹框样式
    private void showHintDialog() {
        // A new builder and dialog are created on each call, replacing the previous alertDialog
        // reference that tv_close dismisses.
        albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
        alertDialog = albuilder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_assess_evaluation_dialog2,null);
        LinearLayout linearLayout2=(LinearLayout)view.findViewById(R.id.lin2);
        LinearLayout linearLayout3=(LinearLayout)view.findViewById(R.id.lin3);

        TextView tvClose=(TextView) view.findViewById(R.id.tv_close);
        TextView tvText1=(TextView) view.findViewById(R.id.tv_text1);
        tvText1.setText("暂无工人，请先添加工人");
        // Shows the single-message section lin2 and hides lin3.
        linearLayout2.setVisibility(View.VISIBLE);
        linearLayout3.setVisibility(View.GONE);

        tvClose.setOnClickListener(this);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom view is set after show() so the AlertDialog's own layout, installed when it
        // is first shown, does not replace it.
        alertDialog.setContentView(view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10001 means the picker returned a worker; full-width commas in the name become
        // ASCII, e.g. "A，B" becomes "A,B".
        if (requestCode==732&&resultCode==10001){ //工人
            String name = data.getStringExtra("addName");
            String name2 = name.replace("，",",");
            String id = data.getStringExtra("addId");
            try {
                // A non-numeric id is only logged, leaving workPersonId at its previous value.
                workPersonId= Integer.parseInt(id);
            }catch (Exception e){
                e.printStackTrace();
            }

            String avtar = data.getStringExtra("addAvtar");
            Log.e(TAG, "onActivityResult: "+name2+id+avtar );
            mWorkerEt.setText(name2);
            ImagerLoaderUtil.getInstance(this).displayMyImage(avtar,mHeadIv, R.drawable.userhead_portrait);
            // Only edit mode updates the copies, so in add mode the picker always opens with num 1
            // and no preselection.
            if ("edit".equals(addOrEdit)){
                copyName=name2;
                copyId=id;
                copyAvtars=avtar;
            }
        }else if(requestCode==732&&resultCode==100){ //添加工人

            // Result 100 means a worker was added, so the next tap on the worker row opens the
            // picker instead of the hint.
            wasAddWorker=true;
        }else if (requestCode==310&&resultCode==342){
            // workTypeId falls back to 0 if the picker result lacks the extra.
            workTypeId = data.getIntExtra("workTypeId",0);
            mMaterialMachineEt.setText(data.getStringExtra("machineName"));
        }
    }

    private void showTimeSelectDialog() {
        albuilder = new AlertDialog.Builder(this,R.style.DialogStyle);
        timeDialog = albuilder.create();
        timeDialog.setCanceledOnTouchOutside(true);
        // As in showHintDialog, the picker view is set only after show().
        timeDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.time_select_layout, null);
        SelectTimePicker mTimePicker = (SelectTimePicker)view.findViewById(R.id.select_picker);
        mTimePicker.setOnResultListener(new SelectTimePicker.OnResultListener() {
            @Override
            public void onConfirm(int hour, int minute) {
                String time = hour+"";
                // An odd minute value adds half an hour to the hour figure, e.g. hour 3 with
                // minute 1 gives "3.5", and with minute 2 gives "3".
                if (minute%2!=0){
                    time+=".5";
                }
                // A zero result clears the field, e.g. hour 0 with an even minute gives "", which
                // postData then rejects; hour 0 with minute 1 still gives "0.5".
                if (time.equals("0")){
                    time="";
                }
                mWorkerHourEt.setText(time);
                timeDialog.dismiss();
            }

            @Override
            public void onCancel() {
                timeDialog.dismiss();
            }
        });
        timeDialog.setContentView(view);
    }

}
