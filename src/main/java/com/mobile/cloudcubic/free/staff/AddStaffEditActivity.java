/*
 * Loads one employee's saved record into four editable lists (basic, job, account and custom-label
 * rows), lets the user change fields through pickers and sub-screens, and posts the edited record
 * back. onCreate seeds the fixed rows and adapters, then getData fetches the field configuration
 * (request 355); its success runs Bind and chains the detail request (732), whose DetailsBind
 * fills values and attachments. Every click stores the shared `position` (and `checkPeopleIndex`),
 * and results from onActivityResult, EventBus or the "AddMember" broadcast are written back at
 * that stored row. Saving goes button → handler → _submit (copy typed text, validate, fill
 * mSubmitMap by keyId) → submitBase, which maps fixed keyIds to POST parameters (request 20872).
 */
package com.mobile.cloudcubic.free.staff;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.mobile.cloudcubic.free.adapter.StaffAddAdapter;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.free.roles.CheckRoleAuthorizeActivity;
import com.mobile.cloudcubic.free.staff.utils.StaffContentProvider;
import com.mobile.cloudcubic.free.staff.utils.StaffOperation;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.news.activity.RealEstateAddressActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AddStaffEditActivity extends BaseActivity implements View.OnClickListener, StaffAddAdapter.AddCustomerItemClickListener {

    /**
     * Save button; its click only posts a handler message, and the handler runs the submit path.
     */
    private Button mCustomerAddBtn;

    /**
     * Basic-information list; its id R.id.customer_info_recycler is how onItemClick and the other
     * adapter callbacks tell sections apart.
     */
    private RecyclerViewRelease mCustomerInfo;
    private RecyclerViewRelease mProjectDetails;
    private RecyclerViewRelease mOtherRecy;
    /**
     * Header for the custom-label section; DetailsBind hides it together with mCustomRecy when no
     * custom rows exist.
     */
    private LinearLayout mCustomLinear;
    private RecyclerViewRelease mCustomRecy;

    /**
     * Recreated on every initSwap call, so a reference kept from before DetailsBind points to an
     * adapter that is no longer attached.
     */
    private StaffAddAdapter mInfoAdapter, mDetailsAdapter, mOtherAdapter, mCustomAdapter;
    /**
     * Backing rows for the four recyclers, in display order. Rows are matched to server fields by
     * keyId: basic rows use 1001–1011, job rows 2001–2013, account rows 3001–3003, and rows with
     * keyId ≤ 0 are custom labels serialized separately.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>(), mDetailsList = new ArrayList<>(),
            mOtherList = new ArrayList<>(), mCustomList = new ArrayList<>();

    /** 点击对应的position下标Position */
    private int position, checkPeopleIndex, memberId, choiseMould;

    /**
     * Rebuilt on every _submit; keyed by keyId, so a later row or "more" attribute with the same
     * keyId replaces an earlier one. submitBase reads it only through fixed key ranges.
     */
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<>();// 提交的字段

    /**
     * sumbittype stops a second save while one is pending: _submit clears it before submitBase,
     * and any onSuccess or onFailure sets it back. isInputEdit marks unsaved typing for backEdit.
     */
    private Boolean sumbittype = true, isInputEdit = false;
    /**
     * Seven attachment groups built by DetailsBind in a fixed order, or replaced wholesale by the
     * attachment screen's result; submitBase reads them by index.
     */
    private List<AttachmentEntity> imageRows = new ArrayList<>();

    /**
     * Title shown by BaseActivity for this edit screen.
     */
    @Override
    protected String setTitleString() {
        return "编辑员工信息";
    }

    /**
     * Order matters here: the lists are seeded before initSwap binds adapters to them, and getData
     * runs last so Bind finds the adapters already in place. The EventBus and receiver
     * registrations made here are undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);// 注册到事件工具类中
        // Defaults to 0 when the extra is absent; the same id is used for the detail request and
        // the edit URL.
        memberId = getIntent().getIntExtra("memberId", 0);
        // Registers mReceiver for the department picker's "AddMember" broadcast.
        regFilter();
        mCustomerAddBtn = findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        // 基本信息
        mCustomerInfo = findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // 岗位信息
        mProjectDetails = findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);
        // 账户信息
        mOtherRecy = findViewById(R.id.other_recycler);
        mOtherRecy.setLinearLayoutManager(this, 1);
        mOtherRecy.setNestedScrollingEnabled(false);
        // 自定义标签
        mCustomLinear = findViewById(R.id.custom_linear);
        mCustomRecy = findViewById(R.id.custom_recycler);
        mCustomRecy.setLinearLayoutManager(this, 1);
        mCustomRecy.setNestedScrollingEnabled(false);

        // Seeds each list with its section's rows, by section number 1, 2 and 3, before any
        // adapter exists.
        StaffContentProvider.getListData(mInfoList, 1);
        StaffContentProvider.getListData(mDetailsList, 2);
        StaffContentProvider.getListData(mOtherList, 3);
        initSwap();
        // Starts the load chain: configuration first, then the employee detail.
        getData();
    }

    /**
     * Request code 355 routes the response in onSuccess to Bind; a failure of this request closes
     * the screen in onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=customerfiled", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addstaff_activity);
    }

    @Override
    protected void onBackClick(View view) {
        backEdit();
    }

    /**
     * Intercepts hardware back so the unsaved-changes check in backEdit decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super is not called for back, so the default behaviour does not finish the activity;
        // backEdit finishes it or shows the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no typing since the last load it finishes at once; otherwise a non-cancelable dialog
     * asks first. The negative button does nothing, so the screen stays open.
     */
    private void backEdit() {
        if (!isInputEdit) {
            finish();
        } else {
            new AlertDialog(this).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您目前编辑的内容尚未保存\n是否确定要退出？")
                    .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddStaffEditActivity.this.finish();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Only the save button is handled; message 294 is queued, and the handler does not read its
     * what value.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customer_add_btn) {

            mHander.sendEmptyMessage(294);
        }
    }

    /**
     * Dispatches by request code: 355 configuration, 732 employee detail, 20872 save, 357
     * duplicate check, 390 option list for job title or attendance group.
     */
    @Override
    public void onSuccess(String result, int type) {
        // Any completed request re-enables saving, not only the save request itself.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (type == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
                // The detail request is made only after the configuration succeeded, so
                // DetailsBind works on lists Bind has already extended.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=userdetail&id=" + memberId, 732, this);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }

        } else if (type == 732) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                DetailsBind(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (type == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // After a successful save, EventBus subscribers get the string "Employee" and a
                // "MemberDetails" broadcast goes out before the server message is shown.
                EventBus.getDefault().post("Employee");
                BRConstants.sendBroadcastActivity(this, new String[]{"MemberDetails"});
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        } else if (type == 357) {
            // Duplicate-check results stay silent on status 200 and only show the message
            // otherwise.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (type == 390) {
            getDesignType(result);
        }
    }

    /**
     * Loading is cleared and saving re-enabled here too. Only a failed configuration request
     * closes the screen; other failures leave it open.
     */
    @Override
    public void onFailure(Object result, int type) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
        if (type == 355) {
            finish();
        }
    }

    /**
     * 获取职称或考勤组的可选项
     *
     * @param result 数据
     */
    private void getDesignType(String result) {
        // A non-200 status or a missing rows array produces no message.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            JSONArray array = object.getJSONObject("data").getJSONArray("rows");
            if (array != null) {
                int sum = array.size();
                // Names and ids are filled in parallel, so index i of the picker shows design[i]
                // and maps to idarr[i].
                String[] design = new String[sum];
                Integer[] idarr = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    idarr[i] = json.getIntValue("id");
                    design[i] = json.getString("name");
                }
                // An empty rows array shows a toast instead of an empty picker.
                if (sum == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    // choiseMould is set by getDefineTypeIntent just before request 390: 0 for job
                    // title (2003), 1 for attendance group (2004). Both use the same URL, only the
                    // title differs, and both write into mDetailsList at the stored position.
                    if (choiseMould == 0) {
                        StaffOperation.choiseSingleData(mDetailsList, mDetailsAdapter, design, idarr, "请选择职称", position, this);
                    } else if (choiseMould == 1) {
                        StaffOperation.choiseSingleData(mDetailsList, mDetailsAdapter, design, idarr, "请选择考勤组", position, this);
                    }
                }
            }
        }
    }

    /**
     * Applies the configuration response: the employee code goes to basic row index 1, and the
     * trial-period and user-type options from the server go into the job and account lists. Any
     * exception is printed and swallowed, so steps already applied stay in place.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject json = JSON.parseObject(jsonObject.getString("data"));
        try {
            // Index 1 is the code row, matching the second value that DetailsBind supplies
            // ("code").
            CustomAttrs item = mInfoList.get(1);
            item.inputStr = json.getString("code");
            mInfoList.set(1, item);
            mInfoAdapter.notifyItemChanged(1);
            // parseArray yields null when the key is absent, in which case that list and its
            // adapter stay unchanged.
            if (JSON.parseArray(json.getString("trialRows")) != null) {
                StaffContentProvider.getListData(JSON.parseArray(json.getString("trialRows")), mDetailsList, 4);
                mDetailsAdapter.notifyDataSetChanged();
            }
            if (JSON.parseArray(json.getString("userTypeRows")) != null) {
                StaffContentProvider.getListData(JSON.parseArray(json.getString("userTypeRows")), mOtherList, 2);
                mOtherAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, per section, an ordered list of server values and passes it with a second list for
     * the section's "more" row to getListEditData. The entry order must match row order, because
     * the values carry no keys.
     */
    public void DetailsBind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject json = JSON.parseObject(jsonObject.getString("data"));
        // Basic section: eleven values in row order, the trailing empty string filling the last
        // slot, while the seven moreList values go to the "more basic information" row.
        List<String> list = new ArrayList<>();
        List<String> moreList = new ArrayList<>();
        list.add(json.getString("userName"));
        list.add(json.getString("code"));
        list.add(json.getString("sexStr"));
        list.add(json.getString("mobile"));
        list.add(json.getString("email"));
        list.add(json.getString("education"));
        list.add(json.getString("identityCard"));
        list.add(json.getString("birthday"));
        list.add(json.getString("marital"));
        list.add(json.getString("nation"));
        list.add("");
        moreList.add(json.getString("graduateSchool"));
        moreList.add(json.getString("specialty"));
        moreList.add(json.getString("graduateDate"));
        moreList.add(json.getString("address"));
        moreList.add(json.getString("domicile"));
        moreList.add(json.getString("emergencyUser"));
        moreList.add(json.getString("emergencyTelephone"));
        StaffContentProvider.getListEditData(mInfoList, list, moreList);
        // Job section: twelve values with a trailing empty slot, plus four "more" values.
        List<String> list1 = new ArrayList<>();
        List<String> moreList1 = new ArrayList<>();
        list1.add(json.getString("departmentName"));
        list1.add(json.getString("roleName"));
        list1.add(json.getString("tradesinfoName"));
        list1.add(json.getString("entryDate"));
        list1.add(json.getString("trialStr"));
        list1.add(json.getString("formalityDate"));
        list1.add(json.getString("recruitSource"));
        list1.add(json.getString("loginAccounts"));
        list1.add(json.getString("loginPassword"));
        list1.add(json.getString("limitStr"));
        list1.add(json.getString("isEnableStr"));
        list1.add("");
        // "点" is appended for display; submitBase strips it again for keys 5001 and 5002. For
        // example, "9" is shown as "9点" and sent back as "9".
        moreList1.add(json.getString("beginTime") + "点");
        moreList1.add(json.getString("endtime") + "点");
        moreList1.add(json.getString("shortcode"));
        moreList1.add(json.getString("tell"));
        StaffContentProvider.getListEditData(mDetailsList, list1, moreList1);

        // The value lists carry only display text, so the numeric ids of department (2001), role
        // (2002), job title (2003) and enable state (2012) are restored here; submitBase sends
        // choiseId for these rows.
        for (int i = 0; i < mDetailsList.size(); i++) {
            CustomAttrs item = mDetailsList.get(i);
            if (item.keyId == 2001) {
                item.choiseId = json.getIntValue("departmentId");
            } else if (item.keyId == 2002) {
                item.choiseId = json.getIntValue("roleId");
            } else if (item.keyId == 2003) {
                item.choiseId = json.getIntValue("tradesinfo");
            } else if (item.keyId == 2012) {
                item.choiseId = json.getIntValue("isEnable");
            }
            mDetailsList.set(i, item);
        }

        // Account section: two empty slots, then nature passed as "id|label", then remark;
        // accountList holds the four bank and insurance values.
        List<String> otherList = new ArrayList<>();
        List<String> accountList = new ArrayList<>();
        otherList.add("");
        otherList.add("");
        otherList.add(json.getString("nature") + "|" + json.getString("natureStr"));
        otherList.add(json.getString("remark"));
        accountList.add(json.getString("bankAccountName"));
        accountList.add(json.getString("bankAccount"));
        accountList.add(json.getString("security"));
        accountList.add(json.getString("fund"));
        StaffContentProvider.getListEditData(mOtherList, otherList, accountList);
        // Display titles for the seven attachment groups, in the same order as the server keys in
        // tab below.
        String[] titlearr = new String[]{"身份证", "个人简历", "其它资料", "毕业证", "资格证",
                "劳动合同","体检报告"};
        String[] tab = new String[]{"idcardPathRows", "vitaPathRows",
                "otherPathRows", "diplomaPathRows", "zigezhengPathRows", "laowuhetongPathRows","tijianReportPathRows"};
        // Seven attachment groups, with titlearr and tab in parallel. Every group enters imageRows,
        // empty when its array is missing, so submitBase can index imageRows by position.
        for (int i = 0; i < 7; i++) {
            // One AttachmentEntity per group, built from that group's array of {id, path} objects.
            AttachmentEntity attach = new AttachmentEntity();
            attach.name = titlearr[i];
            // Null when the key is absent; the group is still added, with no paths.
            JSONArray titarray = JSON.parseArray(json.getString(tab[i]));
            if (titarray != null) {
                for (int r = 0; r < titarray.size(); r++) {
                    JSONObject jsontit = JSON.parseObject(titarray.get(r).toString());
                    if (jsontit != null) {
                        // Two random numbers 0–99 are concatenated as text, so 7 and 42 give
                        // "742". It is reassigned for each path, so only the last assignment
                        // remains.
                        attach.state = "" + new Random().nextInt(100) + new Random().nextInt(100);
                        attach.imageRowsId.add(jsontit.getIntValue("id"));
                        // uploadPath accumulates full URLs joined by commas: after paths p1 and p2
                        // it holds "url(p1),url(p2)". imageRows and imageRowsId keep the same
                        // paths and their ids as lists.
                        if (TextUtils.isEmpty(attach.uploadPath)) {
                            attach.uploadPath = Utils.getImageFileUrl(jsontit.getString("path"));
                        } else {
                            attach.uploadPath = attach.uploadPath + "," + Utils.getImageFileUrl(jsontit.getString("path"));
                        }
                        attach.imageRows.add(Utils.getImageFileUrl(jsontit.getString("path")));
                    }
                }
            }
            // Added even when empty, which keeps seven entries in the fixed order that submitBase
            // indexes.
            imageRows.add(attach);
        }
        // New adapters for all four lists, so the recyclers show the values written above. The
        // custom list is filled afterwards and notified through the new mCustomAdapter.
        initSwap();
        StaffContentProvider.getListData(json, mCustomList);
        mCustomAdapter.notifyDataSetChanged();
        // Header and list are hidden together when the employee has no custom-label rows.
        if(mCustomList.size()==0){
            mCustomLinear.setVisibility(View.GONE);
            mCustomRecy.setVisibility(View.GONE);
        }else {
            mCustomLinear.setVisibility(View.VISIBLE);
            mCustomRecy.setVisibility(View.VISIBLE);
        }
        // Cleared after all binding, so backEdit treats a freshly loaded form as unedited.
        isInputEdit=false;
    }

    /**
     * 初始化或刷新布局
     */
    private void initSwap() {
        // Each adapter gets the activity as its click listener, so every section's clicks return
        // to onItemClick and the other callbacks, told apart by the recycler passed in.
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

    /**
     * Request and result codes identify the sub-screen: 296/294 contact book, 4645/4648 people
     * picker, 291/4691 attachments, 5682/4947 more fields, 565/598 role. Each result is written at
     * `position`, the row stored by the click that opened the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact result fills two rows: mobile is found by keyId 1004, and name goes to
        // `position`, the 1001 row that onAuxiliaryClick launched from.
        if (requestCode == 296 && resultCode == 294) {//姓名和手机号

            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 1004) {
                    CustomAttrs item = mInfoList.get(i);
                    // Spaces are removed, so "138 0000 0000" is stored as "13800000000".
                    item.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, item);
                    break;
                }
            }
            CustomAttrs itemname = mInfoList.get(position);
            itemname.inputStr = data.getStringExtra("name");
            mInfoList.set(position, itemname);
            try {
                mInfoAdapter.notifyDataSetChanged();
                // Runs the same checktype 2 request that onContentCheck uses for row 1001, with
                // the chosen name URL-encoded; the reply is handled as 357.
                _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr) + "&checktype=2", 357, this);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == 4645 && resultCode == 4648) {//选人

            // The picked id string and display name are stored on the job row at the stored
            // position.
            CustomAttrs item = mDetailsList.get(position);
            item.choiseIdStr = data.getStringExtra("competeId");
            item.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, item);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 291 && resultCode == 4691) {//附件
            // Replaces the whole list with the attachment screen's version; submitBase later
            // relies on it keeping seven groups in tab order.
            imageRows = (List<AttachmentEntity>) data.getSerializableExtra("imagePath");
        } else if (requestCode == 5682 && resultCode == 4947) {//更多信息
            // moretype 0 means the sub-screen reported failure. Values 1, 2 and 3 match the
            // moretype sent for rows 1011, 2013 and 3001, choosing which list's row receives the
            // new attributes. No adapter is notified here.
            int addtype = data.getIntExtra("moretype", 0);
            if (addtype == 0) {
                ToastUtils.showShortCenterToast(this, "保存失败");
            } else {
                ToastUtils.showShortCenterToast(this, "保存成功");
                List<CustomAttrs> attrses = (List<CustomAttrs>) data.getSerializableExtra("morelist");
                if (addtype == 1) {
                    CustomAttrs item = mInfoList.get(position);
                    item.mMoreAttrs.clear();
                    item.mMoreAttrs.addAll(attrses);
                    mInfoList.set(position, item);
                } else if (addtype == 2) {
                    CustomAttrs item = mDetailsList.get(position);
                    item.mMoreAttrs.clear();
                    item.mMoreAttrs.addAll(attrses);
                    mDetailsList.set(position, item);
                } else if (addtype == 3) {
                    CustomAttrs item = mOtherList.get(position);
                    item.mMoreAttrs.clear();
                    item.mMoreAttrs.addAll(attrses);
                    mOtherList.set(position, item);
                }

            }
        } else if (requestCode == 565 && resultCode == 598) {
            // The chosen role's id becomes choiseId, which submitBase sends as roleid, and its
            // name becomes the shown text.
            CustomAttrs customAttrs = mDetailsList.get(position);
            customAttrs.choiseId = data.getIntExtra("roleId", 0);
            customAttrs.inputStr = data.getStringExtra("rolename");
            mDetailsList.set(position, customAttrs);
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the row and section (checkPeopleIndex 0 basic, 1 job, 2 account, 3 custom) for the
     * callbacks that return later, then dispatches by keyId. Exceptions such as a stale index are
     * printed and ignored.
     */
    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (parent.getId() == R.id.project_details_recycler) {
                checkPeopleIndex = 1;
                // Job row keyId 10 opens the address picker with request code 355.
                if (mDetailsList.get(position).keyId == 10) {
                    Intent it = new Intent(this, RealEstateAddressActivity.class);
                    startActivityForResult(it,
                            355);
                } else {
                    getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
                }
            } else if (parent.getId() == R.id.other_recycler) {
                checkPeopleIndex = 2;
                // Account row 3002 opens the attachment screen with the current groups, in edit
                // mode 1; the result comes back as 291/4691.
                if (mOtherList.get(position).keyId == 3002) {
                    Intent mIntent = new Intent(this, AddAttachmentActivity.class);
                    mIntent.putExtra("imagePath", (Serializable) imageRows);
                    mIntent.putExtra("isEdit", 1);
                    startActivityForResult(mIntent, 291);
                } else {
                    getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
                }
            } else {
                // Any recycler other than the first three is treated as the custom-label list.
                checkPeopleIndex = 3;
                getDefineTypeIntent(mCustomList.get(position).type, mCustomList.get(position).keyId, mCustomList, mCustomAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The auxiliary action of basic row 1001 opens the phone contact book; the pick returns as
     * 296/294.
     */
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 1001) {//手机通讯录.
                    Intent it = new Intent(this, MobilePhoneAddressBookActivity.class);
                    startActivityForResult(it,
                            296);
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the tapped position in the shared field that the pending result callbacks use.
     */
    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String name) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {

            } else if (parent.getId() == R.id.project_details_recycler) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a server-side duplicate check on a basic row's text; its reply is handled under request
     * code 357.
     */
    @Override
    public void onContentCheck(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                // Empty text skips the check entirely.
                if (TextUtils.isEmpty(mInfoList.get(position).inputStr)) return;
                // Row 1002 is checked with checktype 1 (value URL-encoded), row 1001 with
                // checktype 2.
                if (mInfoList.get(position).keyId == 1002) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr) + "&checktype=1", 357, this);
                } else if (mInfoList.get(position).keyId == 1001) {
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" +
                            mInfoList.get(position).inputStr + "&checktype=2", 357, this);
                }

            } else if (parent.getId() == R.id.project_details_recycler) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填写信息
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int type, String text) {
        // Any typing marks the form as edited for backEdit, even if the copy below fails.
        isInputEdit = true;
        try {
            // Copies every input row's EditText text into its list item. Child i is taken as row
            // i, which only holds while every row has a child view, so the loop stops at once when
            // the counts differ and nothing is copied. Each child is expected to be a LinearLayout
            // whose first child is a LinearLayout containing input_edit; other layouts throw and
            // show the alert.
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                        if (mInfoList.get(i).isinput == 1) {
                            LinearLayout linearInput = (LinearLayout) mCustomerInfo.getChildAt(i);
                            LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                            EditText editText = linearEdit.findViewById(R.id.input_edit);

                            CustomAttrs item = mInfoList.get(i);
                            item.inputStr = editText.getText().toString();
                            mInfoList.set(i, item);
                        }
                    } else {
                        break;
                    }
                }
            } else if (parent.getId() == R.id.project_details_recycler) {
                for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                        if (mDetailsList.get(i).isinput == 1) {
                            LinearLayout linearInput = (LinearLayout) mProjectDetails.getChildAt(i);
                            LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                            EditText editText = linearEdit.findViewById(R.id.input_edit);

                            CustomAttrs item = mDetailsList.get(i);
                            item.inputStr = editText.getText().toString();
                            mDetailsList.set(i, item);
                        }
                    } else {
                        break;
                    }
                }
            } else if (parent.getId() == R.id.other_recycler) {
                for (int i = 0; i < mOtherRecy.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecy.getChildCount()) {
                        if (mOtherList.get(i).isinput == 1) {
                            LinearLayout linearInput = (LinearLayout) mOtherRecy.getChildAt(i);
                            LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                            EditText editText = linearEdit.findViewById(R.id.input_edit);

                            CustomAttrs item = mOtherList.get(i);
                            item.inputStr = editText.getText().toString();
                            mOtherList.set(i, item);
                        }
                    } else {
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mCustomRecy.getChildCount(); i++) {
                    if (mCustomList.size() == mCustomRecy.getChildCount()) {
                        if (mCustomList.get(i).isinput == 1) {
                            LinearLayout linearInput = (LinearLayout) mCustomRecy.getChildAt(i);
                            LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                            EditText editText = linearEdit.findViewById(R.id.input_edit);

                            CustomAttrs item = mCustomList.get(i);
                            item.inputStr = editText.getText().toString();
                            mCustomList.set(i, item);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 判断跳转下个页面
     *
     * @param list 传入list
     * @param adapter 传入适配器
     */
    private void getDefineTypeIntent(int type, int keyId, List<CustomAttrs> list, StaffAddAdapter adapter) {

        // Chooses a picker or sub-screen by keyId. Rows with keyId ≤ 0 (custom labels) are handled
        // by StaffOperation according to type. 2008 is tested before the 2001–2999 range, so it
        // never reaches the inner branches.
        if (keyId > 0) {
            if (keyId == 1003) {//性别

                // Fixed option lists are shown by StaffOperation and applied to the row at
                // `position` of the list passed in.
                StaffOperation.choiseSingleData(list, adapter, new String[]{"男", "女"}, "请选择性别", position, this);

            } else if (keyId == 1006) {//学历

                StaffOperation.choiseSingleData(list, adapter, new String[]{"其它", "初中", "中专", "高中", "大专", "本科", "硕士", "博士"},
                        "请选择学历", position, this);
            } else if (keyId == 1009) {//婚姻状况

                StaffOperation.choiseSingleData(list, adapter, new String[]{"保密", "未婚", "已婚", "离异"},
                        "请选择婚姻状况", position, this);
            } else if (keyId == 1011) {//更多信息

                // The row's more attributes travel as a Serializable extra; moretype 1 tells
                // onActivityResult to write the edited copy back into mInfoList.
                Intent mIntent = new Intent(this, AddStaffMoreActivity.class);
                mIntent.putExtra("morelist", (Serializable) mInfoList.get(position).mMoreAttrs);
                mIntent.putExtra("moretype", 1);
                mIntent.putExtra("title", mInfoList.get(position).name);
                startActivityForResult(mIntent, 5682);

            } else if (keyId == 2008) {//招聘来源

                StaffOperation.choiseSingleData(list, adapter, new String[]{"内部招聘", "社会招聘", "校园招聘"},
                        "请选择招聘来源", position, this);
            } else if (keyId == 1008 || (keyId > 2000 && keyId < 3000)) {
                if (keyId == 2001) {//部门

                    // Started without a result; the department choice returns through the
                    // "AddMember" broadcast that mReceiver writes to the job row at `position`.
                    Intent mIntent = new Intent(this, CheckMemberDepartmentActivity.class);
                    startActivity(mIntent);

                } else if (keyId == 2002) {//角色权限

                    Intent intent = new Intent(this, CheckRoleAuthorizeActivity.class);
                    startActivityForResult(intent,565);

                } else if (keyId == 2003) {//职称
                    // choiseMould is set before the request so getDesignType picks the matching
                    // title when the 390 reply arrives.
                    choiseMould=0;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=gettradesInfo", 390, this);
                } else if (keyId == 2004) {//考勤组
                    choiseMould=1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=gettradesInfo", 390, this);
                } else if (keyId == 1008 || keyId == 2005) {//日期选择

                    // Both date rows (1008 and 2005) open at today's date, not at the row's
                    // current value.
                    int year, month, day;
                    Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    CustomAttrs item = list.get(position);
                                    // monthOfYear is 0-based, so +1 is added: month index 2 and
                                    // day 5 give ".3.5" after the year.
                                    item.inputStr = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
                                    list.set(position, item);
                                    // 入职日期变更时按试用期推算转正日期
                                    if (keyId == 2005) {
                                        CustomAttrs item1 = list.get(position + 1);
                                        CustomAttrs item2 = list.get(position + 2);
                                        item2.inputStr = StaffContentProvider.dataNextMonth(year + "." + (monthOfYear + 1) + "." + dayOfMonth, item1.choiseId);
                                        list.set(position + 2, item2);
                                        adapter.notifyItemChanged(position + 2);
                                    }
                                    adapter.notifyItemChanged(position);
                                }
                            }, year, month, day);
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    // Blocks keyboard focus on the picker's fields, so the date can only be
                    // changed by the picker controls.
                    datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePickerDialog.show();

                } else if (keyId == 2006) {//试用期

                    // Trial period (2006) uses StaffOperation's handling by row type, like the
                    // custom rows.
                    StaffOperation.getDefineTypeIntent(type, list, adapter, this, position);
                } else if (keyId == 2011) {//使用期限

                    StaffOperation.choiseSingleData(list, adapter, new String[]{"不限", "3天", "5天", "7天", "15天", "1个月", "3个月"}, "请选择使用期限", position, this);
                } else if (keyId == 2012) {//账号启用状态

                    StaffOperation.choiseSingleData(list, adapter, new String[]{"禁用", "启用"}, "请选择账号启用状态", position, this);
                } else if (keyId == 2013) {//更多岗位信息

                    // moretype 2 routes the returned attributes back to mDetailsList.
                    Intent mIntent = new Intent(this, AddStaffMoreActivity.class);
                    mIntent.putExtra("morelist", (Serializable) mDetailsList.get(position).mMoreAttrs);
                    mIntent.putExtra("moretype", 2);
                    mIntent.putExtra("title", mDetailsList.get(position).name);
                    startActivityForResult(mIntent, 5682);
                }
            } else if (keyId > 3000 && keyId < 4000) {
                if (keyId == 3001) {//更多账户信息

                    // moretype 3 routes the returned attributes back to mOtherList.
                    Intent mIntent = new Intent(this, AddStaffMoreActivity.class);
                    mIntent.putExtra("morelist", (Serializable) mOtherList.get(position).mMoreAttrs);
                    mIntent.putExtra("moretype", 3);
                    mIntent.putExtra("title", mOtherList.get(position).name);
                    startActivityForResult(mIntent, 5682);
                } else if (keyId == 3003) {//员工类型


                    // Employee type (3003) is also handled by StaffOperation by type.
                    StaffOperation.getDefineTypeIntent(type, list, adapter, this, position);
                }
            }
        } else {

            // keyId ≤ 0: custom-label rows.
            StaffOperation.getDefineTypeIntent(type, list, adapter, this, position);
        }
    }

    /**
     * 提交处理
     */
    private Handler mHander = new Handler() {
        // Every message runs _submit; the what value is not checked.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Called by EventBus on the main thread when a person is picked. Items with an empty name or
     * id are ignored. The section comes from checkPeopleIndex and the row from `position`, both
     * stored by the last onItemClick.
     */
    public void onEventMainThread(CopyPeople item) {
        try {
            if (item != null && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.stringId)) {
                if (checkPeopleIndex == 0) {
                    CustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = item.stringId;
                    customAttrs.inputStr = item.name;
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    CustomAttrs customAttrs = mDetailsList.get(position);
                    customAttrs.choiseIdStr = item.stringId;
                    customAttrs.inputStr = item.name;
                    mDetailsList.set(position, customAttrs);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {
                    CustomAttrs customAttrs = mOtherList.get(position);
                    customAttrs.choiseIdStr = item.stringId;
                    customAttrs.inputStr = item.name;
                    mOtherList.set(position, customAttrs);
                    mOtherAdapter.notifyItemChanged(position);
                } else {
                    CustomAttrs customAttrs = mCustomList.get(position);
                    customAttrs.choiseIdStr = item.stringId;
                    customAttrs.inputStr = item.name;
                    mCustomList.set(position, customAttrs);
                    mCustomAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * Receives the department picker's "AddMember" broadcast; the department id and name are
     * written to the job row at the stored position.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AddMember")) {

                CustomAttrs item = mDetailsList.get(position);
                item.choiseId = intent.getIntExtra("departmentId", 0);
                item.inputStr = intent.getStringExtra("name");
                mDetailsList.set(position, item);
                mDetailsAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    public void regFilter() {//注册广播

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddMember");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreate, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mOtherList.clear();
        mCustomList.clear();
        mHander.removeCallbacks(null);
        unregisterReceiver(mReceiver);
        System.gc();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * 先检测所有的数据的正确性，以及是否添加输入框的值
     */
    private void _submit() {

        // Loading stays visible until validation fails or the save request finishes. When a save
        // is already pending, it stays up until that request completes.
        setLoadingDiaLog(true);
        try {
            // Same copy from the visible EditTexts into the four lists as onInputContent, so text
            // typed without a later change event is not lost. A throw aborts the save with an
            // alert.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount()) {
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout linearInput = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                        EditText editText = linearEdit.findViewById(R.id.input_edit);

                        CustomAttrs item = mInfoList.get(i);
                        item.inputStr = editText.getText().toString();
                        mInfoList.set(i, item);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.size() == mProjectDetails.getChildCount()) {
                    if (mDetailsList.get(i).isinput == 1) {
                        LinearLayout linearInput = (LinearLayout) mProjectDetails.getChildAt(i);
                        LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                        EditText editText = linearEdit.findViewById(R.id.input_edit);

                        CustomAttrs item = mDetailsList.get(i);
                        item.inputStr = editText.getText().toString();
                        mDetailsList.set(i, item);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mOtherRecy.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecy.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout linearInput = (LinearLayout) mOtherRecy.getChildAt(i);
                        LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                        EditText editText = linearEdit.findViewById(R.id.input_edit);

                        CustomAttrs item = mOtherList.get(i);
                        item.inputStr = editText.getText().toString();
                        mOtherList.set(i, item);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < mCustomRecy.getChildCount(); i++) {
                if (mCustomList.size() == mCustomRecy.getChildCount()) {
                    if (mCustomList.get(i).isinput == 1) {
                        LinearLayout linearInput = (LinearLayout) mCustomRecy.getChildAt(i);
                        LinearLayout linearEdit = (LinearLayout) linearInput.getChildAt(0);
                        EditText editText = linearEdit.findViewById(R.id.input_edit);

                        CustomAttrs item = mCustomList.get(i);
                        item.inputStr = editText.getText().toString();
                        mCustomList.set(i, item);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // Validation: a missing required value (isRequired 1 or 2) stops only that section's loop;
        // the following sections still run, and isnoinput stays true.
        Boolean isnoinput = false;
        mSubmitMap.clear();
        String inputContent = "";
        for (int i = 0; i < mInfoList.size(); i++) {//基本信息
            CustomAttrs item = mInfoList.get(i);
            if (item.isRequired == 1 || item.isRequired == 2) {
                if (TextUtils.isEmpty(item.inputStr)) {
                    isnoinput = true;
                    inputContent = "必填项不能为空！";
                    break;
                }
            }
            if (item.keyId > 0) {
                boolean isCheckFalu = true;
                // Email (1005) and ID card (1007) are format-checked only when not empty, so they
                // remain optional unless marked required.
                if (item.keyId == 1005) {//邮箱
                    if (!TextUtils.isEmpty(item.inputStr) && !Validator.isEmail(item.inputStr)) {
                        isCheckFalu = false;
                        inputContent = "邮箱格式不正确，请检查！";
                    }
                } else if (item.keyId == 1007) {//身份证

                    if (!TextUtils.isEmpty(item.inputStr) && !Validator.isIDCard(item.inputStr)) {
                        isCheckFalu = false;
                        inputContent = "身份证格式不正确，请检查！";
                    }
                }
                if (!isCheckFalu) {
                    isnoinput = true;
                    break;
                }
            }
            // Rows are added only after passing their checks. The "more basic information" row
            // (1011) also adds its attributes, which submitBase reads as keys 4001–4007.
            mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            if (item.keyId == 1011) {
                for (int j = 0; j < mInfoList.get(i).mMoreAttrs.size(); j++) {
                    mSubmitMap.put(mInfoList.get(i).mMoreAttrs.get(j).keyId, mInfoList.get(i).mMoreAttrs.get(j));
                }
            }
        }

        for (int i = 0; i < mDetailsList.size(); i++) {//岗位信息
            if (mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
                    isnoinput = true;
                    inputContent = "必填项不能为空！";
                    break;
                }
            }
            mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
            // "More job information" (2013) adds its attributes, read as keys 5001–5004.
            if (mDetailsList.get(i).keyId == 2013) {
                for (int j = 0; j < mDetailsList.get(i).mMoreAttrs.size(); j++) {
                    mSubmitMap.put(mDetailsList.get(i).mMoreAttrs.get(j).keyId, mDetailsList.get(i).mMoreAttrs.get(j));
                }
            }
        }

        for (int i = 0; i < mOtherList.size(); i++) {//账号信息
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    isnoinput = true;
                    inputContent = "必填项不能为空！";
                    break;
                }
            }
            mSubmitMap.put(mOtherList.get(i).keyId, mOtherList.get(i));
            // "More account information" (3001) adds its attributes, read as keys 6001–6004.
            if (mOtherList.get(i).keyId == 3001) {
                for (int j = 0; j < mOtherList.get(i).mMoreAttrs.size(); j++) {
                    mSubmitMap.put(mOtherList.get(i).mMoreAttrs.get(j).keyId, mOtherList.get(i).mMoreAttrs.get(j));
                }
            }
        }

        for (int i = 0; i < mCustomList.size(); i++) {

            if (mCustomList.get(i).isRequired == 1 || mCustomList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mCustomList.get(i).inputStr)) {
                    isnoinput = true;
                    inputContent = "必填项不能为空！";
                    break;
                }
            }
            mSubmitMap.put(mCustomList.get(i).keyId, mCustomList.get(i));
        }
        if (isnoinput) {

            ToastUtils.showShortCenterToast(this, inputContent);
            setLoadingDiaLog(false);
        } else {

            // Posts only when no save is pending; sumbittype is cleared before sending and
            // restored when a response arrives.
            if (sumbittype) {
                sumbittype = false;
                submitBase();
            }
        }
    }

    /**
     * Turns mSubmitMap into form parameters by array index: basic names use key 1001+i, job names
     * 2001+i, other names 3001+i. For example, basic index 3 "mobile" reads key 1004, and job
     * index 4 "jointime" reads 2005. A missing row or value sends "" for text fields and "0" for
     * id fields.
     */
    private void submitBase() {

        Map<String, String> params = new HashMap<>();
        String[] basearray = new String[]{"name", "code", "sex", "mobile", "email", "education", "idcard", "birthyday", "marital", "nation",
                "更多基本信息"};
        String[] morearray = new String[]{"graduateschool", "specialty", "graduateDate", "address", "domicile", "emergencyuser", "emergencytelephone"};
        for (int i = 0; i < basearray.length; i++) {
            // Index 10 is a marker, not a parameter: it expands into the seven "more" fields read
            // from keys 4001–4007.
            if (basearray[i].equals("更多基本信息")) {
                for (int j = 0; j < morearray.length; j++) {
                    params.put(morearray[j], mSubmitMap.get(4001 + j) == null ? "" : mSubmitMap.get(4001 + j).inputStr == null ? "" : mSubmitMap.get(4001 + j).inputStr);
                }
            } else if (basearray[i].equals("sex")) {
                // Sex is sent as a code: "男" → "0", any other text → "1", and a missing row or
                // value → "0".
                params.put(basearray[i], mSubmitMap.get(1001 + i) == null ? "0" : mSubmitMap.get(1001 + i).inputStr == null ? "0" :
                        mSubmitMap.get(1001 + i).inputStr.equals("男") ? "0" : "1");
            } else {
                params.put(basearray[i], mSubmitMap.get(1001 + i) == null ? "" : mSubmitMap.get(1001 + i).inputStr == null ? "" :
                        mSubmitMap.get(1001 + i).inputStr);
            }
        }
        String[] jobarray = new String[]{"departmentid", "roleid", "tradesinfo", "attendance", "jointime",
                "trial", "formalitydate", "recruitsource", "loginaccounts", "loginpassword", "limit", "isenable", "更多岗位信息"};
        String[] jobmorearray = new String[]{"begintime", "endtime", "shortCode", "tell"};
        for (int i = 0; i < jobarray.length; i++) {
            if (jobarray[i].equals("更多岗位信息")) {
                for (int j = 0; j < jobmorearray.length; j++) {
                    // Keys 5001–5004 are the "more job information" fields; "点" is removed, so
                    // "18点" is sent as "18".
                    params.put(jobmorearray[j], mSubmitMap.get(5001 + j) == null ? "" : mSubmitMap.get(5001 + j).inputStr == null ? "" :
                            mSubmitMap.get(5001 + j).inputStr.replace("点", ""));
                }
            } else if (i >= 4 && i != 5 && i != 10) {
                if (jobarray[i].equals("isenable")) {
                    params.put(jobarray[i], mSubmitMap.get(2001 + i) == null ? "0" : mSubmitMap.get(2001 + i).choiseId == 0 ? "0" : mSubmitMap.get(2001 + i).choiseId + "");
                } else {
                    params.put(jobarray[i], mSubmitMap.get(2001 + i) == null ? "" : mSubmitMap.get(2001 + i).inputStr == null ? "" : mSubmitMap.get(2001 + i).inputStr);
                }
            } else {
                params.put(jobarray[i], mSubmitMap.get(2001 + i) == null ? "0" : mSubmitMap.get(2001 + i).choiseId == 0 ? "0" : mSubmitMap.get(2001 + i).choiseId + "");
            }


        }
        String[] otherarray = new String[]{"账户信息", "附件", "nature", "remark"};
        String[] tab = new String[]{"idcardpath", "vitapth", "otherpath",
                "diploma", "zigezheng","laowuhetong","tijianreport"};
        String[] accountarr = new String[]{"bankName", "bankAccount", "security", "fund"};
        for (int i = 0; i < otherarray.length; i++) {
            if (otherarray[i].equals("账户信息")) {
                for (int j = 0; j < accountarr.length; j++) {
                    // Keys 6001–6004 carry the bank account name, account number, security and
                    // fund values.
                    params.put(accountarr[j], mSubmitMap.get(6001 + j) == null ? "" : mSubmitMap.get(6001 + j).inputStr == null ? "" : mSubmitMap.get(6001 + j).inputStr);
                }

            } else if (otherarray[i].equals("附件")) {
                for (int j = 0; j < tab.length; j++) {
                    // This indexes imageRows by position against the seven tab names. DetailsBind
                    // and the attachment screen keep seven entries in the same order as tab. An
                    // empty list sends no attachment keys at all.
                    if (imageRows.size() != 0) {
                        params.put(tab[j], imageRows.get(j).stringsPath == null ? (imageRows.get(j).uploadPath == null ? "" : imageRows.get(j).uploadPath.replace(Utils.FileHost, "")) :
                                (imageRows.get(j).stringsPath.replace(Utils.FileHost, "").replace(Utils.getHost(), "")));
                    }
                }
            } else if (otherarray[i].equals("nature")) {
                // Nature (key 3003) sends the chosen id string; remark (3004) sends the typed
                // text.
                params.put(otherarray[i], mSubmitMap.get(3001 + i) == null ? "" : mSubmitMap.get(3001 + i).choiseIdStr == null ? "" : mSubmitMap.get(3001 + i).choiseIdStr);
            } else {
                params.put(otherarray[i], mSubmitMap.get(3001 + i) == null ? "" : mSubmitMap.get(3001 + i).inputStr == null ? "" : mSubmitMap.get(3001 + i).inputStr);
            }
        }
        String customstring = "";
        try {
            JSONArray customJson = getDefineCustomerArray(mCustomList, mDetailsList);
            customstring = customJson.toString();
            // Custom-label rows are sent as a single JSON string; if building it throws, a toast
            // appears and the save still posts without this key.
            params.put("customEntityStr", !TextUtils.isEmpty(customstring) ? customstring : "");
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }

        setLoadingDiaLog(true);
        // The reply is handled in onSuccess under 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=edit&userid="+memberId, 20872, params, this);
    }

    /**
     * 表单数据
     *
     * @param mCustomList 表单自定义数据
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mCustomList, List<CustomAttrs> mDetailsList) {

        // Collects every row with keyId ≤ 0, custom-list rows first and then job-list rows, into
        // one array of objects holding the server record id, number, type, title, label id and
        // chosen item id. The parameters shadow the fields of the same names.
        JSONArray customJson = new JSONArray();
        for (int i = 0; i < mCustomList.size(); i++) {

            CustomAttrs item = mCustomList.get(i);
            if (item.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", item.customLabelDataID);
                jsonObject.put("number", item.number);
                jsonObject.put("type", item.type);
                jsonObject.put("title", item.name);
                jsonObject.put("customLableInfo", item.id);
                jsonObject.put("customLableItemInfo", item.choiseId);
                // For types 1, 2, 8 and 9, the selected id string and the typed text are
                // concatenated into remark, a null side counting as empty. For other types only
                // choiseIdStr is sent.
                if (item.type == 1 || item.type == 2 || item.type == 8 || item.type == 9) {
                    jsonObject.put("remark", (item.choiseIdStr == null ? "" : item.choiseIdStr) + (item.inputStr == null ? "" : item.inputStr));
                } else {
                    jsonObject.put("remark", item.choiseIdStr);
                }
                customJson.add(jsonObject);
            }
        }

        // Job rows with keyId ≤ 0 are serialized the same way, so custom labels placed in the job
        // section are also sent.
        for (int i = 0; i < mDetailsList.size(); i++) {

            CustomAttrs item = mDetailsList.get(i);
            if (item.keyId <= 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", item.customLabelDataID);
                jsonObject.put("number", item.number);
                jsonObject.put("type", item.type);
                jsonObject.put("title", item.name);
                jsonObject.put("customLableInfo", item.id);
                jsonObject.put("customLableItemInfo", item.choiseId);
                if (item.type == 1 || item.type == 2 || item.type == 8 || item.type == 9) {
                    jsonObject.put("remark", (item.choiseIdStr == null ? "" : item.choiseIdStr) + (item.inputStr == null ? "" : item.inputStr));
                } else {
                    jsonObject.put("remark", item.choiseIdStr);
                }
                customJson.add(jsonObject);
            }
        }

        return customJson;
    }
}
