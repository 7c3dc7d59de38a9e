/*
 * Runs the screen for creating a repair order whose fields come from the server rather than from
 * the layout. A known projectId from the Intent, or one picked via the project row, triggers
 * GetRepairForm, and Bind turns "systemList" into mInfoList and "customList" into mOtherList, each
 * shown by its own AddRepairOrderAdapter. A row click records the shared position and
 * checkPeopleIndex fields before opening a picker, and picker results (onActivityResult or
 * EventBus events) are written back at that recorded index. Submitting reads typed text, checks
 * required rows, optionally uploads images first, and posts everything to SaveRepair.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters report to this same listener, so callbacks tell the two lists apart by the id of
 * the RecyclerViewRelease they pass in.
 */
public class AddRepairOrderActivity extends BaseActivity implements View.OnClickListener, AddRepairOrderAdapter.AddCustomerItemClickListener {
    private RecyclerViewRelease mCustomerInfo,mOtherRecycler;
    private AddRepairOrderAdapter mInfoAdapter,mOtherAdapter;
    /**
     * Owned here and handed to mInfoAdapter by reference, so in-place edits followed by a notify
     * call are what the screen shows.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<>();//列表数据
    private List<CustomAttrs> mOtherList = new ArrayList<>();//自定义标签

    private Button mCustomerAddBtn;// 提交按钮
    private ContractBroadcastReceiver receiver;//注册广播接收
    /**
     * position is the row index of the last click and is shared by every picker result, so a
     * result must come back before another row is clicked; checkPeopleIndex is 0 for the info list
     * and 3 for the other list; typeId comes from the task-type picker and blocks submission while
     * 0.
     */
    private int checkPeopleIndex,position,projectId,typeId;
    private ImageSelectView mSelectView;
    /**
     * Guards against a second submission: _submit clears it before starting a request, and every
     * onSuccess or onFailure sets it back to true.
     */
    private Boolean mSubmitType = true;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           _submit();
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);//加载eventBus
        // A default of 0 means no project was passed, which selects the project-picker branch
        // below.
        projectId=getIntent().getIntExtra("projectId",0);
        // The receiver registered here is unregistered in onDestroy inside a try, because
        // unregisterReceiver throws if the receiver is not registered.
        IntentFilter filter = new IntentFilter("RepairReceiver");// 对应activiy的接受广播名称
        receiver = new ContractBroadcastReceiver();// 注册广播接收员对象
        registerReceiver(receiver, filter);

        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);

        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(AddRepairOrderActivity.this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);

        // Must run after both recycler views are looked up, because the adapters are built around
        // them.
        initSwap();

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The current selection is passed in so the picker opens with it pre-selected, and
                // the result returns under request code 732 with at most 9 images.
                Intent intent = new Intent(AddRepairOrderActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });

        // With a project already known the form loads at once; otherwise the project row is shown,
        // and its pick result (code 355) sets projectId and calls getData.
        if(projectId>0){
            getData();
        }else{
            findViewById(R.id.project_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.project_linear).setOnClickListener(this);
        }
    }

    /**
     * Posts projectId with id 0 under code 355; a 200 response goes to Bind, and a network failure
     * for 355 closes the screen because there is no form to fill.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/GetRepairForm", 355, mapParameter(
                put("projectId",projectId),
                put("id",0)
        ), this);
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_add_repair_activity);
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
        return "新增维修单";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_linear:
                // Code 355 is also used for the GetRepairForm network request, but the two never
                // meet: this one comes back through onActivityResult, the request through
                // onSuccess/onFailure.
                startActivityForResult(new Intent(this, SelectProjectActivity.class).putExtra("type", 4).
                        putExtra("module", 9228), 355);
                break;
            case R.id.repair_type_linear:
                // Result code 293 for request 309 sets typeId and the chose_type label, which
                // _submit requires.
                startActivityForResult(new Intent(this, ChoseRepairDataActivity.class).putExtra("type", 1).putExtra("projectId",projectId),
                        309);
                break;
            case R.id.submit_btn:
                // Submission goes through the handler, so _submit runs on a later pass of the main
                // loop rather than inside the click.
                mHandler.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Any response re-enables submission, including the image-upload response that goes on to
        // submitBase.
        mSubmitType=true;
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_repair"}, true);
                int isterm = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(),
                        json.getString("addUrl"), json.getString("projectName"), getTitleContent());
                // A return of 2 from setImageTerm offers to open UploadPicsActivity; any other
                // value only shows the server message.
                if (isterm != 2) {
                    //不做文件上传
                    DialogBox.alertFins(this, json.getString("msg"));
                } else {
                    DialogBox.alertCloseIntent(this, json.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                }
            } else if (json.getIntValue("status") == 400) {
                DialogBox.alert(this, json.getString("msg"));
                JSONObject obj = JSON.parseObject(json.getString("data"));
                try {
                    for (int i = 0; i < mInfoList.size(); i++) {
                        if (mInfoList.get(i).keyId == 1) {
                            CustomAttrs mDefine=mInfoList.get(i);
                            mDefine.inputStr = obj.getString("newcode");
                            mInfoList.set(i, mDefine);
                            mInfoAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
            }
        } else if (requestCode == 20840) {
              submitBase(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        mSubmitType=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,result);
        // Only a failed form load closes the screen; failed uploads or saves leave the filled form
        // in place with submission re-enabled.
        if(requestCode==355){
            finish();
        }
    }

    /**
     * Clears both lists first, so a reload after a project change or a "Refresh" event replaces
     * the rows instead of appending to them.
     */
    public void Bind(String t) {
        JSONObject intentDta = JSON.parseObject(JSON.parseObject(t).getString("data"));
        mInfoList.clear();
        mOtherList.clear();
        JSONArray fixedArray = JSON.parseArray(intentDta.getString("systemList"));
        if (fixedArray != null) {
            for (int i = 0; i < fixedArray.size(); i++) {
                JSONObject obj = JSON.parseObject(fixedArray.get(i).toString());
                if (obj != null) {
                    CustomAttrs mDefine = new CustomAttrs();
                    mDefine.id = obj.getIntValue("ID");
                    mDefine.keyId = obj.getIntValue("keyId");
                    // A zero keyId is replaced by the keyName length plus sort, e.g. keyName
                    // "Person" (6) with sort 3 gives 9, which sends the row through the keyName
                    // switch in getDefineTypeIntent.
                    if (mDefine.keyId == 0) {
                        mDefine.keyId = obj.getString("keyName").length() + obj.getIntValue("sort");
                    }
                    mDefine.name = obj.getString("title");
                    mDefine.keyName = obj.getString("keyName");
                    mDefine.inputHint = obj.getString("placeholder");
                    mDefine.custType = obj.getIntValue("type");
                    mDefine.type = obj.getIntValue("type");
                    // getType maps text types 1, 2 and 9 to 1 when status is non-zero and 0 when
                    // it is 0, and keeps any other type as is; only rows with isinput 1 have their
                    // EditText read back.
                    mDefine.isinput = getType(obj.getIntValue("type"), obj.getIntValue("status"));
                    mDefine.auIcon = getDefineTypeIcon(mDefine.type);
                    mDefine.auStr = "";
                    mDefine.inputStr = obj.getString("value");
                    // A missing valueid becomes an empty string rather than a null reference.
                    mDefine.choiseIdStr = obj.getString("valueid") == null ? "" : obj.getString("valueid");
                    // Empty or missing values become "" so the required-field check and the JSON
                    // sent on submit see text.
                    if (TextUtils.isEmpty(mDefine.inputStr)) {
                        mDefine.inputStr = "";
                    }
                    // Both 1 and 2 are treated as required by _submit.
                    mDefine.isRequired = obj.getIntValue("checkNull");
                    mDefine.ishide = obj.getIntValue("status");
                    mDefine.number = obj.getIntValue("number");
                    mDefine.category = obj.getIntValue("category");

                    //拼接子集集合
                    mDefine.childList = new ArrayList<>();
                    // System options are read from "chilrows" and take their remark from "name",
                    // while custom rows use "childRows" with "remark", "code" and
                    // "selectCustomLabelData".
                    JSONArray suchArray = obj.getJSONArray("chilrows");
                    if (suchArray != null && suchArray.size() > 0) {
                        for (int j = 0; j < suchArray.size(); j++) {
                            JSONObject suchObject = suchArray.getJSONObject(j);
                            CalendrCustomChildBean calendarValue = new CalendrCustomChildBean();
                            calendarValue.id = suchObject.getIntValue("id");
                            calendarValue.checkStatus = suchObject.getIntValue("isCheck");
                            calendarValue.remark = suchObject.getString("name");
                            calendarValue.code = "";
                            calendarValue.labelData = "";
                            mDefine.childList.add(calendarValue);
                        }
                    }

                    mInfoList.add(mDefine);
                }
            }
        }
        // The adapter is refreshed once, after the whole list has been rebuilt.
        mInfoAdapter.notifyDataSetChanged();

        JSONArray customArray = JSON.parseArray(intentDta.getString("customList"));
        if (customArray != null) {
            for (int i = 0; i < customArray.size(); i++) {
                JSONObject obj = JSON.parseObject(customArray.get(i).toString());
                if (obj != null) {
                    CustomAttrs mOther = new CustomAttrs();
                    mOther.id = obj.getIntValue("id");
                    mOther.name = obj.getString("title");
                    mOther.inputHint = obj.getString("defaultContent");
                    mOther.type = obj.getIntValue("type");
                    // Status is fixed at 1 here, so custom rows of types 1, 2 and 9 always get
                    // isinput 1 and are read back from their EditText.
                    mOther.isinput = getType(obj.getIntValue("type"), 1);
                    mOther.auIcon = getDefineTypeIcon(mOther.type);
                    mOther.auStr = "";
                    mOther.inputStr = "";
                    mOther.isRequired = obj.getIntValue("checkNull");
                    mOther.ishide = obj.getIntValue("status");
                    mOther.number = obj.getIntValue("number");
                    mOther.customLabelDataID = obj.getIntValue("customLabelDataID");
                    mOther.choiseId = obj.getIntValue("customLableItemInfo");
                    mOther.choiseIdStr = obj.getString("muliteItemID");
                    mOther.code = obj.getString("code");
                    // The starting text comes from "remark", overwriting the empty string set
                    // above.
                    mOther.inputStr = obj.getString("remark");
                    //拼接子集集合
                    mOther.childList = new ArrayList<>();
                    JSONArray suchArray = obj.getJSONArray("childRows");
                    if (suchArray != null && suchArray.size() > 0) {
                        for (int l = 0; l < suchArray.size(); l++) {
                            JSONObject suchObject = suchArray.getJSONObject(l);
                            CalendrCustomChildBean calendarValue = new CalendrCustomChildBean();
                            calendarValue.id = suchObject.getIntValue("id");
                            calendarValue.checkStatus = suchObject.getIntValue("isCheck");
                            calendarValue.remark = suchObject.getString("remark");
                            calendarValue.code = suchObject.getString("code");
                            calendarValue.labelData = suchObject.getString("selectCustomLabelData");
                            mOther.childList.add(calendarValue);
                        }
                    }

                    mOtherList.add(mOther);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * Both adapters wrap the live lists and share this activity as listener.
     */
    private void initSwap() {
        mInfoAdapter = new AddRepairOrderAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);//设置数据点击事件
        mCustomerInfo.setAdapter(mInfoAdapter);//自定义客户项
        mOtherAdapter = new AddRepairOrderAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);//设置数据点击事件
        mOtherRecycler.setAdapter(mOtherAdapter);//自定义客户项
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed pick replaces the image selection as a whole.
        if (requestCode == 732) {// 选择图片
            if (resultCode == RESULT_OK) {
                ArrayList<String> mImgData = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mImgData);
            }
        } else if (requestCode == 310 && resultCode == 293) {//数据来源选择
            CustomAttrs mDefine=mInfoList.get(position);
            mDefine.choiseId=data.getIntExtra("id",0);
            mDefine.choiseIdStr=""+data.getIntExtra("id",0);
            mDefine.inputStr=data.getStringExtra("name");
            mInfoList.set(position,mDefine);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode == 359 && resultCode == 293) {//优先权
            CustomAttrs mDefine=mInfoList.get(position);
            mDefine.choiseId=data.getIntExtra("id",0);
            mDefine.choiseIdStr=""+data.getIntExtra("id",0);
            mDefine.inputStr=data.getStringExtra("name");
            mInfoList.set(position,mDefine);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode == 360 && resultCode == 293) {//维修类型
            CustomAttrs mDefine=mInfoList.get(position);
            mDefine.choiseId=data.getIntExtra("id",0);
            mDefine.choiseIdStr=""+data.getIntExtra("id",0);
            mDefine.inputStr=data.getStringExtra("name");
            mInfoList.set(position,mDefine);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode == 361 && resultCode == 5414) {//常见问题选择
            CustomAttrs mDefine=mInfoList.get(position);
            mDefine.choiseId=data.getIntExtra("id",0);
            mDefine.choiseIdStr=""+data.getIntExtra("id",0);
            mDefine.inputStr=data.getStringExtra("name");
            mInfoList.set(position,mDefine);
            mInfoAdapter.notifyItemChanged(position);
        }else if (requestCode == 309 && resultCode == 293) {//维修任务类型
            typeId=data.getIntExtra("id",0);
            getTextView(R.id.chose_type).setText(data.getStringExtra("name"));
        }else if (requestCode == 355 && resultCode == 293) {//项目选择
            projectId=data.getIntExtra("projectId",0);
            getTextView(R.id.project_tv).setText(data.getStringExtra("projectName"));
            getData();
        }
    }

    /**
     * position and checkPeopleIndex are stored before any picker opens because the results arrive
     * later and read them; any exception is printed and the click is dropped.
     */
    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position=position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                checkPeopleIndex=0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList.get(position).keyName,
                        mInfoList, mInfoAdapter);
            } else if (parent.getId() == R.id.other_details_recycler) {
                checkPeopleIndex=3;
                getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,
                        mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //辅助布局按钮的点击
    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position=position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String str) {
        this.position=position;
    }

    /**
     * Copies typed text into inputStr only when every row has a view (list size equals child
     * count), since child i is taken to be row i; each row is a LinearLayout whose second child
     * holds input_edit.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String str) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() == mCustomerInfo.getChildCount() && mInfoList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout linearLayouts = (LinearLayout) linearLayout.getChildAt(1);
                        EditText otherEdit = (EditText) linearLayouts.findViewById(R.id.input_edit);
                        CustomAttrs mDefine=mInfoList.get(i);
                        mDefine.inputStr=otherEdit.getText().toString();
                        mInfoList.set(i,mDefine);
                    }
                }
            } else if (parent.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() == mOtherRecycler.getChildCount() && mOtherList.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout linearLayouts = (LinearLayout) linearLayout.getChildAt(1);
                        EditText otherEdit = (EditText) linearLayouts.findViewById(R.id.input_edit);
                        CustomAttrs mDefine=mOtherList.get(i);
                        mDefine.inputStr=otherEdit.getText().toString();
                        mOtherList.set(i,mDefine);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failed cast or lookup in the row layout ends here with an alert, leaving earlier
            // rows already copied.
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
        }
    }

    //根据不同的类型,弹出对应签入
    private void getDefineTypeIntent(int mType, int keyId, String keyName, List<CustomAttrs> mList, AddRepairOrderAdapter mAdapter) {
        if(keyId>0){
            switch (keyName) {
                case "ChannelSource"://数据来源
                    startActivityForResult(new Intent(this, ChoseRepairDataActivity.class).putExtra("type", 2).putExtra("projectId",projectId),310);
                    break;
                case "Priority"://优先权
                    startActivityForResult(new Intent(this, ChoseRepairDataActivity.class).putExtra("type", 3).putExtra("projectId",projectId),359);
                    break;
                case "RepairType"://维修类型
                    startActivityForResult(new Intent(this, ChoseRepairDataActivity.class).putExtra("type", 4).putExtra("projectId",projectId),360);
                    break;
                case "CommonProblem"://常见问题
                    startActivityForResult(new Intent(this, SelectCommonProblemActivity.class).putExtra("type", 7).putExtra("projectId",projectId),361);
                    break;
                default:
                    RepairCustomerData.getDefineTypeIntent(mType, keyId, mList, mAdapter, position, this);
                    break;
            }
        }else{
            RepairCustomerData.getDefineTypeIntent(mType,keyId,mList,mAdapter,position,this);
        }
    }

    //选择人员,时间等返回
    public void onEventMainThread(CopyPeople people) {
        try {
            if (people != null && !TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                if (checkPeopleIndex == 0) {
                    CustomAttrs mDefine=mInfoList.get(position);
                    mDefine.choiseIdStr=people.stringId;
                    mDefine.inputStr=people.name;
                    mInfoList.set(position,mDefine);
                    mInfoAdapter.notifyItemChanged(position);
                } else if(checkPeopleIndex == 3){
                    CustomAttrs mDefine=mOtherList.get(position);
                    mDefine.choiseIdStr=people.stringId;
                    mDefine.inputStr=people.name;
                    mOtherList.set(position,mDefine);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * Only the exact "Refresh" event reloads the form.
     */
    public void onEventMainThread(String event){
        if(!TextUtils.isEmpty(event) && event.equals("Refresh")){
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHandler.removeCallbacks(null);
        // 内存回收
        System.gc();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Order matters: task type check, then reading typed text, then the required check, then the
      * double-submit guard, then the choice of image path.
      */
     private void _submit() {
          //typeId
         if (typeId == 0) {
             ToastUtils.showShortCenterToast(this, "请选择维修类型");
             return;
         }
         setLoadingDiaLog(true);
        try {
            // Repeats the onInputContent read so text not yet reported through that callback is
            // still captured before validation.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() == mCustomerInfo.getChildCount() && mInfoList.get(i).isinput == 1) {
                    LinearLayout linearLayout = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout linearLayouts = (LinearLayout) linearLayout.getChildAt(1);
                    EditText otherEdit = (EditText) linearLayouts.findViewById(R.id.input_edit);
                    CustomAttrs mDefine=mInfoList.get(i);
                    mDefine.inputStr=otherEdit.getText().toString();
                    mInfoList.set(i,mDefine);
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() == mOtherRecycler.getChildCount() && mOtherList.get(i).isinput == 1) {
                    LinearLayout linearLayout = (LinearLayout) mOtherRecycler.getChildAt(i);
                    LinearLayout linearLayouts = (LinearLayout) linearLayout.getChildAt(1);
                    EditText otherEdit = (EditText) linearLayouts.findViewById(R.id.input_edit);
                    CustomAttrs mDefine=mOtherList.get(i);
                    mDefine.inputStr=otherEdit.getText().toString();
                    mOtherList.set(i,mDefine);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        // submitType becomes 1 once any required row in either list is empty; the loops stop at
        // the first one found.
        int submitType = 0;
        String submitHint = "必填项不能为空！";

        //非空检验
        for(int i = 0;i < mInfoList.size();i++){
            if(mInfoList.get(i).isRequired == 1 || mInfoList.get(i).isRequired == 2){
                if(TextUtils.isEmpty(mInfoList.get(i).inputStr)){
                    submitType = 1;
                    break;
                }
            }
        }

        for(int i = 0;i < mOtherList.size();i++){
            if(mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2){
                if(TextUtils.isEmpty(mOtherList.get(i).inputStr)){
                    submitType = 1;
                    break;
                }
            }
        }

        if(submitType == 1){
            ToastUtils.showShortCenterToast(this,submitHint);
            setLoadingDiaLog(false);
            return;
        }

        if(mSubmitType){
            mSubmitType = false;
            int isPicType=0;
            // More images than Config.fileLimitSize defers to getOffLine, otherwise getIsWifi
            // decides; a result of 1 uploads the images first (code 20840, which then calls
            // submitBase) and 2 submits with an empty imagePath.
            if(mSelectView.getResults().size()>Config.fileLimitSize){
                isPicType = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            }else{
                isPicType = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            // 1: 立即上传图片, 2: 不上传图片直接提交
            if (isPicType == 1) {
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isPicType == 2) {
                submitBase("");
            }
        }
    }

    /**
     * Builds the With_array body: projectId, id 0, taskId from typeId, the system fields from
     * getDefineCustomerObject, imagePath, and customLabel as the string form of the custom-field
     * array, then posts it under code 20872.
     */
    private void submitBase(String urls){
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }

        JSONObject object = new JSONObject();//定义json对象
        object.put("projectId", projectId);//添加特有字段
        object.put("id",0);
        object.put("taskId",typeId);

        getDefineCustomerObject(mInfoList,object);

        object.put("imagePath", urls);
        try {
            // Building the custom array inside a try means a bad row stops the request with a
            // toast instead of crashing.
            object.put("customLabel",getDefineCustomerArray(mOtherList).toString());
        }catch (Exception e){
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/SaveRepair", 20872, mapParameter(
                put("With_array", object.toString())), this);
    }

    //获取自定义字段数据拼接
    private void getDefineCustomerObject(List<CustomAttrs> mList,JSONObject object){
        for(int i=0;i<mList.size();i++){
            CustomAttrs mDefine= mList.get(i);
            String type="";
            if(mDefine.keyName.equals("ChannelSource")){//数据来源
                type="channelSource";
            }else if(mDefine.keyName.equals("Priority")){//优先权
                type="priority";
            }else if(mDefine.keyName.equals("RepairType")){//维修类型
                type="repairType";
            }else if(mDefine.keyName.equals("CommonProblem")){//常见问题
                type="commonProblem";
            }else if(mDefine.keyName.equals("Person")){//姓名
                type="person";
            }else if(mDefine.keyName.equals("Telephone")){//电话
                type="telephone";
            }else if(mDefine.keyName.equals("ServiceDate")){//服日期
                type="serviceDate";
            }else if(mDefine.keyName.equals("ProblemDescription")){//问题描述
                type = "remark";
            }
            if (mDefine.type == 1 || mDefine.type == 2 || mDefine.type == 8 || mDefine.type == 9 ) {
                object.put(type, mDefine.inputStr);
            } else {   //选择数据来源
                if (type.equals("commonProblem")) {
                    object.put(type, mDefine.inputStr);
                }else{
                    // For example a Priority row with choiseId 3 adds "priority": 3, while a row
                    // filled from a CopyPeople event keeps choiseId 0 and so sends its stringId
                    // held in choiseIdStr.
                    object.put(type,mDefine.choiseId==0?mDefine.choiseIdStr:mDefine.choiseId);
                }
            }
        }

    }

    /**
     * Only rows with keyId at or below 0 are sent, each as {id, value}; an empty list gives an
     * empty array.
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> mList){
        JSONArray array = new JSONArray();
        for(int i = 0; i<mList.size(); i++){
            CustomAttrs mDefine= mList.get(i);
            if (mDefine.keyId <= 0) {
                JSONObject mOther = new JSONObject();// 创建一个Json对象
                mOther.put("id", mDefine.id);
                // Types 1, 2, 8 and 9 send the typed text, types 4 and 6 the id string, and every
                // other type the single numeric choiseId.
                if (mDefine.type == 1 || mDefine.type == 2 || mDefine.type == 8 || mDefine.type == 9) {
                    mOther.put("value", mDefine.inputStr);
                } else {
                    if (mDefine.type == 4 || mDefine.type == 6) {
                        mOther.put("value", mDefine.choiseIdStr);
                    } else {
                        mOther.put("value", mDefine.choiseId);
                    }
                }
                array.add(mOther);
            }
        }

        return array;
    }

    /**
     * Types 3 to 7 and 13 get the arrow icon, type 8 the time icon, and text types or unknown
     * types a transparent drawable.
     */
    private int getDefineTypeIcon(int type){
        int drawable=0;
        if(type==1 || type==2 || type==9) {
            drawable = R.drawable.transparent;
        }else if(type==3 || type==4 || type==5 || type==6 || type==7 || type==13){
            drawable=R.mipmap.icon_all_more;
        }else if(type==8){
            drawable = R.mipmap.time2;
        }else{
            drawable = R.drawable.transparent;
        }
        return drawable;
    }

    //获取自定义类型
    private int getType(int type, int status) {
        int drawable = 0;
        if (type == 1 || type == 2 || type == 9) {
            if (status == 0) {
                drawable = 0;
            } else {
                drawable = 1;
            }
        } else {
            drawable = type;
        }
        return drawable;
    }

    /**
     * Listens for the "RepairReceiver" action registered in onCreate.
     */
    class ContractBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String receiverStr = intent.getAction();
            if (receiverStr.equals("RepairReceiver")) {

            }
        }
    }

}
