/*
 * Screen that collects a remark and posts a cancel-return request for one project record, then
 * reports the result. onCreate reads the record, project and type ids from the launching intent.
 * onIntentClick posts the remark under request code 20872. onSuccess handles only that code: on
 * status 200 it shows a toast and closes, and for type 1 it also notifies other screens. Otherwise
 * the server's message is shown in a dialog.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
    private RelativeLayout alloperationRela;
    private Button        alloperationBtn;
    private EditText      remarkTv;
    /**
     * Only values 1 and 2 send a request; a missing extra defaults to 0, which sends nothing.
     */
    private int           typeId;
    private int           projectId;
    private int           id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Widens the header action area and its button to 60dp, with height following content.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60.0F), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60.0F), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationBtn);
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
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remarkstr = remarkTv.getText().toString();
        // The remark goes in the POST body, while the ids travel in the query string.
        Map<String, String> param = new HashMap<>();
        param.put("remark", remarkstr);
        // the server's type parameter is zero-based
        if (typeId == 1) {
            // For example, typeId 1 sends type=0, and typeId 2 sends type=1.
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=cancelreturn&id=" + id + "&projectid=" + projectId + "&type=" + (typeId -
                    1), 20872, param, this);
        } else if (typeId == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=cancelreturn&id=" + id + "&projectid=" + projectId + "&type=" + (typeId -
                    1), 20872, param, this);
        }
    }

    @Override
    public void onSuccess(String result, int falg) {
        setLoadingDiaLog(false);
        // The code 20872 links this response to the request posted in onIntentClick.
        if (falg == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Only type 1 sends the broadcast and the EventBus event, so listeners for other
                // types are not told.
                if (typeId == 1) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_topayfor",}, true);
                    EventBus.getDefault().post("ChargeBackApprovalProcess");
                }
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "撤销申请成功");
                finish();
            } else {
                // A non-200 status keeps the screen open with the remark intact, so the user can
                // submit again.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int falg) {
        setLoadingDiaLog(false);
        // A failed request also leaves the screen open.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "撤销理由";
    }
}
