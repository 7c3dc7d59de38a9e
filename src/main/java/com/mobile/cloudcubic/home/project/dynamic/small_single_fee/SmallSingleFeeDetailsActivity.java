/*
 * Shows the small-fee bills of one order in one project as a paged list, with the total amount and
 * bill count above it. onCreate reads the project id, the order id (extra "id") and billType from
 * the intent, builds the list URL and wires the refresh layout, whose refresh and load-more
 * callbacks set pageIndex and call getData. Responses come back to onSuccess tagged with a request
 * type, and type 355 goes to Bind, which fills mateScreens, the same list instance given to the
 * recycler adapter. Types 732, 20872 and 357 handle action results, and a Boolean posted on the
 * EventBus reloads from page 1; the EventBus registration in onCreate is paired with unregister in
 * onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeDetailsRecyclerViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.SmallSingleFeeDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 小单费(工程管理/动态/订单/小单费详情)
 */
public class SmallSingleFeeDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Relative list endpoint with the fixed query, built once in onCreate; the page number and
     * page size are passed separately on each request in getData.
     */
    private String url;
    private TextView materail_money;//小单费金额
    private TextView material_num;//小单费条数

    private SmallSingleFeeDetailsAdapter materialAdapter;//小单费内容适配器
    private ListView gencenter_list;
    /**
     * Rows on screen; Bind clears them only when pageIndex is 1 and otherwise appends the new page
     * after them.
     */
    private List<SmallSingleFeeDetails> mateScreens = new ArrayList<>();

    /**
     * One-based; refresh, the EventBus reload, a successful approval and a successful completion
     * all reset it to 1.
     */
    private int pageIndex = 1;// 当前页下标

    private int projectId;//项目Id
    private int orderId;//订单Id

    private SmallSingleFeeDetailsRecyclerViewAdapter mAdapter;
    private RecyclerViewLayout swipeRefreshLayout;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Missing extras default to 0, and that 0 goes into the URL unchanged.
        projectId = getIntent().getIntExtra("projectId",0);
        orderId = getIntent().getIntExtra("id",0);
        url = "/newmobilehandle/newGoodsOrder.ashx?action=billlist&goodsid=" + orderId + "&projectId=" + projectId + "&billType=" + getIntent().getIntExtra("billType",0);
        materail_money = (TextView) findViewById(R.id.materail_money);
        material_num = (TextView) findViewById(R.id.material_num);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        swipeRefreshLayout.setItemTouchHelper();
        // The adapter receives the very list Bind fills, so the notifyDataSetChanged call after
        // parsing is enough to show new rows.
        mAdapter = new SmallSingleFeeDetailsRecyclerViewAdapter(this, mateScreens,orderId,projectId,getIntent().getIntExtra("billType",0));
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Paging guess: a list whose loaded pages are all full (Config.pageSize rows each)
                // is taken to have another page, so the index advances; with fewer rows the load
                // restarts from page 1, which reloads and clears the list in Bind instead of
                // appending an empty page.
                if (mateScreens.size() >= pageIndex * Config.pageSize) {
                    pageIndex++;
                } else {
                    pageIndex = 1;
                }
                getData();
            }
        });
        // Initial load; pageIndex is still 1 here, so Bind starts from an empty list.
        getData();
    }



    @Override
    protected String setTitleString() {
        return "小单费详情";
    }

    public void getData() {
        // The loading dialog shown here is hidden again at the start of both onSuccess and
        // onFailure.
        setLoadingDiaLog(true);
        // 355 is the request tag returned to onSuccess, which routes this response to Bind.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * EventBus subscriber for Boolean events: true reloads from page 1, false is ignored; the
     * String "OrderDetails" events this class posts are a different event type and do not reach
     * this method.
     */
    public void onEventMainThread(Boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onBackClick(View backClick) {
        finish();
    }

    @Override
    protected void onIntentClick(View intentClick) {

    }

    @Override
    public void onSuccess(String data, int type) {
        setLoadingDiaLog(false);
        // A failure in stopping the refresh animation is only logged, so the response below is
        // still processed.
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (type == 355){
            JSONObject object =  Utils.jsonIsTrue(data);//判断json合法性
            // Status 200 means success; any other status shows the server's msg instead of
            // binding.
            if (object.getIntValue("status")==200) {
                Bind(data);
            }else {
                DialogBox.alertFins(this,object.getString("msg"));
            }
        }
        // After an approval the list is reloaded from the first page so the rows show their new status.
        if (type == 732){//审核
            JSONObject object = Utils.jsonIsTrue(data);//判断json合法性
            if (object.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
                DialogBox.alert(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
        // On a successful delete, other screens are told through both an EventBus String event and
        // the "order_details" broadcast.
        if (type == 20872){//删除
            JSONObject object =  Utils.jsonIsTrue(data);//判断json合法性
            if (object.getIntValue("status")==200) {
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this,new String[]{"order_details"},true);
                DialogBox.alertFins(this,object.getString("msg"));
            }else {
                DialogBox.alert(this,object.getString("msg"));
            }
        }
        // Completion reloads this list from page 1, notifies other screens the same way as delete,
        // and confirms with a toast rather than a dialog.
        if (type== 357) {//完成
            JSONObject object = Utils.jsonIsTrue(data);//判断json合法性
            if (object.getIntValue("status") == 200) {
                pageIndex = 1;
                getData();
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this,new String[]{"order_details"},true);
                ToastUtils.showShortCenterToast(this,object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        swipeRefreshLayout.onStaggRefreshFinish();
        // Every failed request, whatever its type, reports the error and then closes this screen.
        Config.setRequestFailure(this, error);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 绑定
     * @param jsonStr
     */
    public void Bind(String jsonStr) {
        // The header totals are overwritten from data.money and data.count on every page, while
        // rows accumulate.
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
        materail_money.setText(jsonObject1.getString("money"));
        material_num.setText(jsonObject1.getString("count"));
        // If "rows" is absent, no rows are added but the adapter is still notified, so a first
        // page without rows leaves the list empty.
        JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
        if (jsonArray!=null){
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json=JSON.parseObject(jsonArray.get(i).toString());
                if (null != json) {
                    SmallSingleFeeDetails entity=new SmallSingleFeeDetails();
                    entity.id = json.getIntValue("id");
                    entity.type = json.getIntValue("type");
                    entity.title = json.getString("typeStr");
                    // The amount shown is taken from the row's "count" key, and the title from
                    // "typeStr".
                    entity.money = json.getString("count");
                    entity.status = json.getIntValue("status");
                    entity.statusStr = json.getString("statusStr");
                    entity.statusfontcolor = json.getString("color");
                    entity.statusbackcolor = json.getString("bgcolor");
                    entity.isChonseFlow = json.getIntValue("isChonseFlow");
                    entity.myWorkFlow = json.getIntValue("myWorkFlow");
                    entity.nodeName = json.getString("nodeName");
                    entity.nodeCurrentStr = json.getString("nodeCurrentStr");
                    entity.number = json.getString("number");
                    entity.createTime = json.getString("createTime");
                    entity.remark = json.getString("remark");
                    entity.isDel = json.getIntValue("isDel");
                    entity.isEdit = json.getIntValue("isEdit");
                    entity.auditBtn = json.getIntValue("auditBtn");
                    // Each row gets its own list, so a row without imageRows has an empty picture
                    // list rather than null.
                    entity.pics = new ArrayList<>();
                    JSONArray imgArray = JSON.parseArray(json.getString("imageRows"));
                    if (imgArray != null) {
                        for (int j = 0; j < imgArray.size(); j++) {
                            JSONObject imgObj = imgArray.getJSONObject(j);
                            PicsItems pics = new PicsItems();
                            // The stored image path is turned into a full URL by
                            // Utils.getImageFileUrl before it reaches the adapter.
                            pics.setImg_url(Utils.getImageFileUrl( imgObj.getString("path")));
                            entity.pics.add(pics);
                        }
                    }
                    mateScreens.add(entity);
                }
            }
        }
        // The adapter is notified once per page, after all rows have been added.
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela://审核详情
                // Opens the approval-process screen for this project with type 11, which the
                // inline comment marks as small fee.
                Intent details=new Intent(this,CheckProcessActivity.class);
                details.putExtra("projectId",projectId);
                details.putExtra("type",11);//小单费
                startActivityForResult(details, 0x128);
                break;
        }
    }
}
