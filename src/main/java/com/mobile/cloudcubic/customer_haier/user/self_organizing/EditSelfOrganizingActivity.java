/*
 * Loads an existing studio self-build record, lets the user edit it in two lists, and posts the
 * changes back to the server. onCreate requests the detail with code 355. Bind fills the
 * basic-information rows and the team rows through OrganizingContentProvider, and only then is the
 * customer-source list fetched with code 732. Row taps open a person picker, a date dialog, a
 * source action sheet or the phone address book, and each writes its result into the tapped row.
 * The shared field position records that row. Submitting goes through the handler into _submit,
 * which reads the typed text, validates it, maps rows to POST parameters by keyId and sends them
 * with code 20872.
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

import com.alibaba.fastjson.JSON;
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
 * 功  能:  编辑工作室自组建
 */
public class EditSelfOrganizingActivity extends BaseActivity implements View.OnClickListener, CreateSelfOrganizingAdapter.AddCustomerItemClickListener {
    /**
     * Basic-information rows, filled by Bind and edited in place by the pickers and by _submit.
     * _submit maps their keyIds, from 4001 upward, to POST parameter names.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//基本信息
    /**
     * Team rows, whose keyIds 5001 to 5008 _submit maps in order to the team parameters. For each
     * row, choiseIdStr is the value that gets sent.
     */
    private List<CustomAttrs> mGroupList = new ArrayList<>();//项目团队
    private CreateSelfOrganizingAdapter mInfoAdapter, mGroupAdapter;//适配器
    private RecyclerViewRelease mCustomerInfo, mGroupInfo;
    private Button mCustomerAddBtn;
    /**
     * Rebuilt on every _submit and keyed by keyId, so a later row with the same keyId replaces an
     * earlier one.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();//提交的集合
    /**
     * Filled by getCheckData. It stays empty until request 732 succeeds, and while it is empty the
     * source picker opens nothing.
     */
    private List<Source> mSourceList = new ArrayList<>();//客户来源
    /**
     * Any message runs _submit on the main thread, because the what value (294) is never checked.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };
    /**
     * Index of the row tapped last, set by onItemClick, onAuxiliaryClick and onMobileRequest. The
     * date and source callbacks and onActivityResult read it later, so it refers to whichever list
     * was tapped last.
     */
    private int position;
    /**
     * Defaults to 0 when the intent has no extra. Both the detail GET and the edit POST send it.
     */
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mGroupInfo = findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);
        mGroupInfo.setNestedScrollingEnabled(false);
        // Must run before the detail request, because Bind calls notifyDataSetChanged on both
        // adapters.
        initSwap();

        setLoadingDiaLog(true);
        // The reply arrives in onSuccess under code 355, and the "number" extra is appended to the
        // query as it is.
        _Volley().volleyRequest_GET("/haier/add_client.ashx?action=detail&projectid=" + projectId + "&resingle=" + getIntent().getStringExtra("number") + "&isnew=1", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_selforganizing_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "编辑工作室自组建";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn://提交
                // Posting to the handler makes _submit run on a later pass of the main loop rather
                // than inside the click callback.
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    // Subscribers to this string event can refresh. The try block keeps a failing
                    // post from stopping the toast and finish().
                    EventBus.getDefault().post("project_Change");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "发起成功");
                finish();
            } else
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        } else if (requestCode == 732) {
            getCheckData(result);
        } else if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The source list is requested only after the detail succeeds, so the two requests
                // always run in the order 355 then 732.
                Bind(result);
                //获取客户来源列表
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, this);
            } else
                DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    /**
     * The response nests JSON as strings: data is parsed from the root, and rows is parsed from
     * data. The names and ids arrays are aligned by index. Among the info rows only the source
     * entry carries a real id, and every team entry has one. getIntValue returns 0 for a missing
     * key, so absent ids arrive as 0.
     */
    private void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject mData = JSON.parseObject(jsonObject.getString("data"));
        JSONObject rows = JSON.parseObject(mData.getString("rows"));

        String[] infoNames = {rows.getString("clientname"), rows.getString("clientMobile"), rows.getString("propertyName"), rows.getString("area"), rows.getString("projectaddress"), rows.getString("source"), rows.getString("nextTrackingTime")};
        Integer[] ids = {0, 0, 0, 0, 0, rows.getIntValue("sourceId"), 0};
        OrganizingContentProvider.getListData(mInfoList, infoNames, ids);
        mInfoAdapter.notifyDataSetChanged();
        String[] groupNames = {rows.getString("gcName"), rows.getString("designername"), rows.getString("clerkManagerName"),
                rows.getString("designerManagerName"), rows.getString("gcManagerName"),
                rows.getString("serverManagerName"), rows.getString("materialClerkName"), rows.getString("budgeterUserName")};
        Integer[] groupIds = {rows.getIntValue("gcsupervision"), rows.getIntValue("designer"), rows.getIntValue("kongtiao"),
                rows.getIntValue("dinuan"), rows.getIntValue("jingshui"),
                rows.getIntValue("xinfeng"), rows.getIntValue("materialClerkId"), rows.getIntValue("budgeterUserId")};
        OrganizingContentProvider.getListGroupData(mGroupList, groupNames, groupIds);
        mGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 客户来源列表
     *
     * @param result
     */
    private void getCheckData(String result) {
        // On a non-200 status the existing list is left untouched, because it is cleared only
        // after a successful status check.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONArray sourceArray = jsonObject.getJSONObject("data").getJSONArray("source");
            mSourceList.clear();
            for (int i = 0; i < sourceArray.size(); i++) {
                JSONObject sourceData = sourceArray.getJSONObject(i);
                Source source = new Source();
                source.name = sourceData.getString("sourceName");
                source.id = sourceData.getIntValue("id");
                mSourceList.add(source);
            }
        }
    }

    private void initSwap() {
        // This activity listens to both adapters, and each callback tells the lists apart by
        // diyframe.getId().
        mInfoAdapter = new CreateSelfOrganizingAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateSelfOrganizingAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease diyframe, int dataPosition) {
        position = dataPosition;
        try {
            // The recycler id chooses which list and adapter the picker will write into. Any
            // exception, such as an out-of-range index, is printed and ignored.
            if (diyframe.getId() == R.id.customer_info_recycler)
                getDefineTypeIntent(mInfoList.get(dataPosition).type, mInfoList.get(dataPosition).keyId, mInfoList, mInfoAdapter);
            else
                getDefineTypeIntent(mGroupList.get(dataPosition).type, mGroupList.get(dataPosition).keyId, mGroupList, mGroupAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease diyframe, int dataPosition) {

    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease diyframe, int dataPosition) {
        position = dataPosition;
        try {
            if (diyframe.getId() == R.id.customer_info_recycler) {
                // Only the row with keyId 4001 opens the address book, and its result comes back
                // in onActivityResult under request 296.
                if (mInfoList.get(dataPosition).keyId == 4001) {
                    Intent addressBoolIntent = new Intent(EditSelfOrganizingActivity.this, MobilePhoneAddressBookActivity.class);
                    startActivityForResult(addressBoolIntent, 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease diyframe, int dataPosition, String mobile) {
        position = dataPosition;
        try {
            if (diyframe.getId() == R.id.customer_info_recycler) {
                int keyid = mInfoList.get(dataPosition).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease diyframe, int dataPosition, String mobile) {
        try {
            if (diyframe.getId() == R.id.customer_info_recycler) {
                // Copies the typed text of each isinput == 1 row into inputStr. This happens only
                // when the child count equals the list size, because child i is taken to be row i.
                // Each child must be a LinearLayout whose first child is a LinearLayout containing
                // R.id.input_edit; any other shape throws, and the alert is shown.
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) //客户信息
                        {
                            LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                            LinearLayout rlContainer = (LinearLayout) linearLayout.getChildAt(0);
                            EditText editText = rlContainer.findViewById(R.id.input_edit);
                            CustomAttrs customAttrs = mInfoList.get(i);
                            customAttrs.inputStr = editText.getText().toString();
                            mInfoList.set(i, customAttrs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> list, CreateSelfOrganizingAdapter mAdapter) {
        // Type 6 opens the person picker, 8 the date dialog and 3 the source sheet. Any other type
        // does nothing.
        if (type == 6) {//选人
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 25);
            // Maps the team row's keyId to a checkSend value for XZPersonnelActivity. 5003 and
            // 5007 both send 4, and a keyId outside 5001 to 5008 sends no checkSend at all.
            if (keyId == 5001){
                bundle.putInt("checkSend", 13);
            } else if (keyId == 5002){
                bundle.putInt("checkSend", 1);
            } else if (keyId == 5003){
                bundle.putInt("checkSend", 4);
            } else if (keyId == 5004){
                bundle.putInt("checkSend", 5);
            } else if (keyId == 5005){
                bundle.putInt("checkSend", 7);
            } else if (keyId == 5006){
                bundle.putInt("checkSend", 6);
            } else if (keyId == 5007){
                bundle.putInt("checkSend", 4);
            } else if (keyId == 5008){
                bundle.putInt("checkSend", 9);
            }
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 16);
        } else if (type == 8) {//日历
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            CustomAttrs customAttrs = list.get(position);
                            // The month is zero-based, hence the +1, and nothing is zero-padded:
                            // monthOfYear 0 and dayOfMonth 7 give "Y-1-7" for year Y.
                            customAttrs.inputStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            list.set(position, customAttrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Blocking descendant focus stops the picker's number fields from taking focus, so
            // dates are chosen by scrolling rather than typing.
            dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            dialog.show();
        } else if (type == 3) {//客户来源
            if (mSourceList.size() > 0) {
                final ActionSheetDialog sexDialog = new ActionSheetDialog(this);
                sexDialog.builder();
                sexDialog.setTitle("请选择客户来源");
                sexDialog.setCancelable(true);
                sexDialog.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mSourceList.size(); i++) {
                    // finalI captures the loop index for the listener. The listener's own position
                    // argument is ignored, and the outer field position picks the row instead.
                    final int finalI = i;
                    sexDialog.addSheetItem(mSourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // Stores the source id both as an int and as a string. _submit
                                    // sends the string form as the source parameter.
                                    CustomAttrs customAttrs = list.get(EditSelfOrganizingActivity.this.position);
                                    customAttrs.choiseId = mSourceList.get(finalI).id;
                                    customAttrs.choiseIdStr = mSourceList.get(finalI).id + "";
                                    customAttrs.inputStr = mSourceList.get(finalI).name;
                                    list.set(EditSelfOrganizingActivity.this.position, customAttrs);
                                    mAdapter.notifyItemChanged(EditSelfOrganizingActivity.this.position);
                                }
                            });
                }
                sexDialog.show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The person picker's result is written into mGroupList at position, which assumes the
        // last tap was on a team row. addId becomes choiseIdStr, and that is the value _submit
        // sends.
        if (requestCode == 16 && resultCode == 256) {
            CustomAttrs customAttrs = mGroupList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("addId");
            customAttrs.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, customAttrs);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {
            // The phone number goes, with spaces stripped, into the first row with keyId 4002, and
            // the loop stops there. The contact name then goes into the row at position, the 4001
            // row that opened the address book.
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
            // Unlike the phone case, this writes projectAddress into every row with keyId 4004,
            // not just the first.
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, customAttrs);//存起
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 提交
     */
    private void _submit() {
        try {
            // Repeats the text copy from onInputContent, so input typed after the last
            // onInputContent call is still captured before validation.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) //客户信息
                    {
                        LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout rlContainer = (LinearLayout) linearLayout.getChildAt(0);
                        EditText editText = rlContainer.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mInfoList.get(i);
                        customAttrs.inputStr = editText.getText().toString();
                        mInfoList.set(i, customAttrs);
                    }
                }
            }
            try {
                closeInputMethod();//关闭键盘
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared first, so rows from an earlier attempt cannot leak into this submission.
            mSubmitMap.clear();
            boolean isReturn = false;
            String errorStr = "";
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs customAttrs = mInfoList.get(i);
                // isRequired values 1 and 2 both count as required. The first failing row stops
                // the loop and its message is shown. Rows after it are never added to the map, but
                // the team loop below still runs before the early return.
                if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2) && TextUtils.isEmpty(customAttrs.inputStr)) {//必填选项为空
                    isReturn = true;
                    errorStr = "必填项不能为空！";
                    break;
                }
                // The mobile format is checked only when the 4002 row is non-empty, so an empty
                // optional phone passes.
                if (customAttrs.keyId > 0 && customAttrs.keyId == 4002 && !TextUtils.isEmpty(customAttrs.inputStr) && !Validator.isMobile(customAttrs.inputStr)) {
                    isReturn = true;
                    errorStr = "手机号码格式不正确，请检查！";
                    break;
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            for (int i = 0; i < mGroupList.size(); i++) {
                mSubmitMap.put(mGroupList.get(i).keyId, mGroupList.get(i));
            }

            if (isReturn) {
                ToastUtils.showShortCenterToast(this, errorStr);
                // Hides the loading dialog even though none is shown at this point, so the screen
                // is left with no spinner.
                setLoadingDiaLog(false);
                return;
            }

            Map<String, String> mParames = new HashMap<>();
            // Parameter i is filled from the row with keyId 4000 + i + 1: name comes from 4001,
            // phone from 4002, and so on. source (i = 5, keyId 4006) sends choiseIdStr, the id,
            // rather than the displayed name. A missing row or a null field sends "".
            String[] mData = {"name", "phone", "propertyName", "mearea", "projectaddress", "source", "trackTime"};
            for (int i = 0; i < 7; i++) {
                if (mData[i].equals("source"))
                    mParames.put(mData[i], (mSubmitMap.get(4000 + i + 1) != null && mSubmitMap.get(4000 + i + 1).choiseIdStr != null) ? mSubmitMap.get(4000 + i + 1).choiseIdStr : "");
                else if (mData[i].equals("mearea"))
                    mParames.put(mData[i], (mSubmitMap.get(400000 + i + 1) != null && mSubmitMap.get(400000 + i + 1).inputStr != null) ? mSubmitMap.get(400000 + i + 1).inputStr : "");
                else if (mData[i].equals("trackTime"))
                    mParames.put(mData[i], (mSubmitMap.get(4000 + i + 1) != null && mSubmitMap.get(4000 + i + 1).inputStr != null) ? mSubmitMap.get(4000 + i + 1).inputStr : "");
                else
                    mParames.put(mData[i], (mSubmitMap.get(4000 + i + 1) != null && mSubmitMap.get(4000 + i + 1).inputStr != null) ? mSubmitMap.get(4000 + i + 1).inputStr : "");

            }
            // Team parameters follow keyIds 5001 to 5008 in order: i = 0 reads 5001 for zjid, and
            // i = 7 reads 5008 for quanwu. Each sends choiseIdStr, or "" when it is absent.
            String[] mGroupData = {"zjid", "designer", "kongtiao", "dinuan", "jingshui", "xinfeng", "chugui", "quanwu"};
            for (int i = 0; i < 8; i++) {
                mParames.put(mGroupData[i] , (mSubmitMap.get(5000 + i+1) != null && mSubmitMap.get(5000 + i+1).choiseIdStr != null) ? mSubmitMap.get(5000 + i+1).choiseIdStr : "");
            }
            setLoadingDiaLog(true);
            // The reply is handled in onSuccess under 20872, which either finishes the screen or
            // shows the server's msg.
            _Volley().volleyStringRequest_POST("/haier/add_client.ashx?action=edit&projectid=" + projectId, 20872, mParames, this);
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the manager reports an active input, and the decor
        // view's window token is used so no particular EditText is needed.
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rows are cleared when the screen is destroyed, after the superclass cleanup.
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
}
