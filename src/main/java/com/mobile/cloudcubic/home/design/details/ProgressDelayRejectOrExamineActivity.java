/*
 * Lets the user enter a remark and then reject, audit or reverse-audit a design scheme delay
 * record, with the action chosen by the "typeId" intent extra. onCreate reads typeId, projectId
 * and id from the intent and sets the title, button label and hint to match. onIntentClick posts
 * the remark to the delay handler with the matching action, tagged with request code 20872.
 * onSuccess checks the returned status, notifies other screens, shows a toast for the action and
 * closes, while onFailure hides the loading dialog and hands the failure to Config.
 */
package com.mobile.cloudcubic.home.design.details;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class ProgressDelayRejectOrExamineActivity extends BaseActivity {
    private EditText remarkTv;
    /**
     * 1 means reject, 2 audit and 3 reverse audit; it is read once in onCreate and reused in
     * onIntentClick and onSuccess, so the label, the server action and the toast always agree.
     */
    private int typeId;
    private int projectId;
    /**
     * Record id sent as the "id" query parameter; it is 0 when the intent has no such extra.
     */
    private int id;

    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        SysApplication.getInstance().addActivity(this);
        alloperationRela =(RelativeLayout)findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button)findViewById(R.id.all_operation_btn);
        // Gives the operation container and its button a width of 60dp, converted to pixels for
        // this screen's density, and a wrapping height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,60),LayoutParams.WRAP_CONTENT,
                alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,60),LayoutParams.WRAP_CONTENT,alloperationBtn);

        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        // Missing extras fall back to 0, and a typeId of 0 leaves the default title and label
        // unchanged.
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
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
    protected void onCreateView(Bundle arg0) {
        setContentView(R.layout.home_design_details_addrejectorexamine_activity);
    }

    @Override
    protected void onBackClick(View backImg) {
        finish();
    }

    @Override
    protected void onIntentClick(View intent) {
        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString();
        Map<String, Object> maps = new HashMap<String, Object>();
        // The remark goes in the "description" form field even when it is empty, while the ids go
        // in the query string; for example, typeId 2, id 15 and projectId 7 produce
        // "...?action=audit&id=15&projectid=7".
        maps.put("description", remark);
        if (typeId == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=reject&id=" + id + "&projectid=" + projectId, 20872, maps, this);
        } else if (typeId == 2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=audit&id=" + id + "&projectid=" + projectId, 20872, maps, this);
        } else if (typeId == 3) {
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=unaudit&id=" + id + "&projectid=" + projectId, 20872, maps, this);
        }
    }

    @Override
    public void onSuccess(String json, int method) {
        setLoadingDiaLog(false);
        // Only responses carrying this request's code 20872 are handled here.
        if (method == 20872) {
            JSONObject dataDic = Utils.jsonIsTrue(json);
            // Any status other than 200 shows the server's "msg" in an alert and keeps the screen
            // open, so the user can edit the remark and submit again.
            if (dataDic.getIntValue("status") == 200) {
                // The "ProgressDelayDeclaration" event and the "project_delay" broadcast let other
                // open screens react to the change.
                EventBus.getDefault().post("ProgressDelayDeclaration");
                BRConstants.sendBroadcastActivity(ProgressDelayRejectOrExamineActivity.this, new String[]{"project_delay"}, true);
                if (typeId == 1) {
                    ToastUtils.showShortCenterToast(ProgressDelayRejectOrExamineActivity.this, R.mipmap.icon_prompt_three_nor, "驳回成功");

                } else if (typeId == 2) {
                    ToastUtils.showShortCenterToast(ProgressDelayRejectOrExamineActivity.this, R.mipmap.icon_prompt_two_nor, "审核通过");
                } else if (typeId == 3) {
                    ToastUtils.showShortCenterToast(ProgressDelayRejectOrExamineActivity.this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }

                // The screen closes only after a successful submission and its toast.
                finish();
            } else {
                DialogBox.alert(ProgressDelayRejectOrExamineActivity.this, dataDic.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int method) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(ProgressDelayRejectOrExamineActivity.this, json);
    }

}
