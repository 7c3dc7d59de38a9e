/*
 * Shows a dialog where the user picks a node approver before a workflow request is sent, then
 * sends that request as a GET or POST with the chosen ids appended as rangePerson. One shared
 * instance holds the context set by the latest SelectNodeReviewerInit call, so an init overload
 * must run before getView. getView builds the dialog, onClick opens XZPersonnelActivity to pick
 * people, and the pick comes back either through the "SelectNodeReviewer" broadcast caught by
 * MyBroadcast or through the refresh label, which reads shared preferences. stopCancel unregisters
 * the receiver so the next init registers a fresh one.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.Map;

/**
 * @describe 流程启动前弹窗处理
 */
public class SelectNodeReviewerManager implements View.OnClickListener{
    /**
     * Every caller gets this same object, so fields keep values from earlier uses until an init
     * overload or the dialog buttons reset them.
     */
    private static SelectNodeReviewerManager mInstance;

    /**
     * Selected approver ids, appended to the request URL. Empty means nothing chosen, and the
     * confirm button refuses to send in that case.
     */
    private String rangePerson = "";
    private String rangePersonName = "";
    /**
     * Content label of the approver row and the refresh label. Both are assigned only in getView,
     * and onClick and MyBroadcast depend on them.
     */
    private TextView textView;
    private TextView click;
    private Activity mActivity;
    private LoadingDialog mDialog;
    private int projectId;
    private int flowId;
    private int myWorkFlowId;
    private int nodeId;
    /**
     * Decides which callback gets the HTTP result: 4, 31 and 32 go to fragment, any other value
     * goes to mActivity.
     */
    private int type;
    private Fragment fragment;

