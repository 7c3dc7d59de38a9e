/*
 * Shows one measurement record of a project, loads it from the server, and offers delete, edit,
 * submit, audit, reject and un-audit actions on it. onCreate reads the record keys from the
 * Intent, and initView binds the views, registers a receiver and calls getData. The reply with tag
 * 357 fills the header, copy list, attachment grids and area blocks, and stores the server's
 * permission flags and status. onClick checks those flags before each action, so they only have
 * effect after a successful load. Delete and submit replies come back with tag 20872, and pulling
 * down repeats the whole load.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.newmeasure.adapter.PanoramaPictureAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class MeasureDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * 上拉下拉scrollView加载控件
     */
    private PullToRefreshScrollView pullScrollview;
    /**
     * Project key, read from the "projectId" extra (0 if absent) and sent with every request.
     */
    private int projectId;
    /**
     * Record key, read from the "id" extra and sent as "id" in the detail request and in every
     * action URL.
     */
    private int topayforId;
    /**
     * Read from the "type" extra and passed unchanged to the detail request, the action URLs and
     * the edit screen.
     */
    private int type;
    /**
     * Starts as the "status" extra, then each successful load replaces it with the server's value.
     * onSuccess chooses which panels to show from it, and the audit buttons choose between the
     * audit and un-audit dialogs from it.
     */
    private int status;
    /**
     * Sent as "tempid" in the detail request, and forced to "" in onCreate so it is never null.
     */
    private String tempid;
    /**
     * Stays 0 during the first getData call, because initView sets it to 1 only after that call.
     * Every later load, such as a pull-down, therefore sends mRefresh=1.
     */
    private int mRefresh;
    private BroadCast mBroadReceiver;
    /**
     * Gets every area view that addArea inflates, and is cleared on pull-down.
     */
    private ArrayList<View> views = new ArrayList<>();

    private TextView titleTv, createDateTv, planDateTv, typeTv, designClassTv, managerNametv, responNameTv, timeTv, copyCountTv;
    private EditText remarkEt, opinionEt;
    private LinearLayout detailsLinear;
    private LinearLayout addLine, contentViewLine, desLine, ruLine, moreInfoLinear;
    private RecyclerView remarkPicRecyv, flatImageRecyv;
    private ImageView managerIv, responIv;
    /**
     * Counter behind the "(n)" area numbers. getData resets it to 0 and addArea increments it
     * before use, so areas are numbered 1, 2, 3 on each load.
     */
    private int viewTag;
    /**
     * Server permission flags, where a value above 0 becomes true. Each action in onClick returns
     * with a toast while its flag is false.
     */
    private boolean isEdit, isSubmit, isAudit, isUnAudit, isReject, isDelete;
    private RelativeLayout deleteRela, editRela, rejectRela, auditorRela, unAuditorRela;
    private TextView submitNowTv;
    /**
     * Copied-to people from the last load. The copy count click posts this list to PeopleActivity.
     */
    private ArrayList<CopyPeople> infos = new ArrayList<>();
    private LinearLayout linear_design_classify;
    private View moreInfoView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_measure_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0, which getData then sends as the key values.
        projectId = getIntent().getIntExtra("projectId", 0);
        topayforId = getIntent().getIntExtra("id", 0);
        tempid = getIntent().getStringExtra("tempid");
        if (TextUtils.isEmpty(tempid)) {
            tempid = "";
        }
        type = getIntent().getIntExtra("type", 0);
        status = getIntent().getIntExtra("status", 0);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * Binds the views and their click listeners, registers the receiver and starts the first load.
     * It runs once, from onCreate, and onDestroy's unregisterReceiver depends on the registration
     * made here.
     */
    private void initView() {
        moreInfoLinear = (LinearLayout) findViewById(R.id.more_info_linear);
        moreInfoLinear.setOnClickListener(this);
        moreInfoView = findViewById(R.id.more_info_view);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        linear_design_classify = (LinearLayout) findViewById(R.id.linear_design_classify);
        // For this pack type the design-classify row is hidden, but designClassTv is still filled
        // on load.
        if (ProjectDisUtils.getAppPackType() == 13) {
            linear_design_classify.setVisibility(View.GONE);
        }
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode BOTH turns on both pull directions. Only pull-down reloads, and pull-up just ends
        // the refresh animation.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        addLine = (LinearLayout) findViewById(R.id.line_add);
        contentViewLine = (LinearLayout) findViewById(R.id.line_content_view);
        managerIv = (ImageView) findViewById(R.id.iv_head_manager);
        responIv = (ImageView) findViewById(R.id.iv_head_respon);
        typeTv = (TextView) findViewById(R.id.tv_type);
        remarkPicRecyv = (RecyclerView) findViewById(R.id.recyv_remark_pic);
        flatImageRecyv = (RecyclerView) findViewById(R.id.recyv_flat_image);
        remarkEt = (EditText) findViewById(R.id.et_remark);
        opinionEt = (EditText) findViewById(R.id.et_opinion);
        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
        createDateTv = (TextView) findViewById(R.id.tv_create_date);
        planDateTv = (TextView) findViewById(R.id.tv_plan_date);
        designClassTv = (TextView) findViewById(R.id.tv_design_classify);
        managerNametv = (TextView) findViewById(R.id.tv_manager_name);
        responNameTv = (TextView) findViewById(R.id.tv_respon_names);
        deleteRela = (RelativeLayout) findViewById(R.id.rela_delete);
        editRela = (RelativeLayout) findViewById(R.id.rela_edit);
        rejectRela = (RelativeLayout) findViewById(R.id.rela_reject);
        auditorRela = (RelativeLayout) findViewById(R.id.rela_auditor);
        unAuditorRela = (RelativeLayout) findViewById(R.id.rela_un_auditor);
        submitNowTv = (TextView) findViewById(R.id.tv_submit_now);
        copyCountTv.setOnClickListener(this);
        deleteRela.setOnClickListener(this);
        editRela.setOnClickListener(this);
        rejectRela.setOnClickListener(this);
        auditorRela.setOnClickListener(this);
        unAuditorRela.setOnClickListener(this);
        submitNowTv.setOnClickListener(this);
        desLine = (LinearLayout) findViewById(R.id.line_des);
        ruLine = (LinearLayout) findViewById(R.id.line_ru);
        mBroadReceiver = new BroadCast();
        // Listens for the "design_measure" action so another screen, or this one after an action,
        // can close it through BroadCast.
        IntentFilter filter = new IntentFilter("design_measure");
        registerReceiver(mBroadReceiver, filter);
        // Runs before mRefresh is set, so the first request carries mRefresh=0.
        getData();
        mRefresh = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    /**
     * Shows the loading dialog and posts the detail request with tag 357, and onSuccess or
     * onFailure hides the dialog again. Resetting viewTag here makes area numbers restart at 1 on
     * every reload.
     */
    private void getData() {
        setLoadingDiaLog(true);
        viewTag = 0;
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MeasurementInfo/MeasurementDetail",
                357, mapParameter(
                        put("id", topayforId),
                        put("projectId", projectId),
                        put("type", type),
                        put("tempid", tempid),
                        put("mRefresh", mRefresh)
                ), this);
    }

    /**
     * Finishes the activity only when the intent's action is "design_measure" and its "isRefresh"
     * extra is true. Any other intent is ignored.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action comes first in the comparison, so an intent without an action would throw
            // here.
            if (intent.getAction().equals("design_measure")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    finish();
                }
            }

        }
    }

    /**
     * Handles the two request tags. 357 fills the screen from the "data" object, and 20872 is the
     * shared reply of delete and submit. Any other tag is ignored.
     */
    @Override
    public void onSuccess(String result, int tag) {
        if (tag == 357) {//信息
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            // This local status holds the response code, and it hides the field, which is why the
            // record status below is written through this.status.
            int status = object.getIntValue("status");
            if (status == 200) {
                JSONObject jsonObject = object.getJSONObject("data");
                this.status = jsonObject.getIntValue("status");
                titleTv.setText(jsonObject.getString("name"));
                createDateTv.setText(jsonObject.getString("createTime"));
                planDateTv.setText(jsonObject.getString("projectDate"));
                typeTv.setText(jsonObject.getString("measuretypeStr"));
                designClassTv.setText(jsonObject.getString("designTypeName"));
                managerNametv.setText(jsonObject.getString("jlUserName"));
                responNameTv.setText(jsonObject.getString("dutyUserName"));
                String memo = jsonObject.getString("memo");
                // The remark box is hidden when memo is null or empty, so no blank box is shown.
                if (TextUtils.isEmpty(memo)) {
                    remarkEt.setVisibility(View.GONE);
                } else {
                    remarkEt.setVisibility(View.VISIBLE);
                    remarkEt.setText(memo);
                }
                opinionEt.setText(jsonObject.getString("remark"));
                // The old rows are removed first so a reload does not add a second copy of the
                // custom fields.
                detailsLinear.removeAllViews();
                JSONArray array = JSON.parseArray(jsonObject.getString("customList"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object1 = JSON.parseObject(array.get(i).toString());
                        if (object1 != null) {
                            // Each custom entry becomes one row with the title in grey followed by
                            // the remark. For example, title "Wall" and remark "3m" give "<font
                            // color='#9E9E9E'>Wall：</font>3m".
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "", "<font color='#9E9E9E'>" + object1.getString("title") + "：</font>" + object1.getString("remark")));
                        }
                    }
                }
                timeTv.setText(jsonObject.getString("readlDate"));
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("jlAvatars"), managerIv, R.drawable.userhead_portrait);
                ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("avatars"), responIv, R.drawable.userhead_portrait);
                JSONArray jsonArray = jsonObject.getJSONArray("copyUserRows");
                // When copyUserRows is missing, the count text and infos keep their values from
                // the previous load. When it is present, an array of 3 entries shows "3人".
                if (jsonArray != null) {
                    infos.clear();
                    copyCountTv.setText(jsonArray.size() + "人");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        CopyPeople people = new CopyPeople();
                        people.headUrl = jsonObject1.getString("avatars");
                        people.name = jsonObject1.getString("userName");
                        infos.add(people);
                    }
                }
                JSONArray jsonArray1 = jsonObject.getJSONArray("celiangAttachRows");
                if (jsonArray1 != null) {
                    ArrayList<FileProjectDynamic> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray1.size(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        FileProjectDynamic dynamic = new FileProjectDynamic();
                        dynamic.id = jsonObject1.getIntValue("id");
                        // An attachment counts as panorama (1) when isVR has any text, and as 0
                        // when isVR is null or empty. The raw isVR text is also kept in
                        // panoramaStr.
                        dynamic.isPanorama = TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 0 : 1;
                        dynamic.panoramaStr = jsonObject1.getString("isVR");
                        dynamic.shareTitle = jsonObject1.getString("title");
                        dynamic.url = jsonObject1.getString("path");
                        list.add(dynamic);
                    }
                    // The grid sits inside the pull-to-refresh ScrollView. Turning off nested
                    // scrolling lets the outer view scroll, and the grid shows 3 pictures per row.
                    remarkPicRecyv.setNestedScrollingEnabled(false);
                    remarkPicRecyv.setLayoutManager(new GridLayoutManager(this, 3));
                    remarkPicRecyv.setAdapter(new PanoramaPictureAdapter(this, list));
                }
                // Floor-plan attachments are parsed the same way as the measurement pictures
                // above, into a separate 3-column grid.
                JSONArray jsonArray2 = jsonObject.getJSONArray("pingMianAttachRows");
                if (jsonArray2 != null) {
                    ArrayList<FileProjectDynamic> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray2.size(); i++) {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                        FileProjectDynamic dynamic = new FileProjectDynamic();
                        dynamic.id = jsonObject1.getIntValue("id");
                        dynamic.isPanorama = TextUtils.isEmpty(jsonObject1.getString("isVR")) ? 0 : 1;
                        dynamic.panoramaStr = jsonObject1.getString("isVR");
                        dynamic.shareTitle = jsonObject1.getString("title");
                        dynamic.url = jsonObject1.getString("path");
                        list.add(dynamic);
                    }
                    flatImageRecyv.setLayoutManager(new GridLayoutManager(this, 3));
                    flatImageRecyv.setAdapter(new PanoramaPictureAdapter(this, list));
                }
                JSONArray jsonArray3 = jsonObject.getJSONArray("regionDataRows");
                if (jsonArray3 != null) {
                    // Old area blocks are removed before new ones are added, and viewTag was
                    // already reset by getData, so numbering starts again at 1.
                    contentViewLine.removeAllViews();
                    addLine.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray3.size(); i++) {
                        JSONObject jsonObject1 = jsonArray3.getJSONObject(i);
                        String areaName = jsonObject1.getString("name");
                        String areaMemo = jsonObject1.getString("memo");
                        ArrayList<FileProjectDynamic> list = new ArrayList<>();
                        // An area without regionAttachRows still gets a block, with an empty
                        // picture grid.
                        JSONArray jsonArray4 = jsonObject1.getJSONArray("regionAttachRows");
                        if (jsonArray4 != null) {
                            for (int j = 0; j < jsonArray4.size(); j++) {
                                JSONObject jsonObject2 = jsonArray4.getJSONObject(j);
                                FileProjectDynamic dynamic = new FileProjectDynamic();
                                dynamic.id = jsonObject2.getIntValue("id");
                                dynamic.isPanorama = TextUtils.isEmpty(jsonObject2.getString("isVR")) ? 0 : 1;
                                dynamic.panoramaStr = jsonObject2.getString("isVR");
                                dynamic.shareTitle = jsonObject2.getString("title");
                                dynamic.url = jsonObject2.getString("path");
                                list.add(dynamic);
                            }
                        }
                        addArea(areaName, areaMemo, list);
                    }
                }
                // Flags are replaced on every successful load, so permissions always follow the
                // latest server reply.
                isEdit = jsonObject.getIntValue("isEdit") > 0;
                isSubmit = jsonObject.getIntValue("isSubmit") > 0;
                isAudit = jsonObject.getIntValue("isAudit") > 0;
                isUnAudit = jsonObject.getIntValue("isUnAudit") > 0;
                isReject = jsonObject.getIntValue("isReject") > 0;
                isDelete = jsonObject.getIntValue("isDelete") > 0;
                // Each optional panel is hidden first, so a reload after a status change does not
                // leave the previous status's buttons showing.
                desLine.setVisibility(View.GONE);
                rejectRela.setVisibility(View.GONE);
                ruLine.setVisibility(View.GONE);
                unAuditorRela.setVisibility(View.GONE);
                // Only status values 0, 1, 2 and 4 show extra panels. Value 1 shows ruLine and the
                // reject button, value 2 shows the un-audit button, and any other value leaves all
                // four panels hidden.
                switch (this.status) {
                    case 0:
                        addLine.setVisibility(View.VISIBLE);
                        desLine.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ruLine.setVisibility(View.VISIBLE);
                        rejectRela.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        addLine.setVisibility(View.VISIBLE);
                        unAuditorRela.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        desLine.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // A non-200 code shows the server's msg through DialogBox.alertFins, and the views
                // keep their earlier content.
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            int status = object.getIntValue("status");
            if (status == 200) {
                ToastUtils.showShortToast(this, object.getString("msg"));
                // After a successful action this sends the "design_measure" name with true through
                // BRConstants. BroadCast finishes this screen when it gets that action with
                // isRefresh true.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_measure"}, true);
            } else {
                DialogBox.alert602(this, object.getString("msg"), result);
            }
        }
    }

    /**
     * Inflates one area block with its name, an optional remark and a 3-column picture grid, and
     * appends it to contentViewLine. Blocks appear in call order, and the title number comes from
     * viewTag.
     */
    private void addArea(String areaName, String areaMemo, ArrayList<FileProjectDynamic> pictures) {
        viewTag += 1;
        View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_detail_measure_view, null);
        TextView view_title = (TextView) view.findViewById(R.id.tv_title);
        EditText nameEt = (EditText) view.findViewById(R.id.et_name);
        EditText memoEt = (EditText) view.findViewById(R.id.et_remark);
        nameEt.setText(areaName);
        // As with the top remark, an empty area memo hides its box.
        if (!TextUtils.isEmpty(areaMemo)) {
            memoEt.setText(areaMemo);
            memoEt.setVisibility(View.VISIBLE);
        } else {
            memoEt.setVisibility(View.GONE);
        }
        RecyclerView picRecyv = (RecyclerView) view.findViewById(R.id.recyv_picture);
        picRecyv.setNestedScrollingEnabled(false);
        picRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyv.setAdapter(new PanoramaPictureAdapter(this, pictures));
        view_title.setText("测量区域" + "(" + viewTag + ")");
        views.add(view);
        contentViewLine.addView(view);

    }

    /**
     * Clears the loading dialog for any failed request, whatever its tag, and hands the error to
     * Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "测量详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Every action first checks the permission flag from the last load. The delete, reject, audit
     * and un-audit URLs all carry topayforId, projectId and type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_info_linear:
                // Toggles the custom-field rows and flips the arrow icon to match their new
                // visibility.
                if (detailsLinear.getVisibility() == View.GONE) {
                    moreInfoView.setBackgroundResource(R.mipmap.icon_arrow_up);
                    detailsLinear.setVisibility(View.VISIBLE);
                } else {
                    moreInfoView.setBackgroundResource(R.mipmap.icon_arrow_down);
                    detailsLinear.setVisibility(View.GONE);
                }
                break;
            case R.id.rela_delete:
                if (!isDelete) {
                    ToastUtils.showShortToast(this, "没有删除权限");
                    return;
                }
                // The dialog can't be dismissed by the back key, and the delete GET is sent only
                // when the positive button is pressed. The negative button just closes the dialog.
                new AlertDialog(MeasureDetailActivity.this).builder().setMsg("确定删除该测量？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=deletev1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type, 20872, MeasureDetailActivity.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.rela_edit:
                if (!isEdit) {
                    ToastUtils.showShortToast(this, "没有编辑权限");
                    return;
                }
                Intent intent = new Intent(this, EditMeasureDetailActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", topayforId);
                intent.putExtra("type", type);
                // Passes the status from the last load, and this screen finishes right after
                // starting the editor.
                intent.putExtra("status", status);
                startActivity(intent);
                finish();
                break;
            case R.id.rela_reject:
                if (!isReject) {
                    ToastUtils.showShortToast(this, "没有驳回权限");
                    return;
                }
                // The dialog is built with both the audit and reject URLs and setToExamine(1).
                new ToExamineDialog(this).builder().setChannel(2).setToExamine(1).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type, "/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();

                break;
            case R.id.rela_auditor:
                if (!isAudit) {
                    ToastUtils.showShortToast(this, "没有审核权限");
                    return;
                }
                // Because of this check, the audit button opens the un-audit dialog when the
                // record status is 2. Otherwise it opens the audit/reject dialog.
                if (status == 2) {
                    //反审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(3).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=unauditv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                } else {
                    //审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(2).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type, "/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.rela_un_auditor:
                if (!isUnAudit) {
                    ToastUtils.showShortToast(this, "没有反审核权限");
                    return;
                }
                // Runs the same status-2 check as the audit button, so both buttons open the same
                // dialog for a given status.
                if (status == 2) {
                    //反审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(3).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=unauditv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                } else {
                    //审核
                    new ToExamineDialog(this).builder().setChannel(2).setToExamine(2).setUrl("/mobileHandle/designphase/measurementHandle.ashx?action=auditv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type, "/mobileHandle/designphase/measurementHandle.ashx?action=rejectv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type).setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.tv_copy_count:
                // Does nothing when no copied-to people were loaded.
                if (infos.size() > 0) {
                    Intent intent2 = new Intent(this, PeopleActivity.class);
                    intent2.putExtra("className", "抄送人");
                    // The list is posted as a sticky EventBus event before the screen starts, so
                    // it is still held when PeopleActivity subscribes.
                    EventBus.getDefault().postSticky(infos);
                    startActivity(intent2);
                }

                break;
            case R.id.tv_submit_now:
                if (!isSubmit) {
                    ToastUtils.showShortToast(this, "没有提交权限");
                    return;
                }
                // Submit also needs a non-empty actual measurement time in timeTv, and shows a
                // centred toast when it is missing.
                if (TextUtils.isEmpty(timeTv.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请先填写实际测量时间");
                    return;
                }
                // Reply comes back with tag 20872, the same tag as delete.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=submitv1&id=" + topayforId + "&projectid=" + projectId + "&type=" + type, 20872, this);
                break;
        }
    }

    /**
     * Ends the pull animation at once, then clears the area list and reloads everything through
     * getData. From here on mRefresh is 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
        views.clear();
        viewTag = 0;
        getData();
    }

    /**
     * Pull-up loads nothing and only ends the refresh animation.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
