/*
 * Shows the add-friend menu and sends each of its three rows to another screen. Scanning opens the
 * QR capture activity, the phone address book row opens the local contacts list, and the recommend
 * row opens the friend search screen. The activity is the click listener for all three rows, so
 * one onClick method decides where each tap goes by the view id.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.zxing.CaptuActivity;

/**
 * @Description 添加好友页面
 */


public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    //扫一扫
    private RelativeLayout scannerRela;

    //手机通讯录
    private RelativeLayout addressBookRela;

    //推荐好友
    private RelativeLayout recommendRela;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_add_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        scannerRela = (RelativeLayout) findViewById(R.id.rela_scanner);
        addressBookRela = (RelativeLayout) findViewById(R.id.rela_address_book);
        recommendRela = (RelativeLayout) findViewById(R.id.rela_recommend);

        // The activity itself handles every row click, so onClick has to tell the rows apart by
        // their ids.
        scannerRela.setOnClickListener(this);
        addressBookRela.setOnClickListener(this);
        recommendRela.setOnClickListener(this);
    }

    /**
     * No network request is made from this screen, so the request callbacks have nothing to
     * handle.
     */
    @Override
    public void onSuccess(String result, int requestCode) {

    }

    @Override
    public void onFailure(Object error, int requestCode) {

    }

    @Override
    protected String setTitleString() {
        return "添加好友";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the three rows falls through and starts nothing.
        int vId = v.getId();
        //扫一扫
        if (vId == R.id.rela_scanner) {
            Intent intent = new Intent(v.getContext(), CaptuActivity.class);
            // The capture screen gets its options as a Bundle nested under the "data" extra, not
            // as top-level extras; here "num" is set to 1.
            Bundle b = new Bundle();
            b.putInt("num", 1);
            intent.putExtra("data", b);
            startActivity(intent);

        }
        //手机通讯录
        else if (vId == R.id.rela_address_book) {
            startActivity(new Intent(this, LocalAddressBookActivity.class));

        }
        //推荐好友
        else if (vId == R.id.rela_recommend) {
            startActivity(new Intent(this, SearchFriendActivity.class));
        }
    }


}
