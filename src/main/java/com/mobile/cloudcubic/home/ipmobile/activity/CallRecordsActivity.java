/*
 * Lists call records in pages with pull-to-refresh, keyword search, an optional role filter, and
 * playback of each record's audio. Every request goes to the same endpoint with tag 357, and they
 * all share pageIndex, keyWord and rolePhone. Each request path sets or reads those fields, and
 * getDateList clears callList only when pageIndex is 1, so page 1 replaces the list and later
 * pages append to it. The server's accessRight decides whether the title-bar action opens
 * XZPersonnelActivity to pick a role, and the picker's result sets rolePhone. The adapter calls
 * setUrl and stopPlay through PlayRecord, and one MediaPlayer is reused for every record and
 * released in onDestroy.
 */
package com.mobile.cloudcubic.home.ipmobile.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.ipmobile.adapter.CallRecordsAdapter;
import com.mobile.cloudcubic.home.ipmobile.entity.CallRecords;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能:通话记录
 */
public class CallRecordsActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2,CallRecordsAdapter.PlayRecord{
    /*数据适配器*/
    private CallRecordsAdapter callRecordsAdapter;

    /**
     * Shared by reference with callRecordsAdapter; getDateList and the playback callbacks change
     * it in place and then notify the adapter.
     */
    private ArrayList<CallRecords> callList = new ArrayList();
    /*分页*/
    private int pageIndex = 1;
    /*刷新*/
    private PullToRefreshScrollView mScrollView;
    /*记录列表*/
    private ListViewScroll listViewScroll;
    /*输入框绑定id*/
    private SearchView searchView;
    /*关键字*/
    private String keyWord = "";
    /*角色筛选*/
    private String rolePhone;
    /*权限*/
    private int accessRight = 1;
    /*录音*/
    private MediaPlayer mediaPlayer;

