/*
 * Shows one after-sale repair dispatch order and lets the user assign it to the person
 * responsible. On create it reads the order id from the intent, registers a reload receiver,
 * builds the views and loads the order with a GET request. The load response fills the detail
 * rows, description, photos, tips, submit button and workflow row, and stores userId, repairId,
 * taskId, projectId and myWorkFlowId. The submit click and the success navigation read those
 * stored fields, so they only carry real values after a load has succeeded. Both network replies
 * come back through onSuccess or onFailure and are told apart by request code: 357 for the load
 * and 20872 for the submit.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.AttachedPictorialView;

import java.util.ArrayList;

/**
 * One instance serves as the pull-to-refresh listener, the click listener for the rows and
 * buttons, and the target of both network callbacks.
 */
public class BLRepairOrderDispatchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    /**
     * Read from the "ids" intent extra, with 0 as the default. It is sent as "id" on both the load
     * and the submit, and passed on as "repairDataId".
     */
    private int ids;//id
    private PullToRefreshScrollView mScrollView;
    private BroadCast mBroadReceiver;
    private LinearLayout detailsLinear;
    private AttachedPictorialView mRecyclerGird;
    private TextView remarkTx;//问题描述
    private LinearLayout procedureRela;
    private TextView procedureNameTx;
    /**
     * Stays 0 until getDateList stores it. Submit sends it as "dutyPersonId".
     */
    private int userId;//负责人id
    /**
     * repairId, taskId and projectId are only used as extras for the screen opened after a
     * successful submit.
     */
    private int repairId;
    /**
     * A value of 0 means the order has no workflow, and the procedure row is then hidden.
     */
    private int myWorkFlowId;//流程id
    private int taskId;//该任务id
    private int projectId;

    /**
     * Reused across loads and cleared before each refill, so a refresh does not duplicate photos.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_repair_bl_repair_order_dispatch_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide activity list.
        SysApplication.getInstance().addActivity(this);

        ids = getIntent().getIntExtra("ids",0);

        //广播接收者实例化
        mBroadReceiver=new BroadCast();
        IntentFilter intentFilter=new IntentFilter("");
        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        registerReceiver(mBroadReceiver,intentFilter);

        // initView must run before getData, because the response handlers touch mScrollView and
        // the other views it looks up.
        initView();
        getData();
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
        return "维修派单";
    }

    private void initView(){
        detailsLinear= (LinearLayout) this.findViewById(R.id.details_linear);

        mScrollView= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled. Pull-down reloads the order, and pull-up only ends the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        mRecyclerGird= (AttachedPictorialView) this.findViewById(R.id.listview_contractinfo_rl);//图片数据

        remarkTx= (TextView) this.findViewById(R.id.remark_tx);
        procedureRela= (LinearLayout) this.findViewById(R.id.procedure_linear);
        procedureNameTx= (TextView) this.findViewById(R.id.procedure_name_tx);

        // Both clicks are routed to onClick and told apart there by view id.
        procedureRela.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    //获取数据
    private void getData(){
        // Shows the loading dialog. onSuccess and onFailure hide it again for either request code.
        setLoadingDiaLog(true);
        String request = "/api/AfterSaleRepair/GetRepairAssignment";
        // For example, ids 42 gives "/api/AfterSaleRepair/GetRepairAssignment?id=42".
        request = request + "?id="+ids;
        // Request code 357 routes the reply to getDateList.
        _Volley().ok_http_netCodeRequest_GET_JSON(request,357,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pull-up just stops the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode==20872){
            JSONObject backObj= Utils.jsonIsTrue(result);
            // A status of 200 means the assignment was accepted. Any other status shows the server
            // message through alert602.
            if (backObj.getIntValue("status")==200){
                // Broadcasts these two actions so other screens that listen for them can refresh.
                BRConstants.sendBroadcastActivity(this,new String[]{"project_repair", "ClientReview"},true);
                // The extras come from the fields set by getDateList, so they hold the loaded
                // order only if a load succeeded first.
                Intent intent = new Intent(this,TaskNodeDetailsPagerActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("id",repairId);
                intent.putExtra("repairDataId",ids);
                intent.putExtra("taskId",taskId);
                DialogBox.alertIntent(this,backObj.getString("msg"), intent);
            }else {
                DialogBox.alert602(this,backObj.getString("msg"),result);
            }
        }else if (requestCode==357){
            getDateList(result);
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // If the load fails, the screen closes, because the stored ids would stay 0 and submit
        // would send them.
        if (requestCode==357){
            //若没获取数据，则不允许操作
            this.finish();
        }
        Config.setRequestFailure(this,error);
    }

    /**获取维修派单数据*/
    private void getDateList(String result){
        // A status other than 200 shows the message through alertFins and leaves every field and
        // view unchanged.
        JSONObject backObj= Utils.jsonIsTrue(result);
        if (backObj.getIntValue("status")!=200){
            DialogBox.alertFins(this,backObj.getString("msg"));
        }else {
            // "data" is parsed again from the raw result. It holds the top-level ids plus the
            // nested "repairApplyArray" object.
            JSONObject object =JSON.parseObject(JSON.parseObject(result).getString("data"));
            userId=object.getIntValue("userId");
            repairId=object.getIntValue("repairId");
            taskId=object.getIntValue("taskId");
            projectId=object.getIntValue("projectId");
            JSONObject dateObj =JSON.parseObject(object.getString("repairApplyArray"));
            // If the nested object is missing, the four ids are already stored, but the details,
            // photos, tips, button and workflow row keep their previous state.
            if(dateObj==null){
                return;
            }
            getTextView(R.id.project_name_tx).setText("你有一个维修派单信息");
            // Clearing first keeps repeated loads from stacking rows. Five label/value rows are
            // added, separated by 8dp blank spacers.
            detailsLinear.removeAllViews();
            detailsLinear.addView(getDetailsGroup(this,"客户姓名：",dateObj.getString("customerUserName")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this,"项目地址：",dateObj.getString("projectAddress")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this,"联系人：",dateObj.getString("contactName")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this,"联系电话：",dateObj.getString("contactPhone")));
            detailsLinear.addView(getLinesView(this,8));
            detailsLinear.addView(getDetailsGroup(this,"报修时间：",dateObj.getString("createTime")));

            // The description view is hidden when "desc" is null or empty. Its text is still set
            // below.
            if(TextUtils.isEmpty(dateObj.getString("desc"))){
                remarkTx.setVisibility(View.GONE);
            }else {
                remarkTx.setVisibility(View.VISIBLE);
            }
            // The label is rendered grey through an HTML font tag, and the description follows it
            // in the default colour.
            remarkTx.setText(Utils.isContentHtml("<font color='#9E9E9E'>"+"问题描述："+"</font>"+dateObj.getString("desc")));
            imageRows.clear();
            // Each attachment's "path" becomes one PicsItems. If the list is missing, the grid
            // gets an empty list.
            JSONArray imageArray = JSON.parseArray(dateObj.getString("repairApplyAttachList"));
            if(imageArray!=null){
                for (int i=0;i<imageArray.size();i++){
                    JSONObject imgObj = imageArray.getJSONObject(i);
                    PicsItems items = new PicsItems();
                    items.setImg_url(imgObj.getString("path"));
                    imageRows.add(items);
                }
            }
            mRecyclerGird.setData(imageRows);
            getTextView(R.id.tips_tx).setText(object.getString("tips"));
            // An "isShowBtn" of 0 hides submit. Any other value shows it.
            if (object.getIntValue("isShowBtn")==0){
                findViewById(R.id.submit_btn).setVisibility(View.GONE);
            }else {
                findViewById(R.id.submit_btn).setVisibility(View.VISIBLE);
            }

            // Kept for the procedure row click, which opens that workflow.
            myWorkFlowId=dateObj.getIntValue("myWorkFlowId");
            procedureNameTx.setText(dateObj.getString("nodeName"));
            if(dateObj.getIntValue("myWorkFlowId")==0){//为0表示未找到工作流
                procedureRela.setVisibility(View.GONE);
            }else {
                procedureRela.setVisibility(View.VISIBLE);
            }

            // Sets the same node name that was already set above.
            procedureNameTx.setText(dateObj.getString("nodeName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.procedure_linear:
                // Opens the approval details for the stored workflow id, with intentType 1.
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id",myWorkFlowId).putExtra("intentType",1));
                break;

            case R.id.submit_btn:
                setLoadingDiaLog(true);
                // The reply comes back with code 20872. It assigns the order to the loaded userId
                // with state 1, an empty team person and an empty remark.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/AfterSaleRepair/TaskAssign", 20872, mapParameter(put("id",ids),put("dutyPersonId",userId),put("teamPersonId",""),put("remark",""),put("state",1)), this);
                break;
        }
    }

    /**
     * 选项类型
     *
     * @param activity
     * @param layoutId
     * @param id
     * @param view
     * @param lStr
     * @param rStr
     * @param type     0==不带右图标       1==带图标
     */
    private RelativeLayout getChoiceGroup(Activity activity, int layoutId, int id, View view, String
            lStr, String rStr, int type) {
        // The group is transparent. The label is placed right of view id 100000048, and the value
        // right of the label (100000003).
        RelativeLayout group = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color
                        .transparent));
        group.setId(layoutId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000048);
        group.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color
                .purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT, lStr), params);

        RelativeLayout.LayoutParams parTo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parTo.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // With type 0, a 30dp right margin is reserved after the value.
        if (type == 0) {
            parTo.rightMargin = Utils.dp2px(activity, 30);
        }
        TextView textView = ViewUtils.getTextViewNoClick(activity, id, activity.getResources().getColor(R
                        .color.purpose_important_color_212121), 14, RelativeLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, rStr);
        textView.setText(rStr);
        textView.setGravity(Gravity.RIGHT);
        textView.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        group.addView(textView, parTo);

        // addView runs before the cast because adding the view to a RelativeLayout gives it
        // RelativeLayout.LayoutParams, which the cast relies on.
        if (view != null) {
            group.addView(view);
            RelativeLayout.LayoutParams vPar = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // With type 1, the extra view sits 8dp right of the value and is vertically centred.
            // Any other type pins it to the parent's right edge.
            if (type == 1) {
                vPar.leftMargin = Utils.dp2px(activity, 8);
                vPar.addRule(RelativeLayout.RIGHT_OF, id);
                vPar.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                vPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            view.setLayoutParams(vPar);
        }

        return group;
    }

    /**详情选项*/
    private RelativeLayout getDetailsGroup(Activity activity, String lStr, String rStr) {
        // Builds one white detail row. The grey label comes first, and the dark value follows
        // right of it, vertically centred and cut off with an ellipsis at the end.
        RelativeLayout group = ViewUtils.getRelaLayout(activity,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        group.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        group.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color
                .purpose_auxiliary_color_9e9e9e), 14, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT, lStr),params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each row reuses child id 100000003. The ids only need to be unique within one group,
        // because every row is its own RelativeLayout.
        params2.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(activity,10000005,activity.getResources().getColor(R.color.purpose_important_color_212121),14,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,rStr);
        textView.setText(rStr);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        group.addView(textView,params2);
        // The cast requires the activity to implement View.OnClickListener. onClick has no case
        // for these rows, so a tap does nothing.
        group.setOnClickListener((View.OnClickListener) activity);

        return group;

    }

    /**获得间隔线*/
    private View getLinesView(Activity activity,int height){
        View viewLines=new View(activity);
        // The height is given in dp and converted to pixels, so 8 gives an 8dp blank gap with no
        // background.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity,height));
        viewLines.setLayoutParams(params);
        return  viewLines;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Without it, the receiver would outlive the screen.
        unregisterReceiver(mBroadReceiver);
    }

    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast whose action matches the filter re-runs getData, which reloads the whole
            // screen.
            if (intent.getAction().equals("")){
                getData();
            }
        }
    }

}
