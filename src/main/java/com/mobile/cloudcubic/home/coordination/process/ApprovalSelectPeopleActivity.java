/*
 * Shows a pinyin-indexed list of one kind of person, chosen by the MemberType extra (internal
 * members, workers, suppliers or accounts), lets the user tick people, and returns the choice with
 * result code 10001. The incoming selection arrives as comma-separated addId, addName and addAvtar
 * extras. It is split into the parallel arrays copyId, copyName and copyAvtars and used to
 * pre-check rows once the list loads. Ticks go through the adapter's listener into planMaps, and
 * pullBase rebuilds the three arrays from it. A search, or the resigned-staff toggle, rebuilds the
 * collections with initData before getData fetches the list again and onSuccess passes it to Bind.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Context;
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
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalSelectPeopleActivity extends BaseActivity implements View.OnClickListener {

    private PlanListAdapter mCopyAdapter;
    private ViewGroup emptyView;
    private ListView mResultListView;

    private EditText searchBox;
    /**
     * Selection mode from the caller: 1 allows finishing with nobody selected, and 3 rebuilds
     * planMaps from the selected ids each time the list loads.
     */
    private int num;
    private int MemberType; //1内部成员，2工人，3供应商，4账户
    private String addName = "";//名称
    private String addId = "";//名称id
    private String addAvtar = "";//头像
    /**
     * Parallel arrays with one entry per selected person, kept in the same order across all three.
     */
    private int[] copyId = null;
    private String[] copyName = null;
    private String[] copyAvtars = null;
    /**
     * The same list object is handed to the adapter, so rows that Bind appends show up after
     * notifyDataSetChanged.
     */
    private List<Plan> isPlans;//人员列表

    /**
     * Selected people as Plan objects; pullBase rebuilds the parallel arrays from this list.
     */
    private List<Plan> planMaps;

    private ListView mListView;
    private CopyLetterBar mLetterBar;
    private String[] sections;
    /**
     * Maps each initial letter to the row position where its run starts, for the side letter bar.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Checked state keyed by row position in isPlans.
     */
    private HashMap<Integer, Boolean> isSelected;
    private ImageView clearBtn;

    private View emptyGroupPersonnelView;
    private int isGroupPersonnel;    //是否隐藏离职人员   0--否   1--是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // addName and addAvtar are split directly, so the caller must supply them (they can be
        // empty); an empty addId leaves copyId null.
        num = getIntent().getIntExtra("num", 0);
        MemberType = getIntent().getIntExtra("MemberType", 0);
        addName = getIntent().getStringExtra("addName");
        addId = getIntent().getStringExtra("addId");
        addAvtar = getIntent().getStringExtra("addAvtar");
        // onIntentClick joins names with the full-width comma, so that comma is turned back into
        // ',' before splitting.
        copyName = convertStrToArray(addName.replace("，", ","));
        copyId = TextUtils.isEmpty(addId) ? null : convertIntToArray(addId);
        copyAvtars = convertStrToArray(addAvtar);
        // Cleared so that onIntentClick can build the joined strings again from the arrays.
        addName = "";//名称
        addId = "";//名称id
        addAvtar = "";//头像
        try {
            setTitleContent(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOperationContent("完成");
        // initView must run first because initData attaches the adapter to mListView.
        initView();
        initData();
        getData("");
    }

    private void getData(String searchKey) {
        // onSuccess or onFailure closes the loading dialog. Each of the four requests uses tag 355
        // and asks for up to 1000 rows.
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("keyWord", searchKey);
        if (MemberType == 1) {//获取内部成员
            // Only the internal-member request sends isseparation, the 0/1 resigned-staff flag
            // that onClick toggles.
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=exlist&from=1&pageSize=1000&isseparation=" + isGroupPersonnel, 355, map, this);
        } else if (MemberType == 2) {//工人
            map.put("type", "1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=workerlistv1&from=1&pageSize=1000", 355, map, this);
        } else if (MemberType == 3) {//供应商
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=supplierlisttoworkflow&pageSize=1000", 355, map, this);
        } else if (MemberType == 4) {//账户
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=useraccount&pageSize=1000", 355, map, this);
        }
    }

    /**
     * 分割string字符串转换为String数组
     *
     * @param str
     * @return
     */
    private String[] convertStrToArray(String str) {
        // An empty string gives one empty element, not an empty array; "a,b" gives ["a","b"].
        String[] strArray = str.split(","); // 拆分字符为","
        return strArray;
    }

    /**
     * 分割string字符串转换为int数组
     *
     * @param str
     * @return
     */
    private int[] convertIntToArray(String str) {
        String[] strArray = str.split(",");
        int[] intArray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            try {
                // Entries that do not parse stay 0; for example, "12,x,7" gives [12,0,7].
                intArray[i] = Integer.valueOf(strArray[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return intArray;
    }

    // 请求数据的返回值
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 355) {
            // Only status 200 is bound; any other status shows the server's msg in a dialog.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(ApprovalSelectPeopleActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * 请求数据失败
     *
     * @param object
     */
    @Override
    public void onFailure(Object object, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, object);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_list);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // copyId stays null when no ids were passed in and nobody has been picked yet.
        if (num == 1 && copyId == null) {
            // In mode 1 an empty choice is allowed and returns empty strings for all three extras.
            Intent intent = new Intent();
            intent.putExtra("addId", "");
            intent.putExtra("addName", "");
            intent.putExtra("addAvtar", "");
            setResult(10001, intent);
            finish();
            return;
        }
        // Once the user has unticked everyone, pullBase leaves zero-length arrays rather than
        // null, so the code gets past this check and the empty addId check below stops it instead.
        if (copyId == null) {
            DialogBox.alert(this, "请选择人员");
            return;
        }

        // Ids and avatars are joined with ',' and names with the full-width comma, matching how
        // onCreate splits them; ids [3,8] become "3,8".
        for (int i = 0; i < copyId.length; i++) {//人员id
            if (addId.equals("")) {
                addId = String.valueOf(copyId[i]);
            } else {
                addId = addId + "," + String.valueOf(copyId[i]);
            }
        }
        for (int i = 0; i < copyName.length; i++) {//人员名称
            if (addName.equals("")) {
                addName = copyName[i];
            } else {
                addName = addName + "，" + copyName[i];
            }
        }
        for (int i = 0; i < copyAvtars.length; i++) {//人员头像
            if (addAvtar.equals("")) {
                addAvtar = copyAvtars[i];
            } else {
                addAvtar = addAvtar + "," + copyAvtars[i];
            }
        }
        if (!TextUtils.isEmpty(addId)) {
            Intent intent = new Intent();
            intent.putExtra("addId", addId);
            intent.putExtra("addName", addName);
            intent.putExtra("addAvtar", addAvtar);
            setResult(10001, intent);
            finish();
        } else {
            DialogBox.alert(ApprovalSelectPeopleActivity.this, "人员不能为空！");
            return;
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    public void Bind(String result) {
        // Expects data.rows to be an array of objects with id, name, isCheked, pinyin and avatars.
        // Each row is appended to isPlans, which initData has just replaced with an empty list.
        JSONObject jobj = JSON.parseObject(result);
        String arr = jobj.getString("data");
        JSONObject jobj1 = JSON.parseObject(arr);
        String arr1 = jobj1.getString("rows");
        JSONArray jsonArray = JSON.parseArray(arr1);
        Plan plan;
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject commdJson = JSON.parseObject(jsonArray.get(i).toString());
                if (commdJson != null) {
                    plan = new Plan(commdJson.getIntValue("id"), commdJson.getString("name"), commdJson.getIntValue("isCheked"), commdJson.getString("pinyin"), commdJson.getString("avatars"));
                    isPlans.add(plan);
                }
            }
        }
        // Only the first row of each run of equal initials gets a section label and a
        // letterIndexes entry; initials A, A, B give sections [A, null, B] and {A:0, B:2}. Because
        // each row is compared only with the one before it, an initial that appears again later
        // has its index overwritten with the later position.
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            // 当前汉语拼音首字母

            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            // 上个汉语拼音首字母，如果不存在为空
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        // Every row is unchecked first, then each row whose id is in copyId is ticked, so a
        // repeated id ticks all of its rows.
        for (int j = 0; j < isPlans.size(); j++) {
            isSelected.put(j, false);
        }
        // The people passed in (mode 3) or already picked are pre-checked, matched by id against
        // the loaded rows.
        if (copyId != null) {
            for (int i = 0; i < copyId.length; i++) {
                for (int j = 0; j < isPlans.size(); j++) {
                    if (isPlans.get(j).getId() == copyId[i]) {
                        isSelected.put(j, true);
                    }
                }
            }
        }
        mCopyAdapter.notifyDataSetChanged();
        // In mode 3, planMaps (emptied by initData) is refilled from the parallel arrays, using an
        // avatar only if the caller passed a non-empty addAvtar. An index past the end of copyName
        // or copyAvtars throws, and the exception is caught, which ends the loop at that entry.
        if (num == 3) {
            try {
                for (int i = 0; copyId != null && i < copyId.length; i++) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("addAvtar"))) {
                        planMaps.add(new Plan(copyId[i], copyName[i], 0, "", ""));
                    } else {
                        planMaps.add(new Plan(copyId[i], copyName[i], 0, "", copyAvtars[i]));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCopyAdapter.updateLocateState(copyName);
        }
    }
    /**
     * 提取string串相应数组值
     *
     * @param getArray 原数组
     * @param index    索引
     * @return
     */
    private String getArray(String[] getArray, int index) {
        // 如果索引是最后一个或超出原数组长度就返回空
        if (index + 1 >= getArray.length) {
            return "";
        } else {
            return getArray[index];
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Fresh collections are created on each call, and the adapter is rebuilt around them.
        // The current selection (planMaps) is kept, except in mode 3 where Bind rebuilds it from
        // copyId.
        isPlans = new ArrayList<>();
        letterIndexes = new HashMap<>();
        isSelected = new HashMap<>();
        if (planMaps == null || num == 3) {
            planMaps = new ArrayList<>();
        }
        // Starts empty; Bind assigns a new array once the row count is known.
        sections = new String[isPlans.size()];
        mCopyAdapter = new PlanListAdapter(this, isPlans, letterIndexes, sections, isSelected);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new PlanListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String name, Plan ms) {
                // 添加到人员数组
                planMaps.add(ms);
                pullBase();
                mCopyAdapter.updateLocateState(copyAvtars);
            }

            @Override
            public void onRemoveClick(String copeId) {
                // 移除人员数组
                String pid;
                for (int i = 0; i < planMaps.size(); i++) {
                    // The adapter passes the id as a string, so each Plan id is turned into text
                    // for the comparison; only the first match is removed.
                    pid = planMaps.get(i).getId() + "";
                    if (copeId.equals(pid)) {
                        planMaps.remove(i);
                        break;
                    }
                }
                pullBase();
                mCopyAdapter.updateLocateState(copyAvtars);
            }
        });
    }

    /**
     * 提取原始值
     */
    void pullBase() {
        // An empty planMaps gives zero-length arrays. copyAvtars holds what Utils.getImageFileUrl
        // returns for each raw avatar value, not the raw value itself.
        Plan mc;
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        for (int i = 0; i < planMaps.size(); i++) {
            mc = planMaps.get(i);
            copyId[i] = mc.getId();
            copyName[i] = mc.getName();
            copyAvtars[i] = Utils.getImageFileUrl(mc.getAvtars());
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the list to the adapter's position for the letter that was touched.
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("请输入名称查询");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(ss));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int arg1, KeyEvent event) {
                // Only the keyboard's search action starts a reload, and returning false leaves
                // the event to default handling.
                if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchBox.getText().toString() != null) {
                        String searchKey = searchBox.getText().toString();
                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);
                        // initData replaces the list and maps before the request, so keyword
                        // results do not pile onto the old rows; the selection in planMaps is kept
                        // except in mode 3.
                        initData();
                        getData(searchKey);
                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                return false;
            }
        });
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the screen opens.
        inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
        // The resigned-staff toggle exists only for internal members, so emptyGroupPersonnelView
        // is set, and its click is registered, only in that case.
        if (MemberType == 1) {//获取内部成员
            findViewById(R.id.find_quit_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.find_quit_linear).setOnClickListener(this);
            emptyGroupPersonnelView = findViewById(R.id.empty_group_personnel_view);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing the box hides the search-result views but does not reload the list.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            case R.id.find_quit_linear:
                // Flips the 0/1 flag and its icon, then reloads the whole list without a keyword
                // so that getData sends the new flag.
                if (isGroupPersonnel == 0) {//隐藏离职人员
                    isGroupPersonnel = 1;
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isGroupPersonnel = 0;
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                initData();
                getData("");
                break;
            default:
                break;
        }
    }

}
