/*
 * Shows the detail screen for one project delay record and runs the actions that can be taken on
 * it. onCreate requests the delay node tree (request code 357). onResume loads the detail (code
 * 355) whenever the static isRefresh flag is 1. onSuccess routes every response by its request
 * code. Bind fills the views from the detail and works out the bottom buttons from the record
 * status together with server flags. It then asks for workflow settings (5682), which may pull a
 * flow list (5475) into a selection dialog. delayId, projectId, processId, isChonseFlow and
 * workFlowCount are shared between the response handlers and the click handlers, so submit behaves
 * according to whichever responses have arrived most recently.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//延期详情页面
public class DelayDeclarationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * View references found in initView or onCreate; Bind writes into them only after a successful
     * detail response.
     */
    TextView disname, delaydaynum, changeCostTx, status, contentrem, disciptime, changeNameTx, procedureNameTx;
    TextView edit_tx, examine_tx, confirm_reject_tx, confirm_submit_tx, confirm_noexamine_tx, mDeleteExtensionTx;
    private TextView mESignNameTx, mESignSealTx, mNodeCountTx;
    private View mESignSealView, mArrowsIcon;
    private TextView mInitiatingSignatureTx;
    private LinearLayout mESignLinear;
    CircleImageView changeAvhead;
    RelativeLayout procedureRela, mMeasureRejectRela;
    private PullToRefreshScrollView mScrollView;
    GridViewScroll discipline;
    /**
     * The isShow* values are copied from the detail response, where 1 allows that button.
     * processId is the chosen workflow id, set from workFlowId, from the first flow row, or by a
     * tap in the flow dialog. isChonseFlow holds the server's isEnable value.
     */
    private int delayId, projectId, processId,isShowAuditBtn, isShowUnAuditBtn, isShowRejectBtn, isShowSubmitBtn, esignStatus
            , isShowDeleteBtn, isShowEditBtn, mDelayStatus, workFlowCount, AccountStatus, isChonseFlow, isStopWork;
    private Button mChoiseProcessBtn;
    /**
     * Image paths from the latest detail response, with one slot per imageRows entry; a slot stays
     * null if its row does not parse to an object.
     */
    private String[] path;
    /**
     * Backing list for the expandable node tree; the 357 response clears and refills it in place
     * so mAdapter keeps seeing the same list.
     */
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private ProgressExpandAdapter mAdapter;
    private List<MeasureOpinion> rejectList = new ArrayList<>();
    private MeasureOpinionAdapter mRejectAdapter;
    private View mMeasureRejectIcon;
    private String AccountMsg;
    private ListViewScroll mRejectList;
    private MyExpandListView mExpandListview;
    /**
     * Detail request URL, built once in onCreate and reused by getData and by pull-down refresh.
     */
    private String nodeUrl;
    private LinearLayout mProcessDiabg;
    private Dialog mProcessDialog;
    private ListView companyList;
    /**
     * Tracks whether the node tree is expanded; the arrow icon toggles it and reads it instead of
     * checking view visibility.
     */
    private boolean isShowNode = true;
    /**
     * Workflow choices shown in the flow dialog; after setProcessList or a tap, exactly one entry
     * has ischeck set and processId matches it.
     */
    private List<GroupEdition> editionlist = new ArrayList<>();
    private GroupEditionAdapter editionAdapter;
    /**
     * Reload flag read by onResume: 1 means fetch the detail again, and onResume resets it to 0.
     * Because it is public and static, it can be set from outside this instance.
     */
    public static int isRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        projectId = getIntent().getIntExtra("projectId", 0);
        delayId = getIntent().getIntExtra("id", 0);
        // Formats today's date as yyyy-MM-dd, e.g. year Y, month 3, day 7 gives Y-03-07; it is
        // sent as beginDate with the node request.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("beginDate", formatter.format(curDate));
        // An int projectId of 0 means the caller passed string extras instead. The URLs are then
        // built from delayId, projectIdStr and companyCode strings, and a null companyCode is sent
        // as an empty parameter. In this branch the delayId field stays 0 until Bind copies the id
        // from the response.
        if (projectId == 0) {
            nodeUrl = "/newmobilehandle/projectdynamic.ashx?action=delaydetailv1&delayId=" + getIntent().getStringExtra("delayId") +
                    "&projectId=" + getIntent().getStringExtra("projectIdStr")
                    + "&companycode=" + (getIntent().getStringExtra("companyCode") == null ? "" : getIntent().getStringExtra("companyCode"));
            // Code 357 marks the node tree response in onSuccess; it is posted with the map
            // holding beginDate.
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId=0&projectId=" + getIntent().getStringExtra("projectIdStr"), 357, map, this);
        } else {
            nodeUrl = "/newmobilehandle/projectdynamic.ashx?action=delaydetailv1&delayId=" + delayId + "&projectId=" + projectId;
            _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=delaynode&cspId=0&projectId=" + projectId, 357, map, this);
        }
        // Setting the flag makes the first onResume after creation load the detail, so the detail
        // request is issued there rather than here.
        isRefresh = 1;
        initView();
        // The reject log views are wired after initView. They have to exist before any 355
        // response reaches Bind, which updates mRejectAdapter and the visibility of these views.
        mMeasureRejectIcon = findViewById(R.id.measure_reject_icon);
        mMeasureRejectRela = (RelativeLayout) findViewById(R.id.measure_reject_rela);
        mMeasureRejectRela.setOnClickListener(this);
        mRejectList = (ListViewScroll) findViewById(R.id.measure_reject_list);
        mRejectAdapter = new MeasureOpinionAdapter(this, rejectList);
        mRejectList.setAdapter(mRejectAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen reloads only when the flag was set, so ordinary resumes do not
        // refetch the detail.
        if (isRefresh == 1) {
            isRefresh = 0;
            getData();
        }
    }

    private void initView() {
        mESignLinear = (LinearLayout) findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx = (TextView) findViewById(R.id.e_sign_name_tx);
        mESignSealTx = (TextView) findViewById(R.id.e_sign_seal_tx);
        mESignSealView = findViewById(R.id.e_sign_seal_view);
        mInitiatingSignatureTx = (TextView) findViewById(R.id.initiating_signature_tx);
        mInitiatingSignatureTx.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        disname = (TextView) findViewById(R.id.disname_tx);
        delaydaynum = (TextView) findViewById(R.id.delaydaynum_tx);
        changeCostTx = (TextView) findViewById(R.id.change_cost_tx);
        status = (TextView) findViewById(R.id.status_tx);
        contentrem = (TextView) findViewById(R.id.contentrem_tx);
        discipline = (GridViewScroll) findViewById(R.id.discipline_grid);
        disciptime = (TextView) findViewById(R.id.disciptime_tx);
        changeAvhead = (CircleImageView) findViewById(R.id.change_avhead);
        changeNameTx = (TextView) findViewById(R.id.change_name_tx);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        mDeleteExtensionTx = (TextView) findViewById(R.id.delete_extension_tx);
        mDeleteExtensionTx.setOnClickListener(this);
        confirm_reject_tx = (TextView) findViewById(R.id.confirm_reject_tx);//驳回
        examine_tx = (TextView) findViewById(R.id.confirm_examine_tx);//审核
        confirm_reject_tx.setOnClickListener(this);
        examine_tx.setOnClickListener(this);

        edit_tx = (TextView) findViewById(R.id.confirm_edit_tx);//编辑
        edit_tx.setOnClickListener(this);
        confirm_submit_tx = (TextView) findViewById(R.id.confirm_submit_tx);//提交
        confirm_submit_tx.setOnClickListener(this);
        confirm_noexamine_tx = (TextView) findViewById(R.id.confirm_noexamine_tx);//反审核
        confirm_noexamine_tx.setOnClickListener(this);

        // Sets the image grid width to 80% of screen width, e.g. 1080 px gives 864 px, with height
        // wrapping its content.
        LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) discipline.getLayoutParams();
        paran.width = (int) (DynamicView.dynamicWidth(this) * 0.8);
        paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        discipline.setLayoutParams(paran);

        mNodeCountTx = (TextView) findViewById(R.id.extemsion_node_count);
        mArrowsIcon = findViewById(R.id.extension_arrows_icon);
        mExpandListview = (MyExpandListView) findViewById(R.id.extension_expand_listview);
        // Both pull directions are enabled, but only pull-down does any work.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down refreshes only the detail (code 355), not the node tree; onSuccess or
                // onFailure ends the refresh animation.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(nodeUrl, 355, DelayDeclarationActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing to load, so it ends the refresh at once to stop the
                // indicator.
                mScrollView.onRefreshComplete();
            }
        });
        discipline.setOnItemClickListener(this);
        procedureRela.setOnClickListener(this);
        // The adapter gets the projectId value current at this point, which is 0 in the
        // string-extra branch; a later change by Bind does not reach this argument.
        mAdapter = new ProgressExpandAdapter(this, mExpandListview, lists, projectId);
        mExpandListview.setAdapter(mAdapter);
        // Keeps the expandable list inside the scroll view from taking focus.
        mExpandListview.setFocusable(false);
        mArrowsIcon.setOnClickListener(this);
    }

    private void getData() {
        // Shows the loading dialog; both onSuccess and onFailure hide it again.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(nodeUrl, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose ids initView and onCreate look up.
        setContentView(R.layout.home_project_dynamic_activity_extension_delaydeclaration_activity);
    }

    @Override
    protected String setTitleString() {
        return "延期说明";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The sheet can only be closed by choosing an item, since cancel and outside taps are both
        // disabled.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent mIntent = new Intent(DelayDeclarationActivity.this, ProjectSummaryActivity.class);
                // REORDER_TO_FRONT brings an existing summary screen forward instead of stacking a
                // new one on top.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("projectId", projectId);
                startActivity(mIntent);
            }
        }).show();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Every response first clears the loading dialog and any pull refresh, then is routed by
        // the request code it was sent with.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            // Detail response; Bind also starts the workflow check as its last step.
            Bind(result);
        } else if (code == 357) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Cleared before refilling so a repeated 357 response replaces the tree instead of
                // adding to it.
                lists.clear();
                // Reads data.rows. Each row becomes a ProgressNodeBean whose chilRows are filled
                // from its own chilRows array; a missing array leaves an empty child list.
                JSONArray rowsData = JSON.parseArray(JSON.parseObject(josnobj.getString("data")).getString("rows"));
                if (rowsData != null) {
                    for (int i = 0; i < rowsData.size(); i++) {
                        JSONObject rowJson = rowsData.getJSONObject(i);
                        ProgressNodeBean bean = new ProgressNodeBean();
                        bean.id = rowJson.getIntValue("id");
                        bean.status = rowJson.getIntValue("status");
                        bean.name = rowJson.getString("name");
                        bean.chilCount = rowJson.getIntValue("chilCount");
                        bean.chilRows = new ArrayList<>();
                        JSONArray childArr = rowJson.getJSONArray("chilRows");
                        if (childArr != null) {
                            for (int j = 0; j < childArr.size(); j++) {
                                ChildNode node = new ChildNode();
                                JSONObject nodeJSON = childArr.getJSONObject(j);
                                node.id = nodeJSON.getIntValue("id");
                                node.name = nodeJSON.getString("name");
                                node.status = nodeJSON.getIntValue("status");
                                node.chilCount = nodeJSON.getIntValue("chilCount");
                                bean.chilRows.add(node);
                            }
                        }
                        lists.add(bean);
                    }
                }
                // The count shows top-level nodes only; e.g. 3 rows with 4 children each display
                // 3.
                mNodeCountTx.setText(lists.size() + "");
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else if (code == 732) {
            // Deletion result (code 732): success broadcasts project_delay and shows the message
            // with alertFins, while failure uses a plain alert.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 20872) {
            // Code 20872 is shared by submit, submitflow and renew. On success it broadcasts,
            // shows a toast and reloads the detail so the status and buttons reflect the change.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this, jsonobj.getString("msg"));
                getData();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (code == 5682) {//项目流程
            // Workflow check result; setProcessData stores the flow settings used by the submit
            // button.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (code == 5475) {//流程列表
            // Flow list result; setProcessList builds the choice dialog from it.
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(this, jsonobj.getString("msg"));
            }
        } else if (code == 5411) {//发起签名返回
            // PDF creation result. It opens the document viewer with module 6, the account status
            // and message saved by the last Bind, and the current ids.
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject jsonData = JSON.parseObject(jsonIsTrue.getString("data"));
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", jsonData.getString("pdfName"))
                        .putExtra("downPath", jsonData.getString("pdfPath"))
                        .putExtra("path", jsonData.getString("htmlPath"))
                        .putExtra("module", 6).putExtra("AccountStatus", AccountStatus)
                        .putExtra("AccountMsg", AccountMsg).putExtra("id", delayId)
                        .putExtra("projectId", projectId));
            } else {
                ToastUtils.showShortCenterToast(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Same cleanup as onSuccess so the loading dialog and the refresh indicator do not stay
        // visible after an error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    private void Bind(String json) {
        // Only status 200 is bound; any other status shows the server message through alertFins.
        JSONObject jsonobj = Utils.jsonIsTrue(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(jsonobj.getString("data"));
            // Overwrites both ids from the response, so every later request uses the server's ids.
            // This matters in the string-extra branch, where delayId was still 0.
            delayId = jsonData.getIntValue("id");
            projectId = jsonData.getIntValue("projectId");
            disname.setText(jsonData.getString("reasonTypeStr"));
            changeCostTx.setText("开始日期：" + jsonData.getString("beginDate"));
            delaydaynum.setText("延期" + jsonData.getString("day") + "天");
            // Colors from index 2 to the end so only the day count and its suffix are red. E.g.
            // the two-character prefix plus 12 plus a one-character suffix gives length 5, so the
            // span covers indexes 2 to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder(delaydaynum.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.wuse37));
            builder.setSpan(redSpan, 2, delaydaynum.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            delaydaynum.setText(builder);
            // The approval process row is shown only when the record has a non-zero myWorkFlowId.
            if (jsonData.getIntValue("myWorkFlowId") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            if (jsonData.getIntValue("isShowesignbutton") == 1) {
                mInitiatingSignatureTx.setVisibility(View.VISIBLE);
            } else {
                mInitiatingSignatureTx.setVisibility(View.GONE);
            }
            if (jsonData.getIntValue("isShowesign") == 1) {
                mESignLinear.setVisibility(View.VISIBLE);
                mESignSealView.setVisibility(View.VISIBLE);
            } else {
                mESignLinear.setVisibility(View.GONE);
                mESignSealView.setVisibility(View.GONE);
            }
            // The tags carry htmlPath and pdfPath to the e_sign_linear click, which opens the
            // document with them.
            mESignNameTx.setText(jsonData.getString("pdfName"));
            mESignNameTx.setTag(jsonData.getString("htmlPath"));
            mESignSealTx.setText(jsonData.getString("esignStatusStr"));
            mESignSealTx.setTag(jsonData.getString("pdfPath"));
            AccountMsg = jsonData.getString("AccountMsg");
            AccountStatus = jsonData.getIntValue("AccountStatus");
            // esignStatus 0, 1 and 2 each pick a seal icon; any other value keeps the previous
            // background. A value of 2 also blocks unaudit in onClick.
            esignStatus = jsonData.getIntValue("esignStatus");//合同状态
            if (esignStatus == 0) {//签章中
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
            } else if (esignStatus == 1) {//已盖公司章
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
            } else if (esignStatus == 2) {//已完结
                mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
            }
            isStopWork = jsonData.getIntValue("isStop");//是否停工延期，停工的按钮显示复工，而不是审核
            isShowAuditBtn = jsonData.getIntValue("isShowAuditBtn");//1显示，0不显示
            isShowUnAuditBtn = jsonData.getIntValue("isShowUnAuditBtn");//反审核
            isShowRejectBtn = jsonData.getIntValue("isShowRejectBtn");//驳回
            isShowSubmitBtn = jsonData.getIntValue("isShowSubmitBtn");//提交
            isShowDeleteBtn = jsonData.getIntValue("isShowDeleteBtn");//删除
            isShowEditBtn = jsonData.getIntValue("isShowEditBtn");//编辑按钮
            mDelayStatus = jsonData.getIntValue("status");
            // Resets the audit label on every bind, since an earlier bind may have changed it to
            // the resume label.
            examine_tx.setText("审核");
            // Statuses 0 and 4 offer edit, delete and submit; 1 and 3 offer audit; 2 offers
            // unaudit, plus audit relabelled as resume when isStop is 1. Any other status skips
            // setBottomButton, so the buttons keep their previous visibility.
            if (mDelayStatus == 0) {//按钮参数依次为编辑，删除，提交，审核，驳回，反审核
                setBottomButton(1, 1, 1, 0, 0, 0);
            } else if (mDelayStatus == 1) {
                setBottomButton(0, 0, 0, 1, 0, 0);
            } else if (mDelayStatus == 2) {
                if (isStopWork == 1) {//停工延期显示复工
                    examine_tx.setText("复工");
                    setBottomButton(0, 0, 0, 1, 0, 1);
                } else {
                    examine_tx.setText("审核");
                    setBottomButton(0, 0, 0, 0, 0, 1);
                }
            } else if (mDelayStatus == 3) {
                setBottomButton(0, 0, 0, 1, 0, 0);
            }else if(mDelayStatus==4){
                setBottomButton(1, 1,1, 0, 0,0);
            }
            // The log list is cleared only when dataLogRows is present; if the key is missing, the
            // entries from the previous bind remain.
            JSONArray dataLogRows = JSON.parseArray(jsonData.getString("dataLogRows"));
            if (dataLogRows != null) {
                rejectList.clear();
                for (int i = 0; i < dataLogRows.size(); i++) {
                    JSONObject jsonObj = dataLogRows.getJSONObject(i);
                    if (jsonObj != null) {
                        MeasureOpinion bean = new MeasureOpinion();
                        bean.name = jsonObj.getString("actionUserName");
                        bean.headImg = jsonObj.getString("actionUserAvatars");
                        bean.time = jsonObj.getString("actionUserTime");
                        bean.opinion = jsonObj.getString("description");
                        rejectList.add(bean);
                    }
                }
            }
            mRejectAdapter.notifyDataSetChanged();
            // The reject section header and its list are shown together only when the log has
            // entries, which also resets any collapse done by tapping the header.
            if (rejectList.size() > 0) {
                mMeasureRejectRela.setVisibility(View.VISIBLE);
                mRejectList.setVisibility(View.VISIBLE);
            } else {
                mMeasureRejectRela.setVisibility(View.GONE);
                mRejectList.setVisibility(View.GONE);
            }

            // The array is always allocated, with length 0 when imageRows is missing, so
            // GalleryAdapter and the image click loop never get a null array.
            JSONArray imageRows = JSON.parseArray(jsonData.getString("imageRows"));
            path = new String[imageRows == null ? 0 : imageRows.size()];
            if (imageRows != null) {
                for (int j = 0; j < imageRows.size(); j++) {
                    JSONObject pathobj = JSON.parseObject(imageRows.get(j).toString());
                    if (pathobj != null) {
                        path[j] = pathobj.getString("path");
                    }
                }
            }
            discipline.setAdapter(new GalleryAdapter(this, path));
            // The spaces pad the text inside the colored badge background.
            status.setText(" " + jsonData.getString("statusStr") + " ");
            status.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                // mutate() gives this view its own drawable copy, so recoloring does not change
                // other views using the same shape resource.
                GradientDrawable myGrad = (GradientDrawable) status.getBackground().mutate();
                // Colors may come without a leading #, e.g. FF8800 is parsed as #FF8800. A bad or
                // missing color throws and is caught below, leaving the default shape.
                if (jsonData.getString("backGroundColor").contains("#"))
                    myGrad.setColor(Color.parseColor(jsonData.getString("backGroundColor")));
                else
                    myGrad.setColor(Color.parseColor("#" + jsonData.getString("backGroundColor")));
                // A zero-width stroke removes the outline the shape may define.
                myGrad.setStroke(0, 0);
                if (jsonData.getString("fontColor").contains("#"))
                    status.setTextColor(Color.parseColor(jsonData.getString("fontColor")));
                else
                    status.setTextColor(Color.parseColor("#" + jsonData.getString("fontColor")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentrem.setText(jsonData.getString("remark"));
            disciptime.setText(jsonData.getString("createTime"));

            ImagerLoaderUtil.getInstance(this).displayMyImage(jsonData.getString("avatars"), changeAvhead, R.drawable.userhead_portrait);
            changeNameTx.setText(jsonData.getString("userName"));

            procedureNameTx.setText(jsonData.getString("nodeName"));
            // Every successful bind re-checks workflow settings with the projectId just read, so
            // the flow state used by submit is refreshed together with the detail.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 5682, this);
        } else {
            DialogBox.alertFins(this, jsonobj.getString("msg"));
        }
    }

    /*
     * 设置底部按钮显示
     * 按钮需同时满足本地指定的显示状态与接口返回的显示状态才显示
     * */
    private void setBottomButton(int edit, int delete, int submit, int examine, int reject, int noexamine) {
        // Each button is shown only when the local argument is 1, its server flag is 1, and the
        // app condition holds: either pack type is not 13 and getHaierCondition is not 1, or pack
        // type is 13 and getHaierCondition is 2. E.g. pack type 13 with getHaierCondition 1 hides
        // every button.
        if (edit == 1 && isShowEditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            edit_tx.setVisibility(View.VISIBLE);
        } else {
            edit_tx.setVisibility(View.GONE);
        }
        if (delete == 1 && isShowDeleteBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            mDeleteExtensionTx.setVisibility(View.VISIBLE);
        } else {
            mDeleteExtensionTx.setVisibility(View.GONE);
        }
        if (submit == 1 && isShowSubmitBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            confirm_submit_tx.setVisibility(View.VISIBLE);
        } else {
            confirm_submit_tx.setVisibility(View.GONE);
        }
        if (examine == 1 && isShowAuditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            examine_tx.setVisibility(View.VISIBLE);
        } else {
            examine_tx.setVisibility(View.GONE);
        }
        if (reject == 1 && isShowRejectBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            confirm_reject_tx.setVisibility(View.VISIBLE);
        } else {
            confirm_reject_tx.setVisibility(View.GONE);
        }
        if (noexamine == 1 && isShowUnAuditBtn == 1 && ((ProjectDisUtils.getAppPackType() != 13 && ProjectDisUtils.getHaierCondition() != 1)
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))) {
            confirm_noexamine_tx.setVisibility(View.VISIBLE);
        } else {
            confirm_noexamine_tx.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps come from two lists: the flow choice list in the dialog and the image grid.
        if (parent.getId() == R.id.company_list) {
            // Single choice: the tapped flow becomes processId, every entry is unchecked, and then
            // only the tapped one is checked.
            processId = editionlist.get(position).id;
            for (int i = 0; i < editionlist.size(); i++) {
                GroupEdition edition = editionlist.get(i);
                edition.ischeck = false;
                editionlist.set(i, edition);
            }
            GroupEdition entity = editionlist.get(position);
            entity.ischeck = true;
            editionlist.set(position, entity);
            editionAdapter.notifyDataSetChanged();
        } else {
            // Converts every stored path to a full image URL and opens the viewer at the tapped
            // index, so the viewer can page through all images.
            ArrayList<PicsItems> thedatas = new ArrayList<PicsItems>();
            for (int i = 0; i < path.length; i++) {
                PicsItems ps = new PicsItems();
                ps.setImg_url(Utils.getImageFileUrl(path[i]));
                thedatas.add(ps);
            }
            Intent intent = new Intent(this, PhotoViewActivity.class);
            Bundle data = new Bundle();
            data.putInt("position", position);
            data.putString("title", "延期说明");
            intent.putExtra("data", data);
            intent.putExtra("img_data", thedatas);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e_sign_linear:
                // Uses the title and the two paths that Bind stored on the e-sign views.
                startActivity(new Intent(this, ESignPDFWebViewActivity.class)
                        .putExtra("title", mESignNameTx.getText().toString())
                        .putExtra("path", (String) mESignNameTx.getTag())
                        .putExtra("downPath", (String) mESignSealTx.getTag()));
                break;
            case R.id.procedure_rela:
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                // type 1 matches the type used in this screen's workflow requests.
                innt.putExtra("id", delayId);
                innt.putExtra("type", 1);
                innt.putExtra("projectId", projectId);
                startActivity(innt);
                break;
            case R.id.initiating_signature_tx://发起签名
                setLoadingDiaLog(true);
                // Requests the PDF for module 6; the reply arrives as code 5411.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=createpdf&module=6&projectId=" + projectId + "&id=" + delayId, 5411, this);
                break;
            case R.id.measure_reject_rela:
                // Collapses or expands the reject log, turning the icon 180 degrees while the list
                // is shown.
                if (mRejectList.getVisibility() == View.VISIBLE) {
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                } else {
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.extension_arrows_icon:
                if (isShowNode) {
                    // fillAfter keeps the arrow at its end angle once the 200 ms animation
                    // finishes; the direction depends on isShowNode, not on the list's visibility.
                    RotateAnimation ra = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mArrowsIcon.startAnimation(ra);
                    mExpandListview.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    RotateAnimation ra = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(200);
                    mArrowsIcon.startAnimation(ra);
                    mExpandListview.setVisibility(View.VISIBLE);
                    isShowNode = true;
                }
                break;
            case R.id.determine_btn://流程
                setLoadingDiaLog(true);
                // Submits with the flow chosen in the dialog and then dismisses the dialog; the
                // reply comes back as the shared 20872 code.
                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submitflow&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, 20872, this);
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            case R.id.confirm_reject_tx:
                startActivity(new Intent(this, AddDelayRejectOrExamineActivity.class).putExtra("typeId", 1)
                        .putExtra("projectId", projectId + "").putExtra("id", delayId));
                break;
            case R.id.confirm_examine_tx:
                // A stopped delay in status 2 is resumed with a date instead of being audited.
                if (mDelayStatus == 2 && isStopWork == 1) {
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog mDialog = new DatePickerDialog(this, R.style.DatePickerDialog,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    setLoadingDiaLog(true);
                                    // DatePicker months are 0-based, hence month + 1, and the
                                    // parts are not zero-padded: year Y, month 0, day 5 is sent as
                                    // Y-1-5.
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=renew&delayid=" + delayId + "&renewdate=" + year + "-" + (month + 1) + "-" + day, 20872, DelayDeclarationActivity.this);
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Blocking descendant focus stops keyboard editing of the picker fields, so
                    // the date can only be changed by scrolling.
                    mDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//设置不可编辑
                    mDialog.show();
                } else {
                    // Otherwise the examine dialog is given both the audit URL and the reject URL
                    // for this delay.
                    new ToExamineDialog(this).builder().setChannel(7).setToExamine(2)
                            .setUrl("/newmobilehandle/projectdynamic.ashx?action=audit&id=" + delayId + "&projectid=" + projectId, "/newmobilehandle/projectdynamic.ashx?action=reject&id=" + delayId + "&projectid=" + projectId)
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.confirm_edit_tx:
                startActivity(new Intent(this, ExtensionRequestEditActivity.class).putExtra("id", delayId).putExtra("projectId", projectId));
                break;
            case R.id.confirm_submit_tx:
                // No flow chosen yet while flows are enabled: this only repeats the workflow
                // check, and the user has to tap again after it returns. With workFlowCount 0 that
                // check shows msgStr.
                if (processId == 0 && isChonseFlow == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=1&projectid=" + projectId, 5682, this);
                } else {
                    if (isChonseFlow == 1) {//提交
                        // With more than one flow, the choice dialog opens. mProcessDialog is
                        // built only by setProcessList for a non-empty list, so the null check
                        // covers a list that has not loaded.
                        if (workFlowCount > 1) {
                            if (editionlist.size() == 0) {
                                ToastUtils.showShortCenterToast(this, "暂无相关流程");
                            } else {
                                if (mProcessDialog != null) {
                                    mProcessDialog.show();
                                }
                            }
                        } else {
                            // With one flow or none while enabled, it submits directly using
                            // processId, which setProcessData took from workFlowId.
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submitflow&id=" + delayId + "&projectId=" + projectId + "&flowId=" + processId, 20872, DelayDeclarationActivity.this);
                        }
                    } else {
                        // With flows disabled, a plain submit is sent without a flow id.
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=submit&id=" + delayId + "&projectid=" + projectId, 20872, this);
                    }
                }
                break;
            case R.id.delete_extension_tx:
                // The delete request (code 732) is sent only from the positive button; the
                // negative listener does nothing.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定删除该延期？").setCancelable(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=deletedelay&id=" + delayId, 732, DelayDeclarationActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.confirm_noexamine_tx:
                // A fully signed delay (esignStatus 2) cannot be unaudited; only a toast is shown.
                if (esignStatus == 2) {
                    ToastUtils.showShortCenterToast(this, "该项目延期已签署盖章，无法反审核。");
                } else {
                    new ToExamineDialog(this).builder().setChannel(7).setToExamine(3)
                            .setUrl("/newmobilehandle/projectdynamic.ashx?action=unaudit&id=" + delayId + "&projectid=" + projectId)
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
        }
    }

    //流程弹出窗
    private void mProcessBuilder() {
        // Builds a new dialog on every call, replacing the previous one. editionlist is the
        // adapter's data, so later notifyDataSetChanged calls show changes to it.
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
        companyList = (ListView) view.findViewById(R.id.company_list);
        mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
        companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5)));
        editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
        mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        mProcessDialog.setContentView(view);
        // Back and outside taps do not close the dialog; the determine button's handler dismisses
        // it after submitting.
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        // The dialog body is 85% of screen width, e.g. 1080 px gives 918 px.
        mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        companyList.setAdapter(editionAdapter);
        mChoiseProcessBtn.setOnClickListener(this);
        companyList.setOnItemClickListener(this);
    }

    //得到流程信息
    private void setProcessData(String result) {
        // Clears the flow choices at once; they are refilled only if workFlowCount is above 1 and
        // the flow list request succeeds.
        editionlist.clear();
        JSONObject data = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        workFlowCount = data.getIntValue("workFlowCount");
        isChonseFlow = data.getIntValue("isEnable");
        // The submit label shows whether flows are enabled.
        if (isChonseFlow == 1)
            confirm_submit_tx.setText("提交审批");
        else
            confirm_submit_tx.setText("提交");
        // The server's default flow becomes the current choice, replacing any earlier pick from
        // the dialog.
        processId = data.getIntValue("workFlowId");
        // Enabled with zero flows shows the server message. Exactly one flow needs no list,
        // because submit then uses workFlowId directly.
        if (workFlowCount == 0 && isChonseFlow == 1) {
            DialogBox.alert(this, data.getString("msgStr"));
        } else if (workFlowCount > 1) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=1", 5475, this);
        }
    }

    private void setProcessList(String result) {
        editionlist.clear();
        // The rows are read from the data key row.
        JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                GroupEdition edition = new GroupEdition();
                // The first row is preselected, and processId follows it so submitting without a
                // tap uses that flow.
                if (i == 0) {
                    processId = obj.getIntValue("id");
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("id");
                edition.company = obj.getString("name");
                editionlist.add(edition);
            }
        }
        // The dialog is built only when there is at least one flow, which is what the null checks
        // in onClick rely on.
        if (editionlist.size() != 0) {
            mProcessBuilder();
            editionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the image grid over the path array. It shows one square thumbnail per entry, and
     * a tap is handled by the activity's onItemClick.
     */
    @SuppressLint("InflateParams")
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private String[] general;

        public GalleryAdapter(Activity context, String[] general) {
            mContext = context;
            this.general = general;
        }

        @Override
        public int getCount() {
            // The count is the array length, 0 when the detail had no images.
            return general.length;
        }

        @Override
        public Object getItem(int position) {
            return general[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder and the size are set only when a view is inflated; reused views keep
            // them. The square side is 25% of screen width, e.g. 1080 px gives 270 px.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.25), (int) (DynamicView.dynamicWidth(mContext) * 0.25), holder.gallery_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Center crop fills the square without stretching the image.
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the stored path for this cell, showing the loading drawable as the
            // placeholder.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img, R.drawable.loadin);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }
}
