/*
 * Lists the common phrases of the intent's type id in a swipeable list with pull-to-refresh, and
 * returns the tapped phrase's text to the calling screen. Pages come from request 355 into
 * wordslist, which the adapter shares; request 732, sent at the same time, loads the phrase types
 * into typelist. Swiping a row offers edit, which opens MoreAddCommonLanguageActivity with the
 * row's id, and delete, which asks for confirmation, sends request 20872 and then reloads page 1.
 * EventBus delivers either a replacement list, which is copied into wordslist, or the string
 * "More", which triggers a reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordEditAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreCommonWordsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Shared with FollowUpWordEditAdapter by reference, so it is always cleared and refilled in
     * place and never replaced with a new list.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    private FollowUpWordEditAdapter mAdapter;
    private int pageIndex = 1;//当前页码
    private LinearLayout mAddedLl;
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListScroll;
    private int typeId;//类型id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Read before init, because getData builds its URL from typeId; it defaults to 0 when the
        // extra is missing.
        typeId = getIntent().getIntExtra("typeId",0);
        // Needed for both onEventMainThread overloads; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        init();
    }
    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_words);
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_words);
        mListScroll = (SideslipListView)findViewById(R.id.listviewscroll_view);
        ScrollConstants.setListViewEmpty(mListScroll,this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page number is raised before the request; a failed reply steps it back so
                // the same page is asked for again.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        mAddedLl.setOnClickListener(this);
        // The adapter gets wordslist itself, so list changes appear after notifyDataSetChanged.
        mAdapter = new FollowUpWordEditAdapter(this,wordslist);
        mListScroll.setAdapter(mAdapter);
        mListScroll.setOnItemClickListener(this);
        initSwipeMenu();
        getData();
        // Sent right after the first page request, and both replies go to onSuccess in whatever
        // order they arrive; each one hides the loading dialog, and 732 is told apart by its
        // request code.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype",732,this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&type="+typeId+"&fromtype="+typeId,pageIndex,Config.pageSize,355,this);
    }

    void initSwipeMenu(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }
            private void createMenu(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(250, 144,
                        22)));
                item.setWidth(Utils.dp2px(MoreCommonWordsActivity.this,70));

                item.setTitle("编辑");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);

                // create "delete" item
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(255, 61,
                        62)));
                item2.setWidth(Utils.dp2px(MoreCommonWordsActivity.this,70));
                item2.setTitle("删除");
                item2.setTitleSize(15);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }
        };
        mListScroll.setMenuCreator(creator);
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index follows the order of addMenuItem in createMenu: 0 is the orange "编辑"
                // (edit) item, and any other index is the red "删除" (delete) item.
                if (index == 0) {
                    Intent intent = new Intent(MoreCommonWordsActivity.this,MoreAddCommonLanguageActivity.class);
                    // typeData 1 with the row id opens the editor for an existing phrase;
                    // onIntentClick and the added_words tap pass typeData 0 and no id to create a
                    // new one.
                    intent.putExtra("typeData",1);
                    intent.putExtra("id",wordslist.get(position).id);
                    intent.putExtra("typeId",typeId);
                    startActivity(intent);
                } else {
                    new AlertDialog(MoreCommonWordsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该常用语？").setCancelable(false)
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // Deletes just the swiped row: its single id goes in idStr,
                                    // and the POST body is an empty map.
                                    _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr=" + wordslist.get(position).id, 20872, new HashMap<>(),
                                            MoreCommonWordsActivity.this);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) { }
                    }).show();
                }
                return false;
            }
        });
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_morecommonwords_activity);
    }

    @Override
    protected String setTitleString() {
        return "常用语";
    }

    @Override
    protected void onBackClick(View v) {finish();}
    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this,MoreAddCommonLanguageActivity.class);
        intent.putExtra("typeData",0);
        intent.putExtra("typeId",typeId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jb = Utils.jsonIsTrue(result);
        if (jb.getIntValue("status") != 200) {
            DialogBox.alert(MoreCommonWordsActivity.this,jb.getString("msg"));
            // Steps back only for a failed page request; a failure on page 2, for example, returns
            // pageIndex to 1.
            if (type == 355 && pageIndex > 1) pageIndex--;
            mScrollView.onRefreshComplete();
        } else if (type == 355) {
            // Page 1 replaces the list and later pages append; only id, remark and isDel are read
            // from each row here.
            if (pageIndex == 1) wordslist.clear();
            JSONObject dataJson = JSON.parseObject(jb.getString("data"));
            JSONArray array = JSON.parseArray(dataJson.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int x = 0; x < array.size(); x++) {
                    JSONObject data = JSON.parseObject(array.get(x).toString());
                    if (data != null) {
                        FollowUpWords type1 = new FollowUpWords();
                        type1.id = data.getIntValue("id");
                        type1.remark = data.getString("remark");
                        type1.isDel = data.getIntValue("isDel");
                        wordslist.add(type1);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (type == 732) {
            // The type list is rebuilt in full on every 732 reply, so repeated replies do not
            // duplicate entries.
            typelist.clear();
            JSONObject dataJson = JSON.parseObject(jb.getString("data"));
            JSONArray array = JSON.parseArray(dataJson.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int x = 0; x < array.size(); x++) {
                    JSONObject data = JSON.parseObject(array.get(x).toString());
                    if (data != null) {
                        FollowUpWordsType type1 = new FollowUpWordsType();
                        type1.id = data.getIntValue("id");
                        type1.name = data.getString("name");
                        typelist.add(type1);
                    }
                }
            }
        } else if (type == 20872) {
            // The toast text comes from the raw reply; "Follow" is then posted to EventBus
            // subscribers before page 1 is reloaded.
            JSONObject timeJson = JSON.parseObject(result);
            ToastUtils.showShortToast(MoreCommonWordsActivity.this, timeJson.getString("msg"));
            EventBus.getDefault().post("Follow");
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Same rollback as for a non-200 status, so a transport failure on pull-up does not skip a
        // page.
        if (type == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.added_words:
                Intent intent = new Intent(this,MoreAddCommonLanguageActivity.class);
                intent.putExtra("typeData",0);
                intent.putExtra("typeId",typeId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent only carries the tapped phrase's remark back as "name"; result code 293 is
        // what the calling screen receives before this screen closes.
        Intent intent = new Intent(this,MoreCommonWordsActivity.class);
        intent.putExtra("name",wordslist.get(position).remark);
        setResult(293,intent);
        finish();
    }
    public void onEventMainThread(ArrayList<FollowUpWords> list) {
        // Copies the posted list into wordslist instead of swapping the reference, so the adapter
        // keeps pointing at the list it was built with; pageIndex is left unchanged.
        wordslist.clear();
        wordslist.addAll(list);

        // If no adapter exists yet, one is built around wordslist and attached once the list view
        // is present.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new FollowUpWordEditAdapter(MoreCommonWordsActivity.this,
                    wordslist);
            if (mListScroll != null) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }
    public void onEventMainThread(String str) {
        // Only "More" triggers a reload of page 1 followed by a "Follow" post; other strings are
        // ignored.
        if (str.equals("More")) {
            pageIndex = 1;
            getData();
            EventBus.getDefault().post("Follow");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
