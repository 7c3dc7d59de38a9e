/*
 * Shows a paged, searchable list of sign-in records fetched from the server, with a tab strip that
 * selects which list is requested. Every request goes through the same GET query built from `url`,
 * `page_index`, `tabindex` and `searchCondition`, and each reply arrives in `onSuccess`, which
 * hands it to `Bind`. `Bind` fills the shared `signlist`, rebuilds the list adapter, and stores
 * the coordinates and range that the add button later forwards. Pull-down and tab clicks reset to
 * page 1, pull-up advances the page, and `onResume` reloads page 1 when a global flag in `Utils`
 * is set.
 */
package com.mobile.cloudcubic.home.coordination.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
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
import com.mobile.cloudcubic.home.coordination.GeocoderActivity;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.SignDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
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
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到列表main界面
 */
public class AttendanceSignListActivity extends BaseActivity implements View.OnClickListener,
        TabAdvanced.onTabCick {

    /**
     * Used by both refresh gestures, and `onSuccess` and `onFailure` call `onRefreshComplete` on
     * it after every request.
     */
    private PullToRefreshScrollView mScrollView;
    /**
     * Sent as the `tabIndex` query value. The left, center and right tabs set 0, 2 and 1
     * respectively, so the value does not follow screen order.
     */
    private int tabindex = 0;//当前选择位置
    private List<SignList> signlist;
    private SearchView searchView;      //搜索
    private TabAdvanced tabBtn;
    private ListViewScroll gencenter_list;
    private int id;                     //项目或客户id
    /**
     * Chooses which `SignListAdapter` mode `Bind` builds; when it is neither 1 nor 2, no adapter
     * is ever set.
     */
    private int num;                    //1项目签到 2日常签到
    private double latitude;            //纬度
    private double longitude;           //经度
    private String url;                 //请求路径
    /**
     * Copied from each reply's data object and passed on to the add-sign screen. It stays 0 until
     * the first reply arrives.
     */
    private int salaryRange;            //签到范围

    private Button mAttendanceAddBtn;   //添加签到按钮


    @Override
    protected String setTitleString() {
        return "日常签到";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a Bundle under "data"; `id` and `num` are read from it
        // once and reused for every request and every screen opened from here.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        num = bundle.getInt("num");
        //搜索
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String condition) {
                searchPageData(condition);
            }
        });
        searchView.setHint("请输入要搜索的名称");
        tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("已签到", "未签到", "我的");
        tabBtn.setOnTabClick(this);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        //无数据页显示
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mAttendanceAddBtn = (Button) findViewById(R.id.attendance_add_btn);
        setOperationImage(R.mipmap.icon_all_attendance_set);
        mAttendanceAddBtn.setOnClickListener(this);
        signlist = new ArrayList<SignList>();
        // Ends in "?", and every request appends "&action=list…" to it, so the query begins with
        // an empty parameter.
        url = "/mobileHandle/myproject/mysinginlist.ashx?";
        // Fetches page 1 of tab 0 with no search condition as soon as the screen is created.
        pageData();

        //下拉刷新初始化控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // `Mode.BOTH` enables both gestures handled by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        //自定义下拉刷新操作
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing the search box here matches `initData`, which also drops
                // `searchCondition` for any type other than 3.
                searchView.setClear();
                initData(tabindex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads the next page of the current tab with the last search condition.
                initData(3);
            }
        });
        // Runs after the first request is queued, so the location prompt does not hold up the
        // initial load.
        initGPS();
    }

    //若没有打开GPS定位且定位不是高精度模式，则提醒用户
    private void initGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The dialog is shown only when the GPS provider is off and `isLocationEnabled` returns
        // true, meaning the mode is readable and not high accuracy. If GPS is on, or the setting
        // cannot be read, nothing is shown.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!isLocationEnabled()) {
                return;
            }
            // Cancel only dismisses the dialog. Confirm opens the system location settings, and
            // the request code 0 it uses is not handled anywhere in this class.
            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) +
                    "]").setMsg("请打开位置信息，选择GPS高精度模式让定位更精准")
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入到设置
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            }).show();
        }
    }

    //判断定位模式是否不是高精度模式
    public boolean isLocationEnabled() {
        // Returns true when the mode is anything other than high accuracy, and false when it is
        // high accuracy or when the setting is missing.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /**
     * 1-based page number. It is reset to 1 by searches, tab changes, pull-down and `onResume`,
     * and incremented only by pull-up.
     */
    private int page_index = 1;
    /**
     * Raw text appended after the `tabIndex` value. Pull-up reuses it, and `initData` clears it
     * for any type other than 3.
     */
    private String searchCondition = "";
    //搜索
    private void searchPageData(String condition) {
        // A new search always restarts at page 1 of the current tab, so `Bind` clears the old rows
        // when the reply arrives.
        page_index = 1;
        searchCondition = condition;
        setLoadingDiaLog(true);
        // The condition is concatenated verbatim, so any parameter separator or key must come from
        // the string itself. The request code 355 is the same one `pageData` uses, and `onSuccess`
        // ignores the code.
        _Volley().volleyRequest_GET(url + "&action=list&pageIndex=" + page_index + "&pagesize="
                + Config.pageSize + "&tabIndex=" + tabindex + condition, 355, this);
    }

    @Override
    public void onSuccess(String json, int requestUrl) {
        // Both the loading dialog and the pull-to-refresh indicator are closed before parsing, so
        // they close even when the status is not 200.
        setLoadingDiaLog(false);
        //数据加载结束，下拉刷新结束
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(json);
        // A reply with status 200 is parsed by `Bind`, which checks the status again. Any other
        // status shows the server's "msg" text.
        if (obj.getIntValue("status") == 200) {
            Bind(json);
        } else {
            DialogBox.alert(this, obj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int requestUrl) {
        setLoadingDiaLog(false);
        //数据加载结束，下拉刷新结束
        mScrollView.onRefreshComplete();
        // Shared failure handling. The list and `page_index` are left as they were, so after a
        // failed pull-up the page counter stays advanced.
        Config.setRequestFailure(this, obj);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_signlist_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();

    }

    @Override
    protected void onIntentClick(View view) {
        // The top-bar operation icon set in `onCreate` leads to the rule screen, with `isAdd` set
        // to 1.
        startActivity(new Intent(this, AttendanceRuleActivity.class).putExtra("isAdd", 1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attendance_add_btn:
                // Forwards the project or customer `id` and `num` from the launching bundle, along
                // with the latitude, longitude and range taken from the most recent reply.
                Intent intent = new Intent(this, SignAMapProjecCustActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("num", num);
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                bundle.putInt("salaryRange", salaryRange);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void tabLeft() {
        // Each tab stores its index first so that `pageData` sends the new value, then reloads
        // from page 1 with the search condition cleared.
        tabindex = 0;
        initData(0);
    }

    @Override
    public void tabCenter() {
        tabindex = 2;
        initData(2);
    }

    @Override
    public void tabRight() {
        tabindex = 1;
        initData(1);
    }

    //初始化数据
    private void initData(int type) {
        // Type 3 means "next page" and keeps the current condition. Every other value (the three
        // tab indexes) means "reload from page 1 without a search". The type does not change
        // `tabindex`; callers set that themselves.
        switch (type) {
            case 3:
                page_index = page_index + 1;
                pageData();
                break;
            default:
                page_index = 1;
                searchCondition = "";
                pageData();
                break;
        }
    }

    //分页获取数据
    private void pageData() {
        setLoadingDiaLog(true);
        // The same query shape as `searchPageData`, but it uses the stored `searchCondition`. For
        // example, `page_index` 2 and `tabindex` 1 send "pageIndex=2" and "tabIndex=1" with the
        // configured page size.
        _Volley().volleyRequest_GET(url + "&action=list&pageIndex=" + page_index + "&pagesize="
                + Config.pageSize + "&tabIndex=" + tabindex + searchCondition, 355, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 1 in the shared flag triggers one reload of page 1. Setting it to 2 first
        // stops later resumes from reloading again until something sets it back to 1. The tab and
        // search condition are kept.
        if (Utils.SIGN_QIANLI == 1) {
            Utils.SIGN_QIANLI = 2;
            page_index = 1;
            pageData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is released here, and `Bind` recreates it if a late reply arrives after this
        // point.
        signlist.clear();
        signlist = null;
        searchView.clear();
    }

    /**
     * On page 1 the old rows are cleared before new ones are added; later pages append to the
     * existing rows. Each row object becomes a `SignList` with its image paths, and the adapter is
     * rebuilt from the whole list.
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject.getIntValue("status") == 200) {
            if (signlist == null)
                signlist = new ArrayList<SignList>();
            if (page_index == 1) {
                signlist.clear();
                // Notifying right after clearing makes the old adapter show the emptied list, even
                // if this reply contains no rows and no new adapter is set.
                if (gencenter_list.getAdapter() instanceof BaseAdapter)
                    ((BaseAdapter) gencenter_list.getAdapter()).notifyDataSetChanged();
            }
            //获取data数据
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            //纬度
            latitude = data.getDoubleValue("lat");
            //经度
            longitude = data.getDoubleValue("lng");
            // Latitude, longitude and range are overwritten by every reply, including later pages,
            // so they always come from the latest response.
            salaryRange = data.getIntValue("salaryRange");
            // A missing or empty "rows" array leaves the list as it is: cleared on page 1,
            // unchanged on later pages.
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    // Rows that parse to null are skipped, so the list can hold fewer entries than
                    // the server sent.
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        String id = obj.getString("id");
                        String signindate = obj.getString("signindate");
                        String levedate = obj.getString("levedate");
                        String stayTime = obj.getString("stayTime");
                        String signinAddress = obj.getString("signinAddress");
                        String userimages = obj.getString("userimages");
                        String username = obj.getString("username");
                        String role = obj.getString("role");
                        String createTime = obj.getString("createTime");
                        String memo = obj.getString("memo");
                        String fromPhone = obj.getString("fromPhone");
                        String phoneCode = obj.getString("phoneCode");
                        int isInnerSign = obj.getIntValue("isInnerSign");
                        JSONArray imageList = JSON.parseArray(obj.getString("imageList"));
                        // The array always has one slot per image entry, so it is never null. An
                        // image entry that parses to null leaves a null slot, which
                        // `PingFenAdapter` still passes to the image loader.
                        String[] imagelist = new String[imageList == null ? 0 : imageList.size()];
                        if (imageList != null && imageList.size() > 0) {
                            for (int j = 0; j < imageList.size(); j++) {
                                JSONObject object = JSON.parseObject(imageList.get(j).toString());
                                if (object != null) {
                                    imagelist[j] = object.getString("imagepath");
                                }
                            }
                        }
                        SignList list = new SignList(id, signindate, levedate, stayTime, signinAddress,
                                userimages, username, role, createTime, memo, fromPhone, phoneCode,isInnerSign, imagelist);
                        signlist.add(list);
                        // A new adapter over the same shared list is set after each added row.
                        // Once the loop ends, the adapter in place reflects every row.
                        if (num == 1) {
                            gencenter_list.setAdapter(new SignListAdapter(this, signlist,
                                    R.layout.home_coordination_signlistitem_item, 1));
                        } else if (num == 2) {
                            gencenter_list.setAdapter(new SignListAdapter(this, signlist,
                                    R.layout.home_coordination_signlistitem_item, 2));
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one `SignList` per list row. `num` picks the type label and decides whether the status
     * line is filled. The adapter reads the activity's list directly, so later appends by `Bind`
     * show up on the next refresh.
     */
    private class SignListAdapter extends BaseAdapter {
        private Context mContext;
        private List<SignList> repair;
        private int resourceId, num;
        private LayoutInflater inflater;

        public SignListAdapter(Context mContext, List<SignList> repair, int ResourceId, int num) {
            this.mContext = mContext;
            this.repair = repair;
            this.resourceId = ResourceId;
            this.num = num;
            this.inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return repair.size();
        }

        @Override
        public Object getItem(int i) {
            return repair.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates the row layout once per recycled view and caches its children in a
         * `ViewHolder`, then rebinds every field and click target for the current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final SignList lis = (SignList) getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(resourceId, null);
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
            // Reset on every bind because the grid belongs to a reused holder.
            holder.pingsum_grid.setClickable(false);
            holder.pingsum_grid.setPressed(false);
            holder.pingsum_grid.setEnabled(false);
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(lis.getUserimages(),
                    holder.titleimg_pics, R.drawable.userhead_portrait);
            holder.username_tx.setText("" + lis.getUsername());
            holder.createtime_tx.setText("" + lis.getSignindate());
            // A null or empty phone code shows only the source phone. Otherwise the last four
            // characters are appended in parentheses.
            if (lis.getPhoneCode() == null || lis.getPhoneCode().equals("")) {
                holder.fromphone_tx.setText("来自" + lis.getFromPhone());
            } else {
                // `Math.max` guards short codes. A code of length 11 gives `substring(7, 11)`, its
                // last four characters, while a code of length 2 gives `substring(0, 2)`, the
                // whole code.
                holder.fromphone_tx.setText("来自" + lis.getFromPhone() + "(" + lis.getPhoneCode().substring(Math.max(0, lis.getPhoneCode().length() - 4), lis.getPhoneCode().length()) + ")");
            }
            holder.memo_tx.setText("" + lis.getMemo());
            holder.signaddress_tx.setText("" + lis.getSigninAddress());
            holder.signfou_tx.setText("" + lis.getLevedate());
            holder.staytime_tx.setText("" + lis.getStayTime());
            // In mode 1, `signStatus` is never written, so a recycled view keeps whatever text the
            // layout or earlier bind left there.
            if (num == 1) {
                holder.sign_project_tx.setText("项目签到");
            } else if (num == 2) {
                holder.sign_project_tx.setText("日常签到");
                // An `isInnerSign` value of 1 selects the first label. Any other value, including
                // a missing field (which parses as 0), selects the second.
                if (lis.getIsInnerSign() == 1) {
                    holder.signStatus.setText("外勤签到");
                } else {
                    holder.signStatus.setText("内勤签到");
                }
            }
            // Each bind builds a new image adapter over the row's path array.
            holder.pingsum_grid.setAdapter(new PingFenAdapter(mContext, lis.getImageList(),
                    R.layout.home_coordination_picssign_item));
            // Tapping an image and tapping the address container open the same details screen with
            // identical extras: the activity's `id`, this row's sign id, the adapter's `num`, the
            // activity's latest coordinates, and the image paths.
            holder.pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(mContext, SignDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "签到详情");
                    bundle.putInt("id", AttendanceSignListActivity.this.id);
                    bundle.putString("signid", lis.getId());
                    bundle.putInt("num", SignListAdapter.this.num);
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putStringArray("imagepath", lis.getImageList());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
            holder.addre_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SignDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "签到详情");
                    bundle.putInt("id", AttendanceSignListActivity.this.id);
                    bundle.putString("signid", lis.getId());
                    bundle.putInt("num", SignListAdapter.this.num);
                    bundle.putDouble("latitude", AttendanceSignListActivity.this.latitude);
                    bundle.putDouble("longitude", AttendanceSignListActivity.this.longitude);
                    bundle.putStringArray("imagepath", lis.getImageList());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
            // The address area opens the geocoder screen with `num` 3 and sends the address text
            // itself under the key "addressId", together with the sign id.
            holder.signaddress_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addressintent = new Intent(AttendanceSignListActivity.this, GeocoderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 3);
                    bundle.putString("addressId", lis.getSigninAddress());
                    bundle.putString("signid", lis.getId());
                    addressintent.putExtra("data", bundle);
                    startActivity(addressintent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout addre_linear;//地址父容器
            ImageActi titleimg_pics;//头像
            TextView username_tx;//签到人姓名
            TextView createtime_tx;//签到的时间
            TextView fromphone_tx;//签到手机
            TextView memo_tx;//签到类容
            TextView signaddress_tx;//签到地址
            TextView signfou_tx;//离开时间
            TextView staytime_tx;//逗留时间
            TextView sign_project_tx;//签到类型
            GridViewScroll pingsum_grid;//签到图片
            TextView signStatus;
            RelativeLayout signaddress_rela;
        }
    }

    /**
     * Shows one image cell per path in a row's image array, loading each path with the default
     * launcher icon as the placeholder.
     */
    private class PingFenAdapter extends BaseAdapter {
        private Context mContext;
        private String[] path;
        private int resourceId;
        private LayoutInflater inflater;

        public PingFenAdapter(Context mContext, String[] path, int resourceId) {
            this.mContext = mContext;
            this.path = path;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The array comes from `Bind`, which always allocates one, so a row without images
            // gives a count of 0 rather than an exception.
            return path.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the path; nothing in this class reads items back.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView coherent_img;
            if (convertView == null) {
                ViewHolder holder;
                convertView = inflater.inflate(resourceId, null);
                coherent_img = (ImageView) convertView.findViewById(R.id.addresstu_img);
                holder = new ViewHolder(coherent_img);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                coherent_img = holder.coherent_img;
            }
            // The view is rebound on every call, so a recycled cell never keeps the previous
            // image's path.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position],
                    coherent_img, R.drawable.ic_launcher);
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }
    }


    /**
     * Holds one parsed server row. Every field except `isInnerSign` and the image paths is kept as
     * the raw string from the JSON, so missing keys are stored as null.
     */
    private class SignList {
        private String id;
        private String signindate;
        private String levedate;
        private String stayTime;
        private String signinAddress;
        private String userimages;
        private String username;
        private String role;
        private String createTime;
        private String memo;
        private String fromPhone;
        private String phoneCode;
        private int isInnerSign;
        /**
         * Image paths in server order. It can contain null entries and has length 0 when the row
         * has no images.
         */
        private String[] imageList;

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
         * Stores the arguments directly. The array is kept by reference, not copied.
         */
        public SignList(String id, String signindate, String levedate, String stayTime, String signinAddress,
                        String userimages, String username, String role, String createTime,
                        String memo, String fromPhone, String phoneCode,int isInnerSign, String[] imageList) {
            super();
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
            this.isInnerSign=isInnerSign;
        }
    }

    /**
     * Adapts a list of `Plan` objects into rows inflated from a fixed plan-copy layout. Holders
     * cache the image and name views.
     */
    private class PlanCopyAdapter extends BaseAdapter {

        private List<Plan> material;
        private LayoutInflater inflater;

        /**
         * Only the list and an inflater are kept; the resource id passed in is not stored.
         */
        public PlanCopyAdapter(Activity context, List<Plan> pro, int ResourceId) {
            material = pro;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int i) {
            return material.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.home_coordination_workplan_plancopyitem, null);
                holder.img = (ImageActi) view.findViewById(R.id.img_userplan);
                holder.name = (TextView) view.findViewById(R.id.plan_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Returns the inflated or recycled row without writing the plan's data into the
            // holder's views.
            return view;
        }

        class ViewHolder {
            ImageActi img;
            TextView name;
        }
    }
}
