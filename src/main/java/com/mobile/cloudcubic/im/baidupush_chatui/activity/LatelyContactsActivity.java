/*
 * Shows the address book: a ListView of chat contacts read from the local ChatDataManager store.
 * Above it sit a header with new-friend and group-chat entries and their pending counts, a search
 * box and a side letter bar. initData rebuilds the shared list field from the store, filtered by
 * the current keyword, and MyAsync then sorts it and notifies the adapter. Badge counts come
 * either from a server response in onSuccess or from EventBus strings in onEventMainThread, which
 * can also trigger a reload. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.mobile.cloudcubic.im.baidupush_chatui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.dbhelper.ChatDataManager;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.im.newchat.activity.AddFriendActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupListActivity;
import com.mobile.cloudcubic.im.newchat.activity.NewFriendActivity;
import com.mobile.cloudcubic.im.newchat.adapter.ImLinkManAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录
 */

public class LatelyContactsActivity extends BaseActivity implements CopyLetterBar.OnLetterChangedListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private SearchView searchView;
    private ListView linkLv;
    /**
     * This is the list the adapter was built with. initData and onSuccess clear it in place rather
     * than replacing it, so the adapter keeps reading this same object.
     */
    private ArrayList<LinkManInfo> list = new ArrayList<>();
    private ImLinkManAdapter adapter;
    private TextView classNameTv;
    private CopyLetterBar mLetterBar;
    private TextView friendCountTv, groupCountTv;
    private RelativeLayout newFriendRela, groupChatRela;
    /**
     * The current search keyword, where an empty value means no filtering. An AddressBook event
     * resets it to empty.
     */
    private String keyWork = "";
    private ImageView nocontentImg;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_address_book);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registering before initData lets refresh events reach onEventMainThread. initView must
        // run before initData, because initData uses nocontentImg and the adapter that initView
        // creates.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyWork2) {
                // Strips the query-parameter prefix the search view adds, leaving only the typed
                // keyword. initData keeps only contacts whose name contains it.
                keyWork = keyWork2.replace("&keyword=", "");
                initData();
            }
        });
        linkLv = findViewById(R.id.lv_link_man);

        nocontentImg = findViewById(R.id.nocontent_img);
        // Sizes the empty-state image to full width, with its height taken from Utils.getUISize at
        // factor 0.54.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54));
        nocontentImg.setLayoutParams(imageParams);

        classNameTv = findViewById(R.id.tv_class_name);
        mLetterBar = findViewById(R.id.side_letter_bar);
        // The letter bar shows the touched letter in classNameTv and reports it to
        // onLetterChanged.
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.im_new_chat_address_book_head_view, null);
        friendCountTv = headView.findViewById(R.id.tv_friend_count);
        groupCountTv = headView.findViewById(R.id.tv_group_count);
        newFriendRela = headView.findViewById(R.id.rela_new_friend);
        groupChatRela = headView.findViewById(R.id.rela_group_chat);
        newFriendRela.setOnClickListener(this);
        groupChatRela.setOnClickListener(this);

        adapter = new ImLinkManAdapter(this, list);
        // The header takes ListView position 0, which onItemClick skips.
        linkLv.addHeaderView(headView);
        linkLv.setOnItemClickListener(this);
        linkLv.setAdapter(adapter);
    }

    /**
     * @param eventMsg 通讯录刷新或群申请数量通知
     */
    public void onEventMainThread(String eventMsg) {
        // "AddressBook" clears the search and reloads. A message containing
        // "AddressBookCountNotify" carries the group count after that marker, so
        // "AddressBookCountNotify12" parses to 12.
        if (eventMsg.equals("AddressBook")) {
            keyWork = "";
            initData();
        } else if (eventMsg.contains("AddressBookCountNotify")) {
            try {
                // A non-numeric remainder throws NumberFormatException, which is caught here, and
                // the badge keeps its current state.
                int groupCount = Integer.valueOf(eventMsg.replace("AddressBookCountNotify", ""));
                if (groupCount > 0) {
                    groupCountTv.setVisibility(View.VISIBLE);
                    groupCountTv.setText(groupCount + "");
                    // The badge background follows the digit count: 1 to 9 uses raoit_1, 10 to 99
                    // raoit_2, and 100 and up raoit_3. For example, 42 gets raoit_2, while zero or
                    // a negative count hides the badge.
                    if (groupCount > 9 && groupCount < 100) {
                        groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                    } else if (groupCount > 99) {
                        groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                    } else {
                        groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
                    }
                } else {
                    groupCountTv.setVisibility(View.GONE);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        list.clear();
        List<ContactsMessageList> contactsMessageLists = new ArrayList<>();
        // Copies the stored contacts into a fresh list before iterating.
        contactsMessageLists.addAll(ChatDataManager.findContactByContactsUser(this));
        for (int i = 0; i < contactsMessageLists.size(); i++) {
            LinkManInfo link = new LinkManInfo();
            Message msg = contactsMessageLists.get(i).getMsg();
            // With a keyword set, contacts with no name or whose name lacks the keyword are
            // skipped. With an empty keyword every contact is kept.
            if (keyWork.length() > 0 && (msg.getUserName() == null || !msg.getUserName().contains(keyWork))) {
                continue;
            }
            link.name = msg.getUserName();
            link.nickname = msg.getUserName();
            link.mobile = msg.getUserChatMobile();
            link.headUrl = msg.getPortraitUrl();
            link.id = msg.getContactsId();
            // Every entry gets the same pinyin "A", so PinyinComparator finds them all equal.
            // Collections.sort is stable, so the store's order is kept. eCode is derived from that
            // same value.
            link.pinyin = "A";
            link.eCode = PinyinUtils.getCopyLetter(link.pinyin);
            list.add(link);
        }
        // The empty-state image reflects the filtered result, so a search with no match also shows
        // it.
        if (list.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
        } else {
            nocontentImg.setVisibility(View.GONE);
        }
        // Sorting and notifying happen in MyAsync.onPostExecute, and until then the ListView has
        // not been told the list changed.
        new MyAsync().execute();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_new_friend:
                Intent friendIntent = new Intent(this, NewFriendActivity.class);
                startActivity(friendIntent);
                break;
            case R.id.rela_group_chat:
                Intent groupIntent = new Intent(this, GroupListActivity.class);
                startActivity(groupIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String content, int requestCode) {
        // Any status other than 200 hides the loading dialog, shows the server's msg and returns
        // before the badges are touched.
        JSONObject obj = Utils.jsonIsTrue(content);
        if (obj.getIntValue("status") != 200) {
            setLoadingDiaLog(false);
            DialogBox.alertFins(this, obj.getString("msg"));
            return;
        }
        list.clear();
        // The data field is parsed as its own JSON object holding friendapplycount and
        // groupapplycount. getIntValue yields 0 for a missing key, and 0 hides the badge.
        JSONObject jsonObject = JSON.parseObject(obj.getString("data"));
        int friendCount = jsonObject.getIntValue("friendapplycount");
        if (friendCount > 0) {
            friendCountTv.setVisibility(View.VISIBLE);
            friendCountTv.setText(friendCount + "");
            // Uses the same thresholds as the group badge: 1 to 9, 10 to 99, and 100 and up.
            if (friendCount > 9 && friendCount < 100) {
                friendCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
            } else if (friendCount > 99) {
                friendCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
            } else {
                friendCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
            }
        } else {
            friendCountTv.setVisibility(View.GONE);
        }
        int groupCount = jsonObject.getIntValue("groupapplycount");
        if (groupCount > 0) {
            groupCountTv.setVisibility(View.VISIBLE);
            groupCountTv.setText(groupCount + "");
            if (groupCount > 9 && groupCount < 100) {
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
            } else if (groupCount > 99) {
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
            } else {
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
            }
        } else {
            groupCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivity(intent);
    }



    private class PinyinComparator implements Comparator<LinkManInfo> {
        @Override
        public int compare(LinkManInfo o1, LinkManInfo o2) {
            // Orders entries by String.compareTo on pinyin, which compares UTF-16 code units.
            return o1.pinyin.compareTo(o2.pinyin);
        }
    }

    @Override
    public void onLetterChanged(String letter) {
        // "↑" jumps to position 0, the header. Any other letter scrolls only when the adapter's
        // contain returns true, placing getScrollPosition at the top.
        if (letter.equals("↑")) {
            linkLv.smoothScrollToPosition(0);
        } else {
            if (adapter.contain(letter)) {
                linkLv.smoothScrollToPositionFromTop(adapter.getScrollPosition(), 0);
            }
        }
    }

    class MyAsync extends AsyncTask<Integer, Void, Object> {
        @Override
        protected Object doInBackground(Integer... integers) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // 按照字母表排序
            PinyinComparator pinyinComparator = new PinyinComparator();
            // Sorts the same list the adapter reads, on the main thread, before the adapter is
            // notified.
            Collections.sort(list, pinyinComparator);
            setLoadingDiaLog(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so contact rows start at 1 and position 3 opens list.get(2).
        // The contact's name goes out as "title" and its mobile as "userchatmobile".
        if (position < 1) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PushChatActivity.class);
        intent.putExtra("title", list.get(position - 1).name);
        intent.putExtra("userchatmobile", list.get(position - 1).mobile);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the EventBus subscription made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "通讯录";
    }
}
