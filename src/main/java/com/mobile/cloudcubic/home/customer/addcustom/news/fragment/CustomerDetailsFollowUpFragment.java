/*
 * Shows the paged list of follow-up records for one customer and keeps it in step with pull
 * gestures and in-app broadcasts. getData sends a paged GET tagged 357 for the current pageIndex.
 * onSuccess parses each returned row and its images into FollowBenas and PicsItems objects in the
 * list the adapter shares, then toggles between the list and an empty-state image. Pull-down,
 * pull-up and the receiver all change pageIndex before calling getData, and the response handlers
 * roll it back when a later page fails. Taps on a row are re-sent as broadcasts carrying that
 * record's name and id.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDetailsFollowUpRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户跟进记录
 */
public class CustomerDetailsFollowUpFragment extends SingleBaseFragment implements CustomerDetailsFollowUpRecyclerAdapter.FollowListens,PullToRefreshBase.OnRefreshListener2 {

    /**
     * Left empty; the first request is sent from onCreate instead.
     */
    @Override
    protected void executeLoad() {}

    /**
     * Sent to the server as the projectid query parameter, and replaced when a refresh broadcast
     * arrives.
     */
    private int id;//客户id
    private RecyclerView mListView;
    private ImageView nocontent_img;
    private CustomerDetailsFollowUpRecyclerAdapter mAdapter;
    private List<FollowBenas> datas = new ArrayList<FollowBenas>();
    private MyAcceptanceBroad broad;
    private PullToRefreshScrollView mScrollView;
    /**
     * One-based; onSuccess clears the list only when this is 1, so every path that reloads from
     * the top must reset it first.
     */
    private int pageIndex=1;//当前页数

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        View view=inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_follow_up_fragment,container,false);
        // Filled by newInstance; without arguments id stays 0.
        Bundle bundle1=getArguments();
        if(bundle1!=null)
            id=bundle1.getInt("id");
        broad=new MyAcceptanceBroad();
        IntentFilter mfiter=new IntentFilter("project_customer_follow");
        mfiter.addAction("project_customer_follow_refresh");
        // Registered on the Activity, not the fragment, so onDestroy must unregister it from the
        // Activity; the receiver is not exported to other apps.
        ContextCompat.registerReceiver(getActivity(),broad,mfiter,ContextCompat.RECEIVER_NOT_EXPORTED);
        // initView must run before getData, because onSuccess uses mScrollView, mAdapter and the
        // views it sets up.
        initView(view);
        getData();
        return view;
    }

    /**
     * 初始化组件
     */
    private void initView(View view){
        mScrollView=view.findViewById(R.id.pullScrollview);
        // BOTH mode enables the pull-down and pull-up callbacks below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
        ScrollConstants.setAppBarScroll(getActivity(),mScrollView);

    mListView= (RecyclerView) view.findViewById(R.id.recycler_refresh);
    nocontent_img= (ImageView) view.findViewById(R.id.nocontent_img);
		  /*禁止recyclerview滚动*/
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };
    mListView.setLayoutManager(linearLayoutManager);
    // The adapter gets the same datas list that onSuccess edits in place, so notifyDataSetChanged
    // is enough to show new rows.
    mAdapter = new CustomerDetailsFollowUpRecyclerAdapter(getActivity(), datas);
    mListView.setAdapter(mAdapter);
    // Row taps come back to onClickFollow and onClickMoreFollow with the adapter position.
    mAdapter.setFollowListens(this);
    }

    /**
     * 获取网络数据
     */
    private void getData(){
        // Tag 357 lets onSuccess and onFailure recognise this request; pageIndex 3 with
        // Config.pageSize asks for the third page.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/myclientdetail.ashx?action=clienttracklist&projectid="+id,pageIndex, Config.pageSize,357,this);
    }
    //下拉
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to page 1 makes onSuccess replace the list instead of appending to it.
        pageIndex=1;
        getData();
    }
    //上拉
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page index is raised before the request and lowered again if the load fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int tag){
        // The loading dialog and the pull animation are ended for every response, whatever its
        // tag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(tag==357){
            JSONObject jsonObject= Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")!=200){
                // Rolls the page back so the next pull-up asks for the same page again, e.g. a
                // failed page 2 returns pageIndex to 1; page 1 is never lowered.
                if(pageIndex>1)
                    pageIndex--;
                DialogBox.alert(getActivity(),jsonObject.getString("msg"));
                return;
            }
            if(datas==null)
                datas=new ArrayList<>();
            // Page 1 replaces the rows; later pages append to them.
            if(pageIndex==1)
                datas.clear();
            // The raw result is parsed again to read its data array; if that array is missing, no
            // rows are added but the adapter is still refreshed.
            JSONArray arry=JSON.parseArray(JSON.parseObject(result).getString("data"));
            if(arry!=null){
                for (int i = 0; i < arry.size(); i++) {
                    JSONObject obj=arry.getJSONObject(i);
                    FollowBenas followBenas=new FollowBenas();
                    followBenas.id=obj.getIntValue("id");
                    // The project id comes from this fragment, not from the row.
                    followBenas.projectId=id;
                    followBenas.replyCount=obj.getIntValue("replyCount");
                    followBenas.headUrl=obj.getString("avatar");
                    followBenas.name=obj.getString("userName");
                    followBenas.date=obj.getString("createTime");
                    followBenas.trackingStateStr=obj.getString("trackingStateStr");
                    followBenas.content=obj.getString("remark");
                    followBenas.trackingLogTime=obj.getString("trackingTime");
                    followBenas.pics=new ArrayList<>();
                    JSONArray array=JSON.parseArray(obj.getString("trackingLogImageRows"));
                    if(array!=null){
                        for (int k = 0; k < array.size(); k++) {
                            JSONObject image=array.getJSONObject(k);
                            PicsItems picsItems=new PicsItems();
                            // A null or empty isVR gives 0, any other text gives 1; the raw text
                            // is kept in panoramaStr.
                            picsItems.isPanorama=TextUtils.isEmpty(image.getString("isVR"))?0:1;
                            picsItems.panoramaStr=image.getString("isVR");
                            picsItems.shareTitle=image.getString("title");
                            // The server path is turned into a full image URL before it is stored.
                            picsItems.setImg_url(Utils.getImageFileUrl(image.getString("path")));
                            picsItems.setTitle(image.getString("title"));
                            followBenas.pics.add(picsItems);
                        }
                    }
                    datas.add(followBenas);
                }
            }
            mAdapter.notifyDataSetChanged();
            // An empty result on page 1 hides the list and shows the placeholder image.
            if(datas.size()==0){
                mListView.setVisibility(View.GONE);
                nocontent_img.setVisibility(View.VISIBLE);
            }else{
                mListView.setVisibility(View.VISIBLE);
                nocontent_img.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onFailure(Object failureObject, int tag){
        // Only a failed request of this list, past page 1, undoes the increment.
        if(tag==357&&pageIndex>1)
            pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(),Config.RequestFailure);
    }

    @Override
    public void onClickFollow(int position){
        // position indexes datas, so the record's userName and id are sent to whichever receiver
        // handles this action.
        getActivity().sendBroadcast(new Intent("CustomerFollowDetailsMoreReply").putExtra("userName", datas.get(position).name).putExtra("id", datas.get(position).id));
    }

    @Override
    public void onClickMoreFollow(int position){
        // Same payload as onClickFollow, sent under a different action.
        getActivity().sendBroadcast(new Intent("FollowDetailsMoreFind").putExtra("userName", datas.get(position).name).putExtra("id", datas.get(position).id));
    }

    /**
     * 传递客户的id
     * @param id
     * @return
     */
    public static CustomerDetailsFollowUpFragment newInstance(int id) {
        // The id is stored under the key "id", which onCreate reads back.
        CustomerDetailsFollowUpFragment customerDetailsFollowUpFragment = new CustomerDetailsFollowUpFragment();
        Bundle args = new Bundle();
        args.putInt("id",id);
        customerDetailsFollowUpFragment.setArguments(args);
        return customerDetailsFollowUpFragment;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Matches the Activity-level registration made in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    /**
     * Lets other screens trigger a reload or a next-page load without holding a reference to this
     * fragment.
     */
    class MyAcceptanceBroad extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            if(intent.getAction().equals("project_customer_follow")){
                // isDown 1 reloads from the first page; any other value, including a missing
                // extra, loads the next page and shows the loading dialog.
                if(intent.getIntExtra("isDown",0)==1){
                    pageIndex=1;
                }else{
                    pageIndex++;
                    setLoadingDiaLog(true);
                }
                getData();
            }else if(intent.getAction().equals("project_customer_follow_refresh")){
                // The isDown extra is read here as the new customer id (0 if missing), and the
                // list is then reloaded from page 1.
                id=intent.getIntExtra("isDown",0);
                pageIndex = 1;
                getData();
            }
        }
    }
}
