/*
 * Loads a contact list from the server, sorts it by pinyin and shows it under a header that holds
 * new-friend and group-application badges, with a side letter bar for jumping through the list.
 * Every load goes through initData, which posts the current search keyword. onSuccess updates both
 * badges, builds a fresh row list and hands it to MyAsync, whose onPostExecute swaps the rows into
 * the list shared with the adapter and closes the loading dialog. EventBus strings trigger a
 * reload or set the group badge, and tapping a contact opens a one-to-one chat through the Tencent
 * conversation kit.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FriendListNewsActivity extends BaseActivity implements  CopyLetterBar.OnLetterChangedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout groupChatRela;
    private ListView linkLv;
    private ImageView nocontentImg;
    /**
     * Backing list shared with the adapter and indexed by onItemClick; its contents are replaced
     * only in MyAsync.onPostExecute, never the instance itself.
     */
    private ArrayList<LinkManInfo> list = new ArrayList<>();
    private ImLinkManAdapter adapter;
    private TextView classNameTv;
    private CopyLetterBar mLetterBar;
    /**
     * Keyword sent as "keywords" with every request; the search box sets it and the "AddressBook"
     * event resets it to empty.
     */
    private String keyWork = "";

    private TextView friendCountTv, groupCountTv;
    private SearchView searchView;
    private RelativeLayout newFriendRela;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.im_new_chat_address_book);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SysApplication.getInstance().addActivity(this);

        // Registered before the first load so onEventMainThread can receive reload and badge
        // events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        setOperationContent("添加");
        initView();
        initData();
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                // The search view can hand back the key with an "&keyword=" prefix; stripping it
                // leaves the bare text, e.g. "&keyword=li" becomes "li".
                keyWork = key.replace("&keyword=", "");
                initData();
            }
        });

        linkLv = (ListView) findViewById(R.id.lv_link_man);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        nocontentImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(this,0.54)));
        classNameTv = (TextView) findViewById(R.id.tv_class_name);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.im_new_chat_address_book_head_view, null);
        friendCountTv = (TextView) headView.findViewById(R.id.tv_friend_count);
        groupCountTv = (TextView) headView.findViewById(R.id.tv_group_count);
        newFriendRela = (RelativeLayout) headView.findViewById(R.id.rela_new_friend);
        groupChatRela = (RelativeLayout) headView.findViewById(R.id.rela_group_chat);
        newFriendRela.setOnClickListener(this);
        groupChatRela.setOnClickListener(this);

        adapter = new ImLinkManAdapter(this, list);

        // The header goes in before setAdapter, as ListView requires on older platform versions.
        linkLv.addHeaderView(headView);
        linkLv.setOnItemClickListener(this);
        linkLv.setAdapter(adapter);
    }

    /**
     * EventBus handler for String events on the main thread. "AddressBook" clears the search and
     * reloads. Any string containing "AddressBookCountNotify" carries the group-application count
     * as its remainder, e.g. "AddressBookCountNotify12" gives 12. Any other string is ignored.
     */
    public void onEventMainThread(String s) {
        if (s.equals("AddressBook")) {
            keyWork="";
            initData();
        }else if (s.contains("AddressBookCountNotify")) {
            try {
                // A remainder that is not an integer, including an empty one, throws
                // NumberFormatException; it is caught below and the badge is left as it was.
                int n= Integer.valueOf(s.replace("AddressBookCountNotify",""));
                if (n > 0) {
                    groupCountTv.setVisibility(View.VISIBLE);
                    groupCountTv.setText(n + "");
                    // The badge background depends on digit count: 1–9 uses raoit_1, 10–99 uses
                    // raoit_2, and 100 or more uses raoit_3.
                    if (n > 9 && n < 100)
                        groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
                    else if (n > 99)
                        groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
                    else
                        groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
                } else {
                    groupCountTv.setVisibility(View.GONE);
                }
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }catch (Resources.NotFoundException ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading dialog and posts the keyword with pageSize=9999, so all matches come back
     * in one page. The reply arrives in onSuccess or onFailure; onSuccess does not check the
     * request id 732.
     */
    private void initData() {
        setLoadingDiaLog(true);
        Map<String, String> maps = new HashMap<>();
        maps.put("keywords",keyWork);
        _Volley().volleyStringRequest_POST("/mobileHandle/friends/newfriend.ashx?action=contact&pageSize=9999", 732, maps, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_new_friend:
                startActivity(new Intent(this,NewFriendActivity.class));
                break;
            case R.id.rela_group_chat:
                startActivity(new Intent(this, GroupListActivity.class));
                break;
        }
    }

    private String getPingYin(String inputString) {
        return CharacterParser.getInstance().getSelling(inputString);
    }

    @Override
    public void onSuccess(String result, int id) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // The dialog has to close here because the sort task, which closes it on success, never
        // starts on this path.
        if (jsonObject.getIntValue("status") != 200) {
            setLoadingDiaLog(false);
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }

        // Rows are parsed into a fresh list, so a failed status leaves the previous list on screen,
        // while a success fully replaces it.
        ArrayList<LinkManInfo> rows = new ArrayList<>();
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));

        // Same badge rule as the group count, e.g. 5 uses raoit_1 and 42 uses raoit_2; zero or
        // below hides the badge.
        int n = data.getIntValue("friendapplycount");//联系人新的好友申请数量
        if (n > 0) {
            friendCountTv.setVisibility(View.VISIBLE);
            friendCountTv.setText(n + "");
            if (n > 9 && n < 100)
                friendCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
            else if (n > 99)
                friendCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
            else
                friendCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
        } else {
            friendCountTv.setVisibility(View.GONE);
        }
        // This badge is also set by the "AddressBookCountNotify" event, so whichever of the two
        // arrives last is what the badge shows.
        int i = data.getIntValue("groupapplycount");//联系人群入群申请数量
        if (i > 0) {
            groupCountTv.setVisibility(View.VISIBLE);
            groupCountTv.setText(i + "");
            if (i > 9 && i < 100)
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_2));
            else if (i > 99)
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_3));
            else
                groupCountTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.raoit_1));
        } else {
            groupCountTv.setVisibility(View.GONE);
        }

        JSONArray rowsData = data.getJSONArray("rows");
        // A missing or empty "rows" array leaves rows empty; the empty-state image then shows, and
        // the list is cleared once the task runs.
        if (rowsData != null && rowsData.size() > 0) {
            for (int index = 0; index < rowsData.size(); index++) {
                JSONObject item = rowsData.getJSONObject(index);
                LinkManInfo linkManInfo = new LinkManInfo();
                linkManInfo.name = item.getString("realname");
                linkManInfo.nickname = item.getString("nickname");
                linkManInfo.mobile = item.getString("username");
                linkManInfo.headUrl = item.getString("avatars");
                linkManInfo.id = item.getIntValue("id");
                // The pinyin of the real name decides the sort order, and eCode is derived from
                // that pinyin.
                linkManInfo.pinyin = getPingYin(linkManInfo.name);
                linkManInfo.eCode = PinyinUtils.getCopyLetter(linkManInfo.pinyin);
                rows.add(linkManInfo);
            }
        }
        // The empty-state image is toggled right away, before the sorted rows reach the adapter.
        if (rows.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
        } else {
            nocontentImg.setVisibility(View.GONE);
        }
        // The shown list is replaced and the adapter notified only when the sort finishes, so the
        // loading dialog stays up until onPostExecute.
        MyAsync task = new MyAsync();
        task.rows = rows;
        task.execute();
    }

    @Override
    public void onFailure(Object result, int id) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected String setTitleString() {
        return "通讯录";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        startActivity(new Intent(this, AddFriendActivity.class));
    }

    /**
     * "↑" scrolls to position 0, which is the header. For any other letter the list scrolls only
     * if adapter.contain reports a match, and the target is whatever adapter.getScrollPosition
     * returns; letters with no match leave the list where it is.
     */
    @Override
    public void onLetterChanged(String letter) {
        if (letter.equals("↑")) {
            linkLv.smoothScrollToPosition(0);
        } else {
            if (adapter.contain(letter)) {
                int sp = adapter.getScrollPosition();
                linkLv.smoothScrollToPositionFromTop(sp, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list has a header view, so item positions are shifted by one
        if (i < 1) return;
        // Builds a one-to-one conversation: the id is the "username" value, the title is the
        // nickname, and the conversation id is "C2C_" plus the numeric id, e.g. id 57 gives
        // "C2C_57".
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setGroup(false);
        conversationInfo.setId(list.get(i-1).mobile);
        conversationInfo.setTitle(list.get(i-1).nickname);
        conversationInfo.setIconPath(list.get(i-1).headUrl);
        conversationInfo.setConversationId("C2C_"+list.get(i-1).id);
        TUIConversationUtils.startChatActivity(conversationInfo);
    }

    /**
     * Orders contacts by their pinyin strings using String.compareTo, which compares UTF-16 code
     * units and is case-sensitive.
     */
    private class PinyinComparator implements Comparator<LinkManInfo> {

        @Override
        public int compare(LinkManInfo o1, LinkManInfo o2) {
            return o1.pinyin.compareTo(o2.pinyin);
        }

    }

    /**
     * Sorts one response's rows on a worker thread and publishes them on the UI thread. A new task
     * is made per response, and rows must be assigned before execute.
     */
    class MyAsync extends AsyncTask<Integer, Void, Object> {

        ArrayList<LinkManInfo> rows = new ArrayList<>();

        @Override
        protected Object doInBackground(Integer... params) {
            PinyinComparator pinyinComparator = new PinyinComparator();
            // This sorts a list owned by this task off the UI thread; the list that the adapter
            // shares is only replaced in onPostExecute.
            Collections.sort(rows, pinyinComparator);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Clearing and refilling in place keeps the same instance that the adapter and
            // onItemClick hold.
            list.clear();
            list.addAll(rows);
            setLoadingDiaLog(false);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

}
