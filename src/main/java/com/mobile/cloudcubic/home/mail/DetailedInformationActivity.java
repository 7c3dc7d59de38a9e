/*
 * Shows one mail contact's details. init binds the layout's views, getData fills them with fixed
 * name, post, phone, email and unit text, and onClick handles taps on the back, call and
 * add-friend views. The number that gets dialed comes from the contactMobile field, not from the
 * phone TextView, so the two must be changed together.
 */
package com.mobile.cloudcubic.home.mail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircularBeadDrawable;
import com.mobile.cloudcubic.widget.view.ImageActi;

/**
 * 邮箱联系人详细信息
 */
public class DetailedInformationActivity extends BottomActivity implements View.OnClickListener{
    private Context context=this;
    private TextView mTitleView;
    private View backView;
    private ImageActi headIv;
    private TextView nameTv;
    private TextView postTv;
    private TextView telephoneTv;
    private TextView emailTv;
    private TextView placeUnit;
    private View callPhone;
    private View addFriend;

    /**
     * Number handed to the dialer in onClick; it is kept apart from the text getData puts in
     * telephoneTv, so editing one leaves the other unchanged.
     */
    private String contactMobile="13000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_mail_detailed_infomation_main);
        init();
    }

    private void init() {
        mTitleView = (TextView) findViewById(R.id.mtitle_text);
        backView = findViewById(R.id.mback_btn);
        headIv = (ImageActi) findViewById(R.id.id_head);
        nameTv = (TextView) findViewById(R.id.id_realname);
        postTv = (TextView) findViewById(R.id.id_post_name);
        telephoneTv = (TextView) findViewById(R.id.id_telephone);
        emailTv = (TextView) findViewById(R.id.id_email);
        placeUnit = (TextView) findViewById(R.id.id_place_unit);
        callPhone = findViewById(R.id.id_call_telephone);
        addFriend = findViewById(R.id.id_add_friend);

        // getData writes into the TextViews found above, so it must run after every findViewById;
        // if it ran earlier it would hit null fields.
        getData();
        String title=getIntent().getStringExtra("title");

        // The add-friend view gets a white CircularBeadDrawable background, built from the color
        // resource and the value 5.
        Drawable drawable = new CircularBeadDrawable(getResources().getColor(R.color.white), 5);
        addFriend.setBackground(drawable);

        backView.setOnClickListener(this);
        callPhone.setOnClickListener(this);
        addFriend.setOnClickListener(this);
    }

    //填充联系人详细信息
    private void getData() {
        nameTv.setText("张三");
        postTv.setText("副总经理-集团总部");
        telephoneTv.setText("13000000000");
        emailTv.setText("contact@mail.example");
        placeUnit.setText("总经办-集团总部");
    }

    //拨打电话功能  添加为好友功能  返回按钮功能
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.id_call_telephone:
                // Dialing is handed to the DialPhoneConstants singleton, with this activity as the
                // context.
                DialPhoneConstants.getInstance().setDial(this,contactMobile);
                break;
            case R.id.id_add_friend:
                // Add-friend only shows a short toast saying the feature is not open yet.
                ToastUtils.showShortToast(context,"暂未开放");
                break;


        }
    }
}
