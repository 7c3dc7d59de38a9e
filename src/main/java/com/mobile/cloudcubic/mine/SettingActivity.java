/*
 * Runs the settings screen. onCreate binds the layout rows, restores four switches from
 * preferences, sends a version-check request and a request for the third-party-login status, and
 * sends row clicks to onClick. Network replies arrive in onSuccess or onFailure, which branch on
 * the integer tag passed with each request, so every tag used to send a request needs a matching
 * branch there. Logging out, leaving the company and the network check each go dialog, then
 * request, then reply branch. Leaving the company also builds a small form in code, and onClick
 * and onActivityResult find its rows again by fixed view ids. The fields processId, isRangePerson
 * and approveLayout are shared by the leave-company reply, the approval picker result and the
 * form's confirm button.
 */
package com.mobile.cloudcubic.mine;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.DecorationMainActivity;
import com.mobile.cloudcubic.MainActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.basedata.UpdateManager;
import com.mobile.cloudcubic.clearcache.ClearUtils;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.mine.utils.DataCleanManager;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.service.SendLocationService;
import com.mobile.cloudcubic.utils.CalendarSchedule;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：设置界面
 */
public class SettingActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
    /**
     * Labels updated at runtime: the version-check result, the cache size (filled in onCreate and
     * again after clearing), and the logout row text.
     */
    private TextView verchecknumber_tx, cachenumber_tx, escTx;
    private LinearLayout versionupdate_linear, function_linear
            , pushnotify_linear, feedback_linear, about_linear, registration_linear, mUpImagesLinear, clearcache_linear
            , esc_linear, mOpenNotificationLinear;
    /**
     * Update helper, created once in onCreate. The version row uses it to check for an update, and
     * the beta row uses it to download the beta package.
     */
    private UpdateManager verManager;
    /**
     * Installed version code, read in onCreate. It stays 0 if the package lookup fails, and the
     * version reply compares the server's number against it.
     */
    private int versionCode;
    /**
     * Beta download address, taken from the version reply. It stays null until that reply
     * succeeds, and the beta row shows a toast while it is empty.
     */
    private String betaUrl;
    private Switch mOpenLocationSw, mOpenCacheSw, mOpenOriginalDrawingSw, mOpenShortcutsSw;
    /**
     * Fixed view ids given to the date and approval text views built in code, so they can be found
     * later with findViewById inside their row layouts.
     */
    int quitDateTextId = 10651028;//离职日期控件ID
    int approveFlowTextId = 10651029;//审批流程
    /**
     * Rows of the leave-company form. They are created only when the leave-company reply arrives,
     * so they are null before that.
     */
    private RelativeLayout quitLayout, approveLayout;//离职日期视图，审批流程视图
    /**
     * Values from the leave-company reply: whether an approval flow is used, whether reviewers
     * must be picked, and the flow id. The approval picker result can replace the last two.
     */
    private int isChoseFlow, isRangePerson, processId;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies this screen's layout to the base-class hook.
        setContentView(R.layout.mine_setting_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the application's activity list, the same list that
        // removeActivity prunes during logout.
        SysApplication.getInstance().addActivity(this);
        verchecknumber_tx = (TextView) findViewById(R.id.verchecknumber_tx);
        cachenumber_tx = (TextView) findViewById(R.id.cachenumber_tx);
        versionupdate_linear = (LinearLayout) findViewById(R.id.versionupdate_linear);
        function_linear = (LinearLayout) findViewById(R.id.function_linear);
        pushnotify_linear = (LinearLayout) findViewById(R.id.pushnotify_linear);
        feedback_linear = (LinearLayout) findViewById(R.id.feedback_linear);
        registration_linear = (LinearLayout) findViewById(R.id.registration_linear);
        // Pack type 6 hides the registration agreement row, but its click listener is still
        // attached further down.
        if (ProjectDisUtils.getAppPackType() == 6) {
            registration_linear.setVisibility(View.GONE);
        }

        about_linear = (LinearLayout) findViewById(R.id.about_linear);
        mUpImagesLinear = (LinearLayout) findViewById(R.id.upimages_linear);//上传的图片
        mOpenNotificationLinear = (LinearLayout) findViewById(R.id.open_notificationlinear);
        clearcache_linear = findViewById(R.id.clearcache_linear);
        esc_linear = findViewById(R.id.esc_linear);
        escTx = findViewById(R.id.esc_tx);
        // Pack type 11 relabels the logout row, and the logout sheet in onClick uses the same
        // check to pick its wording.
        if (ProjectDisUtils.getAppPackType() == 11) {
            escTx.setText("注销");
        }
        if (ProjectDisUtils.getAppPackType() == 16) {
            getTextView(R.id.push_tx).setText("消息通知");
        }
        //打开定位开关
        mOpenLocationSw = (Switch) findViewById(R.id.open_location_sw);
        // The location state is stored as the string "true" or "false". A missing key reads as an
        // empty string, so the switch starts unchecked.
        String isLocation = getSharedPreferences("Cloudcubic_Location", MODE_PRIVATE).getString("location_state", "");
        if (isLocation.equals("true")) {
            mOpenLocationSw.setChecked(true);
        } else {
            mOpenLocationSw.setChecked(false);
        }
        // The listener is attached only after the initial setChecked call, so restoring the saved
        // state does not write it back or start or stop the location service.
        mOpenLocationSw.setOnCheckedChangeListener(this);
        //设置自动上传图片是否启用原图
        mOpenOriginalDrawingSw = (Switch) findViewById(R.id.open_original_drawing_sw);
        // The switch is checked only when the stored value is exactly 1. Any other value,
        // including an unset key, shows it off.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "noCompressUpload") == 1) {
            mOpenOriginalDrawingSw.setChecked(true);
        } else {
            mOpenOriginalDrawingSw.setChecked(false);
        }
        mOpenOriginalDrawingSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Stores 1 for on and 0 for off, which is the encoding the restore check above
                // reads.
                if (arg1) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "noCompressUpload", 1);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "noCompressUpload", 0);
                }
            }
        });
        //是否启用缓存
        mOpenCacheSw = (Switch) findViewById(R.id.open_cache_sw);
        // This preference is inverted: 0 means caching is on. An unset key therefore shows the
        // switch checked.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "openCache1") == 0) {
            mOpenCacheSw.setChecked(true);
        } else {
            mOpenCacheSw.setChecked(false);
        }
        mOpenCacheSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Checking stores 0 and unchecking stores 1, matching the inverted read above.
                if (arg1) {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "openCache1", 0);
                } else {
                    SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "openCache1", 1);
                }
            }
        });
        //快捷方式
        mOpenShortcutsSw = (Switch) findViewById(R.id.open_shortcuts_sw);
        // The shortcuts switch is checked only when the stored value is 1. setupShortcuts writes 1
        // and removeShortcuts writes 0.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "openShortcuts") == 1) {
            mOpenShortcutsSw.setChecked(true);
        } else {
            mOpenShortcutsSw.setChecked(false);
        }
        mOpenShortcutsSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean state) {
                // Turning the switch on asks for confirmation first. Cancel sets it back to
                // unchecked, which calls this listener again with false and runs removeShortcuts,
                // so the preference ends at 0 either way.
                if (state) {
                    new AlertDialog(SettingActivity.this).builder()
                            .setMsg("帐号退出后将默认关闭，需重新手动打开，是否开启？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Below Android 8.0 setupShortcuts does nothing, so the switch stays
                            // checked while the stored value is unchanged.
                            setupShortcuts();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOpenShortcutsSw.setChecked(false);
                        }
                    }).show();
                } else {
                    removeShortcuts();
                }
            }
        });

        // Created before any click can happen, because both the version row and the beta row
        // depend on it.
        verManager = new UpdateManager(this);
        try {
            // Shows the current cache size. Any exception is only printed, and the label keeps its
            // layout text.
            cachenumber_tx.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取当前版本号
        try {
            // If the package is not found, versionCode keeps 0. Then any positive server version
            // is treated as newer, for example server 12 against 0.
            versionCode = getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both branches send tag 355, which lands in the final else of onSuccess. Pack type 0 uses
        // GET; other pack types hide the about row and POST the parameters from
        // ProjectDisUtils.getUpdateUrl.
        if (ProjectDisUtils.getAppPackType() == 0) {
            //获取版本信息比较版本号
            _Volley().volleyStringRequest_GET("https://m.app-host.example/mobileHandle/users/version.ashx", 355, this);
        } else {
            //获取版本信息比较版本号
            about_linear.setVisibility(View.GONE);
            // This branch uses a full URL, while the relative paths elsewhere go through the
            // request helpers' own base handling.
            _Volley().volleyRequest_POST("https://m.app-host.example/mobileHandle/users/version.ashx", 355, ProjectDisUtils.getUpdateUrl(), this);
        }
        findViewById(R.id.update_pwd_re).setOnClickListener(this);//修改密码
        versionupdate_linear.setOnClickListener(this);
        function_linear.setOnClickListener(this);
        feedback_linear.setOnClickListener(this);
        pushnotify_linear.setOnClickListener(this);
        registration_linear.setOnClickListener(this);
        findViewById(R.id.privacy_policy_linear).setOnClickListener(this);
        findViewById(R.id.third_party_information_linear).setOnClickListener(this);
        findViewById(R.id.network_detection_linear).setOnClickListener(this);
        findViewById(R.id.general_setting_linear).setOnClickListener(this);
        findViewById(R.id.version_beta_linear).setOnClickListener(this);
        about_linear.setOnClickListener(this);
        mUpImagesLinear.setOnClickListener(this);
        mOpenNotificationLinear.setOnClickListener(this);
        findViewById(R.id.open_clear_data_linear).setOnClickListener(this);
        clearcache_linear.setOnClickListener(this);
        esc_linear.setOnClickListener(this);
        findViewById(R.id.esc_company_linear).setOnClickListener(this);
        // The leave-company row is shown only when the stored flag isShowLZ is not 0. An unset key
        // reads as 0, so the row is hidden.
        if (SharePreferencesUtils.getBasePreferencesInteger(this, "isShowLZ") == 0) {
            findViewById(R.id.esc_company_linear).setVisibility(View.GONE);
        }
        findViewById(R.id.cancel_account_linear).setOnClickListener(this);//账号注销
        // The reply with tag 732 controls whether the beta-version row is visible.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/version.ashx?action=isOpen&moduleName=ThirdLogin", 732, this);//第三方登录功能是否开启
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "设置";
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Closes any loading dialog before branching. The reply-specific branches below may open
        // new dialogs.
        setLoadingDiaLog(false);
        // The network-check reply is not parsed. Reaching onSuccess at all counts as a working
        // connection, so it returns before the JSON step.
        if (tag == 5717) {
            ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "应用连接服务器环境正常");
            return;
        }
        // Parsed once here and reused by most branches. The 5682 and 20872 branches parse the same
        // string again.
        JSONObject josnobj = Utils.jsonIsTrue(result);
        // Logout reply. It is sent at the moment logout is confirmed, before the user data is
        // cleared. Success and failure both end by restarting the main entry and finishing this
        // screen.
        if (tag == 339) {
            if (josnobj.getIntValue("status") == 200) {
                JSONArray jsonarray = JSON.parseArray(JSON.parseObject(josnobj.getString("data")).getString("rows"));
                if (jsonarray != null) {
                    for (int i = 0; i < jsonarray.size(); i++) {
                        JSON.parseObject(jsonarray.get(i).toString());
                    }
                }
            }
            // Pack types other than 1 and not above 4 (so 0, 2, 3 and 4) remove MainActivity and
            // reset the MAIN_HOME and MAIN_USER flags. All others remove DecorationMainActivity
            // instead.
            if (ProjectDisUtils.getAppPackType() != 1 && ProjectDisUtils.getAppPackType() <= 4) {
                SysApplication.getInstance().removeActivity(MainActivity.class);
                ProjectDisUtils.startIntentMainInit(this);
                Utils.MAIN_HOME = 1;
                Utils.MAIN_USER = 1;
            } else {
                SysApplication.getInstance().removeActivity(DecorationMainActivity.class);
                ProjectDisUtils.startIntentMainInit(this);
            }
            // Passing zero animations makes the switch to the restarted main screen happen without
            // a transition.
            overridePendingTransition(0, 0);
            finish();
        } else if (tag == 5682) {
            setLoadingDiaLog(false);
            josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                JSONObject obj = JSON.parseObject(josnobj.getString("data"));
                // isEnable decides whether the approval row appears, workFlowId becomes the flow
                // submitted, and isRangePerson decides whether reviewers must be chosen before
                // submitting.
                isChoseFlow = obj.getIntValue("isEnable");
                processId = obj.getIntValue("workFlowId");
                isRangePerson = obj.getIntValue("isRangePerson");
                // The group ids 3582925 and 57326814 are the cases in onClick that open the date
                // picker and the approval picker. The text ids are the ones looked up again when
                // the form is confirmed.
                quitLayout = getChoiceGroup(this, 3582925, quitDateTextId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.mipmap.icon_all_more), "离职日期", "请选择离职日期");
                quitLayout.setBackgroundResource(R.drawable.shape_all_screen_button_frame);
                approveLayout = getChoiceGroup(this, 57326814, approveFlowTextId, ViewUtils.getDrawView(this, 100564654, 20, 20, R.mipmap.icon_all_more), "审批流程", "请选择审批流程");
                // Only the date row gets the framed background. A background resource of 0 clears
                // it on the approval row.
                approveLayout.setBackgroundResource(0);
                LinearLayout line = new LinearLayout(this);
                line.setOrientation(LinearLayout.VERTICAL);
                line.addView(quitLayout);
                // Without an enabled flow, only the date row is added. approveLayout is still
                // built, so onActivityResult can find its text view.
                if (isChoseFlow == 1) {
                    ((TextView) approveLayout.findViewById(approveFlowTextId)).setText(obj.getString("workFlowName"));
                    // A 12 dp blank spacer separates the two rows.
                    line.addView(getLinesView(this, 12));
                    line.addView(approveLayout);
                }
                new AlertDialog(this)
                        .builder()
                        .setTitle("离职审批流程")
                        .setCancelable(false)
                        .setMsg("")
                        .setView(line)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The date is read from the text, not the hint, so an unpicked
                                // date goes into the request as an empty lzdate value.
                                TextView textView = (TextView) quitLayout.findViewById(quitDateTextId);
                                // With isRangePerson equal to 1, the reviewer-selection manager is
                                // given the submit path and tag 20872 and sends it itself.
                                // Otherwise the same path is sent directly with tag 20872.
                                if (isRangePerson == 1) {
                                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(SettingActivity.this, getLoadingDialog(), 0, processId, 32).getView("/mobileHandle/users/UsersInfo.ashx?action=separation&lzdate=" + textView.getText().toString() + "&flowId=" + processId, new HashMap<String, String>(), 20872);
                                } else {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=separation&lzdate=" + textView.getText().toString() + "&flowId=" + processId, 20872, SettingActivity.this);
                                }
                            }
                        }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
            }
        } else if (tag == 732) {
            if (josnobj.getIntValue("status") == 500) {
                ToastUtils.showShortToast(this, josnobj.getString("msg"));
            } else {
                if (josnobj.getIntValue("value") == 0) {
                    findViewById(R.id.version_beta_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.version_beta_linear).setVisibility(View.GONE);
                }
            }
        } else if (tag == 20872) {
            josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                DialogBox.alert(this, josnobj.getString("msg"));
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        } else {
            if (josnobj.getIntValue("status") == 200) {
                String versionCode1 = josnobj.getString("androidversion");
                String versionname = josnobj.getString("androidversionname");
                betaUrl = josnobj.getString("betaUrl");
                // An empty or missing server version becomes "0", so the comparison below reports
                // no update. A non-numeric value would make Integer.valueOf throw
                // NumberFormatException.
                versionCode1 = TextUtils.isEmpty(versionCode1) ? "0" : versionCode1;
                // Example: server "35" against installed 34 shows the new-version prompt with the
                // server's version name. Server "34" falls through to the up-to-date text.
                if (Integer.valueOf(versionCode1) > versionCode) {
                    verchecknumber_tx.setText("发现新版本V " + versionname + " 点击更新");
                } else {
                    try {
                        // The up-to-date label shows the installed version name and falls back to
                        // the server's name if the package lookup fails.
                        String packVersion = getPackageManager().getPackageInfo(ProjectDisUtils.getPackName(), 0).versionName;
                        verchecknumber_tx.setText("已是最新版本(V" + packVersion + ")");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        verchecknumber_tx.setText("已是最新版本(V" + versionname + ")");
                    }
                }
            } else {
                // A non-200 status is still shown as up to date, with a note that the check
                // failed.
                verchecknumber_tx.setText("已是最新版本(检测失败)");
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Any loading dialog is closed first, as in onSuccess.
        setLoadingDiaLog(false);
        // Network-check failure. It advises clearing the app's stored data through the general
        // settings and stops there.
        if (tag == 5717) {
            DialogBox.alert(this, "应用连接服务器环境检测失败，请尝试在当前页面-通用设置-前往应用设置(存储)清除数据");
            return;
        }
        // A failed logout request still restarts the main entry and finishes, so logout goes ahead
        // whether or not the server answered.
        if (tag == 339) {
            if (ProjectDisUtils.getAppPackType() == 1) {
                ProjectDisUtils.startIntentMainInit(this);
            } else {
                ProjectDisUtils.startIntentMainInit(this);
                Utils.MAIN_HOME = 1;
                Utils.MAIN_USER = 1;
            }
            overridePendingTransition(0, 0);
            finish();
        } else if (tag == 355)
            verchecknumber_tx.setText("已是最新版本");
    }


    @Override
    public void onClick(View v) {
        // Besides layout ids, the switch includes the two numeric ids given to the leave-company
        // form rows in code. getChoiceGroup sends their clicks here.
        switch (v.getId()) {
            // Approval row of the leave-company form. Request code 296 is the one onActivityResult
            // matches to update the chosen flow.
            case 57326814:
                Intent approveIntent = new Intent(SettingActivity.this, CheckProcessActivity.class);
                approveIntent.putExtra("type", 41);
                startActivityForResult(approveIntent, 296);
                break;
            case R.id.update_pwd_re:// 修改密码
                Intent intent = new Intent(this, UpdatePwdActivity.class);
                Bundle bundle = new Bundle();
                // The login name is passed inside a Bundle under the extra "data".
                bundle.putString("username", Utils.getUsername(this));
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.versionupdate_linear:// 版本更新
                // The update check is skipped only when the label is exactly "已是最新版本", which only
                // onFailure sets. The onSuccess texts carry a version suffix or a prompt, so they
                // still trigger the check.
                if (!verchecknumber_tx.getText().toString().equals("已是最新版本")) {
                    verManager.checkBataUpdate();
                }
                break;
            case R.id.function_linear:// 功能介绍
                startActivity(new Intent(SettingActivity.this, FunctionHistoryVersionActivity.class));
                break;
            case R.id.feedback_linear:
                // This row checks the install-unknown-apps permission on Android 8.0 and later.
                // Earlier versions do nothing here.
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        //8.0手机以上
                        if (!isHasInstallPermissionWithO(this)) {
                            new AlertDialog(SettingActivity.this)
                                    .builder()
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
                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                                // Opens the system page for installing unknown apps.
                                                startInstallPermissionSettingActivity(SettingActivity.this);
                                            }
                                        }
                                    }).show();
                        } else {
                            ToastUtils.showShortCenterToast(this, "应用已获取权限");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pushnotify_linear:
                startActivity(new Intent(SettingActivity.this, PushNotifyActivity.class));
                break;
            case R.id.registration_linear:// 注册协议
                Intent intent2 = new Intent(this, RegistrationAgreementActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "注册协议");
                intent2.putExtra("data", bundle2);
                // The extra "number" selects the document. The registration agreement uses 1 and
                // the privacy policy below uses 2.
                intent2.putExtra("number", 1);
                startActivity(intent2);
                break;
            case R.id.privacy_policy_linear:// 隐私政策
                Bundle bundle7 = new Bundle();
                bundle7.putString("title", "隐私政策");
                startActivity(new Intent(this,
                        RegistrationAgreementActivity.class).putExtra(
                        "data", bundle7).putExtra("number", 2));
                break;
            case R.id.third_party_information_linear:  //第三方信息
                // Opens the in-app web page activity with a fixed title and page path.
                startActivity(new Intent(this, Make720FindWebViewNewActivity.class).putExtra("title", "第三方信息共享清单").putExtra("path", "https://core.app-host.example/ThirdPartySDK.html"));
                break;
            case R.id.about_linear:// 关于我们
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.upimages_linear:
                startActivity(new Intent(this, UploadPicsActivity.class));
                break;
            case R.id.clearcache_linear:      //清理缓存
                new AlertDialog(this).builder().setTitle("确定要清理缓存文件？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    File cacheDir = null;
                                    // Uses the external cache dir when storage is mounted or not
                                    // removable, otherwise the internal cache dir. Only the
                                    // subfolders "http" and "uil-images" are emptied here.
                                    if ("mounted".equals(Environment.getExternalStorageState()) || !ClearUtils.isExternalStorageRemovable()) {
                                        cacheDir = ClearUtils.getExternalCacheDir(SettingActivity.this);
                                    } else {
                                        cacheDir = getCacheDir();
                                    }
                                    String path = cacheDir.getPath();
                                    File http = new File(path + File.separator + "http");
                                    // Only files directly inside these folders are deleted. A
                                    // non-empty subfolder stays, because File.delete fails on a
                                    // non-empty directory.
                                    deleteFilesByDirectory(http);

                                    File deleteFile = new File(path + File.separator + "uil-images");
                                    deleteFilesByDirectory(deleteFile);

                                    //清理固定位置的缓存
                                    DataCleanManager.clearAllCache(SettingActivity.this);
                                    // The size is recomputed after clearing so the label shows
                                    // what is left. Any exception leaves the old value.
                                    cachenumber_tx.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
                break;
            case R.id.esc_linear:           //注销
                String logoutMsg = "确定要退出当前账号吗？";
                String logoutTx = "退出";
                // Pack type 11 uses different wording for the sheet title and action, matching the
                // row label set in onCreate.
                if (ProjectDisUtils.getAppPackType() == 11) {
                    logoutMsg = "确定要注销当前账号吗？";
                    logoutTx = "注销";
                }
                new ActionSheetDialog(this).builder().setTitle(logoutMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem(logoutTx, ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The logout request is sent before the local user data is
                                        // cleared. Its reply, or its failure, restarts the main
                                        // entry through tag 339.
                                        HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/androidProcessTemp.ashx?action=list", 339, SettingActivity.this);
                                        Utils.clearUserInfo(SettingActivity.this);
                                        // Resets the stored company name and the haiErIdentity
                                        // flag in addition to the user info cleared above.
                                        SharePreferencesUtils.setBasePreferencesStr(SettingActivity.this, "permission_params_ex_companyname", "");
                                        SharePreferencesUtils.setBasePreferencesInteger(SettingActivity.this, "haiErIdentity", 0);
                                        try {
                                            String name = getResources().getString(R.string.activity_name);
                                            // Removes calendar events with these reminder titles
                                            // under the app's name. A failure, for example reading
                                            // the name, is only logged and logout continues.
                                            new CalendarSchedule().deleteCalendarEvent(SettingActivity.this, name,
                                                    new String[]{"[打卡提醒]", "[汇报提醒]", "[日报提醒]",
                                                            "[周报提醒]", "[月报提醒]"});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("MainActivity", "获取应用名称失败" + e.toString());
                                        }
                                        // Turns shortcuts off on logout, which the shortcut
                                        // confirmation dialog warns about.
                                        removeShortcuts();
                                    }
                                }).show();
                break;
            case R.id.esc_company_linear:       //退出公司
                escCompany();
                break;
            case R.id.open_notificationlinear:    //打开应用信息
                new AlertDialog(this).builder().setTitle("确定将打开应用信息，选中通知项打开锁屏通知即可")
                        .setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both this row and the clear-data row open the system app-details
                                // page. This one explains first which setting to change.
                                goToSet();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.network_detection_linear:     //网络检测
                setLoadingDiaLog(true);
                // Form body for the network check. A client-credentials token request is used only
                // to see whether the request returns; the token in the reply is not used.
                Map<String, String> map1 = new HashMap<>();
                map1.put("grant_type", "client_credentials");
                _Volley().volleyRequest_Check_POST("https://aip.baidubce.com/oauth/2.0/token", 5717, map1, SettingActivity.this);
                break;
            case R.id.open_clear_data_linear:        //前往应用设置
                goToSet();
                break;
            case R.id.general_setting_linear:    //通用设置
                startActivity(new Intent(SettingActivity.this, SettingGeneralActivity.class));
                break;
            case R.id.cancel_account_linear:     //账号注销
                startActivity(new Intent(SettingActivity.this, CancelAccountActivity.class));
                break;
            case R.id.version_beta_linear:    //内测版本
                if (TextUtils.isEmpty(betaUrl)) {
                    ToastUtils.showShortCenterToast(this, "暂无内测版本");
                } else {
                    // Without a beta address from the version reply, only a toast is shown.
                    verManager.showDownloadDialog(betaUrl);
                }
                break;
            case 3582925:
                // Date row of the leave-company form. The chosen date is written into the text
                // view with quitDateTextId.
                showDataTimeDialog(this, quitDateTextId);
                break;
        }
    }

    /*
     * 前往应用设置
     */
    private void goToSet() {
        // NEW_TASK lets the system settings page open in its own task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The URI carries this app's package name, so the page shown is this app's details.
        Uri uri = Uri.fromParts("package", SettingActivity.this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 清除目录下的缓存文件
     */
    private void deleteFilesByDirectory(File directory) {
        // Does nothing for a null, missing or non-directory path. Only the top-level entries are
        // deleted, and a failed delete is ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File obj : directory.listFiles()) {
                obj.delete();
            }
        }
    }

    /***
     * 开关
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Location switch. The state is committed synchronously before the service is started or
        // stopped, so the value read in onCreate matches what was last chosen.
        if (arg1) {
            SharedPreferences.Editor editor = getSharedPreferences("Cloudcubic_Location", MODE_PRIVATE).edit();
            editor.putString("location_state", "true");//把状态存进去
            editor.commit();
            //开始上传定位
            try {
                // Only starting the service is wrapped in a try. An exception is printed and the
                // stored state stays "true".
                startService(new Intent(SettingActivity.this, SendLocationService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("Cloudcubic_Location", MODE_PRIVATE).edit();
            editor.putString("location_state", "false");//把状态存进去
            editor.commit();
            //关闭定位上传定位
            stopService(new Intent(SettingActivity.this, SendLocationService.class));
        }
    }

    //////////////////////////////////////////////android 8.0 安装apk//////////////////////////////////////////////////////////////////////
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context, or any exception from the package manager, counts as not allowed. The
        // caller then offers to open the settings page.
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
     * 开启安装未知来源权限界面
     */
    private void startInstallPermissionSettingActivity(Context context) {
        // The context is cast to Activity to start the page for a result. Request code 0 has no
        // branch in onActivityResult, which only handles 296.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");//注意这个是8.0新API
        ((Activity) context).startActivityForResult(intent, 0);
    }

    private void setupShortcuts() {
        // Registers the three dynamic shortcuts with ids "1", "2" and "3", which are the ids
        // removeShortcuts deletes. The stored value becomes 1 only on Android 8.0 and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            shortcutInfoList.add(addSign());
            shortcutInfoList.add(addReport());
            shortcutInfoList.add(addScan());
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 1);
        }

    }

    private void removeShortcuts() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // Pinned shortcuts cannot be removed by the app, so each one is disabled with a
            // message. Then the three dynamic ids are removed and the stored value is reset to 0.
            Iterator<ShortcutInfo> iterator = shortcutManager.getPinnedShortcuts().iterator();
            while (iterator.hasNext()) {
                shortcutManager.disableShortcuts(Arrays.asList(iterator.next().getId()), "暂无");
            }
            shortcutManager.removeDynamicShortcuts(Arrays.asList("1"));
            shortcutManager.removeDynamicShortcuts(Arrays.asList("2"));
            shortcutManager.removeDynamicShortcuts(Arrays.asList("3"));
            SharePreferencesUtils.setBasePreferencesInteger(this, "openShortcuts", 0);
        }
    }

    /**
     * Returns null below Android 8.0. setupShortcuts only calls it on 8.0 and later, so the list
     * never receives null.
     */
    private ShortcutInfo addSign() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The shortcut opens the attendance statistics screen. A shortcut intent needs an
            // action, hence ACTION_VIEW.
            Intent intent = new Intent(this, PunchTheClockStatisticsActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            return new ShortcutInfo.Builder(this, "1")
                    .setShortLabel("签到")
                    .setLongLabel("上下班打卡")
                    .setIcon(Icon.createWithResource(this, R.drawable.sign_shortcut))
                    .setIntent(intent).build();

        }
        return null;
    }

    private ShortcutInfo addReport() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, WorkReportHomeActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // The report screen receives its title as the extra "title".
            intent.putExtra("title", "工作汇报");
            return new ShortcutInfo.Builder(this, "2")
                    .setShortLabel("汇报")
                    .setLongLabel("工作汇报")
                    .setIcon(Icon.createWithResource(this, R.drawable.report_shortcut))
                    .setIntent(intent).build();

        }
        return null;
    }

    private ShortcutInfo addScan() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The target is chosen when the shortcut is built, not when it is tapped. Without a
            // logged-in user it points to the login screen and sets Utils.loginError to 5;
            // otherwise it opens the scanner with num 1 in a Bundle.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (!Utils.isUser(this)) {
                Utils.loginError = 5;
                intent.setClass(this, DecorateLoginActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                intent.setClass(this, CaptuActivity.class);
            }
            return new ShortcutInfo.Builder(this, "3")
                    .setShortLabel("扫码")
                    .setLongLabel("扫一扫")
                    .setIcon(Icon.createWithResource(this, R.mipmap.icon_device_sweep))
                    .setIntent(intent).build();

        }
        return null;
    }

    /*
       退出公司
     */
    private void escCompany() {
        // Confirming only sends the leave-company check with tag 5682. The form and the actual
        // submission come from that reply's branch in onSuccess.
        new AlertDialog(this).builder().setTitle("退出公司提示")
                .setCancelable(false)
                .setMsg("是否需要退出企业？退出后，将无法进入企业，重新进入企业需联系企业管理员。请勿轻易退出。")
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=46", 5682, SettingActivity.this);

                    }
                }).setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }

    /**
     * 获取审批流程名称或选择名称
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 296 is the request code used when opening the approval picker, and 293 is the result
        // code that picker returns on a choice. The new flow id and reviewer flag replace the ones
        // from the leave-company reply.
        if (requestCode == 296 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            ((TextView) approveLayout.findViewById(approveFlowTextId)).setText(data.getStringExtra("name"));
        }
    }

    //整体布局
    private RelativeLayout getChoiceGroup(Activity context, int groupId, int textViewId, View rightView, String left, String hint) {
        // Builds one form row: a left label, a framed value text in the middle and an optional
        // arrow on the right. The whole row is clickable.
        RelativeLayout countLayout = ViewUtils.getRelaLayout(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getColor(R.color.white));
        // The group id is what onClick switches on to tell the date row from the approval row.
        countLayout.setId(groupId);

        // The label and value widths come from Utils.getUISize with factors 0.2 and 0.6.
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left label gets id 100000003 so the value text can be placed to its right. Each row
        // has its own RelativeLayout, so the two rows can share this id.
        TextView leftView = ViewUtils.getHintTextView(context, 100000003, context.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, left);
        countLayout.addView(leftView, leftParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The value text gets the caller's id so it can be found later. The hint shows until a
        // value is set.
        TextView textView = getTextView(context, textViewId, context.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint);
        textView.setBackgroundResource(R.drawable.shape_all_screen_button_frame);
        textView.setPadding(ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 0), ViewUtils.dip2px(context, 12));
        countLayout.addView(textView, textParams);

        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewUtils.dip2px(context, 18), ViewUtils.dip2px(context, 18));
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The arrow view is optional, and a null rightView leaves the right side empty.
        if (rightView != null) {
            countLayout.addView(rightView, rightParams);
        }

        countLayout.setPadding(ViewUtils.dip2px(context, 0), ViewUtils.dip2px(context, 0), ViewUtils.dip2px(context, 0), ViewUtils.dip2px(context, 0));

        // The cast requires the context to implement View.OnClickListener. SettingActivity does,
        // so clicks go to its onClick.
        countLayout.setOnClickListener((View.OnClickListener) context);
        return countLayout;
    }

    //文本框
    public static TextView getTextView(Activity context, int viewId, int color, int textSize, int width, int height, String hint) {
        // Creates an empty text view with an id, text colour, size and a grey hint. Text colour
        // and hint colour come from app colour resources.
        TextView textView = new TextView(context);
        textView.setId(viewId);
        // When getChoiceGroup adds this view with its own RelativeLayout params, those params
        // replace the ones set here.
        textView.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(context, width), Utils.dip2px(context, height)));
        textView.setTextColor(color);
        textView.setTextSize(textSize);
        textView.setHint(hint);
        textView.setHintTextColor(context.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        return textView;
    }

    private View getLinesView(Activity context, int height) {
        // A blank spacer of the given height in dp, with no colour, used between the form rows.
        View lineView = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, height));
        lineView.setLayoutParams(layoutParams);
        return lineView;
    }

    //日期
    private void showDataTimeDialog(final Activity context, final int id) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Sets the process-wide default Locale to the resources locale before the picker is built,
        // which affects every later default-locale formatting call.
        Locale.setDefault(locale);
        // The picker opens on the current date, and the chosen date is written into this same
        // Calendar.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar months, so the month value passes
                // through unchanged.
                c.set(year, monthOfYear, dayOfMonth);
                //保持输入框内数据都为特定日期格式
                TextView dateTx = (TextView) quitLayout.findViewById(id);
                dateTx.setText(DateFormat.format("yyy-MM-dd", c));
                //发送选中日期事件
                EventBus.getDefault().post("isCheckDate" + DateFormat.format("yyy-MM-dd", c) + "");
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // A transparent window background lets the Holo light dialog theme draw without the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("选择时间");
        dialog.show();
    }

}
