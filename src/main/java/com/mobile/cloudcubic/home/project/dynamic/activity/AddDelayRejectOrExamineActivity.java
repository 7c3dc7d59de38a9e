/*
 * Posts a reject, audit or unaudit decision, with a free-text remark, for one project dynamic
 * item. The "typeId" extra picks the action. onCreate reads typeId, id and projectId from the
 * intent and sets the title, the operation text and the hint to match. Pressing the operation
 * button triggers onIntentClick, which posts the remark to the matching action URL. When the
 * server answers with status 200, onSuccess sets a refresh flag, sends the "project_delay"
 * broadcast, shows a toast for that action and closes the screen. Any other status shows the
 * server's message.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class AddDelayRejectOrExamineActivity extends BaseActivity {
    private EditText remarkTv;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    private int typeId,id;//1，驳回 2，审核通过 3，反审核
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // The container and the button get the same 60dp value and WRAP_CONTENT through
        // DynamicView.dynamicSizeRela, so both keep a matching size on every screen density.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60.0F), LinearLayout.LayoutParams.WRAP_CONTENT,alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60.0F), LinearLayout.LayoutParams.WRAP_CONTENT,alloperationBtn);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        // typeId falls back to 0 when the extra is missing. Only 1, 2 and 3 are handled in any
        // branch below.
        typeId = getIntent().getIntExtra("typeId", 0);
        // projectId is read as a String and id as an int. Neither is checked; both are only
        // appended to the request URL.
        projectId = getIntent().getStringExtra("projectId");
        id = getIntent().getIntExtra("id", 0);
        if(typeId==1){
            setTitleContent("驳回意见");
            setOperationContent("驳回");
            remarkTv.setHint("请输入意见内容");
        }else if(typeId==2){
            setTitleContent("审核意见");
            setOperationContent("审核");
            remarkTv.setHint("请输入意见内容");
        }else if(typeId==3){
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
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The remark is sent as typed, so an empty box still posts an empty "description" field.
        String remark = remarkTv.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("description", remark);
        // All three actions use request code 20872, so onSuccess tells them apart by typeId, not
        // by the code. id and projectId travel in the query string and the remark in the POST
        // body.
        if(typeId==1){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=reject&id=" + id+"&projectid="+projectId, 20872, map, this);
        }else if(typeId==2){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=audit&id=" + id+"&projectid="+projectId, 20872, map, this);
        }else if(typeId==3){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=unaudit&id=" + id+"&projectid="+projectId, 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                // The static refresh flag and the broadcast are both set before finish(), so they
                // take effect even though this screen closes straight away.
                DelayDeclarationActivity.isRefresh=1;
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                if(typeId==1){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, "驳回成功");
                }else if(typeId==2){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, "审核通过");
                }else if(typeId==3){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "反审核成功");
                }
                finish();
            } else {
                // On any status other than 200 the screen stays open with the remark kept, so the
                // user can press the button again.
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }
}
