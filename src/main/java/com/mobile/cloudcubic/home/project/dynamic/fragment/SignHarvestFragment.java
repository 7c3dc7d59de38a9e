/*
 * Shows a project's paged list of delivery records in a pull-to-refresh list, lets the user narrow
 * it by status in a bottom dialog, and opens a detail screen for a tapped record. Every load goes
 * through getData, whether it starts from executeLoad, a pull gesture, the "SignHarvest" bus event
 * or the dialog's submit button. onSuccess turns each reply into OrderInfo rows and a fresh set of
 * filter groups. The dialog's adapter records choices in stateselectId, which submit reads back
 * into status. An order id read from preferences is sent with every request and set back to 0 in
 * onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 施工动态--签收收货
 */

public class SignHarvestFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "OrderFormFragment";

    /**
     * Project id taken from the arguments; it stays 0 when no arguments were set. It is built into
     * the request URL and passed on to every screen opened from here.
     */
    private int id;
    private ListViewScroll listView;
    private OrderFormAdatper orderFormAdatper;
    private List<OrderInfo> orderinfos;
    private PullToRefreshScrollView mScrollView;
    /**
     * Built once in onCreate from the project id. getData appends status and orderid, and the
     * paging call adds the page index and size.
     */
    private String URLHEAD ="";
    /**
     * Page counter starting at 1. A reload sets it back to 1, and onSuccess clears the rows only
     * on page 1, so higher pages are appended.
     */
    private int pageIndex = 1;
    /**
     * Read from preferences under "SignHarvestOrderId" in onCreate and sent with every list
     * request. onDestroy writes 0 back under the same key.
     */
    private int orderId;
    /**
     * Status filter sent with every request. It stays empty until the dialog's submit button sets
     * it, and submit puts it back to empty when no status is chosen.
     */
    private  String status = "";
    /**
     * Built lazily by showSignsDialog and reused on later opens. The reset button sets it to null
     * so that a new dialog is built.
     */
    private AlertDialog alertDialog;
    /**
     * Filter groups parsed from the server; onSuccess rebuilds this list on every successful list
     * load.
     */
    private ArrayList<AllCustomerEntity> entitys = new ArrayList<>();//筛选项目
    /**
     * Groups shown by the dialog's adapter. They are filled from entitys by adding the same
     * objects, so clearing an option's state here also changes it in entitys.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();//筛选项目
    /**
     * Selections written by the dialog's adapter. Submit reads the entry stored under the status
     * group's name.
     */
    private HashMap<String,String> stateselectId = new HashMap<>();
    /**
     * Content view inflated together with the dialog and set again on every show.
     */
    private View v;//筛选布局


    /**
     * The project id travels in the fragment arguments, which Android restores when it recreates
     * the fragment.
     */
    public static SignHarvestFragment newInstance(int id) {

        Bundle args = new Bundle();
        args.putInt("id", id);
        SignHarvestFragment fragment = new SignHarvestFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_project_dynamic_fragment_order_form, container, false);;
        Bundle bundle = getArguments();
        if (bundle != null){
            //id项目id
            id = bundle.getInt("id");
        }
        // A failed registration is only printed, so the view is still built; without registration
        // the bus event cannot trigger a reload.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The URL is fixed here, so the project id cannot change for the lifetime of this view.
        URLHEAD = "/mobilehandle/materialapply/goodsdistribution.ashx?action=newlist&pId="+id;
        orderId = SharePreferencesUtils.getBasePreferencesInteger(getActivity(),"SignHarvestOrderId");
        listView = (ListViewScroll)view.findViewById(R.id.lv_order_form);
        view.findViewById(R.id.find_materials_tx).setOnClickListener(this);
        view.findViewById(R.id.screen_tx).setVisibility(View.VISIBLE);
        view.findViewById(R.id.screen_tx).setOnClickListener(this);
        ScrollConstants.setListViewEmpty(listView,getActivity());
        mScrollView = view.findViewById(R.id.plsv_order);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);
        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
        // The adapter keeps this same list reference, and onSuccess edits the list in place.
        // Assigning a new list to the field would leave the adapter showing the old one.
        orderinfos = new ArrayList<>();
        orderFormAdatper = new OrderFormAdatper(orderinfos);
        listView.setAdapter(orderFormAdatper);
        listView.setOnItemClickListener(this);

        return view;
    }

    /**
     * With status empty, orderId 0 and project 5, the request URL is
     * "...newlist&pId=5&status=&orderid=0". It is sent with request code 732 and the current page
     * and page size, and the replies come back to onSuccess or onFailure.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(URLHEAD+"&status="+status+"&orderid="+orderId, pageIndex, Config.pageSize, 732, this);
    }

    /**
     * Receives every String posted on the bus. Only "SignHarvest" reloads the list from page 1.
     */
    public void onEventMainThread(String msg){
        if (msg.equals("SignHarvest")){
            pageIndex = 1;
            getData();
        }
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The pull indicator is stopped before parsing, so it ends even when the reply carries an
        // error status.
        mScrollView.onRefreshComplete();
        // This local status comes from the reply and hides the filter field; the filter value is
        // not touched here.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        int status = jsonObject.getIntValue("status");
        if (status == 200) {
            // A reply with request code 357 is not a list. It reloads page 1 and shows the server
            // message, while getData's own requests use code 732.
            if (requestCode == 357){
                pageIndex = 1;
                getData();
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                return;
            }
            // Only the first page wipes the old rows. A pull-up from page 1 to 2 keeps page 1's
            // rows and appends page 2's rows.
            if (pageIndex == 1)
                orderinfos.clear();
            JSONObject object = jsonObject.getJSONObject("data");
            JSONArray jsonArray = object.getJSONArray("items");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is parsed again from its string form, and elements that give
                    // null are skipped.
                    JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                    if (obj != null) {
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.id = obj.getIntValue("id");
                        orderInfo.isShowRedColor = obj.getIntValue("isShowRedColor");
                        orderInfo.billNo = obj.getString("billNo");
                        orderInfo.title = obj.getString("title");
                        orderInfo.name = obj.getString("name");
                        orderInfo.status = obj.getString("status");
                        orderInfo.newStatuStr = obj.getString("newStatuStr");
                        orderInfo.date = obj.getString("date");
                        orderInfo.confirmCount = obj.getString("confirmCount");
                        orderInfo.notConfirmCount = obj.getString("notConfirmCount");
                        // The JSON field "type" becomes isType. Value 0 opens
                        // DistributionDetailActivity on tap and draws the fuller row layout; any
                        // other value opens BillOfMaterialActivity.
                        orderInfo.isType = obj.getIntValue("type");
                        orderInfo.isConfirm = obj.getIntValue("isConfirm");
                        orderInfo.newStatu = obj.getIntValue("newStatu");
                        orderInfo.totalRefuseCount = obj.getString("totalRefuseCount");
                        orderinfos.add(orderInfo);
                    }
                }
            }
            orderFormAdatper.notifyDataSetChanged();
            // The filter groups are replaced on every successful load, later pages included. Every
            // option starts with state 0, meaning unselected.
            entitys.clear();
            JSONArray jsonArray2 = object.getJSONArray("fliterModule");
            if (jsonArray2 != null){
                for (int j = 0; j < jsonArray2.size(); j++) {
                    JSONObject object2 = jsonArray2.getJSONObject(j);
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.name = object2.getString("name");
                    entity.mScreenList = new ArrayList<>();
                    entity.number = 3;
                    JSONArray jsonArray3 = object2.getJSONArray("chilModuleRows");
                    if (jsonArray3 != null) {
                        for (int i = 0; i < jsonArray3.size(); i++) {
                            JSONObject object3 = jsonArray3.getJSONObject(i);
                            ChangeScreen changeScreen = new ChangeScreen();
                            changeScreen.id = object3.getIntValue("id");
                            changeScreen.name = object3.getString("str");
                            changeScreen.state = 0;
                            entity.mScreenList.add(changeScreen);
                        }
                    }
                    entitys.add(entity);
                }
            }
        }else {
            DialogBox.alert(getActivity(),jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object requestCode, int errorNo) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // When errorNo is 732 and a later page was asked for, the counter steps back by one, so
        // the next pull-up asks for the same page again.
        if (errorNo == 732 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        pageIndex = 1;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (orderinfos.get(position).isType == 0) {
            Intent intent = new Intent(getActivity(), DistributionDetailActivity.class);
            intent.putExtra("projectId", id);
            intent.putExtra("id", orderinfos.get(position).id);
            startActivity(intent);

        }else {
            Intent intent = new Intent(getContext(), BillOfMaterialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "\u914d\u9001\u8be6\u60c5");
            // The record id goes as a string under "djId" and the project id as an int under "id".
            // Both are wrapped in a bundle under the extra "data", the same shape the materials
            // button uses.
            bundle.putString("djId", "" + orderinfos.get(position).id);
            bundle.putInt("id", id);
            bundle.putInt("num", 4);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The counter is raised before the request, and onFailure may lower it again.
        pageIndex ++;
        getData();
    }

    /**
     * Draws rows from the same list the fragment fills. onItemClick indexes the fragment's field
     * by position, which matches the rows because both names point to one list.
     */
    private class OrderFormAdatper extends BaseAdapter {
        List<OrderInfo> orderinfos;

        public OrderFormAdatper(List<OrderInfo> orderinfos) {
            this.orderinfos = orderinfos;
        }

        @Override
        public int getCount() {
            return orderinfos == null ? 0 : orderinfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder viewHolder;
            // Each row view is inflated once and keeps its looked-up views in a holder stored as
            // its tag. Because views are recycled, every field below has to be set for every
            // position.
            if (convertView == null) {
                viewHolder = new OrderViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.home_project_dynamic_signharvest_fragment, null);
                viewHolder.signharvest_view = convertView.findViewById(R.id.signharvest_view);
                viewHolder.tv_order_number = (TextView)convertView.findViewById(R.id.tv_order_number);
                viewHolder.tv_order_status = (TextView)convertView.findViewById(R.id.tv_order_status);
                viewHolder.tv_order_count = (TextView)convertView.findViewById(R.id.tv_order_count);
                viewHolder.tv_order_people = (TextView)convertView.findViewById(R.id.tv_order_people);
                viewHolder.tv_order_supplier = (TextView)convertView.findViewById(R.id.tv_order_supplier);
                viewHolder.tv_next_date = (TextView)convertView.findViewById(R.id.tv_next_date);
                viewHolder.tv_not_order_count = (TextView)convertView.findViewById(R.id.tv_not_order_count);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (OrderViewHolder) convertView.getTag();
            }

            // A flag value of 1 picks one color for the bill number; any other value picks the
            // second color.
            if (orderinfos.get(position).isShowRedColor == 1) {
                viewHolder.tv_order_number.setTextColor(getActivity().getResources().getColor(R.color.wuse39));
            }else {
                viewHolder.tv_order_number.setTextColor(getActivity().getResources().getColor(R.color.wuse41));
            }
            viewHolder.tv_order_number.setText(orderinfos.get(position).billNo);
            viewHolder.tv_order_status.setText(orderinfos.get(position).newStatuStr);//未配送1     已配送2     拒签3
            // newStatu 1 uses the gray prompt color. Every other value uses the same color
            // resource as a flagged bill number.
            if (orderinfos.get(position).newStatu == 1){
                viewHolder.tv_order_status.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }else if (orderinfos.get(position).newStatu == 2){
                viewHolder.tv_order_status.setTextColor(getActivity().getResources().getColor(R.color.wuse39));
            }else {
                viewHolder.tv_order_status.setTextColor(getActivity().getResources().getColor(R.color.wuse39));
            }
            //type=1是其他配送  type=0是普通配送
            if (orderinfos.get(position).isType == 0 && orderinfos.get(position).newStatu == 3){
                viewHolder.tv_order_count.setText("\u5df2\u62d2\u7b7e\u6570\u91cf\uff1a"+orderinfos.get(position).totalRefuseCount);
            }else{
                viewHolder.tv_order_count.setText("\u5df2\u786e\u8ba4\u6570\uff1a"+orderinfos.get(position).confirmCount);
            }
            viewHolder.tv_order_people.setText("\u6807\u9898\uff1a"+orderinfos.get(position).title);
            // Type 0 rows use one tag image and show both the title line and the supplier line.
            // Other types use the other image and hide both lines.
            if(orderinfos.get(position).isType == 0){
                viewHolder.signharvest_view.setBackgroundResource(R.mipmap.icon_sign_materials_list_tag1);
                viewHolder.tv_order_people.setVisibility(View.VISIBLE);
                viewHolder.tv_order_supplier.setVisibility(View.VISIBLE);
                viewHolder.tv_not_order_count.setVisibility(View.GONE);
            }else{
                viewHolder.signharvest_view.setBackgroundResource(R.mipmap.icon_sign_materials_list_tag);
                viewHolder.tv_order_people.setVisibility(View.GONE);
                viewHolder.tv_order_supplier.setVisibility(View.GONE);

            }
            // For type 0 with newStatu 3, the count line shows the refused count and the
            // unconfirmed badge is hidden. Otherwise the badge is shown when notConfirmCount
            // parses above 0, so "2" shows it and "0" hides it. An empty value leaves the badge's
            // visibility unchanged.
            if (orderinfos.get(position).isType == 0 && orderinfos.get(position).newStatu == 3){
                viewHolder.tv_not_order_count.setVisibility(View.GONE);
            }else {
                if (!TextUtils.isEmpty(orderinfos.get(position).notConfirmCount)) {
                    if (Double.valueOf(orderinfos.get(position).notConfirmCount) > 0) {
                        viewHolder.tv_not_order_count.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_not_order_count.setVisibility(View.GONE);
                    }
                }
            }
            // The text is set whether or not the badge is visible.
            viewHolder.tv_not_order_count.setText(orderinfos.get(position).notConfirmCount);
            viewHolder.tv_order_supplier.setText("\u4f9b\u5e94\u5546\uff1a"+orderinfos.get(position).name);
            viewHolder.tv_next_date.setText("\u4e0b\u5355\u65f6\u95f4\uff1a"+orderinfos.get(position).date);
            return convertView;
        }
        class OrderViewHolder{
            TextView
                    tv_order_number,
                    tv_order_status,
                    tv_order_count,
                    tv_order_people,
                    tv_order_supplier,
                    tv_next_date,
                    tv_not_order_count;
            View signharvest_view;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the fragment's own buttons and the dialog's reset and submit buttons, since
        // all of them register this fragment as their listener.
        switch (v.getId()){
            case R.id.tv_order_check:
                Log.e(TAG, "onClick: " + "check" );
                break;
            case R.id.tv_order_follow:
                Log.e(TAG, "onClick: " + "follow" );
                break;
            // Opens the project's material list, passing the project id and the number 3 in a
            // bundle under "data".
            case R.id.find_materials_tx:
                Intent intent = new Intent(getContext(), BillOfMaterialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "\u9879\u76ee\u6750\u6599");
                bundle.putInt("id",id);
                bundle.putInt("num",3);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            // Dismisses and drops the dialog, clears every stored selection and option state, then
            // builds a new dialog with a new adapter. It keeps the groups already in
            // mScreenTypeEntity.
            case R.id.reset_tx:
                if (alertDialog != null){
                    alertDialog.dismiss();
                }
                alertDialog = null;
                stateselectId.clear();
                for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                    List<ChangeScreen> mScreenList = mScreenTypeEntity.get(i).mScreenList;
                    for (int j = 0; j < mScreenList.size(); j++) {
                        mScreenList.get(j).state = 0;
                    }
                }
                showSignsDialog();
                break;
            case R.id.screen_tx:
                // The groups are copied only while no dialog exists. An already-built dialog is
                // shown again with its earlier groups and choices.
                if (alertDialog == null) {
                    mScreenTypeEntity.clear();
                    for (int i = 0; i < entitys.size(); i++) {
                        AllCustomerEntity entity = entitys.get(i);
                        mScreenTypeEntity.add(entity);
                    }
                }
                showSignsDialog();
                break;
            case R.id.submit_tx:
            if (alertDialog != null){
                alertDialog.dismiss();
            }
            // The selected status is looked up by the filter group name. If nothing is selected,
            // status becomes an empty string, the same as before any filter was chosen.
            status = stateselectId.get("\u7b7e\u6536\u72b6\u6001");
            if (status == null) {
                status = "";
            }
            // Returning to page 1 makes onSuccess clear the rows fetched under the previous
            // filter.
            pageIndex = 1;
            getData();
            break;
        }
    }
    /**
     * 状态筛选弹窗
     */
    private void showSignsDialog() {

        // The view, adapter and button listeners are set up only when a new dialog is built. Later
        // calls just show it again.
        if (alertDialog == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_select_sign_dialog, null);
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create(); //先得到构造器
            alertDialog.setCanceledOnTouchOutside(true);
            ListViewScroll listView1 = (ListViewScroll) v.findViewById(R.id.typechild_list);
            // The adapter gets the dialog's group list and the shared selection map, so the
            // choices made in the list end up in stateselectId for submit.
            listView1.setAdapter(new AllCustomerScreenAdapter(getActivity(), mScreenTypeEntity,stateselectId));

            TextView reset_tx = (TextView) v.findViewById(R.id.reset_tx);
            TextView submit_tx = (TextView) v.findViewById(R.id.submit_tx);
            TextView tv_sign = (TextView)v.findViewById(R.id.tv_sign);
            TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
            tv_sign.setVisibility(View.INVISIBLE);
            tv_title.setText("\u9009\u62e9\u72b6\u6001");

            reset_tx.setOnClickListener(this);
            submit_tx.setOnClickListener(this);

        }
        alertDialog.show();                   //显示dialog
        // The content is set after show() because AlertDialog installs its own layout when it is
        // first shown, which would replace a view set earlier.
        alertDialog.setContentView(v);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);    //设置dialog在屏幕底部
        WindowManager.LayoutParams params = window.getAttributes();
        // The bottom gravity and full width make the dialog act as a bottom sheet across the
        // screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);            //设置生效
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"SignHarvestOrderId",0);
    }

    /**
     * One list row as parsed in onSuccess. The counts are kept as the strings from the reply; the
     * adapter parses notConfirmCount as a number, and the other counts are only shown as text.
     */
    private class OrderInfo{
        public int id;
        public int isShowRedColor;
        public String billNo;
        public String title;
        public String name;
        public String status;
        public String newStatuStr;
        public String date;
        public String confirmCount;
        public String notConfirmCount;
        public String totalRefuseCount;
        public int isType;
        public int newStatu;
        public int isConfirm;
    }
}
