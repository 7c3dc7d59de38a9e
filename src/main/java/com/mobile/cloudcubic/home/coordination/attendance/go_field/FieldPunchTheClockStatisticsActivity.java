/*
 * Hosts the field sign-in screen as two tabs: a punch fragment and a statistics fragment. onCreate
 * stops early with a dialog when a stored preference flag is 1 or the Baidu map SDK is not
 * initialized. Otherwise it builds both fragments, hands them to FragmentTabAdapter with the radio
 * group, sends a check request and schedules an automatic close after ten minutes. The check
 * response sets isAddSite, and that value alone decides whether the title-bar action opens
 * FieldSignSetUpActivity. Activity results are passed on as broadcasts, touch events go out to
 * every registered TouchListener, and onDestroy marks the page gone, unregisters the receiver and
 * drops pending messages.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.AttendanceRuleActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignSetUpActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FragmentFieldStatistics;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment.FragmentPunchTheClockField;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡签到或者打卡统计
 */
public class FieldPunchTheClockStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RadioGroup rgs;
    private RadioButton tabra, tabrb;
    /**
     * Read from the intent with a default of 0; given to both fragments and sent as projectid in
     * the check request.
     */
    private int isProject;
    private List<Fragment> fragments;
    private String projectName;
    /**
     * Stays 0 until the check response arrives, so before that the settings action does nothing.
     */
    private int isAddSite;//0否1是
    /**
     * Set in onDestroy so a delayed message that arrives after destruction is ignored.
     */
    private boolean isBack;//页面是否已销毁
    /**
     * Static, so the values are shared by all instances and outlive any one activity; nothing in
     * this class writes them.
     */
    public static double latitude, longitude;

    @Override
    protected String setTitleString() {
        return "外勤签到";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered before either early return, so onDestroy's unregister has a receiver to
        // remove even when onCreate stops at a dialog.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("Is_SetWifi");
        FieldPunchTheClockStatisticsActivity.this.registerReceiver(mReceiver, mFilter);

        // A missing or empty title extra leaves the title unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title")))
            setTitleContent(getIntent().getStringExtra("title"));

        isProject = getIntent().getIntExtra("isProject", 0);
        projectName = getIntent().getStringExtra("projectName");
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabra.setText("签到");
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);
        Config.getAMapKey();
        // Flag 1 shows a dialog and returns before the fragments, the request and the auto-close
        // timer are set up.
        int flag = SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location");
        if (flag == 1) {
            DialogBox.alertFins(this, "当前公司未配置地图Key，无法打卡，请联系管理员！");
            return;
        }

        // Second guard: when the map SDK is not initialized, MyApp.printBDMapHint is appended to
        // the message only if it is non-empty.
        if (!SDKInitializer.isInitialized()) {
            if (TextUtils.isEmpty(MyApp.printBDMapHint)) {
                DialogBox.alertFins(this, "地图初始化未完成，请重新启动应用！");
            } else {
                DialogBox.alertFins(this, "地图初始化未完成，请重新启动应用！\n初始化错误：" + MyApp.printBDMapHint);
            }
            return;
        }

        fragments = new ArrayList<Fragment>();
        // The punch fragment gets isProject and projectName; the statistics fragment below gets
        // only isProject.
        FragmentPunchTheClockField fragmentPunchTheClock = new FragmentPunchTheClockField();
        Bundle bundle = new Bundle();
        bundle.putInt("isProject", isProject);
        bundle.putString("projectName", projectName);
        fragmentPunchTheClock.setArguments(bundle);
        fragments.add(fragmentPunchTheClock);
        FragmentFieldStatistics fragmentStatistics = new FragmentFieldStatistics();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("isProject", isProject);
        fragmentStatistics.setArguments(bundle2);
        fragments.add(fragmentStatistics);
        rgsDrawable();
        // Not stored; it is built only for what its constructor does with the fragments, the
        // container and rgs.
        new FragmentTabAdapter(FieldPunchTheClockStatisticsActivity.this, fragments, R.id.tab_content, rgs);
        // Tag 355 sends the response to the matching case in onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=check&projectid=" + isProject, 355, this);
        // 10 * 60 * 1000 = 600000 ms; onDestroy removes this message so it cannot fire after the
        // page is gone.
        handler.sendEmptyMessageDelayed(101, 10 * 60 * 1000);//十分钟后自动关闭页面

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_statistics_punchtheclockstatistics_activity);
    }

    /**
     * handleMessage does not check msg.what, so any message sent here closes the page unless
     * isBack is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isBack)
                return;
            finish();
            ToastUtils.showShortToast(FieldPunchTheClockStatisticsActivity.this, "检测到长时间未打卡，自动关闭打卡定位页面");
        }
    };

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction.equals("Is_SetWifi")) {
            }
        }
    };

    /**
     * Both icons get the same bounds from DynamicView.dynamicWidth; a value of 1080 gives 83 x 64,
     * since 83.16 and 64.8 are truncated by the int casts.
     */
    private void rgsDrawable() {
        Drawable punchDrawable = getResources().getDrawable(R.drawable.selector_sign_punchtheclock);
        punchDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(FieldPunchTheClockStatisticsActivity.this) * 0.077f),
                (int) (DynamicView.dynamicWidth(FieldPunchTheClockStatisticsActivity.this) * 0.06f));
        Drawable statisticsDrawable = getResources().getDrawable(R.drawable.selector_sign_statistics);
        statisticsDrawable.setBounds(0, 0, (int) (DynamicView.dynamicWidth(FieldPunchTheClockStatisticsActivity.this) * 0.077f),
                (int) (DynamicView.dynamicWidth(FieldPunchTheClockStatisticsActivity.this) * 0.06f));
        // setCompoundDrawables uses the bounds just set (not intrinsic size) and places each icon
        // above its tab text.
        tabra.setCompoundDrawables(null, punchDrawable, null, null);
        tabrb.setCompoundDrawables(null, statisticsDrawable, null, null);
        // Fires on every tap of the sign tab, even when it is already selected, and broadcasts
        // SignRefresh each time.
        tabra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRConstants.sendBroadcastActivity(FieldPunchTheClockStatisticsActivity.this, new String[]{"SignRefresh"});
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // attendance_tx is the only id handled; other views fall through to the default case.
            case R.id.attendance_tx:
                Intent attendance = new Intent(this, AttendanceRuleActivity.class);
                startActivity(attendance);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only a check response whose Result was 1 enables this; any other value leaves the tap
        // doing nothing.
        if (isAddSite == 1) {
            Intent intent = new Intent(this, FieldSignSetUpActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog is hidden before the tag is examined, whatever the tag.
        setLoadingDiaLog(false);

        switch (tag) {
            case 355:
                JSONObject object = Utils.jsonIsTrue(result);
                // A non-200 status returns early and leaves isAddSite and the operation text as
                // they were.
                if (object.getIntValue("status") != 200)
                    return;

                // data arrives as a JSON string inside the response and is parsed a second time.
                JSONObject data = JSON.parseObject(object.getString("data"));
                isAddSite = data.getIntValue("Result");
                if (isAddSite == 1) {
                    setOperationContent("设置");
                } else {
                    setOperationContent("");
                }
                break;
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        // Failure reporting is left to Config.setRequestFailure.
        Config.setRequestFailure(this, result);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is passed on as Photo_callback whatever the request code.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setAction("Photo_callback");
            sendBroadcast(intent);
        } else if (requestCode == 65536 && resultCode == RESULT_CANCELED) {
            Intent intent = new Intent();
            intent.setAction("GPSLocation");
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("File_callback");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler checks this flag before finishing.
        isBack = true;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch prints the trace.
        try {
            FieldPunchTheClockStatisticsActivity.this.unregisterReceiver(mReceiver);
            // Passing null removes every pending message, including the auto-close one.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手势类
     */
    public void registerMyTouchListener(TouchListener listener) {
        // Listeners are kept in insertion order; the ArrayList allows duplicates, and remove drops
        // only the first match.
        mTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(TouchListener listener) {
        mTouchListeners.remove(listener);
    }

    /**
     * Initialized at declaration, so registering works at any point after construction.
     */
    private ArrayList<TouchListener> mTouchListeners = new ArrayList<TouchListener>();

    /**
     * 用于接口回调
     */
    public interface TouchListener {
        public void onTouchEvent(MotionEvent event);

        public void onDispatchTouchEvent(MotionEvent event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each listener sees the event before super, and the result comes only from super, so
        // listeners cannot consume it; registering or unregistering from inside a callback throws
        // ConcurrentModificationException.
        for (TouchListener listener : mTouchListeners) {
            listener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every event before the views do, while onTouchEvent runs only
        // when no view handles it, so listeners get both calls for some events.
        for (TouchListener listener : mTouchListeners) {
            listener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
