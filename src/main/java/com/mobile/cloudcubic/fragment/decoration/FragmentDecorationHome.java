/*
 * Builds the decoration home screen. onCreate wires the header, a floating dropdown, a two-column
 * framework grid and a module list, then posts the user main request tagged 355. onSuccess
 * dispatches on that tag: 355 goes to setpermission, which stores role flags and settings in
 * preferences and static fields, rebuilds the groups in homEntity and the modulars list, caches
 * modulars to a per-user file, then requests the company list (357) handled by setComapany. Tag
 * 5714, requested on pull-down, merges per-module counts into both lists, and onFailure falls back
 * to the cached modulars.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.HomePopupUtils;
import com.mobile.cloudcubic.fragment.PermissionTable;
import com.mobile.cloudcubic.fragment.decoration.adapter.ArchitectureManagement;
import com.mobile.cloudcubic.fragment.decoration.adapter.DecorationHomeAdapter;
import com.mobile.cloudcubic.fragment.decoration.adapter.FrameWorkItemAdapter;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.home.ChoseCompanyActivity;
import com.mobile.cloudcubic.home.HomeNewSearchActivity;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own network callback: it passes itself to every request and tells the
 * replies apart by the integer tag in onSuccess and onFailure. It also handles pull-to-refresh and
 * every click on the header and dropdown.
 */
