/*
 * Collects an opinion text and submits it as a reject, approve or reverse-approve action on one
 * contract, chosen by the intent extra typeId (1, 2 or 3). onCreate reads the contract id, project
 * id and contract type and sets the title, button label and hint to match. onIntentClick, the
 * operation button, posts the text. onSuccess broadcasts refresh events to the contract screens,
 * shows a toast and closes.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddContractRejectOrExamineActivity extends BaseActivity {
    private EditText remarkTv;

    private Button alloperationBtn;
    private RelativeLayout alloperationRela;

    /**
     * Also selects the server actiontype: typeId 1 sends 4, 2 sends 2 and 3 sends 3.
     */
    private int typeId;//1:驳回意见 2：审核意见 3：反审核意见
    private int projectId;//工程id
    private int id;
    /**
     * Forwarded unchanged as the type query parameter.
     */
    private int contractType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) this.findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) this.findViewById(R.id.all_operation_btn);

        // Sizes the operation area and its button to 60dp, converted to pixels for this screen's
        // density, with WRAP_CONTENT as the other dimension.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, (float) 60), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, (float) 60), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationBtn);
        remarkTv = (EditText) this.findViewById(R.id.remark_added_follow_up);

        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        contractType = getIntent().getIntExtra("contractType", 0);
        if (typeId == 1) {
            setTitleContent("驳回意见");
            setOperationContent("驳回");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 2) {
            setTitleContent("审核意见");
            setOperationContent("审核");
            remarkTv.setHint("请输入意见内容");
        } else if (typeId == 3) {
            setTitleContent("反审核意见");
            setOperationContent("反审核");
            remarkTv.setHint("请输入意见内容");
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_addrejectorexamine_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The opinion is sent as the description form field exactly as typed; nothing here rejects
        // an empty text.
        String remark = remarkTv.getText().toString();
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("description", remark);
        // All three actions use the same endpoint and differ only in actiontype; the reply comes
        // back under request code 20872.
        if (typeId == 1)
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + contractType + "&actiontype=4", 20872, mMap, this);
        else if (typeId == 2)
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + contractType + "&actiontype=2", 20872, mMap, this);
        else if (typeId == 3)
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + id + "&projectid=" + projectId + "&type=" + contractType + "&actiontype=3", 20872, mMap, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Three broadcasts tell the contract list, contract details and other contract
                // screens to refresh before this screen closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_other"}, true);
                // The toast icon and text match the action that was submitted.
                if (typeId == 1)
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, "驳回成功");
                else if (typeId == 2)
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "审核通过");
                else if (typeId == 3)
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
