/*
 * Shows a paged, searchable list of sign-in records from the server and opens a record's details,
 * its address page, or the page for adding a sign-in. onCreate reads id, num (1 project, 2 daily)
 * and isInner from the launching intent, builds the base url and sends the first request.
 * Pull-down, pull-up, the tab buttons, search and onResume all end in pageData or searchPageData,
 * which share request code 355. onSuccess passes a status-200 reply to Bind, which resets or
 * extends signlist by page_index, stores the location settings and Wi-Fi MAC list, and rebinds
 * SignListAdapter; those stored values are forwarded when the add or statistics pages open.
 */
package com.mobile.cloudcubic.home.coordination;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.project.ProjectSignListActivity;
import com.mobile.cloudcubic.operatinginstructions.OperatingInstructionsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/*
* 签到列表
* */
public class SignListActivity extends BaseActivity implements View.OnClickListener {

    // 上个页面传来的值
    private int id, num;
    // 链接地址
    private String url;
    private TextView mtitle_text; // 标题

    /**
     * genleft and genright are the two filter tabs whose clicks set tabindex to 0 or 1; needroom
     * switches to the site sign-in list.
     */
    private Button genleft, genright, needroom;
    private ListViewScroll gencenter_list; // 内容列表
    private LinearLayout btnliner; // 地图与列表切换
    /**
     * Refreshes, tab changes, search and onResume set this back to 1, and pull-up raises it by
     * one; Bind clears signlist only when it is 1, so any other value appends the reply's rows.
     */
    private int page_index = 1; // 默认加载第一页
    /**
     * Sent as the tabIndex parameter of every request; the value 3 given to initData only means
     * "next page" and is never stored here.
     */
    private int tabindex = 0; // 筛选条件
    /**
     * Filled by Bind from the reply's isAddMac and forwarded to the add and statistics pages; it
     * stays 0 until the first reply is read.
     */
    private int isAddMac;
    // 经度、纬度
    private double latitude;
    private double longitude;
    /**
     * salaryRange, companyName and isPhoto are likewise only set in Bind and only forwarded to
     * other pages.
     */
    private int salaryRange;
    private String companyName;
    private List<SignList> signlist;
    private LinearLayout typeLinear;
    private Button mAttendanceAddBtn;
    // mac地址的数组
    private ArrayList<String> mWifiMacAddress = new ArrayList<>();
    // 标题
    private String title;
    // isInner:0外勤签到
    private int isInner;
    // isInner==0外勤签到时有效，是否强制拍照(1需要,0不需要)
    private int isPhoto;
    /**
     * 1 when the intent's signoldnew is 1 or when num is 2 with isInner 0, otherwise 2; it is sent
     * as the version request parameter and handed to the details page.
     */
    private int version;
    private LinearLayout titlehelpLinear;
    private View helpView;
    // 下拉刷新
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;
    /**
     * Holds a ready "&keyword=..." fragment that pageData and searchPageData append to the url;
     * the empty string means no keyword filter, and pull-down resets it to that.
     */
    private String mSearchStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra gives -1, which the num 2 branch treats like any non-zero value, as
        // attendance sign-in.
        isInner =  getIntent().getIntExtra("isInner", -1);
        // The "data" bundle must be in the intent, since title, id and num are read from it
        // straight away.
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");
        id = bundle.getInt("id");
        num = bundle.getInt("num");