public class FragmentDecorationHome extends NoBarBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    /**
     * These arrays are reassigned to freshly allocated arrays for each group in setpermission. An
     * earlier group's arrays are therefore never overwritten when the next group is parsed.
     */
    private int ids[];
    private String menucode[];
    private String pics[];
    private String names[];
    private int[] dataIds;
    private String notifyContent;
    /**
     * These status flags are read from the 355 response in setpermission. clientStatus is also
     * passed to every DecorationHomeAdapter and to the module editor.
     */
    private int cloudStatus, clientStatus, jingliStatus;
    /**
     * companySize gates the company chooser: 0 lets a tap on the company name open it and 1 blocks
     * it. Only setComapany assigns it, so before the 357 reply arrives it holds the int default 0
     * and the chooser is reachable.
     */
    private int jianliStatus, companySize, isapplyStatus;
    private Home entity;
    /**
     * The list is cleared and refilled on every successful 355 reply. The 5714 handler then writes
     * counts into its Home elements in place.
     */
    private ArrayList<Home> homEntity = new ArrayList<>();
    /**
     * The list stays null until the first 355 success or a failure callback. The 5714 handler
     * returns early while it is null.
     */
    private ArrayList<HomeModular> modulars;
    private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
    private View mDecorationFragmentHomeCallView, mDecorationFragmentHomeAddView, mDecorationHomeView, mDecorationHomeLocationView, mDecorationHomeOrganizationView, mDecorationHomeScanView;
    private LinearLayout mDecorationHomeSearchLinear, mDecorationHomeDownCheckLinear, mHomeNotifyLinear;
    private RelativeLayout mDecorationHomeDownCheckRela;
    private Button mDecorationHomeScanBtn, mDecorationHomeCompanyCodeBtn;
    private TextView mHomeCompanyNameTx, mHomeMouldEditTx, mHomeNotifyTx, mHomeTitleTopTx;
    /**
     * The value comes from the SignSwitch field. In onClick 0 opens the sign map and 1 or 2 open
     * the statistics page, while any other value does nothing on tap; setpermission hides the
     * location view when it is 3.
     */
    private int mSignSwitch;
    private RecyclerView mRecyclerGird;
    private FrameWorkItemAdapter mGridAdapter;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mHomeTitleTopLinear;//经过重新绘制的整个设置伸缩后头部导航布局
    private ListViewScroll mMouldList;//模块展示
    /**
     * 经过重新绘制的整个设置伸缩后头部导航布局的高度
     */
    private int mTitleTopHeight;
    /**
     * 在头部导航下方的悬浮菜单布局的高度
     */
    private int mTitleSuspensionHeight;
    /**
     * ArchitectureManagement.getFrameWork fills this list in onCreate before the grid adapter is
     * built around it.
     */
    private ArrayList<FrameWorkEntity> mFrameWorkList = new ArrayList<>();
    private int gongchengguanli, zongjingli, isOpenERP;
    private int nbStatus;
    private int gcjingliStatus, isFree, groupId;
    /**
     * The value is 0 until setpermission parses companyId. onCreate hands groupId and mCompanyId
     * to the grid adapter before getData returns, so the adapter receives whatever these fields
     * hold at that moment.
     */
    private int mCompanyId = 0;//用户所在单位id
    private int wlStatus;//用户物料权限标识

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mation_decoration_fragment_home_main, container, false);
        // The flag is set on the hosting activity's window, so it affects the whole activity and
        // not just this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.title_status_top));
        //架构管理
        mRecyclerGird = (RecyclerView) view.findViewById(R.id.decoration_framework_list);
        // Nested scrolling is turned off so the grid does not intercept scroll gestures meant for
        // the outer pull-to-refresh scroll view.
        mRecyclerGird.setNestedScrollingEnabled(false);
        mMouldList = (ListViewScroll) view.findViewById(R.id.decoration_mould_list);
        mHomeNotifyLinear = (LinearLayout) view.findViewById(R.id.home_notify_linear);
        mHomeNotifyTx = (TextView) view.findViewById(R.id.home_notify_tx);
        mHomeCompanyNameTx = (TextView) view.findViewById(R.id.home_companyname_tx);
        try {
            // If getPackDifferenceUrl returns null, the equals call throws and the catch swallows
            // it. The company name then keeps its layout default.
            if (ProjectDisUtils.getPackDifferenceUrl().equals("ZQXS")) mHomeCompanyNameTx.setText("样例家装");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHomeCompanyNameTx.setOnClickListener(this);
        mHomeTitleTopTx = (TextView) view.findViewById(R.id.home_title_top_tx);
        mHomeTitleTopTx.setOnClickListener(this);
        //头部布局-搜索框
        mDecorationHomeSearchLinear = (LinearLayout) view.findViewById(R.id.decorationhome_search_linear);
        mDecorationHomeSearchLinear.setOnClickListener(this);
        //头部布局-打电话
        mDecorationFragmentHomeCallView = view.findViewById(R.id.decoration_fragment_home_call_view);
        mDecorationFragmentHomeCallView.setOnClickListener(this);
        //头部布局-添加
        mDecorationFragmentHomeAddView = view.findViewById(R.id.decoration_fragment_home_add_view);
        mDecorationFragmentHomeAddView.setOnClickListener(this);
        //遮罩和悬浮布局
        mDecorationHomeView = view.findViewById(R.id.decorationhome_view);
        mDecorationHomeView.setOnClickListener(this);
        //头部布局-人员定位
        mDecorationHomeLocationView = view.findViewById(R.id.home_decoration_location_view);
        mDecorationHomeLocationView.setOnClickListener(this);
        //头部布局-组织架构
        mDecorationHomeOrganizationView = view.findViewById(R.id.home_decoration_organization_view);
        mDecorationHomeOrganizationView.setOnClickListener(this);
        //头部布局-扫一扫
        mDecorationHomeScanView = view.findViewById(R.id.home_decoration_scan_view);
        mDecorationHomeScanView.setOnClickListener(this);
        mDecorationHomeDownCheckRela = (RelativeLayout) view.findViewById(R.id.decorationhome_down_check_rela);
        Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.decorationhome_down_check_rela));//悬浮锐角矩形布局
        mDecorationHomeDownCheckLinear = (LinearLayout) view.findViewById(R.id.decorationhome_down_check_linear);
        //mDecorationHomeDownCheckLinear背景图片
        Bitmap homeDownCheckIcon = Utils.readBitMap(getActivity(), R.mipmap.decorationhome_down_check_icon);
        // The dropdown background is decoded from a mipmap at runtime through Utils.readBitMap and
        // wrapped in a BitmapDrawable.
        mDecorationHomeDownCheckLinear.setBackgroundDrawable(new BitmapDrawable(homeDownCheckIcon));
        //扫一扫
        mDecorationHomeScanBtn = (Button) view.findViewById(R.id.decorationhome_scan_btn);
        mDecorationHomeScanBtn.setOnClickListener(this);
        //查看邀请码
        mDecorationHomeCompanyCodeBtn = (Button) view.findViewById(R.id.decorationhome_companycode_btn);
        mDecorationHomeCompanyCodeBtn.setOnClickListener(this);
        mHomeMouldEditTx = (TextView) view.findViewById(R.id.homemould_edit_tx);
        mHomeMouldEditTx.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled. A pull-up has nothing to load, and onPullUpToRefresh
        // simply ends it.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        // The framework list must be filled before the adapter is created, because the adapter is
        // given this same list instance.
        ArchitectureManagement.getFrameWork(mFrameWorkList);
        // The grid has two columns and vertical scrolling disabled. The RecyclerView therefore
        // lays out every item at full height and the outer scroll view does all the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        // FrameWorkItemDecoration adds one pixel on the right and bottom of each cell, which draws
        // thin gaps between columns and rows.
        mRecyclerGird.addItemDecoration(new FrameWorkItemDecoration());
        mGridAdapter = new FrameWorkItemAdapter(getActivity(), mFrameWorkList, groupId, mCompanyId);
        mRecyclerGird.setAdapter(mGridAdapter);
        mHomeTitleTopLinear = (LinearLayout) view.findViewById(R.id.home_titletop_linear);
        // A size-0 UNSPECIFIED spec lets each layout report its natural height before the first
        // layout pass. The heights are measured only once here, so later size changes of these
        // layouts are not reflected in the scroll threshold.
        int titleTopW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int titleTopH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHomeTitleTopLinear.measure(titleTopW, titleTopH);
        mTitleTopHeight = mHomeTitleTopLinear.getMeasuredHeight();
        mDecorationHomeDownCheckRela.measure(titleTopW, titleTopH);
        mTitleSuspensionHeight = mDecorationHomeDownCheckRela.getMeasuredHeight();
        ScrollView refreshableView = mScrollView.getRefreshableView();
        // Any exception thrown while registering the scroll listener is swallowed. In that case
        // the header simply does not fade and the dropdown never auto-shows on scroll.
        try {
            refreshableView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The dropdown appears once the header has scrolled far enough. For example,
                    // with a header of 300, a dropdown of 200 and a status bar of 60, 300 -
                    // scrollY <= 140 holds from scrollY 160 onward, and below that it is hidden.
                    if ((mTitleTopHeight - scrollY) <= (mTitleSuspensionHeight - Utils.getStatusBarHeight(getActivity()))) {
                        mDecorationHomeDownCheckRela.setVisibility(View.VISIBLE);
                    } else {
                        mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                    }
                    // Header button backgrounds fade linearly with scroll as alpha = 255 -
                    // scrollY, so scrollY 100 gives alpha 155. From 255 onward they are fully
                    // transparent, and at 0 or a negative overscroll they are fully opaque.
                    if (scrollY > 0) {
                        if (scrollY >= 0xff) {
                            mDecorationHomeLocationView.getBackground().setAlpha(0x00);
                            mDecorationHomeOrganizationView.getBackground().setAlpha(0x00);
                            mDecorationHomeScanView.getBackground().setAlpha(0x00);
                            mDecorationHomeSearchLinear.getBackground().setAlpha(0x00);
                        } else {
                            mDecorationHomeLocationView.getBackground().setAlpha(0xff - scrollY);
                            mDecorationHomeOrganizationView.getBackground().setAlpha(0xff - scrollY);
                            mDecorationHomeScanView.getBackground().setAlpha(0xff - scrollY);
                            mDecorationHomeSearchLinear.getBackground().setAlpha(0xff - scrollY);
                        }
                    } else {
                        mDecorationHomeLocationView.getBackground().setAlpha(0xff);
                        mDecorationHomeOrganizationView.getBackground().setAlpha(0xff);
                        mDecorationHomeScanView.getBackground().setAlpha(0xff);
                        mDecorationHomeSearchLinear.getBackground().setAlpha(0xff);
                    }
                }
            });
        } catch (Exception e) {
        }
        // The loading dialog is dismissed at the top of both onSuccess and onFailure, so any reply
        // clears it.
        setLoadingDiaLog(true);
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only a logged-in user triggers a reload. The camera address, watermark and
            // top-colour preferences are blanked first; setpermission writes most of them back
            // when the 355 reply arrives.
            if (Utils.isUser(getActivity())) {
                Config.setCameraProjectAddress(getContext(), "");
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_nodename", "");
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_ex_companyname", "");//ex分公司名称
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShow_ContinuityCameraWaterMarkTitleContent4", 0);//是否显示logo水印
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark_logo", "");//水印logo
                SharePreferencesUtils.setBasePreferencesStr(getActivity(), "TopBackgroudColor", "");//顶部背景色
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShow_ContinuityCameraWaterMarkTitleContent_NEW", 0);//是否显示分类水印
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            // The millisecond timestamp makes each URL unique. The body comes from
            // LoginUtils.getLoginFromModel, and requireActivity throws IllegalStateException if
            // the fragment is detached, which is rethrown here as a RuntimeException.
            _Volley().volleyStringRequest_POST("/mobileHandle/ccuser/newusrmain.ashx?action=list&t=" + new Date().getTime(), 355, LoginUtils.getLoginFromModel(requireActivity()), this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The call dialog shows the service number name and dials Utils.getServicePhoneNumber
            // only on the positive button. The negative button just closes the dialog.
            case R.id.decoration_fragment_home_call_view://打电话
                new AlertDialog(getActivity()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name)).setMsg("官方" + Utils.getServicePhoneNumberName()).setPositiveButton("立即拨打",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialPhoneConstants.getInstance().setDial(getActivity(), Utils.getServicePhoneNumber());
                            }
                        }).setNegativeButton("暂不需要", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                break;
            case R.id.decoration_fragment_home_add_view://添加
                // The add button toggles the dropdown, and the mask view below only closes it.
                if (mDecorationHomeDownCheckRela.getVisibility() == View.GONE) {
                    mDecorationHomeDownCheckRela.setVisibility(View.VISIBLE);
                } else {
                    mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                }
                break;
            case R.id.decorationhome_view://遮罩
                mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                break;
            case R.id.home_companyname_tx://公司切换布局
            case R.id.home_title_top_tx:
                // Request code 293 is matched in onActivityResult, where result code 291 triggers
                // a full reload.
                if (companySize == 0) {//多个公司
                    Intent intent = new Intent(getActivity(), ChoseCompanyActivity.class);
                    startActivityForResult(intent, 293);
                }
                break;
            case R.id.home_decoration_location_view://人员定位：0打开签到地图页面，1和2打开统计页面
                // Case 0 opens the sign map with a neutral bundle: id 0, num 2, zero coordinates,
                // an empty company name and an empty wifi MAC list.
                switch (mSignSwitch) {
                    case 0:
                        Intent intent = new Intent(getActivity(), SignAMapProjecCustActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", 0);
                        bundle.putInt("num", 2);
                        bundle.putInt("isAddMac", 0);
                        bundle.putDouble("latitude", 0.d);
                        bundle.putDouble("longitude", 0.d);
                        bundle.putInt("salaryRange", 0);
                        bundle.putString("companyName", "");
                        intent.putExtra("data", bundle);
                        intent.putExtra("wifiMac", new ArrayList<String>());
                        startActivity(intent);
                        break;
                    case 1:
                    case 2:
                        startActivity(new Intent(v.getContext(), PunchTheClockStatisticsActivity.class));
                        break;
                }
                break;
            case R.id.home_decoration_organization_view://组织架构
                // A user who is not logged in has the shared Utils.loginError set to 5 before the
                // login screen opens. The scan view below follows the same pattern.
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                } else {
                    startActivity(new Intent(v.getContext(), DecorationOrganizationActivity.class));
                }
                break;
            case R.id.home_decoration_scan_view://扫一扫
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                } else {
                    Intent intent3 = new Intent(getActivity(), CaptuActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("num", 1);
                    intent3.putExtra("data", bundle3);
                    startActivity(intent3);
                }
                break;
            case R.id.decorationhome_search_linear://搜索
                startActivity(new Intent(getActivity(), HomeNewSearchActivity.class));
                break;
            case R.id.decorationhome_scan_btn://扫一扫
                // This opens the same scanner with num 1 as the header scan view. Unlike that
                // branch, it does not check login first.
                Intent intent3 = new Intent(getActivity(), CaptuActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("num", 1);
                intent3.putExtra("data", bundle3);
                startActivity(intent3);
                break;
            case R.id.decorationhome_companycode_btn://查看邀请码
                Intent intent3_1 = new Intent(v.getContext(), CompanyCodeActivity.class);
                // The company id passed here is the one parsed by setpermission, so it is 0 until
                // the first 355 success.
                intent3_1.putExtra("id", mCompanyId);
                startActivity(intent3_1);
                break;
            case R.id.homemould_edit_tx://首页模块编辑
                // setpermission sets permission_params_main_role to 1 when the reply has no
                // groups. Such users get the call prompt instead of the module editor.
                if (Utils.getPermission(getActivity(), "permission_params_main_role")) {
                    new AlertDialog(getActivity()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name)).setMsg("您还没有任何身份，添加更多模板，请致电官方" + Utils.getServicePhoneNumberName())
                            .setPositiveButton("立即拨打", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialPhoneConstants.getInstance().setDial(getActivity(), Utils.getServicePhoneNumber());
                                }
                            }).setNegativeButton("暂不需要", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                } else {
                    // The editor is configured through the static IsLongClick field, set to C,
                    // plus extras carrying clientStatus, the current groups and the modulars list.
                    DecorationAllApplicationActivity.IsLongClick = "C";
                    Intent intent1 = new Intent();
                    intent1.putExtra("client", clientStatus);
                    intent1.putExtra("modular_home", homEntity);
                    intent1.putExtra("modular", modulars);
                    intent1.setClass(getActivity(), DecorationAllApplicationActivity.class);
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the main data and is also the only place in this class that requests
        // the per-module counts tagged 5714.
        setLoadingDiaLog(true);
        getData();
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/ccuser/newusrmain.ashx?action=getcount", 5714, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing to page in, so the pull-up is ended at once to hide the footer.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String data, int status) {
        setLoadingDiaLog(false);
        // The refresh state is cleared for every tag, so the order in which 355, 357 and 5714
        // replies arrive does not matter for the spinner.
        mScrollView.onRefreshComplete();
        if (status == 355) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                setpermission(data);
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
        } else if (status == 357) {
            JSONObject json = Utils.jsonIsTrue(data);
            if (json.getIntValue("status") == 200) {
                setComapany(data);
            } else {
                DialogBox.alert(getActivity(), json.getString("msg"));
            }
        } else if (status == 5714) {//各模块或群组的数量
            JSONObject object = Utils.jsonIsTrue(data);
            if (object.getIntValue("status") == 200) {
                JSONObject dataobj = object.getJSONObject("data");
                // The loading dialog and the refresh state have already been cleared above, so an
                // empty data object or an unloaded module list returns without further UI work.
                if (dataobj == null || modulars == null) return;
                // A missing rows field parses to null, which skips the merge but still rebuilds
                // the adapter.
                JSONArray jsonArray = JSON.parseArray(dataobj.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each count row is matched by dataId. Within each group only the first
                        // matching index is updated: a row with dataId 12 and dataCount 3 against
                        // dataIds [5, 12, 12] sets only dataCount[1] to 3.
                        JSONObject countJson = JSON.parseObject(jsonArray.get(i) + "");
                        for (int j = 0; j < homEntity.size(); j++) {
                            Home home = homEntity.get(j);
                            for (int k = 0; k < home.getDataIdList().length; k++) {
                                if (home.getDataIdList()[k] == countJson.getIntValue("dataId")) {
                                    home.dataCount[k] = countJson.getIntValue("dataCount");
                                    break;
                                }
                            }
                            // The same Home object is put back; the count has already been written
                            // into its array in place.
                            homEntity.set(j, home);
                        }
                        // For modulars, the first module whose dataIds equals the row's dataId
                        // takes its dataCount and the scan stops there.
                        for (int j = 0; j < modulars.size(); j++) {
                            HomeModular mou = modulars.get(j);
                            if (mou.dataIds == countJson.getIntValue("dataId")) {
                                mou.dataCount = countJson.getIntValue("dataCount");
                                break;
                            }
                            modulars.set(j, mou);
                        }
                    }
                }
                try {
                    // A new adapter is attached instead of notifying the old one, so the list
                    // re-reads both homEntity and modulars.
                    mMouldList.setAdapter(new DecorationHomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1, DynamicView.dynamicWidth(getActivity()), clientStatus));
                } catch (Exception e) {
                    Log.e("FragmentHome", e.toString());
                }
            } else {
                DialogBox.alert(getActivity(), object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object data, int status) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        try {
            // Utils.loadee is called with the current username. setpermission writes modulars to a
            // per-user private file named after that username.
            modulars = Utils.loadee(getContext(), Utils.getUsername(getActivity()));
            if (modulars == null) {
                modulars = new ArrayList<>();
                // A trailing entry with id -1 and title 全部 is appended in both branches. The cache
                // file is written before setpermission appends its own trailing entry, so the
                // entry has to be added here again.
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            } else {
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            }
            try {
                mMouldList.setAdapter(new DecorationHomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1, DynamicView.dynamicWidth(getActivity()), clientStatus));
            } catch (Exception e) {
                Log.e("FragmentHome", e.toString());
            }
            // The company name saved by setComapany under choseeeCompanyStr is restored to both
            // title views when it is not empty.
            if (!TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"))) {
                mHomeCompanyNameTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
                mHomeTitleTopTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast is shown whatever the failed request was, because the status argument is not
        // consulted.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * The pics argument is stored in iconStr. Entries with id and dataIds of -1 are the trailing
     * 全部 items.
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

    private void setpermission(String data) {
        // fastjson's getIntValue returns 0 for a missing key, so absent flags read as 0 throughout
        // this method.
        JSONObject object = JSON.parseObject(data);
        jianliStatus = object.getIntValue("jianliStatus");
        wlStatus = object.getIntValue("wlStatus");
        cloudStatus = object.getIntValue("cloudStatus");
        // Utils.cloudreg is static, so every screen that reads it sees the latest cloudStatus.
        Utils.cloudreg = cloudStatus;
        clientStatus = object.getIntValue("clientStatus");
        jingliStatus = object.getIntValue("jingliStatus");
        nbStatus = object.getIntValue("nbStatus");
        gongchengguanli = object.getIntValue("gongchengguanli");
        zongjingli = object.getIntValue("zongjingli");
        isOpenERP = object.getIntValue("isOpenERP");
        isapplyStatus = object.getIntValue("isapplyStatus");
        gcjingliStatus = object.getIntValue("gongchengjingli");
        isFree = object.getIntValue("isFree");
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_nb", nbStatus);
        // A server-driven popup is shown when isWindow is 1, using the title, content and news
        // identifiers from the reply.
        if (object.getIntValue("isWindow") == 1) {
            HomePopupUtils.mProcessBuilder(getActivity(), object.getString("title"), object.getString("content"), object.getIntValue("newsId"), object.getString("newstype"), object.getIntValue("newstypeId"));
        }
        if (object.getIntValue("isRemind") == 1) {
            // The renewal notice is rendered as HTML and cannot be cancelled, so the user must
            // press the button to dismiss it.
            new AlertDialog(getActivity()).builder().setTitle("续交服务费通知").setMsgHtml(object.getString("remindStr")).setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        notifyContent = object.getString("noticestr");
        // The marquee scroll needs a single line, the selected state and focusability all set
        // together. Tapping the bar shows the full text, and the listener reads notifyContent at
        // click time, so it shows the latest notice.
        if (!TextUtils.isEmpty(notifyContent)) {
            if (mHomeNotifyTx != null) {
                mHomeNotifyTx.setText(notifyContent);
                mHomeNotifyTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mHomeNotifyTx.setSingleLine(true);
                mHomeNotifyTx.setSelected(true);
                mHomeNotifyTx.setFocusable(true);
                mHomeNotifyTx.setFocusableInTouchMode(true);
            }
            mHomeNotifyLinear.setVisibility(View.VISIBLE);
            mHomeNotifyLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogBox.alert(getActivity(), notifyContent);
                }
            });
        } else {
            mHomeNotifyLinear.setVisibility(View.GONE);
        }
        groupId = object.getIntValue("groupId");
        mCompanyId = object.getIntValue("companyId");
        mSignSwitch = object.getIntValue("SignSwitch");
        // INVISIBLE hides the location button but keeps its space in the header row.
        if (mSignSwitch == 3) {
            mDecorationHomeLocationView.setVisibility(View.INVISIBLE);
        } else {
            mDecorationHomeLocationView.setVisibility(View.VISIBLE);
        }
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "TopBackgroudColor", object.getString("TopBackgroudColor"));//顶部背景色
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_signphoto", object.getIntValue("isPhoto"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_nb", nbStatus);
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companyname", object.getString("choseChilCompanyName"));//公司名称
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "realName", object.getString("realName"));//当前用户真实名称
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark", object.getString("waterMark"));//水印
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companycode", object.getString("companyCode"));//邀请码
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companyisfree", isFree);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isSignEditWifi", object.getIntValue("isAddMac"));//是否能添加统计的mac地址
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClientStatus", clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectManager", jingliStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isProjectExManager", object.getIntValue("jingli"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClient", clientStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_iswl", wlStatus);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_localBranchOfficeInfo", object.getIntValue("localBranchOfficeInfo"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "innerUserId", object.getIntValue("innerUserId"));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "localInnerUserId", object.getIntValue("localInnerUserId"));
        // A value of 0 means no limit was sent, so the default of 50 is stored. For example, 0
        // stores 50 and 20 stores 20.
        int isLimitUploadSize = object.getIntValue("isLimitUploadSize");//0时取默认值50
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "FileSize", (isLimitUploadSize == 0 ? 50 : isLimitUploadSize));
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShow_ContinuityCameraWaterMarkTitleContent_NEW", object.getIntValue("singleWatermark"));//是否显示分类水印
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "isShowLZ", object.getIntValue("isShowLZ"));

        // name and value are parallel arrays of 12 entries, where index i of one pairs with index
        // i of the other. Note that custom_params_materialsStr takes stuffUserStr and
        // custom_params_budget takes budgetUserStr.
        String name[] = {"custom_params_clerkStr", "custom_params_designStr", "custom_params_gcStr",
                "custom_params_jlStr", "custom_params_serviceStr", "custom_params_exStr", "custom_params_clerkManagerStr",
                "custom_params_designManagerStr", "custom_params_serviceManagerStr", "custom_params_gcManagerStr", "custom_params_materialsStr", "custom_params_budget"};
        String value[] = {object.getString("clerkStr"), object.getString("designStr"),
                object.getString("gcStr"), object.getString("jlStr"),
                object.getString("serviceStr"), object.getString("exStr"), object.getString("clerkManagerStr"),
                object.getString("designManagerStr"), object.getString("serviceManagerStr"), object.getString("gcManagerStr"),
                object.getString("stuffUserStr"), object.getString("budgetUserStr")};
        Utils.setCustomName(getActivity(), name, value);
        // Any non-zero isIPMobileRole is stored as 1. The isSign flag below is collapsed the same
        // way.
        if (object.getIntValue("isIPMobileRole") == 0) {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 0);
        } else {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 1);
        }
        if (object.getIntValue("isSign") == 0) {
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", 0);
        } else {
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign", 1);
        }

        {
            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_sms_keyname", object.getString("companykeyname"));//公司信息推送关键词
            SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_watermark_logo", object.getString("logo"));//水印logo地址
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShow_ContinuityCameraWaterMarkTitleContent4", object.getIntValue("isShowWaterMarkLogo"));//是否显示logo水印
            PermissionUtils.setSignPermission(getActivity(), "permission_params_main_branchOfficeInfo", object.getIntValue("branchOfficeInfo"));//是否显示分公司权限
            PermissionUtils.setSignPermission(getActivity(), "permission_params_main_isflow", object.getIntValue("isShowFlow"));//是否显示流程

            // PermissionTable receives the whole reply object. The static Config fields that
            // follow are overwritten on every reply and become null when their keys are missing.
            PermissionTable.setPermissionTable(getActivity(), object);
            Config.QW_APPID = object.getString("qwappid");
            Config.QW_AGENTID = object.getString("qwagentid");
            Config.QW_SCHEMA = object.getString("qwschema");
        }

        // The title is set from the reply here, but the 357 reply handled by setComapany may
        // replace it.
        mHomeCompanyNameTx.setText(object.getString("choseChilCompanyName"));
        mHomeTitleTopTx.setText(object.getString("choseChilCompanyName"));

        // The company list is requested only after a successful main reply, so setComapany always
        // runs after setpermission.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/company/company.ashx?action=chonsecompanylist", 357, this);
        homEntity.clear();
        JSONObject groupobj = object.getJSONObject("group");
        JSONArray groupArr = JSON.parseArray(groupobj.getString("rows"));
        if (groupArr != null) {
            for (int i = 0; i < groupArr.size(); i++) {
                JSONObject jsondata = JSON.parseObject(groupArr.get(i) + "");
                JSONArray chilArr = JSON.parseArray(jsondata.getString("chilRows"));
                if (chilArr != null) {
                    // Groups without chilRows are skipped entirely. For the others, six arrays are
                    // sized to the child count and filled by index.
                    ids = new int[chilArr.size()];
                    int dataCount[] = new int[chilArr.size()];
                    dataIds = new int[chilArr.size()];
                    menucode = new String[chilArr.size()];
                    pics = new String[chilArr.size()];
                    names = new String[chilArr.size()];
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
                    int standard = 3;
                    // The cell count is padded up to a multiple of 3: 7 children give 7 + (3 - 1)
                    // = 9, 6 stay 6, and 0 stays 0 because 0 % 3 == 0.
                    if (ids.length % standard == 0) {
                        standard = ids.length;
                    } else {
                        standard = ids.length + ((standard - (ids.length % standard)));
                    }
                    entity = new Home(jsondata.getString("title"), jsondata.getString("remark"), ids, dataIds, pics, names, menucode, standard);
                    entity.setMinePics(ids);
                    // The counts are assigned to the public field and are later overwritten in
                    // place by the 5714 handler.
                    entity.dataCount = dataCount;
                    homEntity.add(entity);
                }
            }
        }

        // A fresh list is built from the default role's modules in defaultMainData.chilRows, which
        // replaces any list loaded on failure.
        modulars = new ArrayList<>();
        JSONObject defaultMainData = object.getJSONObject("defaultMainData");//默认角色对应的模块
        JSONArray defaultDataJa = JSON.parseArray(defaultMainData.getString("chilRows"));
        if (defaultDataJa != null) {
            for (int j = 0; j < defaultDataJa.size(); j++) {
                JSONObject chidata = JSON.parseObject(defaultDataJa.get(j) + "");
                modulars.add(getEntity(chidata.getIntValue("id"), chidata.getIntValue("dataId"), chidata.getString("menucode"), chidata.getString("icon"), chidata.getString("title"), chidata.getIntValue("dataCount")));
            }
        }
        if (homEntity.size() == 0) {
            Utils.setPermission(getActivity(), "permission_params_main_role", 1);
        } else {
            Utils.setPermission(getActivity(), "permission_params_main_role", 0);
        }
        FileOutputStream out;
        ObjectOutputStream objOs;
        try {
            // Mode 0 is Context.MODE_PRIVATE. The list is serialized before the trailing edit
            // entry is appended, so the cache holds only server modules. Write errors are printed
            // and otherwise ignored.
            out = getActivity().openFileOutput("cloudeemodular" + Utils.getUsername(getActivity()) + ".txt", 0);
            objOs = new ObjectOutputStream(out);
            objOs.writeObject(modulars);
            objOs.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trailing edit entry uses menucode - and the icon icon_home_edit_n, so the module
        // list always ends with it after a successful load.
        modulars.add(getEntity(-1, -1, "-", "icon_home_edit_n", "全部", 0));
        try {
            mMouldList.setAdapter(new DecorationHomeAdapter(getActivity(), homEntity, R.layout.home_view_item, modulars, 1, DynamicView.dynamicWidth(getActivity()), clientStatus));
            // Config.getAMapKey shares this try block with the adapter call, so an adapter
            // exception skips it.
            Config.getAMapKey();
        } catch (Exception e) {
            Log.e("FragmentHome", e.toString());
        }
        // The inspection role mirrors nbStatus, and the static Utils.ISSEARCH takes the material
        // flag.
        Utils.setPermission(getActivity(), "permission_params_inspection_role", nbStatus);
        Utils.ISSEARCH = wlStatus;
    }

    private void setComapany(String data) {
        // The company list is rebuilt from data.rows on every 357 reply, and only the first row is
        // marked as checked.
        JSONObject companyResult = Utils.jsonIsTrue(data);
        JSONObject companyData = JSON.parseObject(companyResult.getString("data"));
        JSONArray companyRows = JSON.parseArray(companyData.getString("rows"));
        editionlist.clear();
        if (companyRows != null) {
            for (int i = 0; i < companyRows.size(); i++) {
                JSONObject companyJson = JSON.parseObject(companyRows.get(i) + "");
                GroupEdition companys = new GroupEdition();
                if (i == 0) {
                    companys.ischeck = true;
                } else {
                    companys.ischeck = false;
                }
                companys.id = companyJson.getIntValue("id");
                companys.company = companyJson.getString("companyName");
                companys.companyCode = companyJson.getString("companyCode");
                editionlist.add(companys);
            }
        }
        // With no companies, both titles show the app name and companySize 1 disables the chooser.
        if (editionlist.size() == 0) {
            mHomeCompanyNameTx.setText(getResources().getString(R.string.activity_name));
            mHomeTitleTopTx.setText(getResources().getString(R.string.activity_name));
            companySize = 1;
        } else {
            // One switch icon, bounded to 33dp square, is set as the right drawable on both title
            // views.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_home_decoration_switch_n);
            drawable.setBounds(0, 0, Utils.dip2px(getActivity(), 33), Utils.dip2px(getActivity(), 33));
            mHomeCompanyNameTx.setCompoundDrawables(null, null, drawable, null);
            mHomeTitleTopTx.setCompoundDrawables(null, null, drawable, null);
            String companyCodeStr = companyData.getString("companyCode");
            // A group company always gets companySize 0. A non-group company gets 0 only when
            // companyCode is non-empty, and otherwise gets 1. The chosen name is saved for
            // onFailure only when the code is non-empty.
            if (companyData.getIntValue("isGroup") == 1) {
                if (companyCodeStr == null) {
                    companyCodeStr = "";
                }
                if (!companyCodeStr.equals("")) {
                    mHomeCompanyNameTx.setText(companyData.getString("choseChilCompanyName"));
                    mHomeTitleTopTx.setText(companyData.getString("choseChilCompanyName"));
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseeeCompanyStr", companyData.getString("choseChilCompanyName"));
                    companySize = 0;
                } else {
                    companySize = 0;
                }
            } else {
                if (companyCodeStr != null && !companyCodeStr.equals("")) {
                    mHomeCompanyNameTx.setText(companyData.getString("choseChilCompanyName"));
                    mHomeTitleTopTx.setText(companyData.getString("choseChilCompanyName"));
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseeeCompanyStr", companyData.getString("choseChilCompanyName"));
                    companySize = 0;
                } else {
                    companySize = 1;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the chooser started with 293 returns result code 291.
        if (requestCode == 293 && resultCode == 291) {
            getData();
        }
    }

    /**
     * The decoration leaves a one-pixel gap on the right and bottom of every cell, which draws the
     * grid dividers between cells.
     */
    class FrameWorkItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 1, 1);
        }
    }
}
