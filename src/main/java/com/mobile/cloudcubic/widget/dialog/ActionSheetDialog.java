/*
 * Builds a bottom sheet in code: a rounded white panel with an optional title and a scrollable
 * column of rows, plus a separate cancel row, in a full-width dialog anchored to the screen
 * bottom. builder must run first, because it creates the views and the dialog that every other
 * method touches. addSheetItem only collects items, and show turns them into rows. Tapping a row
 * calls its listener with the row's 1-based position, then dismisses.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:底部弹出的选项列表。new ActionSheetDialog(context).builder().setTitle(..)
 * .addSheetItem(名称, 颜色, 监听).show()；监听收到的which从1开始，按添加顺序编号
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Set by setTitle; when true, a separator goes between the title and the first row.
     */
    private boolean showTitle = false;
    /**
     * Created on the first addSheetItem call; null means no item was ever added.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Converts dp to whole pixels for this context's density, truncating the fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private GradientDrawable roundWhite() {
        // A new drawable per call, so the panel and the cancel row do not share one mutable
        // background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        return bg;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // No top padding; the side and bottom padding leave a gap between the sheets and the
        // screen edges.
        root.setPadding(dp(8), 0, dp(8), dp(8));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundDrawable(roundWhite());
        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.parseColor("#8F8F8F"));
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txt_title.setPadding(dp(15), dp(12), dp(15), dp(12));
        // Hidden until setTitle is called.
        txt_title.setVisibility(View.GONE);
        sheet.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sLayout_content = new ScrollView(context);
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        sLayout_content.addView(lLayout_content);
        sheet.addView(sLayout_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txt_cancel = new TextView(context);
        txt_cancel.setText("取消");
        txt_cancel.setGravity(Gravity.CENTER);
        txt_cancel.setTextColor(Color.parseColor("#037BFF"));
        txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txt_cancel.setBackgroundDrawable(roundWhite());
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = dp(8);
        root.addView(txt_cancel, cancelParams);

        // A minimum width equal to the screen width stretches the content across the display.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Anchored at bottom-left with zero offsets so the sheet sits on the bottom edge.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 不显示取消按钮 */
    public ActionSheetDialog setCancelDimss() {
        // Hides only the cancel row; the back key still dismisses unless setCancelable(false) was
        // called.
        txt_cancel.setVisibility(View.GONE);
        return this;
    }

    /**
     * @param strItem  条目名称
     * @param color    条目字体颜色
     * @param listener 点击回调
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * @param isShow 为false时不添加该条目
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener, boolean isShow) {
        // Lets callers build a conditional menu in one chain; a skipped item takes no number, so
        // later items shift down.
        if (isShow) {
            addSheetItem(strItem, color, listener);
        }
        return this;
    }

    private void setSheetItems() {
        // Cleared first so that laying out again does not duplicate rows.
        lLayout_content.removeAllViews();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        int size = sheetItemList.size();
        // 条目过多时限制高度，可滚动
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
            // Half the screen height, e.g. 800 px on a 1600 px display, applied from the seventh
            // item on.
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            sLayout_content.setLayoutParams(params);
        }
        // Rows are numbered from 1 so the listener's which matches the order of addSheetItem
        // calls; e.g. the third item reports 3.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            // A separator precedes every row but the first, and the first too when a title is
            // shown.
            if (i > 1 || showTitle) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            // A null color falls back to Blue.
            textView.setTextColor(Color.parseColor(sheetItem.color == null ? SheetItemColor.Blue.getName() : sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called first, then the dialog is dismissed whether or not a
                    // listener was given.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
    }

    /** @return 没有任何条目时不弹出并返回false */
    public boolean show() {
        // Lays the rows out again on every call; with no items nothing is shown and the content
        // stays empty.
        setSheetItems();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return false;
        }
        dialog.show();
        return true;
    }

    /** 再次弹出已建好的列表（条目不重新排布） */
    public void show(int type) {
        // The type argument is not read; rows are laid out only if none exist yet, so items added
        // after the first layout are not shown.
        if (lLayout_content.getChildCount() == 0) {
            setSheetItems();
        }
        dialog.show();
    }

    /** 所在页面仍在时显示 */
    public void show(Activity activity) {
        // A null activity skips the check and shows anyway; a finishing one shows nothing.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        show();
    }

    public void dismiss() {
        // Does nothing when builder has not run yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * An inner, non-static class, so it can only be created through an ActionSheetDialog instance.
     */
    public class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a color string that setSheetItems passes to Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E"), Grad("#333333"), Orange("#FF9800"), InTheDark("#1A1A1A");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
