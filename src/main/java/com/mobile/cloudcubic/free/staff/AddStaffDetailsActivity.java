/*
 * Shows a read-only detail page for one staff member. onCreate reads memberId from the launching
 * intent, registers a broadcast receiver and sends a GET request tagged 355, and onSuccess routes
 * each reply by its tag. Bind turns the reply's data object into four sections of CustomAttrs rows
 * plus attachment groups, and initSwap then builds fresh adapters over those lists. Row taps go
 * through onItemClick, which stores the shared position field and opens either an attachment
 * screen or a more-info screen. A delete request tagged 20872 is guarded by the sumbittype flag,
 * and a "MemberDetails" broadcast reloads the whole page.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.StaffAddAdapter;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.free.staff.utils.StaffContentProvider;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 备注:自由模式添加员工 结构图详情
 */
public class AddStaffDetailsActivity extends BaseActivity implements View.OnClickListener,
        StaffAddAdapter.AddCustomerItemClickListener {

    /**
     * Three fixed sections (info, details, other); each gets its own StaffAddAdapter in initSwap,
     * and taps are told apart by the view's id.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mOtherRecy;
    /**
     * These stay null until Bind calls initSwap, so nothing may touch them before the first
     * successful detail reply.
     */
    private StaffAddAdapter mInfoAdapter,mDetailsAdapter,mOtherAdapter;
    /**
     * Bind clears and refills these lists rather than replacing them, so the same instances back
     * each new adapter.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();
    private List<CustomAttrs> mDetailsList = new ArrayList<>();
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    /**
     * Shared with getDefineTypeIntent, which re-reads the tapped row at this index, so it must be
     * set before that method is called.
     */
    private int position;      //点击的item位置
    /**
     * Stays 0 until Bind reads it; a value of 1 enables the title-bar edit action and shows the
     * bottom button.
     */
    private int isEdit; //编辑权限
    /**
     * Falls back to 0 when the extra is missing; it is sent unchanged as the id in both the detail
     * and the delete URLs.
     */
    private int memberId;     //接受传来的id值
    private Button mCustomerAddBtn;
    private LinearLayout mCustomLinear;
    private RecyclerViewRelease mCustomRecy;
    private StaffAddAdapter mCustomAdapter;
    private List<CustomAttrs> mCustomList = new ArrayList<>();
    /**
     * Blocks a second delete while one is pending; the confirm button clears it, and onSuccess and
     * onFailure set it back.
     */
    private Boolean sumbittype = true;
    /**
     * Attachment groups built in Bind; replaced wholesale by the list that AddAttachmentActivity
     * returns.
     */
    private List<AttachmentEntity> imageRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        memberId = getIntent().getIntExtra("memberId", 0);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        regFilter();  //注册广播
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerAddBtn.setTextColor(getResources().getColor(R.color.wuse41));
        mCustomerAddBtn.setBackgroundColor(getResources().getColor(R.color.background_white));
        // Restyled as a delete action and hidden until Bind decides, from isDelete and isEdit,
        // whether to show it.
        mCustomerAddBtn.setText("删除员工");
        mCustomerAddBtn.setVisibility(View.GONE);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);
        mOtherRecy = (RecyclerViewRelease) findViewById(R.id.other_recycler);
        mOtherRecy.setLinearLayoutManager(this, 1);
        mOtherRecy.setNestedScrollingEnabled(false);
        mCustomLinear = (LinearLayout) findViewById(R.id.custom_linear);
        mCustomRecy = (RecyclerViewRelease) findViewById(R.id.custom_recycler);
        mCustomRecy.setLinearLayoutManager(this, 1);
        mCustomRecy.setNestedScrollingEnabled(false);
        getData();   //请求网络
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess with tag 355; the loading dialog opened above is closed
        // there or in onFailure.
        _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=userdetail&id=" + memberId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addstaff_activity);
    }

    @Override
    protected String setTitleString() {
        return "员工信息";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Before the first reply isEdit is still 0, so the tap does nothing until Bind has granted
        // edit rights.
        if (isEdit == 1) {
            startActivity(new Intent(this, AddStaffEditActivity.class).
                    putExtra("memberId", memberId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_add_btn:   //删除员工
                // The dialog is not cancelable, so the user has to pick a button; the cancel
                // button just closes it.
                new AlertDialog(this).builder().setTitle("[" + getResources().
                        getString(R.string.activity_name) + "]")
                        .setMsg("删除后该员工将从所在所有公司及部门中移除，且信息无法恢复，是否确认删除").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the first confirm while the flag is true sends a request;
                                // further taps are ignored until a reply or failure resets it.
                                if (sumbittype) {
                                    sumbittype = false;
                                    setLoadingDiaLog(true);
                                    // Tag 20872 routes the reply to the delete branch of
                                    // onSuccess.
                                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=delete&id=" + memberId, 20872, AddStaffDetailsActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onSuccess(String json, int tag) {
        // Reset before the tag check, so any reply re-enables delete, including the one for the
        // detail load.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (tag == 355) {  //查询员工详情
            JSONObject mObject = Utils.jsonIsTrue(json);
            // A status other than 200 shows the server's msg instead of binding any data.
            if (mObject.getIntValue("status") == 200) {
                Bind(json);
            } else {
                DialogBox.alertFins(this, mObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject mObject = Utils.jsonIsTrue(json);
            if (mObject.getIntValue("status") == 200) {
                // A successful delete notifies other screens through two EventBus string events
                // and an "Organization" broadcast before showing the server message.
                EventBus.getDefault().post("Employee");
                EventBus.getDefault().post("DepartmentManagementMember");
                BRConstants.sendBroadcastActivity(this, new String[]{"Organization"});
                DialogBox.alertFins(this, mObject.getString("msg"));
            } else {
                DialogBox.alert(this, mObject.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject mObject = Utils.jsonIsTrue(json);
            // Only non-200 replies are reported, as a short toast; success shows nothing.
            if (mObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, mObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int tag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, json);
        // A failed detail load closes the screen, while a failed delete leaves it open with the
        // flag reset for a retry.
        if (tag == 355) {
            finish();
        }
    }

    /*数据绑定*/
    public void Bind(String json) {
        // Unwraps the reply's "data" field and parses it again as an object; every field read
        // below comes from it.
        json = JSON.parseObject(json).getString("data");
        JSONObject jsonObject = JSON.parseObject(json);
        // Either isDelete of 1 here or isEdit of 1 below makes the button visible.
        if (jsonObject.getIntValue("isDelete") == 1) {
            mCustomerAddBtn.setVisibility(View.VISIBLE);
        } else {
            mCustomerAddBtn.setVisibility(View.GONE);
        }
        isEdit = jsonObject.getIntValue("isEdit");
        if (isEdit == 1) {  //编辑按钮
            setOperationContent("编辑");
            mCustomerAddBtn.setVisibility(View.VISIBLE);
        }
        // Clearing first makes a reload triggered by the broadcast rebuild each section instead of
        // appending duplicate rows.
        mInfoList.clear();
        mDetailsList.clear();
        mOtherList.clear();
        mCustomList.clear();
        //员工信息
        List<String> nameList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        nameList.add(jsonObject.getString("userName"));
        nameList.add(jsonObject.getString("code"));
        nameList.add(jsonObject.getString("sexStr"));
        nameList.add(jsonObject.getString("mobile"));
        nameList.add(jsonObject.getString("email"));
        nameList.add(jsonObject.getString("education"));
        nameList.add(jsonObject.getString("identityCard"));
        nameList.add(jsonObject.getString("birthday"));
        nameList.add(jsonObject.getString("marital"));
        nameList.add(jsonObject.getString("nation"));
        nameList.add("");
        idList.add(jsonObject.getString("graduateSchool"));
        idList.add(jsonObject.getString("specialty"));
        idList.add(jsonObject.getString("graduateDate"));
        idList.add(jsonObject.getString("address"));
        idList.add(jsonObject.getString("domicile"));
        idList.add(jsonObject.getString("emergencyUser"));
        idList.add(jsonObject.getString("emergencyTelephone"));
        StaffContentProvider.getListData(mInfoList, 1, nameList, idList);
        //项目详情
        List<String> detailList = new ArrayList<>();
        List<String> detailIdList = new ArrayList<>();
        detailList.add(jsonObject.getString("departmentName"));
        detailList.add(jsonObject.getString("roleName"));
        detailList.add(jsonObject.getString("tradesinfoName"));
        detailList.add(jsonObject.getString("entryDate"));
        detailList.add(jsonObject.getString("trialStr"));
        detailList.add(jsonObject.getString("formalityDate"));
        detailList.add(jsonObject.getString("recruitSource"));
        detailList.add(jsonObject.getString("loginAccounts"));
        detailList.add(jsonObject.getString("loginPassword"));
        detailList.add(jsonObject.getString("limitStr"));
        detailList.add(jsonObject.getString("isEnableStr"));
        detailList.add("");
        detailIdList.add(jsonObject.getString("beginTime") + "点");
        detailIdList.add(jsonObject.getString("endtime") + "点");
        detailIdList.add(jsonObject.getString("shortcode"));
        detailIdList.add(jsonObject.getString("tell"));
        StaffContentProvider.getListData(mDetailsList, 2, detailList, detailIdList);
        // 其他信息
        List<String> otherList = new ArrayList<>();
        List<String> otherIdList = new ArrayList<>();
        otherList.add("");
        otherList.add("");
        otherList.add(jsonObject.getString("natureStr"));
        otherList.add(jsonObject.getString("remark"));
        otherIdList.add(jsonObject.getString("bankAccountName"));
        otherIdList.add(jsonObject.getString("bankAccount"));
        otherIdList.add(jsonObject.getString("security"));
        otherIdList.add(jsonObject.getString("fund"));
        StaffContentProvider.getListData(mOtherList, 3, otherList, otherIdList);
        // Display names and JSON keys are matched by index, and the loop bound of 7 equals the
        // length of both arrays.
        String[] imageRowName = new String[]{"身份证", "个人简历", "其它资料", "毕业证", "资格证", "劳动合同", "体检报告"};
        String[] imageRowKey = new String[]{"idcardPathRows", "vitaPathRows", "otherPathRows",
                "diplomaPathRows", "zigezhengPathRows", "laowuhetongPathRows", "tijianReportPathRows"};
        imageRows.clear();
        for (int i = 0; i < 7; i++) {
            AttachmentEntity entity = new AttachmentEntity();
            entity.name = imageRowName[i];
            // When a key's array is absent the group is skipped; an empty array still adds a group
            // that holds no images.
            JSONArray objects = JSON.parseArray(jsonObject.getString(imageRowKey[i]));
            if (objects != null) {
                for (int j = 0; j < objects.size(); j++) {
                    JSONObject object = JSON.parseObject(objects.get(j).toString());
                    if (object != null) {
                        entity.showType = 1;
                        // Two random numbers from 0 to 99 are joined as text, e.g. 7 and 42 give
                        // "742"; it is set again for each image, so the last one wins.
                        entity.state = new Random().nextInt(100) + "" + new Random().nextInt(100);
                        entity.imageRowsId.add(object.getIntValue("id"));
                        // uploadPath collects comma-joined URLs, e.g. "u1" after the first image
                        // and "u1,u2" after the second, while imageRows and imageRowsId keep each
                        // URL and its id separately.
                        if (TextUtils.isEmpty(entity.uploadPath)) {
                            entity.uploadPath = Utils.getImageFileUrl(object.getString("path"));
                        } else {
                            entity.uploadPath = entity.uploadPath + "," + Utils.getImageFileUrl(object.getString("path"));
                        }
                        entity.imageRows.add(Utils.getImageFileUrl(object.getString("path")));
                    }
                }
                imageRows.add(entity);
            }
        }
        // Builds new adapters on every Bind, so a reload replaces them rather than refreshing
        // them; it must run before mCustomAdapter is used below.
        initSwap();
        //自定义
        StaffContentProvider.getCustListData(jsonObject, mCustomList);
        mCustomAdapter.notifyDataSetChanged();
        // An empty custom section hides both its header block and its list.
        if (mCustomList.size() == 0) {
            mCustomLinear.setVisibility(View.GONE);
            mCustomRecy.setVisibility(View.GONE);
        } else {
            mCustomLinear.setVisibility(View.VISIBLE);
            mCustomRecy.setVisibility(View.VISIBLE);
        }
    }

    private void initSwap() {
        // Each adapter is handed its own recycler view, which the click callbacks use to tell
        // sections apart by id.
        mInfoAdapter = new StaffAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mDetailsAdapter = new StaffAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mOtherAdapter = new StaffAddAdapter(this, mOtherList, mOtherRecy);
        mOtherAdapter.setOnItemClickListener(this);
        mCustomAdapter = new StaffAddAdapter(this, mCustomList, mCustomRecy);
        mCustomAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        mOtherRecy.setAdapter(mOtherAdapter);
        mCustomRecy.setAdapter(mCustomAdapter);
    }


    @Override
    public void onInputContent(RecyclerViewRelease recyclerView, int nub, String changeData) {

    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int nub) {
        // Stored first because getDefineTypeIntent reads the row at this index instead of taking
        // the row itself.
        position = nub;   //记录item的位置
        // Any exception from the lookups, such as an index outside the list, is caught and only
        // printed.
        try {
            switch (recyclerView.getId()) {
                case R.id.customer_info_recycler:  //员工信息
                    getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
                    break;
                case R.id.project_details_recycler:   //项目详情
                    getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
                    break;
                case R.id.other_recycler:  //其他
                    // The other section is routed by keyId: 3002 opens the attachment screen with
                    // the current imageRows, edit rights and member id, and its result is read in
                    // onActivityResult under request code 291.
                    switch (mOtherList.get(position).keyId) {
                        case 3002://附件
                            Intent intent = new Intent(this, AddAttachmentActivity.class);
                            intent.putExtra("imagePath", (Serializable) imageRows);
                            intent.putExtra("typeState", 1);
                            intent.putExtra("isEdit", isEdit);
                            intent.putExtra("staffId", memberId);
                            startActivityForResult(intent, 291);
                            break;
                        default:
                            getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
                            break;
                    }
                    break;
                // Any other recycler is the custom section.
                default:
                    getDefineTypeIntent(mCustomList.get(position).type, mCustomList.get(position).keyId, mCustomList, mCustomAdapter);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int nub) {
        // Taps on the side control only record the position; no section acts on them.
        position = nub;
        try {
            switch (recyclerView.getId()) {
                case R.id.customer_info_recycler:  //员工信息
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int nub, String mobile) {
        position = nub;
    }

    @Override
    public void onContentCheck(RecyclerViewRelease recyclerView, int nub) {
        position = nub;
    }

    /*跳到更多信息界面*/
    private void getDefineTypeIntent(int tagType, int typeId, List<CustomAttrs> Attrs, StaffAddAdapter adapter) {
        // A typeId of 0 or below is ignored, and only 1011, 2013 and 3001 open the more-info
        // screen; any other id does nothing.
        if (typeId > 0) {
            Intent intent;
            switch (typeId) {
                case 1011:  //员工信息 more
                    intent = new Intent(this, AddStaffMoreActivity.class);
                    // Each case reads its own fixed section list at position, so the case must
                    // match the section the tap came from.
                    intent.putExtra("morelist", (Serializable) mInfoList.get(position).mMoreAttrs);
                    intent.putExtra("moretype", 1);
                    intent.putExtra("isDetails", 1);
                    intent.putExtra("title", mInfoList.get(position).name);
                    startActivityForResult(intent, 5682);
                    break;
                case 2013:   //项目详情 more
                    intent = new Intent(this, AddStaffMoreActivity.class);
                    intent.putExtra("morelist", (Serializable) mDetailsList.get(position).mMoreAttrs);
                    intent.putExtra("moretype", 2);
                    intent.putExtra("isDetails", 1);
                    intent.putExtra("title", mDetailsList.get(position).name);
                    startActivityForResult(intent, 5682);
                    break;
                case 3001: //其他 more
                    intent = new Intent(this, AddStaffMoreActivity.class);
                    intent.putExtra("morelist", (Serializable) mOtherList.get(position).mMoreAttrs);
                    intent.putExtra("moretype", 3);
                    intent.putExtra("isDetails", 1);
                    intent.putExtra("title", mOtherList.get(position).name);
                    startActivityForResult(intent, 5682);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the attachment screen finishing with result code 4691 replaces imageRows; the next
        // time it opens, it receives the returned list.
        if (requestCode == 291 && resultCode == 4691) {
            imageRows = (List<AttachmentEntity>) data.getSerializableExtra("imagePath");
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "MemberDetails" broadcast refetches and rebinds the whole page through getData.
            if (intent.getAction().equals("MemberDetails")) {
                getData();
            }
        }
    };

    /*注册广播*/
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MemberDetails");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mOtherList.clear();
        mCustomList.clear();
        // Matches the registerReceiver call in regFilter, which onCreate makes.
        unregisterReceiver(mReceiver);
        System.gc();
    }

}
