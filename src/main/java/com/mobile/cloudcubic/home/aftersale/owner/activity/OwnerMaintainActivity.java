/*
 * Shows one after-sale consultation's details in a pull-to-refresh scroll view: text fields, a
 * three-column picture grid and a reply list, all filled in onCreate from literal values. A single
 * onClick routes taps from the page and from two dialogs. Tapping tv_resolve opens a confirmation
 * dialog, whose confirm button hides the unresolved row and shows the evaluate view. Tapping that
 * view opens a bottom-sheet rating dialog. Each dialog is created on first use and kept in a field
 * for reuse, so its buttons can be tapped only after the matching show method has run.
 */
package com.mobile.cloudcubic.home.aftersale.owner.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.adapter.ServiceReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.RatingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情
 */
public class OwnerMaintainActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

    PullToRefreshScrollView pullScrollview;
    TextView statusTv;
    TextView nameTv;
    TextView numberTv;
    TextView classifyTv;
    TextView stateTv;
    TextView submitTimeTv;
    TextView projectTv;
    TextView questionTv;

    //未解决状况
    LinearLayout notSolveLine;
    TextView resolveTv;
    TextView leaveExplainTv;
    //评价
    TextView evaluateTv;

    //图片
    RecyclerView picRecyv;
    //回复
    RecyclerView replyRecyv;

    /**
     * Root view of the confirmation dialog, inflated once in showHintDialog; the View parameter of
     * onClick shadows this field.
     */
    private View v;
    private TextView tv_text1,tv_text2,tv_text3,tv_cancel,tv_check;
    //提交 ----       ---取消
    private TextView submitTv,cancelJuadgeTv;
    //评价
    private View juadgeV;
    private RatingView ratingView;
    /**
     * Both dialogs stay null until their show method first runs; onClick dismisses them without
     * null checks and relies on their buttons existing only after creation.
     */
    private AlertDialog hintDialog;
    private AlertDialog juadgeDialog;
    @Override
    protected String setTitleString() {
        return "咨询详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_owner_detail_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Mode.BOTH enables both pull-down and pull-up; both callbacks below end the refresh at
        // once, so neither gesture reloads anything.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH,true);

        statusTv = (TextView) findViewById(R.id.tv_status);
        nameTv = (TextView) findViewById(R.id.tv_name);
        numberTv = (TextView) findViewById(R.id.tv_number);
        classifyTv = (TextView) findViewById(R.id.tv_classify);
        stateTv = (TextView) findViewById(R.id.tv_state);
        submitTimeTv = (TextView) findViewById(R.id.tv_submit_time);
        projectTv = (TextView) findViewById(R.id.tv_project);
        questionTv = (TextView) findViewById(R.id.tv_question);

        notSolveLine = (LinearLayout) findViewById(R.id.line_not_solve);
        resolveTv = (TextView) findViewById(R.id.tv_resolve);
        leaveExplainTv = (TextView) findViewById(R.id.tv_leave_explain);

        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);

        // These views share this activity's onClick, which picks the action by view id.
        resolveTv.setOnClickListener(this);
        leaveExplainTv.setOnClickListener(this);
        evaluateTv.setOnClickListener(this);

        ArrayList<String> list = new ArrayList<>();
        list.add("123.jpg");
        list.add("123.jpg");
        list.add("123.jpg");
        picRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
        // Three columns, so the three entries below fill exactly one row.
        picRecyv.setLayoutManager(new GridLayoutManager(this,3));
        PictureAdapter pictureAdapter = new PictureAdapter(this,list);
        picRecyv.setAdapter(pictureAdapter);

        replyRecyv = (RecyclerView) findViewById(R.id.recyv_reply);
        replyRecyv.setLayoutManager(new LinearLayoutManager(this));
        List<Replys> replyList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Replys replys = new Replys();
            replys.name = "张三";
            replys.content = "这是一条回复";
            replys.time = "2018-7-30 15:00";
            replys.headUrl = "12345.jpg";
            replyList.add(replys);
        }
        ServiceReplyAdapter serviceReplyAdapter = new ServiceReplyAdapter(this,replyList);
        replyRecyv.setAdapter(serviceReplyAdapter);

        //mock数据
        String name = "名字";
        String number = "123 4567 9870";
        String classify = "材料分类";
        String state = "保期";
        String submitTime= "15：30";
        String project = "深圳项目";
        String question = "这是问题";
        // Only these fields get values here; statusTv is looked up but keeps whatever the layout
        // defines.
        nameTv.setText(name);
        numberTv.setText(number);
        classifyTv.setText(classify);
        stateTv.setText(state);
        submitTimeTv.setText(submitTime);
        projectTv.setText(project);
        questionTv.setText(question);
    }

    @Override
    public void onSuccess(String result, int flag) {
        
    }

    @Override
    public void onFailure(Object error, int flag) {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_resolve:
                showHintDialog();
                break;
            case R.id.tv_evaluate:
                showJuadgeDialog();
                break;
            // tv_cancel and tv_check live in the hint dialog, and tv_submit and tv_juadge_cancel
            // in the rating dialog, so each of these cases runs only after its dialog exists.
            case R.id.tv_cancel:
                hintDialog.dismiss();
                break;
            case R.id.tv_check:
                hintDialog.dismiss();
                // GONE rather than INVISIBLE, so the unresolved row also gives up its space while
                // evaluateTv is made visible.
                notSolveLine.setVisibility(View.GONE);
                evaluateTv.setVisibility(View.VISIBLE);
                break;
            // Submit and cancel only dismiss; the dialog and its views are kept for the next
            // showJuadgeDialog.
            case R.id.tv_submit:
                juadgeDialog.dismiss();
                break;
            case R.id.tv_juadge_cancel:
                juadgeDialog.dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * 评价
     */
    private void showJuadgeDialog() {
        // On the first call it inflates the view, creates the dialog and shows it, then sets the
        // content view and the window params. These steps come after show() because the
        // AlertDialog installs its own layout when first shown. Later calls only show() the same
        // dialog, which keeps that content and window setup.
        if (juadgeDialog == null) {
            juadgeV = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_juadge_dialog, null);
            submitTv = (TextView)juadgeV.findViewById(R.id.tv_submit);
            submitTv.setOnClickListener(this);
            ratingView = (RatingView)findViewById(R.id.ratingView);
            cancelJuadgeTv = (TextView)juadgeV.findViewById(R.id.tv_juadge_cancel);
            juadgeDialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            juadgeDialog.setCanceledOnTouchOutside(true);
            cancelJuadgeTv.setOnClickListener(this);
            juadgeDialog.show();
            juadgeDialog.setContentView(juadgeV);
            Window window = juadgeDialog.getWindow();
            // Bottom gravity plus MATCH_PARENT width turns the dialog into a full-width sheet at
            // the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }else {
            juadgeDialog.show();
        }
        //清除FLAG_ALT_FOCUSABLE_IM,使dialog中可以弹出输入法
        juadgeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A new listener replaces the previous one on every call.
        ratingView.setRatingListener(new RatingView.RatingChangeListener() {
            @Override
            public void select(float rating) {
            }
        });
    }
    /**
     * 初始化Dialog
     */
    private void showHintDialog() {
        if (hintDialog == null) {
            hintDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            hintDialog.setCanceledOnTouchOutside(true);
            v = LayoutInflater.from(this).inflate(R.layout.mine_workorder_detail_dialog,null);
            tv_check = (TextView) v.findViewById(R.id.tv_check);
            tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_text1 = (TextView) v.findViewById(R.id.tv_text1);
            tv_text2 = (TextView) v.findViewById(R.id.tv_text2);
            tv_text3 = (TextView)v.findViewById(R.id.tv_text3);
            tv_check.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }

        // The texts are set on every call, not only at creation, and hold the same values each
        // time.
        tv_text1.setText("是否确定问题已解决？");
        tv_text2.setText("点击确定后将结束本次咨询服务");
        tv_cancel.setText("取消");
        tv_check.setText("确定");
        hintDialog.show();
        // Set after show() on every call, for the same reason as in showJuadgeDialog.
        hintDialog.setContentView(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh right away without fetching, so the pull indicator does not stay on
        // screen.
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Same as pull-down: completes at once.
        refreshView.onRefreshComplete();
    }
}
