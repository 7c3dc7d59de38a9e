/*
 * Shows the small single fees of one order as a paged list, with every row marked as checked and
 * the confirm button hidden. onCreate takes the project and order ids from the intent, builds the
 * list URL, attaches an adapter that shares mateScreens with this activity, and requests page 1.
 * Page loads come back to onSuccess under tag 355 and are turned into SmallSingleFeeDetails rows
 * by Bind. Refresh, load-more and a true Boolean event each reset or advance pageIndex before
 * calling getData. The confirm path posts selected ids under tag 357, whose success reloads the
 * list and notifies other listeners.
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

public class ConfirmSmallSingleFeeDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerViewLayout swipeRefreshLayout;                //列表效果
    private ListView gencenter_list;
    /**
     * Path for the list request, fixed in onCreate; getData adds the page index and size each
     * time.
     */
    private String url;
    private SmallSingleFeeConfirmRecyclerViewAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; Bind edits it in place and onClick reads selections from
     * it.
     */
    private List<SmallSingleFeeDetails> mateScreens = new ArrayList<>();
    private SmallSingleFeeDetailsAdapter materialAdapter;
    /**
     * 1-based page to request; whenever it is 1, Bind clears the list before adding rows.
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
        // A missing extra yields 0, and 0 is then used in the URL.
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("id", 0);
        url = "/newGoodsOrder.ashx?action=billlist&signbillid=" + orderId + "&projectId=" + projectId + "&btype=1";

        confirmTx = (TextView) findViewById(R.id.confirm_tx);
        confirmTx.setOnClickListener(this);
        // Hidden from the start, although the listener is still attached, so the confirm branch of
        // onClick has no visible button while the view stays gone.
        confirmTx.setVisibility(View.GONE);

        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, ConfirmSmallSingleFeeDetailsActivity.this);
        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        swipeRefreshLayout.setItemTouchHelper();

        mAdapter = new SmallSingleFeeConfirmRecyclerViewAdapter(this, mateScreens, orderId, projectId);
        swipeRefreshLayout.setAdapter(mAdapter);

        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so Bind replaces the rows instead of appending.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Full pages (Config.pageSize rows each) move to the next page; fewer restarts at
                // page 1, so Bind replaces the list rather than appending.
                if (mateScreens.size() >= pageIndex * Config.pageSize) {
                    // With a page size of 10 and pageIndex 3, 30 held rows move on to page 4,
                    // while 25 rows restart at page 1.
                    pageIndex++;
                } else {
                    pageIndex = 1;
                }
                getData();

            }
        });

        // First load; the dialog opened in getData is closed by onSuccess or onFailure.
        getData();
    }

    //请求数据
    public void getData() {
        setLoadingDiaLog(true);
        // Tag 355 leads the response to Bind; each request asks for Config.pageSize rows of page
        // pageIndex.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * Receives Boolean events from the EventBus; only true triggers a reload from page 1.
     */
    public void onEventMainThread(Boolean a) {
        if (a) {
            pageIndex = 1;
            getData();
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefeedetails_activity);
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
            // Wrapped so that an exception while stopping the refresh indicator does not stop the
            // response from being dispatched.
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch treats only status 200 in the JSON from Utils.jsonIsTrue as success, and
        // otherwise shows the server's msg.
        if (Tag == 355) {
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A failed list load uses alertFins, the other error branches use alert.
                DialogBox.alertFins(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            }
        } else if (Tag == 732) {
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                // On success the list is fetched again from page 1 before the message appears.
                pageIndex = 1;
                getData();
                DialogBox.alert(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            } else {
                DialogBox.alert(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            }
        } else if (Tag == 20872) {//确认小单费
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                // Posts "OrderDetails" and broadcasts "order_details" to other listeners, then
                // shows the message with alertFins, without reloading this list.
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                DialogBox.alertFins(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            } else {
                DialogBox.alert(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            }
        } else if (Tag == 357) {
            JSONObject jsObj = Utils.jsonIsTrue(result);
            if (jsObj.getIntValue("status") == 200) {
                // The branch used by this screen's confirm post: it reloads page 1, notifies the
                // same listeners and shows a toast.
                pageIndex = 1;
                getData();
                EventBus.getDefault().post("OrderDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"order_details"}, true);
                ToastUtils.showShortCenterToast(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            } else {
                DialogBox.alert(ConfirmSmallSingleFeeDetailsActivity.this, jsObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int Tag) {
        setLoadingDiaLog(false);
        swipeRefreshLayout.onStaggRefreshFinish();
        Config.setRequestFailure(ConfirmSmallSingleFeeDetailsActivity.this, error);
        // Any request failure reports the error through Config.setRequestFailure and then closes
        // the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus no longer delivers events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps one page of the response into mateScreens: cleared first on page 1, appended to
     * otherwise, and the adapter is notified in both cases.
     */
    public void Bind(final String result) {
        JSONObject data = JSON.parseObject(result);
        if (pageIndex == 1) {
            mateScreens.clear();
        }
        // The rows array is read from the "rows" field of the object parsed from "data".
        JSONArray array = JSON.parseArray(JSON.parseObject(data.getString("data")).getString("rows"));
        // A missing rows array adds nothing, but the notify below still runs, so an empty first
        // page empties the view.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {//全部列表数据
                // Elements are parsed one by one; null ones are skipped.
                JSONObject object = JSON.parseObject(array.get(i).toString());
                if (object != null) {
                    SmallSingleFeeDetails entity = new SmallSingleFeeDetails();
                    entity.id = object.getIntValue("id");
                    entity.type = object.getIntValue("type");
                    entity.title = object.getString("typeStr");
                    entity.money = object.getString("count");
                    entity.status = object.getIntValue("status");
                    entity.isCheck = 1;//已确认都要显示为选中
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
                            // Turns the row's stored path into a full image URL through
                            // Utils.getImageFileUrl.
                            items.setImg_url(Utils.getImageFileUrl(objNs.getString("path")));
                            entity.pics.add(items);

                        }
                    }
                    mateScreens.add(entity);
                }
            }
        }
        // The adapter holds the same list instance, so a notify is all it needs to redraw.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tx:
                String ids = "";
                for (int i = 0; i < mateScreens.size(); i++) {
                    // Collects ids of rows whose isSelect is 1; Bind sets isCheck, not isSelect.
                    // Ids 3 and 8 selected give "3,8".
                    if (mateScreens.get(i).isSelect == 1) {
                        if (TextUtils.isEmpty(ids)) {
                            ids += mateScreens.get(i).id;
                        } else {
                            ids += "," + mateScreens.get(i).id;
                        }
                    }
                }
                // An empty selection shows a toast and returns before any dialog or request.
                if (TextUtils.isEmpty(ids)) {
                    ToastUtils.showShortCenterToast(ConfirmSmallSingleFeeDetailsActivity.this, "请选择要确认的小单费");
                    return;
                }
                setLoadingDiaLog(true);
                Map<String, String> deleteMap = new HashMap<>();
                deleteMap.put("ids", ids);
                // The ids travel in the POST body; tag 357 routes the answer to the branch that
                // reloads page 1, notifies listeners and shows a toast.
                _Volley().volleyStringRequest_POST("/mobilehandle/materialapply/goodsdistribution.ashx?action=billfeeconfirm" + orderId, 357, deleteMap, this);
                break;
        }
    }
}
