/*
 * Collects a free-text opinion and posts it to the design-scheme handler as a reject, audit or
 * unaudit action for one scheme. The typeId extra picks the title, button text, URL action and
 * success toast. The id and projectId extras go into the query string. Tapping the operation
 * button sends the POST with request code 20872. onSuccess then either broadcasts, shows a toast
 * and closes, or keeps the screen open and shows the server's msg.
 */
package com.mobile.cloudcubic.home.design.details;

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

public class ProgressRejectOrExamineActivity extends BaseActivity {
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    private EditText remarkTv;
    private int typeId;//1:驳回意见，2:审核意见，3：反审核意见
    private int projectId, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Converts 60dp to pixels with dip2px and applies it with WRAP_CONTENT to the container
        // and then to the button, so both get the same size.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationBtn);

        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        // Missing extras default to 0. A typeId outside 1 to 3 matches no branch below, so the
        // title, button text and hint stay as the layout and base class set them.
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
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_addrejectorexamine_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The remark is sent as the description field exactly as typed, even when it is empty. No
        // blank or length check happens here.
        String remark = remarkTv.getText().toString();
        Map<String, Object> mapStr = new HashMap<>();
        mapStr.put("description", remark);
        // All three actions share request code 20872, so onSuccess tells them apart by typeId. A
        // typeId outside 1 to 3 sends no request.
        if (typeId == 1) {//驳回
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=reject&id=" + id
                    + "&projectid=" + projectId, 20872, mapStr, this);
        } else if (typeId == 2) {//审核
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=audit&id=" + id
                    + "&projectid=" + projectId, 20872, mapStr, this);
        } else if (typeId == 3) {//反审核
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=unaudit&id=" + id
                    + "&projectid=" + projectId, 20872, mapStr, this);
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject JSON = Utils.jsonIsTrue(result);
            // Only status 200 sends the ProgressFragmentReceiver broadcast, shows the toast for
            // the current typeId and finishes. Any other status leaves the screen open.
            if (JSON.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"ProgressFragmentReceiver"}, true);
                if (typeId == 1) {//驳回
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, "驳回成功");
                } else if (typeId == 2) {//审核
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "审核通过");
                } else if (typeId == 3) {//反审核
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }
                finish();
            } else {
                DialogBox.alert(this, JSON.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object erroy, int requestCode) {
        setLoadingDiaLog(false);
        // The typed remark stays in the field, so tapping the button again resends it.
        Config.setRequestFailure(this, erroy);
    }
}
