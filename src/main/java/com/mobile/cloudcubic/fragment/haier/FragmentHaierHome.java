/*
 * Builds a home screen that shows the selected project's name, the user's avatar, today's weather
 * and life indices, a grouped list of menu modules, and a panel for picking one of the user's
 * projects. onCreate binds the views and requests the main data under code 355. onSuccess routes
 * that reply to setpermission, which fills the header, rebuilds homEntity and its adapter and, for
 * a logged-in user, requests the project list under code 357. setComapany fills editionlist for
 * the picker, and click switches projects and reports the choice. Status bar icons are darkened
 * through a platform flag on API 23+ or through ROM-specific reflection picked by OSUtils.
 */
package com.mobile.cloudcubic.fragment.haier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.haier.adapter.HaierHomeAdapter;
import com.mobile.cloudcubic.fragment.haier.adapter.HaierProjectCheckAdapter;
import com.mobile.cloudcubic.home.customer.entity.ProjectListEntity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives pull-to-refresh events, view clicks and picker row clicks. It also gets network replies
 * through onSuccess and onFailure, keyed by the integer request codes passed with each GET.
 */
public class FragmentHaierHome extends NoBarBaseFragment implements  PullToRefreshBase.OnRefreshListener2, View.OnClickListener, HaierProjectCheckAdapter.onClickItem {

    private HaierHomeAdapter mAdapter;
    /**
     * Module groups parsed from the main-data reply. setpermission clears and refills the list,
     * and onFailure reuses it, so a failed request still shows the last loaded groups.
     */
    private ArrayList<Home> homEntity = new ArrayList<>();


    private double lon,lat;
    private ListViewScroll mMouldList;
    private PullToRefreshScrollView  mScrollView;
    private CircleImageView mUserTitlePic;
    private TextView mLocationTx,mHomeCompanyNameTx;
    private View mViewList,mViewStatusBarPlace;
    private RecyclerView mRecyclerGird;
    private RelativeLayout mListRela;
    private HaierProjectCheckAdapter mGridAdapter;
    /**
     * Project entries for the picker. This same list instance is given to mGridAdapter, so any
     * change must be followed by notifyDataSetChanged for the picker to show it.
     */
    private List<ProjectListEntity> editionlist = new ArrayList<>();
    private TextView atmosphere_tx, environmental_science_tx, cold_tx, dressing_tx, real_time_tx, car_wash_tx,click_login_tx;

