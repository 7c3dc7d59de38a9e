/*
 * Shows a list of CustomAttrs rows, received in the "morelist" extra, as an editable form and
 * hands the edited list back to the caller. Taps on a row open an editor chosen by the row's keyId
 * or type: a time-point list, a date picker, or StaffOperation's handler. Typed text lives only in
 * the row views until onInputContent or _submit copies it into mInfoList by index. The position
 * field records the last tapped row, so the date listener and selectPCA write to that row. Save
 * goes through mHander to _submit, which sets result 0x1353 with "moretype" and "morelist" and
 * finishes.
 */
package com.mobile.cloudcubic.free.staff;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.StaffAddAdapter;
import com.mobile.cloudcubic.free.staff.utils.StaffOperation;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.addcustom.utils.PCA3LevelLinkageUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 更多信息
 *
 */
public class AddStaffMoreActivity extends BaseActivity implements View.OnClickListener, StaffAddAdapter.AddCustomerItemClickListener,
        PCA3LevelLinkageUtils.SelectPCAI{
    /**
     * moretype is only echoed back in the result, isDetails 1 hides the save button, and position
     * holds the last tapped row for callbacks that run after a dialog closes.
     */
    private int moretype,isDetails,position;
    private RecyclerViewRelease mCustomerInfo;//信息
    /**
     * The list read from the intent replaces this one in onCreate, and that same instance is given
     * to the adapter, so in-place edits here are what the adapter draws.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private Button mCustomerAddBtn;//提交(保存)按钮
    private PCA3LevelLinkageUtils mPCA;//省市区
    private StaffAddAdapter mInfoAdapter;

    /**
     * 异步操作：任何消息都触发提交
     */
    private Handler mHander = new Handler() {
        // No message code is checked, so any message reaching this handler starts a submit.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        moretype = getIntent().getIntExtra("moretype", 0);
        isDetails = getIntent().getIntExtra("isDetails", 0);
        // A missing extra gives null, which the next line turns into an empty list so later size
        // and get calls do not fail.
        mInfoList = (List<CustomAttrs>) getIntent().getSerializableExtra("morelist");
        if(null==mInfoList) mInfoList = new ArrayList<>();

        setTitleContent(getIntent().getStringExtra("title"));
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this,1);//垂直方向
        mCustomerInfo.setNestedScrollingEnabled(false);

        // In details mode there is no save button, so leaving goes through onBackClick, which
        // finishes without setting a result.
        if(isDetails==1){
            mCustomerAddBtn.setVisibility(View.GONE);
        }

        initSwap();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addstaffmore_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn://提交(保存)按钮
                mHander.sendEmptyMessage(0x126);
                break;
        }
    }


    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog is closed first for every flag, before the response is looked at.
        setLoadingDiaLog(false);
        switch (flag) {

            // Flags 0x165 and 20872 are handled; responses with any other flag are ignored apart
            // from closing the loading dialog. The check (0x165) speaks only when it rejects.
            case 0x165:
                JSONObject check = Utils.jsonIsTrue(result);
                if (check.getIntValue("status") != 200) {
                    ToastUtils.showShortCenterToast(AddStaffMoreActivity.this, check.getString("msg"));
                }
                break;
            case 20872://网络回调，成功---网络请求，修改

                JSONObject object = Utils.jsonIsTrue(result);
                if (object.getIntValue("status") == 200) {
                    DialogBox.alertFins(this, object.getString("msg"));
                }else {
                    ToastUtils.showShortCenterToast(AddStaffMoreActivity.this,object.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // Failures of any flag are handed to Config.setRequestFailure together with the error
        // object.
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onContentCheck(RecyclerViewRelease recycler, int position) {

    }

    /**
     * 信息列表处理相关操作
     **/
    private void initSwap() {
        mInfoAdapter = new StaffAddAdapter(AddStaffMoreActivity.this, mInfoList,mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }
    /**
     * 类型筛选1.下拉列表2.电话列表3.地址列表 选择显示操作
     **/
    @Override
    public void onItemClick(RecyclerViewRelease recycler, int position) {
        // Stored before dispatch because the date listener and selectPCA read this field later,
        // when the user has finished choosing.
        this.position = position;
        // Any exception, such as an index outside the list, is printed and swallowed, so the tap
        // simply has no effect.
        try {
            // The tapped row's type and keyId are passed to getDefineTypeIntent, which picks the
            // editor.
            switch (recycler.getId()) {
                case R.id.customer_info_recycler://信息填写列表

                    /**自定义字段操作**/
                    getDefineTypeIntent(mInfoList.get(position).type,mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recycler, final int position) {
        this.position = position;
        try {
            switch (recycler.getId()) {
                case R.id.customer_info_recycler://信息填写列表 辅助点击事件
                    // Rows with any other keyId ignore the auxiliary click.
                    if (mInfoList.get(position).keyId == 1001) {//手机通讯录
                        startActivityForResult(new Intent(AddStaffMoreActivity.this, MobilePhoneAddressBookActivity.class), 0x128);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**跳转，申请查看权限**/
    @Override
    public void onMobileRequest(RecyclerViewRelease recycler, int position, String mobile) {
        this.position = position;
        try {
            switch (recycler.getId()) {
                case R.id.customer_info_recycler://信息填写列表 辅助点击事件
                    // Only keyId 1004 sends the check request. Its response arrives with flag
                    // 0x165, and onSuccess shows its message when the number is rejected.
                    if (mInfoList.get(position).keyId == 1004) {//申请查看操作
                        // The mobile number is URL-encoded so characters such as + or spaces reach
                        // the server intact; projectid is always sent as 1.
                        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + Uri.encode(mobile) + "&projectid=" + 1
                                , 0x165, AddStaffMoreActivity.this);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease recycler, int position, String content) {
        // The position and content arguments are not used; every visible text row is copied into
        // its list item instead.
        try {
            switch (recycler.getId()) {
                case R.id.customer_info_recycler:

                    EditText mInputContent;
                    for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                        // Child i is paired with list item i only when every row is attached; with
                        // 8 items but 6 children the check fails on each pass and nothing is
                        // copied.
                        if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                            if (mInfoList.get(i).isinput == 1) {
                                LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                                LinearLayout layout_content = (LinearLayout) layout.getChildAt(0);
                                mInputContent = layout_content.findViewById(R.id.input_edit);

                                CustomAttrs mInfo = mInfoList.get(i);
                                mInfo.inputStr = mInputContent.getText().toString();
                                mInfoList.set(i, mInfo);
                            }
                        }
                    }
                    break;
            }
        }catch (Exception e) {
            // Any exception while reading rows, for example a row view that is not a LinearLayout
            // holding a LinearLayout with input_edit, is printed and reported in an alert instead
            // of crashing.
            e.printStackTrace();
            DialogBox.alert(AddStaffMoreActivity.this, "\u586b\u5199\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\u683c\u5f0f\uff01");
        }
    }
    /**自定义字段处理（时间点、日期）**/
    private void getDefineTypeIntent(int typeid,int keyid,List<CustomAttrs> mList,StaffAddAdapter mAdapter) {

        // A positive keyId selects a built-in picker, and positive keyIds other than 5001, 5002
        // and 4003 do nothing; zero or negative keyIds fall to the type-based handler below.
        if (keyid > 0) {
            switch (keyid){
                case 5001:
                case 5002:
                    // Labels start at i + 1, so the 24 entries run from "1点" (i = 0) to "24点" (i =
                    // 23).
                    String[] time = new String[24];
                    for (int i = 0; i < 24; i++) {
                        time[i] = (i + 1) + "点";
                    }
                    StaffOperation.choiseSingleData(mList,mAdapter,time,"请选择时间点",position,AddStaffMoreActivity.this);
                    break;
                case 4003:
                    Calendar calendar = Calendar.getInstance();
                    // The picker opens on the current date and writes to the row at position as it
                    // stands when a date is set.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AddStaffMoreActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            CustomAttrs mInfo = mList.get(position);
                            // DatePicker months are zero-based, hence the + 1, and no zero padding
                            // is added: monthOfYear 2 and dayOfMonth 5 give "year.3.5".
                            mInfo.inputStr = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
                            mList.set(position, mInfo);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    //设置日期不可编辑（只能通过选择方式设置）
                    datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePickerDialog.show();
                    break;
            }
        } else {
            StaffOperation.getDefineTypeIntent(typeid,mList,mAdapter,AddStaffMoreActivity.this,position);
        }

    }

    /**
     * 省市区默认选择信息
     **/
    @Override
    public void selectPCA(String province, String city, String area) {
        // Joins the three parts with "/" into the row last stored in position and redraws only
        // that row.
        CustomAttrs mInfo = mInfoList.get(position);
        mInfo.inputStr = (province + "/" + city + "/" + area);
        mInfoList.set(position, mInfo);
        mInfoAdapter.notifyItemChanged(position);
    }

    /**
     * 提交(保存)
     */
    private void _submit() {
        // The same index-matched copy as in onInputContent runs first, so text typed since the
        // last sync is kept before the list is returned.
        try {
            EditText mInputContent;
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout layout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout layout_content = (LinearLayout) layout.getChildAt(0);
                        mInputContent = layout_content.findViewById(R.id.input_edit);

                        CustomAttrs mInfo = mInfoList.get(i);
                        mInfo.inputStr = mInputContent.getText().toString();
                        mInfoList.set(i, mInfo);
                    }
                }
            }
            // Kept in its own try so a failure while hiding the keyboard does not stop the result
            // from being set.
            try {
                closeInputMethod();
            }catch (Exception e){
                e.printStackTrace();
            }

            Intent pIntent = new Intent();
            pIntent.putExtra("moretype", moretype);
            // The result uses the same "moretype" and "morelist" keys this activity reads on
            // entry, so the caller can feed the list straight back in next time.
            pIntent.putExtra("morelist", (Serializable) mInfoList);
            setResult(0x1353, pIntent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(AddStaffMoreActivity.this, "\u586b\u5199\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6570\u636e\u683c\u5f0f\uff01");
            // On failure the alert is shown and the activity stays open with no result set.
            setLoadingDiaLog(false);
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no view reports whether any view currently takes input; the keyboard is
        // hidden using the decor view's window token only in that case.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }


}
