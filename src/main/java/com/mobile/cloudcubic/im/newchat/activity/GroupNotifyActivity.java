/*
 * Lists group join applications page by page in a pull-to-refresh scroll view and lets the user
 * accept, reject, or swipe-delete each one. initData fetches page pageIndex (code 732). Accept and
 * reject share code 357, whose success reloads from page 1 and, after an accepted type 3 entry,
 * opens that group's chat. Delete uses code 20872 and removes the row whose apply id matches.
 * Every response passes one status check before dispatch, and each successful accept, reject or
 * delete posts "GroupList" on the EventBus.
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
import com.mobile.cloudcubic.im.newchat.adapter.GroupNotifyAdapter;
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

/**群通知*/
public class GroupNotifyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshScrollView mScrollView;
    private SideslipListView verifyLv;
    private ArrayList<LinkManInfo> list = new ArrayList<LinkManInfo>();
    private GroupNotifyAdapter adapter;
    /**
     * Page counter starting at 1. It is reset to 1 by pull-down and after accept or reject,
     * advanced by pull-up, and rolled back in onFailure.
     */
    private int pageIndex = 1;
    private int deletePosition;
    /**
     * Apply id of the swiped row, read by the 20872 branch to find the row to remove.
     */
    private int deleteId;
    /**
     * Set to 1 by accept and 0 by reject; the shared 357 response reads it to decide whether to
     * open a chat.
     */
    private int isAdd;
    /**
     * Set only by accept, so it is non-null whenever isAdd is 1 in the 357 branch.
     */
    private LinkManInfo groupInfo=null;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_group_notify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/friends/newfriend.ashx?action=applylist&type=1", pageIndex, Config.pageSize,
                732, this);
    }

    private void initView(){

        mScrollView=findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pull down reloads page 1 and pull up loads the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        verifyLv=findViewById(R.id.lv_verify);
        ScrollConstants.setListViewEmpty(verifyLv,this);
        initSwipeMenu();
        adapter=new GroupNotifyAdapter(this,list);
        adapter.setGroupNotifyOperation(new GroupNotifyAdapter.GroupNotifyOperation() {
            @Override
            public void add(int position) {
                // The row is kept before the request because the 357 response reloads page 1,
                // which clears the list.
                groupInfo=list.get(position);
                isAdd=1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=acceptgroup&applyid="+list.get(position).id,
                        357, GroupNotifyActivity.this);
            }

            @Override
            public void reject(int position) {
                isAdd=0;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=rejectapplygroup&applyid="+list.get(position).id,
                        357, GroupNotifyActivity.this);
            }
        });
        verifyLv.setAdapter(adapter);

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped on every response, including accept, reject and delete,
        // which did not start it.
        mScrollView.onRefreshComplete();
        JSONObject jsonObj = Utils.jsonIsTrue(response);
        // A non-200 status ends handling here for every request code, so none of the branches
        // below run.
        if (jsonObj.getIntValue("status") != 200) {
            setLoadingDiaLog(false);
            DialogBox.alert(this, jsonObj.getString("msg"));
            return;
        }
        if (requestCode == 732) {//获取申请
            // Page 1 replaces the rows and later pages append. For example, a pull-down sets page
            // 1 and clears the list, then a pull-up asks for page 2 and adds its rows after them.
            if (pageIndex == 1) {
                list.clear();
            }
            JSONObject json = JSON.parseObject(jsonObj.getString("data"));
            JSONArray jsArray = json.getJSONArray("rows");
            // With absent or empty rows the adapter is still notified, so a cleared first page
            // shows as empty.
            if (jsArray != null && jsArray.size() > 0) {
                JSONObject ite = null;
                for (int i = 0, size = jsArray.size(); i < size; i++) {
                    ite = jsArray.getJSONObject(i);
                    LinkManInfo info = new LinkManInfo();
                    // applyid is stored as id; accept, reject and delete all send it back as
                    // applyid.
                    info.id=ite.getIntValue("applyid");
                    info.type=ite.getIntValue("type");
                    info.name=ite.getString("realname");
                    info.groupId=ite.getString("groupid");
                    info.groupName=ite.getString("groupName");
                    info.mobile=ite.getString("username");
                    info.introduce=ite.getString("message");
                    info.headUrl=ite.getString("avatars");
                    info.statusStr=ite.getString("statusStr");
                    info.requestStatus=ite.getIntValue("status");
                    info.isEdit=ite.getIntValue("isEdit");
                    list.add(info);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 20872) {//删除群申请
            // The row is found by the id captured at swipe time, so a reload finishing in between
            // cannot shift it to a different row.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == deleteId) {
                    list.remove(i);
                    break;
                }
            }
            ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post("GroupList");
        }else if (requestCode == 357){
            ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
            // After accept or reject the list reloads from page 1 rather than changing one row
            // locally.
            pageIndex = 1;
            initData();
            EventBus.getDefault().post("GroupList");
            if (isAdd==1){
                try {
                    // Only type 3 entries open the group chat. Any exception while building or
                    // starting it is caught and printed, and the toast and reload already started
                    // are unaffected.
                    if (groupInfo.type==3){
                        ConversationInfo mConversationInfo = new ConversationInfo();
                        mConversationInfo.setGroup(true);
                        mConversationInfo.setId(groupInfo.groupId+"");
                        mConversationInfo.setTitle(groupInfo.groupName);
                        TUIConversationUtils.startChatActivity(mConversationInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list loads past page 1 are rolled back. For example, a failed pull-up from page 2
        // to 3 returns pageIndex to 2.
        if (requestCode == 732 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "群通知";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // pageIndex is advanced before the request and is rolled back in onFailure, so a failed
        // load-more asks for the same page on the next pull.
        pageIndex++;
        initData();
    }

    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(
                        getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // One red 60 dp "删除" item per row; the click handler ignores the item index.
                item.setWidth(Utils.dp2px(GroupNotifyActivity.this, 60));
                item.setTitle("删除");
                item.setTitleSize(14);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        verifyLv.setMenuCreator(creator);

        verifyLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                setLoadingDiaLog(true);
                deletePosition = position;
                // Captured together with the request so the delete response can find the row by id
                // rather than by position.
                deleteId = list.get(position).id;
                _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=deleteapply&applyid="+list.get(position).id,
                        20872, GroupNotifyActivity.this);
                return false;
            }
        });
    }

}
