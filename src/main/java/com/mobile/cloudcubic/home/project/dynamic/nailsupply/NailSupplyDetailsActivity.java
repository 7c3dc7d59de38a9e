/*
 * Shows one delivery order's header and its paged material rows, letting the user select rows to
 * confirm receipt or send the order for audit. The request URL is composed once from intent
 * extras, and every reload (initial load, pull-down, broadcast, post-audit) requests it under tag
 * 732, while search posts to it under tag 355. onSuccess dispatches on these tags, rebuilds
 * commodityInfos and decides which action controls are visible from the returned order status. The
 * select-all flag isAllChoise is shared by the select-all click handler, the adapter's checkChoise
 * callback and each reload, which resets it to 0.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter.NailSupplyDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NailSupplyDetailsActivity  extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener, NailSupplyDetailsAdapter.OrderDeailAdapterListener {
    private TextView tv_order_title,tv_order_time,tv_order_supplier;
    private TextView tv_order_count,tv_order_money;
    private SearchView searchView;
    private ListViewScroll listView;
    /**
     * pageIndex starts at 1 and is reset to 1 by every reload except pull-up, which increments it;
     * id is the order id and is overwritten by each successful detail response.
     */
    private int pageIndex = 1,id=0,isExamine=0;
    /**
     * Base query whose trailing projectid value is appended in onCreateView; the paging helper
     * receives pageIndex and Config.pageSize separately.
     */
    private String URL="/newmobilehandle/JGHandler.ashx?action=jgorderdetail&projectid=";
    private NailSupplyDetailsAdapter orderDeailAdapter;
    private Button btn_order_check;
    private List<CommodityInfo> commodityInfos = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mOrderAllchoiseLinear;
    private TextView mOrderAllchoiseTx,to_examine_tx;
    private View mOrderAllchoiseView;

    /**
     * isAllChoise is 1 while the select-all box shows as checked and 0 otherwise; it drives which
     * branch the select-all click takes.
     */
    private int isAllChoise=0,projectId=0;//全选
    private int numberCount;
    private String loginUserName;
    private int requestOrderId;
    private BroadCast mBroadReceiver;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_nailsupply_details);
        projectId=getIntent().getIntExtra("projectId",0);
        id=getIntent().getIntExtra("id",0);
        numberCount=getIntent().getIntExtra("numberCount",0);
        // With extras projectId=12 and id=34 the URL ends in "projectid=12&orderid=34".
        URL+=projectId+"&orderid="+id;
        //无项目ID时使用传入的url参数
        if (0 == projectId) {
            // Here the whole query tail comes from the "url" string extra, so the projectId and id
            // extras are ignored for the request.
            URL = "/newmobilehandle/JGHandler.ashx?action=jgorderdetail&" + getIntent().getStringExtra("url");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alloperationRela=(RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn=(Button) findViewById(R.id.all_operation_btn);
        // Both the container and its button are given an 80dp width with wrap-content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), RelativeLayout.LayoutParams.WRAP_CONTENT, alloperationBtn);
        initViews(); // 初始化视图
        setLoadingDiaLog(true);
        // Loads page 1 of the URL composed in onCreateView; the response is handled by the tag-732
        // branch of onSuccess.
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    /** 初始化视图 */
    private void initViews() {
        // Registration happens here and the matching unregister is in onDestroy, so initViews must
        // run only once per activity instance.
        mBroadReceiver=new BroadCast();
        IntentFilter intentFilter=new IntentFilter("order_details");
        registerReceiver(mBroadReceiver, intentFilter);
        mOrderAllchoiseLinear=(LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView=findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx=(TextView) findViewById(R.id.order_allchoise_tx);
        to_examine_tx=(TextView) findViewById(R.id.to_examine_tx);
        tv_order_title=(TextView) findViewById(R.id.tv_order_title);
        tv_order_time=(TextView) findViewById(R.id.tv_order_time);
        tv_order_count=(TextView) findViewById(R.id.tv_order_people);
        tv_order_supplier=(TextView) findViewById(R.id.tv_order_supplier);
        tv_order_money=(TextView) findViewById(R.id.tv_order_money);
        btn_order_check=(Button) findViewById(R.id.btn_order_check);
        searchView = (SearchView) findViewById(R.id.search_view);
        listView = (ListViewScroll) findViewById(R.id.lv_order_form);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        mOrderAllchoiseLinear.setOnClickListener(this);
        btn_order_check.setOnClickListener(this);
        to_examine_tx.setOnClickListener(this);

        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWord) {
                setLoadingDiaLog(true);
                pageIndex = 1;
                Map<String, String> maps = new HashMap<String, String>();
                // Strips any "&keyword=" prefix so only the bare term is posted in the "keyWord"
                // form field.
                keyWord = keyWord.replace("&keyword=", "");
                maps.put("keyWord", keyWord);
                // Search resets to page 1 and posts under tag 355. onSuccess handles 355 the same
                // way as a detail load.
                _Volley().volleyStringRequest_POST(URL + "&pageIndex=" + pageIndex + "&pageSize=" + Config.pageSize, 355, maps, NailSupplyDetailsActivity.this);
            }
        });
        ScrollConstants.setListViewEmpty(listView, this); // 设置ListView缺省布局
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true); // 设置全局上下拉刷新
        mScrollView.setOnRefreshListener(this); // 注册刷新事件监听器

        // The adapter holds this same list instance, so the code edits commodityInfos in place and
        // calls notifyDataSetChanged rather than replacing the list.
        orderDeailAdapter=new NailSupplyDetailsAdapter(this,commodityInfos);
        // Registers this activity so the adapter can call checkChoise when a row's selection
        // changes.
        orderDeailAdapter.setMaterilsSignForConfirmListener(this);

        listView.setAdapter(orderDeailAdapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Tag 357 hides the receipt controls and shows the server message without checking status.
        if(tag== 357){//收货单提交
            btn_order_check.setVisibility(View.GONE);
            mOrderAllchoiseLinear.setVisibility(View.GONE);
            ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
        }else if(tag==732||tag==355){//配送明细
            if (jsonObject.getIntValue("status")==200){
                // Only the first page clears the list; later pages from pull-up are appended after
                // the existing rows.
                if (pageIndex==1){
                    commodityInfos.clear();
                }
                JSONObject jsonData=jsonObject.getJSONObject("data");
                // Both id and projectId are replaced with the server's values, so later audit,
                // item and receipt requests use the ids from the response, not the intent.
                id=jsonData.getIntValue("id");
                projectId=jsonData.getIntValue("projectId");
                loginUserName=jsonData.getString("loginUserName");
                requestOrderId=jsonData.getIntValue("id");
                tv_order_title.setText(jsonData.getString("billNo"));
                tv_order_time.setText(jsonData.getString("date"));//下单时间
                tv_order_count.setText(jsonData.getString("totalSignQty"));//总数量
                tv_order_supplier.setText(jsonData.getString("name"));//供应商
                tv_order_money.setText("已确认金额：￥"+jsonData.getString("totalSignAmount"));//总金额
                int status=jsonData.getIntValue("status");
                int isEx=jsonData.getIntValue("isEx");
                // Both receipt controls are hidden first, so they stay hidden unless the status==1
                // branch below turns them on.
                btn_order_check.setVisibility(View.GONE);
                mOrderAllchoiseLinear.setVisibility(View.GONE);
                // Status 0 with isEx 0 marks an order awaiting audit: isExamine=1 is later
                // forwarded to the item screen and the audit action is shown.
                if (status==0&&isEx==0){//已提交(待审核)//保存
                    isExamine=1;
                    to_examine_tx.setVisibility(View.VISIBLE);
                }else {
                    isExamine=0;
                    to_examine_tx.setVisibility(View.GONE);
                }
                if (status==1){
                    // Receipt confirmation controls appear only when status is 1 and isShowAllOk
                    // is 0.
                    if (jsonData.getIntValue("isShowAllOk")==0){//开启确认收货  0否，1是
                        btn_order_check.setVisibility(View.VISIBLE);
                        mOrderAllchoiseLinear.setVisibility(View.VISIBLE);
                    }else {
                        btn_order_check.setVisibility(View.GONE);
                        mOrderAllchoiseLinear.setVisibility(View.GONE);
                    }
                }
                JSONArray jsonArray=jsonData.getJSONArray("rows");
                if (jsonArray!=null){
                    for (int x=0;x<jsonArray.size();x++){
                        JSONObject json=jsonArray.getJSONObject(x);
                        CommodityInfo commodityInfo=new CommodityInfo();
                        commodityInfo.id=json.getIntValue("id");
                        commodityInfo.goodsId=json.getIntValue("goodsId");
                        commodityInfo.j_name=json.getString("j_name");
                        // For j_spec "10mm" and unitName "box" the spec becomes "10mm(单位：box)".
                        commodityInfo.j_spec=json.getString("j_spec")+"(单位："+json.getString("unitName")+")";
                        commodityInfo.price=json.getFloat("price");
                        commodityInfo.qty=json.getFloat("qty");
                        commodityInfo.signQty=json.getFloat("signQty");
                        commodityInfo.postQty=json.getFloat("postQty");
                        commodityInfo.amount=json.getString("amount");
                        commodityInfo.signAmount=json.getFloat("signAmount");
                        commodityInfo.isConfirm=json.getIntValue("state");//是否确认0未确认，1已完成
                        commodityInfo.stateStr=json.getString("stateStr");
                        // In the pending-audit state every row gets isChoseGone=1; otherwise the
                        // field keeps the value CommodityInfo starts with.
                        if (status==0&&isEx==0){
                            commodityInfo.isChoseGone=1;
                        }

                        commodityInfo.selectPicterSum=3;

                        // Every row copies the order-level isShowAllOk into isAllConfirm, 0 or 1.
                        if (jsonData.getIntValue("isShowAllOk")==0){
                            commodityInfo.isAllConfirm=0;
                        }else {
                            commodityInfo.isAllConfirm=1;
                        }
                        commodityInfos.add(commodityInfo);
                    }
                }
                orderDeailAdapter.notifyDataSetChanged();
                // Each successful load unchecks select-all, since appended or replaced rows arrive
                // without selections.
                mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                isAllChoise=0;
            }else {
                DialogBox.alert(NailSupplyDetailsActivity.this, jsonObject.getString("msg"));
            }
        } else if(tag==20872){
            if (jsonObject.getIntValue("status")==200){
                setLoadingDiaLog(true);
                pageIndex = 1;
                _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
                ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int tag) {
        // Any request failure only dismisses the loading state and the refresh animation and shows
        // a generic toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes commodityInfos directly, which assumes the list view adds no header
        // rows before the data.
        Intent intent=new Intent(this,NailSupplyMaterilsDetailsActivity.class);
        intent.putExtra("isExamine",isExamine);
        intent.putExtra("projectId",projectId);
        intent.putExtra("orderId",this.id);
        intent.putExtra("id",commodityInfos.get(position).id);
        intent.putExtra("goodsId",commodityInfos.get(position).goodsId);
        startActivity(intent);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, NailSupplyDetailsActivity.this);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, NailSupplyDetailsActivity.this);
    }
    @Override
    protected String setTitleString() {
        return "配送详情";
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_allchoise_linear://全选
                // Selecting all marks only rows whose isConfirm is not 1; confirmed rows are
                // deselected. With 3 rows of which 2 are confirmed, 1 row is selected and the flag
                // becomes 1.
                if(isAllChoise==0){
                    boolean fl=false;
                    for(int x=0;x<commodityInfos.size();x++){
                        CommodityInfo info=commodityInfos.get(x);
                        if(info.isConfirm==1){
                            info.isChoise=0;
                        }else {
                            fl=true;
                            info.isChoise=1;
                        }
                        commodityInfos.set(x,info);
                    }
                    // If every row is already confirmed nothing is selected, the flag stays 0 and
                    // the icon is not changed.
                    if (fl){
                        isAllChoise=1;
                        mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
                    }
                }else {
                    // Clears every row's selection regardless of confirmation state.
                    isAllChoise=0;
                    for(int x=0;x<commodityInfos.size();x++){
                        CommodityInfo info=commodityInfos.get(x);
                        info.isChoise=0;
                        commodityInfos.set(x,info);
                    }
                    mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
                }
                orderDeailAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_order_check:
                // Collects the rows currently marked isChoise==1 to pass on to the receiving
                // screen.
                ArrayList<CommodityInfo> list=new ArrayList<>();
                for(int x=0;x<commodityInfos.size();x++){
                    if(commodityInfos.get(x).isChoise==1){
                        list.add(commodityInfos.get(x));
                    }
                }
                if(list.size()==0){
                    ToastUtils.showShortCenterToast(this,"请选择材料");
                }else {
                    // numberCount+0f turns the int into a float, so the extra is stored as a float
                    // and must be read back as one; signType is fixed at 1.
                    startActivity(new Intent(this,MaterialsReceivingActivity.class)
                            .putExtra("projectId",projectId)
                            .putExtra("numberCount",numberCount+0f)
                            .putExtra("orderId",id)
                            .putExtra("signType",1)
                            .putExtra("materilslist",list));
                }
                break;
            case R.id.to_examine_tx:
                setLoadingDiaLog(true);
                // Sends the audit request for the current projectId and order id; pageIndex and
                // pageSize are passed only because the paging helper expects them.
                _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/JGHandler.ashx?action=audit&projectid=" + projectId + "&orderid=" + id, pageIndex, Config.pageSize, 20872, NailSupplyDetailsActivity.this);
                break;
        }
    }
    //选中判断
    @Override
    public void checkChoise() {
        for(int x=0;x<commodityInfos.size();x++){
            CommodityInfo info=commodityInfos.get(x);
            if(info.isChoise==0){
                if(info.confirmCount>=info.postQty&&info.confirmCount>=info.qty){
                    isAllChoise=1;
                }else{
                    isAllChoise=0;
                    break;
                }
            }else{
                isAllChoise=1;
            }
        }
        if(isAllChoise==1){
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb_sel);
        }else {
            mOrderAllchoiseView.setBackgroundResource(R.mipmap.icon_order_list_chb);
        }
    }
    /**
     * Receiver registered in initViews for the "order_details" action; it lets another screen
     * request a reload of this order.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("order_details")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                // Only an explicit isRefresh=true extra triggers a reload; without the extra it
                // defaults to false and nothing happens.
                if (isRefresh) {
                    setLoadingDiaLog(true);
                    pageIndex = 1;
                    // Reloads page 1 through the same tag-732 path as pull-down refresh.
                    _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, NailSupplyDetailsActivity.this);
                }
            }
        }
    }
}
