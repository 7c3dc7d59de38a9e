/*
 * Shows a pageable, swipe-editable list of saved reply phrases for the type id passed in the
 * launch intent, and hands a tapped phrase back to the caller as "name" with result code 293.
 * onCreate registers with EventBus and calls init. init wires pull-to-refresh, the adapter and the
 * swipe menu, then sends the list request (code 355) and the type request (code 732). Every
 * response returns through onSuccess or onFailure, which branch on the request code. The shared
 * pageIndex decides whether a 355 response replaces or extends wordslist, while deletes and "More"
 * events reload from page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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

public class MoreCommonWordsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read from the intent extra "typeId" (0 if absent); sent as both type and fromtype in the
     * list request and forwarded to the add and edit screen.
     */
    private int typeId; // 链接传值
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListScroll;
    private LinearLayout mAddedLl;
    /**
     * Backing list handed to mAdapter by reference; click positions index straight into it, so
     * every change is followed by notifyDataSetChanged.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
    /**
     * Rebuilt in full from each 732 response.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();
    /**
     * One-based page of the latest list request; a response while it is 1 replaces wordslist
     * instead of appending.
     */
    private int pageIndex = 1;
    private FollowUpWordEditAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeId = getIntent().getIntExtra("typeId", 0);
        // Must precede any post this screen should see; both onEventMainThread methods receive
        // events only while registered, and onDestroy unregisters.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        init();
    }

    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_words);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_words);
        mListScroll = (SideslipListView) findViewById(R.id.listviewscroll_view);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        // Mode.BOTH enables the pull-down refresh and the pull-up load-more handled just below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Back to page 1 so onSuccess clears wordslist before adding the fresh first page.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up increases the page even when the request later returns no rows, so the
                // next pull asks for the page after that. A failed request steps it back in onFailure.
                pageIndex += 1;
                getData();
            }
        });
        mAddedLl.setOnClickListener(this);
        mAdapter = new FollowUpWordEditAdapter(this, wordslist);
        mListScroll.setAdapter(mAdapter);
        // The adapter's own callback does the same as onItemClick: return the row's remark as
        // "name" with code 293 and close.
        mAdapter.setOnFollowCliok(new FollowUpWordEditAdapter.OnFollowCliok() {
            @Override
            public void click(int position) {
                Intent intent = new Intent();
                intent.putExtra("name", wordslist.get(position).remark);
                setResult(293, intent);
                finish();
            }
        });
        mListScroll.setOnItemClickListener(this);
        initSwipeMenu();
        // The two requests run side by side and onSuccess routes them by code, so their answer
        // order does not matter; whichever arrives first hides the loading dialog that getData
        // showed.
        getData();
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
    }

    private void getData() {// 初始化列表数据
        setLoadingDiaLog(true);
        // Example: typeId 5 and pageIndex 2 ask for ...&type=5&fromtype=5, page 2 of
        // Config.pageSize rows, answered under code 355.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&type=" + typeId + "&fromtype=" + typeId, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * Each row gets two 70dp buttons, edit then delete; the order they are added fixes the index
     * seen in onMenuItemClick.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {// 滑动按键
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(250, 144, 22)));
                item.setWidth(Utils.dp2px(MoreCommonWordsActivity.this, 70));
                item.setTitle("编辑");
                item.setTitleSize(15);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(255, 61, 62)));
                item1.setWidth(Utils.dp2px(MoreCommonWordsActivity.this, 70));
                item1.setTitle("删除");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        mListScroll.setMenuCreator(creator);
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index 0 is the first button added (edit); any other index is delete.
                if (index == 0) {// 编辑
                    Intent intent = new Intent(MoreCommonWordsActivity.this, MoreAddCommonLanguageActivity.class);
                    // typeData 1 with the row id opens the add screen in edit mode; the add paths
                    // send typeData 0 and no id.
                    intent.putExtra("typeData", 1);
                    intent.putExtra("id", wordslist.get(position).id);
                    intent.putExtra("typeId", typeId);
                    startActivity(intent);
                } else {// 删除
                    new AlertDialog(MoreCommonWordsActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该常用语？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // The id goes in the query string with an empty POST body; the reply
                            // comes back under code 20872.
                            _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr=" + wordslist.get(position).id, 20872, new HashMap<String, Object>(), MoreCommonWordsActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "常用语";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, MoreAddCommonLanguageActivity.class);
        intent.putExtra("typeData", 0);
        intent.putExtra("typeId", typeId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Cleared first for every response, whatever its code or status, so neither the dialog nor
        // the refresh indicator stays up.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (requestCode == 355) {
                // Later pages append: page 1 with 10 rows then page 2 with 4 rows leaves 14
                // entries.
                if (pageIndex == 1) {
                    wordslist.clear();
                }
                // Rows sit inside the "data" object; an empty rows array adds nothing, but on page
                // 1 the list has already been cleared, so it shows empty.
                JSONArray arry = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
                if (arry != null && arry.size() > 0) {
                    for (int i = 0; i < arry.size(); i++) {
                        // Each element is re-parsed from its string form; elements that parse to
                        // null are skipped.
                        JSONObject childJson = JSON.parseObject(arry.get(i).toString());
                        if (childJson != null) {
                            FollowUpWords wordsbean = new FollowUpWords();
                            wordsbean.id = childJson.getIntValue("id");
                            wordsbean.remark = childJson.getString("remark");
                            wordsbean.isDel = childJson.getIntValue("isDel");
                            wordslist.add(wordsbean);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (requestCode == 732) {
                // The type list is not paged and is replaced whole on each answer.
                typelist.clear();
                JSONArray arry = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
                if (arry != null && arry.size() > 0) {
                    for (int i = 0; i < arry.size(); i++) {
                        JSONObject childJson = JSON.parseObject(arry.get(i).toString());
                        if (childJson != null) {
                            FollowUpWordsType wordsbean = new FollowUpWordsType();
                            wordsbean.id = childJson.getIntValue("id");
                            wordsbean.name = childJson.getString("name");
                            typelist.add(wordsbean);
                        }
                    }
                }
            } else if (requestCode == 20872) {
                // The message is parsed from the raw result again rather than from object.
                // "Follow" is posted so other listeners refresh, then the list is
                // reloaded.
                ToastUtils.showShortToast(this, JSON.parseObject(result).getString("msg"));
                EventBus.getDefault().post("Follow");
                // pageIndex is reset here, so after a delete the list is reloaded from page 1.
                pageIndex = 1;
                getData();
            }
        } else {
            // Any non-200 status, for any request code, shows the server message and leaves the
            // lists unchanged.
            DialogBox.alert(this, object.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request past page 1 steps back: pageIndex 3 fails, becomes 2, and the
        // next pull-up asks for 3 again.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.added_words) {//添加常用语
            Intent intent = new Intent(this, MoreAddCommonLanguageActivity.class);
            intent.putExtra("typeData", 0);
            intent.putExtra("typeId", typeId);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent only carries "name" back through setResult; its target class is never
        // started.
        Intent intent = new Intent(this, MoreCommonWordsActivity.class);
        intent.putExtra("name", wordslist.get(position).remark);
        setResult(293, intent);
        finish();
    }

    /**
     * Replaces the whole list with a posted ArrayList. mAdapter is normally built in init, but
     * registration happens before init, so the else branch covers an event arriving earlier.
     */
    public void onEventMainThread(ArrayList<FollowUpWords> list) {
        wordslist.clear();
        wordslist.addAll(list);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new FollowUpWordEditAdapter(this, wordslist);
            mAdapter.setOnFollowCliok(new FollowUpWordEditAdapter.OnFollowCliok() {
                @Override
                public void click(int position) {

                    Intent intent = new Intent();
                    intent.putExtra("name", wordslist.get(position).remark);
                    setResult(293, intent);
                    finish();
                }
            });
            if (mListScroll != null) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 收到 "More" 通知后刷新页面
     */
    public void onEventMainThread(String str) {
        // "Follow", posted here and after a delete, also reaches this method but fails this check,
        // so the repost does not loop back into a reload.
        if (str.equals("More")) {
            pageIndex = 1;
            getData();
            EventBus.getDefault().post("Follow");
        }
    }

}
