/*
 * Loads a project's detail, builds two editable form lists (customer info rows and group member
 * rows), lets the user fill rows through pickers, the address book and a member chooser, then
 * validates and POSTs them. Control runs onCreate → GET 355 → Bind → GET 732 (source list) → user
 * edits → add button → handler → _submit → POST 20872 → event broadcast and finish. The field
 * position is shared state: click callbacks set it, and dialog callbacks and onActivityResult
 * later read it to find the row to update. Rows are matched to submit fields by their keyId
 * through mSubmitMap.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing;

import android.app.DatePickerDialog;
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
 * @特殊说明--新建自组织中编辑(补全)项目
 */
public class EditSelfOrganizingProjectActivity extends BaseActivity implements View.OnClickListener, CreateSelfOrganizingAdapter.AddCustomerItemClickListener {
    /**
     * position is the index of the last tapped row. The date and source dialogs and
     * onActivityResult read it only when they return, so a newer tap changes which row they write.
     */
    private int clientId, projectId, position;  // clientId区分主客户，projectId区分子项目
    private Button mCustomerAddBtn;
    private RecyclerViewRelease mCustomerInfo, mGroupInfo;
    /**
     * These are the adapters' backing lists. They are changed in place and then the matching
     * adapter is notified, so they must never be replaced by new list objects.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mGroupList = new ArrayList<>();
    private CreateSelfOrganizingAdapter mInfoAdapter, mGroupAdapter;
    /**
     * Keyed by CustomAttrs.keyId, so a duplicate keyId keeps only the last row put. Group rows are
     * put after info rows and would overwrite an info row with the same key.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();  // 用于筛选所有的提交项
    /**
     * Empty until response 732 arrives. While it is empty, tapping a type-3 row opens nothing.
     */
    private List<Source> mSourceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both ids default to 0 when the intent lacks the extra.
        projectId = getIntent().getIntExtra("projectId", 0);
        clientId = getIntent().getIntExtra("clientId", 0);

