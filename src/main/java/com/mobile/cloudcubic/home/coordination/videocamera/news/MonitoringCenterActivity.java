/*
 * Shows a paged, filterable, searchable list of camera devices loaded from the server. A tap on a
 * device opens a live player, and the list adapter's callbacks open playback or a share dialog.
 * Most server replies come back through onSuccess or onFailure and are told apart by the integer
 * tag each request was sent with. The shared fields pageIndex, keyWord, projectId and state make
 * up the list query, and each new search, filter choice, pull-down or "Refresh" event sets
 * pageIndex back to 1 so the next Bind replaces the list instead of appending. Devices whose code
 * contains "Z" are also registered with GlnkClient, whose status callback updates their online
 * flag; onDestroy removes them again.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.china_mobile.GlnkPlayActivity;
import com.mobile.cloudcubic.home.coordination.china_mobile.entity.ChinaMobileDevice;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.MonitoringCenterAdapter;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.VodActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.ReiniotUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.VideoCameraWebViewActivity;
import com.mobile.cloudcubic.home.customer.adapter.ChangeScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ScreenTermTabView;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：监控中心
 */
public class MonitoringCenterActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ScreenTermTabView.onScreenTabCick, View.OnClickListener, MonitoringCenterAdapter.IntentFace, OnDeviceStatusChangedListener {
    private SideslipListView gencenter_list;//设备列表
    /**
     * Rows shown by mAdapter, filled by Bind. The list is cleared only when a first page arrives,
     * so later pages append; after every change notifyDataSetChanged is called.
     */
    private List<Equipment> datas = new ArrayList<Equipment>();
    /**
     * 1-based page number sent with each list request. A pull-up raises it before the request, and
     * onFailure lowers it again for a failed list request, so a failed load of page 3 leaves it at
     * 2.
     */
    private int pageIndex = 1;
    /**
     * Sent as the keyWords POST field; starts empty and is set only by the search callback.
     */
    private String keyWord = "";
    private PullToRefreshScrollView mScrollView;
    private ScreenTermTabView tabBtn;
    private ListView mTypeList;
    /**
     * Each flag is 1 while its dropdown is open. setClearNumberScreen writes both at once, so
     * opening one tab also marks the other closed.
     */
    private int isScreen1, isScreen2;//检查筛选框是否被点过，点了为显示过什么都不做
    private RelativeLayout mListRela;
    private ChangeScreenAdapter mScreenAdapter;
    /**
     * Options for the device dropdown and the state dropdown, rebuilt by mScreenTypeBind; the
     * ChangeScreen.state flag marks the entry the user last picked.
     */
    private ArrayList<ChangeScreen> mDeviceList = new ArrayList<ChangeScreen>();
    private ArrayList<ChangeScreen> mStateList = new ArrayList<ChangeScreen>();
    /**
     * Both start at -1 and are placed in the list URL as-is. Choosing a dropdown entry replaces
     * them with that entry's id.
     */
    private int projectId = -1;
    private int state = -1;
    private MonitoringCenterAdapter mAdapter;
    private View mViewList;//覆盖层
    private SearchView searchView;//搜索
    private int pos;//点击的设备位置
    /**
     * Created on first use from the application context and stopped in onDestroy, so pending
     * playback requests end with the activity.
     */
    private RequestQueue mVodQueue;//回放请求队列

    /**
     * Default title; onCreate replaces it when the starting intent carries a non-empty "title"
     * extra.
     */
    @Override
    protected String setTitleString() {
        return "监控中心";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_videocamera_news_monitoringcenter_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration is paired with the unregister in onDestroy. Without it,
        // onEventMainThread never receives the "Refresh" message.
        super.onCreate(savedInstanceState);
        // 注册消息
        EventBus.getDefault().register(this);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        initView();
    }

