/*
 * Lists the user's contacts and opens conversation settings for the one tapped. initData reloads
 * the list on every onResume and on each pull-down. It clears friend, picks the server URL from
 * the isdio flag and starts a GET, and Bind then appends the parsed rows to that same list.
 * Because the adapter was built on friend itself, notifyDataSetChanged is enough to show the new
 * rows. The top-right image button opens FriendSearchActivity.
 */
package com.mobile.cloudcubic.im;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.im.adapter.FriendAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 功能：	好友列表
 */
public class FriendActivity extends BaseActivity {

    private ListViewScroll friend_list; //创建ListViewScroll
    /**
     * The one list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter always works on the current rows.
     */
    private ArrayList<PeopleModel> friend = new ArrayList<PeopleModel>();//创建ArrayList集合
    private FriendAdapter adapter; //创建适配器
    private PullToRefreshScrollView mScrollView; //刷新
    private final int LIST_CODE = 291; //网络请求

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        friend_list = (ListViewScroll) findViewById(R.id.friend_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled but only ends the refresh; no further rows are requested.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(friend_list, this);

        setOperationImage(R.mipmap.icon_all_add);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        adapter = new FriendAdapter(this,friend,R.layout.im_friend_item);
        friend_list.setAdapter(adapter);

        friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes friend directly, matching the adapter built on the same list.
                PeopleModel pm = friend.get(position);
                //跳转到会话设置界面
                Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
                        .appendPath("conversationSetting")
                        .appendPath("PRIVATE")                                 //会话类型
                        .appendQueryParameter("boolea", "2")
                        .appendQueryParameter("targetId", pm.getusername()).build(); //会话目标id

                // The URI above is the ProjectDisUtils.getRongUrl() base with
                // /conversationSetting/PRIVATE appended and boolea=2 and targetId set to the
                // friend's username. It is opened with a VIEW intent.
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading here also refreshes the list after returning from search or a conversation
        // screen.
        super.onResume();
        initData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_friend_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(FriendActivity.this,FriendSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected String setTitleString() {
        return "好友";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Config.setRequestFailure(FriendActivity.this,error);
    }

    private void initData(){
        // Clearing first keeps Bind's appends from duplicating rows from the previous load.
        friend.clear();
        setLoadingDiaLog(true);
        SharedPreferences preferences = this.getSharedPreferences("cloudiomain", Activity.MODE_PRIVATE);
        boolean isdio = preferences.getBoolean("isdio",false);
        if(isdio){
            url = "http://m.appserver.example/mobileHandle/friends/friendaddconpeop.ashx?action=contact";
        }else{
            url = Utils.getHost() + "/mobileHandle/friends/friendaddconpeop.ashx?action=contact";
        }
        _Volley().volleyStringRequest_GET(url,LIST_CODE,FriendActivity.this);
    }

    public void Bind(String json){
        JSONObject jsResult = JSON.parseObject(json);
        // Only status 200 fills the list; other replies show the server msg.
        if( jsResult.getIntValue("status") == 200){
            JSONArray jar = jsResult.getJSONArray("rows");
            if(jar != null && jar.size() > 0){
                // Each row is copied into a PeopleModel, and its username becomes the targetId
                // used by the item click.
                for(int i=0;i<jar.size();i++) {
                    JSONObject jb = JSON.parseObject(jar.get(i).toString());
                    PeopleModel pmodel = new PeopleModel();
                    pmodel.setUserId(jb.getString("id"));
                    pmodel.settype(jb.getString("type"));
                    pmodel.setMessage(jb.getString("Message"));
                    pmodel.setrealname(jb.getString("realname"));
                    pmodel.setavatars(jb.getString("avatars"));
                    pmodel.setusername(jb.getString("username"));
                    pmodel.setsecusername(jb.getString("secusername"));
                    friend.add(pmodel);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this,jsResult.getString("msg"));
        }
    }
}
