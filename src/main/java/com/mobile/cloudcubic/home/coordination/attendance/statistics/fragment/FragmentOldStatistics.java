/*
 * Shows a paged, searchable list of daily sign-in records loaded from a server endpoint, with two
 * tabs picked by buttons and pull-to-refresh in both directions. onCreate builds the view,
 * requests the first page and registers a receiver for the "signlist" broadcast. Tab clicks,
 * pull-down, search, the broadcast and a shared static flag checked in onResume all reset
 * page_index to 1 and request again, while pull-up moves to the next page. Both request paths use
 * tag 355, and onSuccess hands the response to Bind, which fills signlist and rebuilds the list
 * adapter. SignListAdapter renders each record and opens detail or map screens, and PingFenAdapter
 * fills each row's image grid.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.GeocoderActivity;
import com.mobile.cloudcubic.home.coordination.SignDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常考勤页面
 */
public class FragmentOldStatistics extends SingleBaseFragment implements OnRefreshListener2<ScrollView>, View.OnClickListener {
    //定义根组件
    private PullToRefreshScrollView mScrollView;

    /**
     * List that displays signlist; Bind replaces its adapter rather than notifying an existing
     * one.
     */
    private ListViewScroll gencenter_list;
    private Button genleft, genright;
    private SearchView searchView;

    /**
     * One-based page number sent as pageIndex. Fresh loads set it to 1, pull-up increments it, and
     * a failed request on a later page decrements it again.
     */
    private int page_index = 1;
    /**
     * Records gathered across pages and shared by reference with SignListAdapter. Bind clears it
     * when page 1 arrives, and onDestroy sets it to null.
     */
    private List<SignList> signlist = new ArrayList<SignList>();

