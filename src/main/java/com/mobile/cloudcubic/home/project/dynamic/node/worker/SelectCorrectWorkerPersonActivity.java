/*
 * Lets the user pick workers for a project from a server-loaded list grouped by pinyin first
 * letter, and hands the picks back to the caller. onCreate reads num, projectId and type from the
 * "data" bundle, builds the views and the adapter, then sends a GET tagged 355; Bind turns its
 * response into CheckPersonBeans rows, letter indexes and selection flags. Adapter callbacks add
 * or remove entries in planMaps, and pullBase rebuilds the parallel copyId/copyName/copyAvtars
 * arrays from it. onIntentClick joins those arrays into comma strings and returns them with result
 * code 10001. A keyboard search re-runs initData before posting a new 355 request.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.entity.TemplateDetails;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.CheckPersonListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.CheckPersonBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择工人
 */
public class SelectCorrectWorkerPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, used only by the per-row log in Bind.
     */
    private static final String TAG = "CheckWorkPersonActivity";
    private ViewGroup emptyView;
    private ListView mResultListView;
    private ImageView clearBtn;
    private LinearLayout detailsLinear;
    private ListView mListView;
    private CopyLetterBar mLetterBar;
    /**
     * Rows in server response order; the adapter is built on this same list object, so Bind fills
     * it in place and then calls notifyDataSetChanged.
     */
    private List<CheckPersonBeans> checkPersonBeansList;
    /**
     * Maps a first letter to the index of the first row carrying that letter; shared with the
     * adapter for letter-bar jumps.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;// 存放存在的汉语拼音首字母
    /**
     * Selection flag per row index, shared with the adapter.
     */
    private HashMap<Integer, Boolean> isSelected;//选中
    /**
     * Chosen workers keyed by user id as a string; insertion order is kept, so pullBase writes the
     * arrays in the order the workers were picked.
     */
    private LinkedHashMap<String, CheckPersonBeans> planMaps;
    private CheckPersonListAdapter mCopyAdapter;
    private PopupWindow mPopupWindow;
    private EditText searchBox;

    private int projectId;
    private int type;

    /**
     * Parallel arrays: one index describes one chosen worker. They are null until pullBase first
     * runs.
     */
    private int[] copyId = null;
    private String[] copyName = null;
    private String[] copyAvtars = null;

    /**
     * Comma-joined results built by onIntentClick from the three arrays.
     */
    private String addId = "";
    private String addName = "";
    private String addAvtar = "";
    /**
     * When this is 3, Bind marks rows whose ids are already in copyId and rebuilds planMaps from
     * the arrays.
     */
    private int num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller must supply a "data" bundle; num, projectId and type read as 0 when a key is
        // missing.
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        projectId = bundle.getInt("projectId");
        type = bundle.getInt("type");
        // initView must run first, because initData attaches the adapter to mListView and uses
        // views that initView looks up.
        initView();
        initData();
        setTitleContent("选择人员");

        setLoadingDiaLog(true);
        // The worker ids and stockerId come from separate intent extras; stockerId defaults to 0.
        _Volley().volleyRequest_GET(
                "/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + projectId +
                        "&workerStr=" + getIntent().getStringExtra("ids") + "&stockerId=" + getIntent().getIntExtra("stockerId", 0), 355, this);

        // The history popup is built once here and reused; each "more" click refills
        // detailsLinear.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popContent = inflater.inflate(R.layout.home_coordination_workplan_addcopy_list_dialog, null);
        TextView title = popContent.findViewById(R.id.design_project_title);
        title.setText("历史服务记录");
        detailsLinear = popContent.findViewById(R.id.details_linear);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popContent.findViewById(R.id.lLayout_diabg).getLayoutParams();
        layoutParams.width = Utils.getUISize(this, 1);
        layoutParams.height = Utils.getUISize(this, 1.3);
        popContent.findViewById(R.id.lLayout_diabg).setLayoutParams(layoutParams);
        mPopupWindow = new PopupWindow(popContent, Utils.getUISize(this, 1), DynamicView.dynamicHeight(this));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Setting a background drawable lets the popup close on outside touches together with
        // setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    //将字符串转换成数组
    private String[] convertStrToArray(String str) {
        // Splits on commas; an empty string yields a single empty element.
        String[] strArray;
        strArray = str.split(",");
        return strArray;
    }

    /**
     * 将数字字符串转换成数组
     */
    private int[] convertIntToArray(String str) {
        // Parses each comma-separated part, e.g. "12,7" gives {12, 7}; an empty or non-numeric
        // part such as in "3,,5" makes Integer.valueOf throw NumberFormatException.
        int[] intArray;
        String[] strArray;
        strArray = str.split(",");
        intArray = new int[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            intArray[i] = Integer.valueOf(strArray[i]);
        }
        return intArray;
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        // Tag 355 answers both the first GET and the search POST; a status other than 200 shows
        // the server message.
        if (tag == 355) {
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 20872) {
            // Tag 20872 on success returns result code 100, broadcasts "project_worker_info" and
            // closes the screen.
            if (json.getIntValue("status") == 200) {
                setResult(100, new Intent());
                sendBroadcast(new Intent("project_worker_info"));
                ToastUtils.showShortToast(this, "添加施工进度项工人完成");
                this.finish();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_workplan_addcopy_list);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Confirming needs at least one chosen worker; copyId is only filled by pullBase.
        if (copyId == null || copyId.length == 0) {
            ToastUtils.showShortToast(this, "工人不能为空！");
            return;
        }
        // Joins ids with commas, e.g. copyId {4, 9} gives "4,9"; names and avatars are joined the
        // same way, so the three strings line up by position.
        for (int a : copyId) {
            if (addId.equals("")) {
                addId = String.valueOf(a);
            } else {
                addId += "," + String.valueOf(a);
            }
        }
        for (String b : copyName) {
            if (addName.equals("")) {
                addName = b;
            } else {
                addName += "," + b;
            }
        }
        for (String c : copyAvtars) {
            if (addAvtar.equals("")) {
                addAvtar = c;
            } else {
                addAvtar += "," + c;
            }
        }
        Intent intent = new Intent();
        // The position the caller sent is echoed back so it can tell which item the workers belong
        // to.
        intent.putExtra("positionId", getIntent().getIntExtra("position", 0));
        intent.putExtra("addId", addId);
        intent.putExtra("addName", addName);
        intent.putExtra("addAvtar", addAvtar);
        setResult(10001, intent);
        finish();
    }

    /**
     * 绑定服务器返回的人员数据
     */
    public void Bind(String result) {
        // The response nests its payload: the "data" string is parsed again, and workPersonRows is
        // read from that.
        JSONObject json = JSON.parseObject(result);
        json = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(json.getString("workPersonRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                json = JSON.parseObject(array.get(i).toString());
                if (json == null)
                    continue;
                int userId = json.getIntValue("userId");
                // For type 3 the row is identified by localUserId instead of userId; selection
                // matching and returned ids then use that value.
                if (type == 3)
                    userId = json.getIntValue("localUserId");
                CheckPersonBeans checkPersonBeans = new CheckPersonBeans(userId, json.getString("userName"),
                        json.getString("userAvatar"), json.getString("pinyin"));
                checkPersonBeans.stockerName = json.getString("stockerName");
                checkPersonBeans.mobile = json.getString("mobile");
                // Each serverList entry becomes a TemplateDetails, reusing name, formName and
                // remark for createTime, pName and cspName; the history popup reads them back in
                // that order.
                JSONArray contentArray = JSON.parseArray(json.getString("serverList"));
                if (contentArray != null) {
                    for (int j = 0; j < contentArray.size(); j++) {
                        JSONObject objContent = JSON.parseObject(contentArray.get(j).toString());
                        if (objContent == null)
                            continue;
                        TemplateDetails details = new TemplateDetails();
                        details.name = objContent.getString("createTime");
                        details.formName = objContent.getString("pName");
                        details.remark = objContent.getString("cspName");
                        checkPersonBeans.mList.add(details);
                    }

                }
                checkPersonBeansList.add(checkPersonBeans);
            }
        }
        // An entry is set only where the first letter differs from the previous row's. E.g. rows
        // with letters A, A, B give sections {A, null, B} and letterIndexes {A:0, B:2}.
        sections = new String[checkPersonBeansList.size()];
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(checkPersonBeansList.get(i).pinyin);
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(checkPersonBeansList.get(i - 1).pinyin) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
        // Every row starts unselected before any pre-marking.
        for (int i = 0; i < checkPersonBeansList.size(); i++) {
            isSelected.put(i, false);
        }
        // Each earlier pick is compared against every row, so a row matching any copyId entry is
        // marked selected.
        if (num == 3 && copyId != null) {
            for (int i = 0; i < copyId.length; i++) {
                for (int j = 0; j < checkPersonBeansList.size(); j++) {
                    Log.e(TAG, "Bind: " + checkPersonBeansList.get(j).userId);
                    if (checkPersonBeansList.get(j).userId == copyId[i])
                        isSelected.put(j, true);
                }
            }
        }
        mCopyAdapter.notifyDataSetChanged();
        if (num == 3 && copyId != null && copyName != null) {
            for (int i = 0; i < copyName.length; i++)
                planMaps.put(String.valueOf(copyId[i]), new CheckPersonBeans(copyId[i], copyName[i], getArray(copyAvtars, i), ""));
            mCopyAdapter.updateLocateState(copyName);
        }
    }

    private String getArray(String[] array, int a) {
        // Returns the element at index a, or "" when a is past the end of the array.
        if (a < array.length) {
            return array[a];
        } else {
            return "";
        }
    }

    private void initData() {
        // Each call creates fresh collections and a new adapter, so a search drops the old rows,
        // letter indexes, selections and planMaps entries.
        checkPersonBeansList = new ArrayList<>();
        letterIndexes = new HashMap<>();
        isSelected = new HashMap<>();
        planMaps = new LinkedHashMap<>();
        sections = new String[checkPersonBeansList.size()];
        mCopyAdapter = new CheckPersonListAdapter(this, checkPersonBeansList, letterIndexes, sections, isSelected, 2);
        mListView.setAdapter(mCopyAdapter);
        mCopyAdapter.setOnCityClickListener(new CheckPersonListAdapter.OnCopyClickListener() {
            @Override
            public void onCopyClick(String key, CheckPersonBeans copyAdd) {
                // A key already present is ignored, so the same worker is never added twice; after
                // each change the arrays are rebuilt and the adapter is given the new name list.
                if (!planMaps.containsKey(key)) {
                    planMaps.put(key, copyAdd);
                    pullBase();
                    mCopyAdapter.updateLocateState(copyName);
                }
            }

            @Override
            public void onRemoveClick(String key) {
                if (planMaps.containsKey(key)) {
                    planMaps.remove(key);
                    pullBase();
                    mCopyAdapter.updateLocateState(copyName);
                }
            }
        });
        mCopyAdapter.setOnMoreClickListener(new CheckPersonListAdapter.OnMoreClickListener() {
            @Override
            public void onClick(int position) {
                // Clears the previous worker's history first; each history entry adds three
                // labelled rows and a 5dp transparent spacer.
                detailsLinear.removeAllViews();
                for (int i = 0; i < checkPersonBeansList.get(position).mList.size(); i++) {
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(SelectCorrectWorkerPersonActivity.this, "派工日期：", checkPersonBeansList.get(position).mList.get(i).name));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(SelectCorrectWorkerPersonActivity.this, "服务工地：", checkPersonBeansList.get(position).mList.get(i).formName));
                    detailsLinear.addView(ContractConfigView.getDetailsGroup(SelectCorrectWorkerPersonActivity.this, "服务节点：", checkPersonBeansList.get(position).mList.get(i).remark));
                    detailsLinear.addView(ViewUtils.getDrawView(SelectCorrectWorkerPersonActivity.this, 0, 0, Utils.dip2px(SelectCorrectWorkerPersonActivity.this, 5), R.drawable.transparent));
                }
                // The letter bar only serves as the anchor view for the window; the popup sits at
                // the bottom of the screen.
                mPopupWindow.showAtLocation(mLetterBar, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    void pullBase() {
        // The arrays are recreated at the current map size, so removing a worker shrinks them
        // rather than leaving gaps.
        copyId = new int[planMaps.size()];
        copyName = new String[planMaps.size()];
        copyAvtars = new String[planMaps.size()];
        int position = 0;
        for (Map.Entry<String, CheckPersonBeans> entry : planMaps.entrySet()) {
            CheckPersonBeans bean = entry.getValue();
            copyId[position] = bean.userId;
            copyName[position] = bean.userName;
            // Avatars that already contain "http" are kept; any other value is turned into a full
            // URL by Utils.getImageFileUrl.
            if (bean.userAvatar.contains("http")) {
                copyAvtars[position] = bean.userAvatar;
            } else {
                copyAvtars[position] = Utils.getImageFileUrl(bean.userAvatar);
            }
            position++;
        }
    }

    private void initView() {
        setOperationContent("确定");
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView tv_letter_overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tv_letter_overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls the list so the first row of the touched letter is at the top.
                int position = mCopyAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchBox = (EditText) findViewById(R.id.et_search);
        SpannableString ss = new SpannableString("搜索");
        // The size is given in dp (second argument true), so the hint reads 14dp whatever the
        // EditText text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchBox.setHint(new SpannedString(ss));
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {    //监听软件盘中搜索键

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false lets the default
                // editor handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (SelectCorrectWorkerPersonActivity.this.searchBox.getText().toString() != null) {

                        // The keyword is URL-encoded into the query string and also sent raw as
                        // "keyWord" in the POST body.
                        String keyword = "&keyword=" + Uri.encode(SelectCorrectWorkerPersonActivity.this.searchBox.getText().toString());
                        // Focus is switched off while the list is reset and the request is queued,
                        // then restored.
                        searchBox.setFocusable(false);
                        searchBox.setFocusableInTouchMode(false);
                        initData();
                        setLoadingDiaLog(true);
                        Map<String, String> map = new HashMap<>();
                        map.put("keyWord", SelectCorrectWorkerPersonActivity.this.searchBox.getText().toString());
                        _Volley().volleyStringRequest_POST(
                                "/mobileHandle/myproject/workPersonHourHandler.ashx?action=checkworkperson&projectid=" + projectId + keyword, 355, map, SelectCorrectWorkerPersonActivity.this);
                        searchBox.setFocusable(true);
                        searchBox.setFocusableInTouchMode(true);
                    }
                }
                return false;
            }
        });

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen first opens.
        inputMethodManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        clearBtn = (ImageView) findViewById(R.id.iv_search_clear);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Clearing empties the search box and hides the clear button, the empty view and
                // the search result list.
                searchBox.setText("");
                clearBtn.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mResultListView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected String setTitleString() {
        // Returns null; the visible title is set through setTitleContent in onCreate.
        return null;
    }
}
