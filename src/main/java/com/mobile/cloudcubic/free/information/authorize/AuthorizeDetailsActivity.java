/*
 * Detail screen for one authorization application, loaded by the "id" intent extra from the detail
 * endpoint under tag 357. getDateList rebuilds the label-value rows, shows the approve, reject and
 * urge controls according to flags in the reply, and lays out the attachment images in a single
 * horizontal row. Approving and urging send requests under tag 20872, while rejecting hands off to
 * ToExamineJsonDialog. Pulling down, or a broadcast with action "authorize_details", reloads the
 * data; the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.mobile.cloudcubic.free.information.authorize;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限详情
 */
public class AuthorizeDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private String id;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;//申请信息
    private TextView annex_size_tx;//附件张数
    private GridView mGridView;
    /**
     * Attachment image URLs from the latest load; cleared and refilled on each load, and read by
     * onItemClick for the preview list.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();
    /**
     * Kept from the latest load so the urge dialog can show how long the application has taken.
     */
    private String expendTime = "";//耗时
    private BroadCast mBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getStringExtra("id");
        setTitleContent("申请详情");
        mBroadReceiver = new BroadCast();
        IntentFilter mFilter = new IntentFilter("authorize_details");
        // Registered here and unregistered in onDestroy; each matching broadcast triggers getData
        // again.
        registerReceiver(mBroadReceiver, mFilter);
        initView();
        getData();
    }

    @Override
    protected String setTitleString() {
        return "申请详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void initView() {
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        findViewById(R.id.confirm_reject_tx).setOnClickListener(this);
        findViewById(R.id.confirm_submit_tx).setOnClickListener(this);
        findViewById(R.id.approval_urge_linear).setOnClickListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 357 routes the reply to getDateList in onSuccess and makes a failure close the
        // screen.
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/ApplyAuthorize/detail?id=" + id, 357, this);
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
    public void onSuccess(String sr, int what) {
        setLoadingDiaLog(false);
        // The refresh indicator is ended on every reply, whether it came from a pull or not.
        mScrollView.onRefreshComplete();
        if (what == 357) {
            getDateList(sr);
        } else if (what == 20872) {
            // Tag 20872 carries the reply to approving or urging; status 200 shows the message
            // through DialogBox.alertFins, any other status as a toast.
            JSONObject JsonArr = Utils.jsonIsTrue(sr);
            if (JsonArr.getIntValue("status") == 200)
                DialogBox.alertFins(this, JsonArr.getString("msg"));
            else
                ToastUtils.showShortCenterToast(AuthorizeDetailsActivity.this, JsonArr.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object sr, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail load leaves nothing to show, so the screen closes, though the failure is
        // still reported on the next line; failed actions keep the screen open.
        if (what == 357)
            finish();
        Config.setRequestFailure(this, sr);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_authorize_authorize_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 详情
     */
    private void getDateList(String sr) {
        JSONObject JsonArr = Utils.jsonIsTrue(sr);
        // A non-200 status shows the server message and leaves any rows from an earlier load in
        // place.
        if (JsonArr.getIntValue("status") != 200) {
            DialogBox.alertFins(this, JsonArr.getString("msg"));
            return;
        }
        JSONObject dataJson = JSON.parseObject(JSON.parseObject(sr).getString("data"));
        if (dataJson == null)
            return;
        // Old rows are removed first so that a refresh or broadcast reload does not add the fields
        // twice.
        detailsLinear.removeAllViews();
        // Spacers of 12dp above the first row and 8dp between rows keep the rows apart.
        detailsLinear.addView(getLinesView(this, 12));
        detailsLinear.addView(getDetailsGroup(this, "申请人：", dataJson.getString("applyUserName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "申请时间：", dataJson.getString("applyTime")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "角色名称：", dataJson.getString("roleName")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "申请权限：", dataJson.getString("authorizeNav")));
        detailsLinear.addView(getLinesView(this, 8));
        expendTime = dataJson.getString("expendTime");
        detailsLinear.addView(getDetailsGroup(this, "申请耗时：", dataJson.getString("expendTime")));
        detailsLinear.addView(getLinesView(this, 8));
        detailsLinear.addView(getDetailsGroup(this, "申请原因：", dataJson.getString("applyRemark")));
        detailsLinear.addView(getLinesView(this, 8));
        // A state above 0 adds the result row, and state 2 also adds the rejection reason row;
        // state 0 shows neither.
        if (dataJson.getIntValue("state") > 0) {
            detailsLinear.addView(getDetailsGroup(this, "审批结果：", dataJson.getString("stateStr")));
            detailsLinear.addView(getLinesView(this, 8));
            if (dataJson.getIntValue("state") == 2) {
                detailsLinear.addView(getDetailsGroup(this, "驳回原因：", dataJson.getString("rejectRemark")));
                detailsLinear.addView(getLinesView(this, 8));
            }
        }
        // Each of the three controls is shown only when its flag in the reply is exactly 1; a
        // missing flag reads as 0 and hides it.
        if (dataJson.getIntValue("isShowAgreenButton") == 1)//审核-同意
            findViewById(R.id.confirm_submit_tx).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.confirm_submit_tx).setVisibility(View.GONE);
        if (dataJson.getIntValue("isShowRejectButton") == 1)//审核-驳回
            findViewById(R.id.confirm_reject_tx).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.confirm_reject_tx).setVisibility(View.GONE);
        if (dataJson.getIntValue("isShowCBButton") == 1)//审核-催办
            findViewById(R.id.approval_urge_linear).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.approval_urge_linear).setVisibility(View.GONE);
        imageRows.clear();
        // A missing "attachList" parses to null and leaves imageRows empty, which hides the
        // attachment section below.
        JSONArray jsonArray = JSON.parseArray(dataJson.getString("attachList"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PicsItems listPicsItems = new PicsItems();
                listPicsItems.setImg_url(Utils.getImageFileUrl(jsonObject.getString("path").trim()));
                imageRows.add(listPicsItems);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            if (imageRows.size() >= 3) {
                // The background view and its container are shown only when there are three or
                // more images.
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int linearInt;
            // Row factor by image count: 1-3 gives 1, 4-6 gives 2, 7-9 gives 3, and so on.
            int i = 1;
            if (imageRows.size() <= 3)
                i = 1;
            else if (imageRows.size() > 6) {
                if (imageRows.size() <= 9)
                    i = 3;
                else
                    i = (imageRows.size() + 2) / 3;
            } else if (imageRows.size() > 3)
                i = 2;
            // With W the value of DynamicView.dynamicWidth, six images give i = 2 and width 2W - 6
            // × 25dp; this full-row formula is kept only when the count divides by 3.
            int imgInt = DynamicView.dynamicWidth(this) * i;
            linearInt = imgInt - (imageRows.size() * Utils.dp2px(this, 25));//行数宽度 - （图片个数 * 25dp）
            if (imageRows.size() % 3 != 0)//除以3有余数表示最后一行没有占满
                linearInt = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - (imageRows.size() * Utils.dp2px(this, 25));//每张宽度 * 图片个数 - （图片个数 * 25dp）
            linearParams.width = linearInt;
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(linearParams);
            // One column per image puts every attachment in a single row whose total width was set
            // above.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            ImgGridAdapter mImgAdapter = new ImgGridAdapter(AuthorizeDetailsActivity.this, imageRows);
            mGridView.setAdapter(mImgAdapter);
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_reject_tx://驳回
                ToExamineJsonDialog mDialog = new ToExamineJsonDialog(AuthorizeDetailsActivity.this);
                // Rejecting does not post directly; the dialog is given state 2 and the id and
                // sends the request to the action endpoint itself.
                mDialog.builder().setChannel(14).setToExamine(1)
                        .setUrl("/api/ApplyAuthorize/actoinData", "/api/ApplyAuthorize/actoinData")
                        .setMap(mapParameter(put("state", 2), put("id", id)))
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.confirm_submit_tx://同意
                setLoadingDiaLog(true);
                // Approving posts state 1 with an empty remark, and the reply comes back under tag
                // 20872.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ApplyAuthorize/actoinData", 20872, mapParameter(put("state", 1), put("id", id), put("remark", "")), this);
                break;
            case R.id.approval_urge_linear://催办
                new AlertDialog(AuthorizeDetailsActivity.this).builder().setTitle("是否需要催办？")
                        .setMsg("该申请耗时" + expendTime).setCancelable(false)
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().ok_http_netCodeRequest_GET_JSON("/api/ApplyAuthorize?id=" + id, 20872, AuthorizeDetailsActivity.this);
                            }
                        }).setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    /***
     * 申请状态,结果
     */
    private RelativeLayout getDetailsGroup(Activity activity, String text, String str) {
        RelativeLayout realtive_layout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        realtive_layout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams rel1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label gets view id 100000003 so the value text below can be placed to its right with
        // RIGHT_OF.
        realtive_layout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, text), rel1);
        RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView ProjectTX_group = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, str);
        ProjectTX_group.setText(str);
        ProjectTX_group.setEllipsize(TextUtils.TruncateAt.END);
        realtive_layout.addView(ProjectTX_group, tvParam);
        // The activity passed in must implement View.OnClickListener or this cast throws a
        // ClassCastException; here that is this activity, whose onClick does nothing for ids it
        // does not list.
        realtive_layout.setOnClickListener((View.OnClickListener) activity);
        return realtive_layout;
    }

    private View getLinesView(Activity activity, int height) {
        View view = new View(activity);
        // The height is given in dp and converted to pixels; the spacer has no content of its own.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        view.setLayoutParams(linearParams);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //查看文件
        List<FileProjectDynamic> mFileProjectDynamics = new ArrayList<>();
        // Every attachment URL goes into the preview list, and the clicked position i tells the
        // viewer which one to open first.
        for (int j = 0; j < imageRows.size(); j++) {
            FileProjectDynamic mFileProjectDynamic = new FileProjectDynamic();
            mFileProjectDynamic.url = imageRows.get(j).getImg_url();
            mFileProjectDynamics.add(mFileProjectDynamic);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mFileProjectDynamics, i, "附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "authorize_details" action triggers a reload, which matches the filter
            // registered in onCreate.
            if (action.equals("authorize_details")) {
                getData();
            }
        }
    }
}