    /**
     * Base request path; its query string already has one parameter, so every later part is
     * appended starting with "&".
     */
    private String url;
    /**
     * Registered in onCreate and unregistered in onDestroy; both steps are needed to keep them
     * paired.
     */
    private BroadReceiver broad;
    /**
     * Coordinates from the last successful response's data object. They are read when a row is
     * tapped, not when it is bound, so every row passes the latest values.
     */
    private double latitude;
    private double longitude;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistics_fragment, container, false);
        // Must be set before pageData runs, because pageData builds its request from this field.
        url = "/mobileHandle/myproject/mysinginlist.ashx?isInner=1";
        initView(view);
        pageData();

        // Lets another screen send a "signlist" broadcast so that this list reloads from page 1.
        broad = new BroadReceiver();
        IntentFilter filter = new IntentFilter("signlist");
        this.getActivity().registerReceiver(broad, filter);

        return view;
    }

    @Override
    protected void executeLoad() {
        // Reloads with the current page, tab and search text, without resetting page_index.
        pageData();
    }

    /**
     * Selected tab: 0 for the left button and 1 for the right, sent as tabIndex. Pull-down keeps
     * it, and only onClick changes it.
     */
    private int tabindex = 0;
    /**
     * Bind appends one entry for each macRows item on every successful load.
     */
    private ArrayList<String> mWifiMacAddress = new ArrayList<>();

    /**
     * 初始化控件
     */
    private void initView(View view) {
        searchView = view.findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String text) {
                // All spaces are removed and the result is stored, so later pageData calls from
                // pull-up or tab switches keep the same suffix until a pull-down clears it.
                mSearchStr = text.replace(" ", "");
                searchPageData(mSearchStr);
            }
        });
        searchView.setHint("请输入要搜索的名称");

        genleft = view.findViewById(R.id.genleft_btn);
        genright = view.findViewById(R.id.genright_btn);

        gencenter_list = view.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());

        genleft.setOnClickListener(this);
        genright.setOnClickListener(this);

        //Pull-down refresh and up load lines can be used
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures, which the listener set next sends to
        // onPullDownToRefresh and onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, true);

        mScrollView.setOnRefreshListener(this);

        //检查定位开关
        initGPS();
    }

    /**
     * 下拉加载
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down drops the search text, then reloads page 1 of the current tab.
        mSearchStr = "";
        initData(tabindex);
    }


    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // 3 is the value initData treats as "next page"; any other value restarts at page 1.
        initData(3);
    }

    /**
     * 检查定位开关，未开启高精度模式时提示打开
     */
    private void initGPS() {
        //获取手机定位管理
        LocationManager locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);


        //判断GPS模块是否开启，如果没有则提示开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //定位模式已是高精度时不提示
            if (!isLocationEnabled()) {
                // Reached when GPS is off but the location mode is already high accuracy, or when
                // the mode could not be read. No prompt is shown in either case.
                return;
            }

            // A dialog that cannot be dismissed by tapping outside it. Cancel does nothing, and OK
            // opens the system location settings screen.
            AlertDialog dialog = new AlertDialog(getActivity()).builder()
                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                    .setMsg("请打开位置信息，选择GPS高精度模式让定位更精准").setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 判断定位模式是否不是高精度模式
     *
     * @return 不是高精度模式时返回true，读取失败返回false
     */
    public boolean isLocationEnabled() {
        // Returns true when the secure LOCATION_MODE setting is anything other than high accuracy.
        // For example, battery saving gives true and high accuracy gives false. If the setting
        // cannot be read, it returns false, so initGPS shows no prompt.
        int locationMode;
        try {
            locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /**
     * Raw suffix inserted after the tabIndex parameter in every list request. An empty value means
     * no filter.
     */
    private String mSearchStr = "";

    //搜索接口
    private void searchPageData(String key) {
        // A search always starts from page 1, so Bind clears the old rows before adding the
        // results.
        page_index = 1;
        setLoadingDiaLog(true);
        // Same URL layout as pageData, but with the given key in the suffix slot. From the search
        // callback, key equals the value just stored in mSearchStr.
        _Volley().volleyRequest_GET(url + "&action=list&pageIndex=" + page_index + "&pagesize=" + Config.pageSize + "&tabIndex=" + tabindex + key + "&version=2", 355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and the refresh animation are stopped before any parsing, so they end
        // even when the status is not 200.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject response = Utils.jsonIsTrue(result);
        if (response.getIntValue("status") == 200) {
            // Bind receives the raw string and parses it again itself.
            Bind(result);
        } else {
            DialogBox.alert(getActivity(), response.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//调用后两个动画消失
        // Only list requests on a later page roll back. For example, a failed pull-up for page 3
        // returns page_index to 2, so the next pull-up asks for page 3 again. Page 1 is never
        // lowered.
        if (tag == 355 && page_index > 1) {
            page_index--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * 切换标签
     */
    @Override
    public void onClick(View view) {
        // Swaps the highlighted and dimmed styles between the two buttons and reloads page 1 of
        // the chosen tab.
        Resources rs = getResources();
        switch (view.getId()) {
            case R.id.genleft_btn:
                genleft.setTextColor(rs.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                genright.setTextColor(rs.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                // tabindex is set before initData because pageData reads the field rather than the
                // argument.
                tabindex = 0;
                initData(0);
                break;
            case R.id.genright_btn:
                genleft.setTextColor(rs.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                genright.setTextColor(rs.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                tabindex = 1;
                initData(1);
                break;
        }
    }

    /**
     * 数据源
     */
    private void initData(int num) {
        // Only the value 3 means "next page". Other values, including the 0 and 1 passed from
        // onClick, just reset to page 1.
        if (num == 3) {
            page_index++;
            pageData();
        } else {
            page_index = 1;
            pageData();
        }
    }

    /**
     * 访问网络请求数据
     */
    private void pageData() {
        setLoadingDiaLog(true);
        // With page_index 2, tabindex 1 and no search text, the appended part is
        // "&action=list&pageIndex=2&pagesize=" plus Config.pageSize plus "&tabIndex=1&version=2".
        _Volley().volleyRequest_GET(url + "&action=list&pageIndex=" + page_index + "&pagesize=" + Config.pageSize + "&tabIndex=" + tabindex + mSearchStr + "&version=2", 355, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //当前更新
        if (Utils.SIGN_QIANLI == 1) {
            Utils.SIGN_QIANLI = 2;
            page_index = 1;
            pageData();
        }
    }

    /**
     * 数据源解析
     */
    public void Bind(String result) {
        JSONObject jsonobj = JSON.parseObject(result);
        // The status is checked again because Bind is public and parses the full response itself.
        if (jsonobj.getIntValue("status") == 200) {
            //解析数据源
            if (signlist == null) {
                signlist = new ArrayList<>();
            }

            // Page 1 replaces the list contents, and later pages append to it.
            if (page_index == 1)
                signlist.clear();

            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // If the coordinates cannot be read as doubles, an alert is shown and parsing stops.
            // No rows are added, and on page 1 the list has already been cleared.
            try {
                latitude = data.getDoubleValue("lat");
                longitude = data.getDoubleValue("lng");
            } catch (Exception e) {
                DialogBox.alertFins(getActivity(), "签到位置设置有误，请联系客服");
                return;
            }

            //记录数据
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    // Each row is turned back into text and parsed again as its own object, and
                    // null results are skipped.
                    JSONObject jobj = JSON.parseObject(rows.get(i).toString());
                    if (jobj != null) {
                        String id = jobj.getString("id");
                        String signindate = jobj.getString("signindate");
                        String levedate = jobj.getString("levedate");
                        String staytime = jobj.getString("stayTime");
                        String signinaddress = jobj.getString("signinAddress");
                        String userimages = jobj.getString("userimages");
                        String username = jobj.getString("username");
                        String role = jobj.getString("role");
                        String createtime = jobj.getString("createTime");
                        String memo = jobj.getString("memo");
                        String fromPhone = jobj.getString("fromPhone");
                        String phoneCode = jobj.getString("phoneCode");
                        int isInnerSign = jobj.getIntValue("isInnerSign");

                        JSONArray drawingImgs = JSON.parseArray(jobj.getString("imageList"));
                        // A missing imageList gives an empty array, which keeps PingFenAdapter's
                        // path.length safe. Entries whose object is null stay null in the array.
                        String[] imgs = new String[drawingImgs == null ? 0 : drawingImgs.size()];
                        if (drawingImgs != null && drawingImgs.size() > 0) {
                            for (int k = 0; k < drawingImgs.size(); k++) {
                                JSONObject imageobj = JSON.parseObject(drawingImgs.get(k).toString());
                                if (imageobj != null) {
                                    imgs[k] = imageobj.getString("imagepath");
                                }
                            }
                        }
                        // The argument order here matches the SignList constructor, where
                        // fromPhone comes before phoneCode.
                        SignList entity = new SignList(id, signindate, levedate, staytime, signinaddress, userimages, username, role, createtime, memo, fromPhone, phoneCode, isInnerSign, imgs);
                        signlist.add(entity);
                        if (getActivity() != null) {
                            // A new adapter is set after each appended row, and only while the
                            // fragment is attached to an activity. Daily mode (2) selects the
                            // "日常签到" label.
                            gencenter_list.setAdapter(new SignListAdapter(getActivity(), signlist, R.layout.home_coordination_signlistitem_item, 2));
                        }
                    }
                }
            }
            // Each macAddress value is collected in order. Entries that parse to null are skipped.
            JSONArray macRows = JSON.parseArray(data.getString("macRows"));
            if (macRows != null) {
                for (int i = 0; i < macRows.size(); i++) {
                    JSONObject jobj = JSON.parseObject(macRows.get(i).toString());
                    if (jobj != null) {
                        mWifiMacAddress.add(jobj.getString("macAddress"));
                    }
                }
            }
        }
    }

    /**
     * 适配器
     */
    private class SignListAdapter extends BaseAdapter {
        /**
         * Holds the same list object as signlist, so rows appended by Bind are visible to it. num
         * selects the row label: 1 for project sign-in and 2 for daily sign-in.
         */
        private Context mContext;
        private LayoutInflater inflater;
        private List<SignList> repair;
        private int resourceId;
        private int num;

        public SignListAdapter(Context context, List<SignList> repair, int key, int num) {
            this.mContext = context;
            this.repair = repair;
            this.resourceId = key;
            this.num = num;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SignList entity = (SignList) getItem(i);
            ViewHolder holder;
            // Views are inflated and looked up once per row view, then reused through the
            // ViewHolder stored as the tag.
            if (view == null) {
                view = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.addre_linear = view.findViewById(R.id.addre_linear);
                holder.signaddress_rela = view.findViewById(R.id.signaddress_rela);
                holder.titleimg_pics = view.findViewById(R.id.titleimg_pics);
                holder.username_tx = view.findViewById(R.id.username_tx);
                holder.createtime_tx = view.findViewById(R.id.createtime_tx);
                holder.fromphone_tx = view.findViewById(R.id.fromphone_tx);
                holder.memo_tx = view.findViewById(R.id.memo_tx);
                holder.signaddress_tx = view.findViewById(R.id.signadress_tx);
                holder.signfou_tx = view.findViewById(R.id.signfou_tx);
                holder.staytime_tx = view.findViewById(R.id.staytim_tx);
                holder.sign_project_tx = view.findViewById(R.id.sign_project_tx);
                holder.pingsum_grid = view.findViewById(R.id.pingsum_grid);
                holder.signStatus = view.findViewById(R.id.status_sign);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.pingsum_grid.setClickable(false);

            holder.pingsum_grid.setPressed(false);

            holder.pingsum_grid.setEnabled(false);

            //记录数据
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getUserimages(), holder.titleimg_pics, R.drawable.userhead_portrait);
            // Appending "" makes a null field show as the text "null" instead of throwing.
            holder.username_tx.setText(entity.getUsername() + "");
            holder.createtime_tx.setText(entity.getSignindate() + "");

            // An empty or missing phone code shows only the source phone. Otherwise the last four
            // characters of the code (or all of a shorter code) are added in brackets. For example,
            // "ABC12345" shows as "(2345)".
            if(entity.getPhoneCode() == null || entity.getPhoneCode().equals("")) {
                holder.fromphone_tx.setText("来自"+entity.getFromPhone());
            }else {
                holder.fromphone_tx.setText("来自"+entity.getFromPhone()+"("+entity.getPhoneCode().substring(Math.max(0, entity.getPhoneCode().length()-4), entity.getPhoneCode().length())+")");
            }

            holder.memo_tx.setText(entity.getMemo() + "");
            holder.signaddress_tx.setText(entity.getSigninAddress() + "");
            holder.signfou_tx.setText(entity.getLevedate() + "");
            holder.staytime_tx.setText(entity.getStayTime() + "");
            // Only in daily mode is the status label set: isInnerSign 1 selects "外勤签到", and any
            // other value selects "内勤签到".
            if (num == 1) {//项目签到
                holder.sign_project_tx.setText("项目签到");
            } else if (num == 2) {//日常签到
                holder.sign_project_tx.setText("日常签到");
                if (entity.getIsInnerSign() == 1){
                    holder.signStatus.setText("外勤签到");
                } else {
                    holder.signStatus.setText("内勤签到");
                }
            }

            //图片
            holder.pingsum_grid.setAdapter(new PingFenAdapter(mContext, entity.getImageList(),
                    R.layout.home_coordination_picssign_item));

            // Tapping an image opens the same details screen as tapping the address block below.
            // Both pass id 0, the record id, num, the fragment's current coordinates, the image
            // paths and version 2.
            holder.pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(mContext, SignDetailsActivity.class);//签到详情
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "签到详情");
                    bundle.putInt("id", 0);
                    bundle.putString("signid", entity.getId());
                    bundle.putInt("num", num);//项目为1，日常为2
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putStringArray("imagepath", entity.getImageList());
                    intent.putExtra("data", bundle);
                    intent.putExtra("version", 2);
                    startActivity(intent);
                }
            });

            holder.addre_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SignDetailsActivity.class);//签到详情
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "签到详情");
                    bundle.putInt("id", 0);
                    bundle.putString("signid", entity.getId());
                    bundle.putInt("num", num);//项目为1，日常为2
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putStringArray("imagepath", entity.getImageList());
                    intent.putExtra("data", bundle);
                    intent.putExtra("version", 2);
                    startActivity(intent);
                }
            });

            // The address area opens GeocoderActivity with mode 3, sending the address text as
            // addressId along with the record id.
            holder.signaddress_rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GeocoderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 3);
                    bundle.putString("addressId", entity.getSigninAddress());
                    bundle.putString("signid", entity.getId());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Caches one row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout addre_linear;
            ImageActi titleimg_pics;
            TextView username_tx, createtime_tx, fromphone_tx, memo_tx, signaddress_tx, signfou_tx, staytime_tx, sign_project_tx, signStatus;
            GridViewScroll pingsum_grid;
            RelativeLayout signaddress_rela;
        }
    }

    /**
     * 定义签到实体类
     */
    private class SignList {

        /**
         * One sign-in record, with every field kept as the server's string except isInnerSign.
         */
        private String id, signindate, levedate, stayTime, signinAddress, userimages, username,
                role, createTime, memo, phoneCode, fromPhone;
        private String[] imageList;

        /**
         * Used only in daily mode to choose between the two status labels; the value 1 selects the
         * first one.
         */
        private int isInnerSign;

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
         * The parameter order differs from the field order because fromPhone comes before
         * phoneCode. Callers must follow the parameter list.
         */
        public SignList(String id, String signindate, String levedate, String stayTime, String signinAddress, String userimages, String username, String role, String createTime, String memo, String fromPhone, String phoneCode, int isInnerSign, String[] imageList) {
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

    /**
     * Gridview适配器
     */
    private class PingFenAdapter extends BaseAdapter {

        /**
         * Must be non-null because getCount reads its length. Bind always supplies an array,
         * though some entries may be null.
         */
        private String[] path;
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;

        public PingFenAdapter(Context context, String[] path, int resourceId) {
            this.mContext = context;
            this.path = path;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return path.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the path.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup viewGroup) {
            ImageView coherent_img;
            // Inflates once per grid cell, then reuses the ImageView kept in the holder.
            if (convertview == null) {
                convertview = inflater.inflate(resourceId, null);
                coherent_img = convertview.findViewById(R.id.addresstu_img);
                convertview.setTag(new ViewHolder(coherent_img));
            } else {
                ViewHolder holder = (ViewHolder) convertview.getTag();
                coherent_img = holder.coherent_img;
            }
            // Loads the path into the cell, with the launcher icon as the fallback image.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position], coherent_img, R.drawable.ic_launcher);
            return convertview;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the list's cached drawing when the view is torn down.
        gencenter_list.destroyDrawingCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears and then drops the list. Bind recreates it if a response still arrives.
        signlist.clear();
        signlist = null;
        searchView.clear();
        // Pairs with the registerReceiver call in onCreate.
        this.getActivity().unregisterReceiver(broad);
    }

    /**
     * 签到列表刷新广播接收器
     */
    private class BroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action. Any match restarts from page 1
            // with the current tab and search text.
            if (intent.getAction().equals("signlist")) {
                page_index = 1;
                pageData();
            }
        }
    }
}
