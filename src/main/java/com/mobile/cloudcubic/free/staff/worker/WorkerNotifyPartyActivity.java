/*
 * Lets the user pick people from a letter-indexed list loaded from the exlist handler, and returns
 * the picks to the caller. The picks come back as comma-joined ids and names, plus the Plan list,
 * under result code 256. People passed in through the "plans" extra start out checked. isPlans,
 * letterIndexes, sections and isSelected are given to PlanListAdapter, and Bind fills them in
 * place. planMaps holds the picks made since the last initData. getPlans holds every pick and
 * survives searches, so Bind checks those people again after each search reload.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class  WorkerNotifyPartyActivity extends BaseActivity implements View.OnClickListener{

    private CopyLetterBar mLetterBar;

    private ListView mListView, mResultListView;

    private ImageView clearBtn;

    private PlanListAdapter mCopyAdapter;

    /**
     * Rows of the current list. They are rebuilt from scratch whenever initData runs.
     */
    private List<Plan> isPlans;

    /**
     * Holds an index letter only at the first position of each letter run; the other entries stay
     * null.
     */
    private String[] sections;

    private EditText searchBox;

    /**
     * copyId, copyName and copyAvtars are parallel arrays rebuilt by pullBase from planMaps, in
     * the order the picks were made.
     */
    private int[] copyId = null;

    private String[] copyName = null;

    private String[] copyAvtars = null;

    private HashMap<String, Integer> letterIndexes;

    /**
     * Checked state keyed by list position, not by person id.
     */
    private HashMap<Integer, Boolean> isSelected;

    private ViewGroup emptyView;

    /**
     * Keyed by the id string the adapter reports. A LinkedHashMap keeps the pick order for
     * pullBase.
     */
    private LinkedHashMap<String, Plan> planMaps;

    /**
     * The running selection returned in onIntentClick. It starts from the caller's "plans" extra.
     */
    private ArrayList<Plan> getPlans = new ArrayList<Plan>();

    /**
     * Built up in onIntentClick. They start empty so that the first id is written without a
     * leading separator.
     */
    private String addId = "", addName = "", addAvtar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        initView();
        initData();

        // The extra is read after initData, so only getPlans holds the preselection. A missing
        // extra becomes an empty list, which keeps the loops in Bind and onIntentClick from
        // failing.
        getPlans = (ArrayList<Plan>) getIntent().getSerializableExtra("plans");
        if (getPlans == null) {
            getPlans = new ArrayList<Plan>();
        }

        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<String, String>();
        String path = "/newmobilehandle/InsideEmployee.ashx?action=exlist";
        // An empty parameter map asks for the full list with no keyword.
        _Volley().volleyStringRequest_POST(path, 355, map, this);
    }

    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only a 200 status reaches Bind; any other status shows the server message and leaves
            // the list unchanged.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_list);
    }

    @Override
    protected void onBackClick(View view) {
        finish();

    }

    @Override
    protected void onIntentClick(View view) {
        // Joins ids with "," and names with "，". Picks with ids 3 and 7 named A and B give partyId
        // "3,7" and partyName "A，B".
        for (int i = 0; i < getPlans.size(); i++) {
            if (addId.equals("")) {
                addId = String.valueOf(getPlans.get(i).getId());
                addName = getPlans.get(i).getName();
            } else {
                addId = addId + "," + String.valueOf(getPlans.get(i).getId());
                addName = addName + "，" + getPlans.get(i).getName();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("partyId", addId);
        intent.putExtra("partyName", addName);
        intent.putExtra("plans", getPlans);
        // 256 is the result code the caller receives with these extras.
        setResult(256, intent);

        finish();
    }

    public void Bind(String jsonStr) {
        JSONObject pageObj = JSON.parseObject(jsonStr);
        JSONObject dataObj = JSON.parseObject(pageObj.getString("data"));
        JSONArray rows = JSON.parseArray(dataObj.getString("rows"));
        if (null != rows) {
            int isCheked = 0;
            for (int i = 0; i < rows.size(); i++) {
                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                if (null != obj) {
                    // Starts from the server's flag. The loop below can only raise it to 1, never
                    // clear it.
                    isCheked = obj.getIntValue("isCheked");
                    for (int j = 0; j < getPlans.size(); j++) {
                        // A person counts as already chosen only when both the id and the type
                        // name match. The same id under another type name stays as the server
                        // flagged it.
                        if (obj.getIntValue("id") == getPlans.get(j).getId() && obj.getString("typename").equals(getPlans.get(j).getType())) {
                            isCheked = 1;
                            break;
                        }
                    }
                    isPlans.add(new Plan(obj.getIntValue("id"), obj.getString("name"), isCheked, obj.getString("pinyin"), obj.getString("avatars"), obj.getString("typename")));
                }
            }
        }

        // Sized to the new row count. A letter is written only where its run starts, so with
        // letters A, A, B index 0 gets "A", index 1 stays null and index 2 gets "B".
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        // Copies each row's checked flag into isSelected by position, so the adapter's checkboxes
        // match the merged state worked out above.
        for (int i = 0; i < isPlans.size(); i++) {
            if (isPlans.get(i).getIsCheked() == 1) {
                isSelected.put(i, true);
            } else {
                isSelected.put(i, false);
            }
        }
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化列表数据与适配器
     */
    private void initData() {
        // 列表数据与字母索引
        isPlans = new ArrayList<Plan>();
        // Each call makes new collections and a new adapter, so a search rebuild starts empty.
        // getPlans is not touched here, which is how earlier picks survive.
        letterIndexes = new HashMap<String, Integer>();
        // 各项是否选中
        isSelected = new HashMap<Integer, Boolean>();
        // Cleared on every initData call, so after a search it holds only the picks made since
        // that search.
        planMaps = new LinkedHashMap<String, Plan>();
        sections = new String[isPlans.size()];
        // sections is still empty here; Bind fills the arrays and maps the adapter reads, then
        // notifies it.
        mCopyAdapter = new PlanListAdapter(this, isPlans, letterIndexes, sections, isSelected);
        mListView.setAdapter(mCopyAdapter);

        // 点击监听
        mCopyAdapter.setOnCityClickListener(new PlanListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(final String id, final Plan plan) {
                // Rebuilds the pick arrays, then hands the avatar list to the adapter so it can
                // redraw the chosen faces.
                planMaps.put(id, plan);
                pullBase();
                mCopyAdapter.updateLocateState(copyAvtars);

                // Appended to the running selection that onIntentClick returns, as well as to
                // planMaps.
                getPlans.add(plan);

            }

            @Override
            public void onRemoveClick(String id) {
                planMaps.remove(id);
                pullBase();
                mCopyAdapter.updateLocateState(copyAvtars);

                // After a removal the loop stays on the same index, so every copy of the same id
                // is removed.
                for (int i = 0; i < getPlans.size(); i++) {
                    // The adapter's id string has to parse as an integer, or Integer.valueOf
                    // throws.
                    if (getPlans.get(i).getId() == Integer.valueOf(id)) {
                        getPlans.remove(i);
                        i--;
                    }
                }

            }
        });
    }

    /**
     * 汇总所有选中人员
     */
    void pullBase() {
        // The arrays are sized to planMaps and filled in its insertion order, so index i is the
        // same person in all three arrays.
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        int i = 0;
        for (Map.Entry<String, Plan> entry : planMaps.entrySet()) {
            Plan value = entry.getValue();
            copyId[i] = value.getId();
            copyName[i] = value.getName();
            copyAvtars[i] = value.getAvtars();
            i++;
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        setTitleContent("添加" + Utils.getCustomName(this, "custom_params_exStr"));
        setOperationContent("确定");
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("请输入名字查询");// 定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);// 设置字体大小 true表示单位是sp
        // A span covering the whole hint sets it to 14 scaled pixels, since the true flag means sp
        // units.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(ss));
        // 搜索框的键盘搜索键点击回调
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 输入完后按键盘上的搜索键
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString() != null) {
                        searchBox.getText().toString();
                        // Focus is turned off while the list is rebuilt and the request is sent,
                        // then turned back on once the request is queued.
                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);

                        // Clears the list and creates a fresh adapter before the keyword request,
                        // so the reply fills an empty list and Bind re-checks the people in
                        // getPlans.
                        initData();

                        setLoadingDiaLog(true);
                        Map<String, String> map = new HashMap<String, String>();
                        // The same exlist request as in onCreate, with the typed text as the
                        // keyWord filter.
                        map.put("keyWord", searchBox.getText().toString());
                        String path = "/newmobilehandle/InsideEmployee.ashx?action=exlist";
                        _Volley().volleyStringRequest_POST(path, 355, map, WorkerNotifyPartyActivity.this);

                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                // Returning false lets the editor's default handling of the action go ahead.
                return false;
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard tied to the search box's window when the screen opens.
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        // 空布局
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Clears the search text and hides the clear button, empty view and search result list. It
        // does not reload the main list.
        if (v.getId() == R.id.iv_search_clear) {
            searchBox.setText("");
            clearBtn.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String setTitleString() {
        // The title is set with setTitleContent in initView, so nothing is returned here.
        return null;
    }

}
