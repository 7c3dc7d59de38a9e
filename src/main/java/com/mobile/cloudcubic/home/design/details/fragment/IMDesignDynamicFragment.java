/*
 * Shows one paged feed of design dynamics, chosen by the integer "id" argument, in a
 * pull-to-refresh scroll view whose RecyclerView does not scroll on its own. Pulling down reloads
 * page 1, pulling up asks for the next page, and a "refreshDesignDynamic" broadcast with isRefresh
 * set clears the feed and reloads it. Every feed request uses code 357, so onSuccess passes the
 * reply to getBind, which builds ProjectDynamicBean objects with their remarks and attachments.
 * The shared index field holds the current page and is read or changed by the refresh callbacks,
 * getBind, onFailure and the receiver.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.adapter.DesignDynamicParentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectDynamicRemarkBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IMDesignDynamicFragment extends SingleBaseFragment{

    private PullToRefreshScrollView mScrollView;
    private RecyclerView mListView;
    private DesignDynamicParentAdapter mAdapter;
    private View view;
    private Context context;
    private ImageView nocontentImg;
    /**
     * Backing list given to the adapter. It is emptied only when page 1 arrives, when the refresh
     * broadcast comes in, or by onResume before it refills the list.
     */
    private List<ProjectDynamicBean> lists;
    /**
     * Holds the same bean objects as lists, in the same order, so onResume can rebuild lists from
     * it.
     */
    private List<ProjectDynamicBean> dynamicList;
    /**
     * id selects the feed in getData: 0 to 5 send a request, 6 shows the empty image, and any
     * other value does nothing. index is the page number and starts at 1.
     */
    private int id,index=1;
    private MyBroadcastReceiver receiver;//创建广播Receiver
    private boolean isConnect;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.home_project_dynamic_fragment, parent,false);
        init();
       return view;
    }

    @Override
    protected void executeLoad() {
        // Feed 0 is already requested from init, so this check keeps it from being requested a
        // second time.
        if(id!=0)
            getData(index,10);
    }

    private void init() {
        context=getContext();
        mListView=(RecyclerView)view.findViewById(R.id.list_view);
        nocontentImg=(ImageView)view.findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(),0.54)));
        mScrollView=(PullToRefreshScrollView)view.findViewById(R.id.pulltorefreshscrollview_project_dynamic);

        //注册广播
        receiver=new MyBroadcastReceiver();
        IntentFilter intentFilter=new IntentFilter("refreshDesignDynamic");//只有持有相同的action的接受者才能收到这个广播
        // Registered on the fragment's context. onDestroy unregisters it through the same context
        // field.
        context.registerReceiver(receiver,intentFilter);

        lists=new ArrayList<>();
        dynamicList=new ArrayList<>();
        // Mode.BOTH turns on both pull directions that the listener below handles.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                // Setting index back to 1 makes getBind clear both lists before it adds the reply,
                // so the feed is replaced instead of appended to.
                index=1;
                getData(index,10);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                // The page number goes up before the request is sent, and onFailure lowers it
                // again. For example, a pull-up at page 2 requests page 3; if that fails, index
                // returns to 2.
                index+=1;
                getData(index,10);
            }
        });
        // Arguments must be set before this runs, as newInstance does. If the bundle has no "id"
        // key, getInt returns 0, which selects the first feed.
        id=getArguments().getInt("id");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //RecyclerView自身不纵向滚动，由外层ScrollView滚动
                return false;
            }
        };
        mListView.setLayoutManager(mLayoutManager);
        // The adapter gets lists itself, not a copy, so a change to lists followed by
        // notifyDataSetChanged is shown.
        mAdapter=new DesignDynamicParentAdapter(context,lists,this);
        mListView.setAdapter(mAdapter);
        mListView.setFocusable(true);
        // With nested scrolling off, the outer PullToRefreshScrollView does all the vertical
        // scrolling, together with the layout manager above.
        mListView.setNestedScrollingEnabled(false);
        if(id==0)
            getData(index,10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when rows are loaded. It replaces the contents of lists with those of
        // dynamicList, which normally hold the same beans, then redraws.
        if(lists.size()>0) {
            lists.clear();
            lists.addAll(dynamicList);
            mAdapter.notifyDataSetChanged();
        }
    }

    //获取设计动态数据
    private void getData(int index, int row) {
        // row is the page size; every caller passes 10. All six requests share code 357, so one
        // branch in onSuccess handles every feed.
        switch (id){
            case 0://全部动态
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=alldynamic&pageIndex=" + index + "&pageSize="+row, 357, this);
                break;
            case 1://@我的动态
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=commenttomelist&pageIndex=" + index + "&pageSize="+row, 357, this);
                break;
            case 2://我负责的动态
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=mycharge&pageIndex=" + index + "&pageSize="+row, 357, this);
                break;
            case 3://我参与的动态
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=myjoin&pageIndex=" + index + "&pageSize="+row, 357, this);
                break;
            case 4://我收藏的动态
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=mycollect&pageIndex=" + index + "&pageSize="+row, 357, this);
                break;
            case 5://我添加的动态
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designDynamic.ashx?action=myaddlist&pageIndex=" + index + "&pageSize="+row, 357, this);
                break;
            case 6://显示无内容
                // No request is sent here, so nothing calls onSuccess or onFailure for this feed.
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a separate fragment that carries id in its arguments. This is an instance method, so
     * it is called on an existing fragment, whose own arguments are not changed.
     */
    public IMDesignDynamicFragment newInstance(int id){
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        IMDesignDynamicFragment imHomeTaskFragment=new IMDesignDynamicFragment();
        imHomeTaskFragment.setArguments(bundle);
        return imHomeTaskFragment;
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Called before the status check, so the pull indicator stops even when the server reports
        // an error.
        mScrollView.onRefreshComplete();
        JSONObject object= Utils.jsonIsTrue(result);
        // On a status other than 200, the message is shown and the lists, the views and index stay
        // as they were.
        if(object.getIntValue("status")!=200){
            DialogBox.alert602(getActivity(),object.getString("msg"),result);
            return;
        }
        isConnect=true;
        if(type==357)
            getBind(result);
        else if(type==732){
            // Replies with code 732 only show the server's message and do not touch the feed.
            DialogBox.alert602(getActivity(),object.getString("msg"),result);
        }

    }

    private void getBind(String result) {
        JSONObject optObject = JSON.parseObject(result);
        // The reply is parsed again here. Rows are read from data.rows.
        JSONObject dataObject = JSON.parseObject(optObject.getString("data"));
        JSONArray array=JSON.parseArray(dataObject.getString("rows"));
        // When the rows array is missing, the method returns before the lists or the visibility
        // change, and the adapter is not notified.
        if(array==null){
            return;
        }
        // Checks the index field, which holds the page just requested, so only a page 1 reply
        // clears earlier rows.
        if(index==1){
            lists.clear();
            dynamicList.clear();
        }
        for(int i=0;i<array.size();i++){
            ProjectDynamicBean projectDynamicBean=new ProjectDynamicBean();
            JSONObject obj=array.getJSONObject(i);
            projectDynamicBean.id=obj.getIntValue("id");
            projectDynamicBean.projectId=obj.getIntValue("projectId");
            projectDynamicBean.cspId=obj.getIntValue("cspId");
            projectDynamicBean.projectName=obj.getString("projectName");
            projectDynamicBean.createTime=obj.getString("createTime");
            projectDynamicBean.module=obj.getIntValue("module");
            projectDynamicBean.moduleName=obj.getString("moduleName");
            projectDynamicBean.name=obj.getString("name");
            projectDynamicBean.realName=obj.getString("realName");
            projectDynamicBean.logTime=obj.getString("logTime");
            projectDynamicBean.status=obj.getIntValue("status");
            projectDynamicBean.isNewData=obj.getIntValue("isNewData");
            projectDynamicBean.statusStr=obj.getString("statusStr");
            projectDynamicBean.backColor=obj.getString("andriodColor");
            projectDynamicBean.textColor=obj.getString("andriodFontColor");
            projectDynamicBean.logContent=obj.getString("logContent");
            projectDynamicBean.avatars=obj.getString("avatars");
            projectDynamicBean.nodeCount=obj.getIntValue("nodeCount");
            projectDynamicBean.attachmentCount=obj.getIntValue("attachmentCount");
            projectDynamicBean.commentCount=obj.getIntValue("commentCount");
            projectDynamicBean.isCollect=obj.getIntValue("isCollect");

            projectDynamicBean.markList=new ArrayList<>();
            JSONArray markArray=JSON.parseArray(obj.getString("markList"));
            for(int j=0;j<markArray.size();j++){
                JSONObject markObj=markArray.getJSONObject(j);
                ProjectDynamicRemarkBean remarkBean=new ProjectDynamicRemarkBean();
                remarkBean.id=markObj.getIntValue("id");
                remarkBean.realName=markObj.getString("realName");
                remarkBean.time=markObj.getString("memoTime");
                remarkBean.memo=markObj.getString("memo");
                // attaRows gets at most one group that holds all the pictures, followed by one
                // entry for each document. For example, 3 pictures and 2 documents give 3 entries:
                // the first holds 3 files, and the other two are the documents.
                remarkBean.attaRows=new ArrayList<>();
                FileProjectDynamic picFp=new FileProjectDynamic();
                picFp.files=new ArrayList<>();
                JSONArray list=JSON.parseArray(markObj.getString("picList"));
                for (int k=0;k<list.size();k++){
                    JSONObject jsonObject=list.getJSONObject(k);
                    FileProjectDynamic fp=new FileProjectDynamic();
                    fp.url=jsonObject.getString("url");
                    fp.fileType=jsonObject.getIntValue("fileType");
                    fp.fileName=jsonObject.getString("fileName");
                    fp.size=jsonObject.getString("size");
                    // The flag is 1 whenever isVR is a non-empty string. The raw string is kept in
                    // panoramaStr.
                    fp.isPanorama=TextUtils.isEmpty(jsonObject.getString("isVR"))?0:1;
                    fp.panoramaStr=jsonObject.getString("isVR");
                    fp.shareTitle=jsonObject.getString("title");
                    picFp.files.add(fp);
                }
                // The picture group is added only if it got at least one file, so a remark without
                // pictures has only document entries.
                if(picFp.files.size()>0){
                    remarkBean.attaRows.add(picFp);
                }
                JSONArray docArray=JSON.parseArray(markObj.getString("docList"));
                for (int k = 0; k < docArray.size(); k++) {
                    JSONObject docObj=docArray.getJSONObject(k);
                    FileProjectDynamic docFp=new FileProjectDynamic();
                    docFp.url=docObj.getString("url");
                    docFp.fileType=docObj.getIntValue("fileType");
                    docFp.fileName=docObj.getString("fileName");
                    docFp.size=docObj.getString("size");
                    docFp.isPanorama=TextUtils.isEmpty(docObj.getString("isVR"))?0:1;
                    docFp.panoramaStr=docObj.getString("isVR");
                    docFp.shareTitle=docObj.getString("title");
                    // Each document entry gets an empty files list, unlike the single picture
                    // group, which holds the files.
                    docFp.files=new ArrayList<>();
                    remarkBean.attaRows.add(docFp);
                }
                projectDynamicBean.markList.add(remarkBean);
            }
            // The same bean is added to both lists, so both stay in the same order.
            lists.add(projectDynamicBean);
            dynamicList.add(projectDynamicBean);
        }
        // Checks the whole accumulated list, so an empty later page still leaves the earlier rows
        // on screen.
        if(lists.size()==0){
            nocontentImg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            nocontentImg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed page request gives the page back, so the next pull-up asks for it again.
        if(type==357&&index>1)
            index-=1;
        // The toast is shown for every failed request, whatever its type.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in init. It runs in onDestroy, not when the view is
        // destroyed.
        context.unregisterReceiver(receiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("refreshDesignDynamic")){
                boolean isRefresh=intent.getBooleanExtra("isRefresh",false);
                // A broadcast without isRefresh set to true does nothing.
                if(isRefresh){
                    // Clearing and notifying before the request empties the screen at once while
                    // page 1 loads. Because index is set to 1, getBind would clear the lists again
                    // anyway.
                    lists.clear();
                    dynamicList.clear();
                    mAdapter.notifyDataSetChanged();
                    index=1;
                    getData(index,10);
                }
            }
        }
    }
}
