/*
 * Shows a project's request bills (when the "num" argument is 0) or its goods distribution orders
 * (any other value) as a paged list, with pull-to-refresh, a filter dialog and screens for
 * creating, viewing, deleting and revoking bills. getData sends the list request under code 357 or
 * 355, and onSuccess parses the reply into the material list that the adapter shares, clearing it
 * only for page 1. A 357 reply also rebuilds the static filter groups in entitys and, while
 * mPurchase is empty, asks for the bill types offered under the new button (code 389). The filter
 * dialog copies those groups, records choices in stateselectId, and on submit posts a ScreenBean
 * on EventBus. This fragment's own onEventMainThread receives it and rebuilds url. url, pageIndex
 * and keyword are shared by every loading path, so each path that resets the list also sets
 * pageIndex back to 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.material.AddPurchaseActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.NewDevicePurchaseActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceListActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.WorkerCostCreateActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostCreateNewActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostDetailNewActivity;
import com.mobile.cloudcubic.home.material.laborcost.bean.ScreenBean;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.NewPurchasePagerActivity;
import com.mobile.cloudcubic.home.material.purchase.NewReturnPurchasePagerActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.NewServicePurchaseActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.MaterialSubscribe;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 项目材料申领  通过接口/newmobilehandle/newRequestOrder.ashx?action=newlist 获取项目材料申领
 */
public class MaterialSubscribeFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MaterialSubscribe.OnItemDeleteListenner, CompoundButton.OnCheckedChangeListener {

    /**
     * Button for adding a bill; hidden when the fragment lists distribution orders, and its click
     * opens AddPurchaseActivity.
     */
    private View addView;
    private ListViewScroll mListView;
    /**
     * Read from the arguments in init and appended to every request URL and passed to every screen
     * started here.
     */
    private int projectId;
    private PullToRefreshScrollView mScrollView;
    //标记数据的来源 type=0代表单子  1代表下面商品的
    private int type;
    /**
     * 1-based page sent with each list request; a page-1 reply replaces the list and any higher
     * page is appended to it.
     */
    private int pageIndex = 1;
    /**
     * Search text sent as the "keyword" POST parameter, for the own-bill list only; set by a
     * "SubscribeKeyword=" EventBus message and cleared by pull-down refresh.
     */
    private String keyword = "";
    /**
     * The same list object is handed to the adapter in init, so onSuccess fills it in place and
     * then calls notifyDataSetChanged.
     */
    private List<Material.MaterialBean> material;
    private MaterialSubscribe<Material.MaterialBean> adapter;
    /**
     * Receiver for the "MaterialSubscribeFragment" broadcast; registered in init and unregistered
     * in onDestroy.
     */
    private MyBroadCast broadCast;
    /**
     * Bill types offered by the new button, filled from the 389 reply; the 357 handler requests
     * them only while this list is empty.
     */
    private List<AllTitleBar> mPurchase = new ArrayList<>();
    /**
     * Copied from the chosen sheet item before the 732 request, so the reply, which arrives later,
     * can pass it to the worker cost screen.
     */
    private int isShowToTalFeeInput;