        // 界面
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);  // 纵向
        mCustomerInfo.setNestedScrollingEnabled(false);  // 禁止滑动

        mGroupInfo = findViewById(R.id.project_details_recycler);
        mGroupInfo.setLinearLayoutManager(this, 1);  // 纵向
        mGroupInfo.setNestedScrollingEnabled(false);  // 禁止滑动

        // The adapters must exist before the detail request, because Bind calls
        // notifyDataSetChanged on them.
        initSwap();

        // 请求详情
        setLoadingDiaLog(true);
        // Request code 355 routes the reply to the Bind branch of onSuccess.
        _Volley().volleyRequest_GET("/haier/add_client.ashx?action=detail&projectid=" + projectId + "&resingle=" + getIntent().getStringExtra("number") + "&isnew=1", 355, this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.haier_user_selforganizing_activity);
    }

    @Override
    protected void onIntentClick(View view) { }

    @Override
    protected String setTitleString() {
        return "添加项目";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customer_add_btn) {
            // Submission goes through the handler. handleMessage ignores msg.what, so any message
            // sent to it runs _submit.
            mHander.sendEmptyMessage(294);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is hidden for every reply before it is dispatched by request code.
        setLoadingDiaLog(false);
        // 20872 is the submit reply. Status 200 posts the plain string event "project_Change",
        // then closes the screen. Any other status shows the server's msg and keeps the form.
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    // 通知项目变更
                    EventBus.getDefault().post("project_Change");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showShortCenterToast(this, com.mobile.cloudcubic.R.mipmap.icon_prompt_one_nor, "发起成功");
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (requestCode == 732) {
            getCheckData(result);
        } else if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The source list is requested only after the detail succeeds, so the two GETs run
                // one after the other.
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, EditSelfOrganizingProjectActivity.this);  // 客户来源
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    // 数据绑定
    private void Bind(String result) {
        // Only data.rows.clientname and data.rows.clientMobile are used. They fill the first two
        // of six values given to getListDataEdit, and the other four start empty.
        JSONObject js = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(js.getString("data"));
        JSONObject rows = JSON.parseObject(data.getString("rows"));

        /** 名称*/
        OrganizingContentProvider.getListDataEdit(mInfoList,
                new String[]{rows.getString("clientname"), rows.getString("clientMobile"), "", "", "", ""},
                new Integer[]{0, 0, 0, 0, 0, 0});
        mInfoAdapter.notifyDataSetChanged();

        /** 群组成员*/
        OrganizingContentProvider.getListGroupData(mGroupList);
        mGroupAdapter.notifyDataSetChanged();


    }

    @Override
    public void onFailure(Object volleyError, int requestCode) {
        setLoadingDiaLog(false);
        // Every failed request, whatever its code, is handed to Config.setRequestFailure after the
        // dialog is hidden.
        Config.setRequestFailure(this, volleyError);
    }

    /**获取客户来源*/
    private void getCheckData(String result) {
        JSONObject jsonObject = com.mobile.cloudcubic.utils.Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // On a non-200 status the previous mSourceList is left as it was.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray source = data.getJSONArray("source");
            // Cleared before refilling so a repeated response does not duplicate entries.
            mSourceList.clear();
            for(int i =0; i< source.size(); i ++) {
                JSONObject jo = source.getJSONObject(i);
                Source item = new Source();
                item.name = jo.getString("sourceName");
                item.id = jo.getIntValue("id");
                mSourceList.add(item);
            }
        }
    }

    private void initSwap(){
        // Both adapters report to this activity. The callbacks tell the two lists apart by the
        // recycler view's id.
        mInfoAdapter = new CreateSelfOrganizingAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        mGroupAdapter = new CreateSelfOrganizingAdapter(this, mGroupList, mGroupInfo);
        mGroupAdapter.setOnItemClickListener(this);
        mGroupInfo.setAdapter(mGroupAdapter);
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            // Any recycler other than the customer info one is treated as the group list.
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else {
                getDefineTypeIntent(mGroupList.get(position).type,  mGroupList.get(position).keyId, mGroupList, mGroupAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyView, int position) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Only the row with keyId 4001 opens the address book. Its result returns as
                // request 296.
                if (mInfoList.get(position).keyId == 4001) {
                    // 通讯录
                    startActivityForResult(new Intent(this, MobilePhoneAddressBookActivity.class), 296);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyView, int position, String phone) {
        this.position = position;
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                int keyId = mInfoList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyView, int position, String content) {
        try {
            if (mRecyView.getId() == R.id.customer_info_recycler) {
                // Copies the typed text of each row with isinput == 1 back into mInfoList. This
                // assumes child view i shows list item i, so the loop stops at once when child
                // count and list size differ, leaving inputStr untouched.
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) break;
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        // Each row must be a LinearLayout whose first child is a LinearLayout
                        // holding input_edit. Another layout throws ClassCastException, which the
                        // catch turns into an alert.
                        LinearLayout minearLayout = (LinearLayout) linearLayout.getChildAt(0);
                        EditText mEditText = minearLayout.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = mEditText.getText().toString();
                        mInfoList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    @Override
    public void onContentCheck(RecyclerViewRelease mRecyView, int position) { }

    /** 具体项目类型意向*/
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> list, CreateSelfOrganizingAdapter adapter) {
        // The row type picks the editor: 6 opens the member chooser, 8 a date picker, 3 the source
        // sheet. Any other type does nothing.
        if (type == 6) {
            // 成员选择
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            // The chooser gets a Bundle under the "data" extra with num 25 and a checkSend chosen
            // by keyId. 5003 and 5007 both send 4, and keyIds outside 5001–5008 send no checkSend.
            bundle.putInt("num", 25);
            if (keyId == 5001) {
                bundle.putInt("checkSend", 13);
            } else if (keyId == 5002) {
                bundle.putInt("checkSend", 1);
            } else if (keyId == 5003) {
                bundle.putInt("checkSend", 4);
            } else if (keyId == 5004) {
                bundle.putInt("checkSend", 5);
            } else if (keyId == 5005) {
                bundle.putInt("checkSend", 7);
            } else if (keyId == 5006) {
                bundle.putInt("checkSend", 6);
            } else if (keyId == 5007) {
                bundle.putInt("checkSend", 4);
            } else if (keyId == 5008) {
                bundle.putInt("checkSend", 9);
            }
            intent.putExtra("data", bundle);
            // The chosen member returns to onActivityResult as request 16 with result 256.
            startActivityForResult(intent, 16);
        } else if (type == 8) {
            // 时间选择
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // list and adapter are the ones passed for the tapped recycler, and
                            // position is read when the date is set.
                            CustomAttrs info = list.get(position);
                            // DatePicker months are zero-based, hence +1, and no zero padding is
                            // added. For example, year Y with month index 2 and day 5 gives
                            // "Y-3-5".
                            info.inputStr = year + "-" + (month + 1) + "-" + day;
                            list.set(position, info);
                            adapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Blocks focus inside the picker so its text fields cannot bring up the keyboard.
            datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);  // 禁用弹出键盘
            datePickerDialog.show();
        } else if(type == 3) {  //客户来源
            if (mSourceList.size() > 0) {
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择客户来源");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i=0; i<mSourceList.size(); i++) {
                    // finalI fixes the loop index for each listener. The sheet's which argument is
                    // not used.
                    final int finalI = i;
                    dialog.addSheetItem(mSourceList.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    CustomAttrs info = list.get(position);
                                    info.choiseId = mSourceList.get(finalI).id;
                                    // Both the int and the string id are stored, but _submit sends
                                    // only choiseIdStr for source. inputStr holds the name shown
                                    // in the row.
                                    info.choiseIdStr = mSourceList.get(finalI).id +"";
                                    info.inputStr = mSourceList.get(finalI).name;
                                    list.set(position, info);
                                    adapter.notifyItemChanged(position);
                                }
                            });
                }
                dialog.show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen member's addId becomes choiseIdStr, which _submit sends for that group key.
        // addName is shown as the row text.
        if (requestCode == 16 && resultCode == 256) {
            // 自定义成员
            CustomAttrs info = mGroupList.get(position);
            info.choiseIdStr = data.getStringExtra("addId");
            info.inputStr = data.getStringExtra("addName");
            mGroupList.set(position, info);
            mGroupAdapter.notifyDataSetChanged();
        } else if (requestCode == 296 && resultCode == 294) {
            // 通讯录，填入客户名称和客户手机号
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4002) {
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, attrs);
                    break;
                }
            }
            CustomAttrs attrs = mInfoList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 355 && resultCode == 293) {
            // 地址选择
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4004) {
                    CustomAttrs orgPattern = mInfoList.get(i);
                    orgPattern.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mInfoList.set(i, orgPattern);
                }
            }
            mInfoAdapter.notifyDataSetChanged();
        }
    }


    private void _submit() {
        try {
            /*获取输入框的内容并填入对应位置*/
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) break;
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout mInputLayout = (LinearLayout) linearLayout.getChildAt(0);
                    EditText mEditText = mInputLayout.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = mEditText.getText().toString();
                    mInfoList.set(i, attrs);
                }
            }
            // 关闭软键盘
            try {
                // A keyboard-hiding failure is only printed and does not stop the submit.
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared each time so rows from an earlier, rejected attempt are not sent.
            mSubmitMap.clear();
            String errorStr = "";
            boolean requiredBoo = false;  // 是否有校验未通过
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs info = mInfoList.get(i);
                // isRequired 1 and 2 both count as mandatory. The first failing row stops the
                // loop, so later info rows are not put in mSubmitMap.
                if ((info.isRequired == 1 || info.isRequired == 2) && TextUtils.isEmpty(info.inputStr)) {
                    errorStr = "必填项不能为空！";
                    requiredBoo = true;
                    break;
                } else {  // 手机号校验
                    if (info.keyId > 0) {
                        // Only the 4002 row is format-checked, and only when it is not empty. An
                        // empty optional phone passes.
                        if (info.keyId == 4002 && !TextUtils.isEmpty(info.inputStr) && !Validator.isMobile(info.inputStr)) {
                            errorStr = "手机号码格式不正确，请检查！";
                            requiredBoo = true;
                            break;
                        }
                    }
                    mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
                }
            }
            // Group rows are added without any check, even after a failed info check, but the
            // return below still stops the request.
            for (int m = 0; m < mGroupList.size(); m++) {
                mSubmitMap.put(mGroupList.get(m).keyId, mGroupList.get(m));
            }
            if (requiredBoo) {
                // 提示
                ToastUtils.showShortCenterToast(this, errorStr);
                setLoadingDiaLog(false);
                return;
            }

            // 提交填写的项目信息
            Map<String, String> map = new HashMap<>();
            // 普通项
            String[] normalFrameworks = {"name", "phone", "propertyName", "mearea", "projectaddress", "source", "trackTime"};
            for (int i = 0; i < normalFrameworks.length; i++) {
                if (normalFrameworks[i].equals("source")) {
                    map.put(normalFrameworks[i], (mSubmitMap.get(i + 1 + 4000) != null
                            && mSubmitMap.get(i + 1 + 4000).choiseIdStr != null)
                            ? mSubmitMap.get(i + 1 + 4000).choiseIdStr : "");
                } else if (normalFrameworks[i].equals("mearea")) {
                    map.put(normalFrameworks[i], (mSubmitMap.get(i + 1 + 400000) != null
                            && mSubmitMap.get(i + 1 + 400000).inputStr != null)
                            ? mSubmitMap.get(i + 1 + 400000).inputStr : "");
                } else {
                    map.put(normalFrameworks[i], (mSubmitMap.get(i + 1 + 4000) != null
                            && mSubmitMap.get(i + 1 + 4000).inputStr != null)
                            ? mSubmitMap.get(i + 1 + 4000).inputStr : "");
                }
            }

            // 群组参与者
            String[] groupFrameworks = {"zjid", "designer", "kongtiao", "dinuan", "jingshui", "xinfeng", "chugui", "quanwu"};
            for (int k = 0; k < groupFrameworks.length; k++) {
                map.put(groupFrameworks[k], (mSubmitMap.get(k + 1 + 5000) != null
                        && mSubmitMap.get(k + 1 + 5000).choiseIdStr != null)
                        ? mSubmitMap.get(k + 1 + 5000).choiseIdStr : "");
            }

            // Shown here and hidden again in onSuccess or onFailure.
            setLoadingDiaLog(true);  // 显示进度，禁止点击
            // clientId from the intent goes in the query string and the form fields in the POST
            // body. The reply returns as code 20872.
            _Volley().volleyStringRequest_POST("/haier/add_client.ashx?action=addproject&clientid=" + clientId, 20872, map, this);
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    /**
     * 关闭软键盘
     */
    private void closeInputMethod() {
        /*输入法管理器*/
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        if (imm.isActive()) imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The Handler is built with no Looper argument while the activity object is created, so
     * messages run _submit on that thread.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }
}
