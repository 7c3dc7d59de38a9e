/*
 * Lets the user tick several people on a project and sends the chosen list back over EventBus.
 * onCreate registers for sticky events, so a SelectMeasureInfo posted earlier replaces selectList,
 * and then it loads the project's users with one GET. onSuccess builds a MeasurePeopleInfo for
 * each row and marks the ones already in selectList. MyAsync then sorts a copy by pinyin and puts
 * it into list, which the adapter shows, and into allList, which the search filters. Each tap
 * toggles a person in selectList, and the confirm button posts that list as a sticky event and
 * closes the screen.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.design.details.newmeasure.adapter.MeasurePeopleInfoAdapter;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.MeasurePeopleInfo;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.SelectMeasureInfo;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择测量人员
 */
public class SelectMeasurePeopleActivity extends BaseActivity implements CopyLetterBar.OnLetterChangedListener, MeasurePeopleInfoAdapter.IselectPosition, View.OnClickListener {
    private SearchView searchView;
    private ListView linkLv;
    private TextView classNameTv;
    private TextView resultTv;
    private CopyLetterBar mLetterBar;
    private MeasurePeopleInfoAdapter adapter;
    /**
     * Rows the adapter shows. Loads and searches clear and refill it in place.
     */
    private ArrayList<MeasurePeopleInfo> list = new ArrayList<MeasurePeopleInfo>();
    /**
     * Set only in MyAsync.onPostExecute. Until the first sort finishes it is empty, and any search
     * finds nothing.
     */
    private ArrayList<MeasurePeopleInfo> allList = new ArrayList<MeasurePeopleInfo>();
    private int projectId;
    /**
     * People chosen so far, matched by id. A sticky SelectMeasureInfo replaces it as a whole, and
     * confirming posts it back.
     */
    private ArrayList<MeasurePeopleInfo> selectList = new ArrayList<MeasurePeopleInfo>();
    private TextView checkTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_select_group_member);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Sticky registration delivers a SelectMeasureInfo posted earlier, so selectList can
        // already hold prior choices when the reply is checked against it.
        EventBus.getDefault().registerSticky(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        // initData only starts the request. The reply that uses the adapter arrives later through
        // onSuccess.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the sticky registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s) {
                // An empty keyword reloads the full list from the server. Any other keyword
                // filters the full list of the last load, so a new keyword does not depend on the
                // previous one.
                String Keyword = s.replace("&keyword=", "");
                if (TextUtils.isEmpty(Keyword)) {
                    initData();
                } else {
                    ArrayList<MeasurePeopleInfo> listSearch = new ArrayList<MeasurePeopleInfo>();
                    for (int i = 0; i < allList.size(); i++) {
                        MeasurePeopleInfo memberBean = allList.get(i);
                        if (memberBean.name.contains(Keyword)) {
                            listSearch.add(memberBean);
                        }
                    }
                    list.clear();
                    for (int i = 0; i < listSearch.size(); i++) {
                        MeasurePeopleInfo memberBean = listSearch.get(i);
                        list.add(memberBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        linkLv = (ListView) findViewById(R.id.lv_link_man);
        classNameTv = (TextView) findViewById(R.id.tv_class_name);
        resultTv = (TextView) findViewById(R.id.tv_result);
        checkTv = (TextView) findViewById(R.id.tv_check);

        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(this);
        adapter = new MeasurePeopleInfoAdapter(this, list);
        adapter.setIselectPosition(this);
        checkTv.setOnClickListener(this);
        linkLv.setAdapter(adapter);

        // Shows the count of people carried in from the sticky event.
        resultTv.setText("已选择" + selectList.size() + "人");
    }

    private void initData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?" +
                        "action=getUser&pageSize=1000&projectId=" + projectId, 732
                , this);
    }

    /**
     * EventBus calls this on the main thread. The list object from the event is kept as it is, so
     * later toggles change that same list.
     */
    public void onEventMainThread(SelectMeasureInfo selectMeasureInfo) {
        this.selectList = selectMeasureInfo.peopleList;
    }

    /**
     * Toggles info by id. If an entry with the same id exists, the first one is removed; otherwise
     * info is appended. Then info.isSelect is set to the new state, and the count text and confirm
     * button are refreshed. With two people selected, tapping one of them drops the list to one
     * and the button reads 确定(1).
     */
    @Override
    public void select(MeasurePeopleInfo info) {
        boolean isExit = false;
        int index = 0;
        for (int j = 0; j < selectList.size(); j++) {
            if (selectList.get(j).id.equals(info.id)) {
                isExit = true;
                index = j;
                break;
            }
        }
        if (isExit) {
            selectList.remove(index);
        } else {
            selectList.add(info);
        }
        info.isSelect = !isExit;
        resultTv.setText("已选择" + selectList.size() + "人");
        checkTv.setText("确定(" + selectList.size() + ")");
        // An empty selection gets the StareLight color, and any other count gets the Stare color.
        checkTv.setBackgroundDrawable(getResources().getDrawable( selectList.size()== 0?R.color.Blue_Btn_Tx_StareLight:R.color.Blue_Btn_Tx_Stare));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Posted as a sticky ArrayList, so a subscriber for that type still receives it if
                // it registers later.
                EventBus.getDefault().postSticky(selectList);
                finish();
                break;
        }
    }

    /**
     * 汉字转换成拼音
     */
    private String getPingYin(String hanZi) {
        String pinyin = CharacterParser.getInstance().getSelling(hanZi);
        return pinyin;
    }

    @Override
    public void onSuccess(String json, int what) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        int flag = jsonObject.getIntValue("status");
        switch (flag) {
            case 200:
                // Clears list so each load replaces the rows. allList keeps its old content until
                // MyAsync finishes.
                list.clear();
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null && rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject itemJsonObject = rows.getJSONObject(i);
                        MeasurePeopleInfo bean = new MeasurePeopleInfo();
                        bean.id = itemJsonObject.getString("id");
                        bean.name = itemJsonObject.getString("name");
                        bean.headUrl = itemJsonObject.getString("avatars");
                        // The pinyin is computed here from the name rather than read from the
                        // reply. eCode is its first letter as PinyinUtils derives it.
                        bean.pinyin = getPingYin(bean.name);
                        bean.eCode = PinyinUtils.getCopyLetter(bean.pinyin);
                        bean.isSelect = false;
                        // Marks rows already chosen, by id, so earlier picks stay ticked after a
                        // reload.
                        for (int j = 0; j < selectList.size(); j++) {
                            if (selectList.get(j).id.equals(bean.id)) {
                                bean.isSelect = true;
                                break;
                            }
                        }
                        list.add(bean);
                    }
                }
                // The loading dialog was hidden above and is hidden again once sorting is done.
                new MyAsync().execute();

                break;
            default:
                DialogBox.alert(this, jsonObject.getString("msg"));
                break;
        }
    }

    @Override
    public void onFailure(Object error, int what) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onLetterChanged(String letter) {
        // "↑" scrolls to the top. Any other letter scrolls only if the adapter reports that it
        // holds that letter, and then to the position the adapter returns.
        if (letter.equals("↑")) {
            linkLv.smoothScrollToPosition(0);
        } else {
            if (adapter.contain(letter)) {
                linkLv.smoothScrollToPositionFromTop(adapter.getScrollPosition(), 0);
            }
        }
    }


    /**
     * Orders by plain String.compareTo on pinyin. So "li" comes before "wang", and a prefix comes
     * first, as "li" before "lin".
     */
    private class PinyinComparator implements Comparator<MeasurePeopleInfo> {

        public int compare(MeasurePeopleInfo o1, MeasurePeopleInfo o2) {
            return o1.pinyin.compareTo(o2.pinyin);
        }

    }

    class MyAsync extends AsyncTask<Integer, Void, Object> {
        /**
         * The copy is taken when onSuccess creates the task on the main thread, after list has
         * been filled.
         */
        private ArrayList<MeasurePeopleInfo> sortList = new ArrayList<MeasurePeopleInfo>(list);

        @Override
        protected Object doInBackground(Integer... params) {
            PinyinComparator pinyinComparator = new PinyinComparator();
            // This sorts a copy of the list off the main thread; the shown list is replaced
            // in onPostExecute.
            Collections.sort(sortList, pinyinComparator);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            setLoadingDiaLog(false);
            // After sorting, list and allList both hold the sorted rows. allList is the list later
            // searches filter.
            list.clear();
            list.addAll(sortList);
            adapter.notifyDataSetChanged();
            allList.clear();
            allList.addAll(list);
        }
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }
}
