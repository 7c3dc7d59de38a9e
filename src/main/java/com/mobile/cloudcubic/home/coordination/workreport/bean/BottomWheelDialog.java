/*
 * Shows a cyclic wheel picker over a list of strings in a full-width dialog pinned to the bottom
 * of the screen. It reports the confirmed index and text to a SelectChangeListener. The dialog is
 * built on the first show call and reused afterwards. The wheel callbacks record the current
 * choice in the select and string fields, which onClick later reads. An optional MyDismissListener
 * is told whenever the dialog closes.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.util.ArrayList;

public class BottomWheelDialog implements View.OnClickListener {
    private Context context;
    private AlertDialog alertDialog;
    private SelectChangeListener listener;
    private ArrayList<String> stringList;
    private int select;
    private String string;
    private MyDismissListener dismissListener;

    public BottomWheelDialog(Context contexts, ArrayList<String> stringList) {
        this.context = contexts;
        this.stringList = stringList;
    }

    public void show(SelectChangeListener listener) {
        // The listener is replaced on every call, including when the dialog is reused, so the
        // latest caller receives the confirm result.
        this.listener = listener;
        if (alertDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
            WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
            TextView tv = (TextView) view.findViewById(R.id.tv_confirm);
            tv.setOnClickListener(this);
            wheelView.setData(stringList);
            wheelView.setCyclic(true);
            wheelView.setItemNumber(3);
            wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
                @Override
                public void endSelect(int i, String text) {
                    // select changes only when scrolling ends, while string also follows each item
                    // passed during scrolling.
                    select = i;
                    string = text;
                }

                @Override
                public void selecting(int i, String text) {
                    string = text;
                }
            });
            alertDialog = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
            alertDialog.setCanceledOnTouchOutside(true);
            // The custom view is set after show() because AlertDialog installs its own layout when
            // it is first shown, which would replace a view set earlier.
            alertDialog.show();
            alertDialog.setContentView(view);
            Window window = alertDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            // FILL_PARENT makes the bottom-aligned window span the whole screen width.
            wl.width = WindowManager.LayoutParams.FILL_PARENT;
            window.setAttributes(wl);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // dismissListener is read at dismiss time, so setDismissListener may be called
                    // before or after show. This runs for a confirm and for a touch outside.
                    if(dismissListener != null){
                        dismissListener.dismiss();
                    }
                }
            });
        } else {
            // Reuse keeps the wheel position and the select and string values from the previous
            // showing.
            alertDialog.show();
        }
    }

    public void setDismissListener(MyDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        // If the wheel was never moved, select is still 0 and string is still null, so the text
        // is taken from the list.
        if (listener != null) {
            listener.select(select, string == null && select < stringList.size() ? stringList.get(select) : string);
        }
        alertDialog.dismiss();
    }

    public interface SelectChangeListener {
        void select(int position, String select);
    }

    public interface MyDismissListener{
        void dismiss();
    }
}