    @Override
    protected String setTitleString() {
        return "通话记录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and reset before each new source, so only one recording can be loaded at a
        // time.
        mediaPlayer = new MediaPlayer();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        listViewScroll = (ListViewScroll) findViewById(R.id.lv_record);
        ScrollConstants.setListViewEmpty(listViewScroll, this);
        callRecordsAdapter = new CallRecordsAdapter(this,callList);
        listViewScroll.setAdapter(callRecordsAdapter);
        callRecordsAdapter.setPlayListen(this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索客户姓名、电话");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // A new search always starts again from the first page.
                pageIndex = 1;
                // The search view can deliver the key with a "&keyword=" prefix, which is
                // stripped; for example "&keyword=Li" becomes "Li".
                keyWord = key.replace("&keyword=","");
                // Searching drops any role filter, so later refreshes and pages send only the
                // keyword.
                rolePhone = null;
                HashMap<String, String> params = new HashMap<>();
                params.put("keyWord",keyWord);
                // The first load uses GET without a keyword, while search and later pages use POST
                // with keyWord, which is empty before any search.
                _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/myProjectCall.ashx?action=callrecord", pageIndex, Config.pageSize, 357,params, CallRecordsActivity.this);
            }
        });
        setLoadingDiaLog(true);
        // The initial page-1 load carries tag 357, which onSuccess routes to getDateList.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/myProjectCall.ashx?action=callrecord", pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (what == 357){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // The status is checked here and again in getDateList; only a 200 response reaches
            // parsing, otherwise the server's msg is shown.
            if (jsonObject.getIntValue("status") == 200){
                getDateList(result);
            }else DialogBox.alert(CallRecordsActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int what) {
        // Undoes the increment made by a failed pull-up so a retry asks for the same page; for
        // example, a pull-up moves 2 to 3, the request fails, and pageIndex returns to 2. Page 1
        // is never lowered.
        if (pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_ipmobile_callrecord_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // accessRight starts at 1 and changes only when a response arrives, so tapping the action
        // before the first load does nothing.
        if (accessRight == 0) {
            Intent choiseIntent = new Intent(this, XZPersonnelActivity.class);
            Bundle choiseBundle = new Bundle();
            // Request code 16 is the 0x10 that onActivityResult checks.
            choiseBundle.putInt("num", 23);
            choiseIntent.putExtra("data", choiseBundle);
            startActivityForResult(choiseIntent, 16);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingContent("数据加载中");
        // A pull-down resets to page 1, which makes getDateList clear the list before adding rows.
        pageIndex = 1;
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("keyWord",keyWord);
        // rolePhone is sent only after a role has been picked and no search has cleared it since.
        if (rolePhone != null) params.put("rolePhone",rolePhone);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/myProjectCall.ashx?action=callrecord", pageIndex, Config.pageSize, 357,params, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingContent("数据加载中");
        // Incremented before the request; onFailure decrements it again if the request fails.
        pageIndex++;
        setLoadingDiaLog(true);
        HashMap<String, String> params = new HashMap<>();
        // Paging keeps the last keyword and the rolePhone filter from onActivityResult.
        params.put("keyWord",keyWord);
        if (rolePhone != null) params.put("rolePhone",rolePhone);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/myProjectCall.ashx?action=callrecord", pageIndex, Config.pageSize, 357,params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x10 equals 16, the request code used in onIntentClick, and 0x100 (256) is the result
        // code the picker must return for the filter to apply.
        if (requestCode == 0x10 && resultCode == 0x100) {
            setLoadingContent("数据加载中");
            pageIndex = 1;
            setLoadingDiaLog(true);
            String callTypeStr = data.getStringExtra("type");
            HashMap<String, String> params = new HashMap<>();
            // The role filter replaces the keyword, and is kept for later paging.
            keyWord = "";
            rolePhone = callTypeStr;
            params.put("rolePhone",callTypeStr);
            _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/myProjectCall.ashx?action=callrecord", pageIndex, Config.pageSize, 357,params, this);
        }
    }

    private void getDateList(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) DialogBox.alertFins(this, jsonObject.getString("msg"));
        else {
            // If "data" is absent the method returns early, leaving the list and adapter
            // untouched.
            JSONObject dataJson = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (dataJson==null)return;
            // Later pages append; a later page with no "group" rows leaves the list as it was.
            if (pageIndex == 1)callList.clear();
            accessRight = dataJson.getIntValue("accessRight");
            // Only accessRight 0 sets the title-bar action text, which matches the check in
            // onIntentClick that opens the role picker.
            if (accessRight == 0)setOperationContent("查看");
            JSONArray groupJSON = JSON.parseArray(dataJson.getString("group"));
            if (groupJSON != null) {
                for (int i = 0; i < groupJSON.size(); i++) {
                    JSONObject listAllJSON = JSON.parseObject(groupJSON.get(i).toString());
                    if (listAllJSON!=null){
                        CallRecords reco = new CallRecords();
                        reco.id=listAllJSON.getIntValue("id");
                        // Each record copies the page-level accessRight, not a per-row value.
                        reco.accessRight=dataJson.getIntValue("accessRight");
                        reco.url=listAllJSON.getString("url");
                        reco.duration=listAllJSON.getString("duration");
                        reco.createTime=listAllJSON.getString("createTime");
                        reco.level=listAllJSON.getIntValue("level");
                        reco.contactMobile=listAllJSON.getString("contactMobile");
                        reco.name = listAllJSON.getString("name");
                        reco.companyName = listAllJSON.getString("companyName");
                        reco.callType = listAllJSON.getIntValue("callType");
                        reco.lables = new ArrayList<>();
                        // A record gets up to two labels, type then flow, and each is added only
                        // when its name is non-empty; for example typeName "A" with an empty
                        // flowNameStr gives one label.
                        FlowLayoutEntity flowLayoutEntity1 = new FlowLayoutEntity();
                        flowLayoutEntity1.lable = listAllJSON.getString("typeName");
                        flowLayoutEntity1.backColor = listAllJSON.getString("color");
                        flowLayoutEntity1.textColor = listAllJSON.getString("fontColor");
                        if (!TextUtils.isEmpty(listAllJSON.getString("typeName")))reco.lables.add(flowLayoutEntity1);
                        FlowLayoutEntity flowLayoutEntity2 = new FlowLayoutEntity();
                        flowLayoutEntity2.lable = listAllJSON.getString("flowNameStr");
                        flowLayoutEntity2.backColor = listAllJSON.getString("colorFlow");
                        flowLayoutEntity2.textColor = listAllJSON.getString("fontColorFlow");
                        if (!TextUtils.isEmpty(listAllJSON.getString("flowNameStr")))reco.lables.add(flowLayoutEntity2);
                        callList.add(reco);
                    }
                }
            }
            callRecordsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUrl(final int position, String str) {
        try {
            // Stops any current clip, and reset returns the player to its idle state so that
            // setDataSource is allowed again.
            if (mediaPlayer.isPlaying())mediaPlayer.stop();
            mediaPlayer.reset();
            setLoadingContent("获取录音中");
            // The loading dialog stays up until the prepared or error callback hides it.
            setLoadingDiaLog(true);
            // 设置播放的音频源
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(str);
            mediaPlayer.prepareAsync();
            // 播放器播放准备就绪
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    setLoadingDiaLog(false);
                    mediaPlayer.start();
                    // Uses position as the index among the list's child views to find the row
                    // whose record_img plays the animation-list drawable.
                    LinearLayout layout = (LinearLayout) listViewScroll.getChildAt(position);// 获取当前listView绘制的子项
                    ImageView imageView = (ImageView) layout.findViewById(R.id.record_img);
                    imageView.setImageResource(R.drawable.animation_list_ipmobile_record_play);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.start();
                }
            });
            //播放错误监听
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setLoadingDiaLog(false);
                    // Clears the row's playing flag and redraws; returning true marks the error as
                    // handled, so MediaPlayer does not go on to call the completion listener.
                    CallRecords sSingular = callList.get(position);
                    sSingular.isPlay = 0;
                    callList.set(position, sSingular);
                    callRecordsAdapter.notifyDataSetChanged();
                    ToastUtils.showShortCenterToast(CallRecordsActivity.this,"播放失败");
                    return true;
                }});
            //播放完成监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // On completion the row's animation is stopped and its playing flag is reset
                    // so the adapter redraws it as idle.
                    LinearLayout layout = (LinearLayout) listViewScroll.getChildAt(position);// 获取当前listView绘制的子项
                    ImageView imageView = (ImageView) layout.findViewById(R.id.record_img);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.stop();
                    CallRecords sSingular = callList.get(position);
                    sSingular.isPlay = 0;
                    callList.set(position, sSingular);
                    callRecordsAdapter.notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            // Thrown by setDataSource; the row is reset the same way as in the error listener,
            // changing the record object in place.
            e.printStackTrace();
            setLoadingDiaLog(false);
            CallRecords sSingular = callList.get(position);
            sSingular.isPlay = 0;
            callRecordsAdapter.notifyDataSetChanged();
            ToastUtils.showShortCenterToast(CallRecordsActivity.this,"播放失败");
        }
    }

    @Override
    public void stopPlay(int position) {
        // A stop request also cancels a pending preparation, so playback does not start later.
        CallRecords sSingular = callList.get(position);
        sSingular.isPlay = 0;
        callList.set(position, sSingular);
        callRecordsAdapter.notifyDataSetChanged();
        // stop is needed only while audio is playing, and reset also drops a source that is still
        // preparing.
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.reset();
        setLoadingDiaLog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the null assignment afterwards keep a second release from happening
        // on the same player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
