/*
 * Shows the detail of one service feedback record, chosen by the "id" intent extra, and lets the
 * user confirm it solved, reply, or rate it. getData sends a GET whose response, handled under
 * request code 732 in onSuccess, fills the header fields, the progress strip, the reply list and
 * the picture grid. A pull-down refresh, any Integer posted on EventBus, and a successful finish
 * or appraisal request all lead back to getData, so the screen is redrawn from a fresh response
 * rather than patched locally. Every click goes through one onClick switch that opens the hint
 * dialog, the rating sheet or the reply screen.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.service;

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
import android.widget.GridView;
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
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintLeaveMessageActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplainPicAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.ComplaintAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.adapter.DetailsProcessAdapter;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.DetailsProcess;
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
import java.util.List;

/**
 * 功能描述:服务反馈--详情
 **/

public class ServiceComplaintDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * v holds the inflated hint dialog layout and juadgeV the rating sheet layout; both are reused
     * as the dialogs' content views.
     */
    private View v, juadgeV;
    private TextView orderNumberTv, describeTv, timeTv, tv_personnel, projectTv, classifyTv, statusTv, textTv1, textTv2;
    private TextView evaluateTv, tv_cancel, tv_check, tv_text1, tv_text2, tv_text3, submitTv, cancelJuadgeTv, resultTv;
    private EditText juadgeContentEt;
    private ListViewScroll replyLv;
    private LinearLayout isOverLine;
    /**
     * Backing list shared with replyAdapter; it is cleared and refilled on each detail response
     * before the adapter is notified.
     */
    private ArrayList<OrderReplyInfo> list = new ArrayList<OrderReplyInfo>();
    /**
     * Backing list shared with pictureAdapter for the record's own pictures, as opposed to the
     * per-reply pictures held in each OrderReplyInfo.
     */
    private ArrayList<String> picAllList = new ArrayList<String>();
    private RecyclerView pictureRecyv;
    private ComplainPicAdapter pictureAdapter;
    private ComplaintAdapter replyAdapter;
    /**
     * Record id from the intent, -1 when the extra is missing; it is sent as articleid in every
     * request and forwarded to the reply screen.
     */
    private int id;
    private PullToRefreshScrollView mScrollView;
    private AlertDialog hintDialog, juadgeDialog;
    /**
     * Set from pjstatus on each load; the value 1 hides the evaluate button.
     */
    private int juadgeStatus;
    /**
     * Stays -1 until the user touches the rating bar; toJuadge refuses to submit while it is -1,
     * and each new rating sheet resets it.
     */
    private int ratingStatus = -1;//评价的分数
    /**
     * Taken from the last detail response and passed on to the reply screen, so it is 0 until the
     * first load succeeds.
     */
    private int projectId;//项目id
    private RatingView ratingView;

    private GridView gridviewGv;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isSubmit;

    private DetailsProcessAdapter mAdapter;
    /**
     * Backing list for the progress GridView through mAdapter, rebuilt from statusRows on each
     * load.
     */
    private List<DetailsProcess> mList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_servicecomplaint_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before getData means a refresh event posted while the first request is still
        // in flight is also handled.
        SysApplication.getInstance().addActivity(this);
        // Must be paired with the unregister in onDestroy, otherwise the bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        id = intent.getIntExtra("id", -1);
        initView();
        // initView must run first because onSuccess writes into the views and adapters it creates.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The numeric argument is the request code that onSuccess and onFailure receive back to
        // tell this load apart from the finish and appraisal requests.
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=gettsdetail&fromtype=1&articleid=" + id, 732, this);
    }

    /**
     * EventBus calls this for any posted Integer, whatever its value, including the 732 this
     * activity posts itself after a finish or appraisal, and each call reloads the whole record.
     */
    public void onEventMainThread(Integer setint) {
        getData();
    }

    private void initView() {
        gridviewGv = findViewById(R.id.gridview_gv);
        mAdapter = new DetailsProcessAdapter(this, mList);
        gridviewGv.setAdapter(mAdapter);

        pictureRecyv = findViewById(R.id.recyv_picture);
        orderNumberTv = findViewById(R.id.tv_number);
        describeTv = findViewById(R.id.tv_describe);
        tv_personnel = findViewById(R.id.tv_personnel);
        timeTv = findViewById(R.id.tv_time);
        projectTv = findViewById(R.id.tv_project);
        statusTv = findViewById(R.id.tv_status);
        classifyTv = findViewById(R.id.tv_classify);
        isOverLine = findViewById(R.id.line_isOver);
        replyLv = findViewById(R.id.lv_reply);
        textTv1 = findViewById(R.id.tv_text1);
        textTv2 = findViewById(R.id.tv_text2);
        evaluateTv = findViewById(R.id.tv_evaluate);

        pictureAdapter = new ComplainPicAdapter(this, picAllList);
        // Three columns, so for example seven picture paths fill two full rows and one cell of a
        // third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        pictureRecyv.setLayoutManager(gridLayoutManager);
        pictureRecyv.setAdapter(pictureAdapter);


        mScrollView = findViewById(R.id.pullScrollview);
        // Enables both pull directions; only the pull-down handler reloads, the pull-up one just
        // ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        textTv1.setOnClickListener(this);
        textTv2.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);

        // The adapter keeps this same list instance, so later clear and add calls only need
        // notifyDataSetChanged.
        replyAdapter = new ComplaintAdapter(this, list);
        replyLv.setAdapter(replyAdapter);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject object = Utils.jsonIsTrue(result);
        // Any status other than 200 skips all branches below and shows the server message in an
        // alert, leaving the current screen content unchanged.
        if (object.getIntValue("status") == 200) {
            if (requestCode == 732) {
                // Cleared before parsing so a reload replaces replies instead of appending
                // duplicates.
                list.clear();
                JSONObject resultObj = object.getJSONObject("data");
                projectId = resultObj.getIntValue("projectId");
                orderNumberTv.setText(resultObj.getString("ordercode"));
                projectTv.setText(resultObj.getString("projectName"));
                classifyTv.setText(resultObj.getString("categoryName"));
                timeTv.setText(resultObj.getString("addtime"));
                describeTv.setText(resultObj.getString("zhaiyao"));
                juadgeStatus = resultObj.getIntValue("pjstatus");
                tv_personnel.setText(resultObj.getString("userStr"));

                // Drives the status text colour and which action buttons show further down.
                int status = resultObj.getIntValue("status");

                /**设置进度**/
                mList.clear();
                // Each row becomes one progress cell: iconState 1 and 2 get their own icons, and
                // any other value, including a missing one read as 0, gets the third icon.
                JSONArray jsonArrayStatus = resultObj.getJSONArray("statusRows");
                if (jsonArrayStatus != null && jsonArrayStatus.size() > 0) {
                    for (int i = 0; i < jsonArrayStatus.size(); i++) {
                        JSONObject jsonStatusObj = jsonArrayStatus.getJSONObject(i);
                        // Null entries are skipped, so the strip can have fewer cells than the
                        // array has entries.
                        if (jsonStatusObj != null) {
                            DetailsProcess detailsProcess = new DetailsProcess();
                            detailsProcess.colorFont = jsonStatusObj.getString("color");
                            if (jsonStatusObj.getIntValue("iconState") == 1) {
                                detailsProcess.iconId = R.mipmap.icon_btn_feedback_stard_d;
                            } else if (jsonStatusObj.getIntValue("iconState") == 2) {   //进行中
                                detailsProcess.iconId = R.mipmap.icon_btn_feedback_conduct_d;
                            } else {
                                detailsProcess.iconId = R.mipmap.icon_btn_feedback_not_started_d;   //未开始
                            }
                            detailsProcess.status = jsonStatusObj.getIntValue("iconState");
                            detailsProcess.nametx = jsonStatusObj.getString("str");
                            mList.add(detailsProcess);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();

                statusTv.setText(resultObj.getString("strstatus"));
                // Only statuses 0 and 1 change the colour; any other status keeps whatever colour
                // the text view already has.
                switch (status) {
                    case 0:
                        statusTv.setTextColor(getResources().getColor(R.color.rankcolor));
                        break;
                    case 1:
                        statusTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                        break;
                }
                // Made visible first because a previous load with status 2 may have hidden it.
                isOverLine.setVisibility(View.VISIBLE);
                // Status 2 hides the whole action row; 0 and 3 show only the reply button, and
                // every other value shows both the confirm and the reply buttons with a different
                // reply label.
                if (status == 2) {
                    isOverLine.setVisibility(View.GONE);
                } else {
                    if (status == 3 || status == 0) {
                        textTv1.setVisibility(View.GONE);
                        textTv2.setVisibility(View.VISIBLE);
                        textTv2.setText("留言回复");
                    } else {
                        textTv1.setVisibility(View.VISIBLE);
                        textTv2.setVisibility(View.VISIBLE);
                        textTv2.setText("继续回复");
                    }
                }

                JSONArray comRows = resultObj.getJSONArray("comRows");
                // A missing or empty comRows leaves the reply list empty, since it was cleared
                // above.
                if (comRows != null && comRows.size() > 0) {
                    for (int i = 0; i < comRows.size(); i++) {
                        JSONObject replyObj = comRows.getJSONObject(i);
                        OrderReplyInfo info = new OrderReplyInfo();
                        info.headUrl = replyObj.getString("avatars");
                        info.name = replyObj.getString("RealName");
                        info.content = replyObj.getString("content");
                        info.time = replyObj.getString("addtime");
                        info.score = replyObj.getIntValue("score");
                        JSONArray picArray = replyObj.getJSONArray("comentimg");
                        ArrayList<String> picList = new ArrayList<>();
                        // A reply without comentimg still gets an empty, non-null picture list.
                        if (picArray != null && picArray.size() > 0) {
                            for (int j = 0; j < picArray.size(); j++) {
                                JSONObject picObj = picArray.getJSONObject(j);
                                picList.add(picObj.getString("path"));
                            }
                        }
                        info.pisList = picList;
                        list.add(info);
                    }
                }
                /*
                 * 评价完成之后就不可继续评价
                 */
                if (juadgeStatus == 1) {
                    evaluateTv.setVisibility(View.GONE);
                }
                replyAdapter.notifyDataSetChanged();

                JSONArray pathRowsArray = resultObj.getJSONArray("pathRows");
                // The picture list is cleared and refilled only when the response has at least one
                // path; otherwise the previous pictures stay in the grid.
                if (pathRowsArray != null && pathRowsArray.size() > 0) {
                    picAllList.clear();
                    for (int i = 0; i < pathRowsArray.size(); i++) {
                        JSONObject obj = pathRowsArray.getJSONObject(i);
                        picAllList.add(obj.getString("path"));
                    }
                    pictureAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 20872) { //确认问题解决
                // Any registered Integer subscriber receives 732, and this activity's own
                // onEventMainThread reloads the detail in response.
                EventBus.getDefault().post(732);
                ToastUtils.showShortToast(this, object.getString("msg"));
                // Also reloads once more after 500 ms through a Handler tied to the thread that
                // runs this callback.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        getData();
                    }
                }.sendEmptyMessageDelayed(1, 500);
            } else if (requestCode == 357) {
                EventBus.getDefault().post(732);
                ToastUtils.showShortToast(this, object.getString("msg"));
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        getData();
                    }
                }.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Hides the loading dialog that every request shows, whichever request failed.
        setLoadingDiaLog(false);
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
        // Stays null except in the reply branch.
        Intent intent = null;
        switch (v.getId()) {
            // The on-screen confirm button; the hint dialog's own views with the same ids get no
            // listener, so their clicks never reach this switch.
            case R.id.tv_text1:
                showHintDialog();
                break;
            case R.id.tv_text2:
                intent = new Intent(ServiceComplaintDetailActivity.this, ComplaintLeaveMessageActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("isService", 1);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.tv_cancel:
                // Only reachable after showHintDialog has built hintDialog, because that is where
                // the cancel and confirm listeners are set.
                hintDialog.dismiss();
                break;
            case R.id.tv_check:
                hintDialog.dismiss();
                // The hint dialog is closed before the request starts, so the loading dialog is
                // not hidden behind it.
                overQuestion();
                break;
            case R.id.tv_evaluate:
                showJuadgeDialog();
                break;
            // The submit and sheet-cancel cases only occur after showJuadgeDialog has created
            // juadgeDialog and set these listeners.
            case R.id.tv_submit:
                toJuadge();
                break;
            case R.id.tv_juadge_cancel:
                juadgeDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the finish request for the current id; its response arrives in onSuccess under request
     * code 20872.
     */
    private void overQuestion() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientadvice.ashx?action=serverfinish&articleid=" + id, 20872, this);
    }

    /**
     * Posts the chosen score and the typed remarks as form fields; the response arrives under
     * request code 357.
     */
    private void toJuadge() {
        // Returning here keeps the sheet open so the user can pick a score and try again.
        if (ratingStatus == -1) {
            ToastUtils.showShortToast(this, "请选择评价分数!");
            return;
        }
        juadgeDialog.dismiss();
        setLoadingDiaLog(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("articleid", "" + id);
        map.put("fenshu", "" + ratingStatus);
        map.put("remarks", juadgeContentEt.getText().toString());
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadvice.ashx?action=appraise&fromtype=1", 357, map, this);
    }

    //评价
    private void showJuadgeDialog() {
        // A new layout and dialog are built on every call, so each opening starts with an empty
        // text box and no score.
        juadgeV = LayoutInflater.from(ServiceComplaintDetailActivity.this).inflate(R.layout.mine_workorder_detail_juadge_dialog, null);
        submitTv = juadgeV.findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        ratingView = juadgeV.findViewById(R.id.ratingView);
        cancelJuadgeTv = juadgeV.findViewById(R.id.tv_juadge_cancel);
        resultTv = juadgeV.findViewById(R.id.tv_result);
        juadgeContentEt = juadgeV.findViewById(R.id.et_juadge_content);
        juadgeDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
        juadgeDialog.setCanceledOnTouchOutside(true);//点击外面可以消失
        cancelJuadgeTv.setOnClickListener(this);
        juadgeDialog.show();
        // The content view is set after show(), once the dialog window has been created.
        juadgeDialog.setContentView(juadgeV);

        Window dialogWindow = juadgeDialog.getWindow();
        // Bottom gravity plus full width makes the dialog appear as a sheet across the bottom
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
        // Clearing this flag lets the text box in the sheet bring up the soft keyboard.
        juadgeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        ratingStatus = -1;
        ratingView.setRatingListener(new RatingView.RatingChangeListener() {
            @Override
            public void select(float f) {
                // Adding 0.5 before truncating rounds to the nearest whole score, e.g. 3.5 gives 4
                // and 2.4 gives 2; a value under 0.5 gives 0, which matches no label, and toJuadge
                // only rejects -1.
                int status = (int) (f + 0.5);//四舍五入
                ratingStatus = status;
                String result = "";
                switch (status) {
                    case 1:
                        result = "差评";
                        break;
                    case 2:
                        result = "不好";
                        break;
                    case 3:
                        result = "一般";
                        break;
                    case 4:
                        result = "满意";
                        break;
                    case 5:
                        result = "非常好";
                        break;
                }
                // For a score outside 1 to 5 the label text is set to empty.
                resultTv.setText(result);
            }
        });
    }

    private void showHintDialog() {
        // Built only once and then reused, so later calls only reset the texts and show it again.
        if (hintDialog == null) {
            hintDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            hintDialog.setCanceledOnTouchOutside(true);//点击外面可以消失
            v = LayoutInflater.from(ServiceComplaintDetailActivity.this).inflate(R.layout.mine_workorder_detail_dialog, null);
            tv_check = v.findViewById(R.id.tv_check);
            tv_cancel = v.findViewById(R.id.tv_cancel);
            tv_text1 = v.findViewById(R.id.tv_text1);
            tv_text2 = v.findViewById(R.id.tv_text2);
            tv_text3 = v.findViewById(R.id.tv_text3);
            tv_check.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);

        }

        tv_text3.setText("确定问题已得到解决？");
        tv_cancel.setText("取消");
        tv_check.setText("确定");

        hintDialog.show();
        // Like the rating sheet, the custom layout replaces the content after show().
        hintDialog.setContentView(v);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh indicator is closed at once instead of after the response; the loading
        // dialog covers the wait.
        refreshView.onRefreshComplete();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing more to load, so it only ends the gesture.
        refreshView.onRefreshComplete();
    }
}
