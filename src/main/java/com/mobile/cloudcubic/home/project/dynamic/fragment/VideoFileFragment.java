/*
 * Shows the camera devices of one project as a paged list and opens live view, replay or a share
 * link for the device that is tapped. The list is fetched through _Volley() with tag 355, and
 * onSuccess dispatches every reply by its tag. After each list load a token request (tag 357)
 * stores a header value in the static ReiniotUtils.token, which the live and replay requests send
 * as Authorization. The fields pageIndex, state, pos and position are shared between the click
 * handlers and the callbacks that answer them. A state-filter dialog, built once from mStateList,
 * sets state, and its submit button reloads the list from page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.adapter.MonitoringCenterAdapter;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceNewActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.GalleryActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.PlayActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.VodActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.ReiniotUtils;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.VideoCameraWebViewActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头列表
 */
public class VideoFileFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, MonitoringCenterAdapter.IntentFace,CompoundButton.OnCheckedChangeListener, OnDeviceStatusChangedListener {
    private SideslipListView gencenter_list;
    private MonitoringCenterAdapter mAdapter;
    /**
     * The adapter holds this same list, so Bind and onChanged change it in place and then call
     * notifyDataSetChanged; it is cleared only when page 1 is loaded.
     */
    private List<Equipment> datas = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Page numbers start at 1; page 1 replaces the list and any higher page is appended to it.
     */
    private int pageIndex = 1;
    private RequestQueue mVodQueue;//回放请求队列
    /**
     * The inflated content view of the filter dialog, reused for as long as alertDialog stays
     * non-null.
     */
    private View v;
    /**
     * A null value means the next showSignsDialog call inflates and wires a new dialog; the reset
     * button sets it back to null.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private LayoutInflater layoutInflater;//解析器

    private PBroadcastReceiver receiver;

    private TextView mSortSaveTx;
    private LinearLayout mCreateProgressLinear;
    private LinearLayout mCheckLableLinear;//筛选标签控件
    private LableFlowLayout flowLayout; //自定义标签控件
    private TextView mResetTx; //重置按钮
    private TextView mSubmitTx; //确认按钮

    /**
     * Filled by setSrceen with five options; each option's id is the value sent as state, and
     * state == 1 marks the option that starts checked.
     */
    private ArrayList<ChangeScreen> mStateList = new ArrayList<>(); //状态数据

