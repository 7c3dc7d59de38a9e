/*
 * Lists the small single fees of one order page by page and lets the user confirm a chosen set of
 * them. onCreate reads the project and order ids from the intent, builds the list URL, binds a
 * RecyclerViewLayout to an adapter that shares the mateScreens list, and loads page 1. Each GET
 * result comes back to onSuccess under tag 355 and goes to Bind, which fills mateScreens.
 * Pull-to-refresh, load-more and a true Boolean on the EventBus all work by setting pageIndex and
 * calling getData. The confirm button posts the selected ids under tag 20872 and, on success,
 * notifies other listeners through the EventBus and a broadcast.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeConfirmRecyclerViewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.SmallSingleFeeDetailsAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmSmallSingleFeeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerViewLayout swipeRefreshLayout;                //列表效果
    private ListView gencenter_list;
    /**
     * List endpoint, built once in onCreate from the intent ids; getData sends it with the page
     * index and page size on every request.
     */
    private String url;
    private SmallSingleFeeConfirmRecyclerViewAdapter mAdapter;
    /**
     * Rows shown by mAdapter. The adapter is handed this same list, so Bind changes it in place
     * and only has to notify, and onClick reads the selection from it.
     */
    private List<SmallSingleFeeDetails> mateScreens = new ArrayList<>();
    private SmallSingleFeeDetailsAdapter materialAdapter;
    /**
     * 1-based page to fetch next; every reset to 1 makes Bind clear mateScreens before adding
     * rows.
     */
    private int pageIndex = 1;
    private int projectId;//项目id
    private int orderId;
    private TextView confirmTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Both ids fall back to 0 when the extra is missing, and are then put into the URL as 0.
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("id", 0);
        url = "/newmobilehandle/newGoodsOrder.ashx?action=billlist&signbillid=" + orderId + "&projectId=" + projectId + "&btype=1";

        confirmTx = (TextView) findViewById(R.id.confirm_tx);
        confirmTx.setOnClickListener(this);

        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, ConfirmSmallSingleFeeActivity.this);
        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        swipeRefreshLayout.setItemTouchHelper();

        // The adapter gets the shared list plus both ids, so its rows work on the same order as
        // this screen.
        mAdapter = new SmallSingleFeeConfirmRecyclerViewAdapter(this, mateScreens, orderId, projectId);
        swipeRefreshLayout.setAdapter(mAdapter);

        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes Bind replace the list instead of appending to it.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // A full page is taken to mean Config.pageSize rows for each loaded page; with
                // fewer, loading more restarts from page 1, so Bind clears the list and reloads it
                // rather than appending.
                if (mateScreens.size() >= pageIndex * Config.pageSize) {
                    // With a page size of 10, pageIndex 2 and 20 rows held, 20 >= 20 gives page 3;
                    // with only 15 rows the index drops back to 1.
                    pageIndex++;
                } else {
                    pageIndex = 1;
                }
                getData();

            }
        });

        // Initial load; the loading dialog that getData opens is closed again in onSuccess or
        // onFailure.
        getData();
    }

    //请求数据
    public void getData() {
        setLoadingDiaLog(true);
        // Tag 355 routes the answer to Bind in onSuccess; the request asks for Config.pageSize
        // rows of page pageIndex.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * EventBus subscriber for Boolean events: true reloads from page 1, false is ignored.
     */
    public void onEventMainThread(Boolean a) {
        if (a) {
            pageIndex = 1;
            getData();
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_confirmsmallsinglefee_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "确认小单费";
    }

    @Override
    public void onSuccess(String result, int Tag) {
        setLoadingDiaLog(false);
        try {
            // Kept in a try so that an exception from stopping the refresh indicator cannot stop
            // the response from being handled.
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch reads status from the JSON returned by Utils.jsonIsTrue; only 200 counts as
        // success, and any other value shows the server's msg.
        if (Tag == 355) {
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A failed list load uses alertFins, while the other error branches use alert.
                DialogBox.alertFins(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            }
        } else if (Tag == 732) {
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                // Success reloads from page 1 before the message, so the list shows the rows as
                // the server now has them.
                pageIndex = 1;
                getData();
                DialogBox.alert(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            } else {
                DialogBox.alert(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            }
        } else if (Tag == 20872) {//确认小单费
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                // Confirm succeeded: the "OrderDetails" event and the "order_details" broadcast
                // notify other listeners; this list itself is not reloaded.
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                DialogBox.alertFins(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            } else {
                DialogBox.alert(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            }
        } else if (Tag == 357) {
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                // Reloads page 1, notifies the same listeners as a confirm, and shows the message
                // as a toast instead of a dialog.
                pageIndex = 1;
                getData();
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                ToastUtils.showShortCenterToast(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            } else {
                DialogBox.alert(ConfirmSmallSingleFeeActivity.this, jsObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int Tag) {
        setLoadingDiaLog(false);
        swipeRefreshLayout.onStaggRefreshFinish();
        Config.setRequestFailure(ConfirmSmallSingleFeeActivity.this, error);
        // Any failed request, a page load or the confirm post, ends here: the error is reported
        // through Config.setRequestFailure and the screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering to this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns one page response into SmallSingleFeeDetails rows and appends them to mateScreens, or
     * replaces the list when pageIndex is 1.
     */
    public void Bind(final String result) {
        JSONObject data = JSON.parseObject(result);
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        // The rows sit two levels deep: the "data" field is parsed as an object, and its "rows"
        // field as an array.
        JSONArray array = JSON.parseArray(JSON.parseObject(data.getString("data")).getString("rows"));
        // With no rows array nothing is added, yet the adapter is still notified, so a page-1
        // response without rows leaves the list empty.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {//全部列表数据
                // Each element is parsed again as an object, and null elements are skipped.
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    SmallSingleFeeDetails entity = new SmallSingleFeeDetails();
                    entity.id = object.getIntValue("id");
                    entity.type = object.getIntValue("type");
                    entity.title = object.getString("typeStr");
                    entity.money = object.getString("count");
                    entity.status = object.getIntValue("status");
                    entity.statusStr = object.getString("statusStr");
                    entity.statusfontcolor = object.getString("color");
                    entity.statusbackcolor = object.getString("bgcolor");
                    entity.isChonseFlow = object.getIntValue("isChonseFlow");
                    entity.myWorkFlow = object.getIntValue("myWorkFlow");
                    entity.nodeName = object.getString("nodeName");
                    entity.nodeCurrentStr = object.getString("nodeCurrentStr");
                    entity.number = object.getString("number");
                    entity.createTime = object.getString("createTime");
                    entity.remark = object.getString("remark");

                    entity.isDel = object.getIntValue("isDel");//是否能删除 1是默认删除 -1不能删除
                    entity.isEdit = object.getIntValue("isEdit");//是正否能编辑（1能编辑-1不能编辑）

                    entity.auditBtn = object.getIntValue("auditBtn");//审批状态（1审核通过-1审核未通过）

                    //设置图片给实体
                    entity.pics = new ArrayList<>();
                    JSONArray arrays = JSON.parseArray(object.getString("imageRows"));
                    if (arrays != null) {
                        for (int ixb = 0; ixb < arrays.size(); ixb++) {
                            JSONObject objNs = arrays.getJSONObject(ixb);
                            PicsItems items = new PicsItems();
                            // Each stored path becomes a full image URL through
                            // Utils.getImageFileUrl.
                            items.setImg_url(Utils.getImageFileUrl(objNs.getString("path")));
                            entity.pics.add(items);

                        }
                    }
                    mateScreens.add(entity);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tx:
                // Joins the ids of rows whose isSelect is 1, in list order; rows 5 and 9 selected
                // give "5,9".
                String ids = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    if (mateScreens.get(i).isSelect == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids += mateScreens.get(i).id;
                        } else {
                            ids += "," + mateScreens.get(i).id;
                        }
                    }
                }
                // With nothing selected, only a toast is shown: no loading dialog and no request.
                if (TextUtils.isEmpty(ids)) {
                    ToastUtils.showShortCenterToast(ConfirmSmallSingleFeeActivity.this, "请选择要确认的小单费");
                    return;
                }
                setLoadingDiaLog(true);
                Map<String, String> deleteMap = new HashMap<>();
                deleteMap.put("ids", ids);
                // The ids go in the POST body while the order and project ids go in the query; tag
                // 20872 sends the answer to the confirm branch of onSuccess.
                _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=billfeeconfirm&signbillid=" + orderId + "&projectId=" + projectId, 20872, deleteMap, this);
                break;
        }
    }
}
