/*
 * Lets an invited user fill in a form and join a company. onCreate reads the company id, mobile
 * and optional branch id from the intent. It fills mInfoList through InvitedContentProvider, shows
 * the list through InvitedCompanyAddAdapter, and requests the inviter and company details under
 * code 355. Clicking a row opens a single-choice dialog or a date picker that writes back into
 * mInfoList. Typed text is copied from the visible EditTexts into the list on submit and in
 * onInputContent. Submit checks required fields and the email and ID-card formats, then posts the
 * field map with the company code, the mobile and the branch id under code 20872.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.InvitedCompanyAddAdapter;
import com.mobile.cloudcubic.free.widget.FlexibleEditText;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请你加入公司
 */
public class InvitedCompanyActivity extends BaseActivity implements View.OnClickListener, InvitedCompanyAddAdapter.AddCustomerItemClickListener {
    private ImageActi avatar; //邀请人头像
    private TextView mName; //邀请人名称
    private TextView mCompanyName;//公司名称
    private RecyclerViewRelease mCustomerInfo; //属性集合
    private InvitedCompanyAddAdapter mInfoAdapter; //属性适配器
    private List<CustomAttrs> mInfoList = new ArrayList<>(); //属性数据源
    /**
     * Set by onItemClick and read by the choice dialogs and the date listener to know which row to
     * update.
     */
    private int position; //当前点击的位置
    private Button mAddCompanyBtn;//添加公司
    private FlexibleEditText mMemberName;//成员姓名
    private TextView mMemberMobile;//成员电话

