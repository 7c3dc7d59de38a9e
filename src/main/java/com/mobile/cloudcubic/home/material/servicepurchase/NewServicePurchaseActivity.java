/*
 * Creates a non-construction material purchase request. On start it GETs a new order number (code
 * 357) and shows it. Submitting first uploads up to three chosen images (code 20840), and the
 * upload's reply string becomes the imagePath of a POST (code 20872) carrying the number, both
 * dates, the remark and the chosen process id. The sumbittype flag blocks a second submit until
 * the final reply or a failure resets it. An approval process is picked through
 * CheckProcessActivity (request 296, result 293) and kept in processId, which the switch clears
 * when turned off.
 */
package com.mobile.cloudcubic.home.material.servicepurchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*新增非施工物资采购申购页面*/
public class NewServicePurchaseActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Project id from the projectId extra, 0 if absent; sent in the submit URL and to
     * CheckProcessActivity.
     */
    private int pid;
    /**
     * Set only by the load reply; setloadpath posts it as orderNo, so it is null if that reply
     * never arrived.
     */
    private String djNum;//请购单号
    /**
     * The text of startBtn and stopDate_bt is both the required-field check and the posted
     * orderDate and sendDate.
     */
    private TextView matebeizhu_ed,startBtn,stopDate_bt,checkProcess;
    private TextView djnumber_tx;
    private Button update_tijiao;
    /**
     * Submit guard: cleared when an upload starts, set again on the final reply or on any failure.
     */
    private Boolean sumbittype=true;
    private ImageSelectView mSelectView;
    private Switch mOpenMeasureSw;
    private RelativeLayout checkProcessRela;
    /**
     * Chosen approval flow id, 0 until a process is picked and again after the switch is turned
     * off.
     */
    private int processId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pid=getIntent().getIntExtra("projectId",0);

        matebeizhu_ed=findViewById(R.id.matebeizhu_ed);
        startBtn=findViewById(R.id.startDate_bt);
        stopDate_bt=findViewById(R.id.stopDate_bt); //结束时间
        djnumber_tx=findViewById(R.id.djnumber_tx); //申购单号
        update_tijiao=findViewById(R.id.update_tijiao);
        mSelectView=findViewById(R.id.imgage_select_view);
        // A grid of 3 matches the selector maximum of 3 passed below.
        mSelectView.setGridNum(3);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewServicePurchaseActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 3);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent,732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        mOpenMeasureSw=findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        checkProcessRela=(RelativeLayout)findViewById(R.id.check_process_rela);
        checkProcess=(TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        stopDate_bt.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        // Code 357 routes the reply to the order-number branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=load",357,this);
    }

    @Override
    public void onSuccess(String result, int code) {
        // Dispatch by request code: 357 is the order-number load, 20872 the final submit, 20840
        // the image upload.
        if(code==357) {
            setLoadingDiaLog(false);
            djNum = Utils.jsonIsTrue(result).getString("num");
            djnumber_tx.setText(""+djNum);
        }else if (code==20872){
            setLoadingDiaLog(false);
            // Re-enabled whatever the status, so a rejected request can be sent again.
            sumbittype=true;
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            // Status 200 counts as success; any other status shows the server's msg in a plain
            // alert.
            if (jsonobj.getIntValue("status") == 200) {
                // On success, listeners are notified through EventBus and through a broadcast
                // aimed at MaterialSubscribeFragment before alertFins shows the message.
                EventBus.getDefault().post(true);// 提交成功后发送通知
                BRConstants.sendBroadcastActivity(this,new String[]{"MaterialSubscribeFragment"},true);
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if (code==20840){
            // Upload success neither hides the loading dialog nor resets sumbittype; setloadpath
            // continues the same submit.
            setloadpath(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Any failure (load, upload or submit) hides the dialog and re-enables submitting.
        setLoadingDiaLog(false);sumbittype=true;
        // Upload failures get their own message; all other codes show the shared
        // Config.RequestFailure text.
        if (code==20840){
            ToastUtils.showShortToast(this, "图片上传失败，请重试！");
        }else{
            ToastUtils.showShortToast(this, Config.RequestFailure);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchase_main);
    }

    @Override
    protected String setTitleString() {
        return "新增申购";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_tijiao:
                // Both dates are required; the remark and the images are optional.
                if(startBtn.getText().toString().equals("")||stopDate_bt.getText().toString().equals("")){
                    ToastUtils.showShortToast(this,"请选择日期");
                }else {if(sumbittype){sumbittype=false;
                    if (mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                }
                }
                break;
            case R.id.startDate_bt:
                ControlGroupUtils.showDataTimeDialog(this,R.id.startDate_bt);
                break;
            case R.id.check_process_rela:
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", pid);
                intent.putExtra("type", 8);
                // The reply to request 296 is applied only when it carries result code 293.
                startActivityForResult(intent, 296);
                break;
            case R.id.stopDate_bt:
                ControlGroupUtils.showDataTimeDialog(this,R.id.stopDate_bt);
                break;
            default:break;
        }
    }

    /**
     * Builds and posts the request after the upload succeeds; avatars is the upload's reply
     * string, posted unchanged as imagePath.
     */
    public void setloadpath(String avatars) {
        if (mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        String remarks = matebeizhu_ed.getText().toString();
        String sday=startBtn.getText().toString();
        String eday=stopDate_bt.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo",djNum);
        map.put("orderDate",sday);
        map.put("sendDate",eday);
        map.put("remark",remarks);
        map.put("imagePath",avatars);
        // flowId is 0 when no approval process is chosen.
        map.put("flowId", processId + "");
        // projectId travels in the query string while the form fields go in the POST body; code
        // 20872 routes the reply.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=add&projectId="+pid, 20872, map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 732:
                // Only an OK result replaces the grid; cancelling keeps the earlier images.
                if(resultCode == RESULT_OK) {
                    ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                    assert mResults != null;
                    mSelectView.setResults(mResults);
                }
                break;
            case 296:
                // Any result code other than 293 leaves processId and the shown name unchanged.
                if (resultCode == 293){
                    this.processId = data.getIntExtra("processId", 0);
                    checkProcess.setText(data.getStringExtra("name"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on only shows the process row.
        if (isChecked){
            checkProcessRela.setVisibility(View.VISIBLE);
        }else {
            // After turning the switch off, a submit posts flowId 0 even if a process was picked
            // earlier.
            processId = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }
}
