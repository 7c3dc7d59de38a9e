/*
 * Serves as the base for activities that use the shared top bar layout, which has a title, a back
 * button and two operation buttons, and routes each button to an abstract hook the subclass
 * implements. onCreate sets the layout and runs the subclass onCreateView; init() then binds the
 * bar views, shows the title from setTitleString() and creates the loading dialog. init() also
 * asks HelpIntentManager whether the top activity's class has a help entry. That call saves a
 * module pair in preferences, and a tap on the help area opens help from those saved values. The
 * other protected helpers change bar text and images, toggle the dialog and build request
 * parameter maps, and onDestroy dismisses and releases the dialog.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public abstract class BaseObjectActivity extends BottomActivity implements HttpManagerIn {
    private View allBack, allOperation, allOperation1;
    private Button operationBtn, operationBtn1, backBtn;
    private TextView allTitleName;
    private LoadingDialog mDialog;
    private Context context;
    private LinearLayout titlehelpLinear;
    private View helpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_operation_main);
        // The subclass hook runs before init(), so the bar fields, mDialog and context are still
        // null here. setLoadingDiaLog and setLoadingContent return without effect, and bar setters
        // such as setTitleContent must wait until onCreate has finished.
        this.onCreateView(savedInstanceState);
        context = this;
        init();
    }

    protected abstract void onCreateView(Bundle savedInstanceState);

    /**
     * 填写标题名字
     */
    protected abstract String setTitleString();

    /**
     * 点击返回按钮
     */
    protected abstract void onBackClick(View view);

    /**
     * 点击操作按钮
     */
    protected abstract void onIntentClick(View view);

    /**
     * 点击操作按钮1
     */
    protected abstract void onIntentClick1(View view);

    /**
     * Hands subclasses the HttpClientManager from its getInstance() accessor instead of keeping
     * one in a field.
     */
    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    private void init() {
        mDialog = new LoadingDialog(BaseObjectActivity.this, R.style.LodingDialogStyle);
        allBack = this.findViewById(R.id.all_back);
        allOperation = this.findViewById(R.id.all_operation);
        allOperation1 = this.findViewById(R.id.all_operation1);
        backBtn = (Button) this.findViewById(R.id.all_back_btn);
        operationBtn = (Button) this.findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) this.findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) this.findViewById(R.id.all_titlename);
        titlehelpLinear = (LinearLayout) this.findViewById(R.id.titlehelp_linear);
        helpView = this.findViewById(R.id.help_view);
        // The title is set once from setTitleString(); setTitleContent can replace it later.
        allTitleName.setText(setTitleString());
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseObjectActivity.this.onBackClick(v);
            }
        });
        operationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseObjectActivity.this.onIntentClick(v);
            }
        });
        operationBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseObjectActivity.this.onIntentClick1(v);
            }
        });

        //帮助中心功能
        ExitthEApplication.mContext = this;
        // getIntentActivityName both decides and stores: on a match it writes the module pair to
        // preferences, and the click handler below reads that pair back through setGoIntent, so
        // the two calls depend on the same top-activity name.
        if (HelpIntentManager.getIntentActivityName(((Activity) context), getRunningActivityName())) {
            // If the layout lacks either view, the help entry stays hidden and no listener is
            // attached.
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The visibility is checked at tap time because setHelpView can later hide
                        // helpView while this listener stays attached; a hidden help view makes
                        // the tap do nothing.
                        if (helpView.getVisibility() == View.VISIBLE) {
                            // The running activity name is looked up again on each tap.
                            HelpIntentManager.setGoIntent(context, getRunningActivityName());
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示或隐藏加载框
     *
     * @param isShowLoading 是否显示或隐藏加载框
     */
    protected void setLoadingDiaLog(boolean isShowLoading) {
        // The dialog is null before init() and after onDestroy, so calls made then return quietly.
        if (mDialog == null) {
            return;
        }
        if (isShowLoading) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * 设置返回按钮的图片
     */
    protected void setBackImage(int resId) {
        allBack.setBackgroundResource(resId);
    }

    /**
     * 设置操作按钮的图片
     */
    protected void setOperationImage(int resId) {
        allOperation.setBackgroundResource(resId);
        // The button's hint is set from OperationWord.of for the same view and resource id,
        // together with the background image.
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }


    /**
     * 设置操作按钮1的图片
     */
    protected void setOperationImage1(int resId) {
        allOperation1.setBackgroundResource(resId);
        operationBtn1.setHint(OperationWord.of(allOperation1, resId));
    }

    /**
     * 设置操作按钮的内容
     */
    protected void setOperationContent(String content) {
        operationBtn.setText(content);
    }

    /**
     * 设置操作按钮1的内容
     */
    protected void setOperationOneContent(String content) {
        operationBtn1.setText(content);
    }

    /**
     * 设置加载框的文字
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置标题的内容
     */
    protected void setTitleContent(String content) {
        allTitleName.setText(content);
    }

    /*
    * 根据ID 获取TextView
    * */
    protected TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /*
    * 新建请求参数
    * example:
    * mapParameter(new MapParameter[]{put("",),put("",)})
    * */
    protected HashMap<String, Object> mapParameter(MapParameter... entity) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Later entries overwrite earlier ones with the same key, as HashMap.put does: put("a",
        // 1), put("a", 2) yields {a=2}. A call with no arguments returns an empty map.
        for (int i = 0; i < entity.length; i++) {
            param.put(entity[i].getKey(), entity[i].getValue());
        }
        return param;
    }

    protected HashMap<String, String> mapStringParameter(MapParameter... entity) {
        HashMap<String, String> param = new HashMap<String, String>();
        for (int i = 0; i < entity.length; i++) {
            // Appending "" turns each value into text, so 5 becomes "5" and a null value becomes
            // the string "null" rather than a null entry.
            param.put(entity[i].getKey(), entity[i].getValue() + "");
        }
        return param;
    }

    /**
     * 组建MapParameter key-value对象
     */
    protected MapParameter put(String key, Object value) {
        MapParameter entity = new MapParameter();
        entity.setKey(key);
        entity.setValue(value);
        return entity;
    }

    /**
     * 获取TitleName的Text值
     */
    protected String getTitleContent() {
        return allTitleName.getText().toString();
    }

    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    /**
     * 简单话题或操作教材跳转设置
     *
     * @param module    一级模块
     * @param subModule 二级模块
     */
    protected void setHelpView(String module, String subModule) {
        // When the app pack type is 13, the method returns before touching the help view and
        // leaves whatever init() set up.
        if (ProjectDisUtils.getAppPackType() == 13) {
            return;
        }
        // A non-empty subModule replaces any listener from init() with one that opens help for the
        // given pair directly. An empty or null subModule only hides helpView, and the old
        // listener then ignores taps through its visibility check.
        if (!TextUtils.isEmpty(subModule)) {
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helpView.getVisibility() == View.VISIBLE) {
                            HelpIntentManager.setIntent(context, module, subModule);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the dialog turns later setLoadingDiaLog and setLoadingContent calls into no-ops.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 获取正在运行的Activity
     */
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the class name of the top activity of the most recent task from
        // getRunningTasks(1). This is a fully qualified name, and HelpIntentManager compares its
        // last dot-separated segment.
        String activityName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        return activityName;
    }

}
