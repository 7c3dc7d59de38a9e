/*
 * Lets the user pick one of three usage areas and forwards the phone number and password to the
 * matching next screen. Each row tap stores a type in mChoiseType and recolours the rows so that
 * only the tapped one is highlighted. Next reads that type to choose the activity: type 1 opens
 * InputCompanyInfoActivity, and types 2 and 3 both open InputUserNameActivity.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;

/**
 * 选择使用范围
 */
public class SelectUseAreaActivity extends TransStatusBarActivity implements View.OnClickListener {
    private TextView nextTv;
    private LinearLayout companyLine;
    private LinearLayout partnerLine;
    private LinearLayout noIdentityLine;
    /**
     * 1 is the company row, 2 the partner row and 3 the no-identity row; because it starts at 2,
     * next works without any selection and goes to the name screen.
     */
    private int mChoiseType = 2;
    private String phoneStr, password;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_select_area_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        phoneStr = getIntent().getStringExtra("phoneStr");
        password = getIntent().getStringExtra("password");
        nextTv = (TextView) findViewById(R.id.tv_next);
        companyLine = (LinearLayout) findViewById(R.id.line_company);
        partnerLine = (LinearLayout) findViewById(R.id.line_partner);
        noIdentityLine = (LinearLayout) findViewById(R.id.line_no_identity);
        companyLine.setOnClickListener(this);
        partnerLine.setOnClickListener(this);
        noIdentityLine.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "请选择最符合您的使用范围";
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.line_company:
                mChoiseType = 1;
                // Every row is greyed first and then the chosen one is highlighted, so a new
                // choice cannot leave an earlier row highlighted.
                setBgNull();
                setLineBgColorBule(companyLine);
                break;
            case R.id.line_partner:
                mChoiseType = 2;
                setBgNull();
                setLineBgColorBule(partnerLine);
                break;
            case R.id.line_no_identity:
                mChoiseType = 3;
                setBgNull();
                setLineBgColorBule(noIdentityLine);
                break;
            case R.id.tv_next:
                if (mChoiseType == 1) {
                    intent = new Intent(this, InputCompanyInfoActivity.class);
                    intent.putExtra("phoneStr", phoneStr);
                    intent.putExtra("password", password);
                    startActivity(intent);
                } else if (mChoiseType == 2) {
                    intent = new Intent(this, InputUserNameActivity.class);
                    intent.putExtra("phoneStr", phoneStr);
                    intent.putExtra("password", password);
                    startActivity(intent);
                } else if (mChoiseType == 3) {
                    intent = new Intent(this, InputUserNameActivity.class);
                    intent.putExtra("phoneStr", phoneStr);
                    intent.putExtra("password", password);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Every child of the row is cast to TextView, so the row layouts must contain only TextViews
     * or this throws ClassCastException.
     */
    private void setLineBgColorBule(LinearLayout linearLayout) {
        linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameblue_border_rectangle));
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = (TextView) linearLayout.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        }
    }

    /**
     * Takes any number of rows and gives each the grey border and hint colour, with the same
     * TextView-only rule for children.
     */
    private void setLineBgColorGray(LinearLayout... linearLayouts) {
        for (int j = 0; j < linearLayouts.length; j++) {
            linearLayouts[j].setBackgroundDrawable(getResources().getDrawable(R.drawable.munifamegray_border_rectangle));
            for (int i = 0; i < linearLayouts[j].getChildCount(); i++) {
                TextView textView = (TextView) linearLayouts[j].getChildAt(i);
                textView.setTextColor(getResources().getColor(R.color.hintColor));
            }
        }
    }

    private void setBgNull() {
        setLineBgColorGray(companyLine, partnerLine,noIdentityLine);
    }
}
