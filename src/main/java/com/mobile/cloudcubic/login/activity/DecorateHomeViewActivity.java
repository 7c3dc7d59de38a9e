/*
 * Entry screen with a one-page pager and two links. Login opens DecorateLoginActivity with
 * loginEntrance set to 1, and register opens DecorateRegisterActivity. The activity registers
 * itself with SysApplication when created and stays open beneath either screen it starts.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.login.apapter.HomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DecorateHomeViewActivity extends AppCompatActivity {
    private ViewPager homePager;
    private List<View> views;
    private HomePagerAdapter homePagerAdapter;
    private TextView registerTv, loginTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Added before setContentView so the layout draws under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.login_decorate_home_view_layout);
        initViews();
    }

    private void initViews() {
        registerTv = (TextView) findViewById(R.id.tv_register);
        loginTv = (TextView) findViewById(R.id.tv_login);
        registerTv.setOnClickListener(onClickListener);
        loginTv.setOnClickListener(onClickListener);
        views = new ArrayList<>();
        // Only one page is added, so the pager has no other page to swipe to.
        views.add(LayoutInflater.from(this).inflate(R.layout.login_decorate_page1, null));

        homePager = (ViewPager) findViewById(R.id.vp_home);
        homePagerAdapter = new HomePagerAdapter(views);
        homePager.setAdapter(homePagerAdapter);

    }


    /**
     * Shared by both links; any other view id falls through the switch and does nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login:
                    // Passes loginEntrance as 1 for the login screen to read.
                    startActivity(new Intent(DecorateHomeViewActivity.this, DecorateLoginActivity.class).putExtra("loginEntrance",1));
                    break;
                case R.id.tv_register:
                    startActivity(new Intent(DecorateHomeViewActivity.this, DecorateRegisterActivity.class));
                    break;
            }
        }
    };
}
