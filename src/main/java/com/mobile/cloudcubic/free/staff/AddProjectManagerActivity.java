/*
 * A form screen for adding, editing or deleting one staff record whose position title comes from a
 * custom name setting. onCreate reads isAdd and memberId from the intent. In edit mode it requests
 * the record's detail and fills the form in onSuccess. In add mode it shows the add button and
 * hides the employment-status row. The toolbar save (onIntentClick) and the add button (onClick)
 * both check the form before posting, and onSuccess routes each reply by request code: 355 detail,
 * 20872 add-and-continue, 357 save, 732 delete.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.roles.CheckRoleAuthorizeActivity;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

//添加项目经理
public class AddProjectManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the value 1 is tested, so any other value, including the default 0 when the extra is
     * missing, takes the add path.
     */
    private int isAdd;//0为新增  1为编辑
    /**
     * Defaults to 0 when absent; it is appended as the id to the detail, edit and delete URLs, and
     * the add requests ignore it.
     */
    private int memberId;
    private FlexibleEditText mMemberName,mMemberMobile,mMemberAddress,mMemberRemarks;
    private TextView mCheckBook,mMemberTime,mDeleteMemberT,mMemberState,mLimemberTime,mPromptTx;
    private Button mAddMemberBtn;
    private RelativeLayout mMemberStateRela,mLimemberRela;
    /**
     * Holds the index into the two-item status list {"在职","离职"}, so 0 means employed and 1 means
     * left. The edit request sends it as isseparation, and the status dialog uses it as the
     * preselected item.
     */
    private int mCheckTypeId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isAdd = getIntent().getIntExtra("isAdd", 0);
        memberId = getIntent().getIntExtra("memberId",0);
        setOperationContent("保存");
        // Must run before the mode branch, because the branch calls setVisibility and setText on
        // views that initView looks up; swapping the order would dereference null fields.
        initView();
        if(isAdd == 1){
            mCheckBook.setVisibility(View.GONE);
            setTitleContent("编辑"+positionName()+"信息");
            setLoadingDiaLog(true);
            // Request code 355 routes the reply to the detail branch of onSuccess, which also
            // hides the loading dialog opened just above.
            _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=exdetail&id=" + memberId, 355, this);
            mDeleteMemberT.setText("删除"+positionName());
            mDeleteMemberT.setVisibility(View.VISIBLE);
            mPromptTx.setVisibility(View.GONE);
        }else{
            setTitleContent("添加"+positionName());
            // A new record has no status to change, so the status row is hidden and only the add
            // button path is offered.
            mAddMemberBtn.setVisibility(View.VISIBLE);
            mMemberStateRela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_book://通讯录
                // Request code 296 pairs with onActivityResult, which fills the form only when the
                // result code is 294.
                startActivityForResult(new Intent(AddProjectManagerActivity.this, MobilePhoneAddressBookActivity.class),296);
                break;
            // Runs the same checks as onIntentClick but posts under code 20872, whose success
            // branch clears the form for the next entry instead of showing a closing dialog.
            case R.id.add_staff_btn://添加
                // Emptiness is checked before format, so an empty mobile reports "电话不能为空" rather
                // than the format message.
                if(mMemberName.getText().length() == 0){
                    ToastUtils.showShortCenterToast(AddProjectManagerActivity.this,"姓名不能为空");
                    return;
                }
                if(mMemberMobile.getText().length() == 0){
                    ToastUtils.showShortCenterToast(AddProjectManagerActivity.this,"电话不能为空");
                    return;
                }
                // The join date lives in a plain TextView, so its text is checked rather than an
                // edit field.
                if(mMemberTime.getText().toString().length()==0){
                    ToastUtils.showShortCenterToast(AddProjectManagerActivity.this,"入职时间不能为空");
                    return;
                }
                if(!Validator.isMobile(mMemberMobile.getText())){
                    ToastUtils.showShortCenterToast(AddProjectManagerActivity.this,"请输入正确的手机号码");
                    return;
                }
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("username", mMemberName.getText());//姓名
                map.put("mobile", mMemberMobile.getText());//电话
                map.put("positionname", positionName());//职位名称
                map.put("address", mMemberAddress.getText());//地址
                map.put("remark", mMemberRemarks.getText());//备注
                map.put("jointime", mMemberTime.getText().toString());//入职时间
                _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=addexternalstaff", 20872, map, this);
                break;
            case R.id.delete_member_tx:
                AlertDialog alertDialog = new com.mobile.cloudcubic.widget.dialog.AlertDialog(AddProjectManagerActivity.this);
                // The delete request is sent only from the positive button; cancelling does
                // nothing and leaves the record untouched.
                alertDialog.builder().setTitle("[" + this.getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该" + positionName() + "？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        // Code 732 routes the reply to the delete branch; memberId is the id taken
                        // from the intent in onCreate.
                        _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=deleteexternalstaff&id=" + memberId, 732, AddProjectManagerActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.member_time:
                ControlGroupUtils.showDataTimeDialog(AddProjectManagerActivity.this,R.id.member_time);
                break;
            case R.id.member_department:
                startActivity(new Intent(AddProjectManagerActivity.this, CheckMemberDepartmentActivity.class));
                break;
            case R.id.member_state_rela:
                // The label order matters: position 0 is 在职 and position 1 is 离职, matching the
                // values stored in mCheckTypeId.
                showSingleChoiceDialog(new String[]{"在职","离职"});
                break;
            case R.id.role_authorize://设置角色权限
                startActivityForResult(new Intent(AddProjectManagerActivity.this,CheckRoleAuthorizeActivity.class),565);
                break;
            case R.id.limember_time:
                ControlGroupUtils.showDataTimeDialog(AddProjectManagerActivity.this,R.id.limember_time);
                break;
        }
    }

    //单项选择对话框
    private void showSingleChoiceDialog(final String[] single_list) {
        android.app.AlertDialog.Builder singleChoiceDialog = new android.app.AlertDialog.Builder(AddProjectManagerActivity.this,android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("请选择");
        // mCheckTypeId preselects the current choice. It is set when the detail loads and changed
        // in this callback.
        singleChoiceDialog.setSingleChoiceItems(single_list, mCheckTypeId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is matched by label text, not by index. Picking 离职 sets mCheckTypeId
                // to 1 and shows the leave-date row; picking 在职 sets 0 and hides it again.
                if (single_list[which].equals("在职")){
                    mCheckTypeId =0;
                    mLimemberRela.setVisibility(View.GONE);
                }else{
                    mLimemberRela.setVisibility(View.VISIBLE);
                    mCheckTypeId =1;
                }
                // The label is updated only after mCheckTypeId, so the text and the value sent on
                // save stay in step.
                mMemberState.setText(single_list[which]);
                dialog.dismiss();
            }
        });
        // This button only dismisses the dialog, so mCheckTypeId and the label keep their previous
        // values.
        singleChoiceDialog.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // initView's findViewById lookups depend on this layout's ids.
        setContentView(R.layout.free_staff_addprojectmanager_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加"+positionName();
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Same validation order as the add button: name, mobile, join date, then mobile format.
        // The first failure shows a toast and stops without a request.
        if (mMemberName.getText().length() == 0) {
            ToastUtils.showShortCenterToast(AddProjectManagerActivity.this, "姓名不能为空");
            return;
        }
        if (mMemberMobile.getText().length() == 0) {
            ToastUtils.showShortCenterToast(AddProjectManagerActivity.this, "电话不能为空");
            return;
        }
        if (mMemberTime.getText().toString().length() == 0) {
            ToastUtils.showShortCenterToast(AddProjectManagerActivity.this, "入职时间不能为空");
            return;
        }
        if (!Validator.isMobile(mMemberMobile.getText())) {
            ToastUtils.showShortCenterToast(AddProjectManagerActivity.this, "请输入正确的手机号码");
            return;
        }
        // Edit mode adds the leave date, the status and the record id to the add fields. For
        // example, with 在职 selected, isseparation goes out as "0". Both branches use code 357, so
        // their replies share one success path.
        if (isAdd == 1) {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("username", mMemberName.getText());//姓名
            map.put("mobile", mMemberMobile.getText());//电话
            map.put("positionname", positionName());//职位名称
            map.put("address", mMemberAddress.getText());//地址
            map.put("remark", mMemberRemarks.getText());//备注
            map.put("jointime", mMemberTime.getText().toString());//入职时间
            map.put("dateofseparation", mLimemberTime.getText().toString());//离职时间
            // Concatenating with "" turns the int index into the string form the map needs.
            map.put("isseparation", mCheckTypeId + "");//是否离职0代表在职 1代表离职
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=editexternalstaff&id=" + memberId, 357, map, this);
        } else {
            setLoadingDiaLog(true);
            Map<String, String> map = new HashMap<>();
            map.put("username", mMemberName.getText());//姓名
            map.put("mobile", mMemberMobile.getText());//电话
            map.put("positionname", positionName());//职位名称
            map.put("address", mMemberAddress.getText());//地址
            map.put("remark", mMemberRemarks.getText());//备注
            map.put("jointime", mMemberTime.getText().toString());//入职时间
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=addexternalstaff", 357, map, this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Cleared first for every request code, so no branch below has to repeat it.
        setLoadingDiaLog(false);
        if(requestCode == 355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status") == 200){
                JSONObject json1 = JSON.parseObject(jsonObject.getString("data"));
                // Field names here ("name", "joinTime") differ from the request keys ("username",
                // "jointime"), so both sides must be kept apart when the form changes.
                mMemberName.setText(json1.getString("name"));
                mMemberMobile.setText(json1.getString("mobile"));
                mMemberAddress.setText(json1.getString("address"));
                mMemberRemarks.setText(json1.getString("remark"));
                mMemberTime.setText(json1.getString("joinTime"));
                // Any nonzero "isseparation" shows as 离职, and mCheckTypeId follows the label so a
                // save sends the same state; the visibility of the leave-date row is left
                // unchanged, and "dateofseparation" is not filled in.
                if(json1.getIntValue("isseparation") == 0){
                    mCheckTypeId = 0;
                    mMemberState.setText("在职");
                }else{
                    mCheckTypeId = 1;
                    mMemberState.setText("离职");
                }
                // Moves the caret to the end of the loaded name so editing continues after the
                // existing text.
                Utils.setEditCursorLast(mMemberName.getEditText());
            }else{
                DialogBox.alertFins(AddProjectManagerActivity.this,jsonObject.getString("msg"));
            }
        }else if(requestCode == 20872){
            JSONObject json = Utils.jsonIsTrue(result);
            if(json.getIntValue("status")== 200){
                // Other screens are notified through an EventBus "ProjectManager" string and an
                // "Organization" broadcast. The five text fields are then emptied so another
                // person can be added without leaving; status and leave date are not reset.
                EventBus.getDefault().post("ProjectManager");
                BRConstants.sendBroadcastActivity(AddProjectManagerActivity.this,new String[]{"Organization"});
                mMemberName.setText("");
                mMemberMobile.setText("");
                mMemberAddress.setText("");
                mMemberRemarks.setText("");
                mMemberTime.setText("");
                // Returns focus to the name field, ready for the next entry.
                mMemberName.setFocusableEdit(true);
                ToastUtils.showShortToast(AddProjectManagerActivity.this, json.getString("msg"));
            }else{
                DialogBox.alert(AddProjectManagerActivity.this,json.getString("msg"));
            }
        }else if(requestCode == 357){
            JSONObject json = Utils.jsonIsTrue(result);
            if(json.getIntValue("status")== 200){
                EventBus.getDefault().post("ProjectManager");
                DialogBox.alertFins(AddProjectManagerActivity.this, json.getString("msg"));
            }else{
                DialogBox.alert(AddProjectManagerActivity.this,json.getString("msg"));
            }
        }else if (requestCode ==732){
            JSONObject json = Utils.jsonIsTrue(result);
            if(json.getIntValue("status") ==200){
                EventBus.getDefault().post("ProjectManager");
                DialogBox.alertFins(AddProjectManagerActivity.this, json.getString("msg"));
            }else {
                DialogBox.alert(AddProjectManagerActivity.this,json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Any request code lands here, so the loading dialog is always cleared before the failure
        // is reported.
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddProjectManagerActivity.this, error);
    }

    //职位名称
    protected String positionName() {
        // The title comes from a custom name setting. It is used in the titles and the delete
        // prompt and is sent as positionname, so the server receives the same label the screen
        // shows.
        return Utils.getCustomName(this, "custom_params_exStr");
    }

    private void initView(){
        mMemberName = (FlexibleEditText)findViewById(R.id.member_name_edit);
        mMemberName.setHint("必填");
        mMemberMobile = (FlexibleEditText)findViewById(R.id.member_mobile_edit);
        mMemberMobile.setHint("必填(请输入真实的11位手机号码)");
        // Restricts the keyboard to digits, but Validator.isMobile still checks the number before
        // any request is sent.
        mMemberMobile.setInputType(EditorInfo.TYPE_CLASS_NUMBER);//只能输入数字
        mMemberAddress = (FlexibleEditText)findViewById(R.id.member_address_edit);
        mMemberAddress.setHint("选填");
        mMemberRemarks = (FlexibleEditText)findViewById(R.id.member_remarks_edit);
        mMemberRemarks.setHint("选填");

        mCheckBook = (TextView)findViewById(R.id.check_book);
        mMemberTime = (TextView)findViewById(R.id.member_time);
        mLimemberTime =(TextView)findViewById(R.id.limember_time);
        mDeleteMemberT = (TextView)findViewById(R.id.delete_member_tx);
        mAddMemberBtn = (Button)findViewById(R.id.add_staff_btn);

        mMemberStateRela = (RelativeLayout)findViewById(R.id.member_state_rela);
        mLimemberRela = (RelativeLayout)findViewById(R.id.limember_rela);
        mMemberState = (TextView)findViewById(R.id.member_state);
        mPromptTx = (TextView)findViewById(R.id.prompt_tx);
        // Click handling for these views is routed through the single onClick switch on view id.
        mCheckBook.setOnClickListener(this);
        mMemberTime.setOnClickListener(this);
        mDeleteMemberT.setOnClickListener(this);
        mAddMemberBtn.setOnClickListener(this);
        mMemberStateRela.setOnClickListener(this);
        mLimemberTime.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other result, such as a cancelled pick, leaves the form
        // unchanged.
        if(requestCode == 296 && resultCode == 294){
            mMemberName.setText(data.getStringExtra("name"));
            // Spaces are stripped from the picked number, so "138 0000 0000" becomes "13800000000"
            // before it reaches the field.
            mMemberMobile.setText(data.getStringExtra("mobile").replace(" ",""));
        }
    }
}
