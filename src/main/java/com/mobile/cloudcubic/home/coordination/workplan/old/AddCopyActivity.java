/*
 * Screen that lets the user pick people (copy recipients, staff or executors) from a server list
 * grouped by pinyin initial, then returns the picks as joined strings. onCreate reads the intent
 * extras, builds the views and empty collections, then getData posts a request tagged 355.
 * onSuccess passes a status-200 reply to Bind, which fills the list, letter index and selection
 * map that the adapter reads. Adapter clicks add or remove entries in planMaps, and pullBase
 * rebuilds the parallel arrays copyId, copyName and copyAvtars from it. The confirm button joins
 * those arrays and returns them with result code 10001.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加抄送人员
 */
public class AddCopyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows from the server in reply order; the adapter built in initData holds this same list.
     */
    private List<Plan> isPlans;
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    private PlanListAdapter mCopyAdapter;
    /**
     * Maps each initial letter to the row index where its run starts; the letter bar scrolls to
     * it.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Per-row letter header, set only on the first row of each letter run and null elsewhere.
     */
    private String[] sections;
    /**
     * Row index to checked state, reset to false for every row on each Bind.
     */
    private HashMap<Integer, Boolean> isSelected;
    private EditText searchBox;
    private int istitle, isfrom, MemberType, projectId, isGroupPersonnel, mCheckMember;//mCheckMember大于0时需添加员工
    /**
     * Mode from the bundle: 1 and 3 show the confirm button, and 3 also means people were
     * preselected by the caller.
     */
    private int num;
    /**
     * Parallel arrays for the current picks, where index i of each describes one person; they stay
     * null until a num 3 preload or the first pullBase.
     */
    private int[] copyId = null;
    private String[] copyName = null;
    private String[] copyAvtars = null;
    /**
     * Filled only when confirm joins the arrays; cleared in onCreate so that join starts from
     * empty strings.
     */
    private String addId = "", addName = "", addAvtar = "";
    private ViewGroup emptyView;
    private ListView mResultListView;
    /**
     * Current picks in click order, the single source pullBase reads.
     */
    private List<Plan> planMaps;
    private ImageView clearBtn;//清空
    private View emptyGroupPersonnelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        istitle = getIntent().getIntExtra("istitle", 0);
        isfrom = getIntent().getIntExtra("from", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        mCheckMember = getIntent().getIntExtra("mCheckMember", 0);
        // The bundle must be present, otherwise getInt is called on null.
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        if (num == 3) {
            addName = bundle.getString("addName");
            addId = bundle.getString("addId");
            addAvtar = bundle.getString("addAvtar");
            // Names come joined with a full-width comma, so it is turned into an ASCII comma
            // before splitting, e.g. "张三，李四" gives two names.
            copyName = convertStrToArray(addName.replace("，", ","));
            copyId = convertIntToArray(addId);
            copyAvtars = convertStrToArray(addAvtar);
            // Cleared so the confirm loops do not prepend the incoming strings to the rejoined
            // picks.
            addName = "";
            addId = "";
            addAvtar = "";
        }
        initView();
        initData();
        if (mCheckMember > 0) {
            setTitleContent("添加员工");
        }
        // Read after the mCheckMember title is set, so the MemberType 1 title overrides the staff
        // title.
        MemberType = getIntent().getIntExtra("MemberType", 0);
        if (MemberType == 1) {
            setTitleContent("添加执行人员");
        } else if (MemberType == 2) {
            findViewById(R.id.find_quit_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.find_quit_linear).setOnClickListener(this);
            emptyGroupPersonnelView = findViewById(R.id.empty_group_personnel_view);
        }
        // Runs last because the request depends on MemberType, which is read just above.
        getData();
    }

    //获取数据
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, Object> parmerMap = new HashMap<String, Object>();
        // keyWord is empty on first load and holds the search text after a search.
        parmerMap.put("keyWord", keyWord);
        // Type 1 asks for executors; every other type asks for users with the group filter and
        // project id. Both use tag 355, so onSuccess handles them alike.
        if (MemberType == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=getexUser&pageSize=1000&from=" + isfrom, 355, parmerMap, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=getUser&pageSize=1000&isseparation=" + isGroupPersonnel + "&from=" + isfrom + "&projectId=" + projectId, 355, parmerMap, this);
        }
    }

    private String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }


    /**
     * An entry that fails to parse keeps the default 0, e.g. "5,x,7" gives [5,0,7], and an empty
     * string gives [0].
     */
    private int[] convertIntToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        int[] arrayIntPhone = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {//循环转换
            try {
                arrayIntPhone[i] = Integer.valueOf(strArray[i]).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return arrayIntPhone;
    }

    /**
     * 接口访问成功之后回调
     *
     * @param result
     * @param flag
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Only status 200 reaches Bind; any other status shows the server message and leaves the
        // list as it was.
        if (flag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    /**
     * 接口访问失败之后回调
     *
     * @param result
     * @param flag
     */
    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);//网络错误返回信息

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
    protected void onIntentClick(View intentBtn) {
        //当添加传递的集合是空且类型为1时，抄送人默认是为空即向上一个页面返回空
        if (num == 1 && copyId == null) {
            Intent intent = new Intent();
            intent.putExtra("addId", "");
            intent.putExtra("addName", "");
            intent.putExtra("addAvtar", "");
            setResult(10001, intent);
            finish();
        } else {
            // Other modes ignore the confirm click.
            if (num == 1 || num == 3) {

                if (copyId == null) {
                    // The alert wording follows mCheckMember: staff when above zero, copy
                    // recipients otherwise.
                    if (mCheckMember > 0) {
                        DialogBox.alert(this, "请选择员工");
                    } else {
                        DialogBox.alert(this, "请选择抄送人员");
                    }
                    return;
                }

                // Ids are joined with ASCII commas, e.g. [5,7] gives "5,7".
                for (int i = 0; i < copyId.length; i++) {
                    if (addId.equals("")) {
                        addId = String.valueOf(copyId[i]);
                    } else {
                        addId = addId + "," + String.valueOf(copyId[i]);
                    }
                }

                for (int i = 0; i < copyName.length; i++) {
                    if (addName.equals("")) {
                        addName = copyName[i];
                    } else {
                        // Names are joined with a full-width comma, the form onCreate converts
                        // back when the list is preloaded.
                        addName = addName + "，" + copyName[i];
                    }
                }

                for (int i = 0; i < copyAvtars.length; i++) {
                    if (addAvtar.equals("")) {
                        addAvtar = copyAvtars[i];
                    } else {
                        addAvtar = addAvtar + "," + copyAvtars[i];
                    }
                }


                // After everything is deselected, pullBase leaves zero-length arrays, so addId
                // stays empty and this alert stops the return.
                if (addId == null || addId.equals("")) {
                    if (mCheckMember > 0) {
                        DialogBox.alert(this, "员工不能为空！");
                    } else {
                        DialogBox.alert(this, "抄送人员不能为空！");
                    }
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("addId", addId);
                intent.putExtra("addName", addName);
                intent.putExtra("addAvtar", addAvtar);
                setResult(10001, intent);
                finish();
            }
        }
    }

    //查询适配
    public void Bind(String result) {
        // Reads data.rows and turns each row into a Plan of id, name, isCheked, pinyin and
        // avatars, appended to isPlans.
        JSONObject obj = JSON.parseObject(result);
        JSONObject rowsobj = JSON.parseObject(obj.getString("data"));
        String rows = rowsobj.getString("rows");
        JSONArray jsonArray = JSON.parseArray(rows);
        if (jsonArray != null) {
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());//第一个对象
                if (jsonObject != null) {
                    isPlans.add(new Plan(jsonObject.getIntValue("id"), jsonObject.getString("name"), jsonObject.getIntValue("isCheked"), jsonObject.getString("pinyin"), jsonObject.getString("avatars")));

                }
            }
        }
        // Groups consecutive rows by initial, e.g. initials A, A, B give letterIndexes {A:0, B:2}
        // and sections [A, null, B]. A letter that reappears after another run is overwritten with
        // the later index.
        sections = new String[isPlans.size()];
        for (int i = 0; i < isPlans.size(); i++) {
            //当前汉语拼音首字母
            String currentStr = PinyinUtils.getCopyLetter(isPlans.get(i).getPinyin());
            //上一个汉语拼音首字母，如果不存在为""
            String previewStr = (i >= 1) ? PinyinUtils.getCopyLetter(isPlans.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        for (int i = 0; i < isPlans.size(); i++) {
            isSelected.put(i, false);
        }
        // In mode 3, every row whose id matches a preselected id is marked checked, including
        // duplicates.
        if (num == 3) {
            for (int i = 0; i < copyId.length; i++) {
                for (int j = 0; j < isPlans.size(); j++) {
                    if (isPlans.get(j).getId() == copyId[i]) {
                        isSelected.put(j, true);
                    }
                }
            }
        }
        mCopyAdapter.notifyDataSetChanged();

        // Seeds the preselected people into planMaps so that later clicks keep them when pullBase
        // rebuilds the arrays. The avatar is empty when the avatar array is shorter than the id
        // array.
        if (num == 3) {
            // A name array shorter than the id array throws here and is caught, which stops
            // seeding partway.
            try {
                for (int i = 0; i < copyId.length; i++) {
                    if (i >= copyAvtars.length) {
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

    //抄送具体值赋值
    private String getArray(String[] str, int index) {
        String resultStr = "";
        int size = index + 1;
        if (size >= str.length) {
            return resultStr;
        } else {
            resultStr = str[index];
            return resultStr;
        }

    }

    //初始化相关数据
    private void initData() {
        isPlans = new ArrayList<Plan>();
        letterIndexes = new HashMap<String, Integer>();
        isSelected = new HashMap<Integer, Boolean>();
        planMaps = new ArrayList<Plan>();
        sections = new String[isPlans.size()];
        mCopyAdapter = new PlanListAdapter(this, isPlans, letterIndexes, sections, isSelected);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new PlanListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String name, Plan plan) {
                // Appends the clicked plan without checking whether it is already picked.
                planMaps.add(plan);
                pullBase();
                mCopyAdapter.updateLocateState(copyAvtars);
            }

            @Override
            public void onRemoveClick(String name) {
                // The removal key is compared with each pick's id as text, and only the first
                // match is removed.
                for (int i = 0; i < planMaps.size(); i++) {
                    if (name.equals("" + planMaps.get(i).getId())) {
                        planMaps.remove(i);
                        break;
                    }
                }
                pullBase();
                mCopyAdapter.updateLocateState(copyAvtars);
            }
        });
    }

    void pullBase() {
        // Rebuilds all three arrays at planMaps' size, so they stay aligned. An empty planMaps
        // gives zero-length arrays rather than null.
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        for (int i = 0; i < planMaps.size(); i++) {
            Plan plan = planMaps.get(i);
            copyId[i] = plan.getId();
            copyName[i] = plan.getName();
            // Avatars are stored after passing through Utils.getImageFileUrl.
            copyAvtars[i] = Utils.getImageFileUrl(plan.getAvtars());
        }
    }

    private void initView() {
        // Only modes 1 and 3 get a title and the confirm text; other modes get a blank title.
        if (num == 1 || num == 3) {
            setTitleContent("添加抄送人员");
            if (istitle == 1) {//1是添加人员，否则是添加抄送人员
                setTitleContent("添加人员");
            }
            setOperationContent("确定");
        } else {
            setTitleContent("");
        }
        mListView = (ListView) findViewById(R.id.listview_all_city);
        /*列表框实现首字母提示*/
        TextView letter_overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(letter_overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("请输入名称查询");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(ss));  /*点击键盘搜索键时按关键字重新查询*/
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // toString never returns null, so in practice only the search action is checked.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchBox.getText().toString() != null) {
                    String str = searchBox.getText().toString();
                    // Focus is turned off during the reload and restored afterwards.
                    searchBox.setFocusable(false);
                    searchBox.setFocusableInTouchMode(false);
                    // Resets the collections before keyWord is set, because getData reads keyWord
                    // for the new request.
                    initData();
                    keyWord = str;
                    getData();
                    searchBox.setFocusable(true);
                    searchBox.setFocusableInTouchMode(true);
                }
                // Returning false leaves the default editor handling in place.
                return false;
            }
        });
        //隐藏系统默认键盘
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the screen opens.
        m.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);

    }

    /**
     * Last searched text, sent as the keyWord request parameter.
     */
    private String keyWord = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing only resets the search views; it neither reloads the list nor resets
                // keyWord.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
            case R.id.find_quit_linear:
                // Toggles isGroupPersonnel between 0 and 1 and sends it as isseparation. This view
                // only gets a listener when MemberType is 2, the same case that sets
                // emptyGroupPersonnelView.
                if (isGroupPersonnel == 0) {
                    isGroupPersonnel = 1;
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isGroupPersonnel = 0;
                    emptyGroupPersonnelView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                // Reloads from scratch with an empty keyword, which drops the current picks from
                // planMaps.
                initData();
                keyWord = "";
                getData();
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }
}
