/*
 * Builds and shows a yes/no confirmation dialog entirely inside its constructor, using a custom
 * layout with a message and two buttons. Each button first dismisses the dialog, then calls the
 * matching IselectResult method. Touching outside dismisses it without calling either method. The
 * second constructor also replaces the two button labels. No reference to the dialog is kept, so a
 * caller can only react through the callback.
 */
package com.mobile.cloudcubic.free.information.news.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.cloudcubic.R;

public class ReCheckDialog {
    /**
     * Keeps the layout's own button labels and sets only the message.
     */
    public ReCheckDialog(Context context, String tips, IselectResult iselectResult) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View view = LayoutInflater.from(context).inflate(R.layout.home_edittext_save_dialog, null);
        TextView tv_text1, tv_cancel, tv_check;
        tv_text1 = view.findViewById(R.id.tv_text1);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_check = view.findViewById(R.id.tv_check);
        tv_text1.setText(tips);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iselectResult.cancel();
            }
        });
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iselectResult.check();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The custom view is set after show() so it replaces the content AlertDialog installs on
        // first show.
        dialog.setContentView(view);
    }

    /**
     * Same flow as the three-argument constructor, with checkTips and cancelTips written over the
     * default button texts.
     */
    public ReCheckDialog(Context context, String tips, String checkTips, String cancelTips,IselectResult iselectResult) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        View view = LayoutInflater.from(context).inflate(R.layout.home_edittext_save_dialog, null);
        TextView tv_text1, tv_cancel, tv_check;
        tv_text1 = view.findViewById(R.id.tv_text1);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_check = view.findViewById(R.id.tv_check);
        tv_cancel.setText(cancelTips);
        tv_check.setText(checkTips);
        tv_text1.setText(tips);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iselectResult.cancel();
            }
        });
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                iselectResult.check();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * Exactly one method runs per button press, after the dialog is dismissed.
     */
    public interface IselectResult { //定义接口
        void cancel();

        void check();
    }
}
