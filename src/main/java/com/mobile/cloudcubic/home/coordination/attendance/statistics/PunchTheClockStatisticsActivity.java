/*
 * Builds a two-tab attendance screen with a punch tab and a statistics tab, but only when location
 * is not blocked by a stored preference and the map SDK reports it is initialized; otherwise it
 * shows an alert instead of the tabs. The isAddMac value comes from the intent, can be forced to 0
 * by a preference, and is updated by "Is_SetWifi" broadcasts; it decides whether the header
 * operation button opens the Wi-Fi sign-in setup. A delayed handler message closes the page after
 * ten minutes unless onDestroy runs first. Activity results go either to the punch fragment or out
 * as broadcasts, and touch events go to registered TouchListeners before normal handling.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics;

import android.app.Activity;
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

import com.baidu.mapapi.SDKInitializer;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.config.FragmentTabAdapter;
import com.mobile.cloudcubic.home.coordination.AddWifiSignInActivity;
import com.mobile.cloudcubic.home.coordination.attendance.AttendanceRuleActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.FragmentPunchTheClockBD;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.FragmentStatistics;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PunchTheClockStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RadioGroup rgs;
    private RadioButton tabra, tabrb;
    /**
     * Filled only in the initialized branch of onCreate, punch fragment first and statistics
     * second; it stays empty when an alert is shown instead.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentPunchTheClockBD fragmentPunchTheClock;
    /**
     * 0 lets onIntentClick open AddWifiSignInActivity and any other value makes that click do
     * nothing; it defaults to 1 when the intent has no extra.
     */
    private int isAddMac;
    /**
     * Set in onDestroy so that a delayed auto-close message arriving later does nothing.
     */
    private boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(PunchTheClockStatisticsActivity.this);

        isAddMac = this.getIntent().getIntExtra("isAddMac", 1);
        // A stored value of 0 overrides whatever the intent passed and turns the Wi-Fi setup entry
        // on.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_isSignEditWifi") == 0) {
            isAddMac = 0;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Is_SetWifi");
        // Registration happens before any branch that can skip tab setup, so the unregister in
        // onDestroy always has a matching registration.
        registerReceiver(mReceiver, intentFilter);
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("title"))) {
            setTitleContent(this.getIntent().getStringExtra("title"));
        }

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tabra = (RadioButton) findViewById(R.id.tab_rb_a);
        tabrb = (RadioButton) findViewById(R.id.tab_rb_b);

        // onDestroy resets this preference to 0, so Config.getAMapKey() runs on a fresh open
        // unless something sets the flag to another value beforehand.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Testing_Location") == 0) {
            Config.getAMapKey();
        }
        // A value of 1 means no tabs, fragments or auto-close timer are created, and only the
        // alert is shown.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
            DialogBox.alertFins(this, "当前公司未配置地图Key，无法打卡，请联系管理员！");
        } else {
            if (!SDKInitializer.isInitialized()) {
                // An empty MyApp.printBDMapHint gives the plain restart message; otherwise its
                // text is appended after a line break as the initialization error.
                if (TextUtils.isEmpty(MyApp.printBDMapHint)) {
                    DialogBox.alertFins(this, "地图初始化未完成，请重新启动应用！");
                }else {
                    DialogBox.alertFins(this, "地图初始化未完成，请重新启动应用！\n初始化错误："+MyApp.printBDMapHint);
                }
            } else {
                fragmentPunchTheClock = new FragmentPunchTheClockBD();
                fragments.add(fragmentPunchTheClock);
                fragments.add(new FragmentStatistics());
                rgsDrawable();
                // After the tabs are wired, message 101 is queued with a delay of 10 * 60 * 1000 =
                // 600000 ms to trigger the auto-close.
                new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
                // 10 分钟后自动关闭页面
                handler.sendEmptyMessageDelayed(101, 10 * 60 * 1000);
            }
        }

    }
    /**
     * Icon size scales with screen width; for example, a width of 1080 gives (int) 83.16 = 83 by
     * (int) 64.8 = 64. The bounds are set by hand because setCompoundDrawables draws with the
     * drawable's existing bounds, and the icons sit above each tab label.
     */
    private void rgsDrawable() {
        Drawable punchTheClockDrawable = this.getResources().getDrawable(
                R.drawable.selector_sign_punchtheclock);
        punchTheClockDrawable.setBounds(
                0,
                0,
                (int) (DynamicView.dynamicWidth(this) * 0.077F),
                (int) (DynamicView.dynamicWidth(this) * 0.06F));
        Drawable statisticsDrawable = this.getResources().getDrawable(
                R.drawable.selector_sign_statistics);
        statisticsDrawable.setBounds(
                0,
                0,
                (int) (DynamicView.dynamicWidth(this) * 0.077F),
                (int) (DynamicView.dynamicWidth(this) * 0.06F));
        tabra.setCompoundDrawables(null, punchTheClockDrawable, null, null);
        tabrb.setCompoundDrawables(null, statisticsDrawable, null, null);
    }

    @Override
    public void onClick(View v) {
        // Only the attendance_tx view is handled, opening the rules screen; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.attendance_tx:
                startActivity(new Intent(this, AttendanceRuleActivity.class));
                break;
        }

    }

    @Override
    protected String setTitleString() {
        return "考勤打卡";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_coordination_attendance_statistics_punchtheclockstatistics_activity);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
        if (isAddMac == 0) {
            startActivity(new Intent(this, AddWifiSignInActivity.class));
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The result text is not read; the method only hides the loading dialog.
        setLoadingDiaLog(false);
    }

    // 请求失败解析
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cases: code 732 with RESULT_OK goes to the punch fragment; code 0x10000 with
        // RESULT_CANCELED broadcasts "GPSLocation"; any other non-OK result, including 732,
        // broadcasts "File_callback"; an OK result with any other code does nothing.
        if (requestCode == 732 && resultCode == Activity.RESULT_OK) {
            fragmentPunchTheClock.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 0x10000 && resultCode == Activity.RESULT_CANCELED) {
                Intent intent = new Intent();
                intent.setAction("GPSLocation");
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("File_callback");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before cleanup, so even if the queued message were still delivered, handleMessage
        // would return without acting.
        isBack = true;
        try {
            unregisterReceiver(mReceiver);
            // removeCallbacksAndMessages(null) drops the delayed message 101 still queued; the
            // isBack flag set just above also stops the handler from acting after destroy.
            handler.removeCallbacksAndMessages(null);

            SharePreferencesUtils.setBasePreferencesInteger(this, "permission_params_Prohibit_Testing_Location", 0); // 页面关闭时恢复为默认值
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is handled the same way, whatever its what value; the page is finished
            // first and the toast is then shown with the activity as its context.
            if (isBack) {
                return;
            } else {
                finish();
                ToastUtils.showShortToast(PunchTheClockStatisticsActivity.this, "检测到长时间未打卡，自动关闭打卡定位页面");
            }
        }
    };
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Is_SetWifi")) {
                // An extra of 0 turns on Wi-Fi setup and shows the settings icon; any other or
                // missing value sets 1 and calls setOperationImage with 0.
                if (intent.getIntExtra("isAddMac", 1) == 0) {
                    isAddMac = 0;
                    setOperationImage(R.mipmap.icon_all_attendance_set);
                } else {
                    isAddMac = 1;
                    setOperationImage(0);
                }
            }
        }
    };

    //可以用于处理全局的点击事件，里面的fragment页面点击事件也可以拦截到，并加以分发和处理
    private ArrayList<PunchTheClockStatisticsActivity.TouchListener> mTouchListeners = new ArrayList<PunchTheClockStatisticsActivity.TouchListener>();

    /**
     * Duplicates are kept in the list, so registering a listener twice makes it get each event
     * twice; unRegisterMyTouchListener removes one occurrence per call.
     */
    public void registerMyTouchListener(PunchTheClockStatisticsActivity.TouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(PunchTheClockStatisticsActivity.TouchListener listener) {
        mTouchListeners.remove(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Listeners are told before the default handling, and they cannot consume the event
        // because nothing they do changes the return value.
        for (PunchTheClockStatisticsActivity.TouchListener listener : mTouchListeners) {
            listener.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs for every touch that reaches the activity, including touches on fragment
        // views, and runs before the event is passed down to child views.
        for (PunchTheClockStatisticsActivity.TouchListener listener : mTouchListeners) {
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * On Android, onDispatchTouchEvent sees each event as the activity starts dispatching it,
     * while onTouchEvent is reached only for events that no view inside the activity consumed.
     */
    public interface TouchListener {
        /*
         * TouchListener 接口，接收页面分发的 MotionEvent
         */
        public void onTouchEvent(MotionEvent event);

        public void onDispatchTouchEvent(MotionEvent ev);
    }
}
