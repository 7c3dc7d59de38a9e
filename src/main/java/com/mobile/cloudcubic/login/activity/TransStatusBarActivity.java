/*
 * Base activity for login-style pages drawn under a transparent status bar. onCreate sets up the
 * window, inflates a fixed frame with back button, title, explain and hint views, then calls the
 * subclass hook onCreateView and shows setTitleName's result as the title. setContentView is
 * overridden to inflate into the frame's content area once it exists, so subclasses call it from
 * onCreateView as usual. The remaining helpers update the frame views and a loading dialog, and
 * skip when their target is null.
 */
package com.mobile.cloudcubic.login.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * 透明状态栏的页面父类（登录注册页面使用），内容延伸到状态栏下
 * 外框（返回、标题、说明、提示）由父类提供，子类在onCreateView中setContentView的布局放入内容区
 */
public class TransStatusBarActivity extends FragmentActivity {

    private LoadingDialog mDialog;//等待加载框
    private View backView;//返回
    private TextView titleBarName;//标题
    private TextView explainTv;//说明
    protected TextView hintTv;//提示（如重新获取验证码）
    private ViewGroup contentFrame;//子类内容

    /**
     * 子类在此加载布局
     */
    protected void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * 标题
     */
    protected String setTitleName() {
        return "";
    }

    /**
     * 返回
     */
    protected void backClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On Lollipop and later the status bar is made transparent and the layout extends beneath
        // it. Older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Calls super directly because contentFrame is still null at this point. The frame must be
        // in place before the lookups below and before onCreateView.
        super.setContentView(R.layout.login_trans_status_bar_activity);
        backView = findViewById(R.id.trans_back_img);
        titleBarName = (TextView) findViewById(R.id.trans_title_tx);
        explainTv = (TextView) findViewById(R.id.trans_explain_tx);
        hintTv = (TextView) findViewById(R.id.trans_hint_tx);
        contentFrame = (ViewGroup) findViewById(R.id.trans_content_frame);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });
        // Runs after every frame view exists, so subclasses may call setContentView and the
        // setters here. The title is applied afterwards, so setTitleName can depend on state set
        // in onCreateView.
        onCreateView(savedInstanceState);
        setTitleBarName(setTitleName());
    }

    /**
     * 子类布局放入外框的内容区
     */
    @Override
    public void setContentView(int layoutResID) {
        // Before onCreate has located the frame, this falls back to replacing the whole window
        // content.
        if (contentFrame == null) {
            super.setContentView(layoutResID);
            return;
        }
        // Clears the previous content, so repeated calls replace layouts instead of stacking them.
        contentFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
    }

    /**
     * 设置等待加载框
     *
     * @param show true $ false
     */
    protected void setLoadingDiaLog(boolean show) {
        if (mDialog == null) {
            Log.i("TransStatusBarActivity", "对话框为空！");
            return;
        }
        if (show) {
            // Showing is skipped for a finishing activity, while dismissing is always attempted.
            if (!isFinishing()) {
                mDialog.show();
            }
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * 设置正在加载字标
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置标题
     */
    protected void setTitleBarName(String title) {
        if (titleBarName != null) {
            titleBarName.setText(title);
        }
    }

    /**
     * 隐藏返回按钮
     */
    protected void hideBack() {
        if (backView != null) {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置说明文字，为空时隐藏
     */
    protected void setExplainContent(String content) {
        if (explainTv != null) {
            explainTv.setText(content);
            // Null or empty text hides the view entirely.
            explainTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置提示文字颜色
     *
     * @param colorResId 颜色资源
     */
    protected void setHintTvColor(int colorResId) {
        if (hintTv != null) {
            hintTv.setTextColor(getResources().getColor(colorResId));
        }
    }

    /**
     * 设置提示文字
     */
    protected void setHintTvContent(String content) {
        if (hintTv != null) {
            hintTv.setText(content);
            hintTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {//对话框解除
            mDialog.dismiss();
            // Once the dialog is nulled, later setLoadingDiaLog calls log and return.
            mDialog = null;
        }
    }
}
