/*
 * Shows the bid-information tab of a tender project: report, tender and bid field lists,
 * participating units with their rankings, other fields, and a three-column grid of attached file
 * paths. newInstance stores the project id and tab index as arguments. onCreate registers a
 * receiver for the "BidProjectBidInfo" broadcast, builds the views and sends the first request.
 * Every load, whether first call, pull gesture or broadcast, goes through getData. The response
 * with request code 355 reaches setContent, which clears and rebuilds detailsLinear from
 * tabContent and refills urlLists for the picture adapter.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目-项目详情-投标信息
 **/
public class BidProjectBidInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        View.OnClickListener {
    /**
     * id and index come from the arguments and are sent as projectId and tabIndex; pageIndex is
     * sent as pageindex.
     */
    private int pageIndex = 1, id,index;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout detailsLinear;
    private PictureAdapter pictureAdapter;
    private RecyclerView recyPicture;
    /**
     * PictureAdapter holds this same list, so setContent clears and refills it in place and then
     * notifies the adapter.
     */
    private List<String> urlLists=new ArrayList<>();

    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_bid_bidprojectdetailsbidinfo_fragment, container, false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            id = bundle.getInt("id");
            // Bundle.getInt returns 0 for a missing key, so an absent index requests tab 0.
            index = bundle.getInt("index");
        }
        // Registration comes before the first request. initView runs before getData so that
        // mScrollView and detailsLinear are set when the response is handled.
        regFilter();
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        detailsLinear = (LinearLayout) view.findViewById(R.id.details_linear);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        recyPicture= view.findViewById(R.id.recyv_picture);
        // Three columns, so 7 file paths fill rows of 3, 3 and 1.
        recyPicture.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyPicture.addItemDecoration(new PicItemDecoration(0));
        pictureAdapter = new PictureAdapter(getContext(), urlLists, true);
        recyPicture.setAdapter(pictureAdapter);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // For example, project 15 on tab 2, page 1 requests projectId=15&tabIndex=2&pageindex=1,
        // tagged with request code 355.
        HttpClientManager.getInstance().volleyRequest_GET("/mobilehandle/tender/tenderProject.ashx?action=detail&version=20260531&projectId="+id+"&tabIndex="+index+"&pageindex="+pageIndex+"&pageSize="+ Config.pageSize,355,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always reloads from page 1.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; onFailure steps it back if the request fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String json, int resultCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A null context means the fragment has been detached, so no views are built from the
        // response.
        if(getContext()==null){
            return;
        }
        if(resultCode==355){
            setContent(json);
        }
    }

    @Override
    public void onFailure(Object error, int resultCode) {
        setLoadingDiaLog(false);
        // Rolls back for any failed request past page 1. For example, a failed pull-up to page 3
        // returns to 2.
        if (pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(),Config.RequestFailure );
    }

    private void setContent(String json) {
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        int state = jsonObject.getIntValue("status");
        // Returning here, before removeAllViews, leaves the previous rows and pictures on screen
        // while the server's msg is shown.
        if (state != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // tabContent sits inside data. Each level is read as a string and parsed again into an
        // object.
        JSONObject jsonObject1=JSON.parseObject(jsonObject.getString("data"));
        JSONObject object= JSON.parseObject(jsonObject1.getString("tabContent"));
        // Cleared only after the status check, so a rejected response keeps the earlier content.
        detailsLinear.removeAllViews();

        // The report, tender and bid sections each get a heading, their title/value rows, and then
        // a divider of height 10.
        inputTitle("报备信息",object.getString("reportRows"));
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(),0,10));
        inputTitle("招标信息",object.getString("zbRows"));
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(),0,10));
        inputTitle("投标信息",object.getString("tbRows"));
        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(),0,10));

        // Each entry in unitRows repeats the 参与单位 heading and then lists its chilrows as name plus
        // rank. For example, sort 2 renders as 第2名.
        JSONArray jsonArray1=JSON.parseArray(object.getString("unitRows"));
        if(jsonArray1!=null){
            for (int i=0;i<jsonArray1.size();i++){
                JSONObject object1=jsonArray1.getJSONObject(i);
                inputTitle("参与单位","");
                JSONArray jsonArray2=JSON.parseArray(object1.getString("chilrows"));
                if(jsonArray2!=null){
                    for (int j=0;j<jsonArray2.size();j++){
                        JSONObject object2=jsonArray2.getJSONObject(j);
                        detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), object2.getString("name"), "第"+object2.getString("sort")+"名",1));
                        detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
                    }
                }
                // Divider closing each unit group.
                detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(),0,10));
            }
        }

        // The "rows" field gives the title/value pairs under 其他信息. Each otherRows entry is then
        // split across two rows: the title with a colon and an empty value, then the value with an
        // empty label.
        inputTitle("其他信息",object.getString("rows"));
        JSONArray jsonArray2=JSON.parseArray(object.getString("otherRows"));
        if(jsonArray2!=null){
            for (int j=0;j<jsonArray2.size();j++){
                JSONObject object2=jsonArray2.getJSONObject(j);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), object2.getString("title")+"：",""));
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(),"",object2.getString("value")));
            }
        }

        // imageRows.otherfiles holds the attached files. Each non-null entry adds its path to the
        // grid, and the header reports the array size; for example, 4 entries give 其他文件(4份).
        JSONObject object3=JSON.parseObject( object.getString("imageRows") );
        // Cleared before refilling so a reload replaces the file list instead of appending to it.
        urlLists.clear();
        JSONArray array2=JSON.parseArray(object3.getString("otherfiles"));

        if(array2!=null){
            detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), "其他文件(" + array2.size()+"份)", ""));
            for (int i = 0; i < array2.size(); i++) {
                JSONObject jsonObject2 = array2.getJSONObject(i);
                if (jsonObject2 != null) {
                    urlLists.add(jsonObject2.getString("path"));
                }
            }
        }
        // Notified even when otherfiles is absent, so the grid empties along with the cleared
        // list.
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a 16sp heading with 10dp padding, then parses text as an array of title/value objects.
     * Each object becomes a row followed by a thin divider. When text yields no array, only the
     * heading is added.
     */
    private void inputTitle(String title,String text){
        TextView textView=new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.purpose_important_color_212121));
        textView.setTextSize(16);
        textView.setText(title);
        textView.setPadding(ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10),
                ViewUtils.dip2px(getContext(),10),ViewUtils.dip2px(getContext(),10));
        detailsLinear.addView(textView);

        JSONArray jsonArray1=JSON.parseArray(text);
        if(jsonArray1!=null){
            for (int j=0;j<jsonArray1.size();j++){
                JSONObject object2=jsonArray1.getJSONObject(j);
                detailsLinear.addView(ContractConfigView.getDetailsGroup(getActivity(), object2.getString("title")+"：", object2.getString("value")));
                detailsLinear.addView(ViewUtils.getLeftLinesView(getActivity(), Utils.getUISize(getActivity(), 0.03)));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when regFilter has run, keeping each registration paired with one
        // unregister.
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private boolean isRegrise;

    /**
     * Only the "BidProjectBidInfo" action is registered, and it reloads from page 1.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("BidProjectBidInfo")) {
                pageIndex = 1;
                getData();
            }
        }
    };

    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BidProjectBidInfo");
        getActivity().registerReceiver(mReceiver, intentFilter);
        isRegrise = true;
    }

    /**
     * Both values are carried in the arguments bundle that onCreate reads back.
     */
    public static BidProjectBidInfoFragment newInstance(int id,int index){
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("index",index);
        BidProjectBidInfoFragment fragment=new BidProjectBidInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
