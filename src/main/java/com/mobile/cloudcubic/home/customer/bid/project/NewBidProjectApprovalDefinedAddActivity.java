/*
 * Builds and submits a server-defined form for entering or registering a tender project. The entry
 * type in number picks the title, the form category and, for types 6 to 8, an approval-flow check.
 * getData fetches grouped field definitions, and Bind flattens them into mInfoList for the
 * adapter. Row taps go through getDefineTypeIntent to pickers, lookup requests or other screens,
 * and their answers are written back into the row at the saved position. Submitting scrapes the
 * visible text boxes, checks required rows and uploads the selected images. submitBase then posts
 * system fields, custom fields and participating units as JSON.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseCustomerTypeActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidProjectOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidFileAttachmentAdapter;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidProjectDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.customer.CheckLiaisonActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity listens for clicks on its own views and for taps from the field adapter. Every
 * callback reports through the shared position field, so a picker result lands on whichever row
 * was tapped last.
 */
public class NewBidProjectApprovalDefinedAddActivity extends BaseActivity implements View.OnClickListener, BidProjectDefinedAddAdapter.AddCustomerItemClickListener, BidFileAttachmentAdapter.AddCustomerItemClickListener {
    private RecyclerViewRelease mCustomerInfo;
    /**
     * One entry per form row, in display order: group title rows (isTitle 1), field rows and the
     * extra winTenderPrice row. Bind rebuilds it on each load.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private BidProjectDefinedAddAdapter mInfoAdapter;
    private ImageSelectView mSelectView;
    private Button mCustomerAddBtn;
    private TextView mSaveAddProjectTx, mCheckProcessTx;
    /**
     * choiseMould names the list picker that the next 390, 6246 or 391 response fills. position is
     * the last tapped row. flowId and isRangePerson hold the current flow choice, and processOldId
     * and isOldRangePerson hold the flow loaded with the form. isAddType is 0 for submit and 1 for
     * save.
     */
    private int choiseMould, position, clientId, projectId, processOldId, processType, flowId, isRangePerson, isAddType, myWorkFlowId, isOldRangePerson;
    /**
     * Cleared when an upload starts and set back in every onSuccess and onFailure, so a second tap
     * while a submission is in flight does not send a second upload.
     */
    private Boolean sumbittype = true;
    /**
     * Set from the intent. onCreate turns "1" into "2". The value picks the form category, the
     * title, the flow type and the projecttype of the create call.
     */
    private String mCompanyCode = "", guid, number = "1";//项目录入类型
    /**
     * Participating units. Bind loads them from the units field's tenderChildRows, the unit
     * pickers replace the whole list, and on submit they go out as the units array.
     */
    private List<ParticipatingUnits> mProjectMore = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets the activity receive CopyPeople
        // picks and "Refresh" strings while it is alive.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        clientId = getIntent().getIntExtra("clientId", 0);//客户id
        projectId = getIntent().getIntExtra("projectId", 0);//项目id
        number = getIntent().getStringExtra("number");//项目录入类型
        guid = getIntent().getStringExtra("guid");
        // A non-empty intent title is set first, but the switch below sets its own title for
        // numbers 1 to 8.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mCheckProcessTx = (TextView) findViewById(R.id.check_process_tx);
        mSaveAddProjectTx = (TextView) findViewById(R.id.save_add_project_tx);
        mSaveAddProjectTx.setVisibility(View.VISIBLE);
        mSaveAddProjectTx.setOnClickListener(this);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);
        // The adapter must exist before the getData response reaches Bind, which calls
        // notifyDataSetChanged on it.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The selection comes back as requestCode 732 in onActivityResult, which hands the
                // paths to the image view for the later upload.
                Intent intent = new Intent(NewBidProjectApprovalDefinedAddActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Types 4 and 5 hide the image picker. Types 6 to 8 hide the save action and set
        // processType, which triggers the flow check below.
        switch (number) {
            case "1":
                setTitleContent("立项项目录入");
                // Type 1 is folded into type 2 here, so getData, the unit pickers and the create
                // URL all see "2".
                number = "2";
                break;
            case "2":
                setTitleContent("立项项目录入");
                break;
            case "3":
                setTitleContent("投标项目录入");
                break;
            case "4":
                setTitleContent("未中标项目录入");
                mSelectView.setVisibility(View.GONE);
                break;
            case "5":
                setTitleContent("中标项目录入");
                mSelectView.setVisibility(View.GONE);
                break;
            case "6":
                setTitleContent("转投标登记信息");
                processType = 25;
                mSaveAddProjectTx.setVisibility(View.GONE);
                break;
            case "7":
                setTitleContent("开标登记信息");
                processType = 26;
                mSaveAddProjectTx.setVisibility(View.GONE);
                break;
            case "8":
                setTitleContent("投标登记信息");
                processType = 67;
                mSaveAddProjectTx.setVisibility(View.GONE);
                break;
        }
        // The form load (355) and the flow check (5682) are in flight at the same time. onSuccess
        // describes how their flow fields interact.
        getData();
        // Only types 6, 7 and 8 set processType, so other types skip the check. For example, type
        // 7 asks with type=26 for this projectId.
        if (processType > 0) {
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + processType + "&projectid=" + projectId, 5682, this);
        }
    }

    /**
     * Maps the entry type to the form category sent as creategoryId: "3" gives 2, "5" gives 3, "4"
     * gives 4, and "2" or any unlisted value gives 1. The answer (id 355) goes to Bind. This runs
     * again after a save and on a "Refresh" event, and each time the whole list is rebuilt.
     */
    private void getData() {
        int i = 0;
        switch (number) {
            case "3":
                i = 2;
                break;
            case "4":
                i = 4;
                break;
            case "5":
                i = 3;
                break;
            case "6":
                i = 5;
                break;
            case "7":
                i = 6;
                break;
            case "8":
                i = 7;
                break;
            default:
                i = 1;
                break;
        }
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/TenderProject/GetTenderProjectAddField", 355
                , mapParameter(put("creategoryId", i), put("clientId", clientId), put("dataId", projectId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_new_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the flow picker for this projectId. The type is 25, 26 or 61 for entry types
            // 6, 7 and 8 and is left unset for the others. The choice returns as request 296.
            case R.id.check_process_tx:
                Intent intent = new Intent(NewBidProjectApprovalDefinedAddActivity.this, CheckProcessActivity.class);
                intent.putExtra("projectId", projectId);
                switch (number) {
                    case "6":
                        intent.putExtra("type", 25);
                        break;
                    case "7":
                        intent.putExtra("type", 26);
                        break;
                    case "8":
                        intent.putExtra("type", 61);
                        break;
                }
                startActivityForResult(intent, 296);
                break;
            case R.id.customer_add_btn:
                // Submit and save both reach _submit through the handler. isAddType only changes
                // how the 20872 answer is presented.
                isAddType = 0;//提交
                mHander.sendEmptyMessage(294);
                break;
            case R.id.save_add_project_tx:
                isAddType = 1;//保存
                mHander.sendEmptyMessage(294);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Resetting the flag lets the user retry. A failed form load (355) closes the screen
        // because there are no rows to show.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (id == 355) {
            finish();
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        // Every response, whatever its id, re-enables submission and clears the loading dialog
        // before it is dispatched.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (id == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (id == 20872) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // The activity is itself registered for String events, so it receives this post
                // too. Only "Refresh" makes it reload.
                EventBus.getDefault().post("BidAllProjectList");//更新全部项目列表
                BRConstants.sendBroadcastActivity(this, new String[]{"BidProjectInfo", "BidProjectLiaison", "BidProjectBidInfo", "BidProjectOpeningInfo"});
                // A save keeps the screen open and reloads the form from the server. A submit
                // shows the message through alertFins instead.
                if (isAddType == 1) {//保存时刷新页面
                    getData();
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        } else if (id == 20840) {
            // 20840 is the image upload. Its raw response string is passed on and becomes
            // otherfiles in submitBase.
            submitBase(result);
        } else if (id == 357) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
            }
        } else if (id == 390) {
            getDesignType(result);//项目类别等选项
        } else if (id == 6246) {
            getBankType(result);//开户银行,项目来源
        } else if (id == 391) {
            getUnitType(result);//中标单位,投标单位
        } else if (id == 5682) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                // The process row and approval button are shown only when the server reports
                // isEnable 1 for this flow type.
                if (jsonObject.getIntValue("isEnable") == 1) {//可登记
                    findViewById(R.id.process_linear).setVisibility(View.VISIBLE);
                    findViewById(R.id.customer_add_approval_btn).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.process_linear).setVisibility(View.GONE);
                    findViewById(R.id.customer_add_approval_btn).setVisibility(View.GONE);
                }
                // The flow from this check is used only while flowId is still 0. If Bind ran first
                // with a nonzero workFlow, that flow is kept; if this arrives first, Bind later
                // overwrites flowId. Example: Bind gives workFlow 0 and this gives workFlowId 12
                // with isRangePerson 1. flowId 12 then differs from processOldId 0, so submitBase
                // reads isRangePerson.
                if (flowId == 0) {
                    flowId = jsonObject.getIntValue("workFlowId");//流程id
                    isRangePerson = jsonObject.getIntValue("isRangePerson");//流程权限id
                    mCheckProcessTx.setText(jsonObject.getString("workFlowName"));//流程名
                }
            } else if (object.getIntValue("status") == 500) {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        }
    }

    /**
     * 项目类别等选项
     */
    private void getDesignType(String result) {
        // Turns a GetConlist answer, where data is a plain array, into parallel id and name
        // arrays. It then opens the picker that matches choiseMould. choiseMould 13, set by the
        // commonConfig row, is the only multiple choice. An empty array stops with a toast. A
        // missing array or a non-200 status shows nothing.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            String[] strs = null;
            Integer[] is = null;
            JSONArray array = object.getJSONArray("data");
            if (array != null) {
                strs = new String[array.size()];
                is = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    is[i] = jsonObject.getIntValue("id");
                    strs[i] = jsonObject.getString("name");
                }
                if (strs.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择项目类别", position, this);
                } else if (choiseMould == 1) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择项目来源", position, this);
                } else if (choiseMould == 2) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择招标内容", position, this);
                } else if (choiseMould == 7) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择招标范围", position, this);
                } else if (choiseMould == 8) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择中标法则", position, this);
                } else if (choiseMould == 9) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择开户银行", position, this);
                } else if (choiseMould == 11) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择公告中标单位", position, this);
                } else if (choiseMould == 12) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择中标状态", position, this);
                } else if (choiseMould == 13) {
                    BidProjectOperation.choiceMultipleData(mInfoList, mInfoAdapter, strs, is, "请选择客户品牌", position, this);
                } else if (choiseMould == 14) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择客户类别", position, this);
                }
            }
        }
    }

    /**
     * 开户银行,项目来源
     */
    private void getBankType(String result) {
        // Same shape as getDesignType, but it reads data.rows, the layout returned by the
        // sourcelist and banklist GET calls made for choiseMould 1 and 10. Here every mould, 13
        // included, uses the single-choice picker.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            String[] strs = null;
            Integer[] is = null;
            JSONArray array = object.getJSONObject("data").getJSONArray("rows");
            if (array != null) {
                strs = new String[array.size()];
                is = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    is[i] = jsonObject.getIntValue("id");
                    strs[i] = jsonObject.getString("name");
                }
                if (strs.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 0) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择项目类别", position, this);
                } else if (choiseMould == 1) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择项目来源", position, this);
                } else if (choiseMould == 2) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择招标方式", position, this);
                } else if (choiseMould == 3) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择报名方式", position, this);
                } else if (choiseMould == 4) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择投标单位", position, this);
                } else if (choiseMould == 5) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择合作方式", position, this);
                } else if (choiseMould == 6) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择招标内容", position, this);
                } else if (choiseMould == 7) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择招标范围", position, this);
                } else if (choiseMould == 8) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择中标法则", position, this);
                } else if (choiseMould == 9) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择保证金方式", position, this);
                } else if (choiseMould == 10) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择开户银行", position, this);
                } else if (choiseMould == 11) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择公告中标单位", position, this);
                } else if (choiseMould == 12) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择中标状态", position, this);
                } else if (choiseMould == 13) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择客户品牌", position, this);
                }
            }
        }
    }

    /**
     * 中标单位,投标单位
     */
    private void getUnitType(String result) {
        // Reads string ids from an upper-case ID key, so it uses the String[] form of
        // choiseSingleData. Only moulds 4 and 11 open a picker; any other mould ends without a
        // picker.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            String[] strs = null;
            String[] is = null;
            JSONArray array = object.getJSONObject("data").getJSONArray("rows");
            if (array != null) {
                strs = new String[array.size()];
                is = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    is[i] = jsonObject.getString("ID");
                    strs[i] = jsonObject.getString("name");
                }
                if (strs.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                if (choiseMould == 4) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择投标单位", position, this);
                } else if (choiseMould == 11) {
                    BidProjectOperation.choiseSingleData(mInfoList, mInfoAdapter, strs, is, "请选择公告中标单位", position, this);
                }
            }
        }
    }

    /**
     * Parses the form definition. It reads the flow fields, then for each category adds a title
     * row followed by its field rows, skipping Files fields. Example: fields A, Files, B yield
     * title, A, B, and B gets isHeightLine because it is last in fieldList. Units saved under
     * group 9's units field are copied into mProjectMore.
     */
    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        JSONObject jsonObject = JSON.parseObject(object.getString("data"));
        // flowId and processOldId start equal. submitBase later compares them to decide whether
        // the loaded isOldRangePerson or a newly picked isRangePerson decides reviewer selection.
        flowId = jsonObject.getIntValue("workFlow");//流程
        processOldId = jsonObject.getIntValue("workFlow");
        isOldRangePerson = jsonObject.getIntValue("isRangePerson");//流程权限
        myWorkFlowId = jsonObject.getIntValue("myWorkFlow");//流程
        mCheckProcessTx.setText(jsonObject.getString("workFlowName"));//流程
        // Both lists are cleared before refilling, so a reload after a save does not duplicate
        // rows or units.
        mInfoList.clear();
        mProjectMore.clear();
        JSONArray categoryList = JSON.parseArray(jsonObject.getString("categoryList"));
        if (categoryList != null) {
            for (int i = 0; i < categoryList.size(); i++) {
                // Each element is reparsed from its string form, and null results are skipped.
                JSONObject itemObject = JSON.parseObject(categoryList.get(i).toString());
                if (itemObject != null) {
                    BidCustomAttrs customAttrs = new BidCustomAttrs();
                    customAttrs.id = itemObject.getIntValue("id");//分组id
                    customAttrs.isTitle = 1;//标题
                    customAttrs.name = itemObject.getString("categoryName");//分组名称
                    // Group 9's title row gets this keyName, and getDefineTypeIntent maps it to
                    // the company picker (request 293).
                    if (customAttrs.id == 9) {//参与单位
                        customAttrs.keyName = "参与单位";//参与单位
                    } else {
                        customAttrs.keyName = itemObject.getString("categoryName");//分组名称
                    }
                    mInfoList.add(customAttrs);
                    JSONArray fieldList = JSON.parseArray(itemObject.getString("fieldList"));//数据集合
                    if (fieldList != null) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            JSONObject fieldObject = JSON.parseObject(fieldList.get(j).toString());
                            if (fieldObject != null) {
                                BidCustomAttrs customAttrs1 = new BidCustomAttrs();
                                // Only the first field of a group carries the group id as
                                // parentId. The units check below therefore uses the group's own
                                // id, so saved units load wherever "units" sits in group 9.
                                if (j == 0) {
                                    customAttrs1.parentId = itemObject.getIntValue("id");//分组id
                                }
                                customAttrs1.id = fieldObject.getIntValue("id");//字段id
                                customAttrs1.name = fieldObject.getString("title");//名称
                                customAttrs1.keyName = fieldObject.getString("keyName");//对应key
                                // This check runs before anything is added, so Files fields never
                                // reach mInfoList or the submitted JSON.
                                if (customAttrs1.keyName.equals("Files")) {
                                    continue;//附件
                                }
                                if (customAttrs.id == 9 && customAttrs1.keyName.equals("units")) {//参与单位(加载已填写信息)
                                    JSONArray tenderChildRows = JSON.parseArray(fieldObject.getString("tenderChildRows"));
                                    if (tenderChildRows != null) {
                                        for (int k = 0; k < tenderChildRows.size(); k++) {
                                            JSONObject childObject = tenderChildRows.getJSONObject(k);
                                            if (childObject != null) {
                                                ParticipatingUnits units = new ParticipatingUnits();
                                                units.id = childObject.getString("ID");//ID
                                                units.name = childObject.getString("name");//名称
                                                units.bidder = childObject.getString("bidder");//截标人
                                                // The stored sort is loaded here, but getUnitsArray
                                                // renumbers the units by list order on submit.
                                                units.sort = childObject.getIntValue("sort");//排名
                                                units.lowerRate = childObject.getString("lowerRate");//下浮率
                                                units.tenderPrice = childObject.getString("tenderPrice");//投标价
                                                units.tenderDuration = childObject.getString("tenderDuration");//投标工期
                                                units.businessScore = childObject.getString("businessScore");//商务标分数
                                                units.creditScore = childObject.getString("creditScore");//信用标分数
                                                units.skillScore = childObject.getString("skillScore");//技术标分数
                                                units.totalScore = childObject.getString("totalScore");//总分
                                                units.remark = childObject.getString("remark");//备注
                                                mProjectMore.add(units);
                                            }
                                        }
                                    }
                                }
                                customAttrs1.inputHint = fieldObject.getString("defaultContent");//输入提示语
                                customAttrs1.type = fieldObject.getIntValue("type");//参数
                                // For text types 1, 2 and 9, getType gives 1 when status is
                                // nonzero and 0 otherwise. Any other type keeps its own number, so
                                // isinput 1 marks exactly the editable text rows that _submit
                                // reads back.
                                customAttrs1.isinput = getType(fieldObject.getIntValue("type"), fieldObject.getIntValue("status"));//输入类型
                                customAttrs1.auIcon = getDefineTypeIcon(customAttrs1.type);//附属图标
                                customAttrs1.auStr = "";//附属文字
                                // status feeds ishide, editStatus and the isinput decision.
                                customAttrs1.isRequired = fieldObject.getIntValue("checkNull");///1 填写   2 不填
                                customAttrs1.ishide = fieldObject.getIntValue("status");//0不显示  1显示
                                customAttrs1.editStatus = fieldObject.getIntValue("status");//0不能修改  1可以修改
                                customAttrs1.number = fieldObject.getIntValue("number");
                                customAttrs1.isSystemField = fieldObject.getIntValue("isSystemField");//0自定义字段  1系统字段
                                customAttrs1.customLabelDataID = fieldObject.getIntValue("customLabelDataID");//记录id
                                // System fields take their selection id from remarkId and custom
                                // fields from customLableItemInfo. Both serializers read it back
                                // as choiseId.
                                if (customAttrs1.isSystemField == 1) {
                                    customAttrs1.choiseId = fieldObject.getIntValue("remarkId");//系统字段选择id
                                } else {
                                    customAttrs1.choiseId = fieldObject.getIntValue("customLableItemInfo");//自定义字段选择id
                                }
                                customAttrs1.choiseIdStr = fieldObject.getString("muliteItemID");//数据id
                                customAttrs1.code = fieldObject.getString("code");//code
                                customAttrs1.inputStr = fieldObject.getString("remark");//内容
                                if (j == fieldList.size() - 1) {
                                    customAttrs1.isHeightLine = 1;//1粗分割线   0细分割线
                                }
                                //关联数据
                                customAttrs1.childList = new ArrayList<>();
                                JSONArray childRows = fieldObject.getJSONArray("childRows");
                                if (childRows != null && childRows.size() > 0) {
                                    for (int k = 0; k < childRows.size(); k++) {
                                        JSONObject childObject = childRows.getJSONObject(k);
                                        if (childObject != null) {
                                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                            childBean.id = childObject.getIntValue("id");//自增id
                                            childBean.checkStatus = childObject.getIntValue("isCheck");//选中状态
                                            childBean.remark = childObject.getString("remark");//内容
                                            childBean.code = childObject.getString("code");//自定义id
                                            childBean.labelData = childObject.getString("selectCustomLabelData");
                                            customAttrs1.childList.add(childBean);
                                        }
                                    }
                                }
                                //图片
                                JSONArray fileRows = fieldObject.getJSONArray("fileRows");
                                if (fileRows != null && fileRows.size() > 0) {
                                    for (int k = 0; k < fileRows.size(); k++) {
                                        JSONObject imageObject = fileRows.getJSONObject(k);
                                        if (imageObject != null) {
                                            FileProjectDynamic imageBean = new FileProjectDynamic();
                                            // File paths are appended to choiseIdStr with commas.
                                            // An empty muliteItemID with paths a and b gives
                                            // "a,b"; a non-empty one keeps its value in front,
                                            // giving "x,a,b".
                                            if (TextUtils.isEmpty(customAttrs1.choiseIdStr)) {
                                                customAttrs1.choiseIdStr = imageObject.getString("path");
                                            } else {
                                                customAttrs1.choiseIdStr = customAttrs1.choiseIdStr + "," + imageObject.getString("path");
                                            }
                                            imageBean.url = imageObject.getString("path");
                                            customAttrs1.imageRows.add(imageBean);
                                        }
                                    }
                                }
                                mInfoList.add(customAttrs1);
                                // A wintp field is followed by an extra editable type 9 row for
                                // the announced winning price. It is a system field with keyName
                                // winTenderPrice, so its text goes into the json object under that
                                // key.
                                if (customAttrs1.keyName.equals("wintp")) {
                                    //公告中标价格
                                    BidCustomAttrs customAttrs2 = new BidCustomAttrs();
                                    customAttrs2.name = "公告中标价格";
                                    customAttrs2.code = "winTenderPrice";
                                    customAttrs2.keyName = "winTenderPrice";
                                    customAttrs2.inputHint = "请输入中标价格";//输入提示语
                                    customAttrs2.isSystemField = 1;//0自定义字段  1系统字段
                                    customAttrs2.editStatus = 1;//0不能修改  1可以修改
                                    customAttrs2.isShow = 1;//0不显示  1显示
                                    customAttrs2.inputStr = "";//内容
                                    customAttrs2.type = 9;//参数
                                    // getType(1, 1) returns 1, so this row is scraped from its
                                    // EditText like any other editable text field.
                                    customAttrs2.isinput = getType(1, 1);//输入类型
                                    customAttrs2.auIcon = getDefineTypeIcon(customAttrs2.type);//附属图标
                                    mInfoList.add(customAttrs2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A single full refresh after all rows are built.
        mInfoAdapter.notifyDataSetChanged();
    }

    private void initSwap() {
        // Bind and the result handlers only change mInfoList and then notify this adapter.
        mInfoAdapter = new BidProjectDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//图片上传
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 4901 && resultCode == 293) {
            // Each branch below updates the row at position, the index stored by the last
            // onItemClick. The list therefore must not have been rebuilt since that tap.
            BidCustomAttrs customAttrs = mInfoList.get(position);
            // The picked id is stored as text. For example, choseId 7 becomes "7", and a missing
            // extra becomes "0".
            customAttrs.choiseIdStr = data.getIntExtra("choseId", 0) + "";
            customAttrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) {//非关联字段，员工
            BidCustomAttrs customAttrs = mInfoList.get(position);
            // Employee picks from the person screen (request 256) store the returned id string and
            // name on the tapped person row.
            customAttrs.choiseIdStr = data.getStringExtra("addId");//员工id
            customAttrs.inputStr = data.getStringExtra("addName");//员工名
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 305 && resultCode == 5414) {//客户
            BidCustomAttrs customAttrs = mInfoList.get(position);
            // The project id goes into both choiseId and choiseIdStr, so it is sent whichever
            // serializer path the row takes.
            customAttrs.choiseId = data.getIntExtra("projectId", 0);//项目id
            customAttrs.choiseIdStr = data.getIntExtra("projectId", 0) + "";//项目id
            customAttrs.inputStr = data.getStringExtra("projectName");//项目名
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) {//业主联系人
            BidCustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("liaisonId");//联系人id
            customAttrs.inputStr = data.getStringExtra("liaisonName");//联系人
            customAttrs.mLiaisonList.clear();
            // The checked contacts are kept on the row and passed back as checklist the next time
            // wlusers is tapped.
            customAttrs.mLiaisonList.addAll((List) data.getSerializableExtra("checklist"));
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 4097 && resultCode == 5426) {//图片
            BidCustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseIdStr = data.getStringExtra("result");//图片地址
            // Replaces the row's imageRows with the picker's list. inputStr shows the count, so
            // size 3 gives "3个".
            customAttrs.imageRows = (ArrayList<FileProjectDynamic>) data.getSerializableExtra("imageRows");
            customAttrs.inputStr = data.getIntExtra("size", 0) + "个";//数量
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 291 && resultCode == 4691) {//参与单位
            // Only moretype 1 replaces the units and updates the row text, so 2 units give 已选择2个.
            // getDefineTypeIntent sends moretype 1 in both of its units branches.
            if (data.getIntExtra("moretype", 1) == 1) {
                mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");//参与单位
                BidCustomAttrs customAttrs = mInfoList.get(position);
                customAttrs.inputStr = "已选择" + mProjectMore.size() + "个";
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 293 && resultCode == 4691) {//参与单位
            // The company picker for group 9's title row only swaps the units list. No row text
            // changes.
            mProjectMore = (List<ParticipatingUnits>) data.getSerializableExtra("projectMore");//参与单位
        } else if (requestCode == 296 && resultCode == 293) {//审批流程
            // A newly picked flow makes flowId differ from processOldId unless the same flow is
            // chosen again. Reviewer selection then follows this isRangePerson.
            flowId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            mCheckProcessTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 294 && resultCode == 5414) {//投标单位
            BidCustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("projectId", 0);
            customAttrs.choiseIdStr = data.getIntExtra("projectId", 0) + "";
            customAttrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 295 && resultCode == 5414) {//公告中标单位
            BidCustomAttrs customAttrs = mInfoList.get(position);
            customAttrs.choiseId = data.getIntExtra("projectId", 0);//类型id
            customAttrs.choiseIdStr = data.getIntExtra("projectId", 0) + "";
            customAttrs.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, customAttrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 4902 && resultCode == 293) {
            try {
                BidCustomAttrs customAttrs = mInfoList.get(position);
                // Unlike 4901, this sets only choiseId and leaves choiseIdStr as it was loaded.
                // Any exception is printed instead of thrown.
                customAttrs.choiseId = data.getIntExtra("choseId", 0);
                customAttrs.inputStr = data.getStringExtra("choseName");
                mInfoList.set(position, customAttrs);
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        // The index is stored before dispatch because every later picker result and callback
        // writes to mInfoList at this position.
        this.position = position;
        try {
            if (parent.getId() == R.id.customer_info_recycler) {//客户信息
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyName, mInfoList, mInfoAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease custom, int position) {
        // Only the index is recorded. The auxiliary tap itself has no action here.
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, final int position, String number) {
        // Only the index is recorded. The reported number is not used.
        this.position = position;
    }

    /**
     * Copies the text of every editable row back into inputStr, not just the reported one. It
     * assumes child i of the RecyclerView is row i, which holds only while every row is laid out.
     * If the counts differ, it returns without copying anything.
     */
    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String inputStr) {
        //输入内容
        try {
            if (parent.getId() == R.id.customer_info_recycler) {//客户信息
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                        return;
                    }
                    if (mInfoList.get(i).isinput == 1) {
                        // The input_edit view is looked up inside the third child of the row's
                        // LinearLayout. Any other item layout throws, and the catch shows the
                        // error dialog.
                        EditText mInputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(2)).findViewById(R.id.input_edit);
                        BidCustomAttrs customAttrs = mInfoList.get(i);
                        customAttrs.inputStr = mInputEdit.getText().toString();
                        mInfoList.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * Type 99 opens the image screen before any key check. Otherwise the keyName picks the action,
     * unlisted keys do nothing, and rows with an empty keyName go to BidProjectOperation. Lookup
     * keys set choiseMould and only send a request (390 or 6246). The picker opens later, when
     * onSuccess parses the answer.
     */
    private void getDefineTypeIntent(int mStype, String mSkey, List<BidCustomAttrs> mList, BidProjectDefinedAddAdapter mAdapter) {
        if (mStype == 99) {//图片
            startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, BidMakeImageFileActivity.class).putExtra("title", mInfoList.get(position).name).putExtra("imageRows", mInfoList.get(position).imageRows), 4097);
            return;
        }
        if (!TextUtils.isEmpty(mSkey)) {
            switch (mSkey) {
                case "clientName":
                    startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, CheckCustomerActivity.class), 305);
                    break;
                case "projectType":
                    choiseMould = 0;
                    setLoadingDiaLog(true);
                    // GetConlist type codes per key: projectType 25, tenderType 26, applyType 27,
                    // cooperationType 28, tenderContent 29, tenderScope 30, tenderRules 31 and
                    // commonConfig 55. Each request is capped at pageSize 100.
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 25), put("pageSize", 100)), this);
                    break;
                case "source":
                    choiseMould = 1;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=sourcelist", 6246, this);
                    break;
                case "tenderType":
                    choiseMould = 2;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 26), put("pageSize", 100)), this);
                    break;
                case "applyType":
                    choiseMould = 3;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 27), put("pageSize", 100)), this);
                    break;
                case "tenderUnits":
                    choiseMould = 4;
                    // The unit picker answers through requestCode 294, not getUnitType.
                    // onActivityResult sets choiseId and choiseIdStr from the returned projectId.
                    startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, ParticipatingUnitsActivity.class).putExtra("title", "投标单位"), 294);
                    break;
                case "cooperationType":
                    choiseMould = 5;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 28), put("pageSize", 100)), this);
                    break;
                case "tenderContent":
                    choiseMould = 6;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 29), put("pageSize", 100)), this);
                    break;
                case "tenderScope":
                    choiseMould = 7;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 30), put("pageSize", 100)), this);
                    break;
                case "tenderRules":
                    choiseMould = 8;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 31), put("pageSize", 100)), this);
                    break;
                case "depositType":
                    choiseMould = 9;
                    // choiseMould is set, but the selection is handled by BidProjectOperation for
                    // this row type.
                    BidProjectOperation.getDefineTypeIntent(mStype, mList, mAdapter, this, position);
                    break;
                case "commonConfig":
                    choiseMould = 13;
                    setLoadingDiaLog(true);
                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlist", 390
                            , mapParameter(put("projectId", projectId), put("type", 55), put("pageSize", 100)), this);
                    break;
                case "accountBank":
                    choiseMould = 10;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=banklist", 6246, this);
                    break;
                case "wlusers":
                    startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, CheckLiaisonActivity.class).putExtra("checklist", (Serializable) mInfoList.get(position).mLiaisonList), 257);
                    break;
                case "units":
                    // Tender entry (number 3) also passes floatingRate 1. Both branches send the
                    // current units and return as request 291.
                    if (number.equals("3")) {
                        startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1).putExtra("floatingRate", 1), 291);
                    } else {
                        startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, BidCheckParticipatingUnitsActivity.class).putExtra("projectMore", (Serializable) mProjectMore).putExtra("moretype", 1), 291);
                    }
                    break;
                case "wintp":
                    BidProjectOperation.getDefineTypeIntent(mStype, mList, mAdapter, this, position);
                    break;
                case "winTenderUnit":
                    choiseMould = 11;
                    // The winning unit also returns through onActivityResult (request 295), in the
                    // same way as the tender unit.
                    startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, ParticipatingUnitsActivity.class).putExtra("title", "公告中标单位"), 295);
                    break;
                case "winTenderStatus":
                    choiseMould = 12;
                    // The status choices depend on the entry type. Type 4 offers only 未中标 with id
                    // 2, type 5 only 已中标 with id 1, and other types both. The final argument is 0
                    // for type 4 and 1 for the others.
                    switch (number) {
                        case "4"://未中标
                            String[] strs = new String[]{"未中标"};
                            Integer[] is = new Integer[]{2};
                            BidProjectOperation.choiseSingleData(mList, mAdapter, strs, is, "请选择中标状态", position, this, 0);
                            break;
                        case "5"://中标
                            String[] strs1 = new String[]{"已中标"};
                            Integer[] is1 = new Integer[]{1};
                            BidProjectOperation.choiseSingleData(mList, mAdapter, strs1, is1, "请选择中标状态", position, this, 1);
                            break;
                        default://默认
                            String[] strs2 = new String[]{"已中标", "未中标"};
                            Integer[] is2 = new Integer[]{1, 2};
                            BidProjectOperation.choiseSingleData(mList, mAdapter, strs2, is2, "请选择中标状态", position, this, 1);
                            break;
                    }
                    break;
                case "ProjectGradeInfo":
                    startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, ChoseCustomerTypeActivity.class), 4902);
                    break;
                case "createDate":
                    // The dialog opens on today's date. It writes year-month-day with the 0-based
                    // month raised by one and no zero padding, so month index 2 and day 5 end the
                    // text in -3-5.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            //监听选择的按钮
                            BidCustomAttrs customAttrs = mList.get(position);
                            customAttrs.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                            mList.set(position, customAttrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    //设置输入框不可编辑
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    // The result is written from the callback into the row at position, which is
                    // captured when the date is set.
                    dialog.show();
                    break;
                case "bidSubmitter":
                case "costEngineer":
                case "technicalDirector":
                case "businessManager":
                case "programManager":
                    // All five person keys share request 256 and num 1 in the bundle. The result
                    // is written to whichever of these rows was tapped.
                    Intent intent = new Intent(NewBidProjectApprovalDefinedAddActivity.this, XZPersonnelActivity.class);
                    Bundle personBundle = new Bundle();
                    personBundle.putInt("num", 1);
                    intent.putExtra("data", personBundle);
                    startActivityForResult(intent, 256);
                    break;
                case "prospectTime"://踏勘时间
                case "planTenderTime"://计划投标
                case "realTenderTime"://开标时间
                case "planBeginTime"://预计开工时间
                case "realContractTime"://实际签约时间
                case "tenderEndTime"://标书截止时间
                case "answerTime"://答疑时间
                case "planDepositTime"://保证金截止时间
                    // The string from DateTimeDialog is stored in inputStr unchanged for all these
                    // time keys.
                    new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String dateTime) {
                            //监听选择的按钮
                            BidCustomAttrs customAttrs = mList.get(position);
                            customAttrs.inputStr = dateTime;
                            mList.set(position, customAttrs);
                            mAdapter.notifyItemChanged(position);
                        }
                    }).show();
                    break;
                case "参与单位":
                    // This key is the one Bind gives group 9's title row, so tapping that header
                    // opens the company picker.
                    startActivityForResult(new Intent(NewBidProjectApprovalDefinedAddActivity.this, BidCheckCompanyActivity.class).putExtra("projectMore", (Serializable) mProjectMore), 293);
                    break;
                default:
                    break;
            }
        } else {
            // Rows without a keyName are handled by BidProjectOperation according to the field
            // type alone.
            BidProjectOperation.getDefineTypeIntent(mStype, mList, mAdapter, this, position);
        }
    }

    public void onEventMainThread(CopyPeople people) {//接收推送过来的数据
        try {
            if (people != null) {
                // Person picks delivered by EventBus go to the row at position. Events missing a
                // name or an id are dropped. If position is out of range, the catch shows a toast
                // instead.
                if (!TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                    BidCustomAttrs customAttrs = mInfoList.get(position);
                    customAttrs.choiseIdStr = people.stringId;//id
                    customAttrs.inputStr = people.name;//名称
                    mInfoList.set(position, customAttrs);
                    mInfoAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    public void onEventMainThread(String messageResult) {//接收推送过来的数据
        // Any other string is ignored, including the BidAllProjectList that this activity posts
        // itself.
        if (!TextUtils.isEmpty(messageResult)) {
            if (messageResult.equals("Refresh")) {
                getData();
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        /** 强制回收 */
        System.gc();
    }

    private Handler mHander = new Handler() {
        // Any message runs _submit on the main thread. The 294 code sent by onClick is not
        // checked.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    /**
     * Works in three steps: scrape the editable text rows, check the required rows, then upload
     * the images as request 20840. A successful upload leads to submitBase. A scraping error or an
     * empty required value stops with the dialog cleared.
     */
    private void _submit() {
        setLoadingDiaLog(true);
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                // Unlike onInputContent, this breaks instead of returning. When not every row is
                // laid out, validation runs on the values kept from earlier onInputContent calls.
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }
                if (mInfoList.get(i).isinput == 1) {
                    EditText mInputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(2)).findViewById(R.id.input_edit);
                    BidCustomAttrs customAttrs = mInfoList.get(i);
                    customAttrs.inputStr = mInputEdit.getText().toString();
                    mInfoList.set(i, customAttrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        //非空验证
        boolean result = false;
        String message = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs customAttrs = mInfoList.get(i);
            // A row is required when isRequired is 1, or when it is 2 and isShow is 0. The first
            // empty one ends the scan, so an empty required 项目名称 gives "项目名称必填项不能为空！".
            if (customAttrs.isRequired == 1 || (customAttrs.isRequired == 2 && customAttrs.isShow == 0)) {
                if (TextUtils.isEmpty(customAttrs.inputStr)) {
                    message = customAttrs.name + "必填项不能为空！";
                    result = true;
                    break;
                }
            }
        }
        if (result) {
            ToastUtils.showShortCenterToast(this, message);
            setLoadingDiaLog(false);
            return;
        }
        // While an earlier submission is in flight, nothing is sent, and the loading dialog set
        // above stays until that request answers. The upload call is made even with no images
        // selected; only the status text depends on the count.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Builds the request map. json holds the system fields plus otherfiles and units, and
     * customEntityStr holds the custom field array, next to companycode and guid. Entry types 6
     * and 7 post to turntender with the flow id. Every other entry type, 8 included, posts to add
     * with projecttype set to number.
     */
    private void submitBase(String otherfile) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        getDefineCustomerObject(mInfoList, object);
        if (!TextUtils.isEmpty(otherfile)) {
            object.put("otherfiles", otherfile);
        }
        String json = "";
        String jsonArray = "";
        try {
            object.put("units", getUnitsArray(mProjectMore));//参与单位
            json = object.toString();
            jsonArray = getDefineCustomerArray(mInfoList).toString();//自定义字段
            map.put("json", TextUtils.isEmpty(json) ? "" : json);
            map.put("customEntityStr", TextUtils.isEmpty(jsonArray) ? "" : jsonArray);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        map.put("companycode", mCompanyCode);
        map.put("guid", guid + "");
        setLoadingDiaLog(true);
        boolean isApproval = false;//是否需要选择审核人
        // The loaded flow's permission applies while the flow is unchanged; after a new pick, the
        // picked one applies. Example: loaded flow 12 with isOldRangePerson 1 needs reviewers, but
        // picking flow 15 with isRangePerson 0 posts directly.
        if (flowId == processOldId) {
            isApproval = isOldRangePerson == 1;
        } else {
            isApproval = isRangePerson == 1;
        }
        // type=0 is sent for entry type 6 and type=1 with v=2 for entry type 7. Both answer as
        // 20872.
        if (number.equals("6") || number.equals("7")) {//转投标、开标
            String path = "";
            if (number.equals("6")) {
                path = "/mobilehandle/tender/tenderProject.ashx?action=turntender&type=0&flowId=" + flowId + "&projectId=" + projectId;
            } else {
                path = "/mobilehandle/tender/tenderProject.ashx?action=turntender&v=2&type=1&flowId=" + flowId + "&projectId=" + projectId;
            }
            // When reviewers are needed, SelectNodeReviewerManager sends path and map with id
            // 20872. Submission is re-enabled here and the loading dialog is handed to it.
            if (isApproval) {//选择节点审核人
                setLoadingDiaLog(false);
                sumbittype = true;
                SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, myWorkFlowId, 26).getView(path, map, 20872);
            } else {//执行下一步
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST(path, 20872, map, this);
            }
        } else {//创建项目
            _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderProject.ashx?action=add&v=3&projecttype=" + number, 20872, map, this);
        }
    }

    /**
     * Writes each system-field row into object under its keyName, skipping custom rows and title
     * rows. The value depends on type. A type 3 row with choiseId 40 gives 40. A type 5 row with
     * choiseId 0 and choiseIdStr "5,7" gives "5,7". A positive choiseId wins over choiseIdStr.
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> list, JSONObject object) {
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs customAttrs = list.get(i);
            if (customAttrs.isSystemField == 0 || customAttrs.isTitle == 1)
                continue;
            // commonConfig is checked before the type, so its choiseIdStr is sent whatever its
            // type.
            if (customAttrs.keyName.equals("commonConfig")) {
                object.put(customAttrs.keyName, customAttrs.choiseIdStr);//普通配置
            } else if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {//输入框
                object.put(customAttrs.keyName, customAttrs.inputStr);
            } else if (customAttrs.type == 99) {//图片
                object.put(customAttrs.keyName, customAttrs.choiseIdStr);
            } else if (customAttrs.type == 3) {//项目
                object.put(customAttrs.keyName, customAttrs.choiseId);
            } else {
                // Because of the string concatenation, a null choiseIdStr is sent as the text
                // "null".
                object.put(customAttrs.keyName, customAttrs.choiseId > 0 ? customAttrs.choiseId : customAttrs.choiseIdStr + "");
            }
        }
    }

    /**
     * One entry per custom field, with title rows skipped. remark holds the value. For text types
     * it is inputStr, for example "abc" gives "abc". For other types
     * it is choiseIdStr alone.
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs customAttrs = list.get(i);
            if (customAttrs.isSystemField == 1 || customAttrs.isTitle == 1)
                continue;
            JSONObject object = new JSONObject();
            // ID, customLableInfo and customLableItemInfo carry customLabelDataID, the field id
            // and choiseId, as loaded or as picked since.
            object.put("ID", customAttrs.customLabelDataID);
            object.put("number", customAttrs.number);
            object.put("type", customAttrs.type);
            object.put("title", customAttrs.name);
            object.put("customLableInfo", customAttrs.id);
            object.put("customLableItemInfo", customAttrs.choiseId);
            if (customAttrs.type == 1 || customAttrs.type == 2 || customAttrs.type == 8 || customAttrs.type == 9) {//输入框
                object.put("remark", customAttrs.inputStr);
            } else {
                object.put("remark", customAttrs.choiseIdStr);
            }
            array.add(object);
        }
        return array;
    }

    /**
     * Serializes the units in list order. sort is renumbered from the position, so three units go
     * out as 1, 2 and 3 whatever sort they were loaded with.
     */
    private JSONArray getUnitsArray(List<ParticipatingUnits> list) {
        JSONArray array1 = new JSONArray();
        for (int j = 0; j < list.size(); j++) {
            ParticipatingUnits units = list.get(j);
            JSONObject object1 = new JSONObject();
            object1.put("ID", units.id);//ID
            object1.put("name", units.name);//名称
            object1.put("bidder", units.bidder);//截标人
            object1.put("sort", j + 1);//排名
            // lowerRate is left out for entry type 3. For other types it is sent, as "" when null.
            if (!number.equals("3"))//投标项目不传下浮率
                object1.put("lowerRate", units.lowerRate == null ? "" : units.lowerRate);//下浮率
            object1.put("tenderPrice", units.tenderPrice);//投标金额
            object1.put("tenderDuration", units.tenderDuration);//投标工期
            object1.put("businessScore", units.businessScore);//商务标分数
            object1.put("creditScore", units.creditScore);//信用标分数
            object1.put("skillScore", units.skillScore);//技术标分数
            object1.put("totalScore", units.totalScore);//总分
            object1.put("remark", units.remark);//备注
            array1.add(object1);
        }
        return array1;
    }

    /**
     * Types 3 to 7 and 99 get the arrow and type 8 the time icon. All others, text types included,
     * get the transparent drawable.
     */
    private int getDefineTypeIcon(int type) {//附属图标
        if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 99) {//项目客户联系人
            return R.drawable.arrow;//箭头
        } else if (type == 8) {//日历
            return R.mipmap.time2;
        } else if (type == 1 || type == 2 || type == 9) {//文本
            return R.drawable.transparent;//透明
        } else {
            return R.drawable.transparent;//透明
        }
    }

    /**
     * Only text types depend on the edit status. getType(9, 0) is 0, getType(2, 1) is 1 and
     * getType(8, 1) is 8.
     */
    private int getType(int type, int keytype) {//输入类型
        if (type == 1 || type == 2 || type == 9) {//文本
            if (keytype == 0) {//不能修改
                return 0;
            } else {//可以修改
                return 1;
            }
        } else {
            return type;
        }
    }
}
