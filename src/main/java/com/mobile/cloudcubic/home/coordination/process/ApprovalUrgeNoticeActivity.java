/*
 * Shows the reminder state of one workflow approval and lets the user send a reminder to the
 * approver. onCreate reads the workflow id, approver id and approver type from the Intent and
 * requests the reminder state and history with tag 355. onSuccess hands that reply to getBind,
 * which sets the send button from the server status and refills the record list. Pressing send
 * issues a create request with tag 20872 only while status is 0; on a 200 reply the state is
 * fetched again, so the button and list show the new reminder. The SMS row only flips a 0/1 flag
 * that is sent with the next reminder.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalUrgeNoticeAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批催办
 */

public class ApprovalUrgeNoticeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the myWorkFlow parameter of both the fetch and the create request.
     */
    private String requestId;//工作流Id
    /**
     * Defaults to 0 when the Intent lacks "auditUserId"; sent as reminduser when a reminder is
     * created.
     */
    private int reminduser;//审批人用户Id
    /**
     * Defaults to 0 when the Intent lacks "userListType"; sent as remindusertype.
     */
    private int remindusertype;//审批人用户类型
    private TextView mApprovalTypeTx;//审批类型
    private TextView mApprovalNameTx;//审批人员
    private TextView mRecipientTx;//收件人
    private TextView mSendModeTx;//发送方式
    private ListViewScroll mUrgeRecordList;//催办记录list
    private ApprovalUrgeNoticeAdapter mAdapter;//催办记录适配器
    /**
     * Backing list handed to mAdapter; getBind clears and refills this same instance, so
     * notifyDataSetChanged picks up the new rows.
     */
    private List<FlowItem> mList = new ArrayList<FlowItem>();
    private LinearLayout mSendRecordLinear;//发送记录
    private LinearLayout mSysSendSmsLinear;//系统短信
    private View mSysSendSmsView;
    private Button mSendNoticeBtn;//发送按钮
    /**
     * Written only by getBind and read by onClick before sending; until the first reply arrives it
     * holds 0.
     */
    private int status;//状态 0可以点击发送 1已发送等待 2隐藏发送
    /**
     * Holds 0 or 1, starts at 0, flipped by each tap on the SMS row and sent as the issendmsg
     * parameter.
     */
    private int issendmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        requestId = getIntent().getStringExtra("requestId");
        reminduser = getIntent().getIntExtra("auditUserId", 0);
        remindusertype = getIntent().getIntExtra("userListType", 0);
        mApprovalTypeTx = (TextView) findViewById(R.id.approval_type_tx);
        mApprovalNameTx = (TextView) findViewById(R.id.approval_name_tx);
        mRecipientTx = (TextView) findViewById(R.id.recipient_tx);
        mSendModeTx = (TextView) findViewById(R.id.send_mode_tx);
        mSendRecordLinear = (LinearLayout) findViewById(R.id.send_record_linear);
        mSysSendSmsLinear = (LinearLayout) findViewById(R.id.sys_send_sms_linear);
        mSysSendSmsLinear.setOnClickListener(this);
        mSysSendSmsView = findViewById(R.id.sys_send_sms_view);
        mSendNoticeBtn = (Button) findViewById(R.id.send_notice_btn);
        mSendNoticeBtn.setOnClickListener(this);
        View explainView = findViewById(R.id.explain_view);
        explainView.setOnClickListener(this);
        mUrgeRecordList = (ListViewScroll) findViewById(R.id.urge_record_list);
        ScrollConstants.setListViewEmpty(mUrgeRecordList, this);
        mAdapter = new ApprovalUrgeNoticeAdapter(this, mList, R.layout.home_coordination_process_approval_urgenotice_item);
        mUrgeRecordList.setAdapter(mAdapter);
        mApprovalTypeTx.setText(getIntent().getStringExtra("userName"));
        mApprovalNameTx.setText(getIntent().getStringExtra("userName"));
        mRecipientTx.setText(getIntent().getStringExtra("auditUserName"));
        // The loading dialog stays up until onSuccess or onFailure hides it; tag 355 routes the
        // reply to getBind.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=getworkflowremind&myWorkFlow=" + requestId, 355, this);
    }

    /**
     * 界面创建
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_urgenotice_activity);
    }

    /**
     * 导航返回
     */
    @Override
    protected void onBackClick(View v) {
        ApprovalUrgeNoticeActivity.this.finish();
    }

    /**
     * 获取请求成功返回的数据
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Tags tell the two requests apart: 355 is the state and history fetch, 20872 the
        // create-reminder reply.
        if (tag == 355) {
            getBind(result);
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // After a successful send the state is fetched again, so the button takes whatever
                // status the server now returns (for example 1, showing the waiting text) and the
                // new record joins the list.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=getworkflowremind&myWorkFlow=" + requestId, 355, this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 获取请求失败返回的数据
     */
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 绑定数据
     */
    public void getBind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The data object carries both the button status and the record rows.
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            status = data.getIntValue("status");
            // Status values other than 0, 1 and 2 leave the button as it was; only status 2
            // touches the record section.
            if (status == 0) {
                mSendNoticeBtn.setVisibility(View.VISIBLE);
                mSendNoticeBtn.setText("发送");
                mSendNoticeBtn.setTextColor(getResources().getColor(R.color.white));
                mSendNoticeBtn.setBackgroundResource(R.drawable.munifameblue);
            } else if (status == 1) {
                mSendNoticeBtn.setVisibility(View.VISIBLE);
                mSendNoticeBtn.setText("催办已发送，请耐心等候");
                mSendNoticeBtn.setTextColor(getResources().getColor(R.color.wuse37));
                mSendNoticeBtn.setBackgroundResource(R.drawable.munifame_blue_light);
            } else if (status == 2) {
                mSendNoticeBtn.setVisibility(View.GONE);
                mSendRecordLinear.setVisibility(View.GONE);
            }
            // Cleared before parsing so each refetch replaces the records instead of appending to
            // them.
            mList.clear();
            JSONArray array = JSON.parseArray(data.getString("rows"));
            // A missing "rows" key gives a null array; the list then stays empty but the adapter
            // is still notified.
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        FlowItem mItem = new FlowItem();
                        // Record text goes into userName and the creation date into addtime; the
                        // adapter reads these FlowItem fields.
                        mItem.userName = object.getString("content");
                        mItem.addtime = object.getString("createdate");
                        mItem.isread = object.getIntValue("isread");
                        mItem.statusStr = object.getString("readStr");
                        mItem.readStrColor = object.getString("readStrColor");
                        mList.add(mItem);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Any non-200 status shows the server message instead of binding.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.explain_view://说明
                // Builds a bubble popup with a fixed hint text and anchors it below the explain
                // view.
                BubblePopupWindow popupWindow = new BubblePopupWindow(this);
                View popupView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView hintTx = (TextView) popupView.findViewById(R.id.hint_tx);
                hintTx.setText("仅限两小时发送一次催办通知");
                popupWindow.setBubbleView(popupView);
                popupWindow.show(findViewById(R.id.explain_view), Gravity.BOTTOM, 0);
                break;

            case R.id.sys_send_sms_linear://系统短信
                // Each tap flips the flag 0 to 1 or 1 to 0 and swaps the check icon to match.
                if (issendmsg == 0) {
                    issendmsg = 1;
                    mSysSendSmsView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    issendmsg = 0;
                    mSysSendSmsView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.send_notice_btn://发送催办
                // Only status 0 sends; with status 1 or 2 the tap does nothing.
                if (status != 0) {
                    break;
                }
                setLoadingDiaLog(true);
                // The create request carries the workflow id, the SMS flag and the approver id and
                // type taken from the Intent.
                _Volley().volleyRequest_GET("/mobileHandle/workflow/workflowhandle.ashx?action=createworkflowremind&myworkflow=" + requestId + "&issendmsg=" + issendmsg + "&reminduser=" + reminduser + "&remindusertype=" + remindusertype, 20872, this);
                break;
        }
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "催办通知";
    }
}
