/*
 * Shows general settings, where each switch mirrors an integer stored through
 * SharePreferencesUtils. initView reads each stored value into its switch and then attaches a
 * listener that writes changes back. The calendar switch stores 0 for on, while the others store 1
 * for on. The shortcut switch confirms before setupShortcuts registers three dynamic shortcuts
 * with ids "1" to "3". Turning it off calls removeShortcuts, and only those two methods write
 * "openShortcuts". Row taps go through onClick to the unknown-sources install permission flow, the
 * app details page, or a keyboard input-type chooser.
 */
package com.mobile.cloudcubic.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：通用设置
 */
public class SettingGeneralActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    /**
     * Switches kept as fields because their listeners and dialogs set or read them after initView.
     */
    private Switch mOpenMarketingSw, mOpenOriginalDrawingSw,
            mOpenShortcutsSw;//switch（打开营销云工作圈，打开上传图片原图，是否打开快捷方式）
    /**
     * Despite its name, this row starts the unknown-sources install permission flow in onClick.
     */
    private LinearLayout feedback_linear; // 安装未知来源权限
    private LinearLayout mOpenNotificationLinear;//通知
    /**
     * Shown only when both the API level and the stored flag allow shortcuts; otherwise the
     * shortcut switch cannot be reached.
     */
    private LinearLayout shortcuts_linear;//快捷方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//将页面加入内存
        initView();
    }

    /**
     * 功能：加载主界面
     *
     * @参数： savedInstanceState
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // 加载布局文件到此界面中
        setContentView(R.layout.mine_setting_general_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "通用设置";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
    }

    /**
     * initView:(初始化view)
     */
    private void initView() {
        feedback_linear = (LinearLayout) findViewById(R.id.feedback_linear);
        mOpenNotificationLinear = (LinearLayout) findViewById(R.id.open_notificationlinear);
        shortcuts_linear = (LinearLayout) findViewById(R.id.shortcuts_linear);
        //是否打开系统日历
        Switch mOpenScheduleSw = (Switch) findViewById(R.id.open_schedule_sw);
        // "open_Schedule" is inverted: 0 means the calendar feature is on, and any other value
        // means off.
        int isOpen = SharePreferencesUtils.getBasePreferencesInteger(this, "open_Schedule");
        if (isOpen == 0) {
            mOpenScheduleSw.setChecked(true);
        } else {
            mOpenScheduleSw.setChecked(false);
        }
        //打开系统日历按钮
        mOpenScheduleSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the feature on stores 0 and sends the refresh broadcast through
                    // BRConstants.
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "open_Schedule", 0);
                    //刷新系统日历
                    BRConstants.sendBroadcastActivity(SettingGeneralActivity.this, new String[]{"CloudCubic.notify"});
                } else {
                    // Turning it off stores 1 first, so the setting is saved even if the event
                    // deletion below throws.
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "open_Schedule", 1);

                    try {
                        //删除系统日历事件
                        String activityName = SettingGeneralActivity.this.getResources().getString(R.string.activity_name);
                        CalendarSchedule cal = new CalendarSchedule();
                        // Passes the app name and five reminder title markers to
                        // deleteCalendarEvent, which receives them as the selection of events to
                        // remove.
                        String[] keyword = {"[打卡提醒]", "[汇报提醒]", "[日报提醒]", "[周报提醒]", "[月报提醒]"};
                        cal.deleteCalendarEvent(SettingGeneralActivity.this, activityName, keyword);
                    } catch (Exception e) {
                        // Failures are only logged, and the switch stays off.
                        e.printStackTrace();
                        Log.e("MainActivity", "获取应用名称失败" + e.toString());
                    }
                }
            }
        });
        //上传图片原图switch
        mOpenOriginalDrawingSw = (Switch) findViewById(R.id.open_original_drawing_sw);
        // "noCompressUpload" is 1 when original-size upload is on; any other value shows the
        // switch off.
        int upload_original_drawing = SharePreferencesUtils.getBasePreferencesInteger(SettingGeneralActivity.this, "noCompressUpload");
        if (upload_original_drawing == 1) {
            mOpenOriginalDrawingSw.setChecked(true);
        } else {
            mOpenOriginalDrawingSw.setChecked(false);
        }

        // Each listener is attached after the saved value has been restored, so the initial
        // setChecked calls write nothing back.
        mOpenOriginalDrawingSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "noCompressUpload", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "noCompressUpload", 0);
                }
            }
        });
        //是否开启营销云工作圈
        mOpenMarketingSw = (Switch) findViewById(R.id.open_marketing_sw);
        // "marketing" is 1 when the switch is on; any other value shows it off.
        int type = SharePreferencesUtils.getBasePreferencesInteger(SettingGeneralActivity.this, "marketing");
        if (type == 1) {
            mOpenMarketingSw.setChecked(true);
        } else {
            mOpenMarketingSw.setChecked(false);
        }

        mOpenMarketingSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "marketing", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "marketing", 0);
                }
            }
        });
        //是否开启快捷方式
        mOpenShortcutsSw = (Switch) findViewById(R.id.open_shortcuts_sw);
        // "openShortcuts" is written only by setupShortcuts and removeShortcuts, both of which act
        // only on API 26 and above.
        int openShortcuts = SharePreferencesUtils.getBasePreferencesInteger(this, "openShortcuts");
        if (openShortcuts == 1) {
            mOpenShortcutsSw.setChecked(true);
        } else {
            mOpenShortcutsSw.setChecked(false);
        }
        mOpenShortcutsSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The switch is already checked while the dialog shows. Cancel unchecks it,
                    // which fires this listener again with false and runs removeShortcuts, putting
                    // "openShortcuts" back to 0.
                    new AlertDialog(SettingGeneralActivity.this).builder()
                            .setMsg("帐号退出后将默认关闭，需重新手动打开，是否开启？").setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setupShortcuts();
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOpenShortcutsSw.setChecked(false);
                        }
                    }).show();
                } else {
                    removeShortcuts();
                }
            }
        });
        //非默认打包类型时隐藏升级项
        if (ProjectDisUtils.getAppPackType() > 1) {
            findViewById(R.id.upload_linear).setVisibility(View.GONE);
        }
        // 添加监听
        feedback_linear.setOnClickListener(this);
        mOpenNotificationLinear.setOnClickListener(this);
        findViewById(R.id.open_clear_data_linear).setOnClickListener(this);
        findViewById(R.id.keyboard_linear).setOnClickListener(this);
        try {
            // ShortcutManager needs Android 8.0 (API 26), so the row shows only there and only
            // when "permission_params_nb" is 1; any exception leaves the layout's default
            // visibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && SharePreferencesUtils.getBasePreferencesInteger(SettingGeneralActivity.this, "permission_params_nb") == 1) {
                shortcuts_linear.setVisibility(View.VISIBLE);
            } else {
                // 隐藏布局
                shortcuts_linear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_linear://安装未知来源权限

                try {
                    // Below Android 8.0 this tap does nothing, because there is no else branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        /**
                         * 高版本（8.0及以上）检查权限
                         */
                        if (!isHasInstallPermissionWithO(this)) {
                            new AlertDialog(SettingGeneralActivity.this).builder()
                                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("前往设置找到[" + getResources().getString(R.string.activity_name) + "]并开启").setCancelable(false)
                                    .setNegativeButton("取消", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("确定", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            /**
                                             * 高版本（8.0及以上）开启安装未知来源权限
                                             */
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
                                                startInstallPermissionSettingActivity(SettingGeneralActivity.this);
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showShortCenterToast(SettingGeneralActivity.this, "应用已获取权限");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.open_notificationlinear://通知设置
                // Both the notification row and the clear-data row end at the same app details
                // page through goToSet; only this one asks first.
                new AlertDialog(SettingGeneralActivity.this).builder().setTitle("确定将打开应用信息，选中通知项打开锁屏通知即可").setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goToSet();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.open_clear_data_linear://清除数据
                goToSet();
                break;
            case R.id.keyboard_linear://软键盘
                choseSingleData(this);
                break;
            default:
                break;
        }
    }

    /**
     * 单选的dialog选择
     */
    private void choseSingleData(Context context) {
        // A one-element array so the anonymous listeners can update it. -1 means nothing has been
        // picked yet.
        final int[] whichPosition = {-1};
        androidx.appcompat.app.AlertDialog.Builder simpleDialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("请正确选择当前软键盘使用的方式");
        String strings[] = {"拼音输入", "手写输入"};

        simpleDialog.setSingleChoiceItems(strings, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                whichPosition[0] = which;
                // Saved as soon as an item is tapped, before confirming: the first item (index 0)
                // stores 1 and the second stores 2. Cancel therefore keeps the last tapped choice.
                SharePreferencesUtils.setBasePreferencesInteger(SettingGeneralActivity.this, "InputType", which + 1);
            }
        });

        simpleDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming with nothing picked shows a toast and opens a new chooser, because
                // the dialog closes after its button handler runs.
                if (whichPosition[0] == -1) {
                    ToastUtils.showShortCenterToast(SettingGeneralActivity.this, "请选择方式");
                    choseSingleData(SettingGeneralActivity.this);
                } else {
                    dialog.dismiss();
                }
            }
        });

        simpleDialog.setNegativeButton("取消", null);
        simpleDialog.setCancelable(false);
        simpleDialog.create().show();
    }

    /**
     * 跳转到应用详情设置页
     */
    private void goToSet() {
        Intent mIntent = new Intent();
        // NEW_TASK and a package URI built from this app's own package name open its system app
        // details page.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        mIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(mIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Saves "location_state" as the string "true" or "false", and commit writes it
            // synchronously before the service is started or stopped.
            SharedPreferences mSharedPreferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("location_state", "true");
            editor.commit();
            //开启定位服务
            Intent intent = new Intent(SettingGeneralActivity.this, SendLocationService.class);
            startService(intent);
        } else {
            SharedPreferences mSharedPreferences = getSharedPreferences("Cloudcubic_Location", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("location_state", "false");
            editor.commit();
            //停止服务
            Intent intent = new Intent(SettingGeneralActivity.this, SendLocationService.class);
            stopService(intent);
        }
    }

    /**
     * 检查安装未知来源权限
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context or any exception reports the permission as not granted.
        if (context == null) {
            return false;
        }

        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 开启安装未知来源权限
     */
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // The context is cast to Activity for startActivityForResult, so callers must pass an
        // Activity; the request code is 0.
        Intent mIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(mIntent, 0);
    }

    private void setupShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setDynamicShortcuts replaces any existing dynamic shortcuts with exactly these
            // three. Their ids "1", "2" and "3" are the ones removeShortcuts removes, and the
            // preference is set to 1 only after registration.
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcuts = new ArrayList<>();
            shortcuts.add(addSign());
            shortcuts.add(addReport());
            shortcuts.add(addScan());
            shortcutManager.setDynamicShortcuts(shortcuts);
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 1);
        }
    }

    private void removeShortcuts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            // Pinned shortcuts cannot be removed by the app, so each one is disabled with the
            // message "暂无". The three dynamic ids are then removed, and the preference returns to
            // 0.
            Iterator<ShortcutInfo> iterator = mShortcutManager.getPinnedShortcuts().iterator();
            while (iterator.hasNext()) {
                mShortcutManager.disableShortcuts(Arrays.asList(iterator.next().getId()), "暂无");
            }
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("1"));
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("2"));
            mShortcutManager.removeDynamicShortcuts(Arrays.asList("3"));
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 0);
        }
    }

    /**
     * Returns null below API 26, but it is called only from the API 26 branch of setupShortcuts.
     */
    private ShortcutInfo addSign() {
        ShortcutInfo signShortcut = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, PunchTheClockStatisticsActivity.class);
            intent.setAction("android.intent.action.VIEW");
            signShortcut = new ShortcutInfo.Builder(this, "1")
                    .setShortLabel("签到")
                    .setLongLabel("上下班打卡")
                    .setIcon(Icon.createWithResource(this, R.drawable.sign_shortcut))
                    .setIntent(intent)
                    .build();
        }
        return signShortcut;
    }

    private ShortcutInfo addReport() {
        ShortcutInfo reportShortcut = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, WorkReportHomeActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("title", "工作汇报");
            // Id "2" pairs with the removal in removeShortcuts; the "title" extra carries the
            // label to WorkReportHomeActivity.
            reportShortcut = new ShortcutInfo.Builder(this, "2")
                    .setShortLabel("汇报")
                    .setLongLabel("工作汇报")
                    .setIcon(Icon.createWithResource(this, R.drawable.report_shortcut))
                    .setIntent(intent)
                    .build();
        }
        return reportShortcut;
    }

    private ShortcutInfo addScan() {
        ShortcutInfo scanShortcut = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The target is fixed when the shortcut is built. If no user is logged in, it points
            // to the login screen and sets Utils.loginError to 5 right away. Otherwise it opens
            // CaptuActivity with num 1. Logging in or out later does not change the target until
            // the shortcuts are registered again.
            if (!Utils.isUser(this)) {
                Utils.loginError = 5;
                intent.setClass(this, DecorateLoginActivity.class);
            } else {
                Bundle b = new Bundle();
                b.putInt("num", 1);
                intent.putExtra("data", b);
                intent.setClass(this, CaptuActivity.class);
            }
            scanShortcut = new ShortcutInfo.Builder(this, "3")
                    .setShortLabel("扫码")
                    .setLongLabel("扫一扫")
                    .setIcon(Icon.createWithResource(this, R.mipmap.icon_device_sweep))
                    .setIntent(intent)
                    .build();
        }
        return scanShortcut;
    }
}