        titlehelpLinear = (LinearLayout) findViewById(R.id.titlehelp_linear);
        helpView = findViewById(R.id.help_view);
        // signoldnew 1 picks version 1 and leaves the help view as the layout has it; any other
        // value picks version 2, shows the help view and makes the title area open the operating
        // instructions.
        if (getIntent().getIntExtra("signoldnew", 0) == 1) {
            version = 1;
        } else {
            version = 2;
            helpView.setVisibility(View.VISIBLE);
            titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap only starts the instructions page while the help view is visible.
                    if (helpView.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent(SignListActivity.this, OperatingInstructionsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        intent.putExtra("base", "project");
                        intent.putExtra("value", "WCQD");
                        startActivity(intent);
                    }
                }
            });
        }

        // 标题
        mtitle_text = (TextView) findViewById(R.id.all_titlename);
        // 搜索
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        // The search callback stores the encoded fragment in mSearchStr before searching, so later
        // paging and tab requests keep the same keyword until a pull-down clears it.
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // All spaces are removed from the key, and its text is encoded as the keyword
                // parameter of the request URL.
                mSearchStr = "&keyword=" + Uri.encode(key.replace("&keyword=", "").replace(" ",""));
                searchPageData(mSearchStr);
            }
        });
        searchView.setHint("请输入要搜索的名称");

        typeLinear = (LinearLayout) findViewById(R.id.chexu_linear);
        // 筛选切换按钮
        genleft = (Button) findViewById(R.id.genleft_btn);
        genright = (Button) findViewById(R.id.genright_btn);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        needroom = (Button) findViewById(R.id.needroom);
        mAttendanceAddBtn = (Button) findViewById(R.id.attendance_add_btn);
        // 地图列表
        btnliner = (LinearLayout) findViewById(R.id.map_btnliner);
        setTitleContent(title);
        genleft.setOnClickListener(this);
        genright.setOnClickListener(this);
        needroom.setOnClickListener(this);
        mAttendanceAddBtn.setOnClickListener(this);
        // The add button starts hidden; onIntentClick runs the same three-way choice of target
        // page for the title bar's operation image.
        mAttendanceAddBtn.setVisibility(View.GONE);
        setOperationImage(R.mipmap.icon_all_add);

        signlist = new ArrayList<>();
        // 1项目、2日常

        if (num == 1) {
            // url
            url = "/mobileHandle/myproject/mysinginlist.ashx?projectid=" + id;
            btnliner.setVisibility(View.GONE);
            typeLinear.setVisibility(View.GONE);
            mtitle_text.setVisibility(View.VISIBLE);
            pageData();
        } else if (num == 2) {
            if (isInner == 0) {
                // Outside sign-in forces version 1 even when signoldnew would have picked 2, so
                // its requests and details pages use version 1.
                version = 1;
                btnliner.setVisibility(View.GONE);
                mtitle_text.setText("外出签到");
                mtitle_text.setVisibility(View.VISIBLE);
            } else {
                btnliner.setVisibility(View.GONE);
                mtitle_text.setText("考勤签到");
                mtitle_text.setVisibility(View.VISIBLE);
            }
            // For isInner 0 the first request becomes url plus
            // "&action=list&pageIndex=1&pagesize=" + Config.pageSize + "&tabIndex=0&version=1".
            url = "/mobileHandle/myproject/mysinginlist.ashx?isInner=" + isInner;
            pageData();
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pull-down reloads page 1 of the current tab, pull-up
        // loads the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新的时候清空搜索
                searchView.setClear();
                mSearchStr = "";
                // tabindex is 0 or 1 here, so initData resets page_index to 1 and the reply
                // replaces the list.
                initData(tabindex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 3 is the signal for initData to advance page_index instead of resetting it.
                initData(3);
            }
        });
        // Runs after the first request is sent, so the GPS prompt can show while the list loads.
        initGPS();
    }

    /**
     * GPS未开启且不是高精度定位模式时，提示用户开启
     */
    private void initGPS() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // 判断是否开启GPS设备
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!isLocationEnabled()) {
                return;
            }
            // The dialog cannot be dismissed by back or outside touch, only by one of its two
            // buttons.
            new AlertDialog(this).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("请打开位置信息，选择GPS高精度模式让定位更精准")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        // Cancel adds no action of its own, so the list keeps working without GPS.
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings so the user can change the mode.
                            startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
                        }
                    }).show();
        }
    }

    // 定位模式不是高精度时返回true
    public boolean isLocationEnabled() {
        // Returns true for any mode other than high accuracy, so initGPS prompts only in those
        // modes.
        try {
            int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 搜索
    private void searchPageData(String mSearchStr) {
        // Search always restarts at page 1 so Bind replaces the current rows with the matching
        // ones.
        page_index = 1;
        setLoadingDiaLog(true);
        // The keyword parameter follows the tabIndex value, as the caller encoded it with its
        // spaces removed. Request code 355 is the same code pageData uses, so both responses go
        // through the same onSuccess path.
        _Volley().volleyRequest_GET(url + "&action=list&pageIndex=" + page_index + "&pagesize=" + Config.pageSize+"&tabIndex="+tabindex
                +mSearchStr+"&version="+version,355,this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the pull-to-refresh indicator are both stopped before the status
        // check, so they close on error replies too.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            // Bind parses the raw text again and re-checks the status itself.
            Bind(result);
        } else {
            // Any status other than 200 shows the server's msg text and leaves the list and stored
            // settings as they were.
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failed request also stops both indicators; page_index keeps any value pull-up already
        // raised.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose ids onCreate looks up.
        setContentView(R.layout.home_coordination_signlist_main);
    }

    @Override
    protected void onBackClick(View backImg) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentImg) {
        // Picks the target the same way as the add button: num 2 with isInner 0 opens the map
        // sign-in page with isInner and isPhoto; num 2 with signoldnew 1 opens it without them;
        // num 2 otherwise opens the clock-in statistics page; any other num opens the map page.
        if (num == 2) {
            if (isInner == 0) {
                // The bundle carries the location, Wi-Fi MAC and salary data Bind last stored, so
                // before the first reply the page gets zero or null values.
                Intent intent = new Intent(this, SignAMapProjecCustActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("num", num);
                bundle.putInt("isAddMac", isAddMac);
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                bundle.putInt("salaryRange", salaryRange);
                bundle.putString("companyName", companyName);
                intent.putExtra("data", bundle);
                intent.putExtra("wifiMac", mWifiMacAddress);
                intent.putExtra("isInner", isInner);
                intent.putExtra("isPhoto", isPhoto);
                startActivity(intent);
            } else {
                if (getIntent().getIntExtra("signoldnew", 0) == 1) {
                    Intent intent = new Intent(this, SignAMapProjecCustActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    bundle.putInt("num", num);
                    bundle.putInt("isAddMac", isAddMac);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putInt("salaryRange", salaryRange);
                    bundle.putString("companyName", companyName);
                    intent.putExtra("data", bundle);
                    intent.putExtra("wifiMac", mWifiMacAddress);
                    startActivity(intent);
                } else {
                    // The statistics page only gets isAddMac and the title, not the location or
                    // MAC data.
                    startActivity(new Intent(this, PunchTheClockStatisticsActivity.class).putExtra("isAddMac", isAddMac).putExtra("title", title));
                }
            }
        } else {
            Intent intent = new Intent(this, SignAMapProjecCustActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putInt("num", num);
            bundle.putInt("isAddMac", isAddMac);
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            bundle.putInt("salaryRange", salaryRange);
            bundle.putString("companyName", companyName);
            intent.putExtra("data", bundle);
            intent.putExtra("wifiMac", mWifiMacAddress);
            startActivity(intent);
        }
    }

    @Override
    protected String setTitleString() {
        return "项目签到";
    }

    @Override
    public void onClick(View v) {
        // Resources are fetched once for the tab colours used by both tab cases.
        Resources res = getResources();
        switch (v.getId()) {
            // The pressed tab gets color2 and its side's background, the other gets the hidden
            // style; tabindex is then set and page 1 of that tab is reloaded with any current
            // keyword.
            case R.id.genleft_btn: // 按钮1
                genleft.setTextColor(res.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                tabindex = 0;
                initData(tabindex);
                break;
            case R.id.genright_btn: // 按钮2
                genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                genright.setTextColor(res.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                tabindex = 1;
                initData(tabindex);
                break;
            case R.id.needroom: // 切换到工地签到
                // Any ProjectSignListActivity already in SysApplication's registry is removed
                // before a new one starts, and this activity is removed after it, with
                // overridePendingTransition(0, 0) turning off the switch animation.
                SysApplication.getInstance().removeActivity(ProjectSignListActivity.class);
                Intent intent = new Intent(this, ProjectSignListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "工地签到");
                bundle.putString("left", "在建项目");
                bundle.putString("center", "完工项目");
                bundle.putString("right", "全部项目");
                intent.putExtra("data", bundle);
                startActivity(intent);
                overridePendingTransition(0, 0);
                SysApplication.getInstance().removeActivity(SignListActivity.class);
                break;
            case R.id.attendance_add_btn: // 添加签到记录
                // Same branches and extras as onIntentClick, so a change to one should be made to
                // the other.
                if (num == 2) {
                    if (isInner == 0) {
                        Intent intent1 = new Intent(this, SignAMapProjecCustActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("id", id);
                        bundle1.putInt("num", num);
                        bundle1.putInt("isAddMac", isAddMac);
                        bundle1.putDouble("latitude", latitude);
                        bundle1.putDouble("longitude", longitude);
                        bundle1.putInt("salaryRange", salaryRange);
                        bundle1.putString("companyName", companyName);
                        intent1.putExtra("data", bundle1);
                        intent1.putExtra("wifiMac", mWifiMacAddress);
                        intent1.putExtra("isInner", isInner);
                        intent1.putExtra("isPhoto", isPhoto);
                        startActivity(intent1);
                    } else {
                        if (getIntent().getIntExtra("signoldnew", 0) == 1) {
                            Intent intent1 = new Intent(this, SignAMapProjecCustActivity.class);
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("id", id);
                            bundle1.putInt("num", num);
                            bundle1.putInt("isAddMac", isAddMac);
                            bundle1.putDouble("latitude", latitude);
                            bundle1.putDouble("longitude", longitude);
                            bundle1.putInt("salaryRange", salaryRange);
                            bundle1.putString("companyName", companyName);
                            intent1.putExtra("data", bundle1);
                            intent1.putExtra("wifiMac", mWifiMacAddress);
                            startActivity(intent1);
                        } else {
                            startActivity(new Intent(this, PunchTheClockStatisticsActivity.class).putExtra("isAddMac", isAddMac)
                            .putExtra("title",title));
                        }
                    }
                } else {
                    Intent intent1 = new Intent(this, SignAMapProjecCustActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("id", id);
                    bundle1.putInt("num", num);
                    bundle1.putInt("isAddMac", isAddMac);
                    bundle1.putDouble("latitude", latitude);
                    bundle1.putDouble("longitude", longitude);
                    bundle1.putInt("salaryRange", salaryRange);
                    bundle1.putString("companyName", companyName);
                    intent1.putExtra("data", bundle1);
                    intent1.putExtra("wifiMac", mWifiMacAddress);
                    startActivity(intent1);
                }
                break;
        }
    }

    // 3为加载下一页，其他为刷新第一页
    private void initData(int tabid) {
        // For example, with page_index 2 a pull-up gives 3 and requests page 3, while a tab click
        // or pull-down gives 1.
        if(tabid==3){
            page_index++;
        }else{
            page_index = 1;
        }
        pageData();
    }

    // 接口
    private void pageData(){
        // Builds the same request as searchPageData from the current page_index, tabindex and
        // mSearchStr, e.g. page 2 of tab 1 adds "&pageIndex=2&tabIndex=1".
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + "&action=list&pageIndex=" + page_index + "&pagesize=" + Config.pageSize+"&tabIndex="+tabindex+mSearchStr
                +"&version="+version,355,this);
    }

    // 刷新
    @Override
    protected void onResume() {
        super.onResume();
        // Utils.SIGN_QIANLI is a static value shared across the app: when it is 1, page 1 is
        // reloaded once and it is set to 2 so later resumes do not reload again.
        if (Utils.SIGN_QIANLI == 1) {
            Utils.SIGN_QIANLI = 2;
            page_index = 1;
            pageData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets signlist to null; Bind makes a new list if a reply still arrives after this.
        signlist.clear();
        signlist = null;
        searchView.clear();
    }

    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            if (signlist == null) {
                signlist = new ArrayList<>();
            }
            // Page 1 replaces the rows; higher pages append to what earlier replies added.
            if (page_index == 1) {
                signlist.clear();
            }
            // All stored settings, the rows and the MAC list are read from the reply's nested data
            // object.
            JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
            isAddMac = dataObject.getIntValue("isAddMac");
            // If lat or lng cannot be read as a double, an alert is shown and the method returns
            // before the rows and MAC list are read; isAddMac has already been updated by then.
            try {
                latitude = dataObject.getDoubleValue("lat");
                longitude = dataObject.getDoubleValue("lng");
            } catch (Exception e) {
                DialogBox.alertFins(this,"签到位置设置有误，请联系客服");
                return;
            }
            isPhoto = dataObject.getIntValue("isPhoto");
            salaryRange = dataObject.getIntValue("salaryRange");
            companyName = dataObject.getString("companyName");
            // rows may be absent, in which case no records are added from this reply.
            JSONArray array = JSON.parseArray(dataObject.getString("rows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        String id = object.getString("id");  // id
                        String signindate = object.getString("signindate"); // 签到时间
                        String levedate = object.getString("levedate"); // 到场时间
                        String stayTime = object.getString("stayTime"); // 停留时间
                        String signinAddress = object.getString("signinAddress"); // 签到地址
                        String userimages = object.getString("userimages"); // 用户头像
                        String username = object.getString("username"); // 姓名
                        String role = object.getString("role"); // 职位
                        String createTime = object.getString("createTime"); // 时间
                        String memo = object.getString("memo"); // 备注
                        String fromPhone = object.getString("fromPhone"); // 来自
                        String phoneCode = object.getString("phoneCode"); // 手机码
                        int isInnerSign = object.getIntValue("isInnerSign");
                        JSONArray imgarray = JSON.parseArray(object.getString("imageList")); // 图片
                        // The array is sized to the image count and is zero-length when imageList
                        // is absent, so PingFenAdapter always gets an array; a slot stays null
                        // when its element parses to null.
                        String[] imageList = new String[imgarray != null ? imgarray.size() : 0];
                        if (imgarray != null && imgarray.size() > 0) {
                            for (int j = 0; j < imgarray.size(); j++) {
                                JSONObject imgObject = JSON.parseObject(imgarray.get(j).toString());
                                if (imgObject != null) {
                                    String address = imgObject.getString("imagepath");
                                    imageList[j] = address;
                                }
                            }
                        }
                        SignList entity = new SignList(id, signindate, levedate, stayTime, signinAddress, userimages, username, role, createTime, memo, fromPhone, phoneCode, isInnerSign, imageList);
                        // projectId is not a constructor argument and is set here; SignListAdapter
                        // shows "项目签到" for it when it is greater than 0.
                        entity.projectId = object.getIntValue("projectId");
                        signlist.add(entity);
                        // The new adapter shares signlist, so its count is the number of rows read
                        // so far; num 1 or 2 picks which labels it shows.
                        if (num == 1) {
                            gencenter_list.setAdapter(new SignListAdapter(this, signlist, R.layout.home_coordination_signlistitem_item, 1));
                        } else if (num == 2) {
                            gencenter_list.setAdapter(new SignListAdapter(this, signlist, R.layout.home_coordination_signlistitem_item, 2));
                        }
                    }
                }
            }
            // When page 1 has no rows the loop binds no adapter, so the cleared list is bound here
            // and rows from an earlier reply stop showing.
            if (page_index == 1 && (array == null || array.isEmpty()) && (num == 1 || num == 2)) {
                gencenter_list.setAdapter(new SignListAdapter(this, signlist, R.layout.home_coordination_signlistitem_item, num));
            }
            // The MAC list is rebuilt from macRows on every successful reply that gets past the
            // lat and lng step, and is forwarded as the wifiMac extra.
            JSONArray macArray = JSON.parseArray(dataObject.getString("macRows"));
            mWifiMacAddress.clear();
            if (macArray != null) {
                for (int i = 0; i < macArray.size(); i++) {
                    JSONObject object = JSON.parseObject(macArray.get(i).toString());
                    if (object != null) {
                        String macAddress = object.getString("macAddress");
                        // The list is cleared before each response is read, so it holds only the
                        // latest entries.
                        mWifiMacAddress.add(macAddress);
                    }
                }
            }
        }
    }

    /**
     * One sign-in row as read from the reply; the constructor fills everything except projectId,
     * which Bind sets afterwards.
     */
    private class SignList {   // 签到记录
        private String id;  // id
        private String signindate; // 签到时间
        private String levedate; // 到场时间
        private String stayTime; // 停留时间
        private String signinAddress; // 签到地址
        private String userimages; // 用户头像
        private String username; // 姓名
        private String role; // 职位
        private String createTime; // 时间
        private String memo; // 备注
        private String fromPhone; // 来自
        private String phoneCode; // 手机码
        /**
         * Only used when num is 2: 1 shows "外勤签到", any other value "内勤签到".
         */
        private int isInnerSign;// 1显示为外勤签到
        private String[] imageList; // 图片
        public int projectId; // 当大于0时,应该显示 “项目签到” 字样

        public int getIsInnerSign() {
            return isInnerSign;
        }

        public void setIsInnerSign(int isInnerSign) {
            this.isInnerSign = isInnerSign;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }

        public String getFromPhone() {
            return fromPhone;
        }

        public void setFromPhone(String fromPhone) {
            this.fromPhone = fromPhone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSignindate() {
            return signindate;
        }

        public void setSignindate(String signindate) {
            this.signindate = signindate;
        }

        public String getLevedate() {
            return levedate;
        }

        public void setLevedate(String levedate) {
            this.levedate = levedate;
        }

        public String getStayTime() {
            return stayTime;
        }

        public void setStayTime(String stayTime) {
            this.stayTime = stayTime;
        }

        public String getSigninAddress() {
            return signinAddress;
        }

        public void setSigninAddress(String signinAddress) {
            this.signinAddress = signinAddress;
        }

        public String getUserimages() {
            return userimages;
        }

        public void setUserimages(String userimages) {
            this.userimages = userimages;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String[] getImageList() {
            return imageList;
        }

        public void setImageList(String[] imageList) {
            this.imageList = imageList;
        }

        /**
         * fromPhone and phoneCode are given in that order but assigned in the reverse order, with
         * no effect on the result.
         */
        public SignList(String id, String signindate,
                        String levedate, String stayTime, String signinAddress,
                        String userimages, String username, String role, String createTime,
                        String memo,
                        String fromPhone, String phoneCode, int isInnerSign, String[] imageList) {
            this.id = id;
            this.signindate = signindate;
            this.levedate = levedate;
            this.stayTime = stayTime;
            this.signinAddress = signinAddress;
            this.userimages = userimages;
            this.username = username;
            this.role = role;
            this.createTime = createTime;
            this.memo = memo;
            this.phoneCode = phoneCode;
            this.fromPhone = fromPhone;
            this.imageList = imageList;
            this.isInnerSign = isInnerSign;
        }
    }

    // 签到列表的适配器
    private class SignListAdapter extends BaseAdapter {
        /**
         * Holds signlist itself, so rows Bind appends show up once the list view redraws.
         */
        private Context mContext;
        private List<SignList> repair;
        private int resourceId;
        /**
         * 1 labels every row as a project sign-in; 2 labels by projectId and shows the inner or
         * outer status.
         */
        private int num;
        private LayoutInflater inflater;

        public SignListAdapter(Context context, List<SignList> repair, int resource, int num) {
            mContext = context;
            this.repair = repair;
            resourceId = resource;
            this.num = num;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return repair.size();
        }

        public Object getItem(int position) {
            return repair.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final SignList entity = (SignList) getItem(position);
            ViewHolder holder = null;
            // Views are inflated once and their children cached in a ViewHolder tag; recycled
            // views reuse the holder and have every field set again below.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.addre_linear = (LinearLayout) convertView.findViewById(R.id.addre_linear);
                holder.signaddress_rela = (RelativeLayout) convertView.findViewById(R.id.signaddress_rela);
                holder.titleimg_pics = (ImageActi) convertView.findViewById(R.id.titleimg_pics);
                holder.username_tx = (TextView) convertView.findViewById(R.id.username_tx);
                holder.createtime_tx = (TextView) convertView.findViewById(R.id.createtime_tx);
                holder.fromphone_tx = (TextView) convertView.findViewById(R.id.fromphone_tx);
                holder.memo_tx = (TextView) convertView.findViewById(R.id.memo_tx);
                holder.signaddress_tx = (TextView) convertView.findViewById(R.id.signadress_tx);
                holder.signfou_tx = (TextView) convertView.findViewById(R.id.signfou_tx);
                holder.staytime_tx = (TextView) convertView.findViewById(R.id.staytim_tx);
                holder.sign_project_tx = (TextView) convertView.findViewById(R.id.sign_project_tx);
                holder.pingsum_grid = (GridViewScroll) convertView.findViewById(R.id.pingsum_grid);
                holder.signStatus = (TextView) convertView.findViewById(R.id.status_sign);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.pingsum_grid.setClickable(false);
            holder.pingsum_grid.setPressed(false);
            holder.pingsum_grid.setEnabled(false);
            // 头像
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getUserimages(), holder.titleimg_pics, R.drawable.userhead_portrait);
            holder.username_tx.setText("" + entity.getUsername()); // 用户名
            holder.createtime_tx.setText("" + entity.getSignindate()); // 签到时间
            // phoneCode
            if (entity.getPhoneCode() == null || entity.getPhoneCode().equals("")) {
                holder.fromphone_tx.setText("来自" + entity.getFromPhone());
            } else {
                holder.fromphone_tx.setText("来自" + entity.getFromPhone() + "(" + entity.getPhoneCode().substring(Math.max(0, entity.getPhoneCode().length() - 4), entity.getPhoneCode().length()) + ")");
            }
            holder.memo_tx.setText("" + entity.getMemo()); // 备注
            holder.signaddress_tx.setText("" + entity.getSigninAddress()); // 签到地址
            holder.signfou_tx.setText("" + entity.getLevedate()); // 到场时间
            holder.staytime_tx.setText("" + entity.getStayTime()); // 停留时间
            // 签到类型
            if (num == 1) {
                holder.sign_project_tx.setText("项目签到");
            } else if (num == 2) {
                holder.sign_project_tx.setText("日常签到");
                if (entity.projectId > 0) {
                    holder.sign_project_tx.setText("项目签到");
                }
                if (entity.getIsInnerSign() == 1){
                    holder.signStatus.setText("外勤签到");
                } else{
                    holder.signStatus.setText("内勤签到");
                }
            }
            // A new image adapter is made on each bind so a recycled row shows this record's
            // images.
            holder.pingsum_grid.setAdapter(new PingFenAdapter(mContext, entity.getImageList(), R.layout.home_coordination_picssign_item));// 签到图片
            // 图片点击事件
            holder.pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, SignDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "签到详情");
                    bundle.putInt("id", SignListActivity.this.id);
                    bundle.putString("signid", entity.getId());
                    bundle.putInt("num", num);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putStringArray("imagepath", entity.getImageList());
                    intent.putExtra("data", bundle);
                    intent.putExtra("version", version);
                    startActivity(intent);
                }
            });

            // 跳转到签到详情页
            holder.addre_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SignDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "签到详情");
                    bundle.putInt("id", SignListActivity.this.id);
                    bundle.putString("signid", entity.getId());
                    bundle.putInt("num", num);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putStringArray("imagepath", entity.getImageList());
                    intent.putExtra("data", bundle);
                    intent.putExtra("version", version);
                    startActivity(intent);
                }
            });
            // 跳转到地理编码
            holder.signaddress_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignListActivity.this, GeocoderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 3);
                    bundle.putString("addressId", entity.getSigninAddress());
                    bundle.putString("signid", entity.getId());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public long getItemId(int position) {
            // Positions double as ids because rows have no numeric id of their own.
            return position;
        }

        class ViewHolder {
            TextView username_tx, createtime_tx, fromphone_tx, memo_tx, signaddress_tx, signfou_tx, staytime_tx, sign_project_tx, signStatus;
            ImageActi titleimg_pics;
            LinearLayout addre_linear;
            RelativeLayout signaddress_rela;
            GridViewScroll pingsum_grid;
        }
    }

    // 签到图片的适配器
    private class PingFenAdapter extends BaseAdapter {
        private Context mContext;
        private String[] path;
        private int resourceId;
        private LayoutInflater inflater;

        public PingFenAdapter(Context context, String[] path, int resource) {
            mContext = context;
            this.path = path;
            resourceId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Bind always supplies an array, so a record with no images gives a zero-length grid.
            return path.length;
        }

        public Object getItem(int position) {
            // Returns the position rather than the path; nothing in this class reads the item.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView coherent_img;
            // The ImageView is found once and cached in a ViewHolder so recycled cells skip the
            // lookup.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                coherent_img = (ImageView) convertView.findViewById(R.id.addresstu_img);
                ViewHolder holder = new ViewHolder(coherent_img);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                coherent_img = holder.coherent_img;
            }
            // 照片
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position], coherent_img, R.drawable.ic_launcher);
            return convertView;
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }

    }

}