    /**
     * Current project id. setpermission takes it from the server and click replaces it. It is sent
     * back on pull-down refresh and is used to mark the current entry in setComapany.
     */
    private int projectId;


    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mation_haier_fragment_home_main, container, false);
        // The layout draws under a translucent status bar. title_status_top is handed to
        // Utils.initAfterSetContentView before the icon colour is chosen by setImmersiveStatusBar.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mViewStatusBarPlace = view.findViewById(R.id.title_status_top);
        Utils.initAfterSetContentView(getActivity(), mViewStatusBarPlace);
        setImmersiveStatusBar(true);
        // When the package name contains "haiersvr", the inflated layout is returned as is: no
        // widgets are bound and no request is sent, so every view field stays null.
        if (ProjectDisUtils.getPackName().contains("haiersvr")) {
            return view;  }
        mMouldList = (ListViewScroll) view.findViewById(R.id.decoration_mould_list);
        mHomeCompanyNameTx = (TextView) view.findViewById(R.id.home_companyname_tx);
        mHomeCompanyNameTx.setOnClickListener(this);
        try {  mHomeCompanyNameTx.setText("海尔智家");
        } catch (Exception e) { e.printStackTrace(); }
        click_login_tx = (TextView) view.findViewById(R.id.click_login_tx);
        click_login_tx.setOnClickListener(this);
        // The login prompt starts hidden in the layout and is shown only to users for whom
        // Utils.isUser is false.
        if (!Utils.isUser(getActivity())) { click_login_tx.setVisibility(View.VISIBLE); }

        mListRela = (RelativeLayout) view.findViewById(R.id.list_rela);
        mViewList = view.findViewById(R.id.list_view);
        mViewList.setOnClickListener(this);

        mRecyclerGird = (RecyclerView) view.findViewById(R.id.listview_progress_rl);
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The picker uses a vertical LinearLayoutManager, despite its grid-style field name, and
        // reports row taps to click through setOnClickItem.
        mGridAdapter = new HaierProjectCheckAdapter(getActivity(), editionlist);
        mGridAdapter.setOnClickItem(this);
        mRecyclerGird.setAdapter(mGridAdapter);

        mUserTitlePic = (CircleImageView) view.findViewById(R.id.user_titlepic);
        mLocationTx = (TextView) view.findViewById(R.id.location_tx);
        atmosphere_tx = (TextView) view.findViewById(R.id.atmosphere_tx);
        environmental_science_tx = (TextView) view.findViewById(R.id.environmental_science_tx);
        cold_tx = (TextView) view.findViewById(R.id.cold_tx);
        dressing_tx = (TextView) view.findViewById(R.id.dressing_tx);
        real_time_tx = (TextView) view.findViewById(R.id.real_time_tx);
        car_wash_tx = (TextView) view.findViewById(R.id.car_wash_tx);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down and pull-up. Only pull-down loads data; pull-up just ends
        // the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        setLoadingDiaLog(true);
        // The first load uses the lon and lat field values as they stand at this point. The reply
        // comes back to onSuccess under code 355.
        _Volley().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getmainlist&t" + new Date().getTime() + "&lon=" + lon + "&lat=" + lat, 355, this);
        // The request is made only when both fine and coarse location are denied. Code 200 is
        // matched in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            getLocation();
        }
        try {
            mScrollView.getRefreshableView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // The list panel's top margin follows the scroll. At 0 it is 135dp, and it
                    // shrinks by the pixels scrolled. From 109dp of scroll on it is 0, pinning the
                    // panel to the top.
                    if (scrollY > 0) {
                        // Worked example on a screen with 2 px per dp: the threshold is 218 px. At
                        // scrollY 100 the margin is 270 - 100 = 170 px, at 217 it is 53 px, and
                        // from 218 it snaps to 0.
                        if (scrollY >= Utils.dip2px(getActivity(), 109)) {
                            DynamicView.dynamicMarginRela(0, 0, 0, 0, mListRela);
                        } else {
                            DynamicView.dynamicMarginRela(0, Utils.dip2px(getActivity(), 135) - scrollY, 0, 0, mListRela);
                        }
                    } else {
                        DynamicView.dynamicMarginRela(0, Utils.dip2px(getActivity(), 135), 0, 0, mListRela);
                    }
                }
            });
        } catch (Exception e) { }
        return view;
    }

    @Override
    public void onClick(View v) {
        // home_companyname_tx and home_title_top_tx share one branch. The panel toggles only when
        // there are two or more projects, matching the drop-down icon that setComapany adds in
        // that same case.
        switch (v.getId()) {
            case R.id.home_companyname_tx:
            case R.id.home_title_top_tx:
                if (editionlist.size() > 1) {
                    if (mListRela.getVisibility() == View.VISIBLE) {
                        mListRela.setVisibility(View.GONE);
                    } else { mListRela.setVisibility(View.VISIBLE); }
                } break;
            // A tap on list_view closes the project panel without changing the selection.
            case R.id.list_view: { mListRela.setVisibility(View.GONE); } break;
            case  R.id.click_login_tx:{ //登录
                if (!Utils.isUser(getActivity())){
                    // Utils.loginError is set to 5 before the login screen opens. The prompt does
                    // nothing once Utils.isUser is true.
                    Utils.loginError = 5;
                    Intent intent = new Intent(getActivity(), DecorateLoginActivity.class);
                    startActivity(intent);
                }
            } break;
        }
    }

    @Override
    public void click(int position) {
        // mAdapter is created only in setpermission, so this relies on a successful 355 reply
        // having been handled before a picker row can be tapped.
        projectId = editionlist.get(position).id;
        mAdapter.setProjectId(projectId);
        mHomeCompanyNameTx.setText(editionlist.get(position).name);
        Config.setCameraProjectAddress(getActivity(), editionlist.get(position).name);

        ProjectListEntity entity;
        // Every entry is reset to 0 and then only the tapped one is set to 1, so exactly one
        // project is flagged as current. For example, with three projects, tapping position 2
        // leaves flags 0,0,1.
        for (int i = 0; i < editionlist.size(); i++) {
            entity = editionlist.get(i);
            entity.isCurrentProject = 0;
            editionlist.set(i, entity);
        }
        entity = editionlist.get(position);
        entity.isCurrentProject = 1;
        editionlist.set(position, entity);
        mGridAdapter.notifyDataSetChanged();
        mListRela.setVisibility(View.GONE);
        // This posts the choice to the server under code 4658. onSuccess parses only 355 and 357,
        // so this reply just clears the loading state.
        _Volley().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=choseproject&projectId=" + projectId, 4658, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉
        // A non-zero latitude is taken to mean a location is known. Only then is the home data
        // reloaded, passing the selected project.
        if (lat != 0){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getmainlist&t" + new Date().getTime() + "&lon=" + lon + "&lat=" + lat+"&selectProjectId="+projectId, 355, this);
        }else {
            // The same permission check as onCreate is made here, with a toast as well. The
            // refresh indicator is closed at once because no request is sent on this branch.
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                ToastUtils.showShortCenterToast(getContext(),"未开启定位权限,请手动到设置去开启权限");
            } else {
                getLocation();
            }
            mScrollView.onRefreshComplete();
        }
    }

    /**
     * Returns the app's first signing certificate as an uppercase, colon-separated SHA-1 hex
     * string. It returns null if the package or the digest algorithm cannot be found.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Each byte is masked to 0..255 and zero-padded to two digits. For example, bytes
                // 0x0A and 0xFF give "0A:FF:", and the trailing colon is cut below. A 20-byte
                // SHA-1 digest gives 59 characters.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh indicator are closed for every request code, before the
        // code is checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A reply with a status other than 200 shows the server's "msg" in an alert and leaves
            // the current screen data unchanged.
            if (jsonObject.getIntValue("status") == 200) {
                setpermission(result);
            } else { DialogBox.alert(getActivity(), jsonObject.getString("msg")); }
        } else if (requestCode == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setComapany(result);
            } else { DialogBox.alert(getActivity(), jsonObject.getString("msg")); }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        try {
            try {
                // The adapter is rebuilt from whatever homEntity already holds, and the title
                // falls back to the saved "choseeeCompanyStr" preference when that value is
                // non-empty.
                mMouldList.setAdapter(new HaierHomeAdapter(getActivity(), homEntity, R.layout.haier_home_view_item, projectId));
            } catch (Exception e) {
                Log.e("FragmentHome", e.toString());
            }
            if (!TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"))) {
                mHomeCompanyNameTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
            }
        } catch (Exception e) { e.printStackTrace(); }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Copies each argument into a new HomeModular. It has no defaults or checks, so null JSON
     * values pass through as null fields.
     */
    private HomeModular getEntity(int ids, int dataIds, String menucode, String iconStr, String name, String contentStr, String hintStr) {
        HomeModular homeModular = new HomeModular();
        homeModular.ids = ids;
        homeModular.dataIds = dataIds;
        homeModular.menucode = menucode;
        homeModular.name = name;
        homeModular.iconStr = iconStr;
        homeModular.contentStr = contentStr;
        homeModular.hintStr = hintStr;
        return homeModular;
    }

    private void setpermission(String strjson) {
        JSONObject JSON_PARAM = JSON.parseObject(strjson);
        // With fastjson, getIntValue yields 0 when "projectid" is absent, and setComapany then
        // marks no project as current unless one has id 0.
        projectId = JSON_PARAM.getIntValue("projectid");
        if (!TextUtils.isEmpty(JSON_PARAM.getString("projectname"))) {
            Config.setCameraProjectAddress(getActivity(), JSON_PARAM.getString("projectname"));
        }
        if (!Utils.isUser(getActivity())) {
            click_login_tx.setVisibility(View.VISIBLE);
        }
        mHomeCompanyNameTx.setText(JSON_PARAM.getString("projectname"));
        Config.setCameraProjectAddress(getActivity(), JSON_PARAM.getString("projectname"));
        // The mipmap resource is the image shown when the "Avatar" URL is missing or fails to
        // load.
        ImagerLoaderUtil.getInstance(getContext()).displayMyImage(JSON_PARAM.getString("Avatar"), mUserTitlePic, R.mipmap.icon_haier_home_default_head_h);
        JSONObject todayjsonObject = JSON.parseObject(JSON_PARAM.getString("daily"));

        atmosphere_tx.setText(todayjsonObject.getString("air"));
        // The four "daily" values are joined with a spaced bar, so values a, b, c and d read as "a
        // |  b  |  c  |  d".
        environmental_science_tx.setText(todayjsonObject.getString("temperature") + "  |  " + todayjsonObject.getString("pm25") + "  |  " + todayjsonObject.getString("wind") + "  |  " + todayjsonObject.getString("humidity"));
        // "life" is a nested object inside "daily". Its four indices fill the cold, dressing,
        // ultraviolet and car-wash labels.
        JSONObject todaylifejsonObject = JSON.parseObject(todayjsonObject.getString("life"));

        cold_tx.setText(todaylifejsonObject.getString("coldRisk"));
        dressing_tx.setText(todaylifejsonObject.getString("dressing"));
        real_time_tx.setText(todaylifejsonObject.getString("ultraviolet"));
        car_wash_tx.setText(todaylifejsonObject.getString("carWashing"));
        if (Utils.isUser(getActivity())) {
            // The project list is fetched only for a logged-in user, so guests never get a filled
            // picker. Its reply arrives under code 357.
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/client/myclientList.ashx?action=myworksite&clientStatus=1", 357, this);
        }
        homEntity.clear();
        // The data has two levels: defaultMainData.chilRows holds groups, and each group has a
        // title and its own chilRows of modules. A missing group array leaves homEntity empty, and
        // a missing inner array gives a group with no modules.
        JSONArray mJsonArray = JSON.parseArray(JSON_PARAM.getJSONObject("defaultMainData").getString("chilRows"));
        if (mJsonArray != null) {
            JSONObject json;
            JSONArray project2JsonArray;
            for (int j = 0; j < mJsonArray.size(); j++) {
                JSONObject groupJson = JSON.parseObject(mJsonArray.get(j).toString());
                Home home = new Home();
                home.setMineTitle(groupJson.getString("title"));
                home.modulars = new ArrayList<>();
                project2JsonArray = JSON.parseArray(groupJson.getString("chilRows"));
                if (project2JsonArray != null) {
                    for (int i = 0; i < project2JsonArray.size(); i++) {
                        json = JSON.parseObject(project2JsonArray.get(i).toString());
                        home.modulars.add(getEntity(json.getIntValue("id"), json.getIntValue("dataId"), json.getString("menucode"), json.getString("icon"), json.getString("title"), json.getString("content"), json.getString("remark")));
                    }
                }
                homEntity.add(home);
            }
        }
        try {
            // A new adapter is built on each load, so the module list picks up the projectId set
            // from this reply.
            mAdapter = new HaierHomeAdapter(getActivity(), homEntity, R.layout.haier_home_view_item, projectId );
            mMouldList.setAdapter(mAdapter);
        } catch (Exception e) { Log.e("FragmentHome", e.toString()); }
    }

    private void setComapany(String strs) {
        JSONObject check_dataJSON = Utils.jsonIsTrue(strs);
        // Rows are read from data.rows. When that array is absent, editionlist ends up empty and
        // the picker shows nothing.
        JSONObject JSON_PARAM = JSON.parseObject(check_dataJSON.getString("data"));
        JSONArray mJsonArray = JSON.parseArray(JSON_PARAM.getString("rows"));
        ProjectListEntity entity;
        JSONObject json;
        editionlist.clear();
        if (mJsonArray != null) {
            for (int j = 0; j < mJsonArray.size(); j++) {
                json = JSON.parseObject(mJsonArray.get(j).toString());
                entity = new ProjectListEntity();
                entity.id = json.getIntValue("id");
                if (entity.id == projectId) {
                    entity.isCurrentProject = 1;
                }
                // The display name joins three fields with no separator. For example, "A", "3" and
                // "301" give "A3301".
                entity.name = json.getString("propertyName") + json.getString("floorCode") + json.getString("roomCode");
                editionlist.add(entity);
            }
        }
        // The 20 by 20 dp drop-down arrow is added only when there are two or more projects. It is
        // never removed if a later list has fewer.
        if (editionlist.size() > 1) {
            Drawable nav_up = getResources().getDrawable(R.mipmap.home_drop_down_icon_h);
            nav_up.setBounds(0, 0, Utils.dip2px(getActivity(), 20), Utils.dip2px(getActivity(), 20));
            mHomeCompanyNameTx.setCompoundDrawables(null, null, nav_up, null);
        }
        mGridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 293 returning result 291 reloads the main data. It uses action=list, and
        // the reply is parsed through the same 355 path.
        if (requestCode == 293 && resultCode == 291) {
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=list&t" + new Date().getTime(), 355, this);
        }
    }

    /**
     * 设置状态栏深色字体图标，不支持时将状态栏占位设为黑色
     */
    protected void setImmersiveStatusBar(boolean isOpen) {
        // On API 23+ the platform light-status-bar flag is used. Below that, a ROM-specific flag
        // is tried, and otherwise the placeholder view is painted black so light status bar icons
        // stay readable.
        if (isOpen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarFontIconDark(ALL);
            } else {
                if (OSUtils.isMiui()) {
                    setStatusBarFontIconDark(_MIUI);
                } else if (OSUtils.isFlyme()) {
                    setStatusBarFontIconDark(_FLYME);
                } else {
                    setStatusBarPlaceColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * The type codes used by setStatusBarFontIconDark. Any other value matches no case and does
     * nothing.
     */
    private static final int ALL = 2; // >= 23
    private static final int _FLYME = 1; //魅族1
    private static final int _MIUI = 0; //小米0

    public void setStatusBarFontIconDark(int type) {
        switch (type) {
            case _MIUI:
                setMiuiUI(true); break;
            case _FLYME:
                setFlymeUI(true); break;
            case ALL:
                setCommonUI(); break;
        }
    }

    public void setCommonUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            // This replaces the whole system UI visibility value rather than OR-ing into it. Any
            // flags set earlier are dropped, leaving only dark status bar icons and a full-screen
            // layout.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    public void setFlymeUI(boolean dark) {
        try {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The bit value comes from a static field, so getInt takes null. The flags field is
            // read from this window's own params, and setAttributes is needed for the changed
            // params to take effect.
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // OR sets the dark-icon bit and AND with the inverted bit clears it, leaving the other
            // bits unchanged. If either field is not found, the exception is only printed.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMiuiUI(boolean darkIcon) {
        try {
            Window window = getActivity().getWindow();
            Class<? extends Window> clazz = getActivity().getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is read from a static field through reflection, and setExtraFlags is then
            // called on the window's runtime class. Passing the flag twice sets it, and passing 0
            // with the flag clears it.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkIcon) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This does nothing when the placeholder view has not been bound.
     */
    public void setStatusBarPlaceColor(int color) {
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(color);
        }
    }

    /**
     * Works out the device ROM once and caches the result in sName and sVersion, so later checks
     * only compare strings.
     */
    public static class OSUtils {
        public static final String ROM_MIUI = "MIUI";
        public static final String ROM_FLYME = "FLYME";
        private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

        private static String sName;
        private static String sVersion;

        public static boolean isMiui() {
            return check(ROM_MIUI);
        }

        public static boolean isFlyme() {
            return check(ROM_FLYME);
        }

        /**
         * On the first call, a non-empty "ro.miui.ui.version.name" property selects ROM_MIUI.
         * Otherwise a Build.DISPLAY containing "FLYME" in any case selects ROM_FLYME, and failing
         * both the upper-cased manufacturer is stored as the name.
         */
        public static boolean check(String rom) {
            if (sName != null) {
                return sName.equals(rom);
            }
            if (!TextUtils.isEmpty(sVersion = getProp(KEY_VERSION_MIUI))) {
                sName = ROM_MIUI;
            } else {
                sVersion = Build.DISPLAY;
                if (sVersion.toUpperCase().contains(ROM_FLYME)) {
                    sName = ROM_FLYME;
                } else {
                    sVersion = Build.UNKNOWN;
                    sName = Build.MANUFACTURER.toUpperCase();
                }
            }
            return sName.equals(rom);
        }

        public static String getProp(String property) {
            BufferedReader input = null;
            try {
                // Runs the getprop shell command and returns only the first output line. It
                // returns null on IOException, and the finally block closes the reader whether or
                // not it was already closed.
                Process p = Runtime.getRuntime().exec("getprop " + property);
                input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                String result = input.readLine();
                input.close();
                return result;
            } catch (IOException e) {

                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void getLocation(){

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Only the first result is checked, because only fine location is requested under code
            // 200.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                Toast.makeText(getContext(), "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }
}
