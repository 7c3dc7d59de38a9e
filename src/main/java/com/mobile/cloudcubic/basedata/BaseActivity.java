/*
 * Base for screens with the shared title bar. onCreate sets the title layout and lets the subclass
 * build its content in onCreateView; init then finds the title-bar views, creates the loading
 * dialog, sets the title from setTitleString and routes the back and right buttons to onBackClick
 * and onIntentClick. HelpIntentManager decides in init whether the help entry shows, and
 * setHelpView can change that later. Touches reaching the activity hide the keyboard when they
 * fall outside a focused EditText, and put with mapParameter builds request maps.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.ExitthEApplication;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * Activity 基礎父类
 */
public abstract class BaseActivity extends BottomActivity implements HttpManagerIn {
    protected abstract String setTitleString();
    protected void onBackClick(View v) { finish(); }
    protected abstract void onIntentClick(View v);
    /**
     * Runs before init, so the title-bar fields, the loading dialog and context are still null
     * while it executes.
     */
    protected abstract void onCreateView(Bundle bundle);//此方法大多数用于加载

    private LoadingDialog mDialog;
    private View allBack;
    private View allOperation;
    private View allOperation1;
    private Button backBtn;
    private Button operationBtn;
    private Button operationBtn1;
    private TextView allTitleName;
    private LinearLayout titlehelpLinear;//帮助
    private View helpView;//帮助View对象
    private Context context;

    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_operation_main);//设置仅仅只有TITLE的布局
        onCreateView(savedInstanceState);//此方法大多数用于加载、下一层
        context = this;
        // init must run after onCreateView because its lookups search whatever content view is in
        // place once the subclass returns.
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
        titlehelpLinear = (LinearLayout)findViewById(R.id.titlehelp_linear);
        helpView = findViewById(R.id.help_view);
        allTitleName.setText(setTitleString());
        // Only the second operation slot is null-checked; every other title view found above is
        // used directly, so the layout must contain them.
        if(allOperation1 != null){
            allOperation1.setVisibility(View.GONE);
            operationBtn1.setVisibility(View.GONE);
        }
        //全局通用返回一上一步的操作
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        //右侧
        operationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIntentClick(v);
            }
        });
        //设置单例Context对象
        ExitthEApplication.mContext = this;
        //帮助引导流程
        if(HelpIntentManager.getIntentActivityName((Activity)context,getRunningActivityName()) && (titlehelpLinear != null && helpView != null)){
            // HelpIntentManager has matched this screen by the running activity's class name, so
            // the help entry is shown and a click follows the guide flow; setHelpView may later
            // replace this listener.
            helpView.setVisibility(View.VISIBLE);
            titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility check keeps the listener idle once setHelpView has hidden the
                    // help view.
                    if(helpView.getVisibility() == View.VISIBLE) {
                        HelpIntentManager.setGoIntent(context,getRunningActivityName());
                    }
                }
            });

        }
    }

    /**
     * 设置等待加载框
     *
     * @param show true $ false
     */
    protected void setLoadingDiaLog(boolean show) {
        // mDialog is null while onCreateView runs and after onDestroy, so calls at those times
        // only log.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        }
        if (show) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * 设置返回图标
     *
     * @param resId
     */
    protected void setBackImage(int resId) {
        allBack.setBackgroundResource(resId);
    }

    /**
     * 设置操作图标
     *
     * @param resId
     */
    protected void setOperationImage(int resId) {
        allOperation.setBackgroundResource(resId);
        // The hint becomes whatever OperationWord.of returns for this view and resource id.
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }

    /**
     * 设置操作图标
     *
     * @param resId
     */
    protected void setOperationImage1(int resId) {
        allOperation1.setBackgroundResource(resId);
        operationBtn1.setHint(OperationWord.of(allOperation1, resId));
    }

    /**
     * 设置操作字标
     *
     * @param content
     */
    protected void setOperationContent(String content) {
        operationBtn.setText(content);
    }

    /**
     * 得到操作字标
     *
     * @return 返回操作字标
     */
    protected String getOperationContent() {
        return operationBtn.getText().toString();
    }

    /**
     * 得到当前標題
     */
    protected String getTitleContent() {
        return allTitleName.getText().toString();
    }

    /**
     * 得到Loading對話框
     *
     * @return
     */
    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    /**
     * 设置正在加载字标
     *
     * @param content
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置标题字标
     *
     * @param title
     */
    protected void setTitleContent(String title) {
        // During onCreateView the field is still null, so the call is skipped and init then shows
        // setTitleString's value instead.
        if (allTitleName != null) {
            allTitleName.setText(title);
        }
    }

    /**
     * 得到控件
     */
    protected TextView getTextView(int viewId) {
        // The found view is cast to TextView, so a different view type throws ClassCastException,
        // and an unknown id gives null.
        return (TextView) findViewById(viewId);
    }
    /**
     * 哈希对象
     *
     * @return
     */
    protected HashMap<String, Object> mapParameter(MapParameter... params) {
        // Later pairs overwrite earlier ones with the same key, e.g. put("id", 5) then put("id",
        // 6) leaves {id=6}; no arguments give an empty map.
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i++) {
            map.put(params[i].getKey(), params[i].getValue());
        }
        return map;
    }

    /**
     * 哈希对象色
     *
     * @return
     */
    protected HashMap<String, String> mapStringParameter(MapParameter... params) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i++) {
            // Concatenation with an empty string turns each value into text, so 5 becomes "5" and
            // a null value becomes "null".
            map.put(params[i].getKey(), "" + params[i].getValue());
        }
        return map;
    }


    /**
     * 哈希对象
     *
     * @param key
     * @param value
     * @return
     */
    protected MapParameter put(String key, Object value) {
        MapParameter mapParameter = new MapParameter();
        mapParameter.setKey(key);
        mapParameter.setValue(value);
        return mapParameter;
    }

    /**
     * 得到操作按钮
     */
    protected Button getAllOperation() {
        return operationBtn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped so a showing dialog closes with the activity;
        // later setLoadingDiaLog calls then only log.
        if (mDialog != null) {//对话框解除
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 设置帮助按钮情况
     *
     * @param title 帮助标题
     * @param url 帮助地址
     */
    protected void setHelpView(final String title, final String url) {
        // When getAppPackType() returns 13 nothing changes, leaving the help view and listener as
        // init set them.
        if(ProjectDisUtils.getAppPackType() == 13) return;
        if (!TextUtils.isEmpty(url)) {
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                // setOnClickListener replaces the listener from init, so a click now opens this
                // title and url rather than the guide flow.
                titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(helpView.getVisibility() == View.VISIBLE){
                            HelpIntentManager.setIntent(context,title, url);
                        }
                    }
                });
            }
        } else {
            if (titlehelpLinear != null && helpView != null) {
                // Only the view is hidden; the listener stays and its visibility check keeps it
                // from acting.
                helpView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only these three levels ask for a collection, and System.gc() is a request the VM may
        // ignore; other levels do nothing beyond the superclass call.
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL:
                System.gc();
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                System.gc();
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                System.gc();
                break;
        }
    }

    /**
     * 解决键盘合身以外点击
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//获取当前界面焦点根View
            // The focused view is passed, so the EditText check applies to the field holding focus.
            View focusView = getCurrentFocus();
            // Activity.onTouchEvent receives only touches that no view consumed, so this runs for
            // taps on areas that do not handle them.
            if (isShouldHideKeyboard(focusView, ev)) {
                hideKeyboard(focusView.getWindowToken());//隐藏键盘
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 判断用户的点击事件不是编辑框
     * @param view
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            //获取当前编辑框坐标
            int top = location[1];
            int bottom = top + view.getHeight();
            int left = location[0];
            int right = left + view.getWidth();
            // Bounds are exclusive: for an EditText at left 100, top 200, width 300, height 50, a
            // touch at (150, 220) is inside and gives false, while (150, 250) sits on the bottom
            // edge and gives true.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                // 点击是EditView的事件，不隐藏键盘
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏输入法
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // getWindowToken is null for a view not attached to a window, in which case nothing is
        // hidden.
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取当前Activity页面包名
     */
    private String getRunningActivityName(){
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);//获取ActivityManager类
        try {
            // Reads the class name of the top activity in the most recent task; any exception,
            // such as an empty task list, yields an empty string instead.
            ActivityManager.RunningTaskInfo xs = am.getRunningTasks(1).get(0);
            String currentClass = xs.topActivity.getClassName();
            return currentClass;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**提示与当前页面同名的已打开页面**/
    private Class<? extends Activity> checkActivity(){
        // Toasts the class name of each entry in SysApplication's list that matches the running
        // activity, re-reading the running name on every pass, then returns the runtime class of
        // the first entry; an empty list makes get(0) throw.
        for(int i=0; i<SysApplication.getInstance().getmList().size(); i++){
            if(SysApplication.getInstance().getmList().get(i).getComponentName().getClassName().equals(getRunningActivityName())){
                ToastUtils.showShortCenterToast(getWindow().getDecorView().getContext(), SysApplication.getInstance().getmList().get(i).getComponentName().getClassName());
            }
        }
        return SysApplication.getInstance().getmList().get(0).getClass();//得到列表中第一个实例
    }
}
