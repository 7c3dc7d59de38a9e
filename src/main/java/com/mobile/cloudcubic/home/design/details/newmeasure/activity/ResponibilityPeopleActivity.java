/*
 * Lets the user pick one person for a project and hands that person back to the caller. onCreate
 * reads num and id from the "data" bundle, builds the endpoint from them and starts one GET.
 * onSuccess chooses one of three parsers by num; each appends Plan rows to isPlans and rebuilds
 * the letter index that XzPersonAdapter shares. A keyboard search clears that state and POSTs the
 * same endpoint with a keyword, so its reply comes back through the same onSuccess path. Tapping a
 * row returns the id, name, type and avatar with result code 256 and closes the screen.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.project.XzPersonAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择负责人
 */
public class ResponibilityPeopleActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    private XzPersonAdapter mCopyAdapter;
    /**
     * Rows the list shows. The adapter is built on this same list object, so the parsers and the
     * search add to it or clear it in place instead of replacing it.
     */
    private List<Plan> isPlans;
    /**
     * Maps a first letter to the index of the row where a run of that letter starts. The side
     * letter bar gets its row positions through the adapter.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Has one slot per row. A slot holds the letter only where a new letter run begins and is null
     * elsewhere.
     */
    private String[] sections;
    private EditText searchBox;
    private ViewGroup emptyView;
    private ListView mResultListView;
    private ImageView clearBtn;
    private int position;
    /**
     * Project id that goes into every request URL.
     */
    private int id;
    /**
     * Mode value from the caller. A value of 1 switches the endpoint, and 12, 23 and 24 choose the
     * parser in onSuccess.
     */
    private int num;
    /**
     * Endpoint chosen in onCreate. The keyword search reuses it and appends its own parameter.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        id = bundle.getInt("id");
        // initView has to run first because initData attaches the adapter to mListView, and
        // initView is where mListView is looked up.
        initView();
        initData();
        url = "/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=10000&projectId=" + id;
        // Every other num value, including 12, 23 and 24, keeps the getUser endpoint above.
        if (num == 1) {
            url = "/newmobilehandle/projectdynamic.ashx?action=personliable&projectId=" + id + "&notgr=1";
        }
        setLoadingDiaLog(true);
        // Request code 355 is also used by the search POST, so both replies land in onSuccess.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String json, int what) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        int flag = jsonObject.getIntValue("status");
        switch (flag) {
            case 200:
                // Each branch expects a different row layout under data: rows with personnelName
                // and mobile, workPersonRows with userName, or rows with name and type. A num of 1
                // falls through to Bind.
                if (num == 12 || num == 23) {
                    MemberBind(json);
                } else if (num == 24) {
                    WorkPersonBind(json);
                } else {
                    Bind(json);
                }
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
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_xzpersonnel_addcopy_list);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Appends workers from data.workPersonRows with an empty fifth Plan field, then rebuilds the
     * letter index. Rows are appended rather than replaced, and only the search clears isPlans
     * first.
     */
    public void WorkPersonBind(String json) {
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("workPersonRows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject o = JSON.parseObject(jsonArray.get(i).toString());
                if (o != null) {
                    isPlans.add(new Plan(o.getIntValue("userId"), o.getString("userName"), o.getString("pinyin"), o.getString("userAvatar"), ""));
                }
            }
        }

        // Marks where each run of equal first letters starts. For first letters A, A, B the map
        // gets A→0 and B→2, and sections becomes [A, null, B]. If the server does not group rows
        // by letter, a later run of the same letter overwrites the earlier index.
        sections = new String[isPlans.size()];
        for (int index = 0; index < isPlans.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter(isPlans.get(index).getPinyin());
            String previousLetter = (index >= 1) ? PinyinUtils.getCopyLetter(isPlans.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same steps as WorkPersonBind but reads data.rows, with personnelName as the name
     * and mobile as the fifth Plan field.
     */
    public void MemberBind(String json) {
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject o = JSON.parseObject(jsonArray.get(i).toString());
                if (o != null) {
                    isPlans.add(new Plan(o.getIntValue("id"), o.getString("personnelName"), o.getString("pinyin"), o.getString("avatars"), o.getString("mobile")));
                }
            }
        }

        sections = new String[isPlans.size()];
        for (int index = 0; index < isPlans.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter(isPlans.get(index).getPinyin());
            String previousLetter = (index >= 1) ? PinyinUtils.getCopyLetter(isPlans.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the same pattern over data.rows, with name as the name and type as the fifth Plan
     * field. The click listener passes that field back as type.
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject o = JSON.parseObject(jsonArray.get(i).toString());
                if (o != null) {
                    isPlans.add(new Plan(o.getIntValue("id"), o.getString("name"), o.getString("pinyin"), o.getString("avatars"), o.getString("type")));
                }
            }
        }

        sections = new String[isPlans.size()];
        for (int index = 0; index < isPlans.size(); index++) {
            String currentLetter = PinyinUtils.getCopyLetter(isPlans.get(index).getPinyin());
            String previousLetter = (index >= 1) ? PinyinUtils.getCopyLetter(isPlans.get(index - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    private void initData() {
        isPlans = new ArrayList<Plan>();
        letterIndexes = new HashMap<String, Integer>();
        // Starts out empty, and the parsers reassign this field after each load.
        sections = new String[isPlans.size()];
        mCopyAdapter = new XzPersonAdapter(this, isPlans, letterIndexes, sections);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new XzPersonAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String id, String name, String type) {
                Intent intent = new Intent();
                String img = "";
                for (int i = 0; i < isPlans.size(); i++) {
                    if (isPlans.get(i).getId() == Integer.valueOf(id)) {
                        img = isPlans.get(i).getAvtars();
                        break;
                    }
                }
                intent.putExtra("img", img);
                intent.putExtra("addId", id + "");
                intent.putExtra("addName", name);
                intent.putExtra("type", type);
                // The caller reads result code 256 with the extras img, addId, addName and type.
                setResult(256, intent);
                finish();
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView mTextDialog = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mTextDialog);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position); // 根据当前触摸的字母，找到对应的条目位置
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("请输入姓名和手机号码");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(ss));
        // On the keyboard's search action, the old rows and letter index are cleared and the
        // endpoint is POSTed again. The text goes both UTF-8 URL-encoded in the keyword query
        // parameter and as keyWord in the body map. The reply refills the list through onSuccess.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString() != null) {
                        String keyword = "&keyword=" + searchBox.getText().toString();
                        // Focus is turned off while the request starts and back on at the end of
                        // the listener. The listener runs for every editor action, not only
                        // search.
                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);
                        isPlans.clear();
                        letterIndexes.clear();
                        sections = new String[isPlans.size()];

                        setLoadingDiaLog(true);
                        Map<String, Object> maps = new HashMap<String, Object>();
                        maps.put("keyWord", searchBox.getText().toString());
                        try {
                            _Volley().volleyStringRequest_POST(url + "&keyword=" + URLEncoder.encode(keyword.replace("&keyword=", ""), "utf-8"), 355, maps, ResponibilityPeopleActivity.this);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                searchBox.setFocusable(true);
                searchBox.setFocusableInTouchMode(true);
                // Returning false lets the default handling process the action as well.
                return false;
            }
        });
        // Hides the soft keyboard when the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only clears the text and hides the clear button, the empty view and the result list. The
        // rows from the last search stay in place.
        switch (view.getId()) {
            case R.id.iv_search_clear:
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "选择人员";
    }
}
