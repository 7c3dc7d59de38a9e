/*
 * Runs the work-report home screen, which switches between an "all" list fragment and a "mine"
 * fragment. The all fragment is added at startup. The mine fragment is created the first time its
 * radio button is checked, and from then on the two are hidden and shown in turn. The screen talks
 * to the fragments over EventBus: a search posts an AllChange carrying the current tab type, the
 * class name from the last Replys event and the keyword. Incoming Replys events drive a count
 * badge that appears only on the all tab. A bottom dialog starts the add screens with the project
 * extras this activity was launched with, and launch extras can preselect the mine tab or an
 * AllFragment tab after a 500 ms delay.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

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
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.AllFragment;
import com.mobile.cloudcubic.home.coordination.workreport.fragment.MineFragment;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

/*
        @Description:工作汇报
*/
public class ReportHomeActivity extends BaseFragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private String TAG = "ReportHome";
    private RelativeLayout allReal,mineReal;
    private ImageView addIv;
    private RadioButton allCb,mineCb;
    private TextView countTv;
    /**
     * Obtained when the instance is built, and used for every fragment transaction in initData and
     * onCheckedChanged.
     */
    private FragmentManager manager = getSupportFragmentManager();
    /**
     * 0 while the all tab is checked and 1 for mine. It is copied into each search event and
     * decides whether a Replys count may show the badge.
     */
    private int allType = 0; //当前是全部还是我的
    /**
     * -1 until the first Replys event arrives on the all tab. Switching back to all shows this
     * value again, and any value of 0 or less hides the badge.
     */
    private int lastAllCount = -1; //上次全部的条数
    /**
     * Class name from the latest Replys event, passed on with searches; if no event has arrived
     * yet, a search falls back to "dailylist".
     */
    private String getClass;
    /**
     * allFragment is set in initData before anything can check a button; mineFragment stays null
     * until the mine button is first checked.
     */
    private Fragment allFragment,mineFragment;
    private int projectId; //项目/标段id
    private int isRegular; //工作类型 1为例会
    /**
     * Applied only when isRegular is 1 and the value is above 1.
     */
    private int tabIndex;
    //添加工作日志
    private ImageView closeIv;
    private TextView addDailyTv,addWeekTv,addMonthTv,addMissionTv;
    private AlertDialog dialog;
    /**
     * Root of the inflated add-dialog layout, kept with the dialog so it is inflated only once.
     */
    private View v;
    private String projectName;
    private SearchView searchView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isRegular = getIntent().getIntExtra("isRegular",0);
        projectName = getIntent().getStringExtra("projectName");
        // For pack type 13 the top-right action is the "草稿" text. Otherwise it is the statistics
        // icon, and only for non-meeting reports; onIntentClick follows the same split.
        if (ProjectDisUtils.getAppPackType() == 13){
            setOperationContent("草稿");
        }else {
            if (isRegular == 0){
                setOperationImage(R.mipmap.icon_attendan_statistics);
            }
        }
        // The title extra replaces the title only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        projectId = getIntent().getIntExtra("projectId",0);
        tabIndex = getIntent().getIntExtra("tabIndex",0);
        // initView has to come first, because initData may call mineCb.setChecked, and that
        // reaches onCheckedChanged through the listener set in initView.
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering Replys events to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        addIv = (ImageView) findViewById(R.id.iv_add);
        allReal = (RelativeLayout) findViewById(R.id.real_all);
        mineReal = (RelativeLayout) findViewById(R.id.real_mine);
        allCb = (RadioButton) findViewById(R.id.cb_all);
        mineCb = (RadioButton) findViewById(R.id.cb_mine);
        countTv = (TextView) findViewById(R.id.tv_count);
        allReal.setOnClickListener(this);
        mineReal.setOnClickListener(this);
        addIv.setOnClickListener(this);
        allCb.setOnCheckedChangeListener(this);
        mineCb.setOnCheckedChangeListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // A keyword that is empty once the "&keyword=" marker is removed is rejected; for
                // example "&keyword=" alone triggers the toast. The posted keyWord is the received
                // string, only trimmed.
                if (TextUtils.isEmpty(keyword.replace("&keyword=",""))){
                    ToastUtils.showShortToast(ReportHomeActivity.this,"搜索内容不能为空!");
                    return;
                }
                AllChange change = new AllChange();
                change.changType = 1;
                change.allType = allType;
                if (TextUtils.isEmpty(getClass)){
                    getClass = "dailylist";
                }
                change.className = getClass;
                change.keyWord = keyword.trim();
                // Delivered to whichever subscribers are registered, which may include both
                // fragments. allType tells them which tab started the search.
                EventBus.getDefault().post(change);
            }
        });
        searchView.setHint("请输入关键字进行搜索");
    }

    private void initData() {
        allFragment = new AllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isRegular",isRegular);
        bundle.putInt("projectId",projectId);
        bundle.putString("projectName",projectName);
        allFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        // Only the all fragment is added here, so it is visible by default.
        transaction.add(R.id.line_space,allFragment);
        transaction.commit();

        //是否带有新数据
        try {
            // choiseType 1 opens the mine tab on launch. isFromMain is stored as 1 when dataCount
            // is positive and as 0 otherwise (including when the extra is missing).
            if (getIntent().getIntExtra("choiseType",0) == 1){
                if (getIntent().getIntExtra("dataCount",0) > 0){
                    SharePreferencesUtils.setBasePreferencesInteger(this,"isFromMain",1);
                }else {
                    SharePreferencesUtils.setBasePreferencesInteger(this,"isFromMain",0);
                }
                // Fires onCheckedChanged synchronously, which creates and adds MineFragment and
                // hides allFragment.
                mineCb.setChecked(true);
                // Deferred 500 ms, which gives the asynchronously committed transactions above
                // time to run before the static setCurr(3) call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MineFragment.setCurr(3);
                    }
                },500);
            }
        }catch (Exception e){
            // On any failure isFromMain is reset to 0, so a stale 1 from an earlier launch is not
            // left behind.
            e.printStackTrace();
            SharePreferencesUtils.setBasePreferencesInteger(this,"isFromMain",0);
        }

        //设置当前项
        try {
            // Only regular meetings with tabIndex above 1 change AllFragment's tab; 0 and 1 leave
            // it as it is. The call is delayed 500 ms, like the mine-tab selection.
            if (isRegular == 1) {
                if (tabIndex > 1) {
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((AllFragment) allFragment).setChoiseIndex(tabIndex);
                            }
                        }, 500);
                    }catch (Exception e){}
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Pack type 13 sends the action button to the mine tab and then calls
        // MineFragment.setCurr(4) 500 ms later. Other builds open the statistics screen, except
        // for regular meetings.
        if (ProjectDisUtils.getAppPackType() == 13){ //草稿
            mineCb.setChecked(true);
            try{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MineFragment.setCurr(4);
                    }
                },500);
            }catch (Exception e){}
        }else {
            if (isRegular == 1)
                return;    //例会不进入统计
            startActivity(new Intent(this,ReportStatisticsActivity.class));
        }

    }

    /**
     * Called by EventBus on the main thread for each Replys post. The class name is always
     * recorded. The count is kept and shown only while the all tab is checked; on the mine tab it
     * is dropped and lastAllCount keeps its older value. The badge background depends on digits:
     * 1–9 uses raoit_1, 10–99 uses raoit_2, and 100 or more uses raoit_3. For example, a count of
     * 42 shows "42" on raoit_2.
     */
    public void onEventMainThread(Replys replys) {
        Log.e(TAG, "onEventMainThread: "+replys.str );
        getClass = replys.str;
        if (allType == 0){
            lastAllCount = replys.count;
            if (replys.count > 0){
                countTv.setVisibility(View.VISIBLE);
                countTv.setText(""+replys.count);
                if (replys.count > 9 && replys.count < 100){
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                }else if (replys.count > 99){
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                }else {
                    countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
                }
            }else {
                countTv.setVisibility(View.GONE);
            }
        }else {
            countTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add://添加日志
                showAddDialog();
                break;
            case R.id.real_all: //全部
                // The check triggers the tab switch in onCheckedChanged first, then
                // AllFragment.setIndexNoRead is called.
                allCb.setChecked(true);
                ((AllFragment)allFragment).setIndexNoRead();
                break;
            case R.id.real_mine: //我的
                mineCb.setChecked(true);
                break;
            // The close and add ids exist only in the dialog layout, so these cases are reached
            // only after showAddDialog has created the dialog.
            case R.id.iv_close://点击关闭dialog
                dialog.dismiss();
                break;
            // Daily, weekly and monthly use the same AddReportActivity and differ only in type: 1,
            // 2 or 3.
            case R.id.tv_add_daily://点击添加日志
                dialog.dismiss();
                Intent addIntent = new Intent(this, AddReportActivity.class);
                addIntent.putExtra("type",1);
                addIntent.putExtra("isRegular",isRegular);
                addIntent.putExtra("projectId",projectId);
                addIntent.putExtra("projectName",projectName);
                startActivity(addIntent);
                break;
            case R.id.tv_add_weekly: //添加周报
                dialog.dismiss();
                Intent weekIntent = new Intent(this, AddReportActivity.class);
                weekIntent.putExtra("type",2);
                weekIntent.putExtra("isRegular",isRegular);
                weekIntent.putExtra("projectId",projectId);
                weekIntent.putExtra("projectName",projectName);
                startActivity(weekIntent);
                break;
            case R.id.tv_add_month: //添加月报
                dialog.dismiss();
                Intent monthIntent = new Intent(this, AddReportActivity.class);
                monthIntent.putExtra("type",3);
                monthIntent.putExtra("isRegular",isRegular);
                monthIntent.putExtra("projectId",projectId);
                monthIntent.putExtra("projectName",projectName);
                startActivity(monthIntent);
                break;
            // Opens AddMissionActivity with the same project extras but no type.
            case R.id.tv_add_mission:
                Intent addMission = new Intent(this, AddMissionActivity.class);
                addMission.putExtra("isRegular",isRegular);
                addMission.putExtra("projectId",projectId);
                addMission.putExtra("projectName",projectName);
                startActivity(addMission);
                dialog.dismiss();
                break;
        }
    }

    /**
     * 显示添加dialog
     */
    private void showAddDialog() {
        // The dialog is built and wired on the first call only; later calls just show it again,
        // keeping the same views and listeners.
        if (dialog == null){
            dialog = new AlertDialog.Builder(this, R.style.ActionSheetDialogStyle).create();
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_home_add,null);
            closeIv = (ImageView) v.findViewById(R.id.iv_close);
            addDailyTv = (TextView) v.findViewById(R.id.tv_add_daily);
            addWeekTv = (TextView) v.findViewById(R.id.tv_add_weekly);
            addMonthTv = (TextView) v.findViewById(R.id.tv_add_month);
            addMissionTv = (TextView) v.findViewById(R.id.tv_add_mission);

            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);

            if (isRegular == 1){
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }

            // The content view is set after show() because AlertDialog installs its own layout
            // when first shown, which would replace a view set earlier.
            dialog.show();
            dialog.setContentView(v);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog is anchored to the bottom and stretched to full width, like an action
            // sheet.
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
            dialogWindow.setAttributes(lp);

        }else {
            dialog.show();
        }
    }

    /*
        @Description:切换全部/我的
    */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts. Each branch unchecks the other button itself, and
        // the uncheck callback that follows is ignored by this test.
        if (isChecked){
            switch (buttonView.getId()){
                case R.id.cb_all: //全部
                    allType = 0;
                    // Restores the count saved from the last Replys event received on the all tab,
                    // with the same size thresholds used for the badge background.
                    if (lastAllCount > 0){
                        countTv.setVisibility(View.VISIBLE);
                        countTv.setText(""+lastAllCount);
                        if (lastAllCount > 9 && lastAllCount < 100){
                            countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                        }else if (lastAllCount > 99){
                            countTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                        }
                    }else {
                        countTv.setVisibility(View.GONE);
                    }
                    mineCb.setChecked(false);
                    manager.beginTransaction().hide(mineFragment).show(allFragment).commit();
                    break;
                case R.id.cb_mine: //我的
                    allType = 1;
                    countTv.setVisibility(View.GONE);
                    allCb.setChecked(false);
                    // Created and added only once, with the same arguments as the all fragment;
                    // every later switch just hides and shows.
                    if (mineFragment == null){
                        mineFragment = new MineFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("isRegular",isRegular);
                        bundle.putInt("projectId",projectId);
                        bundle.putString("projectName",projectName);
                        mineFragment.setArguments(bundle);
                        manager.beginTransaction().add(R.id.line_space,mineFragment).commit();
                    }
                    manager.beginTransaction().hide(allFragment).show(mineFragment).commit();
                    break;
            }
        }
    }

    /**
     * Network callbacks required by the base class; this screen makes no requests of its own, so
     * both are empty.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected String setTitleString() {
        return "工作汇报";
    }

}
