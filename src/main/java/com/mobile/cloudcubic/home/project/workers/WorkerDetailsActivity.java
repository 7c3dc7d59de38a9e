/*
 * Shows the work-dispatch details for one project and lets the user open the approval flow, open
 * the linked contract, reveal or dial the client's number, and call or text project staff.
 * onCreate reads projectId, registers a receiver, builds the static views and calls getData, which
 * requests the record with request code 357. onSuccess routes each response by its request code:
 * 357 goes to getDateList, which rebuilds every dynamic row, the personnel list and strip, the
 * remark, the images and the approval row; 5765 writes the revealed client mobile into the contact
 * row. Pull-down refresh and the "ContractCombinationDetails" broadcast both reload through
 * getData, and onClick dispatches on resource ids and on numeric ids assigned to rows built in
 * code.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.workers.adapter.PersonnelAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.AttachedPictorialView;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 派工详情
 */
public class WorkerDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or unregistering throws.
     */
    private BroadCast mBroadReceiver;
    private PullToRefreshScrollView mScrollView;
    private int projectId;
    /**
     * clientMobile is first set from the record, then replaced by the 5765 response when the
     * number has to be fetched; onClick dials whatever it holds.
     */
    private String projectName, clientMobile;
    private LinearLayout detailsLinear;
    /**
     * personnelCount counts only staff entries with an id above zero, while the list also holds
     * unassigned roles; module is sent back with the client-mobile request.
     */
    private int personnelCount, module;
    /**
     * Reassigned to a freshly inflated list on every parse, so onClick's expand toggle acts on the
     * list from the latest load.
     */
    private ListViewScroll mOpinionList; // 相关人员列表
    private LinearLayout mHorizontalView; // 相关人员（横向）
    private TextView projectPersonNum; // 项目人员
    private TextView remarkTx;// 备注
    private LinearLayout procedureRela;// 审批流程
    private TextView procedureNameTx;// 流程名称
    /**
     * Zero means the record has no approval flow and the approval row is hidden; otherwise it is
     * sent as "id" to ApprovalDetailsNewActivity.
     */
    private int myWorkFlowId; // 审批流程id
    private AttachedPictorialView mRecyclerGird; // 图片
    /**
     * Cleared and refilled on each parse so a refresh does not add images twice.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();
    private LinearLayout pics_img_linear;
    private View workersView;
    /**
     * Rotated to 180 while the personnel list is expanded and back to 0 when collapsed.
     */
    private View mMeasureAntiIcon; //相关人员展开图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to 0 when the intent carries no projectId, and that 0 is then sent in every
        // request.
        projectId = getIntent().getIntExtra("projectId", 0);

        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("ContractCombinationDetails");
        // Only broadcasts with this exact action reach BroadCast, which reloads the record.
        registerReceiver(mBroadReceiver, intentFilter);

        // Views must be bound before getData, because its response calls
        // mScrollView.onRefreshComplete and fills these views.
        initView();
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_workers_new_workers_details_activity);
    }

    private void initView() {
        detailsLinear = findViewById(R.id.details_linear);
        workersView = findViewById(R.id.workers_view);

        mScrollView = findViewById(R.id.pullScrollview);
        // BOTH allows pulling in either direction; only pull-down reloads, and pull-up just ends
        // the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        pics_img_linear = findViewById(R.id.pics_img_linear);
        mRecyclerGird = findViewById(R.id.listview_contractinfo_rl);
        projectPersonNum = findViewById(R.id.project_person_num);
        mHorizontalView = findViewById(R.id.tab_correlation_people);
        remarkTx = findViewById(R.id.remark_tx);
        procedureRela = findViewById(R.id.procedure_linear);
        procedureNameTx = findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
    }

    //获取数据
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is what makes onSuccess send this response to getDateList.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/AssignWork/GetAssignWorkInfo?v=1.0&projectId=" + projectId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String str, int requestCode) {
        setLoadingDiaLog(false);
        // Called for every response, so the pull spinner stops whatever request finished.
        mScrollView.onRefreshComplete();
        if (requestCode == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(str);
            int status = jsonObject.getIntValue("status");
            // On success other screens get a "design_contract" broadcast and this screen reloads;
            // any other status shows the server message in an alert.
            if (status == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(this, jsonObject.getString("msg"), str);
            }
        } else if (requestCode == 357) {
            getDateList(str);
        } else if (requestCode == 5765) {
            JSONObject jsonObject = Utils.jsonIsTrue(str);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                clientMobile = jsonObject.getString("data");
                // 100001038 is the content id that getChoiceGroup gave the contact row, so this
                // finds the row only after getDateList has built it.
                TextView textView = detailsLinear.findViewById(100001038);
                textView.setText(jsonObject.getString("data"));
            } else {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // If the main record cannot be loaded the screen closes; failures of other requests are
        // only reported.
        if (requestCode == 357) {
            finish();
        }
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "派工详情";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    //数据解析
    private void getDateList(String json) {
        // The status check uses Utils.jsonIsTrue; a status other than 200 shows an alert and
        // leaves the views untouched.
        JSONObject object = Utils.jsonIsTrue(json);
        int status = object.getIntValue("status");
        if (status != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        // The record sits two levels down, under "data" and then under that object's own "data";
        // getString followed by parseObject reads it whether each level arrives as an object or as
        // JSON text.
        object = JSON.parseObject(json);
        object = JSON.parseObject(object.getString("data"));
        JSONObject dataObject = JSON.parseObject(object.getString("data"));
        // A missing record returns early, keeping the rows from the previous load.
        if (null == dataObject) return;

        //审批流程
        myWorkFlowId = dataObject.getIntValue("myWorkFlowId");
        // A flow id of 0, or no id at all, hides the approval row; any other id shows it with the
        // node name.
        if (dataObject.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(dataObject.getString("nodeName"));

        //isaccept为1时显示派工操作
        int isaccept = dataObject.getIntValue("isaccept");
        // Only isaccept equal to 1 shows the dispatch actions; any other value, or no value, hides
        // them.
        if (isaccept == 1) workersView.setVisibility(View.VISIBLE);
        else workersView.setVisibility(View.GONE);

        projectName = dataObject.getString("propertyName");

        module = dataObject.getIntValue("module");
        clientMobile = dataObject.getString("clientMobile");
        // Clearing first keeps a refresh from stacking a second set of rows, and leaves only one
        // view with id 100001038 for the lookups that follow.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this, 8));

        //是否是合同中的项目
        if (dataObject.getIntValue("isLinkContract") == 0) { //0,不是
            detailsLinear.addView(getDetailsGroup(this, "项目名称：", dataObject.getString("propertyName")));
        } else {
            RelativeLayout relativeLayout = ContractConfigView.getChoiceGroup(this, 10001038, 100001066,
                    ViewUtils.getDrawView(this, 0,
                            15, 15, R.mipmap.icon_all_more), "项目名称：", dataObject.getString("propertyName"), 1);
            relativeLayout.setOnClickListener(this);
            relativeLayout.setPadding(0, 0, 0, 0);
            detailsLinear.addView(relativeLayout);
        }

        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "施工总造价：", "¥" + dataObject.getString("contractAmount")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "分包金额：", "¥" + dataObject.getString("fenbao")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "业主名称：", dataObject.getString("clientname")));
        detailsLinear.addView(getLinesView(this, 8));

        //获取业主手机号码
        if (dataObject.getIntValue("isHighForbadeMobile") == 1) { //是否是高级禁呼模式
            RelativeLayout chooseGroup = getChoiceGroup(this, 10001066, 100001038,
                    ViewUtils.getDrawView(this, 10102020, 21, 21, 0), "联系方式：", "点击获取号码", 1);
            chooseGroup.setOnClickListener(this);
            detailsLinear.addView(chooseGroup);
        } else {
            RelativeLayout chooseGroup = getChoiceGroup(this, 10001066, 100001038,
                    ViewUtils.getDrawView(this, 10102020, 21, 21, 0), "联系方式：", clientMobile, 1);
            chooseGroup.setOnClickListener(this);
            detailsLinear.addView(chooseGroup);
        }


        // This lookup depends on the contact row having just been added; it turns the text blue
        // and start-aligned, overriding the right alignment set in getChoiceGroup.
        TextView textView = detailsLinear.findViewById(100001038);
        textView.setGravity(Gravity.START);
        textView.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_blue_color_1f79ff));

        detailsLinear.addView(getLinesView(this, 8));
        // Building and room codes are joined with no separator, e.g. "3栋" and "201" show as
        // "3栋201".
        detailsLinear.addView(getDetailsGroup(this, "栋号房号：", dataObject.getString("floorCode") + dataObject.getString("roomCode")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "派工公司：", dataObject.getString("companyname")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "开始时间：", dataObject.getString("durationStart")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "结束时间：", dataObject.getString("durationEnd")));
        detailsLinear.addView(getLinesView(this, 8));
        // An empty or missing area shows a dash placeholder; otherwise the unit is appended, e.g.
        // "98.5" shows as "98.5㎡".
        detailsLinear.addView(getDetailsGroup(this, "房屋面积：", !TextUtils.isEmpty(dataObject.getString("area")) ? dataObject.getString("area") + "㎡" : "---- -- --"));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "计划天数：", dataObject.getString("planDay") + "天"));
        detailsLinear.addView(getLinesView(this, 8));

        detailsLinear.addView(getDetailsGroup(this, "施工进度：", dataObject.getString("templateTypeName")));

        /**相关人员*/
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.home_project_workers_fragment_contractinfo_item, null);
            RelativeLayout relativeLayout = view.findViewById(R.id.contract_anti_audit_opinion_rela);
            relativeLayout.setOnClickListener(this);

            mMeasureAntiIcon = view.findViewById(R.id.contract_anti_icon);
            mOpinionList = view.findViewById(R.id.contract_anti_list);

            List<PersonnelEntity> list = new ArrayList<>();
            // Reset before counting so a reload does not add to the previous total.
            personnelCount = 0;
            // Every call adds one row even when no one is assigned; role labels come from
            // Utils.getCustomName, so tenants can rename them.
            calculationCount(list, Utils.getCustomName(this, "custom_params_jlStr"), dataObject.getIntValue("jlid"),
                    dataObject.getString("jlName"), dataObject.getString("jlMobile"), dataObject.getString("jlAvatars"));

            calculationCount(list, Utils.getCustomName(this, "custom_params_exStr"), dataObject.getIntValue("exid"),
                    dataObject.getString("projectmaster"), dataObject.getString("exMobile"), dataObject.getString("exAvatars"));

            calculationCount(list, Utils.getCustomName(this, "custom_params_gcStr"), dataObject.getIntValue("gcid"),
                    dataObject.getString("gcName"), dataObject.getString("gcMobile"), dataObject.getString("gcAvatars"));

            calculationCount(list, Utils.getCustomName(this, "custom_params_gcManagerStr"), dataObject.getIntValue("gcManagerid"),
                    dataObject.getString("gcManagerName"), dataObject.getString("gcManagerMobile"), dataObject.getString("gcManagerAvatars"));

            calculationCount(list, Utils.getCustomName(this, "custom_params_clerkStr"), dataObject.getIntValue("clerkid"),
                    dataObject.getString("clerkName"), dataObject.getString("clerkMobile"), dataObject.getString("clerkAvatars"));

            calculationCount(list, Utils.getCustomName(this, "custom_params_designStr"), dataObject.getIntValue("designerid"),
                    dataObject.getString("designerName"), dataObject.getString("designerMobile"), dataObject.getString("designerAvatars"));

            // The materials role is left out when the app pack type is 13.
            if (ProjectDisUtils.getAppPackType() != 13) {
                calculationCount(list, Utils.getCustomName(this, "custom_params_materialsStr"), dataObject.getIntValue("clid"),
                        dataObject.getString("clName"), dataObject.getString("clMobile"), dataObject.getString("clAvatars"));
            }
            // For these two roles the label text comes from the server record rather than from
            // custom names.
            calculationCount(list, dataObject.getString("szServerName"), dataObject.getIntValue("onSaleServerUserId"),
                    dataObject.getString("onSaleServerUserName"), dataObject.getString("onSaleServerUserMobile"), dataObject.getString("onSaleServerUserAvatars"));
            calculationCount(list, dataObject.getString("serviceNameText"), dataObject.getIntValue("serviceID"),
                    dataObject.getString("serviceName"), dataObject.getString("serviceMobile"), dataObject.getString("serviceAvatars"));

            TextView textView1 = view.findViewById(R.id.personnelcount_tx);//相关人员：
            // Shows assigned people only, e.g. nine rows with three positive ids shows "3".
            textView1.setText("" + personnelCount);

            PersonnelAdapter adapter = new PersonnelAdapter(this, list);
            mOpinionList.setAdapter(adapter);
            mOpinionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows with no mobile do nothing. A mobile containing "*" uses the setDial
                    // overload that takes the string twice; any other mobile uses the overload
                    // that also takes projectId.
                    if (TextUtils.isEmpty(list.get(position).mobile)) return;
                    if (list.get(position).mobile.contains("*")) {
                        DialPhoneConstants.getInstance().setDial(list.get(position).mobile, WorkerDetailsActivity.this, list.get(position).mobile);
                    } else {
                        DialPhoneConstants.getInstance().setDial(WorkerDetailsActivity.this, list.get(position).mobile, WorkerDetailsActivity.this, projectId);
                    }
                }
            });

            projectPersonNum.setText("(" + personnelCount + "人)");
            // Cleared before refilling so a reload does not append a second set of cells.
            mHorizontalView.removeAllViews();
            if (list.size() > 0) {
                setData(list);
                mHorizontalView.setVisibility(View.VISIBLE);
            } else {
                mHorizontalView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //备注
        if (TextUtils.isEmpty(dataObject.getString("remark"))) remarkTx.setVisibility(View.GONE);//备注
        else remarkTx.setVisibility(View.VISIBLE);
        // The remark is prefixed with a grey "补充事项：" label built as HTML; the row is hidden when
        // the remark is empty.
        remarkTx.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + "补充事项：" + "</font>" + dataObject.getString("remark")));

        //图片
        imageRows.clear();
        // Each element needs a "path"; when the field parses to null no images are added and the
        // grid gets an empty list.
        JSONArray jsonArray = JSON.parseArray(dataObject.getString("imagesrows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object1 = jsonArray.getJSONObject(i);
                PicsItems items = new PicsItems();
                items.setImg_url(object1.getString("path"));
                imageRows.add(items);
            }
        }
        mRecyclerGird.setData(imageRows);
        // The image section is shown even when the list is empty.
        pics_img_linear.setVisibility(View.VISIBLE);


        //审批流程
        myWorkFlowId = dataObject.getIntValue("myWorkFlowId");
        // Applies the approval-row state again from the same fields once the rest of the record
        // has been built.
        if (dataObject.getIntValue("myWorkFlowId") == 0) procedureRela.setVisibility(View.GONE);
        else procedureRela.setVisibility(View.VISIBLE);
        procedureNameTx.setText(dataObject.getString("nodeName"));
    }

    // 计算当前相关人员数量
    private void calculationCount(List<PersonnelEntity> list, String hint, int id, String name, String mobile, String avatar) {
        if (id > 0) {
            personnelCount++;
        }
        PersonnelEntity personnelEntity = new PersonnelEntity();
        personnelEntity.id = id;
        personnelEntity.hint = hint;
        personnelEntity.name = TextUtils.isEmpty(name) ? "未分派" : name;
        personnelEntity.mobile = mobile;
        personnelEntity.avatar = avatar;
        list.add(personnelEntity);
    }

    @Override
    public void onClick(View v) {
        // Cases mix resource ids with numeric ids set on rows built in code; those numbers must
        // match the ones passed to getChoiceGroup and ContractConfigView.getChoiceGroup.
        switch (v.getId()) {
            case R.id.procedure_linear: //审批流程
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
            case 100001066:  //跳入合同综合详情
            // Stores the project name through Config before opening the contract summary;
            // CLEAR_TOP means an instance already in the task is reused and the activities above
            // it are closed.
            case 10001038: {
                Config.setCameraProjectAddress(this, projectName);
                //跳入合同综合详情
                Intent intent = new Intent(this, DesignSummaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("projectId", projectId);
                intent.putExtra("isContractIntent", 1);
                startActivity(intent);
                break;
            }
            case 10001066:
            // Both the contact row and its text view end up here, so a tap anywhere on the row
            // behaves the same.
            case 100001038: {    //点击获取号码/拨号
                TextView textView = detailsLinear.findViewById(100001038);
                // While the prompt is shown, the number is fetched with request 5765 using
                // projectId and module; once onSuccess replaces the text, the next tap dials
                // clientMobile.
                if (textView.getText().toString().contains("获取号码")) {
                    setLoadingDiaLog(true);
                    //获取业主手机号码
                    _Volley().ok_http_netCodeRequest_GET_JSON("/api/Client/GetClientMobile?projectId=" + projectId + "&module=" + module, 5765, this);
                } else {
                    DialPhoneConstants.getInstance().setDial(this, clientMobile);
                }
                break;
            }
            // Toggles the personnel list and rotates the arrow to match, e.g. visible goes to
            // hidden with rotation 0.
            case R.id.contract_anti_audit_opinion_rela: { //展开/收起相关人员
                if (mOpinionList.getVisibility() == View.VISIBLE) {
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                } else {
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    // 填充相关人员数据
    private void setData(List<PersonnelEntity> list) {
        // Every cell gets the same fixed width from the dimension, with wrapped height.
        int width = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            LinearLayout mClick = view.findViewById(R.id.person_click);
            CircleImageView head = view.findViewById(R.id.person_head);
            TextView name = view.findViewById(R.id.person_name);
            TextView post = view.findViewById(R.id.person_post);

            ImagerLoaderUtil.getInstance(this).displayMyImage(list.get(i).avatar, head, R.drawable.userhead_portrait);
            name.setText(list.get(i).name);
            post.setText(list.get(i).hint);

            // Copied into a final local so the sheet listeners inside the loop can index the list.
            final int finalI = i;
            mClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionSheetDialog(WorkerDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                            .addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            try {
                                                DialPhoneConstants.getInstance().setDial(WorkerDetailsActivity.this, list.get(finalI).mobile, WorkerDetailsActivity.this, projectId);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .addSheetItem("发送短信", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            try {
                                                SmsCustomerBean bean = new SmsCustomerBean();
                                                bean.name = list.get(finalI).name;
                                                bean.mobile = list.get(finalI).mobile;
                                                // Appends to SmsSendActivity's static allSelectList
                                                // before starting it, so the entry is already in
                                                // that shared list when the activity starts.
                                                SmsSendActivity.allSelectList.add(bean);

                                                Intent intent = new Intent(WorkerDetailsActivity.this, SmsSendActivity.class);
                                                intent.putExtra("isCustomer", true);//是否是选择的业主
                                                intent.putExtra("isReceiver", true);//是否是群发收件人名单
                                                // Passes a remaining-SMS count of 1, per the
                                                // existing comment.
                                                intent.putExtra("smsSurplus", 1);//剩余短信条数
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                }
            });
            mHorizontalView.addView(view);
        }
    }

    //带图标的选择项（如点击获取号码）
    private RelativeLayout getChoiceGroup(final Activity activity, int groupId, int textId, View view, String title, String connectWay, int types) {

        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.transparent));
        relativeLayout.setId(groupId);

        //表头
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the header to id 100000048, which no view in this row carries, so RelativeLayout
        // ignores the rule and the header sits at the left.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        TextView headerTv = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, title);
        relativeLayout.addView(headerTv, layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        //组件内容
        if (types == 0) { //右对齐
            layoutParams1.rightMargin = Utils.dp2px(activity, 30);
        }
        RelativeLayout.LayoutParams params = layoutParams1;

        final TextView textView = ViewUtils.getTextViewNoClick(activity, textId, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, connectWay);
        textView.setText(connectWay);
        textView.setGravity(Gravity.RIGHT);
        textView.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        relativeLayout.addView(textView, params);

        if (view != null) {  //箭头
            // Adding the view before reading its params matters: RelativeLayout.addView supplies
            // or converts params to its own type, so the cast on the next line holds.
            relativeLayout.addView(view);
            RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (types == 1) {//紧跟内容
                layoutParams5.leftMargin = Utils.dp2px(activity, 8);
                layoutParams5.addRule(RelativeLayout.RIGHT_OF, textId);
                layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
            } else { //右对齐
                // -1 is RelativeLayout.TRUE, which is the value this kind of rule expects.
                layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            view.setLayoutParams(layoutParams5);
        }

        return relativeLayout;
    }


    //表头+内容显示控件
    private RelativeLayout getDetailsGroup(Activity activity, String headerName, String requied) {

        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);

        //表头
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView headerTv = ViewUtils.getHintTextView(activity, 100000003,
                activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, headerName);
        relativeLayout.addView(headerTv, layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        //组件内容
        RelativeLayout.LayoutParams params = layoutParams1;
        TextView mTextView = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, requied);
        mTextView.setText(requied);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);

        relativeLayout.addView(mTextView, params);
        // The cast needs an Activity that implements View.OnClickListener, or it throws
        // ClassCastException; here the clicks go to this class's onClick.
        relativeLayout.setOnClickListener((View.OnClickListener) activity);

        return relativeLayout;
    }

    //间隔
    private View getLinesView(Activity activity, int h) {
        View view = new View(activity);
        // Height is h in dp, converted to pixels with Utils.dip2px; the spacer has no content and
        // acts only as a gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, h));
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * Reloads the record when another screen broadcasts a change to the contract details.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter passes only this action, so the check always holds for broadcasts
            // received here.
            if (action.equals("ContractCombinationDetails")) {
                getData();
            }
        }
    }
}