    private String mCompanyId;//公司Id
    private String mUserMobile;//用户手机
    private String branchOfficeInfoId;//分公司Id
    /**
     * mCompanyCode and mMobile are filled only by the code-355 reply and are sent on submit, so
     * they are null until that reply arrives.
     */
    private String mCompanyCode;
    private String mMobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mCompanyId = getIntent().getStringExtra("id");
        mUserMobile = getIntent().getStringExtra("mobile");
        branchOfficeInfoId = getIntent().getStringExtra("branchOfficeInfoId");
        // An absent or empty branch id becomes "", so the URL below never contains the text "null"
        // produced by string concatenation.
        if (TextUtils.isEmpty(branchOfficeInfoId))
            branchOfficeInfoId = "";
        avatar = findViewById(R.id.company_avatar);
        mName = findViewById(R.id.memeber_name);
        mCompanyName = findViewById(R.id.company_name);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);// 纵向
        mCustomerInfo.setNestedScrollingEnabled(false);
        mMemberMobile = findViewById(R.id.member_mobile);
        mMemberName = findViewById(R.id.member_name_edit);
        mAddCompanyBtn = findViewById(R.id.add_company_btn);
        mAddCompanyBtn.setOnClickListener(this);
        mMemberName.setEditBackGround(R.drawable.updatepwdbk);
        mMemberName.setEditPanding();
        mMemberName.setHint("请输入真实姓名");
        mMemberMobile.setText(Utils.getUsername(this));
        // Both provider calls receive mInfoList before the adapter is built, so the adapter starts
        // with the rows they leave in it.
        InvitedContentProvider.getListData(mInfoList, 1, Utils.getUsername(this));
        InvitedContentProvider.getMoreListData(mInfoList, 1);
        mInfoAdapter = new InvitedCompanyAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id=" + mCompanyId +
                "&mobile=" + mUserMobile + "&branchOfficeInfoId=" + branchOfficeInfoId, 355, this);
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_enterprise_invitedcompany_activity);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "邀请你加入公司";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Code 355 fills the header: company name, inviter name and avatar, and stores the company
        // code and mobile for submit. Code 20872 is the submit reply. Success and failure show its
        // "msg" through different helpers, DialogBox.alertFins and DialogBox.alert.
        if (requestCode == 355) {
            JSONObject jsStr = Utils.jsonIsTrue(result);
            if (jsStr.getIntValue("status") == 200) {// 请求成功
                JSONObject js = JSON.parseObject(jsStr.getString("data"));
                mCompanyName.setText(js.getString("companyName"));
                mCompanyCode = js.getString("companyCode");
                mMobile = js.getString("mobile");
                mName.setText(js.getString("realName") + "邀请你加入");
                ImagerLoaderUtil.getInstance(this).displayMyImage(js.getString("avatars"), avatar, R.drawable.userhead_portrait);
            } else {
                DialogBox.alertFins(this, jsStr.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject jsStr = Utils.jsonIsTrue(result);
            if (jsStr.getIntValue("status") == 200) {// 请求成功
                DialogBox.alertFins(this, jsStr.getString("msg"));
            } else {
                DialogBox.alert(this, jsStr.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_company_btn://提交信息
                boolean flag = false;
                String errorMessage = "";
                // Typed text is copied only when the list size equals the RecyclerView child
                // count, so that row i matches child i. Each input row must be a LinearLayout
                // whose first child is a LinearLayout holding input_edit. If the counts differ,
                // nothing is copied and the list keeps the values from earlier syncs.
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout layoutview = (LinearLayout) mCustomerInfo.getChildAt(i);
                            View inputlayout = ((LinearLayout) layoutview.getChildAt(0)).findViewById(R.id.input_edit);
                            EditText edit = (EditText) inputlayout;
                            CustomAttrs info = mInfoList.get(i);
                            info.inputStr = edit.getText().toString();
                            mInfoList.set(i, info);
                        }
                    }
                }
                // Validation stops at the first failing row. isRequired values 1 and 2 both mean
                // required. keyId 1004 (email) and 1006 (ID card) are checked only when non-empty.
                for (int i = 0; i < mInfoList.size(); i++) {
                    CustomAttrs info = mInfoList.get(i);
                    if (info.isRequired == 1 || info.isRequired == 2) {
                        if (TextUtils.isEmpty(info.inputStr)) {
                            flag = true;
                            errorMessage = "必填项不能为空！";
                            break;
                        }
                    }
                    if (info.keyId > 0) {//验证类
                        if (info.keyId == 1004) {//邮箱
                            if (!TextUtils.isEmpty(info.inputStr)) {
                                boolean fact = Validator.isEmail(info.inputStr);
                                if (!fact) {
                                    flag = true;
                                    errorMessage = "邮箱格式不正确，请检查！";
                                    break;
                                }
                            }
                        } else if (info.keyId == 1006) {//身份证
                            if (!TextUtils.isEmpty(info.inputStr)) {
                                boolean fact = Validator.isIDCard(info.inputStr);
                                if (!fact) {
                                    flag = true;
                                    errorMessage = "身份证格式不正确，请检查！";
                                    break;
                                }
                            }
                        }
                    }
                }
                // On a failure the request is never sent. Only the toast is shown, and the loading
                // dialog is switched off.
                if (flag) {
                    ToastUtils.showShortCenterToast(this, errorMessage);
                    setLoadingDiaLog(false);
                    return;
                }
                setLoadingDiaLog(true);
                Map<String, Object> map = new HashMap<>();
                // Each row is keyed by keyName, so a repeated keyName keeps only the last row's
                // value. The 1003 gender row sends choiseId, the index 0 or 1, rather than the
                // text.
                for (int i = 0; i < mInfoList.size(); i++) {
                    CustomAttrs info = mInfoList.get(i);
                    if (info.keyId == 1003) {//性别
                        map.put(info.keyName, info.choiseId);
                    } else {
                        map.put(info.keyName, info.inputStr);
                    }
                }
                // These keys are written after the row fields, so they replace any row that has
                // the same keyName.
                map.put("PT_mobile", mMobile);
                map.put("companycode", mCompanyCode);
                map.put("branchOfficeInfo", Utils.setInteger(branchOfficeInfoId));
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_users/CompanyshareAppAdd", 20872, map, this);
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        // Choice and date rows are dispatched by keyId. The row index is stored first, because the
        // dialogs and the date listener read the position field.
        getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String mobile) {

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
    }

    @Override
    public void onContentCheck(RecyclerViewRelease parent, int position) {
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String inputContent) {
        // The arguments are ignored. Every visible row is resynced exactly as on submit, under the
        // same child-count condition.
        for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
            if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout layoutview = (LinearLayout) mCustomerInfo.getChildAt(i);
                    View inputlayout = ((LinearLayout) layoutview.getChildAt(0)).findViewById(R.id.input_edit);
                    EditText edit = (EditText) inputlayout;
                    CustomAttrs info = mInfoList.get(i);
                    info.inputStr = edit.getText().toString();
                    mInfoList.set(i, info);
                }
            }
        }
    }

    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> mInfoList, InvitedCompanyAddAdapter mInfoAdapter) {
        // Only keyIds 1003, 1005, 1008, 1007 and 4003 open a dialog. Any other row click does
        // nothing.
        if (keyId > 0) {
            switch (keyId) {
                case 1003://性别选择
                    choiseSingleData(mInfoList, mInfoAdapter, new String[]{"男", "女"}, "请选择性别", position, this);
                    break;
                case 1005://学历
                    // The stored choiseId is the index into this array. For example, choiseId 5
                    // means "本科".
                    choiseSingleData(mInfoList, mInfoAdapter, new String[]{"其它", "初中", "中专", "高中", "大专", "本科", "硕士", "博士"}, "请选择学历", position, this);
                    break;
                case 1008://婚姻
                    choiseSingleData(mInfoList, mInfoAdapter, new String[]{"保密", "未婚", "已婚", "离异"}, "请选择婚姻状况", position, this);
                    break;
                case 1007:
                case 4003://日期选择
                    // The picker opens on today's date.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            CustomAttrs info = mInfoList.get(position);
                            // DatePicker months are 0-based, hence the +1. For example, year Y,
                            // month 2, day 5 is stored as "Y.3.5". Only this one row is redrawn.
                            info.inputStr = year + "." + (month + 1) + "." + day;
                            mInfoList.set(position, info);
                            mInfoAdapter.notifyItemChanged(position);
                        }
                    };
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                            R.style.DatePickerDialog, mDateListener,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    // FOCUS_BLOCK_DESCENDANTS stops the picker's number fields from taking focus,
                    // so they are changed by scrolling rather than typing.
                    datePickerDialog.getDatePicker().setDescendantFocusability(
                            DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePickerDialog.show();
                    break;
            }
        }
    }

    /**
     * 单选项
     */
    public static void choiseSingleData(List<CustomAttrs> mInfoList, InvitedCompanyAddAdapter mInfoAdapter,
                                         String[] bankstrs, String title,
                                         final int position, final Context context) {
        // The one-element array lets the anonymous listeners update the selection. checked stays
        // -1, meaning no preselected item, unless the row's choiseId is a valid index. For
        // example, a choiseId of 2 in the education list preselects "中专".
        final int[] whichtIndex = {0};
        int checked = -1;
        for (int i = 0; i < bankstrs.length; i++) {
            if (i == mInfoList.get(position).choiseId) {
                whichtIndex[0] = i;
                checked = i;
            }
        }
        new AlertDialog.Builder(context).setTitle(title).
                setSingleChoiceItems(bankstrs, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an item only records the index. The row is updated when the
                        // positive button is pressed.
                        whichtIndex[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    CustomAttrs info = mInfoList.get(position);
                    // If nothing was preselected and nothing was picked, index 0 is stored. Both
                    // the text and the index are saved, and every row is redrawn.
                    info.inputStr = bankstrs[whichtIndex[0]];
                    info.choiseId = whichtIndex[0];
                    mInfoList.set(position, info);
                    mInfoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any failure while writing the choice back is reported by a toast and the
                    // stack trace.
                    ToastUtils.showShortCenterToast(context, "选项出错，请重新打开尝试");
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", null).create().show();
    }

}
