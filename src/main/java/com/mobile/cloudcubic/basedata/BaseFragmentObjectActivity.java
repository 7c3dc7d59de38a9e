/*
 * Serves as an abstract base for screens built on the shared top_operation_main layout, whose
 * title bar holds a back button, two operation buttons and an optional help entry. onCreate sets
 * that layout and lets the subclass add its content through onCreateView. Then init looks up the
 * title-bar views, fills the title from setTitleString and routes the three buttons to the
 * abstract click handlers. It also keeps a LoadingDialog that subclasses toggle with
 * setLoadingDiaLog, turns MapParameter pairs into request maps, and hides the soft keyboard when a
 * touch lands outside the focused EditText.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.ExitthEApplication;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

/**Activity 基类*/
public abstract class BaseFragmentObjectActivity extends BottomFragmentActivity implements HttpManagerIn {

    /**
     * The title-bar views below are all looked up in init from top_operation_main and stay null
     * until init runs.
     */
    private View allBack;//返回按钮ui
    private View allOperation;//操作
    private View allOperation1;
    private View helpView;//帮助ui
    private TextView allTitleName;//标题名称
    private Button backBtn;//返回按钮
    private Button operationBtn;//点击按钮
    private Button operationBtn1;// 操作按钮1
    private LinearLayout titlehelpLinear;//帮助

    protected abstract void onCreateView(Bundle savedInstanceState);

    /**
     * Set to this in onCreate only after onCreateView returns; the help click handlers use it.
     */
    private Context context;//上下文
    /**
     * Created in init and set back to null in onDestroy; the dialog helpers check for null, so
     * calls outside that span do nothing.
     */
    private LoadingDialog mDialog;

    /** 请求 */
    public HttpClientManager _Volley() {
        // Each call returns whatever HttpClientManager.getInstance() gives rather than a field of
        // this activity.
        return HttpClientManager.getInstance();
    }

    /** 状态栏图标：true 为浅色状态栏配深色图标，false 为深色状态栏配浅色图标 */
    protected void setImmersiveStatusBar(boolean isImmersive) {
        // The light status bar flag only exists from API 23 (M), so older devices are left
        // unchanged. The current flags are read first so that only this one bit changes: true ORs
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in and false masks it out.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(isImmersive ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_operation_main);
        // onCreateView runs after the shared layout is set but before init, so the title-bar
        // fields and mDialog are still null inside it; setLoadingDiaLog and setLoadingContent do
        // nothing at that point.
        onCreateView(savedInstanceState);
        context = this;

        init();
    }

