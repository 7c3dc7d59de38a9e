/*
 * One screen files a reject, audit or un-audit opinion for three kinds of record: measurements,
 * letters and project payments. `typeId` (1 to 3) picks the title, button text, server action and
 * success toast. `isTopayFor` (0 to 2) picks the handler path and the broadcast sent on success.
 * The opinion text is posted as `description` without any emptiness check. On status 200 a refresh
 * broadcast goes out, a toast confirms the action and the screen finishes. Other statuses show
 * `alert602` with the message and raw response.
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

/**
 * 驳回或者审核意见-设计测量-图纸/函件/项目款
 */

public class AddRejectOrExamineActivity extends BaseActivity {
    private RelativeLayout alloperationRela;//左按钮空间布局
    private Button alloperationBtn;//新建按钮
    private EditText remarkTv;//备注
    /************************** 网络请求 ***************************/
    private int typeId;
    /**
     * Passed through unchanged as the `type` query parameter of every request.
     */
    private int topayfortype;//款项类型
    private int projectId;
    private int id;
    /**
     * Selects the record kind: 0 is measurement, 1 is letter and 2 is project payment. Missing or
     * other values match no branch in `onIntentClick`.
     */
    private int isTopayFor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);//左按钮
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);//新建按钮
        // Fixes the left operation area and button to 60dp, converted to pixels. The -2 is the
        // value Android uses for `LayoutParams.WRAP_CONTENT`.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationBtn);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        typeId = getIntent().getIntExtra("typeId", 0);
        topayfortype = getIntent().getIntExtra("topayfortype", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        isTopayFor = getIntent().getIntExtra("isTopayFor",0);
        // Any `typeId` other than 1, 2 or 3 leaves the title and button text unset.
        if (typeId == 1){
            setTitleContent("驳回意见");
            setOperationContent("驳回");
            remarkTv.setHint("请输入意见内容");
        }else if (typeId == 2){
            setTitleContent("审核意见");
            setOperationContent("审核");
            remarkTv.setHint("请输入意见内容");
        }else if (typeId == 3){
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
    protected String setTitleString() {
        // The visible title is set later in `onCreate` through `setTitleContent`, based on
        // `typeId`.
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The loading dialog is shown before any branch is chosen. An unmatched `typeId` or
        // `isTopayFor` sends no request, so no callback arrives to hide it.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<String,String>();
        // The opinion is posted even when empty, and the same map is used for all nine request
        // variants.
        map.put("description", remark);
        // These three checks are separate ifs, but `isTopayFor` holds one value, so at most one
        // request is sent. For example, `isTopayFor` 1 with `typeId` 2 posts `action=auditv1` to
        // `letterInfoHandle`.
        if(isTopayFor == 0) {
            if (typeId == 1) {
                // All variants share the query layout `id`, `projectid`, `type` and the tag 20872,
                // differing only in handler path and action.
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            } else if (typeId == 2) {
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            } else if (typeId == 3) {
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/measurementHandle.ashx?action=unauditv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            }
        }
        if(isTopayFor == 1) {
            if (typeId == 1) {
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=rejectv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            } else if (typeId == 2) {
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=auditv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            } else if (typeId == 3) {
                _Volley().volleyStringRequest_POST("/mobileHandle/designphase/letterInfoHandle.ashx?action=unauditv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            }
        }
        if(isTopayFor == 2) {
            if (typeId == 1) {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=rejectv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            } else if (typeId == 2) {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=auditv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            } else if (typeId == 3) {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=unauditv1&id=" + id + "&projectid=" + projectId + "&type=" + topayfortype, 20872, map, AddRejectOrExamineActivity.this);
            }
        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        if (method == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // The broadcast key follows `isTopayFor`: 0 sends `design_measure`, 1 sends
                // `project_topayfor` and 2 sends `project_Inspection`.
                if(isTopayFor == 0){
                    BRConstants.sendBroadcastActivity(AddRejectOrExamineActivity.this, new String[]{"design_measure"}, true);
                }else if(isTopayFor == 1){
                    BRConstants.sendBroadcastActivity(AddRejectOrExamineActivity.this, new String[]{"project_topayfor"}, true);
                }else if(isTopayFor == 2){
                    BRConstants.sendBroadcastActivity(AddRejectOrExamineActivity.this, new String[]{"project_Inspection"}, true);
                }
                //1=驳回意见 2=审核意见 3=反审核意见
                if (typeId == 1){
                    ToastUtils.showShortCenterToast(AddRejectOrExamineActivity.this, R.mipmap.icon_prompt_three_nor,"驳回成功");
                }else if(typeId == 2){
                    ToastUtils.showShortCenterToast(AddRejectOrExamineActivity.this, R.mipmap.icon_prompt_two_nor,"审核通过");
                }else if(typeId == 3){
                    ToastUtils.showShortCenterToast(AddRejectOrExamineActivity.this, R.mipmap.icon_prompt_one_nor,"反审核成功");
                }
                // Finishes after any 200 reply, even when `typeId` matched none of the toasts.
                finish();
            }else{
                // The raw response is passed along with the message so the dialog can use more
                // than the `msg` text.
                DialogBox.alert602(AddRejectOrExamineActivity.this, jsonObject.getString("msg"),result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        // No retry state is kept here. The user can simply press the button again after the
        // failure notice.
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddRejectOrExamineActivity.this,error);
    }

}
