/*
 * Shows one project's purchase requests of several kinds as a paged list. The user can open a
 * request, delete it or revoke it, and an add menu fetched from the server leads to the matching
 * creation screen. onCreate sends two requests: tag 355 for the first list page and tag 389 for
 * the add-menu entries. onSuccess routes each response by its tag. Bind turns list rows into beans
 * and refreshes the adapter. pageIndex is shared between the pull handlers and Bind: Bind clears
 * the list only when pageIndex is 1, and appends otherwise.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.equipment.purchase.NewDevicePurchaseActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceListActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostCreateActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostDetailNewActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.MaterialSubscribe;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料申购
 */
public class MaterialPurchaseActivity extends BaseActivity implements AdapterView.OnItemClickListener, MaterialSubscribe.OnItemDeleteListenner {
    /**
     * The adapter holds this same list object, so Bind changes `material` in place and then calls
     * notifyDataSetChanged.
     */
    private MaterialSubscribe<Material.MaterialBean> adapter;
    /**
     * Rows from every page loaded so far, kept in server order, which is also the order of adapter
     * positions used by onItemClick.
     */
    private List<Material.MaterialBean> material = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListView;
    /**
     * One-based page number sent with every tag-355 request. For example, two pull-ups after the
     * first load request page 3, and its rows are appended after pages 1 and 2.
     */
    private int pageIndex = 1;
    /**
     * Taken from the intent extra, defaulting to 0 when the extra is absent. It is put into every
     * URL and passed to each screen this activity opens.
     */
    private int projectId;
    private TextView materialTitle, materailCompany;
    /**
     * Filled only by the tag-389 response. Each entry's id picks the creation screen in
     * onIntentClick, and its name is the sheet label.
     */
    private List<AllTitleBar> mPurchase = new ArrayList<>();//加号标记
    /**
     * Built once from projectId. The page number and page size are added by each GET_PAGE call, so
     * reloads only change pageIndex.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registering lets onEventMainThread receive Boolean posts. It must be matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4";
        mListView = (ListViewScroll) findViewById(R.id.list_material_subscribe);
        ScrollConstants.setListViewEmpty(mListView, this);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materailCompany = (TextView) findViewById(R.id.material_company);
        adapter = new MaterialSubscribe<Material.MaterialBean>(this, material);
        mListView.setAdapter(adapter);
        // Routes the adapter's per-row delete and revoke actions to onItemDelete and onItemRevoke
        // below.
        adapter.setOnItemDeleteListenner(this);
        mListView.setOnItemClickListener(this);
        setOperationImage(R.mipmap.icon_all_add);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down, which reloads page 1, and pull-up, which loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Going back to page 1 makes Bind clear the list before adding rows, so a
                // pull-down replaces the data instead of duplicating it.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, MaterialPurchaseActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page. Because pageIndex is no longer 1, Bind appends the
                // returned rows.
                pageIndex += 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, MaterialPurchaseActivity.this);
            }
        });
        setLoadingDiaLog(true);
        // The list request and the menu request below run independently, and their responses are
        // told apart in onSuccess by tags 355 and 389.
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
        // Until this response arrives, mPurchase is empty, so tapping add shows a sheet with no
        // entries.
        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId=" + projectId + "&isnew=4", 389, this);
    }

    //添加数据后刷新布局
    public void onEventMainThread(Boolean map) {
        // Any Boolean posted on the bus arrives here on the main thread. false is ignored, and
        // true empties the list and reloads page 1.
        if (map) {
            if (material != null) material.clear();
            else material = new ArrayList<>();
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_purchaselist_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        // Adds one sheet item per menu entry, in the order the server returned them.
        for (int i = 0; i < mPurchase.size(); i++) {
            // The anonymous listener can only capture a final local, so the loop index is copied
            // here.
            final int finalI = i;
            actionSheetDialog.addSheetItem(mPurchase.get(finalI).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Entry ids 1 to 5 each open a different creation screen with projectId. An id
                    // outside that set makes the tap do nothing.
                    if (mPurchase.get(finalI).id == 1) {
                        Intent intent = new Intent(MaterialPurchaseActivity.this, NewPurchasePagerActivity.class);
                        intent.putExtra("projectId", projectId);
                        MaterialPurchaseActivity.this.startActivity(intent);
                    } else if (mPurchase.get(finalI).id == 2) {
                        Intent intent = new Intent(MaterialPurchaseActivity.this, NewServicePurchaseActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("type", 1);
                        MaterialPurchaseActivity.this.startActivity(intent);
                    } else if (mPurchase.get(finalI).id == 4) {
                        Intent intent = new Intent(MaterialPurchaseActivity.this, NewDevicePurchaseActivity.class);
                        intent.putExtra("projectId", projectId);
                        MaterialPurchaseActivity.this.startActivity(intent);
                    } else if (mPurchase.get(finalI).id == 3) {
                        Intent intent = new Intent(MaterialPurchaseActivity.this, WorkerCostCreateActivity.class);
                        intent.putExtra("projectId", projectId);
                        // Passes the title text that Bind set from the list response's name. It is
                        // empty if no list page has loaded yet.
                        intent.putExtra("projectAddress", materialTitle.getText().toString());
                        MaterialPurchaseActivity.this.startActivity(intent);
                    } else if (mPurchase.get(finalI).id == 5) {
                        Intent intent = new Intent(MaterialPurchaseActivity.this, NewReturnPurchasePagerActivity.class);
                        intent.putExtra("projectId", projectId);
                        MaterialPurchaseActivity.this.startActivity(intent);
                    }
                }
            });
        }
        actionSheetDialog.show();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Every response clears the loading dialog and the pull indicator first, whatever its tag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200 means the page is bound. Any other status shows the server's msg as a
            // toast and leaves the list as it was.
            if (jsonObject.getIntValue("status") == 200) Bind(result);
            else ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
        } else if (tag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                EventBus.getDefault().post(true);
                DialogBox.alert(MaterialPurchaseActivity.this, jsonObject.getString("msg"));
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
            } else DialogBox.alert(MaterialPurchaseActivity.this, jsonObject.getString("msg"));
        } else if (tag == 18 || tag == 19) {   //删除、撤销申请的请求结果：提示后重新加载列表
            DialogBox.alert(MaterialPurchaseActivity.this, Utils.jsonIsTrue(result).getString("msg"));
            // Reloading from page 1 makes Bind replace the list, so the deleted or revoked row
            // disappears or shows its new state.
            pageIndex = 1;
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 355, this);
        } else if (tag == 389) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Reads data.rows. Each non-null row becomes a menu entry with its id and name,
                // appended to mPurchase, which is never cleared here.
                JSONObject object = JSON.parseObject(jsonobj.getString("data"));
                JSONArray arrays = JSON.parseArray(object.getString("rows"));
                if (arrays != null) {
                    for (int i = 0; i < arrays.size(); i++) {
                        JSONObject json = JSON.parseObject(arrays.get(i).toString());
                        if (json != null) {
                            AllTitleBar bean = new AllTitleBar();
                            bean.id = json.getIntValue("id");
                            bean.name = json.getString("name");
                            mPurchase.add(bean);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Handles every failed request the same way, whatever its tag, after stopping the
        // indicators.
        Config.setRequestFailure(this, result);
    }

    public void Bind(String result) {
        // The response's data object carries the header fields name and companyName, plus the row
        // array used below.
        JSONObject jsonObject = JSON.parseObject(Utils.jsonIsTrue(result).getString("data"));
        materialTitle.setText(jsonObject.getString("name"));
        materailCompany.setText(jsonObject.getString("companyName"));
        // Only page 1 clears, so later pages append. A null or missing row array still leaves the
        // cleared list shown empty after the notify.
        if (pageIndex == 1) material.clear();
        JSONArray srray = JSON.parseArray(jsonObject.getString("row"));
        if (srray != null) {
            for (int i = 0; i < srray.size(); i++) {
                JSONObject json = JSON.parseObject(srray.get(i).toString());
                if (json != null) {
                    // The display time joins two fields: createTime "A" and createusername "B"
                    // give "A  创建人:B".
                    String billNo = json.getString("billNo"),
                            id = json.getString("id"),
                            statusStr = json.getString("statusStr"),
                            createT = json.getString("createTime"),
                            createTime = createT + "  创建人:" + json.getString("createusername"),
                            sendCount = json.getString("sendCount");
                    int requestNumber = json.getIntValue("requestNumber");
                    // The constructor gets the id as a string. The integer id set just below is
                    // the one used in intents and request URLs.
                    Material.MaterialBean bean = new Material.MaterialBean(id, statusStr, createTime, requestNumber, billNo, sendCount, 0);
                    // The row's type picks both the detail screen in onItemClick and the endpoint
                    // in onItemDelete and onItemRevoke.
                    bean.materialtype = json.getIntValue("type");
                    bean.id = json.getIntValue("id");
                    bean.state = json.getIntValue("status");
                    bean.isShowLC = json.getIntValue("isShowLC");
                    bean.fontColor = json.getString("clor");
                    bean.statusType = json.getIntValue("statusType");
                    bean.useCount = json.getIntValue("useCount");
                    bean.requestAmount = json.getString("requestAmount");
                    bean.operateBtn = json.getIntValue("operateBtn");
                    bean.countStr = json.getString("countStr");
                    bean.description = json.getString("description");
                    bean.exname = json.getString("exname");
                    bean.materilName = json.getString("materilName");
                    material.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Types 0 and 4 both open PurchaseMaterialListActivity, with type 4 also passing isShowLC
        // and requestType 1. Type 2 opens the worker-cost detail, which uses the key id instead of
        // orderId. Type 3 opens the device list, and any other type opens SubcribeListActivity.
        if (material.get(position).materialtype == 0) {
            Material.MaterialBean bean = material.get(position);
            Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", bean.id);
            intent.putExtra("state", bean.state);
            startActivity(intent);
        } else if (material.get(position).materialtype == 2) {
            Material.MaterialBean bean = material.get(position);
            Intent intent = new Intent(this, WorkerCostDetailNewActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", bean.id);
            intent.putExtra("state", bean.state);
            startActivity(intent);
        } else if (material.get(position).materialtype == 3) {
            Material.MaterialBean bean = material.get(position);
            Intent intent = new Intent(this, PurchaseDeviceListActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", bean.id);
            intent.putExtra("state", bean.state);
            intent.putExtra("isShowLC", bean.isShowLC);
            startActivity(intent);
        } else if (material.get(position).materialtype == 4) {
            Material.MaterialBean bean = material.get(position);
            Intent intent = new Intent(this, PurchaseMaterialListActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", bean.id);
            intent.putExtra("state", bean.state);
            intent.putExtra("isShowLC", bean.isShowLC);
            intent.putExtra("requestType", 1);
            startActivity(intent);
        } else {
            Material.MaterialBean bean = material.get(position);
            Intent intent = new Intent(this, SubcribeListActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", bean.id);
            intent.putExtra("state", bean.state);
            startActivity(intent);
        }
    }


    @Override
    public void onItemDelete(View view, Material.MaterialBean entity) {
        // The dialog is shown before branching, so the branch that sends no request must hide it
        // again itself.
        setLoadingDiaLog(true);
        // Types 0 and 4 share one delete action. All delete responses come back under tag 18 and
        // reload page 1.
        if (entity.materialtype == 0 || entity.materialtype == 4)
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=delete" + "&id=" + entity.id, 18, this);
        else {
            if (entity.materialtype == 2) {
                // A type-2 row is deleted only when statusType is 0. Any other statusType shows a
                // local toast and sends no request.
                if (entity.statusType == 0)
                    _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=deleteworkercostorder" + "&id=" + entity.id, 18, this);
                else {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortToast(this, "已提交内容不能删除");
                }
            } else if (entity.materialtype == 3) {//设备申购单删除
                // The device endpoint differs from the others and also needs projectId.
                _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestdelete&id=" + entity.id + "&projectId=" + projectId, 18, this);
            } else
                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourdelete" + "&id=" + entity.id, 18, this);
        }
    }

    @Override
    public void onItemRevoke(View view, Material.MaterialBean entity) {
        setLoadingDiaLog(true);
        // Revoke sends a type parameter that depends on the row type: rows of type 0 or 4 send 1,
        // 2 sends 4, 3 sends 3, and any other type sends 2. Every revoke response comes back as
        // tag 19.
        if (entity.materialtype == 0 || entity.materialtype == 4)
            _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=1&id=" + entity.id + "&projectId=" + projectId, 19, this);
        else {
            if (entity.materialtype == 2)
                _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=4&id=" + entity.id + "&projectId=" + projectId, 19, this);
            else if (entity.materialtype == 3)
                _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=3&id=" + entity.id + "&projectId=" + projectId, 19, this);
            else
                _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=2&id=" + entity.id + "&projectId=" + projectId, 19, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering Boolean events to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "材料申购";
    }
}
