/*
 * Collects the fields of one progress node and posts them to the addtemplatenode action, under a
 * given template and parent node. onCreate reads the template id, parent node id and template name
 * from the launching Intent. The parent can later be replaced when an "AddProgressNode" Intent
 * arrives on the EventBus. Click handlers and the switch keep the user's choices in int fields
 * (status, fileStatus, isOpen, formId), which setSubmit copies into the POST form. The isSubmit
 * flag allows only one request in flight, until onSuccess or onFailure clears it.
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

public class AddDesignProgressNodeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sent as the parentId query value. It is 0 when the launching Intent has no "parentNodeId"
     * extra, and onEventMainThread overwrites it.
     */
    private int parentNodeId;
    private int templateid;
    private String templateName;
    private int formId;
    private LinearLayout passLl, noPassLl, up_node_linear, passfileLl, noPassfileLl;
    private View passView, noPassView, passfileView, noPassfileView;
    private EditText inputTemplateName, inputProgressName, inputProgressTime, inputContact;
    private RelativeLayout checkFormRela, checkStartDateRela;
    private TextView checkForm, checkStartDate, mSubmitNode;
    private Button mContractSaveBtn;
    /**
     * True while a save request is outstanding; setSubmit sends nothing while it is set, so
     * repeated taps cannot post the same node twice.
     */
    private boolean isSubmit;
    /**
     * Sent as timetype: 0 after the pass option is tapped, 1 after the no-pass option; it starts
     * at 0.
     */
    private int status = 0;
    /**
     * Sent as isworkflow and kept in step with the switch: 1 when it is on, 0 when it is off.
     */
    private int isOpen = 0;
    /**
     * Sent as isdwg: 0 for the pass file option, 1 for the no-pass one; as an int field it starts
     * at 0.
     */
    private int fileStatus;
    private Switch mOpenMeasureSw;
    /**
     * Records which control started the save: 1 from onIntentClick, 2 from saveandadd_btn.
     * onSuccess branches on it.
     */
    private int submitType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the "AddProgressNode" Intent; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        setOperationContent("保存");
        parentNodeId = getIntent().getIntExtra("parentNodeId", 0);
        templateid = getIntent().getIntExtra("templateid", 0);
        templateName = getIntent().getStringExtra("templateName");
        // These lookups depend on the layout that onCreateView sets.
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        passfileLl = (LinearLayout) findViewById(R.id.pass_added_file_up);
        noPassfileLl = (LinearLayout) findViewById(R.id.no_pass_added_file_up);
        passfileView = findViewById(R.id.pass1_view);
        noPassfileView = findViewById(R.id.no_pass1_view);
        checkFormRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkForm = (TextView) findViewById(R.id.check_process);
        checkStartDateRela = (RelativeLayout) findViewById(R.id.check_startdate_rela);
        checkStartDate = (TextView) findViewById(R.id.check_startdate);
        mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        inputContact = (EditText) findViewById(R.id.input_progresscontent);
        up_node_linear = (LinearLayout) findViewById(R.id.up_node_linear);
        up_node_linear.setOnClickListener(this);
        inputTemplateName = (EditText) findViewById(R.id.template_name);
        inputTemplateName.setText(templateName);
        // The field is not focusable, so it cannot be typed into; a tap opens the parent-node
        // picker through onClick instead.
        inputTemplateName.setFocusable(false);
        inputTemplateName.setOnClickListener(this);
        inputProgressName = (EditText) findViewById(R.id.progress_name);
        inputProgressTime = (EditText) findViewById(R.id.progress_time);
        mSubmitNode = (TextView) findViewById(R.id.saveandnode_btn);
        // Hidden and given no listener here, so saves come only from saveandadd_btn and
        // onIntentClick.
        mSubmitNode.setVisibility(View.GONE);
        mContractSaveBtn = (Button) findViewById(R.id.saveandadd_btn);
        mContractSaveBtn.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
        passfileLl.setOnClickListener(this);
        noPassfileLl.setOnClickListener(this);
        checkFormRela.setOnClickListener(this);
        checkStartDateRela.setOnClickListener(this);
    }

    /**
     * Only action "AddProgressNode" is handled. It takes the new parent from the "prentNodeId"
     * extra (0 if absent) and shows "name" in the template field.
     */
    public void onEventMainThread(Intent mIntent) {
        if (mIntent.getAction().equals("AddProgressNode")) {
            parentNodeId = mIntent.getIntExtra("prentNodeId", 0);
            inputTemplateName.setText(mIntent.getStringExtra("name"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding and delivering to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.template_name:
            case R.id.up_node_linear:
                // Opens the picker with parentId 0 and the current template id under the key
                // "tempateId". No result is requested; the parent changes only when
                // onEventMainThread receives an "AddProgressNode" event.
                Intent upNodeIntent = new Intent(this, GeDesigntProgressNodeActivity.class);
                upNodeIntent.putExtra("parentId", 0);
                upNodeIntent.putExtra("tempateId", templateid);
                startActivity(upNodeIntent);
                break;
            case R.id.check_process_rela:
                Intent processIntent = new Intent(this, CheckDesignFormActivity.class);
                // Request code 1589 is matched in onActivityResult to read back the chosen form.
                startActivityForResult(processIntent, 1589);
                break;
            case R.id.check_startdate_rela:
                ContractView.showDataTimeDialog(this, R.id.check_startdate, 0, 0);
                break;
            // The two follow-up options act as a radio pair: each swaps the dot images and sets
            // status. For example, tapping no-pass makes timetype "1".
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassView.setBackgroundResource(R.mipmap.icon_dot_selector);
                status = 1;
                break;
            // The file options follow the same radio pattern and feed fileStatus into isdwg.
            case R.id.pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                fileStatus = 0;
                break;
            case R.id.no_pass_added_file_up:
                passfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                noPassfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                fileStatus = 1;
                break;
            case R.id.saveandadd_btn:
                // The value 2 tells onSuccess to clear the node fields, so another node can be
                // entered right away.
                submitType = 2;
                setSubmit();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int mark) {
        // The loading dialog closes for any mark, while isSubmit and the result handling below
        // apply only to the 20872 save request.
        setLoadingDiaLog(false);
        if (mark == 20872) {
            isSubmit = false;
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Posted before the branches, so subscribers hear of the new node in both submit
                // modes.
                EventBus.getDefault().post("TemplateNode");
                if (submitType == 2) {
                    // Resets the per-node inputs, the switch and both radio pairs to their first
                    // option. Template name, parent node, the shown form and formId are kept, so
                    // the next node goes under the same template and parent with the same form.
                    inputProgressName.setText("");
                    inputProgressTime.setText("");
                    checkStartDate.setText("");
                    inputContact.setText("");
                    mOpenMeasureSw.setChecked(false);
                    passView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    status = 0;
                    passfileView.setBackgroundResource(R.mipmap.icon_dot_selector);
                    noPassfileView.setBackgroundResource(R.mipmap.icon_dot_nor);
                    fileStatus = 0;
                } else if (submitType == 1) {
                    // On the onIntentClick path, the server message is shown with alertFins
                    // instead of the form being cleared.
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else {
                // Any status other than 200 leaves the form as it is and shows the server message,
                // so the user can correct it and save again.
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int mark) {
        // Clearing the flag lets the user retry; both branches below make the same call.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (mark == 20840) {
            Config.setRequestFailure(this, result);
        } else {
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
        // The value 1 selects the message path in onSuccess instead of the form reset.
        submitType = 1;
        setSubmit();
    }

    @Override
    protected String setTitleString() {
        return "添加设计进度节点";
    }


    /**
     * Checks name, start date, then duration, and toasts only the first empty one; with name and
     * date filled but no duration, only the duration toast appears. The POST is sent only when all
     * three are filled and no request is pending.
     */
    private void setSubmit() {
        if (inputProgressName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "进度名称不能为空!");
        } else if (checkStartDate.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "计划开始时间不能为空!");
        } else if (inputProgressTime.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预计时间不能为空!");
        } else {
            if (!isSubmit) {
                isSubmit = true;
                setLoadingDiaLog(true);
                Map<String, String> mData = new HashMap<>();
                mData.put("templatename", inputTemplateName.getText().toString());
                mData.put("name", inputProgressName.getText().toString());
                mData.put("plandate", checkStartDate.getText().toString());
                mData.put("time", inputProgressTime.getText().toString());
                // The choice values go as decimal strings; formId stays 0 if no form was picked.
                mData.put("timetype", status + "");
                mData.put("isdwg", fileStatus + "");
                mData.put("formId", formId + "");
                mData.put("isworkflow", isOpen + "");
                mData.put("remark", inputContact.getText().toString());
                // Template and parent ids travel in the query string and the rest as form fields.
                // For example, templateid 5 and parentNodeId 12 give
                // "...&templateid=5&parentId=12". Mark 20872 is what onSuccess matches for this
                // request.
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/scheduleTemplateHandle.ashx?action=addtemplatenode&templateid=" + templateid + "&parentId=" + parentNodeId, 20872, mData, this);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked(false) in onSuccess reaches here when the switch was on, so isOpen returns to
        // 0 along with it.
        if (isChecked) {
            isOpen = 1;
        } else {
            isOpen = 0;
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
