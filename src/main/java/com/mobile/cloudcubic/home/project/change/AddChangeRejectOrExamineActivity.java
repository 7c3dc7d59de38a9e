/*
 * Collects a remark and submits it to the server as a reject, audit or unaudit action on one
 * project change, chosen by the "typeId" intent extra (1, 2 or 3). onCreate reads the extras and
 * sets the title, action text and hint to match that type. onIntentClick posts the remark with the
 * change id and project id in the query string, tagged 20872. onSuccess, on status 200, broadcasts
 * "project_Change" on EventBus, shows a toast for the same type and closes the screen; any other
 * status shows the server's message.
 */
package com.mobile.cloudcubic.home.project.change;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加调整单  驳回、审核、反审核
 */
public class AddChangeRejectOrExamineActivity extends BaseActivity {

    /**
     * Read once from the intent in onCreate and used again in onIntentClick and onSuccess. Values
     * other than 1–3 (including the default 0 when the extra is absent) set no title and send no
     * request.
     */
    private int typeId;  //1驳回，2审核，3反审核
    private int id;
    private String projectId;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;//提交
    private EditText remarkTv;//备注的内容

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_addrejectorexamine_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2, alloperationBtn);
        remarkTv = findViewById(R.id.remark_added_follow_up);   //备注的内容

        // A missing "typeId" or "id" extra becomes 0, and a missing "projectId" stays null. Null
        // would be concatenated into the URL as the text "null".
        typeId = getIntent().getIntExtra("typeId", 0);
        projectId = getIntent().getStringExtra("projectId");
        id = getIntent().getIntExtra("id", 0);

        // Only the title and action text differ between the three types; the hint is the same for
        // all.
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The remark is not checked for emptiness, so an empty "description" is sent as is.
        String changeContent = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("description", changeContent);
        if (typeId == 1) {//1:驳回
            // The three branches differ only in the action parameter (reject, audit, unaudit). The
            // shared tag 20872 is what onSuccess matches on.
            _Volley()
                    .volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=reject&id="
                                    + id + "&projectid=" + projectId,
                            20872, map, this);

        } else if (typeId == 2) {
            _Volley()
                    .volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=audit&id="
                                    + id + "&projectid=" + projectId,
                            20872, map, this);
        } else if (typeId == 3) {
            _Volley()
                    .volleyStringRequest_POST("/newmobilehandle/projectChange.ashx?action=unaudit&id="
                                    + id + "&projectid=" + projectId,
                            20872, map, this);

        }
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        if (method == 20872) {
            // fastjson's getIntValue returns 0 when "status" is missing. A response without it
            // therefore falls into the error branch.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Posted before the toast and finish so that other screens listening for
                // "project_Change" can refresh the change.
                EventBus.getDefault().post("project_Change");
                if (typeId == 1) {//1:驳回
                    ToastUtils.showShortCenterToast(AddChangeRejectOrExamineActivity.this,
                            R.mipmap.icon_prompt_three_nor, "驳回成功");
                } else if (typeId == 2) {
                    ToastUtils.showShortCenterToast(AddChangeRejectOrExamineActivity.this,
                            R.mipmap.icon_prompt_two_nor, "审核通过");
                } else if (typeId == 3) {
                    ToastUtils.showShortCenterToast(AddChangeRejectOrExamineActivity.this,
                            R.mipmap.icon_prompt_one_nor, "反审核成功");

                }

                finish();

            } else {
                // On a non-200 status the screen stays open, so the user can edit the remark and
                // submit again.
                DialogBox.alert(this, json.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object result, int method) {
        setLoadingDiaLog(false);
        // Only hides the loading dialog and hands the error to Config; the screen stays open for a
        // retry.
        Config.setRequestFailure(AddChangeRejectOrExamineActivity.this, result);
    }

    @Override
    protected String setTitleString() {
        // Returns an empty title because onCreate sets the real title per type through
        // setTitleContent.
        return "";
    }


}
