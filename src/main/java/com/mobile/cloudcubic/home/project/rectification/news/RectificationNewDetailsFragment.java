/*
 * Shows the follow-up records of one rectification item as a list that does not scroll on its own,
 * fetched page by page from the detailtrack endpoint. The id and type arguments from newInstance
 * go into each request, and type also forms the broadcast action
 * "project_rectification_follow"+type. The receiver for that action either resets to page 1 or
 * moves to the next page, then fetches again. onSuccess turns the rows into FollowBenas items with
 * their pictures, writes them into the list the adapter shows, and switches between the list and
 * the empty image.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.FollowUpRectificationDetailsAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目-》整改通知单
 *
 */
public class RectificationNewDetailsFragment extends SingleBaseFragment implements FollowUpRectificationDetailsAdapter.FollowListens{
    private RecyclerView mListView;//list
    private int id;
    /**
     * Besides being sent with the request, type picks the broadcast action and decides whether
     * loading starts in onCreate or in executeLoad.
     */
    private int type;
    private ImageView nocontent_img;
    /**
     * The adapter is built around this same list instance, so onSuccess changes it in place and
     * then calls notifyDataSetChanged.
     */
    private List<FollowBenas> datas=new ArrayList<>();
    private FollowUpRectificationDetailsAdapter mAdapter;
    private MyAcceptanceBroad broad;//广播
    @Override
    protected View onCreate(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.home_project_dynamic_project_rectification_new_details_fragment,viewGroup,false);
        // The arguments must be read before the receiver is registered, because the IntentFilter
        // action is built from type.
        Bundle bundleR = getArguments();
        if(bundleR!=null){
            id=bundleR.getInt("id");
            type=bundleR.getInt("type");
        }
        // The receiver is registered on the host activity here and removed in onDestroy, so each
        // created view is matched by one destroy.
        broad = new MyAcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_rectification_follow" + type);//广播频率
        getActivity().registerReceiver(broad, filter);
        initView(view);
        // A type of 0 loads at once. Positive types wait for executeLoad, which also needs a
        // positive id. For example, type 0 loads here, while type 2 with id 5 loads when
        // executeLoad runs.
        if (type==0){
            setLoadingDiaLog(true);
            getData();
        }
        return view;
    }
    @Override
    protected void executeLoad() {
        if (id>0 && type>0){
            setLoadingDiaLog(true);
            getData();
        }
    }
    private void initView(View view) {
        mListView= (RecyclerView) view.findViewById(R.id.recycler_refresh);
        nocontent_img = (ImageView) view.findViewById(R.id.nocontent_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            //禁止列表自身纵向滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(layoutManager);
        mAdapter = new FollowUpRectificationDetailsAdapter(getActivity(), datas);
        mListView.setAdapter(mAdapter);
        // The adapter reports taps as positions into datas, which come back in onClickFollow and
        // onClickMoreFollow.
        mAdapter.setFollowListens(this);
    }

    /**
     * A response for page 1 clears datas first, and later pages are appended. The broadcast
     * receiver is the only code that changes this value.
     */
    private int pageIndex = 1;
    /*******************
     * 获取数据
     ********************/
    private void getData(){
        // Tag 357 marks this request, so onSuccess only parses results that carry it. The page
        // number and Config.pageSize are passed alongside the id and type parameters.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ProjectRemould/detailtrack", pageIndex, Config.pageSize, 357, mapParameter(put("id",id),put("type",type),put("requestCache","type")), this);
    }
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 357){
            JSONObject mess = Utils.jsonIsTrue(result);
            // On any status other than 200, the server's msg is shown in an alert and the list
            // stays as it was.
            if (mess.getIntValue("status") == 200) {
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                if (pageIndex == 1) {
                    datas.clear();
                }
                // "data" is read again from the raw result rather than from mess. A missing or
                // null "data" is treated as an object with no rows, so the adapter and the empty
                // view are still updated.
                JSONObject jsonObject= JSON.parseObject(JSON.parseObject(result).getString("data"));
                if (jsonObject==null){
                    jsonObject = new JSONObject();
                }
                // If rows is missing, nothing is added. On page 1 the list has already been
                // cleared, so the empty image appears.
                JSONArray rows= JSON.parseArray(jsonObject.getString("rows"));
                if (rows!=null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject obj = rows.getJSONObject(i);
                        FollowBenas homeSiteBeans = new FollowBenas();
                        homeSiteBeans.id=obj.getIntValue("id");
                        // projectId comes from this fragment's id argument, not from the row, so
                        // every item carries the same value.
                        homeSiteBeans.projectId=id;
                        homeSiteBeans.replyCount=obj.getIntValue("replyCount");
                        homeSiteBeans.state=obj.getIntValue("state");
                        homeSiteBeans.type=obj.getIntValue("type");
                        homeSiteBeans.confirmStr=obj.getString("typeStr");
                        // Every item gets the same grey label colour, and its background is that
                        // grey with a low alpha in #AARRGGBB form.
                        homeSiteBeans.confirmStrcolor="#9E9E9E";
                        homeSiteBeans.confirmStrbgcolor="#149E9E9E";
                        homeSiteBeans.headUrl=obj.getString("avatar");
                        homeSiteBeans.name=obj.getString("userName");
                        homeSiteBeans.date=obj.getString("createTime");
                        homeSiteBeans.content=obj.getString("remark");
                        //图片视频
                        homeSiteBeans.pics=new ArrayList<>();
                        JSONArray picRows= JSON.parseArray(obj.getString("imageRows"));
                        if (picRows!=null) {
                            for (int x = 0; x < picRows.size(); x++) {
                                JSONObject picObj = picRows.getJSONObject(x);
                                PicsItems imgSrc = new PicsItems();
                                // Any non-empty isVR value marks the picture as a panorama (1),
                                // and the raw string is kept in panoramaStr.
                                imgSrc.isPanorama = !TextUtils.isEmpty(picObj.getString("isVR")) ? 1 : 0;
                                imgSrc.panoramaStr = picObj.getString("isVR");
                                imgSrc.shareTitle = picObj.getString("title");
                                imgSrc.setImg_url(Utils.getImageFileUrl(picObj.getString("path")));
                                imgSrc.setTitle(picObj.getString("title"));
                                homeSiteBeans.pics.add(imgSrc);
                            }
                        }
                        datas.add(homeSiteBeans);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The list and the empty image are toggled after every successful parse, so
                // exactly one of them is visible.
                if (datas.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
            }else{
                DialogBox.alert(getActivity(), mess.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object failureMsg, int tag) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClickFollow(int position) {
        // Posts a string in the form "FollowDetailsMoreReply&name&id&type". For example, an item
        // named A with id 7 and type 1 gives "FollowDetailsMoreReply&A&7&1". The position must be
        // a valid index into datas.
        EventBus.getDefault().post("FollowDetailsMoreReply&"+datas.get(position).name+"&"+datas.get(position).id+"&"+datas.get(position).type);
    }
    @Override
    public void onClickMoreFollow(int position) {
        // Uses the same "&"-joined layout as onClickFollow, with the prefix FollowDetailsMoreFind.
        EventBus.getDefault().post("FollowDetailsMoreFind&"+datas.get(position).name+"&"+datas.get(position).id+"&"+datas.get(position).type);
    }
    /*******************
     * 广播接收
     ********************/
    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_rectification_follow" + type)) {
                // An isDown of 1 reloads from page 1. A missing extra defaults to 0, which means
                // loading the next page, and only that path shows the loading dialog.
                if (intent.getIntExtra("isDown", 0) == 1) {
                    pageIndex = 1;
                } else {
                    pageIndex++;
                    setLoadingDiaLog(true);//显示loading dialog
                }
                getData();
            }
        }
    }

    /**
     * Stores id and type as arguments, where onCreate reads them back.
     */
    public static RectificationNewDetailsFragment newInstance(int id,int type){
        Bundle bundle=new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        RectificationNewDetailsFragment newDetailsFragment=new RectificationNewDetailsFragment();
        newDetailsFragment.setArguments(bundle);
        return newDetailsFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate on the same activity.
        getActivity().unregisterReceiver(broad);
    }
}
