/*
 * Drives a home screen fragment: it inflates the header and module list, then requests the role
 * and menu payload under request code 355. A status-200 reply goes to setpermission, which stores
 * permission flags in shared preferences, fills the notice marquee and titles, rebuilds the module
 * groups, saves the default modules to a per-user file and, for logged-in users, requests the
 * company list under code 357. setComapany reads that list and sets companySize, which decides
 * whether tapping the title opens the company chooser. A scroll listener fades header icons and
 * toggles the floating quick-action panel, and onFailure falls back to stored data.
 */
package com.mobile.cloudcubic.fragment.haier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierHomeModularAdapter;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.HomePopupUtils;
import com.mobile.cloudcubic.fragment.decoration.DecorationAllApplicationActivity;
import com.mobile.cloudcubic.fragment.decoration.DecorationOrganizationActivity;
import com.mobile.cloudcubic.fragment.decoration.adapter.ArchitectureManagement;
import com.mobile.cloudcubic.fragment.decoration.adapter.FrameWorkItemAdapter;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;
import com.mobile.cloudcubic.free.enterprise.CompanyCodeActivity;
import com.mobile.cloudcubic.home.ChoseCompanyActivity;
import com.mobile.cloudcubic.home.HomeNewSearchActivity;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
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
 * Receives pull-to-refresh callbacks for the outer scroll view and click callbacks for every
 * header control; network replies arrive in onSuccess and onFailure with the request code they
 * were sent under.
 */