    /**
     * Registers with EventBus before init, so the ScreenBean and String handlers below are active
     * once the view exists.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_project_material_subscribe_fragment, container, false);
        EventBus.getDefault().register(this);
        init(view);
        return view;
    }

    /**
     * Unregisters in step with the view, because both event handlers reload the list and need the
     * views built in init.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The filter URL replaces the base url field, so later paging and pull-up loads keep these
     * filters until a pull-down refresh or init resets url. pageIndex is reset to 1 here, so a
     * filter applied after paging replaces the list with the first page of the filtered list.
     */
    public void onEventMainThread(ScreenBean screenBean) {
        // This first filtered page goes out as a GET without the keyword. Later pages go through
        // getData, which POSTs this same url with the keyword. Filter values that were not chosen
        // arrive as empty strings, giving parameters such as "&btype=" with no value.
        url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4"
                + "&sgclstatus=" + screenBean.sgclstatus
                + "&grgfstatus=" + screenBean.grgfstatus + "&sgstatus="
                + screenBean.sgstatus + "&sbsgstatus=" + screenBean.sbsgstatus
                + "&btype=" + screenBean.btype + "&closestatus=" + screenBean.closeStatus
                + "&clthstatus=" + screenBean.clthstatus;
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 357, this);
    }

    /**
     * Handles only string messages containing "SubscribeKeyword". For example,
     * "SubscribeKeyword=pipe" sets keyword to "pipe" and reloads page 1 with the url already in
     * place, so a filter already applied stays in force with the search.
     */
    public void onEventMainThread(String msg){
        if (msg.contains("SubscribeKeyword")){
            keyword = msg.replace("SubscribeKeyword=", "");
            setLoadingDiaLog(true);
            pageIndex = 1;
            getData();
        }
    }
    /**
     * Wires the views, the broadcast receiver and pull-to-refresh, reads the arguments and sets
     * the base url. It also builds the adapter over the shared material list.
     */
    private void init(View view) {
        addView = view.findViewById(R.id.added_material_subscribe);
        view.findViewById(R.id.find_materials_tx).setOnClickListener(this);
        view.findViewById(R.id.new_add_tx).setOnClickListener(this);
        view.findViewById(R.id.screen_tx).setOnClickListener(this);
        mListView = (ListViewScroll) view.findViewById(R.id.list_material_subscribe);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefreshscrollview_material_subscribe);
        ScrollConstants.setListViewEmpty(mListView, getActivity());
        material = new ArrayList<>();

        // broadCast is a field, so it outlives the view; when the view is rebuilt on the same
        // instance, the old receiver is dropped first so only one stays registered.
        if (broadCast != null) getContext().unregisterReceiver(broadCast);
        broadCast = new MyBroadCast();
        IntentFilter intentFilter = new IntentFilter("MaterialSubscribeFragment");
        getContext().registerReceiver(broadCast, intentFilter);

        //配置pulltorefresh
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Mode.BOTH turns on both pull-down (refresh from page 1) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing both selection stores and the states below means a filter dialog opened
                // later starts with nothing chosen.
                selectId.clear();
                stateselectId.clear();
                //刷新时清空所有选中状态
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    List<ChangeScreen> list = mScreenTypeEntity.get(i).mScreenList;
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).state = 0;
                    }
                }
                // Putting url back to its base form drops any filter from
                // onEventMainThread(ScreenBean), and the emptied keyword drops the search.
                setLoadingDiaLog(true);
                keyword = "";
                url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4";
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is raised before the request and lowered again in onFailure, so a
                // failed pull-up requests that page again on the next pull-up.
                pageIndex++;
                setLoadingDiaLog(true);
                getData();
            }
        });
        // The arguments come from newInstance, and "num" becomes type, which picks the request in
        // getData and the branch in onItemClick.
        Bundle bundle = getArguments();
        projectId = bundle.getInt("projectId", 0);
        type = bundle.getInt("num", 0);
        if (type != 0) {
            //为0的时候是显示自身单子的，其他数字是显示商品的单子
            addView.setVisibility(View.GONE);
        }
        // Base list URL with no filter; getData uses it for the own-bill list until a filter
        // replaces it.
        url = "/newmobilehandle/newRequestOrder.ashx?action=newlist&projectId=" + projectId + "&isnew=4";
        // The adapter reports delete and revoke taps back through onItemDelete and onItemRevoke.
        adapter = new MaterialSubscribe<>(getContext(), material);
        mListView.setAdapter(adapter);
        adapter.setOnItemDeleteListenner(this);
        mListView.setOnItemClickListener(this);
        addView.setOnClickListener(this);
    }

    @Override
    protected void executeLoad() {
        // Shows the loading dialog and requests the page pageIndex currently holds.
        setLoadingDiaLog(true);
        getData();
    }

    /**
     * For the own-bill list it POSTs url with the keyword under code 357. For distribution orders
     * it GETs a fixed URL under code 355, so url, keyword and filters have no effect there.
     */
    protected void getData() {
        if (type == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 357, params, this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/materialapply/goodsdistribution.ashx?action=list&n=1&pId=" + projectId, pageIndex, Config.pageSize, 355, this);
        }
    }

    @Override
    public void onClick(View view) {

        // Also handles reset_tx and submit_tx inside the filter dialog, since showSignsDialog sets
        // this fragment as their click listener.
        switch (view.getId()){
            case R.id.find_materials_tx :   //从清单引入的
                // Opens the bill-of-materials screen in mode num 3, with the project id and a type
                // of 1.
                Intent intent = new Intent(getContext(), BillOfMaterialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "\u9879\u76ee\u6750\u6599");
                bundle.putInt("id", projectId);
                bundle.putInt("num", 3);
                intent.putExtra("data",bundle);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.added_material_subscribe:   //新增单据按钮
                Intent addIntent = new Intent(getContext(), AddPurchaseActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", projectId);
                addIntent.putExtra("data", bundle1);
                getContext().startActivity(addIntent);
                break;
            case R.id.new_add_tx : //新增
                // The sheet lists one item per entry in mPurchase; if the 389 reply has not filled
                // it yet, the sheet has no items.
                ActionSheetDialog dialog2 = new ActionSheetDialog(getContext());
                dialog2.builder();
                dialog2.setCancelable(true);
                dialog2.setCanceledOnTouchOutside(true);
                for (int i = 0; i < mPurchase.size(); i++) {
                    // index is copied into a final local so each listener reads its own mPurchase
                    // entry when tapped.
                    final int index = i;
                    dialog2.addSheetItem(mPurchase.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    isShowToTalFeeInput=mPurchase.get(index).isShowToTalFeeInput;
                                    // Each type id opens its own creation screen: 1 a purchase
                                    // pager, 2 a service purchase with type 1, 4 a device
                                    // purchase, and 5 a return pager. Id 3 sends a request, and
                                    // other ids do nothing.
                                    if (mPurchase.get(index).id == 1) {
                                        Intent intent2 = new Intent(getContext(), NewPurchasePagerActivity.class);
                                        intent2.putExtra("projectId", projectId);
                                        startActivity(intent2);
                                    } else if (mPurchase.get(index).id == 2) {
                                        Intent intent2 = new Intent(getContext(), NewServicePurchaseActivity.class);
                                        intent2.putExtra("projectId", projectId);
                                        intent2.putExtra("type", 1);
                                        startActivity(intent2);
                                    }else if (mPurchase.get(index).id == 4) {
                                        Intent intent2 = new Intent(getContext(), NewDevicePurchaseActivity.class);
                                        intent2.putExtra("projectId", projectId);
                                        startActivity(intent2);
                                    } else if (mPurchase.get(index).id == 3) {
                                        setLoadingDiaLog(true);
                                        // Id 3 opens no screen here; the 732 reply in onSuccess
                                        // picks between the two worker cost creation screens.
                                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getusercostcode&version=1&projectId=" + projectId, 732, MaterialSubscribeFragment.this);
                                    } else if (mPurchase.get(index).id == 5) {
                                        Intent intent2 = new Intent(getContext(), NewReturnPurchasePagerActivity.class);
                                        intent2.putExtra("projectId", projectId);
                                        startActivity(intent2);
                                    }
                                }
                            });
                    }
                dialog2.show();
                break;
            case R.id.screen_tx:
                // The entries copied here are the same objects held by entitys, so setting their
                // states to 0 also changes entitys. While the dialog exists, newer groups from a
                // 357 reply do not reach it.
                if (alertDialog == null) {
                    //首次打开筛选框时复制最新的筛选条件
                    mScreenTypeEntity.clear();
                    for (int i = 0; i < entitys.size(); i++) {
                        AllCustomerEntity entity = entitys.get(i);
                        mScreenTypeEntity.add(entity);
                    }
                }
                showSignsDialog();
                break;
            // Dropping alertDialog makes showSignsDialog build a new dialog and adapter over
            // mScreenTypeEntity, whose states were just cleared. mScreenTypeEntity is not copied
            // from entitys again, because that copy runs only in the screen_tx case.
            case R.id.reset_tx:   //重置
                if (alertDialog != null)
                    alertDialog.dismiss();
                alertDialog = null;
                selectId.clear();
                stateselectId.clear();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    List<ChangeScreen> list = mScreenTypeEntity.get(i).mScreenList;
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).state = 0;
                    }
                }
                showSignsDialog();
                break;
            case R.id.submit_tx:  //提交

                // The dialog is dismissed but kept, so opening it again shows the choices just
                // submitted.
                if (alertDialog != null)
                    alertDialog.dismiss();

                // Looks up each choice by its literal group name; a group absent from
                // stateselectId becomes an empty string in the ScreenBean.
                String sgStatus = stateselectId.get("劳务申请");
                String sgclStatus = stateselectId.get("材料申请");
                String grgfStatus = stateselectId.get("工人工费");
                String sbsgStatus = stateselectId.get("设备申请");
                String btype = stateselectId.get("单据类型");
                String closeStatus = stateselectId.get("关闭状态");
                String clthstatus = stateselectId.get("材料退货");
                ScreenBean screenBean = new ScreenBean();
                screenBean.sgstatus = sgStatus == null ? "" : sgStatus;
                screenBean.sgclstatus = sgclStatus == null ? "" : sgclStatus;
                screenBean.grgfstatus = grgfStatus == null ? "" : grgfStatus;
                screenBean.sbsgstatus = sbsgStatus == null ? "" : sbsgStatus;
                screenBean.btype = btype == null ? "" : btype;
                screenBean.closeStatus = closeStatus == null ? "" : closeStatus;
                screenBean.clthstatus = clthstatus == null ? "" : clthstatus;
                // This fragment is registered, so onEventMainThread(ScreenBean) receives this
                // post, rebuilds url and reloads page 1.
                EventBus.getDefault().post(screenBean);
                break;
        }
    }

    /**
     * Views of the filter dialog, created once in showSignsDialog and reused until reset discards
     * the dialog.
     */
    private LableFlowLayout flowLayout;

    private TextView titleTv, signTv, mResetTx, mSubmitTx;
    private ListViewScroll mTypeChildList;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private View addedView, dialogView;
    private AllCustomerScreenAdapter mTypeAdapter;
    private LayoutInflater layoutInflater;
    /**
     * Each entry becomes a checkbox in the flow layout, and its tag is the entry's index in this
     * list.
     */
    private List<SignInfo> stringList = new ArrayList<>();
    /**
     * Current own-bill list URL, either the base form set in init and on pull-down or the filtered
     * form built from a ScreenBean.
     */
    private String url;
    /**
     * Ids of the checked boxes, added and removed in onCheckedChanged and cleared by pull-down
     * refresh and by reset.
     */
    private ArrayList<String> selectId = new ArrayList<>();
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares it; each successful 357 reply clears and
     * rebuilds it.
     */
    public static ArrayList<AllCustomerEntity> entitys = new ArrayList<>();
    /**
     * Passed to AllCustomerScreenAdapter, which records choices in it; submit reads it by group
     * name.
     */
    private HashMap<String, String> stateselectId = new HashMap<>();

    /**
     * Builds the dialog, its filter list and its checkboxes only while alertDialog is null, and
     * otherwise shows the existing one again.
     */
    private void showSignsDialog() {
        if (alertDialog == null) {
            layoutInflater = LayoutInflater.from(getActivity());
            dialogView = layoutInflater.inflate(R.layout.home_project_dynamic_select_sign_dialog, null);
            builder = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            flowLayout = (LableFlowLayout) dialogView.findViewById(R.id.flow_sign);
            flowLayout.removeAllViews();
            //用于扩展筛选的开发的listview
            mTypeChildList = (ListViewScroll) dialogView.findViewById(R.id.typechild_list);
            //加载扩展筛选的数据
            mTypeAdapter = new AllCustomerScreenAdapter(getActivity(), mScreenTypeEntity, stateselectId);
            mTypeChildList.setAdapter(mTypeAdapter);

            mResetTx = (TextView) dialogView.findViewById(R.id.reset_tx);
            mSubmitTx = (TextView) dialogView.findViewById(R.id.submit_tx);

            titleTv = (TextView) dialogView.findViewById(R.id.tv_title);
            signTv = (TextView) dialogView.findViewById(R.id.tv_sign);
            signTv.setVisibility(View.INVISIBLE);

            titleTv.setText("选择状态");

            mResetTx.setOnClickListener(this);
            mSubmitTx.setOnClickListener(this);
            for (int i = 0; i < stringList.size(); i++) {
                addedView = layoutInflater.inflate(R.layout.home_project_dynamic_check_sign, null);
                CheckBox checkSign = (CheckBox) addedView.findViewById(R.id.check_sign);
                checkSign.setText(stringList.get(i).name);
                checkSign.setTag(i);
                checkSign.setOnCheckedChangeListener(this);
                flowLayout.addView(addedView);
            }
        }
        // The custom view is set after show, and the window is then moved to the bottom and
        // stretched to full width. These window settings run on every show, not just when the
        // dialog is built.
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams layoutp = window.getAttributes();
        layoutp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutp);
    }

    /**
     * The tag is the checkbox's index in stringList. Checking adds that entry's id to selectId,
     * and unchecking removes the first equal id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {   //选中的时候
            selectId.add(stringList.get((int)buttonView.getTag()).id);
        } else {        //没选中的时候
            selectId.remove(stringList.get((int)buttonView.getTag()).id);
        }
    }

    /**
     * @param projectId 项目的id
     * @param num 0代表显示自身单子  其他代表显示商品的配送单子
     * @return 返回的Fragment
     */
    public static MaterialSubscribeFragment newInstance(int projectId, int num) {
        Bundle bundle = new Bundle();
        bundle.putInt("projectId", projectId);
        bundle.putInt("num", num);
        MaterialSubscribeFragment materialSubscribeFragment = new MaterialSubscribeFragment();
        materialSubscribeFragment.setArguments(bundle);
        return materialSubscribeFragment;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            switch (requestCode) {
                case 355: //下面商品的请求结果
                    // With page 1 the reply replaces the list (pull-down, filter, search, delete);
                    // with later pages it is appended.
                    if (pageIndex == 1) {
                        material.clear();
                    }
                    json.getString("companyname");
                    // Items are read from data.items; a missing or empty array adds nothing, but
                    // the adapter is still notified.
                    JSONArray array = JSON.parseArray(JSON.parseObject(json.getString("data")).getString("items"));
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = JSON.parseObject(array.get(i).toString());
                            if (object != null) {
                                String number = object.getString("number");//单据号
                                String num = object.getString("num");
                                String djId = object.getString("djId");
                                String status = object.getString("status");
                                String date = object.getString("date");
                                String year = object.getString("dateyear");
                                String md = object.getString("datemd");
                                String hm = object.getString("datehm");
                                int totalQty = object.getIntValue("totalQty");
                                // Each bean carries the fragment's type along with the
                                // distribution fields read above.
                                Material.MaterialBean mBean = new Material.MaterialBean(number, num, year, md, hm, djId, status,
                                        date, totalQty, type);
                                material.add(mBean);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 357:  //自身的材料申领请求的结果
                    // Requests the bill types for the new button; if that reply holds no rows,
                    // mPurchase stays empty and the next 357 reply asks again.
                    if (mPurchase.size() == 0) {
                        setLoadingDiaLog(true);
                        _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=getcreaterequestlist&projectId=" + projectId + "&isnew=4", 389, this);
                    }
                    if (pageIndex == 1) {
                        material.clear();
                    }
                    // Bills are read from data.row, and the filter groups from data.fliterModule
                    // of the same object.
                    JSONObject items = JSON.parseObject(json.getString("data"));
                    JSONArray array1 = JSON.parseArray(items.getString("row"));
                    if (array1 != null) {
                        for (int i = 0; i < array1.size(); i++) {
                            JSONObject object = JSON.parseObject(array1.get(i).toString());
                            if (object != null) {
                                String billNo = object.getString("billNo");
                                String id = object.getString("id");
                                String statusStr = object.getString("statusStr");
                                String createtime = object.getString("createTime");
                                int requestNumber = object.getIntValue("requestNumber");
                                // The time and the creator's name are joined into one display
                                // string.
                                String create = createtime + "  创建人:" +object.getString("createusername");
                                String sendcount = object.getString("sendCountStr");
                                Material.MaterialBean mBean = new Material.MaterialBean(id, statusStr, create, requestNumber, billNo, sendcount, type);
                                // materialtype chooses the detail screen in onItemClick and the
                                // endpoint in onItemDelete and onItemRevoke; statusType 0 is the
                                // only case in which a worker cost bill may be deleted.
                                mBean.materialtype = object.getIntValue("type");
                                mBean.id=object.getIntValue("id");
                                mBean.state=object.getIntValue("status");
                                mBean.isShowLC=object.getIntValue("isShowLC");
                                mBean.fontColor=object.getString("clor");
                                mBean.statusType=object.getIntValue("statusType");
                                mBean.useCount=object.getIntValue("useCount");
                                mBean.operateBtn=object.getIntValue("operateBtn");
                                mBean.requestAmount=object.getString("requestAmount");  //申请金额
                                mBean.countStr=object.getString("countStr");
                                mBean.description=object.getString("description");
                                mBean.requestNumberStr=object.getString("requestNumberStr");
                                mBean.exname=object.getString("exname");//商品、业务名称
                                mBean.materilName=object.getString("materilName");
                                material.add(mBean);
                            }
                        }
                    }
                    //加载筛选条件
                    entitys.clear();
                    // Each group gets number 3, and its choices come from chilModuleRows, where
                    // "str" is the label and "id" the value.
                    JSONArray jsonarray = items.getJSONArray("fliterModule");
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.size(); i++) {
                            JSONObject jsonObject = jsonarray.getJSONObject(i);
                            AllCustomerEntity allCustomerEntity = new AllCustomerEntity();
                            allCustomerEntity.name = jsonObject.getString("name");
                            allCustomerEntity.mScreenList = new ArrayList<>();
                            allCustomerEntity.number = 3;
                            JSONArray jsonarray1 = jsonObject.getJSONArray("chilModuleRows");
                            if (jsonarray1 != null) {
                                for (int j = 0; j < jsonarray1.size(); j++) {
                                    JSONObject jsonObject1 = jsonarray1.getJSONObject(j);
                                    ChangeScreen changeScreen = new ChangeScreen();
                                    changeScreen.id = jsonObject1.getIntValue("id");
                                    changeScreen.name = jsonObject1.getString("str");
                                    changeScreen.state = 0; //为了区分是否被选中
                                    allCustomerEntity.mScreenList.add(changeScreen);
                                }
                            }
                            entitys.add(allCustomerEntity);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 18:   //删除申请的请求结果
                    DialogBox.alert(getContext(), json.getString("msg"));
                    // Delete and revoke results reload from page 1, so the 357 result replaces
                    // the list already shown.
                    pageIndex = 1;
                    // The reload runs under code 357 or 355 depending on type, and page 1 clears
                    // the list before the new rows are added.
                    getData();
                    break;
                // Reloads from page 1 after a revoke, in the same way as after a delete.
                case 19:  //撤销申请的请求结果
                    DialogBox.alert(getContext(), json.getString("msg"));
                    pageIndex = 1;
                    getData();
                    break;
                // mPurchase is cleared and refilled only when the reply has a rows array, so a
                // reply without one leaves earlier types in place.
                case 389:  //新增单据中单据类型的的结果
                    JSONObject object = JSON.parseObject(json.getString("data"));
                    JSONArray array2 = JSON.parseArray(object.getString("rows"));
                    if (array2 != null) {
                        mPurchase.clear();
                        for (int i = 0; i < array2.size(); i++) {
                            JSONObject row = JSON.parseObject(array2.get(i).toString());
                            if (row != null) {
                                AllTitleBar sign = new AllTitleBar();
                                sign.id = row.getIntValue("id");
                                sign.name = row.getString("name");
                                sign.isShowToTalFeeInput = row.getIntValue("isShowToTalFeeInput");
                                mPurchase.add(sign);
                            }
                        }
                    }
                    break;
                // canAddMultiplyWorker of 1 opens the new worker cost screen, and any other value
                // opens the older one. Both receive the whole reply string as "json" and the
                // project name from preferences.
                case 732:
                    if (json.getIntValue("canAddMultiplyWorker") == 1) {
                        Intent intent_new = new Intent(getActivity(), WorkerCostCreateNewActivity.class);
                        intent_new.putExtra("projectId", projectId);
                        intent_new.putExtra("isShowToTalFeeInput", isShowToTalFeeInput);
                        intent_new.putExtra("projectAddress", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mProjectName"));
                        intent_new.putExtra("json", result);
                        startActivity(intent_new);
                    } else {
                        Intent intent_old = new Intent(getActivity(), WorkerCostCreateActivity.class);
                        intent_old.putExtra("projectId", projectId);
                        intent_old.putExtra("isShowToTalFeeInput", isShowToTalFeeInput);
                        intent_old.putExtra("projectAddress", SharePreferencesUtils.getBasePreferencesStr(getActivity(), "mProjectName"));
                        intent_old.putExtra("json", result);
                        startActivity(intent_old);
                    }
                    break;
            }
        } else {
            DialogBox.alert(getContext(), json.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if ((requestCode == 355 || requestCode == 357) && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(getActivity(), error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 0) {
            if(material.get(position).materialtype==0){ //材料申领
                Material.MaterialBean materialItem =material.get(position);
                Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", materialItem.id);
                intent.putExtra("state", materialItem.state);
                intent.putExtra("isShowLC", materialItem.isShowLC);
                startActivity(intent);
            }else if(material.get(position).materialtype==2){ //工人工费
                Material.MaterialBean materialItem =material.get(position);
                Intent intent = new Intent(getActivity(), WorkerCostDetailNewActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("id", materialItem.id);
                intent.putExtra("state", materialItem.state);
                startActivity(intent);
            }else if(material.get(position).materialtype==3){ //设备申请
                Material.MaterialBean materialItem =material.get(position);
                Intent intent = new Intent(getActivity(), PurchaseDeviceListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", materialItem.id);
                intent.putExtra("state", materialItem.state);
                intent.putExtra("isShowLC", materialItem.isShowLC);
                startActivity(intent);
            }else if(material.get(position).materialtype==4){ //材料退货
                Material.MaterialBean materialItem =material.get(position);
                Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", materialItem.id);
                intent.putExtra("state", materialItem.state);
                intent.putExtra("isShowLC", materialItem.isShowLC);
                intent.putExtra("requestType", 1);  //固定传1
                startActivity(intent);
            } else{
                Material.MaterialBean materialItem =material.get(position);
                Intent intent = new Intent(getActivity(), SubcribeListActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("orderId", materialItem.id);
                intent.putExtra("state", materialItem.state);
                startActivity(intent);
            }
        } else {
            Material.MaterialBean materialItem = material.get(position);
            Intent intent = new Intent(getContext(), BillOfMaterialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "配送详情");
            bundle.putString("djId", materialItem.djId);
            bundle.putInt("id", projectId);
            bundle.putInt("num", 4);
            intent.putExtra("data",bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onItemDelete(View view, final Material.MaterialBean deleteData) {
        if(deleteData.materialtype==0||deleteData.materialtype==4){ //材料申领和材料退货
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                    .setMsg("请确认是否删除？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=delete&id=" + deleteData.id, 18, MaterialSubscribeFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }else if(deleteData.materialtype==2){
            if(deleteData.statusType==0){ //是草稿状态的
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                        .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                        .setMsg("请确认是否删除？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=deleteworkercostorder&id=" + deleteData.id, 18, MaterialSubscribeFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

            }else{
                // No request is sent in this case, so the loading dialog is hidden and only the
                // toast is shown.
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(getActivity(),"已提交内容不能删除");
            }
        }else if(deleteData.materialtype==3){ //设备申请
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                    .setMsg("请确认是否删除？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/deviceManagement.ashx?action=requestdelete&id=" + deleteData.id+"&projectId="+projectId, 18, MaterialSubscribeFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }else { //劳务申请等其他类型
            new com.mobile.cloudcubic.widget.dialog.AlertDialog(getActivity()).builder()
                    .setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]")
                    .setMsg("请确认是否删除？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=labourdelete&id=" + deleteData.id, 18, MaterialSubscribeFragment.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }
    @Override
    public void onItemRevoke(View view, final Material.MaterialBean deleteData) {
        setLoadingDiaLog(true);
        if(deleteData.materialtype==0||deleteData.materialtype==4) //材料申领和材料退货
            _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=1&id=" + deleteData.id + "&projectId=" + projectId, 19, MaterialSubscribeFragment.this);
        else if(deleteData.materialtype==2)
            _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=4&id=" + deleteData.id + "&projectId=" + projectId, 19, MaterialSubscribeFragment.this);
        else if(deleteData.materialtype==3)
            _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=3&id=" + deleteData.id + "&projectId=" + projectId, 19, MaterialSubscribeFragment.this);
        else
            _Volley().volleyRequest_GET("/newmobilehandle/PublicMethod.ashx?action=revokebill&type=2&id=" + deleteData.id + "&projectId=" + projectId, 19, MaterialSubscribeFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(broadCast);
        mListView.destroyDrawingCache();
    }

    /**
     * Reacts to the "MaterialSubscribeFragment" broadcast; when its "isRefresh" extra is true, it
     * reloads the page pageIndex currently holds, without resetting it and without the loading
     * dialog.
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            boolean isRefresh = bundle.getBoolean("isRefresh", false);
            if (isRefresh) {
                getData();
            }

        }
    }
}
