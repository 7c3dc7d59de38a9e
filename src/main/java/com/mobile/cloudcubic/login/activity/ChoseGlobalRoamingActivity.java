/*
 * Shows a list of countries and regions with calling codes, sorted by pinyin, with a side letter
 * bar for jumping, and returns the picked code to the caller. onCreate builds the views and
 * adapter around mList and letterIndexes. _getDataBind then fills mList from GlobalRoamingUtils
 * and starts MyAsync. MyAsync's onPostExecute replaces the contents of mList with the sorted
 * entries, records where each letter group starts, puts the getChina entries on top and refreshes
 * the adapter.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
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
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.login.apapter.ChoseGlobalRoamingAdapter;
import com.mobile.cloudcubic.login.utils.GlobalLetterBar;
import com.mobile.cloudcubic.login.utils.GlobalRoaming;
import com.mobile.cloudcubic.login.utils.GlobalRoamingUtils;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChoseGlobalRoamingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private GlobalLetterBar mLetterBar;
    private CharacterParser characterParser;
    /**
     * Maps each section letter to the index of its first entry; filled in MyAsync.onPostExecute.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    private List<GlobalRoaming> mList = new ArrayList<>();
    private ChoseGlobalRoamingAdapter mCopyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        _getDataBind();
    }

    private void initView() {
        characterParser = CharacterParser.getInstance();
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (GlobalLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new GlobalLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Uses the adapter's lookup for the letter, then scrolls so that position sits at
                // the top.
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        // The adapter gets the same list and map objects that later code changes, which is why
        // they are cleared and refilled rather than reassigned.
        mCopyAdapter = new ChoseGlobalRoamingAdapter(this, mList, letterIndexes);
        mListView.setAdapter(mCopyAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_choseglobalroaming_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    public void _getDataBind() {
        GlobalRoamingUtils utils = new GlobalRoamingUtils();
        // If parsing gives null, mList stays empty, but the sort task still runs.
        JSONArray jsonArray = JSON.parseArray(utils.getRoaming());
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject != null) {
                    GlobalRoaming bean = new GlobalRoaming();
                    bean.en = jsonObject.getString("en");
                    bean.zh = jsonObject.getString("zh");
                    // These two names get a fixed pinyin instead of the parser's output, so they
                    // sort by that spelling.
                    if (bean.zh.contains("斐济")) {
                        bean.pinyin = "fiji";
                    } else if (bean.zh.contains("瑙鲁")) {
                        bean.pinyin = "nauru";
                    } else
                        bean.pinyin = characterParser.getSelling(jsonObject.getString("zh"));
                    // Codes are stored with a leading plus, e.g. 86 becomes +86.
                    bean.code = "+" + jsonObject.getString("code");
                    mList.add(bean);
                }
            }
        }
        // Sorts a copy off the main thread; mList itself is only replaced in onPostExecute.
        new MyAsync().execute();
    }


    private class PinyinComparator implements Comparator<GlobalRoaming> {

        @Override
        public int compare(GlobalRoaming o1, GlobalRoaming o2) {

            // Plain String ordering on pinyin, compared character by character and case-sensitive.
            return o1.pinyin.compareTo(o2.pinyin);
        }

    }

    @Override
    protected String setTitleString() {
        return "选择国家和地区";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes mList as displayed, including the entries put on top in MyAsync.
        intent.putExtra("global", mList.get(position).code);
        // The caller reads the code from the global extra when the result code is 0x100.
        setResult(0x100, intent);
        finish();
    }

    class MyAsync extends AsyncTask<Integer, Void, Object> {

        @Override
        protected Object doInBackground(Integer... integers) {
            PinyinComparator pinyinComparator = new PinyinComparator();
            List<GlobalRoaming> sorted = new ArrayList<>(mList);
            Collections.sort(sorted, pinyinComparator);
            return sorted;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Clearing and refilling keeps the same list object the adapter holds.
            mList.clear();
            mList.addAll((List<GlobalRoaming>) o);

            // Records only the first index of each run of equal letters. If entries 0 and 1 share
            // a letter and entry 2 differs, the map gets entry 0's letter at 0 and entry 2's
            // letter at 2.
            for (int i = 0; i < mList.size(); i++) {
                String letter = PinyinUtils.getCopyLetter2(mList.get(i).pinyin, mList.get(i).zh);
                String fontLetter = i >= 1 ? PinyinUtils.getCopyLetter2(mList.get(i - 1).pinyin, mList.get(i - 1).zh) : "";
                if (!TextUtils.equals(letter, fontLetter)) {
                    letterIndexes.put(letter, i);
                }
            }

            // The getChina entries are added after the letter indexes are computed, so those
            // indexes count positions in the sorted list alone.
            GlobalRoamingUtils utils = new GlobalRoamingUtils();
            JSONArray jsonArray = JSON.parseArray(utils.getChina());
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject != null) {
                        GlobalRoaming bean = new GlobalRoaming();
                        bean.en = jsonObject.getString("en");
                        bean.zh = jsonObject.getString("zh");
                        // A fixed marker value is used instead of parser output for these entries.
                        bean.pinyin = "常";
                        bean.code = "+" + jsonObject.getString("code");
                        // Each entry is inserted at index 0, so they end up above all sorted
                        // entries in reverse of their array order.
                        mList.add(0, bean);
                    }
                }
            }

            mCopyAdapter.notifyDataSetChanged();


        }
    }

}
