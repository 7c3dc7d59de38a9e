/*
 * Shows the materials of one purchase template as a paged list, filtered by a tab (all, main or
 * auxiliary materials) and an optional keyword, with totals, swipe-to-delete, a submit action and
 * links to add and detail screens. Search, pull-up, tab clicks and refreshes all send request code
 * 355; onSuccess passes the reply to Bind, which fills the list shared with the adapter. Deletes
 * use code 732 and submit uses 357, and both reload on success. pageIndex, tabIndex and keyword
 * are shared by every request path, and the intent's state value turns editing on or off. The
 * EventBus registration made in onCreate is released in onDestroy.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.adapter.PurchaseMaterialListAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPurchaseMaterialListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PurchaseMaterialListAdapter materialAdapter;
    private SideslipListView gencenter_list;
    private Button auxiliaryBtn, principalAllBtn, principalBtn;
    private TextView submitBtn, materialTitle, materailMoney, materialNum;
    /**
     * Backing list shared by reference with materialAdapter; Bind clears it when pageIndex is 1
     * and appends otherwise, and onItemClick and the delete menu index into it by list position.
     */
    private List<Material.PurchaseMaterialList> mateScreens;
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private RelativeLayout nocontent_img;
    private LinearLayout purchaseMaterialsDetails;
    private SearchView searchView;
    /**
     * Base request path that ends in "&tabIndex=", so each request appends the tab value and then
     * the paging parameters, e.g. tabIndex 0 and pageIndex 2 give
     * "...&tabIndex=0&pageIndex=2&pageSize=" plus Config.pageSize.
     */
    private String url;
    /**
     * pageIndex is set back to 1 by every refresh, tab change, search and delete so that Bind
     * replaces the list; isInit stays 0 until the first Bind runs its one-time setup; intent ids
     * default to 0 when absent.
     */
    private int pageIndex = 1, projectId, templateId,orderId, state, isInit;
    private int tabIndex = -1;//-1 全部的材料，0是主要材料，1是辅料
    private PullToRefreshScrollView mScrollView;
    /**
     * Last search text, sent again by pull-up so later pages keep the same filter; pull-down
     * clears it.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive Boolean posts; it must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        state = getIntent().getIntExtra("state", 0);//0是待办，1是已办
        // Built once from the templateId in the intent, so every later request targets that
        // template.
        url = "/newmobilehandle/newRequestOrder.ashx?action=gettempgoodsbyanzhuo&templateId=" + templateId+"&tabIndex=";
        principalAllBtn = (Button) findViewById(R.id.purchase_all);
        principalBtn = (Button) findViewById(R.id.purchase_principal);
        auxiliaryBtn = (Button) findViewById(R.id.purchase_auxiliary);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索材料名称或型号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search) {
                pageIndex = 1;
                // The search callback may prefix the text with "&keyword="; it is stripped, e.g.
                // "&keyword=pipe" becomes "pipe", and kept for the pages loaded later by pull-up.
                keyword = search.replace("&keyword=" ,"");
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", search.replace("&keyword=", ""));
                // Search starts again at page 1 and POSTs the keyword under the code 355, so the
                // reply goes through Bind and replaces the current rows.
                _Volley().volleyStringRequest_POST(url + tabIndex +"&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, DefaultPurchaseMaterialListActivity.this);
            }
        });
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materialTitle.setVisibility(View.GONE);
        materailMoney = (TextView) findViewById(R.id.materail_money);
        materialNum = (TextView) findViewById(R.id.material_num);
        submitBtn = (TextView) findViewById(R.id.submit_btn);
        purchaseMaterialsDetails = (LinearLayout) findViewById(R.id.purchase_materialsdetails);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Must run after gencenter_list is looked up, because it installs the swipe menu creator,
        // the menu listener and the item click listener on that list.
        initSwipeMenu();
        int tempWidth = DynamicView.dynamicWidth(this);
        // The empty-state panel is sized to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(tempWidth, (int)(DynamicView.dynamicHeight(this)*0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        // The adapter keeps this same list instance, which is why Bind changes it in place and
        // then calls notifyDataSetChanged instead of building a new adapter.
        mateScreens = new ArrayList<Material.PurchaseMaterialList>();
        materialAdapter = new PurchaseMaterialListAdapter(this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加材料");
        nocontent_tx.setText("暂无材料\n请添加");
        // 给图标注册点击事件
        principalAllBtn.setOnClickListener(this);
        principalBtn.setOnClickListener(this);
        auxiliaryBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        purchaseMaterialsDetails.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on pull-down refresh and pull-up loading of the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and the keyword, then reloads page 1 through
                // getData, which sends no keyword.
                pageIndex = 1;
                searchView.setClear();
                keyword = "";
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page with the current keyword; because pageIndex is
                // now above 1, Bind appends the rows, e.g. 10 rows on page 1 plus 10 on page 2
                // give 20 in the list.
                pageIndex += 1;
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", keyword);
                _Volley().volleyStringRequest_POST(url + tabIndex + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, map, DefaultPurchaseMaterialListActivity.this);
            }
        });
        getData();
    }

    /**
     * Sends a GET for the current tab with pageIndex and pageSize passed separately and no
     * keyword, so it returns unfiltered rows. The loading dialog shown here is hidden in onSuccess
     * or onFailure.
     */
    public void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url+tabIndex, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * EventBus calls this on the main thread for each Boolean post; true reloads from page 1 and
     * false is ignored.
     */
    public void onEventMainThread(Boolean issubmit){
        if(issubmit){
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_materiallist_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only pending orders (state 0) open the add screen from the title bar action; CLEAR_TOP
        // brings an existing add screen to the front instead of stacking a new one.
        if (state == 0) {
            Intent intent = new Intent(this, DefaultAuxiliaryMaterialsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("templateId", templateId);
            startActivity(intent);
        }
    }

    @Override
    protected String setTitleString() {
        return "材料列表";
    }

    @Override
    public void onSuccess(String result, int type) {
        // Each reply first hides the loading dialog and ends any pull animation, then branches on
        // the request code; status 200 counts as success, and any other status shows the server's
        // msg.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (type == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if(type == 732){
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After a delete the list reloads from page 1, so the removed row and the old
                // totals are replaced.
                pageIndex = 1;
                getData();
                DialogBox.alert(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if(type == 357){
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After submit the list reloads with the current pageIndex, then true is posted on
                // EventBus and the broadcast is sent to MaterialSubscribeFragment, so other
                // screens can refresh.
                getData();
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this, new String[]{"MaterialSubscribeFragment" }, true);
                DialogBox.alert(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failure of any request code, list, delete or submit, closes this screen before
        // Config.setRequestFailure reports the error.
        finish();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //绑定数据
    public void Bind(String result){
        // Expects the reply to hold a "data" object with a "rows" array and the totalAmount and
        // totalNum fields; the list is cleared only for page 1, so pages after it add to what is
        // already there.
        JSONObject json =  JSON.parseObject(result);
        if (pageIndex == 1) mateScreens.clear();
        JSONObject object = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(object.getString("rows"));
        // Done orders (state 1) get no title bar action icon (resource 0); pending orders get the
        // add icon and have the submit button hidden.
        if(state == 1) {
            setOperationImage(0);
        }else {
            setOperationImage(R.mipmap.icon_all_add);
            submitBtn.setVisibility(View.GONE);
        }
        // Runs once per activity; for done orders it forces the list visible and hands empty-list
        // display to ScrollConstants.setListViewEmpty, while pending orders are handled after the
        // rows are added.
        if(isInit==0){
            isInit=1;
            if(state == 1) {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
                ScrollConstants.setListViewEmpty(gencenter_list, this);
            }
        }
        // Totals are read as doubles and turned to text by string concatenation, so a total of 12
        // shows as "12.0".
        materailMoney.setText(""+object.getDoubleValue("totalAmount"));
        materialNum.setText(""+object.getDoubleValue("totalNum"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jb = JSON.parseObject(array.get(i).toString());
                if (jb != null) {
                    Material.PurchaseMaterialList entity = new Material.PurchaseMaterialList();
                    // Server fields map onto entity fields with different names: brandCode goes
                    // into model, amount into price and num into amount.
                    entity.id = jb.getIntValue("id");
                    entity.goodsId = jb.getIntValue("goodsId");
                    entity.name = jb.getString("goodsName");
                    entity.spec = jb.getString("spec");
                    entity.imgUrl = jb.getString("imagePath");
                    entity.model = jb.getString("brandCode");
                    entity.price = jb.getString("amount");
                    entity.amount = jb.getString("num");
                    mateScreens.add(entity);
                }
            }
        }
        // For pending orders the empty panel with its add button replaces the list only when no
        // rows remain after merging this page.
        if (state == 0) {
            if (mateScreens.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }
        materialAdapter.notifyDataSetChanged();
    }

    private int dp2px(int dp) {
        // Converts dp to pixels for the current screen density and truncates, e.g. 100dp at
        // density 2.0 gives 200px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_btn://跳到添加辅料
                // Opens the same add screen with the same extras as onIntentClick, but without
                // checking state.
                Intent intents = new Intent(this, DefaultAuxiliaryMaterialsActivity.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intents.putExtra("projectId", projectId);
                intents.putExtra("orderId", orderId);
                intents.putExtra("templateId", templateId);
                startActivity(intents);
                break;
            case R.id.purchase_all://获取全部材料列表
                // Each tab button resets to page 1, sets tabIndex (-1 all, 1 auxiliary, 0 main)
                // and reloads through getData, which sends no keyword; it then marks the chosen
                // button with the highlight color and background and resets the other two.
                pageIndex = 1;
                tabIndex = -1;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_auxiliary://获取辅料列表
                pageIndex = 1;
                tabIndex = 1;
                getData();
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                principalBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.purchase_principal://获取主料列表
                pageIndex = 1;
                tabIndex = 0;
                getData();
                principalAllBtn.setTextColor(getResources().getColor(R.color.wuse4));
                principalAllBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                principalBtn.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                principalBtn.setBackgroundResource(R.drawable.layer_purchase_principal);
                auxiliaryBtn.setTextColor(getResources().getColor(R.color.wuse4));
                auxiliaryBtn.setBackgroundResource(R.drawable.layer_purchase_auxiliary);
                break;
            case R.id.submit_btn://提交
                // Submits the whole order by orderId under code 357; onSuccess shows the reply and
                // refreshes.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=ordermateriallistsubmit&orderId=" + orderId, 357, this);
                break;
            default:
                break;
        }

    }
    /**
     * 列表项的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mateScreens; the detail screen gets isAdd
        // false, the order state as "status", and the row's id and goodsId.
        Material.PurchaseMaterialList entity = mateScreens.get(position);
        Intent intent = new Intent(this, TemplateMaterialDetailsActivity.class);
        intent.putExtra("isAdd", false);
        intent.putExtra("status", state);
        intent.putExtra("id", entity.id);
        intent.putExtra("goodsId", entity.goodsId);
        intent.putExtra("templateId", templateId);
        startActivity(intent);
    }
    /**
     * 左滑删除效果
     */
    void initSwipeMenu() {
        // The creator gives each row one red "删除" item that is 100dp wide, with 18-size white
        // text.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item3 = new SwipeMenuItem(
                        getApplicationContext());
                item3.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item3.setWidth(dp2px(100));
                item3.setTitle("删除");
                item3.setTitleSize(18);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);
            }
        };
        // 给listView设置创建器
        gencenter_list.setMenuCreator(creator);
        gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Done orders refuse deletion. Otherwise a confirm dialog opens, and its positive
                // button sends defaulttemplatedelete for the row at the captured position under
                // code 732; that row's id is read only when the user confirms.
                if (state == 1) {
                    DialogBox.alert(DefaultPurchaseMaterialListActivity.this, "已提交不能删除!");
                } else {
                    new AlertDialog(DefaultPurchaseMaterialListActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该材料信息？").setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=defaulttemplatedelete&id=" +
                                            mateScreens.get(position).id, 732, DefaultPurchaseMaterialListActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                return false;
            }
        });
        // Row taps go to this activity's onItemClick, which opens the detail screen.
        gencenter_list.setOnItemClickListener(this);
    }
}
