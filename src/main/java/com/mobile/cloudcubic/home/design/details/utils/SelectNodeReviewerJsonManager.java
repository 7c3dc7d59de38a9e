/*
 * Shows a dialog that makes the user pick a node reviewer before a request is sent, then sends
 * that request with the reviewer attached. The class is one process-wide instance. A
 * SelectNodeReviewerInit overload stores the caller's activity, loading dialog and flow ids, and
 * registers a receiver for the "SelectNodeReviewer" action; getView then builds the dialog.
 * Tapping the choice row opens XZPersonnelActivity. The chosen reviewer id and name come back
 * through the broadcast, or are reloaded from shared preferences by the refresh link. Confirming
 * sends a JSON POST or a GET carrying rangePerson and clears the selection; stopCancel unregisters
 * the receiver.
 */
package com.mobile.cloudcubic.home.design.details.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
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

public class SelectNodeReviewerJsonManager implements View.OnClickListener {
    private static SelectNodeReviewerJsonManager mInstance;
    private Activity mActivity;
    private Fragment fragment;
    private LoadingDialog mDialog;
    /**
     * Id of the chosen reviewer; an empty string means nothing is chosen, and the confirm button
     * then refuses to submit.
     */
    private String rangePerson = "";
    /**
     * Display name of the chosen reviewer, shown in textView and used by getView to decide whether
     * stored preferences should be cleared.
     */
    private String rangePersonName = "";
    /**
     * Value view inside the choice row, assigned by getView; the receiver and the refresh handler
     * write into it, so they rely on getView having run first.
     */
    private TextView textView;
    private int projectId;
    private int type;
    private TextView click;
    /**
     * Non-null while the receiver is registered; the Init overloads check it so the same receiver
     * is not registered twice.
     */
    private MyBroadcast broadcast;
    private int flowId;
    private int myWorkFlowId;
    private int nodeId;