    /**
     * Wires views and listeners, then sends three requests back to back: the first list page (tag
     * 355), the filter options (tag 20872) and the token (tag 357). Their replies can arrive in
     * any order; each is handled by its own branch in onSuccess.
     */
    private void initView() {
        //搜索样式
        tabBtn = (ScreenTermTabView) findViewById(R.id.tabBtn_view);
        // Only the first two tabs get labels. Their taps reach tabLeft and tabCenter, and the
        // callbacks for the other two tabs have empty bodies.
        tabBtn.setContent("全部设备", "全部状态", "", "");
        tabBtn.setSettingTable(1, 1, 0, 0);
        tabBtn.setOnTabClick(this);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索设备名称或序列号或项目");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // A new search always restarts at page 1, so Bind clears the old rows. Every
                // "&keyword=" occurrence is removed from the key before it is stored.
                pageIndex = 1;
                keyWord = key.replace("&keyword=","");
                getData();
            }
        });
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        mAdapter = new MonitoringCenterAdapter(this, datas);
        gencenter_list.setAdapter(mAdapter);
        mAdapter.setInterface(this);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        gencenter_list.setOnItemClickListener(this);
        //下拉刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures. Pulling down reloads page 1, and pulling up requests
        // the next page with the same filters and keyword.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Raised before the request. If that request fails, onFailure lowers it again so
                // the same page is asked for next time.
                pageIndex++;
                getData();
            }
        });
        mListRela = (RelativeLayout) findViewById(R.id.list_rela);
        mTypeList = (ListView) findViewById(R.id.type_list);
        // The dropdown list and the device list share this activity as item listener; onItemClick
        // tells them apart by the parent's view id.
        mTypeList.setOnItemClickListener(this);
        mViewList = findViewById(R.id.list_view);
        // Tapping the overlay behind the dropdown closes it the same way a second tab tap or the
        // back key does.
        mViewList.setOnClickListener(this);
        //设备状态监听
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
        getData();
        //获取筛选条件列表
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=fliter", 20872, this);
        //获取视频服务 token
        _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
    }

    /***
     * 获取列表
     */
    public void getData() {
        // Filter values travel in the URL and the search text in the POST body, with page index
        // and Config.pageSize. The reply, tagged 355, goes through onSuccess to Bind. The loading
        // dialog shown here is hidden in onSuccess or onFailure.
        Map<String, String> params = new HashMap<>();
        params.put("keyWords", keyWord);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/camera/mokancamera.ashx?action=listv1&projectid="
                + projectId + "&state=" + state, pageIndex, Config.pageSize, 355, params, this);
    }

    /***
     * 刷新事件回调
     */
    public void onEventMainThread(String maintain) {
        // Only the exact string "Refresh" reloads page 1; any other string posted on the bus is
        // ignored.
        if (TextUtils.isEmpty(maintain)) return;
        if (maintain.equals("Refresh")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from onCreate and Bind: the bus registration, the device status
        // listener, the playback queue, and each "Z" device. Each of those devices is removed with
        // the same "Z"-stripped id that Bind passed to addGID.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (GlnkClient.getInstance() != null) {
            GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
        }
        if (mVodQueue != null) {
            mVodQueue.stop();
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).deviceCode.contains("Z")) {
                if (GlnkClient.getInstance() != null) {
                    GlnkClient.getInstance().removeGid(datas.get(i).deviceCode.replace("Z",""));
                }
            }
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String content, int where) {
        // Runs for every tag, so the pull-to-refresh indicator stops even when the reply is a
        // token or filter reply.
        mScrollView.onRefreshComplete();
        if (where == 732){
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            try {
                ReiniotUtils.token = jsonObject.getString("token_type") + " " + jsonObject.getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (where == 357) {
            // With status 200, the token is stored as tokentype, a space, then token. For
            // tokentype "Bearer" and token "abc" that is "Bearer abc". The playback requests here
            // send this value as their Authorization header. Any other status shows the server's
            // msg.
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " "+ data.getString("token");
                } else {
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (where == 294) {
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " "+ data.getString("token");
                    setLoadingDiaLog(true);
                    StringRequest request = new StringRequest(Request.Method.POST,
                            "https://api.reiniot.com/v1/devices/" + datas.get(pos).deviceCode + "/live",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                                    Intent intent = new Intent(MonitoringCenterActivity.this, PlayActivity.class);
                                    intent.putExtra("sn", datas.get(pos).deviceCode);
                                    intent.putExtra("deviceName", datas.get(pos).name);
                                    startActivity(intent);
                                    dimss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dimss();
                            Config.setRequestFailureResponse(MonitoringCenterActivity.this, error);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            // 這裡是額外增加的標頭，可以是用戶校驗的信息什么的
                            headers.put("Authorization", ReiniotUtils.token);
                            return headers;
                        }
                    };
                    request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    //创建一个请求队列
                    if (mVodQueue == null) {
                        mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
                    }
                    //将StringRequest 添加到 请求队列
                    mVodQueue.add(request);
                } else {
                    ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (where == 355) {
            // After Bind, a new token request (tag 357) is sent, so each successful list load is
            // followed by a token refresh for later playback requests.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(content);
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, this);
            }else{
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (where == 20872){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            if (jsonObject.getIntValue("status") == 200) {
                // The options are only stored here. The dropdown adapter is built each time a tab
                // opens, so options that arrive after the first tab tap still show up next time.
                mScreenTypeBind(jsonObject);
            }else{
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (where == 5476){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            // position was saved by onShareClick, and the share dialog pairs that row's device
            // name with the url from the reply.
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    new ShareUtils(this).builder().getShareDialog("监控摄像头分享", datas.get(position).name, jsonObject.getString("url"), R.mipmap.ic_launcher_cloudcubic).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        new ShareUtils(this).builder().getShareDialog("监控摄像头分享", datas.get(position).name, jsonObject.getString("url"), R.mipmap.ic_launcher_cloudcubic).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }else{
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Row index of the device being shared, set by onShareClick and read when the reply tagged
     * 5476 returns; kept apart from pos, which tracks the tapped row.
     */
    private int position;

    /**
     * Posts the device code, a fixed action name and the current username as JSON to a host built
     * from the device's companyCode. The reply comes back tagged 5476.
     */
    @Override
    public void onShareClick(int position) {
        this.position = position;
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("devicode", datas.get(position).deviceCode);
        params.put("action", "getcamarashareurl");
        params.put("mobile", Utils.getUsername(this));
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + datas.get(position).companyCode + ".tenant-portal.example/api/callbacksynchronization/other", 5476, params, this);
    }


    @Override
    public void onFailure(Object content, int where) {
        // Any failed request hides the dialog and stops the refresh indicator before the shared
        // failure handling runs.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request on a page after the first steps back. A failure on page 1
        // leaves pageIndex at 1.
        if (where == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, content);
    }

    private void Bind(String content) {
        // The data field is itself a JSON string inside the reply, so it is parsed separately, and
        // rows is parsed the same way. On page 1 the old rows are cleared before parsing, so a
        // reply without rows leaves the list empty.
        JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.parseObject(content).getString("data"));
        if (pageIndex == 1) datas.clear();
        JSONArray dateArray1 = com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("rows"));
        if (dateArray1 != null) {
            for (int i = 0; i < dateArray1.size(); i++) {
                JSONObject picJson = com.alibaba.fastjson.JSON.parseObject(dateArray1.get(i).toString());
                if (picJson != null) {
                    Equipment equipment = new Equipment();
                    equipment.id = picJson.getIntValue("id");
                    equipment.projectid = picJson.getIntValue("projectid");
                    equipment.name = picJson.getString("deviceName");
                    equipment.projectName = picJson.getString("projectName");
                    equipment.companyCode = picJson.getString("companyCode");
                    equipment.deadline = picJson.getString("deadline");
                    equipment.op = picJson.getString("op");
                    equipment.lastday = picJson.getString("lastday");
                    equipment.isEdit = picJson.getIntValue("isEdit");
                    equipment.isPay = picJson.getIntValue("isPay");
                    equipment.isShowZoomBtn = picJson.getIntValue("isShowZoomBtn");
                    equipment.isShare = picJson.getIntValue("isShare");
                    equipment.status = picJson.getIntValue("status");
                    equipment.deviceCode = picJson.getString("deviceCode");
                    equipment.username = picJson.getString("username");
                    equipment.userpwd = picJson.getString("userpwd");
                    equipment.isonline = picJson.getIntValue("isonline");
                    equipment.imgUrl = picJson.getString("image");
                    equipment.networktype1 = picJson.getString("networktype1");
                    equipment.networktype1icon = picJson.getString("networkimg1");
                    equipment.networklevel1 = picJson.getString("networklevel1");
                    equipment.networktype2 = picJson.getString("networktype2");
                    equipment.networktype2icon = picJson.getString("networkimg2");
                    equipment.networklevel2 = picJson.getString("networklevel2");
                    equipment.playbackURL = picJson.getString("playbackURL");
                    // Codes containing "Z" are handled through GlnkClient. Each "Z" is removed to
                    // form the id, so an invented code "Z123" registers as "123".
                    if (equipment.deviceCode.contains("Z")) {
                        if (GlnkClient.getInstance() != null) {
                            GlnkClient.getInstance().addGID(equipment.deviceCode.replace("Z",""));
                        }
                    }
                    datas.add(equipment);
                }
            }
        }
        // Called even when no rows were added, so a cleared first page also empties the visible
        // list.
        mAdapter.notifyDataSetChanged();
    }


    /***
     * 获取顶部筛选条件
     */
    public void mScreenTypeBind(JSONObject jsonObject) {
        // Both option lists are cleared first, so a repeated filter reply replaces entries instead
        // of duplicating them. Only id and name are read from each option.
        mDeviceList.clear();
        mStateList.clear();
        JSONObject obj = com.alibaba.fastjson.JSON.parseObject(jsonObject.getString("data"));
        JSONArray dateArray = com.alibaba.fastjson.JSON.parseArray(obj.getString("deviceFliter"));
        if (dateArray != null) {
            for (int i = 0; i < dateArray.size(); i++) {
                JSONObject picJson = com.alibaba.fastjson.JSON.parseObject(dateArray.get(i).toString());
                if (picJson != null) {
                    ChangeScreen change = new ChangeScreen();
                    change.id = picJson.getIntValue("id");
                    change.name = picJson.getString("name");
                    mDeviceList.add(change);
                }
            }
        }
        JSONArray dateArray1 = com.alibaba.fastjson.JSON.parseArray(obj.getString("deviceStateFliter"));
        if (dateArray1 != null) {
            for (int i = 0; i < dateArray1.size(); i++) {
                JSONObject picJson = com.alibaba.fastjson.JSON.parseObject(dateArray1.get(i).toString());
                if (picJson != null) {
                    ChangeScreen change = new ChangeScreen();
                    change.id = picJson.getIntValue("id");
                    change.name = picJson.getString("name");
                    mStateList.add(change);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
        // Both option lists share mTypeList and mScreenAdapter, so the open flags decide whether
        // the tapped row is a device option or a state option. With neither flag set, a tap does
        // nothing.
        if (parent.getId() == R.id.type_list) {
            if (isScreen1 == 1) {
                // Clears every selection flag so only the tapped entry stays marked. The
                // ChangeScreen object is changed in place, so set(p, change) puts back the same
                // object.
                setScreenDataClearState();
                pageIndex = 1;
                ChangeScreen change = mDeviceList.get(p);
                projectId = change.id;
                change.state = 1;
                mDeviceList.set(p, change);
                mScreenAdapter.notifyDataSetChanged();
                // Closing the dropdown resets both open flags, so the next tab tap opens a list
                // again. Then page 1 is loaded with the new filter.
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            } else if (isScreen2 == 1) {
                setStateDataClearState();
                pageIndex = 1;
                ChangeScreen change = mStateList.get(p);
                state = change.id;
                change.state = 1;
                mStateList.set(p, change);
                mScreenAdapter.notifyDataSetChanged();
                setClearNumberScreen(0, 0);
                mListRela.setVisibility(View.GONE);
                tabBtn.setClearStyle();
                getData();
            }
        } else {
            // A tap reacts only when the row's lastday is not the string "0" and isonline is 1;
            // other rows ignore the tap.
            if (!datas.get(p).lastday.equals("0") && datas.get(p).isonline == 1) {//设备到期的日期
                // "Z" devices go straight to GlnkPlayActivity. Its device object uses the
                // "Z"-stripped code as both gid and name, plus the row's username and password.
                // These devices skip the rest-time check below.
                if (datas.get(p).deviceCode.contains("Z")) {
                    Intent intent = new Intent(this, GlnkPlayActivity.class);
                    intent.putExtra("_id", "1");
                    ChinaMobileDevice device = new ChinaMobileDevice();
                    device.id = "1";
                    device.gid = datas.get(p).deviceCode.replace("Z","");
                    device.name = datas.get(p).deviceCode.replace("Z","");
                    device.username = datas.get(p).username;
                    device.passwd = datas.get(p).userpwd;
                    intent.putExtra("mDevice", device);
                    startActivity(intent);
                    return;
                }
                // Saves the tapped row in pos; the code below reads the device through
                // datas.get(pos).
                pos = p;
                // A preference keyed by the device code may hold a stored elapsedRealtime value.
                // With none stored, the player opens at once; only this path also passes
                // isShowZoomBtn.
                if (TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(this, datas.get(pos).deviceCode))) {
                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                    Intent intent = new Intent(MonitoringCenterActivity.this, PlayActivity.class);
                    intent.putExtra("sn", datas.get(pos).deviceCode);
                    intent.putExtra("deviceName", datas.get(pos).name);
                    intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                    startActivity(intent);
                    dimss();
                } else {
                    try {
                        long lastTime = Long.parseLong(SharePreferencesUtils.getBasePreferencesStr(this, datas.get(pos).deviceCode));
                        // Playback is allowed once more than 120 * 1000 = 120000 ms have passed
                        // since the stored time. For example, stored 500000 and now 610000 gives
                        // 110000, which is too soon. Because elapsedRealtime restarts at boot, a
                        // value stored before a reboot can be larger than now; such a value is
                        // treated as expired.
                        if ((SystemClock.elapsedRealtime() - (lastTime) > (120 * 1000)) || SystemClock.elapsedRealtime() < lastTime) {
                            SysApplication.getInstance().removeActivity(PlayActivity.class);
                            Intent intent = new Intent(MonitoringCenterActivity.this, PlayActivity.class);
                            intent.putExtra("sn", datas.get(pos).deviceCode);
                            intent.putExtra("deviceName", datas.get(pos).name);
                            startActivity(intent);
                            dimss();
                        } else {
                            DialogBox.alert(this, "您已观看较长时间，请休息2分钟之后再观看监控");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        SysApplication.getInstance().removeActivity(PlayActivity.class);
                        Intent intent = new Intent(this, PlayActivity.class);
                        intent.putExtra("sn", datas.get(pos).deviceCode);
                        intent.putExtra("deviceName", datas.get(pos).name);
                        startActivity(intent);
                        dimss();
                    }
                }
            }
        }
    }

    /***
     * 回放
     */
    @Override
    public void onVodClick(final int pos) {
        // Codes containing "D", "E" or "F" open a web view on the row's playbackURL. All other
        // devices first fetch the current date's playback list from the server.
        if (!datas.get(pos).deviceCode.contains("D") && !datas.get(pos).deviceCode.contains("E") && !datas.get(pos).deviceCode.contains("F")) {
            setLoadingDiaLog(true);
            // 创建一个请求对象
            StringRequest request = new StringRequest(Request.Method.POST,
                    Utils.getHost() + "/mobileHandle/camera/mokancamera.ashx?action=getvodlistv1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObject = Utils.jsonIsTrue(response);
                            // start and end are the first 10 characters of each time string read
                            // as an int; an invented "1700000000123" gives 1700000000. If that
                            // step throws, the start and end extras are left out, but the intent
                            // is still sent.
                            if (jsonObject.getIntValue("status") == 200) {
                                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                                Intent intent = new Intent(MonitoringCenterActivity.this, VodActivity.class);
                                intent.putExtra("sn",datas.get(pos).deviceCode);
                                try {
                                    intent.putExtra("start",Integer.valueOf(data.getString("start").substring(0, 10)));
                                    intent.putExtra("end",Integer.valueOf(data.getString("end").substring(0, 10)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                List<Snippet> snippets = new ArrayList<Snippet>();
                                JSONArray dateArray1 = JSON.parseArray(data.getString("playback_list"));
                                if (dateArray1 != null) {
                                    for (int i = 0; i < dateArray1.size(); i++) {
                                        JSONObject json = JSON.parseObject(dateArray1.get(i).toString());
                                        Snippet snippet = new Snippet();
                                        try {
                                            // Times are cut the same way as start and end. A
                                            // snippet whose times do not parse as numbers is still
                                            // added to the list.
                                            snippet.setStart(Integer.valueOf(json.getString("start").substring(0,10)));
                                            snippet.setEnd(Integer.valueOf(json.getString("end").substring(0,10)));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        snippets.add(snippet);
                                    }
                                }
                                // The snippet list reaches VodActivity as a Gson JSON string, not
                                // as separate extras.
                                intent.putExtra("snippets",new Gson().toJson(snippets));
                                startActivity(intent);
                            }else{
                                ToastUtils.showShortCenterToast(MonitoringCenterActivity.this, jsonObject.getString("msg"));
                            }
                            // Runs for both the success and the error-status branch, so the dialog
                            // closes either way.
                            dimss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dimss();
                    Config.setRequestFailureResponse(MonitoringCenterActivity.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    try {
                        map.put("play_date", DateTimeUtil.getCurrentDateString());
                        map.put("deviceCode",datas.get(pos).deviceCode);
                        return map;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // 這裡是額外增加的標頭，可以是用戶校驗的信息什么的
                    headers.put("Authorization", ReiniotUtils.token);
                    return headers;
                }
            };
            // A 20-second timeout with 0 retries, so a slow request fails once instead of being
            // sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            //创建一个请求队列
            if (mVodQueue == null) {
                mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
            }
            //将StringRequest 添加到 请求队列
            mVodQueue.add(request);
        } else {
            startActivity(new Intent(this, VideoCameraWebViewActivity.class).putExtra("path", datas.get(pos).playbackURL));
        }
    }

    /**
     * Hides the loading dialog; the Volley callbacks and the player-launch paths call it.
     */
    public void dimss() {
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View view) {
        // Tapping the overlay closes the open dropdown and clears both open flags without changing
        // any filter.
        if (view.getId() == R.id.list_view) {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            setClearNumberScreen(0, 0);
        }
    }

    /**
     * Toggles the device dropdown. When closed, it builds a new adapter over mDeviceList, marks
     * the device list open and shows it; otherwise it hides the dropdown. Opening also sets
     * isScreen2 to 0, so moving from the state tab hands the shared list over to device options.
     */
    @Override
    public void tabLeft() {
        if (isScreen1 == 0) {
            setClearNumberScreen(1, 0);
            mScreenAdapter = new ChangeScreenAdapter(this, mDeviceList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen1 = 0;
        }
    }

    /**
     * No action; initView gives the right-hand tabs no labels.
     */
    @Override
    public void tabRight() {

    }

    @Override
    public void tabRight1() {

    }

    @Override
    public void tabCenter() {
        // Same toggle as tabLeft, but for mStateList. Opening it sets isScreen1 to 0 so that
        // onItemClick reads the tapped row as a state.
        if (isScreen2 == 0) {
            setClearNumberScreen(0, 1);
            mScreenAdapter = new ChangeScreenAdapter(this, mStateList);
            mTypeList.setAdapter(mScreenAdapter);
            mListRela.setVisibility(View.VISIBLE);
        } else {
            mListRela.setVisibility(View.GONE);
            tabBtn.setClearStyle();
            isScreen2 = 0;
        }
    }

    /****
     * 设备筛选数据清空
     */
    private void setScreenDataClearState() {
        // Resets the selected flag on every device option so that onItemClick can then mark
        // exactly one.
        for (int i = 0; i < mDeviceList.size(); i++) {
            ChangeScreen change = mDeviceList.get(i);
            change.state = 0;
        }
    }

    /****
     * 状态筛选数据清空
     */
    private void setStateDataClearState() {
        // Same reset for the state options, done before one state entry is marked.
        for (int i = 0; i < mStateList.size(); i++) {
            ChangeScreen change = mStateList.get(i);
            change.state = 0;
        }
    }

    /****
     * 设置筛选框展开状态
     *
     * @param isScreen1
     * @param isScreen2
     */
    private void setClearNumberScreen(int isScreen1, int isScreen2) {
        // Both flags are always written together, so at most one dropdown counts as open after
        // this call.
        this.isScreen1 = isScreen1;
        this.isScreen2 = isScreen2;
    }

    //按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           // Back closes an open dropdown instead of leaving the screen. For the back key the
           // method returns false in both cases, so super.onKeyDown is not called.
           if (mListRela.getVisibility() == View.VISIBLE){
               setClearNumberScreen(0, 0);
               mListRela.setVisibility(View.GONE);
               tabBtn.setClearStyle();
           }else{
               this.finish();
           }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //设备状态回调
    @Override
    public void onStAuthResult(String s) {

    }

    @Override
    public void onChanged(String deviceId, int status) {
        // Statuses 1 and 2 count as online and -2 and 0 as offline. Any other value also gives 0
        // because is starts at 0.
        int is = 0;
        switch (status) {
            case 1:
            case 2:
                is = 1;
                break;
            case -2:
            case 0:
                is = 0;
                break;
        }
        for (int i = 0; i < datas.size(); i++) {
            // Only "Z" devices are compared, by their "Z"-stripped code, and the loop stops at the
            // first match. The adapter is refreshed even when no row matches.
            if (datas.get(i).deviceCode.contains("Z")) {
                if (deviceId != null && datas.get(i).deviceCode.replace("Z", "").equals(deviceId)) {
                    Equipment entity = datas.get(i);
                    entity.isonline = is;
                    datas.set(i, entity);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * These GlnkClient callbacks have empty bodies; onChanged is the only status callback here
     * that changes the list.
     */
    @Override
    public void onStDevList(String s, String s1) {

    }

    @Override
    public void onDevVersion(String s, String s1) {

    }

    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onPushSvrInfo(String s, String s1, int i) {

    }

    @Override
    public void onDevDoorDellWebDomain(String s, String s1, int i) {

    }

    @Override
    public void onDevNewLbs(String s, int i) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {

    }

    @Override
    public void onDevStVersion(String s, int i) {

    }
}
