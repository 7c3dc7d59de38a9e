/*
 * Lets the user tick contacts from the whole contact list, which can be narrowed by a name search
 * and is sorted by pinyin, and hands the ticked contacts back over EventBus. An
 * ArrayList<LinkManInfo> event, taken in through onEventMainThread, sets selectList, and every
 * load ticks the contacts whose username matches an entry there. Loaded rows are sorted on a
 * background AsyncTask before the adapter sees them. The adapter reports ticks through select,
 * which keeps checkedList in step across searches, and the confirm button posts a copy of
 * checkedList and closes the screen.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.im.newchat.adapter.SelectMemberAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class SelectGroupMemberActivity extends BaseActivity implements CopyLetterBar.OnLetterChangedListener, SelectMemberAdapter.IselectPosition, View.OnClickListener,AdapterView.OnItemClickListener{
    private SearchView searchView;
    private ListView linkLv;
    private TextView classNameTv;
    private CopyLetterBar mLetterBar;
    private SelectMemberAdapter adapter;
    private ArrayList<LinkManInfo> list = new ArrayList<>();
    private TextView resultTv,checkTv;
    /**
     * Search text sent with each contact request. It is empty for the first load from onCreate.
     */
    private String keyWork = "";
    private ArrayList<Integer> selects = new ArrayList<>();
    /**
     * Contacts chosen before this screen opened, as received by onEventMainThread. Loads use it
     * only to pre-tick matching rows, and confirm replaces it with the copy it posts.
     */
    private ArrayList<LinkManInfo> selectList = new ArrayList<>();
    /**
     * Every contact ticked so far, across searches. select rebuilds the entries for the rows now
     * shown and leaves entries for other contacts in place.
     */
    private ArrayList<LinkManInfo> checkedList = new ArrayList<>();
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_select_group_member);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // registerSticky also delivers a sticky event that was already posted, which is how
        // selectList can be filled before this screen makes any request.
        EventBus.getDefault().registerSticky(this);
        initView();
        initData();
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String txt) {
                // The "&keyword=" prefix is stripped and the whole list is reloaded for the new
                // text; checkedList is not touched.
                keyWork = txt.replace("&keyword=", "");
                initData();
            }
        });
        linkLv = findViewById(R.id.lv_link_man);
        classNameTv = findViewById(R.id.tv_class_name);
        mLetterBar = findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(this);
        resultTv = findViewById(R.id.tv_result);
        checkTv = findViewById(R.id.tv_check);
        adapter = new SelectMemberAdapter(this, list);
        adapter.setIselectPosition(this);
        linkLv.setAdapter(adapter);
        checkTv.setOnClickListener(this);
        linkLv.setOnItemClickListener(this);
    }

    public void onEventMainThread(ArrayList<LinkManInfo> object){
        selectList = object;
    }
    private void initData() {
        setLoadingDiaLog(true);
        // pageSize=9999 in the URL asks for all contacts in one request, so there is no paging or
        // pull-to-refresh here.
        String url = "/mobileHandle/friends/newfriend.ashx?action=contact&pageSize=9999&ischeckgroup=1";
        Map<String, String> params = new HashMap<>();
        params.put("keywords", keyWork);
        _Volley().volleyStringRequest_POST(url, 732, params,this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Builds a VIEW intent to the Rong URL with the path conversationSetting/PRIVATE and the
        // tapped contact's username as targetId.
        Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
                .appendPath("conversationSetting")
                .appendPath("PRIVATE")
                .appendQueryParameter("boolea", "2")
                .appendQueryParameter("targetId", list.get(i).mobile)
                // 会话 ID 根据需要传入
                .build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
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
        return "选择联系人";
    }

    @Override
    public void onLetterChanged(String s) {
        // The arrow entry scrolls to the top. Any other letter scrolls only when the adapter
        // reports that it contains that letter.
        if (s.equals("↑")) {
            linkLv.smoothScrollToPosition(0);
        } else {
            if (adapter.contain(s)) {
                linkLv.smoothScrollToPositionFromTop(adapter.getScrollPosition(), 0);
            }
        }
    }

    @Override
    public void select(ArrayList<Integer> list) {
        // These are indexes into list as it stood when selected. A later search or reload may make
        // them point at different contacts, so the contacts themselves are kept instead: the ticks
        // of the rows shown now replace what was kept for them, and picks from an earlier search stay.
        selects = list;
        // Example: checkedList holds A and B from an earlier search, and the shown rows are B
        // (unticked) and C (ticked). B is removed and C is added while A stays, which leaves A and
        // C.
        for (int j = 0; j < this.list.size(); j++) {
            LinkManInfo info = this.list.get(j);
            // The loop counts down so that removing an entry does not skip the one after it.
            for (int k = checkedList.size() - 1; k >= 0; k--) {
                if (TextUtils.equals(checkedList.get(k).mobile, info.mobile)) {
                    checkedList.remove(k);
                }
            }
            if (info.isSelect) {
                checkedList.add(info);
            }
        }
        // Both counters use checkedList, so picks from earlier searches are counted too.
        resultTv.setText("已选择"+checkedList.size());
        checkTv.setText("确定(" + checkedList.size() + ")");
        // One of two colour resources is chosen depending on whether anything is checked.
        checkTv.setBackgroundDrawable(getResources().getDrawable(checkedList.size() == 0 ? R.color.Blue_Btn_Tx_StareLight : R.color.Blue_Btn_Tx_Stare));
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_check){
            // A new list is posted rather than checkedList itself, so the receiver holds its own
            // list of the same contacts.
            selectList = new ArrayList<>();
            for (int j = 0; j < checkedList.size(); j++) {
                LinkManInfo linkManInfo = checkedList.get(j);
                selectList.add(linkManInfo);
            }
            // This is posted as a plain event, not a sticky one, and the screen closes right
            // after.
            EventBus.getDefault().post(selectList);
            finish();
        }
    }

    class MyAsync extends AsyncTask<Integer, Void, Object> {
        private final ArrayList<LinkManInfo> sorted;

        public MyAsync() {
            super();
            // The copy is taken in the constructor on the main thread, so the background sort
            // never touches list itself.
            sorted = new ArrayList<>(list);
        }

        @Override
        protected Object doInBackground(Integer... params) {
            PinyinComparator comparator = new PinyinComparator();
            // A copy of the list is sorted on a background thread; the adapter's list is only
            // replaced and notified on the main thread after sorting finishes.
            Collections.sort(sorted, comparator);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // On a successful load this is the only place the loading dialog opened by initData is
            // closed, and it runs after sorting.
            setLoadingDiaLog(false);
            list.clear();
            // list is refilled on the main thread from the sorted copy, and then the adapter is
            // notified.
            list.addAll(sorted);
            adapter.notifyDataSetChanged();
        }
    }

    private String getPingYin(String inputString) {
        return CharacterParser.getInstance().getSelling(inputString);
    }

    @Override
    public void onSuccess(String result, int flag) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // The list is cleared on every 200 response, because the single request returns all
            // matching contacts.
            list.clear();
            JSONArray array = JSON.parseObject(jsonObject.getString("data")).getJSONArray("rows");
            if(array!=null&&array.size()>0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    LinkManInfo linkManInfo = new LinkManInfo();
                    linkManInfo.name = object.getString("realname");
                    linkManInfo.nickname = object.getString("nickname");
                    linkManInfo.mobile = object.getString("username");
                    linkManInfo.headUrl = object.getString("avatars");
                    linkManInfo.id = object.getIntValue("id");
                    // pinyin is the sort key, and eCode is derived from it by
                    // PinyinUtils.getCopyLetter.
                    linkManInfo.pinyin = getPingYin(linkManInfo.name);
                    linkManInfo.eCode = PinyinUtils.getCopyLetter(linkManInfo.pinyin);
                    // Each row's username is compared with every pre-selected contact, and a match
                    // ticks the row. The mobile values in selectList must be non-null, because
                    // equals is called on them.
                    for (int j = 0; j < selectList.size(); j++) {
                        if(selectList.get(j).mobile.equals(linkManInfo.mobile)){
                            linkManInfo.isSelect = true;
                        }
                    }
                    list.add(linkManInfo);
                }
            }
        } else {
            // The error path closes the dialog here, because the sort task that would otherwise
            // close it does not run.
            setLoadingDiaLog(false);
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // Every 200 response, even one with no rows, goes through the sort task, which also closes
        // the loading dialog.
        MyAsync async = new MyAsync();
        async.execute();
    }

    @Override
    public void onFailure(Object error, int falg) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    private class PinyinComparator implements Comparator<LinkManInfo> {
        @Override
        public int compare(LinkManInfo o1, LinkManInfo o2) {
            // String.compareTo orders by UTF-16 code units, so the order is case-sensitive, and
            // both pinyin values must be non-null.
            return o1.pinyin.compareTo(o2.pinyin);
        }
    }
}