    /**
     * Unregisters only when both the receiver and the argument are non-null; the activity is not
     * used otherwise. Setting broadcast to null lets the next init register again. Failures such
     * as an unregistered receiver are caught and printed.
     */
    public void stopCancel(Activity activity){
        try{
            if(broadcast!=null&&activity!=null){
                MyApp.getContextObject().unregisterReceiver(broadcast);
                broadcast = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the first check from each creating one.
     */
    public static SelectNodeReviewerManager getInstance() {
        if(mInstance == null){
            synchronized (SelectNodeReviewerManager.class) {
                if(mInstance == null){
                    mInstance = new SelectNodeReviewerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Activity使用
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog,
                                                            int projectId, int flowId, int type) {
        // Resets myWorkFlowId and nodeId to 0 so ids from an earlier use of the shared instance
        // are not sent to the picker. fragment is left as it was.
        this.myWorkFlowId = 0;
        this.nodeId = 0;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.type = type;

        // Registers on the application context, so the receiver is not tied to one activity. It
        // stays registered until stopCancel, and RECEIVER_NOT_EXPORTED limits it to broadcasts
        // from this app.
        if(broadcast==null){
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            ContextCompat.registerReceiver(MyApp.getContextObject(), broadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return this;
    }
    /**
     * Activity使用
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog,
                                                            int projectId, int flowId, int myWorkFlowId, int type) {
        // Only nodeId is reset here; myWorkFlowId comes from the caller.
        this.nodeId = 0;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;

        if(broadcast==null){
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            ContextCompat.registerReceiver(MyApp.getContextObject(), broadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return this;
    }

    /**
     * Activity使用
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog,
                                                            int projectId, int flowId, int myWorkFlowId, int nodeId, int type) {
        // Sets every id from the arguments, so nothing from a previous use carries over except
        // fragment.
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.nodeId = nodeId;
        this.type = type;

        if(broadcast==null){
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            ContextCompat.registerReceiver(MyApp.getContextObject(), broadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return this;
    }

    /**
     * Fragment使用
     */
    public SelectNodeReviewerManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog,
                                                            int projectId, int flowId, int myWorkFlowId, int type,Fragment fragment) {
        // fragment must implement HttpManagerIn when type is 4, 31 or 32, because it is cast to
        // that interface when the request is sent.
        this.nodeId = 0;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;
        this.fragment = fragment;

        if(broadcast==null){
            IntentFilter filter = new IntentFilter("SelectNodeReviewer");
            broadcast = new MyBroadcast();
            ContextCompat.registerReceiver(MyApp.getContextObject(), broadcast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return this;
    }


    /**
     * 流程启动窗口
     * @param map  POST传参时有用
     * @param code 请求标识
     */
    public void getView(String url, Map<String, ?> map, int code) {
        // Vertical container holding the approver row and, below it, the refresh label.
        LinearLayout line = new LinearLayout(mActivity);
        line.setOrientation(LinearLayout.VERTICAL);

        // Ids 1313 (row) and 100002049 (content text) are the ones matched in onClick; the arrow
        // icon goes on the row's right edge.
        RelativeLayout approver = getChoiceGroup(mActivity, 1313, 100002049, ViewUtils.getDrawView(mActivity, 100564654, 18, 18, R.mipmap.icon_all_more)
                , "节点审批人", "请选择");
        approver.setBackgroundColor(0);
        approver.setPadding(0, ViewUtils.dip2px(mActivity,15), 0, ViewUtils.dip2px(mActivity,15));
        line.addView(approver);

        click = ViewUtils.getTextView(mActivity, 131312, mActivity.getResources().getColor(R.color.purpose_important_color_212121),
                12, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ,"人员选择后不显示？点我刷新");
        click.setHintTextColor(mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        click.setPadding(0, Utils.dp2px(mActivity,3),0, Utils.dp2px(mActivity,8));
        // Hidden until the user opens the picker from the row.
        click.setVisibility(View.GONE);
        line.addView(click);
        // Both listeners point to this object and replace the listener getChoiceGroup put on the
        // row.
        click.setOnClickListener(this);
        approver.setOnClickListener(this);
        textView = approver.findViewById(100002049);
        // When no name is held, the stored selection is wiped so the refresh label cannot bring
        // back a pick left from an earlier dialog.
        if(TextUtils.isEmpty(rangePersonName)){
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
        }
        textView.setText(rangePersonName);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final AlertDialog alertDg = new AlertDialog(mActivity).builder();
        alertDg.setTitle("选择节点审批人")
                .setView(line)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With nothing selected a toast is shown and the dialog stays
                                // open, because dismiss is reached only in the else branch.
                                if(rangePerson.length()==0){
                                    ToastUtils.showShortCenterToast(mActivity, "请选择节点审批人");
                                }else {
                                    if(mDialog != null){
                                        mDialog.show();
                                    }
                                    // A non-empty map is sent as the POST body; an empty map means
                                    // a GET. Either way, url "a?b=1" with rangePerson "7" becomes
                                    // "a?b=1&rangePerson=7", so url is expected to already carry a
                                    // query string.
                                    if (map.size() > 0) {
                                        // The branches differ only in the callback: fragment for
                                        // type 4, 31 or 32, mActivity otherwise. A callback that
                                        // does not implement HttpManagerIn throws
                                        // ClassCastException here.
                                        if(type==4){
                                            HttpClientManager.getInstance().volleyStringRequest_POST(url+"&rangePerson="+rangePerson,code,map,
                                                    (HttpManagerIn) fragment);
                                        }else if(type==31){
                                            HttpClientManager.getInstance().volleyStringRequest_POST(url+"&rangePerson="+rangePerson,code,map,
                                                    (HttpManagerIn) fragment);
                                        }else if(type==32){
                                            HttpClientManager.getInstance().volleyStringRequest_POST(url+"&rangePerson="+rangePerson,code,map,
                                                    (HttpManagerIn) fragment);
                                        }else {
                                            HttpClientManager.getInstance().volleyStringRequest_POST(url+"&rangePerson="+rangePerson,code,map,
                                                    (HttpManagerIn) mActivity);
                                        }
                                    } else {
                                        if(type==4){
                                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,
                                                    (HttpManagerIn) fragment);
                                        }else if(type==31){
                                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,
                                                    (HttpManagerIn) fragment);
                                        }else if(type==32){
                                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,
                                                    (HttpManagerIn) fragment);
                                        }else {
                                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson="+rangePerson,code,
                                                    (HttpManagerIn)mActivity);
                                        }
                                    }
                                    // After the request is queued, the fields, the label and the
                                    // stored preferences are cleared so the next dialog starts
                                    // empty; then the dialog closes.
                                    try{
                                        rangePerson = "";
                                        rangePersonName = "";
                                        textView.setText("");
                                        SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
                                        SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    alertDg.dismiss();
                                }
                            }
                        }, 1)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel clears the same state as a successful send but makes no request.
                        try{
                            rangePerson = "";
                            rangePersonName = "";
                            textView.setText("");
                            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
                            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        alertDg.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 1313:
            case 100002049:
                // Reveals the refresh label once the picker has been opened, as a way to pull in a
                // selection the broadcast did not deliver.
                click.setVisibility(View.VISIBLE);
                Bundle bdl = new Bundle();
                // The bundle carries the picker mode (num 29) and the project id; the remaining
                // context goes as separate extras.
                bdl.putInt("num", 29); // 跳转流程人员选择页面
                bdl.putInt("id", projectId);
                // rangePersonnodeId is read from shared preferences here rather than from a field
                // of this class.
                mActivity.startActivity(new Intent(mActivity, XZPersonnelActivity.class).putExtra("data", bdl).putExtra("myWorkFlowId", myWorkFlowId).putExtra("nodeId", nodeId).putExtra("rangePersonnodeId", SharePreferencesUtils.getBasePreferencesInteger(mActivity, "rangePersonnodeId"))
                        .putExtra("projectId",projectId).putExtra("type",type).putExtra("flowId",flowId));
                break;
            case 131312:
                // Reloads the ids and names from preferences "rangePerson" and "rangePersonName",
                // where the picker is expected to store them, and shows the name.
                try{
                    rangePerson = SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePerson");
                    rangePersonName = SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePersonName");
                    textView.setText(SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePersonName"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds one row: a hint label sized with Utils.getUISize(activity, 0.25), a content TextView
     * with id contentId placed to its right, and an optional icon aligned to the right edge.
     */
    private RelativeLayout getChoiceGroup(Activity activity, int id, int contentId, View jt, String label, String content) {
        RelativeLayout rl = ViewUtils.getRelaLayout(activity, activity.getResources().getColor(R.color.transparent));
        rl.setId(id);


        RelativeLayout.LayoutParams naviParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25), LinearLayout.LayoutParams.WRAP_CONTENT);
        naviParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(ViewUtils.getHintTextView(activity,100000003,activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, label), naviParams);

        RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.55), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Positions the content view by the label's id 100000003, so the label must be added with
        // that id first.
        cParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        cParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView click = new TextView(activity);
        click.setId(contentId);
        click.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(activity, LinearLayout.LayoutParams.WRAP_CONTENT),Utils.dip2px(activity, LinearLayout.LayoutParams.WRAP_CONTENT)));
        click.setTextColor(activity.getResources().getColor(R.color.purpose_important_color_212121));
        click.setTextSize(15);
        click.setHint(content);
        click.setHintTextColor(activity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        rl.addView(click, cParams);


        RelativeLayout.LayoutParams joinParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(activity,18), ViewUtils.dip2px(activity,18));
        joinParams.addRule(RelativeLayout.CENTER_VERTICAL);
        joinParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // A null icon just leaves the right side empty.
        if (jt != null) {
            rl.addView(jt, joinParams);
        }

        rl.setPadding(ViewUtils.dip2px(activity,12.0F), ViewUtils.dip2px(activity,12.0F), ViewUtils.dip2px(activity,12.0F), ViewUtils.dip2px(activity,12.0F));

        // Uses the activity as the click listener only if it implements View.OnClickListener;
        // otherwise the cast failure is caught. getView later sets this object as the listener
        // anyway.
        try {
            rl.setOnClickListener((View.OnClickListener) activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rl;
    }

    /**
     * Copies the picked ids and name from the broadcast into the fields and the label. It relies
     * on getView having set textView before any broadcast arrives.
     */
    class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("SelectNodeReviewer")){
                rangePerson = intent.getStringExtra("rangePersonId");
                rangePersonName = intent.getStringExtra("name");
                textView.setText(intent.getStringExtra("name"));
            }
        }
    }
    /**
     * Registered receiver, or null when none is registered; the init overloads and stopCancel test
     * and set it.
     */
    private SelectNodeReviewerManager.MyBroadcast broadcast;
}
