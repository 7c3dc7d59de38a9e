/*
 * Shows one reply thread, given by the "replysId" extra, in a pull-to-refresh list. Each load
 * requests page 1 of the replydetail endpoint with request code 357, and ListBind turns the
 * response rows into Replys objects with their images and child replies for ReplyAdapter. Pulling
 * down reloads page 1; pulling up only ends the refresh indicator, so pageIndex never moves past
 * 1. Because both onCreate and onResume send the request, a first open issues it twice.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇报回复详情页面
 */
public class CommentReplyDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshScrollView mScrollView;// 滚动
    private ListViewScroll gencenter_list;// 回复列表
    private ReplyAdapter replyAdapter;//回复
    /**
     * Only ever set to 1 here; ListBind clears the list when it is 1, so each load replaces the
     * rows.
     */
    private int pageIndex = 1;
    /**
     * Defaults to 0 when the extra is missing and is sent as "id" in every request.
     */
    private int replysId = 0;
    /**
     * Shared with replyAdapter, so it is mutated in place and then notifyDataSetChanged is called.
     */
    private List<Replys> replyList = new ArrayList<>();//回复列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        replysId=getIntent().getIntExtra("replysId",0);
        // 滚动
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, though pull-up only ends the refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // 回复列表
        gencenter_list = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        //绑定数据
        setTitleContent("回复详情");
        replyAdapter=new ReplyAdapter(this,replyList);
        gencenter_list.setAdapter(replyAdapter);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=replydetail&id=" + replysId,pageIndex,Config.pageSize, 357, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to page 1 so the reload replaces the list instead of appending.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=replydetail&id=" + replysId,pageIndex,Config.pageSize, 357, this);
    }

    ///下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=replydetail&id=" + replysId,pageIndex,Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Without more pages to load, this only stops the pull-up spinner.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String jsStr, int code) {
        setLoadingDiaLog(false);
        // Ends the pull indicator before parsing, so it stops whatever the status.
        mScrollView.onRefreshComplete();
        if (code == 357) {
            com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(jsStr);
            if (json.getIntValue("status") == 200) {
                ListBind(jsStr);
            } else {
                // A non-200 status shows the message through alertFins.
                DialogBox.alertFins(this,json.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must provide the pullScrollview and gencenter_list ids that onCreate looks
        // up.
        setContentView(R.layout.home_project_rectification_rectificationinfodetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onIntentClick(View v) {

    }



    /**
     * Re-parses the response and checks status 200 again; the list is cleared only when pageIndex
     * is 1, then every row from data.rows is appended.
     */
    public void ListBind(String json) {
        com.alibaba.fastjson.JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            if (pageIndex == 1) {
                replyList.clear();
            }
            JSONArray array=object.getJSONObject("data").getJSONArray("rows");
            for (int describe = 0; describe < array.size(); describe++) {
                JSONObject replyObject=array.getJSONObject(describe);
                Replys replys=new Replys();
                replys.id=replyObject.getIntValue("id");//回复ID
                replys.name=replyObject.getString("name");//回复人的姓名
                replys.headUrl=replyObject.getString("avatars");//回复人的头像
                replys.time=replyObject.getString("createTime");//发表回复的时间
                replys.content=replyObject.getString("content");//回复的内容
                // attachRows arrives as a string that is parsed again; when parsing gives null the
                // reply keeps an empty image list.
                JSONArray imageArray=JSON.parseArray(replyObject.getString("attachRows"));
                replys.imageRows= new ArrayList<>();//评论图片
                if (imageArray != null) {
                    for (int i= 0; i <imageArray.size(); i++) {
                        // Only each entry's "path" is kept, as the url of a FileProjectDynamic.
                        com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(imageArray.get(i).toString());
                        if (jsonObject!=null) {
                            FileProjectDynamic fileProjectDynamic=new FileProjectDynamic();
                            fileProjectDynamic.url=jsonObject.getString("path");
                            replys.imageRows.add(fileProjectDynamic);
                        }
                    }
                }
                //查看子回复
                JSONArray array1=replyObject.getJSONArray("chilliRows");
                ArrayList<ChildReply> childList=new ArrayList<>();
                for (int  i= 0; i <array1.size(); i++) {
                    JSONObject childObject=array1.getJSONObject(i);
                    ChildReply childReply=new ChildReply();
                    childReply.id=childObject.getIntValue("id");
                    childReply.isReply=1;
                    childReply.name=childObject.getString("createName");
                    childReply.content=childObject.getString("content");
                    childReply.replyUserName=childObject.getString("replyName");
                    // Child images are parsed the same way as the parent's: the attachRows string
                    // is parsed and null entries are skipped.
                    JSONArray imageArray1=JSON.parseArray(childObject.getString("attachRows"));
                    childReply.imageRows= new ArrayList<>();//评论图片
                    if (imageArray1 != null) {
                        for (int m= 0; m <imageArray1.size(); m++) {
                            com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(imageArray1.get(m).toString());
                            if (jsonObject!=null) {
                                FileProjectDynamic fileProjectDynamic=new FileProjectDynamic();
                                fileProjectDynamic.url=jsonObject.getString("path");
                                childReply.imageRows.add(fileProjectDynamic);
                            }
                        }
                    }
                    childList.add(childReply);
                }
                replys.childReplies=childList;
                replyList.add(replys);
            }
            // A single notify after all rows are added redraws the whole list at once.
            replyAdapter.notifyDataSetChanged();
        }else {
            DialogBox.alertFins(this,object.getString("msg"));
        }
    }
}