    /**
     * Unregisters from the application context, the same context registerBroadcast used. The
     * activity argument is only null-checked. Clearing broadcast lets the next Init register
     * again. Unregistering a receiver that is not registered throws IllegalArgumentException,
     * which the catch absorbs.
     */
    public void stopCancel(Activity mActivity) {
        try {
            if (broadcast != null && mActivity != null) {
                MyApp.getContextObject().unregisterReceiver(broadcast);
                broadcast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SelectNodeReviewerJsonManager getInstance() {
        if (mInstance == null) {
            synchronized (SelectNodeReviewerJsonManager.class) {
                if (mInstance == null) {
                    mInstance = new SelectNodeReviewerJsonManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Registers on the application context, so the receiver outlives any single activity until
     * stopCancel. From API 33 the flag overload is used, and RECEIVER_NOT_EXPORTED limits delivery
     * to this app's own broadcasts.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter("SelectNodeReviewer");
        broadcast = new MyBroadcast();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MyApp.getContextObject().registerReceiver(broadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MyApp.getContextObject().registerReceiver(broadcast, intentFilter);
        }
    }

    /**
     * Because the instance is shared, this overload zeroes myWorkFlowId and nodeId so values from
     * an earlier use are not sent to the picker.
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog, int projectId, int flowId, int type) {
        this.myWorkFlowId = 0;
        this.nodeId = 0;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.type = type;
        if (broadcast == null) {
            registerBroadcast();
        }
        return this;
    }

    /**
     * Like the first overload but keeps the given myWorkFlowId; only nodeId is reset to 0.
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog, int projectId, int flowId, int myWorkFlowId, int type) {
        this.nodeId = 0;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;
        if (broadcast == null) {
            registerBroadcast();
        }
        return this;
    }

    /**
     * Sets every id explicitly; nothing is reset.
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog, int projectId, int flowId, int myWorkFlowId, int nodeId, int type) {
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.nodeId = nodeId;
        this.type = type;
        if (broadcast == null) {
            registerBroadcast();
        }
        return this;
    }

    /**
     * The only overload that stores a fragment; getView uses it as the response handler for types
     * 35, 31 and 4, so it must implement HttpManagerIn.
     */
    public SelectNodeReviewerJsonManager SelectNodeReviewerInit(Activity mActivity, LoadingDialog mDialog, int projectId, int flowId, int myWorkFlowId, int type, Fragment fragment) {
        this.nodeId = 0;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.projectId = projectId;
        this.flowId = flowId;
        this.myWorkFlowId = myWorkFlowId;
        this.type = type;
        this.fragment = fragment;
        if (broadcast == null) {
            registerBroadcast();
        }
        return this;
    }

    /***
     * 弹出选择节点审批人的对话框，确定后带上审批人提交请求
     */
    public void getView(String url, Map<String, Object> json, int code) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The row gets id 1313 so onClick can recognise it, and its value view gets id 100002049,
        // which is looked up below.
        RelativeLayout choiceGroup = getChoiceGroup(mActivity, 1313,
                100002049, ViewUtils.getDrawView(mActivity,
                        100564654, 18, 18, R.mipmap.icon_all_more),
                "节点审批人", "请选择");
        choiceGroup.setBackgroundColor(0);
        choiceGroup.setPadding(0, ViewUtils.dip2px(mActivity, 15), 0, ViewUtils.dip2px(mActivity, 15));
        layout.addView(choiceGroup);

        // Refresh link with id 131312, hidden until the row is tapped; it reloads the selection
        // from preferences when the broadcast did not update the view.
        click = ViewUtils.getTextView(mActivity, 131312, mActivity.getResources().getColor(R.color.purpose_important_color_212121), 12, -2, -2, "人员选择后不显示？点我刷新");
        click.setHintTextColor(mActivity.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        click.setPadding(0, Utils.dp2px(mActivity, 3), 0, Utils.dp2px(mActivity, 8));
        click.setVisibility(View.GONE);
        layout.addView(click);
        click.setOnClickListener(this);
        choiceGroup.setOnClickListener(this);
        textView = (TextView) choiceGroup.findViewById(100002049);
        // With no name held, the stored selection is wiped so that a later refresh cannot pick up
        // a reviewer from a previous dialog.
        if (TextUtils.isEmpty(rangePersonName)) {
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
            SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
        }
        textView.setText(rangePersonName);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        final AlertDialog alertDg = new AlertDialog(mActivity).builder();
        alertDg.setTitle("选择节点审批人")
                .setView(layout).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returning here skips dismiss, so the dialog stays open until a reviewer is
                // chosen.
                if (rangePerson.length() == 0) {
                    ToastUtils.showShortCenterToast(mActivity, "请选择节点审批人");
                    return;
                } else {
                    if (mDialog != null) {
                        mDialog.show();
                    }
                    // A non-empty map is sent as a JSON POST; an empty map means the parameters
                    // are already in the URL and a GET is issued.
                    if (json.size() >0){
                        // The value under With_array is cast to JSONObject. The reviewer goes
                        // inside it, and the entry is replaced by its string form instead of being
                        // added at the top level.
                        if (json.containsKey("With_array")){
                            JSONObject object = (JSONObject) json.get("With_array");
                            json.remove("With_array");
                            object.put("rangePerson",rangePerson);
                            json.put("With_array", object.toString());
                        }
                        else{
                            json.put("rangePerson", rangePerson);
                        }
                        // Types 35 and 31 deliver the response to the stored fragment; every other
                        // type uses the activity, which must implement HttpManagerIn.
                        if (type==35){
                            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(url, code, json, (HttpManagerIn) fragment);
                        }
                        else if (type==31){
                            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(url, code, json, (HttpManagerIn) fragment);
                        }else {
                            HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON(url, code, json, (HttpManagerIn) mActivity);
                        }
                    }else{
                        // The reviewer is appended with "&", so the URL must already hold a query
                        // string; for example "a?id=1" with rangePerson "12" becomes
                        // "a?id=1&rangePerson=12".
                        if (type==4){
                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson=" + rangePerson, code, (HttpManagerIn) fragment);
                        }else if (type==31){
                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson=" + rangePerson, code, (HttpManagerIn) fragment);
                        }else {
                            HttpClientManager.getInstance().volleyRequest_GET(url+"&rangePerson=" + rangePerson, code, (HttpManagerIn) mActivity);
                        }
                    }
                    // Clears the selection after sending, both in memory and in preferences, so
                    // the next dialog starts empty.
                    try {
                        rangePerson = "";
                        rangePersonName = "";
                        textView.setText("");
                        SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePerson", "");
                        SharePreferencesUtils.setBasePreferencesStr(mActivity, "rangePersonName", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                alertDg.dismiss();
            }
        }, 1).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alertDg.show();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 1313:
                // Shows the refresh link at the moment the picker opens, because the result may
                // arrive only through preferences.
                click.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 29);
                bundle.putInt("id", projectId);
                // Passes the project and flow ids set by the last Init call, plus a
                // rangePersonnodeId read from preferences, to the personnel picker.
                mActivity.startActivity(new Intent(mActivity, XZPersonnelActivity.class)
                        .putExtra("data", bundle).putExtra("myWorkFlowId", myWorkFlowId).putExtra("nodeId", nodeId)
                        .putExtra("rangePersonnodeId", SharePreferencesUtils.getBasePreferencesInteger(mActivity, "rangePersonnodeId"))
                        .putExtra("projectId", projectId).putExtra("type", type).putExtra("flowId", flowId));
                break;
            case 131312:
                try {
                    //刷新
                    rangePerson = SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePerson");
                    rangePersonName = SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePersonName");
                    textView.setText(SharePreferencesUtils.getBasePreferencesStr(mActivity, "rangePersonName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Receives the picker's result and copies the "rangePersonId" and "name" extras into the
     * selection; it writes to textView, so getView must have built the dialog first.
     */
    class MyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SelectNodeReviewer")) {
                rangePerson = intent.getStringExtra("rangePersonId");
                rangePersonName = intent.getStringExtra("name");
                textView.setText(intent.getStringExtra("name"));
            }
        }
    }

    /***
     * @return 返回目的地布局
     */
    private RelativeLayout getChoiceGroup(Activity context, int id, int destinationId, View arrow, String name, String hint) {
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(context, context.getResources().getColor(R.color.transparent));
        relaLayout.setId(id);

        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The label's id 100000003 is the anchor for the value view's RIGHT_OF rule, so the two
        // ids must match.
        TextView textView = ViewUtils.getHintTextView(context, 100000003, context.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, name);
        relaLayout.addView(textView, nameParams);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        hintParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The value view's id comes from the caller so that it can be found later with
        // findViewById.
        TextView tv = getTextView(context, destinationId, context.getResources().getColor(R.color.purpose_important_color_212121), 15, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, hint);
        tv.setHintTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        relaLayout.addView(tv, hintParams);

        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(context, 18), ViewUtils.dip2px(context, 18));
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        if (arrow != null) {
            relaLayout.addView(arrow, arrowParams);
        }
        relaLayout.setPadding(ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 12));
        // The cast throws ClassCastException when the context does not implement OnClickListener,
        // and the catch then leaves the row without this listener; getView sets its own listener
        // afterwards, which replaces this one.
        try {
            relaLayout.setOnClickListener((View.OnClickListener) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relaLayout;
    }

    /**
     * The given text becomes the hint, not the text, so a placeholder such as "请选择" shows until
     * setText fills the view; width and height are passed through dip2px.
     */
    public static TextView getTextView(Activity context, int id, int color, int size, int width, int height, String text) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setLayoutParams(new LayoutParams(Utils.dip2px(context, width), Utils.dip2px(context, height)));
        textView.setTextColor(color);
        textView.setTextSize(size);
        textView.setHint(text);
        textView.setHintTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return textView;
    }
}
