/*
 * Shows one work order, with its header, status, images and reply thread, loaded by a POST with
 * tag 732 for the id in the launching intent, and lets the user close the order or add a message.
 * getData runs on create, on a new intent, on pull-down, and after a successful close request (tag
 * 20872). Each tag-732 response clears and refills the shared reply list before it notifies the
 * adapter. Closing goes from tv_text1 to a confirm dialog to overOrder. When the close succeeds,
 * isSubmit is set, so finish reports RESULT_OK to the caller. Both dialogs are built once and
 * reused, and one onClick handles buttons on the page and in the dialogs by view id.
 */
package com.mobile.cloudcubic.mine.workorder.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.mine.workorder.adapter.ReplyAdapter;
import com.mobile.cloudcubic.mine.workorder.bean.OrderHead;
import com.mobile.cloudcubic.mine.workorder.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private RecyclerView pictureRecyv;
    private TextView orderIdTv, contentTv, timeTv, statusTv;
    private LinearLayout isOverLine;
    private RelativeLayout orderDetailRel;
    private RelativeLayout orderQuestionRel;
    private ListViewScroll replyLv;
    /**
     * Backing list shared with replyAdapter. It is cleared and refilled in place, so the adapter
     * always holds this same instance.
     */
    private List<OrderReplyInfo> list;
    private ReplyAdapter replyAdapter;
    private TextView textTv1, textTv2;
    /**
     * Dialog views are created lazily and stay null until their dialog is first shown.
     */
    private TextView cancelJuadgeTv, submitTv, tv_check, tv_cancel, tv_text1, tv_text2, tv_text3;
    private AlertDialog juadgeDialog;
    private AlertDialog hintDialog;
    private RatingView ratingView;
    private View v, juadgeV;
    /**
     * The "isover" value from the last load. 0 shows isOverLine and 1 hides it; any other value
     * leaves its visibility unchanged.
     */
    private int overType;
    private int id;
    /**
     * From the "type" extra, default 0. Only type 1 swaps the detail section for the question
     * section in initView.
     */
    private int type;
    private PullToRefreshScrollView mScrollView;
    private View line;
    /**
     * Set after a successful close so that finish returns RESULT_OK.
     */
    private boolean isSubmit;
    private int dialogType;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // type must be read before initView, which uses it to pick the visible section. id is read
        // afterwards and first used in getData.
        type = getIntent().getIntExtra("type", 0);
        initView();
        id = getIntent().getIntExtra("id", -1);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("txmobile", Utils.getUsername(this));
        // Tag 732 routes the response to the detail branch of onSuccess.
        _Volley().volleyRequest_POST(OrderHead.head + "/workorder.ashx?action=getworkorderinfo", 732, map, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the id already held; the new intent's extras are not read.
        getData();
    }

    private void initView() {

        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        orderIdTv = (TextView) findViewById(R.id.tv_workorderid);
        contentTv = (TextView) findViewById(R.id.tv_content);
        timeTv = (TextView) findViewById(R.id.tv_time);
        statusTv = (TextView) findViewById(R.id.tv_status);
        isOverLine = (LinearLayout) findViewById(R.id.line_isOver);
        orderDetailRel = (RelativeLayout) findViewById(R.id.rel_order_detail);
        orderQuestionRel = (RelativeLayout) findViewById(R.id.rel_order_question);
        replyLv = (ListViewScroll) findViewById(R.id.lv_reply);
        textTv1 = (TextView) findViewById(R.id.tv_text1);
        textTv2 = (TextView) findViewById(R.id.tv_text2);
        line = findViewById(R.id.line);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        textTv1.setOnClickListener(this);
        textTv2.setOnClickListener(this);

        list = new ArrayList<>();
        replyAdapter = new ReplyAdapter(this, list);
        replyLv.setAdapter(replyAdapter);

        if (type == 1) {
            orderQuestionRel.setVisibility(View.VISIBLE);
            orderDetailRel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String method, int tag) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on every response so that a pull never keeps spinning.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(method);
        // A non-200 status for either tag shows the server message and stops here.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        if (tag == 732) {
            // Clearing before the refill keeps repeated loads from duplicating replies.
            list.clear();
            //头部
            orderIdTv.setText(jsonObject.getString("workorderid"));
            // An empty category_name gives no prefix. For example, category "Network" and content
            // "No signal" show "Network/No signal", while an empty category shows just "No
            // signal".
            String str = jsonObject.getString("category_name").equals("") ? "" : jsonObject.getString("category_name") + "/";
            contentTv.setText(str + jsonObject.getString("content"));
            timeTv.setText(jsonObject.getString("add_time"));
            overType = jsonObject.getIntValue("isover");
            switch (overType) {
                case 0:
                    isOverLine.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    isOverLine.setVisibility(View.GONE);
                    break;
            }
            int statusid = jsonObject.getIntValue("statusid");
            // Each statusid from 0 to 4 picks a color, and other values keep the previous color.
            // The label text always comes from statusstr.
            switch (statusid) {
                case 0:
                    statusTv.setTextColor(getResources().getColor(R.color.DynamicColor1));
                    break;
                case 1:
                    statusTv.setTextColor(getResources().getColor(R.color.rankcolor));
                    break;
                case 2:
                    statusTv.setTextColor(getResources().getColor(R.color.DynamicColor3));
                    break;
                case 3:
                    statusTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    break;
                case 4:
                    statusTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    break;
            }
            String statusstr = jsonObject.getString("statusstr");
            statusTv.setText(statusstr);

            List<String> picList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("picrows");
            for (int i = 0; i < jsonArray.size(); i++) {
                picList.add(jsonArray.getJSONObject(i).getString("url"));
            }
            // Pictures go into a three-column grid, with a new adapter built on each load.
            pictureRecyv.setLayoutManager(new GridLayoutManager(this, 3));
            pictureRecyv.setAdapter(new PictureAdapter(this, picList));

            //主体内容
            JSONArray rowsArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < rowsArray.size(); i++) {
                JSONObject o = rowsArray.getJSONObject(i);
                OrderReplyInfo orderReplyInfo = new OrderReplyInfo();
                orderReplyInfo.headUrl = o.getString("Avatars");
                orderReplyInfo.name = o.getString("RealName");
                orderReplyInfo.content = o.getString("content");
                orderReplyInfo.time = o.getString("add_time");
                orderReplyInfo.id = o.getIntValue("id");
                orderReplyInfo.issys = o.getString("issys");
                List<String> picListChild = new ArrayList<>();
                JSONArray array = o.getJSONArray("picrows");
                for (int j = 0; j < array.size(); j++) {
                    picListChild.add(array.getJSONObject(j).getString("url"));
                }
                orderReplyInfo.pisList = picListChild;
                list.add(orderReplyInfo);
            }
            replyAdapter.notifyDataSetChanged();

        } else if (tag == 20872) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert602(this, jsonObject.getString("msg"), method);
                return;
            } else {
                // Flag first, then reload, so the header shows the closed state and finish later
                // reports RESULT_OK.
                isSubmit = true;
                getData();
            }
        }
    }

    @Override
    public void finish() {
        // The caller only sees RESULT_OK if a close succeeded while this screen was open;
        // otherwise the default result stands.
        if (isSubmit)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onFailure(Object failuer, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, failuer);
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
        return "工单详情";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text1:
                showHintDialog();
                break;
            case R.id.tv_text2:
                Intent intent = new Intent(this, LeaveMessageActivity.class);
                // Passes the current order id, which LeaveMessageActivity reads and sends with the
                // new message.
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.tv_check:
                // The close request is sent without a loading dialog, and the confirm dialog is
                // dismissed at once.
                overOrder();
                hintDialog.dismiss();
                break;
            case R.id.tv_cancel:
                hintDialog.dismiss();
                break;
            case R.id.tv_juadge_cancel:
                juadgeDialog.dismiss();
                break;
            case R.id.tv_submit:
                // The submit button in the rating dialog only dismisses it and sends nothing.
                juadgeDialog.dismiss();
                break;
        }
    }

    private void overOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        // Only the id is posted here; no username is sent, unlike getData. The reply comes back
        // with tag 20872.
        _Volley().volleyRequest_POST(OrderHead.head + "/workorder.ashx?action=overworkorder", 20872, map, this);
    }

    /**
     * 弹框
     */
    private void showJuadgeDialog() {
        // The rating dialog is inflated and wired once; later calls only show it again.
        if (juadgeDialog == null) {
            juadgeV = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_juadge_dialog, null);
            submitTv = (TextView) juadgeV.findViewById(R.id.tv_submit);
            ratingView = (RatingView) findViewById(R.id.ratingView);
            cancelJuadgeTv = (TextView) juadgeV.findViewById(R.id.tv_juadge_cancel);
            juadgeDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            juadgeDialog.setCanceledOnTouchOutside(true);

            submitTv.setOnClickListener(this);
            cancelJuadgeTv.setOnClickListener(this);
            // Calling show before setContentView lets the custom view replace the content that
            // AlertDialog installs while it is shown.
            juadgeDialog.show();
            juadgeDialog.setContentView(juadgeV);

            Window window = juadgeDialog.getWindow();
            // The dialog is anchored to the bottom and stretched to full width.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } else {
            juadgeDialog.show();
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for inputs in the dialog.
        juadgeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ratingView.setRatingListener(new RatingView.RatingChangeListener() {
            @Override
            public void select(float rating) {
            }
        });
    }

    private void showHintDialog() {
        // The confirm dialog is built once; tv_check and tv_cancel are routed to onClick.
        if (hintDialog == null) {
            hintDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            hintDialog.setCanceledOnTouchOutside(true);

            v = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_dialog, null);
            tv_check = (TextView) v.findViewById(R.id.tv_check);
            tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_text1 = (TextView) v.findViewById(R.id.tv_text1);
            tv_text2 = (TextView) v.findViewById(R.id.tv_text2);
            tv_text3 = (TextView) v.findViewById(R.id.tv_text3);

            tv_check.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }

        // The texts are set again on every show, so the dialog always asks about closing.
        tv_text3.setText("确定结单吗？");
        tv_cancel.setText("取消");
        tv_check.setText("确定");

        hintDialog.show();
        // As with the rating dialog, the content view is set after show.
        hintDialog.setContentView(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing more and only ends the refresh.
        mScrollView.onRefreshComplete();
    }

}
