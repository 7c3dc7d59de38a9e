/*
 * Builds a bottom dialog that lists labels as a flow of chips under a title giving their count.
 * The constructor caches the default display, builder inflates the layout, fills the title and
 * FlowLayout from the list and sizes the window, and show and dismiss then act on that dialog.
 * Because builder creates the dialog, it has to be called before show or dismiss.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;

/**
 * 标签弹窗类
 */
public class SinglePlanOrNodeDetailsMoreUtils {

    private Dialog dialog;
    private TextView title_tx;

    private Display display;
    private Context mContext;

    /**
     * The context must be an Activity, because builder casts it to one.
     */
    public SinglePlanOrNodeDetailsMoreUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 得到自定义的弹出框
     */
    @SuppressLint("InflateParams")
    public SinglePlanOrNodeDetailsMoreUtils builder(ArrayList<FlowLayoutEntity> list) {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_node_singleplan_details_more_label_utils_main, null);
        //标题
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        // Three labels, for example, give the title "标签(3)".
        title_tx.setText("标签(" + list.size() + ")");
        //标签
        FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
        // Cleared before the list is added, so only the given labels appear.
        flowLayout.removeAllViews();
        flowLayout.setLables(list);
        // 创建自定义样式dialog
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        // 设置布局
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog spans the full display width.
        lp.width = display.getWidth();// 设置宽度
        // Height is the value from DynamicView.dynamicHeight divided by 1.6 and truncated; 1600,
        // for example, gives 1000.
        lp.height = (int) (DynamicView.dynamicHeight((Activity) mContext) / 1.6);
        // Anchored to the bottom edge with zero offsets.
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;// 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void show() {
        try {
            // Any exception thrown here, including the one from calling before builder while
            // dialog is still null, is caught and ignored.
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public void dismiss() {
        // Failures are ignored in the same way as in show.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

}
