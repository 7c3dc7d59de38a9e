/*
 * Shows a project's finance records as a tabbed, paged list. The first load fetches the tab list
 * (flag 357); the first tab becomes the current type, and then the list request (flag 355) runs
 * for that type. Tab taps, search and screen broadcasts, and pull-to-refresh all reset the query
 * to page 1 and re-run getData, while pull-up asks for the next page. The shared fields type,
 * keyword and pageIndex hold the current query. The type also decides which adapter draws the
 * rows, which JSON key holds them, and which detail screen a row opens.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FilterSet;
import com.mobile.cloudcubic.home.finance_new.payment_plan.activity.PaymentPlanDetailsActivity;
import com.mobile.cloudcubic.home.finance_new.payment_plan.activity.WorkersPaymentPlanAddActivity;
import com.mobile.cloudcubic.home.finance_new.receivables_plan.ReceivablesPlanDetailsActivity;
import com.mobile.cloudcubic.home.project.ProjectSearchActivity;
import com.mobile.cloudcubic.home.project.dynamic.finance.adapter.FinanceListItemOneAdapter;
import com.mobile.cloudcubic.home.project.dynamic.finance.adapter.FinanceListItemThreeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.finance.adapter.FinanceListItemTwoAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationScreenActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.RectificationFilterSetListAdapter;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情动态--财务管理
 */
