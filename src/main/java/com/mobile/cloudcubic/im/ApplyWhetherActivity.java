/*
 * Shows one pending friend or group request, passed in through the "cloudcubic" intent extra, and
 * lets the user accept it, reject it or blacklist the sender. onCreate fills in the name, avatar
 * and request message from the SortModel, choosing group or contact fields by its type, and wires
 * the three buttons to onClick. Each button sends a GET to the friends handler with an action
 * chosen by button and type, all under one request code. onSuccess then either hands a new
 * ApplyActivity intent to a dialog or shows the server message.
 */
package com.mobile.cloudcubic.im;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

/**
 * 功能：	好友申请接受拒绝
 */
public class ApplyWhetherActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_name;          //名称
    private ImageActi image_tou;        //头像
    public Button attri_btn;            //通过
    public Button delete_btn;           //拒绝
    public Button black_btn;            //加入黑名单
    public TextView add_name;           //申请信息
    /**
     * One request code serves accept, reject and blacklist, so onSuccess and onFailure never look
     * at requestCode.
     */
    private final int CODE = 291;       //网络请求连接码

    /**
     * Request being answered. It is read from the intent in onCreate, and every button handler
     * takes its type, group id and username from it.
     */
    public SortModel sm;
    private boolean isdio;                              //判断是否是dio主域名
    /**
     * Set in onCreate from the isdio flag: the fixed host string when true, otherwise
     * Utils.getHost().
     */
    private String  host;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.im_apply_attribute);
        text_name = (TextView) findViewById(R.id.text_name);
        image_tou = (ImageActi) findViewById(R.id.image_tou);
        attri_btn = (Button) findViewById(R.id.attri_btn);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        black_btn = (Button) findViewById(R.id.black_btn);
        add_name = (TextView) findViewById(R.id.add_name);
        // The caller must supply this extra, because the lines below read sm without checking for
        // null.
        sm = (SortModel) getIntent().getSerializableExtra("cloudcubic");
        add_name.setText(sm.getMessage());
        // A type of "group" shows the group name and any other type shows the requester's real
        // name. An empty avatar string first puts the matching default portrait in place.
        if (sm.gettype().equals("group")) {
            text_name.setText(sm.getgroupname());
            if(sm.getavatars().equals("")){
                image_tou.setImageResource(R.drawable.defaultgroupportrait);
            }
        } else {
            text_name.setText(sm.getrealname());
            if(sm.getavatars().equals("")){
                image_tou.setImageResource(R.drawable.default_portrait);
            }
        }
        // The loader is asked for the avatar in both branches, even when the string was empty and
        // the default image has already been set.
        ImagerLoaderUtil.getInstance(ApplyWhetherActivity.this).displayMyImage(sm.getavatars(),image_tou);

        SharedPreferences preferences = getSharedPreferences("cloudiomain", Activity.MODE_PRIVATE);
        isdio = preferences.getBoolean("isdio",false);
        if(isdio){
            host = "http://m.appserver.example";
        }else{
            host = Utils.getHost();
        }

        attri_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        black_btn.setOnClickListener(this);
    }

    /**
     * Left empty because onCreate sets the layout itself.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsinfo = Utils.jsonIsTrue(result);
        // On status 200 the existing ApplyActivity is removed from SysApplication's list, and an
        // intent for a new one goes to DialogBox.alertIntent together with the server message. Any
        // other status only shows msg.
        if(jsinfo.getIntValue("status") == 200){
            SysApplication.getInstance().removeActivity(ApplyActivity.class);
            Intent intent = new Intent(ApplyWhetherActivity.this,ApplyActivity.class);
            DialogBox.alertIntent(ApplyWhetherActivity.this,jsinfo.getString("msg"),intent);
        }else{
            DialogBox.alert(ApplyWhetherActivity.this,jsinfo.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(ApplyWhetherActivity.this,error);
    }

    @Override
    public void onClick(View v) {
        // Each button picks an action by sm's type. Group requests send groupid and username, and
        // contact requests send only username. For example, accepting a contact request from user
        // u sends action=accept&&username=u.
        switch (v.getId()){
            case R.id.attri_btn:    //接受
                if(sm != null){
                    // A type other than "group" or "contact" matches no case, so no request is
                    // sent and nothing is shown.
                    switch (sm.gettype()){
                        case "group":
                            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=acceptgroup&&groupid="+sm.getgroupid()+"&&username="+sm.getusername(),CODE,ApplyWhetherActivity.this);
                            break;
                        case "contact":
                            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=accept&&username="+sm.getusername(),CODE,ApplyWhetherActivity.this);
                            break;
                    }
                }else {
                    DialogBox.alert(ApplyWhetherActivity.this,"无效用户！");
                }
                break;
            case R.id.delete_btn:    //拒绝

                if(sm != null){
                    switch (sm.gettype()){
                        case "group":
                            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=rejectgroup&&groupid="+sm.getgroupid()+"&&username="+sm.getusername(),CODE,ApplyWhetherActivity.this);
                            break;
                        case "contact":
                            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=reject&&username="+sm.getusername(),CODE,ApplyWhetherActivity.this);
                            break;
                    }
                }else {
                    DialogBox.alert(ApplyWhetherActivity.this,"无效用户！");
                }
                break;
            // Blacklisting uses toblacklist or toblacklistgroup, and its reply goes through the
            // same onSuccess as accept and reject.
            case R.id.black_btn:  //加入黑名单

                if(sm != null){
                    switch (sm.gettype()){
                        case "group":
                            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=toblacklistgroup&&groupid="+sm.getgroupid()+"&&username="+sm.getusername(),CODE,ApplyWhetherActivity.this);
                            break;
                        case "contact":
                            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=toblacklist&&username="+sm.getusername(),CODE,ApplyWhetherActivity.this);
                            break;
                    }
                }else {
                    DialogBox.alert(ApplyWhetherActivity.this,"无效用户！");
                }

                break;
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }
}