public class FragmentDecorationHaierHome extends NoBarBaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    /**
     * companySize is written only by setComapany and read in onClick: 0 lets a tap on either
     * company title open the chooser, and any other value ignores the tap.
     */
    private int nbStatus,wlStatus,companySize;
    /**
     * Parallel per-group arrays rebuilt for each group in setpermission, so after a load these
     * fields point at the arrays of the last group parsed.
     */
    private int[] ids,dataIds;
    private String[] menucode,pics,names;
    private Home entity;
    private ArrayList<HomeModular> modulars;
    /**
     * One Home per server group that has child rows; cleared and refilled on every successful
     * load, then handed to the list adapter and to the all-applications screen.
     */
    private ArrayList<Home> homEntity=new ArrayList<>();
    private ListViewScroll mMouldList;
    private RecyclerView mRecyclerGird;
    private FrameWorkItemAdapter mGridAdapter;
    /**
     * Copied from the payload in setpermission. groupId and mCompanyId still hold their defaults,
     * or values from an earlier load, when the grid adapter is built in onCreate.
     */
    private int cloudStatus,clientStatus,jianliStatus,jingliStatus,gcjingliStatus,mCompanyId,groupId,isOpenERP, isapplyStatus,zongjingli,gongchengguanli,isFree;
    private List<GroupEdition> editionlist = new ArrayList<>();
    private LinearLayout mHomeNotifyLinear,mHomeTitleTopLinear,mDecorationHomeDownCheckLinear,mDecorationHomeSearchLinear;
    private RelativeLayout mDecorationHomeDownCheckRela;
    private TextView mHomeNotifyTx,mHomeCompanyNameTx,mHomeTitleTopTx,mHomeMouldEditTx;
    private Button mDecorationHomeScanBtn,mDecorationHomeCompanyCodeBtn;
    private String notifyContent;
    private View mDecorationFragmentHomeCallView,mDecorationFragmentHomeAddView,mDecorationHomeView,mDecorationHomeLocationView,mDecorationHomeOrganizationView,mDecorationHomeScanView;
    /**
     * The two heights are measured once in onCreate and drive the scroll threshold; mSignSwitch
     * comes from the payload and selects what the location button does.
     */
    private int mTitleTopHeight,mTitleSuspensionHeight,mSignSwitch;
    /**
     * Filled by ArchitectureManagement.getFrameWork before the grid adapter is created, so the
     * adapter sees the entries on its first bind.
     */
    private ArrayList<FrameWorkEntity> mFrameWorkList=new ArrayList<>();
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mation_decoration_haier_fragment_home_main, container,false);
        // With a translucent status bar the layout draws beneath it; the top spacer view is then
        // handed to Utils.initAfterSetContentView to account for that.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Utils.initAfterSetContentView(getActivity(),view.findViewById(R.id.title_status_top));
        mRecyclerGird=(RecyclerView)view.findViewById(R.id.decoration_framework_list);
        // The grid sits inside the outer ScrollView; turning off nested scrolling here, and
        // vertical scrolling in the layout manager below, lets the outer view take every scroll
        // gesture.
        mRecyclerGird .setNestedScrollingEnabled(false);
         mMouldList=(ListViewScroll)view.findViewById(R.id.decoration_mould_list);
        mHomeNotifyLinear=(LinearLayout)view.findViewById(R.id.home_notify_linear);
        mHomeNotifyTx=(TextView)view.findViewById(R.id.home_notify_tx);
        mHomeCompanyNameTx=(TextView)view.findViewById(R.id.home_companyname_tx);
        // Any exception from the package check is printed and the layout's default title text
        // stays in place.
        try {
            if (ProjectDisUtils.getPackDifferenceUrl().equals("ZQXS")) {
                mHomeCompanyNameTx.setText("装企先生");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mHomeCompanyNameTx.setOnClickListener(this);
        mHomeTitleTopTx=(TextView)view.findViewById(R.id.home_title_top_tx);
        mHomeTitleTopTx.setOnClickListener(this);
        mDecorationHomeSearchLinear=(LinearLayout)view.findViewById(R.id.decorationhome_search_linear);
        mDecorationHomeSearchLinear.setOnClickListener(this);
        mDecorationFragmentHomeCallView=view.findViewById(R.id.decoration_fragment_home_call_view);
        mDecorationFragmentHomeCallView.setOnClickListener(this);
        mDecorationFragmentHomeAddView=view.findViewById(R.id.decoration_fragment_home_add_view);
        mDecorationFragmentHomeAddView.setOnClickListener(this);
        mDecorationHomeView=view.findViewById(R.id.decorationhome_view);
        mDecorationHomeView.setOnClickListener(this);
        mDecorationHomeLocationView=view.findViewById(R.id.home_decoration_location_view);
        mDecorationHomeLocationView.setOnClickListener(this);
        mDecorationHomeOrganizationView=view.findViewById(R.id.home_decoration_organization_view);
        mDecorationHomeOrganizationView.setOnClickListener(this);
        mDecorationHomeScanView=view.findViewById(R.id.home_decoration_scan_view);
        mDecorationHomeScanView.setOnClickListener(this);
        mDecorationHomeDownCheckRela=(RelativeLayout)view.findViewById(R.id.decorationhome_down_check_rela);
        // The floating panel receives the same status-bar treatment as the top spacer, since it
        // also sits at the top of the translucent window.
        Utils.initAfterSetContentView(getActivity(),view.findViewById(R.id.decorationhome_down_check_rela));
        mDecorationHomeDownCheckLinear=(LinearLayout)view.findViewById(R.id.decorationhome_down_check_linear);
        // The panel background is a bitmap decoded through Utils.readBitMap and wrapped in a
        // BitmapDrawable rather than a resource reference.
        Drawable drawable = new BitmapDrawable(Utils.readBitMap(getActivity(), R.mipmap.decorationhome_down_check_icon));
        mDecorationHomeDownCheckLinear.setBackgroundDrawable(drawable);
        mDecorationHomeScanBtn=(Button)view.findViewById(R.id.decorationhome_scan_btn);
        mDecorationHomeScanBtn.setOnClickListener(this);
        mDecorationHomeCompanyCodeBtn=(Button)view.findViewById(R.id.decorationhome_companycode_btn);
        mDecorationHomeCompanyCodeBtn.setOnClickListener(this);
        mHomeMouldEditTx=(TextView)view.findViewById(R.id.homemould_edit_tx);
        mHomeMouldEditTx.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads data; pull-up just ends the
        // refresh in onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        ArchitectureManagement.getFrameWork(mFrameWorkList);
        // Two columns; canScrollVertically returning false keeps the grid from scrolling on its
        // own so every row is laid out inside the outer ScrollView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        FrameWorkItemDecoration frameWorkItemDecoration=new FrameWorkItemDecoration();
        mRecyclerGird.addItemDecoration(frameWorkItemDecoration);
        mGridAdapter=new FrameWorkItemAdapter(getActivity(),mFrameWorkList,groupId,mCompanyId);
        mRecyclerGird.setAdapter(mGridAdapter);
        mHomeTitleTopLinear=(LinearLayout)view.findViewById(R.id.home_titletop_linear);
        // A size of 0 with UNSPECIFIED mode asks each view for its natural height before layout
        // has run; the heights are taken once, so later size changes do not move the scroll
        // threshold.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mHomeTitleTopLinear.measure(w, h);
        mTitleTopHeight =mHomeTitleTopLinear.getMeasuredHeight();
        mDecorationHomeDownCheckRela.measure(w, h);
        mTitleSuspensionHeight=mDecorationHomeDownCheckRela.getMeasuredHeight();
        ScrollView refreshableView=mScrollView.getRefreshableView();
        try {
            // Any exception while registering the listener is swallowed, which leaves the page
            // without the panel toggle and the icon fading.
            refreshableView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The panel appears once the visible part of the header (mTitleTopHeight minus
                    // scrollY) is no taller than the panel height minus the status bar. With a 300
                    // px header, a 200 px panel and a 60 px status bar, the threshold is 140, so
                    // the panel shows from scrollY 160 onward.
                    if (mTitleTopHeight-scrollY<=mTitleSuspensionHeight-Utils.getStatusBarHeight(getActivity())){
                        mDecorationHomeDownCheckRela.setVisibility(View.VISIBLE);
                    }else{
                        mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                    }
                    // Icon backgrounds fade linearly with scroll: scrollY 100 gives alpha 155,
                    // scrollY of 255 or more clamps to 0, and scrollY of 0 or less restores full
                    // 255.
                    if (scrollY>0){
                        if (scrollY>=255){
                            mDecorationHomeLocationView.getBackground().setAlpha(0);
                            mDecorationHomeOrganizationView.getBackground().setAlpha(0);
                            mDecorationHomeScanView.getBackground().setAlpha(0);
                            mDecorationHomeSearchLinear.getBackground().setAlpha(0);
                        }else{
                            mDecorationHomeLocationView.getBackground().setAlpha(255-scrollY);
                            mDecorationHomeOrganizationView.getBackground().setAlpha(255-scrollY);
                            mDecorationHomeScanView.getBackground().setAlpha(255-scrollY);
                            mDecorationHomeSearchLinear.getBackground().setAlpha(255-scrollY);
                        }
                    }else{
                        mDecorationHomeLocationView.getBackground().setAlpha(255);
                        mDecorationHomeOrganizationView.getBackground().setAlpha(255);
                        mDecorationHomeScanView.getBackground().setAlpha(255);
                        mDecorationHomeSearchLinear.getBackground().setAlpha(255);
                    }
                }
            });
        }catch (Exception ex){

        }
        // The first load is started only after every view and listener is in place, because the
        // reply writes to these views.
        getData();
        return view;
    }

    /**
     * Shows the loading dialog, which onSuccess and onFailure both dismiss, and sends the payload
     * request under code 355 with this fragment as callback; the millisecond timestamp in the t
     * parameter makes every request URL distinct.
     */
    private void getData(){
        setLoadingDiaLog(true);
        if (!Utils.isUser(getActivity())) {
            _Volley().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=haierlist&t=" + new Date().getTime(), 355, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=haierlist&t=" + new Date().getTime(), 355, this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The global flag is reset before reloading so each time it is set to 1 causes exactly one
        // reload on the next resume.
        if(Utils.ISHOMEMODULAR==1){
            Utils.ISHOMEMODULAR=0;
            getData();
        }
    }

    @Override
    public void onClick(View view) {
        // A single Intent variable is reused by each case; each case builds its own Intent before
        // starting an activity.
        Intent intent;
        switch (view.getId()){
            // The dialog shows the service number name; the positive button dials
            // Utils.getServicePhoneNumber through DialPhoneConstants, and the negative listener
            // has an empty body.
            case  R.id.decoration_fragment_home_call_view://使用帮助
                new AlertDialog(getActivity()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name))
                        .setMsg("官方"+Utils.getServicePhoneNumberName())
                        .setPositiveButton("立即拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialPhoneConstants.getInstance().setDial(getActivity(), Utils.getServicePhoneNumber());
                            }
                        }).setNegativeButton("暂不需要", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case  R.id.decoration_fragment_home_add_view://更多
                // Toggles the floating panel by hand; the scroll listener sets its visibility
                // again on the next scroll change.
                if (mDecorationHomeDownCheckRela.getVisibility()==View.GONE){
                    mDecorationHomeDownCheckRela.setVisibility(View.VISIBLE);
                }else{
                    mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                }
                break;
            case R.id.decorationhome_scan_btn://扫码
                intent = new Intent(getActivity(), CaptuActivity.class);
                Bundle bun = new Bundle();
                // The scanner receives num 1 inside a Bundle stored under the "data" extra, the
                // same shape the header scan button uses.
                bun.putInt("num", 1);
                intent.putExtra("data", bun);
                startActivity(intent);
                break;
            case R.id.decorationhome_companycode_btn://公司编码
                intent = new Intent(view.getContext(), CompanyCodeActivity.class);
                intent.putExtra("id",mCompanyId);
                startActivity(intent);
                break;
            case R.id.home_companyname_tx://公司名称
            case R.id.home_title_top_tx:
                // The chooser opens only when setComapany left companySize at 0; its result
                // returns to onActivityResult under request code 293.
                if(companySize==0){
                    startActivityForResult(new Intent(getActivity(), ChoseCompanyActivity.class), 293);
                }
                break;
            case R.id.home_decoration_organization_view://通讯录
                // Users who are not logged in get Utils.loginError set to 5 and the login screen
                // instead; the break inside the if ends the case before the organization screen
                // opens.
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError=5;
                    intent = new Intent(view.getContext(), DecorateLoginActivity.class);
                    startActivity(intent);
                    break;
                }
                intent = new Intent(view.getContext(), DecorationOrganizationActivity.class);
                startActivity(intent);
                break;
            case R.id.home_decoration_location_view://定位打卡
                // mSignSwitch 0 opens the map sign-in screen with zero id, zero coordinates, an
                // empty company name and an empty WiFi list; 1 or 2 opens the attendance
                // statistics; 3 hides this view in setpermission; any other value does nothing.
                if (mSignSwitch==0){
                    intent = new Intent(getActivity(), SignAMapProjecCustActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 0);
                    bundle.putInt("num",2);
                    bundle.putInt("isAddMac", 0);
                    bundle.putDouble("latitude", 0);
                    bundle.putDouble("longitude", 0);
                    bundle.putInt("salaryRange",0);
                    bundle.putString("companyName","");//客户名称
                    intent.putExtra("data", bundle);
                    ArrayList<Object> list=new ArrayList<>();
                    intent.putExtra("wifiMac", list);
                    startActivity(intent);
                    break;
                }else if (mSignSwitch==1||mSignSwitch==2){
                    intent=new Intent(view.getContext(), PunchTheClockStatisticsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_decoration_scan_view://扫一扫
                // Same login gate as the organization button: a logged-out user is sent to the
                // login screen with loginError 5 and the scanner is not opened.
                if (!Utils.isUser(getActivity())) {
                    Utils.loginError=5;
                    intent = new Intent(view.getContext(), DecorateLoginActivity.class);
                    startActivity(intent);
                    break;
                }
                intent = new Intent(getActivity(), CaptuActivity.class);
                Bundle bun1 = new Bundle();
                bun1.putInt("num", 1);
                intent.putExtra("data", bun1);
                startActivity(intent);
                break;
            case R.id.homemould_edit_tx://编辑模板
                // setpermission sets this flag to 1 when the payload had no groups with child
                // rows, so such users get the call-us dialog; others open the all-applications
                // screen with the static IsLongClick set to C, the client status, the group list
                // and the default modules.
                if (Utils.getPermission(getActivity(), "permission_params_main_role")) {//没有任何身份
                    new AlertDialog(getActivity()).builder().setTitle(getActivity().getResources().getString(R.string.activity_name))
                            .setMsg("您还没有任何身份，添加更多模板，请致电官方"+Utils.getServicePhoneNumberName())
                            .setPositiveButton("立即拨打", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialPhoneConstants.getInstance().setDial(getActivity(), Utils.getServicePhoneNumber());
                                }
                            }).setNegativeButton("暂不需要", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    DecorationAllApplicationActivity.IsLongClick = "C";
                    intent = new Intent();
                    intent.putExtra("client", clientStatus);
                    intent.putExtra("modular_home", homEntity);
                    intent.putExtra("modular", modulars);
                    intent.setClass(getActivity(), DecorationAllApplicationActivity.class);
                    startActivity(intent);
                    break;
                }
                break;
            case R.id.decorationhome_search_linear://搜索
                startActivity(new Intent(getActivity(), HomeNewSearchActivity.class));
                break;
            // Tapping the panel's backdrop view hides the panel.
            case R.id.decorationhome_view://窗口消失
                mDecorationHomeDownCheckRela.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing and only ends the refresh gesture immediately.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject;
        if (requestCode == 355) {
            jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setpermission(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else if (requestCode == 357) {
            jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                setComapany(result);
            } else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        try {
            modulars = Utils.loadee(getContext(),Utils.getUsername(getActivity()));
            if (modulars == null) {
                modulars = new ArrayList<HomeModular>();
                // Both branches end the list with the same sentinel entry: id and dataId -1,
                // menucode "-1", icon "addgd" and a zero count.
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            } else {
                modulars.add(getEntity(-1, -1, "-1", "addgd", "全部", 0));
            }
            try {
                mMouldList.setAdapter(new HaierHomeModularAdapter(getActivity(), homEntity, R.layout.home_all_minemodular_item, clientStatus));
            } catch (Exception ex) {
                android.util.Log.e("FragmentHome", ex.toString());
            }
            if (!TextUtils.isEmpty(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"))) {
                mHomeCompanyNameTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
                mHomeTitleTopTx.setText(SharePreferencesUtils.getBasePreferencesStr(getActivity(), "choseeeCompanyStr"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
    /**
     * Maps its arguments onto a new HomeModular; note that type is stored in dataIds and pic in
     * iconStr, and the id goes into ids.
     */
    private HomeModular getEntity(int id, int type, String menucode, String pic, String name, int count) {
        HomeModular entity = new HomeModular();
        entity.ids = id;
        entity.dataIds = type;
        entity.menucode = menucode;
        entity.name = name;
        entity.iconStr = pic;
        entity.dataCount=count;
        return entity;
    }
    /**
     * Parses the payload again from text. fastjson's getIntValue returns 0 for an absent key, so
     * any missing flag reads as 0 rather than failing.
     */
    private void setpermission(String result) {
        JSONObject object = JSON.parseObject(result);
        jianliStatus = object.getIntValue("jianliStatus");
        wlStatus = object.getIntValue("wlStatus");
        cloudStatus = object.getIntValue("cloudStatus");
        // Also published to the static Utils.cloudreg so other screens can read the cloud status
        // without this fragment.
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
        // A popup is shown only when isWindow is exactly 1, built from the title, content and news
        // fields of the payload.
        if (object.getIntValue("isWindow") == 1) {
            HomePopupUtils.mProcessBuilder(getActivity(), object.getString("title"), object.getString("content"), object.getIntValue("newsId"), object.getString("newstype"), object.getIntValue("newstypeId"));
        }
        // The renewal reminder is built not cancelable and renders remindStr as HTML; its single
        // button has an empty listener.
        if (object.getIntValue("isRemind") == 1) {
            new AlertDialog(getActivity()).builder().setTitle("续交服务费通知")
                    .setMsgHtml(object.getString("remindStr")).setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
        //公告
        notifyContent=object.getString("noticestr");
        // The marquee scrolls only while the TextView is single-line and selected, which is why
        // both are set; tapping the banner shows the full notice text. An empty or absent notice
        // hides the banner.
        if (!TextUtils.isEmpty(notifyContent)) {
            if(mHomeNotifyTx!=null) {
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
                public void onClick(View arg0) {
                    DialogBox.alert(getActivity(),notifyContent);
                }
            });
        } else {
            mHomeNotifyLinear.setVisibility(View.GONE);
        }
        groupId=object.getIntValue("groupId");
        mCompanyId=object.getIntValue("companyId");
        mSignSwitch=object.getIntValue("SignSwitch");
        // SignSwitch 3 uses INVISIBLE rather than GONE, so the location button keeps its place in
        // the header and the other buttons do not shift.
        if (mSignSwitch==3){
            mDecorationHomeLocationView.setVisibility(View.INVISIBLE);
        }else{
            mDecorationHomeLocationView.setVisibility(View.VISIBLE);
        }
        //考勤是否开启拍照
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_signphoto", object.getIntValue("isPhoto"));//打卡拍照
        // These preference keys are written here so other screens can read company and attendance
        // settings without repeating the request.
        SharePreferencesUtils.setBasePreferencesStr(getActivity(), "permission_params_companycode", object.getString("companyCode"));//公司编号
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isSignEditWifi", object.getIntValue("isAddMac"));//手动添加WIFI地址
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isClientStatus", clientStatus);//商机
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companyid", mCompanyId);//企业ID
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_companygroupid", groupId);//企业集团ID
        //申请列表
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_isShowApplyUserList", object.getIntValue("isShowApplyUserList"));//是否显示申请列表
        //记是自定义
        String[] allNames = {"custom_params_clerkStr", "custom_params_designStr", "custom_params_gcStr", "custom_params_jlStr", "custom_params_serviceStr", "custom_params_exStr"};
        String[] allValues={object.getString("clerkStr"),object.getString("designStr"),object.getString("gcStr"),object.getString("jlStr"),object.getString("serviceStr"),object.getString("exStr")};
        Utils.setCustomName(getActivity(), allNames,allValues);
        // Any nonzero isIPMobileRole is stored as 1, so the preference only ever holds 0 or 1;
        // isSign below is treated the same way.
        if (object.getIntValue("isIPMobileRole") == 0) {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 0);
        } else {
            Utils.setIPMobile(getActivity(), "boolean_params_card", 1);
        }
        if (object.getIntValue("isSign")==0){
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign",0);
        }else{
            PermissionUtils.setSignPermission(getActivity(), "boolean_params_sign",1);
        }
        // Both titles take the server's company name now; a later company-list reply can overwrite
        // them in setComapany.
        mHomeCompanyNameTx.setText(object.getString("choseChilCompanyName"));
        mHomeTitleTopTx.setText(object.getString("choseChilCompanyName"));
        // The company list is requested through the HttpClientManager singleton under code 357
        // before the module list is rebuilt; its reply arrives later and does not show the loading
        // dialog.
        if (Utils.isUser(getActivity())) {
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/company/company.ashx?action=chonsecompanylist", 357, this);
        }
        // Cleared first so a reload replaces the groups rather than appending duplicates.
        homEntity.clear();
        // Each element of group.rows with a non-null chilRows array becomes one Home; rows without
        // child rows are skipped and add nothing.
        JSONArray array = JSON.parseArray(object.getJSONObject("group").getString("rows"));
        if (array != null) {
            for (int j = 0; j < array.size(); j++) {
                JSONObject groupObject = JSON.parseObject(array.get(j).toString());
                JSONArray jsonarray = JSON.parseArray(groupObject.getString("chilRows"));
                if (jsonarray != null) {
                    // Fresh arrays are allocated for each group so every Home keeps references to
                    // its own arrays rather than sharing one set.
                    ids = new int[jsonarray.size()];
                    int[] dataCounts = new int[jsonarray.size()];
                    dataIds = new int[jsonarray.size()];
                    menucode = new String[jsonarray.size()];
                    pics = new String[jsonarray.size()];
                    names = new String[jsonarray.size()];
                    for (int i = 0; i < jsonarray.size(); i++) {
                        JSONObject menuJson = JSON.parseObject(jsonarray.get(i).toString());
                        ids[i] = menuJson.getIntValue("id");
                        dataCounts[i] = menuJson.getIntValue("dataCount");
                        dataIds[i] = menuJson.getIntValue("dataId");
                        menucode[i] = menuJson.getString("menucode");
                        pics[i] = menuJson.getString("icon");
                        names[i] = menuJson.getString("title");
                    }
                    // count rounds the child total up to a multiple of three before it goes to
                    // Home: 7 children give 7 + 3 - 1 = 9, 6 give 6, and 0 gives 0.
                    int count;
                    if (ids.length % 3 == 0) {
                        count = ids.length;
                    } else {
                        count = ids.length + 3 - (ids.length % 3);
                    }
                    entity = new Home(groupObject.getString("title"), groupObject.getString("remark"), ids, dataIds, pics, names,menucode, count);
                    entity.setMinePics(ids);
                    entity.dataCount = dataCounts;
                    homEntity.add(entity);
                }
            }
        }
        // modulars is rebuilt from defaultMainData.chilRows; unlike onFailure, no sentinel entry
        // is appended here.
        modulars = new ArrayList<HomeModular>();
        array = JSON.parseArray(object.getJSONObject("defaultMainData").getString("chilRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = JSON.parseObject(array.get(i).toString());
                modulars.add(getEntity(obj.getIntValue("id"), obj.getIntValue("dataId"), obj.getString("menucode"), obj.getString("icon"), obj.getString("title"), obj.getIntValue("dataCount")));
            }
        }
        // The main-role flag is 1 when no group produced a Home and 0 otherwise; the edit-template
        // handler in onClick reads it.
        if (homEntity.size() == 0) {
            Utils.setPermission(getActivity(), "permission_params_main_role", 1);
        } else {
            Utils.setPermission(getActivity(), "permission_params_main_role", 0);
        }
        try {
            // modulars is serialized to a private file named from the user name; an ArrayList
            // serializes only if its elements are Serializable, and any failure is printed and the
            // load continues.
            FileOutputStream os=getActivity().openFileOutput("cloudeemodular"+Utils.getUsername(getActivity())+".txt",Context.MODE_PRIVATE);
            ObjectOutputStream ot=new ObjectOutputStream(os);
            ot.writeObject(modulars);
            ot.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The adapter is replaced rather than updated, and the outer scroll view returns to
            // the top so the header shows after a reload.
            mMouldList.setAdapter(new HaierHomeModularAdapter(getActivity(), homEntity, R.layout.home_all_minemodular_item, clientStatus));
            mScrollView.getRefreshableView().smoothScrollTo(0,0);
        } catch (Exception ex) {
            android.util.Log.e("FragmentHome", ex.toString());
        }
        //行业巡检显示
        Utils.setPermission(getActivity(), "permission_params_inspection_role", nbStatus);
        //是否允许全局打开无量行家模板
        Utils.ISSEARCH = wlStatus;
    }
    /**
     * Fills editionlist from data.rows, marking only the first entry checked, then sets the title
     * and companySize. An empty list shows the app name and sets companySize to 1. Otherwise a 33
     * dp switch icon is added; group admins (isGroup 1) always get 0, and others get 0 only with a
     * non-empty companyCode, else 1.
     */
    private void setComapany(String result) {
        JSONObject object = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
        GroupEdition edition;
        editionlist.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                edition = new GroupEdition();
                if (i == 0) {
                    edition.ischeck = true;
                } else {
                    edition.ischeck = false;
                }
                edition.id = obj.getIntValue("id");
                edition.company = obj.getString("companyName");
                edition.companyCode = obj.getString("companyCode");
                editionlist.add(edition);
            }
        }
        if (editionlist.size() == 0) {
            mHomeCompanyNameTx.setText(getResources().getString(R.string.activity_name));
            mHomeTitleTopTx.setText(getResources().getString(R.string.activity_name));
            companySize=1;
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_home_decoration_switch_n);
            drawable.setBounds(0, 0, Utils.dip2px(getActivity(), 33.0F),Utils.dip2px(getActivity(), 33.0F));
            mHomeCompanyNameTx.setCompoundDrawables( null, null, drawable, null);
            mHomeTitleTopTx.setCompoundDrawables(null, null, drawable, null);
            String companyCode = object.getString("companyCode");
            // A missing companyCode is normalized to an empty string so the equals checks below
            // cannot meet null.
            companyCode = companyCode == null ? "" : companyCode;
            if (object.getIntValue("isGroup") == 1) { // 只有集团管理员才可以
                if (companyCode.equals("")) {
                    companySize=0;
                } else {
                    companySize=0;
                    mHomeCompanyNameTx.setText(object.getString("choseChilCompanyName"));
                    mHomeTitleTopTx.setText(object.getString("choseChilCompanyName"));
                    // The chosen company name is saved under choseeeCompanyStr, which onFailure
                    // reads to restore the titles when the network is down.
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseeeCompanyStr",object.getString("choseChilCompanyName"));
                }
            } else {
                if (!companyCode.equals("")) {
                    companySize=0;
                    mHomeCompanyNameTx.setText(object.getString("choseChilCompanyName"));
                    mHomeTitleTopTx.setText(object.getString("choseChilCompanyName"));
                    SharePreferencesUtils.setBasePreferencesStr(getActivity(), "choseeeCompanyStr",object.getString("choseChilCompanyName"));
                }else{
                    companySize=1;
                }
            }
        }
    }
    /**
     * 框架
     */
    class FrameWorkItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell is offset one pixel right and one pixel below, leaving thin gaps between
            // the two columns and between rows, including after the last column and row.
            outRect.set(0, 0, 1, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the chooser returns result 291 the payload is requested again under code 355
        // through HttpClientManager, so no loading dialog is shown for this reload.
        if (requestCode == 293) {// 公司代号查询
            if (resultCode == 291) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/ccuser/newusrmain.ashx?action=haierlist&t"+new Date().getTime(), 355, this);
            }
        }
    }
}
