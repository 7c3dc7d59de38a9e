/*
 * Builds the home tab in code: a fixed-height title bar for the company name above a
 * pull-to-refresh scroll view that holds the list of module groups. getData posts the login model
 * to the list endpoint under code 355; on success setpermission stores many settings to
 * preferences, rebuilds the groups in homEntity and the default modules in modulars, caches
 * modulars to a private file and rebinds. A pull-down sets countPending so that, once the list
 * answer arrives or fails, a second GET under code 5714 fetches counts that are written into both
 * collections before another rebind. When the list request fails, the cached modules are shown
 * instead.
 */
package com.mobile.cloudcubic.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeAdapter;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 首页（主界面第一个标签）：标题显示所在公司，下方为广告轮播、通知和按分组排列的应用模块（HomeAdapter）。
 * 数据与装修版首页相同：newusrmain.ashx?action=list 取分组模块与权限，下拉刷新时再取各模块数量；
 * 请求失败时显示上次缓存的模块
 */
public class FragmentHome extends NoBarBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mMouldList;//模块展示
    private TextView mHomeCompanyNameTx;
    /**
     * Module groups, rebuilt from the group rows on each successful list response; count updates
     * write into their dataCount arrays.
     */
    private ArrayList<Home> homEntity = new ArrayList<>();
    /**
     * Default-role modules, replaced by a new list on each load; after a load or a failed load it
     * ends with a trailing entry of id -1.
     */
    private ArrayList<HomeModular> modulars = new ArrayList<>();
    /**
     * Kept from the last list response and passed to the adapter on every bind.
     */
    private int clientStatus;
    private String notifyContent, noticeUrl;
    /**
     * Set only by pull-down and consumed by requestCountIfPending, so the first load and onResume
     * reloads request no counts.
     */
    private boolean countPending;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.parseColor("#F5F5F5"));

        mHomeCompanyNameTx = new TextView(getActivity());
        mHomeCompanyNameTx.setGravity(Gravity.CENTER);
        mHomeCompanyNameTx.setTextColor(Color.WHITE);
        mHomeCompanyNameTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mHomeCompanyNameTx.setSingleLine(true);
        mHomeCompanyNameTx.setEllipsize(TextUtils.TruncateAt.END);
        mHomeCompanyNameTx.setBackgroundColor(Color.parseColor("#2F7CF6"));
        mHomeCompanyNameTx.setText(getResources().getString(R.string.activity_name));
        // Shows the app name until a response supplies a non-empty company name.
        view.addView(mHomeCompanyNameTx, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 48)));

        mScrollView = new PullToRefreshScrollView(getActivity());
        mMouldList = new ListViewScroll(getActivity());
        mMouldList.setDivider(null);
        ScrollView refreshableView = mScrollView.getRefreshableView();
        // The list sits inside the scroll view, which is the part that refreshes.
        refreshableView.addView(mMouldList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addView(mScrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Only pull-down is enabled; onPullUpToRefresh just closes the header.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.PULL_FROM_START, false);
        mScrollView.setOnRefreshListener(this);

        // The first load shows the loading dialog; onResume reloads without it.
        setLoadingDiaLog(true);
        getData();
        return view;
    }

    /**
     * Reloads modules without the loading dialog and without setting countPending, so no count
     * request follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 登录后回到首页时重新取模块（同装修版首页）
        if (Utils.isUser(getActivity())) {
            getData();
        }
    }

    private void getData() {
        // The t parameter carries the current time in milliseconds, so every request URL differs.
        _Volley().volleyStringRequest_POST("/mobileHandle/ccuser/newusrmain.ashx?action=list&t=" + new Date().getTime(), 355, LoginUtils.getLoginFromModel(requireActivity()), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The dialog is shown again because onSuccess and onFailure close it for each answer.
        setLoadingDiaLog(true);
        // 各模块或群组的数量，在模块列表返回后再取
        countPending = true;
        getData();
    }

    /**
     * The flag is cleared before sending, so one pull-down triggers at most one count request.
     */
    private void requestCountIfPending() {
        if (countPending) {
            countPending = false;
            // Sent through HttpClientManager instead of _Volley, but answered in the same
            // onSuccess and onFailure under code 5714.
            HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getcount", 5714, this);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so the pull-up header is simply closed.
        mScrollView.onRefreshComplete();
    }

    private void bindList() {
        try {
            // A new adapter is built each time, so module and count changes appear only through
            // this call; if construction throws, the error is logged and the old adapter stays.
            mMouldList.setAdapter(new HomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1,
                    DynamicView.dynamicWidth(getActivity()), clientStatus, notifyContent, noticeUrl));
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }
    }

    @Override
    public void onSuccess(String data, int status) {
        // The dialog and refresh header are closed for both request codes before branching.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (status == 355) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                setpermission(data);
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
            // Runs after both branches, so a non-200 answer still triggers a pending count
            // request.
            requestCountIfPending();
        } else if (status == 5714) {
            JSONObject object = Utils.jsonIsTrue(data);
            if (object.getIntValue("status") == 200) {
                JSONObject dataobj = object.getJSONObject("data");
                // A missing data object ends here without a rebind.
                if (dataobj == null) return;
                JSONArray jsonArray = JSON.parseArray(dataobj.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each row is re-parsed from its string form; its dataId may match a
                        // module in several groups.
                        JSONObject countJson = JSON.parseObject(jsonArray.get(i) + "");
                        for (Home home : homEntity) {
                            // Only the first matching index in each group is updated before the
                            // next group is checked.
                            for (int k = 0; k < home.getDataIdList().length; k++) {
                                if (home.getDataIdList()[k] == countJson.getIntValue("dataId")) {
                                    home.dataCount[k] = countJson.getIntValue("dataCount");
                                    break;
                                }
                            }
                        }
                        for (HomeModular mou : modulars) {
                            // Only the first default module with that id takes the count.
                            if (mou.dataIds == countJson.getIntValue("dataId")) {
                                mou.dataCount = countJson.getIntValue("dataCount");
                                break;
                            }
                        }
                    }
                }
                // Rebinds so the new counts show; count rows with unknown ids change nothing.
                bindList();
            } else {
                DialogBox.alert(getActivity(), object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object data, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request falls back to the cache; a failed count request just shows
        // the toast.
        if (status == 355) {
            // 请求失败时显示上次缓存的模块
            ArrayList<HomeModular> cache = Utils.loadee(getContext(), Utils.getUsername(getActivity()));
            // With no cache, only the trailing id -1 entry is shown.
            modulars = cache == null ? new ArrayList<HomeModular>() : cache;
            // The cache is stored without this trailing entry, so it is appended here, as
            // setpermission does after saving.
            modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            bindList();
            requestCountIfPending();
        }
        // Shown for every failed request, including the count request.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Assembles one module entry; ids receives id and iconStr receives pics.
     */
    private HomeModular getEntity(int id, int dataIds, String menucode, String pics, String name, int dataCount) {
        HomeModular entity = new HomeModular();
        entity.ids = id;
        entity.dataIds = dataIds;
        entity.menucode = menucode;
        entity.name = name;
        entity.iconStr = pics;
        entity.dataCount = dataCount;
        return entity;
    }

    /**
     * 由首页回应保存其他界面读取的基础设置（公司、水印、签到、权限标记、角色称呼等），同装修版首页
     */
    private void setBasePreferences(JSONObject object, int clientStatus, int nbStatus) {
        // getIntValue gives 0 for an absent field, and that 0 is what gets stored for each such
        // key below.
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "TopBackgroudColor", object.getString("TopBackgroudColor"));//顶部背景色
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_signphoto", object.getIntValue("isPhoto"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_nb", nbStatus);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companyname", object.getString("choseChilCompanyName"));//公司名称
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "realName", object.getString("realName"));//当前用户真实名称
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark", object.getString("waterMark"));//水印
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companycode", object.getString("companyCode"));//邀请码
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companyisfree", object.getIntValue("isFree"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isSignEditWifi", object.getIntValue("isAddMac"));//是否能添加统计的mac地址
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClientStatus", clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectManager", object.getIntValue("jingliStatus"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectExManager", object.getIntValue("jingli"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClient", clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_iswl", object.getIntValue("wlStatus"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_localBranchOfficeInfo", object.getIntValue("localBranchOfficeInfo"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "innerUserId", object.getIntValue("innerUserId"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "localInnerUserId", object.getIntValue("localInnerUserId"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companyid", object.getIntValue("companyId"));//企业ID
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companygroupid", object.getIntValue("groupId"));//企业集团ID
        int isLimitUploadSize = object.getIntValue("isLimitUploadSize");//0时取默认值50
        // A server value of 0 is stored as 50 and any other value as sent, e.g. 20 stays 20.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "FileSize", (isLimitUploadSize == 0 ? 50 : isLimitUploadSize));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShow_ContinuityCameraWaterMarkTitleContent_NEW", object.getIntValue("singleWatermark"));//是否显示分类水印
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "isShowLZ", object.getIntValue("isShowLZ"));
        // 名称与取值按下标成对，共12项
        String name[] = {"custom_params_clerkStr", "custom_params_designStr", "custom_params_gcStr",
                "custom_params_jlStr", "custom_params_serviceStr", "custom_params_exStr", "custom_params_clerkManagerStr",
                "custom_params_designManagerStr", "custom_params_serviceManagerStr", "custom_params_gcManagerStr", "custom_params_materialsStr", "custom_params_budget"};
        // Must keep the order of name; the materials and budget entries read the stuffUserStr and
        // budgetUserStr fields.
        String value[] = {object.getString("clerkStr"), object.getString("designStr"),
                object.getString("gcStr"), object.getString("jlStr"),
                object.getString("serviceStr"), object.getString("exStr"), object.getString("clerkManagerStr"),
                object.getString("designManagerStr"), object.getString("serviceManagerStr"), object.getString("gcManagerStr"),
                object.getString("stuffUserStr"), object.getString("budgetUserStr")};
        Utils.setCustomName(getActivity(), name, value);
        // Any non-zero flag is stored as 1, e.g. 3 becomes 1.
        Utils.setIPMobile(getActivity(), "boolean_params_card", object.getIntValue("isIPMobileRole") == 0 ? 0 : 1);
        PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", object.getIntValue("isSign") == 0 ? 0 : 1);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_sms_keyname", object.getString("companykeyname"));//公司信息推送关键词
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark_logo", object.getString("logo"));//水印logo地址
        // Writes the show flag for watermark item 4, which CameraSave reads back for its fourth
        // entry.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShow_ContinuityCameraWaterMarkTitleContent4", object.getIntValue("isShowWaterMarkLogo"));//是否显示logo水印
        PermissionUtils.setSignPermission(getActivity(), "permission_params_main_branchOfficeInfo", object.getIntValue("branchOfficeInfo"));//是否显示分公司权限
        PermissionUtils.setSignPermission(getActivity(), "permission_params_main_isflow", object.getIntValue("isShowFlow"));//是否显示流程
        // These static fields change for the whole process, not just this screen; an absent field
        // sets them to null.
        Config.QW_APPID = object.getString("qwappid");
        Config.QW_AGENTID = object.getString("qwagentid");
        Config.QW_SCHEMA = object.getString("qwschema");
    }

    private void setpermission(String data) {
        JSONObject object = JSON.parseObject(data);
        // Read once here and used both for the adapter and for two preference keys in
        // setBasePreferences.
        clientStatus = object.getIntValue("clientStatus");
        Utils.cloudreg = object.getIntValue("cloudStatus");
        int nbStatus = object.getIntValue("nbStatus");
        // A flag of 1 opens the announcement popup with the news fields from the same response.
        if (object.getIntValue("isWindow") == 1) {
            HomePopupUtils.mProcessBuilder(getActivity(), object.getString("title"), object.getString("content"), object.getIntValue("newsId"), object.getString("newstype"), object.getIntValue("newstypeId"));
        }
        // Shows the renewal notice as HTML text; the button's click handler does no work of its
        // own.
        if (object.getIntValue("isRemind") == 1) {
            new AlertDialog(getActivity()).builder().setTitle("续交服务费通知").setMsgHtml(object.getString("remindStr")).setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        // Kept in fields because the adapter receives them at every bind, including count-only
        // rebinds.
        notifyContent = object.getString("noticestr");
        noticeUrl = object.getString("noticeurl");
        setBasePreferences(object, clientStatus, nbStatus);
        PermissionTable.setPermissionTable(getActivity(), object);
        // An empty name keeps the previous title, which starts as the app name.
        if (!TextUtils.isEmpty(object.getString("choseChilCompanyName"))) {
            mHomeCompanyNameTx.setText(object.getString("choseChilCompanyName"));
        }

        // Cleared before parsing, so a response without groups leaves the list empty and the role
        // flag below becomes 1.
        homEntity.clear();
        JSONObject groupobj = object.getJSONObject("group");
        // A missing group object or rows field is treated as no groups.
        JSONArray groupArr = groupobj == null ? null : JSON.parseArray(groupobj.getString("rows"));
        if (groupArr != null) {
            for (int i = 0; i < groupArr.size(); i++) {
                JSONObject jsondata = JSON.parseObject(groupArr.get(i) + "");
                JSONArray chilArr = JSON.parseArray(jsondata.getString("chilRows"));
                if (chilArr != null) {
                    // Six parallel arrays indexed by module position within the group; a group
                    // without a chilRows array is skipped.
                    int[] ids = new int[chilArr.size()];
                    int[] dataCount = new int[chilArr.size()];
                    int[] dataIds = new int[chilArr.size()];
                    String[] menucode = new String[chilArr.size()];
                    String[] pics = new String[chilArr.size()];
                    String[] names = new String[chilArr.size()];
                    for (int j = 0; j < chilArr.size(); j++) {
                        JSONObject chidata = JSON.parseObject(chilArr.get(j) + "");
                        ids[j] = chidata.getIntValue("id");
                        dataCount[j] = chidata.getIntValue("dataCount");
                        dataIds[j] = chidata.getIntValue("dataId");
                        menucode[j] = chidata.getString("menucode");
                        pics[j] = chidata.getString("icon");
                        names[j] = chidata.getString("title");
                    }
                    // 补齐到3的倍数
                    int standard = ids.length % 3 == 0 ? ids.length : ids.length + (3 - ids.length % 3);
                    // standard rounds the module count up to a multiple of 3, e.g. 7 modules give
                    // 7 + (3 - 1) = 9 while 6 stays 6, and is passed to Home with the arrays.
                    Home entity = new Home(jsondata.getString("title"), jsondata.getString("remark"), ids, dataIds, pics, names, menucode, standard);
                    entity.setMinePics(ids);
                    // Counts from the list response seed the array that the count request later
                    // overwrites by index.
                    entity.dataCount = dataCount;
                    homEntity.add(entity);
                }
            }
        }

        // A new list replaces the old one instead of clearing it.
        modulars = new ArrayList<>();
        JSONObject defaultMainData = object.getJSONObject("defaultMainData");//默认角色对应的模块
        JSONArray defaultDataJa = defaultMainData == null ? null : JSON.parseArray(defaultMainData.getString("chilRows"));
        if (defaultDataJa != null) {
            for (int j = 0; j < defaultDataJa.size(); j++) {
                JSONObject chidata = JSON.parseObject(defaultDataJa.get(j) + "");
                modulars.add(getEntity(chidata.getIntValue("id"), chidata.getIntValue("dataId"), chidata.getString("menucode"), chidata.getString("icon"), chidata.getString("title"), chidata.getIntValue("dataCount")));
            }
        }
        // Stores 1 when there are no groups, otherwise 0.
        Utils.setPermission(getActivity(), "permission_params_main_role", homEntity.size() == 0 ? 1 : 0);
        // 缓存模块列表，请求失败时由Utils.loadee读回
        try {
            // Mode 0 is Context.MODE_PRIVATE, which overwrites the file; the user name in the file
            // name gives each account its own cache.
            FileOutputStream out = getActivity().openFileOutput("cloudeemodular" + Utils.getUsername(getActivity()) + ".txt", 0);
            ObjectOutputStream objOs = new ObjectOutputStream(out);
            // Written before the trailing entry is added, so the cache holds only server modules;
            // a write error is printed and binding still goes ahead.
            objOs.writeObject(modulars);
            objOs.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Its dataIds of -1 matches a count row only if that row carries dataId -1.
        modulars.add(getEntity(-1, -1, "-", "icon_home_edit_n", "全部", 0));
        bindList();
        // Written after the bind, reusing the nbStatus already stored under permission_params_nb.
        Utils.setPermission(getActivity(), "permission_params_inspection_role", nbStatus);
        // A process-wide static field, set from the same wlStatus stored as
        // permission_params_iswl.
        Utils.ISSEARCH = object.getIntValue("wlStatus");
    }
}
