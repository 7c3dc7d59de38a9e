/*
 * Shows a user's own house-circle listings and collected listings in two ListViews, with tab
 * buttons choosing the list and the relase_type sent to the server. Every server call goes through
 * _Volley().volleyRequest_GET with a request code that onSuccess dispatches on. Code 355 appends
 * rows to listings for gen_list, and 357 appends rows to housings for gencenter_list. Code 732 is
 * the result of a row action (collect, top, delete, release, withdraw) and triggers a reload of
 * the current tab. Each list keeps its own page counter and a loadfinish flag that holds back
 * paging until the previous page is bound, and a bundle num of 2 switches to a collection-only
 * mode.
 */
package com.mobile.cloudcubic.home.push.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.PostReplyActivity;
import com.mobile.cloudcubic.home.push.house.adapter.HousingReAdapter;
import com.mobile.cloudcubic.home.push.house.adapter.ListingsAdapter;
import com.mobile.cloudcubic.home.push.house.entity.Housing;
import com.mobile.cloudcubic.information.view.XListViewFooter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房圈
 */
public class MyListingsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    /**
     * Tab buttons: left selects index 1 with relase_type 0, center selects index 3 with
     * relase_type 1, right selects index 2, the collection list.
     */
    private Button disleft_btn,discipcenter_btn,disright_btn;
    /**
     * gen_list shows listings through LisAdapter and gencenter_list shows housings through
     * HouAdapter; both share the single footView used as a loading footer.
     */
    private ListView gen_list,gencenter_list;
    private List<Housing> housings; //房圈收藏
    private List<Housing> listings; //我发布的房源
    private HousingReAdapter HouAdapter;//房圈
    private ListingsAdapter LisAdapter; //房圈发布
    /**
     * Scratch fields: ListingsBind and Bind assign a new array to each of these for every row
     * before passing it to the Housing constructor, so no two rows receive the same array object.
     */
    private String[] lable=null, images=null;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    private ImageView nocontent;
    private LinearLayout mylistcollect;
    /**
     * pageIndex pages listings (code 355) and pageIndex1 pages housings (code 357), both starting
     * at 1 with pageSize rows per request. index records the tab (1, 3 or 2) and decides which
     * list onItemClick, onResume and the 732 handler use. relase_type is sent with myList
     * requests.
     */
    private int pageIndex=1,pageIndex1=1,pageSize=20,index=1,relase_type=0;
    /**
     * A true value blocks further paging. Both start true, so scrolling before the first response
     * requests nothing. Bind and ListingsBind set them false after a page is bound, and onSuccess
     * sets them back to true when a page comes back empty.
     */
    private boolean loadfinish=true,loadfinish1=true;
    private XListViewFooter footView;
    /**
     * Filled by onScroll for gencenter_list: first visible position plus visible count, and the
     * total row count; equality means the last row is on screen.
     */
    private int lastItem,totalItemCount;
    private int lastItem1,totalItemCount1;//listView是否滚动至底部
    /**
     * Page-1 URLs built in onCreate; onResume reuses requesttype after resetting pageIndex1 to 1,
     * which keeps the two in step.
     */
    private String requestUrl,requesttype;
    /**
     * Set only by the collection adapter's top action, so the 732 handler also reloads listings
     * afterwards.
     */
    private boolean isTopHouse=false;//是否为置顶房源
    /**
     * Launch mode read from the bundle's num; 2 means collection only, and any other value shows
     * the tabs and the add action.
     */
    private int num=1;

    /**
     * The title is set through setTitleContent in initView and onCreate instead.
     */
    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application singleton.
        SysApplication.getInstance().addActivity(this);
        // Created before any request, so onSuccess can always hide it and detach it.
        footView = new XListViewFooter(this);
        if(getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("data");
            if(bundle != null) {
                num=bundle.getInt("num");
            }
        }
        // Views must be bound before the num check below touches mylistcollect and the two lists.
        initView();
        // Collection-only mode: index 2 makes item clicks, onResume and 732 reloads all work on
        // housings.
        if (num == 2){
            index = 2;
            setTitleContent("房圈收藏");
            mylistcollect.setVisibility(View.GONE);
            gen_list.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }else {
            // Only the full mode shows the add icon; onIntentClick checks num again before opening
            // the sheet.
            setOperationImage(R.mipmap.icon_all_add);
        }
        gencenter_list.setOnScrollListener(this);
        // Paging for gen_list. lastItem1 equals totalItemCount1 once the last row is visible, e.g.
        // first 15 plus visible 5 equals a total of 20.
        gen_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount1) {
                lastItem1 = firstVisibleItem + visibleItemCount;
                MyListingsActivity.this.totalItemCount1 = totalItemCount1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when idle at the bottom and the previous page has been bound;
                // loadfinish1 is set first so repeated idle events don't send the same page twice.
                if (lastItem1 == totalItemCount1 && scrollState == SCROLL_STATE_IDLE) {
                    if (!loadfinish1) {
                        loadfinish1 = true;
                        // onSuccess detaches footView from both lists, whichever one it was added
                        // to.
                        gencenter_list.addFooterView(footView);
                        footView.setVisibility(View.VISIBLE);
                        // pageIndex advances before the URL is built, so the first
                        // scroll-triggered request asks for page 2 with the current relase_type,
                        // and ListingsBind appends those rows to the existing ones.
                        pageIndex++;
                        // 加载更多数据
                        setLoadingDiaLog(true);
                        String url = "/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&relase_type=" + relase_type;
                        _Volley().volleyRequest_GET(url, 355, MyListingsActivity.this);
                    }
                }
            }
        });
        // The adapters and backing lists must exist before any response can be bound into them.
        initData();
        // Both URLs capture page 1 here, before any paging has happened.
        requestUrl = "/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex+ "&pageSize=" + pageSize;
        requesttype = "/mobileHandle/houseresource/houseresuorce.ashx?action=list&pageType=my&pageIndex="+pageIndex1 + "&pageSize=" + pageSize;
        setLoadingDiaLog(true);
        // Collection-only mode fetches just the collection; otherwise both lists are fetched at
        // once, and each response reaches its own list through its request code.
        if (num == 2){
            _Volley().volleyRequest_GET(requesttype, 357, MyListingsActivity.this);
        }else {
            // 我的房圈房源
            _Volley().volleyRequest_GET(requestUrl+"&relase_type="+relase_type, 355, MyListingsActivity.this);
            // 我的房圈收藏
            _Volley().volleyRequest_GET(requesttype, 357, MyListingsActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Utils.ISDISCIP is a shared static flag that this screen sets to 1 after a successful
        // action. Consuming it here reloads the current tab from page 1 once, and it raises
        // Utils.ISHOUSERE.
        if (Utils.ISDISCIP ==1){
            Utils.ISDISCIP = 0;
            Utils.ISHOUSERE = 1;
            if (index == 1||index==3) {
                // The list must be cleared first because ListingsBind appends rather than
                // replaces.
                listings.clear();
                pageIndex = 1;
                String url = "/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex+"&pageSize=" + pageSize+"&relase_type="+relase_type;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, MyListingsActivity.this);
            } else {
                housings.clear();
                pageIndex1 = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(requesttype, 357, MyListingsActivity.this);
            }
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_push_house_mylistings_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The add sheet is offered only outside collection-only mode.
        if (num != 2) {
            isDiaAlert();
        }
    }

    /**
     * Creates both backing lists and adapters, attaches them to the lists and wires every row
     * action. Each row action that changes data uses request code 732, whose success handler
     * reloads the current tab.
     */
    private void initData() {
        housings = new ArrayList<>();
        listings = new ArrayList<>();
        HouAdapter = new HousingReAdapter(MyListingsActivity.this, housings, R.layout.home_push_house_housingre_item,gencenter_list,true);
        LisAdapter = new ListingsAdapter(MyListingsActivity.this, listings, R.layout.home_push_house_listings_item);
        gencenter_list.setAdapter(HouAdapter);
        gen_list.setAdapter(LisAdapter);
        gencenter_list.setOnItemClickListener(this);
        gen_list.setOnItemClickListener(this);
        HouAdapter.setOnCollectListener(new HousingReAdapter.OnIsCollectListener() {
            @Override
            public void onCollectClick(int id, int iscollect) {
                // iscollect 0 means the row is not yet collected, so the click toggles it: 0 sends
                // collect_add, and any other value sends collect_cancle.
                if (iscollect==0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=collect_add&id="+id, 732, MyListingsActivity.this);
                } else {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=collect_cancle&id="+id, 732, MyListingsActivity.this);
                }
            }

            @Override
            public void onHisoryClick(int createBy, final String title) {
                Intent intent = new Intent(MyListingsActivity.this,HistoryRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                bundle.putInt("createby",createBy);
                intent.putExtra("data",bundle);
                startActivity(intent);
            }
            @Override
            public void onExtendClick(int houseid) {

            }

            @Override
            public void onClick(final int id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(MyListingsActivity.this,PostReplyActivity.class);
                bundle.putInt("id",id);
                bundle.putInt("num",3);
                intent.putExtra("data",bundle);
                startActivity(intent);
            }

            @Override
            public void onCopyClick(int houseid) {
                // The flag is set before the request, so after a successful top the 732 handler
                // reloads listings as well as the current tab.
                isTopHouse = true;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=top&id="+houseid,732,MyListingsActivity.this);
            }
        });

        LisAdapter.setOnListingListener(new ListingsAdapter.OnIsListingListener() {
            @Override
            public void onListingClick(int id,String title) {
                // Opens AddAvailabilityActivity with num 2 plus the row id and title; the add
                // sheet passes num 1 or 3 instead.
                Intent intent = new Intent(MyListingsActivity.this,AddAvailabilityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num",2);
                bundle.putInt("id",id);
                bundle.putString("title",title);
                intent.putExtra("data",bundle);
                startActivity(intent);
            }

            @Override
            public void onExtendListingClick(int houseid) {
                // Refreshes only the matching visible row instead of notifying the whole adapter.
                updateSingleRowLis(gen_list, houseid);
            }

            @Override
            public void onCopyClick(int houseid) {
                // isTopHouse is not set here, because the 732 handler already reloads listings
                // whenever index is 1 or 3.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=top&id="+houseid,732,MyListingsActivity.this);
            }

            @Override
            public void onDeleteClick(final int id) {
                // Deletion needs confirmation: only the positive button sends the request, and the
                // negative handler is empty.
                new AlertDialog(MyListingsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该房源信息？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=delete&id="+id, 732, MyListingsActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
            @Override
            public void onReleaseClick(int id) {
                // Release is sent immediately, without a confirmation dialog.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=release&id="+id, 732, MyListingsActivity.this);
            }

            @Override
            public void onAntitrialClick(final int id) {
                // Withdrawing (action=anti) is confirmed first, like deletion.
                new AlertDialog(MyListingsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要撤回该房源信息？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=anti&id="+id, 732, MyListingsActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Redraws one visible row by asking LisAdapter to rebind the child view already on screen.
     * Child views are indexed from the first visible position, so with positions 5 to 9 visible, a
     * match at position 7 is child 2. Rows off screen are skipped, and the loop stops at the first
     * match.
     */
    private void updateSingleRowLis(ListView listView,int id) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++)
                if (id == ((Housing)listView.getItemAtPosition(i)).getId()) {
                    View view = listView.getChildAt(i - start);
                    // The returned view is discarded, so this changes the screen only if the
                    // adapter writes into the view passed in.
                    LisAdapter.getView(i, view, listView);
                    break;
                }
        }
    }

    /**
     * Binds the views, sizes the empty placeholder, sets its texts and the default title, and
     * routes the three tab buttons and the placeholder button to onClick.
     */
    void initView() {
        disleft_btn = (Button) findViewById(R.id.discipleft_btn);
        discipcenter_btn = (Button) findViewById(R.id.discipcenter_btn);
        disright_btn = (Button) findViewById(R.id.discipright_btn);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        gen_list = (ListView) findViewById(R.id.gen_list);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn=(Button) findViewById(R.id.nocontent_btn);
        nocontent_img=(RelativeLayout)findViewById(R.id.nocontent_linear);
        mylistcollect =(LinearLayout)findViewById(R.id.mylistcollect);
        nocontent = (ImageView)findViewById(R.id.nocontent_img);
        // The placeholder container and its image get dynamicWidth and 65% of dynamicHeight,
        // truncated to int; a height of 1920 gives (int)(1920 * 0.65) = 1248.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),(int)(DynamicView.dynamicHeight(this) * 0.65),nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this),(int)(DynamicView.dynamicHeight(this) * 0.65),nocontent);

        nocontent_btn.setText("添加房源");
        nocontent_tx.setText("暂时没有房源噢");
        setTitleContent("我的房圈");
        disleft_btn.setOnClickListener(this);
        discipcenter_btn.setOnClickListener(this);
        disright_btn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
    }

    /**
     * Central handler for all three request codes. It first clears the loading state of whichever
     * request finished: it hides the dialog and detaches footView from both lists, since either
     * list may have received it.
     */
    @Override
    public void onSuccess(String t, int requestCode) {
        setLoadingDiaLog(false);
        footView.setVisibility(View.GONE);
        gen_list.removeFooterView(footView);
        gencenter_list.removeFooterView(footView);
        // A non-200 status on any request replaces both lists with the placeholder, as the else
        // branch below shows.
        JSONObject jsonObject = Utils.jsonIsTrue(t);
        if (jsonObject.getIntValue("status") == 200) {
            if (requestCode == 355) { // 我的房源循环绑定
                jsonObject = Utils.jsonIsTrue(t);
                if (jsonObject.getIntValue("status") == 200) {
                    String data = jsonObject.getString("data");
                    // The rows live under data.row; the array is parsed here only to check whether
                    // the page was empty.
                    data = JSON.parseObject(data).getString("row");
                    JSONArray jsonArray = JSON.parseArray(data);
                    // ListingsBind sets loadfinish1 to false, so the empty check must run after
                    // it. A page with no rows, such as a page past the last one, leaves
                    // loadfinish1 true and stops further paging.
                    ListingsBind(t);
                    if (jsonArray.size() == 0) {
                        loadfinish1 = true;
                    }
                } else {
                    DialogBox.alert(MyListingsActivity.this, jsonObject.getString("msg"));
                }
            } else if (requestCode == 357) { //我的房圈收藏循环绑定
                jsonObject = Utils.jsonIsTrue(t);
                if (jsonObject.getIntValue("status") == 200) {
                    String data = jsonObject.getString("data");
                    data = JSON.parseObject(data).getString("row");
                    JSONArray jsonArray = JSON.parseArray(data);
                    // Same order as above, applied to loadfinish and the collection list.
                    Bind(t);
                    if (jsonArray.size() == 0) {
                        loadfinish = true;
                    }
                } else {
                    DialogBox.alert(MyListingsActivity.this, jsonObject.getString("msg"));
                }
            } else if (requestCode == 732){ //操作成功之后重新请求
                jsonObject = Utils.jsonIsTrue(t);
                if (jsonObject.getIntValue("status") == 200) {
                    // Raises the shared flag, so this screen's next onResume reloads the current
                    // tab from page 1.
                    Utils.ISDISCIP = 1;
                    DialogBox.alert(MyListingsActivity.this, jsonObject.getString("msg"));
                    if (index == 1||index==3) {
                        listings.clear();
                        // The reload reuses the current pageIndex without resetting it and omits
                        // pageSize; after the clear, listings holds only the rows of that one
                        // page.
                        _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex+"&relase_type="+relase_type, 355, MyListingsActivity.this);
                    } else {
                        housings.clear();
                        _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=list&pageType=my&pageIndex=" + pageIndex1, 357, MyListingsActivity.this);
                    }
                    // 置顶成功后刷新我的房源
                    if(isTopHouse){
                        // This reload runs in addition to the tab reload above, and the flag is
                        // cleared before the request is sent.
                        isTopHouse = false;
                        listings.clear();
                        _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex+"&relase_type="+relase_type, 355, MyListingsActivity.this);
                    }
                } else {
                    DialogBox.alert(MyListingsActivity.this, jsonObject.getString("msg"));
                }
            }

        }else{
            // Any non-200 status hides both lists, shows the placeholder and raises a generic
            // alert.
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
            gen_list.setVisibility(View.GONE);
            DialogBox.alert(this, "程序异常，请联系客服!");
        }
    }

    @Override
    public void onFailure(Object t, int requestCode) {
        // A failed request gets the same placeholder as a non-200 status, and the error is
        // reported through Config.setRequestFailure.
        setLoadingDiaLog(false);
        nocontent_img.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        gen_list.setVisibility(View.GONE);
        Config.setRequestFailure(this, t);
    }

    @Override
    public void onClick(View view) {
        // Tab switching. The left and center tabs refetch listings from page 1 with relase_type 0
        // or 1. The right tab only reveals the collection already fetched in onCreate and sends no
        // request. The selected button gets color wuse37 with acust_left, and the others get
        // wuse41 with acust_right.
        int id = view.getId();
        switch (id) {
            case R.id.discipleft_btn:
                index=1;
                pageIndex=1;
                relase_type=0;
                // Cleared before the request, since ListingsBind appends.
                listings.clear();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex+ "&pageSize=" +pageSize+"&relase_type="+relase_type, 355,MyListingsActivity.this);

                gen_list.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                disright_btn.setTextColor(getResources().getColor(R.color.wuse41));
                disright_btn.setBackgroundResource(R.drawable.acust_right);
                discipcenter_btn.setTextColor(getResources().getColor(R.color.wuse41));
                discipcenter_btn.setBackgroundResource(R.drawable.acust_right);
                disleft_btn.setTextColor(getResources().getColor(R.color.wuse37));
                disleft_btn.setBackgroundResource(R.drawable.acust_left);
                break;
            case R.id.discipcenter_btn:
                index=3;
                pageIndex=1;
                relase_type=1;
                listings.clear();
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=myList&pageIndex=" + pageIndex+ "&pageSize=" +pageSize+"&relase_type="+relase_type, 355,MyListingsActivity.this);

                gen_list.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
                disleft_btn.setTextColor(getResources().getColor(R.color.wuse41));
                disleft_btn.setBackgroundResource(R.drawable.acust_right);
                disright_btn.setTextColor(getResources().getColor(R.color.wuse41));
                disright_btn.setBackgroundResource(R.drawable.acust_right);
                discipcenter_btn.setTextColor(getResources().getColor(R.color.wuse37));
                discipcenter_btn.setBackgroundResource(R.drawable.acust_left);
                break;
            case R.id.discipright_btn:
                index=2;
                // Only the placeholder depends on the size of housings; the collection list is
                // made visible in both cases just below.
                if (housings.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    gencenter_list.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    gencenter_list.setVisibility(View.VISIBLE);
                }
                gen_list.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                disleft_btn.setTextColor(getResources().getColor(R.color.wuse41));
                disleft_btn.setBackgroundResource(R.drawable.acust_right);
                discipcenter_btn.setTextColor(getResources().getColor(R.color.wuse41));
                discipcenter_btn.setBackgroundResource(R.drawable.acust_right);
                disright_btn.setTextColor(getResources().getColor(R.color.wuse37));
                disright_btn.setBackgroundResource(R.drawable.acust_left);
                break;
            case R.id.nocontent_btn:
                // The placeholder's add button opens the same sheet as the title-bar icon.
                isDiaAlert();
                break;
            default:
                break;
        }
    }

    void isDiaAlert() {
        // Action sheet of five publish options, each opening AddAvailabilityActivity with its own
        // title. The four sale and rental items pass num 1 with type "0", "1", "3" or "2", and the
        // last item passes num 3 with no type.
        new ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false).addSheetItem("出售新房",
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MyListingsActivity.this, AddAvailabilityActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num",1);
                        bundle.putString("title","出售新房");
                        bundle.putString("type", "0"); // 新房
                        intent.putExtra("data",bundle);
                        startActivity(intent);
                    }
                }).addSheetItem("出售二手房", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MyListingsActivity.this, AddAvailabilityActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num",1);
                        bundle.putString("title","出售二手房");
                        bundle.putString("type", "1"); // 二手
                        intent.putExtra("data",bundle);
                        startActivity(intent);
                    }
                }).addSheetItem("出售商铺写字楼", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MyListingsActivity.this, AddAvailabilityActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 1);
                        bundle.putString("title", "出售商铺写字楼");
                        bundle.putString("type", "3"); // 商铺
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                }).addSheetItem("房屋出租", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MyListingsActivity.this, AddAvailabilityActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 1);
                        bundle.putString("title", "房屋出租");
                        bundle.putString("type", "2"); // 出租
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                }).addSheetItem("求租求售", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MyListingsActivity.this, AddAvailabilityActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("num", 3);
                        bundle.putString("title", "求租求售");
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * 我的房圈发布
     */
    public void ListingsBind(String t) {
        // Parses one 355 response and appends one Housing per row to listings, so pages accumulate
        // and callers that refresh must clear first. Label strings come from each row's lableRow
        // entries, and imageRow paths are turned into URLs with Utils.getImageFileUrl. Afterwards
        // it toggles the placeholder, refreshes the adapter, drops the footer and reopens paging.
        JSONObject jsonObject = JSON.parseObject(t);
        String data = jsonObject.getString("data");
        data = JSON.parseObject(data).getString("row");
        JSONArray jsonArray = JSON.parseArray(data);

        for (int i = 0; i < jsonArray.size(); i++) {
            Object object = jsonArray.get(i);
            jsonObject = JSON.parseObject(object.toString());
            // Rows that parse to null are skipped rather than added.
            if (jsonObject != null) {
                JSONArray lablearray = JSON.parseArray(jsonObject.getString("lableRow"));
                // A fresh array is made for each row, sized to that row's label count, so an empty
                // lableRow gives a zero-length array.
                lable = new String[lablearray.size()];
                for (int j = 0; j < lablearray.size(); j++) {
                    Object lableobject = lablearray.get(j);
                    JSONObject lableJson = JSON.parseObject(lableobject.toString());
                    lable[j] = lableJson.getString("lable");
                }
                JSONArray iamgearray = JSON.parseArray(jsonObject.getString("imageRow"));
                images = new String[iamgearray.size()];
                for (int j = 0; j < iamgearray.size(); j++) {
                    Object imageobject = iamgearray.get(j);
                    JSONObject imageJson = JSON.parseObject(imageobject.toString());
                    images[j] = Utils.getImageFileUrl( imageJson.getString("path"));
                }
                // The fixed text 全文 is passed for every row; these rows read RealName and
                // createtime, unlike the collection rows in Bind.
                Housing mhousing = new Housing(jsonObject.getIntValue("id"),
                        jsonObject.getString("nickName"),
                        jsonObject.getString("RealName"),
                        jsonObject.getString("mobile"),jsonObject.getString("avatars"),
                        jsonObject.getString("typeStr"),
                        jsonObject.getString("title"), jsonObject.getString("houseType"),
                        jsonObject.getString("address"),
                        jsonObject.getString("price"), jsonObject.getString("area"), jsonObject.getString("other"),
                        jsonObject.getString("content"), "全文",
                        jsonObject.getString("createtime"),
                        jsonObject.getIntValue("commentCount"), jsonObject.getIntValue("isCollect"),
                        jsonObject.getString("day"),jsonObject.getString("month"),jsonObject.getString("status"),jsonObject.getString("statusStr"),lable,images);
                mhousing.setIsImage(1);
                listings.add(mhousing);
            }
        }
        // The placeholder depends on the accumulated list, so an empty later page doesn't hide
        // rows already shown.
        if (listings.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gen_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gen_list.setVisibility(View.VISIBLE);
        }
        LisAdapter.notifyDataSetChanged();
        if(gen_list.getFooterViewsCount() > 0) {
            gen_list.removeFooterView(footView);
        }
        // Reopens paging for gen_list; onSuccess sets it back to true when this page was empty.
        loadfinish1 = false;
    }

    /**
     * 我的房圈收藏
     */
    public void Bind(String t) {
        // Parses a 357 response the same way as ListingsBind and appends the rows to housings.
        // Each row reads name, createTimeStr, createby and relase_type and uses the matching
        // Housing constructor.
        JSONObject jsonObject = JSON.parseObject(t);
        String data = jsonObject.getString("data");
        data = JSON.parseObject(data).getString("row");
        JSONArray jsonArray = JSON.parseArray(data);

        for (int i = 0; i < jsonArray.size(); i++) {
            Object object = jsonArray.get(i);
            jsonObject = JSON.parseObject(object.toString());
            if (jsonObject != null) {
                JSONArray lablearray = JSON.parseArray(jsonObject.getString("lableRow"));
                lable = new String[lablearray.size()];
                for (int j = 0; j < lablearray.size(); j++) {
                    Object lableobject = lablearray.get(j);
                    JSONObject lableJson = JSON.parseObject(lableobject.toString());
                    lable[j] = lableJson.getString("lable");
                }
                JSONArray iamgearray = JSON.parseArray(jsonObject.getString("imageRow"));
                images = new String[iamgearray.size()];
                for (int j = 0; j < iamgearray.size(); j++) {
                    Object imageobject = iamgearray.get(j);
                    JSONObject imageJson = JSON.parseObject(imageobject.toString());
                    images[j] = Utils.getImageFileUrl( imageJson.getString("path"));
                }
                Housing mhousing = new Housing(jsonObject.getIntValue("id"),
                        jsonObject.getString("nickName"),
                        jsonObject.getString("name"),
                        jsonObject.getString("mobile"),jsonObject.getString("avatars"),
                        jsonObject.getString("typeStr"),
                        jsonObject.getString("title"), jsonObject.getString("houseType"),
                        jsonObject.getString("address"),
                        jsonObject.getString("price"), jsonObject.getString("area"), jsonObject.getString("other"),
                        jsonObject.getString("content"), "全文",
                        jsonObject.getString("createTimeStr"),
                        jsonObject.getIntValue("createby"),
                        jsonObject.getIntValue("commentCount"), jsonObject.getIntValue("isCollect"),
                        lable,images,jsonObject.getIntValue("relase_type"));
                mhousing.setIsImage(1);
                housings.add(mhousing);
            }
        }
        // Only collection-only mode handles the empty state here, by hiding the container and
        // toggling the inner nocontent image; in tabbed mode the right-tab click handles the
        // placeholder.
        if (num == 2){
            nocontent_img.setVisibility(View.GONE);
            if (housings.size() == 0) {
                nocontent.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }

        HouAdapter.notifyDataSetChanged();
        if(gencenter_list.getFooterViewsCount() > 0) {
            gencenter_list.removeFooterView(footView);
        }
        // Reopens collection paging unless onSuccess finds this page empty.
        loadfinish = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows resolve against listings on tabs 1 and 3 and against housings on tab 2, so index
        // must match the visible list. The detail screen receives the row id, with its typeStr as
        // the title.
        Housing housing;
        if (index == 1)
            housing = listings.get(position);
        else if(index==3)
            housing = listings.get(position);
        else
            housing = housings.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(MyListingsActivity.this, HousingReDetilsActivity.class);
        bundle.putInt("id", housing.getId());
        bundle.putString("title", housing.getTypeStr());
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount1) {
        // Registered only on gencenter_list; this records the bottom-of-list test used by
        // onScrollStateChanged.
        lastItem = firstVisibleItem + visibleItemCount;
        totalItemCount = totalItemCount1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Paging for the collection list. When idle at the bottom with the last page bound,
        // loadfinish is set first so repeated idle events don't resend. Then pageIndex1 advances
        // and the next page is requested with code 357, for Bind to append.
        if (lastItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            if(!loadfinish){
                loadfinish = true;
                gen_list.addFooterView(footView);
                footView.setVisibility(View.VISIBLE);
                pageIndex1++;
                // 加载更多数据
                setLoadingDiaLog(true);
                String url = "/mobileHandle/houseresource/houseresuorce.ashx?action=list&pageType=my&pageIndex="+pageIndex1 + "&pageSize=" + pageSize;
                _Volley().volleyRequest_GET(url, 357, MyListingsActivity.this);
            }
        }
    }
}
