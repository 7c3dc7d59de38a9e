/*
 * Collects an opinion text and submits it as a reject, audit or unaudit of one record, chosen by
 * the typeId intent extra (1, 2 or 3). onCreate reads id, projectId and typeId and sets the title,
 * the operation text and the hint from typeId. onIntentClick posts the text as "description" to
 * the matching projectdynamic action with request code 20872. On status 200, onSuccess sets
 * DelayDeclarationActivity.isRefresh to 1, broadcasts "project_delay", shows a toast for the
 * action and closes the screen; any other status shows the server message and leaves the screen
 * open.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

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

import java.util.HashMap;
import java.util.Map;

public class AddDelayRejectOrExamineActivity extends BaseActivity {

    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    private EditText remarkTv;
    /**
     * 1 means reject, 2 audit, 3 unaudit; it picks the title, button text, URL action and success
     * toast.
     */
    private int typeId;
    /**
     * Passed on as the projectid query parameter, as read from the intent.
     */
    private String projectId;
    private int id;
    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        alloperationRela= (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn= (Button) findViewById(R.id.all_operation_btn);
        // The operation container and its button both get a width of 60dp converted to pixels and
        // a wrap-content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,60), ViewGroup.LayoutParams.WRAP_CONTENT,alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this,60), ViewGroup.LayoutParams.WRAP_CONTENT,alloperationBtn);
        remarkTv= (EditText) findViewById(R.id.remark_added_follow_up);
        typeId=getIntent().getIntExtra("typeId",0);
        projectId=getIntent().getStringExtra("projectId");
        // Record id sent in the query of every action; 0 when the extra is absent.
        id=getIntent().getIntExtra("id",0);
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // The remark is sent as typed, including an empty string.
        String remark=remarkTv.getText().toString();
        Map<String,String> params=new HashMap<>();
        params.put("description",remark);
        // Only the action name in the URL differs between the three cases; id, projectid, the
        // params and code 20872 are the same.
        if(typeId==1){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=reject&id="+id+"&projectid="+projectId,
                    20872, params, this);
        }else if(typeId==2){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=audit&id="+id+"&projectid="+projectId,
                    20872, params, this);
        }else if(typeId==3){
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=unaudit&id="+id+"&projectid="+projectId,
                    20872, params, this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if(requestCode==20872){
            JSONObject object=Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                // Both the static flag and the broadcast are set before finish, so the delay
                // screen can reload on either signal.
                DelayDeclarationActivity.isRefresh=1;
                BRConstants.sendBroadcastActivity(this,new String[]{"project_delay"});
                if(typeId==1){
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_three_nor,"驳回成功");
                }else if(typeId==2){
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_two_nor,"审核通过");
                }else if(typeId==3){
                    ToastUtils.showShortCenterToast(this,R.mipmap.icon_prompt_one_nor,"反审核成功");
                }
                finish();
            }else{
                // On a non-200 status the screen stays open with the text kept, so the user can
                // change it and submit again.
                DialogBox.alert(this,object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Hides the loading dialog, then reports the failure through Config.setRequestFailure; the
        // screen stays open.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,result);
    }

}
