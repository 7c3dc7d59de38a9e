/*
 * Shows a paged, pull-to-refresh list and returns the tapped row to the caller with result code
 * 293. The type extra picks the list: suppliers (0 or any other value), storehouses (1), server
 * configuration lists (2 to 4), or storehouses with stock data (5). onCreate sets the url, title
 * and search hint for the type, and wires refresh, search and, for type 5, a stock toggle. Every
 * list load then goes through getData, except the reload after a supplier is added. List replies
 * come back tagged 355. For type 5, a tap first asks the server for that store's stock, tagged
 * 357, and that reply sets the result. type, pageIndex, KeyWord, isShowStock and position are
 * shared between the listeners, getData and the callbacks.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:《采购管理》采购订单模块 - 选择供应商页面
 */
public class SelectPurchaseOrderSupplierActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SearchView searchView;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list; // 列表

    private List<PropertiesEntity> mList = new ArrayList<>();
    private RealEstateAdapter mAdapter; // 适配器

    // 提交
    private String KeyWord = ""; // 关键字
    /**
     * Goods ids read from the intent only for type 5; they are sent as goodsIds both in list loads
     * and in the stock request.
     */
    private String goodslds = "";
    private int pageIndex = 1; // 加载第几页列表
    private String url;
    /**
     * Read once in onCreate and never changed, so every branch that tests it stays consistent for
     * the life of the screen.
     */
    private int type;
    /**
     * Set only for type 5 and used only in the stock request; for other types it stays 0.
     */
    private int projectId;
    /**
     * Row tapped last, saved in onItemClick so that the 357 reply can look up the same row in
     * mList.
     */
    private int position;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_selectrealestate_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        url = "/newmobilehandle/newGoodsOrder.ashx?action=supplierlist&projectId=" + getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索供应商名称");
        searchView.setHintImage(R.drawable.serach3);
        // The add button is shown only for suppliers, matching onIntentClick, which acts only for
        // type 0.
        if (type == 0) {
            setOperationImage(R.mipmap.icon_all_add);
        }
        // Each branch replaces the supplier url; type 0 and unlisted values keep it, along with
        // the title from setTitleString.
        if (type == 1) {
            url = "/newmobilehandle/newGoodsOrder.ashx?action=storehouselist&projectId=" + getIntent().getIntExtra("projectId", 0);
            setTitleContent("选择材料仓库");
            searchView.setHint("搜索材料仓库名称");
        } else if (type == 2) {
            // The type 2 and type 3 urls carry no projectId.
            url = "/mobilehandle/publicHandler.ashx?action=configlist&type=9";
            setTitleContent("选择测量类别");
            searchView.setHint("搜索测量类别名称");
        } else if (type == 3) {
            url = "/mobilehandle/tender/tenderProject.ashx?action=configlist&type=38";
            setTitleContent("选择定金类别");
            searchView.setHint("搜索定金类别名称");
        } else if (type == 4) {
            url = "/mobileHandle/publicHandler.ashx?action=configlist&type=48&version=1&projectId=" + getIntent().getIntExtra("projectId", 0);
            setTitleContent("选择工人工费类别");
            searchView.setHint("搜索工人工费类别名称");
        } else if (type == 5) {
            projectId = getIntent().getIntExtra("projectId", 0);
            url = "/newmobilehandle/newGoodsOrder.ashx?action=storehouselist&projectId=" + projectId;
            goodslds = getIntent().getStringExtra("goodslds");
            setTitleContent("选择仓库");
            searchView.setHint("请输入仓库名称搜索");
            // Assigned only in this branch, and used only by the toggle click listener below.
            emptyDistributionView = findViewById(R.id.empty_distribution_view);
            findViewById(R.id.empty_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShowStock starts at 0 and flips between 0 and 1 on each tap. The icon is
                    // swapped, and page 1 is reloaded with the new showStock value that getData
                    // sends.
                    if (isShowStock == 0) {
                        isShowStock = 1;
                        emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    } else {
                        isShowStock = 0;
                        emptyDistributionView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                    pageIndex = 1;
                    getData();
                }
            });
        }
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview); // 下拉刷新
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this); // 设置加载数据为空时

        // 下拉刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                searchView.setClear(); // 清除搜索内容
                pageIndex = 1;
                KeyWord = "";
                getData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only type 4 pages; for the other types the gesture is just ended, so pageIndex
                // stays at 1 and only the first page is ever loaded.
                if (type == 4) {
                    pageIndex++;
                    getData();
                } else {
                    mScrollView.onRefreshComplete();
                }
            }
        });

        // 关键字搜索
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                pageIndex = 1;
                // Strips any "&keyword=" text so only the bare keyword is stored and sent.
                KeyWord = keyword.replace("&keyword=", ""); // 关键字
                getData();
            }
        });

        mAdapter = new RealEstateAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        getData();
    }

    /**
     * Uses the current pageIndex and KeyWord, so callers set those first; type 5 adds the stock
     * flag and goods ids.
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("KeyWord", KeyWord);
        if (type == 5) {
            parameters.put("showStock", isShowStock + "");
            parameters.put("goodsIds", goodslds);
        }
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, parameters, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // 新增供应商
        if (type == 0) {
            // Request code 357 is matched in onActivityResult; it is separate from the network
            // flag 357 handled in onSuccess.
            startActivityForResult(new Intent(this, NewAddSupplierActivity.class)
                    .putExtra("projectId", getIntent().getIntExtra("projectId", 0)), 357);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 293 result from the add screen triggers a reload; any other result leaves the
        // list as it is.
        if (requestCode == 357 && resultCode == 293) {
            searchView.setClear(); // 清除搜索内容
            setLoadingDiaLog(true);
            pageIndex = 1;
            Map<String, String> parameters = new HashMap<>();
            parameters.put("keyWords", "");
            setLoadingDiaLog(true);
            // The supplierId is appended only to this request; the url field is unchanged, so
            // later loads use the plain list url.
            _Volley().volleyStringRequest_POST_PAGE(url + "&supplierId=" + data.getIntExtra("supplierId", 0), pageIndex, Config.pageSize, 355, parameters, SelectPurchaseOrderSupplierActivity.this);
        }
    }

    @Override
    protected String setTitleString() {
        return "选择供应商";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // 获取供应商列表
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the rows; later type 4 pages are appended.
                if (pageIndex == 1) // 加载第一页
                    mList.clear();
                JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if (object != null) {
                            PropertiesEntity purchase = new PropertiesEntity();
                            purchase.id = object.getIntValue("id"); // 供应商ID
                            purchase.propterName = object.getString("name"); // 供应商名称
                            // Only supplier rows fill the number, manager, phone and local id;
                            // other types leave them unset, and the adapter hides those views.
                            if (type == 0) {
                                purchase.supplierlocalid = object.getIntValue("supplierlocalid"); // 供应商本地ID
                                purchase.province = object.getString("number"); // 供应商编号
                                purchase.city = object.getString("userName"); // 采购主管
                                purchase.county = object.getString("mobile"); // 联系方式
                            }
                            mList.add(purchase);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                double repertoryBalance = 0;
                ArrayList<PropertiesEntity> list = new ArrayList<>();
                // Here data is the array itself, unlike the list reply, which nests rows inside
                // data.
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("data"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if (object != null) {
                            PropertiesEntity purchase = new PropertiesEntity();
                            purchase.id = object.getIntValue("id");
                            purchase.validQty = object.getDoubleValue("validQty");
                            list.add(purchase);
                        }
                    }
                }
                // A balance is taken only when exactly one stock row comes back. With zero or two
                // rows repertoryBalance stays 0, though every row is still sent in mList.
                if (list.size() == 1) {
                    repertoryBalance = list.get(0).validQty;
                }
                // The position extra echoes the caller's own position extra (default 0), not the
                // tapped row. The tapped row is found through the saved position field.
                setResult(293, new Intent().putExtra("projectNameId", mList.get(position).id)
                        .putExtra("projectName", mList.get(position).propterName)
                        .putExtra("position", getIntent().getIntExtra("position", 0))
                        .putExtra("repertoryBlance", repertoryBalance)
                        .putExtra("mList", list));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // For type 4, this undoes the pull-up increment so the same page is asked for again. A
        // failed stock request leaves the screen open with no result set.
        if (flag == 355 && pageIndex > 1)
            pageIndex--;
        Config.setRequestFailure(this, error);
    }

    /**
     * 供应商 数据适配器
     */
    private class RealEstateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.home_material_purchase_purchaseorder_supplier_item, null);
                ViewHolder holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name_tx);
                holder.supplier = (TextView) convertView.findViewById(R.id.supplier_tx);
                holder.username = (TextView) convertView.findViewById(R.id.usermobile_tx);
                holder.money = (TextView) convertView.findViewById(R.id.money_tx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mList.get(position).propterName); // 供应商名称
            // Reads the activity's type, so every row of one screen uses the same layout branch.
            if (type == 0) {
                holder.supplier.setText(mList.get(position).city); // 采购主管
                holder.username.setText(mList.get(position).county); // 联系方式
                holder.money.setText(mList.get(position).province); // 供应商编号
            } else {
                // Because type never changes after onCreate, a recycled view is never reused for a
                // supplier row and needs no restoring to visible.
                holder.supplier.setVisibility(View.GONE); // 采购主管
                holder.username.setVisibility(View.GONE); // 联系方式
                holder.money.setVisibility(View.GONE); // 供应商编号
            }
            return convertView;
        }

        class ViewHolder {
            public TextView name; // 供应商名称
            public TextView supplier; // 采购主管
            public TextView username; // 联系方式
            public TextView money; // 供应商编号
        }
    }

    private View emptyDistributionView;
    /**
     * Starts at 0 as an int field; only the type 5 toggle changes it, and only getData for type 5
     * sends it.
     */
    private int isShowStock;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved before any request, because the type 5 result is only built when the stock reply
        // arrives.
        this.position = position;
        if (type == 5) {  //仓库
            setLoadingDiaLog(true);
            // Sends the project, the tapped storehouse's id and the goods ids; the screen stays
            // open until onSuccess handles flag 357.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectSale/getRepertoryByStore",
                    357, mapParameter(put("projectId", projectId),
                            put("storehouseId", mList.get(position).id), put("goodsIds", goodslds)), this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("projectNameId", mList.get(position).id);
            // Only supplier rows carry a local id, so the extra is added only for type 0.
            if (type == 0) {
                intent.putExtra("supplierlocalid", mList.get(position).supplierlocalid); // 供应商本地ID
            }
            intent.putExtra("projectName", mList.get(position).propterName);
            setResult(293, intent);
            finish();
        }
    }
}
