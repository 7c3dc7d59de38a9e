/*
 * Lets the user fill in one assistant entry (a person from the personnel picker, a post from the
 * job picker, a percentage share and a remark) and hands it back to the calling screen as an
 * activity result rather than saving it. The "position" extra sets the mode: 0 or absent opens an
 * empty form that returns result code 293 on submit. A positive value pre-fills the form from the
 * caller's extras, and the screen then returns 295 on submit or 294 on delete, each carrying that
 * position. Picker replies arrive in onActivityResult, which fills userid and postId; onClick then
 * checks these before returning them.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.process.CheckProjectJobActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 分配--新建辅助人员
 *
 */
public class DistributionAuxiliaryAddActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mFindCustomerLinear,mFindPostLinear;//查找人员、岗位
    private TextView deleteTx,submitTx;//删除、提交
    private TextView selectTx;//人员类型标签
    private TextView selectCustomerTx,selectPostTx;//已选人员、岗位
    private EditText proportionEdit,remarkEdit;
    /**
     * Post id from the job picker; it stays 0 when no post is chosen, and submit does not require
     * one.
     */
    private int postId;//岗位ID
    /**
     * Id of the chosen person; 0 means nobody has been picked, and that blocks submit.
     */
    private int userid;
    /**
     * Index of the entry in the caller's list; 0 means add mode, so only positive values mean
     * editing.
     */
    private int position;//位置

    @Override
    protected String setTitleString() {
        return "分配";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_distributionauxiliaryadd_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller's title with 分配 turned into 添加, e.g. 分配客服 becomes 添加客服; the role label below
        // is chosen from this text.
        String name = getIntent().getStringExtra("title").replace("分配","添加");
        setTitleContent(name);

        position=getIntent().getIntExtra("position",0);
        proportionEdit=(EditText) findViewById(R.id.proportion_edit);
        remarkEdit=(EditText) findViewById(R.id.remark_edit);

        mFindCustomerLinear = (LinearLayout) findViewById(R.id.find_customer_linear);
        mFindCustomerLinear.setOnClickListener(this);
        mFindPostLinear=(LinearLayout) findViewById(R.id.find_post_linear);
        mFindPostLinear.setOnClickListener(this);
        selectTx=(TextView) findViewById(R.id.select_tx);
        selectPostTx=(TextView) findViewById(R.id.select_post_tx);
        selectCustomerTx=(TextView) findViewById(R.id.select_customer_tx);
        // Checked in order, so a title containing both 业务员 and 客服 is labelled 业务员, and a title
        // with neither falls back to 设计师.
        if(getTitleContent().contains("业务员")){
            selectTx.setText("业务员");
            selectCustomerTx.setHint("请选择业务员");
        }else if(getTitleContent().contains("客服")){
            selectTx.setText("客服");
            selectCustomerTx.setHint("请选择客服");
        }else {
            selectTx.setText("设计师");
            selectCustomerTx.setHint("请选择设计师");
        }

        submitTx=(TextView) findViewById(R.id.submit_tx);
        submitTx.setOnClickListener(this);
        deleteTx=(TextView) findViewById(R.id.delete_tx);
        deleteTx.setOnClickListener(this);
        // Edit mode: the form is filled from the same extra keys that submit writes back, so an
        // entry left untouched returns unchanged.
        if(position>0){
            deleteTx.setVisibility(View.VISIBLE);
            userid=getIntent().getIntExtra("userid",0);
            postId=getIntent().getIntExtra("postid",0);
            selectCustomerTx.setText(getIntent().getStringExtra("name"));
            selectPostTx.setText(getIntent().getStringExtra("postName"));
            proportionEdit.setText(getIntent().getStringExtra("proportion"));
            remarkEdit.setText(getIntent().getStringExtra("remark"));
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Status 200 shows the message through alertFins and 500 through a plain alert; any other
        // status shows nothing.
        if(requestCode== 20872){
            JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                DialogBox.alertFins(DistributionAuxiliaryAddActivity.this, object.getString("msg"));
            }else if(object.getIntValue("status")==500){
                DialogBox.alert(DistributionAuxiliaryAddActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(DistributionAuxiliaryAddActivity.this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_customer_linear:
                // The personnel picker gets its options in a Bundle under the "data" extra, and
                // its reply comes back in onActivityResult with request code 16.
                Intent found=new Intent(DistributionAuxiliaryAddActivity.this, XZPersonnelActivity.class);
                Bundle data=new Bundle();
                data.putInt("num", 26);
                data.putInt("id", 0);
                found.putExtra("data", data);
                startActivityForResult(found, 16);
                break;
            case R.id.find_post_linear:
                Intent intent=new Intent(DistributionAuxiliaryAddActivity.this, CheckProjectJobActivity.class);
                // Passes the entry's position along; the chosen post comes back with request code
                // 1589.
                intent.putExtra("positionId",position);
                startActivityForResult(intent, 1589);
                break;
            case R.id.delete_tx:
                // Only the position is returned, under result code 294, so the caller decides
                // which entry to remove.
                Intent deleteIntent = new Intent();
                deleteIntent.putExtra("position", position);
                setResult(294, deleteIntent);
                finish();
                break;
            case R.id.submit_tx:
                // Checks run in order: person, then a non-empty share, then the share limit, and
                // only the first failure is shown.
                if(userid==0){
                    ToastUtils.showShortCenterToast(DistributionAuxiliaryAddActivity.this, "请选择人员");
                }else if (TextUtils.isEmpty(proportionEdit.getText().toString())){
                    ToastUtils.showShortCenterToast(DistributionAuxiliaryAddActivity.this, "请输入占比");
                }else{
                    // A share above 100 stops here, e.g. 120 shows the toast and keeps the screen
                    // open, while exactly 100 passes. Text that does not parse as a number throws,
                    // is only logged, and the entry is still returned.
                    try {
                        if(Double.valueOf(proportionEdit.getText().toString())>100){
                            ToastUtils.showShortCenterToast(DistributionAuxiliaryAddActivity.this, "占比不能大于100");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both branches return the view texts and both ids, but editing adds the
                    // position and uses 295, while adding uses 293.
                    if(position>0){
                        Intent intentSubmit = new Intent();
                        intentSubmit.putExtra("userid", userid);
                        intentSubmit.putExtra("postid", postId);
                        intentSubmit.putExtra("position", position);
                        intentSubmit.putExtra("name", selectCustomerTx.getText().toString());
                        intentSubmit.putExtra("postName", selectPostTx.getText().toString());
                        intentSubmit.putExtra("proportion", proportionEdit.getText().toString());
                        intentSubmit.putExtra("remark", remarkEdit.getText().toString());
                        setResult(295, intentSubmit);
                        finish();
                    }else{
                        Intent intentSubmit = new Intent();
                        intentSubmit.putExtra("userid", userid);
                        intentSubmit.putExtra("postid", postId);
                        intentSubmit.putExtra("name", selectCustomerTx.getText().toString());
                        intentSubmit.putExtra("postName", selectPostTx.getText().toString());
                        intentSubmit.putExtra("proportion", proportionEdit.getText().toString());
                        intentSubmit.putExtra("remark", remarkEdit.getText().toString());
                        setResult(293, intentSubmit);
                        finish();
                    }
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the person id as a string under addId; if it does not parse, the
        // previous userid and name stay as they were.
        if (requestCode == 16) {
            if (resultCode == 256) {
                try {
                    userid=Integer.valueOf(data.getStringExtra("addId"));
                    selectCustomerTx.setText(data.getStringExtra("addName"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode==1589){
            // A missing jobId gives 0, the same as no post chosen.
            if(resultCode==1848){
                postId=data.getIntExtra("jobId",0);
                selectPostTx.setText(data.getStringExtra("jobName"));
            }
        }
    }
}
