/*
 * Base for fragment-hosting screens with the shared title bar. onCreate sets the title layout and
 * calls the subclass's onCreateView; init then finds the title-bar views, creates the loading
 * dialog, sets the title and routes the back and right buttons to the abstract onBackClick and
 * onIntentClick. HelpIntentManager decides in init whether the help entry shows, and setHelpView
 * can change that later. Getters expose the title view, operation view and button, and touches
 * reaching the activity hide the keyboard when they fall outside a focused EditText.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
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

/**
 * fragmentActivity 基礎父类
 */
public abstract class BaseFragmentActivity extends BottomFragmentActivity implements HttpManagerIn {
    protected abstract String setTitleString();

    /**
     * Abstract here, so each subclass decides what the back button does.
     */
    protected abstract void onBackClick(View v);

    protected abstract void onIntentClick(View v);

    /**
     * Runs before init, so the title-bar fields, the dialog and context are still null inside it.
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
        // init comes last so its lookups find views in the content that is in place once
        // onCreateView returns.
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
        // No null check: the layout in use after onCreateView must contain the second operation
        // slot, or these calls throw.
        allOperation1.setVisibility(View.GONE);
        operationBtn1.setVisibility(View.GONE);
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
            // the help entry appears and a click follows the guide flow until setHelpView replaces
            // the listener.
            helpView.setVisibility(View.VISIBLE);
            titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the listener idle once setHelpView has hidden the help view.
                    if(helpView.getVisibility() == View.VISIBLE) {
                        HelpIntentManager.setGoIntent(context,getRunningActivityName());
                    }
                }
            });

        }
    }

    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    /**
     * 设置等待加载框
     *
     * @param show true $ false
     */
    protected void setLoadingDiaLog(boolean show) {
        // Null during onCreateView and after onDestroy, so calls at those times are ignored.
        if (null == mDialog) {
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
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }

    /**
     * 设置操作图标
     *
     * @param resId
     */
    protected void setOperationImage1(int resId) {
        // init hides this slot and a background change does not alter visibility, so it stays
        // hidden until a subclass shows it.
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
     * 设置正在加载字标
     *
     * @param content
     */
    protected void setLoadingContent(String content) {
        if (null != mDialog) {
            mDialog.setText(content);
        }
    }

    /**
     * 得到控件
     */
    protected TextView getTextView(int viewId) {
        return (TextView) findViewById(viewId);
    }

    /**
     * 设置标题字标
     *
     * @param title
     */
    protected void setTitleContent(String title) {
        // No null check, so this must be called after init.
        allTitleName.setText(title);
    }

    /**
     * 获得当前标题控件
     *
     * @return
     */
    protected TextView getTitleTv() {
        // The same TextView that setTitleContent writes to, so direct edits and setTitleContent
        // overwrite each other.
        return allTitleName;
    }

    /**
     * 得到Operation控件
     *
     * @return
     */
    protected View getAllOperationView() {
        // allOperation is the view whose background setOperationImage sets, while the button below
        // is the one wired to onIntentClick.
        return allOperation;
    }

    /**
     * 得到Operation按钮
     *
     * @return
     */
    protected Button getAllOperationButton() {
        return operationBtn;
    }

    /**
     * 哈希对象
     *
     * @return
     */
    protected HashMap<String, Object> mapParameter(MapParameter... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i++) {
            // A repeated key keeps the last value, e.g. put("id", 5) then put("id", 6) leaves
            // {id=6}; no arguments give an empty map.
            map.put(params[i].getKey(), params[i].getValue());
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
        // Builds one pair for mapParameter, e.g. mapParameter(put("page", 1)) yields {page=1}.
        MapParameter mapParameter = new MapParameter();
        mapParameter.setKey(key);
        mapParameter.setValue(value);
        return mapParameter;
    }

    /**
     * 设置帮助按钮情况
     *
     * @param title 帮助标题
     * @param url 帮助地址
     */
    protected void setHelpView(final String title, final String url) {
        // When getAppPackType() returns 13 the help view and listener stay as init left them.
        if(ProjectDisUtils.getAppPackType() == 13) return;
        if (!TextUtils.isEmpty(url)) {
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                // Replaces the listener set in init, so a click now opens this title and url
                // instead of the guide flow.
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
                // Only the view is hidden; the listener remains but its visibility check stops it
                // acting.
                helpView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped so a showing dialog closes with the activity;
        // later setLoadingDiaLog calls return at once.
        if (null != mDialog) {//对话框解除
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only these three levels request a collection, which the VM may ignore; any other level
        // does nothing beyond the superclass call.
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
            // Activity.onTouchEvent only receives touches no view consumed, so this runs for taps
            // on areas that do not handle them.
            View focusView = getCurrentFocus();
            // The focused view is checked, so this hides the keyboard only when it is an
            // EditText.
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
            // Edges count as outside: for an EditText at left 0, top 100, width 200, height 40, a
            // touch at (50, 120) gives false, while (0, 120) sits on the left edge and gives true.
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
        // A view not attached to a window has a null token, and then nothing is hidden.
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
        // With no exception handling here, an empty task list makes get(0) throw, and the
        // exception reaches init and onCreate.
        ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
        return componentInfo.getClassName();
    }
}
