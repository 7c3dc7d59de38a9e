package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.NextLevelSettingActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.AllTasksFragment;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.StatisticsFragment;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

public class WorkTasksHomeActivity extends BaseFragmentObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout allReal, mineReal;
    private ImageView addIv;
    private RadioButton allCb, mineCb;
    private SearchView searchView;
    private TextView countTv;

    private ImageView closeIv;
    private TextView addDailyTv, addWeekTv, addMonthTv, addMissionTv;
    private AlertDialog dialog;
    private View v;

    private String TAG = "ReportHome";
    private FragmentManager manager = getSupportFragmentManager();
    private Fragment allFragment, mineFragment;
    private int allType = 0;  //0:全部 1:统计
    private int lastAllCount = -1;  //统计上次的消息总数
    private int isRegular;
    private String projectName;
    private int projectId,tabIndex;
    private String getClass;  //接收後发来的子类是日月周等，

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_worktasks_home_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectName = getIntent().getStringExtra("projectName");
        // Search and filter icons appear only for normal reports; the filter action also returns
        // early in regular-meeting mode.
        if (isRegular == 0) {
            setOperationImage1(R.mipmap.icon_all_search_sel);
            setOperationImage(R.mipmap.icon_all_screen);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        projectId = getIntent().getIntExtra("projectId", 0);
        tabIndex=getIntent().getIntExtra("tabIndex",0);

        initView();
        initData();
        // Registered after the views exist because incoming events write to countTv; unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);//注册
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除
    }

    private void initView() {
        addIv = findViewById(R.id.iv_add);
        allReal = findViewById(R.id.real_all);
        mineReal = findViewById(R.id.real_mine);
        allCb = findViewById(R.id.cb_all);
        mineCb = findViewById(R.id.cb_mine);

        countTv = findViewById(R.id.tv_count);

        allReal.setOnClickListener(this);
        mineReal.setOnClickListener(this);
        addIv.setOnClickListener(this);
        allCb.setOnCheckedChangeListener(this);
        mineCb.setOnCheckedChangeListener(this);

        searchView = findViewById(R.id.search_view);

        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                if (TextUtils.isEmpty(str.replace("&keyword=", ""))) {
                    ToastUtils.showShortToast(WorkTasksHomeActivity.this, "搜索内容不能为空!");
                    return;
                }
                AllChange change = new AllChange();
                change.changType = 1;
                change.allType = allType;
                // Without a list type reported by the fragment yet, searches fall back to
                // "dailylist".
                if (TextUtils.isEmpty(getClass))
                    getClass = "dailylist";
                change.className = getClass;
                change.keyWord = str.trim();
                EventBus.getDefault().post(change);  //传遞信息
            }
        });
        searchView.setHint("请输入关键字进行搜索");
    }

    private void initData() {
        allFragment = new AllTasksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isRegular", isRegular);
        bundle.putInt("projectId", projectId);
        bundle.putString("projectName", projectName);
        allFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.line_space, allFragment);
        transaction.commit();
        //设置主界面过来的条件
        try {
            // When opened from the main screen with choiseType 1, the stored flag records whether
            // there was data, then the fragment switches to index 2 after a delay so its views
            // exist first.
            int source = getIntent().getIntExtra("choiseType",0);
            if(source==1){
                if(getIntent().getIntExtra("dataCount",0)>0){
                SharePreferencesUtils.setBasePreferencesInteger(this,"isFromMain",1);
                }else {
                SharePreferencesUtils.setBasePreferencesInteger(this,"isFromMain",0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AllTasksFragment)allFragment).setChoiseIndex(2);
                    }
                },500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SharePreferencesUtils.setBasePreferencesInteger(this,"isFromMain",0);
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The right action opens settings on the statistics tab, and the filter screen on the list
        // tab unless this is the regular-meeting mode.
        if (mineCb.isChecked()) {  //如果是统计界面
            startActivity(new Intent(this,NextLevelSettingActivity.class));
        } else {
            if (isRegular == 1) return;    //工作筛选
            startActivityForResult(new Intent(this, WorkScreenActivity.class), 5476);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onIntentClick1(View v) {
        //跳转到搜索
        startActivityForResult(new Intent(this, WorkSearchActivity.class), 294);
        overridePendingTransition(0, 0);
    }

    /**
     * Any Replys event updates the list type used by later searches, but the badge only changes
     * while the "all" tab is showing; the count is remembered so switching back can restore it.
     */
    public void onEventMainThread(Replys event) {//接受讯息事件
        Log.e(TAG, "onEventMainThread: " + event.str);
        getClass = event.str;
        if (allType == 0) {  //只对全部日报进行统计
            lastAllCount = event.count;
            if (event.count > 0) {
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(event.count + "");
                // The badge background picks a width by digit count: 5 uses one shape, 42 a wider
                // one, 150 the widest.
                if (event.count > 9 && event.count < 100) {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                } else if (event.count > 99) {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                } else {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
                }
            } else {
                countTv.setVisibility(View.GONE);
            }
        } else {
            countTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_all:
                allCb.setChecked(true);
                break;
            case R.id.real_mine:
                mineCb.setChecked(true);
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, AddMissionActivity.class);
                intent.putExtra("isRegular", isRegular);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                break;
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_add_daily:
                dialog.dismiss();
                Intent addDaily = new Intent(this, AddReportActivity.class);
                addDaily.putExtra("type", 1);
                addDaily.putExtra("isRegular", isRegular);
                addDaily.putExtra("projectId", projectId);
                addDaily.putExtra("projectName", projectName);
                startActivity(addDaily);
                break;
            case R.id.tv_add_weekly:
                dialog.dismiss();
                Intent addWeek = new Intent(this, AddReportActivity.class);
                addWeek.putExtra("type", 2);
                addWeek.putExtra("isRegular", isRegular);
                addWeek.putExtra("projectId", projectId);
                addWeek.putExtra("projectName", projectName);
                startActivity(addWeek);
                break;
            case R.id.tv_add_month:
                dialog.dismiss();
                Intent addMonth = new Intent(this, AddReportActivity.class);
                addMonth.putExtra("type", 3);
                addMonth.putExtra("isRegular", isRegular);
                addMonth.putExtra("projectId", projectId);
                addMonth.putExtra("projectName", projectName);
                startActivity(addMonth);
                break;
            case R.id.tv_add_mission:
                dialog.dismiss();
                break;
        }
    }

    private void showAddDialog() {
        // The dialog and its view are built once; later calls only show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_home_add, null);
            closeIv = v.findViewById(R.id.iv_close);
            addDailyTv = v.findViewById(R.id.tv_add_daily);
            addWeekTv = v.findViewById(R.id.tv_add_weekly);
            addMonthTv = v.findViewById(R.id.tv_add_month);
            addMissionTv = v.findViewById(R.id.tv_add_mission);

            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);
            // In regular-meeting mode the three entries are relabelled as daily, weekly and
            // monthly meetings while still opening the same report types 1, 2 and 3.
            if (isRegular == 1) {
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }
            // The content view is set after show so the custom layout replaces the dialog's
            // default content; the window is then pinned to the bottom at full width.
            dialog.show();
            dialog.setContentView(v);
            Window dialogWindow = dialog.getWindow();
            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //设置窗口宽度为填满屏幕
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        } else {
            dialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_all:
                    allType = 0;
                    // Restores the badge from the last remembered count; -1 means no count has
                    // arrived yet, so it stays hidden. Unlike the event handler, a count of 1 to 9
                    // keeps whatever background was last set.
                    if (lastAllCount > 0) {
                        countTv.setVisibility(View.VISIBLE);
                        countTv.setText(lastAllCount + "");
                        if (lastAllCount > 9 && lastAllCount < 100) {
                            countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                        } else if (lastAllCount > 99) {
                            countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                        }
                    } else {
                        countTv.setVisibility(View.GONE);
                    }
                    mineCb.setChecked(false);
                    // mineFragment is created only when the statistics tab is first chosen, so
                    // this hide relies on that tab having been opened before the "all" tab is
                    // checked again.
                    manager.beginTransaction().hide(mineFragment).show(allFragment).commit();
                    if (isRegular == 0) {
                        setOperationImage1(R.mipmap.icon_all_search_sel);
                        setOperationImage(R.mipmap.icon_all_screen);
                    }
                    setOperationContent("");
                    setTitleContent("工作汇报");
                    break;
                case R.id.cb_mine:
                    allType = 1;
                    countTv.setVisibility(View.GONE);
                    allCb.setChecked(false);
                    // The statistics fragment is added once and then reused by hiding and showing,
                    // so its state survives tab switches.
                    if (mineFragment == null) {
                        mineFragment = new StatisticsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("isRegular", isRegular);
                        bundle.putInt("projectId", projectId);
                        bundle.putString("projectName", projectName);
                        mineFragment.setArguments(bundle);
                        manager.beginTransaction().add(R.id.line_space, mineFragment).commit();
                    }
                    manager.beginTransaction().hide(allFragment).show(mineFragment).commit();
                    // Passing 0 removes the left action image on the statistics tab.
                    setOperationImage1(0);  //統計界面右边图片不存在
                    setOperationImage(R.mipmap.icon_company_information_nor);
                    setOperationContent("设置");// opens NextLevelSettingActivity (设置), not the company's information
                    setTitleContent("统计");
                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllChange change = new AllChange();
        change.changType = 1;
        // The request codes 294 and 5476 and result code 338 must match what this activity
        // launches and what the search and filter screens return; any other pair still posts an
        // AllChange with only changType and allType set, so a plain return without result also
        // triggers a refresh.
        change.allType = ((AllTasksFragment) allFragment).getChoseIndex();
        if (requestCode == 294 && resultCode == 338) {
            // The search path prefixes "&keyword=" here, while the in-page search box passes its
            // text through after checking it is non-empty once that prefix is stripped.
            change.keyWord = "&keyword=" + data.getStringExtra("searchStr");
        } else if (requestCode == 5476 && resultCode == 338) {
            // Each filter value is parsed in turn; if one is not a number, the remaining fields
            // after it keep their defaults and the event is still posted.
            try {
                change.dateType = Integer.parseInt(data.getStringExtra("fliterdate"));
                change.dataType = Integer.parseInt(data.getStringExtra("fliterType"));
                change.state = Integer.parseInt(data.getStringExtra("fliterState"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Begin and end times are copied only when a start time was returned, so an empty
            // start leaves both unset even if an end time exists.
            if(data.getStringExtra("starttime").length()>0){
            change.beginDateTime = data.getStringExtra("starttime");
            change.endDateTime = data.getStringExtra("endtime");
            }
            change.userIdStra=data.getStringExtra("userIdStra");
            change.executorUserIdStr=data.getStringExtra("executorUserIdStr");
        }
        // Posted even when no request matched, which makes the listening fragments reload with the
        // current tab index.
        EventBus.getDefault().post(change);  //传遞信息
    }

    @Override
    protected String setTitleString() {
        return "工作任务";
    }

    @Override
    public void onFailure(Object error, int id) {
    }

    @Override
    public void onSuccess(String result, int id) {
    }
}
