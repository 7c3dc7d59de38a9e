/*
 * Shows a paged list of incoming friend applications from the server and lets the user accept,
 * reject or swipe-delete each one. Every request carries a tag that onSuccess switches on: 732
 * loads a page into list, 357 answers an accept or reject and then reloads from page one, and
 * 20872 answers a delete by removing that row locally. pageIndex is shared by the pull callbacks,
 * initData and both result handlers, so a pull-down resets it to 1 and a pull-up moves it forward.
 * Accept, reject and delete all post an "AddressBook" string on EventBus, and accepting an
 * application of type 2 then opens a one-to-one chat with that user.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mobile.cloudcubic.im.newchat.adapter.ImNewFriendAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class NewFriendActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView mScrollView;
    private SideslipListView newFriendLv;
    private ImNewFriendAdapter adapter;
    /**
     * Backing list shared with the adapter. Only a page-1 response clears it and later pages are
     * appended, so the adapter has to be notified after each change.
     */
    private ArrayList<LinkManInfo> list = new ArrayList<>();
    /**
     * 1-based page number sent with each list request and read again in onSuccess and onFailure.
     */
    private int pageIndex = 1;
    private int deletePosition;
    private int deleteId;
    /**
     * Set to 1 by add and 0 by reject before the shared 357 request, so the 357 handler can tell
     * which one answered.
     */
    private int isAdd;
    /**
     * The application being accepted. Only add sets it, and the 357 handler reads its type,
     * mobile, name and headUrl.
     */
    private LinkManInfo groupInfo = null;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_new_friend);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        // initView has to run first, because the response handlers use mScrollView and adapter.
        initView();
        initData();
    }

    private void initData() {
        setLoadingDiaLog(true);
        String url = "/mobileHandle/friends/newfriend.ashx?action=applylist&type=2";
        // Asks for page pageIndex of Config.pageSize rows. The answer comes back to onSuccess or
        // onFailure with tag 732.
        _Volley().volleyStringRequest_GET_PAGE(url,pageIndex, Config.pageSize,732,this);
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down and pull-up, which drive onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        newFriendLv = findViewById(R.id.lv_new_friend);
        ScrollConstants.setListViewEmpty(newFriendLv, this);
        initSwipeMenu();
        adapter = new ImNewFriendAdapter(this,list);
        adapter.setNewFriendOperation(new ImNewFriendAdapter.NewFriendOperation() {

            @Override
            public void add(int position) {
                // The entry itself is kept, not the position, because the 357 handler reloads the
                // list before it reads these fields.
                groupInfo = list.get(position);
                isAdd = 1;
                setLoadingDiaLog(true);
                // Accept and reject share tag 357, so isAdd is what tells their responses apart.
                _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=acceptfriendapply&applyid="+list.get(position).id,357,NewFriendActivity.this);
            }

            @Override
            public void reject(int position) {
                isAdd = 0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=rejectfriendapply&applyid="+list.get(position).id,357,NewFriendActivity.this);
            }
        });
        newFriendLv.setAdapter(adapter);
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // This runs for error responses too, so the pull indicator stops whatever the status.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            if(flag == 732){
                // Only a first-page response clears the list. With pageIndex 3, for example, the
                // rows are appended after the two pages already shown.
                if(pageIndex == 1) {
                    list.clear();
                }
                // data holds a JSON string, so it is parsed a second time to reach rows.
                JSONArray array = JSON.parseObject(jsonObject.getString("data")).getJSONArray("rows");
                // A missing or empty rows array leaves the list as it was, so a pull-up past the
                // last page adds nothing.
                if(array!=null&&array.size()>0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        LinkManInfo linkManInfo = new LinkManInfo();
                        // applyid is stored as id, and that is the value the accept, reject and
                        // delete requests send back.
                        linkManInfo.id = object.getIntValue("applyid");
                        linkManInfo.name = object.getString("realname");
                        linkManInfo.type = object.getIntValue("type");
                        linkManInfo.mobile = object.getString("username");
                        linkManInfo.introduce = object.getString("message");
                        linkManInfo.headUrl = object.getString("avatars");
                        linkManInfo.statusStr = object.getString("statusStr");
                        linkManInfo.requestStatus = object.getIntValue("status");
                        linkManInfo.isEdit = object.getIntValue("isEdit");
                        list.add(linkManInfo);
                    }
                }
            }else if(flag == 20872){
                // The row is found by the id captured when the swipe item was tapped, so a reload
                // before this response arrives cannot shift it to a different row.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id == deleteId) {
                        list.remove(i);
                        break;
                    }
                }
                EventBus.getDefault().post("AddressBook");
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            } else if (flag == 357) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // The list is reloaded from page 1 so that it matches the server after the answer.
                pageIndex = 1;
                initData();
                EventBus.getDefault().post("AddressBook");
                if(isAdd == 1) {
                    try {
                        // Only type 2 opens a chat. The conversation id is "C2C_" plus the
                        // applicant's username, so the username alice gives C2C_alice.
                        if(groupInfo.type == 2) {
                            ConversationInfo info = new ConversationInfo();
                            info.setGroup(false);
                            info.setId(groupInfo.mobile);
                            info.setTitle(groupInfo.name);
                            info.setIconPath(groupInfo.headUrl);
                            String conversationId = "C2C_" + groupInfo.mobile;
                            info.setConversationId(conversationId);
                            TUIConversationUtils.startChatActivity(info);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // A non-200 status shows the server's msg in a dialog and returns before
            // notifyDataSetChanged, so the list stays as it was.
            setLoadingDiaLog(false);
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        // Reached for every 200 response, including 357, whose reload has not arrived yet; the
        // later 732 response notifies again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int falg) {
        // A failed 357 or 20872 request leaves pageIndex alone, and pageIndex never goes below 1
        // here.
        if (falg == 732 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "新的朋友";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Going back to page 1 makes the 732 response clear the list before it adds rows.
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // If the load for this page fails, onFailure steps pageIndex back so the next pull-up
        // asks for the same page again.
        pageIndex++;
        initData();
    }

    //esList侧滑效果初始化
    private void initSwipeMenu() {
        // Each row gets one delete item, 60dp wide on a red background, with white title text of
        // size 14.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            //创建侧滑菜单
            private void createMenu(SwipeMenu menu) {
                //创建一个key滑出选项
                SwipeMenuItem erpMenuItemOne = new SwipeMenuItem(
                        getApplicationContext());
                erpMenuItemOne.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                erpMenuItemOne.setWidth(Utils.dp2px(NewFriendActivity.this, 60));
                erpMenuItemOne.setTitle("删除");
                erpMenuItemOne.setTitleSize(14);
                erpMenuItemOne.setTitleColor(Color.WHITE);
                menu.addMenuItem(erpMenuItemOne);
            }
        };
        newFriendLv.setMenuCreator(creator);
        newFriendLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                //监听滑出菜单，根据点击的位置进行相应操作
                setLoadingDiaLog(true);
                // Saved for the 20872 response, which removes this row by its id.
                deletePosition = position;
                deleteId = list.get(position).id;
                // The stored id is sent as applyid, and the response comes back under tag 20872.
                _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=deleteapply&applyid="+list.get(position).id,20872,NewFriendActivity.this);
                return false;
            }
        });
    }
}
