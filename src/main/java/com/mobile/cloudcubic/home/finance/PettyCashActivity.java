/*
 * Lists the reserve-fund requests of one project. From the list the user can swipe to ask for
 * deletion of a request that is not yet submitted, tap a row to open its details, or add a request
 * when permitted. onCreate starts two GETs: tag 357 returns jingliStatus, which gates the add
 * action, and initData sends tag 355 for the list. onSuccess dispatches on the tag, and a
 * successful delete (tag 732) reloads the list through initData. Each load, fianFlowingBind
 * refills the petty field and rebuilds the adapter, swipe menu and click listeners. Those
 * listeners index petty by row position, so it must be the same list the adapter shows.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

public class PettyCashActivity extends BaseActivity {
    /**
     * The project id: it becomes pId in the list query and is passed on to the add screen.
     */
    private int id;
    private SideslipListView gencenter_list;
    /**
     * Replaced by a new empty list at every load; the adapter created in fianFlowingBind wraps
     * whichever list is current at that moment.
     */
    private List<Petty> petty;
    private String url;
    private PullToRefreshScrollView mScrollView;//刷新
    private TextView title_fang_tx, name_title_tx;
    /**
     * Stays 0 until the tag 357 response arrives, so the add action is refused until then, and
     * also whenever the server reports any value other than 1.
     */
    private int jingliStatus = 0;//判断是否有添加的权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        setOperationImage(R.mipmap.icon_all_add);
        petty = new ArrayList<Petty>();
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx = (TextView) findViewById(R.id.name_title_tx);
        url = "/mobileHandle/projectreservegold/projectreservegold.ashx?action=rList&pId=" + id;
        // The permission request runs alongside the list request started at the end of onCreate.
        // The two responses may arrive in either order because onSuccess tells them apart by tag.
        _Volley().volleyRequest_GET("/mobileHandle/ccuser/usrmain.ashx", 357, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH turns on the pull-down and the pull-up gesture; only pull-down does real work in
        // the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // There is no paging here, so pull-up only stops the refresh indicator.
                        mScrollView.onRefreshComplete();
                    }
                }
        );
        initData();

    }

    private void initData() {
        // Starting from an empty list stops a reload from appending rows to those of the previous
        // load.
        petty = new ArrayList<Petty>();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }


    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            jingliStatus = json.getIntValue("jingliStatus");
        } else if (id == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                fianFlowingBind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (id == 732) {
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if (status == 200) {
                DialogBox.alert(this, json.getString("msg"));
                // After a successful delete the whole list is cleared and fetched again, so the
                // removed row disappears and positions are renumbered.
                initData();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }


    }

    @Override
    public void onFailure(Object error, int id) {
        // Failures are handled the same way for all three tags: there is no retry, and the list
        // keeps what it showed before.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }


    @Override
    protected String setTitleString() {
        return "备用金列表";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_pettycashlist_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Only the value 1 opens the add screen. The project id goes in a "data" bundle under
        // "id", the same shape this screen reads in onCreate.
        if (jingliStatus == 1) {
            Intent intent = new Intent(this, ApplyPettyCashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            intent.putExtra("data", bundle);
            startActivity(intent);
        } else {
            DialogBox.alert(this, "您没有此权限");
        }
    }

    /**
     * 绑定备用金列表数据
     */
    private void fianFlowingBind(String result) {
        // The response was already checked in onSuccess and is parsed again here. Items are
        // appended to petty in server order, so a row's position equals its list index, which the
        // click handlers depend on. Elements that parse to null are skipped.
        JSONObject json = JSON.parseObject(result);
        int status = json.getIntValue("status");
        if (status == 200) {
            JSONObject body = JSON.parseObject(json.getString("data"));
            JSONArray items = body.getJSONArray("items");
            if (items != null) {
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        Object jArray = items.get(i);
                        JSONObject json_jArray = JSON.parseObject(jArray.toString());
                        if (json_jArray != null) {
                            int ID = json_jArray.getIntValue("ID");
                            String addtime = json_jArray.getString("addtime");
                            String year = json_jArray.getString("year");
                            String dayandmonth = json_jArray.getString("dayandmonth");
                            String title = json_jArray.getString("title");
                            String applyPrice = json_jArray.getString("applyPrice");
                            String realPrice = json_jArray.getString("realPrice");
                            String payMentState = json_jArray.getString("payMentState");
                            String style = json_jArray.getString("style");
                            // All values except ID are kept as the server's strings; getIntValue
                            // gives 0 when ID is absent.
                            petty.add(new Petty(ID, addtime, year, dayandmonth, title, applyPrice, realPrice, payMentState, style));
                        }
                    }
                }
            }
            String pInfo = body.getString("pInfo");
            String totalsize = body.getString("totalsize");//总条数
            String pageCount = body.getString("pageCount");//获取获取页数
            String companyname = body.getString("companyname");//人名字
            String clientName = body.getString("clientName");
            String clientMobile = body.getString("clientMobile");
            // Only pInfo and companyname reach the screen, in the two header views.
            title_fang_tx.setText("" + pInfo);
            name_title_tx.setText("" + companyname);
            // A new adapter is set on every load over the current petty list, which replaces the
            // rows of the previous load.
            gencenter_list.setAdapter(new PettyAdapter(this, petty, R.layout.home_finance_pettycash_item));
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // Only rows whose view type is 2 get the delete action. PettyAdapter gives
                    // every row that type.
                    if (menu.getViewType() == 2) {
                        createMenu(menu);
                    }
                }

                private void createMenu(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    openItem.setWidth(dp2px(100));
                    openItem.setTitle("删除");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            gencenter_list.setMenuCreator(creator);
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // position indexes petty directly. This matches the visible row because the
                    // adapter was built over this same list.
                    Petty mler = petty.get(position);
                    switch (index) {
                        case 0:
                            // A payMentState of "1" marks a submitted request. Those are refused
                            // here and no request is sent; any other row sends a delete tagged 732
                            // with its ID, and the reply is handled in onSuccess.
                            if (mler.getPayMentState().equals("1")) {
                                DialogBox.alert(PettyCashActivity.this, "已提交备用金不可删除");
                            } else {
                                _Volley().volleyRequest_GET("/mobileHandle/projectreservegold/projectreservegold.ashx?action=delete&rId=" + mler.getID(), 732, PettyCashActivity.this);
                            }
                            break;
                    }
                    return false;
                }
            });
            gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen receives the row's ID and its payment state, the state
                    // passed as a string under the key "num".
                    Petty mler = petty.get(position);
                    Intent intent = new Intent(PettyCashActivity.this, ApplyDetailsActivity.class);//申请详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mler.getID());
                    bundle.putString("num", mler.getPayMentState());
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    /**
     * dp转成px
     */
    private int dp2px(int dp) {
        // Example: 100 dp on a screen with density 2.0 gives 200 px; the int cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * One row of the list as sent by the server. Only ID is numeric. ID and payMentState are the
     * fields the click handlers read, and the adapter shows year, dayandmonth, title and the two
     * prices.
     */
    private class Petty {
        private int ID;
        private String addtime;//时间
        private String year;//年
        private String dayandmonth;//天--月
        private String title;//标题
        private String applyPrice;//申请金额
        private String realPrice;//实发金额
        private String payMentState;//付款状态 1已提交备用金
        private String style;


        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getDayandmonth() {
            return dayandmonth;
        }

        public void setDayandmonth(String dayandmonth) {
            this.dayandmonth = dayandmonth;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getApplyPrice() {
            return applyPrice;
        }

        public void setApplyPrice(String applyPrice) {
            this.applyPrice = applyPrice;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public String getPayMentState() {
            return payMentState;
        }

        public void setPayMentState(String payMentState) {
            this.payMentState = payMentState;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public Petty(int ID, String addtime, String year, String dayandmonth, String title, String applyPrice, String realPrice, String payMentState, String style) {
            this.ID = ID;
            this.addtime = addtime;
            this.year = year;
            this.dayandmonth = dayandmonth;
            this.title = title;
            this.applyPrice = applyPrice;
            this.realPrice = realPrice;
            this.payMentState = payMentState;
            this.style = style;
        }

    }

    /**
     * Reads rows straight from the list passed to it, so it shows whatever that list holds when
     * the ListView asks. getView reuses recycled rows through the ViewHolder stored in each row's
     * tag.
     */
    private class PettyAdapter extends BaseAdapter {
        private Context mContext;
        private List<Petty> petty;
        private int resourceId;
        private LayoutInflater inflater;
        private int num;

        public PettyAdapter(Context mContext, List<Petty> petty, int resourceId) {
            this.mContext = mContext;
            this.petty = petty;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return petty.size();
        }

        @Override
        public Object getItem(int position) {
            return petty.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Declaring three types keeps the fixed type 2 inside the 0 to count-minus-one range
            // that ListView requires of getItemViewType.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is of type 2, the type the swipe menu creator gives the delete action.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Petty mler = (Petty) getItem(position);
            View view;
            TextView year_tx, month_tx, cohetitle_tx, sqmoney_tx, left_red_tx;
            // A new row is inflated and its five text views are looked up once; a recycled row
            // takes them from its tag instead.
            if (convertView == null) {
                //避免convertView为空的情况
                view = inflater.inflate(resourceId, null);
                //将TextView的id以ViewHolder的形式存取，避免重复创建TextView
                year_tx = (TextView) view.findViewById(R.id.year_tx);
                month_tx = (TextView) view.findViewById(R.id.month_tx);
                cohetitle_tx = (TextView) view.findViewById(R.id.cohetitle_tx);
                sqmoney_tx = (TextView) view.findViewById(R.id.sqmoney_tx);
                left_red_tx = (TextView) view.findViewById(R.id.left_red_tx);
                ViewHolder viewHolder = new ViewHolder(year_tx, month_tx, cohetitle_tx, sqmoney_tx, left_red_tx);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                year_tx = viewHolder.year_tx;
                month_tx = viewHolder.month_tx;
                cohetitle_tx = viewHolder.cohetitle_tx;
                sqmoney_tx = viewHolder.sqmoney_tx;
                left_red_tx = viewHolder.left_red_tx;
            }
            year_tx.setText("" + mler.getYear());
            month_tx.setText("" + mler.getDayandmonth());
            cohetitle_tx.setText("" + mler.getTitle());
            // The applied amount keeps two decimals, so "500.00000" shows as "￥500.00". The real
            // amount below drops them, so the same value shows as "￥500".
            sqmoney_tx.setText("￥" + mler.getApplyPrice().replace(".00000", ".00"));
            left_red_tx.setText("￥" + mler.getRealPrice().replace(".00000", ""));
            return view;
        }

        //optimizing performance
        class ViewHolder {
            /**
             * Holds the five views of one inflated row so that getView can refill a recycled row
             * without calling findViewById again.
             */
            TextView year_tx, month_tx, cohetitle_tx, sqmoney_tx, left_red_tx;

            public ViewHolder(TextView year_tx, TextView month_tx, TextView cohetitle_tx, TextView sqmoney_tx, TextView left_red_tx) {
                this.year_tx = year_tx;
                this.month_tx = month_tx;
                this.cohetitle_tx = cohetitle_tx;
                this.sqmoney_tx = sqmoney_tx;
                this.left_red_tx = left_red_tx;
            }
        }
    }


}
