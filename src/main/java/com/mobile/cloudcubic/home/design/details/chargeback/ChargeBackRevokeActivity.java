/*
 * Collects a revoke reason and posts it to the server's cancelreturn action for the application
 * given by the "id", "typeId" and "projectId" extras. When the response status is 200, it posts
 * "ChargeBackApprovalProcess" on EventBus so ChargeBackApprovalProcessActivity closes, sends
 * refresh broadcasts chosen by typeId, shows a success toast and finishes. Any other status shows
 * the server message in a dialog and keeps the screen open with the typed reason, so it can be
 * submitted again.
 */
package com.mobile.cloudcubic.home.design.details.chargeback;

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

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ChargeBackRevokeActivity extends BaseActivity {
    private EditText remarkTv;
    /**
     * All three default to 0 when the extra is absent; ChargeBackApprovalProcessActivity supplies
     * only "id" and "typeId", so projectId is 0 when this screen is opened from there.
     */
    private int typeId, projectId, id;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationBtn);
        // Labels the operation button "提交"; a tap on it runs onIntentClick.
        setOperationContent("提交");
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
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
        // The reason is sent as typed, including an empty string.
        String message = remarkTv.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("remark", message);
        // Only typeId 1, 2, 3, 9 or 10 sends a request; other values leave the loading dialog open
        // with nothing sent. Both branches build the same URL, with the server type at typeId minus
        // one (1 gives 0, 2 gives 1).
        if (typeId == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=cancelreturn&id=" + id + "&projectid=" + projectId + "&type=" + (typeId - 1), 20872, map, ChargeBackRevokeActivity.this);
        } else if (typeId == 2 || typeId == 3 || typeId == 9 || typeId == 10) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=cancelreturn&id=" + id + "&projectid=" + projectId + "&type=" + (typeId - 1), 20872, map, ChargeBackRevokeActivity.this);
        }

    }

    @Override
    public void onSuccess(String response, int tag) {
        // Closes the loading dialog for any tag before the status is checked.
        setLoadingDiaLog(false);
        if (tag == 20872) {//撤销
            JSONObject outerJson = Utils.jsonIsTrue(response);
            int status = outerJson.getIntValue("status");
            if (status == 200) {//成功
                // Posted before finish so the detail screen underneath closes too, leaving neither
                // screen on the stack.
                EventBus.getDefault().post("ChargeBackApprovalProcess");
                // typeId 1 refreshes "project_topayfor"; typeId 2, 3, 9 and 10 refresh two
                // contract detail screens; any other value sends no broadcast but still shows the
                // toast and finishes.
                if (typeId == 1) {
                    BRConstants.sendBroadcastActivity(ChargeBackRevokeActivity.this, new String[]{"project_topayfor"}, true);
                } else if (typeId == 2 || typeId == 3 || typeId == 9 || typeId == 10) {
                    BRConstants.sendBroadcastActivity(ChargeBackRevokeActivity.this, new String[]{"design_contract_details", "ContractCombinationDetails"}, true);
                }
                ToastUtils.showShortCenterToast(ChargeBackRevokeActivity.this, R.mipmap.icon_prompt_two_nor, "撤销申请成功");
                finish();
            } else {
                // The screen stays open, so the user can edit the reason and tap submit again.
                DialogBox.alert(ChargeBackRevokeActivity.this, outerJson.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {//获取网络数据失败
        // Closes the loading dialog opened in onIntentClick before the failure is reported.
        setLoadingDiaLog(false);
        Config.setRequestFailure(ChargeBackRevokeActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return "撤销理由";
    }
}
