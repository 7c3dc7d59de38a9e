/*
 * Shows one complaint's details, fetched by the id in the launching Intent, and lets the owner
 * confirm it is solved, leave a message or rate it. Every request goes through _Volley() with this
 * activity as the callback, and onSuccess tells replies apart by flag: 732 fills the views and
 * lists, 20872 follows the solved confirmation and 357 follows a rating. Both actions post 732 on
 * EventBus and reload again after half a second. The reply list and the picture grid share the
 * list and picAllList fields with their adapters, so those lists are refilled in place and the
 * adapters notified.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplainPicAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplaintAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.OrderReplyInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RatingView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{

    private RecyclerView pictureRecyv;
    private TextView orderNumberTv, describeTv, tv_personnel, timeTv, projectTv, statusTv, classifyTv, textTv1, textTv2, evaluateTv;
    private LinearLayout isOverLine;
    private ListViewScroll replyLv;
    private boolean isSubmit;
    /**
     * Owned jointly with replyAdapter; it is cleared and refilled on each load rather than
     * replaced, so the adapter keeps reading the same list object.
     */
    private ArrayList<OrderReplyInfo> list = new ArrayList<>();
    private AlertDialog hintDialog, juadgeDialog;
    private View v, juadgeV;
    private TextView tv_cancel, tv_check, tv_text1, tv_text2, tv_text3, submitTv, cancelJuadgeTv, resultTv;
    private EditText juadgeContentEt;
    /**
     * id is the complaint id sent with every request; juadgeStatus holds pjstatus from the last
     * load; ratingStatus stays -1 until a star is picked in the rating dialog.
     */
    private int juadgeStatus, id, projectId, ratingStatus = -1;
    private RatingView ratingView;
    private ComplaintAdapter replyAdapter;
    private PullToRefreshScrollView mScrollView;
    private ComplainPicAdapter pictureAdapter;
    /**
     * Shared with pictureAdapter in the same way as list, so it is only ever cleared and refilled.
     */
    private ArrayList<String> picAllList = new ArrayList<>();

    //获取当前数据
    private void getData() {
        setLoadingDiaLog(true);
        // Flag 732 sends the reply to the detail branch of onSuccess; the loading dialog shown
        // above is hidden again in onSuccess or onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=gettsdetail&articleid=" + id, 732, this);
    }

    /**
     * 刷新
     * @param code
     */
    public void onEventMainThread(Integer code){
        // Any Integer posted on the bus triggers a reload, whatever its value, including the 732
        // this activity posts itself after solving or rating.
        getData();
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.ownercomplaint_detail);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is undone in onDestroy, so the bus stops calling the activity once it is
        // finished.
        EventBus.getDefault().register(this);
        // Falls back to -1 when the extra is absent, and that value is still sent as articleid.
        id = getIntent().getIntExtra("id", -1);
        initView();
        // initView must run first, because the response to this request writes into the views and
        // adapters it sets up.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        orderNumberTv = (TextView) findViewById(R.id.tv_number);
        describeTv = (TextView) findViewById(R.id.tv_describe);
        tv_personnel = (TextView) findViewById(R.id.tv_personnel);
        timeTv = (TextView) findViewById(R.id.tv_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        statusTv = (TextView) findViewById(R.id.tv_status);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        isOverLine = (LinearLayout) findViewById(R.id.line_isOver);
        replyLv = (ListViewScroll) findViewById(R.id.lv_reply);
        textTv1 = (TextView) findViewById(R.id.tv_text1);
        textTv2 = (TextView) findViewById(R.id.tv_text2);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        pictureAdapter = new ComplainPicAdapter(this, picAllList);
        // Lays the complaint pictures out three to a row.
        pictureRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        pictureRecyv.setAdapter(pictureAdapter);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pulling works in both directions, but only pull-down reloads; pull-up just closes the
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        textTv1.setOnClickListener(this);
        textTv2.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);
        replyAdapter = new ComplaintAdapter(this, list);
        replyLv.setAdapter(replyAdapter);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg and returns, so nothing on screen
        // changes for that response.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        if (flag == 732) {
            // Replies are cleared first so repeated loads do not stack duplicate entries.
            list.clear();
            JSONObject dataObject = jsonObject.getJSONObject("data");
            projectId = dataObject.getIntValue("projectId");
            orderNumberTv.setText(dataObject.getString("ordercode"));
            projectTv.setText(dataObject.getString("projectName"));
            classifyTv.setText(dataObject.getString("categoryName"));
            timeTv.setText(dataObject.getString("addtime"));
            describeTv.setText(dataObject.getString("zhaiyao"));
            juadgeStatus = dataObject.getIntValue("pjstatus");
            tv_personnel.setText(dataObject.getString("userStr"));
            int status = dataObject.getIntValue("status");
            statusTv.setText(dataObject.getString("strstatus"));
            // Statuses 0 and 1 choose the label colour here; the action bar's visibility is set
            // again by the status 2 check below.
            switch (status) {
                case 0:
                    isOverLine.setVisibility(View.VISIBLE);
                    statusTv.setTextColor(getResources().getColor(R.color.rankcolor));
                    break;
                case 1:
                    statusTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    isOverLine.setVisibility(View.GONE);
                    break;
            }
            // Evaluate starts hidden and is shown only for status 2 with score 0; for example
            // status 2, score 0 and pjstatus 0 leaves it visible, while pjstatus 1 hides it again
            // further down.
            evaluateTv.setVisibility(View.GONE);
            if (status == 2) {
                isOverLine.setVisibility(View.GONE);
                int score = dataObject.getIntValue("score");
                if (score == 0) {
                    evaluateTv.setVisibility(View.VISIBLE);
                }
            } else {
                // For any status other than 2, the bar with the solved and message buttons is
                // shown.
                isOverLine.setVisibility(View.VISIBLE);
                textTv1.setVisibility(View.VISIBLE);
                textTv2.setVisibility(View.VISIBLE);
            }
            //回复列表
            JSONArray array = dataObject.getJSONArray("comRows");
            // A missing or empty comRows leaves the reply list empty, since it was cleared above.
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject ItemObject = array.getJSONObject(i);
                    OrderReplyInfo info = new OrderReplyInfo();
                    info.headUrl = ItemObject.getString("avatars");
                    info.name = ItemObject.getString("RealName");
                    info.content = ItemObject.getString("content");
                    info.time = ItemObject.getString("addtime");
                    info.score = ItemObject.getIntValue("score");
                    JSONArray arrayPic = ItemObject.getJSONArray("comentimg");
                    // Each reply gets its own picture list, which stays empty when comentimg is
                    // missing.
                    ArrayList<String> pisList = new ArrayList<>();
                    if (arrayPic != null && arrayPic.size() > 0) {
                        for (int j = 0; j < arrayPic.size(); j++) {
                            JSONObject picObject = arrayPic.getJSONObject(j);
                            pisList.add(picObject.getString("path"));
                        }
                    }
                    info.pisList = pisList;
                    list.add(info);
                }
            }
            if (juadgeStatus == 1) {
                evaluateTv.setVisibility(View.GONE);
            }
            replyAdapter.notifyDataSetChanged();
            JSONArray pictureataArray = dataObject.getJSONArray("pathRows");
            // picAllList is cleared only when pathRows has entries, so a missing or empty array
            // keeps the pictures from the previous load.
            if (pictureataArray != null && pictureataArray.size() > 0) {
                picAllList.clear();
                for (int i = 0; i < pictureataArray.size(); i++) {
                    JSONObject object = pictureataArray.getJSONObject(i);
                    picAllList.add(object.getString("path"));
                }
                //展示图片
                pictureAdapter.notifyDataSetChanged();
            }
        } else if (flag == 20872) {
            // The post reaches every registered subscriber, including this activity's
            // onEventMainThread, which reloads at once; the delayed message below reloads once
            // more after 500 ms.
            EventBus.getDefault().post(732);
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    getData();
                }
            }.sendEmptyMessageDelayed(1, 500);
        } else if (flag == 357) {
            EventBus.getDefault().post(732);
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    getData();
                }
            }.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // Only the loading dialog is closed here; the screen keeps whatever the last successful
        // load showed.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text1:
                //处理完毕
                showHintDialog();
                break;
            case R.id.tv_text2:
                //留言
                Intent intent = new Intent(this, ComplaintLeaveMessageActivity.class);
                // projectId keeps its int default of 0 until a detail load has succeeded.
                intent.putExtra("id", id);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_evaluate:
                //评价
                showJuadgeDialog();
                break;
            // The confirmation dialog's buttons share this listener; they can only be tapped while
            // hintDialog exists and is showing.
            case R.id.tv_check:
                //确认问题已解决
                hintDialog.dismiss();
                overQuestion();
                break;
            case R.id.tv_cancel:
                //取消
                hintDialog.dismiss();
                break;
            case R.id.tv_submit:
                //提交评价
                toJuadge();
                break;
            case R.id.tv_juadge_cancel:
                //评价取消
                juadgeDialog.dismiss();
                break;
        }
    }

    /**
     * 处理完毕
     */
    private void overQuestion() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=issolve&articleid=" + id, 20872, this);
    }

    /**
     * 评价
     * 接口数据
     */
    private void toJuadge() {
        // Only -1 is rejected, so any value the rating listener stored, from 0 to 5, is submitted.
        if (ratingStatus == -1) {
            ToastUtils.showShortToast(this, "请选择评价分数!");
            return;
        }
        juadgeDialog.dismiss();
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("articleid", "" + id);
        map.put("fenshu", ratingStatus + "");
        // The remark can be empty; it is sent as typed.
        map.put("remarks", juadgeContentEt.getText().toString());
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=appraise", 357, map, this);
    }

    /**
     * 评价弹出框
     */
    private void showJuadgeDialog() {
        // The rating dialog and its views are rebuilt on every open, so the fields always point at
        // the newest dialog.
        juadgeV = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_juadge_dialog, null);
        submitTv = (TextView) juadgeV.findViewById(R.id.tv_submit);
        ratingView = juadgeV.findViewById(R.id.ratingView);
        cancelJuadgeTv = (TextView) juadgeV.findViewById(R.id.tv_juadge_cancel);
        resultTv = juadgeV.findViewById(R.id.tv_result);
        juadgeContentEt = (EditText) juadgeV.findViewById(R.id.et_juadge_content);
        juadgeDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
        juadgeDialog.setCanceledOnTouchOutside(true);
        submitTv.setOnClickListener(this);
        cancelJuadgeTv.setOnClickListener(this);
        juadgeDialog.show();
        // The content view is set after show() so that it replaces the layout the AlertDialog puts
        // in place when it is first shown.
        juadgeDialog.setContentView(juadgeV);
        Window window = juadgeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // 允许弹框中的输入框弹出软键盘
        juadgeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Cleared on every open so a score picked in an earlier dialog is not submitted by
        // mistake.
        ratingStatus = -1;
        ratingView.setRatingListener(new RatingView.RatingChangeListener() {
            @Override
            public void select(float rati) {
                // Rounds half up: 3.5 becomes 4 and 3.4 becomes 3; a value under 0.5 becomes 0,
                // which matches no case, leaves the label empty and still passes toJuadge's check.
                int rating = (int) (rati + 0.5);
                ratingStatus = rating;
                String result = "";
                switch (rating) {
                    case 5:
                        result = "非常好";
                        break;
                    case 4:
                        result = "满意";
                        break;
                    case 3:
                        result = "一般";
                        break;
                    case 2:
                        result = "不好";
                        break;
                    case 1:
                        result = "差评";
                        break;
                }
                resultTv.setText(result);
            }
        });
    }

    /**
     * 确认问题已解决弹框
     */
    private void showHintDialog() {
        // Built once and reused; later calls only reset the texts and show it again.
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
        // The texts are set on every show, including the first, since the same views are reused.
        tv_text3.setText("确定问题已得到解决？");
        tv_cancel.setText("取消");
        tv_check.setText("确定");
        hintDialog.show();
        hintDialog.setContentView(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The pull indicator closes immediately; progress is shown by the loading dialog that
        // getData opens.
        pullToRefreshBase.onRefreshComplete();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        pullToRefreshBase.onRefreshComplete();
    }
}
