/*
 * Edits a list of other fees handed in by the caller and returns it with the fee ids and a negated
 * total. onCreate takes the list from the "mList" extra and binds it to the adapter. A swipe menu
 * removes rows, and onIntentClick opens ChoseCreateOtherActivity, whose returned fee
 * onActivityResult appends. The adapter and the activity share the same mList, so each change only
 * needs notifyDataSetChanged. The confirm button sums the amounts, joins the ids and finishes with
 * result code 5414.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance_new.payment_plan.adapter.ChoseOtherAdapter;
import com.mobile.cloudcubic.home.project.workers.ChoseCreateOtherActivity;
import com.mobile.cloudcubic.home.project.workers.entity.OtherFee;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * 添加其他费
 */
public class ChoseOtherActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListview;
    private Button mCheckBtn;
    private SearchView searchView;
    private ChoseOtherAdapter mAdapter;
    private ArrayList<OtherFee> mList=new ArrayList<OtherFee>();
    private int pageIndex=1;
    private int projectId;

    /**
     * Comma-separated ids read from the intent; "" when the extra is absent.
     */
    private String choseId;
    private String mSearchEdit="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_all_add);
        projectId=getIntent().getIntExtra("projectId",0);
        String choses = getIntent().getStringExtra("choseId");
        if(TextUtils.isEmpty(choses)){
            choses="";
        }
        choseId=choses;
        // The caller's list replaces the empty field list, and the adapter built below wraps this
        // same object, so adds and removes made on mList show in the list view.
        mList= (ArrayList<OtherFee>) getIntent().getSerializableExtra("mList");
        searchView=(SearchView)findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入单据号查询");
        // With the search view hidden, the list holds only the caller's fees plus those added
        // here.
        searchView.setVisibility(View.GONE);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                mSearchEdit=keyword.replace("&keyword=","");
                pageIndex=1;
                searchData();
            }
        });
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both pull directions only stop the spinner; nothing is fetched, because the fees
                // live in mList.
                mScrollView.onRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mListview =(SideslipListView)findViewById(R.id.template_list);
        initSwipeMenu();
        mCheckBtn=(Button)findViewById(R.id.check_template_btn);
        mCheckBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(mListview, this);
        mAdapter=new ChoseOtherAdapter(ChoseOtherActivity.this,mList);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
    }
    private void searchData() {
        setLoadingDiaLog(true);
        // Posts projectId and keyWord as JSON under request code 355; onSuccess and onFailure
        // close the loading dialog and the spinner.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialPayment/GetAddPaymentMetareList",355
                ,mapParameter(put("projectId",projectId),put("keyWord",mSearchEdit)),ChoseOtherActivity.this);

    }
    //初始化左滑删除事件
    void initSwipeMenu(){
        // Each row gets one red "删除" item, 100 dp wide, which is menu index 0, the case handled
        // below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                item1.setWidth(Utils.dp2px(ChoseOtherActivity.this,100));
                // set item title
                item1.setTitle("删除");
                // set item title fontsize
                item1.setTitleSize(18);
                // set item title font color
                item1.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(item1);
            }
        };
        // set creator
        mListview.setMenuCreator(creator);
        mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position indexes mList directly because the adapter shows mList in
                        // order; the removed fee also drops out of the ids and total built at
                        // confirm.
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_workers_add_workers_receivables_plan_chose_other_activity);
    }
    @Override
    protected void onIntentClick(View v) {
        // Opens the fee creation screen for this project under request code 358, which
        // onActivityResult matches.
        startActivityForResult(new Intent(ChoseOtherActivity.this,ChoseCreateOtherActivity.class).putExtra("projectId",projectId),358);
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected String setTitleString() {
        return "添加其他费";
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.check_template_btn){
            double sumMoney=0;
            // This local shadows the field and is built only from the rows now in mList.
            String choseId="";
            // Every row counts, since there is no check state: the amounts are summed and the ids
            // joined. For example, fees with ids 5 and 8 whose amounts give 50.5 and 20 produce
            // "5,8" and a sum of 70.5.
            for (int i = 0; i < mList.size(); i++) {
                sumMoney+=Utils.setDouble(mList.get(i).money);
                if (TextUtils.isEmpty(choseId)){
                    choseId=mList.get(i).id+"";
                } else {
                    choseId+=","+mList.get(i).id;
                }
            }
            Intent intent=new Intent();
            // The whole edited list goes back as a Serializable extra, with an empty choseName
            // beside it.
            intent.putExtra("otherList",mList);
            intent.putExtra("choseId",choseId);
            intent.putExtra("choseName","");
            // The total is sent as text with a minus sign in front, e.g. "-70.5"; an empty list
            // gives "-0.0".
            intent.putExtra("totalTaxAmount","-"+sumMoney);
            setResult(5414,intent);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 5414 from the creation screen adds anything, appending its "other" fee at
        // the end; cancelling leaves the list unchanged.
        if (requestCode==358&&resultCode==5414){
            mList.add((OtherFee) data.getSerializableExtra("other"));
            mAdapter.notifyDataSetChanged();
        }
    }
}
