/*
 * Collects the name of a new design progress template together with the fields of its first node,
 * and posts them to the addtemplate action with submittype in the query. It uses the same layout
 * and the same int fields (status, fileStatus, isOpen, formId) for radio, switch and form choices.
 * isSubmit blocks a second request until onSuccess or onFailure clears it. On success it posts
 * "DesignProgressTemplate", then either shows the server message or passes the returned template
 * id and name to AddDesignProgressNodeActivity. It posts on the EventBus but never registers on
 * it.
 */
package com.mobile.cloudcubic.free.template.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddDesignProgressTemplateActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout passLl,noPassLl,passfileLl,noPassfileLl;
    private View passView,noPassView,passfileView,noPassfileView;
    private EditText inputTemplateName,inputProgressName,inputProgressTime,inputContact;
    private RelativeLayout checkFormRela,checkStartDateRela;
    private TextView checkForm,checkStartDate,mSubmitNode;
    private Button mContractSaveBtn;
    private boolean isSubmit;
    private int status=0;
    private int isOpen=0;
    private int fileStatus;
    private Switch mOpenMeasureSw;
    /**
     * Id returned by CheckDesignFormActivity; it is 0 until a form is picked.
     */
    private int formId;
    /**
     * Sent as the submittype query value and checked in onSuccess: 0 from saveandadd_btn, 1 from
     * saveandnode_btn.
     */
    private int submitType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        passLl=(LinearLayout)findViewById(R.id.pass_added_follow_up);
        noPassLl=(LinearLayout)findViewById(R.id.no_pass_added_follow_up);
        passView=findViewById(R.id.pass_view);
        noPassView=findViewById(R.id.no_pass_view);
        passfileLl=(LinearLayout)findViewById(R.id.pass_added_file_up);
        noPassfileLl=(LinearLayout)findViewById(R.id.no_pass_added_file_up);
        passfileView=findViewById(R.id.pass1_view);
        noPassfileView=findViewById(R.id.no_pass1_view);
        mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        inputContact=(EditText)findViewById(R.id.input_progresscontent);
        // Unlike on the node screen, the template name here is typed in, and setSubmit requires
        // it.
        inputTemplateName=(EditText)findViewById(R.id.template_name);
        inputProgressName=(EditText)findViewById(R.id.progress_name);
        inputProgressTime=(EditText)findViewById(R.id.progress_time);
        checkFormRela=(RelativeLayout)findViewById(R.id.check_process_rela);
        checkForm=(TextView)findViewById(R.id.check_process);
        checkStartDateRela=(RelativeLayout)findViewById(R.id.check_startdate_rela);
        checkStartDate=(TextView)findViewById(R.id.check_startdate);
        mSubmitNode = (TextView) findViewById(R.id.saveandnode_btn);
        mSubmitNode.setOnClickListener(this);
        // Its listener selects submitType 1, but while the button is GONE it cannot be tapped.
        mSubmitNode.setVisibility(View.GONE);
        mContractSaveBtn=(Button)findViewById(R.id.saveandadd_btn);
        // The shared layout's save button is relabelled here; it saves with submitType 0.
        mContractSaveBtn.setText("保存");
        mContractSaveBtn.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        passfileLl.setOnClickListener(this);
        noPassfileLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_process_rela:
                Intent processIntent=new Intent(this,CheckDesignFormActivity.class);
                // Same request code 1589 as on the node screen, read back in onActivityResult.
                startActivityForResult(processIntent, 1589);
                break;
            case R.id.check_startdate_rela:
                ContractView.showDataTimeDialog(this,R.id.check_startdate,0,0);
                break;
            // The radio pair sets status, which is sent as timetype; for example, tapping no-pass
            // sends "1".
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status=0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status=1;
                break;
            case R.id.pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                fileStatus=0;
                break;
            // The file radio pair sets fileStatus, which is sent as isdwg.
            case R.id.no_pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                fileStatus=1;
                break;
            case R.id.saveandadd_btn:
                submitType = 0;
                setSubmit();
                break;
            case R.id.saveandnode_btn:
                submitType = 1;
                setSubmit();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int mark) {
        setLoadingDiaLog(false);
        // The loading dialog closes for any mark; everything else applies only to the 20872
        // request.
        if(mark==20872) {
            isSubmit = false;
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Posted for every successful submit type, before the branches.
                EventBus.getDefault().post("DesignProgressTemplate");
                if (submitType == 2) {
                    // Clears every typed field, template name included, and resets both radio
                    // pairs and the switch.
                    inputTemplateName.setText("");
                    inputProgressName.setText("");
                    inputProgressTime.setText("");
                    inputContact.setText("");
                    mOpenMeasureSw.setChecked(false);
                    passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    status = 0;
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    fileStatus = 0;
                } else if (submitType == 1) {
                    // The new template id comes from the response's "templateid". No
                    // "parentNodeId" extra is added, so the node screen starts with parent 0. For
                    // example, a response templateid of 7 opens node entry for template 7 at
                    // parent 0.
                    Intent contractIntent = new Intent(this, AddDesignProgressNodeActivity.class);
                    contractIntent.putExtra("templateid", object.getIntValue("templateid"));
                    contractIntent.putExtra("templateName", inputTemplateName.getText().toString());
                    startActivity(contractIntent);
                    ToastUtils.showShortCenterToast(this,object.getString("msg"));
                    // Finishing removes this screen, so going back from the node screen does not
                    // return to the filled template form.
                    finish();
                } else {
                    // On the submitType 0 path, the server message is shown through alertFins.
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else {
                // A non-200 status keeps the entered data and shows the server's message.
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int mark) {
        // Clearing the flag lets another save be sent after a failure.
        isSubmit=false;
        setLoadingDiaLog(false);
        if(mark==20840) {
            Config.setRequestFailure(this, result);
        }else{
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_design_createdtemplateprogress_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Only sets submitType to 0; no request is sent from here.
        submitType = 0;
    }

    @Override
    protected String setTitleString() {
        return "添加设计进度模板";
    }

    /**
     * Checks template name, node name, start date and duration in that order, toasting only the
     * first empty one. For example, if everything but the date is filled, only the start-date
     * toast appears. The POST goes out only when all four are filled and no request is pending.
     */
    private void setSubmit() {
        if (inputTemplateName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "模板名称不能为空!");
        } else if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "进度名称不能为空!");
        } else if (checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "计划开始时间不能为空!");
        } else if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预计时间不能为空!");
        }  else {
            if (!isSubmit) {
                isSubmit = true;
                setLoadingDiaLog(true);
                Map<String, String> mData = new HashMap<>();
                mData.put("templatename", inputTemplateName.getText().toString());
                mData.put("name", inputProgressName.getText().toString());
                mData.put("plandate", checkStartDate.getText().toString());
                mData.put("time", inputProgressTime.getText().toString());
                mData.put("timetype", status + "");
                mData.put("isdwg", fileStatus + "");
                mData.put("isworkflow", isOpen+"");
                mData.put("formId", formId + "");
                mData.put("remark",inputContact.getText().toString());
                // No template or parent id is sent here; submitType is appended as the submittype
                // value, so 1 gives "...action=addtemplate&submittype=1".
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=addtemplate&submittype=" + submitType, 20872, mData, this);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isOpen follows the switch and is sent as isworkflow, 1 for on and 0 for off.
        if (isChecked) {
            isOpen=1;
        } else {
            isOpen=0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CheckDesignFormActivity answers with result code 1848
        if (requestCode == 1589 && resultCode == 1848) {
            // A missing "jobId" extra yields formId 0, the same as no selection.
            formId = data.getIntExtra("jobId", 0);
            checkForm.setText(data.getStringExtra("jobName"));
        }
    }
}