    private void init() {
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        allBack = findViewById(R.id.all_back);
        allOperation = findViewById(R.id.all_operation);
        allOperation1 = findViewById(R.id.all_operation1);
        backBtn = (Button) findViewById(R.id.all_back_btn);
        operationBtn = (Button) findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) findViewById(R.id.all_titlename);
        titlehelpLinear = (LinearLayout) findViewById(R.id.titlehelp_linear);
        helpView = findViewById(R.id.help_view);
        // The title is read from the subclass once here; setTitleContent changes it later.
        allTitleName.setText(setTitleString());
        backBtn.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        operationBtn.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View view) {
                onIntentClick(view);
            }
        });
        operationBtn1.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View view) {
                onIntentClick1(view);
            }
        });
        /**保存当前上下文*/
        ExitthEApplication.mContext = this;
        // The help entry is shown only when HelpIntentManager reports help for the class name of
        // the task's top activity; otherwise no click handler is attached here. The null checks
        // let layouts without the help views still pass through.
        if (HelpIntentManager.getIntentActivityName((Activity) context, getRunningActivityName())) {
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks act only while helpView is visible, so hiding it through
                        // setHelpView also disables this handler.
                        if (helpView.getVisibility() == View.VISIBLE) {
                            HelpIntentManager.setGoIntent(context, getRunningActivityName());
                        }
                    }
                });
            }
        }
    }

    /**组装请求参数*/
    protected HashMap<String, Object> mapParameter(MapParameter... mapParameters) {
        // A later parameter with a key already used overwrites the earlier one; with no arguments
        // the map is empty.
        HashMap<String, Object> pairs = new HashMap<>();
        for (int i = 0; i < mapParameters.length; i++) {
            pairs.put(mapParameters[i].getKey(), mapParameters[i].getValue());
        }
        return pairs;
    }

    /** 转换String类型 */
    protected HashMap<String, String> mapStringParameter(MapParameter... mapParameters) {
        HashMap<String, String> pairs = new HashMap<>();
        for (int i = 0; i < mapParameters.length; i++) {
            // Concatenating with an empty string gives each value's String form; for example
            // put("page", 2) becomes "2", and a null value becomes the text "null".
            pairs.put(mapParameters[i].getKey(), mapParameters[i].getValue() + "");
        }
        return pairs;
    }

    /**创建单个参数*/
    protected MapParameter put(String key, Object value) {
        MapParameter mapParameter = new MapParameter();
        mapParameter.setKey(key);
        mapParameter.setValue(value);
        return mapParameter;
    }

    protected abstract void onBackClick(View view);

    protected abstract void onIntentClick(View view);

    protected abstract void onIntentClick1(View view);

    protected abstract String setTitleString();

    /**显示对话框*/
    protected void setLoadingDiaLog(boolean flag) {
        // mDialog is null before init and after onDestroy, so calls at those times are ignored.
        if (mDialog == null) {
           return;
        }
        if (flag) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * 设置返回按钮图片
     */
    protected void setBackImage(int resId) {
        allBack.setBackgroundResource(resId);
    }

    /**
     * 设置功能按钮图片
     */
    protected void setOperationImage(int resId) {
        allOperation.setBackgroundResource(resId);
        // The hint comes from OperationWord for the same view and resource, so it changes together
        // with the image.
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }

    /**
     * 设置功能按钮图片
     */
    protected void setOperationImage1(int resId) {
        allOperation1.setBackgroundResource(resId);
        operationBtn1.setHint(OperationWord.of(allOperation1, resId));
    }

    /**
     * 设置功能按钮内容
     */
    protected void setOperationContent(String content) {
        operationBtn.setText(content);
    }

    /**
     * 设置功能按钮内容
     */
    protected void setOperationOneContent(String content) {
        operationBtn1.setText(content);
    }

    /**
     * 加载对话框显示内容
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置标题内容
     */
    protected void setTitleContent(String content) {
        allTitleName.setText(content);
    }

    protected TextView getTitleTv() {
        return allTitleName;
    }

    protected View getAllOperationView() {
        return allOperation;
    }

    protected Button getAllOperationButton() {
        return operationBtn;
    }

    /**帮助*/
    protected void setHelpView(final String base, final String value) {
        // Nothing happens when ProjectDisUtils.getAppPackType() returns 13, so the help state left
        // by init stays. A non-empty value shows the help entry and replaces any click handler set
        // in init; an empty or null value hides it.
        if (ProjectDisUtils.getAppPackType() != 13) {
            if (!TextUtils.isEmpty(value)) {
                if (titlehelpLinear != null && helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                    titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (helpView.getVisibility() == View.VISIBLE) {
                                HelpIntentManager.setIntent(context, base, value);
                            }
                        }
                    });
                }
            } else {
                if (titlehelpLinear != null && helpView != null) {
                    helpView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped, and later dialog helper calls
        // then return early.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 判断当前内存不足是否回收内存
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the three listed levels request a garbage collection, and System.gc() is only a
        // hint to the runtime; other levels do nothing beyond the superclass.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW: // 运行中内存偏低
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: // 运行中内存严重不足
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: // 界面已不可见
                System.gc();
                break;
            default:
                // 其他不处理
                break;
        }
    }

    /**点击屏幕事件*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent is reached only for touches no view consumed. Only the down event
        // is checked, so one tap hides the keyboard once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideKeyboard(getCurrentFocus(), event)) {
                hideKeyboard(getCurrentFocus().getWindowToken());
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in window coordinates. For an EditText at (100, 200) sized 300 by 80, the box runs from left
     * 100 to right 400 and from top 200 to bottom 280, so a touch at (50, 250) gives true. The
     * comparisons are strict, so a touch exactly on an edge also counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**取消键盘*/
    private void hideKeyboard(IBinder token) {
        // A null window token is skipped. HIDE_NOT_ALWAYS hides the input method unless it was
        // shown forced.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**当前Activity的名称*/
    private String getRunningActivityName() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Takes the top activity of the first task that getRunningTasks returns; an empty list
        // would throw from get(0).
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        String runningActivity = runningTaskInfo.topActivity.getClassName();
        return runningActivity;
    }
}