    /**
     * Stays -1 only when no arguments are set; a bundle without the "id" key gives 0 from getInt.
     */
    private int projectId = -1;
    /**
     * Changed only when a filter checkbox is checked, and read by getData on the next load.
     */
    private int state = -1;//状态 -1全部

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_monitoringcenter_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("id");
        }
        // initView must run before any request is sent, because every onSuccess and onFailure call
        // uses mScrollView.
        initView(view);
        mSortSaveTx = (TextView) view.findViewById(R.id.sort_save_tx);
        mCreateProgressLinear = (LinearLayout) view.findViewById(R.id.create_progress_linear);
        mCheckLableLinear = (LinearLayout) view.findViewById(R.id.checklable_linear);
        mSortSaveTx.setOnClickListener(this);
        mCreateProgressLinear.setOnClickListener(this);
        mCheckLableLinear.setOnClickListener(this);

        IntentFilter filter = new IntentFilter("VideoRefresh");
        filter.addAction("screenVideo");
        // Registered on the activity once, when the first view is created, and unregistered in
        // onDestroy, so both refresh broadcasts reach the fragment only while it exists.
        if (receiver == null) {
            receiver = new PBroadcastReceiver();
            getActivity().registerReceiver(receiver, filter);
        }

        // The same load appears here and in executeLoad under opposite pack-type checks, so for a
        // given pack type only one of the two places sends the first requests.
        if (13 == ProjectDisUtils.getAppPackType()) {
            getData();
            // This token request is also sent again after each successful list load in the 355
            // branch.
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, VideoFileFragment.this);//获取登录信息
            // The filter options must exist before showSignsDialog runs, because it builds one
            // checkbox per entry of mStateList.
            setSrceen();
        }
        // When the Haier condition returns 1, the video_linear section of the layout is hidden and
        // the list itself stays visible.
        if(ProjectDisUtils.getHaierCondition() == 1){
            view.findViewById(R.id.video_linear).setVisibility(View.GONE);
        }
        return view;
    }

    private void initView(View view) {
        gencenter_list = (SideslipListView) view.findViewById(R.id.gencenter_list);
        mAdapter = new MonitoringCenterAdapter(getContext(), datas);
        gencenter_list.setAdapter(mAdapter);
        mAdapter.setInterface(this);
        // Gives the list its empty-state view, so a page-1 load that returns no rows shows that
        // view.
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        gencenter_list.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);

        // Mode BOTH turns on both gestures: pulling down calls onPullDownToRefresh and pulling up
        // calls onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);//具体参数详见类
        mScrollView.setOnRefreshListener(this);
    }

    @Override
    protected void executeLoad() {
        if (13 != ProjectDisUtils.getAppPackType()) {
            getData();
            _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, VideoFileFragment.this);//获取登录信息
            setSrceen();
        }
    }

    /**
     * Builds the list query from the current projectId and state, and passes the page and
     * Config.pageSize for paging; for example, projectId 12, state 0 and page 2 ask for the second
     * page of devices whose filter id is 0. The reply comes back to onSuccess or onFailure with
     * tag 355.
     */
    public void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/camera/mokancamera.ashx?action=projectmonitor&version=1&projectid=" + projectId + "&state=" + state, pageIndex, Config.pageSize, 355, VideoFileFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        if (mVodQueue != null) {
            mVodQueue.stop();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes Bind clear the list before it adds the new rows.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page index rises before the request; it is lowered again if the request fails, but
        // not if it returns no rows.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int tag) {
        mScrollView.onRefreshComplete();
        // Joins token_type and access_token with one space; for example "Bearer" and "abc" give
        // "Bearer abc".
        if (tag == 732) {//登录信息
            JSONObject jsonObject2 = Utils.jsonIsTrue(result);
            try {
                ReiniotUtils.token = jsonObject2.getString("token_type") + " " + jsonObject2.getString("access_token");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == 357) {//登录信息来自自己平台
            JSONObject jsonObject2 = Utils.jsonIsTrue(result);
            try {
                if (jsonObject2.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject2.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " " + data.getString("token");
                } else {
                    ToastUtils.showShortCenterToast(getActivity(), jsonObject2.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == 294) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            try {
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    ReiniotUtils.token = data.getString("tokentype") + " " + data.getString("token");
                    setLoadingDiaLog(true);
                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            "https://api.reiniot.com/v1/devices/" + datas.get(pos).deviceCode + "/live",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                                    intent.putExtra("sn", datas.get(pos).deviceCode);
                                    intent.putExtra("token", ReiniotUtils.token);
                                    intent.putExtra("deviceName", datas.get(pos).name);
                                    startActivity(intent);
                                    dimss();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    dimss();
                                    Config.setRequestFailureResponse(getActivity(), volleyError);
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            //在这里设置需要的请求头,正式接口需要token验证
                            map.put("Authorization", ReiniotUtils.token);
                            return map;
                        }
                    };
                    // A 20-second timeout with zero retries, so Volley sends the POST at most once
                    // and reports a failure when it times out.
                    request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Created on first use from the application context, which the two request
                    // paths share.
                    if (mVodQueue == null) {
                        mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
                    }
                    mVodQueue.add(request);
                } else {
                    ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag == 355) {
            // Hides the dialog that getData showed, whether or not the status is 200.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // The token is requested only after the rows are bound, so each successful page
                // also refreshes ReiniotUtils.token before the user taps a device.
                Bind(result);
                //从监控api获取token
                _Volley().volleyRequest_GET("/mobileHandle/camera/mokancamera.ashx?action=tokenv1", 357, VideoFileFragment.this);//获取登录信息
            } else {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
            }
        } else if (tag == 5476) {//分享链接
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                try {
                    ShareUtils shareUtils = new ShareUtils(getActivity());
                    shareUtils.builder().getShareDialog(
                            "监控摄像头分享",
                            datas.get(position).name,
                            jsonObject.getString("url"),
                            R.mipmap.ic_launcher_cloudcubic).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or showing the share dialog throws, the same dialog is built
                    // once more; a second failure is only printed.
                    try {
                        ShareUtils shareUtils = new ShareUtils(getActivity());
                        shareUtils.builder().getShareDialog(
                                "监控摄像头分享",
                                datas.get(position).name,
                                jsonObject.getString("url"),
                                R.mipmap.ic_launcher_cloudcubic).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Index of the device whose share link was requested last; it is kept apart from pos, so
     * sharing one device does not change which device the live branch uses.
     */
    private int position;

    @Override
    public void onShareClick(int pos) {//分享链接
        position = pos;
        setLoadingDiaLog(true);
        Map<String, Object> param = new HashMap<>();
        param.put("devicode", datas.get(pos).deviceCode);
        param.put("action", "getcamarashareurl");
        param.put("mobile", Utils.getUsername(getActivity()));
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + datas.get(pos).companyCode + ".saas-platform.example/api/callbacksynchronization/other", 5476, param, this);
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Reads data.rows from the reply. When rows is missing, a page-1 load still clears the list,
     * and in every case the adapter is notified. With fastjson, getIntValue gives 0 for a missing
     * key and getString gives null.
     */
    private void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (pageIndex == 1) {
            datas.clear();
        }
        JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each row is parsed again from its string form; a row that parses to null is
                // skipped and adds nothing.
                JSONObject job = JSON.parseObject(array.get(i).toString());
                if (job != null) {
                    Equipment equipment = new Equipment();
                    equipment.id = job.getIntValue("id");
                    equipment.projectid = job.getIntValue("projectid");
                    equipment.type = job.getIntValue("type");
                    equipment.brandInfo = job.getIntValue("brandInfo");
                    // Some server keys differ from the field names: deviceName fills name, image
                    // fills imgUrl, and networkimg1 and networkimg2 fill the two icon fields.
                    equipment.name = job.getString("deviceName");
                    equipment.projectName = job.getString("projectName");
                    equipment.companyCode = job.getString("companyCode");
                    equipment.deadline = job.getString("deadline");
                    equipment.op = job.getString("op");
                    equipment.lastday = job.getString("lastday");
                    equipment.isEdit = job.getIntValue("isEdit");
                    equipment.isPay = job.getIntValue("isPay");
                    equipment.isShowZoomBtn = job.getIntValue("isShowZoomBtn");
                    equipment.isShare = job.getIntValue("isShare");
                    equipment.status = job.getIntValue("status");
                    equipment.isonline = job.getIntValue("isonline");
                    equipment.imgUrl = job.getString("image");
                    equipment.networktype1 = job.getString("networktype1");
                    equipment.networktype1icon = job.getString("networkimg1");
                    equipment.networklevel1 = job.getString("networklevel1");
                    equipment.networktype2 = job.getString("networktype2");
                    equipment.networktype2icon = job.getString("networkimg2");
                    equipment.networklevel2 = job.getString("networklevel2");
                    equipment.deviceCode = job.getString("deviceCode");
                    equipment.playbackURL = job.getString("playbackURL");
                    datas.add(equipment);
                }
            }
        }
        // Called once after all rows are added, rather than once per row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Index of the device last opened for live view; the 294 branch and its response listener read
     * it when they run, so a later tap changes which device they use.
     */
    private int pos;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A device whose lastday is "0" does nothing on tap, an offline device (isonline not 1)
        // does nothing either, and brandInfo 0 only shows a toast.
        if (!datas.get(position).lastday.equals("0")) {
            if (datas.get(position).isonline == 1) {//0不在线 1在线
                if (datas.get(position).brandInfo == 0) {
                    ToastUtils.showShortCenterToast(getActivity(), "无效设备");
                    return;
                }
                pos = position;
                Context context = null;
                // Shared preferences are read through the context of the package named by
                // ProjectDisUtils.getPackName(); if that package is not found, the fragment's own
                // context is used instead.
                try {
                    context = getActivity().createPackageContext(ProjectDisUtils.getPackName(),
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    context = getContext();
                }
                String time = "0";
                // The key is the device code. A missing key returns "", which opens playback at
                // once. If reading throws, time stays "0", which parses to 0, so nowDate - 0 is
                // almost always above 120000 and playback opens.
                try {
                    SharedPreferences preferences = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                    time = preferences.getString(datas.get(pos).deviceCode, "");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(time)) {
                    SysApplication.getInstance().removeActivity(PlayActivity.class);
                    Intent intent = new Intent(getActivity(), PlayActivity.class);
                    intent.putExtra("sn", datas.get(pos).deviceCode);
                    intent.putExtra("brandInfo", datas.get(pos).brandInfo);
                    intent.putExtra("deviceName", datas.get(pos).name);
                    intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                    startActivity(intent);
                    dimss();
                } else {
                    try {
                        long tim = Long.parseLong(time);
                        long nowDate = SystemClock.elapsedRealtime();
                        // The stored value is compared against SystemClock.elapsedRealtime(); a
                        // larger value, stored before a reboot, counts as expired; 120000
                        // ms is two minutes, so a value saved at 1,000,000 ms allows playback
                        // again only after 1,120,000 ms.
                        if (nowDate - tim > 120000 || nowDate < tim) {// 当前如果已经超过两分钟
                            SysApplication.getInstance().removeActivity(PlayActivity.class);
                            Intent intent = new Intent(getActivity(), PlayActivity.class);
                            intent.putExtra("sn", datas.get(pos).deviceCode);
                            intent.putExtra("brandInfo", datas.get(pos).brandInfo);
                            intent.putExtra("deviceName", datas.get(pos).name);
                            intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                            startActivity(intent);
                            dimss();
                        } else {
                            DialogBox.alert(getActivity(), "您已观看较长时间，请休息2分钟之后再观看监控");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        SysApplication.getInstance().removeActivity(PlayActivity.class);
                        Intent intent = new Intent(getActivity(), PlayActivity.class);
                        intent.putExtra("sn", datas.get(pos).deviceCode);
                        intent.putExtra("brandInfo", datas.get(pos).brandInfo);
                        intent.putExtra("deviceName", datas.get(pos).name);
                        intent.putExtra("isShowZoomBtn", datas.get(pos).isShowZoomBtn);
                        startActivity(intent);
                        dimss();
                    }

                }
            }
        }
    }

    /**
     * 去回放
     *
     * @param pos
     */
    @Override
    public void onVodClick(final int pos) {
        // brandInfo 2 opens the device's playbackURL in a web view with no request, brandInfo 0
        // shows a toast, and any other brand asks the server for replay clips.
        if(datas.get(pos).brandInfo == 2){//其他品牌
            startActivity(new Intent(getActivity(), VideoCameraWebViewActivity.class).putExtra("path", datas.get(pos).playbackURL));
            return;
        }
        if(datas.get(pos).brandInfo == 0){
            ToastUtils.showShortCenterToast(getActivity(), "无效设备");
            return;
        }
        setLoadingDiaLog(true);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                Utils.getHost() + "/mobileHandle/camera/mokancamera.ashx?action=getvodlistv1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject jsonObject = Utils.jsonIsTrue(s);
                        if (jsonObject.getIntValue("status") == 200) {
                            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                            Intent intent = new Intent(getActivity(), VodActivity.class);
                            intent.putExtra("sn", datas.get(pos).deviceCode);
                            try {
                                // Only the first 10 characters of each time string are parsed, so
                                // "1234567890123" gives 1234567890. If parsing fails, the extra is
                                // left out and the activity still starts.
                                intent.putExtra("start", Integer.valueOf(data.getString("start").substring(0, 10)));//有效期开始时间
                                intent.putExtra("end", Integer.valueOf(data.getString("end").substring(0, 10)));//有效期结束时间
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A clip whose start or end fails to parse is still added, keeping any
                            // value that was set before the failure.
                            List<Snippet> snippets = new ArrayList<>();
                            JSONArray jsonArray = JSON.parseArray(data.getString("playback_list"));
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
                                    Snippet snippet = new Snippet();

                                    try {
                                        snippet.setStart(Integer.valueOf(job.getString("start").substring(0, 10)));
                                        snippet.setEnd(Integer.valueOf(job.getString("end").substring(0, 10)));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    snippets.add(snippet);
                                }
                            }
                            // The clip list is passed as one JSON string made by Gson, since the
                            // intent carries it as a String extra.
                            intent.putExtra("snippets", new Gson().toJson(snippets));
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortCenterToast(getContext(), jsonObject.getString("msg"));
                        }
                        // The loading dialog is hidden after both the success and the error-status
                        // path.
                        dimss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dimss();
                        Config.setRequestFailureResponse(getActivity(), volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("play_date", DateTimeUtil.getCurrentDateString());
                    params.put("deviceCode", datas.get(pos).deviceCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                //在这里设置需要的请求头,正式接口需要token验证
                map.put("Authorization", ReiniotUtils.token);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One Volley request queue from the application context serves every live call and replay,
        // instead of reusing _Volley(); it is stopped in onDestroy.
        if (mVodQueue == null) {
            mVodQueue = Volley.newRequestQueue(MyApp.getContextObject());
        }
        mVodQueue.add(request);
    }

    public void dimss() {
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_save_tx:
                // Opens the add-device screen for this project, with the project name read from
                // base preferences under "mProjectName" and a count of 0.
                startActivity(new Intent(getActivity(), AddDeviceNewActivity.class).putExtra("id", projectId).putExtra("projectName", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mProjectName")).putExtra("count", 0));
                break;
            case R.id.create_progress_linear:
                // Opens the gallery for this project with empty start and end times.
                startActivity(new Intent(getActivity(), GalleryActivity.class).putExtra("id", projectId).putExtra("start_time", "").putExtra("end_time", ""));
                break;
            case R.id.checklable_linear://筛选标签
                showSignsDialog();
                break;
            // Reset throws the dialog away, rebuilds the options so that only the first one is
            // checked, sets state back to -1 and builds a fresh dialog; the list is reloaded only
            // when submit is pressed.
            case R.id.reset_tx://重置按钮
                if (null != alertDialog) {
                    alertDialog.dismiss();
                }
                alertDialog = null;

                setSrceen();
                state = -1;
                showSignsDialog();
                break;
            case R.id.submit_tx://确认按钮
                if (null != alertDialog) {
                    alertDialog.dismiss();
                }

                // Submit reloads from page 1 with whatever state the checkboxes last set.
                pageIndex = 1;
                getData();
                break;
        }
    }

    /**
     * 筛选标签弹框
     */
    private void showSignsDialog() {
        // The dialog is built only when none exists, so reopening it shows the checkboxes as they
        // were left, and the receiver's "screenVideo" broadcast reuses the same dialog.
        if (null == alertDialog) {
            layoutInflater = LayoutInflater.from(getContext());
            v = layoutInflater.inflate(R.layout.home_project_dynamic_video_select_sign_dialog, null);

            builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);

            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);//显示标签的
            tv_title.setVisibility(View.GONE);
            TextView tv_sign = (TextView) v.findViewById(R.id.tv_sign);//显示标签的
            tv_sign.setText("选择设备状态");

            flowLayout = (LableFlowLayout) v.findViewById(R.id.flow_sign);//筛选标签控件
            flowLayout.removeAllViews();

            ListViewScroll typechild_list = (ListViewScroll) v.findViewById(R.id.typechild_list);
            typechild_list.setVisibility(View.GONE);
            TextView all_titlename = (TextView) v.findViewById(R.id.all_titlename);
            all_titlename.setText("条件筛选");
            v.findViewById(R.id.all_back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            mResetTx = (TextView) v.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) v.findViewById(R.id.submit_tx);
            mResetTx.setOnClickListener(VideoFileFragment.this);
            mSubmitTx.setOnClickListener(VideoFileFragment.this);

            CheckBox checkBox;//复选框控件
            View checkView;//复选框控件布局

            // Each checkbox's tag holds its index in mStateList, not the option id, and the change
            // listener uses that index to look up the id.
            for (int i = 0; i < mStateList.size(); i++) {
                checkView = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                checkBox = (CheckBox) checkView.findViewById(R.id.check_sign);//筛选标签
                checkBox.setText(mStateList.get(i).name);//设置标签的值
                checkBox.setTag(i);//设置标识值, 记录位置不是记录id
                if (mStateList.get(i).state == 1) {
                    checkBox.setChecked(true);
                }
                flowLayout.addView(checkView);//添加布局
            }
            // Listeners are attached after the initial setChecked calls, so the starting check
            // mark does not change state.
            checkChange(flowLayout);
        }
        // The content view is set after show(), once the dialog has been created.
        alertDialog.show();
        alertDialog.setContentView(v);

        // The window sits at the bottom with full width and height, which makes the dialog cover
        // the screen.
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }


    /**
     * 设置数据
     */
    private void setSrceen() {
        // Builds five options with ids from -1 to 3, index minus one, so the first option's id -1
        // matches state's default; for example, index 2 gets id 1. Only index 0 starts checked.
        String[] name = {"全部", "在线", "离线", "即将超期", "已到期"};
        mStateList.clear();
        for (int i = 0; i < 5; i++) {
            ChangeScreen changeScreen = new ChangeScreen();
            changeScreen.id = i - 1;
            if (i == 0) {
                changeScreen.state = 1;
            }
            changeScreen.name = name[i];
            mStateList.add(changeScreen);
        }
    }

    /**
     * 复选框点击事件
     *
     * @param flowLayout
     */
    private void checkChange(final LableFlowLayout flowLayout) {
        // Makes the checkboxes behave like radio buttons: checking one stores its option id in
        // state and unchecks all the others. Those others then fire with b false, which changes
        // nothing, so unchecking the last checked box leaves state at its id.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            final int finalI = i;//索引
            CheckBox check_sign = (CheckBox) flowLayout.getChildAt(i).findViewById(R.id.check_sign);
            check_sign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        state = mStateList.get((Integer) compoundButton.getTag()).id;
                    }
                    for (int j = 0; j < flowLayout.getChildCount(); j++) {
                        CheckBox c = (CheckBox) flowLayout.getChildAt(j).findViewById(R.id.check_sign);
                        if (j != finalI) {//只要不是按下的都执行
                            if (b) {
                                c.setChecked(false);
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            CheckBox c = (CheckBox) flowLayout.getChildAt(i).findViewById(R.id.check_sign);
            if (mStateList.get((Integer) compoundButton.getTag()).state == 1) {
                c.setChecked(false);
            }
        }
    }


    /**
     * Stores the project id under "id", the key that onCreate reads back from the arguments.
     */
    public static VideoFileFragment newInstance(int projectId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", projectId);
        VideoFileFragment videoFileFragment = new VideoFileFragment();
        videoFileFragment.setArguments(bundle);
        return videoFileFragment;
    }

    /**
     * 刷新列表与筛选弹框广播接收
     */
    class PBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "VideoRefresh" reloads the list from page 1, and "screenVideo" opens the filter
            // dialog.
            if (intent.getAction().equals("VideoRefresh")) {//刷新视频列表
                pageIndex = 1;
                getData();
            } else if (intent.getAction().equals("screenVideo")) {
                showSignsDialog();
            }
        }
    }


    @Override
    public void onChanged(String sn, int state) {//设备状态变更
        int alarmType = 0;
        switch (state) {
            case -2:
            case 0:
                alarmType = 0;
                break;
            case 1:
            case 2:
                alarmType = 1;
                break;
        }
        for (int i = 0; i < datas.size(); i++) {
            String deviceCode = datas.get(i).deviceCode;
            if (deviceCode.contains("Z")) {
                if (null != sn && datas.get(i).deviceCode.replace("Z", "").equals(sn)) {
                    Equipment equipment = datas.get(i);
                    equipment.isonline = alarmType;
                    datas.set(i, equipment);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This callback and the ones after it have empty bodies, so the device events they report
     * leave the list unchanged.
     */
    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onDevVersion(String s, String s1) {

    }

    @Override
    public void onDevNewLbs(String s, int i) {

    }

    @Override
    public void onDevDoorDellWebDomain(String s, String s1, int i) {

    }

    @Override
    public void onDevStVersion(String s, int i) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {

    }

    @Override
    public void onPushSvrInfo(String s, String s1, int i) {

    }

    @Override
    public void onStDevList(String s, String s1) {

    }

    @Override
    public void onStAuthResult(String s) {

    }
}
