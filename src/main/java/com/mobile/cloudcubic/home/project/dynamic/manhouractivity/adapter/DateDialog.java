/*
 * A dialog with a DatePicker and cancel and confirm buttons that returns the chosen day as a
 * "year-MM-dd" string. onCreate sets the layout and then initView binds the buttons and sizes the
 * picker, so views exist only after the dialog is shown. Confirm passes the formatted date to the
 * listener set through setOnDateTimePickerListen and then dismisses, while cancel only dismisses.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

public class DateDialog extends Dialog implements View.OnClickListener{

    private  DateTimeDialog.GetDateTimeListen listens;
    private Context mContext;
    private TextView cancelTx;
    private TextView datermineTx;
    private DatePicker datePicker;
    public DateDialog(Context mContext) {
        super(mContext);
        this.mContext=mContext;
    }

    public DateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext=context;
    }

    public DateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_choise_date_dialog);
        // A tap outside does not close the dialog, so it normally ends through one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        cancelTx=(TextView)findViewById(R.id.cancel_tx);
        datermineTx=(TextView)findViewById(R.id.determine_tx);
        cancelTx.setOnClickListener(this);
        datermineTx.setOnClickListener(this);
        datePicker = (DatePicker)findViewById(R.id.datePicker);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) datePicker.getLayoutParams();
        // The cast means the dialog must be built with an Activity context, or initView throws.
        // The picker height is whatever Utils.getUISize returns for the 0.375 factor.
        layoutParams.height =Utils.getUISize((Activity) mContext, 0.375);
        datePicker.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tx:
                dismiss();
            break;
            case R.id.determine_tx:
                if (listens != null) {
                    // DatePicker months start at 0, hence the +1. Month index 2 and day 9 give
                    // "-03-09" after the year. With no listener set, confirm just dismisses.
                    listens.getDateTime(datePicker.getYear()+"-"+isDate(datePicker.getMonth()+1)+"-"+isDate(datePicker.getDayOfMonth()));
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Pads values below 10 with a zero, so 7 becomes "07" and 12 stays "12".
     */
    String isDate(int num){
        if(num < 10){
            return "0"+num;
        }
        return num+"";
    }



    /**
     * Returns this so the listener can be chained onto construction before show().
     */
    public DateDialog setOnDateTimePickerListen(DateTimeDialog.GetDateTimeListen listen) {
        this.listens = listen;
        return this;
    }

    public interface GetDateTimeListen {
        void getDateTime(String string);
    }
}
