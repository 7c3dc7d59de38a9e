/*
 * Shows a group's members as a pinyin-sorted contact list with a search box and a letter side bar,
 * and in edit mode adds a swipe action that removes a member. onCreate reads the group id and edit
 * flag from the intent and loads the members, and onSuccess then dispatches on the request code. A
 * list load rebuilds and sorts the rows, a removal (20872) drops the swiped row and tells other
 * screens, and a friend-detail lookup (357) opens either a private conversation setting or a user
 * info screen. The shared list backs the adapter. deletePosition and mobile carry the touched row
 * from the gesture to the matching response.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.im.newchat.adapter.ImLinkManAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**群成员*/
public class GroupMemberActivity extends BaseActivity implements CopyLetterBar.OnLetterChangedListener,AdapterView.OnItemClickListener {

    /**
     * The adapter is built on this same instance, so every change happens in place (clear, add,
     * remove) and the field is never reassigned.
     */
    private ArrayList<LinkManInfo> list = new ArrayList<LinkManInfo>();
    private ImLinkManAdapter adapter;
    private SideslipListViewScroll linkLv;
    private CopyLetterBar mLetterBar;
    private TextView classNameTv;
    private String titleStr;
    private SearchView searchView;
    /**
     * Search text posted with every member request; the search box sets it with any "&keyword="
     * part removed.
     */
    private String keywords="";
    /**
     * Only the value 1 installs the swipe removal menu; the default 0 from a missing extra leaves
     * it off.
     */
    private int isEdit;
    private String groupId;
    /**
     * List index of the swiped row, recorded when the menu item is tapped and used when the
     * removal response arrives.
     */
    private int deletePosition;//删除的对象

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_group_member);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        groupId=getIntent().getStringExtra("id");
        isEdit=getIntent().getIntExtra("isEdit",0);
        titleStr="群成员";
        setTitleContent(titleStr);
        initData();
        initView();
        // Without this menu the list is read-only; tapping a row still opens the member's details.
        if (isEdit==1){
            initSwipeMenu();
        }
    }

    private void initView(){
        searchView=findViewById(R.id.search_view);
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // For example a key of "&keyword=Li" becomes "Li"; the whole member list is then
                // fetched again with that filter.
                keywords = key.replace("&keyword=", "");
                initData();
            }
        });
        linkLv=findViewById(R.id.lv_link_man);
        ScrollConstants.setListViewEmpty(linkLv,this);

        classNameTv = findViewById(R.id.tv_class_name);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(this);
        adapter=new ImLinkManAdapter(this,list);
        linkLv.setAdapter(adapter);
        linkLv.setOnItemClickListener(this);
    }

    private void initData() {
        setLoadingDiaLog(true);
        Map<String, String> parmarsMap = new HashMap<String, String>();
        parmarsMap.put("keywords", keywords);
        // pageSize=9999 fetches all members in one page, so there is no paging; code 732 is
        // handled by the final else branch of onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/friends/newgroup.ashx?action=getmemberuser&pageSize=9999&groupid="+groupId,
                732, parmarsMap, this);
    }

    /**
     * 得到中文拼音
     */
    private String getPingYin(String inputString) {
        // The returned spelling is the sort key for the list and the source of each row's section
        // letter.
        return CharacterParser.getInstance().getSelling(inputString);
    }

    /**
     * Orders rows by String.compareTo on the pinyin, which compares UTF-16 code units, so
     * uppercase letters sort before lowercase ones.
     */
    private class PinyinComparator implements Comparator<LinkManInfo> {
        @Override
        public int compare(LinkManInfo o1, LinkManInfo o2) {
            return o1.pinyin.compareTo(o2.pinyin);
        }
    }

    /**
     * doInBackground does nothing. All the work is in onPostExecute on the UI thread: hide the
     * loading dialog, sort the list, then notify the adapter. It runs after each list change that
     * needs re-sorting.
     */
    class MyAsync extends AsyncTask<Integer, Void, Object> {

        @Override
        protected Object doInBackground(Integer... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            setLoadingDiaLog(false);
            PinyinComparator pinyin = new PinyinComparator();
            Collections.sort(list, pinyin);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObj = Utils.jsonIsTrue(response);

        // 20872 is a removal, 357 a friend-detail lookup, and any other code, including the 732
        // list load, falls into the last branch.
        if (requestCode == 20872) {//移除群成员
            if (jsonObj.getIntValue("status") == 200) {
                // The row is removed by the index saved at swipe time; the list is then re-sorted
                // and redrawn by MyAsync.
                list.remove(deletePosition);
                ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
                new MyAsync().execute();
                // A broadcast and an EventBus event both go out so that group detail and group
                // info screens can refresh their member data.
                BRConstants.sendBroadcastActivity(this, "GroupDetails");
                EventBus.getDefault().post("GroupInfo");
            }else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        } else if (requestCode == 357) {//获取朋友详细
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(jsonObj.getString("data"));
                int isfiend = json.getIntValue("isfriend");
                // isfriend 1 opens the conversation setting page through a view intent. Its URI is
                // built from the Rong base URL with the path conversationSetting/PRIVATE and
                // targetId set to the tapped account. Any other value opens UserInfoActivity with
                // the returned profile fields.
                if (isfiend == 1) {
                    Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon().appendPath("conversationSetting")
                            .appendPath("PRIVATE").appendQueryParameter("boolea", "2")
                            .appendQueryParameter("targetId", mobile).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("headUrl", json.getString("avatars"));
                    intent.putExtra("name", json.getString("realname"));
                    intent.putExtra("isfriend", isfiend);
                    intent.putExtra("secusername", json.getString("secusername"));
                    startActivity(intent);
                }
            } else {
                DialogBox.alert(this, jsonObj.getString("msg"));
            }
        }else {
            if (jsonObj.getIntValue("status") == 200) {
                // Clearing first makes a search result replace the previous rows rather than
                // append to them.
                list.clear();
                JSONObject json =  JSON.parseObject(jsonObj.getString("data"));
                JSONArray jsArray = json.getJSONArray("rows");
                // When "rows" is absent, the list has already been cleared and the adapter is
                // notified directly so the old rows are removed.
                if (jsArray != null) {
                    int size = jsArray.size();
                    JSONObject ite = null;
                    for (int i = 0; i < size; i++) {
                        ite = jsArray.getJSONObject(i);
                        LinkManInfo info = new LinkManInfo();
                        info.headUrl=ite.getString("avatars");
                        info.name=ite.getString("realName");
                        info.mobile=ite.getString("account");
                        info.firstName=ite.getString("firstName");
                        info.backcolor=ite.getString("backcolor");
                        info.membertype=ite.getIntValue("membertype");
                        // The pinyin comes from the display name, and the section letter comes
                        // from that pinyin, so a nameless member sorts by whatever getSelling
                        // returns for it.
                        info.pinyin = getPingYin(info.name);
                        info.eCode = PinyinUtils.getCopyLetter(info.pinyin);
                        list.add(info);
                    }
                    // The sort runs in onPostExecute on the UI thread, just before the adapter is
                    // notified.
                    new MyAsync().execute();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed list load uses alertFins, while the other two requests use alert.
                DialogBox.alertFins(this, jsonObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return titleStr;
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onLetterChanged(String letter) {
        // "↑" always scrolls to the top. Any other letter scrolls only when the adapter reports
        // containing it, and getScrollPosition is read right after contain.
        if (letter.equals("↑")) {
            linkLv.smoothScrollToPosition(0);
            return;
        }
        boolean flag = adapter.contain(letter);
        if (flag) {
            linkLv.smoothScrollToPositionFromTop(adapter.getScrollPosition(), 0);
        }
    }

    /**
     * Holds the tapped member's account between the click and the 357 response, which reads it to
     * open the next screen.
     */
    private String mobile="";
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击事件
        mobile=list.get(position).mobile;
        // This request goes through HttpClientManager rather than _Volley and shows no loading
        // dialog; the response is routed to the 357 branch.
        HttpClientManager.getInstance().volleyRequest_GET(
                "/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v="+"1.1"+"&username=" + list.get(position).mobile, 357, this);
    }



    private void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // One red item, 90 dp wide, is added to each row's swipe menu; its index is not
                // checked in the click handler.
                SwipeMenuItem item = new SwipeMenuItem(
                        getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                item.setWidth(Utils.dp2px(GroupMemberActivity.this, 90));
                item.setTitle("移除群员");
                item.setTitleSize(14);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        linkLv.setMenuCreator(creator);

        linkLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                setLoadingDiaLog(true);
                // The index must be saved before the request, because onSuccess removes the row at
                // this position when status is 200.
                deletePosition = position;
                Map<String, String> parmarsMap = new HashMap<String, String>();
                // accountlist carries only the swiped member's account, so each swipe removes one
                // member.
                parmarsMap.put("accountlist", list.get(position).mobile);
                _Volley().volleyStringRequest_POST("/mobileHandle/friends/newgroup.ashx?action=killuser&groupid="+groupId,
                        20872, parmarsMap, GroupMemberActivity.this);
                return false;
            }
        });
    }
}