public class FinanceNewFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, RectificationFilterSetListAdapter.onFilterSetClick, View.OnClickListener {

    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Replaced whenever the tab type changes; each adapter variant is built over the same datas
     * list, so swapping adapters keeps the loaded rows.
     */
    private BaseAdapter mAdapter;
    private MyAcceptanceBroad broad;
    /**
     * Rows for the current type and keyword; page 1 replaces them and later pages append to them.
     */
    private List<WorkOrderList> datas = new ArrayList<>();
    /**
     * type is the selected tab's tabType and starts at 1; pageIndex is 1-based and every new query
     * sets it back to 1. fliterdate, taskId and clientGradeId hold the values from the last
     * FinanceScreen broadcast.
     */
    private int id, clientGradeId, taskId, fliterdate, pageIndex = 1,type = 1;
    private String keyword = "", startDate, endDate;
    /**
     * Tabs parsed from the tab-list response; while it is empty, a pull-down asks for the tabs
     * again instead of the list.
     */
    private List<FilterSet> mFilterList = new ArrayList<>();
    private RecyclerView mFilterSetRCView;
    private RectificationFilterSetListAdapter mFilterSetAdapter;
    private TextView rectificationAddTx;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate( R.layout.home_project_dynamic_project_finance_finance_list_fragment, container, false );
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt( "id" );
        }
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter( "project_Finance" );
        filter.addAction( "FinanceSearch" );
        filter.addAction( "FinanceScreen" );
        getActivity().registerReceiver( broad, filter );
        initView( convertView );
        return convertView;
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // FinanceSearch replaces the keyword, and FinanceScreen stores the screen values and
            // the start and end dates; both restart at page 1 for the current type.
            if (intent.getAction().equals( "FinanceSearch" )) {
                keyword = intent.getStringExtra( "keyword" );
                pageIndex = 1;
                getData();
            } else if (intent.getAction().equals( "FinanceScreen" )) {
                fliterdate = intent.getIntExtra( "fliterdate", 0 );
                taskId = intent.getIntExtra( "taskId", 0 );
                clientGradeId = intent.getIntExtra( "clientGradeId", 0 );
                startDate = intent.getStringExtra( "starttime" );
                endDate = intent.getStringExtra( "endtime" );
                pageIndex = 1;
                getData();
            } else {
                // A project_Finance broadcast reloads only when its isRefresh extra is true,
                // clearing the keyword first; without that extra it does nothing.
                if (intent.getBooleanExtra( "isRefresh", false )) {
                    keyword = "";
                    pageIndex = 1;
                    getData();
                }
            }
        }
    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog( true );
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/ProjectFinancialTabList", pageIndex, Config.pageSize, 357, mapParameter( put("projectId", id) ), this );
    }

    private void getData() {
        // Paged list request for the current type and keyword; its response comes back under flag
        // 355.
        setLoadingDiaLog( true );
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE( "/api/Financial/GetProjectFinancialList", pageIndex, Config.pageSize, 355, mapParameter( put( "projectId", id ), put( "type", type ), put( "keyWord", keyword ) ), this );
    }


    private void initView(View convertView) {
        convertView.findViewById( R.id.search_view ).setOnClickListener( this );
        convertView.findViewById( R.id.screen_view ).setOnClickListener( this );
        mFilterSetRCView = convertView.findViewById( R.id.filter_set_rcview );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getActivity() );
        linearLayoutManager.setOrientation( LinearLayoutManager.HORIZONTAL );
        mFilterSetRCView.setLayoutManager( linearLayoutManager );
        mFilterSetAdapter = new RectificationFilterSetListAdapter( getActivity(), mFilterList );
        mFilterSetAdapter.setOnSetClick( this );
        mFilterSetRCView.setAdapter( mFilterSetAdapter );

        gencenter_list = convertView.findViewById( R.id.gencenter_list );
        ScrollConstants.setListViewEmpty( gencenter_list, getActivity() );
        mScrollView = convertView.findViewById( R.id.pullScrollview );
        ScrollConstants.setScrollInit( mScrollView, PullToRefreshBase.Mode.BOTH, true );
        mScrollView.setOnRefreshListener( this );
        ScrollConstants.setAppBarScroll( getActivity(), mScrollView );

        // On first creation type is still its default of 1, so the FinanceListItemOneAdapter is
        // used; getAccept swaps the adapter later.
        if (type == 5) {
            mAdapter = new FinanceListItemThreeAdapter( getActivity(), datas );
        } else {
            mAdapter = new FinanceListItemOneAdapter( getActivity(), datas );
        }
        gencenter_list.setAdapter( mAdapter );
        gencenter_list.setOnItemClickListener( this );

        rectificationAddTx = convertView.findViewById( R.id.rectification_add_tx );
        rectificationAddTx.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                // Opens the search screen with type 22 and no transition animation; the keyword
                // comes back through the FinanceSearch broadcast.
                startActivityForResult( new Intent( getActivity(), ProjectSearchActivity.class ).putExtra( "type", 22 ), 732 );
                getActivity().overridePendingTransition( 0, 0 );
                break;
            case R.id.screen_view:
                startActivityForResult( new Intent( getContext(), RectificationScreenActivity.class ), 5476 );
                getActivity().overridePendingTransition( 0, 0 );
                break;
            case R.id.rectification_add_tx:
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog( requireActivity() );
                actionSheetDialog.builder();
                actionSheetDialog.setCancelable( true );
                actionSheetDialog.setCanceledOnTouchOutside( true );
                // The sheet has a single item, which opens the payment-plan form for this project.
                actionSheetDialog.addSheetItem( "新增付款计划", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                            startActivity( new Intent( requireActivity(), WorkersPaymentPlanAddActivity.class )
                                    .putExtra( "projectId", id) );
                    }
                } );
                actionSheetDialog.show();
                break;
        }
    }


    /**
     * Switches the list to a tab type and reloads page 1 with no keyword. The default label sits
     * between the cases, but Java still matches the case labels first: 4 uses the Two adapter, 1
     * to 3 use the One adapter, and any other value uses the Three adapter. For example, type 6
     * falls to the default.
     */
    private void getAccept(int type) {
        this.type = type;
        keyword = "";
        pageIndex = 1;
        switch (type) {
            case 4:
                mAdapter = new FinanceListItemTwoAdapter( getActivity(), datas );
                break;
            default:
                mAdapter = new FinanceListItemThreeAdapter( getActivity(), datas );
                break;
            case 1:
            case 2:
            case 3:
                mAdapter = new FinanceListItemOneAdapter( getActivity(), datas );
                break;
        }
        gencenter_list.setAdapter( mAdapter );
        getData();
    }

    @Override
    public void onItemClick(int position) {
        getAccept( position );
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        keyword = "";
        pageIndex = 1;
        if (mFilterList.size() == 0) {
            setLoadingDiaLog( true );
            _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Financial/ProjectFinancialTabList", pageIndex, Config.pageSize, 357,mapParameter( put("projectId",id) ),this );
        } else {
            getData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request; onFailure rolls it back so a failed page is retried
        // on the next pull.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog( false );
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue( result );
        if (flag == 357) {
            if (jsonObject.getIntValue( "status" ) == 200) {
                // Tab rows are read from data.tabRows.
                JSONObject object = JSON.parseObject( jsonObject.getString( "data" ) ) ;
                JSONArray array = JSON.parseArray( object.getString("tabRows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject( i );
                        FilterSet entity = new FilterSet();
                        entity.id = obj.getIntValue( "tabType" );
                        // The first tab is marked selected (state 1), and its tabType becomes the
                        // type for the list request that follows.
                        if (i == 0) {
                            type = entity.id;
                            entity.state = 1;
                        }
                        entity.value = obj.getString( "tabTitle" );
                        // Tabs are appended without clearing the list first; pull-down only asks
                        // for tabs while this list is empty.
                        mFilterList.add( entity );
                    }
                }
                mFilterSetAdapter.notifyDataSetChanged();
                getData();
            } else {
                DialogBox.alert( getActivity(), jsonObject.getString( "msg" ) );
            }
        } else {
            if (flag == 355) {
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                // Page 1 is cleared before the status check, so a new query never shows rows from
                // an earlier one.
                if (pageIndex == 1) {
                    datas.clear();
                }
                if (jsonObject.getIntValue( "status" ) == 200) {
                    JSONObject object = JSON.parseObject( jsonObject.getString( "data" ) ) ;
                    // A missing data object redraws the list (cleared on page 1) and returns.
                    if (object == null){
                        mAdapter.notifyDataSetChanged();
                        return;
                    }

                    // The add button appears only after a successful list response that carries a
                    // data object.
                    rectificationAddTx.setVisibility( View.VISIBLE );
                    JSONArray array = null;
                    // Type 5 reads its rows from collectionRows; every other type reads
                    // projectPaymentPlanRows.
                    if (type == 5) {
                        array = JSON.parseArray( object.getString( "collectionRows" ) );
                    } else if (type == 6) {
                        array = JSON.parseArray( object.getString( "projectPaymentPlanRows" ) );
                    } else {
                        array = JSON.parseArray( object.getString( "projectPaymentPlanRows" ) );
                    }
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            WorkOrderList list = new WorkOrderList();
                            list.id = jsonObject1.getIntValue( "id" );
                            list.title = jsonObject1.getString( "name" );
                            list.content = jsonObject1.getString( "contractName" );
                            // categoryname holds the amount text, and color takes the server's
                            // statusFontColor so the adapter can tint the status.
                            list.categoryname = jsonObject1.getString( "amount" );
                            list.add_time = jsonObject1.getString( "createTime" );
                            list.remark = jsonObject1.getString( "remark" );
                            list.status = jsonObject1.getIntValue( "status" );
                            list.statusStr = jsonObject1.getString( "statusStr" );
                            list.color = jsonObject1.getString( "statusFontColor" );
                            datas.add( list );
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    DialogBox.alert( getActivity(), jsonObject.getString( "msg" ) );
                }
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog( false );
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast( getActivity(), Config.RequestFailure );
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Clears page 1 on failure and redraws; a failed later page rolls pageIndex back.
        if (pageIndex == 1) {
            datas.clear();
            mAdapter.notifyDataSetChanged();
        } else if (flag == 355) {
            pageIndex--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == 5) {
            Intent intent = new Intent( getActivity(), ReceivablesPlanDetailsActivity.class );
            intent.putExtra( "projectId", this.id );
            intent.putExtra( "id", datas.get(position).id );
            startActivity( intent );
        } else if (type == 6) {
            Intent intent = new Intent( getActivity(), PaymentPlanDetailsActivity.class );
            intent.putExtra( "projectId", this.id );
            intent.putExtra( "id", datas.get(position).id );
            startActivity( intent );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
        getActivity().unregisterReceiver(broad);
        gencenter_list.destroyDrawingCache();
    }

    /**
     * Builds the fragment with the project id under the "id" key, which onCreate reads.
     */
    public static FinanceNewFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt( "id", id );
        FinanceNewFragment fragment = new FinanceNewFragment();
        fragment.setArguments( bundle );
        return fragment;
    }

}
