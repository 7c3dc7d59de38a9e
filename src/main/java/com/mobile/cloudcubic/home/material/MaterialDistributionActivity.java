/*
 * Shows one project's material bills as either a distribution list (num 1) or a purchase-request
 * list (num 2), chosen once from the launching Intent's "data" bundle. Every resume and every
 * pull-down sends a GET tagged 355. onSuccess clears the shared material list and passes the raw
 * JSON to Bind or purchaseBind. Those rebuild the rows, attach a fresh adapter and fill the header
 * from the response's data array. In purchase mode a row can be swiped to delete, which sends a
 * GET tagged 20872 whose success triggers a reload. Row clicks open BillOfMaterialActivity, and in
 * purchase mode the title-bar action opens AddPurchaseActivity.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

//材料配送
public class MaterialDistributionActivity extends BaseActivity {
    /**
     * Project id from the launching bundle; it is appended as pId to the list URL and forwarded to
     * every screen opened from here.
     */
    private int id;

    /**
     * Both binders fill this list and every click listener reads it. Each adapter keeps this same
     * list reference, so a row position indexes it directly.
     */
    private List<Material> material = new ArrayList<Material>();//材料集合
    /**
     * Distribution-mode list: Bind shows it and purchaseBind hides it.
     */
    private ListViewScroll gencenter_list;
    /**
     * Empty-state image, shown when a successful load yields no rows or when a request fails.
     */
    private ImageView nocontent_img;

    private PullToRefreshScrollView mScrollView;
    private String title;//传过来的字符串
    /**
     * Looked up only when num is 2, so it stays null in distribution mode. Each use is either
     * guarded by num 2 or reached only through purchaseBind.
     */
    private SideslipListView listView;
    private TextView title_nameroom_tx, sum_money_tx, name_gs_tx, sumnum_sum_tx;
    /**
     * Mode switch read once in onCreate: 1 selects distribution bills, 2 selects purchase
     * requests, and any other value leaves url null.
     */
    private int num;
    /**
     * djid and djNum hold the bill id and number of the last row parsed by purchaseBind and are
     * passed to AddPurchaseActivity. They are 0 and null until a purchase list has loaded.
     */
    private int djid;
    private String djNum;
    /**
     * Relative endpoint chosen in onCreate and reused for every reload.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SysApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // The launcher must supply a "data" bundle; without one, getBundleExtra returns null and
        // the next line throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");
        id = bundle.getInt("id");
        // 1=配送单 2=申购单
        num = bundle.getInt("num");

        title_nameroom_tx = (TextView) this.findViewById(R.id.title_nameroom_tx);
        sum_money_tx = (TextView) this.findViewById(R.id.sum_money_tx);
        name_gs_tx = (TextView) this.findViewById(R.id.name_gs_tx);
        sumnum_sum_tx = (TextView) this.findViewById(R.id.sumnum_sum_tx);

        gencenter_list = (ListViewScroll) this.findViewById(R.id.gencenter_list);
        nocontent_img = (ImageView) this.findViewById(R.id.nocontent_img);
        //处理图片的宽高
        int width = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
        // Sizes the empty-state image to the full screen width, with a height of 0.64 times that,
        // rounded. A 1080-pixel screen gives 0.64*1080+0.5 = 691.7, which the cast turns into 691.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nocontent_img.getLayoutParams();
        params.width = width;
        params.height = (int) (0.64f * width + 0.5f);
        nocontent_img.setLayoutParams(params);

        setTitleContent(title);
        // Both modes request page 1 only (n=1), and no later code changes the URL or asks for
        // another page.
        if (num == 1) {
            //获取配送单
            url = "/mobileHandle/materialapply/goodsdistribution.ashx?action=list&n=1&pId=" + id;
        } else if (num == 2) {
            //获取申购单
            url = "/mobileHandle/materialapply/requestOrderList.ashx?action=list&n=1&pId=" + id;
            // Only purchase mode gets the swipe list and the add icon; onIntentClick likewise acts
            // only when num is 2.
            listView = (SideslipListView) this.findViewById(R.id.listView);
            setOperationImage(R.mipmap.icon_all_add);
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        // Pull-down reloads the whole list. Pull-up only ends the refresh animation, since nothing
        // here loads further pages.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();

            }
        });
    }

    /**
     * Shows the loading dialog and issues the list GET tagged 355. The reply arrives in onSuccess
     * or onFailure, and both close the dialog and end the pull-to-refresh state.
     */
    private void initData() {
        this.setLoadingDiaLog(true);
        this._Volley().volleyRequest_GET(url, 355, MaterialDistributionActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens here rather than in onCreate. The list is therefore fetched on first
        // display and again whenever the user returns from the add or detail screens, so their
        // changes show up.
        initData();
    }

    @Override
    public void onSuccess(String result, int sign) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Sign 355 is the list response from initData; 20872 is the delete response sent from the
        // swipe menu.
        if (sign == 355) {
            JSONObject glance = Utils.jsonIsTrue(result);
            if (glance.getIntValue("status") == 200) {
                // Cleared here rather than in the binders, so each successful reload replaces the
                // rows instead of appending to them. On a non-200 status the old rows stay on
                // screen.
                material.clear();
                if (num == 1) {
                    Bind(result);
                } else if (num == 2) {
                    purchaseBind(result);
                }

            } else {
                DialogBox.alert(MaterialDistributionActivity.this, glance.getString("msg"));
            }

        } else if (sign == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                DialogBox.alert(MaterialDistributionActivity.this, json.getString("msg"));
                // A successful delete refetches the whole list instead of removing the row
                // locally.
                initData();
            } else {
                DialogBox.alert(MaterialDistributionActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int sign) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed request hides whichever list is showing and shows the empty image, but leaves
        // material and the header text as they were. listView is touched only in purchase mode
        // because it is null otherwise.
        gencenter_list.setVisibility(View.GONE);
        if (num == 2) listView.setVisibility(View.GONE);
        nocontent_img.setVisibility(View.VISIBLE);
        Config.setRequestFailure(MaterialDistributionActivity.this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // This layout must contain every view id looked up in onCreate and in the binders.
        setContentView(R.layout.home_material_materialdistribution_main);

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        // The visible title comes from the bundle through setTitleContent in onCreate.
        return null;
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the add-purchase screen with the project id and the djid/djNum of the last parsed
        // purchase row. In distribution mode the action does nothing.
        if (num == 2) {
            Intent intent2 = new Intent(MaterialDistributionActivity.this, AddPurchaseActivity.class);
            Bundle b = new Bundle();
            b.putInt("id", id);
            b.putInt("djid", djid);
            b.putString("djNum", djNum);
            intent2.putExtra("data", b);
            startActivity(intent2);
        }

    }

    /**
     * Parses the purchase-request response: each entry of data.items becomes a row with billNo,
     * djId, status, date, totalQty and yck, and data.data fills the header. It is called only from
     * onSuccess after material was cleared, and it rebuilds the adapter, swipe menu and listeners
     * on every call.
     */
    public void purchaseBind(String jsonStr) {
        JSONObject json = JSON.parseObject(jsonStr);
        if (json.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(json.getString("data"));
            JSONArray glance = JSON.parseArray(data.getString("items"));
            if (glance != null && glance.size() > 0) {
                for (int i = 0; i < glance.size(); i++) {
                    JSONObject g = JSON.parseObject(glance.get(i).toString());
                    if (g != null) {
                        String billNo = g.getString("billNo");
                        // Overwritten on every iteration, so after the loop djNum and djid hold
                        // the last row's values. For items with djId "7" then "9", djid ends as 9.
                        djNum = billNo;
                        String djId = g.getString("djId");
                        // Integer.valueOf throws NumberFormatException when djId is missing or not
                        // an integer, which aborts the whole bind.
                        djid = Integer.valueOf(djId);
                        String status = g.getString("status");
                        String date = g.getString("date");
                        int totalQty = g.getIntValue("totalQty");
                        int yck = g.getIntValue("yck");
                        Material materials = new Material(djId, status, date, totalQty, billNo, yck);
                        material.add(materials);
                    }
                }
            }
            // The list itself is made visible even when empty; only the image is shown or hidden.
            if (material.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.GONE);
            }
            gencenter_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is created on each load. It wraps the same material list, which the
            // click listeners below index by position.
            listView.setAdapter(new MaterialPurchaseAdapter(MaterialDistributionActivity.this, material, R.layout.home_all_modularlist_item3));

            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    switch (menu.getViewType()) {
                        // The adapter has a single view type, 0, so every row gets the delete
                        // item.
                        case 0:
                            createMenu(menu);
                            break;
                    }

                }

                private void createMenu(SwipeMenu menu) {
                    // Each swiped row gets this one red item, 100dp wide and labelled delete, so
                    // it is the item with index 0 in the click listener.
                    SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item.setWidth(dp2px(100));
                    item.setTitle("删除");
                    item.setTitleSize(18);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);

                }
            };
            listView.setMenuCreator(creator);

            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // position indexes the shared material list directly.
                    Material m = material.get(position);
                    if (index == 0) {
                        // Submitted (已提交) requests are refused locally; any other status sends the
                        // delete tagged 20872, whose reply onSuccess handles. A row with no status
                        // would throw here, because fastjson's getString returns null for a
                        // missing key.
                        if (m.getStatus().equals("已提交")) {
                            DialogBox.alert(MaterialDistributionActivity.this, "已提交申购单不可删除");
                        } else {
                            _Volley().volleyRequest_GET("/mobileHandle/materialapply/requestOrderList.ashx?action=delete&djId=" + m.getDjId(), 20872, MaterialDistributionActivity.this);
                        }

                    }
                    return false;
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Opens the bill detail in mode 5 with the row's status and djId. The
                    // activity's id is qualified because the listener's id parameter shadows the
                    // field.
                    Material m = material.get(position);
                    Intent intent = new Intent(MaterialDistributionActivity.this, BillOfMaterialActivity.class);
                    Bundle b = new Bundle();
                    b.putString("title", "材料列表");
                    b.putString("status", m.getStatus());
                    b.putString("djId", m.getDjId());
                    b.putInt("id", MaterialDistributionActivity.this.id);
                    b.putInt("num", 5);
                    intent.putExtra("data", b);
                    startActivity(intent);
                }
            });
            // Each element of data.data overwrites the same four header views, so the last element
            // wins. The money and count views are blanked.
            int totalsize = data.getIntValue("totalsize");
            int pageCount = data.getIntValue("pageCount");
            JSONArray data_ = JSON.parseArray(data.getString("data"));
            if (data_ != null && data_.size() > 0) {
                for (int i = 0; i < data_.size(); i++) {
                    JSONObject d = JSON.parseObject(data_.get(i).toString());
                    if (d != null) {
                        int Id = d.getIntValue("ID");
                        String projectAddress = d.getString("projectAddress");
                        String projectName = d.getString("projectName");
                        String floorCode = d.getString("floorCode");
                        String roomCode = d.getString("roomCode");
                        String companyname = d.getString("companyname");
                        title_nameroom_tx.setText(projectName + floorCode + roomCode);
                        sum_money_tx.setText("");
                        // Concatenation shows the text null when the row has no companyname.
                        name_gs_tx.setText("" + companyname);
                        sumnum_sum_tx.setText("");
                    }
                }
            }
        } else {
            DialogBox.alert(MaterialDistributionActivity.this, json.getString("msg"));
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen and truncates the
     * result. For example, 100dp on a density-3.0 display gives 300.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Parses the distribution response: each entry of data.items becomes a row with number, num,
     * djId, status and split date parts. The company name is read from the top level of the
     * response, not from the header rows. Unlike purchaseBind, it never touches listView, which is
     * null in this mode.
     */
    public void Bind(String jsonStr) {
        JSONObject json = JSON.parseObject(jsonStr);
        if (json.getIntValue("status") == 200) {
            String companyname = json.getString("companyname");
            JSONObject data = JSON.parseObject(json.getString("data"));
            JSONArray glance = JSON.parseArray(data.getString("items"));
            if (glance != null && glance.size() > 0) {
                for (int i = 0; i < glance.size(); i++) {
                    JSONObject g = JSON.parseObject(glance.get(i).toString());
                    if (g != null) {
                        String number = g.getString("number");
                        // This local num shadows the mode field and holds the row's count string,
                        // which the adapter shows beside the red dot.
                        String num = g.getString("num");
                        String djId = g.getString("djId");
                        String status = g.getString("status");
                        String date = g.getString("date");
                        String dateyear = g.getString("dateyear");
                        String datemd = g.getString("datemd");
                        String datehm = g.getString("datehm");
                        int totalQty = g.getIntValue("totalQty");
                        Material materials = new Material(number, num, djId, status, date, dateyear, datemd, datehm, totalQty);
                        material.add(materials);
                    }
                }
            }
            if (material.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.GONE);
            }
            gencenter_list.setVisibility(View.VISIBLE);
            // Mode argument 1 is the only value for which MaterialAdapter fills its rows.
            gencenter_list.setAdapter(new MaterialAdapter(MaterialDistributionActivity.this, material, R.layout.home_material_mater_item, 1));
            gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Material m = material.get(position);
                    Intent intent = new Intent(MaterialDistributionActivity.this, BillOfMaterialActivity.class);
                    Bundle b = new Bundle();
                    b.putString("title", "配送详情");
                    b.putString("djId", m.getDjId());
                    b.putInt("id", MaterialDistributionActivity.this.id);
                    // The detail opens in mode 4 without a status, whereas the purchase click
                    // sends mode 5 and the status.
                    b.putInt("num", 4);
                    intent.putExtra("data", b);
                    startActivity(intent);
                }
            });
            int totalsize = data.getIntValue("totalsize");
            int pageCount = data.getIntValue("pageCount");
            JSONArray data_ = JSON.parseArray(data.getString("data"));
            if (data_ != null && data_.size() > 0) {
                for (int i = 0; i < data_.size(); i++) {
                    JSONObject d = JSON.parseObject(data_.get(i).toString());
                    if (d != null) {
                        int Id = d.getIntValue("ID");
                        String projectAddress = d.getString("projectAddress");
                        String projectName = d.getString("projectName");
                        String floorCode = d.getString("floorCode");
                        String roomCode = d.getString("roomCode");
                        // Same header fill as purchaseBind, except that the company name comes
                        // from the outer response.
                        title_nameroom_tx.setText(projectName + floorCode + roomCode);
                        sum_money_tx.setText("");
                        name_gs_tx.setText("" + companyname);
                        sumnum_sum_tx.setText("");
                    }
                }
            }
        } else {
            DialogBox.alert(MaterialDistributionActivity.this, json.getString("msg"));
        }
    }

    //配送单列表的适配器
    private class MaterialAdapter extends BaseAdapter {
        /**
         * Renders distribution rows from the list it shares with the activity. getCount and
         * getItem read that list live, so changes to it appear on the next redraw.
         */
        private LayoutInflater inflater;
        private List<Material> material;
        private Context mContext;
        private Resources resources;
        private int resourceId;
        /**
         * Row mode: only 1 fills the views, and any other value returns rows exactly as inflated
         * or recycled.
         */
        private int num;

        public MaterialAdapter(Context mContext, List<Material> list, int resourceId, int num) {
            this.mContext = mContext;
            this.material = list;
            this.num = num;
            this.resourceId = resourceId;
            resources = mContext.getResources();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, matching the position-based lookups in the
            // activity's listeners.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Material e = (Material) getItem(position);
            // A recycled row carries its ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder vh = null;
            //view不是作为参数传进来的，也就是空的，此时需要创建view
            if (convertView == null) {
                //加载视图
                convertView = inflater.inflate(resourceId, null);
                vh = new ViewHolder();

                vh.year_tx = (TextView) convertView.findViewById(R.id.year_tx);
                vh.month_tx = (TextView) convertView.findViewById(R.id.month_tx);
                vh.redcirce = (CircleImageView) convertView.findViewById(R.id.redcirce);
                vh.day_tx = (TextView) convertView.findViewById(R.id.day_tx);

                vh.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                vh.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);

                vh.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
                vh.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
                vh.yjinname = (TextView) convertView.findViewById(R.id.weinum_tx);
                vh.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Each view below has its text, visibility and colour set in both branches, since a
            // recycled row would otherwise keep what its previous position left.
            if (num == 1) {
                vh.year_tx.setText(e.getDateyear());
                vh.month_tx.setText(e.getDatemd());
                vh.day_tx.setText(e.getDatehm());

                vh.cohetitle_tx.setText("单据(" + e.getNumber() + ")");
                vh.coheconter_tx.setText("");

                vh.zaojiaoname.setText("数量:  ");
                vh.zaojiamoney.setTextColor(resources.getColor(R.color.wuse1));
                vh.zaojiamoney.setText("" + e.getTotalQty());
                vh.yjinname.setText("" + e.getNum());
                vh.yjinmoney.setText("" + e.getStatus());
                // A count of "0" hides both the red dot and the count; a row whose num is null
                // would throw here.
                if (e.getNum().equals("0")) {
                    vh.redcirce.setVisibility(View.GONE);
                    vh.yjinname.setVisibility(View.GONE);
                } else {
                    vh.redcirce.setVisibility(View.VISIBLE);
                    vh.yjinname.setVisibility(View.VISIBLE);
                }

                // Confirmed (已确认) status is drawn in wuse1; every other status is drawn in wuse7.
                if (e.getStatus().equals("已确认")) {
                    vh.yjinmoney.setTextColor(resources.getColor(R.color.wuse1));
                } else {
                    vh.yjinmoney.setTextColor(resources.getColor(R.color.wuse7));
                }
            }
            return convertView;


        }

        class ViewHolder {
            private TextView year_tx, month_tx, day_tx;//时间信息
            private CircleImageView redcirce;//小红点

            private TextView cohetitle_tx, coheconter_tx;//单据信息

            private TextView zaojiaoname, zaojiamoney, yjinname, yjinmoney;//左右两组标签+数值
        }
    }

    //申购单列表的适配器
    private class MaterialPurchaseAdapter extends BaseAdapter {
        /**
         * Renders purchase rows from the shared list with no mode switch. Every field is set on
         * each call, so recycled rows carry nothing over.
         */
        private LayoutInflater inflater;
        private List<Material> material;
        private Context mContext;
        private Resources resources;
        private int resourceId;

        public MaterialPurchaseAdapter(Context mContext, List<Material> list, int resourceId) {
            this.mContext = mContext;
            this.material = list;
            this.resourceId = resourceId;
            resources = mContext.getResources();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Material e = (Material) getItem(position);
            ViewHolder vh = null;
            //view不是作为参数传进来的，也就是空的，此时需要创建view
            if (convertView == null) {
                //加载视图
                convertView = inflater.inflate(resourceId, null);
                vh = new ViewHolder();

                vh.year_tx = (TextView) convertView.findViewById(R.id.year_tx);
                vh.month_tx = (TextView) convertView.findViewById(R.id.month_tx);

                // The status goes into the cohetij_tx view, held in the day_tx slot.
                vh.day_tx = (TextView) convertView.findViewById(R.id.cohetij_tx);

                vh.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                vh.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);

                vh.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
                vh.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
                vh.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
                vh.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.year_tx.setText(e.getDate());
            vh.month_tx.setText("");
            vh.day_tx.setText(e.getStatus());
            // setTextSize(13) is measured in scaled pixels.
            vh.day_tx.setTextSize(13);
            vh.cohetitle_tx.setText(e.getBillNo());

            vh.coheconter_tx.setText("");

            vh.zaojiaoname.setText("申购数量:  ");
            vh.zaojiaoname.setTextColor(resources.getColor(R.color.wuse1));
            vh.zaojiamoney.setTextColor(resources.getColor(R.color.wuse1));
            vh.zaojiamoney.setText("" + e.getTotalQty());

            vh.yjinname.setText("已经配送:");
            vh.yjinname.setTextColor(resources.getColor(R.color.wuse1));
            // The right-hand pair shows yck under the 已经配送 label, beside the requested totalQty on
            // the left.
            vh.yjinmoney.setText("" + e.getYck());
            vh.yjinmoney.setTextColor(resources.getColor(R.color.wuse1));
            return convertView;


        }

        class ViewHolder {
            private TextView year_tx, month_tx, day_tx;//日期和状态

            private TextView cohetitle_tx, coheconter_tx;//单据信息

            private TextView zaojiaoname, zaojiamoney, yjinname, yjinmoney;//左右两组标签+数值
        }
    }

    /**
     * Row model for both list shapes. The six-argument constructor fills the purchase fields
     * (billNo, yck), and the nine-argument one fills the distribution fields (number, num, split
     * dates). Fields a constructor skips stay null or 0.
     */
    private class Material {
        private String number;
        private String num;
        private String djId;
        private String status;
        private String date;
        private int totalQty;
        private String dateyear;
        private String datemd;
        private String datehm;

        private String billNo;
        private int yck;

        /**
         * Purchase-row constructor: number, num and the date parts stay null.
         */
        public Material(String djId, String status, String date, int totalQty, String billNo, int yck) {
            this.djId = djId;
            this.status = status;
            this.date = date;
            this.totalQty = totalQty;
            this.billNo = billNo;
            this.yck = yck;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public int getYck() {
            return yck;
        }

        public void setYck(int yck) {
            this.yck = yck;
        }

        /**
         * Distribution-row constructor: billNo stays null and yck stays 0.
         */
        public Material(String number, String num, String djId, String status, String date, String dateyear, String datemd, String datehm, int totalQty) {
            super();
            this.number = number;
            this.num = num;
            this.djId = djId;
            this.status = status;
            this.date = date;
            this.dateyear = dateyear;
            this.datemd = datemd;
            this.datehm = datehm;
            this.totalQty = totalQty;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getDjId() {
            return djId;
        }

        public void setDjId(String djId) {
            this.djId = djId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDateyear() {
            return dateyear;
        }

        public void setDateyear(String dateyear) {
            this.dateyear = dateyear;
        }

        public String getDatemd() {
            return datemd;
        }

        public void setDatemd(String datemd) {
            this.datemd = datemd;
        }

        public String getDatehm() {
            return datehm;
        }

        public void setDatehm(String datehm) {
            this.datehm = datehm;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }
    }
}
