/*
 * Runs the work-report home screen. Two bottom radio buttons switch one container between a
 * records fragment, added at start, and a statistics fragment, created the first time its tab is
 * chosen, by hiding one and showing the other. Search text, filter results and project-search
 * results become AllChange events posted on EventBus. Replys events coming back update the badge
 * count and set the class name that later searches use. A bottom-sheet dialog opens the add
 * screens and passes on the meeting-mode flag and the project extras taken from the launching
 * intent.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.mobile.cloudcubic.home.coordination.workreport.fragment.AllFragment;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.StatisticsFragment;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

/**
 * 工作汇报的主页   --- 记录与统计 Fragment的切换
 *
 */
public class WorkReportHomeActivity extends BaseFragmentObjectActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private SearchView searchView;
    private RelativeLayout allReal;
    private RelativeLayout mineReal;
    private RadioButton allCb;
    private RadioButton mineCb;
    private TextView countTv;

    private ImageView addIv;
    private AlertDialog dialog;
    private ImageView closeIv;

    private TextView addDailyTv;
    private TextView addWeekTv;
    private TextView addMonthTv;
    private TextView addMissionTv;

    private String TAG = "ReportHome";

    private Fragment allFragment;
    private Fragment mineFragment;
    /**
     * Taken when the activity is constructed; every hide, show and add transaction in this class
     * goes through it.
     */
    private FragmentManager manager = getSupportFragmentManager();

    /**
     * 0 while the records tab is checked and 1 while statistics is checked; both the search
     * callback and the Replys handler branch on it.
     */
    private int allType = 0;  // 默认选中第一项
    /**
     * Count from the most recent Replys received while on the records tab, restored when the user
     * switches back; -1 until the first reply, so no badge shows.
     */
    private int lastAllCount = -1;
    private View v;
    /**
     * Holds the str of the latest Replys; a search made before any reply arrives falls back to
     * "dailylist".
     */
    private String getClass;

    //是否例会模式 1开启 0 未开启
    private int isRegular;
    private String projectName;        //项目名称
    private int projectId;            //项目id

    /**
     * Only acted on in meeting mode, and only when greater than 1.
     */
    private int tabIndex;//选中的tab

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_home_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Extras are read before initView and initData because initData copies isRegular,
        // projectName and projectId into the fragment arguments.
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectName = getIntent().getStringExtra("projectName");
        // The search and filter icons appear only outside meeting mode. As in onCheckedChanged,
        // which sets them again when switching back to the records tab, this check depends on the
        // mode.
        if (isRegular == 0) {
            setOperationImage1(R.mipmap.icon_all_search_sel); //设置快捷操作图标
            setOperationImage(R.mipmap.icon_all_screen);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));  //设置标题
        }

        // A missing projectId or tabIndex extra defaults to 0, so no tab is preselected.
        projectId = getIntent().getIntExtra("projectId", 0);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        initView();
        initData();
        // Registration lasts until onDestroy unregisters it; while registered, onEventMainThread
        // receives Replys posts.
        EventBus.getDefault().register(this);  //注册EventBus
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //解除EventBus注册
    }

    /**
     * 控件初始化
     */
    private void initView() {
        addIv = (ImageView) findViewById(R.id.iv_add);
        allReal = (RelativeLayout) findViewById(R.id.real_all);
        mineReal = (RelativeLayout) findViewById(R.id.real_mine);
        allCb = (RadioButton) findViewById(R.id.cb_all);
        mineCb = (RadioButton) findViewById(R.id.cb_mine);
        countTv = (TextView) findViewById(R.id.tv_count);

        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a square 6%
        // of the dynamic width, for example 1080 gives 64.8, cast to 64 pixels.
        Drawable select1 = getResources().getDrawable(R.drawable.selector_work_report_bottom_record_icon);
        select1.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.06f), (int) (DynamicView.dynamicWidth(this) * 0.06f));
        allCb.setCompoundDrawables(select1, null, null, null);

        Drawable select2 = getResources().getDrawable(R.drawable.selector_work_report_bottom_statistics_icon);
        select2.setBounds(0, 0, (int) (DynamicView.dynamicWidth(this) * 0.06f), (int) (DynamicView.dynamicWidth(this) * 0.06f));
        mineCb.setCompoundDrawables(select2, null, null, null);

        allReal.setOnClickListener(this);
        mineReal.setOnClickListener(this);
        addIv.setOnClickListener(this);
        allCb.setOnCheckedChangeListener(this);
        mineCb.setOnCheckedChangeListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);  // 设置搜索的放大镜的小图

        searchView.setOnSearchClick(new SearchView.onSearch() {  // 设置监听
            @Override
            public void startSearch(String str) {
                // Stripping "&keyword=" rejects a query that is only that prefix or empty; the
                // keyword sent below is just trimmed, so a prefix that is there stays in it.
                if (TextUtils.isEmpty(str.replace("&keyword=", ""))) {
                    ToastUtils.showShortToast(WorkReportHomeActivity.this, "搜索内容不能为空!");
                    return;
                }
                // changType 1 and the current tab in allType go with the keyword, so both are set
                // before posting.
                AllChange allChange = new AllChange();
                allChange.changType = 1;
                allChange.allType = allType;
                if (TextUtils.isEmpty(getClass)) {
                    getClass = "dailylist";
                }
                allChange.className = getClass;
                allChange.keyWord = str.trim();
                EventBus.getDefault().post(allChange);
            }
        });

        searchView.setHint("请输入关键字进行搜索");  // 设置搜索框内部文本

    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Only the records fragment exists at start; mineFragment stays null until the statistics
        // tab is first checked.
        allFragment = new AllFragment();
        Bundle bundle = new Bundle();  //传递参数
        bundle.putInt("isRegular", isRegular);
        bundle.putInt("projectId", projectId);
        bundle.putString("projectName", projectName);
        allFragment.setArguments(bundle);
        FragmentTransaction fTransaction = manager.beginTransaction();
        fTransaction.add(R.id.line_space, allFragment);
        fTransaction.commit();

        try {
            // The isFromMain preference is written only when choiseType is 1: 1 if dataCount is
            // positive, else 0; any exception also writes 0, and other choiseType values leave it
            // as it was.
            if (getIntent().getIntExtra("choiseType", 0) == 1) {
                if (getIntent().getIntExtra("dataCount", 0) > 0) {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMain", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMain", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SharePreferencesUtils.setBasePreferencesInteger(this, "isFromMain", 0);
        }

        try {
            // Runs 500 ms later, after the add transaction committed above has had time to run;
            // for example tabIndex 2 in meeting mode selects index 2, while 0 or 1 keeps the
            // default tab.
            if (isRegular == 1 && tabIndex > 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((AllFragment) allFragment).setChoiseIndex(tabIndex);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 标题名称
     */
    @Override
    protected String setTitleString() {
        return "工作汇报";
    }

    /**
     * 快捷操作点击
     */
    @Override
    protected void onIntentClick(View v) {
        // The same quick action does different things by tab: on statistics it opens the settings
        // screen; on records it opens the filter screen for a result, except in meeting mode,
        // where the tap does nothing.
        if (mineCb.isChecked()) {  // 设置
            startActivity(new Intent(this, NextLevelSettingActivity.class));
        } else { //筛选
            if (isRegular == 1) {
                return;
            }
            startActivityForResult(new Intent(this, WorkScreenActivity.class), 5476);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 快捷操作点击
     */
    @Override
    protected void onIntentClick1(View v) {
        // The project-search result returns through onActivityResult under request code 294.
        startActivityForResult(new Intent(this, ProjectSearchActivity.class).putExtra("type", 6), 294);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Delivered on the main thread by EventBus; the count is cached and shown only while the
     * records tab is active. The background is chosen by size: 1–9 uses raoit_1, 10–99 raoit_2 and
     * 100 or more raoit_3, so 42 gets raoit_2; a count of 0 or less hides the badge.
     */
    public void onEventMainThread(Replys replys) {
        Log.e(TAG, "onEventMainThread: " + replys.str);
        getClass = replys.str;
        if (allType == 0) {
            lastAllCount = replys.count;
            if (replys.count > 0) {
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(replys.count + "");
                if (replys.count > 9 && replys.count < 100) {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                } else if (replys.count > 99) {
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
        // Tapping a tab row only checks its radio button, and onCheckedChanged does the switching;
        // the dialog entries dismiss the sheet and start an add screen with a type of 1, 2 or 3.
        switch (v.getId()) {
            case R.id.real_all:
                allCb.setChecked(true);
                break;
            case R.id.real_mine:
                mineCb.setChecked(true);
                break;
            case R.id.iv_add:
                showAddDialog();
                break;
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_add_daily:
                dialog.dismiss();
                Intent intent = new Intent(this, AddReportActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("isRegular", isRegular);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                break;
            case R.id.tv_add_weekly:
                dialog.dismiss();
                Intent intent1 = new Intent(this, AddReportActivity.class);
                intent1.putExtra("type", 2);
                intent1.putExtra("isRegular", isRegular);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("projectName", projectName);
                startActivity(intent1);
                break;
            case R.id.tv_add_month:
                dialog.dismiss();
                Intent intent2 = new Intent(this, AddReportActivity.class);
                intent2.putExtra("type", 3);
                intent2.putExtra("isRegular", isRegular);
                intent2.putExtra("projectId", projectId);
                intent2.putExtra("projectName", projectName);
                startActivity(intent2);
                break;
            case R.id.tv_add_mission:
                // This entry is set to GONE when the dialog is built, so this case runs only if it
                // is made visible elsewhere.
                Intent intent3 = new Intent(this, AddMissionActivity.class);
                intent3.putExtra("isRegular", isRegular);
                intent3.putExtra("projectId", projectId);
                intent3.putExtra("projectName", projectName);
                startActivity(intent3);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 新增数据
     */
    private void showAddDialog() {
        // The dialog and its inflated view are built once and kept in fields; later calls only
        // show it again, so its labels and listeners are not refreshed.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_home_add, null);
            closeIv = (ImageView) v.findViewById(R.id.iv_close);
            addDailyTv = (TextView) v.findViewById(R.id.tv_add_daily);
            addWeekTv = (TextView) v.findViewById(R.id.tv_add_weekly);
            addMonthTv = (TextView) v.findViewById(R.id.tv_add_month);
            addMissionTv = (TextView) v.findViewById(R.id.tv_add_mission);
            addMissionTv.setVisibility(View.GONE);

            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);
            // In meeting mode the same three entries are relabelled as daily, weekly and monthly
            // meetings; the type values sent stay 1, 2 and 3.
            if (isRegular == 1) {
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }
            // The dialog is shown before its content and window attributes are set, so the custom
            // layout replaces the default content and the window is placed at the bottom with full
            // width.
            dialog.show();

            dialog.setContentView(v); // 设置自定义布局
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);  // 设置为底部
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            dialogWindow.setAttributes(lp);
        } else {
            dialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the unchecked call it triggers is ignored, and each
        // case clears the other button itself.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_all:
                    allType = 0;
                    // The badge is restored from the cached count, so a count received on the
                    // records tab comes back after a visit to statistics.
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
                    manager.beginTransaction().hide(mineFragment).show(allFragment).commit();
                    if (isRegular == 0) {
                        setOperationImage1(R.mipmap.icon_all_search_sel); //设置快捷操作图标
                        setOperationImage(R.mipmap.icon_all_screen);
                    }
                    // Clears the "设置" text that the statistics case puts in the quick-action slot.
                    setOperationContent("");
                    setTitleContent("工作汇报");
                    break;
                case R.id.cb_mine:
                    allType = 1;
                    countTv.setVisibility(View.GONE);
                    allCb.setChecked(false);
                    // The statistics fragment gets the same three arguments as the records
                    // fragment; it is added and committed before the hide/show transaction that
                    // follows.
                    if (mineFragment == null) {
                        mineFragment = new StatisticsFragment();
                        Bundle bundle = new Bundle();  //传递参数
                        bundle.putInt("isRegular", isRegular);
                        bundle.putInt("projectId", projectId);
                        bundle.putString("projectName", projectName);
                        mineFragment.setArguments(bundle);
                        manager.beginTransaction().add(R.id.line_space, mineFragment).commit();
                    }
                    manager.beginTransaction().hide(allFragment).show(mineFragment).commit();
                    // Passing 0 clears both icons, leaving the "设置" text as the quick action,
                    // which onIntentClick routes to NextLevelSettingActivity.
                    setOperationImage1(0); //设置快捷操作图标
                    setOperationImage(0);
                    setOperationContent("设置");
                    setTitleContent("统计");

                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An AllChange is built and posted for every returned activity, including cancelled ones;
        // allType comes from the records fragment's chosen index, not the allType field.
        AllChange allChange = new AllChange();
        allChange.changType = 1;
        allChange.allType = ((AllFragment) allFragment).getChoseIndex();

        // Only result code 338 from project search adds a keyword, with the "&keyword=" prefix
        // included.
        if (requestCode == 294 && resultCode == 338) {
            allChange.keyWord = "&keyword=" + data.getStringExtra("searchStr");
        } else if (requestCode == 5476 && resultCode == 338) {
            // The three filter values are parsed as integers in order; a value that doesn't parse
            // stops the parsing there, so later fields keep their defaults.
            try {
                allChange.dateType = Integer.parseInt(data.getStringExtra("fliterdate"));
                allChange.dataType = Integer.parseInt(data.getStringExtra("fliterType"));
                allChange.state = Integer.parseInt(data.getStringExtra("fliterState"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A date range is copied only when starttime is not empty; endtime is then taken as it
            // is.
            if (data.getStringExtra("starttime").length() > 0) {
                allChange.beginDateTime = data.getStringExtra("starttime");
                allChange.endDateTime = data.getStringExtra("endtime");
            }
            allChange.userIdStra = data.getStringExtra("userIdStra");
            allChange.executorUserIdStr = data.getStringExtra("executorUserIdStr");
        }
        // For an unmatched request or result code the event carries only changType and allType.
        EventBus.getDefault().post(allChange);
    }

    /**
     * Neither callback does anything; this class handles no request results.
     */
    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object result, int flag) {

    }
}
