/*
 * Builds a form for starting a self-organized client record. Two lists of attribute rows (customer
 * info and project info) are filled from OrganizingContentProvider, and each list is shown through
 * its own CreateSelfOrganizingAdapter that reports events back here. Depending on a row's type, a
 * tap types text, picks a date, picks a customer source, or opens a personnel or phone-book screen
 * whose result is written back into the row at the shared position field. The source choices
 * arrive from a GET request sent in onCreate. On submit, typed text is copied from the visible
 * EditTexts, rows are validated, mapped by keyId to fixed parameter names and posted, and success
 * finishes the screen.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.utils.CreateSelfOrganizingAdapter;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.utils.OrganizingContentProvider;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for both adapters. Every row callback tells the two lists apart only
 * by the id of the RecyclerViewRelease passed in.
 */
public class CreateSelfOrganizingActivity extends BaseActivity implements View.OnClickListener, CreateSelfOrganizingAdapter.AddCustomerItemClickListener {
    private Button mCustomerAddBtn;// 提交按钮
    private List<CustomAttrs> mInfoList = new ArrayList<>();// 客户信息列表
    private List<CustomAttrs> mGroupList = new ArrayList<>();// 项目信息列表
    /**
     * Rebuilt on each submit and keyed by row keyId. Project rows are put after customer rows, so
     * a project row with the same keyId would replace the customer row.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();// 收集客户输入的数据
    private RecyclerViewRelease mCustomerInfo, mGroupInfo;// 客户信息和项目信息列表
    /**
     * Index of the last tapped row. The date dialog, the source sheet and onActivityResult all
     * write their result to this index later, so another tap in between redirects that result to
     * the newer row.
     */
    private int position;// 项目位置
    private CreateSelfOrganizingAdapter mInfoAdapter;
    private CreateSelfOrganizingAdapter mGroupAdapter;
    /**
     * Stays empty until request 732 succeeds. Until then, tapping a type-3 row does nothing.
     */
    private List<Source> mSourceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this,
                1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mGroupInfo = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this,
                1);
        mGroupInfo.setNestedScrollingEnabled(false);
        // Both lists must be filled before initSwap, because the adapters are built over these
        // same list objects.
        OrganizingContentProvider.getListData(mInfoList);
        OrganizingContentProvider.getListGroupData(mGroupList);
        initSwap();
        // Request code 732 sends the response to getCheckData through onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);//获取页面所有要显示的信息
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_selforganizing_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:
                // The submit runs through a handler message, not inside the click. handleMessage
                // ignores the message code and calls _submit on a later pass of the main loop.
                mHander.sendEmptyMessage(294);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Runs for every response. The loading dialog is only switched on just before the submit
        // POST.
        setLoadingDiaLog(false);
        if (requestCode == 20872) { //发起自组织表单提交
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                try {
                    EventBus.getDefault().post("project_Change");//更新项目
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(CreateSelfOrganizingActivity.this,
                        R.mipmap.icon_prompt_one_nor, "发起成功");
                CreateSelfOrganizingActivity.this.finish();
            } else {
                String msg = object.getString("msg");
                ToastUtils.showShortCenterToast(CreateSelfOrganizingActivity.this, msg);
            }
        } else if (requestCode == 732) {
             getCheckData(result);//显示数据加载
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(CreateSelfOrganizingActivity.this, error);
    }
    /**
     * Only the "source" array under "data" is read. The list is cleared first so a repeated load
     * does not duplicate entries. A status other than 200 leaves the previous list untouched.
     */
    private void getCheckData(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONObject dataObject = object.getJSONObject("data");
            // 客户来源
            JSONArray sourceArr = dataObject.getJSONArray("source");
            mSourceList.clear();
            for (int i = 0; i < sourceArr.size(); i++) {
                JSONObject jsonObject = sourceArr.getJSONObject(i);
                Source source = new Source();
                source.name = jsonObject.getString("sourceName");
                source.id = jsonObject.getIntValue("id");
                mSourceList.add(source);
            }
        }
    }

    /**
     * Each adapter gets its own RecyclerViewRelease, and that is the view it hands back in
     * callbacks to identify the list.
     */
    private void initSwap() {
        mInfoAdapter = new CreateSelfOrganizingAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateSelfOrganizingAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    // 列表点击事件
    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int position) {
        // Stored before dispatch so that asynchronous results land on this row. An index out of
        // range is printed and ignored, not thrown.
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else {
                getDefineTypeIntent(mGroupList.get(position).type, mGroupList.get(position).keyId, mGroupList, mGroupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease recyclerView, int position) {

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
        this.position = position;
        try {
            // Only the customer-list row with keyId 4001 opens the phone book. It uses request
            // code 296, which onActivityResult handles.
            if (recyclerView.getId() == R.id.customer_info_recycler && mInfoList.get(position).keyId == 4001) {
                startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //输入号码查询
    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int position, String mobile) {
        this.position = position;
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //收集输入框输入信息
    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int position, String mobile) {
        // The position and text arguments are not used. Every text row (isinput 1) is re-read from
        // its view instead. The copy runs only when the number of child views equals the list
        // size, and it assumes child i is row i, laid out as a LinearLayout whose first child
        // holds input_edit. Otherwise nothing is copied, or a failed cast shows the alert below.
        try {
            if (recyclerView.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout itemLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout bodyLayout = (LinearLayout) itemLayout.getChildAt(0);
                        EditText input_edit = (EditText) bodyLayout.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = input_edit.getText().toString();
                        mInfoList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CreateSelfOrganizingActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    //根据type，判断按钮点击事件是做什么操作
    private void getDefineTypeIntent(int type, int keyId, final List<CustomAttrs> list, final CreateSelfOrganizingAdapter adapter) {
        // Only types 6, 8 and 3 do anything. Type 6 maps keyId 5001 to 5008 onto a checkSend code;
        // for example 5002 sends 1, and 5003 and 5007 both send 4. Any other keyId sends no
        // checkSend. The code-16 result is always written into mGroupList, whichever list started
        // it.
        if (type == 6) {
            Intent intent1 = new Intent(this, XZPersonnelActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("num", 25);
            if (keyId == 5001) {
                mBundle.putInt("checkSend", 13);
            } else if (keyId == 5002) {
                mBundle.putInt("checkSend", 1);//设计师
            } else if (keyId == 5003) {
                mBundle.putInt("checkSend", 4);
            } else if (keyId == 5004) {
                mBundle.putInt("checkSend", 5);
            } else if (keyId == 5005) {
                mBundle.putInt("checkSend", 7);
            } else if (keyId == 5006) {
                mBundle.putInt("checkSend", 6);
            } else if (keyId == 5007) {
                mBundle.putInt("checkSend", 4);
            } else if (keyId == 5008) {
                mBundle.putInt("checkSend", 9);
            }
            intent1.putExtra("data", mBundle);
            startActivityForResult(intent1, 16);

        } else if (type == 8) {//日期类型选择
            // The dialog opens on today's date. The picker's month is 0-based, hence the +1. There
            // is no zero padding, so month index 2 and day 5 give a string ending in "-3-5".
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog data = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker arg0, int mYear, int mMonth,
                                      int arg3) {
                    CustomAttrs customAttrs = list.get(position);
                    customAttrs.inputStr = mYear + "-" + (mMonth + 1) + "-" + arg3;
                    list.set(position, customAttrs);
                    adapter.notifyItemChanged(position);
                }

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus keeps the picker's inner fields from taking focus and
            // raising the soft keyboard.
            data.getDatePicker().setDescendantFocusability(
                    DatePicker.FOCUS_BLOCK_DESCENDANTS);
            data.show();
        } else if (type == 3) {//客户来源（选择）
            // If the source list is still empty, the tap is silently ignored.
            if (mSourceList.size() > 0) {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder();
                actionSheetDialog.setTitle("请选择客户来源");
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mSourceList.size(); i++) {
                    // Copied into a final local so the anonymous listener can use it. The
                    // listener's which argument is not used.
                    final int finalI = i;
                    actionSheetDialog.addSheetItem(mSourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            CustomAttrs customAttrs = list.get(position);
                            // The id is kept both as a number and as text. _submit reads only
                            // choiseIdStr for the source parameter.
                            customAttrs.choiseId = mSourceList.get(finalI).id;
                            customAttrs.choiseIdStr = mSourceList.get(finalI).id + "";
                            customAttrs.inputStr = mSourceList.get(finalI).name;
                            list.set(position, customAttrs);
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
                actionSheetDialog.show();
            }
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only when the personnel screen returns result code 256. Its addId and addName
        // fill the project row at position, and the whole list is then redrawn.
        if (requestCode == 16 && resultCode == 256) {//项目详情
            CustomAttrs customAttrs = mGroupList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("addId");
            customAttrs.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, customAttrs);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {//选择电话簿
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, customAttrs);
                    break;
                }
            }
            CustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, customAttrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            // No break here, unlike the 4002 loop. Every row with keyId 4004 receives the address
            // with spaces removed.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, customAttrs);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and _submit runs there.
     */
    private Handler mHander = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();//提交数据
        }

    };

    /***
     * 提交数据
     */
    private void _submit() {
        try {
            // Needed because typed text lives only in the EditTexts until copied into inputStr.
            // The copy has the same row-count condition as onInputContent, so if not every row has
            // a view, stale inputStr values are validated.
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout itemLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout bodyLayout = (LinearLayout) itemLayout.getChildAt(0);
                    EditText input_edit = (EditText) bodyLayout.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = input_edit.getText().toString();
                    mInfoList.set(i, attrs);
                }
            }
            try {
                closeInputMethod();//关掉软键盘
            } catch (Exception e) {
                e.printStackTrace();
            }
            String appendError = "";
            boolean appendErrorBool = false;
            mSubmitMap.clear();
            // Stops at the first failing row. isRequired values 1 and 2 both mean required. The
            // 4002 phone row is checked by Validator only when it is non-empty. Project rows are
            // never validated.
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs attrs = mInfoList.get(i);
                if ((attrs.isRequired == 1 || attrs.isRequired == 2) && TextUtils.isEmpty(attrs.inputStr)) {
                    appendError = "必填项不能为空！";
                    appendErrorBool = true;
                    break;
                } else if (attrs.keyId > 0 && attrs.keyId == 4002 && !TextUtils.isEmpty(attrs.inputStr) && !Validator.isMobile(attrs.inputStr)) {
                    appendError = "手机号码格式不正确，请检查！";
                    appendErrorBool = true;
                    break;
                } else {
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                }
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }
            // On error, the map is left partly filled and no request is sent.
            if (appendErrorBool) {
                ToastUtils.showShortCenterToast(CreateSelfOrganizingActivity.this, appendError);
                setLoadingDiaLog(false);
                return;
            }
            Map<String, String> params = new HashMap<>();
            // Array index i reads keyId 4001+i. For example, "phone" at index 1 reads 4002 and
            // "source" at index 5 reads 4006 using choiseIdStr, while "mearea" at index 3 reads
            // 400004 instead. A missing row or a null field becomes "".
            String[] delKey = {"name", "phone", "propertyName", "mearea", "projectaddress", "source", "trackTime"};
            for (int i = 0; i < delKey.length; i++) {
                if (delKey[i].equals("source"))
                    params.put(delKey[i], mSubmitMap.get(i + 4001) != null && mSubmitMap.get(i + 4001).choiseIdStr != null ? mSubmitMap.get(i + 4001).choiseIdStr : "");
                else if (delKey[i].equals("mearea"))
                    params.put(delKey[i], mSubmitMap.get(i + 1 + 400000) != null && mSubmitMap.get(i + 1 + 400000).inputStr != null ? mSubmitMap.get(i + 1 + 400000).inputStr : "");
                else
                    params.put(delKey[i], mSubmitMap.get(i + 4001) != null && mSubmitMap.get(i + 4001).inputStr != null ? mSubmitMap.get(i + 4001).inputStr : "");
            }
            // Array index i reads keyId 5001+i, so "zjid" reads 5001 and "designer" reads 5002.
            // These are the same rows whose personnel picks store choiseIdStr in onActivityResult.
            String[] delKe = {"zjid", "designer", "kongtiao", "dinuan", "jingshui", "xinfeng", "chugui", "quanwu"};
            for (int i = 0; i < delKe.length; i++) {
                params.put(delKe[i], mSubmitMap.get(i + 1 + 5000) != null && mSubmitMap.get(i + 1 + 5000).choiseIdStr != null ? mSubmitMap.get(i + 1 + 5000).choiseIdStr : "");
            }
            setLoadingDiaLog(true);
            // The response comes back to onSuccess under code 20872. On status 200 it posts the
            // update event and closes the screen; otherwise it shows the server's msg.
            _Volley().volleyStringRequest_POST("/haier/add_client.ashx?action=add", 20872, params, this);
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(CreateSelfOrganizingActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /***
     * 关掉键盘事件
     */
    private void closeInputMethod() {
        // The keyboard is hidden only when the input method reports an active view. The window
        // token is taken from the decor view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the customer rows when the screen is destroyed.
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    @Override
    protected String setTitleString() {
        return "工作室自组建";
    }
}
